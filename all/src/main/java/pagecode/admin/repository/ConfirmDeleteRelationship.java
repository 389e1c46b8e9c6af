/*
 * Backs a page that confirms deleting a relationship type, chosen by name from the "rid" context
 * value. Every render runs the dependency check, which warns when any asset type's relationship
 * constraints name this relationship or its reverse. doRemoveRelationship removes those
 * constraints, dropping a grouping whose last constraint it is, saves the types with retries on
 * collision, and then deletes the relationship. The relationship, the dependency map and the
 * sorted type array are cached in fields.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class ConfirmDeleteRelationship extends
		RepositoryAdministrationPageCodeBase {

	private AssetRelationType relationship;

	/**
	 * Values are mixed: a type with one matching constraint maps to that RelationshipConstraint,
	 * and a type with more maps to a List of them.
	 */
	private Map typeDeps;

	private AssetType[] typeDepends;

	public AssetRelationType getRelationship() {
		if (this.relationship == null) {
			String idString = getRAMContext("rid"); //$NON-NLS-1$
			// A null or empty id returns null without caching. An id that matches no relationship
			// type also leaves the field null.
			if (idString == null || idString.equals(""))
				return null;

			Iterator iterator = AssetRelationshipManager.getInstance()
					.getAssetRelationshipTypes().iterator();

			while (iterator.hasNext()) {
				AssetRelationType r = (AssetRelationType) iterator.next();
				if (idString.equals(r.getName())) {
					this.relationship = r;
					break;
				}
			}
		}
		return this.relationship;
	}

    @Override
    public String checkRender() {
        String returnVal = super.checkRender();
        // The check only adds a faces message; its return value is ignored and rendering proceeds
        // either way.
        checkDeleteRelationship();
        return returnVal;
    }

	public String checkDeleteRelationship() {
		if (getRelationship() == null)
			return null;

		// The map is non-null here because getRelationship returned non-null. Unlike removal, this
		// path only warns.
		if (!getTypeDependenciesMap().isEmpty()) {
			String msg = MessageFormat
					.format(
							WebMessages
									.getString("errorMessage_type_dependencies_exist"), //$NON-NLS-1$
							new Object[] { getRelationship().getName() });
			getFacesContext()
					.addMessage(
							"deleteForm:deleteDialog", new FacesMessage(FacesMessage.SEVERITY_WARN, msg, null)); //$NON-NLS-1$
		}
		return null;
	}

	public String doRemoveRelationship() {
		// Retries until the type save succeeds. A collision clears the map so the constraints are
		// rescanned from the asset types.
		while (getRelationship() != null) {
			Map typeDependencies = getTypeDependenciesMap();

			// remove type dependencies
			Iterator constraints = typeDependencies.values().iterator();
			Object dep;
			while (constraints.hasNext()) {
				dep = constraints.next();
				// A value is either a single constraint or a list, matching the two shapes stored
				// by processTypeDependencies.
				if (dep instanceof RelationshipConstraint) {
					removeTypeConstraint((RelationshipConstraint) dep);
				} else {
					Iterator itr = ((List) dep).iterator();
					while (itr.hasNext()) {
						removeTypeConstraint((RelationshipConstraint) itr
								.next());
					}
				}
			}

			// now update the asset types
			try {
				AssetTypeManager.getInstance().updateAssetTypes(
						(AssetType[]) typeDependencies.keySet().toArray(
								new AssetType[typeDependencies.size()]),
						getRAMUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				typeDeps = null;
				continue;
			}

			// now delete the relationship
			AssetRelationshipManager.getInstance().deleteRelationship(
					getRAMUser(), getRelationship());
			// Clears the cached relationship after deletion.
			relationship = null;
			return "relationships"; //$NON-NLS-1$
		}
		return "relationships"; //$NON-NLS-1$
	}

	private void removeTypeConstraint(RelationshipConstraint constraint) {
		RelationshipGrouping grouping = (RelationshipGrouping) constraint
				.eContainer();
		// A constraint with no containing grouping is already detached, so there is nothing to
		// remove.
		if (grouping == null)
			return;

		List constraints = grouping.getConstraints();
		// A grouping with other constraints loses just this one. When it is the last constraint,
		// the whole grouping is removed so no empty grouping is left behind.
		if (constraints.size() > 1) {
			constraints.remove(constraint);
		} else {
			EcoreUtil.remove(grouping);
		}
	}

	public Map getTypeDependenciesMap() {
		if (typeDeps == null) {
			if (getRelationship() == null)
				return null;

			Iterator types = AssetTypeManager.getInstance().getAssetTypes()
					.iterator();

			typeDeps = new HashMap();

			AssetType type;
			while (types.hasNext()) {
				type = (AssetType) types.next();
				if (type.getAssetTypeConfiguration().isSetConstraints()) {
					processTypeDependencies(type, type
							.getAssetTypeConfiguration().getConstraints()
							.iterator());
				}
				if (!type.getCommunityRelationships().isEmpty()) {
					Iterator itr = type.getCommunityRelationships().iterator();
					while (itr.hasNext()) {
						AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) itr
								.next();
						if (rel.getAssetTypeConfiguration().isSetConstraints()) {
							processTypeDependencies(type, rel
									.getAssetTypeConfiguration()
									.getConstraints().iterator());
						}
					}
				}
			}
		}
		return typeDeps;
	}

	private void processTypeDependencies(AssetType type, Iterator groupings) {
		while (groupings.hasNext()) {
			Object obj = groupings.next();
			if (!(obj instanceof RelationshipGrouping)) {
				continue;
			}
			RelationshipGrouping grouping = (RelationshipGrouping) obj;

			Iterator constraints = grouping.getConstraints().iterator();
			while (constraints.hasNext()) {
				RelationshipConstraint constraint = (RelationshipConstraint) constraints
						.next();
				String rel = constraint.getRelationship();
				// && binds tighter than ||, so a constraint matches on the relationship's own
				// name, or on its reverse's name when a reverse exists.
				if (rel.equals(getRelationship().getName())
						|| getRelationship().getReverse() != null
						&& rel.equals(getRelationship().getReverse().getName())) {
					Object dep = typeDeps.get(type);
					// The first match is stored bare, a second turns the value into a two-element
					// ArrayList, and later matches are appended, e.g. c1 gives c1, c2 gives [c1,
					// c2], c3 gives [c1, c2, c3].
					if (dep == null) {
						typeDeps.put(type, constraint);
					} else if (dep instanceof RelationshipConstraint) {
						List deps = new ArrayList(2);
						deps.add(dep);
						deps.add(constraint);
						typeDeps.put(type, deps);
					} else {
						((List) dep).add(constraint);
					}
				}
			}
		}
	}

	private static final AssetType[] EMPTY_DEPENDENCIES_TYPES = new AssetType[0];

	public AssetType[] getTypeDependencies() {
		// The sorted array is cached only when dependencies exist; otherwise the shared empty
		// array is returned.
		if (typeDepends == null) {
			Map deps = getTypeDependenciesMap();
			if (deps == null) {
				return EMPTY_DEPENDENCIES_TYPES;
			}
			if (deps.isEmpty()) {
				return EMPTY_DEPENDENCIES_TYPES;
			}

			typeDepends = (AssetType[]) deps.keySet().toArray(
					new AssetType[deps.keySet().size()]);
			// Sorts dependent types by name with a collator for the user's locale, created once
			// per sort.
			Arrays.sort(typeDepends, new Comparator() {
				Collator collator;

				{
					collator = Collator.getInstance(getLocale());
				}

				public int compare(Object o1, Object o2) {
					return collator.compare(((AssetType) o1).getName(),
							((AssetType) o2).getName());
				}
			});
		}
		return typeDepends;
	}

}
