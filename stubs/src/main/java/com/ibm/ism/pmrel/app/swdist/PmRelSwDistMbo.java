/*
 * Stand-in for the service-management host's release application (com.ibm.ism.*): a record of a
 * software distribution end point, as the host kept it in memory (psdi.mbo.Mbo).
 */
package com.ibm.ism.pmrel.app.swdist;

import psdi.mbo.Mbo;

public class PmRelSwDistMbo extends Mbo {
}
