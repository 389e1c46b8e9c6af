/*
 * Resolves the URI of the classification schema named by the Classification request parameter. The
 * facet item is mapped to a schema name through the asset manager's facet mappings, then matched
 * against the community's schemas, or against all schemas when there is no group.
 */
package pagecode.community;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.util.List;

public class CommunitySchema extends CommunityProfileBase{
    private String suri;
    
    private ClassificationSchemaManager manager;
    
    public String getSchemaUri(){
        if(suri==null){
            String facetItemName = getRAMContext("Classification");
            if(facetItemName!=null){
                IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
                FacetMappings mappings = null;
                if(mappingsSet != null){
                    mappings = mappingsSet.getMappings();
                }
                String schemaName = mappings != null ? mappings.getMapping("Classification", facetItemName) : null;
                
                ResourceGroup community = getRAMGroup();
                boolean global = community==null;
                // With no mapping, schemaName is null and no schema matches, so suri stays null
                // and the lookup runs again on the next call.
                List<ClassificationSchema_sdo> l = global ? getManager().getAllClassificationSchemas() : getManager().getSchemaSDOs(community);
                // The loop does not stop at a match, so if two schemas share the name, the last
                // one's URI is kept.
                for(ClassificationSchema_sdo schema : l){
                    if(schema.getName().equals(schemaName)){
                        suri = schema.getURI();
                    }
                }
            }
        }
        return suri;
    }

    public void setSchemaUri(String s){
    }
    
    protected ClassificationSchemaManager getManager(){
        if(manager==null) manager = ClassificationSchemaManager.getInstance(getRAMRepositoryAccess());
        return manager;
    }

}
