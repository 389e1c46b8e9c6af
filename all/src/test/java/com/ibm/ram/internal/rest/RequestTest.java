/*
 * Tests the conditional-request handling of Request and how AbstractRestService reads its URL and
 * rejects methods. Each test builds a fresh InputStreamRequest over a new RestContext. A
 * shouldReturnContent or shouldUpdateContent call records a status that a later throwStatus call
 * raises as an exception, so these calls must be made in that order.
 */
package com.ibm.ram.internal.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ram.internal.rest.RestContext.SerializationFormat;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The conditional headers of a request and how a service reads its URL.
 */
public class RequestTest {

	/**
	 * 700 ms past a whole second, to check that modification times are compared at second
	 * precision.
	 */
	private static final Timestamp MODIFIED = new Timestamp(1300000000700L);

	private static Request get() {
		return new InputStreamRequest(new RestContext(), "GET"); //$NON-NLS-1$
	}

	@Test
	public void matchingEntityTagIsNotModified() throws Exception {
		Request request = get();
		// A list with a strong and a weak tag, and the weak W/"7" matches the entity tag "7".
		request.setIfNoneMatch("\"other\", W/\"7\""); //$NON-NLS-1$
		// A match means no content, the request is marked info only, and throwStatus then raises
		// 304.
		assertFalse(request.shouldReturnContent(MODIFIED, "7")); //$NON-NLS-1$
		assertTrue(request.isInfoOnly());
		try {
			request.throwStatus("asset"); //$NON-NLS-1$
			fail();
		} catch (NotModifiedException e) {
			assertEquals(304, e.getStatusCode());
		}
		// Each check replaces the recorded status, so after a mismatch throwStatus throws nothing.
		assertTrue(request.shouldReturnContent(MODIFIED, "8")); //$NON-NLS-1$
		request.throwStatus("asset"); //$NON-NLS-1$
	}

	@Test
	public void modifiedSinceComparesWholeSeconds() {
		Request request = get();
		// the client has the Last-Modified date, which HTTP gives in whole seconds
		request.setIfModifiedSince(1300000000000L);
		assertFalse(request.shouldReturnContent(MODIFIED, "1")); //$NON-NLS-1$
		request.setIfModifiedSince(1299999999000L);
		assertTrue(request.shouldReturnContent(MODIFIED, "1")); //$NON-NLS-1$
	}

	@Test
	public void staleUpdateFailsItsPrecondition() throws Exception {
		Request request = new InputStreamRequest(new RestContext(), "PUT"); //$NON-NLS-1$
		// The update is allowed only while the current entity tag is "3".
		request.setIfMatch("\"3\""); //$NON-NLS-1$
		assertTrue(request.shouldUpdateContent(MODIFIED, "3")); //$NON-NLS-1$
		// A mismatch records a failed precondition, raised by throwStatus as 412.
		assertFalse(request.shouldUpdateContent(MODIFIED, "4")); //$NON-NLS-1$
		try {
			request.throwStatus("schema"); //$NON-NLS-1$
			fail();
		} catch (PreconditionFailedException e) {
			assertEquals(412, e.getStatusCode());
		}
		// This constant returns content whatever the time and tag.
		assertTrue(RequestStatus.ALWAYS_RETURN_STATUS.shouldReturnContent(MODIFIED, "4")); //$NON-NLS-1$
	}

	@Test
	public void headersAreReadWithoutCaseAndBodyFormatFromContentType() {
		Request request = get();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		request.setHeadersMap(headers);
		// The header is stored under lower case and found under mixed case.
		assertEquals("application/json", request.getHeadersMap().get("Content-Type")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(SerializationFormat.JSON, request.getSerializationFormat());
		request.setHeadersMap(Collections.<String, String> emptyMap());
		// Without a Content-Type header, the body format defaults to XML.
		assertEquals(SerializationFormat.XML, request.getSerializationFormat());
	}

	@Test
	public void leafPartLosesItsFormatSuffixAndIsDecoded() {
		AbstractRestService service = new AbstractRestService(new RestContext(), get()) {
		};
		Response response = new Response(new RestContext());
		// The ".json" suffix is stripped and sets the response format to JSON.
		assertEquals("1.0", service.parseLeafURLPart(response, "1.0.json")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(SerializationFormat.JSON, response.getSerializationFormat());
		// The part is percent-decoded, and with no suffix the response keeps the JSON format set
		// earlier.
		assertEquals("{G 1}", service.parseLeafURLPart(response, "%7BG%201%7D")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(SerializationFormat.JSON, response.getSerializationFormat());
	}

	@Test
	public void unknownMethodsAnswer405() {
		AbstractRestService service = new AbstractRestService() {
		};
		try {
			// A method the subclass does not override answers 405.
			service.doDelete();
			fail();
		} catch (RAMRestException e) {
			assertEquals(405, e.getStatusCode());
		}
	}
}
