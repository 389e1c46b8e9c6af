// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.EDataObject (not served by any registry): a data
// object that is both an EMF object and a commonj.sdo.DataObject.
package org.eclipse.emf.ecore.sdo;

import org.eclipse.emf.ecore.EObject;

import commonj.sdo.DataObject;

public interface EDataObject extends EObject, DataObject {
}
