/*
 * Renders a category schema as nested unordered lists: one outer item for the schema name, then an
 * item for each named category and, recursively, for each named subcategory. All output happens in
 * encodeEnd, which reads the schema from the component value; a null value renders nothing, and a
 * value of another type throws IllegalArgumentException. A colon-separated path id is built for
 * each level from the client id and array positions and passed down the recursion. Apart from the
 * superclass state, only styleClass is kept in saved state.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Tree component for categorization.  This component does not implement checkboxes.
 * 
 * Example:
 * 
 * <pre>
 * 
 *  &lt;f:decorate template=&quot;layout/form_layout.jsp&quot;&gt;   	
 *    &lt;f:define name=&quot;content_title&quot; &gt;&lt;h:outputText value=&quot;Search&quot; styleClass=&quot;font12&quot; escape=&quot;false&quot; /&gt;&lt;/f:define&gt; 
 *    	&lt;f:define name=&quot;content_prefix&quot; &gt;		
 *    		&lt;h:outputText value=&quot;#{msg.SEARCH_TITLE}&quot; styleClass=&quot;pageTitle&quot; escape=&quot;false&quot; /&gt;		
 * 	  	&lt;/f:define&gt; 
 *    &lt;f:define name=&quot;content_body&quot; &gt;&lt;r:outputCategorization id=&quot;usedCategories&quot; value=&quot;#{backing.categorySchema}&quot; styleClass=&quot;categorizationTree&quot;/&gt;&lt;/f:define&gt;	  	      
 *  &lt;/f:decorate&gt;
  * 
 * </pre>
 */
public class UIOutputCategorizationTree extends UIOutput {

		/**
		 * Applied as the class of the outermost ul only.
		 */
		private String styleClass;

		/**
		 * Component constructor will setup renderer type.
		 */
		public UIOutputCategorizationTree() {
			// A null renderer type makes encodeEnd write the markup directly.
			setRendererType(null);
		}
		

		private CategorySchema getCategorySchema() {
			Object val = getValue();
			if (val == null) {
				return null;
			} else if (val instanceof CategorySchema) {
				return (CategorySchema)val;			
			} else {
				throw new IllegalArgumentException("Component's value must be: CategorySchema");
			}				
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see javax.faces.component.UIComponentBase#encodeEnd(javax.faces.context.FacesContext)
		 */
		public void encodeEnd(FacesContext context) throws IOException {
			String clientId = getClientId(context);
			
			encodeOutputTree(context, clientId);

		}
		
		private void encodeOutputTree(FacesContext context, String clientId) throws IOException {
			final ResponseWriter writer = context.getResponseWriter();
			CategorySchema schema = getCategorySchema();
			// nothing to render without a schema
			if (schema == null) {
				return;
			}
			Category[] categories = schema.getCategories();
			
			writer.startElement("ul", this);
			if (styleClass != null) {
				writer.writeAttribute("class", styleClass, null);
			}
			writer.startElement("li", this);
			writeExpandImage(writer);
			writer.writeText(schema.getName(), null);
			writer.startElement("ul", this);

			for (int i = 0; i<categories.length; i++) {
				// Unnamed categories are skipped but still count in i, so path ids follow array
				// positions: client id f:tree and the third category give f:tree:2.
				if (categories[i].getName() != null) {  //omitting Categories without names  (most of the Category objects used for categories) 
					writer.startElement("li", this);
					writeExpandImage(writer);					
					writer.writeText(categories[i].getName(), null);
					String levelId = clientId + ":" + i;
					writeSubCategories(categories[i].getSubCategories(), writer, levelId);
					writer.endElement("li");
				}
			}
			
			writer.endElement("ul");	
			writer.endElement("li");
			writer.endElement("ul");	
			
		}

		private void writeExpandImage(ResponseWriter writer) throws IOException {
		}
		
		/**
		 * Always writes a ul, even when subCategories is null, so a category with no subcategories
		 * still gets an empty list.
		 */
		private void writeSubCategories(SubCategory[] subCategories, ResponseWriter writer, String clientId) throws IOException {
			writer.startElement("ul", this);
			if (subCategories != null) {
				for (int s = 0; s<subCategories.length; s++) {
					writeSubCategory(subCategories[s], writer, clientId, s);
				}
			}
			writer.endElement("ul");
			
		}
		
		private void writeSubCategory(SubCategory category, ResponseWriter writer, String parentId, int index) throws IOException {
			// An unnamed subcategory writes nothing, yet its index has already been used, so later
			// siblings keep their array positions in their ids.
			if (category.getName() == null) {     //omitting SubCategories without names (most of the ones used for categories have no names)
				return;
			}
			// Only subcategories with a non-empty child array get a nested ul, unlike top-level
			// categories, which always get one.
			boolean hasChildren = category.getSubCategories() != null && category.getSubCategories().length > 0;
			writer.startElement("li", this);
			if (hasChildren) {
				writeExpandImage(writer);
			}
			String levelId = parentId + ":" + index;
			writer.writeText(category.getName(), null);
			if (hasChildren) {
				writeSubCategories(category.getSubCategories(), writer, levelId);
			}
			
			
			writer.endElement("li");
		}	
		

		public String getStyleClass() {
			return styleClass;
		}

		public void setStyleClass(String styleClass) {
			this.styleClass = styleClass;
		}

		/**
		 * Slot 0 holds the superclass state and slot 1 the style class; restoreState reads them in
		 * the same order.
		 */
		public Object saveState(FacesContext context) {
			Object[] values = new Object[2];
			values[0] = super.saveState(context);
			values[1] = styleClass;
			return values;
		}

		public void restoreState(FacesContext context, Object state) {
			Object[] values = (Object[]) state;
			super.restoreState(context, values[0]);
			styleClass = (String) values[1];
		}
}
