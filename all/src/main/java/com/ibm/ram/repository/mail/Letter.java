package com.ibm.ram.repository.mail;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.security.IUserInformation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Class used to hold the content for a mail message, it is up to the Mailer to
 * use or ignore one of the items in this class.
 * 
 */
public class Letter {

	public static final String MIMETYPE_TEXT_PLAIN_UTF8 = "text/plain; charset=UTF-8"; //$NON-NLS-1$
	public static final String MIMETYPE_TEXT_HTML_UTF8 = "text/html; charset=UTF-8"; //$NON-NLS-1$

	/**
	 * Keys of the map built by getSerializableMap and read back by Letter(Map). Changing a value
	 * stops Letter(Map) from reading maps that were built with the old value.
	 */
	public static final String RECIPIENTS = "RECIPIENTS"; //$NON-NLS-1$
	public static final String CC_RECIPIENTS = "CC_RECIPIENTS"; //$NON-NLS-1$
	public static final String BCC_RECIPIENTS = "BCC_RECIPIENTS"; //$NON-NLS-1$
	public static final String SENDER_UID = "SENDER_UID"; //$NON-NLS-1$
	public static final String SUBJET = "SUBJECT"; //$NON-NLS-1$
	public static final String SUBJECT_STORED_MESSAGE = "SUBJECT_STORED_MESSAGE"; //$NON-NLS-1$
	public static final String BODY_TEXT = "BODY_TEXT"; //$NON-NLS-1$
	public static final String BODY_HTML = "BODY_HTML"; //$NON-NLS-1$
	public static final String BODY_STORED_MESSAGE = "BODY_STORED_MESSAGE"; //$NON-NLS-1$
	public static final String ATTACHMENTS = "ATTACHMENTS"; //$NON-NLS-1$

	/**
	 * Convenience class used to store the To, CC, or BCC recipient information
	 * for each recipient in the different recipient groups.
	 * 
	 */
	public static class Recipients {
		/**
		 * Keys of the Recipients map. Recipients(Map) looks them up by these exact strings, so
		 * writer and reader must keep the same values.
		 */
		private static final String UIDS = "RECIPIENT_UIDS"; //$NON-NLS-1$
		private static final String USER_GROUP_IDS = "USER_GROOUP_IDS"; //$NON-NLS-1$
		private static final String CUSTOM_ADDRESSES = "CUSTOM_ADDRESSES"; //$NON-NLS-1$
		public static final String RECIPIENT_TYPE = "RECIPIENT_TYPE"; //$NON-NLS-1$

		private Set<String> uids = new HashSet<String>();
		private Set<Integer> userGroupDbIds = new HashSet<Integer>();
		private Set<String> customAddresses = new HashSet<String>();

		/**
		 * Default type. It is kept when no setter is called and when a map holds no recognised
		 * type string.
		 */
		private Message.RecipientType recipientType = Message.RecipientType.BCC;

		private Map serializableMap;

		public Recipients() {
		}

		/**
		 * Rebuilds a Recipients from a map made by getSerializableMap. The sets are used as stored
		 * in the map, not copied. A missing key leaves that field null rather than an empty set.
		 */
		public Recipients(Map<Object, Object> serializableMap) {
			this.uids = (Set<String>) serializableMap.get(UIDS);
			this.userGroupDbIds = (Set<Integer>) serializableMap
					.get(USER_GROUP_IDS);
			this.customAddresses = (Set<String>) serializableMap
					.get(CUSTOM_ADDRESSES);
			String recipientTypeString = (String) serializableMap
					.get(RECIPIENT_TYPE);
			// The type was stored as RecipientType.toString(), so it is matched by that string.
			// Any other value, or none, keeps the BCC default.
			if (Message.RecipientType.CC.toString().equals(recipientTypeString)) {
				this.recipientType = Message.RecipientType.CC;
			} else if (Message.RecipientType.BCC.toString()
					.equals(recipientTypeString)) {
				this.recipientType = Message.RecipientType.BCC;
			} else if (Message.RecipientType.TO.toString().equals(
					recipientTypeString)) {
				this.recipientType = Message.RecipientType.TO;
			}
		}

		/**
		 * Get the recipient type: RecipientType.TO, RecipientType.CC, or
		 * RecipientType.BCC (the default)
		 * 
		 * @return the recipient type
		 */
		public Message.RecipientType getRecipientType() {
			return this.recipientType;
		}

		/**
		 * Set the recipient type for these recipients to be RecipientType.TO,
		 * RecipientType.CC, or RecipientType.BCC
		 * 
		 * @param recipienttType
		 *            the recipient type for this data
		 */
		public void setRecipientType(Message.RecipientType recipienttType) {
			this.recipientType = recipienttType;
		}

		/**
		 * Get all the UIDs for recipients to be added to this message. Some
		 * UIDs may need to be resolved to email address.
		 * 
		 * @return the set of UIDs for recipients
		 */
		public Set<String> getUids() {
			return this.uids;
		}

		/**
		 * Get all the userGroupDbIds for userGroups to be added to this message.
		 * All IDs will need to be resolved to mail address.
		 * 
		 * @return the set of userGroupDbIds for recipients
		 */
		public Set<Integer> getUserGroupDbIds() {
			return this.userGroupDbIds;
		}

		/**
		 * Get all the custom address for recipients to be added to this message.
		 * All addresses should be valid or an exception may be thrown later when
		 * InternetAddress is constructed.
		 * 
		 * @return the set of custom email addresses for recipients
		 */
		public Set<String> getCustomAddresses() {
			return this.customAddresses;
		}

		/**
		 * Built on the first call and cached. It holds the live sets, so later additions to the
		 * sets show in it. A later setRecipientType does not change the stored type string.
		 */
		public Map getSerializableMap() {
			if (this.serializableMap == null) {
				this.serializableMap = new HashMap();
				serializableMap.put(UIDS, getUids());
				serializableMap.put(USER_GROUP_IDS, userGroupDbIds);
				serializableMap.put(CUSTOM_ADDRESSES, customAddresses);
				serializableMap.put(RECIPIENT_TYPE, recipientType.toString());
			}
			return this.serializableMap;
		}

		/**
		 * True only when all three sets are empty.
		 */
		public boolean isEmpty() {
			if (uids.size() <= 0
					&& userGroupDbIds.size() <= 0
					&& customAddresses.size() <= 0)
				return true;
			else
				return false;
		}
	}

	private Recipients toRecipients;
	private Recipients ccRecipients;
	private Recipients bccRecipients;
	private String senderUid;
	private String subject;
	private StoredMessage subjectStoredMessage;
	private String bodyText;
	private String bodyHTML;
	private StoredMessage bodyStoredMessage;
	private InternetAddress returnAddress;

	private Map serializableMap;
	private Attachment[] attachments;

	/**
	 * Puts a single Recipients into the slot matching its own type. Any type other than TO or CC,
	 * including null, goes to the bcc slot. The other two slots stay null until a getter creates
	 * them.
	 */
	private Letter(Recipients recipients) {
		if (recipients != null) {
			if (recipients.getRecipientType() == Message.RecipientType.TO)
				toRecipients = recipients;
			else if (recipients.getRecipientType() == Message.RecipientType.CC)
				ccRecipients = recipients;
			else
				bccRecipients = recipients;
		}
	}

	/**
	 * Create a new letter with the following subject, body, and recipients
	 * 
	 * @param recipients
	 *            recipients information who to send message to
	 * @param subject
	 *            the subject of the letter
	 * @param bodyText
	 *            the plain text body of the letter, see
	 *            {@link Letter#MIMETYPE_TEXT_PLAIN_UTF8}
	 * @param bodyHTML
	 *            the html body of the letter, see
	 *            {@link Letter#MIMETYPE_TEXT_HTML_UTF8}
	 */
	public Letter(Letter.Recipients recipients, String subject,
			String bodyText, String bodyHTML) {
		this(recipients);
		this.subject = subject;
		this.bodyText = bodyText;
		this.bodyHTML = bodyHTML;
	}

	/**
	 * Create a new letter with the following subject, body, recipients, and
	 * sender
	 * 
	 * @param recipients
	 *            recipients information who to send message to
	 * @param subject
	 *            the subject of the letter
	 * @param bodyText
	 *            the plain text body of the letter, see
	 *            {@link Letter#MIMETYPE_TEXT_PLAIN_UTF8}
	 * @param bodyHTML
	 *            the html body of the letter, see
	 *            {@link Letter#MIMETYPE_TEXT_HTML_UTF8}
	 * @param senderUid
	 *            the uid of the sender to be used as the sender
	 */
	public Letter(Letter.Recipients recipients, String subject,
			String bodyText, String bodyHTML, String senderUid) {
		this(recipients, subject, bodyText, bodyHTML);
		this.senderUid = senderUid;
	}

	/**
	 * Create a letter with a stored message subject, stored message body,
	 * recipients, and sender. It is up to the Mailer if it can understand
	 * stored messages or not.
	 * 
	 * @param recipients
	 *            recipients information who to send message to
	 * @param subject
	 *            the subject of the letter, can be null
	 * @param body
	 *            the body of the letter to be produced, can be null
	 * @param senderUid
	 *            the uid of the sender to be used as the sender
	 */
	public Letter(Letter.Recipients recipients, StoredMessage subject,
			StoredMessage body, String senderUid) {
		this(recipients);
		this.senderUid = senderUid;
		this.subjectStoredMessage = subject;
		this.bodyStoredMessage = body;
	}

	/**
	 * Create a letter with a stored message subject, stored message body,
	 * recipients, sender, and attachments. It is up to the Mailer if it can
	 * understand stored messages and attachments or not.
	 * 
	 * @param recipients
	 *            recipients information who to send message to
	 * @param subject
	 *            the subject of the letter, can be null
	 * @param body
	 *            the body of the letter to be produced, can be null
	 * @param senderUid
	 *            the uid of the sender to be used as the sender
	 * @param attachments
	 *            the attachments to be sent with this letter
	 */
	public Letter(Letter.Recipients recipients, StoredMessage subject,
			StoredMessage body, String senderUid, Attachment[] attachments) {
		this(recipients, subject, body, senderUid);
		this.attachments = attachments;
	}

	/**
	 * Every key is optional, and an absent key leaves its field null. Attachments are restored
	 * only when the value is a Map[]; any other value is ignored and attachments stay null.
	 */
	public Letter(Map<Object, Object> serializableMap) {
		if (serializableMap.containsKey(RECIPIENTS))
			toRecipients = new Recipients((Map) serializableMap.get(RECIPIENTS));
		if (serializableMap.containsKey(CC_RECIPIENTS))
			ccRecipients = new Recipients((Map) serializableMap
					.get(CC_RECIPIENTS));
		if (serializableMap.containsKey(BCC_RECIPIENTS))
			bccRecipients = new Recipients((Map) serializableMap
					.get(BCC_RECIPIENTS));

		if (serializableMap.containsKey(SENDER_UID))
			this.senderUid = (String) serializableMap.get(SENDER_UID);
		if (serializableMap.containsKey(SUBJET))
			this.subject = (String) serializableMap.get(SUBJET);
		if (serializableMap.containsKey(SUBJECT_STORED_MESSAGE))
			this.subjectStoredMessage = serializableMap.get(SUBJECT_STORED_MESSAGE) instanceof StoredMessage
					? (StoredMessage) serializableMap.get(SUBJECT_STORED_MESSAGE)
					: StoredMessage.createFromSerializedStoredMessage((String) serializableMap
					.get(SUBJECT_STORED_MESSAGE));
		if (serializableMap.containsKey(BODY_TEXT))
			this.bodyText = (String) serializableMap.get(BODY_TEXT);
		if (serializableMap.containsKey(BODY_HTML))
			this.bodyHTML = (String) serializableMap.get(BODY_HTML);
		if (serializableMap.containsKey(BODY_STORED_MESSAGE))
			this.bodyStoredMessage = serializableMap.get(BODY_STORED_MESSAGE) instanceof StoredMessage
					? (StoredMessage) serializableMap.get(BODY_STORED_MESSAGE)
					: StoredMessage.createFromSerializedStoredMessage((String) serializableMap
					.get(BODY_STORED_MESSAGE));

		if (serializableMap.containsKey(ATTACHMENTS)
				&& (serializableMap.get(ATTACHMENTS) instanceof Map[])) {
			Map[] attachmentMaps = (Map[]) serializableMap.get(ATTACHMENTS);
			this.attachments = getAttachments(attachmentMaps);
		}
	}

	/**
	 * Index-aligned conversion. The output has the same length, a null element stays null, and a
	 * null array gives null.
	 */
	private Map<Object, String>[] getMapArray(Attachment[] attachments) {
		Map[] attachmentsArray = null;
		if (attachments != null) {
			attachmentsArray = new Map[attachments.length];
			for (int x = 0; x < attachments.length; x++) {
				if (attachments[x] != null) {
					attachmentsArray[x] = attachments[x].getSerializableMap();
				}
			}
			return attachmentsArray;
		}
		return attachmentsArray;
	}

	/**
	 * Inverse of getMapArray. Same length, null elements kept as null, null array gives null.
	 */
	private Attachment[] getAttachments(
			Map<Object, String>[] attachmentsArray) {
		Attachment[] newAttachments = null;
		if (attachmentsArray != null) {
			newAttachments = new Attachment[attachmentsArray.length];
			for (int x = 0; x < attachmentsArray.length; x++) {
				if (attachmentsArray[x] != null) {
					newAttachments[x] = new Attachment(attachmentsArray[x]);
				}
			}
			return newAttachments;
		}
		return newAttachments;
	}

	/**
	 * Get the plain text body of the letter to be sent
	 * 
	 * @return the body of the letter
	 */
	public String getBodyText() {
		return this.bodyText;
	}

	/**
	 * Get the html body of the letter to be sent
	 * 
	 * @return the body of the letter
	 */
	public String getBodyHTML() {
		return this.bodyHTML;
	}

	/**
	 * Get the subject of the letter if set
	 * 
	 * @return the subject of the letter or null if not set
	 */
	public String getSubject() {
		return this.subject;
	}

	/**
	 * Get the subject of the letter as a StoredMessage
	 * @return the subject of the letter or null if not set
	 */
	public StoredMessage getSubjectStoredMessage() {
		return this.subjectStoredMessage;
	}

	/**
	 * Get the body of a letter as a StoredMessage
	 * @return the body of the letter
	 */
	public StoredMessage getBodyStoredMessage() {
		return this.bodyStoredMessage;
	}


	/**
	 * Get the information to set the recipient lists for this message
	 * 
	 * @return the recipient information
	 */
	public Recipients getRecipients() {
		// Created on demand so callers never get null. The new instance carries the default BCC
		// type even though it fills the to slot.
		if (toRecipients == null){
			toRecipients = new Recipients();
		}
		return this.toRecipients;
	}

	/**
	 * Get the information to set the cc recipient lists for this message
	 * 
	 * @return the cc recipient information
	 */
	public Recipients getCcRecipients() {
		// Created on demand so callers never get null.
		if (ccRecipients == null){
			ccRecipients = new Recipients();
		}
		return this.ccRecipients;
	}

	/**
	 * Get the information to set the bcc recipient lists for this email message
	 * 
	 * @return the bcc recipient information
	 */
	public Recipients getBccRecipients() {
		// Created on demand so callers never get null.
		if (bccRecipients == null){
			bccRecipients = new Recipients();
		}
		return this.bccRecipients;
	}


	/**
	 * Get the attachments to be used in this email message
	 * 
	 * @return the attachments to be used in this email message
	 */
	public Attachment[] getAttachments() {
		return this.attachments;
	}




	/**
	 * Get the return address, taken from the sender if known, otherwise the
	 * default RAM email address
	 * 
	 * @return the sender address to be used as the sender
	 * @throws RAMMailException
	 *             if there is an error constructing the sender address from
	 *             either the ram email address or the sender's user information
	 */
	public Address getReturnAddress() throws RAMMailException, AddressException {
		// Resolved once per letter and then reused. Order of preference: the sender's own email,
		// then a fixed placeholder address carrying the sender's name, then the configured
		// default.
		if (returnAddress == null) {
			if (this.senderUid != null) {
				IUserInformation sender = com.ibm.ram.repository.security.SecurityManager.getManager()
						.getUserInfo(senderUid);
				if (sender != null) {
					// A sender with a blank email still gets the placeholder address, so the
					// sender's display name appears in the message.
					if (UtilitiesCommon.isEmptyStringTrimmed(sender.getEmail())) {
						try {
							returnAddress = new InternetAddress(
									"sender@no.email", sender.getName(), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
							// validate throws AddressException for a malformed address, and it
							// propagates to the caller.
							returnAddress.validate();
						} catch (UnsupportedEncodingException e) {
							throw new RAMMailException(
									"Error adding the sender to the message", e); //$NON-NLS-1$
						}
					} else {
						try {
							returnAddress = new InternetAddress(sender
									.getEmail(), sender.getName(), "UTF-8"); //$NON-NLS-1$
							returnAddress.validate();
						} catch (UnsupportedEncodingException e) {
							throw new RAMMailException(
									"Error adding the sender to the message", e); //$NON-NLS-1$
						}
					}
				}
			}
			// Reached when there is no senderUid or the user lookup returned null. The default
			// comes from the two configuration properties.
			if (returnAddress == null) {
				try {
					returnAddress = new InternetAddress(ConfigurationManager
							.getInstance().getProperty(
									"com.ibm.ram.mail.return.email"), //$NON-NLS-1$
									ConfigurationManager.getInstance().getProperty(
									"com.ibm.ram.mail.return.name"), //$NON-NLS-1$
									"UTF-8");
					returnAddress.validate();
				} catch (UnsupportedEncodingException e) {
					throw new RAMMailException(
							"Error adding the default sender to the message",
							e);
				}
			}
		}
		return returnAddress;
	}

	/**
	 * Built on the first call and cached, so setters called afterwards are not reflected. Only
	 * non-null fields get a key, which makes Letter(Map) leave the rest null.
	 */
	public Map getSerializableMap() {
		if (this.serializableMap == null) {
			this.serializableMap = new HashMap();
			if (toRecipients != null)
				serializableMap.put(RECIPIENTS, toRecipients
						.getSerializableMap());
			if (ccRecipients != null)
				serializableMap.put(CC_RECIPIENTS, ccRecipients
						.getSerializableMap());
			if (bccRecipients != null)
				serializableMap.put(BCC_RECIPIENTS, bccRecipients
						.getSerializableMap());

			if (this.senderUid != null)
				serializableMap.put(SENDER_UID, senderUid);
			if (this.subject != null)
				serializableMap.put(SUBJET, subject);
			if (this.subjectStoredMessage != null)
				serializableMap.put(SUBJECT_STORED_MESSAGE,
						subjectStoredMessage);
			if (this.bodyText != null)
				serializableMap.put(BODY_TEXT, bodyText);
			if (this.bodyHTML != null)
				serializableMap.put(BODY_HTML, bodyHTML);
			if (this.bodyStoredMessage != null)
				serializableMap.put(BODY_STORED_MESSAGE, bodyStoredMessage);

			// Attachments are stored as an array of maps. Letter(Map) only accepts that Map[]
			// form.
			if (this.attachments != null) {
				serializableMap.put(ATTACHMENTS, getMapArray(attachments));
			}
		}
		return this.serializableMap;
	}

	/**
	 * Set the information to be used for recipient lists for the message
	 * 
	 * @param recipients
	 *            the recipient information
	 */
	public void setRecipients(Recipients recipients) {
		this.toRecipients = recipients;
	}

	/**
	 * Set the information to be used for cc recipient lists for the message
	 * 
	 * @param recipients
	 *            the cc recipient information
	 */
	public void setCcRecipients(Recipients recipients) {
		this.ccRecipients = recipients;
	}

	/**
	 * Set the information to be used for bcc recipient lists for the message
	 * 
	 * @param recipients
	 *            the bcc recipient information
	 */
	public void setBccRecipients(Recipients recipients) {
		this.bccRecipients = recipients;
	}
}
