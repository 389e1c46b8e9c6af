/*
 * A WebSubCategory that also carries a NodeDescriptor, held transient so Java serialization leaves
 * it null.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.defaultprofile.NodeDescriptor;

public class WebSubCategoryWithDescriptor extends WebSubCategory {
	private transient NodeDescriptor fNodeDescriptor;

	/**
	 * @return the fNodeDescriptor
	 */
	public NodeDescriptor getInternalNodeDescriptor() {
		return fNodeDescriptor;
	}

	/**
	 * @param descriptor
	 *            the fNodeDescriptor to set
	 */
	public void setInternalNodeDescriptor(NodeDescriptor descriptor) {
		fNodeDescriptor = descriptor;
	}
}
