/*
 * Holds one custom attribute of an asset for the detail page and turns its values into display
 * text. The constructors copy the name, the description and either the restricted value
 * descriptors or the raw unrestricted values from a manifest custom attribute. getAttributeValue
 * builds the display strings on first use and caches them: sorted plain values, or, for the XML
 * type, one nested HTML list grouped by artifact path. getAsJson caches a JSON resource-link list
 * whose edit flag comes from the asset manager. Links and permission checks need the asset id and
 * version, which only the seven-argument constructor sets.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.XMLUtility;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomAttributeEntry {

	private boolean restrictedValues;
	/**
	 * Stays 0 unless the attribute is set with restricted values, and isMultiValued and the
	 * link-wrapping branch read it.
	 */
	private int restrictedAttributValuesLength;
	private String unrestrictedAttributeValue;
	/**
	 * Null unless the attribute is set and unrestricted, and getAttributeValue dereferences it
	 * whenever unrestrictedAttributeValue is non-null.
	 */
	private List<String> unrestrictedAttributeValues;
	/**
	 * Starts as an empty list so isAttributeValuesEmpty works before any values exist, and it is
	 * replaced only in the restricted case.
	 */
	private List<NodeDescriptorEntry> attributeValues = Collections.emptyList();
	private String type;
	private String name;
	private String description;
	/**
	 * Cache for getAttributeValue, and the label constructor presets it so nothing is built for
	 * that kind of entry.
	 */
	private String[] fValues;
	private String json;
	private int communityId;
	private String userId;
	private String attributeURI;
	private String assetId;
	private String assetVersion;
	private boolean submitAsset;
	/**
	 * The link branch of getAttributeValue leaves fValues null, so every call re-enters it, and
	 * this flag stops names from being wrapped in anchors twice.
	 */
	private boolean linksWrapped;

	public CustomAttributeEntry(
			String assetId, 
			String assetVersion, 
			boolean submitAsset, 
			ManifestAccessor.CustomAttribute cattribute, 
			Attribute attribute, 
			int communityId, 
			String userId) 
	{
		this(cattribute, communityId, userId);
		
		this.assetId = assetId;
		this.assetVersion = assetVersion;
		this.submitAsset = submitAsset;
		if (attribute != null) {
			// When no Attribute is given the type falls back to text, so neither the XML nor the
			// link rendering applies.
			type = attribute.getAttributeType().toString();
		} else {
			type = AttributeConstants.Type.text.toString();
		}
		attributeURI = cattribute.getURIString();
	}

	/**
	 * Leaves restrictedValues false and attributeValues empty, so getAttributeValue simply returns
	 * the given values.
	 */
	public CustomAttributeEntry(String label, String[] values, String type) {
		name = label;
		fValues = values;
		this.type = type;
	}

	public CustomAttributeEntry(
			ManifestAccessor.CustomAttribute cattribute, 
			int communityId, 
			String userId) 
	{
		// The type stays null on this path, so the XML and link checks in getAttributeValue and
		// isMultiValued are false.
		name = cattribute.getName();
		description = cattribute.getDescription();
		restrictedValues = cattribute.isRestrictedValues();
		this.communityId = communityId;
		this.userId = userId;
		attributeURI = cattribute.getURIString();

		// When the attribute is not set, both value sources stay empty or null and
		// getAttributeValue returns null.
		if (cattribute.isAttributeSet()) {
			if (cattribute.isRestrictedValues()) {
				NodeDescriptor[] nd = cattribute.getRestrictedAttributeValues();
				attributeValues = new ArrayList<NodeDescriptorEntry>(nd.length);
				for (int i = 0; i < nd.length; i++) {
					attributeValues.add(new NodeDescriptorEntry(nd[i]));
				}
				restrictedAttributValuesLength = nd.length;
			} else {
				unrestrictedAttributeValues = new ArrayList<String>(cattribute.getUnrestrictedAttributeValues());
				unrestrictedAttributeValue = cattribute.getUnrestrictedAttributeValue();
			}
		}
	}

	/**
	 * Keeps a descriptor's name and description, and setName lets getAttributeValue replace the
	 * name with an HTML anchor.
	 */
	public static class NodeDescriptorEntry {
		private String name;
		private String description;

		public NodeDescriptorEntry(NodeDescriptor nd) {
			name = nd.getName();
			// Without a description this field stays null, and escapeHtml later renders it as the
			// text "null".
			if (nd.getDescription() != null) {
				description = nd.getDescription().getValue();
			}
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public boolean isAttributeValuesEmpty() {
		return attributeValues.isEmpty();
	}

	public List<NodeDescriptorEntry> getAttributeValues() {
		return attributeValues;
	}

	public String getName() {
		return name;
	}

	/**
	 * Inserts the name into the localized pattern looked up by the key.
	 */
	public String getTranslatedName() {
		return MessageFormat.format(WebMessages.getString("common_label_colon"), getName()); //$NON-NLS-1$
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getAttributeURI() {
		return attributeURI;
	}

	public boolean isRestrictedValues() {
		return restrictedValues;
	}

	/**
	 * For XML, getAttributeValue returns one combined string, so the type check is needed to
	 * report three raw XML values as multi-valued. This call may also trigger the value building
	 * and link wrapping in getAttributeValue.
	 */
	public boolean isMultiValued() {
		if ((isRestrictedValues() && restrictedAttributValuesLength > 1) || (!isRestrictedValues() && getAttributeValue() != null && getAttributeValue().length > 1) || AttributeConstants.XML.equals(getType())) {
			return true;
		}
		return false;
	}

	public String getUnrestrictedAttributeValue() {
		return unrestrictedAttributeValue;
	}

	private static String escapeHtml(String text) {
		// String.valueOf turns null into "null", so the loop never fails, and "a<b" becomes
		// "a&lt;b".
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break; //$NON-NLS-1$
				case '<': sb.append("&lt;"); break; //$NON-NLS-1$
				case '>': sb.append("&gt;"); break; //$NON-NLS-1$
				case '"': sb.append("&quot;"); break; //$NON-NLS-1$
				case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits at the last slash, so "docs/spec/a.xml" gives parent "docs/spec" and file "a.xml",
	 * while a path without a slash gives an empty parent and the whole path as the file.
	 */
	private String getLink(String path) {
		String parentPath = ""; //$NON-NLS-1$
		String fileName = path;
		int lastDelim = path.lastIndexOf("/"); //$NON-NLS-1$
		if (lastDelim != -1) {
			parentPath = path.substring(0, lastDelim);
			fileName = path.substring(lastDelim+1);
		}
		String link = DownloadUtilities.getArtifactURL(this.assetId, this.assetVersion, parentPath, fileName, this.submitAsset, true);
		return link;
	}
	
	public String getAsJson() {
		// Gson returns null for a null input, which sends a missing value down the fallback path.
		if (json == null) {
			String value = getUnrestrictedAttributeValue();
			ResourceLinkList links = JsonUtil.getGson().fromJson(value, ResourceLinkList.class);
			if (links == null) {
				// This is the case where we are migrating the old link/URI type attribute into the new XML attribute
				// Create a links object with the old URI type attribute
				links = ResourceLinkUtil.getResourceLinksFromOldAttribute(getAttributeValue(), this.communityId, this.userId);
			}
			
			links.setAttributeURI(this.attributeURI);
			links.setUserId(this.userId);
			
			try {
				// Needs the seven-argument constructor's asset id and version, and if the asset is
				// not found canEdit keeps whatever value the list already has.
				IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(this.userId);
				IAsset asset = AssetManager.getInstance().getAsset(user, this.assetId, this.assetVersion, this.submitAsset);
				links.setCanEdit(AssetManager.getInstance().canUpdate(user, asset));
			} catch (IRepositoryAccess.AssetNotFoundException anfe) {
				// Without the asset the edit flag keeps its default
			}
			
			json = JsonUtil.getGson().toJson(links, ResourceLinkList.class);
		}
		return json;
	}
	
	public String[] getAttributeValue() {
		// Priority: cached or preset values first, then the unrestricted values, then link
		// wrapping for restricted link values, whose names are changed in place while null is
		// returned.
		if (fValues == null) {
			if (unrestrictedAttributeValue != null) {
				if (AttributeConstants.XML.equals(getType())) {					
					
					// Each raw value has the form path#xml, and values without '#' are skipped.
					// Consecutive values with the same path share one file item, so "a.xml#v1",
					// "a.xml#v2", "b.xml#v3" give two file items, the first holding two entries. A
					// change of path closes the previous item.
					String[] values = unrestrictedAttributeValues.toArray(new String[unrestrictedAttributeValues.size()]);
					String curArtifact = ""; //$NON-NLS-1$
					List vals = new ArrayList();
					StringBuffer buffer = new StringBuffer();
					for(int i = 0; i < values.length; i++) {
						int index = values[i].indexOf('#');
						if (index > -1) {
							String path = values[i].substring(0, index);
							String val = values[i].substring(index+1);
							if (!path.equals(curArtifact)) {
								if (!UtilitiesCommon.isEmptyString(curArtifact))
									buffer.append("</li></ul>"); //$NON-NLS-1$
								buffer.append("<ul class=\"icon16UL\" style=\"margin:0px\"><li class=\"xmlFileListItem\">"); //$NON-NLS-1$
								buffer.append("<a href=\""+ escapeHtml(getLink(path)) + "\">"); //$NON-NLS-1$
								buffer.append(escapeHtml(path));
								buffer.append("</a>"); //$NON-NLS-1$
								curArtifact = path;
							}
							
							// Rendered as an element with nested attributes if present, otherwise
							// as bare attribute pairs, otherwise as escaped text.
							XMLUtility.XMLResult result = XMLUtility.hydrateResult(val);
							if (result.getElement() != null) {
								buffer.append("<ul class=\"icon16UL\"><li class=\"xmlElementListItem\">"); //$NON-NLS-1$
								buffer.append("<font class=\"deemphasized\">" + escapeHtml(result.getElement()) + "</font>"); //$NON-NLS-1$ //$NON-NLS-2$
								String[][] attributes = result.getAttributes();
								if ((attributes != null) && (attributes.length > 0)) {
									buffer.append("<ul class=\"icon16UL\">"); //$NON-NLS-1$
									for(int j=0; j< attributes.length; j++) {
										buffer.append("<li class=\"xmlAttributeListItem\">"); //$NON-NLS-1$
										buffer.append("<font class=\"deemphasized\">" + escapeHtml(attributes[j][0]) + "=</font>" + escapeHtml(attributes[j][1]) + "</li>");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									}
									buffer.append("</ul>"); //$NON-NLS-1$
								}
								buffer.append("</li></ul>"); //$NON-NLS-1$
							} 
							else {
								if (result.getAttributes() != null) {
									String[][] attributes = result.getAttributes();
									for(int j=0; j< attributes.length; j++) {
										buffer.append("<ul class=\"icon16UL\"><li class=\"xmlAttributeListItem\">"); //$NON-NLS-1$
										buffer.append("<font class=\"deemphasized\">" + escapeHtml(attributes[j][0]) + "=</font>" + escapeHtml(attributes[j][1]) + "</li></ul>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									}
								}
								else {
									if (result.getStringValue() != null) {
										buffer.append("<ul class=\"icon16UL\"><li class=\"xmlTextListItem\">"); //$NON-NLS-1$
										buffer.append(escapeHtml(result.getStringValue()) + "</li></ul>"); //$NON-NLS-1$
									}

								}
							}
						}	
					}
					// Closes the last file item only if anything was written, and the result is
					// always a one-element array, which may hold "".
					if (!UtilitiesCommon.isEmptyString(buffer.toString()))
						buffer.append("</li></ul>"); //$NON-NLS-1$
					vals.add(buffer.toString());
					fValues = (String[])vals.toArray(new String[vals.size()]);							
				} else {
					// Non-XML values are shown as a sorted copy in natural String order.
					String[] ret = unrestrictedAttributeValues.toArray(new String[unrestrictedAttributeValues.size()]);
					Arrays.sort(ret);
					fValues = ret;
				}
			} else if (AttributeConstants.LINK.equals(getType()) && (restrictedAttributValuesLength > 0) && !linksWrapped) {
				for (NodeDescriptorEntry nde : this.attributeValues) {
					// Anchor href is the descriptor name and text its description, both escaped.
					nde.setName("<a href=\"" + escapeHtml(nde.getName()) + "\" target=\"_blank\">" + escapeHtml(nde.getDescription()) + "</a>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				}
				linksWrapped = true;
			}
		}
		return fValues;
	}
}
