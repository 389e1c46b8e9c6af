/*
 * Bundles a RAMCLASSIFICATIONSetType payload with five header fields for a delete request: a
 * Calendar creation time, base and translation language strings, a message ID and a version
 * string. Each field has a getter and setter that pass the reference straight through, and all
 * fields are null until set.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class DeleteRAMCLASSIFICATIONType
  implements Serializable
{
  /**
   * Nothing ties this payload to the header fields; each one can be set, replaced or left null on
   * its own.
   */
  private RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet;
  private Calendar creationDateTime;
  private String baseLanguage;
  private String transLanguage;
  private String messageID;
  private String maximoVersion;

  public RAMCLASSIFICATIONSetType getRAMCLASSIFICATIONSet()
  {
    return this.RAMCLASSIFICATIONSet;
  }
  public void setRAMCLASSIFICATIONSet(RAMCLASSIFICATIONSetType value) {
    this.RAMCLASSIFICATIONSet = value;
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
