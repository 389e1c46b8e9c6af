/*
 * Keeps a user's list of id, user name and password entries as one preference string through
 * PreferenceManager, with no caching. Every read parses that string into UserCredential objects,
 * and every change rereads the list, edits it, and writes the whole string back. Passwords are
 * encrypted with the shared DataAccessHelper when saved and decrypted when parsed. Entries end
 * with ':' and fields are split by ','; for example "3,bob,X:" parses to id 3, user bob, password
 * decryptPassword("X").
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;

import java.util.ArrayList;
import java.util.List;

public class UserCredentialsHelper {
	
    /**
     * Singleton instance
     */
    public final static UserCredentialsHelper INSTANCE = new UserCredentialsHelper();

	
	/**
	 * Plain holder; the password field carries the decrypted value, not the stored text.
	 */
	public static class UserCredential {
		
		private int id;
		private String userName;
		private String password;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}	
		
		public UserCredential(int id, String userName, String password) {
			this.id = id;
			this.userName = userName;
			this.password = password;
		}
	}


	private static String key = "ENCRYPTION_KEY_PLACEHOLDER";
	private static DataAccessHelper helper = new DataAccessHelper(key.toCharArray());
	private static final String EMPTY_STRING = "";
	
	
	
	/**
	 * Linear scan of a freshly parsed list; returns the first entry with the id, or null when none
	 * matches.
	 */
	public UserCredential getUserCredential(int id, IUser user) {
		List list = getCredentials(user);
		for (int x=0; x< list.size(); x++) {
			UserCredential c = (UserCredential)list.get(x);
			if(c.getId() == id) {
				return c;
			}
		}
		return null;
	}
	
	
	private List getCredentials(IUser user) {
		
		List credentials = new ArrayList();
		String storedCredentials = PreferenceManager.getWSRRCredentials(user);
	
		if (storedCredentials == null) {
			return credentials;
		}

			// split(":") drops trailing empty strings, and the check below skips empty entries
			// left between consecutive separators.
			String[] credentialEntries = storedCredentials.split(":");			
			for (int x = 0; x < credentialEntries.length; x++) {
				if (credentialEntries[x] == null || credentialEntries[x].length() == 0) continue;
				String[] fields = credentialEntries[x].split(","); 
				// Entries with fewer than two fields are ignored; only exactly three fields yield
				// a decrypted password, and any other count keeps EMPTY_STRING.
				if (fields.length>=2) {
					// A non-numeric id throws NumberFormatException out of every public method
					// that parses the list.
					int id = Integer.parseInt(fields[0]);
					String username = fields[1];
					String password = EMPTY_STRING;
					if (fields.length == 3) {
						password = decryptPassword(fields[2]);	
					}
					UserCredential credential = new UserCredential(id, username, password);
					credentials.add(credential);	
				}
			}
	
		return credentials;
	}


	public void saveCredentials(IUser user,  int id, String username, String password) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException  {

		// A null or empty user name changes nothing; removeCredentials is the only way to drop an
		// entry.
		if (username == null || username.length() == 0) {
			return;
		}
		
		List list = getCredentials(user);
		UserCredential credential = null;
		boolean found = false;
		for (int x=0; x< list.size(); x++) {
			credential = (UserCredential)list.get(x);
			if(credential.getId() == id) {
				found = true;
				break;
			}
		}
		
		// An existing entry is written back only if its name or password differs, which avoids
		// rewriting the preference for identical input.
		if (found && saveNeeded(credential, username, password)) {
			credential.setUserName(username);
			credential.setPassword(password);
			save(user, list);
		} else if (!found) {
			credential = new UserCredential(id, username, password);
			list.add(credential);
			save(user, list);				
		} 	
	}
	

	public void removeCredentials(IUser user, int id) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
			
		List list = getCredentials(user);
		UserCredential credential = null;
		boolean found = false;
		for (int x=0; x< list.size(); x++) {
			credential = (UserCredential)list.get(x);
			if(credential.getId() == id) {
				found = true;
				break;
			}
		}
		
		if (found) {
			// Removes the exact object found by the scan, so only the first entry with that id
			// goes even if the id repeats.
			list.remove(credential);
			save(user, list);		
		}		
	}
	
	
	private boolean saveNeeded(UserCredential credential, String username, String password) {
		
		if (!match(credential.getUserName(), username)) {
			return true;
		}
		if (!match(credential.getPassword(), password)) {
			return true;
		}
		
		return false;		
	}

	
	private boolean match(String string1, String string2) {
		// Null-safe equality: two nulls match, while a single null never matches a value.
		if (string1==null && string2 == null) return true;
		if (string1!=null && string1.equals(string2)) {
			return true;
		}
		return false;		
	}


	private void save(IUser user, List<UserCredential> list) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		
		// An empty list stores null, the same state clear() produces, instead of an empty string.
		if (list.size() == 0) {
			PreferenceManager.setWSRRCredentials(user, null);
			return;
		}
		StringBuffer s = new StringBuffer();
		for (int x=0; x< list.size(); x++) {
			UserCredential c = list.get(x);
			StringBuffer b = new StringBuffer();
			b.append(c.getId());
			b.append(",");
			// User names are written unescaped, so a name containing ',' or ':' parses back as
			// different fields.
			b.append(c.getUserName());
			b.append(",");
			b.append(encryptPassword(c.getPassword()));
			// Each entry, including the last, ends with ':', which the parser's split discards.
			b.append(":");
			s.append(b);
		}
		PreferenceManager.setWSRRCredentials(user, s.toString());
	
	}


	public void clear(IUser user) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		
		PreferenceManager.setWSRRCredentials(user, null);
	
	}
	

	public String decryptPassword(String password) {
		try {
			if (password!= null) {
				password = helper.recvData(password);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return password;
	}
	
	public String encryptPassword(String password) {
		
		try {
			if (password!= null) {
				password = helper.sendData(password);	
			}
		} catch (DataAccessHelper.EncryptionException e) {
			e.printStackTrace();
		}
		return password;
	}
}
