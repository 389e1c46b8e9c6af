/*
 * Plain holder for one comment to be posted to a server: the resource type and id it attaches to,
 * the owner name and the text, serialized to JSON as the request body.
 */
package com.ibm.ram.repository.iwd;

public class IWDComment {
	private long resourceid;
	private String resourcetype;
	private String ownername;
	private String text;
	
	public long getResourceid() {
		return resourceid;
	}
	
	public void setResourceid(long resourceid) {
		this.resourceid = resourceid;
	}
	
	public String getResourcetype() {
		return resourcetype;
	}
	
	public void setResourcetype(String resourcetype) {
		this.resourcetype = resourcetype;
	}
	
	public String getOwnername() {
		return ownername;
	}
	
	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
