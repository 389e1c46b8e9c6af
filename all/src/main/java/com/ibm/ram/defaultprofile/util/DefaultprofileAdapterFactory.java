package com.ibm.ram.defaultprofile.util;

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
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.DependencyKind;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * @see com.ibm.ram.defaultprofile.DefaultprofilePackage
 */
public class DefaultprofileAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 */
	protected static DefaultprofilePackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 */
	public DefaultprofileAdapterFactory() {
		// modelPackage is static. The first factory built fills it, and every later instance
		// reuses that same package.
		if (modelPackage == null) {
			modelPackage = DefaultprofilePackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * @return whether this factory is applicable for the type of the object.
	 */
	public boolean isFactoryForType(Object object) {
		// The package object itself counts as a type this factory serves.
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			// Matches only objects whose class is declared directly in this package. A subclass
			// declared in another package gives false.
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		// Anything that is neither the package nor an EObject, including null, is not served.
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 */
	protected DefaultprofileSwitch modelSwitch =
		new DefaultprofileSwitch() {
			// Each create method returns null by default. A null result makes the switch try the
			// object's supertypes in turn, so overriding one create method also covers subclasses
			// whose own method still returns null.
			public Object caseAsset(Asset object) {
				return createAssetAdapter();
			}
			public Object caseProfile(Profile object) {
				return createProfileAdapter();
			}
			public Object caseRelatedProfile(RelatedProfile object) {
				return createRelatedProfileAdapter();
			}
			public Object caseDescription(Description object) {
				return createDescriptionAdapter();
			}
			public Object caseClassification(Classification object) {
				return createClassificationAdapter();
			}
			public Object caseClassificationSchema(ClassificationSchema object) {
				return createClassificationSchemaAdapter();
			}
			public Object caseContext(Context object) {
				return createContextAdapter();
			}
			public Object caseDescriptorGroup(DescriptorGroup object) {
				return createDescriptorGroupAdapter();
			}
			public Object caseDescriptor(Descriptor object) {
				return createDescriptorAdapter();
			}
			public Object caseSolution(Solution object) {
				return createSolutionAdapter();
			}
			public Object caseArtifact(Artifact object) {
				return createArtifactAdapter();
			}
			public Object caseArtifactContext(ArtifactContext object) {
				return createArtifactContextAdapter();
			}
			public Object caseArtifactDependency(ArtifactDependency object) {
				return createArtifactDependencyAdapter();
			}
			public Object caseVariabilityPoint(VariabilityPoint object) {
				return createVariabilityPointAdapter();
			}
			public Object caseArtifactType(ArtifactType object) {
				return createArtifactTypeAdapter();
			}
			public Object caseUsage(Usage object) {
				return createUsageAdapter();
			}
			public Object caseArtifactActivity(ArtifactActivity object) {
				return createArtifactActivityAdapter();
			}
			public Object caseContextRef(ContextRef object) {
				return createContextRefAdapter();
			}
			public Object caseAssetActivity(AssetActivity object) {
				return createAssetActivityAdapter();
			}
			public Object caseActivity(Activity object) {
				return createActivityAdapter();
			}
			public Object caseVariabilityPointBinding(VariabilityPointBinding object) {
				return createVariabilityPointBindingAdapter();
			}
			public Object caseRelatedAsset(RelatedAsset object) {
				return createRelatedAssetAdapter();
			}
			public Object caseActivityParameter(ActivityParameter object) {
				return createActivityParameterAdapter();
			}
			public Object caseReference(Reference object) {
				return createReferenceAdapter();
			}
			public Object caseReferenceKind(ReferenceKind object) {
				return createReferenceKindAdapter();
			}
			public Object caseFreeFormDescriptor(FreeFormDescriptor object) {
				return createFreeFormDescriptorAdapter();
			}
			public Object caseFreeFormValue(FreeFormValue object) {
				return createFreeFormValueAdapter();
			}
			public Object caseNodeDescriptor(NodeDescriptor object) {
				return createNodeDescriptorAdapter();
			}
			public Object caseDependencyKind(DependencyKind object) {
				return createDependencyKindAdapter();
			}
			// Reached when no case for the object's class or its supertypes produced a non-null
			// adapter.
			public Object defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 */
	public Adapter createAdapter(Notifier target) {
		// The target must be an EObject; any other Notifier fails this cast with
		// ClassCastException. A null result means this factory gives the target no adapter.
		return (Adapter)modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Asset <em>Asset</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Asset
	 */
	public Adapter createAssetAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Profile <em>Profile</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Profile
	 */
	public Adapter createProfileAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.RelatedProfile <em>Related Profile</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.RelatedProfile
	 */
	public Adapter createRelatedProfileAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Description <em>Description</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Description
	 */
	public Adapter createDescriptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Classification <em>Classification</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Classification
	 */
	public Adapter createClassificationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ClassificationSchema <em>Classification Schema</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ClassificationSchema
	 */
	public Adapter createClassificationSchemaAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Context <em>Context</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Context
	 */
	public Adapter createContextAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.DescriptorGroup <em>Descriptor Group</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.DescriptorGroup
	 */
	public Adapter createDescriptorGroupAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Descriptor <em>Descriptor</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Descriptor
	 */
	public Adapter createDescriptorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Solution <em>Solution</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Solution
	 */
	public Adapter createSolutionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Artifact <em>Artifact</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Artifact
	 */
	public Adapter createArtifactAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ArtifactContext <em>Artifact Context</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ArtifactContext
	 */
	public Adapter createArtifactContextAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ArtifactDependency <em>Artifact Dependency</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ArtifactDependency
	 */
	public Adapter createArtifactDependencyAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.VariabilityPoint <em>Variability Point</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.VariabilityPoint
	 */
	public Adapter createVariabilityPointAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ArtifactType <em>Artifact Type</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ArtifactType
	 */
	public Adapter createArtifactTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Usage <em>Usage</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Usage
	 */
	public Adapter createUsageAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ArtifactActivity <em>Artifact Activity</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ArtifactActivity
	 */
	public Adapter createArtifactActivityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ContextRef <em>Context Ref</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ContextRef
	 */
	public Adapter createContextRefAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.AssetActivity <em>Asset Activity</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.AssetActivity
	 */
	public Adapter createAssetActivityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Activity <em>Activity</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Activity
	 */
	public Adapter createActivityAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.VariabilityPointBinding <em>Variability Point Binding</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.VariabilityPointBinding
	 */
	public Adapter createVariabilityPointBindingAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.RelatedAsset <em>Related Asset</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.RelatedAsset
	 */
	public Adapter createRelatedAssetAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ActivityParameter <em>Activity Parameter</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ActivityParameter
	 */
	public Adapter createActivityParameterAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.Reference <em>Reference</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.Reference
	 */
	public Adapter createReferenceAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.ReferenceKind <em>Reference Kind</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.ReferenceKind
	 */
	public Adapter createReferenceKindAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.FreeFormDescriptor <em>Free Form Descriptor</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.FreeFormDescriptor
	 */
	public Adapter createFreeFormDescriptorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.FreeFormValue <em>Free Form Value</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.FreeFormValue
	 */
	public Adapter createFreeFormValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.NodeDescriptor <em>Node Descriptor</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.NodeDescriptor
	 */
	public Adapter createNodeDescriptorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.ram.defaultprofile.DependencyKind <em>Dependency Kind</em>}'.
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * @return the new adapter.
	 * @see com.ibm.ram.defaultprofile.DependencyKind
	 */
	public Adapter createDependencyKindAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * This default implementation returns null.
	 * @return the new adapter.
	 */
	public Adapter createEObjectAdapter() {
		// Null here leaves the target without an adapter. Override it to supply a fallback for
		// every model object not handled above.
		return null;
	}

}
