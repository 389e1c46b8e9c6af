/*
 * Holds the path of one package descriptor file and, once read succeeds, the fields a
 * DescriptorParser extracted from it. Until then every field but the path is null. read returns
 * the parser's status unchanged when parsing fails. It replaces that status with an ERROR when a
 * required field is missing or when copying the values throws. The getters and toString only
 * expose the stored values.
 */
package com.ibm.ram.internal.cli.rampackage;

import com.ibm.ram.internal.cli.bundles.Messages;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class PackageDescriptor {
	private String packageDescriptorName;
	private String id;
	private String version;
	private String groupId;
	private String description;
	private List<String> keywords;
	private Person author;
	private List<Person> owners;
	private String community;
	private String type;
	private List<Dependency> dependencies;

	public static final String PACKAGE_JSON = "package.json"; //$NON-NLS-1$
	public static final String POM_XML = "pom.xml"; //$NON-NLS-1$
	public static final String POM_EXT = ".pom"; //$NON-NLS-1$

	/**
	 * Only records the path; nothing is opened or parsed until read is called.
	 */
	public PackageDescriptor(String fileName) {
		this.packageDescriptorName = fileName;
	}
	
	/**
	 * Each call builds a new parser; the fields are overwritten only when parse reports OK, so
	 * after a failed parse they keep their earlier values (null on a first call).
	 */
	public IStatus read() {
		DescriptorParser parser = new DescriptorParser(packageDescriptorName);
		IStatus status = parser.parse();
		if (status.isOK() == true) {
			// otherwise the parser's own status is returned
			try {
				id = parser.getId();
				version = parser.getVersion();
				groupId = parser.getGroupId();
				description = parser.getDescription();
				keywords = parser.getKeywords();
				author = parser.getAuthor();
				owners = parser.getOwners();
				community = parser.getCommunity();
				type = parser.getType();
				dependencies = parser.getDependencies();
				
				// Both id and version are required. The result is an ERROR MultiStatus with one
				// child per missing field, so a descriptor lacking both yields two children, each
				// built from message key PackageDescriptor.4 with the field name.
				if (id == null || version == null) {
					status = new MultiStatus(getClass().getName(), IStatus.ERROR, "", new Exception()); //$NON-NLS-1$
					if (id == null) {
						String message = MessageFormat.format(Messages.getString("PackageDescriptor.4"), "id"); //$NON-NLS-1$ //$NON-NLS-2$
						((MultiStatus)status).add(new Status(IStatus.ERROR, getClass().getName(), message));
					}
					if (version == null) {
						String message = MessageFormat.format(Messages.getString("PackageDescriptor.4"), "version"); //$NON-NLS-1$ //$NON-NLS-2$
						((MultiStatus)status).add(new Status(IStatus.ERROR, getClass().getName(), message));
					}
				}
			}
			catch (Exception e) {
				// A runtime exception while copying the parser's values replaces the status with a
				// single ERROR carrying the exception's localized message.
				status = new Status(IStatus.ERROR, this.getClass().getName(), e.getLocalizedMessage());
			}
		}
		return status;
	}
 
	public String getPackageDescriptorName() {
		return packageDescriptorName;
	}
	
	public List<Dependency> getDependencies() {
		return dependencies;
	}
	
	public String getId() {
		return id;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getType() {
		return type;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getCommunity() {
		return community;
	}
	
	/**
	 * Returned as a raw List; toString iterates it as Person entries.
	 */
	public List getOwners() {
		return owners;
	}
 
	/**
	 * Null scalar fields print as "null". The author line is left out when there is no author, and
	 * the owners and dependencies sections print only their headers when those lists are null.
	 */
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append("Package Descriptor Contents\n"); //$NON-NLS-1$
		sbuf.append("id:            " + id + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sbuf.append("version:       " + version + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sbuf.append("description:   " + description + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sbuf.append("keywords:      " + keywords + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		if (author != null) {
			sbuf.append("author:        " + author.toString() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sbuf.append("owners:\n"); //$NON-NLS-1$
		if (owners != null) {
			Iterator<Person> i = owners.iterator();
			while (i.hasNext()) {
				sbuf.append(i.next().toString() + "\n"); //$NON-NLS-1$
			}
		}
		sbuf.append("community:     " + community + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sbuf.append("type:          " + type + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		
		sbuf.append("dependencies:\n"); //$NON-NLS-1$
		if (dependencies != null) {
			for (Dependency entry : dependencies) {
				sbuf.append(entry.toString() + "\n"); //$NON-NLS-1$
			}
		}
		return sbuf.toString();
	}

}
