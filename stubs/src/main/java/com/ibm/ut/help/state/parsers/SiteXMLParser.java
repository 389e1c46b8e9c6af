/*
 * Stand-in for the help library's parser of update site descriptions (site.xml). The callers only
 * name the type.
 */
package com.ibm.ut.help.state.parsers;

public class SiteXMLParser {
}
