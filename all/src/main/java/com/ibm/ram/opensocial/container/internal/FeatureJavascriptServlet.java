/*
 * Serves JavaScript for a colon-separated list of feature names from the request path. It writes
 * each gadget script of every feature that Feature.featuresWithDependencies returns, then collects
 * the non-null configs into a single gadgets.config.init call at the end.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.ServletUtil;
import com.ibm.ram.opensocial.internal.Util;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FeatureJavascriptServlet extends HttpServlet {
	

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// Drops the leading slash of the path info, so "/a:b" yields the names a and b.
		String info = request.getPathInfo().substring(1);
		String[] features = info.split(":");
		
		
		response.setContentType("text/javascript");

		Writer writer = ServletUtil.negotiateWriter(request, response);

	
		List<String> list = new ArrayList<String>();

	
		for(Feature feature : Feature.featuresWithDependencies(features))
		{
				for(JavaScript script : feature.getGadgetScripts()) {
					writer.append(script.getSource());
					writer.append("\n\n");
				}
				
				String config = feature.getConfig();

				if(config != null)
					list.add(config);
		
		}

		// Configs are joined with commas inside one object literal; with none, an empty init body
		// is written.
		writer.append("\ngadgets.config.init({\n");

		Util.join(writer, ",\n", list);

		writer.append("\n});\n");

		writer.close();

	}

	
	
}
