/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The states of files kept in memory.
 */
package com.ibm.team.filesystem.common;

import com.ibm.team.repository.common.Item;
import com.ibm.team.repository.common.UUID;

import java.util.Date;

public class FileItem extends Item implements IFileItem {

	private final String name;
	private final Date timestamp;

	/**
	 * @param itemId the file's id; null for a new file
	 */
	public FileItem(UUID itemId, String name, Date timestamp) {
		super(itemId == null ? UUID.generate() : itemId);
		this.name = name;
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public Date getFileTimestamp() {
		return timestamp;
	}
}
