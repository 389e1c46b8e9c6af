package com.ibm.ram.internal.rest;

/**
 * A REST resource handler: one method per HTTP method.
 */
public interface RestService {

	public Response doGet() throws RAMRestException;

	public Response doPut() throws RAMRestException;

	public Response doPost() throws RAMRestException;

	public Response doDelete() throws RAMRestException;

	public Response doHead() throws RAMRestException;
}
