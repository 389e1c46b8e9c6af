/*
 * Pairs a RAMAUTHCISetType with the same header and counter fields that QueryRAMACTCIResponseType
 * carries, as a serializable bean. Getters and setters pass references straight through without
 * validation or copying. Fields that are never set remain null, and readers have to allow for
 * that.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMAUTHCIResponseType implements Serializable 
{
	private RAMAUTHCISetType RAMAUTHCISet;
	/**
	 * The stored Calendar is the caller's own object, not a copy, so mutating it after the call
	 * changes what this getter returns.
	 */
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	private BigInteger rsStart;
	private BigInteger rsCount;
	/**
	 * Arbitrary-precision, so large values cannot wrap around; the bean does not check that this
	 * total is at least the start or count.
	 */
	private BigInteger rsTotal;
	
	public RAMAUTHCISetType getRAMAUTHCISet() {
		return RAMAUTHCISet;
	}
	
	public void setRAMAUTHCISet(RAMAUTHCISetType RAMAUTHCISet) {
		this.RAMAUTHCISet = RAMAUTHCISet;
	}
	
	public Calendar getCreationDateTime() {
		return creationDateTime;
	}
	
	public void setCreationDateTime(Calendar creationDateTime) {
		this.creationDateTime = creationDateTime;
	}
	
	public String getBaseLanguage() {
		return baseLanguage;
	}
	
	public void setBaseLanguage(String baseLanguage) {
		this.baseLanguage = baseLanguage;
	}
	
	public String getTransLanguage() {
		return transLanguage;
	}
	
	public void setTransLanguage(String transLanguage) {
		this.transLanguage = transLanguage;
	}
	
	public String getMessageID() {
		return messageID;
	}
	
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	
	public String getMaximoVersion() {
		return maximoVersion;
	}
	
	public void setMaximoVersion(String maximoVersion) {
		this.maximoVersion = maximoVersion;
	}

	public BigInteger getRsStart() {
		return rsStart;
	}

	public void setRsStart(BigInteger rsStart) {
		this.rsStart = rsStart;
	}

	public BigInteger getRsCount() {
		return rsCount;
	}

	public void setRsCount(BigInteger rsCount) {
		this.rsCount = rsCount;
	}

	public BigInteger getRsTotal() {
		return rsTotal;
	}

	public void setRsTotal(BigInteger rsTotal) {
		this.rsTotal = rsTotal;
	}
}
