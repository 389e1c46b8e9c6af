/*
 * Stores a user's named credentials as one delimited string in that user's preferences, and
 * converts between that string and UserCredential objects. getCredentials parses the stored string
 * into a new list. saveCredentials and removeCredentials each reread that list, change it and pass
 * the whole list to save, so every write replaces all stored entries at once. Entries are ended by
 * ':' and fields split by ','. Names are percent-escaped so they can hold those separators, and
 * passwords go through PasswordUtil encryption on write and decryption on read. clear stores null
 * under the same preference key 9.
 */
package com.ibm.ram.repository.util;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no per-instance state, only the shared INSTANCE and a constant, so every method works only
 * through its parameters and the preference store.
 */
public class UserCredentialsUtil {
    public static final UserCredentialsUtil INSTANCE = new UserCredentialsUtil();
    private static final String EMPTY_STRING = "";

    /**
     * Mutable holder for one parsed entry. The id is the lookup key, and the password is kept in
     * its decrypted form, as getCredentials produces it and save expects it.
     */
    public static class UserCredential {
        private String id;
        private String credentialName;
        private String userName;
        private String password;

        public String getCredentialName() {
            return credentialName;
        }

        public void setCredentialName(String credentialName) {
            this.credentialName = credentialName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public UserCredential(String id, String credentialName, String userName, String password) {
            this.id = id;
            this.credentialName = credentialName;
            this.userName = userName;
            this.password = password;
        }
    }

    /**
     * Parses the stored list again and scans it in order, returning the first entry whose id
     * equals id, or null. The result comes from a new parse, so setting its fields stores nothing;
     * saveCredentials is the way to persist a change.
     */
    public UserCredential getCredential(IUser user, String id) {
        List list = getCredentials(user);
        for (int x = 0; x < list.size(); x++) {
            UserCredential credential = (UserCredential) list.get(x);
            if (credential.getId().equals(id))
                return credential;
        }
        return null;
    }

    /**
     * Example: "7,Build,jo%2Cdoe,XYZ:8,Mail,ann:" gives two credentials. The first is id 7, name
     * "Build", user "jo,doe" and the decryption of "XYZ". The second has three fields, so its
     * password is empty. The trailing ':' adds no entry, because String.split drops trailing empty
     * strings.
     */
    public List getCredentials(IUser user) {
        List credentials = new ArrayList();
        String prefValue = PreferenceManager.getCredentials(user, 9);
        // With no stored value the caller gets an empty list, never null.
        if (prefValue == null) {
            return credentials;
        }
        String[] entries = prefValue.split(":");
        String id;
        String credname;
        String username;
        String password;
        for (int x = 0; x < entries.length; x++) {
            // Empty pieces come from doubled separators such as "::", and they are skipped.
            if (entries[x] == null || entries[x].length() == 0)
                continue;
            String[] fields = entries[x].split(",");
            // An entry with fewer than three fields is dropped without any error.
            if (fields.length < 3)
                continue;
            id = fields[0];
            credname = unescape(fields[1]);
            username = unescape(fields[2]);
            password = EMPTY_STRING;
            // A password is decrypted only when there are exactly four fields. An entry written
            // with an empty encrypted password loses its trailing empty field to split and reads
            // back with three.
            if (fields.length == 4)
                password = PasswordUtil.decryptPassword(fields[3]);

            UserCredential credential = new UserCredential(id, credname, username, password);
            credentials.add(credential);
        }

        return credentials;
    }

    /**
     * Returns null when id is empty, without reading or writing storage. Otherwise it returns the
     * credential that is now in the list: the updated or newly appended one, or the unchanged
     * stored one when nothing differs. Storage is rewritten only in the first two cases.
     */
    public UserCredential saveCredentials(IUser user, String id, String credentialName, String username,
            String password) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
        if (UtilitiesCommon.isEmptyString(id))
            return null;
        List list = getCredentials(user);
        UserCredential credential = null;
        boolean found = false;
        for (int x = 0; x < list.size(); x++) {
            credential = (UserCredential) list.get(x);
            if (credential.getId().equals(id)) {
                found = true;
                break;
            }
        }
        // A found entry whose three values already agree by saveNeeded is returned as it is, and
        // no write happens.
        if (found && saveNeeded(credential, credentialName, username, password)) {
            credential.setCredentialName(credentialName);
            credential.setUserName(username);
            credential.setPassword(password);
            save(user, list);
        } else if (!found) {
            credential = new UserCredential(id, credentialName, username, password);
            list.add(credential);
            save(user, list);
        }
        return credential;
    }

    /**
     * Writes only when an entry with this id exists, removing just the first match. An unknown id
     * leaves storage untouched.
     */
    public void removeCredentials(IUser user, String id) throws IRepositoryAccess.CollisionDetectedException,
            UserSynchronizeWarningException {
        List list = getCredentials(user);
        UserCredential credential = null;
        boolean found = false;
        for (int x = 0; x < list.size(); x++) {
            credential = (UserCredential) list.get(x);
            if (credential.getId().equals(id)) {
                found = true;
                break;
            }
        }
        if (found) {
            // UserCredential does not override equals, so this removes the exact object found by
            // the loop above.
            list.remove(credential);
            save(user, list);
        }
    }

    /**
     * Reports that a write is needed as soon as match rejects any one of the name, user name or
     * password pairs, checked in that order.
     */
    private boolean saveNeeded(UserCredential credential, String credentialName, String username, String password) {
        if (!match(credential.getCredentialName(), credentialName))
            return true;
        if (!match(credential.getUserName(), username))
            return true;
        if (!match(credential.getPassword(), password))
            return true;
        return false;
    }

    private boolean match(String value1, String value2) {
        if (value1 == null && value2 == null)
            return false;
        if (value1 != null) {
            if (!value1.equals(value2))
                return false; // save needed  
        }
        return true;
    }

    /**
     * Builds "id,escapedName,escapedUser,encryptedPassword:" for each credential in list order, so
     * every entry ends with ':'. A null or empty list stores the empty string. The result
     * overwrites the whole preference value.
     */
    private void save(IUser user, List list) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
        StringBuffer result = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            for (int x = 0; x < list.size(); x++) {
                UserCredential credential = (UserCredential) list.get(x);
                StringBuffer buffer = new StringBuffer();
                buffer.append(credential.getId());
                buffer.append(",");
                buffer.append(escape(credential.getCredentialName()));
                buffer.append(",");
                buffer.append(escape(credential.getUserName()));
                buffer.append(",");
                buffer.append(PasswordUtil.encryptPassword(credential.getPassword()));
                buffer.append(":");
                result.append(buffer);
            }
        }
        PreferenceManager.setCredentials(user, 9, result.toString());
    }

    /**
     * Keeps the separators ',' and ':' out of a saved field. An entry saved without these escapes,
     * which can hold neither separator, reads back the same unless it holds "%2C", "%3A" or "%25".
     */
    private static String escape(String value) {
        return value == null ? null : value.replace("%", "%25").replace(",", "%2C").replace(":", "%3A");
    }

    /**
     * Decodes "%25" last so escaped text round-trips. escape("%2C") gives "%252C", which holds no
     * "%2C" substring, so the first two replacements leave it alone and only the last turns it
     * back into "%2C". Its input always comes from split, so it is never null here.
     */
    private static String unescape(String value) {
        return value.replace("%2C", ",").replace("%3A", ":").replace("%25", "%");
    }

    /**
     * Stores null rather than an empty string, under the same key 9 that getCredentials and save
     * use.
     */
    public void clear(IUser user) throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
        PreferenceManager.setCredentials(user, 9, null);
    }
}
