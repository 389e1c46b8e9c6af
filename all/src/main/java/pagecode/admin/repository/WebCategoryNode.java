package pagecode.admin.repository;

import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.Utilities;

/**
 * Lightweight wrapper around a web category node descriptor.
 */
public class WebCategoryNode
{
	/**
	 * Every getter reads through this descriptor without a null check, so it must not be null.
	 */
	private NodeDescriptor descriptor;	

	public WebCategoryNode(NodeDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Get the name of the category.
	 *
	 * @return Name of the category.
	 */
	public String getName() {
		return descriptor.getName();
	}

	/**
	 * Get the name of the category escaped for use in JavaScript.
	 *
	 * @return Escaped name of the category.
	 */
	public String getEscapedName() {
		return Utilities.escapeForJavascript(getName());
	}

	/**
	 * Get the description of the category.
	 *
	 * @return Description of the category, or an empty string if there is none.
	 */
	public String getDescription() {
		final Description desc = descriptor.getDescription();
		// A category without a description yields an empty string rather than null.
		return (desc != null)? desc.getValue() : "";
	}

	/**
	 * Get the description of the category escaped for use in JavaScript.
	 *
	 * @return Escaped description of the category.
	 */
	public String getEscapedDescription() {
		return Utilities.escapeForJavascript(getDescription());
	}

	/**
	 * Get the wrapped node descriptor.
	 *
	 * @return Wrapped node descriptor.
	 */
	public NodeDescriptor getDescriptor() {
		return descriptor;
	}
}
