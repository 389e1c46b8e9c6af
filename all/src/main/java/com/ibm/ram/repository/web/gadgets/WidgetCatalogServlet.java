/*
 * Serves a widget catalog as XML on GET. For each Widget constant it loads the gadget definition
 * from the server base path plus the widget's relative path, then turns it into a catalog entry.
 * It marshals the finished catalog straight to the response. A gadget that cannot be loaded is
 * left out, so the catalog can hold fewer entries than Widget has constants. All entries share one
 * icon URL and the localized reports category.
 */
package com.ibm.ram.repository.web.gadgets;

import com.ibm.ram.internal.jaxb.WidgetCatalog;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.opensocial.container.internal.Gadget;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ResourceRef;

public class WidgetCatalogServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	
	public static final String GADGET_TYPE_OPEN_SOCIAL = "org.opensocial.gadget";
	public static final String XML_ID = "com.ibm.ram.viewlet.entry.";
	public static final String ICON = "theme/favicon.png";
	
 	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String baseUri = ConfigurationManager.getInstance().getProperty("ram.serverPath");
		
		
		WidgetCatalog widgetCatalog = new WidgetCatalog();
		widgetCatalog.setBase(baseUri);
		widgetCatalog.setAbout("widgetcatalog");

		StringBuilder iconUrlBuilder = new StringBuilder();
		iconUrlBuilder.append(baseUri);
		iconUrlBuilder.append(ICON);
		String iconUrl = iconUrlBuilder.toString();
		
		// The category is looked up once per request and given to every entry.
		String reportsCategory = WebMessages.getString("gadget_category_reports");
		for(Widget widget : Widget.values()) { 
			WidgetCatalog.CatalogEntry catalogEntry = getGadgetCatalogEntry(req, baseUri, widget.getUrl(), widget.getId(), iconUrl, reportsCategory);
			// A null entry means the gadget failed to load; it is skipped rather than failing the
			// whole catalog.
			if(catalogEntry != null) {
				widgetCatalog.getCatalogEntries().add(catalogEntry);
			}
		}
		
		JAXBElement<WidgetCatalog> widgetCatalogElement = new ObjectFactory().createWidgetCatalog(widgetCatalog);
		try {
			// A JAXBException is rethrown as IOException so doGet keeps the servlet signature.
			Marshaller m = JAXButil.getXMLMarshaller("http://jazz.net/xmlns/ecalm/ram/internal/v7.2");
			m.marshal(widgetCatalogElement, resp.getOutputStream());
		} catch(JAXBException e) {
			throw new IOException("Error rendering widget catalog", e);
		}
	}

	/**
	 * Returns null when the gadget at the base path plus gadgetUrl cannot be read. Otherwise it
	 * fills an entry from the gadget's metadata, using the same full URL as the widget URI.
	 */
	private WidgetCatalog.CatalogEntry getGadgetCatalogEntry(final HttpServletRequest req, final String baseUri, final String gadgetUrl, final String gadgetId, final String iconUrl, final String category) {
		StringBuilder gadgetUrlBuilder = new StringBuilder();
		gadgetUrlBuilder.append(baseUri);
		gadgetUrlBuilder.append(gadgetUrl);
		String fullGadgetUrl = gadgetUrlBuilder.toString();
		
		Gadget gadget = getGadget(fullGadgetUrl, req);
		if(gadget == null) {
			return null;
		}
		
		WidgetCatalog.CatalogEntry catalogEntry = new WidgetCatalog.CatalogEntry();
		catalogEntry.setXmlId(gadgetId);
		catalogEntry.setTitle(getTitle(gadget));
		catalogEntry.setDescription(gadget.getDescription());
		catalogEntry.setType(GADGET_TYPE_OPEN_SOCIAL);
		catalogEntry.setGadgetable(false);
		
		catalogEntry.setCategory(category);
		catalogEntry.setWidgetUri(fullGadgetUrl);
		ResourceRef iconResourceReg = new ResourceRef();
		iconResourceReg.setResource(iconUrl);
		iconResourceReg.setValue("");
		catalogEntry.setIcon(iconResourceReg);
		ResourceRef previewResourceReg = new ResourceRef();
		previewResourceReg.setResource(gadget.getScreenshot());
		previewResourceReg.setValue("");
		catalogEntry.setPreview(previewResourceReg);
		ResourceRef thumbnailResourceReg = new ResourceRef();
		// When the gadget declares no thumbnail, the screenshot is used, so preview and thumbnail
		// may name the same resource.
		thumbnailResourceReg.setResource(gadget.getThumbnail() != null ? gadget.getThumbnail() : gadget.getScreenshot());
		thumbnailResourceReg.setValue("");
		catalogEntry.setThumbnail(thumbnailResourceReg);
		
		return catalogEntry;
	}
	
	/**
	 * Passes the request locale to the gadget load and turns an IOException into null, which tells
	 * the caller to skip the entry.
	 */
	private Gadget getGadget(final String url, final HttpServletRequest req) {
		
		try {
			return Gadget.at(url, req.getLocale(), getServletContext());
		} catch (IOException e) {
			return null;
		}	
	}
	
	/**
	 * Prefers the directory title and falls back to the plain title; the result can still be null
	 * if neither is set.
	 */
	private String getTitle(final Gadget gadget) {
		String title = gadget.getDirectoryTitle();
		if(title == null) {
			title = gadget.getTitle();
		}
		return title;
	}
}
