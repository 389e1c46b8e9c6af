/*
 * Checks the connection settings, then files a change request or a service request for the
 * policy's asset through a web service proxy, and records the returned ticket ID and an HTML link
 * back on the asset. test reads the configured parameters and rejects an empty URL, username or
 * password. It then expands the description and summary templates against the asset, normalizes
 * the endpoint URL and picks a path from requestType. Both create methods follow the same order:
 * skip if the asset already carries the ID attribute; otherwise look the ticket up on the service
 * by a GUID-plus-version key and create one only if none exists; then write the attributes and
 * save the asset through the session.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.ccmdb.ws.PMCOMSRKeyType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCI_CIType;
import com.ibm.ram.ccmdb.ws.RAMPMCOMSR_PMCOMSRType;
import com.ibm.ram.ccmdb.ws.RAMSR_SRType;
import com.ibm.ram.ccmdb.ws.SRKeyType;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.ccmdb.CCMDBManager;
import com.ibm.ram.repository.ccmdb.CCMDBServiceProxy;
import com.ibm.ram.repository.ccmdb.ISimpleTypeCreationFactory;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.security.IUser;

import java.util.Locale;

import org.apache.log4j.Logger;

public class ServiceRequestPolicy extends AssetPolicy {
	/**
	 * Attribute names written on the asset. The ID attributes also mark that a ticket already
	 * exists, so renaming them sends assets that were already processed back to the service
	 * lookup.
	 */
	private static final String SERVICE_REQUEST_LINK = "Service Request Link";
	private static final String SERVICE_REQUEST_ID = "Service Request ID";
	private static final String CHANGE_LINK = "Change Request Link";
	private static final String CHANGE_ID = "Change Request ID";

	private static final Logger logger = Logger.getLogger(ServiceRequestPolicy.class);
	
	private static final String SERVICE_REQUEST_POLICY = "SERVICE_REQUEST_POLICY"; //$NON-NLS-1$

	private static final String BASE_URL = "baseUrl"; //$NON-NLS-1$
	private static final String USER_NAME = "username"; //$NON-NLS-1$
	private static final String PASSWORD = "password"; //$NON-NLS-1$
	private static final String REPORTED_BY = "reportedBy"; //$NON-NLS-1$
	/**
	 * Default templates for the description and summary fields; test expands the $(...)
	 * placeholders for each asset before anything is sent.
	 */
	private static final String MESSAGE = "Deploy $(ram.asset.name) [$(ram.asset.version)]"; //$NON-NLS-1$
	private static final String LONG_MESSAGE = "Request initiated by Rational Asset Manager to deploy $(ram.asset.name) [$(ram.asset.version)] - $(ram.asset.url)"; //$NON-NLS-1$
	/**
	 * Sent as the external system name next to the GUID,version ticket key on every request that
	 * is created.
	 */
	private static final String EXTERNAL_SYSTEM = "RATIONALASSETMANAGER"; //$NON-NLS-1$
	private static final String REQUEST_TYPE_PARAMETER = "requestType"; //$NON-NLS-1$
	private static final String SERVICE_REQUEST_TYPE = "serviceRequest"; //$NON-NLS-1$
	private static final String PROCESS_REQUEST_TYPE = "processRequest"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String SUMMARY = "summary"; //$NON-NLS-1$
	/**
	 * The order must match the label array built in getConfigurationDetails, because values and
	 * labels pair by index.
	 */
	private static String[] requestTypeValues = {PROCESS_REQUEST_TYPE, SERVICE_REQUEST_TYPE
			};

	private PolicyGovernor governor;

	

	/**
	 * Cached configuration descriptors and the locale they were built for; getConfigurationDetails
	 * rebuilds both together when the locale changes.
	 */
	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;

	public ServiceRequestPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}
	
	@Override
	public String getID() {
		return SERVICE_REQUEST_POLICY;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_ServiceRequestPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
    	return CoreMessages.getString("desc_ServiceRequestPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Rebuild when nothing is cached or the requested locale differs, with two nulls counting
		// as equal. A second call with the same locale returns the cached array, while a switch
		// from a locale to null rebuilds it.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;
			// Only the password entry passes true for both flags. The description and summary
			// entries take MESSAGE and LONG_MESSAGE as their fourth argument, and the request type
			// select box gets processRequest as its last argument.
			configDetails = new ConfigurationDetails[] {
			new ConfigurationDetails(BASE_URL,
							CoreMessages.getString("label_ServiceRequestPolicy_baseUrl", locale), //$NON-NLS-1$
							CoreMessages.getString("desc_ServiceRequestPolicy_baseUrl", locale), false, false), //$NON-NLS-1$
					new ConfigurationDetails(USER_NAME,
							CoreMessages.getString("label_ServiceRequestPolicy_username", locale), //$NON-NLS-1$
							CoreMessages.getString("desc_ServiceRequestPolicy_username", locale), false, false), //$NON-NLS-1$
					new ConfigurationDetails(PASSWORD,
							CoreMessages.getString("label_ServiceRequestPolicy_password", locale), //$NON-NLS-1$
							CoreMessages.getString("desc_ServiceRequestPolicy_password", locale), true, true), //$NON-NLS-1$
	        new ConfigurationDetails(REPORTED_BY,
	                CoreMessages.getString("label_ServiceRequestPolicy_reportedBy", locale), //$NON-NLS-1$
	                CoreMessages.getString("desc_ServiceRequestPolicy_reportedBy", locale), false, false), //$NON-NLS-1$
					new SelectBoxConfigurationDetails(REQUEST_TYPE_PARAMETER,
							CoreMessages.getString("label_ServiceRequestPolicy_requestType", locale), //$NON-NLS-1$
							requestTypeValues, new String[] {
								CoreMessages.getString("value_processRequestLabel_ServiceRequestPolicy_requestType", locale), //$NON-NLS-1$
								CoreMessages.getString("value_serviceRequestLabel_ServiceRequestPolicy_requestType", locale) //$NON-NLS-1$
							}, CoreMessages.getString("desc_ServiceRequestPolicy_requestType", locale), //$NON-NLS-1$
							PROCESS_REQUEST_TYPE), 
					new ConfigurationDetails(DESCRIPTION,
							CoreMessages.getString("label_ServiceRequestPolicy_description", locale), //$NON-NLS-1$
							CoreMessages.getString("desc_ServiceRequestPolicy_description", locale), MESSAGE, false), //$NON-NLS-1$
					new ConfigurationDetails(SUMMARY,
							CoreMessages.getString("label_ServiceRequestPolicy_summary", locale), //$NON-NLS-1$
							CoreMessages.getString("desc_ServiceRequestPolicy_summary", locale), LONG_MESSAGE, true) }; //$NON-NLS-1$
		}
		return configDetails;
	}

	@Override
	public Result test() {
		Result result = new Result();
		// All parameters are cast to String; reportedBy, requestType, description and summary are
		// not checked here.
		String baseUrl = (String) getParameters().get(BASE_URL);
		String username = (String) getParameters().get(USER_NAME);
		String password = (String) getParameters().get(PASSWORD);
		String reportedBy = (String) getParameters().get(REPORTED_BY);
		String requestType = (String) getParameters().get(REQUEST_TYPE_PARAMETER);
		String description = (String) getParameters().get(DESCRIPTION);
		String summary = (String) getParameters().get(SUMMARY);

		// The checks run in order and only the first failure is reported, with return code 2.
		if (UtilitiesCommon.isEmptyString(baseUrl))
		{
			result.setMessage("Url cannot be empty."); //$NON-NLS-1$
			result.setReturnCode(2);
		}
		else if (UtilitiesCommon.isEmptyString(username))
		{
			result.setMessage("Username cannot be empty"); //$NON-NLS-1$
			result.setReturnCode(2);
		}
		else if (UtilitiesCommon.isEmptyString(password))
		{
			result.setMessage("Password cannot be empty"); //$NON-NLS-1$
			result.setReturnCode(2);
		}
		else
		{
			try {
				IAsset asset = getIAsset();
				// A null description or summary makes these constructors throw, and the catch
				// below reports that as return code 2.
				StringBuilder descriptionSB = new StringBuilder(description);
				StringBuilder summarySB = new StringBuilder(summary);
				// Placeholders are expanded in place inside the builders, so the create methods
				// receive text that is already resolved.
				MailUtilities.resolveParameterizedMessage(asset, null, descriptionSB);
				MailUtilities.resolveParameterizedMessage(asset, null, summarySB);
				String url = baseUrl;
				// Append the service path unless the URL already ends with it, so a base B becomes
				// B/meaweb/services; getBaseUrl later strips it back to B for the ticket links.
				if (!url.endsWith("meaweb/services")) //$NON-NLS-1$
					url = new StringBuilder(url).append("/meaweb/services").toString(); //$NON-NLS-1$
				// Any other value, null included, takes the service request path.
				if (PROCESS_REQUEST_TYPE.equals(requestType))
					createChangeRequest(result, url, username, password, reportedBy, descriptionSB, summarySB);
				else
					createServiceRequest(result, url, username, password, reportedBy, descriptionSB, summarySB);
			}
			catch (Throwable t)
			{
				// Every Throwable is caught here, so validation and service failures alike end as
				// return code 2. An exception with an empty message falls back to toString, which
				// at least names its class.
				String message = t.getMessage();
				if (UtilitiesCommon.isEmptyString(message))
					message = t.toString();
				logger.error(message, t);
				result.setReturnCode(2);
				result.setMessage(message);
			}
		}
		return result;
	}

	/**
	 * Creates a change request for the current asset unless one is already known, sets the result
	 * message and saves the asset when attributes are written. When the proxy is null nothing
	 * happens and the message stays unset.
	 */
	private void createChangeRequest(Result result, String url
			, String username, String password, String reportedBy
			, StringBuilder descriptionSB, StringBuilder summarySB) throws Exception {
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		RAMSession ramSession = getPolicyContext().getRAMSession();
		CCMDBServiceProxy service = CCMDBManager.getInstance().getCCMDBServiceProxy(url, username, password);
		if (service != null)
		{			
			// A present ID attribute means the asset already records a ticket, so the service is
			// not asked again.
			AssetAttribute assetAttribute = ramAsset.getAssetAttribute(CHANGE_ID);
			if (assetAttribute==null)
			{
				String assetId = getAssetID();
				// The lookup uses the same GUID,version key that is stored below as the external
				// ticket ID. A ticket created earlier whose attributes were never saved is
				// therefore found and reused rather than created twice.
				RAMPMCOMSR_PMCOMSRType pmcomsrType = service.getChangeRequest(assetId);
				if (pmcomsrType==null)
				{
					RAMPMCOMSR_PMCOMSRType changeType = new RAMPMCOMSR_PMCOMSRType();
					ISimpleTypeCreationFactory factory = service.getSimpleTypeCreationFactory();
					String deployMessage = descriptionSB.toString();
					String longDescription = summarySB.toString();
					changeType.setDESCRIPTION(factory.createMXStringType(deployMessage));
					changeType.setEXTERNALSYSTEM_TICKETID(factory.createMXStringType(assetId));
					changeType.setEXTERNALSYSTEM(factory.createMXStringType(EXTERNAL_SYSTEM));
					if (!UtilitiesCommon.isEmptyString(reportedBy))
						changeType.setREPORTEDBY(factory.createMXStringType(reportedBy));
					if (!UtilitiesCommon.isEmptyString(longDescription))
						changeType.setDESCRIPTION_LONGDESCRIPTION(factory.createMXStringType(longDescription));
					// Only the change path sets this type value; the service request path has no
					// counterpart.
					changeType.setPMCOMTYPE(factory.createMXStringType("Change")); //$NON-NLS-1$
					// The ticket is linked to a configuration item only when the service finds one
					// for this asset key; otherwise CINUM stays unset.
					RAMAUTHCI_CIType ciType = service.getCIBySourceToken(assetId);
					if (ciType!=null)
						changeType.setCINUM(ciType.getCINUM());
					PMCOMSRKeyType change = service.createChangeRequest(changeType);
					if (logger.isDebugEnabled())
						logger.debug(new StringBuilder("Created Change Request : ").append(change.getTICKETID().get_value()).toString()); //$NON-NLS-1$
					
					// The attributes must be set before ramSession.put, which saves the asset with
					// the new ID and link.
					updateAssetAttribute(ramAsset, CHANGE_ID, String.valueOf(change.getTICKETID().get_value()));
					updateAssetAttribute(ramAsset, CHANGE_LINK, getChangeUrl(url, change.getTICKETID().get_value()));					
					result.setMessage(new StringBuilder("Created Change Request : ").append(change.getTICKETID().get_value()).toString()); //$NON-NLS-1$
					ramSession.put(ramAsset, new RAMStatusMonitor());
				}
				else
				{
					// A ticket that already exists on the service is adopted: its ID and link are
					// written to the asset, so later runs stop at the attribute check.
					updateAssetAttribute(ramAsset, CHANGE_ID, String.valueOf(pmcomsrType.getTICKETID().get_value()));
					updateAssetAttribute(ramAsset, CHANGE_LINK, getChangeUrl(url, pmcomsrType.getTICKETID().get_value()));	
					result.setMessage("Change Request has already been created."); //$NON-NLS-1$
					ramSession.put(ramAsset, new RAMStatusMonitor());
				}				
			}
			else
			{
				result.setMessage("Change Request has already been created."); //$NON-NLS-1$
			}			
		}
	}		

	/**
	 * Builds the key shared by the lookup, the external ticket ID and the configuration item
	 * search. For example, GUID "abc" at version "1.0" gives "abc,1.0".
	 */
	private String getAssetID() {
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		StringBuilder id = new StringBuilder(ramAsset.getIdentification().getGUID());
		id.append(","); //$NON-NLS-1$
		id.append(ramAsset.getIdentification().getVersion());
		return id.toString();
	}
	
	/**
	 * Mirrors createChangeRequest for service requests: the same attribute check, lookup by
	 * GUID,version, optional reporter, long description and configuration item, then the save; it
	 * sets no type value.
	 */
	private void createServiceRequest(Result result, String url
			, String username, String password, String reportedBy
			, StringBuilder descriptionSB, StringBuilder summarySB) throws Exception {
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		RAMSession ramSession = getPolicyContext().getRAMSession();
		CCMDBServiceProxy service = CCMDBManager.getInstance().getCCMDBServiceProxy(url, username, password);
		if (service != null)
		{			
			AssetAttribute assetAttribute = ramAsset.getAssetAttribute(SERVICE_REQUEST_ID);
			if (assetAttribute==null)
			{
				String assetId = getAssetID();
				RAMSR_SRType srType = service.getServiceRequest(assetId);
				if (srType==null)
				{
					RAMSR_SRType changeType = new RAMSR_SRType();
					ISimpleTypeCreationFactory factory = service.getSimpleTypeCreationFactory();
					String deployMessage = descriptionSB.toString();
					String longDescription = summarySB.toString();
					changeType.setDESCRIPTION(factory.createMXStringType(deployMessage));
					changeType.setEXTERNALSYSTEM_TICKETID(factory.createMXStringType(assetId));
					changeType.setEXTERNALSYSTEM(factory.createMXStringType(EXTERNAL_SYSTEM));
					if (!UtilitiesCommon.isEmptyString(reportedBy))
						changeType.setREPORTEDBY(factory.createMXStringType(reportedBy));
					if (!UtilitiesCommon.isEmptyString(longDescription))
						changeType.setDESCRIPTION_LONGDESCRIPTION(factory.createMXStringType(longDescription));
					RAMAUTHCI_CIType ciType = service.getCIBySourceToken(assetId);
					if (ciType!=null)
						changeType.setCINUM(ciType.getCINUM());
					SRKeyType change = service.createServiceRequest(changeType);
					if (logger.isDebugEnabled())
						logger.debug(new StringBuilder("Service Request created : ").append(change.getTICKETID().get_value()).toString()); //$NON-NLS-1$
					
					updateAssetAttribute(ramAsset, SERVICE_REQUEST_ID, String.valueOf(change.getTICKETID().get_value()));
					updateAssetAttribute(ramAsset, SERVICE_REQUEST_LINK, getServiceUrl(url, change.getTICKETID().get_value()));					
					result.setMessage(new StringBuilder("Created Service Request : ").append(change.getTICKETID().get_value()).toString()); //$NON-NLS-1$
					ramSession.put(ramAsset, new RAMStatusMonitor());
				}
				else
				{
					updateAssetAttribute(ramAsset, SERVICE_REQUEST_ID, String.valueOf(srType.getTICKETID().get_value()));
					updateAssetAttribute(ramAsset, SERVICE_REQUEST_LINK, getServiceUrl(url, srType.getTICKETID().get_value()));	
					result.setMessage("Service Request has already been created."); //$NON-NLS-1$
					ramSession.put(ramAsset, new RAMStatusMonitor());
				}				
			}
			else
			{
				result.setMessage("Service Request has already been created."); //$NON-NLS-1$
			}			
		}
	}

	/**
	 * Wraps one name and a single value in an attribute and hands it to the asset as a one-element
	 * array.
	 */
	private void updateAssetAttribute(RAMAsset ramAsset, String name,
			String value) {
		AssetAttribute assetAttr = new AssetAttribute();
		assetAttr.setName(name);
		assetAttr.setValues(new String[] {value});
		ramAsset.setAssetAttributes(new AssetAttribute[] { assetAttr});
	}

	/**
	 * Returns an HTML anchor that opens, in a new window, the service request whose TICKETID
	 * equals ticketId. For example, ticket 1001 puts value=sr and TICKETID='1001' into the query.
	 */
	private String getServiceUrl(String url, String ticketId ) {
		StringBuilder builder = new StringBuilder();
		builder.append("<a href=\""); //$NON-NLS-1$
		builder.append(getBaseUrl(url));
		builder.append("/maximo/ui/login.jsp?event=loadapp&value=sr&additionalevent=sqlwhere&additionaleventvalue=(TICKETID='"); //$NON-NLS-1$
		builder.append(ticketId);
		builder.append("')"); //$NON-NLS-1$		
		builder.append("\" target='_blank'>Link to Service Request</a>"); //$NON-NLS-1$
		return builder.toString();
	}
	
	/**
	 * Cuts the URL at the last /meaweb/services to get the server root, and returns null when that
	 * path is absent.
	 */
	private String getBaseUrl(String url)
	{
		int index = url.lastIndexOf("/meaweb/services"); //$NON-NLS-1$
		if (index!=-1)
			return url.substring(0, index);
		return null;
	}

	/**
	 * Builds the same anchor as getServiceUrl, but for the pmcomsr application and change
	 * requests.
	 */
	private String getChangeUrl(String url, String changeId) {
		StringBuilder builder = new StringBuilder();
		builder.append("<a href=\""); //$NON-NLS-1$
		builder.append(getBaseUrl(url));
		builder.append("/maximo/ui/login.jsp?event=loadapp&value=pmcomsr&additionalevent=sqlwhere&additionaleventvalue=(TICKETID='"); //$NON-NLS-1$
		builder.append(changeId);
		builder.append("')"); //$NON-NLS-1$		
		builder.append("\" target='_blank'>Link to Change Request</a>"); //$NON-NLS-1$
		return builder.toString();
	}
	
	/**
	 * Loads the repository asset for the policy asset's GUID and version as the
	 * ram.repositoryprocess user; test uses it only to expand the templates. The declared
	 * exception propagates to the catch in test.
	 */
	protected IAsset getIAsset() throws IRepositoryAccess.AssetNotFoundException {
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		String assetId  = ramAsset.getIdentification().getGUID();
		String assetVersion  = ramAsset.getIdentification().getVersion();
		AssetManager assetManager = AssetManager.getInstance();
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		IAsset asset = assetManager.getAsset(user, assetId, assetVersion, false);
		return asset;
	}
}
