/*
 * Signals an HTTP 409 conflict through its superclass status code and holds the stored and the
 * attempted version of the resource; either may be null, and the conflict case of RequestStatus
 * passes null for both.
 */
package com.ibm.ram.internal.rest;

import javax.servlet.http.HttpServletResponse;

/**
 * An update collides with a newer or an existing resource (409). It keeps both sides when known.
 */
public class ResourceCollisionException extends RAMRestException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both resources are transient, so an exception that is serialized and restored has them null.
	 */
	private final transient Object currentResource;

	private final transient Object updatedResource;

	public ResourceCollisionException(Object currentResource, Object updatedResource) {
		this(currentResource, updatedResource, "Resource collision"); //$NON-NLS-1$
	}

	public ResourceCollisionException(Object currentResource, Object updatedResource, String message) {
		super(HttpServletResponse.SC_CONFLICT, message);
		this.currentResource = currentResource;
		this.updatedResource = updatedResource;
	}

	public ResourceCollisionException(Object currentResource, Object updatedResource, Throwable cause) {
		// A null cause gives a null message instead of failing.
		super(HttpServletResponse.SC_CONFLICT, cause == null ? null : cause.getLocalizedMessage(), cause);
		this.currentResource = currentResource;
		this.updatedResource = updatedResource;
	}

	public Object getCurrentResource() {
		return currentResource;
	}

	public Object getUpdatedResource() {
		return updatedResource;
	}
}
