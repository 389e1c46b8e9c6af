/*
 * Tests RAMHandler.invoke with metadata maps whose LMONAME picks the operation: TESTCONNECTION or
 * the asset-details lookup. Every handler is built from an end point holding a URL, user and
 * password, and the URL points at a local port with nothing listening. A failed connection test is
 * written into the target row's TESTCONNECTION flag rather than thrown. The asset-details lookup
 * raises MXExceptions whose error keys show which precondition failed, and it leaves the target
 * set unchanged.
 */
package com.ibm.ram.ccmdb.im.imram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.ism.pmrel.app.swdist.PmRelSwDistMbo;
import com.ibm.ram.ccmdb.im.imram.util.ex.RAMConnectionException;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The handler's dispatch on LMONAME, against an end point whose repository cannot be reached.
 */
public class RAMHandlerTest {

	private static RAMHandler handler(String url) {
		MaxEndPointInfo endPoint = new MaxEndPointInfo("RAM", RAMHandler.class.getName());
		endPoint.setPropertyValue(RAMHandler.URL, url);
		endPoint.setPropertyValue(RAMHandler.USERNAME, "admin");
		endPoint.setPropertyValue(RAMHandler.PASSWORD, "secret");
		return new RAMHandler(endPoint);
	}

	/**
	 * Binds a free port and closes it at once, so nothing should be listening when the handler
	 * connects there, unless another process takes the port in the meantime.
	 */
	private static String closedUrl() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return "http://localhost:" + port + "/ram";
	}

	/**
	 * Returns the error key of the MXException that invoke throws, and fails the test if invoke
	 * returns normally; the final return null only satisfies the compiler after fail.
	 */
	private static String errorKey(RAMHandler handler, Map<String, Object> metaData) {
		try {
			handler.invoke(metaData, null);
		} catch (MXException e) {
			return e.getErrorKey();
		}
		fail("no error");
		return null;
	}

	@Test
	public void testConnectionFailureIsStoredNotThrown() throws Exception {
		MboSet targets = new MboSet(PmRelSwDistMbo.class);
		Mbo row = (Mbo) targets.add();
		// The row starts as true, so finding it false afterwards proves the handler wrote the
		// failed result into the row.
		row.setValue("TESTCONNECTION", true);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("LMONAME", "TESTCONNECTION");
		metaData.put("TARGETMBOSET", targets);

		// invoke returns normally even though the repository cannot be reached.
		handler(closedUrl()).invoke(metaData, null);

		assertFalse(row.getBoolean("TESTCONNECTION"));
	}

	@Test
	public void testConnectionWithoutTargetSet() throws Exception {
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("LMONAME", "TESTCONNECTION");

		// With no target set, the connection test returns null instead of raising an error.
		assertNull(handler(closedUrl()).invoke(metaData, null));
	}

	@Test
	public void assetDetailsNeedEndPointAndConnection() throws Exception {
		MboSet targets = new MboSet(Mbo.class);
		Mbo row = (Mbo) targets.add();
		Mbo source = new Mbo();
		source.setValue("CISOURCETOKEN", "guid,1.0");
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("LMONAME", RAMConstants.GETASSETDETAILS);
		metaData.put("SOURCEMBO", source);

		// only TESTCONNECTION may come without a target set
		assertEquals("unexpected", errorKey(handler(closedUrl()), metaData));
		metaData.put("TARGETMBOSET", targets);
		// Once a target set is present, an empty URL is reported as undefinedurl before any
		// connection is tried.
		assertEquals("undefinedurl", errorKey(handler(""), metaData));

		try {
			handler(closedUrl()).invoke(metaData, null);
			fail("connected");
		} catch (RAMConnectionException e) {
			assertEquals("couldnotconnect", e.getErrorKey());
		}
		// The failed lookup leaves the row's asset name empty and adds no rows: the set still
		// holds the single row it started with.
		assertEquals("", row.getString(RAMConstants.A_ASSET_NAME));
		assertEquals(1, targets.count());
	}
}
