package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ManifestBuilder.ClassificationUpdate;
import com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.AttributeChanged.Attr;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.SolutionChanged;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * An internal REST service that undoes certain Asset activity.
 */
@InternalService
public class AssetActivityUndoService {
    
    private static Logger logger = Logger.getLogger(AssetActivityUndoService.class);

    /**
     * This class represents the response to this call. 
     */
    public static class Response {
        String message;
        int statusCode;
        
        Response() {
        }
        
        Response(String message,
                 int statusCode) {
            this.message = message;
            this.statusCode = statusCode;
        }
    }
    
    /**
     * Undo a specific activity of an asset.
     * @param user The logged in user.
     * @param parameters The request parameters.
     * @return The Response.
     */
    @InternalServiceGet
    public Response undoActivity(IUser user, Map parameters) {

        // The id is parsed before the try block, so a missing or non-numeric activityId escapes as
        // a NumberFormatException instead of becoming a 500 Response.
        int activityId = Integer.parseInt((String) parameters.get("activityId"));
        try {
            // Get the metric for the given id.
            IRepositoryAccess.MetricsQueryResult result = IRepositoryAccess.FACTORY.getInstance().getMetric(activityId);
            // Any activity that is not an AssetUpdateActivity fails this cast, and the catch below
            // reports it as a 500.
            AssetUpdateActivity activity = (AssetUpdateActivity) ActivityFactory.createActivity(result);
            
            // Get the asset.
            String guid = activity.getAssetGuid();
            String version = activity.getAssetVersion();
            IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
            
            // Get a manifest builder for the asset.
            ManifestBuilder builder = asset.getManifestBuilder(0);
            // This manager knows only the user. The artifact branches replace it through
            // getDeltaBuilder.
            builder.setValidationManager(new RepositoryValidationManager(user));
            
            // The update comment to add to the audit trail.
            StoredMessage updateComment = new StoredMessage(CoreMessages.class);
            
            // What type of change is to be undone?
            String type = (String) parameters.get("type");            
            
            // Now update the asset to restore original or previous value.
            if ("name_changed".equals(type)) {
                builder.setName(activity.getChanges().getGeneralInfoChanged().getOldName());
                updateComment.addMessage("event.update.revert.name");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("shortDescription_changed".equals(type)) {
                builder.setShortDescription(activity.getChanges().getGeneralInfoChanged().getOldShortDescription());
                updateComment.addMessage("event.update.revert.shortdescription");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("description_changed".equals(type)) {
                builder.setDescription(activity.getChanges().getGeneralInfoChanged().getOldDescription());
                updateComment.addMessage("event.update.revert.description");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("version_changed".equals(type)) {
                builder.setVersion(activity.getChanges().getVersionChanged().getOldVersion());
                updateComment.addMessage("event.update.revert.version");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("community_changed".equals(type)) {
                int communityId = activity.getChanges().getCommunityChanged().getOldCommunity();
                // Only the first resource group returned is used; an empty result throws and
                // becomes a 500.
                ResourceGroup community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(communityId, false).getResourceGroups().get(0);
                builder.setCommunity(DataUtilities.copy(community));
                updateComment.addMessage("event.update.revert.community");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("assetType_changed".equals(type)) {
                builder.setAssetTypeLocalized(activity.getChanges().getAssetTypeChanged().getOldAssetType());
                updateComment.addMessage("event.update.revert.type");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("category_added".equals(type)) {
                String[] addedCategories = activity.getChanges().getCategoryChanged().getAddedCategory();
                String category = (String) parameters.get("category");
                // If the requested category is not among the recorded ones, no update is made and
                // success is still returned.
                for (String addedCategory : addedCategories) {
                    if (addedCategory.equals(category)) { // Got it!
                        // getClassification returns null when no schema name matches the part
                        // before the colon, and the resulting exception is reported as a 500.
                        ManifestBuilder.ClassificationUpdate classif = getClassification(builder, addedCategory);
                        NodeDescriptor descriptor = getNodeDescriptor(classif.getSchema(), addedCategory);
                        classif.removeNodeDescriptor(descriptor);
                        updateComment.addMessage("event.update.revert.category.removed");
                        AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                                updateComment, -1, null);
                        break;
                    }
                }
            } else if ("category_removed".equals(type)) {
                String[] removedCategories = activity.getChanges().getCategoryChanged().getRemovedCategory();
                String category = (String) parameters.get("category");
                for (String removedCategory : removedCategories) {
                    if (removedCategory.equals(category)) { // Got it!
                        ManifestBuilder.ClassificationUpdate classif = getClassification(builder, removedCategory);
                        NodeDescriptor descriptor = getNodeDescriptor(classif.getSchema(), removedCategory);
                        classif.addNodeDescriptor(descriptor);
                        updateComment.addMessage("event.update.revert.category.added");
                        AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                                updateComment, -1, null);
                        break;
                    }
                }
            } else if ("owners_changed".equals(type)) {
                // The old owners are stored as uids separated by single spaces. For example, "u1
                // u2" gives two owners, and two consecutive spaces yield an empty uid.
                String[] uids = activity.getChanges().getOwnershipChanged().getOldOwnersUids().split(" ");
                IUserInformation[] owners = new IUserInformation[uids.length];
                for (int i = 0; i < owners.length; i++) {
                    owners[i] = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uids[i]);
                }
                // This path does not use updateComment, so no revert message is recorded.
                AssetManager.getInstance().changeAssetOwner(user, asset, owners);
            } else if ("relatedAsset_removed".equals(type)) { 
                String relGuid = (String) parameters.get("guid");
                String relVersion = (String) parameters.get("version");
                String relType = (String) parameters.get("rel");
                Set<Relationship> removedRelationships = activity.getChanges().getRelatedAssetsChanged().getRemovedRelationships();
                for (Relationship rel : removedRelationships) {
                    // All three of guid, version and relation name must match. A missing request
                    // parameter never equals a recorded value, so nothing is restored.
                    if (rel.getAssetExternalID().equals(relGuid) && rel.getAssetVersion().equals(relVersion) && rel.getRelationName().equals(relType)) { // Got it!
                        builder.addRelatedAsset(null, rel.getAssetExternalID(), rel.getAssetVersion(), rel.getRelationName());
                        updateComment.addMessage("event.update.revert.relation.added");
                        AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                                updateComment, -1, null);
                        break;
                    }
                }
            } else if ("relatedAsset_added".equals(type)) { 
                String relGuid = (String) parameters.get("guid");
                String relVersion = (String) parameters.get("version");
                String relType = (String) parameters.get("rel");
                Set<Relationship> addedRelationships = activity.getChanges().getRelatedAssetsChanged().getAddedRelationships();
                for (Relationship rel : addedRelationships) {
                    if (rel.getAssetExternalID().equals(relGuid) && rel.getAssetVersion().equals(relVersion) && rel.getRelationName().equals(relType)) { // Got it!
                        RelatedAsset relatedAsset = builder.getRelatedAsset(
                                rel.getAssetExternalID(), rel.getAssetVersion(), rel.getRelationName());
                        // The relation may already have been removed since the activity, in which
                        // case nothing is committed.
                        if (relatedAsset != null) {
                            builder.removeRelatedAsset(relatedAsset);
                            updateComment.addMessage("event.update.revert.relation.removed");
                            AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                                    updateComment, -1, null);
                        }
                        break;
                    }
                }
            } else if ("attribute_changed".equals(type)) {
                Attr[] changedAttrs = activity.getChanges().getAttributeChanged().getAttributes();
                String attributeUri = (String) parameters.get("attribute");
                
                Map<String, CustomAttributeUpdate> attrs = builder.getCustomAttributeUpdates(); // Keyed by the attribute's URI...

                // Look for the attribute in the changed ones.
                Attr changedAttr = null;
                for (Attr attribute : changedAttrs) {
                    if (attribute.getUri().equals(attributeUri)) {
                        changedAttr = attribute;
                        break;
                    }
                }
                
                // Make sure we found it.
                if (changedAttr == null) {
                    // These early returns happen before any update, so the asset is left
                    // unchanged.
                    return new Response(
                            MessageFormat.format(WebMessages.getString("AssetActivityUndoService_failure_attributeNotFound"), attributeUri),
                            HttpURLConnection.HTTP_NOT_FOUND);
                } 
                
                // If the attribute is self-defined then bug out.
                if (changedAttr.isSelfDefined()) {
                    return new Response(
                            MessageFormat.format(WebMessages.getString("AssetActivityUndoService_failure_selfDefinedAttribute"), changedAttr.getName()),
                            HttpURLConnection.HTTP_FORBIDDEN);
                }
                
                // Make sure we can edit this attribute.
                CustomAttributeUpdate attr = attrs.get(changedAttr.getUri());
                if (!attr.isEditable(user.getUid())) {
                    return new Response(
                            MessageFormat.format(WebMessages.getString("AssetActivityUndoService_failure_noPermission"), changedAttr.getName()),
                            HttpURLConnection.HTTP_UNAUTHORIZED);
                }

                // Now see what type of changed attribute we got and get any old value(s) to restore.  
                List<String> oldValues = null;
                // Only a String or a List old value is restored. A null or any other type leaves
                // oldValues null, so the current values stay, but the update below still commits
                // with the revert comment.
                Object oldValue = changedAttr.getOldValue();
                if (oldValue instanceof String) {
                    oldValues = Collections.singletonList((String) oldValue);
                } else if (oldValue instanceof List) {
                    oldValues = (List<String>) oldValue;
                }
                
                if (oldValues != null) {
                    // Old values that are no longer in the valid set are silently dropped. For
                    // example, old values [A, X] with valid values {A, B} restore only [A], and an
                    // empty result clears the attribute.
                    if (attr.isRestrictedValues()) {                    
                        // Attribute value is from a set of valid restricted values.

                        // Get only the values out that are part of the current set of valid values.
                        NodeDescriptor[] validValues = attr.getRestrictedValidAttributeValues();
                        List<NodeDescriptor> values = new ArrayList<NodeDescriptor>();
                        for (String value : oldValues) {
                            for (NodeDescriptor validValue : validValues) {
                                if (validValue.getName().equals(value)) {
                                    values.add(validValue);
                                    break;
                                }
                            }
                        }
                        attr.setRestrictedAttributeValues(values.toArray(new NodeDescriptor[values.size()]));
                    } else {
                        // Attribute value is an arbitrary unrestricted value.
                        
                        // Replace the current value(s) with the old value(s).
                        List<String> values = attr.getUnrestrictedAttributeValues();
                        // The old values replace the current ones by editing the returned list in
                        // place; nothing is set back on attr afterwards.
                        values.clear();
                        values.addAll(oldValues);
                    }
                }

                updateComment.addMessage("event.update.revert.attribute");
                AssetManager.getInstance().updateAsset(user, asset, builder, false, null, 
                        updateComment, -1, null);
            } else if ("artifact_added".equals(type)) { 
                List<String> addedArtifacts = activity.getChanges().getSolutionChanged().getAddedArtifacts();
                String artifact = (String) parameters.get("artifact"); // Includes a full path.
                for (String addedArtifact : addedArtifacts) {
                    if (addedArtifact.equals(artifact)) { // Got it!
                        String[] path_name = splitFilePath(addedArtifact);
                        Artifact art = builder.getArtifact(path_name[0], path_name[1]);
                        // If the artifact is already gone from the current manifest, no update is
                        // made and the loop goes on without breaking.
                        if (art != null) {
                            builder.removeArtifact(art);
                            DeltaAssetFileBuilder deltaBuilder = null;
                            try {
                                deltaBuilder = this.getDeltaBuilder(builder, user, asset);
                                // Besides removing the manifest entry, the file itself is marked
                                // for deletion in the delta, keyed by the same full path.
                                deltaBuilder.updateDeleteFile(Collections.singleton(artifact));
                                updateComment.addMessage("event.update.revert.artifact.removed");
                                AssetManager.getInstance().updateAsset(user, asset, builder, true, deltaBuilder, updateComment, -1, null);
                            } finally {
                                // The delta is closed whether the update succeeds or throws.
                                if (deltaBuilder != null) deltaBuilder.close(); // Must always close!
                            }
                            break;
                        }
                    }
                }
            } else if ("artifact_removed".equals(type)) { 
                Map<String, SolutionChanged.Artifact> removedArtifacts = activity.getChanges().getSolutionChanged().getRemovedArtifacts();
                String artifact = (String) parameters.get("artifact"); // Includes a full path.
                // The artifact parameter must equal the recorded key exactly. An unknown key gives
                // null, and the NullPointerException on the next line becomes a 500.
                SolutionChanged.Artifact artifactChange = removedArtifacts.get(artifact);
                String archivedArtifact = artifactChange.getArchive(); // The path of the archived copy of the removed artifact.
                // Without an archived copy the removed file can't be restored, so nothing changes
                // and success is still returned.
                if (!UtilitiesCommon.isEmptyString(archivedArtifact)) { // We've got an archived copy of the removed artifact.
                    String[] path_name = splitFilePath(artifact);
                    DeltaAssetFileBuilder deltaBuilder = null;
                    try {
                        // Get the archived file back.
                        IStorageAccess storage = new StorageAccess();
                        // This can return null when the SDO lookup fails, which then fails here as
                        // a 500.
                        Asset_sdo asset_sdo = getAsset_sdo(asset); // Need a SDO based asset to get the storage uri.
                        File file = storage.getAssetAttachmentFile(URI.create(asset_sdo.getStorageURI()), URI.create(archivedArtifact));
                        
                        // Add it as an artifact again.
                        deltaBuilder = this.getDeltaBuilder(builder, user, asset);
                        // The file is staged in the delta under the original full path, which is
                        // the key the activity recorded.
                        deltaBuilder.addFileToDelta(file, artifact);
                        Artifact art = builder.getArtifact(path_name[0], path_name[1]);
                        // A URL or other non-file artifact at the same path and name is removed so
                        // the archived file can take its place.
                        if (art != null && !ManifestAccessor.isFileArtifact(art)) {
                            // Artifact is some other type like URL or RADC.  It must be removed in order to add the artifact back as a file.
                            builder.removeArtifact(art);
                        }
                        art = builder.addArtifact(file, path_name[0], path_name[1]);
                        
                        // Set the label to what it was before we removed it, if there was one:
                        if (!UtilitiesCommon.isEmptyString(artifactChange.getOldLabel())) {
                            builder.setLabel(artifactChange.getOldLabel(), art);
                        }
                        
                        // Now commit.    
                        updateComment.addMessage("event.update.revert.artifact.added");
                        AssetManager.getInstance().updateAsset(user, asset, builder, true, deltaBuilder, updateComment, -1, null);
                        
                    } catch (IOException ioe) {
                        // The archived artifact could not be read.  Report the error.
                        throw ioe;
                    } finally {
                        if (deltaBuilder != null) deltaBuilder.close(); // Must always close!
                    }
                }
                
            } else if ("artifact_changed".equals(type)) { 
                Map<String, SolutionChanged.Artifact> changedArtifacts = activity.getChanges().getSolutionChanged().getChangedArtifacts();
                String artifact = (String) parameters.get("artifact"); // Includes a full path.
                SolutionChanged.Artifact artifactChange = changedArtifacts.get(artifact);
                String archivedArtifact = artifactChange.getArchive(); // The path of the archived copy of the original artifact.
                String[] path_name = splitFilePath(artifact);
                boolean justLabel = false;
                // The artifact is looked up before the archive is read, so the label-only path
                // below uses the entry as it stood before any replacement.
                Artifact art = builder.getArtifact(path_name[0], path_name[1]);
                
                if (!UtilitiesCommon.isEmptyString(archivedArtifact)) { // We've got an archived copy of the original artifact.
                    DeltaAssetFileBuilder deltaBuilder = null;
                    try {
                        // Get the archived file back.
                        IStorageAccess storage = new StorageAccess();
                        Asset_sdo asset_sdo = getAsset_sdo(asset); // Need a SDO based asset to get the storage uri.
                        File file = storage.getAssetAttachmentFile(URI.create(asset_sdo.getStorageURI()), URI.create(archivedArtifact));
                                               
                        // Add it as an artifact again.
                        deltaBuilder = this.getDeltaBuilder(builder, user, asset);
                        deltaBuilder.addFileToDelta(file, artifact);
                        if (art != null && !ManifestAccessor.isFileArtifact(art)) {
                            // Artifact is some other type like URL or RADC.  It must be removed in order to add the artifact back as a file.
                            builder.removeArtifact(art);
                        }
                        art = builder.addArtifact(file, path_name[0], path_name[1]);
                        
                        // Set the label to what it was before we changed it, if there was one:
                        if (!UtilitiesCommon.isEmptyString(artifactChange.getOldLabel())) {
                            builder.setLabel(artifactChange.getOldLabel(), art);
                        }
                        
                        // Now commit.    
                        updateComment.addMessage("event.update.revert.artifact.change");
                        AssetManager.getInstance().updateAsset(user, asset, builder, true, deltaBuilder, updateComment, -1, null);
                        
                    } catch (IOException ioe) {
                        // The archived artifact could not be read.  Revert just the label if there was a label change:
                        justLabel = true;
                        
                    } finally {
                        if (deltaBuilder != null) deltaBuilder.close(); // Must always close!
                    }
                } else {
                    // No archived artifact.  Just revert the label.
                    justLabel = true;
                }
                
                if (justLabel) {
                    // The label is written only when it differs from the old one, with empty and
                    // null treated as equal. No delta is passed because no file changes.
                    if (art != null && !UtilitiesCommon.stringsEqualOrEmpty(builder.getLabel(art), artifactChange.getOldLabel())) {
                        // Set the label to what it was before we changed it, if there was any change, and we don't have to replace the artifact itself:
                        builder.setLabel(artifactChange.getOldLabel(), art);
                        updateComment.addMessage("event.update.revert.artifact.change");
                        AssetManager.getInstance().updateAsset(user, asset, builder, true, null, updateComment, -1, null);
                    }
                }
                
            } else if ("locked_changed".equals(type)) {
                updateComment.addMessage("event.update.revert.locked");
                // The lock is set to the opposite of the state recorded in the activity.
                AssetManager.getInstance().changeAssetLock(user, asset, updateComment, !activity.getChanges().getLockChanged().isLocked());
            }
            
        } catch (Exception e) {
            // Log the error and bug-out.
            String msg = null;
            // The message shown to the caller falls back from the localized message, to the plain
            // message, to a generic one.
            if (e.getLocalizedMessage() != null) msg = e.getLocalizedMessage();
            else if (e.getMessage() != null) msg = e.getMessage();
            else msg = WebMessages.getString("AssetActivityUndoService_error_unknown");
            logger.error(msg, e);
            return new Response(msg, HttpURLConnection.HTTP_INTERNAL_ERROR);
        } 
        
        return new Response(
                WebMessages.getString("AssetActivityUndoService_success"),
                HttpURLConnection.HTTP_OK);
    }
    
    /**
     * Get a Delta builder for operations that require a delta, for example adding an artifact.
     * @param builder The ManifestBuilder to set the new validation manager on.
     * @param user The user for the validation manager.
     * @param asset The asset for the validation manager.
     * @return A Delta builder for operations that require a delta.
     */
    private DeltaAssetFileBuilder getDeltaBuilder(ManifestBuilder builder, 
                                                  IUser user, 
                                                  IAsset asset) {
        
        // The delta goes into an "undo_" folder inside the session temp folder.
        File tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(),
                "undo_" + System.currentTimeMillis());
        // The folder name differs only by the current millisecond, and the result of mkdir is not
        // checked.
        tempFolder.mkdir();

        // The caller owns the returned builder and must close it.
        DeltaAssetFileBuilder deltaBuilder = new DeltaAssetFileBuilder(tempFolder, true);
        // Replaces the user-only validation manager with one built from the user, the asset and
        // this delta.
        builder.setValidationManager(new RepositoryValidationManager(user, asset, deltaBuilder));
                
        return deltaBuilder;        
    }
    
    /**
     * Returns the Asset SDO, needed to get the storage URI of the asset's artifacts.
     * @param asset The asset.
     * @return The Asset_sdo, or null if it could not be retrieved.
     */
    private Asset_sdo getAsset_sdo(IAsset asset) {
        // Internal assets carry their SDO directly. Others are looked up by id and version.
        if (asset instanceof IInternalAsset) {
            return (((IInternalAsset)asset).getAssetSDO());
        }
        Asset_sdo asset_sdo = null;
        try {
            IRepositoryAccess access = IRepositoryAccess.FACTORY.getInstance();
            RAMDataRoot root = access.getAssetForExternalId(asset.getId(), asset.getVersion());
            asset_sdo = (Asset_sdo) root.getAssets().get(0);                
        } catch (DeadlockException de) {
            logger.error(de.getLocalizedMessage(), de);
        } catch (AssetNotFoundException anfe) {
            logger.error(anfe.getLocalizedMessage(), anfe);
        }
        return asset_sdo;
    }
    
    /**
     * Returns the path and name of an artifact.
     * @param fullPath The full file path.
     * @return The path and name.
     */
    private String[] splitFilePath(String fullPath) {
        String path = "/";
        String name = fullPath;
        // Examples: "dir/sub/a.txt" gives ["/dir/sub", "a.txt"], "a.txt/" gives ["/", "a.txt"],
        // and "dir//a.txt" gives ["/dir", "a.txt"].
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        int i = name.lastIndexOf('/');
        // A slash at index 0 alone is not treated as a separator, so "/a.txt" gives ["/",
        // "/a.txt"].
        if (i > 0) {
            path = name.substring(0, i);
            if (!path.startsWith("/")) path = "/" + path;
            // This strips the slash left over when the name is preceded by a double slash.
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            name = name.substring(i + 1);
        }
        return new String[]{path, name};
    }
    
    /**
     * Gets the node descriptor for a category.
     * @param schema The classification schema with the descriptor in.
     * @param category The category (with or without a classification, we don't care.)
     * @return The node descriptor.
     */
    private NodeDescriptor getNodeDescriptor(ClassificationSchema schema, String category) {
        NodeDescriptor nd = null;
        if (category != null) {
            int i = category.indexOf(":");
            // For example, "Schema: Top > Sub" becomes "Top > Sub" and is split into the levels
            // "Top" and "Sub", each trimmed before comparison.
            if (i > -1) category = category.substring(i + 1).trim(); // Remove any classification.
            String[] parts = category.split(">");
            List descriptors = schema.getDescriptor();  // Start with the top-level descriptors:
            for (i = 0; i < parts.length; i++) {
                List level = descriptors;
                for (int j = 0; j < descriptors.size(); j++) {
                    nd = (NodeDescriptor) descriptors.get(j);
                    if (nd.getName().equals(parts[i].trim())) {
                        // Only a match on the last part is returned; a match on an earlier part
                        // moves the search to that node's children.
                        if (i >= parts.length - 1) { // We've found it!
                            return nd;
                        } else { // Go down a level.
                            descriptors = nd.getSpecific();
                            break;
                        }
                    }
                 }
                if (descriptors == level) break;
            }
        }
        // Null is returned when the category is null or no path of names matches.
        return null;
    }

    /**
     * Return a classification update.
     * @param builder The manifest builder with the classification updates in.
     * @param category The category (qualified with a name).
     * @return The classification update.
     */
    private ClassificationUpdate getClassification(ManifestBuilder builder, String category) {
        if (category != null) {
            int i = category.indexOf(":");
            // The schema name is the text before the first colon, trimmed; without a colon, the
            // whole category is compared.
            if (i > -1) category = category.substring(0, i).trim();
            Map<org.eclipse.emf.common.util.URI, ClassificationUpdate> classifs = builder.getClassificationUpdates();
            for (ClassificationUpdate classif : classifs.values()) {
                if (classif.getSchema().getName().equals(category)) return classif;
            }
        }
        // Null is returned when the category is null or no schema has that name.
        return null;
    }
}
