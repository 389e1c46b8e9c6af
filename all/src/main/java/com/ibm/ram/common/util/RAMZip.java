/*
 * Command-line zip tool: main hands the arguments to parseArguments, which builds one RAMZip
 * holding a mode, a verbose flag, the zip file and FilePath pairs, and processZip then runs
 * createZip, listZip or extractZip. When creating, each named file or folder is walked recursively
 * and stored under a name relative to its -C folder, or to the current folder if no -C came before
 * it. When extracting, the first FilePath's parent path is the target folder, and each entry is
 * checked to stay inside it. Any usage error prints the localized usage text and ends the process.
 */
package com.ibm.ram.common.util;

import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.ZipException;

/**
 * Command-line tool that creates, lists and extracts zip files. When creating,
 * entry names are stored relative to an optional parent folder given with -C;
 * when extracting, -C gives the target folder.
 */
public class RAMZip {
	
	/**
	 * Mode values that processZip switches on; -1 in the mode field means no mode was parsed.
	 */
	private static final int 	MODE_CREATE  		= 1;
	private static final int 	MODE_LIST 			= 2;
	private static final int 	MODE_EXTRACT 		= 3;

	private static final String ARG_EXTRACT 		= "-x";
	private static final String ARG_LIST 			= "-t";
	private static final String ARG_CREATE 			= "-c";
	private static final String ARG_VERBOSE 		= "-v";
	private static final String ARG_PARENT_FOLDER 	= "-C";
	
	/**
	 * Substituted into the version line of the usage text.
	 */
	private static int VERSION  					= 2;
	
	/**
	 * Utility class to support knowledge of parent and children paths.
	 */
	private static class FilePath {

		private String parentPath = null;
		private String childPath = null;
		
		public FilePath(String parentPath, String childPath){
			this.parentPath = parentPath;
			this.childPath = childPath;
		}

		public String getChildPath() {
			return childPath;
		}
		
		public String getParentPath() {
			return parentPath;
		}
		
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("parentPath=").append(parentPath);
			sb.append(", childPath=").append(childPath);
			return sb.toString();
		}
	}
	
	private int mode = -1;
	private boolean verbose = false;
	private File fileZip = null;
	private FilePath[] filePaths = null;
	
	private static final String BUNDLE_NAME = "com.ibm.ram.internal.common.bundles.commonMessages"; //$NON-NLS-1$

	/**
	 * Loaded on the first getNLString call; stays null if the bundle is missing, so that call
	 * retries the load every time.
	 */
	private static ResourceBundle bundle = null;

	/**
	 * Convenience method to return the string that equates to the given key.
	 * 
	 * @param key
	 * 
	 * @return the string 
	 */
	public static String getNLString(String key){
		// If the bundle can't be found, the key is returned wrapped in '!' marks, so usage and
		// error text still prints. A key missing from a bundle that did load makes getString throw
		// MissingResourceException.
		if (bundle == null){
			try {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME);
			} catch (MissingResourceException e){
				return '!'+key+'!';
			}
		}
		return bundle.getString(key);
	}
	/**
	 * @param args the command-line arguments
	 */
	public static void main(String[] args) throws IOException{

		RAMZip ramZip = null;
		
		// parseArguments never returns null for a non-empty array, because each of its errors
		// calls displayUsage, which exits. So usage is reached here only when there are no
		// arguments.
		if (args != null
				&& args.length > 0) {
			
			ramZip = parseArguments(args);
		}		
		
		if (ramZip == null){
			displayUsage();
		} else {
			ramZip.processZip();
		}
	}
	
	/**
	 * Accepts [-v] {-c|-t|-x} zipfile, then the rest. Example: "-v -c out.zip a -C base b c" gives
	 * verbose create of out.zip with pairs (null,a), (base,b), (base,c), since a -C applies only
	 * to the files after it. "-x in.zip -C dir" gives one pair (dir,null). List mode allows
	 * nothing after the zip name.
	 */
	private static RAMZip parseArguments(String[] args) {

		RAMZip ramZip = null;
		if (args != null
				&& args.length > 0) {

			int mode = -1;
			boolean verbose = false;
			String zipPath = null;
			FilePath[] paths = null;
			List filePaths = new ArrayList();

			// displayUsage calls System.exit, so each of these checks ends the process instead of
			// falling through.
			if (args.length < 2)
				displayUsage();

			int argIndex = 0;				
			if (ARG_VERBOSE.equals(args[argIndex])) {
				verbose = true;
				argIndex++;
			} 
			
			if (ARG_CREATE.equals(args[argIndex])) {
				mode = MODE_CREATE;
				argIndex++;
			} else if (ARG_LIST.equals(args[argIndex])) {
				mode = MODE_LIST;
				argIndex++;
			} else if (ARG_EXTRACT.equals(args[argIndex])) {
				mode = MODE_EXTRACT;
				argIndex++;
			} else {
				displayUsage();
			}
			
			if (argIndex >= args.length){
				displayUsage();
			}
			
			// zip file name is always next param
			zipPath = args[argIndex];
			
			int zipFileIndex = argIndex;
			
			// now parse for files
			String parentFolder = null;
			for (int argc = zipFileIndex+1; argc < args.length; argc++){
			
				if (ARG_PARENT_FOLDER.equals(args[argc])){
					if (argc + 1 >= args.length)
						displayUsage();
					if (mode == MODE_CREATE){
						argc++;
						parentFolder = args[argc];
					} else if (mode == MODE_EXTRACT){
						argc++;
						// Every -C in extract mode adds a pair, but extractZip reads only the
						// first one as the target folder.
						filePaths.add(new FilePath(args[argc], null));
					} else if (mode == MODE_LIST){
						displayUsage();
					}
				} else {
					if (mode == MODE_CREATE){
						filePaths.add(new FilePath(parentFolder, args[argc]));
					} else {
							displayUsage();
					}
				}
			}
			
			// paths stays null when no files or folders were named. Create mode then writes an
			// empty archive, and extract mode uses the current folder.
			if (filePaths != null && filePaths.size() > 0){
				paths = (FilePath[]) filePaths.toArray(new FilePath[filePaths.size()]);
			}
			ramZip = new RAMZip(mode, verbose, new File(zipPath), paths);
		}
		return ramZip;
	}
	
	/**
	 * @param mode The mode: 1 = create, 2 - list, 3 - extract
	 * @param verbose the optional display mode
	 * @param zip the zip file to process
	 * @param filePaths the array of file paths
	 */
	public RAMZip(int mode, boolean verbose, File zip, FilePath[] filePaths){
		setMode(mode);
		setVerbose(verbose);
		setFileZip(zip);
		setFilePaths(filePaths);
		
	}
	
	private void processZip() throws IOException{
		
		// Reaching default means the mode is still -1, which parseArguments prevents by exiting
		// first.
		switch(getMode()){
			
			case MODE_CREATE:{
				createZip();
				break;
			}
			case MODE_LIST:{
				listZip();
				break;
			}
			case MODE_EXTRACT:{
				extractZip();
				break;
			}
			default:
				displayUsage();
		}		
	}
	
	private void extractZip() throws ZipException, IOException {
		
		ZipFile zipFile = new ZipFile(fileZip);
		try {
		
		Enumeration entries = zipFile.entries();
		
		if (entries != null){
			// With no -C, the empty path resolves through getAbsoluteFile to the current working
			// folder.
			String targetFolderPath = "";
			if (getFilePaths() != null && getFilePaths().length > 0){
				targetFolderPath = getFilePaths()[0].getParentPath();
			}
					
			File targetFolder = new File(targetFolderPath).getAbsoluteFile();
			
			if (!targetFolder.exists() && !targetFolder.mkdirs()){
				throw new IllegalStateException(getNLString("zip.tool.error.create.target")+targetFolder.getAbsolutePath()); //$NON-NLS-1$
			}
			
			// Canonical paths resolve "..", "." and symbolic links, so the check below compares
			// real locations. Example: target /tmp/out and entry "../x" give /tmp/x, which fails
			// the prefix test and throws.
			String targetCanonicalPath = targetFolder.getCanonicalPath();
			
			while (entries.hasMoreElements()){
				ZipEntry entry = (ZipEntry) entries.nextElement();
				
				if (isVerbose()){
					System.out.println(getEntryDisplayLine(entry));
				}
				
				File child = new File(targetFolder, entry.getName());
				
				// reject entries that would resolve outside the target folder
				String childCanonicalPath = child.getCanonicalPath();
				// The separator is appended so that a sibling such as /tmp/outside doesn't pass as
				// a child of /tmp/out.
				if (!childCanonicalPath.equals(targetCanonicalPath)
						&& !childCanonicalPath.startsWith(targetCanonicalPath + File.separator)){
					throw new IllegalStateException(getNLString("zip.tool.error.extract")+child.getAbsolutePath()); //$NON-NLS-1$
				}
				
				if (entry.isDirectory() ) {
					child.mkdirs();
					continue;
				}

				File childParent = child.getParentFile();			
				if (!childParent.exists() && !childParent.mkdirs()){
					throw new IllegalStateException(getNLString("zip.tool.error.extract")+childParent.getAbsolutePath()); //$NON-NLS-1$
				}

				// createNewFile returns false when the file already exists, so extracting over
				// existing files stops with an exception rather than overwriting them.
				if (!child.createNewFile()){
					throw new IllegalStateException(getNLString("zip.tool.error.create.file")+child.getAbsolutePath()); //$NON-NLS-1$
				}

				InputStream is = zipFile.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(child);
				try {
					byte data[] = new byte[8192];
					int read;
					// Copies in 8 KB blocks until read returns -1; both streams are closed even if
					// a write fails.
					while ((read = is.read(data)) > -1) {
						fos.write(data, 0, read);
					}					
				} finally {
					is.close();
					fos.close();
				}
			}
		}		
		} finally {
			zipFile.close();
		}
	}

	/**
	 * Format: name [ size > compressed size ] CRC=value. Used by list mode and by verbose create
	 * and extract.
	 */
	private String getEntryDisplayLine(ZipEntry entry) {
		return entry.getName()+" [ "+entry.getSize()+" > "+entry.getCompressedSize()+" ] "+"CRC="+entry.getCrc(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
	
	/**
	 * @throws ZipException
	 * @throws IOException
	 */
	private void listZip() throws ZipException, IOException {
		
		ZipFile zipFile = null;
		try{
			zipFile = new ZipFile(fileZip);
		
			Enumeration entries = zipFile.entries();
			
			if (entries != null){								
				while (entries.hasMoreElements()){
					ZipEntry entry = (ZipEntry) entries.nextElement();
					System.out.println(getEntryDisplayLine(entry));
				}
			}
		} finally {
			// Close errors are swallowed so they can't hide an exception thrown while listing.
			if (zipFile != null){
				try {
					zipFile.close();
				} catch (IOException e){
					// ignore
				}
			}
		}
	}
	
	private void createZip() throws IOException {

		// append is false, so an existing zip at this path is truncated and replaced.
		FileOutputStream fileOS = new FileOutputStream(getFileZip(), false);			
		ZipOutputStream zos = new ZipOutputStream(fileOS);

		try {
			FilePath[] paths = getFilePaths();
			if (paths != null){
				
				for (int pathCount = 0; pathCount < paths.length; pathCount++){
					String parentPath = paths[pathCount].getParentPath();
					String childPath = paths[pathCount].getChildPath();
				
					File parentFolder = (parentPath != null) ? new File(parentPath) : new File("."); //$NON-NLS-1$
					File childlFile = new File(childPath);
					
					// A relative child is resolved against its -C folder (or "."), while an
					// absolute child is used as given.
					if (!childlFile.isAbsolute()){
						childlFile = new File(parentFolder, childPath);
					}
					
					addZipFile(zos, parentFolder, childlFile, true);
				}
			}
		} finally {			
			// Nested finally makes close run even if finish throws.
			try {
				zos.finish();
			} finally {			
				zos.close();
			}
		}
	}
	
	/**
	 * Adds one file, or one folder and all its contents when includeChildren is true. Recursion
	 * upward stops at parentFolder or at the file-system root. The upward calls pass false, so a
	 * folder above the named path gets no entry of its own.
	 */
	private void addZipFile(ZipOutputStream zos, File parentFolder, File childlFile, boolean includeChildren) throws IOException {
		
		if (childlFile == null || childlFile.equals(parentFolder)){
			return;
		}
		
		addZipFile(zos, parentFolder, childlFile.getParentFile(), false);
		
		String path = determineRelativePath(parentFolder, childlFile);
		
		// The trailing "/" marks the entry as a folder within the archive.
		if (!path.endsWith("/") && childlFile.isDirectory()){ //$NON-NLS-1$
			path += "/"; //$NON-NLS-1$
		}
		
		if (childlFile.isFile()) {

			ZipEntry entry = new ZipEntry(path);
			entry.setTime(childlFile.lastModified());
			zos.putNextEntry(entry);
			
			try {

				FileInputStream childFileIs = new FileInputStream(childlFile);
				try {
					byte data[] = new byte[8192];
					int read;
					while ((read = childFileIs.read(data)) > -1) {
						zos.write(data, 0, read);
					}
				} finally {
					childFileIs.close();
				}
			} finally {
				// The entry is closed before the verbose line is printed, so the line reflects an
				// entry that has been fully written.
				zos.closeEntry();
				zos.flush();
				if (isVerbose()){
					System.out.println(getEntryDisplayLine(entry));
				}
			}

		} else if (includeChildren){

			ZipEntry entry = new ZipEntry(path);
			zos.putNextEntry(entry);
			zos.closeEntry();
			zos.flush();
			if (isVerbose()){
				System.out.println(getEntryDisplayLine(entry));
			}
			
			// listFiles returns null for an unreadable folder, which is skipped here, so only its
			// own entry is written.
			File[] grandChildren = childlFile.listFiles();
			if (grandChildren != null) {

				for (int gcc = 0; gcc < grandChildren.length; gcc++) {
					addZipFile(zos, parentFolder, grandChildren[gcc], true);
				}
			}
		}
	}
	
	/**
	 * Builds a "/"-joined name by walking up from the child until it equals parentFolder. Example:
	 * parent "." and child "./a/b.txt" give "", then "a", then "a/b.txt". If parentFolder is never
	 * reached, the walk ends at null and the name holds every folder up from the root. A path with
	 * an empty name, such as a root, contributes "".
	 */
	private String determineRelativePath(File parentFolder, File childlFile) {

		String path = null;
		
		if (childlFile == null){
			return ""; //$NON-NLS-1$
		}
		
		if (parentFolder.equals(childlFile)){
			path = ""; //$NON-NLS-1$
		} else {
			
			String relativePath = determineRelativePath(parentFolder, childlFile.getParentFile());
			
			if (childlFile.getName() == null || childlFile.getName().length() <= 0){
				path = ""; //$NON-NLS-1$
			} else if (relativePath != null && relativePath.length() > 0){
				path =  relativePath + "/" +  childlFile.getName(); //$NON-NLS-1$
			} else {
				path =  childlFile.getName();
			}
		}
		return path;
	}

	private static void displayUsage() {
		// Falls back to CRLF if the line.separator property is unset.
		String NL = System.getProperty("line.separator"); //$NON-NLS-1$
		
		if (NL == null){
			NL = "\r\n"; //$NON-NLS-1$
		}

		StringBuffer usage = new StringBuffer();
		usage.append(MessageFormat.format(getNLString("zip.tool.name.version"), new Object[]{String.valueOf(VERSION)}) + NL); //$NON-NLS-1$
		usage.append(getNLString("zip.tool.usage") + "RAMZip [" + ARG_VERBOSE + "] {" + ARG_CREATE + " " + ARG_LIST + " " + ARG_EXTRACT + "} [" + getNLString("zip.tool.filename") + "].zip [" + ARG_PARENT_FOLDER + " " + getNLString("zip.tool.folder") + "] " + getNLString("zip.tool.22") + NL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		usage.append(getNLString("zip.tool.options") + NL); //$NON-NLS-1$
		usage.append(MessageFormat.format(getNLString("zip.tool.verbose.output"), new Object[]{ARG_VERBOSE}) + NL); //$NON-NLS-1$
		usage.append(MessageFormat.format(getNLString("zip.tool.create.zip"), new Object[]{ARG_CREATE}) + NL); //$NON-NLS-1$
		usage.append(MessageFormat.format(getNLString("zip.tool.list.contents"), new Object[]{ARG_LIST}) + NL); //$NON-NLS-1$
		usage.append(MessageFormat.format(getNLString("zip.tool.extract.all"), new Object[]{ARG_EXTRACT}) + NL); //$NON-NLS-1$
		usage.append(MessageFormat.format(getNLString("zip.tool.parent.folder"), new Object[]{ARG_PARENT_FOLDER}) + NL); //$NON-NLS-1$
		System.err.println(usage.toString());
		// Ends the process with a nonzero status, so no caller of displayUsage continues past it.
		System.exit(-1);
	}

	/**
	 * @return Returns the filePaths.
	 */
	private FilePath[] getFilePaths() {
		return filePaths;
	}
	/**
	 * @param filePaths The filePaths to set.
	 */
	private void setFilePaths(FilePath[] filePaths) {
		this.filePaths = filePaths;
	}
	/**
	 * @return Returns the fileZip.
	 */
	private File getFileZip() {
		return fileZip;
	}
	/**
	 * @param fileZip The fileZip to set.
	 */
	private void setFileZip(File fileZip) {
		this.fileZip = fileZip;
	}
	/**
	 * @return Returns the mode.
	 */
	private int getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	private void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * @return Returns the verbose.
	 */
	private boolean isVerbose() {
		return verbose;
	}
	/**
	 * @param verbose The verbose to set.
	 */
	private void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
}
