/*
 * Groups related-asset rows under one relationship name for display; rows are kept in the order
 * addRelatedAssetTableEntry is called.
 */
package pagecode.assetDetail;

import java.util.ArrayList;
import java.util.List;

public class RelationshipTableEntry {
    
    private String relationshipName;
    private List<RelatedAssetTableEntry> relatedAssetEntries = new ArrayList<RelatedAssetTableEntry>();
    
    /**
     * @param name
     */
    public RelationshipTableEntry(String name) {
        relationshipName = name;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    /**
     * Returns the backing list itself, so rows added later appear in it.
     */
    public List getRelatedAssetEntries() {
        return relatedAssetEntries;
    }
  
    /**
     * @param raEntry
     */
    public void addRelatedAssetTableEntry(RelatedAssetTableEntry raEntry) {
        relatedAssetEntries.add(raEntry);
    }
    
}
