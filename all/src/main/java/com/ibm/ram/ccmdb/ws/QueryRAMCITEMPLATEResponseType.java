/*
 * Groups a RAMCITEMPLATESetType with a creation timestamp, four string values and three BigInteger
 * counters into a serializable bean that mirrors the other response types. Setters store exactly
 * the reference passed and getters return it, with no checks or copies. A field that is never
 * assigned reads back as null, so callers reading it need a null check.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMCITEMPLATEResponseType implements Serializable 
{
	private RAMCITEMPLATESetType RAMCITEMPLATESet;
	/**
	 * This Calendar reference is shared with the caller rather than cloned, so editing that object
	 * later alters the value seen here.
	 */
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	private BigInteger rsStart;
	private BigInteger rsCount;
	/**
	 * Arbitrary precision means no wraparound for large totals; nothing here forces the total to
	 * be at least the start or count.
	 */
	private BigInteger rsTotal;
	
	public RAMCITEMPLATESetType getRAMCITEMPLATESet() {
		return RAMCITEMPLATESet;
	}
	
	public void setRAMCITEMPLATESet(RAMCITEMPLATESetType RAMCITEMPLATESet) {
		this.RAMCITEMPLATESet = RAMCITEMPLATESet;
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
