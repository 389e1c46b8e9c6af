/*
 * Renders an AssetRelationshipTree held in the component's value as nested HTML lists. encodeBegin
 * opens the outer list, resolves two image URLs into fields, and hands the root's children to
 * writeNode. writeNode groups sibling nodes by their relationship from the parent, writes one
 * collapsible item per group, and lists the group's assets as links to their details pages. It
 * recurses into any asset that has children, and encodeEnd closes the outer list. The fields set
 * in encodeBegin are read by every writeNode call in the same render.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.assets.AssetRelationshipTree;
import com.ibm.ram.repository.assets.AssetRelationshipTree.AssetNode;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;

public class UIRelationshipTree extends UIOutput
{
	private static Logger logger = Logger.getLogger(UIRelationshipTree.class); 
	private String collapsed_image_url = null;
	private String asset_image_url = null;
	
	public UIRelationshipTree()
	{
		super();
	}
	
	public void encodeBegin(FacesContext context) throws IOException
	{
		ResponseWriter writer = context.getResponseWriter();
		AssetRelationshipTree tree = getRelationshipTree();

		// Resolved here before writeNode runs, because writeNode reads both fields at every level
		// of recursion.
		collapsed_image_url = getEncodedUrl("/theme/images/collapsed.gif");
		asset_image_url = getEncodedUrl("/theme/images/icons/obj16/approved_asset.gif");

		
		// Output the tree
		writer.startElement("ul", this);
		writer.writeAttribute("class", "relationshipTree", null);
		// A null value still produces an empty list, which encodeEnd closes.
		if (tree != null)
		{
			writeNode(tree.getChildren(), writer);
		}

		writer.flush();
	}

	public void encodeEnd(FacesContext context) throws IOException
	{
		ResponseWriter writer = context.getResponseWriter();
		writer.endElement("ul");
		
		writer.flush();
	}

	/**
	 * Grouping uses a HashMap, so groups are written in an undefined order, while the nodes within
	 * each group keep their input order.
	 */
	private void writeNode(AssetNode[] nodes, ResponseWriter writer) throws IOException
	{
		Map rels = new HashMap();
		
		// Group the nodes by relationship
		for (AssetNode n : nodes)
		{
			List l;
			if ((l = (List)rels.get(n.getRelationshipFromParent())) == null)
			{
				l = new ArrayList();
				rels.put(n.getRelationshipFromParent(), l);
			}
			
			l.add(n);
		}

		Iterator relsIt = rels.values().iterator();
		
		String serverPath = FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath();
		
		// Write out the type of the rel
		while (relsIt.hasNext())
		{
			List l = (List)relsIt.next();

			// Row for the relationship
			writer.startElement("li", this);
			writer.writeAttribute("class", "collapsed", null);
			
			// Expand/collapse feature
			writer.startElement("img", this);
			writer.writeAttribute("src", collapsed_image_url, null);
			writer.writeAttribute("onclick", "toggleNode(this);", null);
			writer.endElement("img");
			
			writer.startElement("span", this);
			writer.writeAttribute("class", "relationship", null);
			// Every node in a group shares the same relationship, so the first node supplies the
			// group's label.
			writer.writeText(((AssetNode)l.get(0)).getRelationshipFromParent(), null);
			writer.endElement("span");
			
			writer.startElement("ul", this);
			
			Iterator iterator = l.iterator();
			while (iterator.hasNext())
			{
				AssetNode n = (AssetNode)iterator.next();
				
				// Row for the asset filling the relationship
				writer.startElement("li", this);
				writer.writeAttribute("class", "collapsed", null);
				
				// Expand/collapse feature
				if (n.getChildren().length > 0)
				{
					writer.startElement("img", this);
					writer.writeAttribute("src", collapsed_image_url, null);
					writer.writeAttribute("onclick", "toggleNode(this)", null);
					writer.endElement("img");
				}
				
				writer.startElement("img", this);
				if (n.getChildren().length == 0)
				{
					// A leaf gets no toggle image, so its asset icon is offset with a left margin
					// instead.
					writer.writeAttribute("style", "margin-left: 9px;", null);
				}
				writer.writeAttribute("class", "iconPrefix", null);
				writer.writeAttribute("src", asset_image_url, null);
				writer.endElement("img");
				
				StringBuilder sb = new StringBuilder(serverPath);
				// Appends the asset's details path after the context path, giving a link relative
				// to the server root.
				CoreUtilities.createAssetDetailsLink(n.getAsset(), sb);
				
				writer.startElement("a", this);
				
				writer.writeAttribute("href", sb, null);
				writer.writeText(MessageFormat.format(WebMessages.getString("common_asset_version"),
						n.getAsset().getName(),
						n.getAsset().getVersion()), null);
				writer.endElement("a");
				
				if (n.hasChildren())
				{
					// Recurse
					writer.startElement("ul", this);
					writeNode(n.getChildren(), writer);
					writer.endElement("ul");
				}
				
				// Finish the row for each asset
				writer.endElement("li");
			}
			
			writer.endElement("ul");
			writer.endElement("li");
		}
	}
	
	/**
	 * A null value means there is nothing to render. Any value that is not an
	 * AssetRelationshipTree throws.
	 */
	private AssetRelationshipTree getRelationshipTree()
	{
		Object val = getValue();
		if (val == null)
		{
			return null;
		}
		else if (val instanceof AssetRelationshipTree)
		{
			return (AssetRelationshipTree)val;
		}
		else
		{
			logger.fatal("Component's value must be: Facet");
			throw new IllegalArgumentException("Component's value must be: Facet");
		}
	}
	
	/**
	 * Prefixes the context path to a root-relative path and passes the result through
	 * encodeResourceURL.
	 */
	private String getEncodedUrl(String path)
	{
		return getFacesContext().getExternalContext().encodeResourceURL(getFacesContext().getExternalContext().getRequestContextPath()+path);
	}
}
