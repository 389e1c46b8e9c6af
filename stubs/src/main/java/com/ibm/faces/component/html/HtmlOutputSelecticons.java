/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.UIPanel;

/** The select-all and deselect-all icons of a data table (hx:outputSelecticons). */
public class HtmlOutputSelecticons extends UIPanel {
}
