/*
 * Describes one column of defect query results, namely its header name, type and description. Each
 * attribute is stored as an entry of the map this class extends, under a fixed string key, and
 * each getter returns null until its attribute is set.
 */
package com.ibm.ram.defects;

import java.util.HashMap;

public class DefectFieldDefImpl extends HashMap implements DefectFieldDef
{

  /**
   * Generated serial version UID
   */
  private static final long serialVersionUID = -1945296139747647519L;

  /**
   * These constants are the map keys. The description key's text differs from its constant's name,
   * so entries must be read and written through these constants.
   */
  private static String HEADER_NAME_KEY = "HEADER"; //$NON-NLS-1$
  private static String TYPE_KEY = "TYPE"; //$NON-NLS-1$
  private static String DESCRIPTION_KEY = "DESCRIPTION_KEY"; //$NON-NLS-1$

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectFieldDef#getHeaderName()
   */
  @Override
  public String getHeaderName()
  {
    return (String) get(HEADER_NAME_KEY);
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectFieldDef#getType()
   */
  @Override
  public String getType()
  {
    return (String) get(TYPE_KEY);
  }

  public void setHeaderName(String name)
  {
    put(HEADER_NAME_KEY, name);
  }

  public void setType(String type)
  {
    put(TYPE_KEY, type);
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectFieldDef#getDescription()
   */
  @Override
  public String getDescription()
  {
    return (String) get(DESCRIPTION_KEY);
  }

  /**
   * Sets the description on this field 
   */
  public void setDescription(String description)
  {
    put(DESCRIPTION_KEY, description);
  }

}
