package com.ibm.ram.common.emf.util;

import com.ibm.ram.common.emf.ArtifactConstraint;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.ArtifactGrouping;
import com.ibm.ram.common.emf.ArtifactMatch;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSection;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.FileSelection;
import com.ibm.ram.common.emf.IndexingRule;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.emf.XMLArtifactCategoryConstraint;
import com.ibm.ram.common.emf.XMLArtifactConstraintGrouping;
import com.ibm.ram.common.emf.XMLArtifactIndexingRule;
import com.ibm.ram.common.emf.XMLElementIndexingEntry;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.ibm.ram.common.emf.EMFPackage
 * @generated
 */
public class EMFSwitch {
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static EMFPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EMFSwitch() {
		if (modelPackage == null) {
			modelPackage = EMFPackage.eINSTANCE;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	public Object doSwitch(EObject theEObject) {
		return doSwitch(theEObject.eClass(), theEObject);
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected Object doSwitch(EClass theEClass, EObject theEObject) {
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		}
		else {
			List eSuperTypes = theEClass.getESuperTypes();
			return
				eSuperTypes.isEmpty() ?
					defaultCase(theEObject) :
					doSwitch((EClass)eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected Object doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case EMFPackage.ARTIFACT_DETAIL: {
				ArtifactDetail artifactDetail = (ArtifactDetail)theEObject;
				Object result = caseArtifactDetail(artifactDetail);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ARTIFACT_DETAILS: {
				ArtifactDetails artifactDetails = (ArtifactDetails)theEObject;
				Object result = caseArtifactDetails(artifactDetails);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ARTIFACT_CONSTRAINT: {
				ArtifactConstraint artifactConstraint = (ArtifactConstraint)theEObject;
				Object result = caseArtifactConstraint(artifactConstraint);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ARTIFACT_GROUPING: {
				ArtifactGrouping artifactGrouping = (ArtifactGrouping)theEObject;
				Object result = caseArtifactGrouping(artifactGrouping);
				if (result == null) result = caseConstraintGrouping(artifactGrouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.CONSTRAINT_GROUPING: {
				ConstraintGrouping constraintGrouping = (ConstraintGrouping)theEObject;
				Object result = caseConstraintGrouping(constraintGrouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_GROUPING: {
				AttributeGrouping attributeGrouping = (AttributeGrouping)theEObject;
				Object result = caseAttributeGrouping(attributeGrouping);
				if (result == null) result = caseConstraintGrouping(attributeGrouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_CONSTRAINT: {
				AttributeConstraint attributeConstraint = (AttributeConstraint)theEObject;
				Object result = caseAttributeConstraint(attributeConstraint);
				if (result == null) result = caseAttributeConfig(attributeConstraint);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_CONFIG: {
				AttributeConfig attributeConfig = (AttributeConfig)theEObject;
				Object result = caseAttributeConfig(attributeConfig);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.CATEGORY_GROUPING: {
				CategoryGrouping categoryGrouping = (CategoryGrouping)theEObject;
				Object result = caseCategoryGrouping(categoryGrouping);
				if (result == null) result = caseConstraintGrouping(categoryGrouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.RELATIONSHIP_CONSTRAINT: {
				RelationshipConstraint relationshipConstraint = (RelationshipConstraint)theEObject;
				Object result = caseRelationshipConstraint(relationshipConstraint);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.RELATIONSHIP_GROUPING: {
				RelationshipGrouping relationshipGrouping = (RelationshipGrouping)theEObject;
				Object result = caseRelationshipGrouping(relationshipGrouping);
				if (result == null) result = caseConstraintGrouping(relationshipGrouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE: {
				Attribute attribute = (Attribute)theEObject;
				Object result = caseAttribute(attribute);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ASSET_TYPE_CONFIGURATION: {
				AssetTypeConfiguration assetTypeConfiguration = (AssetTypeConfiguration)theEObject;
				Object result = caseAssetTypeConfiguration(assetTypeConfiguration);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.INDEXING_RULE: {
				IndexingRule indexingRule = (IndexingRule)theEObject;
				Object result = caseIndexingRule(indexingRule);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.FILE_SELECTION: {
				FileSelection fileSelection = (FileSelection)theEObject;
				Object result = caseFileSelection(fileSelection);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_UNRESTRICTED: {
				AttributeUnrestricted attributeUnrestricted = (AttributeUnrestricted)theEObject;
				Object result = caseAttributeUnrestricted(attributeUnrestricted);
				if (result == null) result = caseAttribute(attributeUnrestricted);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_RESTRICTED: {
				AttributeRestricted attributeRestricted = (AttributeRestricted)theEObject;
				Object result = caseAttributeRestricted(attributeRestricted);
				if (result == null) result = caseAttribute(attributeRestricted);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_SETTING: {
				AttributeSetting attributeSetting = (AttributeSetting)theEObject;
				Object result = caseAttributeSetting(attributeSetting);
				if (result == null) result = caseAttribute(attributeSetting);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.XML_ARTIFACT_CONSTRAINT_GROUPING: {
				XMLArtifactConstraintGrouping xMLArtifactConstraintGrouping = (XMLArtifactConstraintGrouping)theEObject;
				Object result = caseXMLArtifactConstraintGrouping(xMLArtifactConstraintGrouping);
				if (result == null) result = caseConstraintGrouping(xMLArtifactConstraintGrouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.XML_ARTIFACT_CATEGORY_CONSTRAINT: {
				XMLArtifactCategoryConstraint xMLArtifactCategoryConstraint = (XMLArtifactCategoryConstraint)theEObject;
				Object result = caseXMLArtifactCategoryConstraint(xMLArtifactCategoryConstraint);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.NAMESPACE_MAPPING: {
				NamespaceMapping namespaceMapping = (NamespaceMapping)theEObject;
				Object result = caseNamespaceMapping(namespaceMapping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ARTIFACT_MATCH: {
				ArtifactMatch artifactMatch = (ArtifactMatch)theEObject;
				Object result = caseArtifactMatch(artifactMatch);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.XML_ARTIFACT_INDEXING_RULE: {
				XMLArtifactIndexingRule xMLArtifactIndexingRule = (XMLArtifactIndexingRule)theEObject;
				Object result = caseXMLArtifactIndexingRule(xMLArtifactIndexingRule);
				if (result == null) result = caseIndexingRule(xMLArtifactIndexingRule);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.XML_ELEMENT_INDEXING_ENTRY: {
				XMLElementIndexingEntry xMLElementIndexingEntry = (XMLElementIndexingEntry)theEObject;
				Object result = caseXMLElementIndexingEntry(xMLElementIndexingEntry);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE751_GROUPING: {
				Attribute751Grouping attribute751Grouping = (Attribute751Grouping)theEObject;
				Object result = caseAttribute751Grouping(attribute751Grouping);
				if (result == null) result = caseConstraintGrouping(attribute751Grouping);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case EMFPackage.ATTRIBUTE_SECTION: {
				AttributeSection attributeSection = (AttributeSection)theEObject;
				Object result = caseAttributeSection(attributeSection);
				if (result == null) result = caseAttributeConfig(attributeSection);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Detail</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Detail</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseArtifactDetail(ArtifactDetail object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Details</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Details</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseArtifactDetails(ArtifactDetails object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Constraint</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseArtifactConstraint(ArtifactConstraint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseArtifactGrouping(ArtifactGrouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Constraint Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Constraint Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseConstraintGrouping(ConstraintGrouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeGrouping(AttributeGrouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Constraint</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeConstraint(AttributeConstraint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Config</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeConfig(AttributeConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Category Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Category Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseCategoryGrouping(CategoryGrouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Relationship Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Relationship Constraint</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseRelationshipConstraint(RelationshipConstraint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Relationship Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Relationship Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseRelationshipGrouping(RelationshipGrouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttribute(Attribute object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Asset Type Configuration</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Asset Type Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAssetTypeConfiguration(AssetTypeConfiguration object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Indexing Rule</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Indexing Rule</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseIndexingRule(IndexingRule object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>File Selection</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>File Selection</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseFileSelection(FileSelection object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Unrestricted</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Unrestricted</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeUnrestricted(AttributeUnrestricted object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Restricted</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Restricted</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeRestricted(AttributeRestricted object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Setting</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Setting</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeSetting(AttributeSetting object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>XML Artifact Constraint Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>XML Artifact Constraint Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseXMLArtifactConstraintGrouping(XMLArtifactConstraintGrouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>XML Artifact Category Constraint</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>XML Artifact Category Constraint</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseXMLArtifactCategoryConstraint(XMLArtifactCategoryConstraint object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Namespace Mapping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Namespace Mapping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseNamespaceMapping(NamespaceMapping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Artifact Match</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Artifact Match</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseArtifactMatch(ArtifactMatch object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>XML Artifact Indexing Rule</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>XML Artifact Indexing Rule</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseXMLArtifactIndexingRule(XMLArtifactIndexingRule object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>XML Element Indexing Entry</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>XML Element Indexing Entry</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseXMLElementIndexingEntry(XMLElementIndexingEntry object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute751 Grouping</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute751 Grouping</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttribute751Grouping(Attribute751Grouping object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Attribute Section</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Attribute Section</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public Object caseAttributeSection(AttributeSection object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public Object defaultCase(EObject object) {
		return null;
	}

} //EMFSwitch
