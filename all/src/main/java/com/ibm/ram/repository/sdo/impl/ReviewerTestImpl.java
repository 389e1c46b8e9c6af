package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.repository.sdo.ReviewerTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the model object 'Reviewer Test'.
 *
 * @generated
 */
public class ReviewerTestImpl extends AssetRelationshipTestImpl implements ReviewerTest {
    
	private static final long serialVersionUID = 1L;

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected ReviewerTestImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected EClass eStaticClass() {
        return SDOPackage.Literals.REVIEWER_TEST;
    }

	/**
     * @see com.ibm.ram.repository.sdo.impl.AssetRelationshipTestImpl#isKindApplicable(com.ibm.ram.common.emf.AssetRelationshipKind)
     */
	protected boolean isKindApplicable(AssetRelationshipKind kind) {
		if (kind == AssetRelationshipKind.REVIEWER_LITERAL) {
			return true;
		}
		else {
			return false;
		}
	}
} //ReviewerTestImpl
