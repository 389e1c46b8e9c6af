/*
 * Pairs a RAMOMPSetType payload with five header fields: a creation Calendar plus base-language,
 * translation-language, message-ID and maximoVersion strings. SyncRAMOMPResponseType holds the
 * same five fields. Every field starts as null, and none is required or checked by this class.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class SyncRAMOMPType implements Serializable {
	/**
	 * The payload is the only field absent from the response type. It is serialized along with the
	 * header, so it must be serializable when set.
	 */
	private RAMOMPSetType RAMOMPSet;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;

	
	public RAMOMPSetType getRAMOMPSet() {
		return this.RAMOMPSet;
	}
	public void setRAMOMPSet(RAMOMPSetType RAMOMPSet) {
		 this.RAMOMPSet = RAMOMPSet;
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
