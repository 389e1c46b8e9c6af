package com.ibm.ram.repository.web.upload;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.XmlParser;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryAttribute;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.search.query.XMLQuery;
import com.ibm.ram.repository.security.IUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * <p>This XmlParser implementation uses a wsdl/xsd relationship suggestion mechanism that is specialized to 
 * extract data from the assets managed by RAM.  
 * </p>
 */
public class WebClientXmlParser extends XmlParser {

	private Logger logger = Logger.getLogger(WebClientXmlParser.class);
	private ServletContext context;
	private IUser user;

	/**
	 * <p>
	 * The constructor for the logged in user. This method is preparing the new 
	 * XML parser object for the business transaction.
	 * </p>
	 * @param context containing the servlet context information which is 
	 *  used to resolve MIME types.
	 * @param user containing the information about the logged in user who 
	 *  initiated this invocation which will be then applied in the access 
	 *  rights of the retrieved information.
	 */
	public WebClientXmlParser(ServletContext context, IUser user){
		this.context = context;
		this.user = user;
	}

	/**
	 * <p>
	 * This method is responsible for returning a readable {@link InputStream}
	 * for the passed {@link File} instance.
	 *</p>
	 *
	 * @param file The {@link File} instance for which a {@link InputStream} 
	 *  should be returned.
	 *  
	 * @return A {@link InputStream} for the indicated file or null.
	 */
	private InputStream getInputStream(File file) {
		// Returns null both for a null file and when opening fails; the failure is logged.
		if (file != null) {
			try {
				return new FileInputStream(file);
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}
		return null;
	}

	/**
	 * <p>
	 * This method is responsible for returning a readable {@link InputStream}
	 * for the passed {@link ZipFile} instance.
	 *</p>
	 * 
	 * @param zipFile 
	 *  The indicated {@link ZipFile} containing the specified entry. 
	 * @param zipEntry 
	 *  The {@link ZipEntry} instance which should be retrieved for the 
	 *  passed {@link ZipFile} instance.
	 *  
	 * @return the {@link InputStream} for the indicated file or null.
	 */
	private InputStream getInputStream(ZipFile zipFile, ZipEntry zipEntry) {
		if (zipFile != null && zipEntry != null) {
			try {
				return zipFile.getInputStream(zipEntry);
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Static method to check if an extension is XML based on MIME type
	 * or extension.
	 *
	 * @param filename The filename of the current artifact.
	 * @param context The {@link ServletContext} which is giving handles 
	 *  to the type resolution.
	 * @return true if the file is classified as an XML document.
	 */
	public static boolean isXml(final String filename, 
			final ServletContext context) {
		// The filename check comes first, and the MIME type is only a fallback when a context is
		// available. For example, "application/atom+xml" qualifies through the "+xml" suffix rule.
		boolean result = isXml(filename);
		if (!result && context != null) {
			String mimeType = context.getMimeType(filename);
			return ((mimeType != null) && (mimeType.equals("application/xml") || mimeType.equals("text/xml") || ( mimeType.startsWith("application/") && mimeType.endsWith("+xml"))));  //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$
		}
		return result;
	}
	
	protected List<SuggestedRelationship> findSuggestions(String targetNamespace, String schemaLocation, String parentElement) {
		
		// Without a user, queries run as the first console admin user, and that user is kept in
		// the field for later calls. At least one console admin user must exist.
		if(this.user == null)
			this.user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers()[0].getUid());
	
		QueryBuilder queryBuilder = new QueryBuilder(this.user);
		QueryAttribute tns = new QueryAttribute("targetNamespace", targetNamespace); //$NON-NLS-1$
		
		XMLQuery nsQuery = new XMLQuery(parentElement, new QueryAttribute[] { tns });
		queryBuilder.addQuery(nsQuery);
		
		// Only the file name part of schemaLocation is used, inside a name query. When
		// schemaLocation is null, only the namespace query applies.
		if (schemaLocation != null) {
			StringBuilder queryString = new StringBuilder("name:(");
			queryString.append(SearchUtil.escapeLuceneCharacters(extractFileName(schemaLocation))).append(")"); 
			queryBuilder.addQuery(new BasicQuery(queryString.toString()));
		}
		
		return findSuggestions(queryBuilder);
	}
	
	protected List<SuggestedRelationship> findSuggestions(String targetNamespace, String elementName) {
		
		if(this.user == null)
			this.user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers()[0].getUid());
	
		QueryBuilder queryBuilder = new QueryBuilder(this.user);

		QueryAttribute tns = new QueryAttribute("targetNamespace", targetNamespace); //$NON-NLS-1$

		XMLQuery nsQuery = new XMLQuery(null, new QueryAttribute[] { tns });
		queryBuilder.addQuery(nsQuery);
		
		tns = new QueryAttribute("schemaLocation", elementName); //$NON-NLS-1$
		XMLQuery relQuery = new XMLQuery(null, new QueryAttribute[] { tns });
		queryBuilder.addQuery(relQuery);
		
		return findSuggestions(queryBuilder);
	}
	
	/**
	 * An invalid query is logged and yields an empty list, not an exception. Each found asset
	 * becomes one suggestion carrying its name, id, version and resource URI.
	 */
	private List<SuggestedRelationship> findSuggestions(QueryBuilder queryBuilder) {
		SearchResults results = null;
		List<SuggestedRelationship> result = new ArrayList<SuggestedRelationship>();
		
		try {
			results = AssetManager.getInstance().searchAssets(queryBuilder);
		} catch (InvalidQueryException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		
		if(results != null){
			for(AbstractSearchAsset asset : results.getAssets()){
				result.add(new SuggestedRelationship(
						asset.getName(), 
						asset.getId(),
						asset.getVersion(),
						asset.getResourceURI()));
			}
		}
		return result;
	}

	
	@Override
	public void parse(File rootFile, String currentArtifactPath) {
		// Null files and files not recognised as XML are ignored without logging.
		if (rootFile != null && isXml(rootFile.getName(), this.context)) {
			InputStream in = null;
			try {
				// files larger than 2 MB are skipped
				if (rootFile.length() <= 2097152L) {
					in = getInputStream(rootFile);
					// A null path becomes the separator, and a trailing separator is ensured
					// before the name is appended. For example, "lib" plus "a.xsd" gives
					// "lib/a.xsd" on a '/' system, and null gives "/a.xsd".
					String artifactPath = currentArtifactPath != null ? currentArtifactPath : File.separator;
					if(!artifactPath.endsWith(File.separator)) {
						artifactPath += File.separator;
					}
					artifactPath += rootFile.getName();
					setCurrentArtifactPath(artifactPath);
					parseXML(in, rootFile.getName());
				}
			}finally {
				// Runs even when the file was skipped for size or parsing threw, so the path is
				// cleared and the stream, possibly null, is released.
				setCurrentArtifactPath(null);
				closeInputStream(in);
			}
		}
	}

	@Override
	public void parse(ZipFile rootFile, ZipEntry currentFile, String currentArtifactPath) {
		if (rootFile != null && currentFile != null && isXml(currentFile.getName(), this.context)) {
			InputStream in = null;
			try {
				// entries larger than 2 MB are skipped
				if (currentFile.getSize() <= 2097152L) {
					in = getInputStream(rootFile, currentFile);
					String artifactPath = currentArtifactPath != null ? currentArtifactPath : File.separator;
					if(!artifactPath.endsWith(File.separator)) {
						artifactPath += File.separator;
					}
					artifactPath += currentFile.getName();
					setCurrentArtifactPath(artifactPath);
					parseXML(in, currentFile.getName());
				}
			}
			catch (RuntimeException e) {
				logger.warn("parse error. XML ignored.", e); //$NON-NLS-1$
			}
			finally {
				setCurrentArtifactPath(null);
				closeInputStream(in);
			}
		}
	}
}
