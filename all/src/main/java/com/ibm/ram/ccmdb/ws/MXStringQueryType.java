/*
 * Pairs a QueryOperatorType with a String operand; both start null and the setters store whatever
 * they are given without checks.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.QueryOperatorType;

import java.io.Serializable;

public class MXStringQueryType
  implements Serializable
{
  private QueryOperatorType operator;
  private String _value;

  public QueryOperatorType getOperator()
  {
    return this.operator;
  }
  public void setOperator(QueryOperatorType value) {
    this.operator = value;
  }
  public String get_value() {
    return this._value;
  }
  public void set_value(String value) {
    this._value = value;
  }
}
