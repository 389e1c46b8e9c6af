/*
 * Wraps a primitive boolean value, false until set, with a nullable Boolean changed flag that
 * stays null until setChanged is called.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class MXBooleanType
  implements Serializable
{
  private Boolean changed;
  private boolean _value;

  public Boolean getChanged()
  {
    return this.changed;
  }
  public void setChanged(Boolean value) {
    this.changed = value;
  }
  public boolean is_value() {
    return this._value;
  }
  public void set_value(boolean value) {
    this._value = value;
  }
}
