package pagecode.admin.repository;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator for ordering a UI Communities list
 */
class CommunityComparator implements Comparator {

    final ModifyAssetType.UIGlobalType uiGlobalType;
    private final Collator collator;

    CommunityComparator(ModifyAssetType.UIGlobalType type, Collator collator) {
        this.uiGlobalType = type;
        this.collator = collator;
    }

    /**
     * @param o1 - Community Card that may contain a ICommunity
     * @param o2 - Community Card that may contain a ICommunity
     * <p>
     * Compares: o1 &lt; o2 is -1  o1 = o2 is 0  o1 &gt; o2 is +1
     * Rules: 
     *   - Checked Communities are less than Unchecked
     *   - All things being equal, use Community name comparison
     */
    public int compare(Object o1, Object o2) {
        // Both arguments must be CommunityEntry. Any other type throws ClassCastException.
        ModifyAssetType.UIAssetType.CommunityEntry comm1 = (ModifyAssetType.UIAssetType.CommunityEntry) o1;
        ModifyAssetType.UIAssetType.CommunityEntry comm2 = (ModifyAssetType.UIAssetType.CommunityEntry) o2;
        // Checked entries always sort before unchecked ones. Within each group, names are ordered
        // by the supplied Collator, so ties and ordering follow its locale and strength. Two
        // entries with equal names compare as 0.
        if (comm1.isCommunityChecked()) {
            if (comm2.isCommunityChecked()) {
                // both obj1 and obj2 are checked
                return this.collator.compare(comm1.getCommunity().getName(), comm2.getCommunity().getName());
            } else {
                // only obj1 is checked
                return -1;
            }
        } else {
            if (comm2.isCommunityChecked()) {
                // only obj2 is checked
                return 1;
            } else {
                // both obj1 and obj2 are NOT checked...compare on the basis of names.
                return this.collator.compare(comm1.getCommunity().getName(), comm2.getCommunity().getName());
            }
        }
    }

}
