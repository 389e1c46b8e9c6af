package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A user of the repository: the user id, name, e-mail, phone and image, and whether the user is
 * registered, anonymous or one of the repository's own users (any user, registered user).
 */
public class UserInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String email;
	private String phone;
	private String imageURL;
	private boolean registered;
	private boolean anonymous;
	private boolean repositoryUser;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public boolean isRepositoryUser() {
		return repositoryUser;
	}

	public void setRepositoryUser(boolean repositoryUser) {
		this.repositoryUser = repositoryUser;
	}

}
