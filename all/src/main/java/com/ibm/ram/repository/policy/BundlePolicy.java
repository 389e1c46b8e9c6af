/*
 * Runs as a repository policy on a bundle asset. It reads the bundle's OSGi manifest and service
 * declarations, copies mapped manifest headers onto the bundle asset, and creates or reuses OSGi
 * Package and OSGi Service assets, which it links to the bundle through configured relationship
 * types. An OSGIMapping, fetched through getOSGIMapper, decides for each header whether it becomes
 * an attribute, name, version, short description, category or relation. The same entry point also
 * handles lifecycle events: on deletion it queues child assets for removal, and on a state change
 * it applies configured actions to related package and service assets. Each path queues its
 * changes on the session, and a putAssets call at the end of the path writes them.
 */
package com.ibm.ram.repository.policy;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.client.RAMRelationshipType;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.data.AssetDeleteEvent;
import com.ibm.ram.internal.common.data.AssetStateChangeEvent;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.server.client.RAMRepositorySession;
import com.ibm.ram.osgi.BundleLoadResult;
import com.ibm.ram.osgi.BundleManifest;
import com.ibm.ram.osgi.BundleUtil;
import com.ibm.ram.osgi.ComplexOSGIHeader;
import com.ibm.ram.osgi.OSGIHeader;
import com.ibm.ram.osgi.OSGIMap;
import com.ibm.ram.osgi.OSGIMapper;
import com.ibm.ram.osgi.OSGIMapping;
import com.ibm.ram.osgi.OSGiMappingConfigurationManager;
import com.ibm.ram.osgi.Service;
import com.ibm.ram.osgi.ServiceAdapter;
import com.ibm.ram.osgi.ServiceProperty;
import com.ibm.ram.osgi.ServiceReference;
import com.ibm.ram.osgi.ServicesResult;
import com.ibm.ram.osgi.Target;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.search.query.AdvancedQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * 
 * This policy is used to generate the ibm rational asset manager assets and
 * relationships from a bundle.jar
 * 
 * 
 */
public class BundlePolicy extends AssetPolicy {
	/**
	 * Shared class logger. loadManifest and the two search helpers log failures here and then
	 * return null.
	 */
	private static final Logger logger = Logger.getLogger(BundlePolicy.class);
	/**
	 * The policy ID
	 */
	public static final String POLICY_ID = "RAM_BUNDLE_POLICY";

	/**
	 * Configuration property to specify bundle asset state to
	 * OSGi_Package Asset Action Mapping.
	 * e.g. Bundle State:Package Action Name
	 */
	public static final String BUNDLE2PACKAGE = "BUNDLE2PACKAGE";

	/**
	 * Configuration property to specify bundle asset state to Service Asset
	 * Action Mapping.
	 * e.g. Bundle State:Service Action Name
	 */
	public static final String BUNDLE2SERVICE = "BUNDLE2SERVICE";
	
	/**
	 * Default BUNDLE2PACKAGE and BUNDLE2SERVICE transition mapping.
	 */	
	public static final String DEFAULT_MAPPING = "Submitted:Revert, Approved:Publish";	


	/**
	 * Supplied at construction and handed back by getPolicyGovernor; nothing else here reads it.
	 */
	private PolicyGovernor governor;
	
	/**
	 * Filled by getRepositoryUser on first use, then reused for every search, asset lookup and
	 * mapper lookup this instance makes.
	 */
	private IUser user = null;
	
	/**
	 * Maps a bundle state name to an OSGi Package action name. transitionDependentAssets parses it
	 * once from the BUNDLE2PACKAGE parameter and keeps it for the life of this instance, so later
	 * parameter changes on the same instance are not read again.
	 */
	private HashMap<String, String> bundle2PackageStateMap = null;
	/**
	 * Same as the package map, but for OSGi Service assets and built from BUNDLE2SERVICE. An
	 * absent or empty parameter leaves the map empty, so no service transition ever matches.
	 */
	private HashMap<String, String> bundle2SeviceStateMap = null;

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.AssetPolicy#getID()
	 */
	public String getID() {
		return POLICY_ID;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.AssetPolicy#getPolicyGovernor()
	 */
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}
	
	/**
	 * Creates a new instance of BundlePolicy
	 * 
	 * @param governor The policy governor
	 */
	public BundlePolicy(final PolicyGovernor governor) {
		this.governor = governor;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.AssetPolicy#getName(java.util.Locale)
	 */
	public String getName(final Locale locale) {
		return CoreMessages.getString("name_OSGIPolicy",locale); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.AssetPolicy#getDescription(java.util.Locale)
	 */
	public String getDescription(final Locale locale) {
		return CoreMessages.getString("desc_OSGIPolicy",locale); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.AssetPolicy#getConfigurationDetails(java.util.Locale)
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Offers two settings, both defaulting to DEFAULT_MAPPING. Their keys are the same strings
		// that transitionDependentAssets looks up in getParameters().
		return new ConfigurationDetails[] {
			new ConfigurationDetails(BUNDLE2PACKAGE,CoreMessages.getString("bundle2packagetransition",locale),CoreMessages.getString("bundle2packagetransition_desc",locale),DEFAULT_MAPPING,false, false),  //$NON-NLS-1$ //$NON-NLS-2$         	
			new ConfigurationDetails(BUNDLE2SERVICE,CoreMessages.getString("bundle2servicetransition",locale),CoreMessages.getString("bundle2servicetransition_desc",locale),DEFAULT_MAPPING,false, false)  //$NON-NLS-1$ //$NON-NLS-2$         	
		};
	}
	
	/**
	 * Looks up the repository process user by its fixed name and caches it in the user field. If
	 * the lookup yields null, it is repeated on the next call.
	 */
	protected IUser getRepositoryUser() {
		if (user == null) {
			user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		}
		
		return user;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.policy.AssetPolicy#test()
	 */
	public Result test() {
		// Only the failure paths below set return code 2 and a message. A successful run returns
		// this Result unchanged, apart from the message handleAssetDelete may set.
		Result result = new Result(this);
		BundleManifest bundleManifest = null;
		try {
			// Every helper in this class reads the same session and bundle asset again from the
			// policy context, so all of them work on these two objects.
			RAMSession session = getPolicyContext().getRAMSession();
			RAMAsset ramAsset = getPolicyContext().getRAMAsset();

			// The lifecycle event picks one of three paths: delete cleanup, state-change
			// transitions, or regeneration from the manifest when no known event is present.
			Object evt = getParameters().get("LIFECYCLE_EVENT_KEY");
			if (evt instanceof AssetDeleteEvent) {
				// when process events are tested
				// clean up the child assets put into a state for removal
				handleAssetDelete(result, session, ramAsset);
				// handleAssetDelete only queues child assets with a DELETE action; this putAssets
				// call is what writes them.
				RAMStatusMonitor monitor = new RAMStatusMonitor();
				session.putAssets(monitor);	
				return result;				
			} else if (evt instanceof AssetStateChangeEvent) {
				// the bundle changed its state; transition the related
				// package and service assets according to the configured mapping
				return transitionDependentAssets(session, ramAsset, result);
			}							
			
			// BundleUtil reads the manifest and the service definitions from the repository-side
			// IAsset, so the same asset is fetched again here in that form.
			IAsset bundle = null;
			try {
				bundle = AssetManager.getInstance().getAsset(getRepositoryUser(),ramAsset.getIdentification());
			} catch (IRepositoryAccess.AssetNotFoundException e){
				result.setReturnCode(2);
				result.setMessage(e.getMessage());					
				return result;
			}
			
			BundleLoadResult loadResult = BundleUtil.loadManifestAndServices(getRepositoryUser(), bundle);
			bundleManifest = loadResult.getBundleManifest();
			OSGIMapper osgiMapper = getOSGIMapper();
			OSGIMapping osgiMapping = osgiMapper.getMapping();
			// The helpers below add attributes to ramAsset and queue any new package or service
			// assets. The bundle is queued after them, and a single putAssets call writes the
			// whole set.
			if (bundleManifest != null) {
				generateAttributesAndRelationsFromManifest(session,ramAsset,bundleManifest,osgiMapping);
				ServicesResult serviceResult = loadResult.getServicesResult();
				generateAttributesAndRelationsFromServices(ramAsset, serviceResult, osgiMapping);
				session.queueAssetForPut(ramAsset);
				RAMStatusMonitor monitor = new RAMStatusMonitor();
				session.putAssets(monitor);	
				return result;
			} else {
				// A bundle without a readable manifest is reported as code 2, the same as the
				// repository errors below, and nothing is written.
				result.setReturnCode(2);
				result.setMessage(CoreMessages.getString("BUNDLE_MANIFEST_NOT_FOUND"));				 //$NON-NLS-1$
				return result;
			}
		} catch (IRepositoryAccess.EntryAlreadyExistsException e) {
			result.setReturnCode(2);
			result.setMessage(e.getMessage());
			return result;
		} catch (IRepositoryAccess.RepositoryException e) {
			result.setReturnCode(2);
			result.setMessage(e.getMessage());
			return result;
		} catch (RAMRuntimeException e) {
			result.setReturnCode(2);
			result.setMessage(e.getMessage());
			return result;
		} catch (IOException e) {
			result.setReturnCode(2);
			result.setMessage(e.getMessage());
			return result;
		}
	}
	
	/**
	 * Updates the asset attribute
	 * @param ramAsset
	 * @param attName
	 * @param attValue
	 */
	private void updateAssetAttribute(RAMAsset ramAsset, String attName, String attValue) {
		// Builds a single-valued attribute. The URL branches pass their preformatted link string
		// through this overload.
		AssetAttribute assetAttribute = new AssetAttribute();
		assetAttribute.setName(attName);
		assetAttribute.setValues(new String[] { attValue });
		ramAsset.setAssetAttributes(new AssetAttribute[] { assetAttribute });
	}

	/**
	 * Updates the asset attribute
	 * @param ramAsset
	 * @param attName
	 * @param attValue
	 */
	private void updateAssetAttribute(RAMAsset ramAsset, String attName, String[] attValue) {
		// Multi-valued form, used for multi-line manifest headers, service interfaces, service
		// properties and lists of several service references. The array is passed on as given.
		AssetAttribute assetAttribute = new AssetAttribute();
		assetAttribute.setName(attName);
		assetAttribute.setValues(attValue);
		ramAsset.setAssetAttributes(new AssetAttribute[] { assetAttribute });
	}	
	
	/**
	 * Look for a file contains the Manifest.MF in the bundle.jar
	 * @param asset
	 * @return
	 */
	protected BundleManifest loadManifest(RAMAsset asset) {
		// Returns null in four cases: the artifact root has no children, no child name ends in
		// ".jar", the jar has no META-INF/MANIFEST.MF entry, or reading fails. Read errors are
		// logged, not thrown.
		BundleManifest bundleManifest = null;
		Manifest manifest = null;

		/*
		 * We need to download the content of the bundle.jar and unzip the file
		 * to search for the MANIFEST.MF file
		 */
		FolderArtifact root = asset.getArtifactsRoot();
		Artifact[] artifacts = root.getChildren();
		if (artifacts.length == 0) {
			return null;
		}

		/*
		 * Search for the bundle jar
		 */
		Artifact bundle = null;
		// Only the root's direct children are examined, and the first name ending in ".jar" wins,
		// so any later jar at the root is ignored.
		for (Artifact artifact : artifacts) {
			String name = artifact.getName();
			/* this is the Jar */
			if (name.endsWith(".jar")) {
				bundle = artifact;
				break;
			}
		}

		/*
		 * We found the bundle jar. Now unzip the manifest from the jar
		 */
		if (bundle != null) {
			InputStream ios = null;
			ZipInputStream zis = null;
			try {

				// The cast expects the artifact to be a RAMArtifact. The downloaded stream is then
				// read as a zip one entry at a time, without extracting any other file.
				ios = ((RAMArtifact) bundle).downloadContents();
				zis = new ZipInputStream(new BufferedInputStream(ios));

				/*
				 * search for MANIFEST.MF
				 */
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					// The entry name must match exactly, including case and the META-INF prefix.
					// Manifest reads straight from the zip stream, which is positioned at that
					// entry.
					if (ze.getName().equals("META-INF/MANIFEST.MF")) {
						manifest = new Manifest(zis);
						bundleManifest = new BundleManifest(manifest);
						// Returning here still runs the finally block, so both streams are closed
						// whether the manifest is found, missing or fails to read.
						return bundleManifest;
					}
				}

			} catch (FileNotFoundException e) {
				logger.error("Error",e);
			} catch (IOException e) {
				logger.error("Error",e);
			} finally {
				// zis wraps ios. Closing each one separately and null-checking both also covers a
				// failure that happens before the zip stream was created.
				try {
					if (zis != null)
						zis.close();
					if (ios != null)
						ios.close();
				} catch (IOException e) {
					logger.error("Error",e);
				}
			}
		}

		return null;
	}

	/**
	 * Returns the community where the package asset(s) are created.
	 * By default, it is the community where the bundle asset belongs to.
	 * 
	 * 
	 * @return
	 */
	protected String getPackageAssetCommunityName() {
		// Both package and service assets are created in this community. Subclasses can override
		// this method to place them elsewhere.
		return this.getPolicyContext().getRAMAsset().getCommunityName(); 
	}
	
	/**
	 * Generate the Package asset
	 * 
	 * @param complexHeader
	 * @param relationShipName
	 * @throws IRepositoryAccess.EntryAlreadyExistsException
	 * @throws IRepositoryAccess.RepositoryException
	 */
	private void createPackageAsset(ComplexOSGIHeader complexHeader, String relationShipName) throws IRepositoryAccess.EntryAlreadyExistsException, IRepositoryAccess.RepositoryException {
		// Either links an existing OSGi Package asset with the same name, version and attributes,
		// or creates a new one. In both cases it adds a relationship of the given type from the
		// bundle asset.
		RAMSession session = getPolicyContext().getRAMSession();
		RAMAsset bundleAsset = getPolicyContext().getRAMAsset();
		RAMCommunity community = session.getCommunity(getPackageAssetCommunityName());
		RAMAssetType type = session.getAssetType("OSGi Package");
		String pkgVer = "0.0.0.0";
		if (complexHeader.hasVersionAttribute()) {
			pkgVer = complexHeader.getVersion();
		}
		AbstractSearchAsset searchAsset = findPackageAsset(pkgVer, complexHeader.getName());
		boolean createNew = false;
		if (searchAsset != null) {
			RAMAsset ramAsset = session.getAsset(searchAsset.getAssetIdentification());
			// The first stored Properties value is parsed as a header, and its attribute map is
			// compared with the new clause's; any difference sets createNew. A found asset with no
			// Properties attribute keeps createNew false and is reused.
			AssetAttribute attr = ramAsset.getAssetAttribute("Properties");
			String[] pkgAtts = null;
			if (attr != null) {
				pkgAtts = attr.getValues();
				ComplexOSGIHeader pkgHeader = new ComplexOSGIHeader(pkgAtts[0]);
				Map assetAtts = pkgHeader.getAttributes();
				Map newAtts = complexHeader.getAttributes();
				createNew = assetAtts.equals(newAtts) == false;
				// Check the mandatory attribute
				if (createNew == false) {
					// has to check mandatory attribute
					attr = ramAsset.getAssetAttribute("mandatory");
					if (attr != null) {
						pkgAtts = attr.getValues();
						String assetMandatory = pkgAtts[0];
						Map newDirs = complexHeader.getDirectives();
						// Mandatory lists are compared only when the new clause carries a
						// "mandatory:" directive. Both lists become sets of comma tokens, so "a,b"
						// and "b,a" count as equal.
						if (newDirs.containsKey("mandatory:")) {
							String newMandatory = (String) newDirs.get("mandatory:");
							Map prevMandatoryAtts = parseDirectiveString(assetMandatory);
							Map newMandatoryAtts = parseDirectiveString(newMandatory);
							createNew = prevMandatoryAtts.equals(newMandatoryAtts) == false;
						}
					}
				}
			}
		}
		// A match with createNew still false means the existing asset is linked and no new asset
		// is made.
		if (searchAsset != null && createNew == false) {
			if (searchAsset != null) {
				RAMAsset depAsset = session.getAsset(searchAsset.getAssetIdentification());
				bundleAsset.addRelatedAsset(depAsset, session.getRelationshipType(relationShipName));
			}			
		} else {
		RAMRepositorySession repositorySession = (RAMRepositorySession) session;

		// The new asset takes the package version as its version; the second argument is passed to
		// createAsset as given.
		RAMAsset asset = repositorySession.createAsset(pkgVer, 5);
		asset.setName(complexHeader.getName());
		asset.setCommunity(community);						
		asset.setAssetType(type);
		asset.setShortDescription(new StringBuilder("Package name is ").append(complexHeader.getName()).toString());
		// New package assets take the bundle's owners, so the bundle owners also own the packages
		// it creates.
		asset.setOwners(bundleAsset.getOwners());

		OSGIMapper osgiMapper = getOSGIMapper();
			OSGIMapping osgiMapping = osgiMapper.getMapping();
			// The package mapping, not the bundle mapping, decides which clause attributes become
			// asset attributes. With no mapping, no attributes are copied, but Properties below is
			// still written.
			OSGIMap osgiMap = null;
			if (osgiMapping != null) {
				osgiMap = osgiMapping.getPackageMapping();
		}
		
		Map<String, String> atts = complexHeader.getAllAttributes();
		Set<Entry<String, String>> attSet = atts.entrySet();
		String attValue = null;
		if (attSet.size() > 0) {
			Iterator<Entry<String, String>> it = attSet.iterator();
			while (it.hasNext()) {
				Entry<String, String> e = it.next();
					// check if there is mapping for this attribute
					if (osgiMap != null) {
						OSGIHeader osgiHeader = osgiMap.getHeader(e.getKey());
						if (osgiHeader != null) {
							Target target = osgiHeader.getTarget();
							if (target != null) {
								// For package clauses only "attribute" targets are handled; other
								// target types in the package mapping are ignored here.
								if (target.getType().equals("attribute") == true) {								
									if (target.getHandleAs() != null) {
										if (target.getHandleAs().equals("url") == true) {
											// The value is HTML-escaped before it is placed in
											// both the href and the link text. For example, a&b
											// becomes <a href="a&amp;b">a&amp;b</a>. A handleAs
											// value other than "url" sets no attribute.
											String linkFormat = "<a href=\"%s\">%s</a>";
											attValue = escapeHtml(e.getValue());
											String newString = String.format(linkFormat,attValue, attValue);
											updateAssetAttribute(asset, target.getName(), newString);
										}
									} else {
										// Plain attributes take the raw value; escaping applies
										// only in the url branch.
										updateAssetAttribute(asset, target.getName(), e.getValue());
									}
									
								}
							}
						}
					}					
				}
				
				// Properties is written as key=value pairs joined by semicolons, in the attribute
				// map's iteration order, for example "a=1;b=2". A clause with no attributes gets
				// no Properties attribute.
				StringBuilder atRelatedString = new StringBuilder();
				Set<String> keys =  complexHeader.getAttributes().keySet();
				int i=0;
				Iterator<String> attributeRation = keys.iterator();
				while(attributeRation.hasNext()) {
					if (i != 0 ) {
						atRelatedString.append(";");
					}
					i++;
					String k =attributeRation.next();
					atRelatedString.append(k);
					atRelatedString.append("=");
					String  v= complexHeader.getAttributes().get(k);
					atRelatedString.append(v);
				}
				if (atRelatedString.length() > 0) {
					updateAssetAttribute(asset, "Properties", atRelatedString.toString());
				}
			}
		
		
		// The new asset is queued and then related to the bundle; the caller's later putAssets
		// call writes both.
		session.queueAssetForPut(asset);
		bundleAsset.addRelatedAsset(asset, session.getRelationshipType(relationShipName));
	}
	}
	
	
	/**
	 * 
	 * Search for the Package with the specified name and version in ram 
	 * 
	 * @param pkgVer
	 * @param pkgName
	 * @return
	 */
	protected AbstractSearchAsset findPackageAsset(String pkgVer, String pkgName) { 
		/*
		 * search for the existence of the package
		 */
		try {
			// Matches on asset name and version together and limits hits to the OSGi Package type
			// facet; artifact contents are not searched.
			AdvancedQuery aq = new AdvancedQuery();
			aq.setAssetName(pkgName);
			aq.setVersion(pkgVer);
			QueryBuilder queryBuilder = new QueryBuilder(getRepositoryUser());
			List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
			facetSelections.add(new FacetSelection("fType", FacetConverter.convertFacetValue("OSGi Package")));
			queryBuilder.setFacetSelections(facetSelections);
			queryBuilder.addQuery(aq);
			queryBuilder.setSearchArtifacts(false);
			SearchResults sr = null;
			sr = AssetManager.getInstance().searchAssets(queryBuilder);
			java.util.List<AbstractSearchAsset>  assetList = sr.getAssetList();
			// When several assets match, the first hit in result order is used with no further
			// ranking, and that asset is the one reused or compared.
			if (assetList.size() > 0) {
				return assetList.get(0); 
			}
			return null;
		} catch (InvalidQueryException e) {
			logger.error(e.getLocalizedMessage(),e);
			return null;
		}
	}

	/**
	 * A null value passes through unchanged. For example, a<b becomes a&lt;b, and quotes become
	 * &quot; and &#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Each character is examined once and replaced in a single pass, so an existing entity
			// such as "&amp;" becomes "&amp;amp;".
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on commas only, without trimming, and maps each token to itself so the map acts as a
	 * set. "a, b" and "a,b" therefore differ because of the space, and duplicate tokens collapse
	 * to one.
	 */
	private Map<String, String> parseDirectiveString(String mandatoryAtts) {
		StringTokenizer tokenizer = new StringTokenizer(mandatoryAtts,",");
		Map<String, String> atts = new HashMap<String, String>();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			atts.put(token, token);   
		}
		return atts;
	}
	
	/**
	 * Returns the OSGIMapper
	 * 
	 * @return
	 */
	protected OSGIMapper getOSGIMapper() {
		// Asks the configuration manager for the repository user's mapper on every call. test,
		// createPackageAsset and handleAssetDelete each fetch it again instead of sharing one.
		return OSGiMappingConfigurationManager.getInstance().getOSGIMapper(getRepositoryUser());
	}	
	
	/**
	 * Walks a slash-separated path: the first segment names a category schema, the second a
	 * top-level category, the third a subcategory, and any further segments nested subcategories.
	 * For example "S/C/Sub/Deep" categorizes under Deep. The asset is categorized only when at
	 * least three segments resolve, so "S/C" alone, or a category or subcategory lookup that
	 * returns null, leaves it uncategorized.
	 */
	private void categorizeAsset(String category, RAMAsset asset)  {

		StringTokenizer tokenizer = new StringTokenizer(category, "/");
		int level = 0;
		RAMCategorySchema schema = null;
		Category cat = null;
		SubCategory subCat = null;
		while(tokenizer.hasMoreTokens()) {
			String next = tokenizer.nextToken();
			switch (level) {
			case 0:
				schema = getPolicyContext().getRAMSession().getCategorySchema(next);
				level++;
				break;
			case 1:
				cat = schema.getCategory(next);
				if (cat != null) {
					cat.getName();
				}
				level++;
				break;
			case 2:
				// With no level-1 category, level is not advanced, so every later segment lands
				// here again and is skipped.
				if (cat != null) {
					subCat = cat.getSubCategory(next);
					level++;
					break;
				} else {
					// The level 1 category is unknown
					break;
				}
			// Deeper segments descend one subcategory at a time. Once a lookup returns null, later
			// segments cannot restore it.
			default:
				if (subCat != null) {
					subCat = subCat.getSubCategory(next);
				} 
			}
		}
		if (subCat != null) {
			asset.categorize(subCat);
		}			
			
		return;
	}
	
	/**
	 * Applies each comma-separated entry, trimmed, as its own category path. With substitution on,
	 * the prefix is prepended, so prefix "S/C/" and value "db, web" give "S/C/db" and "S/C/web".
	 */
	private void categorizeAsset(boolean substituteCat, String prefix, String categories, RAMAsset asset)  {
		StringTokenizer tokenizer = new StringTokenizer(categories,",");
		while(tokenizer.hasMoreTokens()) {
			String next = tokenizer.nextToken();
			String finalcategoryString = next.trim();
			if (substituteCat == true) {
				finalcategoryString = prefix + finalcategoryString;
			}
			categorizeAsset(finalcategoryString, asset);
		}
		return;
	}	
	
	/**
	 * Generate the Service asset
	 * 
	 * @param service
	 * @param relationShipName
	 * @throws IRepositoryAccess.EntryAlreadyExistsException
	 * @throws IRepositoryAccess.RepositoryException
	 */
	private void createServiceAsset(Service service, String relationShipName) throws IRepositoryAccess.EntryAlreadyExistsException, IRepositoryAccess.RepositoryException {
		// Mirrors createPackageAsset for one declared service. It matches existing OSGi Service
		// assets by the first interface name only, reuses a match whose properties agree, and
		// otherwise creates a new asset.
		RAMSession session = getPolicyContext().getRAMSession();
		RAMAsset bundleAsset = getPolicyContext().getRAMAsset();
		RAMCommunity community = session.getCommunity(getPackageAssetCommunityName());
		RAMAssetType type = session.getAssetType("OSGi Service");
		String serviceVer = "0.0.0.0";
		ServiceAdapter adaper = new ServiceAdapter(service);
		String[] interfaces = adaper.getInterfaces();
		String searchName = "";
		// With no interfaces the search name stays empty, no search runs, and a new asset is
		// always created.
		if(interfaces != null && interfaces.length > 0) {
			searchName = interfaces[0];
		}
		AbstractSearchAsset searchAsset = null;
		if ((searchName != null) && (searchName.length() > 0)) {
			// search the service by its interface name
			searchAsset = findServiceAsset(searchName);
		}
		boolean createNew = false;
		if (searchAsset != null) {
			RAMAsset ramAsset = session.getAsset(searchAsset.getAssetIdentification());
			AssetAttribute attr = ramAsset.getAssetAttribute("Properties");
			String[] svcAtts = null;
			if (attr != null) {
				svcAtts = attr.getValues();
			}
			String[] newSvcAtts = adaper.getServiceProperties();
			// When either side has no properties the comparison is skipped and createNew stays
			// false, so the found asset is reused.
			if ((svcAtts != null) && (newSvcAtts != null)) {
				createNew = hasEqualProperties(svcAtts, newSvcAtts) == false;
			}	
			if (createNew == false) {
				// There is such service in RAM and equivalent properties
				// Just need to establish the dependency
				bundleAsset.addRelatedAsset(ramAsset, session.getRelationshipType(relationShipName));
			}
		}
		
		// If there is no service with same service properties in RAM, generate the new service asset
		if ((searchAsset == null) || (createNew)) {
			RAMRepositorySession repositorySession = (RAMRepositorySession) session;
			// The generated timestamp name is kept only when the service declares no interface.
			String serviceName = getServiceName();
			if (interfaces != null && interfaces.length > 0) {
				serviceName = interfaces[0];
			}
			
			RAMAsset asset = repositorySession.createAsset(serviceVer, 5);
			asset.setName(serviceName);
			asset.setCommunity(community);						
			asset.setAssetType(type);		
			asset.setShortDescription(new StringBuilder("Service name is ").append(serviceName).toString());
			asset.setOwners(bundleAsset.getOwners());
			
			updateAssetAttribute(asset, "interface" , adaper.getInterfaces());
			updateAssetAttribute(asset, "Properties" , adaper.getServiceProperties());
	
			session.queueAssetForPut(asset);
	
			bundleAsset.addRelatedAsset(asset, session.getRelationshipType(relationShipName));	
		}

	}	
	
	/**
	 * Produces "Sevice" followed by the current time in milliseconds, so two calls in the same
	 * millisecond return the same name.
	 */
	private String getServiceName() {
		StringBuilder name = new StringBuilder("Sevice");
		name.append(System.currentTimeMillis());
		return name.toString();
	}
	
	/**
	 * Matches by asset name equal to the interface name within the OSGi Service type facet,
	 * ignoring version. The first hit is returned, and an invalid query yields null after logging.
	 */
	protected AbstractSearchAsset findServiceAsset(String interfaceName) {
		// search by interface name
		try {
			AdvancedQuery aq = new AdvancedQuery();
			aq.setAssetName(interfaceName);
			QueryBuilder queryBuilder = new QueryBuilder(getRepositoryUser());
			List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
			facetSelections.add(new FacetSelection("fType", FacetConverter.convertFacetValue("OSGi Service")));
			queryBuilder.setFacetSelections(facetSelections);
			queryBuilder.addQuery(aq);
			queryBuilder.setSearchArtifacts(false);
			SearchResults sr = null;
			sr = AssetManager.getInstance().searchAssets(queryBuilder);
			
			java.util.List<AbstractSearchAsset>  assetList = sr.getAssetList();
			if (assetList.size() > 0) {
				return assetList.get(0); 
			}
			return null;
		} catch (InvalidQueryException e) {
			logger.error(e.getLocalizedMessage(),e);
			return null;
		}
	}
	
	/**
	 * Arrays of different length are unequal at once. Otherwise both are parsed into maps keyed by
	 * property name, and every key present in both maps must compare equal. The result is the last
	 * such comparison, so arrays with no shared key, including two empty arrays, return false.
	 */
	boolean hasEqualProperties(String[] original, String[] newOnes) {
		boolean equal = false;
		if (original.length == newOnes.length) {
			// First, convert the string array to a hash table
			Map<String, ServiceProperty> originalMap = ServiceAdapter.getServiceProperties(original);
			Map<String, ServiceProperty> newMap = ServiceAdapter.getServiceProperties(newOnes);
			if (originalMap.size() != newMap.size()) { 
				return false;
			}
			
			Set<String> keys = originalMap.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()) {
				String key = it.next();
				ServiceProperty originalProperty = originalMap.get(key);
				ServiceProperty newProperty = newMap.get(key);
				if ((originalProperty != null) && (newProperty != null)) {
					equal = ServiceAdapter.servicePropertyAreEqual(originalProperty, newProperty);
					if (equal == false) {
						return false;
					}
				}
			}
		}
		return equal;
	}		

	/**
	 * Headers with a non-empty value and a mapped target in the bundle mapping are handled by
	 * target type. Headers with no mapping or no target are skipped, and a missing mapping or
	 * bundle mapping means nothing is applied.
	 */
	private void generateAttributesAndRelationsFromManifest(RAMSession session, RAMAsset bundleAsset,
			BundleManifest bundleManifest, OSGIMapping osgiMapping) {
		
		if (osgiMapping == null) {
			return;
		}
		
		OSGIMap bundleMap = osgiMapping.getBundleMapping();
		if (bundleMap == null) {
			return;
		}
		if (bundleManifest != null) {
			
			ArrayList<String> attsList = bundleManifest.getAttributes();
			
			for ( String attName : attsList ) {
				String value = bundleManifest.getValue(attName);
				if ((value == null) || (value.length() == 0)) {
					continue;
				}
				
				OSGIHeader osgiHeader = bundleMap.getHeader(attName);
				if (osgiHeader == null) {
					continue;
				}
				
				Target t = osgiHeader.getTarget();
				if (t  == null) {
					continue;
				}
				
				// Attribute targets with handleAs set produce output only for "url"; any other
				// handleAs value writes nothing.
				if (t.getType().equals("attribute") == true) {
					if (t.getHandleAs() != null) {
						if (t.getHandleAs().equals("url") == true) {
							String linkFormat = "<a href=\"%s\">%s</a>";
							String escaped = escapeHtml(value);
							String newString = String.format(linkFormat,escaped, escaped);
							updateAssetAttribute(bundleAsset, t.getName(),newString);
						}
					} else {
						// When getMultiLineHeader yields more than one value, all of them are
						// stored; otherwise the single header value is used.
						String[] val = bundleManifest.getMultiLineHeader(attName);
						if (val.length > 1) {
							/**
							 * This is a multi line value
							 */
							updateAssetAttribute(bundleAsset, t.getName(), val);	
						} else {
							updateAssetAttribute(bundleAsset, t.getName(), value);	
						}
					}
					
				} else if (t.getType().equals("shortDescription") == true) {
					bundleAsset.setShortDescription(value);
				} else if (t.getType().equals("version") == true) {
					// The version target changes the bundle's version through the session instead
					// of setting a field on the asset.
					session.replaceAssetNewVersion(bundleAsset, value);
				} else if (t.getType().equals("name") == true) {
					bundleAsset.setName(value);
				} else if (t.getType().equals("relation") == true) {
					// A relation target needs a relationship type name. Each clause of the header,
					// such as each exported package, then creates or reuses one package asset
					// related by that type.
					String relationShipName = t.getName();
					if ((relationShipName == null ) || (relationShipName.length() == 0)) {
						logger.error("Relationship value is not specified");
						continue;
					}
					
					ComplexOSGIHeader[] complexHeader = bundleManifest.getComplexHeader(attName);
						for (ComplexOSGIHeader header: complexHeader) {
							createPackageAsset(header, relationShipName);
						}
				}  else if (t.getType().equals("category") == true) {
					// A category target containing "${Bundle-Category}" uses the text before the
					// placeholder as a prefix for each value. A non-null target name without the
					// placeholder categorizes nothing, and a null name treats each value as a full
					// category path.
					String categoryString = t.getName();
					
					if (categoryString != null) {
						// substitution is needed
						int i = categoryString.indexOf("${Bundle-Category}");
						if (i != -1) {
							String substitutionPart = categoryString.substring(0, i);
							categorizeAsset(true, substitutionPart, value, bundleAsset);
						}						
					} else {
						categorizeAsset(false, null, value, bundleAsset);
					}
				}
				
			}	
			
		}
	}

	private void generateAttributesAndRelationsFromServices(RAMAsset ramAsset, ServicesResult serviceResult,
			OSGIMapping osgiMapping) {
		// Service assets need a relation name, taken from the bundle mapping's "Service" header
		// when its target is a relation. Without one, each declared service only produces a debug
		// message and no service asset is made.
		String seviceRelationName = null;
		if (osgiMapping != null) {
			OSGIMap osgiMap = osgiMapping.getBundleMapping();
			if (osgiMap != null) {
				OSGIHeader osgiHeader = osgiMap.getHeader("Service");
				if (osgiHeader != null) {
					Target t = osgiHeader.getTarget();
					if (t.getType().equals("relation") == true) {
						seviceRelationName = t.getName();
					}
				}
			}
		}
		
		// blue print service
		if (serviceResult != null) {
			List<Service> services = serviceResult.getServices();
			Iterator<Service> it = services.iterator();
			while(it.hasNext()) {
				Service service = it.next();
				if ((seviceRelationName != null) && (seviceRelationName.length() > 0)) {
					createServiceAsset(service, seviceRelationName);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Blue print service relation name is not specified");
					}
				}
			}
			
			// Service reference
			ArrayList<String> serviceRefs = new ArrayList<String>();
			// Each service reference becomes "interface;filter=raw filter", for example
			// "a.B;filter=(k=v)". A reference with neither part is dropped, and one with only a
			// filter starts with ";".
			Iterator<ServiceReference> serviceRefIt = serviceResult.getServiceRefs().iterator();
			while(serviceRefIt.hasNext()) {
				ServiceReference ref = serviceRefIt.next();
				StringBuilder s = new StringBuilder("");
				String ifName = ref.getInterface();
				if (ifName != null) {
					s.append(ifName);
				}
				String filter = ref.getRawFilter();
				if (filter != null) {
					s.append(";");
					s.append("filter=");
					s.append(filter);
				}
				if (s.length() > 0) {
					serviceRefs.add(s.toString());
				}
			}
			if (osgiMapping != null) {
				OSGIMap bundleMap = osgiMapping.getBundleMapping();
				if (bundleMap != null) {
					OSGIHeader osgiHeader = bundleMap.getHeader("Service-Reference");
					if (osgiHeader != null) {
						Target t = osgiHeader.getTarget();
						// References are written only when the bundle mapping maps
						// "Service-Reference" to an attribute. One reference is stored as a single
						// value, several as a multi-valued attribute.
						if ((t != null) && (t.getType().equals("attribute") == true)) {
							if ((serviceRefs != null )&& (serviceRefs.size() > 0)) {
								if (serviceRefs.size() == 1) {
									updateAssetAttribute(ramAsset, t.getName(), serviceRefs.get(0));
								} else {
									updateAssetAttribute(ramAsset, t.getName(), serviceRefs.toArray(new String[serviceRefs.size()]));
								}
							}
						}
					}
				}
			}
		}
	}	

	/**
	 * For each child of the deleted bundle, counts the relationships that point back to it and
	 * queues it with a DELETE action when the count is at most one. Package and service children
	 * are counted against the relation mapped for "Export-Package" and "Service" respectively. A
	 * child of any other type keeps a count of zero and is queued too.
	 */
	private void handleAssetDelete(final Result result, RAMSession session, RAMAsset asset) {
		// The delete time is recorded on the shared helper before any child is examined.
		BundleDeleteHelper.INSTANCE.setDeleteTime(new Date(System.currentTimeMillis()));
		Relationship[] relations = asset.getRelationships();
		
		/*
		 * Traverse the relationships
		 */
		for ( Relationship r : relations ) {
			AssetIdentification assetID = new AssetIdentification(r.getChildAssetGUID(), r.getChildAssetVersion());
			RAMAsset rAsset = null;
			boolean canDelete = false;
			try {
				rAsset = getPolicyContext().getRAMSession().getAsset(assetID);
				
				OSGIMapper osgiMapper = getOSGIMapper();
				OSGIMapping osgiMapping = osgiMapper.getMapping();
				int i = 0;
				if (rAsset.getAssetType().getName().equals("OSGi Package") == true) {
					OSGIMap bundleMap = osgiMapping.getBundleMapping();
					if (bundleMap != null) {
						OSGIHeader osgiHeader = bundleMap.getHeader("Export-Package");
						// Check other asset's relations to figure out if this is the only one
						i = getNoOfRelatedAssets(session, rAsset, osgiHeader);
					}
				} else if (rAsset.getAssetType().getName().equals("OSGi Service") == true) {
					OSGIMap bundleMap = osgiMapping.getBundleMapping();
					if (bundleMap != null) {
						OSGIHeader osgiHeader = bundleMap.getHeader("Service");
						// Check other asset's relations to figure out if this is the only one
						i = getNoOfRelatedAssets(session, rAsset, osgiHeader);
					}					
				}
				
				// canDelete is declared for each child above, so only this child's fetch and count
				// decides it before the queueing step below.
				if (i > 1) {
					canDelete = false;
				} else {
					canDelete = true;
				}
			} catch (Exception e) {
				
			}
			// A failure while fetching leaves rAsset null, and a failure while counting leaves
			// canDelete false; either way that child is not deleted.
			if (rAsset != null) {
				if (canDelete == true) {
				// delete the child asset
				rAsset.setAction(RAMAction.DELETE);
				session.queueAssetForPut(rAsset);
				// Each deleted child overwrites the message, so the result carries it once
				// whatever the number of children.
				result.setMessage("Deleted the children");
				}
			}
			
		}	
	}

	/**
	 * Counts the child's relationships whose type's reverse display name equals the relation named
	 * by the header's target. A null header, or a target that is not a relation, gives zero, and
	 * types that cannot be resolved are skipped. For example, two matching relationships give 2,
	 * and handleAssetDelete then keeps the child.
	 */
	private int getNoOfRelatedAssets(RAMSession session, RAMAsset rAsset, OSGIHeader osgiHeader) {
		int i = 0;
		if (osgiHeader != null) {
			Target target = osgiHeader.getTarget();
			if ((target != null) && (target.getType().equals("relation") == true)) {
				String relationShipName = target.getName();
				// Check other asset's relations to figure out if this is the only one
				Relationship[] otherSideRelations = rAsset.getRelationships();
				for ( Relationship rr : otherSideRelations) {
					String relationName = rr.getRelationshipTypeName();
					try {
						RAMRelationshipType relationType = session.getRelationshipType(relationName);
						if (relationType.getReverseType().getDisplayName().equals(relationShipName)) {
							i++;
						}
					} catch (Exception e) {
						
					}
				}
			}
		}
		return i;
	}
	
	private Result transitionDependentAssets(RAMSession session, RAMAsset asset, Result result) throws RAMRuntimeException, IOException {

		// The bundle's current state name is the key looked up in both maps. With DEFAULT_MAPPING,
		// "Approved" maps to "Publish" and "Submitted" to "Revert".
		String bundleStateName = asset.getState().getName();
		// Check the bundle asset state, is it mapped in the bundle2PackageStateMap and bundle2SeviceStateMap?		
		// If yes, find the related package and service assets and put them into the new state
		if (bundle2PackageStateMap == null) {
			String packageActionMapping = (String) getParameters().get(BUNDLE2PACKAGE);						
			if ((packageActionMapping != null)&&(packageActionMapping.length() != 0)) {
				bundle2PackageStateMap = getAssetStateMapping(packageActionMapping);				
			} else {
				bundle2PackageStateMap = new HashMap<String, String>();
			}
		}
		if (bundle2SeviceStateMap == null) {
			String serviceActionMapping = (String) getParameters().get(BUNDLE2SERVICE);
			if ((serviceActionMapping != null)&&(serviceActionMapping.length() != 0)) {
				bundle2SeviceStateMap = getAssetStateMapping(serviceActionMapping);
			} else {
				bundle2SeviceStateMap = new HashMap<String, String>();
			}
		}						
		
		// Related assets are fetched and written only when at least one map has an entry for this
		// state; otherwise nothing is queued or put.
		boolean  stateMapped = (bundle2PackageStateMap.containsKey(bundleStateName)||bundle2SeviceStateMap.containsKey(bundleStateName));
		
		if (stateMapped) {
			
			Relationship[] relations = asset.getRelationships();
			
			/*
			 * Traverse the relationships
			 */
			for ( Relationship r : relations ) {
				// Every relationship is visited, and transitionRelatedAsset decides for each child
				// which map applies.
				transitionRelatedAsset(session, r, bundleStateName);
			}	
			
			// One putAssets call writes every child whose action was set in the loop.
			RAMStatusMonitor monitor = new RAMStatusMonitor();
			session.putAssets(monitor);	
	}
		
		return result;
	}
	
	private void transitionRelatedAsset(RAMSession session, Relationship r, String bundleStateName) {
		AssetIdentification assetID = new AssetIdentification(r.getChildAssetGUID(), r.getChildAssetVersion());
		RAMAsset rAsset = null;
		try {
			rAsset = getPolicyContext().getRAMSession().getAsset(assetID);								
		} catch (Exception e) {
			
		}
		
		// A child that is neither a package nor a service, or a state missing from the relevant
		// map, leaves the action name null. A null name matches no available action, so that child
		// is left unchanged.
		String newActionName = null;
		if (rAsset != null){
			if (rAsset.getAssetType().getName().equals("OSGi Package") == true) {					
				newActionName = bundle2PackageStateMap.get(bundleStateName);
			} else if (rAsset.getAssetType().getName().equals("OSGi Service") == true) {
				newActionName = bundle2SeviceStateMap.get(bundleStateName);
			}
				// Only an action the child offers now can be applied. If the mapped name, for
				// example "Publish", is not among its available actions, the child is not queued.
				RAMAction actions[] =  rAsset.getAvailableActions();
				for (RAMAction action: actions) {
					String actionName = action.getName();
					if (actionName.equals(newActionName) == true) {
						rAsset.setAction(action);
						session.queueAssetForPut(rAsset);	
						break;
					}
				}
			}
	}
	
	/**
	 * Parses comma-separated "state:action" pairs, trimming the spaces around each part, so
	 * "Submitted:Revert, Approved:Publish" gives Submitted to Revert and Approved to Publish.
	 * Entries without exactly two colon-separated parts, such as "Approved" or "a:b:c", are
	 * dropped, and a repeated state keeps its last action.
	 */
	private HashMap<String, String> getAssetStateMapping(String stringValue) {
		HashMap<String, String> stateMap = new HashMap<String, String>();
						
			StringTokenizer tokenizer = new StringTokenizer(stringValue,",");
			while (tokenizer.hasMoreTokens()) {
				String mappingString = tokenizer.nextToken();
				String trimmedString = mappingString.trim();	
				StringTokenizer mappingPairTokenizer = new StringTokenizer(trimmedString,":");
				int tokenNumber =  mappingPairTokenizer.countTokens();
				if (tokenNumber == 2) {
					int i = 0;
					String bundleStateName = "";
					String dependentSateActionName = "";
					while (mappingPairTokenizer.hasMoreTokens()) {
						if (i == 0) {
							bundleStateName = mappingPairTokenizer.nextToken();
							bundleStateName = bundleStateName.trim();
						} else {
							dependentSateActionName = mappingPairTokenizer.nextToken();
							dependentSateActionName = dependentSateActionName.trim();
						}
						i++;
					}
					stateMap.put(bundleStateName, dependentSateActionName);
			}	
		}
		return stateMap;
	}
 	

}
