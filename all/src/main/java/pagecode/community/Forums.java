/*
 * Backs the community forums page. It loads the forums the current user can see for the community
 * asset and sorts them by the column chosen in the sort header. It creates, renames and deletes
 * forums through ForumManager, each after a permission check. Each change nulls the cached forums
 * array, so the next getForums call reloads and re-sorts it. A name filter and its search results
 * live in the session under two keys, so they persist across requests until a clear or navigation
 * action removes them.
 */
package pagecode.community;

import com.ibm.faces.component.UISortHeader;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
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

import pagecode.assetDetail.ForumResultsContainer;
import pagecode.assetDetail.ForumSearchUIWrapper;

/**
 * This is the backing bean for the Community Forums Area
 * 
 */
public class Forums extends CommunityProfileBase {

	private Logger logger = Logger.getLogger(Forums.class);

	/**
	 * Id of the forum that doDeleteForum or doEditForum acts on; it is set from the page before
	 * either runs.
	 */
	private int editForumID;

	/**
	 * Cached per bean, and set to null after a create, rename or delete so getForums reloads it.
	 */
	private Forum[] forums;

	private String forumName;

	private boolean forumPrivate;
	
	/**
	 * Read by the page to keep the create/rename dialog open after a validation or create error.
	 */
	private boolean forumDialogVisible = false;
	
	private String feedUrl;
	
	private String nameFilter;

	private static final String FORUM_FEED_URL = "forum/";
	private static final String TOPIC_FEED_URL = "topic/";	

	/**
	 * Parallel to sortHeader: the id at index i is shown with the label at the same index. Index
	 * 2, the last-update column, is the default.
	 */
	private static String[] sortIDs = { "sortCategory", "sortPosts",
	"sortLastUpdate" };

	private static String[] sortHeader = {
		WebMessages.getString("column_forum"),
		WebMessages.getString("column_posts"),
		WebMessages.getString("column_last_post") 
	};

	/**
	 * Column id of the last completed sort. doSortForums returns early when asked to sort by that
	 * same column again, and getForums resets it after a reload.
	 */
	private String lastForumSortID = null;
	
	/**
	 * Session keys for the filter term and its cached results; clearSearchResults removes both.
	 */
	private static String FORUM_SEARCH_KEY = "FORUM_SEARCH";
	
	private static String FORUM_RESULTS_KEY = "FORUM_RESULTS";
	
	private ForumSearchUIWrapper[] searchResults;


	private String getSortType() {

		// With no current order reported by the header, descending is used.
		String type = UISortHeader.getCurrentSortOrder();
		if (type == null)
			type = "sortbidown";

		return type;
	}


	private String getSortID() {
		String ID = UISortHeader.getSortHeaderId();

		// With no header id, the last-update column is used.
		if (ID == null)
			ID = sortIDs[2];

		return ID;
	}

	/**
	 * Maps the active sort id to its header label, e.g. sortPosts at index 1 gives the
	 * column_posts text. An unknown id gives null.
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

	/**
	 * Sorts the forums array in place. The key is the title, the topic count or the last-updated
	 * date, depending on the column. The order sortbiup sorts ascending and any other order except
	 * sortbi sorts descending. sortbi leaves the array as loaded but still records the column.
	 */
	public void doSortForums() {

		final String sortID = getSortID();

		if (sortID.equals(lastForumSortID)) {
			return;
		}

		String sortType = getSortType();
		// Titles are compared with a locale-aware collator for the user's locale, not by raw char
		// codes.
		Collator c = Collator.getInstance(getLocale());
		final String sType = sortType;

		if (!sortType.equals("sortbi")) {
			Arrays.sort(forums, new Comparator() {

				private Object getVal(Forum fb) {
					if (sortID.equals(sortIDs[0])) {
						// A null title is replaced, so the collator never receives null.
						if (fb.getTitle() == null)
							return "";
						else
							return fb.getTitle();
					} else if (sortID.equals(sortIDs[1])) {
						return new Integer(fb.getNumTopics());
					} else {
						return fb.getLastUpdatedDate();
					}
				}

				public int compare(Object o1, Object o2) {

					Forum fb1 = (Forum) o1;
					Forum fb2 = (Forum) o2;

					Object val1 = getVal(fb1);
					Object val2 = getVal(fb2);

					if (sType.equals("sortbiup")) {
						if (val1 instanceof String) {
							return c.compare(val1, val2);
						} else if (val1 instanceof Timestamp) {
							// Timestamp is tested before Date because it is a subclass of Date
							// with its own compareTo.
							return ((Timestamp) val1)
									.compareTo((Timestamp) val2);
						} else if (val1 instanceof Date) {
							return ((Date) val1).compareTo((Date) val2);
						} else {
							return ((Integer) val1).compareTo((Integer) val2);
						}
					}

					else {
						// For descending order, the operands are swapped instead of negating the
						// result.
						if (val1 instanceof String) {
							return c.compare(val2, val1);
						} else if (val1 instanceof Timestamp) {
							return ((Timestamp) val2)
									.compareTo((Timestamp) val1);
						} else if (val1 instanceof Date) {
							return ((Date) val2).compareTo((Date) val1);
						} else {
							return ((Integer) val2).compareTo((Integer) val1);
						}
					}
				}
			});
		}

		lastForumSortID = sortID;
	}

	public String getSortBiImage() {
		return RAMImageRegistry.getAbsoluteImagePath(11);
	}

	public String getSortBiUpImage() {
		return RAMImageRegistry
				.getAbsoluteImagePath(9);
	}

	public String getSortBiDownImage() {
		return RAMImageRegistry
				.getAbsoluteImagePath(10);
	}

	/**
	 * The date column starts descending when it is the active one; other columns start unsorted.
	 */
	public String getDateDefaultSortOrder() {
		if (sortIDs[2].equals(getSortID())) {
			return "sortbidown";
		} else {
			return "sortbi";
		}

	}

	/**
	 * Loaded once per bean, and again once a forum is created, renamed or deleted. Users who
	 * cannot discuss get an empty array, so callers never see
	 * null.
	 */
	public Forum[] getForums() {
		if (forums == null) {	
			if (ForumManager.getInstance().canDiscuss(getRAMUser(),
					getCommunityAsset())) {
				forums = ForumManager.getInstance().getAllForums(
						getCommunityAsset(), getRAMUser(), false);
				// Reset so doSortForums does not skip the new array just because the same column
				// was sorted earlier.
				lastForumSortID = null;

				String sortID = getSortID();

				if (sortID.equals(sortIDs[0]) || sortID.equals(sortIDs[1])
						|| sortID.equals(sortIDs[2])) {
					doSortForums();
				}
				
			} else {
				forums = new Forum[0]; 
			}
		}
		return forums;
	}
	
	public int getForumsCount() {
		return getForums().length;
	}

	public boolean isModerator() {

		return ForumManager.getInstance().canAdministerForums(getRAMUser(),
				getCommunityAsset());

	}

	/**
	 * Always returns null, so the same view is redisplayed with any added messages. A missing
	 * permission adds a page-level error and closes the dialog. An empty name attaches the error
	 * to the dialog and keeps it open.
	 */
	public String doCreateForum() {
		String emptyCategoryError = WebMessages
		.getString("error_provide_forum_name");

		if (!ForumManager.getInstance().canCreateForums(getRAMUser(),
				getCommunityAsset()) ) {

			// error messge - no permission
			String permissionException = WebMessages
			.getString("error_create_forum_permission");

			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					permissionException, permissionException);
			facesContext.addMessage(null, msg);

			setForumDialogVisible(false);
			return null;
		}

		if (UtilitiesCommon.isEmptyString(getForumName())) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					emptyCategoryError, emptyCategoryError);
			facesContext.addMessage(
					"categoryDialogForm:categoryDialog", msg);
			setForumDialogVisible(true);
		} else {
			try {
				ForumImpl forum = new ForumImpl();
				forum.setTitle(getForumName());
				forum.setDescription("");

				// The private checkbox is inverted into the open-to-everyone flag.
				forum.setOpenToEveryone(!isForumPrivate());
				ForumManager.getInstance().createForum(getRAMUser(), forum,
						getCommunityAsset());
				setForumDialogVisible(false);

				// Session search results are dropped along with the forums cache, so neither
				// reflects the list from before the create.
				clearSearchResults();
				forums = null;
			} catch (Exception e) {
				// Any failure keeps the dialog open and shows the exception message on it.
				logger.error("Error creating forum: ", e); //$NON-NLS-1$
				setForumDialogVisible(true);
				String invalidComment = e.getMessage();
				FacesMessage msg = new FacesMessage(
						FacesMessage.SEVERITY_ERROR, invalidComment,
						invalidComment);
				facesContext.addMessage(
						"categoryDialogForm:categoryDialog", msg);
			}
		}
		return null;
	}

	public int getEditForumID() {
		return editForumID;
	}

	public void setEditForumID(int editForumID) {
		this.editForumID = editForumID;
	}

	/**
	 * Looks up the forum by editForumID and deletes it only if the user may delete that forum. A
	 * failed delete is logged and reported as a page-level message, and the cached array is kept.
	 */
	public void doDeleteForum() {

		Forum forum = ForumManager.getInstance().getForum(getRAMUser(),
				getEditForumID(), false);

		if (ForumManager.getInstance().canDeleteForum(getRAMUser(),
				getCommunityAsset(), forum) ) {

			try {
				ForumManager.getInstance().deleteForum(getRAMUser(), forum,
						getCommunityAsset());
				forums = null;
			} catch (Exception e) {
				logger.error("Error deleting forum: ", e); //$NON-NLS-1$
				FacesMessage msg = new FacesMessage(
						FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e.getLocalizedMessage());
				facesContext.addMessage(null, msg);
			}
		} else {
			// error messge - no permission
			String permissionException = WebMessages
			.getString("error_delete_forum_permission");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					permissionException, permissionException);
			facesContext.addMessage(null, msg);
		}
	}

	/**
	 * Unlike create and delete, this method does not catch exceptions from updateForum; they
	 * propagate to the caller.
	 */
	public void doEditForum() throws ProblemException,
			IRepositoryAccess.CollisionDetectedException {
		ForumImpl forum = (ForumImpl) ForumManager.getInstance().getForum(getRAMUser(), getEditForumID(), false);

		if (ForumManager.getInstance().canUpdateForum(getRAMUser(), getCommunityAsset(), forum)) {
			if (UtilitiesCommon.isEmptyString(getForumName())) {
				// error
				String emptyCategoryError = WebMessages.getString("error_provide_forum_name");
				
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyCategoryError, emptyCategoryError);
				facesContext.addMessage("categoryDialogForm:categoryDialog", msg); //$NON-NLS-1$
				setForumDialogVisible(true);
				
			} else {
				
					forum.setTitle(getForumName());
					forum.setOpenToEveryone(!isForumPrivate());
					forum.setLastUpdatedDate(null);
					ForumManager.getInstance().updateForum(getRAMUser(), forum, getCommunityAsset());
					forums = null;
					
					setForumDialogVisible(false);
					
			}
		} else {
			// error messge - no permission
			String permissionException = WebMessages.getString("error_edit_forum_permission");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, permissionException, permissionException);
			facesContext.addMessage(null, msg);
		}
	}
	
	public void setForumDialogVisible(boolean categoryDialogVisible) {
		this.forumDialogVisible = categoryDialogVisible;
	}
	
	public boolean isForumDialogVisible() {
		return forumDialogVisible;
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
	
	/**
	 * Cached after the first call. A topic id in the context takes precedence over a forum id, and
	 * with neither the inherited feed URL is used.
	 */
	public String getFeedUrl() {
		if (feedUrl == null) {
			if (getRAMContext("tid") != null) {
				//asking for the feed of the topic
				feedUrl = getTopicFeedUrl();
			} else if (getRAMContext("fid") != null) {
				//asking for the feed of the forum
				feedUrl = getForumFeedUrl();
			} else {
				feedUrl = super.getFeedUrl();
			}
		}
		return feedUrl;
	}
	
	/**
	 * Builds base + forum/ + id/version/forum id, with each value URL-encoded so it stays a single
	 * path segment.
	 */
	public String getForumFeedUrl(){
		StringBuffer urlBuffer = new StringBuffer(getFeedBaseUrl());
		
     	urlBuffer.append(FORUM_FEED_URL); 
     	urlBuffer.append(RAMURLEncoder.encode(getCommunityAsset().getId()));
     	urlBuffer.append("/"); 
     	urlBuffer.append(RAMURLEncoder.encode(getCommunityAsset().getVersion())); 
     	urlBuffer.append("/"); 
     	urlBuffer.append(RAMURLEncoder.encode(getRAMContext("fid")));
     	return urlBuffer.toString();
	}
	
	/**
	 * Uses the same layout as getForumFeedUrl, with the topic prefix and the tid value.
	 */
	public String getTopicFeedUrl(){
		StringBuffer urlBuffer = new StringBuffer(getFeedBaseUrl());
		
     	urlBuffer.append(TOPIC_FEED_URL); 
     	urlBuffer.append(RAMURLEncoder.encode(getCommunityAsset().getId()));
     	urlBuffer.append("/"); 
     	urlBuffer.append(RAMURLEncoder.encode(getCommunityAsset().getVersion())); 
     	urlBuffer.append("/"); 
     	urlBuffer.append(RAMURLEncoder.encode(getRAMContext("tid")));
     	return urlBuffer.toString();
	}


	/**
	 * Falls back to results stored in the session by an earlier search, and returns an empty array
	 * instead of null.
	 */
	public ForumSearchUIWrapper[] getSearchResults() {
		if (searchResults == null) {
			ForumResultsContainer results = (ForumResultsContainer)getSessionScope().get(FORUM_RESULTS_KEY);
			if (results != null) {
				this.searchResults = results.getResults();
			}
		}
		
		return searchResults == null?new ForumSearchUIWrapper[0]:searchResults;
	}

	public void setSearchResults(ForumSearchUIWrapper[] results) {
	}
	
	public int getResultsCount() {
		return getSearchResults().length;
	}
	
	
	/**
	 * @return the nameFilter
	 */
	public String getNameFilter() {
		// Lazily restored from the session so the term survives across requests.
		if (this.nameFilter == null) {
			this.nameFilter = (String)getSessionScope().get(FORUM_SEARCH_KEY);
		}
		return nameFilter;
	}

	public boolean isShowRemoveFilter() {
		if (getNameFilter() != null && getNameFilter().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param nameFilter the nameFilter to set
	 */
	public void setNameFilter(String nameFilter) {
		// Also stored in the session so getNameFilter on a later request returns it.
		this.nameFilter = nameFilter;
		getSessionScope().put(FORUM_SEARCH_KEY, this.nameFilter);
	}

	/**
	 * Session results are reused only when the asset id, the version and the search term all
	 * match. Otherwise the search runs again. A failed search is logged and reported as a page-level
	 * message, and nothing is stored, so that term is searched again on the next request.
	 */
	public void searchForums() {
		ForumResultsContainer prevResults = (ForumResultsContainer)getSessionScope().get(FORUM_RESULTS_KEY);
		if (prevResults == null || !getCommunityAsset().getId().equals(prevResults.getGuid())
				|| !getCommunityAsset().getVersion().equals(prevResults.getVersion()) || !prevResults.getSearchTerm().equals(getNameFilter()) ) {
			AssetManager assetManager = AssetManager.getInstance();
			// The search API takes a list of query strings; here the list holds only the filter
			// term.
			List textQuries = new ArrayList();
			textQuries.add(getNameFilter());
			List results = null;
			try{
				results = assetManager.searchForums(getCommunityAsset(), textQuries, 0, -1, null, null);
			} catch (Exception e) {
				logger.error("Error searching forums: ", e); //$NON-NLS-1$
				results = Collections.EMPTY_LIST;
				FacesMessage msg = new FacesMessage(
						FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e.getLocalizedMessage());
				facesContext.addMessage(null, msg);
				searchResults = new ForumSearchUIWrapper[0];
				return;
			}
			// Each hit is wrapped together with the filter term.
			searchResults = new ForumSearchUIWrapper[results.size()];
			Iterator iter = results.iterator();
			int count = 0;
			while (iter.hasNext()) {
				SearchDoc doc = (SearchDoc) iter.next();
				searchResults[count] = new ForumSearchUIWrapper(doc, getNameFilter());
				count ++;
			}
			// Stored with the asset id, version and term, so the check above can reuse it on the
			// next call.
			getSessionScope().put(FORUM_RESULTS_KEY, new ForumResultsContainer(getCommunityAsset().getId(), getCommunityAsset().getVersion(), getNameFilter(), this.searchResults));
		} else {
			searchResults = prevResults.getResults();
		}
	}
	
	public String doFilter() {
		// A missing or empty filter runs no search. The empty outcome keeps the current view.
		if (getNameFilter() != null && !"".equals(getNameFilter())) {
			searchForums();
		} 
		return "";
	}
	
	/**
	 * These actions return navigation outcomes. The session filter and results are removed first,
	 * so the target page starts unfiltered.
	 */
	public String clearFilter() {
		clearSearchResults();
		return "communityForums";
	}
	
	public String discussionTopic() {
		clearSearchResults();
		return "discussionTopic";
	}

	public String discussionForum() {
		clearSearchResults();
		return "discussionForum";
	}
	
	/**
	 * Only the session entries are removed; fields already loaded in this bean keep their values.
	 */
	public void clearSearchResults() {
		getSessionScope().remove(FORUM_SEARCH_KEY);
		getSessionScope().remove(FORUM_RESULTS_KEY);		
	}

	//security related validation
	public String checkRender() {
		// Throws when the user may not discuss this asset, before the inherited render check runs.
		ForumManager.getInstance().assertDiscuss(getRAMUser(), getCommunityAsset());
		//just call super
		super.checkRender();
		return null;
	}
}
