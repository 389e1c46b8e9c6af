/*
 * Backs a page that compares the stored database, index and RTC versions with the versions this
 * code expects, and shows a message for each mismatch. The `is...Rendered` checks decide which
 * messages appear, and `doMigrate` uses the same checks to pick which migrations to run: database
 * first, then RTC, then a deferred database post-step, then the index. The `migrated` flag is set
 * at the start of a run and cleared on every failure path, so the page can tell whether the run
 * succeeded. After a successful run the repository cache is cleared and the state of the asset
 * migration job is reported.
 */
package pagecode.error;

import com.ibm.fsearch.index.IndexVersion;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.jobs.MigrateAssetsLongRunningJob;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.RAMServletFilter;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class ErrorMigrate extends PageCodeBase 
{     

	private static Logger logger = Logger.getLogger(ErrorMigrate.class);
	
	/**
	 * Starts false, is set true when `doMigrate` begins, and goes back to false on each error
	 * path, including the early return when the RTC connection fails.
	 */
	private boolean migrated = false;
	  
	/**
	 * Check user has configuration access.
	 * 
	 * @return boolean
	 */
	public boolean isAdmin()
	{
		// Passes the current page user to the configuration manager, which decides whether that
		// user can configure.
		return ConfigurationManager.getInstance().canConfigure(getRAMUser());
	}
	

	/**
	 * Gets the database version.
	 * 
	 * @return String
	 */
	public String getDbVersion()
	{
		return ConfigurationManager.getInstance().getProperty("ram.repositoryVersion");		
	}
	
	/**
	 * Gets the RAM software version. 
	 * 
	 * @return String
	 */
	public String getSoftwareVersion()
	{
		return "7.5.2.2.v20140721";
	}
	
	/**
	 * Gets the message explaining the Database version mismatch exception.
	 * 
	 * @return String
	 */
	public String getDatabaseVersionMessage()
	{
		// The stored database version fills placeholder {0} of the bundle message and the expected
		// software version fills {1}; the index and RTC messages use the same order.
		return MessageFormat.format(WebMessages.getString("error_migration_db_versions"), getDbVersion(),getSoftwareVersion());
	}
	
	/**
	 * Determines if this message is displayed or not.
	 * 
	 * @return boolean
	 */
	public boolean isDatabaseMessageRendered()
	{
		// `doMigrate` also calls this, so the database migration runs only while the stored
		// version is reported as wrong.
		return !(ConfigurationManager.getInstance().isDBAtCorrectVersion());
	}
	
	/**
	 * Gets the Index version.
	 * 
	 * @return String
	 */
	public String getIndexVersion()
	{
		return ConfigurationManager.getInstance().getProperty(ConfigurationManager.INDEX_VERSION_KEY);		
	}
	
	/**
	 * Gets the Index software version.
	 * 
	 * @return String
	 */
	public String getIndexSoftwareVersion()
	{
		return IndexVersion.INDEX_VERSION;
	}
	
	/**
	 * Gets the message explaining the index version mismatch exception.
	 * 
	 * @return String
	 */
	public String getIndexVersionMessage()
	{
		return MessageFormat.format(WebMessages.getString("error_migration_index_version"), getIndexVersion(), getIndexSoftwareVersion());
	}
	
	/**
	 * Determines if this message is displayed or not.
	 * 
	 * @return boolean
	 */
	public boolean isIndexMessageRendered()
	{
		return !(ConfigurationManager.getInstance().isIndexAtCorrectVersion());
	}
	
	/**
	 * Gets the RTC version.
	 * 
	 * @return String
	 */
	public String getRTCVersion()
	{
		return ConfigurationManager.getInstance().getRTCVersion();		
	}
	
	/**
	 * Gets the RTC software version.
	 * 
	 * @return String
	 */
	public String getRTCSoftwareVersion()
	{
		return "7.5.2.1.v20140315";
	}
	
	/**
	 * Gets the message explaining the RTC version mismatch exception.
	 * 
	 * @return String
	 */
	public String getRTCVersionMessage()
	{
		String rtcVersion = getRTCVersion();
		// A null RTC version is shown as "not configured", using the configured property value,
		// instead of a version comparison.
		if(rtcVersion == null)
			return MessageFormat.format(CoreMessages.getString("ConfigurationManager.notConfigured"), ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.parea"));
				
		return MessageFormat.format(WebMessages.getString("error_migration_rtc_version"), rtcVersion, getRTCSoftwareVersion());
	}
	
	/**
	 * Determines if this message is displayed or not.
	 * 
	 * @return boolean
	 */
	public boolean isRTCMessageRendered()
	{
		// Both conditions must hold, so a failed connection (checked here with `false`) hides the
		// message and also makes `doMigrate` skip the RTC migration.
		if (ConfigurationManager.getInstance().isRTCConnectionSuccesful(false) && !ConfigurationManager.getInstance().isRTCAtCorrectVersion())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the migrated attr.
	 * 
	 * @return boolean
	 */
	public boolean isMigrated() {
		return migrated;
	}

	/**
	 * Sets the migrated attr.
	 * 
	 * @param migrated
	 */
	public void setMigrated(boolean migrated) {
		this.migrated = migrated;
	}
	
	/**
	 * Runs the migration
	 * 
	 * @return String
	 */
	public String doMigrate()
	{
		// Set before any work, so every catch block and the early return can clear it to mark
		// failure.
		migrated = true;
		HttpSession session = (HttpSession)getFacesContext().getExternalContext().getSession(true);
		// Paired with `endLongRunningOperation` in the `finally` block, so the operation is ended
		// on every exit, including the early `return null` and any caught exception.
		RAMServletFilter.startLongRunningOperation(session);
		try 
		{
			boolean postJazzMigrationNeeded = false;
			if (isDatabaseMessageRendered())
			{
				// A false result from `migrateRepository` means a post-migration step is still
				// owed; it runs only after the RTC step below.
				postJazzMigrationNeeded = !IRepositoryAccess.FACTORY.getInstance().migrateRepository();
			}
	
			if (isRTCMessageRendered())
			{
				JazzClient jc = JazzClient.getInstance();
				// The RTC migration target is a handle created from a configured property value.
				jc.migrate(jc.createHandle(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.projecthande")));
			}
			if (postJazzMigrationNeeded)
			{
				// This connection check passes `true`, unlike the rendered check. If it fails, the
				// database post-step is not run and the index migration is skipped.
				if (ConfigurationManager.getInstance().isRTCConnectionSuccesful(true))
					IRepositoryAccess.FACTORY.getInstance().postMigrateRepository();
				else
				{
					FacesMessage msg = new FacesMessage();
					// The warning's argument is a link to the repository configuration page, built
					// from the server request path.
					msg.setSummary(MessageFormat.format(WebMessages.getString("error_migration.rtc_invalid"), getServerRequestPath() + "/admin/repository/configuration.faces"));
					msg.setSeverity(FacesMessage.SEVERITY_WARN);
					facesContext.addMessage(null, msg);
					if (JazzClient.getInstance().isJazzDown())
					{
						// The stored connect error may expand to several strings, and each one
						// becomes its own error message.
						String[] msgs = AbstractMessages.formatStoredMessage(JazzClient.getInstance().getJazzConnectErrorMessage());
						for (String smsg: msgs)
							facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, smsg, smsg));
					}
					else
					{
						// When the Jazz client is not down, the last RTC connect exception is
						// shown instead, if there is one.
						Exception connect = ConfigurationManager.getInstance().getLastConnectRTCError();
						if (connect != null)
							facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, connect.getMessage(), connect.getMessage()));					
					}
					migrated = false;
					return null;
				}
			}
			// The index migration runs last, and only if no earlier step threw or returned early.
			if (isIndexMessageRendered())
			{	
				IndexVersion.migrate(getRAMUser());	
			}
		}
		catch (RAMmessageException e)
		{
			// Each catch block follows the same pattern: add an error message, clear `migrated`,
			// and log. This one logs only the message text, while the next three also log the
			// exception.
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			migrated = false;
			logger.error("Failed to migrate repository: " + e.getMessage()); 
		}
		catch (IRepositoryAccess.RepositoryException e)
		{
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			migrated = false;
			logger.error("Failed to migrate repository.", e);
		}
		catch (RAMConfigurationException e)
		{
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			migrated = false;
			logger.error("Failed to migrate repository.", e);
		}
		catch (JazzClientException e)
		{
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			migrated = false;
			logger.error("Failed to migrate repository.", e);			
		}
		catch (JazzClient.JazzMigrationNoPathException e)
		{
			FacesMessage msg = new FacesMessage();
			// The no-path case reports the from and to versions carried by the exception, instead
			// of its message.
			msg.setSummary(MessageFormat.format(WebMessages.getString("error_migration.no_rtc_migration_path"), e.getFromVersion(), e.getToVersion()));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			migrated = false;
			logger.error("Failed to migrate Rational Team Concert repository. \"" + e.getMessage() + '"');
		}
		catch (JazzClient.JazzMigrationNotConfiguredException e)
		{
			FacesMessage msg = new FacesMessage();
			// This reuses the same "not configured" text that `getRTCVersionMessage` shows when
			// the RTC version is null.
			msg.setSummary(MessageFormat.format(CoreMessages.getString("ConfigurationManager.notConfigured"), ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.parea")));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			migrated = false;
			logger.error("Failed to migrate Rational Team Concert repository. \"" + e.getMessage() + '"');
		}	
		finally
		{
			try 
			{
				// A failure here is logged but not rethrown, so the success handling below still
				// runs.
				RAMServletFilter.endLongRunningOperation(session);
			} 
			catch (Exception e) 
			{
				logger.error("Failed to migrate Rational Team Concert repository. \"" + e.getMessage() + '"');
			}
		}
		
		if (migrated)
		{
			// Clears cached repository data once all migrations have succeeded.
			RepositorySessionHandler.getRepositorySessionHandler().getCache().invalidateCache();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("message_migrate_success"), null);
			facesContext.addMessage(null, msg);
			
			// Looks up the single asset migration job by its id and stall interval. A null result
			// adds no further message.
			IRepositoryAccess.Job migrateAssets = JobQueueManager.getManager().getSingletonJob("com.ibm.ram.migrate.assets.longrunning.job", MigrateAssetsLongRunningJob.STALL_INTERVAL);
			if (migrateAssets != null)
			{
				// An inactive job is reported as queued. An active job is reported as stale or
				// running, naming its server when the server name is known.
				if (!migrateAssets.isActive())
				{
					msg = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("message_migrate_queuedMigration"), null);
					facesContext.addMessage(null, msg);
				}
				else
				{
					if (migrateAssets.isStale())
					{
						if (migrateAssets.getServerName() != null)
							msg = new FacesMessage(FacesMessage.SEVERITY_WARN, MessageFormat.format(WebMessages.getString("message_migrate_stale_onServer"), migrateAssets.getServerName()), null);
						else
							msg = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("message_migrate_running_stale"), null);					
						facesContext.addMessage(null, msg);					
					}
					else
					{
						if (migrateAssets.getServerName() != null)
							msg = new FacesMessage(FacesMessage.SEVERITY_WARN, MessageFormat.format(WebMessages.getString("message_migrate_onServer"), migrateAssets.getServerName()), null);
						else
							msg = new FacesMessage(FacesMessage.SEVERITY_WARN, WebMessages.getString("message_migrate_running"), null);					
						facesContext.addMessage(null, msg);
					}
				}
			}					
		}
		// Every path returns null, so the action always redisplays the same view with the queued
		// messages.
		return null;
	}
}
