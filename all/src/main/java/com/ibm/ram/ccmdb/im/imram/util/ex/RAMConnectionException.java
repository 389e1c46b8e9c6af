/*
 * A separate MXApplicationException type that callers can catch apart from others. Each of its
 * four constructors hands the error group, the key, the optional message parameters and the
 * optional cause unchanged to the superclass.
 */
package com.ibm.ram.ccmdb.im.imram.util.ex;

import psdi.util.MXApplicationException;

public class  RAMConnectionException extends MXApplicationException {
    private static final long serialVersionUID = 1L;
    public RAMConnectionException(String errorGroup, String errorKey)
    {
      super(errorGroup, errorKey);
    }
    public RAMConnectionException(String errorGroup, String errorKey, Object[] params)
    {
      super(errorGroup, errorKey, params);
    }

    public RAMConnectionException(String errorGroup, String errorKey, Throwable t)
    {
      super(errorGroup, errorKey, t);
    }

    public RAMConnectionException(String errorGroup, String errorKey, Object[] params, Throwable t)
    {
      super(errorGroup, errorKey, params, t); 
    }
}
