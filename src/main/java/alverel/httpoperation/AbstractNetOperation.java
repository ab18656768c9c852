/*
 * Network layer over AbstractOperation. Before running the subclass request it checks
 * connectivity. Timeouts and socket failures become onNotOkay calls with NetConst codes, and every
 * other failure goes to onError.
 */
package alverel.httpoperation;

import android.os.Bundle;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class AbstractNetOperation extends AbstractOperation {

	protected String url;

	public AbstractNetOperation(long id, String url, Class<? extends Handleable> handler,
                                OperationListener listener) {
		super(id, handler, listener);
		this.url = url;
	}

	protected void handleOperation() {
		// 预先扫描网络
		if (!CheckNetFilter.scanNet()) {
			// With no usable network the request is never attempted, and the listener gets NO_NET
			// with a fixed message.
			handleNetException(NetConst.NET_ERROR_CODE.NO_NET, "\u8fde\u63a5\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38",
					extras);
		} else {
			try {
				handleOperationSelf();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				handleNetException(NetConst.NET_ERROR_CODE.TIME_OUT, "\u8bf7\u6c42\u8d85\u65f6", extras);
			} catch (SocketException e) {
				e.printStackTrace();
				handleNetException(NetConst.NET_ERROR_CODE.SOCKET_EX, "\u8bf7\u6c42\u8d85\u65f6", extras);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				handleNetException(NetConst.NET_ERROR_CODE.SOCKET_EX, "\u8bf7\u6c42\u8d85\u65f6", extras);
			} catch (IOException e) {
				e.printStackTrace();
				sendExceptionMsg(e);
			} catch (Exception e) {
				e.printStackTrace();
				sendExceptionMsg(e);
			}
		}
	}

	/***
	 * 网络异常回调: 1.如果当前没有可用网络，那么没网异常
	 * 2.如果连接半途断开，那么断网异常 3.如果连接停止反应，那么超时异常
	 */
	@SuppressWarnings("unused")
	protected void handleNetException(int exCode, String exMsg, Bundle extras) {
		OperationListener mCallback = getOperationListener();
		if (mCallback != null) {// 若当前activity，service等已死，则再做操作无用
			sendNotOkayMsg(exCode, exMsg);
		}
	}

}
