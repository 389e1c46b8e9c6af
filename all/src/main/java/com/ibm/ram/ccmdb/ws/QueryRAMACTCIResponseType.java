/*
 * Bundles one RAMACTCISetType with a timestamp, four string values and three BigInteger counters
 * into a serializable bean with no logic of its own. Each setter stores the reference it is given
 * and each getter returns it unchanged. Nothing is validated, defaulted or copied, and any field
 * that is never set stays null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;

public class QueryRAMACTCIResponseType implements Serializable 
{
	private RAMACTCISetType RAMACTCISet;
	/**
	 * Calendar is mutable and is stored by reference, so later changes the caller makes to the
	 * same Calendar object show up here.
	 */
	private Calendar creationDateTime;
	private String baseLanguage;
	private String transLanguage;
	private String messageID;
	private String maximoVersion;
	/**
	 * BigInteger keeps these counters free of int or long overflow; no relation among the three
	 * values is checked, so a start beyond the total is accepted.
	 */
	private BigInteger rsStart;
	private BigInteger rsCount;
	private BigInteger rsTotal;
	
	public RAMACTCISetType getRAMACTCISet() {
		return RAMACTCISet;
	}
	
	public void setRAMACTCISet(RAMACTCISetType RAMACTCISet) {
		this.RAMACTCISet = RAMACTCISet;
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
