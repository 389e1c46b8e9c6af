package com.ibm.ram.repository.storage;

/**
 * Thrown for an inconsistent storage URI; carries only a message.
 */
public class StorageInconsistentURIException extends StorageAccess.StorageAccessException{

    private static final long serialVersionUID = 1L;

    /**
     * Create a StorageInconsistentURIException for the given message
     */
    public StorageInconsistentURIException(String msg) {
        super(msg);
    }    

}
