/*
 * Groups a gadget's Content elements into named views and renders a view's HTML. getViews reads
 * every Module/Content node from the gadget document and adds each content to the view for every
 * view id it lists, creating a view the first time its id appears. generateOutput joins the
 * contents' HTML for a locale and replaces __MSG_key__ placeholders with the gadget's messages.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.XmlExtractor;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Node;

public class View
{
  static XmlExtractor<List<Content>> CONTENT
    = new XmlExtractor<List<Content>>( "Module/Content", XPathConstants.NODESET )
      {
        @Override
        protected Object convertNode( Node node )
        {
          return new Content( node );
        }
      };
  
  List<Content> contents = new ArrayList<Content>();
  Gadget gadget;
  int width;
  int height;
  
  View( Gadget gadget )
  {
    this.gadget = gadget;
  }
  
  void addContent( Content content )
  {
    contents.add( content );
    // Each added content overwrites the size, so the view reports the width and height of the last
    // content added.
    width = content.getWidth();
    height = content.getHeight();
  }
  
 void generateOutput( Appendable buffer, Locale locale )
 throws IOException
  {
    StringBuffer html = new StringBuffer();
    for( Content content: getContents() )
    {
      html.append( content.getRawHTML( locale ) );
      html.append( "\n\n" );
    }
    
    Map<String, String> messages = gadget.getMessages();
    if( messages != null )
    {
      for( String keyFrag: messages.keySet() )
      {
        String value = messages.get( keyFrag );
        if( value == null )
          continue;
        // For example, key title with value Hello turns __MSG_title__ into Hello.
        String key = ( "__MSG_" + keyFrag + "__" );
        
        int index = 0;
        while( ( index = html.indexOf( key, index ) ) >= 0 )
        {
          html.replace( index, index + key.length(), value );
          // Skipping past the inserted value keeps a value that contains the placeholder itself
          // from being replaced again.
          index += value.length();
        }
      }
    }
    
    buffer.append( html );
  }
  
  public URI getBaseURL()
  {
    // The base URL comes from the first content only; views built by getViews always have at least
    // one, because a view is created only while adding content.
    return contents.get( 0 ).calculateBaseURL( gadget );
  }
  
  public List<Content> getContents()
  {
    return contents;
  }
  
  public boolean containsType( String type )
  {
    for( Content c: contents )
      if( type.equals( c.getType() ) )
        return true;
    return false;
  }
  
  public int getHeight()
  {
    // Zero means the content set no height, so the gadget-level height applies.
    return height == 0 ? gadget.getHeight() : height;
  }
  
  public int getWidth()
  {
    return width == 0 ? gadget.getWidth() : width;
  }
  
  static Map<String, View> getViews( Gadget gadget )
  {
    List<Content> allContent = CONTENT.extract( gadget.document );
    Map<String, View> result = new HashMap<String, View>();
    for( Content content: allContent )
    {
      for( String viewId: content.getViews() )
      {
        View view = result.get( viewId );
        if( view == null )
        {
          view = new View( gadget );
          result.put( viewId, view );
        }
        view.addContent( content );
      }
    }
    return result;
  }
}
