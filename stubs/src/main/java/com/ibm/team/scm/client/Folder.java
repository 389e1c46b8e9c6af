/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The folders of components kept in memory.
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.common.Item;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionable;

class Folder extends Item implements IVersionable, IFolderHandle {

	private final String name;

	Folder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
