/*
 * Checks licenses for the server edition's features in and out of a Flexlm license server.
 * startLicenseHandling runs first: it builds the connection data and, when a license server is
 * configured, creates the LicenseSource that later queries and checkouts use. shuttingdown clears
 * that source, so isShutdown then reports true. primCheckout turns FeatureIds into Flexlm
 * specifiers, checks licenses out, records them in the checkedOut set and wraps them as
 * FlexlmLicense objects; checking one of those in removes it from the set again. Query and
 * snapshot methods either read usage from the server or total the checkedOut set, and tokens are
 * not supported.
 */
package com.ibm.ram.license;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.license.LicenseKey.FeatureExpiredException;
import com.ibm.ram.license.LicenseKey.FeatureNotFoundException;
import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FeatureUsage;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.HeartbeatAdapter;
import com.macrovision.flexlm.HeartbeatEvent;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.LicenseSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Implementation of license manager that use Flexlm.
 */
class FlexlmLicenseManager extends LicenseManager {

    /**
     * Logs under the LicenseManager category rather than this class's own.
     */
    private static Logger LOGGER = Logger.getLogger(LicenseManager.class);
    
    /**
     * Ties a checked-out Flexlm License to the generic license record. Checking it in goes back
     * through the outer manager, so the checkedOut set stays in step.
     */
    private class FlexlmLicense extends LicenseManager.LMLicense {
        
        private final License license;
        
        public FlexlmLicense(License license, int count, boolean requiredAtRegistration) {
            super(count, requiredAtRegistration);
            this.license = license;
        }
        /**
         * Passes force=false, so a license that is already gone from checkedOut, for example after
         * releaseAllLicenses, is not checked in a second time.
         */
        @Override
        protected void primCheckin(String userid) {
            FlexlmLicenseManager.this.checkin(license, false);
        };
        
    }

    /**
     * Connection state returned by startLicenseHandling. It is also the connection-data argument
     * given to LicenseSource.createLicenseSource.
     */
    private class FlexlmConnectionData extends ConnectionDataAdapter implements LMConnectionData {
        private Heartbeat hb;
        private String username;
        
        public FlexlmConnectionData(final String repositoryId) {
            super();
            // Joins the repository id and the server name with two dashes, e.g. repository "r1" on
            // server "s1" gives "r1--s1".
            username = repositoryId + "--" + getServername(); //$NON-NLS-1$
        }

        @Override
        public String getIdentification() {
            // The user name, a slash and the host name, e.g. "r1--s1/host".
            return username + '/' + getHostname(); 
        }
        
        /**
         * Does nothing until initHeartbeat has stored a heartbeat.
         */
        public void setHeartbeatBlocked(boolean blocked) {
            if (hb != null) {
                hb.setHeartbeatBlocked(blocked);
            }
        }
        
        /**
         * Keeps the heartbeat so it can be blocked at shutdown, and logs a warning each time a
         * reconnect fails.
         */
        public void initHeartbeat(Heartbeat hb) {
            this.hb = hb;
            this.hb.addHeartbeatListener(new HeartbeatAdapter() {

                @Override
                public void reconnectFailed(HeartbeatEvent e) {
                    LOGGER.warn("Connection failed to License server");  //$NON-NLS-1$
                }});
        }
    }
    
    /**
     * 
     * package constructor
     */
    FlexlmLicenseManager() {
        super();
    }
    
    /**
     * Constructor.
     * @param ibmrepondedId Server id
     */
    FlexlmLicenseManager(final String ibmrepondedId) {
        super(ibmrepondedId);
    }
    
    /**
     * The generic return type lets callers write "return throwFlexlmException(...)" in a method of
     * any return type; it never returns normally. The message prefixes the library's localized
     * text, and retryable is passed on to the exception.
     */
    private <T> T throwFlexlmException(FlexlmException e, boolean retryable) throws LicenseManagerException {
        throw new LicenseManagerException("Flexlm error: " + e.getLocalizedMessage(), e, retryable); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected LMConnectionData startLicenseHandling() throws LicenseManagerException {
        // The connection data is built even without a configured server. In that case it is
        // returned before any license source is created here.
        FlexlmConnectionData cd = new FlexlmConnectionData(repositoryId);
        
        if (UtilitiesCommon.isEmptyString(licenseServer)) {
            return cd;
        }
        
        try {
            licenseSource = LicenseSource.createLicenseSource(licenseServer,
                                                      new ibmratlInfo(),
                                                      cd);
            // Queries the edition's features once against the new source. A missing feature is not
            // an error at startup, but a Flexlm failure falls through to the outer catch.
            try {
                // see if we have any of our features available
                getFeatureUsages(edition);
            } catch (FeatureNotFoundException fnfe) {
                //  ignore
            }
            return cd;
        } catch (FlexlmException e) {
            // Only major code -15 marks the startup failure as retryable.
            return throwFlexlmException(e, e.getMajor() == -15);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected synchronized void releaseAllLicenses(final LMConnectionData cd, final boolean shuttingDown) {
        // Without a license server nothing can have been checked out, so there is nothing to
        // return.
        if (UtilitiesCommon.isEmptyString(licenseServer)) {
            return;
        }
        // The cast expects the FlexlmConnectionData built by startLicenseHandling. The heartbeat
        // is blocked before any license is returned.
        if (shuttingDown) {
            ((FlexlmConnectionData) cd).setHeartbeatBlocked(true);
        }
        
        // We need to return the licenses to the server.
        Iterator<License> licenses = checkedOut.iterator();
        // Each license is removed through the iterator before checkin. force=true still checks it
        // in even though it has left the set. The remove in checkin's finally block then finds
        // nothing, so the set does not change under the iterator.
        while (licenses.hasNext()) {
            License license = licenses.next(); 
            licenses.remove();
            checkin(license, true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void shuttingdown() {
        // Clearing the source is what makes isShutdown report true. Licenses still checked out are
        // not touched here.
        licenseSource = null;
    }

    @Override
    protected boolean isShutdown() {
        if (licenseSource==null)
            return true;
        else
            return false;
    }

    
    /**
     * Every License checked out through this manager that has not yet been checked in. This class
     * reads and changes it only inside synchronized methods.
     */
    protected Set<License> checkedOut = new HashSet<License>();
    /**
     * Shared by all instances; each checkout tags its License with the next value, starting at 1.
     */
    private static AtomicInteger checkoutdata = new AtomicInteger();
    private LicenseSource licenseSource;

    /**
     * {@inheritDoc}
     */
    @Override
    protected synchronized LMLicense primCheckout(FeatureId featureid, Feature lmfeature,
                                                           int licenseCount, boolean requiredAtRegistration, String userid)
                                                        throws NoMoreLicenses, FeatureNotFoundException,
                                                               FeatureExpiredException,
                                                               LicenseManagerException {
        // Token features cannot be checked out here and are passed to throwNoFeatures.
        if (lmfeature.isToken()) {
            throwNoFeatures(featureid, lmfeature);
        }
        
        FeatureSpecifier feature;
        License license;
        try {
            // connect to feature
            license = new License(feature = toFeatureSpecifier(featureid), licenseSource); 
        } catch(FlexlmException e) {
            return throwFlexlmException(e, true);
        }
        license.setCheckoutData(String.valueOf(checkoutdata.incrementAndGet()));
        try {
            // On success the license is recorded in checkedOut before it is wrapped, so
            // releaseAllLicenses and addFeatureSnapshots can see it.
            license.checkout(licenseCount);
            checkedOut.add(license);
            return new FlexlmLicense(license, licenseCount, requiredAtRegistration);
        }
        catch(FlexlmException e) {
            try {
                // The major error code picks the outcome. -50 and -10 report the feature as
                // expired, -16 and -17 retry the checkout once, -5 reports no such feature, and -4
                // breaks out to throwMaxUsers. Any other code becomes a retryable
                // LicenseManagerException.
                switch(e.getMajor()) {
                case -50:
                case -10:
                    // feature is expired
                    throwFeatureExpired(featureid, lmfeature);
                    return null;
                case -17:
                case -16:
                    // If the retry fails again with -16 or -17, the checkout does not fail: the
                    // caller gets an InternalLicense for the requested count, and it is not added
                    // to checkedOut. Any other code on the retry is thrown as retryable.
                    try {
                        // retry the checkout
                        license.checkout(licenseCount);
                        checkedOut.add(license);
                        return new FlexlmLicense(license, licenseCount, requiredAtRegistration);
                    } catch (FlexlmException e1) {
                        if (e1.getMajor() != -16 && e1.getMajor() != -17) {
                            throwFlexlmException(e1, true);
                            break;
                        }
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Couldn't return a license, so just returned no license for feature " + feature.getName());  //$NON-NLS-1$
                        }
                        return new InternalLicense(licenseCount, requiredAtRegistration);
                    }
                case -5:
                    throwNoFeatures(featureid, lmfeature);
                    return null;
                case -4:
                    break;
                default:
                    throwFlexlmException(e, true);
                    return null;
                }
                throwMaxUsers(featureid);
                return null;
            } catch (LicenseManagerException le) {
                FlexlmException fe = (FlexlmException)le.getCause();
                LOGGER.warn("Failed to checkout license - "+fe.getBasicMessage(), fe); //$NON-NLS-1$
                throw le;
            }
        }
    }


    /**
     * Uses the feature name and version exactly as the FeatureId holds them.
     */
    private FeatureSpecifier toFeatureSpecifier(FeatureId featureId) throws FlexlmException {
        return new FeatureSpecifier(featureId.getFeatureName(),  featureId.getFeatureVersion());
    }

    /**
     * Checks a license in only when force is set or it is still recorded as checked out. The
     * server call is timed: more than 500 ms is logged as an error, otherwise the time is logged
     * at info. A Flexlm failure is only logged, and the finally block drops the license from
     * checkedOut in every case.
     */
    private synchronized void checkin(License license, boolean force) {
        
        if (force || checkedOut.contains(license)) {           
            try {
                long current_time = System.currentTimeMillis();
                license.checkin();
                long after_time = System.currentTimeMillis();
                long total_checkout_time = after_time - current_time;
                if (total_checkout_time > 500) {
                    LOGGER.error("license checkin took longer than 500 millisecs. Elapsed time = "+total_checkout_time + " millisecs");  //$NON-NLS-1$//$NON-NLS-2$
                }
                else if(LOGGER.isInfoEnabled()) {
                    LOGGER.info("license checkin elapsed time = "+total_checkout_time + " millisecs");  //$NON-NLS-1$//$NON-NLS-2$
                }
            } catch (FlexlmException e) {
                LOGGER.warn("Checkin error", e);  //$NON-NLS-1$
            } finally {
                checkedOut.remove(license);
            }
        }
    }

    /**
     * {@inheritDoc}
     * @see LicenseManager#getAvailableLicenses(com.ibm.ram.license.LicenseManager.Feature)
     */
    @Override
    public int getAvailableLicenses(final Feature feature) 
                                                        throws LicenseManagerException,
                                                                FeatureNotFoundException {
        if (!isInitialized() || UtilitiesCommon.isEmptyString(licenseServer)) {
            // if not initalized properly, or we have no license server, then there is no way we can have any more licenses available
            return 0;
        }
        
        if (internalLicense) {
            // We don't care about licenses, as this is an internal one
            return Integer.MAX_VALUE;
        }
        
        if (feature.isToken()) {
            // not interested in tokens
            throwNoFeatures(FEATURE_IDS.get(getServerEdition()).get(feature), feature);
        }
        
        final Collection<FeatureUsage> cfu;
        try {
            cfu = getFeatureUsages(feature);
        } catch (FlexlmException e) {
            throw new LicenseManagerException("Flexlm error", e);  //$NON-NLS-1$
        }
        // Adds up getCount over every usage entry returned, e.g. two matching versions with counts
        // 3 and 2 give 5.
        int availableCount = 0;
        for (FeatureUsage featureUsage : cfu) {
            availableCount += featureUsage.getCount();
        }
        return availableCount;
    }

    /**
     * {@inheritDoc}
     * @see LicenseManager#getInuseLicenses(com.ibm.ram.license.LicenseManager.Feature)
     */
    @Override
    public int getInuseLicenses(final Feature feature) 
                                                        throws LicenseManagerException,
                                                                FeatureNotFoundException {

        if (internalLicense || !isInitialized() || UtilitiesCommon.isEmptyString(licenseServer)) {
            // if using internal license, or not initalized properly, or we have no license server, then there is no way we can have any licenses in use
            return 0;
        }

        if (feature.isToken()) {
            // not interested in tokens
            throwNoFeatures(FEATURE_IDS.get(getServerEdition()).get(feature), feature);
        }

        final Collection<FeatureUsage> cfu;
        try {
            cfu = getFeatureUsages(feature);
        } catch (FlexlmException e) {
            throw new LicenseManagerException("Flexlm error", e);  //$NON-NLS-1$
        }
        // Same summing as getAvailableLicenses, but using the in-use count of each entry.
        int inuseCount = 0;
        for (FeatureUsage featureUsage : cfu) {
            inuseCount += featureUsage.getCountInUse();
        }
        return inuseCount;
    }

    /**
     * Resolves the feature to this edition's FeatureId and first asks for usage of that exact name
     * and version. If that fails, the fallback below is used. An empty result goes to
     * throwNoFeatures; otherwise featureNowFound is called before the usages are returned.
     */
    private Collection<FeatureUsage> getFeatureUsages(final Feature feature) throws FlexlmException, FeatureNotFoundException {
        final FeatureId featureId = FEATURE_IDS.get(getServerEdition()).get(feature);
        if (feature.isToken()) {
            // not interested in tokens
            throwNoFeatures(featureId, feature);
        }

        // first try the exact feature and version
        final FeatureUsage fu = licenseSource.getFeatureUsage(toFeatureSpecifier(featureId));
        final List<FeatureUsage> lfu;
        if (fu == null) {
            lfu = new ArrayList<FeatureUsage>(2); // hope there aren't many
            
            // try kludgy approach, by getting the features based on name, and checking the versions, so
            // if version required is 1 and the versions we have are 1 and 1.1, then 1 will normally fail
            // but we get both hits
            final com.macrovision.flexlm.Feature[] featureDetails = licenseSource.getFeatureDetails(featureId.getFeatureName());
            if (featureDetails != null) {
                for (com.macrovision.flexlm.Feature detail : featureDetails) {
                    if (featureId.compareVersion(detail.getVersion()) <= 0) {
                        // hit
                        final FeatureUsage featureUsage = licenseSource.getFeatureUsage(new FeatureSpecifier(detail));
                        if (featureUsage != null) {
                            lfu.add(featureUsage);
                        }
                    }
                }
            }
            if (lfu.isEmpty()) {
                // no licenses for this feature at the required or a higher version
                throwNoFeatures(featureId, feature);
            }
        } else {
            // Wraps the exact match so both paths return a List.
            lfu = Collections.singletonList(fu);
        }
        featureNowFound(feature);
        return lfu;
    }
    
    /**
     * Carries a Flexlm failure back from a slave allocation. The major and minor codes are kept as
     * fields and the message text as a stored message, so getResponse can rebuild a matching
     * FlexlmException.
     */
    protected static class SlaveAllocationFlexlmExceptionResponse extends SlaveAllocationExceptionResponse {
        private final int major;
        private final int minor;

        private SlaveAllocationFlexlmExceptionResponse(FlexlmException e) {
            super(FlexlmException.class, new StoredMessage().addMessage("", e.getMessage()).getStoredMessage()); //$NON-NLS-1$
            this.major = e.getMajor();
            this.minor = e.getMinor();
        }

        @Override
        protected Allocated getResponse() throws LicenseManagerException,
                                         NoMoreLicenses,
                                         FeatureNotFoundException,
                                         FeatureExpiredException {
            // Rebuilds the exception from the stored codes and the first formatted message, marked
            // non-retryable. Any other exception type is left to the superclass.
            if (exceptionType == FlexlmException.class) {
                throw new LicenseManagerException("Flexlm error", //$NON-NLS-1$
                                                  new FlexlmException(major,
                                                                      minor,
                                                                      AbstractMessages.formatStoredMessage(message)[0]), false);
            } else {
                return super.getResponse();
            }
        }
    }
    
    @Override
    protected SlaveAllocationResponse createSlaveResponse(final LicenseManagerException lme) {
        // A Flexlm cause keeps its codes; any other cause is reduced to its localized message
        // under LicenseManagerException.
        Throwable t = lme.getCause();
        if (t instanceof FlexlmException) {
            return new SlaveAllocationFlexlmExceptionResponse((FlexlmException)t);
        } else {
            return new SlaveAllocationExceptionResponse(LicenseManagerException.class, 
                                                        new StoredMessage().addMessage("", t.getLocalizedMessage()).getStoredMessage()); //$NON-NLS-1$
        }
    }
    
    /**
     * A reusable identification read from a Flexlm FeatureSpecifier, used in addFeatureSnapshots
     * as the lookup key into a map keyed by FeatureIds. setSpecifier must be called before the
     * getters are used.
     */
    private static class FeatureSpecifierIdentification extends FeatureIdentification {
        private FeatureSpecifier specifier;
        private int[] splitVersion;
        
        public FeatureSpecifierIdentification() {
            super();
        }

        @Override
        public String getFeatureName() {
            return specifier.getName();
        }

        @Override
        public int[] getSplitVersion() {
            return splitVersion;
        }
        
        public void setSpecifier(FeatureSpecifier specifier) {
            this.specifier = specifier;
            // The split version is worked out once per specifier instead of on every getter call.
            this.splitVersion = getSplitVersion(specifier.getVersion());
        }
    }

    @Override
    protected synchronized void addFeatureSnapshots(final ServerSnapshot snapshot) {
        // With nothing checked out there are no snapshots to add.
        if (checkedOut.isEmpty()) {
            return;
        }
        // Reverse map from this edition's FeatureIds to features; features that have no id in this
        // edition are left out.
        Map<FeatureIdentification, Feature> fsToFeature = new HashMap<FeatureIdentification, Feature>();
        for (Feature feature : Feature.values()) {
            final FeatureId featureId = FEATURE_IDS.get(getServerEdition()).get(feature);
            if (featureId != null) {
                fsToFeature.put(featureId, feature);
            }
        }
        
        Map<Feature, Integer> featureCounts = new EnumMap<Feature, Integer>(Feature.class);
        // One instance serves as the lookup key for every license and is re-pointed with
        // setSpecifier each time.
        final FeatureSpecifierIdentification fsi = new FeatureSpecifierIdentification();
        
        // Totals the counts per feature, e.g. two licenses of one feature with counts 2 and 3 give
        // 5. Licenses whose specifier matches no feature are skipped.
        for (License flexLicense : checkedOut) {
            fsi.setSpecifier(flexLicense.getFeatureSpecifier());
            Feature feature = fsToFeature.get(fsi);
            if (feature != null) {
                Integer count = featureCounts.get(feature);
                if (count == null) {
                    featureCounts.put(feature, flexLicense.getCount());
                } else {
                    featureCounts.put(feature, count.intValue() + flexLicense.getCount());
                }
            }
        }
        for (Map.Entry<Feature, Integer> fcount : featureCounts.entrySet()) {
            final int count = fcount.getValue().intValue();
            // Only positive totals become snapshots.
            if (count > 0) {
                snapshot.addFeatureSnapshot(snapshot.new FeatureSnapshot(fcount.getKey(), count));
            }
        }
    }

    @Override
    LMLicense allocateTokens(int count) {
        // flexlm doesn't support tokens
        return null;
    }

    /**
     * Token counts are zero here because this manager does not support tokens.
     */
    @Override
    int getAvailableTokens() {
        return 0;
    }

    @Override
    int getInuseTokens() {
        return 0;
    }

    @Override
    boolean isSupportTokens() {
        return false;
    }

    /**
     * Reports zero for every feature id, whatever checkedOut holds.
     */
    @Override
    public int getCheckedOutNum(FeatureId featureId) {
        return 0;
    }

    /**
     * Returns an empty vendor string for every feature.
     */
    @Override
    public String getVendorString(Feature feature) throws LicenseManagerException,
                                                                 FeatureNotFoundException {
        return ""; //$NON-NLS-1$
    }

}
