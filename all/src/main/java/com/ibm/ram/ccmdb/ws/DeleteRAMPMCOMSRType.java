/*
 * Wraps a RAMPMCOMSRSetType payload for a delete request together with a creation timestamp, two
 * language strings, a message ID and a version string. The fields are independent: no setter
 * changes any other field and no getter computes or defaults a value, so anything not set reads as
 * null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class DeleteRAMPMCOMSRType
  implements Serializable
{
  /**
   * Holds the set for the request; replacing it leaves the header fields untouched.
   */
  private RAMPMCOMSRSetType RAMPMCOMSRSet;
  private Calendar creationDateTime;
  private String baseLanguage;
  private String transLanguage;
  private String messageID;
  private String maximoVersion;

  public RAMPMCOMSRSetType getRAMPMCOMSRSet()
  {
    return this.RAMPMCOMSRSet;
  }
  public void setRAMPMCOMSRSet(RAMPMCOMSRSetType value) {
    this.RAMPMCOMSRSet = value;
  }
  public Calendar getCreationDateTime() {
    return this.creationDateTime;
  }
  public void setCreationDateTime(Calendar value) {
    this.creationDateTime = value;
  }
  public String getBaseLanguage() {
    return this.baseLanguage;
  }
  public void setBaseLanguage(String value) {
    this.baseLanguage = value;
  }
  public String getTransLanguage() {
    return this.transLanguage;
  }
  public void setTransLanguage(String value) {
    this.transLanguage = value;
  }
  public String getMessageID() {
    return this.messageID;
  }
  public void setMessageID(String value) {
    this.messageID = value;
  }
  public String getMaximoVersion() {
    return this.maximoVersion;
  }
  public void setMaximoVersion(String value) {
    this.maximoVersion = value;
  }
}
