package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.repository.internal.lc.client.LCClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Command to get the profile of the person with a given email from the profiles service; it is
 * read as a {@link com.ibm.ram.repository.internal.lc.xml.binding.ProfileService} (the user id
 * that to-dos are assigned to).
 */
public class ProfileServiceCommand extends BaseCommand {

	/**
	 * Path of the profile feed below the server location.
	 */
	protected final static String PROFILE_SERVICE_COMMAND_PATH = "/profiles/atom/profile.do"; //$NON-NLS-1$

	private String email;

	public ProfileServiceCommand(LCClient lcClient, String email) {
		super(null, null, lcClient, null, PROFILE_SERVICE_COMMAND_PATH);
		this.email = email;
	}

	@Override
	public void run() {
		Map paramValuesMap = new HashMap();
		paramValuesMap.put("email", email); //$NON-NLS-1$
		setResponse(getLcClient().executeGet(getCommandPath(), paramValuesMap));
	}
}
