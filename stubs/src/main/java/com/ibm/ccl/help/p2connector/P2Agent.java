/*
 * Stand-in for the help system's p2 connector, which installs documentation from update sites into
 * the help server. This replacement installs no plug-ins: it reads the site's site.xml, keeps its
 * category definitions as installed (see CategoryManager) and reports an error when the site cannot
 * be read.
 */
package com.ibm.ccl.help.p2connector;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class P2Agent {

	private static final String PLUGIN_ID = "com.ibm.ccl.help.p2connector"; //$NON-NLS-1$

	public static IStatus installSite(URI site, boolean nationalLanguages, IProgressMonitor monitor) {
		return installSite(site, nationalLanguages, monitor, Locale.getDefault());
	}

	public static IStatus installSite(URI site, boolean nationalLanguages, IProgressMonitor monitor, Locale locale) {
		URI siteXML = site.getPath() != null && site.getPath().endsWith(".xml") ? site : site.resolve("site.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		monitor.beginTask(site.toString(), 2);
		try (InputStream in = siteXML.toURL().openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			NodeList defs = factory.newDocumentBuilder().parse(in).getElementsByTagName("category-def"); //$NON-NLS-1$
			monitor.worked(1);
			List<String> categories = new ArrayList<>();
			for (int i = 0; i < defs.getLength(); i++) {
				Element def = (Element) defs.item(i);
				categories.add(def.hasAttribute("label") ? def.getAttribute("label") : def.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			CategoryManager.addSite(site, categories);
			return Status.OK_STATUS;
		} catch (Exception e) {
			return new Status(IStatus.ERROR, PLUGIN_ID, "Cannot read the update site " + siteXML, e); //$NON-NLS-1$
		} finally {
			monitor.done();
		}
	}
}
