package com.ibm.ram.repository.internal.lc.client;

/**
 * Checked exception that carries a numeric status code next to the message, so callers can branch
 * on the code instead of parsing the text.
 */
public class RAMServiceException extends Exception {

	private static final long serialVersionUID = 1775115942920700359L;

	/**
	 * Status code that indicates the service is incompatible with this version
	 * of the client
	 */
	public static final int STATUS_CODE_VERSION_INCOMPATIBLE = 10000;
	
	/**
	 * Status code that indicates there is no server listening at the given URL.
	 */
	public static final int STATUS_CODE_NO_SERVER = 10001;
	
	/**
	 * Status code that indicates an unknown transport exception occurred
	 */
	public static final int STATUS_CODE_UNKNOWN_TRANSPORT_EXCEPTION = 10002;
	
	/**
	 * Status code that indicates an unknown server exception occurred
	 */
	public static final int STATUS_CODE_UNKNOWN_SERVER_EXCEPTION = 10003;	
	
	/**
	 * Status code that indicates that an invalid license exception was thrown
	 */
	public static final int STATUS_CODE_INVALID_LICENSE = 10004;	
	
	/**
	 * Status code that indicates that an invalid server location exception was thrown
	 */
	public static final int STATUS_CODE_INVALID_SERVER_LOCATION = 10005;	
	
	/**
	 * Status code that indicates that an unknown exception occurred
	 */
	public static final int STATUS_CODE_UNKNOWN_EXCEPTION = 10006;
		
	/**
	 * Status code that indicates that a request timed out
	 */
	public static final int STATUS_CODE_TIMEOUT = 10007;	
		
	/**
	 * Both constructors overwrite this, so -1 is only the field initializer; any int passed in is
	 * kept as given.
	 */
	private int statusCode = -1;

	public RAMServiceException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public RAMServiceException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	/**
	 * @return one of the exception status codes defined in this class
	 * 
	 * @see RAMServiceException#STATUS_CODE_NO_SERVER
	 * @see RAMServiceException#STATUS_CODE_VERSION_INCOMPATIBLE
	 * @see RAMServiceException#STATUS_CODE_UNKNOWN_TRANSPORT_EXCEPTION
	 * @see RAMServiceException#STATUS_CODE_UNKNOWN_SERVER_EXCEPTION
	 */
	public int getStatusCode() {
		// Returns exactly the code given to the constructor; nothing limits it to the constants
		// above.
		return statusCode;
	}	
	
}
