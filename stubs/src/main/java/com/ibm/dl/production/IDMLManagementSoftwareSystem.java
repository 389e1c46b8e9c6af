// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): the program that writes the book, named in the book's name.
package com.ibm.dl.production;

public class IDMLManagementSoftwareSystem extends IDMLManagedElement {
	public IDMLManagementSoftwareSystem(String name) {
		super("cdm:ManagementSoftwareSystem", name); //-NLS-1$
	}
}
