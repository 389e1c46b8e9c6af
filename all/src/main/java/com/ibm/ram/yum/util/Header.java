/*
 * Reads the field values of one RPM header through the inherited getValueById lookup and exposes
 * them as typed getters. Four helpers turn the raw Object[] for an id into a String, String[],
 * Integer or int[], and they log and swallow any IOException. Most getters look their id up on the
 * first call and cache the converted value in a field, so later calls reuse it. An array lookup
 * that returns null is not cached and is tried again on the next call. getFileList joins the
 * directory and base-name arrays into full paths, getPrimaryFiles filters those paths, and the
 * header's byte size is fixed once in the constructor.
 */
package com.ibm.ram.yum.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class represents the actual header information
 * in the rpm file and extends BaseHeader which is the
 * common header information.
 */
public class Header extends BaseHeader {

	private static final Logger logger = Logger.getLogger(Header.class);

	private String[] EMPTY_ARRAY = new String[0];

	/**
	 * The fields below start null and are filled lazily by their getters; null means the id has
	 * not been looked up yet or, for arrays, that the lookup found nothing.
	 */
	private String name = null;

	private String epoch = null;

	private String rpmVersion = null;

	private String release = null;

	private String architecture = null;

	private String summary = null;

	private String description = null;

	private String packager = null;

	private String url = null;

	private String sourcerpm = null;

	private String buildhost = null;

	private String group = null;

	private String vendor = null;

	private String copyRight = null;

	private String installedSize = null;

	private String buildTime = null;

	/**
	 * These arrays are public, and the getters hand back the same array references, so changing an
	 * element through either the field or the getter result changes what later calls return.
	 */
	public String[] provides = null;

	public int[] provideFlags = null;

	public String[] provideVersion = null;

	public String[] obsoletes = null;

	public int[] obsoleteFlags = null;

	public String[] obsoleteVersion = null;

	public String[] requires = null;

	public int[] requireFlags = null;

	public String[] requireVersion = null;

	public String[] changeLogName = null;

	public int[] changeLogTime = null;

	public String[] changeLogText = null;

	/**
	 * dirIndexes and baseNames go in step, one entry per file, and each dirIndexes value is a
	 * position in dirNames.
	 */
	private int[] dirIndexes = null;

	private String[] baseNames = null;

	private String[] dirNames = null;

	private String[] files = null;

	/**
	 * Set once in the constructor and never recomputed by getSize.
	 */
	private long size = 0;

	/**
	 * Constructor
	 * 
	 * @param dis -
	 *            DataInputStream
	 * @throws IOException -
	 */
	Header(DataInputStream dis) throws IOException {
		super(dis);

		// For example, 3 index entries and 40 for getNum_data() give 16 + 3 * 16 + 40 = 104.
		size = 16 + (getNum_index() * 16) + getNum_data();
	}

	/**
	 * @param id -
	 *            String field Id
	 * @return retObj - RPM field
	 */
	private String getString(int id) {
		// Starts as "" rather than null, so a missing id still gives the caller's cache field a
		// non-null value, and that id is not looked up again.
		String stringVal = "";
		try {
			Object[] name = super.getValueById(id);
			if (name != null && name.length > 0) {
				// Only a single-valued entry is used; an id with two or more values also yields
				// "".
				if (name.length == 1) {
					stringVal = (String) name[0];
				}
			}
		} catch (IOException e) {
			// The IOException is logged, not thrown, so the caller gets the default "" instead.
			logger.error(e.getMessage(), e);
		}
		return stringVal;
	}

	/**
	 * @param id -
	 *            String array field id
	 * @return array -
	 */
	public String[] getStringArray(int id) {
		// Stays null when the id has no entry or the read fails; an entry with zero values gives
		// an empty array instead.
		String[] array = null;
		try {
			Object[] values = super.getValueById(id);
			if (values != null) {
				array = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					// Each element is cast, so a non-String value throws ClassCastException out of
					// this method, because only IOException is caught.
					array[i] = (String) values[i];
				}
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		return array;

	}

	/**
	 * @param id -
	 *            Integer field id
	 * @return intValue -
	 */
	private Integer getIntegerVal(int id) {
		// Defaults to 0 through autoboxing, so an absent, multi-valued or unreadable id gives 0
		// and the result is never null.
		Integer intValue = 0;
		try {
			Object[] name = super.getValueById(id);
			if (name != null) {
				if (name.length == 1) {
					intValue = (Integer) name[0];
				}
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return intValue;
	}

	/**
	 * @param id -
	 *            field id
	 * @return array -
	 */
	public int[] getIntArray(int id) {
		int[] intarray = null;
		try {
			Object[] values = super.getValueById(id);
			if (values != null) {

				intarray = new int[values.length];
				for (int i = 0; i < values.length; i++) {
					// Each element is unboxed from Integer, so a value of another type throws
					// ClassCastException out of this method.
					intarray[i] = ((Integer) values[i]).intValue();
				}
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return intarray;
	}

	/**
	 * @return name -
	 */
	public String getName() {
		if (this.name == null) {
			// getString never returns null, so this lookup runs at most once for each instance;
			// the other string getters below work the same way.
			this.name = getString(1000);
		}

		if (logger.isDebugEnabled()) {
			logger.info("name=" + name);
		}
		return this.name;
	}

	/**
	 * @return version -
	 */
	public String getRPMVersion() {
		if (this.rpmVersion == null) {
			this.rpmVersion = getString(1001);
		}

		if (logger.isDebugEnabled()) {
			logger.info("version=" + this.rpmVersion);
		}

		return this.rpmVersion;
	}

	/**
	 * @return release -
	 */
	public String getRelease() {
		if (this.release == null) {
			this.release = getString(1002);
		}

		if (logger.isDebugEnabled()) {
			logger.info("release=" + this.release);
		}

		return this.release;
	}

	/**
	 * @return epoch -
	 */
	public String getEpoch() {
		try {
			if (this.epoch == null) {
				Integer val = getIntegerVal(1003);
				if (val == null) {
					val = 0;
				}
				this.epoch = String.valueOf(val);
			}

			if (logger.isDebugEnabled()) {
				logger.info("epoch=" + this.epoch);
			}
		} catch (Throwable e) {
			// Any Throwable, such as a failed cast to Integer inside getIntegerVal, makes the
			// epoch "0" and caches it.
			this.epoch = "0";
		}

		return this.epoch;
	}

	/**
	 * @return architecture -
	 */
	public String getArchitecture() {
		if (this.architecture == null) {
			this.architecture = getString(1022);
		}

		if (logger.isDebugEnabled()) {
			logger.info("architecture=" + this.architecture);
		}

		return this.architecture;
	}

	/**
	 * @return summary -
	 */
	public String getSummary() {
		if (this.summary == null) {
			this.summary = getString(1004);
		}

		if (logger.isDebugEnabled()) {
			logger.info("summary=" + this.summary);
		}

		return this.summary;
	}

	/**
	 * @return description -
	 */
	public String getDescription() {
		if (this.description == null) {
			this.description = getString(1005);
		}

		if (logger.isDebugEnabled()) {
			logger.info("description=" + this.description);
		}
		return this.description;
	}

	/**
	 * @return packager -
	 */
	public String getPackager() {
		if (this.packager == null) {
			this.packager = getString(1015);
		}

		if (logger.isDebugEnabled()) {
			logger.info("packager=" + this.packager);
		}

		return this.packager;

	}

	/**
	 * @return url -
	 */
	public String getURL() {
		if (this.url == null) {
			this.url = getString(1020);
		}

		if (logger.isDebugEnabled()) {
			logger.info("url=" + this.url);
		}

		return this.url;
	}

	/**
	 * @return buildTime -
	 */
	public String getBuildTime() {

		if (this.buildTime == null) {
			// Stored as the decimal text of the integer; an absent id gives "0", because
			// getIntegerVal defaults to 0.
			Integer time = getIntegerVal(1006);
			if (time != null) {
				this.buildTime = time.toString();
			}
		}
		return this.buildTime;
	}

	/**
	 * @return installedSize -
	 */
	public String getInstalledSize() {
		if (this.installedSize == null) {
			// An absent or multi-valued id gives "0" here, for the same reason as the build time.
			Integer size = getIntegerVal(1009);
			if (size != null) {
				this.installedSize = size.toString();
			}
		}

		if (logger.isDebugEnabled()) {
			logger.info("installedSize=" + this.installedSize);
		}
		return this.installedSize;
	}

	/**
	 * @return copyRight -
	 */
	public String getCopyRight() {
		if (this.copyRight == null) {
			this.copyRight = getString(1014);
		}
		if (logger.isDebugEnabled()) {
			logger.info("copyRight=" + this.copyRight);
		}

		return this.copyRight;
	}

	/**
	 * @return vendor -
	 */
	public String getVendor() {
		if (this.vendor == null) {
			this.vendor = getString(1011);
		}

		if (logger.isDebugEnabled()) {
			logger.info("vendor=" + this.vendor);
		}
		return this.vendor;
	}

	/**
	 * @return group -
	 */
	public String getGroup() {
		if (this.group == null) {
			this.group = getString(1016);
		}

		if (logger.isDebugEnabled()) {
			logger.info("group=" + this.group);
		}

		return this.group;

	}

	/**
	 * @return buildhost -
	 */
	public String getBuildHost() {
		if (this.buildhost == null) {
			this.buildhost = getString(1007);
		}

		if (logger.isDebugEnabled()) {
			logger.info("buildhost=" + this.buildhost);
		}

		return this.buildhost;

	}

	/**
	 * @return sourcerpm -
	 */
	public String getSourceRPM() {
		if (this.sourcerpm == null) {
			this.sourcerpm = getString(1044);
		}

		if (logger.isDebugEnabled()) {
			logger.info("sourcerpm=" + this.sourcerpm);
		}

		return this.sourcerpm;
	}

	/**
	 * @return provides -
	 */
	public String[] getProvides() {
		if (this.provides == null) {
			// getStringArray can return null, and then the field stays null and the next call
			// repeats the lookup; every array getter below behaves the same way.
			this.provides = getStringArray(1047);
		}

		if (logger.isDebugEnabled()) {
			logger.info("provides=" + Arrays.toString(this.provides));
		}

		return this.provides;

	}

	/**
	 * @return provideFlags -
	 */
	public int[] getProvideFlags() {
		if (this.provideFlags == null) {
			this.provideFlags = getIntArray(1112);
		}

		if (logger.isDebugEnabled()) {
			logger.info("provideFlags=" + Arrays.toString(this.provideFlags));
		}

		return this.provideFlags;

	}

	/**
	 * @return provideVersion -
	 */
	public String[] getProvideVersion() {
		if (this.provideVersion == null) {
			this.provideVersion = getStringArray(1113);
		}

		if (logger.isDebugEnabled()) {
			logger.info("provideVersion=" + Arrays.toString(this.provideVersion));
		}

		return this.provideVersion;

	}

	/**
	 * @return obsoletes -
	 */
	public String[] getObsoletes() {
		if (this.obsoletes == null) {
			this.obsoletes = getStringArray(1090);
		}

		if (logger.isDebugEnabled()) {
			logger.info("obsoletes=" + Arrays.toString(this.obsoletes));
		}

		return this.obsoletes;
	}

	/**
	 * @return obsoleteFlags -
	 */
	public int[] getObsoleteFlags() {
		if (this.obsoleteFlags == null) {
			this.obsoleteFlags = getIntArray(1114);
		}

		if (logger.isDebugEnabled()) {
			logger.info("obsoleteFlags=" + Arrays.toString(this.obsoleteFlags));
		}

		return this.obsoleteFlags;
	}

	/**
	 * @return obsoleteVersion -
	 */
	public String[] getObsoleteVersion() {
		if (this.obsoleteVersion == null) {
			this.obsoleteVersion = getStringArray(1115);
		}

		if (logger.isDebugEnabled()) {
			logger.info("obsoleteVersion=" + Arrays.toString(this.obsoleteVersion));
		}

		return this.obsoleteVersion;
	}

	/**
	 * @return requires -
	 */
	public String[] getRequires() {
		if (this.requires == null) {
			this.requires = getStringArray(1049);
		}

		if (logger.isDebugEnabled()) {
			logger.info("requires=" + Arrays.toString(this.requires));
		}

		return this.requires;

	}

	/**
	 * @return requireFlags -
	 */
	public int[] getRequireFlags() {
		if (this.requireFlags == null) {
			this.requireFlags = getIntArray(1048);
		}

		if (logger.isDebugEnabled()) {
			logger.info("requireFlags=" + Arrays.toString(this.requireFlags));
		}

		return this.requireFlags;

	}

	/**
	 * @return requireVersion -
	 */
	public String[] getRequireVersion() {
		if (this.requireVersion == null) {
			this.requireVersion = getStringArray(1050);
		}

		if (logger.isDebugEnabled()) {
			logger.info("requireVersion=" + Arrays.toString(this.requireVersion));
		}

		return this.requireVersion;

	}

	/**
	 * @return changeLogName -
	 */
	public String[] getChangeLogName() {
		if (this.changeLogName == null) {
			this.changeLogName = getStringArray(1081);
		}

		if (logger.isDebugEnabled()) {
			logger.info("changeLogName=" + Arrays.toString(this.changeLogName));
		}

		return this.changeLogName;
	}

	/**
	 * @return changeLogTime -
	 */
	public int[] getChangeLogTime() {
		if (this.changeLogTime == null) {
			this.changeLogTime = getIntArray(1080);
		}

		if (logger.isDebugEnabled()) {
			logger.info("changeLogTime=" + Arrays.toString(this.changeLogTime));
		}

		return this.changeLogTime;
	}

	/**
	 * @return changeLogText -
	 */
	public String[] getChangeLogText() {
		if (this.changeLogText == null) {
			this.changeLogText = getStringArray(1082);
		}

		if (logger.isDebugEnabled()) {
			logger.info("changeLogText=" + Arrays.toString(this.changeLogText));
		}

		return this.changeLogText;
	}

	/**
	 * 
	 * @return dirIndexes -
	 */
	private int[] getDirIndexes() {
		// Private, because it is only used by getFileList to build full paths.
		if (this.dirIndexes == null) {
			this.dirIndexes = getIntArray(1116);
		}

		if (logger.isDebugEnabled()) {
			logger.info("dirIndexes=" + Arrays.toString(this.dirIndexes));
		}

		return this.dirIndexes;
	}

	/**
	 * 
	 * @return baseNames
	 */
	private String[] getBaseNames() {
		if (this.baseNames == null) {
			this.baseNames = getStringArray(1117);
		}

		if (logger.isDebugEnabled()) {
			logger.info("baseNames=" + Arrays.toString(this.baseNames));
		}

		return this.baseNames;
	}

	/**
	 * 
	 * @return dirNames -
	 */
	public String[] getDirNames() {
		if (this.dirNames == null) {
			this.dirNames = getStringArray(1118);
		}

		if (logger.isDebugEnabled()) {
			logger.info("dirNames=" + Arrays.toString(this.dirNames));
		}
		return this.dirNames;

	}

	/**
	 * @return files -
	 */
	public String[] getFileList() {
		if (this.files == null) {
			int[] dirIndexes = this.getDirIndexes();
			// A missing or empty dirIndexes leaves files null, so this method returns null and
			// tries again on the next call.
			if ((dirIndexes != null) && (dirIndexes.length > 0)) {

				this.files = new String[dirIndexes.length];

				String[] dirNames = this.getDirNames();
				String[] baseNames = this.getBaseNames();

				// Expects baseNames to have at least as many entries as dirIndexes, and every
				// index to fall inside dirNames; otherwise an ArrayIndexOutOfBoundsException or
				// NullPointerException escapes.
				for (int i = 0; i < dirIndexes.length; i++) {
					// Directory text is joined with no separator, so dirIndexes {0, 1}, dirNames
					// {"/usr/bin/", "/etc/"} and baseNames {"ls", "hosts"} give "/usr/bin/ls" and
					// "/etc/hosts".
					StringBuilder path = new StringBuilder(dirNames[dirIndexes[i]]);

					path.append(baseNames[i]);

					this.files[i] = path.toString();
				}

			}
		}

		if (logger.isDebugEnabled()) {
			logger.info("filelist=" + Arrays.toString(this.files));
		}

		return this.files;

	}

	/**
	 * 
	 * @return primary files
	 */
	public String[] getPrimaryFiles() {
		// find() matches paths under the top-level /etc directory, or with a bin or sbin directory
		// anywhere in the path. So "/usr/bin/ls" and "/usr/sbin/x" are both included.
		Pattern p = Pattern.compile("^/etc/|/s?bin/");
		// Can be null when the header has no directory indexes.
		String[] list = getFileList();

		// Starts empty, so a header without a file list yields an empty array and never null.
		String[] matchedFilesArray = new String[0];
		if (list != null) {

			ArrayList<String> matchedFiles = new ArrayList<String>();

			for (String file : list) {
				Matcher matcher = p.matcher(file);
				if (matcher.find()) {
					matchedFiles.add(file);
				}
			}

			// Keeps the matched paths in the same order as the full file list.
			matchedFilesArray = matchedFiles.toArray(new String[matchedFiles.size()]);

			if (logger.isDebugEnabled()) {
				logger.info("primary files=" + Arrays.toString(matchedFilesArray));
			}

			return matchedFilesArray;
		}
		return matchedFilesArray;

	}

	/**
	 * @return size -
	 */
	public long getSize() {
		if (logger.isDebugEnabled()) {
			logger.info("Header size=" + this.size);
		}

		return this.size;
	}
}
