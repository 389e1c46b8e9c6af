package com.ibm.ram.repository.web.upload;

import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetTag;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.filetransfer.FileTransferManager;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.web.JSLayers;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.security.RAMServletFilter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.RequestScopeData;

/**
 * Assist with uploading assets. This bean is in session scope and lives for the lifetime of the user session.
 * It provides feedback and manages the submit view as a whole.
 * 
 * @ibm-api
 */
@SuppressWarnings("restriction")
public class SubmitAssetHandler implements IBrowseAssetContentPage {

	private static Logger logger = Logger.getLogger(SubmitAssetHandler.class);
	private String referer;
	private File uploadedFile;
	private boolean createNewVersionMode;
	private DeltaAssetFileBuilder deltaAssetBuilder;
	
	//Submit asset pages
	private SubmitAssetInfo submitAssetInfo;
	private SubmitAssetClassify submitAssetClassify;
	private SubmitAssetRelationship submitAssetRelationship;
	private SubmitAssetFile submitAssetFile;
	private SubmitAssetConfirm submitAssetConfirm;
	private boolean updateMode = false;
	private boolean submitLikeAnotherMode = false;
	
	private SearchResults myAssets;

	private ResourceGroup dummyResourceGroup;
	private AssetType dummyAssetType;
	private com.ibm.ram.common.data.AssetType dummyPojoAssetType;
	
	protected IAsset assetForUpdate;
	private Map<String,String> assetForUpdateLink = Collections.emptyMap();
	private Map submitPages;
	private AssetTag tagsForUpdate[];
	private ReviewProcessOption selectedReviewOption;
	private List reviewOptions;
	private boolean pageChanges = false;
	private String hiddenURL;	
	private Locale locale;
	private boolean processComplete = true;
	
	private ManifestBuilder manifestBuilder;
	private final String RESULT_SUCCESS = "success"; //$NON-NLS-1$
	private NodeDescriptor dummyNodeDescriptor;
	private String submitId;

	private Lifecycle fLifecycle;
	private Workflow fBestMatchWorkflow;
	private Lifecycle fBestMatchLifecycle;

	private Asset pojoAsset = null;
	private User pojoUser = null;
	private boolean commentsRequired = false;

	/**
	 * Callers compare against these sentinels by identity. Their names are localized on every
	 * call.
	 */
	private static final Lifecycle NO_LIFECYLE = new Lifecycle(){
		public String getName(){
			return WebMessages.getString("label_lifecycle_none_matched"); //$NON-NLS-1$
		}
	};
	
	private static final Lifecycle LEGACY_LIFECYLE = new Lifecycle(){
		public String getName(){
			return WebMessages.getString("label_legacy_review"); //$NON-NLS-1$
		}
	};
	
	private static final Workflow NO_WORKFLOW = new Workflow();

	private String saveButtonLabel;

	protected UIParameter parmname1;

	protected HtmlCommandExButton draft_submit;


	
	/**
	 * @return The Unique ID of this asset that will be used during the submit process of representing the asset
	 */
	public String getSubmitId() {
		return submitId;
	}
	
	/**
	 * Returns the delta asset builder for this session, used to manage delta changes
	 * @return
	 */
	public DeltaAssetFileBuilder getDeltaAssetBuilder(){
		return deltaAssetBuilder;
	}
	
	/**
	 * 
	 * @return Returns the management style used when submitting this asset.
	 */
	public ManagementStyle getManagementStyle() {
		return ManagementStyle.STANDARD_LITERAL;
	}
	
	/**
	 * @return a "dummy" resource group to represent Unclassified
	 */
	public ResourceGroup getDummyResourceGroup() {
		if ( dummyResourceGroup ==  null ) {
			dummyResourceGroup = SDOFactory.eINSTANCE.createResourceGroup();
			dummyResourceGroup.setName(WebMessages.getString("submit_wiz_handler_bean_0")); //$NON-NLS-1$
		}
		return dummyResourceGroup;
	}

	/**
	 * Get a dummy asset type. Used by JSP pages
	 * @return the dummy asset type
	 */
	public AssetType getDummyAssetType() {
		if ( dummyAssetType ==  null ) {
			dummyAssetType = SDOFactory.eINSTANCE.createAssetType();
			dummyAssetType.setName(WebMessages.getString("submit_wiz_handler_bean_1")); //$NON-NLS-1$
		}
		return dummyAssetType;
	}
	
	/**
	 * Get a dummy pojo asset type. Used by JSP pages
	 * @return the dummy asset type
	 */
	public com.ibm.ram.common.data.AssetType getDummyPojoAssetType() {
		if ( dummyPojoAssetType == null ) {
			// The copy is cached, so the group selected at the first call decides its description.
			dummyPojoAssetType = copy(getDummyAssetType());
		}
		return dummyPojoAssetType;
	}
	
	/**
	 * Get a dummy node descriptor. Used by JSP pages
	 * @return the dummy node descriptor
	 */
	public NodeDescriptor getDummyNodeDescriptor() {
		if ( dummyNodeDescriptor ==  null ) {
			dummyNodeDescriptor= DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
			// This reuses the resource group's message key, so both dummies show the same label.
			dummyNodeDescriptor.setName(WebMessages.getString("submit_wiz_handler_bean_0")); //$NON-NLS-1$
		}
		return dummyNodeDescriptor;
	}

	/**
	 * Tells whether the user's omnibus permission is such that he can submit assets.
	 * 
	 * @param user The user
	 * @return True if normal omnibus access is sufficient to submit
	 */
	public static boolean canSubmit(IUser user){
		 return AssetManager.getInstance().canSubmit(user);
	}
	
	public SubmitAssetHandler() {
		submitPages = new HashMap();
	}
	
	private void processArtifactsToRemove() throws IOException{
		Collection<String> artifactsToRemove = getSubmitAssetFile().getArtifactsToRemove();
		// The delta builder is left untouched when there is nothing to remove.
		if ( artifactsToRemove.isEmpty() == false ) {
			getDeltaAssetBuilder().updateDeleteFile(artifactsToRemove);
		}
	}
	
	private IAsset uploadAsset(IUser submitter, ManifestBuilder bldr) throws IRepositoryAccess.AssetAlreadyExistsException, IOException, IllegalAccessException, IRepositoryAccess.RepositoryException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException{
		IAsset result = null;
		// Mark the start of a long-running operation
		HttpSession session = ((HttpServletRequest)
				getFacesContext().getExternalContext().getRequest()).getSession();
		try {
			// Every start is paired with the end in the finally block, even when the upload
			// throws.
			RAMServletFilter.startLongRunningOperation(session);
			getSubmitAssetInfo().processForUpdate();
			// The update branch passes the option the user selected, or this default when none
			// is selected.
			int reviewOption = ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS;
			ReviewProcessOption selectedOption = getSelectedReviewOption();
			if ( selectedOption != null && selectedOption.getOption() != ReviewManager.SUBMIT_REVIEW_OPTION_SELECT_OPTION ) {
				reviewOption = selectedOption.getOption();
			}
			
			// Submit the asset
			if ( isUpdateMode() ) {
					boolean saveAsDraft = true;
					// With no state, the update is saved as a draft. Otherwise it is a draft only
					// when the state id is 1.
					if(getAssetForUpdate().getState() != null){
						saveAsDraft = 1 == getAssetForUpdate().getStateId();
					}
					AssetManager assetManager = AssetManager.getInstance();
					// Pending artifact deletions must be recorded in the delta builder before
					// AssetManager reads it.
					processArtifactsToRemove();
					StoredMessage updateComment = !UtilitiesCommon.isEmptyString(getSubmitAssetConfirm().getUpdateComment()) ? 
							new StoredMessage().addMessageString(getSubmitAssetConfirm().getUpdateComment()).getStoredMessage() : null;
					if(saveAsDraft){
						result = assetManager.updateAssetAsDraft(submitter,assetForUpdate,bldr,isUpdateMode(),getDeltaAssetBuilder(), updateComment, null);
					}
					else{
						result = assetManager.updateAsset(submitter,assetForUpdate,bldr,isUpdateMode(),
								getDeltaAssetBuilder(), updateComment, reviewOption, null);
					}
			}else if ( isCreateNewVersionMode() ){
				AssetManager assetManager = AssetManager.getInstance();
				processArtifactsToRemove();
				result = assetManager.createNewVersionAssetAsDraft(submitter, bldr, getManagementStyle(), getDeltaAssetBuilder(), null, assetForUpdate);
			} else {
				AssetManager assetManager = AssetManager.getInstance();
				processArtifactsToRemove();
				result = assetManager.submitAssetAsDraft(submitter, bldr, getManagementStyle(), getDeltaAssetBuilder(), null);
			}
		} finally {
			try { RAMServletFilter.endLongRunningOperation(session); } catch ( Exception e1 ) { logger.error( "error", e1 ); }  //$NON-NLS-1$
			// Clean temporary disk storage.
			if ( result != null ) {
				try {
					FileTransferManager manager = FileTransferManager.getInstance();
					manager.removeUploadedFiles(manager.getRemoteUserId(submitter.getUid()), session);
				} catch ( Exception e ) {
					// This should never occur, but is not critical.
					logger.warn( "Unable to clear uploaded files for user", e); //$NON-NLS-1$
				} 
			}
		}
		return result;
	}



	public boolean getCommentsRequired(){
		try{
			Lifecycle assetLifecycle = getAssetForUpdateLifeCycle();
			commentsRequired = false;
			
			if(getBestMatchLifecycle().getRestrictCommentRequired() == null){
				commentsRequired = false;			
			}
			else{
				commentsRequired = fBestMatchLifecycle.getRestrictCommentRequired().getValue();
			}
	
			// The asset's own lifecycle can only turn the requirement on, never off. It counts
			// only when its name matches the best match, ignoring case.
			if( assetLifecycle != null && !commentsRequired && 
					assetLifecycle.getName().equalsIgnoreCase(fBestMatchLifecycle.getName()) && 
					assetLifecycle.getRestrictCommentRequired() != null){
						commentsRequired = assetLifecycle.getRestrictCommentRequired().getValue();
			}
		}
		catch (Exception e) {
			logger.error( e.getLocalizedMessage(), e );	
			commentsRequired = false;
		}
		return commentsRequired;
	}

	/**
	 *
	 * Manages the process of classifying an asset.
	 */
	public SubmitAssetClassify getSubmitAssetClassify() {
		if ( submitAssetClassify ==  null ) {
			submitAssetClassify = new SubmitAssetClassify(this);
			String key = "/submit/submitAssetClassify.faces"; //$NON-NLS-1$
			// The registration key is chosen once, when the bean is first created. updateMode must
			// therefore be set before the first getter call, or the page registers under the
			// submit view id. The same rule applies to the other four page getters.
			if ( isUpdateMode() ) key = "/update/updateAssetClassify.faces"; //$NON-NLS-1$
			submitPages.put(key, submitAssetClassify);
		}
		return submitAssetClassify;
	}
	
	/**
	 * Manages the process uploading an artifact.
	 */
	public SubmitAssetFile getSubmitAssetFile() {
		if ( submitAssetFile ==  null ) {
			submitAssetFile = new SubmitAssetFile(this);
			String key = "/submit/submitAssetFile.faces";  //$NON-NLS-1$
			if ( isUpdateMode() ) key = "/update/updateAssetFile.faces";  //$NON-NLS-1$
			submitPages.put(key, submitAssetFile);
		}
		return submitAssetFile;
	}
	
	/**
	 * Manages the process of setup the basic informatoin for and artifact
	 */
	public SubmitAssetInfo getSubmitAssetInfo() {
		if ( submitAssetInfo ==  null ) {
			submitAssetInfo = new SubmitAssetInfo(this);
			String key = "/submit/submitAssetInfo.faces"; //$NON-NLS-1$
			if ( isUpdateMode() ) key = "/update/updateAssetInfo.faces"; //$NON-NLS-1$
			submitPages.put(key, submitAssetInfo);
		}
		return submitAssetInfo;
	}
	
	/**
	 *
	 * Manages the process of relationships for an asset.
	 */
	public SubmitAssetRelationship getSubmitAssetRelationship() {
		if ( submitAssetRelationship ==  null ) {
			submitAssetRelationship = new SubmitAssetRelationship(this);
			String key = "/submit/submitAssetRelationship.faces";  //$NON-NLS-1$
			if ( isUpdateMode() ) key = "/update/updateAssetRelationship.faces";  //$NON-NLS-1$
			submitPages.put(key, submitAssetRelationship);
		}
		return submitAssetRelationship;
	}
	
	/**
	 *
	 * Manages the confirmation step for an asset.
	 */
	public SubmitAssetConfirm getSubmitAssetConfirm() {
		if ( submitAssetConfirm ==  null ) {
			submitAssetConfirm = new SubmitAssetConfirm(this);
			String key = "/submit/submitAssetConfirm.faces";  //$NON-NLS-1$
			if ( isUpdateMode() ) key = "/update/updateAssetConfirm.faces";  //$NON-NLS-1$
			submitPages.put(key, submitAssetConfirm);
		}
		return submitAssetConfirm;
	}

	
	/**
	 * Returns whether or not all required data has been filled out. Does not indicate whether an asset has been modified.
	 * @return
	 */
	public boolean isComplete() {
		if(isBlockedSubmit())
			return false;
		
		else if(getSubmitAssetInfo().isCompleted() && getSubmitAssetClassify().isCompleted()
				&& getSubmitAssetRelationship().isCompleted()
				&& getSubmitAssetFile().isCompleted()
				&& getSubmitAssetConfirm().isCompleted() ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the current asset is blocked for submitting because of some unresolved 'blockers',
	 * or because a new version is required but the version has not been changed.
	 * @return true if asset is blocked to submit, false otherwise
	 */
	private boolean isBlockedSubmit(){
		// Not blocked requires both of these: no validation blockers, and either no new version
		// required or a version that differs from the original. For example, a required new
		// version with version "1.0" and original "1.0" is blocked.
		if(!ValidationManager.isAnyBlockers(getValidationManager().validateBlockerOnly()) && 
				(!getManifestBuilder().getNewVersionRequired() || 
				!UtilitiesCommon.objectsEqual(getManifestBuilder().getVersion(),getManifestBuilder().getOriginalVersion()))){
			return false;
		}
		return true;
	}
	
	public boolean isSubmitNoReviewDisabled(){
		if(	isComplete() && 
				getSubmitAssetRelationship().getRelationshipConstraintsErrors().isEmpty()
				&& getSubmitAssetInfo().getAttributeConstraintsErrors().isEmpty()){
		    return false;
		}
		return true;
	}
	
	public boolean isSubmitForReviewDisabled(){
		if(!isComplete())
			return true;
		return false;
	}
	
	public boolean isUpdateNoReviewDisabled(){
		if(isBlockedSubmit())
			return true;
		
		else if (assetForUpdate.getState() != null && assetForUpdate.getState().getId()==7)
			return false;
		
		else if (assetForUpdate.getState() != null && assetForUpdate.getState().getId()==5){
			if(!isComplete() ||
				getSubmitAssetRelationship().getRelationshipConstraintsErrors().size()!=0 )
				return true;			
		}
		
		else if(!isComplete())
			return true;
	    	
		return false;
	}
	public boolean isUpdateForReviewDisabled(){
		if(!isComplete())
			return true;
		return false;
	}

	public boolean isSaveAsDraftDisabled(){
		if(isBlockedSubmit())
			return true;
		
		else if(isUpdateMode() && !(isUpdateMode() && (assetForUpdate.getState() == null || assetForUpdate.getState().getId() == 1)))
			return true;
		return false;
	}
	
	public boolean isSaveAsIsDisabled(){
		
		if(isBlockedSubmit())
			return true;
		
		else if(isUpdateMode() && !(isUpdateMode() && (assetForUpdate.getState() == null || assetForUpdate.getState().getId() == 1 || assetForUpdate.getState().getId() == 7)))
			return true;
		return false;
		
	}
	/**
	 * Indicates whether a submit or update is in progress.
	 * @return true if the submit/update process is not complete, this is reset on
	 * the next submit/update action.
	 */
	public boolean isActive(){
		return !isProcessComplete();
	}

	public String doCancelAction() {
		String result = "cancel"; //$NON-NLS-1$
		// A signal that the page has completed.
		if ( ( !isUpdateMode() && !isDuplicateMode() ) && assetForUpdateLink.isEmpty() ) {
			// referer must be read before reset, which sets it to null.
			if(referer != null){
				redirectToPage(referer,new HashMap<String,String>());
			}
		}
		else{
			redirectToPage("assetDetail/generalDetails.faces", assetForUpdateLink); //$NON-NLS-1$
			result = ""; //$NON-NLS-1$
			assetForUpdateLink = Collections.emptyMap();
		}
		try {
			HttpSession session = ((HttpServletRequest)
				getFacesContext().getExternalContext().getRequest()).getSession();
			FileTransferManager manager = FileTransferManager.getInstance();
			manager.removeUploadedFiles(manager.getRemoteUserId(getUser().getUid()), session);
		} catch ( Exception e ) {
			// This should never occur, but is not critical.
			logger.warn( "Unable to clear uploaded files for user", e); //$NON-NLS-1$
		} 
		// reset does not clear assetForUpdateLink. That is why the branch above empties it itself.
		reset();
		return result;
	}
	
	public void setSaveButtonLabel(String label){
		if(label == null){
			// Clearing the label also drops the cached lifecycle so that both are recomputed
			// together.
			fLifecycle = null;
		}
		saveButtonLabel = label;
	}
	
	public String getSaveButtonLabel(){
		// The label is cached until set to null. Sentinel lifecycles and workflows are compared by
		// identity.
		if(saveButtonLabel == null){
			if(isUpdateMode()){
				saveButtonLabel = WebMessages.getString("button_submit"); //$NON-NLS-1$
			}
			else{
				Lifecycle bestLifecycle = getBestMatchLifecycle();
				if(bestLifecycle == LEGACY_LIFECYLE){
					saveButtonLabel = WebMessages.getString("button_save_draft"); //$NON-NLS-1$
				}
				else{
					Workflow workflow = getBestMatchWorkflow();
					if(workflow != null
							&& workflow != NO_WORKFLOW
							&& workflow.getInitialAction() != null
							&& workflow.getInitialAction().getTitle() != null){
						saveButtonLabel = workflow.getInitialAction().getTitle().toString();
					}
					else{
						saveButtonLabel = WebMessages.getString("button_save"); //$NON-NLS-1$
					}
				}
			}
		}
		return saveButtonLabel;
	}
	
	/**
	 * Handles the finish action for saving an asset.
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String doFinishAction() {
		boolean busyResetFlag = false;
		// Before completing the process, if they had modified the artifact then handle
		// add the contents as artifact. Do not need to check if they actually modified the files, that will be cleared
		// in the add method
		try {
			// If adding the artifact fails, the error is shown and null keeps the user on the page.
			getSubmitAssetFile().doAddArtifactFile();
		} catch ( RAMmessageException e ) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null);
			getFacesContext().addMessage(null, msg);
			return null;
		}
		// Ensure that errors display.
		getSubmitAssetInfo().setDisplayErrors(true);
		getSubmitAssetFile().setDisplayErrors(true);
		getSubmitAssetClassify().doFinishAction();
		getSubmitAssetRelationship().doFinishAction();
		//  Verify that required data has been set (e.g. classification, etc.).
		boolean complete = getSubmitAssetInfo().isCompleted() && 
			getSubmitAssetInfo().isValidCustomAttributes() && 
			getSubmitAssetFile().isCompleted() &&
			 getSubmitAssetRelationship().isCompleted();
		if ( !complete ) {
			return null;
		}
		IAsset result = null;
		// A change on any page invalidates the cached review options, so they are rebuilt on next
		// access.
		if ( pageChanges ) {
			reviewOptions = null;
			pageChanges = false;
		}
		
		try {
			manifestBuilder.setDate(new Date());
			result = uploadAsset(getUser(),manifestBuilder);
		} catch ( IOException e ) {
			// Error writing manifest so throw runtime exception
			throw new RAMRuntimeException(e);
		} catch ( IllegalAccessException e ) {
			throw new RAMRuntimeException(e);
		} catch ( IRepositoryAccess.AssetAlreadyExistsException e ) {
			throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.WARNING);
		} catch ( IRepositoryAccess.RepositoryException e ) {
			// general DB error
			throw new RAMRuntimeException(e);
		} catch ( IRepositoryAccess.AssetNotFoundException e ) {
			throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.WARNING);
		} catch ( IRepositoryAccess.CollisionDetectedException e ) {
			// Flag the asset as busy so that an appropriate message is displayed
			getFacesContext().getExternalContext().getSessionMap().put("busyFlag", "busy_submit");			
			busyResetFlag = true;
			
		} catch (AssetManager.ValidationException e) {
			throw new RAMRuntimeException(e);
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new RAMRuntimeException(e);
		} finally {
			// The delta builder is closed and dropped whatever the outcome. It is cleared before
			// close so the field never points to a closed builder.
			DeltaAssetFileBuilder tab = deltaAssetBuilder;
			deltaAssetBuilder = null;
			if ( tab != null ) {
				tab.close();
			}
		}
		if ( !busyResetFlag ) {
			try{
				if ( result != null ) {
					// After a successful submit display the asset details for 
					// the asset submitted.
					Map<String,String> params = new HashMap<String,String>();
					CoreUtilities.addAssetQueryParmsToParmsMap(params, result);
					String type = (isUpdateMode() ? "update" : "submit"); 	 //$NON-NLS-1$ //$NON-NLS-2$
					getFacesContext().getExternalContext().getSessionMap().put("type", type); //$NON-NLS-1$
					// reset runs before the redirect. result and params are locals, so clearing
					// the bean does not affect them.
					reset();
					setProcessComplete(true);
					redirectToPage("assetDetail/generalDetails.faces", params); //$NON-NLS-1$
				}
			}finally{
				//ensure that we always leave the handler in the same state
				reset();
			}
		}
		// We are done
		return result != null ? RESULT_SUCCESS : null;
	}

	/**
	 * @return true if no submit is in progress
	 */
	public boolean isAvailable() {
		// submitId is set whenever a manifest builder is installed and cleared by reset.
		if ( submitId == null ) {
			return true;
		}
		return false;
	}

	/**
	 * Reset this bean.
	 */
	public void reset() {
		setUploadedFile(null);
		if ( submitAssetFile != null ) {
			// Explicity clear the filename since the user has canceled the upload
			if ( submitAssetFile.getAssetZipUpload() != null ) {
				submitAssetFile.getAssetZipUpload().setFilename(null);
			}
			submitAssetFile.resetArtifactAttributes();
			submitAssetFile.clearModifiedArtifacts();
			submitAssetFile.clearNewFileListAndMap();
		}
		
		// Initialize the variables used in submitting or updating
		submitAssetInfo = null;
		submitAssetClassify = null;
		submitAssetRelationship = null;
		submitAssetFile = null;
		submitAssetConfirm = null;
		updateMode = false;
		submitLikeAnotherMode = false;
		createNewVersionMode = false;
		assetForUpdate = null;
		selectedReviewOption = null;
		reviewOptions = null;
		hiddenURL = null;
		submitPages.clear();
		manifestBuilder = null;
		tagsForUpdate = null;
		// The delta builder is closed before the reference is dropped.
		if ( deltaAssetBuilder != null ) {
			deltaAssetBuilder.close();
		}
		deltaAssetBuilder = null;
		assetForUpdate = null;
		submitId = null;
		currentTab = null;
		// Passing null also clears the best-match lifecycle, the workflow and the cached pojo
		// asset. pojoUser is kept.
		setLifecycle(null);
		myAssets = null;
		processComplete = true;
		commentsRequired = false;
		// The manifest accessor cached for this request would otherwise still point at the
		// discarded builder.
		RequestScopeData.removeManifestAccessor();
		referer = null;
		// Unset the cache of attached files
		try {
			HttpSession session = ((HttpServletRequest)
				getFacesContext().getExternalContext().getRequest()).getSession();
			session.removeAttribute("com.ibm.ram.addAllFilesAsArtifacts.status"); //$NON-NLS-1$
		} catch ( Exception e ) {
			// This should never occur, but is not critical.
			logger.warn( "Unable to unset attached files", e); //$NON-NLS-1$
		} 
	}

	/**
	 * Rehydrates information from an asset that is being updated
	 */
	@SuppressWarnings("unchecked")
	private void rehydrateAll(IAsset asset){
		// The asset must be stored before the page beans rehydrate, because they are created
		// through this handler.
		assetForUpdate = asset;
		assetForUpdateLink = new HashMap<String,String>();
		CoreUtilities.addAssetQueryParmsToParmsMap(assetForUpdateLink, asset);
		try {
			tagsForUpdate = AssetManager.getInstance().getAssetTagsByUser(getUser(),asset);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// A missing asset leaves no tags instead of aborting the rehydration.
			tagsForUpdate = new AssetTag[0];
			logger.warn( "Asset not found when retrieving tags during update", e); //$NON-NLS-1$
		}
		
		getSubmitAssetInfo().rehydrate(asset);
		getSubmitAssetClassify().rehydrate();
		getSubmitAssetRelationship().rehydrate();
		// The getters are called only to create the beans and register them in submitPages.
		getSubmitAssetFile();//create the bean
		getSubmitAssetConfirm();
	}
	
	/**
	 * Initialize this bean for updating an asset and populate it with the data of the asset.  This is called 
	 * when a user goes from viewing an asset and pressed the "update an asset" link. This ALWAYS refreshes the 
	 * data in this bean.
	 *
	 * @param asset The asset to be updated
	 * @throws IRepositoryAccess.CollisionDetectedException
	 */
	public void initializeForUpdate(IAsset asset) throws IRepositoryAccess.CollisionDetectedException{
		reset();
		setProcessComplete(false);
		// If the assertion or the busy check throws, the bean has already been reset and marked
		// not complete, so isActive reports true.
		AssetManager.getInstance().assertUpdate(getUser(), asset);
		if(AssetManager.getInstance().getAssetBusyStatus(asset) != IRepositoryAccess.BusyUpdating.notBusy)
			throw new IRepositoryAccess.CollisionDetectedException("Asset is being busy updating"); //$NON-NLS-1$
		// updateMode is set before rehydrateAll creates the page beans, so they register under the
		// /update/ view ids.
		updateMode = true;
		setManifestBuilder(asset.getManifestBuilder(0), asset, true);
		rehydrateAll(asset);
	}
	
	/**
	 * Initialize this bean for submiting like another asset and populate it with the data of the passed in asset.  This is called 
	 * when a user goes from viewing an asset (including create new version) and pressed the "duplicate an asset" link. 
	 *
	 * @param asset The asset to be copied
	 */
	public void initializeForSubmitLikeAnotherAsset(IAsset asset) {
		reset();
		setProcessComplete(false);
		AssetManager.getInstance().assertDuplicate(getUser(), asset);
		submitLikeAnotherMode = true;
		setManifestBuilder(asset.getManifestBuilder(1), asset, false);
		rehydrateAll(asset);
		getSubmitAssetFile().copyAssetContentsToTempDir(asset, false);
	}
	
	public void initializeForCreateNewVersionAsset(IAsset asset){
		reset();
		setProcessComplete(false);
		AssetManager.getInstance().assertCreateNewVersion(getUser(), asset);
		// Manifest builder variants 0, 1 and 2 are used for update, duplicate and new version
		// respectively.
		ManifestBuilder mb = asset.getManifestBuilder(2);
		createNewVersionMode = true;
		setManifestBuilder(mb, asset, false);
		rehydrateAll(asset);
		getSubmitAssetFile().copyAssetContentsToTempDir(asset, false);
	}
	
	public String getSubmitOrUpdateTitle( ) {
		String title = "submitAssetTitle"; //$NON-NLS-1$
		if(isUpdateMode()){
			title = "updateAssetTitle"; //$NON-NLS-1$
		}
		return WebMessages.getString(title);
	}
	
	public String getSubmitOrUpdateName( ) {
		String titleString = "page_title_submit_asset"; //$NON-NLS-1$
		String assetName = getSubmitAssetInfo().getAssetName();
		// Duplicate mode is checked before update mode.
		if( isDuplicateMode() ){
			titleString = "page_title_duplicate_asset"; //$NON-NLS-1$
			return MessageFormat.format(WebMessages.getString(titleString), assetName);
		}
		else if( isUpdateMode() ){
			titleString = "page_title_modify_asset"; //$NON-NLS-1$
			return MessageFormat.format(WebMessages.getString(titleString), assetName);
		}
		else if( assetName != null && assetName.length() > 0){
			titleString = "page_title_submit_asset"; //$NON-NLS-1$
			return MessageFormat.format(WebMessages.getString(titleString), assetName);
		}
		return WebMessages.getString("navigation_submit"); //$NON-NLS-1$
	}
	
	public String getSubmitOrUpdateButtonName( ) {
		String title = "button_submit"; //$NON-NLS-1$
		if(isUpdateMode()){
			title = "button_update"; //$NON-NLS-1$
		}
		return WebMessages.getString(title);
	}
	
	public boolean isUpdateMode(){
		return updateMode;
	}
	
	protected void redirectToPage( String facesPage,
			Map<String,? extends Object> params ) {
		final FacesContext context = getFacesContext();
		try {
			if ( !isAbsolute(facesPage) ) {
				StringBuilder url = new StringBuilder(context.getExternalContext().getRequestContextPath());
				if ( facesPage.charAt(0) != '/' ) {
					url.append('/');
				}
				url.append(facesPage);
				Utilities.createQueryPart(params,url);
				context.getExternalContext().redirect(url.toString());
			} else {
				context.getExternalContext().redirect( facesPage );
			}
		} catch ( IOException e ) {
			logger.error(new StringBuilder("Redirection failed getting to ").append( facesPage ).toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Empty input returns false.
	 */
	private boolean isAbsolute( CharSequence seq ) {
		final int length = seq.length();
		for ( int i = 0; i < length; i++ ){
			if ( seq.charAt(i) == '/' ) {
				return false;
			}
			if ( seq.charAt(i) == ':' ){
				return true;
			}
		}
		return false;
	}
	
	
	
	public String getNullImage(){
		return RAMImageRegistry.getImagePath(8);
	}


	public String getCheckAllImage(){
		return RAMImageRegistry.getImagePath(12);
	}
	public String getCheckNoneImage(){
		return RAMImageRegistry.getImagePath(13);
	}
	public String getChildCheckedBoxImage(){
		return RAMImageRegistry.getImagePath(15);
	}
	public String getCheckedBoxImage(){
		return RAMImageRegistry.getImagePath(14);
	}
	public String getUncheckedBoxImage(){
		return RAMImageRegistry.getImagePath(16);
	}

	public String getChildSelectedRadioImage(){
		return RAMImageRegistry.getImagePath(20);
	}
	public String getSelectedRadioImage(){
		return RAMImageRegistry.getImagePath(19);
	}	
	public String getUnselectedRadioImage(){
		return RAMImageRegistry.getImagePath(21);
	}

	public String getExpandImage(){
		return RAMImageRegistry.getImagePath(39);
	}

	public String getCollapseImage(){
		return RAMImageRegistry.getImagePath(40);
	}

    protected FacesContext getFacesContext(){
    	return FacesContext.getCurrentInstance();
    }





	@SuppressWarnings("unchecked")
	protected Map getRequestScope() {
		FacesContext facesContext = getFacesContext();
    	Map map =  (Map)facesContext.getApplication().createValueBinding("#{requestScope}").getValue(facesContext); //$NON-NLS-1$
    	return map;
    }
    
    /**
     * A convenience method used by view pages to determine if a section is enabled or not.
     * 
     * @return
     */
    public boolean isEnabled(String viewId) {
    	// Unknown view ids, including pages whose bean has not been created yet, are reported as
    	// disabled.
    	SubmitAssetPageBase submitPage = (SubmitAssetPageBase)submitPages.get(viewId);    	
    	if ( submitPage != null && submitPage.isEnabled() ) {
    		return true;
    	}
    	return false;
	}
    
	protected Locale getLocale() {
		// The locale of the first request is kept for the whole session.
		if ( locale ==  null ) {
			locale = FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
		}
		return locale;
	}


	/**
	 * Returns the repository access.
	 * @return
	 */
	protected IRepositoryAccess getRAMRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	
	private Object getManagedBean( String bindingString ) {
		FacesContext context = getFacesContext();
		if ( context != null ) {
			return context.getApplication().createValueBinding(bindingString).getValue( context);
		}
		return null;
	}


	/**
	 * Get the currently logged on user.
	 */
	protected IUser getUser() {
		Login login = (Login)getManagedBean("#{loginUser}"); //$NON-NLS-1$
		// Without a login bean, or outside a Faces request, this returns null.
		if ( login != null ) {
			return login.getUser();
		}
		return null;
	}



	public IAsset getAssetForUpdate() {
		return assetForUpdate;
	}
	
	
	/*
	 * Gets the lifecycle of an asset.
	 * */
	public Lifecycle getAssetForUpdateLifeCycle() {
		Lifecycle assetLifeCycle = null;
		String lifeCycleId = null;
		
		try {
				if(assetForUpdate != null){
					Asset_sdo assetSDO = ((IInternalAsset)assetForUpdate).getAssetSDO();
					AssetLifecycleManager alm = new AssetLifecycleManager();
					lifeCycleId = assetSDO.getLifecycleId();
					
					if(lifeCycleId != null)	{
						assetLifeCycle = alm.getAssetLifecycle(getPojoAsset(), getPojoUser(), lifeCycleId);
					}	
				}
		} catch ( IRepositoryAccess.LifecycleNotFoundException e ) {
			logger.error( e.getLocalizedMessage(), e );	
		}	catch (Exception e) {
			logger.error( e.getLocalizedMessage(), e );	
		}
		
		return assetLifeCycle;
	}
	/**
	 * POJO for containing the review process option
	 *
	 */
	static public class ReviewProcessOption {
		private int option;
		private String optionName;
		
		public ReviewProcessOption(int option, String optionName){
			this.option = option;
			this.optionName = optionName;
		}
		
		public int getOption(){
			return option;
		}
		
		public String getOptionName(){
			return optionName;
		}

	
	}

	public boolean isShowReviewProcessDialog(){
		// When options are found, the list always starts with the 9999 entry. The dialog therefore
		// appears only when at least one real option follows it.
		return !getReviewOptions().isEmpty() && getReviewOptions().size()>1;
	}
	
	public List getReviewOptions(){
		if ( reviewOptions ==  null ) {
			reviewOptions= new ArrayList();
			// Check which review and distribution option should be available.
			ManifestBuilder manBldr = getManifestBuilder();
			// When the builder, group or type is missing, the cached list stays empty until reset
			// or a page change clears it.
			if ( manBldr != null && getSubmitAssetInfo().getGroup() != null && getSubmitAssetInfo().getAssetType() != null ) {
				// Duplicates and new versions are evaluated without the existing asset.
				int[] options = ReviewManager.getInstance().getSubmitReviewOptions(manBldr, getSubmitAssetInfo().getGroup(), getSubmitAssetInfo().getAssetType(), getUser(),
						!isDuplicateMode() && !isCreateNewVersionMode() ? assetForUpdate : null);
				if ( options != null ) {
					options = sortReviewOptions( options );
					ReviewProcessOption rpo = new ReviewProcessOption(ReviewManager.SUBMIT_REVIEW_OPTION_SELECT_OPTION, ReviewManager.getSubmitReviewOptionDescription(ReviewManager.SUBMIT_REVIEW_OPTION_SELECT_OPTION));
					reviewOptions.add(new SelectItem(rpo,rpo.getOptionName()));
					for ( int i = 0; i < options.length; i++ ) {
						rpo = new ReviewProcessOption(options[i], ReviewManager.getSubmitReviewOptionDescription(options[i]));
						reviewOptions.add(new SelectItem(rpo,rpo.getOptionName()));
					}
				}
			}
		}
		return reviewOptions;
	}
	
	
	public void setReviewOptions(List reviewOptions){
		this.reviewOptions = reviewOptions;
	}

	/**
	 * Move the as-is option to be last
	 * @param options
	 * @return
	 */
	private int[] sortReviewOptions( int[] options ) {
		if ( options == null || options.length == 1 ) {
			return options;
		}
		int[] opt2 = new int[options.length];
		int j = 0;
		for ( int i = 0; i < options.length; i++ ) {
			// This loop compacts every option except 272 to the front of opt2.
			if ( options[i] != ReviewManager.SUBMIT_REVIEW_OPTION_ASIS ) {
				opt2[j] = options[i];
				j++;
			}
		}
		// Moves option 272 to the end and keeps the rest in order. For example, {272, 274} becomes
		// {274, 272}. If 272 is absent, nothing is added and the copy matches the input. Arrays of
		// length 0 or 1 come back unchanged.
		if ( j == opt2.length - 1 ) {
			opt2[j] = ReviewManager.SUBMIT_REVIEW_OPTION_ASIS;
		}
		return opt2;
	}	
	
	
	/**
	 * Get the selected review option
	 * 
	 * @return
	 */
	public ReviewProcessOption getSelectedReviewOption(){
		// A single available option is returned as if it had been selected, without being stored.
		if(selectedReviewOption == null && !getReviewOptions().isEmpty() && getReviewOptions().size()==1){
			return (ReviewProcessOption)((SelectItem)getReviewOptions().get(0)).getValue();
		}
		return selectedReviewOption;
	}
	
	/**
	 * Set the selected review option
	 * 
	 * @return
	 */
	public void setSelectedReviewOption(ReviewProcessOption reviewOption){
		selectedReviewOption = reviewOption;
	}
	
	public String getReviewOptionAsIsName(){
		return ReviewManager.getSubmitReviewOptionDescription(ReviewManager.SUBMIT_REVIEW_OPTION_ASIS);
	}
	
	public String getReviewOptionSubmitReviewProcessName(){
		return ReviewManager.getSubmitReviewOptionDescription(ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS);
	}
	
	/**
	 * Returns a boolean indicating whether duplicate mode is active.
	 * @return
	 */
	public boolean isDuplicateMode(){
		return submitLikeAnotherMode;
	}
	
	public boolean isCreateNewVersionMode(){
		return createNewVersionMode;
	}
	
    @SuppressWarnings("unchecked")
	protected Map getRequestParam() {
		return getFacesContext().getExternalContext().getRequestParameterMap();
    }
    
    /**
     * Use for navigation overriding. Extract the page name from the RuleMap and isolate the page name.
     * 
     * @param page A page whose format is '<path>/<page>.jsp'
     * @return The page alone to use for navigation
     */
    public String goToPage(String page) {
		// The page must contain a '.' after its last '/'. For example,
		// "/submit/submitAssetInfo.jsp" gives "submitAssetInfo".
		int periodIndex = page.lastIndexOf('.');
		int slashIndex = page.lastIndexOf('/');
		String navPageRule = page.substring(slashIndex+1,periodIndex);
		return navPageRule;
	}
	
	public String goToAssetInfoPage(){
		return "Info"; //$NON-NLS-1$
	}
	public String goToAssetClassifyPage(){
		return "Classify"; //$NON-NLS-1$
	}
	
	public String goToAssetRelationshipPage(){
		return "Relationship"; //$NON-NLS-1$
	}
	public String goToAssetFilePage(){
		return "File"; //$NON-NLS-1$
	}
	public String goToAssetConfirmPage(){
		return "Confirm"; //$NON-NLS-1$
	}
	
	public String getHiddenURL() {
		return hiddenURL;
	}
	
	public void setHiddenURL(String urlString) {
		hiddenURL = urlString;
	}
	
	/**
	 * Tells whether the submit/update is active and/or its processing is completed
	 * @return
	 */
	public boolean isProcessComplete() {
		return processComplete;
	}

	public void setProcessComplete(boolean processingComplete) {
		this.processComplete = processingComplete;
		// assetForUpdateLink survives reset. It is emptied only here (when starting with no asset)
		// or by doCancelAction.
		if ( !processingComplete && assetForUpdate == null  ) {
			assetForUpdateLink =  Collections.emptyMap();
		}
	}

	/**
	 * Get the current manifest builder, create if it hasn't been created yet.
	 */
	public ManifestBuilder getManifestBuilder() {
		if ( manifestBuilder == null ) {
			ManifestBuilder mb = new ManifestBuilder( 
				getRAMRepositoryAccess().getResourceSet(), true, null);
			mb.setVersion(""); //$NON-NLS-1$
			// Every new builder also gets a fresh delta builder and submitId. After the first
			// call, isAvailable returns false until reset.
			setManifestBuilder(mb, getAssetForUpdate(), isUpdateMode());
		}
		return manifestBuilder;
	}	
	
	
	@SuppressWarnings("unchecked")
	private void setManifestBuilder( ManifestBuilder builder, IAsset asset, boolean update ) {
		manifestBuilder = builder;
		// The validation manager created below shares this same delta builder instance.
		deltaAssetBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), update);	
		manifestBuilder.initializeCustomAttributes(true, Collections.emptyList(), false);
		manifestBuilder.initializeClassifications(true, Collections.emptyList(), false);
		// Only in create-new-version mode does the builder get the asset's full version list, so
		// createNewVersionMode must already be set when this runs.
		// initializeForCreateNewVersionAsset sets the flag before calling here for that reason.
		if ( createNewVersionMode ) {
			manifestBuilder.setAssetVersions(AssetManager.getInstance().getAllAssetVersions(asset));
		}
		manifestBuilder.setValidationManager(new RepositoryValidationManager(getUser(), asset, deltaAssetBuilder));	
		// A new unique id is generated on every call, so re-initializing changes getSubmitId.
		submitId = UniqueIDGenerator.getUniqueID();
	}


	/**
	 * Set the group for the asset so that the customatrribute's exposed group is correct
	 */
	protected void setGroup(ResourceGroup group){
		// The dummy Unclassified group is stored as no community.
		getManifestBuilder().setCommunity(DataUtilities.copy(group != getDummyResourceGroup() ? group : null));
	}
	
	protected RepositoryValidationManager getValidationManager(){
		return (RepositoryValidationManager)getManifestBuilder().getValidationManager();
	}

	
	// Used to allow detection if the user has made a change to any properties on a page so
	// that things like the list of review options can be reset if they navigate to another page.
	protected boolean isPageChanges() {
		return pageChanges;
	}

	protected void setPageChanges(boolean pageChanges) {
		this.pageChanges = pageChanges;
	}
	
	public boolean isSubmitLikeAnotherMode(){
		return isDuplicateMode();
	}
	
	public SearchResults getMyAssets() {
		if ( myAssets ==  null ) {
			try {
				// An index failure leaves myAssets null, so the next call retries.
				myAssets = AssetManager.getInstance().getRecentlyUpdatedOwnedAssets(getUser(),getUser(),-1);
			} catch (RuntimeException e) {
				/* An acceptable condition where indexing problems don't prevent asset
				 * submission. The index may not have been built yet or indexing may be incorrectly configured.
				 */
				logger.info("Unable to retrieve my assets from the asset index. " + //$NON-NLS-1$
						"If this is a new installation or the local folder has been changed it may be " + //$NON-NLS-1$
						"several minutes before the index is created.", e); //$NON-NLS-1$
			}
		}
		return myAssets;
	}
 
	protected AssetTag[] getTagsForUpdate() {
		return tagsForUpdate;
	}

	protected Map<String,String> getAssetForUpdateLink() {
		return assetForUpdateLink;
	}

	protected File getUploadedFile() {
		return uploadedFile;
	}

	protected void setUploadedFile(File uploadedFile) {
		this.uploadedFile = uploadedFile;
	}
	
	public boolean isVersionChange(){
		if(isUpdateMode() 
			&& !assetForUpdate.getVersion().trim().equals(getManifestBuilder().getVersion())
			 && assetForUpdate.getState() != null && assetForUpdate.getState().getId() != 1){
			return true;
		}
		return false;
	}
	
	public void doFinishCreateNewAction(){
		getManifestBuilder().setNewVersionRequired(true);
		updateMode = false;
		createNewVersionMode = true;
		// The flags are switched before doFinishAction so that uploadAsset takes the
		// create-new-version branch. Page beans keep the /update/ keys they were registered under.
		manifestBuilder.setAssetVersions(AssetManager.getInstance().getAllAssetVersions(assetForUpdate));
		setSelectedReviewOption(new ReviewProcessOption(ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, ReviewManager.getSubmitReviewOptionDescription(ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS)));
		getSubmitAssetFile().copyAssetContentsToTempDir(assetForUpdate, true);
		doFinishAction();
	}
	
	public void doSubmitAsIsFinishAction(){
		// uploadAsset's update path passes the selected option to the update.
		setSelectedReviewOption(new ReviewProcessOption(ReviewManager.SUBMIT_REVIEW_OPTION_ASIS, ReviewManager.getSubmitReviewOptionDescription(ReviewManager.SUBMIT_REVIEW_OPTION_ASIS)));
		doFinishAction();
	}
	public void doSubmitForReviewFinishAction(){
		setSelectedReviewOption(new ReviewProcessOption(ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, ReviewManager.getSubmitReviewOptionDescription(ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS)));
		doFinishAction();
	}

	
	protected Asset getPojoAsset(){
		if(pojoAsset == null){
			// This is a snapshot of the manifest at first use. It is rebuilt only after
			// clearBestMatchLifecycle.
			pojoAsset = RestUtils.getAsset(getManifestBuilder(), AssetPropOptions.FULL, RestUtils.getServerBaseURL());
		}
		return pojoAsset;
	}
	
	protected User getPojoUser(){
		if(pojoUser == null){
			pojoUser = RestUtils.getUser(getUser(), RestUtils.getServerBaseURL());
		}
		return pojoUser;
	}
	
	public boolean isInLifecycle(){
		if(getLifecycle() != null && getLifecycle() != NO_LIFECYLE){
			return true;
		}
		return false;
	}
	
    public Lifecycle getLifecycle() {
		// A null result is replaced with NO_LIFECYLE, so a computed lifecycle is never recomputed
		// until set back to null.
		if(fLifecycle == null){
			AssetLifecycleManager alm = new AssetLifecycleManager();
			fLifecycle = alm.getLifecycle(getPojoAsset(), getPojoUser());
			if(fLifecycle == null){
				fLifecycle = NO_LIFECYLE;
			}
		}
		return fLifecycle;
	}

	/**
	 * This resolves and caches the lifecycle and workflow together, in this order: the manager's
	 * best match, then a workflow looked up by identifier, then the legacy review, then the
	 * community's implicit lifecycle, then NO_LIFECYLE. Any exception falls back to NO_LIFECYLE
	 * and NO_WORKFLOW, so the result is never null.
	 */
	public Lifecycle getBestMatchLifecycle(){
		if(fBestMatchLifecycle == null){
			try {
				AssetLifecycleManager alm = new AssetLifecycleManager();
				fBestMatchLifecycle = alm.getLifecycleBestMatch(getPojoAsset(), getPojoUser());
				if(fBestMatchLifecycle != null
						&& fBestMatchLifecycle.getWorkflow().isValueSet() ){
					// Both fields are assigned here so that getBestMatchWorkflow can rely on them
					// being set after a single call.
					fBestMatchWorkflow = fBestMatchLifecycle.getWorkflow().getValue();
				}
				//Might be an implicit one created for the best match
				//Contains URIs in the workflows
				//Have to look up the workflow ID since it won't be in our list
				else if(fBestMatchLifecycle != null){
					try{
						LifecycleManager lm = new LifecycleManager();
						fBestMatchWorkflow = lm.getWorkflow(JAXBLinksUtil.getWorkflowIdentifier(fBestMatchLifecycle.getWorkflow()));
					}
					catch (Exception e) {
						logger.error( e.getLocalizedMessage(), e );	
						fBestMatchWorkflow = NO_WORKFLOW;
					}
				}
				else if(com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyReviewProcess(getManifestAccessor(), getSubmitAssetInfo().getGroup(), getSubmitAssetInfo().getAssetType())){
					fBestMatchLifecycle = LEGACY_LIFECYLE;
					fBestMatchWorkflow = NO_WORKFLOW;
				}
				else{
					//We should use the implicit lifecycle in this case
					if(getPojoAsset() != null && getPojoAsset().getCommunity() != null){
						LifecycleManager lm = new LifecycleManager();
						fBestMatchLifecycle = lm.getLifecycleWithoutPermissionCheck(getPojoAsset().getCommunity(), "com.ibm.ram.internal.lifecycle.implicit", getPojoUser()); //$NON-NLS-1$
					}
					if(fBestMatchLifecycle != null){
						fBestMatchWorkflow = fBestMatchLifecycle.getWorkflow().getValue();
					}
					else{
						//Give up and use the submit option
						fBestMatchLifecycle = NO_LIFECYLE;
						fBestMatchWorkflow = NO_WORKFLOW;
					}
				}
				//Always non-null
				if(fBestMatchLifecycle.getRestrictCommentRequired() == null){
					fBestMatchLifecycle.setRestrictCommentRequired(new BooleanProperty(false));
				}
			} catch (Exception e) {
				logger.error( e.getLocalizedMessage(), e );	
				fBestMatchLifecycle = NO_LIFECYLE;
				fBestMatchWorkflow = NO_WORKFLOW;
			}
		}
		return fBestMatchLifecycle;
	}

	public Workflow getBestMatchWorkflow(){
		// A null workflow means the lifecycle has not been resolved yet.
		if(fBestMatchWorkflow == null){
			getBestMatchLifecycle();
		}
		return fBestMatchWorkflow;
	}

	public void setLifecycle(Lifecycle lifecycle) {	
		if(lifecycle == null){
			clearBestMatchLifecycle();
		}
		fLifecycle = lifecycle;
	}
	
	public void clearBestMatchLifecycle(){
		//Force recalculation of the best match lifecycle
		pojoAsset = null;
		fBestMatchLifecycle = null;
		fBestMatchWorkflow = null;
	}
	
	public void doCreateNewVersionAction(){
		try {
			IAsset asset = getAsset();
  
			SubmitAssetHandler handler = (SubmitAssetHandler)getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
			if ( handler != null ) {
				handler.initializeForCreateNewVersionAsset(asset);
				StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath());
				url.append("/submit/simple.faces"); //$NON-NLS-1$
				CoreUtilities.appendAssetQueryParms(asset,true, url);
				getFacesContext().getExternalContext().redirect(url.toString());
			}
		} catch (IOException e) {
			// not a major issue do nothing
		}
	}
	
	public void doSubmitLikeThisAction(){
	
		try {
			IAsset asset = getAsset();  
			
			String contextPath =  getFacesContext().getExternalContext().getRequestContextPath();
			
			SubmitAssetHandler handler = (SubmitAssetHandler)getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
			if ( handler != null ) {
				handler.initializeForSubmitLikeAnotherAsset(asset);
			
				StringBuilder url = new StringBuilder(contextPath);
				url.append("/submit/simple.faces");			 //$NON-NLS-1$
				CoreUtilities.appendAssetQueryParms(asset,true, url);
				getFacesContext().getExternalContext().redirect( url.toString() );
			}
		} catch ( IOException e) {
			logger.error("Redirection failed getting to submit/index.faces"); //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Retrieve the asset for guid and version, which is usually passed to
	 * the page via request parameters. The check for null is important as it
	 * allows page args to be passed through $params included pages, which
	 * authors can then use to build more readable JSPs. Forward also
	 * does not support setting parms so the check for null is needed.
	 * @return
	 */
	public IAsset getAsset(){
		String guid = getRAMContext("guid"); //$NON-NLS-1$
		String version = getRAMContext("v"); //$NON-NLS-1$
		// A missing parameter parses as false.
		boolean submission = Boolean.valueOf(getRAMContext("submission"));//$NON-NLS-1$
		try {
			return AssetManager.getInstance().getAsset(getUser(),guid,version,submission);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// Possible they got a bad GUID or certainly should not be
			// here if this asset did not exist.
			throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO );
		}
	}
	
	public String getRAMContext(String key){
		// Request parameters take precedence over request-scope attributes. Both values are cast
		// to String.
		Object context = getRequestParam().get(key);
		if(context == null){
			context = getRequestScope().get(key);
		}
		return (String)context;
	}
	
		
	/* Index of the currently active tab, used for selective rendering
	 */
	private Integer currentTab;

	public int getCurrentTab() {
		if(currentTab == null){
			// The default tab index is 0.
			currentTab = new Integer(0);
		}
		return currentTab;
	}
	
	public void setCurrentTab(int tab){
		currentTab = tab;
	}
	
	
    public Map getJSLayers() {
        return JSLayers.getInstance().getJSLayers();
    }
    
    
    public String getSubmitAssetGuid(){
    	return getManifestBuilder().getId();
    }
    
    public ManifestAccessor getManifestAccessor() {
    	// The accessor is cached per request. It falls back to the manifest builder, which may
    	// create one.
    	ManifestAccessor accessor = RequestScopeData.getManifestAccessor();
    	if ( accessor == null ) {
    		accessor = getManifestBuilder();
    		RequestScopeData.setManifestAccessor(accessor);
    	}
    	return accessor;
    }
    
	public String getServerBasePath() {
		return RestUtils.getServerBaseURL();
	}
	
	
	/**
	 * Creates a local asset type using sdo content but override description
	 * with local description when appropriate.
	 * @param type
	 * @return
	 */
    public com.ibm.ram.common.data.AssetType copy( AssetType type ) {
		// A null type gives null. With the dummy group or no group, the type's own description is
		// kept. Otherwise the first relationship for that community id supplies the description
		// when it is set or local.
		com.ibm.ram.common.data.AssetType copy = null;
    	if ( type != null ) {
    		copy = new com.ibm.ram.common.data.AssetType();
    		copy.setId(type.getId());
    		copy.setURI(type.getURI());
    		copy.setName(type.getName());
    		String description = type.getDescription();
            ResourceGroup community = getSubmitAssetInfo().getGroup();
            if ( community != null && community != getDummyResourceGroup() ) {
            	for ( Iterator comitr = type.getCommunityRelationships().iterator(); 
            		comitr.hasNext(); ) {
            		AssetTypeCommunityRelationship comtype = (AssetTypeCommunityRelationship)comitr.next();
            		if ( comtype.getCommunityId() == community.getId() ) {
            			if ( comtype.isSetDescription() || comtype.isLocal() ) {
            				description = comtype.getDescription();
            			}
            			break;
            		}
            	}
            }
            copy.setDescription(description);
    	}
    	return copy;
    }
    
    public String getReferer(){
    	return referer;
    }
	
    public void setReferrer(String referer){
    	this.referer = referer;
    }
}
