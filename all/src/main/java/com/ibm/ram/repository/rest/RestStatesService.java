/*
 * Serves lifecycle states over REST. The path segments after "states" select all states across
 * every workflow, the states of one workflow, or one state of a workflow. doGet calls parseStateID
 * first to set fWorkflowID and fStateID, then reads from LifecycleManager. Lists go through
 * renderAllStates, and a single state is set on the response directly. A missing workflow or
 * state, or an empty overall list, becomes a ResourceNotFoundException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.State;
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

public class RestStatesService extends AbstractRestService {

    /**
     * Only parseStateID sets these, and each stays null when its path segment is absent. fStateID
     * is set only when a workflow ID precedes it.
     */
    private String fWorkflowID;
    private String fStateID;

    public RestStatesService(RestContext context, Request request) {
        super(context, request);
    }

    public Response doGet() throws RAMRestException {
        Response response = new Response(getContext());
        try {
            parseStateID(response);
            LifecycleManager lm = new LifecycleManager(getContext().getBaseURI().toString());
            if (fWorkflowID == null && fStateID == null) {
                Workflow[] workflows = lm.getWorkflows();
                List<State> statesList = new ArrayList<State>();
                if(workflows != null) {
	                for (int wc = 0; wc < workflows.length; wc++) {
	                    statesList.addAll(workflows[wc].getStates());
	                }
                }
                // Here fStateID is always null, so the message reads "State null was not found"
                // when no workflows exist or none has states.
                if(workflows == null || statesList.isEmpty()) {
                    throw new ResourceNotFoundException("State " + fStateID + " was not found");
                }
                // render all of them
                renderAllStates(response, statesList.toArray(new State[statesList.size()]));
            } else if (fStateID == null) {
                Workflow workflow = lm.getWorkflow(fWorkflowID);
                if(workflow == null) {
                    throw new ResourceNotFoundException("Workflow " + fWorkflowID + " was not found");
                }
                // A workflow that has no states yields an empty array or feed rather than an
                // error.
                List<State> statesList = workflow.getStates();
                // render all of them
                renderAllStates(response, statesList.toArray(new State[statesList.size()]));
            } else {
                Workflow workflow = lm.getWorkflow(fWorkflowID);
                if(workflow == null) {
                    throw new ResourceNotFoundException("Workflow " + fWorkflowID + " was not found");
                }
                // getState takes a link to the workflow, not the Workflow object itself.
                Link<Workflow> workflowRef = JAXBLinksUtil.getLink(workflow);
                State state = lm.getState(workflowRef, fStateID); 
                if (state == null) {
                    throw new ResourceNotFoundException("State " + fStateID + " was not found");
                }
                
                // For XML, the state is wrapped as a JAXB element through
                // ObjectFactory.createState; other formats get the bean itself.
                if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
                    JAXBElement<State> stateElement = new ObjectFactory().createState(state);
                    response.setValue(stateElement);
                } else {
                    response.setValue(state);
                }
            }
        } catch (RAMEntitlementException re) {
            throw re;
        } catch (RAMRestException rre) {
            throw rre;
        } catch (Exception e) {
            throw new RAMRestException(e.getLocalizedMessage(), e);
        }
        return response;
    }

    private void parseStateID(Response response) throws UnsupportedEncodingException, URISyntaxException {
        // Path segments are decoded through parseLeafURLPart and skipped up to and including
        // "states", compared without case. For example, "states/wf1/s2" gives workflow "wf1" and
        // state "s2". If "states" never appears, the tokenizer is exhausted and both IDs stay
        // null, so every state is listed.
        URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
        while (tokenizer.hasMoreTokens()) {
            String token = parseLeafURLPart(response, tokenizer.nextToken());
            if ("states".equalsIgnoreCase(token)) {
                break;
            }
        }
        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            fWorkflowID = parseLeafURLPart(response, token);
            if (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                fStateID = parseLeafURLPart(response, token);
            }
        }
    }

    private void renderAllStates(Response response, State[] states) {

        // XML requests are switched to ATOM. Each state becomes an entry with an alternate
        // text/xml link to its href, its XML as content, and its identifier, description and name
        // as id, summary and title.
        if (response.getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
            response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
            EntryType[] aEntries = new EntryType[states.length];
            for (int i = 0; i < aEntries.length; i++) {
                State state = states[i];
                EntryType entry = new EntryType();
                LinkType link = new LinkType();
                link.setHref(state.getHref());
                link.setRel("alternate");
                link.setType("text/xml");
                entry.getLink().add(link);
                ContentType content = new ContentType();
                content.setBase(getContext().getBaseURI().toString());
                content.setType("application/xml");
                content.getContent().add(new ObjectFactory().createState(state));
                entry.setContent(content);
                IdType id = new IdType();
                id.setValue(state.getIdentifier());
                entry.setId(id);
                TextType sum = new TextType();
                sum.getContent().add(state.getDescription());
                entry.setSummary(sum);
                TextType title = new TextType();
                title.getContent().add(state.getName());
                entry.setTitle(title);
                aEntries[i] = entry;
            }

            // create the feed
            XMLGregorianCalendar updated = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
            // If the request URI cannot be parsed, the error is logged and the feed is still built
            // with a null URI.
            String requestURI = null;
            try {
                requestURI = getRequest().getRequestURI().toString();
            } catch (URISyntaxException e) {
                logger.error(e.getLocalizedMessage(), e);
            }
            // The feed is titled "States Feed" and stamped with the current time as its update
            // date.
            FeedType ft = JAXButil.createAtomFeed(aEntries, "States Feed", requestURI, getContext().getBaseURI().toString(), updated);
            ft.setBase(getContext().getBaseURI().toString());
            // create the JAXB element
            com.ibm.ram.internal.jaxb.atom.ObjectFactory of = new com.ibm.ram.internal.jaxb.atom.ObjectFactory();
            JAXBElement<FeedType> feed = of.createFeed(ft);
            response.setValue(feed);
            
        }
        else {
            // JSON and any other non-XML formats receive the plain State array.
            response.setValue(states);
        }
    }

}
