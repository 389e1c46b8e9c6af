/*
 * Holds a RAMCITEMPLATEQueryType together with a creation timestamp, four string values, a Boolean
 * flag and two BigInteger values in a serializable bean. It contains no behaviour beyond storing
 * and returning references, so it neither validates nor copies anything it receives. All fields
 * are null until they are assigned.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMCITEMPLATEType implements Serializable 
{
	private RAMCITEMPLATEQueryType RAMCITEMPLATEQuery;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	/**
	 * The wrapper type keeps three states, so a null here is distinct from an explicit false;
	 * unboxing a null flag throws NullPointerException.
	 */
	private Boolean uniqueResult;
	/**
	 * Stored as given, with no lower or upper bound, so zero, negative or null values reach the
	 * code that reads them unchanged.
	 */
	private BigInteger maxItems;
	private BigInteger rsStart;
	
	public RAMCITEMPLATEQueryType getRAMCITEMPLATEQuery() {
		return RAMCITEMPLATEQuery;
	}
	
	public void setRAMCITEMPLATEQuery(RAMCITEMPLATEQueryType RAMCITEMPLATEQuery) {
		this.RAMCITEMPLATEQuery = RAMCITEMPLATEQuery;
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
