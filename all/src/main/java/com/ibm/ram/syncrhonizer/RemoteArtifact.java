package com.ibm.ram.syncrhonizer;

import com.ibm.ram.common.data.Artifact;

/**
 * A document of another server to be written as an artifact of an asset, with its contents.
 */
public class RemoteArtifact extends Artifact {

	private static final long serialVersionUID = 4433370981260880224L;

	private byte[] contents;

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}
}
