package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.Logger;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

	ConnectionWrapper connectionWrapper;
	
	protected int connectionUsageCnt;

	protected int maintainConnectionCnt;

	/**
	 * List of CommitRunnables to run.  Will be null or emptied in a commit or rollback.
	 */
	private List<CommitRunnable> commitRunnables;

	/**
	 * Interface for a runnable that needs to be run after a commit or rollback occurs
	 */
	protected interface CommitRunnable {
		/**
		 * Runs in the event of a commit
		 */
		public void commit();
		
		/**
		 * Runs in the event of a rollback
		 */
		public void rollback();
	}
	
	private UniqueKeyMediator getAssetUniqueKeyMediator;
	
	private UniqueKeyMediator getStateUniqueKeyMediator;
	/**
	 * Type of DB that we're hitting.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	
	/**
	 * Helper method to add CommitRunnable to this Access
	 * @param runnable
	 */
	protected void addCommitRunnable(CommitRunnable runnable) {
		if (commitRunnables == null) {
			// Created on first add. Runnables run in the order they were added.
			commitRunnables = new ArrayList<CommitRunnable>(1);
		}
		
		commitRunnables.add(runnable);
	}
	
	
	/**
	 * Increases the counts so that {@link #closeConnectionWrapper(boolean)} doesn't actually close the {@link #connectionWrapper}.
	 */
	protected void incrementMaintainCount() {
		//Keep the connection open until decrementMaintainCount is called
		maintainConnectionCnt++;
		//Subtract from the connection usage count so it doesn't actually close the connectionWrapper
		connectionUsageCnt--;
	}

	/**
	 * Decrement the maintainConnection flag count and then call closeConnectionWrapper with the specified commit value
	 * @param commit
	 */
	protected void decrementMaintainCount(boolean commit) {
		//Only reduce the counts if the connections wrapper is still open
		if (connectionWrapper != null) {
			maintainConnectionCnt--;
	
			//Account for the usage count decrement done by closeConnectionWrapper
			connectionUsageCnt++;
			closeConnectionWrapper(commit);
		}
	}

	/**
	 * Close the connectionWrapper and connection.
	 * @param commit true for commit, false for rollback
	 * 
	 * @return the incoming commit value, or false if the commit failed
	 */
	protected boolean closeConnectionWrapper(boolean commit) {
		if (connectionWrapper != null) {
			if (!commit) {
				try {
					try {
						if (!connectionWrapper.getConnection().isClosed()) {
							connectionWrapper.getConnection().rollback();
						}
					}
					finally {
						processCommitRunnables(false);

						if (commitRunnables != null)
							commitRunnables.clear();
					}
				}
				catch (SQLException e) {
					LOGGER.warn("Error during rollback.", e); //$NON-NLS-1$
				}
			}
			
			//Account for using the connection in closeConnectionWrapper so that all APIs can be safely nested with full cleanup
			if (--connectionUsageCnt <= 0) {
				connectionUsageCnt = 0;

				try {
					if (commit || !connectionWrapper.getConnection().isClosed()) {
						commitConnectionWrapper();
					}
				}
				catch (SQLException e) {
					LOGGER.warn("Commit failed", e); //$NON-NLS-1$
					// A failed commit is reported to the caller through the return value instead
					// of an exception.
					commit = false;
				}
				finally {
					//Check to see if we still have the maint connection, if so, do not actully close the database connection.
					//This keeps the db connection open for Iterator like APIs that don't complete in one method call.
					if (maintainConnectionCnt <= 0) {
						if (maintainConnectionCnt < 0) {
							maintainConnectionCnt = 0; //in case it goes negative (shouldn't) 
						}
						
						Connection c = connectionWrapper.getConnection();
						// The field is cleared before close(), so the wrapper is released even
						// when close() throws.
						connectionWrapper = null;
						try {
							c.close();
						}
						catch (SQLException e) {
							//ignore
						}
					}
				}
			}
		}
		return commit;
	}
	
	/**
	 * Commit and cleanup the connection wrapper.
	 * 
	 * @throws SQLException
	 */
	protected void commitConnectionWrapper() throws SQLException {
		if (connectionWrapper == null)
			return;
		
		try {
			connectionWrapper.getConnection().commit();
			// Commit runnables run only after the database commit succeeds. On failure the
			// rollback runnables run and the exception is rethrown.
			processCommitRunnables(true);
		}
		catch (SQLException e) {
			//In the SQL exception case we rollback
			processCommitRunnables(false);
			throw e;
		}
		finally {
			if (commitRunnables != null)
				commitRunnables.clear();
		}
	}
	
	/**
	 * Rollback and cleanup the connection wrapper.
	 * 
	 * @throws SQLException
	 */
	protected void rollbackConnectionWrapper() throws SQLException {

		try {
			connectionWrapper.getConnection().rollback();
			processCommitRunnables(false);
		}
		catch (SQLException e) {
			processCommitRunnables(false);
			throw e;
		}
		finally {
			if (commitRunnables != null)
				commitRunnables.clear();
		}
	}
	
	//Do connectionWrapper presets and post clean up so that we can do all processing (re-entrant) out of context
	private void processCommitRunnables(boolean commit) {
		if (commitRunnables == null || commitRunnables.isEmpty())
			return;
		
		// Detach the list and zero both counts while the runnables run, so a runnable that calls
		// back into this object works outside the current transaction. The finally block restores
		// all four fields, even if a runnable throws.
		List<CommitRunnable> tempCommit = commitRunnables;
		commitRunnables = null;
		ConnectionWrapper tempCW = connectionWrapper;
		int tempUsageCount = connectionUsageCnt;
		connectionUsageCnt = 0;
		int tempMaintainCount = maintainConnectionCnt;
		maintainConnectionCnt = 0;
		try {
			for (CommitRunnable cr : tempCommit) {
				try {

					if (commit) {
						cr.commit();
					}
					else {
						cr.rollback();
					}
				}
				catch (RuntimeException e) {
					LOGGER.warn("Auxiliary " + (commit ? "commit" : "rollback") + " error.", e); //$NON-NLS-1$//$NON-NLS-2$
				}
			}
		}
		finally {
			commitRunnables = tempCommit;
			connectionWrapper = tempCW;
			connectionUsageCnt = tempUsageCount;
			maintainConnectionCnt = tempMaintainCount;
		}
	}
	
	/**
	 * Remove the mediator's connectionWrapper and then call {@link #closeConnectionWrapper(boolean)} with the specified parameter
	 *  
	 * @param mediator
	 * @param closeConnection only call {@link #closeConnectionWrapper(boolean)} if set to true
	 * @param commit true for commit, false for rollback.  Only used when closeConnection is true
	 * 
	 * @return the result of the closeConnectionWrapper call, false if it wasn't called
	 */
	protected boolean closeMediator(JDBCMediator mediator, boolean closeConnection, boolean commit) {
		if (mediator != null)
			mediator.setConnectionWrapper(null);
			
		return closeConnection ? closeConnectionWrapper(commit) : false;
	}
	
	/**
	 * Helper method to truncate 
	 * @param origString string to truncate
	 * @param maxLengthField use the max field size for truncation
	 * @param addElipses add the elipses chars to the string
	 * @return input String properly truncated if necessary.
	 */
	protected String handleTruncation(String origString, JDBCMetaDataNames.DBColumnSize maxLengthField, boolean addElipses) {
		int maxlength = maxLengthField.getSize(DB_TYPE);

		return handleTruncation(origString, addElipses, maxlength);
	}
	
	/**
	 * Helper method to truncate 
	 * @param origString string to truncate
	 * @param maxlength use the max field size for truncation
	 * @param addElipses add the elipses chars to the string
	 * @return input String properly truncated if necessary.
	 */
	protected String handleTruncation(String origString, boolean addElipses, int maxlength) {
		if (origString != null) {
			//Truncation by characters for one DB type, by UTF-8 bytes otherwise
			switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 3: {
					if (origString.length() > maxlength) {
						// Example with maxlength 10: 9 chars are kept, or 6 chars plus "..." when
						// ellipses are added.
						int lastchar = addElipses ? maxlength - 4 : maxlength - 1;
	
						//if lastChar is a high surrogete character, then we chop off one plave further back
						while (Character.isHighSurrogate(origString.charAt(lastchar))) {
							lastchar--;
						}
						StringBuilder sb = new StringBuilder(maxlength);
						sb.append(origString, 0, lastchar);
						if (addElipses) {
							sb.append("..."); //$NON-NLS-1$
						}
						return sb.toString();
					}
					break;
				}
				default: {
					// Each Java char encodes to at most 3 UTF-8 bytes, so a string of at most
					// maxlength/4 chars always fits and is not encoded.
					if (origString.length() > maxlength / 4) {
						try {
							byte[] bytes = origString.getBytes("UTF-8"); //$NON-NLS-1$
							if (bytes.length > maxlength) {
								int i = addElipses ? maxlength - 2 : maxlength;
								// Scan back to a byte that is ASCII or starts a multi-byte
								// sequence. If none is found before index 0, only "..." is
								// returned.
								do {
									if (--i < 0) {
										return "..."; //$NON-NLS-1$
									}
									byte bi = bytes[i];
									if ((bi & 0x80) == 0) {
										break; //(may end with only a single, not continuation byte.)
									}
									if ((bi & 0xe0) == 0xc0){
										break; //(2 byte char), (may end with only 2 of a 3 or more bytes)
									}
									if ((bi & 0xf0) == 0xe0){
										break; //(3 byte char), (may end with only 3 of the 4 bytes)
									}
									if ((bi & 0xf8) == 0xf0){
										break; //(4 byte char), 
									}
								} while (true);
								// The dots overwrite from that byte on. Example with maxlength 10:
								// i starts at 8, and with an ASCII byte at 7, bytes 0-6 are kept
								// and 7-9 become dots, 10 bytes in all.
								if (addElipses) {
									bytes[i++] = '.';
									bytes[i++] = '.'; 
									bytes[i++] = '.'; 
								}
								else {
									i++;
								}
								return new String(bytes, 0, i, "UTF-8"); //$NON-NLS-1$
							}
						} catch (UnsupportedEncodingException e) {
							//ignore (will never happen)
						} 
					}
					break;
				}
			}
		}
		return origString;
	}

	/**
	 * Get the next key from the db for the specified keyType.
	 * 
	 * @param keyType one of the key types, for now only 0 (the asset unique key) is supported
	 * @throws IllegalArgumentException If there is an illegal key type
	 * @throws RepositoryException If the key could not be read from the db
	 * @return the value of the next uinique key.
	 */
	protected long getUniqueKey(int keyType) {
		try {
			UniqueKeyMediator uniqueKeyMediator = null;
			switch (keyType) {
			case 0:
				// Each instance creates its mediator on first use and reuses it; only key type 0
				// is accepted.
				if (getAssetUniqueKeyMediator == null) {
					uniqueKeyMediator = getAssetUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getAssetUniqueKey());
				}
				else
					uniqueKeyMediator = getAssetUniqueKeyMediator;
				break;
			default:
				throw new IllegalArgumentException("Unique key type invalid: " + keyType);
			}
			
			return uniqueKeyMediator.getKey();
		} catch (SQLException e) {
			// SQL failures are wrapped in RepositoryException.
			throw new RepositoryException(e);
		}
	}

	/**
	 * Lazily creates the mediator for the state unique keys.
	 * @return the state unique key mediator
	 */
	UniqueKeyMediator getStateUniqueKeyMediator() {
		if (getStateUniqueKeyMediator == null) {
			getStateUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getStateUniqueKey());
		}
		return getStateUniqueKeyMediator;
	}
}
