/*
 * Bundles a RAMCITEMPLATESetType payload with five header fields: a creation Calendar plus
 * base-language, translation-language, message-ID and maximoVersion strings.
 * SyncRAMCITEMPLATEResponseType holds the same five fields without the payload. All fields are
 * independent, unchecked and null until their setters run.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * RAM CITEMPLATE TO CI
 **/

public class SyncRAMCITEMPLATEType implements Serializable {
	/**
	 * This payload is what the response type lacks. Because the class is Serializable and the
	 * field is not transient, the payload is written with the header, and it must be serializable
	 * itself whenever it is non-null.
	 */
	private RAMCITEMPLATESetType RAMCITEMPLATESet;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;

	public RAMCITEMPLATESetType getRAMCITEMPLATESet() {
		return this.RAMCITEMPLATESet;
	}
	public void setRAMCITEMPLATESet(RAMCITEMPLATESetType RAMCITEMPLATESet) {
		 this.RAMCITEMPLATESet = RAMCITEMPLATESet;
	}
	public Calendar getCreationDateTime() {
		return this.creationDateTime;
	}
	public void setCreationDateTime(Calendar creationDateTime) {
		 this.creationDateTime = creationDateTime;
	}
	public String getBaseLanguage() {
		return this.baseLanguage;
	}
	public void setBaseLanguage(String baseLanguage) {
		 this.baseLanguage = baseLanguage;
	}
	public String getTransLanguage() {
		return this.transLanguage;
	}
	public void setTransLanguage(String transLanguage) {
		 this.transLanguage = transLanguage;
	}
	public String getMessageID() {
		return this.messageID;
	}
	public void setMessageID(String messageID) {
		 this.messageID = messageID;
	}
	public String getMaximoVersion() {
		return this.maximoVersion;
	}
	public void setMaximoVersion(String maximoVersion) {
		 this.maximoVersion = maximoVersion;
	}
	

}
