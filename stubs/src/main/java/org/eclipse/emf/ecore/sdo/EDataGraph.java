// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.EDataGraph (not served by any registry): a data
// graph over a root EMF object, with the change summary that logs the changes below that root.
package org.eclipse.emf.ecore.sdo;

import org.eclipse.emf.ecore.EObject;

import commonj.sdo.DataGraph;

public interface EDataGraph extends DataGraph {

	EObject getERootObject();

	void setERootObject(EObject root);

	EChangeSummary getEChangeSummary();
}
