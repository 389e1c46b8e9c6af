/*
 * Carries a RAMAUTHCIQueryType plus a timestamp, four string values, a Boolean flag and two
 * BigInteger values in a serializable bean. No method transforms anything: each setter keeps the
 * reference it receives and each getter returns it as is. Every field defaults to null until it is
 * set, and no combination of values is rejected.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMAUTHCIType implements Serializable 
{
	private RAMAUTHCIQueryType RAMAUTHCIQuery;
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	/**
	 * Kept as a Boolean wrapper rather than a primitive, so null stays distinct from false and
	 * auto-unboxing a null value would throw NullPointerException.
	 */
	private Boolean uniqueResult;
	/**
	 * A negative, zero or null value is stored exactly as given; any meaning for those cases
	 * belongs to the code that reads it.
	 */
	private BigInteger maxItems;
	private BigInteger rsStart;
	
	public RAMAUTHCIQueryType getRAMAUTHCIQuery() {
		return RAMAUTHCIQuery;
	}
	
	public void setRAMAUTHCIQuery(RAMAUTHCIQueryType RAMAUTHCIQuery) {
		this.RAMAUTHCIQuery = RAMAUTHCIQuery;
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
