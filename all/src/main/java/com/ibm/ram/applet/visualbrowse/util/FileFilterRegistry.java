package com.ibm.ram.applet.visualbrowse.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file formats a picture of the canvas can be saved in.
 */
public class FileFilterRegistry {

	/**
	 * A file format of the save dialog.
	 */
	public static class FileFormat extends FileFilter {

		private final String format;

		private final String description;

		public FileFormat(String format, String description) {
			this.format = format;
			this.description = description;
		}

		/**
		 * @return the name of the format for the image writer, e.g. "png"
		 */
		public String getFileFormat() {
			return format;
		}

		/**
		 * @return the extension of the files, with its dot, e.g. ".png"
		 */
		public String getFileFormatExtension() {
			return '.' + format;
		}

		@Override
		public boolean accept(File f) {
			return f.isDirectory() || f.getName().toLowerCase().endsWith(getFileFormatExtension());
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	public static FileFilter[] getSaveCanvasFileFilters() {
		return new FileFilter[] { new FileFormat("png", "PNG (*.png)"), new FileFormat("jpg", "JPEG (*.jpg)"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new FileFormat("bmp", "BMP (*.bmp)") }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
