package com.ibm.ram.internal.rest.trs;

import org.melmezo.asset.internal.ResourceRef;

/**
 * A change of one tracked resource.
 */
public class ChangeEvent {

	public enum Type {
		CREATION, MODIFICATION, DELETION
	}

	private String id;

	private long order;

	private long timestamp;

	private ResourceRef resource;

	private Type type;

	/**
	 * @return the URN naming this event
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the position of the event in the change log; later events have higher numbers
	 */
	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the changed resource
	 */
	public ResourceRef getResource() {
		return resource;
	}

	public void setResource(ResourceRef resource) {
		this.resource = resource;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
