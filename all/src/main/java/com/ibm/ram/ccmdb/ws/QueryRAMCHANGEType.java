/*
 * Wraps a RAMCHANGEQueryType with a creation timestamp, four string values, a Boolean flag and two
 * BigInteger values in a serializable bean. Accessors store and return references without
 * inspecting them, so the bean performs no validation and makes no defensive copies. Every field
 * begins null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMCHANGEType implements Serializable 
{
	private RAMCHANGEQueryType RAMCHANGEQuery;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	/**
	 * Because this is a Boolean object, getUniqueResult can return null, and a caller that unboxes
	 * it to boolean must handle that case.
	 */
	private Boolean uniqueResult;
	private BigInteger maxItems;
	/**
	 * BigInteger removes any int or long overflow limit; negative values and null are passed
	 * through without complaint.
	 */
	private BigInteger rsStart;
	
	public RAMCHANGEQueryType getRAMCHANGEQuery() {
		return RAMCHANGEQuery;
	}
	
	public void setRAMCHANGEQuery(RAMCHANGEQueryType RAMCHANGEQuery) {
		this.RAMCHANGEQuery = RAMCHANGEQuery;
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
