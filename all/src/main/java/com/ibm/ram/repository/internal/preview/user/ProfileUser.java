/*
 * Exposes a RAMUser through the profile interface, and each getter returns null when no RAMUser
 * was given.
 */
package com.ibm.ram.repository.internal.preview.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileUser implements IProfileUser {

	private final RAMUser ramuser;

	public ProfileUser(RAMUser ramuser) {
		this.ramuser = ramuser;
	}

	public String getEmailAddress() {
		if (this.ramuser != null) {
			return this.ramuser.getEmailAddress();
		}
		return null;
	}

    private IUserLink[] links;
	
	/**
	 * Built once on the first call and then cached: the RAMUser's links are copied into a new
	 * array, which is empty when there is no RAMUser or it has no links, so this never returns
	 * null.
	 */
	public IUserLink[] getLinks() {
		if (links == null) {
			List linksList = new ArrayList();
			if (ramuser != null && ramuser.getLinks() != null) {
				linksList.addAll(Arrays.asList(ramuser.getLinks()));
			}
			links = (IUserLink[]) linksList.toArray(new IUserLink[linksList
					.size()]);

		}
		return links;
	}

	public String getLocation() {
		if (ramuser != null) {
			return ramuser.getLocation();
		}
		return null;
	}

	public String getName() {
		if (this.ramuser != null) {
			return this.ramuser.getName();
		}
		return null;
	}

	public String getPhoneNumber() {
		if (this.ramuser != null) {
			return this.ramuser.getPhoneNumber();
		}
		return null;
	}

	public String getTitle() {
		if (this.ramuser != null) {
			return this.ramuser.getTitle();
		}
		return null;
	}

	public String getImageURL() {
		if (this.ramuser != null) {
			return this.ramuser.getImageURL();
		}
		return null;
	}

	public String getOffice() {
		if (this.ramuser != null) {
			return this.ramuser.getOffice();
		}
		return null;
	}
	
}
