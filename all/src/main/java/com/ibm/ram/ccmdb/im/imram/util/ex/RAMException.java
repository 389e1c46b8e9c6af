package com.ibm.ram.ccmdb.im.imram.util.ex;

import psdi.util.MXApplicationException;

/**
 * Custom application exception whose default error group is "imram".
 */
public class RAMException extends MXApplicationException
{
  
  private static final long serialVersionUID = 1L;  

  /**
   * 
   * Creates an "imram"/"unexpected" exception.
   */
  public RAMException()
  {
    super("imram", "unexpected");
    
    // This must follow the super call, which builds the message. The resulting text becomes the
    // single message parameter.
    Object[] lparams = {getMessage()};
    
    params = lparams;
  }
  public RAMException( Throwable t)
  {
    super("imram", "unexpected", t);
    
    // Same as the no-argument constructor, but the cause is kept.
    Object[] lparams = {getMessage()};
    
    params = lparams;
  }
  /**
   * Unlike the two constructors above, the group and key are used as given and no parameters are
   * set.
   */
  public RAMException(String errorGroup, String errorKey)
  {
    super(errorGroup, errorKey);
  }
  
  /**
   * 
   * @param errorGroup
   * @param errorKey
   * @param params
   */
  public RAMException(String errorGroup, String errorKey, Object[] params)
  {
    super(errorGroup, errorKey, params);
  }
  
  /**
   * 
   * @param errorGroup
   * @param errorKey
   * @param t
   */
  public RAMException(String errorGroup, String errorKey, Throwable t)
  {
    super(errorGroup, errorKey, t);
  }
  
  /**
   * 
   * @param errorGroup
   * @param errorKey
   * @param params
   * @param t
   */
  public RAMException(String errorGroup, String errorKey, Object[] params, Throwable t)
  {
    super(errorGroup, errorKey, params, t); 
  }
}
