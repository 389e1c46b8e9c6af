package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.repository.sdo.ReviewBoardTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the model object 'Review Board Test'.
 *
 * @generated
 */
public class ReviewBoardTestImpl extends AssetRelationshipTestImpl implements ReviewBoardTest {
    
	private static final long serialVersionUID = 1L;

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected ReviewBoardTestImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected EClass eStaticClass() {
        return SDOPackage.Literals.REVIEW_BOARD_TEST;
    }

	/**
     * @see com.ibm.ram.repository.sdo.impl.AssetRelationshipTestImpl#isKindApplicable(com.ibm.ram.common.emf.AssetRelationshipKind)
     */
	protected boolean isKindApplicable(AssetRelationshipKind kind) {
		if (kind == AssetRelationshipKind.REVIEW_BOARD_LITERAL) {
			return true;
		}
		else {
			return false;
		}
	}
} //ReviewBoardTestImpl
