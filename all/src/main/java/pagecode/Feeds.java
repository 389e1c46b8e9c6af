/*
 * Builds the name and URL pairs listed on the feeds page: one feed for all assets, plus one per
 * asset type, one per classification schema and one per resource group the current user may
 * search. Each URL starts with the configured web services path, then a public or secure search
 * path chosen by whether the user is anonymous, and for filtered feeds an encoded facet selection.
 * The three lists are built on the first get and kept in fields; a setter replaces one, and
 * setting it to null makes the next get rebuild it. Feed is an inner (non-static) class so its
 * constructors can call getRAMUser() on the enclosing bean.
 */
package pagecode;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Backing Java bean for the feeds form
 */
public class Feeds extends PageCodeBase {
	/**
	 * Feed model object
	 */
	public class Feed {
		/**
		 * Display label: the type, schema or group name, or a localized label for the all-assets
		 * feed.
		 */
		private String name;
		private String url;

		/**
		 * Constructor
		 */
		public Feed() {
			// No facet is appended here, so the URL is the bare search base and the feed covers
			// every asset the user can see.
			StringBuffer urlBuffer = createUrlBuffer();
			this.name = WebMessages.getString("text_feeds_all_assets");
			this.url = urlBuffer.toString();
		}

		/**
		 * Constructor
		 */
		public Feed(AssetType type) {
			this.name = type.getName();
			StringBuffer urlBuffer = createUrlBuffer();
			List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
			// Filters on the fType facet using the converted type name; the same list is passed as
			// both selection arguments to the encoder.
			FacetSelection typeSelection = new FacetSelection(
					"fType", FacetConverter
							.convertFacetValue(type.getName()));
			facetSelections.add(typeSelection);
			urlBuffer.append(SearchNode.toURLEncodedString(Collections.EMPTY_LIST, 
					facetSelections, facetSelections, false, false, false));
			this.url = urlBuffer.toString();
		}

		/**
		 * @return the url buffer used to generate urls for the feeds
		 */
		private StringBuffer createUrlBuffer(){
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(ConfigurationManager.getInstance().getProperty(
					"com.ibm.ram.ws.path"));
			if (getRAMUser().isAnonymous()) {
				urlBuffer.append("/feed/search/");
			} else {
				urlBuffer.append("/feed/secure/search/");
			}
			return urlBuffer;
		}
		
		/**
		 * Constructor
		 */
		public Feed(ClassificationSchema_sdo schema) {
			this.name = schema.getName();
			StringBuffer urlBuffer = createUrlBuffer();
			List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
			// Same URL shape as the type feed, but the facet is Classification with the schema
			// name.
			FacetSelection categorySelection = new FacetSelection(
					"Classification", FacetConverter
							.convertFacetValue(schema.getName()));
			facetSelections.add(categorySelection);

			urlBuffer.append(SearchNode.toURLEncodedString(Collections.EMPTY_LIST, 
					facetSelections, facetSelections, false, false, false));
			this.url = urlBuffer.toString();
		}

		/**
		 * Constructor
		 */
		public Feed(ResourceGroup group) {
			this.name = group.getName();
			StringBuffer urlBuffer = createUrlBuffer();
			List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
			// Same URL shape again, using the fGroup facet with the group name.
			FacetSelection groupSelection = new FacetSelection(
					"fGroup", FacetConverter
							.convertFacetValue(group.getName()));
			facetSelections.add(groupSelection);

			urlBuffer.append(SearchNode.toURLEncodedString(Collections.EMPTY_LIST, 
					facetSelections, facetSelections, false, false, false));
			this.url = urlBuffer.toString();
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}
	}

	private List typeFeeds, categoryFeeds, groupFeeds;
	/**
	 * Built by a field initializer, so the user lookup in createUrlBuffer runs as soon as the bean
	 * is constructed, before any getter is called.
	 */
	private Feed allAssetsFeed = new Feed();

	/**
	 * Fetch the category feeds
	 * @return the feeds
	 */
	public List getCategoryFeeds() {
		// The list is built at most once per bean instance; later calls return the same list
		// object until setCategoryFeeds replaces it.
		if (categoryFeeds == null) {
			ClassificationSchemaManager schemaManager = ClassificationSchemaManager
					.getInstance(null);
			List schemas = schemaManager.getAllClassificationSchemas();
			categoryFeeds = new ArrayList();
			for (Iterator iter = schemas.iterator(); iter.hasNext();) {
				ClassificationSchema_sdo schema = (ClassificationSchema_sdo) iter
						.next();
				categoryFeeds.add(new Feed(schema));
			}
		}
		return categoryFeeds;
	}

	/**
	 * Set the category feeds
	 * @param categoryFeeds The category feeds
	 */
	public void setCategoryFeeds(List categoryFeeds) {
		this.categoryFeeds = categoryFeeds;
	}

	/**
	 * Fetch the group feeds
	 * @return the group feeds
	 */
	public List getGroupFeeds() {
		if (groupFeeds == null) {
			// Only groups the user is entitled to search are included, in the order the user
			// object returns them, so an empty array yields an empty list.
			ResourceGroup[] groups = getRAMUser().getEntitledGroups(
					Entitlement.SEARCH_ASSET_LITERAL);
			groupFeeds = new ArrayList(groups.length);
			for (int i = 0; i < groups.length; i++) {
				ResourceGroup group = groups[i];
				groupFeeds.add(new Feed(group));
			}
		}
		return groupFeeds;
	}

	/**
	 * Set the group feeds
	 * @param groupFeeds The group feeds
	 */
	public void setGroupFeeds(List groupFeeds) {
		this.groupFeeds = groupFeeds;
	}

	/**
	 * Fetch the type feeds
	 * @return the type feeds
	 */
	public List getTypeFeeds() {
		if (typeFeeds == null) {
			// One feed per registered asset type, in the manager's order; the list is sized to the
			// type count up front.
			List types = AssetTypeManager.getInstance().getAssetTypes();
			typeFeeds = new ArrayList(types.size());
			for (Iterator iter = types.iterator(); iter.hasNext();) {
				AssetType type = (AssetType) iter.next();
				typeFeeds.add(new Feed(type));
			}
		}
		return typeFeeds;
	}

	/**
	 * Set the type feeds
	 * @param typeFeeds The type feeds
	 */
	public void setTypeFeeds(List typeFeeds) {
		this.typeFeeds = typeFeeds;
	}

	/**
	 * Fetches all asset feeds
	 * @return the all assets feed
	 */
	public Feed getAllAssetsFeed() {
		return allAssetsFeed;
	}

	/**
	 * Sets all asset feeds
	 * @param allAssetsFeed The all asset feeds
	 */
	public void setAllAssetsFeed(Feed allAssetsFeed) {
		this.allAssetsFeed = allAssetsFeed;
	}
}
