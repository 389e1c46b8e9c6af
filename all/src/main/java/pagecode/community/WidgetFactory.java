package pagecode.community;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads and writes the widgets of a community page. A page is an artifact of the community asset
 * (e.g. "home.xml") holding columns of widgets:
 * 
 * <pre>
 * &lt;page&gt;
 *   &lt;column&gt;
 *     &lt;widget id="w1" type="0" columnSpan="1" editable="true"&gt;
 *       &lt;title&gt;News&lt;/title&gt;&lt;contents&gt;&lt;![CDATA[&lt;p&gt;...&lt;/p&gt;]]&gt;&lt;/contents&gt;
 *     &lt;/widget&gt;
 *   &lt;/column&gt;
 * &lt;/page&gt;
 * </pre>
 * 
 * The type is the value of a {@link CommunityWidgetType}; only custom widgets carry contents, the
 * others are filled in when the page shows them.
 */
public class WidgetFactory {

	private static final String COLUMN = "column"; //$NON-NLS-1$
	private static final String WIDGET = "widget"; //$NON-NLS-1$
	private static final String TITLE = "title"; //$NON-NLS-1$
	private static final String CONTENTS = "contents"; //$NON-NLS-1$

	/**
	 * Reads the widgets of a page, one array per column, and closes the stream. A widget of an
	 * unknown type is left out.
	 * 
	 * @param editable whether the widgets may be edited; null takes what the page says
	 */
	public static CommunityHomePageWidget[][] createWidgets(IUser user, IAsset communityAsset, InputStream is, Boolean editable) throws IOException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			document = factory.newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} finally {
			is.close();
		}
		List<CommunityHomePageWidget[]> columns = new ArrayList<CommunityHomePageWidget[]>();
		for (Element column : children(document.getDocumentElement(), COLUMN)) {
			List<CommunityHomePageWidget> widgets = new ArrayList<CommunityHomePageWidget>();
			for (Element widget : children(column, WIDGET)) {
				CommunityWidgetType type;
				try {
					type = CommunityWidgetType.get(Integer.parseInt(widget.getAttribute("type"))); //$NON-NLS-1$
				} catch (NumberFormatException e) {
					type = null;
				}
				if (type == null) {
					continue;
				}
				int span;
				try {
					span = Integer.parseInt(widget.getAttribute("columnSpan")); //$NON-NLS-1$
				} catch (NumberFormatException e) {
					span = 1;
				}
				boolean canEdit = editable != null ? editable.booleanValue() : Boolean.valueOf(widget.getAttribute("editable")).booleanValue(); //$NON-NLS-1$
				widgets.add(new CommunityHomePageWidget(type, widget.getAttribute("id"), text(widget, TITLE), text(widget, CONTENTS), canEdit, span)); //$NON-NLS-1$
			}
			columns.add(widgets.toArray(new CommunityHomePageWidget[widgets.size()]));
		}
		return columns.toArray(new CommunityHomePageWidget[columns.size()][]);
	}

	/**
	 * Writes the widgets of a page in the form {@link #createWidgets} reads.
	 */
	public static void writeWidgets(CommunityHomePageWidget[][] columns, OutputStream out) throws IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element page = document.createElement("page"); //$NON-NLS-1$
			document.appendChild(page);
			for (CommunityHomePageWidget[] widgets : columns) {
				Element column = document.createElement(COLUMN);
				page.appendChild(column);
				for (CommunityHomePageWidget widget : widgets) {
					Element element = document.createElement(WIDGET);
					element.setAttribute("id", widget.getId()); //$NON-NLS-1$
					element.setAttribute("type", String.valueOf(widget.getType().getValue())); //$NON-NLS-1$
					element.setAttribute("columnSpan", String.valueOf(widget.getColumnSpan())); //$NON-NLS-1$
					element.setAttribute("editable", String.valueOf(widget.isEditable())); //$NON-NLS-1$
					Element title = document.createElement(TITLE);
					title.setTextContent(widget.isCustomWidget() ? widget.getTitle() : ""); //$NON-NLS-1$
					element.appendChild(title);
					Element contents = document.createElement(CONTENTS);
					contents.appendChild(document.createCDATASection(widget.getContents() == null ? "" : widget.getContents())); //$NON-NLS-1$
					element.appendChild(contents);
					column.appendChild(element);
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(child.getNodeName())) {
				result.add((Element) child);
			}
		}
		return result;
	}

	private static String text(Element parent, String name) {
		List<Element> elements = children(parent, name);
		return elements.isEmpty() ? "" : elements.get(0).getTextContent(); //$NON-NLS-1$
	}
}
