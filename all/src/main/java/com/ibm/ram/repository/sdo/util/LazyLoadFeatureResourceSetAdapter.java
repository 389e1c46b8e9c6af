/*
 * Provides an abstract adapter that is attached to an EMF resource set and supplies content for
 * model elements there, such as favorite image data, post bodies and several metadata or
 * configuration strings. The static helpers add an instance to the resource set that holds an
 * object and later find it again from any object in that set. Subclasses decide how each piece of
 * content is fetched.
 */
package com.ibm.ram.repository.sdo.util;

import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.Topic;

import java.io.InputStream;
import java.io.Reader;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

public abstract class LazyLoadFeatureResourceSetAdapter extends AdapterImpl {

    /**
     * Type key passed to EcoreUtil.getAdapter when searching a resource set's adapter list.
     */
    public static final Class LAZY_LOAD_ADAPTER_TYPE = LazyLoadFeatureResourceSetAdapter.class;
    
    public static void addToResourceSet(LazyLoadFeatureResourceSetAdapter lazyLoad, ResourceSet rset) {
        EList adapters = rset.eAdapters();
        // The given adapter is added only when the search by the type key finds nothing, so later
        // calls are ignored while an earlier matching adapter is present.
        if (EcoreUtil.getAdapter(adapters, LAZY_LOAD_ADAPTER_TYPE) == null)
            adapters.add(lazyLoad);
    }
    
    public static void addToEObject(LazyLoadFeatureResourceSetAdapter lazyLoad, EObject eobj) {
        // Does nothing when the object has no resource or its resource belongs to no resource set.
        Resource res = eobj.eResource();
        if (res != null) {
            ResourceSet rset = res.getResourceSet();
            if (rset != null)
                addToResourceSet(lazyLoad, rset);
        }
    }
    
    public static LazyLoadFeatureResourceSetAdapter getLazyAdapter(EObject eobj) {
        // Returns null when the object has no resource, no resource set, or no adapter matching
        // the type key, so callers must check before using the result.
        Resource res = eobj.eResource();
        if (res != null) {
            ResourceSet rset = res.getResourceSet();
            if (rset != null)
                return (LazyLoadFeatureResourceSetAdapter) EcoreUtil.getAdapter(rset.eAdapters(), LAZY_LOAD_ADAPTER_TYPE);
        }
        return null;
    }
    
    /**
     * Each abstract getter takes one model element and returns its content as a stream, reader or
     * string, fetched in whatever way the subclass implements.
     */
    public abstract InputStream getFavorite_ImageData(Favorite elem);

    public abstract Reader getFavorite_Data(Favorite elem);
    
    public abstract String getForumMetaData(Forum elem);
    
    public abstract String getTopicBody(Topic elem);
    
    public abstract String getTopicMetaData(Topic elem);
    
    public abstract String getPostBody(Post elem);
    
    public abstract String getPostMetaData(Post elem);
    
    public abstract String getPTR_Repo_MetaData(ProblemTrackingRepository elem);
    
    public abstract String getPTR_Config_MetaData(ProblemTrackingConfiguration elem);
    
    public abstract String getPTR_Query_MetaData(ProblemTrackingQuery elem);
    
    public abstract String getAssetType_Configuration(AssetType elem);
    
    public abstract String getExtensionPoint_Configuration(ExtensionPoint elem);
    
    public abstract String getAssetTypeCommunityRelationship_Configuration(AssetTypeCommunityRelationship elem);
}
