/*
 * Wraps a primitive double, which reads 0.0 until set, together with a changed flag that stays
 * null until setChanged is called.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class MXDoubleType
  implements Serializable
{
  private Boolean changed;
  private double _value;

  public Boolean getChanged()
  {
    return this.changed;
  }
  public void setChanged(Boolean value) {
    this.changed = value;
  }
  public double get_value() {
    return this._value;
  }
  public void set_value(double value) {
    this._value = value;
  }
}
