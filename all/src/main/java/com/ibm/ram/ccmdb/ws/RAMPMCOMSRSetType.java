/*
 * Wraps an array of PMCOMSR rows, kept by reference rather than copied. The indexed accessors need
 * the array set first and an index below its length.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class RAMPMCOMSRSetType
  implements Serializable
{
  private RAMPMCOMSR_PMCOMSRType[] PMCOMSR;

  public RAMPMCOMSR_PMCOMSRType[] getPMCOMSR()
  {
    return this.PMCOMSR;
  }

  public void setPMCOMSR(RAMPMCOMSR_PMCOMSRType[] newPMCOMSR) {
    this.PMCOMSR = newPMCOMSR;
  }

  public RAMPMCOMSR_PMCOMSRType getPMCOMSR(int index) {
    return this.PMCOMSR[index];
  }

  public void setPMCOMSR(int index, RAMPMCOMSR_PMCOMSRType newPMCOMSR) {
    this.PMCOMSR[index] = newPMCOMSR;
  }
}
