/*
 * Backing bean base for community pages. It resolves the current community and its profile asset
 * from request parameters, then derives titles, feed URLs, permission checks, home-page widgets
 * and forum or topic context from them. The community comes from the gid parameter when present;
 * otherwise it is the group of the profile asset, which is found by guid and v or by the
 * community. The profile asset, feed URL, forum and topic are shared with other beans through
 * request-scope keys, so each is looked up once per request. The submit-asset flow passes a busy
 * flag through session scope between the action methods and the dialog getter.
 */
package pagecode.community;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class CommunityProfileBase extends PageCodeBase {

    protected static final Logger logger = Logger
            .getLogger(CommunityProfileBase.class);

    private static final String SECURE_FEED_URL = "/feed/secure/";

    private static final String COMMUNITY_FEED_URL = "search/";

    private final static String FORUM_VIEW_ROOT = "/community/discussionForum";

    private final static String CREATE_TOPIC_VIEW_ROOT = "/community/createTopic";

    private final static String TOPIC_VIEW_ROOT = "/community/discussionTopic";

    private final static String POST_VIEW_ROOT = "/community/discussionPost";

    private final static String COMMUNITY_SUBMIT_EDITOR_BUSY = "community_submit_editor_busy";

    /**
     * Request-scope key under which getForum caches the forum it fetched; getTopic uses TOPIC_KEY
     * the same way for the topic.
     */
    private static String FORUM_KEY = "FORUM"; // $NON-NLS-1$

    private static String TOPIC_KEY = "TOPIC"; // $NON-NLS-1$

    private String feedBaseUrl;

    private String feedUrl; // feed URL for community assets

    private ResourceGroup community;

    private IAsset communityAsset;

    private String browserTitle;

    private String pageTitle;

    private FacetSelection fSelection;

    private String permissionJustification;

    /**
     * Holds the last busy-flag value seen in session scope; it starts false and changes only while
     * the flag is present.
     */
    private boolean submitEditorBusyDialogVisible = false;

    /**
     * Runs before rendering. Its only work is to force the profile asset to load, so the view
     * activity is recorded, and it always returns null.
     */
    @Override
    public String checkRender() {
        // load the community asset, recording the view activity
        getCommunityAsset();
        return null;
    }

    /**
     * Built once per bean from the communityTitle message with the community name HTML-escaped, so
     * a name containing < or & is shown as text rather than markup; getPageTitle does the same
     * with page_title_community.
     */
    public String getBrowserTitle() {
        if (browserTitle == null) {
            browserTitle = MessageFormat.format(WebMessages
                    .getString("communityTitle"), //$NON-NLS-1$
                    StringEscapeUtils.escapeHtml(getCommunity().getName()));
        }
        return browserTitle;
    }

    public String getPageTitle() {
        if (pageTitle == null) {
            pageTitle = MessageFormat.format(WebMessages
                    .getString("page_title_community"),
                    StringEscapeUtils.escapeHtml(getCommunity().getName()));
        }
        return pageTitle;
    }

    /**
     * Resolved lazily and cached in the field. With a gid parameter the community is looked up by
     * that id; without one it is the group of the profile asset, which may load that asset and
     * record its view.
     */
    public ResourceGroup getCommunity() {
        if (community == null) {
            if (getRAMContext("gid") != null) { // this is a RAM community //$NON-NLS-1$
                community = getRAMCommunity();
            } else {
                // otherwise take the group of the community asset
                community = getCommunityAsset().getGroup();
            }
        }
        return community;
    }

    /**
     * Parses gid and fetches the community for the current user. A null or non-numeric gid and an
     * unknown id all end in the same error_community_id_not_exists message: gid=abc fails at
     * parseInt, while gid=42 with no such group fails in the lookup, and both report the raw gid
     * text.
     */
    private ResourceGroup getRAMCommunity() {
        try {
            int id = Integer.parseInt(getRAMContext("gid")); //$NON-NLS-1$
            return getCommunityAssetManager().getCommunity(getRAMUser(), id);
        } catch (NumberFormatException e) {
            throw new RAMmessageException(MessageFormat
                    .format(WebMessages
                            .getString("error_community_id_not_exists"), getRAMContext("gid"))); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
            throw new RAMmessageException(MessageFormat
                    .format(WebMessages
                            .getString("error_community_id_not_exists"), getRAMContext("gid"))); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Looks in request scope first, so several beans on one request share the same asset and the
     * view activity is recorded only once. Only the fetching path records activity 608 and then
     * publishes the asset under communityProfile.
     */
    public IAsset getCommunityAsset() {
        if (communityAsset == null) {
            if (getRequestScope().get("communityProfile") != null) { //$NON-NLS-1$
                communityAsset = (IAsset) getRequestScope().get(
                        "communityProfile"); //$NON-NLS-1$
            } else {
                communityAsset = primGetCommunityAsset();
                ActivityManager.getInstance().recordActivity(
                        608, null,
                        communityAsset, this.getRAMUser(), Long.MIN_VALUE,
                        null, null);
                getRequestScope().put("communityProfile", communityAsset); //$NON-NLS-1$
            }
        }
        return communityAsset;
    }

    /**
     * Prefers an explicit asset given by both the guid and v parameters. If either is missing, it
     * asks for the profile asset of the community named by gid, so with neither guid/v nor gid the
     * call fails with the gid error from getRAMCommunity. A missing asset is logged and turned
     * into error_no_community_homepage.
     */
    private IAsset primGetCommunityAsset() {
        try {
            IAsset asset = null;

            if (getRAMContext("guid") != null && getRAMContext("v") != null) { //$NON-NLS-1$ //$NON-NLS-2$
                asset = getCommunityAssetManager().getAsset(getRAMUser(),
                        getRAMContext("guid"), getRAMContext("v")); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                asset = getCommunityAssetManager().getCommunityAsset(
                        getRAMUser(), getRAMCommunity());
            }
            return asset;
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            logger.error(e.getLocalizedMessage());
            throw new RAMmessageException(WebMessages
                    .getString("error_no_community_homepage")); //$NON-NLS-1$
        }

    }

    /**
     * Both admin checks test an entitlement of the current user on the resolved community;
     * isSubmitter does the same for asset creation.
     */
    public boolean isCommunityAdmin() {
        return getRAMUser().isEntitled(getCommunity(), Entitlement.ADMIN_LITERAL);
    }

    public boolean isForumAdmin() {
        return getRAMUser().isEntitled(getCommunity(), Entitlement.FORUM_ADMIN_LITERAL);
    }

    /**
     * Cached per bean. The result is the configured com.ibm.ram.ws.path followed by /feed/secure/,
     * so a path of /ram.ws gives /ram.ws/feed/secure/.
     */
    protected String getFeedBaseUrl() {
        if (feedBaseUrl == null) {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ConfigurationManager.getInstance().getProperty(
                    "com.ibm.ram.ws.path")); //$NON-NLS-1$
            urlBuffer.append(SECURE_FEED_URL);
            feedBaseUrl = urlBuffer.toString();
        }
        return feedBaseUrl;
    }

    /**
     * Reuses a URL already stored in request scope under communityFeed. Otherwise it appends
     * search/ and the search-node encoding of the single community facet selection, passed as both
     * facet lists with no search terms, and stores the result for other beans on the request.
     */
    public String getFeedUrl() {
        if (feedUrl == null) {
            if (getRequestScope().get("communityFeed") != null) { //$NON-NLS-1$
                feedUrl = (String) getRequestScope().get("communityFeed"); //$NON-NLS-1$
            } else {
                StringBuffer urlBuffer = new StringBuffer(getFeedBaseUrl());
                urlBuffer.append(COMMUNITY_FEED_URL);
                List facetSelections = new ArrayList();
                FacetSelection groupSelection = getCommunityFacetSelection();
                facetSelections.add(groupSelection);
                urlBuffer.append(SearchNode.toString(Collections.emptyList(),
                        facetSelections, facetSelections, false, false, false));
                feedUrl = urlBuffer.toString();
                getRequestScope().put("communityFeed", feedUrl); //$NON-NLS-1$
            }
        }
        return feedUrl;
    }

    /**
     * Reads the artifact named pageId plus .xml at the empty root path of the profile asset, so
     * home gives home.xml, and hands its content to WidgetFactory. A missing artifact, an IO
     * failure or a missing asset all yield an empty widget array; the last two are logged first.
     */
    public CommunityHomePageWidget[][] getWidgets(String pageId) {
        IArtifact pageArtifact = getCommunityAsset().getArtifact("", pageId + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
        if (pageArtifact != null) {
            try {
                InputStream is = getCommunityAssetManager()
                        .downloadArtifact(getRAMUser(), getCommunityAsset(),
                                pageArtifact.getPath(), pageArtifact.getName())
                        .getIs();
                return WidgetFactory.createWidgets(getRAMUser(),
                        getCommunityAsset(), is, null);
            } catch (IOException e) {
                logger.error(e.getLocalizedMessage(), e);
            } catch (IRepositoryAccess.AssetNotFoundException e) {
                logger.error(e.getLocalizedMessage(), e);
            }
        }
        return new CommunityHomePageWidget[0][];
    }

    /**
     * Editing rights are those for updating the profile asset, not a community entitlement.
     */
    public boolean isCanEdit() {
        return getCommunityAssetManager()
                .canUpdate(getRAMUser(), getCommunityAsset());
    }

    private CommunityAssetManager getCommunityAssetManager() {
        return CommunityAssetManager.getInstance();
    }

    /**
     * Facet fGroup holding the community name converted for facet use; it is cached so the feed
     * URL and getFullNode use the same selection.
     */
    protected FacetSelection getCommunityFacetSelection() {
        if (fSelection == null) {
            String facetItem = FacetConverter.convertFacetValue(this
                    .getCommunity().getName());
            fSelection = new FacetSelection("fGroup", facetItem); //$NON-NLS-1$
        }
        return fSelection;
    }

    public String getFullNode() {
        FacetSelection selection = getCommunityFacetSelection();
        // Uses the SearchNode from the internal common data package, a different class from the
        // fsearch SearchNode that builds the feed URL.
        return com.ibm.ram.internal.common.data.SearchNode.getNodeLink(selection.getFacetName(), selection
                .getItem());
    }

    public boolean isSubmitter() {
        return getRAMUser().isEntitled(getCommunity(), Entitlement.CREATE_ASSET_LITERAL);
    }

    /**
     * Does nothing when there is no submitAssetHandler bean. When the handler is available the
     * user goes straight to the submit page. Otherwise a true busy flag is put in session scope
     * and the user returns to the referrer, where isSubmitEditorBusyDialogVisible makes the page
     * show the busy dialog.
     */
    public void doSubmitAssetAction() {
        SubmitAssetHandler handler = (SubmitAssetHandler) this
                .getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
        if (handler != null) {
            if (handler.isAvailable()) {
                doSubmitActionForce();// just redirect to submit page
            } else {
                getSessionScope().put(COMMUNITY_SUBMIT_EDITOR_BUSY,true);
                redirectToPage(getReferrerPath());
            }
        }
    }

    /**
     * Called directly and from the busy dialog, so it first clears the busy flag. It then resets
     * the handler, records the referrer and preselects the community among the handler's groups by
     * id before redirecting to the submit page under the context path. If no group matches, the
     * selection stays as the reset left it.
     */
    public void doSubmitActionForce() {
        String contextPath = getFacesContext().getExternalContext()
                .getRequestContextPath();
        SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
        try {
            if (getSessionScope().get(COMMUNITY_SUBMIT_EDITOR_BUSY) != null) {
                getSessionScope().remove(COMMUNITY_SUBMIT_EDITOR_BUSY);
            }
            handler.reset();
            handler.setReferrer(this.getReferrerPath());
            
            Iterator iitems = handler.getSubmitAssetInfo().getGroups()
                    .iterator();
            
            while (iitems.hasNext()) {
                // Each option wraps a ResourceGroup as its value; the first one whose id equals
                // the community id is chosen.
                ResourceGroup group = (ResourceGroup) ((SelectItem) iitems.next()).getValue();
                if (group.getId() == this.getCommunity().getId()) {
                    handler.getSubmitAssetInfo().setGroup(group);
                    break;
                }
            }
            
            StringBuilder url = new StringBuilder(contextPath);
            url.append("/submit/index.faces"); //$NON-NLS-1$
            getFacesContext().getExternalContext().redirect(url.toString());
        } catch (IOException e) {
            logger
                    .error("Redirection failed getting to submit/index.faces"); //$NON-NLS-1$
        }

    }

    /**
     * Dismisses the busy dialog by clearing the session flag and returning to the referring page.
     */
    public void doCancelSubmitEditorBusyAction() {
        if(getSessionScope().get(COMMUNITY_SUBMIT_EDITOR_BUSY)!=null){
            getSessionScope().remove(COMMUNITY_SUBMIT_EDITOR_BUSY);
        }
        redirectToPage(getReferrerPath());
    }

    /**
     * Reads the Boolean flag set by doSubmitAssetAction; when the flag is absent, the field keeps
     * its previous value, which is false on a new bean.
     */
    public boolean isSubmitEditorBusyDialogVisible() {
        if(getSessionScope().get(COMMUNITY_SUBMIT_EDITOR_BUSY)!=null){
            submitEditorBusyDialogVisible = (Boolean)getSessionScope().get(COMMUNITY_SUBMIT_EDITOR_BUSY);
        }
        return submitEditorBusyDialogVisible;
    }

    /**
     * Makes inherited code and subclasses that ask for the current group work on the community,
     * for example the statistics and schema pages.
     */
    @Override
    public ResourceGroup getRAMGroup() {
        return getCommunity();
    }

    public String getPermissionJustification() {
        return permissionJustification;
    }

    public void setPermissionJustification(String permissionJustification) {
        this.permissionJustification = permissionJustification;
    }

    /**
     * Files an access request for the community with the entered justification, which stays null
     * if the form never set it.
     */
    public String doRequestPermission() {
        PermissionRequestManager.requestTeamSpaceAccess(getCommunity(),
                getRAMUser(), this.getPermissionJustification());
        return null;
    }

    /**
     * True only on forum or create-topic views that carry a non-empty fid parameter; other views
     * return false even when fid is given.
     */
    public boolean isInForums() {
        String viewId = FacesContext.getCurrentInstance().getViewRoot()
                .getViewId();
        if (viewId.startsWith(FORUM_VIEW_ROOT)
                || viewId.startsWith(CREATE_TOPIC_VIEW_ROOT)) {
            String forumParam = getRAMContext("fid"); //$NON-NLS-1$
            if (forumParam != null && (forumParam.length() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only on topic or post views where a non-empty tid loads a topic. A lookup error from
     * getTopic is caught and reported as false, so this getter does not throw for a bad tid.
     */
    public boolean isInTopics() {
        String viewId = FacesContext.getCurrentInstance().getViewRoot()
                .getViewId();
        if (viewId.startsWith(POST_VIEW_ROOT)
                || viewId.startsWith(TOPIC_VIEW_ROOT)) {
            Topic topic = null;
            if (!isInForums()) {
                String topicParam = getRAMContext("tid"); //$NON-NLS-1$
                if (topicParam != null && topicParam.length() > 0) {
                    try {
                        topic = getTopic();
                    } catch (RAMmessageException e) {
                        return false;
                    }
                }
            }
            if (topic != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * On topic views the forum comes from the current topic; elsewhere it is fetched by fid once
     * and cached under FORUM_KEY. Any fetch failure, including a missing or non-numeric fid,
     * becomes a RAMmessageException with the underlying message, and a null result becomes a
     * not-found error naming the fid.
     */
    public Forum getForum() {
        Forum forum = null;
        if (isInTopics()) {
            forum = getTopic().getForum();
        } else {
            if (!getRequestScope().containsKey(FORUM_KEY)) {
                String forumParam = getRAMContext("fid");
                try {
                    forum = ProblemServiceFactory.soleInstance
                            .createProblemService().fetchForumById(Integer
                            .parseInt(forumParam));
                    getRequestScope().put(FORUM_KEY, forum);
                } catch (Exception anfe) {
                    throw new RAMmessageException(anfe.getLocalizedMessage());
                }
                if (forum == null) {
                    throw new RAMmessageException(
                            "Cannot find discussion forum with id= "
                                    + forumParam);
                }
            } else {
                try {
                    forum = (Forum) this.getRequestScope().get(FORUM_KEY);
                } catch (ClassCastException e) {
                    String forumParam = getRAMContext("fid");
                    throw new RAMmessageException(
                            "Cannot find discussion forum with id= "
                                    + forumParam);
                }
            }
        }
        return forum;
    }

    /**
     * Works like getForum, except that a null or empty tid returns null without touching request
     * scope, so later calls try again. A topic that is found is cached under TOPIC_KEY for the
     * rest of the request.
     */
    public Topic getTopic() {
        Topic topic = null;

        if (!getRequestScope().containsKey(TOPIC_KEY)) {
            String topicParam = getRAMContext("tid");
            if (!Utilities.isEmptyString(topicParam)) {
                try {
                    topic = ProblemServiceFactory.soleInstance
                            .createProblemService().fetchTopicById(Integer
                            .parseInt(topicParam));
                    getRequestScope().put(TOPIC_KEY, topic);
                } catch (Exception anfe) {
                    throw new RAMmessageException(anfe.getLocalizedMessage());
                }
                if (topic == null) {
                    throw new RAMmessageException(
                            "Cannot find discussion topic with id= "
                                    + topicParam);
                }
            }
        } else {
            try {
                topic = (Topic) this.getRequestScope().get(TOPIC_KEY);
            } catch (ClassCastException e) {
                String topicParam = getRAMContext("tid");
                throw new RAMmessageException(
                        "Cannot find discussion topic with id= " + topicParam);
            }
        }
        return topic;
    }
}
