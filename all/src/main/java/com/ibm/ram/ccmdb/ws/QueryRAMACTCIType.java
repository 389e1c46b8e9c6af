/*
 * Bundles one RAMACTCIQueryType with a timestamp, four string values, a Boolean flag and two
 * BigInteger values into a serializable bean. It is a plain holder: each setter stores the given
 * reference and each getter returns it, with no checks, defaults or copies, so unset fields read
 * back as null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMACTCIType implements Serializable 
{
	private RAMACTCIQueryType RAMACTCIQuery;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	/**
	 * The boxed Boolean has three states, true, false and null, so a caller can leave the flag
	 * unset instead of being forced to false.
	 */
	private Boolean uniqueResult;
	/**
	 * No range is enforced here: zero, negative or null values pass through unchanged to whatever
	 * reads them.
	 */
	private BigInteger maxItems;
	private BigInteger rsStart;
	
	public RAMACTCIQueryType getRAMACTCIQuery() {
		return RAMACTCIQuery;
	}
	
	public void setRAMACTCIQuery(RAMACTCIQueryType RAMACTCIQuery) {
		this.RAMACTCIQuery = RAMACTCIQuery;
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
	
	public Boolean getUniqueResult() {
		return uniqueResult;
	}
	
	public void setUniqueResult(Boolean uniqueResult) {
		this.uniqueResult = uniqueResult;
	}
	
	public BigInteger getMaxItems() {
		return maxItems;
	}
	
	public void setMaxItems(BigInteger maxItems) {
		this.maxItems = maxItems;
	}
	
	public BigInteger getRsStart() {
		return rsStart;
	}
	
	public void setRsStart(BigInteger rsStart) {
		this.rsStart = rsStart;
	}

}
