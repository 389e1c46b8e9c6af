/*
 * Turns the set of manual configuration problems reported by ConfigurationManager into localized
 * message strings for an error page. It also handles the retry and the acceptance of a missing SQL
 * Server BIN setting. getConfigurationMessages removes each status it knows from a copy of the set
 * as it adds that status's message; any statuses still left are joined into one generic message
 * that is also logged. doAcceptMissingBIN stores a configuration flag and then runs doRetry, which
 * re-checks with the true argument and posts a success or failure message. isGood and isMissingBIN
 * each query the status again with the false argument.
 */
package pagecode.error;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.ManualConfigurationStatus;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess.DbSubType;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.was.ServerAccess;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

/**
 * handles manual configuration errors.
 */
public class ErrorManualConfig extends PageCodeBase {
	
	/** logger */
    private static Logger logger = Logger.getLogger(ErrorManualConfig.class);

	// true if the current user may configure the repository
	public boolean isAdmin() {
		// The decision rests entirely on ConfigurationManager.canConfigure for the current user.
		return ConfigurationManager.getInstance().canConfigure(getRAMUser());
	}
	
	public String getSoftwareVersion() {
		return "7.5.2.2.v20140721"; //$NON-NLS-1$
	}
	
	public String[] getConfigurationMessages() {
		// Called with false here, unlike doRetry, which passes true.
		EnumSet<ManualConfigurationStatus> dbConfig = ConfigurationManager.getInstance().isRAMDBManuallyConfiguredCorrectly( false);
		List<String> msgs;
		if( !dbConfig.isEmpty()) {
			msgs = new ArrayList<String>();
			// The removals below act on this copy only and never on the set the manager returned.
			dbConfig = EnumSet.copyOf(dbConfig);
			if( dbConfig.contains( ManualConfigurationStatus.wsWrongLevel)) {
                dbConfig.remove( ManualConfigurationStatus.wsWrongLevel);
                // The server version fills the first placeholder of the message.
                msgs.add( MessageFormat.format(WebMessages.getString("ErrorManualConfig.0"), ServerAccess.INSTANCE.getServerVersion())); //$NON-NLS-1$//$NON-NLS-2$
            }
			
			if( dbConfig.contains( ManualConfigurationStatus.wsNeedIfixIFPM63243)) {
                dbConfig.remove( ManualConfigurationStatus.wsNeedIfixIFPM63243);
                msgs.add( MessageFormat.format(WebMessages.getString("ErrorManualConfig.0f63243"),null)); //$NON-NLS-1$//$NON-NLS-2$
            }
			

            // check on temp spaces
            if (dbConfig.contains(ManualConfigurationStatus.dbMissing_SYSTEM_TEMPSPACE16K)) {
                dbConfig.remove(ManualConfigurationStatus.dbMissing_SYSTEM_TEMPSPACE16K);
                msgs.add( WebMessages.getString("ErrorManualConfig.1")); //$NON-NLS-1$
            }
            if (dbConfig.contains(ManualConfigurationStatus.dbMissing_USER_TEMPSPACE16K)) {
                dbConfig.remove(ManualConfigurationStatus.dbMissing_USER_TEMPSPACE16K);
                msgs.add( WebMessages.getString("ErrorManualConfig.2")); //$NON-NLS-1$
            }
            if (dbConfig.contains(ManualConfigurationStatus.dbMissing_USER_SPACE16K)) {
                dbConfig.remove(ManualConfigurationStatus.dbMissing_USER_SPACE16K);
                msgs.add( WebMessages.getString("ErrorManualConfig.3")); //$NON-NLS-1$
            }
            
            if (dbConfig.contains(ManualConfigurationStatus.dbMissing_UTF8_DB2)) {
                dbConfig.remove(ManualConfigurationStatus.dbMissing_UTF8_DB2);
                // The UTF-8 message depends on the DB2 subtype: zOS gets its own text, and every
                // other subtype gets the common one.
                if( RAMSchemaAccess.getDBSubType() != DbSubType.zOS)
                    msgs.add( WebMessages.getString("ErrorManualConfig.4")); //$NON-NLS-1$
                else
                    msgs.add( WebMessages.getString("ErrorManualConfig.4zos")); //$NON-NLS-1$
            }
            
            if (dbConfig.contains(ManualConfigurationStatus.dbMissing_AL32UTF8_Oracle)) {
                dbConfig.remove(ManualConfigurationStatus.dbMissing_AL32UTF8_Oracle);
                msgs.add( WebMessages.getString("ErrorManualConfig.5")); //$NON-NLS-1$
            }

            if (dbConfig.contains(ManualConfigurationStatus.wsJMSNotConfigured)) {
                dbConfig.remove(ManualConfigurationStatus.wsJMSNotConfigured);
                msgs.add( WebMessages.getString("ErrorManualConfig.13")); //$NON-NLS-1$
            }
            
            // missing BIN is not reported as a message here
            if (dbConfig.contains(ManualConfigurationStatus.dbSQLServerMissingBIN)) {
                // Removed without a message so it does not reach the generic leftover message; the
                // page learns of it through isMissingBIN instead.
                dbConfig.remove(ManualConfigurationStatus.dbSQLServerMissingBIN);
            }

            if (dbConfig.contains(ManualConfigurationStatus.dbWrongAuthorizations)) {
                dbConfig.remove(ManualConfigurationStatus.dbWrongAuthorizations);
                msgs.add( WebMessages.getString("ErrorManualConfig.15")); //$NON-NLS-1$
            }
            
            if (dbConfig.contains(ManualConfigurationStatus.testFixInstallationFailsVerification)) {
                dbConfig.remove(ManualConfigurationStatus.testFixInstallationFailsVerification);
                msgs.add( WebMessages.getString("ErrorManualConfig.testfixinstallfailed")); //$NON-NLS-1$
                
                // After the general test fix message, each installed test fix error is appended,
                // and one stored message can expand to several strings.
                for(final StoredMessage msg: ServerAccess.INSTANCE.getInstalledTestFixesErrors(null)) {
                	Collections.addAll(msgs, AbstractMessages.formatStoredMessage(msg));
                }
            } 
            if (dbConfig.contains( ManualConfigurationStatus.dbWrongLevel )) {
                dbConfig.remove( ManualConfigurationStatus.dbWrongLevel);
                StringBuilder sb = new StringBuilder();
                // The same builder formats both versions, and setLength(0) clears it between them,
                // so DB_VERSION fills the first placeholder and MIN_DB_VERSION the second.
                RAMSchemaAccess.toStringVersion( RAMSchemaAccess.DB_VERSION, sb);
                String v = sb.toString();
                sb.setLength(0);
                RAMSchemaAccess.toStringVersion( RAMSchemaAccess.MIN_DB_VERSION, sb);
                msgs.add( MessageFormat.format(WebMessages.getString("ErrorManualConfig_wrongDBVersion"), v, sb.toString())); //$NON-NLS-1$
            } //if wrong schema level
            // EnumSet.remove returns true only when the status was present, so the test and the
            // removal happen in one call.
            if( dbConfig.remove( ManualConfigurationStatus.dbMissingTables)) {
            	msgs.add( WebMessages.getString("ErrorManualConfig_dbMissingTables"));
            }
			// if the database schema jdbc driver version is wrong
			if( dbConfig.remove( ManualConfigurationStatus.dbWrongJDBCDriver)) {
				String msgId = null;
				// The message key is chosen by database type, and its placeholder receives
				// DB_JDBC_DRIVER_VERSION_DISPLAY.
				switch( RAMSchemaAccess.getDBType()) {
				case db2:
					msgId = "ErrorManualConfig_db2driver";
					break;
				case oracle:
					msgId = "ErrorManualConfig_oracledriver";
					break;
				case sqlServer:
					msgId = "ErrorManualConfig_sqlserverdriver";
					break;
				default:
					msgId = "Unknown database type";
					break;
				}
				msgs.add( MessageFormat.format(WebMessages.getString(msgId), RAMSchemaAccess.DB_JDBC_DRIVER_VERSION_DISPLAY)); //$NON-NLS-1$
			}

            // Example: if two unhandled statuses A and B remain, the builder holds "A, B" in the
            // enum's declaration order, which is how an EnumSet iterates.
            if( !dbConfig.isEmpty()) {
            	StringBuilder sb = new StringBuilder();
            	for( ManualConfigurationStatus status: dbConfig) {
            		if( sb.length() != 0)
            			sb.append( ", "); //$NON-NLS-1$
            		sb.append( status);
            	}//for each messageconfiguration
            	String msg = MessageFormat.format(WebMessages.getString("ErrorManualConfig.6"), sb.toString()); //$NON-NLS-1$
            	msgs.add( msg);
            	logger.error( msg );
            }//if unhandled message type
            
		} else
			msgs = Collections.emptyList();
		
		// When no problems are reported, this returns a zero-length array.
		return msgs.toArray(new String[msgs.size()]);
	}
	
	public boolean isGood() {
		// True only when the status check reports no problems at all.
		return ConfigurationManager.getInstance().isRAMDBManuallyConfiguredCorrectly( false).isEmpty();
	}

	/**
	 * @return true if the configuration status reports dbSQLServerMissingBIN
	 */
	public boolean isMissingBIN() {
		return ConfigurationManager.getInstance().isRAMDBManuallyConfiguredCorrectly( false).contains( ManualConfigurationStatus.dbSQLServerMissingBIN);		
	}
	
	/**
	 * @return indicate to retry
	 */
	public String doAcceptMissingBIN() {
		// persist the setting		
        IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
        Configuration acceptConfig;
        // The same key is used to fetch the entry and to create it, so the first existing entry is
        // reused and a new one is made only when none exists.
        RAMDataRoot configRoot = repo.getConfiguration( "com.ibm.ram.sqlserver.accept.missingbin"); //$NON-NLS-1$
        if( configRoot.getConfigurations().isEmpty()) {
        	configRoot.getConfigurations().add( acceptConfig = SDOFactory.eINSTANCE.createConfiguration());
        	acceptConfig.setKey( "com.ibm.ram.sqlserver.accept.missingbin"); //$NON-NLS-1$
        } else
        	acceptConfig = configRoot.getConfigurations().get(0);
        // The flag is stored as the string form of true.
        acceptConfig.setValue( Boolean.toString( true));
		repo.applyConfigurationChanges( configRoot);
		// The retry then decides which outcome message the page shows.
		return doRetry();
	}
	
	public String doRetry() {
		boolean successful = false;
		try {
			// The true argument differs from the false used by the getters; a RepositoryException
			// shows its text as an error message and counts as failure.
			successful = ConfigurationManager.getInstance().isRAMDBManuallyConfiguredCorrectly( true).isEmpty();
		} catch (RepositoryException e) {
			FacesMessage msg = new FacesMessage();
			msg.setSummary( e.getMessage());
			msg.setSeverity( FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			successful = false;
			logger.error( WebMessages.getString("ErrorManualConfig.7"), e); //$NON-NLS-1$
		}
		// Both outcomes post an INFO message: key 8 on success and key 10 on failure.
		if( successful) {
			FacesMessage msg = new FacesMessage( FacesMessage.SEVERITY_INFO, WebMessages.getString("ErrorManualConfig.8"), WebMessages.getString("ErrorManualConfig.8")); //$NON-NLS-1$//$NON-NLS-2$
			facesContext.addMessage(null, msg);
		} else {
			FacesMessage msg = new FacesMessage( FacesMessage.SEVERITY_INFO, WebMessages.getString("ErrorManualConfig.10"), WebMessages.getString("ErrorManualConfig.10")); //$NON-NLS-1$//$NON-NLS-2$
			facesContext.addMessage(null, msg);
		}
		// A null outcome keeps the user on the current page.
		return null;
	}

	/**
	 * @return get the config needed message with version appended
	 */
	public String getConfigNeededMessage() {
		// The value of the #{pc_About.version} binding fills the message's first placeholder.
		return MessageFormat.format(WebMessages.getString("ErrorManualConfig_configNeeded"), this.getValueBinding("#{pc_About.version}").getValue(this.getFacesContext()));
	}
}
