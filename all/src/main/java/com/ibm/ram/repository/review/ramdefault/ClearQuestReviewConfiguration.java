/*
 * Holds the settings for a review driven by a ClearQuest defect record: the problem-tracking
 * repository id, entity name, field maps, approved and rejected state names, restriction maps,
 * backend id and URL, a message, the next state and pending notify requests. The package-private
 * map constructor restores these from keyed attributes, and contributeToSerializeMap writes them
 * back under the same keys, so the two must be changed together. The collection getters lazily
 * create empty maps, arrays or request objects, so callers and serialization receive those as
 * non-null values. The repository connection configuration is not stored in the map; it is fetched
 * from the admin service by id when requested.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ClearQuestConfig;
import com.ibm.ram.problems.admin.EntityTracker;
import com.ibm.ram.problems.admin.EntityTrackerImpl;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.problems.cq.CQNotifyRequests;
import com.ibm.ram.problems.util.ProblemsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A configuration for a ClearQuest (defect) driven review
 */
@SuppressWarnings("unchecked")
public class ClearQuestReviewConfiguration extends ReviewConfiguration implements ClearQuestConfig, EntityTracker {

	/*
	 * Fields
	 */
	private int fDefectRepoConfigId = -1;
	private String fEntityName;
	private Map fFieldsMap;
	private Map fAdditionalFields;
	private String fApprovedStateName;
	private String fRejectedStateName;
	private String[] fAdditionalFieldNames;
	private Map fUserGroupStateRestricted;
	private Map fPolicyStateRestricted;
	private String fBackendId;
	private String fBackendURL;
	private int fMessageType = 0;
	private String fMessage;
	/**
	 * Defaults to "Pending"; exposed through getState and persisted under KEY_NEXT_STATE.
	 */
	private String fNextState = "Pending";
	private CQNotifyRequests fCQNotifyRequests;
	/**
	 * Caches the last configuration fetched in getDefectRepoConfig; it is refreshed only while the
	 * repository id is not -1.
	 */
	private ProblemTrackingRepoConfig fDefectRepoConfig;

	/*
	 * Keys
	 */
	static private final String KEY_ENTITY_NAME = "KEY_ENTITY_NAME"; //$NON-NLS-1$
	static private final String KEY_ADDITIONAL_FIELDS = "KEY_ADDITIONAL_FIELDS"; //$NON-NLS-1$
	static private final String KEY_ADDITIONAL_FIELD_NAMES = "KEY_ADDITIONAL_FIELD_NAMES"; //$NON-NLS-1$
	static private final String KEY_FIELDS_MAP_KEY = "KEY_FIELDS_MAP_KEY"; //$NON-NLS-1$
	static private final String KEY_APPROVED_STATE = "KEY_APPROVED_STATE"; //$NON-NLS-1$
	static private final String KEY_REJECTED_STATE = "KEY_REJECTED_STATE"; //$NON-NLS-1$
	/**
	 * The persisted key is the string value, which differs from the constant's name; renaming the
	 * value would stop stored maps from being read back.
	 */
	static private final String KEY_PROBLEM_TRACKING_REPO_ID = "KEY_PROBLEM_TRACKING_REPO"; //$NON-NLS-1$
	static private final String KEY_USER_GROUP_STATE_RESTRICTED = "KEY_USER_GROUP_STATE_RESTRICTED"; //$NON-NLS-1$
	static private final String KEY_POLICY_STATE_RESTRICTED = "KEY_POLICY_STATE_RESTRICTED";//$NON-NLS-1$
	static private final String KEY_MESSAGE = "KEY_MESSAGE";//$NON-NLS-1$
	static private final String KEY_NEXT_STATE = "KEY_NEXT_STATE";//$NON-NLS-1$
	/**
	 * The backend keys are taken from EntityTrackerImpl, so this configuration stores backend data
	 * under the same keys that class uses.
	 */
	static private String BACKEND_ID_KEY = EntityTrackerImpl.BACKEND_ID_KEY;
	static private String BACKEND_URL_KEY = EntityTrackerImpl.BACKEND_URL_KEY;
	static private String BACKEND_TYPE_KEY = EntityTrackerImpl.BACKEND_TYPE_KEY;
	static private final String KEY_MESSAGE_TYPE = "KEY_MESSAGE_TYPE";//$NON-NLS-1$

	/**
	 * These older keys are only read by the map constructor, never written.
	 */
	static private final String KEY_BACKEND_ID_7_0_0 = "KEY_BACKEND_ID";//$NON-NLS-1$
	static private final String KEY_BACKEND_URL_7_0_0 = "KEY_BACKEND_URL";//$NON-NLS-1$

	// CQ Integration info, the defects that need to be notified
	static private final String KEY_FAILED_CQ_NOTIFY_REQUESTS = "FAILED_CQ_NOTIFY_REQUESTS";//$NON-NLS-1$

	/**
	 * Constructor
	 */
	public ClearQuestReviewConfiguration() {
		// Only this constructor sets the default name; the map constructor leaves the name to the
		// superclass.
		setName("ClearQuest driven review"); 
	}

	/**
	 * Constructor with keyed in map from serialization.
	 * 
	 * @param attributes keyed in arguments
	 */
	ClearQuestReviewConfiguration(Map attributes) {
		super(attributes);
		if (attributes.containsKey(KEY_PROBLEM_TRACKING_REPO_ID)) {
			// The value must be an Integer; any other type fails the cast, and a null value fails
			// on intValue().
			Integer id = (Integer) attributes.get(KEY_PROBLEM_TRACKING_REPO_ID);
			fDefectRepoConfigId = id.intValue();
		}
		// Unlike the other keys, a null entity name is skipped and the value is converted with
		// toString() rather than cast.
		if (attributes.containsKey(KEY_ENTITY_NAME) && attributes.get(KEY_ENTITY_NAME) != null) {
			String entityName = attributes.get(KEY_ENTITY_NAME).toString();
			setEntityName(entityName);
		}
		if (attributes.containsKey(KEY_ADDITIONAL_FIELDS)) {
			Map additialFields = (Map) attributes.get(KEY_ADDITIONAL_FIELDS);
			fAdditionalFields = additialFields;
		}
		if (attributes.containsKey(KEY_ADDITIONAL_FIELD_NAMES)) {
			String[] additialFieldNames = (String[]) attributes.get(KEY_ADDITIONAL_FIELD_NAMES);
			fAdditionalFieldNames = additialFieldNames;
		}
		if (attributes.containsKey(KEY_USER_GROUP_STATE_RESTRICTED)) {
			fUserGroupStateRestricted = (Map) attributes.get(KEY_USER_GROUP_STATE_RESTRICTED);
		}
		if (attributes.containsKey(KEY_POLICY_STATE_RESTRICTED)) {
			fPolicyStateRestricted = (Map) attributes.get(KEY_POLICY_STATE_RESTRICTED);
		}
		
		if (attributes.containsKey(KEY_FIELDS_MAP_KEY)) {
			Map fieldsMap = (Map) attributes.get(KEY_FIELDS_MAP_KEY);
			fFieldsMap = fieldsMap;
		}
		if (attributes.containsKey(KEY_APPROVED_STATE)) {
			String approvedStateName = (String) attributes.get(KEY_APPROVED_STATE);
			fApprovedStateName = approvedStateName;
		}
		if (attributes.containsKey(KEY_REJECTED_STATE)) {
			String rejectedStateName = (String) attributes.get(KEY_REJECTED_STATE);
			fRejectedStateName = rejectedStateName;
		}
		if (attributes.containsKey(KEY_MESSAGE)) {
			String message = (String) attributes.get(KEY_MESSAGE);
			fMessage = message;
		}
		if (attributes.containsKey(KEY_MESSAGE_TYPE)) {
			Integer messageType = (Integer) attributes.get(KEY_MESSAGE_TYPE);
			// Auto-unboxing means a stored null here throws a NullPointerException.
			fMessageType = messageType;
		}
		if (attributes.containsKey(KEY_NEXT_STATE)) {
			String nextState = (String) attributes.get(KEY_NEXT_STATE);
			fNextState = nextState;
		}
		if (attributes.containsKey(KEY_FAILED_CQ_NOTIFY_REQUESTS)) {
			String requestsAsXML = (String) attributes.get(KEY_FAILED_CQ_NOTIFY_REQUESTS);
			// The requests are persisted as an XML string and decoded into a fresh
			// CQNotifyRequests, mirroring encodeToXML in contributeToSerializeMap.
			fCQNotifyRequests = (CQNotifyRequests) ProblemsUtil.decodeXML(requestsAsXML, new CQNotifyRequests());
		}

		if (attributes.containsKey(BACKEND_ID_KEY)) {
			String backendId = (String) attributes.get(BACKEND_ID_KEY);
			fBackendId = backendId;
		}
		if (attributes.containsKey(BACKEND_URL_KEY)) {
			String backendURL = (String) attributes.get(BACKEND_URL_KEY);
			fBackendURL = backendURL;
		}

		// 7.0.0 style backwards compatibility, KEY_BACKEND_ID_7_0_0&KEY_BACKEND_URL_7_0_0
		if (attributes.containsKey(KEY_BACKEND_ID_7_0_0)) {
			// These checks run after the current backend keys, so when a map holds both forms the
			// older values win.
			String backendId = (String) attributes.get(KEY_BACKEND_ID_7_0_0);
			fBackendId = backendId;
		}
		if (attributes.containsKey(KEY_BACKEND_URL_7_0_0)) {
			String backendURL = (String) attributes.get(KEY_BACKEND_URL_7_0_0);
			fBackendURL = backendURL;
		}
	}

	@Override
	public void addAdditionalFieldNames(String[] newNames) {
		// getAdditionalFieldNames never returns null, because it derives names from the field map
		// when none are set, so the copy below is safe on a fresh object. Example: old {"a","b"}
		// plus new {"c"} gives {"a","b","c"}; duplicates are not removed.
		String[] oldNames = getAdditionalFieldNames();
		String[] newNamesList = new String[oldNames.length + newNames.length];
		System.arraycopy(oldNames, 0, newNamesList, 0, oldNames.length);
		System.arraycopy(newNames, 0, newNamesList, oldNames.length, newNames.length);
		setAdditionalFieldNames(newNamesList);

	}
	
	/**
	 * @return the integer id of the defect repository (defect tracking).
	 */
	@Override
	public int getDefectRepoId() {
		// -1 means no repository has been assigned.
		return fDefectRepoConfigId;
	}

	/**
	 * Sets the integer id that references the defect repository (defect tracking) that this review
	 * configuration will use
	 * 
	 * @param repositoryConfigId
	 */
	public void setDefectRepoId(int repositoryConfigId) {
		fDefectRepoConfigId = repositoryConfigId;
	}

	/**
	 * @return the entity name
	 */
	@Override
	public String getEntityName() {
		return fEntityName;
	}

	/**
	 * Sets the entity name 
	 * 
	 * @param entityName
	 */
	public void setEntityName(String entityName) {
		fEntityName = entityName;
	}

	/**
	 * @return the additional fields (field names vs. field values) for this defect.
	 */
	@Override
	public Map getAdditionalFields() {
		// Created on first use so callers can add entries to the returned map directly; changes to
		// it change this configuration.
		if (fAdditionalFields == null) {
			fAdditionalFields = new HashMap();
		}
		return fAdditionalFields;
	}

	/**
	 * @return the additional fields names for entity
	 */
	@Override
	public String[] getAdditionalFieldNames() {
		// Derived once from the additional-field keys and cached, so later additions to the map
		// are not reflected until the array is replaced. Example: a map {x=1, y=2} yields a
		// two-element array in the map's iteration order.
		if(fAdditionalFieldNames == null) {
			Set keys = getAdditionalFields().keySet();
			fAdditionalFieldNames = new String[keys.size()];
			int i = 0;
			for(Iterator iter = keys.iterator(); iter.hasNext();) {
				fAdditionalFieldNames[i++] = (String) iter.next();
			}
			
		}
		return fAdditionalFieldNames;
	}
	
	/**
	 * Sets the additional field names for a defect.
	 * 
	 * @param additionalFieldNames
	 */
	public void setAdditionalFieldNames(String[] additionalFieldNames) {
		fAdditionalFieldNames = additionalFieldNames;
	}

	/**
	 * Fetch the defect repository connection configuration.
	 * 
	 * @return <code>ProblemTrackingRepoConfig</code> or <code>null</code>
	 * @throws ProblemException
	 */
	@Override
	public ProblemTrackingRepoConfig getDefectRepoConfig() throws ProblemException {
		// Each call with a valid id creates a new admin service and re-fetches the configuration;
		// with id -1 the previously cached value, initially null, is returned.
		if (getDefectRepoId() != -1) {
			ProblemTrackingAdminService adminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
			fDefectRepoConfig = adminService.fetchProblemTrackingRepoConfigById(getDefectRepoId());
		}
		return fDefectRepoConfig;
	}

	/**
	 * @return the fields values - map of field names and values
	 */
	@Override
	public Map getFieldsMap() {
		// Lazily created, like the other maps, so serialization always stores a map here.
		if(fFieldsMap == null) {
			fFieldsMap = new HashMap();
		}
		return fFieldsMap;
	}

	/*
	 * Adds this configuration's values to the serialization map.
	 */
	@Override
	protected void contributeToSerializeMap(HashMap map) {
		super.contributeToSerializeMap(map);
		// Every key written here must match a key the map constructor reads, or the value is lost
		// on the next load.
		map.put(KEY_PROBLEM_TRACKING_REPO_ID, new Integer(getDefectRepoId()));
		map.put(KEY_ENTITY_NAME, getEntityName());
		map.put(KEY_ADDITIONAL_FIELDS, getAdditionalFields());
		map.put(KEY_ADDITIONAL_FIELD_NAMES, getAdditionalFieldNames());
		// These getters create empty maps when unset, so the restored object gets empty maps
		// rather than nulls.
		map.put(KEY_USER_GROUP_STATE_RESTRICTED, getUserGroupStateRestricted());
		map.put(KEY_POLICY_STATE_RESTRICTED, getPolicyStateRestricted());
		map.put(KEY_FIELDS_MAP_KEY, getFieldsMap());
		map.put(KEY_APPROVED_STATE, getApprovedStateName());
		map.put(KEY_REJECTED_STATE, getRejectedStateName());
		map.put(BACKEND_ID_KEY, getBackendId());
		map.put(BACKEND_URL_KEY, getBackendURL());
		// The backend type is written for readers of the map but not read back, since
		// getBackendType returns a constant.
		map.put(BACKEND_TYPE_KEY, getBackendType());
		map.put(KEY_MESSAGE_TYPE, new Integer(getMessageType()));
		map.put(KEY_MESSAGE, getMessage());
		// The next state is stored under KEY_NEXT_STATE even though it is read through getState.
		map.put(KEY_NEXT_STATE, getState());
		// getCQNotifyRequests creates an empty request set if none exists, so the encoder never
		// receives null.
		map.put(KEY_FAILED_CQ_NOTIFY_REQUESTS, ProblemsUtil.encodeToXML(getCQNotifyRequests()));
	}

	/*
	 * Clear additional fields and field names for the review configuration
	 * (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ClearQuestConfig#clearAdditionalFields()
	 */
	@Override
	public void clearAdditionalFields() {
		getAdditionalFields().clear();
		// An empty array rather than null stops getAdditionalFieldNames from rebuilding the names
		// from the map.
		setAdditionalFieldNames(new String[0]);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ClearQuestConfig#getApprovedStateName()
	 */
	public String getApprovedStateName() {
		return fApprovedStateName;
	}

	/**
	 * Returns a live, lazily created map; callers that modify it change the state this
	 * configuration serializes.
	 */
	public Map getUserGroupStateRestricted() {
		if(fUserGroupStateRestricted == null) {
			fUserGroupStateRestricted = new HashMap();
		}
		return fUserGroupStateRestricted;
	}

	/**
	 * Same lazy creation as getUserGroupStateRestricted, stored under KEY_POLICY_STATE_RESTRICTED.
	 */
	public Map getPolicyStateRestricted() {
		if(fPolicyStateRestricted == null) {
			fPolicyStateRestricted = new HashMap();
		}
		return fPolicyStateRestricted;
	}

	/**
	 * Set the approved state name.
	 * 
	 * @param approvedStateName
	 */
	public void setApprovedStateName(String approvedStateName) {
		fApprovedStateName = approvedStateName;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ClearQuestConfig#getRejectedStateName()
	 */
	public String getRejectedStateName() {
		return fRejectedStateName;
	}

	/**
	 * Set the rejected state name.
	 * 
	 * @param rejectedStateName
	 */
	public void setRejectedStateName(String rejectedStateName) {
		fRejectedStateName = rejectedStateName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.problems.admin.EntityTracker#getBackendId()
	 */
	@Override
	public String getBackendId() {
		return fBackendId;
	}

	/**
	 * Set the backend id.
	 * 
	 * @param backendId
	 */
	public void setBackendId(String backendId) {
		fBackendId = backendId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.problems.admin.EntityTracker#getBackendURL()
	 */
	@Override
	public String getBackendURL() {
		return fBackendURL;
	}

	/**
	 * Set the backend URL 
	 * 
	 * @param backendURL
	 */
	public void setBackendURL(String backendURL) {
		fBackendURL = backendURL;
	}

	/**
	 * @return the message - there is no message if returns null.
	 */
	public String getMessage() {
		return fMessage;
	}

	/**
	 * Set the message.
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		fMessage = message;
	}

	/**
	 * @return the message type
	 */
	public int getMessageType() {
		return fMessageType;
	}

	/**
	 * Set the message type.
	 * 
	 * @param messageType
	 */
	public void setMessageType(int messageType) {
		fMessageType = messageType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.problems.admin.EntityTracker#getState()
	 */
	public String getState() {
		// Returns the next-state value that setNextState assigns, defaulting to "Pending".
		return fNextState;
	}

	/**
	 * Set the next state.
	 * 
	 * @param nextState
	 */
	public void setNextState(String nextState) {
		fNextState = nextState;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.EntityTracker#getBackendType()
	 */
	@Override
	public String getBackendType() {
		// The type does not depend on any field, so every instance reports the ClearQuest
		// connection type.
		return ProblemSDOConstants.ConnectionType.ClearQuest.toString();
	}

	/**
	 * Created on first access so the constructor's decoded value or an empty request set is always
	 * available to callers and serialization.
	 */
	public CQNotifyRequests getCQNotifyRequests() {
		if(fCQNotifyRequests == null) {
			fCQNotifyRequests = new CQNotifyRequests();
		}
		return fCQNotifyRequests;
	}

	public void setCQNotifyRequests(CQNotifyRequests notifyRequests) {
		fCQNotifyRequests = notifyRequests;
	}

	@Override
	public String toString() {
		// Renders the result of serialize() as XML, so the text reflects whatever that map
		// contains at the time of the call.
		return Utilities.encodeToXML(serialize());
	}
}
