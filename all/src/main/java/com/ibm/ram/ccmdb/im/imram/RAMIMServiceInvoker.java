/*
 * Passes integration data to the router handler of a named end point and returns the bytes that
 * handler gives back. The four-argument-plus-action invoke is the core path. It checks its inputs,
 * stores the source object and the target set in the caller's metadata map under SOURCEMBO and
 * TARGETMBOSET, looks up the handler with Router.getHandler and calls it with that map. The other
 * overloads change their arguments into that shape: they take the owning set of a single target
 * via getThisMboSet or the first element of a source set via getMbo(0), and they pass 0 as the
 * action. Every rejected input is first logged at debug with its cause and at error with the
 * "imram"/"unexpected" message, then thrown as a RAMException with that same group and key.
 */
package com.ibm.ram.ccmdb.im.imram;

import com.ibm.ism.im.LMOConstants;
import com.ibm.ram.ccmdb.im.imram.util.ex.RAMException;
import com.ibm.ram.ccmdb.im.imram.util.logging.RAMIMLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.ServiceInvoker;
import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class RAMIMServiceInvoker implements ServiceInvoker, LMOConstants
{
  
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n"
      + "5724-M18\n"
      + "(C)Copyright IBM Corporation 2007.\n"
      + "All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication \n"
      + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  /**
   * Passed as the class argument of every log call in this class.
   */
  private static final Class CLASS = RAMIMServiceInvoker.class;
  public  static final MXLogger INTEGRATIONLOGGER  = 
                                                     MXLoggerFactory.getLogger("maximo.integration"); 
  /**
  * Puts the source mbo and target mbo set into the metadata and passes
  * it to the router handler of the given end point.
  * @param metaData
  * @param sourceMbo
  * @param targetMboSet
  * @param action
  * @param endPointName
  * @return the response data of the router handler
  */
  public byte[] invoke(Map<String, Object> metaData,
                       MboRemote sourceMbo,
                       MboSetRemote targetMboSet,
                       int action, String endPointName)
      throws MXException, RemoteException
  {
    final String METHOD = "invoke";
    
    RAMIMLogHelper.debugEntry(CLASS, METHOD, "");
    
    
    // All inputs are checked before the map is touched, so a call rejected here leaves metaData
    // unchanged.
    if (metaData == null)
    {
      RAMIMLogHelper.debugNote(CLASS, METHOD, "metaData is null");
      
      RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
      
      throw new RAMException("imram", "unexpected");
    }
    
    if (sourceMbo == null)
    {
      RAMIMLogHelper.debugNote(CLASS, METHOD, "sourceMbo is null");
      
      RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
      
      throw new RAMException("imram", "unexpected");
    }
    
    if (targetMboSet == null)
    {
      RAMIMLogHelper.debugNote(CLASS, METHOD, "targetMboSet is null");
      
      RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
      
      throw new RAMException("imram", "unexpected");
    }
    
    // An empty end point name is rejected the same way as a null one.
    if (endPointName == null || "".equals(endPointName))
    {
      RAMIMLogHelper.debugNote(CLASS, METHOD, "endPointName is null or empty");
      
      RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
      
      throw new RAMException("imram", "unexpected");
    }
    
    ////////////////////////////////////////////////////////////////
    // first set the sourceMbo and targetMboSet to the metaData
    ////////////////////////////////////////////////////////////////
    
    metaData.put("SOURCEMBO", sourceMbo);
    
    // The caller's map is changed in place and keeps both entries after this method returns,
    // including when the handler lookup below fails.
    metaData.put("TARGETMBOSET", targetMboSet);
    
    RouterHandler routerHandler = Router.getHandler(endPointName);
    
    if (routerHandler == null)
    {
      RAMIMLogHelper.debugNote(CLASS, METHOD, "routerHandler is null");
      
      RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
      
      throw new RAMException("imram", "unexpected");
    }
    
    // The enriched map is the only data handed on, and the second argument is null; the handler's
    // byte array is returned as is.
    byte[] respData = routerHandler.invoke(metaData, null);
    
    RAMIMLogHelper.debugExit(CLASS, METHOD, "");
    
    return respData;
  }
  
  /**
  * Additional invoke method.
  */
  public byte[] invoke(Map<String, Object> metaData, MboRemote sourceMbo,
                       MboRemote targetMbo, String endPointName)
      throws MXException, RemoteException
  {
    final String METHOD = "invoke";
    
    RAMIMLogHelper.debugEntry(CLASS, METHOD, "");
    
    if (metaData == null)
    {
        RAMIMLogHelper.debugNote(CLASS, METHOD, "metaData is null");
        
        RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
        
        throw new RAMException("imram", "unexpected");
    }
    // The handler is looked up here so that an unknown end point fails before delegating. The call
    // below looks it up again. Unlike the core method, this overload does not check sourceMbo or
    // targetMbo for null, so a null targetMbo fails on getThisMboSet instead of with a
    // RAMException.
    RouterHandler routerHandler = Router.getHandler(endPointName);
    
    if (routerHandler == null)
    {
      RAMIMLogHelper.debugNote(CLASS, METHOD, "routerHandler is null");
      
      RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
      
      throw new RAMException("imram", "unexpected");
    }
    
    byte[] respData = invoke(metaData, sourceMbo, targetMbo.getThisMboSet(), 0, endPointName);
    
    RAMIMLogHelper.debugExit(CLASS, METHOD, "");

    return respData;
  }

  public byte[] invoke(Map<String, Object> metaData, MboSetRemote sourceMboSet, MboRemote targetMbo,
								                                              String endPointName) throws MXException, RemoteException {
     // Only the first element of sourceMboSet is used. If getMbo(0) yields null, the core invoke
     // rejects it as a null sourceMbo.
     return invoke(metaData, sourceMboSet.getMbo(0), targetMbo.getThisMboSet() , 0, endPointName);
   }

  public byte[] invoke(Map<String, Object> metaData, MboSetRemote sourceMboSet , MboSetRemote targetMboSet ,
    int action, String endPointName) throws MXException, RemoteException {

      // The core invoke receives 0 as its action whatever action value is passed to this overload.
      return invoke(metaData, sourceMboSet.getMbo(0), targetMboSet, 0, endPointName);
  
  }
}
