package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Category;
import com.ibm.ram.internal.lc.activities.jaxb.Content;
import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.Link;
import com.ibm.ram.internal.lc.activities.jaxb.ObjectFactory;
import com.ibm.ram.internal.lc.activities.jaxb.Title;
import com.ibm.ram.lc.activity.LCActivityManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.security.IUser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Command to represent a creation of a new activity
 * 
 */
public class ActivityCreateCommand extends BaseCommand {
	public String editUrl;
	
	private String state;
	
	/**
	 * Creates a new activity command
	 * @param asset The asset
	 * @param state The state of the activity
	 * @param user The user that makes the command
	 * @param lcClient client that used by the command for request processing
	 * @param requestBody request body (when command is being run)
	 * @param commandPath path of command processing
	 */
	public ActivityCreateCommand(IAsset asset, String state, IUser user, LCClient lcClient, String requestBody, String commandPath) {
		super(asset, user, lcClient, requestBody, commandPath);
		this.state = state;
	}
	
	@Override
	public void run() {
		try {
			Entry entry = createActivityEntry();
			
			// The context is built from the JAXB package name with this class's loader, so the
			// generated binding classes resolve from the same loader as the command. A new context
			// is created on every run.
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb", ActivityCreateCommand.class.getClassLoader());
	        // create marshaller
			Marshaller marshaller = jc.createMarshaller();
			
			//marshal
			ByteArrayOutputStream byteArrayOutptStream = new ByteArrayOutputStream();
			marshaller.marshal(entry, byteArrayOutptStream);
			
			//set the body
			byte[] bytes = byteArrayOutptStream.toByteArray();
			// The JAXB marshaller writes UTF-8 by default, so decoding the bytes as UTF-8 gives
			// back the same XML text.
			setRequestBody(new String(bytes, "UTF-8"));
			// The raw response is stored as is and only parsed later, on the first call to
			// getResponseEntry.
			setResponse(getLcClient().executePost(getCommandPath(), ATOM_TYPE, getRequestBody()));
			
		} catch (JAXBException e) {
			// On either failure nothing is posted and the response keeps its earlier value, which
			// is null for a new command.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates activity entry according to the information that specified 
	 * @return entry which is represents activity
	 */
	public Entry createActivityEntry() {
		// Get the object factory
		ObjectFactory factory = new ObjectFactory();
		//create entry
		Entry entry = factory.createEntry();
		
		//add title to entry
		Title title = factory.createTitle();
		title.setType("text");
		// {0} is the asset name and {1} the asset version in the message pattern.
		String titleText = MessageFormat.format(CoreMessages.getString("lc.review.activityTitle"), getAsset().getName(), getAsset().getVersion());
		title.setContent(titleText);
		entry.setTitle(title);
		
		//add body to entry
		String contentText = MessageFormat.format(CoreMessages.getString("lc.review.activityGoal"), getAsset().getName(), getAsset().getVersion());
		Content content = factory.createContent();
		content.setContent(contentText);
		content.setType("html");
		entry.setContent(content);
		
		//add category to entry.
        Category category = factory.createCategory();
        // The category term is the key generated for this asset and state, which ties the created
        // activity to both.
        category.setTerm(LCActivityManager.getInstance().generateKey(getAsset(), state));
        entry.getCategory().add(category);
        return entry;
	}
	
	/**
	 * @return the edit URL of the activity from the response
	 * @throws UnsupportedEncodingException
	 * @throws JAXBException
	 */
	public String getEditUrl() throws UnsupportedEncodingException, JAXBException {
		// Returns null when the response did not parse to an Entry or has no link with rel "edit".
		// The first matching link wins.
		Entry entry = getResponseEntry();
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
	 * @return the URL to get self of the activity
	 * @throws JAXBException
	 */
	public String getSelfUrl() throws JAXBException {
		Entry entry = getResponseEntry();
		if (entry != null) {
			List<Object> linkEntries = entry.getLinkOrActivityOrCollection();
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
	 * @return the URL to get the member url of the activity
	 * @throws JAXBException
	 */
	public String getMemberUrl() throws JAXBException {
		Entry entry = getResponseEntry();
		if (entry != null) {
			List<Object> linkEntries = entry.getLinkOrActivityOrCollection();
			for (Object linkObj: linkEntries) {
				if (linkObj instanceof Link) {
					Link link = (Link)linkObj;
					// The rel is a full URI and is compared exactly, including case.
					if ("http://www.ibm.com/xmlns/prod/sn/member-list".equals(link.getRel())) {
						return link.getHref();
					}
				}
			}
			return null;
		}
		return null;
	}
}
