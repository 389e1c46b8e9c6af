/*
 * Resolves a uid to profile data at construction, preferring the security manager's user record
 * and falling back to custom user information. Only a registered or repository user is kept, and
 * only that case gets the owner-assets link; otherwise the custom record is used if that source is
 * valid. Each getter reads the user first and the custom record second, returning null when
 * neither was found.
 */
package com.ibm.ram.repository.internal.preview.user;

import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.PreferenceManager;

public class RAMUser implements IProfileUser {

	private IUserLink[] links;

	private String uid;

	private IUserUpdate user;
	
	private CustomUserInformationFactory.CustomUserInformation info;

	public RAMUser(String uid) {
		this.uid = uid;
		create();
	}

	private void create() {
		// Looked up only here; the getters read the stored fields and never query the uid again.
		IUserUpdate user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(uid);
		if (user != null && (user.isRegistered() || user.isRepositoryUser())) {
			this.user = user;
			createLinks();
		}
		else{
			if(CustomUserInformationManager.isValidCustomUserInformation()){
				CustomUserInformationFactory.CustomUserInformation info = CustomUserInformationManager.getUserInfoByUID(uid);
				if (info != null){
					this.info = info;
				}
			}
		}
	}

	private void createLinks() {
		IUserLink assetLink = ProfileUserFactory.createLink(
				"link_Assets",
				"/search/index.faces?owner="
						+ uid,
				"/theme/images/icons/obj16/my_assets.gif");
		// A single link to a search of the assets owned by this uid.
		links = new IUserLink[] { assetLink };
	}

	public String getEmailAddress() {
		// A kept user with a null email gives null, because info is only filled when no user
		// record was kept.
		if (user != null && user.getEmail() != null) {
			return user.getEmail();
		}
		if (info != null){
			return info.getEmail();
		}
		return null;
	}

	public IUserLink[] getLinks() {
		return links;
	}

	public String getLocation() {
		if (user != null) {
			return PreferenceManager.getLocation(user);
		}
		if (info != null){
			return info.getAddress();
		}
		return null;
	}

	public String getName() {
		if (user != null) {
			return user.getName();
		}
		if (info != null){
			return info.getDisplayName();
		}
		return null;
	}

	public String getPhoneNumber() {
		if (user != null && user.getPhone() != null) {
			return user.getPhone();
		}
		if (info != null){
			return info.getPhone();
		}
		return null;
	}

	/**
	 * The custom record supplies no title, so only kept users have one.
	 */
	public String getTitle() {
		if (user != null) {
			return PreferenceManager.getTitle(user);
		}
		return null;
	}

	public String getImageURL() {
		if (user != null) {
			return PreferenceManager.getUserImageURL(user);
		}
		if (info != null){
			return info.getImageURL();
		}
		return null;
	}

	public String getOffice() {
		return null;
	}
}
