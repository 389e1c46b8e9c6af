/*
 * Reads a feature XML document from a URL and collects one JSONElement per plugin element, built
 * from that element's attributes. The constructor opens the stream and parses at once, so
 * getPlugins is ready when construction returns. SAX callbacks fill properties at each plugin
 * start tag and turn them into a list entry at the end tag. Any failure, from a malformed URL to
 * bad XML, is swallowed, leaving the list empty or holding only the plugins read before the error.
 */
package com.ibm.ccl.help.webapp.war.updater.parsers;

import com.ibm.ut.help.common.web.URLUtil;
import com.ibm.ut.help.parser.json.JSONElement;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FeatureXMLParser extends DefaultHandler {
    
    /**
     * Attributes of the plugin element currently open; null between plugin elements.
     */
    private Properties properties;
    private ArrayList plugins;
    private String featurexml;
    
//	<plugin
//		   id="com.ibm.ccl.dynamicgroups"
//		   download-size="0"
//		   install-size="0"
//		   version="1.0.0"
//		   unpack="false"/>
	
	/**
	 * Creates a new FeatureXMLParser
	 */
	public FeatureXMLParser(String featurexml) {
	    plugins = new ArrayList();
	    this.featurexml = featurexml;
	    try {
	        URL url = new URL(featurexml);
	        parse(URLUtil.getStream(url));
	    } catch (Exception er) {}
	}
	
	public void parse(InputStream ins) {
	    // A null stream is skipped, so the list stays empty.
	    if (ins != null)
	    {
	        try {
	            SAXParserFactory fact;
    	        SAXParser parser;
    	        fact = SAXParserFactory.newInstance();
    	        // keep external entities and DTDs from being resolved
    	        fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	        fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	        fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	        parser = fact.newSAXParser();
    	        parser.parse(ins, this);
	        } catch (Exception e) {}
	    }
	}
	
	//
	// SAX Callbacks
	//
	public void startElement(String uri, String lname, String name, Attributes attrs) {
	        // Matching is on the qualified name, ignoring case, so PLUGIN and Plugin count too.
	        if (name.equalsIgnoreCase("plugin")) {
	            properties = makeProperties(attrs);
	        }
	}
	
	public void endElement(String uri, String lname, String name) {
	        if (name.equalsIgnoreCase("plugin")) {
	            JSONElement element = new JSONElement(properties);
	            plugins.add(element);
	            properties = null;
	        }
	}
	
	//
	// Bean methods 
	//
	public ArrayList getPlugins() {
		return plugins;
	}
	
	public String toString() {
	    // For example, "file:/f/feature.xml" followed by a space and the list's bracketed
	    // contents.
	    return featurexml + ' ' + getPlugins();
	}
	
	
	
	//
	// Attribute methods
	//
	
	/**
	 * Copies an Attributes object into a Properties object, keyed by the
	 * qualified attribute names.
	 * 
	 * @param attrs an Attributes object
	 * @return Properties with attributes and values
	 */
	public static Properties makeProperties (Attributes attrs) {
        Properties attributes = new Properties();
        if (attrs != null) 
        {
            // Iterate over attributes
            for (int i = 0; i < attrs.getLength(); i++) {
                // Keys are qualified names, so a prefixed attribute such as x:id is stored under
                // "x:id", not "id".
                String attribute = attrs.getQName(i);
                attributes.setProperty(attribute, attrs.getValue(i));
               
            }
        }
        return attributes;
    }
}
