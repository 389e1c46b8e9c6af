/*
 * Answers GET or POST requests with a text body describing the available filters for the caller's
 * locale. doGet maps the request locale to a lookup key, asks FilterExtensionHandler for the
 * matching Filter objects, sorts them with FilterComparator, and writes the toJson output to the
 * response with caching disabled. No state is shared between requests.
 */
package com.ibm.ccl.ua.filtering.services.servlets;

import com.ibm.ccl.ua.filtering.services.utils.Filter;
import com.ibm.ccl.ua.filtering.services.utils.FilterComparator;
import com.ibm.ccl.ua.filtering.services.utils.FilterExtensionHandler;
import com.ibm.ccl.ua.filtering.services.utils.JSonHelper;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FilterRetriever extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public void init() throws ServletException {
	
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setContentType("text/plain");  
	    resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
	    resp.setCharacterEncoding("UTF-8");
		// A locale starting with "ja_", such as "ja_JP", becomes plain "ja"; any other locale,
		// such as "en_US", passes through unchanged.
		String locale = validateLocales(req.getLocale().toString());
		
		Writer wout = resp.getWriter();
		ArrayList filterList = new ArrayList();
		
		// If the lookup throws, the stack trace is printed and the empty list created above is
		// sorted and written, so the client still gets a body with an empty items array.
		try {
			filterList = FilterExtensionHandler.getFilters(locale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sorting happens after the lookup, so the output order comes from FilterComparator rather
		// than from the order in which filters were collected.
		Collections.sort(filterList, new FilterComparator());
		wout.write(toJson(filterList));

		wout.flush();
	}
	
	/**
	 * Returns two spaces per level, so a size of 3 gives six spaces; a size of zero or less gives
	 * an empty string.
	 */
	public static String indent(int size) {
		
		String indent = "";
		for (int i = 0; i < size; i++) {
			indent = indent + "  ";
		}
		
		return indent;
	}
	
	public String toJson(ArrayList elements) {
		
		StringBuffer buff = new StringBuffer();
		
		buff.append("{");
		buff.append("\n");
		buff.append("  ");
		buff.append("identifier");
		buff.append(":");		
		buff.append(JSonHelper.getQuotes("uid"));		
		buff.append(",");
		buff.append("\n");
		buff.append("  ");
		buff.append("label");
		buff.append(":");		
		buff.append(JSonHelper.getQuotes("description"));
		buff.append(",");
		buff.append("\n");
		buff.append("  ");		
		buff.append("items");
		buff.append(":");		
		buff.append("[");
		
		// A null list is treated like an empty one and yields "items":[ followed by the closing
		// bracket.
		for (int i = 0; elements != null && i < elements.size(); i++) {

			if (i != 0) {
				buff.append(",");
				buff.append("\n");	
			}
			
			Filter elem = (Filter) elements.get(i);
			
			buff.append("\n");
			// Each filter is given its list position as a string id ("0", "1", ...) and an indent
			// level of 3.
			buff.append(elem.toJSON(i+"", 3));
			 
		}
		
		buff.append("\n");	
		buff.append("  ");
		buff.append("]");
		buff.append("\n");
		buff.append("}");
		
		return buff.toString();
	}
	
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST is handled exactly like GET; the request body is not read.
		doGet(req, resp);
	}

	
	private String validateLocales(String locale){		
		if (locale.startsWith("ja_"))
			locale = "ja";
		return locale;
	}
	
}
