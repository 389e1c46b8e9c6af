/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlDataTable;

/** A data table with paging and row selection (hx:dataTableEx). */
public class HtmlDataTableEx extends HtmlDataTable {
}
