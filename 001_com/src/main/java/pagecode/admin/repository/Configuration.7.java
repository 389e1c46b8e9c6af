package pagecode.admin.repository;

import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.CsvFileObject;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class Configuration extends PageCodeBase {
	
	private final static String BLACK_LIST    = "BLACKLIST";
	private final static String WHITE_LIST = "WHITELIST";
	private final static String ADD_ACTION    = "ADD";
	private final static String REMOVE_ACTION = "REMOVE";
	
	private static Logger logger = Logger.getLogger(Configuration.class);
	
	private List<UserWrapper> blackListUsers;
	private List<UserWrapper> whiteListUsers;
	private SelectItem[] columnNames;
	
	private SearchUserResultEntry[] userResultEntries;
	
	
	/**
	 * implementation of this interface is used for handling dispatch of user search results depending on the mechanism invoking the search.
	 * 
	 *
	 */
	public interface UserSearchDialogHandler{
		
		public String advancedHandleSearchResults(SearchUserResultEntry[] results,boolean remove, boolean isBlack_List,String userId) throws Exception;

	
	}


	/**
	 * for uploading CSV file with authorized/un-authorized user's list.
	 * for uploading un-authorized users list in blackList
	 * for uploading authorized users list in whiteList
	 */

	public void doUploadFile(){
		File uploadedFile=null;
		List<FacesMessage> globalMessages = new ArrayList<FacesMessage>();
		try{
			ContentElement fileElement = (ContentElement) getCsvUpload().getLocalValue();
			if(fileElement!=null){
				uploadedFile = uploadFile(fileElement);
				UserAccessManager userManager = UserAccessManager.getManager();
				@SuppressWarnings("unchecked")
				HashMap<String, String> c_Map=(HashMap<String, String>)userManager.getUserIdMap("MAPPING");// this map.Key=email,value=uid;
				
				List<CsvFileObject> csvList=createCsvList(uploadedFile);
				for (CsvFileObject csvObj:csvList){		
					boolean moreMatch=false;
					SearchUserResultEntry[] result=null;

					if(!c_Map.containsKey(csvObj.getUserId())){
						logger.debug("search user csv upload  when not found in user control table for user email :"+csvObj.getUserId());
						result=searchUsers(csvObj.getUserId());
						
						logger.debug("result :"+result+" for user email :"+csvObj.getUserId());
						if ((result.length!=0) && (result!=null)){
							
							logger.debug("result length :"+result.length+" for user email :"+csvObj.getUserId());
							if (result.length>1){
								moreMatch = true;
							}else{
								result[0].setSelected(true);
							}
						}
						else{
							 FacesMessage fmsg = new FacesMessage();
					         fmsg.setSummary(WebMessages.getString("cio_err_no_user1")+" "+
					        		 		 csvObj.getUserId()+" "+
					        		 		 WebMessages.getString("cio_err_no_user2"));
					         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					         globalMessages.add(fmsg);
						}
						logger.debug("moreMatch for result  :"+moreMatch+" for user email :"+csvObj.getUserId());
						if (moreMatch){
							 FacesMessage fmsg = new FacesMessage();
					         fmsg.setSummary(WebMessages.getString("cio_err_more_user1")+" "+
					        		 		 csvObj.getUserId()+" "+
					        		 		 WebMessages.getString("cio_err_more_user2"));
					         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					         globalMessages.add(fmsg);
						}
						else if (result.length>0){
								UserSearchDialogHandler searchHandler = new SearchAccessResultHandler();
								if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST))
						 			searchHandler.advancedHandleSearchResults(result,false, true,csvObj.getUserId());
								
								else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST))
									searchHandler.advancedHandleSearchResults(result,true, true,csvObj.getUserId());
								
								else if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST))
						 			searchHandler.advancedHandleSearchResults(result,false, false,csvObj.getUserId());
								
								else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST))
									searchHandler.advancedHandleSearchResults(result,true, false,csvObj.getUserId());
					       
							resetWizard();
						}
						logger.debug("search user csv upload  when not found in user control table is done for user email  :"+csvObj.getUserId());
					}else{
						logger.debug("search user csv upload  when  found in user control table for user email :"+csvObj.getUserId());
						int uid=new Integer(c_Map.get(csvObj.getUserId()));
						logger.debug("search user csv upload  when  found in user control table for user UID :"+uid);
						if(userManager.validateUser(csvObj.getUserId(), null)){
							logger.debug("search user csv upload  when  found in user control table for user UID :"+uid+"is valid");
						 		if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST)){
						 			try{
						 				userManager.addToBlackList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_bk_add"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						 		else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(BLACK_LIST)){
						 			
						 			try{
						 				userManager.removeFromBlackList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_bk_rm"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						 		else if(csvObj.getAction().equalsIgnoreCase(ADD_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST)){
						 			
						 			try{
						 				userManager.addToWhiteList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_wt_add"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						 		else if(csvObj.getAction().equalsIgnoreCase(REMOVE_ACTION) && csvObj.getListName().equalsIgnoreCase(WHITE_LIST)){
						 			
						 			try{
						 				userManager.removeFromWhiteList(uid);
						 			}
						 			catch(Exception e){
						 				FacesMessage fmsg = new FacesMessage();
						 				fmsg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk_wt_rm"), csvObj.getUserId()));
							         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
							         globalMessages.add(fmsg);
						 			}
						 		}
						}
						else{
							FacesMessage fmsg = new FacesMessage();
							fmsg.setSummary(csvObj.getUserId()+" : "+WebMessages.getString("cio_err_conflict"));
							fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					         globalMessages.add(fmsg);
						}
						logger.debug("search user csv upload  when  found in user control table is done  for user UID :"+uid);
					} 
				}

			}
		}
		catch(Exception e){
			 FacesMessage fmsg = new FacesMessage();
	         fmsg.setSummary(e.getMessage());
	         fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
	         globalMessages.add(fmsg);
		}
		finally{
			for (FacesMessage facesMessage : globalMessages) {
				facesContext.addMessage(null, facesMessage);
			}
			if (uploadedFile != null)
				uploadedFile.delete();
		}
		blackListUsers = null;
		whiteListUsers=null;
	}
	
	/**
	 * Create list of user's with their actions and destination list.
	 * @param file
	 * @return
	 */
	private List<CsvFileObject> createCsvList(File file) {
		String line = "";
		String splitBy = ",";
		BufferedReader br = null;
		List<CsvFileObject> csvList=new ArrayList<CsvFileObject>();
		try {
			br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				if(!line.isEmpty() && line.contains(splitBy)){
					String[] csvString = line.split(splitBy);
					CsvFileObject csvObj=new CsvFileObject();
					csvObj.setUserId(csvString[0].trim());
					csvObj.setListName(csvString[1].trim());
					csvObj.setAction(csvString[2].trim());
					csvList.add(csvObj);
				}
			}
			return csvList;
		} catch(FileNotFoundException e){
			throw new RAMmessageException(WebMessages.getString("admin_repository_configuration_usr-ctrl_bulk"));
		} catch (IOException e) {
			throw new RAMmessageException(WebMessages
					.getString("admin_repository_configuration_usr-ctrl_bulk"));
		} 
	}
	/**
	 * This function will fetch the uploaded file and create a physical file on disc.
	 * @param element
	 * @return
	 * @throws IOException 
	 */
	private File uploadFile(ContentElement element)
			throws IOException {

		File uploadedTmpFile=null;
		/** 
		  * Case 1:) contentvalue was in temp location, try to create a file on that path on server.
		  * Case 2:) Contentvalue was not in temp location, write bytes into a temp file.
		  */

		try {
			String path = element.getContentValueAsString();
			
			uploadedTmpFile=  new File(path);
			if(!uploadedTmpFile.exists()){
				path=null;
				byte[] zipContent = element.getContentValue();
				uploadedTmpFile = StorageAccess.createTempFile("accessControl", null, true);
				FileOutputStream fos = new FileOutputStream(uploadedTmpFile);
				try{
					fos.write(zipContent);
				}finally{
					fos.flush();
					fos.close();
				}	
			}
		} catch (FileNotFoundException e) {
			logger.error(WebMessages.getString("admin_repository_configuration_bean_97"), e); //$NON-NLS-1$
		}
		return uploadedTmpFile;
	}
	private UserResultEntry searchUser(String email, String uid){
		UserResultEntry usr = null;
		ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(email,true);
		try{
			while(ci.hasNext()){
				UserResultEntry temp = ci.next();
				if(temp.getUid().equalsIgnoreCase(uid)){
					usr = temp;
					return usr;
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}finally{
			ci.close();
		}
		return usr;	
	}
	
	/**
	 * This function will cleanup the black and white list maps based on the result received while searching from LDAP for emails selected in the black and white list.
	 */
	public void dosyncLDAP(){
		UserAccessManager userManager = UserAccessManager.getManager();
	
		@SuppressWarnings("unchecked")
		HashMap<String, String> checkIdMap = (HashMap<String, String>)userManager.getUserIdMap("LDAP");//this map holds the userid as key and "uid:!email" as value.
		List<IRepositoryAccess.UserAccessQueryResult> bk_users=new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getBlackList().values());
		 for(IRepositoryAccess.UserAccessQueryResult bk_user:bk_users){
			try{
				if(checkIdMap.containsKey(bk_user.userId)){
					String val=checkIdMap.get(bk_user.userId);
					String [] valSplit=val.split(":!");
					UserResultEntry usr = searchUser(valSplit[1], valSplit[0]);//this is the final check on full UID (i.e., full UID:!email) returned by RAM.
					if (usr==null){
						userManager.removeFromBlackList(bk_user.userId);
						logger.debug("black list user  not found : "+bk_user.userId);
					}
					else{
						logger.debug("black list user found : "+bk_user.userId);
					}
				}
			}catch(Exception e){
				logger.debug("LDAP lookup for the user with email :"+bk_user.email +" failed so skipping to the next user in the list. " + e);
			}
		 }
		 List<IRepositoryAccess.UserAccessQueryResult> wt_users=new ArrayList<IRepositoryAccess.UserAccessQueryResult>(userManager.getWhiteList().values());
		 for (IRepositoryAccess.UserAccessQueryResult wt_user : wt_users) {
			 try{
				if(checkIdMap.containsKey(wt_user.userId)){
					String val=checkIdMap.get(wt_user.userId);
					String [] valSplit=val.split(":!");
					UserResultEntry usr = searchUser(valSplit[1], valSplit[0]);//this is the final check on full UID (i.e., full UID:!email) returned by RAM.
					if (usr==null){
						userManager.removeFromWhiteList(wt_user.userId);
						logger.debug("white list user not found : "+wt_user.userId);
					}
					else{
						logger.debug("white list user  found : "+wt_user.userId);
					}
				}
			 }catch(Exception e){
				logger.debug("LDAP lookup for the user with email :"+wt_user.email +" failed so skipping to the next user in the list. " + e);
			 }
		 }
		 blackListUsers=null;
		 whiteListUsers=null;
	}
	
	public void doDownloadReportsFile() throws IOException {
		List<String> tableColumn=getColumnName();
		String sqlFilter = getSqlQuery();
		
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("SELECT U_LOGINID, ");
		
		if (!tableColumn.isEmpty()) {
			int i = 0;
			for (String cols : tableColumn) {
				if(i==tableColumn.size()-1){
					sqlQuery.append(" "+cols);
				}
				else{
					sqlQuery.append(" "+cols+",");
				}
				i++;
			}
		} else {
			sqlQuery.append("RAMSCHEMA.USER_CONTROL.USERID, BLACKLIST_FLAG, WHITELIST_FLAG, " +
					"DOWNLOAD_COUNT, CREATION_TIME, LAST_DOWNLOAD, LAST_DELETION_BLACK, LAST_DELETION_WHITE");
		}
		sqlQuery.append(" FROM RAMSCHEMA.USER_CONTROL" +
						" LEFT JOIN RAMSCHEMA.USERID ON " +
						"RAMSCHEMA.USER_CONTROL.USERID" +
						" = RAMSCHEMA.USERID.ID ");
		
		if (!sqlFilter.isEmpty()) {
			String sqlFilter_UC = "";
			sqlFilter = sqlFilter.toUpperCase();
			if (sqlFilter.contains("USERID")) {
				sqlFilter = sqlFilter.replace("USERID", "RAMSCHEMA.USER_CONTROL.USERID");
			}
			if (!sqlFilter.contains("WHERE")) {
				sqlFilter = "WHERE " + sqlFilter;
			}
			sqlFilter_UC += sqlFilter;
			// the filter is only appended when it holds none of the DDL keywords
			boolean isSafe = true;
			for (String s : DDL) {
				if (sqlFilter_UC.contains(s)) {
					isSafe = false;
					break;
				}
			}
			if (isSafe) {
				sqlQuery.append(" " + sqlFilter);
			}
		}
		createCsvFile(tableColumn,sqlQuery);
	}
	
	/**
	 * This Function will create a csv file containing user access rights on repository.
	 * @param tableColumn
	 * @param sqlQuery
	 * @throws IOException 
	 */
	public void createCsvFile(List<String> tableColumn,StringBuilder sqlQuery) throws IOException{
		List<String> rows = new ArrayList<String>();
		int index = 0;
		String headerName = "LOGINID,";
		if(tableColumn.isEmpty()){
			for(SelectItem cols:columnNames){
			     if(index!=0){
			    	 headerName+=","+cols.getLabel();
			     }
			     else{
			    	 headerName+=cols.getLabel();
			     }
			      index++;
			  }
		}
		else{
			for(String cols:tableColumn){
				if (cols.equalsIgnoreCase("RAMSCHEMA.USER_CONTROL.USERID")){
					cols = "USERID";
				}
			     if(index!=0){
			    	 headerName+=","+cols;
			     }
			     else{
			    	 headerName+=cols;
			     }
			      index++;
			  }
		}
		rows.add(headerName);
		rows.addAll(1, 
					UserAccessManager.getManager().
					downloadReportsFile(tableColumn,sqlQuery)
					);
		StringBuilder propBuilder = new StringBuilder();
		String lineBreak=System.getProperty("line.separator");
		for (String csvRow : rows) {
			String colValue = csvRow.replaceAll("null", " ");
			propBuilder.append(colValue).append(lineBreak);
		} 
		byte[] bytes = (propBuilder.toString().getBytes("UTF-8"));
		InputStream is=new ByteArrayInputStream(bytes);
		InputStreamInformation isInfo = new InputStreamInformation(is,bytes.length,true);
		isInfo.setContentType("text/csv");
		DownloadUtilities.downloadFile(getFacesContext(), isInfo, "userAccessControl.csv", WebMessages.getString("label_section_user_access_file_header"));
	}

	public void resetWizard() {
		blackListUsers = null;
		whiteListUsers=null;
		userResultEntries = null;
		persistSetting("userResults", null); //$NON-NLS-1$
	}

}
