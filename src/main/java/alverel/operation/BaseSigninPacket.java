/*
 * Base for packets that always send the application's domain as their first own parameter, then
 * leave the remaining pairs to the subclass through encodeKVs2.
 */
package alverel.operation;

import com.valmefen.jobexpress.MApplication;

import org.apache.http.message.BasicNameValuePair;

public abstract class BaseSigninPacket extends BasePacket {

	public BaseSigninPacket(boolean viaHttpGet, int packId, String reqUrl) {
		super(viaHttpGet, packId, reqUrl);
	}

	@Override
	public void encodeKVs() {
		mParams.add(new BasicNameValuePair("domain", MApplication.getInstace()
				.getDomain()));
		encodeKVs2();
	}

	public abstract void encodeKVs2();

}
