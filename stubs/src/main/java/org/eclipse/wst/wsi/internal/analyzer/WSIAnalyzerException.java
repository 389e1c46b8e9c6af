// Stand-in for the web tools WS-I conformance test tools (the analyzer of the WS-I profiles), which is not served: a plain analyzer that runs no assertions: a failure of the analyzer.
package org.eclipse.wst.wsi.internal.analyzer;

public class WSIAnalyzerException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSIAnalyzerException(String message) {
		super(message);
	}
}
