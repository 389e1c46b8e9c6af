package com.ibm.ram.repository.mail;

import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This is basically a static class. All interaction to an SMTP server goes
 * through here.
 */
public class PostOffice {

	static private final Logger LOGGER = Logger.getLogger(PostOffice.class);

	/**
	 * The JavaMail property used to store the SMTP server name.
	 * @see #SMTP_SERVER_TIMEOUT
	 * @see #SMTP_SERVER_CONNECTION_TIMEOUT_KEY
	 */
	public static final String SMTP_SERVER_KEY = "mail.smtp.host";
	
	/**
	 * The JavaMail property used to store the SMTP server timeout (in milliseconds).
	 * @see #SMTP_SERVER_KEY
	 * @see #SMTP_SERVER_CONNECTION_TIMEOUT
	 */
	public static final String SMTP_SERVER_TIMEOUT_KEY = "mail.smtp.timeout";

	/**
	 * The timeout (in milliseconds) used for SMTP communication.
	 * @see #SMTP_SERVER_TIMEOUT_KEY
	 * @see #SMTP_SERVER_CONNECTION_TIMEOUT
	 */
	public static final String SMTP_SERVER_TIMEOUT = "120000";

	/**
	 * The JavaMail property used to store the SMTP connection timeout (in milliseconds).
	 * @see #SMTP_SERVER_CONNECTION_TIMEOUT
	 * @see #SMTP_SERVER_TIMEOUT_KEY
	 */
	public static final String SMTP_SERVER_CONNECTION_TIMEOUT_KEY = "mail.smtp.connectiontimeout";

	/**
	 * The connection timeout (in milliseconds) used for SMTP communication.
	 * @see #SMTP_SERVER_CONNECTION_TIMEOUT_KEY
	 * @see #SMTP_SERVER_TIMEOUT
	 */
	public static final String SMTP_SERVER_CONNECTION_TIMEOUT = "120000";

	public static final int ASSET_DETAIL_VALUES = 20;

	/**
	 * This method creates the HTML mailto: link that indicates this user. If the
	 * user has no email address, a placeholder address is used. The output will
	 * be appended to the given buffer
	 * 
	 * @param user The user to process
	 * @param buffer The buffer to store the results. We pass this in so that the
	 *            caller can reuse it if they choose.
	 */
	public static void appendUserAsHTML(final IUserInformation user, final StringBuffer buffer) {
		String email = user.getEmail();
		// If there is no email address, then use a placeholder address.
		buffer.append("<a href=\"mailto:"); //$NON-NLS-1$
		if(!UtilitiesCommon.isEmptyString(email)){
			buffer.append(escapeHTML(email));
		} else{
			buffer.append("unknown@unknown"); //$NON-NLS-1$
		}
		buffer.append("\">"); //$NON-NLS-1$
		buffer.append(escapeHTML(user.getName()));
		buffer.append("</a>"); //$NON-NLS-1$
	}

	/**
	 * Escapes the five HTML-significant characters so the value fits both inside the href
	 * attribute and as link text. Null stays null. Example: x"y&z becomes x&quot;y&amp;z.
	 */
	private static String escapeHTML(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The session is null until initialize succeeds, and is set back to null when no server is
	 * configured.
	 */
	static private Session session = null;

	static private String smtpServer;

	private static boolean smtpMissingLogged = false;

	/**
	 * Creates the mail session for the configured SMTP server. If the SMTP host
	 * is not configured, then SMTPServerConfigurationException is thrown.
	 * 
	 * @throws SMTPServerConfigurationException
	 */
	static private void initialize() throws SMTPServerConfigurationException {
		// System.getProperties() is the JVM-wide property set, so the host and both timeouts are
		// set for the whole JVM, not only for this session. Both timeouts are 120000 ms, two
		// minutes.
		final Properties props = System.getProperties();

		final String newServer = ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.server.smtp");
		if(smtpServer != newServer) {
			smtpServer = newServer;
			// Resetting the flag lets a changed configuration log the missing-server error once
			// more.
			smtpMissingLogged = false;
		}
		if(!UtilitiesCommon.isEmptyString(smtpServer)){
			// have both the timeout and connection timeout the same.
			props.put(SMTP_SERVER_KEY, smtpServer);
			props.put(SMTP_SERVER_TIMEOUT_KEY, SMTP_SERVER_TIMEOUT);
			props.put(SMTP_SERVER_CONNECTION_TIMEOUT_KEY, SMTP_SERVER_CONNECTION_TIMEOUT);

			// getInstance builds a new Session on every call, unlike the shared default instance,
			// so a changed host takes effect.
			session = Session.getInstance(props);
		} else{
			if(!smtpMissingLogged){
				LOGGER.error("The mail server for this repository has not been configured."); //$NON-NLS-1$
				smtpMissingLogged = true;
			}
			// With no server the session is cleared and the caller gets
			// SMTPServerConfigurationException. deliverMail relies on this throw before it touches
			// session.
			session = null;
			throw new SMTPServerConfigurationException(CoreMessages.getString("errorMessage.missing.smtp.server"));
		}
	}

	/**
	 * Queue a letter for delivery. Nothing is queued if there are no recipients
	 * or no SMTP server is configured.
	 * 
	 * @param letter - The letter representing the email properties
	 * @throws RAMMailException
	 */
	public static void send(final Letter letter) throws RAMMailException{
		if((letter == null)
				|| ((letter.getRecipients() == null || letter.getRecipients().isEmpty())
						&& (letter.getCcRecipients() == null || letter.getCcRecipients().isEmpty()) && (letter.getBccRecipients() == null || letter.getBccRecipients()
						.isEmpty()))){
			// nothing to send.
			return;
		}
		
		// Reload every time the configured SMTP server
		final String smtpServer = ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.server.smtp");
		if(smtpServer == null || smtpServer.length() == 0){
			// The flag is shared with initialize, so the error is logged at most once until
			// initialize sees a different setting.
			if(!smtpMissingLogged){
				LOGGER.error("The mail server for this repository has not been configured."); //$NON-NLS-1$
				smtpMissingLogged = true;
			}
			// Without a server the letter is discarded, not queued for later.
			return;
		}
		
		IRepositoryAccess.Job job = JobQueueManager.getManager().createEmptyJob(POST_OFFICE_JOB_CAGTEGORY);
		try {
			// The long data is attached before queueJob so that deliverMail can deserialize it
			// from the job.
			job.setLongData(new Utilities.EncodeWriterRunnable(Thread.currentThread().getName(),
					letter.getSerializableMap()));
			//long data should now be set in queued job. Send job will be triggered
			job.queueJob();
			
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("Job for POSTOFFICE queued. Send mail job will be triggered after that");
			}
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			LOGGER.error("Error storing mailbox job", e);
			throw new RAMMailException("Error sending email",e);
		} catch (IRepositoryAccess.JobNotFoundException e) {
			LOGGER.error("Error storing mailbox job", e);
			throw new RAMMailException("Error sending email",e);
		}
		
	}

	/**
	 * This limit applies to the usable addresses of one batch in deliverUIDMail, summed over all
	 * locales.
	 */
	public static final int MAX_EMAIL_RECIPIENT_SIZE = 100;
	
	/**
	 * Both sides use this value: send queues jobs in this category and deliverMail ignores jobs of
	 * any other.
	 */
	public static final String POST_OFFICE_JOB_CAGTEGORY = "com.ibm.ram.postoffice";
	
	public static int deliverMail(IRepositoryAccess.Job job, int sentMessages) throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.JobNotFoundException, SMTPServerConfigurationException, SMTPServerDownException{
		// Jobs of another category are left alone and the count passes through unchanged.
		if (job == null || !POST_OFFICE_JOB_CAGTEGORY.equals(job.getCategory()))
			return sentMessages;
		
		//reload if SMTP config changes
		if (session == null || smtpServer == null || !smtpServer.equals(ConfigurationManager.getInstance().getProperty("com.ibm.ram.mail.server.smtp")))
			initialize();
		
		// JavaMail debug output follows the log4j debug level, checked on every job, so a level
		// change takes effect without a restart.
		if (LOGGER.isDebugEnabled()){							
		    LOGGER.debug("javax.mail debug mode turn on");
		    session.setDebug(true);
		}			
		else if (session.getDebug()){
			LOGGER.info("javax.mail debug mode turn off");
			session.setDebug(false);
		}
		
		
		Letter letter = null;
		try {
			SerializationHelper serializationHelper = new SerializationHelper(IRepositoryAccess.FACTORY.getInstance().readLongStringData(job.getLongData()));
			letter = new Letter((Map) serializationHelper.deserialize());
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("POSTOFFICE job contains following long data:");
				try {
					// The raw data is read a second time only for logging. A failure here is
					// logged and delivery continues.
					String longData = IRepositoryAccess.FACTORY.getInstance().readLongStringData(job.getLongData());
					LOGGER.debug(longData);
				} catch (Exception e) {
					// Should not happen...but no need to interrupt process if
					// unable to log RAW XML data
					LOGGER.error("Exception occur while getting long data, process will go on", e);
				} 
			}
			
		} catch (IOException e) {
			LOGGER.error("Unable to deserialize queued email message", e); //$NON-NLS-1$
			// We will assume that this cached message cannot be reconstructed
			letter = null;
		} catch (ParserConfigurationException e) {
			LOGGER.error("Unable to deserialize queued email message", e); //$NON-NLS-1$
			// We will assume that this cached message cannot be reconstructed
			letter = null;
		} catch (SAXException e) {
			LOGGER.error("Unable to deserialize queued email message", e); //$NON-NLS-1$
			// We will assume that this cached message cannot be reconstructed
			letter = null;
		}
		
		// When the stored letter cannot be read, nothing is sent, no exception is thrown and the
		// count is returned unchanged.
		if (letter != null) {
			/*
			 * This map allow us to keep track of the messages we have created,
			 * so the message for each locale is only built once per letter.
			 */
			Map<Locale, Message> localeMessageMap = new HashMap<Locale, Message>();
			// Each type is resolved and sent separately, so a user listed under both TO and CC
			// receives two messages. The locale map is shared, so each locale's message is built
			// only once across all three types.
			Set<String> toRecipientUids = getRecipientUIDs(letter.getRecipients());
			Set<String> ccRecipientUids = getRecipientUIDs(letter.getCcRecipients());
			Set<String> bccRecipientUids = getRecipientUIDs(letter.getBccRecipients());
			
			if (!toRecipientUids.isEmpty())
				sentMessages += deliverUIDMail(letter, toRecipientUids, Message.RecipientType.TO, localeMessageMap, job);
			if (!ccRecipientUids.isEmpty())
				sentMessages += deliverUIDMail(letter, ccRecipientUids, Message.RecipientType.CC, localeMessageMap, job);
			if (!bccRecipientUids.isEmpty())
				sentMessages += deliverUIDMail(letter, bccRecipientUids, Message.RecipientType.BCC, localeMessageMap, job);
			
			// For email addresses not associated with RAM users, we will send
			// the
			// message in the default locale of the repository
			if ((!letter.getRecipients().getCustomAddresses().isEmpty()) || (!letter.getCcRecipients().getCustomAddresses().isEmpty())
					|| (!letter.getBccRecipients().getCustomAddresses().isEmpty())) {
				// so we don't have to create this message repeatedly.
				try {
					// Custom addresses belong to no user, so they get the JVM default locale and a
					// single unbatched send covering TO, CC and BCC together. The message may
					// already exist from a user with that locale.
					if (!localeMessageMap.containsKey(Locale.getDefault()))
						localeMessageMap.put(Locale.getDefault(), createMessage(letter, Locale.getDefault()));
					Address[] toAddresses = getCustomAddresses(letter.getRecipients());
					Address[] ccAddresses = getCustomAddresses(letter.getCcRecipients());
					Address[] bccAddresses = getCustomAddresses(letter.getBccRecipients());
					
					if (toAddresses.length > 0 || ccAddresses.length > 0 || bccAddresses.length > 0) {
						deliverMail(letter, toAddresses, ccAddresses, bccAddresses, localeMessageMap.get(Locale.getDefault()));
						final JobStatus js = RepositoryStatus.getInstance().getJob("status_mailman");
						js.setCurrentStatus(String.valueOf(++sentMessages));
					}
				} catch (SMTPServerDownException e) {
					// Rethrown so a server outage stops the job rather than being only logged like
					// the message-building failures below.
					throw e;
				} catch (RAMMailException e) {
					LOGGER.error("Unable to create email message for default locale", e);
				} catch (MessagingException e) {
					LOGGER.error("Unable to create email message for default locale", e);
				}
			}
		}
		
		return sentMessages;
	}
	
	/**
	 * Retrieve recipient UIDs for a general recipient type
	 * @param recipients
	 * @return recipient uids
	 */
	private static Set<String> getRecipientUIDs(Letter.Recipients recipients) {
		// The TreeSet merges users named directly and through groups, so each user appears once,
		// in sorted UID order.
		Set<String> recipientUids = new TreeSet<String>(recipients.getUids());
		
		for (Integer groupId : recipients.getUserGroupDbIds()) {
			ClosableIterator<IRepositoryAccess.UserQueryResult> usersIter = null;
			try {
				usersIter = IRepositoryAccess.FACTORY.getInstance().getUsersForUserGroup(groupId, -1);
				for (IRepositoryAccess.UserQueryResult uqr : usersIter) {
					recipientUids.add(uqr.getUserId());
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("User: " + uqr.getLoginID() + ", Email: " + uqr.getEMail() + " is added in to recipients");
					}
				}
			} finally {
				// The iterator is closed in finally so the query is released even when reading a
				// user fails.
				if (usersIter != null)
					usersIter.close();
			}
		}
		
		return recipientUids;
	}
	
	/**
	 * Retrieve the address list of custom email addresses for a given recipient type
	 * @param recipients
	 * @return address list
	 */
	private static Address[] getCustomAddresses(Letter.Recipients recipients) {
		List<Address> addresses = new ArrayList<Address>();
		
		for (String emailAddress : recipients.getCustomAddresses()) {
			try {
				// Blank entries are ignored. Strict parsing rejects malformed addresses, which are
				// logged and skipped so one bad entry does not block the others.
				if (!UtilitiesCommon.isEmptyStringTrimmed(emailAddress))
					addresses.add(new InternetAddress(emailAddress, true));
			} catch (MessagingException e) {
				LOGGER.warn("Unable to send mail to address: " + emailAddress);
			} 
		}
		
		return addresses.toArray(new Address[addresses.size()]);
	}
	
		
	/**
	 * Sends the letter to the given users, grouped by the locale of each user
	 * and in batches of at most MAX_EMAIL_RECIPIENT_SIZE recipients.
	 * 
	 * @return the number of sent messages
	 * @throws SMTPServerDownException 
	 * @throws JobCollisionDetectedException 
	 * @throws JobNotFoundException 
	 */
	private static int deliverUIDMail(Letter letter, 
			Set<String> recipientUIDs, 
			Message.RecipientType recipientType, 
			Map<Locale, Message> localeMessageMap, 
			IRepositoryAccess.Job job) 
					throws SMTPServerDownException, IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException {			

		int sentMessages = 0;		
		Map<Locale, List<Address>> recipientMap = new HashMap<Locale, List<Address>>();		
		final com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		
		int recipientCount = 0;
		
		for (String uid :recipientUIDs) {
			IUserUpdate userInfo = securityManager.getUserUpdate(uid);
			if (userInfo == null)
				continue;

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("User information" + " uid: " + uid
						+ " loginid: " + userInfo.getLoginid()
						+ " email: " + userInfo.getEmail());
			}
			
			// Don't send repository user any email
			if(uid.equals("ram.repositoryprocess") || userInfo.isRepositoryUser())
				continue;
			
			Locale locale = PreferenceManager.getLocale(userInfo);
			// If building fails, the locale stays absent from the map. Each later user with that
			// locale retries the build, and no batch is sent for a locale without a message.
			if (!localeMessageMap.containsKey(locale)) {
				try {
					localeMessageMap.put(locale, createMessage(letter, locale));
				} catch (MessagingException e) {
					LOGGER.error("Error creating email message", e);
				} catch (RAMMailException e) {
					LOGGER.error("Error creating email message", e);
				}
			}
			
			List<Address> addressList = recipientMap.get(locale);
			if (addressList == null) {
				addressList = new ArrayList<Address>();
				recipientMap.put(locale, addressList);
			}			
			
			//mailto UTF-8
			//Use InternetAddress will encode the user name according to rfc2047
			try {
				if (UtilitiesCommon.isEmptyStringTrimmed(userInfo.getEmail())) {
					LOGGER.debug("No email address for user: " + userInfo.getName());
				} else {
					InternetAddress userAddress = new InternetAddress(userInfo.getEmail(), userInfo.getName(), "UTF-8");
					// An invalid address fails here. The MessagingException branch below logs it
					// and moves on to the next user.
					userAddress.validate();
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("uid: " + uid
								+ " user: " + userInfo.getLoginid()
								+ " email: " + userInfo.getEmail()
								+ " is added in to address list, in Locale: " + locale.getDisplayCountry());
					}
					addressList.add(userAddress);
					recipientCount++;
				}			
			} catch (MessagingException e) {
				LOGGER.warn("Unable to send mail to address: " + userInfo.getEmail());
			} catch (Exception e) {
				// Any other failure is logged per user so the remaining recipients still get mail.
				LOGGER.error("Error sending email to user " + userInfo.getName(), e);
			} 
			
			// Batches are cut by the total number of usable addresses across all locales, not per
			// locale. With MAX_EMAIL_RECIPIENT_SIZE at 100 and 60 pending addresses in one locale
			// and 40 in another, the 100th address triggers two sends, one message per locale, and
			// the counters start over. Users without a valid address never count toward the limit.
			if (recipientCount >= MAX_EMAIL_RECIPIENT_SIZE)	{
				for (Locale recipientLocale : recipientMap.keySet()) {
					List<Address> localeAddressList = recipientMap.get(recipientLocale);
					if (localeAddressList.isEmpty())
						continue;
					if (localeMessageMap.containsKey(recipientLocale)) {
						if (recipientType.equals(Message.RecipientType.TO))
							deliverMail(letter, localeAddressList.toArray(new Address[localeAddressList.size()]), EMPTY_ADDRESSES, EMPTY_ADDRESSES, localeMessageMap.get(recipientLocale));
						else if (recipientType.equals(Message.RecipientType.CC))
							deliverMail(letter, EMPTY_ADDRESSES, localeAddressList.toArray(new Address[localeAddressList.size()]), EMPTY_ADDRESSES, localeMessageMap.get(recipientLocale));
						else
							deliverMail(letter, EMPTY_ADDRESSES, EMPTY_ADDRESSES, localeAddressList.toArray(new Address[localeAddressList.size()]), localeMessageMap.get(recipientLocale));						
						
						final JobStatus js = RepositoryStatus.getInstance().getJob("status_mailman");
						// The returned count is messages handed to the server, one per locale per
						// batch, not recipients.
						js.setCurrentStatus(String.valueOf(++sentMessages));
					}
				}	
				
				recipientCount = 0;
				recipientMap.clear();
				job.markProgressing();	
			}
		}	
		
		if (recipientMap.size() > 0) {
			for (Locale recipientLocale : recipientMap.keySet()) {				
				if (localeMessageMap.containsKey(recipientLocale)) {
					List<Address> localeAddressList = recipientMap.get(recipientLocale);
					// A locale can hold an empty list when none of its users had a usable address.
					// Such lists are skipped here.
					if (localeAddressList.isEmpty())
						continue;
					if (recipientType.equals(Message.RecipientType.TO))
						deliverMail(letter, localeAddressList.toArray(new Address[localeAddressList.size()]), EMPTY_ADDRESSES, EMPTY_ADDRESSES, localeMessageMap.get(recipientLocale));
					else if (recipientType.equals(Message.RecipientType.CC))
						deliverMail(letter, EMPTY_ADDRESSES, localeAddressList.toArray(new Address[localeAddressList.size()]), EMPTY_ADDRESSES, localeMessageMap.get(recipientLocale));
					else
						deliverMail(letter, EMPTY_ADDRESSES, EMPTY_ADDRESSES, localeAddressList.toArray(new Address[localeAddressList.size()]), localeMessageMap.get(recipientLocale));	
					
					final JobStatus js = RepositoryStatus.getInstance().getJob("status_mailman");
					js.setCurrentStatus(String.valueOf(++sentMessages));
				}
			}	
		}
		
		job.markProgressing();
		
		return sentMessages;
	}
	
	/**
	 * This zero-length array is passed for unused recipient types. deliverMail clears a type
	 * whose array is empty.
	 */
	private static final Address[] EMPTY_ADDRESSES = new Address[] {};

	/**
	 * This sends the message to a group of aliases. This does not attempt a
	 * lookup in the database.
	 * 
	 * @param recipients
	 * @throws SMTPServerDownException 
	 */
	private static void deliverMail(Letter letter, Address[] toRecipients, Address[] ccRecipients, 
			Address[] bccRecipients, Message message) throws SMTPServerDownException {
		if(letter == null){
			LOGGER.debug("Can not deliver mail, letter is null."); //$NON-NLS-1$
			return;
		}

		if(message == null){
			LOGGER.debug("Can not deliver mail, message is null.");
			return;
		}

		if(toRecipients.length == 0 && ccRecipients.length == 0 && bccRecipients.length == 0){
			try{
				LOGGER.warn("Can not deliver mail. There are no recipients for the message: " + message.getSubject());
			}
			catch(MessagingException me){
				LOGGER.warn("Can not deliver mail. There are no recipients for the message: no subject");
			}
			return;
		}

		String subject;
		
		try{
			subject = message.getSubject();
		}
		catch(MessagingException me){
			subject = "<subject line not accessible"; //$NON-NLS-1$
		}

		Transport transport = null;
		try{
			try{
				// set each of the recipient types; an empty array clears that type
				message.setRecipients(Message.RecipientType.TO, toRecipients);
				message.setRecipients(Message.RecipientType.CC, ccRecipients);
				message.setRecipients(Message.RecipientType.BCC, bccRecipients);
	
				transport = session.getTransport("smtp"); //$NON-NLS-1$
	
				transport.connect(smtpServer, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
	
				transport.sendMessage(message, message.getAllRecipients());
			}
			catch(SendFailedException sfe){
				processSendFailed(sfe, subject);
			}
			catch(MessagingException me){
				// An SMTP 552 reply (storage allocation exceeded) is retried one recipient at a
				// time over the same connection. Any other failure is reported as the server being
				// down.
				if(transport != null && me.getMessage().startsWith("552")){
					deliverIndividualMail(message, transport, subject);
				}
				else{
					throw new SMTPServerDownException("Unable to send mail because the SMTP server " + smtpServer + " can not be contacted", me);
				}
			}
		} finally {
			// The transport is closed only if it got connected. deliverIndividualMail runs before
			// this point and reuses the open connection.
			if (transport != null && transport.isConnected()){	
				try{
					transport.close();
				}
				catch(MessagingException me){
					LOGGER.error("Error closing email transport", me); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * This sends the message to a group of aliases. This does not attempt a
	 * lookup in the database.
	 * 
	 * @param recipients
	 * @throws SMTPServerDownException 
	 */
	private static void deliverMail(Letter letter, Address[] recipients, Message message) throws SMTPServerDownException{
		deliverMail(letter, recipients, EMPTY_ADDRESSES, EMPTY_ADDRESSES, message);
	}

	/**
	 * Log useful information from this exception to the logger. This is used
	 * by both deliverMail and deliverIndividualMail to handle the
	 * SendFailedException.
	 * 
	 * @param sfe
	 * @param subject - subject line or meaningful message
	 */
	private static void processSendFailed(SendFailedException sfe, String subject){
		// Example log text: Unable to send ... Subject="S" Invalid Addresses: {a@x, b@y} Valid
		// addresses but not sent to: {c@z}. A null list is left out.
		StringBuilder sb = new StringBuilder("Unable to send mail due to an invalid address. Subject=\"" + subject + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
		Address[] invalidAddresses = sfe.getInvalidAddresses();

		if(invalidAddresses != null){
			sb.append("Invalid Addresses: {"); //$NON-NLS-1$
			boolean first = true;
			for(Address address:invalidAddresses){
				if(!first){
					sb.append(", ") //$NON-NLS-1$
							.append(address.toString());
				}
				else{
					first = false;
					sb.append(address.toString());
				}
			}
			sb.append("} "); //$NON-NLS-1$
		}

		Address[] validUnsentAddresses = sfe.getValidUnsentAddresses();
		if(validUnsentAddresses != null){
			sb.append("Valid addresses but not sent to: {"); //$NON-NLS-1$
			boolean first = true;
			for(Address address:validUnsentAddresses){
				if(!first){
					sb.append(", ") //$NON-NLS-1$
							.append(address.toString());
				}
				else{
					first = false;
					sb.append(address.toString());
				}
			}
			sb.append("} "); //$NON-NLS-1$
		}

		LOGGER.error(sb.toString(), sfe);
	}

	/**
	 * Sends the message to each recipient individually, after the SMTP server
	 * rejected the message for all recipients with a 552 reply. If any of the
	 * addresses creates a failure, the error is logged and the rest are still
	 * sent.
	 * 
	 * @param message
	 * @param transport
	 * @param subject - subject line or meaningful message
	 * @throws SMTPServerDownException 
	 */
	private static void deliverIndividualMail(Message message, Transport transport, String subject) throws SMTPServerDownException{
		Address[] allRecipients;

		// remove cc and bcc
		try{
			// Recipients are captured before CC and BCC are cleared, so every address of all three
			// types is retried as a lone TO recipient.
			allRecipients = message.getAllRecipients();
			Address[] cc = message.getRecipients(Message.RecipientType.CC);
			if(cc != null && cc.length > 0){
				message.setRecipients(Message.RecipientType.CC, new Address[0]);
			}
			Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
			if(bcc != null && bcc.length > 0){
				message.setRecipients(Message.RecipientType.BCC, new Address[0]);
			}
		}
		catch(MessagingException me){
			LOGGER.error("Can't get/process recipients. Skipped subject="
					+ subject, me);
			return;
		}

		// for each address
		for(Address address:allRecipients){
			try{
				// set the recipient to be the current user.
				message.setRecipient(Message.RecipientType.TO, address);
				// Headers are refreshed for the new TO before each send.
				message.saveChanges();
				// send the message.
				transport.sendMessage(message, message.getAllRecipients());
			}
			catch(SendFailedException sfe){
				processSendFailed(sfe, subject);
			}
			catch(MessagingException me){
				// Only a 552 for one address is logged and skipped. Any other failure ends the
				// whole loop as an outage.
				if(me.getMessage().startsWith("552 ")){ //$NON-NLS-1$
					LOGGER.warn("Couldn't send message to "
							+ address.toString()
							+ " because message was too large. Subject="
							+ subject);
				}
				else{
					throw new SMTPServerDownException("Unable to send mail because the SMTP server " + smtpServer + " can not be contacted", me);
				}
			}
		}
	}

	/**
	 * Builds the message for the letter in the given locale.
	 */
	private static Message createMessage(Letter letter, Locale locale) throws MessagingException, RAMMailException{
		MimeMessage message = null;
		
		/*
		 * Subject
		 */
		String subject;
		// A stored subject is formatted for the recipient's locale. Its lines are joined with no
		// separator, giving a single subject line.
		if(letter.getSubjectStoredMessage() == null){
			subject = letter.getSubject();
		} else{
			StringBuffer localeSubjectBuffer = new StringBuffer();
			String[] subjectLines = AbstractMessages.formatStoredMessage(letter.getSubjectStoredMessage(), locale, null);
			for (int i = 0; i < subjectLines.length; i++)
				localeSubjectBuffer.append(subjectLines[i]);
			subject = localeSubjectBuffer.toString(); 
		}
		
		/*
		 * Body
		 */
		String bodyText;
		String bodyHTML;
		if(letter.getBodyStoredMessage() == null){
			bodyText = letter.getBodyText();
			bodyHTML = letter.getBodyHTML();
		} else{
			StringBuffer bodyBuffer = new StringBuffer();
			String[] bodyLines = 
				AbstractMessages.formatStoredMessage(letter.getBodyStoredMessage(), locale, null);
			// Stored body lines are joined with "\n", so {"A","B"} becomes "A\nB\n". That text
			// serves as HTML, and the plain text is the same with markup stripped.
			for(int i =0 ; i < bodyLines.length ; i++){
				bodyBuffer.append(bodyLines[i]);
				bodyBuffer.append("\n");
			}
			bodyHTML = bodyBuffer.toString();
			bodyText = Utilities.stripHTML(bodyHTML);
		}

        message = new MimeMessage(session);
		message.setSubject(subject, "UTF-8");
		message.setFrom(letter.getReturnAddress());
        
		/*
		 * we always need a content multi part to contain the text/plain, text/html parts.
		 * if there are attachments they will be added to a root mixed multi part
		 */
		Multipart contentMultiPart = new MimeMultipart("alternative");
		
		/*
		 * If there is text version of the message add it to the content multi part
		 */
		if (!UtilitiesCommon.isEmptyStringTrimmed(bodyText)) {
			BodyPart contentPartText = new MimeBodyPart();
        	contentPartText.setContent(bodyText, "text/plain; charset=UTF-8");
        	contentMultiPart.addBodyPart(contentPartText);
		}
		
		/*
		 * If there is an HTML version of the message, wrap it in the
		 * mail template and add it to the content multi part
		 */
		if (!UtilitiesCommon.isEmptyStringTrimmed(bodyHTML)) {
			String ramServerPath = ConfigurationManager.getInstance().getProperty("ram.serverPath");
			// The template already puts "/" after the placeholder, so a configured path ending in
			// "/" would otherwise give "//theme".
			if(ramServerPath.endsWith("/")){
				ramServerPath = ramServerPath.substring(0, ramServerPath.length() - 1);
			}
			
			StringBuffer sb = new StringBuffer();
			
			sb.append(HTML_EMAIL_HEAD);
			// replaceAll treats the key as a regular expression and the server path as a
			// replacement pattern, in which "$" and "\" are special.
			sb.append(HTML_EMAIL_BODY_TOP.replaceAll(RAM_SERVER_PATH_KEY, ramServerPath));
			// Newlines become <br/> only inside the body. The template's own newlines are left as
			// they are.
			sb.append(convertNewLineToHTML(bodyHTML));
			sb.append(HTML_EMAIL_BODY_BOTTOM);
				
			// This part is added after the text part. In multipart/alternative the last part is
			// the preferred rendering, so clients that can show HTML use this one.
			BodyPart contentPartHtml = new MimeBodyPart();
			contentPartHtml.setContent(sb.toString(), "text/html; charset=UTF-8");
			contentMultiPart.addBodyPart(contentPartHtml);
		}
		
        /*
         * if there are attachments create the root multi part 
         */
        if ((letter.getAttachments() != null) && letter.getAttachments().length > 0) {
        	// create the root multi part of type mixed
			Multipart rootMultiPart = new MimeMultipart("mixed");
			
			// add the content multi part to a content body part and add it to the root 
			// multi part
			BodyPart contentPartRoot = new MimeBodyPart();
			// The alternative multipart becomes the first part of the mixed root, and the
			// attachments follow it.
			contentPartRoot.setContent(contentMultiPart);
			rootMultiPart.addBodyPart(contentPartRoot);
			
			// add any attachments to the root multi part
        	addAttachments(rootMultiPart, letter.getAttachments());        	
        	
        	// set the message contents to the root multi part
        	message.setContent(rootMultiPart);        	
        } else {
        	message.setContent(contentMultiPart);        							
        }
		
		return message;
	}
	
	/**
	 * A read-only DataSource over an in-memory byte array. Each getInputStream call returns a new
	 * stream starting at the first byte, so the content can be read more than once.
	 */
	private static class ByteArrayDataSource implements DataSource {

		final private byte[] bytes;
		final private String contentType;
		private String name;
		
		public ByteArrayDataSource(byte[] bytes, String contentType) {
			super();
			this.bytes = bytes;
			this.contentType = contentType;
		}

		/* (non-Javadoc)
		 * @see javax.activation.DataSource#getContentType()
		 */
		public String getContentType() {
			return this.contentType;
		}

		/* (non-Javadoc)
		 * @see javax.activation.DataSource#getInputStream()
		 */
		public InputStream getInputStream() {
			return new ByteArrayInputStream(bytes);
		}

		/* (non-Javadoc)
		 * @see javax.activation.DataSource#getName()
		 */
		public String getName() {
			return this.name;
		}

		/* (non-Javadoc)
		 * @see javax.activation.DataSource#getOutputStream()
		 */
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("Output stream not supported");
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			// The name stays null until set. addAttachments sets it to the attachment's file name.
			this.name = name;
		}
		
	}
	
	/**
	 * 
	 * @param multiPart
	 * @param attachments
	 * @throws MessagingException
	 */
	private static void addAttachments(Multipart multiPart, Attachment[] attachments) throws MessagingException{
		if ((attachments != null) && attachments.length > 0) {
			for (Attachment attachment : attachments) {
				BodyPart attachmentPart = new MimeBodyPart();
				ByteArrayDataSource source = new ByteArrayDataSource(attachment.getBytes(), attachment.getType());
				source.setName(attachment.getFileName());
				attachmentPart.setDataHandler(new DataHandler(source));
				// The file name is set both on the data source and as the part's file name.
				attachmentPart.setFileName(attachment.getFileName());
				multiPart.addBodyPart(attachmentPart);
			}
		}
	}
	
	private static String convertNewLineToHTML(String text) {
		return text.replaceAll("\n", "<br/>");
	}
	
	/**
	 * The token is replaced in HTML_EMAIL_BODY_TOP. It must match the literal in the image src
	 * exactly, and it is used as a regular expression.
	 */
	private static final String RAM_SERVER_PATH_KEY = "RAM_SERVER_PATH_KEY";
	
	private static final String HTML_EMAIL_HEAD = 
		"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n" +
		"<html lang=\"en\">\n"+
		"<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" + 
		"\t<title>Example Asset Manager</title>" +
			"\t<style type=\"text/css\" media=\"screen\">" +
			"\tdiv.assetDescription {margin-top: 6px}" +
			"\tdiv.event {margin-top:10px; border: solid #838184 1px; padding: 10px;}" +
			"\tdiv.event span {display: block; line-height: 16px;}" +
			"\tdiv.event span span {display: inline; line-height: normal;}" +
			"\th2.title {font-size: 13px; font-weight: bold; margin-bottom:5px; color: #838184;}" +
			"\tspan.ramTask {font-family:'tahoma, verdana, arial, sans-serif';font-size: 13px;font-weight: bold;color: #838184;}" +
			"\tspan.ramTaskBody, span.ramTaskComments, span.ramTaskCompleteLink {display: block; line-height: 16px;}" +
			"\tspan.completedTask {color: #838184;}" +
			"\tspan.ramTaskCompleteLink {margin-top: 5px;}" +
			"\tspan.ramTaskUpdates, #assetDetails {display: block; margin-top:10px; border: solid #838184 1px; padding: 5px 10px;}" +		
			"\tspan.ramTaskUpdates span {display: block; line-height: 16px;}" +
			"\tspan.label {color:#828282; font-weight:bold;}" +
			"\tdiv#forumEvent {padding-left:10px;}" +
			"\tdiv#forumEvent span {display: inline;}" +
			"\tspan#forumEventDescription {padding-left:10px; display: inline-block;}" +
			"\tdiv#reviewerInstructions {padding-bottom:5px;}" +
			"\tdiv#assetDetails span {margin: 5px 0;}" +
			"\tdiv#assetName {font-size:13px; color:#58907D; font-weight:bold;}" +
			"\tdiv#assetShortDesc {}" +
			"\tdiv#assetDetails ul {margin: 3px 5px 10px; padding-left:10px;list-style: none;}" +
			"\tdiv#assetDetails span.groupStats {display: block; font-size: 11px; margin-top:3px; margin-left: 1px;} " +
		"\tbody {background-color: #FFFFFF;}" +
			"\tdiv.ramEmail {width: 100%; padding: 16px 0px 16px 0px; background-color: #FFFFFF; font-size: 11px; }" +
			"\ta {font-family: 'arial,sans-serif'; font-size: 13px; color: #2679b9; font-style: italic; }" +
		
			"\timg.ramHeader { border: none; margin-bottom: -5px; padding: 0; }" +
			
			"\tdiv.ramMessage{ width: 596px; border: 2px solid #649EBC; margin: 0; padding: 0; }" +
					
			"\tdiv.ramMessageText { font-family: 'arial,sans-serif'; font-size: 12px; color: #333333; margin: 22px " +
			"padding: 0; text-align: left; }" +
			
			"\tdiv.ramMessageFooter { width: 560px; padding: 10px 0 10px 0; border-top: 2px solid #EDEDED; margin: 0; }" +
			"\t.ramMessageFooter p { font-family: 'arial,sans-serif'; color: #707070; font-size: 11px; margin: 0; padding: 0; }" +
		"\t</style></head>\n"; 
	
	/**
	 * These divs are opened here and closed by HTML_EMAIL_BODY_BOTTOM, with the letter body placed
	 * between the two, so both must change together.
	 */
	private static final String HTML_EMAIL_BODY_TOP = 
		"<body><div class=\"ramEmail\" align=\"center\" style=\"width: 100%; padding: 16px 0px 16px 0px; background-color: #FFFFFF;\">"+	
		"\t<img class=\"ramHeader\" src=\"RAM_SERVER_PATH_KEY/theme/images/mail_header.gif\" alt=\"Example Asset Manager\" style=\"border: none; margin-bottom: -5px; padding: 0;\" />"+
		"\t<div class=\"ramMessage\" style=\"width: 596px; border: 2px solid #649EBC; margin: 0; padding: 0;\">"+
		"\t\t<div class=\"ramMessageText\" style=\"font-family: 'arial,sans-serif'; font-size: 12px; color: #333333; margin: 22px; text-align: left;\">";	
		
	private static final String HTML_EMAIL_BODY_BOTTOM = 
		"\t\t</div>" +
		"\t\t<div class=\"ramMessageFooter\" align=\"center\" style=\"width: 560px; padding: 10px 0 10px 0; border-top: 2px solid #EDEDED; margin: 0;\">"+
		"\t\t\t<p style=\"font-family: 'arial,sans-serif'; font-size: 11px; color: #707070; margin: 0; padding: 0;\">&#169; Example Corporation 2007, 2011.</p>"+
		"\t\t</div>"+
		"\t</div></div></body></html>";
}
