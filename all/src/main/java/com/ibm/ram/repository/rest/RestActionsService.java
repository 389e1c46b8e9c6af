/*
 * Serves workflow actions over REST, read-only through doGet. parseActionID reads the path after
 * the 'actions' segment into fWorkflowID and fActionID. From these two fields doGet picks one of
 * three cases: every action of every workflow, every action of one workflow, or a single action.
 * Lists go through renderAllActions, which turns XML or ATOM requests into an Atom feed and hands
 * other formats the plain array. A single action is returned with its workflow's etag, and lookups
 * go through a LifecycleManager built from the base URI on each call.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.atom.ContentType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.IdType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

public class RestActionsService extends AbstractRestService {

    /**
     * Set only by parseActionID; null means the path had no segment in that position.
     */
    private String fWorkflowID;
    private String fActionID;
            
    public RestActionsService(RestContext context, Request request) {
        super(context, request);
    }

    @Override
    public Response doGet() throws RAMRestException {

        Response response = new Response(getContext());
        
        try {
            // determine if we are fetching a specific action or all actions
            parseActionID(response);
                        
            LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());            
            
            // fetching all actions for all workflows
            if (fWorkflowID == null && fActionID == null) {
                com.ibm.ram.internal.jaxb.Workflow[] workflows = lm.getWorkflows();
                List<Action> actionsList = new ArrayList<Action>();
                if (workflows != null) {
                    for (int wc = 0; wc < workflows.length; wc++) {                        
                        actionsList.addAll( workflows[wc].getActions() );
                    }
                }                
                if (workflows == null || actionsList.isEmpty()) {
                    throw new ResourceNotFoundException("Action " + fActionID + " was not found");
                }
                renderAllActions(response,  actionsList.toArray(new Action[actionsList.size()]));
            } else if (fActionID == null) {
                Workflow workflow = lm.getWorkflow(fWorkflowID);
                if (workflow == null) {
                    throw new ResourceNotFoundException("Workflow " + fWorkflowID + " was not found");
                }
                List<Action> actionsList = workflow.getActions();                   
                renderAllActions(response, actionsList.toArray(new Action[actionsList.size()]));
            } else {
                // fetching a specific action for a workflow
                Workflow workflow = lm.getWorkflow(fWorkflowID);
                if (workflow == null) {
                    throw new ResourceNotFoundException("Workflow " + fWorkflowID + " was not found");
                }                
                // getAction takes a link to the workflow rather than its id, so the workflow must
                // be resolved first.
                Link<Workflow> workflowRef = JAXBLinksUtil.getLink(workflow);
                Action action = lm.getAction(workflowRef, fActionID);
                if (action == null) {
                    throw new ResourceNotFoundException("Action " + fActionID + " was not found");
                }
                			
    			// The response etag is taken from the parent workflow, not from the action.
    			response.setEtag(workflow.getEtag());
    			
    			// XML output wraps the action as a JAXBElement; other formats take the Action bean
    			// directly.
    			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
    				JAXBElement<Action> actionElement = new ObjectFactory().
    																createAction(action);
    				response.setValue(actionElement);
    			}
    			else {
    				response.setValue(action);
    			}
            }
            
            return response;
        } catch (RAMEntitlementException e) {            
            throw e;
        } catch (RAMRestException e) {
            throw e;
        } catch (Exception e) {
            throw new RAMRestException( e.getLocalizedMessage(), e);
        }
    }

    /**
     * Walks the path relative to the base URI segment by segment until one equals 'actions',
     * ignoring case, then takes the next segment as the workflow id and the one after as the
     * action id. Example: 'x/actions/wf1/act2' gives wf1 and act2, and 'x/actions/wf1' leaves the
     * action id null. A path without 'actions' uses up every segment and leaves both null, so all
     * actions are listed. Segments after the action id are ignored.
     */
    private void parseActionID(Response response) throws UnsupportedEncodingException, URISyntaxException {
                
        URI relativeURI = getRelatveURI(getContext().getBaseURI(),
                getRequest().getRequestURI());

        StringTokenizer tokenizer = new StringTokenizer(relativeURI
                .toString(), "/"); //$NON-NLS-1$

        while (tokenizer.hasMoreTokens()) {
            String token = parseLeafURLPart(response, tokenizer.nextToken());
            if ("actions".equalsIgnoreCase(token)) { //$NON-NLS-1$                
                break;
            }
        }
        
        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            fWorkflowID = parseLeafURLPart(response, token);            
            if (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                fActionID = parseLeafURLPart(response, token);                 
            }             
        }     
    }
    
    /**
     * Turns XML and ATOM requests into an Atom feed and forces the format to ATOM, so XML callers
     * also receive a feed; other formats get the array as it is.
     */
    private void renderAllActions(Response response, Action[] actions) {
		if ((response.getSerializationFormat() == RestContext.SerializationFormat.XML) ||
				(response.getSerializationFormat() == RestContext.SerializationFormat.ATOM)) {
				
				response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
				
				EntryType[] aEntries = new EntryType[actions.length];
				// Each action becomes one entry: an alternate text/xml link to its href, the
				// action itself as application/xml content, and its identifier, description and
				// name as id, summary and title.
				for (int i = 0; i < aEntries.length; i++) {
					Action action = actions[i];					
					EntryType entry = new EntryType();
					
					// link
					LinkType link = new LinkType();
					link.setHref(action.getHref());
					link.setRel("alternate"); //$NON-NLS-1$
					link.setType("text/xml"); //$NON-NLS-1$
					entry.getLink().add(link);				

					// content
					ContentType content = new ContentType();
					content.setBase(getContext().getBaseURI().toString());
					content.setType("application/xml"); //$NON-NLS-1$
					content.getContent().add(new ObjectFactory()
							.createAction(action));
					entry.setContent(content);
					
					// ID
					IdType id = new IdType();
					id.setValue(action.getIdentifier());
					entry.setId(id);
					
					// Summary
					TextType sum = new TextType();
					sum.getContent().add(action.getDescription());
					entry.setSummary(sum);
					
					// Title
					TextType title = new TextType();
					title.getContent().add(action.getName());
					entry.setTitle(title);

					aEntries[i] = entry;
				}
				
				// The current time is passed to the feed builder as the feed's timestamp.
				XMLGregorianCalendar l = JAXButil.getXMLCalendar(Calendar
						.getInstance().getTime());

				String requestURI = null;
				
				// A request URI that can't be parsed is logged, and the feed is still built with a
				// null request URI.
				try {
					requestURI = getRequest().getRequestURI().toString();
				} catch (URISyntaxException e) {
				    logger.error(e.getLocalizedMessage(), e);					
				}
				
				FeedType ft = JAXButil.createAtomFeed(aEntries, "Actions Feed", //$NON-NLS-1$
						requestURI, getContext().getBaseURI().toString(), l);
				
				// The feed's base is set to the same base URI that each entry's content carries.
				ft.setBase(getContext().getBaseURI().toString());
				
				JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory().
																createFeed(ft);
				
				response.setValue(feed);
				
			}
			else {
				response.setValue(actions);
			}
	}

}
