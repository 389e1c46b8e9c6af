// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.EChangeSummary (not served by any registry): an
// EMF change description that is also the commonj.sdo.ChangeSummary of a data graph.
package org.eclipse.emf.ecore.sdo;

import org.eclipse.emf.ecore.change.ChangeDescription;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

public interface EChangeSummary extends ChangeDescription, ChangeSummary {

	EDataGraph getEDataGraph();

	/**
	 * Brings the recorded changes up to date while logging goes on.
	 */
	void summarize();

	/**
	 * Whether old values of the object are logged, that is whether its properties changed.
	 */
	boolean isChanged(DataObject dataObject);

	/**
	 * Starts logging again, keeping the changes logged so far.
	 */
	void resumeLogging();
}
