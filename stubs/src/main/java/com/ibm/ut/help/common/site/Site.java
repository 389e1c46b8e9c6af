/*
 * Stand-in for the help common library's update site. The callers only name the type.
 */
package com.ibm.ut.help.common.site;

public class Site {
}
