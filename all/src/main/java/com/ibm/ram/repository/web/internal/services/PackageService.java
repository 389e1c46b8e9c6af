/*
 * Builds the JSON answers for internal GET requests about repository assets in DevOps terms:
 * detail records for an asset, one of its files, a component, an environment or a package; a tree
 * of related assets and their artifact contents; and the asset's DevOps category. Each public
 * entry point reads a parameter map, loads the asset for the caller through getAsset, and lets the
 * asset's type and group pick the builder. Related assets come from AssetRelationshipTree queries
 * filtered by or-joined type facets, retried once with an extra true argument when the query is
 * rejected. Results are plain field-holding objects turned into JSON with Gson, so field names are
 * the JSON keys. The DevOpsManager and the repository-process user are created on first use and
 * cached in instance fields.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestAccessor.ClassificationInfo;
import com.ibm.ram.common.util.ManifestAccessor.CustomAttribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetRelationshipTree;
import com.ibm.ram.repository.assets.AssetRelationshipTree.AssetNode;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

@InternalService
public class PackageService {

	/**
	 * Icon paths handed to the client as iconUrl; URL and folder icons mark artifact nodes built
	 * in generateTreeNodes.
	 */
	private static final String URL_ICON = "/theme/images/icons/obj16/url_obj.gif"; //$NON-NLS-1$
	private static final String FOLDER_ICON = "/theme/images/icons/obj16/closed.gif"; //$NON-NLS-1$

	/**
	 * Asset-level icons chosen by getIconUrl; the relationship icon marks the grouping nodes for
	 * binary, installation and documentation packages.
	 */
	private static final String ASSET_ICON = "/theme/images/icons/obj16/asset.gif"; //$NON-NLS-1$
	private static final String PACKAGE_ICON = "/theme/images/icons/obj16/Package.gif"; //$NON-NLS-1$
	private static final String ENVIRONMENT_ICON = "/theme/images/icons/obj16/Environment.gif"; //$NON-NLS-1$
	private static final String DELIVERABLE_ICON = "/theme/images/icons/obj16/Component.gif"; //$NON-NLS-1$
	private static final String RELATIONSHIP_ICON = "/theme/images/icons/obj16/relationships.gif"; //$NON-NLS-1$

	
	/**
	 * Records relationship queries that failed twice and per-environment errors in
	 * setDeploymentInfo.
	 */
	private static Logger LOGGER = Logger.getLogger(PackageService.class);

	/**
	 * Size unit patterns, looked up once per instance; calculateSizeString uses the index as the
	 * number of divisions by 1024 and passes the formatted number as the pattern's only argument.
	 */
	private String[] units = new String[] { WebMessages.getString("file_size_b"),//$NON-NLS-1$
			WebMessages.getString("file_size_kb"), //$NON-NLS-1$
			WebMessages.getString("file_size_mb"), WebMessages //$NON-NLS-1$
					.getString("file_size_gb") }; //$NON-NLS-1$
	
	/**
	 * Read only through getDevOpsManager, which creates it on first use; the field itself may
	 * still be null.
	 */
	private DevOpsManager devOpsManager;
	/**
	 * Read only through getRepositoryUser; the audit lookups query activities as this user, not as
	 * the caller.
	 */
	private IUser repositoryUser;

	/**
	 * One node of the tree returned by getTreeElements; Gson writes these fields under their own
	 * names, so renaming a field changes the JSON the client reads. jsObjType takes the values
	 * asset, relationship, folder, url or file in this code, and header holds the text true or
	 * false.
	 */
	public class PackageTreeData {

		private String id;
		private String name;
		private String header;
		private String jsObjType;
		private String assetType;
		private String iconUrl;
		
		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getAssetType() {
			return assetType;
		}

		public void setAssetType(String assetType) {
			this.assetType = assetType;
		}

		public String getJsObjType() {
			return jsObjType;
		}

		public void setJsObjType(String jsObjType) {
			this.jsObjType = jsObjType;
		}

		/**
		 * Argument order is id, name, header, jsObjType, assetType, iconUrl; subclasses pass their
		 * third argument through as header.
		 */
		public PackageTreeData(String id, String name, String header, String jsObjType,
				String assetType,String iconUrl) {
			this.id = id;
			this.name = name;
			this.header = header;
			this.jsObjType = jsObjType;
			this.assetType = assetType;
			this.iconUrl = iconUrl;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}
	}

	/**
	 * Node that carries its children inline; used for assets with artifacts, folders,
	 * environments, components and the package grouping nodes.
	 */
	public class PackageTreeDataChildrenExpanded extends PackageTreeData {

		public PackageTreeDataChildrenExpanded(String id, String name, String root, String jsObjType,
				String assetType,String iconUrl) {
			super(id, name, root, jsObjType, assetType,iconUrl);
		}

		/**
		 * Stays null until the first addChild or setChildren call, which is how hasChildren tells
		 * an unfilled node from a filled one.
		 */
		List children = null;

		public void setChildren(List children) {
			this.children = children;
		}

		/**
		 * Drops a child whose id equals an existing child's id, so the several traversal passes
		 * that may reach one asset add it once; adding a node with id g/1/artifactContents/a.txt
		 * twice leaves a single entry.
		 */
		public void addChild(PackageTreeData child) {
			if (children == null) {
				children = new ArrayList();
			}

			for (int x = 0; x < children.size(); x++) {
				PackageTreeData childData = (PackageTreeData) children.get(x);
				if (childData.getId().equals(child.getId())) {
					return;
				}
			}

			children.add(child);
		}

		/**
		 * True only after at least one child was kept; the tree builders use it to leave out empty
		 * package groupings.
		 */
		public boolean hasChildren() {
			if ((children != null) && (children.size() > 0)) {
				return true;
			}

			return false;
		}
	}

	/**
	 * Node whose children are fetched later: its id is moved into _reference and the base id is
	 * left null, and getTreeElements rewrites _reference to $ref in the JSON text.
	 */
	public class PackageTreeDataChildrenNotExpanded extends PackageTreeData {

		/**
		 * Starts true so the node is sent as having children before any are loaded.
		 */
		boolean children = true;

		public boolean isChildren() {
			return children;
		}

		public void setChildren(boolean children) {
			this.children = children;
		}
		
		String _reference;
		
		public String get_reference() {
			return _reference;
		}

		public void set_reference(String _reference) {
			this._reference = _reference;
		}

		public PackageTreeDataChildrenNotExpanded(String id, String name, String root, String jsObjType,
				String assetType,String iconUrl) {
			// The id goes only into _reference, so getId on this node returns null.
			super(null, name, root, jsObjType, assetType,iconUrl);

			_reference = id;
		}
	}
	
	/**
	 * Fields shared by every detail answer; all values are preformatted strings and owner holds
	 * owner names in the order the asset returns them.
	 */
	public class AssetDetail {
		String name;
		String id;
		String version;
		String[] owner;
		String state;
		String stateIconUrl;
		String size;
		String lastModified;
		String buildUrl;
		String creationTime;
		String buildLabel;
		String testplan;
		String deployedUrl;
	}
	
	/**
	 * One deliverable found under a package, sent in PackageDetail.deliveredInfo.
	 */
	public class DeliveredInfo {
		String name;
		String id;
		String version;
	}
	
	/**
	 * Deployment state of an asset in one named environment; statuses come from classification
	 * descriptor names.
	 */
	public class DeploymentInfo {
		String environment;
		String deploymentDate;
		String deploymentStatus;
		String testStatus;
		String id;
		String version;
	}

	/**
	 * Answer for a single file inside an asset; fields stay null when the artifact or its details
	 * are not found.
	 */
	public class FileInfo {
		String name;
		String size;
		String lastModified;
		String modifiedBy;
	}
	
	/**
	 * An environment carries a single deployment entry, filled in getEnvironmentDetail.
	 */
	public class EnvironmentDetail extends AssetDetail {
		DeploymentInfo deploymentInfo;
	}
	
	/**
	 * A component carries one deployment entry per environment name, merged in setDeploymentInfo.
	 */
	public class ComponentDetail extends AssetDetail {
		List<DeploymentInfo> deploymentInfo = new ArrayList<DeploymentInfo>();
	}

	/**
	 * A package lists the deliverables related to it, filled in getPackageDetail.
	 */
	public class PackageDetail extends AssetDetail {
		List<DeliveredInfo> deliveredInfo = new ArrayList<DeliveredInfo>();
	}

	/**
	 * Dispatch order matters: a non-empty path always yields file detail, then deliverable types
	 * win over environment types, which win over package types, and anything else gets the generic
	 * detail. Every branch returns a JSON string; a missing asset surfaces as RAMRestException
	 * from getAsset.
	 */
	@InternalServiceGet
	public Object getDetail(IUser user, Map parameters)
	throws RAMRestException {
		String guid = (String) parameters.get("guid"); //$NON-NLS-1$
		String version = (String) parameters.get("version"); //$NON-NLS-1$
		String path = (String) parameters.get("path"); //$NON-NLS-1$
		
		IAsset asset = getAsset(user, guid, version);
		if (path != null && path.length() > 0) {
			return getFileDetail(asset, path);
		} else if (DevOpsManager.isDeliverableType(asset.getTypeStr())) {
			return getComponentDetail(asset, user);
		} else if (DevOpsManager.isEnvironmentType(asset.getTypeStr())) {
			return getEnvironmentDetail(asset);
		} else if (getDevOpsManager().isPackageType(asset.getTypeStr(), asset.getGroupStr())) {
			return getPackageDetail(asset, user);
		} else {
			return getAssetDetail(asset);
		}
	}

	/**
	 * Name, size and date are set only when the path resolves to an artifact with stored details;
	 * modifiedBy comes from the audit trail, falling back to the first owner when no matching
	 * activity is found.
	 */
	private Object getFileDetail(IAsset asset, String path) {
		FileInfo detail = new FileInfo();
		Artifact artifact = asset.getManifestAccessor().getArtifact(path);
		if (artifact != null) {
			detail.name = artifact.getName();
			ArtifactDetail artifactDetail = asset.getManifestAccessor().getArtifactAdapter().getArtifactDetail(artifact);
			if (artifactDetail != null) {
				detail.size = calculateSizeString(artifactDetail.getSize());
				DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
				detail.lastModified = format.format(artifactDetail.getLastModifiedDate());
			}
		}
		
		// Runs even when the artifact lookup failed, so an unknown path can still report who last
		// touched the asset.
		IUserInformation userInformation = getModifiedBy(asset, path);
		if (userInformation != null) {
			detail.modifiedBy = userInformation.getName();
		} else if (asset.getOwners() != null && asset.getOwners().length > 0) {
			detail.modifiedBy = asset.getOwners()[0].getName();
		}
		return JsonUtil.getGson().toJson(detail);
	}

	/**
	 * Used for assets that are not deliverables, environments or packages; carries only the shared
	 * fields.
	 */
	private Object getAssetDetail(IAsset asset) {
		AssetDetail detail = new AssetDetail();
		setAssetDetail(detail, asset);
		return JsonUtil.getGson().toJson(detail);
	}
	
	/**
	 * Adds an or-joined type facet for each of the types.
	 */
	private static void addTypeFacets(List<FacetSelection> facetSelections, List<String> types) {
		// Each type becomes an fType facet with its name converted by FacetConverter; an empty
		// type list adds no facets.
		for (String type : types)  {
			FacetSelection facet = new FacetSelection("fType", FacetConverter.convertFacetName(type)); //$NON-NLS-1$
			facet.setOrQuery(true);
			facetSelections.add(facet);
		}
	}

	/**
	 * Lists the deliverables linked to a package through Artifact For or Dependent relationships;
	 * only the direct children of the query result are read, and the list stays empty when both
	 * query attempts fail.
	 */
	private Object getPackageDetail(IAsset asset, IUser user) {
		PackageDetail detail = new PackageDetail();
		setAssetDetail(detail, asset);
		
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		
		List<String> types = new ArrayList<String>();
		types.addAll(Arrays.asList(DevOpsManager.DELIVERABLE_TYPE_LIST));
		
		addTypeFacets(facetSelections, types);

		AssetNode[] nodes = null;
		String[] relationships = new String[]{"Artifact For", "Dependent"};
		try {
			// This query passes 1 where the tree builders pass -1; on InvalidQueryException the
			// same query is repeated with a trailing true argument.
			AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, asset.getAssetIdentification().getGUID(), asset.getAssetIdentification().getVersion(), 1, null, facetSelections, Arrays.asList(relationships));
			nodes = relationshipTree.getChildren();
		} catch (InvalidQueryException e) {
			try {
				AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, asset.getAssetIdentification().getGUID(), asset.getAssetIdentification().getVersion(), 1, null, facetSelections, Arrays.asList(relationships), true);
				nodes = relationshipTree.getChildren();
			} catch (InvalidQueryException e1) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		
		if (nodes != null) {
			for (AssetNode node : nodes) {
				DeliveredInfo deliveredInfo = new DeliveredInfo();
				deliveredInfo.id = node.getAsset().getAssetIdentification().getGUID();
				deliveredInfo.version = node.getAsset().getAssetIdentification().getVersion();
				deliveredInfo.name = node.getAsset().getName();
				detail.deliveredInfo.add(deliveredInfo);
			}
		}
		
		return JsonUtil.getGson().toJson(detail);
	}

	/**
	 * Takes the first deployment entry from the environment's own classifications, or an empty
	 * one, then overwrites its date with the asset's last-modified text and its id and version
	 * with the environment's own.
	 */
	private Object getEnvironmentDetail(IAsset asset) {
		EnvironmentDetail detail = new EnvironmentDetail();
		setAssetDetail(detail, asset);

		List<DeploymentInfo> deploymentInfos = getDeploymentInfos(asset);
		if (deploymentInfos != null && deploymentInfos.size() > 0) {
			detail.deploymentInfo = deploymentInfos.get(0);
		} else {
			detail.deploymentInfo = new DeploymentInfo();
		}
		// lastModified was already formatted by setAssetDetail, so the deployment date shares its
		// short date-time format.
		detail.deploymentInfo.deploymentDate = detail.lastModified;
		detail.deploymentInfo.id = asset.getAssetIdentification().getGUID();
		detail.deploymentInfo.version = asset.getAssetIdentification().getVersion();

		return JsonUtil.getGson().toJson(detail);
	}

	private Object getComponentDetail(IAsset asset, IUser user) {
		ComponentDetail detail = new ComponentDetail();
		setAssetDetail(detail, asset);
		setDeploymentInfo(detail, asset, user);
		
		return JsonUtil.getGson().toJson(detail);
	}

	/**
	 * Starts from the component's own classification entries, then visits each environment linked
	 * by Environment or Dependent relationships and merges that environment's first entry into the
	 * entry of the same name, appending one when none exists. Only null fields are filled, so the
	 * component's own statuses win. Example: an own entry QA with testStatus Passed, merged with
	 * an environment entry QA with deploymentStatus Deployed, keeps Passed, gains Deployed, takes
	 * the environment's date and gets the environment's id and version.
	 */
	private void setDeploymentInfo(ComponentDetail detail, IAsset asset, IUser user) {
		
		detail.deploymentInfo = getDeploymentInfos(asset);
		// getDeploymentInfos returns a list on both of its paths, so this branch does not run with
		// the shown code.
		if (detail.deploymentInfo == null) {
			detail.deploymentInfo = new ArrayList<DeploymentInfo>();
		}
		
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		
		List<String> types = new ArrayList<String>();
		types.addAll(Arrays.asList(DevOpsManager.ENVIRONMENT_TYPE_LIST));
		
		addTypeFacets(facetSelections, types);
		
		AssetNode[] nodes = null;
		String[] relationships = new String[]{"Environment", "Dependent"};
		try {
			AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, asset.getAssetIdentification().getGUID(), asset.getAssetIdentification().getVersion(), 1, null, facetSelections, Arrays.asList(relationships));
			nodes = relationshipTree.getChildren();
		} catch (InvalidQueryException e) {
			try {
				AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, asset.getAssetIdentification().getGUID(), asset.getAssetIdentification().getVersion(), 1, null, facetSelections, Arrays.asList(relationships), true);
				nodes = relationshipTree.getChildren();
			} catch (InvalidQueryException e1) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		if (nodes != null) {
			for (AssetNode node : nodes) {
				try {
					// The relationship node holds a search result, so the full asset is loaded to
					// read its classifications and last-modified date.
					IAsset relatedAsset = getAsset(user, node.getAsset().getAssetIdentification().getGUID(), node.getAsset().getAssetIdentification().getVersion());
					List<DeploymentInfo> deploymentInfos = getDeploymentInfos(relatedAsset);
					if (deploymentInfos != null && deploymentInfos.size() > 0) {
						DeploymentInfo envDeploymentInfo = deploymentInfos.get(0);
						
						DeploymentInfo deploymentInfo = null;
						for (DeploymentInfo info : detail.deploymentInfo) {
							// environment is set when getDeploymentInfos creates each entry, so
							// the lookup key is not null.
							if (envDeploymentInfo.environment.equals(info.environment)) {
								deploymentInfo = info;
								break;
							}
						}
						if (deploymentInfo == null) {
							deploymentInfo = new DeploymentInfo();
							detail.deploymentInfo.add(deploymentInfo);
						}
						
						if (deploymentInfo.environment == null) {
							deploymentInfo.environment = envDeploymentInfo.environment;
						}
						
						if (deploymentInfo.testStatus == null) {
							deploymentInfo.testStatus = envDeploymentInfo.testStatus;
						}

						if (deploymentInfo.deploymentStatus == null) {
							deploymentInfo.deploymentStatus = envDeploymentInfo.deploymentStatus;
						}

						// The date is taken from the environment asset, not the component, and
						// only when no earlier value exists.
						if (deploymentInfo.deploymentDate == null) {
							Date lastModified =  relatedAsset.getLastModified();
							DateFormat format = RAMDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
							deploymentInfo.deploymentDate = format.format(lastModified);
						}
						
						// id and version are always replaced, so each entry points at the last
						// environment merged into it.
						deploymentInfo.id = relatedAsset.getAssetIdentification().getGUID();
						deploymentInfo.version = relatedAsset.getAssetIdentification().getVersion();
					}
				} catch (Throwable t) {
					LOGGER.error(t.getMessage(), t);
				}
			}
		}
	}

	/**
	 * Groups the asset's classification descriptors by the environment they sit under, one entry
	 * per environment name in first-seen order; a descriptor whose parent is Tested sets
	 * testStatus to its own name, and one named Deployed directly under the environment sets
	 * deploymentStatus. Example: Deployment History, QA, Tested, Passed gives QA with testStatus
	 * Passed; Deployment History, QA, Deployed gives QA with deploymentStatus Deployed. Returns an
	 * empty list, never null, when there are no classifications.
	 */
	private List<DeploymentInfo> getDeploymentInfos(IAsset asset) {
		List<DeploymentInfo> deploymentInfos = new ArrayList<DeploymentInfo>();
		
		asset.getManifestAccessor().initializeClassifications(true, Collections.EMPTY_LIST);
		Map<URI, ClassificationInfo> classificationInfoMap = asset.getManifestAccessor().getClassificationInfos();
		if (classificationInfoMap != null) {
			
			Collection<ClassificationInfo> classificationInfos = classificationInfoMap.values();
			for (ClassificationInfo classificationInfo : classificationInfos) {
				Set<NodeDescriptor> nodeDescriptors = classificationInfo.getNodeDescriptors();
				if (nodeDescriptors != null) {
					for (NodeDescriptor nodeDescriptor : nodeDescriptors) {
						// Descriptors outside any environment yield null here and are ignored.
						NodeDescriptor envDescriptor = getEnvironmentDescriptor(nodeDescriptor);
						if (envDescriptor != null) {
							DeploymentInfo envDeploymentInfo = null;
							for (DeploymentInfo deploymentInfo : deploymentInfos) {
								if (envDescriptor.getName().equals(deploymentInfo.environment)) {
									envDeploymentInfo = deploymentInfo;
									break;
								}
							}
							if (envDeploymentInfo == null) {
								envDeploymentInfo = new DeploymentInfo();
								envDeploymentInfo.environment = envDescriptor.getName();
								deploymentInfos.add(envDeploymentInfo);
							}
							
							if ("Tested".equals(nodeDescriptor.getGeneral().getName())) { //$NON-NLS-1$
								envDeploymentInfo.testStatus = nodeDescriptor.getName();
							} else if (nodeDescriptor.getGeneral().getName().equals(envDescriptor.getName()) && nodeDescriptor.getName().equals("Deployed")) { //$NON-NLS-1$
								envDeploymentInfo.deploymentStatus = "Deployed";
							}
						}
					}
				}
			}
			return deploymentInfos;
		}
		return deploymentInfos;
	}

	/**
	 * Walks upward starting at the descriptor's parent and returns the first ancestor whose own
	 * parent is named Deployment History in the Continuous Delivery schema; the starting
	 * descriptor is never returned. For Deployment History, QA, Tested, Passed, starting at Passed
	 * gives QA, while starting at QA itself walks to Deployment History and beyond and returns
	 * null.
	 */
	private NodeDescriptor getEnvironmentDescriptor(NodeDescriptor descriptor) {
		NodeDescriptor envDescriptor = null;
		while (descriptor.getGeneral() != null) {
			descriptor = descriptor.getGeneral();
			if (descriptor != null &&
					descriptor.getGeneral() != null && 
					descriptor.getGeneral().getName().equals("Deployment History") && //$NON-NLS-1$
					descriptor.getGeneral().getClassificationSchema() != null && 
					descriptor.getGeneral().getClassificationSchema().getName().equals("Continuous Delivery") //$NON-NLS-1$
					) {
				envDescriptor = descriptor;
				break;
			}
		}
		return envDescriptor;
	}

	/**
	 * Linear search of the parent's specific descriptors by exact name; returns the first match,
	 * or null when none matches.
	 */
	public NodeDescriptor getChild(NodeDescriptor parent, String name) {
		EList children = parent.getSpecific();
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			NodeDescriptor descriptor = (NodeDescriptor) object;
			if (descriptor.getName().equals(name)) {
				return descriptor;
			}
		}
		return null;
	}

	/**
	 * Fills the fields shared by all detail answers. owner stays null when the asset reports no
	 * owners, and stateIconUrl is set only when the asset has a state.
	 */
	private void setAssetDetail(AssetDetail assetDetail, IAsset asset) {
		assetDetail.id = asset.getAssetIdentification().getGUID();
		assetDetail.name = asset.getName();
		assetDetail.version = asset.getAssetIdentification().getVersion();
		IUserInformation[] users = asset.getOwners();
		if (users != null) {
			String[] owners = new String[users.length];
			for (int x = 0; x < users.length; x++) {
				owners[x] = users[x].getName();
			}
			assetDetail.owner = owners;
		}
		assetDetail.state = asset.getStateStr();
		if (asset.getState() != null) {
			assetDetail.stateIconUrl = JAXBLinksUtil.getStateIconURL(asset.getWorkflowId(), asset.getJazzStateId());
		}
		
		long size = 0;
		ManifestAccessor accessor = asset.getManifestAccessor();
		// Size counts only when the solution has artifacts; otherwise the answer shows zero in the
		// first unit.
		if (accessor.getSolution() != null && accessor.getSolution().getArtifact() != null && accessor.getSolution().getArtifact().size() > 0) {
			size = getFolderSize(accessor, accessor.getSolution().getArtifact());
		}
		assetDetail.size = calculateSizeString(size);

		Date lastModified = asset.getLastModified();
		DateFormat format = RAMDateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT);
		assetDetail.lastModified = format.format(lastModified);
		
		assetDetail.creationTime = getCreationTime(asset);

		// Each build field is matched either by attribute name, ignoring case, or by a schema URI
		// fragment; a later matching attribute replaces an earlier value until the loop stops.
		Map<String, CustomAttribute> customAttributesMap = asset.getManifestAccessor().initializeCustomAttributes(true, Collections.EMPTY_LIST);
		if (customAttributesMap != null) {
			Collection<CustomAttribute> customAttributes = customAttributesMap.values();
			for (CustomAttribute attribute : customAttributes) {
				if ("Build URL".equalsIgnoreCase(attribute.getName()) || attribute.getURIString().contains("/classif/assetTypesSchema.xmi#build_url")) { //$NON-NLS-1$ //$NON-NLS-2$
				    assetDetail.buildUrl = attribute.getUnrestrictedAttributeValue();
				}
				
				if ("Build Label".equalsIgnoreCase(attribute.getName()) || attribute.getURIString().contains("/classif/assetTypesSchema.xmi#build_label")) { //$NON-NLS-1$ //$NON-NLS-2$
				    assetDetail.buildLabel = attribute.getUnrestrictedAttributeValue();
				}
				
				if ("Test Plan".equalsIgnoreCase(attribute.getName()) || attribute.getURIString().contains("/classif/assetTypesSchema.xmi#test_plan.1")) { //$NON-NLS-1$ //$NON-NLS-2$
				    assetDetail.testplan = attribute.getUnrestrictedAttributeValue();
				}
				
				if ("Deployed Application".equalsIgnoreCase(attribute.getName()) || attribute.getURIString().contains("/classif/assetTypesSchema.xmi#deployed_application")) { //$NON-NLS-1$ //$NON-NLS-2$
				    assetDetail.deployedUrl = attribute.getUnrestrictedAttributeValue();
				}
				
				// Stops as soon as all four values are set, so attributes after that point are not
				// read.
				if (assetDetail.buildUrl != null && assetDetail.buildLabel != null && assetDetail.testplan != null && assetDetail.deployedUrl != null) {
					break;
				}
				
			}
		}
	}
	
	/**
	 * Reads audit activities of types 675 and 680 as the repository user and returns the user of
	 * the first one that decides the question, in the order the audit returns them. Any activity
	 * not of type 680 ends the search at once; a 680 activity decides only when its solution
	 * changes list the path as added or changed. Returns null when nothing decides.
	 */
	private IUserInformation getModifiedBy(IAsset asset, String path) {
		IAssetActivity[] activities = ActivityManager.getInstance().getActivityAudit(getRepositoryUser(), asset, null, null, 
				new int[] {675, 680});
		if (activities != null && activities.length > 0) {
			for (IAssetActivity activity : activities) {

				if (activity.getActivityTypeId() != 680)
				 {
					return activity.getUser();
				}
				
				// Activities of type 680 are cast to AssetUpdateActivity to read their recorded
				// changes.
				AssetUpdateActivity updateActivity = (AssetUpdateActivity)activity;
				AssetUpdateWrapper assetUpdateWrapper = updateActivity.getChanges();
				if (assetUpdateWrapper != null && assetUpdateWrapper.getSolutionChanged() != null) {
					List<String> addedArtifacts = assetUpdateWrapper.getSolutionChanged().getAddedArtifacts();
					if (addedArtifacts != null && addedArtifacts.contains(path)) {
						return activity.getUser();
					}
					
					Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> updatedArtifacts = assetUpdateWrapper.getSolutionChanged().getChangedArtifacts();
					if (updatedArtifacts != null && updatedArtifacts.containsKey(path)) {
						return activity.getUser();
					}
				}
			}
		}
		return null;
	}
	


	/**
	 * Formats the timestamp of the first type-675 activity the audit returns, in short date-time
	 * form; returns null when there is none, which leaves creationTime empty.
	 */
	private String getCreationTime(IAsset asset) {
		DateFormat format = RAMDateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT);
		IAssetActivity[] activities = ActivityManager.getInstance().getActivityAudit(getRepositoryUser(), asset, null, null, 
				new int[] {675});
		if (activities != null && activities.length > 0) {
			Timestamp creationTime = activities[0].getTimestamp();
			return format.format(creationTime);
		}
		return null;
	}
	
	/**
	 * Looked up by its fixed name on first call and then reused for every audit query of this
	 * instance.
	 */
	private IUser getRepositoryUser() {
		if (repositoryUser == null) {
			repositoryUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		}
		return repositoryUser;
	}

	/**
	 * Sums stored sizes of file artifacts, recursing into folders and skipping the metadata folder
	 * with all its contents; artifacts that are neither folders nor file artifacts, or files
	 * without stored details, add nothing.
	 */
	private long getFolderSize(ManifestAccessor accessor, List artifacts) {
		long size = 0;
		if (artifacts != null) {
			for (Iterator children = artifacts.iterator(); children.hasNext();) {
				Artifact child = (Artifact) children.next();
				if (ManifestAccessor.isRAMMetadataArtifactFolder(child)) {
					continue;
				} else if (ManifestAccessor.isFolder(child)) {
					size += getFolderSize(accessor, child.getArtifact());
				} else if (ManifestAccessor.isFileArtifact(child)) {
					ArtifactDetail artifactDetail = accessor.getArtifactAdapter().getArtifactDetail(child);
					if (artifactDetail != null) {
						size += artifactDetail.getSize();
					}
				}
			}
		}
		return size;
	}

	/**
	 * Divides by 1024 while the value exceeds 1000 and a larger unit remains, then keeps one
	 * decimal. Example: 1500000 becomes 1464.8 and then 1.4 in the third unit; exactly 1000 stays
	 * 1000.0 in the first unit; 5000000000000 stops after three divisions at 4656.6 in the last
	 * unit. The decimal separator follows the default locale.
	 */
	protected String calculateSizeString(long longSize) {
		double size = Double.parseDouble(Long.toString(longSize));
		int x = 0;
		while ((x < units.length - 1) && (size > 1000)) {
			size /= 1024;
			x++;
		}

		DecimalFormat df = new DecimalFormat("0.0"); //$NON-NLS-1$

		return MessageFormat.format(units[x], df.format(size));
	}

	/**
	 * Builds the tree for the asset named in href and returns it as JSON text. Assets of other
	 * types return an empty array, and an href that does not split into exactly three parts
	 * returns null.
	 */
	@InternalServiceGet
	public Object getTreeElements(IUser user, Map parameters)
			throws RAMRestException {
		Object returnVal = null;
		String href = (String) parameters.get("href"); //$NON-NLS-1$
		if (UtilitiesCommon.isEmptyString(href)) {
			throw new RAMRestException("href parameter is null"); //$NON-NLS-1$
		}

		// Only the second and third segments are read: both /g/1 and x/g/1 split into three parts
		// and name guid g, version 1.
		String[] paths = href.split("/"); //$NON-NLS-1$

		if (paths.length == 3) {
			String packageGuid = paths[1];
			String packageVersion = paths[2];

			List treeData = new ArrayList();

			IAsset asset = getAsset(user, packageGuid, packageVersion);

			// Deliverables and packages put their grouping nodes beside the root in the top-level
			// list; environments nest everything under the root instead.
			if (DevOpsManager.isDeliverableType(asset.getTypeStr()) || getDevOpsManager().isPackageType(asset.getTypeStr(), asset.getGroupStr())) {
				PackageTreeData rootPackage = createPackageTree(asset, false);
				treeData.add(rootPackage);
				buildDeliverableTree(asset, user, treeData, DevOpsManager.isDeliverableType(asset.getTypeStr()));
			} else if (DevOpsManager.isEnvironmentType(asset.getTypeStr())) {
				// createPackageTree with true always returns the expanded subclass, so this cast
				// holds.
				PackageTreeDataChildrenExpanded rootPackage = (PackageTreeDataChildrenExpanded) createPackageTree(asset, true);
				treeData.add(rootPackage);
				buildEnvironmentTree(asset, user, rootPackage);
			}
			returnVal = treeData;
		}

		String responseString = null;
		if (returnVal != null) {
			responseString = JsonUtil.getGson().toJson(returnVal);
			if (responseString != null) {
				// Every occurrence of _reference in the JSON text is replaced, not only field
				// names.
				responseString = responseString.replace("_reference", "$ref"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		return responseString;
	}

	/**
	 * Uses the same precedence as getDetail and answers with a one-field JSON object whose value
	 * is Component, Environment, Package or none; guid and version must both be present.
	 */
	@InternalServiceGet
	public String getDevOpsType(IUser user, Map parameters) throws RAMRestException {
		String guid = (String)parameters.get("guid"); //$NON-NLS-1$
		String version = (String)parameters.get("version"); //$NON-NLS-1$
		
		if (guid == null) {
			throw new RAMRestException("guid parameter is null"); //$NON-NLS-1$
		}
		if (version == null) {
			throw new RAMRestException("version parameter is null"); //$NON-NLS-1$
		}
		
		IAsset asset = getAsset(user, guid, version);
		
		String devOpsType = "none"; //$NON-NLS-1$
		
		if (DevOpsManager.isDeliverableType(asset.getTypeStr())) {
			devOpsType = "Component"; //$NON-NLS-1$
		} else if (DevOpsManager.isEnvironmentType(asset.getTypeStr())) {
			devOpsType = "Environment"; //$NON-NLS-1$
		} else  if (getDevOpsManager().isPackageType(asset.getTypeStr(), asset.getGroupStr())) {
			devOpsType = "Package"; //$NON-NLS-1$
		} 
		
		String responseString = "{"+ //$NON-NLS-1$
								"\"devOpsType\":\""+devOpsType+"\"}"; //$NON-NLS-1$ //$NON-NLS-2$
		
		return responseString;
	}

	/**
	 * Fills an environment's root node: first every component found at the top level of the
	 * relationship query, each with its own package groupings, then assets of each package type
	 * anywhere in the tree except below a component. The shared assetIds list keeps each asset to
	 * one entry and starts with the environment's own id so it never appears as its own child.
	 */
	private void buildEnvironmentTree(IAsset asset, IUser user, PackageTreeDataChildrenExpanded environmentTreeData) throws RAMRestException {
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		String guid = asset.getAssetIdentification().getGUID();
		String version = asset.getAssetIdentification().getVersion();
		String baseId = guid + "/" + version; //$NON-NLS-1$

		List<String> assetIds = new ArrayList<String>();
		assetIds.add(baseId);
		
		List<String> types = new ArrayList<String>();
		types.addAll(Arrays.asList(DevOpsManager.DELIVERABLE_TYPE_LIST));
		types.addAll(getDevOpsManager().getPackageTypeList());
		
		addTypeFacets(facetSelections, types);
		

		AssetNode[] nodes = null;
		// This query passes -1 where the detail queries pass 1, and includes the Environment For
		// relationship that the deliverable tree does not.
		String[] relationships = new String[]{"Environment For", "Depends on", "Artifact", "Infrastructure"};
		try {
			AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, guid, version, -1, null, facetSelections, Arrays.asList(relationships));
			nodes = relationshipTree.getChildren();
		} catch (InvalidQueryException e) {
			try {
				AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, guid, version, -1, null, facetSelections, Arrays.asList(relationships), true);
				nodes = relationshipTree.getChildren();
			} catch (InvalidQueryException e1) {
				LOGGER.error(e.getMessage(), e);
			}
		}

		if (nodes != null) {
			for (AssetNode node : nodes) {
				addComponentNodeToTreeData(user, "Component", node, environmentTreeData, assetIds); //$NON-NLS-1$
			}
			// The package passes run after all component passes, so any component already placed
			// is skipped here by alreadyVisited.
			for (AssetNode node : nodes) {
				for (String type : getDevOpsManager().getPackageTypeList())  {
					addNodeToTreeData(user, type, node, environmentTreeData, assetIds);
				}
			}
		}
	}

	/**
	 * Creates the three groupings, fills them, and appends them to the top-level list beside the
	 * root. For a component, all three are sent even when empty; for a package, only the ones that
	 * received children.
	 */
	private void buildDeliverableTree(IAsset asset, IUser user, List treeData, boolean component) throws RAMRestException {
		
		String guid = asset.getAssetIdentification().getGUID();
		String version = asset.getAssetIdentification().getVersion();
		String baseId = guid + "/" + version; //$NON-NLS-1$

		PackageTreeDataChildrenExpanded binaries = new PackageTreeDataChildrenExpanded( baseId + "/implementationPackages", "Binary Packages", "true", "relationship", null,RELATIONSHIP_ICON); //$NON-NLS-1$ //$NON-NLS-2$
		PackageTreeDataChildrenExpanded installation = new PackageTreeDataChildrenExpanded( baseId + "/installationPackages", "Installation Packages", "true", "relationship", null,RELATIONSHIP_ICON); //$NON-NLS-1$ //$NON-NLS-2$
		PackageTreeDataChildrenExpanded documentation = new PackageTreeDataChildrenExpanded( baseId + "/documentationPackages", "Documentation Packages", "true", "relationship", null,RELATIONSHIP_ICON); //$NON-NLS-1$ //$NON-NLS-2$

		setDeliverableTreeElements(asset, user, binaries, installation, documentation);		
		
		if (binaries.hasChildren() || component) {
			treeData.add(binaries);
		}
		if (installation.hasChildren() || component) {
			treeData.add(installation);
		}
		if (documentation.hasChildren() || component) {
			treeData.add(documentation);
		}
	}

	/**
	 * Sorts related assets into binary, installation and documentation groupings. assetIds is
	 * local to this call and starts with the asset's own id; because it is shared across the three
	 * package types, an asset lands in the first grouping, in that order, whose type it matches.
	 */
	private void setDeliverableTreeElements(IAsset asset, IUser user,
			PackageTreeDataChildrenExpanded binaries, PackageTreeDataChildrenExpanded installation,
			PackageTreeDataChildrenExpanded documentation) throws RAMRestException {
		
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		String guid = asset.getAssetIdentification().getGUID();
		String version = asset.getAssetIdentification().getVersion();
		String baseId = guid + "/" + version; //$NON-NLS-1$

		List<String> assetIds = new ArrayList<String>();
		assetIds.add(baseId);
		
		List<String> types = new ArrayList<String>();
		types.addAll(Arrays.asList(DevOpsManager.DELIVERABLE_TYPE_LIST));
		types.addAll(getDevOpsManager().getPackageTypeList());
		
		addTypeFacets(facetSelections, types);

		AssetNode[] nodes = null;
		String[] relationships = new String[]{"Depends on", "Artifact", "Infrastructure"};
		try {
			AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, guid, version, -1, null, facetSelections, Arrays.asList(relationships));
			nodes = relationshipTree.getChildren();
		} catch (InvalidQueryException e) {
			try {
				AssetRelationshipTree relationshipTree = new AssetRelationshipTree(user, guid, version, -1, null, facetSelections, Arrays.asList(relationships), true);
				nodes = relationshipTree.getChildren();
			} catch (InvalidQueryException e1) {
				LOGGER.error(e.getMessage(), e);
			}
		}

		if (nodes != null) {
			for (AssetNode node : nodes) {
				// Only deliverables at the top of the result are skipped, together with everything
				// below them; deliverables deeper in a subtree are still walked.
				if (DevOpsManager.isDeliverableType(node.getAsset().getTypeStr())) {
					continue;
				}
				
				addPackageTypeNodeToTreeData(user, PackageType.BINARY_LITERAL.getName(), node, binaries, assetIds);
				addPackageTypeNodeToTreeData(user, PackageType.INSTALLATION_LITERAL.getName(), node, installation, assetIds);
				addPackageTypeNodeToTreeData(user, PackageType.DOCUMENTATION_LITERAL.getName(), node, documentation, assetIds);
			}
		}
	}

	/**
	 * Adds the node when its type matches the package type and it is not yet visited, then
	 * recurses into all children whether or not the node matched. Each match costs one full asset
	 * load and may expand into its artifact tree.
	 */
	private void addPackageTypeNodeToTreeData(IUser user, String packageType, AssetNode node, PackageTreeDataChildrenExpanded treeData, List<String> assetIds)
	throws RAMRestException {

		AbstractSearchAsset searchAsset = node.getAsset();
		if (searchAsset.getTypeStr() != null && (DevOpsManager.isPackageType(packageType, searchAsset.getTypeStr(), node.getAsset().getGroupStr()))
				&& !alreadyVisited(searchAsset, assetIds)) {
			// The id is recorded before loading, so a failed load still marks the asset as visited
			// for this traversal.
			assetIds.add(searchAsset.getAssetIdentification().getGUID() + "/" + searchAsset.getAssetIdentification().getVersion()); //$NON-NLS-1$

			IAsset asset = getAsset(user, searchAsset.getAssetIdentification().getGUID(), searchAsset.getAssetIdentification().getVersion());
			PackageTreeData assetData = createPackageTree(asset, false);
			treeData.addChild(assetData);
		}
		AssetNode[] childNodes = node.getChildren();
		if (childNodes != null) {
			for (AssetNode childNode : childNodes) {
				addPackageTypeNodeToTreeData(user, packageType, childNode, treeData, assetIds);
			}
		}
	}

	/**
	 * Adds nodes whose type equals type exactly and recurses, but does not descend below a node
	 * typed Component, so packages reached only through a component are not listed at the
	 * environment level.
	 */
	private void addNodeToTreeData(IUser user, String type, AssetNode node, PackageTreeDataChildrenExpanded treeData, List<String> assetIds)
	throws RAMRestException {

		AbstractSearchAsset searchAsset = node.getAsset();
		if (searchAsset.getTypeStr() != null && searchAsset.getTypeStr().equals(type)
				&& !alreadyVisited(searchAsset, assetIds)) {
			assetIds.add(searchAsset.getAssetIdentification().getGUID() + "/" + searchAsset.getAssetIdentification().getVersion()); //$NON-NLS-1$

			IAsset asset = getAsset(user, searchAsset.getAssetIdentification().getGUID(), searchAsset.getAssetIdentification().getVersion());
			PackageTreeData assetData = createPackageTree(asset, false);
			treeData.addChild(assetData);
		}
		if (searchAsset.getTypeStr() != null && searchAsset.getTypeStr().equals("Component")) { //$NON-NLS-1$
			return;
		}
		AssetNode[] childNodes = node.getChildren();
		if (childNodes != null) {
			for (AssetNode childNode : childNodes) {
				addNodeToTreeData(user, type, childNode, treeData, assetIds);
			}
		}
	}

	/**
	 * Checks only the given node, without recursing; a matching, unvisited component becomes an
	 * expanded node whose three groupings come from a separate setDeliverableTreeElements query
	 * and are attached only when non-empty.
	 */
	private void addComponentNodeToTreeData(IUser user, String type, AssetNode node, PackageTreeDataChildrenExpanded treeData, List<String> assetIds)
	throws RAMRestException {

		AbstractSearchAsset searchAsset = node.getAsset();
		if (searchAsset.getTypeStr() != null && searchAsset.getTypeStr().equals(type)) {
			if (alreadyVisited(searchAsset, assetIds)) {
				return;
			}
			assetIds.add(searchAsset.getAssetIdentification().getGUID() + "/" + searchAsset.getAssetIdentification().getVersion()); //$NON-NLS-1$

			IAsset asset = getAsset(user, searchAsset.getAssetIdentification().getGUID(), searchAsset.getAssetIdentification().getVersion());
			PackageTreeDataChildrenExpanded assetData = (PackageTreeDataChildrenExpanded)createPackageTree(asset, true);
			treeData.addChild(assetData);
			String guid = searchAsset.getAssetIdentification().getGUID();
			String version = searchAsset.getAssetIdentification().getVersion();
			String baseId = guid + "/" + version; //$NON-NLS-1$

			// These groupings use shorter names and header false, unlike the top-level ones in
			// buildDeliverableTree.
			PackageTreeDataChildrenExpanded binaries = new PackageTreeDataChildrenExpanded( baseId + "/implementationPackages", "Binaries", "false", "relationship", null,RELATIONSHIP_ICON); //$NON-NLS-1$ //$NON-NLS-2$
			PackageTreeDataChildrenExpanded installation = new PackageTreeDataChildrenExpanded( baseId + "/installationPackages", "Installation", "false", "relationship", null,RELATIONSHIP_ICON); //$NON-NLS-1$ //$NON-NLS-2$
			PackageTreeDataChildrenExpanded documentation = new PackageTreeDataChildrenExpanded( baseId + "/documentationPackages", "Documentation", "false", "relationship", null,RELATIONSHIP_ICON); //$NON-NLS-1$ //$NON-NLS-2$

			setDeliverableTreeElements(asset, user, binaries, installation, documentation);

			if (binaries.hasChildren()) {
				assetData.addChild(binaries);
			}
			if (installation.hasChildren()) {
				assetData.addChild(installation);
			}
			if (documentation.hasChildren()) {
				assetData.addChild(documentation);
			}
		}

	}

	/**
	 * The key format guid/version must match what every caller adds to assetIds; a different
	 * format would let assets be added twice.
	 */
	private boolean alreadyVisited(AbstractSearchAsset searchAsset, List<String> assetIds) {
		return assetIds.contains(searchAsset.getAssetIdentification().getGUID() + "/" + searchAsset.getAssetIdentification().getVersion()); //$NON-NLS-1$
	}

	/**
	 * Only a not-found error is turned into RAMRestException carrying the original message; other
	 * exceptions pass through unchanged.
	 */
	private IAsset getAsset(IUser user, String packageGuid,
			String packageVersion) throws RAMRestException {
		AssetIdentification identification = new AssetIdentification(packageGuid, packageVersion);
		try {
			return AssetManager.getInstance().getAsset(user, identification);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMRestException(e.getMessage());
		}
	}

	/**
	 * An asset with solution artifacts always becomes an expanded node with its artifact tree,
	 * whatever the flag; without artifacts, the flag chooses an empty expanded node or a plain
	 * leaf. The id is guid/version and the name is built from the common_asset_version message
	 * with name and version.
	 */
	private PackageTreeData createPackageTree(IAsset asset, boolean expanded) throws RAMRestException {

		PackageTreeData nodeData = null;

		String id = getAssetId(asset);
		
		String displayName = MessageFormat.format(WebMessages.getString("common_asset_version"), asset.getName(), asset.getVersion()); //$NON-NLS-1$
		ManifestAccessor accessor = asset.getManifestAccessor();
		if (accessor.getSolution()!= null && accessor.getSolution().getArtifact() != null && accessor.getSolution().getArtifact().size() > 0) {
			nodeData = new PackageTreeDataChildrenExpanded(id, displayName, "false", "asset", asset.getTypeStr(),getIconUrl(asset)); //$NON-NLS-1$ //$NON-NLS-2$
			List artifacts = accessor.getSolution().getArtifact();
			generateTreeNodes(asset, artifacts, (PackageTreeDataChildrenExpanded) nodeData);
		} else if (expanded) {
			nodeData = new PackageTreeDataChildrenExpanded(id, displayName,
					"false", "asset", asset.getTypeStr(),getIconUrl(asset)); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			nodeData = new PackageTreeData(id, displayName, "false", "asset", asset.getTypeStr(),getIconUrl(asset)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return nodeData;
	}

	private String getIconUrl(IAsset asset) {
		
		if (DevOpsManager.isDeliverableType(asset.getTypeStr())){
			return DELIVERABLE_ICON;
		}else if (DevOpsManager.isEnvironmentType(asset.getTypeStr())){
			return ENVIRONMENT_ICON;
		}else if (getDevOpsManager().isPackageType(asset.getTypeStr(), asset.getGroupStr())) {
			return PACKAGE_ICON;
		}
		return ASSET_ICON;
	}

	private String getAssetId(IAsset asset) {
		return asset.getAssetIdentification().getGUID()
				+ "/" + asset.getAssetIdentification().getVersion(); //$NON-NLS-1$
	}

	/**
	 * Recursively mirrors the artifact hierarchy; every node id is guid/version/artifactContents
	 * followed by the artifact's solution path joined with slashes. Folders become expanded nodes,
	 * URL and URL-cache artifacts become url leaves, and anything else becomes a file leaf with an
	 * icon chosen by extension.
	 */
	private void generateTreeNodes(IAsset asset, List artifacts, PackageTreeDataChildrenExpanded parentNode) {
		if (artifacts != null && artifacts.size() > 0) {
			for (Iterator children = artifacts.iterator(); children.hasNext();) {
				Artifact child = (Artifact) children.next();
				// The metadata folder is skipped together with everything inside it.
				if (ManifestAccessor.isRAMMetadataArtifactFolder(child)) {
					continue;
				}
				PackageTreeData treeNodeArtifact = null;
				String id = asset.getAssetIdentification().getGUID()
						+ "/" + asset.getAssetIdentification().getVersion() + "/artifactContents"; //$NON-NLS-1$ //$NON-NLS-2$
				String artifactId = id + child.computePathInSolution("/"); //$NON-NLS-1$
				if (ManifestAccessor.isFolder(child)) {
					treeNodeArtifact = new PackageTreeDataChildrenExpanded(artifactId, child.getName(), "false", "folder", null, FOLDER_ICON); //$NON-NLS-1$ //$NON-NLS-2$
					generateTreeNodes(asset, child.getArtifact(), (PackageTreeDataChildrenExpanded) treeNodeArtifact);
				} else if (ManifestAccessor.isURLArtifact(child)
						|| ManifestAccessor.isURLCacheArtifact(child)) {
					treeNodeArtifact = new PackageTreeData(artifactId, child.getName(), "false", "url", null, URL_ICON); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					treeNodeArtifact = new PackageTreeData(artifactId, child.getName(), "false", "file", null, getIconPath(child)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				parentNode.addChild(treeNodeArtifact);
			}
		}
	}

	/**
	 * Uses the text after the last dot as the type: report.pdf gives pdf, archive.tar.gz gives gz,
	 * a name without a dot is passed whole, and a name ending in a dot gives an empty type.
	 */
	private String getIconPath(Artifact artifact) {
		String type = artifact.getName();
		int lastDot = type.lastIndexOf('.');
		if (lastDot != -1) {
			type = type.substring(lastDot + 1);
		}
		return RAMImageRegistry.getFileImagePath(type);
	}
	
	/**
	 * Created on first use and reused for every later type check on this instance.
	 */
	private DevOpsManager getDevOpsManager() {
		if (devOpsManager == null) {
			devOpsManager = new DevOpsManager();
		}
		return devOpsManager;
	}
}
