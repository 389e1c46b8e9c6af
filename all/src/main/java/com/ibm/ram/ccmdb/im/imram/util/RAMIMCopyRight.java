package com.ibm.ram.ccmdb.im.imram.util;

/**
 * A class containing only a string specifying the copyright 
 * on the component.<br/> This class is final thus preventing 
 * it from being sub-classed.
 */
public final class RAMIMCopyRight
{
  /**
   * The copy-right statement.
   */
  public static final String CCMDB_COPYRIGHT = 
    "\n\nLicensed Materials - Property of IBM\n"                         +
    "(C)Copyright IBM Corporation 2007.\n"                                   +
    "All Rights Reserved.\n"                                                 +
    "US Government Users Restricted Rights - Use, duplication \n"            +
    "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * 
   * Private due to no operations defined for this class.
   */
  private RAMIMCopyRight()
  {
    // Only reachable from inside the class. The class exists only to hold CCMDB_COPYRIGHT.
    super();
  }
}
