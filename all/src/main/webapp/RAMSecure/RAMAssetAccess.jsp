<%-- The clients' plain asset URL (also served as /RAMAssetAccess.jsp, see WEB-INF/web.xml):
       ?releaseLicenses              ends the session, which holds the web-service licences
       GET ?assetid=&version=        the asset as a zip (the REST asset service's zip form)
       POST multipart                submits the asset the client sends: serializedAsset, assetGroup,
                                     assetFile, stateOption, isDelta, isTagOnly, isUpdate,
                                     updateComment, updateOriginalGUID, updateOriginalVersion,
                                     isKeepOldAssetVersion, updateOriginalSubmission,
                                     isOverrideValidation, assetOwnerIDs, userAssetTags
                                     (the asset is managed in the standard way)
     A submission answers with the asset's revision count (header com.ibm.ram.asset.revision and
     body), its last change (Last-Modified) and whether it is a pending submission; a failure with
     its HTTP status and the message in the header com.ibm.ram.error. --%>
<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.io.File, java.io.InputStream, java.nio.file.Files, java.nio.file.StandardCopyOption,
                 javax.servlet.http.Part, com.ibm.ram.common.emf.ManagementStyle, com.ibm.ram.common.util.RAMURLEncoder,
                 com.ibm.ram.internal.server.client.RAMRepositoryAssetAccess,
                 com.ibm.ram.repository.assets.IAsset, com.ibm.ram.repository.ws.core.BaseAssetAccess,
                 com.ibm.ram.repository.web.security.Login" %>
<%!
	/** @return the text of the part, or null when the client did not send it */
	private static String text(HttpServletRequest request, String name) throws Exception {
		Part part = request.getPart(name);
		if (part == null) {
			return null;
		}
		InputStream in = part.getInputStream();
		try {
			return new String(in.readAllBytes(), "UTF-8"); //$NON-NLS-1$
		} finally {
			in.close();
		}
	}

	private static boolean on(HttpServletRequest request, String name) throws Exception {
		return "on".equals(text(request, name)); //$NON-NLS-1$
	}
%>
<%
	String query = request.getQueryString();
	if (query != null && query.startsWith("releaseLicenses")) { //$NON-NLS-1$
		session.invalidate();
		return;
	}
	if (!"POST".equals(request.getMethod())) { //$NON-NLS-1$
		String id = request.getParameter("assetid"); //$NON-NLS-1$
		String version = request.getParameter("version"); //$NON-NLS-1$
		if (id == null || version == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		request.getRequestDispatcher("/internal/assets/" + RAMURLEncoder.encode(id) + '/' + RAMURLEncoder.encode(version) + ".zip") //$NON-NLS-1$ //$NON-NLS-2$
			.forward(request, response);
		return;
	}

	File assetFile = null;
	try {
		Part filePart = request.getPart("assetFile"); //$NON-NLS-1$
		if (filePart != null) {
			assetFile = File.createTempFile("assetUpload", ".zip"); //$NON-NLS-1$ //$NON-NLS-2$
			InputStream in = filePart.getInputStream();
			try {
				Files.copy(in, assetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
		}
		String owners = text(request, "assetOwnerIDs"); //$NON-NLS-1$
		String tags = text(request, "userAssetTags"); //$NON-NLS-1$
		Login login = (Login) session.getAttribute("loginUser"); //$NON-NLS-1$
		RAMRepositoryAssetAccess access = new RAMRepositoryAssetAccess(login.refreshUser(request, false));
		IAsset asset = access.submitAsset(text(request, "serializedAsset"), assetFile, //$NON-NLS-1$
				Integer.parseInt(text(request, "assetGroup").trim()), text(request, "stateOption"), //$NON-NLS-1$ //$NON-NLS-2$
				tags == null ? "" : tags, on(request, "isDelta"), on(request, "isUpdate"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				text(request, "updateComment"), text(request, "updateOriginalGUID"), text(request, "updateOriginalVersion"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				on(request, "isKeepOldAssetVersion"), on(request, "updateOriginalSubmission"), on(request, "isOverrideValidation"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				owners == null ? null : owners.split(","), ManagementStyle.STANDARD, //$NON-NLS-1$
				on(request, "isTagOnly")); //$NON-NLS-1$
		response.setDateHeader("Last-Modified", asset.getLastModified().getTime()); //$NON-NLS-1$
		response.setHeader("com.ibm.ram.asset.revision", String.valueOf(asset.getRevisionCount())); //$NON-NLS-1$
		response.setHeader("com.ibm.ram.asset.pending", String.valueOf(asset.isSubmissionAsset())); //$NON-NLS-1$
		out.print(asset.getRevisionCount());
	} catch (BaseAssetAccess.RAMAssetAccessException e) {
		response.setHeader("com.ibm.ram.error", e.getHttpErrorCode() + ":" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		response.sendError(e.getHttpErrorCode(), e.getMessage());
	} finally {
		if (assetFile != null) {
			assetFile.delete();
		}
	}
%>
