package com.ibm.ram.opensocial.container.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON body of a gadget metadata request: the gadgets to describe.
 */
public class MetadataRequest {

	private List<Gadget> gadgets = new ArrayList<Gadget>();

	public List<Gadget> getGadgets() {
		return gadgets;
	}

	public static class Gadget {

		private String url;

		private String moduleId;

		public String getUrl() {
			return url;
		}

		public String getModuleId() {
			return moduleId;
		}
	}
}
