/*
 * Wraps a String value with a nullable Boolean changed flag; both start null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class MXStringType
  implements Serializable
{
  private Boolean changed;
  private String _value;

  public MXStringType()
  {
  }

  /**
   * Fills only _value and leaves changed null, so passing null gives the same state as the
   * no-argument constructor.
   */
  public MXStringType(String _value)
  {
    this._value = _value;
  }

  public Boolean getChanged() {
    return this.changed;
  }
  public void setChanged(Boolean value) {
    this.changed = value;
  }
  public String get_value() {
    return this._value;
  }
  public void set_value(String value) {
    this._value = value;
  }
}
