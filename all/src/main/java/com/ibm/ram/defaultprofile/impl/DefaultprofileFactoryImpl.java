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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!--
 * end-user-doc -->
 * @generated
 */
public class DefaultprofileFactoryImpl extends EFactoryImpl implements
		DefaultprofileFactory {
	/**
	 * Creates the default factory implementation. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static DefaultprofileFactory init() {
		try {
			DefaultprofileFactory theDefaultprofileFactory = (DefaultprofileFactory) EPackage.Registry.INSTANCE
					.getEFactory("http:///defaultprofile22.ecore");
			if (theDefaultprofileFactory != null) {
				return theDefaultprofileFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DefaultprofileFactoryImpl();
	}

	/**
	 * Creates an instance of the factory. <!-- begin-user-doc --> <!--
	 * end-user-doc --> 
	 * @generated
	 */
	public DefaultprofileFactoryImpl() {
		super();
	}

	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case DefaultprofilePackage.ASSET:
			return createAsset();
		case DefaultprofilePackage.PROFILE:
			return createProfile();
		case DefaultprofilePackage.RELATED_PROFILE:
			return createRelatedProfile();
		case DefaultprofilePackage.DESCRIPTION:
			return createDescription();
		case DefaultprofilePackage.CLASSIFICATION:
			return createClassification();
		case DefaultprofilePackage.CLASSIFICATION_SCHEMA:
			return createClassificationSchema();
		case DefaultprofilePackage.CONTEXT:
			return createContext();
		case DefaultprofilePackage.DESCRIPTOR_GROUP:
			return createDescriptorGroup();
		case DefaultprofilePackage.SOLUTION:
			return createSolution();
		case DefaultprofilePackage.ARTIFACT:
			return createArtifact();
		case DefaultprofilePackage.ARTIFACT_CONTEXT:
			return createArtifactContext();
		case DefaultprofilePackage.ARTIFACT_DEPENDENCY:
			return createArtifactDependency();
		case DefaultprofilePackage.VARIABILITY_POINT:
			return createVariabilityPoint();
		case DefaultprofilePackage.ARTIFACT_TYPE:
			return createArtifactType();
		case DefaultprofilePackage.USAGE:
			return createUsage();
		case DefaultprofilePackage.ARTIFACT_ACTIVITY:
			return createArtifactActivity();
		case DefaultprofilePackage.CONTEXT_REF:
			return createContextRef();
		case DefaultprofilePackage.ASSET_ACTIVITY:
			return createAssetActivity();
		case DefaultprofilePackage.ACTIVITY:
			return createActivity();
		case DefaultprofilePackage.VARIABILITY_POINT_BINDING:
			return createVariabilityPointBinding();
		case DefaultprofilePackage.RELATED_ASSET:
			return createRelatedAsset();
		case DefaultprofilePackage.ACTIVITY_PARAMETER:
			return createActivityParameter();
		case DefaultprofilePackage.REFERENCE:
			return createReference();
		case DefaultprofilePackage.REFERENCE_KIND:
			return createReferenceKind();
		case DefaultprofilePackage.FREE_FORM_DESCRIPTOR:
			return createFreeFormDescriptor();
		case DefaultprofilePackage.FREE_FORM_VALUE:
			return createFreeFormValue();
		case DefaultprofilePackage.NODE_DESCRIPTOR:
			return createNodeDescriptor();
		case DefaultprofilePackage.DEPENDENCY_KIND:
			return createDependencyKind();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName()
					+ "' is not a valid classifier");
		}
	}

	public Asset createAsset() {
		AssetImpl asset = new AssetImpl();
		return asset;
	}

	public Profile createProfile() {
		ProfileImpl profile = new ProfileImpl();
		return profile;
	}

	public RelatedProfile createRelatedProfile() {
		RelatedProfileImpl relatedProfile = new RelatedProfileImpl();
		return relatedProfile;
	}

	public Description createDescription() {
		DescriptionImpl description = new DescriptionImpl();
		return description;
	}

	public Classification createClassification() {
		ClassificationImpl classification = new ClassificationImpl();
		return classification;
	}

	public ClassificationSchema createClassificationSchema() {
		ClassificationSchemaImpl classificationSchema = new ClassificationSchemaImpl();
		return classificationSchema;
	}

	public Context createContext() {
		ContextImpl context = new ContextImpl();
		return context;
	}

	public DescriptorGroup createDescriptorGroup() {
		DescriptorGroupImpl descriptorGroup = new DescriptorGroupImpl();
		return descriptorGroup;
	}

	public Solution createSolution() {
		SolutionImpl solution = new SolutionImpl();
		return solution;
	}

	public Artifact createArtifact() {
		ArtifactImpl artifact = new ArtifactImpl();
		return artifact;
	}

	public ArtifactContext createArtifactContext() {
		ArtifactContextImpl artifactContext = new ArtifactContextImpl();
		return artifactContext;
	}

	public ArtifactDependency createArtifactDependency() {
		ArtifactDependencyImpl artifactDependency = new ArtifactDependencyImpl();
		return artifactDependency;
	}

	public VariabilityPoint createVariabilityPoint() {
		VariabilityPointImpl variabilityPoint = new VariabilityPointImpl();
		return variabilityPoint;
	}

	public ArtifactType createArtifactType() {
		ArtifactTypeImpl artifactType = new ArtifactTypeImpl();
		return artifactType;
	}

	public Usage createUsage() {
		UsageImpl usage = new UsageImpl();
		return usage;
	}

	public ArtifactActivity createArtifactActivity() {
		ArtifactActivityImpl artifactActivity = new ArtifactActivityImpl();
		return artifactActivity;
	}

	public ContextRef createContextRef() {
		ContextRefImpl contextRef = new ContextRefImpl();
		return contextRef;
	}

	public AssetActivity createAssetActivity() {
		AssetActivityImpl assetActivity = new AssetActivityImpl();
		return assetActivity;
	}

	public Activity createActivity() {
		ActivityImpl activity = new ActivityImpl();
		return activity;
	}

	public VariabilityPointBinding createVariabilityPointBinding() {
		VariabilityPointBindingImpl variabilityPointBinding = new VariabilityPointBindingImpl();
		return variabilityPointBinding;
	}

	public RelatedAsset createRelatedAsset() {
		RelatedAssetImpl relatedAsset = new RelatedAssetImpl();
		return relatedAsset;
	}

	public ActivityParameter createActivityParameter() {
		ActivityParameterImpl activityParameter = new ActivityParameterImpl();
		return activityParameter;
	}

	public Reference createReference() {
		ReferenceImpl reference = new ReferenceImpl();
		return reference;
	}

	public ReferenceKind createReferenceKind() {
		ReferenceKindImpl referenceKind = new ReferenceKindImpl();
		return referenceKind;
	}

	public FreeFormDescriptor createFreeFormDescriptor() {
		FreeFormDescriptorImpl freeFormDescriptor = new FreeFormDescriptorImpl();
		return freeFormDescriptor;
	}

	public FreeFormValue createFreeFormValue() {
		FreeFormValueImpl freeFormValue = new FreeFormValueImpl();
		return freeFormValue;
	}

	public NodeDescriptor createNodeDescriptor() {
		NodeDescriptorImpl nodeDescriptor = new NodeDescriptorImpl();
		return nodeDescriptor;
	}

	public DependencyKind createDependencyKind() {
		DependencyKindImpl dependencyKind = new DependencyKindImpl();
		return dependencyKind;
	}

	public DefaultprofilePackage getDefaultprofilePackage() {
		return (DefaultprofilePackage) getEPackage();
	}

	public static DefaultprofilePackage getPackage() {
		return DefaultprofilePackage.eINSTANCE;
	}

} //DefaultprofileFactoryImpl
