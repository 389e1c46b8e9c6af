/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.converter;

import javax.faces.convert.NumberConverter;

/** The number converter of the widget library; the standard one does the work. */
public class NumberConverterEx extends NumberConverter {
}
