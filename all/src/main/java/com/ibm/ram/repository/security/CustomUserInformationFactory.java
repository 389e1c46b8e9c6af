package com.ibm.ram.repository.security;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Concrete implementations of this class should implement 
 * each of the specific "getUserInfoBy[Key]" methods to return
 * data given whichever [Key] is passed in.
 * 
 * Validation should be done in all of the get methods, however
 * additional logic can be performed in the validateFactory() method.
 */
public abstract class CustomUserInformationFactory
{
    /**
     * Thrown when a search reaches the maximum number of results.
     */
    public static class MaximumResultsHitException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        public MaximumResultsHitException(int max)
        {
            // Message text comes from the bundle, with the limit that was reached filled in.
            super(MessageFormat.format(CoreMessages.getString("user_information_factory_max_hit"), Integer.valueOf(max))); //$NON-NLS-1$
        }
    }

    /**
     * Thrown when the factory is unable to handle a request.
     */
    public static class CustomUserRegistryException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        private StoredMessage storedMessage;

        public CustomUserRegistryException(String msg)
        {
            super(msg);
            storedMessage = null;
        }

        public CustomUserRegistryException(String msg, Throwable cause)
        {
            super(msg, cause);
            storedMessage = null;
        }

        public CustomUserRegistryException(Throwable cause)
        {
            super(cause);
            storedMessage = null;
        }

        public CustomUserRegistryException(StoredMessage stm)
        {
            super(AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(stm)));
            storedMessage = stm;
        }

        public CustomUserRegistryException(StoredMessage stm, Throwable cause)
        {
            super(AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(stm)), cause);
            storedMessage = stm;
        }

        /**
         * @return the stored message, built from the exception message if none was given
         */
        public StoredMessage getStoredMessage()
        {
            if (storedMessage == null)
            {
                // Built on the first call from getMessage() and then cached, so later calls return
                // the same object.
                storedMessage = new StoredMessage().addMessage("", new Object[]{getMessage()}).getStoredMessage(); //$NON-NLS-1$
            }
            return storedMessage;
        }
    }

    /**
     * Helper class to model a configurable item needed for
     * the factory.  Each factory extends implements getFactoryConfiguration()
     * to configure its needed properties.
     */
    public static class FactoryConfigurationDetail
    {
        private String key;
        private String label;
        private String defaultValue;
        private String description;
        private boolean passwd = false;

        public FactoryConfigurationDetail(String key,
                                          String label,
                                          String description,
                                          String defaultValue)
        {
            super();

            this.key = key;
            this.label = label;
            this.description = description;
            // A null default is rejected with IllegalArgumentException; key, label and description
            // may be null.
            if (defaultValue != null)
            {
                this.defaultValue = defaultValue;
            }
            else
            {
                throw new IllegalArgumentException(CoreMessages.getString("user_information_factory_invalid_default"));
            }
        }

        public FactoryConfigurationDetail(String key,
                                          String label,
                                          String description,
                                          String defaultValue,
                                          boolean isPasswd)
        {
            this(key, label, description, defaultValue);
            this.passwd = isPasswd;
        }

        public String getDefaultValue()
        {
            return defaultValue;
        }

        public String getKey()
        {
            return key;
        }

        public String getLabel()
        {
            return label;
        }

        public boolean isPasswd()
        {
            return passwd;
        }

        public String getDescription()
        {
            return description;
        }

        
    }
    
    /**
     *  Remote user data should be returned in EITHER 
     *  a UserInformation object and/or a CustomUserInformation object.
     */
    public static abstract class CustomUserInformation
    {
    	/**
    	 * Sentinel for "never set". The isSet checks compare by reference, so only this exact
    	 * constant means unset; a separately built string with the same text counts as set.
    	 */
    	public static final String FIELD_NOT_SET = "<not-set>"; //$NON-NLS-1$
    	
        /**
         * Every field starts unset. Setting one to null marks it set, yet its getter returns null
         * in both cases, so callers use isSetX to tell them apart.
         */
        private String uid = FIELD_NOT_SET;

        private String displayName = FIELD_NOT_SET;

        private String phone = FIELD_NOT_SET;
        
        private String locale = FIELD_NOT_SET; 
        
        private String email = FIELD_NOT_SET;
        
        private String address = FIELD_NOT_SET;

        private String imageURL = FIELD_NOT_SET;
        
        private String loginid = FIELD_NOT_SET; 
        
        /**
         * Unlike the other fields, null is the unset marker here. The setter never stores null, so
         * once set this field stays set.
         */
        private Collection<String> userClassValues;

        /**
         *  The subclass is optionally where the fetching of data will
         *  be done and is the parameter for any custom authentication/validation
         *  logic.
         * 
         * @param uid Remote userid
         */
        public CustomUserInformation(String uid)
        {
            // Passing null still marks uid as set. Only passing FIELD_NOT_SET leaves it unset.
            this.uid = uid;
        }
        
        /**
         *  For internal use by other extensions
         *  
         * @return Address of the remote user
         */
        public String getAddress()
        {
            return isSetAddress() ? address : null;
        }

        /**
         * @param address to be set (may be null)
         */
        protected void setAddress(String address)
        {
            this.address = address;
        }

        /**
         * @return true iff address has been set (value may be null)
         */
        public boolean isSetAddress()
        {
            if (address != FIELD_NOT_SET)
                return true;
            return false;
        }
        
        /**
         * @return DisplayName of the remote user
         */
        public String getDisplayName()
        {
            return isSetDisplayName() ? displayName : null;
        }

        /**
         * @param displayName to set (may be null)
         */
        protected void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }
        
        /**
         * @return true iff displayName has been set (value may be null)
         */
        public boolean isSetDisplayName()
        {
            if (displayName != FIELD_NOT_SET)
                return true;
            return false;
        }

        /**
         * @return Email for the remote user
         */
        public String getEmail()
        {
            return isSetEmail() ? email : null;
        }

        /**
         * @param email To set (may be null)
         */
        protected void setEmail(String email)
        {
            this.email = email;
        }
        
        /**
         * @return true iff email has been set (value may be null)
         */
        public boolean isSetEmail()
        {
            if (email != FIELD_NOT_SET)
                return true;
            return false;
        }

        /**
         * @return Phone for the remote user
         */
        public String getPhone()
        {
            return isSetPhone() ? phone : null;
        }

        /**
         * @param phone to set (may be null)
         */
        protected void setPhone(String phone)
        {
            this.phone = phone;
        }        
        
        /**
         * @return true iff phone has been set (value may be null)
         */
        public boolean isSetPhone()
        {
            if (phone != FIELD_NOT_SET)
                return true;
            return false;
        }
        
        /**
         * @return UID for the remote user
         */
        public String getUid()
        {
            return isSetUid() ? uid : null;
        }

        /**
         * @return true iff uid has been set (value may be null)
         */
        public boolean isSetUid()
        {
            if (uid != FIELD_NOT_SET)
                return true;
            return false;
        }

        /**
         * @return the loginid
         */
        public String getLoginid()
        {
            return isSetLoginid() ? loginid : null;
        }
        
        /**
         * @return true iff loginid has been set (value may be null)
         */
        public boolean isSetLoginid()
        {
        	if (loginid != FIELD_NOT_SET)
        		return true;
        	return false;
        }
        
        /**
         * @param loginid the loginid to set
         */
        protected void setLoginid(String loginid)
        {
            this.loginid = loginid;
        }

        /**
         * @return the imageURL
         */
        public String getImageURL()
        {
            return isSetImageURL() ? imageURL : null;
        }

        /**
         * @param imageURL the imageURL to set (may be null)
         */
        protected void setImageURL(String imageURL)
        {
            this.imageURL = imageURL;
        }

        
        /**
         * @return true iff imageURL has been set (value may be null)
         */
        public boolean isSetImageURL()
        {
            if (imageURL != FIELD_NOT_SET)
                return true;
            return false;
        }
        
        /**
         * @return the values for any business class implemented for the user
         */
        public Collection<String> getUserClassValues() 
        {
            // When unset, returns the immutable empty list rather than null.
            return isSetUserClassValues() ? userClassValues : Collections.emptyList();
        }

        /**
         * The values for all possible businessclasses must be returned here.
         * If there are more than one for a businessclass, they must all be returned.
         * 
         * @param userClasses the userClasses to set (may be null)
         */
        protected void setUserClassValues(Collection<String> userClasses)
        {
            if (userClasses != null)
                this.userClassValues = userClasses;
            else
                this.userClassValues = Collections.emptyList();
        }
        
        /**
         * @return true iff userClassValues has been set 
         */
        public boolean isSetUserClassValues()
        {
            if (userClassValues != null)
                return true;
            return false;
        }
        
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("UID: ");
            sb.append(getUid());
            sb.append("\n\t");
            sb.append(getDisplayName());
            sb.append("\n\t");
            sb.append(getLoginid());
            sb.append("\n\t");
            sb.append(getEmail());
            sb.append("\n\t");
            sb.append(getPhone());
            sb.append("\n\t");
            sb.append(getAddress());
            sb.append("\n\t");
            sb.append(getImageURL());
            sb.append("\n\t");
            // Reads the raw field, so an unset value prints as "null", not as an empty list.
            sb.append(userClassValues);
            return sb.toString();
        }

        public boolean isSetLocale()
        {
        	if (locale != FIELD_NOT_SET)
        		return true;
        	return false;
                    
        }
        
        public String getLocale()
        {
        	return isSetLocale() ? locale : null;
        }
        
        protected void setLocale(String locale)
        {
        	this.locale = locale;
        }
    }
    
    /**
     *  Remote group data is held in here
     *
     */
    public static abstract class CustomGroupInformation
    {
        /**
         * Not set by this class; subclasses assign both fields.
         */
        protected String groupID; 
        protected String groupName;
                
        /**
         * @return Returns a list of UIDs of the members of the specified group
         */
        public abstract ClosableIterator<String> getMemberUIDs();

        /**
         * @return Returns a list of CustomUserInformation objects of the members of the specified group
         */
        public abstract ClosableIterator<CustomUserInformation> getMembers();        

        /**
         * @return GroupId - unique ID representing the remote group
         */
        public String getGroupID()
        {
            return groupID;
        }

        /**
         * @return GroupName for the remote group
         */
        public String getGroupName()
        {
            return groupName;
        }

    }
    
    
    /*
     * The read methods should always validate if data is contained
     * before returning. The CustomUserInformation object has indicator
     * method for each setting field to let the client know if information
     * should be requested from db tables no matter what.
     * 
     * The group queries always return group names.
     */
    

    /**
     * @param uid ID of the employee to return
     * @return The employee information, null if not found
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public abstract CustomUserInformation getUserInfoByUID(String uid) throws CustomUserRegistryException;

    /**
     * @param uids IDs of the employees to return
     * @return Iterator of users information; users that are not found are skipped
     */
    public ClosableIterator<CustomUserInformation> getUserInfoByUIDs(Collection<String> uids) throws CustomUserRegistryException
    {
    	// The first lookup runs inside this call, so an error for the first uid is thrown here
    	// rather than from the iterator.
    	return new GetUserInfoByUIDSIterator(uids);
    }
    
    /**
    *
    * Private iterator for the results of the getUserInfoByUIDs call
    *
    */
   private class GetUserInfoByUIDSIterator implements ClosableIterator<CustomUserInformation>
   {
   	private Iterator<String> useridItr;
   	private CustomUserInformation next;
   	/**
   	 * Sharing starts before the first lookup so that all getUserInfoByUID calls from this iterator
   	 * can use one cache. If that first lookup fails, close() releases the share before the
   	 * exception is rethrown.
   	 */
   	private GetUserInfoByUIDSIterator(Collection<String> userids) throws CustomUserRegistryException {
   		this.useridItr = userids.iterator();
   		startSharing();
   		try {
   			hasNext(); // Advance to the first user found.
   		}
   		catch (RuntimeException t) {
   			close();
   			throw t;
   		}
   	}
   	/**
   	 * A second close is a no-op because useridItr is nulled, so each startSharing is matched by
   	 * exactly one stopSharing.
   	 */
   	public void close() {
   		if (useridItr == null)
   			return;
   		stopSharing();
   		if (useridItr instanceof ClosableIterator) {
   			((ClosableIterator) useridItr).close(); 
   		}
   		useridItr = null;
   	}
   	/**
   	 * True means the current look-ahead has been handed out (or none was fetched yet), so hasNext
   	 * must fetch. Starting as true makes the first hasNext fetch.
   	 */
   	private boolean nextCalled = true;
   	public boolean hasNext() { 
   		if (nextCalled) {
   			nextCalled = false;
   			next = null;
   			// Uids whose lookup returns null are skipped. Once the source is used up, next stays
   			// null, so later hasNext calls return false without touching the source.
   			while (true) {
   				if (!useridItr.hasNext())
   					return false;
   				next = getUserInfoByUID(useridItr.next());
   				if (next != null)
   					break;
   			}
   			
   			return true; 
   		}
   		else if (next != null)
   			return true;
   		else
   			return false;
   	}
   	public CustomUserInformation next() {
   		// Works without a prior hasNext call. After the last user it throws
   		// NoSuchElementException.
   		if (hasNext()) {
   			nextCalled = true;
   			return next;
   		}
   		else {
   			throw new NoSuchElementException();
   		}
   	}
   	public void remove() { throw new UnsupportedOperationException(); }
   	/**
   	 * Returns itself, so the results can be iterated only once.
   	 */
   	public Iterator<CustomUserInformation> iterator() { return this; }
   }


    
    /**
     * Old api..
     * @param remoteUserId
     * @return null if not found
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public abstract CustomUserInformation getUserInfoByRemoteUserID(String remoteUserId) throws CustomUserRegistryException;

    /**
     * @param terms Search parameters
     * @return List of CustomUserInformation objects found by the search
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public ClosableIterator<CustomUserInformation> searchUsers(String terms) throws CustomUserRegistryException
    {
    	// Zero means no limit on the number of results.
    	return searchUsers(terms, 0);
    }
    
    /**
     * @param terms Search parameters
     * @param maxResults Number of results to allow in the resulting CustomUserInformation list, zero means no limit.
     * @return List of CustomUserInformation objects found by the search, up to maxResults if non zero
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public abstract ClosableIterator<CustomUserInformation> searchUsers(String terms, int maxResults) throws CustomUserRegistryException;
        
    /**
     * @param terms Search parameters
     * @return List of CustomGroupInformation objects found by the search
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public ClosableIterator<CustomGroupInformation> searchGroups(String terms) throws CustomUserRegistryException
    {
    	// Zero means no limit on the number of results.
    	return searchGroups(terms, 0);
    }
    
    /**
     * @param terms Search parameters
     * @param maxResults Number of results to allow in the resulting CustomGroupInformation list, zero means no limit.
     * @return List of CustomGroupInformation objects found by the search, up to maxResults if non zero
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public abstract ClosableIterator<CustomGroupInformation> searchGroups(String terms, int maxResults) throws CustomUserRegistryException;

    /**
     * @param groupId ID of the group to return
     * @return The group information,
     * @throws CustomUserRegistryException if the factory is unable to handle the request
     */
    public abstract CustomGroupInformation getGroupInfoByID(String groupId) throws CustomUserRegistryException;
    
    /**
     * @return All of the possible configuration items for this factory;
     * null if there are no configurable items.
     */
    public abstract FactoryConfigurationDetail [] getFactoryConfiguration();        
    
    /**
     * @param config The configuration to set the value for
     * @param value The value for the configuration
     */
    public abstract void setConfiguration(FactoryConfigurationDetail config,
                                          String value);
    
    /**
     * Can be implemented if the factory must do any extra validation
     * for the current configuration setup.
     * 
     * @throws a documented Runtime exception if the factory encounters
     * problems or just returns
     */
    public void validateFactory() throws CustomUserRegistryException
    {        
    }

    
    /**
     * Abstract class for passing shared data.
     */
    public static abstract class SharingData
    {
    	/**
    	 * Constructor for subclasses.
    	 */
    	protected SharingData() { }
    	
    	/**
    	 * Number of startSharing calls on this thread not yet matched by stopSharing.
    	 */
    	private int shareCount; // Count of request sharing the data...
    }

    /**
     * Informs the factory that many find* requests are about to follow, and that it may be efficient
     * to share a cache of data between them.  The factory may maintain a thread local variable or
     * place a class in the sharedData object to control the sharing of cached data between calls.
     * <p> 
     * This method must be called once for each thread that will use this factory, prior to any
     * use of getUserInfoByUID or getUserInfoByRemoteUserID.  stopSharing must be called when the work
     * has been completing of resources should be freed in order to ensure the resources are released. 
     */
    public final void startSharing() {
    	// The result is not used. When createSharingData returns null, no per-thread state is kept
    	// at all.
    	startSharingAndGetData();
    }
    
    /**
     * Created with the factory. Each factory instance has its own, so each thread keeps a
     * separate count per factory.
     */
    private ThreadLocal<SharingData> sharingData = new ThreadLocal<SharingData>();
    
    /**
     * Gets the current sharing data, or null. 
     * @return the sharing data of this thread, or null if there is none
     */
    protected final SharingData getCurrentSharingData() {
		return sharingData.get();
    }
    
    /**
     * Start sharing and get the data associated with the share, creating a new sharingData object if necessary.
     * @return Sharing data for this thread.
     */
    protected final SharingData startSharingAndGetData() {
		SharingData sd = sharingData.get();
		if (sd == null) {
			sd = createSharingData();
			// Nothing is stored, so the matching stopSharing finds no data and does nothing.
			if (sd == null)
				return null;
			sharingData.set(sd);
		}
		// Nested starts on one thread reuse the same data. For example, two starts followed by one
		// stop leave the count at 1 and the data open.
		sd.shareCount++;
		return sd;
    }
    
    /**
     * Creates a sharing data object for use with this factory.
     * @return a sharing data object or null
     */
    protected SharingData createSharingData()
    {
    	return null;
    }
    
    /**
     * Closes and relinquishes any resources of the sharing data object.
     * @param sd the sharing data to close
     */
    protected void closeSharingData(SharingData sd) {
    	// Nothing to do...
    }
    
    /**
     * This method must be called after each call to startSharing when the work
     * has been completing of resources should be freed in order to ensure the resources are released. 
     * It calls closeSharingData to close any sharedData that may have been allocated.
     * 
     */
    public final void stopSharing() {
    	if (sharingData !=  null) {
	    	SharingData sd = sharingData.get();
	    	if (sd != null) {
	    		// The thread's slot is cleared before closeSharingData runs, so the next
	    		// startSharing creates fresh data even if closing throws. Extra stopSharing calls
	    		// also do nothing.
	    		if (--sd.shareCount <= 0) {
	    			sharingData.set(null);
	    			closeSharingData(sd);
	    		}
	    	}
    	}
    }
    
    /**
     * @return true iff the phone number should be editable in the RAM console
     */
    public boolean isPhoneEditable()
    {
        return true;
    }
    
    /**
     * @return true iff the email should be editable in the RAM console
     */
    public boolean isEmailEditable()
    {
        return true;
    }
    
    /**
     * @return true iff the locales should be available for edition in the RAM console
     * If false, the locale will not be edited, use default
     */
    public boolean isLocaleEditable()
    {
    	return true;
    }
       
}
