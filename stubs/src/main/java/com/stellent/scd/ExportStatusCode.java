// Stand-in for the document conversion toolkit, whose native exporter program converts documents to other formats: the result of a conversion, the exit code of the exporter program or a code of the calling side.
package com.stellent.scd;

public class ExportStatusCode {
	public static final ExportStatusCode SCCERR_OK = new ExportStatusCode(0);
	public static final ExportStatusCode SCCERR_NOITEM = new ExportStatusCode(1);
	public static final ExportStatusCode SCCERR_INVALIDID = new ExportStatusCode(2);
	public static final ExportStatusCode SCCERR_PROCDESTROY = new ExportStatusCode(3);
	public static final ExportStatusCode SCCERR_JAVA_IO_ERROR = new ExportStatusCode(-1);
	public static final ExportStatusCode SCCERR_JAVA_TIMEDOUT = new ExportStatusCode(-2);
	public static final ExportStatusCode SCCERR_JAVA_INTERRUPTED = new ExportStatusCode(-3);

	private final int code;

	public ExportStatusCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return String.valueOf(code);
	}
}
