/*
 * Registers with JAXB the global elements of the asset namespace: each create method wraps a value
 * in a JAXBElement under a fixed qualified name, so an object can be written as that element even
 * where its class has no root element annotation of its own. The element QNames are built once
 * from NAMESPACE with no prefix, leaving the choice of prefix to the marshaller. Separately, three
 * public QNames in the core namespace, each fixed to the oslc prefix, name the paging attributes
 * of a feed.
 */
package org.melmezo.asset.internal;

import com.ibm.ram.internal.jaxb.WidgetCatalog;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element declarations of the OSLC asset namespace, and the paging attributes of OSLC feeds.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Public and constant, so the XmlElementDecl annotations below can use it as their namespace
	 * value.
	 */
	public static final String NAMESPACE = "http://open-services.net/xmlns/asset/1.0/"; //$NON-NLS-1$

	/**
	 * Kept private; only the three paging QNames below are built from it.
	 */
	private static final String OSLC_NAMESPACE = "http://open-services.net/ns/core#"; //$NON-NLS-1$

	/**
	 * The attribute of a feed giving the number of all its entries over all pages.
	 */
	public static final QName TOTAL_COUNT_QNAME = new QName(OSLC_NAMESPACE, "totalCount", "oslc"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The attribute of a feed giving how many entries one page holds.
	 */
	public static final QName PAGE_SIZE_QNAME = new QName(OSLC_NAMESPACE, "pageSize", "oslc"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The attribute of a feed giving the position of a page's first entry.
	 */
	public static final QName START_INDEX_QNAME = new QName(OSLC_NAMESPACE, "startIndex", "oslc"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Each element name here must match the name in the XmlElementDecl of its create method, or
	 * the wrapped element would not match its declaration.
	 */
	private final static QName _ApprovalQuery_QNAME = new QName(NAMESPACE, "approvalQuery"); //$NON-NLS-1$
	private final static QName _ApproverQuery_QNAME = new QName(NAMESPACE, "approverQuery"); //$NON-NLS-1$
	private final static QName _Artifact_QNAME = new QName(NAMESPACE, "artifact"); //$NON-NLS-1$
	private final static QName _Asset_QNAME = new QName(NAMESPACE, "asset"); //$NON-NLS-1$
	/**
	 * The element is named compact, matching the root element name of CompactRendering, not its
	 * class name.
	 */
	private final static QName _CompactRendering_QNAME = new QName(NAMESPACE, "compact"); //$NON-NLS-1$
	private final static QName _RootServicesDescription_QNAME = new QName(NAMESPACE, "rootServices"); //$NON-NLS-1$
	private final static QName _ServiceDescriptor_QNAME = new QName(NAMESPACE, "serviceDescriptor"); //$NON-NLS-1$
	private final static QName _ServiceProviderCatalog_QNAME = new QName(NAMESPACE, "serviceProviderCatalog"); //$NON-NLS-1$
	private final static QName _WidgetCatalog_QNAME = new QName(NAMESPACE, "widgetCatalog"); //$NON-NLS-1$

	/**
	 * JAXB builds this registry itself through the public no-argument constructor.
	 */
	public ObjectFactory() {
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "approvalQuery")
	public JAXBElement<ApprovalQuery> createApprovalQuery(ApprovalQuery value) {
		// A null scope makes the element global; the value is wrapped as given, and a null value
		// is not rejected here.
		return new JAXBElement<ApprovalQuery>(_ApprovalQuery_QNAME, ApprovalQuery.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "approverQuery")
	public JAXBElement<ApproverQuery> createApproverQuery(ApproverQuery value) {
		return new JAXBElement<ApproverQuery>(_ApproverQuery_QNAME, ApproverQuery.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "artifact")
	public JAXBElement<Artifact> createArtifact(Artifact value) {
		return new JAXBElement<Artifact>(_Artifact_QNAME, Artifact.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "asset")
	public JAXBElement<Asset> createAsset(Asset value) {
		return new JAXBElement<Asset>(_Asset_QNAME, Asset.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "compact")
	public JAXBElement<CompactRendering> createCompactRendering(CompactRendering value) {
		return new JAXBElement<CompactRendering>(_CompactRendering_QNAME, CompactRendering.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "rootServices")
	public JAXBElement<RootServicesDescription> createRootServicesDescription(RootServicesDescription value) {
		return new JAXBElement<RootServicesDescription>(_RootServicesDescription_QNAME, RootServicesDescription.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "serviceDescriptor")
	public JAXBElement<ServiceDescriptor> createServiceDescriptor(ServiceDescriptor value) {
		return new JAXBElement<ServiceDescriptor>(_ServiceDescriptor_QNAME, ServiceDescriptor.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "serviceProviderCatalog")
	public JAXBElement<ServiceProviderCatalog> createServiceProviderCatalog(ServiceProviderCatalog value) {
		return new JAXBElement<ServiceProviderCatalog>(_ServiceProviderCatalog_QNAME, ServiceProviderCatalog.class, null, value);
	}

	/**
	 * The widget catalog class comes from another package yet is declared as an element of this
	 * namespace.
	 */
	@XmlElementDecl(namespace = NAMESPACE, name = "widgetCatalog")
	public JAXBElement<WidgetCatalog> createWidgetCatalog(WidgetCatalog value) {
		return new JAXBElement<WidgetCatalog>(_WidgetCatalog_QNAME, WidgetCatalog.class, null, value);
	}
}
