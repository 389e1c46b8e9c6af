/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlSelectBooleanCheckbox;

/** The check box that selects a row of a data table (hx:inputRowSelect). */
public class HtmlInputRowSelect extends HtmlSelectBooleanCheckbox {

	private String srcSelected;
	private String srcUnselected;
	private String selectOne;

	public String getSrcSelected() { return srcSelected; }
	public void setSrcSelected(String srcSelected) { this.srcSelected = srcSelected; }
	public String getSrcUnselected() { return srcUnselected; }
	public void setSrcUnselected(String srcUnselected) { this.srcUnselected = srcUnselected; }

	/**
	 * @return "true" when only one row of the table may be selected
	 */
	public String getSelectOne() { return selectOne; }
	public void setSelectOne(String selectOne) { this.selectOne = selectOne; }
}
