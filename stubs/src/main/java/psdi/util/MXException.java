/*
 * Stand-in for the service-management host's API (psdi.*), which no registry serves and which
 * runs only inside the host. Only the members the integration plug-in calls are here: an
 * error of the host, named by a message group and key, whose text comes from the Resolver.
 */
package psdi.util;

public class MXException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorGroup;
	private final String errorKey;
	protected Object[] params;

	public MXException(String errorGroup, String errorKey, Object[] params, Throwable t) {
		super(t);
		this.errorGroup = errorGroup;
		this.errorKey = errorKey;
		this.params = params;
	}

	public String getErrorKey() {
		return errorKey;
	}

	/**
	 * The text of the message group and key, with the parameters filled in.
	 */
	@Override
	public String getMessage() {
		MaxMessage message = Resolver.getResolver().getTaggedMessage(errorGroup, errorKey);
		return params == null ? message.getMessage() : message.getMessage(params);
	}
}
