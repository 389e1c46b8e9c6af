package com.ibm.ram.repository.web.security;

/**
 * This interface is implemented by URL converters (Ex: JSP to FACES) to
 * convert legacy URLs to be able to redirect without additional server side
 * processing.
 * 
 */
public interface JSPToFacesURLConverter
{

  /**
   * This method determines if the URL requires conversion and returns true if
   * so.
   * 
   * @param url the url to convert
   * @param imageWidth if <code>0</code> this is the login hint where available
   * @return <code>true</code> conversion is required
   */
  public boolean isConversionRequired(final String url, int imageWidth);

  /**
   * This method converts an url and appends the converted url to the builder
   * 
   * @param url the url to convert
   * @param imageWidth if <code>0</code> this is the login hint where available
   * 
   * @param bfSrc the builder to load
   */
  public void convert(final String url, int imageWidth, StringBuilder bfSrc);
}
