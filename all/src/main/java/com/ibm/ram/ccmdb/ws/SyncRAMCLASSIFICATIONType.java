/*
 * Couples a RAMCLASSIFICATIONSetType payload with the five header fields also found in
 * SyncRAMCLASSIFICATIONResponseType, in a serializable bean. Setters simply store the given
 * reference, so null is accepted for every field, including the payload, and the fields can be
 * filled in any order.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Classification
 **/

public class SyncRAMCLASSIFICATIONType implements Serializable {
	/**
	 * The only field not shared with the response type. It is non-transient, so default
	 * serialization writes it, and it needs a serializable object whenever it is non-null.
	 */
	private RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;

	public RAMCLASSIFICATIONSetType getRAMCLASSIFICATIONSet() {
		return this.RAMCLASSIFICATIONSet;
	}
	public void setRAMCLASSIFICATIONSet(RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet) {
		 this.RAMCLASSIFICATIONSet = RAMCLASSIFICATIONSet;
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
