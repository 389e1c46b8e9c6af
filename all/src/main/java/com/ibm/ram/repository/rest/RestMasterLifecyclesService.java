/*
 * Handles REST requests on the master lifecycle collection and on single lifecycles: GET lists
 * them or returns one, PUT updates, POST creates and DELETE removes, with the lifecycle work done
 * through a LifecycleManager built from the context's base URI. parseId must run first, since it
 * fills the shared fIdentifier field from the URI segment after "masterLifecycles"; fetchLifecycle
 * then reads that field and stores the loaded lifecycle in fLifecycle. Submitted lifecycles are
 * read by getLifecycleFromRequest from an XML or JSON body or from the request link. Results are
 * put on the Response by storeLifecycle or storeLifecycles in a shape chosen by the serialization
 * format, while HTML GETs are answered with redirects to admin pages. Entitlement and REST
 * exceptions pass through unchanged, and any other failure is wrapped in a RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.SelectivePropertiesParser.Property;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

@SuppressWarnings("restriction")
public class RestMasterLifecyclesService extends AbstractRestService{

	protected static Logger LOGGER = Logger.getLogger(RestMasterLifecyclesService.class);
	
	/**
	 * Set only by parseId, and only when a segment follows "masterLifecycles", so it stays null
	 * for the bare collection URL.
	 */
	private String fIdentifier;
	/**
	 * Filled by fetchLifecycle, so the service instance carries state for the request it was built
	 * for.
	 */
	private Lifecycle fLifecycle;
	
    public final static String SUPPORTED_MEDIA_TYPES[] = new String[]{"text/html", "application/json", "application/xml", "text/xml"};

	//Constructor
	public RestMasterLifecyclesService(RestContext context, Request request) {
		super(context, request);
	}
	
	@Override
	public Response doDelete() throws RAMRestException {
		Response response = new Response(getContext());
		try 
        {
			// fetchLifecycle throws ResourceNotFoundException when the manager finds nothing, so
			// deletion runs only on a lifecycle that was found. The response goes back with no
			// value set.
			parseId(response);
			fetchLifecycle(response);
			// get the lifecycle manager
			LifecycleManager manager = new LifecycleManager(this.getContext().getBaseURI().toString());
			manager.deleteLifecycle(this.fLifecycle, this.getContext().getUser());
            return response;
        } 
        catch (RAMEntitlementException e)
        {
            // Caught before the generic Exception handler so these pass out unchanged instead of
            // being wrapped again.
            throw e;
        } 
        catch (RAMRestException e)
        {
            throw e;
        } 
        catch (Exception e)
        {
            // Any other failure is wrapped with the identifier added to the message.
            String message = new StringBuffer("Error deleteing lifecycle " ).append(this.fIdentifier).toString();
            throw new RAMRestException(message, e);
        }
	}

	@Override
	public Response doPut() throws RAMRestException {

        // Need to return the updated lifecycle
        Response response = new Response(getContext());

        try {

            String baseURI = getContext().getBaseURI().toString();
    		parseId(response);
    		// A PUT on the collection URL, with no identifier, skips all work and returns an empty
    		// response.
    		if (this.fIdentifier != null) {
    			Lifecycle lifecycle = null;
        		// The manager is given the lifecycle from the body. The URL identifier is used
        		// only to reload the lifecycle after the update.
        		lifecycle = getLifecycleFromRequest(lifecycle);
	            if (lifecycle == null)
	            {
	                throw new ResourceNotFoundException( "Error creating lifecycle : Lifecycle was not submited" );
	            }
	            LifecycleManager manager = new LifecycleManager(baseURI);
	            manager.updateMasterLifecycle(lifecycle, getContext().getUser());
	            
				// Reloading after the update makes the response show the stored state rather than
				// the submitted body.
				fetchLifecycle(response);
				if (this.fLifecycle == null) {
					throw new ResourceNotFoundException("Error updating lifcycle " + this.fIdentifier);
				}
	
				// Serialize out the lifecycle
				storeLifecycle(response, this.fLifecycle);
    		}
            
        }
        catch (RAMEntitlementException e)
        {
            throw e;
        }
        catch (RAMRestException e)
        {
            throw e;
        }
        catch (JAXBException e)
        {
            // JAXB often puts the useful text only on the linked exception. If the outer message
            // is null and the linked one exists, the linked text is used. If every message is
            // null, the text "Null pointer exception" is appended instead.
            if(e.getLocalizedMessage() == null && e.getLinkedException() != null  && e.getLinkedException().getLocalizedMessage() !=  null)
            {
                String message = new StringBuilder("Error parsing the uploaded lifecycle : ").append(e.getLinkedException().getLocalizedMessage()).toString();
                throw new RAMRestException(message, e);
            }
            else
            {
                String message = new StringBuilder("Error parsing the uploaded lifecycle : ").append(e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage()).toString();
                throw new RAMRestException(message, e);
            }
        }
        catch (Exception e)
        {
            // Failures from the manager or the reload that are not REST or entitlement exceptions
            // end up here.
            throw new RAMRestException( new StringBuilder("Error updating master lifecycle : ").append(e.getMessage()).toString(), e);
        }

        return response;
 	
	}

	/**
	 * Reads the lifecycle submitted with the request, either from the request
	 * body (XML or JSON) or from the request link.
	 */
	private Lifecycle getLifecycleFromRequest(Lifecycle lifecycle) throws JAXBException, IOException,
			IllegalAccessException, InstantiationException {
		// The passed-in value is returned unchanged when no branch applies, so callers that pass
		// null get null back and raise ResourceNotFoundException.
		Unmarshaller m;
		if (getRequest() instanceof InputStreamRequest) {
			InputStreamRequest isr = (InputStreamRequest) getRequest();
			InputStream requestBody = isr.getInputStream();
		    // Every format other than XML, JSON included, goes through the Gson path.
		    if(isr.getSerializationFormat() == SerializationFormat.XML)
		    {
				m = JAXButil.getXMLunMarshaller();
				// The unmarshalled root is cast to a JAXBElement wrapping a Lifecycle.
				JAXBElement<Lifecycle> f = (JAXBElement<Lifecycle>) m.unmarshal(requestBody);
				lifecycle = f.getValue();
		    }
		    else {
		    	lifecycle = JsonUtil.readJsonObjectFromStream(requestBody, Lifecycle.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
		    }
		}
		else if(getRequest().getLink().getValue() instanceof Lifecycle)
		{
			lifecycle = ((Lifecycle) getRequest().getLink().getValue());
		}
		else if(getRequest().getLink().getValue() instanceof JAXBElement<?>)
		{
			lifecycle = (Lifecycle) ((JAXBElement<?>) getRequest().getLink().getValue()).getValue();
		}
		return lifecycle;
	}
	
/* (non-Javadoc)
 * MasterLifecycles doGet
 * URL - /rest/masterLifecycles
 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
 */
@Override
public Response doGet() throws RAMRestException {

		Response response = new Response(getContext());

		try {

			parseId(response);

			if (this.fIdentifier != null) {
				
	            // Browsers asking for HTML get a redirect to the editor page, with the identifier
	            // passed as rpid, and nothing is loaded.
	            if (SerializationFormat.HTML.equals(response.getSerializationFormat()))
	            {				
					// Redirect the request to the lifecycle editor page
				    StringBuilder urlBuilder = new StringBuilder();
				    urlBuilder.append("/admin/repository/lifecycleEditor.faces?rpid=");
				    urlBuilder.append(this.fIdentifier);
					response.setValue(urlBuilder.toString());
					response.setSerializationFormat(SerializationFormat.REDIRECT);
					return response;
	            }
	            
	            fetchLifecycle(response);
				
				if (this.fLifecycle == null) {
					throw new ResourceNotFoundException("Error getting master lifcycle " + this.fIdentifier);
				}
				this.storeLifecycle(response, this.fLifecycle);
			}
			else
			{
		    	// With no identifier the request is for the whole collection.
		    	if (SerializationFormat.HTML.equals(response.getSerializationFormat()))
		    	{
			    	// redirect to the lifecycles page
				    StringBuilder assetDetailUrlBuilder = new StringBuilder();
				    assetDetailUrlBuilder.append("/admin/repository/lifecycles.faces");
				    response.setValue(assetDetailUrlBuilder.toString());
				    response.setSerializationFormat(SerializationFormat.REDIRECT);
					return response;
		    	}
		    	else{
					LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());
					// Full content is loaded only when the selective properties ask for
					// "atom:content". The loop stops at the first match.
					boolean loadContent = false;
					List<Property> selectiveProperties = getSelectiveProperties();
					for(Property property : selectiveProperties){
					  if("atom:content".equals(property.getIdentifier()))
					  {
						  loadContent = true;
						  break;
					  }
					}
					List<Link<Lifecycle>> lifecycles = lm.getMasterLifecycles(getContext().getUser(), loadContent);
					this.storeLifecycles(response, lifecycles);
		    	}
			}
			
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			// The message uses fIdentifier, which is null for collection requests.
			throw new RAMRestException("Error getting lifcycle " + this.fIdentifier, e);
		}

		return response;

	}

	/* (non-Javadoc)
	 * MasterLifecycles doPost
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doPost()
	 */
	@Override
	public Response doPost() throws RAMRestException {
        // Need to return the newly created lifecycle
        Response response = new Response(getContext());
        try
        {
        	parseId(response);
    		Lifecycle lifecycle = null;
    		lifecycle = getLifecycleFromRequest(lifecycle);
            if (lifecycle == null)
            {
                throw new ResourceNotFoundException( "Error creating lifecycle : Lifecycle was not submited" );
            }
            LifecycleManager manager = new LifecycleManager(getContext().getBaseURI().toString());
            // The workflow identifier is taken from the href of the submitted workflow link and
            // used to fetch the workflow.
            String workflowId = JAXBLinksUtil.getWorkflowIdentifier( lifecycle.getWorkflow().getHref() );
            Workflow workflow = manager.getWorkflow(workflowId);

            //no state configurations submitted, use the default lifecycle
            if(lifecycle.getStateConfigurations().isEmpty()) {
                String name = lifecycle.getName();
                String description = lifecycle.getDescription();
                lifecycle = manager.defaultMasterLifecycle(workflow);
                lifecycle.setName(name);
                lifecycle.setDescription(description);
            }
            
    	    // The response holds the lifecycle returned by the manager, not the submitted object.
    	    lifecycle = manager.createMasterLifecycle(lifecycle, getContext().getUser());
			this.storeLifecycle(response, lifecycle);
        }
        catch (RAMEntitlementException e)
        {
            throw e;
        }
        catch (RAMRestException e)
        {
            throw e;
        }
        catch (JAXBException e)
        {
            if(e.getLocalizedMessage() == null && e.getLinkedException() != null  && e.getLinkedException().getLocalizedMessage() !=  null)
            {
                String message = new StringBuilder("Error parsing the uploaded lifecycle : ").append(e.getLinkedException().getLocalizedMessage()).toString();
                throw new RAMRestException(message, e);
            }
            else
            {
                String message = new StringBuilder("Error parsing the uploaded lifecycle : ").append(e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage()).toString();
                throw new RAMRestException(message, e);
            }
        }
        catch (Exception e)
        {
            throw new RAMRestException( new StringBuilder("Error creating master lifecycle : ").append(e.getMessage()).toString(), e);
        }
        return response;
	}
	
	//Helper methods 
	
    protected void fetchLifecycle(Response response) throws ResourceGroupNotFoundException,
			ResourceNotFoundException {
        // Reads fIdentifier, so parseId must have run before this.
        LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());
		this.fLifecycle  = lm.getMasterLifecycle(this.fIdentifier, getContext().getUser());
        if (this.fLifecycle == null)
        {
            throw new ResourceNotFoundException("Failed to find Lifecycle " + this.fIdentifier);
        }
        // Runs only after the null check, so it always gets a lifecycle that was found.
        lm.populateLifecycle(this.fLifecycle, getContext().getUser(), false);
	}

	private void storeLifecycles(Response response, List<Link<Lifecycle>> lifecycles) throws JAXBException,
			IOException, UnsupportedEncodingException {
		// XML and ATOM requests both get an Atom feed, and the format is forced to ATOM so the
		// response is serialized that way.
		if ((response.getSerializationFormat() == SerializationFormat.XML)
		        || (response.getSerializationFormat() == SerializationFormat.ATOM))
		{
		    response.setSerializationFormat(SerializationFormat.ATOM);

			EntryType[] aEntries = new EntryType[lifecycles.size()];
		    String baseURI = this.getContext().getBaseURI().toString();
		    // Starting at -1 with pre-increment puts the first entry at index 0. The array is
		    // sized to the list, so each link fills exactly one slot.
		    int i = -1;
		    for(Link<Lifecycle> lifecycle : lifecycles){
		    	aEntries[++i] = JAXButil.createAtomEntry(lifecycle,
		                baseURI);
		    }
		    // The feed's timestamp is the current time.
		    XMLGregorianCalendar calendar = JAXButil.getXMLCalendar( Calendar.getInstance().getTime() );            
		    String requestURI = null;
			// A malformed request URI is logged, and the feed is then built with a null request
			// URI instead of failing.
			try {
				requestURI = this.getRequest().getRequestURI().toString();
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage(), e);
			}

			FeedType ft = JAXButil.createAtomFeed(aEntries, "Master Lifecycles Feed", requestURI,
	                baseURI, calendar);
	        JAXBElement<FeedType> feed = new ObjectFactory().createFeed(ft);
			response.setValue(feed);
		}
		else
		{			
			// Other formats, such as JSON, get the raw list of links.
			response.setValue(lifecycles);
		}
	}
	
	/**
	 * Tokens are split on "/" and empty ones are skipped, so "rest/masterLifecycles/123" yields
	 * rest, then masterLifecycles (matched ignoring case), and then "123" becomes fIdentifier. If
	 * the collection name never appears the tokens run out and fIdentifier is left as it was.
	 * Every token, including skipped ones, goes through parseLeafURLPart with the response.
	 */
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException, RAMRestException
	{
		// Work with the part of the URI relative to the base URI
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
		// Skip tokens until we see the collection name
		while (tokenizer.hasMoreTokens())
		{
			String token = parseLeafURLPart(response, tokenizer.nextToken());
			
			if ("masterLifecycles".equalsIgnoreCase(token))
			{
				break;
			}
			
		}
		if (tokenizer.hasMoreTokens())
		{
			this.fIdentifier = parseLeafURLPart(response, tokenizer.nextToken());
		}
	}
	
	private void storeLifecycle(Response response, Lifecycle lifecycle) throws JAXBException,
			IOException, UnsupportedEncodingException {

        // Only XML wraps the bean in a JAXBElement, which gives JAXB the root element it needs.
        // Every other format gets the bean itself.
        if (response.getSerializationFormat() == SerializationFormat.XML)
        {
            JAXBElement<Lifecycle> lifecycleElement = new com.ibm.ram.internal.jaxb.ObjectFactory().createLifecyle(lifecycle);
            response.setValue(lifecycleElement);
        }
        else
        {
            response.setValue(lifecycle);
        }
        
    
	}

	@Override
	public String[] getSupportedMediaTypes() {
		return SUPPORTED_MEDIA_TYPES;
	}

}
