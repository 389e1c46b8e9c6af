/*
 * Backs the forums page of an asset. It loads the asset's forums once per bean through
 * ForumManager and sorts them by the current sort header, and its actions create, edit and delete
 * forums while keeping the matching dialog open or closed. The name filter and the search results
 * are kept in session scope under two keys, so they last across requests; searchForums reuses the
 * stored results while asset id, version and search term still match. doCreateForum and
 * refreshAsset set both forums and lastFourmSortID back to null, so the next getForums fetches
 * again and sorts again.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.UISortHeader;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.ProblemNotFoundException;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

public class Forums extends AssetDetailBase {
    
    private Logger logger = Logger.getLogger(Forums.class);
    
    /**
     * Id of the forum that doDeleteForum and doEditForum load; it is set through setEditForumID
     * before either action runs.
     */
    private int editForumID;
    
    /**
     * Dialog input shared by create and edit; a private forum is saved with openToEveryone set to
     * false.
     */
    private String forumName;
    private boolean forumPrivate;
    private boolean forumDialogVisible = false;
    private boolean editForumDialogVisible = false;
    private boolean deleteForumDialogVisible = false;
    /**
     * Per-bean copy of the results; getSearchResults falls back to the container stored in session
     * scope when this is null.
     */
    private ForumSearchUIWrapper[] searchResults;
    /**
     * Null means not loaded yet. getForums fills and sorts it, and doCreateForum and refreshAsset
     * clear it to force a reload.
     */
    private Forum[] forums;    
    private Topic quickDiscussionTopic;
    
    /**
     * Per-bean copy of the filter text held in session scope under FORUM_SEARCH_KEY.
     */
    private String nameFilter;
    private static String FORUM_SEARCH_KEY = "FORUM_SEARCH";
    private static String FORUM_RESULTS_KEY = "FORUM_RESULTS";

    /**
     * The index pairs each id with the label at the same index in sortHeader: 0 sorts by title, 1
     * by topic count and 2 by last-updated date, which is also the default.
     */
    private static String[] sortIDs = new String[] { "sortCategory", "sortPosts", "sortLastUpdate" };
    private static String[] sortHeader = new String[] { WebMessages.getString("column_forum"), WebMessages.getString("column_posts"), WebMessages.getString("column_last_post") };

    /**
     * Sort header id and direction last applied by doSortFourms; a repeat call with both the same
     * is a no-op.
     */
    private String lastFourmSortID = null;
    private String lastFourmSortType = null;
    
    public Forums() {
        // Loads the quick discussion topic when the bean is built, so later calls to the lazy
        // getter return this cached value.
        getRequestScope().put("TOPIC", getQuickDicussionTopic());
    }

    /**
     * With no order from the sort header, the default "sortbidown" makes doSortFourms sort in
     * descending order.
     */
    private String getSortType() {
        String type = UISortHeader.getCurrentSortOrder();
        if (type == null)
            type = "sortbidown";
        return type;
    }

    /**
     * The default of sortIDs[2], together with the default descending order, shows the most
     * recently updated forums first.
     */
    private String getSortID() {
        String ID = UISortHeader.getSortHeaderId();
        if (ID == null) {
            ID = sortIDs[2];
        }

        return ID;
    }

    /**
     * Returns the label at the index of the current sort id, or null when the id is not one of
     * sortIDs.
     */
    public String getHeaderSorted() {
        String id = getSortID();

        for (int i = 0; i < sortIDs.length; i++) {
            if (id.equals(sortIDs[i])) {
                return sortHeader[i];
            }
        }
        return null;
    }

    public String checkRender() {
        // The user gets an error message and the "entitlementError" outcome unless the asset
        // exists, its management style allows forums, and the user may discuss it.
        if ((getForumAsset() == null) ||
                (!AssetUtil.allowsForums(getForumAsset().getManagementStyle())) ||
                (!ForumManager.getInstance().canDiscuss(getUser(), getForumAsset()))) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_forum_for_readonly_asset"), null);
            facesContext.addMessage(null, msg);
            return "entitlementError";
        }
        // Assets with the community management style are redirected to the community forum page,
        // which gets the asset query parameters plus any "fid" and "tid" request parameters; the
        // base render check still runs afterwards.
        if (ManagementStyle.COMMUNITY_LITERAL.equals(getForumAsset().getManagementStyle())) {
            StringBuilder redirect = new StringBuilder("/community/discussionForum.jsp");
            CoreUtilities.appendAssetQueryParms(asset, true, redirect);
            if (getRequestParam().containsKey("fid"))
                Utilities.appendQueryParm("fid", getRequestParam().get("fid"), false, redirect);
            if (getRequestParam().containsKey("tid"))
                Utilities.appendQueryParm("tid", getRequestParam().get("tid"), false, redirect);
            redirectToPage(redirect);
        }
        return super.checkRender();
    }

    /**
     * Sorts the forums array in place. A call with the same header id and direction as the last
     * one does not re-sort.
     */
    public void doSortFourms() {
        final String sortID = getSortID();
        // The early return depends on the last id and type recorded at the end of this method, so
        // callers that reload forums must also set lastFourmSortID to null, or the new array would
        // stay unsorted.
        if (sortID.equals(lastFourmSortID) && getSortType().equals(lastFourmSortType)) {
            return;
        }

        // A Collator for the page locale orders titles by language rules rather than by raw char
        // codes.
        final Collator c = Collator.getInstance(getLocale());
        final String sortType = getSortType();

        final String sType = sortType;

        // "sortbi" leaves the array in fetched order, but it is still recorded below as the last
        // sort state.
        if (!sortType.equals("sortbi")) {
            Arrays.sort(forums, new Comparator() {
                // Sort key for a forum: a null title becomes "" so the collator never gets null,
                // sortIDs[1] gives the topic count, and any other id gives the last-updated date.
                private Object getVal(Forum fb) {
                    if (sortID.equals(sortIDs[0])) {
                        if (fb.getTitle() == null)
                            return "";
                        else
                            return fb.getTitle();
                    } else if (sortID.equals(sortIDs[1])) {
                        return new Integer(fb.getNumTopics());
                    }
                    return fb.getLastUpdatedDate();
                }

                public int compare(Object o1, Object o2) {
                    Forum fb1 = (Forum) o1;
                    Forum fb2 = (Forum) o2;

                    Object val1 = getVal(fb1);
                    Object val2 = getVal(fb2);
                    // "sortbiup" compares the keys as given, which is ascending; any other type
                    // swaps the operands below, which is descending. Example: titles "b" and "a"
                    // sort as a, b with "sortbiup" and as b, a with "sortbidown".
                    if (sType.equals("sortbiup")) {
                        // The key type is found from the first key only. Timestamp is tested
                        // before Date because it is a subclass of Date and has its own compareTo.
                        if (val1 instanceof String) {
                            return c.compare(val1, val2);
                        } else if (val1 instanceof Timestamp) {
                            return ((Timestamp) val1).compareTo((Timestamp) val2);
                        } else if (val1 instanceof Date) {
                            return ((Date) val1).compareTo((Date) val2);
                        }
                        return ((Integer) val1).compareTo((Integer) val2);

                    }
                    if (val1 instanceof String) {
                        return c.compare(val2, val1);
                    } else if (val1 instanceof Timestamp) {
                        return ((Timestamp) val2).compareTo((Timestamp) val1);
                    } else if (val1 instanceof Date) {
                        return ((Date) val2).compareTo((Date) val1);
                    }
                    return ((Integer) val2).compareTo((Integer) val1);
                }
            });
        }

        // Records the applied state, so a repeat call with the same header and direction does
        // nothing.
        lastFourmSortID = sortID;
        lastFourmSortType = sortType;
    }

    public String getSortBiImage() {
        return RAMImageRegistry.getAbsoluteImagePath(11);
    }

    public String getSortBiUpImage() {
        return RAMImageRegistry.getAbsoluteImagePath(9);
    }

    public String getSortBiDownImage() {
        return RAMImageRegistry.getAbsoluteImagePath(10);
    }

    /**
     * The date column starts descending when it is the current sort column and unsorted otherwise,
     * in line with the defaults of getSortID and getSortType.
     */
    public String getDateDefaultSortOrder() {
        if (sortIDs[2].equals(getSortID())) {
            return "sortbidown";
        } else {
            return "sortbi";
        }
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public boolean isForumPrivate() {
        return forumPrivate;
    }

    public void setForumPrivate(boolean forumPrivate) {
        this.forumPrivate = forumPrivate;
    }

    public Forum[] getForums() {
        // Fetched at most once per bean until reset. Sorting only happens for the three known
        // header ids; any other id keeps the fetched order.
        if (forums == null) {
            forums = ForumManager.getInstance().getAllForums(getForumAsset(), getUser(), false);
            String sortID = getSortID();
            if (sortID.equals(sortIDs[0]) || sortID.equals(sortIDs[1]) || sortID.equals(sortIDs[2])) {
                doSortFourms();
            }
        }
        return forums;
    }

    public int getForumsCount() {
        // Calls getForums, so reading the count also loads the forums.
        return getForums().length;
    }

    /**
     * Ignores its argument; forums is filled only by getForums.
     */
    public void setForums(List forums) {
    }

    public ForumSearchUIWrapper[] getSearchResults() {
        if (searchResults == null) {
            ForumResultsContainer results = (ForumResultsContainer) getSessionScope().get(FORUM_RESULTS_KEY);
            if (results != null) {
                searchResults = results.getResults();
            }
        }

        // Returns an empty array instead of null, so getResultsCount and page iteration need no
        // null check.
        return (searchResults == null) ? new ForumSearchUIWrapper[0] : searchResults;
    }

    /**
     * Ignores its argument; results come from searchForums or the session container.
     */
    public void setSearchResults(ForumSearchUIWrapper[] results) {

    }

    public int getResultsCount() {
        return getSearchResults().length;
    }

    public String doCreateForum() {
        String emptyCategoryError = WebMessages.getString("error_provide_forum_name");

        try {
            // The entitlement check runs before validation. On failure the dialog is closed and
            // the exception goes on to the caller.
            ForumManager.getInstance().assertCreateForums(getRAMUser(), getAsset());
        } catch (RAMEntitlementException e) {
            setForumDialogVisible(false);
            throw e;
        }

        // A missing or empty name puts the error on the create dialog's client id and keeps the
        // dialog open.
        if ((getForumName() == null) || (getForumName().length() == 0)) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyCategoryError, emptyCategoryError);
            facesContext.addMessage("categoryDialogForm:categoryDialog", msg);
            setForumDialogVisible(true);
        } else {
            try {
                ForumImpl forum = new ForumImpl();
                forum.setTitle(getForumName());
                forum.setDescription("");
                forum.setOpenToEveryone(!isForumPrivate());
                ForumManager.getInstance().createForum(getUser(), forum, getForumAsset());
                // Clearing both fields makes the next getForums fetch the new forum and sort
                // again. Without resetting lastFourmSortID, doSortFourms would skip the fresh
                // array.
                forums = null;
                lastFourmSortID = null;
                setForumDialogVisible(false);
                // Stored search results would not include the new forum, so they are dropped.
                clearSearchResults();
            } catch (Exception e) {
                logger.error("Error creating forum: ", e);
                // Any creation failure keeps the dialog open and shows the exception's message on
                // it.
                setForumDialogVisible(true);
                String invalidComment = e.getMessage();
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
                facesContext.addMessage("categoryDialogForm:categoryDialog", msg);
            }
        }
        // A null outcome keeps JSF on the current view.
        return null;
    }
    
    protected void refreshAsset() {
        super.refreshAsset();
        
        // force the forums to be reloaded
        forums = null;
        // Resetting the sort id is needed because doSortFourms would otherwise skip the reloaded
        // array when the header is unchanged.
        lastFourmSortID = null;
    }

    public void setForumDialogVisible(boolean forumDialogVisible) {
        this.forumDialogVisible = forumDialogVisible;
    }

    public boolean isForumDialogVisible() {
        return forumDialogVisible;
    }

    public void setEditForumDialogVisible(boolean editForumDialogVisible) {
        this.editForumDialogVisible = editForumDialogVisible;
    }

    public boolean isEditForumDialogVisible() {
        return editForumDialogVisible;
    }

    public void setDeleteForumDialogVisible(boolean deleteForumDialogVisible) {
        this.deleteForumDialogVisible = deleteForumDialogVisible;
    }

    public boolean isDeleteForumDialogVisible() {
        return deleteForumDialogVisible;
    }

    public int getEditForumID() {
        return editForumID;
    }

    public void setEditForumID(int editForumID) {
        this.editForumID = editForumID;
    }

    public void doDeleteForum() {
        // Loads the forum chosen by editForumID and asks ForumManager whether this user may delete
        // it before deleting.
        Forum forum = ForumManager.getInstance().getForum(getUser(), getEditForumID(), false);
        if (ForumManager.getInstance().canDeleteForum(getUser(), getForumAsset(), forum)) {
            try {
                ForumManager.getInstance().deleteForum(getUser(), forum, getForumAsset());
            } catch (ProblemNotFoundException e) {
            } catch (Exception e) {
                logger.error("Error deleting forum: ", e);
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e.getLocalizedMessage());
                facesContext.addMessage(null, msg);
                
            }
        } else {
            String permissionException = WebMessages.getString("error_delete_forum_permission");
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException, permissionException);
            facesContext.addMessage(null, msg);
        }
    }

    public void doEditForum() throws IRepositoryAccess.CollisionDetectedException {
        // The result is cast to ForumImpl so that its title, visibility and date can be set.
        ForumImpl forum = (ForumImpl) ForumManager.getInstance().getForum(getUser(), getEditForumID(), false);
        if (ForumManager.getInstance().canUpdateForum(getUser(), getForumAsset(), forum)) {
            // An empty name leaves the forum unchanged and keeps the edit dialog open with the
            // error on that dialog's client id.
            if ((getForumName() == null) || (getForumName().length() == 0)) {
                String emptyCategoryError = WebMessages.getString("error_provide_forum_name");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyCategoryError, emptyCategoryError);
                facesContext.addMessage("editForumDialogForm:editForumDialog", msg);
                setEditForumDialogVisible(true);
            } else {
                forum.setTitle(getForumName());
                forum.setOpenToEveryone(!isForumPrivate());
                // The last-updated date is set to null before the update is sent; a collision from
                // updateForum goes to the caller.
                forum.setLastUpdatedDate(null);
                ForumManager.getInstance().updateForum(getUser(), forum, getForumAsset());
                setEditForumDialogVisible(false);
            }
        } else {
            String permissionException = WebMessages.getString("error_edit_forum_permission");
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException, permissionException);
            facesContext.addMessage(null, msg);
        }
    }
    
    public String getNameFilter() {
        // Read from the session once per bean, so a filter entered in an earlier request is still
        // applied.
        if (nameFilter == null) {
            nameFilter = (String)getSessionScope().get(FORUM_SEARCH_KEY);
        }
        return nameFilter;
    }

    /**
     * True only for a non-empty filter, matching the condition doFilter uses before searching.
     */
    public boolean isShowRemoveFilter() {
        if (getNameFilter() != null && getNameFilter().length() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Writes through to session scope, so the filter lasts beyond this bean.
     */
    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
        getSessionScope().put(FORUM_SEARCH_KEY, this.nameFilter);
    }
    
    public void searchForums() {
        ForumResultsContainer prevResults = (ForumResultsContainer)getSessionScope().get(FORUM_RESULTS_KEY);
        
        // The stored results are reused only when they belong to the same asset id, the same
        // version and the same search term; otherwise a new search runs.
        if (prevResults == null || 
                !getForumAsset().getId().equals(prevResults.getGuid())  ||
                !getForumAsset().getVersion().equals(prevResults.getVersion()) ||
                !prevResults.getSearchTerm().equals(getNameFilter())) {
            
            AssetManager assetManager = AssetManager.getInstance();
            List textQuries = new ArrayList();
            textQuries.add(getNameFilter());
            List results = null;
            // A failed search is logged and gives an empty result list, so the page shows no
            // matches instead of an error.
            try {
                results = assetManager.searchForums(getForumAsset(), textQuries, 0, -1, null, null);
            } catch (Exception e) {
                logger.error("Error searching forums: ", e);
                results = Collections.EMPTY_LIST;
            }
            // Each hit must be a SearchDoc; it is wrapped together with the filter term, and the
            // array has exactly one slot per hit.
            searchResults = new ForumSearchUIWrapper[results.size()];
            Iterator iter = results.iterator();
            int count = 0;
            while (iter.hasNext()) {
                SearchDoc doc = (SearchDoc) iter.next();
                searchResults[count] = new ForumSearchUIWrapper(doc, getNameFilter());
                count++;
            }
            
            // Stores the results with the asset id, version and term that the reuse check above
            // compares against.
            getSessionScope().put(FORUM_RESULTS_KEY, new ForumResultsContainer(getForumAsset().getId(),getForumAsset().getVersion(), getNameFilter(), searchResults));            
        } else {
            searchResults = prevResults.getResults();
        }
    }
    
    public String doFilter() {
        // A null or empty filter runs no search, and the empty outcome stays on the page.
        if (getNameFilter() != null && !"".equals(getNameFilter())) {
            searchForums();            
        }
        return "";
    }
    
    public String clearFilter() {
        // Clears the stored filter and results, then goes to the "assetForums" outcome.
        clearSearchResults();
        return "assetForums";
    }
    
    public String discussionTopic() {
        // Search state is cleared before going to a topic, so it is not carried over to another
        // page.
        clearSearchResults();
        return "discussionTopic";
    }
    
    public String discussionForum() {
        clearSearchResults();
        return "discussionForum";
    }
    
    public void clearSearchResults() {
        // Removes only the session entries; this bean's nameFilter and searchResults fields keep
        // their values for the rest of its life.
        getSessionScope().remove(FORUM_SEARCH_KEY);
        getSessionScope().remove(FORUM_RESULTS_KEY);
    }

    public Topic getQuickDicussionTopic() {
        // Fetched on first use, which is the constructor call, and cached after that.
        if (quickDiscussionTopic == null) {
            quickDiscussionTopic = ForumManager.getInstance().getQuickDiscussionTopic(getUser(), getAsset());            
        }
        return quickDiscussionTopic;
    }    
}
