package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.internal.lc.client.LCClient;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * Command to mark an entry (an activity or a to-do) completed, or no longer completed: reads the
 * entry from its edit URL, adds or removes the completed flag and puts the entry back.
 */
public class EntryCompleteCommand extends BaseCommand {

	private boolean complete;

	/**
	 * @param asset The asset
	 * @param lcClient client that used by the command for request processing
	 * @param editUrl edit URL of the entry
	 * @param complete true to complete the entry, false to reopen it
	 */
	public EntryCompleteCommand(IAsset asset, LCClient lcClient, String editUrl, boolean complete) {
		super(asset, null, lcClient, null, editUrl);
		this.complete = complete;
	}

	@Override
	public void run() {
		setResponse(getLcClient().executeGet(getCommandPath()));
		if (getResponse() == null) {
			return;
		}
		try {
			Entry entry = getResponseEntry();
			// Nothing is sent when the entry already is in the asked state.
			if (entry == null || isEntryComplete(entry) == complete) {
				return;
			}
			if (complete) {
				completeEntry(entry);
			} else {
				incompleteEntry(entry);
			}
			JAXBContext jc = JAXBContext.newInstance("com.ibm.ram.internal.lc.activities.jaxb", EntryCompleteCommand.class.getClassLoader()); //$NON-NLS-1$
			Marshaller marshaller = jc.createMarshaller();
			ByteArrayOutputStream byteArrayOutptStream = new ByteArrayOutputStream();
			marshaller.marshal(entry, byteArrayOutptStream);
			setRequestBody(new String(byteArrayOutptStream.toByteArray(), "UTF-8")); //$NON-NLS-1$
			setResponse(getLcClient().executePut(getCommandPath(), ATOM_TYPE, getRequestBody()));
		} catch (JAXBException e) {
			Logger.getLogger(EntryCompleteCommand.class).error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(EntryCompleteCommand.class).debug("Shouldn't occur", e); //$NON-NLS-1$
		}
	}
}
