package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.atom.ContentType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.IdType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * REST service responsible for serving up information on Workflows
 *
 */
public class RestWorkflowsService extends AbstractRestService {
		
	/**
	 * constructor
	 * @param context the REST context
	 * @param request the REST request
	 */
	public RestWorkflowsService(RestContext context, Request request) {
		super(context, request);
	}
		
	/**
	 * Null means the path had no id after "workflows", so all workflows are returned.
	 */
	private String fWorkflowId;
	
	@Override
	public Response doGet() throws RAMRestException {
		
		Response response = new Response(getContext());
		
		try {
			
			//parse the request URL
			parseWorkflowId(response);
						
			//get a LifecycleManager instance to interact with RAM
			LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());
			
			if (fWorkflowId==null) {
				// if no workflow id requested, look up all workflows
				Workflow[] workflows = lm.getWorkflows();
				// Only a null array is reported as not found. An empty array still renders an
				// empty feed or list.
				if (workflows==null)
					throw new ResourceNotFoundException("No Workflows found");
				//format output if required
				renderAllWorkflows(response, workflows);
				
			} else {
				//return only the workflow we've been asked for
				Workflow workflow = lm.getWorkflow(fWorkflowId);
				if (workflow!=null) {
					//format output if required
					if (response.getSerializationFormat() == SerializationFormat.XML) {
						//wrap the java pojo in a JAXB element then set it into the 
						//response object.
						ObjectFactory factory = new ObjectFactory();	
						JAXBElement<Workflow> workflowElement = factory.createWorkflow(workflow);
						response.setValue(workflowElement);
					} else {
						//just send the POJO back and let JAXB figure it out
						response.setValue(workflow);
					}				
				} else {
					throw new ResourceNotFoundException("Workflow " + fWorkflowId + " was not found");
				}
			}		
			return response;
		} catch(RAMEntitlementException rEx) {
			throw rEx;
		} catch(RAMRestException rEx) {
			throw rEx;
		}catch(Exception ex) {
			throw new RAMRestException(ex.getLocalizedMessage(), ex);
		}
	}	

	/**
	 * Tokens up to and including "workflows" (case-insensitive) are skipped. The next token, if
	 * any, becomes the workflow id, and later tokens are ignored.
	 */
	private void parseWorkflowId(Response response) throws UnsupportedEncodingException, URISyntaxException {
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());			
		StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
		while(tokenizer.hasMoreTokens()) {
			String token = parseLeafURLPart(response, tokenizer.nextToken());
			if ("workflows".equalsIgnoreCase(token))
				break;
		}
		if (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			fWorkflowId = parseLeafURLPart(response, token);
		}		
	}

	/**
	 * Both XML and ATOM requests produce an Atom feed, and the format is set to ATOM. Any other
	 * format gets the Workflow array as is.
	 */
	private void renderAllWorkflows(Response response, Workflow[] workflows) {
		//format output as atom if required and build an atom feed document to return
		if (response.getSerializationFormat() == SerializationFormat.XML
				||response.getSerializationFormat() == SerializationFormat.ATOM) {
		
			//package up atom feed
			response.setSerializationFormat(SerializationFormat.ATOM);
			// Entries match the workflows one to one, in the same order.
			EntryType[] aEntries = new EntryType[workflows.length];
			for (int i = 0; i < aEntries.length; i++) {
				Workflow wf = workflows[i];
				
				//populate the workflow atom entry
				EntryType entry = new EntryType();					
				entry.setBase( getContext().getBaseURI().toString());
			
				//Add link for workflow
				LinkType link = new LinkType();					
				link.setHref(wf.getHref());
				// The alternate link points at the workflow's own href as text/xml.
				link.setRel("alternate");
				link.setType("text/xml");
				entry.getLink().add(link);
				
				//Add content 
				ContentType content = new ContentType();
				content.setType("application/xml");
				// The full workflow is embedded as XML content, so feed readers need no second
				// request.
				content.getContent().add(new ObjectFactory().createWorkflow(wf));
				entry.setContent(content);
				
				//add id
				IdType id = new IdType();
				id.setValue(wf.getIdentifier());
				entry.setId(id);
				
				//add summary
				TextType sum = new TextType();
				sum.getContent().add(wf.getDescription());
				entry.setSummary(sum);	
				
				//add title
				TextType title = new TextType();
				title.getContent().add(wf.getName());
				entry.setTitle(title);
				
				aEntries[i] = entry;
			}				

			try {
				//package it all up
				//construct feed date
				XMLGregorianCalendar feedDate = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
				String requestURI = null;
				try
				{
					requestURI = getRequest().getRequestURI().toString();
				}
				catch (URISyntaxException e)
				{
					logger.error(e.getLocalizedMessage(),e);
				}
				FeedType ft = JAXButil.createAtomFeed(aEntries, "Workflows Feed", requestURI, getContext().getBaseURI().toString(), feedDate);
				// The base is set on the feed as well as on each entry.
				ft.setBase( getContext().getBaseURI().toString());					
				
				com.ibm.ram.internal.jaxb.atom.ObjectFactory atomFactory = new com.ibm.ram.internal.jaxb.atom.ObjectFactory();		
				@SuppressWarnings("unchecked")
				JAXBElement<FeedType> feed = atomFactory.createFeed(ft);
				
				response.setValue(feed);
			} catch (Throwable t) {
				logger.error(t);
				throw new IllegalStateException(t.getLocalizedMessage(), t);
			}
		} else {
			//plain Java format is the same as POJO output
			response.setValue(workflows);
		}
	}
}
