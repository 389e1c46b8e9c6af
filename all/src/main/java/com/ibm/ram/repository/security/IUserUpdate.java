package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.EmailFormat;

/**
 * Provide access to the user information that can be updated.
 */
public interface IUserUpdate extends IUserInformation {
	/**
	 * Determine if there are data elements that have changed.
	 * 
	 * @return indication of whether there are data elements that have changed.
	 */
	public boolean isDirty();
	/**
	 * Determine if a user preference has been set
	 * @param preferenceId A user preference constant
	 * @return Indication of whether the user preference has been set
	 */
	public boolean isSetPreference(int preferenceId);
	/**
	 * Return a user preference.  If the preference has not been set, the "default"
	 * preference will be returned.  The application is expected to know a reasonable
	 * default for each preference type.
	 * @param preferenceId A user preference constant
	 * @return The user preference associated with the specified constant.
	 * @see IRepositoryAccess
	 */
	public byte[] getBytePreference(int preferenceId);
	/**
	 * Return a user preference.  If the preference has not been set, the "default"
	 * preference will be returned.  The application is expected to know a reasonable
	 * default for each preference type.
	 * @param preferenceId A user preference constant
	 * @return The user preference associated with the specified constant.
	 * @see IRepositoryAccess
	 */
	public String getStringPreference(int preferenceId);

	/**
	 * Change a user preference
	 * @param preferenceId A user preference constant
	 * @param value A user preference
	 */
	public void setBytePreference(int preferenceId, byte[] value);
	/**
	 * Change a user preference
	 * @param preferenceId A user preference constant
	 * @param value A user preference
	 */
	public void setStringPreference(int preferenceId, String value);
	/**
	 * Set the email address of the user.
	 * 
	 * @param email address of the user.
	 */
	public void setEmail(String email);
	/**
	 * Set the format that the user has requested for emails from the server.
	 * 
	 * @param emailFormat the requested email format.
	 */
	public void setEmailFormat(EmailFormat emailFormat);
	
	/**
	 * Set the user's defined name.
	 * 
	 * @param definedName user's defined name.
	 */
	public void setDefinedName(String definedName);
	
	
	/**
	 * Set the user's phone number.
	 * 
	 * @param phone user's phone number.
	 */
	public void setPhone(String phone);
	/**
	 * sets the user subscription frequency
	 * 
	 * @param subscriptionFrequency Frequency EnumConstant
	 */
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency);
	
	/**
	 * Update the user with the modified data.
	 * 
	 * @throws IRepositoryAccess.CollisionDetectedException Indicates a database record collision occurred.
	 * @throws UserSynchronizeWarningException Indicates the data was updated but there was an issue with
	 * synchronize to the "groups" database.
	 */
	public void update() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException;
	
	/**
	 * Get the updated user account status
	 */
	public UserStatus getUserStatus();
	/**
	 * Set the user account status
	 */
	public void setUserStatus(UserStatus status);
	
	/**
	 * Sets the login id. In RegisteredUser the call is silently ignored for the
	 * "ram.registereduser" repository user and for the process admin. Otherwise the new value is
	 * held in the pending update and is only written by update(), which checks isDirty() first.
	 */
	public void setLoginid(String string);
}
