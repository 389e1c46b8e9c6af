/*
 * Pairs a QueryOperatorType with a double operand; the operand is primitive, so it reads 0.0 until
 * set_value is called and can never be null.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.QueryOperatorType;

import java.io.Serializable;

public class MXDoubleQueryType
  implements Serializable
{
  private QueryOperatorType operator;
  private double _value;

  public QueryOperatorType getOperator()
  {
    return this.operator;
  }
  public void setOperator(QueryOperatorType value) {
    this.operator = value;
  }
  public double get_value() {
    return this._value;
  }
  public void set_value(double value) {
    this._value = value;
  }
}
