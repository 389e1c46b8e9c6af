/*
 * Turns a numeric task status code into display text. The constructor fills a per-instance table
 * that maps each of the eight codes 1 to 8 to an internal status string. getTaskStatus looks up
 * that string and asks the Maximo data dictionary translator for its external value in the
 * PMRELTLRTEDSTATUS list, in the context of the given record. If translation throws an
 * MXException, the stack trace is printed and the internal string is returned instead.
 */
package com.ibm.ram.ccmdb.im.imram;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class RAMTaskStatus 
{
  private Hashtable tpmTaskStatus = new Hashtable();
  
  public static final int NOTSTARTED = 1;
  public static final int CANCELLED  = 2;
  public static final int COMPLETED  = 3;
  public static final int FAILED     = 4;
  public static final int SUCCEEDED  = 5;
  public static final int TIMEOUT    = 6;
  public static final int PROGRESS   = 7;
  public static final int SUBMITTED  = 8;
  
  public RAMTaskStatus()
  {
    tpmTaskStatus.put(new Integer(NOTSTARTED), "SCHEDULED");
    tpmTaskStatus.put(new Integer(CANCELLED),  "CANCELED");
    tpmTaskStatus.put(new Integer(COMPLETED),  "COMPLETED");
    tpmTaskStatus.put(new Integer(FAILED),     "FAILED");
    tpmTaskStatus.put(new Integer(SUCCEEDED),  "SUCCEEDED");
    tpmTaskStatus.put(new Integer(TIMEOUT),    "TIMEOUT");
    tpmTaskStatus.put(new Integer(PROGRESS),   "INPROGRESS");
    tpmTaskStatus.put(new Integer(SUBMITTED),  "SUBMITTED");
  }

  public String getTaskStatus(int id, MboRemote mbo) throws RemoteException
  {
    // The code is boxed so that it matches the Integer keys of the table. For example, 7 finds
    // "INPROGRESS".
    return getTaskStatus(new Integer(id), mbo);
  }
  
  public String getTaskStatus(Integer id, MboRemote mbo) throws RemoteException
  {
    // A code outside 1 to 8 gives a null internal value, and that null is passed to the translator
    // unchanged.
    String internalValue = (String)tpmTaskStatus.get(id);
    try
    {
      String str =MXServer.getMXServer().getMaximoDD().getTranslator().
                                                               toExternalDefaultValue("PMRELTLRTEDSTATUS",
                                                                                      internalValue,
                                                                                      mbo);
      return str;
    } 
    catch (MXException e)
    {
      e.printStackTrace();
      // returning the internal value since we could not translate it because  
      // of an error
      return internalValue;
    }
  }
}
