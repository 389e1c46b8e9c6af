package com.ibm.ram.ale.policy;

import org.apache.log4j.Logger;

/**
 * Exception that occurs when a failure is detected in a policy.
 *
 */
public class SOAPolicyException extends RuntimeException {
    /** the static reference to the logger */
    private static Logger logger = Logger.getLogger(SOAPolicyException.class); 

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of this object without a message or cause.
     */
    public SOAPolicyException() {
        super();
    }

    /**
     * Creates a new instance of this object with a message.
     * 
     * @param message
     *            The message.
     */
    public SOAPolicyException(String message) {
        // The message-only constructor always logs the stack at error level.
        this(message, false);
    }

    /**
     * Creates a new instance of this object with a message.
     * 
     * @param message
     *            The message.
     * @param suppressTrace
     *            Whether logging of the exception stack is skipped.
     */
    public SOAPolicyException(String message, boolean suppressTrace) {
        super(message);

        if (!suppressTrace) {
            punchTrace();
        }

    }

    /**
     * Creates a new instance of this object with a cause.
     * 
     * @param cause
     *            throwable containing cause of the exception.
     */
    public SOAPolicyException(Throwable cause) {
        // The cause-only constructor always logs. The message-and-cause constructor never does.
        super(cause);
        punchTrace();
    }

    /**
     * Creates a new instance of this object with a message and a cause.
     * 
     * @param message
     *            The message.
     * @param cause
     *            The cause of the exception.
     */
    public SOAPolicyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Logs this exception stack.
     */
    private void punchTrace() {
        // Logging happens when the exception is created, not when it is thrown. An instance that
        // is built but never thrown is still logged.
        logger.error("RAM Runtime Exception.", this);
    }

}
