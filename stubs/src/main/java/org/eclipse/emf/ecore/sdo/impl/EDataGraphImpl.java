// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.impl.EDataGraphImpl (not served by any
// registry): holds the root object and the change summary of a data graph. The graph hangs on its
// root as an adapter, so any object below the root finds it.
package org.eclipse.emf.ecore.sdo.impl;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.EDataGraph;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.util.EcoreUtil;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Type;

public class EDataGraphImpl extends AdapterImpl implements EDataGraph {

	private static final long serialVersionUID = 1L;

	protected EObject root;

	protected EChangeSummaryImpl changeSummary;

	public EDataGraphImpl() {
		changeSummary = new EChangeSummaryImpl(this);
	}

	public EObject getERootObject() {
		return root;
	}

	/**
	 * Makes the object the root of this graph. Logging, if on, goes on over the new root. A root
	 * outside any resource is put into one of its own, in a resource set of its own, so that the
	 * change summary tells the root from the objects taken out of it and the adapters of the
	 * resource set (the repository's lazy loading) reach the graph's objects.
	 */
	public void setERootObject(EObject newRoot) {
		boolean logging = changeSummary.isLogging();
		if (logging) {
			changeSummary.endLogging();
		}
		if (root != null) {
			root.eAdapters().remove(this);
		}
		root = newRoot;
		if (root != null) {
			if (root.eResource() == null) {
				Resource resource = new ResourceImpl(URI.createURI("datagraph")); //$NON-NLS-1$
				new ResourceSetImpl().getResources().add(resource);
				resource.getContents().add(root);
			}
			root.eAdapters().add(this);
		}
		if (logging) {
			changeSummary.beginLogging();
		}
	}

	public EChangeSummary getEChangeSummary() {
		return changeSummary;
	}

	public DataObject getRootObject() {
		return (DataObject) root;
	}

	public ChangeSummary getChangeSummary() {
		return changeSummary;
	}

	public Type getType(String uri, String typeName) {
		EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(uri);
		EClassifier classifier = ePackage != null ? ePackage.getEClassifier(typeName) : null;
		return SDOUtil.adaptType(classifier);
	}

	public DataObject createRootObject(String uri, String typeName) {
		return createRootObject(getType(uri, typeName));
	}

	public DataObject createRootObject(Type type) {
		EObject newRoot = EcoreUtil.create((EClass) SDOUtil.getClassifier(type));
		setERootObject(newRoot);
		return (DataObject) newRoot;
	}

	public boolean isAdapterForType(Object type) {
		return type == EDataGraph.class;
	}
}
