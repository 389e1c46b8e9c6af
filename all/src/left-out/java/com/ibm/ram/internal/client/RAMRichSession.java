package com.ibm.ram.internal.client;

import com.ibm.ram.client.RAMPassword;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.exception.RAMRuntimeException;

import java.net.URL;

public class RAMRichSession extends RAMSession {

    /**
     * Create a session with the RAMService at the specified location.
     * 
     * @param ramLocation
     * @param userName
     * @param password
     * @param onBehalfOfUserId
     * @throws RAMRuntimeException
     */
    public RAMRichSession(String ramLocation, String userName, String password, String onBehalfOfUserId) throws RAMRuntimeException {
        super(ramLocation, userName, password, onBehalfOfUserId);
    }

    /**
     * Create a session with the RAMService at the specified location.
     * 
     * @param ramLocation
     * @param userName
     * @param password
     * @param onBehalfOfUserId
     * @throws RAMRuntimeException
     */
    public RAMRichSession(String ramLocation, String userName, RAMPassword password, String onBehalfOfUserId) throws RAMRuntimeException {
        super(ramLocation, userName, password, onBehalfOfUserId);
    }

    /**
     * Create a session with the RAMService at the specified location.
     * 
     * @param ramLocation
     * @param userName
     * @param password
     * @throws RAMRuntimeException
     */
    public RAMRichSession(String ramLocation, String userName, String password) throws RAMRuntimeException {
        super(ramLocation, userName, password);
    }

    @Override
    protected AbstractRAMClient primCreateClient(URL ramLocation, String userName, String password, String onBehalfOfUserId) {
        return new RAMClient(ramLocation, userName, password, onBehalfOfUserId);
    }
}
