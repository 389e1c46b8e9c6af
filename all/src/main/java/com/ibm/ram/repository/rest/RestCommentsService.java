/*
 * Serves the comments of an asset over REST: GET returns every comment of the asset's history or
 * the one comment named in the URL, and POST records a new comment on the asset. parseId extends
 * the inherited URL parsing by reading the tokens that follow the parent's part of the path, so it
 * must run before fetchComments or fetchHistories, which use fCommentIdentifier and fill fHistory.
 * The response shape follows the serialization format: XML wraps values in JAXB elements or an
 * Atom feed, WML gets a feed with a mobile stylesheet, and other formats get plain Comment
 * objects.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Rest handler for the following URLs :
 * /assets/<asset id>/comments
 * /assets/<asset id>/[version]/comments
 * /assets/<asset id>/comments/<comment id>
 *
 */
public class RestCommentsService extends RestStateHistoriesService
{
	
	/**
	 * Set by parseId from the token after "comments"; null means the request addresses the whole
	 * comment list.
	 */
	protected String fCommentIdentifier;
	/**
	 * Filled by fetchComments with the first history comment whose link identifier equals
	 * fCommentIdentifier.
	 */
	protected Comment fComment;
	
	
	
	public RestCommentsService(RestContext restContext, Request request)
	{
		super(restContext, request);
	}
	
	@Override
	public Response doPost() throws RAMRestException{
		// Flow: parse the URL, load the histories so fAsset is available, read the submitted
		// comment, then hand it to the lifecycle manager with the current user.
		Response response = new Response(getContext());
		try{		
			parseId(response);
			fetchHistories(response);
			Comment comment = null;
			comment = getCommentFromRequest(comment);
			// A null comment arises when the request is not an input stream and its link value is
			// neither a Comment nor a JAXBElement.
			if(comment == null)
				throw new ResourceNotFoundException("Error creating comment : Comment was not submited");
			AssetLifecycleManager alm = new AssetLifecycleManager(getContext().getBaseURI().toString());
			
			alm.comment(fAsset, getContext().getUser(), comment);
			
			// XML responses need the JAXB element wrapper so the comment is marshalled with its
			// root element name; other formats take the bean directly.
			if(response.getSerializationFormat()==RestContext.SerializationFormat.XML){
				JAXBElement<Comment> link = new ObjectFactory().createComment(comment);
				response.setValue(link);
			}else{
				response.setValue(comment);
			}
			
			return response;
		} catch(RAMEntitlementException re) {
			throw re;
		} catch(RAMRestException  e2) {
			throw e2;
		}catch(JAXBException e){
			// A JAXBException often carries its detail only in the linked exception, so that
			// message is used when the exception's own message is null.
			if(e.getLocalizedMessage()==null && e.getLinkedException()!=null && e.getLinkedException().getLocalizedMessage()!=null){
				StringBuilder sb = new StringBuilder("Error parsing the uploaded comment : ");
				sb.append(e.getLinkedException().getLocalizedMessage());
				throw new RAMRestException(sb.toString(), e);
			}else{
				StringBuilder sb = new StringBuilder("Error parsing the uploaded comment : ");
				// When no message is available at either level, the fixed text "Null pointer
				// exception" stands in for it.
				sb.append(e.getLocalizedMessage()==null?"Null pointer exception":e.getLocalizedMessage());
				throw new RAMRestException(sb.toString(), e);
			}
		}catch(Exception e){
			throw new RAMRestException("Error posting comment", e);
		}
	}
	
	@Override
	public Response doGet() throws RAMRestException
	{
		Response response = new Response(getContext());
		try
		{
			parseId(response);
			fetchComments(response);
			
			// No comment identifier in the URL, so the whole comment list is rendered.
			if(fCommentIdentifier == null){
				
				//If a non XML style request, just return the JAXB formatted comments elements
				if(getContext().getSerializationFormat() != RestContext.SerializationFormat.XML && 
						getContext().getSerializationFormat() != RestContext.SerializationFormat.ATOM &&
						getContext().getSerializationFormat() != RestContext.SerializationFormat.WML ){
					// Unwraps each link in the history's comment list into a plain Comment array
					// for formats such as JSON.
					Comment[] comments = new Comment[fHistory.getComments().size()];
					for(int i = 0; i < comments.length; i++)
					{
						comments[i] = fHistory.getComments().get(i).getValue();
					}
					response.setValue(comments);
					
					return response;
				}
				
				//For an XML style response, return everything in an atom feed
				if(getContext().getSerializationFormat() == RestContext.SerializationFormat.XML)
				{
					// XML requests get the list as an Atom feed rather than bare comment elements.
					response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
				}
				if(getContext().getSerializationFormat() == RestContext.SerializationFormat.WML){
					response.setXslStyleSheet("mobile/feed.xsl");
				}
				String requestURI = null;
				try {
					// If the request URI cannot be parsed, the error is logged and the feed is
					// built with a null request URI.
					requestURI = getRequest().getRequestURI().toString();
				} catch(URISyntaxException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				FeedType ft = JAXButil.createCommentsAtomFeed(fHistory, requestURI, getContext().getBaseURI().toString());
				JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory().createFeed(ft);
				response.setValue(feed);
				
			} else { // single comment
			
				if(getContext().getSerializationFormat() == RestContext.SerializationFormat.XML)
				{
					response.setValue(new ObjectFactory().createComment(fComment));
				} else {
					response.setValue(fComment);
				}
			}
		}catch(RAMEntitlementException re) {
			throw re;
		}catch (RAMRestException e) {
			throw e;
		}catch(Exception e){
			throw new RAMRestException("Error getting review histories for asset " + fGUID + "[" +fVersion + "]", e);
		}
		
		return response;
	}
	
	/**
	 * Returns the given comment unchanged, here null, when no branch assigns it. Stream requests
	 * are unmarshalled as XML when their format is XML and read as JSON otherwise; other requests
	 * carry the comment as their link value.
	 */
	private Comment getCommentFromRequest(Comment comment) throws JAXBException, IOException, IllegalAccessException, InstantiationException {
		if(getRequest() instanceof InputStreamRequest){
			InputStreamRequest isr = (InputStreamRequest)getRequest();
			InputStream requestBody;
			requestBody = isr.getInputStream();
			if(isr.getSerializationFormat() == RestContext.SerializationFormat.XML){
				Unmarshaller m = JAXButil.getXMLunMarshaller();
				@SuppressWarnings("unchecked")
				JAXBElement<Comment> f = (JAXBElement<Comment>)m.unmarshal(requestBody);
				comment = f.getValue();
			}else{ //Json
				// Any format other than XML on a stream request is parsed as JSON with the
				// request-specific Gson prefix mapper.
				comment = JsonUtil.readJsonObjectFromStream(requestBody, Comment.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
			}

		}else{ //JavaBeans Content Negotiation Linking
			if(getRequest().getLink().getValue() instanceof Comment) {
				comment = (Comment) getRequest().getLink().getValue();
			} else if(getRequest().getLink().getValue() instanceof JAXBElement) {
				// A link value that is a JAXBElement is unwrapped; a value that is not a Comment
				// fails the cast and surfaces as "Error posting comment".
				comment = (Comment) ((JAXBElement<?>)(getRequest().getLink().getValue())).getValue();
			}
		}
		return comment;
	}
	
	protected void fetchComments(Response response) throws RAMRestException, ResourceNotFoundException
	{
		// Histories are loaded first because the comment lookup walks fHistory's comment links.
		fetchHistories(response);
		if(fCommentIdentifier != null)
		{
			for(Link<Comment> ref : fHistory.getComments()){
				String id = JAXBLinksUtil.getCommentIdentifier(ref.getHref());
				// Matching compares the identifier extracted from each link's href, so the first
				// link with an equal identifier wins.
				if(fCommentIdentifier.equals(id)){
					fComment = ref.getValue();
					break;
				}
			}
			
			// Throws only when an identifier was requested and no link matched.
			if(fComment == null){
				throw new ResourceNotFoundException("Error getting comment " + fCommentIdentifier);
			}
		}
	}
	
	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException
	{
		// The parent consumes the asset and version tokens from the shared fTokenizer, leaving the
		// position just after them.
		super.parseId(response);
		
		if(fTokenizer.hasMoreTokens())
		{
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			// For ".../comments/7" the token "comments" is followed by "7", which becomes
			// fCommentIdentifier; any other token leaves the identifier null.
			if("comments".equals(token))
			{
				if(fTokenizer.hasMoreTokens())
				{
					fCommentIdentifier = parseLeafURLPart(response, fTokenizer.nextToken());
				}
			}
		}
	}
}
