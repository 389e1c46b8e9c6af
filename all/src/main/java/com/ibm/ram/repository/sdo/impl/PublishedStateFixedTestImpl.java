package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.PublishedStateFixedTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Published State Fixed Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class PublishedStateFixedTestImpl extends FixedRelationshipTestImpl implements PublishedStateFixedTest {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected PublishedStateFixedTestImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.PUBLISHED_STATE_FIXED_TEST;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Applies to published assets: every asset but the pending copy made for a submission.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	protected boolean doIsApplicableForAsset(Asset_sdo asset) {
		return asset.getPending() != AssetPendingStatus.PENDING_COPY_LITERAL;
	}

} //PublishedStateFixedTestImpl
