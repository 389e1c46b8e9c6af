package com.ibm.ccl.ua.filtering.ui;

import com.ibm.ccl.ua.filtering.services.utils.FilterExtensionHandler;
import com.ibm.ut.help.common.ITopicModifier;
import com.ibm.ut.help.common.prefs.Preferences;
import com.ibm.ut.help.common.web.HTMLUtil;
import com.ibm.ut.help.common.web.LocaleUtil;
import com.ibm.ut.help.common.web.URLUtil;
import com.ibm.ut.help.parser.TagElement;
import com.ibm.ut.help.parser.TagParser;

import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Adds the rescope scripts to a topic
 */
public class ScopeTopicModifier implements ITopicModifier {
	/**
	 * Becomes true at a body start or a head end, and nothing resets it.
	 */
	private boolean modified = false;

	private Locale locale;

	private String baseURL;

	private String backPath;

	/**
	 * @see com.ibm.ut.help.common.ITopicModifier#startElement(com.ibm.ut.help.parser.TagElement)
	 */
	public void startElement(TagElement element) {
		if (element.getTag().equals("body")) {
			modified = true;
		}
	}

	/**
	 * Creates a javascript tag
	 * 
	 * @param js path of the script, relative to the back path
	 * @return the script element
	 */
	public TagElement makeScript(String js) {
		Properties props = new Properties();
		props.setProperty("language", "JavaScript");
		props.setProperty("src", backPath + js);
		TagElement script = new TagElement("script", props);
		// A comment child keeps the script element from being empty.
		script.addChild("<!-- -->");
		return script;
	}

	/**
	 * @see com.ibm.ut.help.common.ITopicModifier#endElement(com.ibm.ut.help.parser.TagElement)
	 */
	public void endElement(TagElement element) {
		// The scripts go at the end of head, after the topic's own head content.
		if (element.getTag().equals("head")) {
			element.addChild(makeScript("/topic/com.ibm.ccl.ua.filtering.ui/scripts/rescope.js"));
			element.addChild(makeScript("/topic/com.ibm.ut.help.common/scripts/structures/Hashtable.js"));
			element.addChild(makeScript("/topic/com.ibm.ut.help.common/scripts/structures/URL.js"));
			// locale is set in shouldModify and must not be null here.
			element.addChild(makeScript("/com.ibm.ut.help.common.web.TranslationsService/com.ibm.ut.help.common.Messages.js?lang=" + locale.toString()));
			modified = true;
		}
	}

	/**
	 * @see com.ibm.ut.help.common.ITopicModifier#characters(com.ibm.ut.help.parser.TagElement,
	 *      java.lang.String)
	 */
	public void characters(TagElement element, String chars) {
		// empty
	}

	/**
	 * @see com.ibm.ut.help.common.ITopicModifier#comment(java.lang.String)
	 */
	public void comment(String chunk) {
		// empty
	}

	/**
	 * On unless the "rescope" preference is set to false
	 * 
	 * @see com.ibm.ut.help.common.ITopicModifier#isEnabled()
	 */
	public boolean isEnabled() {
		// Only the exact string "false" turns this off, so "FALSE" or "no" leave it on.
		return !Preferences.get("com.ibm.ccl.ua.filtering.ui", "rescope").equals("false");
	}

	/**
	 * Don't create the rescope javascript if there are no filters
	 * 
	 * @see com.ibm.ut.help.common.ITopicModifier#shouldModify(HttpServletRequest)
	 */
	public boolean shouldModify(HttpServletRequest req) {
		baseURL = HTMLUtil.getICBaseURL(req);
		backPath = URLUtil.getBackpath(req.getPathInfo());
		locale = LocaleUtil.getLocale(req);
		// Filters are always read for "en", whatever the request locale.
		return !FilterExtensionHandler.getFilters("en").isEmpty();
	}

	/**
	 * @see com.ibm.ut.help.common.ITopicModifier#setParser(com.ibm.ut.help.parser.TagParser)
	 */
	public void setParser(TagParser parser) {
		// empty
	}

	/**
	 * @see com.ibm.ut.help.common.ITopicModifier#didModify()
	 */
	public boolean didModify() {
		return modified;
	}

}
