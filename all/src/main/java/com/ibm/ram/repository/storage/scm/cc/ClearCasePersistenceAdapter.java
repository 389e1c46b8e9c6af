package com.ibm.ram.repository.storage.scm.cc;

import com.ibm.ram.internal.scm.clearcase.ClearCaseException;
import com.ibm.ram.internal.scm.clearcase.ClearCaseReference;
import com.ibm.ram.internal.scm.clearcase.ClearcaseManager;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ClearCasePersistenceAdapter extends BaseFileSystemPersistenceAdapter {

    /* A Comparator that orders directories before files and parent directories before their children. */
    private static Comparator<File> fileComparator = new Comparator<File>() {

        public int compare(File f1, File f2) {
            if (f1.equals(f2)) {
                return 0;
            }
            if (f1.isDirectory() == true) {
                if (f2.isDirectory() == true) {
                    String f1Path = f1.getAbsolutePath();
                    String f2Path = f2.getAbsolutePath();
                    if (f1Path.startsWith(f2Path)) {
                        return 1;
                    } else if (f2Path.startsWith(f1Path)) {
                        return -1;
                    } else {
                        return f1.compareTo(f2);
                    }
                } else {
                    return -1;
                }
            } else {
                if (f2.isDirectory() == true) {
                    return 1;
                } else {
                    return f1.compareTo(f2);
                }
            }
        }
    };

    /**
     * Checkout controller using ClearCase
     */
    private class ClearCaseCheckoutController extends CheckoutController {

        /*
         * Contains all of the checked out folders/files.
         */
        private Set<File> checkedOutFiles = new HashSet<File>();

        /*
         * Check in any files that have been checked out.
         */
        protected void doCheckin() throws IOException {
            // With nothing checked out, ClearCase is not called.
            if (checkedOutFiles.isEmpty()) {
                return;
            }

            // strip out any files that may have been directly deleted by the OS or any
            // other process
            for (Iterator<File> itr = checkedOutFiles.iterator(); itr.hasNext();) {
                File file = itr.next();
                // Entries removed from disk since checkout are dropped so checkin is only asked
                // for existing paths.
                if (!file.exists()) {
                    itr.remove();
                }
            }

            // The list is sorted so that directories come before files and parents before children.
            File[] files = checkedOutFiles.toArray(new File[checkedOutFiles.size()]);
            // Sorting must follow the pruning: isDirectory() is false for a missing path, which
            // would misplace it.
            Arrays.sort(files, fileComparator);

            // The set is cleared even when checkin fails, so a later release does not retry those
            // files.
            try {
                ccManager.checkin(files);
            } catch (ClearCaseException e) {
                LOGGER.error("Checkin error", e); //$NON-NLS-1$
                // The ClearCaseException is logged here; the IOException carries only the message.
                throw new IOException("Checkin error"); //$NON-NLS-1$
            } finally {
                // clear the check out list whether successful or not
                checkedOutFiles.clear();
            }
        }

        /**
         * Checkout the the file or folder.
         */
        @Override
        public void checkout(File file) throws IOException {
            // The kind is read from disk, so a path that does not exist yet is treated as a file.
            checkout(file, file.isDirectory());
        }

        /**
         * Checkout the the file or folder.
         */
        @Override
        public void checkout(File file, boolean isFolder) throws IOException {
            // Repeated checkouts of the same file within one controller are no-ops.
            if (checkedOutFiles.contains(file)) {
                // already checked out
                return;
            }
            try {
                // For a path that does not exist yet, the caller's isFolder decides whether a
                // directory or file element is made.
                ccManager.makeEditableInDynamicView(file, file.exists() ? file.isDirectory() : isFolder);
                // Records the file, then walks up its ancestors. Each ancestor that ClearCase
                // reports as checked out and that is not yet recorded is added, so the later
                // checkin includes it. The walk stops at the root, at the first recorded ancestor,
                // or at the first ancestor that is not checked out.
                do {
                    checkedOutFiles.add(file);
                } while (((file = file.getParentFile()) != null) && !checkedOutFiles.contains(file)
                    && ccManager.isCheckedOut(file));
            } catch (ClearCaseException e) {
                LOGGER.log(Level.WARN, "Unable to persist", e); //$NON-NLS-1$
                throw new IOException("Unable to persist"); //$NON-NLS-1$
            }
        }

        /**
         * If the file is a directory, checkout and delete the directory and its contents recursively.
         * Otherwise checkout and delete the file.
         */
        @Override
        protected void delete(File file) throws IOException {
            // delete the file or folder
            if (file.isDirectory()) {
                // recursively delete the contents of a directory
                File directory = file;
                File parent = directory.getParentFile();
                // Removing entries changes the parent directory's contents, so the parent is
                // checked out before anything is deleted.
                checkout(parent);// checkout the parent as well
                checkout(directory);
                File[] children = directory.listFiles();
                for (int i = 0; i < children.length; i++) {
                    File child = children[i];
                    if (child.isDirectory()) {
                        // Subdirectories recurse; their own parent checkout is already recorded
                        // and returns early.
                        delete(child);
                    } else {
                        checkout(child);
                        child.delete();
                    }
                }

                // delete the directory itself
                directory.delete();
            } else {
                // delete a file
                checkout(file);
                file.delete();
            }
        }

        /**
         * Dispose the checkout controller by releasing any checkouts.
         */
        @Override
        public void dispose() throws IOException {
            // Disposing only checks in pending checkouts; it does the same as releaseCheckout.
            releaseCheckout();
        }

        /**
         * Release all checkouts, if any.
         */
        @Override
        public void releaseCheckout() throws IOException {
            doCheckin();
        }
    }

    private static Logger LOGGER = Logger.getLogger(ClearCasePersistenceAdapter.class);

    /*
     * The ClearCase URI scheme.
     */
    public static final String CC_SCHEME = "cc"; //$NON-NLS-1$

    // The ClearcaseManager to be used to access the ClearCase facilities.
    private ClearcaseManager ccManager = null;

    /**
     * Create a new ClearCasePersistenceAdapter.
     */
    public ClearCasePersistenceAdapter() {
        ccManager = ClearcaseManager.getInstance();
    }

    /***********************************************************************
     * Implementation of BaseFileSystemPersistenceAdapter protected interface.
     **********************************************************************/

    /**
     * Initialize the indicated root folder for RAM persistence.
     */
    protected File initializeRAMPersistenceFolder(File ramPersistFolder) throws StorageAccess.FolderNotAccessibleException {
        // All persisted data lives in this fixed subfolder of the given root.
        File ramPersistFolderFile = new File(ramPersistFolder, "com.ibm.ram.persist"); //$NON-NLS-1$

        // create the com.ibm.ram.persist folder if it does not already exist
        try {
            if (!ramPersistFolderFile.exists()) {
                // The folder is created as a directory element. Then the parent and the new folder
                // are checked in, parent first.
                ccManager.makeEditableInDynamicView(ramPersistFolderFile, true);
                ccManager.checkin(new File[] { ramPersistFolder, ramPersistFolderFile });
            }
        } catch (ClearCaseException e) {
            LOGGER.error("Unable to determine ClearCase dynamic view at: " + ramPersistFolderFile, e); //$NON-NLS-1$
            throw new StorageAccess.FolderNotAccessibleException(
                "Unable to determine ClearCase dynamic view at: " + ramPersistFolderFile); //$NON-NLS-1$
        } finally {
            // The view lookup runs even after success. If it fails, its exception is thrown in
            // place of any exception from the try block.
            try {
                ccManager.getViewAtLocation(ramPersistFolderFile);
            } catch (ClearCaseException e) {
                throw new StorageAccess.FolderNotAccessibleException(
                    "Unable to find ClearCase dynamic view at: " + ramPersistFolderFile); //$NON-NLS-1$
            }
        }

        return ramPersistFolderFile;
    }

    /**
     * Get the Properties used by default during the persist of RAM persistence objects. Subclassed
     * implementations may override these default properties to configure the persist behavior.
     */
    protected Properties getInitialPersistProperties() {
        // Starts from the base defaults, so only bucketSize differs here.
        Properties props = super.getInitialPersistProperties();

        // set the default bucket limit to be 500
        props.put("bucketSize", "500"); //$NON-NLS-1$ //$NON-NLS-2$

        return props;
    }

    /***********************************************************************
     * Implementation of BaseFileSystemPersistenceAdapter associated interface.
     **********************************************************************/

    /**
     * Determine if this adapter can handle the indicated URI.
     */
    public boolean canInstanceHandle(URI uri) {
        // Only the "cc" scheme is accepted, compared case-sensitively. A relative URI has a null
        // scheme and is rejected.
        if (ccManager != null) {
            String scheme = uri.getScheme();
            if (CC_SCHEME.equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if the indicated URI is a ClearCase file URI.
     */
    private boolean isCCFileURI(URI uri) {
        // A ClearCase URI is recognized when its raw path contains "oid" followed later by a '/'.
        String filename = uri.getRawPath();
        int beginIndex = filename.indexOf("oid"); //$NON-NLS-1$
        int endIndex = (beginIndex > -1) ? filename.indexOf('/', beginIndex) : -1;

        if ((beginIndex > -1) && (endIndex > -1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the local filename that is cached for the indicated URI.
     */
    private String getCCFilename(URI uri) throws IOException {
        String filename = uri.getRawPath();
        int beginIndex = filename.indexOf("oid"); //$NON-NLS-1$
        // Precondition: the isCCFileURI test holds. The selector is taken from "oid" up to the
        // next '/'. Otherwise the index is -1 and substring throws.
        int endIndex = filename.indexOf('/', beginIndex);
        filename = filename.substring(beginIndex, endIndex);

        // use the ClearCase commandline to resolve a ClearCase universal selector to the actual
        // file path
        try {
            filename = ccManager.resolveUniversalSelectorToPath(filename, getCachedRamPersistenceFolder());

            // strip the trailing version identifier, like "@@\main\3"
            int versionSeparator = filename.indexOf("@@"); //$NON-NLS-1$
            // e.g. "/vobs/x/a.xml@@/main/3" becomes "/vobs/x/a.xml".
            if (versionSeparator > -1) {
                return filename.substring(0, versionSeparator);
            } else {
                return filename;
            }
        } catch (ClearCaseException e) {
            LOGGER.log(Level.WARN, "Unable to determine file path", e); //$NON-NLS-1$
            throw new IOException("Unable to determine file path"); //$NON-NLS-1$
        }
    }

    /**
     * Create a URI for the indicated file.
     */
    protected URI createURI(File file) throws IOException {
        try {
			// Files not under ClearCase get a URI relative to the persistence folder.
			// getFileForURI resolves it back against the same folder.
			if (ccManager.isSharedWithClearCase(file)) {
			    String version = ccManager.getVersion(file);
			    // Backslashes from the version string would not be valid URI path separators.
			    version = version.replace('\\','/');  // use '/' as the separator in the version

			    // derive the ClearCase "universal selectors" for the file and version
			    ClearCaseReference ccRef = ccManager.getReference(file, null);
			    URI uri = URI.create(CC_SCHEME + "://" + ccRef.getElementUniversalSelector() + "/" + ccRef.getVersionUniversalSelector() + "/" + version); //$NON-NLS-1$ //$NON-NLS-2$
			    return uri;
			} else {
			    // use relativized URIs if the file is not under source control
			    return getCachedRamPersistenceFolder().toURI().relativize(file.toURI());
			}
		} catch (ClearCaseException e) {
	        LOGGER.error("Error creating URI.", e); //$NON-NLS-1$
            throw new IOException("Error creating URI."); //$NON-NLS-1$
		}
    }

    /**
     * Get the File object for the indicated URI.
     */
    protected File getFileForURI(URI uri) throws IOException {
        // The ClearCase test runs first, so any URI whose path holds "oid" then '/' is resolved
        // through ClearCase, even a relative one.
        if (isCCFileURI(uri)) {
            // We have a ClearCase URI
            return new File(getCCFilename(uri));
        }

        // We have a non-managed URI
        if (uri.isAbsolute()) {
            return new File(uri);
        } else {
            // Relative URIs resolve against the persistence folder, matching the relativized URIs
            // from createURI.
            return new File(getCachedRamPersistenceFolder(), uri.getPath());
        }
    }

    /**
     * Get the simple (non-path) name of the file connected with the indicated URI.
     */
    public String getFileName(URI uri) throws IOException {
        // ClearCase URIs resolve through ClearCase; other URIs resolve like getFileForURI. Backslashes are
        // normalized so Windows paths split at the last separator, e.g. "C:\v\a.xml" gives
        // "a.xml".
        String fn = (isCCFileURI(uri) ? getCCFilename(uri) : getFileForURI(uri).getPath()).replace('\\', '/');

        int ndx = fn.lastIndexOf('/');
        if (ndx == -1) {
            return fn;
        } else {
            return fn.substring(ndx + 1);
        }
    }

    /**
     * List the names of the files in the directory accepted by the filter.
     */
    protected String[] list(File dir, FilenameFilter filter) {
        // File.list returns null when dir is not a readable directory.
        return dir.list(filter);
    }

    /**
     * Create a CheckoutController for this persistence adapter.
     */
    protected CheckoutController createCheckoutController() {
        return new ClearCaseCheckoutController();
    }
}
