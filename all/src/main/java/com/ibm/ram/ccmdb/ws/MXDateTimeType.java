/*
 * Wraps a Calendar value with a nullable Boolean changed flag; both start null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

public class MXDateTimeType
  implements Serializable
{
  private Boolean changed;
  private Calendar _value;

  public MXDateTimeType()
  {
  }

  /**
   * Sets only _value; changed is left null, the same as after the no-argument constructor.
   */
  public MXDateTimeType(Calendar _value)
  {
    this._value = _value;
  }

  public Boolean getChanged() {
    return this.changed;
  }
  public void setChanged(Boolean value) {
    this.changed = value;
  }
  public Calendar get_value() {
    return this._value;
  }
  public void set_value(Calendar value) {
    this._value = value;
  }
}
