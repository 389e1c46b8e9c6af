package com.ibm.ram.repository.fsearch.artifacts;

/**
 * Where the artifact handlers find the document exporter, and whether they run inside the
 * application server or in the job server.
 */
public class ArtifactHandlerConfiguration {

	private static final ArtifactHandlerConfiguration INSTANCE = new ArtifactHandlerConfiguration();

	private String exportURL;
	private boolean insideApplicationServer = true;

	private ArtifactHandlerConfiguration() {
	}

	public static ArtifactHandlerConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the path of the folder of the exporter, or <code>null</code> to look for it on the
	 * class path
	 */
	public String getExportURL() {
		return exportURL;
	}

	public void setExportURL(String exportURL) {
		this.exportURL = exportURL;
	}

	public void setInsideApplicationServer(boolean insideApplicationServer) {
		this.insideApplicationServer = insideApplicationServer;
	}
}
