/*
 * Reads a package-list descriptor through DescriptorParser and keeps one combined list of
 * Dependency entries. The list stays null until read gets an OK parse.
 */
package com.ibm.ram.internal.cli.rampackage;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

public class PackageListDescriptor {
	private String descriptorName;
	private List<Dependency> packages;

	public PackageListDescriptor(String fileName) {
		this.descriptorName = fileName;
	}
	
	public IStatus read() {
		DescriptorParser parser = new DescriptorParser(descriptorName);
		IStatus status = parser.parse();
		if (status.isOK() == true) {
			packages = parser.getPackages();
			// Dependencies are appended to the very list the parser returned for packages, so
			// getPackages lists declared packages first, then dependencies.
			packages.addAll(parser.getDependencies());
		}
		
		return status;
	}
 
	public String getDescriptorName() {
		return descriptorName;
	}
	
	public List<Dependency> getPackages() {
		return packages;
	}
	
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append("Package Descriptor Contents\n"); //$NON-NLS-1$
		sbuf.append("Packages:\n"); //$NON-NLS-1$
		if (packages != null) {
			for (Dependency entry : packages) {
				sbuf.append(entry.toString() + "\n"); //$NON-NLS-1$
			}
		}
		return sbuf.toString();
	}

}
