/*
 * Holds a user's identity, contact and subscription details plus three role flags (registered,
 * anonymous, repository user), built from explicit values, a User data object or a JAXB User.
 * Equality and hashing use only the uid, so two instances with the same uid match whatever their
 * other fields hold. Display names go through a Translate made from the name, with the raw name as
 * fallback.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.Locale;

public class UserInformation implements IUserInformation {

	private String uid;
	private String email;
	private String name;
	private String phone;
	private EmailFormat emailFormat;
	private SubscriptionFrequency subscriptionFrequency;
	private boolean registered;
	private boolean anonymous;
	private boolean repositoryUser;

	private AbstractMessages.Translate nameTranslate;

	private final String loginid;

	@Override
	public int hashCode() {
		// Requires a non-null uid; hashing and equality both dereference it.
		return uid.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Object identity, so the same instance matches before any uid comparison.
		if (super.equals(obj))
			return true;

		if (obj instanceof UserInformation)
			return uid.equals(((UserInformation) obj).uid);

		return false;
	}

	/**
	 * Constructor with all parameters set
	 * 
	 * @param uid
	 *            the user id of the new user
	 */
	public UserInformation(String uid, String loginid, String email, String name, String phone,
			EmailFormat emailFormat, SubscriptionFrequency subscriptionFrequency, boolean registered,
			boolean anonymous, boolean repositoryUser) {
		this.uid = uid;
		this.loginid = loginid;
		this.email = email;
		this.name = name;
		this.phone = phone;
		this.emailFormat = emailFormat;
		this.subscriptionFrequency = subscriptionFrequency;
		this.registered = registered;
		this.anonymous = anonymous;
		this.repositoryUser = repositoryUser;
		this.nameTranslate = SDOUtility.getTranslateForName(name);
	}

	/**
	 * New UserInformation from a dataobject; the anonymous, registered and
	 * repository user flags are derived from the uid and the database id
	 */
	protected UserInformation(User userSDO) {
		// The three flags are passed as false only as placeholders and are overwritten just below,
		// once uid holds the data object's user id.
		this(userSDO.getUserid(), userSDO.getLoginid(), userSDO.getEmail(), userSDO.getName(), userSDO.getPhone(),
				userSDO.getEmailFormat(), userSDO.getSubscriptionFrequency(), false, false, false);
		boolean anyuser = "ram.anyuser".equals(uid);
		// Example: uid "ram.anyuser" gives anonymous and repository user but not registered; any
		// other uid with a negative database id gives anonymous, not registered;
		// "ram.registereduser" with id 0 or more gives registered and repository user.
		this.anonymous = anyuser || userSDO.getId() < 0;
		this.registered = !anonymous;
		this.repositoryUser = anyuser || "ram.registereduser".equals(uid);
	}

	public UserInformation(com.ibm.ram.internal.jaxb.User jaxbUser) {
		this.uid = jaxbUser.getIdentifier();
		this.email = jaxbUser.getEmail();
		this.name = jaxbUser.getName();
		this.phone = jaxbUser.getPhone();
		// Email format and subscription frequency are not read from the JAXB user; they are fixed
		// to HTML and weekly.
		this.emailFormat = EmailFormat.HTML_LITERAL;
		this.subscriptionFrequency = SubscriptionFrequency.WEEKLY_LITERAL;
		this.anonymous = "ram.anyuser".equals(uid);
		this.repositoryUser = anonymous || "ram.registereduser".equals(uid);
		// Unlike the data-object constructor, "ram.registereduser" is not registered here, and
		// anonymous depends only on the uid, never on a database id.
		this.registered = !repositoryUser && !anonymous;
		this.nameTranslate = SDOUtility.getTranslateForName(name);
		// For users built from JAXB, the login id is simply the uid.
		this.loginid = uid;
	}

	@Override
	public boolean isUser() {
		return true;
	}

	@Override
	public boolean isUserGroup() {
		return false;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getDefinedName() {
		return name;
	}

	@Override
	public String getName() {
		return getName(null);
	}

	@Override
	public String getName(Locale locale) {
		return nameTranslate == null ? getDefinedName() : nameTranslate.getString(locale);
	}

	@Override
	public AbstractMessages.Translate getNameTranslate() {
		return nameTranslate;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getLoginid() {
		return loginid;
	}

	@Override
	public EmailFormat getEmailFormat() {
		return emailFormat;
	}

	@Override
	public SubscriptionFrequency getSubscriptionFrequency() {
		return subscriptionFrequency;
	}

	@Override
	public boolean isAnonymous() {
		return anonymous;
	}

	@Override
	public boolean isRegistered() {
		return registered;
	}

	@Override
	public boolean isRepositoryUser() {
		return repositoryUser;
	}

}
