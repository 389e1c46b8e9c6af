package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Category;
import com.ibm.ram.internal.lc.activities.jaxb.Content;
import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.Field;
import com.ibm.ram.internal.lc.activities.jaxb.Link;
import com.ibm.ram.internal.lc.activities.jaxb.ObjectFactory;
import com.ibm.ram.internal.lc.activities.jaxb.Summary;
import com.ibm.ram.internal.lc.activities.jaxb.Title;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.security.IUser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.MessageFormat;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * Command to represent a creation of a new entry
 * 
 */
public class CreateEntryCommand extends BaseCommand {

	private String state;
	
	/**
	 * Creates a new CreateEntryCommand
	 * @param asset The asset
	 * @param state The state of the asset
	 * @param user The user that makes the command
	 * @param lcClient client that used by the command for request processing
	 * @param requestBody request body (when command is being run)
	 * @param commandPath path of command processing
	 */
	public CreateEntryCommand(IAsset asset, String state, IUser user, LCClient lcClient, String requestBody, String commandPath) {
		super(asset, user, lcClient, requestBody, commandPath);
		this.state = state;
	}
	
	@Override
	public void run() {
		try {
			Entry entry = createEntry();
			
			// Same marshalling path as ActivityCreateCommand; the context is rebuilt on every run.
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb", CreateEntryCommand.class.getClassLoader());
	        // create marshaller
			Marshaller marshaller = jc.createMarshaller();
			
			//marshal
			ByteArrayOutputStream byteArrayOutptStream = new ByteArrayOutputStream();
			marshaller.marshal(entry, byteArrayOutptStream);
			
			//set the body
			byte[] bytes = byteArrayOutptStream.toByteArray();
			setRequestBody(new String(bytes, "UTF-8"));
			setResponse(getLcClient().executePost(getCommandPath(), ATOM_TYPE, getRequestBody()));
			
		} catch (JAXBException e) {
			// JAXB failures are logged at error level and encoding failures at debug level. In
			// both cases nothing is posted and the response is left unchanged.
			Logger.getLogger(CreateEntryCommand.class).error("Shouldn't occur", e);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(CreateEntryCommand.class).debug("Shouldn't occur", e);
		}
	}
	
	/**
	 * Creates entry according to the information that specified 
	 * @return the created entry
	 */
	public Entry createEntry() {
		// Get the object factory
		ObjectFactory factory = new ObjectFactory();
		//create entry
		Entry entry = factory.createEntry();
		
		//add title to entry
		Title title = factory.createTitle();
		title.setType("text");
		// {0} is the asset name and {1} the asset id, not the version as in the activity title.
		String titleText = MessageFormat.format(CoreMessages.getString("lc.review.activitySectionTitle"), getAsset().getName(), getAsset().getId());
		title.setContent(titleText);
		entry.setTitle(title);
		
		//add body to entry
		String contentText = MessageFormat.format(CoreMessages.getString("task.body.review"), MailUtilities.createAssetDetailsLink(getAsset()));
		Content content = factory.createContent();
		content.setContent(contentText);
		content.setType("html");
		entry.setContent(content);
		
		//add category to entry.
        Category category = factory.createCategory();
        // This type-scheme category with the term "entry" is what marks the post as a plain entry.
        category.setScheme("http://www.ibm.com/xmlns/prod/sn/type");
        category.setTerm("entry");
        category.setLabel("Entry");
        entry.getCategory().add(category);
        
        // Fields are added in a fixed order: Name, GUID, Version, State.
        addFields(factory, entry);
        
        return entry;
	}
	
	private void addFields(ObjectFactory factory, Entry entry) {
		// Only the Name field gets a position. The multiply uses the value before the increment,
		// so it is 1 * 1000 = 1000.
		int position = 1;

		// Add name field to entry.
		Field field = factory.createField();
		field.setType("link");
		field.setPosition( BigInteger.valueOf(position++ *1000));
		field.setName("Name");

		Link link1 = factory.createLink();
		StringBuilder sb = new StringBuilder();
		// The configured server path is written first, then CoreUtilities appends the asset
		// details path into the same builder to form an absolute link.
		sb.append(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		CoreUtilities.createAssetDetailsLink(getAsset(), sb);
		link1.setHref(sb.toString());
		link1.setTitle(getAsset().getName());
		field.getContent().add(link1);

		entry.getField().add(field);

		// Add id field to entry.
		field = factory.createField();
		field.setType("text");
		field.setName("GUID");

		Summary summary1 = factory.createSummary();
		summary1.setType("text/plain");
		summary1.setContent(getAsset().getId());
		field.getContent().add(summary1);

		entry.getField().add(field);

		// Add version field to entry.
		field = factory.createField();
		field.setType("text");
		field.setName("Version");

		Summary summary2 = factory.createSummary();
		summary2.setType("text/plain");
		summary2.setContent(getAsset().getVersion());
		field.getContent().add(summary2);

		entry.getField().add(field);
		
		// Add state field to entry.
		field = factory.createField();
		field.setType("text");
		field.setName("State");

		Summary summary3 = factory.createSummary();
		summary3.setType("text/plain");
		// The state string from the constructor is sent as given; it is also the state passed to
		// the parent command.
		summary3.setContent(state);
		field.getContent().add(summary3);

		entry.getField().add(field);
	}
	
}
