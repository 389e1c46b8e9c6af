/*
 * Backs the group administration page that lists and reorders a group's review processes, policy
 * processes and lifecycles, and edits its as-is process. Review and policy rows are loaded
 * together on demand by retrieveGroupReviewInformation, sorted by their stored order, and cached
 * in fields until clearContext drops them. The as-is info is also kept in session scope, so page
 * edits survive across requests, and getSelectedGroup discards it when the group changes. Move
 * actions reorder the cached array, write each row's index back as the order of the matching
 * repository record, then clear the cache so the next read reloads. Lifecycle rows are built from
 * the community's lifecycles with SOA and DevOps lifecycles folded into one group row each, and an
 * ajax setter reorders them and saves the flattened identifier list.
 */
package pagecode.admin.group;

import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.extension.CustomReviewProcess;
import com.ibm.ram.extension.CustomReviewProcessAccessor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.osgi.OSGiLifeCycle;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.ramdefault.ASISReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.CustomReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.devops.DevOpsLifecycleManager;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.ram.yum.util.RPMLifeCycle;

import commonj.sdo.DataObject;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class Review extends AdminGroupBase {

	/**
	 * Row of the review process table: a review definition plus the selection flag that doMoveUp,
	 * doMoveDown and doDeleteReviews read to decide which rows to act on.
	 */
	public static class ReviewProcessTableEntry {
		private ReviewDefinitionInfo review = null;
		private boolean selected = false;
		public ReviewProcessTableEntry(ReviewDefinitionInfo review, boolean selected) {
			this.setReview(review);
			this.setSelected(selected);
		}
		public ReviewDefinitionInfo getReview() {
			return review;
		}
		public void setReview(ReviewDefinitionInfo review) {
			this.review = review;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	
	/**
	 * Same shape as ReviewProcessTableEntry but a separate type for the policy table; the policy
	 * move and delete actions read its selection flag.
	 */
	public static class PolicyProcessTableEntry {
		private ReviewDefinitionInfo review = null;
		private boolean selected = false;
		public PolicyProcessTableEntry(ReviewDefinitionInfo review, boolean selected) {
			this.setReview(review);
			this.setSelected(selected);
		}
		public ReviewDefinitionInfo getReview() {
			return review;
		}
		public void setReview(ReviewDefinitionInfo review) {
			this.review = review;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	// table row for a lifecycle, or for a group of SOA or DevOps lifecycles
	public static class LifecycleTableEntry {
		/**
		 * Null until getImplict first runs, which then caches the prefix test; setImplict fixes
		 * the value ahead of that test.
		 */
		private Boolean implict = null;
		private String name;
		private String identifier;
		/**
		 * Index in the flat lifecycle list for top-level rows, or the index inside the group's
		 * child list for rows added through addSOALifeCycleEntry or addDevOpsLifeCycleEntry.
		 */
		private int position;
		// the following entries are used only for the grouped SOA and DevOps lifecycle rows
		private List<LifecycleTableEntry> soaLifeCycleEntries = new ArrayList<LifecycleTableEntry>();
		private List<LifecycleTableEntry> devOpsLifeCycleEntries = new ArrayList<LifecycleTableEntry>();

		public LifecycleTableEntry(Lifecycle lifecycle, int position) {
			this.name = lifecycle.getName();
			this.identifier = lifecycle.getIdentifier();
			this.position = position;
		}

		/**
		 * Leaves name and identifier null so the two factory methods can set the group marker
		 * values themselves.
		 */
		private LifecycleTableEntry() {
			// to be used only within this code as a private constructor
		}

		/**
		 * The marker identifier set here is what flattenLifeCycles matches to expand this row into
		 * its children; the row starts childless, so isSOALifecycleEntry is false until the first
		 * addSOALifeCycleEntry call.
		 */
		public static LifecycleTableEntry createSOALifecycleTableEntry(int position) {
			LifecycleTableEntry tableEntry = new LifecycleTableEntry();
			tableEntry.name = "SOA_LIFECYCLES";
			tableEntry.identifier = "SOA_LIFECYCLES";
			tableEntry.position = position;
			return tableEntry;
		}
		/**
		 * Works like createSOALifecycleTableEntry, with the DevOps marker that flattenLifeCycles
		 * and isDevOpsLifecycleEntry depend on.
		 */
		public static LifecycleTableEntry createDevOpsLifecycleTableEntry(int position) {
			LifecycleTableEntry tableEntry = new LifecycleTableEntry();
			tableEntry.name = "DEVOPS_LIFECYCLES";
			tableEntry.identifier = "DEVOPS_LIFECYCLES";
			tableEntry.position = position;
			return tableEntry;
		}
		

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public String getIdentifier() {
			return identifier;
		}

		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * A row counts as the SOA group only once it holds a child, so an empty group row or any
		 * ordinary lifecycle row reports false.
		 */
		public boolean isSOALifecycleEntry() {
			if(soaLifeCycleEntries.size()>0)
				return true;
			else
				return false;
		}

		public void addSOALifeCycleEntry(Lifecycle lifecycle, int position) {
			LifecycleTableEntry tableEntry = new LifecycleTableEntry(lifecycle, position);
			soaLifeCycleEntries.add(tableEntry);
		}
		
		public List<LifecycleTableEntry> getSOALifeCycleTableEntries() {
			return soaLifeCycleEntries;
		}
		
		/**
		 * True only for a DevOps group row that already holds at least one child.
		 */
		public boolean isDevOpsLifecycleEntry() {
			if(devOpsLifeCycleEntries.size()>0)
				return true;
			else
				return false;
		}
		public void addDevOpsLifeCycleEntry(Lifecycle lifecycle, int i) {
			LifecycleTableEntry tableEntry = new LifecycleTableEntry(lifecycle, i);
			devOpsLifeCycleEntries.add(tableEntry);
		}
		public List<LifecycleTableEntry> getDevOpsLifeCycleTableEntries() {
			return devOpsLifeCycleEntries;
		}
		/**
		 * Computed on the first call and then cached, so a later setIdentifier does not change the
		 * answer; only setImplict can replace it.
		 */
		public boolean getImplict() {
			if (implict == null) {
				implict = getIdentifier().startsWith(IMPLICIT_PREFIX);
			}
			return implict;
		}
		public void setImplict(boolean implict) {
			this.implict = implict;
		}
	}

	private static Logger LOGGER = Logger.getLogger(Review.class);
	
	/**
	 * Identifier prefix getImplict tests to mark a lifecycle row as implicit.
	 */
	private static final String IMPLICIT_PREFIX = "cc_com.ibm.ram.internal.lifecycle.implicit";
	
	/**
	 * Review type chosen on the page, set by setNewReviewType; doCreateReviewProcess treats 3 as a
	 * custom process that also needs fReviewKey.
	 */
	private int fNewReviewType;
	/**
	 * Custom process key in the "extensionId:className" form that getReviewTypes builds; null
	 * after either fixed choice.
	 */
	private String fReviewKey;
	/**
	 * Cached table rows in ascending order; null means not yet loaded or dropped by clearContext,
	 * and each getter reloads on null.
	 */
	private ReviewProcessTableEntry[] reviewProcesses = null;
	private PolicyProcessTableEntry[] policyProcesses = null;
	/**
	 * Mirrors the session entry under ASIS_INSTANCE_KEY while loaded; clearAsIsInstanceInfo resets
	 * both together.
	 */
	private ASISProcessInfo asisProcessInfo = null;
	private IRepositoryAccess ram;
	/**
	 * Select items built once per bean instance by getReviewTypes.
	 */
	private List reviewTypes;
	/**
	 * Built by getLifecycles and set back to null after every reorder request so the next read
	 * reflects the saved order.
	 */
	private List<LifecycleTableEntry> fLifecycles;
	private LibraryManager libraryManager; // do not use this directly.  Use getLibraryManager to get access to it.
	
	/**
	 * Session key for the as-is info, kept across requests so getSelectedGroup can tell when the
	 * group has changed.
	 */
	private static final String ASIS_INSTANCE_KEY = "asisInfo";
	
	/**
	 * Drops both row caches and the as-is info from field and session, so the next getter call
	 * rereads from the repository; every move action ends here.
	 */
	protected void clearContext() {
		reviewProcesses = null;
		policyProcesses = null;
		clearAsIsInstanceInfo();
	}

	/**
	 * When the session's as-is info belongs to a different group than the one now selected, all
	 * caches of the earlier group are dropped before the caller uses them;
	 * retrieveGroupReviewInformation calls this first, so a switch of groups does not show stale
	 * rows.
	 */
	public ResourceGroup getSelectedGroup() {
		ResourceGroup group = super.getSelectedGroup();
		ASISProcessInfo asis = (ASISProcessInfo)getSessionScope().get(ASIS_INSTANCE_KEY);
		if ((asis != null) && (asis.getGroup().getId() != group.getId())) {
			clearContext();
		}
		return group;
	}
	
	/**
	 * Obtained from the factory on first use and reused for the rest of the bean's life.
	 */
	private IRepositoryAccess getRAMRepository() {
		if (ram == null) {
			ram = IRepositoryAccess.FACTORY.getInstance();
		}
		return ram;
	}
	
	/**
	 * Loading here also fills policyProcesses and the as-is info, since one pass over the group's
	 * records sorts all three.
	 */
	public ReviewProcessTableEntry[] getReviews() {
		if (reviewProcesses == null) {
			retrieveGroupReviewInformation();
		}
		return reviewProcesses;
	}

	/**
	 * retrieves the list of reviews for this group and puts them in order
	 */
	private void retrieveGroupReviewInformation() {
		// retrieve the group's list of reviews and extract the ID of the review and its name,
		// then order them
		ResourceGroup rGroup = getSelectedGroup();
		// Each record returned carries its configuration as XML, which decides below whether it is
		// a review, a policy or the as-is process.
		IRepositoryAccess ram = getRAMRepository();
		RAMDataRoot rdr = ram.getReviewProcesses(rGroup);
		List rps = rdr.getReviewProcesses();
		// if there are no review processes then set it to an empty list instead of null
		if(rps==null){
			rps = new ArrayList();
		}
		// Rows are TreeMap keys ordered by each definition's order value, so the key set comes out
		// in display order; for orders 2.0, 0.0, 1.0 the rows come out as 0.0, 1.0, 2.0. The
		// mapped value is the record's index in rps.
		TreeMap sortedReviewMap = new TreeMap(new Comparator() {
			public int compare(Object o1, Object o2) {
				ReviewProcessTableEntry e1 = (ReviewProcessTableEntry)o1;
				ReviewProcessTableEntry e2 = (ReviewProcessTableEntry)o2;
				return Double.compare(e1.getReview().getOrder(), e2.getReview().getOrder());
			}
		});
		TreeMap sortedPolicyMap = new TreeMap(new Comparator() {
			public int compare(Object o1, Object o2) {
				PolicyProcessTableEntry e1 = (PolicyProcessTableEntry)o1;
				PolicyProcessTableEntry e2 = (PolicyProcessTableEntry)o2;
				return Double.compare(e1.getReview().getOrder(), e2.getReview().getOrder());
			}
		});
		// Starts from the as-is info already in the session, so unsaved page edits survive a
		// reload; a record found below fills it only when the session held none.
		asisProcessInfo = (ASISProcessInfo)getSessionScope().get(ASIS_INSTANCE_KEY);
		for (int rpc = 0; rpc < rps.size(); ++rpc) {
			ReviewProcess rp = (ReviewProcess)rps.get(rpc);
			String reviewInfoXML = rp.getReviewInfoXML();
			// Records whose decoded map passes neither configuration test below are skipped and
			// appear in no table.
			HashMap map = (HashMap)Utilities.decodeXML(reviewInfoXML);
			if (ReviewConfiguration.isReviewConfigurationXML(map)) {
				try {
					ReviewDefinitionInfo info = new ReviewDefinitionInfo(rp);
					// Policy definitions go to the policy table and every other review
					// configuration to the review table.
					if (info.isPolicyReview()) {
						sortedPolicyMap.put(new PolicyProcessTableEntry(info, false), rpc);
					} else {
						sortedReviewMap.put(new ReviewProcessTableEntry(info, false), rpc);
					}
				} catch (IRepositoryAccess.UserNotFoundException e) {
					// A user lookup failure while building any definition aborts the whole load
					// with a localized message, leaving the caches as they were.
					throw new RAMmessageException(WebMessages.getString("admin_teamspace_review_bean_1"));
				}
			} else if (ASISReviewConfiguration.isASISReviewConfigurationXML(map)) {
				// Only the first as-is record met is used; any later one is ignored.
				if (asisProcessInfo == null) {
					asisProcessInfo = new ASISProcessInfo(rp, rGroup);
				}
			}
		}
		// A group without an as-is record still gets an info object built from the group alone, so
		// after a load getAsIsProcessInfo returns an object.
		if (asisProcessInfo == null) {
			asisProcessInfo = new ASISProcessInfo(rGroup);
		}
		storeAsIsInstanceInfo(asisProcessInfo);
		reviewProcesses = (ReviewProcessTableEntry[]) sortedReviewMap.keySet().toArray(new ReviewProcessTableEntry[sortedReviewMap.size()]);
		policyProcesses = (PolicyProcessTableEntry[]) sortedPolicyMap.keySet().toArray(new PolicyProcessTableEntry[sortedPolicyMap.size()]);
	}
	
	public int getReviewsCount() {
		ReviewProcessTableEntry[] entries = getReviews();
		// Counts zero when no rows could be loaded.
		int count = (entries == null ? 0 : entries.length);
		return count;
	}
	
	/**
	 * Moves each selected row one place up past an unselected neighbour. Scanning top down lets a
	 * block move together: rows A,B,C,D with B and C selected become B,A,C,D at index 1 and then
	 * B,C,A,D at index 2. A selected top row, or a selected row under another selected row, stays
	 * put.
	 */
	public void doMoveUp() {
		ReviewProcessTableEntry[] entries = getReviews();
		IRepositoryAccess ram = getRAMRepository();
		// Records are fetched fresh rather than taken from the cached definitions, since their
		// order fields are what gets written back.
		RAMDataRoot rdr = ram.getReviewProcesses(getRAMGroup());
		List reviewProcesses = rdr.getReviewProcesses();
		boolean changed = false;
		for (int ec = 0; (entries != null) && (ec < entries.length); ++ec) {
			ReviewProcessTableEntry current = entries[ec];
			if (current.isSelected()) {
				ReviewProcessTableEntry previous = ((ec > 0) ? entries[ec-1] : null);
				if ((previous != null) && (previous.isSelected() == false)) {
					entries[ec-1] = current;
					entries[ec] = previous;
					changed = true;
				}
			}
		}
		// Writes each row's new array index as the order of the record with the same id, giving
		// orders 0, 1, 2 in display order; records absent from this table, such as policy or as-is
		// processes, keep their order.
		for (int rpc = 0; (reviewProcesses != null) && (rpc < reviewProcesses.size()); ++rpc) {
			ReviewProcess rp = (ReviewProcess)reviewProcesses.get(rpc);
			for (int ec = 0; (entries != null) && (ec < entries.length); ++ec) {
				ReviewProcessTableEntry current = entries[ec];
				if (rp.getId() == current.getReview().getReviewProcessID()) {
					rp.setOrder(ec);
					break;
				}
			}
		}
		// Saved only when a swap happened, although the in-memory records were renumbered in
		// either case.
		if (changed) {
			ram.applyReviewProcessChanges(rdr);
		}
		// Cache is dropped whether or not anything changed, so the page shows the repository's
		// order afterwards.
		clearContext();
	}

	/**
	 * Mirror of doMoveUp: scanning bottom up lets a block of selected rows move down together, so
	 * A,B,C,D with B and C selected becomes A,B,D,C and then A,D,B,C, and a selected bottom row
	 * stays put.
	 */
	public void doMoveDown() {
		ReviewProcessTableEntry[] entries = getReviews();
		IRepositoryAccess ram = getRAMRepository();
		RAMDataRoot rdr = ram.getReviewProcesses(getRAMGroup());
		List reviewProcesses = rdr.getReviewProcesses();
		boolean changed = false;
		for (int ec = entries.length - 1; (entries != null) && (ec > -1); --ec) {
			ReviewProcessTableEntry current = entries[ec];
			if (current.isSelected()) {
				ReviewProcessTableEntry next = ((ec < (entries.length-1)) ? entries[ec+1] : null);
				if ((next != null) && (next.isSelected() == false)) {
					entries[ec+1] = current;
					entries[ec] = next;
					changed = true;
				}
			}
		}
		// Same renumbering as in doMoveUp: each matching record takes its row's index as its
		// order.
		for (int rpc = 0; (reviewProcesses != null) && (rpc < reviewProcesses.size()); ++rpc) {
			ReviewProcess rp = (ReviewProcess)reviewProcesses.get(rpc);
			for (int ec = 0; (entries != null) && (ec < entries.length); ++ec) {
				ReviewProcessTableEntry current = entries[ec];
				if (rp.getId() == current.getReview().getReviewProcessID()) {
					rp.setOrder(ec);
					break;
				}
			}
		}
		if (changed) {
			ram.applyReviewProcessChanges(rdr);
		}
		clearContext();
	}
	
	/**
	 * For each selected row, finds the matching record and, for each asset currently under that
	 * review, records an activity and runs the review state change, then deletes the record. The
	 * affected assets are collected and handled only after the deletion has been saved.
	 */
	public void doDeleteReviews() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException	{
		ReviewProcessTableEntry[] entries = getReviews();
		IRepositoryAccess ram = getRAMRepository();
		RAMDataRoot rdr = ram.getReviewProcesses(getRAMGroup());
		List reposRPs = rdr.getReviewProcesses();
		boolean removed = false;
		List assets = new ArrayList();
		for (int ec = 0; ec < entries.length; ++ec) {
			if (entries[ec].isSelected()) {
				for (int rrc = 0; (reposRPs != null) && (rrc < reposRPs.size()); ++rrc) {
					ReviewProcess rp = (ReviewProcess)reposRPs.get(rrc);
					if (rp.getId() == entries[ec].getReview().getReviewProcessID()) {
						// Assets are looked up by the record's id while the record still exists.
						IAsset[] assetsUnderReview = com.ibm.ram.repository.review.Utilities.getAssetsUnderReview(rp.getId(), getRAMUser());
						for (int i=0; i<assetsUnderReview.length; i++){
							AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(getRAMUser(), assetsUnderReview[i]);
							// Recorded against the asset's current review instance, taken from its
							// review data just fetched.
							ActivityManager.getInstance().recordActivity(277, null, assetsUnderReview[i], getRAMUser(), assetReviews.getCurrentReviewInstanceID(), "open", null); //$NON-NLS-1$
							IAsset asset = ReviewManager.getInstance().processStateChange(assetsUnderReview[i], getRAMUser());
							assets.add(asset);
						}
						// SDO delete detaches the record from its container in rdr; nothing
						// reaches the repository until applyReviewProcessChanges below.
						DataObject dataObject = (DataObject) rp;
						dataObject.delete();
						removed = true;
					}
				}
			}
		}
		// After the deletion is saved, each collected asset of a reviewable management style is
		// submitted for approval again and then every asset has its initial state processed; a
		// failed submit stops the loop with an error, leaving the remaining assets unprocessed.
		if (removed) {
			ram.applyReviewProcessChanges(rdr);
			// Only the review cache is dropped here; the policy rows and the as-is info stay
			// cached.
			reviewProcesses = null;
			for (int i=0; i<assets.size(); i++) {
				IAsset asset = (IAsset)assets.get(i);
				try {
					if (AssetUtil.isReviewableAsset(asset.getManagementStyle())) {
						if (ReviewManager.reviewSubmitForApproval(getRAMUser(), asset) == false) {
							throw new RAMmessageException(WebMessages.getString("errorMessage_uanble_submit"));
						}
					}
					ReviewManager.getInstance().processInitialState(asset, getRAMUser());
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					throw new RAMmessageException(e.getLocalizedMessage());
				} 
			}
		}
	}

	/**
	 * For a custom type the stored key is split on ':' into extension id and class name:
	 * "12:pkg.MyProcess" gives extension 12 and class pkg.MyProcess, while a non-numeric id part
	 * gives -1.
	 */
	public String doCreateReviewProcess() {
		ReviewDefinitionInfo rpInfo = new ReviewDefinitionInfo(getSelectedGroup(), fNewReviewType);
		if (fNewReviewType == 3) {
			String[] key = fReviewKey.split(":");
			try {
				((CustomReviewConfiguration)rpInfo.getConfiguration()).setExtensionID(Integer.parseInt(key[0]));
			} catch (NumberFormatException e) {
				((CustomReviewConfiguration)rpInfo.getConfiguration()).setExtensionID(-1);
			}
			((CustomReviewConfiguration)rpInfo.getConfiguration()).setProcessClassName(key[1]);
		}
		// The new definition is parked in session scope and the group id placed in the view
		// attributes before navigating to the create page; returning null keeps JSF from applying
		// its own navigation outcome.
		storeReviewDefinitionInfo(rpInfo);
		Map attr = getFacesContext().getViewRoot().getAttributes();
		attr.put("gid", Integer.toString(getSelectedGroup().getId()));
		gotoPage("/admin/group/createReview.jsp");
		return null;
	}

	/**
	 * Same flow as doCreateReviewProcess, with the fixed type 4 and no custom key.
	 */
	public String doCreatePolicyProcess() {
		ReviewDefinitionInfo rpInfo = new ReviewDefinitionInfo(getSelectedGroup(), 4);
		storeReviewDefinitionInfo(rpInfo);
		Map attr = getFacesContext().getViewRoot().getAttributes();
		attr.put("gid", Integer.toString(getSelectedGroup().getId()));
		gotoPage("/admin/group/createReview.jsp");
		return null;
	}

	/**
	 * The session key carries the definition's review process id, so definitions with different
	 * ids are stored side by side.
	 */
	private void storeReviewDefinitionInfo(ReviewDefinitionInfo rpInfo) {
		getSessionScope().put("rpInfo"+rpInfo.getReviewProcessID(), rpInfo);
	}
	
	/**
	 * Shares the loader with getReviews, so reading either table fills both.
	 */
	public PolicyProcessTableEntry[] getPolicyProcesses() {
		if (policyProcesses == null) {
			retrieveGroupReviewInformation();
		}
		return policyProcesses;
	}
	
	public int getPolicyProcessCount() {
		PolicyProcessTableEntry[] entries = getPolicyProcesses();
		int count = (entries == null ? 0 : entries.length);
		return count;
	}
	
	/**
	 * Same swap-and-renumber steps as doMoveUp, applied to the policy table and its records.
	 */
	public void doMovePolicyProcessUp() {
		PolicyProcessTableEntry[] entries = getPolicyProcesses();
		IRepositoryAccess ram = getRAMRepository();
		RAMDataRoot rdr = ram.getReviewProcesses(getRAMGroup());
		List reviewProcesses = rdr.getReviewProcesses();
		boolean changed = false;
		for (int ec = 0; (entries != null) && (ec < entries.length); ++ec) {
			PolicyProcessTableEntry current = entries[ec];
			if (current.isSelected()) {
				PolicyProcessTableEntry previous = ((ec > 0) ? entries[ec-1] : null);
				if ((previous != null) && (previous.isSelected() == false)) {
					entries[ec-1] = current;
					entries[ec] = previous;
					changed = true;
				}
			}
		}
		for (int rpc = 0; (reviewProcesses != null) && (rpc < reviewProcesses.size()); ++rpc) {
			ReviewProcess rp = (ReviewProcess)reviewProcesses.get(rpc);
			for (int ec = 0; (entries != null) && (ec < entries.length); ++ec) {
				PolicyProcessTableEntry current = entries[ec];
				if (rp.getId() == current.getReview().getReviewProcessID()) {
					rp.setOrder(ec);
					break;
				}
			}
		}
		if (changed) {
			ram.applyReviewProcessChanges(rdr);
		}
		clearContext();
	}

	/**
	 * Same bottom-up swap and renumber steps as doMoveDown, applied to the policy table.
	 */
	public void doMovePolicyProcessDown() {
		PolicyProcessTableEntry[] entries = getPolicyProcesses();
		IRepositoryAccess ram = getRAMRepository();
		RAMDataRoot rdr = ram.getReviewProcesses(getRAMGroup());
		List reviewProcesses = rdr.getReviewProcesses();
		boolean changed = false;
		for (int ec = entries.length - 1; (entries != null) && (ec > -1); --ec) {
			PolicyProcessTableEntry current = entries[ec];
			if (current.isSelected()) {
				PolicyProcessTableEntry next = ((ec < (entries.length-1)) ? entries[ec+1] : null);
				if ((next != null) && (next.isSelected() == false)) {
					entries[ec+1] = current;
					entries[ec] = next;
					changed = true;
				}
			}
		}
		for (int rpc = 0; (reviewProcesses != null) && (rpc < reviewProcesses.size()); ++rpc) {
			ReviewProcess rp = (ReviewProcess)reviewProcesses.get(rpc);
			for (int ec = 0; (entries != null) && (ec < entries.length); ++ec) {
				PolicyProcessTableEntry current = entries[ec];
				if (rp.getId() == current.getReview().getReviewProcessID()) {
					rp.setOrder(ec);
					break;
				}
			}
		}
		if (changed) {
			ram.applyReviewProcessChanges(rdr);
		}
		clearContext();
	}
	
	/**
	 * Same flow as doDeleteReviews for policy rows, except that every collected asset is submitted
	 * for approval with no reviewable test, and its initial state is processed only when that
	 * submit succeeds.
	 */
	public void doDeletePolicyProcesses() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException	{
		PolicyProcessTableEntry[] entries = getPolicyProcesses();
		IRepositoryAccess ram = getRAMRepository();
		RAMDataRoot rdr = ram.getReviewProcesses(getRAMGroup());
		List reposRPs = rdr.getReviewProcesses();
		boolean removed = false;
		List assets = new ArrayList();
		for (int ec = 0; ec < entries.length; ++ec) {
			if (entries[ec].isSelected()) {
				for (int rrc = 0; (reposRPs != null) && (rrc < reposRPs.size()); ++rrc) {
					ReviewProcess rp = (ReviewProcess)reposRPs.get(rrc);
					if (rp.getId() == entries[ec].getReview().getReviewProcessID()) {
						IAsset[] assetsUnderReview = com.ibm.ram.repository.review.Utilities.getAssetsUnderReview(rp.getId(), getRAMUser());
						for (int i=0; i<assetsUnderReview.length; i++){
							AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(getRAMUser(), assetsUnderReview[i]);
							ActivityManager.getInstance().recordActivity(277, null, assetsUnderReview[i], getRAMUser(), assetReviews.getCurrentReviewInstanceID(), "open", null); //$NON-NLS-1$
							IAsset asset = ReviewManager.getInstance().processStateChange(assetsUnderReview[i], getRAMUser());
							assets.add(asset);
						}
						DataObject dataObject = (DataObject) rp;
						dataObject.delete();
						removed = true;
					}
				}
			}
		}
		if (removed) {
			ram.applyReviewProcessChanges(rdr);
			// Only the policy cache is dropped; the review rows stay cached.
			policyProcesses = null;
			for (int i=0; i<assets.size(); i++) {
				IAsset asset = (IAsset)assets.get(i);
				try {
					if (ReviewManager.reviewSubmitForApproval(getRAMUser(), asset)) {
						ReviewManager.getInstance().processInitialState(asset, getRAMUser());
					} else {
						throw new RAMmessageException(WebMessages.getString("errorMessage_uanble_submit"));
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					throw new RAMmessageException(e.getLocalizedMessage());
				} 
			}
		}
	}
	
	/**
	 * Loads on demand like the row getters; after a load this is never null.
	 */
	public ASISProcessInfo getAsIsProcessInfo() {
		if (asisProcessInfo == null) {
			retrieveGroupReviewInformation();
		}
		return asisProcessInfo;
	}
	
	private void storeAsIsInstanceInfo(ASISProcessInfo info) {
		getSessionScope().put(ASIS_INSTANCE_KEY, info);
	}
	
	/**
	 * Field and session copy are cleared together so getAsIsProcessInfo cannot return a stale
	 * object.
	 */
	private void clearAsIsInstanceInfo() {
		getSessionScope().remove(ASIS_INSTANCE_KEY);
		asisProcessInfo = null;
	}
	
	/**
	 * Passes the id of the existing as-is record, or -1 when none was loaded, along with the
	 * serialized configuration as XML and a fixed order of -1.0; the info is then dropped so the
	 * next read comes from the repository.
	 */
	public void doSaveAsIs() {
		ASISProcessInfo info = getAsIsProcessInfo();
		int id = -1;
		ReviewProcess rp = info.getAsisEntry();
		if (rp != null) {
			id = rp.getId();
		}
		HashMap configMap = info.getConfiguration().serialize();
		CreateReview.createReviewProcess(getRAMUser(), getRAMRepository(), getSelectedGroup(), -1.0d, Utilities.encodeToXML(configMap), id);
		clearAsIsInstanceInfo();
	}
	
	/**
	 * Discarding the session copy throws away any edits, and the next read rebuilds the info from
	 * the repository.
	 */
	public void doCancelAsIs() {
		clearAsIsInstanceInfo();
	}

	public String getNewReviewType() {
		// Maps the stored type back to a choice key; both -1 and 0 yield the built-in key, and 3
		// yields the custom key itself.
		return fNewReviewType == 3 ? fReviewKey : fNewReviewType == 1 ? "form_clear_quest_review_choice" : "form_built_in_review_choice";
	}
	
	/**
	 * null maps to -1. The two fixed choice keys map to 0 and 1. Any other value is taken as a
	 * custom process key and maps to 3. Type 2 is never set here. getNewReviewType returns the
	 * choice key.
	 */
	public void setNewReviewType(String newReviewType) {
		if (newReviewType == null) {
			fNewReviewType = -1;
		} else {
			if (newReviewType.equals("form_built_in_review_choice")) {
				fNewReviewType = 0;
				fReviewKey = null;
			} else if (newReviewType.equals("form_clear_quest_review_choice")) {
				fNewReviewType = 1;
				fReviewKey = null;
			} else {
				fNewReviewType = 3;
				fReviewKey = newReviewType; // key corresponds to id or class of a custom review process represented by the review configuration
			}
		}
	}
	
	/**
	 * Built once per bean. The built-in choice appears only when the legacy review property is
	 * true; each non-null custom process adds an item keyed "extensionId:className", the format
	 * doCreateReviewProcess splits, labelled with its name or else its class name. A failure while
	 * loading custom processes is logged and keeps the items added so far.
	 */
	public List getReviewTypes() {
		if (reviewTypes == null) {
			reviewTypes = new ArrayList();
			if(ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.legacy.review")){
				reviewTypes.add(new SelectItem("form_built_in_review_choice", WebMessages.getString("form_built_in_review_choice")));
			}
			try {
				CustomReviewProcess[] customReviewProcess = ReviewManager.getInstance().createCustomReviewProcesses();
				for (int i=0; i<customReviewProcess.length; i++) {
					if (customReviewProcess[i] != null) {
						String name = ((customReviewProcess[i].getName() != null) ? customReviewProcess[i].getName() : customReviewProcess[i].getClass().getName());
						String key = CustomReviewProcessAccessor.getExtensionID(customReviewProcess[i])+":"+customReviewProcess[i].getClass().getName();
						reviewTypes.add(new SelectItem(key, name));
					}
				}
			} catch (Exception e) {
				LOGGER.error("Error loading custom review process types: ", e);
			}
		}
		return reviewTypes;
	}
	
	public String checkRender() {
		return null;
	}
	
	/**
	 * Requires admin entitlement on the group and throws RAMEntitlementException otherwise;
	 * canUpdate and canDelete apply the same test.
	 */
	public static void assertUpdate(IUser user, ResourceGroup community) {
		if(!canUpdate(user, community)){
			throw new RAMEntitlementException(user, community, Entitlement.ADMIN_LITERAL);
		}
	}

	public static boolean canUpdate(IUser user, ResourceGroup community) {
		return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
	}

	public static boolean canView(IUser user, ResourceGroup comm) {
		// everyone can view
		return true;
	}

	public static void assertView(IUser user, ResourceGroup comm) {
		// everyone can view
	}

	public static void assertDelete(IUser user, ResourceGroup community) {
		user.assertEntitled(community, Entitlement.ADMIN_LITERAL);
	}

	public static boolean canDelete(IUser user, ResourceGroup community) {
		return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
	}
	
	
	/**
	 * Built once until fLifecycles is reset. SOA and DevOps lifecycles are gathered under one
	 * group row each, placed where the first member was met, while other lifecycles get their own
	 * rows: P, S1, D1, S2, Q gives P(0), SOA group(1) holding S1(0) and S2(1), DevOps group(2)
	 * holding D1(0), then Q(3). The SOA test runs first, so a lifecycle passing both tests lands
	 * in the SOA group.
	 */
	public List<LifecycleTableEntry> getLifecycles() throws RAMRestException {
		if(fLifecycles == null){
			Link<Community> ci = JAXBLinksUtil.getLink(RestUtils.getCommunity(getSelectedGroup(), getServerContextPath()));
			LifecycleManager lm = new LifecycleManager();
			List<Link<Lifecycle>> allLifecycles = lm.getCommunityLifecycles(ci, getPojoUser(), true);
			fLifecycles = new ArrayList<LifecycleTableEntry>();
			LifecycleTableEntry soalifeCycle = null;
			LifecycleTableEntry devOpslifeCycle = null;
			int x = 0;
			int childpos = 0;
			int devopsChildPos = 0;
			for(Link<Lifecycle> lcLink : allLifecycles){
				Lifecycle lifecycle = lcLink.getValue();
				if(lm.isSOALifecycle(lifecycle)){
					if(soalifeCycle == null){
						soalifeCycle = LifecycleTableEntry.createSOALifecycleTableEntry(x++);
						fLifecycles.add(soalifeCycle);
					}
					soalifeCycle.addSOALifeCycleEntry(lifecycle, childpos++);
				}
				else if(DevOpsLifecycleManager.isDevOpsLifecycle(lifecycle)){
					if(devOpslifeCycle == null){
						devOpslifeCycle = LifecycleTableEntry.createDevOpsLifecycleTableEntry(x++);
						fLifecycles.add(devOpslifeCycle);
					}
					devOpslifeCycle.addDevOpsLifeCycleEntry(lifecycle, devopsChildPos++);
				}
				else{
					fLifecycles.add(new LifecycleTableEntry(lifecycle, x++));
				}
			}
		}
		return fLifecycles;
	}

	public int getLifecycleTableSize() throws RAMRestException {
		// Triggers the lifecycle load if the rows are not yet cached.
		return getLifecycles().size();
	}

	public String getLifecycleTableAjax() {
		// Always empty, so the field carries commands only inward through the setter.
		return "";
	}

	public void setLifecycleTableAjax(String lifecycleTableAjax) {
		// The value is a letter and a row index: "u3" moves row 3 up one, "d3" down one, "t3" to
		// the top. With rows A,B,C,D, "d1" removes B to leave A,C,D and then inserts it at 2,
		// giving A,C,B,D.
		if(lifecycleTableAjax != null && lifecycleTableAjax.length() > 0){
			try {
				Link<Community> community = JAXBLinksUtil.getLink(RestUtils.getCommunity(getSelectedGroup(), getServerContextPath()));
				// A non-numeric or out-of-range index throws and is caught below, so the request
				// only logs an error.
				int pos = Integer.parseInt(lifecycleTableAjax.substring(1));
				List<LifecycleTableEntry> lifecycleEntries = getLifecycles();
				LifecycleTableEntry lifecycleEntry = lifecycleEntries.remove(pos);
				boolean change = false;
				if(lifecycleTableAjax.startsWith("u") && pos > 0){
					lifecycleEntries.add(pos-1, lifecycleEntry);
					change = true;
				}
				// the entry is already removed, so the list is one shorter here
				else if(lifecycleTableAjax.startsWith("d") && pos < lifecycleEntries.size()){
					lifecycleEntries.add(pos+1, lifecycleEntry);
					change = true;
				}
				else if(lifecycleTableAjax.startsWith("t") && pos > 0){
					lifecycleEntries.add(0, lifecycleEntry);
					change = true;
				}
				if(change){
					// Group rows are expanded into their children so the saved order is a flat
					// list of actual lifecycle identifiers.
					List<String> lifecycleList = flattenLifeCycles(lifecycleEntries);
					new LifecycleManager().setLifecycleOrder(community, lifecycleList, getPojoUser());
				}
			} catch (Exception e) {
				LOGGER.error("Error ordering lifecycles", e);
			}
			// Reset whether or not the save worked, so the next read rebuilds rows in the server's
			// order.
			fLifecycles = null;
		}
	}
	
	/**
	 * Value of the built-in lifecycle choice: one of the four constants below, or the empty value
	 * of the blank first item.
	 */
	private String importBuiltInLifecycle;	
    public String getImportBuiltInLifecycle() {
        return importBuiltInLifecycle;
    }

    public void setImportBuiltInLifecycle(String lifecycle) {
        this.importBuiltInLifecycle = lifecycle;
    }
	
    private static final String SOA = "SOA";
    private static final String OSGi = "OSGi";
    private static final String RPM = "RPM";
	private static final String DevOps = "DevOps";
    /**
     * Offers a blank item plus each built-in lifecycle not yet configured for the group; every
     * configured check reads getLifecycles, so the lifecycle rows are loaded here if needed.
     */
    public SelectItem[] getBuiltInLifecycle() {
        List<SelectItem> items = new ArrayList<SelectItem>();
        items.add(new SelectItem("", ""));
        if (isSOALifecycleConfigured() == false){
            items.add(new SelectItem(SOA, MessageFormat.format(WebMessages.getString("lbael_importBuiltInLifecycle_soa"), SOA)));  //$NON-NLS-1$
        }

        if (isOSGiLifecycleConfigured() == false){
            items.add(new SelectItem(OSGi, MessageFormat.format(WebMessages.getString("lbael_importBuiltInLifecycle_osgi"), OSGi))); //$NON-NLS-1$ 
        }
        
        if (isRPMLifecycleConfigured() == false){
            items.add(new SelectItem(RPM, MessageFormat.format(WebMessages.getString("lbael_importBuiltInLifecycle_rpm"), RPM))); //$NON-NLS-1$ 
        }
        
		if (isDevOpsLifecycleConfigured() == false) {
			items.add(new SelectItem(DevOps, MessageFormat.format(WebMessages.getString("lbael_importBuiltInLifecycle_devops"), DevOps)));
		}
		

        sortItems(items);
        
        return items.toArray(new SelectItem[items.size()]);
    }
    
    /**
     * A blank or unknown choice returns null, which makes JSF redisplay the current page.
     */
    public String doImportLifecycle() {
        if (SOA.equals(getImportBuiltInLifecycle())){
            return doConfigureSOALifeCycle();
        }
        else if (OSGi.equals(getImportBuiltInLifecycle())){
            return doConfigureOSGiLifeCycle();
        }
        else if (RPM.equals(getImportBuiltInLifecycle())){
            return doConfigureRPMLifeCycle();
        }        
        else if (DevOps.equals(getImportBuiltInLifecycle())){
            return doConfigureDevOpsLifeCycle();
        }        
        else{
            return null;
        }
    }
	
	/**
	 * Expands the SOA and DevOps group rows into their children's identifiers in child order and
	 * emits every other row's identifier: rows P, SOA[S1,S2], Q give P, S1, S2, Q. Only the first
	 * row carrying a group marker is expanded; a later row with the same marker falls to the else
	 * branch and is emitted as the marker itself.
	 */
	private List<String> flattenLifeCycles(List<LifecycleTableEntry> lifecycleEntries) throws Exception {
		List<String> returnList = new ArrayList<String>();
		boolean soaAdded = false;
		boolean devopsAdded = false;
		for(LifecycleTableEntry entry : lifecycleEntries){
			if(!soaAdded && "SOA_LIFECYCLES".equals(entry.getIdentifier())){
				List<LifecycleTableEntry> childEntries = entry.getSOALifeCycleTableEntries();
				for(LifecycleTableEntry childEntry : childEntries){
					returnList.add(childEntry.getIdentifier());
				}
				soaAdded = true;
			}
			else if(!devopsAdded && "DEVOPS_LIFECYCLES".equals(entry.getIdentifier())){
				List<LifecycleTableEntry> childEntries = entry.getDevOpsLifeCycleTableEntries();
				for(LifecycleTableEntry childEntry : childEntries){
					returnList.add(childEntry.getIdentifier());
				}
				devopsAdded = true;
			}
			else{
				returnList.add(entry.getIdentifier());
			}
		}
		return returnList;
	}

	public String doConfigureSOALifeCycle() {
		// Returns a navigation outcome, so SOA setup continues on another page instead of being
		// configured in place like the other lifecycles.
		return "configurelifecycle";
	}
	
	public boolean isSampleLibraryLoaded() {
		// Counts as loaded when the library manager reports at least one version for this fixed
		// library identifier; null or empty means not loaded.
		LibraryManager.LibraryInformation[] libraries = getLibraryManager().getVersions("{B48ED541-1966-C8B4-F3BF-FC528FE17893}"); //$NON-NLS-1$
		if (libraries != null && libraries.length > 0){
			return true;
		}
		else{
			return false;
		}		
	}
	
    public boolean isOSGiLibraryLoaded() {
        LibraryManager.LibraryInformation[] libraries = getLibraryManager().getVersions("0BDDD1CA-1114-CA72-73A2-0A7EB0897A21"); //$NON-NLS-1$
        if (libraries != null && libraries.length > 0){
            return true;
        }
        else{
            return false;
        }        
    }
    
    public boolean isRPMLibraryLoaded() {
        LibraryManager.LibraryInformation[] libraries = getLibraryManager().getVersions("0A486D8A-A91A-D4C9-3C72-2F24D4922ABC"); //$NON-NLS-1$
        if (libraries != null && libraries.length > 0){
            return true;
        }
        else{
            return false;
        }        
    }
	
    private LibraryManager getLibraryManager() {
        if (libraryManager == null){
            // The first call asserts that the current user administers the group and throws
            // otherwise, then builds a manager that runs as the repository process user; later
            // calls reuse it without rechecking.
            getRAMUser().assertEntitled(getRAMGroup(), com.ibm.ram.repository.sdo.Entitlement.ADMIN_LITERAL);
            libraryManager = new LibraryManager(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"));//$NON-NLS-1$
        }
        return libraryManager;        
    }

	public boolean isConfigureSOAButtonNeeded() {
		// Shown only when the library is present and no SOA group row exists yet.
		if(isSampleLibraryLoaded() && !isSOALifecycleConfigured()){
			return true;
		}
		else{
			return false;
		}
	}

	private boolean isSOALifecycleConfigured() {
		// True once any top-level row is the SOA group with children; a REST failure is logged and
		// counts as not configured.
		List<LifecycleTableEntry> entries;
		try {
			entries = getLifecycles();
			if(entries != null){
				for(LifecycleTableEntry entry : entries){
					if(entry.isSOALifecycleEntry()){
						return true;
					}
				}
			}
		} catch (RAMRestException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return false;
	}
	
    private boolean isOSGiLifecycleConfigured() {
        // Tests the identifier prefix on top-level rows only, so lifecycles folded into the SOA or
        // DevOps group are not examined.
        List<LifecycleTableEntry> entries;
        try {
            entries = getLifecycles();
            if(entries != null){
                for(LifecycleTableEntry entry : entries){
                    if(entry.getIdentifier().startsWith("cc_com.ibm.ram.type.bundle")){
                        return true;
                    }
                }
            }
        } catch (RAMRestException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return false;
    }
    
    private boolean isRPMLifecycleConfigured() {
        // Same prefix test as the OSGi check, using the RPM package type prefix.
        List<LifecycleTableEntry> entries;
        try {
            entries = getLifecycles();
            if(entries != null){
                for(LifecycleTableEntry entry : entries){
                    if(entry.getIdentifier().startsWith("cc_com.ibm.ram.type.rpmpackage")){
                        return true;
                    }
                }
            }
        } catch (RAMRestException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return false;
    }


	/**
	 * REST user cached for the bean's life by getPojoUser.
	 */
	private User pojoUser = null;
	/**
	 * Community link cached on first use by getCommunity; getLifecycles and setLifecycleTableAjax
	 * build their own link each time instead.
	 */
	private Link<Community> communityRef;

	/**
	 * Built from the current repository user and the server base URL on first call, then reused.
	 */
	@Override
	protected User getPojoUser() {
		if (pojoUser == null){
			pojoUser = RestUtils.getUser(getRAMUser(), RestUtils.getServerBaseURL());
		}
		return pojoUser;
	}

	private Link<Community> getCommunity() {
		if(communityRef == null){
			Community community = RestUtils.getCommunity(getSelectedGroup(), getServerContextPath());
			communityRef = JAXBLinksUtil.getLink(community);
		}
		return communityRef;
	}

    public String doConfigureOSGiLifeCycle() {
        // Runs the OSGi setup with the repository user, REST user, community link and group;
        // returning null keeps the current page.
        OSGiLifeCycle lifecycle = new OSGiLifeCycle(getRAMUser(), getPojoUser(), getCommunity(), getRAMGroup());
        lifecycle.doConfigure();
        return null;
    }

    public boolean isConfigureOSGiButtonNeeded() {
        // Shown only when the OSGi library is present and no row has the bundle type prefix.
        if(isOSGiLibraryLoaded() && !isOSGiLifecycleConfigured()){
            return true;
        }
        else{
            return false;
        }
    }

    public String doConfigureRPMLifeCycle() {
        // Same pattern as doConfigureOSGiLifeCycle, using the RPM lifecycle setup.
        RPMLifeCycle lifecycle = new RPMLifeCycle(getRAMUser(),getPojoUser(), getCommunity(), getRAMGroup());
        lifecycle.doConfigure();
        return null;
    }

    public boolean isConfigureRPMButtonNeeded() {
        // Shown only when the RPM library is present and no row has the RPM package type prefix.
        if(isRPMLibraryLoaded() && !isRPMLifecycleConfigured()){
            return true;
        }
        else{
            return false;
        }
    }


	public boolean isConfigureDevOpsButtonNeeded() {
		// Shown only when the DevOps library is present and the DevOps group is absent or
		// incomplete.
		if(isDevOpsLibraryLoaded() && !isDevOpsLifecycleConfigured()){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * @return true if the DevOps sample library is already loaded, otherwise false
	 */
	public boolean isDevOpsLibraryLoaded() {
		// Same version lookup as isSampleLibraryLoaded, for the DevOps library identifier.
		LibraryManager.LibraryInformation[] libraries = getLibraryManager().getVersions("D66B4197-2306-913C-82DB-4DB2D2A25D09"); //$NON-NLS-1$
		if (libraries != null && libraries.length > 0){
			return true;
		}
		else{
			return false;
		}
	}
	
	/** 
	 * @return true only if all individual items are added in given group's lifecycle.
	 */
	private boolean isDevOpsLifecycleConfigured() {
		// A partial set counts as not configured: if getNoOfCommunityLifecycles reports 3 and the
		// group row holds 2 children, this is false, so the import choice and the configure button
		// stay offered. A REST failure is logged and also gives false.
		List<LifecycleTableEntry> entries;
		try {
			entries = getLifecycles();
			if(entries != null){
				for(LifecycleTableEntry entry : entries){
					if(entry.isDevOpsLifecycleEntry() && entry.getDevOpsLifeCycleTableEntries().size() == DevOpsLifecycleManager.getNoOfCommunityLifecycles()){
						return true;
					}
				}
			}
		} catch (RAMRestException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return false;
	}
	
	public String doConfigureDevOpsLifeCycle() {
		// Each listed failure is only logged, and the action returns null in every case, so the
		// page is redisplayed either way.
		DevOpsLifecycleManager devOpsLifecycleManager = new DevOpsLifecycleManager(getPojoUser());
		try {
			devOpsLifecycleManager.configureLifecycle(getCommunity());
		} catch (RAMRestException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (JazzClientException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (NotFoundException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (CloneNotSupportedException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}


}
