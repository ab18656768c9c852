/*
 * Checked exception for an unsupported content type. toString always returns a fixed text naming
 * TYPE_STRING and TYPE_STREAM.
 */
package alverel.httpoperation;

public class NotImplementedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotImplementedException(String detailMessage) {
		super();
	}

	public NotImplementedException() {
		super();
	}

	@Override
	public String toString() {
		return "request type is no implemented return either TYPE_STRING or TYPE_STREAM from Handleable.getContentType";
	}
}
