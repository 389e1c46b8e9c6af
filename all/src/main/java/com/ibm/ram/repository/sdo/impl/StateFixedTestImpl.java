package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.StateFixedTest;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * An implementation of the model object 'State Fixed Test'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.StateFixedTestImpl#getStateIds <em>State Ids</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class StateFixedTestImpl extends FixedRelationshipTestImpl implements StateFixedTest {
    
	private static final long serialVersionUID = 1L;

    /**
     * The cached value of the '{@link #getStateIds() <em>State Ids</em>}' attribute list.
     * @see #getStateIds()
     * @generated
     * @ordered
     */
	protected EList stateIds;

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected StateFixedTestImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected EClass eStaticClass() {
        return SDOPackage.Literals.STATE_FIXED_TEST;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public EList getStateIds() {
        if (stateIds == null) {
            stateIds = new EDataTypeUniqueEList(Integer.class, this, SDOPackage.STATE_FIXED_TEST__STATE_IDS);
        }
        return stateIds;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case SDOPackage.STATE_FIXED_TEST__STATE_IDS:
                return getStateIds();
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
            case SDOPackage.STATE_FIXED_TEST__STATE_IDS:
                getStateIds().clear();
                getStateIds().addAll((Collection)newValue);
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
            case SDOPackage.STATE_FIXED_TEST__STATE_IDS:
                getStateIds().clear();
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
            case SDOPackage.STATE_FIXED_TEST__STATE_IDS:
                return stateIds != null && !stateIds.isEmpty();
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
        result.append(" (stateIds: ");
        result.append(stateIds);
        result.append(')');
        return result.toString();
    }

	/**
	 * @see com.ibm.ram.repository.sdo.impl.FixedRelationshipTestImpl#doIsApplicableForAsset(com.ibm.ram.repository.sdo.Asset_sdo)
	 * @generated NO
	 */
    protected boolean doIsApplicableForAsset(Asset_sdo asset) {
		if(getStateIds().isEmpty()) {
			return true;
		} else {
			State state = asset.getState();
			return state != null? getStateIds().contains(Integer.valueOf(state.getId())) : false;
		}
    }

} //StateFixedTestImpl
