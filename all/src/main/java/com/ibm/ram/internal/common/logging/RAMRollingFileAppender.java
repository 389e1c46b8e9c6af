package com.ibm.ram.internal.common.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

/**
 * This class changes the roll over behavior of the super class: backup
 * files are numbered before the file extension.
 */
public class RAMRollingFileAppender extends RollingFileAppender {

	public RAMRollingFileAppender() {
		super();

	}

	public RAMRollingFileAppender(Layout layout, String filename)
			throws IOException {
		super(layout, filename);

	}

	public RAMRollingFileAppender(Layout layout, String filename, boolean append)
			throws IOException {
		super(layout, filename, append);

	}

	public void rollOver() {
		LogLog.debug("rolling over count=" + ((CountingQuietWriter) qw).getCount()); //$NON-NLS-1$

		LogLog.debug("maxBackupIndex=" + maxBackupIndex); //$NON-NLS-1$

		if (maxBackupIndex > 0) {
			// Delete the oldest file, to keep Windows happy.
			// but first, get the file naming strings

			// first, find if there's an extension on the
			// file name.
			String fn;
			String extension;
			// Backup numbers go before the extension. "app.log" with maxBackupIndex 3 produces
			// app.1.log to app.3.log. A name with no dot produces app.1 and so on.
			int extNdx = fileName.lastIndexOf('.');
			if (extNdx > -1) {
				fn = fileName.substring(0, extNdx);
				extension = fileName.substring(extNdx);
			} else {
				fn = fileName;
				extension = ""; //$NON-NLS-1$
			}

			// now go thru and remove the oldest file
			File file = new File(fn + '.' + maxBackupIndex + extension);
			if (file.exists()) {
				file.delete();
			}

			// Map {(maxBackupIndex - 1), ..., 2, 1} to
			// {maxBackupIndex, ..., 2, 1}
			for (int i = maxBackupIndex - 1; i >= 1; i--) {
				file = new File(fn + '.' + i + extension);
				if (file.exists()) {
					File target = new File(fn + '.' + (i + 1) + extension);
					LogLog.debug(new StringBuilder(
							"Renaming file ").append(file) //$NON-NLS-1$
							.append(" to ").append(target) //$NON-NLS-1$
							.toString());
					file.renameTo(target);
				}
			}

			// rename the current file as the first backup
			File target = new File(fn + "." + 1 + extension); //$NON-NLS-1$
			// The current file is closed before it is renamed.
			closeFile(); // keep windows happy.
			file = new File(fileName);
			LogLog.debug(new StringBuilder("Renaming file ").append( //$NON-NLS-1$
					file).append(" to ").append(target).toString()); //$NON-NLS-1$
			file.renameTo(target);
		}

		// Reopening with append set to false starts an empty log. When maxBackupIndex is 0, no
		// backup is kept.
		try {
			// This will also close the file. This is OK since multiple
			// close operations are safe.
			this.setFile(fileName, false, bufferedIO, bufferSize);
		} catch (IOException e) {
			LogLog.error("setFile(" + fileName //$NON-NLS-1$
					+ ", false) call failed.", e); //$NON-NLS-1$
		}

	}
}
