package pagecode.assetDetail;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.PropertiesLoader;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;

/**
 * Backing bean for translations available in an asset.
 *
 */
public class Translations extends AssetDetailBase {
	
	private Logger logger = Logger.getLogger(Translations.class);
	
	/**
	 * The request parameter name read when no current path has been set yet.
	 */
	protected static final String KEY_CURRENT_PATH = "currentPath"; //$NON-NLS-1$
	private final String RESULT_SUCCESS = "success"; //$NON-NLS-1$
    
    // managed components
    protected HtmlFileupload fileUpload;
    
    //model properties
    protected String currentPath;
    private String charset;
    private List translationFiles;
    
    /**
     * Get the component used to upload the new translation artifact.
     * @return the fileUpload
     */
    public HtmlFileupload getNewFileArtifact() {
        return this.fileUpload;
    }

    /**
     * Set the file upload component 
     * @param fileUpload the fileUpload to set
     */
    public void setNewFileArtifact(HtmlFileupload fileUpload) {
        this.fileUpload = fileUpload;
    }
    
    /**
     * Gets the currently selected path of artifacts.
     * @return the currentPath; the root path if not set
     */
    public String getCurrentPath() {
        // Lazily resolved once per bean. The request parameter wins, otherwise the root "/".
        if (currentPath == null) {
            if (getRequestParam().containsKey(KEY_CURRENT_PATH)) {
                // Routed through the setter so the request value is URL-decoded before use.
                setCurrentPath((String) getRequestParam().get(KEY_CURRENT_PATH));
            }
            else {
                setCurrentPath("/"); //$NON-NLS-1$
            }
        }
        return currentPath;
    }

    /**
     * Sets the currently selected path of artifacts.
     * @param currentPath the currentPath to set
     */
    public void setCurrentPath(String currentPath) {
        // Decode incoming request parameter. 
        currentPath = RAMURLDecoder.decode(currentPath);
        // The stored value is always the decoded form; a value passed in already decoded is
        // decoded a second time.
        this.currentPath = currentPath;
    }
    
    /**
     * Get the list of translation files from the artifact being modified.
     * @return the translation files currently stored in the asset.  Never
     * returns null
     */
    public List getTranslationFiles() {

    	// Built once per bean, so files added later in the same bean's life are not listed.
    	if (translationFiles == null) {

    		translationFiles = new ArrayList();
    		Artifact translationRoot = PropertiesLoader.getNLFolder(getAsset().getManifestAccessor());

    		// With no translation folder the list stays empty rather than null.
    		if (translationRoot != null) {
    			EList transFiles = translationRoot.getArtifact();
    			for (Iterator iterator = transFiles.iterator(); iterator.hasNext();) {
    				Artifact file = (Artifact) iterator.next();
    				// Only names of direct children are collected; nested folders are not walked
    				// here.
    				translationFiles.add(file.getName());
    			}
    		}

    		return translationFiles;

    	} else {
    		return translationFiles;
    	}
    }
    
    protected IUser getUser()  {
		// Returns null when no loginUser bean is available.
		Login login = (Login)getManagedBean("#{loginUser}"); //$NON-NLS-1$
		if (login != null) {
		   return login.getUser();
		}
		return null;
	}

    /**
     * UI property to determine whether the UI remove link should be displayed
     * @return true if this user has the authority to remove the translation file
     */
    public boolean isCanRemoveFile() {
    	return AssetManager.getInstance().canUpdate(getUser(), getAsset());
    }

    /**
     * Perform the action of optionally unzipping the file uploaded
     * @return outcome
     */
    public String doFinishAction() {
        try {
            SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
            if (handler != null) {
                handler.initializeForUpdate(this.getAsset());
                // Key 0 pairs this upload with the unzip flag stored under the same key on the
                // next line.
                handler.getSubmitAssetFile().getNewFileArtifactList().put(new Integer(0), this.fileUpload);
                handler.getSubmitAssetFile().getNewFileUnzipMap().put(new Integer(0), Boolean.TRUE);
                // Uploads are placed in the translation folder, not the page's current path.
                handler.getSubmitAssetFile().setCurrentPath(PropertiesLoader.getNLFolderPath());
                
                String charset = getCharset();
                // Empty or UTF-8 is not validated, and null is then passed on as the label.
                if (UtilitiesCommon.isEmptyString(charset) || "UTF-8".equals(charset)) { //$NON-NLS-1$
                	// dont attempt to check the charset
                	charset = null;
                } else {
                	try {
                		// Called only to validate the name; the returned Charset is not used.
                		Charset.forName(getCharset());
                	} catch (UnsupportedCharsetException | IllegalCharsetNameException e) {
                		// Add error
                		FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages.getString("error_translation_charset"), getCharset()),null); //$NON-NLS-1$
                		getFacesContext().addMessage(null, msg );
                		
                		// A null outcome keeps the user on the page with the error shown, and
                		// nothing is uploaded.
                		return null;
                	}
                }
                // The file must be added before the list and map are cleared below.
                handler.getSubmitAssetFile().doAddArtifactFile();

                // clear out the artifact list and map
                handler.getSubmitAssetFile().clearNewFileListAndMap();
                
                // Set label and encoding on the properties files in the associated folder 
                ManifestBuilder bldr = handler.getManifestBuilder();
                // Looked up after the upload so newly added files get the label too.
                Artifact nlFolder = bldr.getArtifact(PropertiesLoader.getNLFolderPath());
                if (nlFolder != null && ManifestAccessor.isFolder(nlFolder)) {
                	setCharsets(nlFolder, bldr, charset);
                }

                handler.doFinishAction();
            }
            // Always return success 
            return RESULT_SUCCESS;
        }
        catch (Exception e) {
            // Any failure, including from the handler, is logged and reported to the user, who
            // stays on the page.
            logger.error("Redirection failed getting to update/index.faces", e); //$NON-NLS-1$
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, String.valueOf(e.getLocalizedMessage()), null);
            getFacesContext().addMessage(null, msg);
        	return null;
        }
    }
    
    /*
	 * Inner method to set the charset property for all the properties files.
	 */
    private void setCharsets(Artifact folder, ManifestBuilder bldr, String charset) {
    	// Recurses into subfolders. Every non-folder artifact is labelled, whatever its file type.
    	EList artifactList = folder.getArtifact();
    	Iterator iter = artifactList.iterator();
    	while (iter.hasNext()) {
    		Artifact artifact = (Artifact) iter.next();
    		if (ManifestAccessor.isFolder(artifact)) {
    			setCharsets(artifact, bldr, charset);
    		}
    		else {
    			bldr.setLabel(charset, artifact);
    		}
    	}
    }

    /**
     * Sets the charset.
     * @param charset the charset to set
     */
    public void setCharset(String charset) {
    	this.charset = charset;
    }

    /**
     * Gets the charset.
     * @return the charset
     */
    public String getCharset() {
    	return this.charset;
    }
    
}
