/*
 * Holds response header values: a creation Calendar plus base-language, translation-language,
 * message-ID and maximoVersion strings. Each is read and written through a plain getter and setter
 * without checks. It has the same five fields and accessors as the other Sync response types here.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class SyncRAMPMCOMSRResponseType implements Serializable {
	/**
	 * Calendar is mutable and is stored and returned by reference, so a caller that changes it
	 * after calling the setter or getter also changes this response.
	 */
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;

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
