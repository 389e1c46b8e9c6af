/*
 * Renders a collapsible panel section as nested div markup and reads its open or closed state back
 * on postback. encodeBegin writes the outer div, a title bar holding the opened and closed heading
 * facets and two header-button blocks, and then opens the content divs that the children render
 * into. encodeEnd closes those divs, adds a bottom section, the optional menu popup script, and
 * hidden inputs that carry the collapseable and initClosed state. decode reads those hidden inputs
 * back by the same client-id suffixes and stores them on the component, or pushes initClosed into
 * its value binding. In decode and encodeBegin, values come from RAMHtmlPanelSection getters when
 * the component is one, and otherwise from its generic attribute map.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.component.UIScriptCollector;
import com.ibm.faces.renderkit.html_extended.HxClientRenderUtil;
import com.ibm.faces.renderkit.html_extended.SectionRenderer;
import com.ibm.faces.renderkit.html_extended.Utils;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

/**
 * Section renderer that extends the Faces SectionRenderer with RAM specific markup.
 */
public class RAMSectionRenderer extends SectionRenderer {

	/**
	 * Facet names looked up on the component: "opened" and "closed" are the two heading variants,
	 * "menu" is the optional popup menu content, and "delete" is rendered inside both
	 * header-button blocks.
	 */
	private final String HEADING_OPEN = "opened";  //$NON-NLS-1$
	private final String HEADING_CLOSED = "closed";  //$NON-NLS-1$
	private final String MENU = "menu";  //$NON-NLS-1$
	private final String DELETE = "delete"; //$NON-NLS-1$
 	/**
 	 * Suffixes appended to the client id to name the hidden inputs written in encodeEnd and read
 	 * in decode; both sides must use the same values, or the state is lost on postback.
 	 */
 	private final String _COLLAPSEABLE = "_collapseable";  //$NON-NLS-1$
	private final String _INITCLOSED = "_initClosed";  //$NON-NLS-1$
	private final String _SECTIONHEADER = "_SECTIONHEADER";  //$NON-NLS-1$

	
	
	//CSS ids and Classes
	private final String _CONTENTS = "_CONTENTS";  //$NON-NLS-1$
	/**
	 * The suffixes below build element ids. For client id "f:sec", the title div is "f:sec_TITLE",
	 * the button blocks are "f:sec_TITLE_OPENED" and "f:sec_TITLE_CLOSED", and the contents div is
	 * "f:sec_CONTENTS".
	 */
	private final String _OPENED = "_OPENED";  //$NON-NLS-1$
	private final String _CLOSED = "_CLOSED";  //$NON-NLS-1$
	private final String _TITLE = "_TITLE"; //$NON-NLS-1$
	private final String _SECTION_MENU = "_SECTIONMENU"; //$NON-NLS-1$
	private final String _STYLECLASS = "panelSection";  //$NON-NLS-1$
	private final String _HEADER = "-header";  //$NON-NLS-1$
	private final String _BODY = "-body";  //$NON-NLS-1$

	
	/**
	 * Inline styles that toggle between the open heading, the closed heading and the contents,
	 * according to the initial closed state.
	 */
	private final String _DISPLAY_NONE = "display: none;";  //$NON-NLS-1$
	private final String _DISPLAY_BLOCK = "display: block;"; //$NON-NLS-1$


	/**
	 * Applies the posted hidden-input values to the component. A missing or blank parameter leaves
	 * the current setting untouched, and any value other than "true" (case-insensitive) counts as
	 * false.
	 */
	public void decode(FacesContext context, UIComponent component) {

		if (context == null || component == null) {
			throw new NullPointerException();
		}

		// Stays null for any other component type; every later step then falls back to the string
		// attributes "collapseable" and "initClosed".
		RAMHtmlPanelSection sec_comp = null;
		if (component instanceof RAMHtmlPanelSection) {
			sec_comp = (RAMHtmlPanelSection) component;
		}

		// Parameter names are the client id plus a suffix, matching the hidden inputs written by
		// encodeEnd.
		String id = component.getClientId(context);
		
		// Only the string "true", in any case, turns collapsing on; for example, "yes" or "1" sets
		// it to false.
		String it_collapsable = context.getExternalContext()
				.getRequestParameterMap().get(id + _COLLAPSEABLE);
		if (it_collapsable != null && it_collapsable.trim().length() > 0) {
			if (sec_comp != null) {
				if ("true".equalsIgnoreCase(it_collapsable)) { //$NON-NLS-1$
					sec_comp.setCollapseable(true);
				} else {
					sec_comp.setCollapseable(false);
				}
			} else {
				if ("true".equalsIgnoreCase(it_collapsable)) { //$NON-NLS-1$
					component.getAttributes().put("collapseable", "true"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					component.getAttributes().put("collapseable", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		// This input is written only for collapseable sections, so for other sections this
		// parameter is normally absent.
		String it_closed = context.getExternalContext()
				.getRequestParameterMap().get(id + _INITCLOSED);
		// When the override flag is set, the posted state goes to the page model through the value
		// binding instead of to the component.
		boolean open_close_overridable = getstateoverrideable(context,
				component);
		if (it_closed != null && it_closed.trim().length() > 0) {
			if (open_close_overridable) {
				ValueBinding vb = component.getValueBinding("initClosed"); //$NON-NLS-1$
				// If there is no "initClosed" binding, or it is read-only, nothing is stored at
				// all in override mode; the code does not fall back to setting the component.
				if (vb != null && !vb.isReadOnly(context)) {
					if ("true".equalsIgnoreCase(it_closed)) { //$NON-NLS-1$
						vb.setValue(context, Boolean.TRUE);
					} else {
						vb.setValue(context, Boolean.FALSE);
					}
					// The return only ends the method early; nothing follows this block, so
					// leaving it out would not change the result.
					return;
				}
			} else {
				// Without override, the posted state is kept on the component itself: through the
				// setter, or as a "true"/"false" string attribute.
				if (sec_comp != null) {
					if ("true".equalsIgnoreCase(it_closed)) { //$NON-NLS-1$
						sec_comp.setInitClosed(true);
					} else {
						sec_comp.setInitClosed(false);
					}
				} else {
					if ("true".equalsIgnoreCase(it_closed)) { //$NON-NLS-1$
						component.getAttributes().put("initClosed", "true"); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						component.getAttributes().put("initClosed", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	}

	/**
	 * Returns the overRideState flag. For a generic component, a String attribute is true only
	 * when it equals "true" ignoring case (per Boolean.valueOf), a Boolean is used as is, and a
	 * missing value or any other type gives false.
	 */
	private boolean getstateoverrideable(FacesContext context,
			UIComponent component) {
		boolean open_close_overridable = false;
		RAMHtmlPanelSection sec_comp = null;
		if (component instanceof RAMHtmlPanelSection) {
			sec_comp = (RAMHtmlPanelSection) component;
		}
		if (sec_comp != null) {
			open_close_overridable = sec_comp.isOverRideState();
		} else {
			Object overRideStateValue = component.getAttributes().get(
					"overRideState"); //$NON-NLS-1$
			if (overRideStateValue != null) {
				if (overRideStateValue instanceof String) {
					open_close_overridable = Boolean
							.valueOf((String) overRideStateValue);
				}
				if (overRideStateValue instanceof Boolean) {
					open_close_overridable = ((Boolean) overRideStateValue)
							.booleanValue();
				}
			}
		}
		return open_close_overridable;
	}

	/**
	 * Writes everything up to and including the opening of the contents div. That div, its wrapper
	 * and the middle section are left open on purpose: the children render inside them, and
	 * encodeEnd closes all three.
	 */
	public void encodeBegin(FacesContext context, UIComponent component)
			throws IOException {

		if (context == null || component == null) {
			throw new NullPointerException();
		}

		// An unrendered section writes nothing; encodeEnd makes the same check, so the start and
		// end tags stay balanced.
		if (!component.isRendered()) {
			return;
		}

		RAMHtmlPanelSection sec_comp = null;
		if (component instanceof RAMHtmlPanelSection) {
			sec_comp = (RAMHtmlPanelSection) component;
		}

		String id = component.getClientId(context);

		// Defaults used when a generic component lacks the attributes: a section is collapseable
		// and starts closed unless told otherwise.
		boolean init_closed = true;
		String section_title = null;
		String sCSSPrefix = null;
		String dir = null;
		String lang = null;
		boolean disabled = false;
		String style = null;
		String image = null;
		String feedUrl = null;
		boolean collapseable = true;

		// For RAMHtmlPanelSection, image and feedUrl are read here; generic components never get
		// an icon or a feed link, because both remain null.
		if (sec_comp != null) {
			collapseable = sec_comp.isCollapseable();
			// A section that cannot collapse is always shown open, whatever initClosed says.
			if (collapseable) {
				init_closed = sec_comp.isInitClosed();
			} else {
				init_closed = false;
			}

			section_title = sec_comp.getTitle();
			sCSSPrefix = sec_comp.getStyleClass();
			String tabindex = sec_comp.getTabindex();
			dir = sec_comp.getDir();
			lang = sec_comp.getLang();
			String accesskey = sec_comp.getAccesskey();
			disabled = sec_comp.isDisabled();
			style = sec_comp.getStyle();
			image = sec_comp.getImage();
			feedUrl = sec_comp.getFeedUrl();

		} else {

			// Attributes may be Strings (for example, set by decode) or Booleans; any other type
			// keeps the default of true.
			Object collapseableValue = component.getAttributes().get(
					"collapseable"); //$NON-NLS-1$
			if (collapseableValue instanceof String) {
				if ("true".equalsIgnoreCase(collapseableValue.toString())) { //$NON-NLS-1$
					collapseable = true;
				} else {
					collapseable = false;
				}
			}
			if (collapseableValue instanceof Boolean) {
				collapseable = ((Boolean) collapseableValue).booleanValue();
			}

			// As above, a non-collapseable section is forced open. An initClosed value that is
			// absent or of another type leaves the default of true.
			if (collapseable) {
				Object initClosedValue = component.getAttributes().get(
						"initClosed"); //$NON-NLS-1$
				if (initClosedValue instanceof String) {
					if ("true".equalsIgnoreCase(initClosedValue.toString())) { //$NON-NLS-1$
						init_closed = true;
					} else {
						init_closed = false;
					}
				}
				if (initClosedValue instanceof Boolean) {
					init_closed = ((Boolean) initClosedValue).booleanValue();
				}
			} else {
				init_closed = false;
			}

			section_title = (String) component.getAttributes().get("title"); //$NON-NLS-1$
			sCSSPrefix = (String) component.getAttributes().get("styleClass"); //$NON-NLS-1$
			String tabindex = (String) component.getAttributes().get("tabindex"); //$NON-NLS-1$
			dir = (String) component.getAttributes().get("dir"); //$NON-NLS-1$
			lang = (String) component.getAttributes().get("lang"); //$NON-NLS-1$
			String accesskey = (String) component.getAttributes().get(
					"accesskey"); //$NON-NLS-1$
			style = (String) component.getAttributes().get("style"); //$NON-NLS-1$

			// A String "disabled" is parsed with Boolean.valueOf, so only "true" in any case
			// disables the section.
			Object disabledValue = component.getAttributes().get("disabled"); //$NON-NLS-1$
			if (disabledValue instanceof String) {
				disabled = Boolean.valueOf((String) disabledValue)
						.booleanValue();
			}
			if (disabledValue instanceof Boolean) {
				disabled = ((Boolean) disabledValue).booleanValue(); 
			}
		}

		// The client-side section script library is registered only when the section can collapse;
		// non-collapseable sections get no toggle links that would need it.
		if (collapseable) {
			HxClientRenderUtil.addScriptLibrary(
					"hxclient_sec.js", component); //$NON-NLS-1$
			UIScriptCollector scriptCollector = UIScriptCollector
					.find(component);
			HxClientRenderUtil.initJSLibraries(scriptCollector, context);
		}

		// Outer wrapper div carrying the client id; encodeEnd closes it after the bottom section.
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("div", component); //$NON-NLS-1$
		writer.writeAttribute("id", id, null); //$NON-NLS-1$
		
		//Only add the class attribute when a style class prefix is set.
		if (sCSSPrefix != null && sCSSPrefix.trim().length() > 0) {
			writer.writeAttribute("class", sCSSPrefix, null); //$NON-NLS-1$
		}
		
		// Optional attributes are written only when non-blank; whitespace-only values are skipped.
		if (section_title != null && section_title.trim().length() > 0) {
			writer.writeAttribute("title", section_title, null); //$NON-NLS-1$
		}
		if (dir != null && dir.trim().length() > 0) {
			writer.writeAttribute("dir", dir, null); //$NON-NLS-1$
		}
		if (lang != null && lang.trim().length() > 0) {
			writer.writeAttribute("lang", lang, null); //$NON-NLS-1$
		}
		if (disabled) {
			writer.writeAttribute("disabled", "disabled", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (style != null && style.trim().length() > 0) {
			writer.writeAttribute("style", style, null); //$NON-NLS-1$
		}

		// Each event handler is written only when non-null. An empty string is still written,
		// unlike the attributes above.
		String onclick = null;
		if (sec_comp != null) {
			onclick = sec_comp.getOnclick();
		} else {
			onclick = (String) component.getAttributes().get("onclick"); //$NON-NLS-1$
		}
		if (onclick != null) {
			writer.writeAttribute("onclick", onclick, "onclick"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String ondblclick = null;
		if (sec_comp != null) {
			ondblclick = sec_comp.getOndblclick();
		} else {
			ondblclick = (String) component.getAttributes().get("ondblclick");  //$NON-NLS-1$
		}
		if (ondblclick != null) {
			writer.writeAttribute("ondblclick", ondblclick, "ondblclick"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onkeydown = null;
		if (sec_comp != null) {
			onkeydown = sec_comp.getOnkeydown();
		} else {
			onkeydown = (String) component.getAttributes().get("onkeydown");  //$NON-NLS-1$
		}
		if (onkeydown != null) {
			writer.writeAttribute("onkeydown", onkeydown, "onkeydown"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onkeypress = null;
		if (sec_comp != null) {
			onkeypress = sec_comp.getOnkeypress();
		} else {
			onkeypress = (String) component.getAttributes().get("onkeypress");  //$NON-NLS-1$
		}
		if (onkeypress != null) {
			writer.writeAttribute("onkeypress", onkeypress, "onkeypress"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onkeyup = null;
		if (sec_comp != null) {
			onkeyup = sec_comp.getOnkeyup();
		} else {
			onkeyup = (String) component.getAttributes().get("onkeyup");  //$NON-NLS-1$
		}
		if (onkeyup != null) {
			writer.writeAttribute("onkeyup", onkeyup, "onkeyup"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onmousedown = null;
		if (sec_comp != null) {
			onmousedown = sec_comp.getOnmousedown();
		} else {
			onmousedown = (String) component.getAttributes().get("onmousedown");  //$NON-NLS-1$
		}
		if (onmousedown != null) {
			writer.writeAttribute("onmousedown", onmousedown, "onmousedown"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onmousemove = null;
		if (sec_comp != null) {
			onmousemove = sec_comp.getOnmousemove();
		} else {
			onmousemove = (String) component.getAttributes().get("onmousemove");  //$NON-NLS-1$
		}
		if (onmousemove != null) {
			writer.writeAttribute("onmousemove", onmousemove, "onmousemove"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onmouseout = null;
		if (sec_comp != null) {
			onmouseout = sec_comp.getOnmouseout();
		} else {
			onmouseout = (String) component.getAttributes().get("onmouseout");  //$NON-NLS-1$
		}
		if (onmouseout != null) {
			writer.writeAttribute("onmouseout", onmouseout, "onmouseout"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onmouseover = null;
		if (sec_comp != null) {
			onmouseover = sec_comp.getOnmouseover();
		} else {
			onmouseover = (String) component.getAttributes().get("onmouseover");  //$NON-NLS-1$
		}
		if (onmouseover != null) {
			writer.writeAttribute("onmouseover", onmouseover, "onmouseover"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String onmouseup = null;
		if (sec_comp != null) {
			onmouseup = sec_comp.getOnmouseup();
		} else {
			onmouseup = (String) component.getAttributes().get("onmouseup");  //$NON-NLS-1$
		}
		if (onmouseup != null) {
			writer.writeAttribute("onmouseup", onmouseup, "onmouseup"); //$NON-NLS-1$ //$NON-NLS-2$
		}


		// Missing facets are null and simply skipped below.
		UIComponent opened = component.getFacet(HEADING_OPEN);
		UIComponent closed = component.getFacet(HEADING_CLOSED);
		UIComponent delete = component.getFacet(DELETE);

		// The title bar div. It gets the "top-section" class only when a style class prefix is
		// set, mirroring the outer div's class.
		writer.startElement("div", component);//$NON-NLS-1$
		writer.writeAttribute("id", id + _TITLE, null); //$NON-NLS-1$
		
		if (sCSSPrefix != null && sCSSPrefix.trim().length() > 0) {
			writer.writeAttribute("class", "top-section", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		writer.startElement("div", component);//$NON-NLS-1$
		writer.writeAttribute("class", "header", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (dir != null && dir.trim().length() > 0){
			writer.writeAttribute("dir", dir, null); //$NON-NLS-1$
		}
		
		if (lang != null && lang.trim().length() > 0) {
			writer.writeAttribute("lang", lang, null); //$NON-NLS-1$
		}
		
		// The icon URL is built by getEncodedUrl, so image is expected to be a path relative to
		// the web app, starting with "/".
		if(image != null){
			writer.startElement("div", component); //$NON-NLS-1$
			writer.writeAttribute("class", "header-icon", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.startElement("img", null); //$NON-NLS-1$
			//The image path is resolved against the request context path
			writer.writeAttribute("src", getEncodedUrl(context, image), null); //$NON-NLS-1$
			writer.writeAttribute("alt", "", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.endElement("img"); //$NON-NLS-1$
			writer.endElement("div"); //$NON-NLS-1$

		}

		// The div for the open heading. The "-no-icon" class variant is used when there is no
		// image, so the layout can drop the icon gap.
		writer.startElement("div", component);//$NON-NLS-1$
		
		if(image == null){
			writer.writeAttribute("class", "header-text-no-icon", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else{
			writer.writeAttribute("class", "header-text", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (dir != null && dir.trim().length() > 0){
			writer.writeAttribute("dir", dir, null); //$NON-NLS-1$
		}
		
		if (lang != null && lang.trim().length() > 0) {
			writer.writeAttribute("lang", lang, null); //$NON-NLS-1$
		}
		
		// The open heading is hidden when the section starts closed, the reverse of the closed
		// heading below.
		if (init_closed) {
			writer.writeAttribute("style", _DISPLAY_NONE, null); //$NON-NLS-1$
		} else {
			writer.writeAttribute("style", _DISPLAY_BLOCK, null); //$NON-NLS-1$
		}

		// The opened facet is optional; the open-heading div is written even when it is empty.
		if (opened != null) {
			Utils.encodeComponent(context, opened);
		}

		
		writer.endElement("div"); //$NON-NLS-1$
		
		// The closed-heading facet has a header text of its own, shown only while the section
		// starts closed.
		if (closed != null) {
			// The closed-heading div is written only when that facet exists, while the
			// open-heading div above is always written.
			writer.startElement("div", component);//$NON-NLS-1$
			if(image == null){
				writer.writeAttribute("class", "header-text-no-icon", null); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else{
				writer.writeAttribute("class", "header-text", null); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Inverted visibility: with init_closed true the closed heading shows and the open
			// heading is hidden, so exactly one of them is visible.
			if (init_closed) {
				writer.writeAttribute("style", _DISPLAY_BLOCK, null); //$NON-NLS-1$
			} else {
				writer.writeAttribute("style", _DISPLAY_NONE, null); //$NON-NLS-1$
			}
			Utils.encodeComponent(context, closed);
			writer.endElement("div"); //$NON-NLS-1$
		}
		
		// Both button blocks are always written: the closed-state block first, then the open-state
		// block. They differ only in ids and in which toggle link they carry. The feed link, menu
		// link and delete facet appear in both.
		writeHeaderButtons(writer, component, collapseable, false, id, delete, context, feedUrl);
		writeHeaderButtons(writer, component, collapseable, true, id, delete, context, feedUrl);

		// Closes the header div and then the title div, in that order.
		writer.endElement("div"); //$NON-NLS-1$
		writer.endElement("div"); //$NON-NLS-1$
		
		
		// Middle section and content wrapper stay open past this method and are closed in
		// encodeEnd.
		writer.startElement("div", component); //$NON-NLS-1$
		writer.writeAttribute("class", "middle-section", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		writer.startElement("div", component); //$NON-NLS-1$
		writer.writeAttribute("class", "content-wrapper", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The contents div that the children render into. Its display style follows the same
		// init_closed rule as the open heading.
		writer.startElement("div", component);//$NON-NLS-1$
		writer.writeAttribute("id", id + _CONTENTS, null); //$NON-NLS-1$
		
		//Only add the content class when a style class prefix is set.
		if (sCSSPrefix != null && sCSSPrefix.trim().length() > 0) {
			writer.writeAttribute("class", "content", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (dir != null && dir.trim().length() > 0){
			writer.writeAttribute("dir", dir, null); //$NON-NLS-1$
		}
		
		if (lang != null && lang.trim().length() > 0){
			writer.writeAttribute("lang", lang, null); //$NON-NLS-1$
		}
		
		if (init_closed) {
			writer.writeAttribute("style", _DISPLAY_NONE, null); //$NON-NLS-1$
		} else {
			writer.writeAttribute("style", _DISPLAY_BLOCK, null); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Writes one header-button block. The open flag picks the "_OPENED" or "_CLOSED" id suffixes
	 * and the toggle link, so the two calls from encodeBegin produce distinct element ids.
	 */
	private void writeHeaderButtons(ResponseWriter writer, UIComponent component, boolean collapseable, boolean open, 
			String id, UIComponent deleteComponent, FacesContext context, String feedUrl) throws IOException  {
		
		writer.startElement("div", component); //$NON-NLS-1$
		writer.writeAttribute("class", "header-buttons", null); //$NON-NLS-1$ //$NON-NLS-2$
		// For id "f:sec", this yields "f:sec_TITLE_OPENED" or "f:sec_TITLE_CLOSED".
		if( open ) {
			writer.writeAttribute("id", id+_TITLE+_OPENED, null); //$NON-NLS-1$
		} else {
			writer.writeAttribute("id", id+_TITLE+_CLOSED, null); //$NON-NLS-1$
		}
		
		// The feed link uses feedUrl as given, without the context-path encoding applied to the
		// icon.
		if(feedUrl != null) {
			writer.startElement("a", component); //$NON-NLS-1$
			writer.writeAttribute("class", "feed", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeAttribute("href", feedUrl, null); //$NON-NLS-1$
			writer.writeAttribute("title", WebMessages.getString("community_feed"), null); //$NON-NLS-1$ //$NON-NLS-2$
			//Extra text for accessability
			writer.startElement("span", component); //$NON-NLS-1$
			writer.writeAttribute("class", "access-hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeText(WebMessages.getString("community_feed"), null); //$NON-NLS-1$
			writer.endElement("span"); //$NON-NLS-1$
			writer.endElement("a");  //$NON-NLS-1$
		}

		
		//The open & closed menus are the same apart from their ids
		UIComponent menu = component.getFacet(MENU);
		// The menu anchor only serves as the attachment point for the popup created by the script
		// in encodeEnd. Its id must match the one that script passes to MenuPopup, and onclick
		// returns false so the "#" link does not navigate.
		if (menu != null && menu.isRendered()) {
			writer.startElement("a", component); //$NON-NLS-1$
			if( open ) {
				writer.writeAttribute("id", id + _SECTIONHEADER + _SECTION_MENU +_OPENED , null); //$NON-NLS-1$;
				writer.writeAttribute("name", id + _SECTIONHEADER + _SECTION_MENU +_OPENED, null); //$NON-NLS-1$;
			} else {
				writer.writeAttribute("id", id + _SECTIONHEADER + _SECTION_MENU +_CLOSED, null); //$NON-NLS-1$;
				writer.writeAttribute("name", id + _SECTIONHEADER + _SECTION_MENU +_CLOSED, null); //$NON-NLS-1$;
			}
			writer.writeAttribute("class", "menu", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeAttribute("href", "#", null);  //$NON-NLS-1$//$NON-NLS-2$
			writer.writeAttribute("onclick", "return false;", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeAttribute("title", WebMessages.getString("alt_section_menu"), null); //$NON-NLS-1$ //$NON-NLS-2$
			//Extra text for accessability
			writer.startElement("span", component); //$NON-NLS-1$
			writer.writeAttribute("class", "access-hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeText(WebMessages.getString("alt_section_menu"), null); //$NON-NLS-1$
			writer.endElement("span"); //$NON-NLS-1$
			writer.endElement("a"); //$NON-NLS-1$
		}
		
		// The toggle link is written only for collapseable sections. The open block gets a
		// "collapse" link, and the closed block gets an "expand" link.
		if( collapseable) {
			writer.startElement("a", component); //$NON-NLS-1$
			writer.writeAttribute("href", "javascript:;", null);  //$NON-NLS-1$ //$NON-NLS-2$
			if( open ) {
				writer.writeAttribute("id", id + _SECTIONHEADER +_OPENED, null); //$NON-NLS-1$;
				writer.writeAttribute("class", "collapse", null); //$NON-NLS-1$ //$NON-NLS-2$
				writer.writeAttribute("title", WebMessages.getString("alt_expanded"), null); //$NON-NLS-1$ //$NON-NLS-2$
				// In the open block, the collapse link's onclick comes from the "onCloseFunction"
				// attribute, even though the local variable is named onOpenFunction.
				String onOpenFunction =(String) component.getAttributes().get("onCloseFunction"); //$NON-NLS-1$
				if (onOpenFunction != null) {
					writer.writeAttribute("onclick", onOpenFunction, null); //$NON-NLS-1$
				}
				//Extra text for accessability
				writer.startElement("span", component); //$NON-NLS-1$
				writer.writeAttribute("class", "access-hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
				writer.writeText(WebMessages.getString("alt_expanded"), null); //$NON-NLS-1$
				writer.endElement("span"); //$NON-NLS-1$
			} else {
				writer.writeAttribute("id", id + _SECTIONHEADER + _CLOSED, null); //$NON-NLS-1$
				writer.writeAttribute("class", "expand", null); //$NON-NLS-1$ //$NON-NLS-2$
				writer.writeAttribute("title", WebMessages.getString("alt_collapsed"), null); //$NON-NLS-1$ //$NON-NLS-2$
				// In the closed block, the expand link's onclick comes from the "onOpenFunction"
				// attribute.
				String onOpenFunction =(String) component.getAttributes().get("onOpenFunction"); //$NON-NLS-1$
				if (onOpenFunction != null) {
					writer.writeAttribute("onclick", onOpenFunction, null); //$NON-NLS-1$
				}
				//Extra text for accessability
				writer.startElement("span", component); //$NON-NLS-1$
				writer.writeAttribute("class", "access-hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
				writer.writeText(WebMessages.getString("alt_collapsed"), null); //$NON-NLS-1$
				writer.endElement("span"); //$NON-NLS-1$
			}

			writer.endElement("a"); //$NON-NLS-1$

		}

		// The delete facet is encoded once per block, so it is rendered twice for each section.
		if( deleteComponent != null) {
			Utils.encodeComponent(context, deleteComponent);
		}
		
		writer.endElement("div"); //$NON-NLS-1$
	}
	
	
	/*
	 * Turns a client id into a usable JavaScript identifier
	 */
	private String getJavascriptId(String id) {
		// Replaces every colon, because client ids such as "f:sec" are not valid JavaScript names;
		// this gives "f_sec".
		return id.replaceAll(":", "_");
	}
	
	
	/**
	 * Finishes the markup begun in encodeBegin, then writes the menu popup script and hidden menu
	 * (if there is a menu facet) and the hidden state inputs that decode reads.
	 */
	public void encodeEnd(FacesContext context, UIComponent component)
			throws IOException {

		if (context == null || component == null) {
			throw new NullPointerException();
		}

		// Must match the early return in encodeBegin; otherwise the three endElement calls below
		// would close unrelated elements.
		if (!component.isRendered()) {
			return;
		}

		ResponseWriter writer = context.getResponseWriter();
		
		UIComponent menu = component.getFacet(MENU);
		
		// Closes, in order, the contents div, the content wrapper and the middle section, all left
		// open by encodeBegin.
		writer.endElement("div"); //$NON-NLS-1$
		writer.endElement("div"); //$NON-NLS-1$
		writer.endElement("div"); //$NON-NLS-1$


		// The bottom section and its bottom-right div have no content; the third endElement then
		// closes the outer wrapper div from encodeBegin.
		writer.startElement("div", component); //$NON-NLS-1$
		writer.writeAttribute("class", "bottom-section", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		writer.startElement("div", component); //$NON-NLS-1$
		writer.writeAttribute("class", "bottom-right", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		writer.endElement("div"); //$NON-NLS-1$
		writer.endElement("div"); //$NON-NLS-1$
		writer.endElement("div"); //$NON-NLS-1$
		
		
		// The menu script and hidden inputs below are written after the wrapper is closed, so they
		// sit beside the section rather than inside it.
		String id = component.getClientId(context);
		
		// Add the menu popups for the opened and closed headers
		if( menu != null && menu.isRendered() ) {
			StringBuilder sb = new StringBuilder();
			
			// JavaScript variable names from the sanitized id, for example
			// "f_sec_SECTIONMENU_OPENED" and "menuProviderForf_sec" for client id "f:sec". The
			// element ids passed to MenuPopup keep the raw client id.
			String menuVarNameOpened = getJavascriptId(id)
					+ _SECTION_MENU + _OPENED;
			String menuVarNameClosed = getJavascriptId(id)
					+ _SECTION_MENU + _CLOSED;
			String menuFuncName = "menuProviderFor" + getJavascriptId(id);  //$NON-NLS-1$

			// Each popup is created in a dojo.ready callback, so it runs after the page is parsed,
			// by which time the anchors and the hidden menu div written below exist.
			sb.append("dojo.ready(function() {"); //$NON-NLS-1$
			sb.append("var "); //$NON-NLS-1$
			sb.append(menuVarNameOpened);
			sb.append(" = new jazz.ui.MenuPopup({align: 'right', cacheMenu: true},'"); //$NON-NLS-1$ 
			sb.append(id + _SECTIONHEADER + _SECTION_MENU + _OPENED);
			sb.append("');");  //$NON-NLS-1$
			sb.append(menuVarNameOpened);
			sb.append(".menuProvider = ");  //$NON-NLS-1$
			sb.append(menuFuncName);
			sb.append(";\n});"); //$NON-NLS-1$


			sb.append("dojo.ready(function() {");  //$NON-NLS-1$
			sb.append("var "); //$NON-NLS-1$
			sb.append(menuVarNameClosed);
			sb.append(" = new jazz.ui.MenuPopup({align: 'right', cacheMenu: true},'"); //$NON-NLS-1$
			sb.append(id + _SECTIONHEADER + _SECTION_MENU + _CLOSED);
			sb.append("');"); //$NON-NLS-1$
			sb.append(menuVarNameClosed);
			sb.append(".menuProvider = ");  //$NON-NLS-1$
			sb.append(menuFuncName);
			sb.append(";\n});"); //$NON-NLS-1$


			// A function declaration, hoisted within the script block, so the dojo.ready callbacks
			// can reference it. It builds the menu on demand from the direct children of the
			// element with the menu facet's client id, using each child's innerHTML as the label
			// and its href as the link.
			sb.append("function ");  //$NON-NLS-1$
			sb.append(menuFuncName);
			sb.append("(){"); //$NON-NLS-1$
			sb.append("\t  var menu = new jazz.app._ComponentMenu();"); //$NON-NLS-1$
			sb.append("dojo.query('>', '"); //$NON-NLS-1$
			sb.append(menu.getClientId(context));
			sb.append("')"); //$NON-NLS-1$
			sb.append(".forEach(function(node, index, arr){"); //$NON-NLS-1$
			sb.append("menu.addItemByArgs({label: node.innerHTML, href: node.href});"); //$NON-NLS-1$
			sb.append("});");  //$NON-NLS-1$
			sb.append("return menu;"); //$NON-NLS-1$
			sb.append("};"); //$NON-NLS-1$
			
			
			// writeText escapes the script body as text content; the generated JavaScript is kept
			// free of characters that escaping would change.
			writer.write("\n"); //$NON-NLS-1$
			writer.startElement("script", component); //$NON-NLS-1$
			writer.writeAttribute("type", "text/javascript", null);  //$NON-NLS-1$//$NON-NLS-2$
			writer.writeText(sb.toString(), null);
			writer.endElement("script");  //$NON-NLS-1$
			writer.write("\n"); //$NON-NLS-1$
			
			// The menu facet renders into this hidden div, so its links are present in the page
			// only as the source for the popup items.
			writer.startElement("div", component); //$NON-NLS-1$
			writer.writeAttribute("id", id + _SECTION_MENU, null); //$NON-NLS-1$
			writer.writeAttribute("class", "ram-section-menu", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeAttribute("style", "display: none;", null); //$NON-NLS-1$ //$NON-NLS-2$
			Utils.encodeComponent(context, menu);
			writer.endElement("div"); //$NON-NLS-1$
		}

		
		
		
		// Read only from the attribute map, defaulting to "true" when absent or of another type;
		// this mirrors the generic branch of encodeBegin.
		String collapseable = "true"; //$NON-NLS-1$
		Object collapseableValue = component.getAttributes().get("collapseable"); //$NON-NLS-1$
		if (collapseableValue instanceof String) {
			if ("true".equalsIgnoreCase(collapseableValue.toString())) { //$NON-NLS-1$
				collapseable = "true"; //$NON-NLS-1$
			} else {
				collapseable = "false"; //$NON-NLS-1$
			}
		}
		// Boolean.toString already gives lowercase "true" or "false", so the value written always
		// matches what decode compares against.
		if (collapseableValue instanceof Boolean) {
			collapseable = ((Boolean) collapseableValue).toString()
					.toLowerCase();
		}

		// Round-trips the collapseable state: decode reads this input back by the same id plus
		// "_collapseable".
		writer.startElement("input", component); //$NON-NLS-1$
		writer.writeAttribute("id", id + _COLLAPSEABLE, null);  //$NON-NLS-1$
		writer.writeAttribute("name", id + _COLLAPSEABLE, null);  //$NON-NLS-1$
		writer.writeAttribute("type", "hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeAttribute("value", collapseable, null); //$NON-NLS-1$
		writer.endElement("input"); //$NON-NLS-1$

		// Defaults to "true" when initClosed is absent or of another type, matching encodeBegin's
		// default.
		String closed = "true"; //$NON-NLS-1$
		// The initClosed input and the section script are emitted only for collapseable sections,
		// so decode sees no initClosed parameter for the others.
		if (collapseable.equalsIgnoreCase("true")) { //$NON-NLS-1$
			Object initClosedValue = component.getAttributes().get(
					"initClosed"); //$NON-NLS-1$
			if (initClosedValue instanceof String) {
				if ("true".equalsIgnoreCase(initClosedValue.toString())) { //$NON-NLS-1$
					closed = "true"; //$NON-NLS-1$
				} else {
					closed = "false"; //$NON-NLS-1$
				}
			}
			if (initClosedValue instanceof Boolean) {
				closed = ((Boolean) initClosedValue).toString().toLowerCase();
			}

			// The client-side script is expected to update this hidden value when the user toggles
			// the section, so the state survives the postback.
			writer.startElement("input", component); //$NON-NLS-1$
			writer.writeAttribute("id", id + _INITCLOSED, null); //$NON-NLS-1$
			writer.writeAttribute("name", id + _INITCLOSED, null); //$NON-NLS-1$
			writer.writeAttribute("type", "hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
			writer.writeAttribute("value", closed, null); //$NON-NLS-1$
			writer.endElement("input"); //$NON-NLS-1$

			// The script doScript returns for this section is queued on the page's script
			// collector rather than written inline.
			UIScriptCollector scriptCollector = UIScriptCollector
					.find(component);
			scriptCollector.addScript(doScript(context, component));

		} 
		
	}

	/**
	 * Prefixes the path with the request context path and then applies encodeResourceURL; for
	 * example, with context "/ram" and path "/img/a.gif" the result is based on "/ram/img/a.gif".
	 */
	private String getEncodedUrl(FacesContext context, String path) {
		return context.getExternalContext().encodeResourceURL(context.getExternalContext().getRequestContextPath()+path);
	}

}
