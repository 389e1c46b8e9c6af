/*
 * Answers a POST whose JSON body lists gadgets with a JSON object that holds one metadata entry
 * per gadget, in request order. For each gadget it loads the gadget definition for the request
 * locale. It copies the title, description, thumbnail, scrolling flag and each view's preferred
 * size into a response, and attaches a secure token minted for the caller and the gadget's module
 * id. Error statuses from loading a gadget are merged into one status message. The reply goes
 * through a negotiated writer that is closed even if serialization fails.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.opensocial.base.SecureToken;
import com.ibm.ram.opensocial.base.SecureTokenService;
import com.ibm.ram.opensocial.internal.ServletUtil;
import com.ibm.ram.opensocial.stubs.IStatus;
import com.ibm.ram.opensocial.stubs.MultiStatus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MetadataServlet
extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected void doPost( HttpServletRequest req, HttpServletResponse resp )
	throws ServletException, IOException
	{
		// The body is decoded with the request's declared encoding, falling back to UTF-8 when the
		// client sends none.
		String charset = req.getCharacterEncoding();
		if( charset == null )
			charset = "UTF-8";
		InputStreamReader input = new InputStreamReader( req.getInputStream(), charset );
		MetadataRequest request = JsonUtil.getGson().fromJson( input, MetadataRequest.class );
		List<MetadataRequest.Gadget> gadgets = request.getGadgets();
		List<MetadataResponse> result = new ArrayList<MetadataResponse>();
		String user = req.getRemoteUser();
		// Callers who are not logged in still get tokens, issued under the fixed user name
		// anonymous.
		if( user == null )
			user = "anonymous";
		for( MetadataRequest.Gadget gadget: gadgets)
			result.add( metadataFor( gadget, req.getLocale(), user ) );

		resp.setContentType( "application/json" );
		Writer writer = ServletUtil.negotiateWriter( req, resp );
		try
		{
			// Wrapping the list in a single-entry map gives a body of the form {"gadgets": [...]},
			// with entries in the same order as the requested gadgets.
			writer.write( JsonUtil.getGson().toJson( Collections.singletonMap( "gadgets", result ) ) );
		}
		finally
		{
			writer.close();
		}
	}

	String getSecureToken( String userID, MetadataRequest.Gadget jGadget )
	{

		String moduleId = jGadget.getModuleId();
		// The token binds the user and the module id; the middle argument is the literal text
		// null, not a null reference.
		SecureToken token = new SecureToken( userID, "null", moduleId );
		return SecureTokenService.instance().stringForToken( token );
	}

	MetadataResponse metadataFor( MetadataRequest.Gadget jGadget, Locale locale, String userID ) throws IOException
	{
		String gadgetUrl = jGadget.getUrl();
		Gadget gadget = Gadget.at( gadgetUrl, locale, getServletContext() );
		MetadataResponse response = new MetadataResponse();
		response.setTitle( gadget.getTitle() );
		response.setDescription( gadget.getDescription() );
		response.setThumbnail( gadget.getThumbnail() );
		response.setSecureToken( getSecureToken( userID, jGadget ) );
		response.setScrolling( gadget.isScrolling() );

		// When the overall status is an error, it is treated as a MultiStatus, and each child at
		// error severity adds one line after the fixed heading.
		if( gadget.getStatus().getSeverity() == "error" )
		{
			StringBuilder buffer = new StringBuilder( "The gadget may not be rendered due to one or more errors:" );

			for( IStatus child: ( (MultiStatus) gadget.getStatus() ).getChildren() )
				if( child.getSeverity() == "error" )
					buffer.append( "\n" + child.getMessage() );

			response.setStatus( buffer.toString() );
		}

		// Each gadget view becomes an entry keyed by its view id; View falls back to the gadget's
		// own height and width when the content sets none.
		for( String viewId: gadget.getViews().keySet() )
		{
			View view = gadget.getViews().get( viewId );
			MetadataResponse.View v = new MetadataResponse.View();
			v.setPreferredHeight( view.getHeight() );
			v.setPreferredWidth( view.getWidth() );
			response.getViews().put( viewId, v );
		}
		return response;
	}
}
