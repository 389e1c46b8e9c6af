/*
 * Stand-in for the help parser library's HTML tag parser. The callers only name the type.
 */
package com.ibm.ut.help.parser;

public class TagParser {
}
