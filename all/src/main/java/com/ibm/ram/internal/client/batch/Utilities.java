package com.ibm.ram.internal.client.batch;

import com.ibm.ram.client.LocalArchiveFolderArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.RAMSubCategory;
import com.ibm.ram.client.RAMUser;
import com.ibm.ram.client.status.RAMStatusCodes;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.client.RAMMappings;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * This acts as a utility class for the batch apis
 * 
 */
@SuppressWarnings("unchecked")
public class Utilities {
	private static final Logger logger = Logger.getLogger(Utilities.class);
	
	// these characters must be escaped in the guid because they will cause lucene queries to be misinterpreted
	// \'s to recognize the escaped chars.
	private static String escapedChars = "([\\\\]{0,1}[\\-\\+\\&\\|\\!\\(\\)\\{\\}\\[\\]\\\u0088\\\"\\\u0098\\*\\?\\:\\\\])+"; //$NON-NLS-1$

	
	/**
	 * This method escapes special characters that appear in the guid so that when it is used as part of a lucene query it
	 * does not get misinterpreted.
	 * @param guid the guid to escape.  guids that already have escape characters in them do not have further
	 * elements escaped even if it will result in an actual escape character that then does not escape the following
	 * special character.  guids ending in \ do not throw exceptions or escape the \ as the \ is just used to escape the
	 * grouping quote.  \\ has to be used for an actual \.
	 * @return the value to be used in a guid.
	 */
	public static String escapeInGuid(String guid) {
		// The pattern matches a whole run of special characters, each optionally preceded by one
		// backslash. A backslash is itself in the set, so "\\" is matched as a run. A null guid
		// throws NullPointerException from matcher().
		Pattern p = Pattern.compile(escapedChars);
		Matcher m = p.matcher(guid);
		
		String specialChar = null;
		
		StringBuffer sb = new StringBuffer();
		
		while (m.find()) {
			specialChar = m.group();
			
			// A run is either left as it stands, if it holds any backslash anywhere, or given a
			// single backslash in front of the whole run. For example, "a:b" becomes "a\:b",
			// "a\:b" is unchanged, and "a()b" becomes "a\()b".
			if (specialChar.indexOf('\\') == -1) {
				// no slash so escape all
				m.appendReplacement(sb, new StringBuilder("\\\\").append(specialChar).toString()); //$NON-NLS-1$
			}
			// otherwise the special character already had a slash so don't escape any.
		}
		
		// Copies the text after the last match. Without this, everything after the final special
		// run would be lost.
		m.appendTail(sb);
		
		return sb.toString();
	}
	
	/**
	 * upload the selected assets of the given batch target to its target session.
	 * 
	 * @param target the batch target that has the source and target assets in it.
	 * @param monitor the progress monitor
	 */
	public static void batchUpload(BatchTarget target, IProgressMonitor monitor) throws RAMRuntimeException, IOException {
		
		// The 200 units are split as 100 for the three porting passes through subMonitor and 100
		// for the final putAssets call.
		monitor.beginTask(ClientMessages.getString("Utilities.0"), 200); //$NON-NLS-1$
		
		RAMSession targetSession = target.getTargetSession();		
		RAMMappings mappings = target.getMappings();
		
		BatchTarget.BatchAsset[] sourceAssets =  target.getAssets().getAssets();
		
		// With no assets the whole task is marked done, but putAssets below still runs unless the
		// monitor is cancelled.
		if( sourceAssets.length == 0 ) {
			monitor.worked(200);
		} else {
			
			// Each asset gets 100 sub-units across the three passes: 10 for metadata, 10 for
			// relationships and 80 for artifacts. That gives the 100 * length total.
			RAMStatusMonitor subMonitor = new RAMStatusMonitor(monitor, 100);
			subMonitor.beginTask(ClientMessages.getString("Utilities.1"),  //$NON-NLS-1$
					100 * sourceAssets.length);
			
			// Cancelling stops this pass, and the later passes and putAssets then see the same
			// cancelled monitor and do nothing.
			for( int j = 0; !monitor.isCanceled() && j < sourceAssets.length; j++ ) {
				if( sourceAssets[j].isSelected() ) {
					
					try {
						Asset sourceAsset = sourceAssets[j].getSourceAsset();
						RAMAsset targetAsset = sourceAssets[j].getTargetAsset();
						
						subMonitor.subTask(MessageFormat.format(ClientMessages.getString("Utilities.PORT_ASSET_METADATA"),  //$NON-NLS-1$
								new Object[] { sourceAsset }));
						
						// port the asset
						AssetUtil.portAssetInfo(targetAsset, sourceAsset, mappings, true, true, true, true, 
								new RAMStatusMonitor(subMonitor, 10));
						
						
						// if any users appear in any AssetAttributes then register them in RAM.
						AssetAttribute[] attributes = targetAsset.getAssetAttributes();
						
						// Only user-typed attributes are scanned. Each value is treated as a user
						// id to register on the target session.
						for (int cnt = 0; cnt < attributes.length; cnt++) {
							if (AssetAttribute.TYPE_USER.equals(attributes[cnt].getType())) {
								
								String[] values = attributes[cnt].getValues();
								
								// A null values array is skipped rather than failing the asset.
								for (int vc = 0; values != null && vc < values.length; vc++) {
									String userid = values[vc];
									
									try {
										// A mapping to null keeps the original id instead of
										// replacing it.
										if (mappings.getUserIdMappings().containsKey(userid)) {
											String mappedId = mappings.getUserIdMappings().get(userid);
											if (mappedId != null) {
												userid = mappedId;
											}
										}
										// Ids that are empty, either originally or after mapping,
										// are skipped before any lookup on the target session.
										if (UtilitiesCommon.isEmptyString(userid))
											continue;
										
										RAMUser user = targetSession.getUser(userid);
										boolean registered = user.isRegistered();										
										
										// A name that differs from the id is taken as a sign the
										// user was found in LDAP. Only such users are put, so
										// unknown ids are not created as bare accounts.
										boolean isInLdap = ! userid.equals(user.getName());
										
										if (! registered && isInLdap) {
											targetSession.put(user, new RAMStatusMonitor());
										}
									} catch (Exception e) {
										// A failure for one user is logged and skipped. It does
										// not mark the asset unselected or stop the other values.
										logger.warn("Filed to register user " + userid + " on asset " + targetAsset + " attibute " + attributes[cnt], e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
										// don't have to do anything
									}
								}
								
							}
						}
					} catch(Exception e) {
						// log the exception and mark the asset as unselected
						subMonitor.appendStatus(sourceAssets[j], IStatus.ERROR, RAMStatusCodes.NOT_SAVED, e
								.getLocalizedMessage(), e);
						logger.error(e.getLocalizedMessage(), e);
						
						// Unselecting the asset makes the relationship and artifact passes skip
						// it, so it is never queued for put.
						sourceAssets[j].setSelected(false);
						subMonitor.worked(10);
					}
					
				} else {
					subMonitor.worked(10);
				}
			}
			
			// This pass starts only after every selected asset has finished the metadata pass, so
			// all ported targets already have their metadata before any relationship is ported.
			for( int j = 0; !monitor.isCanceled() && j < sourceAssets.length; j++ ) {
				if( sourceAssets[j].isSelected() ) {
					
					try {
						Asset sourceAsset = sourceAssets[j].getSourceAsset();
						RAMAsset targetAsset = sourceAssets[j].getTargetAsset();
					
						subMonitor.subTask(MessageFormat.format(ClientMessages.getString("Utilities.PORT_ASSET_RELATIONSHIPS"),  //$NON-NLS-1$
								new Object[] { sourceAsset }));	
						
						// port the relationships
						AssetUtil.portAssetRelationships(targetAsset, sourceAsset, mappings, 
								new RAMStatusMonitor(subMonitor, 10), true);
					} catch(Exception e) {
						// log the exception and mark the asset as unselected
						subMonitor.appendStatus(sourceAssets[j], IStatus.ERROR, RAMStatusCodes.NOT_SAVED, e
								.getLocalizedMessage(), e);
						logger.error(e.getLocalizedMessage(), e);
						
						sourceAssets[j].setSelected(false);
						subMonitor.worked(10);
					}
					
				} else {
					subMonitor.worked(10);
				}
			}
			
			// Artifacts are handled last. An asset is queued only if it survived the two earlier
			// passes and this pass did not throw.
			for( int j = 0; !monitor.isCanceled() && j < sourceAssets.length; j++ ) {
				if( sourceAssets[j].isSelected() ) {
					
					try {
						Asset sourceAsset = sourceAssets[j].getSourceAsset();
						RAMAsset targetAsset = sourceAssets[j].getTargetAsset();
					
						subMonitor.subTask(MessageFormat.format(ClientMessages.getString("Utilities.PORT_ASSET_ARTIFACTS"),  //$NON-NLS-1$
								new Object[] { sourceAsset }));	
					
						// port the artifacts
						new LocalArchiveFolderArtifact(targetAsset, 
								sourceAsset, new RAMStatusMonitor(subMonitor, 80));
						
						// This only queues the asset. Nothing reaches the server until putAssets
						// runs after all passes.
						targetSession.queueAssetForPut(targetAsset, true);
					} catch(Exception e) {
						// log the exception and mark the asset as unselected
						subMonitor.appendStatus(sourceAssets[j], IStatus.ERROR, RAMStatusCodes.NOT_SAVED, e
								.getLocalizedMessage(), e);
						logger.error(e.getLocalizedMessage(), e);
						
						sourceAssets[j].setSelected(false);
						subMonitor.worked(80);
					}
				} else {
					// Unselected assets still report the 80 units of this pass, so the sub-monitor
					// total stays at 100 per asset.
					subMonitor.worked(80);
				}
			}
		}
		
		// A cancelled run sends nothing, even for assets already queued during the passes.
		if (! monitor.isCanceled()) {
			targetSession.putAssets(new RAMStatusMonitor(monitor, 100));
		}
	}
	
	
	/**
	 * sorts the given Assets alphabetically by name and within each name alphabetically by version.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param assets the assets to sort.
	 */
	public static void sort(Asset[] assets) {
		if (assets != null && assets.length > 0) {
		
			// Null elements sort before all others. Then assets missing a name or version come
			// first. Then assets are ordered by name, case-insensitive, with version breaking
			// ties, e.g. "alpha 2.0" comes before "Beta 1.0".
			Comparator assetComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
										
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
					
					Asset asset = null;
					Asset asset2 = null;
	
					asset = (Asset) obj1;
					asset2 = (Asset) obj2;
					
					// An asset with a null name or version is treated as smaller than any asset
					// that has both.
					if (asset.getName() == null || asset.getVersion() == null)
						return (asset2.getName() == null || asset2.getVersion() == null) ? 0 : -1;
					if (asset2.getName() == null || asset2.getVersion() == null)
						return 1;
	
					// sort name then version
					if (asset.getName().equalsIgnoreCase(asset2.getName())) {
						// The tie-break on version is reached when the names are equal, ignoring
						// case.
						return asset.getVersion().compareToIgnoreCase(asset2.getVersion());
					} else {
						return asset.getName().compareToIgnoreCase(asset2.getName());
					}
					
				}
	
			};
	
			Arrays.sort(assets, assetComparator);
		}
	}
	
	
	/**
	 * sorts the given BatchAssets alphabetically by name and within each name alphabetically by version.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param assets the assets to sort.
	 */
	public static void sort(BatchTarget.BatchAsset[] assets) {
		if (assets != null && assets.length > 0) {
		
			Comparator assetComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
										
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
					
					Asset asset = null;
					Asset asset2 = null;
	
					// Each BatchAsset must have a non-null source asset, since its name and
					// version are read without a guard.
					asset = ((BatchTarget.BatchAsset) obj1).getSourceAsset();
					asset2 = ((BatchTarget.BatchAsset) obj2).getSourceAsset();
	
					
					if (asset.getName() == null || asset.getVersion() == null)
						return (asset2.getName() == null || asset2.getVersion() == null) ? 0 : -1;
					if (asset2.getName() == null || asset2.getVersion() == null)
						return 1;
	
					// sort name then version
					if (asset.getName().equalsIgnoreCase(asset2.getName())) {
						return asset.getVersion().compareToIgnoreCase(asset2.getVersion());
					} else {
						return asset.getName().compareToIgnoreCase(asset2.getName());
					}
					
				}
	
			};
	
			Arrays.sort(assets, assetComparator);
		}
	}
	
	
	/**
	 * sorts the given AssetTypes alphabetically by name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param assetTypes the AssetTypes to sort.
	 */
	public static void sort(AssetType[] assetTypes) {
		if (assetTypes != null && assetTypes.length > 0) {

			Comparator atComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					String at1 = null;
					String at2 = null;
	
					at1 = ((AssetType) obj1).getName();
					at2 = ((AssetType) obj2).getName();
										
					if (at1 == null)
						return at2 == null ? 0 : -1;
					if (at2 == null)
						return 1;
					
					return at1.compareToIgnoreCase(at2);
				}
	
			};
	
			Arrays.sort(assetTypes, atComparator);
		}
	}
	
	
	/**
	 * sorts the given BatchAssetTypes alphabetically by name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param assetTypes the AssetTypes to sort.
	 */
	public static void sort(BatchTarget.BatchAssetType[] assetTypes) {
		if (assetTypes != null && assetTypes.length > 0) {
	
			Comparator atComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					String at1 = null;
					String at2 = null;
	
					// Each BatchAssetType must have a non-null source asset type.
					at1 = ((BatchTarget.BatchAssetType) obj1).getSourceAssetType().getName();
					at2 = ((BatchTarget.BatchAssetType) obj2).getSourceAssetType().getName();
	
					if (at1 == null)
						return at2 == null ? 0 : -1;
					if (at2 == null)
						return 1;
	
					return at1.compareToIgnoreCase(at2);
				}
	
			};
	
			Arrays.sort(assetTypes, atComparator);
		}
	}
	
	
	/**
	 * sorts the given CustomAttributes alphabetically by the Attribute Name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param customAttributes the attributes to sort.
	 */
	public static void sort(AssetAttribute[] customAttributes) {
		
		if (customAttributes != null && customAttributes.length > 0) {

			Comparator categoriesComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					AssetAttribute attribute = (AssetAttribute) obj1;
					AssetAttribute attribute2 = (AssetAttribute) obj2;
	
					
					if( attribute.getName() == null ) {
						return attribute2.getName() == null ? 0 : -1;
					} 
					
					
					if( attribute2.getName() == null ) {
						return 1;
					}
										
					// sort by attribute name
					return attribute.getName().compareToIgnoreCase(attribute2.getName());					
				}// end compare with obj1 and obj2
			}; 
	
			Arrays.sort(customAttributes, categoriesComparator);

		} // end null check
		
	} // end sort method
	
	
	/**
	 * sorts the given Forums alphabetically by title.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param forums the Forums to sort.
	 */
	public static void sort(Forum[] forums) {
		
		if (forums != null && forums.length > 0) {

			Comparator forumComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					Forum forum = (Forum) obj1;
					Forum forum2 = (Forum) obj2;
	
					
					if( forum.getTitle() == null ) {
						return forum2.getTitle() == null ? 0 : -1;
					} 
										
					if( forum2.getTitle() == null ) {
						return 1;
					}
					
					
					
					return forum.getTitle().compareToIgnoreCase(forum2.getTitle());
					
				}// end compare with obj1 and obj2
			}; 
	
			Arrays.sort(forums, forumComparator);

		} // end null check
		
	} // end sort method
	
	
	/**
	 * sorts the given BatchForums alphabetically by title.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param forums the Forums to sort.
	 */
	public static void sort(BatchTarget.BatchForum[] forums) {
		
		if (forums != null && forums.length > 0) {

			Comparator forumComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					// Each BatchForum must have a non-null source forum.
					Forum forum = ((BatchTarget.BatchForum) obj1).getSourceForum();
					Forum forum2 = ((BatchTarget.BatchForum) obj2).getSourceForum();
	
					
					if( forum.getTitle() == null ) {
						return forum2.getTitle() == null ? 0 : -1;
					} 
										
					if( forum2.getTitle() == null ) {
						return 1;
					}
					
					
					
					return forum.getTitle().compareToIgnoreCase(forum2.getTitle());
					
				}// end compare with obj1 and obj2
			}; 
	
			Arrays.sort(forums, forumComparator);

		} // end null check
		
	} // end sort method
	
	
	/**
	 * sorts the given Communities alphabetically by name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param communities the CommunityInformation objects to sort.
	 */
	public static void sort(CommunityInformation[] communities) {
		if (communities != null && communities.length > 0) {

			Comparator comComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					String com1 = null;
					String com2 = null;
	
					com1 = ((CommunityInformation) obj1).getName();
					com2 = ((CommunityInformation) obj2).getName();
										
					if (com1 == null)
						return com2 == null ? 0 : -1;
					if (com2 == null)
						return 1;
					
					return com1.compareToIgnoreCase(com2);
				}
	
			};
				
			Arrays.sort(communities, comComparator);
		}
	}
	
	
	/**
	 * sorts the given BatchCommunities alphabetically by name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param communities the BatchCommunities to sort.
	 */
	public static void sort(BatchTarget.BatchCommunity[] communities) {
		if (communities != null && communities.length > 0) {

			Comparator comComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					String com1 = null;
					String com2 = null;
	
					// Each BatchCommunity must have a non-null source community.
					com1 = ((BatchTarget.BatchCommunity) obj1).getSourceCommunity().getName();
					com2 = ((BatchTarget.BatchCommunity) obj2).getSourceCommunity().getName();
										
					if (com1 == null)
						return com2 == null ? 0 : -1;
					if (com2 == null)
						return 1;
					
					return com1.compareToIgnoreCase(com2);
				}
	
			};
				
			Arrays.sort(communities, comComparator);
		}
	}
	
			
	/**
	 * sorts the given Relationship Types alphabetically by display name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param relationshipTypes the RelationshipType objects to sort.
	 */
	public static void sort(RelationshipType[] relationshipTypes) {
		if (relationshipTypes != null && relationshipTypes.length > 0) {

			Comparator relComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					RelationshipType relType1 = null;
					RelationshipType relType2 = null;
	
					relType1 = ((RelationshipType) obj1);
					relType2 = ((RelationshipType) obj2);
										
					if (relType1.getDisplayName() == null)
						return relType2.getDisplayName() == null ? 0 : -1;
					if (relType2.getDisplayName() == null)
						return 1;
					
					return relType1.getDisplayName().compareToIgnoreCase(relType2.getDisplayName());
				}
	
			};
				
			Arrays.sort(relationshipTypes, relComparator);
		}
	}
			
			
	/**
	 * sorts the given BatchRelationshipTypes alphabetically by display name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param relationshipTypes the BatchRelationshipType objects to sort.
	 */
	public static void sort(BatchTarget.BatchRelationshipType[] relationshipTypes) {
		if (relationshipTypes != null && relationshipTypes.length > 0) {

			Comparator relComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					RelationshipType relType1 = null;
					RelationshipType relType2 = null;
	
					// Each BatchRelationshipType must have a non-null source relationship type.
					relType1 = (((BatchTarget.BatchRelationshipType) obj1).getSourceRelationshipType());
					relType2 = (((BatchTarget.BatchRelationshipType) obj2).getSourceRelationshipType());
										
					if (relType1.getDisplayName() == null)
						return relType2.getDisplayName() == null ? 0 : -1;
					if (relType2.getDisplayName() == null)
						return 1;
					
					return relType1.getDisplayName().compareToIgnoreCase(relType2.getDisplayName());
				}
	
			};
				
			Arrays.sort(relationshipTypes, relComparator);
		}
	}
	
		
	/**
	 * sorts the given BatchUsers alphabetically by name.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param batchUSers the BatchUsers to sort.
	 */
	public static void sort(BatchTarget.BatchUser[] batchUSers) {
		if (batchUSers != null && batchUSers.length > 0) {

			Comparator relComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					UserInformation user1 = null;
					UserInformation user2 = null;
	
					// Each BatchUser must have a non-null source user.
					user1 = (((BatchTarget.BatchUser) obj1).getSourceUser());
					user2 = (((BatchTarget.BatchUser) obj2).getSourceUser());
										
					if (user1.getName() == null)
						return user2.getName() == null ? 0 : -1;
					if (user2.getName() == null)
						return 1;
					
					return user1.getName().compareToIgnoreCase(user2.getName());
				}
	
			};
				
			Arrays.sort(batchUSers, relComparator);
		}
	}
	
			
	/**
	 * sorts the given Subcategories alphabetically by category name and then by categorization.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param subcategories the subcategories to sort.
	 */
	public static void sort(SubCategory[] subcategories) {
		
		
		if (subcategories != null && subcategories.length > 0) {

			Comparator categoriesComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					// Every element must actually be a RAMSubCategory. A plain SubCategory in the
					// array throws ClassCastException during the sort.
					RAMSubCategory subCategory = (RAMSubCategory) obj1;
					RAMSubCategory subCategory2 = (RAMSubCategory) obj2;
	
					
					// Subcategories with no category, or a category with no name, sort first.
					// Within one category name, a null categorization sorts first.
					if( subCategory.getCategory() == null || subCategory.getCategory().getName() == null ) {
						return ( subCategory2.getCategory() == null || subCategory2.getCategory().getName() == null ) ? 0 : -1;
					} 
					
					
					if( subCategory2.getCategory() == null || subCategory2.getCategory().getName() == null ) {
						return 1;
					}
					
					
					// sort category then subcategory
					if( subCategory.getCategory().getName().equalsIgnoreCase(subCategory2.getCategory().getName()) ) {
						// subcategory
						if( subCategory.getCategorization() == null ) {
							return subCategory2.getCategorization() == null ? 0 : -1;
						}
						
						
						if( subCategory2.getCategorization() == null ) {
							return 1;
						}
							
						return subCategory.getCategorization().compareToIgnoreCase(subCategory2.getCategorization());
						
					} else {
						// category
						return subCategory.getCategory().getName().compareToIgnoreCase(subCategory2.getCategory().getName());
					}
										
				}// end compare with obj1 and obj2
			}; 
	
			Arrays.sort(subcategories, categoriesComparator);

		} // end null check
		
	} // end sort method
	
	
	/**
	 * sorts the given BatchSubCategories alphabetically by the full path of their source subcategory.
	 * If null or an zero element array is passed it ignores the call.
	 * 
	 * @param subcategories the subcategories to sort.
	 */
	public static void sort(BatchTarget.BatchSubCategory[] subcategories) {		
		if (subcategories != null && subcategories.length > 0) {

			Comparator categoriesComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					BatchTarget.BatchSubCategory subCategory = (BatchTarget.BatchSubCategory) obj1;
					BatchTarget.BatchSubCategory subCategory2 = (BatchTarget.BatchSubCategory) obj2;
					
					
					// Neither the source subcategory nor its full path is checked for null. Both
					// must be present for every element.
					String subc = subCategory.getSourceSubCategory().getFullPath();
					String subc2 = subCategory2.getSourceSubCategory().getFullPath();
					
					return subc.compareToIgnoreCase(subc2);
				}// end compare with obj1 and obj2
			}; 
	
			Arrays.sort(subcategories, categoriesComparator);

		} // end null check
		
	} // end sort method
	
	
	/**
	 * sorts the given categories by name. If null
	 * or an empty array is passed, will ignore the call.
	 * 
	 * @param schemeas the category schemas to sort.
	 */
	public static void sort(CategorySchema[] schemeas) {
		
		if (schemeas != null && schemeas.length > 0) {

			Comparator categoriesComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					CategorySchema category = (CategorySchema) obj1;
					CategorySchema category2 = (CategorySchema) obj2;
	
					// The null checks on category repeat the obj1 and obj2 checks above. Only the
					// name checks have any effect here.
					if (category == null || category.getName() == null) {
						return (category2 == null || category2.getName() == null) ? 0 : -1;
					}
					if (category2 == null || category2.getName() == null) {
						return 1;
					}
	
					return category.getName().compareToIgnoreCase(
							category2.getName());
				}
	
			};
	
			Arrays.sort(schemeas, categoriesComparator);

		} // end null check
		
	}// end sort
	
	
	/**
	 * sorts the given (UserInformation) users by name and then by uid. If null
	 * or an empty array is passed, will ignore the call.
	 * 
	 * @param users the users to sort.
	 */
	public static void sort(UserInformation[] users) {
		
		if (users != null && users.length > 0) {

			Comparator userComparator = new Comparator() {
				public int compare(Object obj1, Object obj2) {
	
					if (obj1 == null)
						return obj2 == null ? 0 : -1;
					if (obj2 == null)
						return 1;
	
					UserInformation user1 = (UserInformation) obj1;
					UserInformation user2 = (UserInformation) obj2;
	
					// Users missing a name or a uid sort first. Otherwise users are ordered by
					// name, case-insensitive, with uid breaking ties when the names are equal,
					// ignoring case.
					if (user1.getName() == null || user1.getUid() == null ) {
						return (user2.getName() == null || user2.getUid() == null) ? 0 : -1;
					}
					
					if (user2.getName() == null || user2.getUid() == null) {
						return 1;
					}
					
					
					// sort name then uid
					if( user1.getName().equalsIgnoreCase(user2.getName()) ) {
						return user1.getUid().compareToIgnoreCase(user2.getUid());
					} else {
						return user1.getName().compareToIgnoreCase(user2.getName());
					}
					
				}
	
			};
	
			Arrays.sort(users, userComparator);

		} // end null check
		
	}// end sort
	
} // end batch utils class
