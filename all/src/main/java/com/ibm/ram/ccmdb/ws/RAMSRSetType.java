/*
 * Wraps an array of SR rows held by reference. Indexed access needs the array set first and an
 * index below its length.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class RAMSRSetType
  implements Serializable
{
  private RAMSR_SRType[] SR;

  public RAMSR_SRType[] getSR()
  {
    return this.SR;
  }

  public void setSR(RAMSR_SRType[] newSR) {
    this.SR = newSR;
  }

  public RAMSR_SRType getSR(int index) {
    return this.SR[index];
  }

  public void setSR(int index, RAMSR_SRType newSR) {
    this.SR[index] = newSR;
  }
}
