package com.ibm.ram.opensocial.base;

/**
 * Identifies who views a gadget, in which container and as which module. The token travels to the
 * browser in the form that {@link SecureTokenService} signs.
 */
public class SecureToken {

	private final String viewer;

	private final String container;

	private final String moduleId;

	public SecureToken(String viewer, String container, String moduleId) {
		this.viewer = viewer;
		this.container = container;
		this.moduleId = moduleId;
	}

	public String getViewer() {
		return viewer;
	}

	public String getContainer() {
		return container;
	}

	public String getModuleId() {
		return moduleId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SecureToken)) {
			return false;
		}
		SecureToken other = (SecureToken) obj;
		return equal(viewer, other.viewer) && equal(container, other.container) && equal(moduleId, other.moduleId);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = 0;
		for (String s : new String[] { viewer, container, moduleId }) {
			result = result * 31 + (s == null ? 0 : s.hashCode());
		}
		return result;
	}
}
