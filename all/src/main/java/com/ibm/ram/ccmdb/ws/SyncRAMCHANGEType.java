/*
 * Combines a RAMCHANGESetType payload with the five header fields that SyncRAMCHANGEResponseType
 * also holds, in a serializable bean. Every field is set independently, none is required by the
 * code, and each reads as null until assigned.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Change Management RAMCHANGE
 **/

public class SyncRAMCHANGEType implements Serializable {
	/**
	 * The payload field is what separates this type from the response type. Default serialization
	 * includes it, so its object must be serializable whenever it is non-null.
	 */
	private RAMCHANGESetType RAMCHANGESet;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;

	public RAMCHANGESetType getRAMCHANGESet() {
		return this.RAMCHANGESet;
	}
	public void setRAMCHANGESet(RAMCHANGESetType RAMCHANGESet) {
		 this.RAMCHANGESet = RAMCHANGESet;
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
