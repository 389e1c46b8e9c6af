package com.ibm.ram.repository.audit;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base for activities about a single asset. It adds asset identity, a details link and default
 * no-op notification hooks that subclasses override.
 */
public abstract class AbstractAssetActivity extends AbstractActivity implements IAssetActivity {

	protected String serverPath;
	
	protected String guid;
	
	protected String version;
	
	protected int dbid;

	protected boolean submissionAsset;

	protected ManagementStyle style;

	protected String storageURI;
	
	protected StoredMessage emailSubject;
	
	protected StoredMessage emailBody;
	
	protected Map<Locale, String> emailBodyLocale = new HashMap<Locale, String>();
	protected Map<Locale, String> emailSubjectLocale = new HashMap<Locale, String>();

	protected String feedDetails;
	
	
	public AbstractAssetActivity(IRepositoryAccess.MetricsQueryResult activityData) {
		
		super(activityData);
		
		
		this.dbid = activityData.getAssetID();
		// When the asset was set, a negative id marks a submission asset. For example, a dbid of
		// -5 gives submissionAsset true.
		if (activityData.wasSet()) {
			submissionAsset = dbid < 0;
			targetName = activityData.getAssetName();
		
		}
		else {
			submissionAsset = false;
			// The placeholder name uses the locale captured at construction, not the locale of a
			// later caller.
			targetName = CoreMessages.getString("AbstractAssetActivity.assetnotset", DEFAULT_LOCALE);
		}
		this.guid = activityData.getAssetGUID();
		
		this.version = activityData.getAssetVersion();
		this.style = activityData.getAssetStyle();
		this.storageURI = activityData.getAssetStorageURI();
		// Each instance reads the server path from configuration. It becomes the prefix of the
		// details link.
		serverPath = ConfigurationManager.getInstance(). getProperty("ram.serverPath"); 
		
	}

	/**
	 * The link is built once from serverPath and then cached. Calling setServerPath after the
	 * first getLink does not change the link. A link set through setLink is never rebuilt.
	 */
	public String getLink() {
		if (this.link == null) {
			StringBuilder linkBuff = new StringBuilder(serverPath);
			CoreUtilities.createAssetDetailsLink(guid, version, submissionAsset, linkBuff);
			setLink(linkBuff.toString());
		}
		return link;
	}

	public int getAssetDBID() {
		return dbid;
	}

	public String getAssetGuid() {
		return guid;
	}

	public String getAssetVersion() {
		return version;

	}

	public boolean isSubmissionAsset() {
		return submissionAsset;
	}
	
	/**
	 * The asset name is the target name that the constructor filled in.
	 */
	public String getAssetName() {
		return getTarget();
	}
	
	
	public void setAssetGuid(String guid) {
		this.guid = guid;
		
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getServerPath() {
		return serverPath;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	
	
	public void setAssetVersion(String version) {
		this.version = version;
	}



	public ManagementStyle getAssetStyle() {
		return style;
	}

	/**
	 * This method should be implemented by AbstractAssetActivity subclasses
	 * when required.
	 */
	public StoredMessage getEmailBody() {
		// Return null because this method should be implemented only by subclasses, and should be
		// overridden there 
		return null;
	}
	/**
	 * This method should be implemented by AbstractAssetActivity subclasses
	 * when required.
	 * 
	 * @param user the user receiving the e-mail
	 * @return message body
	 */
	public String getEmailBodyString(IUser user) {
		// Return null because this method should be implemented only by subclasses, and should be
		// overridden there 
		return null;
	}

	
	/**
	 * This method should be implemented by AbstractAssetActivity subclasses
	 * when required.
	 */
	public StoredMessage getEmailSubject() {
		// Return null because this method should be implemented only by subclasses, and should be
		// overridden there 
		return null;
	}
	
	/** 
	 * This method should be implemented by AbstractAssetActivity subclasses 
	 * when required.
	 * 
	 * @param user the user receiving the e-mail 
	 * @return message subject 
	 **/
	public String getEmailSubjectString(IUser user) {
		// Return null because this method should be implemented only by subclasses, and should be
		// overridden there 
		return null;
	}
	
	
	/**
	 * This method should be implemented by AbstractAssetActivity subclasses
	 * when required.
	 */
	public boolean shouldSendEmailOnActivity() {
		// Return false for all activity subclasses that do NOT implement this method
		return false;
	}

	
	/**
	 * This method should be implemented by AbstractAssetActivity subclasses
	 * when required (must return a String for those that should send SMS messages).
	 */
	public String getSMSMessage(Locale locale) {
		// Return null for all activity subclasses that do NOT implement this method
		return null;
	}
	
	
	/**
	 * Activities that merge several events into one override this together with makeComposite.
	 */
	public boolean isComposite() {
		// Return false for all activity subclasses that do NOT implement this method
		return false;
	
	}

	public void makeComposite(List activities) {
		// Do nothing for all activity subclasses that do NOT implement this method
	}
	
	
	/**
	 * This method should be implemented by AbstractAssetActivity subclasses
	 * when required (must return a String for those that provide feed details).
	 */
	public String getMyFeedDetails(IUser user) {
		// Return null for all activity subclasses that do NOT implement this method
		return null;
	}

	
	/**
	 * The base returns 0. Subclasses that group feed events override it.
	 */
	public long getTimeForFeedEventsToBeGrouped() {
		return 0;
	}
	


	/**
	 * Overrides the false default from AbstractActivity.
	 */
	public boolean isAssetActivity() {
		return true;
	}

}
