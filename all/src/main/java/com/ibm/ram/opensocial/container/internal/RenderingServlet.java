/*
 * Handles each GET by building a RenderOperation for the request and running it, which writes the
 * rendered gadget view to the response.
 */
package com.ibm.ram.opensocial.container.internal;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenderingServlet
extends HttpServlet
{
  private static final long serialVersionUID = 1L;

  protected void doGet( HttpServletRequest request, HttpServletResponse response )
  throws ServletException, IOException
  {
    new RenderOperation( request, response, getServletContext() ).run();
  }
}
