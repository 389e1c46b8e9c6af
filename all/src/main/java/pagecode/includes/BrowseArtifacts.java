package pagecode.includes;

import com.ibm.faces.component.UIDataIterator;
import com.ibm.faces.component.UISortHeader;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.FileNode;
import com.ibm.ram.repository.web.upload.FolderNode;
import com.ibm.ram.repository.web.upload.Node;
import com.ibm.ram.repository.web.upload.RootNode;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;
import org.apache.lucene.search.BooleanQuery;

import pagecode.assetDetail.AssetDetailBase;

/**
 * Page bean for browsing the artifact tree of one asset. The path and name filter come from the
 * request when they have not been set, and the tree root is built once per bean instance.
 */
public class BrowseArtifacts extends AssetDetailBase {
    private static Logger logger = Logger.getLogger(BrowseArtifacts.class);
    protected static final String KEY_CURRENT_PATH = "currentPath";
    protected static final String KEY_NAME_FILTER = "nameFilter";
    protected String currentPath;
    protected RootNode root;
    protected Node[] currentNodes;
    protected String nameFilter;
    private static String[] SORT_IDS = {"sortName", "sortType", "sortModified", "sortSize", "sortLabel"};
    private UIDataIterator breadcrumbIterator;
    private UIDataIterator offscreenBreadcrumbIterator;

    /**
     * Returns the decoded current path
     * ({@link RAMURLDecoder#decode(java.lang.String)})
     */
    public String getCurrentPath() {
        // The path is read once from the "currentPath" request parameter, or set to "/" when that
        // parameter is absent. It always passes through setCurrentPath, so the cached value is
        // already decoded.
        if (currentPath == null) {
            if (getRequestParam().containsKey(KEY_CURRENT_PATH)) {
                setCurrentPath((String) getRequestParam().get(KEY_CURRENT_PATH));
            } else {
                setCurrentPath("/");
            }
        }
        return currentPath;
    }
    
    /**
     * Return whether this is the root browse page or not
     * 
     * @return true
     */
    protected boolean isBrowse(){
        return true;
    }
        
    /**
     * Return the current SubmitAssetHandler.
     *  
     *  This always returns null for the Browse Content page.
     * 
     * @return null
     */
    protected SubmitAssetHandler getSubmitAssetHandler(){
        return null;
    }
    
    /**
     * This method will set the current path that is being viewed in the
     * content page.
     * @param path This will be decoded {@link RAMURLDecoder#decode(String)}
     */
    public void setCurrentPath(String path) {
        path = RAMURLDecoder.decode(path);
        this.currentPath = path;
    }
    
    /**
     * Gets the FolderNode that matches the current path
     * or null if there is no match.  Returns the root node by default
     * if there is no current path set.
     */
    public FolderNode getCurrentNode() {
        FolderNode node = getRootNode();
        // An empty path means the root folder. A path that is unknown or names a file gives null,
        // and callers turn that null into an empty breadcrumb list or an empty table.
        if (getCurrentPath()==null || getCurrentPath().length()==0) {
            return node;
        }
        Node current = node.getChildNode(getCurrentPath());
        if (current!=null && current.isFolder()) {
            return (FolderNode) current;
        } else {
            return null;
        }
    }
    
    /**
     * Accessor for the path to the image to be displayed in the "sortbi" state
     * @return - sort icon image
     */
    public String getSortBiImage() {
       return RAMImageRegistry.getAbsoluteImagePath(11);
    }
    
    /**
     * Accessor for the path to the image to be displayed in the "sortbiup" state
     * @return - sort icon image
     */
    public String getSortBiUpImage() {
       return RAMImageRegistry.getAbsoluteImagePath(9);
    }

    /**
     * Accessor for the path to the image to be displayed in the "sortbidown" state
     * @return - sort icon image
     */
    public String getSortBiDownImage() {
        return RAMImageRegistry.getAbsoluteImagePath(10);
    }
    
    /**
     * A view root attribute takes priority. Because getParamStr turns a missing attribute into "",
     * a missing value and an empty one both fall back to the RAM context.
     */
    public String getGuidParam(){
        String guid = getParamStr("guid");
        if (guid != null && guid.length() > 0){
            return guid;
        }
        return getRAMContext("guid");
    }
    
    public String getVersionParam(){
        String v = getParamStr("v");
        if (v != null && v.length() > 0){
            return v;
        }
        return getRAMContext("v");
    }
    
    public String getSubmissionParam(){
        String s = getParamStr("submission");
        if (s != null && s.length() > 0){
            return s;
        }
        return getRAMContext("submission");
    }
    
    private Object getParam(String key) {
        return getFacesContext().getViewRoot().getAttributes().get(key);
    }
    
    /**
     * View root attributes read through here must be Strings, or the cast throws
     * ClassCastException. A missing key gives "" rather than null.
     */
    private String getParamStr(String key) {
        String param = (String) getParam(key);
        return param != null ? param : "";
    }
    
    /**
     * Accessor for the textbox filter.
     */
    public String getNameFilter() {
        // When the request has no "nameFilter" parameter, "" is returned without being stored, so
        // each call checks the request again until a value is set.
        if (nameFilter == null) {
            if (!getRequestParam().containsKey(KEY_NAME_FILTER)) {
                return "";
            }
            setNameFilter((String) getRequestParam().get(KEY_NAME_FILTER));
        }
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }
    
    /**
     * Determine whether or not filter should be displayed.
     */
    public boolean isShowRemoveFilter() {
        // The null check covers a null passed to setNameFilter or a null request value. Only a
        // filter with at least one character shows the remove link.
        if (getNameFilter() == null || getNameFilter().length() <= 0) {
            return false;
        }
        return true;
    }
    
    /**
     * The root is built on first use from the asset's database id, management style and submission
     * flag, plus the current user's database id. The casts require the internal asset and user
     * implementations.
     */
    protected RootNode getRootNode() {
        if (root==null) {
            IAsset asset = getAsset();
            root = new RootNode("#{pc_AssetDetailBase}", 
                    ((IInternalAsset) asset).getDbId(), 
                    asset.getManagementStyle(), 
                    asset.isSubmissionAsset(),
                    ((IInternalUser) getRAMUser()).getDBUserId());
        }
        return root;
    }

    public Node[] getBreadcrumbs() throws Exception {
        // An empty array is returned when the current path does not resolve to a folder.
        if (getCurrentNode() == null) {
            return new Node[0];
        }
        return getCurrentNode().getAncestry(true);
    }

    /**
     * @return The iterator for the breadcrumbs
     */
    public UIDataIterator getBreadcrumbIterator() {
        return breadcrumbIterator;
    }

    /**
     *
     * @param breadcrumbIterator The iterator for the breadcrumbs
     */
    public void setBreadcrumbIterator(UIDataIterator breadcrumbIterator) {
        this.breadcrumbIterator = breadcrumbIterator;
    }

    /**
     * Breadcrumb rendering method for the separator
     *
     * @return Whether the separator should be rendered
     */
    public boolean isRenderSeparator() {
        // Every crumb renders a separator except the last. Index 0 always renders one, even when
        // it is the only row. For example, with 3 rows, indexes 0 and 1 render a separator and
        // index 2 does not.
        if (getBreadcrumbIterator().getIndex() != 0 && getBreadcrumbIterator().getIndex() >= getBreadcrumbIterator().getRowCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Get the slash character
     *
     * @return The slash character
     * @throws Exception
     */
    public String getBreadcrumbSlash() throws Exception {
        // The left-to-right mark keeps the slash on the correct side of the crumb text in
        // right-to-left layouts.
        return "\u200E/"; //$NON-NLS-1$
    }
    
    /**
     * Breadcrumb rendering method for a breadcrumb link
     *
     * @return Whether the breadcrumb link should be rendered
     */
    public boolean isRenderBreadcrumbLink() {
        // The crumb at index 0 is never rendered as a link, and every later crumb is.
        if (getBreadcrumbIterator().getIndex() != 0) {
            return true;
        }
        return false;
    }

    /**
     * @return The iterator for the offscreen breadcrumbs
     */
    public UIDataIterator getOffscreenBreadcrumbIterator() {
        return offscreenBreadcrumbIterator;
    }

    /**
     * Sets the iterator for the offscreen breadcrumbs
     *
     * @param breadcrumbIterator
     */
    public void setOffscreenBreadcrumbIterator(UIDataIterator breadcrumbIterator) {
        this.offscreenBreadcrumbIterator = breadcrumbIterator;
    }

    /**
     * Offscreen breadcrumb rendering method for the separator
     *
     * @return Whether the separator should be rendered
     */
    public boolean isRenderOffscreenSeparator() {
        // This uses the same rule as isRenderSeparator, applied to the offscreen iterator.
        if (getOffscreenBreadcrumbIterator().getIndex() != 0 && getOffscreenBreadcrumbIterator().getIndex() >= getOffscreenBreadcrumbIterator().getRowCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Offscreen breadcrumb rendering method for a breadcrumb link
     *
     * @return Whether the link should be rendered
     */
    public boolean isRenderOffscreenBreadcrumbLink() {
        if (getOffscreenBreadcrumbIterator().getIndex() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Gets the current sort order of the column headers, "sortbiup" by default
     *
     * @return The sort type
     */
    private String getSortType() {
        // With no sort state on the headers, the table sorts ascending.
        String type = UISortHeader.getCurrentSortOrder();
        if (type != null) {
            return type;
        }
        return "sortbiup";
    }

    /**
     * Gets the ID of the column that the sort is happening on
     *
     * @return The Column ID
     */
    private String getSortID() {
        // With no sort header chosen, the table sorts by name, the first entry of SORT_IDS.
        String id = UISortHeader.getSortHeaderId();
        if (id != null) {
            return id;
        }
        return SORT_IDS[0];
    }

    /**
     * This method does the selecting and sorting of the detailsTable
     */
    public void doSort() throws Exception {
        Node[] nodes = getCurrentNodes();
        sort(nodes);
    }
    
    /**
     * Sort the nodes
     * @param nodes
     */
    protected void sort(Node[] nodes) {
        // The sort column and direction come from the header state. The collator uses the page
        // locale, so names order by local rules rather than by char codes.
        final String sortID = getSortID();
        final String sortType = getSortType();
        final Collator c = Collator.getInstance(this.getLocale());
        String sType = sortType;
        // "sortbi" means unsorted, so the nodes keep the order in which they were supplied.
        if (sortType.equals("sortbi")){
            return;
        }
        Arrays.sort(nodes, new Comparator() {
            int LESS_THAN = -1;
            int GREATER_THAN = 1;
            
            private Object getVal(Node node) {
                if (sortID.equals(SORT_IDS[0])) {
                    return node.getName();
                } else if (sortID.equals(SORT_IDS[1])) {
                    return node.getType();
                } else if (sortID.equals(SORT_IDS[2])) {
                    return node.getCreationDate();
                } else if (sortID.equals(SORT_IDS[3])) {
                    return node.getAbsoluteSize();
                } else if (sortID.equals(SORT_IDS[4])) {
                    return node.getLabel();
                }
                return null;
            }
            
            public int compare(Object o1, Object o2) {
                Node node1 = (Node) o1;
                Node node2 = (Node) o2;
                // Folders come before files in both directions, and values are compared only
                // between two folders or between two files.
                if (node1.isFolder() && !node2.isFolder()) {
                    return LESS_THAN;
                } else if (!node1.isFolder() && node2.isFolder()) {
                    return GREATER_THAN;
                }
                // The values are a String for the name, type and label columns, a date for the
                // modified column and a Long for the size column. Any unknown sort id gives null.
                Object val1 = getVal(node1);
                Object val2 = getVal(node2);
                if (sType.equals("sortbiup")) {
                    // When sorting ascending, a null value sorts first.
                    if (val1 == null) {
                        return LESS_THAN;
                    }
                    else if (val2 == null) {
                        return GREATER_THAN;
                    }
                    else if (val1 instanceof String) {
                        // When two entries share the same name, their parent paths decide the
                        // order. This keeps filtered results from different folders in a stable
                        // order.
                        if (sortID.equals(SORT_IDS[0]) && val1.equals(val2)) {
                            return c.compare(node1.getParent().getPath(), node2.getParent().getPath());
                        }
                        else {
                            return c.compare(val1, val2);
                        }
                    }
                    else if (val1 instanceof Timestamp) {
                        return ((Date) val1).compareTo(((Date) val2));
                    }
                    else {
                        // The only remaining column is size, which is compared as a Long.
                        return ((Long) val1).compareTo(((Long) val2));
                    }
                }
                else {
                    // Descending mirrors the ascending branch with the operands swapped, so null
                    // values sort last.
                    if (val1 == null) {
                        return GREATER_THAN;
                    }
                    else if (val2 == null) {
                        return LESS_THAN;
                    }
                    else if (val1 instanceof String) {
                        if (sortID.equals(SORT_IDS[0]) && val1.equals(val2)) {
                            return c.compare(node2.getParent().getPath(), node1.getParent().getPath());
                        }
                        else {
                            return c.compare(val2, val1);
                        }
                    }
                    else if (val1 instanceof Date) {
                        return ((Date) val2).compareTo(((Date) val1));
                    }
                    else {
                        return ((Long) val2).compareTo(((Long) val1));
                    }
                }
            }
        });
    }
    
    /**
     * Returns the nodes that match the name filter 
     */
    public Node[] getFilteredNodes() {
        // This searches the whole asset, not just the current folder, using the trimmed filter
        // text.
        try {
            IArtifact[] artifacts;
            try{
                artifacts = AssetManager.getInstance().searchArtifacts(getRAMUser(), getAsset(), getNameFilter().trim());
            }catch(RAMRuntimeException e){
                // A query that expands into too many Lucene clauses is reported to the user. Any
                // other runtime failure is only logged. Both cases continue with no matches.
                if (e.getCause() instanceof BooleanQuery.TooManyClauses) {
                    FacesMessage msg = new FacesMessage();
                    msg.setSummary(e.getLocalizedMessage());
                    msg.setSeverity(FacesMessage.SEVERITY_ERROR);
                    FacesContext context = FacesContext.getCurrentInstance();
                    context.addMessage(null, msg);
                }else{
                    logger.error("Error searching artifacts on asset content page",e);
                }
                artifacts = new IArtifact[0];
            }
            Node[] nodes;
            // The result array has one slot per search hit.
            nodes = new Node[artifacts.length];
            RootNode rootNode = getRootNode();
            RootNode root = new RootNode(rootNode);
            ManifestAccessor accessor = rootNode.getManifestAccessor();
            for (int i=0;i<artifacts.length;i++) {
                String name = artifacts[i].getName();
                String path = artifacts[i].getPath();
                Artifact artifact = accessor.getArtifact(path, name);
                Node parent = root.getChildNode(path);
                // When an artifact's path does not resolve to a folder in the copied tree, its
                // slot stays null and is left out of the returned array.
                if (parent != null && parent instanceof FolderNode) {
                    nodes[i] = new FileNode(artifact,
                           (FolderNode) parent,
                           ((IInternalUser) getRAMUser()).getDBUserId());
                }
            }
            List<Node> found = new ArrayList<Node>();
            for (Node n : nodes) {
                if (n != null) {
                    found.add(n);
                }
            }
            return found.toArray(new Node[found.size()]);
        } catch (InvalidQueryException e) {                     
            // An invalid query shows a localized error message and returns an empty array.
            FacesMessage msg = new FacesMessage();
            msg.setSummary(WebMessages.getString("submit_wiz_attach_bean_32")); //$NON-NLS-1$
            msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            FacesContext context = FacesContext.getCurrentInstance();
            context.addMessage(null, msg);
            // The "searchContent" request attribute is dropped after an invalid query.
            context.getExternalContext().getRequestMap().remove("searchContent"); //$NON-NLS-1$
        }
        return new Node[0];
    }
    
    /**
     * Gets an array of nodes corresponding to the contents of this folder
     * 
     * @throws Exception
     */
    public Node[] getCurrentNodes() throws Exception {
        FolderNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return new Node[0];
        }
        // A non-empty name filter replaces the folder listing with asset-wide search results,
        // which are not stored in currentNodes.
        if (getNameFilter() != null && getNameFilter().length() > 0) {
            Node[] filteredNodes = getFilteredNodes();
            sort(filteredNodes);
            return filteredNodes;
        }
        int size = currentNode.getChildren().size();
        currentNodes = new Node[size];
        List<Node> displayNodes = new ArrayList<Node>();
        Iterator iter = currentNode.getChildren().iterator();
        while (iter.hasNext()) {
            Node child = (Node) iter.next();
            // RAM metadata folders and file cache artifacts are hidden from the listing.
            if (!ManifestAccessor.isRAMMetadataArtifactFolder(child.getArtifact())
                    && !ManifestAccessor.isFileCacheArtifact(child.getArtifact()))
                displayNodes.add(child);
        }
        currentNodes = displayNodes.toArray(new Node[displayNodes.size()]);               
        sort(currentNodes);
        return currentNodes;
    }
        
    /**
     * The link is the context path plus the translation page, followed by the asset's query
     * parameters.
     */
    public String getTranslationsLink(){
        StringBuilder url = new StringBuilder(
                this.getFacesContext().getExternalContext().getRequestContextPath() );
         
        url.append("/assetDetail/translation.faces"); //$NON-NLS-1$
        CoreUtilities.appendAssetQueryParms(getAsset(), true, url);                
        return url.toString();       
    }      
}
