/*
 * Manages web-app users and their admin status through the OSGi UserAdmin service. Passwords are
 * stored as Crypto-encrypted credentials, and admin rights come from membership in the "waradmins"
 * group. getUserAdminService starts the Equinox useradmin bundle, caches the service and creates
 * that group before other methods use it. Users are found by a "name" property, which is also the
 * role name, or by a separate "uid" property. Edits remove the role and recreate it with the same
 * uid, and after edits, removals and imports ensureAdmin keeps at least one admin.
 */
package com.ibm.war.updater.utils;

import com.ibm.ccl.ut.parser.json.JSONElement;
import com.ibm.ut.common.prefs.Preferences;
import com.ibm.ut.common.security.Crypto;
import com.ibm.war.updater.activator.Activator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.useradmin.Group;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

/**
 * Using the Equinox UserAdmin service
 */
public class AccessManager {
	public static final String CHNAGED_OK = "Password changed successfully";
	public static final String ERROR = "ERROR";
	private static final String CREATED_OK = "User created successfully";
	/**
	 * Set on the first lookup; isAdmin(User) reads this field directly, so it relies on
	 * getUserAdminService having run first.
	 */
	private static UserAdmin service;
	
	/**
	 * Get the {@link UserAdmin} service, if the roles don't exist, create them, if no users exist, add the default user 
	 */
	public static UserAdmin getUserAdminService() {
		if(service != null) {
			return service;
		}
		try  {
			Bundle bundle = Platform.getBundle("org.eclipse.equinox.useradmin");
			bundle.start();
			Bundle configBundle = Activator.getDefault().getBundle();
			ServiceReference ref = configBundle.getBundleContext().getServiceReference("org.osgi.service.useradmin.UserAdmin");
			service = (UserAdmin) configBundle.getBundleContext().getService(ref); 
			// This nested call returns the service cached just above, so no second lookup happens;
			// ensureAdmin below also calls back here and gets the cached value.
			if(getUserAdminService().getRole("waradmins") == null)
				service.createRole("waradmins", Role.GROUP);
			ensureAdmin();
			return service;
		} catch(Exception e) {
			// Any failure prints the trace and returns null; if it happened after the service was
			// cached, later calls still return that cached service.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * If there isn't a default admin use, add him
	 * @throws Exception
	 */
	public static void addDefaultUser() throws Exception {
		UserAdmin srv = getUserAdminService();
		User defaultAdmin = (User) srv.getRole("warupdateadmin");
		if(defaultAdmin == null) {
			createUser("warupdateadmin", "warupdateadmin", true);
		} else if(!isAdmin(defaultAdmin)) {
			((Group) srv.getRole("waradmins")).addMember(defaultAdmin);
		} 
	}
	
	/**
	 * Replace all the users with the ones we got from JSON
	 * @throws Exception
	 */
	public static void fromJSON(JSONElement content) throws Exception {
		UserAdmin srv = getUserAdminService();
		// This first pass fills blank passwords before anything is removed: a user whose title
		// already exists keeps its decrypted stored password, and an unknown user gets a fixed
		// fallback.
		ArrayList users = (ArrayList) content.get("items");
		for(int i=0; i<users.size(); i++) {
			JSONElement user = (JSONElement) users.get(i);
			String xword = user.getProperty("xword");
			if(xword == null || xword.equals("")) {
				User u = srv.getUser("name", user.getProperty("title"));
				user.setProperty("xword", (u != null) ? Crypto.decrypt((String) u.getCredentials().get("password")) : "pass");
			}
		}
		removeAllUsers();
		// Each removal in removeAllUsers runs ensureAdmin, which re-adds the default admin once no
		// users remain, so that role is dropped here before the imported users are created.
		srv.removeRole("warupdateadmin");
		for(int i=0; i<users.size(); i++) {
			JSONElement user = (JSONElement) users.get(i);
			String name = user.getProperty("title");
			// Only a value equal to the string "true" grants admin; a missing key throws
			// NullPointerException.
			boolean isAdmin = user.get("isAdmin").equals("true");
			createUser(name, user.getProperty("xword"), isAdmin);
		}
		ensureAdmin();
	}
	
	/**
	 * Ensure we have at least one admin
	 */
	private static void ensureAdmin() throws Exception {
		boolean hasAdmin = false;
		List users = getUsers();
		for(int i=0; i<users.size(); i++) {
			// The first admin found ends the scan.
			if(isAdmin(((User) users.get(i)).getName())) {
				hasAdmin = true;
				break;
			} 
		}
		// Example: with users [a, b] and neither an admin, the first role returned by getRoles is
		// added to waradmins; with no users at all, the default admin is created instead.
		if(!hasAdmin && users.size() > 0) {
			makeAdmin((User) users.get(0));
		} else if(!hasAdmin)
			addDefaultUser();
	}
	
	public static User createUser(JSONElement content) throws Exception {
		// Accepts either a bare user object or a wrapper whose "items" list holds it; only the
		// first item is used.
		if(content.get("items") != null) {
			content = ((List<JSONElement>) content.get("items")).get(0);
		}
		return createUser(content.getProperty("name"), content.getProperty("xword"), (content.get("isAdmin").equals("true")));
	}
	
	public static User createUser(String name, String password, boolean isAdmin) throws Exception {
		return createUser(name, password, isAdmin, UUID.randomUUID().toString());
	}
	
	/**
	 * Add a user
	 * @param name
	 * @param password
	 * @param isAdmin
	 * @param uid
	 * @throws Exception
	 */
	public static User createUser(String name, String password, boolean isAdmin, String uid) throws Exception {
		UserAdmin srv = getUserAdminService();
		// Duplicate names are rejected with AuthException before any role is created.
		if(srv.getUser("name", name) != null)  {
			throw new AuthException("User already exist");
		} 
		// The role name and the "name" property are the same string, which is why removeRole(name)
		// elsewhere removes the user found by name.
		User user = (User) srv.createRole(name, Role.USER);
		user.getProperties().put("name", name);
		user.getProperties().put("uid", uid);
		user.getCredentials().put("password", Crypto.encrypt(password));
		if(isAdmin) {
			((Group) srv.getRole("waradmins")).addMember(user);
		}
		return user;
	}
	
	public static void editUser(JSONElement content) throws Exception {
		if(content.get("items") != null) {
			content = ((List<JSONElement>) content.get("items")).get(0);
		}
		User user = getUserAdminService().getUser("name", content.getProperty("name"));
		
		// an empty password keeps the current one
		String xword = (content.getProperty("xword").equals("") && user != null) 
			? Crypto.decrypt((String) user.getCredentials().get("password")) 
			: content.getProperty("xword");
		
		// The old role is found by uid, so a rename removes the role under its old name and
		// recreates it under the new name with the same uid; an unknown uid makes getUser return
		// null and this line throws before anything changes.
		getUserAdminService().removeRole(getUser(content.getProperty("uid")).getName());
		createUser(content.getProperty("name"), xword, content.get("isAdmin").equals("true"), content.getProperty("uid"));
		ensureAdmin();
	}
	
	public static void editUser(String oldName, String name, String password, boolean isAdmin) throws Exception {
		UserAdmin srv = getUserAdminService();
		User user = srv.getUser("name", oldName);
		// The uid is carried over so the recreated user keeps its identity across the remove and
		// create.
		String uid = (String) user.getProperties().get("uid");
		srv.removeRole(oldName);
		createUser(name, password, isAdmin, uid);
		ensureAdmin();
	}
	
	public static void makeAdmin(User user) {
		((Group) getUserAdminService().getRole("waradmins")).addMember(user);
	}
	
	public static void removeAllUsers() {
		List users = getUsers();
		for(int i=0; i<users.size(); i++) {
			// The list is taken once before the loop, so the ensureAdmin promotions made by each
			// removal do not change which users are visited.
			removeUser((String) ((User) users.get(i)).getProperties().get("name"));
		}
	}
	
	public static void removeUser(String name) {
		getUserAdminService().removeRole(name);
		try {
			// Exceptions from ensureAdmin are swallowed, so the removal itself stands even if no
			// admin could be ensured.
			ensureAdmin();
		} catch(Exception e) {}
	}
	
	public static void removeUserById(String uid) {
		Role user = getUser(uid);
		getUserAdminService().removeRole(user.getName());
		try {
			ensureAdmin();
		} catch(Exception e) {}
	}
	
	public static boolean validate(String name, String password) throws Exception {
		UserAdmin srv = getUserAdminService();
		User user = srv.getUser("name", name);
		
		if(user == null) {
			return false;
		}
		
		String decrypted = Crypto.decrypt((String) user.getCredentials().get("password"));
		// Passwords are checked by decrypting the stored value and comparing plaintext; a null
		// decryption counts as a mismatch.
		if(decrypted != null && decrypted.equals(password)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAdmin(String name) {
		return isAdmin(getUserAdminService().getUser("name", name));
	}
	
	public static boolean isAdmin(User user) {
		if(user == null) {
			return false;
		} else {
			// hasRole checks the user's Authorization, which covers the roles the user is granted,
			// including waradmins membership.
			return service.getAuthorization(user).hasRole("waradmins");
		}
	}
	
	/**
	 * Get all the users from the useradmin service
	 */
	public static List getUsers() {
		UserAdmin srv = getUserAdminService();
		Role[] rolez = new Role[0];
		try {
			// A null filter asks for every role; groups are dropped below so only plain users
			// remain.
			rolez = srv.getRoles(null);
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		List users = new ArrayList();
		
		for(int i=0;i<rolez.length; i++) {
			if(!(rolez[i] instanceof Group) && (rolez[i] instanceof User)) {
				users.add(rolez[i]);
			}
		}
		
		return users;
	}
	
	public static Role getUser(String uid) {
		List users = getUsers();
		for(int i=0; i<users.size(); i++) {
			Role role = ((Role) users.get(i));
			String _uid = (String) role.getProperties().get("uid");
			if(_uid != null && _uid.equals(uid)) {
				return role;
			}
		}
		return null;
	}
	
	/**
	 * Convert all the users in the useradmin service to JSON
	 */
	public static JSONElement serializeUsersJSON() {
		List users = getUsers();
		List items = new ArrayList();
			
		for(int i=0; i<users.size(); i++) {
			String name = (String) ((User) users.get(i)).getProperties().get("name");
			String uid = (String) ((User) users.get(i)).getProperties().get("uid");
			// A user stored without a uid gets a random one in this output only; it is not saved,
			// so it changes on every call.
			if(uid == null)
				uid = UUID.randomUUID().toString();
			
			JSONElement user = new JSONElement();
			user.setProperty("name", name);
			user.setProperty("uid", uid);
			// Passwords are never exported; a client sending this blank value back makes fromJSON
			// and editUser keep the stored password.
			user.setProperty("xword", "");
			user.put("isAdmin", new Boolean(isAdmin(name)));
			items.add(user);
		}	
		
		JSONElement json = new JSONElement();
		json.put("items", items);
		// These name which property is each item's key and which is its display text.
		json.setProperty("identifier", "uid");
		json.setProperty("label", "name");
		
		return json;
	}
	
	public static String getAccessType() {
		String accessType = Preferences.get("com.ibm.ccl.help.webapp.war.updater", "help.war.security");
		// An empty preference falls back to the system property, and if that is unset too the
		// access type is "local".
		if(accessType.equals("")) {
			accessType = System.getProperty("help.war.security");
		}
		if(accessType == null) {
			return "local";
		} else {
			return accessType;
		}
	}
	
	public static void setAccessType(String theAccessType) {
		// Written under the same node and key that getAccessType reads first, so it takes
		// precedence over the system property.
		Preferences.set("com.ibm.ccl.help.webapp.war.updater", "help.war.security", theAccessType);
	}
	
}
