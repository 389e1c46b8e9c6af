/*
 * Holds a query's column definitions, its defects and the URL for creating a new defect.
 * createDefect builds an empty defect shaped by the column definitions.
 */
package com.ibm.ram.defects;

/**
 * Impl of DefectQueryResults
 */
public class DefectQueryResultsImpl implements DefectQueryResults
{

  private DefectFieldDef [] fDefectFieldDefs;
  private String fNewDefectURL;
  private Defect [] fDefects;
  
  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectQueryResults#getDefectFieldDefs()
   */
  @Override
  public DefectFieldDef[] getDefectFieldDefs()
  {
    return fDefectFieldDefs;
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectQueryResults#getDefects()
   */
  @Override
  public Defect[] getDefects()
  {
    return fDefects;
  }

  public void setDefectFieldDefs(DefectFieldDef[] defectFieldDefs)
  {
    this.fDefectFieldDefs = defectFieldDefs;
  }

  public void setDefects(Defect[] defects)
  {
    fDefects = defects;
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectQueryResults#getNewDefectURL()
   */
  @Override
  public String getNewDefectURL()
  {
    return fNewDefectURL;
  }
  
  public void setNewDefectURL(String newDefectURL)
  {
    fNewDefectURL = newDefectURL;
  }

  public Defect createDefect()
  {
    DefectImpl ret = new DefectImpl();
    // setDefectFieldDefs must be called first. One field is made per definition, copying header
    // and type by position, and each value starts null. For example, two definitions give a defect
    // with two fields, which are then filled in through setValue.
    DefectField [] fields = new DefectField [getDefectFieldDefs().length];
    for(int i = 0; i < fields.length; i++)
    {
      fields[i] = new DefectFieldImpl(getDefectFieldDefs()[i].getHeaderName(), getDefectFieldDefs()[i].getType());
    }
    ret.setFields(fields);
    return ret;
  }
  
}
