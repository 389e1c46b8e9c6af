/*
 * A static facade that sends every log call to LogHelper under the one logger name
 * "maximo.integration", so callers pass only their class, method name and text. Most methods
 * forward unchanged. The errorNote variants that take a group and key first resolve these through
 * Resolver into message text. fatalNote also prints its arguments to standard output. The
 * is...Enabled methods report whether a level is active on that same logger.
 */
package com.ibm.ram.ccmdb.im.imram.util.logging;

import com.ibm.ism.util.LogHelper;

import psdi.util.Resolver;

public class RAMIMLogHelper
{
  public static final String COPYRIGHT =
                        "\n\nLicensed Materials - Property of IBM\n"
                          + "(C)Copyright IBM Corporation 2007.\n"
                          + "All Rights Reserved.\n"
                          + "US Government Users Restricted Rights - Use, duplication \n"
                          + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
       
   /**
    * Every method here logs through this name, so changing it moves all output of these helpers to
    * another logger.
    */
   private static final String LOGGER = "maximo.integration";
 
  public static void debugEntry(Class className, String methodName, String msg)
  {
    LogHelper.debugEntry(LOGGER, className, methodName, msg);
   }
  
  public static void debugExit(Class className, String methodName, String msg)
  {
    LogHelper.debugExit(LOGGER, className, methodName, msg);
   }
  
  public static void debugNote(Class className, String methodName, String msg)
  {
    LogHelper.debugNote(LOGGER, className, methodName, msg);
   }
  
  public static void infoNote(Class className, String methodName, String msg)
  {
    LogHelper.infoNote(LOGGER, className, methodName, msg);
   }
  
  public static void warnNote(Class className, String methodName, String msg)
  {
    LogHelper.warnNote(LOGGER, className, methodName, msg);
   }
  
  public static void errorNote(Class className, String methodName, String msg)
  {
    LogHelper.errorNote(LOGGER, className, methodName, msg);
   }
  
  public static void errorNote(Class className, String methodName, String errorgroup, 
                               String errorkey) 
  {
    // Delegates with null parameters, so the resolved message is used without substitution.
    errorNote(className, methodName, errorgroup, errorkey, null); 
 }        

 /**
  * 
  * @param className Name of class
  * @param methodName Name of method
  * @param errorgroup Group of the Error/Message
  * @param errorkey Key of the Error/Message 
  * @param params Message parameters
  */
  public static void errorNote(Class className, String methodName, String errorgroup, 
                               String errorkey, Object params[])   
  {
    String msg = null;
     // Null params selects the plain message text; otherwise the parameters are substituted. For
     // example, ("imram", "unexpected") with null params logs the text that RAMIMServiceInvoker
     // reports before each throw.
     if (params == null) 
     {    
         msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage();
     }     
     else 
     {
         msg = Resolver.getResolver().getTaggedMessage(errorgroup, errorkey).getMessage(params);
     }

     LogHelper.errorNote(LOGGER, className, methodName, msg);        
  } 
  
  public static void fatalNote(Class className, String methodName, String msg)
  {
    // Printed before the logger call, so the line reaches the console whatever level the logger is
    // set to.
    System.out.println("className="+className+", methodName="+methodName+", msg="+msg);
    LogHelper.fatalNote(LOGGER, className, methodName, msg);
   }
  
  public static void logException(Class className, String methodName, 
                                          Throwable thrown)
  {
    LogHelper.logException(LOGGER, className, methodName, thrown);
   }
  
  public static boolean isFatalEnabled() 
  {
      return LogHelper.isFatalEnabled(LOGGER);
  }

  public static boolean isErrorEnabled() 
  {
      return LogHelper.isErrorEnabled(LOGGER);
  }
  
  public static boolean isWarnEnabled() 
  {
      return LogHelper.isWarnEnabled(LOGGER);
  }
  public static boolean isInfoEnabled() 
  {
      return LogHelper.isInfoEnabled(LOGGER);
  }
  
  public static boolean isDebugEnabled() 
  {
      return LogHelper.isDebugEnabled(LOGGER);
  }
  
  public static boolean isEnabled(int level) 
  {
      // LogHelper.isEnabled takes the level before the logger name, unlike the other LogHelper
      // calls here.
      return LogHelper.isEnabled(level, LOGGER);
  }
  
 
}
