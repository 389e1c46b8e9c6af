/*
 * Returns the member of a RAMDataRoot list that matches a given SDO object, or adds a deep copy of
 * the object to that list when none matches. The public addToRoot stores the root in a field, and
 * doSwitch then sends the object to the case method for its model type. So an instance serves one
 * root per call, and the field is overwritten on each call. Copies are added while the data
 * graph's change-summary logging is paused, and logging is turned back on afterwards. The static
 * helpers stop, resume and start that logging for any root.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOSwitch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.EDataGraph;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class AddToRootSwitch extends SDOSwitch {
	
	private static final Logger LOGGER = Logger.getLogger(AddToRootSwitch.class);
	
	private RAMDataRoot root;
	/**
	 * Looked up once by reflection. It is null when EChangeSummary has no public no-argument
	 * resumeLogging. In that case resumeLogging falls back to beginLogging, and stopLogging
	 * refuses to pause while changes are pending.
	 */
	private static Method resumeLoggingMethod = null;
	
	static {
		try {
			resumeLoggingMethod = EChangeSummary.class.getMethod("resumeLogging");
		} catch (SecurityException e) {
			// ignore
		} catch (NoSuchMethodException e) {
			// ignore
		}
	} 
	
	AddToRootSwitch() {
	}
	
	/**
	 * Returns whether logging was active, so callers restart it only in that case. If logging is
	 * already off, nothing is summarized or checked, and false is returned.
	 */
	public static boolean stopLogging(RAMDataRoot root, boolean checkForValidToResume) {
		EObject ramRoot = ((EObject)root);
		EDataGraph edatagraph = SDOUtil.getEDataGraph(ramRoot);
		EChangeSummary changeSummary = edatagraph.getEChangeSummary();
		boolean wasLogging = changeSummary.isLogging();
		if (wasLogging) {
			if (checkForValidToResume) {
				// summarize runs first so that getObjectChanges reflects everything logged so far
				// before the emptiness test.
				changeSummary.summarize();
				// remaining changes cannot be preserved unless logging can be resumed
				if ((!changeSummary.getObjectChanges().isEmpty() && (resumeLoggingMethod == null))) {
					throw new IllegalStateException("Cannot add to root because changes already have been applied."); //$NON-NLS-1$
				}
			}
			changeSummary.endLogging();
		}
		return wasLogging;
	}
	
	/**
	 * Failures of the reflective call are only logged at warn level, which leaves logging off.
	 * Without the reflective method, beginLogging starts logging again.
	 */
	public static void resumeLogging(RAMDataRoot root) {
		EObject ramRoot = ((EObject)root);
		EDataGraph edatagraph = SDOUtil.getEDataGraph(ramRoot);
		EChangeSummary changeSummary = edatagraph.getEChangeSummary();
		if (resumeLoggingMethod != null) {
			try {
				resumeLoggingMethod.invoke(changeSummary);
			} catch (IllegalArgumentException e) {
				LOGGER.warn("", e);
			} catch (IllegalAccessException e) {
				LOGGER.warn("", e);			
			} catch (InvocationTargetException e) {
				LOGGER.warn("", e);			
			}
		} else {
			changeSummary.beginLogging();				
		}
	}

	/**
	 * Calls beginLogging without checking whether logging is already active.
	 */
	public static void startLogging(RAMDataRoot root) {
		EObject ramRoot = ((EObject)root);
		EDataGraph edatagraph = SDOUtil.getEDataGraph(ramRoot);
		EChangeSummary changeSummary = edatagraph.getEChangeSummary();
		changeSummary.beginLogging();
	}
	
	/**
	 * The root must be stored before doSwitch because every case method reads this.root. The
	 * result is either an existing list member or the new copy, and the unchecked cast relies on
	 * the case methods returning the same type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends EObject> T addToRoot(RAMDataRoot root, T addObject) {
		this.root = root;
		return (T)doSwitch(addObject);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <T extends EObject> T addToRoot(T addObject, List<? super T> addToList) {
		boolean wasLogging = stopLogging(this.root, true);
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		T newObject = (T) copier.copy(addObject);
		addToList.add(newObject);
		// Restarts logging only if it was on before, so a root that was not logging stays
		// unlogged.
		if (wasLogging) {
			resumeLogging(this.root);
		}
		return newObject;
	}

	@Override
	public Object caseUser(User user) {
		// Lists are scanned in order and ids are compared with ==. If several entries share an id,
		// the earliest one wins.
		for (Object o : root.getUsers()) {
			User auser = (User) o;
			if (auser.getId() == user.getId()) {
				return auser;
			}
		}
		// When no entry matches, the caller gets the newly added copy rather than the object it
		// passed in.
		return addToRoot(user, root.getUsers());
	}


	@Override
	public Object caseResourceGroup(ResourceGroup group) {
		for (Object o : root.getResourceGroups()) {
			ResourceGroup agroup = (ResourceGroup) o;
			if (agroup.getId() == group.getId()) {
				return agroup;
			}
		}
		return addToRoot(group, root.getResourceGroups());
	}
	
	@Override
	public Object caseAsset_sdo(Asset_sdo asset) {
		for (Object o : root.getAssets()) {
			Asset_sdo anAsset = (Asset_sdo) o;
			if (anAsset.getId() == asset.getId()) {
				return anAsset;
			}
		}
		return addToRoot(asset, root.getAssets());
	}
	
	@Override
	public Object caseAssetType(AssetType assetType) {
		for (Object o : root.getAssetTypes()) {
			AssetType anAssetType = (AssetType) o;
			if (anAssetType.getId() == assetType.getId()) {
				return anAssetType;
			}
		}
		return addToRoot(assetType, root.getAssetTypes());
	}
	
	@Override
	public Object caseRepositoryRole(RepositoryRole role) {
		for (Object o : root.getRepositoryRoles()) {
			RepositoryRole aRole = (RepositoryRole) o;
			if (aRole.getId() == role.getId()) {
				return aRole;
			}
		}
		return addToRoot(role, root.getRepositoryRoles());
	}
	
	@Override
	public Object caseState(State state) {
		for (Object o : root.getStates()) {
			State aState = (State) o;
			if (aState.getId() == state.getId()) {
				return aState;
			}
		}
		return addToRoot(state, root.getStates());
	}

    @Override
    public Object caseUserGroup(UserGroup usergroup) {
            for (Object o : root.getUsergroups()) {
                    UserGroup auser = (UserGroup) o;
                    if (auser.getId() == usergroup.getId()) {
                            return auser;
                    }
            }
            return addToRoot(usergroup, root.getUsergroups());
    }

    @Override
    public Object caseClassificationSchema_sdo(ClassificationSchema_sdo object) {
            // Matches schemas by getURI using == rather than by id.
            for (Object o : root.getClassificationSchemas()) {
                    ClassificationSchema_sdo aclassschema = (ClassificationSchema_sdo) o;
                    if (aclassschema.getURI() == object.getURI()) {
                            return aclassschema;
                    }
            }
            return addToRoot(object, root.getClassificationSchemas());
    }
}
