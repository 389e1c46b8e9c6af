/*
 * Supplies a community lifecycle page with the selected master lifecycle id and a visual model of
 * the lifecycle named by the "rpid" context value.
 */
package pagecode.community;

import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.lifecycle.VisualLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.ResourceGroup;

public class CommunityLifecycle extends CommunityProfileBase {

	private String masterLifecycleId;

	/**
	 * The id is removed from the session on first read and cached here, so later reads by other
	 * beans find nothing.
	 */
	public String getMasterLifecycleId() {
		if(masterLifecycleId == null){
			// read the selected master lifecycle once and clear it from the session
			masterLifecycleId = (String) getSessionScope().remove("selectedMasterLifecycle");
		}
		return masterLifecycleId;
	}

	public Object getVisualLifecycle() {

		final String rpid = getLifecycleId();
		final Link<Community> comRef = JAXBLinksUtil.getLink(RestUtils.getCommunity(getGroup(), getServerContextPath()+"/"));
		Lifecycle lifecycle = null;
		final LifecycleManager lm = new LifecycleManager();
		// With no rpid, or an empty one, a null lifecycle is passed on to the visual manager.
		if ((rpid != null) && (rpid.length() != 0)) {
			// look up the lifecycle
			lifecycle = lm.getLifecycle(comRef, rpid, getPojoUser());
		}
		return VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, getPojoUser());
	}

	public String getLifecycleId() {
		final String rpid = getRAMContext("rpid"); //$NON-NLS-1$
		return rpid;
	}

	public ResourceGroup getGroup() {
		return getRAMGroup();
	}
}
