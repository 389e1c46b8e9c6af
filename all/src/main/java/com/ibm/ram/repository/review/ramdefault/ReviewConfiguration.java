package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.security.IUserInformation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The default implementation of review configuration.
 *
 */
public class ReviewConfiguration extends UserAndUserGroupConfiguration {

	private static final String KEY_NAME = "KEY_NAME";

	private static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";

	/**
	 * The stored key text differs from the constant's name; existing serialized configurations use
	 * this text, so changing it would stop them from loading.
	 */
	private static final String KEY_CONDITION_SETS = "KEY_CONDITIONS_SETS";

	private static final String KEY_CONDITION_ASSETTYPE = "KEY_CONDITION_ASSETTYPE";

	private static final String KEY_CONDITION_CLASSIFICATION = "KEY_CONDITION_CLASSIFICATION";

	private static final String KEY_AUTOPUBLISH = "KEY_AUTOPUBLISH";

	private static final String KEY_PRIVATEREVIEWS = "KEY_PRIVATEREVIEWS";

	private static final String KEY_REVIEWBOARDENABLED = "KEY_REVIEWBOARDENABLED";

	private static final String KEY_REVIEWBOARDUSERS = "KEY_REVIEWBOARDUSERS";

	/**
	 * A review condition set that contains various review conditions.
	 */
	public static class ReviewConditionSet {
		
		/**
		 * The special 'any' type condition id
		 */
		public static final String ANY_TYPE_CONDITION_ID = "ANY";
		
		/**
		 * The asset type condition is always at index 0, followed by the category conditions.
		 */
		private List conditions = null;
		
		private boolean anyAssetType = false;
		
		/**
		 * Create the condition set with an asset type condition (can be <code>null</code>) and
		 * an optional list of category ReviewCondition conditions.
		 * 
		 * @param assetTypeCondition the asset type condition to match against, if null then this
		 * will match any asset that matches the categorization criteria.
		 * @param categoryConditions the list of ReviewCondition conditions for categories, can be null if the condition should match
		 * any asset categorization.
		 */
		public ReviewConditionSet(ReviewCondition assetTypeCondition, List categoryConditions) {
			// The caller's list is copied, so later changes to that list do not affect this set.
			this.conditions = new ArrayList();
			
			
			if (categoryConditions != null) {
				conditions.addAll(categoryConditions);
			}
			
			if (assetTypeCondition != null) {
				conditions.add(0, assetTypeCondition);
			} else {
				anyAssetType = true;
				// A null asset type becomes an explicit any-type condition, so the serialized set
				// still starts with "AT:ANY".
				conditions.add(0, new ReviewCondition());
			}
		}
		
		public void addReviewCondition(ReviewCondition reviewCondition) {
			conditions.add(reviewCondition);
		}
		
		/**
		 * Removes the first condition with the given id. The asset type condition at index 0 is
		 * never removed.
		 */
		public boolean removeReviewCondition(String conditionID) {
			boolean retVal = false;
			
			if (conditionID != null) {
				for (Iterator i= conditions.iterator() ; i.hasNext(); ) {
					ReviewCondition condition = (ReviewCondition) i.next();
					
					if (conditionID.equals(condition.getId())) {
						if (condition.isConditionType(ReviewCondition.CONDITION_TYPE_ASSETTYPE))
							return false;
						
						// Removing through the list while iterating works here only because the
						// loop breaks right after the removal.
						retVal = true;
						conditions.remove(condition);
						break;
					}
				}
			}
			
			return retVal;
		}
		
		public List getConditions() {
			return conditions;
		}
		
		public int getConditionsCount() {
			if (getConditions() == null) {
				return 0;
			} else {
				return getConditions().size();
			}
		}
		
		/**
		 * Return if this condition/category set will apply to any asset type
		 * @return true if this ReviewConditionSet applies to any asset type, false otherwise.
		 * 
		 */
		public boolean isAnyAssetType() {
			return anyAssetType;
		}

		/**
		 * Returns true if the given asset type and manifest match
		 * the conditions in this condition set.
		 * 
		 * @param assetType
		 * @param manifest
		 * 
		 * @return a Boolean that tells whether or not the conditions hold.
		 */
		public boolean matches(AssetType assetType, ManifestAccessor manifest) {
			boolean conditionsMet = true; //true unless we find a condition that isn't met or a missing condition
			boolean assetTypeMet = false; //true only if there is a matching asset type condition
			
			if (conditions != null) {
				for (Iterator i = conditions.iterator(); i.hasNext(); ) {
					ReviewCondition condition = (ReviewCondition) i.next();
					if (condition.isConditionType(ReviewCondition.CONDITION_TYPE_ASSETTYPE)) {
						if (isAnyAssetType()) {
							assetTypeMet = true;
							continue;
						} else if (assetType != null) {
							if (!condition.isMissingCondition()) {
								AssetType at = condition.getAssetType();
								if (at.getURI().equals(assetType.getURI())) {
									assetTypeMet = true;
								}
							} else {
								// An asset type that could not be resolved never matches.
								conditionsMet = false;
								break;
							}
						}
					} else if (condition.isConditionType(ReviewCondition.CONDITION_TYPE_CLASSIFICATION)) {
						if (condition.isMissingCondition()) {
							conditionsMet = false;
							break;
						} else {
							boolean matched = false;
							NodeDescriptor nd = condition.getCategory();
							// Categories are compared by classification schema URI string rather
							// than by object identity, so descriptors loaded in different
							// resources can still match.
							String ndURI = Utilities.getClassificationSchemaURIString(EcoreUtil.getURI(nd), nd);
							// The manifest is read only for category conditions, so a null
							// manifest is tolerated when the set holds just an asset type
							// condition.
							Classification assetClassification = manifest.getManifest().getClassification();
							if (assetClassification != null) {
								EList dgList = assetClassification.getDescriptorGroup();
								for (Iterator iter = dgList.iterator(); iter.hasNext(); ) {
									DescriptorGroup dg = (DescriptorGroup) iter.next();
									EList ndList = dg.getNodeDescriptor();
									// The !matched guard ends each inner scan early; the loop over
									// descriptor groups keeps running but does no further work.
									for (Iterator ndItr = ndList.iterator(); !matched && ndItr.hasNext(); ) {
										NodeDescriptor assetND = (NodeDescriptor) ndItr.next();
										
										// Walks up the getGeneral() chain, so an asset classified
										// under a descendant of the condition's category also
										// matches. For example, a condition on A matches an asset
										// tagged A/B/C.
										while (assetND != null) {
											String assetNDURI = Utilities.getClassificationSchemaURIString(EcoreUtil.getURI(assetND), assetND);
										
											if (ndURI.equals(assetNDURI)) {
												matched = true;
												break;
											}
											
											assetND = assetND.getGeneral();
										}
									}
								}
							}
							
							if (!matched) {
								conditionsMet = false;
								break;
							}
						}
					}
				}//end for
			}
			
			if (assetTypeMet && conditionsMet) {
				return true;
			}
			
			return false;
		}

		/**
		 * This overloads equals rather than overriding Object.equals. It compares condition ids
		 * regardless of order, and conditionSet must not be null.
		 */
		public boolean equals(ReviewConditionSet conditionSet) {
			boolean retVal = false;
			
			if (getConditionsCount() == conditionSet.getConditionsCount()) {
				retVal = true;
				
				for (Iterator i = conditions.iterator(); i.hasNext() && retVal; ) {
					boolean conditionMatches = false;
					ReviewCondition conditionI = (ReviewCondition) i.next();
					for (Iterator j = conditionSet.getConditions().iterator(); j.hasNext()
							&& !conditionMatches;) {
						ReviewCondition conditionJ = (ReviewCondition) j.next();
						
						if (conditionI.getId().equals(conditionJ.getId())) {
							conditionMatches = true;
						}
					}
					retVal &= conditionMatches;
				}
			}
			
			return retVal;
		}
	}

	/**
	 * A review condition. A ReviewConditionSet contains zero or more ReviewCondition
	 * objects.
	 * 
	 */
	public static class ReviewCondition {
		
		/**
		 * Indicates a condition based on the matching of the Asset Type.
		 */
		public static final int CONDITION_TYPE_ASSETTYPE = 1;
		/**
		 * Indicates a condition based on the matching of the assigned Classification for Assets.
		 */
		public static final int CONDITION_TYPE_CLASSIFICATION = 2;
		
		/**
		 * -1 means no condition type has been set.
		 */
		private int conditionType = -1;
		
		private Object condition = null;
		
		private String id = null;
		
		private String conditionMapId;
		
		/**
		 * Default constructor - indicates that the condition will match any asset type.
		 * 
		 */
		public ReviewCondition() {
			// Here condition is the "ANY" string, not an AssetType, so getAssetType() returns null
			// and isMissingCondition() returns false.
			condition = ReviewConditionSet.ANY_TYPE_CONDITION_ID;
			conditionType = CONDITION_TYPE_ASSETTYPE;
			conditionMapId = ReviewConditionSet.ANY_TYPE_CONDITION_ID;
			// The "AT:" and "ND:" id prefixes are parsed back by the map constructor, so their
			// format must not change.
			id = "AT:" + conditionMapId; //$NON-NLS-1$
		}
		
		/**
		 * Asset type condition - reflects a review condition for a specific asset type.
		 * @param assetType
		 */
		public ReviewCondition(AssetType assetType) {
			condition = assetType;
			conditionType = CONDITION_TYPE_ASSETTYPE;
			// assetType must not be null.
			conditionMapId = assetType.getURI();
			id = "AT:" + conditionMapId; //$NON-NLS-1$
		}
		
		/**
		 * Category condition - reflects a review condition for an asset that has been assigned
		 * the given NodeDescriptor in its Classification.
		 * @param selectedCategory the categorization node that the review condition will match.
		 */
		public ReviewCondition(NodeDescriptor selectedCategory) {
			condition = selectedCategory;
			conditionType = CONDITION_TYPE_CLASSIFICATION;
			conditionMapId = Utilities.getClassificationSchemaURIString(EcoreUtil.getURI(selectedCategory), selectedCategory);
			id = "ND:" + conditionMapId; //$NON-NLS-1$
		}
		
		/**
		 * Missing condition type - use this constructor to indicate that the condition cannot be found. 
		 * @param conditionMapId the representative id for the condition
		 * @param conditionType the type of condition that this missing condition represents.
		 */
		public ReviewCondition(String conditionMapId, int conditionType) {
			// condition stays null, which makes this a missing condition. A type other than 1 or 2
			// leaves id null.
			this.conditionType = conditionType;
			this.conditionMapId = conditionMapId;
			
			switch (conditionType) {
				case CONDITION_TYPE_ASSETTYPE:
					id = "AT:" + conditionMapId; //$NON-NLS-1$
					break;
					
				case CONDITION_TYPE_CLASSIFICATION:
					id = "ND:" + conditionMapId; //$NON-NLS-1$
					break;
			}
		}
		
		/**
		 * Gets the name of the condition - this will be the asset type name, or the category hierarchy.
		 * @return the condition name.
		 */
		public String getName() {
			String message = null;
			
			switch (conditionType) {
				case CONDITION_TYPE_ASSETTYPE:
					message = (!isMissingCondition()) ? "review_condition_asset_type" : "review_condition_asset_type_missing"; //$NON-NLS-1$ //$NON-NLS-2$
					break;
					
				case CONDITION_TYPE_CLASSIFICATION:
					message = (!isMissingCondition()) ? "review_condition_categry" : "review_condition_categry_type_missing"; //$NON-NLS-1$ //$NON-NLS-2$
					break;
			}
			
			// An unknown condition type shows the bare condition name without a message template.
			return (message == null) ? getConditionOnlyName():
				MessageFormat.format(CoreMessages.getString(message), new Object[]{ getConditionOnlyName() });
				
		}
		
		/**
		 * @return the condition name only - ignoring the type of condition.
		 */
		public String getConditionOnlyName() {
			if (isMissingCondition()) {
				return conditionMapId;
			}
			
			switch (conditionType) {
				case CONDITION_TYPE_ASSETTYPE:
					if (condition instanceof AssetType) {
						return ((AssetType) condition).getName();
					}
					return CoreMessages.getString("label_asset_type_any"); //$NON-NLS-1$
					
				case CONDITION_TYPE_CLASSIFICATION:
					return com.ibm.ram.repository.review.Utilities.getCategoryHierarchyName((NodeDescriptor) condition);
					
				default:
					// Missing conditions return earlier, so condition is not null here.
					return condition.toString();
			}
		}
		
		/**
		 * @param i the type of ReviewCondition that you want to test in this case.
		 * @return true if this ReviewCondition is the same type as the provided type 
		 * parameter i [ see CONDITION_TYPE_* fields ].  False otherwise.
		 */
		public boolean isConditionType(int i) {
			if (i == conditionType) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * @return the AssetType condition represented by this ReviewCondition.  Will return null
		 * if this condition is not an AssetType condition (i.e. it is a category condition?)
		 */
		public AssetType getAssetType() {
			if (isConditionType(CONDITION_TYPE_ASSETTYPE) && condition instanceof AssetType) {
				return (AssetType) condition;
			}
			
			return null;
		}
		
		/**
		 * @return the NodeDescriptor condition represented by this ReviewCondition. Will return null
		 * if this condition is not a category condition. (i.e. it's an AssetType condition?)
		 */
		public NodeDescriptor getCategory() {
			if (isConditionType(CONDITION_TYPE_CLASSIFICATION)) {
				// Holds a NodeDescriptor, or null for a missing category.
				return (NodeDescriptor) condition;
			}
			
			return null;
		}
		
		/**
		 * @return the unique id of this ReviewCondition.  This is typically the AssetType URI
		 * or the NodeDescriptor URI for the condition.
		 */
		public String getId() {
			return id;
		}
		
		/**
		 * @return the representative id for this Condition
		 */
		public String getConditionMapId() {
			switch (conditionType) {
				case CONDITION_TYPE_ASSETTYPE:
					return conditionMapId;
					
				case CONDITION_TYPE_CLASSIFICATION:
					return conditionMapId;
			}
			
			// Returned for any condition type other than asset type or classification.
			return "?"; //$NON-NLS-1$;
		}
		
		/**
		 * @return with the condition cannot be found.
		 */
		public boolean isMissingCondition() {
			// Only the missing-condition constructor leaves condition null.
			if (condition == null) return true;
			
			return false;
		}
	}
	
	/**
	 * @param map - the contents of a XML file read into a map
	 * @return returns true if content is from a XML type supported by this class 
	 */
	public static boolean isReviewConfigurationXML(Map map){
		boolean result = false;
		// This type key is written by contributeToSerializeMap.
		if  (map.containsKey("KEY_XML_TYPE")){ //$NON-NLS-1$
			String name =(String) map.get("KEY_XML_TYPE"); //$NON-NLS-1$
			if (name!=null && (name.equals(ReviewConfiguration.class.getName()) ||
					name.equals(CustomReviewConfiguration.class.getName()) ||
					name.equals(ClearQuestReviewConfiguration.class.getName())||
					name.equals(PolicyReviewConfiguration.class.getName()))){
				
				result = true;
			}
		} 
		else{
			result = true; // content without a type key is accepted
		}
		
		return result;
			
	}

	/**
	 * This is null only after the default constructor; the map constructor always builds an array,
	 * which may be empty.
	 */
	private ReviewConditionSet[] conditionSets = null;

	private String name = null;

	private String description = null;
	
	private boolean reviewsPrivate = false;

	/**
	 * Both constructors overwrite this initial value.
	 */
	private boolean autoPublish = true;

	private boolean reviewBoardEnabled = false;

	private IUserInformation[] reviewBoardUsers = null;

	/**
	 * Default constructor.
	 */
	public ReviewConfiguration() {
		super(new HashMap());
		setConditionSets(null);
		setAutoPublish(false);
		setReviewBoardEnabled(false);
		// Passing null users also sets reviewBoardEnabled to false.
		setReviewBoardUsers(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param map
	 *            a map of the configuration.
	 */
	protected ReviewConfiguration(Map map) {
		super(map);
		List conditionSetList = new ArrayList();
		
		// This is the older layout with separate asset type and classification keys. It is read
		// but never written back; serialization uses KEY_CONDITION_SETS.
		if (map.containsKey(KEY_CONDITION_ASSETTYPE)
				|| map.containsKey(KEY_CONDITION_CLASSIFICATION)) {
			List assetTypeConditions = new ArrayList();
			List categoryConditions = new ArrayList();
			
			// a single asset type is stored as its URI string
			Object typeValue = map.get(KEY_CONDITION_ASSETTYPE);
			if (typeValue != null && typeValue instanceof String) {
				String assetTypeURI = (String) typeValue;
				
				try {
					AssetType at = AssetTypeManager.getInstance().getAssetType(assetTypeURI);
					assetTypeConditions.add(new ReviewCondition(at));
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// An unknown asset type URI is kept as a missing condition, so it can still be
					// displayed and serialized again.
					assetTypeConditions.add(new ReviewCondition(assetTypeURI, ReviewCondition.CONDITION_TYPE_ASSETTYPE));
				}
			} else if (typeValue != null && typeValue instanceof List) {
				List assetTypeList = (List) map.get(KEY_CONDITION_ASSETTYPE);
				Iterator i = assetTypeList.iterator();
				
				while (i.hasNext()) {
					String assetTypeURI = (String) i.next();
					
					try {
						AssetType at = AssetTypeManager.getInstance().getAssetType(assetTypeURI);
						assetTypeConditions.add(new ReviewCondition(at));
					} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
						assetTypeConditions.add(new ReviewCondition(assetTypeURI, ReviewCondition.CONDITION_TYPE_ASSETTYPE));
					}
				}
			}
			
			List categoriesList = (List) map
					.get(KEY_CONDITION_CLASSIFICATION);
			if (categoriesList != null) {
				for (Iterator cItr = categoriesList.iterator(); cItr.hasNext();) {
					String ndURIString = (String) cItr.next();
					ResourceSet rs = IRepositoryAccess.FACTORY.getInstance()
							.getResourceSet();
					URI ndURI = Utilities.createClassificationSchemaURI(
							ndURIString, rs);
					NodeDescriptor nd = (NodeDescriptor) rs
							.getEObject(ndURI, true);
					if (nd != null) {
						categoryConditions.add(new ReviewCondition(nd));
					} else {
						categoryConditions.add(new ReviewCondition(ndURIString, ReviewCondition.CONDITION_TYPE_CLASSIFICATION));
					}
				}
			}
			
			// Creates one set per asset type, each holding the same category conditions. For
			// example, 2 types and 1 category give 2 sets of the form [AT, ND].
			if (!assetTypeConditions.isEmpty()) {
				for (Iterator i = assetTypeConditions.iterator(); i.hasNext(); ) {
					conditionSetList.add(new ReviewConditionSet((ReviewCondition) i.next(), categoryConditions));
				}
			} else {
				// With no asset type, a single any-type set carries the categories.
				conditionSetList.add(new ReviewConditionSet(null, categoryConditions));
			}
		}
		else {
			
			// Each entry has the form "AT:<type>" followed by zero or more ":ND:<category>", for
			// example "AT:ANY:ND:x:ND:y".
			List conditionSets = (List) map.get(KEY_CONDITION_SETS);
			if (conditionSets != null) {
				for (Iterator i = conditionSets.iterator(); i.hasNext(); ) {
					String conditionSetValue = (String) i.next();
					
					String assetTypeURI;
					
					if (conditionSetValue.indexOf(":ND:") > 0) {
						// substring(3) skips the leading "AT:".
						assetTypeURI = conditionSetValue.substring(3, conditionSetValue.indexOf(":ND:"));
					} else {
						assetTypeURI = conditionSetValue.substring(3);
					}
					
					ReviewCondition assetTypeCondition = null;
					try {
						// "ANY" maps to null, which the set constructor turns into an any-type
						// set.
						if (ReviewConditionSet.ANY_TYPE_CONDITION_ID.equals(assetTypeURI)) {
							assetTypeCondition = null;
						} else {
							AssetType at = AssetTypeManager.getInstance().getAssetType(assetTypeURI);
							assetTypeCondition = new ReviewCondition(at);
						}
					} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
						assetTypeCondition = new ReviewCondition(assetTypeURI,ReviewCondition.CONDITION_TYPE_ASSETTYPE);
					}
					List categoryConditions = new ArrayList();
					
					String categoryURIs[];
					
					if (conditionSetValue.indexOf(":ND:") > 0) {
						// Splitting ":ND:x:ND:y" gives ["", "x", "y"].
						categoryURIs = conditionSetValue.substring(conditionSetValue.indexOf(":ND:")).split(":ND:");
					} else {
						categoryURIs = new String[]{ };
					} 
					
					// Starts at 1 because the first element of the split is always empty.
					for (int j = 1; j < categoryURIs.length; j++) {
						String ndURIString = categoryURIs[j];
						
						ResourceSet rs = IRepositoryAccess.FACTORY.getInstance().getResourceSet();
						URI ndURI = Utilities.createClassificationSchemaURI(ndURIString, rs);
						NodeDescriptor nd = (NodeDescriptor) rs.getEObject(ndURI, true);
						if (nd != null) {
							categoryConditions.add(new ReviewCondition(nd));
						} else {
							categoryConditions.add(new ReviewCondition(ndURIString, ReviewCondition.CONDITION_TYPE_CLASSIFICATION));
						}
					}
					
					conditionSetList.add(new ReviewConditionSet(assetTypeCondition, categoryConditions));	
				}
			}
		}
		
		
		
		// REVIEW BOARD USERS
		List reviewBoardIDsList = ((List) map.get(KEY_REVIEWBOARDUSERS));
		// A missing key means no review board users.
		if (reviewBoardIDsList == null) {
			reviewBoardIDsList = new ArrayList();
		}
		
		com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
		List reviewBoardList = new ArrayList();
		
		for (int ruc = 0; ruc < reviewBoardIDsList.size(); ruc++) {
			IUserInformation uinfo = sm
					.getUserInfo((String) reviewBoardIDsList.get(ruc));
			// User ids that cannot be resolved are dropped without error.
			if (uinfo != null) {
				reviewBoardList.add(uinfo);
			}
		}
		
		setConditionSets((ReviewConditionSet[]) conditionSetList.toArray(new ReviewConditionSet[conditionSetList.size()]));
		setName((String) map.get(KEY_NAME));
		setDescription((String) map.get(KEY_DESCRIPTION));
		// Both booleans must be present in the map; a missing value unboxes null and throws
		// NullPointerException.
		setAutoPublish((Boolean) map.get(KEY_AUTOPUBLISH));
		setReviewBoardEnabled((Boolean) map.get(KEY_REVIEWBOARDENABLED));
		// This overrides the flag set above: the board ends up enabled exactly when there are
		// users to set.
		setReviewBoardUsers((IUserInformation[]) reviewBoardList
				.toArray(new IUserInformation[reviewBoardList.size()]));
		Boolean privateReview = (Boolean) map.get(KEY_PRIVATEREVIEWS);
		// This key is optional; without it reviews stay non-private.
		if (privateReview != null)
			setReviewsPrivate(privateReview.booleanValue());
	}

	/**
	 * Determines whether completing this review should auto publish the asset.
	 * 
	 * @return whether completing this review should auto publish the asset.
	 */
	public boolean isAutoPublish() {
		return autoPublish;
	}

	/**
	 * Sets whether completing this review should auto publish the asset.
	 * 
	 * @param autoPublish
	 *            whether completing this review should auto publish the asset.
	 */
	public void setAutoPublish(boolean autoPublish) {
		this.autoPublish = autoPublish;
	}

	/**
	 * Gets all the review conditions. If an asset meets any one of these
	 * conditions, it will be automatically submitted for review. A
	 * <b>null</b> indicates no conditions and will assume all conditions are
	 * true
	 * 
	 * @return the review conditions. A <b>null</b> indicates no conditions
	 *         and will assume all conditions are true
	 */
	public ReviewConditionSet[] getConditionSets() {
		return conditionSets;
	}

	/**
	 * Sets all the review conditions.
	 * 
	 * @param conditionSets
	 *            the review conditions
	 */
	public void setConditionSets(ReviewConditionSet[] conditionSets) {
		this.conditionSets = conditionSets;
	}
	
	public int getConditionSetsCount() {
		if (getConditionSets() == null) {
			return 0;
		} else {
			return getConditionSets().length;
		}
	}

	/**
	 * Gets the description of this review configuration
	 * 
	 * @return the description or <b>null</b> if there is no description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of this review configuration
	 * 
	 * @param description
	 *            the description or <b>null</b> if there is no description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the name of this review configuration
	 * 
	 * @return the name. Only <b>null</b> if the configuration is set up to
	 *         not auto-submit assets for review
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this review configuration
	 * 
	 * @param name
	 *            the name or <b>null</b> if the configuration is set up to
	 *            not auto-submit assets for review
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets whether the place the completed review needs to be done through a
	 * review board. If false, the reviewer will simply use the place complete
	 * review action.
	 * 
	 * @return whether the place the completed review needs to be done through a
	 *         review board.
	 */
	public boolean isReviewBoardEnabled() {
		return reviewBoardEnabled;
	}

	/**
	 * Sets whether the place the completed review needs to be done through a
	 * review board. If false, the reviewer will simply use the place complete
	 * review action.
	 * 
	 * @param reviewBoardEnabled
	 *            whether the place the completed review needs to be done through
	 *            a review board.
	 */
	public void setReviewBoardEnabled(boolean reviewBoardEnabled) {
		this.reviewBoardEnabled = reviewBoardEnabled;
	}

	@Override
	protected void contributeToSerializeMap(HashMap map) {
		super.contributeToSerializeMap(map);

		// The runtime class is written, so subclasses record their own type for the factory to
		// select.
		map.put("KEY_XML_TYPE", this.getClass().getName()); //$NON-NLS-1$
		
		map.put(KEY_DESCRIPTION, getDescription());
		map.put(KEY_NAME, getName());
		map.put(KEY_AUTOPUBLISH, new Boolean(isAutoPublish()));
		map.put(KEY_PRIVATEREVIEWS, new Boolean(isReviewsPrivate()));
		
		
		map.put(KEY_REVIEWBOARDENABLED, new Boolean(isReviewBoardEnabled()));

		//condition sets in the order they were added
			
		ReviewConditionSet[] conditionSets = getConditionSets();
		if (conditionSets != null) {
			for (int i = 0; i < conditionSets.length; i++) {
				// The list is created lazily, so the key is absent when there are no condition
				// sets.
				List conditionSetList = (List) map.get(KEY_CONDITION_SETS);
				if (conditionSetList == null) {
					map.put(KEY_CONDITION_SETS, conditionSetList = new ArrayList());
				}
				
				StringBuffer conditionValue = new StringBuffer();
				
				for (Iterator iter = conditionSets[i].getConditions().iterator(); iter.hasNext(); ) {
					ReviewCondition condition = (ReviewCondition) iter.next();
					
					// The asset type id comes first and ids are joined with ":". An any-type set
					// with one category gives "AT:ANY:ND:<uri>".
					conditionValue.append(condition.getId());
					if (iter.hasNext()) {
						conditionValue.append(":"); //$NON-NLS-1$
					}
				}
				
				conditionSetList.add(conditionValue.toString());
			}
		}
		

		IUserInformation[] reviewBoardUsers = getReviewBoardUsers();
		if (reviewBoardUsers != null) {
			for (int uc = 0; uc < reviewBoardUsers.length; uc++) {
				List reviewBoardList = (List) map.get(KEY_REVIEWBOARDUSERS);
				if (reviewBoardList == null) {
					reviewBoardList = new ArrayList();
				}
				// Only uids are stored; reloading looks them up again and drops any that are
				// unknown.
				reviewBoardList.add(reviewBoardUsers[uc].getUid());

				map.put(KEY_REVIEWBOARDUSERS, reviewBoardList);
			}
		}
	}

	/**
	 * Gets the list review board users who can perform the place completed review
	 * action
	 * 
	 * @return the list review board users who can perform the place completed
	 *         review action. Only <b>null</b> if the configuration is set
	 *         up to not auto-submit assets for review
	 */
	public IUserInformation[] getReviewBoardUsers() {
		return reviewBoardUsers;
	}

	/**
	 * Sets the list review board users who can perform the place completed
	 * review action
	 * 
	 * @param reviewBoardUsers
	 *            the list review board users who can perform the place
	 *            completed review action or <b>null</b> if the configuration
	 *            is set up to not auto-submit assets for review
	 */
	public void setReviewBoardUsers(IUserInformation[] reviewBoardUsers) {
		this.reviewBoardUsers = reviewBoardUsers;
		// The enabled flag follows whether users were given, overwriting any earlier
		// setReviewBoardEnabled call.
		if (this.reviewBoardUsers != null && this.reviewBoardUsers.length > 0) {
			List tempReviewBoardUsersList = new ArrayList();
			for (IUserInformation reviewBoardUser : reviewBoardUsers) {
				// Null entries are dropped from the stored array.
				if (reviewBoardUser != null)
					tempReviewBoardUsersList.add(reviewBoardUser);
			}
			this.reviewBoardUsers = (IUserInformation[]) tempReviewBoardUsersList.toArray(new IUserInformation[tempReviewBoardUsersList.size()]);
			setReviewBoardEnabled(true);
		} else
			setReviewBoardEnabled(false);
	}
	
	/**
	 * @param isPrivate whether the reviews should be private to the users reviewing them
	 */
	public void setReviewsPrivate(boolean isPrivate){
		this.reviewsPrivate = isPrivate;
	}
	
	/**
	 * Determines whether the reviews should be private to the users reviewing them.
	 * 
	 * @return boolean determining whether the reviews requested should be private
	 */
	public boolean isReviewsPrivate(){
		return reviewsPrivate;
	}
}
