/*
 * Static helpers behind a visual browse view: running asset searches, listing classification
 * schemas as category trees, looking up users, and managing a user's saved search-result
 * favorites. doSearch turns a SearchRequest into a QueryBuilder and runs it through AssetManager.
 * It cuts the tag facet down to at most MAX_TAGS items by count, then copies the results into a
 * SearchResultSO using facet mappings for the session locale. getCategorySchemas walks each
 * schema's descriptor tree recursively, keeping only NodeDescriptor entries, into Category and
 * SubCategory arrays. The favorite methods convert between Favorite records from FavoritesManager
 * and VisualBrowseFavoriteSO objects that carry canvas text and a thumbnail.
 */
package com.ibm.ram.repository.visualbrowse;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.VisualBrowseFavoriteSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.favorite.FavoritesManager;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * All members are static, and the only shared state is the logger, so calls do not depend on one
 * another.
 */
public class VisualBrowseServletData {
    private static final Logger logger = Logger.getLogger(VisualBrowseServletData.class);
    /**
     * Used both as the cut-off when trimming tags in doSearch and as the limit passed to
     * DataUtilities.copy.
     */
    public static final int MAX_TAGS = 200;
    public static final String ASSET_URI = "/findAssets/";
    public static final String JSON_TYPE = "application/json";

    /**
     * Orders FacetItems by descending count. For counts 5 and 9, compare(item5, item9) returns 9 -
     * 5 = 4, so the item with 9 sorts first. Any pair that is not two FacetItems compares as
     * equal.
     */
    public static class CompareFiltersByCount implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof FacetItem && o2 instanceof FacetItem) {
                int count1 = ((FacetItem) o1).getCount();
                int count2 = ((FacetItem) o2).getCount();
                return count2 - count1;
            }
            return 0;
        }
    }

    /**
     * getUsers reads uid.length directly, so uid must be set before the request is used, or a
     * NullPointerException results.
     */
    public static class UserSearchRequest {
        private String[] uid;

        public String[] getUid() {
            return uid;
        }

        public void setUid(String[] uid) {
            this.uid = uid;
        }
    }

    public static class SearchSchemaRequest {

        private String schema;

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

    }

    /**
     * Defaults describe a search for "*" with no facet selections, sorted by score descending,
     * returning up to 100 results from offset 0. The default textQueries list comes from
     * Arrays.asList and has a fixed size, so adding to it throws UnsupportedOperationException;
     * setTextQueries must replace it instead.
     */
    public static class SearchRequest {

        private List<String> textQueries = Arrays.asList("*");
        private List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
        private List<FacetSelection> allSelections = new ArrayList<FacetSelection>();
        private String sort = "score";
        private String sortDirection = "desc";
        private boolean searchArtifacts = false;
        private int offset = 0;
        private int maxResults = 100;
        private boolean searchFacetCountsOnly = false;
        private boolean searchRecords = false;
        private boolean searchForums = false;
        private boolean searchShadowAssets = false;
        private boolean publishedArtifactAsChildren = false;

        public List<String> getTextQueries() {
            return textQueries;
        }

        public void setTextQueries(List<String> textQueries) {
            this.textQueries = textQueries;
        }

        public List<FacetSelection> getFacetSelections() {
            return facetSelections;
        }

        public void setFacetSelections(List<FacetSelection> facetSelections) {
            this.facetSelections = facetSelections;
        }

        public List<FacetSelection> getAllSelections() {
            return allSelections;
        }

        public void setAllSelections(List<FacetSelection> allSelections) {
            this.allSelections = allSelections;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getSortDirection() {
            return sortDirection;
        }

        public void setSortDirection(String sortDirection) {
            this.sortDirection = sortDirection;
        }

        public boolean isSearchArtifacts() {
            return searchArtifacts;
        }

        public void setSearchArtifacts(boolean searchArtifacts) {
            this.searchArtifacts = searchArtifacts;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getMaxResults() {
            return maxResults;
        }

        public void setMaxResults(int maxResults) {
            this.maxResults = maxResults;
        }

        public boolean isSearchRecords() {
            return searchRecords;
        }

        public void setSearchRecords(boolean searchRecords) {
            this.searchRecords = searchRecords;
        }

        public boolean isSearchForums() {
            return searchForums;
        }

        public void setSearchForums(boolean searchForums) {
            this.searchForums = searchForums;
        }

        public boolean isSearchShadowAssets() {
            return searchShadowAssets;
        }

        public void setSearchShadowAssets(boolean searchShadowAssets) {
            this.searchShadowAssets = searchShadowAssets;
        }

        public boolean isPublishedArtifactAsChildren() {
            return publishedArtifactAsChildren;
        }

        public void setPublishedArtifactAsChildren(boolean publishedArtifactAsChildren) {
            this.publishedArtifactAsChildren = publishedArtifactAsChildren;
        }

        public boolean isSearchFacetCountsOnly() {
            return searchFacetCountsOnly;
        }

        public void setSearchFacetCountsOnly(boolean searchFacetCountsOnly) {
            this.searchFacetCountsOnly = searchFacetCountsOnly;
        }
    }

    /**
     * Adds each text query as its own BasicQuery before applying the paging and facet settings. An
     * InvalidQueryException is logged and turned into a null result, so callers must handle null.
     */
    public static SearchResultSO doSearch(IUser user, SearchRequest searchRequest) {
        SearchResultSO retVal = null;
        try {
            QueryBuilder qb = new QueryBuilder(user);
            for (String query : searchRequest.getTextQueries())
                qb.addQuery(new BasicQuery(query));

            qb.setFacetSelections(searchRequest.getFacetSelections());
            qb.setOffSet(searchRequest.getOffset());
            qb.setMaxResults(searchRequest.getMaxResults());
            qb.setSearchArtifacts(searchRequest.isSearchArtifacts());
            qb.setSearchShadowAssets(true);
            // In facet-count-only mode, the record-search flag, facet-match calculation and sort
            // settings are not applied; only the count-only flag is set.
            if (!searchRequest.isSearchFacetCountsOnly()) {
                qb.setRecordSearch(searchRequest.isSearchRecords());
                qb.setCalculateFacetMatches(true);
                qb.setSort(searchRequest.getSort());
                qb.setSortDirection(searchRequest.getSortDirection());
            } else {
                qb.setSearchForFacetCountsOnly(true);
            }
            SearchResults sr = AssetManager.getInstance().searchAssets(qb);
            IFacetMappingsSet facetMappingSet = AssetManager.getInstance().getFacetMappingsSet();
            // Locale.toString gives keys of the form "en_US", so mappings are looked up per
            // language and country of the current session.
            FacetMappings fm = facetMappingSet.getMappings(SessionHandler.getSessionHandler().getLocale().toString());
            // pare down the number of returned filter items to no more than 200
            if (sr.getTags() != null && sr.getTags().getItems() != null && sr.getTags().getItems().size() > MAX_TAGS) {
                List items = sr.getTags().getItems();
                Collections.sort(items, new CompareFiltersByCount());
                List topItemsList = items.subList(0, MAX_TAGS);
                sr.getTags().setItems(topItemsList);
            }
            retVal = DataUtilities.copy(sr, fm, true, MAX_TAGS);
        } catch (InvalidQueryException e) {
            logger.error("Invalid query", e);
            retVal = null;
        }

        return retVal;
    }

    /**
     * A schema that throws FileNotFoundException or CollisionDetectedException is logged and left
     * out, so the array can be shorter than the manager's list. Order otherwise follows that list.
     */
    public static CategorySchema[] getCategorySchemas() {
        List schemas = new ArrayList<CategorySchema>();
        ClassificationSchemaManager manager = ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance());
        List allSchemas = manager.getAllClassificationSchemas();
        Iterator iter = allSchemas.iterator();
        while (iter.hasNext()) {
            ClassificationSchema_sdo sdo = (ClassificationSchema_sdo) iter.next();
            try {
                ClassificationSchema schema = manager.getSchema(sdo);
                schemas.add(getSchema(schema, sdo.getURI()));
            } catch (FileNotFoundException e) {
                logger.warn("Shouldn't occur", e);
            } catch (IRepositoryAccess.CollisionDetectedException e) {
                logger.warn("Shouldn't occur", e);
            }
        }
        return (CategorySchema[]) schemas.toArray(new CategorySchema[schemas.size()]);
    }

    /**
     * Ids with no user information are dropped, so the result keeps request order but may have
     * fewer entries than uid.
     */
    public static UserInformation[] getUsers(UserSearchRequest request) {
        List users = new ArrayList();
        com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
        String[] ids = request.getUid();
        for (int i = 0; i < ids.length; i++) {
            IUserInformation user = manager.getUserInfo(ids[i]);
            if (user != null)
                users.add(user);
        }
        IUserInformation[] array = (IUserInformation[]) users.toArray(new IUserInformation[users.size()]);
        return DataUtilities.copy(array);
    }

    /**
     * Returns null both when the record is missing and when FavoritesManager throws
     * FavoriteNotFoundException. A failure reading the canvas text or the image is only logged:
     * the favorite is still returned, with that field left unset.
     */
    public static VisualBrowseFavoriteSO getFavorite(VisualBrowseFavoriteSO request) {
        VisualBrowseFavoriteSO favorite = null;
        try {
            Favorite sdoFavorite = FavoritesManager.getInstance().getFavorite(request.getId());
            if (sdoFavorite == null) {
                return null;
            }
            favorite = new VisualBrowseFavoriteSO();
            favorite.setId(sdoFavorite.getId());
            favorite.setName(sdoFavorite.getTitle());
            Reader reader = sdoFavorite.getData();
            StringWriter sw = new StringWriter();
            try {
                UtilitiesCommon.copyReader(reader, sw, null, true, true);
                favorite.setCanvasData(sw.toString());
            } catch (IOException e) {
                logger.error("Can not read favorite data", e);
            }

            InputStream is = sdoFavorite.getImageData();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                UtilitiesCommon.copyStreams(is, bo, null, true, true);
                favorite.setThumbnail(bo.toByteArray());
            } catch (IOException e) {
                logger.error("Can not read favorite image data", e);
            }
            return favorite;
        } catch (IRepositoryAccess.FavoriteNotFoundException e) {
            logger.error("Can not find favorite " + request.getId());
        }
        return null;
    }

    public static boolean deleteFavorite(VisualBrowseFavoriteSO canvas, IUser user) {
        return FavoritesManager.getInstance().deleteFavorite(canvas.getId(), user);
    }

    /**
     * Lists only favorites of the search-result type. Each entry gets name, id and thumbnail but
     * no canvas data, which only getFavorite loads. The array has one slot per stored favorite and
     * keeps the manager's order.
     */
    public static VisualBrowseFavoriteSO[] getMyFavorites(IUser user) {
        Favorite[] sdoFavorites = FavoritesManager.getInstance().getFavorites(user, FavoriteType.SEARCH_RESULT_LITERAL);
        VisualBrowseFavoriteSO[] favorites = new VisualBrowseFavoriteSO[sdoFavorites.length];
        for (int i = 0; i < favorites.length; i++) {
            favorites[i] = new VisualBrowseFavoriteSO();
            favorites[i].setName(sdoFavorites[i].getTitle());
            favorites[i].setId(sdoFavorites[i].getId());
            InputStream is = sdoFavorites[i].getImageData();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                UtilitiesCommon.copyStreams(is, bo, null, true, true);
                favorites[i].setThumbnail(bo.toByteArray());
            } catch (IOException e) {
                // A failed copy leaves only this entry without a thumbnail; the loop goes on with
                // the rest.
                logger.error("Unable to copy favorite image data", e);
            }
        }
        return favorites;
    }

    /**
     * Creates a new record on every call, with canvas text stored as "text/json" and the thumbnail
     * as "image/png", and returns whatever int createFavorite gives. user must be an IInternalUser
     * or the cast throws ClassCastException. A null canvas or thumbnail makes the StringReader or
     * ByteArrayInputStream constructor throw NullPointerException.
     */
    public static int saveFavorite(VisualBrowseFavoriteSO favorite, IUser user) {
        Favorite sdoFavorite = SDOFactory.eINSTANCE.createFavorite();
        sdoFavorite.setFavoriteType(FavoriteType.SEARCH_RESULT_LITERAL);
        sdoFavorite.setUserId(((IInternalUser) user).getDBUserId());
        sdoFavorite.setTitle(favorite.getName());
        sdoFavorite.setDataMimeType("text/json");
        sdoFavorite.setData(new StringReader(favorite.getCanvasData()));
        sdoFavorite.setImageMimeType("image/png");
        sdoFavorite.setImageData(new ByteArrayInputStream(favorite.getThumbnail()));
        return FavoritesManager.getInstance().createFavorite(sdoFavorite);
    }

    /**
     * Combines the schema name, the repository URI of the stored schema and the category tree
     * built from its top-level descriptors.
     */
    private static CategorySchema getSchema(ClassificationSchema schema, String uri) {
        CategorySchema schemaData = new CategorySchema();
        schemaData.setName(schema.getName());
        schemaData.setURI(uri);
        schemaData.setCategories(getCategories(schema.getDescriptor()));
        return schemaData;
    }

    /**
     * Only NodeDescriptor entries become categories; others are skipped. A node whose specific
     * list is null keeps its subcategories unset, not an empty array.
     */
    private static Category[] getCategories(List descriptors) {
        List categories = new ArrayList();
        Iterator iter = descriptors.iterator();
        while (iter.hasNext()) {
            Descriptor descriptor = (Descriptor) iter.next();
            if (descriptor instanceof NodeDescriptor) {
                Category category = new Category();
                category.setName(descriptor.getName());
                NodeDescriptor d = (NodeDescriptor) descriptor;
                List specifics = d.getSpecific();
                if (specifics != null)
                    category.setSubCategories(getSubCategories(specifics));
                categories.add(category);
            }
        }
        return (Category[]) categories.toArray(new Category[categories.size()]);
    }

    /**
     * Recurses once per level of the descriptor tree, using the same skip and null rules as
     * getCategories, so the nesting depth of the result matches the source tree.
     */
    private static SubCategory[] getSubCategories(List descriptors) {
        List subCategories = new ArrayList();
        Iterator iter = descriptors.iterator();
        while (iter.hasNext()) {
            Descriptor descriptor = (Descriptor) iter.next();
            if (descriptor instanceof NodeDescriptor) {
                SubCategory subCategory = new SubCategory();
                subCategory.setName(descriptor.getName());
                NodeDescriptor d = (NodeDescriptor) descriptor;
                List specifics = d.getSpecific();
                if (specifics != null)
                    subCategory.setSubCategories(getSubCategories(specifics));
                subCategories.add(subCategory);
            }
        }
        return (SubCategory[]) subCategories.toArray(new SubCategory[subCategories.size()]);
    }

    /**
     * Debug dump: schema names go to the logger at debug level, while descriptor names always go
     * to standard output through descriptors. A schema that fails to load is logged and skipped.
     */
    public static void getCategoryTable(IUser user) {
        ClassificationSchemaManager manager = ClassificationSchemaManager.getInstance(IRepositoryAccess.FACTORY.getInstance());
        List schemas = manager.getAllClassificationSchemas();
        Iterator iter = schemas.iterator();
        while (iter.hasNext()) {
            try {
                ClassificationSchema schema = manager.getSchema((ClassificationSchema_sdo) iter.next());
                if (logger.isDebugEnabled())
                    logger.debug("SCHEMA= " + schema.getName());
                descriptors(schema.getDescriptor(), "\t");
            } catch (FileNotFoundException | IRepositoryAccess.CollisionDetectedException e) {
                logger.warn("Shouldn't occur");
            }
        }
    }

    /**
     * Each level adds one leading tab. Top-level names printed from getCategoryTable start with
     * one tab, their children with two, and so on.
     */
    private static void descriptors(List descriptors, String indent) {
        Iterator iter = descriptors.iterator();
        while (iter.hasNext()) {
            Descriptor descriptor = (Descriptor) iter.next();
            if (descriptor instanceof NodeDescriptor) {
                System.out.println(indent + descriptor.getName());
                NodeDescriptor d = (NodeDescriptor) descriptor;
                List specifics = d.getSpecific();
                if (specifics != null)
                    descriptors(d.getSpecific(), "\t" + indent);
            }
        }
    }
}
