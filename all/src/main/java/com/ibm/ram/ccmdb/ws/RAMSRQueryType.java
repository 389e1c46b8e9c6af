/*
 * Serializable query bean whose WHERE and orderby strings, nested SR element and operandMode are
 * each stored and returned unchanged, null until set. It mirrors the PMCOMSR query bean field for
 * field.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMSRQueryType
  implements Serializable
{
  private String WHERE;
  /**
   * SR holds one nested element, not an array.
   */
  private _RAMSRQueryType_SR SR;
  private String orderby;
  private OperandModeType operandMode;

  public String getWHERE()
  {
    return this.WHERE;
  }

  public void setWHERE(String newWHERE) {
    this.WHERE = newWHERE;
  }

  public _RAMSRQueryType_SR getSR() {
    return this.SR;
  }

  public void setSR(_RAMSRQueryType_SR newSR) {
    this.SR = newSR;
  }

  public String getOrderby() {
    return this.orderby;
  }

  public void setOrderby(String newOrderby) {
    this.orderby = newOrderby;
  }

  public OperandModeType getOperandMode() {
    return this.operandMode;
  }

  public void setOperandMode(OperandModeType newOperandMode) {
    this.operandMode = newOperandMode;
  }
}
