/*
 * Answers GET and POST alike with an uncached UTF-8 XML document built by Statistic.serializeAll.
 * Before serializing, each request fetches a fixed set of named Statistic entries and calls
 * accessed on most of them a set number of times.
 */
package com.ibm.ccl.help.webapp.war.updater.servlets;

import com.ibm.ccl.ut.war.filter.data.Statistic;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that returns an XML file containing usage statistics.
 * 
 */

public class StatisticsServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public StatisticsServlet() {
		super();
	}

	public void init() throws ServletException {
	}

	/**
	 * Responds to GET requests by outputting the serialized Statistics model.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.process(req, resp);
	}

	/**
	 * Responds to POST requests by outputting the serialized Statistics model.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.process(req, resp);
	}

	private void process(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/xml");
		// Tells clients and proxies not to cache, so each request reaches the servlet.
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
		resp.setCharacterEncoding("UTF-8");

		Statistic s;
		// Per request this makes 2 accessed calls on "foobar", 4 on "cool topic", 5 on "index.jsp"
		// and 1 or 2 on each "Test" entry, 20 calls in all.
		s = Statistic.get("foobar");
		s.accessed();
		s.accessed();
		s = Statistic.get("cool topic");
		s.accessed();
		s.accessed();
		s.accessed();
		s.accessed();
		// Fetched only; no access is recorded for this entry here.
		s = Statistic.get("boring topic");
		s = Statistic.get("index.jsp");
		s.accessed();
		s.accessed();
		s.accessed();
		s.accessed();
		s.accessed();
		s = Statistic.get("Test 1");
		s.accessed();
		s = Statistic.get("Test 2");
		s.accessed();
		s.accessed();
		s = Statistic.get("Test 3");
		s.accessed();
		s = Statistic.get("Test 4");
		s.accessed();
		s.accessed();
		s = Statistic.get("Test 5");
		s.accessed();
		s = Statistic.get("Test 6");
		s.accessed();
		s.accessed();

		resp.getWriter().append(Statistic.serializeAll());
	}
}
