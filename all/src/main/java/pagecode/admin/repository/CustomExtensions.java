/*
 * Backs an administration page that lists, adds, replaces and removes repository extension points
 * of two kinds, custom review and policy governor. The list getters fetch extension points from
 * IRepositoryAccess once, sort them by name and cache them on the instance. The three action
 * methods read form-bound fields (class name, kind, IDs, upload components, run-pending flag),
 * hand the work to ExtensionManager, turn failures into FacesMessages and return an empty outcome
 * string. The dialog flag getters work from request values read through getRAMContext and from the
 * extension point being updated, which is loaded lazily and only once.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.extension.ExtensionManager;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;

public class CustomExtensions extends RepositoryAdministrationPageCodeBase{
	private Logger logger = Logger.getLogger(CustomExtensions.class);
	/**
	 * Sorted cache filled by getReviewExtensions; null means not loaded yet, and nothing in this
	 * class clears it, so later creates or deletes are not reflected by this instance.
	 */
	private List<ExtensionPoint> reviewExtensions;
	/**
	 * Sorted cache of policy rows filled by getPolicyExtensions, with the same null-means-unloaded
	 * rule as reviewExtensions.
	 */
	private List<PolicyExtension> policyExtensions;
	/**
	 * Class name for a new extension, stored trimmed by its setter.
	 */
	private String extensionClassName; 
	/**
	 * Kind chosen for a new extension and passed to ExtensionPointKind.get; the error handling in
	 * doCreateExtension treats 0 as custom review and 1 as policy governor.
	 */
	private int extensionType;
	private int extensionUpdateID;
	private int extensionDeleteID;
	
	protected HtmlFileupload extensionFile;
	protected HtmlFileupload extensionUpdateFile;
	
	/**
	 * Value submitted by the page and passed to both create and update; isRunPending does not read
	 * this field back.
	 */
	private boolean runPending;
	/**
	 * Resolved once when the bean is constructed, using whatever getLocale returns at that moment.
	 */
	private String defaultPolicyName = CoreMessages.getString("name_RAMPolicyGovernor", getLocale());
	/**
	 * Loaded at most once per instance by getUpdateExtensionPoint.
	 */
	private ExtensionPoint updateExtensionPoint;
	
	

	public boolean isShowDialog(){
		return false;
	}
	
	/*
	 * The list of external custom review extensions.  Cached
	 */
	public List getReviewExtensions(){
		// The first call runs the repository query; every later call returns the same list object.
		if (reviewExtensions==null){
			reviewExtensions = new ArrayList<ExtensionPoint>();
			IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.CUSTOM_REVIEW_LITERAL);
			Iterator itr = root.getExtensionPoints().iterator();
			while (itr.hasNext()){
				reviewExtensions.add((ExtensionPoint)itr.next());
			}
			Collections.sort(reviewExtensions, new Comparator(){

				private Collator collator;
				{
					// Built once per sort, so every comparison uses the rules of the current
					// locale.
					collator = Collator.getInstance(getLocale());
				
				}
				@Override
				public int compare(Object o1, Object o2) {
					// Compares names only; Collections.sort is stable, so points with equal names
					// keep their fetched order.
					return collator.compare(((ExtensionPoint)o1).getName(), ((ExtensionPoint)o2).getName());
				}
				
			});
		}
		return reviewExtensions;
	}
	
	/*
	 * Reflects the size of the list of review extensions. 
	 */
	public int getReviewExtensionsCount(){
		// Goes through the getter, so the first count call triggers the load and the count always
		// matches the cached list.
		return getReviewExtensions().size();
	}
	
	/**
	 * Policy governor extension point along with its download link.
	 */
	public static class PolicyExtension {
		private final String name;
		private final Integer extAssetID;
		private final int id;
		private final String downloadURL;
		
		/**
		 * Copies the values out of the ExtensionPoint so a row keeps what it had when the list was
		 * built; downloadURL may be null.
		 */
		public PolicyExtension(ExtensionPoint ep, String downloadURL){
			name = ep.getName();
			extAssetID = ep.getExtAssetID();
			id = ep.getId();
			this.downloadURL = downloadURL;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the extAssetID
		 */
		public Integer getExtAssetID() {
			return extAssetID;
		}

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * @return the downloadURL
		 */
		public String getDownloadURL() {
			return downloadURL;
		}
		
	}

	/*
	 * The list of policy governor extensions.  Cached
	 */
	public List<PolicyExtension> getPolicyExtensions(){
		// Built only on first use, like reviewExtensions, but each entry is wrapped with a
		// download URL.
		if (policyExtensions==null){
			policyExtensions = new ArrayList<PolicyExtension>();
			IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.POLICY_GOVERNOR_LITERAL);
			for (ExtensionPoint ep: root.getExtensionPoints()){
				String url;
				// An extension with no asset ID gets a null URL, which PolicyExtension keeps as
				// is.
				if (ep.getExtAssetID() == null){
					url = null;
				} else {
					// Builds the artifact URL from the asset ID, starting from the request context
					// path (for example "/app"), so a current FacesContext is required here.
					url = CoreUtilities.createArtifactURL(null, null, ep.getExtAssetID(), null, null, null, true, false, false, false, new StringBuilder(FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath())).toString();
				}
				policyExtensions.add(new PolicyExtension(ep, url));
			}
			Collections.sort(policyExtensions, new Comparator<PolicyExtension>() {

				private Collator collator;
				{
					// Uses the collator supplied by the session handler rather than one built from
					// getLocale, unlike the review list.
					collator = SessionHandler.getSessionHandler().getIgnoreCaseCollator();
				}

				@Override
				public int compare(PolicyExtension o1, PolicyExtension o2) {
					return collator.compare(o1.getName(), o2.getName());
				}

			});
		}
		return policyExtensions;
	}
	
	/*
	 * Reflects the size of the list of policy governor extensions. 
	 */
	public int getPolicyExtensionsCount(){
		// Shares the lazy load, so a first call here also builds the URLs and needs a current
		// FacesContext.
		return getPolicyExtensions().size();
	}
	
	/*
	 * Creates a new extension from the uploaded file.
	 * 
	 * Errors are reported as faces messages; the structure of the page demands something be returned.
	 */
	public String doCreateExtension(){
		InputStream uploadedContent = null;
		String fileName = null;
		File uploadedFile = null;
		try {
		
			// The content value string is treated as a file path: when a file exists there it is
			// read from disk, otherwise the in-memory bytes are used.
			Object localValue = getExtensionFile().getLocalValue();
			if (localValue instanceof ContentElement){
				ContentElement ce = (ContentElement)localValue;
				String value = ce.getContentValueAsString();
				uploadedFile = new File(value);
				if (uploadedFile.exists()) {
					// A named upload that produced a zero-length file is rejected; an empty
					// "a.jar" yields error_invalid_file formatted with "a.jar", and the
					// RAMmessageException is handled by the outer Throwable catch.
					if(getExtensionFile().getFilename()!=null && uploadedFile.length()==0) {
						throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getExtensionFile().getFilename())); 
					}
					try {
						uploadedContent = new FileInputStream(uploadedFile);
					} catch (FileNotFoundException e) {
						throw new RAMmessageException(e.getLocalizedMessage());
					}
				} else {
					byte[] contentValueBytes = ce.getContentValue();
					// With no file on disk, null or empty bytes are rejected the same way.
					if(contentValueBytes == null || contentValueBytes.length<=0) {
						throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getExtensionFile().getFilename())); 
					}
					uploadedContent = new ByteArrayInputStream(contentValueBytes);
				}
				
				// The name is taken from the upload component, not from the path, and normalized
				// before it is stored.
				fileName = Utilities.normalizeFilename(getExtensionFile().getFilename());
			}
			// If the local value is not a ContentElement, fileName and uploadedContent stay null
			// and are passed as null below.
			try {
				ExtensionManager.getInstance().createExtensionPoint(getRAMUser(), getLocale(), null, getExtensionClassName(), ExtensionPointKind.get(getExtensionType()), fileName, uploadedContent, runPending);
			} catch (InstantiationException e) {
				// Each specific catch picks its summary from extensionType (message 137 for 0, 144
				// for 1; any other value leaves the summary unset), logs, and posts a global error
				// message, then falls through to the final empty return.
				FacesMessage msg = new FacesMessage();
				if (getExtensionType() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (getExtensionType() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(e.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (IllegalAccessException e) {
				FacesMessage msg = new FacesMessage();
				if (getExtensionType() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (getExtensionType() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(e.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (ClassNotFoundException e) {
				FacesMessage msg = new FacesMessage();
				if (getExtensionType() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
					// For a missing class the detail is a localized message naming the class
					// instead of the exception text.
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_141"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (getExtensionType() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_146"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (ClassCastException e) {
				FacesMessage msg = new FacesMessage();
				if (getExtensionType() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_138"), getExtensionClassName())); //$NON-NLS-1$
					// For kind 0 the message is also attached to the form's class-name input, in
					// addition to the global add below.
					facesContext.addMessage("configurationForm:addReviewProcessClass", msg); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (getExtensionType() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_145"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (UnsupportedClassVersionError e) {
				FacesMessage msg = new FacesMessage();
				if (getExtensionType() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (getExtensionType() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(e.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				FacesMessage msg = new FacesMessage();
				if (getExtensionType() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (getExtensionType() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				// Collisions get a fixed detail message instead of the exception text.
				msg.setDetail(WebMessages.getString("admin_repository_configuration_bean_152")); //$NON-NLS-1$
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			}
			
		} catch (Throwable t){
			FacesMessage msg = new FacesMessage();
			if (getExtensionType() == 0){
				msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_137"), getExtensionClassName())); //$NON-NLS-1$
				logger.error("Error setting external custom review classes", t);
			} else if (getExtensionType() == 1){
				msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_144"), getExtensionClassName())); //$NON-NLS-1$
				logger.error("Error setting external policy governor classes", t);
			}
			msg.setDetail(t.getLocalizedMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			return "";
		} finally {
			// Runs on every path: closes the stream, only logging a close failure, then deletes
			// the file at the uploaded path.
			if (uploadedContent != null) {
				try {
					uploadedContent.close();
				} catch (IOException e) {
					logger.error("Error closing content input stream: ",e); //$NON-NLS-1$
				}
				uploadedContent = null;
				
			}
			if (uploadedFile != null){
				// File.delete returns false when nothing exists at the path (the in-memory case);
				// the result is not checked.
				uploadedFile.delete();
				uploadedFile = null;
			}
		}
		return "";
	}
	

	/**
	 * Replaces the content of the extension selected by extensionUpdateID with the uploaded file.
	 * The stored point is fetched first; if it is missing, message 153 is posted and the method
	 * returns before reading the upload. The upload is checked as in doCreateExtension, and error
	 * summaries use the stored point's typeId and class name (messages 150 or 151) rather than the
	 * form's extensionType.
	 */
	public String doUpdateExtension(){
		InputStream uploadedContent = null;
		String fileName = null;
		ExtensionPoint ep = null;
		File uploadedFile = null;
		try {
			IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = repos.getExtensionPoint(getExtensionUpdateID());
			// Only the first extension point in the returned root is used.
			ep = root.getExtensionPoints().get(0);
		} catch (IRepositoryAccess.ExtensionPointNotFoundException e){
			logger.error("Extension to delete not found: "+getExtensionUpdateID(), e);
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_153")); //$NON-NLS-1$
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			return "";
		}
		
		try {
		
			Object localValue = getExtensionUpdateFile().getLocalValue();
			if (localValue instanceof ContentElement){
				ContentElement ce = (ContentElement)localValue;
				String value = ce.getContentValueAsString();
				uploadedFile = new File(value);
				if (uploadedFile.exists()) {
					if(getExtensionUpdateFile().getFilename()!=null && uploadedFile.length()==0) {
						throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getExtensionUpdateFile().getFilename())); 
					}
					try {
						uploadedContent = new FileInputStream(uploadedFile);
					} catch (FileNotFoundException e) {
						throw new RAMmessageException(e.getLocalizedMessage());
					}
				} else {
					byte[] contentValueBytes = ce.getContentValue();
					if(contentValueBytes == null || contentValueBytes.length<=0) {
						throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_invalid_file"), getExtensionUpdateFile().getFilename())); 
					}
					uploadedContent = new ByteArrayInputStream(contentValueBytes);
				}
				
				fileName = Utilities.normalizeFilename(getExtensionUpdateFile().getFilename());
			}
			try {
				// The existing point's ID says what to replace; the class name and kind are not
				// resubmitted.
				ExtensionManager.getInstance().updateExtensionPoint(getRAMUser(), getLocale(), ep.getId(), fileName, uploadedContent, runPending);
			} catch (InstantiationException e) {
				FacesMessage msg = new FacesMessage();
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(e.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (IllegalAccessException e) {
				FacesMessage msg = new FacesMessage();
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(e.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (ClassNotFoundException e) {
				FacesMessage msg = new FacesMessage();
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_141"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_146"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (ClassCastException e) {
				FacesMessage msg = new FacesMessage();
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_138"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					facesContext.addMessage("configurationForm:addReviewProcessClass", msg); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					msg.setDetail(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_145"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (UnsupportedClassVersionError e) {
				FacesMessage msg = new FacesMessage();
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(e.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				FacesMessage msg = new FacesMessage();
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", e);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", e);
				}
				msg.setDetail(WebMessages.getString("admin_repository_configuration_bean_152")); //$NON-NLS-1$
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			}
			
		} catch (Throwable t){
			FacesMessage msg = new FacesMessage();
			// The nested try makes sure a message is still posted if building the summary throws;
			// in that case only the original error text is shown.
			try {
				if (ep.getTypeId() == 0){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_150"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external custom review classes", t);
				} else if (ep.getTypeId() == 1){
					msg.setSummary(MessageFormat.format(WebMessages.getString("admin_repository_configuration_bean_151"), ExtensionManager.getClassName(ep))); //$NON-NLS-1$
					logger.error("Error setting external policy governor classes", t);
				}
				msg.setDetail(t.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
			} catch (Throwable e){
				msg.setDetail(t.getLocalizedMessage());
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(null, msg);
				return "";
			}
			return "";
		} finally {
			// Same cleanup as in doCreateExtension: close the stream, then delete the file at the
			// uploaded path.
			if (uploadedContent != null) {
				try {
					uploadedContent.close();
				} catch (IOException e) {
					logger.error("Error closing content input stream: ",e); //$NON-NLS-1$
				}
				uploadedContent = null;
				
			}
			if (uploadedFile != null){
				uploadedFile.delete();
				uploadedFile = null;
			}
		}
		return "";
	}
	/*
	 * Deletes an extension.
	 * 
	 * Errors are reported as faces messages; the structure of the page 
	 * demands something be returned anyway.
	 */
	public String doDeleteExtension(){
		try {
			// Only not-found and collision are turned into messages; any other exception
			// propagates out of the action.
			ExtensionManager.getInstance().deleteExtensionPoint(getRAMUser(), getExtensionDeleteID());
		} catch (IRepositoryAccess.ExtensionPointNotFoundException e){
			logger.error("Extension to delete not found: "+getExtensionDeleteID(), e);
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_153")); //$NON-NLS-1$
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.error("Collision deleting extension: "+getExtensionDeleteID());
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_bean_152")); //$NON-NLS-1$
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);		}
		return "";
	}
	
	
	/**
	 * @return the extensionClassName
	 */
	public String getExtensionClassName() {
		return extensionClassName;
	}
	
	/**
	 * @param extensionClassName the extensionClassName to set
	 */
	public void setExtensionClassName(String extensionClassName) {
		// Expects a non-null value; surrounding whitespace is dropped, so "  MyReview " is stored
		// as "MyReview".
		this.extensionClassName = extensionClassName.trim();
	}

	/**
	 * @return the extensionFile
	 */
	public HtmlFileupload getExtensionFile() {
		return extensionFile;
	}

	/**
	 * @param extensionFile the extensionFile to set
	 */
	public void setExtensionFile(HtmlFileupload extensionFile) {
		this.extensionFile = extensionFile;
	}
	
	/**
	 * @return the extensionUpdateFile
	 */
	public HtmlFileupload getExtensionUpdateFile() {
		return extensionUpdateFile;
	}

	/**
	 * @param extensionUpdateFile the extensionUpdateFile to set
	 */
	public void setExtensionUpdateFile(HtmlFileupload extensionUpdateFile) {
		this.extensionUpdateFile = extensionUpdateFile;
	}	

	/**
	 * @return the extensionUpdateID
	 */
	public int getExtensionUpdateID() {
		return extensionUpdateID;
	}

	/**
	 * @param extensionUpdateID the extensionUpdateID to set
	 */
	public void setExtensionUpdateID(int extensionUpdateID) {
		this.extensionUpdateID = extensionUpdateID;
	}
	
	/**
	 * @return the extensionDeleteID
	 */
	public int getExtensionDeleteID() {
		return extensionDeleteID;
	}

	/**
	 * @param extensionDeleteID the extensionDeleteID to set
	 */
	public void setExtensionDeleteID(int extensionDeleteID) {
		this.extensionDeleteID = extensionDeleteID;
	}

	/**
	 * @return the extensionType
	 */
	public int getExtensionType() {
		return extensionType;
	}

	/**
	 * @param extensionType the extensionType to set
	 */
	public void setExtensionType(int extensionType) {
		this.extensionType = extensionType;
	}
	
	/**
	 * @return defaultPolicyName
	 */
	public String getDefaultPolicyName(){
		return defaultPolicyName;
	}
	
	public boolean isRunPending(){
		// The result comes from the stored extension being updated, not from the runPending field,
		// so the page sees the current setting.
		String value = getRAMContext("updateExtensionDialogForm:extensionUpdateID");
		if (value != null){
			try {
				ExtensionPoint ep = getUpdateExtensionPoint();
				if (ep == null) return false;
				// False when no update ID is present or the point cannot be loaded; any error is
				// printed to standard error and also gives false.
				return ExtensionManager.runAsPending(ep);
			} catch (Throwable t){t.printStackTrace();}
		}
		return false;
	}
	
	/**
	 * Set before the lookup so getUpdateExtensionPoint queries at most once per instance, even
	 * when the result is null.
	 */
	private boolean epInitialized = false;
	/**
	 * Null means not computed yet; once set, the answer is reused for the life of the instance.
	 */
	private Boolean policyGovernorExtension;
	private Boolean defaultPolicy;
	
	/**
	 * Parses the update ID from the request context and loads that point. A non-numeric value
	 * throws NumberFormatException from the first call while epInitialized is already true, so
	 * later calls return null without retrying; an unknown ID is logged and also leaves null.
	 */
	private ExtensionPoint getUpdateExtensionPoint(){
		if (!epInitialized){
			epInitialized = true;
			String value = getRAMContext("updateExtensionDialogForm:extensionUpdateID");
			if (value != null){
				int id = Integer.parseInt(value);
				IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
				try {
					RAMDataRoot root = repos.getExtensionPoint(id);
					updateExtensionPoint = root.getExtensionPoints().get(0);
				} catch (IRepositoryAccess.ExtensionPointNotFoundException e){
					logger.error(e.getMessage(), e);
				}
			}
		}
		return updateExtensionPoint;
	}
	
	
	
	public void setRunPending(boolean runPending){
		this.runPending = runPending;
	}	
	
	public boolean isPolicyGovernorExtension() {
		if (policyGovernorExtension == null){
			try {
				// The create dialog's type input takes priority: "1" gives true, "0" gives false,
				// and any other value leaves the flag unset.
				String typeValue = getRAMContext("createExtensionDialogForm:extensionTypeInput");
				if (typeValue != null){
					if (typeValue.equals("1")){ //$NON-NLS-1$
						policyGovernorExtension = true;
					} else if (typeValue.equals("0")){ //$NON-NLS-1$
						policyGovernorExtension = false;
					}
				} else {
					// Without a type input, the answer comes from the typeId of the extension
					// being updated, with 1 meaning policy governor.
					String value = getRAMContext("updateExtensionDialogForm:extensionUpdateID");
					if (value != null){
						ExtensionPoint ep = getUpdateExtensionPoint();
						if (ep != null){
							if (ep.getTypeId() == 1){
								policyGovernorExtension = true;
							} else {
								policyGovernorExtension = false;
							}
						}
					} 
				}
			} catch (Throwable e){
			}
		}
		// Any path that left the flag undecided, including a swallowed exception, settles on
		// false, and that false is cached.
		if (policyGovernorExtension == null){
			policyGovernorExtension = false;
		}
		return policyGovernorExtension;
	}
	
	public boolean isDefaultPolicy() {
		if (defaultPolicy == null){
			ExtensionPoint ep = null;
			try {
				// Only the update dialog matters here; without an update ID, a loadable point, or
				// after an error the answer falls back to false below.
				String value = getRAMContext("updateExtensionDialogForm:extensionUpdateID");
				if (value != null){
					ep = getUpdateExtensionPoint();
					if (ep != null){
						// Exact string comparison of the stored class name against the default
						// policy governor's fully qualified class name.
						if ("com.ibm.ram.repository.policy.RAMPolicyGovernor".equals(ExtensionManager.getClassName(ep))){ //$NON-NLS-1$
							defaultPolicy = true;
						} else {
							defaultPolicy = false;
						}
					}
				}
			} catch (Throwable e){
			}
		}
		// The fallback is cached as well, so a transient lookup error keeps this flag false for
		// the rest of the instance's life.
		if (defaultPolicy == null){
			defaultPolicy = false;
		}
		return defaultPolicy;
	}
	
}
