// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): a software library element.
package com.ibm.dl.schema.cdm.app;

import com.ibm.dl.production.IDMLAttribute;
import com.ibm.dl.production.IDMLManagedElement;

public class IDML_DefinitiveSoftwareLibrary extends IDMLManagedElement {
	public IDML_DefinitiveSoftwareLibrary(String id) {
		super("cdm:app.DefinitiveSoftwareLibrary", id); //-NLS-1$
	}

	public void setAttributeName(String value) {
		setAttribute(new IDMLAttribute("cdm:Name", value)); //-NLS-1$
	}

	public void setAttributeLabel(String value) {
		setAttribute(new IDMLAttribute("cdm:Label", value)); //-NLS-1$
	}

	public void setAttributeDisplayName(String value) {
		setAttribute(new IDMLAttribute("cdm:DisplayName", value)); //-NLS-1$
	}
}
