/*
 * Stores five header values for a delete response and nothing else: creationDateTime,
 * baseLanguage, transLanguage, messageID and maximoVersion. Setters overwrite without checks, so a
 * null argument clears a field, and getters hand back the stored reference.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class DeleteRAMPMCOMSRResponseType
  implements Serializable
{
  /**
   * The only field that is not a String; its Calendar is kept as passed in, not copied.
   */
  private Calendar creationDateTime;
  private String baseLanguage;
  private String transLanguage;
  private String messageID;
  private String maximoVersion;

  public Calendar getCreationDateTime()
  {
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
