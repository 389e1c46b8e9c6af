/*
 * Runs as an asset policy that, when test() is called, generates DLA output for the policy
 * context's asset, emails a configurable set of recipients and optionally uploads the generated
 * file over FTP. getConfigurationDetails advertises the option keys, and test() reads the same
 * keys back from getParameters() to decide which steps run. Recipients come from the lifecycle's
 * active reviewers, the review board, the asset owners and a free-text address list, all resolved
 * as a lazily cached repository process user. Exceptions caught in test() are logged and set the
 * Result return code to 2 with the exception's localized message; when the code is still 0 at the
 * end, a success message is set instead.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.dla.FTP;
import com.ibm.ram.repository.dla.RAMDiscoveryLibraryAdapter;
import com.ibm.ram.repository.dla.RAMDiscoveryLibraryException;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.mail.Attachment;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.security.IUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * This policy will generate DLA output.
 */
public class DLAGenerationPolicy extends AssetPolicy {

	/**
	 * The exact string test() compares each option value against, so any other value, including
	 * null or "TRUE", counts as off; it is also the default for the three email options.
	 */
	private static final String TRUE = "true"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(DLAGenerationPolicy.class);

	/**
	 * Set once by the constructor and returned unchanged by getPolicyGovernor.
	 */
	private PolicyGovernor governor;
	/**
	 * Cached configuration array, rebuilt only when configDetailsLocale differs from the requested
	 * locale.
	 */
	private ConfigurationDetails[] configDetails;
	private Locale configDetailsLocale;
	/**
	 * Repository process user, filled on first use by getRepositoryUser.
	 */
	private IUser user;

	public static final String POLICY_ID = "DLA_GENERATION_POLICY_ID"; //$NON-NLS-1$
	
	private static final String FTP_HOST = "ftpHost";//$NON-NLS-1$

	/**
	 * One-element label and value arrays, so each multi-value option offers the single value
	 * "true" that test() checks for.
	 */
	private static final String[] SEARCH_LABELS = { "" };//$NON-NLS-1$

	private static final String[] SEARCH_VALUES = { TRUE };

	
	private static final String FTP_YES_NO = "ftpYesNo";//$NON-NLS-1$
	private static final String FTP_USER = "ftpUser";//$NON-NLS-1$
	private static final String FTP_PASSWORD = "ftpPassword";//$NON-NLS-1$
	private static final String FTP_DIRECTORY = "ftpDirectory";//$NON-NLS-1$
	
	private static final String ATTACH_DLA_TO_MAIL = "attachDLAToEmail";//$NON-NLS-1$
	
	private static final String EMAIL_COLLABORATORS = "emailCollaborators"; //$NON-NLS-1$
	private static final String EMAIL_TO = "emailTo"; //$NON-NLS-1$
	
	private static final String EMAIL_MANAGERS = "emailManagers"; //$NON-NLS-1$
	private static final String EMAIL_OWNERS = "emailOwners"; //$NON-NLS-1$
	
	@Override
	public String getID() {
		return POLICY_ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	public DLAGenerationPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_DLAGenerationPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_DLAGenerationPolicy", locale); //$NON-NLS-1$
	}
	
	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Rebuild when nothing is cached or the locale changed, with null treated as its own
		// locale: FRENCH then FRENCH reuses the array, FRENCH then null rebuilds it because the
		// cached locale is not null.
		if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
			configDetailsLocale = locale;
			// Keys here must match the keys test() reads. The three email flags default to "true",
			// while the attach and FTP flags default to "false".
			configDetails = new ConfigurationDetails[] { 
				new MultiValuesConfigurationDetails(EMAIL_COLLABORATORS, CoreMessages.getString("label_DLAGenerationPolicy_emailCollaborators", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailCollaborators", locale), TRUE),   //$NON-NLS-1$//$NON-NLS-2$
				new MultiValuesConfigurationDetails(EMAIL_MANAGERS, CoreMessages.getString("label_DLAGenerationPolicy_emailManagers", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailManagers", locale), TRUE), //$NON-NLS-1$//$NON-NLS-2$
				new MultiValuesConfigurationDetails(EMAIL_OWNERS, CoreMessages.getString("label_DLAGenerationPolicy_emailOwners", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_emailOwners", locale), TRUE), //$NON-NLS-1$//$NON-NLS-2$
				new ConfigurationDetails(EMAIL_TO, CoreMessages.getString("label_DLAGenerationPolicy_emailTo", locale), CoreMessages.getString("desc_DLAGenerationPolicy_emailTo", locale), "", false, false), //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				new MultiValuesConfigurationDetails(ATTACH_DLA_TO_MAIL, CoreMessages.getString("label_DLAGenerationPolicy_attachDLAToMail", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_attachDLAToMail", locale), "false"), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiValuesConfigurationDetails(FTP_YES_NO, CoreMessages.getString("label_DLAGenerationPolicy_ftpYesNo", locale), SEARCH_VALUES, SEARCH_LABELS, 'c', CoreMessages.getString("desc_DLAGenerationPolicy_ftpYesNo", locale), "false"), //$NON-NLS-1$ //$NON-NLS-2$
				new ConfigurationDetails(FTP_HOST, CoreMessages.getString("label_DLAGenerationPolicy_ftpHost", locale), CoreMessages.getString("desc_DLAGenerationPolicy_ftpHost", locale), "", false, false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new ConfigurationDetails(FTP_USER, CoreMessages.getString("label_DLAGenerationPolicy_ftpUser", locale), CoreMessages.getString("desc_DLAGenerationPolicy_ftpUser", locale), "", false, false), //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
				new ConfigurationDetails(FTP_PASSWORD, CoreMessages.getString("label_DLAGenerationPolicy_ftpPassword", locale), CoreMessages.getString("desc_DLAGenerationPolicy_ftpPassword", locale), "", true, false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new ConfigurationDetails(FTP_DIRECTORY, CoreMessages.getString("label_DLAGenerationPolicy_ftpDirectory", locale), CoreMessages.getString("desc_DLAGenerationPolicy_ftpDirectrory", locale), "", false, false)};//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return configDetails;
	}
	
	/**
	 * Collects user ids, user group database ids and raw email addresses into one Recipients
	 * object, adding each group only when its flag is set.
	 */
	private Letter.Recipients getNotifyList(Asset asset, boolean includeCollaborators, boolean includeManagers, boolean includeOwners, String others) {
		Letter.Recipients recipients = new Letter.Recipients();
		
		AssetLifecycleManager manager = new AssetLifecycleManager();
		// Lifecycle queries below are made as the repository process user rather than as whoever
		// triggered the policy.
		User pojoUser = RestUtils
				.getUser(getRepositoryUser(), RestUtils.getServerBaseURL());
		
		//Collaborators
		if(includeCollaborators) {
			// Collaborators come only from the active state history; when there is none, no
			// collaborators are added.
			StateHistory stateHistory = manager.getActiveStateHistory(asset, pojoUser);
			if (stateHistory != null) {
				// Each reviewer is either a user, added by identifier, or a user group, added by
				// numeric id; reviewers with neither are skipped.
				for (Reviewer reviewer : stateHistory.getStateConfiguration().getReviewers()){
					if (reviewer.getUser()!=null) {
						String uid = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
						recipients.getUids().add(uid);
					} else if (reviewer.getUserGroup()!=null) {
						// parseInt throws NumberFormatException on a non-numeric group identifier;
						// it propagates out to test(), whose Throwable catch records return code
						// 2.
						int ugid = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()));
						recipients.getUserGroupDbIds().add(ugid);
					}
				}
			}
		}
		
		//Review board members
		if(includeManagers) {
			// Review board entries are resolved the same way as collaborators: users by
			// identifier, groups by parsed integer id.
			for (Authorization reviewer : manager.getLifecycle(asset, pojoUser).getReviewBoardMembers()){
				if (reviewer.getUser()!=null) {
					String uid = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
					recipients.getUids().add(uid);
				} else if (reviewer.getUserGroup()!=null) {
					int ugid = Integer.parseInt(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()));
					recipients.getUserGroupDbIds().add(ugid);
				}
			}
		}
		
		//Asset owners
		if(includeOwners) {
			// Every owner link is added as a user id; owners have no group branch.
			for (Link<User> ownerLink : asset.getOwners()) {
				String uid = JAXBLinksUtil.getUserIdentifier(ownerLink.getHref());
				recipients.getUids().add(uid);
			}
		}
		
		//Custom email addresses
		if(!UtilitiesCommon.isEmptyString(others)) {
             // The outer catch handles a string that cannot be parsed at all, in which case no
             // custom address is added; the inner catch drops only the single address that fails
             // validation.
             try {
				for (InternetAddress addr : InternetAddress.parse(others)) {
					try {
					 addr.validate();
					 recipients.getCustomAddresses().add(addr.getAddress());
					} catch (AddressException e) {
						logger.error(e.getMessage(), e);
					}
				 }     
			} catch (AddressException e) {
				logger.error(e.getMessage(), e);
			}
		}

		return recipients;
	}

	
	/**
	 * Does nothing when recipients is empty, so the DLA file is then neither read nor attached; a
	 * RAMMailException from sending reaches the caller.
	 */
	private void sendMail(Asset asset, Letter.Recipients recipients, RAMDiscoveryLibraryAdapter.FileInfo fileInfo, boolean uploadDLA) throws RAMMailException {
		
		if(!recipients.isEmpty()) {
			
			String title = JAXButil.toString(asset.getTitle());
			
			StoredMessage subject = new StoredMessage(CoreMessages.class); 
			// Subject is filled with the asset title and version.
			subject.addMessage("email.dlageneration.subject", new Object[] {title, asset.getId().getVersion()}); //$NON-NLS-1$
			
			StoredMessage body = new StoredMessage(CoreMessages.class);
			// The FTP body variant adds a link built from the host and directory parameters,
			// chosen by the upload flag even when the upload later fails.
			if(uploadDLA) {
				body.addMessage("email.dlageneration.ftp.body", new Object[] {MailUtilities.createAssetDetailsLink(asset), createFtpServerLink()}); //$NON-NLS-1$
			} else {
				body.addMessage("email.dlageneration.body", new Object[] {MailUtilities.createAssetDetailsLink(asset)}); //$NON-NLS-1$
			}
			
			Attachment[] attachments = null;
			// An attachment is built only when a file is present; a null fileInfo, as test()
			// passes when attaching is off, sends the letter without one.
			if(fileInfo != null && fileInfo.getFile() != null) {
				String filename = fileInfo.getFileName();
				byte[] content = getBytes(fileInfo.getFile());
				String mimeType = "application/x-any"; //$NON-NLS-1$
				Attachment attachment = new Attachment(content, mimeType,filename);
				attachments = new Attachment[] {attachment};
			}
			
			Letter letter = new Letter(recipients, subject, body, null, attachments);
	
			PostOffice.send(letter);
		}
	}
	
	/**
	 * Joins host and directory with exactly one slash: host "h" with "dla" or "/dla" gives
	 * "h/dla", and a blank or whitespace-only directory gives "h". The anchor text shows only the
	 * host.
	 */
	private String createFtpServerLink() {
		String server = (String) getParameters().get(FTP_HOST);
		String directory = (String) getParameters().get(FTP_DIRECTORY);
		String path = server;
		if(!UtilitiesCommon.isEmptyStringTrimmed(directory)) {
			if(directory.startsWith("/")) { //$NON-NLS-1$
				path = path+directory;
			} else {
				path = path+"/"+directory; //$NON-NLS-1$
			}
		}
		
		StringBuffer htmlLink = new StringBuffer("<a href=\"ftp://");  //$NON-NLS-1$
		htmlLink.append(path);
		htmlLink.append("\">"); //$NON-NLS-1$
		htmlLink.append(server);
		htmlLink.append("</a>"); //$NON-NLS-1$
		return htmlLink.toString();
		 
	}

	/**
	 * Sizes the array from the file length cast to int, then fills it. Any error is logged rather
	 * than thrown, and the array allocated so far, or null if allocation was not reached, is
	 * returned.
	 */
	private byte[] getBytes(File dlafile) {
		InputStream is = null;
		byte[] bytes = null;
		try {
			is = new FileInputStream(dlafile); 
		    long length = dlafile.length();
		
		    // You cannot create an array using a long type:
		    // it needs to be an int type.
	
		    // create the byte array to hold the data
		    bytes = new byte[(int)length];
		
		    // read in the bytes if all were not read
		    int offset = 0;
		    int numRead = 0;
		    // read may return fewer bytes than requested, so the loop continues until the array is
		    // full or read returns -1 at end of stream.
		    while (offset < bytes.length
		           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		        offset += numRead;
		    }

		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		} finally {
			// Close the input stream
			if(is != null) {
				try {
					is.close();
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	    
	    // Return the byte array. Assumes all bytes were read.
	    return bytes;
	}

	@Override
	public Result test() {

		Result result = new Result();

		String ftpHost = (String) getParameters().get(FTP_HOST);
		String ftpUser = (String) getParameters().get(FTP_USER);
		// Each flag is true only for the exact value "true"; the string options may be null when
		// unset.
		boolean ftpDLA = TRUE.equals(getParameters().get(FTP_YES_NO));
		String ftpPassword = (String) getParameters().get(FTP_PASSWORD);
		String ftpDir = (String) getParameters().get(FTP_DIRECTORY);
	    boolean attachDLA = TRUE.equals(getParameters().get(ATTACH_DLA_TO_MAIL));
		boolean shouldEmailcollaborators = TRUE.equals(getParameters().get(EMAIL_COLLABORATORS));
		boolean shouldEmailManagers = TRUE.equals(getParameters().get(EMAIL_MANAGERS));
		boolean shouldEmailOwners = TRUE.equals(getParameters().get(EMAIL_OWNERS));
		String emailTo = (String) getParameters().get(EMAIL_TO);

		try {

			Asset asset = getPolicyContext().getAsset();
			
			// Recipients are resolved before generation, so a lookup failure here skips
			// generation, mail and upload.
			Letter.Recipients recipients = getNotifyList(asset, shouldEmailcollaborators, shouldEmailManagers, shouldEmailOwners, emailTo);

			// Generate DLA and attach
			RAMDiscoveryLibraryAdapter dla = new RAMDiscoveryLibraryAdapter();

			// Loads the asset as the repository process user, using the GUID and version from the
			// policy context's asset.
			IAsset assetObj = AssetManager.getInstance().getAsset(getRepositoryUser(), asset.getId().getGUID(), asset.getId().getVersion(), false);

			IAssetInformation[] artifactList = new IAssetInformation[] {assetObj};
			
			// Produces a temporary file that is deleted only after both mail and upload have been
			// attempted.
			RAMDiscoveryLibraryAdapter.FileInfo fileInfo = dla.generateDLAOutput(artifactList);

			// Mail and upload have separate try blocks so a mail failure does not prevent the
			// upload. If both fail, the upload's message overwrites the mail's message.
			try {
				if(attachDLA) {
					sendMail(asset, recipients, fileInfo, ftpDLA);	
				} else {
					sendMail(asset, recipients, null, ftpDLA);	
				}
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				result.setReturnCode(2);
				result.setMessage(t.getLocalizedMessage());
			}
			
			
			// Upload to FTP server
			try {
				if(ftpDLA) {
					FTP ftp = new FTP();
					// Uploads the generated file under its generated name, using the configured
					// host, user, password and directory.
					ftp.doFtp(fileInfo.getFileName(), fileInfo.getFile(), ftpHost, ftpUser, ftpPassword, ftpDir);
				}
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				result.setReturnCode(2);
				result.setMessage(t.getLocalizedMessage());
			}
			
			//Tidy up the temporarily generated DLA xml file
			fileInfo.getFile().delete();
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Asset lookup failed, so no DLA file exists and the rest of the steps are skipped.
			logger.error(e.getMessage(), e);
			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
		} catch (RAMDiscoveryLibraryException e) {
			// Generation failed before a file was produced, so mail, upload and deletion are all
			// skipped.
			logger.error(e.getMessage(), e);
			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			result.setReturnCode(2);
			result.setMessage(t.getLocalizedMessage());
		}

		// The success message is set only when no step changed the return code.
		if (result.getReturnCode() == 0) {
			result.setMessage("DLA Generation Policy ran successfully.");
		} 

		return result;
	}
	
    /**
     * Looks up the repository process user on first call and returns the cached instance
     * afterwards.
     */
    private IUser getRepositoryUser() {
    	if(user == null) {
    		user =com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
    	}
    	return user;
	}
}
