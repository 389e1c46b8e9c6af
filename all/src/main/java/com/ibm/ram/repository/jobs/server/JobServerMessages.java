/*
 * Integer codes exchanged over the job server sockets: 1 to 15 are commands a client sends, and
 * 100 to 104 are replies.
 */
package com.ibm.ram.repository.jobs.server;

/**
 * Constants for communicating with the job server.
 */
public class JobServerMessages
{
	/**
	 * CQServer reads a command with BufferedReader.read, one char, and switches on STOP_SERVER,
	 * HANDSHAKE, GET_START_UP_STATUS and CLEAR_QUEST_REQUEST.
	 */
	public static final int STOP_SERVER							= 1;
	public static final int GET_STATUS							= 2;
	public static final int START_ASSET_INDEXER					= 3;
	public static final int START_ARTIFACT_INDEXER				= 4;
	public static final int START_METRICS_INDEXER				= 5;
	public static final int CLEAR_QUEST_REQUEST					= 6;
	public static final int HANDSHAKE							= 7;
	public static final int START_FORUM_INDEXER					= 8;
	public static final int START_IMMEDIATE_SUBSCRIPTIONS		= 9;
	public static final int GET_START_UP_STATUS					= 10;
	public static final int START_MIGRATION_JOB					= 11;
	public static final int SECURITY_CACHE_CLEARED				= 12;
	public static final int START_REBUILD_ASSET_INDEXER			= 13;
	public static final int START_REBUILD_ARTIFACT_INDEXER		= 14;
	public static final int START_ASSET_INDEXER_PURGE			= 15;
	
	/**
	 * Replies go out through PrintWriter.write(int). STATUS precedes the encoded ClearQuest
	 * response line, and UNKNOWN_COMMAND answers any command code without a matching case.
	 */
	public static final int SUCCESS						= 100;
	public static final int ALREADY_RUNNING				= 101;
	public static final int ERROR						= 102;
	public static final int UNKNOWN_COMMAND				= 103;
	public static final int STATUS						= 104;
}
