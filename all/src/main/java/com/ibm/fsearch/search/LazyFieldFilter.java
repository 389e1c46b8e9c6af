/*
 * Supplies Lucene FieldSelectors that decide which stored fields of a hit are loaded at once and
 * which are loaded lazily, by index type. The field name sets are copied once, when the singleton
 * is built, from the FIELDS_TO_LOAD and FIELDS_TO_LAZY_LOAD arrays of each index's
 * IndexConfigImpl. getFieldSelector hands out cached selectors for artifact, metric and forum
 * indexes and for assets with or without a locale. It builds a fresh selector whenever custom
 * attribute fields are requested.
 */
package com.ibm.fsearch.search;

import com.ibm.ram.repository.fsearch.assets.IndexConfigImpl;
import com.ibm.ram.repository.search.query.CustomAttributeQueryUtilities;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.SetBasedFieldSelector;

public class LazyFieldFilter {
	
    /**
     * Base eager and lazy field sets for each index type, filled in the constructor;
     * getFieldSelector copies them rather than adding to them when it needs extra fields.
     */
    private Set<String> assetFieldsToLoad;
    private Set<String> assetFieldsToLazyLoad;
    
    private Set<String> artifactFieldsToLoad;
    private Set<String> artifactFieldsToLazyLoad;
    
    private Set<String> metricFieldsToLoad;
    private Set<String> metricFieldsToLazyLoad;
    
    private Set<String> forumFieldsToLoad;
    private Set<String> forumFieldsToLazyLoad;
    
    /**
     * Built on first request and then reused; null means the selector has not been built yet.
     */
    private FieldSelector assetFieldSelector = null;
    private FieldSelector artifactFieldSelector = null;
    private FieldSelector metricFieldSelector = null;
    private FieldSelector forumFieldSelector = null;
    /**
     * Asset selectors by locale, each adding that locale's translated field names to the asset
     * sets; a concurrent map because entries are added while requests are served.
     */
    private Map<Locale, FieldSelector> assetLocaleFieldSelectors = new ConcurrentHashMap<Locale, FieldSelector>();
    
    /**
     * Private; the only instance comes from the holder class below.
     */
    private LazyFieldFilter() {
    	assetFieldsToLoad = new HashSet<String>();
    	assetFieldsToLazyLoad = new HashSet<String>();
    	artifactFieldsToLoad = new HashSet<String>();
    	artifactFieldsToLazyLoad = new HashSet<String>();
    	metricFieldsToLoad = new HashSet<String>();
    	metricFieldsToLazyLoad = new HashSet<String>();
    	forumFieldsToLoad = new HashSet<String>();
    	forumFieldsToLazyLoad = new HashSet<String>();
    	// Each index type's config class supplies its own arrays; the asset one is the imported
    	// IndexConfigImpl, and the others are named by their full package.
    	for (int i = 0; i < IndexConfigImpl.FIELDS_TO_LOAD.length; i++) {
    		assetFieldsToLoad.add(IndexConfigImpl.FIELDS_TO_LOAD[i]);
    	}
    	for (int i = 0; i < com.ibm.ram.repository.fsearch.artifacts.IndexConfigImpl.FIELDS_TO_LOAD.length; i++) {
    		artifactFieldsToLoad.add(com.ibm.ram.repository.fsearch.artifacts.IndexConfigImpl.FIELDS_TO_LOAD[i]);
    	}
    	for (int i = 0; i < com.ibm.ram.repository.fsearch.metrics.IndexConfigImpl.FIELDS_TO_LOAD.length; i++) {
    		metricFieldsToLoad.add(com.ibm.ram.repository.fsearch.metrics.IndexConfigImpl.FIELDS_TO_LOAD[i]);
    	}
    	for (int i = 0; i < com.ibm.ram.repository.fsearch.forums.IndexConfigImpl.FIELDS_TO_LOAD.length; i++) {
    		forumFieldsToLoad.add(com.ibm.ram.repository.fsearch.forums.IndexConfigImpl.FIELDS_TO_LOAD[i]);
    	}
    	for (int i = 0; i < IndexConfigImpl.FIELDS_TO_LAZY_LOAD.length; i++) {
    		assetFieldsToLazyLoad.add(IndexConfigImpl.FIELDS_TO_LAZY_LOAD[i]);
    	}
    	for (int i = 0; i < com.ibm.ram.repository.fsearch.artifacts.IndexConfigImpl.FIELDS_TO_LAZY_LOAD.length; i++) {
    		artifactFieldsToLazyLoad.add(com.ibm.ram.repository.fsearch.artifacts.IndexConfigImpl.FIELDS_TO_LAZY_LOAD[i]);
    	}
    	for (int i = 0; i < com.ibm.ram.repository.fsearch.metrics.IndexConfigImpl.FIELDS_TO_LAZY_LOAD.length; i++) {
    		metricFieldsToLazyLoad.add(com.ibm.ram.repository.fsearch.metrics.IndexConfigImpl.FIELDS_TO_LAZY_LOAD[i]);
    	}
    	for (int i = 0; i < com.ibm.ram.repository.fsearch.forums.IndexConfigImpl.FIELDS_TO_LAZY_LOAD.length; i++) {
    		forumFieldsToLazyLoad.add(com.ibm.ram.repository.fsearch.forums.IndexConfigImpl.FIELDS_TO_LAZY_LOAD[i]);
    	}    	
    }
    
    /**
     * Holder class: the instance is built on the first call to getInstance.
     */
    private static class LazyFieldFilterInstance {
    	private static final LazyFieldFilter _instance = new LazyFieldFilter();
    }
    
    /**
     * Returns the shared instance, so every caller shares the same cached selectors.
     */
    public static synchronized LazyFieldFilter getInstance() {
    	return LazyFieldFilterInstance._instance;
    }
    
    /**
     * @param customAttributeFieldsToLoad - can be form or name based 
     *                                      custom attribute field to be loaded.
     *                                      When non-null one must pass in the empty
     *                                      set unless there are custom attribute fields
     *                                      that must be loaded for the search.
     */
    public FieldSelector getFieldSelector(FacetedSearch.IndexType indexType, 
    		                              Locale locale,
    		                              Set<String> customAttributeFieldsToLoad) {
    	
    	// Stays null for any IndexType value the switch does not handle.
    	FieldSelector retVal = null;
    	switch (indexType) {
    	  case ASSET:
    		  // Custom attributes make the field set specific to one request, so this selector is
    		  // built on each call and never cached.
    		  if (customAttributeFieldsToLoad != null && customAttributeFieldsToLoad.size() > 0) {
    			  // Copies the base set so the cached asset fields stay unchanged; each custom
    			  // attribute name is turned into its index field name by
    			  // CustomAttributeQueryUtilities.
    			  Set<String> fieldsToLoad = new HashSet<String>(assetFieldsToLoad);
    			  for (String customAttributeFieldToLoad :  customAttributeFieldsToLoad) {
    				  fieldsToLoad.add(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(customAttributeFieldToLoad));
    			  }
    			  Set<String> fieldsToLazyLoad = new HashSet<String>(assetFieldsToLazyLoad);
    			  // A null locale adds no translated fields.
    			  if (locale != null) {
    				  for (String field : IndexConfigImpl.TRANSLATED_FIELDS_TO_LOAD) {
    					  fieldsToLoad.add(IndexConfigImpl.getTranslatedField(field, locale));
    				  }
    				  for (String field : IndexConfigImpl.TRANSLATED_FIELDS_TO_LAZY_LOAD) {
    					  fieldsToLazyLoad.add(IndexConfigImpl.getTranslatedField(field, locale));
    				  }
    			  }
    			  retVal = new SetBasedFieldSelector(fieldsToLoad, fieldsToLazyLoad);
    			  break;
    		  }
    		  if (locale != null) {
    			  // Looks up the cached selector for this locale; on a miss it builds one from the
    			  // asset sets plus this locale's translated field names and stores it.
    			  retVal = assetLocaleFieldSelectors.get(locale);
    			  if (retVal == null) {
    				  Set<String> fieldsToLoad = new HashSet<String>(assetFieldsToLoad);
    				  for (String field : IndexConfigImpl.TRANSLATED_FIELDS_TO_LOAD) {
    					  fieldsToLoad.add(IndexConfigImpl.getTranslatedField(field, locale));
    				  }
    				  Set<String> fieldsToLazyLoad = new HashSet<String>(assetFieldsToLazyLoad);
    				  for (String field : IndexConfigImpl.TRANSLATED_FIELDS_TO_LAZY_LOAD) {
    					  fieldsToLazyLoad.add(IndexConfigImpl.getTranslatedField(field, locale));
    				  }
    				  retVal = new SetBasedFieldSelector(fieldsToLoad, fieldsToLazyLoad);
    				  assetLocaleFieldSelectors.put(locale, retVal);  				  
    			  }	  
    			  break;
    		  }
    		  // With no custom fields and no locale, the shared base asset selector is used.
    		  if (assetFieldSelector == null) {
    			  assetFieldSelector = new SetBasedFieldSelector(assetFieldsToLoad, assetFieldsToLazyLoad);
    		  }
    		  retVal = assetFieldSelector;
    		  break;
    	  // Artifact, metric and forum selectors ignore both locale and custom attributes.
    	  case ARTIFACT:
    		  if (artifactFieldSelector == null) {
    			  artifactFieldSelector = new SetBasedFieldSelector(artifactFieldsToLoad, artifactFieldsToLazyLoad);
    		  }
    		  retVal = artifactFieldSelector;
    		  break;
    	  case METRIC:
    		  if (metricFieldSelector == null) {
    			  metricFieldSelector = new SetBasedFieldSelector(metricFieldsToLoad, metricFieldsToLazyLoad);
    		  }
    		  retVal = metricFieldSelector;
    		  break;
    	  case FORUM:
    		  if (forumFieldSelector == null) {
    			  forumFieldSelector = new SetBasedFieldSelector(forumFieldsToLoad, forumFieldsToLazyLoad);
    		  }
    		  retVal = forumFieldSelector;
    		  break;
    	}
    	return retVal;
    }
}
