package com.ibm.ram.defects;

/**
 * Impl of DefectField
 */
public class DefectFieldImpl extends DefectFieldDefImpl implements DefectField
{

  private static final long serialVersionUID = -8183785341429331430L;

  /**
   * The value is a plain field rather than a map entry. Inherited equality and hashing ignore it,
   * so fields with the same header and type compare equal whatever their values.
   */
  Object fValue;

  /**
   * Creates a defect field with the provided meta data
   * @param headerName the header name
   * @param type the type
   */
  public DefectFieldImpl(String headerName, String type)
  {
    setHeaderName(headerName);

    setType(type);
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectField#getValue()
   */
  @Override
  public Object getValue()
  {
    return fValue;
  }

  public void setValue(Object value)
  {
    this.fValue = value;
  }

}
