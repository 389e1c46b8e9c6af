package com.ibm.ram.client;

import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.RepositoryIdentification;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.SessionManager;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class RAMSession {
    public static final String RAM_7_1_0_1_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7101; 
    
    private static final Logger logger;

    private Constants fConstants;

    private List fAssetQueue = new ArrayList();

    private Map fRelationshipTypeByName;
    private Map fRelationshipTypeByDisplayName;

    private Map fCategorySchemasByURI;
    private Map fCategorySchemasByName;

    private Map fAttributesByName;
    private Map fAttributesByURI;

    private Map fUsersByUid;

    private static int MAX_UPLOAD_THREADS;
    /**
     * Session keys of assets whose threaded upload is running. A concurrent map, because upload
     * threads remove their own entry while putAssets reads it.
     */
    private Map<String,RAMAsset> fWhoIsInTheAssetPipeline = new ConcurrentHashMap<String,RAMAsset>();

    private RepositoryIdentification fRepositoryIdentification;

    /**
     * A null community and the ids 0 and 1 all count as internal.
     */
    private boolean isInternalCommunity(CommunityInformation community) {
        if (community == null || community.getId() == 0 || community.getId() == 1) {
            return true;
        }
        return false;
    }

    private void initRelationshipType() throws RAMRuntimeException {
        try {
            SessionManager initializer = SessionManager.getSessionManager();
            RelationshipType[] assetRelationTypes = initializer.getRelationshipTypeCache(getRAMClient());
            fRelationshipTypeByDisplayName = new HashMap();
            fRelationshipTypeByName = new HashMap();
            for (int i = 0; i < assetRelationTypes.length; i++) {
                RAMRelationshipType ramRelationshipType = new RAMRelationshipType(this, assetRelationTypes[i]);
                fRelationshipTypeByName.put(assetRelationTypes[i].getName(), ramRelationshipType);
                // When two types share a display name, the later one in the server's array is the
                // one found by display name.
                fRelationshipTypeByDisplayName.put(assetRelationTypes[i].getDisplayName(), ramRelationshipType);
            }
        } catch (Throwable e) {
            // Any failure, including a null array from the cache, is rethrown as
            // RAMRuntimeException.
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    private void initAttributeCache() throws RAMRuntimeException {
        try {
            SessionManager initializer = SessionManager.getSessionManager();
            AssetAttribute[] attributes = initializer.getAssetAttributeCache(getRAMClient());
            fAttributesByName = new HashMap();
            fAttributesByURI = new HashMap();
            for (int i = 0; i < attributes.length; i++) {
                RAMAssetAttribute attribute = new RAMAssetAttribute(this, attributes[i]);
                fAttributesByName.put(attribute.getName(), attribute);
                fAttributesByURI.put(attribute.getURI(), attribute);
            }
        } catch (Exception ex) {
            // Failures are only logged. If the cache cannot be fetched, the maps stay as they
            // were, possibly null; a later failure leaves them partly filled.
            logger.warn(ClientMessages.getString("RAMSession.8"), ex); //$NON-NLS-1$
        }
    }

    private void initCategorySchemaCache() throws RAMRuntimeException {
        try {
            SessionManager initializer = SessionManager.getSessionManager();
            String[] schemauris = initializer.getAllCatgeorySchemaURIs(getRAMClient());
            fCategorySchemasByName = new HashMap();
            fCategorySchemasByURI = new HashMap();
            ResourceSet resSet = getResourceSet();
            for (int i = 0; i < schemauris.length; i++) {
                try {
                    // we ignore the asset type schema uri.
                    if (!schemauris[i].endsWith("classif/assetTypesSchema.xmi#/")) {
                        // Loads the schema resource on demand through the session's resource set.
                        ClassificationSchema categorySchema = (ClassificationSchema) resSet.getEObject(URI
                                .createURI(schemauris[i]), true);
                        RAMCategorySchema schema = new RAMCategorySchema(this, categorySchema);
                        fCategorySchemasByName.put(categorySchema.getName(), schema);
                        fCategorySchemasByURI.put(schema.getURI(), schema);
                    }
                } catch (Exception e) {
                    String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_LOAD_CATEGORY_SCHEMA"),//$NON-NLS-1$
                            new Object[] { schemauris[i] });
                    // A schema that fails to load is logged and skipped, so the remaining schemas
                    // still load.
                    logger.warn(message, e);
                }
            }
        } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Copy the given list of schema's to the local folder defined for the session.
     * 
     * @param schemauris -
     *            String [] of the schema to copy
     * @return -
     *         String [] of the local schema copied.
     * @throws IOException
     * @throws RAMRuntimeException
     */
    private String[] copySchemasToLocalOS(String[] schemauris) throws IOException, RAMRuntimeException {
        SessionManager initializer = SessionManager.getSessionManager();
        return initializer.copySchemasToLocalOS(getRAMClient(), schemauris, getLocalStorageFolder());
    }

    /**
     * Get a user information object that matches the userid.
     * 
     * @param userid -
     *            userid of the requested user.
     * @return -
     *         RAMUser object.
     * @throws RAMRuntimeException -
     *             if an error occurs.
     */
    public RAMUser getUser(String userid) throws RAMRuntimeException {
        RAMUser user = null;

        // Try from cache
        if (fUsersByUid == null) {
            fUsersByUid = new HashMap();
        }
        if (fUsersByUid.containsKey(userid)) {
            user = (RAMUser) fUsersByUid.get(userid);
        }
        if (user == null) {
            // Not found so fetch from server
            UserInformation remoteUser = fetchUserFromServer(userid);
            if (remoteUser != null) {
                user = new RAMUser(this, remoteUser);
                // Cached under the uid of the returned user. For a search hit this can differ from
                // userid, and then a later call with the same userid goes to the server again. A
                // null result is not cached.
                fUsersByUid.put(user.getUid(), user);
            }
        }

        // return
        return user;
    }

    /**
     * Get the cached user object for the given user information, creating it if needed.
     * 
     * @param remoteUser -
     *            user information of the requested user.
     * @return -
     *         RAMUser object.
     * @throws RAMRuntimeException -
     *             if the user information is null.
     */
    RAMUser fetchUser(UserInformation remoteUser) throws RAMRuntimeException {
        RAMUser user = null;

        if (remoteUser == null) {
            throw new RAMRuntimeException(ClientMessages.getString("RAMSession.USER_CANNOT_BE_NULL"), true); //$NON-NLS-1$
        }
        // Try from cache
        if (fUsersByUid == null) {
            fUsersByUid = new HashMap();
        }
        if (fUsersByUid.containsKey(remoteUser.getUid())) {
            user = (RAMUser) fUsersByUid.get(remoteUser.getUid());
        }
        // An existing entry wins, so all callers share one RAMUser per uid.
        if (user == null) {
            user = new RAMUser(this, remoteUser);
            fUsersByUid.put(remoteUser.getUid(), user);
        }

        // return
        return user;
    }

    /**
     * Resolves a user in up to three server calls. It tries an exact uid match from getUsers, then
     * the first hit of searchUsers with false, then with true. Search errors are ignored, and a
     * search hit is taken without checking its uid. If nothing is found, a placeholder that is
     * neither registered nor a repository user is built from the userid. So a non-null userid
     * never yields null, while a null userid returns null.
     */
    private UserInformation fetchUserFromServer(String userid) throws RAMRuntimeException {
        UserInformation userInfo = null;
        try {
            if (userid != null) {
                UserInformation userArray[] = getRAMClient().getRAM1Webservice().getUsers(new String[] { userid });
                if (userArray != null) {
                    for (int i = 0; i < userArray.length; i++) {
                        if (userArray[i] != null && userArray[i].getUid() != null && userArray[i].getUid().equals(userid)) {
                            userInfo = userArray[i];
                            break;
                        }
                    }
                }
                if (userInfo == null) {
                    try {
                        userArray = getRAMClient().getRAM1Webservice().searchUsers(userid, false, getLocale().getLanguage());
                        if (userArray != null && userArray.length >= 1) {
                            userInfo = userArray[0];
                        }
                    } catch (Exception e) {// Do Nothing;
                    }
                    if (userInfo == null) {
                        try {
                            userArray = getRAMClient().getRAM1Webservice().searchUsers(userid, true,
                                    getLocale().getLanguage());
                            if (userArray != null && userArray.length >= 1) {
                                userInfo = userArray[0];
                            }
                        } catch (Exception e) {// Do Nothing;
                        }
                    }
                }
                if (userInfo == null) {
                    userInfo = new UserInformation();
                    userInfo.setName(userid);
                    userInfo.setRegistered(false);
                    userInfo.setUid(userid);
                    userInfo.setRepositoryUser(false);
                }
            }
            return userInfo;
        } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Get an array of all the configured <code>RelationshipType</code> for this session.
     *
     * @return <code>RAMRelationshipType []</code>
     * @throws RAMRuntimeException
     *             generic exception that indicates an error.
     */
    public RAMRelationshipType[] getAllRelationshipTypes() throws RAMRuntimeException {
        if (fRelationshipTypeByName == null) {
            initRelationshipType();
        }
        Collection relationshipTypes = fRelationshipTypeByName.values();
        return (RAMRelationshipType[]) relationshipTypes.toArray(new RAMRelationshipType[relationshipTypes.size()]);
    }

    /**
     * Get the <code>RelationshipType</code> that matches the given name or displayname. The name can be either of: <UL> <LI>The name that identifies the
     * relationship type in the the repository.</LI> <LI>The identified display name that matches the provided
     * name.</LI> </UL>
     *
     * @param name -
     *            either of a valid name or displayname.
     * @return <code>RAMRelationshipType</code>
     * @throws RAMRuntimeException
     *             generic exception that indicates an error.
     */
    public RAMRelationshipType getRelationshipType(String name) throws RAMRuntimeException {
        if (fRelationshipTypeByName == null) {
            initRelationshipType();
        }
        // Names are checked before display names, so a display name equal to another type's name
        // resolves to that other type.
        RAMRelationshipType ret = (RAMRelationshipType) fRelationshipTypeByName.get(name);
        if (ret == null) {
            ret = (RAMRelationshipType) fRelationshipTypeByDisplayName.get(name);
        }

        return ret;
    }

    /**
     * Get a copy of the repository identification, which holds the server URL and login id used in this client.
     *
     * @return <code>RepositoryIdentification</code>
     */
    public RepositoryIdentification getIdentification() {
        if (fRepositoryIdentification == null) {
            fRepositoryIdentification = SessionManager.getSessionManager().getIdentification(getRAMClient());
        }
        // Returns a fresh copy on each call, so callers cannot alter the cached identification.
        RepositoryIdentification id = new RepositoryIdentification(fRepositoryIdentification.getId(),
                fRepositoryIdentification.getServerURL(), fRepositoryIdentification.getLoginId());
        return id;
    }

    Constants getConstants() throws RAMRuntimeException {
        try {
            // Cached after the first successful fetch. A failed fetch leaves it null, so the next
            // call tries again.
            if (fConstants == null) {
                fConstants = getRAMClient().getWebServiceConstants();
            }
        } catch (Exception e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
        return fConstants;
    }

    /**
     * Save / upload any pending changes for all the cached objects.
     *
     * @param monitor - progress monitor, may be null
     * @return the status of the upload
     * @throws RAMRuntimeException
     * @throws IOException -
     *             attached file cannot be read.
     */
    public RAMStatus putAssets(IProgressMonitor monitor) throws RAMRuntimeException, IOException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        int TICKS = 10;
        // Works on a snapshot of the queue, so entries removed from fAssetQueue below do not shift
        // the indexes being walked.
        IRAMSessionObject[] workItems = (IRAMSessionObject[]) fAssetQueue.toArray(new IRAMSessionObject[fAssetQueue
                .size()]);
        int count = workItems.length;
        // Each work item gets TICKS units of progress; 5 queued items give 50 ticks in total.
        final int UPLOAD_TICKS = count * TICKS;

        monitor.beginTask(ClientMessages.getString("RAMSession.7"), UPLOAD_TICKS); //$NON-NLS-1$

        // A plain monitor is wrapped so a status can be collected. A RAMStatusMonitor passed in is
        // used directly.
        RAMStatusMonitor ramStatusMonitor = wrapInRAMStatusIfNeeded(monitor, UPLOAD_TICKS);

        RAMStatus status = ramStatusMonitor.getStatus();

        List assets = new ArrayList();
        boolean hasRelConsttaints = false;
        ThreadGroup group = new ThreadGroup("Upload Assets Threads");
        Thread[] pool = new Thread[MAX_UPLOAD_THREADS];
        int theadPointer = 0;
        try {

            if (logger.isDebugEnabled()) {
                logger.debug("Create an upload plan");
            }

            // Cancellation is checked before each item. Items not yet reached are left out of the
            // plan and are not uploaded.
            for (int i = 0; !ramStatusMonitor.isCanceled() && i < count; i++) {
                IRAMSessionObject workItem = workItems[i];
                if (workItem instanceof RAMAsset) {
                    RAMAsset asset = (RAMAsset) workItem;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Check position of " + asset);
                    }
                    boolean keep = true;
                    RAMAsset curAsset = asset;
                    if (asset.isUpdate() || asset.isCreate()) {
                        keep = keepAtCurrentPosition(assets, asset);
                        // One create or update asset with a RelationshipGrouping is enough to make
                        // every asset in this call upload serially, since the flag is never reset.
                        if (!hasRelConsttaints) {
                            List constatintGroupings = getRelationshipConstaints(asset);
                            if ((constatintGroupings != null) && (constatintGroupings.size() > 0)) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Has constraints");
                                }
                                for (int j = 0; j < constatintGroupings.size(); j++) {
                                    ConstraintGrouping grouping = (ConstraintGrouping) constatintGroupings.get(j);
                                    if (grouping instanceof RelationshipGrouping) {
                                        hasRelConsttaints = true;
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Has relationship constraints");
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }

                    // The last item has nothing behind it to swap with, so it is planned where it
                    // stands.
                    if (i != (count - 1)) {
                        // Rotates the current item to the end of the snapshot and tests whatever
                        // slides into slot i. The loop stops once the original asset comes back to
                        // slot i after a full rotation. When no order meets the constraints, the
                        // asset is planned here anyway instead of looping forever. Example: with
                        // A, B, C at i = 0 and A failing, the array becomes B, C, A and B is
                        // tested next.
                        while (!keep) {
                            // Swap with next item - push to back of the list
                            IRAMSessionObject[] tmp = workItems;

                            workItems = new IRAMSessionObject[tmp.length];
                            System.arraycopy(tmp, 0, workItems, 0, i);
                            System.arraycopy(tmp, i + 1, workItems, i, count - i - 1);

                            workItems[count - 1] = curAsset;
                            // keep pointing at the current item
                            curAsset = (RAMAsset) workItems[i];

                            if (curAsset == asset) {
                                break;
                            }
                            keep = keepAtCurrentPosition(assets, curAsset);
                        }

                    }
                    assets.add(workItems[i]);
                }
                else {
                    String message = MessageFormat.format(ClientMessages.getString("RAMSession.UNKNOW_OBJECT"), //$NON-NLS-1$
                            new Object[] { workItem });
                    logger.warn(message);
                    status.appendStatus(workItem, 2, 1000, message, null);
                    // Non-asset entries are reported in the status, dropped from the queue and
                    // still charged their progress.
                    fAssetQueue.remove(workItem);
                    ramStatusMonitor.worked(TICKS);
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Upload the assets ");
            }
            for (int i = 0; !ramStatusMonitor.isCanceled() && i < assets.size(); i++) {
                RAMAsset asset = (RAMAsset) assets.get(i);
                boolean delegatedWork = false;
                try {
                    String message;
                    message = MessageFormat.format(ClientMessages.getString("RAMSession.CHECK_ASSET"), //$NON-NLS-1$
                            new Object[] { asset.toLocalizedString() });
                    ramStatusMonitor.subTask(message);

                    if (asset.isDirty()) {
                        // The sub-monitor carries this asset's TICKS, so the parent is not
                        // advanced again below once work is delegated.
                        final RAMStatusMonitor subMon = new RAMStatusMonitor(ramStatusMonitor, TICKS);
                        // Without relationship constraints the asset is uploaded on a thread once none of
                        // its related assets is still in the pipeline; otherwise it is uploaded serially
                        if (!hasRelConsttaints && !isServerMode() && (asset.getAction() != RAMAction.DELETE) &&
                                (compareServicesVersion(RAM_7_1_0_1_SERVICES_VERSION)>= 0 )) {
                            // Only a relationship to a child still in the pipeline makes the asset
                            // wait; an asset with no relationships starts at once.
                            Relationship[] relationships = asset.getRelationships();
                            boolean goodToGo = relationships == null || relationships.length == 0;
                            // Busy-waits until no child of this asset's relationships is still
                            // being uploaded on another thread. If a child is in the pipeline and
                            // later items remain, this asset moves to the end of the plan and the
                            // next item is checked instead. The last item just spins, since only
                            // running threads can clear its way by leaving the pipeline.
                            while (!goodToGo) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Checking rels for " + asset);
                                }
                                goodToGo = true;

                                for (int j = 0; j < relationships.length; j++) {
                                    Relationship rel = relationships[j];
                                    AssetIdentification id = new AssetIdentification(rel.getChildAssetGUID(),
                                            rel.getChildAssetVersion());
                                    String key = RAMAsset.createSessionKey(id);
                                    if (fWhoIsInTheAssetPipeline.containsKey(key)) {
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Rel " + ((RAMRelationship) rel).getChildAsset()
                                                    + " is in the pipeline skip for now");
                                        }
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Queue = " + fWhoIsInTheAssetPipeline);
                                        }
                                        goodToGo = false;
                                        break;
                                    }
                                }
                                if (goodToGo) {
                                    // Registered before its thread starts, so any later asset
                                    // related to it waits. The upload thread removes the entry
                                    // again in its finally block.
                                    fWhoIsInTheAssetPipeline.put(asset.getSessionKey(), asset);
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Asset " + asset + " entering the pipeline");
                                    }
                                }
                                else if (!goodToGo && i != (assets.size() - 1)) {
                                    // move me to the end of the pack
                                    for (int j = i; j < assets.size() - 1; j++) {
                                        assets.set(j, assets.get(j + 1));
                                    }
                                    assets.set(assets.size() - 1, asset);
                                    // reset the loop
                                    asset = (RAMAsset) assets.get(i);
                                    relationships = asset.getRelationships();
                                    goodToGo = relationships == null || relationships.length == 0;
                                }
                                else {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Check last item again");
                                    }
                                    goodToGo = false;
                                }
                                Thread.yield();
                            }
                            delegatedWork = true;
                            uploadAssetOnThread(subMon, group, pool, theadPointer, asset);
                        }
                        else {
                            delegatedWork = true;
                            // upload the asset here
                            long start = 0l;
                            if (logger.isDebugEnabled()) {
                                start = System.currentTimeMillis();
                                logger.debug("Start Serial Upload for " + asset);
                            }
                            put(asset, subMon);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Upload " + asset + " complete in: " + (System.currentTimeMillis() - start));
                            }
                        }
                        delegatedWork = true;
                    }

                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage(), e);
                    // A failure of one asset is recorded in the status and the loop goes on with
                    // the next asset.
                    status.appendStatus(asset, 4, 1000, e.getLocalizedMessage(), e);
                }
                // Assets that are not dirty, or that failed before an upload was started, still
                // use up their TICKS here so the progress total adds up.
                if (!delegatedWork) {
                    ramStatusMonitor.worked(TICKS);
                }
            }
        } finally {
            // The status code is set to 2 whether the loops finish, are canceled or throw.
            status.setCode(2);
        }
        int i = 0;
        try {
            // Waits for every upload thread before reporting done, so the returned status includes
            // the threaded results. An interrupt stops the waiting, and threads not yet joined
            // keep running.
            for (; i < pool.length; i++) {
                if (pool[i] != null) {
                    pool[i].join();
                }
            }
        } catch (InterruptedException e) {
            throw new RAMRuntimeException(e);
        }

        monitor.done();
        return status;
    }

    private void uploadAssetOnThread(final RAMStatusMonitor subMon, ThreadGroup group, Thread[] pool, int theadPointer,
            final RAMAsset asset) {
        Thread uploadThread = null;
        // Scans the pool from theadPointer for a slot that is empty or whose thread has finished,
        // yielding while a slot is busy. With every slot busy this spins until one thread ends.
        // putAssets always passes 0, so each search starts at slot 0.
        while (uploadThread == null) {
            if (pool[theadPointer] != null && pool[theadPointer].isAlive()) {
                Thread.yield();
            }
            else {
                Runnable uploader = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Upload " + asset + " on a new thread");
                            }
                            RAMSession.this.putAsset(asset, subMon);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Upload " + asset + " complete");
                            }
                        } catch (RAMRuntimeException re) {
                            subMon.appendStatus(asset, 4, 1012, "Upload of asset on thread failed.", re);
                        } catch (Exception e) {
                            subMon.appendStatus(asset, 4, 1012, "Upload of asset on thread failed.", e);
                        } finally {
                            // Removed even when the upload fails. Otherwise assets waiting on this
                            // one in putAssets would spin forever.
                            fWhoIsInTheAssetPipeline.remove(asset.getSessionKey());
                        }
                    }
                };
                // The slot keeps the thread so putAssets can join it after the upload loop.
                uploadThread = pool[theadPointer] = new Thread(group, uploader, "Upload " + asset);
            }
            theadPointer++;
            // Wraps at the pool size; with a pool of 4, pointer 3 moves on to 0.
            theadPointer = theadPointer % MAX_UPLOAD_THREADS;
        }

        uploadThread.start();
    }

    private RAMStatusMonitor wrapInRAMStatusIfNeeded(IProgressMonitor monitor, final int UPLOAD_TICKS) {
        RAMStatusMonitor ramStatusMonitor;
        if (!(monitor instanceof RAMStatusMonitor)) {
            ramStatusMonitor = new RAMStatusMonitor(monitor, UPLOAD_TICKS);
            ramStatusMonitor.beginTask(ClientMessages.getString("RAMSession.7"), UPLOAD_TICKS); //$NON-NLS-1$
        }
        else {
            // user passed a RAMStatusMonitor in so they want the ramstatus updated as we go.
            ramStatusMonitor = (RAMStatusMonitor) monitor;
        }
        return ramStatusMonitor;
    }

    /**
     * Decides whether an asset may be uploaded at its current point in the plan. For each
     * relationship constraint on it, the related children that count must reach the constraint's
     * quota. An asset keeps its place when it has no asset type or community, no relationship
     * constraints, or no relationships at all.
     */
    private boolean keepAtCurrentPosition(List assets, RAMAsset asset) throws RAMRuntimeException {
        boolean keepPosition = true;
        if (asset.getAssetType() == null || asset.getCommunity() == null) {
            return keepPosition;
        }
        List constatintGroupings = this.getRelationshipConstaints(asset);
        if (constatintGroupings != null) {
            List relationshipConstraints = null;
            for (int j = 0; j < constatintGroupings.size(); j++) {
                ConstraintGrouping grouping = (ConstraintGrouping) constatintGroupings.get(j);
                // Only the constraints of the last RelationshipGrouping in the list are checked.
                if (grouping instanceof RelationshipGrouping) {
                    relationshipConstraints = ((RelationshipGrouping) grouping).getConstraints();
                }
            }
            if (relationshipConstraints != null) {
                Iterator iterator = relationshipConstraints.iterator();
                while (iterator.hasNext()) {
                    RelationshipConstraint constraint = (RelationshipConstraint) iterator.next();
                    String relName = constraint.getRelationship();
                    String requiredType = constraint.getRequiredAssetType();
                    int constaintType = constraint.getCountType().getValue();
                    int constaintCount = constraint.getCount();
                    if (relName != null) {
                        Relationship[] relatedAssets = asset.getRelationships();
                        if (relatedAssets.length > 0) {
                            int matchedCount = 0;
                            boolean madeQuota = false;
                            for (int j = 0; j < relatedAssets.length; j++) {
                                RAMRelationship ra = (RAMRelationship) relatedAssets[j];
                                if (relName.equals(ra.getRelationshipTypeName())) {
                                    try {
                                        RAMAsset child = (RAMAsset) ra.getChildAsset();
                                        // A child counts when its type URI ends with the required
                                        // type, or none is required. It must also be either an
                                        // update, which is never reordered, or already in the plan
                                        // ahead of this asset.
                                        if ((requiredType == null || (child.getAssetType() != null
                                                && child.getAssetType().getURI() != null && child.getAssetType()
                                                .getURI().endsWith(requiredType))) && (child.isUpdate() || // children getting updated are not moved
                                                assets.contains(child))) {// counted only if already placed in the plan

                                            matchedCount++;

                                            // Count type 0 is met when the count is reached
                                            // exactly, and counting stops once it is exceeded.
                                            // Count type 2 is met by any match up to the count.
                                            // Count type 1 is met when the count is reached.
                                            // Example: with count 2 and two matching children, all
                                            // three are met.
                                            if (constaintType == 0) {
                                                if (matchedCount > constaintCount) {
                                                    break;
                                                }
                                                else if (matchedCount == constaintCount) {
                                                    madeQuota = true;
                                                }
                                            }
                                            else if (constaintType == 2) {
                                                if (matchedCount > constaintCount) {
                                                    break;
                                                }
                                                else {
                                                    madeQuota = true;
                                                }
                                            }
                                            else if (constaintType == 1) {
                                                if (matchedCount == constaintCount) {
                                                    madeQuota = true;
                                                }
                                            }

                                        }

                                    } catch (RAMRuntimeException e) {
                                        // relationship target doesn't exist remove this link and continue.
                                        asset.removeRelationship(ra);
                                    }

                                }
                            }
                            // One unmet constraint is enough to move the asset.
                            if (!madeQuota) {
                                keepPosition = false;
                            }
                        }
                    }
                }
            }
        }
        return keepPosition;
    }

}
