package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Author;
import com.ibm.ram.internal.lc.activities.jaxb.Category;
import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.ObjectFactory;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.security.IUser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * Command to add a user, named by email, as a member of an activity; posted to the member list
 * URL of the activity.
 */
public class MemberCreateCommand extends BaseCommand {

	/**
	 * @param asset The asset
	 * @param user The user to add as member
	 * @param lcClient client that used by the command for request processing
	 * @param requestBody request body (when command is being run)
	 * @param memberUrl member list URL of the activity
	 */
	public MemberCreateCommand(IAsset asset, IUser user, LCClient lcClient, String requestBody, String memberUrl) {
		super(asset, user, lcClient, requestBody, memberUrl);
	}

	@Override
	public void run() {
		// A user without an email can't be named as member; nothing is posted.
		if (getUser() == null || getUser().getEmail() == null) {
			return;
		}
		try {
			Entry entry = createMemberEntry();
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb", MemberCreateCommand.class.getClassLoader()); //$NON-NLS-1$
			Marshaller marshaller = jc.createMarshaller();
			ByteArrayOutputStream byteArrayOutptStream = new ByteArrayOutputStream();
			marshaller.marshal(entry, byteArrayOutptStream);
			setRequestBody(new String(byteArrayOutptStream.toByteArray(), "UTF-8")); //$NON-NLS-1$
			setResponse(getLcClient().executePost(getCommandPath(), ATOM_TYPE, getRequestBody()));
		} catch (JAXBException e) {
			Logger.getLogger(MemberCreateCommand.class).error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(MemberCreateCommand.class).debug("Shouldn't occur", e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the member entry of the user: the user's email as contributor, the member role and
	 *         the person type
	 */
	public Entry createMemberEntry() {
		ObjectFactory factory = new ObjectFactory();
		Entry entry = factory.createEntry();

		Author contributor = factory.createAuthor();
		contributor.setEmail(getUser().getEmail());
		entry.setContributor(contributor);
		entry.setRole("member"); //$NON-NLS-1$

		Category category = factory.createCategory();
		category.setScheme("http://www.ibm.com/xmlns/prod/sn/type"); //$NON-NLS-1$
		category.setTerm("person"); //$NON-NLS-1$
		entry.getCategory().add(category);
		return entry;
	}
}
