package pagecode.admin.repository;

import com.ibm.faces.component.UIRequest;
import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIInput;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class Configuration extends PageCodeBase {

  private static Logger logger = Logger.getLogger(Configuration.class);
  private Boolean autoResolved;
  
  

public interface UserSearchDialogHandler
  {
    // doRemove removes instead of adding, black selects the black list instead of the white list
    public String advancedHandleSearchResults( SearchUserResultEntry[] userResultEntries, boolean doRemove, boolean black, String csvLoginId ) throws Exception;
  }
  
  /**
   * Row bean for the black and white list tables. The loaders set exactly one of the black and
   * white flags.
   */
  public static class UserWrapper{
  	private String userId = null;
  	private String name = null;
  	private long downloadCount = 0l;
  	private String email = null;
  	private String creationTime = null;
  	private boolean black = false;
  	private boolean white = false;
	
	public void setUserId(String userIdString){
		this.userId = userIdString;
	}
	
	public String getUserId()
	  {
	  	return userId;
	  }
	
	public void setName(String userName){
		this.name = userName;
	}
	
	public String getName()
	  {
	  	return name;
	  }
	
	public void setDownloadCount(long downloadCount){
		this.downloadCount = downloadCount;
	}
	
	public long getDownloadCount()
	  {
	  	return downloadCount;
	  }
	
	public void setEmail(String email){
		this.email = email;
	}
	
	public String getEmail()
	  {
	  	return email;
	  }
	
	public void setCreationTime(String creationTime){
		this.creationTime = creationTime;
	}
	
	public String getCreationTime()
	  {
	  	return creationTime;
	  }
	
	public boolean isOnTheBlackList(){
		return black;
	}
	
	public boolean isOnTheWhiteList(){
		return white;
	}
	
	public void setBlack(boolean black){
		this.black = black;
	}
	
	public void setWhite(boolean white){
		this.white = white;
	}
  }
  
 
  private List<UserWrapper> blackListUsers;
  private List<UserWrapper> whiteListUsers;
  private UIInput userTypeBlackList;
  
  /**
   * Built once and cached until a remove method sets the field to null. Entries are sorted by name
   * with the session's ignore-case collator, which is fetched again on every comparison and stored
   * in the ignoreCase field.
   */
  public List<UserWrapper> getBlackListUserWrapper(){
  	if(blackListUsers == null){
  		blackListUsers = new ArrayList<UserWrapper>();
  		UserAccessManager userManager = UserAccessManager.getManager();
  		List<IRepositoryAccess.UserAccessQueryResult> users = new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getBlackList().values());
  		for(IRepositoryAccess.UserAccessQueryResult user : users){
  			UserWrapper blackListUser = new UserWrapper();
  			// Ids are kept as strings for the page, and the remove methods parse them back with
  			// new Integer.
  			blackListUser.setUserId(new Integer(user.userId).toString());
  			blackListUser.setName(user.name);
  			// With no creation time the wrapper's field stays null.
  			if(user.creationTime != null)
  				blackListUser.setCreationTime(user.creationTime.toString());
  			blackListUser.setDownloadCount(user.downloadCount);
  			blackListUser.setEmail(user.email);
  			blackListUser.setBlack(true);
  			blackListUsers.add(blackListUser);
  		}
  		Collections.sort(blackListUsers, new Comparator<UserWrapper>(){
  		public int compare(UserWrapper userwrapper1, UserWrapper userwrapper2){
  			ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
	  		return ignoreCase.compare(userwrapper1.getName(), userwrapper2.getName());
	  		}
  		});
  	}
  	
  	return blackListUsers;
  }
  
  /**
   * Same caching and name sort as the black list, with each entry marked white.
   */
  public List<UserWrapper> getWhiteListUserWrapper(){
  	if(whiteListUsers == null){
  		whiteListUsers = new ArrayList<UserWrapper>();
  		UserAccessManager userManager = UserAccessManager.getManager();
  		List<IRepositoryAccess.UserAccessQueryResult> users = new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getWhiteList().values());
  		for(IRepositoryAccess.UserAccessQueryResult user : users){
  			UserWrapper whiteListUser = new UserWrapper();
  			whiteListUser.setUserId(new Integer(user.userId).toString());
  			whiteListUser.setName(user.name);
  			if(user.creationTime != null)
  				whiteListUser.setCreationTime(user.creationTime.toString());
  			whiteListUser.setDownloadCount(user.downloadCount);
  			whiteListUser.setEmail(user.email);
  			whiteListUser.setWhite(true);
  			whiteListUsers.add(whiteListUser);
  		}
  		Collections.sort(whiteListUsers, new Comparator<UserWrapper>(){
  		public int compare(UserWrapper userwrapper1, UserWrapper userwrapper2){
  			ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
	  		return ignoreCase.compare(userwrapper1.getName(), userwrapper2.getName());
	  		}
  		});
  	}
  	
  	return whiteListUsers;
  }
  
  /**
   * Reads the "userId" request parameter. A missing or non-numeric value throws
   * NumberFormatException before anything is removed. Returning null keeps the current view.
   */
  public String removeUserFromBlackList(){
  
  	// get user id to remove
  	final String uid = (String) UIRequest.getParameter("userId");
  	// then remove user from black list
	UserAccessManager userManager = UserAccessManager.getManager();
	userManager.removeFromBlackList(new Integer(uid).intValue());
  	// finally reset the black list so it is loaded again
  	blackListUsers = null;
  	
  	return null;
  }
  
  /**
   * The white list reads "userId1", not the black list's "userId". The same parsing rule applies.
   */
  public String removeUserFromWhiteList(){
  		// get user id to remove
		final String uid = (String) UIRequest.getParameter("userId1");
	
		// then remove user from white list
		UserAccessManager userManager = UserAccessManager.getManager();
		userManager.removeFromWhiteList(new Integer(uid).intValue());
	
		// finally reset the white list so it is loaded again
		whiteListUsers = null;
		
	  	return null;
  }
  
  /**
   * Session keys are the key prefixed with the "userSearchId" RAM context value, so each search id
   * keeps its own entry. With no id the bare key is used. For example, id "s1" and key
   * "userResults" read "s1userResults".
   */
  private Object retrieveSetting( String key )
  {
  	String usid = getRAMContext( "userSearchId" );
  	if( UtilitiesCommon.isEmptyString( usid ) )
  		return getSessionScope().get( key );
  	return getSessionScope().get( usid + key );
  }
  
  /**
   * Keys must be built exactly as retrieveSetting builds them. A null value removes the entry
   * instead of storing null.
   */
  private void persistSetting( String key, Object value )
  {
  	String usid = getRAMContext( "userSearchId" );
  	if( UtilitiesCommon.isEmptyString( usid ) )
  	{
  		if( value != null )
  			getSessionScope().put( key, value );
  		else
  			getSessionScope().remove( key );
  	}
  	else
  	{
  		if( value != null )
  			getSessionScope().put( usid + key, value );
  		else
  			getSessionScope().remove( usid + key );
  	}
  }

  /**
   * Cached in the field after the first non-null read. While the session holds no results this
   * returns null and looks again on the next call.
   */
  public SearchUserResultEntry[] getUserSearchResults()
  {
    if(userResultEntries==null) {
      userResultEntries = (SearchUserResultEntry[]) retrieveSetting( "userResults" ) ;      
    }
    return userResultEntries;
  }

  /**
   * Applies one add or remove to the black or white list for every user in the search results. Any
   * exception ends the loop and shows a single conflict error, and changes already made for
   * earlier users stay in place. Always returns "".
   */
  public class SearchAccessResultHandler implements UserSearchDialogHandler
  {   
    public String advancedHandleSearchResults( com.ibm.ram.repository.security.SearchUserResultEntry[] userResultEntries, boolean doRemove, boolean black, String csvLoginId ) throws Exception
    {
      try {
     	
      	UserAccessManager userManager = UserAccessManager.getManager();
        
      	IUser[] users = UserSearchUtilities.getTargetUsers( userResultEntries );
      	boolean isRegistered = true;
      	for( int i = 0; i < users.length; i++ )
        {
      		// Reset for each user so that one failed registration does not skip the users after
      		// it.
      		isRegistered = true;
      		// A null result means registration failed. The user gets an error message and is
      		// skipped, and the loop goes on.
      		IUser user = UserSearchUtilities.registerUser( users[ i ] ); // ensure the user is registered before lookup
          if( user == null ){
          	// show error message that user could not be registered
          	FacesMessage fmsg = new FacesMessage();
      		fmsg.setSummary( WebMessages.getString( "cio_err_unregister" )+" "+users[i]);
      		fmsg.setSeverity( FacesMessage.SEVERITY_ERROR );
      		facesContext.addMessage( null, fmsg );
          	isRegistered = false;
          }
        	logger.debug("need to check if user is registered  :"+ isRegistered+" for user  :"+ user);
        	if(isRegistered){
	        	// Registered users are cast to IInternalUser to get the database id. A failing
	        	// cast lands in the outer catch.
	        	int uid = ( ( IInternalUser ) user ).getDBUserId();
	        	String loginId = user.getLoginid();
	        	String userId = ((IUser)user).getUid();
	        	// When validation fails, neither list is changed and a conflict error names the
	        	// login id.
	        	if(userManager.validateUser(loginId, userId))
	        	{
		        	if( doRemove )
		        	{	// then remove user from black or white list
		        		if( black )
		        			userManager.removeFromBlackList( uid );
		        		else
		        			userManager.removeFromWhiteList( uid );
		        	}
		        	else
		        	{
		        		if( black )
		        			userManager.addToBlackList( uid );
		        		else
		        			userManager.addToWhiteList( uid );
		        	}
		        		
		        	// tell the user that the login id used to match the list is then in conflict...
		        	if( csvLoginId != null && ! csvLoginId.equalsIgnoreCase( loginId ) )
		        	{
		        		// Only reached for a non-null csvLoginId that differs from the login id
		        		// ignoring case. Every caller in this class passes null.
		        		FacesMessage fmsg = new FacesMessage();
		            	fmsg.setSummary( loginId + " " +   WebMessages.getString( "cio_wrn_msg_1" )+csvLoginId + " " + WebMessages.getString( "cio_wrn_msg_2" ));
		            	fmsg.setSeverity( FacesMessage.SEVERITY_WARN );
		            	facesContext.addMessage( null, fmsg );
		        	}
	        	}
	        	else{
	        		FacesMessage fmsg = new FacesMessage();
	            	fmsg.setSummary( loginId + " : " + WebMessages.getString( "cio_err_conflict" ));
	            	fmsg.setSeverity( FacesMessage.SEVERITY_ERROR );
	            	facesContext.addMessage( null, fmsg );
	        	}
        	}
        }
        
        return "";
      }
      catch( Exception exp ){
      	FacesMessage fmsg = new FacesMessage();
      	fmsg.setSummary( WebMessages.getString( "cio_err_conflict" ));
      	logger.debug("error message - "+exp.getStackTrace());
      	fmsg.setSeverity( FacesMessage.SEVERITY_ERROR );
      	facesContext.addMessage( null, fmsg );
      }
      
      return "";
    }

  }
  
  /**
   * Returns a new handler on every call, and the handler holds no state of its own.
   */
  public SearchAccessResultHandler getUserSearchAccessDialogHandler()
  {
    return new SearchAccessResultHandler();
  }
  
  /**
   * Only the presence of the "searchHandler" parameter matters, not its value. resetWizard runs
   * whether or not anything was applied.
   */
  public String doAddUsersToBlackList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), false, true, null);
    }
   
    resetWizard();
    return ret;
  }

  /**
   * Same pattern as doAddUsersToBlackList, removing from the black list.
   */
  public String doRemoveUsersFromBlackList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), true, true, null);
    }
    
    resetWizard();
    return ret;
  }
  
  /**
   * Same pattern as doAddUsersToBlackList, adding to the white list.
   */
  public String doAddUsersToWhiteList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), false, false, null );
    }

    resetWizard();
    return ret;
  }
  
  /**
   * Same pattern as doAddUsersToBlackList, removing from the white list.
   */
  public String doRemoveUsersFromWhiteList() throws Exception
  {
    String ret = "";
    
    String handlerString = (String) getRequestParam().get( "searchHandler" );
    if( handlerString != null )
    {
      SearchAccessResultHandler handler = getUserSearchAccessDialogHandler();
      ret =  handler.advancedHandleSearchResults( getUserSearchResults(), true, false,  null);
    }
    
    resetWizard();
    return ret;
  }
	private Boolean accessEnabled;  
	
	/**
	 * The property must hold a Boolean or the cast throws ClassCastException. The setter changes
	 * only this field, not the configuration.
	 */
	public Boolean getAccessEnabled(){
	  if ( accessEnabled==null ) {
		  accessEnabled =
	        (Boolean)ConfigurationManager.getInstance().getPropertyValue(
	          "com.ibm.ram.security.access.enable");
	  }
	  
	  return accessEnabled;
	  
	}
	
	public Boolean getAutoResolved(){
		  if ( autoResolved==null ) {
			  autoResolved =
		        (Boolean)ConfigurationManager.getInstance().getPropertyValue(
		          "com.ibm.ram.security.auto.resolve");
		  }
		  
		  return autoResolved;
		  
		}
	
	public UIInput getUserTypeBlackList(){
		return userTypeBlackList;
	}
	
	public void setUserTypeBlackList( UIInput comp ){
		userTypeBlackList=comp;
	}
	
	public void doCheckUserType(){
		userTypeBlackList.getSubmittedValue().toString();
	}
	
	public void setAccessEnabled(Boolean flag){
		accessEnabled = flag;
	}
	
	public void setAutoResolved(Boolean flag){
		autoResolved = flag;
	}
	
	private Integer warningThreshold;
	private Integer blockThreshold;
	private Integer timePeriod;
	private String emailRecipients;
	
	public Integer getWarningThreshold(){
	  if ( warningThreshold==null ) {
		  warningThreshold =
	        (Integer)ConfigurationManager.getInstance().getPropertyValue(
	          "com.ibm.ram.security.access.warn.threshold");
	  }
	  
	  return warningThreshold;
	  
	}
	
	// values above 80 are ignored and the current threshold is kept
	public void setWarningThreshold(Integer thrshld){
		
		// A null threshold throws NullPointerException here. There is no lower bound, so zero or
		// negative values are accepted. With 95 the field keeps its current value, or is loaded
		// from configuration if it was never read.
		if (thrshld.intValue() > 80 ){
			warningThreshold = getWarningThreshold();
		}
		else{
			warningThreshold = thrshld;
		}
		
	}
	
	public Integer getBlockThreshold(){
	  if ( blockThreshold==null ) {
		  blockThreshold =
	        (Integer)ConfigurationManager.getInstance().getPropertyValue(
	          "com.ibm.ram.security.access.block.threshold");
	  }
	  
	  return blockThreshold;
	  
	}
	
		public void setBlockThreshold(Integer thrshld){
			
			// Unlike the warning threshold, any value is stored unchecked, including null.
			blockThreshold = thrshld;
			
		}
	 
	 public Integer getTimePeriod(){
		  if ( timePeriod==null ) {
			  timePeriod =
		        (Integer)ConfigurationManager.getInstance().getPropertyValue(
		          "com.ibm.ram.security.access.time.period");
		  }
		  
		  return timePeriod;
		  
		}
	 
	 /**
	  * Writes the time period to configuration. It uses the pending value if one was set;
	  * otherwise the configured value is written back unchanged.
	  */
	 private void updateResetJob() throws RAMConfigurationException
		{
		  Integer resetPeriod = null; 

		  if(timePeriod == null) {
				  resetPeriod =
			        (Integer)ConfigurationManager.getInstance().getPropertyValue(
			          "com.ibm.ram.security.access.time.period");
		  }else {
			  resetPeriod = timePeriod;
		  }
		  
			  ConfigurationManager.getInstance().setProperty(getRAMUser(), "com.ibm.ram.security.access.time.period", resetPeriod);
		}
	 
		public void setTimePeriod(Integer period){	
			timePeriod = period;
		}
		
		 public String getEmailRecipients(){
			  if ( emailRecipients==null ) {
				  emailRecipients =
			        (String)ConfigurationManager.getInstance().getPropertyValue(
			          "com.ibm.ram.security.access.email.recipients");
			  }
			  
			  return emailRecipients;
			  
			}
		
		public void setEmailRecipients(String recipients){
			emailRecipients = recipients;
		}
		
	private HtmlFileupload csvUpload;

	public HtmlFileupload getCsvUpload(){
		return csvUpload;
	}
	
	public void setCsvUpload( HtmlFileupload upload ){
		csvUpload = upload;
	}
	
	private SearchUserResultEntry[] userResultEntries;
	
	/**
	 * Overwritten by the list comparators on each comparison.
	 */
	private Collator ignoreCase;
	private List<String> columnName;
	private String sqlQuery;
	private String reportType;
	private SelectItem[] columnNames;
	private SelectItem[] reportTypes;
	
	public List<String> getColumnName(){
			return columnName;
	}
		
		
	public void setColumnName(List<String> columnName){
			this.columnName = columnName;
	}
		
	public String getSqlQuery(){
		    return sqlQuery;
	}
		
    public void setSqlQuery(String sqlQuery){
		    this.sqlQuery = sqlQuery;
    }
		
	public String getReportType(){
	        return reportType;
	}
				
	public void setReportType(String reportType ){
		     this.reportType = reportType ;
    }
		
	public SelectItem[] getreportTypes(){
		    return reportTypes;
	}
		

	public SelectItem[] getcolumnNames(){
		return columnNames;
		
	}
	
	/**
	 * Any exception while iterating, including a result that is not a SearchUserResultEntry,
	 * discards the partial list and returns null. The iterator is closed in every case.
	 */
	private SearchUserResultEntry[] searchUsers( String searchText )
    {
      ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers( searchText, true );
      List<SearchUserResultEntry> sur = new ArrayList<SearchUserResultEntry>();
  
      try
      {
        while( ci.hasNext() )
        {
          sur.add( (SearchUserResultEntry) ci.next() );
        }
      }
      catch( Exception e )
      {
        sur = null;
      }
      finally
      {
        ci.close();
      }
  
      if( sur != null )
      {
        SearchUserResultEntry[] usr = sur.toArray( new SearchUserResultEntry[ sur.size() ] );
        // sort the results for display
        UserSearchUtilities.sortResults( usr, getLocale() );
        return usr;
      }
  
      return null;
    }
	
}
