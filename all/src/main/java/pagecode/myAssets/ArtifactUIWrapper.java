/*
 * Presents a search artifact on a page by wrapping a SearchArtifact and passing most
 * ISearchArtifact calls straight through to it. It also adds display values built from the
 * artifact plus the guid and version given at construction. The download link, preview link, cache
 * URL and style class are each computed on first request and kept in a field. Later calls return
 * that stored value, so it reflects the artifact as it was at the first call.
 */
package pagecode.myAssets;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.ISearchArtifact;
import com.ibm.ram.repository.assets.SearchArtifact;
import com.ibm.ram.repository.search.query.AbstractAttributeQuery;
import com.ibm.ram.repository.web.DownloadUtilities;

import java.sql.Timestamp;

/**
 * 
 * Decorates a search artifact with the links and style class used to display it
 *
 */
public class ArtifactUIWrapper implements ISearchArtifact{

	/**
	 * All delegating getters read from this artifact; it is set once in the constructor and never
	 * replaced.
	 */
	private SearchArtifact innerArtifact;
	/**
	 * This field and the next three are lazy caches, where null means not computed yet; guid and
	 * version only feed DownloadUtilities.getArtifactURL.
	 */
	private String previewLink;
	private String link;
	private String cacheURL;
	private String styleClass;
	private String guid;
	private String version;
	
	/**
	 * Constructor for this class
	 * @param artifact the artifact to decorate
	 * @param guid the guid of this artifact
	 * @param version the version of this artifact
	 */
	public ArtifactUIWrapper(SearchArtifact artifact, String guid, String version){
		this.innerArtifact = artifact;
		this.guid = guid;
		this.version = version;
	}
	
	public IAsset getAsset() {
		return innerArtifact.getAsset();
	}
	
	public Timestamp getCreationDate() {
		return innerArtifact.getCreationDate();
	}
	
	public String getGenre(){
		return innerArtifact.getGenre();
	}
	
	public String getName(){
		return innerArtifact.getName();
	}
	
	public String getPath(){
		return innerArtifact.getPath();
	}
	
	public String getPrimaryType(){
		return innerArtifact.getPrimaryType();
	}
	
	public long getSize(){
		return innerArtifact.getSize();
	}
	
	public String getLink(){
		// A non-empty remote URL wins; a null or empty one falls back to a repository download URL
		// built from guid, version, path, name and the submission flag.
		if (link == null){
			if (getRemoteURL() != null && getRemoteURL().length() != 0){
				link = getRemoteURL();
			} else {
				link = DownloadUtilities.getArtifactURL(guid, version, this.innerArtifact.getPath(), this.innerArtifact.getName(), innerArtifact.isSubmissionAsset(), true);
			}
		}
		return link;
	}
	
	public String getPreviewLink() {
		if (previewLink == null){
			// Unlike getLink, the remote URL is not consulted here, so the preview always points
			// at the repository copy via the eight-argument overload.
			previewLink = DownloadUtilities.getArtifactURL(guid, version, this.innerArtifact.getPath(), this.innerArtifact.getName(), true, true, innerArtifact.isSubmissionAsset(), false);
		}
		return previewLink;
	}
	
	public AbstractAttributeQuery[] getElements() {
		return innerArtifact.getElements();
	}
	
	public String getType() {
		return innerArtifact.getType();
	}
	
	public String getRemoteURL() {
		return innerArtifact.getRemoteURL();
	}
	
	public String getCacheName() {
		return innerArtifact.getCacheName();
	}
	
	public String getCacheURL() {
		// Only artifacts of type com.ibm.ram.url.cache get a URL, and it is built from the cache
		// name rather than the display name; for any other type the result stays null and the type
		// test repeats on each call.
		if ((cacheURL == null) && ("com.ibm.ram.url.cache".equals(getType()))){
			cacheURL = DownloadUtilities.getArtifactURL(guid, version, this.innerArtifact.getPath(), this.innerArtifact.getCacheName(), innerArtifact.isSubmissionAsset(),true);
		}
		return cacheURL;
	}
	
	public String getStyleClass(){
		
		if (styleClass == null){
			StringBuffer sb = new StringBuffer("labelBackgroundImage ");
			
			// Link-like types are tested first and take precedence over the file name. Otherwise
			// the extension of the lower-cased name picks the class: Photo.JPG gives
			// labelBackgroundImage imageFile, and an unmatched name gives genericFile.
			if ((getType() != null) && (("com.ibm.ram.url.cache".equals(getType())) || ("url".equals(getType())) || ("url_cache".equals(getType())))){
				sb.append("linkFile");
			} else {
				String lowerCaseName = getName().toLowerCase();
				if (lowerCaseName.endsWith(".xml")){
					sb.append("xmlFile");
				} else if (lowerCaseName.endsWith(".html")){
					sb.append("htmlFile");
				} else if (lowerCaseName.endsWith(".xhtml")){
					sb.append("xhtmlFile");
				} else if (lowerCaseName.endsWith(".zip")){
					sb.append("zipFile");
				} else if (lowerCaseName.endsWith(".wsdl")){
					sb.append("wsdlFile");
				} else if (lowerCaseName.endsWith(".js") || lowerCaseName.endsWith(".javascript")){
					sb.append("javascriptFile");
				} else if (lowerCaseName.endsWith(".emx")){
					sb.append("emxFile");
				} else if (lowerCaseName.endsWith(".png") || lowerCaseName.endsWith(".bmp") || lowerCaseName.endsWith(".gif") || lowerCaseName.endsWith(".jpg") || lowerCaseName.endsWith(".jpeg")){
					sb.append("imageFile");
				} else {
					sb.append("genericFile");
				}
			}
			
			styleClass = sb.toString();
		}
		return styleClass;
	}

	@Override
	public boolean isSubmissionAsset() {
		return this.innerArtifact.isSubmissionAsset();
	}

	@Override
	public Timestamp getLastModifiedDate() {
		return this.innerArtifact.getLastModifiedDate();
	}
}
