/*
 * One defect record: its field values, in the same order as the column definitions of the results
 * that created it, plus a URL that opens the record.
 */
package com.ibm.ram.defects;

/**
 * Impl of Defect
 */
public class DefectImpl implements Defect
{
  DefectField[] fFields;

  String        fURL;

  DefectImpl()
  {

  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.Defect#getFields()
   */
  @Override
  public DefectField[] getFields()
  {
    return fFields;
  }

  public void setFields(DefectField[] fields)
  {
    fFields = fields;
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.Defect#getURL()
   */
  @Override
  public String getURL()
  {
    return fURL;
  }

  public void setURL(String furl)
  {
    fURL = furl;
  }

}
