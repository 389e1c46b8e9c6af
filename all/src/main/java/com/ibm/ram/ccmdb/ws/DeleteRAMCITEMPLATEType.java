/*
 * Holds a delete request: one RAMCITEMPLATESetType payload plus five header values, namely a
 * creation timestamp, two language strings, a message ID and a version string. Each field is read
 * and written through a plain getter and setter with no checks, and every field starts null until
 * its setter is called.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class DeleteRAMCITEMPLATEType
  implements Serializable
{
  /**
   * The payload field; setRAMCITEMPLATESet stores the reference exactly as given, so passing null
   * clears it and later edits to the passed set show through getRAMCITEMPLATESet.
   */
  private RAMCITEMPLATESetType RAMCITEMPLATESet;
  private Calendar creationDateTime;
  private String baseLanguage;
  private String transLanguage;
  private String messageID;
  private String maximoVersion;

  public RAMCITEMPLATESetType getRAMCITEMPLATESet()
  {
    return this.RAMCITEMPLATESet;
  }
  public void setRAMCITEMPLATESet(RAMCITEMPLATESetType value) {
    this.RAMCITEMPLATESet = value;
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
