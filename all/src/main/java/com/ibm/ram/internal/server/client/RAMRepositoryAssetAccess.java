/*
 * Accepts an asset submission from a client for one user and turns it into the arguments of the
 * inherited submitAsset overload. It looks up the target asset group, then loads the serialized
 * manifest into a resource created in the repository's resource set under a session-keyed upload
 * URI. It maps the state option to a review submit option, a draft flag or a lifecycle action, and
 * resolves owner IDs to user records before delegating. MIME types come from the default resolver.
 */
package com.ibm.ram.internal.server.client;

import com.ibm.ram.common.util.IMimeTypeResolver;
import com.ibm.ram.internal.common.util.AbstractMimeTypeResolver;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.ws.core.BaseAssetAccess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class RAMRepositoryAssetAccess extends BaseAssetAccess {

    private static final Logger logger = Logger.getLogger(RAMRepositoryAssetAccess.class);

    private IUser user;

    public RAMRepositoryAssetAccess(IUser user) {
        this.user = user;
    }

    protected URI getManifestURI() {
        return URI.createURI(new StringBuilder("ram://upload/").append(
                RepositorySessionHandler.getRepositorySessionHandler().getSessionId()).toString());
    }

    protected IUser getUser() {
        return user;
    }

    public IAsset submitAsset(String serializedAsset, File assetFile, int assetGroupID,
            String stateOption, String userAssetTags, boolean isDelta, boolean isUpdate,
            String updateComment, String originalGUID, String originalVersion,
            boolean isKeepOldAssetVersion, boolean isPendingAsset, boolean overrideValidation,
            String[] newOwnerIDs, int managementStyle, boolean isTagOnly)
            throws RAMAssetAccessException {

        XMLResource manifestRes = null;
        XMLResource detailRes = null;
        ResourceGroup assetGroup = null;
        try {
            // A missing group is reported to the client as HTTP 400, and only the first resource
            // group of the returned root is used.
            RAMDataRoot root = getRepositoryAccess().getResourceGroup(assetGroupID);
            assetGroup = root.getResourceGroups().get(0);
        } catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
            throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST,
                    "Resource group provided by client not found on server", e);
        }
        // The serialized asset string is turned into UTF-8 bytes before EMF parses it.
        String requestEncoding = "UTF-8";

        // A value of -1 means no review submit option, and it stays that way for drafts and
        // lifecycle actions.
        int submitOption = -1;
        String lifecycleAction = null;

        ResourceSet rset = getRepositoryAccess().getResourceSet();

        // do the manifest
        URI manifestUri = getManifestURI();

        manifestRes = (XMLResource) rset.createResource(manifestUri);
        try {
            manifestRes.load(new ByteArrayInputStream(serializedAsset.getBytes(requestEncoding)),
                    Collections.EMPTY_MAP);
        } catch (IOException e) {
            throw new RAMAssetAccessException(HttpServletResponse.SC_BAD_REQUEST,
                    "Unloadable serialized asset value provided by client", e);
        } catch (IllegalArgumentException iae) {
            // An IllegalArgumentException from load does not stop the submission; the manifest is
            // dropped to null and submission continues. An IOException, by contrast, fails with
            // 400.
            manifestRes = null;
        }

        // map the state option to submit flags, anything else is a lifecycle action
        if ("saveAsNormal".equals(stateOption)) {
            submitOption = ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS;
        } else if ("saveAsDraft".equals(stateOption)) {
            submitOption = -1;
            // A draft keeps no submit option and instead sets the inherited save-as-draft flag.
            setSaveAsDraft(true);
        } else if ("saveAsIs".equals(stateOption)) {
            submitOption = ReviewManager.SUBMIT_REVIEW_OPTION_ASIS;
        } else if (stateOption != null) {
            // Any other value is trimmed and used as a lifecycle action. No stateOption (a tag-only
            // update sends none) means no action.
            lifecycleAction = stateOption.trim();
        }

        com.ibm.ram.repository.security.SecurityManager securityManager =
                com.ibm.ram.repository.security.SecurityManager.getManager();
        // validate the owners
        IUserInformation[] assetOwners = null;
        // Owner IDs that getUserInfo cannot resolve are skipped without error.
        List assetOwnerList = new ArrayList();

        if (null != newOwnerIDs) {
            for (String ownerID : newOwnerIDs) {
                IUserInformation userInfo = securityManager.getUserInfo(ownerID);
                if (null != userInfo)
                    assetOwnerList.add(userInfo);
            }
        }

        // When no owner resolves, assetOwners stays null rather than becoming an empty array. For
        // example, IDs ["a","b"] with only "a" known give a one-element array.
        if (assetOwnerList.size() > 0)
            assetOwners = (IUserInformation[]) assetOwnerList
                    .toArray(new IUserInformation[assetOwnerList.size()]);

        return submitAsset(manifestRes, detailRes, assetGroup, assetFile, isDelta, isUpdate,
                updateComment, isKeepOldAssetVersion, userAssetTags, originalGUID, originalVersion,
                isPendingAsset, overrideValidation, assetOwners, submitOption, lifecycleAction,
                managementStyle, isTagOnly);
    }

    protected IMimeTypeResolver getMimeTypeResolver() {
        // Builds a new anonymous resolver on each call, and it answers every extension with the
        // default MIME type lookup.
        return new AbstractMimeTypeResolver() {

            public String getMimeType(String extention) {
                return getDefaultMimeType(extention);
            }
        };
    }
}
