/*
 * Holds response header values: a creation Calendar plus base-language, translation-language,
 * message-ID and maximoVersion strings. Each is exposed through a plain getter and setter that
 * store or return the value as given. These fields mirror the header of SyncRAMCLASSIFICATIONType,
 * without its classification set.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Classification
 **/

public class SyncRAMCLASSIFICATIONResponseType implements Serializable {
	/**
	 * Calendar is mutable and the getter returns the stored instance rather than a copy, so any
	 * change a caller makes to it is seen by this object too.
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
