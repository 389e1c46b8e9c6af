package com.ibm.ram.internal.jaxb.util;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.CategorySchema;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Error;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.SearchResult;
import com.ibm.ram.internal.jaxb.SearchResultEntry;
import com.ibm.ram.internal.jaxb.SimpleLiteral;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.atom.ContentType;
import com.ibm.ram.internal.jaxb.atom.DateTimeType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.IdType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;

/**
 * Reads and writes the REST resources as XML and builds the Atom feeds and entries that list
 * them, plus the conversions between the XML value types and plain Java values.
 */
public class JAXButil {

	/**
	 * The namespace of the internal resources.
	 */
	public static final String INTERNAL_NAMESPACE = ObjectFactory.NAMESPACE;

	/**
	 * The prefixes written for the namespaces of the resources.
	 */
	private static final Map<String, String> PREFIXES = new HashMap<String, String>();
	static {
		PREFIXES.put(INTERNAL_NAMESPACE, "ram"); //$NON-NLS-1$
		PREFIXES.put(com.ibm.ram.internal.jaxb.atom.ObjectFactory.NAMESPACE, "atom"); //$NON-NLS-1$
		PREFIXES.put(org.melmezo.asset.internal.ObjectFactory.NAMESPACE, "oslc_asset"); //$NON-NLS-1$
		PREFIXES.put("http://open-services.net/ns/core#", "oslc"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static JAXBContext context;

	private JAXButil() {
	}

	/**
	 * @return the context of the internal, Atom and OSLC resources, created once
	 */
	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class, com.ibm.ram.internal.jaxb.atom.ObjectFactory.class, org.melmezo.asset.internal.ObjectFactory.class);
		}
		return context;
	}

	/**
	 * @return a marshaller writing UTF-8 with the usual prefixes
	 */
	public static Marshaller getXMLMarshaller() throws JAXBException {
		return getXMLMarshaller((String) null);
	}

	/**
	 * The internal, Atom and OSLC namespaces are written with their usual prefixes ("ram", "atom",
	 * "oslc_asset"), the root element's namespace too: no namespace can be the default one, as the
	 * elements of JNLP files are in none.
	 * 
	 * @param rootNamespace the namespace of the document's root element
	 */
	public static Marshaller getXMLMarshaller(String rootNamespace) throws JAXBException {
		return createMarshaller(new NamespacePrefixMapper() {
			@Override
			public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
				String prefix = PREFIXES.get(namespaceUri);
				if (prefix == null && namespaceUri.length() > 0 && namespaceUri.equals(rootNamespace) && isEmptyString(suggestion)) {
					return "ns"; //$NON-NLS-1$
				}
				return prefix != null ? prefix : suggestion;
			}
		}, false);
	}

	/**
	 * @param mapper chooses the prefixes of the namespaces
	 * @return a marshaller writing a file: UTF-8, one element a line
	 */
	public static Marshaller getXMLMarshaller(NamespacePrefixMapper mapper) throws JAXBException {
		return createMarshaller(mapper, true);
	}

	private static Marshaller createMarshaller(NamespacePrefixMapper mapper, boolean formatted) throws JAXBException {
		Marshaller m = getContext().createMarshaller();
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8"); //$NON-NLS-1$
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.valueOf(formatted));
		m.setProperty("com.sun.xml.bind.namespacePrefixMapper", mapper); //$NON-NLS-1$
		return m;
	}

	/**
	 * @return an unmarshaller that reads each document as the JAXBElement of its root
	 */
	public static Unmarshaller getXMLunMarshaller() throws JAXBException {
		return getContext().createUnmarshaller();
	}

	// ---------------------------------------------------------------- values

	/**
	 * @return a literal holding the text, or null for null
	 */
	public static SimpleLiteral getSimpleLiteral(String text) {
		if (text == null) {
			return null;
		}
		SimpleLiteral literal = new SimpleLiteral();
		literal.getContent().add(text);
		return literal;
	}

	/**
	 * @return the text of the literal, or null for null
	 */
	public static String toString(SimpleLiteral literal) {
		return literal == null ? null : literal.toString();
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return the calendar of the date, or null for null
	 */
	public static XMLGregorianCalendar getXMLCalendar(Date date) {
		if (date == null) {
			return null;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Date getDate(XMLGregorianCalendar calendar) {
		return calendar == null ? null : calendar.toGregorianCalendar().getTime();
	}

	public static Timestamp getTimestamp(XMLGregorianCalendar calendar) {
		return calendar == null ? null : new Timestamp(calendar.toGregorianCalendar().getTimeInMillis());
	}

	/**
	 * @return the text URL decoded (UTF-8), or null for null
	 */
	public static String urlDecode(String text) {
		return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/**
	 * @return each "/" separated segment of the path URL encoded
	 */
	public static String urlEncodePathSegments(String path) {
		return JAXBLinksUtil.encodePath(path);
	}

	/**
	 * @return the failure as the server reports it: the status, the message and the stack
	 */
	public static Error fillError(int status, Throwable t) {
		Error error = new Error();
		error.setStatusCode(status);
		error.setMessage(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.getClass().getName());
		for (StackTraceElement element : t.getStackTrace()) {
			Error.ErrorTraceElement ete = new Error.ErrorTraceElement();
			ete.setClassName(element.getClassName());
			ete.setMethodName(element.getMethodName());
			ete.setFileName(element.getFileName());
			ete.setLineNumber(element.getLineNumber());
			error.getTrace().add(ete);
		}
		return error;
	}

	/**
	 * @return the community information of the community, or null for null
	 */
	public static CommunityInformation getCommonCommunity(Community community) {
		if (community == null) {
			return null;
		}
		CommunityInformation info = new CommunityInformation(community.getDbid() == null ? -1 : community.getDbid().intValue());
		info.setName(community.getName());
		info.setDescription(community.getDescription());
		return info;
	}

	/**
	 * @return the user resource of the user information
	 */
	public static User getUser(UserInformation info) {
		User user = new User();
		user.setIdentifier(info.getUid());
		user.setName(info.getName());
		user.setEmail(info.getEmail());
		user.setPhone(info.getPhone());
		user.setImageURL(info.getImageURL());
		user.setRegistered(info.isRegistered());
		user.setAnonymous(info.isAnonymous());
		return user;
	}

	/**
	 * Sets the workflow the lifecycle follows, keeping the link it has.
	 */
	public static void setWorkflow(Lifecycle lifecycle, Workflow workflow) {
		if (lifecycle.getWorkflow() == null) {
			lifecycle.setWorkflow(JAXBLinksUtil.getLink(workflow));
		} else {
			lifecycle.getWorkflow().setValue(workflow);
		}
	}

	/**
	 * Copies the properties the options select from the update onto the artifact.
	 */
	public static void partialUpdate(Artifact artifact, Artifact update, ArtifactPropOptions options) {
		if (options.shouldLoadName()) {
			artifact.setName(update.getName());
		}
		if (options.shouldLoadPath()) {
			artifact.setPath(update.getPath());
		}
		if (options.shouldLoadLabel()) {
			artifact.setLabel(update.getLabel());
		}
		if (options.shouldLoadDescription()) {
			artifact.setDescription(update.getDescription());
		}
		if (options.shouldLoadType()) {
			artifact.setType(update.getType());
		}
		if (options.shouldLoadSize()) {
			artifact.setSize(update.getSize());
		}
		if (options.shouldLoadModified()) {
			artifact.setLastModified(update.getLastModified());
		}
		if (options.shouldLoadReference()) {
			artifact.setReference(update.getReference());
		}
	}

	/**
	 * @return a deep copy of what the object holds in XML, made by writing and reading it
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) {
		try {
			Class<T> type = (Class<T>) object.getClass();
			DOMResult result = new DOMResult();
			getContext().createMarshaller().marshal(new JAXBElement<T>(new QName(INTERNAL_NAMESPACE, "copy"), type, object), result); //$NON-NLS-1$
			return getContext().createUnmarshaller().unmarshal(result.getNode(), type).getValue();
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- Atom

	private static TextType getText(String text) {
		TextType t = new TextType();
		if (text != null) {
			t.getContent().add(text);
		}
		return t;
	}

	private static DateTimeType getDateTime(XMLGregorianCalendar calendar) {
		DateTimeType t = new DateTimeType();
		t.setValue(calendar);
		return t;
	}

	private static LinkType getLinkType(String rel, String type, String href) {
		LinkType link = new LinkType();
		link.setRel(rel);
		link.setType(type);
		link.setHref(href);
		return link;
	}

	/**
	 * @return an entry for the resource at href that holds the element as its XML content
	 */
	private static EntryType createEntry(String href, String title, String summary, XMLGregorianCalendar updated, String base, JAXBElement<?> element) {
		EntryType entry = new EntryType();
		IdType id = new IdType();
		id.setValue(href);
		entry.setId(id);
		entry.setTitle(getText(title));
		if (summary != null) {
			entry.setSummary(getText(summary));
		}
		if (updated != null) {
			entry.setUpdated(getDateTime(updated));
		}
		entry.setBase(base);
		entry.getLink().add(getLinkType("alternate", "text/xml", href)); //$NON-NLS-1$ //$NON-NLS-2$
		if (element != null) {
			ContentType content = new ContentType();
			content.setType("application/xml"); //$NON-NLS-1$
			content.getContent().add(element);
			entry.setContent(content);
		}
		return entry;
	}

	public static EntryType createAtomEntry(Asset asset, String base) {
		return createEntry(JAXBLinksUtil.getLink(asset).getHref(), toString(asset.getTitle()), toString(asset.getSubject()), asset.getLastModified(), base,
				new ObjectFactory().createAsset(asset));
	}

	/**
	 * @param extension the format suffix of the artifact's href, such as ".xml", or ""
	 */
	public static EntryType createAtomEntry(Asset asset, Artifact artifact, String base, String extension) {
		String href = JAXBLinksUtil.getArtifactDetailLink(JAXBLinksUtil.getLink(asset), artifact).getHref() + (extension == null ? "" : extension); //$NON-NLS-1$
		return createEntry(href, artifact.getName(), artifact.getDescription(), artifact.getLastModified(), base, new ObjectFactory().createArtifact(artifact));
	}

	public static EntryType createAtomEntry(AssetAttribute attribute, String base) {
		return createEntry(JAXBLinksUtil.getLink(attribute).getHref(), attribute.getName(), attribute.getDescription(), attribute.getLastModified(), base,
				new ObjectFactory().createAssetAttribute(attribute));
	}

	public static EntryType createAtomEntry(AssetType type, String base) {
		return createEntry(JAXBLinksUtil.getLink(type).getHref(), type.getName(), null, type.getLastModified(), base, new ObjectFactory().createAssetType(type));
	}

	public static EntryType createAtomEntry(CategorySchema schema, String base) {
		return createEntry(JAXBLinksUtil.getLink(schema).getHref(), schema.getName(), schema.getDescription(), schema.getLastModified(), base,
				new ObjectFactory().createCategorySchema(schema));
	}

	public static EntryType createAtomEntry(Community community, String base) {
		return createEntry(JAXBLinksUtil.getLink(community).getHref(), community.getName(), community.getDescription(), community.getLastModified(), base,
				new ObjectFactory().createCommunity(community));
	}

	/**
	 * @return an entry for the lifecycle of the link; it holds the lifecycle if the link does
	 */
	public static EntryType createAtomEntry(Link<Lifecycle> lifecycleRef, String base) {
		Lifecycle lifecycle = lifecycleRef.getValue();
		return createEntry(lifecycleRef.getHref(), toString(lifecycleRef.getTitle()), lifecycle == null ? null : lifecycle.getDescription(),
				lifecycle == null ? null : lifecycle.getLastModified(), base, lifecycle == null ? null : new ObjectFactory().createLifecyle(lifecycle));
	}

	public static EntryType createAtomEntry(Policy policy, String base) {
		return createEntry(JAXBLinksUtil.getLink(policy).getHref(), policy.getName(), policy.getDescription(), null, base, new ObjectFactory().createPolicy(policy));
	}

	public static EntryType createAtomEntry(User user, String base) {
		return createEntry(JAXBLinksUtil.getLink(user).getHref(), user.getName(), user.getEmail(), null, base, new ObjectFactory().createUser(user));
	}

	public static EntryType createAtomEntry(UserGroup group, String base) {
		return createEntry(JAXBLinksUtil.getLink(group).getHref(), group.getName(), null, null, base, new ObjectFactory().createUserGroup(group));
	}

	/**
	 * @return an entry for the OSLC representation of an asset, with the given links
	 */
	public static EntryType createAtomEntry(org.melmezo.asset.internal.Asset asset, List<LinkType> links, String base) {
		EntryType entry = new EntryType();
		IdType id = new IdType();
		id.setValue(asset.getAbout());
		entry.setId(id);
		entry.setTitle(getText(asset.getTitle()));
		if (asset.getSubject() != null) {
			entry.setSummary(getText(asset.getSubject()));
		}
		if (asset.getModified() != null) {
			entry.setUpdated(getDateTime(getXMLCalendar(asset.getModified())));
		}
		entry.setBase(base);
		entry.getLink().addAll(links);
		ContentType content = new ContentType();
		content.setType("application/xml"); //$NON-NLS-1$
		content.getContent().add(new org.melmezo.asset.internal.ObjectFactory().createAsset(asset));
		entry.setContent(content);
		return entry;
	}

	/**
	 * @return an empty feed for the resource at requestURI, updated now if updated is null
	 */
	public static FeedType createFeedType(String requestURI, String title, XMLGregorianCalendar updated, String base) {
		FeedType feed = new FeedType();
		IdType id = new IdType();
		id.setValue(requestURI);
		feed.setId(id);
		feed.setTitle(getText(title));
		feed.setUpdated(getDateTime(updated != null ? updated : getXMLCalendar(new Date())));
		feed.setBase(base);
		feed.getLink().add(getLinkType("self", "application/atom+xml", requestURI)); //$NON-NLS-1$ //$NON-NLS-2$
		return feed;
	}

	public static FeedType createAtomFeed(EntryType[] entries, String title, String requestURI, String base, XMLGregorianCalendar updated) {
		FeedType feed = createFeedType(requestURI, title, updated, base);
		for (EntryType entry : entries) {
			if (entry != null) {
				feed.getEntry().add(entry);
			}
		}
		return feed;
	}

	/**
	 * @param elements the JAXB elements, one an entry; each entry is numbered in the feed's URI
	 * @param links further links of the feed, or null
	 */
	public static FeedType createAtomFeed(List<JAXBElement<?>> elements, String title, String requestURI, String base, XMLGregorianCalendar updated, List<LinkType> links) {
		FeedType feed = createFeedType(requestURI, title, updated, base);
		for (int i = 0; i < elements.size(); i++) {
			JAXBElement<?> element = elements.get(i);
			feed.getEntry().add(createEntry(requestURI + '#' + (i + 1), element.getName().getLocalPart(), null, updated, base, element));
		}
		if (links != null) {
			feed.getLink().addAll(links);
		}
		return feed;
	}

	/**
	 * @param links further links of the feed, such as to its next page
	 * @param attributes further attributes of the feed, such as its total count
	 */
	public static FeedType createAtomFeed(EntryType[] entries, String title, String requestURI, String base, XMLGregorianCalendar updated, List<LinkType> links,
			Map<QName, String> attributes) {
		FeedType feed = createAtomFeed(entries, title, requestURI, base, updated);
		if (links != null) {
			feed.getLink().addAll(links);
		}
		if (attributes != null) {
			feed.getOtherAttributes().putAll(attributes);
		}
		return feed;
	}

	/**
	 * @return a feed of the assets of a search result; for the mobile formats the entries link to
	 *         the asset in that format
	 */
	public static FeedType createAtomFeed(SearchResult result, String title, String requestURI, Calendar updated, String base, SerializationFormat format) {
		FeedType feed = createFeedType(requestURI, title, getXMLCalendar(updated.getTime()), base);
		for (SearchResultEntry resultEntry : result.getAssetEntry()) {
			EntryType entry = createAtomEntry(resultEntry.getAsset(), base);
			if (format == SerializationFormat.WML || format == SerializationFormat.XHTML) {
				String extension = format == SerializationFormat.WML ? ".wml" : ".xhtml"; //$NON-NLS-1$ //$NON-NLS-2$
				entry.getLink().add(getLinkType("alternate", "application/xhtml+xml", entry.getId().getValue() + extension)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			feed.getEntry().add(entry);
		}
		return feed;
	}

	/**
	 * @return a feed of state histories, updated now
	 */
	public static FeedType createAtomFeed(StateHistory[] histories, String requestURI, String base) {
		FeedType feed = createFeedType(requestURI, "State Histories", getXMLCalendar(new Date()), base); //$NON-NLS-1$
		for (StateHistory history : histories) {
			feed.getEntry().add(createEntry(history.getHref(), history.getIdentifier(), null, null, base, new ObjectFactory().createStateHistory(history)));
		}
		return feed;
	}

	/**
	 * @return a feed of the comments of a state history, updated at the latest comment
	 */
	public static FeedType createCommentsAtomFeed(StateHistory history, String requestURI, String base) {
		FeedType feed = createFeedType(requestURI, "Comments", null, base); //$NON-NLS-1$
		XMLGregorianCalendar updated = null;
		for (Link<Comment> ref : history.getComments()) {
			Comment comment = ref.getValue();
			XMLGregorianCalendar modified = comment == null ? null : comment.getLastModified();
			if (modified != null && (updated == null || modified.compare(updated) > 0)) {
				updated = modified;
			}
			feed.getEntry().add(createEntry(ref.getHref(), toString(ref.getTitle()), null, modified, base, comment == null ? null : new ObjectFactory().createComment(comment)));
		}
		feed.setUpdated(getDateTime(updated != null ? updated : getXMLCalendar(new Date())));
		return feed;
	}
}
