/*
 * Holds a RAMCHANGESetType alongside a creation timestamp, four string values and three BigInteger
 * counters, all serializable. Each accessor only stores or returns a reference, so there is no
 * validation, copying or defaulting. Any field left unset is null when read.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMCHANGEResponseType implements Serializable 
{
	private RAMCHANGESetType RAMCHANGESet;
	/**
	 * The Calendar is kept by reference, so the same object shared elsewhere can change underneath
	 * this bean.
	 */
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	/**
	 * These BigInteger values are stored without any check among them, so a start, count and total
	 * that do not agree are all accepted.
	 */
	private BigInteger rsStart;
	private BigInteger rsCount;
	private BigInteger rsTotal;
	
	public RAMCHANGESetType getRAMCHANGESet() {
		return RAMCHANGESet;
	}
	
	public void setRAMCHANGESet(RAMCHANGESetType RAMCHANGESet) {
		this.RAMCHANGESet = RAMCHANGESet;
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
