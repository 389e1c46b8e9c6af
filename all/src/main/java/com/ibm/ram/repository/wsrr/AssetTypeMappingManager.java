package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.wsrr.condition.WSRRClassifications;
import com.ibm.ram.wsrr.mapping.jaxb.Artifact;
import com.ibm.ram.wsrr.mapping.jaxb.Attribute;
import com.ibm.ram.wsrr.mapping.jaxb.Exclude;
import com.ibm.ram.wsrr.mapping.jaxb.Include;
import com.ibm.ram.wsrr.mapping.jaxb.Mapping;
import com.ibm.ram.wsrr.mapping.jaxb.Relationship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class AssetTypeMappingManager {
	
	
	/**
	 * Replaced by the constructor. A null list there makes every lookup throw
	 * NullPointerException.
	 */
	List<Mapping> mappings = new ArrayList<Mapping>();
	
	
	/**
	 * Constructor for a mappings document - loaded using
	 * JAXB
	 * 
	 * @param mappings
	 */
	public AssetTypeMappingManager(List<Mapping> mappings) {
		this.mappings = mappings;
	}
	
	
	/**
	 * Gets the asset type mapping which matches the type and,
	 * if the mapping names one, the category of the given asset.
	 * A mapping whose category matches is returned at once; otherwise
	 * the last matching mapping without a category is returned.
	 * 
	 * @param asset
	 * @return the matching mapping, or null
	 */
	public Mapping getAssetTypeMapping(IAsset asset) {
		
		Mapping returnMapping = null;
		
		boolean found = false;
		// A mapping with a matching category ends the search. Each matching mapping without a
		// category overwrites the previous one, so the last of those wins unless a categorized
		// match is found.
		for (int x=0; x<mappings.size(); x++) {
			Mapping mapping = mappings.get(x);
			
				// The type matches by either the type URI or the type string.
				if (mapping.getRamType() != null && 
					(mapping.getRamType().equals(asset.getType().getURI()) 
							|| mapping.getRamType().equals(asset.getTypeStr()))) {
				
					// A category that is blank or only whitespace counts as no category.
					if (mapping.getRamCategory() != null && mapping.getRamCategory().trim().length() != 0) {
						
						Asset manifest = asset.getManifestAccessor().getManifest();
						List descriptorGroups = manifest.getClassification().getDescriptorGroup();
						
						if (descriptorGroups != null && descriptorGroups.size() > 0) {
							
							for (int y=0; y<descriptorGroups.size(); y++) {
								DescriptorGroup descriptorGroup = (DescriptorGroup)descriptorGroups.get(y);
								// Standard descriptor groups are skipped, so only custom
								// classifications can satisfy a category.
								if (descriptorGroup.getName() != null && !ManifestAccessor.isStandardDescriptorGroup(descriptorGroup.getName())) {
									EcoreEList nodes = (EcoreEList)descriptorGroup.getNodeDescriptor();
									// basicIterator walks the nodes without resolving EMF proxies.
									Iterator iterator = nodes.basicIterator();
									
									while (iterator.hasNext()) {
										NodeDescriptor node = (NodeDescriptor)iterator.next();
										URI nodeURI = EcoreUtil.getURI(node);
										// Suffix match on the node URI. For example, category
										// "Finance" matches any node URI string ending in
										// "Finance".
										if (nodeURI.toString().endsWith(mapping.getRamCategory())) {
											returnMapping = mapping;
											found = true;
											// This leaves only the node loop. found still stops
											// the mapping loop below.
											break;
										}
									}
									
									if (RAMWSRRUtil.matchClassificationString(mapping.getRamCategory().trim(), descriptorGroup)) {
										returnMapping = mapping;
										found = true;
										break;
									}
								}
							}
							if (found) {
								break;
							}
						}
					} else {
						returnMapping = mapping;
					}
				}
		}
		
		return returnMapping;
		
	}

	
	/**
	 * Gets the first asset type mapping which matches the
	 * given remote asset type.
	 * 
	 * @param remoteAssetType
	 * @return the matching mapping, or null
	 */
	public Mapping getAssetTypeMappingForRemote(String remoteAssetType) {
		
		for (int x=0; x<mappings.size(); x++) {
			Mapping mapping = mappings.get(x);
			if (mapping.getWsrrType() != null && mapping.getWsrrType().equals(remoteAssetType)) {
				return mapping;
			}
		}
		
		return null;
		
	}
	
	
	/**
	 * Gets the mapping which matches the given id.
	 * 
	 * @param extendsId
	 * @return the matching mapping, or null
	 */
	public Mapping getMapping(String extendsId) {
		// A null id returns null, which is what ends every walk up an extends chain.
		if (extendsId != null) {
			for (Iterator iterator = mappings.iterator(); iterator.hasNext();) {
				Mapping mapping = (Mapping) iterator.next();
				if (mapping.getId() != null && mapping.getId().equals(extendsId)) {
					return mapping;
				}
			}
		}
		return null;
	}	
	
	
	/**
	 * Gets the WSRR name for the given asset type mapping
	 * and a target RAM attribute name.
	 * 
	 * @param assetTypeMapping
	 * @param ramAttributeName
	 * @return the WSRR name, or null
	 */
	public String getRemoteAttributeName(Mapping assetTypeMapping, String ramAttributeName) {
		
		Attribute attrMapping = getAttributeMappingForRamName(assetTypeMapping, ramAttributeName);
		if (attrMapping != null) {
			return attrMapping.getWsrrName();
		}
		
		return null;
		
	}
	
	
	/**
	 * Gets the RAM attribute name for the corresponding remote attribute name
	 * 
	 * @param assetTypeMapping
	 * @param remoteName
	 * @return the RAM name, or null
	 */
	public String getRamAttributeName(Mapping assetTypeMapping, String remoteName) {
		
		Attribute attrMapping = getAttributeMappingForRemoteName(assetTypeMapping, remoteName);
		if (attrMapping != null) {
			// Falls back to the manifest name when the RAM name is empty.
			if (!UtilitiesCommon.isEmptyString(attrMapping.getRamName())) {
				return attrMapping.getRamName();
			} else {
				return attrMapping.getRamManifestName();
			}
		}
		
		return null;
		
	}
	
	
	/**
	 * Gets the attribute mapping for the given attribute name, base or extended
	 * 
	 * @param assetTypeMap
	 * @param ramAttributeName
	 * @return the attribute mapping, or null
	 */
	public Attribute getAttributeMappingForRamName(Mapping assetTypeMap, String ramAttributeName) {
		
		List<Attribute> attributes = assetTypeMap.getAttribute();
		
		// The mapping's own attributes are checked before its parent's, so a child entry hides a
		// parent entry with the same name.
		for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
			Attribute attribute = (Attribute) iterator.next();
			if (ramAttributeName != null && 
				(ramAttributeName.equals(attribute.getRamName()) || ramAttributeName.equals(attribute.getRamManifestName()))) {
				return attribute;
			}
		}
		
		// Recurses through extends, so that chain must end. A chain that loops recurses until the
		// stack overflows.
		Mapping extendedMapping = getMapping(assetTypeMap.getExtends());
		if (extendedMapping!=null) {
			return getAttributeMappingForRamName(extendedMapping, ramAttributeName);
		} 
		
		return null;
		
	}
	
	
	/**
	 * Gets the attribute mapping for the given attribute name, base or extended
	 * 
	 * @param assetTypeMap
	 * @param remoteAttributeName
	 * @return the attribute mapping, or null
	 */
	public Attribute getAttributeMappingForRemoteName(Mapping assetTypeMap, String remoteAttributeName) {
		
		List<Attribute> attributes = assetTypeMap.getAttribute();
		
		for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
			Attribute attribute = (Attribute) iterator.next();
			if (remoteAttributeName != null && 
				remoteAttributeName.equals(attribute.getWsrrName())) {
				return attribute;
			}
		}
		
		Mapping extendedMapping = getMapping(assetTypeMap.getExtends());
		if (extendedMapping!=null) {
			return getAttributeMappingForRemoteName(extendedMapping, remoteAttributeName);
		} 
		
		return null;
		
	}	
	
	
	/**
	 * A method to get the relationships for the given mapping, current and derived.
	 * 
	 * @param assetTypeMap
	 * @return the relationships
	 */
	public List<Relationship> getRelationships(Mapping assetTypeMap) {
		
		// Own relationships come first, then inherited ones. Duplicates are kept.
		List<Relationship> relationships = new ArrayList<Relationship>();
		
		if (assetTypeMap.getRelationship() != null) {
			relationships.addAll(assetTypeMap.getRelationship());
		}
		
		Mapping extendedMapping = getMapping(assetTypeMap.getExtends());
		if (extendedMapping!=null) {
			List<Relationship> extendedRelationship = getRelationships(extendedMapping);
			if (extendedRelationship!=null) {
				relationships.addAll(extendedRelationship);
			}
		}
		
		return relationships;
		
	}
	
	
	/**
	 * Evaluates whether or not the given file is acceptable for the given
	 * asset type mapping
	 * 
	 * @param assetTypeMapping
	 * @param fileName
	 * @return true if acceptable
	 */
	public boolean isValidFileType(Mapping assetTypeMapping, String fileName) {
		// An exclude anywhere in the extends chain rejects the file, even if an include would
		// accept it.
		boolean exclude = checkExcludes(assetTypeMapping, fileName);
		if (exclude) {
			return false;
		} else {
			return checkIncludes(assetTypeMapping, fileName, true);
		}
	}


	/**
	 * Evaluates if a filename matches the include criteria
	 * 
	 * @param assetTypeMapping
	 * @param fileName
	 * @param defaultInclude the initial setting
	 * @return true if included, false if not.
	 */
	private boolean checkIncludes(Mapping assetTypeMapping, String fileName,
			boolean defaultInclude) {
		
		Artifact artifact = assetTypeMapping.getArtifact();
		Mapping extendedMapping = getMapping(assetTypeMapping.getExtends());
		boolean isInIncludeList = defaultInclude;
		
		// With an include list, the file must match it or a parent's list. With no list, the
		// decision passes to the parent, and it is true if no mapping in the chain has one. For
		// example, a child with no list and a parent with "*.wsdl" rejects "a.xsd".
		if (artifact != null && artifact.getInclude() != null && artifact.getInclude().size() > 0) {
			List<Include> includes = artifact.getInclude();
			isInIncludeList = matchIncludeList(includes, fileName);
			if (isInIncludeList) {
				return true; //if we are definitely in the list then just return true
			} else {
				if (extendedMapping != null) {
					// Passes false so that a parent without an include list does not accept the
					// file.
					isInIncludeList =  checkIncludes(extendedMapping, fileName, false);
				}
			}
		} else {
			if (defaultInclude && extendedMapping != null) {
				isInIncludeList =  checkIncludes(extendedMapping, fileName, defaultInclude);
			}
		}
		
		return (isInIncludeList);
		
	}


	/**
	 * Evaluates if a filename matches the exclude criteria
	 * 
	 * @param assetTypeMapping
	 * @param fileName
	 * @return true if excluded, false if not.
	 */
	private boolean checkExcludes(Mapping assetTypeMapping, String fileName) {
		
		Artifact artifact = assetTypeMapping.getArtifact();
		
		if (artifact != null) {
			List<Exclude> excludes = artifact.getExclude();
			boolean isInExcludeList = matchExcludeList(excludes, fileName);
			if (isInExcludeList) {
				return true; //if we are definitely in the list then just return true
			}
		}
		
		//otherwise test in the extended classes
		Mapping extendedMapping = getMapping(assetTypeMapping.getExtends());
		if (extendedMapping != null) {
			return checkExcludes(extendedMapping, fileName);
		}
		
		return false;
		
	}


	/**
	 * Checks the given list of includes for a match to the given file name
	 * 
	 * @param includes
	 * @param fileName
	 * @return true if it matches the list
	 */
	private boolean matchIncludeList(List<Include> includes, String fileName) {
		
		// An empty or null include list never matches. checkIncludes treats that case separately.
		if (includes != null && includes.size()>0) {
			for (Iterator iterator = includes.iterator(); iterator.hasNext();) {
				Include include = (Include) iterator.next();
				String name = include.getName();
				boolean found = matchFileName(fileName, name);
				if (found) {
					return true;
				}
			}
		}
		
		return false;
		
	}


	/**
	 * Checks whether or not the given expression, with "*" as a wildcard,
	 * matches the file name, ignoring case.
	 * 
	 * @param fileName
	 * @param expression
	 * @return true if the expression matches the fileName
	 */
	private boolean matchFileName(String fileName, String expression) {
		
		// Only "*" is a wildcard. Other characters match themselves. A null expression throws
		// NullPointerException.
		Pattern pattern = WSRRClassifications.getCaseInsensitiveUnicodePattern(expression);
	    // matches() requires the whole file name to match, not just part of it.
	    boolean found = pattern.matcher(fileName).matches();
	    return found;
	    
	}


	/**
	 * Checks the given list of excludes for a match to the given file name
	 * 
	 * @param excludes
	 * @param fileName
	 * @return true if it does match the exclude list
	 */
	private boolean matchExcludeList(List<Exclude> excludes, String fileName) {
		
		if (excludes != null) {
			for (Iterator iterator = excludes.iterator(); iterator.hasNext();) {
				Exclude exclude = (Exclude) iterator.next();
				String name = exclude.getName();
				boolean found = matchFileName(fileName, name);
				if (found) {
					return true;
				}
			}
		}
		
		return false;
		
	}

}
