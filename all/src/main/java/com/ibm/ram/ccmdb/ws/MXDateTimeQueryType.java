/*
 * Pairs a QueryOperatorType with a Calendar operand for a date-time condition; both fields start
 * null and the setters store the references as given, with no copying or validation.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.QueryOperatorType;

import java.io.Serializable;
import java.util.Calendar;

public class MXDateTimeQueryType
  implements Serializable
{
  private QueryOperatorType operator;
  private Calendar _value;

  public QueryOperatorType getOperator()
  {
    return this.operator;
  }
  public void setOperator(QueryOperatorType value) {
    this.operator = value;
  }
  public Calendar get_value() {
    return this._value;
  }
  public void set_value(Calendar value) {
    this._value = value;
  }
}
