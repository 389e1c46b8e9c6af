package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.LocalFolderArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;

import java.io.File;
import java.util.List;

/**
 * A file or folder of the file system to add to an asset, under the path (default: the root of
 * the artifacts).
 */
public class Artifact extends RAMDataType {

	private File file;
	private String path = ""; //$NON-NLS-1$
	private Reference reference;
	private RAMAsset asset;

	public void setFile(File file) {
		this.file = file;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void add(Reference reference) {
		this.reference = reference;
	}

	public void setAsset(RAMAsset asset) {
		this.asset = asset;
	}

	public void commitModel() {
		com.ibm.ram.common.data.Artifact artifact = file.isDirectory() ? new LocalFolderArtifact(file) : new LocalFileArtifact(file);
		if (reference != null) {
			reference.setArtifact(artifact);
			reference.commitModel();
		}
		((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(path, artifact);
	}

	public Object getModel() {
		return file;
	}

	public List getChildren() {
		return null;
	}
}
