package com.ibm.ram.repository.audit;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.security.IUser;

import java.util.List;
import java.util.Locale;

/**
 * An activity on an asset: which asset, and the mail, text message and feed entry that tell of
 * it.
 */
public interface IAssetActivity extends IActivity {

	int getAssetDBID();

	String getAssetGuid();

	String getAssetVersion();

	boolean isSubmissionAsset();

	String getAssetName();

	void setAssetGuid(String guid);

	void setLink(String link);

	String getServerPath();

	void setServerPath(String serverPath);

	void setAssetVersion(String version);

	ManagementStyle getAssetStyle();

	StoredMessage getEmailBody();

	String getEmailBodyString(IUser user);

	StoredMessage getEmailSubject();

	String getEmailSubjectString(IUser user);

	/**
	 * @return true if subscribers are to be told of the activity by mail
	 */
	boolean shouldSendEmailOnActivity();

	String getSMSMessage(Locale locale);

	/**
	 * @return true if the activity stands for a group of activities
	 */
	boolean isComposite();

	/**
	 * Makes the activity stand for the given group of activities.
	 */
	void makeComposite(List activities);

	/**
	 * @return the details of the activity shown in the user's feed, as HTML
	 */
	String getMyFeedDetails(IUser user);

	/**
	 * @return the time within which activities of the same kind on an asset are grouped in the
	 * feed, in milliseconds
	 */
	long getTimeForFeedEventsToBeGrouped();
}
