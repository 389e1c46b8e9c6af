package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.internal.lc.client.LCClient;

/**
 * Command to delete an entry (an activity or a to-do) through its edit URL.
 */
public class EntryDeleteCommand extends BaseCommand {

	/**
	 * @param asset The asset
	 * @param lcClient client that used by the command for request processing
	 * @param editUrl edit URL of the entry
	 */
	public EntryDeleteCommand(IAsset asset, LCClient lcClient, String editUrl) {
		super(asset, null, lcClient, null, editUrl);
	}

	@Override
	public void run() {
		setResponse(getLcClient().executeDelete(getCommandPath()));
	}
}
