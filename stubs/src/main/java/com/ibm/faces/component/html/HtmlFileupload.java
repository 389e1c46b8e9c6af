/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import com.ibm.faces.fileupload.util.ContentElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.FacesException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * A file input. On submit the uploaded part named by the client id is copied to a temporary file
 * of the same name and becomes the value, a {@link ContentElement}; the file name and content type are kept.
 */
public class HtmlFileupload extends HtmlInputText {

	public static final String COMPONENT_TYPE = "com.ibm.faces.HtmlFileupload"; //$NON-NLS-1$

	private String filename;

	private String contentType;

	public HtmlFileupload() {
		setRendererType(null);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public void decode(FacesContext context) {
		Object request = context.getExternalContext().getRequest();
		if (!(request instanceof HttpServletRequest)) {
			return;
		}
		HttpServletRequest http = (HttpServletRequest) request;
		String type = http.getContentType();
		if (type == null || !type.toLowerCase().startsWith("multipart/")) {
			return;
		}
		try {
			Part part = http.getPart(getClientId(context));
			if (part == null || part.getSubmittedFileName() == null || part.getSubmittedFileName().length() == 0) {
				return;
			}
			filename = new File(part.getSubmittedFileName()).getName();
			// kept under the name it was sent with, which the pages give the artifact made from it
			File folder = Files.createTempDirectory("upload").toFile();
			folder.deleteOnExit();
			File file = new File(folder, filename);
			file.deleteOnExit();
			InputStream in = part.getInputStream();
			try {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			contentType = part.getContentType();
			setSubmittedValue(new ContentElement(file, filename, contentType));
		} catch (Exception e) {
			throw new FacesException(e);
		}
	}

	@Override
	protected Object getConvertedValue(FacesContext context, Object submittedValue) {
		return submittedValue;
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		if (!isRendered()) {
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("input", this);
		writer.writeAttribute("type", "file", null);
		writer.writeAttribute("id", getClientId(context), null);
		writer.writeAttribute("name", getClientId(context), null);
		if (getStyleClass() != null) {
			writer.writeAttribute("class", getStyleClass(), "styleClass");
		}
		if (getStyle() != null) {
			writer.writeAttribute("style", getStyle(), "style");
		}
		writer.endElement("input");
	}

	@Override
	public void encodeEnd(FacesContext context) {
	}
}
