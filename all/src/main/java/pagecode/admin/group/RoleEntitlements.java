/*
 * Backs a JSF page that edits one repository role of a resource group: its entitlement checkboxes,
 * its standard tests (asset type, category, asset owner) and its user-class tests (match type plus
 * expression). The role being edited is kept in the session under a key built from its id, with -1
 * for a role not yet saved, so unsaved edits survive from request to request; the merged
 * entitlement table is kept the same way. The role test tree is either a single test, an
 * AggregationTest of tests, or a TopLevelTest whose standard side and user-class side each take
 * one of those shapes. The add and delete actions reshape that tree in place and null the cached
 * row lists so the next render rebuilds them. updateRole checks names and entitlement rules,
 * copies the and/or choices into the tree, saves through SecurityManager and then clears the
 * session copies.
 */
package pagecode.admin.group;

import com.ibm.faces.component.html.HtmlInputRowSelect;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ExpressionMatch;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.ArtifactTypeTest;
import com.ibm.ram.repository.sdo.AssetOwnerTest;
import com.ibm.ram.repository.sdo.AssetRelationshipTest;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.EntitlementTest;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.TopLevelTest;
import com.ibm.ram.repository.sdo.UserClassTest;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import javax.faces.application.FacesMessage;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

import pagecode.PageCodeBase;

/**
 * Page bean. Lazy getters fill the per-request caches, and action methods return null to redisplay
 * the page or "manageRoles" to leave it.
 */
public class RoleEntitlements extends PageCodeBase {
	private static Logger LOGGER = Logger.getLogger(RoleEntitlements.class);

	/**
	 * One row of the entitlement checkbox table. selected starts false and is set by
	 * getAllEntitlements for held entitlements or by the form.
	 */
	public static class TableEntry {
		Entitlement entitlement;
		boolean selected;
		boolean disabled;

		/**
		 * A row is locked when the whole role is fixed or when enableEntitlement refused it;
		 * otherwise disabled keeps its default false.
		 */
		private TableEntry(Entitlement e, boolean fixed, boolean enabled) {
			entitlement = e;
			if (fixed || !enabled) {
				disabled = true;
			}
		}

		public Entitlement getEntitlement() {
			return entitlement;
		}

		public void setEntitlement(Entitlement entitlment) {
			entitlement = entitlment;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isDisabled() {
			return disabled;
		}

		/**
		 * The description and label come from message keys built from the entitlement name, and
		 * the label is also the sort key in sortEntitlements.
		 */
		public String getDescription() {
			return CoreMessages.getString("entitlement.desc." //$NON-NLS-1$
					+ getEntitlement().getName());
		}

		public String getLabel() {
			return CoreMessages.getString("entitlement.label." //$NON-NLS-1$
					+ getEntitlement().getName());
		}

	}

	/**
	 * Form row for one standard test. notString holds a message key ("option_must_be" or
	 * "option_must_not_be") rather than text, and isNot compares against that key.
	 */
	public static class StandardTestEntry {
		private AbstractRoleTest test;
		private String andOr = AND;
		private String notString = "option_must_be"; //$NON-NLS-1$
		private String testType;
		private Object selectedOption;
		private List<SelectItem> typeOptions;
		private boolean selected;

		/**
		 * Picks the label key and the initial option from the concrete test class; a test class
		 * not listed here raises RAMmessageException.
		 */
		StandardTestEntry(AbstractRoleTest test, RoleEntitlements re) {
			this.test = test;
			if (test.isNot()) {
				setNotString("option_must_not_be"); //$NON-NLS-1$
			}
			if (test instanceof AssetTypeTest) {
				AssetTypeTest t = (AssetTypeTest) test;
				setTestType(TEST_LABEL_ASSET_TYPE);
				// For an asset type test the option is the matching AssetType object, so the menu
				// can preselect it; if no type of the group has that URI, the raw URI string is
				// kept instead.
				selectedOption = getAssetType(t.getTypeURI(), re);
				if (selectedOption == null) {
					selectedOption = t.getTypeURI();
				}
			} else if (test instanceof ClassificationTest) {
				ClassificationTest t = (ClassificationTest) test;
				setTestType(TEST_LABEL_ASSET_CLASSIFICATION);
				// Same fallback for categories: the NodeDescriptor from the category option list,
				// or the stored URI string when none matches.
				selectedOption = getNodeDescriptor(t.getNodeDescriptorURI(), re);
				if (selectedOption == null) {
					selectedOption = t.getNodeDescriptorURI();
				}
			} else if (test instanceof AssetOwnerTest) {
				setTestType(TEST_LABEL_ASSET_OWNER);
			} else if (test instanceof ArtifactTypeTest) {
				setTestType(TEST_LABEL_ARTIFACT_TYPE);
			} else if (test instanceof AggregationTest) {
				AggregationTest t = (AggregationTest) test;
				setTestType(TEST_LABEL_AGGREGATION);
				if (t.isAnd()) {
					setAndOr(RoleEntitlements.AND);
				} else {
					setAndOr(RoleEntitlements.OR);
				}
			} else if (test instanceof EntitlementTest) {
				setTestType(TEST_LABEL_ENTITLMENT);
			} else if (test instanceof AssetRelationshipTest) {
				// An empty type key makes getTestOptions return only its "role_test_none"
				// placeholder.
				setTestType(""); //$NON-NLS-1$
			} else {
				throw new RAMmessageException(WebMessages.getString("form_admin_role_bean_14")); //$NON-NLS-1$
			}
			// Types that set no option themselves (owner, artifact type, aggregation, entitlement)
			// take the first option. Lists built by getTestOptions always hold at least one item,
			// because an empty one gets the placeholder.
			typeOptions = re.getTestOptions(getTestType());
			if (selectedOption == null) {
				selectedOption = typeOptions.get(0).getValue();
			}
		}

		/**
		 * Linear search of the group's asset types by exact URI match; returns null when none
		 * matches.
		 */
		private AssetType getAssetType(String typeURI, RoleEntitlements re) {
			List<AssetType> ats = re.getAssetTypes();
			for (AssetType at : ats) {
				if (at.getURI().equals(typeURI)) {
					return at;
				}
			}
			return null;
		}

		/**
		 * Compares the URI string built the same way addRoleTest builds it for new category tests.
		 * Option values that are not NodeDescriptors, such as the placeholder string, are skipped.
		 */
		private NodeDescriptor getNodeDescriptor(String uri, RoleEntitlements re) {
			List<SelectItem> items = re.getTestOptions(TEST_LABEL_ASSET_CLASSIFICATION);
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				Object value = ((SelectItem) iter.next()).getValue();
				if (value instanceof NodeDescriptor) {
					NodeDescriptor nd = (NodeDescriptor) value;
					if (Utilities.getClassificationSchemaURIString(EcoreUtil.getURI(nd), nd).equals(uri)) {
						return nd;
					}
				}
			}
			return null;
		}

		public String getTestType() {
			return testType;
		}

		/**
		 * testType is a message key, so translating it gives the label shown for the test kind.
		 */
		public String getTestTypeDisplayName() {
			return WebMessages.getString(testType);
		}

		public void setTestType(String type) {
			testType = type;
		}

		public boolean isNot() {
			return notString.equals("option_must_not_be"); //$NON-NLS-1$
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public AbstractRoleTest getTest() {
			return test;
		}

		public String getAndOr() {
			return andOr;
		}

		public void setAndOr(String andFlag) {
			andOr = andFlag;
		}

		public List<SelectItem> getTypeOptions() {
			return typeOptions;
		}

		public Object getSelectedOption() {
			return selectedOption;
		}

		public void setSelectedOption(Object selectedOption) {
			this.selectedOption = selectedOption;
		}

		/**
		 * Returns the translated text of the stored key, while setNotString takes the key itself.
		 */
		public String getNotString() {
			return WebMessages.getString(notString);
		}

		public void setNotString(String notString) {
			this.notString = notString;
		}
	}

	/**
	 * Form row for one user-class test, or for the aggregation or placeholder EntitlementTest at
	 * the root of the user-class side; any other test class raises RAMmessageException.
	 */
	public static class UserClassTestEntry {
		private AbstractRoleTest test;
		private String andOr = AND;
		private String notString = "option_must_be"; //$NON-NLS-1$
		private String testType;
		private ExpressionMatch matchType;
		private String expression;
		private boolean selected;
		private List<SelectItem> matchTypes;

		UserClassTestEntry(AbstractRoleTest test, RoleEntitlements re) {
			this.test = test;
			if (test.isNot()) {
				setNotString("option_must_not_be"); //$NON-NLS-1$
			}
			if (test instanceof UserClassTest) {
				UserClassTest t = (UserClassTest) test;
				setTestType(TEST_LABEL_USERCLASS);
				// Only real user-class tests carry a match type, an expression and the match
				// option list; the other kinds leave them null.
				matchType = t.getMatchType();
				expression = t.getExpression();
				matchTypes = re.getMatchTypes();
			} else if (test instanceof AggregationTest) {
				AggregationTest t = (AggregationTest) test;
				setTestType(TEST_LABEL_AGGREGATION);
				if (t.isAnd()) {
					setAndOr(RoleEntitlements.AND);
				} else {
					setAndOr(RoleEntitlements.OR);
				}
			} else if (test instanceof EntitlementTest) {
				setTestType(TEST_LABEL_ENTITLMENT);
			} else {
				throw new RAMmessageException(WebMessages.getString("form_admin_role_bean_14")); //$NON-NLS-1$
			}
		}

		public ExpressionMatch getMatchType() {
			return matchType;
		}

		public void setMatchType(ExpressionMatch matchType) {
			this.matchType = matchType;
		}

		/**
		 * Message key is ROLE_TEST_PREFIX plus the enum literal, the same key getMatchTypes uses
		 * for its labels.
		 */
		public String getMatchTypeString() {
			return WebMessages.getString(ROLE_TEST_PREFIX + getMatchType().getLiteral());
		}

		public List<SelectItem> getMatchTypes() {
			return matchTypes;
		}

		public String getExpression() {
			return expression;
		}

		public void setExpression(String expression) {
			this.expression = expression;
		}

		public String getTestType() {
			return testType;
		}

		public String getTestTypeDisplayName() {
			return WebMessages.getString(testType);
		}

		public void setTestType(String type) {
			testType = type;
		}

		public boolean isNot() {
			return notString.equals("option_must_not_be"); //$NON-NLS-1$
		}

		public AbstractRoleTest getTest() {
			return test;
		}

		public String getAndOr() {
			return andOr;
		}

		public void setAndOr(String andFlag) {
			andOr = andFlag;
		}

		public String getNotString() {
			return WebMessages.getString(notString);
		}

		public void setNotString(String notString) {
			this.notString = notString;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isSelected() {
			return selected;
		}

	}

	/**
	 * Built once per bean: one option per ExpressionMatch value, labelled from the "role_test_"
	 * messages and sorted with sortItems.
	 */
	private List<SelectItem> getMatchTypes() {
		if (matchSelectItems == null) {
			matchSelectItems = new ArrayList<>(ExpressionMatch.VALUES.size());
			for (Iterator it = ExpressionMatch.VALUES.iterator(); it.hasNext();) {
				ExpressionMatch match = (ExpressionMatch) it.next();
				matchSelectItems
						.add(new SelectItem(match, WebMessages.getString(ROLE_TEST_PREFIX + match.getLiteral())));
			}
			sortItems(matchSelectItems);
		}
		return matchSelectItems;
	}

	/**
	 * Values held in the entries' andOr field; updateAndOr and ucUpdateAndOr turn them into
	 * AggregationTest.setAnd by comparing with "and".
	 */
	private static final String AND = "and"; //$NON-NLS-1$
	private static final String OR = "or"; //$NON-NLS-1$
	/**
	 * The role being edited, loaded lazily by getRole from the session copy.
	 */
	private RepositoryRole role;
	private ResourceGroup group;
	/**
	 * Rows for entitlements the role holds, rows for displayable ones it lacks, and the merged
	 * sorted list that is stored in the session.
	 */
	private List<TableEntry> roleEntitlements;
	private List<TableEntry> repositoryEntitlements;
	private List<TableEntry> allEntitlements;
	/**
	 * Standard-side rows, the row for the root of that side (which carries and/or), and the row
	 * behind the "add test" form; the uc fields mirror these for the user-class side.
	 */
	private List<StandardTestEntry> testEntries;
	private StandardTestEntry testsRoot;
	private StandardTestEntry newTest;
	private List<UserClassTestEntry> ucTestEntries;
	private UserClassTestEntry ucTestsRoot;
	private UserClassTestEntry ucNewTest;
	/**
	 * The menu's submitted value decides which kind of new test is built in
	 * getSelectedNewTestType.
	 */
	private HtmlSelectOneMenu newTestTypecomponent;
	/**
	 * Hidden field holding a ';'-separated list of category URIs for addRoleTest.
	 */
	private HtmlInputHidden assetCategorycomponent;
	
	/**
	 * Session key prefixes; the role id is appended, so role 42 is stored under "role42" and an
	 * unsaved role under "role-1".
	 */
	private static final String REPOSITORY_ROLE_KEY = "role"; //$NON-NLS-1$
	private static final String REPOSITORY_ROLE_ENTITLMENTS_KEY = "roleEntitlments"; //$NON-NLS-1$
	/**
	 * These keys serve both as test type identifiers and as message keys for their labels.
	 */
	private static final String TEST_LABEL_ASSET_OWNER = "role_test_asset_owner"; //$NON-NLS-1$
	private static final String TEST_LABEL_ASSET_TYPE = "role_test_asset_type"; //$NON-NLS-1$
	private static final String TEST_LABEL_ASSET_CLASSIFICATION = "role_test_asset_category"; //$NON-NLS-1$
	private static final String TEST_LABEL_ARTIFACT_TYPE = "role_test_artifact_type"; //$NON-NLS-1$
	private static final String TEST_LABEL_AGGREGATION = "role_test_aggregation_type"; //$NON-NLS-1$
	private static final String TEST_LABEL_ENTITLMENT = "role_test_permission_type"; //$NON-NLS-1$
	private static final String TEST_LABEL_USERCLASS = "role_test_userclass_type"; //$NON-NLS-1$
	private static final String ROLE_TEST_PREFIX = "role_test_"; //$NON-NLS-1$

	/**
	 * Only asset type and category are offered as new standard test kinds; its first entry is the
	 * fallback in getSelectedNewTestType.
	 */
	private SelectItem[] testLabels = {
			new SelectItem(TEST_LABEL_ASSET_TYPE, WebMessages.getString("role_test_asset_type")), new SelectItem( //$NON-NLS-1$
					TEST_LABEL_ASSET_CLASSIFICATION, WebMessages.getString("role_test_asset_category")) }; //$NON-NLS-1$

	private List<SelectItem> matchSelectItems;

	/**
	 * Map from test type key to its option list, also placed in the request scope so later lookups
	 * in the same request reuse the lists.
	 */
	private Map<String, List<SelectItem>> options;

	public static final String OPTIONS_REQUEST_SCOPE_PARAM = "testOptions"; //$NON-NLS-1$
	private ClassificationSchemaManager schemaManager;
	private List<AssetType> assetTypes;
	
	protected HtmlSelectOneRadio andOrRadios;
	protected HtmlInputRowSelect usercheckbox;
	protected HtmlSelectOneRadio userClassAndOrRadios;

	/**
	 * Requires PERMISSION_ADMIN on the current group before the page renders; null means no
	 * redirect.
	 */
	@Override
	public String checkRender() {
		getRAMUser().assertEntitled(getGroup(), Entitlement.PERMISSION_ADMIN_LITERAL);
		return null;
	}

	/**
	 * Rows for the entitlements the role already holds, after displayEntitlement filtering.
	 * communityAdmin is true when the user lacks ADMIN on the console group, and enableEntitlement
	 * uses it to lock ASSET_TYPE_ADMIN.
	 */
	private List<TableEntry> getRoleEntitlements() {
		if (roleEntitlements == null) {
			RepositoryRole theRole = getRole();
			Set<Entitlement> ent = theRole.getEntitlements();
			boolean communityAdmin = !getRAMUser().isEntitled(
					SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			boolean fixed = theRole.isFixed();
			roleEntitlements = new ArrayList<>();
			for (Entitlement entitlement : ent) {
				if (displayEntitlement(entitlement, theRole)) {
					roleEntitlements.add(new TableEntry(entitlement, fixed, enableEntitlement(entitlement, role,
							communityAdmin)));
				}
			}
		}
		return roleEntitlements;
	}

	/**
	 * The session copy comes first so checkbox states ticked in earlier requests are kept; the
	 * same TableEntry objects are what canUpdateEntitlements reads on save.
	 */
	public List<TableEntry> getAllEntitlements() {
		if (allEntitlements == null) {
			allEntitlements = retrieveEntitlements(getRole().getId());
		}
		// Built only when the session has no list: held entitlements start ticked, the others
		// unticked, all sorted by label and stored under the role id.
		if (allEntitlements == null) {
			List<TableEntry> assignedEntries = getRoleEntitlements();
			List<TableEntry> repositoryEntries = getRepositoryEntitlements();
			for (TableEntry e : assignedEntries) {
				e.setSelected(true);
			}
			allEntitlements = new ArrayList<>(assignedEntries);
			allEntitlements.addAll(repositoryEntries);
			sortEntitlements(allEntitlements);

			storeEntitlments(getRole().getId());
		}
		return allEntitlements;
	}

	/**
	 * Sorts rows by their localized label using the session's case-insensitive collator, so
	 * "delete" and "Download" order as in a dictionary.
	 */
	private void sortEntitlements(List<TableEntry> entitlements) {
		Collections.sort(entitlements, new Comparator<TableEntry>() {
			Collator c =
					RepositorySessionHandler.getRepositorySessionHandler()
							.getIgnoreCaseCollator();

			@Override
			public int compare(TableEntry e1, TableEntry e2) {
				return c.compare(e1.getLabel(), e2.getLabel());
			}
		});
	}

	/**
	 * True when another role of the group, with a different id, has the same name ignoring case,
	 * e.g. "Reviewers" against an existing "reviewers".
	 */
	private boolean isDuplicateName() {
		RepositoryRole[] gr = SecurityManager.getManager().getRoles(getGroup());
		int id = getRole().getId();
		for (int i = 0; i < gr.length; i++) {
			if (gr[i].getId() != id && gr[i].getName().compareToIgnoreCase(getRole().getName()) == 0) {
				return true;
			}
		}
		return false;
	}

	private boolean displayEntitlement(Entitlement e, RepositoryRole role) {
		// Unused entitlements are never listed, and REVIEW_ASSET and REVIEW_BOARD never appear.
		if (Entitlement.getUnused().contains(e)) {
			return false;
		}

		// ADMIN and ASSET_TYPE_ADMIN appear only on admin roles. PERMISSION_ADMIN appears on admin
		// roles or on asset-relationship roles whose kinds include the review board; every other
		// used entitlement is listed.
		switch (e.getValue()) {
			case Entitlement.ADMIN :
			case Entitlement.ASSET_TYPE_ADMIN :
				return role.isAdmin();
			case Entitlement.REVIEW_ASSET :
			case Entitlement.REVIEW_BOARD :
				return false;
			case Entitlement.PERMISSION_ADMIN :
				return role.isAdmin()
						|| (role.isAssetRelationship() && role.getKinds().contains(
								AssetRelationshipKind.REVIEW_BOARD_LITERAL));

		}
		return true;
	}

	private boolean enableEntitlement(Entitlement e, RepositoryRole role, boolean isCommunityPermissionsAdmin) {
		// ADMIN and PERMISSION_ADMIN are never editable. ASSET_TYPE_ADMIN is editable only for users
		// holding ADMIN on the console group.
		switch (e.getValue()) {
			case Entitlement.ADMIN :
			case Entitlement.PERMISSION_ADMIN :
				return false;
			case Entitlement.SEARCH_ASSET :
			case Entitlement.SUBSCRIBE_TO_ASSET :
			case Entitlement.READ_ASSET_DETAIL :
				if (role.isAdmin() || role.getKinds().contains(AssetRelationshipKind.REVIEW_BOARD_LITERAL)) {
					return false;
				}
				else {
					return true;
				}
			case Entitlement.ASSET_TYPE_ADMIN :
				return !isCommunityPermissionsAdmin;
		}
		return !role.isAdmin();
	}

	/**
	 * Rows for displayable entitlements the role does not hold, built once per bean in
	 * Entitlement.VALUES order and left unticked.
	 */
	private List<TableEntry> getRepositoryEntitlements() {
		if (repositoryEntitlements == null) {
			boolean communityAdmin = !getRAMUser().isEntitled(
					SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			RepositoryRole theRole = getRole();
			boolean fixed = theRole.isFixed();
			repositoryEntitlements = new ArrayList<>(Entitlement.VALUES.size());
			for (Iterator it = Entitlement.VALUES.iterator(); it.hasNext();) {
				Entitlement e = (Entitlement) it.next();
				if (!displayEntitlement(e, theRole)) {
					continue;
				}
				if (!theRole.getEntitlements().contains(e)) {
					repositoryEntitlements.add(new TableEntry(e, fixed, enableEntitlement(e, role, communityAdmin)));
				}
			}
		}
		return repositoryEntitlements;
	}

	/**
	 * Lazily loads the role. All later edits go to this object, which is the one held in the
	 * session.
	 */
	public RepositoryRole getRole() {
		if (role == null) {
			role = retrieveRole();
		}
		return role;
	}

	/**
	 * The "rid" context value selects an existing role. Its session copy holds any unsaved edits;
	 * without one it is loaded from the group and stored.
	 */
	private RepositoryRole retrieveRole() {
		RepositoryRole role = null;
		String roleId = getRAMContext("rid"); //$NON-NLS-1$
		if (roleId != null && roleId.length() > 0) {
			role = (RepositoryRole) getSessionScope().get(REPOSITORY_ROLE_KEY + roleId);
			if (role == null) {
				role = getRAMRole(getGroup());
				storeRole(role);
			}
		}
		else {
			// With no rid, the draft under id -1 is reused only while it belongs to the current
			// group; a draft left from another group is replaced by a fresh role that gets id -1.
			role = (RepositoryRole) getSessionScope().get(REPOSITORY_ROLE_KEY + -1);
			if (role == null || role.getResourceGroup().getId() != getGroup().getId()) {
				role =
						SecurityManager.getManager().createGroupRole(getRAMUser(), getGroup());
				role.setId(-1);
				storeRole(role);
			}
		}

		return role;
	}

	private void storeRole(RepositoryRole role) {
		getSessionScope().put(REPOSITORY_ROLE_KEY + role.getId(), role);
	}

	/**
	 * Drops both session entries for one role id: the role copy and its entitlement table.
	 */
	private void clearRole(int roleId) {
		getSessionScope().remove(REPOSITORY_ROLE_KEY + roleId);
		getSessionScope().remove(REPOSITORY_ROLE_ENTITLMENTS_KEY + roleId);
	}

	/**
	 * Stores whatever the allEntitlements field holds, so it is called only after that field is
	 * assigned.
	 */
	private void storeEntitlments(int id) {
		getSessionScope().put(REPOSITORY_ROLE_ENTITLMENTS_KEY + id, allEntitlements);
	}

	/**
	 * Returns null when no table was stored for this id, which makes getAllEntitlements build one.
	 */
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	private List<TableEntry> retrieveEntitlements(int id) {
		return (List<TableEntry>) getSessionScope().get(REPOSITORY_ROLE_ENTITLMENTS_KEY + id);
	}

	public ResourceGroup getGroup() {
		if (group == null) {
			group = getRAMGroup();
		}
		return group;
	}

	public void setGroup(ResourceGroup group) {
		this.group = group;
	}

	// before navigating away clear the stored role
	private void resetContext() {
		clearRole(role.getId());
		// a new role saved has its id now, and leaves the new role's place empty
		clearRole(-1);
		group = null;
		role = null;
		repositoryEntitlements = null;
		roleEntitlements = null;
		testEntries = null;
		newTest = null;
		testsRoot = null;
	}

	/**
	 * Copies the checkbox state of enabled rows into the given set, leaving locked entitlements as
	 * they were, then checks the rules below. The set is changed even when false is returned.
	 */
	private boolean canUpdateEntitlements(Set<Entitlement> entitlements) {
		List<TableEntry> entries = getAllEntitlements();
		for (TableEntry e : entries) {
			Entitlement entitlement = e.getEntitlement();
			if (!e.isDisabled()) {
				if (e.isSelected()) {
					entitlements.add(entitlement);
				}
				else {
					entitlements.remove(entitlement);
				}
			}
		}
		// Only the strongest entitlement present is checked, in the order Update, Download,
		// Subscribe, ReadAssetDetail. For example, {UpdateAsset, SearchAsset, DownloadAsset} fails
		// because ReadAssetDetail is missing, and the message names all four labels.
		if (entitlements.contains(Entitlement.UPDATE_ASSET_LITERAL)) {
			if (!entitlements.contains(Entitlement.SEARCH_ASSET_LITERAL)
					|| !entitlements.contains(Entitlement.READ_ASSET_DETAIL_LITERAL)
					|| !entitlements.contains(Entitlement.DOWNLOAD_ASSET_LITERAL)) {
				getFacesContext().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
								WebMessages.getString("form_admin_role_bean_16"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.UpdateAsset"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.DownloadAsset"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.ReadAssetDetail"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.SearchAsset")), //$NON-NLS-1$
								null));
				return false;
			}
		}
		else if (entitlements.contains(Entitlement.DOWNLOAD_ASSET_LITERAL)) {
			if (!entitlements.contains(Entitlement.SEARCH_ASSET_LITERAL)
					|| !entitlements.contains(Entitlement.READ_ASSET_DETAIL_LITERAL)) {
				getFacesContext().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
								WebMessages.getString("form_admin_role_bean_17"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.DownloadAsset"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.ReadAssetDetail"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.SearchAsset")), //$NON-NLS-1$
								null));
				return false;
			}
		}
		else if (entitlements.contains(Entitlement.SUBSCRIBE_TO_ASSET_LITERAL)) {
			if (!entitlements.contains(Entitlement.SEARCH_ASSET_LITERAL)
					|| !entitlements.contains(Entitlement.READ_ASSET_DETAIL_LITERAL)) {
				getFacesContext().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
								WebMessages.getString("form_admin_role_bean_17"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.SubscribeToAsset"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.ReadAssetDetail"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.SearchAsset")), //$NON-NLS-1$
								null));
				return false;
			}
		}
		else if (entitlements.contains(Entitlement.READ_ASSET_DETAIL_LITERAL)) {
			if (!entitlements.contains(Entitlement.SEARCH_ASSET_LITERAL)) {
				getFacesContext().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
								WebMessages.getString("form_admin_role_bean_18"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.ReadAssetDetail"), //$NON-NLS-1$
								CoreMessages.getString("entitlement.label.SearchAsset")), //$NON-NLS-1$
								null));
				return false;
			}
		}

		// Only a root that is itself a classification test or an aggregation is inspected here; a
		// TopLevelTest root matches neither branch.
		AbstractRoleTest test = getRole().getRoleTest();
		if (test != null) {
			if (test instanceof ClassificationTest) {
				if (entitlements.contains(Entitlement.CREATE_ASSET_LITERAL)
						|| entitlements.contains(Entitlement.FORUM_ADMIN_LITERAL)
						|| entitlements.contains(Entitlement.PUBLISH_ADMIN_LITERAL)) {
					getFacesContext().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(
									WebMessages.getString("RoleEntitlements.classTestComboInvalid"), //$NON-NLS-1$
									CoreMessages.getString("entitlement.label.CreateAsset"), //$NON-NLS-1$
									CoreMessages.getString("entitlement.label.ForumAdmin"), //$NON-NLS-1$
									CoreMessages.getString("entitlement.label.PublishAdmin")), //$NON-NLS-1$
									null));
					return false;
				}
			}
			else if (test instanceof AggregationTest) {
				AggregationTest agTest = (AggregationTest) test;
				StandardTestEntry testroot = getTestsRoot();
				// The and/or choice comes from the form row for the root, which updateRole has
				// already copied into the tree.
				boolean andAggregation = testroot.getAndOr().equals("and"); //$NON-NLS-1$
				int typeTestCount = 0;
				for (Iterator itr = agTest.getTests().iterator(); itr.hasNext();) {
					AbstractRoleTest rt = (AbstractRoleTest) itr.next();
					if (rt instanceof ClassificationTest) {
						if (entitlements.contains(Entitlement.CREATE_ASSET_LITERAL)
								|| entitlements.contains(Entitlement.FORUM_ADMIN_LITERAL)
								|| entitlements.contains(Entitlement.PUBLISH_ADMIN_LITERAL)) {
							getFacesContext().addMessage(
									null,
									new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
											.getString("RoleEntitlements.classTestComboInvalid"), //$NON-NLS-1$
											CoreMessages.getString("entitlement.label.CreateAsset"), //$NON-NLS-1$
											CoreMessages.getString("entitlement.label.ForumAdmin"),//$NON-NLS-1$
											CoreMessages.getString("entitlement.label.PublishAdmin")), //$NON-NLS-1$
											null));
							return false;
						}
					}
					else if (rt instanceof AssetTypeTest) {
						// Counts asset type tests that narrow the match: plain ones under AND,
						// negated ones under OR. Two plain type tests under AND reach a count of 2
						// and fail; one negated and one plain test under OR count 1 and pass.
						AssetTypeTest atest = ((AssetTypeTest) rt);
						if (atest.isNot()) {
							if (!andAggregation) {
								typeTestCount++;
							}
						}
						else {
							if (andAggregation) {
								typeTestCount++;
							}
						}
						if (typeTestCount > 1) {
							String key =
									andAggregation
											? "RoleEntitlements.multipleAndAssetTypeTestInvalid" //$NON-NLS-1$
											: "RoleEntitlements.multipleOrAssetTypeNotTestInvalid"; //$NON-NLS-1$
							getFacesContext().addMessage(
									null,
									new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString(key), null));
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Copies the form's and/or choice into the standard-side aggregation, found either at the root
	 * or inside a TopLevelTest, then sets the root on the role again. Single tests have no flag to
	 * set.
	 */
	private void updateAndOr() {
		StandardTestEntry te = getTestsRoot();
		RepositoryRole role = getRole();
		AbstractRoleTest test = role.getRoleTest();
		if (test != null) {
			AbstractRoleTest testRoot = test;
			if (test instanceof TopLevelTest) {
				test = ((TopLevelTest) testRoot).getStandardTests();
			}
			if (test instanceof AggregationTest) {
				((AggregationTest) test).setAnd(te.getAndOr().equals("and")); //$NON-NLS-1$
				role.setRoleTest(testRoot);
			}
		}
	}

	/**
	 * Same for the user-class side, which only exists under a TopLevelTest root.
	 */
	private void ucUpdateAndOr() {
		UserClassTestEntry te = getUserClassTestsRoot();
		RepositoryRole role = getRole();
		AbstractRoleTest test = role.getRoleTest();
		if (test != null) {
			AbstractRoleTest testRoot = test;
			if (test instanceof TopLevelTest) {
				test = ((TopLevelTest) testRoot).getUserClassTest();
				if (test instanceof AggregationTest) {
					((AggregationTest) test).setAnd(te.getAndOr().equals("and")); //$NON-NLS-1$
					role.setRoleTest(testRoot);
				}
			}
		}
	}

	/**
	 * Walks both sides of a TopLevelTest and every child of an aggregation. Two leaves match only
	 * when they are the same class with the same "not" flag, and then by type URI, category URI or
	 * user-class match type and expression. Owner tests always match each other, and other leaf
	 * classes never count as duplicates.
	 */
	private boolean isDuplicateRoleTest(AbstractRoleTest rootTest, AbstractRoleTest t) {

		if (rootTest instanceof TopLevelTest) {
			TopLevelTest top = (TopLevelTest) rootTest;
			if (isDuplicateRoleTest(top.getUserClassTest(), t)) {
				return true;
			}
			if (isDuplicateRoleTest(top.getStandardTests(), t)) {
				return true;
			}
			return false;
		}

		if (rootTest instanceof AggregationTest) {
			List tests = ((AggregationTest) rootTest).getTests();

			for (int i = 0; i < tests.size(); i++) {
				if (isDuplicateRoleTest((AbstractRoleTest) tests.get(i), t)) {
					return true;
				}
			}
			return false;
		}

		if (rootTest == null) {
			return false;
		}

		// Example: an existing "not asset type X" and a new "asset type X" differ in the flag, so
		// the new one is added.
		if (rootTest.getClass() == t.getClass()) {
			if(t.isNot() != rootTest.isNot())
				return false;
			if (t instanceof AssetTypeTest) {
				return ((AssetTypeTest) rootTest).getTypeURI().equals(((AssetTypeTest) t).getTypeURI());
			}

			if (t instanceof ClassificationTest) {
				return ((ClassificationTest) rootTest).getNodeDescriptorURI().equals(
						((ClassificationTest) t).getNodeDescriptorURI());
			}

			if (t instanceof AssetOwnerTest) {
				return true;
			}

			if (t instanceof UserClassTest) {
				if (((UserClassTest) rootTest).getMatchType() == ((UserClassTest) t).getMatchType()
						&& UtilitiesCommon.objectsEqual(((UserClassTest) rootTest).getExpression(),
								((UserClassTest) t).getExpression())) {
					return true;
				}
				else {
					return false;
				}

			}
		}

		return false;
	}

	/**
	 * Builds a user-class test from the add form; a bad pattern puts the parser's message on the
	 * "form1:ucNew" field and leaves the tree untouched.
	 */
	public String ucAddRoleTest() {
		// Create the new test

		UserClassTest test = SDOFactory.eINSTANCE.createUserClassTest();

		test.setNot(ucNewTest.isNot());
		test.setMatchType(ucNewTest.getMatchType());
		test.setExpression(ucNewTest.getExpression());

		try {
			test.validatePattern();
		}
		catch (PatternSyntaxException e) {
			getFacesContext().addMessage("form1:ucNew", //$NON-NLS-1$
					new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e.getMessage()));
			return null;
		}
		if (!isDuplicateRoleTest(getRole().getRoleTest(), test)) {
			// Add it to the role test
			RepositoryRole role = getRole();
			AbstractRoleTest rootTest = role.getRoleTest();

			Object o = null;
			TopLevelTest top = null;

			// User-class tests live only under a TopLevelTest, so any other root is wrapped: the
			// old root becomes the standard side.
			if (rootTest instanceof TopLevelTest) {
				top = (TopLevelTest) rootTest;
				o = top.getUserClassTest();

			}
			else {
				// Create toplevel
				top = SDOFactory.eINSTANCE.createTopLevelTest();

				// Move old one next
				if (rootTest instanceof EntitlementTest)
					rootTest = null;
				// An EntitlementTest root is only the placeholder shown when there are no tests,
				// so it is dropped rather than kept as a standard test.
				top.setStandardTests(rootTest);

				// Install
				rootTest = top;

			}

			// Add new Userclass test
			if (o == null || o instanceof EntitlementTest) {
				// An empty or placeholder side becomes the new test, an aggregation gains a child,
				// and a single test is paired with the new one in a fresh aggregation.
				o = test;
			}
			else if (o instanceof AggregationTest) {
				((AggregationTest) o).getTests().add(test);
			}
			else {
				AggregationTest at = SDOFactory.eINSTANCE.createAggregationTest();
				at.getTests().add((AbstractRoleTest) o);
				at.getTests().add(test);
				o = at;
			}

			top.setUserClassTest((AbstractRoleTest) o);
			role.setRoleTest(top);

		}

		// Tell the form it needs to be re-read
		ucTestEntries = null;
		testEntries = null;
		return null;
	}

	/**
	 * Adds the test described by the "add test" form to the standard side; the type comes from
	 * newTest, which getSelectedNewTestType creates on first use.
	 */
	public String addRoleTest() {
		// Create the new test
		String type = getSelectedNewTestType();
		AbstractRoleTest test = null;
		if (type.equals(TEST_LABEL_ASSET_TYPE)) {
			test = SDOFactory.eINSTANCE.createAssetTypeTest();
			test.setNot(newTest.isNot());
			AssetType at = (AssetType) newTest.getSelectedOption();
			((AssetTypeTest) test).setTypeURI(at.getURI());
		}
		else if (type.equals(TEST_LABEL_ASSET_CLASSIFICATION)) {
			// The hidden field holds a ';'-separated list of category URIs; one test is added per category
			String uriString = (String) assetCategorycomponent.getValue();			
			// Each ';'-separated URI is resolved to its NodeDescriptor and saved as its own test
			// with a duplicate check, so "a;b" adds two tests. A blank field adds nothing.
			ResourceSet rset = IRepositoryAccess.FACTORY.createInstance().getResourceSet();
		
			if (uriString != null && uriString.trim().length() > 0) {
				String uris[] = uriString.split(";"); //$NON-NLS-1$ 
				for (int i = 0; i < uris.length; i++) {
					test = SDOFactory.eINSTANCE.createClassificationTest();
					test.setNot(newTest.isNot());
					NodeDescriptor nd =
							(NodeDescriptor) rset.getEObject(Utilities.createClassificationSchemaURI(uris[i], IRepositoryAccess.FACTORY.createInstance().getResourceSet()), true);
					((ClassificationTest) test).setNodeDescriptorURI(Utilities.getClassificationSchemaURIString(
							EcoreUtil.getURI(nd), nd));
					addRoleTestUnlessDuplicate(test);
				}
			}

		}
		else if (type.equals(TEST_LABEL_ASSET_OWNER)) {
			test = SDOFactory.eINSTANCE.createAssetOwnerTest();
			test.setNot(newTest.isNot());
		}
		else {
			// unsupported test type
			throw new RAMmessageException((WebMessages.getString("form_admin_role_bean_20"))); //$NON-NLS-1$
		}

		// Add it to the role test
		if (!type.equals(TEST_LABEL_ASSET_CLASSIFICATION)) {
			addRoleTestUnlessDuplicate(test);
		}

		// Tell the form it needs to be re-read
		testEntries = null;
		ucTestEntries = null;
		return null;
	}

	/**
	 * Standard-side counterpart of the insertion in ucAddRoleTest, but without creating a
	 * TopLevelTest: when the root is not one, the result replaces the root. For example, a root
	 * AssetTypeTest plus a new owner test becomes an aggregation of both.
	 */
	private void addRoleTestUnlessDuplicate(AbstractRoleTest test) {
		if (!isDuplicateRoleTest(getRole().getRoleTest(), test)) {
			// Add it to the role test
			RepositoryRole role = getRole();
			Object roleTest = role.getRoleTest();
			Object o = roleTest;

			TopLevelTest top = null;
			if (roleTest instanceof TopLevelTest) {
				top = (TopLevelTest) roleTest;
				o = top.getStandardTests();
			}

			// Special case of replacing entitlement
			if (o == null || o instanceof EntitlementTest) {
				o = test;
			}
			else if (o instanceof AggregationTest) {
				((AggregationTest) o).getTests().add(test);
			}
			else {
				AggregationTest at = SDOFactory.eINSTANCE.createAggregationTest();
				at.getTests().add((AbstractRoleTest) o);
				at.getTests().add(test);
				o = at;
			}

			if (top != null) {
				top.setStandardTests((AbstractRoleTest) o);
			}
			else {
				roleTest = o;
			}
			role.setRoleTest((AbstractRoleTest) roleTest);
		}
	}

	/**
	 * Removes ticked user-class rows. It acts only on a TopLevelTest root and returns without
	 * change when nothing is ticked.
	 */
	public String ucDeleteRoleTests() {

		List<UserClassTestEntry> tes = getUserClassTestEntries();
		RepositoryRole role = getRole();
		AbstractRoleTest rootTest = role.getRoleTest();

		TopLevelTest top = null;
		if (rootTest instanceof TopLevelTest) {
			top = (TopLevelTest) rootTest;
			// Remove the tests that have been selected
			Object userClassTest = top.getUserClassTest();

			boolean delete = false;
			List<AbstractRoleTest> tests;
			// Works on a copy of the children so the rows can be matched and removed before the
			// tree is rebuilt.
			if (userClassTest == null)
				tests = Collections.emptyList();
			else if (!(userClassTest instanceof AggregationTest)) {
				tests = new ArrayList<>(1);
				((List) tests).add(userClassTest);
			}
			else {
				tests = new ArrayList<>(((AggregationTest) userClassTest).getTests());
			}

			for (Iterator iterator = tes.iterator(); iterator.hasNext();) {
				UserClassTestEntry te = (UserClassTestEntry) iterator.next();

				if (te.isSelected()) {
					AbstractRoleTest test = te.getTest();
					tests.remove(test);
					delete = true;
				}
			}
			if (!delete)
				return null;
			else {
				// Rebuilds the side by size: none left clears it; one left stands alone,
				// unwrapping the aggregation; more keep or create an aggregation. Example:
				// removing B from [A,B,C] gives [A,C], and removing B and C leaves A alone.
				if (tests.size() == 0) {
					userClassTest = null;
				}
				else if (tests.size() == 1) {
					if (tests.get(0) != userClassTest) {
						userClassTest = tests.get(0);
					}
				}
				else {
					if (!(userClassTest instanceof AggregationTest)) {
						userClassTest = SDOFactory.eINSTANCE.createAggregationTest();
						((AggregationTest) userClassTest).getTests().addAll(tests);
					}
					else {
						AggregationTest at = (AggregationTest) userClassTest;
						at.getTests().clear();
						at.getTests().addAll(tests);
					}
				}
			}
			top.setUserClassTest((AbstractRoleTest) userClassTest);
			role.setRoleTest(rootTest);

			// Tell the form it needs to be re-read
			ucTestEntries = null;
			testEntries = null;
			return null;
		}

		return null;
	}

	/**
	 * Standard-side counterpart of ucDeleteRoleTests. Here the root itself may be the side being
	 * reshaped, so a root that is not a TopLevelTest is replaced directly.
	 */
	public String deleteRoleTests() {

		List<StandardTestEntry> tes = getTestEntries();
		RepositoryRole role = getRole();
		Object roleTest = role.getRoleTest();
		Object o = roleTest;

		TopLevelTest top = null;
		if (roleTest instanceof TopLevelTest) {
			top = (TopLevelTest) roleTest;
			o = top.getStandardTests();
		}

		// Remove the tests that have been selected
		boolean delete = false;
		List<AbstractRoleTest> tests;
		if (o == null)
			tests = Collections.emptyList();
		else if (!(o instanceof AggregationTest)) {
			tests = new ArrayList<>(1);
			((List) tests).add(o);
		}
		else {
			tests = new ArrayList<>(((AggregationTest) o).getTests());
		}

		for (Iterator iterator = tes.iterator(); iterator.hasNext();) {
			StandardTestEntry te = (StandardTestEntry) iterator.next();

			if (te.isSelected()) {
				AbstractRoleTest test = te.getTest();
				tests.remove(test);
				delete = true;
			}
		}
		if (!delete)
			return null;

		if (tests.size() == 0) {
			o = null;
		}
		else if (tests.size() == 1) {
			if (tests.get(0) != o) {
				o = tests.get(0);
			}
		}
		else {
			if (!(o instanceof AggregationTest)) {
				o = SDOFactory.eINSTANCE.createAggregationTest();
				((AggregationTest) o).getTests().addAll(tests);
			}
			else {
				AggregationTest at = (AggregationTest) o;
				at.getTests().clear();
				at.getTests().addAll(tests);
			}
		}

		if (top != null) {
			top.setStandardTests((AbstractRoleTest) o);
		}
		else {
			roleTest = o;
		}
		role.setRoleTest((AbstractRoleTest) roleTest);

		// Tell the form it needs to be re-read
		testEntries = null;
		ucTestEntries = null;
		return null;
	}

	/**
	 * Checks run in order (duplicate name, empty name, empty description, entitlement rules); any
	 * failure adds a message and returns null, keeping the draft in the session for another try.
	 */
	public String updateRole() {
		if (isDuplicateName()) {
			getFacesContext()
					.addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
									.getString("errorMessage_role_exists"), getRole().getName()), null)); //$NON-NLS-1$
			return null;
		}
		if ((getRole().getName() == null || getRole().getName().length() == 0)) {
			getFacesContext().addMessage(
					"form1:inputName", //$NON-NLS-1$
					new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
							.getString("javax.faces.component.UIInput.REQUIRED"), null)); //$NON-NLS-1$
			return null;
		}
		if ((getRole().getDescription() == null || getRole().getDescription().length() == 0)) {
			getFacesContext().addMessage(
					"form1:descriptionID", //$NON-NLS-1$
					new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
							.getString("javax.faces.component.UIInput.REQUIRED"), null)); //$NON-NLS-1$
			return null;
		}

		Set<Entitlement> entitlements = getRole().getEntitlementsForUpdate();
		// The and/or radio choices are written into the tree before validation and before saving,
		// so both see what the form shows.
		updateAndOr();
		ucUpdateAndOr();
		if (!canUpdateEntitlements(entitlements)) {
			return null;
		}
		// Tests are passed for saving only for regular, non-fixed roles; on success the session
		// copies are cleared and the page goes to "manageRoles".
		SecurityManager.getManager().updateRole(getRAMUser(), getRole(), entitlements, !isNoUpdateTests());
		resetContext();
		return "manageRoles"; //$NON-NLS-1$
	}

	/**
	 * Throws away the draft by clearing its session entries, then leaves the page.
	 */
	public String cancelUpdate() {
		resetContext();
		return "manageRoles"; //$NON-NLS-1$
	}

	public String getEntitlementImage() {
		return RAMImageRegistry.getImagePath(6);
	}

	public SelectItem[] getTestTypes() {
		return testLabels;
	}

	/**
	 * Creates newTest once from the menu's submitted value, falling back to the first offered type
	 * (asset type) when there is none. After that the same newTest type is returned on every call.
	 */
	private String getSelectedNewTestType() {
		if (newTest == null) {
			
			String selectedNewTestType = (String)newTestTypecomponent.getSubmittedValue();
			
			if (selectedNewTestType == null)
				selectedNewTestType = (String) getTestTypes()[0].getValue();
			if (selectedNewTestType.equals(TEST_LABEL_ASSET_CLASSIFICATION)) {
				newTest = new StandardTestEntry(SDOFactory.eINSTANCE.createClassificationTest(), this);
			}
			else if (selectedNewTestType.equals(TEST_LABEL_ASSET_OWNER)) {
				newTest = new StandardTestEntry(SDOFactory.eINSTANCE.createAssetOwnerTest(), this);
			}
			else if (selectedNewTestType.equals(TEST_LABEL_ARTIFACT_TYPE)) {
				newTest = new StandardTestEntry(SDOFactory.eINSTANCE.createArtifactTypeTest(), this);
			}
			else
				newTest = new StandardTestEntry(SDOFactory.eINSTANCE.createAssetTypeTest(), this);

		}
		return newTest.getTestType();
	}

	/**
	 * Adds each NodeDescriptor depth-first with a path label. For example, schema "Domain" with
	 * node "Finance" and child "Banking" gives "Domain/Finance" and "Domain/Finance/Banking".
	 * Other descriptors, and anything under them, are skipped.
	 */
	private void addDescriptorNodes(String prefix, Descriptor d, List<SelectItem> options) {
		if (d instanceof NodeDescriptor) {
			String name = prefix + "/" + d.getName(); //$NON-NLS-1$
			options.add(new SelectItem(d, name));
			for (Descriptor desc : ((NodeDescriptor) d).getSpecific()) {
				addDescriptorNodes(name, desc, options);
			}
		}
	}

	private ClassificationSchemaManager getSchemaManager() {
		if (schemaManager == null) {
			schemaManager =
					ClassificationSchemaManager.getInstance(getRAMRepositoryAccess());
		}
		return schemaManager;
	}

	// Returns the list of options for the test option menu: (NodeDescriptor, path) for categories and
	// (AssetType, name) for asset types. The lists are cached in the request scope.

	private List<SelectItem> getTestOptions(String testType) {
		// Get the cached list of options, if it exists
		if (options == null) {
			// Reuses the request-scope map if another lookup in this request already made one.
			options =
					getRequestScope().get(OPTIONS_REQUEST_SCOPE_PARAM) != null
							? (Map<String, List<SelectItem>>) getRequestScope().get(OPTIONS_REQUEST_SCOPE_PARAM)
							: new HashMap<>();
		}
		if (options.get(testType) != null)
			return options.get(testType);

		// Create the list of options
		List<SelectItem> values = new ArrayList<>();

		if (testType.equals(TEST_LABEL_ASSET_TYPE)) {
			List<AssetType> ats = getAssetTypes();
			for (AssetType at : ats) {
				values.add(new SelectItem(at, at.getName()));
			}
		}
		else if (testType.equals(TEST_LABEL_ASSET_CLASSIFICATION)) {
			// One group of options per classification schema of the group. A schema that fails to
			// load is logged and skipped, and the other schemas still contribute.
			List<ClassificationSchema_sdo> schemas = getSchemaManager().getSchemaSDOs(getGroup());
			for (ClassificationSchema_sdo s : schemas) {
				String sname = s.getName();
				try {
					ClassificationSchema schema = getRAMRepositoryAccess().getClassificationSchemaFromSchemaXMI(s,true);
					for (Descriptor d : schema.getDescriptor()) {
						addDescriptorNodes(sname, d, values);
					}
				}
				catch (FileNotFoundException e) {
					LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
				}
				catch (IRepositoryAccess.CollisionDetectedException e) {
                    LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
                }
			}

		}
		else if (testType.equals(TEST_LABEL_ASSET_OWNER)) {
			// Owner tests have no real choice, so the list holds a single fixed item.
			values.add(new SelectItem("Asset owner", WebMessages.getString(TEST_LABEL_ASSET_OWNER))); //$NON-NLS-1$
		}

		// Kinds that build nothing here, such as aggregation, entitlement or the empty key, and
		// groups with no types or categories, get the "role_test_none" item, so callers can always
		// take item 0.
		if (values.size() == 0) {
			values.add(new SelectItem("role_test_none", WebMessages.getString("role_test_none"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (testType.equals(TEST_LABEL_ASSET_TYPE) || testType.equals(TEST_LABEL_ASSET_CLASSIFICATION)) {
			sortItems(values);
		}
		// Add the list to the cached options
		options.put(testType, values);

		// Putting the map back matters when it was just created, so later lookups in this request
		// find it.
		getRequestScope().put(OPTIONS_REQUEST_SCOPE_PARAM, options);

		return values;
	}

	/**
	 * Rows come from the standard side of the tree. A missing side gets a throwaway
	 * EntitlementTest so testsRoot always exists to carry the and/or choice.
	 */
	public List<StandardTestEntry> getTestEntries() {
		if (testEntries == null) {
			testEntries = new ArrayList<>();
			Object roleTest = getRole().getRoleTest();

			if (roleTest instanceof TopLevelTest) {
				TopLevelTest top = (TopLevelTest) roleTest;
				roleTest = top.getStandardTests();
			}
			if (roleTest == null) {
				roleTest = SDOFactory.eINSTANCE.createEntitlementTest();
			}
			testsRoot = new StandardTestEntry((AbstractRoleTest) roleTest, this);
			if (roleTest instanceof AggregationTest) {
				AggregationTest at = (AggregationTest) roleTest;
				// Placeholder EntitlementTest children are not listed, and a lone test on an
				// asset-relationship role is not listed either.
				for (AbstractRoleTest t : at.getTests()) {
					if (!(t instanceof EntitlementTest))
						testEntries.add(new StandardTestEntry(t, this));
				}
			}
			else {
				if (!(roleTest instanceof EntitlementTest) && !getRole().isAssetRelationship())
					testEntries.add(new StandardTestEntry((AbstractRoleTest) roleTest, this));
			}
		}
		return testEntries;
	}

	public int getTestEntriesCt() {
		return getTestEntries().size();
	}

	/**
	 * Same as getTestEntries for the user-class side, which exists only under a TopLevelTest root.
	 * Every aggregation child is listed here, placeholders included.
	 */
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	public List<UserClassTestEntry> getUserClassTestEntries() {
		if (ucTestEntries == null) {
			ucTestEntries = new ArrayList<>();
			Object userClassTest = null;

			AbstractRoleTest test = getRole().getRoleTest();
			if (test instanceof TopLevelTest) {
				TopLevelTest top = (TopLevelTest) test;
				userClassTest = top.getUserClassTest();
			}

			if (userClassTest == null) {
				userClassTest = SDOFactory.eINSTANCE.createEntitlementTest();
			}
			ucTestsRoot = new UserClassTestEntry((AbstractRoleTest) userClassTest, this);
			if (userClassTest instanceof AggregationTest) {
				AggregationTest at = (AggregationTest) userClassTest;
				for (AbstractRoleTest t : at.getTests()) {
					ucTestEntries.add(new UserClassTestEntry(t, this));

				}
			}
			else {
				if (!(userClassTest instanceof EntitlementTest))
					ucTestEntries.add(new UserClassTestEntry((AbstractRoleTest) userClassTest, this));
			}
		}
		return ucTestEntries;
	}

	public int getUserClassTestEntriesCt() {
		return getUserClassTestEntries().size();
	}

	/**
	 * Asset types of the group, loaded once per bean and shared by the type options and by
	 * StandardTestEntry's lookup.
	 */
	private List<AssetType> getAssetTypes() {
		if (assetTypes == null) {
			assetTypes = AssetTypeManager.getInstance().getAssetTypes(getGroup());
		}
		return assetTypes;
	}

	/**
	 * testsRoot is set only as a side effect of building the rows, so it is built here on demand.
	 */
	public StandardTestEntry getTestsRoot() {
		if (testsRoot == null) {
			getTestEntries();
		}
		return testsRoot;
	}

	public StandardTestEntry getNewTest() {
		if (newTest == null) {
			getSelectedNewTestType();
		}
		return newTest;
	}

	public UserClassTestEntry getUserClassTestsRoot() {
		if (ucTestsRoot == null) {
			getUserClassTestEntries();
		}
		return ucTestsRoot;
	}

	/**
	 * Blank user-class test backing the add form; ucAddRoleTest copies its flag, match type and
	 * expression into a new test.
	 */
	public UserClassTestEntry getUserClassNewTest() {
		if (ucNewTest == null) {
			ucNewTest = new UserClassTestEntry(SDOFactory.eINSTANCE.createUserClassTest(), this);
		}
		return ucNewTest;
	}
	
	
	/**
	 * Tests are editable and saved only for regular roles that are not fixed; updateRole passes
	 * the negation of this value.
	 */
	public boolean isNoUpdateTests() {
		if(getRole().isRegular() && !getRole().isFixed())
			return false;
		return true;
	}
	/**
	 * Component bindings for the page's radios, row selector, type menu and hidden category field.
	 */
	public HtmlSelectOneRadio getAndOrRadios() {
		return andOrRadios;
	}

	public void setAndOrRadios(HtmlSelectOneRadio radio) {
		this.andOrRadios = radio;
	}
	
	public HtmlSelectOneRadio getUserClassAndOrRadios() {
		return userClassAndOrRadios;
	}

	public void setUserClassAndOrRadios(HtmlSelectOneRadio radio) {
		this.userClassAndOrRadios = radio;
	}
	
	public HtmlInputRowSelect getUsercheckbox() {
		return usercheckbox;
	}
	
	public void setUsercheckbox(HtmlInputRowSelect box) {
		this.usercheckbox = box;
	}

	public HtmlSelectOneMenu getNewTestTypecomponent() {
		return newTestTypecomponent;
	}

	public void setNewTestTypecomponent(HtmlSelectOneMenu newTestTypecomponent) {
		this.newTestTypecomponent = newTestTypecomponent;
	}

	public HtmlInputHidden getAssetCategorycomponent() {
		return assetCategorycomponent;
	}

	public void setAssetCategorycomponent(HtmlInputHidden assetCategorycomponent) {
		this.assetCategorycomponent = assetCategorycomponent;
	}

}
