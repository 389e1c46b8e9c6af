/*
 * Static helpers for the asset model and its URLs: constants for lifecycle state ids, state names,
 * query parameter keys, relationship names and asset type schema paths, plus functions over them.
 * An asset's type is kept as the first node descriptor of its classification's "AssetType"
 * descriptor group, stored as an unresolved proxy URI. getAssetTypeURI and setAssetTypeURI read
 * and write that slot. Both translate URIs through the resource set's RAMURIConverter when that
 * converter is installed, and pass them through unchanged otherwise. The remaining methods are
 * standalone string tools for URIs, query strings, names and ids; the only shared state is the
 * read-only DEFINED_ATTRIBUTES set, filled once at class load.
 */
package com.ibm.ram.defaultprofile.util;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.Checksum;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.xml.sax.InputSource;

@SuppressWarnings( { "nls" })
public class Utilities {

	// Used only to record, at debug level, failures to load a schema object.
	private static final Logger LOGGER = Logger.getLogger(Utilities.class);

	/*
	 * Asset Life Cycle State IDs
	 */
	public static final int ASSET_STATE_DRAFT = 1;
	// Fixed lifecycle ids; isReviewState and isSubmittedState classify ids against this numbering.
	public static final int ASSET_STATE_PLANREVIEW	= 2;
	public static final int ASSET_STATE_REVIEW = 3;
	public static final int ASSET_STATE_EVALUATEREVIEW = 4;
	public static final int ASSET_STATE_APPROVED = 5;
	public static final int ASSET_STATE_RETIRED = 6;
	public static final int ASSET_STATE_ASIS = 7;
	public static final int ASSET_STATE_ARCHIVED = 8;
	public static final int LIBRARY_STATE_LOADED = 9;
	public static final int LIBRARY_STATE_UNLOADED = 10;
	// Marks the top of the fixed id range, so isReviewState treats any id above 10 as a review
	// state.
	public static final int ASSET_STATE_PREDEFINED = LIBRARY_STATE_UNLOADED;
	public static final int STATE_DELETED_ID = 102;

	// The *_LEGACY_ID constants below are built from this value when the class initializes, and
	// formStateWorkflowId compares against it.
	public static String LEGACY_WFID = JAXBLinksUtil.LEGACY_WORKFLOW_ID;

	/**
	 * The well known IDs of the standard states.
	 */
	public static final String STATE_DRAFT = "Draft";
	// Each legacy id is the workflow id, a '/', and the state name with blanks replaced by '_', as
	// formStateWorkflowId builds it, e.g. "Plan review" becomes ".../Plan_review".
	public static final String STATE_DRAFT_LEGACY_ID = LEGACY_WFID + '/' + STATE_DRAFT;

	public static final String STATE_PLAN_REVIEW = "Plan review";
	public static final String STATE_PLAN_REVIEW_LEGACY_ID = LEGACY_WFID + '/' + "Plan_review";

	public static final String STATE_REVIEW = "Review";
	public static final String STATE_REVIEW_LEGACY_ID = LEGACY_WFID + '/' + STATE_REVIEW;

	public static final String STATE_EVALUATE_REVIEW = "Evaluate review";
	public static final String STATE_EVALUATE_REVIEW_LEGACY_ID = LEGACY_WFID + '/' + "Evaluate_review";

	public static final String STATE_APPROVED = "Approved";
	public static final String STATE_APPROVED_LEGACY_ID = LEGACY_WFID + '/' + STATE_APPROVED;

	public static final String STATE_RETIRED = "Retired";
	public static final String STATE_RETIRED_LEGACY_ID = LEGACY_WFID + '/' + STATE_RETIRED;

	public static final String STATE_ASIS = "As is";
	public static final String STATE_ASIS_LEGACY_ID = LEGACY_WFID + '/' + "As_is";

	public static final String STATE_ARCHIVED = "Archived";
	public static final String STATE_ARCHIVED_LEGACY_ID = LEGACY_WFID + '/' + STATE_ARCHIVED;

	public static final String STATE_LOADED = "Loaded";
	public static final String STATE_LOADED_LEGACY_ID = LEGACY_WFID + '/' + STATE_LOADED;

	public static final String STATE_UNLOADED = "Unloaded";
	public static final String STATE_UNLOADED_LEGACY_ID = LEGACY_WFID + '/' + STATE_UNLOADED;

	public static final String TAGS_DESCRIPTORGROUP_NAME = "Tags";
	
	// Query parameter keys; appendQueryParm and getQueryParm use them as the text before '='.
	public static final String PARM_SCHEMA_URI = "suri";
	public static final String PARM_GROUP_ID = "gid";
	public static final String PARM_ROLE_ID = "rid";
	public static final String PARM_USER_ID = "uid";
	public static final String	PARM_USER_DBID = "userDBID";
	public static final String PARM_USER_GROUP_ID = "ugid";
	public static final String PARM_REVIEW_PROCESS_ID = "rpid";
	public static final String	PARM_EXTENSION_ID = "extid";
	public static final String	PARM_ASSET_GUID	 = "guid";
	public static final String	PARM_LIBRARY_ID = "lid";
	public static final String	PARM_TOPIC_ID = "tid";
	public static final String	PARM_FORUM_ID = "fid";
	public static final String	PARM_PAGE_ID = "pid";
	public static final String	PARM_WIDGET_ID = "wid";
	public static final String	PARM_DEFECT_TRACKING_REPO_ID = "dtid";
	public static final String	PARM_DEFECT_QUERY_CONFIGURATION_ID = "qid";

	public static final String	PARM_PROBLEMS_CONFIGURATION_ID	= "pcid";

	public static final String	PARM_POST_ID = "post";
	public static final String	PARM_ASSET_TYPE_ID	= "atid";
	public static final String	PARM_TIME = "t";
	public static final String	PARM_VERSION = "v";
	public static final String	PARM_SUBMISSION = "submission";
	public static final String	PARM_SUBMISSION_TRUE = "true";
	public static final String	PARM_SEARCH_NODE	= "n";
	public static final String	PARM_SORT_DIRECTION = "d";
	public static final String	PARM_SORT = "s";
	public static final String	PARM_START_DATE	= "sdt";
	public static final String	PARM_END_DATE = "edt";
	public static final String	PARM_LIST = "lst";
	public static final String	PARM_TAB = "tab";
	public static final String	PARM_ACTION = "action";
	public static final String 	PARM_LICENSE_FEATURE = "licfeature";

	/*
	 * Asset relationship names
	 */
	public static final String ASSET_RELATIONSHIP_DEPENDS_ON_NAME = "dependency";
	public static final String ASSET_RELATIONSHIP_DEPENDED_BY_NAME = "dependent";
	public static final String ASSET_RELATIONSHIP_CONTAINS_NAME = "aggregation";
	public static final String ASSET_RELATIONSHIP_CONTAINER_NAME = "parent";
	public static final String ASSET_RELATIONSHIP_NEW_VERSION_NAME = "nextversion";
	public static final String ASSET_RELATIONSHIP_PREVIOUS_VERSION_NAME = "previousversion";

	public static final String ASSET_TYPE_SCHEMAS_PREFIX = "assetTypesSchema";
	// The container path prefix is the schema file name without its ".xmi" suffix, so scoped
	// containers sit in a folder beside the schema file.
	public static final String ASSET_TYPE_CONTAINER_PATH_PREFIX = "classif/" + ASSET_TYPE_SCHEMAS_PREFIX;
	public static final String ASSET_TYPE_SCHEMA_URI = "classif/" + ASSET_TYPE_SCHEMAS_PREFIX + ".xmi";
	public static final String ASSET_TYPE_CONTAINER_PATH_PART = ASSET_TYPE_CONTAINER_PATH_PREFIX + '/';
	public static final String ASSET_TYPE_CONTAINER_PATH_FILE = "container.xmi";
	// Each well-known asset type pairs a fragment in the asset type schema URI with a fixed
	// numeric id.
	public static final int GLOBAL_ASSETTYPE_CONTAINER_DBID = 20;
	public static final String CUSTOM_EXTENSION_ASSET_TYPE_URI	= ASSET_TYPE_SCHEMA_URI + "#comibmramcustomextension";
	public static final int CUSTOM_EXTENSION_ASSET_TYPE_ID	= 21;
	public static final String LIBRARY_ASSET_TYPE_URI	= ASSET_TYPE_SCHEMA_URI + "#comibmramlibrary";
	public static final int LIBRARY_ASSET_TYPE_ID	= 22;
	public static final String CUSTOM_MAIL_ASSET_TYPE_URI	= ASSET_TYPE_SCHEMA_URI + "#comibmramcustomemail";
	public static final int CUSTOM_MAIL_ASSET_TYPE_ID	= 23;
	
	
	/*
	 * Well known attribute URIs
	 */
	public static final String OWNERS_ATTRIBUTE_URI = ASSET_TYPE_SCHEMA_URI+"#com.ram.owners";
	public static final String COMMUNITY_ATTRIBUTE_URI = ASSET_TYPE_SCHEMA_URI+"#com.ram.community";
	public static final String TYPE_ATTRIBUTE_URI = ASSET_TYPE_SCHEMA_URI+"#com.ram.type";
	public static final String GUID_ATTRIBUTE_URI = ASSET_TYPE_SCHEMA_URI+"#com.ram.guid";

	/*
	 * The "Defined" attributes recognized by isDefinedAttribute.
	 */
	private static final Set<String> DEFINED_ATTRIBUTES = new HashSet<String>();
	static {
		DEFINED_ATTRIBUTES.add(OWNERS_ATTRIBUTE_URI);
		DEFINED_ATTRIBUTES.add(COMMUNITY_ATTRIBUTE_URI);
		DEFINED_ATTRIBUTES.add(TYPE_ATTRIBUTE_URI);
		DEFINED_ATTRIBUTES.add(GUID_ATTRIBUTE_URI);
	}

	// Compares the attribute's full URI string, so a local or unconverted form of the same URI
	// does not match.
	public static boolean isDefinedAttribute(Attribute attribute) {
		return isDefinedAttributeURI(attribute.getUriString());
	}

	public static boolean isDefinedAttributeURI(String uri) {
		return DEFINED_ATTRIBUTES.contains(uri);
	}

	private Utilities() {}

	// True for REVIEW (3) and for every id above ASSET_STATE_PREDEFINED (10); for example
	// STATE_DELETED_ID (102) also returns true.
	public static boolean isReviewState(int stateId) {
		if (stateId == ASSET_STATE_REVIEW || stateId > ASSET_STATE_PREDEFINED) {
			return true;
		}

		return false;
	}

	// Only the closed states, APPROVED through LIBRARY_STATE_UNLOADED (5 to 10), return false; -1,
	// the draft and review ids, and any unknown id count as submitted.
	public static boolean isSubmittedState(int stateId) {
		switch (stateId) {
		case -1:
		case Utilities.ASSET_STATE_DRAFT:
		case Utilities.ASSET_STATE_PLANREVIEW:
		case Utilities.ASSET_STATE_REVIEW:
		case Utilities.ASSET_STATE_EVALUATEREVIEW:
			return true;
		case Utilities.ASSET_STATE_APPROVED:
		case Utilities.ASSET_STATE_RETIRED:
		case Utilities.ASSET_STATE_ASIS:
		case Utilities.ASSET_STATE_ARCHIVED:
		case Utilities.LIBRARY_STATE_LOADED:
		case Utilities.LIBRARY_STATE_UNLOADED:
			return false;
		default:
			return true;
		}
	}

	// Naive search that restarts one past the last candidate start on each mismatch, comparing
	// every char against the upper and lower case forms of the search string. Example: searchIn
	// "xAbC", searchForASCII "abc", start 0 gives lastStart 1; 'x' fails, the scan restarts at 1,
	// then "AbC" matches each position and 1 is returned.
	public static int indexOfIgnoreCase(String searchIn, String searchForASCII, int startIndex) {
		// No match can start after lastStart, so returning when a restart passes it keeps charAt
		// within bounds.
		int lastStart = searchIn.length() - searchForASCII.length();
		if (searchForASCII.length() == 0 || startIndex > lastStart) {
			return -1;
		}
		// Matching by position in these arrays relies on both case forms having the same length as
		// the search string, which holds for ASCII.
		char[] upperCase = searchForASCII.toUpperCase().toCharArray();
		char[] lowerCase = searchForASCII.toLowerCase().toCharArray();

		int prevStart = startIndex;
		int currentChar = startIndex;
		int currentMatchChar = 0;

		// Make sure we never look past the end of searchfor.
		for (; ; ) {
			char charAt = searchIn.charAt(currentChar);

			// Do we have a match?
			if (charAt == upperCase[currentMatchChar] || charAt == lowerCase[currentMatchChar]) {
				// Yes, this could be the start of a match.  Save important positions
				if (currentMatchChar == 0) {
					prevStart = currentChar;
				}
				if (++currentMatchChar >= lowerCase.length) {
					// We've got a match!!
					return prevStart;
				}
				++currentChar;
			} else {
				++prevStart;
				currentChar = prevStart;
				if (currentChar > lastStart) {
					return -1;
				}
				currentMatchChar = 0;
			}
		}
	}

	// Returns the type of the asset, converted back from the proxy's URI, or null when there is no
	// classification, no "AssetType" group, or only empty groups.
	@SuppressWarnings("unchecked")
	public static String getAssetTypeURI(Asset asset) {
		Classification cl = asset.getClassification();
		if (cl != null) {
			List<DescriptorGroup> descriptorGroups = cl.getDescriptorGroup();
			Iterator<DescriptorGroup> iter = descriptorGroups.iterator();
			while (iter.hasNext()) {
				DescriptorGroup group = iter.next();
				if ("AssetType".equals(group.getName())) { //$NON-NLS-1$
					// basicList reads the descriptors without resolving proxies, so getURI returns
					// the stored proxy URI and the schema is not loaded.
					List<?> nodes = ((EcoreEList<?>)group.getNodeDescriptor()).basicList();
					if (!nodes.isEmpty()) {
						return getClassificationSchemaURIString(EcoreUtil.getURI((EObject)nodes.get(0)), asset);
					}
				}
			}
		}

		return null;
	}

	// Needs the asset to sit in a resource set, because the new type URI is converted with that
	// set's converter; otherwise it throws IllegalArgumentException.
	public static String setAssetTypeURI(Asset asset, String uriString) {
		Resource res = asset.eResource();
		if (res != null) {
			ResourceSet rset = res.getResourceSet();
			if (rset != null) {
				return setAssetTypeURI(asset, uriString, rset);
			}
			throw new IllegalArgumentException("Asset not within a resource set connected to a server.");
		}
		throw new IllegalArgumentException("Asset not within a resource set connected to a server.");
	}

	// Returns the previous type URI, or null, in every case. A null uriString removes the whole
	// "AssetType" group if one exists. A blank uriString changes nothing when a classification
	// exists. Any other value replaces or inserts the first descriptor of the group, and the
	// classification and group are created when missing.
	@SuppressWarnings( { "unchecked" })
	public static String setAssetTypeURI(Asset asset, String uriString, ResourceSet rset) {
		Classification cl = asset.getClassification();

		DescriptorGroup assetTypeGroup = null;
		String oldAssetType = null;
		boolean existingAssetTypeDescriptor = false;
		if (cl != null) {
			List<DescriptorGroup> descriptorGroups = cl.getDescriptorGroup();
			Iterator<DescriptorGroup> iter = descriptorGroups.iterator();
			while (iter.hasNext()) {
				DescriptorGroup dg = iter.next();
				if ("AssetType".equals(dg.getName())) { //$NON-NLS-1$
					List<?> nodes = ((EcoreEList<?>)dg.getNodeDescriptor()).basicList();
					if (!nodes.isEmpty()) {
						oldAssetType = getClassificationSchemaURIString(EcoreUtil.getURI((EObject)nodes.get(0)), asset);
						existingAssetTypeDescriptor = true;
					}

					// Removing through the iterator drops the group together with every descriptor
					// in it, not just the first.
					if (uriString == null) {
						iter.remove();
						return oldAssetType;
					}

					assetTypeGroup = dg;
					break;
				}
			}

			// Reached after the loop; a blank or null value here leaves an existing group
			// untouched.
			if (uriString == null || uriString.trim().length() == 0) {
				return oldAssetType;
			}
		} else if (uriString == null) {
			return null;
		} else {
			asset.setClassification( cl = DefaultprofileFactory.eINSTANCE.createClassification() );
		}

		if (assetTypeGroup == null) {
			assetTypeGroup = DefaultprofileFactory.eINSTANCE.createDescriptorGroup();
			assetTypeGroup.setName("AssetType"); //$NON-NLS-1$
			cl.getDescriptorGroup().add(assetTypeGroup);
		}

		// The descriptor is a proxy only; it resolves to the schema object the first time it is
		// read through a resolving list.
		InternalEObject newType = (InternalEObject)DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
		newType.eSetProxyURI(createClassificationSchemaURI(uriString, rset));
		// Keeps any descriptors after index 0 and changes only the first, which is the one
		// getAssetTypeURI reads.
		if (existingAssetTypeDescriptor) {
			assetTypeGroup.getNodeDescriptor().set(0, newType);
		} else {
			assetTypeGroup.getNodeDescriptor().add(0, newType);
		}
		return oldAssetType;
	}

	// Loads the resource on demand through the object's resource set. A missing resource set, or
	// any runtime failure while loading, gives null.
	public static EObject loadClassificationSchemaObjectFromURI(URI uri, EObject fromObject) {
		Resource res = fromObject.eResource();
		if (res != null && res.getResourceSet() != null) {
			try {
				return res.getResourceSet().getEObject(uri, true);
			} catch (RuntimeException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Error getting schema object", e);
				}
				return null;
			}
		}
		return null;
	}

	// Maps to the converter's classification schema form only when the set uses a RAMURIConverter;
	// otherwise, or on null input, returns the string unchanged.
	public static String createClassificationSchemaURIString(String uriString, ResourceSet rset) {
		if (uriString != null && rset != null) {
			URIConverter uriconv = rset.getURIConverter();
			if (uriconv instanceof RAMURIConverter) {
				return ((RAMURIConverter)uriconv).createClassificationSchemaURIString(uriString);
			}
		}
		return uriString;
	}

	// Throws IllegalArgumentException when the converted string is still relative, for example
	// when the object has no resource set and a relative path was passed.
	public static URI createClassificationSchemaURI(String uriString, EObject fromObject) {
		Resource res = fromObject.eResource();
		if (res != null) {
			ResourceSet rset = res.getResourceSet();
			if (rset != null) {
				uriString = createClassificationSchemaURIString(uriString, rset);
			}
		}
		URI uri = URI.createURI(uriString);
		if (uri.isRelative()) {
			throw new IllegalArgumentException("Could not convert to an absolute uri=\"" + uriString + '"');
		}
		return uri;
	}

	// Like the EObject variant, but a null string, as well as a null result from the converter,
	// gives null instead of a URI.
	public static URI createClassificationSchemaURI(String uriString, ResourceSet rset) {
		uriString = createClassificationSchemaURIString(uriString, rset);
		if (uriString != null) {
			URI uri = URI.createURI(uriString);
			if (uri.isRelative()) {
				throw new IllegalArgumentException("Could not convert to an absolute uri=\"" + uriString + '"');
			}
			return uri;
		}
		return null;
	}

	// Reverse of createClassificationSchemaURIString: asks the converter for the stored form of a
	// resolved URI. Without a resource it falls back to the URI's own text.
	public static String getClassificationSchemaURIString(URI uri, EObject fromObject) {
		Resource res = fromObject.eResource();
		if (res != null) {
			return getClassificationSchemaURIString(uri, res.getResourceSet());
		}
		return uri.toString();
	}

	public static String getClassificationSchemaURIString(URI uri, ResourceSet rset) {
		if (uri != null && rset != null) {
			URIConverter uriconv = rset.getURIConverter();
			if (uriconv instanceof RAMURIConverter) {
				return ((RAMURIConverter)uriconv).getClassificationSchemaURIString(uri);
			}
		}
		return uri != null ? uri.toString() : null;
	}

	// String variants follow the same rule: convert through a RAMURIConverter when one is
	// installed, otherwise return the input.
	public static String getClassificationSchemaURIString(String uriString, EObject fromObject) {
		Resource res = fromObject.eResource();
		if (res != null) {
			return getClassificationSchemaURIString(uriString, res.getResourceSet());
		}
		return uriString;
	}

	public static String getClassificationSchemaURIString(String uriString, ResourceSet rset) {
		if (uriString != null && rset != null) {
			URIConverter uriconv = rset.getURIConverter();
			if (uriconv instanceof RAMURIConverter) {
				return getClassificationSchemaURIString(uriString, (RAMURIConverter)uriconv);
			}
		}
		return uriString;
	}

	public static String getClassificationSchemaURIString(String uriString, RAMURIConverter uriConverter) {
		return uriConverter.getClassificationSchemaURIString(uriString);
	}
	
	public static boolean objectsEqual(Object before, Object after) {
		return UtilitiesCommon.objectsEqual(before, after);
	}

	public static boolean isEmptyString(String teststring) {
		return UtilitiesCommon.isEmptyString(teststring);
	}

	public static boolean isEmptyStringTrimmed(String teststring) {
		return UtilitiesCommon.isEmptyStringTrimmed(teststring);
	}

	/**
	 * Normalize a String -- Any leading and trailing white space is removed. Inner white space consisting of more than one consequitive white space is converted to a single blank.
	 * 
	 * @return The normalized string OR if no normalization is necessary then the underlying input String will be returned as the result
	 */
	@SuppressWarnings("boxing")
	public static String normalizeString(final String incoming) {
		final int inLength = incoming.length();
		if (inLength == 0) {
			return incoming;
		}

		// start is the first non-white index; startWhite is the start of the pending white run, or
		// -1 when none is pending.
		int start = -1;
		int startWhite = -1;
		char[] normalized = null;
		int normalNext = 0;
		char whiteSpace = ' ';

		char c;
		for (int i = 0; i < inLength; ++i) {
			c = incoming.charAt(i);
			if (Character.isWhitespace(c)) {
				if (startWhite == -1) {
					startWhite = i;
				}
				// Within a run, an ideographic space wins over other white space as the single
				// char written for that run.
				if (c == '\u3000') // If Ideographic Space, we want non-standard whitespace to take precedence.
				{
					whiteSpace = c;
				}
			} else {
				if (start == -1) {
					start = i;
					startWhite = -1;
					whiteSpace = ' ';
				} else if (startWhite != -1) {
					// A run of length one needs no change, so the copy buffer is made only on the
					// first run of two or more; chars before it are copied in bulk.
					if (i > startWhite + 1 && normalized == null) {
						normalized = new char[inLength - start];
						normalNext = startWhite - start;
						incoming.getChars(start, startWhite, normalized, 0);
					}
					if (normalized != null) {
						normalized[normalNext++] = whiteSpace;
					}
					startWhite = -1;
					whiteSpace = ' ';
				}
				if (normalized != null) {
					normalized[normalNext++] = c;
				}
			}
		}
		// With no copy, every inner run was a single char and is kept as it was, tab or not; only
		// the ends are cut, e.g. " a b " gives "a b".
		if (normalized == null) {
			if (start == -1) {
				return ""; // String was only white space.
			} 
			
			if (startWhite == -1) {
				if (start == 0) {
					return incoming; // Nothing leading or trailing.
				}
				return incoming.substring(start);
			}
			return incoming.substring(start, startWhite);
		}
		return new String(normalized, 0, normalNext);
	}

	// Treats both '\\' and '/' as separators on every platform and keeps only the last segment,
	// e.g. "dir\\sub/file.txt" gives "file.txt". Null gives null.
	public static String normalizeFilename(String incomingFilename) {
		String retVal = null;
		if (incomingFilename != null) {
			String normalizeFilename = incomingFilename;
			normalizeFilename = normalizeFilename.replace('\\', File.separatorChar); // first replace '\' separator (in case we are on a Windows system)
			normalizeFilename = normalizeFilename.replace('/', File.separatorChar); // secondly replace any possible '/' separator (in case we are on a Linux, Unix or Mac system)
			File normalizeFile = new File(normalizeFilename);
			File file = new File(normalizeFile.getName());
			retVal = file.getName();
		}
		return retVal;
	}

	/**
	 * This is only a test for equality, element by element in iteration order. It doesn't try to determine greater than or less than relationships.
	 * 
	 * @param before
	 * @param after
	 * @return true if both collections hold equal objects in the same order
	 */
	public static boolean eObjectsCollectionsEqual(final Collection<? extends EObject> before, final Collection<? extends EObject> after) {
		// The size check lets the iterator branch call afterItr.next() without checking hasNext.
		if (before.size() != after.size()) {
			return false;
		}
		if (before.isEmpty()) {
			return true;
		}
		if (before instanceof RandomAccess && after instanceof RandomAccess) {
			final List<EObject> beforeList = (List<EObject>) before;
			final List<EObject> afterList = (List<EObject>) after;

			for (int i = 0, n = beforeList.size(); i < n; ++i) {
				// EcoreUtil.equals compares the objects' structure and features, not their
				// identity.
				if (!EcoreUtil.equals(beforeList.get(i), afterList.get(i))) {
					return false;
				}
			}
			return true;
		}

		final Iterator<? extends EObject> beforeItr = before.iterator();
		final Iterator<? extends EObject> afterItr = after.iterator();

		while (beforeItr.hasNext()) {
			if (!EcoreUtil.equals(beforeItr.next(), afterItr.next())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Determine whether a '?' char is found in the given url.
	 * @param url
	 * @return boolean
	 */
	public static boolean isQueryPartFound(final String url) {
		if (url.indexOf('?') > -1) {
			return true;
		}
		return false;
	}
	
	/*
	 * convenient method to convert a query string to a map
	 * 
	 * @param url
	 * @return the map for the query string; without a query part the guid and
	 * 		version are taken from the url path
	 */
	public static Map<String,String> createQueryMapFromUrl(final String url) {
		final Map<String,String> m = new HashMap<String,String>();

        // check for query part
        if (isQueryPartFound(url)) { // query part found (guaranteed to have at least "?" after this point)
        	String s = url.substring(url.indexOf('?')+1);
            for (StringTokenizer st = new StringTokenizer(s, "&"); st.hasMoreTokens();) {
                String token = st.nextToken();
        		if (token.indexOf('=') != -1) {
        			m.put(token.substring(0, token.indexOf('='))	// add key
        					, token.substring(token.indexOf('=')+1));	// add value
        		}
            }
        	return m;
        } 
		
		// no query part: the url comes with everything in the path
        String s = RAMURLDecoder.decode(url);
        m.put("guid", s.split("/")[6]);	// add guid
        m.put("v", s.split("/")[7]); 	// add version
		return m;
    }
	
	/**
	 * convert map to query params
	 */
	public static void createQueryPart(final Map<String,? extends Object> queryParms, final StringBuilder urlBuffer) {
		if (queryParms.isEmpty()) {
			return;
		}
		boolean first = true;
		for (final Map.Entry<String,? extends Object> entry : queryParms.entrySet()) {
			appendQueryParm(entry.getKey(), entry.getValue(), first, urlBuffer);
			first = false;
		}
	}
	
	public static void appendQueryParm(final String parmId, final long longParmValue, final boolean firstParm, final StringBuilder urlBuffer) {
		appendQueryParm(parmId, String.valueOf(longParmValue), firstParm, urlBuffer);
	}
	
	// The key is appended as given and only the value is URL encoded; a null value yields "key="
	// with nothing after it.
	public static void appendQueryParm(final String parmId, Object parmValue, final boolean firstParm, final StringBuilder urlBuffer) {
		if (firstParm) {
			urlBuffer.append('?');
		} else {
			urlBuffer.append('&');
		}
		urlBuffer.append(parmId);
		urlBuffer.append("=");
		if (parmValue != null) {
			parmValue = RAMURLEncoder.encode(parmValue.toString());
			urlBuffer.append(parmValue.toString());
		}
	}
	
	/**
	 * Append query params
	 * @param buffer
	 * @param params pairs of name,value
	 * @throws IllegalArgumentException if odd number of parms found
	 */
	public static void appendQueryParams(final StringBuilder buffer, final String ... params) {
		if (params.length == 0) {
			return;
		}
		if ((params.length % 2) != 0) {
			throw new IllegalArgumentException("There must be an even number of params (e.g. name1, value1, name2, value2)");
		}
		appendQueryParm(params[0], params[1], true, buffer);
		if (params.length > 2) {
			for (int i = 2; i < params.length; i += 2) {
				appendQueryParm(params[i], params[i+1], false, buffer);
			}
		}
	}
	
	public static void copyStreams(final InputStream in, final OutputStream output, final byte[] buffer, final boolean closeInput, final boolean closeOutput, final Checksum checksum) throws IOException {
		UtilitiesCommon.copyStreams(in, output, buffer, closeInput, closeOutput, checksum);
	}

	public static void copyStreams(final InputStream in, final OutputStream output, final byte[] buffer, final boolean closeInput, final boolean closeOutput) throws IOException {
		UtilitiesCommon.copyStreams(in, output, buffer, closeInput, closeOutput);
	}

	public static void copyReader(final Reader in, final Writer output, final char[] buffer, final boolean closeInput, final boolean closeOutput) throws IOException {
		UtilitiesCommon.copyReader(in, output, buffer, closeInput, closeOutput);
	}	
	
	// A null builder is replaced by a new one; callers should use the returned builder, since it
	// may differ from the argument.
	public static StringBuilder formAssetTypeContainerURI(StringBuilder sb) {
		if (sb == null) {
			sb = new StringBuilder(100);
		}
		sb.append(ASSET_TYPE_SCHEMA_URI);
		return sb;
	}

	// Example: ("T", null) gives "classif/assetTypesSchema.xmi#T".
	public static StringBuilder formAssetTypeURI(final String assetTypeID, StringBuilder sb) {
		sb = formAssetTypeContainerURI(sb);
		sb.append('#');
		sb.append(assetTypeID);
		return sb;
	}

	/*
	 * Since asset types are not attributes (except for historical reasons) and globally scoped attributes must be defined within asset types, they all use the same asset type container. These methods exist solely so
	 * users of this class have correct logic shown to them.
	 */

	public static StringBuilder formGlobalAttributeContainerURI(final StringBuilder sb) {
		return formAssetTypeContainerURI(sb);
	}

	public static StringBuilder formGlobalAttributeURI(final String attributeID, final StringBuilder sb) {
		return formAssetTypeURI(attributeID, sb);
	}

	// This is the asset type contained scoped attribute.

	public static StringBuilder formScopedAttributeContainerURI(final String assetTypeID, StringBuilder sb) {
		if (sb == null) {
			sb = new StringBuilder(100);
		}
		// "T" gives "classif/assetTypesSchema/T/container.xmi".
		sb.append(ASSET_TYPE_CONTAINER_PATH_PART);
		sb.append(assetTypeID);
		sb.append('/');
		sb.append(ASSET_TYPE_CONTAINER_PATH_FILE);
		return sb;
	}

	// Example: attribute "A" in type "T" gives "classif/assetTypesSchema/T/container.xmi#A".
	public static StringBuilder formScopedAttributeURI(final String attributeID, final String assetTypeID, StringBuilder sb) {
		sb = formScopedAttributeContainerURI(assetTypeID, sb);
		sb.append('#');
		sb.append(attributeID);
		return sb;
	}

	// This is the community contained scoped attribute.

	public static StringBuilder formScopedAttributeContainerURI(final String assetTypeID, final int communityID, StringBuilder sb) {
		if (sb == null) {
			sb = new StringBuilder(100);
		}
		// "T" with community 5 gives "classif/assetTypesSchema/T/5/container.xmi".
		sb.append(ASSET_TYPE_CONTAINER_PATH_PART);
		sb.append(assetTypeID);
		sb.append('/');
		sb.append(communityID);
		sb.append('/');
		sb.append(ASSET_TYPE_CONTAINER_PATH_FILE);
		return sb;
	}

	// Example: attribute "A", type "T", community 5 gives
	// "classif/assetTypesSchema/T/5/container.xmi#A".
	public static StringBuilder formScopedAttributeURI(final String attributeID, final String assetTypeID, final int communityID, StringBuilder sb) {
		sb = formScopedAttributeContainerURI(assetTypeID, communityID, sb);
		sb.append('#');
		sb.append(attributeID);
		return sb;
	}

	// Sets the public and system ids to the resource URI so the parser has a base location, and
	// passes the resource's encoding; with no URI, only the reader is set.
	public static InputSource createEMFInputSource(final XMLResource resource, final Reader reader) {
		final InputSource is = new InputSource(reader);
		if (resource.getURI() != null) {
			final String resourceURI = resource.getURI().toString();
			is.setPublicId(resourceURI);
			is.setSystemId(resourceURI);
			is.setEncoding(resource.getEncoding());
		}
		return is;
	}

	// Result order: attributes named by grouping constraints in constraint order, then the rest in
	// their original order. An attribute matched by two constraints is added once for each. The
	// tail loop skips any attribute whose URI string is already in the list.
	@SuppressWarnings("unchecked")
	public static <C extends ManifestAccessor.CustomAttribute> List<C> orderAttributes(List<? extends ConstraintGrouping> constraintGroupings, Collection<C> unorderedAttributes, ResourceSet rSet) {
		List<C> orderedList = new ArrayList<C>();
		for (ConstraintGrouping cg : constraintGroupings) {
			if (cg instanceof Attribute751Grouping) {
				for (AttributeConstraint ac : ((Attribute751Grouping)cg).getConstraintsIterator(false)) {
					// Constraint names are converted to the full form so they compare equal to
					// getURIString of each attribute.
					String uri = Utilities.createClassificationSchemaURI(ac.getAttributeName(), rSet).toString(); // create URI - if it is local then it will not be fully qualified until now
					for (C ca : unorderedAttributes) {
						if (uri.equals(ca.getURIString())) {
							orderedList.add(ca);
						}
					}
				}
			} else if (cg instanceof AttributeGrouping) {
				for (AttributeConstraint ac : (EList<AttributeConstraint>)((AttributeGrouping)cg).getConstraints()) {
					String uri = Utilities.createClassificationSchemaURI(ac.getAttributeName(), rSet).toString(); // create URI - if it is local then it will not be fully qualified until now
					for (C ca : unorderedAttributes) {
						if (uri.equals(ca.getURIString())) {
							orderedList.add(ca);
						}
					}
				}
			}
		}

		for (C ca : unorderedAttributes) {
			boolean added = false;
			for (C oca : orderedList) {
				if (ca.getURIString().equals(oca.getURIString())) {
					added = true;
					break;
				}
			}
			if (!added) {
				orderedList.add(ca);
			}
		}

		return orderedList;
	}

	// Lowercasing variant of encodePath with no path segments, so '/' is dropped; e.g. "Hello
	// World!" gives "hello_world".
	@SuppressWarnings( { "boxing" })
	public static String encoded(final String id) {
		return encoded(id, true);
	}

	public static String encoded(final String id, final boolean lowercase) {
		return encodePath(id, lowercase, null, null);
	}

	/**
	 * Encode a string appropriately for creating a resource URI out of it.
	 * <ul>
	 * <li>Leading and trailing white space is trimmed.
	 * <li>a-z, 0-9, '-' and '.' are kept.
	 * <li>A-Z are lowered when lowercase is set, otherwise kept.
	 * <li>Blanks become '_'. Leading underscores and underscores beyond two in a row are dropped.
	 * <li>All other characters are dropped.
	 * <li>When segmentDefault is given, '/' separates path segments and an empty segment gets the encoded segment default (or "path").
	 *     Otherwise '/' is dropped.
	 * <li>When lastSegmentDefault is given, an empty last segment gets the encoded last segment default (or "file").
	 * </ul>
	 * 
	 * @param id
	 * @param lowercase
	 * @return String
	 */
	public static String encodePath(String id, final boolean lowercase, final String segmentDefault, final String lastSegmentDefault) {
		// Trim leading/trailing white space
		if (id != null) {
			id = id.trim();
		}

		// Segment defaults apply only to a segment whose input had chars that all encoded to
		// nothing; an empty input segment such as the middle of "a//b" stays empty.
		final boolean pathEncoding = segmentDefault != null;

		if (!pathEncoding && lastSegmentDefault == null && UtilitiesCommon.isEmptyString(id)) {
			return "";
		}

		// encodeSegNdx is the output position of the last '/' (initially -1) and inSegmentNdx the
		// input position of that '/'. An output length at most one past encodeSegNdx means the
		// current segment encoded to nothing.
		int encodeSegNdx = -1;
		int inSegmentNdx = -1;

		final int idlen = id.length();
		String emptySegment = null;
		StringBuilder sb = null;
		boolean trimLeadingUnderscores = true;
		int consequetiveUnderscoreCount = 0;
		char c;
		int i;
		for (i = 0; i < idlen; ++i) {
			c = id.charAt(i);
			switch (c) {
			case '/':
				trimLeadingUnderscores = false;
				if (pathEncoding) {
					// - If encoding a path and the encoded segment length is zero, we will add the segment default.
					if (i - inSegmentNdx > 1 && getEncodeLength(sb, i) - encodeSegNdx <= 1) {
						sb = getSB(sb, id, i).append(emptySegment = getSegmentDefault(emptySegment, segmentDefault, "path", lowercase));
					}
					// - Setup for the next segment.
					encodeSegNdx = getEncodeLength(sb, i);
					inSegmentNdx = i;
					// - If we are encoding a path, allow "/".
					if (sb != null) {
						sb.append('/');
					}
				} else {
					// - Not a path: the '/' is dropped.
					sb = getSB(sb, id, i);
				}
				break;
			case '.':
				consequetiveUnderscoreCount = 0;
				trimLeadingUnderscores = false;
				if (sb != null) {
					sb.append(c);
				}
				break;
			// Underscores are dropped while still leading, and any underscore after two in a row
			// is dropped, e.g. "__a___b" gives "a__b".
			case '_':
				consequetiveUnderscoreCount++;
				if (consequetiveUnderscoreCount > 2) {
					sb = getSB(sb, id, i);
					break;
				}
				if (!trimLeadingUnderscores) {
					if (sb != null) {
						sb.append(c);
					}
					break;
				}
				sb = getSB(sb, id, i);
				break;
			case '-':
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
			case 'g':
			case 'h':
			case 'i':
			case 'j':
			case 'k':
			case 'l':
			case 'm':
			case 'n':
			case 'o':
			case 'p':
			case 'q':
			case 'r':
			case 's':
			case 't':
			case 'u':
			case 'v':
			case 'w':
			case 'x':
			case 'y':
			case 'z':
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				consequetiveUnderscoreCount = 0;
				trimLeadingUnderscores = false;
				if (sb != null) {
					sb.append(c);
				}
				break;
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			case 'G':
			case 'H':
			case 'I':
			case 'J':
			case 'K':
			case 'L':
			case 'M':
			case 'N':
			case 'O':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
			case 'T':
			case 'U':
			case 'V':
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
				consequetiveUnderscoreCount = 0;
				trimLeadingUnderscores = false;
				if (lowercase) {
					sb = getSB(sb, id, i).append(Character.toLowerCase(c));
				} else if (sb != null) {
					sb.append(c);
				}
				break;
			// Blanks always become '_', even at the front, and reset the run count, so "a _" gives
			// "a__".
			case ' ':
				consequetiveUnderscoreCount = 0;
				sb = getSB(sb, id, i).append('_');
				break;
			default:
				consequetiveUnderscoreCount = 0;
				trimLeadingUnderscores = false;
				sb = getSB(sb, id, i);
			}
		}

		// - If the last character of the id is a '/', no further work is required.
		// - If the last segment is empty and a default has been specfied, then default.
		if (lastSegmentDefault != null && (idlen == 0 || (id.charAt(idlen - 1) != '/') && getEncodeLength(sb, idlen) - encodeSegNdx <= 1)) {
			sb = getSB(sb, id, idlen).append(getSegmentDefault(null, lastSegmentDefault, "file", lowercase));
		}

		return sb == null ? id : sb.toString();
	}

	// Encodes the configured default once per encodePath call and caches it in emptySegment. If
	// the default encodes to nothing, the fixed fallback ("path" or "file") is used.
	private static String getSegmentDefault(String segment, final String initialValue, final String defaultValue, final boolean lowercase) {
		if (segment != null) {
			return segment;
		}
		segment = encoded(initialValue, lowercase);
		if (segment.length() == 0) {
			return defaultValue;
		}
		return segment;
	}

	// len is how many input chars were copied unchanged so far; those chars seed the new builder.
	private static StringBuilder getSB(StringBuilder sb, final String id, final int len) {
		if (sb != null) {
			return sb;
		}
		if (len != id.length()) {
			sb = new StringBuilder(id.length());
			if (len > 0) {
				sb.append(id.substring(0, len));
			}
		} else {
			sb = new StringBuilder(id);
		}
		return sb;
	}

	// While sb is null the output equals the input prefix, so the output length is the input
	// index.
	private static int getEncodeLength(final StringBuilder sb, final int inNdx) {
		if (sb == null) {
			return inNdx;
		}
		return sb.length();
	}

	// Example: if "x" and "x.1" are both ids in the resource, "x.2" is returned. The suffix only
	// counts upward, so it ends at the first free number.
	@SuppressWarnings( { "boxing" })
	public static String makeUniqueID(final String id, final XMLResource res) {
		// - Add ".#", until unique.
		if (res.getEObject(id) == null) {
			return id;
		}
		int cnt = 1;
		StringBuilder sb = new StringBuilder(id);
		sb.append('.');
		final int baseLen = sb.length();
		sb.append(cnt++);
		String newId = "";
		while ((res.getEObject(newId=sb.toString())) != null) {
			sb.setLength(baseLen);
			sb.append(cnt++);
		}
		return newId;
	}

	// For the legacy workflow, blanks in the state id become '_', so it matches the *_LEGACY_ID
	// constants; other workflows keep the id as given.
	@SuppressWarnings( { "boxing" })
	public static String formStateWorkflowId(final String workflowid, String stateIdWithinWorkflow) {
		// State ids of the legacy workflow use '_' in place of blanks.
		if (LEGACY_WFID.equals(workflowid)) {
			stateIdWithinWorkflow = stateIdWithinWorkflow.replace(' ', '_');
		}
		return workflowid + '/' + stateIdWithinWorkflow;
	}

	// Scans from just after '?', or from 0 when there is none. The value is returned raw, not
	// decoded. A key present without '=' gives "". Example: "a?xid=1&id=2" with key "id" skips the
	// match inside "xid" because it does not follow '&', and returns "2".
	public static String getQueryParm(final String url, final String key) {
		if (url.length() == 0 || key.length() == 0) {
			return null;
		}
		final int queryStart = url.indexOf('?') + 1;
		int qstart = queryStart;
		for (;;) {
			int keyndx = url.indexOf(key, qstart);
			if (keyndx == -1) {
				return null;
			}
			int keyendndx = keyndx + key.length();
			// A match is accepted only at the query start or right after '&', so a key that ends
			// another key's name is not taken.
			if (keyndx > queryStart) {
				if (url.charAt(keyndx - 1) != '&') {
					qstart = keyendndx;
					continue;
				}
			}
			if (keyendndx >= url.length()) {
				return "";
			}
			if (url.charAt(keyendndx) == '=') {
				++keyendndx;
				int pend = url.indexOf('&', keyendndx);
				if (pend != -1) {
					return url.substring(keyendndx, pend);
				}
				return url.substring(keyendndx);
			} else if (url.charAt(keyendndx) == '&') {
				return "";
			}
			// The key text was followed by some other char, meaning it is a prefix of a longer
			// key, so the search resumes after it.
			qstart = keyendndx;
		}
	}
}
