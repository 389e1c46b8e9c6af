package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * A plain text value, as Dublin Core writes titles and descriptions: mixed text content with a
 * language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "simpleLiteral")
public class SimpleLiteral {

	@XmlMixed
	protected List<String> content;

	@XmlAttribute
	protected String lang;

	public List<String> getContent() {
		if (content == null) {
			content = new ArrayList<String>();
		}
		return this.content;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String value) {
		this.lang = value;
	}

	/**
	 * @return the text of the content
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (String s : getContent()) {
			text.append(s);
		}
		return text.toString();
	}
}
