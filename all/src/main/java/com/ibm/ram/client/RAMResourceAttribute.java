/*
 * Keeps a resource attribute's links as JSON in the first value of an asset attribute. Each
 * constructor parses that value into a ResourceAttribute. addLink and removeLink change the parsed
 * object, write it back as JSON and mark the attribute dirty, and getLinks returns a read-only
 * view.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.ResourceAttribute;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.util.Collections;
import java.util.Set;

public class RAMResourceAttribute extends RAMAssetAttribute {

	private ResourceAttribute resourceAttr = new ResourceAttribute();

	public RAMResourceAttribute(RAMSession session,
			AssetAttribute internalCustomAttribute) {
		super(session, internalCustomAttribute);
		parseAttributeValue();
	}
	
	public RAMResourceAttribute(RAMAsset asset,
			ManifestAccessor.CustomAttribute internalCustomAttribute) {
		super(asset, internalCustomAttribute);
		parseAttributeValue();
	}

	public RAMResourceAttribute(RAMSession session, String name) {
		super(session, name);
		parseAttributeValue();
	}
	
	private void parseAttributeValue() {
		String[] values = super.getValues();
		// With no values the field keeps its empty default. Otherwise only the first value is
		// parsed, and any further values are ignored.
		if (values != null && values.length > 0) {
			resourceAttr = JsonUtil.getGson().fromJson(values[0],ResourceAttribute.class);
		}
	}

	public void addLink(ResourceAttribute.ResourceLink link){
		// The field can be null only if the JSON parse produced null; in that case a new object is
		// created and records the session user's uid.
		if (resourceAttr == null) {
			// nothing exists, so create it
			resourceAttr = new ResourceAttribute();
			resourceAttr.setUserId(getSession().getUser().getUid());
		}
		resourceAttr.getLinks().add(link);
		setValues(new String[]{JsonUtil.getGson().toJson(resourceAttr)});
		setDirty(true);
	}
	
	public void removeLink(ResourceAttribute.ResourceLink link){
		if (resourceAttr != null) {
			/*
			 * remove the link.  If this causes the links to become empty, then null out
			 * the attribute value
			 */
			resourceAttr.getLinks().remove(link);
			// Removing the last link clears the values entirely instead of storing an empty link
			// list.
			if (resourceAttr.getLinks().isEmpty()) {
				setValues(null);
			} else {
				setValues(new String[]{JsonUtil.getGson().toJson(resourceAttr)});
			}
		} else {
			// we do not have a resourceAttribute, so null it out
			setValues(null);
		}
		setDirty(true);
	}
	
	public Set<ResourceAttribute.ResourceLink> getLinks(){
		if (resourceAttr == null) {
			return Collections.emptySet();
		}
		// The view is backed by the live set, so later addLink or removeLink calls show through
		// it.
		return Collections.unmodifiableSet(resourceAttr.getLinks());
	}
}
