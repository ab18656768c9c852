package alverel.httpoperation;

/**
 * 常量接口，表示处理网络异常的errcode
 * 
 */
public interface NetConst {

	/**
	 * 网络错误类型
	 */
	public interface NET_ERROR_CODE {

		// 当前没网络连接
		public final int NO_NET = 9001;

		// 网络连接超时
		public final int TIME_OUT = 9002;

		// 半途断网
		public final int SOCKET_EX = 9003;

		// 服务器端内部错误
		public final int SERVER_EX = 9004;

	}
}
