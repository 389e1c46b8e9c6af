/*
 * Stand-in for the help common library's topic modifier interface: the help server passes each
 * topic page it serves through its enabled modifiers while parsing it.
 */
package com.ibm.ut.help.common;

import com.ibm.ut.help.parser.TagElement;
import com.ibm.ut.help.parser.TagParser;

import javax.servlet.http.HttpServletRequest;

public interface ITopicModifier {

	boolean isEnabled();

	boolean shouldModify(HttpServletRequest req);

	void setParser(TagParser parser);

	void startElement(TagElement element);

	void endElement(TagElement element);

	void characters(TagElement element, String chars);

	void comment(String chunk);

	boolean didModify();
}
