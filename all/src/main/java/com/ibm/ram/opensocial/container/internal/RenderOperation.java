/*
 * Renders one view of a gadget as an HTML page for a GET request by filling in a master template.
 * The constructor reads the url, view, locale, debug and st parameters and loads the gadget and
 * the requested view. run then fills the features, messages, defaults, base and contents
 * parameters in that order, and writes the result as UTF-8 with an exact content length.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.opensocial.base.SecureToken;
import com.ibm.ram.opensocial.base.SecureTokenService;
import com.ibm.ram.opensocial.internal.MasterTemplate;
import com.ibm.ram.opensocial.internal.ParameterizedTemplate;
import com.ibm.ram.opensocial.internal.ServletUtil;
import com.ibm.ram.opensocial.internal.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenderOperation
{
  /**
   * Loaded once for the class from the RenderOperation.html resource next to this class; each
   * operation takes its own instance through newInstance.
   */
  static final MasterTemplate TEMPLATE = new MasterTemplate( RenderOperation.class.getResourceAsStream( "RenderOperation.html" ) );

  Gadget gadget;
  Input input;
  HttpServletResponse response;
  ParameterizedTemplate template;
  View view;   
  
  public RenderOperation( HttpServletRequest request, HttpServletResponse response, ServletContext sc )
  throws IOException
  {
    this.response = response;
    input = new Input( request );
    gadget = Gadget.at( input.getGadgetUrl(), input.locale, sc );
    // The view id is taken directly from the view parameter.
    view = gadget.getView( input.getView() );
    template = TEMPLATE.newInstance();
  }
  
  void renderContents()
    throws IOException
  {
    // The base parameter gets the view's base URL, which comes from its first content element.
    template.getParameter( "base" ).append( view.getBaseURL().toString() );
    view.generateOutput( template.getParameter( "contents" ), input.locale );

    StringBuilder html = template.getParameter( "contents" );
    int index = 0;
    // Every __MODULE_ID__ placeholder in the contents is replaced by 0; the search resumes at the
    // replaced position, which works because 0 cannot begin a new match.
    String MODULE_ID = "__MODULE_ID__";
    while( ( index = html.indexOf( MODULE_ID, index ) ) >= 0 )
      html.replace( index, index + MODULE_ID.length(), "0" );
    
  }
  
  void renderDefaults()
  {
    Map<String, String> defaults = new HashMap<String, String>();
    for( UserPref pref: gadget.getUserPrefs() )
    {
      // If two prefs share a name, the later one's default is the one kept in the map.
      String value = pref.getDefaultValueString();
      defaults.put( pref.getName(), value );
    }
    
    template.getParameter( "defaults" ).append( JsonUtil.getGson().toJson( defaults ) );
  }
  
  void renderFeatures()
  {
    StringBuilder features = template.getParameter( "features" );
    features.append( ServletUtil.externalDomain( input.request ) );
    features.append( input.request.getContextPath() );
    features.append( "/social/gadgetJavascript/" );

    // Feature names are joined with colons after the gadgetJavascript path, for example
    // .../social/gadgetJavascript/a:b for features a and b, and debug=true is added as a query
    // when requested.
    Util.join( features, ":", gadget.getRequiredFeatureLeaves() );
    
    if( input.debug )
      features.append( "?debug=true" );
  }
  
  void renderMessages()
  {
    Map<String, String> messages = gadget.getMessages();
    template.getParameter( "messages" ).append( JsonUtil.getGson().toJson( messages ) );
  }
  
  public void run()
  throws IOException
  {
    gatherRequirements();
    renderFeatures();
    renderMessages();
    renderDefaults();
    renderContents();
    writeResponse();
  }
  
  void gatherRequirements()
  {
    
  }

  void writeResponse()
  throws IOException
  {
    response.setContentType( "text/html; charset=utf-8" );

    byte[] bytes = template.getResult().getBytes( "UTF-8" );
    // The length is taken from the encoded bytes rather than the character count, so multibyte
    // characters are counted correctly.
    response.setContentLength( bytes.length );
    response.getOutputStream().write( bytes );
    response.flushBuffer();
  }

  class Input
  {
    final HttpServletRequest request;
    final Locale locale;
    final boolean debug;
    final SecureToken token;
    
    Input( HttpServletRequest request )
    {
      this.request = request;
      this.locale = request.getLocale();
      this.debug = "true".equals( request.getParameter( "debug" ) );
      String st = request.getParameter( "st" );
      // The text undefined, sent when the client has no token, is treated as no token rather than
      // parsed.
      if( "undefined".equals( st ) )
        token = null;
      else
        token = SecureTokenService.instance().tokenForString( st );
    }
    
    String getGadgetUrl()
    {
      return request.getParameter( "url" );
    }
    
    String getView()
    {
      return request.getParameter( "view" );
    }
  }
}
