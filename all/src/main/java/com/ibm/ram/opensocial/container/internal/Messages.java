/*
 * Represents one Locale element of a gadget document and lazily loads its message bundle.
 * getMessages turns each Module/ModulePrefs/Locale node into a Messages keyed by its Locale. The
 * bundle at its messages URL is loaded on the first get or getMap call, through Cache.execute. It
 * is read from local disk via FetchLocalMessages when the URL starts with ram.serverPath, and
 * otherwise fetched with FetchMessages. Either way, processDocument turns each messagebundle/msg
 * element into a name-to-text entry.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.Cache;
import com.ibm.ram.opensocial.internal.CacheCondition;
import com.ibm.ram.opensocial.internal.CacheWindow;
import com.ibm.ram.opensocial.internal.CacheableOperation;
import com.ibm.ram.opensocial.internal.CacheableResult;
import com.ibm.ram.opensocial.internal.XmlExtractor;
import com.ibm.ram.opensocial.internal.XmlSupport;
import com.ibm.ram.repository.configuration.ConfigurationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Messages {
	
	/** special fetch operation for files on the local disk **/
	static class FetchLocalMessages extends CacheableOperation<Map<String, String>> {

		/**
		 * The first failure and the first result are both kept, so later calls rethrow the same
		 * exception or return the same result without reading the file again.
		 */
		private IOException e;
		
		private CacheableResult<Map<String, String>> result;
		
		private File messageFile;
		
		private String url;
		
		public FetchLocalMessages(String url, File file) {
			this.url = url;
			this.messageFile = file;
		}
		
		
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null) {
				return false;
			}

			if (o.getClass() != FetchLocalMessages.class) {
				return false;
			}

			FetchLocalMessages of = (FetchLocalMessages) o;

			// Identity rests on the file alone; the URL is not compared.
			return messageFile.equals(of.messageFile);
		}

		@Override
		public int hashCode() {
			return messageFile.hashCode();
		}

		@Override
		public CacheableResult<Map<String, String>> getResult(CacheCondition condition) throws IOException {
			if (e != null) {
				throw e;
			}

			if (result == null) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(messageFile);
					InputSource source = new InputSource(fis);
			
					source.setEncoding("UTF-8");
					// Gives the parser the message URL as the base for relative references and for
					// error locations.
					source.setSystemId(url);
					result = new CacheableResult<Map<String, String>>(new CacheWindow(messageFile.lastModified(), null, 10), Messages.processDocument(XmlSupport.parse(source)));
				} catch(IOException exception) {
					this.e = exception;
					throw e;
				} catch(SAXException saxException) {
					// Parse errors are stored and thrown as IOException so they fit the method's
					// signature.
					this.e = new IOException("Parse error", saxException);
					throw this.e;
				} finally { 
					if(fis != null)
						try{ fis.close(); } catch(IOException e) {}
				}
			}

			return result;
		}	
	}
	
	static XmlExtractor<List<Messages>> MESSAGES = new XmlExtractor<List<Messages>>("Module/ModulePrefs/Locale", XPathConstants.NODESET) {
		@Override
		protected Object convertNode(Node node) {
			return new Messages(node);
		}
	};
	
	static XmlExtractor<String> LANG = XmlExtractor.stringExtractor("@lang");
	
	static XmlExtractor<String> COUNTRY = XmlExtractor.stringExtractor("@country");
	
	static XmlExtractor<URI> LOCATION = XmlExtractor.uriExtractor("@messages");
	
	static XmlExtractor<List<Element>> ENTRIES = XmlExtractor.multiNodeExtractor("messagebundle/msg");
	
	static XmlExtractor<String> NAME = XmlExtractor.stringExtractor("@name");
	
	static XmlExtractor<String> VALUE = XmlExtractor.stringExtractor(".");
	
	static class FetchMessages extends Gadget.FetchXMLDocument<Map<String,String>> {

		FetchMessages(URI url) {
			super(url);
		}

		@Override
		Map<String, String> processDocument(Document document) {
			return Messages.processDocument(document);
		}
	}

	URI location;
	
	Locale locale;
	
	Map<String,String> map;

	Messages(Node node) {
		location = LOCATION.extract(node);
		String lang = LANG.extract(node);
		String country = COUNTRY.extract(node);
		// A Locale element without lang leaves locale null, ignoring any country; lang "de" with
		// country "CH" gives de_CH.
		if (lang != null) {
			if (country != null) {
				locale = new Locale(lang,country);
			} else {
				locale = new Locale(lang);
			}
		}
	}
	
	private static Map<String, String> processDocument(Document document) {
		Map<String,String> map = new HashMap<String,String>();
		for (Element e : ENTRIES.extract(document)) {
			// A repeated msg name keeps the value of its last element.
			map.put(NAME.extract(e), VALUE.extract(e));
		}
		return map;
	}
	
	private void checkMap(ServletContext context) {
		if (map == null) {
			try {
				if (location == null) {
					map = Collections.emptyMap();
				} else {
					String url = location.toString();
					CacheableOperation<Map<String,String>> op;
					if (url.startsWith(ConfigurationManager.getInstance().getProperty("ram.serverPath"))) {
						// The server path prefix is stripped and the rest mapped into the web
						// application: with server path P, the URL P + "/msg/de.xml" is read from
						// getRealPath("/msg/de.xml").
						op = new FetchLocalMessages(url, new File(context.getRealPath(url.substring(ConfigurationManager.getInstance().getProperty("ram.serverPath").length()))));
					} else {
						op = new FetchMessages(location);
					}
					map = Cache.execute(op, null).getResult();
				}
			} catch (Exception e) {
				// map stays null after a failure, so the next get or getMap tries the load again.
				throw new RuntimeException("Error loading messages for:" + location, e);
			}
		}
	}
	
	public String get(String key, ServletContext sc) {
		checkMap(sc);
		return map.get(key);
	}
	
	Map<String, String> getMap(ServletContext sc) {
		checkMap(sc);
		return map;
	}
	
	static Map<Locale,Messages> getMessages(Document document) {
		Map<Locale,Messages> result = new HashMap<Locale,Messages>();
		for (Messages m : MESSAGES.extract(document)) {
			// Elements sharing a locale keep only the last one, and all elements without lang
			// share the null key.
			result.put(m.locale, m);
		}
		
		return result;
	}
}
