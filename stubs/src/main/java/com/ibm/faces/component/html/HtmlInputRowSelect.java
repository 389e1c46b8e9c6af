/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlSelectBooleanCheckbox;

/** The check box that selects a row of a data table (hx:inputRowSelect). */
public class HtmlInputRowSelect extends HtmlSelectBooleanCheckbox {
}
