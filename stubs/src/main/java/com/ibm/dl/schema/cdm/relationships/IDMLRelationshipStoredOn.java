// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): the relationship of an element stored on another.
package com.ibm.dl.schema.cdm.relationships;

import com.ibm.dl.production.IDMLManagedElement;
import com.ibm.dl.production.IDMLRelationship;

public class IDMLRelationshipStoredOn extends IDMLRelationship {
	public IDMLRelationshipStoredOn(IDMLManagedElement source, IDMLManagedElement target) {
		super("storedOn", source, target); //-NLS-1$
	}
}
