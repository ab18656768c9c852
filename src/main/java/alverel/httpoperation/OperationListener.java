package alverel.httpoperation;

import android.os.Bundle;

import java.io.IOException;

/**
 * 异步请求回调函数,线程安全
 * 
 */
public interface OperationListener {

	/**
	 * 响应成功并且返回错误码okay
	 * 
	 * @param what
	 *            id,唯一标识
	 * @param extras
	 *            额外参数，用来标识本次请求
	 * @param result
	 *            返回的结果，多为多个实体类
	 */
	public void onResult(long what, Bundle extras, HandledResult result);

	/**
	 * 响应成功,但是返回错误码不是okay
	 * 
	 * @param what
	 *            id,唯一标识
	 * @param extras
	 *            额外参数，用来标识本次请求
	 * @param code
	 *            服务器返回的错误的代码
	 * @param content
	 *            服务器返回的错误信息
	 */
	public void onNotOkay(long what, Bundle extras, int code, String content);

	/**
	 * 网络，IO等方面出现了异常
	 * 
	 * @param what
	 *            id,唯一标识
	 * @param extras
	 *            额外参数，用来标识本次请求
	 * @param e
	 *            网络，IO等异常
	 */
	public void onError(long what, Bundle extras, IOException e);

	/**
	 * 解析，类型转换等方面，代码造成的异常
	 * 
	 * @param what
	 *            id,唯一标识
	 * @param extras
	 *            额外参数，用来标识本次请求
	 * @param e
	 *            其他异常
	 */
	public void onError(long what, Bundle extras, Exception e);

	/**
	 * 如果用户点击取消请求,或者一些打断了请求，返回的状态
	 * 
	 * @param what
	 *            id,唯一标识
	 * @param extras
	 *            额外参数，用来标识本次请求
	 * @param stateType
	 *            状态
	 * @param content
	 *            状态内容
	 */
	public void onStateChanged(long what, Bundle extras, int stateType,
			Object content);
}
