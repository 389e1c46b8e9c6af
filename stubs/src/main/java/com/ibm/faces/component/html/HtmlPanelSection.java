/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.UIPanel;
import javax.faces.el.ValueBinding;

/**
 * A section that opens and closes (hx:panelSection). Each property is its local value, else the
 * value of its value binding.
 */
public class HtmlPanelSection extends UIPanel {

	private String title;
	private String styleClass;
	private String style;
	private String tabindex;
	private String dir;
	private String lang;
	private String accesskey;
	private Boolean disabled;
	private Boolean collapseable;
	private Boolean initClosed;
	private Boolean overRideState;
	private String onclick;
	private String ondblclick;
	private String onkeydown;
	private String onkeypress;
	private String onkeyup;
	private String onmousedown;
	private String onmousemove;
	private String onmouseout;
	private String onmouseover;
	private String onmouseup;

	protected Object value(String name, Object local) {
		if (local != null) {
			return local;
		}
		ValueBinding vb = getValueBinding(name);
		return vb == null ? null : vb.getValue(getFacesContext());
	}

	protected boolean flag(String name, Boolean local) {
		Object value = value(name, local);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf(String.valueOf(value)).booleanValue();
	}

	public String getTitle() { return (String) value("title", title); }
	public void setTitle(String title) { this.title = title; }
	public String getStyleClass() { return (String) value("styleClass", styleClass); }
	public void setStyleClass(String styleClass) { this.styleClass = styleClass; }
	public String getStyle() { return (String) value("style", style); }
	public void setStyle(String style) { this.style = style; }
	public String getTabindex() { return (String) value("tabindex", tabindex); }
	public void setTabindex(String tabindex) { this.tabindex = tabindex; }
	public String getDir() { return (String) value("dir", dir); }
	public void setDir(String dir) { this.dir = dir; }
	public String getLang() { return (String) value("lang", lang); }
	public void setLang(String lang) { this.lang = lang; }
	public String getAccesskey() { return (String) value("accesskey", accesskey); }
	public void setAccesskey(String accesskey) { this.accesskey = accesskey; }
	public boolean isDisabled() { return flag("disabled", disabled); }
	public void setDisabled(boolean disabled) { this.disabled = Boolean.valueOf(disabled); }
	public boolean isCollapseable() { return flag("collapseable", collapseable); }
	public void setCollapseable(boolean collapseable) { this.collapseable = Boolean.valueOf(collapseable); }
	public boolean isInitClosed() { return flag("initClosed", initClosed); }
	public void setInitClosed(boolean initClosed) { this.initClosed = Boolean.valueOf(initClosed); }
	public boolean isOverRideState() { return flag("overRideState", overRideState); }
	public void setOverRideState(boolean overRideState) { this.overRideState = Boolean.valueOf(overRideState); }
	public String getOnclick() { return (String) value("onclick", onclick); }
	public void setOnclick(String onclick) { this.onclick = onclick; }
	public String getOndblclick() { return (String) value("ondblclick", ondblclick); }
	public void setOndblclick(String ondblclick) { this.ondblclick = ondblclick; }
	public String getOnkeydown() { return (String) value("onkeydown", onkeydown); }
	public void setOnkeydown(String onkeydown) { this.onkeydown = onkeydown; }
	public String getOnkeypress() { return (String) value("onkeypress", onkeypress); }
	public void setOnkeypress(String onkeypress) { this.onkeypress = onkeypress; }
	public String getOnkeyup() { return (String) value("onkeyup", onkeyup); }
	public void setOnkeyup(String onkeyup) { this.onkeyup = onkeyup; }
	public String getOnmousedown() { return (String) value("onmousedown", onmousedown); }
	public void setOnmousedown(String onmousedown) { this.onmousedown = onmousedown; }
	public String getOnmousemove() { return (String) value("onmousemove", onmousemove); }
	public void setOnmousemove(String onmousemove) { this.onmousemove = onmousemove; }
	public String getOnmouseout() { return (String) value("onmouseout", onmouseout); }
	public void setOnmouseout(String onmouseout) { this.onmouseout = onmouseout; }
	public String getOnmouseover() { return (String) value("onmouseover", onmouseover); }
	public void setOnmouseover(String onmouseover) { this.onmouseover = onmouseover; }
	public String getOnmouseup() { return (String) value("onmouseup", onmouseup); }
	public void setOnmouseup(String onmouseup) { this.onmouseup = onmouseup; }
}
