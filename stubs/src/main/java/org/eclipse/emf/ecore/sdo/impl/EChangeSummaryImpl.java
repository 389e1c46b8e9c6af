// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.impl.EChangeSummaryImpl (not served by any
// registry): logs the changes below the root of a data graph with EMF's change recorder and answers
// the commonj.sdo.ChangeSummary questions from the recorded change description: objects the
// recorder would detach to undo are the created ones, objects it would attach again the deleted
// ones, and the feature changes hold the old values.
package org.eclipse.emf.ecore.sdo.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.change.ChangeFactory;
import org.eclipse.emf.ecore.change.FeatureChange;
import org.eclipse.emf.ecore.change.impl.ChangeDescriptionImpl;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.EDataGraph;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;

public class EChangeSummaryImpl extends ChangeDescriptionImpl implements EChangeSummary {

	protected final EDataGraph dataGraph;

	protected ChangeRecorder recorder;

	public EChangeSummaryImpl(EDataGraph dataGraph) {
		this.dataGraph = dataGraph;
	}

	public EDataGraph getEDataGraph() {
		return dataGraph;
	}

	public DataGraph getDataGraph() {
		return dataGraph;
	}

	public DataObject getRootObject() {
		return dataGraph.getRootObject();
	}

	public boolean isLogging() {
		return recorder != null && recorder.isRecording();
	}

	/**
	 * Forgets the changes logged so far and starts logging afresh.
	 */
	public void beginLogging() {
		if (isLogging()) {
			endLogging();
		}
		getObjectChanges().clear();
		getObjectsToAttach().clear();
		getObjectsToDetach().clear();
		getResourceChanges().clear();
		record();
	}

	public void resumeLogging() {
		if (!isLogging()) {
			record();
		}
	}

	/**
	 * A property set to the value it holds stays logged as a change, as with the change recorder
	 * of EMF-SDO's time, which kept such changes: the server marks an object changed that way (a
	 * classification schema whose XMI it edited sets its shared id again).
	 */
	private void record() {
		recorder = new ChangeRecorder() {
			@Override
			protected void eliminateEmptyChanges() {
			}
		};
		if (dataGraph.getERootObject() != null) {
			recorder.beginRecording(this, Collections.singleton(dataGraph.getERootObject()));
		}
	}

	public void endLogging() {
		if (isLogging()) {
			recorder.endRecording();
			recorder.dispose();
		}
		recorder = null;
	}

	public void summarize() {
		if (isLogging()) {
			recorder.summarize();
		}
	}

	public List getChangedDataObjects() {
		summarize();
		Set<EObject> changed = new LinkedHashSet<EObject>();
		changed.addAll(getObjectChanges().keySet());
		addWithContents(changed, getObjectsToDetach());
		addWithContents(changed, getObjectsToAttach());
		return new ArrayList<EObject>(changed);
	}

	private static void addWithContents(Set<EObject> changed, List<EObject> objects) {
		for (EObject eObject : objects) {
			changed.add(eObject);
			for (Iterator<EObject> i = eObject.eAllContents(); i.hasNext();) {
				changed.add(i.next());
			}
		}
	}

	public boolean isCreated(DataObject dataObject) {
		summarize();
		return contains(getObjectsToDetach(), (EObject) dataObject);
	}

	public boolean isDeleted(DataObject dataObject) {
		summarize();
		return contains(getObjectsToAttach(), (EObject) dataObject);
	}

	private static boolean contains(List<EObject> objects, EObject eObject) {
		for (EObject o = eObject; o != null; o = o.eContainer()) {
			if (objects.contains(o)) {
				return true;
			}
		}
		return false;
	}

	public boolean isChanged(DataObject dataObject) {
		summarize();
		return getObjectChanges().containsKey(dataObject);
	}

	public boolean isModified(DataObject dataObject) {
		summarize();
		return getObjectChanges().containsKey(dataObject) && !isCreated(dataObject) && !isDeleted(dataObject);
	}

	/**
	 * The old values of the changed properties of the object, as {@link ChangeSummary.Setting}s;
	 * of a deleted object those of all its properties (which it keeps, detached).
	 */
	public List getOldValues(DataObject dataObject) {
		summarize();
		EList<FeatureChange> changes = getObjectChanges().get(dataObject);
		boolean deleted = isDeleted(dataObject);
		if (changes == null && !deleted) {
			return Collections.EMPTY_LIST;
		}
		List<ChangeSummary.Setting> result = new ArrayList<ChangeSummary.Setting>();
		Set<EStructuralFeature> changed = new HashSet<EStructuralFeature>();
		if (changes != null) {
			for (FeatureChange change : changes) {
				result.add(new OldValue(change));
				changed.add(change.getFeature());
			}
		}
		if (deleted) {
			EObject eObject = (EObject) dataObject;
			for (EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
				if (!changed.contains(feature)) {
					result.add(new OldValue(ChangeFactory.eINSTANCE.createFeatureChange(feature, eObject.eGet(feature), eObject.eIsSet(feature))));
				}
			}
		}
		return result;
	}

	public ChangeSummary.Setting getOldValue(DataObject dataObject, Property property) {
		for (Object setting : getOldValues(dataObject)) {
			if (((ChangeSummary.Setting) setting).getProperty() == property) {
				return (ChangeSummary.Setting) setting;
			}
		}
		return null;
	}

	public DataObject getOldContainer(DataObject dataObject) {
		ChangeSummary.Setting setting = oldContainment(dataObject);
		return setting != null ? (DataObject) setting.getValue() : ((EObject) dataObject).eContainer() instanceof DataObject ? (DataObject) ((EObject) dataObject).eContainer() : null;
	}

	public Property getOldContainmentProperty(DataObject dataObject) {
		ChangeSummary.Setting setting = oldContainment(dataObject);
		return setting != null ? setting.getProperty().getOpposite() : SDOUtil.adaptProperty(((EObject) dataObject).eContainmentFeature());
	}

	private ChangeSummary.Setting oldContainment(DataObject dataObject) {
		for (Object o : getOldValues(dataObject)) {
			ChangeSummary.Setting setting = (ChangeSummary.Setting) o;
			EReference feature = SDOUtil.getFeature(setting.getProperty()) instanceof EReference ? (EReference) SDOUtil.getFeature(setting.getProperty()) : null;
			if (feature != null && feature.isContainer()) {
				return setting;
			}
		}
		return null;
	}

	public Sequence getOldSequence(DataObject dataObject) {
		return null;
	}

	/**
	 * Puts back the state from when logging began and goes on logging from there.
	 */
	public void undoChanges() {
		boolean logging = isLogging();
		endLogging();
		apply();
		if (logging) {
			beginLogging();
		}
	}

	private static final class OldValue implements ChangeSummary.Setting {
		private final FeatureChange change;

		OldValue(FeatureChange change) {
			this.change = change;
		}

		public Property getProperty() {
			return SDOUtil.adaptProperty(change.getFeature());
		}

		public Object getValue() {
			return change.getValue();
		}

		public boolean isSet() {
			return change.isSet();
		}
	}
}
