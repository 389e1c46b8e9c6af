package pagecode.assetDetail;

import java.util.List;

/**
 * Attributes of an asset shown together under the name of their group; the unnamed group has an
 * empty name.
 */
public class AttributeGroup {

	private final String name;

	private final List<CustomAttributeEntry> attributes;

	public AttributeGroup(String name, List<CustomAttributeEntry> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public List<CustomAttributeEntry> getAttributes() {
		return attributes;
	}
}
