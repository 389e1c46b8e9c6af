/*
 * Backs a page that confirms deleting one attribute, found from the URL-decoded "auri" context
 * value. It scans every asset type's constraint groupings, both the type's own configuration and
 * each community relationship's configuration, for attribute constraints that name the attribute's
 * URI string. checkDeleteAttribute warns when any are found and otherwise deletes the attribute.
 * doRemoveAttribute strips those constraints, saves the affected types and then deletes the
 * attribute. The attribute, the dependency map and the sorted type array are cached in fields;
 * only a save collision resets the map.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class ConfirmDeleteAttribute extends
		RepositoryAdministrationPageCodeBase {

	private Attribute attribute;
	private String attrURI;
	/**
	 * Each asset type maps to the matching constraints in scan order. A type with one match holds
	 * an immutable singleton list, which is replaced by an ArrayList when a second match is found.
	 */
	private Map<AssetType, List<AttributeConstraint>> typeDeps;
	private AssetType[] typeDepends;

	private String getAttributeURI() {
		// The decoded URI is cached only when the context value is non-empty, so an empty value is
		// read again on the next call.
		if (UtilitiesCommon.isEmptyString(attrURI)) {
			String aURI = getRAMContext("auri"); //$NON-NLS-1$
			if (!UtilitiesCommon.isEmptyString(aURI)) {
				attrURI = RAMURLDecoder.decode(aURI);
			}
		}
		return attrURI;
	}

	public String checkDeleteAttribute() {
		if (getAttribute() == null) {
			return ""; //$NON-NLS-1$
		}

		// The map is non-null here because getTypeDependenciesMap returns null only when there is
		// no attribute, and that case was handled above.
		if (!getTypeDependenciesMap().isEmpty()) {
			String msg = MessageFormat.format(
					WebMessages.getString("errorMessage_type_dependencies_exist"), //$NON-NLS-1$
					new Object[] { getAttribute().getName() });
			getFacesContext().addMessage(
					"deleteForm:deleteDialog", //$NON-NLS-1$
					new FacesMessage(FacesMessage.SEVERITY_WARN, msg, null));
		} else {
			doRemoveAttribute();
		}
		return ""; //$NON-NLS-1$
	}

	public String doRemoveAttribute() {
		// Retries until the save succeeds. A collision clears the dependency map so the next pass
		// rescans the asset types; the cached attribute is kept.
		while (getAttribute() != null) {
			Map<AssetType, List<AttributeConstraint>> typeDependencies = getTypeDependenciesMap();
			for (List<AttributeConstraint> constraints : typeDependencies
					.values()) {
				for (AttributeConstraint constraint : constraints) {
					removeTypeConstraint(constraint);
				}
			}
			try {
				AssetTypeManager.getInstance().updateAssetTypes(
						typeDependencies.keySet().toArray(
								new AssetType[typeDependencies.size()]),
						getRAMUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				typeDeps = null;
				continue;
			}
			
			// The attribute is deleted only after the types that referenced it were saved without
			// it.
			AssetTypeManager.getInstance().deleteAttributes(
					new Attribute[] { getAttribute() }, getRAMUser());
			attribute = null;
			return "attributes"; //$NON-NLS-1$
		}
		return "attributes"; //$NON-NLS-1$
	}

	private void removeTypeConstraint(AttributeConstraint constraint) {
		EcoreUtil.remove(constraint);
	}

	public Map<AssetType, List<AttributeConstraint>> getTypeDependenciesMap() {
		if (typeDeps == null) {
			// Returns null without caching, so a later call with an attribute still builds the
			// map.
			if (getAttribute() == null) {
				return null;
			}

			List<AssetType> types = AssetTypeManager.getInstance()
					.getAssetTypes();
			typeDeps = new HashMap<AssetType, List<AttributeConstraint>>();

			for (AssetType type : types) {
				if (type.getAssetTypeConfiguration().isSetConstraints()) {
					processTypeDependencies(type, type
							.getAssetTypeConfiguration().getConstraints());
				}
				if (!type.getCommunityRelationships().isEmpty()) {
					for (AssetTypeCommunityRelationship rel : type
							.getCommunityRelationships()) {
						if (rel.getAssetTypeConfiguration().isSetConstraints()) {
							processTypeDependencies(type, rel
									.getAssetTypeConfiguration()
									.getConstraints());
						}
					}
				}
			}
		}
		return typeDeps;
	}

	public Attribute getAttribute() {
		if (attribute == null) {
			try {
				attribute = AssetTypeManager.getInstance().getAttribute(
						getAttributeURI());
			} catch (AssetTypeManager.AttributeNotFoundException e) {
				// A missing attribute surfaces as a RAMmessageException carrying the lookup's
				// message, not as a null result.
				throw new RAMmessageException(e.getMessage());
			}
		}
		return attribute;
	}

	private static final AssetType[] EMPTY_DEPENDENCIES_TYPES = new AssetType[0];

	public AssetType[] getTypeDependencies() {
		// The array is cached only when dependencies exist. An empty map returns the shared empty
		// array each time, and the map itself stays cached.
		if (typeDepends == null) {
			Map<AssetType, List<AttributeConstraint>> deps = getTypeDependenciesMap();
			if (deps == null) {
				return EMPTY_DEPENDENCIES_TYPES;
			}
			if (deps.isEmpty()) {
				return EMPTY_DEPENDENCIES_TYPES;
			}

			typeDepends = deps.keySet().toArray(
					new AssetType[deps.keySet().size()]);
			// Sorts by type name with a collator for the user's locale, created once per sort.
			Arrays.sort(typeDepends, new Comparator<AssetType>() {
				Collator collator;

				{
					collator = Collator.getInstance(getLocale());
				}

				public int compare(AssetType o1, AssetType o2) {
					return collator.compare(o1.getName(), o2.getName());
				}
			});
		}
		return typeDepends;
	}

	private void processTypeDependencies(AssetType type,
			Collection<? extends ConstraintGrouping> groupings) {
		for (ConstraintGrouping grouping : groupings) {
			if (!(grouping instanceof Attribute751Grouping)) {
				continue;
			}
			for (AttributeConstraint constraint : ((Attribute751Grouping) grouping)
					.getConstraintsIterator(false)) {
				// Matching uses the attribute's URI string, not its display name; constraints with
				// no attribute name are skipped.
				if (constraint.getAttributeName() == null) {
					continue;
				}
				if (constraint.getAttributeName().equals(
						getAttribute().getUriString())) {
					List<AttributeConstraint> dep = typeDeps.get(type);
					// The first match stores a singleton list, which cannot grow. A second match
					// copies it into an ArrayList of two, and a third or later match is appended
					// to that list, e.g. c1 gives [c1], c2 gives [c1, c2], c3 gives [c1, c2, c3].
					if (dep == null) {
						typeDeps.put(type, Collections
								.singletonList(constraint));
					} else if (dep.size() == 1) {
						List<AttributeConstraint> deps = new ArrayList<AttributeConstraint>(
								2);
						deps.add(dep.get(0));
						deps.add(constraint);
						typeDeps.put(type, deps);
					} else {
						dep.add(constraint);
					}
				}
			}
		}
	}
}
