package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>State</b></em>'.
 * Also derives the Jazz workflow and state ids from the workflow id.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.StateImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.StateImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.StateImpl#getWorkflowId <em>Workflow Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.StateImpl#getAsset_state <em>Asset state</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class StateImpl extends EDataObjectImpl implements State {

	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final int ID_EDEFAULT = -1;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected int id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getWorkflowId() <em>Workflow Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getWorkflowId()
	 * @generated
	 * @ordered
	 */
	protected static final String WORKFLOW_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getWorkflowId() <em>Workflow Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getWorkflowId()
	 * @generated
	 * @ordered
	 */
	protected String workflowId = WORKFLOW_ID_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAsset_state() <em>Asset state</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAsset_state()
	 * @generated
	 * @ordered
	 */
	protected EList asset_state;
	
	/*
	 * Derived attributes for the Jazz workflow id and 
	 * Jazz state id within the workflow.
	 */
	private String jazzstateId;
	private String jazzwfid;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected StateImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.STATE;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getId() {
		return id;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setId(int newId) {
		int oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.STATE__ID, oldId, id));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this, Notification.SET, 1, oldName, name));
	}

	/**
	 * <!-- begin-user-doc -->
	 * Accessor for the derived Jazz state ID within the workflow.
	 * @return The Jazz state ID within the owning workflow.  Null
         * is returned if the workflow ID is null or does not have a
         * '/' in it.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String getJazzStateId() {
          if (jazzstateId == null) {
             if (workflowId == null)
                jazzstateId = "";
             else {
                int sndx = workflowId.lastIndexOf('/');
                if (sndx >= 0) {
                   jazzstateId = workflowId.substring(sndx+1);
                }
                else jazzstateId = "";
             }              
          }
          if (jazzstateId.length() != 0) return jazzstateId;
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Accessor for the derived Jazz workflow id for this state.
	 * @return The Jazz workflow ID associated with this State object.  Null
    * is returned if the underlying workflowId attribute does not contain a '/'
    * character.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String getJazzWorkflowId() {
           if (jazzwfid == null) {
             if (workflowId == null)
                jazzwfid = "";
             else {
                int sndx = workflowId.lastIndexOf('/');
                if (sndx >= 0) jazzwfid = workflowId.substring(0, sndx);
                else jazzwfid = "";
             }              
          }
          if (jazzwfid.length() != 0) return jazzwfid;
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getWorkflowId() {
		return workflowId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setWorkflowId(String newWorkflowId) {
		String oldWorkflowId = workflowId;
		workflowId = newWorkflowId;
		// the derived Jazz ids are recomputed from the new workflow id
		jazzstateId = null;
		jazzwfid = null;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.STATE__WORKFLOW_ID, oldWorkflowId, workflowId));
	}

    /**
     * Sets the workflow ID from a Jazz workflow ID and a state ID
     * within that workflow.
     * 
     *  @param workflowid The Jazz workflow ID of the workflow.
     *  
     *  @param stateidWithinWorkflow The state ID within the workflow.
     */
    public void setWorkflowId(String workflowid, String stateidWithinWorkflow) {
       setWorkflowId(Utilities.formStateWorkflowId(workflowid, stateidWithinWorkflow));
    }
        
    
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList getAsset_state() {
		if (asset_state == null) {
			asset_state = new EObjectWithInverseResolvingEList(Asset_sdo.class, this, SDOPackage.STATE__ASSET_STATE, SDOPackage.ASSET_SDO__STATE);
		}
		return asset_state;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.STATE__ASSET_STATE: // asset_state
				return ((InternalEList)getAsset_state()).basicAdd(otherEnd, msgs);
		}
      return super.eInverseAdd(otherEnd, featureID, msgs);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.STATE__ASSET_STATE: // asset_state
				return ((InternalEList)getAsset_state()).basicRemove(otherEnd, msgs);
		}
      return super.eInverseRemove(otherEnd, featureID, msgs);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.STATE__ID: // id
				return new Integer(getId());
			case SDOPackage.STATE__NAME: // name
				return getName();
			case SDOPackage.STATE__WORKFLOW_ID: // workflowId
				return getWorkflowId();
			case SDOPackage.STATE__ASSET_STATE: // asset_state
				return getAsset_state();
		}
      return super.eGet(featureID, resolve, coreType);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.STATE__ID: // id
				setId(((Integer)newValue).intValue());
				return;
			case SDOPackage.STATE__NAME: // name
				setName((String)newValue);
				return;
			case SDOPackage.STATE__WORKFLOW_ID: // workflowId
				setWorkflowId((String)newValue);
				return;
			case SDOPackage.STATE__ASSET_STATE: // asset_state
				getAsset_state().clear();
				getAsset_state().addAll((Collection)newValue);
				return;
		}
      super.eSet(featureID, newValue);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.STATE__ID: // id
				setId(ID_EDEFAULT);
				return;
			case SDOPackage.STATE__NAME: // name
				setName(NAME_EDEFAULT);
				return;
			case SDOPackage.STATE__WORKFLOW_ID: // workflowId
				setWorkflowId(WORKFLOW_ID_EDEFAULT);
				return;
			case SDOPackage.STATE__ASSET_STATE: // asset_state
				getAsset_state().clear();
				return;
		}
      super.eUnset(featureID);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.STATE__ID: // id
				return id != ID_EDEFAULT;
			case SDOPackage.STATE__NAME: // name
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case SDOPackage.STATE__WORKFLOW_ID: // workflowId
				return WORKFLOW_ID_EDEFAULT == null ? workflowId != null : !WORKFLOW_ID_EDEFAULT.equals(workflowId);
			case SDOPackage.STATE__ASSET_STATE: // asset_state
				return asset_state != null && !asset_state.isEmpty();
		}
      return super.eIsSet(featureID);
   }

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", workflowId: ");
		result.append(workflowId);
		result.append(')');
		return result.toString();
	}

} //StateImpl
