package com.ibm.fsearch.index;

/**
 * A document of the source of an index, by its id, with the change to make to the index: "U"
 * to add or update it, "D" to delete it.
 */
public class Document {

	private String documentID;
	private String status;

	public String getDocumentID() {
		return documentID;
	}

	public void setDocumentID(String documentID) {
		this.documentID = documentID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
