package com.ibm.ram.problems;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource links of one topic, post or resource attribute, with the community and user they
 * are shown to and whether that user may edit them. This is the JSON form the pages exchange and
 * resource attributes store.
 */
public class ResourceLinkList {

	private List<ResourceLink> links = new ArrayList<ResourceLink>();
	private int communityId;
	private String userId;
	private String attributeURI;
	private boolean canEdit;

	public ResourceLinkList() {
	}

	public ResourceLinkList(List<ResourceLink> links, int communityId, String userId, String attributeURI) {
		this.links = links;
		this.communityId = communityId;
		this.userId = userId;
		this.attributeURI = attributeURI;
	}

	public List<ResourceLink> getLinks() {
		return links;
	}

	public void setLinks(List<ResourceLink> links) {
		this.links = links;
	}

	public int getCommunityId() {
		return communityId;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAttributeURI() {
		return attributeURI;
	}

	public void setAttributeURI(String attributeURI) {
		this.attributeURI = attributeURI;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
}
