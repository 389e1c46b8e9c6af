/*
 * Starts the example help host, calls `FilterRetriever.doGet` with a Japanese-locale request and
 * checks the exact text it writes. The expected output is the host's contributed filters, sorted
 * by label and numbered from 0 in that order.
 */
package com.ibm.ccl.ua.filtering.services.servlets;

import static org.junit.Assert.assertEquals;

import com.ibm.ccl.help.webapp.war.updater.host.HelpHost;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class FilterRetrieverTest {

	/**
	 * The filters of the example host's plugin.xml, sorted by label and numbered in that order.
	 */
	@Test
	public void listsContributedFiltersSorted() throws Exception {
		HelpHost.start(Files.createTempDirectory("help-host").toFile());
		// The request answers only `getLocale`, and every other method returns null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(p, m, args) -> m.getName().equals("getLocale") ? Locale.JAPAN : null);
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
				(p, m, args) -> m.getName().equals("getWriter") ? writer : null);
		new FilterRetriever().doGet(req, resp);
		// The two items are separated by a blank line, and their uids '0' and '1' follow the
		// sorted order.
		assertEquals("{\n"
				+ "  identifier:'uid',\n"
				+ "  label:'description',\n"
				+ "  items:[\n"
				+ "      {\n"
				+ "        uid:'0',\n"
				+ "        id:'administering',\n"
				+ "        description:'Administering'\n"
				+ "      },\n"
				+ "\n"
				+ "      {\n"
				+ "        uid:'1',\n"
				+ "        id:'installing',\n"
				+ "        description:'Installing'\n"
				+ "      }\n"
				+ "  ]\n"
				+ "}", out.toString());
	}
}
