/*
 * Loads every feature at class initialization. Each path listed in /features/features.txt is
 * parsed into a Feature that registers itself in FEATURES under its name, and FeatureConf.xml then
 * attaches configuration text by name. Script lists are built lazily from the parsed document, and
 * featuresWithDependencies expands the requested names into all the features they need,
 * dependencies first.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.XmlExtractor;
import com.ibm.ram.opensocial.internal.XmlSupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Feature
{
	static final XmlExtractor<List<String>> DEPENDENCIES = XmlExtractor.multiStringExtractor("feature/dependency");

	/**
	 * Filled by the constructor; a feature whose XML fails to parse is never added.
	 */
	public static final Map<String, Feature> FEATURES = new HashMap<String, Feature>();

	static final XmlExtractor<String> NAME = XmlExtractor.stringExtractor("feature/name");

	static final XmlExtractor<List<URI>> SCRIPTS = XmlExtractor.multiUriExtractor("feature/gadget/script/@src");

	static final XmlExtractor<List<URI>> CONTAINER_SCRIPTS = XmlExtractor.multiUriExtractor("feature/container/script/@src");

	public String id;

	final Document document;

	String basePath;

	List<JavaScript> gadgetScripts;

	List<URL> containerScripts;

	String config;

	static
	{
		BufferedReader fr;
		try
		
		{
			fr = new BufferedReader(new InputStreamReader(Feature.class.getResourceAsStream("/features/features.txt"), "UTF-8"));
		}
		catch(UnsupportedEncodingException e1)
		{
			fr = new BufferedReader(new InputStreamReader(Feature.class.getResourceAsStream("/features/features.txt")));
		}
		
		try
		{
			String line = null;
			// Each non-blank trimmed line is a class-path resource path to a feature.xml.
			while ((line = fr.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0)
					new Feature(line);
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try { fr.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		try {
			Document config = XmlSupport
					.parse(Feature.class.getResourceAsStream("FeatureConf.xml"));
			List<Element> entries = (List) XmlExtractor.multiNodeExtractor("config/feature").extract(config);
			for (Element entry : entries) {
				// Config entries that name no registered feature are only reported on standard
				// output.
				Feature feature = FEATURES.get(entry.getAttribute("name"));
				if (feature != null)
					feature.setConfig(entry.getTextContent());
				else
					System.out.println("Couldn't configure feature "
							+ entry.getAttribute("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Feature(String path)
	{
		// Every listed path must contain /feature.xml: /features/core/feature.xml gives basePath
		// /features/core, while a path without it makes indexOf return -1 and substring throw.
		basePath = path.substring(0, path.indexOf("/feature.xml"));

		Document doc = null;
		try
		{
			doc = XmlSupport.parse(Feature.class.getResourceAsStream(path));
			id = NAME.extract(doc);
			FEATURES.put(id, this);
		}
		catch(Exception e)
		{
			System.out.println("Error parsing " + path);
			e.printStackTrace();
		}

		// Assigned after the try so the final field is set exactly once; it stays null when
		// parsing failed.
		document = doc;
	}

	public List<String> getDependencies()
	{
		return DEPENDENCIES.extract(document, Collections.<String>emptyList());
	}

	String getConfig() {
		return config;
	}

	public List<URL> getContainerScripts() {
		if(containerScripts == null) {
			List<URI> scriptURIs = CONTAINER_SCRIPTS.extract(document);

			containerScripts = new ArrayList<URL>(scriptURIs.size());

			// Scripts with the res scheme are skipped, and a URI that cannot become a URL is
			// reported and dropped; the list is then cached for later calls.
			for(URI uri : scriptURIs) {
				if("res".equals(uri.getScheme()))
					continue;

				try {
					containerScripts.add(uri.toURL());
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		return containerScripts;
	}

	List<JavaScript> getGadgetScripts() {
		if(gadgetScripts == null) {
			List<URI> scriptURIs = SCRIPTS.extract(document);

			gadgetScripts = new ArrayList<JavaScript>(scriptURIs.size());

			for(URI uri : scriptURIs) {
				if("res".equals(uri.getScheme()))
					continue;

				try {
					gadgetScripts.add(new JavaScript(uri, basePath));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			// The i18n feature also gets the en_US date and time constants script from its own
			// folder.
			if(id.equals("opensocial-i18n"))
				gadgetScripts.add(new JavaScript(URI.create("data/DateTimeConstants_en_US.js"), basePath));
		}

		return gadgetScripts;
	}

	void setConfig(String config) {
		this.config = config;
	}

	public static Feature named(String name) {
		return FEATURES.get(name);
	}

	public static Collection<Feature> featuresWithDependencies(String... features) {
		Map<String, Feature> result = new LinkedHashMap<String, Feature>();
		Stack<String> stack = new Stack<String>();

		for(String feature : features)
			stack.push(feature);

		// Re-inserting a popped name moves it to the end of the linked map, so each feature ends
		// up after every feature that needs it; names with no feature are skipped. For a and d
		// both needing b: pop d gives [d], pop b [d,b], pop a [d,b,a], pop b again [d,a,b].
		while(!stack.isEmpty()) {
			String key = stack.pop();
			Feature f = result.remove(key);
			if(f == null)
				f = Feature.named(key);
			if(f != null) {
				result.put(key, f);
				stack.addAll(f.getDependencies());
			}
		}

		// Reversing puts dependencies before their users, here [b,a,d].
		ArrayList<Feature> list = new ArrayList<Feature>(result.values());
		Collections.reverse(list);
		return list;
	}
}
