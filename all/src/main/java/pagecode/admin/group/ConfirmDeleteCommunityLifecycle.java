/*
 * Backs a confirmation page for deleting either one community lifecycle or a whole group of SOA or
 * DevOps lifecycles; the context value "rpid" decides which. The constructor reads rpid and at
 * once posts a warning or info message. Building that message pulls in-use state, the lifecycle
 * and the asset count through lazily cached getters, so most values are fixed by their first call.
 * doDeleteLifecycle first moves children of a single in-use lifecycle onto the chosen replacement,
 * then deletes, and returns "adminReview". The asset count and the search link share one Lucene
 * query built from lifecycle identifiers.
 */
package pagecode.admin.group;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.lifecycle.LifecycleInUseException;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.devops.DevOpsLifecycleManager;

import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class ConfirmDeleteCommunityLifecycle extends AdminGroupBase {

    private static Logger logger = Logger.getLogger(ConfirmDeleteCommunityLifecycle.class);

    /**
     * Holds either the identifier of the lifecycle to delete or one of the sentinels
     * "SOA_LIFECYCLES" and "DEVOPS_LIFECYCLES", which select a whole group.
     */
    private String rpid = null;
    private Lifecycle lifecycle = null;
    /**
     * Boxed so that null can mean "not yet computed", as opposed to a computed false.
     */
    private Boolean lifecycleInUse;
    private LifecycleManager lifecycleManager;
    private List<SelectItem> communityLifecycleList;
    private String selectedCommunityLifecycle;
    private Link<Community> communityLink;
    /**
     * -1 means not yet counted; a failed search stores 0, so it is never retried.
     */
    private int assetCount = -1;
    private String viewLifecycleAssetsLink;
    private List<Link<Lifecycle>> soaLifecycles;
    private String lifecycleQuery;
    private DevOpsLifecycleManager devopsLifecycleManager;
    private List<Link<Lifecycle>> devopsLifecycles;
    private String devopsLifecycleQuery;

    public ConfirmDeleteCommunityLifecycle() throws RAMRestException {
        super();
        // rpid must be set before addMessages, because every branch in the message logic tests it
        // through isSOALifecycles and isDevOpsLifecycles.
        rpid = getRAMContext("rpid");
        addMessages();
    }

    public Lifecycle getLifecycle() {
        if (lifecycle == null) {
            // SOA and DevOps groups are represented by a placeholder lifecycle
            if (isSOALifecycles()) {
                // For a group there is no single stored lifecycle, so a placeholder carries the
                // sentinel identifier and a localized section name used in messages.
                lifecycle = new Lifecycle();
                lifecycle.setIdentifier("SOA_LIFECYCLES");
                lifecycle.setName(WebMessages.getString("section_soa_workflow"));
            } else if (isDevOpsLifecycles()) {
                lifecycle = new Lifecycle();
                lifecycle.setIdentifier("DEVOPS_LIFECYCLES");
                lifecycle.setName(WebMessages.getString("section_devops_workflow"));
            } else {
                // Only this branch reads a stored lifecycle, looked up by rpid within the selected
                // community.
                lifecycle = getLifecycleManager().getLifecycle(getCommunityLink(), rpid, getPojoUser());
            }
        }
        return lifecycle;
    }

    public String doDeleteLifecycle() throws RAMRestException, RAMRuntimeException, URISyntaxException {
        // Children are moved only when a single lifecycle is deleted; group deletions skip this.
        // Thanks to short-circuiting, the in-use check runs only for a single lifecycle. The
        // target is whatever getSelectedCommunityLifecycle returns, which is null when no
        // candidate exists.
        if (!isDevOpsLifecycles() && !isSOALifecycles() && getLifecycleInUse()) {
            getLifecycleManager().remasterChildrenOfLifecycle(getLifecycle().getIdentifier(), getSelectedCommunityLifecycle());
        }
        try {
            if (isSOALifecycles()) {
                // Deletes in list order; if one throws LifecycleInUseException, the deletions
                // before it have already happened.
                for (Link<Lifecycle> lifecycleLink : getSoaLifecycles()) {
                    getLifecycleManager().deleteLifecycle(lifecycleLink.getValue(), getPojoUser());
                }
                return "adminReview";
            }
            if (isDevOpsLifecycles()) {
                for (Link<Lifecycle> lifecycleLink : getDevOpsLifecycles()) {
                    getLifecycleManager().deleteLifecycle(lifecycleLink.getValue(), getPojoUser());
                }
                return "adminReview";
            } else {
                getLifecycleManager().deleteLifecycle(getLifecycle(), getPojoUser());
                return "adminReview";
            }

        } catch (LifecycleInUseException e) {
            // Passes the in-use failure on to the page as a message exception carrying the same
            // text.
            throw new RAMmessageException(e.getMessage());
        }
    }

    public Boolean getLifecycleInUse() throws RAMRestException {
        if (lifecycleInUse == null) {
            // For a group the answer is true as soon as any member is in use; an empty group gives
            // false.
            if (isSOALifecycles()) {
                for (Link<Lifecycle> lifecycleLink : getSoaLifecycles()) {
                    if (getLifecycleManager().isLifecycleInUse(lifecycleLink.getValue())) {
                        lifecycleInUse = true;
                        break;
                    }
                }
                // The loop only ever assigns true, so a null here means no member was in use.
                if (lifecycleInUse == null) {
                    lifecycleInUse = false;
                }
            } else if (isDevOpsLifecycles()) {
                for (Link<Lifecycle> lifecycleLink : getDevOpsLifecycles()) {
                    if (getLifecycleManager().isLifecycleInUse(lifecycleLink.getValue())) {
                        lifecycleInUse = true;
                        break;
                    }
                }
                if (lifecycleInUse == null) {
                    lifecycleInUse = false;
                }
            } else {
                // A single lifecycle asks the manager directly, using the lifecycle from
                // getLifecycle.
                lifecycleInUse = getLifecycleManager().isLifecycleInUse(getLifecycle());
            }

        }
        return lifecycleInUse;
    }

    public List<SelectItem> getCommunityLifecycleList() throws RAMRestException {
        // Offers replacement candidates: lifecycles of this community that use the same workflow
        // as the one being deleted, excluding that lifecycle itself.
        if (communityLifecycleList == null) {
            communityLifecycleList = new ArrayList<SelectItem>();
            LifecycleManager lm = getLifecycleManager();
            List<Link<Lifecycle>> lifecycleList = new ArrayList<Link<Lifecycle>>();
            lifecycleList = lm.getCommunityLifecycles(getCommunityLink(), getPojoUser(), true);
            Lifecycle existing = getLifecycle();

            Link<Workflow> existingWorkflow = existing.getWorkflow();

            for (Iterator iterator = lifecycleList.iterator(); iterator.hasNext();) {
                Link<Lifecycle> lifecycleRef = (Link<Lifecycle>) iterator.next();
                Lifecycle lifecycle = lifecycleRef.getValue();
                // Workflow links are compared with equals, so only lifecycles on the same workflow
                // qualify.
                if (existingWorkflow.equals(lifecycle.getWorkflow())) {
                    if (!lifecycle.getIdentifier().equals(existing.getIdentifier())) {
                        SelectItem selectItem = new SelectItem(lifecycle.getIdentifier(), lifecycle.getName());
                        communityLifecycleList.add(selectItem);
                    }
                }

            }
            // Sorts by label, ignoring case; for example "beta" and "Alpha" end up as "Alpha",
            // "beta".
            Collections.sort(communityLifecycleList, new Comparator() {
                public int compare(final Object o1, final Object o2) {
                    return ((SelectItem) o1).getLabel().compareToIgnoreCase(((SelectItem) o2).getLabel());
                }
            });
        }
        return communityLifecycleList;
    }

    public String getSelectedCommunityLifecycle() throws RAMRestException {
        // Defaults to the first sorted candidate. With no candidates it stays null and is looked
        // up again on the next call.
        if (selectedCommunityLifecycle == null) {
            List<SelectItem> communityLifecycles = getCommunityLifecycleList();
            if ((communityLifecycles != null) && (communityLifecycles.isEmpty() == false)) {
                SelectItem item = communityLifecycles.get(0);
                Object value = item.getValue();
                selectedCommunityLifecycle = (String) value;
            }
        }
        return selectedCommunityLifecycle;
    }

    public void setSelectedCommunityLifecycle(String selectedCommunityLifecycle) {
        this.selectedCommunityLifecycle = selectedCommunityLifecycle;
    }

    /**
     * Created on first use and reused for the life of this bean.
     */
    private LifecycleManager getLifecycleManager() {
        if (lifecycleManager == null) {
            lifecycleManager = new LifecycleManager();
        }
        return lifecycleManager;
    }

    private DevOpsLifecycleManager getDevOpsLifecycleManager() {
        if (devopsLifecycleManager == null) {
            // Built with the current user, captured on first use.
            devopsLifecycleManager = new DevOpsLifecycleManager(getPojoUser());
        }
        return devopsLifecycleManager;
    }

    public int getAssetCount() throws RAMRestException {
        // Counts assets whose communityLifecycleId matches the single lifecycle or any member of
        // the group.
        if (assetCount == -1) {
            QueryBuilder qb = new QueryBuilder(getRAMUser());

            if (isSOALifecycles()) {
                qb.addQuery(new BasicQuery(getSOALifecycleAssetsQuery()));
            } else if (isDevOpsLifecycles()) {
                qb.addQuery(new BasicQuery(getDevOpsLifecycleAssetsQuery()));
            } else {
                qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery(
                        "communityLifecycleId", getLifecycle().getIdentifier())));
            }

            try {
                // Runs the search synchronously, so the count is available when the call returns.
                qb.setSynchronizedSearch(true);
                assetCount = AssetManager.getInstance().searchAssets(qb).getAssetCount();
            } catch (InvalidQueryException e) {
                // An invalid query is logged and the count is treated as 0 instead of failing the
                // page.
                logger.error("Error determining number of assets using lifecycle with ID "
                        + getLifecycle().getIdentifier(), e);

                assetCount = 0;
            }
        }
        return assetCount;
    }

    public String getViewLifecycleAssetsLink() throws RAMRestException {
        if (viewLifecycleAssetsLink == null) {
            // Produces a search page URL of the form serverRequestPath + "/search/index.faces"
            // with the query text, sorted by _lastModified_ in descending order.
            StringBuilder link = new StringBuilder(getServerRequestPath());
            link.append("/search/index.faces");

            String queryText;
            if (isSOALifecycles()) {
                queryText = getSOALifecycleAssetsQuery();
            } else if (isDevOpsLifecycles()) {
                queryText = getDevOpsLifecycleAssetsQuery();
            } else {
                queryText = QueryUtilities
                        .createLuceneFieldQuery("communityLifecycleId", getLifecycle().getIdentifier());
            }

            // Only the txt value is appended with the flag set to true; the sort parameters pass
            // false.
            Utilities.appendQueryParm("txt", queryText, true, link);
            Utilities.appendQueryParm("s", "_lastModified_", false, link);
            Utilities.appendQueryParm("desc", "desc", false, link);

            viewLifecycleAssetsLink = link.toString();
        }
        return viewLifecycleAssetsLink;
    }

    private void addMessages() throws RAMRestException {

        // In-use lifecycles produce a warning that includes the asset count; otherwise an info
        // message with just the name is shown.
        if (getLifecycleInUse()) {
            String msg;
            // Groups use their own message key, but the same arguments: placeholder name and
            // count.
            if (isSOALifecycles() || isDevOpsLifecycles()) {
                msg = MessageFormat.format(
                        WebMessages.getString("message_delete_soa_community_lifecycle_dependencies"),
                        new Object[] { getLifecycle().getName(), getAssetCount() });
            } else {
                msg = MessageFormat.format(WebMessages.getString("message_delete_community_lifecycle_dependencies"),
                        new Object[] { getLifecycle().getName(), getAssetCount() });
            }
            // A null client id attaches the message to the whole page rather than to a component.
            getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, msg, msg));
        } else {
            String msg = MessageFormat.format(
                    WebMessages.getString("message_delete_community_lifecycle_no_dependencies"), new Object[] { getLifecycle().getName() });
            getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));

        }
    }

    private Link<Community> getCommunityLink() {
        if (communityLink == null) {
            // Resolves the selected group to a Community and caches a link to it; every manager
            // call here is scoped by this link.
            Community group = RestUtils.getCommunity(this.getSelectedGroup(), getServerContextPath());
            communityLink = JAXBLinksUtil.getLink(group);
        }
        return this.communityLink;
    }

    @Override
    protected void clearContext() {
    }

    public String getNoMatchingWorkflowWarningMessage() {
        // Uses the first content entry of the workflow title as the workflow's display name.
        return MessageFormat.format(
                WebMessages.getString("lifecycle_message_delete_community_no_matching_workflows"),
                new Object[] { getLifecycle().getWorkflow().getTitle().getContent().get(0) });
    }

    /**
     * Uses constant-first equals, so a null rpid simply gives false.
     */
    public boolean isSOALifecycles() {
        return "SOA_LIFECYCLES".equals(rpid);
    }

    public boolean isDevOpsLifecycles() {
        return "DEVOPS_LIFECYCLES".equals(rpid);
    }

    public List<Link<Lifecycle>> getSoaLifecycles() throws RAMRestException {
        // The second argument true is passed on to the manager on this first fetch; later calls
        // reuse the cached list.
        if (soaLifecycles == null) {
            soaLifecycles = getLifecycleManager().getSOALifecycles(getCommunityLink(), true);
        }
        return soaLifecycles;
    }

    public List<Link<Lifecycle>> getDevOpsLifecycles() throws RAMRestException {
        if (devopsLifecycles == null) {
            devopsLifecycles = getDevOpsLifecycleManager().getDevOpsLifecycles(this.getCommunityLink());
        }
        return devopsLifecycles;
    }

    private String getSOALifecycleAssetsQuery() throws RAMRestException {
        // Joins one field query per SOA lifecycle with " || ". For three lifecycles A, B and C the
        // result is qA || qB || qC, with a separator only between terms. An empty list gives an
        // empty string.
        if (lifecycleQuery == null) {
            StringBuilder queryString = new StringBuilder();

            for (int i = 0; i < this.getSoaLifecycles().size(); i++) {
                Lifecycle lifecycle = this.getSoaLifecycles().get(i).getValue();

                queryString.append(QueryUtilities.createLuceneFieldQuery("communityLifecycleId",
                        lifecycle.getIdentifier()));

                if (i < this.getSoaLifecycles().size() - 1) {
                    queryString.append(" || ");
                }
            }
            lifecycleQuery = queryString.toString();
        }
        return lifecycleQuery;
    }

    private String getDevOpsLifecycleAssetsQuery() throws RAMRestException {
        if (devopsLifecycleQuery == null) {
            StringBuilder queryString = new StringBuilder();
            for (Link<Lifecycle> lcLink : getDevOpsLifecycles()) {
                // Puts the separator before every term except the first, which gives the same
                // OR-joined shape as the SOA query.
                if (queryString.length() > 0) {
                    queryString.append(" || ");
                }
                Lifecycle lifecycle = lcLink.getValue();
                queryString.append(QueryUtilities.createLuceneFieldQuery("communityLifecycleId",
                        lifecycle.getIdentifier()));
            }
            devopsLifecycleQuery = queryString.toString();
        }
        return devopsLifecycleQuery;
    }

}
