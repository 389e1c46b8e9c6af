/*
 * Renders a category schema, held as the component value, as a nested HTML list tree in which each
 * subcategory gets an image button showing a radio or checkbox state and a hidden input holding
 * that state; on postback it reads those hidden inputs back into the same schema objects.
 * encodeBegin resets the image URL cache, references the client script library and adds one inline
 * script of image URLs, alt texts, optional preview settings and a form listener call; encodeEnd
 * then writes the tree. Rendering and decoding both name each node by the client id plus a
 * colon-separated path of indices, so both walks must visit the tree in the same order for names
 * to match.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIScriptCollector;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.html.HtmlForm;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

public class UIInputCategorizationTree extends UIInput {

	private static Logger logger = Logger.getLogger(UIInputCategorizationTree.class);	
	
	/**
	 * Keys under which the page supplies image paths, either as a value binding or as a plain
	 * attribute; getComponentImageUrl resolves each key to an absolute URL.
	 */
	public static final String IMAGE_RADIO_SELECTED = "radioSelectedImg"; //$NON-NLS-1$

	public static final String IMAGE_RADIO_UNSELECTED = "radioUnselectedImg"; //$NON-NLS-1$
	
	public static final String IMAGE_RADIO_CHILD_SELECTED = "radioChildSelectedImg"; //$NON-NLS-1$
	
	public static final String IMAGE_CHECKBOX_SELECTED = "checkboxSelectedImg"; //$NON-NLS-1$

	public static final String IMAGE_CHECKBOX_UNSELECTED = "checkboxUnselectedImg"; //$NON-NLS-1$

	public static final String IMAGE_CHECKBOX_CHILD_SELECTED = "checkboxChildSelectedImg"; //$NON-NLS-1$
	
	/**
	 * Script library path, written as a library reference through the script collector on every
	 * encodeBegin.
	 */
	private static final String CT_JS_PATH = "javascript/js/categorize_tree.js";
	
	private String styleClass;
	
	private String previewTreeContainer;

	private UIScriptCollector scriptCollector;
	
	/**
	 * Prefix for the input tree's ul class; for example, styleClass "tree" gives "input_tree" here
	 * and "output_tree" as the preview style passed to the script.
	 */
	private static final String INPUT_TREE_STYLE_PREFIX = "input_";
	
	private static final String PREVIEW_TREE_STYLE_PREFIX = "output_";
	
	/**
	 * These script globals are written only when previewTreeContainer is set.
	 */
	private static final String JS_VAR_PREVIEW_CONTAINER_ID = "PREVIEW_CONTAINER_ID";
	
	private static final String JS_VAR_PREVIEW_TREE_STYLE = "PREVIEW_TREE_STYLE";


	public static final String IMAGE_EXPAND = "expandImg"; //$NON-NLS-1$

	public static final String IMAGE_COLLAPSE = "collapseImg"; //$NON-NLS-1$
	
	/**
	 * State tokens written into each hidden input and matched again in decodeSubCategory; the
	 * _child tokens mirror isChildSet, the _true tokens mirror isSet.
	 */
	private final String RADIO_SELECTED = "radio_true";

	private final String RADIO_UNSELECTED = "radio_false";
	
	private final String RADIO_CHILD_SELECTED = "radio_child";
		
	private final String CHECKBOX_SELECTED = "checkbox_true";

	private final String CHECKBOX_UNSELECTED = "checkbox_false";
	
	private final String CHECKBOX_CHILD_SELECTED = "checkbox_child";
		
	/**
	 * Image key to resolved URL, cleared at every encodeBegin so bindings are re-evaluated once
	 * per render and reused by the script, the tree and every expand link.
	 */
	private Map imageUrls = new HashMap();

	/**
	 * Constructor
	 */
	public UIInputCategorizationTree()
	{
		super();
		// A null renderer type makes the component encode and decode through the methods
		// overridden here instead of delegating to a renderer.
		this.setRendererType(null);
	}

	/**
	 * Returns null when there is no value, otherwise the value must be a WebCategorySchema; any
	 * other type is logged and rejected with IllegalArgumentException.
	 */
	private WebCategorySchema getCategorySchema()
	{
		Object val = this.getValue();
		if (val == null)
		{
			return null;
		}
		else if (val instanceof WebCategorySchema)
		{
			return (WebCategorySchema) val;
		}
		logger.fatal("Component's value must be: CategorySchema");
		throw new IllegalArgumentException("Component's value must be: CategorySchema");
	}
	

	public void encodeBegin(FacesContext context) throws IOException {
		
		// Clearing before any lookup ensures image bindings whose values change between requests
		// are resolved afresh for this render.
		this.imageUrls.clear();		
		getScriptCollector().writeLibraryReference(CT_JS_PATH, context);	
		getScriptCollector().addScriptOnce(getInlineScript(context));		
		
	}

	
	public void encodeEnd(FacesContext context) throws IOException {
		String clientId = this.getClientId(context);			
		encodeInputTree(context, clientId);				
	}


	/**
	 * Builds the inline script as a series of global assignments followed by one
	 * CategorizeTree_attachListener call with the client id of the nearest enclosing HtmlForm.
	 */
	private String getInlineScript(FacesContext context)
	{
		StringBuffer script = new StringBuffer();
		appendJSVariable(script, "IMG_RADIO_SELECTED", getComponentImageUrl(UIInputCategorizationTree.IMAGE_RADIO_SELECTED));
		appendJSVariable(script, "IMG_RADIO_UNSELECTED", getComponentImageUrl(UIInputCategorizationTree.IMAGE_RADIO_UNSELECTED));
		appendJSVariable(script, "IMG_RADIO_CHILD_SELECTED", getComponentImageUrl(UIInputCategorizationTree.IMAGE_RADIO_CHILD_SELECTED));
		appendJSVariable(script, "IMG_CHECKBOX_SELECTED", getComponentImageUrl(UIInputCategorizationTree.IMAGE_CHECKBOX_SELECTED));
		appendJSVariable(script, "IMG_CHECKBOX_UNSELECTED", getComponentImageUrl(UIInputCategorizationTree.IMAGE_CHECKBOX_UNSELECTED));
		appendJSVariable(script, "IMG_CHECKBOX_CHILD_SELECTED", getComponentImageUrl(UIInputCategorizationTree.IMAGE_CHECKBOX_CHILD_SELECTED));
		
		appendJSVariable(script, "IMG_RADIO_SELECTED_ALT", WebMessages.getString("alt_selected_radio"));
		appendJSVariable(script, "IMG_RADIO_UNSELECTED_ALT", WebMessages.getString("alt_unselected_radio"));
		appendJSVariable(script, "IMG_RADIO_CHILD_SELECTED_ALT", WebMessages.getString("alt_child_selected_radio"));
		appendJSVariable(script, "IMG_CHECKBOX_SELECTED_ALT", WebMessages.getString("alt_selected_checkbox"));
		appendJSVariable(script, "IMG_CHECKBOX_UNSELECTED_ALT", WebMessages.getString("alt_unselected_checkbox"));
		appendJSVariable(script, "IMG_CHECKBOX_CHILD_SELECTED_ALT", WebMessages.getString("alt_child_selected_checkbox"));
				
		if (previewTreeContainer != null) {
			appendJSVariable(script, JS_VAR_PREVIEW_CONTAINER_ID, previewTreeContainer);
			// With styleClass null the concatenation yields the text "output_null".
			appendJSVariable(script, JS_VAR_PREVIEW_TREE_STYLE, PREVIEW_TREE_STYLE_PREFIX + styleClass);
		}
		
		// Walks up the parent chain to the first HtmlForm; with no form ancestor formId stays null
		// and the call receives the quoted text null.
		String formId = null;
		UIComponent component = this.getParent();
		while (component != null) {
			if (component instanceof HtmlForm) {
				formId = component.getClientId(context);
				break;
			}
			component = component.getParent();
		}
		
		script.append("CategorizeTree_attachListener('");
		script.append(formId);
		script.append("');\n");
		
		return script.toString();
		
	}
	
	/**
	 * Appends one assignment line; for example variable "A" and value "x.png" append A = "x.png";
	 * followed by a newline, with the value inserted as given.
	 */
	private void appendJSVariable(StringBuffer buffer, String variable, String value) {
		
		buffer.append(variable);
		buffer.append(" = \"");
		buffer.append(value);
		buffer.append("\";\n");
		
	}


	/**
	 * Writes the schema as one collapsed root li (expand link, schema icon, name) containing a ul
	 * of collapsed category items, each holding the subcategory list of that category. Every
	 * category subtree is named clientId:i, the same prefix decode rebuilds.
	 */
	private void encodeInputTree(FacesContext context, String clientId)
			throws IOException {
		ResponseWriter writer = context.getResponseWriter();		
		WebCategorySchema schema = getCategorySchema();
		Category[] categories = schema.getCategories();			

		writer.startElement("ul", this);
		if (styleClass != null) {
			writer.writeAttribute("class", INPUT_TREE_STYLE_PREFIX + styleClass, null);
		}
		
		writer.startElement("li", this);
		writer.writeAttribute("class", "collapsed", null);
		writeExpandImage(writer);
		
		writer.startElement("img", this);
		// The schema icon passes only through getImageUrl, so it is context-prefixed and
		// URL-encoded but neither made absolute nor cached like the component images.
		writer.writeAttribute("src", getImageUrl(schema.getIcon()), null);
		writer.endElement("img");
		writer.writeText(schema.getName(), null);
		
		writer.startElement("ul", this);
		
		for (int i=0; i<categories.length; i++) {			
			writer.startElement("li", this);
			writer.writeAttribute("class", "collapsed", null);
			writeExpandImage(writer);			
			writer.writeText(categories[i].getName(), null);
			
			// Each category must be a WebCategory for this cast; its exclusiveness decides radio
			// versus checkbox for its direct subcategories. For example client id "f:tree" and
			// category 2 give the prefix "f:tree:2".
			this.writeSubCategories(categories[i].getSubCategories(), ((WebCategory)categories[i]).isExclusiveChildren(), writer, clientId + ":" + i);
			writer.endElement("li");	
														
		}		
		
		writer.endElement("ul");     // categories
		writer.endElement("li"); 	 // schema	

		writer.endElement("ul"); 	 // schema list		
	}
		
	/**
	 * Writes a toggle anchor whose onclick hands the collapse and expand image URLs and alt texts
	 * to CategorizeTree_toggleNode inside single-quoted script literals; the initial image is the
	 * expand one with the collapsed alt, matching the li class collapsed set by callers.
	 */
	private void writeExpandImage(ResponseWriter writer)
			throws IOException {
		
		String imageCollapse = getComponentImageUrl(UIInputCategorizationTree.IMAGE_COLLAPSE);
		String altExpanded = WebMessages.getString("alt_expanded");
		String imageExpand = getComponentImageUrl(UIInputCategorizationTree.IMAGE_EXPAND);
		String altCollapsed = WebMessages.getString("alt_collapsed");
		
		writer.startElement("a", this);
		writer.writeAttribute("href", "javascript:;", null);
		writer.writeAttribute("onclick", 
				"CategorizeTree_toggleNode(this, '" + imageCollapse + "','" + altExpanded + "','" + imageExpand +"','" + altCollapsed + "');", null);
		
		writer.startElement("img", this);
		writer.writeAttribute("src", imageExpand, null);
		writer.writeAttribute("alt", altCollapsed, null);		
		writer.endElement("img");
		
		writer.endElement("a");
	}

	/**
	 * Always writes a ul, even for an empty array; each element must be a
	 * WebSubCategoryWithDescriptor, and the exclusive flag comes from the parent node.
	 */
	private void writeSubCategories(SubCategory[] subCategories, boolean exclusive,
			ResponseWriter writer, String clientId) throws IOException {
		
		writer.startElement("ul", this);
		
		for (int s=0; s<subCategories.length; s++) {
			writeSubCategory((WebSubCategoryWithDescriptor)subCategories[s], exclusive, writer, clientId, s);
		}
		
		writer.endElement("ul");
	}

	private void writeSubCategory(WebSubCategoryWithDescriptor category, boolean exclusive,
			ResponseWriter writer, String parentId, int index) throws IOException {
		
		// A null or empty child array both mean a leaf: no collapsed class, no toggle link and no
		// nested list.
		boolean hasChildren = category.getSubCategories() != null && category.getSubCategories().length > 0;	
						
		writer.startElement("li", this);
		if (hasChildren) {
			writer.writeAttribute("class", "collapsed", null);
			writeExpandImage(writer);
		}
		
		// For example parent "f:tree:2" and index 0 give "f:tree:2:0", used as the hidden input's
		// name and as the stem of the ids "f:tree:2:0_image" and "f:tree:2:0_hidden".
		String levelId = parentId + ":" + index;
		
		writer.startElement("input", this);
		writer.writeAttribute("id", levelId + "_image", null);
		writer.writeAttribute("type", "image", null);
		String value;
		// Exclusive nodes get radio images and tokens, others checkbox ones; in both branches
		// isChildSet is tested before isSet, so a node with both flags renders as child-selected.
		if (exclusive) {			
			if (category.isChildSet()) {
				writer.writeAttribute("src", getComponentImageUrl(UIInputCategorizationTree.IMAGE_RADIO_CHILD_SELECTED), null);
				writer.writeAttribute("alt", WebMessages.getString("alt_child_selected_radio"), null);
				writer.writeAttribute("title", WebMessages.getString("alt_child_selected_radio"), null);
				value = RADIO_CHILD_SELECTED;
			} else if (category.isSet()) {
				writer.writeAttribute("src", getComponentImageUrl(UIInputCategorizationTree.IMAGE_RADIO_SELECTED), null);
				writer.writeAttribute("alt", WebMessages.getString("alt_selected_radio"), null);
				writer.writeAttribute("title", WebMessages.getString("alt_selected_radio"), null);
				value = RADIO_SELECTED;
			} else {
				writer.writeAttribute("src", getComponentImageUrl(UIInputCategorizationTree.IMAGE_RADIO_UNSELECTED), null);
				writer.writeAttribute("alt", WebMessages.getString("alt_unselected_radio"), null);
				writer.writeAttribute("title", WebMessages.getString("alt_unselected_radio"), null);
				value = RADIO_UNSELECTED;
			}
		} else {
			if (category.isChildSet()) {
				writer.writeAttribute("src", getComponentImageUrl(UIInputCategorizationTree.IMAGE_CHECKBOX_CHILD_SELECTED), null);
				writer.writeAttribute("alt", WebMessages.getString("alt_child_selected_checkbox"), null);
				writer.writeAttribute("title", WebMessages.getString("alt_child_selected_checkbox"), null);
				value = CHECKBOX_CHILD_SELECTED;
			} else if (category.isSet()) {
				writer.writeAttribute("src", getComponentImageUrl(UIInputCategorizationTree.IMAGE_CHECKBOX_SELECTED), null);
				writer.writeAttribute("alt", WebMessages.getString("alt_selected_checkbox"), null);
				writer.writeAttribute("title", WebMessages.getString("alt_selected_checkbox"), null);
				value = CHECKBOX_SELECTED;
			} else {
				writer.writeAttribute("src", getComponentImageUrl(UIInputCategorizationTree.IMAGE_CHECKBOX_UNSELECTED), null);
				writer.writeAttribute("alt", WebMessages.getString("alt_unselected_checkbox"), null);
				writer.writeAttribute("title", WebMessages.getString("alt_unselected_checkbox"), null);
				value = CHECKBOX_UNSELECTED;
			}
		}
		
		writer.endElement("input");		
		
		// The hidden input's name is the request parameter key that decodeSubCategory reads, and
		// its value is the state token chosen above.
		writer.startElement("input", this);	
		writer.writeAttribute("id", levelId + "_hidden", null);
		writer.writeAttribute("value", value, null);		
		// The third argument is the component property name hint accepted by
		// ResponseWriter.writeAttribute.
		writer.writeAttribute("name", levelId, "clientId");
		writer.writeAttribute("type", "hidden", null);	
		writer.endElement("input");
		
		writer.startElement("label", this);
		// The tooltip comes from the descriptor's description and is written only when that
		// description is non-null.
		if (category.getInternalNodeDescriptor().getDescription() != null) {
			writer.writeAttribute("title", category.getInternalNodeDescriptor().getDescription().getValue(), null);	
		}		
		writer.writeAttribute("for", levelId + "_hidden", null);			
		writer.writeText(category.getName(), null);
		writer.endElement("label");
								
		if (hasChildren) {		
			// Nested levels use this node's own isExclusiveChildren, so radio or checkbox mode can
			// change from one depth to the next.
			writeSubCategories(category.getSubCategories(), category.isExclusiveChildren(), writer, levelId);
		}
		
		writer.endElement("li");	
		
	}
		
	/**
	 * Walks the categories with the same clientId:i prefixes that encodeInputTree used, updates
	 * every subcategory's flags in place from the request parameters, and submits that same schema
	 * object as the submitted value.
	 */
	public void decode(FacesContext context) {	
		
		Map requestMap = context.getExternalContext().getRequestParameterMap();		
		String clientId = this.getClientId(context);
		
		WebCategorySchema schema = this.getCategorySchema();		
		for (int i=0; i<schema.getCategories().length; i++) {
			SubCategory[] subcats = schema.getCategories()[i].getSubCategories();
			schema.getCategories()[i].setSubCategories(this.decodeSubCategories(requestMap, subcats, clientId + ":" + i));
		}
		this.setSubmittedValue(schema);
				
	}

	
	/**
	 * Replaces each element in the given array and returns that same array; every element must be
	 * a WebSubCategory.
	 */
	private SubCategory[] decodeSubCategories(Map requestMap, SubCategory[] subcats, String clientId) {
		for (int i=0; i<subcats.length; i++) {
			subcats[i] = this.decodeSubCategory(requestMap, (WebSubCategory) subcats[i], clientId, i);
		}
		return subcats;
	}	
	
	private WebSubCategory decodeSubCategory(Map requestMap, WebSubCategory subCategory, String clientId, int index) {
		
		String levelId = clientId + ":" + index;
		// A missing parameter gives null, which clears both flags; for example "checkbox_child"
		// yields set false and childSet true.
		String value = (String) requestMap.get(levelId);																 
		// Only the _true tokens set the flag; _false, _child or any other value clears it.
		subCategory.setSet(RADIO_SELECTED.equals(value) || CHECKBOX_SELECTED.equals(value));
		
		boolean childSet = RADIO_CHILD_SELECTED.equals(value) || CHECKBOX_CHILD_SELECTED.equals(value);		
		subCategory.setChildSet(childSet);
		
		// Recursion follows the same non-empty test as hasChildren in writeSubCategory, so index
		// paths line up with the rendered names.
		if (subCategory.getSubCategories() != null && subCategory.getSubCategories().length > 0) {			
			subCategory.setSubCategories(this.decodeSubCategories(requestMap, subCategory.getSubCategories(), levelId));
		}		
		return subCategory;
		
	}
	
/**
 * Replaces a leading request context path with the request base from RestUtils; for example
 * context "/ram" and link "/ram/images/a.gif" give that base followed by "/images/a.gif". Empty
 * links and links without that prefix come back unchanged.
 */
private String convertToAbsolute(String link) {
		
		if (!UtilitiesCommon.isEmptyString(link)) {
			ExternalContext context = getFacesContext().getExternalContext();
			String contextPath = context.getRequestContextPath();
	        if (link.startsWith(contextPath)) {
	            return RestUtils.getRequestBase(false) + link.substring(contextPath.length());
	        }
		}
		return link;
		
	}

	/**
	 * Get the URL for the specified image.
	 * Resolved URLs are cached until the next encodeBegin.
	 */
	private String getComponentImageUrl(String key)
	{
		String value;
		
		// A cached null is indistinguishable from a miss, so keys that resolve to null are looked
		// up again on every call.
		value = (String) imageUrls.get(key);
		if (value != null) {
			return value;
		}
		
		// A value binding under the key wins over a plain attribute; a binding that evaluates to
		// null also throws, because null is not a String.
		ValueBinding vb = getValueBinding(key);
		if (vb != null)
		{
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String)
			{
				value = (String) v;
			}
			else
			{
				logger.fatal(key + " must be a String");
				throw new IllegalArgumentException(key
						+ " must be a String");
			}
		}
		else
		{
			// The attribute may be absent; null then passes through getImageUrl and
			// convertToAbsolute unchanged.
			value = (String) this.getAttributes().get(key);
		}
		value = convertToAbsolute(this.getImageUrl(value));
		imageUrls.put(key, value);
		return value;
	}

	/**
	 * Returns null unchanged; a path starting with "/" gets the context path prepended unless it
	 * already starts with it, for example "/images/x.gif" with context "/ram" becomes
	 * "/ram/images/x.gif", relative paths get no prefix, and the result is passed through
	 * encodeResourceURL.
	 */
	private String getImageUrl(String imagePath)
	{
		if (imagePath != null)
		{
			if (imagePath.startsWith("/"))
			{
				ExternalContext context = getFacesContext()
						.getExternalContext();
				String contextPath = context.getRequestContextPath();
				if (!imagePath.startsWith(contextPath))
				{
					imagePath = (contextPath
							+ imagePath);
				}
			}
			imagePath = getFacesContext().getExternalContext()
					.encodeResourceURL(imagePath);
		}
		return imagePath;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}	
	
	public String getPreviewTreeContainer() {
		return previewTreeContainer;
	}

	public void setPreviewTreeContainer(String previewTreeContainer) {
		this.previewTreeContainer = previewTreeContainer;
	}

	/**
	 * Slot 0 holds the parent state, then styleClass and previewTreeContainer; restoreState reads
	 * the same indices. The image cache and script collector are not saved because both are
	 * rebuilt on demand.
	 */
	public Object saveState(FacesContext _context)
	{
		Object[] _values = new Object[3];
		_values[0] = super.saveState(_context);
		_values[1] = styleClass;
		_values[2] = previewTreeContainer;
		return _values;
	}

	public void restoreState(FacesContext _context, Object _state)
	{
		Object[] _values = (Object[]) _state;
		super.restoreState(_context, _values[0]);
		styleClass = (String) _values[1];
		previewTreeContainer = (String) _values[2];
	}
	
	/**
	 * Looks up the enclosing script collector once and caches it; when none is found a
	 * FacesException is thrown.
	 */
	private UIScriptCollector getScriptCollector()
	{
		if (scriptCollector != null)
		{
			return scriptCollector;
		}
		scriptCollector = UIScriptCollector.find(this);
		
		if (scriptCollector == null) 
		{
			throw new FacesException("<ram:infopop> must be contained in a <hx:scriptCollector> tag.");
		}
		
		return scriptCollector;
	}

}
