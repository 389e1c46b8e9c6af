package com.ibm.ram.internal.common.bundles;

/**
 * An exception whose message is a {@link StoredMessage}, so that it can be shown in the locale of
 * its reader.
 */
public class StoredMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	private final StoredMessage stored;

	public StoredMessageException(StoredMessage stored) {
		this(AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(stored,
				AbstractMessages.DEFAULT_LOCALE, null)), stored);
	}

	public StoredMessageException(String message, StoredMessage stored) {
		super(message);
		this.stored = stored;
	}

	public StoredMessageException(String message, StoredMessage stored, Throwable cause) {
		super(message, cause);
		this.stored = stored;
	}

	public StoredMessageException(String message) {
		this(message, new StoredMessage().addMessageString(message).getStoredMessage());
	}

	/**
	 * @return the message to show.
	 */
	public StoredMessage getStored() {
		return stored;
	}
}
