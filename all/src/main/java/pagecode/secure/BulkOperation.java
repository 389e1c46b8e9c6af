/*
 * Drives a bulk-edit page for a set of assets held by a BulkOperationTask in the session. Table
 * rows are loaded lazily from the task's asset ids into AssetSelectTableEntry objects cached in
 * fields. Selection comes from the row flags or, failing that, straight from hidden request
 * parameters. Each action method runs between startLongRunning and
 * RAMServletFilter.endLongRunningOperation, applies its change to every selected asset that passes
 * an AssetManager permission check, replaces changed assets in the task, then calls reset and
 * posts a count message. Ownership and permission edits are staged across requests in
 * session-scoped SessionMapWrapper maps. The pane workflow (getPane, then doProcessNext) turns
 * user-search results into staged changes until a commit or cancel runs.
 */
package pagecode.secure;

import com.ibm.faces.component.UIColumnEx;
import com.ibm.faces.component.html.HtmlDataTableEx;
import com.ibm.faces.component.html.HtmlInputRowSelect;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.AssetTypeManager.AttributeNotFoundException;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserOrUserGroupInformation;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.components.WebCategory;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.jsf.components.WebSubCategory;
import com.ibm.ram.repository.web.jsf.components.WebSubCategoryWithDescriptor;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.repository.web.task.BulkOperationTask;
import com.ibm.ram.repository.web.task.BulkOperationTask.AssetIdVersionWrapper;
import com.ibm.ram.repository.web.task.ITask;
import com.ibm.ram.repository.web.upload.WebCategoryConverter;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

import pagecode.PageCodeBase;
import pagecode.assetDetail.Permissions.PermissionTableEntry;
import pagecode.assetDetail.Permissions.SearchPermission;
import pagecode.assetDetail.Permissions.UserPermissionTableEntry;
import pagecode.assetDetail.Permissions.UsergroupPermissionTableEntry;
import pagecode.includes.UserSearchDialog;

/**
 * Java Bean for all required logic for the bulk operation page
 *
 */
public class BulkOperation extends PageCodeBase {

    /**
     * ajax id of the ownership change group
     */
    private static final String REQUEST_AJAX_ID_OWNERSHIP = "form:ownershipChangeGroup";
    /**
     * ajax id of the permission change group
     */
    private static final String REQUEST_AJAX_ID_PERMISSION = "form:permissionChangeGroup";

    /**
     * static form element variable for identifying request parameters for attribute management
     */
    private static final String REQUEST_PARM_ATTRIBUTES = "form:attributesSelect";

    /**
     * logging mechanism
     */
    private static Logger LOGGER = Logger.getLogger(BulkOperation.class);

    /**
     * static constant for providing a dummy attribute for attribute constraint for display on the page
     */
    protected static final String DUMMY_ATTRIBUTE = "dummyattribute";

    /**
     * static constant for providing a dummy attribute for attribute constraint for display on the page
     */
    protected static final AttributeConstraint DUMMY_ATTRIBUTE_CONSTRAINT = EMFFactory.eINSTANCE.createAttributeConstraint();

    static {
        // The placeholder carries the DUMMY_ATTRIBUTE name, so other methods can spot the "nothing
        // chosen" entry of the attribute list by comparing attribute names rather than object
        // identity.
        DUMMY_ATTRIBUTE_CONSTRAINT.setAttributeName(DUMMY_ATTRIBUTE);
    }

    /**
     * Returned by the write-only style getters and by permission entries that are not staged as
     * additions, so the page renders an empty value instead of null.
     */
    private static final String EMPTY_STRING = "";


    /** entries of selected assets inherited from the task */
    private List<AssetSelectTableEntry> assets;

    /** entries of selected assets converted to a jsf and rcp friendly format*/
    private List<AssetUISelectTableEntry> uiAssets;

    /** entries of selected assets cache */
    private List<AssetSelectTableEntry> selectedAssets;

    /** list of wrapped schemas for easier jsf access. */
    private List<SchemaWrapper> schemas;

    /** list of all available asset types */
    private List<SelectItem> assetTypes;

    /** current selected asset type for adding */
    private AssetType selectedAssetType;

    /** list of all available communities */
    private List<SelectItem> communities;

    /** current selected community for adding */
    private ResourceGroup selectedCommunity;

    /** asset table <code>component</code> managed by jsf components. */
    private HtmlDataTableEx assetsTable;

    /** cached state of the validation column */
    private Boolean showValidationColumn;

    /** active selected attribute */
    private AttributeConstraint selectedAttribute;

    /** list of all available attributes */
    private List<SelectItem> attributes;

    /** workaround item for using ribbonitems */
    private String ribbonItem;

    /** cached attributes as maps */
    private Map<String,Attribute> repAttrs;

    /** active single attribute to render in the attributes selection */
    private CustomAttributeUpdate attrToRender;

    /** list of assets which cannot be modified due to security restrictions */
    private List<AssetSelectTableEntry> excludedPermissionsAssets;

    /** list of assets for which the review cannot be overridden due to security restrictions */
    private List<AssetSelectTableEntry> excludedReviewOverrideAssets;

    /** list of assets which can be modified */
    private List<AssetSelectTableEntry> selectedModifiableAssets;

    /** request parameter to identify if the remove selection button was used */
    private boolean remove = false;

    /** flag that the user want to use the category review override */
    private boolean categoryReviewOverride = false;
    /** flag that the user want to use the asset type review override */
    private boolean assetTypeReviewOverride = false;
    /** flag that the user want to use the community review override */
    private boolean communityReviewOverride = false;
    /** flag that the user want to use the attribute review override */
    private boolean attributeReviewOverride = false;



    /**
     * List of <code>AssetSelectTableEntry</code> that the current user lacks authority to submit for
     * approval.
     *
     */
    private List<AssetSelectTableEntry> cannotSubmitForApprovalAssets;

    /**
     * Asset entry converted to a ui friendly format.
     *
     */
    public static class AssetUISelectTableEntry extends AssetUIWrapper {

        private boolean selected;
        private String validationImage;
        private String validationMessages;
        private boolean canView;

        /**
         * Copies the selection flag, validation image, validation messages and view flag once at
         * construction. Reading the image makes the source entry compute its validation messages
         * through ReviewManager. Later changes to either object are not mirrored, which is why
         * doRemoveSelectedAssets clears the flag on both the UI entry and the table entry.
         */
        public AssetUISelectTableEntry(AssetSelectTableEntry asset) {
            super(asset);
            this.selected = asset.isSelected();
            this.validationImage = asset.getValidationImage();
            this.validationMessages = asset.getValidationMessages();
            this.canView = asset.isCanView();
        }

        /**
         * @return the selected
         */
        public boolean isSelected() {
            return selected;
        }

        /**
         * @param selected the selected to set
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * @return the validationImage
         */
        public String getValidationImage() {
            return validationImage;
        }

        /**
         * @return the validationMessages
         */
        public String getValidationMessages() {
            return validationMessages;
        }

        /**
         * @return the canView
         */
        public boolean isCanView() {
            return canView;
        }
    }

    /**
     * Asset entry of the table holding the selection state, the validation state and the
     * permissions of the current user.
     *
     */
    public static class AssetSelectTableEntry extends RAMAsset {

        /**
         * False until the JSF table binding sets it, or until getSelectedAssets marks the row from
         * the hidden request parameters.
         */
        private boolean selected;
        private String validationImg;
        private String validationMessages;
        private boolean canView;
        private boolean canUpdate;
        private boolean canDelete;
        private boolean canChangePermissions;
        private boolean canLock;

        /**
         * Private, so only getAssets builds entries. The five permission flags come from the
         * task's AssetIdVersionWrapper as given and are not checked again here;
         * getSelectedModifiableAssets relies on canUpdate from this constructor.
         */
        private AssetSelectTableEntry(Asset_sdo assetInformation, boolean canView, boolean canUpdate, boolean canDelete,
                boolean canChangePermissions, boolean canLock) {
            super(assetInformation);
            this.canView = canView;
            this.canUpdate = canUpdate;
            this.canDelete = canDelete;
            this.canChangePermissions = canChangePermissions;
            this.canLock = canLock;
        }

        @Override
        public int getCommunityId() {
            // Read from the SDO's resource group id, so the value follows the loaded asset data
            // rather than the superclass lookup.
            return getAssetSDO().getResourceGroupId();
        }

        public String getStateDisplayName() {
            return SDOUtility.getStateDisplayName(getAssetSDO().getState());
        }

        public String getStateIconURL() {
            return JAXBLinksUtil.getStateIconURL(getWorkflowId(), getJazzStateId());
        }

        /**
         * @return the selected
         */
        public boolean isSelected() {
            return selected;
        }

        /**
         * @param selected the selected to set
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * @return the validation image path, empty if there are no validation messages
         */
        public String getValidationImage() {
            // Lazy and cached: null means not computed yet, and the empty string records "no
            // messages" so the check runs once per entry. The result depends on
            // getValidationMessages, so computing the image also fills the message cache.
            if (validationImg == null) {
                if (!UtilitiesCommon.isEmptyString(getValidationMessages()))
                    validationImg = RAMImageRegistry.getImagePath(49);
                else
                    validationImg = "";
            }
            return validationImg;
        }

        /**
         * @return the validation messages as a html list, empty if there are none
         */
        public String getValidationMessages() {
            if (validationMessages == null) {
                // Null marks "not computed"; once built, the text is reused for the life of the
                // entry. With two messages "a" and "b" the result is the localized heading
                // followed by "<ul><li>a</li><li>b</li></ul>". A null or empty array from
                // ReviewManager caches the empty string.
                Message[] messages = ReviewManager.getInstance().getValidationMessages(this);
                if (messages != null && messages.length > 0) {
                    StringBuilder sb = new StringBuilder(WebMessages.getString("errorMessage_unable_approve"));
                    sb.append("<ul>");
                    for (Message message : messages) {
                        sb.append("<li>");
                        sb.append(message.getMessage());
                        sb.append("</li>");
                    }
                    sb.append("</ul>");
                    validationMessages = sb.toString();
                } else {
                    validationMessages = "";
                }
            }
            return validationMessages;
        }

        public boolean isCanView() {
            return canView;
        }

        public boolean isCanUpdate() {
            return canUpdate;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public boolean isCanChangePermissions() {
            return canChangePermissions;
        }

        public boolean isCanLock() {
            return canLock;
        }
    }

    /**
     * Wrapper of a category schema for easier jsf access.
     *
     */
    public static class SchemaWrapper {

        private WebCategorySchema schema;

        /**
         * @return the schema
         */
        public WebCategorySchema getSchema() {
            return schema;
        }

        /**
         * @param selected the schema to set
         */
        public void setSchema(WebCategorySchema selected) {
            this.schema = selected;
        }

        /**
         * Same effect as setSchema; getSchemas uses it to fill the wrapper it has just converted.
         */
        protected void setInternalSchema(WebCategorySchema selected) {
            this.schema = selected;
        }
    }

    /**
     * Inherit constructor
     */
    public BulkOperation() {
    	super();

    	// Messages the task stored for this page are copied into the current FacesContext and then
    	// cleared from the task, so each is shown on exactly one request. The constructor expects
    	// a BulkOperationTask in the session.
    	if(getTask().getFacesMessages() != null){
			FacesMessage[] messages = getTask().getFacesMessages();
	        for (int i = 0; i < messages.length; i++)
				getFacesContext().addMessage(null, messages[i]);
	        getTask().clearFacesMessage();
			return;
	    }
    }

    /**
     * Workaround method for using the ribbon item
     * @return the current selected ribbon item
     */
    public String getRibbonItem() {
        // When JSF has not set the value, it is read from the "form:ribbonItemInput" request
        // parameter and cached for the rest of the request.
        if(ribbonItem == null)
            ribbonItem = (String) getRequestParam().get("form:ribbonItemInput");
        return ribbonItem;
    }

    /**
     * Workaround method for using the ribbon item
     * @param ribbonItem the current selected ribbon item
     */
    public void setRibbonItem(String ribbonItem) {
        this.ribbonItem = ribbonItem;
    }

    /**
     * Injected getter method to get faces <code>component</code> AssetTable.
     *
     * @return the HtmlDataTableEx for the Asset Table.
     */
    public HtmlDataTableEx getAssetsTable() {
        return assetsTable;
    }

    /**
     * Injected setter method to set faces <code>component</code> AssetTable.
     *
     * @param bindings the HtmlDataTableEx for the Asset Table to set
     */
    public void setAssetsTable(HtmlDataTableEx bindings) {
        this.assetsTable = bindings;
    }

    /**
     * Reset aggregated and cached information
     */
    private void reset(){
        // Dropping the asset caches makes the next getter rebuild rows from the task, which is how
        // the table reflects updates after an action. The asset type, community and attribute
        // review-override flags are cleared; categoryReviewOverride is left as is. Removing the
        // two session entries discards staged ownership and permission changes.
        assets = null;
        uiAssets = null;
        selectedAssets = null;
        showValidationColumn = null;
        assetTypeReviewOverride = false;
        communityReviewOverride = false;
        attributeReviewOverride = false;
        Map session = getSessionScope();
		session.remove(SESSION_OWNERSHIP_CHANGES );
		session.remove(SESSION_PERMISSION_CHANGES );
    }

    /**
     * Get the BulkOperationTask from the task list in the session if it has been set.
     * @return the task that contains all information concerning this operation
     */
    private BulkOperationTask getTask() {
        // The session attribute "TASK_KEY" holds an ITask array; the first BulkOperationTask in it
        // is returned. Null is returned when the array is missing or holds no such task.
        ITask[] tasks = (ITask[]) getSessionScope().get("TASK_KEY");
        if (tasks == null) {
            return null;
        } else {
            for (int i = 0; i < tasks.length; i++) {
                if (tasks[i] instanceof BulkOperationTask)
                    return (BulkOperationTask) tasks[i];
            }
            return null;
        }
    }


    /**
     * @return the <code>assets</code>
     */
    public List<AssetSelectTableEntry> getAssets() {
        // Built once per bean from the task's id list; reset or an action setting assets to null
        // forces a rebuild.
        if (assets == null) {
            List<AssetIdVersionWrapper> taskAssets = getTask().getAssets();
            assets = new ArrayList<AssetSelectTableEntry>(taskAssets.size());
            // removeAsset and replaceAsset calls elsewhere lock the same task list, so holding it
            // here keeps the iteration from seeing a list being changed by another action.
            synchronized (taskAssets) {
                for (AssetIdVersionWrapper wrapper : taskAssets) {
                    try {
                        // getAssetSDO loads by database id and asserts the search entitlement.
                        // Assets that can no longer be found are skipped, so the table can be
                        // shorter than the task's list.
                        assets.add(new AssetSelectTableEntry(getAssetSDO(getRAMUser(), wrapper.getDbId()),
                                wrapper.isCanView(), wrapper.isCanUpdate(), wrapper.isCanDelete(), wrapper
                                        .isCanChangePermissions(), wrapper.isCanLock()));


                    } catch (AssetNotFoundException e) {
                        //do nothing
                    }
                }
            }
        }
        return assets;
    }

    /**
     * @return the <code>assets</code> in a wrapped ui friendly format
     */
    public List<AssetUISelectTableEntry> getUiAssets() {
        // Rebuilt when either cache is null, so clearing assets alone also refreshes the UI rows.
        // Any Throwable is logged and shown as an info message, leaving a list that holds the rows
        // converted before the failure.
        if (uiAssets == null || assets == null ) {
            uiAssets = new ArrayList<AssetUISelectTableEntry>();
            try{
            	for(AssetSelectTableEntry entry:  getAssets() ){
            		uiAssets.add(new AssetUISelectTableEntry(entry));
            	}
            }
            catch( Throwable t)
            {
             	LOGGER.error(t.getMessage(), t);
            	getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, t.getLocalizedMessage(), null));
            }
        } 
        return uiAssets;
    }


    /**
     * @return the <code>selectedAssets</code>
     */
    private List<AssetSelectTableEntry> getSelectedAssets() {
        // Cached for the request. Rows whose flag was set by the table binding are collected
        // first; only when none are flagged does it fall back to the raw request parameters.
        if (selectedAssets == null) {
            selectedAssets = new ArrayList<AssetSelectTableEntry>();
            List<AssetSelectTableEntry> allAssets = getAssets();
            for (AssetSelectTableEntry asset : allAssets){
                if (asset.isSelected()) {
                    selectedAssets.add(asset);
                } 
            }
            //we have not detected any selection, so this operation must be a request without full tree parsing
            if(selectedAssets.isEmpty()){
                // Parameter index i is mapped to position i of getAssets, so the rendered row
                // order must match the cached list. For example, values [false, true, false]
                // select and flag only the second asset. The remove flag, set by
                // doRemoveSelectedAssets, keeps rows just cleared from being selected again here.
                Boolean[] params = getSelectionsFromBinding();
                AssetSelectTableEntry entry;
                for(int i=0 ; i<params.length; i++ ){
                    if(params[i]!=null && params[i]&& !remove){
                        entry = allAssets.get(i);
                        entry.setSelected(true);
                        selectedAssets.add(allAssets.get(i));
                    }
                }
            }
        }
        return selectedAssets;
    }

    /**
     * @return the <code>selectedModifiableAssets</code>
     */
    private List<AssetSelectTableEntry> getSelectedModifiableAssets() {
        // Filters the selection by the canUpdate flag stored in each entry when it was built, not
        // by a fresh AssetManager check. The list is cached and reset does not clear it.
        if (selectedModifiableAssets == null) {
            selectedModifiableAssets = new ArrayList<AssetSelectTableEntry>();
            for( AssetSelectTableEntry entry : getSelectedAssets()){
                if( entry.isCanUpdate() )
                    selectedModifiableAssets.add(entry);
            }
        }
        return selectedModifiableAssets;
    }

    /**
     * Injected method to iterator over table to retrieve all selection states of the assets
     *
     * note: this method reads the selection states of the rows directly from the request parameters.
     *
     * @return the <code>selection states</code> of the html table
     */
    private Boolean[] getSelectionsFromBinding() {

        // An empty array is returned when no table binding exists, so the fallback in
        // getSelectedAssets then selects nothing.
        Boolean[] requestValues = new Boolean[0];

        if (getAssetsTable() == null)
            return requestValues; // table is not available

        //access the row select component of the first column and parse its client id for the id prefix and suffix.
        HtmlInputRowSelect row = (HtmlInputRowSelect) ((UIColumnEx) getAssetsTable().getChildren().get(0)).getChildren().get(0);
        //gets the css friendly client id of HtmlInputRowSelect
        String id =  row.getClientId(getFacesContext());
        //cuts out the last counter row value
        String prefix = id.substring(0,id.lastIndexOf(':')+1);
        //cuts out the last id segment
        String suffix = id.substring(id.lastIndexOf(':'));
        // The hidden field name is the client id with the row index inserted before its last
        // segment plus "__hidden_sel". For a client id "form:table:sel", prefix is "form:table:"
        // and suffix becomes ":sel__hidden_sel", so row 3 is read from
        // "form:table:3:sel__hidden_sel".
        suffix += "__hidden_sel";

        requestValues = new Boolean[getAssets().size()];

        for(int i=0 ; i<requestValues.length; i++ ){
            // Boolean.valueOf yields false for a missing parameter or any text other than "true"
            // (ignoring case), so every slot ends up non-null.
            requestValues[i] = Boolean.valueOf((String)getRequestParam().get(prefix +i+suffix));
        }
        return requestValues;
    }

    /**
     * @return the visibility of th validation column
     */
    public boolean isShowValidationColumn() {
        // Computed once and cached. As a side effect, entries for which isExisting is false are
        // removed from the cached asset list; because the loop returns at the first asset with
        // validation messages, only entries before that one are checked and removed. The UI row
        // list is not touched.
        if(showValidationColumn == null){
        	Iterator<AssetSelectTableEntry> assetsIt = getAssets().iterator();
        	while(assetsIt.hasNext()){
        		AssetSelectTableEntry asset = assetsIt.next(); 
        		if(asset.isExisting()){
        			if(!UtilitiesCommon.isEmptyString(asset.getValidationMessages())){
                		showValidationColumn = Boolean.TRUE;
                    	return true;
                	}
                }
                
        		else
        			assetsIt.remove();
        	}
        	showValidationColumn = Boolean.FALSE;

        }

        return showValidationColumn;
    }

    /*edit section*/

    /**
     * Delete selected assets.
     *
     * @return null.
     */
    public String doDeleteSelectedAssets() {
    	// The long-running marker is ended in the finally block even when a delete throws
    	// something not caught below.
    	HttpSession session = startLongRunning();
    	try{
	    	AssetManager assetManager = AssetManager.getInstance();
	      List<Exception> exceptions = new ArrayList<Exception>();
       int counter = 0;
        for (AssetSelectTableEntry asset : getAssets()){
            // Permission is checked through AssetManager at action time, not read from the entry's
            // stored canDelete flag.
            if (asset.isSelected() && assetManager.canDelete(getRAMUser(), asset)) {
                IAsset assetToRemove = (IAsset) asset;
                try {
                    // The asset leaves the task before the repository delete runs, so it
                    // disappears from the table even if the delete below then fails.
                    int dbId = getDbIdOfAsset(assetToRemove);
                    synchronized (getTask().getAssets()) {
                        getTask().removeAsset(dbId);
                    }
                } catch (AssetNotFoundException e) {
                    exceptions.add(e);
                }
                try {
                	  // Subscriptions are read before deleteAsset, so the loop works on the list
                	  // taken while the asset still existed. Each subscriber is looked up again
                	  // and processed only when ActivityManager.searchPref accepts that
                	  // subscriber's email notification preferences for the code "10".
                	  SubscriptionManager sMan = SubscriptionManager.getInstance();
                    List<Subscription> subscriptions = sMan.getSubscriptions(getRAMUser(),assetToRemove);
                    assetManager.deleteAsset(getRAMUser(), assetToRemove);
                    counter++;
                    //subscription handling for subscribers with the matching email preference
                    for(Subscription subscription : subscriptions) { 	
            	        IUser iuser = SecurityManager.getManager().getUser(subscription.getUser().getUserid());
            		    String emailNotificationsPrefs = PreferenceManager.getEmailNotificationsPreferencesForSubscriber(iuser);
            	        if ((ActivityManager.getInstance().searchPref(emailNotificationsPrefs, "10"))) { 	
            	    	   SubscriptionManager.getInstance().getSubscriptionInfo(iuser, assetToRemove);        	    	    
             	        }         	
           	        }

                } catch (AssetNotFoundException e) {
                    exceptions.add(e);
                } catch (AssetBusyException e) {
                    exceptions.add(e);
                }
            }
        }

        // Only the asset cache is dropped; staged ownership and permission maps are kept, unlike
        // the actions that call reset.
        assets = null;

        // Only the first collected exception is shown. The info message counts successful deletes,
        // so with three selected assets of which one is not found the page shows the warning and a
        // count of 2.
        if(!exceptions.isEmpty())
            getFacesContext().addMessage( null, new FacesMessage( FacesMessage.SEVERITY_WARN, WebMessages.getString( "message_bulk_problem_delete_asset" ), exceptions.get( 0 ).getLocalizedMessage() ));
        getFacesContext().addMessage( null, new FacesMessage( FacesMessage.SEVERITY_INFO, MessageFormat.format( WebMessages.getString( "message_bulk_assets_deleted" ), new Integer(counter) ), null ));



        return null;
        }
    	 finally{
             try {
                 RAMServletFilter.endLongRunningOperation(session);
             } catch (Exception e) {
                 LOGGER.error("error",e);
             }
         }
    }


    /**
     * Download an asset into a zip file of its own.
     *
     * @return the file containing the zipped asset
     */
    private File createZipAssetFile(IAsset asset, IUser user) throws AssetNotFoundException, IOException {
        // Writes one asset into a temporary zip and hands the file to the caller, who must delete
        // it. The entries of the downloaded stream are copied one by one into a new zip; the
        // 100000-byte buffer is reused for every entry. If the download yields no stream, the
        // output zip is never opened and the returned file is empty.
        InputStreamInformation isInfo = null;
        ZipInputStream zipInputStream = null;
        ZipOutputStream zipOutputStream = null;
        byte[] bytes = new byte[100000];
        boolean completed = false;

        // Created before the try so the finally block can delete it when the copy does not
        // complete.
        File file = File.createTempFile("ramasset", ".zip");

        try {
            isInfo = AssetManager.getInstance().downloadAsset(user, asset, RequestStatus.ALWAYS_RETURN_STATUS, true);

            if ((isInfo != null) && (isInfo.getIs() != null)) {
                zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
                zipInputStream = new ZipInputStream(isInfo.getIs());
                ZipEntry newEntry = null;

                // Each entry is rebuilt with ZipEntry.createZipEntry before writing, and both
                // entries are closed after its bytes are copied, so the next getNextEntry starts
                // cleanly.
                while ((newEntry = zipInputStream.getNextEntry()) != null) {
                    // Get a new ZipEntry, like the one retrieved from
                    // getNextEntry, but with no "extra" information.
                    ZipEntry tmpEntry = ZipEntry.createZipEntry(newEntry);

                    // Use that new entry to continue the new zip file
                    zipOutputStream.putNextEntry(tmpEntry);

                    // Copy the asset from the old zip to the new zip.
                    UtilitiesCommon.copyStreams(zipInputStream, zipOutputStream, bytes, false, false, null);
                    zipOutputStream.closeEntry();
                    zipInputStream.closeEntry();
                }
            }
            completed = true;
            return file;
        } finally {
            // Each stream is closed on its own, so a failure closing one still closes the other.
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }

            // The stream from the download result is closed as well, after the zip stream that
            // wrapped it.
            if ((isInfo != null) && (isInfo.getIs() != null)) {
                try {
                    isInfo.getIs().close();
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            // completed is set only after the copy loop, so any exception leaves it false and the
            // partial file is removed before the exception propagates.
            if (!completed)
                file.delete();
        }
    }

    /**
     * For the selected assets, download each of them to a zip file of its own, then
     * include that zip in a global zip. Return the global zip to the user.
     */
    public void doDownloadSelectedAssets() {

    	// Headers are set and responseComplete is called before any bytes are written, so JSF
    	// renders no page after the zip. The response becomes RamAssets.zip with one nested
    	// "<asset name>.zip" entry per selected downloadable asset; assets "A" and "B" produce
    	// entries "A.zip" and "B.zip".
    	HttpSession session = startLongRunning();
        HttpServletResponse response =
            (HttpServletResponse) facesContext.getExternalContext().getResponse();

        response.setHeader("Content-Disposition","attachment; filename=\"RamAssets.zip\"");
        response.setContentType("application/zip");
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Pragma", "no-cache");
        // the zip is the whole response: no page is rendered after it
        facesContext.responseComplete();

        ServletOutputStream sos = null;
        try {
        	AssetManager assetManager = AssetManager.getInstance();
        	IUser user = getRAMUser();
	        List<Exception> exceptions = new ArrayList<Exception>();

	        try {
	            sos = response.getOutputStream();
	            final ZipOutputStream zout = new ZipOutputStream(sos);

	            byte[] bytes = new byte[100000];
	            FileInputStream zipInputStream = null;

	    		for (AssetSelectTableEntry asset : getAssets()) {
	    			if (asset.isSelected() && assetManager.canDownload(user, asset)) {
	    				// An IOException or AssetNotFoundException from building one asset's zip
	    				// leaves the loop and reaches the catch blocks below, so the assets after
	    				// it are not added and the client receives the bytes written so far.
	    				File file = createZipAssetFile(asset,user);
	    				zipInputStream = null;
	    				try {
	    				zipInputStream = new FileInputStream(file);
	                    zout.putNextEntry(new ZipEntry(asset.getName() + ".zip"));

	    	            // Copy the other zipFile to the large zip file and
	    	            // finish the entry
	    	            UtilitiesCommon.copyStreams(zipInputStream, zout, bytes, false, false, null);
	    	            zout.closeEntry();
	    				} finally {
	                    // The per-asset stream is closed before the temporary file is deleted.
	                    if (zipInputStream != null) {
	                        try {
	                            zipInputStream.close();
	                        } catch (IOException e) {
	                            LOGGER.error(e.getMessage(), e);
	                        }
	                    }
	                    // The temporary per-asset zip is always deleted after the copy attempt.
	                    file.delete();
	    				}
	    			}
	    		}

	    		zout.finish();
	            zout.close();
	        } catch (IOException e) {
	            LOGGER.error(WebMessages.getString("message_bulk_problem_download_asset"), e);
	        } catch (Exception e) {
                LOGGER.error(WebMessages.getString("message_bulk_problem_download_asset"),e);
            }

	        if(!exceptions.isEmpty())
	            getFacesContext().addMessage( null, new FacesMessage( FacesMessage.SEVERITY_WARN, WebMessages.getString( "message_bulk_problem_download_asset"),
	                exceptions.get( 0 ).getLocalizedMessage() ));

        }
        finally
        {
        	try {
        		// The servlet stream is closed before the long-running marker is ended, and a
        		// failure in either step is logged rather than thrown.
        		if(sos != null){
	        		try {
		        		sos.close();
		        	} catch (IOException e) {
		        		LOGGER.error("Error closing output stream ",e);
		        	}
        		}
                RAMServletFilter.endLongRunningOperation(session);
            } catch (Exception e) {
                LOGGER.error("error",e);
            }
        }

    }

    /*CATEGORY SECTION*/

    /**
     * Update a selected asset with the given manifest builder, either as draft or
     * overriding the review, and replace it in the task.
     *
     * @param asset
     * @param builder
     * @param overrideReview
     * @return the updated asset, or null if the update failed
     */
    private IAsset updateAsset(AssetSelectTableEntry asset, ManifestBuilder builder, boolean overrideReview) {
        // With overrideReview the asset goes through bulkAssetUpdateOverrideReview, otherwise
        // through updateAssetAsDraft; both receive the same stored "updated by web bulk update"
        // message. The database id is read from the entry before the update and used as the key
        // for replacing it in the task. Each listed repository exception is logged at warn level
        // and turns into a null result; callers count only non-null results.
        try {
        	IAsset assetToUpdate = asset;
            int dbId = getDbIdOfAsset(asset);
            IAsset returnAsset;
            StoredMessage msg = new StoredMessage();
            msg.addMessageString(WebMessages.getString("message_updated_by_web_bulk_update"));
        	
        	if(overrideReview){
        		 returnAsset = AssetManager.getInstance().bulkAssetUpdateOverrideReview(getRAMUser(), assetToUpdate, builder, true,null, null, msg);
        	}else{
	            returnAsset = AssetManager.getInstance().updateAssetAsDraft(getRAMUser(), assetToUpdate, builder, true,
	                null, msg, null);
        	}
            // Locked on the same list that getAssets iterates, so the replacement does not
            // interleave with another request reading the task.
            synchronized (getTask().getAssets()) {
                getTask().replaceAsset(getRAMUser(), dbId, returnAsset);
                
                
                return returnAsset;
            }

        } catch (AssetLockedException e) {

            LOGGER.warn("", e);
        } catch (RepositoryException e) {

            LOGGER.warn("", e);
        } catch (IOException e) {

            LOGGER.warn("", e);
        } catch (AssetNotFoundException e) {

            LOGGER.warn("", e);
        } catch (AssetAlreadyExistsException e) {

            LOGGER.warn("", e);
        } catch (CollisionDetectedException e) {

            LOGGER.warn("", e);
        } catch (ValidationException e) {
            LOGGER.warn("", e);
        }
        return null;
    }

    /**
     * @return the categoryReviewOverride
     */
    public boolean isCategoryReviewOverride() {
        return this.categoryReviewOverride;
    }

    /**
     * @param override the categoryReviewOverride to set
     */
    public void setCategoryReviewOverride(boolean override) {
        this.categoryReviewOverride = override;
    }



	/**
	 * starts a long running operation for this updatemanager
	 *
	 * @return the session of the current request
	 */
	private HttpSession startLongRunning() {
		// Creates the session if needed and marks it as running a long operation. Every caller
		// pairs this with RAMServletFilter.endLongRunningOperation in a finally block.
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest();
		HttpSession session = request.getSession();
		RAMServletFilter.startLongRunningOperation(session);
		return session;
	}

	/**
	 * Add selected categories.
	 *
	 * @return null.
	 */
	public String doAddSelectedCategories() {

		// For every selected asset the user may update, a manifest builder is prepared with the
		// repository validation manager, then each checked subcategory from every shown schema is
		// added. The only difference from the replace action's setup is the last argument of
		// initializeClassifications, false here and true there.
		HttpSession session = startLongRunning();
		try {
			List<SchemaWrapper> selectedSchemas = getSchemas();
			List<AssetSelectTableEntry> assets = getAssets();

			AssetManager assetManager = AssetManager.getInstance();
			int counter = 0;
			for (AssetSelectTableEntry asset : assets) {
				if (asset.isSelected() && assetManager.canUpdate(getRAMUser(), asset)) {
					ManifestBuilder builder = asset.getManifestBuilder(0);
					builder.initializeClassifications(true, Collections.EMPTY_LIST, false);
					builder.setValidationManager(new RepositoryValidationManager(getRAMUser(), asset,null));

					//general add all checked categories
					for (SchemaWrapper sw : selectedSchemas){
						WebCategory[] cats = sw.getSchema().getCategories();
						for (WebCategory cat : cats) {
							WebSubCategory[] subCats = cat.getSubCategories();
							for (WebSubCategory subCat : subCats) {
								addSubCategory(builder, (WebSubCategoryWithDescriptor) subCat);
							}
						}
					}

					// The category review-override flag chooses between an override update and a
					// draft update; only successful updates are counted.
					if (updateAsset(asset, builder, isCategoryReviewOverride()) != null)
						counter++;
				}
			}

			// reset runs before the message is added, so the page rebuilds its rows from the task
			// with the updated assets.
			reset();
			FacesContext ctx = getFacesContext();
			ctx.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_INFO, MessageFormat.format( WebMessages.getString( "message_bulk_assets_modified" ), new Integer(counter) ),null ));
			return null;
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
	}

	/**
	 * Remove selected categories.
	 *
	 * @return null.
	 */
	public String doRemoveSelectedCategories() {

		// Mirrors doAddSelectedCategories, except that checked subcategories are removed from each
		// asset's manifest instead of added.
		HttpSession session = startLongRunning();

		try {
			List<SchemaWrapper> selectedSchemas = getSchemas();
			List<AssetSelectTableEntry> assets = getAssets();

			AssetManager assetManager = AssetManager.getInstance();
			int counter = 0;
			for (AssetSelectTableEntry asset : assets) {
				if (asset.isSelected() && assetManager.canUpdate(getRAMUser(), asset)) {
					ManifestBuilder builder = asset.getManifestBuilder(0);
					builder.initializeClassifications(true, Collections.EMPTY_LIST, false);
					builder.setValidationManager(new RepositoryValidationManager(getRAMUser(), asset,null));

					//general remove all checked categories
					for (SchemaWrapper sw : selectedSchemas){
						WebCategory[] cats = sw.getSchema().getCategories();
						for (WebCategory cat : cats) {
							WebSubCategory[] subCats = cat.getSubCategories();
							for (WebSubCategory subCat : subCats) {
								removeSubCategory( builder, (WebSubCategoryWithDescriptor) subCat);
							}
						}
					}

					if (updateAsset(asset, builder, isCategoryReviewOverride()) != null)
						counter++;
				}
			}

			reset();
			FacesContext ctx = getFacesContext();
			ctx.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, MessageFormat.format(WebMessages.getString("message_bulk_assets_modified"),new Integer(counter)),
					null));

			return null;
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
	}

	/**
	 * Replace with selected categories
	 *
	 * @return null.
	 */
	public String doReplaceWithSelectedCategories() {

		// Unlike add and remove, every node of every shown schema is visited: checked nodes are
		// added and unchecked ones removed, so each asset ends up with exactly the checked
		// categories of the shown schemas.
		HttpSession session = startLongRunning();
		try {

			List<SchemaWrapper> selectedSchemas = getSchemas();
			List<AssetSelectTableEntry> assets = getAssets();

			AssetManager assetManager = AssetManager.getInstance();
			int counter = 0;
			for (AssetSelectTableEntry asset : assets) {
				if (asset.isSelected() && assetManager.canUpdate(getRAMUser(), asset)) {
					ManifestBuilder builder = asset.getManifestBuilder(0);
					builder.initializeClassifications(true, Collections.EMPTY_LIST, true);
					builder.setValidationManager(new RepositoryValidationManager(getRAMUser(), asset,null));

					//general add and remove all categories
					for (SchemaWrapper sw : selectedSchemas){
						WebCategory[] cats = sw.getSchema().getCategories();
						for (WebCategory cat : cats) {
							WebSubCategory[] subCats = cat.getSubCategories();
							for (WebSubCategory subCat : subCats) {
								WebSubCategoryWithDescriptor webSubCategory = (WebSubCategoryWithDescriptor) subCat;
								addSelectedAndRemoveUnSelectedSubCategory( builder, webSubCategory);
							}
						}
					}
		            if (updateAsset(asset, builder, isCategoryReviewOverride()) != null)
						counter++;
				}
			}

			reset();
			FacesContext ctx = getFacesContext();
			ctx.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, MessageFormat.format(WebMessages.getString("message_bulk_assets_modified"),new Integer(counter)),
					null));

			return null;
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
	}

	/**
	 *  add selected subcategories
	 *
	 * @param builder
	 * @param webSubCategory
	 */
	private void addSubCategory(ManifestBuilder builder, WebSubCategoryWithDescriptor webSubCategory) {

		 // A checked node is added and its children are not visited; an unchecked node is
		 // descended into only when one of its children is checked. For A(checked) with child
		 // A1(checked) only A is added; for B(unchecked) with child B1(checked) B1 is added.
		 if(webSubCategory.isSet() ){
			  builder.addNodeDescriptorToManifest(webSubCategory.getInternalNodeDescriptor());
		  } else if(webSubCategory.isChildSet()){
			  for (WebSubCategoryWithDescriptor subCat : webSubCategory.getSubCategories()) {
				  addSubCategory(builder, subCat);
			  }
		  }
	}

	/**
	 * remove selected subcategories
	 *
	 * @param builder
	 * @param webSubCategory
	 */
	private void removeSubCategory(ManifestBuilder builder, WebSubCategoryWithDescriptor webSubCategory) {

		 // Same traversal as addSubCategory but removes: a checked node's descriptor is removed
		 // without visiting its children.
		 if(webSubCategory.isSet() ){
			  builder.removeNodeDescriptorFromManifest(webSubCategory.getInternalNodeDescriptor());
		  } else if(webSubCategory.isChildSet()){
			  for (WebSubCategoryWithDescriptor subCat : webSubCategory.getSubCategories()) {
				  removeSubCategory(builder, subCat);
			  }
		  }
	}

	/**
	 *  add or remove the selected subcategories
	 *
	 * @param builder
	 * @param webSubCategory
	 */
	private void addSelectedAndRemoveUnSelectedSubCategory(ManifestBuilder builder, WebSubCategoryWithDescriptor webSubCategory) {

		 // Every node is either added or removed, and recursion continues below checked nodes too.
		 // For A(checked) with child A1(unchecked), A is added and A1 removed.
		 if(webSubCategory.isSet() ){
			  builder.addNodeDescriptorToManifest(webSubCategory.getInternalNodeDescriptor());
		  }else{
			  builder.removeNodeDescriptorFromManifest(webSubCategory.getInternalNodeDescriptor());
		  }
		 for (WebSubCategory subCat : webSubCategory.getSubCategories()) {
			  addSelectedAndRemoveUnSelectedSubCategory(builder, (WebSubCategoryWithDescriptor) subCat);
		  }
	}


    /**
     * @return the schemas
     */
    public List<SchemaWrapper> getSchemas() {

        // Cached for the bean and not cleared by reset. The asset-type restriction is applied
        // first: an empty intersection means no schema can be offered, null means no type
        // restricts categories, and only then are the schemas visible to all the selected
        // communities used.
        if (schemas == null) {
            Collection<String> restrictedSchemas = getAssetTypeRestrictedSchemas();
            ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance());

            // Example: two asset types allowing only schemas {x} and {y} give an empty
            // intersection, so the page shows no schemas.
            if (restrictedSchemas != null && restrictedSchemas.size() == 0) {
                schemas = Collections.emptyList();
                return schemas;
            }

                if (restrictedSchemas == null) {
                	restrictedSchemas = getCommunityRestrictedSchemas();
                }
                schemas = new ArrayList<SchemaWrapper>();
                WebCategoryConverter converter = new WebCategoryConverter(new HashMap<>());
                // Each URI is loaded and converted for display; schemas that cannot be found or
                // that raise a collision are skipped without a message.
                for (String catURI : restrictedSchemas) {
                    try {
                        ClassificationSchema_sdo cat = schemaManager.getSchemaSDO(catURI);
                        ClassificationSchema schema = schemaManager.getSchema(cat);

                        SchemaWrapper sw = new SchemaWrapper();
                        sw.setInternalSchema(converter.getSchema(schema, cat.getURI(), null,true));
                        schemas.add(sw);
                    } catch (FileNotFoundException e) {
                       // no Schema
                    } catch (CollisionDetectedException e) {
                        // no Schema
                    }
                }

                // Sorted by name with a collator for the page locale, so ordering follows the
                // user's language rather than raw character codes.
                Collections.sort(schemas, new Comparator<SchemaWrapper>() {
                    private Collator c = Collator.getInstance(getLocale());

                    public int compare(SchemaWrapper o1, SchemaWrapper o2) {
                        return c.compare(o1.getSchema().getName(), o2.getSchema()
                                .getName());
                    }
                });
        }
        return schemas;
    }

    /**
     * get the intersection of category restrictions for the selected assets asset types
     *
     * note: null value indicates that there are no Category restrictions
     * note: empty list indicates that there is no intersection of Category restrictions
     *
     * @return a list of CategorySchemas URIS which all selected assets can use through their asset types
     */
    private Collection<String> getAssetTypeRestrictedSchemas() {

    	// Intersects the category schema URIs allowed by the types of the selected modifiable
    	// assets. Types with no category grouping are ignored, so they never narrow the result.
    	// Example: types allowing {a, b} and {b, c} give {b}. The map is used as a set with each
    	// URI as its own key and value.
    	Map<String, String> categories = null;
        Collection<AssetType> assetTypes = getAssetTypesForSelectedAssets();

        boolean firstPass = true;
        Iterator<AssetType> typesIt = assetTypes.iterator();
        // The loop stops early once the intersection is empty, because no further type can widen
        // it.
        while ( typesIt.hasNext() && (categories == null || categories.size() > 0)) {
            AssetType assetType = typesIt.next();
            List<String> categoryGroupings = null;

            CategoryGrouping categoryGrouping = getAssetTypeCategoryGrouping(assetType);

            boolean hasCategoryFilters = false;
            if (categoryGrouping != null) {
                categoryGroupings = categoryGrouping.getClassificationSchemaURIs();
                // A type whose grouping lists no URIs makes the whole method return null at once,
                // meaning no restriction, even if earlier types already narrowed the set.
                if (categoryGroupings.isEmpty())
                    return null;
                else
                    hasCategoryFilters = true;
            }

            if (hasCategoryFilters) {
                if (firstPass){
                    categories = new HashMap<String, String>();
                    for(String catURI: categoryGroupings)
                        categories.put(catURI,catURI);
                    firstPass = false;
                } else {
                    Iterator<String> iterator = categories.keySet().iterator();
                    //keep only the URIs contained in both lists
                    while(iterator.hasNext()){
                        String catURI = iterator.next();
                        if(! categoryGroupings.contains(catURI) )
                            iterator.remove();
                    }
                }
            }
        }
        return categories==null? null : categories.values();
    }


    /**
     * get the Category restriction for the asset type
     *
     * note: null means no restriction
     * @return the category grouping of the type
     */
    private CategoryGrouping getAssetTypeCategoryGrouping(AssetType assetType) {
        // check to see if there is a community specific relationship

        List<ConstraintGrouping> groupings = null;

        // Only the first community relationship of the type is consulted; its configuration
        // replaces the type's own only when it is marked to override constraints. The first
        // CategoryGrouping among the constraints is returned, null when there is none.
        if (assetType.getCommunityRelationships().isEmpty())
            groupings =  assetType.getAssetTypeConfiguration().getConstraints();
        else {
            AssetTypeCommunityRelationship comrel = assetType.getCommunityRelationships().get(0);
            if (comrel.isOverrideConstraints())
                groupings = comrel.getAssetTypeConfiguration().getConstraints();
            else
                groupings = assetType.getAssetTypeConfiguration().getConstraints();
        }

        for(ConstraintGrouping g: groupings)
            if (g instanceof CategoryGrouping)
                return (CategoryGrouping) g;

        return null;
    }

    /**
     * get the intersection of category restrictions for the selected assets communities
     *
     * note: null value cannot be returned due to delivery of all schemas
     * note: empty list indicates that there is no intersection of Category restrictions
     *
     * @return a list of CategorySchemas URIS which all selected assets can use through their communities
     */
    private Collection<String> getCommunityRestrictedSchemas() {
        // Schemas with a sharedId of 0 are included without a community check; every other schema
        // is included only if each selected community appears in its community list. Example:
        // communities {1, 2} and a schema listing [1, 3] exclude it, while a list of [1, 2, 5]
        // includes it. With no communities the result is empty, so getSchemas shows nothing.
        List<String> schemasURIsToReturn = new ArrayList<String>();

        Collection<ResourceGroup> communities = getCommunitiesForSelectedAssets();

        if (communities.isEmpty())
        	return Collections.emptyList();

        ClassificationSchemaManager csm = ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance());

        List<ClassificationSchema_sdo> allSchemas = csm.getAllClassificationSchemas();

        for (ClassificationSchema_sdo schema_sdo : allSchemas) {
            if (schema_sdo.getSharedId() == 0)
                schemasURIsToReturn.add(schema_sdo.getURI());
            else {
                //check to see if all communities can see this Category Schema

                boolean allCommunitiesCanSeeSchema = true; //optimism

                Iterator<ResourceGroup> communityIt = communities.iterator();
                while (allCommunitiesCanSeeSchema && communityIt.hasNext()) {
                    ResourceGroup community = communityIt.next();
                    List<ClassificationSchemaCommunity> schemaCommunities = schema_sdo.getCommunities();
                    boolean communityCanSeeSchema = false; //pessimism

                    Iterator<ClassificationSchemaCommunity> schemaCommunityIt = schemaCommunities.iterator();
                    while (!communityCanSeeSchema && schemaCommunityIt.hasNext()) {
                        ClassificationSchemaCommunity schemaCommunity = schemaCommunityIt.next();
                        if (schemaCommunity.getCommunityId() == community.getId()) {
                            communityCanSeeSchema = true;
                        }
                    }
                    if (!communityCanSeeSchema)
                        allCommunitiesCanSeeSchema = false;
                }
                if (allCommunitiesCanSeeSchema)
                    schemasURIsToReturn.add(schema_sdo.getURI());
            }

        }
        return schemasURIsToReturn;
    }

    /**
     * Convenience method to get the communities for the selected assets.
     *
     * @return the communities of the selected modifiable assets
     */
    private Collection<ResourceGroup> getCommunitiesForSelectedAssets() {
        // Built from getSelectedModifiableAssets, so assets the user cannot update do not
        // contribute; communities are deduplicated by id.
        Map<Integer, ResourceGroup> communities = new HashMap<Integer, ResourceGroup>();
        for (IAsset asset : getSelectedModifiableAssets()) {
            ResourceGroup community = asset.getGroup();
            communities.put(new Integer(community.getId()), community);
        }

        return communities.values();
    }

    /**
     * Convenience method to get the asset types for the selected assets.
     *
     * @return the asset types of the selected modifiable assets
     */
    private Collection<AssetType> getAssetTypesForSelectedAssets() {
    	// Keyed by type URI to drop duplicates; assets with no type are skipped.
    	Map<String, AssetType> assetTypes = new HashMap<String, AssetType>();

        List<AssetSelectTableEntry> assets = getSelectedModifiableAssets();
        for (AssetSelectTableEntry asset : assets) {
            AssetType type = asset.getType();
            if (type != null)
                assetTypes.put(type.getURI(),type);
        }
        return assetTypes.values();
    }

    /**
     * @return the <code>attributes </code>
     */
    public List<SelectItem> getAttributes() {
        // Cached for the bean. Constraints whose attribute cannot be found are dropped. After
        // sorting by label the placeholder is inserted at index 0 with an empty label, so it
        // always stays first and selecting it means "no attribute".
        if (attributes == null) {
            Collection<AttributeConstraint> restrictedAttrs = getAttributesForSelectedAssets();
            attributes = new ArrayList<SelectItem>(restrictedAttrs.size());
            for (AttributeConstraint attrConst : restrictedAttrs) {
				Attribute attr = getAttribute(attrConst.getAttributeName());
				if( attr != null)
				    attributes.add(new SelectItem(attrConst, attr.getName()));
            }
	        
	        Collections.sort(attributes, new Comparator<SelectItem>() {
	            private Collator c = Collator.getInstance( getLocale() );
	
	            public int compare( SelectItem o1, SelectItem o2 ) {
	                return c.compare( o1.getLabel(), o2.getLabel() );
	            }
	        } );
	        
	        attributes.add(0,new SelectItem(DUMMY_ATTRIBUTE_CONSTRAINT,""));
        }
        return attributes;
    }

    /**
     * get the attribute constraints available through the asset types of the selected assets
     *
     * note: null value cannot be returned due to delivery of all attributes
     *
     * @return the attribute constraints of the selected assets asset types, one per attribute name
     */
    private Collection<AttributeConstraint> getAttributesForSelectedAssets() {
        // Each asset's type is reloaded by id. When the type has community relationships,
        // typeAttrs is reassigned on every pass, so the last relationship decides which
        // configuration is used. The first constraint seen for an attribute name is kept and later
        // ones with the same name are ignored; types that cannot be found are skipped.
        Map<String, AttributeConstraint> attrs = new HashMap<String, AttributeConstraint>();
        AssetTypeManager atm = new AssetTypeManager();

        for (AssetSelectTableEntry asset : getSelectedModifiableAssets()) {
            AssetType atype = asset.getType();
            if (atype != null) {
                int dbid = atype.getId();
                try {
                    AssetType type = atm.getAssetType(dbid);
		            List<ConstraintGrouping> typeAttrs = null;
		
		            if (!type.getCommunityRelationships().isEmpty()) {
		                for (AssetTypeCommunityRelationship rel : type.getCommunityRelationships()) {
		                    if (rel.isOverrideConstraints()) {
		                        typeAttrs = rel.getAssetTypeConfiguration().getConstraints();
		                    } else if (rel.isLocal()) {
		                        typeAttrs = rel.getAssetTypeConfiguration().getConstraints();
		                    } else {
		                        typeAttrs = type.getAssetTypeConfiguration().getConstraints();
		                    }
		                }
		            } else {
		                typeAttrs = type.getAssetTypeConfiguration().getConstraints();
		            }

		            for (ConstraintGrouping cg : typeAttrs) {
		                if (cg instanceof Attribute751Grouping) {
		                    for( AttributeConstraint ac : ((Attribute751Grouping)cg).getConstraintsIterator(false)){
		                        if( ! attrs.containsKey(ac.getAttributeName()) )
		                            attrs.put( ac.getAttributeName(), ac );
		                    }
		                }
		            }
		        } catch (AssetTypeNotFoundException e) {
		            //type not found, skip it
		        }
	    	}
        }

        return attrs.values();
    }

    /**
     * Set or remove the selected attribute on the selected assets.
     *
     * @return null.
     */
    public String doSetSelectedAssetsAttribute() {
        // The attribute to apply comes from getAttributeToRender; when it is null nothing happens,
        // and the finally block still ends the long-running marker.
        int counter = 0;
        HttpSession session = startLongRunning();
        try {
            CustomAttributeUpdate attribute = getAttributeToRender();
            if (attribute == null)
                return null;

            AssetManager assetManager = AssetManager.getInstance();

            // The builder's update map is keyed by the server context path followed by the
            // attribute URI string, e.g. context "/ctx" and URI "attr/1" give "/ctxattr/1". Assets
            // whose builder has no entry under that key are skipped and not counted.
            String uri = getServerContextPath() + attribute.getURIString();
            for (AssetSelectTableEntry asset : getAssets()) {
    			if (asset.isSelected() && assetManager.canUpdate(getRAMUser(), asset) && attribute.isEditable(getRAMUser().getUid())) {
                        ManifestBuilder builder = asset.getManifestBuilder(0);
                        builder.initializeCustomAttributes(false, Collections.emptyList(), false);
                        builder.setValidationManager(new RepositoryValidationManager(getRAMUser(), asset, null));

                        Map<String, CustomAttributeUpdate> m = builder.getCustomAttributeUpdates();
                        if (m.containsKey(uri)) {
                            CustomAttributeUpdate updateAttr = m.get(uri);
                            // A set attribute copies restricted values as a whole; an unrestricted
                            // one copies a single value or replaces the contents of the existing
                            // value list in place. An unset attribute is removed from the asset
                            // instead.
                            if (attribute.isAttributeSet()) {
                                if (attribute.isRestrictedValues()) {
                                    updateAttr.setRestrictedAttributeValues(attribute.getRestrictedAttributeValues());
                                } else {
                                    AttributeUnrestricted attrUnrest = (AttributeUnrestricted) getAttribute(attribute.getURIString());
                                    if (attrUnrest.isSingleSetting())
                                        updateAttr.setUnrestrictedAttributeValue(attribute.getUnrestrictedAttributeValue());
                                    else {
                                        List<String> values = updateAttr.getUnrestrictedAttributeValues();
                                        values.clear();
                                        values.addAll(attribute.getUnrestrictedAttributeValues());
                                    }
                                }
                            } else {
                                updateAttr.removeAttribute();
                            }
                            if (updateAsset(asset, builder, isAttributeReviewOverride()) != null)
                                counter++;
                    }
                }
            }
            reset();

            FacesContext ctx = getFacesContext();
            ctx.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, MessageFormat.format(WebMessages.getString("message_bulk_assets_modified"),new Integer(counter)),
					null));
            return null;
        }
        finally {
            try {
                RAMServletFilter.endLongRunningOperation(session);
            } catch (Exception e2) {
                LOGGER.error("error",e2);
            }
        }
    }

    public boolean isAttributesOkButtonDisabled() {
        // Only ajax requests can disable the button, and only while no real attribute is chosen;
        // full page requests always leave it enabled.
        if (isAjaxRequest()) {
        	AttributeConstraint selectedAttribute = getSelectedAttribute();  
        	if (selectedAttribute != null && !DUMMY_ATTRIBUTE.equals(selectedAttribute.getAttributeName())) 
        		return false;
        	else 
        		return true;

        } else {
			return false;
		}
	}

	/**
     * @return the attributeReviewOverride
     */
    public boolean isAttributeReviewOverride() {
        return this.attributeReviewOverride;
    }

    /**
     * @param override the attributeReviewOverride to set
     */
    public void setAttributeReviewOverride(boolean override) {
        this.attributeReviewOverride = override;
    }

    /**
     * @return the selectedAttribute
     */
    public AttributeConstraint getSelectedAttribute() {
        return this.selectedAttribute;
    }

    /**
     * @param attrConstraint the selectedAttribute to set
     */
    public void setSelectedAttribute(AttributeConstraint attrConstraint) {
        this.selectedAttribute = attrConstraint;
    }

    /**
     * @return the attributeToRender
     */
    public CustomAttributeUpdate getAttributeToRender() {
        // Built once per bean. The selected attribute wins over the "form:attributesSelect"
        // request parameter, and the placeholder name yields null. An empty manifest is attached
        // to a new resource in the repository's resource set, a builder is created on it and the
        // single attribute is force-initialized, so the page gets an editable
        // CustomAttributeUpdate without touching any real asset.
        if(attrToRender == null){
            String uri = null;
            if(getSelectedAttribute() != null )
                uri = this.selectedAttribute.getAttributeName();
            else
                uri = (String) getRequestParam().get(REQUEST_PARM_ATTRIBUTES);
            if(uri != null && ! DUMMY_ATTRIBUTE.equals(uri)){
		        Asset manifest = ManifestBuilder.createEmptyManifest();
		
		        Resource manifestResource = IRepositoryAccess.FACTORY.getInstance().getResourceSet().createResource(URI.createURI("ram:/manifest.rmd"));
		        manifestResource.getContents().add(manifest);
		
		        ManifestBuilder builder = new ManifestBuilder(manifest,null,null);
		
		        // force create attribute
		        builder.initializeCustomAttributes(false, Collections.singletonList(uri), false);
		
		        Map customAttributes = builder.getCustomAttributes();
		        this.attrToRender = (CustomAttributeUpdate) customAttributes.get(uri);
            }
        }
        return this.attrToRender;
    }

    /**
     * @param attr the attributeToRender to set
     */
    public void setAttributeToRender(CustomAttributeUpdate attr) {
        this.attrToRender = attr;
    }

    /**
     * @return the attributeToRenderType
     */
    public String getAttributeToRenderType() {
    	// Same source order as getAttributeToRender; AttributeConstants.TEXT is returned when no
    	// attribute is chosen or it cannot be found.
    	String type = AttributeConstants.TEXT;
    	Attribute attr = null;
        if(this.selectedAttribute != null )
        	attr = getAttribute(this.selectedAttribute.getAttributeName());
        else{
        	if(getRequestParam().containsKey(REQUEST_PARM_ATTRIBUTES)){
        		String uri = (String) getRequestParam().get(REQUEST_PARM_ATTRIBUTES);
        		if( ! DUMMY_ATTRIBUTE.equals(uri))
        			attr = getAttribute(uri);
        	}
        }
        if( attr != null)
        	type = attr.getAttributeType().toString();

        return type;
    }

    /**
     * returns an Attribute by URI
     *
     * @param attrURI
     * @return the attribute, or null if it cannot be found
     */
    private Attribute getAttribute(String attrURI) {
        // Misses are cached as null so a failing lookup is not repeated; containsKey, not a null
        // check, tells a cached miss from an attribute never looked up.
        if (repAttrs == null)
            repAttrs = new HashMap<String, Attribute>();
        //avoid unnecessary lookups
        if (repAttrs.containsKey(attrURI))
                return repAttrs.get(attrURI);

        Attribute attr = null;
        try {
			attr = AssetTypeManager.getInstance().getAttribute(attrURI);
		} catch (AttributeNotFoundException e) {
			//do nothing
		}
        repAttrs.put(attrURI, attr);
        return attr;
    }



    /**
     * get all assets that cannot be modified due to security
     *
     * @return the excluded assets
     */
    public List<AssetSelectTableEntry> getNoPermissionAssetsForModify() {
        // Cached for the bean: selected assets the user cannot update or cannot read in detail,
        // checked through AssetManager.
        if(excludedPermissionsAssets == null){
        	excludedPermissionsAssets = new ArrayList<AssetSelectTableEntry>();
    		AssetManager assetManager = AssetManager.getInstance();
    		for(AssetSelectTableEntry asset: getSelectedAssets()){
    			if( !assetManager.canUpdate(getRAMUser(), asset)
    				||!assetManager.canReadDetails(getRAMUser(), asset))
    					excludedPermissionsAssets.add(asset);
    		}
        }
        return excludedPermissionsAssets;
    }

    /**
     * get all assets that cannot have their permissions changed due to security
     *
     * @return the excluded assets
     */
    public List<AssetSelectTableEntry> getNoPermissionAssetsForPermissions() {
        // Recomputed on every call, unlike the modify list.
        List<AssetSelectTableEntry> excludedAssets  = new ArrayList<AssetSelectTableEntry>();
		AssetManager assetManager = AssetManager.getInstance();
		for(AssetSelectTableEntry asset: getSelectedAssets()){
			if( !assetManager.canChangePermissions(getRAMUser(), asset))
				excludedAssets.add(asset);
		}
        return excludedAssets;
    }

    /**
     * get all assets that cannot be deleted due to security
     *
     * @return the excluded assets
     */
    public List<AssetSelectTableEntry> getNoPermissionAssetsForDelete() {
        List<AssetSelectTableEntry> excludedAssets  = new ArrayList<AssetSelectTableEntry>();
        AssetManager assetManager = AssetManager.getInstance();
        for(AssetSelectTableEntry asset: getSelectedAssets()){
            if( !assetManager.canDelete(getRAMUser(), asset))
                excludedAssets.add(asset);
        }
        return excludedAssets;
    }

    /**
     * Recomputed on every call: selected assets AssetManager does not allow the user to download.
     */
    public List<AssetSelectTableEntry> getNoPermissionAssetsForDownload() {
        List<AssetSelectTableEntry> excludedAssets  = new ArrayList<AssetSelectTableEntry>();
        AssetManager assetManager = AssetManager.getInstance();
        for(AssetSelectTableEntry asset: getSelectedAssets()){
            if( !assetManager.canDownload(getRAMUser(), asset))
                excludedAssets.add(asset);
        }
        return excludedAssets;
    }

    /**
     * get all assets for which the review cannot be overridden due to security
     *
     * @return the excluded assets
     */
    public List<AssetSelectTableEntry> getNoPermissionAssetsForReviewOverride() {
        // Cached: selected assets on which the user lacks the administrator entitlement needed to
        // override review.
        if(excludedReviewOverrideAssets == null){
        	excludedReviewOverrideAssets = new ArrayList<AssetSelectTableEntry>();
    		for(AssetSelectTableEntry asset: getSelectedAssets()){
    			if( !getRAMUser().isEntitled(asset,Entitlement.ADMIN_LITERAL))
					excludedReviewOverrideAssets.add(asset);
    		}
        }
        return excludedReviewOverrideAssets;
    }



    /**
     * Get the list of <code>AssetSelectTableEntry</code> entries that can not be submitted for
     * approval.
     *
     * @return the cannotSubmitForApprovalAssets
     */
    public List<AssetSelectTableEntry> getAssetsCannotSubmit() {
        // Cached for the bean. Each selected asset is loaded as a REST asset with lifecycle data,
        // seen as the "ram.repositoryprocess" user. An asset is listed when the current user
        // cannot update it or when it already has a lifecycle.
        if(cannotSubmitForApprovalAssets == null){
        	cannotSubmitForApprovalAssets = new ArrayList<AssetSelectTableEntry>();

    		AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true);
    		User userWrapper = RestUtils.getUser(SecurityManager.getManager().getUser("ram.repositoryprocess"), RestUtils.getServerBaseURL());
    		AssetManager assetManager = AssetManager.getInstance();
    		
    		for(AssetSelectTableEntry asset: getSelectedAssets()){
        		com.ibm.ram.internal.jaxb.Asset assetWrapper = RestUtils.getAsset(asset, userWrapper, loadOptions, RestUtils.getServerBaseURL());
        		boolean inLifecycle = assetWrapper.getLifecycle() != null;
    			if( !assetManager.canUpdate(getRAMUser(), asset) || inLifecycle)
					cannotSubmitForApprovalAssets.add(asset);
    		}
        }
        return cannotSubmitForApprovalAssets;
    }


    /**
     * @return a boolean indicating if the assets excluded from the asset type change have to be rendered
     */
    public boolean isRenderExcludedAssetsByAssetType() {
        // True as soon as either list has an entry, so the exclusion panel shows for type
        // mismatches as well as for missing update rights.
        if (getExcludedAssetsForAssetType().isEmpty() && getNoPermissionAssetsForModify().isEmpty())
            return false;
        return true;
    }

    /**
     * @return a boolean indicating if the assets excluded from the attribute change have to be rendered
     */
    public boolean isRenderExcludedAssetsByAttribute() {
        if (getExcludedAssetsForAttribute().isEmpty() && getNoPermissionAssetsForModify().isEmpty())
            return false;
        return true;
    }

    public List getExcludedAssetsForAssetType() {
        List excludedAssets = new ArrayList();

        // The communities come from the modifiable selection, but every selected asset is then
        // matched against the excluded ones by community id.
        List communities = getExcludedCommunities(getCommunitiesForSelectedAssets(), getSelectedAssetType());

        for (Iterator assetsIt = getSelectedAssets().iterator(); assetsIt.hasNext();) {
            IAsset asset = (IAsset) assetsIt.next();
                for (Iterator comIt = communities.iterator(); comIt.hasNext();) {
                    ResourceGroup community = (ResourceGroup) comIt.next();
                    if (asset.getGroup().getId() == community.getId()) {
                        excludedAssets.add(asset);
                        break;
                    }
                }
        }

        return excludedAssets;
    }

    private List<ResourceGroup> getExcludedCommunities(Collection<ResourceGroup> communities, AssetType type) {
        List<ResourceGroup> returnComm = new ArrayList<ResourceGroup>();

        // A missing type or one that is neither private nor restricted excludes no community.
        // Otherwise a community is excluded unless the type has a relationship naming it: a
        // restricted type related to communities [1, 3] with selected communities {1, 2} excludes
        // community 2.
        if (type == null || (!type.isPrivate() && !type.isRestricted())) {
            return returnComm; // empty list
        }

        for (ResourceGroup community : communities) {
            List<AssetTypeCommunityRelationship> typeCommunities = type.getCommunityRelationships();

            boolean communityCanSeeType = false; //pessimism

            Iterator<AssetTypeCommunityRelationship> typeCommunityIt = typeCommunities.iterator();
            while (!communityCanSeeType && typeCommunityIt.hasNext()) {
                AssetTypeCommunityRelationship comRel = typeCommunityIt.next();
                if (comRel.getCommunityId() == community.getId()) {
                    communityCanSeeType = true;
                }
            }
            if (!communityCanSeeType)
                returnComm.add(community);
        }
        return returnComm;
    }

    /**
     * An empty list is returned when no real attribute is chosen. A selected asset is excluded
     * unless its type's own configuration lists the attribute and the attribute to render is
     * editable by the current user; community-level overrides are not consulted here.
     */
    public List<AssetSelectTableEntry> getExcludedAssetsForAttribute() {
        List<AssetSelectTableEntry> excludedAssets = new ArrayList<AssetSelectTableEntry>();

        AttributeConstraint attr = getSelectedAttribute();

        if (attr == null  || DUMMY_ATTRIBUTE.equals(attr.getAttributeName()))
            return excludedAssets; // empty list

        for (AssetSelectTableEntry asset : getAssets()) {
        	if( asset.isSelected()){
	            boolean hasAttr = false;

	            AssetType type = asset.getType();
	            if (type != null) {
	                List<ConstraintGrouping> typeAttrs = type.getAssetTypeConfiguration().getConstraints();
	                for (ConstraintGrouping cg : typeAttrs) {
	                    if (cg instanceof Attribute751Grouping) {
	                        for (AttributeConstraint ac : ((Attribute751Grouping)cg).getConstraintsIterator(false) ) {
	                            if (attr.getAttributeName().equals(ac.getAttributeName()) && getAttributeToRender().isEditable(getRAMUser().getUid())) {
	                                hasAttr = true;
	                                break;
	                            }
	                        }
                        }
                        // Leaves the constraint-group loop once a match is found in any group.
                        if(hasAttr)
                            break;
	                }
	            }
	            if (!hasAttr)
	                excludedAssets.add(asset);
            }
        }

        return excludedAssets;
    }

    /**
     * @return the communityReviewOverride
     */
    public boolean isCommunityReviewOverride() {
        return this.communityReviewOverride;
    }

    /**
     * @param override the communityReviewOverride to set
     */
    public void setCommunityReviewOverride(boolean override) {
        this.communityReviewOverride = override;
    }

    /**
     * @return the selectedCommunity
     */
    public ResourceGroup getSelectedCommunity() {
        return this.selectedCommunity;
    }

    /**
     * @param community the selectedCommunity to set
     */
    public void setSelectedCommunity(ResourceGroup community) {
        this.selectedCommunity = community;
    }

    /**
     * @return the <code>communities</code>
     */
    public List<SelectItem> getCommunities() {
        // Cached list of the communities the user may submit to, sorted by name with the page
        // locale's collator.
        if (communities == null) {
            communities = new ArrayList<SelectItem>();
            for (ResourceGroup group : AssetManager.getInstance().getSubmitGroups(getRAMUser())) {
                communities.add(new SelectItem(group, group.getName()));

            }

            Collections.sort(communities, new Comparator<SelectItem>() {
                private Collator c = Collator.getInstance( getLocale() );

                public int compare( SelectItem e1, SelectItem e2 ) {
                    return c.compare( e1.getLabel(), e2.getLabel() );
                }
            });
        }
        return communities;
    }

    /**
     * set selected community for all assets
     *
     * @return null.
     */
    public String doSetSelectedCommunity() {
    	// Nothing happens without a chosen community. When review override is requested, the user
    	// must hold the administrator entitlement on the target community; otherwise an error is
    	// shown before any asset is touched or the long-running marker is started.
    	if(getSelectedCommunity() == null)
            return null;
    	
		// check permissions for communities
		if (isCommunityReviewOverride()){
			if( !getRAMUser().isEntitled(getSelectedCommunity(),Entitlement.ADMIN_LITERAL)){
				FacesContext ctx = getFacesContext();
	            ctx.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_ERROR, MessageFormat.format( WebMessages.getString( "message_bulk_override_permission_error" ),getSelectedCommunity().getName() ),null ) );
	            return null;
			}
		}
    	
		HttpSession session = startLongRunning();
		try {

			int groupId = getSelectedCommunity().getId();
			AssetManager assetManager = AssetManager.getInstance();

			int counter = 0;
			for (AssetSelectTableEntry asset : getAssets()) {
				if (asset.isSelected() && assetManager.canReadDetails(getRAMUser(), asset)  && assetManager.canUpdate(getRAMUser(), asset)) {
					// Assets already in the target community are skipped and not counted.
					if(asset.getGroup().getId() != groupId){
						ManifestBuilder builder = asset.getManifestBuilder(0);
						builder.setValidationManager(new RepositoryValidationManager(getRAMUser(), asset,null));
						builder.setCommunity(DataUtilities.copy(getSelectedCommunity()));
						if (updateAsset(asset, builder, isCommunityReviewOverride()) != null)
							counter++;
					}
				}
			}
			reset();
			FacesContext ctx = getFacesContext();
	        ctx.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_INFO, MessageFormat.format( WebMessages.getString( "message_bulk_assets_modified" ), new Integer(counter) ),null ));

			return null;
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
    }

    /**
     * set selected asset type for all assets
     *
     * @return null.
     */
    public String doSetSelectedAssetsAssetType() {
        // Without a chosen type the caches are reset and nothing is updated.
        if (getSelectedAssetType() == null){
        	reset();
            return null;
        }
        HttpSession session = startLongRunning();
		try {
			String typeURI = getSelectedAssetType().getURI();
			AssetManager assetManager = AssetManager.getInstance();

			int counter = 0;
			for (AssetSelectTableEntry asset : getAssets()) {
				boolean update = asset.isSelected() &&  assetManager.canUpdate(getRAMUser(), asset);
				// Assets that already have the chosen type URI are skipped; assets with no type
				// are always updated. With types [t1, t2, none] and t1 chosen, the second and
				// third are updated.
				update &= asset.getType() == null || ! asset.getType().getURI().equals(typeURI);
				if (update) {
					ManifestBuilder builder = asset.getManifestBuilder(0);
					builder.setValidationManager(new RepositoryValidationManager(getRAMUser(), asset,null));
					builder.setAssetTypeLocalized(typeURI);
					if (updateAsset(asset, builder, isAssetTypeReviewOverride()) != null)
						counter++;
				}
			}
			reset();
			FacesContext ctx = getFacesContext();
	        ctx.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_INFO, MessageFormat.format( WebMessages.getString( "message_bulk_assets_modified" )  ,new Integer(counter) ),null ));
			return null;
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
    }

    /**
     * @return the assetTypeReviewOverride
     */
    public boolean isAssetTypeReviewOverride() {
        return this.assetTypeReviewOverride;
    }

    /**
     * @param override the assetTypeReviewOverride to set
     */
    public void setAssetTypeReviewOverride(boolean override) {
        this.assetTypeReviewOverride = override;
    }

    /**
     * @return the selectedAssetType
     */
    public AssetType getSelectedAssetType() {
        return selectedAssetType;
    }

    /**
     * @param assetType the selectedAssetType to set
     */
    public void setSelectedAssetType(AssetType assetType) {
        this.selectedAssetType = assetType;
    }

    /**
     * @return the <code>assetTypes</code>
     */
    public List<SelectItem> getAssetTypes() {
        // Cached: types visible to at least one selected community, then cut to those the user may
        // create in every restricting community, sorted by name.
        if (assetTypes == null) {
            List<AssetType> restrictedTypes = getCommunityRestrictedAssetTypes();
            restrictedTypes = getUserRestrictedTypes(restrictedTypes);
            assetTypes = new ArrayList<SelectItem>(restrictedTypes.size());
            for( AssetType type: restrictedTypes ){
            	assetTypes.add(new SelectItem(type, type.getName()));
            }

            Collections.sort(assetTypes,new Comparator<SelectItem>() {
                private Collator c = Collator.getInstance( getLocale() );

                public int compare(SelectItem e1, SelectItem e2) {
                    return c.compare(e1.getLabel(), e2.getLabel());
                }
            } );
        }
        return assetTypes;
    }

    /**
     * get the asset types that at least one of the selected assets communities can see
     *
     * note: null value cannot be returned due to delivery of all assettype
     *
     * @return a list of asset types visible to the selected assets communities
     */
    private List<AssetType> getCommunityRestrictedAssetTypes() {
        // Unlike the schema filter, a private or restricted type needs only one selected community
        // among its relationships to be kept. Types that are neither private nor restricted are
        // always kept; with no selected communities the result is empty.
        Collection<ResourceGroup> communities = getCommunitiesForSelectedAssets();

        if (communities.isEmpty())
        	return Collections.emptyList();

        AssetTypeManager atm = AssetTypeManager.getInstance();

        List<AssetType> allTypes = atm.getAssetTypes();
        List<AssetType> typesToReturn = new ArrayList<AssetType>();

        for (AssetType type : allTypes) {
            if (!type.isPrivate() && !type.isRestricted()) {
                typesToReturn.add(type);
            } else {
                //check to see if any community can see this type
                boolean anyCommunityCanSeeType = false; //pessimism

                Iterator<ResourceGroup> communityIt = communities.iterator();
                while (!anyCommunityCanSeeType && communityIt.hasNext()) {
                    ResourceGroup community = communityIt.next();
                    List<AssetTypeCommunityRelationship> typeCommunities = type.getCommunityRelationships();
                    boolean communityCanSeeType = false; //pessimism

                    Iterator<AssetTypeCommunityRelationship> typeCommunityIt = typeCommunities.iterator();
                    while (!communityCanSeeType && typeCommunityIt.hasNext()) {
                        AssetTypeCommunityRelationship comRel = typeCommunityIt.next();
                        if (comRel.getCommunityId() == community.getId()) {
                            communityCanSeeType = true;
                        }
                    }
                    if (communityCanSeeType)
                        anyCommunityCanSeeType = true;
                }
                if (anyCommunityCanSeeType)
                    typesToReturn.add(type);

            }
        }
        return typesToReturn;
    }

    /**
     * restrict the given asset types to those the current user may create in the selected assets communities
     *
     * note: the original list is not modified, a new list without the omitted types is returned
     *
     * @return a list of asset types the user can use in all selected assets communities
     */
    private List<AssetType> getUserRestrictedTypes(List<AssetType> restrictedTypes) {
        // For each community where the user has a non-empty list of creatable type URIs, types not
        // in that list are marked for removal; communities returning null or an empty list impose
        // no limit. Example: community 1 allows {t1, t2} and community 2 allows {t2}, so [t1, t2,
        // t3] becomes [t2]. The input list is left unchanged.
        Collection<ResourceGroup> communities = getCommunitiesForSelectedAssets();
        Map<String, AssetType> typesToRemove = new HashMap<String, AssetType>();

        //determine which types to remove
        for (ResourceGroup community : communities) {
            String[] typesForThisUser = ((IInternalUser) getRAMUser()).getValidTypesForCreate(community);
            if (typesForThisUser != null && typesForThisUser.length > 0) {
                for (AssetType type : restrictedTypes) {
                	if (typesToRemove.containsKey(type.getURI()))
                        continue; //save some cycles
                    //check to see if user can see this type
                    boolean userCanSeeType = false; //pessimism
                    for (int userTypesI = 0; !userCanSeeType && userTypesI < typesForThisUser.length; userTypesI++) {
                        if (type.getURI().equals(typesForThisUser[userTypesI])) {
                            userCanSeeType = true;
                        }
                    }

                    if (!userCanSeeType) {
                    	typesToRemove.put(type.getURI(), type);
                    }
                }
            }
        }

        //copy into the new list removing the undesired types on the way
        List<AssetType> typesToReturn = new ArrayList<AssetType>(restrictedTypes.size() - typesToRemove.size());
        for (AssetType type : restrictedTypes) {
        	if (!typesToRemove.containsKey(type.getURI()))
                typesToReturn.add(type);
        }


        return typesToReturn;
    }



	/**
     * Remove selected assets from the table, but don't actually delete them.
     *
     */
    public String doRemoveSelectedAssets() {
    	HttpSession session = startLongRunning();
    	try{
            // Set before any reading of the selection, so the request-parameter fallback in
            // getSelectedAssets does not select rows again during this request.
            remove = true;
            for (int i=0; i<getAssets().size(); i++) {
            	AssetSelectTableEntry asset = getAssets().get(i);
                if (asset.isSelected()) {
	                // Uses the same index in both lists, so the UI rows must already be built in
	                // the same order as the cached assets.
	                uiAssets.get(i).setSelected(false);
	                asset.setSelected(false);
	                try {
	                    int dbId = getDbIdOfAsset(asset);
	                    synchronized (getTask().getAssets()) {
	                        getTask().removeAsset(dbId);
	                    }
	                } catch (DeadlockException e) {
	                	// A failure from the task stops the loop with a message exception; assets
	                	// removed before it stay out of the task.
	                	throw new RAMmessageException(e.getLocalizedMessage() );
	                } catch (AssetNotFoundException e) {
	                	throw new RAMmessageException(e.getLocalizedMessage() );
	                }
	            }
            }
            reset();
            return null;
        }
        finally {
            try {
                RAMServletFilter.endLongRunningOperation(session);
            } catch (Exception e2) {
                LOGGER.error("error",e2);
            }
        }
    }



    /**
     * submit for Approval all selected assets
     *
     * @return null.
     */
    public String doSubmitForApproval() {
		// The REST user wrapper is built for the current user before the long-running marker
		// starts.
		AssetManager assetManager = AssetManager.getInstance();
		AssetPropOptions loadOptions = AssetPropOptions.MINIMUM.setLifecycle(true);
		User userWrapper = RestUtils.getUser(getRAMUser(), RestUtils.getServerBaseURL());
		HttpSession session = startLongRunning();
		try {
			int counter = 0;
			for (AssetSelectTableEntry asset : getAssets()) {
				IAsset innerAsset = asset;
				if (asset.isSelected()) {
			 		com.ibm.ram.internal.jaxb.Asset assetWrapper = RestUtils.getAsset(asset, userWrapper, loadOptions, RestUtils.getServerBaseURL());
			 		boolean inLifecycle = assetWrapper.getLifecycle() != null;
					// Assets the user cannot update or that already have a lifecycle are skipped
					// silently and not counted.
					if (assetManager.canUpdate(getRAMUser(), innerAsset) && !inLifecycle ) {
			            try {
			                int dbId = getDbIdOfAsset(innerAsset);
			                // submit  for Approval initial state
			                if (ReviewManager.reviewSubmitForApproval(getRAMUser(), innerAsset)) {
			                    // add initial state to asset
			                    IAsset returnAsset = ReviewManager.getInstance().processInitialState(
			                    		innerAsset,
			                        getRAMUser());
			                    synchronized (getTask().getAssets()) {
			                        getTask().replaceAsset(getRAMUser(), dbId, returnAsset);
			                        counter++;
			                    }
			                }
			                
			                else {
			                    // A refused submission stops the whole loop with an error message;
			                    // assets submitted before it keep their new state in the task.
			                    throw new RAMmessageException(WebMessages.getString("errorMessage_uanble_submit"));
			                }
			            } catch (AssetNotFoundException e) {
			            	throw new RAMmessageException(e.getLocalizedMessage() );
			            } catch (AssetLockedException e) {
			            	throw new RAMmessageException(e.getLocalizedMessage(), e );
			            }
					}
				}
			}
			reset();
			FacesContext ctx = getFacesContext();
	        ctx.addMessage(null, new FacesMessage( FacesMessage.SEVERITY_INFO,
                    MessageFormat.format( WebMessages.getString( "message_bulk_assets_submited" ),new Integer(counter) ),null ));

			return null;
		} finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
    }

    /*begin ownership section*/

    private final  String SESSION_OWNERSHIP_CHANGES = "ownership_changes";

    /**
     * Pane names carried in nextPane; a value starting with OPEN_TO_PANE_PREFIX asks doProcessNext
     * to clear state and open the named pane.
     */
    private static final String SEARCH_USER_GROUP_PANE = "searchUserGroup";
    private static final String OPEN_TO_PANE_PREFIX = "openTo";
    private static final String UPDATE_USER_PERMISSIONS_PANE = "updateUserPermissions";
    private static final String UPDATE_OWNERSHIP_PANE = "updateOwners";
    private static final String CLOSE_PANE = "close";
    /**
     * Ids of hidden fields in userForm read through getRAMContext when the matching property has
     * not been set in this request.
     */
    private static final String PANE = "userForm:hiddenPane";
    private static final String EDIT_AS_USER = "userForm:hiddenEditAsUser";
    private static final String EDIT_ID = "userForm:hiddenEditID";

    /** cached permission changes shown in the table */
    private PermissionTableEntry[] permissionChanges;

    /** cached ownership changes shown in the table */
    private BulkOwnerTableEntry[] ownershipChanges;

    /** internal value of the edit as user property */
    private Boolean editAsUser;

    /**
     * Null when no ownership wrapper is stored in the session yet.
     */
    private Map<String, BulkOwnerTableEntry> getSessionOwnershipMap() {
        SessionMapWrapper<BulkOwnerTableEntry> w =  (SessionMapWrapper<BulkOwnerTableEntry>) getSessionScope().get(SESSION_OWNERSHIP_CHANGES);
        if(w!=null)
            return w.getEntries();
        else
            return null;
    }

    /**
     * Expects getOwnershipChanges to have stored the wrapper already. The wrapper is put back
     * after its entries change so the session records the new value.
     */
    private void updateSessionOwnershipMap(Map<String, BulkOwnerTableEntry> map) {
		SessionMapWrapper<BulkOwnerTableEntry> w =  (SessionMapWrapper<BulkOwnerTableEntry>) getSessionScope().get(SESSION_OWNERSHIP_CHANGES);
		w.setEntries(map);
		getSessionScope().put( SESSION_OWNERSHIP_CHANGES,w);
	}

    /**
     * The selection size recorded when the ownership map was built; used as the total for owners
     * added later.
     */
    private int getSessionOwnershipSelectedAssetCount() {
        SessionMapWrapper<BulkOwnerTableEntry> w =  (SessionMapWrapper<BulkOwnerTableEntry>) getSessionScope().get(SESSION_OWNERSHIP_CHANGES);
        return w.getSelectedAssets();
    }


    /**
     * @return the ownershipChanges
     */
    public BulkOwnerTableEntry[] getOwnershipChanges() {
        // Cached per request. The staged map is reused when the request is an ajax call from
        // another part of the page, or when the selection size still matches the stored one;
        // otherwise the map is rebuilt from the assets' current owners and stored again, which
        // drops staged changes. With 3 assets recorded and 2 now selected, the map is rebuilt.
        if (ownershipChanges == null) {
            SessionMapWrapper<BulkOwnerTableEntry> w =  (SessionMapWrapper<BulkOwnerTableEntry>) getSessionScope().get(SESSION_OWNERSHIP_CHANGES);
            Map<String, BulkOwnerTableEntry> m;

            // True for ajax requests not sent by the ownership group, which must not disturb its
            // staged state.
            boolean ignoreAjax = isAjaxRequest() && ! REQUEST_AJAX_ID_OWNERSHIP.equals(getRequestParam().get("$$ajaxid"));

            if( w != null && w.getEntries() != null && ( ignoreAjax  || (w.getSelectedAssets() == getSelectedAssets().size()))){
                m = w.getEntries();
            }
            else{
	            m = getOwnersForSelectedAssets();
				getSessionScope().put(SESSION_OWNERSHIP_CHANGES, new SessionMapWrapper<BulkOwnerTableEntry>(m,getSelectedAssets().size()) );
            }

            if (m != null) {
            	List<BulkOwnerTableEntry> noRemovesList = new ArrayList<BulkOwnerTableEntry>();
	            for (BulkOwnerTableEntry entry : m.values()) {
	            	// Entries marked for removal are hidden; entries marked for addition and
	            	// unchanged existing owners are shown, sorted by user name.
	            	if (Boolean.FALSE.equals(entry.isAdd()))
	            		continue;
	            	noRemovesList.add(entry);
	            }

            	ownershipChanges = noRemovesList.toArray(new BulkOwnerTableEntry[noRemovesList.size()]);
                Arrays.sort( ownershipChanges, new Comparator<BulkOwnerTableEntry>() {
                    private Collator collator = Collator.getInstance( getLocale() );

                    public int compare( BulkOwnerTableEntry e1, BulkOwnerTableEntry e2 ) {
                        return collator.compare( e1.getUser().getName(), e2
                            .getUser().getName() );
                    }
                } );
            }
        }
        return ownershipChanges;
    }

    /**
     * Map all owners of the selected assets.
     *
     *
     * @return the owners by uid, or null if no asset is selected
     */
    private Map<String, BulkOwnerTableEntry> getOwnersForSelectedAssets() {
        // Counts, per owner uid, how many selected assets list that user. Owners {u1, u2} on A and
        // {u1} on B give u1 "2 of 2" and u2 "1 of 2". Returns null when nothing is selected, which
        // leaves the table empty.
        List<AssetSelectTableEntry> assets = getSelectedAssets();

        if (assets.isEmpty())
            return null;

        Map<String, BulkOwnerTableEntry> owners = new HashMap<String, BulkOwnerTableEntry>();

        for (AssetSelectTableEntry asset : assets) {
            for (IUserInformation user : asset.getOwners()) {
               BulkOwnerTableEntry entry;
               if((entry = owners.get(user.getUid())) == null){
            	   entry = new BulkOwnerTableEntry(user,assets.size());
                   owners.put(user.getUid(),entry);
               }
               entry.incrementCount();
            }
        }
        return owners;
    }


    /**
     * Add users to users list and remove duplicates.
     * @param users
     */
    private void addOwnershipChange(Collection<? extends IUserInformation> users, Boolean isAdd) {
        // Users not yet in the map get a new entry with count 0 and the stored selection size as
        // total; existing entries only get their flag changed, so adding a user twice does not
        // duplicate them.
        Map<String, BulkOwnerTableEntry> currentChanges = getSessionOwnershipMap();
        if(currentChanges == null)
            currentChanges = new HashMap<String, BulkOwnerTableEntry>();

        for(IUserInformation user: users){
            BulkOwnerTableEntry entry;
            if( ( entry = currentChanges.get(user.getUid()) ) == null ){
                entry = new BulkOwnerTableEntry(user,getSessionOwnershipSelectedAssetCount());
                currentChanges.put(user.getUid(),entry);
            }
            entry.setAdd(isAdd);
        }
		updateSessionOwnershipMap(currentChanges);
    }

    /**
     * @param uid the uid of the owner to remove
     */
    public void setRemovedOwnerId(String uid) {
        // Used as a command: setting a uid marks that owner's entry as removed, writes it into the
        // staged map and clears the cached array so the next read hides it. getRemovedOwnerId
        // returns the empty string so the hidden field renders blank each time.
        if (UtilitiesCommon.isEmptyString(uid))
            return;

        BulkOwnerTableEntry[] entries = getOwnershipChanges();
        Map<String, BulkOwnerTableEntry> changes = getSessionOwnershipMap();

        for (BulkOwnerTableEntry entry : entries) {
            boolean remove = false;
            if (entry.getUser().getUid().equals(uid)) {
                entry.setAdd(Boolean.FALSE);
                remove = true;
            }
            if(remove){
                changes.put(entry.getUser().getUid(),entry);
            }
        }
        updateSessionOwnershipMap(changes);
        ownershipChanges = null;
    }
    /**
     * @return the removedOwnerId
     */
    public String getRemovedOwnerId() {
        return EMPTY_STRING;
    }

    /**
     * @param id the id of the user or user group whose permission is removed
     */
    public void setRemovedUserPermissionId(String id) {
        // Same pattern as setRemovedOwnerId for both user and user group entries, matched by entry
        // id.
        if (UtilitiesCommon.isEmptyString(id))
            return;

        PermissionTableEntry[] entries = getPermissionChanges();
        Map<String, PermissionTableEntry> changes = getSessionPermissionMap();

        for (PermissionTableEntry entry : entries) {
            boolean remove = false;
            if (entry instanceof BulkUsergroupPermissionTableEntry){
                if (id.equals(((BulkUsergroupPermissionTableEntry) entry).getId())) {
                    ((BulkUsergroupPermissionTableEntry) entry).setAdd(Boolean.FALSE);
                    remove = true;
                }
            } else if( entry instanceof BulkUserPermissionTableEntry){
                if (id.equals(((BulkUserPermissionTableEntry) entry).getId())) {
                    ((BulkUserPermissionTableEntry) entry).setAdd(Boolean.FALSE);
                    remove = true;
                }
            }

            if(remove){
                changes.put(entry.getId(),entry);
            }
        }
        updateSessionPermissionMap(changes);
        permissionChanges = null;
    }
    /**
     * @return the removedUserPermissionId
     */
    public String getRemovedUserPermissionId() {
        return EMPTY_STRING;
    }


    /**
     * Convenience method to handle OK button.
     *
     * @return null.
     */
    public String doCommitOwnershipChanges() {
        // Needs the staged map created by getOwnershipChanges. For each selected asset where the
        // user may change permissions, the current owners are copied, staged additions are
        // appended if their uid is not already present, staged removals drop the first matching
        // uid, and unchanged entries are ignored. Owners {u1, u2} with u2 removed and u3 added
        // become {u1, u3}.
        HttpSession session = startLongRunning();
        try{

		AssetManager instance = AssetManager.getInstance();
        Collection<BulkOwnerTableEntry> changes = getSessionOwnershipMap().values();
        int counter = 0;
        List<AssetSelectTableEntry> assets = getAssets();
		for (AssetSelectTableEntry asset : assets) {
			if (asset.isSelected() && instance.canChangePermissions(getRAMUser(), asset)) {
                IUserInformation[] owners = asset.getOwners();
                List<IUserInformation> newOwners = new ArrayList<IUserInformation>(owners.length);

                for( IUserInformation owner: owners ){
                    newOwners.add(owner);
                }

                boolean changed = false;
                for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
                    BulkOwnerTableEntry change = (BulkOwnerTableEntry) iterator.next();
                    if(Boolean.TRUE.equals(change.isAdd)){
                        boolean exists = false;
                        for(IUserInformation owner: newOwners){
                            if( owner.getUid().equals(change.getUser().getUid()) ){
                                exists = true;
                                break;
                            }
                        }

                        if( ! exists ){
                            newOwners.add(change.getUser());
                            changed = true;
                        }
                    } else if(Boolean.FALSE.equals(change.isAdd)){
                        for( Iterator noItr = newOwners.iterator(); noItr.hasNext();){
                            IUserInformation owner = (IUserInformation) noItr.next();
                            if( owner.getUid().equals(change.getUser().getUid()) ){
                                noItr.remove();
                                changed = true;
                                break;
                            }

                        }
                    }
                }

                // The repository is called only when the list actually differs, so the count
                // reports assets whose owners changed.
                if(changed){
                    IUserInformation[] users = newOwners.toArray(new IUserInformation[newOwners.size()]);
                    try {
                        instance.changeAssetOwner(getRAMUser(), asset, users);
                        counter++;
                    } catch (AssetNotFoundException e) {
                        //nothing to do
                    } catch (AssetLockedException e) {
                        // A locked asset stops the loop with a message; owner changes already
                        // written stay in place and the staged map is kept.
                        throw new RAMmessageException(e.getLocalizedMessage(), e );
                    }

                }
			}
		}
		// Staged ownership changes are discarded once applied.
		getSessionScope().remove( SESSION_OWNERSHIP_CHANGES );
		reset();

		FacesContext ctx = getFacesContext();
        ctx.addMessage(null, new FacesMessage( FacesMessage.SEVERITY_INFO,
                MessageFormat.format( WebMessages.getString( "message_bulk_ownership_modified" ), new Integer(counter) ),null ));


		return null;
        }finally {
            try {
                RAMServletFilter.endLongRunningOperation(session);
            } catch (Exception e2) {
                LOGGER.error("error",e2);
            }

        }
    }

    /**
	 * Convenience method to handle Cancel button.
	 *
	 * @return null.
	 */
	public String doCancelOwnershipChanges() {
        // reset removes the staged ownership and permission maps from the session, discarding any
        // unsaved edits.
        reset();
        return null;
	}

    /**
     * Utility class to fascilitate workload on the ui.
     *
     */
    public static class BulkOwnerTableEntry {

    	/**
    	 * isAdd is null for an existing owner left unchanged, TRUE for a staged addition and FALSE
    	 * for a staged removal.
    	 */
    	private IUserInformation user;
    	private int count;
    	private int total;
    	private Boolean isAdd;

    	/**
    	 * Constructor for definig a user and the number of selected assets
    	 *
    	 * @param userInformation
    	 * @param numberOfSelectedAssets
    	 */
    	public BulkOwnerTableEntry(IUserInformation userInformation, int numberOfSelectedAssets) {
			// count starts at 0 and is raised once per selected asset the user owns.
			this.user = userInformation;
			this.count = 0;
			this.total = numberOfSelectedAssets;
		}

    	/**
    	 * increments the count of existing count
    	 *
    	 */
    	public void incrementCount() {
			count++;
		}

		/**
		 * @return the user
		 */
		public IUserInformation getUser() {
			return user;
		}

		/**
		 * get the summarized usage of the user
		 * @return the localized "x of y selected assets" text
		 */
		public String getCountString() {
			// A staged addition overwrites count with total, so "1 of 3" becomes "3 of 3" and
			// stays so.
			if(Boolean.TRUE.equals(isAdd))
				count = total;

            return MessageFormat.format( WebMessages.getString( "text_x_of_y_selected_assets" ),String.valueOf(count),String.valueOf(total) );
		}

		/**
		 * @return the isAdd
		 */
		public Boolean isAdd() {
			return isAdd;
		}

		/**
		 * @param isAdd the isAdd to set
		 */
		public void setAdd(Boolean isAdd) {
			this.isAdd = isAdd;
		}
    }

    /**
     * Utility class to provide workload on the ui.
     *
     */
    public static class SessionMapWrapper<E>{
    	/**
    	 * Holds the staged map together with the selection size at the time it was built; a
    	 * different size on a later request makes the getters rebuild the map.
    	 */
    	private Map<String, E> entries;
    	private int selectedAssets;

		public SessionMapWrapper(Map<String, E> m, int numberOfSelectedAssets) {
			this.entries = m;
			this.selectedAssets = numberOfSelectedAssets;
		}
		/**
		 * @return the entries
		 */
		public Map<String, E> getEntries() {
			return entries;
		}
		/**
		 * @return the selectedAssets
		 */
		public int getSelectedAssets() {
			return selectedAssets;
		}
		/**
		 * @param entries the entries to set
		 */
		public void setEntries(Map<String, E> entries) {
			this.entries = entries;
		}
		/**
		 * @param selectedAssets the selectedAssets to set
		 */
		public void setSelectedAssets(int selectedAssets) {
			this.selectedAssets = selectedAssets;
		}
    }

    /*end ownership section*/

    /*begin permissions section*/

    /**
     * Map all user and userGroup permissions of the selected assets.
     *
     * @return the permission entries by user id or user group id, or null if no asset is selected
     */
    private Map<String, PermissionTableEntry> getUsersUserGroupsForSelectedAssets() {
        // Reads user and user group relationships straight from each selected asset's data; only
        // relationship kinds 5 and 6 become entries, every other kind is skipped. Users are keyed
        // by user id and groups by their id as a string in the same map. An entry keeps the
        // relationship of the first asset where it is found and counts how many selected assets
        // carry it. Returns null when nothing is selected.
        List<AssetSelectTableEntry> assets = getSelectedAssets();

        if (assets.isEmpty())
            return null;

        String serverPath = IRepositoryAccess.FACTORY.getInstance().getServer();

        //use the map of id to get at the uids, later we'll convert to a list
        Map<String, PermissionTableEntry>  entriesMap = new HashMap<String, PermissionTableEntry>();

        for (AssetSelectTableEntry tableEntry : assets) {
            IAsset asset = (IAsset) tableEntry;
            Asset_sdo assetsdo = ((IInternalAsset) asset).getAssetSDO();

            List<UserRelationship> userrels = assetsdo.getUserRelationships();
            List<UserGroupRelationship> usergrouprels = assetsdo.getUserGroupRelationships();

            for (UserRelationship urel : userrels) {
                switch (urel.getKind()) {
                    case 5:
                    case 6:
                        BulkUserPermissionTableEntry entry;
                        if((entry = (BulkUserPermissionTableEntry) entriesMap.get(urel.getUser().getUserid())) == null){
                            entry = new BulkUserPermissionTableEntry(SecurityManager.getManager().getUserInfo(urel.getUser()),
                            urel.getRelationship(), serverPath,null,assets.size());
                            entriesMap.put(urel.getUser().getUserid(), entry);
                        }
                        entry.incrementCount();
                        break;
                    default:
                        break;
                }
            }

            for (UserGroupRelationship ugrel : usergrouprels) {
                switch (ugrel.getKind()) {
                    case 5:
                    case 6:
                        BulkUsergroupPermissionTableEntry entry;
                        if((entry = (BulkUsergroupPermissionTableEntry) entriesMap.get(String.valueOf(ugrel.getUserGroupId()))) == null){
                            entry = new BulkUsergroupPermissionTableEntry(SecurityManager.getManager().getUserGroupInfo(ugrel.getUsergroup()),
                                    ugrel.getRelationship(), serverPath,null,assets.size());
                            entriesMap.put(String.valueOf(ugrel.getUserGroupId()), entry);
                        }
                        entry.incrementCount();
                        break;
                    default:
                        break;
                    }
                }

            }
        return entriesMap;
    }

    /**
     * Entry for a user in the user permissions table.
     *
     */
    public static class BulkUserPermissionTableEntry extends UserPermissionTableEntry {

    	/**
    	 * isAdd is null for existing permissions, TRUE for staged additions and FALSE for staged
    	 * removals.
    	 */
    	private Boolean isAdd;
    	private int count;
    	private int total;


		/**
		 * @param uinfo
		 * @param kind
		 */
		public BulkUserPermissionTableEntry(IUserInformation uinfo, AssetRelationshipKind kind, String serverPath, Boolean isAdd, int total) {
			super(uinfo, kind, serverPath);
			this.isAdd = isAdd;
	        this.total = total;
	        count = 0;
		}

		public void incrementCount() {
			count++;
		}

        /**
         * A staged addition overwrites count with total, like the owner entries.
         */
        public String getCountString(){
            if(Boolean.TRUE.equals(isAdd))
                    count = total;

            return MessageFormat.format( WebMessages.getString( "text_x_of_y_selected_assets" ),String.valueOf(count),String.valueOf(total));
        }

		/**
		 * get the effective permission for the user
		 */
        @Override
		public String getPermission() {
            // Only staged additions show a permission; existing and removed entries render as
            // empty text.
            if(Boolean.TRUE.equals(isAdd))
                return super.getPermission();

			return EMPTY_STRING;
		}

		/**
		 * @return the isAdd
		 */
		public Boolean isAdd() {
			return isAdd;
		}

		/**
		 * @param isAdd the isAdd to set
		 */
		public void setAdd(Boolean isAdd) {
			this.isAdd = isAdd;
		}
    }

    /**
     * Entry for a usergroup in the user permissions table.
     *
     */
    public static class BulkUsergroupPermissionTableEntry extends UsergroupPermissionTableEntry {

    	private Boolean isAdd;
    	private int count;
    	private int total;
    	/**
		 * @param ugi
		 * @param kind
		 */
		public BulkUsergroupPermissionTableEntry(IUserGroupInformation ugi, AssetRelationshipKind kind, String serverPath,Boolean isAdd, int total) {
			super(ugi, kind, serverPath);
			this.isAdd = isAdd;
	        this.total = total;
	        count = 0;
		}

		protected void incrementCount() {
			count++;
		}

        /**
         * Same counting rule as the user entry.
         */
        public String getCountString(){
            if(Boolean.TRUE.equals(isAdd))
                    count = total;

            return MessageFormat.format( WebMessages.getString( "text_x_of_y_selected_assets" ),String.valueOf(count),String.valueOf(total));
        }

		/**
		 * get the effective permission for the user group
		 */
		@Override
        public String getPermission() {
			 // Same rule as the user entry: only staged additions show a permission.
			 if(Boolean.TRUE.equals(isAdd))
				return super.getPermission();

			return EMPTY_STRING;
		}

        /**
		 * @return the isAdd
		 */
		public Boolean isAdd() {
			return isAdd;
		}

		/**
		 * @param isAdd the isAdd to set
		 */
		public void setAdd(Boolean isAdd) {
			this.isAdd = isAdd;
		}
    }

    /**
     * Session key for the staged permission map, also removed by reset.
     */
    private final  String SESSION_PERMISSION_CHANGES = "permission_changes";

    /**
     * Null when no permission wrapper has been stored yet.
     */
    private Map<String, PermissionTableEntry> getSessionPermissionMap() {
        SessionMapWrapper<PermissionTableEntry> w =  (SessionMapWrapper<PermissionTableEntry>) getSessionScope().get(SESSION_PERMISSION_CHANGES);
        if(w!=null)
            return w.getEntries();
        else
            return null;
    }

    /**
     * Expects getPermissionChanges to have stored the wrapper already; it is put back so the
     * session records the change.
     */
    private void updateSessionPermissionMap(Map<String, PermissionTableEntry> map) {
		SessionMapWrapper<PermissionTableEntry> w =  (SessionMapWrapper<PermissionTableEntry>) getSessionScope().get(SESSION_PERMISSION_CHANGES);
		w.setEntries(map);
		getSessionScope().put( SESSION_PERMISSION_CHANGES,w);
	}

    private int getSessionSelectedAssetCount() {
        SessionMapWrapper<PermissionTableEntry> w =  (SessionMapWrapper<PermissionTableEntry>) getSessionScope().get(SESSION_PERMISSION_CHANGES);
        return w.getSelectedAssets();
    }


    /**
     * Users are keyed by uid; an entry already present for the uid gets the new kind and flag
     * instead of a duplicate, and a new one takes the stored selection size as total.
     */
    private void addPermissionChange(Collection<? extends IUserInformation> users, AssetRelationshipKind update, Boolean isAdd) {
            Map<String, PermissionTableEntry> currentChanges = getSessionPermissionMap();
            if(currentChanges == null)
                currentChanges = new HashMap<String, PermissionTableEntry>();

            String serverPath = IRepositoryAccess.FACTORY.getInstance().getServer();

            for(IUserInformation user: users){
                BulkUserPermissionTableEntry entry;
                if( ( entry = (BulkUserPermissionTableEntry) currentChanges.get(user.getUid()) ) == null ){
                    entry = new BulkUserPermissionTableEntry(user,update,serverPath,isAdd,getSessionSelectedAssetCount());
                    currentChanges.put(user.getUid(),entry);
                }
                entry.setKind(update);
                entry.setAdd(isAdd);
            }

            updateSessionPermissionMap(currentChanges);
    }

    /**
     * User groups are keyed by their id as a string, matching the keys from
     * getUsersUserGroupsForSelectedAssets.
     */
    private void addPermissionChange(IUserGroupInformation[] usergroups, AssetRelationshipKind update, Boolean isAdd) {
        Map<String, PermissionTableEntry> currentChanges = getSessionPermissionMap();
        if(currentChanges == null)
            currentChanges = new HashMap<String, PermissionTableEntry>();

        String serverPath = IRepositoryAccess.FACTORY.getInstance().getServer();

        for(IUserGroupInformation ug: usergroups){
            BulkUsergroupPermissionTableEntry entry;
            if( ( entry = (BulkUsergroupPermissionTableEntry) currentChanges.get(String.valueOf(ug.getUserGroupId())) ) == null ){
                entry = new BulkUsergroupPermissionTableEntry(ug,update,serverPath,isAdd,getSessionSelectedAssetCount());
                currentChanges.put(String.valueOf(ug.getUserGroupId()),entry);
            }
            entry.setKind(update);
            entry.setAdd(isAdd);
        }

        updateSessionPermissionMap(currentChanges);
}



    /**result entries selected when a search result is returned */
    private SearchUserResultEntry[] resultEntries;

    /**all selected users or user groups*/
    private IUserOrUserGroupInformation[] targetUsers;

    /**the server permissions available for selection on the client */
    private SearchPermission[] searchPermissions;

    /**counter to force server requests*/
    private String userSearchId;


    /**
     * @return the <code>permissionChanges</code>
     */
    public PermissionTableEntry[] getPermissionChanges() {
        // Same reuse and rebuild rule as getOwnershipChanges, for the permission ajax group.
        // Entries staged for removal are hidden; the rest are sorted by name with the page
        // locale's collator.
        if (permissionChanges == null) {
            SessionMapWrapper<PermissionTableEntry> w =  (SessionMapWrapper<PermissionTableEntry>) getSessionScope().get(SESSION_PERMISSION_CHANGES);
            Map<String, PermissionTableEntry> m;

            boolean ignoreAjax = isAjaxRequest() && ! REQUEST_AJAX_ID_PERMISSION.equals(getRequestParam().get("$$ajaxid"));

            if( w != null && w.getEntries() != null && ( ignoreAjax  || (w.getSelectedAssets() == getSelectedAssets().size()))){
                m = w.getEntries();
            }
            else{
                m = getUsersUserGroupsForSelectedAssets();
				getSessionScope().put(SESSION_PERMISSION_CHANGES, new SessionMapWrapper<PermissionTableEntry>(m,getSelectedAssets().size()) );
            }


            if (m != null) {
            	List<PermissionTableEntry> noRemovesList = new ArrayList<PermissionTableEntry>();
	            for (Object o : m.values()) {
	            	if( o instanceof BulkUsergroupPermissionTableEntry){
		            	if (Boolean.FALSE.equals(((BulkUsergroupPermissionTableEntry)o).isAdd())){
		            		continue;
		            	}
		            }
	            	else if( o instanceof BulkUserPermissionTableEntry){
	            		if (Boolean.FALSE.equals(((BulkUserPermissionTableEntry)o).isAdd())){
		            		continue;
		            	}
	            	}
	            	noRemovesList.add((PermissionTableEntry)o);
	            }

                permissionChanges = noRemovesList.toArray(new PermissionTableEntry[noRemovesList.size()]);
                Arrays.sort( permissionChanges, new Comparator<PermissionTableEntry>() {
                    private Collator collator = Collator.getInstance( getLocale() );

                    public int compare( PermissionTableEntry e1, PermissionTableEntry e2 ) {
                        return collator.compare( e1.getName(), e2.getName() );
                    }
                } );

            }
        }
        return permissionChanges;
    }

     /**
     * @return the editAsUser
     */
    public boolean isEditAsUser() {
    	//use internal value over property value
    	if(editAsUser ==null){
    		// An explicitly set value wins. Otherwise the hidden field is used: a string is
    		// parsed, so "true" gives true and other text false, and a missing or non-string value
    		// defaults to true.
    		Object b = getRAMContext(EDIT_AS_USER);
    		return b instanceof String ? Boolean.valueOf((String)b).booleanValue() :  true;
    	}
    	else
    		return editAsUser.booleanValue();
    }

    /**
     * @param asUser the editAsUser to set
     */
    public void setEditAsUser(boolean asUser) {
        this.editAsUser = Boolean.valueOf(asUser);
    }

    /** Property that identifies page to be displayed next*/
    private String nextPane;
    /**
     * @return the nextPane
     */
    public String getNextPane() {
        return nextPane;
    }

    /**
     * @param nextPane the nextPane to set
     */
    public void setNextPane(String nextPane) {
        this.nextPane = nextPane;
    }



    /** Property that identifies if the render phase has already processed the next pane */
    private boolean switchedToRender;
    /** Property that identifies current panel show */
    private String pane;
    /** Property that identifies current user shown in permissions*/
    private String editID;

    /**
     * @return the pane
     */
    public String getPane() {
    	// During the first render-phase read of this bean, doProcessNext runs once, so staged
    	// changes from the dialog are applied before the pane is rendered. Without an explicit
    	// pane the hidden field is used, and null becomes the empty string.
    	if(!switchedToRender && isRenderPhase()){
    		switchedToRender = true;
    		doProcessNext();
    	}
        if (pane == null) {
            pane = getRAMContext(PANE);
        }
        return pane != null ? pane : "";
    }

    /**
     * @param pane the pane to set
     */
    public void setPane(String pane) {
        this.pane = pane;
    }

    /**
     * @return the editID
     */
    public String getEditID() {
        // Falls back to the hidden field on each call without caching it.
        if (editID == null) {
            return getRAMContext(EDIT_ID);
        } else {
            return editID;
        }
    }

    /**
     * @param editID the editID to set
     */
    public void setEditID(String editID) {
        this.editID = editID;
    }



   /**
     * Method tying navigation button events to correct permission viewer.
     * @return the navigation outcome
     */
    protected String doProcessNext() {
		// An "openTo" value clears the dialog state and strips the prefix, so
		// "openTosearchUserGroup" opens "searchUserGroup" with a reset search wizard. The two
		// update panes stage the search results and then recurse with the close pane, which clears
		// the state. For "updateOwners": updateOwnership stages owners, sets "close", and the
		// nested call clears and returns null.
		String np =  getNextPane() ;
        if(!UtilitiesCommon.isEmptyString(np)){
            if (np.startsWith( OPEN_TO_PANE_PREFIX )) {
                //cleanup
                clear();

                // strip the prefix to get the pane to open
                np = np.substring( OPEN_TO_PANE_PREFIX.length() );
                if( np.equals( SEARCH_USER_GROUP_PANE ) ){
                    UserSearchDialog.setWizard(getFacesContext(), null);
                }
                setNextPane(np);
            }

            setPane(np);
            if (UPDATE_USER_PERMISSIONS_PANE.equals(np)) {
                return updateUserPermissions();
            } else if (UPDATE_OWNERSHIP_PANE.equals(np)) {
                return updateOwnership();
            } else if (CLOSE_PANE.equals(np)) {
                clear();
            }
        }


        return null;
    }

    /**
     * Add the selected permission for the searched users or user groups and close the dialog.
     * @return What to do next.
     */
    private String updateUserPermissions() {

        // The first selected permission kind is used; if none is selected, the staged entries get
        // a null kind.
        SearchPermission[] perms = getSearchPermissions();
        AssetRelationshipKind perm = null;

        for(SearchPermission sp : perms){
        	if(sp.isSelected() ){
        		perm = sp.getKind();
        		break;
            }
        }

        // Users are registered before staging; a user that raises a synchronize warning is logged
        // at debug level and left out. Groups are staged as returned by the search.
        if (isEditAsUser()) {
            List<IUser> users = new ArrayList<IUser>();
            for(IUser user : UserSearchUtilities.getTargetUsers(getSearchResults())){
			    try {
				    users.add( UserSearchUtilities.registerUser(user) );
				} catch (UserSynchronizeWarningException e) {
                    LOGGER.debug(e.getMessage());
				} 
            }

            addPermissionChange(users, perm, Boolean.TRUE);
    	} else {
    	    IUserGroupInformation[] usergroups = UserSearchUtilities.getTargetUserGroups(getSearchResults());
            addPermissionChange(usergroups, perm, Boolean.TRUE);
    	}

        setNextPane(CLOSE_PANE);

        return doProcessNext();
    }

    /**
     * Add the searched users as owners and close the dialog.
     *
     * @return What to do next.
     */
    private String updateOwnership() {
        // Searched users are registered and staged as owner additions; users raising a synchronize
        // warning are left out.
        List<IUser> users = new ArrayList<IUser>();
        for(IUser user: UserSearchUtilities.getTargetUsers(getSearchResults())){
		    try {
			    users.add( UserSearchUtilities.registerUser(user) );
			} catch (UserSynchronizeWarningException e) 
			{LOGGER.debug(e.getMessage());} 
        }

        addOwnershipChange(users,Boolean.TRUE);

        setNextPane(CLOSE_PANE);

        return doProcessNext();
    }

    /**
     * Getter for list of users that the user has selected.
     *
     * @return the search results, or null if no pane is shown
     */
    public SearchUserResultEntry[] getSearchResults() {
        // Null, and not cached, while no pane is shown. Results come from the user or group search
        // pane depending on the edit mode. On the "permissions" pane with no results, the edited
        // user or group is loaded from the edit id; a non-numeric group id or an empty result sets
        // the close pane. A missing result becomes an empty array so callers can iterate.
        if (resultEntries == null) {

            if (UtilitiesCommon.isEmptyString(getPane()) ) {
                return null;
            }

            resultEntries = isEditAsUser() ? UserSearchDialog.getSearchResultsForUserSearchPane(getFacesContext()) :
            							   UserSearchDialog.getSearchResultsForUserGroupSearchPane(getFacesContext());
            if (resultEntries == null && "permissions".equals(getPane())) {
                if (isEditAsUser()) {
                    resultEntries = com.ibm.ram.repository.security.UserSearchUtilities.createResultsForUser(getEditID() );
                    if(resultEntries.length == 0)
                        setNextPane(CLOSE_PANE);
                } else {
                    try {
						resultEntries = com.ibm.ram.repository.security.UserSearchUtilities.createResultsForUserGroup( Integer.parseInt(getEditID()) );
						if(resultEntries.length == 0)
                            setNextPane(CLOSE_PANE);
					} catch (NumberFormatException e) {
					    setNextPane(CLOSE_PANE);
					}
                }
                if(resultEntries!=null){
                	if (isEditAsUser())
                        UserSearchDialog.setUserSearchWizard(getFacesContext(), resultEntries);
                	else
                		UserSearchDialog.setUserGroupSearchWizard(getFacesContext(), resultEntries);
                }
            }
            if(resultEntries==null){
            	resultEntries = new SearchUserResultEntry[0];
            }
        }
        return resultEntries;
    }

    /**
     * Cached for the bean; the same results are read as users or groups depending on the edit
     * mode.
     */
    public IUserOrUserGroupInformation[] getTargetUsers() {
        if (targetUsers == null) {
            targetUsers = isEditAsUser() ? (IUserOrUserGroupInformation[])UserSearchUtilities.getTargetUsers(getSearchResults()): (IUserOrUserGroupInformation[])UserSearchUtilities.getTargetUserGroups(getSearchResults());
        }
        return targetUsers;
    }

     /**
      * Picks a message by count: none gives "", one to three name each target, and four or more
      * use a separate key with only the first three names, e.g. five targets show the first three.
      */
     public String getSelectedUsersString() {
         IUserOrUserGroupInformation[] users = getTargetUsers();
         switch (users.length) {
             case 0:
                 return "";
             case 1:
                 return MessageFormat.format( WebMessages.getString( "dialog_asset_permission_users_1" ),
                     new Object[] { ( users[0]).getName() } );
             case 2:
                 return MessageFormat.format( WebMessages.getString( "dialog_asset_permission_users_2" ),
                     new Object[] { (users[0]).getName(), ( users[1]).getName() } );
             case 3:
                 return MessageFormat.format( WebMessages.getString( "dialog_asset_permission_users_3" ),
                     new Object[] { (users[0]).getName(), ( users[1]).getName(), ( users[2]).getName() } );
             default:
                 return MessageFormat.format( WebMessages.getString( "dialog_asset_permission_users_4_or_more" ),
                     new Object[] { (users[0]).getName(), ( users[1]).getName(), ( users[2]).getName() } );
         }
    }

    /**
     * Return the possible server wide permissions.
     *
     * @return all the possible server permissions
     */
    public SearchPermission[] getSearchPermissions() {
        // Null, and not cached, while no pane is shown. Otherwise three choices are built for
        // read, download and permission, with names and descriptions looked up under keys formed
        // from the relationship literal.
        if (searchPermissions == null) {
        	if(UtilitiesCommon.isEmptyString(getPane()) )
        		return null;
            searchPermissions = new SearchPermission[3];
            searchPermissions[0] = new SearchPermission(AssetRelationshipKind.READ_LITERAL,
            	CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.READ_LITERAL),
            	CoreMessages.getString("event.update.permissions.description_" + AssetRelationshipKind.READ_LITERAL));
            searchPermissions[1] = new SearchPermission(AssetRelationshipKind.DOWNLOAD_LITERAL,
                    CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.DOWNLOAD_LITERAL),
                    CoreMessages.getString("event.update.permissions.description_" + AssetRelationshipKind.DOWNLOAD_LITERAL));
            searchPermissions[2] = new SearchPermission(AssetRelationshipKind.PERMISSION_LITERAL,
                    CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.PERMISSION_LITERAL),
                    CoreMessages.getString("event.update.permissions.description_" + AssetRelationshipKind.PERMISSION_LITERAL));
        }
        return searchPermissions;
    }

    /**
     * @return the <code>userSearchId</code> property
     */
    public String getUserSearchId() {
        // Read once from the RAM context; clear sets it to the empty string, which then stays
        // cached.
        if (userSearchId == null) {
            userSearchId = getRAMContext("userSearchId");
        }
        return userSearchId;
    }


    /**
     * Convenience method to handle OK button.
     *
     * @return null.
     */
    public String doCommitPermissionChanges() {
            // Needs the staged map created by getPermissionChanges. For each selected asset where
            // the user may change permissions, every staged entry is applied with its own
            // repository call: additions pass the entry's kind, removals pass a one-element kind
            // array holding null, and unchanged entries are skipped. Two assets with entries {u1
            // added, g7 removed} make four calls and a count of 2.
            HttpSession session = startLongRunning();
            try{
	            Collection<PermissionTableEntry> changes = getSessionPermissionMap().values();
	            List<AssetSelectTableEntry> assets = getAssets();
	            AssetManager instance = AssetManager.getInstance();
	            int assetCounter = 0;
	            for (AssetSelectTableEntry tableEntry : assets) {
	                IAsset asset = (IAsset) tableEntry;
	                if (tableEntry.isSelected() && instance.canChangePermissions(getRAMUser(), asset)) {

	                    boolean changed = false;
	                    for (Iterator iterator = changes.iterator(); iterator.hasNext();) {
	                    	Object o = iterator.next();

	                    	if (o instanceof BulkUserPermissionTableEntry) {
		                    	BulkUserPermissionTableEntry change = (BulkUserPermissionTableEntry) o;
		                    	if(Boolean.TRUE.equals(change.isAdd)){
		                    		try {
				                        instance.changeAssetPermission(getRAMUser(), asset,new IUserInformation[] {change.getUser()},new AssetRelationshipKind[]{change.getKind()});
				                        changed = true;
				                    } catch (AssetNotFoundException e) {
				                        //do nothing, asset cannot be found
				                    }
		                    	} else if(Boolean.FALSE.equals(change.isAdd)){
		                    		try {
				                        // The one-element array's only slot is null.
				                        instance.changeAssetPermission(getRAMUser(), asset,new IUserInformation[] {change.getUser()}, new AssetRelationshipKind[1]);
				                        changed = true;
				                    } catch (AssetNotFoundException e) {
				                        //do nothing, asset cannot be found
				                    }
		                    	}
	                    	} else if( o instanceof BulkUsergroupPermissionTableEntry){
	                    		BulkUsergroupPermissionTableEntry change = (BulkUsergroupPermissionTableEntry) o;
		                    	if(Boolean.TRUE.equals(change.isAdd)){
		                    		try {
				                        instance.changeAssetPermission(getRAMUser(), asset,new IUserGroupInformation[] {change.getUserGroup()},new AssetRelationshipKind[]{change.getKind()});
				                        changed = true;
				                    } catch (AssetNotFoundException e) {
				                        //do nothing, asset cannot be found
				                    }
		                    	}else if(Boolean.FALSE.equals(change.isAdd)){
		                    		try {
			                            instance.changeAssetPermission(getRAMUser(), asset,new IUserGroupInformation[] {change.getUserGroup()}, new AssetRelationshipKind[1]);
			                        	changed = true;
			                        } catch (AssetNotFoundException e) {
			                            //do nothing, asset cannot be found
			                        }
		                    	}
	                    	}
	                    }
	                    // An asset counts once if any call for it returned without
	                    // AssetNotFoundException.
	                    if(changed)
	                    	assetCounter++;
	                }
	            }

	            getSessionScope().remove( SESSION_PERMISSION_CHANGES );
	            reset();
	            getFacesContext().addMessage(null, new FacesMessage( FacesMessage.SEVERITY_INFO,
	                MessageFormat.format( WebMessages.getString( "message_bulk_permissions_modified" ), new Integer(assetCounter) ),null ));
	            
                return null;
            }finally {
                try {
                    RAMServletFilter.endLongRunningOperation(session);
                } catch (Exception e2) {
                    LOGGER.error("error",e2);
                }
            }
    }

    /**
     * Convenience method to handle Cancel button.
     *
     * @return always returns null.
     */
    public String doCancelPermissionChanges() {
        // Clears the dialog state and the cached lists and removes both staged maps from the
        // session.
        clear();
        reset();
        return null;
    }

    /**
     * Clear UserSearchResultEntry array and SearchPermissions array.
     */
    private void clear() {
    	// Pane and userSearchId are set to the empty string rather than null, so their getters do
    	// not fall back to the hidden fields again in this request.
    	UserSearchDialog.resetWizard(getFacesContext());
        resultEntries = null;
        searchPermissions = null;
        permissionChanges = null;
        userSearchId = EMPTY_STRING;
        editAsUser = null;
        nextPane = null;
        pane = EMPTY_STRING;
    }

    /**
     * Internal assets carry their database id. Other assets are looked up by external id and
     * version, in the pending area for submission assets, and the first asset of the result is
     * used.
     */
    private int getDbIdOfAsset(IAssetInformation asset) throws DeadlockException,AssetNotFoundException {
        if (asset instanceof IInternalAsset)
            return ((IInternalAsset) asset).getDbId();

        IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root;

        if (!asset.isSubmissionAsset())
            root = repositoryAccess.getAssetForExternalId(asset.getId(),asset.getVersion());
        else
            root = repositoryAccess.getAssetForExternalIdPending(asset.getId(),asset.getVersion());

        Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);

        IAsset asset2 = new RAMAsset(assetSDO);

        return ((IInternalAsset) asset2).getDbId();
    }

    /**
     * The asset is loaded by database id and the search entitlement is asserted on it, so an asset
     * the user may not search is rejected instead of returned.
     */
    private Asset_sdo getAssetSDO(IUser user, int assetDBID) throws DeadlockException,
            AssetNotFoundException {

        IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();

        RAMDataRoot root = repositoryAccess.getAssetForId(assetDBID);

        Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);

        IAsset asset = new RAMAsset(assetSDO);

        user.assertEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL);

        return assetSDO;
    }

    private String lockReason;

    /**
     * @return the LockReason
     */
    public String getLockReason( ) {
            return lockReason;
    }

    /**
     * @param lockReason the lockReason to set
     */
    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }

    /**
     * Convenience method to handle Go buton.
     *
     * @return null.
     */
    public String doLockSelectedAssets() {
        return doLockUnlockSelectedAssets(true);
    }

    /**
     * Convenience method to handle Go buton.
     *
     * @return null.
     */
    public String doUnlockSelectedAssets() {
	        return doLockUnlockSelectedAssets( false );
    }


    /**
     * A reason is required for unlocking as well as locking; without one a warning is shown and
     * nothing changes. Each selected asset the user may lock is changed with the reason wrapped in
     * a stored message. Failures are collected and only the first is shown; with four selected
     * assets where one throws, the warning appears with a count of 3.
     */
    private String doLockUnlockSelectedAssets( boolean lock) {

    	HttpSession session = startLongRunning();
		try {

			if(UtilitiesCommon.isEmptyString( getLockReason())){
	            FacesContext ctx = getFacesContext();
	            ctx.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_WARN, WebMessages.getString( "message_bulk_lock_noreason" ),null ));
	            return null;
			}

			AssetManager assetManager = AssetManager.getInstance();

			List<Exception> exceptions = new ArrayList<Exception>();
			int counter = 0;
			for (AssetSelectTableEntry asset : getAssets()) {
				if (asset.isSelected() && assetManager.canLock(getRAMUser(), asset)) {
					try {
						assetManager.changeAssetLock(getRAMUser(), asset, (new StoredMessage()).addMessageString(getLockReason()).getStoredMessage(), lock);
						counter++;
					} catch (AssetNotFoundException e) {
						exceptions.add(e);
					} catch (DeadlockException e) {
						exceptions.add(e);
					} catch (AssetLockedException e) {
						exceptions.add(e);
					}
				}
			}

			if (!exceptions.isEmpty())
            getFacesContext().addMessage( null, new FacesMessage( FacesMessage.SEVERITY_WARN, WebMessages.getString( "message_bulk_problem_lock_asset" ),
                exceptions.get( 0 ).getLocalizedMessage() ) );

			FacesContext ctx = getFacesContext();
            ctx.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_INFO, MessageFormat.format( WebMessages.getString( lock ?
                "message_bulk_assets_lockChanged" : "message_bulk_assets_unlockChanged"), counter),null ));

			return null;

		}
		finally {
			try {
				RAMServletFilter.endLongRunningOperation(session);
			} catch (Exception e2) {
				LOGGER.error("error",e2);
			}
		}
	}



}
