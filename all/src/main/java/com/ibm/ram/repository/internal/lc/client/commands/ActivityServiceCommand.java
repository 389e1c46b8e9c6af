package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.repository.internal.lc.client.LCClient;

/**
 * Command to get the service document of the activities service; it is read as an
 * {@link com.ibm.ram.repository.internal.lc.xml.binding.ActivityService} (version and the URL
 * activities are created at).
 */
public class ActivityServiceCommand extends BaseCommand {

	/**
	 * Path of the service document below the server location.
	 */
	protected final static String ACTIVITY_SERVICE_COMMAND_PATH = "/activities/service/atom2/service"; //$NON-NLS-1$

	public ActivityServiceCommand(LCClient lcClient) {
		super(null, null, lcClient, null, ACTIVITY_SERVICE_COMMAND_PATH);
	}

	@Override
	public void run() {
		setResponse(getLcClient().executeGet(getCommandPath()));
	}
}
