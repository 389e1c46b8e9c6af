package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMHomepageViewlet;
import com.ibm.ram.client.RAMURLArtifact;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Search;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Update a viewlet on a community homepage.
 * 
 */
public class UpdateViewletTask extends RAMTask {
	
	/**
	 * The default entry opens a cell, and getViewletContent always closes each row with
	 * "</td></tr>". Custom templates must therefore open their own cell.
	 */
	private static final String DEFAULT_TEMPLATE = "<td><a href=\"@asset.url@\">@asset.name@ [@asset.version@]</a></td>";
	
	/** Assets to put in viewlet */
	private Search search;
	
	/** Id of the viewlet to update */
	private String id;
	
	/** Title of the viewlet */
	private String title;
	
	/** Column the viewlet should be placed in */
	private int column = 2; //default is 2
	
	/** Template for how to render each entry */
	private String template =  DEFAULT_TEMPLATE;
	
	/** Template for the header */
	private String header;
	
	/** Template for the footer */
	private String footer;
	
	/** Flag indicating if the viewlet should be removed */
	private String remove = Boolean.FALSE.toString();
	
	/** Optional style for table element */
	private String tableClass;
	
	/** Optional style for each row */
	private String rowClasses[];
	
	/** Community id to update */
	private String community;
	
	/** Cols span for viewlet in widget data xml*/
	private String colspan;
	
	/**
	 * Add the search
	 * @param search Search to add
	 */
	public void add(Search search) {
		if( getSession() != null) {
			search.setSession(getSession());
		}
		
		//store the search
		search.setTask(this);
		this.search = search;
	}
	
	/**
	 * Get the children of the task
	 * @return List of child Object[]
	 */
	public List getChildren() {
		List children = new ArrayList();
		children.add(search);
		return children;
	}

	/**
	 * Getter.
	 * @return Returns the community.
	 */
	public String getCommunity() {
		return community;
	}
	
	/**
	 * Setter.
	 * @param community The community to set.
	 */
	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * Get a viewlet with same id as getId.
	 * @return RAMHomepageViewlet
	 */
	private RAMHomepageViewlet getHomepageViewlet() {
		RAMCommunity communityObject = getSession().getCommunity(getCommunity());
		return communityObject.getHomepageViewlet(getId());
	}
	
	/**
	 * Execute the update viewlet task
	 */
	public void execute() throws BuildException {
		try {
			super.execute();
			
			//get the viewlet to update
			RAMHomepageViewlet viewlet = getHomepageViewlet();
			// If this error returns, the viewlet calls below run on null.
			if( viewlet == null) {
				LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.WidgetTask.WidgetIdNotFound"),
						new Object[]{ getId()}));
			}
			
			//update the viewlet
			if( getTitle() != null) {
				viewlet.setTitle(getTitle());
			}
			viewlet.setColumn(getColumn());
			viewlet.setContent(getViewletContent());
			
			//Optional
			if(getColspan()!=null)
			viewlet.setColspan(getColspan());
			
			//save the changes
			RAMCommunity communityObject = getSession().getCommunity(getCommunity());
			getSession().put(communityObject, new NullProgressMonitor());
			
		} catch( Exception e) {
			LoggingUtil.error(this, e);
		}
	}
	
	/**
	 * Get the flag indicating if the viewlet should be removed (or added)
	 * @return If true, the viewlet will be removed; if false, the viewlet will be added
	 */
	public boolean isRemove() {
		// Any value other than "true", ignoring case, reads as false.
		return Boolean.valueOf(remove).booleanValue();
	}

	/**
	 * Get the class style for a specific row
	 * @param row Row index
	 * @return Class style to use
	 */
	private String getRowClass(int row) {
		if( rowClasses == null) {
			return null;
		}
		// Row classes repeat in a cycle. For "odd, even", rows 0, 1, 2 get odd, even, odd, and
		// trim drops the space after the comma.
		row = row % rowClasses.length;
		return rowClasses[row].trim();
	}
	
	/**
	 * Get the viewlet content by combining all the header, footer
	 * and entries
	 * @return Viewlet content
	 */
	protected String getViewletContent() {
		StringBuffer contentBuffer = new StringBuffer();
		contentBuffer.append("<table width=\"100%\"");
		if( tableClass != null) {
			contentBuffer.append(" class=\"" + tableClass + "\"");
		}
		contentBuffer.append(">");
		if( header != null) {
			contentBuffer.append("<thead>");
			contentBuffer.append(header);
			contentBuffer.append("</thead>");
		}
		contentBuffer.append("<tbody>");
		
		//assets
		Asset[] assets = search.getAssets();
		for( int i=0; i<assets.length; i++) {
			contentBuffer.append("<tr");
			String rowClass = getRowClass(i);
			if( rowClass != null) {
				contentBuffer.append(" class=\"" + rowClass + "\"");
			}
			contentBuffer.append(">");
			String t = getTempate();
			// An empty or null template falls back to the default entry.
			if( t == null || t.length() == 0) {
				t = DEFAULT_TEMPLATE;
			}
			t = t.replace( "@asset.name@", escapeHtml(assets[i].getName()));
			t = t.replace( "@asset.version@", escapeHtml(assets[i].getIdentification().getVersion()));
			// The "&amp;" is already escaped, because the URL is placed inside an HTML attribute.
			// For guid G and version 1.0 this gives
			// ../assetDetail/generalDetails.faces?guid=G&amp;v=1.0.
			t = t.replace( "@asset.url@", "../assetDetail/generalDetails.faces?guid=" + escapeHtml(assets[i].getIdentification().getGUID()) + "&amp;v=" + escapeHtml(assets[i].getIdentification().getVersion()));
			t = t.replace( "@asset.artifacts@", "../artifact/" + escapeHtml(assets[i].getIdentification().getGUID()) + "/" + escapeHtml(assets[i].getIdentification().getVersion()));
			// Fixed placeholders are replaced first, then attributes and URL artifacts, which are
			// resolved through the asset itself.
			t = replaceAttributes(assets[i], t);
			t = replaceUrlArtifacts(assets[i], t);
			contentBuffer.append(t);
			contentBuffer.append("</td></tr>");
		}
		contentBuffer.append("</tbody>");
		if( footer != null) {
			contentBuffer.append("<tfoot>");
			contentBuffer.append(footer);
			contentBuffer.append("</tfoot>");
		}
		contentBuffer.append("</table>");
		return contentBuffer.toString();
	}
	
	
	/**
	 * Replace the template values starting with @asset.urlartifact. up until
	 * the next "@" character with the URL of the matching URL artifact below
	 * the asset artifact root. A leading "/" in the path is ignored.
	 * 
	 * @param asset Asset object 
	 * @param template Template to update
	 * @return Template after update
	 */
	private String replaceUrlArtifacts(Asset asset, String template) {
		
		String key = "@asset.urlartifact."; 
		int start = template.indexOf(key);
		while( start != -1) {
			// The key holds "@" only as its first character, so the next "@" after start is the
			// closing one. A placeholder with no closing "@" is left untouched.
			int end = template.indexOf("@", start+1);
			if( end != -1) {
				String name = template.substring(start + key.length(), end);
				// For "@asset.urlartifact./docs/link@" the lookup name becomes "docs/link".
				if( name.startsWith("/")) {
					name = name.substring(1);
				}
				
				//try to extract the url of the artifact else nothing should be given
				RAMFolderArtifact artifactsRoot = (RAMFolderArtifact) (Object) ((RAMAsset)asset).getArtifactsRoot();
				String value = null;
				Artifact artifact = artifactsRoot.getChild(name);
				// A missing artifact or one that is not a URL artifact leaves the placeholder in
				// the text. A URL artifact with no URL yields an empty string.
				if (artifact != null && artifact instanceof RAMURLArtifact) {
					RAMURLArtifact urlArtifact = (RAMURLArtifact) artifact;
					value =  urlArtifact.getURL();
					if (value == null) {
						value = "";
					}
				}
				if (value != null) {
					template = template.replace( key + name + '@', escapeHtml(value));
				}
			}
			
			// Go find the next url artifact (if any).
			start = template.indexOf(key, start + 1);
		}
		return template;
	}
	

	/**
	 * Replace the template values starting with @asset.attribute. with
	 * the attribute values
	 * @param asset Asset with the attribute
	 * @param template Template to update
	 * @return Template after update
	 */
	private String replaceAttributes(Asset asset, String template) {
		
		//for each attribute in the template, change it in the
		//template 
		String key = "@asset.attribute."; 
		int start = template.indexOf(key);
		while( start != -1) {
			int end = template.indexOf("@", start+1);
			if( end != -1) {
				String name = template.substring(start + key.length(), end);
				
				//get the value of the attribute and replace it in the template
				String[] attribute_values = null;
				AssetAttribute assetAttribute = ((RAMAsset)asset).getAssetAttribute(name);
				// A missing attribute renders as an empty string rather than leaving the
				// placeholder.
				if (assetAttribute == null) {
					attribute_values = new String[0];
				} else {
					attribute_values = assetAttribute.getValues();
				}
				StringBuffer value = new StringBuffer();
				if (attribute_values != null) {
					// Values are escaped and joined with ", ". For example, ["a", "b"] renders as
					// "a, b".
					for (int i=0; i<attribute_values.length; i++) {
						value.append(escapeHtml(attribute_values[i]));
						if (i < attribute_values.length - 1)
							value.append(", ");
					}
				}
				// replace replaces every occurrence of this placeholder at once.
				template = template.replace( key + name + '@', value.toString());
			}
			
			// Go find the next attribute (if any).
			start = template.indexOf(key, start + 1);
		}
		return template;
	}
	
	/**
	 * Encode text for inclusion in HTML content or attribute values
	 * @param text Text to encode
	 * @return Encoded text, or null if text is null
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Five characters are encoded, which covers both element text and quoted attribute values.
		// For example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
	
	public int getColumn() {
		return column;
	}

	public String getTempate() {
		return template;
	}

	public String getHeader() {
		return header;
	}

	public String getFooter() {
		return footer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setRowClasses(String rowClasses) {
		// The string is split on commas only. Spaces around each class are trimmed when it is read
		// in getRowClass.
		this.rowClasses = rowClasses.split(",");
	}

	public void setTableClass(String tableClass) {
		this.tableClass = tableClass;
	}

	public void setRemove(String remove) {
		this.remove = remove;
	}

	public void setColumn(int column) {
		this.column = column;
	}
	
	public String getColspan() {
		return colspan;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

}
