/*
 * Creates a to-do item for an asset by building an Atom entry with JAXB, marshalling it to UTF-8
 * XML and POSTing it to the command path given at construction. createEntry fills in a title and
 * HTML content from message templates, two category markers, and an assignee whose user id comes
 * from running a ProfileServiceCommand on the user's email and binding its XML reply. run stores
 * the marshalled XML as the request body and the reply as the response, which getSelfUrl later
 * reads through getResponseEntry. Caught exceptions are only printed; if one comes from
 * createEntry or marshalling, no POST is made.
 */
package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Assignedto;
import com.ibm.ram.internal.lc.activities.jaxb.Category;
import com.ibm.ram.internal.lc.activities.jaxb.Content;
import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.Link;
import com.ibm.ram.internal.lc.activities.jaxb.ObjectFactory;
import com.ibm.ram.internal.lc.activities.jaxb.Title;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.internal.lc.xml.binding.ProfileService;
import com.ibm.ram.repository.internal.preview.user.LCUserFactory;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.security.IUser;
import com.ibm.team.jfs.app.xml.binding.BindingFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class is responsible for creating a new TODO task
 */
public class TODOCreateCommand extends BaseCommand {
	
	public TODOCreateCommand(IAsset asset, IUser user, LCClient lcClient,
			String body, String commandPath) {
		super(asset, user, lcClient, body, commandPath);
	}

	public void run() {
		try{
			//Start by creating the Entry object to represent the TODO
			Entry entry = createEntry();
			// The context path must match the package of the imported JAXB classes, and this
			// class's loader is used to locate them.
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb",TODOCreateCommand.class.getClassLoader()); //$NON-NLS-1$
			// create a Marshaller
			Marshaller marshaller = jc.createMarshaller();
			ByteArrayOutputStream byteArrayOutptStream = new ByteArrayOutputStream();
			// JAXB marshals to UTF-8 by default, which is why the bytes are decoded as UTF-8
			// below.
			marshaller.marshal(entry, byteArrayOutptStream);
			byte[] bytes = byteArrayOutptStream.toByteArray();
			setRequestBody(new String(bytes,"UTF-8")); //$NON-NLS-1$
			// The body sent is the string just stored, so getRequestBody afterwards holds exactly
			// what was posted.
			setResponse(getLcClient().executePost(getCommandPath(), "application/atom+xml", getRequestBody())); //$NON-NLS-1$
		}
		catch (JAXBException e){
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The steps run in a fixed order, and only the assignee step can reject the entry: a missing
	 * email or a missing user id in the profile reply throws JAXBException, which run catches, so
	 * a to-do is never posted without an assignee.
	 */
	private Entry createEntry() throws ParserConfigurationException, UnsupportedEncodingException, SAXException, IOException, JAXBException{
	    ObjectFactory factory = new ObjectFactory();
		Entry entry = factory.createEntry();
		
		// Set the title
		Title title = factory.createTitle();
		title.setType("text"); //$NON-NLS-1$
		// The title template gets the asset name as argument 0 and the version as argument 1.
		String titleText = MessageFormat.format(CoreMessages.getString("lc.review.todoGoal"), //$NON-NLS-1$
				new Object[] {
				getAsset().getName(),
				getAsset().getVersion()
		});
		title.setContent(titleText);
		entry.setTitle(title);
		
		// Set the content
		String contentText = MessageFormat.format(CoreMessages.getString("task.body.review"),       //$NON-NLS-1$
				new Object[] 
				{ 
				MailUtilities.createAssetDetailsLink(getAsset())
				});
		Content content = factory.createContent();
		content.setContent(contentText);
		content.setType("html"); //$NON-NLS-1$
		entry.setContent(content);
		
		// Set the category type
		Category category = factory.createCategory();
		category.setScheme("http://www.ibm.com/xmlns/prod/sn/type"); //$NON-NLS-1$
	    category.setTerm("todo"); //$NON-NLS-1$
	    category.setLabel("To Do"); //$NON-NLS-1$
	    // Categories are appended to the entry's own list; the type marker goes first and the
	    // internal flag second.
	    entry.getCategory().add(category);
	    
	    // Set the category internal
	    Category internal = factory.createCategory();
	    internal.setScheme("http://www.ibm.com/xmlns/prod/sn/flags"); //$NON-NLS-1$
	    internal.setTerm("internal"); //$NON-NLS-1$
	    entry.getCategory().add(internal);
	    
		// Set the assigned to
	    if (getUser().getEmail() == null){
			// can't create todo if user has no email
			throw new JAXBException("Cannot create todo for user " +  getUser().getName() + " as user has no email"); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    
	    // call the Profile service to transform the email into a userid
	    ProfileServiceCommand serviceCmd = new ProfileServiceCommand(getLcClient(), getUser().getEmail());
	    // The lookup is keyed on the email checked above; its reply is read straight after run and
	    // parsed with the shared BindingFactory from LCUserFactory.
	    serviceCmd.run();
		BindingFactory bindingFactory = LCUserFactory.getInstance().getBindingFactory();
		ProfileService createBinding = bindingFactory.createBinding(ProfileService.class,new ByteArrayInputStream(serviceCmd.getResponse().getBytes("UTF-8"))); //$NON-NLS-1$
		// Only a user id found in the profile reply assigns the to-do; a null id rejects the
		// entry.
		if (createBinding.getUserid() != null){
			String userId = createBinding.getUserid().trim(); //xpath produces string with white space
			Assignedto assignedTo = factory.createAssignedto();
			assignedTo.setUserid(userId);
			entry.setAssignedto(assignedTo);
		}
		else{
			throw new JAXBException("Cannot create todo for user " +  getUser().getName() + " as user has no profile"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	    
		return entry;
		
	}
	
	/**
	 * Reads the entry from the stored response and returns the href of its first self link, or
	 * null when there is no entry or no such link.
	 */
	public String getSelfUrl() throws UnsupportedEncodingException, JAXBException{
		Entry entry = getResponseEntry();
		if (entry != null){
			List<Object> linkEntries = entry.getLinkOrActivityOrCollection();
			for (Object linkObj : linkEntries){
				if (linkObj instanceof Link){
					Link link = (Link)linkObj;
					if ("self".equals(link.getRel())){ //$NON-NLS-1$
						return link.getHref();
					}
				}
			}
		}
		return null;		
	}
}
