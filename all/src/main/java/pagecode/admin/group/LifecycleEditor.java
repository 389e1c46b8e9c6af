/*
 * Builds the visual lifecycle for a community's lifecycle editor page. When a master lifecycle id
 * was left in the session, it either builds a default lifecycle from that master or remasters and
 * saves the lifecycle named by rpid, and then returns the result JSON-encoded. Otherwise it loads
 * the lifecycle named by rpid, or asks for a redirect to a selection page when no rpid is given.
 * The master id is taken from the session once and cached until clearContext resets it.
 */
package pagecode.admin.group;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.lifecycle.VisualLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LifecycleEditor extends AdminGroupBase {
	private static final Logger LOGGER = Logger.getLogger(LifecycleEditor.class.getName());
	private String masterLifecycleId;

	public String getMasterLifecycleId() {
		if (masterLifecycleId == null) {
			// The session entry is removed rather than read, so it is used up on the first call;
			// the field keeps it for later calls on this bean.
			masterLifecycleId = (String) getSessionScope().remove("selectedMasterLifecycle");
		}
		return masterLifecycleId;
	}

	public Object getVisualLifecycle() {
		Lifecycle lifecycle;
		if (getMasterLifecycleId() != null) {
			try {
				lifecycle = null;
				LifecycleManager lm = new LifecycleManager();
				Lifecycle masterLifecycle = lm.getMasterLifecycle(
						getMasterLifecycleId(), getPojoUser());
				Link<Community> communityWrapper = JAXBLinksUtil.getLink(RestUtils.getCommunity(getGroup(),this.getServerContextPath()));
				String rpid = getLifecycleId();
				// With no rpid, a default lifecycle is built from the master; otherwise the stored
				// lifecycle is remastered and saved before it is drawn.
				if (UtilitiesCommon.isEmptyString(rpid)) {
					lifecycle = lm.defaultLifecycle(communityWrapper,masterLifecycle);
				} else {
					lifecycle = lm.getLifecycle(communityWrapper, rpid,	getPojoUser());
					lifecycle = lm.remasterLifecycle(lifecycle,masterLifecycle, getPojoUser());
					lm.updateLifecycle(lifecycle, getPojoUser());
				}

				return VisualLifecycleManager.getInstance()
						.getJSONEncodedVisualLifecycle(VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, getPojoUser()));
			} catch (JazzClientException e) {
				LOGGER.log(Level.WARNING, "Unable to build the visual lifecycle", e);
				return null;
			} catch (NotFoundException e) {
				LOGGER.log(Level.WARNING, "Unable to build the visual lifecycle", e);
				return null;
			} catch (CloneNotSupportedException e) {
				LOGGER.log(Level.WARNING, "Unable to build the visual lifecycle", e);
				return null;
			}
		} else {
			// existing lifecycle
			String rpid = getLifecycleId();
			if (rpid == null || rpid.length() == 0) {
				String community = this.getRAMContext("gid");
				// With a community gid the user is sent to pick a lifecycle for it; without one,
				// to the repository workflows page.
				if (community != null && community.length() > 0) {
					this.redirectToPage("/admin/group/selectLifecycle.faces?gid="+community);
				} else {
					this.redirectToPage("admin/repository/workflows.faces");
				}
				return "";
			}
			
			Link<Community> comRef = JAXBLinksUtil.getLink(
					RestUtils.getCommunity(getGroup(), this.getServerContextPath()+"/"));
		
			lifecycle = null;
			LifecycleManager lm = new LifecycleManager();
	
			if (rpid != null && rpid.length() != 0) {
				lifecycle = lm.getLifecycle(comRef, rpid,getPojoUser());
			}
			
			// Unlike the master branch, this returns the visual lifecycle object itself rather
			// than its JSON encoding.
			return VisualLifecycleManager.getInstance().getVisualLifecycle(lifecycle, getPojoUser());
		}
	}
	
	public String getLifecycleId() {
		String rpid = this.getRAMContext("rpid");
		return rpid;
	}

	public ResourceGroup getGroup() {
		return this.getRAMGroup();
	}
	
	
	@Override
	protected void clearContext() {
		this.masterLifecycleId = null;
	}

}
