package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Category;
import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.Feed;
import com.ibm.ram.internal.lc.activities.jaxb.ObjectFactory;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.security.IUser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Base class that represents a communication with the LC server
 * 
 */
public class BaseCommand {

	/**
	 * Content type sent with POST bodies by subclasses.
	 */
	public static final String ATOM_TYPE = "application/atom+xml";
	
	private LCClient lcClient;
	private IAsset asset;
	private IUser user;
	private String commandPath;
	private String response;
	private String requestBody;
	/**
	 * Lazily parsed views of the response. setResponse clears them, so a second run parses the
	 * new response.
	 */
	private Entry responseEntry;
	private Feed responseFeed;
	
	public IAsset getAsset(){
		return asset;
	}
	
	public IUser getUser(){
		return user;
	}

	/**
	 * Creates a new BaseCommand
	 * @param asset asset which is under operation
	 * @param user user which makes this operation
	 * @param lcClient client which is used by this command for performing operations
	 * @param requestBody request body
	 * @param commandPath target command path
	 */
	public BaseCommand(IAsset asset, IUser user, LCClient lcClient, String requestBody, String commandPath) {
		super();
		this.lcClient = lcClient;
		this.requestBody = requestBody;
		this.commandPath = commandPath;
		this.asset = asset;
		this.user = user;
	}	

	/**
	 * @return the lcClient
	 */
	public LCClient getLcClient() {
		return lcClient;
	}


	/**
	 * @param lcClient the lcClient to set
	 */
	public void setLcClient(LCClient lcClient) {
		this.lcClient = lcClient;
	}


	/**
	 * @return the commandPath
	 */
	public String getCommandPath() {
		return commandPath;
	}


	/**
	 * @param commandPath the commandPath to set
	 */
	public void setCommandPath(String commandPath) {
		this.commandPath = commandPath;
	}


	/**
	 * @return the requestBody
	 */
	public String getRequestBody() {
		return requestBody;
	}


	/**
	 * @param requestBody the requestBody to set
	 */
	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}


	/**
	 * Runs the command. The base implementation does nothing.
	 */
	public void run()
	{
	}


	/**
	 * @return the response
	 */
	public String getResponse() {
		return response;
	}


	/**
	 * @param response the response to set
	 */
	protected void setResponse(String response) {
		this.response = response;
		this.responseEntry = null;
		this.responseFeed = null;
	}

	/**
	 * @return the response entry
	 */	
	protected Entry getResponseEntry() throws JAXBException {
		// Only a successful Entry parse is cached. A response that is not an Entry is parsed again
		// on every call. getResponse() must not be null here.
		if(responseEntry==null){
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb", ActivityCreateCommand.class.getClassLoader());
	        // create unmarshaller
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			byte[] responseBytes;
			try {
				responseBytes = getResponse().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				responseBytes = getResponse().getBytes();
			}
			// parse without DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			Object object;
			try {
				// Unmarshalling from the configured stream reader, rather than from the raw bytes,
				// is what makes the two properties above apply.
				object = unmarshaller.unmarshal(inputFactory.createXMLStreamReader(new ByteArrayInputStream(responseBytes)));
			} catch (XMLStreamException e) {
				// Stream errors are rethrown as JAXBException so callers deal with a single
				// exception type.
				throw new JAXBException(e);
			}
			// A Feed response leaves responseEntry null. getResponseFeed behaves the same way the
			// other way round.
			if(object instanceof Entry){
				responseEntry = (Entry)object;
			}
		}
		return responseEntry;
	}
	
	/**
	 * @return the response feed
	 * @throws JAXBException 
	 */
	protected Feed getResponseFeed() throws JAXBException {
		// Same parsing as getResponseEntry, but only a Feed result is cached.
		if(responseFeed==null){
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb", ActivityCreateCommand.class.getClassLoader());
	        // create unmarshaller
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			byte[] responseBytes;
			try {
				responseBytes = getResponse().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				responseBytes = getResponse().getBytes();
			}
			// parse without DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			Object object;
			try {
				object = unmarshaller.unmarshal(inputFactory.createXMLStreamReader(new ByteArrayInputStream(responseBytes)));
			} catch (XMLStreamException e) {
				throw new JAXBException(e);
			}
			if(object instanceof Feed){
				responseFeed = (Feed)object;
			}
		}
		return responseFeed;
	}
	
	/**
	 * @param entry
	 * @return true if a given entry has a completed category
	 */
	protected boolean isEntryComplete(Entry entry) {
		// Matches the term "completed" in any scheme, while incompleteEntry removes only the one
		// in the flags scheme.
		return isTermExists(entry, "completed");
	}

	/**
	 * @param entry
	 * @param term
	 * @return true if a given entry has a category with the given term
	 */
	protected boolean isTermExists(Entry entry, String term) {
		// Returns false for a null entry. term must not be null, because it is the receiver of
		// equals.
		boolean isComplete = false;
		if (entry != null) {
			List categories = entry.getCategory();
			for (Object categoryObject: categories) {
				if (categoryObject instanceof Category) {
					Category category = (Category)categoryObject;
	    			if (term.equals(category.getTerm())) {
	    				isComplete = true;
	    				break;
	    			}	    			
	    		}
			}
		}
		return isComplete;
	}

	/**
	 * Completes the given entry (adds completed category)
	 * @param entry
	 */
	protected void completeEntry(Entry entry) {
		// Does not check for an existing completed category. Calling it twice adds a duplicate,
		// and incompleteEntry then removes only one, so the entry still reads complete.
		if (entry != null) {
			// Get the object factory
			ObjectFactory factory = new ObjectFactory();
			//add category to entry.
	        Category category = factory.createCategory();
	        category.setLabel("completed");
	        category.setTerm("completed");
	        category.setScheme("http://www.ibm.com/xmlns/prod/sn/flags");
	        entry.getCategory().add(category);
		}
	}

	/**
	 * Removes complete category from the given entry
	 * @param entry
	 */
	protected void incompleteEntry(Entry entry) {
		if (entry != null) {
			List categories = entry.getCategory();
	        // The explicit iterator allows removal during traversal without a
	        // ConcurrentModificationException.
	        for (Iterator it = categories.iterator(); it.hasNext();) {
	        	Object categoryObject = it.next();
	        	if (categoryObject instanceof Category) {
	    			Category category = (Category)categoryObject;
	    			if ("completed".equals(category.getTerm()) && "http://www.ibm.com/xmlns/prod/sn/flags".equals(category.getScheme())) {
	    				it.remove();
	    				// Stops after the first match, so duplicates beyond it remain.
	    				break;
	    			}
	    		}
	        }
		}
	}


	

}
