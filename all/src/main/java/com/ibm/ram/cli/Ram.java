package com.ibm.ram.cli;

import com.ibm.ram.common.util.TimestampOutputStream;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.command.Command;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.cli.command.GetCommand;
import com.ibm.ram.internal.cli.command.MountCommand;
import com.ibm.ram.internal.cli.command.PublishCommand;
import com.ibm.ram.internal.cli.command.RetireCommand;
import com.ibm.ram.internal.cli.command.SearchCommand;
import com.ibm.ram.internal.cli.command.SetCommand;
import com.ibm.ram.internal.cli.configuration.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;
import org.eclipse.core.runtime.IStatus;

/**
 * RAM CLI main class
 */
public class Ram {

	public static final String HELP = "--help"; //$NON-NLS-1$
	private static Map <String, RAMCommands> commandMap; 
	public static final String ERROR_LOG = "error.log";
	private static PrintStream sysErrStream;
	
	static {
    	Map <String, RAMCommands> m = new HashMap<String, RAMCommands>();
		m.put("publish", RAMCommands.PUBLISH); //$NON-NLS-1$
		m.put("get", RAMCommands.GET); //$NON-NLS-1$
		m.put("mount", RAMCommands.MOUNT); //$NON-NLS-1$
		m.put("retire", RAMCommands.RETIRE); //$NON-NLS-1$
		// "mark" is an alias of "set". Both map to SET and share its help text.
		m.put("mark", RAMCommands.SET); //$NON-NLS-1$
		m.put("set", RAMCommands.SET); //$NON-NLS-1$
		m.put("search", RAMCommands.SEARCH); //$NON-NLS-1$
		m.put("config", RAMCommands.CONFIG); //$NON-NLS-1$
		m.put(HELP, RAMCommands.HELP);
		commandMap = Collections.unmodifiableMap(m);
    }				

	/**
	 * The main command line entry point
	 * 
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {

		// With no arguments this returns normally instead of calling System.exit, after printing
		// usage and the general help.
		if (args.length < 1) {
			System.out.println(Messages.getString("Ram.1")); //$NON-NLS-1$
			System.out.println();
			System.out.println(Messages.getString(commandMap.get(HELP).getHelpId()));
			return;
		}

		int exitStatus = 0;
		RAMCommands command = commandMap.get(args[0]);

		// The lookup is case-sensitive, while a trailing "--help" is matched ignoring case. Any
		// unmapped first argument becomes UNKNOWN and is routed to the help branch below.
		if (command == null) {
			command = RAMCommands.UNKNOWN;
		}
		
		// Help?
		if (command == RAMCommands.HELP
				|| (args.length > 1 && args[1]
						.equalsIgnoreCase(HELP))
				|| command == RAMCommands.UNKNOWN) {

			// UNKNOWN shares HELP's help id, so an unknown name prints the general help and exits
			// with 1. Explicit help exits with 0.
			if (command == RAMCommands.UNKNOWN) {
				System.out.println(MessageFormat.format(Messages
						.getString ("Ram.2"), args[0]));
				exitStatus = 1;
			}
			System.out.println(Messages.getString(command.getHelpId()));
			System.exit(exitStatus);
		}
		
		Command theCommand = null;
		switch (command) {
		case PUBLISH:
			theCommand = new PublishCommand(args);
			break;
		case GET:
			theCommand = new GetCommand(args);
			break;
		case MOUNT:
			theCommand = new MountCommand(args);
			break;
		case RETIRE:
			theCommand = new RetireCommand(args);
			break;
		case SET:
			theCommand = new SetCommand(args);
			break;
		case SEARCH:
			theCommand = new SearchCommand(args);
			break;
		case CONFIG:
			theCommand = new ConfigCommand(args);
			break;

		// HELP and UNKNOWN have already exited above, so only an enum constant with no case here
		// reaches this branch.
		default:
			// unknown command here
			exitStatus = 1;
		}

		if (theCommand != null) {
			exitStatus = execute(theCommand);
		}

		System.exit(exitStatus);
	}

	/**
	 * Execute command
	 * 
	 * @param command Command instance
	 * @return status code (0 = OK, 1 = error)
	 */
	public static int execute(Command command) {
		return execute(command, new CommandLineLogger());
	}
	
	/**
	 * Execute command
	 * 
	 * @param command Command instance
	 * @param logger logger instance
	 * @return status code (0 = OK, 1 = error)
	 */
	public static int execute(Command command, Logger logger) {
		boolean showStatus = true;	
	    
		// Defining and Establishing file stream to collect printStackTrace()
        String sysErrLogFileName = Configuration.getDefaultFileName(ERROR_LOG);
        File sysErrLogFile = new File(sysErrLogFileName);
    	//log file doesn't already exist create it!
        if (!sysErrLogFile.exists()) {
	    	// A failure here is ignored. The FileOutputStream below creates the file if it is
	    	// missing, or fails on its own.
	    	try {
	    		sysErrLogFile.createNewFile();
			} catch (Exception e) {
				//ignore and move forward
			}
        }
    	// This opens in append mode and timestamps each write. If opening fails, System.err is
    	// left as it was. Each call to execute replaces System.err again.
    	try {
    		PrintStream newErr = new PrintStream(new TimestampOutputStream(new FileOutputStream(sysErrLogFile, true)));
    		System.setErr(newErr);
    		if (sysErrStream != null) {
    			sysErrStream.close();
    		}
    		sysErrStream = newErr;
		} catch (Exception e) {
			//ignore and move forward
		}
		
		//Configure Log4j for RAM jars
		configureLog4j(sysErrLogFileName);
				
		// The session opened by validate or execute is released in finally on every path,
		// including exceptions.
		try {
			IStatus status = command.validate();

			// Search prints statuses and the completion message only with verbose set. Otherwise
			// only the return code reports the outcome.
			if (command instanceof SearchCommand) {
				// If -v, show all; otherwise, just show error
				showStatus = SearchCommand.verbose;
			}

			if (status != null && showStatus) {
				showStatus(status, logger);
			}

			// The command runs only when validation returned OK or no status.
			if (status == null || status.isOK()) {
				status = command.execute();
				if (status != null && showStatus) {
					showStatus(status, logger);
				}
			}

			// IStatus.OK is 0, so the return doubles as the process exit code. A null status or an
			// INFO status counts as success, and any other severity returns 1.
			if (status == null) {
				return IStatus.OK;
			} else if (status.isOK() || status.matches(IStatus.INFO)) {
				if (showStatus) {
					System.out.println(Messages.getString("Ram.3")); //$NON-NLS-1$
				}
				return IStatus.OK;
			} else {
				if (showStatus) {
					System.out.println(Messages.getString("Ram.4")); //$NON-NLS-1$
				}
			}			
			
		} finally {
			command.releaseRAMSession();				
		}	
			
		return 1;
	}
		
	/**
	 * This method will configure Log4j to log to the given file
	 * and remove any console appender from the root logger,
	 * so that nothing is logged to the console.
	 * 
	 * @param logFileName
	 */
	private static void configureLog4j(String logFileName){
		try{
			org.apache.log4j.Logger logger = org.apache.log4j.Logger.getRootLogger();
			
			// This logs to the same error.log file that receives the redirected System.err.
			FileAppender fileAppender = new FileAppender(new PatternLayout("%d{[MM/dd/yy HH:mm:ss z] } %r [%t] %p %c %x - %m%n"), logFileName);
			logger.addAppender(fileAppender);
						
			//All appenders added by RAM CLI should be in file mode rather than console mode so we'll
			//remove any RAM CLI console loggers that may exist.
			ConsoleAppender consoleAppender = null;
			for (@SuppressWarnings("unchecked")
				 Enumeration<org.apache.log4j.Appender> e = logger.getAllAppenders();
				 e.hasMoreElements();){
				Object o = e.nextElement();
				if (o instanceof ConsoleAppender) consoleAppender = (ConsoleAppender)o;
				if (consoleAppender != null) logger.removeAppender(consoleAppender);
			}
		}catch (Exception e){
			//Ignore any exceptions.  We don't want to break CLI if something happens to break the logger
		}
	}
	/**
	 * Show status messages
	 * 
	 * @param status
	 *            status
	 */
	public static void showStatus(IStatus status) {

		showStatus(status, new CommandLineLogger());
	}

	/**
	 * Show status messages
	 * 
	 * @param status status
	 * @param logger logger
	 */
	public static void showStatus(IStatus status, Logger logger) {

		// A null status or a null logger is ignored without output.
		if (status == null || logger == null) {
			return;
		}

		// Children are flattened recursively, so only leaf statuses reach the logger. A
		// multi-status's own message is never logged.
		if (status.isMultiStatus()) {

			IStatus[] allStatus = status.getChildren();

			for (IStatus aStatus : allStatus) {
				showStatus(aStatus, logger);
			}
		} else {
			logger.log(status);
		}
	}

	/**
	 * UNKNOWN is never a key in commandMap. It only stands for an unmapped name and reuses the
	 * general help id.
	 */
	public enum RAMCommands {
		PUBLISH("Help.Publish"), //$NON-NLS-1$
		GET("Help.Get"), //$NON-NLS-1$
		MOUNT("Help.Mount"), //$NON-NLS-1$
		RETIRE("Help.Retire"), //$NON-NLS-1$
		SET("Help.Set"), //$NON-NLS-1$
		SEARCH("Help.Search"), //$NON-NLS-1$
		CONFIG("Help.Config"), //$NON-NLS-1$
		HELP("Help.Ram"), //$NON-NLS-1$
		UNKNOWN("Help.Ram"); //$NON-NLS-1$
		
		private String helpId;
		private RAMCommands(String helpId) {
			this.helpId = helpId;
		}
		
		public String getHelpId() {
			return helpId;
		}
		
	}	
	
}
