package com.ibm.ram.common.emf;

import com.ibm.ram.defaultprofile.Artifact;

import java.sql.Timestamp;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Artifact Detail</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getSize <em>Size</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getCreationDate <em>Creation Date</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getPath <em>Path</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer <em>Details Container</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getLastModifiedDate <em>Last Modified Date</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.ArtifactDetail#getAdler32CRC <em>Adler32 CRC</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail()
 * @model
 * @generated
 */
public interface ArtifactDetail extends EObject {
	/**
	 * Returns the value of the '<em><b>Size</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Size</em>' attribute.
	 * @see #setSize(long)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_Size()
	 * @model required="true"
	 * @generated
	 */
	long getSize();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getSize <em>Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Size</em>' attribute.
	 * @see #getSize()
	 * @generated
	 */
	void setSize(long value);

	/**
	 * Returns the value of the '<em><b>Creation Date</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Creation Date</em>' attribute.
	 * @see #setCreationDate(Timestamp)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_CreationDate()
	 * @model required="true"
	 * @generated
	 */
	Timestamp getCreationDate();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getCreationDate <em>Creation Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Creation Date</em>' attribute.
	 * @see #getCreationDate()
	 * @generated
	 */
	void setCreationDate(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_Name()
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Path</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Path</em>' attribute.
	 * @see #setPath(String)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_Path()
	 * @model required="true"
	 * @generated
	 */
	String getPath();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getPath <em>Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Path</em>' attribute.
	 * @see #getPath()
	 * @generated
	 */
	void setPath(String value);

	/**
	 * Returns the value of the '<em><b>Details Container</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails <em>Artifact Details</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Details Container</em>' container reference.
	 * @see #setDetailsContainer(ArtifactDetails)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_DetailsContainer()
	 * @see com.ibm.ram.common.emf.ArtifactDetails#getArtifactDetails
	 * @model type="com.ibm.ram.common.emf.ArtifactDetails" opposite="artifactDetails" required="true"
	 * @generated
	 */
	ArtifactDetails getDetailsContainer();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getDetailsContainer <em>Details Container</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Details Container</em>' container reference.
	 * @see #getDetailsContainer()
	 * @generated
	 */
	void setDetailsContainer(ArtifactDetails value);

	/**
	 * Returns the value of the '<em><b>Last Modified Date</b></em>' attribute.
	 * The default value is <code>"2006-01-01 12:00:00.0"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Last Modified Date</em>' attribute.
	 * @see #setLastModifiedDate(Timestamp)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_LastModifiedDate()
	 * @model default="2006-01-01 12:00:00.0" required="true"
	 * @generated
	 */
	Timestamp getLastModifiedDate();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getLastModifiedDate <em>Last Modified Date</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Last Modified Date</em>' attribute.
	 * @see #getLastModifiedDate()
	 * @generated
	 */
	void setLastModifiedDate(Timestamp value);

	/**
	 * Returns the value of the '<em><b>Adler32 CRC</b></em>' attribute.
	 * The default value is <code>"-1"</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Adler32 CRC</em>' attribute.
	 * @see #setAdler32CRC(long)
	 * @see com.ibm.ram.common.emf.EMFPackage#getArtifactDetail_Adler32CRC()
	 * @model default="-1" required="true"
	 * @generated
	 */
	long getAdler32CRC();

	/**
	 * Sets the value of the '{@link com.ibm.ram.common.emf.ArtifactDetail#getAdler32CRC <em>Adler32 CRC</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Adler32 CRC</em>' attribute.
	 * @see #getAdler32CRC()
	 * @generated
	 */
	void setAdler32CRC(long value);

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @model
	 * @generated
	 */
	Artifact getArtifact();

} // ArtifactDetail
