/*
 * Implements a license manager that grants nothing. Every count query returns zero, checkouts and
 * token allocations return null, and it always reports itself shut down. Starting license handling
 * logs an invalid-manager message and throws. The release, shutdown and snapshot hooks do nothing.
 */
package com.ibm.ram.license;

import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.license.LicenseKey.FeatureNotFoundException;

import org.apache.log4j.Logger;

/**
 * Dummy implementation of license manager.
 */
class DoNothingLicenseManager extends LicenseManager {
    
    private static final Logger LOGGER = Logger.getLogger(DoNothingLicenseManager.class);
    

    /**
     * Constructor.
     * @param epname end point name for slave license manager connection
     */
    public DoNothingLicenseManager(final String epname) {
        super(epname);
    }
    
    /**
     * No arg constructor
     */
    public DoNothingLicenseManager() {
        super();
    }

    /**
     * Ignores the given exception and answers every slave allocation request as not registered.
     */
    protected SlaveAllocationResponse createSlaveResponse(final LicenseManagerException lme) {
        return new SlaveAllocationAllocatedResponse(Allocated.notRegistered);
    }

    public int getAvailableLicenses(Feature feature) {
        return 0;
    }

    public int getInuseLicenses(final Feature feature) {
        return 0;
    }

    protected boolean isShutdown() {
        return true;
    }

    protected LMLicense primCheckout(FeatureId featureid, Feature lmfeature,
                                     int licenseCount, boolean requiredAtRegistration, String userid)
                                       {
        return null;
    }

    protected void releaseAllLicenses(LMConnectionData cd, final boolean shuttingDown) {}

    protected void shuttingdown() {}
    
    /**
     * Built once per class from the same bundle key that startLicenseHandling logs, so the thrown
     * exception carries a stored form of the message as well as its text.
     */
    private final static StoredMessage INVALID = new StoredMessage(CommonMessages.class)
                                                                    .addMessage("LicenseManager.invalidManager").getStoredMessage();

    /**
     * Always fails, so this manager never completes startup. The message is logged at error level
     * before the throw.
     */
    @Override
    protected LMConnectionData startLicenseHandling() throws LicenseManagerException {
        String msg = CommonMessages.getString("LicenseManager.invalidManager"); //$NON-NLS-1$
        LOGGER.error(msg);
        throw new LicenseManagerException(msg, INVALID, null, false);
    }

    LMLicense allocateTokens(int count) {
        return null;
    }

    int getAvailableTokens() {
        return 0;
    }

    int getInuseTokens() {
        return 0;
    }

    boolean isSupportTokens() {
        return false;
    }

    @Override
    protected void addFeatureSnapshots(final ServerSnapshot snapshot) {}

    @Override
    public int getCheckedOutNum(FeatureId featureId) {
        return 0;
    }

    /**
     * Returns an empty string rather than null for every feature.
     */
    @Override
    public String getVendorString(Feature feature) throws LicenseManagerException,
                                                                 FeatureNotFoundException {
        return ""; //$NON-NLS-1$
    }
}
