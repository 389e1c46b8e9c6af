/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A state of a file of a component.
 */
package com.ibm.team.filesystem.common;

import com.ibm.team.scm.common.IVersionable;

import java.util.Date;

public interface IFileItem extends IVersionable, IFileItemHandle {

	/**
	 * @return when the file was last changed
	 */
	Date getFileTimestamp();
}
