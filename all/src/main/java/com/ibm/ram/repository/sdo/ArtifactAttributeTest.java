package com.ibm.ram.repository.sdo;

import com.ibm.ram.defaultprofile.Artifact;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Attribute Test</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see com.ibm.ram.repository.sdo.SDOPackage#getArtifactAttributeTest()
 * @model abstract="true"
 * @generated
 */
public interface ArtifactAttributeTest extends AbstractRoleTest {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	boolean isApplicable(Artifact artifact);

} // ArtifactAttributeTest
