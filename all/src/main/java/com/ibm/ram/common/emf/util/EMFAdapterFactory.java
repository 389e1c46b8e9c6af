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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides
 * an adapter <code>createXXX</code> method for each class of the model. <!--
 * end-user-doc -->
 * 
 * @see com.ibm.ram.common.emf.EMFPackage
 * @generated
 */
public class EMFAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected static EMFPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EMFAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = EMFPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> This implementation returns <code>true</code> if
	 * the object is either the model's package or is an instance object of the
	 * model. <!-- end-user-doc -->
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject) object).eClass().getEPackage() == modelPackage) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected EMFSwitch modelSwitch = new EMFSwitch() {
		public Object caseArtifactDetail(ArtifactDetail object) {
			return createArtifactDetailAdapter();
		}

		public Object caseArtifactDetails(ArtifactDetails object) {
			return createArtifactDetailsAdapter();
		}

		public Object caseArtifactConstraint(ArtifactConstraint object) {
			return createArtifactConstraintAdapter();
		}

		public Object caseArtifactGrouping(ArtifactGrouping object) {
			return createArtifactGroupingAdapter();
		}

		public Object caseConstraintGrouping(ConstraintGrouping object) {
			return createConstraintGroupingAdapter();
		}

		public Object caseAttributeGrouping(AttributeGrouping object) {
			return createAttributeGroupingAdapter();
		}

		public Object caseAttributeConstraint(AttributeConstraint object) {
			return createAttributeConstraintAdapter();
		}

		public Object caseAttributeConfig(AttributeConfig object) {
			return createAttributeConfigAdapter();
		}

		public Object caseCategoryGrouping(CategoryGrouping object) {
			return createCategoryGroupingAdapter();
		}

		public Object caseRelationshipConstraint(RelationshipConstraint object) {
			return createRelationshipConstraintAdapter();
		}

		public Object caseRelationshipGrouping(RelationshipGrouping object) {
			return createRelationshipGroupingAdapter();
		}

		public Object caseAttribute(Attribute object) {
			return createAttributeAdapter();
		}

		public Object caseAssetTypeConfiguration(AssetTypeConfiguration object) {
			return createAssetTypeConfigurationAdapter();
		}

		public Object caseIndexingRule(IndexingRule object) {
			return createIndexingRuleAdapter();
		}

		public Object caseFileSelection(FileSelection object) {
			return createFileSelectionAdapter();
		}

		public Object caseAttributeUnrestricted(AttributeUnrestricted object) {
			return createAttributeUnrestrictedAdapter();
		}

		public Object caseAttributeRestricted(AttributeRestricted object) {
			return createAttributeRestrictedAdapter();
		}

		public Object caseAttributeSetting(AttributeSetting object) {
			return createAttributeSettingAdapter();
		}

		public Object caseXMLArtifactConstraintGrouping(XMLArtifactConstraintGrouping object) {
			return createXMLArtifactConstraintGroupingAdapter();
		}

		public Object caseXMLArtifactCategoryConstraint(XMLArtifactCategoryConstraint object) {
			return createXMLArtifactCategoryConstraintAdapter();
		}

		public Object caseNamespaceMapping(NamespaceMapping object) {
			return createNamespaceMappingAdapter();
		}

		public Object caseArtifactMatch(ArtifactMatch object) {
			return createArtifactMatchAdapter();
		}

		public Object caseXMLArtifactIndexingRule(XMLArtifactIndexingRule object) {
			return createXMLArtifactIndexingRuleAdapter();
		}

		public Object caseXMLElementIndexingEntry(XMLElementIndexingEntry object) {
			return createXMLElementIndexingEntryAdapter();
		}

		public Object caseAttribute751Grouping(Attribute751Grouping object) {
			return createAttribute751GroupingAdapter();
		}

		public Object caseAttributeSection(AttributeSection object) {
			return createAttributeSectionAdapter();
		}

		public Object defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>. <!-- begin-user-doc -->
	 * This implementation delegates the work to the switch. <!-- end-user-doc
	 * -->
	 * 
	 * @param target
	 *            the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return (Adapter) modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.ArtifactDetail <em>Artifact Detail</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.ArtifactDetail
	 * @generated
	 */
	public Adapter createArtifactDetailAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.ArtifactConstraint <em>Artifact Constraint</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.ArtifactConstraint
	 * @generated
	 */
	public Adapter createArtifactConstraintAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.ArtifactGrouping <em>Artifact Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.ArtifactGrouping
	 * @generated
	 */
	public Adapter createArtifactGroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeGrouping <em>Attribute Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeGrouping
	 * @generated
	 */
	public Adapter createAttributeGroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.CategoryGrouping <em>Category Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.CategoryGrouping
	 * @generated
	 */
	public Adapter createCategoryGroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.ConstraintGrouping <em>Constraint Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.ConstraintGrouping
	 * @generated
	 */
	public Adapter createConstraintGroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.RelationshipConstraint <em>Relationship Constraint</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.RelationshipConstraint
	 * @generated
	 */
	public Adapter createRelationshipConstraintAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.RelationshipGrouping <em>Relationship Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.RelationshipGrouping
	 * @generated
	 */
	public Adapter createRelationshipGroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.Attribute <em>Attribute</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.Attribute
	 * @generated
	 */
	public Adapter createAttributeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AssetTypeConfiguration <em>Asset Type Configuration</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AssetTypeConfiguration
	 * @generated
	 */
	public Adapter createAssetTypeConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.IndexingRule <em>Indexing Rule</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.IndexingRule
	 * @generated
	 */
	public Adapter createIndexingRuleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.FileSelection <em>File Selection</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.FileSelection
	 * @generated
	 */
	public Adapter createFileSelectionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeUnrestricted <em>Attribute Unrestricted</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeUnrestricted
	 * @generated
	 */
	public Adapter createAttributeUnrestrictedAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeRestricted <em>Attribute Restricted</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeRestricted
	 * @generated
	 */
	public Adapter createAttributeRestrictedAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeSetting <em>Attribute Setting</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeSetting
	 * @generated
	 */
	public Adapter createAttributeSettingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.XMLArtifactConstraintGrouping <em>XML Artifact Constraint Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.XMLArtifactConstraintGrouping
	 * @generated
	 */
	public Adapter createXMLArtifactConstraintGroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.XMLArtifactCategoryConstraint <em>XML Artifact Category Constraint</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.XMLArtifactCategoryConstraint
	 * @generated
	 */
	public Adapter createXMLArtifactCategoryConstraintAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.NamespaceMapping <em>Namespace Mapping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.NamespaceMapping
	 * @generated
	 */
	public Adapter createNamespaceMappingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.ArtifactMatch <em>Artifact Match</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.ArtifactMatch
	 * @generated
	 */
	public Adapter createArtifactMatchAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.XMLArtifactIndexingRule <em>XML Artifact Indexing Rule</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.XMLArtifactIndexingRule
	 * @generated
	 */
	public Adapter createXMLArtifactIndexingRuleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.XMLElementIndexingEntry <em>XML Element Indexing Entry</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.XMLElementIndexingEntry
	 * @generated
	 */
	public Adapter createXMLElementIndexingEntryAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.Attribute751Grouping <em>Attribute751 Grouping</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.Attribute751Grouping
	 * @generated
	 */
	public Adapter createAttribute751GroupingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeSection <em>Attribute Section</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeSection
	 * @generated
	 */
	public Adapter createAttributeSectionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeConstraint <em>Attribute Constraint</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeConstraint
	 * @generated
	 */
	public Adapter createAttributeConstraintAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.AttributeConfig <em>Attribute Config</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.AttributeConfig
	 * @generated
	 */
	public Adapter createAttributeConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link com.ibm.ram.common.emf.ArtifactDetails <em>Artifact Details</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.ram.common.emf.ArtifactDetails
	 * @generated
	 */
	public Adapter createArtifactDetailsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case. <!-- begin-user-doc --> This
	 * default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
