/*
 * Stand-in for the service-management host's release application (com.ibm.ism.*): a record of a
 * definitive software library.
 */
package com.ibm.ism.pmrel.app.dsl;

import psdi.mbo.MboRemote;

public interface PmRelDslMboRemote extends MboRemote {
}
