/*
 * Wraps one parsed gadget XML document. at() fetches it through Cache, either by rendering a local
 * gadget file when the URL lies under the configured server path or by an HTTP GET. The
 * constructor then records errors in status for a missing document, unknown required features and
 * url-type content. Getters read ModulePrefs attributes through the XPath extractors and pass text
 * through localizeString, which fills __MSG_key__ placeholders from messages layered by locale.
 * Messages, user prefs and views are built on first use and kept in fields.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.Cache;
import com.ibm.ram.opensocial.internal.CacheCondition;
import com.ibm.ram.opensocial.internal.CacheWindow;
import com.ibm.ram.opensocial.internal.CacheableOperation;
import com.ibm.ram.opensocial.internal.CacheableResult;
import com.ibm.ram.opensocial.internal.OpenSocial;
import com.ibm.ram.opensocial.internal.ServletUtil;
import com.ibm.ram.opensocial.internal.XmlExtractor;
import com.ibm.ram.opensocial.internal.XmlSupport;
import com.ibm.ram.opensocial.stubs.IStatus;
import com.ibm.ram.opensocial.stubs.MultiStatus;
import com.ibm.ram.repository.configuration.ConfigurationManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletContext;
import javax.xml.xpath.XPathConstants;

import org.apache.http.HttpResponse;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Gadget
{

	static XmlExtractor<String> AUTHOR = XmlExtractor.stringExtractor("Module/ModulePrefs/@author");

	static XmlExtractor<String> AUTHOR_EMAIL = XmlExtractor.stringExtractor("Module/ModulePrefs/@author_email");

	static XmlExtractor<String> DESCRIPTION = XmlExtractor.stringExtractor("Module/ModulePrefs/@description");

	static XmlExtractor<List<String>> OPTIONAL = XmlExtractor.multiStringExtractor("Module/ModulePrefs/Optional/@feature");

	static XmlExtractor<List<String>> REQUIRED = XmlExtractor.multiStringExtractor("Module/ModulePrefs/Require/@feature");

	static XmlExtractor<Boolean> SCROLLING = XmlExtractor.booleanExtractor("Module/ModulePrefs/@scrolling");

	static XmlExtractor<String> TITLE = XmlExtractor.stringExtractor("Module/ModulePrefs/@title");

	static XmlExtractor<String> TITLE_URL = XmlExtractor.stringExtractor("Module/ModulePrefs/@title_url");

	static XmlExtractor<String> DIRECTORY_TITLE = XmlExtractor.stringExtractor("Module/ModulePrefs/@directory_title");


	static XmlExtractor<Integer> HEIGHT = XmlExtractor.integerExtractor("Module/ModulePrefs/@height");

	static XmlExtractor<Integer> WIDTH = XmlExtractor.integerExtractor("Module/ModulePrefs/@width");



	final Document document;

	final IStatus status;

	Locale locale;

	/**
	 * Merged message map built once by getMessages; a later change to locale does not rebuild it.
	 */
	Map<String, String> messages;

	List<UserPref> prefs;

	URI url;

	Map<String, View> views;

	final List<String> requiredFeatures;

	private ServletContext sc;

	Gadget(String url, Document document, Locale locale, ServletContext sc)
	        throws URISyntaxException
	{
		this.url = new URI(url);
		this.document = document;
		this.locale = locale;

		requiredFeatures = REQUIRED.extract(document, Collections.<String>emptyList());
		status = new MultiStatus("", "", "");
		this.sc = sc;
		// check() runs after every field is set, since building the views hands this gadget to
		// View.getViews.
		check();
	}

	void check() {
		if(this.document == null) {
			status.add(OpenSocial.error("Could not retrieve gadget"));
		}

		for(String f : requiredFeatures) {
			if(Feature.named(f) == null ) {
				status.add(OpenSocial.error("Unsupported/Unknown required feature: " + f));
			}
		}

		for ( Map.Entry<String, View> viewEntry : getViews().entrySet() ) {
			View v = viewEntry.getValue();
			if ( v.containsType( "url" ) ) {
				status.add(OpenSocial.error("Content sections with type='url' are not supported"));
			}
		}
	}

	void checkViews() {
		if(views == null) {
			views = View.getViews(this);
		}
	}

	public String getAuthor()
    {
	    return AUTHOR.extract(document, null);
    }

	public String getAuthorEmail()
    {
	    return AUTHOR_EMAIL.extract(document, null);
    }

	public int getHeight()
    {
	    return HEIGHT.extract(document, 0).intValue();
    }

	public int getWidth()
    {
	    return WIDTH.extract(document, 0).intValue();
    }


	public String getDescription()
    {
	    return localizeString(DESCRIPTION.extract(document, null));
    }

	public Collection<Feature> getFeaturesExtended()
    {
		// The map keeps insertion order; removing a key and putting it back moves it to the end,
		// so a feature reached again from a later dependent ends up after that dependent.
		Map<String, Feature> result = new LinkedHashMap<String, Feature>();
		Stack<String> stack = new Stack<String>();

		stack.push("core");
		stack.addAll(requiredFeatures);

		while (!stack.isEmpty())
		{
			String key = stack.pop();
			Feature f = result.remove(key);
			if (f == null)
				f = Feature.named(key);
			if (f != null)
			{
				result.put(key, f);
				stack.addAll(f.getDependencies());
			}
		}

		List<Feature> list = new ArrayList<Feature>(result.values());
		// Reversing puts dependencies before the features that need them. With required [a] and a
		// depending on core, the pops go a, core, core, the map ends as {a, core}, and the result
		// is [core, a]. Names Feature.named does not know are dropped.
		Collections.reverse(list);
		return list;
    }

	Map<String, String> getMessages() {
		if(messages == null) {
			Map<Locale, Messages> allMsgs = Messages.getMessages(document);
			messages = new HashMap<String, String>();

			// Bundles are merged from least to most specific, so later putAll calls override
			// earlier keys: no-locale bundle, then language-only when the locale has a country,
			// then the exact locale; for fr_CA that is default, fr, fr_CA.
			Messages msg = allMsgs.get(null);
			if (msg != null)
				messages.putAll(msg.getMap(sc));

			if (locale.getCountry().length() > 0) {
				msg = allMsgs.get(new Locale(locale.getLanguage()));
				if (msg != null)
					messages.putAll(msg.getMap(sc));
			}

			msg = allMsgs.get(locale);
			if (msg != null)
				messages.putAll(msg.getMap(sc));
		}

		return messages;
	}

	public List<String> getOptionalFeatures()
    {
	    return OPTIONAL.extract(document, Collections.<String>emptyList());
    }

	Collection<String> getRequiredFeatureLeaves() {
		Stack<String> stack = new Stack<String>();
		stack.add("core");
		stack.addAll(requiredFeatures);

		// Seeding visited with the start names keeps core and the required names in the result
		// unless some feature depends on them.
		Set<String> visited = new HashSet<String>(stack);
		Set<String> implied = new HashSet<String>();

		while(!stack.isEmpty()) {
			String key = stack.pop();
			Feature f = Feature.named(key);
			if(f != null) {
				for(String required : f.getDependencies()) {
					implied.add(required);
					if(!visited.contains(required)) {
						visited.add(required);
						stack.add(required);
					}
				}
			}
		}

		// Leaves are visited names that no visited feature depends on. Required [a] with a
		// depending on core gives visited {core, a} and implied {core}, so the result is {a}.
		// Unknown names are never implied, so they stay.
		visited.removeAll(implied);

		return visited;
	}

	public String getScreenshot()
    {
		URI uri = new LocalizedURIExtractor("Module/ModulePrefs/@screenshot").extract(document, null);

		if(uri == null) {
			return null;
		}
		return uri.toString();
    }

	public IStatus getStatus() {
		return status;
	}

	public String getThumbnail()
    {
		URI uri = new LocalizedURIExtractor("Module/ModulePrefs/@thumbnail").extract(document, null);

		if(uri == null) {
			return null;
		}
		return uri.toString();
    }

	public String getTitle()
    {
	    String result = TITLE.extract(document);
	    return localizeString(result);
    }

	public String getDirectoryTitle()
	{
		String result = DIRECTORY_TITLE.extract(document);
		return localizeString(result);
	}

	public String getTitleUrl()
    {
	    return TITLE_URL.extract(document, null);
    }

	URI getURL()
	{
		return url;
	}

	public List<UserPref> getUserPrefs()
    {
    	if(prefs == null)
    			prefs = UserPref.getPrefs(this);
    	return prefs;
    }

	public View getView(String id) {
		checkViews();

		// An unknown id falls back to the view named default; the result is null when that is
		// missing too.
		View result = views.get(id);
		if(result == null)
			result = views.get("default");

		return result;
	}

	public Map<String, View> getViews() {
		checkViews();

		return views;
	}

	public boolean isScrolling()
    {
	    return SCROLLING.extract(document, Boolean.FALSE).booleanValue();
    }

	/**
	 * Replaces each __MSG_key__ with the key's message with newlines removed, or with nothing when
	 * the key is unknown. "Hi __MSG_name__!" with name mapped to Bob has start 3, end 13 and key
	 * name, and becomes "Hi Bob!". Scanning resumes after the inserted text, so a message is not
	 * expanded again.
	 */
	String localizeString(String rawValue) {
		if(rawValue == null)
			return null;

		int start, end, from = 0;
		do {
			start = rawValue.indexOf("__MSG_", from);
			end = rawValue.indexOf("__", start + 1);
			if(start == -1 || end == -1)
				return rawValue;
			String key = rawValue.substring(start + 6, end);
			String message = getMessages().get(key);
			message = message == null ? "" : message.replaceAll("\\n", "");
			rawValue = rawValue.substring(0, start) + message + rawValue.substring(end + 2);
			from = start + message.length();
		} while(start >= 0 && end > 0);

		return rawValue;
	}

	public boolean requires(String... features)
    {
		// Collects the ids of every known feature reachable from core and the required names;
		// every argument must be among them, and no arguments gives true.
		Collection<String> allFeatures = new HashSet<String>();
		Stack<String> stack = new Stack<String>();
		stack.push("core");
		stack.addAll(requiredFeatures);

		while (!stack.isEmpty())
		{
			String key = stack.pop();
			Feature f = Feature.named(key);
			if (f != null)
			{
				allFeatures.add(f.id);
				stack.addAll(f.getDependencies());
			}
		}

		for (String feature : features)
			if (!allFeatures.contains(feature))
				return false;

		return true;
    }

	public static Gadget at(String url, Locale locale, ServletContext sc) throws IOException
	{
		try
		{
			CacheableOperation<Document> cop;
			// Local gadgets skip HTTP: the path given to getGadgetFile is what follows the server
			// path plus an offset one shorter than the length of /opensocial/gadgets. A null file
			// becomes FileNotFoundException.
			if(url.startsWith(ConfigurationManager.getInstance().getProperty("ram.serverPath"))) {
				String path = url.substring(ConfigurationManager.getInstance().getProperty("ram.serverPath").length() + "/opensocial/gadgets".length() - 1);
				File file = GadgetServlet.getGadgetFile(sc, path);
				if(file == null)
					throw new FileNotFoundException(url);
				cop = new FetchLocalXMLDocument(url, file, GadgetServlet.getJavaScriptPath(sc));
			} else {
				cop = new FetchXMLDocument<Document>(new URI(url));
			}
			
			Document document = Cache.execute(cop, null).getResult();

			return new Gadget(url, document, locale, sc);
		}
		catch(URISyntaxException e)
		{
			throw new RuntimeException(e);
		}

	}

	/**
	 * Renders a gadget file to XML in memory and parses it. The parsed result or the first failure
	 * is kept in the instance, so later calls on the same object return it or rethrow it.
	 */
	static class FetchLocalXMLDocument extends CacheableOperation<Document>
	{
		private String url;
		private File gadgetFile;
		private CacheableResult<Document> result;
		private IOException e;
		private String javascriptPath;

		public FetchLocalXMLDocument(String url, File gadgetFile, String javaScriptPath)
		{
			this.url = url;
			this.gadgetFile = gadgetFile;
			this.javascriptPath = javaScriptPath;
		}

		/**
		 * Equality and hash use only the gadget file, so operations for the same file with a
		 * different URL or script path compare equal.
		 */
		@Override
		public boolean equals(Object o)
		{
			if(this == o)
				return true;
			else if(o ==  null)
				return false;
			else if(o.getClass() != FetchLocalXMLDocument.class)
				return false;

			FetchLocalXMLDocument of = (FetchLocalXMLDocument)o;

			return gadgetFile.equals(of.gadgetFile);
		}

		@Override
		public int hashCode()
		{
			return gadgetFile.hashCode();
		}

		@Override
		public CacheableResult<Document> getResult(CacheCondition condition) throws IOException
		{
			if(e != null)
				throw e;

			if(result == null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				try
				{
					GadgetServlet.doGadgetGet(gadgetFile, bos, javascriptPath);
					// The rendered bytes are parsed as UTF-8 with the gadget URL as system id, so
					// the document's base URI is that URL rather than the file.
					InputSource source = new InputSource(new ByteArrayInputStream(bos.toByteArray()));
					source.setEncoding("UTF-8");
					source.setSystemId(url);

					result = new CacheableResult<Document>(new CacheWindow(gadgetFile.lastModified(), null, 10), XmlSupport.parse(source));
				}
				catch(IOException e)
				{
					this.e = e;
					throw e;
				}
				catch(SAXException e)
				{
					// Parse failures are stored and thrown as IOException, keeping one checked
					// failure type.
					this.e = new IOException("Parse Error", e);
					throw this.e;
				}
			}

			return result;
		}

	}

	/**
	 * Fetches a URL, passing text/xml to HttpGetOperation, and parses the body; processDocument
	 * turns the parsed Document into TResult, here by a plain cast.
	 */
	static class FetchXMLDocument<TResult> extends HttpGetOperation<TResult>
	{
		public FetchXMLDocument(URI url)
		{
			super(url, "text/xml");
		}

		TResult processDocument( Document document ) {
			return (TResult) document;
		}

		@Override
		protected TResult processResponse(HttpResponse response)
		{					
			try
			{
				InputSource source = new InputSource(ServletUtil.negotiateInputStream(response));
				// When the response names a charset it is set on the source, taking precedence
				// over the parser's own encoding detection.
				String charset = ServletUtil.responseCharset(response);

				if(charset != null)
					source.setEncoding(charset);

				source.setSystemId(getUrl().toString());

				return processDocument( XmlSupport.parse(source) );
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Inner rather than static, so convertNode can call the enclosing gadget's localizeString
	 * before building the URI.
	 */
	class LocalizedURIExtractor extends XmlExtractor<URI>
	{

		protected LocalizedURIExtractor(String expression)
		{
			super(expression, XPathConstants.NODE);
		}

		@Override
		protected Object convertNode(Node node)
        {
	        String value = node.getTextContent();
	        if (value == null)
	        	return null;
	        value = localizeString(value);

	        // An attribute's base URI is taken from its owner element, so a relative value
	        // resolves against where that element came from.
	        if(node instanceof Attr)
	        	node = ((Attr)node).getOwnerElement();

	        String base = node.getBaseURI();

	        try
			{
	        	// With no base, the localized value must already be a valid URI; bad syntax in
	        	// either case becomes IllegalArgumentException.
	        	if(base != null) {
	        		return new URI(base).resolve(value);
	        	} else {
	        		return new URI(value);
	        	}
			}
	        catch(URISyntaxException exc)
			{
	        	throw new IllegalArgumentException(exc);
			}
        }
	}

}
