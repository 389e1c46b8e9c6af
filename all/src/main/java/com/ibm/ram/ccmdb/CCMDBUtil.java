package com.ibm.ram.ccmdb;

import com.ibm.ram.repository.ssl.RAM1AccessUtils;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Helpers for building and probing CCMDB web service endpoints.
 */
public class CCMDBUtil
{
  public static final String EMPTY_STRING = ""; //$NON-NLS-1$


  /**
   * Check if the CCMDB web service can be reached at the base URL.
   * 
   * @param url
   * @param username
   * @param password
   * @throws IOException
   * @throws UnknownHostException
   */

  public static void testConnection(final String url, final String username, final String password)
    throws IOException, UnknownHostException
  {
    testWebService(url, username, password);
  }

  /**
   * Construct and return the end point for ECI calls
   * 
   * @param url
   * @param wsName
   * @return String the constructed url
   */
  public static String constructCCMDBUrl(final String url, final String wsName)
  {
    final StringBuffer returnString = new StringBuffer();
    if (url != null && url.trim().length() != 0)
    {
      returnString.append(url);
      if (!url.endsWith("/"))
      {
        returnString.append("/");
      }
      returnString.append(wsName);

      return returnString.toString();
    }
    // no base url, return null
    return null;
  }


  /**
   * Check if the Web service exist at the url
   * 
   * @param ccmdbUrl
   * @param username
   * @param password
   * @throws IOException
   */

  private static void testWebService(final String ccmdbUrl, final String username, final String password)
    throws IOException
  {
    // Only the RAMAUTHCI service under the base URL is probed.
    final String endPoint = constructCCMDBUrl(ccmdbUrl, "RAMAUTHCI");

    // With a null or blank base URL, endPoint is null and this constructor throws
    // MalformedURLException, an IOException.
    final URL url = new URL(endPoint);
    RAM1AccessUtils.validateUrl(url, username, password);
  }

}
