// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): a software image element.
package com.ibm.dl.schema.cdm.app;

import com.ibm.dl.production.IDMLAttribute;
import com.ibm.dl.production.IDMLManagedElement;

public class IDML_SoftwareImage extends IDMLManagedElement {
	public IDML_SoftwareImage(String id) {
		super("cdm:app.SoftwareImage", id); //-NLS-1$
	}

	public void setAttributeImageName(String value) {
		setAttribute(new IDMLAttribute("cdm:ImageName", value)); //-NLS-1$
	}

	public void setAttributeImageVersion(String value) {
		setAttribute(new IDMLAttribute("cdm:ImageVersion", value)); //-NLS-1$
	}

	public void setAttributeLabel(String value) {
		setAttribute(new IDMLAttribute("cdm:Label", value)); //-NLS-1$
	}

	public void setAttributeDescription(String value) {
		setAttribute(new IDMLAttribute("cdm:Description", value)); //-NLS-1$
	}
}
