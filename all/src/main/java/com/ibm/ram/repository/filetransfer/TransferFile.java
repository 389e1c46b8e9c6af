/*
 * Tracks one file being uploaded in pieces into an upload directory, and writes and reads its
 * progress as key=value properties keyed by file index. createTransferFile builds an instance from
 * a local file, writeResponse emits its state, and getTransferFiles with loadTransferFile rebuild
 * instances from that text, so the key names in both places must stay in step. Files above 16 MiB
 * are split into byte ranges that saveFile fills, possibly from several connections at once;
 * validateRange and a lock on the instance keep the per-range counters consistent. Smaller files
 * use a single bytesReceived counter. Collections arrive as one zip through saveZipFile and are
 * marked complete when the archive's entry count matches the listed entries.
 */
package com.ibm.ram.repository.filetransfer;

import com.ibm.ram.io.zip.ZipFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class TransferFile {

	/**
	 * Number of byte ranges that initalizeByteRanges splits a large file into. loadTransferFile
	 * reads exactly two ranges, which matches this value.
	 */
	public static final int DEFAULT_NUM_CONN_PER_UPLOAD = 2;

	/**
	 * Chunk size for the stream copies in saveFile and saveZipFile: 131,072 bytes.
	 */
	protected static final int BUFFER_SIZE = 128 * 1024;
	/**
	 * This is 16,777,216 bytes. Only files strictly larger than this get byteRanges; files at or
	 * under it use the single bytesReceived counter.
	 */
	protected static final int MINIMUM_SIZE_FOR_MULTI_UPLOAD = 16*1024*1024;
	/**
	 * Column indexes into each byteRanges row: start offset, bytes written so far, and inclusive
	 * end offset.
	 */
	public static final int START_INDEX = 0;
	public static final int BYTES_RECVD_INDEX = 1;
	public static final int END_INDEX = 2;
	
	public static final String ADD_ALL_FILES_AS_ARTIFACTS_STATUS_ATTRIBUTE = "com.ibm.ram.addAllFilesAsArtifacts.status";
	public static final String ADD_ALL_FILES_AS_ARTIFACTS_STATUS_START = "start"; //$NON-NLS-1$
	public static final String ADD_ALL_FILES_AS_ARTIFACTS_STATUS_END = "end"; //$NON-NLS-1$
	public static final String ADD_ALL_FILES_AS_ARTIFACTS_STATUS_NONE = "none"; //$NON-NLS-1$

	private static final Logger LOGGER = Logger.getLogger(TransferFile.class);
	
	
	String user;
	String guid;
	String name;
	long size;
	long lastModified;
	/**
	 * Progress counter for files at or under the multi-upload size; large files track their
	 * progress in byteRanges instead.
	 */
	long bytesReceived;
	/**
	 * One row per range, with columns addressed by START_INDEX, BYTES_RECVD_INDEX and END_INDEX.
	 * It stays null until initalizeByteRanges or loadTransferFile sets it for a large file, so
	 * code reading it must check the size first.
	 */
	long[][] byteRanges;

	
	private String version;
	private String clientPath;
	private String serverPath;
	private boolean isAssetUpdated;
	private boolean isExpandable;
	private boolean isCollection;
	private boolean isCollectionComplete;
	private String addedToSubmissionId;
	
	/**
	 * Created on the first call to getCollectionEntries, so go through that getter rather than the
	 * field.
	 */
	private List<TransferFile> collectionEntries;


	
	public static String readResponse(InputStream inputStream) throws IOException {
		StringBuilder buf = new StringBuilder();
		InputStream response = null;

		BufferedReader br = null;
		try {
			response = inputStream;
			br = new BufferedReader(new InputStreamReader(response, "UTF-8"));
		} catch (IOException e) {
			LOGGER.error("error", e);
		}

		// loop through the response data
		try {
			String line;
			// readLine strips each terminator, so every line, including the last, gets CRLF
			// appended. A read error is logged and the text gathered so far is returned.
			while ((line = br.readLine()) != null) {
				buf.append(line);
				buf.append("\r\n");
			}
		} catch (IOException e) {
			LOGGER.error("error", e);
		}
		
		return buf.toString();
	}
	
	public static List<TransferFile> getTransferFiles(InputStream response) throws IOException {
		List<TransferFile> transferFiles = null;
		String responseString = readResponse(response);		
		if(responseString != null){
			transferFiles = new ArrayList<TransferFile>();
			Properties props = new Properties();
	
			try {
				// Properties parsing accepts the key=value lines produced by writeResponse.
				// loadTransferFile appends each file it decodes to the list, which stays empty if
				// totalFiles is absent.
				props.load(new StringReader(responseString));
				loadTransferFile(props, transferFiles);
			}
			catch (IOException e) {
				LOGGER.error("error", e);
			}
		}
		return transferFiles;
	}

	/**
	 * Builds a new upload record from a local file with all received counters at zero.
	 */
	public static TransferFile createTransferFile(File clientFile, String serverPath, boolean isExpandable, String assetGuid, String assetVersion ) {

		TransferFile transferFile = new TransferFile();
		transferFile.setName(clientFile.getName());
		transferFile.setGuid(assetGuid);
		transferFile.setVersion(assetVersion);
		// Turns Windows separators into forward slashes, so the stored path always uses forward
		// slashes.
		transferFile.setClientPath(clientFile.getAbsolutePath().replace("\\", "/"));
		transferFile.setServerPath(serverPath);
		transferFile.setSize(clientFile.length());
		transferFile.setLastModified(clientFile.lastModified());
		transferFile.setExpandable(isExpandable);

		// Must come after setSize, because the range split depends on the size.
		transferFile.initalizeByteRanges();

		return transferFile;
	}

	/**
	 * Keys take the form file_<i>_<field>, with file_<i>_entry_<j>_<field> for collection entries
	 * and file_<i>_bytesRange_<j>_<field> for ranges.
	 */
	public static TransferFile loadTransferFile(Properties props, List<TransferFile> collectionOfFiles) {
		TransferFile transferFile = null;

		String numberOfFiles = props.getProperty("totalFiles");
		int totalFiles = -1;
		try{
			// A missing or non-numeric count leaves -1, so the loop runs zero times and the method
			// returns null.
			totalFiles = Integer.parseInt(numberOfFiles);
		}catch(Exception e){
			//do nothing
		}
		for (int i = 0; i < totalFiles; i++) {

			String name = props.getProperty("file_" + i + "_name");
			String version = props.getProperty("file_" + i + "_version");
			String guid = props.getProperty("file_" + i + "_guid");
			String clientPath = props.getProperty("file_" + i + "_clientPath");
			String serverPath = props.getProperty("file_" + i + "_serverPath");
			String size = props.getProperty("file_" + i + "_size");
			String lastModified = props.getProperty("file_" + i + "_lastModified");
			String bytesReceieved = props.getProperty("file_" + i + "_bytesReceived");
			String isAssetUpdated = props.getProperty("file_" + i + "_isAssetUpdated");
			String isExpandable = props.getProperty("file_" + i + "_isExpandable");
			String isCollection = props.getProperty("file_" + i + "_isCollection");
			String isCollectionComplete = props.getProperty("file_" + i + "_isCollectionComplete");
			String addedToSubmissionId =  props.getProperty("file_" + i + "_addedToSubmissionId");
			transferFile = new TransferFile();
			transferFile.setName(name);
			transferFile.setGuid(guid);
			transferFile.setVersion(version);
			transferFile.setClientPath(clientPath);
			transferFile.setServerPath(serverPath);
			try{
				// An absent or malformed size leaves 0, which classes the file as small.
				// lastModified and bytesReceived below are skipped only when absent; a malformed
				// value for either throws.
				transferFile.setSize(Long.parseLong(size));
			}catch(NumberFormatException nfe ){
				//do nothing
			}
			if(lastModified != null){
				transferFile.setLastModified(Long.parseLong(lastModified));
			}
			if(bytesReceieved != null){
				transferFile.setBytesReceived(Long.parseLong(bytesReceieved));
			}
			// A flag is set only for the exact text true; any other value leaves the default
			// false. Completion is read only for collections.
			if(isCollection != null && "true".equals(isCollection)){
				transferFile.setCollection(true);
				if(isCollectionComplete != null && "true".equals(isCollectionComplete)){
					transferFile.setCollectionComplete(true);
				}
			}
			if(isAssetUpdated != null && "true".equals(isAssetUpdated)){
				transferFile.setAssetUpdated(true);
			}

			if(isExpandable != null && "true".equals(isExpandable)){
				transferFile.setExpandable(true);
			}

			transferFile.setAddedToSubmissionId(addedToSubmissionId);
			
			if(transferFile.isCollection()){
				int totalEntries = -1;
				try{
					String totalEntriesAsString = props.getProperty("file_" + i + "_totalEntries");
					totalEntries = Integer.parseInt(totalEntriesAsString);
				}catch(Exception e){
					//do nothing
				}

				// Entries get only a name, paths, size, time and the expandable flag. An entry
				// without a size key makes Long.parseLong throw.
				for(int j = 0; j < totalEntries; j++){
					String entryName = props.getProperty("file_" + i + "_entry_" + j + "_name");
					String entryClientPath = props.getProperty("file_" + i + "_entry_" + j + "_clientPath");
					String entryServerPath = props.getProperty("file_" + i + "_entry_" + j + "_serverPath");
					String entryLastModified = props.getProperty("file_" + i + "_entry_" + j + "_lastModified");
					String entryIsExpandable = props.getProperty("file_" + i + "_entry_" + j + "_isExpandable");
					String entrySize = props.getProperty("file_" + i + "_entry_" + j + "_size");

					TransferFile entry = new TransferFile();
					entry.setName(entryName);
					entry.setClientPath(entryClientPath);
					entry.setServerPath(entryServerPath);
					entry.setSize(Long.parseLong(entrySize));
					if(entryLastModified != null){
						entry.setLastModified(Long.parseLong(entryLastModified));
					}
					if(entryIsExpandable != null && "true".equals(entryIsExpandable)){
						entry.setExpandable(true);
					}

					transferFile.getCollectionEntries().add(entry);
				}
			}else{
				if(transferFile.getSize() > MINIMUM_SIZE_FOR_MULTI_UPLOAD){
					
					// Two rows of three, matching what initalizeByteRanges builds for two
					// connections. Every start, received and end key must be present, or parsing
					// throws.
					transferFile.byteRanges = new long[2][3];
					
					for(int j = 0; j < transferFile.byteRanges.length ; j++){
						transferFile.byteRanges[j][START_INDEX] =	Long.parseLong(props.getProperty("file_" + i + "_bytesRange_" + j + "_startByte"));
						transferFile.byteRanges[j][BYTES_RECVD_INDEX] =	Long.parseLong(props.getProperty("file_" + i + "_bytesRange_" + j + "_bytesReceived"));
						transferFile.byteRanges[j][END_INDEX] =	Long.parseLong(props.getProperty("file_" + i + "_bytesRange_" + j + "_endByte"));
						
					}
					
				}
			}
			
			// The list collects every file; the return value is just the last one built.
			collectionOfFiles.add(transferFile);
		}
		return transferFile;
	}

	public List<TransferFile> getCollectionEntries() {
		if(collectionEntries == null){
			collectionEntries = new ArrayList<TransferFile>();
		}
		return collectionEntries;
	}
	

	public void setCollection(boolean b) {
		this.isCollection = b;
		
	}
	
	public void setCollectionComplete(boolean isCollectionComplete){
		this.isCollectionComplete = isCollectionComplete;
	}
	
	public boolean isCollectionComplete(){
		return this.isCollectionComplete;
	}

	
	public boolean isCollection() {
		return this.isCollection;
		
	}
	public boolean isExpandable() {
		return isExpandable;
	}

	public void setExpandable(boolean isExpandable) {
		this.isExpandable = isExpandable;
	}


	public boolean isAssetUpdated() {
		return isAssetUpdated;
	}

	public void setAssetUpdated(boolean isAssetUpdated) {
		this.isAssetUpdated = isAssetUpdated;
	}


	public String getClientPath() {
		return clientPath;
	}
	
	public String getServerPath() {
		return serverPath;
	}


	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}
	
	public boolean isFileComplete(){
		boolean ret = false;
		// Collections rely on the flag set after zip verification rather than on byte counts.
		if(isCollection()){
		  ret = isCollectionComplete();
		}else{
		
			if(size <= MINIMUM_SIZE_FOR_MULTI_UPLOAD ){
				if(bytesReceived == size){
					ret = true;
				}
			}else{
				long bytesRead = 0;
				// A large file is complete when the counts written into all its ranges add up to
				// the size. For example, 10,000,001 plus 10,000,000 completes a 20,000,001-byte
				// file.
				for(int i=0; i < byteRanges.length; i++){
					bytesRead = bytesRead + byteRanges[i][TransferFile.BYTES_RECVD_INDEX];
				}
				
				if(bytesRead == size){
					ret = true;
				}			
			}
		}
		
		return ret;
	}

	public boolean updateAsset(){
		boolean status = false;

		return status;
	}
	
	/**
	 * Writes only identity, size, time and the single counter, one println per key. Unlike
	 * writeResponse it leaves out paths, flags, collection entries and ranges, so loadTransferFile
	 * would restore only these fields.
	 */
	public void outputAsString(PrintWriter writer, int fileIndex){
		writer.println("file_" + fileIndex + "_guid=" +  guid);
		writer.println("file_" + fileIndex + "_version=" +  version);
		writer.println("file_" + fileIndex + "_name=" +  name);
		writer.println("file_" + fileIndex + "_size=" +  Long.toString(size));
		writer.println("file_" + fileIndex + "_lastModified=" +  Long.toString(lastModified));
		writer.println("file_" + fileIndex + "_bytesReceived=" +  Long.toString(bytesReceived));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	
	public void setClientPath(String absolutePath) {
		this.clientPath = absolutePath;
	}
	
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public void initalizeByteRanges() {
		if(this.getSize() > MINIMUM_SIZE_FOR_MULTI_UPLOAD){

			// Worked example for size 20,000,001: partSize rounds 10,000,000.5 up to 10,000,001,
			// which gives range 0 as [0, 10,000,000] and range 1 as [10,000,001, 20,000,000].
			long partSize = Math.round(this.getSize() / (double) DEFAULT_NUM_CONN_PER_UPLOAD);
			long start = 0;
			long end = partSize -1;			
			byteRanges = new long[DEFAULT_NUM_CONN_PER_UPLOAD][3];
			
			for(int i=0; i < DEFAULT_NUM_CONN_PER_UPLOAD ; i++){
				byteRanges[i][START_INDEX] = start;
				byteRanges[i][BYTES_RECVD_INDEX] = 0;
				byteRanges[i][END_INDEX] = end;
				start = end + 1;
				end += partSize;
				
	            //Last piece may be a little bigger 
				if(i == 0){
					// After the first range the end is pinned to the last byte, so the final range
					// takes up any rounding remainder and ends at size minus one.
					end = this.getSize()-1;
				}
			}
			
		}
	}

	
	/**
	 * Resolves the upload directory plus serverPath plus name, with separators turned into
	 * slashes. The containment check runs before mkdirs, so a rejected path creates no folders.
	 */
	public File getFile(File uploadDirectory) {
		String folderPath = uploadDirectory.getAbsolutePath();
		folderPath = folderPath.replace("\\", "/");
		if(!folderPath.endsWith("/")){
		   folderPath += "/";
		}
		// A null or empty serverPath puts the file directly in the upload directory.
		if(getServerPath() != null && getServerPath().length() > 0 ){
		  folderPath += getServerPath();
		}
		
		File folder = new File(folderPath);
		File target = new File(folder, getName());
		
		if(!isWithinDirectory(uploadDirectory, target)){
			throw new IllegalArgumentException("File path is outside the upload directory: " + getServerPath() + "/" + getName());
		}
		
        //Create if non-existent
		if(!folder.exists()){
		  folder.mkdirs();
		}

		return target;
	}
	
	private static boolean isWithinDirectory(File directory, File file) {
		java.nio.file.Path base = directory.getAbsoluteFile().toPath().normalize();
		java.nio.file.Path path = file.getAbsoluteFile().toPath().normalize();
		// Path.startsWith compares whole name elements, so /up does not count as containing
		// /upload/x, and normalize removes . and .. segments by their text alone. A target equal
		// to the directory itself is refused.
		return path.startsWith(base) && !path.equals(base);
	}
	
	
	public int saveZipFile(InputStream is, File uploadDirectory) throws IOException {
		// Always returns 206 partial content; completion is reported through isCollectionComplete
		// instead.
		int status = HttpServletResponse.SC_PARTIAL_CONTENT;
		FileOutputStream fos = null;
		File f = null;
		try {
			f = getFile(uploadDirectory);
			
			fos = new FileOutputStream(f);
			
			// Read the data in a byte array
			byte[] data = new byte[BUFFER_SIZE];
			int numRead = 0;
			// Overwrites any existing file from its first byte and copies the stream to its end in
			// 128 KiB chunks.
			while((numRead = is.read(data, 0, BUFFER_SIZE)) != -1) {
				fos.write(data, 0, numRead);
			}
			
			fos.flush();
		} finally { 
			if (fos != null) {
			try { fos.close(); } catch (IOException e) {} }
			try{
				// Runs in finally after the output is closed, so even a failed copy is checked. A
				// verification error is swallowed and leaves the flag unchanged.
				if(f != null && verifyZip(f)){
					setCollectionComplete(true);
				}
			}catch(Exception e){
				//do nothing
			}
			// The given stream is closed here whether the copy succeeded or failed.
			try { is.close(); } catch (IOException e) {}
		}
		
		return status;
	}
	
	
	private boolean verifyZip(File f) throws IOException {
		boolean ret = false;
		ZipFile zip = null;
		try{
			zip = new ZipFile(f);
			zip.entries();
			// The collection counts as complete only when zip.size() equals the number of listed
			// entries; entry names are not compared. Open or read errors are logged and give
			// false.
			if(zip.size() == getCollectionEntries().size()){
				ret = true;
			}
		}catch(Exception e){
			LOGGER.error("error", e);
		}finally{
			if(zip!=null)
				zip.close();
		}
		return ret;
	}


	public int saveFile(long startByte, long bytesTransferedOnThisConnection, long fileSize, InputStream is, File uploadDirectory)throws IOException {
		int status = HttpServletResponse.SC_PARTIAL_CONTENT;
		// Returns -2, -1 or a range index before anything is opened, so a rejected request touches
		// no file.
		int whichByteRange = validateRange(startByte, bytesTransferedOnThisConnection);
		
		if(whichByteRange != -2){
			File f = null;
			RandomAccessFile rndFile = null;
			try {
				
				f = getFile(uploadDirectory);
				
				rndFile = new RandomAccessFile(f, "rw");
			
				// Sets the file to its final length when a size is given and this connection
				// covers only part of it, so ranges can be written at their offsets in any order.
				if(fileSize != -1 && bytesTransferedOnThisConnection < fileSize){
					if(rndFile.length() != fileSize){
						rndFile.setLength(fileSize);
					}
				}
				// Writing starts at startByte, which validateRange has matched to where the range
				// or the single counter left off, so a resumed upload continues without overlap.
				rndFile.seek(startByte);
			
				byte[] data = new byte[BUFFER_SIZE];
				int numRead = 0;
				while((numRead = is.read(data, 0, BUFFER_SIZE)) != -1) {
					rndFile.write(data, 0, numRead);
					
					// Counters are raised per chunk under the instance lock, the same lock
					// validateRange holds. Connections working on different ranges therefore see
					// consistent counts, and a dropped connection leaves each count equal to the
					// bytes actually written.
					synchronized (this) {
						if(whichByteRange >= 0){
							byteRanges[whichByteRange][BYTES_RECVD_INDEX] += numRead;
						}else if(whichByteRange == -1){
							bytesReceived += numRead;	
						}
					}
				}
		
			} finally { 
				if (rndFile != null) {
				try { rndFile.close(); } catch (IOException e) {} }
				try { is.close(); } catch (IOException e) {}
			}
		}else{
			// A request that matches no resume point gets status 322, and nothing is written.
			status = 322;
		}
		return status;
	}

	
	/**
	 * Returns -2 to reject, -1 for a file at or under the multi-upload size when startByte equals
	 * the bytes received so far, or the index of the
	 * range to write. A range matches only when startByte is exactly where that range left off
	 * (start plus bytes received) and the second argument, used here as an offset, lies after
	 * startByte and no later than the range's inclusive end. For example, range 0 to 10,000,000
	 * with 4,000,000 received accepts startByte 4,000,000 with an offset in (4,000,000,
	 * 10,000,000].
	 */
	private synchronized int validateRange(long startByte,long bytesTransferedOnThisConnection) {
		int ret = -2;
		if(this.getSize() > MINIMUM_SIZE_FOR_MULTI_UPLOAD){
			for(int i=0 ; i < byteRanges.length; i++ ){
				if(byteRanges[i][START_INDEX] + byteRanges[i][BYTES_RECVD_INDEX] == startByte){
					if(bytesTransferedOnThisConnection > startByte){
						if(bytesTransferedOnThisConnection <= byteRanges[i][END_INDEX]){
							ret = 	i;
							break;
						}
					}
				}
			}
		}else if(startByte == bytesReceived){
			ret = -1;
		}
		return ret;
	}
	
	public void setAddedToSubmissionId(String addedToSubmissionId){
		this.addedToSubmissionId = addedToSubmissionId;
	}
	
	public String getAddedToSubmissionId(){
		return this.addedToSubmissionId;
	}

	/**
	 * Emits the key=value text that loadTransferFile parses, one CRLF-terminated line per key.
	 * Renaming a key here requires the same change there.
	 */
	public void writeResponse(Writer writer ,int fileIndex) throws IOException {
		TransferFile transferFile = this;
		writer.write("file_" + fileIndex + "_name=" + transferFile.getName());
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_guid=" + transferFile.getGuid());
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_version=" + transferFile.getVersion());
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_clientPath=" + transferFile.getClientPath());
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_serverPath=" + transferFile.getServerPath());
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_isAssetUpdated=" + transferFile.isAssetUpdated);
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_isExpandable=" + transferFile.isExpandable);
		writer.write("\r\n");
		writer.write("file_" + fileIndex + "_lastModified=" + Long.toString(transferFile.getLastModified()));
		writer.write("\r\n");
		
		writer.write("file_" + fileIndex + "_isCollection=" + transferFile.isCollection());
		writer.write("\r\n");

		writer.write("file_" + fileIndex + "_isCollectionComplete=" + transferFile.isCollectionComplete());
		writer.write("\r\n");
		
		// Left out when null, so a reload gives null rather than text.
		if(transferFile.getAddedToSubmissionId() != null){
			writer.write("file_" + fileIndex + "_addedToSubmissionId=" + transferFile.getAddedToSubmissionId());
			writer.write("\r\n");
		}
		
		writer.write("file_" + fileIndex + "_size=" + Long.toString(transferFile.getSize()));
		writer.write("\r\n");
		
		// Collections list their entries instead of byte progress, matching the branch
		// loadTransferFile takes on isCollection.
		if(transferFile.isCollection()){
			writer.write("file_" + fileIndex + "_totalEntries=" + Integer.toString(getCollectionEntries().size()));
			writer.write("\r\n");

			for(int j=0; j < getCollectionEntries().size(); j++){
				TransferFile transferEntry = getCollectionEntries().get(j);	
				writer.write("file_" + fileIndex + "_entry_" + j + "_name=" + transferEntry.getName());
				writer.write("\r\n");
				writer.write("file_" + fileIndex + "_entry_" + j + "_clientPath=" + transferEntry.getClientPath());
				writer.write("\r\n");
				writer.write("file_" + fileIndex + "_entry_" + j + "_serverPath=" + transferEntry.getServerPath());
				writer.write("\r\n");
				writer.write("file_" + fileIndex + "_entry_" + j + "_isExpandable=" + transferEntry.isExpandable);
				writer.write("\r\n");
				writer.write("file_" + fileIndex + "_entry_" + j + "_lastModified=" + Long.toString(transferEntry.getLastModified()));
				writer.write("\r\n");
				writer.write("file_" + fileIndex + "_entry_" + j + "_size=" + Long.toString(transferEntry.getSize()));
				writer.write("\r\n");

			}
		}else{
	
			// bytesReceived is written for every non-collection. Large files also list each range,
			// so a resumed session can continue every connection where it stopped.
			writer.write("file_" + fileIndex + "_bytesReceived=" + Long.toString(transferFile.getBytesReceived()));
			writer.write("\r\n");
			
			if(transferFile.getSize() > MINIMUM_SIZE_FOR_MULTI_UPLOAD){
				for(int j=0; j < transferFile.byteRanges.length ; j++){
					writer.write("file_" + fileIndex + "_bytesRange_" + j + "_startByte=" + Long.toString(transferFile.byteRanges[j][START_INDEX]));
					writer.write("\r\n");
					writer.write("file_" + fileIndex + "_bytesRange_" + j + "_bytesReceived=" + Long.toString(transferFile.byteRanges[j][BYTES_RECVD_INDEX]));
					writer.write("\r\n");
					writer.write("file_" + fileIndex + "_bytesRange_" + j + "_endByte=" + Long.toString(transferFile.byteRanges[j][END_INDEX]));
					writer.write("\r\n");
				}
			}
		}
	}	
}
