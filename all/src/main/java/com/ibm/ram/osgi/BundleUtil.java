package com.ibm.ram.osgi;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * This class is for parsing a Bundle.
 *
 */
public class BundleUtil {

	private static final String JAR_EXT = ".jar";
	private static final String MANIFEST = "META-INF/MANIFEST.MF";
	private static final Logger logger = Logger.getLogger(BundleUtil.class);

	/**
	 * Returns null when there are no artifacts, no name ending in ".jar", no download, no
	 * META-INF/MANIFEST.MF entry, or a read error. The match on ".jar" is case-sensitive, and the
	 * first match wins.
	 */
	public static BundleManifest loadManifest(IUser user, IAsset asset) {

		BundleManifest bundleManifest = null;
		Manifest manifest = null;

		IArtifact[] artifacts = asset.getArtifacts();
		if (artifacts.length == 0)
			return null;

		IArtifact bundleJar = null;

		// Need to find the artifact that is a jar
		for (IArtifact artifact : artifacts) {
			if (artifact.getName().endsWith(JAR_EXT)) {
				bundleJar = artifact;
				break;
			}

		}
		if (bundleJar == null)
			return null;

		// Download the Artifact so we can parse
		InputStreamInformation ios = null;
		ZipInputStream zis = null;

		try {
			ios = AssetManager.getInstance().downloadArtifact(user, asset, "/",
					bundleJar.getName(),
					RequestStatus.ALWAYS_RETURN_STATUS, false);
			if (ios != null) {
				// The download is read forward entry by entry; earlier entries cannot be
				// revisited.
				zis = new ZipInputStream(new BufferedInputStream(ios.getIs()));
// process all entries to find the manifest
				ZipEntry entry = null;
				while ((entry = zis.getNextEntry()) != null) {

					// If we have reached the manifest, then extract it
					if (entry.getName().equals(MANIFEST)) {

						// ZipInputStream signals end of data at the end of the current entry, so
						// Manifest reads only this entry.
						manifest = new Manifest(zis);
						bundleManifest = new BundleManifest(manifest);
						bundleManifest.setJarName(bundleJar.getName());
						break;

					}
				}

			return bundleManifest;

			} else {
				return null;
			}

		} catch (FileNotFoundException e) {
			// Falls through to the null return after the finally block.
			logger.error("Error", e);
		} catch (IOException e) {

			logger.error("Error", e);
			return null;
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.error("Error", e);
			return null;
		} finally {
			// Runs on every return from the try, closing the zip stream before the downloaded
			// stream.
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ios != null) {
				ios.closeIs();
			}
		}
		return null;
	}

	/**
	 * The method will inspect the bundle for manifest and services. To the end
	 * of the inputstream as there is no way to jump back to reparse the bundle.
	 * So its better to find the manifest first, then any other resources..We
	 * can not stop the inspection unless we reach the end of the file.
	 * 
	 * @param user
	 * @param asset
	 * @return
	 */
	public static BundleLoadResult loadManifestAndServices(IUser user,
			IAsset asset) {
		// The result is never null. After an error it holds whatever was gathered before it,
		// possibly only the manifest.
		BundleLoadResult result = new BundleLoadResult();

		BundleManifest bundleManifest = null;
		Manifest manifest = null;

		IArtifact[] artifacts = asset.getArtifacts();
		if (artifacts.length == 0)
			return result;

		IArtifact bundleJar = null;

		// Need to find the artifact that is a jar
		for (IArtifact artifact : artifacts) {
			if (artifact.getName().endsWith(JAR_EXT)) {
				bundleJar = artifact;
				break;
			}

		}
		if (bundleJar == null)
			return result;

		// Download the Artifact so we can parse
		InputStreamInformation ios = null;
		ZipInputStream zis = null;

		try {
			ios = AssetManager.getInstance().downloadArtifact(user, asset, "/",
					bundleJar.getName(),
					RequestStatus.ALWAYS_RETURN_STATUS, false);
			if (ios != null) {
				zis = new BundleInputStream(new BufferedInputStream(
						ios.getIs()));
				// process all entries to find the manifest
				ZipEntry entry = null;
				while ((entry = zis.getNextEntry()) != null) {

					// If we have reached the manifest, then extract it
					if (entry.getName().equals(MANIFEST)) {

						manifest = new Manifest(zis);
						bundleManifest = new BundleManifest(manifest);
						bundleManifest.setJarName(bundleJar.getName());
						result.setBundleManifest(bundleManifest);
						break;

					}
				}
				// Blueprint lookup needs the manifest, so only entries after it are checked. A
				// blueprint file placed before the manifest in the archive is never parsed.
				if (bundleManifest != null) {

					BundleBlueprintLocationsHelper parser = new BundleBlueprintLocationsHelper(
							bundleManifest);

					// loop again until the end of JAR
					while ((entry = zis.getNextEntry()) != null) {

						if (!entry.isDirectory()) {
							// An entry name without a "/" gives null folder and file names.
							ZipEntryFile zipFile = new ZipEntryFile(entry);

							if (parser.isBluePrintFile(
									zipFile.getFolderName(),
									zipFile.getFileName())) {
								BlueprintReader bluePrintreader = new BlueprintReader();
								// The reader gets the zip stream positioned at this entry.
								bluePrintreader
										.parseServicesFromBluePrint(zis);
								result.getServicesResult().getServices()
										.addAll(bluePrintreader.getServices());
								result.getServicesResult().getServiceRefs()
										.addAll(
												bluePrintreader
														.getServiceReferences());

							}
						}

					}
					return result;
				} else {
					return result;
				}

			} else {
				return result;
			}

		} catch (FileNotFoundException e) {
			logger.error("Error", e);
		} catch (IOException e) {

			logger.error("Error", e);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.error("Error", e);
		} finally {

			if (ios != null) {
				ios.closeIs();
			}

		}
		return result;
	}

	/**
	 * The method will inspect the bundle for manifest and services. To the end
	 * of the inputstream as there is no way to jump back to reparse the bundle.
	 * So its better to find the manifest first, then any other resources..We
	 * can not stop the inspection unless we reach the end of the file.
	 * 
	 * @param ios
	 * @return
	 */
	public static BundleLoadResult loadManifestAndServices(
			InputStream ios) {
		// The caller owns the stream, and it is not closed here. No jar name is set on the
		// manifest found.
		BundleLoadResult result = new BundleLoadResult();

		BundleManifest bundleManifest = null;
		Manifest manifest = null;

		ZipInputStream zis = null;

		try {
			if (ios != null) {
				zis = new BundleInputStream(new BufferedInputStream(
						ios));
// process all entries to find the manifest
				ZipEntry entry = null;
				while ((entry = zis.getNextEntry()) != null) {

					// If we have reached the manifest, then extract it
					if (entry.getName().equals(MANIFEST)) {

						manifest = new Manifest(zis);
						bundleManifest = new BundleManifest(manifest);
						result.setBundleManifest(bundleManifest);
						break;

					}
				}
				// As in the asset variant, only entries after the manifest are checked for
				// blueprints.
				if (bundleManifest != null) {
					BundleBlueprintLocationsHelper parser = new BundleBlueprintLocationsHelper(
							bundleManifest);

					// loop again until the end of JAR					
					while ((entry = zis.getNextEntry()) != null) {

						if (!entry.isDirectory()) {
							ZipEntryFile zipFile = new ZipEntryFile(entry);

							if (parser.isBluePrintFile(
									zipFile.getFolderName(),
									zipFile.getFileName())) {
								BlueprintReader bluePrintreader = new BlueprintReader();
								bluePrintreader
										.parseServicesFromBluePrint(zis);

								result.getServicesResult().getServices()
										.addAll(bluePrintreader.getServices());
								result.getServicesResult().getServiceRefs()
										.addAll(
												bluePrintreader
														.getServiceReferences());

						}
					}
				}
					return result;

				}
				return result;

			}

		} catch (FileNotFoundException e) {
			logger.error("Error", e);
		} catch (IOException e) {

			logger.error("Error", e);
		} 

		return result;

	}
	

	/**
	 * Utility class for the ZipEntry..just a convenience
	 * 
	 *
	 */
	private static class ZipEntryFile {

		/**
		 * Splits the name at its last "/", e.g. "a/b/c.xml" gives folder "a/b" and file "c.xml". A
		 * name with no "/" leaves both null.
		 */
		private ZipEntry entry;

		private String folderName;

		private String fileName;

		public ZipEntryFile(ZipEntry entry) {
			super();
			this.entry = entry;
			setUp();
		}

		private void setUp() {

			String directoryFullPath = entry.getName();
			if (directoryFullPath.lastIndexOf("/") != -1) {
				folderName = directoryFullPath.substring(0, directoryFullPath
						.lastIndexOf("/"));
				fileName = directoryFullPath.substring(directoryFullPath
						.lastIndexOf("/") + 1);

			}
		}

		public String getFolderName() {
			return folderName;
		}

		public String getFileName() {
			return fileName;
		}

	}

	/**
	 * Takes one jar path and parses its Export-Package headers.
	 */
	public static void main(String[] args) throws IOException

	{
		FileInputStream ios = null;
		try {
			if (args.length != 1) {
				System.out.println("Specify full path name");
				return;
			}
			File f = new File(args[0]);
			ios = new FileInputStream(f);
			BundleLoadResult result = loadManifestAndServices(ios);
			BundleManifest bundleManifest = result.getBundleManifest();
			if (bundleManifest != null) {

				ComplexOSGIHeader[] headers = bundleManifest
						.getComplexHeader(BundleManifest.EXPORT_PACKAGE);

				for (ComplexOSGIHeader header : headers) {
				// Results are discarded; the calls only trigger each header's lazy parse.
				header.getAttributes();
				header.getDirectives();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ios != null) {
				ios.close();
			}
		}
	}

}
