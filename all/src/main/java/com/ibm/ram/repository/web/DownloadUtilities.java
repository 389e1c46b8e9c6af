package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.DownloadArtifactUtil;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.rest.RestUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility class with methods used to download an artifact or asset file from
 * the repository.
 * 
 */
public class DownloadUtilities {

    public static final String ECLIPSE_UPDATESITE_XML = "site.xml"; //$NON-NLS-1$
    public static final String ECLIPSE_P2SITE_ARTIFACTS_JAR = "artifacts.jar"; //$NON-NLS-1$
    public static final String ECLIPSE_P2SITE_CONTENT_JAR = "content.jar"; //$NON-NLS-1$
    public static final String ECLIPSE_UPDATESITE_FEATURES = "features"; //$NON-NLS-1$
    public static final String ECLIPSE_UPDATESITE_PLUGINS = "plugins"; //$NON-NLS-1$

    /**
     * Creates the URL for an artifact to be downloaded from the repository
     * servlet.
     * 
     * @param guid
     *            artifact guid
     * @param version
     *            artifact version
     * @param type
     *            artifact type
     * @param level
     *            artifact level
     * @param persisted
     *            persisted flag. If <code>false</code> then the appropriate
     *            temporary artifact file will be retrieved
     * @param attachment
     *            If <code>true</code> then the URL will include an
     *            'attachment' parameter which causes the browser to display its
     *            Save As dialogue with the artifact file name pre-filled.
     * @return The artifact URL
     */
    public static String getArtifactURL(String guid, String version, String type, String level, boolean persisted,
            boolean preview, boolean submission, boolean attachment) {
        return getArtifactURL(guid, version, type, level, null, persisted, preview, submission, attachment);
    }

    /**
     * Creates the URL for an artifact to be downloaded from the repository
     * servlet.
     * 
     * @param guid
     *            artifact guid
     * @param version
     *            artifact version
     * @param type
     *            artifact type
     * @param level
     *            artifact level
     * @param persisted
     *            persisted flag. If <code>false</code> then the appropriate
     *            temporary artifact file will be retrieved
     * @param isContent
     *            Set to <code>true<code> to download the file with the content disposition
     * @return The artifact URL
     */
    public static String getArtifactURL(String guid, String version, String type, String level, String path,
            boolean persisted, boolean preview, boolean submission, boolean isContent) {
        StringBuilder artifactBuffer = new StringBuilder(FacesContext.getCurrentInstance()
            .getExternalContext().getRequestContextPath());
        return CoreUtilities.createArtifactURL(guid, version, 0, type, level, path, persisted, preview, submission,
            isContent, artifactBuffer).toString();
    }

    /**
     * Creates the URL for an asset to be downloaded from the repository servlet.
     * 
     * @param guid
     *            Asset GUID
     * @param version
     *            Asset version
     * @param submission
     *            Submission flag. If <code>true</code> then the appropriate
     *            temporary (submission) asset file will be retrieved
     * @return String representation of the URL
     */
    public static String getAssetURL(String guid, String version, boolean submission) {
        return getArtifactURL(guid, version, null, null, true, false, submission, false);
    }

    /**
     * Creates the URL for an artifact to be downloaded from the repository
     * servlet.
     * 
     * @param guid
     *            artifact guid
     * @param version
     *            artifact version
     * @param type
     *            artifact type
     * @param level
     *            artifact level
     * @param submission
     *            submission flag. If <code>true</code> then the artifact of
     *            the submission asset will be retrieved
     * @param persisted
     *            persisted flag. If <code>false</code> then the appropriate
     *            temporary artifact file will be retrieved
     * @return The artifact URL
     */
    public static String getArtifactURL(String guid, String version, String type, String level, boolean submission,
            boolean persisted) {
        return getArtifactURL(guid, version, type, level, persisted, false, submission, false);
    }

    /**
     * Get an 'unsafe' artifact storage access URI for the given URI String.
     * 
     * The URI used must refer to the storage area containing the resource, but
     * the URI does not necessarily have to be correct.
     * 
     * Note that this is a public method, so any URIs this is called upon should
     * be as safe as possible.
     * 
     * The intent of this method is to use it on a URI from a client request.
     * 
     * @param uriFromClient
     *            uri string of artifact
     * @return an 'unsafe' artifact storage access URI
     */
    public static URI getStorageAccessURI(String uriFromClient) {
        URI clientURI = null;
        try {
            clientURI = new URI(uriFromClient);
        } catch (URISyntaxException e1) {
            // not a valid URI, it is then resolved as a local file path
            clientURI = null;
        }
        if (clientURI == null || (clientURI != null && ("file".equals(clientURI.getScheme())))) { //$NON-NLS-1$
            File uriFile = new File(uriFromClient);
            // make the file URI relative to the current directory
            clientURI = new File("").toURI().relativize(uriFile.toURI()); //$NON-NLS-1$
        }
        return clientURI;
    }

    /**
     * Downloads a file for the user to save on their computer.
     * 
     * @throws IOException
     */
    public static String downloadFile(FacesContext facesContext, InputStreamInformation isInfo, String fileName,
            String description) throws IOException {
        if (isInfo == null) {
            throw new RAMmessageException("Cannot retrieve asset file from repository"); //$NON-NLS-1$
        }
        try {
            if (facesContext != null && facesContext.getExternalContext().getResponse() instanceof HttpServletResponse) {
                HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();
                // Use the content type of the stream information. If it is not set it is determined based on
                // the local servlet context.
                if (isInfo.getContentType() != null) {
                    response.setContentType(isInfo.getContentType());
                } else if (facesContext.getExternalContext().getContext() instanceof ServletContext) {
                    ServletContext sltContext = (ServletContext) facesContext.getExternalContext().getContext();

                    String mimeType = sltContext.getMimeType(fileName);

                    if (mimeType != null) {
                        response.setContentType(mimeType);
                    }
                }

                if (isInfo.getEtag() != null) {
                    response.addHeader("Etag", isInfo.getEtag()); //$NON-NLS-1$
                }
                if (isInfo.getLastmodified() != -1) {
                    response.addDateHeader("Last-Modified", isInfo.getLastmodified()); //$NON-NLS-1$
                }

                response.setHeader("Content-Disposition", //$NON-NLS-1$
                    DownloadArtifact.getPOSTContentDisposition(fileName, "", facesContext, isInfo, 0L)); //$NON-NLS-1$

                if (DownloadArtifactUtil.includeContentLengthHeader(isInfo,
                    ConfigurationManager.getInstance().getBooleanProperty(
                        "com.ibm.ram.download.content.length.two.gb"))) { //$NON-NLS-1$
                    response.setHeader("Content-Length", Long.toString(isInfo.getSize())); //$NON-NLS-1$
                }
                if (description != null) {
                    response.setHeader("Content-Description", stripLineSeparators(description)); //$NON-NLS-1$
                }

                ServletOutputStream sos = response.getOutputStream();
                try {
                    UtilitiesCommon.copyStreams(isInfo.getIs(), sos, null, true, true);
                } finally {
                    facesContext.responseComplete();
                }
            }
        } finally {
            isInfo.closeIs();
        }

        return ""; // Action not used in this case // $NON-NLS-1$
    }

    private static String stripLineSeparators(String shortDescription) {
        String sd = shortDescription;
        sd = sd.replace('\r', '.');
        sd = sd.replace('\n', '.');
        return sd;
    }

    /**
     * Pattern to convert relative artifact URLs to absolute URLs
     */
    private static final Pattern MAKE_ABSOLUTE_PATTERN = Pattern.compile("(src=\"|href=\")artifacts/", //$NON-NLS-1$
        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Pattern for searching for images in artifact HTML, so that an extra URL
     * param can be added to these images and previewing an artifact with
     * images does not record the artifact browsing again.
     */
    private static volatile Pattern IMAGE_ARTIFACT_PATTERN = null;

    /** Used to prevent multiple threads initializing the pattern */
    private static final Object IMAGE_ARTIFACT_PATTERN_LOCK = new Object();

    public static final String DO_NOT_RECORD_ARTIFACT_BROWSE_PARAM = "$1?recordArtifactBrowse=false"; //$NON-NLS-1$

    /**
     * Replace all the non-relative URLs that are local to the repository with relative URLs.
     * 
     * @param contents
     *            Contents of XML document.
     * @return The update DITA document.
     */
    public static String makeArtifactUrlsRelative(String contents) {
        if (UtilitiesCommon.isEmptyString(contents)) {
            return contents;
        }
        String escapedServerPath = Utilities.escapeRegexChars(getServerRequestPath());

        // Do this replacement in two steps, first we build the string containing the pattern that will be used to find
        // the URLs.
        // The string we build by combining the server path is the expression '../artifact/upload/[^/]+/' this will
        // match to server paths like 'http://localhost:9081/RAM/artifact/upload/xyzqpdq/'
        String art = "((src=\")|(href=\"))" + escapedServerPath //$NON-NLS-1$
            + "/artifact/upload/[^/]+/"; //$NON-NLS-1$
        String replacement = "$1artifacts/"; //$NON-NLS-1$
        Pattern p = Pattern.compile(art, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        contents = p.matcher(contents).replaceAll(replacement);
        return contents;
    }

    /**
     * Replace the relative URLs with absolute ones. This expects the relative URLs to be in the form
     * '/artifacts/{relative path}'. It will be changed to 'http://somehost/RAM/artifact/{guid}/{version}/{relative
     * path}'.
     * 
     * @param contents
     *            The contents of the XML DITA document
     * @param guid
     *            Asset GUID
     * @param version
     *            Asset version
     * @return The manipulated contents of the DITA document.
     */
    public static String makeRelativeArtifactUrlsAbsolute(String contents, String guid, String version) {
        if (contents == null || contents.length() == 0) {
            return contents;
        }
        guid = RAMURLEncoder.encode(guid);
        version = RAMURLEncoder.encode(version);
        String serverPath = Utilities.escapeRegexChars(getServerRequestPath());
        guid = Utilities.escapeRegexChars(guid);
        version = Utilities.escapeRegexChars(version);
        String artReplacement = "$1" + serverPath + "/artifact/" + guid + "/" + version + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return MAKE_ABSOLUTE_PATTERN.matcher(contents).replaceAll(artReplacement);
    }

    /**
     * Replace the relative URLs with absolute ones. This expects the relative URLs to be in the form
     * '/artifacts/{relative path}'. It will be changed to 'http://somehost/RAM/artifact/upload/{submission
     * id}/{relative path}'.
     * 
     * @param contents
     *            The contents of the XML DITA document.
     * @param submissionId
     *            The id of the submission that represents this upload.
     * @return The updated contents of the DITA document.
     */
    public static String makeRelativeArtifactUrlsUpdateAbsolute(String contents, String submissionId) {
        if (contents == null || contents.length() == 0) {
            return contents;
        }
        submissionId = RAMURLEncoder.encode(submissionId);
        String serverPath = Utilities.escapeRegexChars(getServerRequestPath());
        submissionId = Utilities.escapeRegexChars(submissionId);
        String artReplacement = "$1" + serverPath + "/artifact/upload/" + submissionId + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return MAKE_ABSOLUTE_PATTERN.matcher(contents).replaceAll(artReplacement);
    }

    /**
     * Search for image URLs in artifact HTML and append an extra URL param, so that if the artifact is being previewed
     * (from within an HTML preview), the artifact browsing isn't re-recorded.
     * 
     * @param contents
     *            The contents of the HTML document.
     * @return The updated contents of the HTML document.
     */
    public static String makeArtifactImageUrlsNonRecordable(String contents) {
        if (contents == null || contents.length() == 0) {
            return contents;
        }
        String regex = "(<img[^>]*src=\"" + //$NON-NLS-1$
            Utilities.escapeRegexChars(getServerRequestPath()) + "/artifact/" + "[^\"]*)"; //$NON-NLS-1$ //$NON-NLS-2$
        Pattern pattern = IMAGE_ARTIFACT_PATTERN;
        if (pattern == null || !pattern.pattern().equals(regex)) {
            // Block other threads until the pattern is initialized
            synchronized (IMAGE_ARTIFACT_PATTERN_LOCK) {
                // If still not initialized for this server path, compile it now
                pattern = IMAGE_ARTIFACT_PATTERN;
                if (pattern == null || !pattern.pattern().equals(regex)) {
                    pattern = Pattern.compile(regex,
                        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    IMAGE_ARTIFACT_PATTERN = pattern;
                }
            }
        }
        return pattern.matcher(contents).replaceAll(DO_NOT_RECORD_ARTIFACT_BROWSE_PARAM);
    }

    private static String getServerRequestPath() {
        return RestUtils.getRequestBase(false);
    }

    public static String convertPathToWebServicesWAR(String path) {
        if (!UtilitiesCommon.isEmptyString(path)) {
            String currentRequestContextPath = FacesContext.getCurrentInstance().getExternalContext()
                .getRequestContextPath();

            StringBuilder webServicesWARPath = new StringBuilder(ConfigurationManager.getInstance().getProperty(
                "com.ibm.ram.ws.path")); //$NON-NLS-1$
            webServicesWARPath.append("/RAMSecure"); //$NON-NLS-1$

            // Do a sanity check that the path starts with the web app context
            // name and has a slash after this before replacing. The charAt
            // check is required because a simple startsWith check may return
            // true for paths such as: /RAMBrowseArtifacts.faces instead of
            // /RAM/BrowseArtifacts.faces
            if (path.length() > currentRequestContextPath.length() && path.startsWith(currentRequestContextPath) &&
                path.charAt(currentRequestContextPath.length()) == '/') {
                webServicesWARPath.append(path, currentRequestContextPath.length(), path.length());
                return webServicesWARPath.toString();
            }
        }
        return path;
    }

    public static RestContext createRequestContext(HttpServletRequest request) throws URISyntaxException {
        RestContext context = new RestContext();
        String requestBase = RestUtils.getRequestBase();
        context.setBaseURI(new URI(requestBase));
        RepositorySessionHandler rsh = RepositorySessionHandler.getRepositorySessionHandler();
        context.setLocale(rsh.getLocale());
        context.setUser(RestUtils.getUser(rsh.getCurrentUser(), requestBase));
        return context;
    }

    public static RequestStatus createRequestStatus(final HttpServletRequest request) {
        return new RequestStatus.BasicRequestStatus() {

            private final long ifmodifiedsince;

            private final String[] ifnonematch;

            private final long ifunmodifiedsince;

            private final String[] ifmatch;

            private final RequestStatus.HTTPMethod method;

            {
                RequestStatus.HTTPMethod mthd;
                try {
                    mthd = RequestStatus.HTTPMethod.valueOf(request.getMethod());
                } catch (IllegalArgumentException e) {
                    mthd = RequestStatus.HTTPMethod.GET;
                }
                this.method = mthd;

                String h = request.getHeader("If-Modified-Since"); //$NON-NLS-1$
                if (h != null) {
                    ifmodifiedsince = request.getDateHeader("If-Modified-Since"); //$NON-NLS-1$
                } else {
                    ifmodifiedsince = -1;
                }

                h = request.getHeader("If-None-Match"); //$NON-NLS-1$
                if (h != null) {
                    ifnonematch = parseIfETAG(h);
                } else {
                    ifnonematch = null;
                }

                h = request.getHeader("If-Unmodified-Since"); //$NON-NLS-1$
                if (h != null) {
                    ifunmodifiedsince = request.getDateHeader("If-Unmodified-Since"); //$NON-NLS-1$
                } else {
                    ifunmodifiedsince = -1;
                }

                h = request.getHeader("If-Match"); //$NON-NLS-1$
                if (h != null) {
                    ifmatch = parseIfETAG(h);
                } else {
                    ifmatch = null;
                }
            }

            @Override
            protected long getIfModifiedSince() {
                return ifmodifiedsince;
            }

            @Override
            protected String[] getIfNoneMatch() {
                return ifnonematch;
            }

            @Override
            protected String[] getIfMatch() {
                return ifmatch;
            }

            @Override
            protected long getIfUnmodifiedSince() {
                return ifunmodifiedsince;
            }

            @Override
            public RequestStatus.HTTPMethod getMethod() {
                return method;
            }

            public boolean isGetOrHead() {
                switch (method) {
                    case GET:
                    case HEAD:
                        return true;
                }
                return false;
            }

            public boolean isHead() {
                if (method == RequestStatus.HTTPMethod.HEAD) {
                    return true;
                }
                return false;
            }
        };
    }

}
