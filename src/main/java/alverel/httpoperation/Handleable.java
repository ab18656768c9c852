/*
 * Contract for response parsers, with one handle overload per input kind. Each overload gets the
 * request's extras and operation, and getContentType returns one of the TYPE constants.
 */
package alverel.httpoperation;

import android.os.Bundle;

import java.io.InputStream;

public interface Handleable {

	public final int TYPE_STRING = 1;
	public final int TYPE_STREAM = 2;

	public final int TYPE_OBJECT = 3;
	
	public int getContentType();

	public HandledResult handle(String response, Bundle extras,
			AbstractOperation params);

	public HandledResult handle(InputStream inputStream, Bundle extras,
			AbstractOperation params);
	
	public HandledResult handle(Object object, Bundle extras,
			AbstractOperation params);
}
