/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlGraphicImage;

/** An image whose path is taken relative to the web application (hx:graphicImageEx). */
public class HtmlGraphicImageEx extends HtmlGraphicImage {
}
