package com.ibm.ram.license;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.license.LicenseKey.FeatureExpiredException;
import com.ibm.ram.license.LicenseKey.FeatureNotFoundException;
import com.ibm.ram.license.LicenseManager.Feature;
import com.ibm.ram.license.LicenseManager.LMLicense;
import com.ibm.ram.license.LicenseManager.LicenseManagerException;
import com.ibm.ram.license.LicenseManager.NoMoreLicenses;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Provide access to internal routines for JUnit testing.
 *
 */
public class JUnitAccess
{
	/**
	 * Turn on or off using the RCL to manage license server keys.
	 * @param enable true to use it if available, false otherwise
	 * @return true if able to enable on reading it as a true; false if unable to enable it
	 */
	static public boolean useRLCLicenseManager(boolean enable)
	{
		// Both class lookups sit inside this try, so a missing library or manager class makes the
		// method return false without selecting anything.
		if (enable)
		{
			try
			{
				// Probe for the RCL library before touching managerClass, so a missing library
				// leaves the current selection unchanged.
				Class.forName("com.ibm.rcl.ibmratl.LicenseControlFactory"); //$NON-NLS-1$
				ThreadLocal<Class<? extends LicenseManager>>mc = LicenseManager.managerClass;
				if (LicenseManager.managerClass == null)
				{
					// The selection is held in a ThreadLocal, so it applies only to the calling
					// thread.
					mc = LicenseManager.managerClass = new ThreadLocal<Class<? extends LicenseManager>>();
				}
				try
				{
					mc.set(Class.forName("com.ibm.ram.license.RationalLicenseCenterLicenseManager").asSubclass(LicenseManager.class)); //$NON-NLS-1$
					return true;
				}
				catch (ClassNotFoundException e)
				{
					Logger.getLogger(JUnitAccess.class).warn("RationalLicenseCenterLicenseManager wasn't found: "+e.getLocalizedMessage()); //$NON-NLS-1$
					return false;
				}
			}
			catch (ClassNotFoundException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("LicenseControlFactory wasn't found: "+e.getLocalizedMessage()); //$NON-NLS-1$
				return false;
			}
			catch (NoClassDefFoundError e)
			{
				Logger.getLogger(JUnitAccess.class).warn("RationalLicenseCenterLicenseManager couldn't be loaded.", e); //$NON-NLS-1$
				return false;
			}
		}
		// Disabling removes only the calling thread's selection and always returns false. The
		// ThreadLocal field itself stays installed.
		ThreadLocal<Class<? extends LicenseManager>>mc = LicenseManager.managerClass;
		if (mc != null)
		{
			mc.remove();
			mc = null;
		}
		return false; // don't enable it
	}

	/**
	 * Turn on or off using the Flexlm to manage license server keys.
	 * @param enable true to use it if available, false otherwise
	 * @return true if able to enable on reading it as a true; false if unable to enable it
	 */
	static public boolean useFlexlmLicenseManager(boolean enable)
	{
		if (enable)
		{
			try
			{
				// Same probe as the RCL case. Here a missing manager class is reported with the
				// same warning path as a missing library.
				Class.forName("com.macrovision.flexlm.LicenseSource"); //$NON-NLS-1$
				ThreadLocal<Class<? extends LicenseManager>>mc = LicenseManager.managerClass;
				if (LicenseManager.managerClass == null)
				{
					mc = LicenseManager.managerClass = new ThreadLocal<Class<? extends LicenseManager>>();
				}
				mc.set(Class.forName("com.ibm.ram.license.FlexlmLicenseManager").asSubclass(LicenseManager.class)); //$NON-NLS-1$
				return true;
			}
			catch (ClassNotFoundException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("FlexlmLicenseManager wasn't found."); //$NON-NLS-1$
			}
			catch (NoClassDefFoundError e)
			{
				Logger.getLogger(JUnitAccess.class).warn("FlexlmLicenseManager couldn't be loaded.", e); //$NON-NLS-1$
			}
			return false; // don't enable it
		}
		ThreadLocal<Class<? extends LicenseManager>>mc = LicenseManager.managerClass;
		if (mc != null)
		{
			mc.remove();
			mc = null;
		}
		return false; // don't enable it
	}

	/**
	 * Check if the current configuration will use the RCL.
	 * @return true if license serving is through the RCL, false otherwise
	 */
	static public boolean isRLCLicensingInEffect()
	{
		// Comparing by name avoids a direct reference to the manager class.
		return getCurrentManagerClass().getName().equals("com.ibm.ram.license.RationalLicenseCenterLicenseManager"); //$NON-NLS-1$
	}

	/**
	 * Check if the current configuration will use Flexlm.
	 * @return true if license serving is through Flexlm, false otherwise
	 */
	static public boolean isFlexlmLicensingInEffect()
	{
		return getCurrentManagerClass().getName().equals("com.ibm.ram.license.FlexlmLicenseManager"); //$NON-NLS-1$
	}

	/**
	 * Once the ThreadLocal exists, this returns the calling thread's value even if that thread
	 * never set one. DEFAULT_CLASS is used only while the field is null.
	 */
	static private Class<? extends LicenseManager> getCurrentManagerClass()
	{
		if (LicenseManager.managerClass != null) return LicenseManager.managerClass.get();
		return LicenseManager.DEFAULT_CLASS;
	}
	
	/**
	 * Builds a manager through the selected class's (String) constructor. A DoNothing selection or
	 * any reflection failure is logged and yields a DoNothingLicenseManager, never null.
	 */
	static public LicenseManager createManager(String forServer)
	{
		Class<? extends LicenseManager>mc = getCurrentManagerClass();
		if (mc != DoNothingLicenseManager.class)
		{
			try
			{
				// getDeclaredConstructor also finds package-private constructors, which this
				// same-package class may invoke. A private one ends in IllegalAccessException and
				// the fallback.
				Constructor<? extends LicenseManager> ctrWithServer = mc.getDeclaredConstructor(String.class);
				return ctrWithServer.newInstance(forServer);
			}
			catch (SecurityException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("Error creating manager",e); //$NON-NLS-1$
			}
			catch (NoSuchMethodException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("Error creating manager",e); //$NON-NLS-1$
			}
			catch (IllegalArgumentException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("Error creating manager",e); //$NON-NLS-1$
			}
			catch (InstantiationException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("Error creating manager",e); //$NON-NLS-1$
			}
			catch (IllegalAccessException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("Error creating manager",e); //$NON-NLS-1$
			}
			catch (InvocationTargetException e)
			{
				Logger.getLogger(JUnitAccess.class).warn("Error creating manager",e); //$NON-NLS-1$
			}
		}
		return new DoNothingLicenseManager(forServer);
	}

	
	static public void initializeForNetworked(LicenseManager lm, NotificationManager nm)
	{
		lm.initForNetworked(nm);
	}
	
	/**
	 * Records the manager in licenseManagers so the two-argument releaseManager can remove it
	 * again.
	 */
	static public LicenseManager createManager(String forServer, Collection<? super LicenseManager> licenseManagers)
	{
		LicenseManager lm = createManager(forServer);
		licenseManagers.add(lm);
		return lm;
	}

	static public void releaseManager(LicenseManager manager)
	{
		manager.releaseManagerForce(false);
	}

	static public void releaseManager(LicenseManager manager, Collection<? super LicenseManager> licenseManagers)
	{
		// The manager leaves the collection before the release, so it is gone from it even if
		// releasing throws.
		licenseManagers.remove(manager);
		releaseManager(manager);
	}

	static public void releaseAllLicenses(LicenseManager manager)
	{
		manager.releaseAllLicenses();
	}

	/**
	 * Server, edition and repository id of a manager, as consumed by refreshLicenseManager.
	 */
	static public class LicenseManagerInformation
	{
		final String licenseServer;
		final Feature edition;
		final String repoId;
		LicenseManagerInformation(String licenseServer, Feature edition, String repoId)
		{
			this.licenseServer = licenseServer;
			this.edition = edition;
			this.repoId = repoId;
		}
	}

	static public LicenseManagerInformation getLicenseInfo(LicenseManager lm)
	{
		return new LicenseManagerInformation(lm.licenseServer, lm.edition, lm.repositoryId);
	}

	/**
	 * Refresh the license manager with the new license server string.
	 * This deregister and removes all users and releases all licenses.
	 * @param lmi The new licensemanager definition.
	 * @return the replacement license manager.
	 */
	static public LicenseManager refreshLicenseManager(LicenseManagerInformation lmi) throws NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException, LicenseManagerException
	{
		// This acts on LicenseManager.getManager(); lmi supplies only the replacement settings.
		LicenseManager currentMgr = LicenseManager.getManager();
		// Licenses are released before users are deregistered, and only then is the replacement
		// built.
		releaseAllLicenses(currentMgr);
		deregisterAllUsers(currentMgr);
		return currentMgr.refreshLicenseManager(lmi.licenseServer, lmi.edition, lmi.repoId);
	}
	

	static public boolean checkout(LicenseManager manager, Feature feature) throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException
	{
		// Checks out exactly one license. No result or an InternalLicense counts as false, so true
		// means a non-internal license was obtained.
		Object l = manager.checkout(feature,  1, false, null); 
		if ((l == null) || (l instanceof LicenseManager.InternalLicense)) return false;
		return true;
	}

	static public class JUnitLicense
	{
		final LMLicense license;
		private JUnitLicense(LMLicense license)
		{
			this.license = license;
		}
	}
	static public JUnitLicense checkout(LicenseManager manager, Feature feature, int numLicenses) throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException
	{
		return new JUnitLicense(manager.checkout(feature,  numLicenses, false, null)); 
	}

	static public void checkin(JUnitLicense license)
	{
		// A null wrapper is ignored. The wrapped license is checked in with a null argument.
		if (license != null) license.license.checkin(null);
	}

	static public Integer getIdent(LicenseManager manager)
	{
		return manager.ident;
	}

	static public int priority(LicenseManager manager, String userid)
	{
		return manager.priority(userid);
	}

	/**
	 * Deregister all users from this license manager.
	 */
	static public void deregisterAllUsers(LicenseManager manager)
	{
		manager.deregisterAllUsers();
	}

	/**
	 * @return the master user id associated with the user id.
	 */
	static public String getMaster(LicenseManager manager, String userid)
	{
		// Throws NullPointerException for an unknown userid, unlike isLicenseRemote, which returns
		// null.
		LicenseManager.UserEntry ue = manager.userToLicenses.get(userid);
		return ue.master;
	}

	/**
	 * @return true if license is remote, false if local, null if not known.
	 */
	static public Boolean isLicenseRemote(LicenseManager manager, String userid, Feature feature)
	{
		LicenseManager.UserEntry ue = manager.userToLicenses.get(userid);
		if (ue == null) return null;
		LicenseManager.LMLicense license = ue.features.get(feature);
		if (license == null) return null;
		// A null result means either the user or the feature has no entry.
		return license instanceof LicenseManager.RemoteLicense;
	}

	static public boolean isMaster(LicenseManager manager, String userid)
	{
		LicenseManager.UserEntry ue = manager.userToLicenses.get(userid);
		if (ue == null) 
			return false;
		// A master has no master of its own and at least one slave. A user with neither is not a
		// master.
		if ((ue.master == null) && !ue.slavesStatus.isEmpty())
			return true;
		return false;
	}

	/**
	 * @return true if the repository supports tracking using tokens.
	 */
	static public boolean isSupportTokens(LicenseManager lm)
	{
		return lm.isSupportTokens();
	}

	/**
	 * @return the number of tokens that are available for use.
	 */
	static public int getAvailableTokens(LicenseManager lm)
	{
		return lm.getAvailableTokens();
	}

	/**
	 * @return the number of tokens that are currently in use.
	 */
	static public int getInuseTokens(LicenseManager lm)
	{
		return lm.getInuseTokens();
	}

	/**
	 * Allocate the given number of tokens
	 * 
	 * @param tokensNeeded the number of tokens needed.
	 * @return The JUnit License (to be checked in).
	 * 
	 * @throws LicenseManagerException
	 * @throws NoMoreLicenses
	 * @throws FeatureNotFoundException
	 * @throws FeatureExpiredException
	 */
	static public JUnitLicense checkoutTokens(LicenseManager lm, int tokensNeeded) throws LicenseManagerException, NoMoreLicenses, FeatureNotFoundException, FeatureExpiredException
	{
		return new JUnitLicense(lm.allocateTokens(tokensNeeded));
	}

	/**
	 * Get the server name assigned to this server.
	 */
	static public String getServerName(LicenseManager lm)
	{
		return lm.getServername();
	}

	private JUnitAccess()
	{
		// cannot create
	}

}
