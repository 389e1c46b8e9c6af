/*
 * Pairs a RAMOMPSetType payload with the same five header fields that DeleteRAMOMPResponseType
 * holds, so this type carries one field more. Every accessor is a direct read or write of one
 * field, with no validation, defaults or copying; unset fields read as null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class DeleteRAMOMPType
  implements Serializable
{
  private RAMOMPSetType RAMOMPSet;
  /**
   * Stored by reference, so a Calendar changed after setCreationDateTime shows that change here
   * too.
   */
  private Calendar creationDateTime;
  private String baseLanguage;
  private String transLanguage;
  private String messageID;
  private String maximoVersion;

  public RAMOMPSetType getRAMOMPSet()
  {
    return this.RAMOMPSet;
  }
  public void setRAMOMPSet(RAMOMPSetType value) {
    this.RAMOMPSet = value;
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
