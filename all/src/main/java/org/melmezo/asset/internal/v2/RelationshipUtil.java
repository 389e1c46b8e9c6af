package org.melmezo.asset.internal.v2;

import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AttributeType;
import com.ibm.ram.internal.jaxb.AttributeValue;

import java.util.ArrayList;
import java.util.List;

import org.melmezo.asset.internal.Asset;

/**
 * Finds the resources an asset relates to through its attributes.
 */
public final class RelationshipUtil {

	private RelationshipUtil() {
	}

	/**
	 * @return a related resource for each value of the asset's resource attributes
	 */
	public static List<RelatedResource> getRelatedResources(Asset asset) {
		List<RelatedResource> resources = new ArrayList<RelatedResource>();
		for (AttributeValue av : asset.getRAMAttributeValues()) {
			if (av.getAttribute() == null) {
				continue;
			}
			AssetAttribute attribute = av.getAttribute().getValue();
			if (attribute != null && attribute.getType() == AttributeType.RESOURCE) {
				for (String value : av.getValues()) {
					resources.add(new RelatedResource(value, av.getAttribute().getHref()));
				}
			}
		}
		return resources;
	}
}
