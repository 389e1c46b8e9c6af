package pagecode.assetDetail;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeSection;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.util.ArtifactUtilities;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.fsearch.util.ShadowAssetUtility;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.internal.services.GadgetService;

import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class GeneralDetails extends AssetDetailBase {

	public static class OwnerWrapper {
		private String uid;
		private String name;
		/**
		 * @param user
		 */
		public OwnerWrapper(IUserInformation user) {
			this.uid = user.getUid();
			this.name = user.getName();
		}
		/**
		 * @return the uid
		 */
		public String getUid() {
			return this.uid;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return this.name;
		}
		
	}
	
	public static class DiscussionTopicWrapper {
		private String title;
		private int id;
		
		/**
		 * @param topic
		 */
		public DiscussionTopicWrapper(Topic topic) {		
			this.title = topic.getTitle();
			this.id = topic.getID();			
		}
		/**
		 * @return the title
		 */
		public String getTitle() {
			return this.title;
		}
		/**
		 * @return the id
		 */
		public int getId() {
			return this.id;
		}		
	}
	
	public static class AssetContentsWrapper {
		private String link;
		private String imageURL;
		private String title;
		private String titleIcon;
		private boolean updatedAnnotation = false;
		private String updatedAnnotationMessage;
		private String secondaryLink;
		private String secondaryLinkName;
		private String secondaryLinkImagePath;

		/**
		 * @param title
		 * @param imageURL
		 * @param link
		 */
		public AssetContentsWrapper(String title, String imageURL, String link) {
			this.imageURL = imageURL;
			this.title = title;
			this.link = link;
		}
		/**
		 * @return the imageURL
		 */
		public String getImageURL() {
			return this.imageURL;
		}
		/**
		 * @param imageURL the imageURL to set
		 */
		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}
		/**
		 * @return the title
		 */
		public String getTitle() {
			return this.title;
		}
		/**
		 * @param title the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}
		/**
		 * Derived once from the text after the last dot, so "report.pdf" gives "pdf", "a.tar.gz"
		 * gives "gz", and "README" uses the whole title. An empty string marks a null or empty
		 * title so it is not derived again.
		 */
		public String getTitleIcon() {
			if (this.titleIcon == null) {
				this.titleIcon = "";
				if (this.title != null && this.title.length() > 0) {
					int lastDot = this.title.lastIndexOf('.');
					String type = this.title;
					if (lastDot != -1) {
						type = this.title.substring(lastDot + 1);
					}
					this.titleIcon = com.ibm.ram.repository.web.RAMImageRegistry.getFileImagePath(type);
				}		
			}
			return this.titleIcon;
		}
		/**
		 * @param titleIcon the titleIcon to set
		 */
		public void setTitleIcon(String titleIcon) {
			this.titleIcon = titleIcon;
		}
		/**
		 * @return the link
		 */
		public String getLink() {
			return this.link;
		}
		/**
		 * @param link the link to set
		 */
		public void setLink(String link) {
			this.link = link;
		}
		/**
		 * @return the updatedAnnotationMessage
		 */
		public String getUpdatedAnnotationMessage() {
			return updatedAnnotationMessage;
		}
		/**
		 * @param updatedAnnotationMessage the updatedAnnotationMessage to set
		 */
		public void setUpdatedAnnotationMessage(String updatedAnnotationMessage) {
			this.updatedAnnotationMessage = updatedAnnotationMessage;
		}
		/**
		 * @return the updatedAnnotation
		 */
		public boolean isUpdatedAnnotation() {
			return updatedAnnotation;
		}
		/**
		 * @param updatedAnnotation the updatedAnnotation to set
		 */
		public void setUpdatedAnnotation(boolean updatedAnnotation) {
			this.updatedAnnotation = updatedAnnotation;
		}
		/**
		 * @return the secondaryLink
		 */
		public String getSecondaryLink() {
			return secondaryLink;
		}
		/**
		 * @param secondaryLink the secondaryLink to set
		 */
		public void setSecondaryLink(String secondaryLink) {
			this.secondaryLink = secondaryLink;
		}
		/**
		 * @return the secondaryLinkName
		 */
		public String getSecondaryLinkName() {
			return secondaryLinkName;
		}
		/**
		 * @param secondaryLinkName the secondaryLinkName to set
		 */
		public void setSecondaryLinkName(String secondaryLinkName) {
			this.secondaryLinkName = secondaryLinkName;
		}
		/**
		 * @return the secondaryLinkImagePath
		 */
		public String getSecondaryLinkImagePath() {
			return secondaryLinkImagePath;
		}
		/**
		 * @param secondaryLinkImagePath the secondaryLinkImagePath to set
		 */
		public void setSecondaryLinkImagePath(String secondaryLinkImagePath) {
			this.secondaryLinkImagePath = secondaryLinkImagePath;
		}
		
	}
	
	private static final Logger logger = Logger.getLogger(GeneralDetails.class);
	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(GeneralDetails.class));
	private String type;
	private String classification;
	private List<RelationshipTableEntry> relatedAssetsList;
	private Map<String, RelationshipTableEntry> relatedAssetMap;
	private List<CustomAttributeEntry> customAttributes;
	private String fNewState;
	private AssetRelationshipManager.AssetRelationTypesLookup relLookup;
	private String description;
	private List<OwnerWrapper> owners;
	private List<AssetContentsWrapper> contentsWrappers;
	private Boolean showAssetContents;
	
	
	/**
	 * Type value for submit success msg
	 */
	public static final String TYPE_SUBMIT = "submit";
	
	/**
	 * Type value for update success msg
	 */
	public static final String TYPE_UPDATE = "update";
	
	/**
	 * Session key holding the type of success msg to show for this resource
	 */
	public static final String TYPE_PARAM = "type";
	
	/**
	 * Session key holding the busy flag for this resource
	 */
	public static final String BUSY_FLAG = "busyFlag";
	

	/**
	 * Session key indicating that the user does not have a license on the asset.
	 */
	public static final String NO_LICENSE = "noLicense";
	/**
	 * Type value for a busy flag on the general details page
	 */
	public static final String TYPE_BUSY_GENERAL_DETAIL = "busy_generalDtail";
	/**
	 * Type value for a busy flag on the submit page
	 */
	public static final String TYPE_BUSY_SUBMIT = "busy_submit";
	
	public static final String TYPE_NO_LICENSE = "noPulic";
	
	private String transactionType;
	private String busyFlag;
	private Boolean updateAllowed;
	private Boolean submissionPolicyFailures;
	private Boolean submissionPolicyWarnings;
	private List<FacesMessage> submitMessages;
	private List<FacesMessage> busyMessages;
	private List<FacesMessage> licenseNotFoundMessages;
	private Attribute751Grouping presentation;
	private List<AttributeGroup> col1Attributes, col2Attributes;
	private static String LOAD_RELATED_ASSET = "loadRelatedAsset";
	private Boolean iwdType;
	private Boolean hasPresentation;
	private DevOpsManager devOpsManager;
	
	/**
	 * @return Returns the owners.
	 */
	public List<OwnerWrapper> getOwners() {
		// Built once per bean from the asset's owners, copying each owner's uid and name.
		if (owners == null) {
			IUserInformation[] users = getAsset().getOwners();
			owners = new ArrayList<OwnerWrapper>();
			for (int i = 0; i < users.length; i++) {
				owners.add(new OwnerWrapper(users[i]));
			}
		}
		return owners; 
	}
	
	public String getAverageRatingText() {
		// Every count other than 1, including 0, uses the plural text.
		if (this.getAssetRatings().getRatingCount() != 1) {
			return MessageFormat.format(WebMessages.getString("label_average_rating_num_plural"), String.valueOf(this.getAssetRatings().getRatingCount()));
		}
		
		return MessageFormat.format(WebMessages.getString("label_average_rating_num"), String.valueOf(this.getAssetRatings().getRatingCount()));
	}
	
	public boolean isShowCategorizationSection() {
		if (getClassification() != null) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Get the classification information for the asset
	 * 
	 * @return Returns a string value containing all the specific classification information or null if none are available
	 */
	public String getClassification() {
		if (classification == null) {
			StringBuilder htmlBuffer = new StringBuilder();
			boolean hasInvalidCats = false;
			if (getAsset() != null && getManifestAccessor().getManifest().getClassification() != null) {
				Classification assetClassification = getManifestAccessor().getManifest().getClassification();				
				List dgs = assetClassification.getDescriptorGroup();
				String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
				htmlBuffer.append("<table>");//$NON-NLS-1$
				Iterator iter = dgs.iterator();
				while (iter.hasNext()) {
					DescriptorGroup dg = (DescriptorGroup) iter.next();
					// don't show description or icon groups
					if (dg.getName() != null && !ManifestAccessor.isStandardDescriptorGroup(dg.getName())) {
						// Only descriptor groups with exactly one classification schema are
						// rendered. Groups with zero or several schemas are skipped silently.
						if(dg.getClassificationSchema().size() != 1){
							continue;
						}
						ClassificationSchema schema = (ClassificationSchema) dg.getClassificationSchema().get(0);
						// An unresolved schema proxy has no name or URI to render, so its group is
						// skipped.
						if (schema.eIsProxy()) {
							continue;
						}

						URI uri = EcoreUtil.getURI(schema);
						String localizedSchemaId = Utilities.getClassificationSchemaURIString(uri, schema);
						List<NodeDescriptor>  nds = dg.getNodeDescriptor();
						List<List<NodeDescriptor>> listOfNodeLists = new ArrayList<List<NodeDescriptor>>();
						for(NodeDescriptor nd : nds){
							// Unresolved node descriptors are dropped from the output, but they
							// are recorded so that editors get an informational message.
							if(nd.eIsProxy()){
								hasInvalidCats = true;
								continue;
							}

							// Builds the chain from the selected node up through getGeneral() to
							// the root, so index 0 is the selected leaf and the last index is the
							// top-level node. Later steps depend on that order.
							List l = new ArrayList();
							NodeDescriptor nextup_nd = nd.getGeneral();
							l.add(nd);
							while (nextup_nd != null){
								l.add(nextup_nd);
								nextup_nd = nextup_nd.getGeneral();
							}
							listOfNodeLists.add(l);
						}
						listOfNodeLists = this.sortNodeList(listOfNodeLists);

						List<NodeDescriptor> nodelist = new ArrayList<NodeDescriptor>();						
						List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
						boolean writtenSchemaName = false;
						for (int j = 0 ; j < listOfNodeLists.size() ; j++) {							
							if (!writtenSchemaName) {
								writtenSchemaName = true;
								htmlBuffer.append("<tr><td colspan=\"2\">");
								htmlBuffer.append("<b>");//$NON-NLS-1$
								htmlBuffer.append(EncodingUtilities.htmlEncodeString(schema.getName())); // Schema name
								htmlBuffer.append("</b>&nbsp;&nbsp;");//$NON-NLS-1$
								htmlBuffer.append("</td></tr>");
							}
							htmlBuffer.append("<tr><td class=\"categoryLabel\">");
							nodelist = listOfNodeLists.get(j);
							String topnodeRef = "";
						
							facetSelections.add(new FacetSelection("Classification", localizedSchemaId)); //$NON-NLS-1$
							// The last element is the top-level node. For the chain [Sedan, Car,
							// Vehicle], the row label is "Vehicle:", the link text is "Car /
							// Sedan", and the link carries a facet for Car and one for Sedan under
							// the converted name "Vehicle". A chain of the top-level node alone has no
							// label and links that node.
							NodeDescriptor descriptor = nodelist.get(nodelist.size() - 1); // Easier to work backwards for adding facet selections
							topnodeRef = descriptor.getName();
							if (!UtilitiesCommon.isEmptyString(topnodeRef)) {
								topnodeRef = FacetConverter.convertFacetName(topnodeRef);
								StringBuffer nodeBuffer = new StringBuffer();
								String commonLtrMark = WebMessages.getString("common_ltr_mark");
								// Walks from the top node down to the leaf. The top node fills the
								// label cell, unless it is the only node. Each other node is appended
								// to the link text and adds a facet selection keyed by the top node's
								// facet name.
								for (int i = nodelist.size() - 1 ; i >= 0 ; i--) {
									NodeDescriptor childDescriptor = nodelist.get(i);
									String nodename = childDescriptor.getName();
									if (nodename != null && nodename.length() > 0) {
										String facetNodeId = ((XMLResource)childDescriptor.eResource()).getID(childDescriptor);
										if (i == nodelist.size() - 1 && i > 0) {
											String translatedName = MessageFormat.format(WebMessages.getString("common_label_colon"), //$NON-NLS-1$
													new StringBuilder(EncodingUtilities.htmlEncodeString(nodename)).append(commonLtrMark).toString());
											htmlBuffer.append(translatedName);											
											htmlBuffer.append("</td><td>");
										} else {
											// A top-level node without subcategory is the link itself.
											if (i == nodelist.size() - 1) {
												htmlBuffer.append("</td><td>");
											}
											nodeBuffer.append(EncodingUtilities.htmlEncodeString(nodename));
											// The separator goes between names only, so no " / "
											// follows the leaf at index 0.
											if (i > 0) {
												nodeBuffer.append(commonLtrMark);
												nodeBuffer.append(" / ");
											}
											// The index holds a top-level node alone under its converted name; a subcategory is found by its id.
											facetSelections.add(new FacetSelection(topnodeRef, i == nodelist.size() - 1 ? FacetConverter.convertFacetValue(nodename) : facetNodeId));
										}
									} else {
										htmlBuffer.append(nodelist.get(i).toString());
									}
								}
								htmlBuffer.append("<a id=\"tooltipDescription");
								// The anchor id is the encoded schema name plus the row index j,
								// so it is unique per row within a schema. The createCategoryPopup
								// call below builds the same string and must stay identical, or
								// the tooltip will not attach.
								htmlBuffer.append(RAMURLEncoder.encode(schema.getName()));
								htmlBuffer.append(j);
								htmlBuffer.append("\" href=\"");
								htmlBuffer.append(EncodingUtilities.htmlEncodeString(contextPath));
								htmlBuffer.append("/search/index.jsp"); //$NON-NLS-1$
								String nodeparm = SearchNode.toString(Collections.EMPTY_LIST, facetSelections, facetSelections, false, false, false);
								Utilities.appendQueryParm("n", nodeparm, true, htmlBuffer); //$NON-NLS-1$
								htmlBuffer.append("\">");//$NON-NLS-1$
								htmlBuffer.append(nodeBuffer);
								htmlBuffer.append("</a>");
								// Make a tooltip
								if(nodelist.get(0).getDescription() != null ) {
									// The tooltip shows the description of the selected leaf node,
									// not of the top node.
									String description = nodelist.get(0).getDescription().getValue();
									if (description != null && description.length() > 0) {
										htmlBuffer.append("<script type=\"text/javascript\">" +
												"createCategoryPopup(\"tooltipDescription");
										htmlBuffer.append(RAMURLEncoder.encode(schema.getName()));
										htmlBuffer.append(j);
										htmlBuffer.append("\",\"<span>");
										htmlBuffer.append(EncodingUtilities.htmlEncodeString(description));
										htmlBuffer.append("</span>\");"); //$NON-NLS-1$
										htmlBuffer.append("</script>");
									}
								}
							}
							htmlBuffer.append("</td></tr>");
							// nodelist is the same list object held in listOfNodeLists, so
							// clearing it empties that entry after it is written. facetSelections
							// is cleared so each row's link carries only its own path.
							nodelist.clear();
							facetSelections.clear();
						}						
					}
				}				
				htmlBuffer.append("</table>");				
			}
			// The invalid-category message is shown only to users who may update the asset, that
			// is, when no busy flag is set.
			if (hasInvalidCats && isUpdateAllowed()) {
					FacesContext.getCurrentInstance().addMessage(
							"mainForm:classificationText1", new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages
									.getString("message_invalid_categories"), null));
				}
			// When no row was written, the buffer is exactly "<table></table>". classification
			// then stays null, the categorization section is hidden, and the next call builds it
			// again.
			if(!("<table></table>".equals(htmlBuffer.toString()))){//$NON-NLS-1$
				classification = htmlBuffer.toString();
			}
		}
		return classification;
	}
	
	public String getSearchRelatedAssetLink() {
		StringBuilder linkBuilder = new StringBuilder();
		linkBuilder.append(EncodingUtilities.htmlEncodeString(getFacesContext().getExternalContext().getRequestContextPath()));	
		linkBuilder.append("/search/index.faces"); //$NON-NLS-1$
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		// Links to the search page filtered to assets related to this id and version. The facet
		// value is URL-encoded before it goes into the "n" parameter.
		facetSelections.add(new FacetSelection("fRelatedAssets", RAMURLEncoder.encode(FacetConverter.createRelatedAssetFacetValue(getAsset().getId(), getAsset().getVersion())))); //$NON-NLS-1$
		String nodeparm = SearchNode.toString(Collections.EMPTY_LIST, facetSelections, facetSelections, false, false, false);
		Utilities.appendQueryParm("n", nodeparm, true, linkBuilder); //$NON-NLS-1$
		return linkBuilder.toString();
	}
	
	/**
	 * Sort the node lists by the names of their nodes, starting from the top-level node.
	 * 
	 * @param listOfNodeLists An array of arrays where each inner array element is a Node from the Manifest node.  The defining element is the first one
	 * 
	 * @return Returns the sorted list
	 */
	private List sortNodeList(List listOfNodeLists) {
		
		Collections.sort(listOfNodeLists,  new Comparator<List>() {
			public int compare(List o1, List o2) {
				// Compares two ancestor chains from the top-level node downward, because each
				// chain is stored leaf first and root last. Null names at a level count as equal
				// and move on to the next level. If o1 runs out of levels first it falls through
				// to -1, and if o2 runs out first the result is 1, so a shorter chain with the
				// same prefix sorts first. For example, [Sedan, Car] against [Car] gives "Car" =
				// "Car", then o2 is exhausted, so 1. Chains that match on every level of o1 return
				// -1, so this comparator never returns 0.
				for(int positionFromEnd = 1;positionFromEnd<=o1.size();positionFromEnd++){
					if(positionFromEnd>o2.size()){
						return 1;
					}
					String s1 = ((NodeDescriptor)o1.get(o1.size()-positionFromEnd)).getName();
					String s2 = ((NodeDescriptor)o2.get(o2.size()-positionFromEnd)).getName();		
		
					int result = 0;
					if (s1 != null && s2 != null)
						result = s1.compareTo(s2);
		
					if(result!=0){
						return result;
					}
				}
				return -1;
			}
		});
		return listOfNodeLists;
	}
	
	private String getRelationshipName(String type) {
		String relName = getRelationshipLookup().getDisplayNameFromName(type);
		return relName;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		if (description == null) {
			// Relative artifact URLs are made absolute first, and then image URLs are rewritten.
			// The result is cached for the bean's life.
			description = DownloadUtilities.makeRelativeArtifactUrlsAbsolute(getAsset().getDescription(), getAsset().getId(), getAsset().getVersion());
			description = DownloadUtilities.makeArtifactImageUrlsNonRecordable(description);
		}
		return description;
	}
	
	/**
	 * @return Returns the list of related asset tables.
	 */
	public List<RelationshipTableEntry> getRelatedAssets() {
		// The result stays null when there are no related assets or no asset, and it is rebuilt on
		// each call until a list exists.
		if (relatedAssetsList == null) {
			if (getAsset() != null) {
				if (!getManifestAccessor().getRelatedAssets().isEmpty()) {
					for (Iterator iter = getManifestAccessor().getRelatedAssets().iterator(); iter.hasNext();) {
						RelatedAsset ra = (RelatedAsset) iter.next();
						addRelatedAssetToResultsMap(ra, getRelationshipName(ra.getRelationshipType()));					
					}
					if (this.relatedAssetMap != null) {
						this.relatedAssetsList = new ArrayList<RelationshipTableEntry>(this.relatedAssetMap.size());
						for (Iterator iter1 = this.relatedAssetMap.entrySet().iterator(); iter1.hasNext();) {
							RelationshipTableEntry entry = (RelationshipTableEntry)((Map.Entry)iter1.next()).getValue();
							if (entry.getRelatedAssetEntries() != null) {
								// Rows within each relationship table are sorted by display name
								// with a locale-aware Collator, so ordering follows the user's
								// language rather than raw char codes.
								Collections.sort(entry.getRelatedAssetEntries(), new Comparator<Object>() {
									Collator c = Collator.getInstance(getLocale());
									public int compare(Object o1, Object o2) {
										return c.compare(((RelatedAssetTableEntry)o1).getDisplayName(), ((RelatedAssetTableEntry)o2).getDisplayName());
									}
								});
							}
							this.relatedAssetsList.add(entry);
						}
						// Tables are then ordered by relationship name, because the HashMap gives
						// no stable order.
						Collections.sort(this.relatedAssetsList, new Comparator<Object>() {
							Collator c = Collator.getInstance(getLocale());
							public int compare(Object o1, Object o2) {
								return c.compare(((RelationshipTableEntry)o1).getRelationshipName(), ((RelationshipTableEntry)o2).getRelationshipName());
							}
						});
					}
				}					
			} 
		}
		return relatedAssetsList;
	}
	
	public boolean isDisplayRelatedAssetSection() {		
		if (getAsset() != null && !getManifestAccessor().getRelatedAssets().isEmpty()) {
			return true;
		}		
		return false;
	}
	
	/**
	 * Get the relationship lookup table
	 * 
	 * @return the lookup table
	 */
	private AssetRelationshipManager.AssetRelationTypesLookup getRelationshipLookup() {
		// Fetched once per bean and reused for every related asset.
		if (relLookup == null) {
			relLookup = AssetRelationshipManager.getInstance().getLookupTables();
		}
		return relLookup;
	}
	
	/**
	 * Search asset
	 */
	public static AbstractSearchAsset searchAsset(IUser user, String guid, String version) {				
		// Builds a query of the form "id:(abc) version:(1.0)". Both values are escaped so their
		// characters are matched literally rather than parsed as query syntax, and trim() removes
		// the trailing space.
		try {
			StringBuilder searchTxt = new StringBuilder();
			searchTxt.append("id").append(":(").append(SearchUtil.escapeLuceneCharacters(guid)).append(") "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			searchTxt.append("version").append(":(").append(SearchUtil.escapeLuceneCharacters(version)).append(") "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			QueryBuilder qb;
			qb = new QueryBuilder(user, null);
			qb.addQuery(new BasicQuery(searchTxt.toString().trim()));
			// Shadow assets are included so relationships to assets held for another server still
			// resolve.
			qb.setSearchShadowAssets(true);
			qb.setLocale(RepositorySessionHandler.getSessionHandler().getLocale());
			SearchResults results = AssetManager.getInstance().searchAssets(qb);
			// Only the first hit is used. No hits, or a query the parser rejects, both give null,
			// which callers treat as "not visible to this user".
			if (results.getAssetList().size() <= 0) {
				return null;
			} else {
				return results.getAssetList().get(0);
			}
		} catch (InvalidQueryException e) {
			return null;
		}					
	}
	
	/**
	 * relationshipType here is the display name passed in by getRelatedAssets. Entries are grouped
	 * under that name, and the "Publish as" check below compares against it.
	 */
	private void addRelatedAssetToResultsMap(RelatedAsset relatedAsset, String relationshipType) {
		// Don't display if the related asset does not exist or if the user doesn't 
		// have entitlement to the related asset.
		
		if (this.relatedAssetMap == null) {
			this.relatedAssetMap = new HashMap<String, RelationshipTableEntry>();
		}
		
		String serverName = ""; //$NON-NLS-1$
		boolean remote = false;
		
		// this if block is to determine if the asset is remote and to get the server name
		if (relatedAsset != null) {
			
			AssetIdentification identification = null;
			
			// get the management style and server name, skipping relationships to
			// assets that the user doesn't have access to
			try {
				
				// Searches as the current user first. A hit means the asset is visible to the user
				// and its identification and management style come from the search result.
				AbstractSearchAsset searchAsset = searchAsset(getUser(), relatedAsset.getAssetId(), relatedAsset.getAssetVersion());
				
				if (searchAsset == null) {
					
					// the user could not find the asset, so check whether the related asset
					// exists on this server at all
					searchAsset = searchAsset(getRepositoryAdmin(), relatedAsset.getAssetId(), relatedAsset.getAssetVersion());						

					// The repository admin can find the asset but the user cannot, so the user
					// lacks access and the relationship is left out.
					if (searchAsset != null) {
						// relatedAsset exists on this server but the user does not have access.
						// we don't want to display this asset because they don't have access to it
						return;
					}
					
					// Neither search found the asset, so asset information is read directly. On a
					// RepositoryException the entry is still added, with identification left null
					// and remote left false.
					try{
						IAssetInformation	assetInfo = AssetManager.getInstance().getAssetInformation(getUser(), relatedAsset.getAssetId(), relatedAsset.getAssetVersion(), false);
						identification = assetInfo.getAssetIdentification();
						ManagementStyle managementStyle = assetInfo.getManagementStyle();
						remote = AssetUtil.isRemote(managementStyle);
					}catch(IRepositoryAccess.RepositoryException e){
						logger.error("Repository Exception while access meta data for related asset: " + relatedAsset.getName() + "[" + relatedAsset.getAssetVersion() + "] GUID: " + relatedAsset.getAssetId(), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					identification = searchAsset.getAssetIdentification();
					ManagementStyle managementStyle = searchAsset.getManagementStyle();
					remote = AssetUtil.isRemote(managementStyle);
				}
			} catch (RAMEntitlementException e) {
				// User tried to navigate to a page without authorization.
				logger.debug(e);
				return;
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				// relatedAsset not found on this server we don't want to show this asset.
				logger.debug(e);
				return;
			}
			
			// only care about the server name for published relationships
			if ("Publish as".equals(relationshipType)) { //$NON-NLS-1$
				// The server name is looked up only for "Publish as" relationships and is read as
				// the repository admin. All other relationships keep an empty server name.
				IAsset relAsset = null;
				try {
					relAsset = AssetManager.getInstance().getAsset(getRepositoryAdmin(), identification);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.debug(e);
				}
				if (relAsset != null) {
					serverName = ShadowAssetUtility.getServerName(relAsset);
				}
			}
			
		}
		
		String id = ""; //$NON-NLS-1$
		String name = ""; //$NON-NLS-1$
		String version = ""; //$NON-NLS-1$
		if (relatedAsset != null) {
			id = relatedAsset.getAssetId();
			name = relatedAsset.getName();
			version = relatedAsset.getAssetVersion();
		}
		
		// Duplicate relationship names share one RelationshipTableEntry, and each related asset
		// becomes one row in it.
		if (this.relatedAssetMap.containsKey(relationshipType)) {
			this.relatedAssetMap.get(relationshipType).addRelatedAssetTableEntry(new RelatedAssetTableEntry(id, name, version, relationshipType, serverName, remote));
		}
		else {
			RelationshipTableEntry rte = new RelationshipTableEntry(relationshipType);
			rte.addRelatedAssetTableEntry(new RelatedAssetTableEntry(id, name, version, relationshipType, serverName, remote));
			this.relatedAssetMap.put(relationshipType, rte);
		}
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		// Stays null and is retried on the next call while the asset or its type is missing.
		if (type == null && getAsset() != null) {
			AssetType assetType = getAsset().getType();
			if (assetType != null) {
				type = assetType.getName();
			}
		}
		return type;
	}
	
	/**
	 * Built once per bean and later consumed in place by organizeAttributesIntoColumns, so the
	 * list returned here shrinks once columns are built.
	 */
	public List<CustomAttributeEntry> getCustomAttributesWithValues() {
		if (customAttributes == null) {
    		// 
    		// For example, the class attribute has the value schema#com.acme.car 
    		// and is defined in the Auto taxonomy. 
    		// 
    		// <AttributeConstraint>
    		//   <attributeName>Auto#com.acme.car</attributeName>
    		//   <attributeValue>schema#com.acme.car</attributeValue>
    		// </AttributeConstraint>
    		// 

        	ManifestAccessor accessor = getManifestAccessor();
    		Map<String, ManifestAccessor.CustomAttribute> customAttributesMap = accessor.initializeCustomAttributes(true, Collections.emptyList());
    		
    		if (!customAttributesMap.isEmpty()) {
    			// Resolve the URIs and skip over any attributes that are not set or not resolved.
    			// This helps to speed up some of the processing and remove undesired elements
    			// from the following string array that we query the database for unecessarily.
    			List<String> uriList = new ArrayList<String>();
    			for (ManifestAccessor.CustomAttribute ca : customAttributesMap.values()) {
    				// Only set, resolved, non-self-defined attributes need a database lookup.
    				// Self-defined ones are built without an Attribute.
    				if (ca.isAttributeSet() && ca.isResolved() && !ca.isSelfDefined()) {
    					uriList.add(ca.getURIString());
    				}
    			}
    			
    			// Get the attributes from the database
    			String[] uris = uriList.toArray(new String[uriList.size()]);
    			
    			Map<String, Attribute> attrMap = AssetTypeManager.getInstance().getAttributes(uris);
    			
    			// Order the attributes after the query.  The sorted array of attributes
    			// is then used to present the values in the proper order.
    			Collection<? extends ManifestAccessor.CustomAttribute> orderedAttributes = orderCustomAttributes(
    					accessor.getManifestResourceSet(), customAttributesMap.values());
    			// Load up the custom attribute array.
        		customAttributes = new ArrayList<CustomAttributeEntry>(orderedAttributes.size());
                for (ManifestAccessor.CustomAttribute ca : orderedAttributes) {
                	// Unset or unresolved attributes are skipped. Among self-defined ones, the
                	// gadget attribute is never listed.
                	if (ca.isAttributeSet() && ca.isResolved()) {
                		if (!ca.isSelfDefined()) {
                			Attribute attr = attrMap.get(ca.getURIString());
                			customAttributes.add(new CustomAttributeEntry(getAsset().getId(), getAsset().getVersion(), getAsset().isSubmissionAsset(), ca, attr, getAsset().getCommunityId(), getRAMUser().getUid()));
                		} else if (!GadgetService.GADGET_ATTR_NAME.equals(ca.getName())) {
                			customAttributes.add(new CustomAttributeEntry(getAsset().getId(), getAsset().getVersion(), getAsset().isSubmissionAsset(), ca, null, getAsset().getCommunityId(), getRAMUser().getUid()));
                		}
                	}
                }
    		} else {
    			// No custom attributes yields an immutable empty list. The column code only
    			// removes entries it has matched, so it never modifies this list.
    			this.customAttributes = Collections.emptyList();
    		}
		}
		return customAttributes;
	}
	
	/**
	 * Returns true if a presentation element exists on the asset's constraints.
	 * 
	 * @return true if a presentation element exists on the asset's constraints.
	 */
	public boolean isUsePresentation() {
		// Calling getPresentation() is what sets hasPresentation, so it must run before the
		// unboxing below.
		if (this.hasPresentation == null) { // init
			this.getPresentation();
		}
		return this.hasPresentation;
	}
	
	/**
	 * Returns the first presentation element for the type/community group combination.
	 * All presentation elements except the first are ignored.
	 * 
	 * @return The first presentation element for the type/community group combination.
	 * The returned value will be null if no presentation section exists.
	 */
	private Attribute751Grouping getPresentation() {
		// hasPresentation is tri-state: null means not yet computed. Only the first
		// Attribute751Grouping is used, and when none exists the flag becomes false and
		// presentation stays null.
		if (this.hasPresentation == null) { // init
			List<ConstraintGrouping> groupings = this.getConstraints();
			for (ConstraintGrouping cg : groupings) {
				if (cg instanceof Attribute751Grouping) {
					this.presentation = (Attribute751Grouping)cg;
					this.hasPresentation = true;
					break; // We only want the first one.
				}
			}
			if (this.hasPresentation == null) { // Nothing found
				this.hasPresentation = false;
			}
		}
		return this.presentation;
	}
	
	/**
	 * Column one attributes.
	 * 
	 * @return Column one attributes.
	 */
	public List<AttributeGroup> getColumnOneAttributes() {
		if (this.col1Attributes == null) {
			this.organizeAttributesIntoColumns();
		}
		return this.col1Attributes;
	}
	
	/**
	 * Column two attributes.
	 * 
	 * @return Column two attributes.
	 */
	public List<AttributeGroup> getColumnTwoAttributes() {
		if (this.col2Attributes == null && this.isUsePresentation()) {
			this.organizeAttributesIntoColumns();
		}
		return this.col2Attributes;
	}
	
	/**
	 * Read column attributes from the presentation constraints and update
	 * the 1 and 2 column arrays.  If custom attributes remain, they will automatically
	 * be added in the second column.
	 */
	private void organizeAttributesIntoColumns() {
		// Without a presentation, everything goes into one unnamed group in column 1: owners,
		// community, type and unique id, then all custom attributes. col2Attributes stays null, so
		// the page shows one column.
		if (!this.isUsePresentation()) {
			// If presentation does not exist then stuff everything in column 1
			
			AttributeGroup group = new AttributeGroup("", new ArrayList<CustomAttributeEntry>()); //$NON-NLS-1$
			
			// owners
			IUserInformation[] owners = getAsset().getOwners();
			String[] userVals = new String[owners.length];
			for (int j = 0; j < userVals.length; j++) {
				userVals[j] = (owners[j].getUid());
			}
			group.getAttributes().add(new CustomAttributeEntry(WebMessages.getString("label_owners_attribute"), userVals, AttributeConstants.USER)); //$NON-NLS-1$
			
			// community
			StringBuilder sb = new StringBuilder("<a href=\""); //$NON-NLS-1$
			String serverPath = getServerRequestPath();
			sb.append(serverPath);
			CoreUtilities.createCommunityLink(getAsset().getGroup(), sb);
			sb.append("\">"); //$NON-NLS-1$
			sb.append(EncodingUtilities.htmlEncodeString(getAsset().getGroup().getName()));
			sb.append("</a>");//$NON-NLS-1$
			String[] community = {sb.toString()};
			group.getAttributes().add(new CustomAttributeEntry(WebMessages.getString("label_community_attribute"), community, AttributeConstants.LINK)); //$NON-NLS-1$
			
			// type
			String[] type = {getType()};
			group.getAttributes().add(new CustomAttributeEntry(WebMessages.getString("label_type_attribute"), type, AttributeConstants.TEXT)); //$NON-NLS-1$
			
			// guid
			String[] guid = {getAsset().getId()};
			group.getAttributes().add(new CustomAttributeEntry(WebMessages.getString("label_unique_id_attribute"), guid, AttributeConstants.TEXT)); //$NON-NLS-1$
			
			// custom attrbutes
			group.getAttributes().addAll(getCustomAttributesWithValues());
			
			this.col1Attributes = new ArrayList<AttributeGroup>();
			this.col1Attributes.add(group);
			return; // complete
		}
		
		// Fill in a literal representation of the column(s)
		List<AttributeConfig> col1Atts = this.getPresentation().getColumn1();
		// loadAttributes removes each matched entry from the cached custom attribute list. Column
		// 1 is therefore filled first and wins any attribute listed in both columns, and this step
		// must run only once per bean.
		this.col1Attributes = loadAttributes(col1Atts, this.getCustomAttributesWithValues());
		
		List<AttributeConfig> col2Atts = this.getPresentation().getColumn2();
		this.col2Attributes = loadAttributes(col2Atts, this.getCustomAttributesWithValues());
		
		// Dump the remaining custom attributes into the second column
		if (!this.getCustomAttributesWithValues().isEmpty()) {
			// Attributes configured as hidden are removed from the cached list before what remains
			// is added to column 2.
			List<AttributeConfig> hiddenAttributes = this.getPresentation().getHiddenColumn();
			if ((hiddenAttributes != null) && !hiddenAttributes.isEmpty()) {
				for (Iterator<CustomAttributeEntry> customAttributesIter = getCustomAttributesWithValues().iterator(); customAttributesIter.hasNext();) {
					CustomAttributeEntry entry = customAttributesIter.next();
					removeHiddenAttribute(customAttributesIter, entry, hiddenAttributes);
				}
			}
			// Whatever custom attributes were not placed in a column or hidden go to column 2 as
			// one unnamed group.
			AttributeGroup group = new AttributeGroup("", new ArrayList<CustomAttributeEntry>()); //$NON-NLS-1$
			group.getAttributes().addAll(this.getCustomAttributesWithValues());
			col2Attributes.add(group);
		}
	}
	
	/**
	 * Searches sections recursively and stops at the first match, so iterator.remove() is called
	 * at most once per entry.
	 */
	private boolean removeHiddenAttribute(Iterator<CustomAttributeEntry> customAttributesIter, CustomAttributeEntry entry, List<? extends AttributeConfig> hiddenAttributes) {
		for (AttributeConfig hiddenAttribute : hiddenAttributes) {
			if (hiddenAttribute instanceof AttributeSection) {
				if (removeHiddenAttribute(customAttributesIter, entry, ((AttributeSection) hiddenAttribute).getConstraints())) {
					return true;
				}
			} else {
				AttributeConstraint hiddenAttributeConstraint = (AttributeConstraint) hiddenAttribute;
				String uri = IRepositoryAccess.FACTORY.getInstance().getLocalClassificationSchemaURIString(entry.getAttributeURI());
				if (uri.equals(hiddenAttributeConstraint.getAttributeName())) {
					customAttributesIter.remove();
					return true;
				}				
			}
			
		}
		return false;
	}

	/**
	 * Consecutive plain constraints share one unnamed group, and each section closes that group
	 * and becomes its own named group. For example, [A, B, section S, C] gives ""[A, B], S[...],
	 * ""[C]. Unmatched constraints are dropped.
	 */
	private List<AttributeGroup> loadAttributes(List<AttributeConfig> colAtts, List<CustomAttributeEntry> orderedAttributes) {
		List<AttributeGroup> listOfGroups = new ArrayList<AttributeGroup>();
		AttributeGroup group = null;
		for (AttributeConfig item : colAtts) {			
			if (item instanceof AttributeSection) {
				if (group != null) {
					listOfGroups.add(group);
				}
				AttributeSection attributeConstraintGroup = (AttributeSection) item;
				List<CustomAttributeEntry> groupedAtt = loadGroupAttributes(attributeConstraintGroup.getConstraints(), orderedAttributes);
				group = new AttributeGroup(attributeConstraintGroup.getName(), groupedAtt);
				listOfGroups.add(group);
				group = null;	
			}
			else {
				if (group == null) {
					group = new AttributeGroup("", new ArrayList<CustomAttributeEntry>()); //$NON-NLS-1$
				}
				CustomAttributeEntry attr = convertToCustomAttribute((AttributeConstraint)item,orderedAttributes);
				if ( attr != null) { 
					group.getAttributes().add(attr);					
				}
			}
		}
		if(group != null){
			listOfGroups.add(group);				
		}
		return listOfGroups; 	
	}

	/**
	 * The four built-in attribute names produce synthesized entries and consume nothing from
	 * orderedAttributes. Any other name is matched by local schema URI, and the match is removed
	 * so it is shown only once.
	 */
	private CustomAttributeEntry convertToCustomAttribute(AttributeConstraint attributeConstraint, List<CustomAttributeEntry> orderedAttributes) {
		if ("classif/assetTypesSchema.xmi#com.ram.owners".equals(attributeConstraint.getAttributeName())) {
			IUserInformation[] owners = getAsset().getOwners();
			String[] values = new String[owners.length];
			for (int j = 0; j < values.length; j++) {
				values[j] = (owners[j].getUid());
			}
			return new CustomAttributeEntry(WebMessages.getString("label_owners_attribute"), values, AttributeConstants.USER); //$NON-NLS-1$
		}
		else if ("classif/assetTypesSchema.xmi#com.ram.community".equals(attributeConstraint.getAttributeName())) { //$NON-NLS-1$
			StringBuilder sb = new StringBuilder("<a href=\""); //$NON-NLS-1$
			sb.append(getServerRequestPath());
			CoreUtilities.createCommunityLink(getAsset().getGroup(), sb);
			sb.append("\">"); //$NON-NLS-1$
			sb.append(EncodingUtilities.htmlEncodeString(getAsset().getGroup().getName()));
			sb.append("</a>");//$NON-NLS-1$
			String[] values = {sb.toString()};
			return new CustomAttributeEntry(WebMessages.getString("label_community_attribute"), values, AttributeConstants.LINK); //$NON-NLS-1$
		}
		else if ("classif/assetTypesSchema.xmi#com.ram.type".equals(attributeConstraint.getAttributeName())) {//$NON-NLS-1$
			String[] values = {getType()};
			return new CustomAttributeEntry(WebMessages.getString("label_type_attribute"), values, AttributeConstants.TEXT); //$NON-NLS-1$
		}
		else if ("classif/assetTypesSchema.xmi#com.ram.guid".equals(attributeConstraint.getAttributeName())) {//$NON-NLS-1$
			String[] values = {getAsset().getId()};
			return new CustomAttributeEntry(WebMessages.getString("label_unique_id_attribute"), values, AttributeConstants.TEXT); //$NON-NLS-1$
		}
		else {
			for (Iterator<CustomAttributeEntry> itr = orderedAttributes.iterator(); itr.hasNext();) {
				CustomAttributeEntry attr = itr.next();
				String uri = IRepositoryAccess.FACTORY.getInstance().getLocalClassificationSchemaURIString(attr.getAttributeURI());
				if (uri.equals(attributeConstraint.getAttributeName())) {
					// found
					itr.remove();
					return attr;		
				} 
			}			
		}
		return null; // not found
	}

	private List<CustomAttributeEntry> loadGroupAttributes(List<AttributeConstraint> colAtts, List<CustomAttributeEntry> orderedAttributes) {
		List<CustomAttributeEntry> list = new ArrayList<CustomAttributeEntry>();
		for (AttributeConstraint attributeConstraint : colAtts) {
			CustomAttributeEntry attr = convertToCustomAttribute(attributeConstraint, orderedAttributes);
			if (attr != null) {
				list.add(attr);				
			}
		}
		return list;
	}
	
	/**
	 * Return the constraints for the asset type for the asset community.
	 * 
	 * @return The Constraint groupings for the asset type.
	 */
	private List<ConstraintGrouping> getConstraints() {
		// The asset type is fetched again for the asset's community. Only the first community
		// relationship is consulted, and its constraints apply only when it overrides those of the
		// type.
		AssetType type = this.getAsset().getType();
		if (type != null) { // It is possible that the type is null
			try {
				type = AssetTypeManager.getInstance().getAssetType(type.getId(), getAsset().getCommunityId());
				// With no community relationships, the type's own constraints apply.
				if (type.getCommunityRelationships().isEmpty()) {
					return type.getAssetTypeConfiguration().getConstraints();
				}
				AssetTypeCommunityRelationship comrel = type.getCommunityRelationships().get(0);
				if (comrel.isOverrideConstraints()) {
					return comrel.getAssetTypeConfiguration().getConstraints();
				}
				return type.getAssetTypeConfiguration().getConstraints();
			}
			catch (IRepositoryAccess.AssetTypeNotFoundException e) { 
				// Fall through to an empty list
			}
		}
		return Collections.emptyList();
	}
	
	/**
     * Order this list of custom attributes according to the presentation order.
     * 
     * @param unorderedAttributes a list of custom attributes generated from the
     * taxonomy meta data.  
     * 
     * @return A list of custom attributes in the order they should be displayed.
     * If no presentation layer is available, a list identical to the input will be
     * returned.
     */
    private Collection<? extends ManifestAccessor.CustomAttribute> orderCustomAttributes(ResourceSet rSet, Collection<? extends ManifestAccessor.CustomAttribute> unorderedAttributes) {
    	// Presentation order applies only when the asset has a type and a presentation exists.
    	// Otherwise the map's own iteration order is kept.
    	if (getAsset().getType() != null && this.isUsePresentation()) {
    		return Utilities.orderAttributes(Collections.singletonList((ConstraintGrouping)this.getPresentation()), unorderedAttributes, rSet);
    	}
    	return unorderedAttributes;
    }
	 
	 /**
	   * Get the number of columns needed for presentation.
	   * 
	   * @return int number of columns that will be displayed on the asset based
	   * on the configured presentation layer.
	   */
	  public int getNumberOfColumns() {
	  	// One column when column 2 was never built or came out empty.
	  	return (this.getColumnTwoAttributes() == null || this.getColumnTwoAttributes().isEmpty())? 1 : 2;
	  }
	  
	  /**
	   * The requested "new" state to use for a force of the asset's state.
	   * 
	   * @return the newState The name of the "new" state.
	   */
	  public String getNewState() {
	    return this.fNewState;
	  }
	
	  /**
	   * Set the requested "new" state to use for a force of the asset's state.  This value will not
	   * be used unless doForceStateChange() is called.
	   * 
	   * @param newState the newState to set.
	   */
	  public void setNewState(String newState) {
	    // Has no effect until doForceStateChange() looks up the state by this name.
	    this.fNewState = newState;
	  }
	  
	/**
	 * Force a state change on the asset.  This method will be incomplete after it finishes.
	 * A subsequent call to refreshAsset() is required to ensure the asset content, and services,
	 * have not changed.
	 * 
	 * @throws IRepositoryAccess.AssetNotFoundException
	 * @throws IRepositoryAccess.CollisionDetectedException
	 * @throws IRepositoryAccess.AssetLockedException
	 */
	public void doForceStateChange() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetLockedException {
		AssetManager.getInstance().forceStateChange(getUser(), getAsset(), ReviewManager.getStateNamed(getNewState()));
	}
	
	public String getFeaturedContentStyle() {
		// Content is hidden only when there are no thumbnails but the user could update an asset
		// that has artifacts.
		if (getContentsWrappers() != null && getContentsWrappers().size() > 0) {
			return ""; //$NON-NLS-1$
		}
		else if (AssetManager.getInstance().canUpdate(getRAMUser(), getAsset()) && !getAsset().getManifestAccessor().isArtifactsEmpty()){   
			return "display: none;"; //$NON-NLS-1$
		}
		
		return ""; //$NON-NLS-1$
		
	}
	
	/**
	 * @return Returns the contentsWrappers.
	 */
	public List<AssetContentsWrapper> getContentsWrappers() {
		// Rebuilt when not yet built, or when the thumbnail artifacts were flagged as modified.
		// The flag is reset at the end so later calls reuse this list.
		if (contentsWrappers == null || isThumbnailArtifactsModified()) {
			long startTime = System.currentTimeMillis();
			contentsWrappers = new ArrayList<AssetContentsWrapper>();
						
			// Refreshes the asset before reading thumbnails so that newly changed artifacts are
			// included.
			if (isThumbnailArtifactsModified()) {
				refreshAsset();			
			}  		
			List<ThumbnailManager.Thumbnail> thumbnails = ThumbnailManager.getInstance().getThumbnails(getAsset());
			
			for (ThumbnailManager.Thumbnail thumbnail : thumbnails) {
				String encodedAssetId = getAsset().getId();
				String encodedVersion = asset.getVersion();
				String encodedImagePath = thumbnail.getImagePath();
				String encodedArtifactPath = thumbnail.getArtifactPath();
				
				encodedAssetId = RAMURLEncoder.encode(encodedAssetId);
		        encodedVersion = RAMURLEncoder.encode(encodedVersion);
				encodedImagePath = ArtifactUtilities.encodeArtifactPath(encodedImagePath, "/"); //$NON-NLS-1$
				encodedArtifactPath = ArtifactUtilities.encodeArtifactPath(encodedArtifactPath, "/"); //$NON-NLS-1$
				
				String requestBase = getServerRequestPath();
				String imageURL = new StringBuilder(requestBase).append("/artifact/").append(encodedAssetId).append("/").append(encodedVersion).append(encodedImagePath).toString(); //$NON-NLS-1$
				String link = new StringBuilder(requestBase).append("/artifact/").append(encodedAssetId).append("/").append(encodedVersion).append(encodedArtifactPath).toString(); //$NON-NLS-1$
				AssetContentsWrapper wrapper = new AssetContentsWrapper(thumbnail.getArtifactName(), imageURL, link);
				
				// Look for artifact object for this thumbnail artifact
				Artifact callOutArtifact = null;				
				String thumbnailPath = thumbnail.getArtifactPath();
				// Splits the artifact path into folder and name. "/docs/a.pdf" has its last '/' at
				// 5, which gives folder "/docs". "/a.pdf" has it at 0, which means the root "/". A
				// path with no '/' finds no artifact, so the wrapper gets no annotation and no
				// update-site link.
				int lastPathSeparator = thumbnailPath.lastIndexOf('/');
				if (lastPathSeparator != -1) {
					if (lastPathSeparator == 0) {
						// In top of the root
						callOutArtifact = getAsset().getManifestAccessor().getArtifact("/", thumbnail.getArtifactName()); //$NON-NLS-1$
					}
					else {
						thumbnailPath = thumbnailPath.substring(0, thumbnailPath.lastIndexOf('/'));
						callOutArtifact = getAsset().getManifestAccessor().getArtifact(thumbnailPath, thumbnail.getArtifactName());
					}					
				}
				
				if (callOutArtifact != null) {
					// We have an artifact so get the latest update date
					ArtifactAdapter adapter = ArtifactAdapter.getAdapter(getAsset().getManifestAccessor().getManifest());
					ArtifactDetail artifactDetail = adapter.getArtifactDetail(callOutArtifact);
					Date lastModified = artifactDetail.getLastModifiedDate();
					
					Date lastUserBrowseDate = null;
					// Check to see if update site can be added
					
					boolean p2Site = "artifacts.jar".equals(callOutArtifact.getName()); //$NON-NLS-1$
					// An update-site link is offered only for "artifacts.jar" or "site.xml". It
					// needs sibling "features" and "plugins" folders, and "artifacts.jar" also
					// needs a sibling file "content.jar".
					if (p2Site || "site.xml".equals(callOutArtifact.getName())) { //$NON-NLS-1$						
						List<Artifact> siblingList = Collections.emptyList();						
						String parentPath = null;
						EObject parentObject = callOutArtifact.eContainer();						
						if (parentObject instanceof Artifact) {
							Artifact parent = (Artifact)parentObject;
							siblingList = parent.getArtifact();
							parentPath = parent.computePathInSolution("/"); //$NON-NLS-1$
						} else if (parentObject instanceof Solution) { 
							Solution solution = (Solution)parentObject;
							siblingList = solution.getArtifact();
							parentPath = "/"; //$NON-NLS-1$ 
						}
						
						boolean featuresFolderAvailable = false;
						boolean pluginsFolderAvailable = false;
						// For "site.xml", content.jar is not required, so the flag starts as
						// already satisfied.
						boolean contentJarAvailable = !p2Site;
						if (!siblingList.isEmpty()) { 
							for (Iterator iterator = siblingList.iterator(); iterator.hasNext();) {
								Artifact sibling = (Artifact) iterator.next();
								if (!featuresFolderAvailable && "features".equals(sibling.getName()) && ManifestAccessor.isFolder(sibling)) { //$NON-NLS-1$
									featuresFolderAvailable = true;									
								}
								if (!pluginsFolderAvailable && "plugins".equals(sibling.getName()) && ManifestAccessor.isFolder(sibling)) { //$NON-NLS-1$
									pluginsFolderAvailable = true;
								}
								if (!contentJarAvailable && "content.jar".equals(sibling.getName()) && !ManifestAccessor.isFolder(sibling)) { //$NON-NLS-1$
									contentJarAvailable = true;
								}
								if (featuresFolderAvailable && pluginsFolderAvailable && contentJarAvailable) {
									break;
								}
							}
						}
						
						if (pluginsFolderAvailable && featuresFolderAvailable && contentJarAvailable) {
							String url = DownloadUtilities.getArtifactURL(getAsset().getId(), getAsset().getVersion(), parentPath, callOutArtifact.getName(), getAsset().isSubmissionAsset(), true);				
							String webServicesWAR = DownloadUtilities.convertPathToWebServicesWAR(url);
							
							// Strip off the artifact name part of the URL.							
							if (webServicesWAR != null && webServicesWAR.length() > callOutArtifact.getName().length()) {
								// Cuts the URL at the last '/' before the artifact name, so
								// ".../site/site.xml" becomes ".../site". If the name is absent,
								// lastIndexOf returns -1 and the URL is left unchanged.
								int lastIndex = webServicesWAR.lastIndexOf('/', webServicesWAR.lastIndexOf(callOutArtifact.getName()));
								if (lastIndex > -1) {
									webServicesWAR = webServicesWAR.substring(0, lastIndex);
								}
							}
													
							wrapper.setSecondaryLink(webServicesWAR);
							wrapper.setSecondaryLinkImagePath(RAMImageRegistry.getImagePath(66));
							wrapper.setSecondaryLinkName(WebMessages.getString(p2Site ? "eclipse_p2_update_site" : "eclipse_update_site"));
						}
					}
					
					// Get this user's last browse date
					try {
						int dbId = getAssetDbId();
						String path = callOutArtifact.computePathInSolution("/"); //$NON-NLS-1$
						// Only single-level root paths lose their leading '/': "/properties.xml"
						// becomes "properties.xml". "/docs/a.pdf" and "/" are unchanged.
						if (path.length() > 1 && path.indexOf('/') == 0 && path.indexOf('/', 1) == -1) {
							// For an artifact at the root (e.g. '/properties.xml') remove the leading '/'
							// to get the correct result from getMetricsQueryIterator() below
							path = path.substring(1);
						}
						ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
						// Each metrics iterator is closed in a finally block so its resources are
						// released even if reading the first result throws. Only the first
						// result's timestamp is used.
						try {
							iter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(getUserDbId(), null, null, dbId, 650, path);						
							Iterator users = iter.iterator();
							if (users.hasNext()) {
								IRepositoryAccess.MetricsQueryResult result = (IRepositoryAccess.MetricsQueryResult) users.next();
								lastUserBrowseDate = result.getTimestamp();							
							}
						} finally {
							if (iter != null) {
								iter.close();
							}
						}
						// The entry is marked updated when the user's recorded browse is older
						// than the artifact's last modification.
						if (lastUserBrowseDate != null && lastUserBrowseDate.before(lastModified)) {
							wrapper.setUpdatedAnnotation(true);
							DateFormat dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
							String lastBrowse = dateFormat.format(lastUserBrowseDate); 
							String lastUpdate = dateFormat.format(lastModified);
							StringBuffer buffer = new StringBuffer();
							buffer.append(MessageFormat.format(WebMessages.getString("callout_infopop_last_updated"), lastUpdate));
							buffer.append("<br>");
							buffer.append(MessageFormat.format(WebMessages.getString("callout_infopop_last_downloaded"), lastBrowse));	
							wrapper.setUpdatedAnnotationMessage(buffer.toString());
						} else if (lastUserBrowseDate == null) {
							// Asset has not been browsed, check to see if the user created the file
							Date updateDate = null;
							// With no browse record, the user's own records are used instead. The
							// second query code is tried only when the first returns nothing.
							ClosableIterator<IRepositoryAccess.MetricsQueryResult> updateIter = null;
							try {
								updateIter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(getUserDbId(), null, null, dbId, 680, null);						
								Iterator users = updateIter.iterator();
								if (users.hasNext()) {
									IRepositoryAccess.MetricsQueryResult result = (IRepositoryAccess.MetricsQueryResult) users.next();
									updateDate = result.getTimestamp();							
								}
							} finally {
								if (updateIter != null) {
									updateIter.close();
								}
							}							
							if (updateDate == null) {
								// This could be a new asset
								ClosableIterator<IRepositoryAccess.MetricsQueryResult> submitIter = null;
								try {
									submitIter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(getUserDbId(), null, null, dbId, 675, null);						
									Iterator users = submitIter.iterator();
									if (users.hasNext()) {
										IRepositoryAccess.MetricsQueryResult result = (IRepositoryAccess.MetricsQueryResult) users.next();
										updateDate = result.getTimestamp();							
									}
								} finally {
									if (submitIter != null) {
										submitIter.close();
									}
								}									
							}
							
							// The entry is marked updated only when the user's own recorded action
							// came before the last modification.
							if (updateDate != null && updateDate.before(lastModified)) {
								wrapper.setUpdatedAnnotation(true);
								DateFormat dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
								String lastUpdateByCurrentUser = dateFormat.format(updateDate);
								String lastUpdate = dateFormat.format(lastModified);
								StringBuilder buffer = new StringBuilder();
								buffer.append(MessageFormat.format(WebMessages.getString("callout_infopop_last_updated"), lastUpdate));
								buffer.append("<br>");
								buffer.append(MessageFormat.format(WebMessages.getString("callout_infopop_last_updated_current_user"), lastUpdateByCurrentUser));	
								wrapper.setUpdatedAnnotationMessage(buffer.toString());
							}
						}						
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						// A missing asset only skips the annotation. The wrapper is still added
						// below.
						logger.warn("Unable to find asset while querying for artifact browses", e); //$NON-NLS-1$
					} 
				}
				contentsWrappers.add(wrapper);
			}
			setThumbnailArtifactsModified(false);
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		}
		
		return contentsWrappers;
	}
	/**
	 * @param contentsWrappers The contentsWrappers to set.
	 */
	public void setContentsWrappers(List<AssetContentsWrapper> contentsWrappers) {
		this.contentsWrappers = contentsWrappers;
	}
	
	public boolean isShowAssetContents() {
		if (showAssetContents == null) {
			// && binds tighter than ||, so the section shows when thumbnails exist, or when the
			// user can update an asset that has artifacts.
			showAssetContents = (getContentsWrappers() != null && getContentsWrappers().size() > 0 || AssetManager.getInstance().canUpdate(getRAMUser(), getAsset()) && !getAsset().getManifestAccessor().isArtifactsEmpty());			
		}
		return showAssetContents;
	}
	
	public List getSubmitMessages(){
		// Built once per bean, and only when a success type was placed in the session. The session
		// key is removed afterwards so the message appears once, while transactionType stays
		// cached on this bean.
		if (getSuccessType() != null && submitMessages == null) {		
			submitMessages = new ArrayList<FacesMessage>();
			
			// Policy messages replace the normal success text only for assets outside a lifecycle.
			if (!isInLifecycle() && (getSubmissionPolicyFailures() || getSubmissionPolicyWarnings())) {
				// A failure outranks a warning, so the message is an error whenever any failure
				// exists.
				FacesMessage.Severity severity = getSubmissionPolicyFailures() ? FacesMessage.SEVERITY_ERROR : FacesMessage.SEVERITY_WARN;
				if (TYPE_SUBMIT.equals(getSuccessType())) {
					submitMessages.add(new FacesMessage(severity, MessageFormat.format(WebMessages.getString("message_asset_submit_successful_policy"), getAsset().getName()), null));
					setLegacyReviewError(true);		
				}else if (TYPE_UPDATE.equals(getSuccessType())) {
					submitMessages.add(new FacesMessage(severity, MessageFormat.format(WebMessages.getString("message_asset_modify_successful_policy"), getAsset().getName()), null));
					setLegacyReviewError(true);
				}
			} else {
				if (TYPE_SUBMIT.equals(getSuccessType())) {
					submitMessages.add(new FacesMessage(MessageFormat.format(WebMessages.getString(UtilitiesCommon.isEmptyString(getAsset().getStateStr()) ? "success_submit" : "message_asset_submit_successful"), getAsset().getName(), getAsset().getStateStr()), null)); //$NON-NLS-1$
				}else if (TYPE_UPDATE.equals(getSuccessType())) {
					submitMessages.add(new FacesMessage(MessageFormat.format(WebMessages.getString("message_asset_modify_successful"), getAsset().getName()), null)); //$NON-NLS-1$
				}
			}
			// clean up the session
			getSessionScope().remove(TYPE_PARAM);
		}
		return submitMessages;
	}	
	
	/**
	 * Get license not found messages for license redirect
	 * 
	 * @return The license not found message
	 */
	public List getLicenseNotFoundMessages(){		
		// Rebuilt on each call. The session flag is removed after it is first reported, so later
		// calls return an empty list.
		licenseNotFoundMessages = new ArrayList<FacesMessage>();
		//  user has no license on the asset so print a msg to the user and clear the flag
		if( (String) getSessionScope().get(NO_LICENSE)!= null ) {
			FacesMessage.Severity severity = FacesMessage.SEVERITY_WARN;			
			licenseNotFoundMessages.add(new FacesMessage(severity, WebMessages.getString("message_license_not_found_on_generalDetailsPage"), null)); //$NON-NLS-1$			
			getSessionScope().remove(NO_LICENSE);
		}		
		return licenseNotFoundMessages;
	}
	
	public List getBusyMessages() {		
		busyMessages = new ArrayList<FacesMessage>();
		//  resource is being managed so print a msg to the user and clear the flag
		if( getBusyFlag() != null && TYPE_BUSY_GENERAL_DETAIL.equals(getBusyFlag()) ) {
			// A general-details busy flag is reported as a warning and a submit busy flag as an
			// error. Both are cleared from the session once shown.
			FacesMessage.Severity severity = FacesMessage.SEVERITY_WARN;			
			busyMessages.add(new FacesMessage(severity, WebMessages.getString("message_busy_on_generalDetailsPage"), null)); //$NON-NLS-1$			
			getSessionScope().remove(BUSY_FLAG);			
		//  resource is being managed so print a msg to the user and clear the flag
		}else if( getBusyFlag() != null && TYPE_BUSY_SUBMIT.equals(getBusyFlag()) ) {
			FacesMessage.Severity severity = FacesMessage.SEVERITY_ERROR;			
			busyMessages.add(new FacesMessage(severity, WebMessages.getString("message_busy_on_submitPage"), null)); //$NON-NLS-1$			
			getSessionScope().remove(BUSY_FLAG);
		}
		return busyMessages;
	}	

	/**
	 * @return the busyFlag
	 */
	public String getBusyFlag() {
		// Cached on the bean, so the flag still applies for this bean's life after getBusyMessages
		// removes it from the session.
		if (busyFlag == null) {
			busyFlag = (String) getSessionScope().get(BUSY_FLAG);
		}		
		return busyFlag;
	}

	/**
	 * @return the updateAllowed
	 */
	@Override
	public boolean isUpdateAllowed() {
		// Any busy flag blocks updates, including values other than the two known busy types.
		if (getBusyFlag() != null) {
			updateAllowed = false;
		} else {
			updateAllowed = true;
		}
		return updateAllowed;
	}	
	
	/**
	 * @return the transactionType
	 */
	public String getSuccessType() {
		// Cached so getSubmitMessages keeps working after it removes the session key.
		if (transactionType == null) {
			transactionType = (String) getSessionScope().get(TYPE_PARAM);
		}
		return transactionType;
	}
	
	private void initializePolicyResults() {
		List<AssetReviews.AssetPolicyComplianceResult> resultList = new ArrayList<AssetReviews.AssetPolicyComplianceResult>();
		IAsset asset = getAsset();
		AssetReviews reviews = AssetManager.getInstance().getAssetReviews(getRAMUser(), asset); 
		if (reviews != null && reviews.getReviewInstances() != null && reviews.getReviewInstances().size() > 0) {
			AssetReviews.AssetPolicyComplianceResult[] results = reviews.getAssetPolicyComplianceResultMetrics();
			IAssetActivity[] events = ActivityManager.getInstance().getActivityAudit(getRAMUser(), asset, null, null, new int[] {675, 680});
			if (results != null) {
				for (AssetReviews.AssetPolicyComplianceResult result: results) {
					// Only compliance results at or after the timestamp of the first returned
					// activity event count. With no events, every result counts.
					if (events.length == 0 || !result.getTimestamp().before(events[0].getTimestamp())) {
						resultList.add(result);
					}
				}
			}
		}

		if (resultList.isEmpty()) {
			return;	
		}

		// Results only ever set the flags to true. A flag left null means no such result, and the
		// getters turn null into false.
		for (AssetReviews.AssetPolicyComplianceResult result : resultList) {
			int returnCode = result.getResult().getReturnCode();			
			if (returnCode == 1) { // policy warning
				submissionPolicyWarnings = true;
			} else if (returnCode == 2) { // policy failure
				submissionPolicyFailures = true;
			}
		}	
	}

	/**
	 * If the first initialization set neither flag, the other getter runs initializePolicyResults
	 * again.
	 */
	public boolean getSubmissionPolicyFailures() {
		if (submissionPolicyFailures == null) {
			initializePolicyResults();
			if (submissionPolicyFailures == null) {
				submissionPolicyFailures = false;
			}
		}
		return submissionPolicyFailures;
	}
	
	public boolean getSubmissionPolicyWarnings() {
		if (submissionPolicyWarnings == null) {
			initializePolicyResults();
			if (submissionPolicyWarnings == null) {
				submissionPolicyWarnings = false;
			}
		}
		return submissionPolicyWarnings;
	}
	
	public String[] getGadgets() {
		String[] urls = new String[0];
		String[] html = new String[urls.length];
		boolean canEdit = isUpdateAllowed();
		for (int i = 0; i < urls.length; i++) {
			html[i] = new StringBuilder("<div dojoType=\"ram.opensocial.GadgetViewlet\" url=\"") //$NON-NLS-1$
				.append(urls[i])
				.append("\" canEdit=\"") //$NON-NLS-1$
				.append(canEdit)
				.append("\"></div>") //$NON-NLS-1$
				.toString();
		}
		return html;
	}
	public boolean isLoadRelatedAsset() {
		// Only the presence of the request parameter counts, and its value is ignored.
		boolean loadRelatedAsset = this.getRequestParam().containsKey(LOAD_RELATED_ASSET);
		return loadRelatedAsset;
	}
	
	/**
	 * Cached after the first call. It is an exact, case-sensitive match on the type name.
	 */
	public boolean isIwdType() {
		if (iwdType == null) {
			iwdType = "IBM Workload Deployer Script".equals(getType());
		}
		return iwdType;
	}
	
	/**
	 * Shown only for deliverable or environment types, or for package types in the asset's group.
	 * A null type string hides it.
	 */
	public boolean isShowContentSection() {
		String type = getAsset().getTypeStr();
		if (type != null 
				&& (DevOpsManager.isDeliverableType(type) 
						|| DevOpsManager.isEnvironmentType(type)
						|| getDevOpsManager().isPackageType(type, getAsset().getGroupStr()) )) {
			return true;
		} 
		return false;
	}

	/**
	 * Created on first use and reused for this bean.
	 */
	private DevOpsManager getDevOpsManager() {
		if (devOpsManager == null) {
			devOpsManager = new DevOpsManager();
		}
		return devOpsManager;
	}
	
}
