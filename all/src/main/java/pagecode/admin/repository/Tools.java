/*
 * Backs the repository administration tools page as a JSF page-code bean whose action methods each
 * run one administrative task for the signed-in user and report back through FacesMessages. Many
 * actions first assert console ADMIN entitlement. They then either call a repository manager, turn
 * an uploaded file into a File through uploadFile and delete it in a finally block, or stream a
 * file straight into the servlet response and call responseComplete so the render phase is
 * skipped. The import actions hand their result to the import library page by storing an
 * ImportLibraryInput in the session under "import_lib_import_input" and redirecting. User
 * information synchronization goes through a singleton job from JobQueueManager, so a run already
 * queued or active is reported instead of started again.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.osgi.OSGiMappingConfigurationManager;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.DBCredentialsConfiguration;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobCollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTimeUnit;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.ImportExportManager.FullExportInput;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.internal.preview.user.ProfileUserFactory;
import com.ibm.ram.repository.jobs.SyncArchiveUserAssetJob;
import com.ibm.ram.repository.jobs.server.RAMJobServerException;
import com.ibm.ram.repository.jobs.server.db.DBConnectionAccess;
import com.ibm.ram.repository.mail.CustomMailManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.search.cache.SearchCacheManager;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.DBTools;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.ThemeManager;
import com.ibm.ram.repository.web.ThemeManager.ThemeException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.was.ServerAccess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pagecode.admin.repository.ImportLibrary.ImportLibraryInput;

/**
 * Supplies accept so the bean can serve as a FilenameFilter that passes only .zip names.
 * getRAMUser, facesContext, redirectToPage and getRequestParam, used throughout, are inherited
 * from the base class.
 */
public class Tools extends RepositoryAdministrationPageCodeBase implements FilenameFilter {
	private static Logger logger=Logger.getLogger(Tools.class);
	public static final String[] SAMPLE_CONFIGURATIONS={
	    "admin_repository_tools_sample_soa"
	};
	public static final String[] SAMPLE_CONFIGURATION_ZIPS={
	    "soa_models.zip"
	};
	private String resetDBUserConfirm;
	/**
	 * importModel and importLibary fall back to a lookup in the view tree when no binding has set
	 * them. The theme, email and OSGi upload fields are only filled by their setters, so their
	 * actions rely on the page binding.
	 */
	protected HtmlFileupload importModel;
	private HtmlFileupload importLibary;
	private HtmlFileupload themeZipUpload;
	private HtmlFileupload emailJarUpload;
	private HtmlFileupload osgiMappingFileUpload;
	

	/**
	 * Sends a test letter addressed only to the current user's uid, using the same text for both
	 * message arguments of Letter. A RAMMailException becomes an error message carrying its text,
	 * and the finally block queues the message whether or not sending worked.
	 */
	public void doSendMail() {
		FacesMessage fmsg = new FacesMessage();

		try {
			Letter.Recipients recipients = new Letter.Recipients();
			recipients.getUids().add(getRAMUser().getUid());

			String subject = MailMessages.getString("email_test_subject", 1);
			String message = MailMessages.getString("email_test_message", 1);
			Letter letter = new Letter(recipients, subject, message, message);
			
			PostOffice.send(letter);
			
			fmsg.setSummary(WebMessages.getString("admin_repository_tools_email_success"));
			fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
		} catch (RAMMailException e) {
			fmsg.setSummary(e.getMessage());
			fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
		} finally {
			facesContext.addMessage(null, fmsg);
		}
	}
	
	/**
	 * Triggers an index build as the current user and reports that it started. The null outcome
	 * keeps JSF on the same view.
	 */
	public String doBuildSearchIndex() {
		FacesMessage fmsg = new FacesMessage();
		
		String success = WebMessages.getString("admin_repository_tools_index_started");
		
		DBTools.buildIndex(getRAMUser());
		
		fmsg.setSummary(success);
		fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
		facesContext.addMessage(null, fmsg);
		
		return null;
	}
	
	/**
	 * Refreshes every user's custom information and then every user's group membership under one
	 * singleton job, with the session marked as running a long operation for the whole call. The
	 * two phases fail independently: a general error in the first is logged and the second still
	 * runs. A job collision or missing job in either phase clears job and jumps to the outer
	 * catch. The outer finally ends the long-running mark and, if job is still set, queues it
	 * again.
	 */
	public String doUpdateCustomUserInfo() {
		HttpSession session = ((HttpServletRequest) getFacesContext().getExternalContext().getRequest()).getSession();
 		RAMServletFilter.startLongRunningOperation(session);
		
		JobQueueManager mgr = JobQueueManager.getManager();
		Job job = null;
		try {
			// Looks up the shared job under the userinfo key with a three-hour JobTime. A null
			// result means no such job exists yet, so one is created and queued here.
			job = mgr.getSingletonJob("com.ibm.ram.quartz.userinfo.time", new JobTime(3,JobTimeUnit.hours));
			if (job == null) {
				job = mgr.createEmptyJob("com.ibm.ram.quartz.userinfo.time");
				// A non-null result from queueSingletonJob means another instance already holds
				// the singleton, so this call reports Tools.27 and stops. job is nulled first so
				// the outer finally does not queue it.
				if (job.queueSingletonJob() != null) {
					job = null;
					FacesMessage fmsg = new FacesMessage();
					
					fmsg.setSummary(WebMessages.getString("Tools.27"));
					fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
					facesContext.addMessage(null, fmsg);
					return null;
				}
			} else {
				// An existing job that is already active and running is left alone for the same
				// reason, again nulling job so the finally block skips queueJob.
				if (job.isActiveAndRunning()) {
					job = null;
					FacesMessage fmsg = new FacesMessage();
					
					fmsg.setSummary(WebMessages.getString("Tools.27"));
					fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
					facesContext.addMessage(null, fmsg);
					return null;
				}
			}
			// The job is started before both update calls, which receive it as an argument.
			mgr.startJob(job);
			
			// Stays true unless updateAllRAMUserInformation returns normally. It is cleared before
			// the archive sync, so a failure in SyncArchiveUserAssetJob is logged but still counts
			// as user info success.
			boolean failedUserInfo = true;
			try {
				CustomUserInformationManager.updateAllRAMUserInformation(getRAMUser(), job);
				failedUserInfo = false;
				
				// After fixing/updating possibly corrupted user information, resolve any user archive entries that weren't previously fixable.
				SyncArchiveUserAssetJob sync = new SyncArchiveUserAssetJob();
				// Runs synchronously on this request thread rather than through the job queue.
				sync.run();
			} catch (JobCollisionDetectedException e) {
				// Clearing job before rethrowing keeps the outer finally from calling queueJob.
				// Rethrowing from this phase skips the group phase entirely, and the outer catch
				// reports it.
				job = null;
				throw e;
			} catch (JobNotFoundException e) {
				job = null;
				throw e;
			} catch (Exception e) {
				logger.error( "Error attempting to update all user info. Will continue and try to sync user groups.", e );
			}
			
			boolean failedUserGroupInfo = true;
			try {
				// Each returned warning is a conflict reported during the group sync; an empty
				// collection means there was nothing to report.
				Collection<UserSynchronizeWarningException> conflicts = CustomUserInformationManager.updateAllRAMUserGroups(getRAMUser(), job);
				if( !conflicts.isEmpty() ) {
					// More than ten conflicts adds one info message before the warnings, because
					// only the first ten are shown. For example, 14 conflicts give that info
					// message, ten warnings prefixed with "->", and 14 log entries.
					if( conflicts.size() > 10 ) {
						getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("message_user_group_too_many_conflicts"), null));
					}
					
					int msgcount = 0;
					for( UserSynchronizeWarningException conflict : conflicts ) {
						// Pre-increment makes msgcount 1 for the first conflict, so exactly the
						// first ten pass this test. Every conflict is still logged below.
						if( ++msgcount <= 10 ) {
							getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "->"+conflict.getMessage(), null));
						}
						logger.warn( conflict.getMessage() );
					}
					
				}
				failedUserGroupInfo = false;
			} catch (JobCollisionDetectedException e) {
				job = null;
				throw e;
			} catch (JobNotFoundException e) {
				job = null;
				throw e;
			} catch (Exception e) {
				logger.error( "Error attempting to update all user groups.", e );
			} finally {
				// Adds one summary message whenever the group phase was entered. If both phases
				// failed, it is error Tools.24. If only user info failed, it is warning Tools.25.
				// If only groups failed, it is warning Tools.26. If neither failed, it is the
				// success text. When a job exception is rethrown from the group phase, this
				// summary is queued before the outer catch adds Tools.28.
				FacesMessage fmsg = new FacesMessage();
				
				if (failedUserInfo) {
					if (failedUserGroupInfo) {
						fmsg.setSummary(WebMessages.getString("Tools.24"));
						fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
					} else {
						fmsg.setSummary(WebMessages.getString("Tools.25"));
						fmsg.setSeverity(FacesMessage.SEVERITY_WARN);
					}
				} else {
					if (failedUserGroupInfo) {
						fmsg.setSummary(WebMessages.getString("Tools.26"));
						fmsg.setSeverity(FacesMessage.SEVERITY_WARN);
					} else {
						fmsg.setSummary(WebMessages.getString("admin_repository_tools_userInfo_success"));
						fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
					}
				}
				facesContext.addMessage(null, fmsg);
			}
			
			return null;
		} catch (JobCollisionDetectedException e) {
			FacesMessage fmsg = new FacesMessage();
			
			fmsg.setSummary(WebMessages.getString("Tools.28"));
			fmsg.setSeverity(FacesMessage.SEVERITY_WARN);
			facesContext.addMessage(null, fmsg);
			return null;
		} catch (JobNotFoundException e) {
			FacesMessage fmsg = new FacesMessage();
			
			fmsg.setSummary(WebMessages.getString("Tools.28"));
			fmsg.setSeverity(FacesMessage.SEVERITY_WARN);
			facesContext.addMessage(null, fmsg);
			return null;
		} finally {
			// Errors while ending the long-running mark are only logged, so the job can still be
			// queued below.
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e) {
				logger.error( "error", e );
			}
			
			// job is non-null only if this call started it and no collision or missing-job error
			// cleared it. It is queued again here, and collision or not-found errors at this point
			// are ignored.
			if( job != null ) {
				try {
					job.queueJob();
				} catch (JobCollisionDetectedException e) {
				} catch (JobNotFoundException e) {
				}
			}
		}
	}
	
	/**
	 * Chooses between the no-email text and the to-email pattern, with the user's address passed
	 * as the first MessageFormat argument.
	 */
	public String getUserEmailMessage() {
		return this.isSendMailDisabled()
			? WebMessages.getString("test_message_no_email")
			: MessageFormat.format( WebMessages.getString("test_message_to_email"), getRAMUser().getEmail() );
	}

	public String getResetDBUserConfirm() {
		return resetDBUserConfirm;
	}

	public void setResetDBUserConfirm(String resetDBUserConfirm) {
		this.resetDBUserConfirm = resetDBUserConfirm;
	}
	
	/**
	 * Asks CQNotificationManager.SOLE_INSTANCE to synchronize its entities and returns an empty
	 * outcome.
	 */
	public String doSynchronizeCQ(){
		CQNotificationManager.SOLE_INSTANCE.synchClearQuestEntities();
		
		return "";
	}
	
	/**
	 * Expires old assets through ReviewManager as the current user. Its checked exceptions are
	 * declared and left to JSF.
	 */
	public String doExpireOldAssets() throws DeadlockException, AssetNotFoundException, CollisionDetectedException, UserNotFoundException {
		ReviewManager.getInstance().expireOldAssets(getRAMUser());
		
		return "";
	}
	
	/**
	 * Imports the file held by the model upload component, which getImportModel resolves lazily if
	 * it is not bound.
	 */
	public String doImportModel() {
		return doImport((ContentElement) getImportModel().getLocalValue());
	}

	public String doImportLibrary() {
		return doImport((ContentElement) getImportLibrary().getLocalValue());
	}
	
	/**
	 * Entitlement is asserted before any file is touched. The upload becomes a File and is stored
	 * as a library asset with the use-existing store option. Its ImportInput is wrapped and left
	 * in the session for the import library page, which the redirect then opens. Any exception
	 * gives an error message, from the exception's localized text or Tools.29 when that is null,
	 * and the outcome "Failed" with no redirect.
	 */
	private String doImport(ContentElement fileElement) {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		File uploadedFile = null;
		String returnVal="";
		try {
			// With no upload present nothing is stored, yet returnVal stays empty, so the redirect
			// still happens.
			if (fileElement != null) {
				uploadedFile = uploadFile(fileElement);	
				ImportExportManager manager= new ImportExportManager(getRAMUser());
				IAsset library = manager.storeLibraryAsset(uploadedFile, ImportExportManager.StoreOption.optionStoreUseExisting);
				ImportInput importInput = manager.getImportInput(library);
				Map session=getFacesContext().getExternalContext().getSessionMap();
				session.put("import_lib_import_input",  new ImportLibraryInput(importInput));
			}
		} catch (Exception e) {
			logger.error("Error occurred attempting to import a repository model.",e);
			String msg=e.getLocalizedMessage();
			msg=(msg==null) ? WebMessages.getString("Tools.29") : msg;
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
			returnVal="Failed";
		} finally {
			// The File from uploadFile is deleted on every path, including when it is an existing
			// file named by the upload's content rather than a temp copy.
			if( uploadedFile != null ) {
				uploadedFile.delete();
			}
		}
		if(!returnVal.equals("Failed")){
			redirectToPage("/admin/repository/importLibrary.faces");
		}
		return returnVal;
	}
	
	/**
	 * Same flow as doImport, but with the bundled sample zip inside the web application, so there
	 * is no uploaded file to delete.
	 */
	public String doImportSampleLibrary() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		String returnVal="";
		ImportExportManager manager= new ImportExportManager(getRAMUser());	
		try{

			logger.debug("Importing RAM Sample Library");
			ServletContext sc = (ServletContext) facesContext.getExternalContext().getContext();
			// getRealPath returns null when the container cannot map the path to disk. new
			// File(null) then throws NullPointerException, which the catch below turns into an
			// error message.
			File libraryFile = new File( sc.getRealPath(("/sampleModels/soa_models.zip")) );
			
			IAsset sampleLibrary = manager.storeLibraryAsset(libraryFile, ImportExportManager.StoreOption.optionStoreUseExisting);
        	ImportInput importInput = manager.getImportInput(sampleLibrary);
        	
			Map session=getFacesContext().getExternalContext().getSessionMap();
			session.put("import_lib_import_input",  new ImportLibraryInput(importInput));
		}
		catch(Exception e){
			logger.error("Error occurred attempting to import sample library", e);
			String msg=e.getLocalizedMessage();
			msg=(msg==null) ? WebMessages.getString("admin_repository_tools_samples_error") : msg;
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
			returnVal="Failed";
		}
		
		if(!returnVal.equals("Failed")){
			redirectToPage("/admin/repository/importLibrary.faces");
		}
		return returnVal;
	}
	
	/**
	 * Streams a full library export straight into the response as rammodel.zip. Headers are set
	 * before the output stream is taken, and responseComplete runs in the inner finally so JSF
	 * skips rendering even when the export fails part way.
	 */
	public void doExportModel() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		final String fileName = "rammodel.zip";

		try {
			HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();

			response.setContentType("application/zip");
			response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

			
			try {
				ServletOutputStream sos = response.getOutputStream();
				ImportExportManager manager= new ImportExportManager(getRAMUser());
				FullExportInput input = new FullExportInput(false);
				input.snapshot(true, getRAMUser());
				manager.exportLibrary(input, sos);
			} finally {
				// we wrote the response directly to the servlet output stream, jsf isn't required to do anything else.
				// So just tell jsf to expedite (by skipping the render phase and only the render phase)
				getFacesContext().responseComplete();
			}
		} catch (Exception e) {
			// failure, let the user know
			logger.error("Error attempting to export the repository model.",e);
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), null));
		}
	}
	
	public void setImportModel(HtmlFileupload importModel) {
		this.importModel = importModel;
	}
	
	/**
	 * Resolves the component by id "importModel" from the view root on first use and caches it in
	 * the field for later calls.
	 */
	public HtmlFileupload getImportModel() {
		if (importModel == null) {
			importModel = (HtmlFileupload)findComponentInRoot("importModel");
		}
		return importModel;
	}
	
	public void setImportLibrary(HtmlFileupload importLibary) {
		this.importLibary = importLibary;
	}
	
	/**
	 * Looks up the id "importLibary", spelled as the field is, and caches the result.
	 */
	public HtmlFileupload getImportLibrary() {
		if (importLibary == null) {
			importLibary = (HtmlFileupload)findComponentInRoot("importLibary");
		}
		return importLibary;
	}
	
	/**
	 * Returns null when there is no current FacesContext; otherwise returns whatever findComponent
	 * finds from the view root.
	 */
	public static UIComponent findComponentInRoot(String id) {
		UIComponent ret = null;
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null) {
			logger.debug("context is not null");
			UIComponent root = context.getViewRoot();
			ret = findComponent(root, id);
		}
		return ret;
	}	

	/**
	 * Depth-first search that checks base, then walks its facets and children in order, descending
	 * fully into each child before moving to the next. It returns the first component whose id
	 * equals id, or null. For a tree of root, form and a field with id "x", the form's whole
	 * subtree is searched before root's next child. A component with a null id never matches,
	 * while a null id argument throws NullPointerException at the first equals.
	 */
	public static UIComponent findComponent(UIComponent base, String id) {
        // Is the "base" component itself the match we are looking for?
        if (id.equals(base.getId()))
            return base;
        
        // Search through our facets and children
        UIComponent kid = null;
        UIComponent result = null;
        Iterator kids = base.getFacetsAndChildren();
        while (kids.hasNext() && (result == null)) {
            kid = (UIComponent) kids.next();
            // The child's id is checked before recursing, though the recursive call would check it
            // again at its own first step.
            if (id.equals(kid.getId())) {
                result = kid;
                break;
            }
            result = findComponent(kid, id);
            if (result != null)
                break;
        }
        return result;
    }

	
	/**
	 * Uploads a theme zip and applies it through a ThemeManager rooted at the web application's
	 * real path. On success the outcome is "themeUploaded"; otherwise it stays null. The finally
	 * block queues the message and deletes the uploaded file on every path.
	 */
	public String doUploadTheme() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		File uploadedFile = null;
		FacesMessage fmsg = new FacesMessage();
		String returnVal = null;
		
		try { 
			ContentElement fileElement = (ContentElement) getThemeZipUpload().getLocalValue();
			// With no upload, uploadedFile stays null and is passed as null to updateTheme.
			if (fileElement != null) {
				uploadedFile = uploadFile(fileElement);
			}
			
			ServletContext sc = (ServletContext) facesContext.getExternalContext().getContext();
			String path = sc.getRealPath("");
			ThemeManager tm = new ThemeManager(path);

			try {
				tm.updateTheme(getRAMUser(), uploadedFile);
				fmsg.setSummary( WebMessages.getString("admin_repository_configuration_bean_0"));
				fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
				returnVal = "themeUploaded";
			} catch (ZipException z) {
				logger.error(WebMessages.getString("admin_repository_configuration_bean_85"), z);
				fmsg.setSummary(WebMessages.getString("admin_repository_configuration_bean_86"));
				fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			} catch (ThemeException e) {
				logger.error(WebMessages.getString("admin_repository_configuration_bean_87"), e);
				fmsg.setSummary(e.getMessage());
				fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			}	
		} catch (IOException e) {
			logger.error(WebMessages.getString("admin_repository_configuration_bean_88"), e);
			fmsg.setSummary(e.getMessage());
			fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			return returnVal;
		} finally {
			if( uploadedFile != null ) {
				uploadedFile.delete();
			}
			facesContext.addMessage(null, fmsg);
		}
		return returnVal;
	}
	
	/**
	 * Writes the current theme into the response as currentTheme.zip. A null stream from
	 * getCurrentThemeZip becomes a RAMmessageException. removeZip runs in the outer finally on
	 * every path, including that one.
	 */
	public void doDownloadCurrentTheme() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		ServletContext sc = (ServletContext) facesContext.getExternalContext().getContext();
		String path = sc.getRealPath("");
		ThemeManager tm = new ThemeManager(path);
		InputStream is = null;
		
		try {
			is = tm.getCurrentThemeZip();
			if (is == null) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_94") );
			}

			HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
			
			// Prefers the container's MIME mapping for the .zip name and falls back to
			// application/zip.
			if(sc!=null && sc.getMimeType("currentTheme.zip") != null){
		        response.setContentType(sc.getMimeType("currentTheme.zip"));
		    } else{
		    	   response.setContentType("application/zip");
		    }
		    response.setHeader("Content-Disposition", "attachment; filename=\"" + "currentTheme.zip" + "\"");
    		
		    ServletOutputStream sos = response.getOutputStream();
		    try {
			    // Copies in 8 KB chunks until read returns -1 at end of stream. For a 20,000-byte
			    // theme where each read fills the buffer, that is writes of 8192, 8192 and 3616
			    // bytes.
			    byte[] bytes = new byte[8192];
			    int read = is.read(bytes);
			    while (read > -1) {
			    	sos.write(bytes, 0, read);
			    	read = is.read(bytes);
			    }
		    } finally {
		    	// Flush, close and responseComplete run even if copying fails, so the input stream
		    	// is released and JSF does not render over the partial download.
		    	sos.flush();
		    	is.close();
		    	
				// we wrote the response directly to the servlet output stream, jsf isn't required to do anything else.
				// So just tell jsf to expedite (by skipping the render phase and only the render phase)
				getFacesContext().responseComplete();
		    }
		} catch (IOException e) {
			logger.error("Error attempting to download the current theme.", e);
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), null));
		} finally {
			tm.removeZip();
		}
	}
	
	public HtmlFileupload getThemeZipUpload() {
		return themeZipUpload;
	}

	public void setThemeZipUpload(HtmlFileupload file) {
		themeZipUpload = file;
	}
	
	/**
	 * Turns an upload into a File that the caller owns and must delete. The content is first
	 * treated as a path: if a file exists there, it is returned directly. Otherwise the raw bytes
	 * are written to a new temp file from StorageAccess. A FileNotFoundException is logged and
	 * rethrown; other IOExceptions pass through without being logged here.
	 */
	private File uploadFile(ContentElement element) throws IOException {
		File uploadedTmpFile = null;
		
		try {
			String path = element.getContentValueAsString();
			uploadedTmpFile = new File(path);
			if (!uploadedTmpFile.exists()) {
				// nullify the path if the file was not a path
				path = null;
				// The content is not an existing file, so write the uploaded bytes to a temporary file
				byte[] zipContent = element.getContentValue();
				uploadedTmpFile = StorageAccess.createTempFile("upload",null,true);
				// The stream is flushed and closed in finally, so the temp file is complete and
				// the handle is released even if the write fails.
				FileOutputStream fos = new FileOutputStream(uploadedTmpFile);
				try {
					fos.write(zipContent);
				} finally {
					fos.flush();
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			logger.error(WebMessages.getString("admin_repository_configuration_bean_97"), e);
			throw e;
		}
		
		return uploadedTmpFile;
	}
	
	/**
	 * Restores the default theme and returns "themeUploaded", the same outcome as a successful
	 * upload. On a ThemeException the error is queued and the outcome is null. The finally block
	 * queues fmsg on both paths.
	 */
	public String doRestoreDefaultTheme() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		String returnVal = null;
		FacesMessage fmsg = new FacesMessage();
		ServletContext sc = (ServletContext) facesContext.getExternalContext().getContext();
		String path = sc.getRealPath("");
		ThemeManager tm = new ThemeManager(path);
		try {
			tm.restoreDefaultTheme(getRAMUser());
			returnVal = "themeUploaded";
		} catch (ThemeException e) {
			logger.error(WebMessages.getString("admin_repository_configuration_bean_100"), e);
			fmsg.setSummary(e.getMessage());
			fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			return returnVal;
		} finally {
			facesContext.addMessage(null, fmsg);
		}
		return returnVal;
	}
	
	
	public String getStatusLinkActionString() {
		return "repositoryStatus";
	}
	
	/**
	 * Case-sensitive suffix test that ignores dir: "a.zip" passes, while "a.ZIP" and "a.jar" do
	 * not.
	 */
	public boolean accept(File dir, String name) {
	    if (name.endsWith(".zip")){
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * True when the user has no email address; getUserEmailMessage uses it to pick the no-email
	 * text.
	 */
	public boolean isSendMailDisabled() {
		return (getRAMUser().getEmail()==null);
	}
	
	/**
	 * After the admin check, clears the profile user cache, invalidates the repository session
	 * cache and clears the search caches, in that order.
	 */
	public String doResetCaches() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		ProfileUserFactory.getInstance().clearCache();
		RepositorySessionHandler.getRepositorySessionHandler().getCache().invalidateCache();
		SearchCacheManager.getInstance().clearCaches();
		return "";
	}
	
	public boolean isCluster() {
		return ServerAccess.INSTANCE.isNetworkEnvironment();
	}
	
	/**
	 * Fills the cluster support-log help text with this server's node name.
	 */
	public String getClusterSupportLogHelp() {
		return MessageFormat.format(WebMessages.getString("help_section_support_logs_cluster"), ServerAccess.INSTANCE.getNodeName());
	}
	
	public HtmlFileupload getEmailJarUpload() {
		return emailJarUpload;
	}

	public void setEmailJarUpload(HtmlFileupload file) {
		emailJarUpload = file;
	}
	
	/**
	 * Stores the uploaded email jar as the custom mail asset under the upload's normalized file
	 * name, passing 1, the same number that getCustomMailAsset and deleteCustomMailAsset receive.
	 * Without an upload, the outcome is "" and an empty message is queued. Any exception gives an
	 * error message and a null outcome, and the uploaded file is deleted either way.
	 */
	public String doUploadCustomEmail() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		File uploadedFile = null;
		FacesMessage fmsg = new FacesMessage();
		String returnVal = null;
		String filename=null;
		
		try { 
			ContentElement fileElement = (ContentElement) getEmailJarUpload().getLocalValue();
			if (fileElement != null) {
				uploadedFile = uploadFile(fileElement);
				filename=Utilities.normalizeFilename(getEmailJarUpload().getFilename());
				CustomMailManager.getInstance().manageCustomMailAsset(getRAMUser(), "Custom Email Messages", filename, new FileInputStream(uploadedFile), 1);
				fmsg.setSummary(WebMessages.getString("admin_repository_configuration_bean_180"));
				fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
			}
			returnVal = "";
		}
		catch (Exception e) {
			logger.error(WebMessages.getString("admin_repository_configuration_bean_181"), e);
			fmsg.setSummary(e.getMessage());
			fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			return returnVal;
		} finally {
			if( uploadedFile != null ) {
				uploadedFile.delete();
			}
			facesContext.addMessage(null, fmsg);
		}
		
		return returnVal;
	}
	
	/**
	 * Downloads the custom email asset if one exists; otherwise it downloads the default email
	 * jar. Each lookup failure becomes a RAMmessageException with the same message. For an
	 * existing asset, only its first artifact is sent through DownloadUtilities, and an asset with
	 * no artifacts sends nothing.
	 */
	public void doDownloadCurrentEmail() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		CustomMailManager customMailManager = CustomMailManager.getInstance();
		IAsset asset = null;
		try {
			asset = customMailManager.getCustomMailAsset(1);
		}
		catch (AssetNotFoundException e) {
			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_182"));
		}
		catch (AssetTypeNotFoundException e) {
			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_182"));
		}
		catch (ResourceGroupNotFoundException e) {
			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_182"));
		}
		if (asset != null) {
			try {
				IArtifact[] artifacts = asset.getArtifacts();
				if(artifacts != null && artifacts.length > 0) {
					IArtifact artifact = artifacts[0];
					if (artifact != null) {
						InputStreamInformation ios = AssetManager.getInstance().downloadArtifact(getRAMUser(), asset, artifact.getPath(), artifact.getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
						if (ios !=  null) {
							DownloadUtilities.downloadFile(getFacesContext(), ios, artifact.getName(),"Custom email file");
						}
					}
				}
			} catch (FileNotFoundException e) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_182"));	
			} catch (IOException e) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_182"));
			} catch (AssetNotFoundException e) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_182"));
			}
		}
		else {
			//If there wasn't an asset to download, download the default email jar
			File jarFile=null;
			InputStream is = null;
			try {
				// The default jar is streamed by hand, as in the theme download: the container
				// MIME type for defaultEmails.jar or application/zip, then 8 KB copies, with
				// responseComplete in finally.
				jarFile=customMailManager.getDefaultEmailJar();
				if (jarFile==null) {
					throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_183"));
				}
				is=new FileInputStream(jarFile);
				
				HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
			
				ServletContext sc = (ServletContext) getFacesContext().getExternalContext().getContext();
		
				if(sc!=null && sc.getMimeType("defaultEmails.jar") != null){
		
					response.setContentType(sc.getMimeType("defaultEmails.jar"));
		            
		        } else{
		        	
		        	//default value when servlet container doesn't supply one
		        	
		        	   response.setContentType("application/zip");
		        }
		        
	       	    response.setHeader("Content-Disposition", "attachment; filename=\"" + "defaultEmails.jar" + "\"");
	    		
	       	    ServletOutputStream sos = response.getOutputStream();
	       	    try {
		        	byte[] bytes = new byte[8192];
		        	int read = is.read(bytes);
		        	while (read > -1) {
		        		sos.write(bytes, 0, read);
		        		read = is.read(bytes);
		        	}
	       	    } finally {
	       	    	sos.flush();
	       	    	is.close();
	       	    	
					// we wrote the response directly to the servlet output stream, jsf isn't required to do anything else.
					// So just tell jsf to expedite (by skipping the render phase and only the render phase)
					getFacesContext().responseComplete();
	       	    }
			} catch (IOException e) {
				// IOExceptions while opening or copying the jar surface as the same
				// RAMmessageException used for a missing default jar.
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_183"));	
			}
		
		}

	}
	
	/**
	 * Deletes the custom email asset, so doDownloadCurrentEmail falls back to the default jar. A
	 * busy asset is reported by throwing. The not-found cases mean there is already no custom
	 * asset, so they fall through to the same success message.
	 */
	public String doRestoreDefaultEmail() {
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		try {
			CustomMailManager.getInstance().deleteCustomMailAsset(getRAMUser(), 1);
		}
		catch (AssetBusyException e) {
			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_bean_185"));
		}catch (AssetTypeNotFoundException e) {
			//Do nothing. There is nothing to delete.
		}catch (AssetNotFoundException e) {
			//Do nothing. There is nothing to delete.
		}catch (ResourceGroupNotFoundException e) {
			//Do nothing. There is nothing to delete.
		}
		
		FacesMessage fmsg = new FacesMessage();
		fmsg.setSummary(WebMessages.getString("admin_repository_configuration_bean_184"));
		fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
		facesContext.addMessage(null, fmsg);
		return "";
	}
	
	public HtmlFileupload getOsgiMappingFileUpload() {
		return osgiMappingFileUpload;
	}

	public void setOsgiMappingFileUpload(HtmlFileupload file) {
		osgiMappingFileUpload = file;
	}
	
	/**
	 * Mirrors doDownloadCurrentEmail for the OSGi mapping configuration asset under 1. The
	 * difference is the fallback, which writes the default mapping XML directly into the response
	 * as OSGIMapping.xml through getDefaultOSGIMappingFile.
	 */
	public void doDownloadCurrentOSGiMapping(){
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		OSGiMappingConfigurationManager osgiConfigurationManager = OSGiMappingConfigurationManager.getInstance();
		IAsset asset = null;
		try {
			asset = osgiConfigurationManager.getConfigurationAsset(1);
		}
		catch (AssetNotFoundException e) {
			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_osgi_downloadproblem"));
		}
		catch (AssetTypeNotFoundException e) {
			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_osgi_downloadproblem"));
		}
		if (asset != null) {
			try {
				IArtifact[] artifacts = asset.getArtifacts();
				if(artifacts != null && artifacts.length > 0) {
					IArtifact artifact = artifacts[0];
					if (artifact != null) {
						InputStreamInformation ios = AssetManager.getInstance().downloadArtifact(getRAMUser(), asset, artifact.getPath(), artifact.getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
						if (ios !=  null) {
							DownloadUtilities.downloadFile(getFacesContext(), ios, artifact.getName(),"OSGi Mapping file");
						}
					}
				}
			} catch (FileNotFoundException e) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_osgi_custom_downloadproblem"));	
			} catch (IOException e) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_osgi_custom_downloadproblem"));
			} catch (AssetNotFoundException e) {
				throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_osgi_custom_downloadproblem"));
			}
		}
		else {
			HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
			response.setContentType("application/xml");
    		response.setHeader("Content-Disposition", "attachment; filename=\"" + "OSGIMapping.xml" + "\"");
    		try {
    			ServletOutputStream sos = response.getOutputStream();
    			osgiConfigurationManager.getDefaultOSGIMappingFile(sos);
    		} catch (IOException e) {
    			throw new RAMmessageException( WebMessages.getString("admin_repository_configuration_osgi_default_downloadproblem"));
    		} finally {
				// we wrote the response directly to the servlet output stream, jsf isn't required to do anything else.
				// So just tell jsf to expedite (by skipping the render phase and only the render phase)
				getFacesContext().responseComplete();
			}
		}
	}
	
	/**
	 * Same flow as doUploadCustomEmail, storing the upload as the OSGi mapping configuration asset
	 * titled "Custom OSGi Mapping" with argument 1.
	 */
	public String doUploadOSGiMappingFile(){
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		File uploadedFile = null;
		FacesMessage fmsg = new FacesMessage();
		String returnVal = null;
		String filename=null;
		
		try { 
			ContentElement fileElement = (ContentElement) getOsgiMappingFileUpload().getLocalValue();
			if (fileElement != null) {
				uploadedFile = uploadFile(fileElement);
				filename=Utilities.normalizeFilename(getOsgiMappingFileUpload().getFilename());
				OSGiMappingConfigurationManager.getInstance().manageConfigurationAsset(getRAMUser(), "Custom OSGi Mapping", filename, new FileInputStream(uploadedFile), 1);
				fmsg.setSummary(WebMessages.getString("admin_repository_configuration_osgi_upload_success"));
				fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
			}
			returnVal = "";
		}
		catch (Exception e) {
			logger.error(WebMessages.getString("admin_repository_configuration_osgi_uploadproblem"), e);
			fmsg.setSummary(e.getMessage());
			fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			return returnVal;
		} finally {
			if( uploadedFile != null ) {
				uploadedFile.delete();
			}
			facesContext.addMessage(null, fmsg);
		}
		
		return returnVal;
	}
	
	/**
	 * Deletes the OSGi mapping asset. Unlike doRestoreDefaultEmail, every exception, including a
	 * missing asset, is shown as an error message rather than thrown or ignored.
	 */
	public String doRestoreDefaultOSGiMappingFile(){		
		getRAMUser().assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		FacesMessage fmsg = new FacesMessage();
		try{
			OSGiMappingConfigurationManager.getInstance().deleteConfigurationAsset(getRAMUser(), 1);
			fmsg.setSummary( WebMessages.getString("admin_repository_configuration_osgi_default_restore_success"));
			fmsg.setSeverity(FacesMessage.SEVERITY_INFO);
		}
		catch(Exception e){
			logger.error(WebMessages.getString("admin_repository_configuration_osgi_default_restoreproblem"), e);
			fmsg.setSummary(e.getMessage());
			fmsg.setSeverity(FacesMessage.SEVERITY_ERROR);
		}
		facesContext.addMessage(null, fmsg);
		return "";
	}

	/**
	 * Collect the job information required for the NFS configuration file, and convert them to a 
	 * fileStream to be downloaded in the client machine.
	 *
	 */
	public void doDownloadNFSPropertiesFile() throws IOException, RAMJobServerException{
		// Builds nfsd.properties text from three nfsForm request fields plus the job server's
		// database settings, and sends it as a plain-text UTF-8 download. Cache and persist
		// locations are required; if either is blank, a RAMmessageException is thrown and nothing
		// is sent.
		String cacheLocation = null; 
		String persistLocation = null; 
		String filesToexport = null;
		//Jobserver config info.
		String[] dbInfo;
		DBCredentialsConfiguration credentialsConfig;
		
		//Get the request parameters to add into nfsd.properties file
		Map requestParam = getRequestParam();
		cacheLocation = (String)requestParam.get("nfsForm:cache");
		persistLocation = (String)requestParam.get("nfsForm:persist");
		filesToexport = (String)requestParam.get("nfsForm:export");
		
		if(StringUtils.isNotBlank(cacheLocation) && StringUtils.isNotBlank(persistLocation)){
			//Convert to UNIX slashes
			cacheLocation = cacheLocation.replace('\\', '/');
			if(StringUtils.isNotBlank(filesToexport)) {
				filesToexport = filesToexport.replace('\\', '/');
			}
			persistLocation = persistLocation.replace('\\', '/');
			
			//Get the data needed for Job server
			dbInfo = DBConnectionAccess.getDBConnectionInformation();
			// The first property of this credentials configuration is written as the database uid,
			// and its encoded password as the password value.
			credentialsConfig = (DBCredentialsConfiguration) ConfigurationManager.getInstance().getConfiguration(
					"com.ibm.ram.db.credentials");
		
	
			StringBuilder propBuilder = new StringBuilder();
			// Lines end with the server platform's separator rather than a fixed newline.
			String lineBreak = System.getProperty("line.separator");
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info0")).append(lineBreak);
			propBuilder.append("com.ibm.nfs.log.console=true").append(lineBreak);
			propBuilder.append("com.ibm.nfs.log.level=info").append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info1")).append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info2")).append(lineBreak);
			propBuilder.append("com.ibm.nfs.export.fs=").append(filesToexport).append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info3")).append(lineBreak);
			propBuilder.append("com.ibm.nfs.export.asset.relationships.follow=Depends On,Design,Specification").append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info4")).append(lineBreak);
			propBuilder.append("com.ibm.nfs.export.asset.relationships.depth=10").append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info5")).append(lineBreak);
			propBuilder.append("com.ibm.nfs.cache.root=").append(cacheLocation).append(lineBreak);
			propBuilder.append("com.ibm.nfs.cache.entries.count=100").append(lineBreak);
			propBuilder.append("com.ibm.nfs.thread.count=4").append(lineBreak);
			propBuilder.append("com.ibm.nfs.cache.entries.cleanup.count=10").append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.persist.assets=").append(persistLocation).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.persist.index=").append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.persist.temp=").append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.port=").append(dbInfo[2]).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.url=").append(dbInfo[1]).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.type=").append(dbInfo[0]).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.uid=").append(credentialsConfig.getProperty()[0]).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.password=").append(credentialsConfig.getEncodedPassword()).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.name=").append(dbInfo[3]).append(lineBreak);
			propBuilder.append("com.ibm.nfs.ram.db.instance=").append(dbInfo[4]).append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info6")).append(lineBreak);
			propBuilder.append("com.ibm.nfsd.port=2049").append(lineBreak);
			propBuilder.append("# "+WebMessages.getString("label_section_tools_nfs_ram_server_file_global_info7")).append(lineBreak);
			propBuilder.append("com.ibm.mountd.port=4244").append(lineBreak);
			
			//Pack the content into an InputStreamInformation.
			byte[] bytes = propBuilder.toString().getBytes("UTF-8");
			InputStream is = new ByteArrayInputStream(bytes);
			// Pass the length of the stream so the download size is known.
			InputStreamInformation isInfo = new InputStreamInformation(is, bytes.length, true);
			isInfo.setContentType("text/plain");
			
			//Convert to downloadable file
			DownloadUtilities.downloadFile(getFacesContext(),isInfo, "nfsd.properties", WebMessages.getString("label_section_tools_nfs_ram_server_file_header"));
		}else{
			throw new RAMmessageException( WebMessages.getString("label_section_tools_nfs_ram_server_error"));
		}

	}
}
