package com.ibm.ram.repository.export;

import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.was.ServerAccess;
import com.stellent.scd.Export;
import com.stellent.scd.ExportStatusCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 *  This is an extension of the Stellent Export class used to transform files from a native format to HTML format.  That functionality
 *  is made available through an internal exporter process that the class invokes.
 *
 */
public class ArtifactExporter extends Export {

	/**
	 * Just an enum indicating the operating system the export is running against 
	 *
	 */
	public static enum OperatingSystem {
		WINDOWS, LINUX, AIX
	};
	
	/**
	 * Enum indicating the stream type (std output or std err) of a stream while converting a file.
	 *
	 */
	public static enum StreamType {
		OUTPUT, ERROR
	};

	/***************************************************************************
	 * Logging
	 **************************************************************************/
	private static final Logger logger = Logger.getLogger(ArtifactExporter.class);

	/***************************************************************************
	 * Constants
	 **************************************************************************/
	/**
	 * Path, relative to installed location, of the kill exporter script
	 */
	public static final String KILL_EXPORTER_COMMAND = "scripts/killExporter.sh";

	/**
	 * Additional arguments to be used if running in a server.  These essentially run the exporter 
	 * with low priority in Windows.
	 */
	public static final String[] windowsCommands = { "cmd", "/c", "start", "RAM Exporter", "/low", "/w" };

	/**
	 * Additional arguments to be used if running in a server.  These essentially run the exporter 
	 * with low priority in Linux.
	 */
	public static final String[] unixCommands = { "nice", "-19" };

	/**
	 * Arguments used for killing exporter processes on Windows
	 */
	public static final String[] killWindowsExporter = { "cmd", "/c" };

	/***************************************************************************
	 * Instance Variables
	 **************************************************************************/

	/**
	 * Array of commands to be used when starting the exporter
	 */
	private String[] commands;

	/**
	 * Array of the complete set of parameters to be used when starting the exporter
	 */
	private String[] execParams;

	/**
	 * Flag indicating the operating system is unix
	 */
	private boolean unix = true; 
	
	/**
	 * Enum indicating the operating system
	 */
	private OperatingSystem operatingSystem = null;

	/**
	 * Work directory read from the Export superclass
	 */
	private String workDir = null;

	/***************************************************************************
	 * Stellent export parameters
	 **************************************************************************/

	public static final String INPUTPATH_U = "inputpath_u";
	public static final String OUTPUTPATH_U = "outputpath_u";
	public static final String OUTPUTFORMAT = "outputid";
	public static final String FORMAT_HTMLWCA = "fi_htmlwca";
	public static final String FORMAT_HTMLAG = "fi_htmlag";

	public static final String COMMAND_NAME = "exporter.exe";
	public static final String COMMAND_NAME_UNIX = "exporter";
	
	/***************************************************************************
	 * Shutdown hook
	 **************************************************************************/
	/** 
	 * This class is used as a shutdown hook.  It destroys the external exporter 
	 *  process if the JVM shuts down while a conversion is running, and it 
	 *  cleans up the process, its streams and its temp folder once a 
	 *  conversion has finished.
	 */
	public static class ExportShutdownHook extends Thread {
		private Process process = null;
		private boolean unix = true;
		private String killExporterPath;
		private String base64InputPath;
		
		public ExportShutdownHook(Process proc, boolean unix, String exporterPath, String base64InputPath) {
			process = proc;
			this.unix = unix;
			if (unix) {
				// Drops the final path segment and the 8 characters before its slash, then appends
				// the script path. Example: "/opt/ram/exporter/exporter" has its last slash at 17;
				// substring(0, 9) gives "/opt/ram/", so the script is
				// "/opt/ram/scripts/killExporter.sh". Throws if the last slash sits before index
				// 8.
				killExporterPath = exporterPath.substring(0, exporterPath.lastIndexOf("/") - 8) + KILL_EXPORTER_COMMAND;
			}
			this.base64InputPath = base64InputPath;
		}
		/**
		 * Runs at JVM shutdown. The script is started but not waited for, so shutdown is not held
		 * up by it. The base64 input path is what tells the script which exporter to end.
		 */
		public void run() {
			process.destroy();
			
			// Kill the exporter processes
			if (unix) {
				ProcessBuilder pb = new ProcessBuilder();
				pb.command(killExporterPath, base64InputPath);
				try {
					pb.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
			
		}
		/**
		 * Called once the conversion has ended, or on timeout or interrupt. It kills the exporter,
		 * closes the streams and deletes the temp folder. Afterwards process is null, so the hook
		 * must already be deregistered from the runtime.
		 */
		public void finished(Thread outputReaderThread, Thread inputReaderThread, boolean timeoutOrError, File exporterTempDir) {
			if (timeoutOrError)
				logger.info("A Stellent timeout or error occured");
			process.destroy();
			
			// Kill the exporter processes
			if (unix) {
				try {
					ProcessBuilder pb = new ProcessBuilder();
					if (logger.isInfoEnabled()) {
						logger.info("Executing killExporter.sh to end exporter process with command:" + killExporterPath + " " + base64InputPath + " 1 1");
						// The argument list depends on the log level: "1 1" is passed only when
						// info logging is on, otherwise a single "1".
						pb.command(killExporterPath, base64InputPath, "1", "1");
					} else { 
						pb.command(killExporterPath, base64InputPath, "1");
					}
					Process killProcess = null;
					StreamReader killProcOutputStreamReader = null;
					StreamReader killProcErrorStreamReader = null;
					try {
						killProcess = pb.start();
						
						// Deal with the kill processes output streams
						killProcOutputStreamReader = new StreamReader(killProcess.getInputStream(), StreamType.OUTPUT, "killExporter.sh");
						killProcErrorStreamReader = new StreamReader(killProcess.getErrorStream(), StreamType.ERROR, "killExporter.sh");
						killProcOutputStreamReader.start();
						killProcErrorStreamReader.start();
						boolean done = false;
						int waitTime = 0;
						int waitInterval = 1000;
						// Polls about once a second. waitTime adds the measured sleep, not the
						// nominal one, and the script is given up on once the total passes 45000
						// ms.
						while (!done) {
							try {
								long time = System.currentTimeMillis();
								Thread.sleep(waitInterval);
								try {
									int exitValue = killProcess.exitValue();
									done = true;
									
									if (exitValue != 0) {
										logger.warn("killExporter.sh exited with undexpeted exit value of " + exitValue +".  Expected value was '0'");
									}
								} catch (IllegalThreadStateException ex) {
									
									if (waitTime > 45000) {
										done = true;
										logger.warn("killExporter.sh command timed out.  Destroying process.");
									} else {
										waitTime = waitTime + (int)(System.currentTimeMillis() -time);
									}
								}
							} catch (InterruptedException e) {
								done = true;
								logger.error("Thread interrupted while running killExporter.sh process",e );
							}
						}						
					} finally {
						
						// Make sure the process is destroyed
						if (killProcess != null) {
							killProcess.destroy();
							
							// Clean up the streams from the kill process
							cleanupProcess(killProcOutputStreamReader, killProcErrorStreamReader, killProcess);
							killProcess = null;
						}
					}
				} catch (IOException e) {
					logger.error("Error attempting to run killExporter.sh",e );
				}
			} else {
				// Run kill process using Windows Mangement Instrumentation command
				try {
					// Terminates every exporter.exe whose command line contains this call's base64
					// input path. Concurrent conversions of other files are left running.
					String killExporter = "wmic Process Where \"Name='exporter.exe' and CommandLine Like '%" + base64InputPath + "%'\" Call Terminate";
					String[] finalCommands = new String[killWindowsExporter.length + 1];
					System.arraycopy(killWindowsExporter, 0, finalCommands, 0, killWindowsExporter.length);
					finalCommands[finalCommands.length - 1] = killExporter;
					ProcessBuilder pb = new ProcessBuilder(finalCommands);
					Process killProcess = null;
					StreamReader killProcOutputReader = null;
					StreamReader killProcErrReader = null;
					logger.debug("Kill command: " + killExporter);
					try {
						killProcess = pb.start();
						killProcOutputReader = new StreamReader(killProcess.getInputStream(), StreamType.OUTPUT, "WinKillProcess");
						killProcErrReader = new StreamReader(killProcess.getErrorStream(), StreamType.ERROR, "WinKillProcess");
						killProcOutputReader.start();
						killProcErrReader.start();
						boolean done = false;
						int waitTime = 0;
						int waitInterval = 1000;
						while(!done){
							try {
								long time = System.currentTimeMillis();
								Thread.sleep(waitInterval);
								try {
									int exitValue = killProcess.exitValue();
									done = true;
									if(exitValue != 0){
										logger.debug("The kill exporter process exited with undexpeted exit value of " + exitValue + ".  Expected value was \'0\'");
									}
								}catch (IllegalThreadStateException e) {
									if(waitTime > 45000){// give up after waiting 45 seconds
										done = true;
										logger.debug("The kill exporter command timed out. Destroying process");
									}else{
										waitTime = waitTime + (int)(System.currentTimeMillis() -time);
									}
								}
							} catch (InterruptedException e) {
								done = true;
								logger.error("Thread interrupted while kill exporter on Windows", e);
							}
						}
						
					}finally{
						if(killProcess != null){
							killProcess.destroy();
							cleanupProcess(killProcOutputReader, killProcErrReader, killProcess);
							killProcess = null;
						}
					}
				} catch (IOException e) {
					logger.error("Error attempting to kill exporter on Windows", e);
				}
			}

			// The exporter's own streams are closed only after the kill step. Both reader threads
			// may be null when running inside an application server.
			cleanupProcess(outputReaderThread, inputReaderThread, process);
			process = null;
			if (exporterTempDir != null) {
				StorageAccess.deldir(exporterTempDir, true);
			} else {
				logger.debug("Exporter temp folder was null");
			}
		}
		
		/**
		 * The reader threads are interrupted before the streams are closed. Their channel-based
		 * reads turn the interrupt into ClosedByInterruptException and the thread ends.
		 */
		private void cleanupProcess(Thread outputReaderThread, Thread inputReaderThread, Process process) {
			// Clean up process
			try {
				InputStream in = process.getInputStream();
				InputStream err = process.getErrorStream();
				OutputStream out = process.getOutputStream();
				if (outputReaderThread != null) {
					outputReaderThread.interrupt();
				}
				if (inputReaderThread != null) {
					inputReaderThread.interrupt();
				}
				in.close();
				err.close();
				out.close();
			} catch (IOException e) {
				logger.error("Error closing stellent process streams",e );
			}
		}
	}
	
	/**
	 * This class is responsible for reading the input stream of the external exporter process.
	 * Depending on the type of stream the messages are logged to the log as message or error messages.
	 *
	 */
	public static class StreamReader extends Thread {

		private InputStream inputStream;
		private StreamType streamType;
		private String processName;
		
		public StreamReader(InputStream inputStream, StreamType streamType, String processName) {
			this.inputStream = inputStream;
			this.streamType = streamType;
			this.processName = processName;
		}
		
		public void run() {
			String line = null;
			try {
				// Wrapping in a channel makes readLine interruptible. A plain InputStream read
				// would block through Thread.interrupt().
				InputStreamReader isr = new InputStreamReader(Channels.newInputStream(Channels
						.newChannel(inputStream)));
				BufferedReader br = new BufferedReader(isr);
				while ((line = br.readLine()) != null) {
					if (StreamType.ERROR.equals(streamType)) {
						logger.error(processName + " - standard error: " + line);
					} else {
						if (logger.isInfoEnabled()) {
							logger.info(processName + " - standard output: " + line);
						}
					}
				}
			} catch (ClosedByInterruptException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(processName + " - Thread reading process output stream interupted.", e);
				}
				
			} catch (IOException e) {
				logger.error(processName + " - Exception reading stream from process", e);
			}
		}
	}
	
	/***************************************************************************
	 * Constructors
	 **************************************************************************/
	/**
	 * Determines the operating system, sets up the commands used to start the
	 * exporter and reads the work directory from the Export superclass.
	 * 
	 * @param runLowPriortyInAppServer whether to run the exporter with low priority when inside an application server
	 */
	private ArtifactExporter(boolean runLowPriortyInAppServer) {

		// Any name not starting with "Windows" counts as unix. Only an exact, case-insensitive
		// "AIX" is AIX; every other unix name is treated as LINUX.
		String osName = System.getProperty("os.name");
		if (logger.isDebugEnabled())
			logger.debug("os.name=" + osName);
		// Determine if we're running on unix
		if (osName.startsWith("Windows")) {
			unix = false;
			operatingSystem = OperatingSystem.WINDOWS;
		} else {
			if ("AIX".equalsIgnoreCase(osName)) {
				operatingSystem = OperatingSystem.AIX;
			} else {
				operatingSystem = OperatingSystem.LINUX;
			}
		}

		// The nice/start prefix is added only when both the flag is set and we are inside an
		// application server. Otherwise commands is empty.
		if (runLowPriortyInAppServer && ServerAccess.INSTANCE.isInApplicationServer()) {
			if (unix) {
				commands = unixCommands;
			} else {
				commands = windowsCommands;
			}
		} else {
			commands = new String[0];
		}
		// Layout: command prefix, exporter path, input, output, format. setRuntimeProperties
		// replaces this array, because the public constructor always calls it next.
		execParams = new String[4 + commands.length];
		for (int i = 0; i < commands.length; i++) {
			execParams[i] = commands[i];
		}
		try {
			// workDir is private in Export, so it is read by reflection. If that fails, workDir
			// stays null.
			Field workDirField = Export.class.getDeclaredField("workDir");
			workDirField.setAccessible(true);
			workDir = (String) workDirField.get(this);
		} catch (Exception e) {
			logger.error("Error reflecting work params",e);
		}
	}
	public ArtifactExporter(Properties props, boolean runLowPriortyInAppServer) {
		this(runLowPriortyInAppServer);
		setRuntimeProperties(props);
	}
	
	/***************************************************************************
	 * Overrides
	 **************************************************************************/
	public void setRuntimeProperties(Properties props) {
		super.setRuntimeProperties(props);

		
		String[] propsParams = null;
		try {
			Field execParamsField = Export.class.getDeclaredField("execParams");
			execParamsField.setAccessible(true);
			propsParams = (String[]) execParamsField.get(this);
		} catch (Exception e) {
			logger.error("Error reflecting params",e);
			propsParams = new String[0];
		}
		// Rebuilt as the command prefix followed by the superclass parameters. convert writes the
		// four slots from commands.length through commands.length+3, so the superclass array must
		// hold at least four entries.
		execParams = new String[propsParams.length + commands.length];
		for (int i = 0; i < commands.length; i++) {
			execParams[i] = commands[i];
		}
		for (int i = 0; i < propsParams.length; i++) {
			execParams[i+ commands.length] = propsParams[i];
		}

	}
	
	/***************************************************************************
	 * Methods
	 **************************************************************************/
	
	
	/**
	 * This is the single point for invoking Stellent to perform the file conversion.
	 * This method sets up how the external process will be run and also handles the shutdown
	 * hooks for cleanly shutting it down in case of a fail over.
	 *  
	 * @param inputPath Path to input file needing to be transformed.
	 * @param outputPath Desired output path of transformed file
	 * @param outputFormat Desired output format
	 * @param timeout Time the call will wait for the conversion to complete before it fails
	 * @return the status code of the conversion
	 */
	public ExportStatusCode convert(String inputPath, String outputPath, String outputFormat, long timeout) {
		Properties props = super.getRuntimeProperties();

		// Works on a copy so that per-call paths never land in the shared execParams.
		String[] processCommands = new String[execParams.length];
		System.arraycopy(execParams, 0, processCommands, 0, execParams.length);

		// Make sure we're running the exporter from the exepath property
		if (props != null && props.getProperty("exepath") != null) {
			// The exepath suffix is adjusted to the platform. Example: "/opt/x/exporter.exe"
			// becomes "/opt/x/exporter" on unix, and "C:\x\exporter" becomes "C:\x\exporter.exe"
			// on Windows.
			processCommands[commands.length] = props.getProperty("exepath");
			// if running on unix strip .exe from the path
			if (unix) {
				if (processCommands[commands.length].endsWith(".exe")) {
					processCommands[commands.length] = processCommands[commands.length]
									.substring(0, processCommands[commands.length].length() - 4);
				}
			} else {					
				if (!processCommands[commands.length].endsWith(".exe")) {
					processCommands[commands.length] += ".exe";
				}
			}
		} else {
			// Otherwise execute the exporter under the work directory
			if (unix) {
				processCommands[commands.length] = workDir + COMMAND_NAME_UNIX;
			} else {
				processCommands[commands.length] = workDir + COMMAND_NAME;
			}
			
		}
		if (logger.isInfoEnabled()) {
			logger.info("Request to convert input path = " + inputPath);
		}
		// Encode input and output paths for unicode support
		String base64InputPath = base64Encode(inputPath);
		// Paths are passed base64-encoded. Quote placement differs by platform: on Windows the
		// whole name=value is quoted, on unix only the value.
		if (!unix) {
			processCommands[commands.length + 1] = "\"" + INPUTPATH_U + "=" + base64InputPath + "\"";
			processCommands[commands.length + 2] = "\"" + OUTPUTPATH_U + "=" + base64Encode(outputPath) + "\"";
			processCommands[commands.length + 3] = "\"" + OUTPUTFORMAT + "=" + outputFormat + "\"";
		} else {
			processCommands[commands.length + 1] = INPUTPATH_U + "=\"" + base64InputPath + "\"";
			processCommands[commands.length + 2] = OUTPUTPATH_U + "=\"" + base64Encode(outputPath) + "\"";
			processCommands[commands.length + 3] = OUTPUTFORMAT + "=" + outputFormat;
		}

		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		ExportStatusCode statusCode = null;
		ExportShutdownHook shutdownHook = null;
		
		String exec = "";
		for (int i=0; i < processCommands.length; i++) {
				exec += processCommands[i] + " ";
		}
		
		if (timeout <= 0) {
			// A timeout of zero or less means one hour (3600000 ms).
			timeout = Integer.parseInt("3600000");
		}

		// The following is an array of intervals we pause while waiting for feedback from the process.
		// Initially these are very short.  If the process is still around then we get progressively more
		// cautious about how often we query it to see if it's still alive.
		long[] waitIntervals = { 50, 100, 250, 250, 500, 500, 500, 500, 1000 };
		int waitIndex = 0;
		long totalWait = 0;
		StreamReader outputStreamReader = null;
		StreamReader errorStreamReader = null;
		// Create a temporary directory for the stellent processes to use.  This is cleaned up in the shutdown hook
		File exporterTempFolder = null;
		
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Starting Stellent with timeout: " + timeout + " with command: " + exec );
			}
			
			ProcessBuilder pb = new ProcessBuilder(Arrays.asList(processCommands));
			Map<String, String> env = pb.environment();
			if (unix) {
				// On unix the library path is the directory of the exporter path chosen above, e.g.
				// "/opt/x/exporter" gives "/opt/x/".
				String libraryPath = processCommands[commands.length].substring(0,processCommands[commands.length].lastIndexOf("/") + 1);
				if (logger.isDebugEnabled()) {
					logger.debug("Exporter library path = " + libraryPath);
				}
				// AIX looks up shared libraries through LIBPATH, other unix systems through
				// LD_LIBRARY_PATH.
				if (OperatingSystem.AIX.equals(operatingSystem)) {
					env.put("LIBPATH", libraryPath);
				} else {
					env.put("LD_LIBRARY_PATH", libraryPath);
				}
			}
			
			// Create a temporary directory for the stellent process to use
			exporterTempFolder = StorageAccess.createTempFolder("exporterTmp");
			// Each call gets its own TMP folder, which finished() deletes.
			env.put("TMP", exporterTempFolder.getAbsolutePath());
			
			process = pb.start();

			if (!ServerAccess.INSTANCE.isInApplicationServer()) {
				// If we are not running in app server then the clients stdout and std err is actually the
				// stellent processes stdout and std err.  Therefore we'll tap those streams so we can see them
				// in the log.
				// Deal with the process output streams
				outputStreamReader = new StreamReader(process.getInputStream(), StreamType.OUTPUT, "Stellent exporter");
				errorStreamReader = new StreamReader(process.getErrorStream(), StreamType.ERROR, "Stellent exporter");
				outputStreamReader.start();
				errorStreamReader.start();
			}

			// We're definitely running a process here.  Go ahead and register a shutdown hook so that we can
			// destroy the process in case we're interrupted.
			shutdownHook = new ExportShutdownHook(process, unix, processCommands[commands.length], base64InputPath);
			runtime.addShutdownHook(shutdownHook);
			boolean done = false;
			while (!done) {
				Thread.sleep(waitIntervals[waitIndex]);
				totalWait += waitIntervals[waitIndex];

				try {
					int exitValue = process.exitValue();
					// The hook is removed before finished() nulls its process. A later JVM
					// shutdown therefore cannot run it against a cleaned-up process.
					runtime.removeShutdownHook(shutdownHook);
					shutdownHook.finished(outputStreamReader, errorStreamReader, false, exporterTempFolder);
					statusCode = new ExportStatusCode(exitValue);
					done = true;
				} catch (IllegalThreadStateException ex) {
					// This exception means the process hasn't yet exited
					if (totalWait > timeout) {
						// We've exceeded our timeout.  Kill the process
						runtime.removeShutdownHook(shutdownHook);
						shutdownHook.finished(outputStreamReader, errorStreamReader, true, exporterTempFolder);
						statusCode = ExportStatusCode.SCCERR_JAVA_TIMEDOUT;
						done = true;
						logger.warn("Stellent timeout exceeded while converting file at " + inputPath + ".  File was skipped.");
					} else if ((waitIndex + 1) < waitIntervals.length) {
						// We haven't yet gotten to something of the maximum length between polls.  Adjust the wait
						// index so we don't poll the process as frequently.
						waitIndex++;
					}
				}
			}
		} catch (IOException e) {
			logger.warn("Error while using stellent to convert file "+ inputPath,e);
			if (shutdownHook == null && exporterTempFolder != null) {
				StorageAccess.deldir(exporterTempFolder, true);
			}
			statusCode = ExportStatusCode.SCCERR_JAVA_IO_ERROR;
		} catch (InterruptedException e) {
			logger.warn("Error while using stellent to convert file "+ inputPath,e);
			// Interruption can only come from the polling sleep, so by this point the hook has
			// already been registered.
			runtime.removeShutdownHook(shutdownHook);
			if (shutdownHook != null) {
				shutdownHook.finished(outputStreamReader, errorStreamReader, true, exporterTempFolder);
			}
			statusCode = ExportStatusCode.SCCERR_JAVA_INTERRUPTED;
		}
		return statusCode;
	}
	
	/**
	 * Utility method for Base64 encoding paths since this is "protected" in export we have to do something a little different.
	 * 
	 * @param param the value to encode
	 * @return the encoded value, or the unchanged value if encoding fails
	 */
	private String base64Encode(String param) {
		// If encoding fails, the raw path is returned and handed to the exporter as is.
		String retVal = param;
		try {
			Export exporter = new Export();
			Class[] paramTypes = { String.class };
			// base64Encode is protected in Export, so it is called by reflection on a fresh Export
			// instance.
			Method encode = exporter.getClass().getDeclaredMethod("base64Encode", paramTypes);
			Object[] params = { param };
			encode.setAccessible(true);
			retVal = (String) encode.invoke(exporter, params);
		} catch (Exception e) {
			logger.error("Error encoding",e);
		}
		return retVal;
	}
}
