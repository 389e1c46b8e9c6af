/*
 * Presents a category descriptor to the page, giving its name and description both as-is and
 * escaped for JavaScript.
 */
package pagecode.admin.repository;

import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.internal.common.util.Utilities;

public class WebCategory {

	private Descriptor descriptor;

	public WebCategory(Descriptor descriptor) {
		this.descriptor = descriptor;
	}

	public String getName() {
		return descriptor.getName();
	}

	public String getEscapedName() {
		return Utilities.escapeForJavascript(getName());
	}

	public String getDescription() {
		Description desc = descriptor.getDescription();
		// A descriptor without a description yields an empty string, so the escaped form never
		// gets null.
		return desc != null ? desc.getValue() : "";
	}

	public String getEscapedDescription() {
		return Utilities.escapeForJavascript(getDescription());
	}
	
	public Descriptor getDescriptor() {
		return descriptor;
	}
}
