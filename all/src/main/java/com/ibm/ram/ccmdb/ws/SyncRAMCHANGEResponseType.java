/*
 * Holds the header values for a response: a creation Calendar plus base-language,
 * translation-language, message-ID and maximoVersion strings. Each value has a plain getter and
 * setter with no checks. The field list matches the header fields of SyncRAMCHANGEType, without
 * its change set.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Change Management RAMCHANGE
 **/

public class SyncRAMCHANGEResponseType implements Serializable {
	/**
	 * The stored Calendar is returned as the same instance rather than a copy, so later edits made
	 * through a getter's result show up here too.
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
