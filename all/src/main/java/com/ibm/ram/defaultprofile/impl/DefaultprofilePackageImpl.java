/*
 * Builds, registers and freezes the Ecore metamodel for a model of assets: profiles,
 * classification schemas and descriptor groups, solution artifacts, usage activities and related
 * assets. The static init() finds or constructs the package object under its namespace URI. It
 * then calls createPackageContents() to make each EClass with bare attributes and references, and
 * initializePackageContents() to give them names, types, bounds, containment, opposites and
 * supertypes, and finally freezes it. The many get methods hand those objects out, each feature
 * fetched by its position in its class's own feature list, so that position must match the order
 * in which createPackageContents() adds it.
 */
package com.ibm.ram.defaultprofile.impl;

import com.ibm.ram.defaultprofile.Activity;
import com.ibm.ram.defaultprofile.ActivityParameter;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ArtifactActivity;
import com.ibm.ram.defaultprofile.ArtifactContext;
import com.ibm.ram.defaultprofile.ArtifactDependency;
import com.ibm.ram.defaultprofile.ArtifactType;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.AssetActivity;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Context;
import com.ibm.ram.defaultprofile.ContextRef;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.DependencyKind;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.Profile;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.RelatedProfile;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.defaultprofile.Usage;
import com.ibm.ram.defaultprofile.VariabilityPoint;
import com.ibm.ram.defaultprofile.VariabilityPointBinding;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class DefaultprofilePackageImpl extends EPackageImpl implements DefaultprofilePackage {
	/**
	 * Each EClass field stays null until createPackageContents() assigns it. Before that step the
	 * class getters return null and the feature getters throw NullPointerException; init() runs
	 * the step before handing the package out.
	 */
	private EClass assetEClass = null;

	private EClass profileEClass = null;

	private EClass relatedProfileEClass = null;

	private EClass descriptionEClass = null;

	private EClass classificationEClass = null;

	private EClass classificationSchemaEClass = null;

	private EClass contextEClass = null;

	private EClass descriptorGroupEClass = null;

	/**
	 * The one class declared abstract in initializePackageContents(); FreeFormDescriptor and
	 * NodeDescriptor take it as supertype and so share its name, classificationSchema and
	 * description features.
	 */
	private EClass descriptorEClass = null;

	private EClass solutionEClass = null;

	private EClass artifactEClass = null;

	private EClass artifactContextEClass = null;

	private EClass artifactDependencyEClass = null;

	private EClass variabilityPointEClass = null;

	private EClass artifactTypeEClass = null;

	private EClass usageEClass = null;

	private EClass artifactActivityEClass = null;

	private EClass contextRefEClass = null;

	private EClass assetActivityEClass = null;

	private EClass activityEClass = null;

	private EClass variabilityPointBindingEClass = null;

	private EClass relatedAssetEClass = null;

	private EClass activityParameterEClass = null;

	private EClass referenceEClass = null;

	private EClass referenceKindEClass = null;

	private EClass freeFormDescriptorEClass = null;

	private EClass freeFormValueEClass = null;

	private EClass nodeDescriptorEClass = null;

	private EClass dependencyKindEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b> for the package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 */
	private DefaultprofilePackageImpl() {
		// The URI given here is the same literal used as the registry key in init(), in setNsURI()
		// and in createResource(). If one copy changed without the others, init() would look the
		// package up under a key it is not stored under. The factory passed here is what
		// getEFactoryInstance() later returns.
		super("http:///defaultprofile22.ecore", DefaultprofileFactory.eINSTANCE);
	}

	/**
	 * Static, so it is shared by every call to init() in the class loader; once true, init() stops
	 * building and only reads the registry.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this
	 * model. Once initialized, the registered package is returned.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static DefaultprofilePackage init() {
		// Later calls skip construction and return whatever the global registry maps the namespace
		// URI to, cast to the package interface.
		if (isInited) return (DefaultprofilePackage)EPackage.Registry.INSTANCE.getEPackage("http:///defaultprofile22.ecore");

		// Obtain or create and register package
		DefaultprofilePackageImpl theDefaultprofilePackage = (DefaultprofilePackageImpl)(EPackage.Registry.INSTANCE.getEPackage("http:///defaultprofile22.ecore") instanceof DefaultprofilePackageImpl ? EPackage.Registry.INSTANCE.getEPackage("http:///defaultprofile22.ecore") : new DefaultprofilePackageImpl());

		// The instanceof test above reuses a registered object only when it is this implementation
		// class; a missing entry, or one of another type, leads to a new instance. The flag is set
		// before the build steps, so a nested init() call made while they run returns the
		// registered package instead of starting a second build. For a reused instance the
		// isCreated and isInitialized guards turn the calls below into no-ops.
		isInited = true;

		// Create package meta-data objects
		theDefaultprofilePackage.createPackageContents();

		// Initialize created meta-data
		theDefaultprofilePackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDefaultprofilePackage.freeze();

		// The returned package has passed through both build steps and freeze().
		return theDefaultprofilePackage;
	}


	/**
	 * Class getters such as this one return the stored field; the feature getters below instead
	 * index into the class's own feature list.
	 */
	public EClass getAsset() {
		return assetEClass;
	}

	/**
	 * Index 0 because ASSET__NAME is the first createEAttribute call on assetEClass. Each create
	 * call appends to the owner's feature list, so the order of the calls, not the constant's
	 * value, decides the index.
	 */
	public EAttribute getAsset_Name() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getAsset_Id() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getAsset_Date() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getAsset_State() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getAsset_Version() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getAsset_AccessRights() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getAsset_ShortDescription() {
		return (EAttribute)assetEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Asset's seven attributes occupy positions 0 to 6 and its six references 7 to 12, matching
	 * the order of the create calls; the cast to EReference holds only while that order stays.
	 */
	public EReference getAsset_Classification() {
		return (EReference)assetEClass.getEStructuralFeatures().get(7);
	}

	public EReference getAsset_Solution() {
		return (EReference)assetEClass.getEStructuralFeatures().get(8);
	}

	public EReference getAsset_Usage() {
		return (EReference)assetEClass.getEStructuralFeatures().get(9);
	}

	public EReference getAsset_RelatedAsset() {
		return (EReference)assetEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Position 11 holds the contained Profile, which initializePackageContents() makes required
	 * with bounds 1..1.
	 */
	public EReference getAsset_Profile() {
		return (EReference)assetEClass.getEStructuralFeatures().get(11);
	}

	public EReference getAsset_Description() {
		return (EReference)assetEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * Profile has four attributes at 0 to 3 followed by nine references at 4 to 12, all created in
	 * the order these getters index.
	 */
	public EClass getProfile() {
		return profileEClass;
	}

	public EAttribute getProfile_Name() {
		return (EAttribute)profileEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getProfile_IdHistory() {
		return (EAttribute)profileEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProfile_VersionMajor() {
		return (EAttribute)profileEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getProfile_VersionMinor() {
		return (EAttribute)profileEClass.getEStructuralFeatures().get(3);
	}

	public EReference getProfile_Description() {
		return (EReference)profileEClass.getEStructuralFeatures().get(4);
	}

	public EReference getProfile_RelatedProfile() {
		return (EReference)profileEClass.getEStructuralFeatures().get(5);
	}

	public EReference getProfile_Artifact() {
		return (EReference)profileEClass.getEStructuralFeatures().get(6);
	}

	public EReference getProfile_ClassificationSchema() {
		return (EReference)profileEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * The element, requiredElement, requiredAttribute and semanticConstraint references at 8 to 11
	 * are typed as plain EObject, so any model object from any package can be their target.
	 */
	public EReference getProfile_Element() {
		return (EReference)profileEClass.getEStructuralFeatures().get(8);
	}

	public EReference getProfile_RequiredElement() {
		return (EReference)profileEClass.getEStructuralFeatures().get(9);
	}

	public EReference getProfile_RequiredAttribute() {
		return (EReference)profileEClass.getEStructuralFeatures().get(10);
	}

	public EReference getProfile_SemanticConstraint() {
		return (EReference)profileEClass.getEStructuralFeatures().get(11);
	}

	public EReference getProfile_DependencyKind() {
		return (EReference)profileEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * RelatedProfile lists five attributes at 0 to 4, then description at 5 and artifact at 6.
	 */
	public EClass getRelatedProfile() {
		return relatedProfileEClass;
	}

	public EAttribute getRelatedProfile_Name() {
		return (EAttribute)relatedProfileEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRelatedProfile_Id() {
		return (EAttribute)relatedProfileEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getRelatedProfile_VersionMajor() {
		return (EAttribute)relatedProfileEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getRelatedProfile_VersionMinor() {
		return (EAttribute)relatedProfileEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getRelatedProfile_ParentId() {
		return (EAttribute)relatedProfileEClass.getEStructuralFeatures().get(4);
	}

	public EReference getRelatedProfile_Description() {
		return (EReference)relatedProfileEClass.getEStructuralFeatures().get(5);
	}

	public EReference getRelatedProfile_Artifact() {
		return (EReference)relatedProfileEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Description has a single feature, the string value at index 0, which the extended-metadata
	 * annotations mark as an XML element inside mixed content.
	 */
	public EClass getDescription() {
		return descriptionEClass;
	}

	public EAttribute getDescription_Value() {
		return (EAttribute)descriptionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Classification has only two references, both containment lists: descriptor groups at 0 and
	 * contexts at 1.
	 */
	public EClass getClassification() {
		return classificationEClass;
	}

	public EReference getClassification_DescriptorGroup() {
		return (EReference)classificationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getClassification_Context() {
		return (EReference)classificationEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * ClassificationSchema keeps name at 0 and its descriptor, description and profile references
	 * at 1 to 3.
	 */
	public EClass getClassificationSchema() {
		return classificationSchemaEClass;
	}

	public EAttribute getClassificationSchema_Name() {
		return (EAttribute)classificationSchemaEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * This reference and Descriptor's classificationSchema are declared as each other's opposite,
	 * so setting either end updates the other.
	 */
	public EReference getClassificationSchema_Descriptor() {
		return (EReference)classificationSchemaEClass.getEStructuralFeatures().get(1);
	}

	public EReference getClassificationSchema_Description() {
		return (EReference)classificationSchemaEClass.getEStructuralFeatures().get(2);
	}

	public EReference getClassificationSchema_Profile() {
		return (EReference)classificationSchemaEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Context: name at 0, descriptorGroup list at 1, description at 2.
	 */
	public EClass getContext() {
		return contextEClass;
	}

	public EAttribute getContext_Name() {
		return (EAttribute)contextEClass.getEStructuralFeatures().get(0);
	}

	public EReference getContext_DescriptorGroup() {
		return (EReference)contextEClass.getEStructuralFeatures().get(1);
	}

	public EReference getContext_Description() {
		return (EReference)contextEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * DescriptorGroup's getters are listed out of index order. The indexes follow
	 * createPackageContents(), where name is first and classificationSchema is the ninth and last
	 * feature created.
	 */
	public EClass getDescriptorGroup() {
		return descriptorGroupEClass;
	}

	public EAttribute getDescriptorGroup_Name() {
		return (EAttribute)descriptorGroupEClass.getEStructuralFeatures().get(0);
	}

	public EReference getDescriptorGroup_Description() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Index 8, not 2, because classificationSchema is created after the other eight
	 * DescriptorGroup features. If the create calls were reordered without updating these numbers,
	 * each getter would return the wrong feature or fail its cast.
	 */
	public EReference getDescriptorGroup_ClassificationSchema() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * container at 2 and contains at 3 are opposites. contains is the containment end, so groups
	 * form a tree, and a nested group's container is the group holding it.
	 */
	public EReference getDescriptorGroup_Container() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(2);
	}

	public EReference getDescriptorGroup_Contains() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(3);
	}

	public EReference getDescriptorGroup_NodeDescriptor() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(4);
	}

	public EReference getDescriptorGroup_FreeFormValue() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(5);
	}

	public EReference getDescriptorGroup_FreeFormDescriptor() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(6);
	}

	public EReference getDescriptorGroup_Artifact() {
		return (EReference)descriptorGroupEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * Descriptor's own list holds only name, classificationSchema and description; each subclass's
	 * own list holds only the features that subclass declares itself.
	 */
	public EClass getDescriptor() {
		return descriptorEClass;
	}

	public EAttribute getDescriptor_Name() {
		return (EAttribute)descriptorEClass.getEStructuralFeatures().get(0);
	}

	public EReference getDescriptor_ClassificationSchema() {
		return (EReference)descriptorEClass.getEStructuralFeatures().get(1);
	}

	public EReference getDescriptor_Description() {
		return (EReference)descriptorEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Solution has a single feature: the contained artifact list at index 0, which must hold at
	 * least one artifact.
	 */
	public EClass getSolution() {
		return solutionEClass;
	}

	public EReference getSolution_Artifact() {
		return (EReference)solutionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Artifact mixes kinds: name and type at 0 and 1, the reference at 2, four more attributes at
	 * 3 to 6, then six references at 7 to 12.
	 */
	public EClass getArtifact() {
		return artifactEClass;
	}

	public EAttribute getArtifact_Name() {
		return (EAttribute)artifactEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getArtifact_Type() {
		return (EAttribute)artifactEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns an EReference although it sits between attributes, because ARTIFACT__REFERENCE is
	 * created with createEReference as the third Artifact feature.
	 */
	public EReference getArtifact_Reference() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getArtifact_Version() {
		return (EAttribute)artifactEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getArtifact_DigestName() {
		return (EAttribute)artifactEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getArtifact_DigestValue() {
		return (EAttribute)artifactEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getArtifact_AccessRights() {
		return (EAttribute)artifactEClass.getEStructuralFeatures().get(6);
	}

	public EReference getArtifact_ArtifactContext() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(7);
	}

	public EReference getArtifact_ArtifactDependency() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * A containment list of Artifact inside Artifact, so artifacts nest to any depth under a
	 * Solution.
	 */
	public EReference getArtifact_Artifact() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(9);
	}

	public EReference getArtifact_VariabilityPoint() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(10);
	}

	public EReference getArtifact_Description() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(11);
	}

	public EReference getArtifact_ArtifactType() {
		return (EReference)artifactEClass.getEStructuralFeatures().get(12);
	}

	/**
	 * ArtifactContext holds one reference, to a Context, at index 0.
	 */
	public EClass getArtifactContext() {
		return artifactContextEClass;
	}

	public EReference getArtifactContext_Context() {
		return (EReference)artifactContextEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * ArtifactDependency: the dependencyType string at 0, the target artifact at 1 and the
	 * contained DependencyKind at 2.
	 */
	public EClass getArtifactDependency() {
		return artifactDependencyEClass;
	}

	public EAttribute getArtifactDependency_DependencyType() {
		return (EAttribute)artifactDependencyEClass.getEStructuralFeatures().get(0);
	}

	public EReference getArtifactDependency_Artifact() {
		return (EReference)artifactDependencyEClass.getEStructuralFeatures().get(1);
	}

	public EReference getArtifactDependency_DependencyKind() {
		return (EReference)artifactDependencyEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * VariabilityPoint: name at 0, then the context, description and artifact references at 1 to
	 * 3.
	 */
	public EClass getVariabilityPoint() {
		return variabilityPointEClass;
	}

	public EAttribute getVariabilityPoint_Name() {
		return (EAttribute)variabilityPointEClass.getEStructuralFeatures().get(0);
	}

	public EReference getVariabilityPoint_Context() {
		return (EReference)variabilityPointEClass.getEStructuralFeatures().get(1);
	}

	public EReference getVariabilityPoint_Description() {
		return (EReference)variabilityPointEClass.getEStructuralFeatures().get(2);
	}

	public EReference getVariabilityPoint_Artifact() {
		return (EReference)variabilityPointEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * ArtifactType carries only the required type string at index 0.
	 */
	public EClass getArtifactType() {
		return artifactTypeEClass;
	}

	public EAttribute getArtifactType_Type() {
		return (EAttribute)artifactTypeEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Usage: contextRef, artifactActivity and assetActivity containment lists at 0 to 2, then a
	 * single artifact reference at 3.
	 */
	public EClass getUsage() {
		return usageEClass;
	}

	public EReference getUsage_ContextRef() {
		return (EReference)usageEClass.getEStructuralFeatures().get(0);
	}

	public EReference getUsage_ArtifactActivity() {
		return (EReference)usageEClass.getEStructuralFeatures().get(1);
	}

	public EReference getUsage_AssetActivity() {
		return (EReference)usageEClass.getEStructuralFeatures().get(2);
	}

	public EReference getUsage_Artifact() {
		return (EReference)usageEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * ArtifactActivity: contained activities at 0, a context at 1 and a required artifact at 2.
	 */
	public EClass getArtifactActivity() {
		return artifactActivityEClass;
	}

	public EReference getArtifactActivity_Activity() {
		return (EReference)artifactActivityEClass.getEStructuralFeatures().get(0);
	}

	public EReference getArtifactActivity_Context() {
		return (EReference)artifactActivityEClass.getEStructuralFeatures().get(1);
	}

	public EReference getArtifactActivity_Artifact() {
		return (EReference)artifactActivityEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * ContextRef: contained activities at 0 and its required context at 1.
	 */
	public EClass getContextRef() {
		return contextRefEClass;
	}

	public EReference getContextRef_Activity() {
		return (EReference)contextRefEClass.getEStructuralFeatures().get(0);
	}

	public EReference getContextRef_Context() {
		return (EReference)contextRefEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * AssetActivity holds only its contained activity list at index 0.
	 */
	public EClass getAssetActivity() {
		return assetActivityEClass;
	}

	public EReference getAssetActivity_Activity() {
		return (EReference)assetActivityEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Activity's getters also skip around. Task, role and taskType are positions 0 to 2, and the
	 * activity, variabilityPointBinding, description and artifact references are 3 to 6.
	 * activityParameter comes last at 7.
	 */
	public EClass getActivity() {
		return activityEClass;
	}

	public EAttribute getActivity_Task() {
		return (EAttribute)activityEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 7 because ACTIVITY__ACTIVITY_PARAMETER is the eighth and final Activity feature
	 * created, even though its getter appears second.
	 */
	public EReference getActivity_ActivityParameter() {
		return (EReference)activityEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getActivity_Role() {
		return (EAttribute)activityEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getActivity_TaskType() {
		return (EAttribute)activityEClass.getEStructuralFeatures().get(2);
	}

	public EReference getActivity_Activity() {
		return (EReference)activityEClass.getEStructuralFeatures().get(3);
	}

	public EReference getActivity_VariabilityPointBinding() {
		return (EReference)activityEClass.getEStructuralFeatures().get(4);
	}

	public EReference getActivity_Description() {
		return (EReference)activityEClass.getEStructuralFeatures().get(5);
	}

	public EReference getActivity_Artifact() {
		return (EReference)activityEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * VariabilityPointBinding: the required bindingRule string at 0 and the required
	 * variabilityPoint reference at 1.
	 */
	public EClass getVariabilityPointBinding() {
		return variabilityPointBindingEClass;
	}

	public EAttribute getVariabilityPointBinding_BindingRule() {
		return (EAttribute)variabilityPointBindingEClass.getEStructuralFeatures().get(0);
	}

	public EReference getVariabilityPointBinding_VariabilityPoint() {
		return (EReference)variabilityPointBindingEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * RelatedAsset: name, relationshipType and assetId at 0 to 2, description and artifact at 3
	 * and 4, and assetVersion last at 5.
	 */
	public EClass getRelatedAsset() {
		return relatedAssetEClass;
	}

	public EAttribute getRelatedAsset_Name() {
		return (EAttribute)relatedAssetEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRelatedAsset_RelationshipType() {
		return (EAttribute)relatedAssetEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getRelatedAsset_AssetId() {
		return (EAttribute)relatedAssetEClass.getEStructuralFeatures().get(2);
	}

	public EReference getRelatedAsset_Description() {
		return (EReference)relatedAssetEClass.getEStructuralFeatures().get(3);
	}

	public EReference getRelatedAsset_Artifact() {
		return (EReference)relatedAssetEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * An EAttribute at index 5, after two references, because RELATED_ASSET__ASSET_VERSION is the
	 * last feature created for this class.
	 */
	public EAttribute getRelatedAsset_AssetVersion() {
		return (EAttribute)relatedAssetEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * ActivityParameter: the name, value and defaultValue strings at 0 to 2.
	 */
	public EClass getActivityParameter() {
		return activityParameterEClass;
	}

	public EAttribute getActivityParameter_Name() {
		return (EAttribute)activityParameterEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getActivityParameter_Value() {
		return (EAttribute)activityParameterEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getActivityParameter_DefaultValue() {
		return (EAttribute)activityParameterEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Reference: the value string at 0, then the description, element and referenceKind references
	 * at 1 to 3.
	 */
	public EClass getReference() {
		return referenceEClass;
	}

	public EAttribute getReference_Value() {
		return (EAttribute)referenceEClass.getEStructuralFeatures().get(0);
	}

	public EReference getReference_Description() {
		return (EReference)referenceEClass.getEStructuralFeatures().get(1);
	}

	public EReference getReference_Element() {
		return (EReference)referenceEClass.getEStructuralFeatures().get(2);
	}

	public EReference getReference_ReferenceKind() {
		return (EReference)referenceEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * ReferenceKind has only the required name at index 0.
	 */
	public EClass getReferenceKind() {
		return referenceKindEClass;
	}

	public EAttribute getReferenceKind_Name() {
		return (EAttribute)referenceKindEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * There is only a class getter here. FreeFormDescriptor declares no features, so its own
	 * feature list is empty and all of its data comes through Descriptor.
	 */
	public EClass getFreeFormDescriptor() {
		return freeFormDescriptorEClass;
	}

	/**
	 * FreeFormValue: the value string at 0 and the required freeFormDescriptor reference at 1.
	 */
	public EClass getFreeFormValue() {
		return freeFormValueEClass;
	}

	public EAttribute getFreeFormValue_Value() {
		return (EAttribute)freeFormValueEClass.getEStructuralFeatures().get(0);
	}

	public EReference getFreeFormValue_FreeFormDescriptor() {
		return (EReference)freeFormValueEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * NodeDescriptor adds exclusive, general and specific to the three features it inherits from
	 * Descriptor.
	 */
	public EClass getNodeDescriptor() {
		return nodeDescriptorEClass;
	}

	/**
	 * get(0) indexes NodeDescriptor's own declared features, which leave out the inherited ones,
	 * so the index here is 0 whatever the feature ID constant is. getEAllStructuralFeatures() is
	 * the list that also includes Descriptor's three.
	 */
	public EAttribute getNodeDescriptor_Exclusive() {
		return (EAttribute)nodeDescriptorEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * general at 1 and specific at 2 are opposites. specific is the containment end, so nodes form
	 * a tree in which a node's general is the node that holds it.
	 */
	public EReference getNodeDescriptor_General() {
		return (EReference)nodeDescriptorEClass.getEStructuralFeatures().get(1);
	}

	public EReference getNodeDescriptor_Specific() {
		return (EReference)nodeDescriptorEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * DependencyKind: the required name at 0 and a profile list at 1.
	 */
	public EClass getDependencyKind() {
		return dependencyKindEClass;
	}

	public EAttribute getDependencyKind_Name() {
		return (EAttribute)dependencyKindEClass.getEStructuralFeatures().get(0);
	}

	public EReference getDependencyKind_Profile() {
		return (EReference)dependencyKindEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the factory passed to the superclass constructor, DefaultprofileFactory.eINSTANCE,
	 * cast to the model's factory interface.
	 */
	public DefaultprofileFactory getDefaultprofileFactory() {
		return (DefaultprofileFactory)getEFactoryInstance();
	}

	/**
	 * An instance flag, unlike the static isInited, so each package object builds its contents
	 * once.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		// A second call returns at once, so the existing EClass objects, and every feature already
		// handed out, stay in place.
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		assetEClass = createEClass(ASSET);
		// Each createEAttribute and createEReference call appends a new feature to the class's
		// feature list, so the order of calls here fixes the indexes the getters use: ASSET__NAME
		// becomes 0, ASSET__ID becomes 1, and so on. The constant passed in sets the feature ID,
		// not the position.
		createEAttribute(assetEClass, ASSET__NAME);
		createEAttribute(assetEClass, ASSET__ID);
		createEAttribute(assetEClass, ASSET__DATE);
		createEAttribute(assetEClass, ASSET__STATE);
		createEAttribute(assetEClass, ASSET__VERSION);
		createEAttribute(assetEClass, ASSET__ACCESS_RIGHTS);
		createEAttribute(assetEClass, ASSET__SHORT_DESCRIPTION);
		// References follow the seven attributes, so classification is position 7.
		createEReference(assetEClass, ASSET__CLASSIFICATION);
		createEReference(assetEClass, ASSET__SOLUTION);
		createEReference(assetEClass, ASSET__USAGE);
		createEReference(assetEClass, ASSET__RELATED_ASSET);
		createEReference(assetEClass, ASSET__PROFILE);
		createEReference(assetEClass, ASSET__DESCRIPTION);

		// createEClass also adds each new class to this package's classifier list, in the order of
		// these calls.
		profileEClass = createEClass(PROFILE);
		createEAttribute(profileEClass, PROFILE__NAME);
		createEAttribute(profileEClass, PROFILE__ID_HISTORY);
		createEAttribute(profileEClass, PROFILE__VERSION_MAJOR);
		createEAttribute(profileEClass, PROFILE__VERSION_MINOR);
		createEReference(profileEClass, PROFILE__DESCRIPTION);
		createEReference(profileEClass, PROFILE__RELATED_PROFILE);
		createEReference(profileEClass, PROFILE__ARTIFACT);
		createEReference(profileEClass, PROFILE__CLASSIFICATION_SCHEMA);
		createEReference(profileEClass, PROFILE__ELEMENT);
		createEReference(profileEClass, PROFILE__REQUIRED_ELEMENT);
		createEReference(profileEClass, PROFILE__REQUIRED_ATTRIBUTE);
		createEReference(profileEClass, PROFILE__SEMANTIC_CONSTRAINT);
		createEReference(profileEClass, PROFILE__DEPENDENCY_KIND);

		relatedProfileEClass = createEClass(RELATED_PROFILE);
		createEAttribute(relatedProfileEClass, RELATED_PROFILE__NAME);
		createEAttribute(relatedProfileEClass, RELATED_PROFILE__ID);
		createEAttribute(relatedProfileEClass, RELATED_PROFILE__VERSION_MAJOR);
		createEAttribute(relatedProfileEClass, RELATED_PROFILE__VERSION_MINOR);
		createEAttribute(relatedProfileEClass, RELATED_PROFILE__PARENT_ID);
		createEReference(relatedProfileEClass, RELATED_PROFILE__DESCRIPTION);
		createEReference(relatedProfileEClass, RELATED_PROFILE__ARTIFACT);

		// Classes are only shells at this point; the names, types and bounds of their features are
		// filled in by initializePackageContents().
		descriptionEClass = createEClass(DESCRIPTION);
		createEAttribute(descriptionEClass, DESCRIPTION__VALUE);

		classificationEClass = createEClass(CLASSIFICATION);
		createEReference(classificationEClass, CLASSIFICATION__DESCRIPTOR_GROUP);
		createEReference(classificationEClass, CLASSIFICATION__CONTEXT);

		classificationSchemaEClass = createEClass(CLASSIFICATION_SCHEMA);
		createEAttribute(classificationSchemaEClass, CLASSIFICATION_SCHEMA__NAME);
		createEReference(classificationSchemaEClass, CLASSIFICATION_SCHEMA__DESCRIPTOR);
		createEReference(classificationSchemaEClass, CLASSIFICATION_SCHEMA__DESCRIPTION);
		createEReference(classificationSchemaEClass, CLASSIFICATION_SCHEMA__PROFILE);

		contextEClass = createEClass(CONTEXT);
		createEAttribute(contextEClass, CONTEXT__NAME);
		createEReference(contextEClass, CONTEXT__DESCRIPTOR_GROUP);
		createEReference(contextEClass, CONTEXT__DESCRIPTION);

		// DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA is created last, which is why its getter reads
		// index 8.
		descriptorGroupEClass = createEClass(DESCRIPTOR_GROUP);
		createEAttribute(descriptorGroupEClass, DESCRIPTOR_GROUP__NAME);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__DESCRIPTION);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__CONTAINER);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__CONTAINS);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__NODE_DESCRIPTOR);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__FREE_FORM_VALUE);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__FREE_FORM_DESCRIPTOR);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__ARTIFACT);
		createEReference(descriptorGroupEClass, DESCRIPTOR_GROUP__CLASSIFICATION_SCHEMA);

		// Descriptor's three features are created here, before its two subclasses further down;
		// the subclasses get Descriptor as supertype only in initializePackageContents().
		descriptorEClass = createEClass(DESCRIPTOR);
		createEAttribute(descriptorEClass, DESCRIPTOR__NAME);
		createEReference(descriptorEClass, DESCRIPTOR__CLASSIFICATION_SCHEMA);
		createEReference(descriptorEClass, DESCRIPTOR__DESCRIPTION);

		solutionEClass = createEClass(SOLUTION);
		createEReference(solutionEClass, SOLUTION__ARTIFACT);

		// Thirteen features, positions 0 to 12; getArtifact_Reference() depends on the reference
		// being the third call.
		artifactEClass = createEClass(ARTIFACT);
		createEAttribute(artifactEClass, ARTIFACT__NAME);
		createEAttribute(artifactEClass, ARTIFACT__TYPE);
		createEReference(artifactEClass, ARTIFACT__REFERENCE);
		createEAttribute(artifactEClass, ARTIFACT__VERSION);
		createEAttribute(artifactEClass, ARTIFACT__DIGEST_NAME);
		createEAttribute(artifactEClass, ARTIFACT__DIGEST_VALUE);
		createEAttribute(artifactEClass, ARTIFACT__ACCESS_RIGHTS);
		createEReference(artifactEClass, ARTIFACT__ARTIFACT_CONTEXT);
		createEReference(artifactEClass, ARTIFACT__ARTIFACT_DEPENDENCY);
		createEReference(artifactEClass, ARTIFACT__ARTIFACT);
		createEReference(artifactEClass, ARTIFACT__VARIABILITY_POINT);
		createEReference(artifactEClass, ARTIFACT__DESCRIPTION);
		createEReference(artifactEClass, ARTIFACT__ARTIFACT_TYPE);

		artifactContextEClass = createEClass(ARTIFACT_CONTEXT);
		createEReference(artifactContextEClass, ARTIFACT_CONTEXT__CONTEXT);

		artifactDependencyEClass = createEClass(ARTIFACT_DEPENDENCY);
		createEAttribute(artifactDependencyEClass, ARTIFACT_DEPENDENCY__DEPENDENCY_TYPE);
		createEReference(artifactDependencyEClass, ARTIFACT_DEPENDENCY__ARTIFACT);
		createEReference(artifactDependencyEClass, ARTIFACT_DEPENDENCY__DEPENDENCY_KIND);

		variabilityPointEClass = createEClass(VARIABILITY_POINT);
		createEAttribute(variabilityPointEClass, VARIABILITY_POINT__NAME);
		createEReference(variabilityPointEClass, VARIABILITY_POINT__CONTEXT);
		createEReference(variabilityPointEClass, VARIABILITY_POINT__DESCRIPTION);
		createEReference(variabilityPointEClass, VARIABILITY_POINT__ARTIFACT);

		artifactTypeEClass = createEClass(ARTIFACT_TYPE);
		createEAttribute(artifactTypeEClass, ARTIFACT_TYPE__TYPE);

		usageEClass = createEClass(USAGE);
		createEReference(usageEClass, USAGE__CONTEXT_REF);
		createEReference(usageEClass, USAGE__ARTIFACT_ACTIVITY);
		createEReference(usageEClass, USAGE__ASSET_ACTIVITY);
		createEReference(usageEClass, USAGE__ARTIFACT);

		artifactActivityEClass = createEClass(ARTIFACT_ACTIVITY);
		createEReference(artifactActivityEClass, ARTIFACT_ACTIVITY__ACTIVITY);
		createEReference(artifactActivityEClass, ARTIFACT_ACTIVITY__CONTEXT);
		createEReference(artifactActivityEClass, ARTIFACT_ACTIVITY__ARTIFACT);

		contextRefEClass = createEClass(CONTEXT_REF);
		createEReference(contextRefEClass, CONTEXT_REF__ACTIVITY);
		createEReference(contextRefEClass, CONTEXT_REF__CONTEXT);

		assetActivityEClass = createEClass(ASSET_ACTIVITY);
		createEReference(assetActivityEClass, ASSET_ACTIVITY__ACTIVITY);

		// Three attributes first, then five references, with activityParameter created last.
		activityEClass = createEClass(ACTIVITY);
		createEAttribute(activityEClass, ACTIVITY__TASK);
		createEAttribute(activityEClass, ACTIVITY__ROLE);
		createEAttribute(activityEClass, ACTIVITY__TASK_TYPE);
		createEReference(activityEClass, ACTIVITY__ACTIVITY);
		createEReference(activityEClass, ACTIVITY__VARIABILITY_POINT_BINDING);
		createEReference(activityEClass, ACTIVITY__DESCRIPTION);
		createEReference(activityEClass, ACTIVITY__ARTIFACT);
		createEReference(activityEClass, ACTIVITY__ACTIVITY_PARAMETER);

		variabilityPointBindingEClass = createEClass(VARIABILITY_POINT_BINDING);
		createEAttribute(variabilityPointBindingEClass, VARIABILITY_POINT_BINDING__BINDING_RULE);
		createEReference(variabilityPointBindingEClass, VARIABILITY_POINT_BINDING__VARIABILITY_POINT);

		relatedAssetEClass = createEClass(RELATED_ASSET);
		createEAttribute(relatedAssetEClass, RELATED_ASSET__NAME);
		createEAttribute(relatedAssetEClass, RELATED_ASSET__RELATIONSHIP_TYPE);
		createEAttribute(relatedAssetEClass, RELATED_ASSET__ASSET_ID);
		createEReference(relatedAssetEClass, RELATED_ASSET__DESCRIPTION);
		createEReference(relatedAssetEClass, RELATED_ASSET__ARTIFACT);
		createEAttribute(relatedAssetEClass, RELATED_ASSET__ASSET_VERSION);

		activityParameterEClass = createEClass(ACTIVITY_PARAMETER);
		createEAttribute(activityParameterEClass, ACTIVITY_PARAMETER__NAME);
		createEAttribute(activityParameterEClass, ACTIVITY_PARAMETER__VALUE);
		createEAttribute(activityParameterEClass, ACTIVITY_PARAMETER__DEFAULT_VALUE);

		referenceEClass = createEClass(REFERENCE);
		createEAttribute(referenceEClass, REFERENCE__VALUE);
		createEReference(referenceEClass, REFERENCE__DESCRIPTION);
		createEReference(referenceEClass, REFERENCE__ELEMENT);
		createEReference(referenceEClass, REFERENCE__REFERENCE_KIND);

		referenceKindEClass = createEClass(REFERENCE_KIND);
		createEAttribute(referenceKindEClass, REFERENCE_KIND__NAME);

		// No create calls follow, so this class starts with an empty feature list of its own.
		freeFormDescriptorEClass = createEClass(FREE_FORM_DESCRIPTOR);

		freeFormValueEClass = createEClass(FREE_FORM_VALUE);
		createEAttribute(freeFormValueEClass, FREE_FORM_VALUE__VALUE);
		createEReference(freeFormValueEClass, FREE_FORM_VALUE__FREE_FORM_DESCRIPTOR);

		// Feature IDs continue after the three features inherited from Descriptor
		nodeDescriptorEClass = createEClass(NODE_DESCRIPTOR);
		createEAttribute(nodeDescriptorEClass, NODE_DESCRIPTOR__EXCLUSIVE);
		createEReference(nodeDescriptorEClass, NODE_DESCRIPTOR__GENERAL);
		createEReference(nodeDescriptorEClass, NODE_DESCRIPTOR__SPECIFIC);

		// DependencyKind is the last class created, so it ends the package's classifier list.
		dependencyKindEClass = createEClass(DEPENDENCY_KIND);
		createEAttribute(dependencyKindEClass, DEPENDENCY_KIND__NAME);
		createEReference(dependencyKindEClass, DEPENDENCY_KIND__PROFILE);
	}

	/**
	 * Kept separate from isCreated so the two build steps are guarded independently; both flags
	 * are per instance.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// createPackageContents() must already have run on this instance. The get calls below read
		// the EClass fields and index their feature lists, and they would throw
		// NullPointerException while those fields are still null.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("defaultprofile");
		// The prefix is the namespace prefix used when models of this package are written as XML.
		setNsPrefix("defaultprofile");
		// Same URI as the constructor's and the registry key in init(), so the package stays
		// findable under it.
		setNsURI("http:///defaultprofile22.ecore");

		// Add supertypes to classes
		freeFormDescriptorEClass.getESuperTypes().add(this.getDescriptor());
		// Done before the initEClass calls. Together with the preceding line, this gives
		// FreeFormDescriptor and NodeDescriptor Descriptor's name, classificationSchema and
		// description.
		nodeDescriptorEClass.getESuperTypes().add(this.getDescriptor());

		// Initialize classes and features; add operations and parameters
		initEClass(assetEClass, Asset.class, "Asset", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The arguments are the feature, data type, name, default literal, lower and upper bound
		// and owning Java interface, followed by the flags. Bounds 1, 1 make name required; EMF's
		// validator, not the setter, reports a missing value.
		initEAttribute(getAsset_Name(), ecorePackage.getEString(), "name", null, 1, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAsset_Id(), ecorePackage.getEString(), "id", null, 1, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAsset_Date(), ecorePackage.getEString(), "date", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAsset_State(), ecorePackage.getEString(), "state", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAsset_Version(), ecorePackage.getEString(), "version", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAsset_AccessRights(), ecorePackage.getEString(), "accessRights", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAsset_ShortDescription(), ecorePackage.getEString(), "shortDescription", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// After the feature come the target class, the opposite (null for none), name, default,
		// bounds and owning interface, then the flags. IS_COMPOSITE makes the Asset the container
		// of its Classification, and !IS_RESOLVE_PROXIES means contained objects are reached
		// directly rather than through proxies.
		initEReference(getAsset_Classification(), this.getClassification(), null, "classification", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Lower bound 1: an Asset is expected to contain exactly one Solution.
		initEReference(getAsset_Solution(), this.getSolution(), null, "solution", null, 1, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAsset_Usage(), this.getUsage(), null, "usage", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An upper bound of -1 means unbounded, so an Asset can contain any number of RelatedAsset
		// objects, kept in order.
		initEReference(getAsset_RelatedAsset(), this.getRelatedAsset(), null, "relatedAsset", null, 0, -1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAsset_Profile(), this.getProfile(), null, "profile", null, 1, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getAsset_Description(), this.getDescription(), null, "description", null, 0, 1, Asset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(profileEClass, Profile.class, "Profile", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProfile_Name(), ecorePackage.getEString(), "name", null, 1, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProfile_IdHistory(), ecorePackage.getEString(), "idHistory", null, 1, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default literal "-1" means a new Profile reports -1 for versionMajor and
		// versionMinor until they are set. RelatedProfile's version attributes have no default
		// literal.
		initEAttribute(getProfile_VersionMajor(), ecorePackage.getEInt(), "versionMajor", "-1", 1, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProfile_VersionMinor(), ecorePackage.getEInt(), "versionMinor", "-1", 1, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_Description(), this.getDescription(), null, "description", null, 0, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_RelatedProfile(), this.getRelatedProfile(), null, "relatedProfile", null, 0, -1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Not containment, with proxies resolved: the Artifact is owned elsewhere, possibly in
		// another resource, and a proxy to it is resolved on access.
		initEReference(getProfile_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_ClassificationSchema(), this.getClassificationSchema(), null, "classificationSchema", null, 0, -1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_Element(), ecorePackage.getEObject(), null, "element", null, 0, 1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_RequiredElement(), ecorePackage.getEObject(), null, "requiredElement", null, 0, -1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_RequiredAttribute(), ecorePackage.getEObject(), null, "requiredAttribute", null, 0, -1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProfile_SemanticConstraint(), ecorePackage.getEObject(), null, "semanticConstraint", null, 0, -1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Profile only refers to its DependencyKind objects; an ArtifactDependency is what
		// contains one. DependencyKind.profile is not declared as the opposite of this list, so
		// adding here leaves it unchanged.
		initEReference(getProfile_DependencyKind(), this.getDependencyKind(), null, "dependencyKind", null, 0, -1, Profile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(relatedProfileEClass, RelatedProfile.class, "RelatedProfile", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getRelatedProfile_Name(), ecorePackage.getEString(), "name", null, 1, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedProfile_Id(), ecorePackage.getEString(), "id", null, 1, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedProfile_VersionMajor(), ecorePackage.getEInt(), "versionMajor", null, 1, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedProfile_VersionMinor(), ecorePackage.getEInt(), "versionMinor", null, 1, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedProfile_ParentId(), ecorePackage.getEString(), "parentId", null, 0, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRelatedProfile_Description(), this.getDescription(), null, "description", null, 0, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRelatedProfile_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, RelatedProfile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(descriptionEClass, Description.class, "Description", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDescription_Value(), ecorePackage.getEString(), "value", null, 0, 1, Description.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(classificationEClass, Classification.class, "Classification", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Classification owns its DescriptorGroup and Context objects; other classes, such as
		// ArtifactContext, only refer to those contexts.
		initEReference(getClassification_DescriptorGroup(), this.getDescriptorGroup(), null, "descriptorGroup", null, 0, -1, Classification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getClassification_Context(), this.getContext(), null, "context", null, 0, -1, Classification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(classificationSchemaEClass, ClassificationSchema.class, "ClassificationSchema", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getClassificationSchema_Name(), ecorePackage.getEString(), "name", null, 1, 1, ClassificationSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The opposite of Descriptor.classificationSchema, and containment, so adding a descriptor
		// here makes this schema its container and its classificationSchema value. An object has
		// one container, so adding a FreeFormDescriptor here removes it from any DescriptorGroup's
		// freeFormDescriptor list, and vice versa.
		initEReference(getClassificationSchema_Descriptor(), this.getDescriptor(), this.getDescriptor_ClassificationSchema(), "descriptor", "", 0, -1, ClassificationSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getClassificationSchema_Description(), this.getDescription(), null, "description", null, 0, 1, ClassificationSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// No opposite is declared, so this link and Profile.classificationSchema are independent;
		// setting one leaves the other unchanged.
		initEReference(getClassificationSchema_Profile(), this.getProfile(), null, "profile", null, 0, 1, ClassificationSchema.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(contextEClass, Context.class, "Context", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getContext_Name(), ecorePackage.getEString(), "name", null, 1, 1, Context.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getContext_DescriptorGroup(), this.getDescriptorGroup(), null, "descriptorGroup", null, 0, -1, Context.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getContext_Description(), this.getDescription(), null, "description", null, 0, 1, Context.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(descriptorGroupEClass, DescriptorGroup.class, "DescriptorGroup", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDescriptorGroup_Name(), ecorePackage.getEString(), "name", null, 0, 1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDescriptorGroup_Description(), this.getDescription(), null, "description", null, 0, 1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The container end of the contains/container pair, so it does not resolve proxies and
		// reads back the group that contains this one.
		initEReference(getDescriptorGroup_Container(), this.getDescriptorGroup(), this.getDescriptorGroup_Contains(), "container", null, 0, 1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDescriptorGroup_Contains(), this.getDescriptorGroup(), this.getDescriptorGroup_Container(), "contains", null, 0, -1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Refers to, but does not contain, NodeDescriptor objects; they stay owned by a schema's
		// descriptor list or by another node's specific list.
		initEReference(getDescriptorGroup_NodeDescriptor(), this.getNodeDescriptor(), null, "nodeDescriptor", null, 0, -1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDescriptorGroup_FreeFormValue(), this.getFreeFormValue(), null, "freeFormValue", null, 0, -1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The only reference in the package declared unordered, and a containment list, so a
		// FreeFormDescriptor placed here is owned by this group.
		initEReference(getDescriptorGroup_FreeFormDescriptor(), this.getFreeFormDescriptor(), null, "freeFormDescriptor", null, 0, -1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getDescriptorGroup_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A list, while Descriptor.classificationSchema holds a single schema; no opposite is
		// declared, so this list is maintained apart from the schemas' own descriptor lists.
		initEReference(getDescriptorGroup_ClassificationSchema(), this.getClassificationSchema(), null, "classificationSchema", null, 0, -1, DescriptorGroup.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// IS_ABSTRACT, so model objects of this class are instances of one of its subtypes.
		initEClass(descriptorEClass, com.ibm.ram.defaultprofile.Descriptor.class, "Descriptor", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDescriptor_Name(), ecorePackage.getEString(), "name", null, 1, 1, com.ibm.ram.defaultprofile.Descriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The container end of the schema's descriptor containment, hence !IS_RESOLVE_PROXIES; its
		// value is the schema that holds the descriptor.
		initEReference(getDescriptor_ClassificationSchema(), this.getClassificationSchema(), this.getClassificationSchema_Descriptor(), "classificationSchema", "", 0, 1, com.ibm.ram.defaultprofile.Descriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDescriptor_Description(), this.getDescription(), null, "description", "", 0, 1, com.ibm.ram.defaultprofile.Descriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(solutionEClass, Solution.class, "Solution", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Bounds 1 to -1: a Solution must contain at least one Artifact and may contain any
		// number.
		initEReference(getSolution_Artifact(), this.getArtifact(), null, "artifact", null, 1, -1, Solution.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(artifactEClass, Artifact.class, "Artifact", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArtifact_Name(), ecorePackage.getEString(), "name", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_Type(), ecorePackage.getEString(), "type", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// An Artifact contains at most one Reference, which in turn must contain exactly one
		// ReferenceKind.
		initEReference(getArtifact_Reference(), this.getReference(), null, "reference", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_Version(), ecorePackage.getEString(), "version", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_DigestName(), ecorePackage.getEString(), "digestName", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_DigestValue(), ecorePackage.getEString(), "digestValue", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getArtifact_AccessRights(), ecorePackage.getEString(), "accessRights", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifact_ArtifactContext(), this.getArtifactContext(), null, "artifactContext", null, 0, -1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifact_ArtifactDependency(), this.getArtifactDependency(), null, "artifactDependency", null, 0, -1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifact_Artifact(), this.getArtifact(), null, "artifact", null, 0, -1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifact_VariabilityPoint(), this.getVariabilityPoint(), null, "variabilityPoint", null, 0, -1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifact_Description(), this.getDescription(), null, "description", null, 0, 1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifact_ArtifactType(), this.getArtifactType(), null, "artifactType", null, 0, -1, Artifact.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(artifactContextEClass, ArtifactContext.class, "ArtifactContext", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Required and not containment: it points to a Context owned elsewhere, such as in a
		// Classification's context list, and is resolved through a proxy if that Context lives in
		// another resource.
		initEReference(getArtifactContext_Context(), this.getContext(), null, "context", null, 1, 1, ArtifactContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(artifactDependencyEClass, ArtifactDependency.class, "ArtifactDependency", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArtifactDependency_DependencyType(), ecorePackage.getEString(), "dependencyType", null, 0, 1, ArtifactDependency.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The artifact depended on is required and only referred to, so a dependency does not move
		// an artifact out of its Solution.
		initEReference(getArtifactDependency_Artifact(), this.getArtifact(), null, "artifact", null, 1, 1, ArtifactDependency.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unlike Profile.dependencyKind, this reference contains its DependencyKind, exactly one
		// per dependency.
		initEReference(getArtifactDependency_DependencyKind(), this.getDependencyKind(), null, "dependencyKind", null, 1, 1, ArtifactDependency.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(variabilityPointEClass, VariabilityPoint.class, "VariabilityPoint", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getVariabilityPoint_Name(), ecorePackage.getEString(), "name", null, 1, 1, VariabilityPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVariabilityPoint_Context(), this.getContext(), null, "context", null, 0, 1, VariabilityPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVariabilityPoint_Description(), this.getDescription(), null, "description", null, 0, 1, VariabilityPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVariabilityPoint_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, VariabilityPoint.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(artifactTypeEClass, ArtifactType.class, "ArtifactType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getArtifactType_Type(), ecorePackage.getEString(), "type", null, 1, 1, ArtifactType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(usageEClass, Usage.class, "Usage", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each of the three Usage lists is containment, so the activity trees under contextRef,
		// artifactActivity and assetActivity are all owned by the Usage.
		initEReference(getUsage_ContextRef(), this.getContextRef(), null, "contextRef", null, 0, -1, Usage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getUsage_ArtifactActivity(), this.getArtifactActivity(), null, "artifactActivity", null, 0, -1, Usage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getUsage_AssetActivity(), this.getAssetActivity(), null, "assetActivity", null, 0, -1, Usage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getUsage_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, Usage.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(artifactActivityEClass, ArtifactActivity.class, "ArtifactActivity", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getArtifactActivity_Activity(), this.getActivity(), null, "activity", null, 0, -1, ArtifactActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getArtifactActivity_Context(), this.getContext(), null, "context", null, 0, 1, ArtifactActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The required target artifact is only referred to. Artifacts are contained only by
		// Solution.artifact and Artifact.artifact, so this link does not own the artifact.
		initEReference(getArtifactActivity_Artifact(), this.getArtifact(), null, "artifact", null, 1, 1, ArtifactActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(contextRefEClass, ContextRef.class, "ContextRef", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getContextRef_Activity(), this.getActivity(), null, "activity", null, 0, -1, ContextRef.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getContextRef_Context(), this.getContext(), null, "context", null, 1, 1, ContextRef.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(assetActivityEClass, AssetActivity.class, "AssetActivity", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getAssetActivity_Activity(), this.getActivity(), null, "activity", null, 0, -1, AssetActivity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(activityEClass, Activity.class, "Activity", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getActivity_Task(), ecorePackage.getEString(), "task", null, 1, 1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivity_Role(), ecorePackage.getEString(), "role", null, 0, 1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivity_TaskType(), ecorePackage.getEString(), "taskType", null, 0, 1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Activities contain sub-activities, so each Activity tree hangs off one ContextRef,
		// ArtifactActivity, AssetActivity or parent Activity, the four containers of Activity in
		// this package.
		initEReference(getActivity_Activity(), this.getActivity(), null, "activity", null, 0, -1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Bindings are owned by the Activity, while the VariabilityPoint each binding names is
		// owned by an Artifact and only referred to.
		initEReference(getActivity_VariabilityPointBinding(), this.getVariabilityPointBinding(), null, "variabilityPointBinding", null, 0, -1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivity_Description(), this.getDescription(), null, "description", null, 0, 1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivity_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getActivity_ActivityParameter(), this.getActivityParameter(), null, "activityParameter", null, 0, -1, Activity.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(variabilityPointBindingEClass, VariabilityPointBinding.class, "VariabilityPointBinding", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getVariabilityPointBinding_BindingRule(), ecorePackage.getEString(), "bindingRule", null, 1, 1, VariabilityPointBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Required: a binding must refer to exactly one VariabilityPoint.
		initEReference(getVariabilityPointBinding_VariabilityPoint(), this.getVariabilityPoint(), null, "variabilityPoint", null, 1, 1, VariabilityPointBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(relatedAssetEClass, RelatedAsset.class, "RelatedAsset", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getRelatedAsset_Name(), ecorePackage.getEString(), "name", null, 1, 1, RelatedAsset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedAsset_RelationshipType(), ecorePackage.getEString(), "relationshipType", null, 1, 1, RelatedAsset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedAsset_AssetId(), ecorePackage.getEString(), "assetId", null, 0, 1, RelatedAsset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRelatedAsset_Description(), this.getDescription(), null, "description", null, 0, 1, RelatedAsset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRelatedAsset_Artifact(), this.getArtifact(), null, "artifact", null, 0, 1, RelatedAsset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRelatedAsset_AssetVersion(), ecorePackage.getEString(), "assetVersion", null, 0, 1, RelatedAsset.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(activityParameterEClass, ActivityParameter.class, "ActivityParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getActivityParameter_Name(), ecorePackage.getEString(), "name", null, 1, 1, ActivityParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Name and value are both required; only defaultValue may be absent.
		initEAttribute(getActivityParameter_Value(), ecorePackage.getEString(), "value", null, 1, 1, ActivityParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getActivityParameter_DefaultValue(), ecorePackage.getEString(), "defaultValue", null, 0, 1, ActivityParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(referenceEClass, Reference.class, "Reference", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReference_Value(), ecorePackage.getEString(), "value", null, 1, 1, Reference.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getReference_Description(), this.getDescription(), null, "description", null, 0, 1, Reference.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Typed as EObject, so a Reference can point to any model object.
		initEReference(getReference_Element(), ecorePackage.getEObject(), null, "element", null, 0, 1, Reference.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Containment with bounds 1..1: each Reference owns exactly one ReferenceKind.
		initEReference(getReference_ReferenceKind(), this.getReferenceKind(), null, "referenceKind", null, 1, 1, Reference.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(referenceKindEClass, ReferenceKind.class, "ReferenceKind", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReferenceKind_Name(), ecorePackage.getEString(), "name", null, 1, 1, ReferenceKind.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// No initEAttribute or initEReference call follows; the class gets its features only
		// through the Descriptor supertype added earlier.
		initEClass(freeFormDescriptorEClass, FreeFormDescriptor.class, "FreeFormDescriptor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(freeFormValueEClass, FreeFormValue.class, "FreeFormValue", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getFreeFormValue_Value(), ecorePackage.getEString(), "value", "", 0, 1, FreeFormValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Each FreeFormValue must refer to exactly one FreeFormDescriptor, without owning it.
		initEReference(getFreeFormValue_FreeFormDescriptor(), this.getFreeFormDescriptor(), null, "freeFormDescriptor", null, 1, 1, FreeFormValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(nodeDescriptorEClass, NodeDescriptor.class, "NodeDescriptor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An optional EBoolean, the only boolean attribute in the package.
		initEAttribute(getNodeDescriptor_Exclusive(), ecorePackage.getEBoolean(), "exclusive", null, 0, 1, NodeDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getNodeDescriptor_General(), this.getNodeDescriptor(), this.getNodeDescriptor_Specific(), "general", null, 0, 1, NodeDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The containment end of the pair: nodes added here are owned by this node and see it as
		// their general.
		initEReference(getNodeDescriptor_Specific(), this.getNodeDescriptor(), this.getNodeDescriptor_General(), "specific", "", 0, -1, NodeDescriptor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dependencyKindEClass, DependencyKind.class, "DependencyKind", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDependencyKind_Name(), ecorePackage.getEString(), "name", null, 1, 1, DependencyKind.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unbounded, not containment, and not paired with Profile.dependencyKind, so the two
		// directions are maintained separately.
		initEReference(getDependencyKind_Profile(), this.getProfile(), null, "profile", null, 0, -1, DependencyKind.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http:///defaultprofile22.ecore");

		// Create annotations
		// http:///org/eclipse/emf/ecore/util/ExtendedMetaData
		createExtendedMetaDataAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http:///org/eclipse/emf/ecore/util/ExtendedMetaData</b>.
	 */
	protected void createExtendedMetaDataAnnotations() {
		// This source string keys every annotation below; EMF's ExtendedMetaData looks annotations
		// up under this exact source when it maps the model to and from XML.
		String source = "http:///org/eclipse/emf/ecore/util/ExtendedMetaData";		
		// kind "mixed" on a class lets XML text and child elements interleave in its content.
		// Description, ActivityParameter, Reference and FreeFormValue each get this, and each has
		// its value feature marked as an element.
		addAnnotation
		  (descriptionEClass, 
		   source, 
		   new String[] {
			 "kind", "mixed"
		   });
		// The details array is read as key/value pairs; the trailing comma is legal Java and still
		// yields just the two entries, kind and element.
		addAnnotation
		  (getDescription_Value(), 
		   source, 
		   new String[] {
			 "kind", "element",
		   });		
		// Descriptor alone is marked "simple", the ExtendedMetaData kind for a class whose content
		// is simple text.
		addAnnotation
		  (descriptorEClass, 
		   source, 
		   new String[] {
			 "kind", "simple"
		   });
		// Same mixed-class and element-value pairing as Description, applied to ActivityParameter
		// and its value.
		addAnnotation
		  (activityParameterEClass, 
		   source, 
		   new String[] {
			 "kind", "mixed"
		   });
		addAnnotation
		  (getActivityParameter_Value(), 
		   source, 
		   new String[] {
			 "kind", "element",
		   });		
		// Same pairing for Reference and its required value string.
		addAnnotation
		  (referenceEClass, 
		   source, 
		   new String[] {
			 "kind", "mixed"
		   });
		addAnnotation
		  (getReference_Value(), 
		   source, 
		   new String[] {
			 "kind", "element",
		   });		
		// Same pairing for FreeFormValue, the last class annotated.
		addAnnotation
		  (freeFormValueEClass, 
		   source, 
		   new String[] {
			 "kind", "mixed"
		   });
		// FreeFormValue's value, like the other three value features, is written as an element.
		addAnnotation
		  (getFreeFormValue_Value(), 
		   source, 
		   new String[] {
			 "kind", "element",
		   });		
	}

} //DefaultprofilePackageImpl
