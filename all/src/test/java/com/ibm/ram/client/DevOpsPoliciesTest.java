/*
 * Tests the rules of the DevOps policies on in-memory fakes. FakeSession serves assets from a map
 * keyed by "guid/version". It records every put and queued asset in one list, and answers searches
 * from a hit list sorted by last-modified time. FakeAsset registers itself with the session and
 * returns relationships, schemas and actions set by each test. It records categorize and setAction
 * calls. run places a PolicyContext wrapping the fake session and asset into the parameter map,
 * then calls initialize and test. Tests assert on the returned Result and on what the fakes
 * recorded.
 */
package com.ibm.ram.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.Test;

import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.devops.policy.AssetPruningPolicy;
import com.ibm.ram.devops.policy.DevOpsClassificationPolicy;
import com.ibm.ram.devops.policy.DevOpsTransitionPolicy;
import com.ibm.ram.devops.policy.Governor;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.policy.PolicyContext;
import com.ibm.ram.policy.Result;

/**
 * The DevOps policies' rules, run on assets built in memory (in this package because the asset
 * constructors are package-private); nothing reaches a server.
 */
public class DevOpsPoliciesTest {

	/** A session that serves assets from a map and records what is put. */
	static class FakeSession extends RAMSession {
		/**
		 * Keys are "guid/version"; FakeAsset always registers under version 1.0, so only that
		 * version is found, and unknown keys give null.
		 */
		final Map<String, RAMAsset> assets = new HashMap<String, RAMAsset>();
		/**
		 * Both put and queueAssetForPut append here in call order. Tests compare its toString,
		 * which uses FakeAsset.toString, for example "[lib1]".
		 */
		final List<Object> put = new ArrayList<Object>();

		@Override
		public RAMAsset getAsset(AssetIdentification id) {
			return assets.get(id.getGUID() + "/" + id.getVersion());
		}

		@Override
		public RAMStatus put(IRAMSessionObject object, IProgressMonitor monitor) {
			put.add(object);
			// Returns null in place of a status.
			return null;
		}

		/** The search hits, served in the order the query asks for by last-modified time. */
		final List<AssetInformation> hits = new ArrayList<AssetInformation>();

		/**
		 * Overriding this package-private method is only possible because the test is in the same
		 * package.
		 */
		@Override
		Constants getConstants() {
			return new Constants();
		}

		/**
		 * Ignores the query except for its sort direction and always returns every hit. Example:
		 * with v1 oldest and v7 newest, a descending query gets v7 down to v1.
		 */
		@Override
		public SearchResult getAssets(final SearchQuery query) {
			// Sorts a copy so the hits list keeps its insertion order.
			List<AssetInformation> sorted = new ArrayList<AssetInformation>(hits);
			Collections.sort(sorted, new Comparator<AssetInformation>() {
				public int compare(AssetInformation a, AssetInformation b) {
					// Long.compare avoids the overflow that subtracting two times could cause.
					int c = Long.compare(a.getLastModified(), b.getLastModified());
					return query.isSortAscending() ? c : -c;
				}
			});
			AssetSearchResult[] results = new AssetSearchResult[sorted.size()];
			for (int i = 0; i < results.length; i++) {
				results[i] = new AssetSearchResult();
				results[i].setAsset(sorted.get(i));
			}
			SearchResult result = new SearchResult();
			result.setAssetSearchResults(results);
			return result;
		}

		@Override
		public void queueAssetForPut(RAMAsset asset) {
			// Recorded in the same list as put, so tests cannot tell queued assets from put ones.
			put.add(asset);
		}

		@Override
		public RAMStatus putAssets(IProgressMonitor monitor) {
			// Does nothing and returns null; queued assets are already recorded.
			return null;
		}
	}

	/** An asset whose relationships, schemas and actions are given by the test. */
	static class FakeAsset extends RAMAsset {
		/**
		 * Null until a test sets it, and getRelationships then returns null.
		 */
		Relationship[] relationships;
		CategorySchema[] schemas;
		/**
		 * Empty by default so getAvailableActions never returns null.
		 */
		RAMAction[] actions = new RAMAction[0];
		/**
		 * Full paths of the sub categories passed to categorize, in order.
		 */
		final List<String> categorized = new ArrayList<String>();
		/**
		 * The last action set; null if setAction was never called.
		 */
		RAMAction action;
		private final String guid;

		FakeAsset(FakeSession session, String guid, String type) {
			// info is static because it has to run before the super constructor.
			super(session, info(guid, type));
			this.guid = guid;
			// Registering here lets getAsset resolve relationships and search hits to this very
			// instance.
			session.assets.put(guid + "/1.0", this);
		}

		private static AssetInformation info(String guid, String type) {
			AssetInformation info = new AssetInformation();
			info.setIdentification(new AssetIdentification(guid, "1.0"));
			info.setName(guid);
			info.setTypeName(type);
			return info;
		}

		@Override
		public Relationship[] getRelationships() {
			return relationships;
		}

		@Override
		public CategorySchema[] getCategorySchemas() {
			return schemas;
		}

		@Override
		public String getTypeName() {
			// The type comes from the GUID prefix, not from the constructor argument: "lib1" and
			// "lib2" give Library, while "app" and "comp1" give Component.
			return guid.startsWith("lib") ? "Library" : "Component";
		}

		@Override
		public void categorize(SubCategory subCategory) {
			categorized.add(subCategory.getFullPath());
		}

		@Override
		public AssetIdentification getIdentification() {
			return new AssetIdentification(guid, "1.0");
		}

		@Override
		public State getState() {
			State state = new State();
			// Every fake asset reports the state Approved.
			state.setName("Approved");
			return state;
		}

		@Override
		public RAMAction[] getAvailableActions() {
			return actions;
		}

		@Override
		public void setAction(RAMAction action) {
			this.action = action;
		}

		@Override
		public String toString() {
			return guid;
		}
	}

	private static Relationship relationship(String type, String guid) {
		Relationship relationship = new Relationship();
		relationship.setRelationshipTypeName(type);
		relationship.setChildAssetGUID(guid);
		// Version 1.0 matches the key under which FakeAsset registers, so the child resolves.
		relationship.setChildAssetVersion("1.0");
		return relationship;
	}

	private static SubCategory sub(String path, SubCategory... children) {
		SubCategory subCategory = new SubCategory();
		// The name is the text after the last slash: "Build/Status/Passed" gives "Passed", and a
		// path without a slash is used whole.
		subCategory.setName(path.substring(path.lastIndexOf('/') + 1));
		subCategory.setFullPath(path);
		subCategory.setSubCategories(children);
		return subCategory;
	}

	/** Schema "Build", category "Status" with the leaves Passed and Fail. */
	private static CategorySchema[] buildStatus(String... leaves) {
		// Each leaf becomes a sub category with no children under Build/Status.
		SubCategory[] subs = new SubCategory[leaves.length];
		for (int i = 0; i < leaves.length; i++)
			subs[i] = sub("Build/Status/" + leaves[i]);
		Category category = new Category();
		category.setName("Status");
		category.setSubCategories(subs);
		CategorySchema schema = new CategorySchema();
		schema.setName("Build");
		schema.setCategories(new Category[] { category });
		return new CategorySchema[] { schema };
	}

	private static Result run(AssetPolicy policy, final FakeSession session, final RAMAsset asset,
			Map<String, Object> parameters) {
		// The context is stored in the caller's map; reusing the map for a second run overwrites
		// the entry.
		parameters.put(AssetPolicy.POLICY_CONTEXT_KEY, new PolicyContext(null, false) {
			@Override
			public RAMSession getRAMSession() {
				return session;
			}

			@Override
			public RAMAsset getRAMAsset() {
				return asset;
			}
		});
		// initialize must come before test, since it hands the parameters and context to the
		// policy.
		policy.initialize(parameters);
		return policy.test();
	}

	@Test
	public void governorHoldsTheThreePolicies() {
		Governor governor = new Governor();
		// The governor holds three asset policies, and each is found by its key with the governor
		// as owner.
		assertEquals(3, governor.getAssetPolicies().length);
		Policy policy = governor.getPolicy("DEVOPS_POLICY");
		assertTrue(policy instanceof DevOpsClassificationPolicy);
		assertEquals(governor, policy.getPolicyGovernor());
		assertNotNull(governor.getPolicy("ASSET_PRUNING_POLICY"));
	}

	/** Of seven old versions, the five most recently modified are kept and the two oldest deleted. */
	@Test
	public void pruningDeletesTheOldestVersions() {
		FakeSession session = new FakeSession();
		FakeAsset current = new FakeAsset(session, "app", "Application");
		// One day in milliseconds.
		long day = 24L * 60 * 60 * 1000;
		for (int i = 1; i <= 7; i++) {
			new FakeAsset(session, "v" + i, "Application");
			AssetInformation hit = new AssetInformation();
			hit.setIdentification(new AssetIdentification("v" + i, "1.0"));
			// Version i is (20 − i) days old: v1 is 19 days old and v7 is 13, so every hit is
			// older than 3 days.
			hit.setLastModified(System.currentTimeMillis() - (20 - i) * day);
			session.hits.add(hit);
		}

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("ASSET_PRUNING_NO_OF_DAYS_OLD_ATTR", "3");
		Result result = run(new AssetPruningPolicy(null), session, current, parameters);

		assertEquals(result.getMessage(), 0, result.getReturnCode());
		// Sorted newest first (v7 to v1), the last two, v2 then v1, are the ones put.
		assertEquals("[v2, v1]", session.put.toString());
	}

	@Test
	public void classificationNeedsRelationshipTypeAndCategory() {
		FakeSession session = new FakeSession();
		FakeAsset parent = new FakeAsset(session, "app", "Application");
		Map<String, Object> parameters = new HashMap<String, Object>();
		// A value of only spaces counts as missing and gives return code 2.
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_FIELD, "  ");
		Result result = run(new DevOpsClassificationPolicy(null), session, parent, parameters);
		assertEquals(2, result.getReturnCode());
		assertEquals("Relationship type is not specified", result.getMessage());

		parameters = new HashMap<String, Object>();
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_FIELD, "uses");
		// With the relationship type set, the failure now comes from the absent CATEGORY_PATH.
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_ASSET_TYPE, "");
		result = run(new DevOpsClassificationPolicy(null), session, parent, parameters);
		assertEquals(2, result.getReturnCode());
		assertEquals("Parent category is not specified.", result.getMessage());
	}

	@Test
	public void classificationCopiesLeavesToMatchingRelatedAssets() {
		FakeSession session = new FakeSession();
		FakeAsset parent = new FakeAsset(session, "app", "Application");
		FakeAsset library = new FakeAsset(session, "lib1", "Library");
		FakeAsset component = new FakeAsset(session, "comp1", "Component");
		FakeAsset other = new FakeAsset(session, "lib2", "Library");
		// Only lib1 should match: "USES" differs from the parameter only by case and padding,
		// comp1 is a Component, and lib2 is related by "contains".
		parent.relationships = new Relationship[] { relationship("USES", "lib1"), relationship("uses", "comp1"),
				relationship("contains", "lib2") };
		parent.schemas = buildStatus("Passed");

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_FIELD, " uses ");
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_ASSET_TYPE, "Library");
		// The leaves under this path in the parent's schemas are copied, here just Passed.
		parameters.put(DevOpsClassificationPolicy.CATEGORY_PATH, "Build/Status");
		Result result = run(new DevOpsClassificationPolicy(null), session, parent, parameters);

		assertEquals(result.getMessage(), 0, result.getReturnCode());
		assertEquals("[Build/Status/Passed]", library.categorized.toString());
		assertTrue(component.categorized.isEmpty()); // other asset type
		assertTrue(other.categorized.isEmpty()); // other relationship type
		assertEquals("[lib1]", session.put.toString());
		// The message shows the relationship type trimmed, without the padding of " uses ".
		assertTrue(result.getMessage(), result.getMessage().startsWith("<BR>Relationship type=uses"));
		assertTrue(result.getMessage(), result.getMessage().contains("Categorizing asset:lib1, category:Build/Status/Passed"));
	}

	@Test
	public void classificationSkipsWhenSiblingIsCategorized() {
		FakeSession session = new FakeSession();
		FakeAsset parent = new FakeAsset(session, "app", "Application");
		FakeAsset library = new FakeAsset(session, "lib1", "Library");
		parent.relationships = new Relationship[] { relationship("uses", "lib1") };
		// The parent holds Fail while the library already holds Passed, which is the value given
		// to skip on.
		parent.schemas = buildStatus("Fail");
		library.schemas = buildStatus("Passed");

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_FIELD, "uses");
		parameters.put(DevOpsClassificationPolicy.RELATIONSHIP_ASSET_TYPE, "");
		parameters.put(DevOpsClassificationPolicy.CATEGORY_PATH, "Build/Status/Fail");
		parameters.put(DevOpsClassificationPolicy.IGNORE_IF_SIBLING_CATEGORIZED, "Passed");
		Result result = run(new DevOpsClassificationPolicy(null), session, parent, parameters);

		assertEquals(result.getMessage(), 0, result.getReturnCode());
		assertTrue(library.categorized.isEmpty());
		// The library is put even though nothing was categorized on it.
		assertEquals("[lib1]", session.put.toString()); // saved even when nothing changed
	}

	@Test
	public void transitionTakesTheNamedAction() {
		FakeSession session = new FakeSession();
		FakeAsset parent = new FakeAsset(session, "app", "Application");
		FakeAsset library = new FakeAsset(session, "lib1", "Library");
		FakeAsset component = new FakeAsset(session, "comp1", "Component");
		library.actions = new RAMAction[] { RAMAction.UPDATE, RAMAction.RETIRE };
		component.actions = new RAMAction[] { RAMAction.UPDATE };
		parent.relationships = new Relationship[] { relationship("uses", "lib1"), relationship("uses", "comp1") };

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(DevOpsTransitionPolicy.RELATIONSHIP_FIELD, "uses");
		parameters.put(DevOpsTransitionPolicy.RELATIONSHIP_ASSET_TYPE, "");
		// The first run has no ACTION parameter and fails with code 2 without putting anything.
		Result result = run(new DevOpsTransitionPolicy(null), session, parent, parameters);
		assertEquals(2, result.getReturnCode());
		assertEquals("No action is specified in the configuration.", result.getMessage());

		// The same map is reused, now with an action name.
		parameters.put(DevOpsTransitionPolicy.ACTION, "Retire");
		result = run(new DevOpsTransitionPolicy(null), session, parent, parameters);
		assertEquals(result.getMessage(), 0, result.getReturnCode());
		assertEquals(RAMAction.RETIRE, library.action);
		// The component offers only UPDATE, so no action is set on it and it is not put.
		assertEquals(null, component.action);
		assertEquals("[lib1]", session.put.toString());
	}
}
