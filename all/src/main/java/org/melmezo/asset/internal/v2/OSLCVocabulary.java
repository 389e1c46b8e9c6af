/*
 * Holds the RDF terms as constant Jena objects, grouped by namespace into nested holder classes
 * that are never instantiated. In each group, a namespace string NS is joined with a local name.
 * Classes and individuals are built with ResourceFactory.createResource(NS + name), and properties
 * with ResourceFactory.createProperty(NS, name). The terms belong to no model and are set once
 * when their nested class is first initialized, so nothing is shared or mutated at run time.
 */
package org.melmezo.asset.internal.v2;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;

/**
 * The RDF terms of the vocabularies the OSLC encoder and decoder write and read: classes and
 * individuals as resources (capitalized), properties in lower case.
 */
public final class OSLCVocabulary {

	/**
	 * The constructor is private and empty because the outer class serves only as a container for
	 * the nested vocabulary classes.
	 */
	private OSLCVocabulary() {
	}

	/**
	 * The OSLC core vocabulary.
	 */
	public static final class Core {

		/**
		 * Every term below is this string plus its local name, with no separator added. The
		 * trailing '#' is therefore part of each URI, and editing NS changes every Core term at
		 * once.
		 */
		public static final String NS = "http://open-services.net/ns/core#"; //$NON-NLS-1$

		/**
		 * ResourceFactory creates resources that are not tied to any model. Jena compares
		 * resources by URI, so these constants can be used to look up or add statements in any
		 * model.
		 */
		public static final Resource AnyResource = ResourceFactory.createResource(NS + "AnyResource"); //$NON-NLS-1$
		public static final Resource Compact = ResourceFactory.createResource(NS + "Compact"); //$NON-NLS-1$
		public static final Resource CreationFactory = ResourceFactory.createResource(NS + "CreationFactory"); //$NON-NLS-1$
		public static final Resource Dialog = ResourceFactory.createResource(NS + "Dialog"); //$NON-NLS-1$
		public static final Resource Either = ResourceFactory.createResource(NS + "Either"); //$NON-NLS-1$
		public static final Resource ExactlyOne = ResourceFactory.createResource(NS + "ExactlyOne"); //$NON-NLS-1$
		public static final Resource Inline = ResourceFactory.createResource(NS + "Inline"); //$NON-NLS-1$
		public static final Resource LocalResource = ResourceFactory.createResource(NS + "LocalResource"); //$NON-NLS-1$
		public static final Resource OneOrMany = ResourceFactory.createResource(NS + "OneOrMany"); //$NON-NLS-1$
		public static final Resource PrefixDefinition = ResourceFactory.createResource(NS + "PrefixDefinition"); //$NON-NLS-1$
		public static final Resource Preview = ResourceFactory.createResource(NS + "Preview"); //$NON-NLS-1$
		/**
		 * Within Core, a field named Property of type Resource sits beside the imported type
		 * Property. Java keeps type names and variable names apart, so the property declarations
		 * below still compile. In an expression inside Core, however, the bare name Property means
		 * this field, not the type.
		 */
		public static final Resource Property = ResourceFactory.createResource(NS + "Property"); //$NON-NLS-1$
		public static final Resource Publisher = ResourceFactory.createResource(NS + "Publisher"); //$NON-NLS-1$
		public static final Resource QueryCapability = ResourceFactory.createResource(NS + "QueryCapability"); //$NON-NLS-1$
		public static final Resource Reference = ResourceFactory.createResource(NS + "Reference"); //$NON-NLS-1$
		/**
		 * The same name overlap applies here: in an expression inside Core, Resource means this
		 * field, while in a declaration it still names the Jena type.
		 */
		public static final Resource Resource = ResourceFactory.createResource(NS + "Resource"); //$NON-NLS-1$
		public static final Resource ResourceShape = ResourceFactory.createResource(NS + "ResourceShape"); //$NON-NLS-1$
		public static final Resource ResponseInfo = ResourceFactory.createResource(NS + "ResponseInfo"); //$NON-NLS-1$
		public static final Resource Service = ResourceFactory.createResource(NS + "Service"); //$NON-NLS-1$
		public static final Resource ServiceProvider = ResourceFactory.createResource(NS + "ServiceProvider"); //$NON-NLS-1$
		public static final Resource ServiceProviderCatalog = ResourceFactory.createResource(NS + "ServiceProviderCatalog"); //$NON-NLS-1$
		public static final Resource ZeroOrMany = ResourceFactory.createResource(NS + "ZeroOrMany"); //$NON-NLS-1$
		public static final Resource ZeroOrOne = ResourceFactory.createResource(NS + "ZeroOrOne"); //$NON-NLS-1$
		/**
		 * createProperty(NS, "creation") yields the URI NS + "creation". That is the same text
		 * createResource(NS + "creation") would give, but the returned object is a Jena Property
		 * usable as a statement predicate.
		 */
		public static final Property creation = ResourceFactory.createProperty(NS, "creation"); //$NON-NLS-1$
		public static final Property creationDialog = ResourceFactory.createProperty(NS, "creationDialog"); //$NON-NLS-1$
		public static final Property creationFactory = ResourceFactory.createProperty(NS, "creationFactory"); //$NON-NLS-1$
		public static final Property describes = ResourceFactory.createProperty(NS, "describes"); //$NON-NLS-1$
		public static final Property dialog = ResourceFactory.createProperty(NS, "dialog"); //$NON-NLS-1$
		public static final Property document = ResourceFactory.createProperty(NS, "document"); //$NON-NLS-1$
		public static final Property domain = ResourceFactory.createProperty(NS, "domain"); //$NON-NLS-1$
		public static final Property hintHeight = ResourceFactory.createProperty(NS, "hintHeight"); //$NON-NLS-1$
		public static final Property hintWidth = ResourceFactory.createProperty(NS, "hintWidth"); //$NON-NLS-1$
		public static final Property icon = ResourceFactory.createProperty(NS, "icon"); //$NON-NLS-1$
		public static final Property instanceShape = ResourceFactory.createProperty(NS, "instanceShape"); //$NON-NLS-1$
		public static final Property label = ResourceFactory.createProperty(NS, "label"); //$NON-NLS-1$
		public static final Property name = ResourceFactory.createProperty(NS, "name"); //$NON-NLS-1$
		/**
		 * The TRS vocabulary has its own nextPage with a different URI. Code must qualify the
		 * name, as Core.nextPage or TRS.nextPage, to get the term it means.
		 */
		public static final Property nextPage = ResourceFactory.createProperty(NS, "nextPage"); //$NON-NLS-1$
		public static final Property occurs = ResourceFactory.createProperty(NS, "occurs"); //$NON-NLS-1$
		public static final Property prefix = ResourceFactory.createProperty(NS, "prefix"); //$NON-NLS-1$
		public static final Property prefixBase = ResourceFactory.createProperty(NS, "prefixBase"); //$NON-NLS-1$
		public static final Property prefixDefinition = ResourceFactory.createProperty(NS, "prefixDefinition"); //$NON-NLS-1$
		public static final Property property = ResourceFactory.createProperty(NS, "property"); //$NON-NLS-1$
		public static final Property propertyDefinition = ResourceFactory.createProperty(NS, "propertyDefinition"); //$NON-NLS-1$
		public static final Property queryBase = ResourceFactory.createProperty(NS, "queryBase"); //$NON-NLS-1$
		public static final Property queryCapability = ResourceFactory.createProperty(NS, "queryCapability"); //$NON-NLS-1$
		public static final Property range = ResourceFactory.createProperty(NS, "range"); //$NON-NLS-1$
		public static final Property readOnly = ResourceFactory.createProperty(NS, "readOnly"); //$NON-NLS-1$
		public static final Property representation = ResourceFactory.createProperty(NS, "representation"); //$NON-NLS-1$
		public static final Property resourceShape = ResourceFactory.createProperty(NS, "resourceShape"); //$NON-NLS-1$
		public static final Property resourceType = ResourceFactory.createProperty(NS, "resourceType"); //$NON-NLS-1$
		public static final Property selectionDialog = ResourceFactory.createProperty(NS, "selectionDialog"); //$NON-NLS-1$
		public static final Property service = ResourceFactory.createProperty(NS, "service"); //$NON-NLS-1$
		public static final Property serviceProvider = ResourceFactory.createProperty(NS, "serviceProvider"); //$NON-NLS-1$
		public static final Property smallPreview = ResourceFactory.createProperty(NS, "smallPreview"); //$NON-NLS-1$
		public static final Property totalCount = ResourceFactory.createProperty(NS, "totalCount"); //$NON-NLS-1$
		public static final Property usage = ResourceFactory.createProperty(NS, "usage"); //$NON-NLS-1$
		public static final Property valueShape = ResourceFactory.createProperty(NS, "valueShape"); //$NON-NLS-1$
		public static final Property valueType = ResourceFactory.createProperty(NS, "valueType"); //$NON-NLS-1$
	}

	/**
	 * The OSLC asset management vocabulary.
	 */
	public static final class Asset {

		/**
		 * This nested class shares its name with the field Asset below, so
		 * OSLCVocabulary.Asset.Asset is the asset class resource.
		 */
		public static final String NS = "http://open-services.net/ns/asset#"; //$NON-NLS-1$

		public static final Resource Artifact = ResourceFactory.createResource(NS + "Artifact"); //$NON-NLS-1$
		public static final Resource Asset = ResourceFactory.createResource(NS + "Asset"); //$NON-NLS-1$
		public static final Property artifact = ResourceFactory.createProperty(NS, "artifact"); //$NON-NLS-1$
		public static final Property artifactFactory = ResourceFactory.createProperty(NS, "artifactFactory"); //$NON-NLS-1$
		public static final Property categorization = ResourceFactory.createProperty(NS, "categorization"); //$NON-NLS-1$
		public static final Property content = ResourceFactory.createProperty(NS, "content"); //$NON-NLS-1$
		public static final Property guid = ResourceFactory.createProperty(NS, "guid"); //$NON-NLS-1$
		public static final Property manufacturer = ResourceFactory.createProperty(NS, "manufacturer"); //$NON-NLS-1$
		public static final Property model = ResourceFactory.createProperty(NS, "model"); //$NON-NLS-1$
		public static final Property relatedAsset = ResourceFactory.createProperty(NS, "relatedAsset"); //$NON-NLS-1$
		public static final Property relationshipType = ResourceFactory.createProperty(NS, "relationshipType"); //$NON-NLS-1$
		public static final Property serialNumber = ResourceFactory.createProperty(NS, "serialNumber"); //$NON-NLS-1$
		public static final Property size = ResourceFactory.createProperty(NS, "size"); //$NON-NLS-1$
		public static final Property state = ResourceFactory.createProperty(NS, "state"); //$NON-NLS-1$
		/**
		 * RAMAsset also declares a tag property in another namespace, so the two constants are
		 * different URIs despite the same field name.
		 */
		public static final Property tag = ResourceFactory.createProperty(NS, "tag"); //$NON-NLS-1$
		public static final Property version = ResourceFactory.createProperty(NS, "version"); //$NON-NLS-1$
	}

	/**
	 * The repository specific asset vocabulary.
	 */
	public static final class RAMAsset {

		/**
		 * This NS ends in '/' rather than '#', so local names are appended as path segments, as in
		 * NS + "revisionCount".
		 */
		public static final String NS = "http://jazz.net/xmlns/prod/ram/2.0/"; //$NON-NLS-1$

		public static final Property community = ResourceFactory.createProperty(NS, "community"); //$NON-NLS-1$
		public static final Property revisionCount = ResourceFactory.createProperty(NS, "revisionCount"); //$NON-NLS-1$
		public static final Property tag = ResourceFactory.createProperty(NS, "tag"); //$NON-NLS-1$
	}

	/**
	 * The tracked resource set vocabulary.
	 */
	public static final class TRS {

		/**
		 * The TRS terms below use this namespace, which differs from Core's. Mixing Core and TRS
		 * constants of the same local name produces different predicates.
		 */
		public static final String NS = "http://jazz.net/ns/trs#"; //$NON-NLS-1$

		public static final Resource Base = ResourceFactory.createResource(NS + "Base"); //$NON-NLS-1$
		public static final Resource ChangeLog = ResourceFactory.createResource(NS + "ChangeLog"); //$NON-NLS-1$
		public static final Resource Creation = ResourceFactory.createResource(NS + "Creation"); //$NON-NLS-1$
		public static final Resource Deletion = ResourceFactory.createResource(NS + "Deletion"); //$NON-NLS-1$
		public static final Resource Modification = ResourceFactory.createResource(NS + "Modification"); //$NON-NLS-1$
		public static final Resource TrackedResourceSet = ResourceFactory.createResource(NS + "TrackedResourceSet"); //$NON-NLS-1$
		public static final Resource TrackedResourceSetProvider = ResourceFactory.createResource(NS + "TrackedResourceSetProvider"); //$NON-NLS-1$
		public static final Property base = ResourceFactory.createProperty(NS, "base"); //$NON-NLS-1$
		public static final Property changeLog = ResourceFactory.createProperty(NS, "changeLog"); //$NON-NLS-1$
		public static final Property changed = ResourceFactory.createProperty(NS, "changed"); //$NON-NLS-1$
		public static final Property changes = ResourceFactory.createProperty(NS, "changes"); //$NON-NLS-1$
		public static final Property cutoffEvent = ResourceFactory.createProperty(NS, "cutoffEvent"); //$NON-NLS-1$
		/**
		 * Its URI differs from Core.nextPage because it is built from the TRS namespace.
		 */
		public static final Property nextPage = ResourceFactory.createProperty(NS, "nextPage"); //$NON-NLS-1$
		public static final Property order = ResourceFactory.createProperty(NS, "order"); //$NON-NLS-1$
		public static final Property previous = ResourceFactory.createProperty(NS, "previous"); //$NON-NLS-1$
		public static final Property trackedResourceSet = ResourceFactory.createProperty(NS, "trackedResourceSet"); //$NON-NLS-1$
	}

	/**
	 * The application discovery vocabulary.
	 */
	public static final class JazzDiscovery {

		/**
		 * Like RAMAsset, this namespace ends in '/', so terms such as contextRoot become path
		 * segments of it.
		 */
		public static final String NS = "http://jazz.net/xmlns/prod/jazz/discovery/1.0/"; //$NON-NLS-1$

		public static final Resource Application = ResourceFactory.createResource(NS + "Application"); //$NON-NLS-1$
		public static final Property contextRoot = ResourceFactory.createProperty(NS, "contextRoot"); //$NON-NLS-1$
		public static final Property rootServices = ResourceFactory.createProperty(NS, "rootServices"); //$NON-NLS-1$
	}

	/**
	 * The access control vocabulary.
	 */
	public static final class ACC2 {

		/**
		 * This namespace extends the core path with "/acc#" and is separate from Core.NS, so
		 * accessContext is not a Core term.
		 */
		public static final String NS = "http://open-services.net/ns/core/acc#"; //$NON-NLS-1$

		public static final Property accessContext = ResourceFactory.createProperty(NS, "accessContext"); //$NON-NLS-1$
	}

	/**
	 * The RDF syntax vocabulary.
	 */
	public static final class RDFSyntax {

		public static final String NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"; //$NON-NLS-1$

		/**
		 * The URI is the RDF datatype for XML literals, built from the standard RDF syntax
		 * namespace.
		 */
		public static final Resource XMLLiteral = ResourceFactory.createResource(NS + "XMLLiteral"); //$NON-NLS-1$
	}

	/**
	 * The XML schema datatype vocabulary.
	 */
	public static final class XMLSchema {

		public static final String NS = "http://www.w3.org/2001/XMLSchema#"; //$NON-NLS-1$

		/**
		 * The field names are capitalized, but the URI local names stay lower case as the XML
		 * Schema namespace spells them, e.g. NS + "dateTime".
		 */
		public static final Resource DateTime = ResourceFactory.createResource(NS + "dateTime"); //$NON-NLS-1$
		/**
		 * Inside XMLSchema, an expression written as Integer.x resolves to this field rather than
		 * java.lang.Integer, because a variable takes precedence over a type of the same simple
		 * name. New code here must write java.lang.Integer to reach the class.
		 */
		public static final Resource Integer = ResourceFactory.createResource(NS + "integer"); //$NON-NLS-1$
		/**
		 * The same applies to String: NS above still has type java.lang.String because it sits in
		 * a type position. An expression such as String.valueOf(...) inside this class would refer
		 * to this Resource field instead.
		 */
		public static final Resource String = ResourceFactory.createResource(NS + "string"); //$NON-NLS-1$
	}
}
