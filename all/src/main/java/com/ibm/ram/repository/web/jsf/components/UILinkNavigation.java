/*
 * Renders navigation links as nested tab lists plus an optional task menu script, writing its own
 * markup as a JSF component. encodeBegin resolves the links from the component value and the
 * active view ids from activeLinks, then opens an outer div. encodeEnd writes the level lists, the
 * task script when the session holds tasks, and the child components, then closes that div, so the
 * two methods must run in that order on the same instance. Children of an active link are either
 * nested inside its li or queued in childLinks and written afterwards as separate lists.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.web.navigation.EntitlementRenderTest;
import com.ibm.ram.repository.web.navigation.INavigationLink;
import com.ibm.ram.repository.web.task.ActionType;
import com.ibm.ram.repository.web.task.ITask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponentBase;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.faces.model.ListDataModel;

import org.apache.log4j.Logger;

/**
 * 
 * This class is a simple JSF UI component that renders a two level tab menu.  
 * 
 * The links are taken from the component value, which may be a List, an array of
 * INavigationLink or a ListDataModel wrapping a List.  
 * 
 * The current link is read from the <code>currentLink</code> attribute and the active links
 * are read from the <code>activeLinks</code> attribute.
 * 
 * Example:<br />
 * <code>&lt;ram:linkNavigation
 * binding="#{BACKING_BEAN.linkNavigation1}"
 * value="#{BACKING_BEAN.navBar}" styleClass="tabBar" activeStyle="selected" preactiveStyle="preactive" activeLinks="#{BACKING_BEAN.activeLinks}"/&gt;</code>
 * 
 */
public class UILinkNavigation extends UIOutput {	
	
	private static Logger logger = Logger.getLogger(UILinkNavigation.class);
	
	/**
	 * Resolved from the value only while null, so once encodeBegin sets it this instance reuses it
	 * on later renders even if the bound value changes.
	 */
	private List links;

	private INavigationLink currentLink;
	/**
	 * View ids of the active tabs, rebuilt by every encodeBegin; writeLinksLevel marks a link
	 * active when its getViewId is in this set.
	 */
	private Set activeLinkSet;
	private String activeStyle;
	private String preactiveStyle;
	/**
	 * A literal given through setActiveLinks takes precedence over an activeLinks value binding,
	 * which may instead yield a whole Set.
	 */
	private String activeLinks;
	
	private String styleClass;
	
	/**
	 * Depth limit: a link's children are handled only while currentLevel is below this, so with 2
	 * only first-level active links expand, and only by one level.
	 */
	private int levels = 2;
		
	/**
	 * When true, child lists are written inside the parent li; when false they are queued in
	 * childLinks and drained by encodeEnd.
	 */
	private boolean embedChildren = false;
	
	/** child links stored for rendering in 
	 * additional unordered lists */
	private List childLinks;
	
	/**
	 * Component constructor will setup renderer type.
	 */
	public UILinkNavigation() {
		// A null renderer type makes the component write its own markup in encodeBegin and
		// encodeEnd.
		setRendererType(null);
		// Used as a first-in first-out queue: writeLinksLevel appends to the end and encodeEnd
		// removes from the front until it is empty.
		childLinks = new ArrayList();
	}

	/**
	 * Accepts null or an INavigationLink from getCurrentLink; any other type is logged and
	 * rejected with IllegalArgumentException.
	 */
	private INavigationLink retrieveCurrentLink() {
		Object current = getCurrentLink();
		if (current == null) {
			return null;
		} else if (current instanceof INavigationLink) {
			return (INavigationLink)current;
		} else {
			// Should be null or INavigationLink			
			logger.fatal("Component's value must be: INavigationLink");
			throw new IllegalArgumentException("Component's value must be: INavigationLink");
		}
	}
	
	/**
	 * Normalises the value to a List: an INavigationLink array is wrapped by Arrays.asList, a List
	 * is returned as is, and a ListDataModel is unwrapped only if it wraps a List; anything else
	 * throws.
	 */
	private List retrieveLinks() {
		Object val = getValue();
		if (val == null) {
			return null;
		} else if (val instanceof INavigationLink[]) {
			return Arrays.asList((INavigationLink[])val);
		} else if (val instanceof List) {
			return (List)val;
		} else if ((val instanceof ListDataModel) && (((ListDataModel)val).getWrappedData() instanceof List)) {
            return (List)((ListDataModel)val).getWrappedData();
		}  else {
			logger.fatal("Component's value must be: List");
			throw new IllegalArgumentException("Component's value must be: List");
		}				
	}
	
	/**
	 * A String is treated as one view id, so "/a.faces" gives a one-element set; null gives the
	 * empty set so later contains checks still work.
	 */
	private Set retrieveActiveLinks() {
		Object active = getActiveLinks();
		if (active == null) {
			return Collections.EMPTY_SET;
		} else if (active instanceof String) {
			return Collections.singleton(active);
		} else if (active instanceof Set) {
			return (Set)active;
		} else {
			logger.fatal("activeLinks must be a Set");
			throw new IllegalArgumentException("activeLinks must be must be a Set");
		}		
	}

	/** 
	 * (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#getRendersChildren()
	 */
	public boolean getRendersChildren() {
		// Returning true tells JSF this component handles its own children, which encodeEnd writes
		// through writeChildren.
		return true;
	}
	
	/** 
	 * (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#encodeEnd(javax.faces.context.FacesContext)
	 */
	public void encodeEnd(FacesContext context) throws IOException {
		final ResponseWriter writer = context.getResponseWriter();

		// Level numbers start at 1 and become the levelN class on each ul.
		int currentLevel = 1;

		writer.startElement("div", this);
		writer.writeAttribute("id", "navigation-tabs", null);
		
		writeLinksLevel(writer, links, currentLevel);
		
		if(!embedChildren){
			// Drains the queue from the front, and each drained list gets the next level number;
			// lists written at level 2 queue nothing more because currentLevel is no longer below
			// levels.
			while(childLinks.size() > 0){
				++currentLevel;
				writeLinksLevel(writer, (List)childLinks.get(0), currentLevel);
				childLinks.remove(0);				
			}
		}
		writer.endElement("div");
		// The session map is read through the #{sessionScope} expression; TASK_KEY must hold an
		// ITask array or the cast fails.
		Map session = (Map)context.getApplication().createValueBinding("#{sessionScope}").getValue(context);
		ITask[] tasks = (ITask[])session.get("TASK_KEY");
		// The script is written only for a non-null, non-empty task array.
		boolean writeTasksMenu = tasks != null && tasks.length > 0;
		if(writeTasksMenu){			
			writer.startElement("script", this);
			writer.writeText(getTaskMenuScript(tasks), null);
			writer.endElement("script");
			writer.write('\n');
		}
		// Child components go after the tab lists and the script, still inside the outer div from
		// encodeBegin.
		writeChildren(context);
		writer.startElement("div", this);		
		writer.endElement("div");
		writer.startElement("div", this);
		writer.writeAttribute("style", "clear: both;", null);
		writer.endElement("div");
		// Closes the div opened in encodeBegin.
		writer.endElement("div");
		writer.flush();		
	}
	
	private String getTaskMenuScript(ITask[] tasks) throws IOException {
		// Stores the resolved link in the field, so later getCurrentLink calls return it without
		// consulting the currentLink binding.
		this.currentLink = retrieveCurrentLink();	
		StringBuilder sb = new StringBuilder();
		sb.append("dojo.ready(function() {");
		sb.append("var taskMenu = new jazz.ui.MenuPopup({cacheMenu: true, injectCaret: true},'taskMenuLink');");
		sb.append("taskMenu.menuProvider = function() {");
		sb.append("\t  var menu = new jazz.app._ComponentMenu();");
		for(int i=0; i<tasks.length; i++){
			// Without a current link each task gets an empty action array, so its menu section
			// shows only the title.
			ActionType[] supportedActions = currentLink != null ? currentLink.getSupportedActions(tasks[i]) : new ActionType[0];
			writeActionsMenu(sb, tasks[i], supportedActions);
			// Separators go only between tasks: three tasks give two separators.
			if(i<tasks.length-1){
				sb.append("menu.addSeparator();");
			}
		}
		sb.append("return menu;");
		sb.append("}; });");
		return sb.toString();
	}

	private void writeChildren(FacesContext context) throws IOException {
        // render all child components
	    List children = getChildren();
	    
	    Iterator iterator = children.iterator();
	    while( iterator.hasNext() )
	    {
	        UIComponentBase component = (UIComponentBase)iterator.next();
	        
	        // render start of component
	        component.encodeBegin(context);
	        if(component.getRendersChildren())
	        {
	            // render children of component
	            component.encodeChildren(context);
	        }
	        
	        // render end of component
	        component.encodeEnd(context);
	    }
	}
	
	/** 
	 * (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#encodeBegin(javax.faces.context.FacesContext)
	 */
	public void encodeBegin(FacesContext context) throws IOException {
		
		final ResponseWriter writer = context.getResponseWriter();

		// Retrieve component values
		if (links == null) {
			links = retrieveLinks();
		}
		activeLinkSet = retrieveActiveLinks();	
		
		writer.startElement("div", this);
		if (getId() != null) {
			writer.writeAttribute("id", getId(), null);
		}	
		if(styleClass != null){
			writer.writeAttribute("class", styleClass, null);
		}
		writer.flush();
	}
	
	private void writeLinksLevel(ResponseWriter writer, List links, int currentLevel) throws IOException{
		
		if (links == null)
			return;

		// Counts written links so the ul opens at the first rendered link; a level whose links all
		// have renderTab false writes no ul at all.
		int renderedLinks = 0; 
		for (int i = 0; i < links.size(); i++) {
			INavigationLink link = (INavigationLink) links.get(i);

			if (!link.renderTab()){
				continue;
			}

			if (renderedLinks == 0) {
				writer.startElement("ul", this);
				writer.writeAttribute("class", "level" + currentLevel, null);
			}
			renderedLinks++;
			boolean preactive = false;
			// Looks ahead to the next link with renderTab true, skipping hidden ones; this link is
			// preactive when that one is active, so A, hidden B, active C makes A preactive.
			for (int nextIndex = i + 1; nextIndex < links.size(); nextIndex++) {
				INavigationLink nextRenderedLink = (INavigationLink) links
				.get(nextIndex);
				if (nextRenderedLink.renderTab()) {
					preactive = activeLinkSet.contains(nextRenderedLink
							.getViewId());
					break;
				}
			}

			boolean active = activeLinkSet.contains(link.getViewId());
			writer.startElement("li", this);
			// Active wins over preactive, and each falls back to a built-in class name when no
			// style is configured.
			if (active) {
				if (activeStyle != null) {
					writer.writeAttribute("class", activeStyle, null);
				} else {
					writer.writeAttribute("class", "active", null);
				}
			} else if (preactive) {
				if (preactiveStyle != null) {
					writer.writeAttribute("class", preactiveStyle, null);
				} else {
					writer.writeAttribute("class", "preactive", null);
				}
			}

			writer.startElement("a", this);		
			// The task link gets the id that the task menu script attaches its popup to, and a #
			// href in place of its URL.
			if("/secure/tasks/index.faces".equals(link.getViewId())){
				writer.writeAttribute("id", "taskMenuLink", null);
				writer.writeAttribute("class", "jazz-ui-MenuPopup", null);
				writer.writeAttribute("href", "#", null);
			}
			else{
				String url = link.getURL();

				// For the Assets tab under the search-view preference, every "index" in the URL
				// becomes "devops", so a URL ending in index.faces ends in devops.faces.
				if (link.getLabel().equals("Assets") && PreferenceManager.isSearchView(new EntitlementRenderTest().getRAMUser())) {
					url = url.replace("index", "devops");
				}
				writer.writeAttribute("href", url, null);
			}
			writer.writeText(link.getLabel(), null);
			writer.endElement("a");

			// If there are more levels to write
			if (active && currentLevel < levels) {
				// If the embed children flag is true then write child links within
				// the <li> tag itself
				if (!link.renderContentTabs()) {
					// Children are handled only when renderContentTabs is false; embedded children
					// are written recursively within this li at the next level number.
					if(embedChildren){
						// Keep track of the current # of levels we have recursed
						writeLinksLevel(writer, link.getChildren(), ++currentLevel);
					} 
					// Otherwise save the child links for rendering by the calling method
					else {
						// Queued as a whole list for encodeEnd to write as a separate ul after the
						// current level.
						childLinks.add(link.getChildren());
					}
				}
			}			
			writer.endElement("li");
		}

		//		 Only write closing tag if we started it
		if (renderedLinks > 0) {
			writer.endElement("ul");
		}		
	}
	
	private void writeActionsMenu(StringBuilder sb, ITask task, ActionType[] supportedActions) throws IOException{
		sb.append("menu.addTitle('"); sb.append(escapeJavaScriptString(task.getName())); sb.append("');");
		for(int i=0;i<supportedActions.length;i++){
			sb.append("menu.addItemByArgs({iconClass: 'no-icon', label: '"); sb.append(escapeJavaScriptString(supportedActions[i].getName())); sb.append("', ");
			// The action id is appended unquoted, so it appears in the script as a literal
			// argument.
			sb.append("onClick: function(){performTaskAction("); sb.append(supportedActions[i].getId()); sb.append(");} });");
		}
	}

	private static String escapeJavaScriptString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", Integer.valueOf(c)));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
    /**
     * @see javax.faces.component.UIComponentBase#saveState(javax.faces.context.FacesContext)
     */
	public Object saveState(FacesContext context) {
		// Slot 0 holds the superclass state; slots 1 to 4 must stay in the order restoreState
		// reads them.
		Object[] save = new Object[5];		

		save[0] = super.saveState(context);
		save[1] = styleClass;
		save[2] = activeStyle; 
		save[3] = preactiveStyle;
		save[4] = activeLinks;
		
		return save;
	}
	
    /**
     * @see javax.faces.component.UIComponentBase#restoreState(javax.faces.context.FacesContext,
     *      java.lang.Object)
     */
	public void restoreState(FacesContext context, Object state) {
		// Reads the slots in the order saveState wrote them and hands slot 0 back to the
		// superclass.
		Object[] myState = (Object[]) state;

		styleClass = (String) myState[1];
		activeStyle = (String) myState[2]; 
		preactiveStyle = (String) myState[3];
		activeLinks = (String) myState[4];
			
		super.restoreState(context, myState[0]);
	}

	
	
	/**
	 * @return Returns the activeStyle.
	 */
	public String getActiveStyle() {
		return activeStyle;
	}

	/**
	 * @param activeStyle
	 *            The activeStyle to set.
	 */
	public void setActiveStyle(String activeStyle) {
		this.activeStyle = activeStyle;
	}

	public Object getCurrentLink() {
		if (currentLink != null) {
			// A link cached by getTaskMenuScript takes precedence over the currentLink binding.
			return currentLink;
		}
		// Fall back to the value binding
		ValueBinding vb = getValueBinding("currentLink");
		if (vb != null) {
			return vb.getValue(getFacesContext());
		} else {
			return null;
		}
	}	

	public Object getActiveLinks() {
		if(activeLinks != null) {
			return activeLinks;
		}
		// Fall back to the value binding
		ValueBinding vb = getValueBinding("activeLinks");
		if (vb != null) {
			return vb.getValue(getFacesContext());
		} else {
			return null;
		}
	}
	
	public void setActiveLinks(String activeLinks) {
		this.activeLinks = activeLinks;
	}

	/**
	 * @return Returns the preactiveStyle.
	 */
	public String getPreactiveStyle() {
		return preactiveStyle;
	}

	/**
	 * @param preactiveStyle
	 *            The preactiveStyle to set.
	 */
	public void setPreactiveStyle(String preactiveStyle) {
		this.preactiveStyle = preactiveStyle;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
}
