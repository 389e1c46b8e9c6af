package org.melmezo.asset.internal.v2;

/**
 * A resource an asset refers to through an attribute: its URL and the attribute that relates it.
 */
public class RelatedResource {

	private final String url;

	private final String attributeUri;

	public RelatedResource(String url, String attributeUri) {
		this.url = url;
		this.attributeUri = attributeUri;
	}

	/**
	 * @return the URL of the related resource
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the href of the attribute, relative to the server, that relates the resource
	 */
	public String getAttributeUri() {
		return attributeUri;
	}
}
