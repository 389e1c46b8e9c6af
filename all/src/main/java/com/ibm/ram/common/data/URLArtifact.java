package com.ibm.ram.common.data;

/**
 * An artifact that is a link to a URL instead of a file.
 */
public class URLArtifact extends Artifact {

	private static final long serialVersionUID = 1L;

	private String URL;

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

}
