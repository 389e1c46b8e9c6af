package com.ibm.ram.repository.export;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.ErrorMessage;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.fsearch.artifacts.ArtifactHandlerConfiguration;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.stellent.scd.ExportStatusCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Class which handles generating search XML and thumbnail images through the Stellent exporter.
 */
public class StellentManager {

	private static final Logger logger = Logger.getLogger(StellentManager.class);
	/**
	 * Message id used to ask for the Stellent export path. 
	 */
	public static final String STELLENT_PATH_NOTIFICATION_MESSAGE_ID = "com.ibm.ram.stellent.path"; //$NON-NLS-1$
	/** Lock used to prevent all threads trying to access the web service at once */
	public static final Object STELLENT_PATH_NOTIFICATION_LOCK = new Object();
	/** The default thumbnail image which is used if a thumbnail of an artifact can not be generated */
	public static final String DEFAULT_THUMBNAIL_IMAGE = "theme/images/defaultThumbnail.jpeg"; //$NON-NLS-1$

	private boolean stellentEnabled = true;

	/** The path used by stellent to convert artifacts */
	private static volatile String exportPath = ""; //$NON-NLS-1$

	/** Properties to be used by the searchXML exporter */
	private static Properties searchXMLProperties;

	/** Properties to be used by the thumbnail exporter */
	private static Properties thumbnailProperties;

	/** Exporter for search XML */
	private static volatile ArtifactExporter searchXMLexporter;

	/** Exporter for featured content image thumbnails */
	private static volatile ArtifactExporter thumbnailExporter;

	/** Lock used to initialize the searchXMLExporter */
	public static final Object SEARCH_XML_EXPORTER_LOCK = new Object();

	/** Lock used to initialize the thumbnailExporter */
	public static final Object THUMBNAIL_EXPORTER_LOCK = new Object();

	/** Lock used to resolve the web service export path */
	private static final Object WEB_SERVICE_EXPORT_PATH_LOCK = new Object();

	/** Flag used to check if unix is being used */
	private static boolean unix = true;

	private static int artifactIndexTimeout;

	private static String artifactIndextimeoutProperty;

	private static int featuredContentTimeout;

	private static String featuredContentTimeoutProperty;
	
	private static class StellentManagerInstance {
		private static final StellentManager _instance = new StellentManager();		
	}

	public static StellentManager getInstance() {
		return StellentManagerInstance._instance;
	}

	/**
	 * Generate the search XML for the artifact at the input path, and save the
	 * output at the given output path.
	 * 
	 * @param inputPath
	 * @param outputPath
	 * @return true if the operation succeeded.
	 */
	public boolean generateSearchXML(String inputPath, String outputPath) {
		ExportStatusCode status = ExportStatusCode.SCCERR_NOITEM;

		status = getSearchXMLExporter().convert(inputPath, outputPath, "fi_searchml", artifactIndexTimeout); //$NON-NLS-1$

		boolean success = false;
		if (status.getCode() == ExportStatusCode.SCCERR_OK.getCode()) {
			// only indexes where stellent returns a success status code
			success = true;
		} else if (status.getCode()==ExportStatusCode.SCCERR_PROCDESTROY.getCode()) {
			// on this error code we still attempt to read from the searchXML file as if it were successful
			logger.warn("Encountered Stellent 'Process destruction error' when indexing artifact at path " + //$NON-NLS-1$
					inputPath + ".  Attempting to read Stellent output"); //$NON-NLS-1$
			success = true;
		} else {
			handleStatusCodeError(status);
		}

		return success;
	}

	public File generateThumbnail(String inputPath, String outputPath) throws ExporterPathNotFoundException {
		File thumbnail = null;
		ExportStatusCode status = ExportStatusCode.SCCERR_NOITEM;

		ArtifactExporter exporter = getThumbnailExporter();
		if (exporter != null) {
			status = exporter.convert(inputPath, outputPath, "fi_jpeg", featuredContentTimeout); //$NON-NLS-1$
		}

		if (status.getCode() != ExportStatusCode.SCCERR_OK.getCode()){
			handleStatusCodeError(status);
		}
				
		thumbnail = new File(outputPath);
		if (!thumbnail.exists()) {
			if (logger.isInfoEnabled()) {
				logger.info("Unable to generate a thumbnail for path " + inputPath + " using stellent.  Creating a default thumbnail"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			try {
				String wsPath = getExportPath();
				int pathIndex = wsPath.lastIndexOf("WEB-INF/classes/oiexport/"); //$NON-NLS-1$
				boolean defaultThumbnailCreated = false;
				if (pathIndex != -1) {
					wsPath = wsPath.substring(0,pathIndex).replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
					
					File defaultThumbnailImage = new File(wsPath + DEFAULT_THUMBNAIL_IMAGE);
					if (defaultThumbnailImage.exists()){
						FileInputStream in = new FileInputStream(defaultThumbnailImage);
						FileOutputStream out;
						try {
							out = new FileOutputStream(thumbnail);
						} catch (IOException e) {
							in.close();
							throw e;
						}
						UtilitiesCommon.copyStreams(in, out, null, true, true);
						defaultThumbnailCreated = true;
					}
				}
				
				if (!defaultThumbnailCreated) {
					logger.warn("Unable to generate default thumbnail using path " + wsPath); //$NON-NLS-1$
				}
			} catch (IOException e) {
				logger.warn("Error creating default thumbnail file", e); //$NON-NLS-1$
			}
		}

		return thumbnail;
	}

	public boolean isStellentEnabled() {
		return stellentEnabled;
	}
	
	private  void handleStatusCodeError(ExportStatusCode status) {
		if  (status.getCode() == ExportStatusCode.SCCERR_JAVA_IO_ERROR.getCode() ||
		status.getCode() == ExportStatusCode.SCCERR_INVALIDID.getCode() ||
		status.getCode() == 127 || status.getCode() == 126) {
			logger.error("Error during Stellent conversion, Stellent code: " + status.getCode()); //$NON-NLS-1$
		} else {
			logger.error("Error during Stellent conversion, Stellent code:: " + status.getCode()); //$NON-NLS-1$
		}
	}

	/**
	 * Set up the properties used to configure the Stellent export service and
	 * return them.
	 * 
	 * @return the properties used to configure the Stellent export service.
	 */
	private synchronized Properties getSearchXMLProperties() {
		if (searchXMLProperties == null) {
			searchXMLProperties = new Properties();
			searchXMLProperties.setProperty("exepath", getWebServiceExportPath() + "exporter.exe"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("charbyteorder", "template"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("strictdtd", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("wellformed", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("fallbackfont", "Arial"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("collapsewhitespace", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("flavor", "html40"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("suppressfontsize", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("suppressfontcolor", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("suppressfontface", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("genbulletsandnums", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("javascripttabs", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("labelssdbcells", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("labelwpcells", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("nosourceformatting", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("charset", "utf8"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("pagesize", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("preventgraphicoverlap", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("graphicbuffersize", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("separategraphicsbuffer", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("simplestylenames", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("textbuffersize", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("fallbackformat", "FI_UTF8"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("unmappablechar", "0x002A"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("xmldefmethod", "none"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("pstylenamesflag", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("embeddingsflag", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("noxmldeclarationflag", "no"); //$NON-NLS-1$ //$NON-NLS-2$
			searchXMLProperties.setProperty("whattoexport", "all"); //$NON-NLS-1$ //$NON-NLS-2$			
		}
		return searchXMLProperties;
	}

	private synchronized Properties getThumbnailProperties() throws ExporterPathNotFoundException {
		if (thumbnailProperties == null) {
			try {
				thumbnailProperties = new Properties();

				thumbnailProperties.setProperty("exepath", getExportPath() + "exporter.exe"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("fallbackformat", "FI_UTF8"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("jpegcompression", "enabled"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("jpegquality", "100"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("graphictype", "jpg"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("graphicsizemethod", "smooth"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("graphicoutputdpi", "0"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("graphicsizelimit", "0"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("whattoexport", "range"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("exportstartpage", "1"); //$NON-NLS-1$ //$NON-NLS-2$
				thumbnailProperties.setProperty("exportendpage", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (ExporterPathNotFoundException e) {
				thumbnailProperties = null;
				logger.error("Error setting thumbnail properties", e); //$NON-NLS-1$
				throw e;
			}
		}
		return thumbnailProperties;
	}

	/**
	 * Get the location of stellent export EXE on this server by asking the
	 * local server through the notification manager.
	 * 
	 * @return the export path
	 * @throws ExporterPathNotFoundException
	 */
	private String getExportPath() throws ExporterPathNotFoundException {
		synchronized (STELLENT_PATH_NOTIFICATION_LOCK) {
			if (exportPath.length() == 0) {
				try {					
					exportPath = NotificationManager.getManager().send(STELLENT_PATH_NOTIFICATION_MESSAGE_ID, 
					null, new NotificationManager.Send<String, String>() {
						@Override
						protected String doMessageReceived(String fromServerID, String returnMsgID, String data, boolean local) {
							return data;
						}}, 30L, TimeUnit.SECONDS, new String[] {"...localServer..."}); //$NON-NLS-1$
					
				} catch (InterruptedException e) {
					logger.error("Unable to aquire Stellent path in web WAR", e); //$NON-NLS-1$
					throw new ExporterPathNotFoundException("Unable to aquire Stellent path in web WAR", e); //$NON-NLS-1$
				} catch (TimeoutException e) {
					logger.error("Unable to aquire Stellent path in web WAR. It took longer than 30 seconds."); //$NON-NLS-1$
					throw new ExporterPathNotFoundException("Unable to aquire Stellent path in web WAR. It took longer than 30 seconds.", e); //$NON-NLS-1$
				} catch (ExecutionException e) {
					logger.error("Unable to aquire Stellent path in web WAR", e); //$NON-NLS-1$
					throw new ExporterPathNotFoundException("Unable to aquire Stellent path in web WAR", e); //$NON-NLS-1$
				}					
			}
		}
		return exportPath;
	}

	/**
	 * Resolve the export path from the configured export URL or from the
	 * oiexport folder on the classpath.
	 * 
	 * @return the export path
	 */
	private String getWebServiceExportPath() {
		synchronized (WEB_SERVICE_EXPORT_PATH_LOCK) {
			if (exportPath.length() == 0) {				
				if(ArtifactHandlerConfiguration.getInstance().getExportURL() == null) {
					String osName = System.getProperty( "os.name" ); //$NON-NLS-1$
					if (osName.startsWith("Windows")) { //$NON-NLS-1$
						unix = false;
					}

					String path=""; //$NON-NLS-1$

					URL exportURL = StellentManager.class.getResource("/oiexport");//$NON-NLS-1$
					if (exportURL != null){
						path = RAMURLDecoder.decode(exportURL.getPath().replace("+", "%2B")); //fix %20 //$NON-NLS-1$ //$NON-NLS-2$

						//remove leading 'file:'
						if (path.startsWith("file:")) { //$NON-NLS-1$
							path = path.substring(5);
						}
						//remove leading '/' on windows
						if (path.startsWith("/") && !unix) { //$NON-NLS-1$
							path = path.substring(1);
						}
						//make sure the path ends with /
						if (!path.endsWith("/")) { //$NON-NLS-1$
							path = path.concat("/"); //$NON-NLS-1$
						}
						//on unix, quote folders with spaces
						if (unix && path.indexOf(" ") != -1) { //$NON-NLS-1$
							String[] folders = path.split("/"); //$NON-NLS-1$
							path = "";  //$NON-NLS-1$
							for (int i=0;i < folders.length;i++){
								if (folders[i].indexOf(" ") != -1)  //$NON-NLS-1$
									path = path.concat("\"" + folders[i] + "\"/");  //$NON-NLS-1$//$NON-NLS-2$
								else
									path = path.concat(folders[i] + "/");  //$NON-NLS-1$
							}
						}
					} else {
						stellentEnabled = false;
						logger.error("Can not find expoter.exe, Stellent has been turned off.  Using path: " + path); //$NON-NLS-1$
						
						RepositoryStatus.getInstance().addError(new ErrorMessage("status_artifact_index", //$NON-NLS-1$
								MessageFormat.format(CoreMessages.getString("status_error_stellent_not_found"), path))); //$NON-NLS-1$
					}
					exportPath = path;
				} else {
					exportPath = ArtifactHandlerConfiguration.getInstance().getExportURL();
				}
			}
		}
		return exportPath;
	}

	private synchronized ArtifactExporter getSearchXMLExporter() {
		if (searchXMLexporter == null) {
			synchronized (SEARCH_XML_EXPORTER_LOCK) {
				if (searchXMLexporter == null) {
					String currentTimeoutProperty = ConfigurationManager.getInstance().getProperty("com.ibm.ram.stellent.timeout"); //$NON-NLS-1$
					if (!UtilitiesCommon.objectsEqual(artifactIndextimeoutProperty, currentTimeoutProperty)) {
						artifactIndextimeoutProperty = currentTimeoutProperty;
						if (artifactIndextimeoutProperty == null) {
							artifactIndexTimeout = Integer.parseInt(ConfigurationManager.STELLENT_TIMEOUT_DEFAULT);
						} else {
							//convert from strings to ints
							try{
								artifactIndexTimeout = Integer.parseInt(artifactIndextimeoutProperty);
							} catch (NumberFormatException nfe) {
								artifactIndexTimeout = Integer.parseInt(ConfigurationManager.STELLENT_TIMEOUT_DEFAULT);
								logger.error("Stellent timeout in database is not a number", nfe); //$NON-NLS-1$
							}
						}
					}
					searchXMLexporter = new ArtifactExporter(getSearchXMLProperties(), true);
					/* 
					 * Show a global warning if artifact indexing is disabled.
					 */
					if (!ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.stellent.status")) { //$NON-NLS-1$
						RepositoryStatus.getInstance().addError(new ErrorMessage(
								"status_artifact_index",  //$NON-NLS-1$ 
								CoreMessages.getString("status_error_stellent_off_admin"))); //$NON-NLS-1$
					}
				}
			}
		}
		return searchXMLexporter;
	}

	private ArtifactExporter getThumbnailExporter() {
		if (thumbnailExporter == null) {
			synchronized (THUMBNAIL_EXPORTER_LOCK) {
				if (thumbnailExporter == null) {
					try {
						String currentTimeoutProperty = ConfigurationManager.getInstance().getProperty("com.ibm.ram.stellent.featured.content.timeout"); //$NON-NLS-1$
						if (!UtilitiesCommon.objectsEqual(featuredContentTimeoutProperty, currentTimeoutProperty)) {
							featuredContentTimeoutProperty = currentTimeoutProperty;
							if (featuredContentTimeoutProperty == null) {
								//use default
								featuredContentTimeout = Integer.parseInt(ConfigurationManager.FEATURED_CONTENT_STELLENT_TIMEOUT_DEFAULT);
							} else {									
								//convert from strings to ints
								try{
									featuredContentTimeout = Integer.parseInt(featuredContentTimeoutProperty);
								} catch (NumberFormatException nfe) {
									featuredContentTimeout = Integer.parseInt(ConfigurationManager.FEATURED_CONTENT_STELLENT_TIMEOUT_DEFAULT);
									logger.error("Featured content timeout in database is not a number", nfe); //$NON-NLS-1$
								}
							}						
						}
						thumbnailExporter = new ArtifactExporter(getThumbnailProperties(), false);
					} catch (ExporterPathNotFoundException e) {
						thumbnailExporter = null;
						logger.error("Unable to initialize thumbnail exporter", e); //$NON-NLS-1$					
					}
				}
			}
		}
		return thumbnailExporter;
	}

	public NotificationManager.MessageListener<Void> getStellentPathListener() {
		return stellentPathListener;
	}
	
	private NotificationManager.MessageListener<Void> stellentPathListener = new NotificationManager.MessageListener<Void>(STELLENT_PATH_NOTIFICATION_MESSAGE_ID) {
		
		@Override
		protected boolean messageReceived(String fromServerID, String returnMsgID, Void data, boolean local) {
			String location = getWebServiceExportPath();
			getNotificationManager().broadcast(returnMsgID, location, null, new String[] {fromServerID});
			return false;
		}

	};
}
