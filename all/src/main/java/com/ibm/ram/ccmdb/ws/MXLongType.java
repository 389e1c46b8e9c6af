/*
 * Wraps a primitive long value, 0 until set, with a nullable Boolean changed flag that only
 * setChanged fills in.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class MXLongType
  implements Serializable
{
  private Boolean changed;
  private long _value;

  public Boolean getChanged()
  {
    return this.changed;
  }
  public void setChanged(Boolean value) {
    this.changed = value;
  }
  public long get_value() {
    return this._value;
  }
  public void set_value(long value) {
    this._value = value;
  }
}
