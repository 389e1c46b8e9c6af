package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Assignedto;
import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.Feed;
import com.ibm.ram.internal.lc.activities.jaxb.Link;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.internal.lc.xml.binding.ProfileService;
import com.ibm.ram.repository.internal.preview.user.LCUserFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.team.jfs.app.xml.binding.BindingFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Command to activity self URL
 * 
 */
public class ActivityGetSelfUrlCommand extends BaseCommand {

	// the key is user email.
	private HashMap<String, Entry> mapOfEntries = new HashMap<String, Entry>();
	
	/**
	 * Creates a new ActivityGetSelfUrlCommand
	 * @param asset The asset
	 * @param lcClient client that used by the command for request processing
	 * @param commandPath path of command processing
	 */
	public ActivityGetSelfUrlCommand(IAsset asset, LCClient lcClient, String commandPath) {
		// No user and no request body; this command only issues a GET.
		super(asset, null, lcClient, null, commandPath);
	}
	
	@Override
	public void run() {
		// run must come before any query method below, because they all parse getResponse().
		setResponse(getLcClient().executeGet(getCommandPath()));
		mapOfEntries.clear();
	}
	
	/**
	 * @param user
	 * @return true if the user to-do for this activity was completed
	 * @throws JAXBException 
	 */
	public boolean isToDoComplete(IUser user) throws JAXBException {
		boolean isComplete = false;
		// When the to-do exists, the second lookup below is served from mapOfEntries, since found
		// entries are cached by email.
		if (isToDoExists(user)) {
			Entry entry = getTodoEntry(user);
			isComplete = isToDoComplete(entry);
		}
		return isComplete;
	}

	private boolean isToDoComplete(Entry entry) {
		return isEntryComplete(entry);
	}
	
	private boolean isEntryToDo(Entry entry) {
		return isTermExists(entry, "todo");
	}
	
	/**
	 * @return true if all to-dos in the response feed were completed
	 */
	public boolean areAllToDosComplete() throws JAXBException {
		boolean isComplete = false;
		Feed feed = getResponseFeed();
		if (feed != null) {
			List<Entry> entries = feed.getEntry();	
			boolean areAllToDosCompleted = true;
			if (entries != null) {
				for (Object entryObject: entries) {
					if (entryObject instanceof Entry) {
						Entry thisEntry = (Entry)entryObject;
						if (isEntryToDo(thisEntry) && !isToDoComplete(thisEntry)) {
							areAllToDosCompleted = false;
							break;
						}
					}
				}
			}
			
			isComplete = areAllToDosCompleted;
		}
		return isComplete;
	}	

	/**
	 * @param user
	 * @return true if all to-dos in the response feed were completed, except the to-do of the user given
	 */
	public boolean areAllToDosCompleteExcept(IUser user) throws JAXBException {
		boolean isComplete = false;
		Feed feed = getResponseFeed();
		if (feed != null) {
			// Copy the list so removing the user's entry does not change the cached feed's own
			// entry list.
			List entries = new ArrayList(feed.getEntry());
			Entry todoEntry = getTodoEntry(user);
			if (todoEntry != null) {
				entries.remove(todoEntry);
			}
			boolean areAllToDosCompleted = true;
			if (entries != null) {
				for (Object entryObject: entries) {
					if (entryObject instanceof Entry) {
						Entry thisEntry = (Entry)entryObject;
						if (isEntryToDo(thisEntry) && !isToDoComplete(thisEntry)) {
							areAllToDosCompleted = false;
							break;
						}
					}
				}
			}
			
			isComplete = areAllToDosCompleted;
		}		
		return isComplete;
	}
	
	
	/**
	 * @param user
	 * @return true if to-do for the user was created
	 * @throws JAXBException
	 */
	public boolean isToDoExists(IUser user) throws JAXBException {
		if (getTodoEntry(user) != null) {
			return true;
		}
		return false;
	}
	
	private Entry getTodoEntry(IUser user) throws JAXBException {
		Entry entry = null;
		// A user without an email never matches and gets null.
		if (user.getEmail() != null) {
			// Only found entries are cached. A user with no to-do triggers a new profile lookup on
			// every call.
			if (mapOfEntries.containsKey(user.getEmail()))  {
				entry = mapOfEntries.get(user.getEmail());
			} else {
				// The profile lookup runs synchronously. Its trimmed userid is matched against
				// each entry's assignedto userid, and the first match wins.
				ProfileServiceCommand serviceCmd = new ProfileServiceCommand(getLcClient(), user.getEmail());
				serviceCmd.run();
				try {
					BindingFactory bindingFactory = LCUserFactory.getInstance().getBindingFactory();
					ProfileService createBinding = bindingFactory.createBinding(ProfileService.class, new ByteArrayInputStream(serviceCmd.getResponse().getBytes("UTF-8")));
					String userId = createBinding.getUserid().trim();
					Feed feed = getResponseFeed();
					if (feed != null) {
						List<Entry> entries = feed.getEntry();
						for (Object entryObject: entries) {
							if (entryObject instanceof Entry) {
								Entry thisEntry = (Entry)entryObject;
								Assignedto assignedto = thisEntry.getAssignedto();
								if (assignedto != null && assignedto.getUserid() != null && assignedto.getUserid().equals(userId)) {
									entry = thisEntry;
									mapOfEntries.put(user.getEmail(), entry);
									break;
								}
							}
						}
				    }	
				} catch (ParserConfigurationException e) {
					throw new JAXBException(e);
				} catch (SAXException e) {
					throw new JAXBException(e);
				} catch (IOException e) {
					throw new JAXBException(e);
				}
			}
		}
		return entry;
	}
	
	
	/**
	 * @param user
	 * @return the edit url of the user to-do if exists, otherwise null
	 * @throws JAXBException
	 */
	public String getToDoEditUrl(IUser user) throws JAXBException {
		if (isToDoExists(user)) {
			// This second call hits mapOfEntries, because isToDoExists just stored the entry.
			Entry todoEntry = getTodoEntry(user);
			return getEditUrl(todoEntry);
		}
		return null;
	}
	
	private String getEditUrl(Entry entry) {
		if (entry != null) {
			List<Object> linkEntries = entry.getLinkOrActivityOrCollection();
			for (Object linkObj: linkEntries) {
				if (linkObj instanceof Link) {
					Link link = (Link)linkObj;
					if ("edit".equals(link.getRel())) {
						return link.getHref();
					}
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * @return the self URL from the response
	 * @throws JAXBException
	 */
	public String getSelfUrl() throws JAXBException {
		// Reads the feed-level links, unlike ActivityCreateCommand, which reads links from a
		// single entry.
		Feed feed = getResponseFeed();
		if (feed != null) {
			List linkEntries = feed.getLink();
			for (Object linkObj: linkEntries) {
				if (linkObj instanceof Link) {
					Link link = (Link)linkObj;
					if ("self".equals(link.getRel())) {
						return link.getHref();
					}
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * @return the member url from the response
	 * @throws JAXBException
	 */
	public String getMemberUrl() throws JAXBException {
		Feed feed = getResponseFeed();
		if (feed != null) {
			List linkEntries = feed.getLink();
			for (Object linkObj: linkEntries) {
				if (linkObj instanceof Link) {
					Link link = (Link)linkObj;
					if ("http://www.ibm.com/xmlns/prod/sn/member-list".equals(link.getRel())) {
						return link.getHref();
					}
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * @return the edit url from the response, if in case the link was not found returns null
	 * @throws JAXBException
	 */
	public String getEditUrl() throws JAXBException {
		Feed feed = getResponseFeed();
		if (feed != null) {
			List linkEntries = feed.getLink();
			for (Object linkObj: linkEntries) {
				if (linkObj instanceof Link) {
					Link link = (Link)linkObj;
					if ("edit".equals(link.getRel())) {
						return link.getHref();
					}
				}
			}
			return null;
		}
		return null;
	}
}
