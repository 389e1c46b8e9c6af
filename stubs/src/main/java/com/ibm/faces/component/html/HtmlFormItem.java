/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.UIPanel;

/** A labelled item of a form box (hx:formItem). */
public class HtmlFormItem extends UIPanel {
}
