package com.ibm.war.updater.utils;

import com.ibm.war.updater.activator.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileUtility {

	static final int BUFFER = 2048;
	
	/**
	 * Extracts the zip files in the watched folder that have not been
	 * extracted yet, each into a folder of the watched folder named after
	 * the zip file.
	 * 
	 * @param watchedFolder
	 */
	public static void handleZipFileExtraction(String watchedFolder) {
		
		String destinationName = "";
		ArrayList newZipFiles = getNewZipFiles(watchedFolder);
		String currZipPath;
		for (int i=0; i<newZipFiles.size(); i++) {
			currZipPath = (String)newZipFiles.get(i);
			destinationName = getDestinationPathForZip(watchedFolder, currZipPath);
			// Each archive goes to watchedFolder/name/, which is the folder getNewZipFiles looks
			// for, so it is not extracted again on the next scan.
			extractZipFile(currZipPath, destinationName);
		}
		
	}
	
	
	/**
	 * Extracts the contents from a specified .zip file to a specified destination.
	 * 
	 * @param filePath
	 * @param destinationName
	 */
	public static void extractZipFile(String filePath, String destinationName) {
		
		try {
			// Create a buffer for reading the files
			byte[] buf = new byte[1024];
			
			ZipInputStream zipInputStream = null;
			
			// Open the ZIP file
			zipInputStream = new ZipInputStream(new FileInputStream(filePath));
			try {
			
			// The trailing separator makes the prefix check below reject sibling folders, such as
			// docs2 when extracting into docs.
			String destinationPath = new File(destinationName).getCanonicalPath() + File.separator;
			
			// Get the first entry
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			
			// Loop while there are more entries in the zip file
			while (zipEntry != null) 
			{
				// This is the name of the zip entry
				String entryName = destinationName + zipEntry.getName();
				
				// Entry names are appended directly, so destinationName must end in a separator.
				// Both slash kinds become the local one, so archives built on either platform
				// extract.
				entryName = entryName.replace('/', File.separatorChar);
				entryName = entryName.replace('\\', File.separatorChar);
				
				File newFile = new File(entryName);
				
				// Skip entries that would land outside the destination folder
				if (!newFile.getCanonicalPath().startsWith(destinationPath)) {
					zipEntry = zipInputStream.getNextEntry();
					continue;
				}
				
				if (!zipEntry.isDirectory())
				{
					
					// The parent folder may not be listed as a directory entry, so create it here.
					newFile.getParentFile().mkdirs();
					FileOutputStream fileOutputStream = new FileOutputStream(entryName);
					try {

					// Transfer bytes from the ZIP file to the output file
					int n;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((n = zipInputStream.read(buf, 0, 1024)) > -1)
					{ 
						fileOutputStream.write(buf, 0, n);
					}

					} finally {
					// Close the stream
					fileOutputStream.close();
					}
					
					// Close this zip stream
					zipInputStream.closeEntry();
					
					// Advance to the next entry in the zip
					zipEntry = zipInputStream.getNextEntry();
				}
				else
				{
					// Create the directory; stop if it cannot be created
					if (!newFile.mkdirs() && !newFile.isDirectory()) {
						break;
					}
					
					// Advance to the next entry in the zip
					zipEntry = zipInputStream.getNextEntry();
				}
			}
			
			} finally {
			zipInputStream.close();
			}
		} catch (Exception e) {
			// A failure is logged and the remaining entries of this archive are left unextracted.
			Activator.logError("Unable to extract zip file",e);
		}
		
	}
	
	/**
	 * Gets the .zip files in the watched folder which have not
	 * been extracted into folders in the watched folder yet.
	 * 
	 * @param watchedFolder
	 * @return ArrayList of String's of the paths of the .zip files
	 */
	public static ArrayList getNewZipFiles(String watchedFolder) {
		
		ArrayList newZipFiles = new ArrayList();
		
		ArrayList fileNames = new ArrayList();
		ArrayList fileFolders = new ArrayList();
		try {
			
			File fileFolder = new File(watchedFolder);
			// Only the top level is listed. If the folder is missing, listFiles returns null, the
			// exception is caught and an empty list is returned.
			File[] folderFiles = fileFolder.listFiles();
			
			File currFile;
			for (int i=0; i<folderFiles.length; i++) {
				currFile = folderFiles[i];
				
				if (currFile.isDirectory()) {
					fileFolders.add(currFile.getPath());
				} else {
					fileNames.add(currFile.getPath());
				}
			}
			
			newZipFiles = checkForNewZips(newZipFiles, fileNames, fileFolders);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newZipFiles;
	}
	
	/**
	 * Cycles through the file paths in the entries of the fileList.
	 * For each .zip file path which does not have a corresponding
	 * extracted folder, that path is added to the newZipList.
	 * 
	 * @param newZipList
	 * @param fileList
	 * @param folderList
	 * @return Arraylist of String's of paths of .zip files which have not
	 * 			yet been extracted into folders in the watched folder
	 */
	public static ArrayList checkForNewZips(ArrayList newZipList, ArrayList fileList, ArrayList folderList) {
		
		String currFile, folderToken;
		int zipIndex;
		for (int i=0; i<fileList.size(); i++) {
			currFile = (String)fileList.get(i);
			
			// The suffix test is case-sensitive, so .ZIP files are ignored.
			if (currFile.endsWith(".zip")) {
				zipIndex = currFile.lastIndexOf(".zip");
				folderToken = currFile.substring(0, zipIndex);
				
				// Example: /w/docs.zip counts as extracted when a folder /w/docs exists beside it.
				if (!folderList.contains(folderToken)) {
					newZipList.add(currFile);
				}
			}
		}
		
		// The given list is appended to and returned.
		return newZipList;
	}
	
	/**
	 * Gets the destination path for extraction of entries in
	 * Zip file.
	 * Destination will be watched folder + Zip file name.
	 * 
	 * @param destinationName
	 * @param zipPath
	 * @return String of path
	 */
	public static String getDestinationPathForZip(String destinationName, String zipPath) {
		
		String updatedDestination = "";

		int endPathIndex = zipPath.lastIndexOf(File.separator);
		int zipIndex = zipPath.lastIndexOf(".zip");
		// Example: watched folder /w and zip /w/docs.zip give /w/docs/. With no separator in the
		// path, the name starts at index 0.
		String zipFolderName = zipPath.substring(endPathIndex+1, zipIndex);
		updatedDestination = destinationName + File.separator + zipFolderName + File.separator;
		
		return updatedDestination;
	}
}
