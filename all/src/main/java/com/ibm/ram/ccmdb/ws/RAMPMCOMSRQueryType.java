/*
 * Serializable query bean in which WHERE and orderby are free strings, PMCOMSR holds one nested
 * query element, and operandMode is a separate setting. All four are stored and returned as given,
 * and read as null when unset.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.OperandModeType;

import java.io.Serializable;

public class RAMPMCOMSRQueryType
  implements Serializable
{
  /**
   * No parsing or escaping happens here; the string passes through unchanged.
   */
  private String WHERE;
  private _RAMPMCOMSRQueryType_PMCOMSR PMCOMSR;
  private String orderby;
  private OperandModeType operandMode;

  public String getWHERE()
  {
    return this.WHERE;
  }

  public void setWHERE(String newWHERE) {
    this.WHERE = newWHERE;
  }

  public _RAMPMCOMSRQueryType_PMCOMSR getPMCOMSR() {
    return this.PMCOMSR;
  }

  public void setPMCOMSR(_RAMPMCOMSRQueryType_PMCOMSR newPMCOMSR) {
    this.PMCOMSR = newPMCOMSR;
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
