/*
 * Wraps a WSRRAdminTeamConfigMetadata, reached through the base class's getMetadata, and exposes
 * its fields as typed properties. Nearly every accessor reads or writes that metadata directly, so
 * it holds all the state. The constructor normalizes the condition list so it holds only
 * WSRRCondition objects. Passwords pass through PasswordUtil, so the metadata keeps the encrypted
 * form. The connection type string drives isPublishType and isSynchType.
 */
package com.ibm.ram.wsrr;

import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.util.PasswordUtil;
import com.ibm.ram.repository.wsrr.condition.WSRRCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WSRRAdminTeamConfig extends AdminTeamConfig {

	public WSRRAdminTeamConfig(WSRRAdminTeamConfigMetadata adminTeamConfigMetadata) {
		super(adminTeamConfigMetadata);
		List ret = getConditions();
		List processedList = new ArrayList();
		// The loop calls size() on the list from getConditions, so the metadata must supply a
		// non-null conditions list. HashMap entries are wrapped in a new WSRRCondition, existing
		// WSRRCondition entries are kept as they are, and entries of any other type are dropped.
		for (int x = 0; x < ret.size(); x++){
			// Conditions decoded as plain maps are converted to WSRRCondition objects
			if (!(ret.get(x) instanceof WSRRCondition) && ret.get(x) instanceof HashMap){
				HashMap map = (HashMap)ret.get(x);
				WSRRCondition condition = new WSRRCondition(map);
				processedList.add(condition);
			} else if (ret.get(x) instanceof WSRRCondition ){
				processedList.add(ret.get(x));
			}
		}
		
		ret = processedList;	
	
		// Replaces the conditions stored in the metadata with the normalized list, so later
		// getConditions calls see only WSRRCondition objects.
		setConditions(processedList);
		
	}

	public WSRRAdminTeamConfig(String xmlMetadata) {
		// Decodes the XML into a fresh metadata object, then delegates to the first constructor,
		// so decoded conditions are normalized too.
		this((WSRRAdminTeamConfigMetadata) ProblemsUtil.decodeXML(xmlMetadata, new WSRRAdminTeamConfigMetadata()));
	}
	
	protected WSRRAdminTeamConfigMetadata getWSRRMetadata()
	{
		return (WSRRAdminTeamConfigMetadata) getMetadata();
	}
	
	public String getEncoding() {
		return getWSRRMetadata().getEncoding();
	}
	
	public void setEncoding(String encoding) {
		getWSRRMetadata().setEncoding(encoding);
	}
	
	public String getLogin() {
		return getWSRRMetadata().getLogin();
	}
	
	public void setLogin(String login )
	{
		getWSRRMetadata().setLogin(login);
	}

	public String getPassword() {
		// The metadata holds the encrypted value written by setPassword; it is decrypted on every
		// read.
		return PasswordUtil.decryptPassword(getWSRRMetadata().getPassword());
	}
	
	public void setPassword(String password)
	{
		String encryptedPassword = PasswordUtil.encryptPassword(password);
		getWSRRMetadata().setPassword(encryptedPassword);
	}
	
	@Override
	public String getType()
	{
		return ProblemSDOConstants.ConnectionType.WSRR.toString();
	}
	
	public String getTimerInterval() {
		return getWSRRMetadata().getTimerInterval();
	}

	public void setTimerInterval( String interval )
	{
		getWSRRMetadata().setTimerInterval(interval);
	}		
	
	public int getDefaultOwnerId() {
		return getWSRRMetadata().getDefaultOwnerId();
	}
	
	public void setDefaultOwnerId(int id)
	{
		getWSRRMetadata().setDefaultOwnerId(id);
	}
	
	public User getDefaultOwner() throws IRepositoryAccess.UserNotFoundException {
		// Resolves the stored owner id through ProblemsUtil and propagates UserNotFoundException
		// from that lookup.
		return ProblemsUtil.lookupUser(getDefaultOwnerId());
	}

	public  void setLastSynchronized(Date lastSynchronized) {
		getWSRRMetadata().setLastSynchronized(lastSynchronized);
	}

	public Date getLastSynchronized() {
		return getWSRRMetadata().getLastSynchronized();
	}
	
	public String getCoreEndPoint() {
		return getWSRRMetadata().getCoreEndPoint();
	}
	
	public void setCoreEndPoint(String url) {
		getWSRRMetadata().setCoreEndPoint(url);
	}
	
	public String getURL() {
		return getWSRRMetadata().getURL();
	}
	
	public void setURL(String url) {
		getWSRRMetadata().setURL(url);
	}

	public List getConditions() {
		return getWSRRMetadata().getConditions();
	}
	
	public void setConditions(List conditions) {
		getWSRRMetadata().setConditions(conditions);
	}
	
	public String getConnectionType() {
		return getWSRRMetadata().getConnectionType();
	}
	
	public void setConnectionType(String type) {
		getWSRRMetadata().setConnectionType(type);
	}
	
	public boolean isPublishType() {
		boolean publish = false;
		
		// The constant is the receiver of equals, so a null type yields false. For example,
		// "publish" and "publish_synch" give true, while "synch" gives false.
		if ("publish".equals(getConnectionType()) || "publish_synch".equals(getConnectionType()))
			publish = true;
		
		return publish;
	}
	
	public boolean isSynchType() {
		boolean synch = false;
		
		// The constant is the receiver of equals, so a null type yields false. For example,
		// "synch" and "publish_synch" give true, while "publish" gives false.
		if ("synch".equals(getConnectionType()) || "publish_synch".equals(getConnectionType()))
			synch = true;
		
		return synch;
	}

	public String getMappingAssetGuid() {
		return getWSRRMetadata().getMappingAssetGuid();
	}
	
	public void setMappingAssetGuid(String asset_mapping_guid) {
		getWSRRMetadata().setMappingAssetGuid(asset_mapping_guid);
	}

	public String getMappingAssetVersion() {
		return getWSRRMetadata().getMappingAssetVersion();
	}
	
	public void setMappingAssetVersion(String asset_mapping_version) {
		getWSRRMetadata().setMappingAssetVersion(asset_mapping_version);
	}

	

}
