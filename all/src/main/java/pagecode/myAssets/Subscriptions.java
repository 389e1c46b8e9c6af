/*
 * Backs the page where the current user lists, creates, renames and deletes subscriptions.
 * getSubscriptions loads the user's subscriptions once, wraps each in a
 * SubscriptionsHelper.TableEntry and sorts them by name. Each action method changes subscriptions
 * through SubscriptionManager and then nulls the cached array, so the next read reloads it. The
 * type, category and community drop-downs are built lazily and sorted by the locale's collation.
 * Each is headed by an "all" placeholder object whose name doubles as its marker.
 * doAddSubscription turns the keyword and the chosen filters into text queries and facet
 * selections, and builds a default subscription name from them.
 */
package pagecode.myAssets;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.Utilities;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import pagecode.PageCodeBase;
import pagecode.myAssets.SubscriptionsHelper.TableEntry;

public class Subscriptions extends PageCodeBase
{
    /**
     * Cached table rows. Null means they are not yet loaded or were invalidated by an action
     * method, so getSubscriptions rebuilds them.
     */
    private TableEntry[] subscriptions;
    private SubscriptionsHelper helper;
    private List<SelectItem> typeOptions;
    private List<SelectItem> categoryOptions;
    /**
     * Drop-down selections read by doAddSubscription. Null, or a value whose name equals the
     * matching placeholder label, adds no filter for that facet.
     */
    private AssetType selectedType;
    /**
     * Placeholder that heads the type list. doAddSubscription recognizes it by its name being
     * equal to ALL_TYPES, not by object identity.
     */
    private AssetType dummyType;
    private ClassificationSchema_sdo selectedCategory;
    private ClassificationSchema_sdo dummyCategory;
    private List<SelectItem> groupOptions;
    private ResourceGroup selectedGroup;
    private ResourceGroup dummyGroup;
    /**
     * Serves both as the name of a new search subscription in doAddSubscription and as the new
     * name in doEditSubscription.
     */
    private String newSubscriptionName;
    private String keyword;
    /**
     * ID of the subscription to edit, set from the page before doEditSubscription runs.
     */
    private int subscriptionID;
    /**
     * Localized labels for the placeholder options. doAddSubscription compares selected names
     * against them, and uses ALL_ASSETS as the fallback subscription name when no filter is
     * chosen.
     */
    private final String ALL_COMMUNITIES = WebMessages.getString("option_all_communities");
    private final String ALL_TYPES = WebMessages.getString("option_all_types");
    private final String ALL_ASSETS = WebMessages.getString("option_all_assets");
    private final String ALL_CATEGORIES = WebMessages.getString("option_all_categories");

    /**
     * Option lists from Utilities.getSubscriptionFrequencies, cached for the bean's life. The
     * search variant differs only in passing false as the last argument.
     */
    private List<SelectItem> subscriptionFrequencies;
    private List<SelectItem> subscriptionFrequenciesForSearch;
    /**
     * Chosen frequencies, whose getters fall back to DEFAULT_LITERAL when unset. The search one
     * applies to search subscriptions (type 0); the other applies to every other type.
     */
    private SubscriptionFrequency subscriptionFrequency;
    private SubscriptionFrequency subscriptionFrequencyForSearch;

    public Subscriptions() {
    }

    public SubscriptionsHelper getHelper() {
        if (this.helper == null) {
            this.helper = new SubscriptionsHelper();
        }
        return this.helper;
    }

    public TableEntry[] getSubscriptions() {
        if (this.subscriptions == null) {
            // The current user is passed as both arguments, and the result is copied into a new
            // list before the rows are built.
            List<Subscription> subs = new ArrayList<Subscription>(SubscriptionManager.getInstance().getSubscriptions(getRAMUser(), getRAMUser()));
            List<TableEntry> tempEntries = new ArrayList<TableEntry>(subs.size());

            for (Subscription sub : subs) {
                tempEntries.add(this.getHelper().createEntry(sub));
            }
            // Passing true selects the locale-collated name order rather than newest-first.
            this.getHelper().sortSubscriptions(tempEntries, true);
            this.subscriptions = tempEntries.toArray(new TableEntry[tempEntries.size()]);
        }

        return this.subscriptions;
    }

    public int getSubscriptionsSize(){
        return this.getSubscriptions().length;
    }

    /**
     * Delete the subscription specified in the request parameters. The value of the parameter "sid" will be parsed as an integer and compared to subscription IDs in the collection.
     *
     * @return Navigation outcome. Always returns null.
     */
    public String doDeleteSubscription() {
        // Takes the ID straight from the request parameter rather than from the bound
        // subscriptionID field.
        String subID = this.getFacesContext().getExternalContext().getRequestParameterMap().get("sid");

        try {
            // A missing or non-numeric sid makes parseInt throw NumberFormatException, which is
            // caught below, so nothing is removed.
            int id = Integer.parseInt(subID);

            // Removal happens only when the ID is among the current user's listed subscriptions. A
            // fresh Subscription carrying just that ID is what gets handed to removeSubscription.
            for (TableEntry te : this.getSubscriptions()) {
                if (te.getId() == id) {
                    Subscription s = SDOFactory.eINSTANCE.createSubscription();
                    s.setId(id);
                    SubscriptionManager.getInstance().removeSubscription(this.getRAMUser(), s);
                }

            }
        } catch (NumberFormatException e) {
            //Ignore, nothing is deleted
        }

        this.subscriptions = null; //Ensure we get an up-to-date list
        return null;
    }

    public String deleteSelectedSubscriptions(){
        // Selection state lives on the cached TableEntry objects, so this loop must read the same
        // array the page bound its checkboxes to, before the cache is cleared below.
        for (TableEntry te: this.getSubscriptions()){
            if (te.isSelected()){
                Subscription s = SDOFactory.eINSTANCE.createSubscription();
                s.setId(te.getId());
                SubscriptionManager.getInstance().removeSubscription(this.getRAMUser(), s);
            }
        }
        this.subscriptions = null; //Ensure we get an up-to-date list
        return null;
    }

    public List<SelectItem> getCategoryOptions() {
        if (this.categoryOptions == null) {
            // Passes null to getInstance and offers every classification schema as a category.
            ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(null);
            List<ClassificationSchema_sdo> schemas = schemaManager.getAllClassificationSchemas();
            this.categoryOptions = new ArrayList<SelectItem>(schemas.size());
            for (ClassificationSchema_sdo schema: schemas) {
                this.categoryOptions.add(new SelectItem(schema, schema.getName()));
            }
            // A Collator for the page's locale gives language-aware label order. The placeholder
            // is added only after sorting, so the sort never moves it.
            Collections.sort(this.categoryOptions, new Comparator<SelectItem>(){
                Collator c;

                {
                    c = Collator.getInstance(getLocale());
                }

                public int compare(SelectItem e1, SelectItem e2) {
                    return c.compare(e1.getLabel(), e2.getLabel());
                }
            });
            this.categoryOptions.add(0, new SelectItem(this.getDummyCategory(), this.getDummyCategory().getName())); //Add "all categories" item at the start
        }
        return this.categoryOptions;
    }

    public void setCategoryOptions(List<SelectItem> categoryOptions) {
        this.categoryOptions = categoryOptions;
    }

    public List<SelectItem> getTypeOptions() {
        if (this.typeOptions == null) {
            // Offers every asset type from AssetTypeManager, sorted by label in the same way as
            // the category list.
            List<AssetType> types = AssetTypeManager.getInstance().getAssetTypes();
            this.typeOptions = new ArrayList<SelectItem>(types.size());
            for (AssetType type: types) {
                this.typeOptions.add(new SelectItem(type, type.getName()));
            }
            Collections.sort(this.typeOptions, new Comparator<SelectItem>(){
                Collator c;

                {
                    c = Collator.getInstance(getLocale());
                }

                public int compare(SelectItem e1, SelectItem e2) {
                    return c.compare(e1.getLabel(), e2.getLabel());
                }
            });
            AssetType newType = this.getDummyType(); //Add "all types" item at the start
            this.typeOptions.add(0, new SelectItem(newType, newType.getName()));
        }
        return this.typeOptions;
    }

    public void setTypeOptions(List<SelectItem> typeOptions) {
        this.typeOptions = typeOptions;
    }

    public AssetType getSelectedType() {
        return this.selectedType;
    }

    public void setSelectedType(AssetType selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Created once per bean, so every call returns the same placeholder object that heads the type
     * list.
     */
    public AssetType getDummyType() {
        if (this.dummyType == null) {
            this.dummyType = SDOFactory.eINSTANCE.createAssetType();
            this.dummyType.setName(this.ALL_TYPES);
        }
        return this.dummyType;
    }

    public List<SelectItem> getGroupOptions() {
        if (this.groupOptions == null) {
            // Only communities in which the user holds the search-asset entitlement are offered.
            ResourceGroup[] groups = this.getRAMUser().getEntitledGroups(Entitlement.SEARCH_ASSET_LITERAL);
            this.groupOptions = new ArrayList<SelectItem>(groups.length);
            for (ResourceGroup group: groups) {
                this.groupOptions.add(new SelectItem(group, group.getName()));
            }
            Collections.sort(this.groupOptions, new Comparator<SelectItem>(){
                Collator c;

                {
                    c = Collator.getInstance(getLocale());
                }

                public int compare(SelectItem e1, SelectItem e2) {
                    return c.compare(e1.getLabel(), e2.getLabel());
                }
            });
            this.groupOptions.add(0, new SelectItem(this.getDummyGroup(), this.getDummyGroup().getName())); //Add "all communities" item at the start
        }
        return this.groupOptions;
    }

    public void setGroupOptions(List<SelectItem> groupOptions) {
        this.groupOptions = groupOptions;
    }

    public ClassificationSchema_sdo getSelectedCategory() {
        return this.selectedCategory;
    }

    public void setSelectedCategory(ClassificationSchema_sdo selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public ResourceGroup getSelectedGroup() {
        return this.selectedGroup;
    }

    public void setSelectedGroup(ResourceGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public ClassificationSchema_sdo getDummyCategory() {
        if (this.dummyCategory == null) {
            this.dummyCategory = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
            this.dummyCategory.setName(this.ALL_CATEGORIES);
        }
        return this.dummyCategory;
    }

    public ResourceGroup getDummyGroup() {
        if (this.dummyGroup == null) {
            this.dummyGroup = SDOFactory.eINSTANCE.createResourceGroup();
            this.dummyGroup.setName(this.ALL_COMMUNITIES);
        }
        return this.dummyGroup;
    }

    public String doAddSubscription(){
        // Filters are collected in the order keyword, type, category, community, and each filter
        // that is used also extends defaultName.
        List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
        List<String> textQueries = new ArrayList<String>();
        StringBuilder defaultName = new StringBuilder();

        String kw = this.getKeyword();
        if (!UtilitiesCommon.isEmptyStringTrimmed(kw)){
            String kwtrim = kw.trim();
            textQueries.add(kwtrim);
            // The trimmed keyword becomes a text query and is formatted into the localized search
            // message that starts the default name.
            defaultName.append(MessageFormat.format(WebMessages.getString("mam_subscription_search"), new Object[] {kwtrim}));
        }

        // A filter applies only when something is selected and its name differs from the
        // placeholder label.
        if (this.getSelectedType() != null && !this.getSelectedType().getName().equals(this.ALL_TYPES)){
            // The type name is converted by FacetConverter and stored under the fType facet;
            // category and community use Classification and fGroup below.
            FacetSelection typeSelection = new FacetSelection("fType", FacetConverter.convertFacetValue(this.getSelectedType().getName()));
            facetSelections.add(typeSelection);
            if (defaultName.length() > 0){
                defaultName.append(" in ");
            }
            defaultName.append(this.getSelectedType().getName());
        }
        if (this.getSelectedCategory() != null && !this.getSelectedCategory().getName().equals(this.ALL_CATEGORIES)){
            FacetSelection typeSelection = new FacetSelection("Classification", FacetConverter.convertFacetValue(this.getSelectedCategory().getName()));
            facetSelections.add(typeSelection);
            if (defaultName.length() > 0){
                defaultName.append(", ");
            }
            defaultName.append(this.getSelectedCategory().getName());
        }
        if (this.getSelectedGroup() != null && !this.getSelectedGroup().getName().equals(this.ALL_COMMUNITIES)){
            FacetSelection typeSelection = new FacetSelection("fGroup", FacetConverter.convertFacetValue(this.getSelectedGroup().getName()));
            facetSelections.add(typeSelection);
            if (defaultName.length() > 0){
                defaultName.append(" in ");
            }
            defaultName.append(this.getSelectedGroup().getName());
        }
        // Example: with no keyword, type Spec, no category and community Team, the default name is
        // "Spec in Team". With nothing chosen, the name is the ALL_ASSETS label.
        if (defaultName.length() == 0){
            defaultName.append(this.ALL_ASSETS);
        }
        try {
            // A non-empty typed name wins over the default name. The same facet list is passed for
            // both facet arguments, and the search frequency is used.
            SubscriptionManager
            .getInstance()
            .addSearchSubscription(
                                   this.getRAMUser(),
                                   (this.getNewSubscriptionName().length() > 0)? this.getNewSubscriptionName(): defaultName.toString(),
                                                                                                                                      textQueries, facetSelections, facetSelections, false, false, false, this.getSubscriptionFrequencyForSearch());
        } catch (IRepositoryAccess.EntryAlreadyExistsException e){
            // Adding a duplicate search subscription is reported as an info-level page message
            // instead of failing the request.
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("search_duplicate_subscribe"), (String) null);  
            this.getFacesContext().addMessage((String) null, msg);
        }
        return null;
    }

    public String getNewSubscriptionName() {
        return this.newSubscriptionName;
    }

    public void setNewSubscriptionName(String newSubscriptionName) {
        this.newSubscriptionName = newSubscriptionName;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<SelectItem> getSubscriptionFrequencies() {
        if (this.subscriptionFrequencies == null) {
            this.subscriptionFrequencies = Utilities.getSubscriptionFrequencies(this.getRAMUser(), true, true);
        }
        return this.subscriptionFrequencies;
    }

    public List<SelectItem> getSubscriptionFrequenciesForSearch() {
        if (this.subscriptionFrequenciesForSearch == null) {
            this.subscriptionFrequenciesForSearch = Utilities.getSubscriptionFrequencies(this.getRAMUser(), true, false);
        }
        return this.subscriptionFrequenciesForSearch;
    }

    public SubscriptionFrequency getSubscriptionFrequency() {
        if (this.subscriptionFrequency == null) {
            this.subscriptionFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
        }

        return subscriptionFrequency;
    }

    public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
        this.subscriptionFrequency = subscriptionFrequency;
    }

    public SubscriptionFrequency getSubscriptionFrequencyForSearch() {
        if (this.subscriptionFrequencyForSearch == null) {
            this.subscriptionFrequencyForSearch = SubscriptionFrequency.DEFAULT_LITERAL;
        }
        return subscriptionFrequencyForSearch;
    }

    public void setSubscriptionFrequencyForSearch(SubscriptionFrequency subscriptionFrequencyForSearch) {
        this.subscriptionFrequencyForSearch = subscriptionFrequencyForSearch;
    }

    public String doEditSubscription() {
        // Matching against the listed rows limits edits to the user's own subscriptions. The
        // stored Subscription is then fetched again by ID, renamed and given the frequency for its
        // type.
        for (TableEntry te : this.getSubscriptions()) {
            if (te.getId() == this.getSubscriptionID()) {
                Subscription subscription = SubscriptionManager.getInstance().getSubscription(te.getId());
                subscription.setName(this.getNewSubscriptionName());
                // Type 0 is a search subscription, so it takes the frequency from the search list.
                if (te.getSubscriptionType() == 0) {
                    subscription.setFrequency(this.getSubscriptionFrequencyForSearch());
                } else {
                    subscription.setFrequency(this.getSubscriptionFrequency());
                }
                SubscriptionManager.getInstance().updateSubscription(this.getRAMUser(), subscription);
                break;
            }

        }

        this.subscriptions = null; //Ensure we get an up-to-date list
        return null;
    }

    public int getSubscriptionID() {
        return this.subscriptionID;
    }

    public void setSubscriptionID(int subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    public String doSearch() {
        return "search";
    }
}
