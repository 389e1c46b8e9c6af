package com.ibm.ram.internal.rich.ui.scm;

import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.internal.rich.core.scm.AbstractSCMArtifactContributor;

import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * The base of the user interface parts of the source control contributors: the decoration and
 * properties of shared resources and the branches an artifact can be imported from.
 */
public abstract class AbstractSCMUIArtifactContributor {

	/**
	 * The read-only properties of a shared resource, in one category of the properties view.
	 */
	protected static class SCMPropertySource implements IPropertySource {
		private final Properties properties;
		private final String category;

		public SCMPropertySource(AbstractSCMUIArtifactContributor contributor, Properties properties, String category) {
			this.properties = properties;
			this.category = category;
		}

		public Object getEditableValue() {
			return properties;
		}

		public IPropertyDescriptor[] getPropertyDescriptors() {
			String[] names = properties.stringPropertyNames().toArray(new String[0]);
			java.util.Arrays.sort(names);
			IPropertyDescriptor[] descriptors = new IPropertyDescriptor[names.length];
			for (int i = 0; i < names.length; i++) {
				PropertyDescriptor descriptor = new PropertyDescriptor(names[i], names[i]);
				descriptor.setCategory(category);
				descriptors[i] = descriptor;
			}
			return descriptors;
		}

		public Object getPropertyValue(Object id) {
			return properties.getProperty((String) id);
		}

		public boolean isPropertySet(Object id) {
			return false;
		}

		public void resetPropertyValue(Object id) {
		}

		public void setPropertyValue(Object id, Object value) {
		}
	}

	/**
	 * @return the id of the repository provider of the projects this contributor handles
	 */
	protected abstract String getRepositoryProviderID();

	/**
	 * @return the contributor that does the source control work
	 */
	protected abstract AbstractSCMArtifactContributor getArtifactContributor();

	/**
	 * @return the decoration of a shared element
	 */
	protected abstract ImageDescriptor getSCMDecorator(Object element);

	/**
	 * @return the properties of a shared resource, or null
	 */
	protected abstract IPropertySource getSCMPropertySource(IResource resource);

	public abstract boolean canHandleReferenceKind(ReferenceKind referenceKind);

	/**
	 * @return the names of the branches the referenced artifact can be imported from
	 */
	protected abstract String[] getArtifactBranches(Reference reference, Asset asset, IProgressMonitor monitor);
}
