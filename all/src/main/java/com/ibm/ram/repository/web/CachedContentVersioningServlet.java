/*
 * Answers every GET with HTTP 404, so nothing is ever served at the path this servlet is mapped
 * to.
 */
package com.ibm.ram.repository.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CachedContentVersioningServlet
  extends HttpServlet
{
  private static final long serialVersionUID = 1L;
  
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
      // sendError commits the response with the error status and writes no content of its own.
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
  }
}
