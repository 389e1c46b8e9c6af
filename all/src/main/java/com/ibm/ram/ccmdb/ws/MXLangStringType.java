/*
 * Wraps a String value with two nullable Boolean flags, changed and languageEnabled; all three
 * fields start null and are set independently, so neither flag is derived from the value.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class MXLangStringType
  implements Serializable
{
  private Boolean changed;
  private Boolean languageEnabled;
  private String _value;

  public Boolean getChanged()
  {
    return this.changed;
  }
  public void setChanged(Boolean value) {
    this.changed = value;
  }
  public Boolean getLanguageEnabled() {
    return this.languageEnabled;
  }
  public void setLanguageEnabled(Boolean value) {
    this.languageEnabled = value;
  }
  public String get_value() {
    return this._value;
  }
  public void set_value(String value) {
    this._value = value;
  }
}
