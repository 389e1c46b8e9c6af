/*
 * Stand-in for the service-management host's API (psdi.*): an error of an application, as the
 * host's exceptions named by message group and key.
 */
package psdi.util;

public class MXApplicationException extends MXException {

	private static final long serialVersionUID = 1L;

	public MXApplicationException(String errorGroup, String errorKey) {
		this(errorGroup, errorKey, null, null);
	}

	public MXApplicationException(String errorGroup, String errorKey, Object[] params) {
		this(errorGroup, errorKey, params, null);
	}

	public MXApplicationException(String errorGroup, String errorKey, Throwable t) {
		this(errorGroup, errorKey, null, t);
	}

	public MXApplicationException(String errorGroup, String errorKey, Object[] params, Throwable t) {
		super(errorGroup, errorKey, params, t);
	}
}
