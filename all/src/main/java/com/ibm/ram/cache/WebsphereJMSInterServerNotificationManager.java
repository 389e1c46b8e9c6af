/*
 * Runs inter-server JMS notification on WebSphere by starting the receiver and post loops as
 * asynch-bean work on a work manager looked up from JNDI. It retries connection creation while the
 * bus or JMS server is not yet up, and treats a dropped connection as something to reconnect from.
 * It also drives the servers-active probe with a repeating alarm. dodoInitialize must succeed
 * before the start methods or setActiveServerProbeInterval are called, since they all use the work
 * manager it stores.
 */
package com.ibm.ram.cache;

import com.ibm.ram.was.ServerAccess;
import com.ibm.websphere.asynchbeans.Alarm;
import com.ibm.websphere.asynchbeans.AlarmListener;
import com.ibm.websphere.asynchbeans.AlarmManager;
import com.ibm.websphere.asynchbeans.AsynchScope;
import com.ibm.websphere.asynchbeans.Work;
import com.ibm.websphere.asynchbeans.WorkException;
import com.ibm.websphere.asynchbeans.WorkManager;
import com.ibm.websphere.sib.exception.SIResourceException;
import com.ibm.wsspi.sib.core.exception.SIConnectionDroppedException;

import javax.jms.JMSException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

class WebsphereJMSInterServerNotificationManager extends JMSInterServerNotificationManager
{
	private WorkManager workManager;
	private volatile int refreshInterval;
	private Alarm refreshAlarm;
	private final static String REFRESH_SCOPE = "com.ibm.ram.refreshscope";
	public WebsphereJMSInterServerNotificationManager()
	{
	}

	@Override
	protected void dodoInitialize() throws InterserverException
	{
		// Outside a network environment initialization fails with an unchecked
		// IllegalStateException rather than an InterserverException.
		if (!ServerAccess.INSTANCE.isNetworkEnvironment())
		{
			throw new IllegalStateException("Not clustered, so don't need JMS");
		}
		
		try
		{
			InitialContext ic = new InitialContext();
			// This is the only place workManager is assigned, so every later method depends on
			// this lookup having succeeded.
			workManager = (WorkManager)ic.lookup("java:comp/env/wm/Workmanager");
		}
		catch (NamingException e)
		{
			throw new InterserverException("Couldn't find workmanager.", e);
		}
		
	}
	
	
	/**
	 * Adapts a Runnable to asynch-bean Work; when the work manager releases the work, the whole
	 * enclosing manager is closed, not just this loop.
	 */
	private class Worker implements Work
	{
		private final Runnable run;

		public Worker(Runnable run)
		{
			this.run = run;
		}

		public void run()
		{
			run.run();
		}

		public void release()
		{
			WebsphereJMSInterServerNotificationManager.this.close();
		}
		
	}

	@Override
	protected void startReceiver() throws InterserverException
	{
		try
		{
			// Passing true requests daemon work for this long-lived loop; an
			// IllegalArgumentException from the work manager is wrapped the same way as a
			// WorkException.
			workManager.startWork(new Worker(getReceiverRunnable()), true);
		}
		catch (WorkException e)
		{
			throw new InterserverException("Error starting receiver work job.", e);
		} catch (IllegalArgumentException e)
		{
			throw new InterserverException("Error starting receiver work job.", e);
		}
		
	}
	
	@Override
	protected void startPost() throws InterserverException
	{
		try
		{
			workManager.startWork(new Worker(getPostRunnable()), true);
		}
		catch (WorkException e)
		{
			throw new InterserverException("Error starting post work job.", e);
		} catch (IllegalArgumentException e)
		{
			throw new InterserverException("Error starting post work job.", e);
		}
	}
	
	@Override
	public void releaseForContext()
	{
	}

	@Override
	protected boolean processCreateConnectionException(JMSException e, int tryCnt)
	{
		Throwable cause = e.getCause();
		// Retries only while tryCnt is below 20; if the caller counts from 0, that allows 20 waits
		// of 15 seconds, five minutes in all.
		if (((cause instanceof SIResourceException) || (cause instanceof SIConnectionDroppedException)) && tryCnt < 20)
		{
			String m = cause.getMessage();
			// Message codes that mean the bus or JMS server is not up yet
			if ((cause instanceof SIConnectionDroppedException) || (m != null && (m.startsWith("CWSIT0088E")||
					                                                              m.startsWith("CWSIT0019E") ||
					                                                              (ServerAccess.INSTANCE.isDynamicNetworkEnvironment() && m.startsWith("CWSIT0006E")))))
			{
				if (!ServerAccess.INSTANCE.isDynamicNetworkEnvironment())
				  getLog().warn("SIBus is not yet up. Waiting 15 seconds to try again.");
				else
				  getLog().warn("JMS server is not yet up. Waiting 15 seconds to try again.");
				
				try
				{
					// Returning true tells the caller to try again after the pause; if the sleep
					// is interrupted, the flag is restored and the method falls through to false,
					// so retrying stops.
					Thread.sleep(15000);
					return true;
				} catch (InterruptedException e1)
				{
					Thread.currentThread().interrupt();
				}
			}
		}
		return false;
	}

	@Override
	protected boolean processConnectionAccessException(JMSException e)
	{
		// Only a dropped connection is reported as recoverable (true); any other cause returns
		// false.
		if (e.getCause() instanceof SIConnectionDroppedException)
		{
			if (!ServerAccess.INSTANCE.isDynamicNetworkEnvironment())
			  getLog().warn("SIBus was dropped. Will try to reconnect.");
			else
			  getLog().warn("JMS server connection dropped. Will try to reconnect");
			return true;
		}
		return false;
	}

	@Override
	public synchronized void setActiveServerProbeInterval(int refreshInterval)
	{
		// The field is volatile because the alarm listener reads it on the alarm thread to
		// schedule the next firing.
		this.refreshInterval = refreshInterval;
		// The first call creates an alarm with delay 0, so the probe fires at once. Later calls
		// reset it to 0, so it fires immediately and the listener reschedules with the new
		// interval.
		if (refreshAlarm == null)
		{
			AsynchScope scope = workManager.findOrCreateAsynchScope(REFRESH_SCOPE);
			AlarmManager alm = scope.getAlarmManager();
			refreshAlarm = alm.create(
					new AlarmListener()
					{

						public void fired(Alarm alarm)
						{
							try
							{
								getNotificationManager().sendServersActiveProbe();
							}
							catch (RuntimeException e)
							{
								getLog().warn("Error sending servers active probe: " + e);
							}
							finally
							{
							  // Rescheduling sits in finally so a failed probe still repeats; with
							  // an interval of 60000 the next probe comes 60000 milliseconds after
							  // this one.
							  alarm.reset(WebsphereJMSInterServerNotificationManager.this.refreshInterval);
							}
						}
					}, null, 0);
		} else
		{
			refreshAlarm.reset(0);
		}
	}
	
	@Override
	protected void doClose()
	{
		// Locking on this matches setActiveServerProbeInterval, so an alarm is never created or
		// reset while it is being cancelled; clearing the field lets a later call create a new
		// one.
		synchronized (this)
		{
			if (refreshAlarm != null)
			{
				refreshAlarm.cancel();
				refreshAlarm = null;
			}
		}
		super.doClose();
	}

	
}
