/*
 * Backs the artifact-browsing step of the asset submit wizard. It reads the asset id, version and
 * artifact tree from the `submitAssetHandler` bean instead of from a stored asset. It lists only
 * folders and image-typed nodes. `doAddArtifactFile` takes the upload component's temporary file
 * and copies it into a new artifact file under the current path. It then registers that file with
 * the handler and refreshes the current folder. The inherited `currentNodes` cache is cleared on
 * each add, and the normalized upload name is cached per upload in `uploadedFilename`.
 */
package pagecode.includes;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.FolderNode;
import com.ibm.ram.repository.web.upload.Node;
import com.ibm.ram.repository.web.upload.RootNode;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Selection of artifacts
 *
 */
public class SelectArtifacts extends BrowseArtifacts {

	/**
	 * Upload component bound to the page; its local value is a `ContentElement` whose string value
	 * is the path of the temporary uploaded file.
	 */
	private HtmlFileupload fileUpload;
	/**
	 * Normalized upload name cached by `getUploadedFilename`; `doAddArtifactFile` clears it before
	 * each upload so the new component's name is read.
	 */
	private String uploadedFilename;

	private String pathToNewImage;
       
     
	@Override 
	public IAsset getAsset() {     
	    // No asset object is returned; the id and version come from the submit handler's manifest
	    // builder instead.
	    return null; 
	}

	@Override 
	public SubmitAssetHandler getSubmitAssetHandler() {
	    // Resolved through the expression each call rather than held in a field.
	    return (SubmitAssetHandler)getManagedBean( "#{submitAssetHandler}" );
	}

	/**
	 * Part of the interface to allow direct download and webDavReferences
	 * @return current asset id
	 */
	public String getAssetId() { 
            return getSubmitAssetHandler().getManifestBuilder().getId();
     
	}
	
	/**
	 * Part of the interface to allow direct download and webDavReferences
	 * @return current asset version
	 */
	public String getAssetVersion() { 
	    return getSubmitAssetHandler().getManifestBuilder().getVersion();
	}

	/**
	 * Part of the interface to allow direct download and webDavReferences
	 * @return artifact URL of the current path
	 */
	public String getCurrentAbsolutePath() { 
	    // URL is built from the submit id and the current browser path; the other arguments are
	    // fixed empty strings and false flags.
	    return DownloadUtilities.getArtifactURL(
	            getSubmitAssetHandler().getSubmitId(), "", getCurrentPath(), "", false, false );
	}
	
	/**
	 *  Overwrites super class method
	 *  @return false, the artifact browser isn't accessed from the Browse or Search page
	 */
	@Override 
	protected boolean isBrowse(){
	    return false;
	}
	
	/**
	 * Overwrite current path to adjust SubmitAssetFile object.
	 */
	@Override 
	public void setCurrentPath( String path ){
	    super.setCurrentPath( path );
	    // Keeps the handler's submit file on the same folder as the browser, so both agree where
	    // new artifacts go.
	    getSubmitAssetHandler().getSubmitAssetFile().setCurrentPath(path);
	}

	@Override 
	protected RootNode getRootNode() {
	    // Built once and kept in the inherited `root` field; the cast requires the current user to
	    // be an `IInternalUser`.
	    if(root == null) {
	        SubmitAssetHandler submitAssetHandler = getSubmitAssetHandler();
	        root = new  RootNode( "#{submitAssetHandler}",  submitAssetHandler,
	                submitAssetHandler.getManagementStyle(),
	                ((IInternalUser)getRAMUser()).getDBUserId() );
	    }	
	    return root;
	}

	/**
	 * Only folders and image files are listed.
	 */
	@Override
	public Node[] getCurrentNodes() throws Exception {
        final FolderNode currentNode = getCurrentNode();
        // With a non-empty name filter the result comes from `getFilteredNodes`; the image-type
        // check below is not applied on this branch.
        if(getNameFilter() != null && getNameFilter().length() > 0){
            return getFilteredNodes();
        }else{
            Iterator iter = currentNode.getChildren().iterator();
            List nodes = new ArrayList();
            while(iter.hasNext()){
                Node n = (Node)iter.next();
                String type = n.getType();
                // Case-insensitive MIME comparison: a child typed "IMAGE/PNG" is kept, a
                // "text/plain" child is dropped unless it is a folder.
                if ( n.isFolder() || 
                     "image/jpeg".equalsIgnoreCase(type) ||
                     "image/gif".equalsIgnoreCase(type) ||
                     "image/png".equalsIgnoreCase(type) ||
                     "image/bmp".equalsIgnoreCase(type) ||
                     "image/jpg".equalsIgnoreCase(type) ){
                    nodes.add(n);                            
                }
            }
            // Result is stored in the inherited `currentNodes` field, which `doAddArtifactFile`
            // resets to null.
            currentNodes = new Node[nodes.size()];
            int childIndex = 0;
            for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                currentNodes[childIndex++] = (Node) iterator.next();
            }
            
            sort(currentNodes);
            return currentNodes ;
        }
    }
            
            
            
    /**
	 * 
	 * @return the new file to add
	 */
	public HtmlFileupload getNewFileArtifact() { return this.fileUpload; }
	
	/**
	 * 
	 * @param newFileArtifact sets the new file to add
	 */
	public void setNewFileArtifact(HtmlFileupload newFileArtifact) { this.fileUpload = newFileArtifact; }	

	/**
	 * Adds a file as artifact file 
	 * @return empty string to stay on the wizard page
	 */
    public String doAddArtifactFile() {
        // Drops the cached listing so the next `getCurrentNodes` call rebuilds it after the add.
        currentNodes = null;
        HtmlFileupload tempFileUpload = getNewFileArtifact(); 
        if(tempFileUpload != null){
            ContentElement fileElement = (ContentElement) tempFileUpload.getLocalValue();
            if (fileElement != null) {
                // Reset so `getUploadedFilename` derives the name from this upload rather than a
                // previous one.
                uploadedFilename = null;
                File file = getUploadedFile(fileElement);
                // A missing copy and an empty file are treated alike: an error message is queued
                // and nothing is added.
                if (file == null || file.length() == 0) {
                    FacesMessage msg = 
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_invalid_file_name"), null);
                    getFacesContext().addMessage(null, msg);
                    return "";
                }
                // Registration happens before the refresh so the new artifact shows up among the
                // folder's children.
                getSubmitAssetHandler().getSubmitAssetFile().addArtifactFile( file );
                getCurrentNode().refreshChildren();
            }else {
                // empty filename at fileupload
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_empty_file_name"), null);
                getFacesContext().addMessage(null, msg);
                return "";
            }
        }
        
        // Also reached when no upload component is bound, so the attribute is set on every path
        // that does not return early with an error.
        FacesContext.getCurrentInstance().getViewRoot().getAttributes().put("searchableContents", "false");
        return "";
    }

    private File getUploadedFile( ContentElement element ) {
        // The content value is the path of the temporary file written by the upload component.
        String path = element.getContentValueAsString();
        File uploadedTmpFile = new File( path );
        File file = getSubmitAssetHandler().getDeltaAssetBuilder().createArtifactFile( getCurrentPath(), getUploadedFilename() );
        if ( uploadedTmpFile.exists() ) {
            try {
                // On an IOException the partial artifact file is removed, the error is reported
                // and null is returned.
                FileInputStream in = new FileInputStream(uploadedTmpFile);
                // If the output stream cannot be opened, the input stream is closed before
                // rethrowing, so the outer handler runs with no stream left open.
                FileOutputStream out;
                try {
                    out = new FileOutputStream(file);
                } catch ( IOException e ) {
                    in.close();
                    throw e;
                }
                UtilitiesCommon.copyStreams( in, out, null, true, true );
                return file;
            } catch ( IOException e ) {
                file.delete();
                getFacesContext().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), null));
            } finally {
                // Runs whether the copy succeeded or failed, so the temporary upload never
                // outlives this call once it existed.
                uploadedTmpFile.delete();
            }
        }
        return null;
    }
	public String getUploadedFilename() {
	    // Lazily derived from the component's file name through `normalizeFilename` and reused
	    // until `doAddArtifactFile` clears it.
	    if ( uploadedFilename == null && getNewFileArtifact() != null ) {
	        uploadedFilename = Utilities.normalizeFilename(getNewFileArtifact().getFilename());
	    }
	    return uploadedFilename;
	}
	
    /**
     * @return the pathToNewImage
     */
    public String getPathToNewImage() {
        return pathToNewImage;
    }


    /**
     * @param pathToNewImage the pathToNewImage to set
     */
    public void setPathToNewImage( String pathToNewImage ) {
        this.pathToNewImage = pathToNewImage;
    }

}
