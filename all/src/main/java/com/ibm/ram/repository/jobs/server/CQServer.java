package com.ibm.ram.repository.jobs.server;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.problems.cq.CQInstallException;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.problems.cq.CQNotifyRequest;
import com.ibm.ram.problems.cq.CQNotifyResponse;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * A remote server responsible for accepting ClearQuest notification requests.
 */
public class CQServer extends RemoteProcessServerBase
{
	public static final CQNotificationManager CQ_SERVICE = CQNotificationManager.SOLE_INSTANCE;
	public static int INSTALL_EXCEPTION = CQInstallException.NO_EXCEPTION;

/**
 * Handles a single client connection to the CQ server.
 */
	class ServiceThread extends Thread
	{
		/** The client connection. */
		private Socket sock;

		/** Used to communicate with the client. */
		private PrintWriter out = null;
		private BufferedReader in = null;
		
		/** IP address of client */
		private String clientAddress;
		
		/** Reflects whether a problem occurred during the installation of the ClearQuest library. */
		private int fStartUpException;
		
		/**
		 * Constructor.
		 * 
		 * @param sock
		 *           the client connection
		 * @param	clientID
		 * 			The ID of the client that connected.
		 */
		public ServiceThread(Socket sock, int clientID, int exception)
		{
			setDaemon(true);
			this.sock = sock;
			this.clientAddress = sock.getInetAddress().getHostAddress();
			
			if (logger.isDebugEnabled())			
				logger.debug("Connection from " + this.clientAddress);

			fStartUpException = exception;

			if (logger.isDebugEnabled())			
				logger.debug("Start CQ Service Thread " + clientID+ ", " + exception);
		}

		/**
		 * Reads a single command from the client and handles it.
		 */
		public void run()
		{
			/* Set up the repository handler */
			RepositorySessionHandler session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);

			try
			{
				/* set up the client i/o streams */
				in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
				out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
				
				/* retrieve the client's command */
				int command = in.read();

				switch(command)
				{
				case JobServerMessages.STOP_SERVER:
					Logger.getLogger("com.ibm.ram.jobserver.info").info("Request from " + this.clientAddress + " : Stop the index server");

					/* delete any temp directory files */
					StorageAccess.deleteTempDirectory(null, false);
					
					/* discard the repository session */					
					session.endForThread();
					session = null;
					
					/* release any worker threads for this context */
					NotificationManager.getManager().releaseForContext();
					
					/* release storage cache, if any */
					Cache.removeCache("INDEXER");
					
					/* close i/o streams */
					out.close();
					in.close();
					
					/* prepare to shutdown */
					closeDatasource();
					
					/* shutdown JVM */
					System.exit(0);
					break;

				case JobServerMessages.HANDSHAKE:
					if (logger.isDebugEnabled())					
						logger.debug("Request from " + this.clientAddress + " : Shake Hands");

					out.println(HANDSHAKE_KEY);
					out.flush();
					break;

				case JobServerMessages.GET_START_UP_STATUS:
					if (logger.isDebugEnabled())					
						logger.debug("Request from " + this.clientAddress + " : Get Start Up Status");

					out.write(fStartUpException);
					
					if (logger.isDebugEnabled())					
						logger.debug("Response to " + this.clientAddress + " : " + fStartUpException);
					
					out.flush();
					break;

				case JobServerMessages.CLEAR_QUEST_REQUEST:
					if (logger.isDebugEnabled())					
						logger.debug("Request from " + this.clientAddress + " : ClearQuest request");

					try
					{
						/* ClearQuest notification that needs to be fulfilled. */
						CQNotifyResponse response = new CQNotifyResponse();
						
						try
						{

							if (logger.isDebugEnabled())					
								logger.debug("About to read");

							String requestAsXML = in.readLine();
							
							/* Go straight to the return in the case that the CQ Libraries did not start correctly */
							if (fStartUpException != CQInstallException.NO_EXCEPTION)
							{
								if (fStartUpException == CQInstallException.CQDLLsNotFoundException_ID)
								{				
									/* The following properties are support in the client and will be used to display a message. */
									response.setResults(String.valueOf(CQInstallException.CQDLLsNotFoundException_ID));
									response.setStatus(2);
								}
								else if (fStartUpException == CQInstallException.CQJNIJarNotFoundException_ID)
								{
									/* The following properties are support in the client and will be used to display a message. */
									response.setResults(String.valueOf(CQInstallException.CQJNIJarNotFoundException_ID));
									response.setStatus(2);
								}
								else
								{
									/* The following properties are support in the client and will be used to display a message. */
									response.setResults(String.valueOf(CQInstallException.UNKNOWN_EXCEPTION));
									response.setStatus(2);									
								}
							}
							else
							{
								requestAsXML = RAMURLDecoder.decode(requestAsXML);
								if (logger.isDebugEnabled()) {
									logger.debug("CQRequest = " + requestAsXML);
								}
								CQNotifyRequest request = (CQNotifyRequest) ProblemsUtil
										.decodeXML(requestAsXML,
												new CQNotifyRequest());

								response = CQ_SERVICE.handleCQNotifyRequest(request);								
							}
						}
						catch (Throwable e)
						{
							logger.error("Exception : " + e.getLocalizedMessage(), e);
							
							/* send exception back to client */
							response.setResults(e.getMessage());
							response.setStatus(0);
						}
						
						/* format the response to an XML type format */
						String responseAsXML = response.toString();
						if (logger.isDebugEnabled())							
							logger.debug("CQResponse = " + responseAsXML);
							
						responseAsXML = RAMURLEncoder.encode(responseAsXML);

						/* Write the response to the client */
						if (logger.isDebugEnabled())
							logger.debug("Respond to " + this.clientAddress + " : " + responseAsXML);

						out.write(JobServerMessages.STATUS);
						out.println(responseAsXML);
						out.flush();
							
						if (logger.isDebugEnabled())
							logger.debug("Respond to " + this.clientAddress + " : sent successful");
							
					}
					catch (Throwable th)
					{
						logger.error("Exception : " + th.getLocalizedMessage(), th);
					}
						
					break;
					
				default:
					logger.error("Response to " + this.clientAddress + " : Command \"" + command + "\" is unknown");

					out.write(JobServerMessages.UNKNOWN_COMMAND);
					out.flush();
					break;
				}
			}
			catch (IOException ioe)
			{
				logger.error("Unable to communicate with client " + this.clientAddress, ioe);
			}
			finally
			{
				//Clean up
				try
				{
					if (in != null)
						in.close();
					if (out != null)
						out.close();
					sock.close();
				}
				catch (IOException ioe)
				{
					logger.error("Unable to close client connection " + this.clientAddress, ioe);
				}
				if (session != null)
					session.endForThread();
			}
		}
	}
	
	public static final String SYSTEM_OUT_LOG_FILE = "cqJobServerSystemOutLog";
	public static final String SYSTEM_ERR_LOG_FILE = "cqJobServerSystemErrLog";
	
	private static org.apache.log4j.Logger logger;

	public static void main(String args[])
	{
		try
		{
			// taken before init, so that an error of init is logged below
			logger = org.apache.log4j.Logger.getLogger(CQServer.class);

			init(args, SYSTEM_OUT_LOG_FILE, SYSTEM_ERR_LOG_FILE);
			
			if (logger == null)
			{
				System.err.println("CQServer logger could not be created. Cannot continue.");
				return;
			}
	
			/* initialize the ClearQuest connection */
			try {
				CQConnectionManager.SOLE_INSTANCE.initCQBaseObject();
			} catch (ClassNotFoundException e) {
				if (logger.isDebugEnabled())	
					logger.debug("Failure initilizing the CQ Server", e);
				INSTALL_EXCEPTION = CQInstallException.CQJNIJarNotFoundException_ID;
			} catch (Throwable e) {
				if (logger.isDebugEnabled())	
					logger.debug("Failure initilizing the CQ Server", e);
				INSTALL_EXCEPTION = CQInstallException.CQDLLsNotFoundException_ID;
			}

			/* create the process server instance */
			CQServer server = new CQServer(args[0]);

			try
			{
				server.startServer(Integer.parseInt(args[7]), 0, false);
			}
			catch (IOException ioe)
			{
				logger.error("Unable to start index server", ioe);
			}
			
		}
		catch (Throwable th)
		{
			logger.error("Unexpected Error in CQ Serevr : ", th);

		}
	}

	/**
	 * Constructor.
	 * 
	 * @param serverType
	 *           the repository database type
	 */
	public CQServer(String serverType)
	{
		super(serverType);
	}

	/**
	 * @see '#createWorkerThread()'
	 */
	public Thread createWorkerThread(Socket client, int id)
	{
		return new ServiceThread(client, id++, INSTALL_EXCEPTION);
	}
}
