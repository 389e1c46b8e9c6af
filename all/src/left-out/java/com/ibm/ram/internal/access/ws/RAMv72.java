/*
 * Connects the program's RAM1 and IRAMService interfaces to a generated v72 web-service port held
 * in one field. Every forwarding method runs the same steps. First, if the port is an Apache Axis
 * Stub, it reads a logged-out flag from the stub's properties and throws at once when that flag is
 * true. Next, it converts any argument objects into the v72 types with Utilitiesv72.copy, calls
 * the port, and converts object results back the same way. Finally, it catches each checked v72
 * exception and rethrows the matching common exception built by Utilitiesv72.copy. The port is the
 * only shared state; it is set in the constructor and handed out raw by getStub.
 */
package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.Subscription;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.internal.common.data.UserSearchResultSO;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * One class implements both interfaces, so a reference of either type reaches the same wrapped
 * port. Nothing is cached here, so each call makes a new request to the port, and the logged-out
 * flag is checked again before each one.
 */
public class RAMv72 implements RAM1, IRAMService {

    /**
     * The generated v72 port that every call goes to. Methods also test it with instanceof Stub to
     * find the logged-out flag. If the constructor receives null, instanceof returns false, the
     * check is skipped, and the delegate call throws NullPointerException.
     */
    private com.ibm.ram.repository.web.ws.core.v72.RAM1 ramv72 = null;

    /**
     * Stores the given port as is, with no validation and no copy. The caller keeps the same
     * object, so properties it later sets on the stub, such as the logged-out flag, are seen by
     * the next call through this class.
     */
    public RAMv72(com.ibm.ram.repository.web.ws.core.v72.RAM1 ramv72) {
        this.ramv72 = ramv72;
    }

    /**
     * Returns the server path exactly as the port gives it. A String needs no conversion, so only
     * the v72 RAMException goes through Utilitiesv72.copy.
     */
    public String getServerPath() throws RemoteException, RAMException {

        // The logged-out test works only for Axis stubs. A port of any other class skips the local
        // session check and goes straight to the delegate call.
        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            // Reads the flag under the key com.ibm.ram.rich.client.isLoggedOut on this same stub
            // instance, so any code that marks the session as logged out must set it there. If the
            // property holds something other than a Boolean, this cast throws ClassCastException
            // before any request is sent.
            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            // Worked cases: if the property was never set, the value is null and the call goes
            // ahead. Boolean.FALSE also goes ahead. Only Boolean.TRUE leads to the throw below.
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                // Throwing here stops the request before it is sent, so a logged-out connection
                // costs no network round trip. The second constructor argument is true in every
                // copy of this check in the class.
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        // Transport failures come out as RemoteException. They are not caught and reach the caller
        // unchanged, as the throws clause allows.
        try {
            return ramv72.getServerPath();
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            // The v72 RAMException is a different class from the common RAMException, so it is
            // converted through Utilitiesv72.copy and the result is thrown. Rethrowing the
            // original would not fit the declared throws clause.
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends a rating together with its feedback text, anonymity choice, acting user ID and time,
     * and converts the returned AssetFeedback. Four v72 exception types are mapped; the three
     * specific ones are caught before the general RAMException.
     */
    public AssetFeedback rateAsset(String assetID, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID,
            long ratingTime) throws RemoteException, InvalidRatingException, InvalidTextLengthException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            // rating and ratingTime go to the port as raw primitives, so no range check on the
            // rating happens here. An out-of-range value comes back as the InvalidRatingException
            // mapped below.
            return Utilitiesv72.copy(ramv72.rateAsset(assetID, assetVersion, feedback, rating, rateAnonymously, asUserID, ratingTime));
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * A void call, so nothing comes back to convert and success is simply a normal return. The v72
     * AssetNotFoundException and EntitlementException are mapped to their common forms before the
     * RAMException fallback.
     */
    public void createAssetSubscription(String assetID, String assetVersion, String subscriptionName) throws RemoteException,
            AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.createAssetSubscription(assetID, assetVersion, subscriptionName);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The int array of group IDs goes to the port unchanged, because primitive arrays need no
     * conversion. The GroupPermissionSO array the port returns is converted.
     * ResourceGroupNotFoundException is the one specific failure mapped.
     */
    public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getGroupPermission(groupIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * A query with no arguments. The port's array result becomes CommunityInformation[] through
     * Utilitiesv72.copy, the same path getAdminGroups and getMemberGroups use.
     */
    public CommunityInformation[] getCreateGroups() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getCreateGroups());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's String array directly. Because it is not copied, the caller gets the same
     * array object the port produced.
     */
    public String[] getAllClassificationSchemaURI() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.getAllClassificationSchemaURI();
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Both String arrays go to the port unchanged, and nothing here compares their lengths. The
     * AssetPermissionSO array that comes back is converted before it is returned.
     */
    public AssetPermissionSO[] getAssetPermissions(String[] assetIDs, String[] assetVersions) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAssetPermissions(assetIDs, assetVersions));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Conversion runs on the way in here: the FacetSelectionSO array is converted to the v72 facet
     * type before the call. The text queries and subscription name pass through as given. The
     * method returns nothing.
     */
    public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) throws RemoteException,
            RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.createSearchSubscription(textQueries, Utilitiesv72.copy(facetSelections), subscriptionName);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the whole asset type list returned by the port. Only the v72 RAMException is
     * mapped, so any other failure arrives as RemoteException.
     */
    public AssetTypeSO[] getAllAssetTypes() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAllAssetTypes());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The language string is forwarded untouched, and the returned TaskSO array is converted
     * before it reaches the caller.
     */
    public TaskSO[] getMyOriginatedToDos(String language) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getMyOriginatedToDos(language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The common Subscription object is converted into its v72 form before the call, so the port
     * receives the result of Utilitiesv72.copy. Nothing is returned.
     */
    public void deleteSubscription(Subscription subscription) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteSubscription(Utilitiesv72.copy(subscription));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the attribute definitions returned by the port, using the same pattern as
     * getAllAssetTypes.
     */
    public AssetAttributeSO[] getAllAttributes() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAllAttributes());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * tagLabels is a single String handed to the port as is. Whatever its contents mean is decided
     * by the port, not here.
     */
    public void deleteTags(String tagLabels) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteTags(tagLabels);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the asset ID, version and tag string. Both AssetNotFoundException and
     * EntitlementException from the port are mapped before the RAMException fallback.
     */
    public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteAssetTags(assetId, assetVersion, tagLabels);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the relationship types reported by the port into RelationshipType[].
     */
    public RelationshipType[] getAllAssetRelationTypes() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAllAssetRelationTypes());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Adds one tag for the given asset, passing asUserID through so the port can record the acting
     * user. The three mapped exceptions match those of deleteAssetTags.
     */
    public void addTag(String assetID, String assetVersion, String tag, String asUserID) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.addTag(assetID, assetVersion, tag, asUserID);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Constants is used here without an import, so it resolves within this package. The port's
     * reply is converted into it through Utilitiesv72.copy.
     */
    public Constants getConstants() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getConstants());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the state list returned by the port into the common State[] type.
     */
    public State[] getAllStates() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAllStates());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's admin group list converted to CommunityInformation[]; it is shaped the
     * same way as getCreateGroups.
     */
    public CommunityInformation[] getAdminGroups() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAdminGroups());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends ten boolean include flags by position, followed by the language. Because every flag
     * has the same type, swapping two of them would still compile, so the order must match the
     * port's signature exactly. The returned AssetSO is converted.
     */
    public AssetSO getAsset(String assetID, String assetVersion, boolean includeManifest, boolean includeTags, boolean includeDiscussions,
            boolean includeRatings, boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails,
            boolean includeVersions, boolean incluePolicyResults, String language) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAsset(assetID, assetVersion, includeManifest, includeTags, includeDiscussions, includeRatings,
                    includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, incluePolicyResults, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the old and new tag strings unchanged. Only a v72 RAMException is mapped.
     */
    public void renameTag(String oldTag, String newTag) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.renameTag(oldTag, newTag);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the port's member group list in the same way as getAdminGroups.
     */
    public CommunityInformation[] getMemberGroups() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getMemberGroups());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the single user record returned by the port's getUser into UserInformation.
     */
    public UserInformation getUser() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getUser());
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the int team space ID with the comment text and language. The TaskSO the port
     * returns is converted, and ResourceGroupNotFoundException is mapped on its own.
     */
    public TaskSO requestAccessTeamSpace(int teamSpaceId, String additionalComments, String language) throws RemoteException,
            ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.requestAccessTeamSpace(teamSpaceId, additionalComments, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts in both directions: facet selections become v72 objects before the call, and the
     * SearchResultSO is converted after it. index and maxResults are raw ints, so a request for
     * index 20 and maxResults 10 reaches the port exactly as given, with no bounds check here.
     */
    public SearchResultSO search(String[] queries, FacetSelectionSO[] facetSelections, boolean sortAscending, String sortVariable, int index,
            int maxResults, int searchFlags, boolean recordSearch, String language) throws RemoteException, InvalidQueryException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.search(queries, Utilitiesv72.copy(facetSelections), sortAscending, sortVariable, index, maxResults,
                    searchFlags, recordSearch, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.InvalidQueryException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * maxResults and the long lastRun pass through unchanged. The event array is converted on
     * return, and asset and entitlement failures are mapped separately.
     */
    public AssetEventSO[] getAssetEvents(String assetID, String assetVersion, int maxResults, long lastRun, String language) throws RemoteException,
            AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAssetEvents(assetID, assetVersion, maxResults, lastRun, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The timestamp window and the activity type codes go straight to the port. Nothing here
     * checks that fromTimeStamp comes before toTimeStamp.
     */
    public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp, String assetID, String assetVersion, int[] activityTypes, String language)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getActivities(fromTimeStamp, toTimeStamp, assetID, assetVersion, activityTypes, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards, in order, five int limits, the long downloadsSinceTime, the includeTags flag and
     * the language. They are passed positionally, so their order must match the port. The single
     * MyInformationSO result is converted.
     */
    public MyInformationSO getMyInformation(int maxRecentAssetsToReview, int maxRecentDownloads, long downloadsSinceTime, int maxRecentUpdated,
            int maxRecentSubscriptions, int maxRecentTasks, boolean includeTags, String language) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getMyInformation(maxRecentAssetsToReview, maxRecentDownloads, downloadsSinceTime, maxRecentUpdated,
                    maxRecentSubscriptions, maxRecentTasks, includeTags, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the suggestion array exactly as the port gives it, with no conversion.
     */
    public String[] getSearchSuggestions(String searchText) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.getSearchSuggestions(searchText);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Removes the given asset version through the port. Asset-not-found and entitlement failures
     * are mapped to their common classes, and anything else from the v72 RAMException family falls
     * to the last clause.
     */
    public void deleteAsset(String assetID, String assetVersion) throws RemoteException, EntitlementException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteAsset(assetID, assetVersion);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's boolean answer directly. Five specific v72 exception types are each
     * mapped to their common counterparts before the general RAMException clause.
     */
    public boolean shouldSubmitAskReviewOptions(String newManifest, String assetTypeURI, int communityID, String originalAssetID, String originalAssetVersion)
            throws RemoteException, ResourceGroupNotFoundException, ParseException, AssetTypeNotFoundException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.shouldSubmitAskReviewOptions(newManifest, assetTypeURI, communityID, originalAssetID, originalAssetVersion);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ParseException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's version string unconverted. Even this read is blocked by the logged-out
     * check.
     */
    public String getVersion() throws RemoteException, RAMException {
        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }
        try {
            return ramv72.getVersion();
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the access request for an asset ID and version, converts the returned TaskSO, and
     * maps AssetNotFoundException separately.
     */
    public TaskSO requestAssetAccess(String assetID, String assetVersion, String additionalComments, String language) throws RemoteException,
            AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.requestAssetAccess(assetID, assetVersion, additionalComments, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The new owners array is converted to the v72 user type before sending. The call returns
     * nothing, and three exception types are mapped.
     */
    public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) throws RemoteException, EntitlementException,
            RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.changeAssetOwners(assetID, assetVersion, Utilitiesv72.copy(newOwners));
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The general v72 RAMException is caught first here, unlike in rateAsset. Each clause still
     * rethrows a converted exception, so every one of the three reaches the caller in its common
     * form. The returned Forum is converted.
     */
    public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long timestamp)
            throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createDiscussionForum(assetID, assetVersion, title, description, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * topicID and replyToPostID pass as raw ints, so the choice of what a post replies to is made
     * entirely by the port. The resulting Post is converted.
     */
    public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID, long timestamp)
            throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createDiscussionPost(title, description, topicID, replyToPostID, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Passes forumID as a raw int along with the asset ID, version and text fields. The returned
     * Topic is converted, and exceptions are mapped as in createDiscussionForum.
     */
    public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long timestamp)
            throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createDiscussionTopic(assetID, assetVersion, title, description, forumID, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Deletes by forum ID plus asset ID and version. Only a v72 RAMException is mapped, and
     * nothing is returned.
     */
    public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws RemoteException, RAMException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteDiscussionForum(forumID, assetID, assetVersion);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * postID is a long here, while createDiscussionPost takes an int topic ID. The value is
     * forwarded unchanged.
     */
    public void deleteDiscussionPost(long postID) throws RemoteException, RAMException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteDiscussionPost(postID);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the int topic ID. No result comes back, and only a v72 RAMException is mapped.
     */
    public void deleteDiscussionTopic(int topicID) throws RemoteException, RAMException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteDiscussionTopic(topicID);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns a plain UserInformation array. searchForUsers takes the same three arguments but
     * returns the result wrapped in a UserSearchResultSO.
     */
    public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.searchUsers(userQuery, searchUnregisteredUsers, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the update for a forum and converts the returned Forum. The timestamp is a raw long
     * supplied by the caller.
     */
    public Forum updateDiscussionForum(String assetID, String assetVersion, int forumID, String title, String descripton, String asUserID, long timestamp)
            throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateDiscussionForum(assetID, assetVersion, forumID, title, descripton, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Identifies the post by a long postID and the asset ID and version, and converts the returned
     * Post. The exceptions match those of updateDiscussionForum.
     */
    public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String descripton, String asUserID, long timestamp)
            throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateDiscussionPost(assetID, assetVersion, postID, title, descripton, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Identifies the topic by an int ID and the asset ID and version. The returned Topic is
     * converted before it reaches the caller.
     */
    public Topic updateDiscussionTopic(String assetID, String assetVersion, int topicID, String title, String descripton, String asUserID, long timestamp)
            throws RemoteException, EntitlementException, RAMException, AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateDiscussionTopic(assetID, assetVersion, topicID, title, descripton, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The two include flags choose how much detail the port adds. The int array of IDs goes
     * through unchanged, and the CommunitySO array is converted.
     */
    public CommunitySO[] getCommunities(int[] communityIDs, boolean includeUserInformation, boolean includeRoleInformation) throws RemoteException,
            RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getCommunities(communityIDs, includeUserInformation, includeRoleInformation));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the user ID strings unchanged and converts each returned user record into
     * UserInformation.
     */
    public UserInformation[] getUsers(String[] userIDs) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getUsers(userIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the four name strings to the port in order, and the new RelationshipType comes back
     * converted. Entitlement failures are mapped to their own class.
     */
    public RelationshipType createAssetRelationType(String preferredName, String preferredDisplayName, String reverseName, String reverseDisplayName)
            throws RemoteException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72
                    .copy(ramv72.createAssetRelationType(preferredName, preferredDisplayName, reverseName, reverseDisplayName));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the community relationships to the v72 type before the call and the created
     * AssetTypeSO after it. The configuration string and both flags are forwarded as given.
     */
    public AssetTypeSO createAssetType(String id, String name, String description, String configuration, boolean restricted, boolean isPrivate,
            AssetTypeCommunityRelationshipSO[] communityRelationships) throws RemoteException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72
                    .copy(ramv72
                            .createAssetType(id, name, description, configuration, restricted, isPrivate, Utilitiesv72.copy(communityRelationships)));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The parallel settingNames and settingDescriptions arrays go through unconverted, and nothing
     * here checks their lengths. Only a v72 RAMException is mapped.
     */
    public AssetAttributeSO createAttribute(String id, String attributeName, String description, String attributeType, String configuration,
            boolean isRestrictedAttribute, boolean isSingleSetting, String[] settingNames, String[] settingDescriptions) throws RemoteException,
            RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createAttribute(id, attributeName, description, attributeType, configuration, isRestrictedAttribute,
                    isSingleSetting, settingNames, settingDescriptions));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's String result directly. The schema XMI and both int arrays go through
     * unchanged. Only RAMException and EntitlementException are caught.
     */
    public String createCategorySchema(String id, String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema,
            int systemSharingType) throws RemoteException, ResourceGroupNotFoundException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.createCategorySchema(id, schemaXMI, communityIDs, communityAccessKinds, isSystemCategorySchema, systemSharingType);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the name, the description and the admin user ID array unchanged. The new CommunitySO
     * is converted.
     */
    public CommunitySO createCommunity(String name, String description, String[] adminUIDs) throws RemoteException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createCommunity(name, description, adminUIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Deletes a relationship type by name and maps entitlement failures separately. Nothing is
     * returned.
     */
    public void deleteAssetRelationType(String assetRelationTypeName) throws RemoteException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteAssetRelationType(assetRelationTypeName);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's String array without copying it, so the caller holds the exact array the
     * port created. The force flag is forwarded unchanged.
     */
    public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.deleteAssetTypes(assetTypeURIs, force);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the String array from the port directly. EntitlementException is mapped alongside
     * RAMException.
     */
    public String[] deleteAttributes(String[] attributeURI) throws RemoteException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.deleteAttributes(attributeURI);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Both the int ID array and the int moveAssetsToCommunityID go through unchanged. The int
     * array result is returned without conversion.
     */
    public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.deleteCommunities(communityIDs, moveAssetsToCommunityID);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the schema URIs, their community IDs and the force flag. The String array result
     * comes back without conversion.
     */
    public String[] deleteCategorySchemas(String[] uris, int[] uriCommunityIDs, boolean force) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.deleteCategorySchemas(uris, uriCommunityIDs, force);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * loadSchemaModel is passed to the port as is. The returned schema array is converted into
     * CategorySchemaSO[].
     */
    public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getCategorySchemas(uris, loadSchemaModel));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Like createAssetType, but it also forwards collisionCount as a raw int and identifies the
     * type by URI. The relationships are converted going in and the updated type is converted
     * coming out.
     */
    public AssetTypeSO updateAssetType(String assetTypeURI, String name, String description, String configuration, boolean restricted, boolean isPrivate,
            int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RemoteException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateAssetType(assetTypeURI, name, description, configuration, restricted, isPrivate, collisionCount,
                    Utilitiesv72.copy(communityRelationships)));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The removeNames, addSettingNames and addSettingDescriptions arrays pass through as given.
     * The updated AssetAttributeSO is converted, and entitlement failures are mapped.
     */
    public AssetAttributeSO updateAttribute(String attributeURI, String name, String description, String attributeType, String configuration,
            boolean isSingleSetting, String[] removeNames, String[] addSettingNames, String[] addSettingDescriptions) throws RemoteException,
            EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateAttribute(attributeURI, name, description, attributeType, configuration, isSingleSetting, removeNames,
                    addSettingNames, addSettingDescriptions));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's String directly. The clear flag, both int arrays and the sharing type go
     * through unconverted, and only a v72 RAMException is caught.
     */
    public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs,
            int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws RemoteException,
            ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.updateCategorySchema(uri, newSchemaXMI, clearAllCommunityRelations, newCommunityIDs, communityAccessKind,
                    isSystemCategorySchema, systemSharingType);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the int ID, the name, the description and the admin IDs. The returned CommunitySO
     * is converted.
     */
    public CommunitySO updateCommunity(int communityID, String name, String description, String[] adminUIDs) throws RemoteException,
            EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateCommunity(communityID, name, description, adminUIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the entitlement ID array, testData and roleType unchanged. The new RoleSO is
     * converted, and ResourceGroupNotFoundException is mapped.
     */
    public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType)
            throws RemoteException, ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createRole(inCommunityID, name, description, entitlementIDs, testData, roleType));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the user ID and role ID arrays as given and converts the created UserGroupSO.
     */
    public UserGroupSO createUserGroup(String name, String description, int inCommunityID, String[] userIDs, int[] roleIDs) throws RemoteException,
            ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createUserGroup(name, description, inCommunityID, userIDs, roleIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Both the role ID array sent and the int array returned are primitive, so neither side goes
     * through Utilitiesv72.copy.
     */
    public int[] deleteRoles(int[] roleIDs) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.deleteRoles(roleIDs);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Works the same way as deleteRoles, but for user group IDs: int arrays pass through in both
     * directions.
     */
    public int[] deleteUserGroups(int[] userGroupIDs) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.deleteUserGroups(userGroupIDs);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the RoleSO array for the given community ID and maps
     * ResourceGroupNotFoundException.
     */
    public RoleSO[] getRoles(int inCommunityID) throws RemoteException, ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getRoles(inCommunityID));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Forwards the activity fields, the asset ID and version, the acting user and the timestamp,
     * and converts the returned ActivitySO. Only RAMException and EntitlementException are caught.
     */
    public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion,
            String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72
                    .recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The int emailFormat and subscriptionFrequency codes are forwarded as raw ints. The
     * UserInformation that comes back is converted.
     */
    public UserInformation registerUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency)
            throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.registerUser(userID, name, phone, email, emailFormat, subscriptionFrequency));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Matches createRole, but identifies the role by its int ID. The RoleSO result is converted.
     */
    public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RemoteException,
            ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateRole(roleID, name, description, entitlementIDs, testData, roleType));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The two-dimensional communityRoleIDs array goes to the port as is, together with
     * communityIDs. The updated UserInformation is converted.
     */
    public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs,
            int[][] communityRoleIDs) throws RemoteException, ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateUser(userID, name, phone, email, emailFormat, subscriptionFrequency, communityIDs, communityRoleIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the add and remove lists for users and roles unchanged. The updated UserGroupSO is
     * converted, and only a v72 RAMException is mapped.
     */
    public UserGroupSO updateUserGroup(int userGroupID, String name, String description, String[] addUserIDs, String[] removeUserIDs, int[] addRoleIDs,
            int[] removeRoleIDs) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateUserGroup(userGroupID, name, description, addUserIDs, removeUserIDs, addRoleIDs, removeRoleIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's String array directly. The force flag and the new state name pass
     * through, and only a v72 RAMException is caught.
     */
    public String[] changeAssetState(String assetID, String assetVersion, String newState, boolean force) throws RemoteException, EntitlementException,
            RAMException, AssetNotFoundException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.changeAssetState(assetID, assetVersion, newState, force);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The long activityID selects the record to change, and the other fields mirror
     * recordActivity. The ActivitySO result is converted.
     */
    public ActivitySO updateActivity(long activityID, int activityType, long numberData, String stringData, String longStringData, String assetID,
            String assetVersion, String asUserID, long timestamp) throws RemoteException, EntitlementException, RAMException, AssetNotFoundException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateActivity(activityID, activityType, numberData, stringData, longStringData, assetID, assetVersion,
                    asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The AssetTypeCommunityRelationshipSO is converted into its v72 form before sending. Nothing
     * is returned, and only a v72 RAMException is caught.
     */
    public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType) throws RemoteException,
            ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteCommunityAssetType(Utilitiesv72.copy(communityAssetType));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the relationship argument in the same way as deleteCommunityAssetType and returns
     * nothing.
     */
    public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType) throws RemoteException,
            ResourceGroupNotFoundException, AssetTypeNotFoundException, EntitlementException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.updateCommunityAssetTypes(Utilitiesv72.copy(communityAssetType));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's boolean answer for the given user ID with no conversion.
     */
    public boolean isRepositoryAdministrator(String userID) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.isRepositoryAdministrator(userID);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts in both directions: the CommunityAssetType argument becomes the v72 type, and the
     * port's reply is converted back into CommunityAssetType.
     */
    public CommunityAssetType createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType)
            throws RemoteException, ResourceGroupNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createCommunityAssetType(id, communityAssetTypeName, Utilitiesv72.copy(communityAssetType)));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Takes no arguments and returns nothing, yet it still goes through the logged-out check, so
     * it is refused while the flag is set.
     */
    public void releaseLicenses() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.releaseLicenses();
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The int forum IDs and both include flags pass through, and the Forum array is converted.
     */
    public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getForums(forumIDs, includeTopics, includePosts));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the int post IDs and converts the Post array. postID is an int here, while
     * deleteDiscussionPost takes a long.
     */
    public Post[] getPosts(int[] postIDs) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getPosts(postIDs));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Sends the topic IDs and the includePosts flag, and converts the Topic array that comes back.
     */
    public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getTopics(topicIDs, includePosts));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the String from the port as is. Only a v72 RAMException is mapped.
     */
    public String getUniqueID() throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.getUniqueID();
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Wraps the same query arguments as searchUsers, but converts the port's reply into a
     * UserSearchResultSO instead of an array.
     */
    public UserSearchResultSO searchForUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.searchForUsers(userQuery, searchUnregisteredUsers, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The library ID and version arrays go through unchanged, and the LibrarySO array is
     * converted.
     */
    public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getLibraries(libraryIDs, libraryVersions));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Same argument shape as getLibraries, but the port's reply is converted into
     * LibraryInformationSO[].
     */
    public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs, String[] libraryVersions) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getLibraryInformations(libraryIDs, libraryVersions));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * ByID variants take an AssetIdentification instead of separate ID and version strings. That
     * object is converted to the v72 identification type before every such call, starting here.
     */
    public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.addTagByID(Utilitiesv72.copy(asset), tagLabels, asUserID);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts two arguments, the asset identification and the owners array, before the call.
     * AssetLockedException is mapped here alongside the usual three.
     */
    public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException, AssetLockedException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.changeAssetOwnersByID(Utilitiesv72.copy(asset), Utilitiesv72.copy(newOwners));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetLockedException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's String array unconverted, while the identification argument is converted
     * going in. Four exception types are mapped, including AssetLockedException.
     */
    public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force) throws RemoteException, AssetNotFoundException,
            RAMException, EntitlementException, AssetLockedException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.changeAssetStateByID(Utilitiesv72.copy(asset), newState, force);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetLockedException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The identification is converted, and the subscription name is forwarded as is. Nothing is
     * returned.
     */
    public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.createAssetSubscriptionByID(Utilitiesv72.copy(asset), subscriptionName);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the identification on the way in and the Forum on the way out. creationTimestamp is
     * a raw long.
     */
    public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.createDiscussionForumByID(Utilitiesv72.copy(asset), title, description, asUserID, creationTimestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Passes forumID as an int along with the converted identification. The created Topic is
     * converted.
     */
    public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72
                    .copy(ramv72.createDiscussionTopicByID(Utilitiesv72.copy(asset), title, description, forumID, asUserID, creationTimestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Deletes by a converted AssetIdentification. Three exception types are mapped and nothing is
     * returned.
     */
    public void deleteAssetByID(AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteAssetByID(Utilitiesv72.copy(asset));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the identification and forwards tagLabels as a single unchanged String.
     */
    public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteAssetTagsByID(Utilitiesv72.copy(asset), tagLabels);
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Takes the int forum ID first and the converted identification second, which is the reverse
     * of the asset-first order in most ByID methods.
     */
    public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            ramv72.deleteDiscussionForumByID(forumID, Utilitiesv72.copy(asset));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * The timestamp window and the activity type codes pass raw, and only the identification is
     * converted before the call. The ActivitySO array is converted after it.
     */
    public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp, AssetIdentification asset, int[] activityTypes, String language)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72
                    .copy(ramv72.getActivitiesByID(fromTimeStamp, toTimeStamp, Utilitiesv72.copy(asset), activityTypes, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Carries the same ten positional boolean include flags as getAsset, so they must stay in the
     * port's order. The identification is converted going in and the AssetSO coming out.
     */
    public AssetSO getAssetByID(AssetIdentification asset, boolean includeManifest, boolean includeTags, boolean includeDiscussions, boolean includeRatings,
            boolean includePermissions, boolean includeMetrics, boolean includeEvents, boolean includeArtifactDetails, boolean includeVersions,
            boolean includePolicyResults, String language) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAssetByID(Utilitiesv72.copy(asset), includeManifest, includeTags, includeDiscussions, includeRatings,
                    includePermissions, includeMetrics, includeEvents, includeArtifactDetails, includeVersions, includePolicyResults, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * maxResults and lastRun pass through raw, the identification is converted, and the event
     * array is converted on return.
     */
    public AssetEventSO[] getAssetEventsByID(AssetIdentification asset, int maxResults, long lastRun, String language) throws RemoteException,
            AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAssetEventsByID(Utilitiesv72.copy(asset), maxResults, lastRun, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the whole array of identifications before the call and the permission array after
     * it.
     */
    public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws RemoteException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.getAssetPermissionsByID(Utilitiesv72.copy(assets)));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Mirrors rateAsset, but uses a converted identification. The general RAMException is caught
     * first, followed by the three specific types.
     */
    public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime)
            throws RemoteException, AssetNotFoundException, RAMException, InvalidTextLengthException, InvalidRatingException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.rateAssetByID(Utilitiesv72.copy(asset), feedback, rating, rateAnonymously, asUserID, ratingTime));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Mirrors recordActivity, with the asset ID and version replaced by a converted
     * identification. AssetNotFoundException is mapped here as well.
     */
    public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset,
            String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.recordActivityByID(activityType, numberData, stringData, longStringData, Utilitiesv72.copy(asset), asUserID,
                    timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the identification and the returned TaskSO. Only RAMException and
     * AssetNotFoundException are caught.
     */
    public TaskSO requestAssetAccessByID(AssetIdentification asset, String additionalComments, String language) throws RemoteException,
            AssetNotFoundException, RAMException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.requestAssetAccessByID(Utilitiesv72.copy(asset), additionalComments, language));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the port's boolean directly, with the identification converted going in. Six
     * exception types are mapped, the same set as in shouldSubmitAskReviewOptions.
     */
    public boolean shouldSubmitAskReviewOptionsByID(String newManifest, String assetTypeURI, int communityID, AssetIdentification asset)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException, AssetTypeNotFoundException, ParseException,
            ResourceGroupNotFoundException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return ramv72.shouldSubmitAskReviewOptionsByID(newManifest, assetTypeURI, communityID, Utilitiesv72.copy(asset));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.ParseException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Mirrors updateActivity, with a converted identification in place of the ID and version. The
     * ActivitySO result is converted.
     */
    public ActivitySO updateActivityByID(long activityID, int activityType, long numberData, String stringData, String longStringData,
            AssetIdentification asset, String asUserID, long timestamp) throws RemoteException, AssetNotFoundException, RAMException,
            EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateActivityByID(activityID, activityType, numberData, stringData, longStringData,
                    Utilitiesv72.copy(asset), asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the identification before the call and the updated Forum after it. forumID and
     * timestamp pass raw.
     */
    public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String descripton, String asUserID, long timestamp)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72
                    .copy(ramv72.updateDiscussionForumByID(Utilitiesv72.copy(asset), forumID, title, descripton, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * postID is a long, as in updateDiscussionPost. The identification and the returned Post are
     * both converted.
     */
    public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String descripton, String asUserID, long timestamp)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateDiscussionPostByID(Utilitiesv72.copy(asset), postID, title, descripton, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Converts the identification and the returned Topic. The int topicID and the long timestamp
     * go through unchanged.
     */
    public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String descripton, String asUserID, long timestamp)
            throws RemoteException, AssetNotFoundException, RAMException, EntitlementException {

        if (ramv72 instanceof Stub) {
            Stub pramv70 = (Stub) ramv72;

            Boolean isLoggedOut = (Boolean) pramv70._getProperty("com.ibm.ram.rich.client.isLoggedOut");
            if (isLoggedOut != null && isLoggedOut.booleanValue()) {
                throw new RAMException("The repository connection is currently logged out", true);
            }
        }

        try {
            return Utilitiesv72.copy(ramv72.updateDiscussionTopicByID(Utilitiesv72.copy(asset), topicID, title, descripton, asUserID, timestamp));
        } catch (com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
            throw Utilitiesv72.copy(e);
        } catch (com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
            throw Utilitiesv72.copy(e);
        }
    }

    /**
     * Returns the wrapped port, typed as Object, with no logged-out check, so it works even while
     * the flag is set. Casting the result to Stub reaches the same properties that the check in
     * the other methods reads.
     */
    public Object getStub() {
        return ramv72;
    }

}
