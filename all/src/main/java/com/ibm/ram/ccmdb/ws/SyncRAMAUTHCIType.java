/*
 * Groups a RAMAUTHCISetType payload with the same five header fields that
 * SyncRAMAUTHCIResponseType holds, as a serializable bean with plain getters and setters. Every
 * field is independent and null until set, and nothing checks that the payload is present.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class SyncRAMAUTHCIType implements Serializable {
	/**
	 * The only field the response type lacks. Serializing an instance also writes this payload, so
	 * it must itself be serializable whenever it is non-null.
	 */
	private RAMAUTHCISetType RAMAUTHCISet;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;

	public RAMAUTHCISetType getRAMAUTHCISet() {
		return this.RAMAUTHCISet;
	}
	public void setRAMAUTHCISet(RAMAUTHCISetType RAMAUTHCISet) {
		 this.RAMAUTHCISet = RAMAUTHCISet;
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
