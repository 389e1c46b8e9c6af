package com.ibm.ram.yum.repomd.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The repomd.xml document: one data element for each metadata file of the repository.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "data" })
@XmlRootElement(name = "repomd")
public class Repomd {

	@XmlElement(namespace = "http://linux.duke.edu/metadata/repo", required = true)
	protected List<Data> data;

	/**
	 * @return the live list of data elements, created empty on first use
	 */
	public List<Data> getData() {
		if (data == null) {
			data = new ArrayList<Data>();
		}
		return this.data;
	}

}
