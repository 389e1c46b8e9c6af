// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.util.SDOUtil (not served by any registry): finds
// the data graph of a data object, creates data graphs, and shows EMF classes and features as
// commonj.sdo types and properties.
package org.eclipse.emf.ecore.sdo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.sdo.EDataGraph;
import org.eclipse.emf.ecore.sdo.EDataObject;
import org.eclipse.emf.ecore.sdo.impl.EDataGraphImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

import commonj.sdo.DataGraph;
import commonj.sdo.Property;
import commonj.sdo.Type;

public final class SDOUtil {

	private static final Map<EClassifier, Type> TYPES = new ConcurrentHashMap<EClassifier, Type>();
	private static final Map<EStructuralFeature, Property> PROPERTIES = new ConcurrentHashMap<EStructuralFeature, Property>();

	private SDOUtil() {
	}

	/**
	 * Creates an empty data graph; its root is set with {@link EDataGraph#setERootObject(EObject)}.
	 */
	public static EDataGraph createDataGraph() {
		return new EDataGraphImpl();
	}

	/**
	 * Returns the data graph whose root holds the object, or null if it belongs to none.
	 */
	public static EDataGraph getEDataGraph(EObject eObject) {
		if (eObject == null) {
			return null;
		}
		EObject root = EcoreUtil.getRootContainer(eObject);
		for (Adapter adapter : root.eAdapters()) {
			if (adapter instanceof EDataGraph) {
				return (EDataGraph) adapter;
			}
		}
		return null;
	}

	public static DataGraph getDataGraph(EObject eObject) {
		return getEDataGraph(eObject);
	}

	public static EDataObject getContainer(EObject dataObject) {
		return (EDataObject) dataObject.eContainer();
	}

	public static Type adaptType(EClassifier classifier) {
		if (classifier == null) {
			return null;
		}
		Type type = TYPES.get(classifier);
		if (type == null) {
			type = new ClassifierType(classifier);
			TYPES.put(classifier, type);
		}
		return type;
	}

	public static Property adaptProperty(EStructuralFeature feature) {
		if (feature == null) {
			return null;
		}
		Property property = PROPERTIES.get(feature);
		if (property == null) {
			property = new FeatureProperty(feature);
			PROPERTIES.put(feature, property);
		}
		return property;
	}

	/**
	 * The EMF feature a property shows.
	 */
	public static EStructuralFeature getFeature(Property property) {
		return ((FeatureProperty) property).feature;
	}

	/**
	 * The EMF classifier a type shows.
	 */
	public static EClassifier getClassifier(Type type) {
		return ((ClassifierType) type).classifier;
	}

	private static final class ClassifierType implements Type {
		final EClassifier classifier;

		ClassifierType(EClassifier classifier) {
			this.classifier = classifier;
		}

		public String getName() {
			return classifier.getName();
		}

		public String getURI() {
			return classifier.getEPackage() != null ? classifier.getEPackage().getNsURI() : null;
		}

		public Class getInstanceClass() {
			return classifier.getInstanceClass();
		}

		public boolean isInstance(Object object) {
			return classifier.isInstance(object);
		}

		public List getProperties() {
			if (!(classifier instanceof EClass)) {
				return Collections.EMPTY_LIST;
			}
			List<Property> result = new ArrayList<Property>();
			for (EStructuralFeature feature : ((EClass) classifier).getEAllStructuralFeatures()) {
				result.add(adaptProperty(feature));
			}
			return result;
		}

		public Property getProperty(String name) {
			return classifier instanceof EClass ? adaptProperty(((EClass) classifier).getEStructuralFeature(name)) : null;
		}

		public boolean isDataType() {
			return classifier instanceof EDataType;
		}

		public boolean isOpen() {
			return false;
		}

		public boolean isSequenced() {
			return false;
		}

		public boolean isAbstract() {
			return classifier instanceof EClass && ((EClass) classifier).isAbstract();
		}

		public List getBaseTypes() {
			if (!(classifier instanceof EClass)) {
				return Collections.EMPTY_LIST;
			}
			List<Type> result = new ArrayList<Type>();
			for (EClass superType : ((EClass) classifier).getESuperTypes()) {
				result.add(adaptType(superType));
			}
			return result;
		}

		public List getDeclaredProperties() {
			if (!(classifier instanceof EClass)) {
				return Collections.EMPTY_LIST;
			}
			List<Property> result = new ArrayList<Property>();
			for (EStructuralFeature feature : ((EClass) classifier).getEStructuralFeatures()) {
				result.add(adaptProperty(feature));
			}
			return result;
		}

		public List getAliasNames() {
			return Collections.EMPTY_LIST;
		}

		public List getInstanceProperties() {
			return Collections.EMPTY_LIST;
		}

		public Object get(Property property) {
			return null;
		}

		public String toString() {
			return getURI() + "#" + getName(); //$NON-NLS-1$
		}
	}

	private static final class FeatureProperty implements Property {
		final EStructuralFeature feature;

		FeatureProperty(EStructuralFeature feature) {
			this.feature = feature;
		}

		public String getName() {
			return feature.getName();
		}

		public Type getType() {
			return adaptType(feature.getEType());
		}

		public boolean isMany() {
			return feature.isMany();
		}

		public boolean isContainment() {
			return feature instanceof EReference && ((EReference) feature).isContainment();
		}

		public Type getContainingType() {
			return adaptType(feature.getEContainingClass());
		}

		public Object getDefault() {
			return feature.getDefaultValue();
		}

		public boolean isReadOnly() {
			return !feature.isChangeable();
		}

		public Property getOpposite() {
			return feature instanceof EReference ? adaptProperty(((EReference) feature).getEOpposite()) : null;
		}

		public List getAliasNames() {
			return Collections.EMPTY_LIST;
		}

		public boolean isNullable() {
			Class instanceClass = feature.getEType().getInstanceClass();
			return instanceClass == null || !instanceClass.isPrimitive();
		}

		public boolean isOpenContent() {
			return false;
		}

		public List getInstanceProperties() {
			return Collections.EMPTY_LIST;
		}

		public Object get(Property property) {
			return null;
		}

		public String toString() {
			return feature.getEContainingClass().getName() + "." + getName(); //$NON-NLS-1$
		}
	}
}
