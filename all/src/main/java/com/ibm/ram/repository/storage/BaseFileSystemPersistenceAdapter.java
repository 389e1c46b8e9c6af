/*
 * Stores repository assets, attachments, user files and draft areas as plain files under a
 * configured root folder, spreading new asset folders and attachments across numbered bucket
 * folders whose next position is kept in a properties file. Writes go first to pending temp files;
 * committing swaps them into place and rewrites a control file that names the current content
 * file, the server path and any separate manifest, while lists of Backout records let the steps be
 * undone in reverse order. Changes run between checkout calls on a subclass-supplied
 * CheckoutController and a final checkin, which leaves a dirty marker that syncStamp later clears
 * when it rewrites the repository stamp. Downloads read the control file to find the content, and
 * when the stored manifest or server path needs it, a MergingInputStream rebuilds the archive on a
 * second thread while the caller reads it.
 */
package com.ibm.ram.repository.storage;

import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.util.NullOutputStream;
import com.ibm.ram.internal.common.util.BufferPipe;
import com.ibm.ram.internal.common.util.ByteBufferPipe;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.core.sdo.MergeRASController;
import com.ibm.ram.repository.core.sdo.PersistAssetController;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.zip.Adler32;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Base class for file system based persistence adapters
 * 
 */
public abstract class BaseFileSystemPersistenceAdapter extends PersistenceAdapter
{
  /**
   * Marker file in the persistence root: CheckoutController.checkin creates it after work is done,
   * and syncStamp rewrites the stamp only when it exists or the sync is forced, moving it aside as
   * part of that rewrite.
   */
  public static final String DIRTY_PERSIST_AREA_FILE = "persistDirty.txt"; //$NON-NLS-1$
  /**
   * Stamp file in the persistence root holding three UTF-8 lines, the stamp time in milliseconds,
   * the repository id and the repository name; getStamp reads it and syncStamp replaces it.
   */
  public static final String STAMP_PERSIST_AREA_FILE = "persistS.txt"; //$NON-NLS-1$

  /**
   * Undo record for one file-system step. The static do* methods perform the step and append a
   * record only when it succeeded; backout replays a list newest first so later steps are undone
   * before the earlier ones they build on, and commit discards what was kept for undo.
   */
  private static class Backout
  {
    /**
     * delete moves an original aside under a temp name, rename moves a file to a new name, and
     * create only records a file or folder that undo must remove.
     */
    private enum BackoutType
    {
      delete,
      rename,
      create
    }

    /**
     * The original path for delete, the source path for rename, and null for create.
     */
    private final File oldFile;
    /**
     * The temp file holding the moved-aside original for delete, the destination for rename, and
     * the created file or folder for create.
     */
    private final File newFile;
    private final BackoutType boType;

    /**
     * Moves oldFile aside instead of deleting it, so a later backout can put it back; it is
     * removed for good only when the list is committed. Returns false and records nothing when the
     * move fails.
     */
    public static boolean doDelete(File oldFile, File folder, Collection<Backout> backouts) throws IOException
    {
      return doBackout(oldFile, null, folder, BackoutType.delete, backouts);
    }

    /**
     * Returns false without recording anything when File.renameTo fails, so the caller must choose
     * another route, such as leaving a pending file where it is.
     */
    public static boolean doRename(File oldFile, File newFile, Collection<Backout> backouts) throws IOException
    {
      return doBackout(oldFile, newFile, null, BackoutType.rename, backouts);
    }

    /**
     * Performs no file operation: the caller has already created newFile and only registers it so
     * that backout deletes it.
     */
    public static void doCreate(File newFile, Collection<Backout> backouts) throws IOException
    {
      doBackout(null, newFile, null, BackoutType.create, backouts);
    }

    private static boolean doBackout(File oldFile, File newFile, File folder, BackoutType boType, Collection<Backout> backouts) throws IOException
    {
      switch (boType)
      {
        case delete:
        {
          // createTempFile reserves a unique name in the given folder, ending with the original
          // name, and the following delete frees that name so renameTo can move the original onto
          // it.
          final File backout = File.createTempFile("oldBackout", oldFile.getName(), folder); //$NON-NLS-1$
          backout.delete();
          if (oldFile.renameTo(backout))
          {
            backouts.add(new Backout(oldFile, backout, BackoutType.delete));
            return true;
          }
          break;
        }
        case rename:
          if (oldFile.renameTo(newFile))
          {
            backouts.add(new Backout(oldFile, newFile, BackoutType.rename));
            return true;
          }
          break;
        case create:
        {
          backouts.add(new Backout(null, newFile, BackoutType.create));
          return true;
        }
      }
      return false;
    }

    private Backout(File oldFile, File newFile, BackoutType boType)
    {
      this.oldFile = oldFile;
      this.newFile = newFile;
      this.boType = boType;
    }

    /**
     * For create the new file or folder is removed through the controller. For delete and rename
     * whatever now occupies the original path is removed first, then newFile is renamed back to
     * the original name.
     */
    protected void backout(CheckoutController coctrl) throws IOException
    {
      switch (boType)
      {
        case create:
        {
          coctrl.delete(newFile);
          break;
        }
        case delete:
        case rename:
          coctrl.delete(oldFile);
          newFile.renameTo(oldFile);
          break;
      }
    }

    /**
     * Only delete records act on commit, removing the moved-aside original; renamed and created
     * files simply stay where they are.
     */
    protected void commit(CheckoutController coctrl) throws IOException
    {
      switch (boType)
      {
        case delete:
          coctrl.delete(newFile);
          break;
      }
    }

    /**
     * Iterates from the end of the list so steps are undone in reverse order; for example, after
     * asset.ras is moved aside and a pending file renamed onto that name, the rename is undone
     * before the original is restored.
     */
    public static void backout(List<Backout> backoutList, CheckoutController coctrl) throws IOException
    {
      for (ListIterator<Backout> itr = backoutList.listIterator(backoutList.size()); itr.hasPrevious();)
      {
        itr.previous().backout(coctrl);
      }
    }

    /**
     * Order does not matter here because only delete records act, each on its own temp file.
     */
    public static void commit(List<Backout> backoutList, CheckoutController coctrl) throws IOException
    {
      for (Backout backout : backoutList)
      {
        backout.commit(coctrl);
      }
    }
  }

  /**
   * A class to handle the file level locking for working.
   */
  public static abstract class CheckoutController
  {
    /**
     * Marks the persist area as dirty and checks in the work done.
     * 
     * @throws IOException
     *           If the release of the files for checkout fails.
     */
    public final void checkin(BaseFileSystemPersistenceAdapter bfsa) throws IOException
    {
      // The marker lives in the persistence root so syncStamp can detect that something changed
      // without knowing what.
      File dirty = new File(bfsa.getCachedRamPersistenceFolder(), DIRTY_PERSIST_AREA_FILE);
      // createNewFile returns true only for the caller that made the marker, so only that caller
      // checks it out; a marker left by earlier work is not checked out again.
      if (dirty.createNewFile())
      {
        // is being created...need to lock otherwise this will never be 
        // delete
        checkout(dirty);
      }
      // doCheckin runs after the marker exists, so the dirty state is recorded before the subclass
      // releases its checkouts.
      doCheckin();
    }

    /**
     * Implementation of the checkin functionality. Part of the checkin(BaseFileSystemAdapter)
     * operation which creates the dirty tag file so that acquiring the repository stamp can occur.
     * 
     * @throws IOException
     *           If the release of the files for checkout fails.
     */
    protected abstract void doCheckin() throws IOException;

    /**
     * Lock the file during the operation.
     * 
     * @param file
     *          Where the lock is required.
     * 
     * @throws IOException
     *           If the checkout of the file fails.
     */
    public abstract void checkout(File file) throws IOException;

    /**
     * Lock the file during the operation.
     * 
     * @param file
     *          Where the lock is required.
     * @param createNewFile
     *          If the file does not exist whether it should be created. A directory is created if
     *          the file does not exist and this property is true.
     * 
     * @throws IOException
     *           If the checkout of the file fails.
     */
    public abstract void checkout(File file, boolean createNewFile) throws IOException;

    /**
     * Release the associated checkout if any.
     * 
     * @throws IOException
     *           Release of the checkout failed.
     */
    public abstract void releaseCheckout() throws IOException;

    /**
     * Delete the file or folder hierarchy specified.
     * 
     * @param file
     *          File or folder hierarchy to remove.
     * 
     * @throws IOException
     *           File remove failed for some reason.
     */
    protected abstract void delete(File file) throws IOException;

    /**
     * Dispose all operations and release associated resources. The controller cannot be used after
     * dispose is called.
     * 
     * @throws IOException
     *           If an error occurs while releasing associated resources.
     */
    public abstract void dispose() throws IOException;
  }

  /**
   * Log4j logger for this class
   */
  private static final Logger LOGGER = Logger.getLogger(BaseFileSystemPersistenceAdapter.class);

  /**
   * Prefix of a folder that may enclose asset folders; deleteAsset removes such an enclosing
   * folder when the asset folder is its only child.
   */
  public static final String ASSET_ID_FOLDER_PREFIX = "RAM-Asset-ID-"; //$NON-NLS-1$
  /**
   * Name of controlling folder for finding the attachments of an asset.
   */
  public static final String ASSET_ATTACHMENT_FOLDER = "attachments"; //$NON-NLS-1$
  /**
   * Attachment files in bucket folders are named with this prefix followed by the attachment id,
   * as persistAttachmentFile and migrateAttachmentFile build them.
   */
  public static final String ATTACHMENT_ID_FILE_PREFIX = "attachid-"; //$NON-NLS-1$
  /**
   * Name of the nested folder findPersistParentFolder creates inside a full bucket; it also serves
   * as the prefix deleteUserFile and deleteAttachmentFile test parent folder names against, which
   * matches both nested and numbered buckets.
   */
  public static final String NESTED_BUCKET_FOLDER = "bucket"; //$NON-NLS-1$
  /**
   * Top-level buckets under the root are named with this prefix and a number from 1 up to the
   * bucket size, for example bucket-1.
   */
  public static final String BUCKET_FOLDER_PREFIX = NESTED_BUCKET_FOLDER + '-';
  /**
   * Asset folders created by persistAsset are named with this prefix and the asset database id,
   * for example dbid-42; many methods test a parent name against it to recognise an asset folder.
   */
  public static final String ASSET_DB_ID_FOLDER_PREFIX = "dbid-"; //$NON-NLS-1$
  /** The marker to be used on all files that are being processed, but are not fully committed. */
  public static final String PENDING_EXTENSION = ".pending"; //$NON-NLS-1$
  /** The marker used on the new asset file written while a merged download is in progress. */
  public static final String DOWNLOAD_PENDING_EXTENSION = ".downloadpending"; //$NON-NLS-1$
  /** Name of the asset file within the persistence area for a single asset */
  public static final String ASSET_FILENAME = "asset.ras"; //$NON-NLS-1$
  /** Name of the manifest file within the persistence area for a single asset */
  public static final String MANIFEST_FILENAME = "manifest.rmd"; //$NON-NLS-1$
  /** Name of the control file within the persistence area for a single asset */
  public static final String ASSET_CONTROL_FILENAME = "asset.ras.control"; //$NON-NLS-1$
  /**
   * Prefixes of the temp folders updateRAS creates inside an asset folder for archived entries:
   * the plain one takes entries smaller than the controller's large-file length, the Long one the
   * rest.
   */
  public static final String ASSET_ARCHIVE_FOLDER_PREFIX = "archived"; //$NON-NLS-1$
  public static final String ASSET_ARCHIVE_LONG_FOLDER_PREFIX = ASSET_ARCHIVE_FOLDER_PREFIX
      + "Long"; //$NON-NLS-1$
  /**
   * The configured folder text for which ramPersistFolderFile was last initialised, shared by
   * every instance. It starts as a placeholder, so the first call with a differing configured
   * value runs the initialisation.
   */
  private static volatile String ramPersistFolder = "---not set---";  //$NON-NLS-1$
  /**
   * Root File matching ramPersistFolder; only read and written under the class lock.
   */
  private static File ramPersistFolderFile;
  public static final String RAM_PERSIST_SUB_FOLDER = "com.ibm.ram.persist"; //$NON-NLS-1$
  /**
   * Per-instance copy filled by getCachedRamPersistenceFolder; once set, this instance keeps using
   * it even if the configured folder changes later.
   */
  private File ramPersistenceFolder;
  /**
   * Cached ram.serverPath setting, recorded in control files and compared against them to decide
   * whether stored content needs a merge.
   */
  private String currentServerPath;
  /**
   * Properties file in the root holding the bucket size and the next primary and secondary bucket
   * positions used by findPersistParentFolder.
   */
  public static final String PERSIST_PROPERTIES = "persist.properties"; //$NON-NLS-1$
  public static final String PERSIST_BUCKET_SIZE = "bucketSize"; //$NON-NLS-1$
  public static final String PERSIST_NEXT_BUCKET_PRIMARY = "nextBucket"; //$NON-NLS-1$
  public static final String PERSIST_NEXT_BUCKET_SECONDARY = "nextBucketSecondary"; //$NON-NLS-1$

  /**
   * Folder under the root that holds one subfolder per draft area, named by user identifier, a
   * dash and an id or time.
   */
  protected static final String DRAFT_PERSIST_FOLDER = "draftAssetPersistence"; //$NON-NLS-1$
  private File draftPersistenceFolder;

  /**
   * Reads the folder setting on every call; an empty setting fails before the lock is taken, and a
   * relative path fails inside it without changing the cached values.
   */
  public File getRAMPersistenceFolder() throws StorageAccess.StorageAccessNotConfiguredException, 
    StorageAccess.FolderNotAccessibleException
  {
    final String newRamPersistFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.folder"); //$NON-NLS-1$
    if (UtilitiesCommon.isEmptyString(newRamPersistFolder))
    {
      throw new StorageAccess.StorageAccessNotConfiguredException(
        StorageAccess.createCompoundStorageMessage("com.ibm.ram.persist.folder", //$NON-NLS-1$
          "storage_persist_appconfig", "storage_persist_notconfigured")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    // Compare, initialise and store happen under the class lock, so concurrent callers that see a
    // new setting initialise the folder once. If initializeRAMPersistenceFolder throws, neither
    // cached value changes and the next call tries again.
    synchronized (BaseFileSystemPersistenceAdapter.class)
    {
      if (UtilitiesCommon.objectsEqual(ramPersistFolder, newRamPersistFolder))
      {
        return ramPersistFolderFile;
      }
      final File newRamPersistFolderFile = new File(newRamPersistFolder);
      if (!newRamPersistFolderFile.isAbsolute())
      {
        throw new StorageAccess.StorageAccessNotConfiguredException(
          StorageAccess.createCompoundStorageMessage("com.ibm.ram.persist.folder", //$NON-NLS-1$
            "storage_persist_appconfig", "storage_persist_notabsolute", newRamPersistFolder)); //$NON-NLS-1$ //$NON-NLS-2$
      }
      ramPersistFolderFile = initializeRAMPersistenceFolder(newRamPersistFolderFile);
      ramPersistFolder = newRamPersistFolder;
      return ramPersistFolderFile;
    }
  }

  // Returns cached (immutable) version of repository persistence folder File
  protected File getCachedRamPersistenceFolder() throws StorageAccess.StorageAccessException
  {
    // Resolved once per instance and never refreshed, so later changes to the configured folder
    // are not seen through this method.
    if (ramPersistenceFolder == null)
    {
      ramPersistenceFolder = getRAMPersistenceFolder();
    }
    return ramPersistenceFolder;
  } 
  /**
   * Initialize the root of the repository based on the passed in base path.
   * 
   * @param createRoot
   *          Internal reference to where to place the root of the repository.
   * @return Absolute path of the root of the repository.
   * @throws StorageAccess.FolderNotAccessibleException
   */
  protected abstract File initializeRAMPersistenceFolder(File createRoot) 
    throws StorageAccess.FolderNotAccessibleException;

  /**
   * In-memory form of asset.ras.control, a UTF-8 text file of up to three lines: the content file
   * name relative to the asset folder, the server path that wrote it, and, only while a newer
   * manifest is kept separate from the content, that manifest's file name.
   */
  public static class AssetControlFile
  {
    private String serverPath;
    private String manifestLocation;
    private String contentLocation;

    public String getServerPath()
    {
      return serverPath;
    }

    public void setServerPath(String serverPath)
    {
      this.serverPath = serverPath;
    }

    public String getManifestLocation()
    {
      return manifestLocation;
    }

    public void setManifestLocation(String manifestLocation)
    {
      // Empty text is stored as null, so a blank or missing third line means no separate manifest.
      if (UtilitiesCommon.isEmptyString(manifestLocation))
      {
        manifestLocation = null;
      }
      this.manifestLocation = manifestLocation;
    }

    public String getContentLocation()
    {
      return contentLocation;
    }

    public void setContentLocation(String contentLocation)
    {
      this.contentLocation = contentLocation;
    }

    /**
     * Reads the lines in the order writeControlFile writes them; a missing line gives null, so a
     * two-line file has no manifest location. The given stream is closed through the reader even
     * on failure.
     */
    public static AssetControlFile readControlFile(InputStream controlFileContents) throws IOException
    {
      BufferedReader rdr = null;
      try
      {
        rdr = new BufferedReader(new InputStreamReader(controlFileContents, "UTF-8")); //$NON-NLS-1$
        final AssetControlFile result = new AssetControlFile();
        result.setContentLocation(rdr.readLine());
        result.setServerPath(rdr.readLine());
        result.setManifestLocation(rdr.readLine());
        return result;

      }
      finally
      {
        if (rdr != null)
        {
          try
          {
            rdr.close();
          }
          catch (IOException e)
          {
            LOGGER.warn("Error closing control file input stream", e);  //$NON-NLS-1$
          }
        }
      }
    }

    /**
     * Writes content location and server path unconditionally and the manifest line only when set,
     * so readControlFile returns null for it. Closing the writer also closes the given stream.
     */
    public void writeControlFile(OutputStream controlFileOutput) throws IOException
    {
      Writer wr = null;
      try
      {
        wr = new BufferedWriter(new OutputStreamWriter(controlFileOutput, "UTF-8")); //$NON-NLS-1$
        wr.write(getContentLocation());
        wr.write('\n');
        wr.write(getServerPath());
        wr.write('\n');
        if (getManifestLocation() != null)
        {
          wr.write(getManifestLocation());
          wr.write('\n');
        }
      }
      finally
      {
        if (wr != null)
        {
          try
          {
            wr.close();
          }
          catch (IOException e)
          {
            LOGGER.warn("Error closing control file output stream", e);  //$NON-NLS-1$
          }
        }
      }
    }
  }

  protected String getCurrentServerPath()
  {
    // An absent setting leaves the field null, so the configuration is asked again on the next
    // call.
    if (currentServerPath == null)
    {
      currentServerPath = ConfigurationManager.getInstance().getProperty("ram.serverPath"); //$NON-NLS-1$
    }
    return currentServerPath;
  }

  protected abstract File getFileForURI(URI uri) throws IOException;

  /**
   * Get the lowest parent folder that is valid for persist operations. Buckets are limited to the
   * configured bucket size and nested bucket folders are created when they fill up.
   * 
   * @param coctrl
   *          The checkout controller by which locks must be performed on all access to files that
   *          might involve writing to the files or more important, folders.
   * 
   * @return Lowest level parent for persist. This would be the level just above the asset folder or
   *         files within persist.
   * 
   * @throws IOException
   *           Thrown if the persist folder information used to find the location is inaccessible
   *           or working on the lowest level parent folder meaning fails with an error.
   */
  protected File findPersistParentFolder(CheckoutController coctrl) throws IOException
  {
    // failed stays true until a bucket is returned; the finally block uses it to choose between
    // saving the new position with checkin and only releasing the checkout.
    boolean failed = true;
    final File ramFolder = getCachedRamPersistenceFolder();
    final File persistPropsFile = new File(ramFolder, PERSIST_PROPERTIES);
    Properties persistProps = null;
    // -2 marks positions not yet read; if reading the properties throws, failed stays true and
    // nothing is written back.
    int primary = -2;
    int secondary = -2;
    int origPrimary = primary;
    int origSecondary = secondary;

    try
    {
      if (persistPropsFile.exists())
      {
        persistProps = new Properties();
        final InputStream is = new FileInputStream(persistPropsFile);
        try
        {
          persistProps.load(is);
        }
        finally
        {
          try
          {
            is.close();
          }
          catch (IOException e)
          {
            LOGGER.warn("Error closing persist properties file", e);  //$NON-NLS-1$
          }
        }
      }
      else
      {
        // Without a properties file the defaults, bucket size 1000 and position 0/0, are used and
        // saved after the first bucket is found.
        persistProps = getInitialPersistProperties();
      }

      // Worked run with the default size 1000: the first call finds no bucket-1, creates it and
      // saves 1/0; later calls reuse bucket-1 until it lists 1000 entries, then bucket-2 is
      // created, and so on to bucket-1000. When bucket-1000 is full the allowed depth rises to 1,
      // the search wraps, and bucket-1/bucket is created and saved as 1/1.
      final int bucketSize = Integer.parseInt(persistProps.getProperty(PERSIST_BUCKET_SIZE,
          "1000")); //$NON-NLS-1$
      primary = Integer.parseInt(persistProps.getProperty(PERSIST_NEXT_BUCKET_PRIMARY, "0")); //$NON-NLS-1$
      secondary = Integer.parseInt(persistProps.getProperty(PERSIST_NEXT_BUCKET_SECONDARY, "0")); //$NON-NLS-1$
      origPrimary = primary;
      origSecondary = secondary;

      // Primary 0 starts at the first bucket without nesting.
      if (primary == 0)
      {
        primary = 1;
        secondary = 0;
      }
      File bucket = null;
      // maxSecondary is the deepest nesting level allowed on this pass. It starts at the saved
      // depth, is raised to any deeper level found on disk, and grows by one when the last primary
      // bucket is found full, so each level is filled across the buckets before the next level
      // starts.
      int maxSecondary = secondary;
      while (true)
      {
        // Past the last primary bucket the search wraps to bucket-1 with secondary -1, which makes
        // the switch find the deepest existing nested level instead of using the saved one.
        if (primary > bucketSize)
        {
          primary = 1;
          secondary = -1;
        }
        File primaryBucket = new File(ramFolder, BUCKET_FOLDER_PREFIX + primary);
        // A missing primary bucket is created and used at once, empty, at level 0, and the root is
        // checked out too because a new entry appeared in it. If mkdirs fails, bucket stays null
        // and the search moves to the next primary.
        if (!primaryBucket.exists())
        {
          if (primaryBucket.mkdirs())
          {
            coctrl.checkout(ramFolder);
            coctrl.checkout(primaryBucket);
            bucket = primaryBucket;
            secondary = 0;
          }
        }
        else
        {
          File testBucket;
          switch (secondary)
          {
            // Follows bucket, bucket/bucket and so on from the primary bucket while the next level
            // exists; secondary ends as the depth of the deepest existing level, 0 for the primary
            // bucket itself.
            case -1:
              File nextBucket = primaryBucket;
              do
              {
                testBucket = nextBucket;
                ++secondary;
              }
              while ((nextBucket = new File(testBucket, NESTED_BUCKET_FOLDER)).exists());
              break;
            case 0:
              testBucket = primaryBucket;
              break;
            // For a saved depth n, the path of n nested bucket folders is built and then shortened
            // one level at a time until it exists; depth 2 on bucket-3 tries
            // bucket-3/bucket/bucket, then bucket-3/bucket, then bucket-3.
            default:
              final StringBuilder secondaries = new StringBuilder();
              for (int i = 0; i < secondary; ++i)
              {
                if (i != 0)
                {
                  secondaries.append('/');
                }
                secondaries.append(NESTED_BUCKET_FOLDER);
              }
              testBucket = new File(primaryBucket, secondaries.toString());
              while (!testBucket.exists() && !testBucket.equals(primaryBucket))
              {
                testBucket = testBucket.getParentFile();
                --secondary;
              }
              break;
          }

          if (secondary > maxSecondary)
          {
            maxSecondary = secondary;
          }

          // A folder counts as full when it holds bucketSize entries of any kind, nested bucket
          // folders included; a null listing, as for an unreadable folder, is treated as full.
          final String[] files = testBucket.list();
          if (files != null && files.length < bucketSize)
          {
            bucket = testBucket;
          }
          else
          {
            // A full level below the allowed depth gets a new nested bucket inside it, used empty
            // at depth secondary+1; at the allowed depth, or if mkdirs fails, the search moves to
            // the next primary bucket.
            if (secondary < maxSecondary)
            {
              coctrl.checkout(testBucket);
              testBucket = new File(testBucket, NESTED_BUCKET_FOLDER);
              if (testBucket.mkdirs())
              {
                bucket = testBucket;
                ++secondary;
              }
            }
            // Finding the last primary bucket full raises the allowed depth, so after the wrap
            // every bucket may gain one more nesting level.
            if (bucket == null && primary == bucketSize)
            {
              ++maxSecondary;
            }
          }
        }

        if (bucket != null)
        {
          failed = false;
          return bucket;
        }
        ++primary;
      }
    }
    finally
    {
      if (!failed)
      {
        // If successful then the persist data needs to be updated.
        if (origPrimary != primary || origSecondary != secondary)
        {
          persistProps.put(PERSIST_NEXT_BUCKET_PRIMARY, Integer.toString(primary));
          persistProps.put(PERSIST_NEXT_BUCKET_SECONDARY, Integer.toString(secondary));
          File persistWorking = File.createTempFile(PERSIST_PROPERTIES, null, ramFolder);
          final OutputStream out = new FileOutputStream(persistWorking);
          try
          {
            persistProps.store(out, null);
            try
            {
              // out is closed here so the content is complete on disk before the rename; the close
              // in the finally only matters when store throws.
              out.close();
            }
            catch (IOException e)
            {
              LOGGER.warn("Error closing persist properties file", e);  //$NON-NLS-1$
            }
            coctrl.checkout(ramFolder);
            coctrl.checkout(persistPropsFile);
            if (!persistPropsFile.exists() || persistPropsFile.delete())
            {
              if (persistWorking.renameTo(persistPropsFile))
              {
                persistWorking = null;
              }
            }
            if (persistWorking != null)
            {
              persistWorking.delete();
            }
          }
          finally
          {
            try
            {
              out.close();
            }
            catch (IOException e)
            {
              LOGGER.warn("Error closing persist properties file", e);  //$NON-NLS-1$
            }
          }
        }
        coctrl.checkin(this);
      }
      else
      {
        coctrl.releaseCheckout();
      }
    }
  }

  /**
   * Defaults used when persist.properties does not exist; a subclass can override this to change
   * the bucket size or the starting position.
   */
  protected Properties getInitialPersistProperties()
  {
    final Properties props = new Properties();
    props.put(PERSIST_BUCKET_SIZE, "1000"); //$NON-NLS-1$
    props.put(PERSIST_NEXT_BUCKET_PRIMARY, "0"); //$NON-NLS-1$
    props.put(PERSIST_NEXT_BUCKET_SECONDARY, "0"); //$NON-NLS-1$
    return props;
  }

  protected abstract URI createURI(File file) throws IOException;

  /**
   * Builds a URI relative to the folder assetFile names, or to its parent when assetFile is a
   * regular file; java.net.URI.relativize returns the file's own URI when it does not lie under
   * that folder. For example dbid-7/u1/a.txt against folder dbid-7 gives u1/a.txt.
   */
  protected URI createURI(File file, File assetFile)
  {
    if (assetFile.isFile())
    {
      assetFile = assetFile.getParentFile();
    }
    return assetFile.toURI().relativize(file.toURI());
  }

  protected abstract CheckoutController createCheckoutController();

  protected abstract String[] list(File folder, FilenameFilter filter);

  /**
   * State of one persistAsset operation until commitAsset or backoutAsset: the checkout
   * controller, which a later merged call may share, the undo records added by updateRAS and
   * moveAttachments, the asset folder and the pending asset and manifest files.
   */
  class BasePersistAssetDescriptor extends PersistAssetDescriptor
  {
    private CheckoutController coctrl;
    private List<Backout> backouts;
    private File assetWorkingFile;
    private File assetFolder;
    private File manifestWorkingFile;
    /**
     * True when this operation created the asset folder, so backout removes the whole folder.
     */
    private boolean create;

    public BasePersistAssetDescriptor()
    {
      super(BaseFileSystemPersistenceAdapter.this);
    }

    protected final BaseFileSystemPersistenceAdapter getBFAdapter()
    {
      return BaseFileSystemPersistenceAdapter.this;
    }

    private List<Backout> getBackouts()
    {
      if (backouts == null)
      {
        backouts = new ArrayList<Backout>();
      }
      return backouts;
    }

    protected File getAssetFolder()
    {
      return assetFolder;
    }

    protected void setCheckoutController(CheckoutController coctrl)
    {
      this.coctrl = coctrl;
    }

    protected void setAssetWorking(File assetWorkingFile)
    {
      this.assetWorkingFile = assetWorkingFile;
    }

    protected void setAssetFolder(File assetFolder)
    {
      this.assetFolder = assetFolder;
    }

    protected void setManifestWorking(File manifestWorkingFile)
    {
      this.manifestWorkingFile = manifestWorkingFile;
    }

    /**
     * Commits undo records first, removing originals moved aside by earlier steps, then
     * persistControlFile swaps the pending file into place; the asset folder checkout and checkin
     * set the dirty marker. The returned URI names the control file, and the controller is
     * disposed on every path, so the descriptor cannot be used again.
     */
    protected URI commit() throws IOException
    {
      try
      {

        if (backouts != null)
        {
          Backout.commit(backouts, coctrl);
        }
        final File persistControlFile = getBFAdapter().persistControlFile(assetFolder,
            assetWorkingFile, manifestWorkingFile, coctrl);
        coctrl.checkout(assetFolder);
        coctrl.checkin(BaseFileSystemPersistenceAdapter.this);
        return getBFAdapter().createURI(persistControlFile);
      }
      finally
      {
        coctrl.dispose();
      }
    }

    // Removes the working files of a descriptor whose work was merged into another one.
    void cleanFromMerge()
    {
      // A working reference is cleared only after its checkout succeeded; failures are only logged
      // so the remaining cleanup still runs.
      if (assetWorkingFile != null)
      {
        try
        {
          coctrl.checkout(assetWorkingFile);
          assetWorkingFile.delete();
          assetWorkingFile = null;
        }
        catch (IOException e)
        {
          LOGGER.debug("checkout error", e);  //$NON-NLS-1$
        }
      }
      if (manifestWorkingFile != null)
      {
        try
        {
          coctrl.checkout(manifestWorkingFile);
          manifestWorkingFile.delete();
          manifestWorkingFile = null;
        }
        catch (IOException e)
        {
          LOGGER.debug("checkout error", e);  //$NON-NLS-1$
        }
      }
    }

    /**
     * Undoes in this order: pending files, recorded steps newest first, the whole asset folder
     * when this operation created it, then checkin to mark the area dirty. Each failure is only
     * logged, and the controller is disposed in every case.
     */
    protected void backout()
    {
      try
      {
        cleanFromMerge();
        try
        {
          if (backouts != null)
          {
            Backout.backout(backouts, coctrl);
          }
        }
        catch (IOException e)
        {
          LOGGER.debug("checkin backout error", e);  //$NON-NLS-1$
        }
        if (isCreate())
        {
          try
          {
            coctrl.delete(assetFolder);
          }
          catch (IOException e)
          {
            LOGGER.debug("checkout delete asset folder error", e);  //$NON-NLS-1$
          }
        }
        try
        {
          coctrl.checkin(BaseFileSystemPersistenceAdapter.this);
        }
        catch (IOException e)
        {
          LOGGER.debug("checkin error", e);  //$NON-NLS-1$
        }
      }
      finally
      {
        try
        {
          coctrl.dispose();
        }
        catch (IOException e)
        {
          LOGGER.debug("checkin/out dispose error", e);  //$NON-NLS-1$
        }
      }
    }

    protected boolean isCreate()
    {
      return create;
    }

    protected void setCreate(boolean create)
    {
      this.create = create;
    }

    /**
     * Captures the descriptor's files before cleanup so a test can check afterwards that they were
     * removed.
     */
    @Override
    protected PersistAssetDescriptor.JUnitPersistAssetTester testPreCleanup()
    {
      return new JUnitBaseFileSystemTester(this);
    }
  }

  /**
   * Copies the fields instead of keeping the descriptor, because cleanFromMerge clears the working
   * references during cleanup.
   */
  private static class JUnitBaseFileSystemTester implements PersistAssetDescriptor.JUnitPersistAssetTester
  {
    private File assetWorking;
    private File manifestWorking;
    private boolean create;
    private File assetFolder;

    public JUnitBaseFileSystemTester(BasePersistAssetDescriptor bpad)
    {
      this.assetWorking = bpad.assetWorkingFile;
      this.manifestWorking = bpad.manifestWorkingFile;
      this.create = bpad.create;
      this.assetFolder = bpad.assetFolder;
    }

    /**
     * A created asset must have lost its whole folder; an existing asset must have lost only its
     * pending files.
     */
    @Override
    public void testPostCleanup()
    {
      // If it was created then it should have been backed out and deleted.
      if (create)
      {
        if (assetFolder.exists())
        {
          throw new RuntimeException("Asset folder shouldn't exist. \"" + assetFolder + '"'); //$NON-NLS-1$
        }
      }
      else
      {
        if (assetWorking != null && assetWorking.exists())
        {
          throw new RuntimeException("Asset working shouldn't exist. \"" + assetWorking + '"'); //$NON-NLS-1$
        }
        if (manifestWorking != null && manifestWorking.exists())
        {
          throw new RuntimeException("Manifest working shouldn't exist. \"" + manifestWorking + '"'); //$NON-NLS-1$
        }
      }
    }
  }

  /**
   * Prepares an asset change without publishing it: a pending asset.ras or manifest file is
   * written into the asset folder and a descriptor is returned for commitAsset or backoutAsset to
   * finish. A descriptor from PersistAssetController.getMergeInto lends its checkout controller
   * and pending file, so consecutive calls build on the uncommitted result.
   */
  @Override
  public PersistAssetDescriptor persistAsset(int assetDBId, Asset manifest, URI oldAssetURI,
      PersistAssetController pa, InputStream contentStream, boolean delta, IAccessContext context)
      throws IOException
  {
    final BasePersistAssetDescriptor mergeInto = pa != null ? (BasePersistAssetDescriptor) pa.getMergeInto()
        : null;
    final CheckoutController coctrl = mergeInto == null ? createCheckoutController()
        : mergeInto.coctrl;
    final BasePersistAssetDescriptor ad = new BasePersistAssetDescriptor();
    ad.setCheckoutController(coctrl);

    // in case of failure
    File assetWorking = null;
    File manifestWorking = null;
    boolean commit = false;
    File assetFolder = null;
    File fileForURI = null;
    ad.setCreate(false);

    // If old asset is null then this is a record creation. Make sure
    // the stream is not a delta
    if (oldAssetURI == null)
    {
      ad.setCreate(true);
      // A new asset merged onto an earlier uncommitted call uses that call's pending RAS as its
      // old content and keeps its create flag; with no such file there is nothing to apply a delta
      // to, so delta is turned off.
      if (mergeInto != null && mergeInto.assetWorkingFile != null)
      {
        oldAssetURI = createURI(mergeInto.assetWorkingFile);
        ad.setCreate(mergeInto.create);
      }
      else
      {
        delta = false;
      }
    }

    try
    {
      // An update checks out the existing asset folder, which must exist; a new asset gets
      // dbid-<id> inside the bucket chosen by findPersistParentFolder, checked out with creation.
      if (oldAssetURI != null)
      {
        fileForURI = getFileForURI(oldAssetURI);
        assetFolder = fileForURI.getParentFile();
        if (!assetFolder.exists())
        {
          throw new FileNotFoundException(
              "Trying to update asset but persist area does not contain the asset. Asset=" //$NON-NLS-1$
                  + manifest.getId() + "[" + manifest.getVersion() + "] Folder=\"" //$NON-NLS-1$ //$NON-NLS-2$
                  + assetFolder.toString() + '"');
        }
        coctrl.checkout(assetFolder);
      }
      else
      {
        final File persistParentFolder = findPersistParentFolder(coctrl);
        assetFolder = new File(persistParentFolder, ASSET_DB_ID_FOLDER_PREFIX + assetDBId);
        coctrl.checkout(assetFolder, true);
      }
      ad.setAssetFolder(assetFolder);

      // If no contents provided for an existing asset, only the manifest is persisted.
      File ctrlFile = null;
      // Long migration applies when the controller reports a long-running row version below 1; it
      // forces the content path so the existing entries are re-read and their details reported.
      final boolean doLongMigration = pa != null ? pa.getLongRunningRowVersion() < 1 : false;
      // No new content for an existing asset and no migration: only a pending manifest is written
      // and the stored RAS is left as it is.
      if (contentStream == null && oldAssetURI != null && !doLongMigration)
      {
        // Carry the asset working file of the merged descriptor forward.
        if (mergeInto != null)
        {
          ad.setAssetWorking(mergeInto.assetWorkingFile);
        }
        // content not changing, only the manifest is written
        manifestWorking = File.createTempFile(MANIFEST_FILENAME, PENDING_EXTENSION, assetFolder);
        final FileOutputStream manifestOut = new FileOutputStream(manifestWorking);
        boolean saveWorked = false;
        try
        {
          if (pa != null)
          {
            // The pending file's URI is reported before anything is written; cleanup accepts such
            // a temp URI to remove leftovers.
            pa.tempURI(createURI(manifestWorking));
          }
          // relative true saves the manifest with its resource's own URI, unlike the copy
          // updateRAS embeds in a RAS.
          saveManifest(manifest, manifestOut, true);
          ad.setManifestWorking(manifestWorking);
          saveWorked = true;
        }
        finally
        {
          try
          {
            manifestOut.close();
          }
          catch (IOException e)
          {
            LOGGER.warn("Error closing pending manifest file", e);  //$NON-NLS-1$
          }
          // A failed save leaves no pending manifest behind.
          if (!saveWorked)
          {
            manifestWorking.delete();
          }
        }
      }
      else
      {
        // content changing, copy new asset, update manifest
        if (!assetFolder.exists())
        {
          throw new IOException("Asset folder not found: " //$NON-NLS-1$
              + assetFolder.getAbsolutePath());
        }
        // The new RAS is built in a pending temp file beside the current one, so the live content
        // is untouched until commit.
        assetWorking = File.createTempFile(ASSET_FILENAME, PENDING_EXTENSION, assetFolder);
        ZipFile oldRASZip = null;

        // Old content is opened for a delta, for full new content whose old entries get archived,
        // and for a migration. It comes from the merged descriptor's pending file, else the
        // control file's content location, else asset.ras; if that file is missing the new RAS is
        // built from the new data alone.
        if ((contentStream != null || delta || doLongMigration) && oldAssetURI != null)
        {
          if (fileForURI != null && ASSET_CONTROL_FILENAME.equals(fileForURI.getName()))
          {
            ctrlFile = fileForURI;
          }
          else
          {
            ctrlFile = new File(assetFolder, ASSET_CONTROL_FILENAME);
          }
          final File oldRAS;
          if (mergeInto != null && mergeInto.assetWorkingFile != null)
          {
            oldRAS = mergeInto.assetWorkingFile;
          }
          else if (ctrlFile.exists())
          {
            final AssetControlFile ctrlF = AssetControlFile.readControlFile(new FileInputStream(
                ctrlFile));
            oldRAS = new File(assetFolder, ctrlF.getContentLocation());
          }
          else
          {
            oldRAS = new File(assetFolder, ASSET_FILENAME);
          }
          if (oldRAS.exists())
          {
            oldRASZip = new ZipFile(oldRAS);
          }
        }
        if (pa != null)
        {
          pa.tempURI(createURI(assetWorking));
        }
        // replace is true for full new content, so every old entry is archived instead of copied;
        // for a delta or no content, old entries not superseded by the delta are copied.
        updateRAS(manifest, !delta && contentStream != null, contentStream, pa, doLongMigration,
            oldRASZip, assetWorking, ad);
        ad.setAssetWorking(assetWorking);
      }
      commit = true;
      return ad;
    }
    finally
    {
      // The content stream is closed on every path, even though updateRAS may already have closed
      // it.
      if (contentStream != null)
      {
        try
        {
          contentStream.close();
        }
        catch (IOException e)
        {
          LOGGER.warn("Close stream error", e); //$NON-NLS-1$
        }
      }
      // On failure the pending files are removed, and the controller is disposed only when this
      // call created it; a borrowed controller stays with the descriptor it came from.
      if (!commit)
      {
        if (assetWorking != null)
        {
          assetWorking.delete();
        }
        if (manifestWorking != null)
        {
          manifestWorking.delete();
        }
        try
        {
          if (mergeInto == null)
          {
            coctrl.dispose();
          }
        }
        catch (IOException e)
        {
          LOGGER.warn("Couldn't release files from checkout.", e); //$NON-NLS-1$
        }
      }
      else
      {
        // On success the merged descriptor's pending files are removed through cleanFromMerge,
        // leaving this descriptor to be committed or backed out.
        if (mergeInto != null)
        {
          mergeInto.cleanFromMerge();
        }
      }
    }
  }

  @Override
  public URI commitAsset(PersistAssetDescriptor descr) throws IOException
  {
    // The cast requires a descriptor created by this adapter's persistAsset.
    return ((BasePersistAssetDescriptor) descr).commit();
  }

  @Override
  public void backoutAsset(PersistAssetDescriptor descr)
  {
    ((BasePersistAssetDescriptor) descr).backout();

  }

  @Override
  public void cleanup(URI tempURI, String busyType)
  {
    // For busy type C the temp file is taken to lie inside an asset folder, which is deleted as a
    // whole; for other types only the file or folder itself is removed.
    if ("C".equals(busyType)) //$NON-NLS-1$
    {
      // Temp URI could be two levels deep, Attempt to find the containing folder
      // and if it contains an asset, then delete the asset.
      try
      {
        File file = getFileForURI(tempURI);
        File parentFolder = file;
        // Walks up until the parent is a dbid- folder; file then holds that folder's direct child,
        // whose parent deleteAsset removes. For dbid-7/archived123/x.tmp the loop ends with file
        // set to archived123.
        while ((parentFolder = parentFolder.getParentFile()) != null
            && !parentFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
        {
          file = parentFolder;
        }
        // With no dbid- ancestor nothing is deleted.
        if (parentFolder != null)
        {
          deleteAsset(createURI(file));
        }
      }
      catch (IOException e)
      {
        LOGGER.debug("cleanup error", e); //$NON-NLS-1$
      }
    }
    else
    {
      final CheckoutController coctrl = createCheckoutController();
      try
      {
        final File tempFile = getFileForURI(tempURI);
        if (tempFile.exists())
        {
          // A folder is removed through coctrl.delete; a single file is checked out, deleted and
          // checked in, which also sets the dirty marker.
          if (tempFile.isDirectory())
          {
            coctrl.delete(tempFile);
          }
          else
          {
            coctrl.checkout(tempFile);
            tempFile.delete();
            coctrl.checkin(BaseFileSystemPersistenceAdapter.this);
          }
        }
      }
      catch (IOException e)
      {
        LOGGER.debug("cleanup error", e); //$NON-NLS-1$
      }
      finally
      {
        try
        {
          coctrl.dispose();
        }
        catch (IOException e)
        {
          LOGGER.debug("cleanup dispose error", e); //$NON-NLS-1$
        }
      }
    }
  }

  // Note: The body of this method should operate without knowledge of call order or threading
  // concerns.
  // Those concerns are handled in the persistAsset and commitAsset methods. However, it is implied
  // that the checkout and checkin
  // calls are critical sections for quick duration around operations.
  protected File persistControlFile(File assetFolder, File assetWorking, File manifestWorking,
      CheckoutController coctrl) throws IOException
  {
    // Publishes exactly one pending file: assetWorking becomes asset.ras or manifestWorking
    // becomes manifest.rmd. If a rename fails, the pending file keeps its name and the control
    // file names it instead. Replaced files are moved aside through Backout, so a failure before
    // the control file is written restores them.
    final List<Backout> backoutList = new ArrayList<Backout>();
    boolean commit = false;
    // Pending files are deleted at the end unless the control file ends up naming them.
    boolean deleteAssetWorking = assetWorking != null;
    boolean deleteManifestWorking = manifestWorking != null;

    try
    {
      // only one or the other should be specified, never both
      if (assetWorking != null && manifestWorking != null || assetWorking == null
          && manifestWorking == null)
      {
        throw new IllegalArgumentException(
            "Asset and manifest cannot both be null or both be not null."); //$NON-NLS-1$
      }

      final File ctrlFile = new File(assetFolder, ASSET_CONTROL_FILENAME);
      final File normalRASFile = new File(assetFolder, ASSET_FILENAME);
      final AssetControlFile ctrl;
      if (ctrlFile.exists())
      {
        ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));

        final File itermRAS = new File(assetFolder, ctrl.getContentLocation());
        File itermMan = null;
        // Content stored under a name other than asset.ras, such as a pending file kept when a
        // rename failed, is dropped when new content arrives; for a manifest-only change it is
        // renamed to asset.ras, replacing any older asset.ras, so the control file can name the
        // normal file again.
        if (!normalRASFile.equals(itermRAS) && itermRAS.exists())
        {
          coctrl.checkout(itermRAS);
          if (assetWorking != null)
          {
            Backout.doDelete(itermRAS, assetFolder, backoutList);
          }
          else
          // manifest replacement
          {
            if (normalRASFile.exists())
            {
              coctrl.checkout(normalRASFile);
              Backout.doDelete(normalRASFile, assetFolder, backoutList);
            }
            if (!normalRASFile.exists())
            {
              if (Backout.doRename(itermRAS, normalRASFile, backoutList))
              {
                ctrl.setContentLocation(ASSET_FILENAME);
                coctrl.checkout(normalRASFile);
              }
            }
          }
        }
        // A separate manifest left by an earlier commit is moved aside, since the new content or
        // the new manifest replaces it.
        final String itermManName = ctrl.getManifestLocation();
        if (itermManName != null)
        {
          itermMan = new File(assetFolder, itermManName);
          if (itermMan.exists())
          {
            coctrl.checkout(itermMan);
            Backout.doDelete(itermMan, assetFolder, backoutList);
          }
        }
        // Always null out until there is a positive reason to set it.
        ctrl.setManifestLocation(null);
      }
      else
      {
        ctrl = new AssetControlFile();
        ctrl.setContentLocation(ASSET_FILENAME);
      }

      if (assetWorking != null)
      {

        if (normalRASFile.exists())
        {
          coctrl.checkout(normalRASFile);
          Backout.doDelete(normalRASFile, assetFolder, backoutList);
        }
        // Example: with a working rename, asset.ras1234.pending becomes asset.ras and the control
        // file names asset.ras; if the rename fails the control file names asset.ras1234.pending
        // and that file is kept.
        if (Backout.doRename(assetWorking, normalRASFile, backoutList))
        {
          ctrl.setContentLocation(ASSET_FILENAME);
          coctrl.checkout(normalRASFile);
        }
        else
        {
          ctrl.setContentLocation(assetWorking.getName());
          // Need to indicate checkout here for the pending file if the rename didn't do it
          coctrl.checkout(assetWorking);
          // The pending file is now the live content, so the finally must not delete it.
          deleteAssetWorking = false;
        }
      }
      else
      {
        final File normalManifestFile = new File(assetFolder, MANIFEST_FILENAME);
        if (normalManifestFile.exists())
        {
          coctrl.checkout(normalManifestFile);
          Backout.doDelete(normalManifestFile, assetFolder, backoutList);
        }
        // Same fallback as for the asset: a failed rename leaves the pending manifest in place and
        // the control file points to it.
        if (Backout.doRename(manifestWorking, normalManifestFile, backoutList))
        {
          ctrl.setManifestLocation(MANIFEST_FILENAME);
          coctrl.checkout(normalManifestFile);
        }
        else
        {
          // the pending manifest stays in place and is referenced by the control file
          ctrl.setManifestLocation(manifestWorking.getName());
          // Need to indicate checkout here for the pending file if the rename didn't do it
          coctrl.checkout(manifestWorking);
          deleteManifestWorking = false;
        }
      }

      // The control file records this server's path, which downloadAsset and getFile compare to
      // decide whether the content needs a merge.
      ctrl.setServerPath(getCurrentServerPath());

      // Concurrent read must succeed. So the information should
      // persist so that a following read operation will see it
      // and be able to handle or recover from the condition
      if (ctrlFile.exists())
      {
        coctrl.checkout(ctrlFile);
        Backout.doDelete(ctrlFile, assetFolder, backoutList);
      }
      // The old control file was moved aside so a failure restores it; the new one is written with
      // the final names and the stream is closed by writeControlFile.
      ctrl.writeControlFile(new FileOutputStream(ctrlFile));
      coctrl.checkout(ctrlFile);

      commit = true;
      return ctrlFile;
    }
    finally
    {
      // Success discards the moved-aside files and any pending file the control file does not
      // name; failure restores moved files newest first and deletes both pending files.
      if (commit)
      {
        Backout.commit(backoutList, coctrl);
        if (deleteAssetWorking)
        {
          assetWorking.delete();
        }
        if (deleteManifestWorking)
        {
          manifestWorking.delete();
        }
      }
      else
      {
        Backout.backout(backoutList, coctrl);
        if (assetWorking != null)
        {
          assetWorking.delete();
        }
        if (manifestWorking != null)
        {
          manifestWorking.delete();
        }
      }
    }
  }

  /*
   * Writes a new RAS from the new manifest, the delta entries and the remaining old RAS entries.
   * Old entries that are replaced or deleted are archived for the persistence listener.
   */
  public static void updateRAS(Asset manifest, // The new manifest
      boolean replace, // if the deltaStream should entirely replace the old RAS
      InputStream deltaStream, // Stream of the delta (might be a file)
      PersistAssetController pa, // The data storage persistence listener
      boolean doLongMigration, // do read existing entries and update long storage details
      ZipFile oldRASZipFile, // The existing RAS
      File newRAS, // the workingFile that is to be used to fill the RAS
      BasePersistAssetDescriptor ad // the current operation object
  ) throws IOException
  {
    // FileOutputStream empties the file, then the RandomAccessFile extends it to the old RAS size;
    // the truncate after finish cuts it back to the bytes actually written.
    final FileOutputStream fos = new FileOutputStream(newRAS);
    final FileChannel fileChannel = fos.getChannel(); // used to truncate the file to the written size
    if (oldRASZipFile != null)
    {
      // Preallocate the new file at the size of the old RAS; it is truncated when done.
      final RandomAccessFile randF = new RandomAccessFile(newRAS, "rw"); //$NON-NLS-1$
      randF.setLength(oldRASZipFile.length());
      randF.close();
    }
    ZipOutputStream newRASZipFile = new ZipOutputStream(fos);

    boolean failed = true;
    try
    {

      // Write the new manifest first
      final ZipEntry rmdEntry = new ZipEntry(MANIFEST_FILENAME);
      // The new manifest is always the first entry; the old manifest is kept out through
      // donotCopy.
      newRASZipFile.putNextEntry(rmdEntry);
      saveManifest(manifest, newRASZipFile, false);
      newRASZipFile.closeEntry();

      ZipEntry deltaEntry = null;
      ZipEntry newEntry = null;
      byte[] bytes = new byte[100000];
      // Names written from the delta and paths listed for deletion collect here so the pass over
      // the old RAS skips them. Without a merge the immutable singleton stays, and add is only
      // reached when merging.
      Set<String> donotCopy = Collections.singleton(MANIFEST_FILENAME);
      final boolean isMerge = oldRASZipFile != null;
      if (deltaStream != null)
      {
        final Adler32 crc = new Adler32();
        // only update delete if merging because the
        // removal is not necessary if
        // deltas are being combined and there is no
        // server to say do or don't delete.
        if (isMerge)
        {
          donotCopy = new HashSet<String>(100);
          donotCopy.add(MANIFEST_FILENAME);
        }
        ZipInputStream deltaZip = new ZipInputStream(new BufferedInputStream(deltaStream, 100000));
        try
        {
          deltaEntry = null;
          while ((deltaEntry = deltaZip.getNextEntry()) != null)
          {
            if (!deltaEntry.isDirectory())
            {
              String name = deltaEntry.getName();
              // A leading slash is dropped so names compare equal whichever form was used;
              // /docs/a.txt and docs/a.txt both become docs/a.txt.
              if (name.charAt(0) == '/')
              {
                name = name.substring(1);
              }
              if ("META-INF/ibm-partialapp-delete.props".equalsIgnoreCase(name)) //$NON-NLS-1$
              {
                // The delete list entry is consumed, not copied: each non-blank line, trimmed and
                // without a leading slash, names an old entry to leave out; outside a merge the
                // list is ignored.
                if (isMerge)
                {
                  BufferedReader deleteRdr = new BufferedReader(new InputStreamReader(deltaZip,
                      "UTF-8")); //$NON-NLS-1$
                  try
                  {
                    String line;
                    while ((line = deleteRdr.readLine()) != null)
                    {
                      line = line.trim();
                      if (line.length() > 0)
                      {
                        // The delete lines always point to files in
                        // the asset file system and delete them
                        // relative to the root.
                        if (line.charAt(0) == '/')
                        {
                          line = line.substring(1);
                        }
                        donotCopy.add(line);
                      }
                    }
                  }
                  finally
                  {
                    // The reader is not closed because that would close deltaZip, which still has
                    // entries to read.
                    deleteRdr = null;
                  }
                } // theorhetically deletes cannot occur in
                // a non-merge (its a new zip)
              }
              else
              {
                // When merging, the first entry with a name wins: the name joins donotCopy, so a
                // repeat later in the delta and the old RAS entry are both skipped.
                if (!donotCopy.contains(name))
                {
                  if (isMerge)
                  {
                    donotCopy.add(name);
                  }
                  try
                  {
                    newEntry = ZipEntry.createZipEntry(deltaEntry);
                    newRASZipFile.putNextEntry(newEntry);
                    // The checksum is updated during the copy, so the reported details describe
                    // the bytes stored in the new RAS.
                    crc.reset();
                    UtilitiesCommon.copyStreams(deltaZip, newRASZipFile, bytes, false, false, crc);
                    if (pa != null)
                    {
                      // Split the entry name into path and file name
                      final int pndx = name.lastIndexOf('/');
                      final String path = (pndx == -1) ? "/" //$NON-NLS-1$
                          : name.charAt(0) != '/' ? ('/' + name.substring(0, pndx))
                              : name.substring(0, pndx);
                      final String file = (pndx == -1) ? name : name.substring(pndx + 1);
                      newRASZipFile.closeEntry();
                      pa.updateArtifactDetails(path, file, new Timestamp(newEntry.getTime()),
                          crc.getValue(), newEntry.getSize());
                    }
                  }
                  finally
                  {
                    newRASZipFile.closeEntry();
                  }
                }
              }
            }
          }
        }
        finally
        {
          try
          {
            deltaZip.close();
            // Clearing deltaStream keeps the outer finally from closing it a second time.
            deltaStream = null;
          }
          catch (IOException e)
          {
            LOGGER.warn("Delta zip close failed.", e); //$NON-NLS-1$
          }
        }
      }
      // If this is a merge, then go through the old zip and remove
      // deleted entries and add all old data
      if (isMerge)
      {
        // Migration details can only be reported with a controller, so the checksum is kept only
        // then.
        doLongMigration = doLongMigration && pa != null;
        final Adler32 crc = doLongMigration ? new Adler32() : null;
        ZipEntry entry;
        Enumeration zipEntries = oldRASZipFile.entries();
        File archiveLong = null;
        File archiveReq = null;
        while (zipEntries.hasMoreElements())
        {
          entry = (ZipEntry) zipEntries.nextElement();
          if (!entry.isDirectory())
          {
            String name = entry.getName();
            if (name.charAt(0) == '/')
            {
              name = name.substring(1);
            }
            final int pndx = name.lastIndexOf('/');
            final String path = (pndx == -1) ? "/" //$NON-NLS-1$
                : name.charAt(0) != '/' ? ('/' + name.substring(0, pndx)) : name.substring(0, pndx);
            String file = (pndx == -1) ? name : name.substring(pndx + 1);
            // Old entries that are replaced, deleted or superseded are not copied. With a
            // controller they are saved as files in an archive folder and reported through
            // pa.archive, except the manifest and transient files, which are dropped like
            // everything else when there is no controller.
            if (replace || donotCopy.contains(name))
            {
              // Entries not copied are archived, except the manifest and transient files
              if (pa == null || MANIFEST_FILENAME.equals(name)
                  || transientFile(name, pa.getTransientFiles()))
              {
                // this is just going to be ignored.
              }
              else
              {
                final File archiveFolder;
                // Entries smaller than the controller's large-file length go to one archived
                // folder with large false, the rest to one archivedLong folder with large true;
                // each folder is made on first use, recorded on the descriptor so backout removes
                // it, and announced once through archiveFolder.
                if (pa.getLargeFileLength() > entry.getSize())
                {
                  boolean large = false;
                  if (archiveReq == null)
                  {
                    archiveFolder = archiveReq = File.createTempFile(
                        BaseFileSystemPersistenceAdapter.ASSET_ARCHIVE_FOLDER_PREFIX, "",
                        ad.assetFolder); //$NON-NLS-1$
                    // createTempFile made a file; deleting it frees the unique name so checkout
                    // with creation can make a folder there.
                    archiveReq.delete();
                    ad.coctrl.checkout(archiveReq, true);
                    Backout.doCreate(archiveReq, ad.getBackouts());
                    pa.archiveFolder(ad.getBFAdapter().createURI(archiveReq), large);
                  }
                  else
                  {
                    archiveFolder = archiveReq;
                  }
                }
                else
                {
                  boolean large = true;
                  if (archiveLong == null)
                  {
                    archiveFolder = archiveLong = File.createTempFile(
                        BaseFileSystemPersistenceAdapter.ASSET_ARCHIVE_LONG_FOLDER_PREFIX, "",
                        ad.assetFolder); //$NON-NLS-1$ 
                    archiveLong.delete();
                    ad.coctrl.checkout(archiveLong, true);
                    Backout.doCreate(archiveLong, ad.getBackouts());
                    pa.archiveFolder(ad.getBFAdapter().createURI(archiveLong), large);
                  }
                  else
                  {
                    archiveFolder = archiveLong;
                  }
                }
                final String ext;
                // The name is split at its last dot so createTempFile keeps the extension;
                // File.createTempFile needs a prefix of at least three characters, so shorter
                // bases get a fixed prefix. Example: a.txt becomes CacheBaseFilea, a random part,
                // then .txt.
                final int spltndx = file.lastIndexOf('.');
                if (spltndx >= 0)
                {
                  ext = file.substring(spltndx);
                  file = file.substring(0, spltndx);
                }
                else
                {
                  ext = ""; //$NON-NLS-1$
                }
                if (file.length() < 3)
                {
                  file = "CacheBaseFile" + file; //$NON-NLS-1$
                }
                final File archiveFile = File.createTempFile(file, ext, archiveFolder);
                UtilitiesCommon.copyStreams(oldRASZipFile.getInputStream(entry),
                    new FileOutputStream(archiveFile), bytes, true, true, null);
                archiveFile.setLastModified(entry.getTime()); // keeps the entry time on the archived file
                // The archived file is reported with a URI relative to the asset folder.
                pa.archive(name, ad.getBFAdapter().createURI(archiveFile, ad.assetFolder));
              }
            }
            else
            {
              // Kept entries are copied with their metadata through createZipEntry; during
              // migration their checksum and size are reported as well.
              newEntry = ZipEntry.createZipEntry(entry);
              newRASZipFile.putNextEntry(newEntry);
              if (crc != null)
              {
                crc.reset();
              }
              UtilitiesCommon.copyStreams(oldRASZipFile.getInputStream(entry), newRASZipFile, bytes,
                  true, false, crc);
              newRASZipFile.closeEntry();
              if (doLongMigration)
              {
                pa.updateArtifactDetails(path, file, new Timestamp(newEntry.getTime()),
                    crc.getValue(), newEntry.getSize());
              }
            }
          }
        }
      }
      // finish completes the archive, then the file is cut to the length the zip stream reports,
      // dropping the unused preallocated tail.
      newRASZipFile.finish();
      newRASZipFile.flush();
      fileChannel.truncate(newRASZipFile.length());
      failed = false;
    }
    finally
    {
      if (deltaStream != null)
      {
        try
        {
          deltaStream.close();
        }
        catch (IOException e)
        {
          LOGGER.warn("Error closing delta stream.", e); //$NON-NLS-1$
        }
      }
      // The old RAS is always closed here, so callers can delete its file afterwards.
      if (oldRASZipFile != null)
      {
        try
        {
          oldRASZipFile.close();
        }
        catch (IOException e)
        {
          // ignored
        }
      }
      try
      {
        newRASZipFile.close();
      }
      finally
      {
        // Remove the incomplete RAS so it is not used later.
        if (failed)
        {
          if (LOGGER.isDebugEnabled())
          {
            LOGGER.debug("updateRASManifest(): Removing RAS file as update failed : " //$NON-NLS-1$
                + newRAS.getAbsolutePath());
          }
          newRAS.delete();
        }
      }
    }
  }

  /**
   * An entry is transient when the controller lists its exact path or the path starts with any
   * entry of ASSET_TRANSIENT_FOLDERS.
   */
  private static boolean transientFile(String path, Set<String> transientFiles)
  {
    if (transientFiles.contains(path))
    {
      return true;
    }
    for (String transientPath : ASSET_TRANSIENT_FOLDERS)
    {
      if (path.startsWith(transientPath))
      {
        return true;
      }
    }
    return false;
  }

  /*
   * Saves the manifest to the output. When not relative, the resource URI is temporarily replaced
   * while saving.
   */
  public static void saveManifest(Asset manifest, OutputStream output, boolean relative)
      throws IOException
  {
    final Resource manifestRes = manifest.eResource();
    org.eclipse.emf.common.util.URI oldURI = manifestRes.getURI();
    try
    {
      if (!relative)
      {
        manifestRes.setURI(org.eclipse.emf.common.util.URI.createURI("dummyManifest")); //$NON-NLS-1$
      }
      // Collections.EMPTY_MAP saves with the resource's default options.
      manifestRes.save(output, Collections.EMPTY_MAP);
    }
    finally
    {
      if (!relative)
      {
        manifestRes.setURI(oldURI);
      }
    }
  }

  /**
   * Opens an asset's content for download. Content needing a new manifest, or read through a
   * control file written by another server, is rebuilt by a MergingInputStream; content stored
   * under another name is first renamed to asset.ras; otherwise the stored file is returned.
   */
  @Override
  public InputStreamInformation downloadAsset(URI uri, MergeRASController mergeController)
      throws IOException
  {
    File ctrlFile = getFileForURI(uri);
    final AssetControlFile ctrl;
    File assetFolder = ctrlFile.getParentFile();
    // A URI naming the control file is read as it is, so a differing server path leads to a merge.
    // Any other URI reads the control file beside it, which must carry this server's path, using
    // the pre-7.0.1 setting when none is recorded.
    if (ASSET_CONTROL_FILENAME.equals(ctrlFile.getName()))
    {
      ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
    }
    else
    {
      ctrlFile = new File(assetFolder, ASSET_CONTROL_FILENAME);
      if (ctrlFile.exists())
      {
        ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
      }
      else
      {
        ctrl = new AssetControlFile();
        ctrl.setContentLocation(ASSET_FILENAME);
      }
      if (ctrl.getServerPath() == null)
      {
        ctrl.setServerPath(ConfigurationManager.getInstance().getProperty(
            "ram.serverPathPre7.0.1")); //$NON-NLS-1$
      }
      if (!getCurrentServerPath().equals(ctrl.getServerPath()))
      {
        throw new IllegalStateException(
            "This method cannot be called if the persisted asset has not been migrated to the 7.0.1 version format. URI=\"" //$NON-NLS-1$
                + uri + '"');
      }
    }
    final boolean differentServers = !UtilitiesCommon.objectsEqual(getCurrentServerPath(), ctrl
        .getServerPath());
    boolean normalRAS = ASSET_FILENAME.equals(ctrl.getContentLocation());
    File rasFile = new File(assetFolder, ctrl.getContentLocation());
    if (differentServers || ctrl.getManifestLocation() != null)
    {
      // mergeRequired supplies the manifest to write; null means the stored file is served
      // unchanged even though a merge was possible.
      final Asset manifest = mergeController.mergeRequired();
      if (manifest != null)
      {
        if (mergeController.isInfoOnly())
        {
          // size is incorrect but don't care, only doing info
          return new InputStreamInformation(null, rasFile.length(), false, rasFile.getName(),
              ctrlFile.lastModified(), InputStreamInformation.eTag(ctrlFile, rasFile));
        }
        // The merge thread starts before returning, and the reported length is that of the old RAS
        // file.
        final MergingInputStream is = new MergingInputStream(manifest, mergeController, 
          createCheckoutController(), rasFile, ctrlFile.lastModified());
        
        is.start();
        return new InputStreamInformation(is, rasFile.length(), false, rasFile.getName(), ctrlFile
            .lastModified(), InputStreamInformation.eTag(ctrlFile, rasFile));
      }
      if (mergeController.isInfoOnly())
      {
        return InputStreamInformation.createInfoOnly(rasFile);
      }
      return InputStreamInformation.create(rasFile);

    }
    else if (!normalRAS)
    {
      // The rename to asset.ras runs under checkout; if rewriting the control file fails, the file
      // is renamed back so the control file still names it.
      File normalRASFile = new File(assetFolder, ASSET_FILENAME);
      CheckoutController coctrl = createCheckoutController();
      try
      {
        if (normalRASFile.exists())
        {
          coctrl.checkout(normalRASFile);
          normalRASFile.delete();
        }
        coctrl.checkout(assetFolder);
        coctrl.checkout(rasFile);
        if (rasFile.renameTo(normalRASFile))
        {
          coctrl.checkout(normalRASFile);
          ctrl.setContentLocation(ASSET_FILENAME);
          try
          {
            coctrl.checkout(ctrlFile);
            ctrl.writeControlFile(new FileOutputStream(ctrlFile));
            rasFile = normalRASFile;
          }
          catch (IOException e)
          {
            normalRASFile.renameTo(rasFile);
          }
        }
        // rasFile points at asset.ras only when both the rename and the control file rewrite
        // succeeded.
        if (mergeController.isInfoOnly())
        {
          return InputStreamInformation.createInfoOnly(rasFile);
        }
        return InputStreamInformation.create(rasFile);
      }
      finally
      {
        // checkin runs whether or not anything was renamed, and dispose runs even if checkin
        // fails.
        try
        {
          coctrl.checkin(this);
        }
        finally
        {
          coctrl.dispose();
        }
      }
    }
    else
    {
      if (mergeController.isInfoOnly())
      {
        return InputStreamInformation.createInfoOnly(rasFile);
      }
      return InputStreamInformation.create(rasFile);
    }
  }

  /**
   * Input stream that delivers a merged RAS: the new manifest followed by the entries of the old
   * RAS. The merge runs in a separate thread which writes into a pending file and hands the same
   * buffers to the reading side through a pipe. When the data has been read completely the pending
   * file is committed as the asset content on close.
   */
  private class MergingInputStream extends InputStream
  {
    /**
     * Carries full buffers from the merge thread to the reader and back as empties; its get and
     * put statuses tell each side how the other ended.
     */
    private ByteBufferPipe pipe;
    private Thread mergeThread;

    private Asset manifest;
    private MergeRASController mergeController;
    private File oldRAS;
    private File newRAS;
    private FileOutputStream rasFOS;
    private ZipFile oldRASZip;
    private File assetFolder;
    private final CheckoutController coctrl;
    private final long timestamp;

    /**
     * The buffer the reader is draining; returned to the pipe once empty.
     */
    private ByteBuffer readBuffer;
    /**
     * Set once the merge thread has reported a normal end and no data is left.
     */
    private boolean eofRead;

    public MergingInputStream(Asset manifest, MergeRASController mergeController,
        CheckoutController coctrl, File oldRAS, long timestamp)
    {
      this.manifest = manifest;
      this.mergeController = mergeController;
      this.coctrl = coctrl;
      this.oldRAS = oldRAS;
      this.timestamp = timestamp;
    }

    /**
     * Creates the pipe and a .downloadpending file preallocated to the old RAS size, then starts
     * the thread; the pipe must exist first because the thread copies the reference in its
     * initialiser.
     */
    public void start() throws IOException
    {
      pipe = new ByteBufferPipe(100000, 2);
      assetFolder = oldRAS.getParentFile();
      // Preallocate the new RAS at the size of the old one
      newRAS = File.createTempFile(ASSET_FILENAME, DOWNLOAD_PENDING_EXTENSION, assetFolder);
      rasFOS = new FileOutputStream(newRAS);
      final FileChannel rasChannel = rasFOS.getChannel();
      final RandomAccessFile randF = new RandomAccessFile(newRAS, "rw"); //$NON-NLS-1$
      randF.setLength(oldRAS.length());
      randF.close();
      mergeThread = new Thread("Merge Asset") //$NON-NLS-1$
      {

        // Own reference to the pipe, because close sets the stream's pipe field to null while this
        // thread may still be writing.
        final ByteBufferPipe outPipe;

        {
          outPipe = MergingInputStream.this.pipe;
        }

        @Override
        public void run()
        {
          ZipOutputStream zos = new ZipOutputStream(new OutputStream()
          {
            private ByteBuffer writeBuffer;

            // Takes a free buffer from the pipe; null means the reader has gone. When the get
            // status is -24, the value close sets for an early close, a ReaderClosedException
            // stops the merge quietly; any other status gives an IOException.
            private void getBuffer() throws IOException
            {
              if (writeBuffer != null)
              {
                return;
              }
              writeBuffer = (ByteBuffer) outPipe.getFree(-1);
              if (writeBuffer == null)
              {
                if (outPipe.getGetStatus() == -24)
                {
                  throw new BufferPipe.ReaderClosedException(
                      "Read side of asset merged did a premature, but normal, close."); //$NON-NLS-1$
                }
                throw new IOException("Read side of asset merge prematurely closed with status " //$NON-NLS-1$
                    + outPipe.getGetStatus());
              }
            }

            // Each filled buffer is written whole to the pending file, then flipped again so the
            // reader sees exactly those bytes: with 100000 bytes put, flip gives 0..100000, the
            // channel write moves position to 100000, and the second flip restores 0..100000. Once
            // the get status is no longer -1 the buffer is only recycled.
            private void putBuffer() throws IOException
            {
              if (writeBuffer == null || writeBuffer.position() == 0)
              {
                return;
              }
              writeBuffer.flip();
              do
              {
                rasChannel.write(writeBuffer);
              }
              while (writeBuffer.hasRemaining());
              if (outPipe.getGetStatus() == -1)
              {
                writeBuffer.flip();
                outPipe.putFull(writeBuffer);
              }
              else
              {
                outPipe.putFree(writeBuffer);
              }
              writeBuffer = null;
            }

            @Override
            public void write(int b) throws IOException
            {
              getBuffer();
              writeBuffer.put((byte) b);
              if (!writeBuffer.hasRemaining())
              {
                putBuffer();
              }
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
              while (len > 0)
              {
                getBuffer();
                final int copyAmount = Math.min(writeBuffer.remaining(), len);
                writeBuffer.put(b, off, copyAmount);
                off += copyAmount;
                len -= copyAmount;
                if (!writeBuffer.hasRemaining())
                {
                  putBuffer();
                }
              }
            }

            @Override
            public void flush() throws IOException
            {
              // Hands over the partial buffer and also forces the file to disk.
              putBuffer();
              rasChannel.force(true);
              super.flush();
            }

            @Override
            public void close() throws IOException
            {

              // Passes on the last partial buffer and closes the file; rasFOS is cleared so the
              // reader's close does not close it again.
              try
              {
                putBuffer();
              }
              finally
              {
                rasFOS.close();
                rasFOS = null;
              }
              super.close();
            }
          });
          try
          {
            // Write the new manifest first
            final ZipEntry rmdEntry = new ZipEntry(MANIFEST_FILENAME);
            zos.putNextEntry(rmdEntry);
            saveManifest(MergingInputStream.this.manifest, zos, false);
            zos.closeEntry();

            ZipEntry entry;
            ZipEntry newEntry;
            byte[] bytes = new byte[1000000];
            MergingInputStream.this.oldRASZip = new ZipFile(oldRAS);
            Enumeration zipEntries = oldRASZip.entries();
            while (zipEntries.hasMoreElements())
            {
              entry = (ZipEntry) zipEntries.nextElement();
              if (!entry.isDirectory())
              {
                String name = entry.getName();
                if (name.charAt(0) == '/')
                {
                  name = name.substring(1);
                }
                if (!MANIFEST_FILENAME.equals(name))
                {
                  newEntry = ZipEntry.createZipEntry(entry);
                  zos.putNextEntry(newEntry);
                  UtilitiesCommon.copyStreams(oldRASZip.getInputStream(entry), zos, bytes, true,
                      false);
                  zos.closeEntry();
                }
              }
            }
            zos.finish();
            zos.flush();
            // The pending file is cut to the merged length and given the control file's time, the
            // same time downloadAsset reported.
            rasChannel.truncate(zos.length());
            zos.close();
            zos = null;
            MergingInputStream.this.newRAS.setLastModified(timestamp);
          }
          catch (BufferPipe.ReaderClosedException e)
          {
            // An early close by the reader ends the merge with only an info log.
            LOGGER.info(e.getMessage());
          }
          catch (IOException e)
          {
            LOGGER.error("Error creating new merged RAS", e); //$NON-NLS-1$
          }
          finally
          {
            if (oldRASZip != null)
            {
              try
              {
                oldRASZip.close();
                oldRASZip = null;
              }
              catch (IOException e)
              {
                LOGGER.warn("Error closing old RAS file.", e); //$NON-NLS-1$
              }
            }
            // A non-null zos means the merge did not complete
            if (zos != null)
            {
              try
              {
                zos.close();
              }
              catch (BufferPipe.ReaderClosedException e)
              { // normal, soon to be eaten to prevent PEC
              }
              catch (IOException e)
              {
                LOGGER.warn("Error closing merge output stream.", e); //$NON-NLS-1$
              }
              // Put status 0 tells the reader the data ended normally; -23 tells it the merge
              // failed, and the reader's getBuffer then throws.
              outPipe.setPutStatus(-23);
            }
            else
            {
              outPipe.setPutStatus(0);
            }
          }
        }
      };
      mergeThread.start();
    }

    /*
     * If EOR is encountered then doesn't get a buffer. Returns true if unable to get buffer.
     * Otherwise false
     */
    private boolean getBuffer() throws IOException
    {
      if (eofRead)
      {
        return true;
      }
      if (readBuffer != null && readBuffer.hasRemaining())
      {
        return false;
      }
      if (readBuffer != null)
      {
        pipe.putFree(readBuffer);
        readBuffer = null;
      }
      // Loops while the writer is still running, status -1, and getFull returns nothing; status 0
      // is the normal end and any other status an error.
      while (true)
      {
        final int pipeStatus = pipe.getPutStatus();
        switch (pipeStatus)
        {
          case -1:
            readBuffer = (ByteBuffer) pipe.getFull(-1);
            if (readBuffer != null)
            {
              return false;
            }
            break;
          case 0:
            eofRead = true;
            return true;
          default:
            throw new IOException("Merge terminated early with status " + pipeStatus); //$NON-NLS-1$
        }
      }
    }

    @Override
    public int read() throws IOException
    {
      try
      {
        if (getBuffer())
        {
          return -1;
        }
        try
        {
          // The mask maps the byte to 0..255 so that only -1 signals the end.
          return readBuffer.get() & 0xFF;
        }
        finally
        {
          // An emptied buffer goes back at once so the writer can refill it.
          returnEmptyBuffer();
        }
      }
      catch (IOException e)
      {
        // Get status -23 makes the writer stop handing over buffers and makes close report the
        // download as unsuccessful.
        pipe.setGetStatus(-23);
        throw e;
      }
    }

    private void returnEmptyBuffer()
    {
      if (readBuffer != null && !readBuffer.hasRemaining())
      {
        pipe.putFree(readBuffer);
        readBuffer = null;
      }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
      try
      {
        // The first check lets an exhausted stream return -1; later checks end the copy early and
        // return the count read so far.
        if (getBuffer())
        {
          return -1;
        }
        int read = 0;
        while (len > 0)
        {
          if (getBuffer())
          {
            break;
          }
          final int copyAmount = Math.min(len, readBuffer.remaining());
          readBuffer.get(b, off, copyAmount);
          off += copyAmount;
          len -= copyAmount;
          read += copyAmount;
        }
        returnEmptyBuffer();
        return read;
      }
      catch (IOException e)
      {
        pipe.setGetStatus(-23);
        throw e;
      }
    }

    @Override
    public void close() throws IOException
    {
      // Tells the merge thread how reading ended, waits for it, then commits the pending RAS only
      // when all data was read and the controller agrees. A second close does nothing because pipe
      // is cleared at the end.
      if (pipe != null)
      {
        try
        {
          // Tell the merge thread how the reading side ended and wait for it to finish.
          if (pipe.getGetStatus() == -1)
          {
            if (!eofRead)
            {
              if (LOGGER.isInfoEnabled())
              {
                LOGGER
                    .info(
                        "Download asset with merge was closed on the reading side without reading all of the data.",  //$NON-NLS-1$
                        new RuntimeException());
              }
              pipe.setGetStatus(-24);
            }
            else
            {
              if (pipe.getPutStatus() != 0)
              {
                pipe.setGetStatus(-23);
              }
              else
              {
                pipe.setGetStatus(0);
              }
            }
            // Waits in one-minute slices; an interrupt repeats the wait, and a thread still
            // running after a minute is only logged.
            while (true)
            {
              try
              {
                mergeThread.join(60000);
              }
              catch (InterruptedException e)
              {
                continue;
              }
              if (mergeThread.isAlive())
              {
                LOGGER.warn("Merge thread wouldn't finish in one minute time"); //$NON-NLS-1$
              }
              break;
            }
          }
        }
        finally
        {
          if (rasFOS != null)
          {
            try
            {
              rasFOS.close();
            }
            catch (IOException e)
            {
              LOGGER.warn("Error closing merge output ras.", e); //$NON-NLS-1$
            }
          }
          if (oldRASZip != null)
          {
            try
            {
              oldRASZip.close();
            }
            catch (IOException e)
            {
              LOGGER.warn("Error closing merge output ras.", e); //$NON-NLS-1$
            }
          }
          try
          {
            // Only a fully read, successfully merged RAS is committed: persistControlFile swaps it
            // in and newRAS is cleared so the finally keeps it. The controller is told committed
            // or backout depending on whether a control file came back.
            if (pipe.getGetStatus() == 0)
            {
              // The merge controller decides whether the merged RAS is committed.
              if (mergeController.aboutToCommit())
              {
                File ctrlFile = null;
                try
                {
                  coctrl.checkout(assetFolder);
                  ctrlFile = persistControlFile(assetFolder, newRAS, null, coctrl);
                  // using for a "canary" for failure
                  newRAS = null;
                }
                finally
                {
                  try
                  {
                    coctrl.checkin(BaseFileSystemPersistenceAdapter.this);
                  }
                  finally
                  {
                    if (ctrlFile == null)
                    {
                      mergeController.backout();
                    }
                    else
                    {
                      mergeController.committed(createURI(ctrlFile));
                    }
                  }

                }
              }
              else
              {
                LOGGER.warn("Couldn't commit the merge."); //$NON-NLS-1$
              }
            }
            else if (pipe.getGetStatus() != -24)
            {
              throw new IOException("Download unsuccessful."); //$NON-NLS-1$
            }
          }
          finally
          {
            // Deletes the pending file unless it was committed and disposes the controller created
            // in downloadAsset.
            if (newRAS != null)
            {
              newRAS.delete();
            }
            coctrl.dispose();
            // prevent any stray merges once this has been accepted
            // for close.
            pipe = null;
            mergeThread = null;
            readBuffer = null;
          }
        }
      }
    }
  }

  /**
   * Stores a file under a folder named by the user's uid inside the asset folder, written to a
   * working temp file and then renamed over any earlier copy. A name with slashes is split:
   * a/b.txt goes to <uid>/a/b.txt and /b.txt to <uid>/b.txt. Returns a URI relative to the asset
   * folder; the input stream is closed on every path.
   */
  @Override
  public URI persistUserFile(URI assetURI, InputStream userFileStream, String fileName,
      IAccessContext context) throws IOException
  {
    final CheckoutController coctrl = createCheckoutController();
    try
    {
      final File fileForURI = getFileForURI(assetURI);
      final File assetFolder = fileForURI.getParentFile();
      if (!assetFolder.exists())
      {
        throw new FileNotFoundException(assetFolder.toString());
      }
      coctrl.checkout(assetFolder);
      File userFolder = new File(assetFolder, context.getUser().getUid());
      if (!userFolder.exists())
      {
        userFolder.mkdir();
      }
      coctrl.checkout(userFolder);
      File fileFolder = userFolder;
      int sndx = fileName.lastIndexOf('/');
      if (sndx == 0)
      {
        fileName = fileName.substring(1);
      }
      else if (sndx > 0)
      {
        fileFolder = new File(userFolder, fileName.substring(0, sndx));
        fileName = fileName.substring(sndx + 1);
        coctrl.checkout(fileFolder, true);
      }
      final File userFileWorking = File.createTempFile("working", fileName, fileFolder); //$NON-NLS-1$
      boolean failed = true;
      try
      {
        final FileOutputStream userOut = new FileOutputStream(userFileWorking);
        UtilitiesCommon.copyStreams(userFileStream, userOut, null, true, true);
        final File userFile = new File(fileFolder, fileName);
        if (userFile.exists())
        {
          coctrl.checkout(userFile);
          if (!userFile.delete())
          {
            throw new IOException("Could not delete previous user file:" //$NON-NLS-1$
                + userFile.getAbsolutePath());
          }
        }
        if (!userFileWorking.renameTo(userFile))
        {
          throw new IOException("Could not write user file:" + userFile.getAbsolutePath()); //$NON-NLS-1$
        }
        coctrl.checkout(userFile);
        coctrl.checkin(this);
        failed = false;
        return createURI(userFile, assetFolder);
      }
      finally
      {
        if (failed)
        {
          // A failed write or swap leaves no working file behind; an earlier copy already deleted
          // stays deleted.
          userFileWorking.delete();
        }
      }
    }
    finally
    {
      try
      {
        userFileStream.close();
      }
      catch (IOException e)
      {
        LOGGER.warn("Error closing user input file.", e); //$NON-NLS-1$
      }
      try
      {
        coctrl.dispose();
      }
      catch (IOException e)
      {
        LOGGER.warn("Couldn't release files from checkout.", e); //$NON-NLS-1$
      }
    }
  }

  /**
   * Writes the attachment named attachid-<id>, in place when the old URI still resolves to an
   * existing file, otherwise in the bucket chosen by findPersistParentFolder. The content is
   * copied to a working temp file first and replaces the old file only after the copy completed.
   */
  @Override
  public URI persistAttachmentFile(long attachmentID, URI oldAttachmentURI,
      InputStream attachmentStream) throws IOException
  {
    final CheckoutController coctrl = createCheckoutController();
    try
    {
      File attachmentFile = null;
      File attachmentFolder = null;
      if (oldAttachmentURI != null)
      {
        attachmentFile = getFileForURI(oldAttachmentURI);
      }
      if (oldAttachmentURI == null || !attachmentFile.exists())
      {
        attachmentFolder = findPersistParentFolder(coctrl);
        coctrl.checkout(attachmentFolder, true);
        attachmentFile = new File(attachmentFolder, ATTACHMENT_ID_FILE_PREFIX + attachmentID);
      }
      else
      {
        attachmentFolder = attachmentFile.getParentFile();
        coctrl.checkout(attachmentFolder);
      }
      final File attachmentFileWorking = File.createTempFile("working", attachmentFile.getName(), //$NON-NLS-1$
          attachmentFolder);
      boolean failed = true;
      try
      {
        final FileOutputStream attachmentOut = new FileOutputStream(attachmentFileWorking);
        UtilitiesCommon.copyStreams(attachmentStream, attachmentOut, null, true, true);

        if (attachmentFile.exists())
        {
          coctrl.checkout(attachmentFile);
          if (!attachmentFile.delete())
          {
            throw new IOException("Could not delete previous attachment file:" //$NON-NLS-1$
                + attachmentFile.getAbsolutePath());
          }
        }
        
        if (!attachmentFileWorking.renameTo(attachmentFile))
        {
          throw new IOException("Could not write attachemnt file:" + attachmentFile.getAbsolutePath()); //$NON-NLS-1$
        }
        coctrl.checkout(attachmentFile);
        coctrl.checkin(this);
        failed = false;
        return createURI(attachmentFile);
      }
      finally
      {
        if (failed)
        {
          attachmentFileWorking.delete();
        }
      }
    }
    finally
    {
      try
      {
        attachmentStream.close();
      }
      catch (IOException e)
      {
        LOGGER.warn("Error closing user input file.", e); //$NON-NLS-1$
      }
      try
      {
        coctrl.dispose();
      }
      catch (IOException e)
      {
        LOGGER.warn("Couldn't release files from checkout.", e); //$NON-NLS-1$
      }
    }

  }

  /**
   * Refuses a file whose parent is an asset folder or a bucket folder; a user file sits in a
   * folder below the asset folder, which is removed once it becomes empty. A missing file is
   * ignored.
   */
  @Override
  public void deleteUserFile(URI uri) throws IOException
  {
    final CheckoutController coctrl = createCheckoutController();
    try
    {
      final File userFile = getFileForURI(uri);
      if (userFile.exists())
      {
        File userFolder = userFile.getParentFile();
        final String userFolderName = userFolder.getName();
        if (userFolderName.startsWith(ASSET_DB_ID_FOLDER_PREFIX)
            || userFolderName.startsWith(NESTED_BUCKET_FOLDER))
        {
          throw new IOException(
              "Invalid URI used for user file URI for delete. name=\"" + userFile + '"');  //$NON-NLS-1$  
        }
        coctrl.checkout(userFolder);
        coctrl.checkout(userFile);
        userFile.delete();
        if (userFolder.list().length == 0)
        {
          coctrl.delete(userFolder);
        }
        coctrl.checkin(this);
      }
    }
    finally
    {
      try
      {
        coctrl.dispose();
      }
      catch (IOException e)
      {
        LOGGER.warn("Couldn't release files from checkout.", e); //$NON-NLS-1$
      }
    }
  }

  /**
   * Deletes a file given relative to the asset folder, then removes its parents up to, but not
   * including, the asset folder while they are empty; u1/docs/a.txt removes docs and then u1 if
   * each ends empty.
   */
  @Override
  public void deleteAssetAttachment(URI assetURI, URI attachmentURI) throws IOException
  {
    final CheckoutController coctrl = createCheckoutController();
    try
    {
      final File ctrlFile = getFileForURI(assetURI);
      final File assetFolder = ctrlFile.getParentFile();
      if (!assetFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
      {
        throw new IOException(
            "Invalid URI used for file URI for download attachment: " + assetURI);  //$NON-NLS-1$
      }
      final File attachmentFile = new File(assetFolder, attachmentURI.getPath());
      coctrl.delete(attachmentFile);
      File parentFile = attachmentFile;
      while (!(parentFile = parentFile.getParentFile()).equals(assetFolder))
      {
        if (parentFile.list().length != 0)
        {
          break;
        }
        coctrl.delete(parentFile);
      }
      coctrl.checkin(this);
    }
    finally
    {
      coctrl.dispose();
    }
  }

  @Override
  public void deleteAttachmentFile(URI uri) throws IOException
  {
    final CheckoutController coctrl = createCheckoutController();
    try
    {
      final File attachmentFile = getFileForURI(uri);
      // A missing file is ignored.
      if (attachmentFile.exists())
      {
        final File attachmentFolder = attachmentFile.getParentFile();
        // attachment files live directly in bucket folders
        if (!attachmentFolder.getName().startsWith(NESTED_BUCKET_FOLDER))
        {
          throw new IOException("Invalid URI used for attachment file URI for delete.");  //$NON-NLS-1$
        }
        coctrl.checkout(attachmentFolder);
        coctrl.checkout(attachmentFile);
        attachmentFile.delete();
        coctrl.checkin(this);
      }
    }
    finally
    {
      try
      {
        coctrl.dispose();
      }
      catch (IOException e)
      {
        LOGGER.warn("Couldn't release files from checkout.", e); //$NON-NLS-1$
      }
    }
  }

  /**
   * Removes the asset folder named by the URI's parent; when that folder sits alone inside a
   * RAM-Asset-ID- folder, the enclosing folder is removed too. A missing folder is ignored.
   */
  @Override
  public void deleteAsset(URI uri) throws IOException
  {
    final CheckoutController coctrl = createCheckoutController();
    try
    {
      final File file = getFileForURI(uri);
      final File assetDBIDFolder = file.getParentFile();
      if (assetDBIDFolder.exists())
      {
        if (!assetDBIDFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
        {
          throw new IOException("Invalid URI used for asset URI for delete."); //$NON-NLS-1$
        }
        final File pre701GUIDFolder = assetDBIDFolder.getParentFile();
        if (pre701GUIDFolder.getName().startsWith(ASSET_ID_FOLDER_PREFIX)
            && pre701GUIDFolder.list().length == 1)
        {
          coctrl.delete(pre701GUIDFolder);
        }
        else
        {
          coctrl.delete(assetDBIDFolder);
        }
        coctrl.checkin(this);
      }
    }
    finally
    {
      try
      {
        coctrl.dispose();
      }
      catch (IOException e)
      {
        LOGGER.warn("Couldn't release files from checkout.", e); //$NON-NLS-1$
      }
    }
  }

  /**
   * Serves a file by URI, refusing any file directly inside a dbid- asset folder.
   */
  @Override
  public InputStreamInformation download(URI uri, RequestStatus rqStatus) throws IOException
  {

    final File file = getFileForURI(uri);
    final String parentFolderName = file.getParentFile().getName();
    if (parentFolderName.startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      throw new IOException("Invalid URI used for file URI for download: " + uri);  //$NON-NLS-1$
    }
    return InputStreamInformation.create(file, rqStatus);  
  }

  @Override
  public InputStreamInformation downloadAssetAttachment(URI assetURI, URI attachmentURI,
      RequestStatus rqStatus) throws IOException
  {
    // Resolves the relative attachment URI against the folder holding the asset's control file.
    final File ctrlFile = getFileForURI(assetURI);
    final File assetFolder = ctrlFile.getParentFile();
    if (!assetFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      throw new IOException(
          "Invalid URI used for file URI for download attachment: " + assetURI);  //$NON-NLS-1$
    }
    return InputStreamInformation.create(new File(assetFolder, attachmentURI.getPath()), 
      rqStatus);
  }

  @Override
  public InputStreamInformation downloadArtifact(URI assetUri, String artifactPath,
      String artifactName, boolean infoOnly) throws IOException
  {
    // Locates the content through the control file like downloadAsset, but without the server path
    // check, then serves one entry of it.
    File ctrlFile = getFileForURI(assetUri);
    final AssetControlFile ctrl;
    final File assetFolder = ctrlFile.getParentFile();
    if (ASSET_CONTROL_FILENAME.equals(ctrlFile.getName()))
    {
      ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
    }
    else
    {
      ctrlFile = new File(assetFolder, ASSET_CONTROL_FILENAME);
      if (ctrlFile.exists())
      {
        ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
      }
      else
      {
        ctrl = new AssetControlFile();
        ctrl.setContentLocation(ASSET_FILENAME);
      }
    }
    final File assetFile = new File(assetFolder, ctrl.getContentLocation());

    return downloadArtifact(assetFile, artifactPath, artifactName, infoOnly);
  }

  /**
   * Returns null for anything that is not a readable zip file, so callers treat it as having no
   * entry.
   */
  public static ZipFile getZipFile(File f)
  {
    if (f.isFile())
    {
      try
      {
        return new ZipFile(f);
      }
      catch (ZipException e)
      {// ignore quietly, not a zip file
        return null;
      }
      catch (IOException e)
      {// ignore quietly, not a zip file
        return null;
      }
    }
    else
    {
      return null;
    }
  }
  
  
  
  /**
   * Builds the entry path from filePath and fileName: / or an empty path gives fileName alone,
   * while /docs and docs/ both give docs/fileName. A zip base is searched for that entry, a folder
   * base for that file; anything else ends in FileNotFoundException.
   */
  public static InputStreamInformation downloadArtifact(File baseFile, String filePath, 
    String fileName, boolean infoOnly)
      throws IOException, FileNotFoundException
  {
    StringBuilder sb = new StringBuilder(filePath);
    
    if ( !"/".equals( filePath ) ) { //$NON-NLS-1$
      if (filePath.startsWith("/")) //$NON-NLS-1$
      {
        sb.deleteCharAt(0);
      }
      
      if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/')
      {
        sb.append("/"); //$NON-NLS-1$
      }
    }
    else {
      sb.setLength( 0 );
    }
    sb.append(fileName);
    final String artifactLoc = sb.toString();
    if (baseFile.exists())
    {
      if (baseFile.isFile())  
      {
        // The zip file stays open until the returned stream is closed.
        ZipFile zipFile = getZipFile(baseFile);
        if (zipFile != null)
        {
          try
          {
            ZipEntry entry = zipFile.getEntry(artifactLoc);
            if (entry != null)
            {
              // The returned stream owns the zip and closes it on close; clearing zipFile keeps
              // the finally from closing it early. With infoOnly no stream is made, so the finally
              // closes the zip.
              final ZipFile fZipFile = zipFile;
              final InputStream result;
              if ( infoOnly ) {
                result = null;
              } else {
                result = new FilterInputStream(zipFile.getInputStream(entry))
                  {
                    @Override
                    public void close() throws IOException
                    {
                      try
                      {
                        super.close();
                      }
                      finally
                      {
                        fZipFile.close();
                      }
                    }
    
                  };
                zipFile = null;
              }
              return new InputStreamInformation(result, entry.getSize(), true, fileName, -1, null);
            }
          }
          finally
          {
            if (zipFile != null)
            {
              zipFile.close();
            }
          }
        }
      }
      else
      {
        File artifact = new File( baseFile, artifactLoc );
        if ( artifact.exists() && artifact.isFile() )
        {
          if ( infoOnly ) {
            return InputStreamInformation.createInfoOnly( artifact );
          }
          return InputStreamInformation.create( artifact );
        }
      }
    }
    throw new FileNotFoundException( 
      new StringBuilder( baseFile.getAbsolutePath() ).append( '/' ).append( artifactLoc ).toString() );
  }
  
  /**
   * Maps a URI to its file. Inside an asset folder, the control file or asset.ras is redirected to
   * the content file and other names are returned as they are. Returns null when the content needs
   * a merge, meaning another server's path or a separate manifest.
   */
  @Override
  public File getFile(URI fileURI)
      throws IOException, FileNotFoundException
  {
    File file = getFileForURI(fileURI);
    final File parentFolder = file.getParentFile();
    if (parentFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      final AssetControlFile ctrl;
      File ctrlFile = file;
      if (ASSET_CONTROL_FILENAME.equals(ctrlFile.getName()))
      {
        ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
      }
      else if (!ASSET_FILENAME.equals(ctrlFile.getName())) {
        // This would be an attachment or other none ras file
        ctrl = null;
      }
      else
      {
        ctrlFile = new File(parentFolder, ASSET_CONTROL_FILENAME);
        if (ctrlFile.exists())
        {
          ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
        }
        else
        {
          ctrl = new AssetControlFile();
          ctrl.setContentLocation(ASSET_FILENAME);
        }
        if (ctrl.getServerPath() == null)
        {
          ctrl.setServerPath(ConfigurationManager.getInstance().getProperty(
              "ram.serverPathPre7.0.1")); //$NON-NLS-1$
        }
      }
      if (ctrl != null)
      {
        if (!getCurrentServerPath().equals(ctrl.getServerPath())
            || ctrl.getManifestLocation() != null)
        {
          return null;
        }
        file = new File(parentFolder, ctrl.getContentLocation());
      }
    }
    if (file.exists())
    {
      return file;  
    }
    else
    {
      throw new FileNotFoundException(fileURI.toString());  
    }
  }

  @Override
  public File getAssetAttachmentFile(URI assetURI, URI uri) throws IOException, FileNotFoundException
  {
    final File ctrlFile = getFileForURI(assetURI);
    final File assetFolder = ctrlFile.getParentFile();
    if (!assetFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      throw new IOException(
          "Invalid URI used for file URI for download attachment: " + assetURI);  //$NON-NLS-1$
    }

    File file = new File(assetFolder, uri.getPath());
    if (!file.exists())
    {
      throw new FileNotFoundException(createURI(file).toString());
    }
    return file; 
  }

  @Override
  public File getAssetContents(URI assetURI) throws IOException, FileNotFoundException
  {
    File file = getFileForURI(assetURI);
    final File parentFolder = file.getParentFile();
    final String parentFolderName = parentFolder.getName();
    if (parentFolderName.startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      final AssetControlFile ctrl;
      File ctrlFile = file;
      if (ASSET_CONTROL_FILENAME.equals(ctrlFile.getName()))
      {
        ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
      }
      else
      {
        ctrlFile = new File(parentFolder, ASSET_CONTROL_FILENAME);
        if (ctrlFile.exists())
        {
          ctrl = AssetControlFile.readControlFile(new FileInputStream(ctrlFile));
        }
        else
        {
          ctrl = new AssetControlFile();
          ctrl.setContentLocation(ASSET_FILENAME);
        }
      }
      file = new File(parentFolder, ctrl.getContentLocation());
    }
    else
    {
      file = null;
    }

    if (file == null || !file.exists())
    {
      throw new FileNotFoundException(assetURI.toString());
    }
    return file;
  }

  @Override
  public URI migrateAttachmentFile7100v20080226(long id, URI oldAttachmentFile) throws IOException
  {
    // Moves an attachment from an asset attachments folder into a bucket folder.
    final File attachmentFile = getFile(oldAttachmentFile);
    if (attachmentFile.exists())
    {
      final CheckoutController coctrl = createCheckoutController();
      try
      {
        File parentFile = attachmentFile.getParentFile();
        // Only files still in an attachments folder are moved; others keep their URI. After the
        // move the emptied attachments folder is removed and checked in again.
        if (parentFile.getName().equals(ASSET_ATTACHMENT_FOLDER))
        {
          coctrl.checkout(parentFile);
          coctrl.checkout(attachmentFile);
          File newAttachmentFolder = findPersistParentFolder(coctrl);
          coctrl.checkout(newAttachmentFolder, true);
          File newAttachmentFile = new File(newAttachmentFolder,
              ATTACHMENT_ID_FILE_PREFIX + id);
          // An attachment already at the target name is replaced.
          if (newAttachmentFile.exists())
          {
            coctrl.checkout(newAttachmentFile);
            if (!newAttachmentFile.delete())
            {
              throw new IOException("Could not delete previous attachment file:" //$NON-NLS-1$
                  + newAttachmentFile.getAbsolutePath());
            }
          }
          if (attachmentFile.renameTo(newAttachmentFile))
          {
            coctrl.checkout(newAttachmentFile);
            coctrl.checkin(this);
            if (parentFile.list().length == 0)
            {
              coctrl.delete(parentFile);
              coctrl.checkin(this); // will get removal of attachments folder
            }
          }
          else
          {
            throw new IOException("Couldn't rename old attachment file to new file: " //$NON-NLS-1$
                + newAttachmentFile.getAbsolutePath());
          }
          return createURI(newAttachmentFile);
        }
      }
      finally
      {
        coctrl.dispose();
      }
    }
    return oldAttachmentFile;
  }

  @Override
  public void migrateArtifacts72e20395(URI assetURI, PersistAssetController ctrl)
      throws FileNotFoundException, IOException
  {
    File assetContents = getAssetContents(assetURI);
    if (assetContents != null)
    {
      final Adler32 crc = new Adler32();
      final byte[] buffer = new byte[100000];

      final ZipFile rasZip = new ZipFile(assetContents);
      try
      {
        Enumeration<ZipEntry> entries = rasZip.entries();
        while (entries.hasMoreElements())
        {
          ZipEntry entry = entries.nextElement();
          String name = entry.getName();
          if (!MANIFEST_FILENAME.equals(name))
          {
            crc.reset();
            final InputStream is = rasZip.getInputStream(entry);
            try
            {
              UtilitiesCommon.copyStreams(is, new NullOutputStream(), buffer, true, false, crc);
              int pndx = name.lastIndexOf('/');
              final String path = (pndx == -1) ? "/" //$NON-NLS-1$
                  : name.charAt(0) != '/' ? ('/' + name.substring(0, pndx)) : name.substring(0,
                      pndx);
              String file = (pndx == -1) ? name : name.substring(pndx + 1);
              ctrl.updateArtifactDetails(path, file, new Timestamp(entry.getTime()), crc.getValue(),
                  entry.getSize());
            }
            finally
            {
              try
              {
                is.close();
              }
              catch (IOException e)
              {
              }
            }
          }
        }
      }
      finally
      {
        rasZip.close();
      }
    } // if no content for asset
  }

  /**
   * Creates draftAssetPersistence on first use through checkout with creation, then checks in to
   * mark the area dirty, and caches the folder for this instance.
   */
  public File getCachedDraftPersistenceFolder() throws IOException
  {
    if (draftPersistenceFolder == null)
    {
      final File dpf = new File(getCachedRamPersistenceFolder(), DRAFT_PERSIST_FOLDER);
      if (!dpf.exists())
      {
        final CheckoutController coctl = createCheckoutController();
        try
        {
          coctl.checkout(dpf, true);
        }
        finally
        {
          coctl.checkin(this);
          coctl.dispose();
        }
      }
      draftPersistenceFolder = dpf;
    }
    return draftPersistenceFolder;
  }

  /**
   * Creates an area named <user identifier>-<repository time in ms>; when that name exists or
   * mkdirs fails, the time goes up by one and the name is tried again, so for user u1 at time 1000
   * a clash gives u1-1001. The controller passes to the returned descriptor and is disposed here
   * only when none was made.
   */
  @Override
  public PersistDraftAssetDescriptor createDraftAssetArea(User user) throws IOException
  {
    if (user.isAnonymous())
    {
      throw new RAMEntitlementException(user.getIdentifier(), -1, "Anonymous is not authorized. Must login");  //$NON-NLS-1$
    }
    File draftFolder = getCachedDraftPersistenceFolder();
    BasePersistDraftAssetDescriptor ad = null;
    long ctime = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime();
    CheckoutController coctrl = createCheckoutController();
    try
    {
      // Try successive times until a new area folder can be created.
      while (true)
      {
        File area = new File(draftFolder, "" + user.getIdentifier() + '-' + ctime); //$NON-NLS-1$
        if (!area.exists() && area.mkdirs())
        {
          coctrl.checkout(draftFolder);
          coctrl.checkout(area);
          ad = new BasePersistDraftAssetDescriptor(area, true);
          ad.setCheckoutController(coctrl);
          ad.filesChanged(); // ensures that the dirty mark is made because it did create a file
          return ad;
        }
        ++ctime;
      }
    }
    finally
    {
      if (ad == null)
      {
        coctrl.dispose();
      }
    }
  }

  @Override
  public PersistDraftAssetDescriptor createDraftAssetArea(User user, String id) throws IOException {
    if (user.isAnonymous())
    {
      throw new RAMEntitlementException(user.getIdentifier(), -1, "Anonymous is not authorized. Must login");  //$NON-NLS-1$
    }
    File draftFolder = getCachedDraftPersistenceFolder();
    BasePersistDraftAssetDescriptor ad = null;
    CheckoutController coctrl = createCheckoutController();
    try
    {
      File area = new File(draftFolder, "" + user.getIdentifier() + '-' + id); //$NON-NLS-1$
      if (!area.exists())
      {
        if (area.mkdirs())
        {
          coctrl.checkout(draftFolder);
          coctrl.checkout(area);
          ad = new BasePersistDraftAssetDescriptor(area, true);
          ad.setCheckoutController(coctrl);
          ad.filesChanged(); // ensures that the dirty mark is made because it did create a file
        }
      }
      else {
        // area exists, reuse it
        coctrl.checkout(draftFolder);
        coctrl.checkout(area);
        ad = new BasePersistDraftAssetDescriptor(area, true);
        ad.setCheckoutController(coctrl);
        ad.filesChanged();
      }
    }
    finally
    {
      if (ad == null)
      {
        coctrl.dispose();
      }
    }
    return ad;
  }
  
  @Override
  public PersistDraftAssetDescriptor getDraftAssetArea(User userMakingRequest, String id)
      throws PersistDraftAssetDescriptor.NotFoundException, IOException
  {
    StringBuilder sb = new StringBuilder();
    sb.append( userMakingRequest.getIdentifier() );
    sb.append('-');
    sb.append(id);
    return getDraftAssetArea( sb.toString() ); 
  }

  @Override
  public PersistDraftAssetDescriptor getDraftAssetArea(String uniqueIdentifier,
      User userMakingRequest)
      throws PersistDraftAssetDescriptor.NotFoundException, IOException
  {
    String userIdMakingRequest = userMakingRequest.getIdentifier();
    if (uniqueIdentifier.length() > userIdMakingRequest.length() + 1
        && uniqueIdentifier.startsWith(userIdMakingRequest)
        && uniqueIdentifier.charAt(userIdMakingRequest.length()) == '-')
    {
      return getDraftAssetArea(uniqueIdentifier);
    }
    else
    {
      throw new RAMEntitlementException(userIdMakingRequest, -1, 
        "User is not authorized to access draft asset with id " + uniqueIdentifier);  //$NON-NLS-1$
    }
  }

  /**
   * Performs no ownership check; the descriptor has create false and makes its controller on first
   * change.
   */
  public PersistDraftAssetDescriptor getDraftAssetArea(String uniqueIdentifier)
      throws PersistDraftAssetDescriptor.NotFoundException, IOException
  {
    File draftFolder = getCachedDraftPersistenceFolder();
    File assetFolder = new File(draftFolder, uniqueIdentifier);
    if (assetFolder.exists())
    {
      return new BasePersistDraftAssetDescriptor(assetFolder, false);
    }
    throw new PersistDraftAssetDescriptor.NotFoundException(
        "The draft asset not found for asset with id " + uniqueIdentifier, null);  //$NON-NLS-1$
  }

  @Override
  public void deleteDraftAssetArea(String uniqueIdentifier, User userMakingRequest)
      throws IOException
  {
    String userIdMakingRequest = userMakingRequest.getIdentifier();
    if (uniqueIdentifier.length() > userIdMakingRequest.length() + 1
        && uniqueIdentifier.startsWith(userIdMakingRequest)
        && uniqueIdentifier.charAt(userIdMakingRequest.length()) == '-')
    {
      File draftFolder = getCachedDraftPersistenceFolder();
      File assetFolder = new File(draftFolder, uniqueIdentifier);
      if (assetFolder.exists())
      {       
        BasePersistDraftAssetDescriptor pdad = new BasePersistDraftAssetDescriptor(assetFolder,
            false);
        pdad.getDraftAreaJob().completeJob();
        CheckoutController coctrl = createCheckoutController();
        try
        {
          coctrl.delete(assetFolder);
          coctrl.checkin(this);
        }
        finally
        {
          coctrl.dispose();
        }
      }
    }
    else
    {
      throw new RAMEntitlementException(userIdMakingRequest, -1, 
        "User is not authorized to access draft asset with id " + uniqueIdentifier);  //$NON-NLS-1$
    }
  }

  /**
   * Changes made inside one draft area. Replaced and deleted files are recorded as Backout entries
   * on this descriptor, which commit or backout finish, both disposing the controller.
   */
  private class BasePersistDraftAssetDescriptor extends PersistDraftAssetDescriptor
  {
    private CheckoutController coctrl;
    private final String draftAssetIdentifier;
    private final File draftAssetFolder;
    private List<Backout> backouts;
    private final boolean create;

    protected BasePersistDraftAssetDescriptor(File draftAssetFolder, boolean create) 
      throws IOException
    {
      // The super constructor receives the area folder's URI as text.
      super(BaseFileSystemPersistenceAdapter.this,
          BaseFileSystemPersistenceAdapter.this.createURI(draftAssetFolder).toString());
      this.create = create;
      draftAssetIdentifier = draftAssetFolder.getName();
      this.draftAssetFolder = draftAssetFolder;
    }

    @Override
    public File getDraftAssetAreaFolder()
    {
      return draftAssetFolder;
    }

    protected CheckoutController getCheckoutController()
    {
      if (coctrl == null)
      {
        coctrl = createCheckoutController();
      }
      return coctrl;
    }

    protected void setCheckoutController(CheckoutController coctrl)
    {
      this.coctrl = coctrl;
    }

    @Override
    public Set<String> fill(DeltaAssetFileBuilder deltaBldr) throws IOException
    {
      Set<String> details = new HashSet<String>();
      File detailsFolder = new File(draftAssetFolder, "artifactDetails"); //$NON-NLS-1$
      File artifactsFolder = new File(draftAssetFolder, "artifacts"); //$NON-NLS-1$
      String baseArtifactsPath = DeltaAssetFileBuilder.normalizePath(artifactsFolder
          .getAbsolutePath());
      if (detailsFolder.exists())
      {
        for (File f : detailsFolder.listFiles())
        {
          if (f.isFile())
          {
            processDetailFile(f, "", details, deltaBldr, artifactsFolder, baseArtifactsPath); //$NON-NLS-1$
          }
          else
          {
            processDetailFolder(f, "", details, deltaBldr, artifactsFolder, baseArtifactsPath); //$NON-NLS-1$
          }
        }
      }
      return details;
    }

    private void processDetailFolder(File folder, String path, Set<String> details,
        DeltaAssetFileBuilder deltaBldr, File artifactsFolder, String baseArtifactsPath)
        throws IOException
    {
      // Descend into the matching artifacts folder
      path += folder.getName() + '/';
      artifactsFolder = new File(artifactsFolder, folder.getName());
      for (File f : folder.listFiles())
      {
        if (f.isFile())
        {
          processDetailFile(f, path, details, deltaBldr, artifactsFolder, baseArtifactsPath);
        }
        else
        {
          processDetailFolder(f, path, details, deltaBldr, artifactsFolder, baseArtifactsPath);
        }
      }
    }

    private void processDetailFile(File detailFile, String path, Set<String> details,
        DeltaAssetFileBuilder deltaBldr, File artifactFolder, String artifactBase)
        throws IOException
    {
      // Only detail files are considered; an empty detail file marks the artifact for deletion.
      String fn = detailFile.getName();
      if (fn.endsWith(".xml")) //$NON-NLS-1$
      {
        fn = fn.substring(0, fn.length() - ".xml".length()); //$NON-NLS-1$
        // A non-empty detail file whose artifact is missing is skipped; files not ending in .xml
        // are ignored.
        if (detailFile.length() != 0)
        {
          File artifact = new File(artifactFolder, fn);
          if (artifact.exists())
          {
            deltaBldr.addFileToDelta(artifact, artifactBase, "");  //$NON-NLS-1$
            details.add(path + fn);
          }
        }
        else
        {
          deltaBldr.updateDeleteFile(Collections.singleton(path + fn));

        }
      }
    }

    private List<Backout> getBackouts()
    {
      if (backouts == null)
      {
        backouts = new ArrayList<Backout>();
      }
      return backouts;
    }

    @Override
    public void backout() throws IOException
    {
      if (coctrl != null)
      {
        try
        {
          if (create)
          {
            coctrl.delete(draftAssetFolder);
          }
          else if (backouts != null)
          {
            Backout.backout(backouts, coctrl);
          }
          coctrl.checkin(BaseFileSystemPersistenceAdapter.this);
        }
        finally
        {
          coctrl.dispose();
          filesChanged();
        }
      }
    }

    @Override
    public void commit() throws IOException
    {
      if (coctrl != null)
      {
        try
        {
          if (backouts != null)
          {
            Backout.commit(backouts, coctrl);
          }
          coctrl.checkin(BaseFileSystemPersistenceAdapter.this);
        }
        finally
        {
          coctrl.dispose();
          filesChanged();

        }
      }
    }

    @Override
    public void deleteDraftAssetFile(String path, String name)
        throws ConflictException, IOException
    {
      final File afile = getDraftAssetFile(path, name);
      if (afile.exists())
      {
        if (!Backout.doDelete(afile, afile.getParentFile(), getBackouts()))
        {
          // Could be in use, delete failed.
          throw new ConflictException(
              "Cannot delete the file. Probably in use: " + afile.getPath(), null);  //$NON-NLS-1$
        }
        filesChanged(); // currently mark for delete as a repository update file change
      }

    }

    @Override
    public InputStreamInformation getDraftAssetFile(String path, String name, boolean infoOnly)
        throws NotFoundException
    {
      File afile = getDraftAssetFile(path, name);
      if (!afile.exists())
      {
        throw new NotFoundException("File not found: " + afile.getPath(), null);  //$NON-NLS-1$
      }
      if ( !infoOnly ) {
        // A FileNotFoundException from create is only logged and null is returned.
        try
        {
          return InputStreamInformation.create( afile );
        }
        catch (FileNotFoundException e)
        {
          LOGGER.warn( "Shouldn't occur", e );  //$NON-NLS-1$
          return null;
        }
      }
      return InputStreamInformation.createInfoOnly( afile );
    }

    @Override
    public String getDraftAssetIdentifier()
    {
      return draftAssetIdentifier;
    }

    /**
     * An empty path places the file directly in the area; each result passes through
     * inDraftAssetFolder.
     */
    private File getDraftAssetFile(String path, String name)
    {
      if (UtilitiesCommon.isEmptyString(path))
      {
        return inDraftAssetFolder(new File(draftAssetFolder, name));
      }
      return inDraftAssetFolder(new File(new File(draftAssetFolder, path), name));
    }

    // Ensures the file resolves to a location within the draft asset folder.
    private File inDraftAssetFolder(File file)
    {
      // Compares canonical paths, so .. and symbolic links are resolved first; the separator is
      // added before the prefix test so a sibling such as u1-50 is not taken as inside u1-5. A
      // path that cannot be resolved is refused like one outside.
      try
      {
        final String base = draftAssetFolder.getCanonicalPath();
        final String target = file.getCanonicalPath();
        if (target.equals(base)
            || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator))
        {
          return file;
        }
      }
      catch (IOException e)
      {
        LOGGER.debug("Couldn't resolve draft asset file path", e); //$NON-NLS-1$
      }
      throw new IllegalArgumentException("Path is outside of the draft asset area: " //$NON-NLS-1$
          + file.getPath());
    }

    @Override
    public OutputStream persistDraftAssetFile(String path, String name, boolean update)
        throws ConflictException, IOException
    {
      // Create the file if new, otherwise replace it only when update is allowed
      final File afile = getDraftAssetFile(path, name);
      // A new file is created empty first so a concurrent creator loses with a ConflictException;
      // an existing file may only be replaced when update is set.
      final boolean aexists = afile.exists();
      if (!aexists)
      {
        final File parent = afile.getParentFile();
        if (parent != null && !parent.exists())
        {
          // The second exists check covers another thread creating the folder.
          if (!parent.mkdirs())
          {
            if (!parent.exists())
            {
              throw new IOException(
                  "Couldn't create folder " + parent.getAbsolutePath());  //$NON-NLS-1$
            }
          }
        }
        if (!afile.createNewFile())
        {
          // Created concurrently by someone else.
          throw new ConflictException("File already exists, can't create. For " //$NON-NLS-1$
              + draftAssetIdentifier + '/' + path + '/' + name, null);
        }
      }
      else if (!update)
      {
        throw new ConflictException("File already exists. Create not permitted. For " //$NON-NLS-1$
            + draftAssetIdentifier + '/' + path + '/' + name, null);
      }
      final CheckoutController lcoctl = getCheckoutController();
      lcoctl.checkout(afile, false);
      // An existing file is moved aside so a backout restores it, then the path is recorded as
      // created; on backout, newest first, the new file is deleted before the original is renamed
      // back.
      if (aexists)
      {
        if (!Backout.doDelete(afile, afile.getParentFile(), getBackouts()))
        {
          // Could be in use, replace failed.
          throw new IOException("Couldn't replace file. Probably busy. " + afile.getPath());  //$NON-NLS-1$
        }
      }
      // Record the new file so a backout removes it
      Backout.doCreate(afile, getBackouts());
      filesChanged(); // currently mark for merge as a repository update file change
      // The caller receives and closes the stream; nothing here closes it.
      return new FileOutputStream(afile);
    }

    @Override
    public void processAllFiles(String path, boolean infoOnly,
        PersistDraftAssetDescriptor.ProcessAllFiles processor)
        throws IOException
    {
      if (path == null)
      {
        path = ""; //$NON-NLS-1$
      }
      final File root;
      if (UtilitiesCommon.isEmptyString(path))
      {
        root = draftAssetFolder;
      }
      else
      {
        root = inDraftAssetFolder(new File(draftAssetFolder, path));
      }
      processRoot(path, infoOnly, processor, root);
    }

    private boolean processRoot(final String path, final boolean infoOnly,
        final PersistDraftAssetDescriptor.ProcessAllFiles processor, final File root)
        throws IOException
    {
      // A false result unwinds all levels at once. Each stream is closed right after its processor
      // call, so it can only be read during that call.
      for (File file : root.listFiles())
      {
        if (file.isDirectory())
        {
          if (!processRoot(path.length() == 0 ? file.getName() : path + '/' + file.getName(),
              infoOnly, processor, file))
          {
            return false;
          }
        }
        else
        {
          InputStreamInformation isInfo = null;
          try
          {
            isInfo = !infoOnly ? InputStreamInformation.create( file ) : InputStreamInformation
                .createInfoOnly( file );
            if (!processor.process(isInfo, path))
            {
              return false;
            }
          }
          finally
          {
            if (isInfo != null)
            {
              isInfo.closeIs();
            }
          }
        }
      }
      return true;
    }

  }

  @Override
  public IStorageAccess.StampControlData getStamp() throws IOException
  {
    return getStamp(new File(getCachedRamPersistenceFolder(), STAMP_PERSIST_AREA_FILE));
  }

  /**
   * Reads time, repository id and name as three UTF-8 lines. An unparsable or missing first line
   * gives time 0, and a missing file gives null.
   */
  private IStorageAccess.StampControlData getStamp(File stamp) throws FileNotFoundException, IOException
  {
    if (stamp.exists())
    {
      FileInputStream fin = new FileInputStream(stamp);
      BufferedReader rdr = null;
      try
      {
        rdr = new BufferedReader(new InputStreamReader(fin, Charset.forName("UTF-8"))); //$NON-NLS-1$
        String ts = rdr.readLine();
        Long tsl;
        try
        {
          tsl = Long.valueOf(ts);
        }
        catch (NumberFormatException e)
        {// problem converting the time to long. Clear the value
          tsl = 0L;
        }
        final String repo = rdr.readLine();
        final String name = rdr.readLine();
        return new IStorageAccess.StampControlData(new Timestamp(tsl), repo, name);
      }
      finally
      {
        if (rdr != null)
        {
          // Closing the reader also closes fin; fin is closed directly only when the reader was
          // never made.
          rdr.close();
        }
        else
        {
          fin.close();
        }
      }
    }
    else
    {
      return null;
    }
  }

  @Override
  public IStorageAccess.StampControlData syncStamp(final IStorageAccess.StampControlData current, final boolean force)
      throws IOException
  {
    final File dirty = new File(getCachedRamPersistenceFolder(), DIRTY_PERSIST_AREA_FILE);
    if (!force && !dirty.exists())
    {
      // No change to the stamp. don't sync
      return current;
    }
    final CheckoutController cc = createCheckoutController();
    boolean commit = false;
    final List<Backout> backouts = new ArrayList<Backout>(4);
    try
    {
      // Write the data to a file and put the data in without a checkout.
      // Finishing up, clean the dirty by delete-ing it.
      if (dirty.exists())
      {
        // The dirty marker is moved aside first, so a failure restores it and a later sync tries
        // again.
        Backout.doDelete(dirty, dirty.getParentFile(), backouts);
      }

      // The new stamp goes to a temp file that is renamed over the old stamp once the old one is
      // read for the return value and moved aside.
      File newStamp = File.createTempFile(STAMP_PERSIST_AREA_FILE, null, getCachedRamPersistenceFolder());
      Backout.doCreate(newStamp, backouts);
      FileOutputStream fos = new FileOutputStream(newStamp);
      BufferedWriter wr = null;
      try
      {
        wr = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName("UTF-8"))); //$NON-NLS-1$
        wr.write(Long.valueOf(current.getStamp().getTime()).toString());
        wr.newLine();
        wr.write(current.getRepoID());
        wr.newLine();
        wr.write(current.getRepoName());
        wr.newLine();
      }
      finally
      {
        if (wr != null)
        {
          wr.close();
        }
        else
        {
          fos.close();
        }
      }
      File stamp = new File(getCachedRamPersistenceFolder(), STAMP_PERSIST_AREA_FILE);
      IStorageAccess.StampControlData oldStamp = getStamp(stamp);
      if (stamp.exists())
      {
        Backout.doDelete(stamp, stamp.getParentFile(), backouts);
      }
      Backout.doRename(newStamp, stamp, backouts);
      commit = true;
      return oldStamp;
    }
    finally
    {
      if (commit)
      {
        Backout.commit(backouts, cc);
        // doCheckin is called directly instead of checkin, because checkin would create again the
        // dirty marker this method just cleared.
        cc.doCheckin();
      }
      else
      {
        Backout.backout(backouts, cc);
        cc.releaseCheckout();
      }
    }
  }

  @Override
  public void moveAttachments(URI fromAssetURI, PersistAssetDescriptor pad) throws IOException
  {
    final BasePersistAssetDescriptor bpad = (BasePersistAssetDescriptor) pad;
    CheckoutController coctrl = bpad.coctrl;
    List<Backout> backouts = bpad.getBackouts();
    final File ctrlFile = getFileForURI(fromAssetURI);
    final File fromAssetFolder = ctrlFile.getParentFile();
    if (!fromAssetFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      throw new IOException(
          "Invalid URI used for file URI for move attachments: " + fromAssetURI);  //$NON-NLS-1$
    }
    final File toAssetFolder = bpad.getAssetFolder();
    coctrl.checkout(fromAssetFolder);
    coctrl.checkout(toAssetFolder);

    FileFilter foldersOnly = new FileFilter()
    {

      @Override
      public boolean accept(File pathname)
      {
        return pathname.isDirectory();
      }
    };

    for (File fromFolder : fromAssetFolder.listFiles(foldersOnly))
    {
      moveFolderContents(fromFolder, new File(toAssetFolder, fromFolder.getName()), coctrl, backouts);
    }
  }

  private void moveFolderContents(File fromFolder, File toFolder, CheckoutController coctrl,
      List<Backout> backouts) throws IOException
  {
    coctrl.checkout(fromFolder);
    if (!toFolder.exists())
    {
      if (Backout.doRename(fromFolder, toFolder, backouts))
      {
        // can just move the folder over pending committing
        coctrl.checkout(toFolder);
      }
      else
      {
        // rename failed, create the folder and move the contents one by one
        coctrl.checkout(toFolder, true);
        Backout.doCreate(toFolder, backouts);
        moveFolderContents(fromFolder, toFolder, coctrl, backouts);
      }
    }
    else
    {
      if (toFolder.isDirectory())
      {
        coctrl.checkout(toFolder);
        // recurse each file in the from coordinate to the to
        for (File fromFile : fromFolder.listFiles())
        {
          coctrl.checkout(fromFile);
          File toFile = new File(toFolder, fromFile.getName());
          if (fromFile.isDirectory())
          {
            moveFolderContents(fromFile, toFile, coctrl, backouts);
          }
          else if (!toFile.exists())
          {
            if (!Backout.doRename(fromFile, toFile, backouts))
            {
              Backout.doDelete(fromFile, fromFile.getParentFile(), backouts);
            }
          }
          else
          {
            // the destination already has this file
            Backout.doDelete(fromFile, fromFile.getParentFile(), backouts);
          }
        }
        Backout.doDelete(fromFolder, fromFolder.getParentFile(), backouts);
      }
      else
      {
        Backout.doDelete(fromFolder, fromFolder.getParentFile(), backouts);
      }
    }
  }

  @Override
  public URI convertURI(URI fromURI, PersistAssetDescriptor pad) throws IOException
  {
    final BasePersistAssetDescriptor bpad = (BasePersistAssetDescriptor) pad;
    final File fromFile = getFileForURI(fromURI);
    File parentFolder = fromFile;
    while ((parentFolder = parentFolder.getParentFile()) != null
        && !parentFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      // just looping
    }
    if (parentFolder == null)
    {
      throw new IllegalArgumentException("Convert URI not a subfolder of an asset." + fromURI); //$NON-NLS-1$
    }
    final File toAssetFolder = bpad.getAssetFolder();
    // This takes out the from asset part and gets the relative file that should be
    // inthe new asset
    final URI relativeToAsset = createURI(fromFile, parentFolder);
    final File inNewAsset = new File(toAssetFolder, relativeToAsset.getPath());
    return createURI(inNewAsset);
  }

  @Override
  public URI makeRelative(URI fromURI) throws IOException
  {
    final File fromFile = getFileForURI(fromURI);
    File parentFolder = fromFile;
    while ((parentFolder = parentFolder.getParentFile()) != null
        && !parentFolder.getName().startsWith(ASSET_DB_ID_FOLDER_PREFIX))
    {
      // just looping
    }
    if (parentFolder == null)
    {
      throw new IllegalArgumentException("Make relative URI not a subfolder of an asset." + fromURI); //$NON-NLS-1$
    }
    // This takes out the asset part and gets the file relative to the asset folder
    return createURI(fromFile, parentFolder);
  }

  @Override
  public URI makeAbsolute(URI fromURI, URI assetURI) throws IOException
  {
    final File ctrlFile = getFileForURI(assetURI);
    final File assetFolder = ctrlFile.getParentFile();
    return createURI(new File(assetFolder, fromURI.getPath()));
  }

  @Override
  public String getAssetAttachmentFileName(URI assetURI, URI uri) throws IOException
  {
    final File ctrlFile = getFileForURI(assetURI);
    final File assetFolder = ctrlFile.getParentFile();
    final File f = new File(assetFolder, uri.getPath());
    return RAMURLDecoder.decode(f.getName());
  }

}
