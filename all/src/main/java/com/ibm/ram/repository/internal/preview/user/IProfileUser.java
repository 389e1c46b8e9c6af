package com.ibm.ram.repository.internal.preview.user;

/**
 * The profile of a user as the user preview shows it, from the repository or from an external
 * profile server.
 */
public interface IProfileUser {

	public String getName();

	public String getTitle();

	public String getEmailAddress();

	public String getPhoneNumber();

	public String getLocation();

	public String getOffice();

	public String getImageURL();

	public IUserLink[] getLinks();
}
