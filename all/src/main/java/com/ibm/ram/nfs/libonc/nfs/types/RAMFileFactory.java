/*
 * Maps paths of the form token/asset/guid/version/artifact onto a local disk cache that holds the
 * expanded archives of repository assets. getFile parses the path into an AssetPath and asks
 * Exports for a stored decision. Without one, it decodes the token, checks its expiry, repository
 * marker and user id, and checks that the user may download the asset and the related assets that
 * will be cached. If the file is missing, cacheAsset compares the asset's last artifact change
 * with the serialized CacheInfo marker and rebuilds the asset directory when they differ. A
 * rebuild trims the cache, expands the archives of the asset and its followed related assets, and
 * then writes the marker. The static fields set the cache location, the size limits and which
 * relationships are followed.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.nfs.libonc.mountd.Exports;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.rest.RestAccessTokenService;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class RAMFileFactory {

	private final static Logger LOGGER = Logger.getLogger(RAMFileFactory.class);
	/**
	 * Decoded access token: the user's database id, a repository marker compared with the
	 * server's, and an expiration in milliseconds measured against System.currentTimeMillis.
	 */
	public static class Token {
		private long expiration;
		private short dbMark;
		private int dbid;

		public Token(long expiration, short mark, int dbid)
		{
			this.expiration = expiration;
			this.dbMark = mark;
			this.dbid = dbid;
		}
		public long getExpiration() {
			return expiration;
		}
		public short getDbMark() {
			return dbMark;
		}
		public int getDbid() {
			return dbid;
		}
	}
	
	/** RAM Format
	 * 
	 * /token/asset/guid/version/path
	 * 
	 */
	public static class AssetPath
	{
		private String path;
		private String token;
		private String GUID;
		private String version;
		private String artifactPath;
		private String cachedRootPath;
		private String cachePath;
		private boolean validFormat;
		private Boolean validPath = null;

		/**
		 * Example: "/abc/asset/G1/1.0/lib/a.jar" gives token "abc", GUID "G1", version "1.0" and
		 * artifactPath "lib/a.jar", with cachePath NFS_CACH_DIR/G1/1.0/lib/a.jar. StringTokenizer
		 * skips the leading separator and empty segments, and missing segments become "".
		 */
		AssetPath(String path)
		{
			this.path = new File(path).getPath();
			this.validFormat = false;
			
			StringTokenizer st = new StringTokenizer(this.path, File.separator);
			this.token = getToken(st);
			String mSelector = getToken(st);
			// Any other selector, such as "search", leaves validFormat false, and getFile then
			// serves the raw path as a plain File with no checks.
			if(MNT_ASSET.equalsIgnoreCase(mSelector))
			{
				this.GUID = getToken(st);
				this.version = getToken(st);
				
				// Get all the remaining tokens as part of the path 
				StringBuffer buffer = new StringBuffer();
				while(st.hasMoreTokens())
				{
					if(buffer.length() > 0)
					{
						buffer.append(File.separator);
					}
					buffer.append(st.nextToken());
				}
				this.artifactPath = buffer.toString(); 
				
				// NFS_CACH_DIR is read here, so a later setCacheDir call does not affect paths
				// already parsed.
				this.cachedRootPath = NFS_CACH_DIR + File.separator + GUID + File.separator + version;
				if(this.artifactPath.length() > 0)
				{
					cachePath = cachedRootPath + File.separator + artifactPath;
				}
				else
				{
					cachePath = cachedRootPath;
				}
				this.validFormat = true;
			}
			else
			{
				LOGGER.warn("Invalid Path: " + path);
			}
		}

		/**
		 * Returning "" instead of throwing means a short path such as "/abc/asset" parses with an
		 * empty GUID and version, which cacheAsset then rejects.
		 */
		protected String getToken(StringTokenizer st) {
			if(st.hasMoreTokens())
			{
				return st.nextToken();
			}
			else
			{
				return "";
			}
		}

		@Override
		public String toString() {
			return this.path;
		}
		
		public String getPath() {
			return this.path;
		}

		public String getToken() {
			return token;
		}

		public String getGUID() {
			return GUID;
		}

		public String getVersion() {
			return version;
		}

		public String getArtifactPath() {
			return artifactPath;
		}

		public String getCachedRootPath() {
			return cachedRootPath;
		}

		public String getCachePath() {
			return cachePath;
		}

		public boolean isValidFormat() {
			return validFormat;
		}

		/**
		 * The answer is computed once and stored in validPath. Exports.isExportedPath returning 0
		 * rejects the path, 1 accepts it, and any other value runs the full token and permission
		 * check. Because validPath is set to false before the checks, an exception thrown part way
		 * leaves it false, and later calls on this object return false without checking again.
		 */
		public boolean isValidPath() throws DataAccessHelper.EncryptionException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
			if(this.validPath == null)
			{
				this.validPath = false;
				if(this.isValidFormat()) {
					switch(Exports.isExportedPath(this))
					{
					case 0:
						this.validPath = false;
						break;
					case 1:
						this.validPath = true;
						break;
					default:

						// Validate the user & see if the user has the assets in question
						// And Check the signature

						RAMFileFactory.Token token =  RAMFileFactory.getExtractedToken(getToken());
						int userid = token.getDbid();
						if(RAMFileFactory.isValidToken(token))
						{
							if(RAMFileFactory.haveAccessPermission(userid, this.getGUID(), this.getVersion()))
							{
								this.validPath = true;
							}
							else if(LOGGER.isDebugEnabled()) {
								LOGGER.warn("Asset Access Permission Error: " + this.getPath());
							}
						}
						else if(LOGGER.isDebugEnabled()) {
							LOGGER.warn("Invalid Token Error: " + this.getPath());
						}
						
						// This runs whether the token or the permission check failed or passed, so
						// Exports receives the token's expiration in every case that reaches the
						// default branch.
						Exports.setExportedPath(this, token.getExpiration());
					
						break;
					}
				}
				
			}
			return this.validPath;
		}
	}

	/**
	 * Expected layout below this root is guid/version/artifact files, plus one .nfs.cache.info
	 * marker in each version directory.
	 */
	public static String NFS_CACH_DIR = "/tmp/ram.nfs.cache";
	/**
	 * When the guid directories together hold at least this many entries, cleanup removes up to
	 * NFS_CACH_ENTRIES_CLEAN of them, oldest first. With the defaults, 100 entries lead to 10
	 * removals.
	 */
	public static int NFS_CACH_ENTRIES = 100;
	public static int NFS_CACH_ENTRIES_CLEAN = 10;
	
	public static final String MNT_ASSET = "asset";
	public static final String MNT_SEARCH = "search";
	public static final String MNT_CACHE_INFO_FILE = ".nfs.cache.info";
	/**
	 * Comma-separated relationship names, matched in lower case and trimmed against either the
	 * display name or the raw type. It is parsed only on the first call to
	 * getFollowedRelationsips.
	 */
	public static String ASSET_RELATIONSHIP_FOLLOW = "Depends On"; 
	private static HashSet<String> relationshipsToFolow = null;
	/**
	 * Depth 1 means the asset plus its directly related assets, 0 means the asset alone, and a
	 * negative value means no limit.
	 */
	public static int ASSET_RELATIONSHIP_DEPTH = 1; 

	/**
	 * Written as a serialized object to .nfs.cache.info. assetTimeStamp is the asset's last
	 * artifacts change at caching time, lastAccessTime is when the marker was written, and GV is
	 * the directory path relative to the cache root, such as "G1/1.0".
	 */
	public static class CacheInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		long assetTimeStamp;
		long lastAccessTime;
		String GV;
		public long getAssetTimeStamp() {
			return assetTimeStamp;
		}
		public void setAssetTimeStamp(long assetTimeStamp) {
			this.assetTimeStamp = assetTimeStamp;
		}
		public long getLastAccessTime() {
			return lastAccessTime;
		}
		public void setLastAccessTime(long lastAccessTime) {
			this.lastAccessTime = lastAccessTime;
		}
		public String getGV() {
			return GV;
		}
		public void setGV(String gV) {
			GV = gV;
		}
	}

	/**
	 * Static synchronized, so getFile calls run one at a time across all threads. revalidate drops
	 * any stored export decision before the check runs.
	 */
	public static synchronized File getFile(String path, boolean revalidate) throws SecurityException, IRepositoryAccess.AssetNotFoundException, IOException, IRepositoryAccess.UserNotFoundException {
		
	   AssetPath assetPath = new AssetPath(path);
	   if(assetPath.isValidFormat())
	   {
		   try {
		       if(revalidate)
		       {
		          Exports.unssetExportedPath(assetPath);
		       }

		       if(assetPath.isValidPath())
		       {
			       RAMArtifactFile ramfile = new RAMArtifactFile(assetPath);
			       // The cache is filled only when the requested file does not exist; an existing
			       // file is returned without comparing timestamps.
			       if(ramfile.exists() == false)
			       {
			    	   cacheAsset(ramfile);
			       }
			       return ramfile;
		       }
		       else
		       {
		    	   throw new SecurityException("Invalid Token/Path" + assetPath.getPath());
		       }
		   } catch (DataAccessHelper.EncryptionException e2) {
			   throw new SecurityException("Invalid Token" + assetPath.getPath());
		   }
	   }
	   else
	   {
		   return new File(path);
	   }
	}
	

	public static File getFile(String path) throws SecurityException, IRepositoryAccess.AssetNotFoundException, IOException, IRepositoryAccess.UserNotFoundException  {
		return getFile(path, false);
	}

	/**
	 * Consumes the decoded buffer in this fixed order: an int user id, a short marker, then a long
	 * expiration.
	 */
	private static Token getExtractedToken(String secret) throws DataAccessHelper.EncryptionException {
		
		ByteBuffer buf = RestAccessTokenService.secretToken(secret);
		int dbid = buf.getInt();
		short mark = buf.getShort();
		long expiration = buf.getLong();
		
		return new Token(expiration, mark, dbid);
	}
	
	private static boolean isValidToken(Token token) throws DataAccessHelper.EncryptionException {

		long now = System.currentTimeMillis();
		// Integer division truncates to whole hours, so a token with 59 minutes left gives 0 and
		// is rejected, while one with 61 minutes left gives 1 and passes.
		long diffHours = (token.getExpiration() - now) / (60 * 60 * 1000) ;
		short serverMark = RestAccessTokenService.getRepoMarker();
		
		if(diffHours <= 0)
		{
			LOGGER.warn("Invalid Access Token: Out of date");
			return false;
		}
		
		if(token.getDbMark() != serverMark)
		{
			LOGGER.warn("Invalid Access Token: Invalid RAM DB id");
			return false;
		}

		if(token.getDbid() <= 0)
		{
			LOGGER.warn("Invalid Access Token: Invalid RAM user id");
			return false;
		}
		
		return true;
	}
	
	/**
	 * A refusal of the asset itself comes from the calls below, as an exception. False means that
	 * the user may not download one of the related assets that the cache of the asset takes in.
	 */
	private static boolean haveAccessPermission(int dbid, String guid, String version) throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(dbid);
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userInfo.getUid());
		IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
		AssetManager.getInstance().assertDownload(user, asset);

		// The same depth as primCacheAsset's
		int size = (ASSET_RELATIONSHIP_DEPTH < 0)? Integer.MAX_VALUE : ASSET_RELATIONSHIP_DEPTH + 1;
		// A fresh visited set per request stops cycles among related assets and checks each
		// asset/version only once.
		return haveRelatedAccessPermission(asset, user, size, new HashSet<String>());
	}

	/**
	 * Follows the relationships that primProcessRelatedAsset follows, as the given user, and tells
	 * whether that user may download each related asset reached.
	 */
	private static boolean haveRelatedAccessPermission(IAsset asset, IUser user, int size, HashSet<String> visitedObjects) throws IRepositoryAccess.AssetNotFoundException {

		String assetKey = asset.getId() + asset.getVersion();
		// The key is the id concatenated with the version. An asset that was already visited, or
		// that lies beyond the depth limit, counts as permitted.
		if(size <= 0 || visitedObjects.contains(assetKey))
		{
			return true;
		}
		visitedObjects.add(assetKey);
		size -= 1;
		if(size > 0 && getFollowedRelationsips().size() > 0)
		{
	        AssetRelationshipManager.AssetRelationTypesLookup lookupTables = AssetRelationshipManager.getInstance().getLookupTables();

	        List<RelatedAsset> related = asset.getManifestAccessor().getRelatedAssets();
	        for(int i = 0; i < related.size(); i++)
	        {
	        	RelatedAsset relation = related.get(i);
	        	// A relation is followed if either its display name or its raw type, in lower case
	        	// and trimmed, is in the configured set.
	        	String name = lookupTables.getDisplayNameFromName(relation.getRelationshipType()).trim().toLowerCase();

	        	String type = relation.getRelationshipType().trim().toLowerCase();
	        	if(getFollowedRelationsips().contains(name) || getFollowedRelationsips().contains(type))
	        	{
	        		IAsset relatedAsset = AssetManager.getInstance().getAsset(user, relation.getAssetId(), relation.getAssetVersion(), false);
	        		// Related assets are checked with isDownloadable, while the root asset is
	        		// checked with assertDownload. The first refusal ends the whole walk with
	        		// false.
	        		if(!relatedAsset.isDownloadable() || !haveRelatedAccessPermission(relatedAsset, user, size, visitedObjects))
	        		{
	        			return false;
	        		}
	        	}
	        }
		}
		return true;
	}

	/**
	 * Creates the directory if it is missing. NFS_CACH_DIR changes only after the directory
	 * exists, so a failed mkdirs leaves the old root in place.
	 */
	public static void setCacheDir(String dir) throws IOException {
		File f = new File(dir);
		if(f.exists() == false)
		{
			if(f.mkdirs() == false)
			{
				throw new IOException("Invalid path: " + dir);
			}
		}
		NFS_CACH_DIR = dir;
	}
	
	
	

	/**
	 * Deletes depth first and keeps going after a failure. result ANDs every deletion, so any
	 * single failure makes it false, and a path that does not exist gives true.
	 */
	private static boolean rmDir(File dir)
	{
		boolean result = true;
		
		if(dir.exists())
		{
			if ((dir.isDirectory())) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					File toDelete = new File(dir, children[i]);
					result &= rmDir(toDelete);
				}
				
				result &= dir.delete();
			}
			else
			{
				result &= dir.delete();
			}
		}
		
		return result; 
	}

	/**
	 * MD5 over each artifact's last-modified time, taken as 8 big-endian bytes in artifact order.
	 * The result is 32 hex characters, and "NODIGEST" is returned on any exception.
	 */
	public static String artifactsDigest(IAsset asset)
	{
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			
			IArtifact[] artifact = asset.getArtifacts();
			for(int i = 0; i < artifact.length; i++)
			{
				long val = artifact[i].getLastModifiedDate().getTime();
				byte[] b = new byte[8];
				b[0] = (byte) ((val & 0xff00000000000000L) >> 56);
				b[1] = (byte) ((val & 0x00ff000000000000L) >> 48);
				b[2] = (byte) ((val & 0x0000ff0000000000L) >> 40);
				b[3] = (byte) ((val & 0x000000ff00000000L) >> 32);
				b[4] = (byte) ((val & 0x00000000ff000000l) >> 24);
				b[5] = (byte) ((val & 0x0000000000ff0000L) >> 16);
				b[6] = (byte) ((val & 0x000000000000ff00L) >> 8);
				b[7] = (byte) ((val & 0x00000000000000ffL));
				md.update(b);
			}
			byte[] digest = md.digest();
			for (int i = 0; i < digest.length; i++) {
				// Adding 0x100 and dropping the first character pads to two hex digits: 0x0a
				// becomes "10a" and then "0a".
				sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
			}
		}
		catch(Exception e)
		{
			return "NODIGEST";
		}
		return sb.toString();
	}
	
	private static void cleanup(File dir) {
		// Creating the root first makes sure listFiles has a directory to list on the first run.
		dir.mkdirs();
		File[] list = dir.listFiles();
		int count = 0;
		for(int i = 0; i < list.length; i++)
		{
			if(list[i].isDirectory())
			{
				// Counts the entries inside every guid directory, which are normally version
				// directories.
				count += list[i].list().length;
			}
		}
		if(count < NFS_CACH_ENTRIES)
		{
			return;
		}
		
        ArrayList<CacheInfo> infos = new ArrayList<CacheInfo>(count);
		for(int i = 0; i < list.length; i++)
		{
			File[] assets = list[i].listFiles();
			if(assets.length != 0)
			{
				for(int j = 0; j < assets.length; j++)
				{
					CacheInfo info = getCacheInfo(assets[j]);
					if(info == null)
					{
						info = new CacheInfo();
						// With no readable marker, lastAccessTime stays 0, so the entry sorts
						// first for removal. GV is the path minus the root and one separator:
						// "/tmp/ram.nfs.cache/G1/1.0" becomes "G1/1.0".
						info.setGV(assets[j].getPath().substring(dir.getPath().length() + File.separator.length()));
					}
					infos.add(info);
				}
			}
			else
			{
				// A guid directory with no versions is deleted during the scan and contributes
				// nothing to the list.
				list[i].delete();
			}

		}

		CacheInfo[] array = infos.toArray(new CacheInfo[infos.size()]);
		
		// Oldest access first
		Arrays.sort(array, new Comparator<CacheInfo>() {

			public int compare(CacheInfo o1, CacheInfo o2) {
				long l1 = (o1 == null)? 0 : o1.getLastAccessTime();
				long l2 = (o2 == null)? 0 : o2.getLastAccessTime();
				if(l1 == l2)
				{
					return 0;
				}
				return (l1 < l2)? -1 : + 1;
			}
		} );
		
		
		count = 0;
		for(int i = 0; i < array.length && count < NFS_CACH_ENTRIES_CLEAN; i++)
		{
			if(array[i] != null)
			{
				if(array[i].getGV() != null)
				{
					File delete = new File(dir, array[i].getGV());
					File parent = delete.getParentFile();
					count++;
					rmDir(delete);
					// Once its last version directory is gone, the guid directory is removed as
					// well.
					if(parent.list().length == 0)
					{
						parent.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Reads the storage URI from the asset's SDO; a null or malformed URI logs an error and
	 * returns without expanding anything. The archive's files go under dir, keeping each entry's
	 * modification time, and internal data entries and manifest.rmd are left out.
	 */
	private static void primAppendCache(IAsset asset, File dir) throws IOException {
		URI assetURI = null;
		File assetContent = null;

		Asset_sdo assetSDO = ((IInternalAsset) asset).getAssetSDO();

		// check URI
		try {
			String uriString = assetSDO.getStorageURI();
			if(uriString == null)
			{
				LOGGER.error("Null URI found attempting to index artifact content: " + asset.getAssetIdentification().toString());
				return;
			}
			assetURI = new URI(uriString);				
		} catch (URISyntaxException e) {
			LOGGER.error("Error while downloading asset to index: " + asset.getAssetIdentification().toString(), e);
			return;
		}

		// Use Storage access to get the Zip File 
		IStorageAccess storageAccess = new StorageAccess();
		try {
			assetContent = storageAccess.getAssetContents(assetURI);
		} catch (IOException e) {
			LOGGER.warn("IOException while getting asset file", e);
			throw e;
		}

		// Expand artifacts
		ZipInputStream zip = new ZipInputStream(new FileInputStream(assetContent));

		ZipEntry entry = null;
		try {
			while((entry = zip.getNextEntry()) != null)
			{
				if(!entry.isDirectory())
				{
					String name = entry.getName();
					if(name != null && ! name.startsWith(".com.ibm.ram.data") &&  ! name.equals("manifest.rmd"))
					{

						File file = new File(dir, name);
						// Entries that resolve outside dir, such as "../x", are skipped.
						if(!isInsideDir(dir, file))
						{
							LOGGER.warn("Skipping archive entry outside of cache directory: " + name);
							continue;
						}
						file.getParentFile().mkdirs();

						// Several assets expand into the same dir, so a later entry with an
						// existing name overwrites that file.
						FileOutputStream out = new FileOutputStream(file);
						try
						{
							UtilitiesCommon.copyStreams(zip, out, null, false, true);
							file.setLastModified(entry.getTime());
						}
						finally {
							try {
								out.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		} finally {
			try {
				zip.close();
			} catch (IOException e) {
			}
		}
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator-terminated prefix stops "/cache/G1" from matching "/cache/G10/x".
		// Canonical paths also resolve ".." segments and symbolic links.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	private static void primProcessRelatedAsset(IAsset asset, IUser user, File dir, int size, HashSet<String> visitedObjects) throws IOException, IRepositoryAccess.AssetNotFoundException {
		
		String assetKey = asset.getId() + asset.getVersion();
		if(size <= 0 || visitedObjects.contains(assetKey))
		{
			return;
		}
		// The asset is expanded before its related assets, so related files overwrite its files
		// that have the same name.
		primAppendCache(asset, dir);
		
		visitedObjects.add(assetKey);
		size -= 1;
		if(size > 0 && getFollowedRelationsips().size() > 0)
		{
	        AssetRelationshipManager.AssetRelationTypesLookup lookupTables = AssetRelationshipManager.getInstance().getLookupTables();

	        List<RelatedAsset> related = asset.getManifestAccessor().getRelatedAssets();
	        for(int i = 0; i < related.size(); i++)
	        {
	        	RelatedAsset relation = related.get(i);
	        	String name = lookupTables.getDisplayNameFromName(relation.getRelationshipType()).trim().toLowerCase();

	        	String type = relation.getRelationshipType().trim().toLowerCase();
	        	if(getFollowedRelationsips().contains(name) || getFollowedRelationsips().contains(type))
	        	{
	        		IAsset relatedAsset = AssetManager.getInstance().getAsset(user, relation.getAssetId(), relation.getAssetVersion(), false);
	        		primProcessRelatedAsset(relatedAsset, user, dir, size, visitedObjects);
	        	}
	        }
		}
	}
	

	/**
	 * Built lazily and then reused. "Depends On" becomes {"depends on"}, and an empty setting
	 * gives an empty set, which turns following off.
	 */
	private static HashSet<String> getFollowedRelationsips() {
		if(relationshipsToFolow == null)
		{
			StringTokenizer st = new StringTokenizer(ASSET_RELATIONSHIP_FOLLOW, ",");
			HashSet<String> list  = new HashSet<String>(st.countTokens());
			while(st.hasMoreTokens())
			{
				list.add(st.nextToken().trim().toLowerCase());
			}
			relationshipsToFolow = list;
		}
		return relationshipsToFolow;

	}

	private static void primCacheAsset(IAsset asset, IUser user, File dir) throws IOException, IRepositoryAccess.AssetNotFoundException {

		// The old contents are removed before cleanup, so this directory is not counted and cannot
		// be chosen for removal.
		if(!rmDir(dir))
		{
			throw new IOException("Could not remove directory: " + dir.getPath());
		}

		// Cleanup cache
		File root = dir.getParentFile().getParentFile();
		cleanup(root);

		// prepare cache directory:
		dir.mkdirs();
		

		int size = (ASSET_RELATIONSHIP_DEPTH < 0)? Integer.MAX_VALUE : ASSET_RELATIONSHIP_DEPTH + 1;
		primProcessRelatedAsset(asset, user, dir, size, new HashSet<String>());

		CacheInfo ci = new CacheInfo();
		ci.setAssetTimeStamp(((IInternalAsset) asset).getAssetSDO().getLastArtifactsDirty().getTime());
		ci.setGV(dir.getPath().substring(root.getPath().length() + File.separator.length()));
		// The marker is written last, so an expansion that fails part way leaves no marker, and
		// the next cacheAsset call downloads again.
		updateCacheInfo(dir, ci);
	}

	
	/**
	 * Returns null when the marker is missing or cannot be read or deserialized. Reads and writes
	 * share a lock on the MNT_CACHE_INFO_FILE constant.
	 */
	private static CacheInfo getCacheInfo(File dir)
	{
		File info = new File(dir, MNT_CACHE_INFO_FILE);
		
		CacheInfo ci = null;
		synchronized(MNT_CACHE_INFO_FILE)
		{
			if(info.exists())
			{
				ObjectInputStream in = null;
				FileInputStream fin = null;
				try {
					fin = new FileInputStream(info);
					in = new ObjectInputStream(fin);
					ci = (CacheInfo) in.readObject();
				} catch (Exception e) {
				}
				finally {
					if(in != null)
					{
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					else if(fin != null)
					{
						try {
							fin.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return ci;
	}
	
	private static void updateCacheInfo(File dir, CacheInfo info) throws FileNotFoundException, IOException
	{
		File fInfo = new File(dir, MNT_CACHE_INFO_FILE);
 		synchronized(MNT_CACHE_INFO_FILE)
		{
			fInfo.delete();
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(fInfo));
				// lastAccessTime records when the marker was written, and cleanup orders removals
				// by it.
				info.setLastAccessTime(new Date().getTime());
				out.writeObject(info);
			} finally
			{
				if(out != null)
				{
					out.close();
				}
			}
		}
	}

	/**
	 * The asset is fetched as the ram.repositoryprocess user, not as the requesting user; the
	 * requesting user's permission was checked earlier in isValidPath.
	 */
	public static void cacheAsset(RAMArtifactFile f) throws IRepositoryAccess.AssetNotFoundException, IOException {
		
		if(f.getGUID().length() == 0 || f.getVersion().length() == 0 ) {
			throw new IRepositoryAccess.AssetNotFoundException("Invalid path: " + f.getPath());
		}
		
		File dir = new File(f.getCachedRootPath());
		
		boolean needToDownload = true;
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		IAsset asset = AssetManager.getInstance().getAsset(user, f.getGUID(), f.getVersion(), false);
		
		CacheInfo ci = getCacheInfo(dir);
		if(ci != null)
		{
			long time = ((IInternalAsset) asset).getAssetSDO().getLastArtifactsDirty().getTime();
			// Any change to the asset's last-artifacts-dirty time since caching, whether newer or
			// older, triggers a rebuild.
			needToDownload = time !=  ci.getAssetTimeStamp();
		}
		if(needToDownload)
		{
			primCacheAsset(asset, user, dir);
		}
	}
}
