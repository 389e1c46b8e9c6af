/*
 * Wraps one Template as a selectable list row, holding its own selection flags while every other
 * getter reads through to the wrapped template. TemplateSearchUtilities builds these entries,
 * sorts them by getName and later collects the selected ones.
 */
package com.ibm.ram.repository.web.wsrr;

import com.ibm.ram.repository.wsrr.sdos.Template;

/**
 * 
 * GUI bean POJO representing a single WSRR Template
 * 
 */
public class TemplateResultEntry  {

	/**
	 * TemplateSearchUtilities returns a template as a target only when this flag is true.
	 */
	private boolean selected = false;
	private boolean canSelect = true;		
	private Template template;
	
	public TemplateResultEntry(Template t) {
		template = t;
	}	
	
	public boolean isCanSelect() {
		return canSelect;
	}
	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}		
	public String getName() {
		return template.getName();
	}
	
	public String getType() {
		return template.getType();
	}
	
	public String getId() {
		return template.getId();
	}
	
	public String getVersion() {
		return template.getVersion();
	}	
	
	/**
	 * The literal comes first in equals, so a null type makes all three type tests false rather
	 * than throwing.
	 */
	public boolean isBusinessModelTemplate() {
		return "MODEL".equals(template.getType());
	}	
	
	public boolean isTemplate() {
		return "TEMPLATE".equals(template.getType());
	}	
	
	
	public boolean isAnyTemplateType() {
		return "ANY".equals(template.getType());
	}		
	
	/**
	 * Only the "TEMPLATE" type shows its version; any other type, null included, shows "URI : "
	 * followed by the id.
	 */
	public String getToolTip() {	
		if(isTemplate()) {
			return new StringBuilder("Version : ").append(getVersion()).toString();
		}
		return new StringBuilder("URI : ").append(getId()).toString();
	}
	
	public String getNamespace() {
		return template.getNamespace();
	}
	
	public Template getTemplate() {
		return template;
	}

}
