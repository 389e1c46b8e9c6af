/*
 * Sends a stored classification schema's XMI as an XML file download. The schema's name is the
 * request path after the context path. Reading the XMI is retried once if the repository reports a
 * collision. An unknown schema gets an HTTP 404.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.ReaderInputStream;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClassificationFiles extends HttpServlet
{
  private static final long serialVersionUID = -7167215376398647526L;
  protected void doGet(HttpServletRequest request,
          HttpServletResponse response) throws IOException
  {
    final String requestURI = request.getRequestURI();
    final String contextPath = request.getContextPath();
    // Drops the context path and its following slash, e.g. "/ctx/a/b.xmi" with context "/ctx"
    // gives "a/b.xmi".
    String filename = requestURI.substring(contextPath.length()+1);
    
    final IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
    ServletOutputStream sos = null;
    Reader xmiRdr = null;
    // one retry when a collision is detected
    int tryit = 2;
    while (true)
    {
      try
      {
        final ClassificationSchema_sdo cls = repos.getClassificationSchema(filename);
        xmiRdr = repos.getClassificationSchemaXMI(cls);
        final ReaderInputStream stream = new ReaderInputStream(xmiRdr, "UTF-8");
        // Nulling the reader passes ownership to the stream, so the finally block does not close
        // it while it is being copied.
        xmiRdr = null;
        response.setContentType("text/xml;charset=utf-8");
        // The download name is the part after the last slash; with no slash, lastIndexOf gives -1,
        // so the whole name is used.
        int lastSlash = filename.lastIndexOf('/') + 1;
        response.setHeader("Content-Disposition", "attachment; filename=\"" + filename.substring(lastSlash) + '"');
        // The output stream is obtained at most once and reused if the loop retries.
        if (sos == null)
          sos = response.getOutputStream();
        UtilitiesCommon.copyStreams(stream, sos, null, true, true);
        break;
      }
      catch (IRepositoryAccess.CollisionDetectedException ignore)
      {
        if (--tryit > 0)
          continue;
        throw new IOException(ignore.getMessage());
      }
      catch (FileNotFoundException e)
      {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
        break;
      }
      finally
      {
        if (xmiRdr != null)
          xmiRdr.close();
      }
    }
  }
}
