package com.ibm.ram.repository.core;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.AggregationTest;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Imports model content into the repository and records how imported URIs map to repository URIs,
 * so later references can be rewritten.
 */
public class ImportExportManager {

	private IUser fUser;

	private ImportModelException fImportModelException;

	/**
	 * Maps each imported attribute or setting URI to its URI in the repository.
	 */
	private Map<String, String> fAttributeURIMap = new HashMap<String, String>();

	private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();

	private Map<String, String> fAssetTypeURIMap = new HashMap<String, String>();

	private ClassificationSchemaManager fClassifSchemaManager = null;

	private IRepositoryAccess fRAMAccess = null;

	static protected Logger LOGGER = Logger.getLogger(ImportExportManager.class);

	/**
	 * Cache of resource groups. Entries with id -1 are placeholders for names the repository did
	 * not find.
	 */
	private List<ResourceGroup> communities = new ArrayList<ResourceGroup>();


	private void importGlobalAttributes(List<EObject> modelXMIContents, ImportInput input) {
		ImportInput.AttributeImport[] importAttrs = input.getAttributes();
		if (importAttrs.length == 0)
			return;
		AssetTypeManager tmanager = AssetTypeManager.getInstance();
		List<Attribute> attribs = getCurrentAttribs();
		modelXMIContents = new ArrayList<EObject>(modelXMIContents);
		for (int i = 0; i < importAttrs.length; i++) {
			ImportInput.AttributeImport attrImp = importAttrs[i];
			// Unmodified library entries are skipped and get no entry in fAttributeURIMap.
			if (attrImp.getLibraryEntry() != null
					&& attrImp.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified)
				continue;
			Attribute importAttr = (Attribute) modelXMIContents.get(attrImp.getRAMModelXMIOffset());
			Attribute attrib = null;

			// An existing attribute is looked up only with replace flag 0. Otherwise the import is
			// always added as new.
			if (attrImp.isExists() && attrImp.getReplaceFlag() == 0) {
				attrib = this.getAttributeByURI(attrImp.getExistingURI(), attribs);
			}
			// This is read before setUriString below replaces it, because the map key must be the
			// URI used in the imported model.
			String importURI = importAttr.getUriString();
			boolean addIt = true;
			if (importAttr.isRestricted()) {
				AttributeRestricted importRest = (AttributeRestricted) importAttr;
				// Setting URIs are captured before the update or add, which may give the settings
				// new URIs.
				List<String> origURI = new ArrayList<String>(importRest.getSettings().size());
				int n = importRest.getSettings().size();
				for (int j = 0; j < n; j++) {
					origURI.add(((AttributeSetting) importRest.getSettings().get(j)).getUriString());
				}

				boolean newAttrib = true;
				// Replacement happens only when both sides are restricted. On a kind mismatch the
				// import is added as a new, renamed attribute.
				if (attrib != null && attrib.isRestricted()) {
					if (LOGGER.isInfoEnabled())
						LOGGER.info("replace attribute " + importRest.getName() + " into repository.");
					importAttr.setUriString(attrib.getUriString());
					try {
						tmanager.updateAttribute(importAttr, getUser());
						attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
								IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
								attrImp.getRAMModelXMIOffset(), null));
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						// If the update fails, the library entry is left unchanged, but the list
						// and URI map are still updated.
						LOGGER.warn("Shouldn't occur", e);
					}
					// This keeps the local list current, so later attributes in this import see
					// the replacement when checking names.
					attribs.set(attribs.indexOf(attrib), importAttr);
					newAttrib = false;
				}
				if (newAttrib) {
					int cnt = 1;
					String newName = importAttr.getName();

					// Suffixes always start from the imported name, so taken names "Size" and
					// "Size (1)" give "Size (2)", never "Size (1) (1)".
					while (getAttributeByName(newName, attribs) != null) {
						newName = importAttr.getName() + " (" + cnt++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					importAttr.setName(newName);
					if (LOGGER.isInfoEnabled())
						LOGGER.info("adding attribute " + importAttr.getName() + " into repository.");
					tmanager.addAttributes(new Attribute[] { importAttr }, getUser());
					attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
							IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
							attrImp.getRAMModelXMIOffset(), null));
					attribs.add(importAttr);
				}
				this.fAttributeURIMap.put(importURI, importAttr.getUriString());
				List<Attribute> validSettings = ((AttributeRestricted) importAttr).getSettings();
				for (int j = 0; j < validSettings.size(); j++) {
					Attribute setting = validSettings.get(j);
					// Settings are paired by position. The j-th setting URI recorded before the
					// repository call maps to the j-th setting afterwards, so that call must keep
					// their count and order.
					this.fAttributeURIMap.put(origURI.get(j), setting.getUriString());
				}
			} else {

				if (attrib != null && !attrib.isRestricted()) {
					if (LOGGER.isInfoEnabled())
						LOGGER.info("replace attribute " + importAttr.getName() + " into repository.");

					importAttr.setUriString(attrib.getUriString());
					try {
						tmanager.updateAttribute(importAttr, getUser());
						attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
								IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
								attrImp.getRAMModelXMIOffset(), null));
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						LOGGER.warn("Shouldn't occur", e);
					}
					attribs.set(attribs.indexOf(attrib), importAttr);
					addIt = false;
				}
				if (addIt) {

					int cnt = 1;
					String newName = importAttr.getName();

					while (getAttributeByName(newName, attribs) != null) {
						newName = importAttr.getName() + " (" + cnt++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					importAttr.setName(newName);
					if (LOGGER.isInfoEnabled())
						LOGGER.info("augmenting attribute " + importAttr.getName() + " into repository.");

					tmanager.addAttributes(new Attribute[] { importAttr }, getUser());
					attrImp.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(input.getLibraryId(),
							IRepositoryAccess.LibraryEntryType.attribute, importAttr.getUriString(),
							attrImp.getRAMModelXMIOffset(), null));

					attribs.add(importAttr);

				}
				this.fAttributeURIMap.put(importURI, importAttr.getUriString());
			}
		}
	}


	private ResourceGroup getResourceGroupById(int gid, boolean withRoles) {
		for (int i = 0; i < communities.size(); i++) {
			ResourceGroup rg = communities.get(i);
			if (rg.getId() == gid) {
				// A cached group loaded without roles is fetched again with roles and replaces the
				// cache entry. If that fetch fails, the role-less group is returned.
				if (rg.getRepositoryRoles().isEmpty() && withRoles)
					try {
						rg = (ResourceGroup) getRAMAccess().getResourceGroup(gid, true).getResourceGroups().get(0);
						communities.set(i, rg);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					}
				return rg;
			}
		}
		try {
			ResourceGroup rg = (ResourceGroup) getRAMAccess().getResourceGroup(gid, withRoles).getResourceGroups()
					.get(0);
			communities.add(rg);
			return rg;
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
		}
		return null;
	}

	private ResourceGroup getResourceGroupByName(String name, boolean withRoles) {
		IRepositoryAccess ram = getRAMAccess();
		// groups not found in the repository are kept as placeholders with id = -1
		boolean founddummy = false;
		for (int i = 0; i < communities.size(); i++) {
			ResourceGroup rg = communities.get(i);

			// Names match case-insensitively here, but addResourceGroupToListByName matches
			// placeholders case-sensitively.
			if (rg.getName().equalsIgnoreCase(name)) {
				if (rg.getId() != -1) {
					if (rg.getRepositoryRoles().isEmpty() && withRoles) {
						try {
							rg = (ResourceGroup) ram.getResourceGroup(rg.getId(), true).getResourceGroups().get(0);
							communities.set(i, rg);
							return rg;
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						}
					} else {
						return rg;

					}
				} else
					founddummy = true;
			}
		}

		// A placeholder means an earlier lookup failed, so the repository is not queried again and
		// null is returned.
		if (!founddummy)
			try {
				RAMDataRoot root = ram.getResourceGroup(name);
				// All returned groups are cached, but only the first is returned.
				communities.addAll(root.getResourceGroups());
				return (ResourceGroup) root.getResourceGroups().get(0);
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				// The placeholder records the miss. addResourceGroupToListByName swaps it for a
				// real group of exactly that name.
				ResourceGroup dummy = SDOFactory.eINSTANCE.createResourceGroup();
				dummy.setName(name);
				communities.add(dummy);
			}

		return null;
	}

	private void addResourceGroupToListByName(ResourceGroup newGroup) {
		for (int i = 0; i < communities.size(); i++) {
			ResourceGroup rg = communities.get(i);
			// Only placeholders are replaced. A real group with the same name gets a second entry
			// appended.
			if (UtilitiesCommon.objectsEqual(rg.getName(), newGroup.getName()) && rg.getId() == -1) {
				communities.set(i, newGroup);
				return;
			}
		}
		communities.add(newGroup);
	}

	private RepositoryRole getRoleOfGroupByName(String roleName, ResourceGroup group) {
		for (Iterator<RepositoryRole> iter = group.getRepositoryRoles().iterator(); iter.hasNext();) {
			RepositoryRole role = iter.next();
			if (role.getName().equalsIgnoreCase(roleName))
				return role;
		}
		return null;
	}


	private void resolveRoleTest(AbstractRoleTest roletest) {
		if (roletest == null)
			return;
		if (roletest instanceof AggregationTest) {
			List<AbstractRoleTest> tests = ((AggregationTest) roletest).getTests();
			for (int i = 0; i < tests.size(); i++) {
				AbstractRoleTest test = tests.get(i);
				// Nested tests of other types are left unchanged.
				if (test instanceof AssetTypeTest)
					resolveRoleTest(test);
				else if (test instanceof ClassificationTest)
					resolveRoleTest(test);
				else if (test instanceof AggregationTest)
					resolveRoleTest(test);

			}
		} else if (roletest instanceof AssetTypeTest) {
			String uri = ((AssetTypeTest) roletest).getTypeURI();
			String newURI = this.fAssetTypeURIMap.get(uri);
			if (newURI != null && !uri.equals(newURI)) {
				((AssetTypeTest) roletest).setTypeURI(newURI);
			}
		} else if (roletest instanceof ClassificationTest) {

			String nodeURI = ((ClassificationTest) roletest).getNodeDescriptorURI();
			// The node URI must contain '#', or substring(0, -1) throws. Example: with "s1" mapped
			// to "s2", "s1#n4" becomes "s2#n4".
			int fragStart = nodeURI.indexOf('#');
			String baseURI = nodeURI.substring(0, fragStart);
			String newcsURI = this.fClassifSchemaURIMap.get(baseURI);
			if (newcsURI != null && !newcsURI.equals(baseURI)) {
				((ClassificationTest) roletest).setNodeDescriptorURI(newcsURI + '#' + nodeURI.substring(fragStart + 1));
			}
		}
	}


	private double getProcessOrder(ReviewProcess rp, List<ReviewProcess> rps) {
		double order = rp.getOrder();
		// A negative order means none was set. It becomes one more than the highest existing
		// order, and at least 1. Example: orders 1, 3, 2 give 4. Zero or positive orders are
		// returned as they are.
		if (order < 0) {
			order = 1;
			if (rps != null && rps.size() > 0)
				for (int rpsc = 0; rpsc < rps.size(); rpsc++) {
					ReviewProcess temprp = rps.get(rpsc);
					if (temprp.getOrder() >= order) {
						order = temprp.getOrder() + 1;
					}
				}
		}
		return order;
	}

	private ClassificationSchemaManager getClassificationSchemaManager() {
		if (this.fClassifSchemaManager == null) {
			IRepositoryAccess ra = getRAMAccess();
			this.fClassifSchemaManager = ClassificationSchemaManager.getInstance(ra);

		}
		return this.fClassifSchemaManager;
	}

	private IRepositoryAccess getRAMAccess() {
		if (this.fRAMAccess == null) {
			this.fRAMAccess = IRepositoryAccess.FACTORY.getInstance();
		}
		return this.fRAMAccess;
	}

	@SuppressWarnings("unchecked")
	private <T extends EObject> T deserializeXMI(String xmiString) throws IOException {
		ResourceSet rset = getRAMAccess().getResourceSet();
		XMLResource resource = (XMLResource) rset.createResource(URI.createURI("ram:/deserialize.xmi"));
		resource.load(Utilities.createEMFInputSource(resource, new StringReader(xmiString)), Collections.EMPTY_MAP);
		// Only the first root is returned, and an empty resource throws. The cast is unchecked, so
		// a wrong type fails with ClassCastException where the caller uses the result.
		return (T) resource.getContents().get(0);

	}

	private ImportModelException getImportModelException() {
		// This is created once, so every caller gets the same exception instance.
		if (this.fImportModelException == null) {
			this.fImportModelException = new ImportModelException(
					CoreMessages.getString("ImportExportManager.importError_CRRAM4022E")); //$NON-NLS-1$
		}
		return this.fImportModelException;

	}

	/**
	 * @return the user
	 */
	public IUser getUser() {
		return fUser;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(IUser user) {
		this.fUser = user;
	}

}
