package com.ibm.ram.internal.common.bundles;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import com.ibm.ram.internal.common.util.ParallelWriterReader;

/**
 * A message that is stored (in the database, in a URL, in an exception) and translated when it is
 * shown: a list of {@link Message}s, each an NLS key of a message bundle with the values of its
 * place holders. A value is plain text, a date, a number, another {@link Message} or another
 * {@link StoredMessage}. A message with an empty key is plain text: the concatenation of its values.
 * 
 * <p>{@link #toString()} gives the serialized form that {@link #createFromSerializedStoredMessage(String)}
 * reads back; {@link AbstractMessages#formatStoredMessage(StoredMessage, java.util.Locale, java.text.DateFormat)}
 * translates it.
 */
public class StoredMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(StoredMessage.class);

	private static final String ROOT = "storedMessage"; //$NON-NLS-1$
	private static final String MESSAGE = "message"; //$NON-NLS-1$
	private static final String VALUE = "value"; //$NON-NLS-1$
	private static final String BUNDLE = "bundle"; //$NON-NLS-1$
	private static final String KEY = "key"; //$NON-NLS-1$
	private static final String DEFAULT = "default"; //$NON-NLS-1$
	private static final String DATE = "date"; //$NON-NLS-1$
	private static final String NUMBER = "number"; //$NON-NLS-1$
	private static final String PREFIX = '<' + ROOT;

	/**
	 * The number of characters {@link #isStoredMessage(PushbackReader)} reads ahead; the pushback
	 * buffer of the reader must hold at least this many.
	 */
	public static final int PUSHBACK_SIZE = PREFIX.length();

	private String bundleName;
	private List<Message> messages = new ArrayList<Message>();

	/**
	 * A stored message of plain text (messages with an empty key) or of messages that name their
	 * own bundle.
	 */
	public StoredMessage() {
	}

	/**
	 * A stored message whose messages are keys of the bundle of the given messages class (a
	 * subclass of {@link AbstractMessages}).
	 */
	public StoredMessage(Class<?> messagesClass) {
		this.bundleName = AbstractMessages.getBundleName(messagesClass);
	}

	private StoredMessage(String bundleName) {
		this.bundleName = bundleName;
	}

	/**
	 * @return the name of the message bundle of this stored message, or <code>null</code>.
	 */
	public String getBundleName() {
		return bundleName;
	}

	/**
	 * @return the {@link Message}s, in order.
	 */
	public List<Message> getMessages() {
		return messages;
	}

	public Message addMessage(Message message) {
		messages.add(message);
		return message;
	}

	public Message addMessage(String nlsKey) {
		return addMessage(new Message(nlsKey, new Object[0]));
	}

	public Message addMessage(String nlsKey, Object... values) {
		return addMessage(new Message(nlsKey, values));
	}

	/**
	 * Adds text that is not translated.
	 */
	public Message addMessageString(String text) {
		return addMessage(new Message("", new Object[] { text })); //$NON-NLS-1$
	}

	/**
	 * Adds the messages of another stored message, each keeping the bundle it came from.
	 */
	public StoredMessage addStoredMessage(StoredMessage storedMessage) {
		if (storedMessage != null) {
			for (Message m : storedMessage.getMessages()) {
				messages.add(new Message(m.getNlsKey(), m.getValues(), m.getBundleName(), m.getDefaultValue()));
			}
		}
		return this;
	}

	/**
	 * @return the serialized form.
	 */
	public String toString() {
		StringWriter sw = new StringWriter();
		try {
			serialize(sw);
		} catch (IOException e) {
			// not thrown by a StringWriter
		}
		return sw.toString();
	}

	/**
	 * Writes the serialized form.
	 */
	public void serialize(Writer writer) throws IOException {
		try {
			XMLStreamWriter xw = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
			write(xw, this);
			xw.flush();
		} catch (XMLStreamException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * @return a runnable that writes the serialized form.
	 */
	public ParallelWriterReader.WriterRunnable getSerializeRunnable() {
		return new ParallelWriterReader.WriterRunnable("Writing stored message") { //$NON-NLS-1$
			public void run(Writer writer) throws IOException {
				serialize(writer);
			}
		};
	}

	/**
	 * @return whether the text is a serialized stored message.
	 */
	public static boolean isStoredMessage(String text) {
		return text != null && text.startsWith(PREFIX);
	}

	/**
	 * @return whether the reader is at a serialized stored message; the characters read are pushed
	 *         back.
	 */
	public static boolean isStoredMessage(PushbackReader reader) throws IOException {
		char[] buf = new char[PUSHBACK_SIZE];
		int len = 0;
		while (len < buf.length) {
			int n = reader.read(buf, len, buf.length - len);
			if (n < 0) {
				break;
			}
			len += n;
		}
		if (len > 0) {
			reader.unread(buf, 0, len);
		}
		return len == buf.length && PREFIX.equals(new String(buf));
	}

	/**
	 * @return the stored message read from its serialized form, or <code>null</code> if the text
	 *         is not one.
	 */
	public static StoredMessage createFromSerializedStoredMessage(String text) {
		return text == null ? null : createFromSerializedReader(new StringReader(text));
	}

	/**
	 * @return the stored message read from its serialized form, or <code>null</code> if the reader
	 *         does not hold one.
	 */
	public static StoredMessage createFromSerializedReader(Reader reader) {
		if (reader == null) {
			return null;
		}
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader xr = factory.createXMLStreamReader(reader);
			try {
				while (xr.hasNext()) {
					if (xr.next() == XMLStreamConstants.START_ELEMENT) {
						return ROOT.equals(xr.getLocalName()) ? read(xr) : null;
					}
				}
			} finally {
				xr.close();
			}
		} catch (XMLStreamException | NumberFormatException e) {
			logger.warn("Not a stored message: " + e.getMessage()); //$NON-NLS-1$
		}
		return null;
	}

	private static void write(XMLStreamWriter xw, StoredMessage sm) throws XMLStreamException {
		xw.writeStartElement(ROOT);
		if (sm.bundleName != null) {
			xw.writeAttribute(BUNDLE, sm.bundleName);
		}
		for (Message m : sm.messages) {
			write(xw, m);
		}
		xw.writeEndElement();
	}

	private static void write(XMLStreamWriter xw, Message m) throws XMLStreamException {
		xw.writeStartElement(MESSAGE);
		xw.writeAttribute(KEY, m.nlsKey == null ? "" : m.nlsKey); //$NON-NLS-1$
		if (m.bundleName != null) {
			xw.writeAttribute(BUNDLE, m.bundleName);
		}
		if (m.defaultValue != null) {
			xw.writeAttribute(DEFAULT, m.defaultValue);
		}
		for (Object value : m.values) {
			if (value instanceof Message) {
				write(xw, (Message) value);
			} else if (value instanceof StoredMessage) {
				write(xw, (StoredMessage) value);
			} else if (value == null) {
				xw.writeEmptyElement(VALUE);
			} else {
				xw.writeStartElement(VALUE);
				if (value instanceof Date) {
					xw.writeAttribute(DATE, "true"); //$NON-NLS-1$
					xw.writeCharacters(Long.toString(((Date) value).getTime()));
				} else if (value instanceof Number) {
					xw.writeAttribute(NUMBER, "true"); //$NON-NLS-1$
					xw.writeCharacters(value.toString());
				} else {
					xw.writeCharacters(value.toString());
				}
				xw.writeEndElement();
			}
		}
		xw.writeEndElement();
	}

	/** Reads the stored message whose start element the reader is at. */
	private static StoredMessage read(XMLStreamReader xr) throws XMLStreamException {
		StoredMessage sm = new StoredMessage(xr.getAttributeValue(null, BUNDLE));
		while (xr.nextTag() == XMLStreamConstants.START_ELEMENT) {
			sm.messages.add(readMessage(xr, sm));
		}
		return sm;
	}

	private static Message readMessage(XMLStreamReader xr, StoredMessage sm) throws XMLStreamException {
		String bundle = xr.getAttributeValue(null, BUNDLE);
		Message m = sm.new Message(xr.getAttributeValue(null, KEY), new ArrayList<Object>(),
				bundle != null ? bundle : sm.bundleName, xr.getAttributeValue(null, DEFAULT));
		while (xr.nextTag() == XMLStreamConstants.START_ELEMENT) {
			String name = xr.getLocalName();
			if (MESSAGE.equals(name)) {
				m.values.add(readMessage(xr, sm));
			} else if (ROOT.equals(name)) {
				m.values.add(read(xr));
			} else {
				boolean date = xr.getAttributeValue(null, DATE) != null;
				boolean number = xr.getAttributeValue(null, NUMBER) != null;
				String text = xr.getElementText();
				if (date) {
					m.values.add(new Date(Long.parseLong(text)));
				} else if (number) {
					m.values.add(text.matches("-?\\d+") ? (Object) Long.valueOf(text) : (Object) Double.valueOf(text)); //$NON-NLS-1$
				} else {
					m.values.add(text);
				}
			}
		}
		return m;
	}

	/**
	 * One message: an NLS key of a bundle and the values of its place holders.
	 */
	public class Message implements Serializable {

		private static final long serialVersionUID = 1L;

		private String nlsKey;
		private List<Object> values;
		private String bundleName;
		private String defaultValue;

		/**
		 * A message of the bundle of the enclosing stored message.
		 */
		public Message(String nlsKey, Object... values) {
			this(nlsKey, values == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(values)));
		}

		public Message(String nlsKey, List<?> values) {
			this(nlsKey, values, StoredMessage.this.bundleName, null);
		}

		/**
		 * A message of the bundle of another messages class (a subclass of
		 * {@link AbstractMessages}).
		 * 
		 * @param defaultValue
		 *            the text shown when the bundle does not hold the key, or null
		 */
		public Message(Class<?> messagesClass, String nlsKey, String defaultValue, Object... values) {
			this(nlsKey, values == null ? new ArrayList<Object>() : Arrays.asList(values), AbstractMessages.getBundleName(messagesClass),
					defaultValue);
		}

		/**
		 * @param defaultValue
		 *            the text shown when the bundle does not hold the key
		 */
		public Message(String nlsKey, List<?> values, String bundleName, String defaultValue) {
			this.nlsKey = nlsKey;
			this.values = values == null ? new ArrayList<Object>() : new ArrayList<Object>(values);
			this.bundleName = bundleName;
			this.defaultValue = defaultValue;
		}

		public String getNlsKey() {
			return nlsKey;
		}

		/**
		 * @return the values, in the order of the place holders.
		 */
		public List<Object> getValues() {
			return values;
		}

		public String getBundleName() {
			return bundleName;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public Message addValue(Object value) {
			values.add(value);
			return this;
		}

		/**
		 * Sets the value of a place holder, adding empty values before it as needed.
		 */
		public void setValue(int index, String value) {
			while (values.size() <= index) {
				values.add(""); //$NON-NLS-1$
			}
			values.set(index, value);
		}

		/**
		 * @return the stored message this message belongs to.
		 */
		public StoredMessage getStoredMessage() {
			return StoredMessage.this;
		}
	}
}
