/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import com.ibm.faces.component.UIRequest;

/**
 * A link that invokes the action of the component (hx:requestLink).
 */
public class HtmlRequestLink extends UIRequest {

	private String style;
	private String styleClass;
	private String dir;
	private String lang;
	private String title;
	private String tabindex;
	private String accesskey;
	private String charset;
	private String hreflang;
	private String target;
	private String onblur;
	private String onclick;
	private String ondblclick;
	private String onfocus;
	private String onkeydown;
	private String onkeypress;
	private String onkeyup;
	private String onmousedown;
	private String onmousemove;
	private String onmouseout;
	private String onmouseover;
	private String onmouseup;

	public HtmlRequestLink() {
		setRendererType("com.ibm.faces.RequestLink");
	}

	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getStyleClass() { return styleClass; }
	public void setStyleClass(String styleClass) { this.styleClass = styleClass; }
	public String getDir() { return dir; }
	public String getLang() { return lang; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTabindex() { return tabindex; }
	public String getAccesskey() { return accesskey; }
	public String getCharset() { return charset; }
	public String getHreflang() { return hreflang; }
	public String getTarget() { return target; }
	public String getOnblur() { return onblur; }
	public String getOnclick() { return onclick; }
	public String getOndblclick() { return ondblclick; }
	public String getOnfocus() { return onfocus; }
	public String getOnkeydown() { return onkeydown; }
	public String getOnkeypress() { return onkeypress; }
	public String getOnkeyup() { return onkeyup; }
	public String getOnmousedown() { return onmousedown; }
	public String getOnmousemove() { return onmousemove; }
	public String getOnmouseout() { return onmouseout; }
	public String getOnmouseover() { return onmouseover; }
	public String getOnmouseup() { return onmouseup; }
}
