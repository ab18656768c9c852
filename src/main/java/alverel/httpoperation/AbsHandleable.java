/*
 * Base response parser. The string handler turns a reply that carries msg and code into a status
 * bundle. Any other body goes to handle2, which subclasses override to build their results. Stream
 * and object input yield null unless a subclass overrides them, and parseGizpData inflates a gzip
 * stream into text.
 */
package alverel.httpoperation;

import android.content.Context;
import android.os.Bundle;

import com.valmefen.jobexpress.util.LoggerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsHandleable implements Handleable {

	private static final String TAG = "AbsHandleable";
	protected String url;
	protected Context ctx;
	/**
	 * 正在解析其返回内容的请求（handle2可由它取得本次请求的包ID）
	 */
	protected AbstractOperation mOperation;

	protected AbsHandleable() {
	}

	protected AbsHandleable(Context c, String url) {
		this.url = url;
		ctx = c;
	}

	@Override
	public int getContentType() {
		return TYPE_STRING;
	}

	/**
	 * 若返回内容含有msg和code字段,则取出放入extras,否则交给handle2处理
	 */
	public HandledResult handle(String result, Bundle extras,
			AbstractOperation op) {

		LoggerUtil.LogI(TAG, "result:" + result);

		mOperation = op;
		HandledResult rs;

		try {
			// Any reply containing both keys anywhere is treated as a status reply and never
			// reaches handle2. For example, {"code":0,"msg":"ok"} yields extras msg="ok" and
			// code=0, with null results and obj. If the keys occur only in a nested object, the
			// top-level getString throws and the all-null result is returned.
			if (result.contains("\"msg\":") && result.contains("\"code\":")) {
				final JSONObject json = new JSONObject(result);
				Bundle bundle = new Bundle();
				bundle.putString("msg", json.getString("msg"));
				bundle.putInt("code", json.getInt("code"));
				rs = new HandledResult(bundle, null, null);
			} else {
				rs = handle2(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rs = new HandledResult(null, null, null);
		}

		return rs;
	}

	public HandledResult handle2(String result) {
		return new HandledResult(null, null, null);
	}

	@Override
	public HandledResult handle(InputStream result, Bundle extras,
			AbstractOperation op) {
		return null;
	}

	@Override
	public HandledResult handle(Object obj, Bundle extras, AbstractOperation op) {
		return null;
	}

	/**
	 * The gzip header is read when the wrapper is built, so non-gzip input throws IOException
	 * there. The input stream is not closed here and stays with the caller.
	 */
	public static String parseGizpData(InputStream inStream, String encoding)
			throws IOException {
		GZIPInputStream gzipStream = new GZIPInputStream(inStream);
		Reader reader = new InputStreamReader(gzipStream, encoding);
		StringBuilder sb = new StringBuilder();

		char[] buffer = new char[1024];
		int count = 0;

		while ((count = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, count);
		}

		return sb.toString();
	}
}
