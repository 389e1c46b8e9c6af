/*
 * Bridges local cache notifications to other servers over a JMS destination, using one sender
 * thread and one receiver thread that share the connection factory and destination found at
 * initialization. doInitialize runs the subclass hook, looks up JNDI resources, builds the receive
 * selector, then calls startPost and startReceiver in that order. postMessage queues messages for
 * the PostRun thread, which adds sender and addressee properties and sends them; the receiver
 * filters incoming messages and hands them to the notification manager. doClose sets a shared
 * volatile stop flag, interrupts both threads and closes the receive connection so that blocking
 * calls return.
 */
package com.ibm.ram.cache;

import com.ibm.ram.was.ServerAccess;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class JMSInterServerNotificationManager extends InterServerNotificationManager {
	/**
	 * Error id attached to InterserverErrorException when JMS setup fails in a networked
	 * environment.
	 */
	public static final String JMSNotConfiguredErrorId = "jmsisnm_jmsnotconfigured";
	
	@Override
	public boolean isNetworked() {
		return true;
	}

	@Override
	public String getConfigurationError() {
		return null;
	}
	
	@Override
	protected final void doInitialize() throws InterserverException {
		try {
			dodoInitialize();
			InitialContext ic = new InitialContext();
			connectionFactory = (ConnectionFactory) ic.lookup("java:comp/env/jms/RAM_Factory");
			cacheDestination = (Destination) ic.lookup("java:comp/env/jms/RAM_Cache");
			// Messages whose sid equals this server's full name, or that lack a sid, are not
			// delivered, so the receiver never sees its own posts. For a server named srvA the
			// selector is: sid IS NOT NULL AND sid <> 'srvA'.
			sid_selector = new StringBuilder("sid IS NOT NULL AND sid <> '").append(ServerAccess.INSTANCE.getFullServerName()).append('\'').toString();
			
			// Both start hooks run only after the factory, destination and selector are set,
			// because the runnables read them.
			startPost();
			startReceiver();
		} catch (NamingException e) {
			// Outside a networked environment a missing JMS setup becomes an unchecked
			// IllegalStateException; inside one it is wrapped with JMSNotConfiguredErrorId.
			if( !ServerAccess.INSTANCE.isNetworkEnvironment() )
				throw new IllegalStateException(e.getMessage());
			throw new InterserverErrorException("JMS has not been configured but is required because server is running in a networked environment with more than one server configured.", e, JMSNotConfiguredErrorId);
		} catch ( InterserverException e ) {
			if( !ServerAccess.INSTANCE.isNetworkEnvironment() )
				throw e;
			throw new InterserverErrorException("JMS has not been configured but is required because server is running in a networked environment with more than one server configured.", e, JMSNotConfiguredErrorId);
		}
	}
	
	/**
	 * Subclass hook called before any JNDI lookup; its InterserverException gets the same
	 * networked/non-networked handling as lookup failures.
	 */
	protected abstract void dodoInitialize() throws InterserverException;
	
	

	private ConnectionFactory connectionFactory;
	
	protected final ConnectionFactory getConnectionFactory(){
		return connectionFactory;
	}
	
	private Destination cacheDestination;
	
	protected final Destination getCacheDestination(){
		return cacheDestination;
	}

	/**
	 * Volatile because the receiver thread replaces it while doClose reads it from another thread.
	 */
	private volatile Connection receiverConnection;
	private String sid_selector;
	
	protected abstract void startReceiver() throws InterserverException;
	
	/**
	 * Shared stop flag checked by both loops before and after each blocking call; once set it is
	 * never cleared here.
	 */
	private volatile boolean terminateAll;
	
	private boolean isTerminateAll(){
		return terminateAll;
	}
	
	@Override
	protected void doClose() {
		// The flag is set before interrupting so that a woken thread sees it and exits instead of
		// retrying.
		terminateAll = true;
		JMSRunnable pr = postRunnable;
		if( pr != null )
			pr.signalStop();
		JMSRunnable rr = receiver;
		if( rr != null )
			rr.signalStop();
		// Closing the receive connection makes a blocked consumer.receive return or throw, which
		// ends the receiver loop.
		Connection rc = receiverConnection;
		if( rc != null ) {
			try {
				rc.close();
			} catch (JMSException e) {
				this.getLog().warn("Close Exception", e);
			}
		}
	}

	private String localToSidString;	
	private static final String SID = "sid";
	private static final String TO_SID = "tosid";
	
	/**
	 * Pads the server name with spaces on both sides so indexOf matches whole entries in the
	 * space-separated tosid list; for srvA it matches " srvA " in " srvB srvA " but not in " srvAB
	 * ".
	 */
	private String getLocalToSidString(){
		if( localToSidString == null ){
			localToSidString = new StringBuilder(" ").append(ServerAccess.INSTANCE.getFullServerName()).append(' ').toString();
			if( getLog().isDebugEnabled() ){
				getLog().debug(new StringBuilder("JMS Local To SID is \"").append(localToSidString).append(' ').toString());
			}
		}	
		return localToSidString;
	}
	
	/**
	 * Returns true to retry connection creation; tryCnt counts earlier failures, starting at 0.
	 */
	protected abstract boolean processCreateConnectionException(JMSException exc, int tryCnt);
	/**
	 * Returns true when a receive failure warrants building a new connection instead of counting
	 * toward the three-try limit.
	 */
	protected abstract boolean processConnectionAccessException(JMSException exc);
	
	/**
	 * Base for both worker runnables: records the thread running it so signalStop can interrupt
	 * that thread.
	 */
	private abstract class JMSRunnable implements Runnable {
		protected volatile Thread runningThread;
		
		public void signalStop() {
			Thread t = runningThread;
			if( t != null )
				t.interrupt();
		}
	}
	
	private JMSRunnable receiver;
	
	protected Runnable getReceiverRunnable() {
		// Stores the new runnable in receiver so doClose can signal it; the finally block clears
		// the field when the thread ends.
		return receiver = new JMSRunnable(){
			@Override
			public void run() {
				try {
					runningThread = Thread.currentThread();
while_connected:			while( true ) {
						if( isTerminateAll() )
							break while_connected;
						int tryCreateCnt = 0;
						try_create_connection :
						while( true ) {
							// need to restart connection!
							try {
								if( !isTerminateAll() ) {
									// Closes any previous connection before creating a new one so
									// reconnects after a timeout or a recoverable error do not
									// leak connections.
									if( receiverConnection != null ){
										try {
											getLog().debug("Closing receive connection for open retry");
											receiverConnection.close();
										} catch (JMSException e) {
											// nothing
										}
										receiverConnection = null;
									}
									receiverConnection = getConnectionFactory().createConnection();
									if( tryCreateCnt > 0 ){
										getLog().warn("Receive connection successfully recreated after retry.");
									} else {
										getLog().debug("Created receive connection");
									}
								}
								break try_create_connection;
							} catch (JMSException e) {
								if( processCreateConnectionException(e, tryCreateCnt++) )
									continue;
								throw e;
							}
						}
						Session receiverSession = receiverConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
						MessageConsumer consumer = receiverSession.createConsumer(getCacheDestination(), sid_selector);
						// Starts delivery only after the consumer exists.
						receiverConnection.start();
						int tryCnt = 0;
						Message msg = null;
						ObjectMessage obmsg = null;
						NotificationManager.Message nmsg = null;
						Object o = null;
						boolean msgFailedOnce = false;
message_loop:			while( true ) {
						if( isTerminateAll() )
							break while_connected;
						tryCnt = 0;
read_retry_loop:	 	while( true ) {
								try {
									// Blocks up to 600000 ms (10 minutes); a null result means the
									// wait timed out.
									msg = consumer.receive(600000);
									
								} catch( JMSException e ){
									if( isTerminateAll() )
										break while_connected;
									// Recoverable errors jump to the outer loop, which creates a
									// new connection and consumer.
									if( processConnectionAccessException(e) ) {
										getLog().warn("Received failed and is a recoverable type, create a new connection and try again.");
										continue while_connected;
									}
									// tryCnt counts consecutive non-recoverable failures and is
									// reset for each message; the third one in a row stops the
									// receiver.
									if( ++tryCnt >= 3 ){
										getLog().error("Receive Exception after three tries in a row.", e);
										break while_connected;
									}
									continue;
								}
								break read_retry_loop;
							}
							try {
								if( isTerminateAll() )
									break while_connected;
								// A timeout leaves message_loop, so the outer loop reconnects,
								// guarding against a silently dropped connection.
								if( msg == null ){
									if( getLog().isDebugEnabled() )
										getLog().debug("No JMS messages in 10 minutes. Reconnect in case connection was dropped.");
									break message_loop;
								}
								if( msg instanceof ObjectMessage ){
									String tosid = msg.propertyExists(TO_SID) ? msg.getStringProperty(TO_SID) : null;
									// A message without tosid goes to every server; otherwise it
									// is processed only if this server's padded name appears in
									// the list.
									if( tosid == null || tosid.indexOf(getLocalToSidString()) != -1 ){
										obmsg = (ObjectMessage) msg;
										nmsg = (NotificationManager.Message) obmsg.getObject();
										if( getLog().isDebugEnabled() ){
											getLog().debug(new StringBuilder("Receiving JMS notification from server ").append(msg.getStringProperty(SID))
													.append(" with TO_SID of \"").append(tosid).append('"').append(" of: ").append(nmsg).toString());
										}
										
										// The sender's sid is passed along with the deserialized
										// notification.
										getNotificationManager().notifyFromAnotherServer(msg.getStringProperty(SID), nmsg);
									} else {
										if( getLog().isDebugEnabled() ) {
											getLog().debug(new StringBuilder("Received JMS notification that was skipped from server ").append(msg.getStringProperty(SID))
													.append(" with TO_SID of \"").append(tosid).append('"').toString());
										}
									}
									// Logs recovery once after a failed read, then clears the
									// flag.
									if( msgFailedOnce ) {
										getLog().error("First good JMS receive since last read failure had occurred. JMS working again.");
										msgFailedOnce = false;
									}
								}
							} catch (RuntimeException e) {
								// A bad payload is logged and skipped; the loop goes on to the
								// next message instead of stopping the thread.
								getLog().error("Reading message contents failed.", e);
								msgFailedOnce = true;
								try {
									if( msg instanceof ObjectMessage ) {
										o = ((ObjectMessage) msg).getObject();
										getLog().error(new StringBuilder("JMS Message object:").append(o).toString());
									}
								} catch (RuntimeException e2 ) {
									// ignore.
								}
							} catch( JMSException e ) {
								if( isTerminateAll() )
									break while_connected;
								getLog().error("Reading message contents failed.", e);
							}
							// make sure no hard references are kept so that garbage collection can take place.
							msg = null;
							obmsg = null;
							nmsg = null;
							o = null;
						}
					}
				} catch (JMSException e ) {
					getLog().error("Error creating connection or session.", e);
					close();
				} catch (RuntimeException e) {
					getLog().error("Error processing JMS", e);
					close();
				} finally {
					// Clearing receiver lets doClose skip signalling a thread that has already
					// ended.
					runningThread = null;
					receiver = null;
					if( receiverConnection != null ){
						try {
							getLog().debug("Closing receive connection for shutdown");
							receiverConnection.close();
						} catch (JMSException e) {
							// nothing
						}
					}
				}
				
			}};
	}
	
	/**
	 * Immutable queue entry pairing a notification with its target server IDs; empty or null
	 * targets mean broadcast.
	 */
	private static class PostMessage {
		private final NotificationManager.Message message;
		public PostMessage(NotificationManager.Message msgArg, String ... toServersArg ) {
			message = msgArg;
			toServers = toServersArg;
		}
		public NotificationManager.Message getMessage() {
			return message;
		}
		private final String[] toServers;
		public String[] getToServers() {
			return toServers;
		}
	}
	
	private class PostRun extends JMSRunnable {
		
		/**
		 * Unbounded queue filled by callers of postMessage and drained only by the PostRun thread.
		 */
		private BlockingQueue<PostMessage> postMsgs = new LinkedBlockingQueue<PostMessage>();
	
		public void postMessage(NotificationManager.Message message, String ... toServers) {
			// Messages posted after shutdown starts are dropped.
			if( isTerminateAll() )
				return;
			postMsgs.add(new PostMessage(message, toServers));
		}
		
		public void run() {
			runningThread = Thread.currentThread();
			PostMessage msg = null;
			StringBuilder toSB = null;
			String localServer;
			Connection postConnection = null;
			int tryCreateCnt = 0;
			try {
while_connected:	while( true ) {
						if( isTerminateAll() )
							break while_connected;
						// need to restart connection!
						try {
							if( postConnection != null ){
								try {
									getLog().debug("Closing post connection for create retry");
									postConnection.close();
								} catch (JMSException e) {
									// nothing
								}
								postConnection = null;
							}
							postConnection = getConnectionFactory().createConnection();
							if( tryCreateCnt > 0 ){
								getLog().warn("Post connection successfully recreated after retry.");
							} else {
								getLog().debug("Created post connection");
							}
							// The count resets after a successful create so later outages start
							// retrying from zero.
							tryCreateCnt = 0;
							
						} catch (JMSException e) {
							if( processCreateConnectionException(e, tryCreateCnt++) )
								continue;
							throw e;
						}
						Session postSession = postConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
						MessageProducer postProducer = postSession.createProducer(getCacheDestination());
						// timeout in 3 minutes
						postProducer.setTimeToLive(180000);
						try_send_loop:
						while( true ) {
							if( isTerminateAll() )
								break while_connected;
							// A message kept after a failed send is resent on the new connection
							// before a new one is taken from the queue.
							if( msg == null ) {
								try {
									msg = postMsgs.take();
								} catch (InterruptedException ie) {
									// An interrupt from signalStop ends the wait; the loop then
									// sees the stop flag and exits.
									continue;
								}
							}
							if( isTerminateAll() )
								break while_connected;
							toSB = null;
							if( getLog().isDebugEnabled() ){
								getLog().debug(new StringBuilder("Posting JMS notification to servers ").append(Arrays.toString(msg.getToServers())).append(" of message ").append(msg.getMessage()).toString());
							}
							localServer = getLocalServerID();
							// For targets [srvB, srvA] on server srvA, tosid becomes " srvB ";
							// entries equal to the literal "...localServer..." or to the local ID
							// are left out.
							if( msg.getToServers() != null && msg.getToServers().length > 0 ) {
								toSB = new StringBuilder();
								boolean wroteSomething = false;
								for( int i = 0 ; i<msg.getToServers().length; i++ ) {
									if( "...localServer...".equals(msg.getToServers()[i]) || 
											localServer.equals(msg.getToServers()[i]) )
										continue;
									wroteSomething = true;
									toSB.append(' ');
									toSB.append(msg.getToServers()[i]);
								}
								if( wroteSomething ) {
									toSB.append(' ');
								} else {
									// only addressed to this server, nothing to post
									msg = null;
									continue;
								}
							}
							try {
								ObjectMessage omessage = postSession.createObjectMessage(msg.getMessage());
								omessage.setStringProperty(SID, localServer);
								if( toSB != null )
									omessage.setStringProperty(TO_SID, toSB.toString());
								postProducer.send(omessage);
								msg = null;
							} catch( JMSException e ){
								// keep msg so it is posted again after reconnecting
								getLog().error("Error posting msg. Will try again.", e); 
								// Leaves the send loop with msg still set, so the outer loop
								// reconnects and retries it.
								break;
							}
							
						} // try_send_loop
					} // while_connected
				} catch ( JMSException e ) {
					getLog().error("Error creating connection or session.", e);
					close();
				} catch (RuntimeException e) {
					getLog().error("Error processing JMS", e);
					close();
				} finally {
					// Queued messages are discarded on exit, and clearing postRunnable makes later
					// postMessage calls do nothing.
					postMsgs.clear();
					runningThread = null;
					postRunnable = null;
					if( postConnection != null ){
						try {
							getLog().debug("Closing post connection for shutdown");
							postConnection.close();
						} catch (JMSException e) {
							// nothing
						}
					}
				}
			}
		
	}
	
	/**
	 * Volatile so callers of postMessage and doClose see the thread's clearing of the field.
	 */
	private volatile PostRun postRunnable;
	
	protected Runnable getPostRunnable(){
		return postRunnable = new PostRun();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.cache.InterServerNotificationManager#postMessage(com.ibm.ram.cache.NotificationManager.Message, java.lang.String[])
	 */
	@Override
	public void postMessage(NotificationManager.Message message, String ... toServers) {
		// The field is copied to a local once so a concurrent shutdown cannot null it between the
		// check and the call.
		PostRun pr = postRunnable;
		if( pr != null )
			pr.postMessage(message, toServers);
	}
	
	/**
	 * Abstract hook run during initialization before startReceiver.
	 */
	protected abstract void startPost() throws InterserverException;
}
