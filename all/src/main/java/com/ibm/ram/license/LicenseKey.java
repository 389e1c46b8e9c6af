package com.ibm.ram.license;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.common.util.DataAccessHelper.EncryptionException;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.bundles.StoredMessageException;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SessionHandler;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Decode a license key.
 * 
 */
 public class LicenseKey 
{
	private static Logger LOGGER = Logger.getLogger(LicenseKey.class);

	/**
	 * Marks the exceptions that report a license problem.
	 */
	public static interface LicenseException
	{
	}

	/**
	 * Thrown if the Feature has expired.
	 */
	public static class FeatureExpiredException extends StoredMessageException implements LicenseException
	{
		public FeatureExpiredException(String message, StoredMessage stored) {
			super(message, stored);
		}

		public FeatureExpiredException(String msg) {
			super(msg);
		}
	}

	/**
	 * Thrown if the given Feature wasn't found.
	 */
	public static class FeatureNotFoundException extends StoredMessageException implements LicenseException {

		public FeatureNotFoundException(String msg) {
			super(msg);
		}

		public FeatureNotFoundException(String message, StoredMessage stored) {
			super(message, stored);
		}

	}
	

	/**
	 * Sentinels that decodeKey returns instead of an expiry time. Any negative trial time is in
	 * the past and rejected as expired, so it cannot be mistaken for one of these.
	 */
	private static final long PERMANENT_TYPE = -1;
	private static final long PERMANENT_GENERIC = -2;
	static final long FLEXLM = -3;
	private static final char[] KEY = "<ENCRYPTION_KEY>".toCharArray(); //$NON-NLS-1$

	private LicenseKey()
	{
		// cannot create
	}

	/**
	 * Markers in the decrypted key text, with their spaces, e.g. "Permanent <repo>", "Trial
	 * <millis> <repo>", "Trial <n> Days ...", "... Build <buildid>".
	 */
	public static final String PERMANENT = "Permanent "; //$NON-NLS-1$
	public static final String TRIAL = "Trial "; //$NON-NLS-1$
	public static final String DAYS = " Days "; //$NON-NLS-1$
	public static final String BUILD = " Build "; //$NON-NLS-1$
	
	/**
	 * Get a string representation for the license key.
	 * @param licenseServer Key as returned from getDBConfiguration
	 * @param repositoryID 
	 * @param buildid to apply build checks
	 * @return the string representation of the given license key.
	 * 
	 * @throws FeatureExpiredException if the feature has expired.
	 * @throws FeatureNotFoundException if the feature isn't found.
	 */
	public static String licenseServerToString(String licenseServer, String repositoryID, String buildid) throws FeatureExpiredException, FeatureNotFoundException
	{
		// Display mode also accepts an empty repositoryID.
		long timestamp = decodeKey(licenseServer, repositoryID, buildid, DecodeKeyKind.display);
		if ((timestamp == PERMANENT_TYPE) || (timestamp == PERMANENT_GENERIC)) return CommonMessages.getString("LicenseManager.permanentLicense"); //$NON-NLS-1$
		if (timestamp == FLEXLM) return CommonMessages.getString("LicenseManager.licenseserver"); //$NON-NLS-1$
		Date expire = new Date(timestamp);
		DateFormat df = RAMDateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
		String local = df.format(expire);
		// The same formatter is reused, so the expiry is shown first in local time, then in GMT.
		df.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		String gmt = df.format(expire);
		MessageFormat mf = new MessageFormat(CommonMessages.getString("LicenseManager.trialExpires2"), SessionHandler.getSessionHandler().getLocale());	 //$NON-NLS-1$
		return mf.format(new Object[]{local, gmt});
	}

	/**
	 * Determine if this is a license key
	 * @param licenseServer key as returned from getDBConfiguration
	 * @return true if a key, false otherwise.
	 */
	public static boolean isLicenseKey(String licenseServer)
	{
		// A key is ':' plus at least two more characters, e.g. ":x" is not a key. Null or anything
		// else is treated as a license server string.
		if ((licenseServer != null) && (licenseServer.length() > 2) && (licenseServer.charAt(0) == ':')) return true;
		return false;		
	}

	/**
	 * Construct the string to be saved into the database.
	 * @throws FeatureNotFoundException if the given parameters are not correct.
	 */
	public static String formInternalKey(String licenseServer, String repositoryID, String buildid) throws FeatureNotFoundException, FeatureExpiredException
	{
		long trialExpire = decodeKey(licenseServer, repositoryID, buildid, DecodeKeyKind.formInternal);
		// Server strings and repo-bound permanent keys are stored unchanged.
		if (trialExpire == FLEXLM) return licenseServer; // not a re-key form
		// it is an encrypted license server string here
		if (trialExpire == PERMANENT_TYPE) return licenseServer;
		// A generic permanent key is rewritten as an encrypted "Permanent <repositoryID>", which
		// binds it to this repository.
		if (trialExpire == PERMANENT_GENERIC)
		{
			String key = PERMANENT+repositoryID;
			try
			{
				return new StringBuilder(":").append(encrypt(key)).toString(); //$NON-NLS-1$
			}
			catch (EncryptionException e)
			{
				throw new RuntimeException("Encryption error.", e); //$NON-NLS-1$
			}
		}
		// A trial is stored with its absolute expiry, so a "Days" key becomes a fixed "Trial
		// <expiry millis> <repositoryID>". The leading ':' keeps isLicenseKey true on re-reading.
		String key = TRIAL+trialExpire+' '+repositoryID;
		try
		{
			return new StringBuilder(":").append(encrypt(key)).toString(); //$NON-NLS-1$
		}
		catch (EncryptionException e)
		{
			throw new RuntimeException("Encryption error.", e); //$NON-NLS-1$
		}		
	}

	static String encrypt(String key) throws EncryptionException
	{
		DataAccessHelper da = new DataAccessHelper(KEY);
		// Line breaks in the encrypted text are removed so the stored key stays on one line.
		return stripNewLines(da.sendData(key));
	}

	private static String stripNewLines(String s) {
		return s.replace("\r\n", "").replace("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	static enum DecodeKeyKind {
		display, formInternal, validate
	}

	/**
	 * Validate the given string to determine if it is a valid new license key.
	 * @param licenseServer the full string to be stored in the database.
	 * @param repositoryId the repository id associated with this key.
	 * @param buildid the build id to check the key against.
	 * @param decodeKind the purpose of the decoding (display allows keys without a repo id).
	 * @return the timestamp associated with the key.  -1 for permanent, -2 for generic key, -3 for a license server.
	 * @throws FeatureNotFoundException if this is not a valid key.
	 * @throws FeatureExpiredException if the trial key is past its expiration date.
	 */
	static long decodeKey(String licenseServer, String repositoryId, String buildid, DecodeKeyKind decodeKind) throws FeatureNotFoundException, FeatureExpiredException
	{
		// Each ',', ';' or ':' separated entry may hold at most one '@', and the last entry must
		// hold one. "port@host" gives FLEXLM; "a@b@c" and "port@host," are rejected.
		if (!isLicenseKey(licenseServer))
		{
			// not a key, for now make sure it looks like a simple license
			boolean foundAt = false;
			for (int i=0; i<licenseServer.length(); ++i)
			{
				char c = licenseServer.charAt(i);
				if (c == '@')
				{
					if (foundAt)
					{
						LOGGER.warn("Invalid license server:\"" + licenseServer + "\""); //$NON-NLS-1$ //$NON-NLS-2$
						throw getDefaultFeatureNotFoundException();
					}
					foundAt = true;
				}
				else if (c == ',' || c == ';' || c == ':')
				{
					foundAt = false;
				}
			}
			if (foundAt) return FLEXLM;
			LOGGER.warn("Invalid license server:\"" + licenseServer + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			throw getDefaultFeatureNotFoundException();
		}
		int keyStart = 1;
		boolean genericTrial = false;
		boolean genericPerm = false;
		// A "::<type>:<cipher>" prefix marks a generic key, 1001 for trial and 1010 for permanent.
		// Display always allows it, and validate never does.
		if (licenseServer.charAt(1) == ':')
		{
			// check for the calling method, if internal requesting the key...
			switch (decodeKind)
			{
				case display:
					break;
				case formInternal:
				{
					RuntimeException e = new RuntimeException();
					StackTraceElement[] st = e.getStackTrace();
					if (st.length < 3) throw getDefaultFeatureNotFoundException();
					// st[0] is decodeKey and st[1] formInternalKey, so st[2] is whoever called
					// formInternalKey. Only that one caller may form a generic key.
					StackTraceElement callfrom = st[2];
					if (!"com.ibm.ram.repository.core.sdo.BaseRAMSchemaAccess".equals(callfrom.getClassName())) throw getDefaultFeatureNotFoundException(); //$NON-NLS-1$
					if (!"getDBManualConfiguration".equals(callfrom.getMethodName())) throw getDefaultFeatureNotFoundException(); //$NON-NLS-1$
					break;
				}
				default:
					throw getDefaultFeatureNotFoundException();
			}
			// Searching from index 3 requires at least one type character between "::" and the
			// next colon. After ++ keyStart points past that colon.
			keyStart = licenseServer.indexOf(':',3);
			if (keyStart < 0) throw getDefaultFeatureNotFoundException();
			try
			{
				int keyType = Integer.parseInt(licenseServer.substring(2, keyStart));
				switch (keyType)
				{
					case 1001: 
						genericTrial = true; 
						break;
					case 1010:
						genericPerm = true;
						break;
					default:
						throw getDefaultFeatureNotFoundException();
				}
			}
			catch (NumberFormatException e)
			{
				throw getDefaultFeatureNotFoundException();
			}
			++keyStart;
		}
		// we have a key, validate it and see if things make sense
		DataAccessHelper da = new DataAccessHelper(KEY);
		try
		{
			String key = da.recvData(licenseServer.substring(keyStart));
			if (key.startsWith(PERMANENT))
			{
				int buildNdx = key.indexOf(BUILD);
				if (buildNdx == -1)
				{
					if (key.length() < PERMANENT.length()+1)
					{
						LOGGER.error("License key perm is too short."); //$NON-NLS-1$
					}
					else
					{
						String repo = key.substring(PERMANENT.length());
						// Without a build id, the repository id must match. An empty repositoryId
						// is accepted in display mode only.
						if (((repositoryId.length() == 0)&&(decodeKind == DecodeKeyKind.display))||(repo.equals(repositoryId)))
						{
							return PERMANENT_TYPE;
						}
						LOGGER.error("License repo id bad."); //$NON-NLS-1$
					}
				}
				else if (key.length() < buildNdx+BUILD.length()+1)
				{
					LOGGER.error("License key perm build is too short."); //$NON-NLS-1$
				}
				else
				{
					String kbuildid = key.substring(buildNdx+BUILD.length());
					if (buildid.length() > 0)
					{
						// Build ids must match and the key must carry the generic permanent
						// prefix, or be a display of a key without the generic trial prefix. An
						// empty buildid passes only for display.
						if (buildid.equals(kbuildid) && (((decodeKind == DecodeKeyKind.display) && !genericTrial) || genericPerm))
						{
							return PERMANENT_GENERIC;
						}
						LOGGER.error("License key perm build id is bad."); //$NON-NLS-1$
					}
					else if (decodeKind == DecodeKeyKind.display)
					{
						// number is ok, no build id yet
						return PERMANENT_TYPE;
					}
					LOGGER.error("License key perm build invalid");					 //$NON-NLS-1$
				}
			}
			else if (key.startsWith(TRIAL))
			{
				int daysNdx = key.indexOf(DAYS);
				// "Days" keys are accepted only with the generic trial prefix or for display. The
				// generic permanent prefix never accepts a trial.
				if (genericPerm || ((daysNdx != -1)&&(decodeKind != DecodeKeyKind.display)&&!genericTrial)) throw getDefaultFeatureNotFoundException();
				int buildNdx = key.indexOf(BUILD);
				// The character after "Trial " must be a digit or '-'.
				if (key.length() < TRIAL.length()+1 || (!Character.isDigit(key.charAt(TRIAL.length())) && (key.charAt(TRIAL.length()) != '-')))
				{
					LOGGER.error("License key is too short."); //$NON-NLS-1$
				}
				else
				{
					int timeend = key.indexOf(' ', TRIAL.length());
					String stime = (timeend != -1) ? key.substring(TRIAL.length(), timeend) : key.substring(TRIAL.length());
					try	
					{
						long timestamp = Long.parseLong(stime);
						// The expiry becomes 00:00 GMT n+1 days from now. For n=30 that is the end
						// of day 30, recomputed on every decode.
						if (daysNdx != -1)
						{
							Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
							calendar.setTimeInMillis(System.currentTimeMillis());
							calendar.add(Calendar.DATE, (int)timestamp + 1);
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							timestamp = calendar.getTimeInMillis();
						}
						// An expiry equal to now already counts as expired.
						if (timestamp <= System.currentTimeMillis())
						{
							// expired 
							throw new FeatureExpiredException(CommonMessages.getString("LicenseManager.trialExpired"), (new StoredMessage(CommonMessages.class)).addMessage("LicenseManager.trialExpired").getStoredMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						}
						if (buildNdx == -1)
						{
							if (daysNdx != -1)
							{
								return timestamp;
							}
							// The repository text follows the time, or is empty. An empty key repo
							// passes except in validate; otherwise it must equal repositoryId.
							String repo = (timeend != -1) ? key.substring (timeend+1) : ""; //$NON-NLS-1$
							if (repositoryId.length() == 0)
							{
								if (decodeKind == DecodeKeyKind.display) return timestamp;
							}
							else if ((repo.length() == 0)&&(decodeKind != DecodeKeyKind.validate)||(repo.equals(repositoryId)))
								return timestamp;
							LOGGER.error("License trial repo id bad."); //$NON-NLS-1$
						}
						else
						{
							String kbuildid = key.substring(buildNdx+BUILD.length());
							// The build id must match. An empty buildid passes only for display.
							if (((buildid.length() == 0) && (decodeKind == DecodeKeyKind.display))||(buildid.equals(kbuildid)))
							{
								return timestamp;
							}
							LOGGER.error("License key trial build id is bad."); //$NON-NLS-1$
						}
					}
					catch(NumberFormatException e)
					{
						LOGGER.error("Invalid timestamp in license key.", e); //$NON-NLS-1$
					}
				}
			}
			else
			{
				LOGGER.error("Wrong license key prefix."); //$NON-NLS-1$
			}
		}
		catch (EncryptionException e)
		{
			LOGGER.error("License key invalid.", e); //$NON-NLS-1$
		}
		// Every rejected path arrives here, after logging its own reason.
		throw getDefaultFeatureNotFoundException();
	}

	private static FeatureNotFoundException getDefaultFeatureNotFoundException()
	{
		return  new LicenseKey.FeatureNotFoundException(CommonMessages.getString("LicenseManager.invalidkey_CRRAM2006E"), (new StoredMessage(CommonMessages.class)).addMessage("LicenseManager.invalidkey_CRRAM2006E").getStoredMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
