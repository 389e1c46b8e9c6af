/*
 * Pairs a QueryOperatorType with a boolean operand; operator starts null while the primitive
 * _value starts false, so an unset operand cannot be told apart from an explicit false.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.QueryOperatorType;

import java.io.Serializable;

public class MXBooleanQueryType
  implements Serializable
{
  private QueryOperatorType operator;
  private boolean _value;

  public QueryOperatorType getOperator()
  {
    return this.operator;
  }
  public void setOperator(QueryOperatorType value) {
    this.operator = value;
  }
  public boolean is_value() {
    return this._value;
  }
  public void set_value(boolean value) {
    this._value = value;
  }
}
