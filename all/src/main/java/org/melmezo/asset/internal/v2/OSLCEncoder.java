/*
 * Builds an RDF graph with Jena from the asset service's Java objects, and each encode overload
 * turns one kind of object into a Resource. All overloads write into the one Model made by the
 * constructor, so everything encoded through one encoder builds up in a single graph that callers
 * read through getModel. Nested objects are encoded by calling other overloads: a catalog encodes
 * its entries, a service descriptor its Assets service, an asset its artifacts, and a tracked
 * resource set its change log. encode(Object) picks the overload from the runtime type, which lets
 * feed entries and JAXB wrappers be encoded recursively. The request supplies URIs for feed and
 * shape resources, and renderAbbreviatedOutput chooses between two ways of writing relationships.
 */
package org.melmezo.asset.internal.v2;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ReifiedStatement;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.DCTerms;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.AttributeType;
import com.ibm.ram.internal.jaxb.AttributeValue;
import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ServiceContributionResource;
import com.ibm.ram.internal.rest.trs.Base;
import com.ibm.ram.internal.rest.trs.ChangeEvent;
import com.ibm.ram.internal.rest.trs.ChangeLog;
import com.ibm.ram.internal.rest.trs.TrackedResourceSet;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.Artifact;
import org.melmezo.asset.internal.Asset;
import org.melmezo.asset.internal.Assets;
import org.melmezo.asset.internal.CompactRendering;
import org.melmezo.asset.internal.Dialog;
import org.melmezo.asset.internal.Factory;
import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.Relation;
import org.melmezo.asset.internal.ResourceRef;
import org.melmezo.asset.internal.ServiceDescriptor;
import org.melmezo.asset.internal.ServiceProviderCatalog;
import org.melmezo.asset.internal.ServiceProviderEntry;
import org.melmezo.asset.internal.Shapes;
import org.melmezo.asset.internal.SimpleQuery;
import org.melmezo.asset.internal.Tag;

public class OSLCEncoder {

    /**
     * Pattern used by encode(Date). The quoted 'T' and 'Z' are written as literal characters, and
     * milliseconds always appear as three digits.
     */
    public static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    

    /**
     * Prefix joined to fragments such as "#relation0" to name the reified relationship statements
     * in abbreviated mode. It does not come from the request or from any asset base.
     */
    public static final String BASE = "http://someserver/ram";
	
	 
    /**
     * Attribute identifiers that start with this prefix are mapped into the custom_properties
     * namespace. Any other identifier becomes a property defined under the asset's own URI.
     */
    public static final String ATTR_PREFIX = "classif/assetTypesSchema";

    /**
     * The single graph shared by every encode call. Each call only adds statements, so resources
     * from earlier calls stay in it.
     */
    private final Model model;

    /**
     * May be null. The feed encoders check for null and fall back to blank nodes, but
     * encodeAssetShape reads it without a check.
     */
    private final Request request;
    
    /**
     * When true, relationships are written as direct triples plus reifications with named URIs.
     * When false, each relationship gets an anonymous reification.
     */
    private boolean renderAbbreviatedOutput = true;
    
    /**
     * Created lazily by getPrettyTypes. encode(Asset) adds the Asset type here the first time it
     * writes relationships in abbreviated mode.
     */
    private ArrayList<Resource> prettyTypes;

    /**
     * Only the three core prefixes are registered here. Prefixes such as ram_asset, acc, jd, trs,
     * rdfs and the custom-properties one are added later by the encoders that use them.
     */
    public OSLCEncoder(Request request, boolean renderAbbreviatedOutput) {
    	this.renderAbbreviatedOutput = renderAbbreviatedOutput;
        model = ModelFactory.createDefaultModel();
        this.request = request;

        model.setNsPrefix("oslc", "http://open-services.net/ns/core#");
        model.setNsPrefix("oslc_asset", "http://open-services.net/ns/asset#");
        model.setNsPrefix("dcterms", "http://purl.org/dc/terms/");

    }

    /**
     * Returns the same model instance that every encode call writes into, so what it holds grows
     * with each call.
     */
    public Model getModel() {
        return model;
    }
    
    /**
     * Convert the asset compact rendering to OSLC.
     * @param compact
     * @return
     */
    public Resource encode(CompactRendering compact)
    {
    	// The URI is base and about joined with no separator, and the resource is typed as an OSLC
    	// Compact rendering.
    	Resource resource =	model.createResource(compact.getBase() + compact.getAbout(), OSLCVocabulary.Core.Compact);
		
		resource.addProperty(DCTerms.title, compact.getTitle());
		resource.addProperty(OSLCVocabulary.Core.icon,
				model.createResource(compact.getIcon().getResource()));
    	
		// The preview is an anonymous node typed Preview. It is reachable only through the
		// smallPreview property added below.
		Resource previewRes = model.createResource(OSLCVocabulary.Core.Preview);
		previewRes.addProperty(OSLCVocabulary.Core.document,
				model.createResource(compact.getSmallPreview().getResource()));
		// The preferred height and width go through String.valueOf, so they are stored as plain
		// string literals, not as typed integers.
		previewRes.addProperty(OSLCVocabulary.Core.hintHeight, 
				model.createLiteral(String.valueOf(compact.getSmallPreview().getPreferredHeight())));
		previewRes.addProperty(OSLCVocabulary.Core.hintWidth, 
				model.createLiteral(String.valueOf(compact.getSmallPreview().getPreferredWidth())));
				
		resource.addProperty(OSLCVocabulary.Core.smallPreview, previewRes);
		
		return resource;
    }
    /**
     * Converts a ServiceProviderCatalog to an OSLC ServiceProviderCatalog resource.
     * 
     * @param catalog
     * @return
     */
    public Resource encode(ServiceProviderCatalog catalog) {

        // The catalog URI is base plus about. Entries are encoded against the catalog's base
        // because encode(ServiceProviderEntry, String) takes the base as an argument.
        Resource resource = model.createResource(catalog.getBase()+catalog.getAbout(),
                OSLCVocabulary.Core.ServiceProviderCatalog);
        resource.addProperty(DCTerms.title, catalog.getTitle());
        
        // A null entry list gives a catalog that carries only its type and title.
        if(catalog.getEntries() != null){
            for (ServiceProviderEntry r : catalog.getEntries()) {
                resource.addProperty(OSLCVocabulary.Core.serviceProvider, encode(r, catalog.getBase()));
            } 
        }
        return resource;
    }
    
    /**
     * Converts a ServiceProviderEntry to an OSLC ServiceProvider resource.
     * 
     * @param provider
     * @param base
     * @return
     */
    public Resource encode(ServiceProviderEntry provider, String base) {

        // The provider URI comes from the entry's services reference, prefixed with base. Only a
        // title is added, so the catalog lists providers by reference, not inline.
        Resource resource = model.createResource(base+provider.getServiceProvider().getServices().getResource(),
               OSLCVocabulary.Core.ServiceProvider);
        resource.addProperty(DCTerms.title, provider.getServiceProvider().getTitle());
        return resource;
    }
    
    /**
     * Converts a ServiceDescriptor to an OSLC ServiceProvider resource.
     * 
     * @param serviceDescriptor
     * @return
     */
    public Resource encode(ServiceDescriptor serviceDescriptor) {

        // Builds a ServiceProvider node from a descriptor. It carries title, description, a
        // publisher node and one inline Service node.
        Resource resource = model.createResource(serviceDescriptor.getBase()+serviceDescriptor.getAbout(),
                OSLCVocabulary.Core.ServiceProvider);
        resource.addProperty(DCTerms.title, serviceDescriptor.getTitle());
        resource.addProperty(DCTerms.description, serviceDescriptor.getDescription());
        
        // The publisher URI is base plus the contributor identifier. The same identifier is also
        // stored as a dcterms:identifier literal, and the icon URI is resolved against the same
        // base.
        Resource publisher = model.createResource(serviceDescriptor.getBase()+ serviceDescriptor.getContributor().getIdentifier(), OSLCVocabulary.Core.Publisher);
        publisher.addProperty(DCTerms.title,serviceDescriptor.getContributor().getTitle());
        publisher.addProperty(DCTerms.identifier,serviceDescriptor.getContributor().getIdentifier());
        publisher.addProperty(OSLCVocabulary.Core.icon,model.createResource(serviceDescriptor.getBase()+serviceDescriptor.getContributor().getIcon()));
                
        resource.addProperty(DCTerms.publisher, publisher);
        // The Assets service is encoded inline by encode(Assets, String) as an anonymous Service
        // node, which is attached through the service property.
        resource.addProperty(OSLCVocabulary.Core.service, encode(serviceDescriptor.getAssets(), serviceDescriptor.getBase()));
        return resource;
    }
    
    /**
     * Converts a ServiceContributionResource to an Jazz Application - Services resource.
     * 
     * @param scr
     */
    public void encode(ServiceContributionResource scr) {
    	// Returns nothing; it only adds anonymous Application nodes and provider nodes to the
    	// model. Setting the jd prefix again on each pass maps it to the same URI, so repeating it
    	// changes nothing.
    	for(ServiceContributionResource.Application app : scr.getApplications()){
	    	model.setNsPrefix("jd", "http://jazz.net/xmlns/prod/jazz/discovery/1.0/");
	    	Resource appResource = model.createResource(OSLCVocabulary.JazzDiscovery.Application);
	    	appResource.addProperty(OSLCVocabulary.JazzDiscovery.contextRoot, app.getContextRoot());
	    	// rootServices is added through the String overload, so the resource reference is
	    	// stored as a literal, not as a linked resource.
	    	appResource.addProperty(OSLCVocabulary.JazzDiscovery.rootServices, app.getRootServices().getResource());
    	}
    	// Only TrackedResourceSetService instances produce output; other service kinds are
    	// skipped. The location is stored as a string literal on an anonymous provider node.
    	for(ServiceContributionResource.Service service : scr.getServices()){
    		if(service instanceof ServiceContributionResource.TrackedResourceSetService){
		    	model.setNsPrefix("trs", "http://jazz.net/ns/trs#");
		    	Resource svc = model.createResource(OSLCVocabulary.TRS.TrackedResourceSetProvider);
		    	svc.addProperty(OSLCVocabulary.TRS.trackedResourceSet, service.getLocation());
    		}
    	}
    }

    /**
     * Utility method to convert a java.util.Date to an ISO string.
     * 
     * @param date
     * @return
     */
    public static String encode(Date date) {

        // A new SimpleDateFormat is made on each call because instances of that class are not safe
        // to share between threads. It formats in the JVM's default time zone.
        return new SimpleDateFormat(ISO_8601).format(date);
    }

	/**
	 * Converts an Asset to an OSLC Asset resource
	 * @param asset
	 * @return
	 */
	public Resource encode(Asset asset) {

        // Builds the asset node at base plus about. Each optional field below adds triples only
        // when it is non-null, so a sparse asset yields a sparse node.
        Resource assetResource = model.createResource(asset.getBase() + asset.getAbout(),
                OSLCVocabulary.Asset.Asset);
        if (asset.getTitle() != null) {
            
        	assetResource.addProperty(DCTerms.title, asset.getTitle());
        }
        if (asset.getDescription() != null) {
            
        	assetResource.addProperty(DCTerms.description, asset.getDescription());
        }
        if (asset.getSubject() != null) {
            
        	assetResource.addProperty(DCTerms.abstract_, asset.getSubject());
        }
        // Contributor references are resolved against the asset's base and linked as resources.
        if (asset.getContributors() != null) {
        	for(ResourceRef contributor :asset.getContributors()) {
        		assetResource.addProperty(DCTerms.contributor, model.createResource(asset.getBase() + contributor.getResource()));
        	}
        }
        if (asset.getEtag() != null) {
        	// The etag becomes revisionCount only if it parses as an int. For example, "7" gives
        	// "7", while "abc" throws NumberFormatException, which is swallowed, so no count is
        	// written. The ram_asset prefix is registered before parsing, so it stays even when
        	// parsing fails.
        	try {
        		model.setNsPrefix("ram_asset", "http://jazz.net/xmlns/prod/ram/2.0/");
        		int rc = Integer.parseInt(asset.getEtag());
        		assetResource.addProperty(OSLCVocabulary.RAMAsset.revisionCount, Integer.toString(rc));
        	} catch (Exception e) {
        		//ignore
        	}
        }
        if (asset.getModified() != null) {
            // Going through a Calendar makes Jena create an xsd:dateTime typed literal instead of
            // a plain string.
            Calendar cal = Calendar.getInstance();
            cal.setTime(asset.getModified());
            
            Literal value = model.createTypedLiteral(cal);
            assetResource.addProperty(DCTerms.modified, value);            
        }
        // The same type reference is written as both dcterms:type and oslc:instanceShape, so the
        // asset's type URI also serves as its shape URI.
        if (asset.getType() != null) {
            assetResource.addProperty(DCTerms.type, 
            		model.createResource(asset.getBase() + asset.getType().getResource()));
            assetResource.addProperty(OSLCVocabulary.Core.instanceShape, 
            		model.createResource(asset.getBase() + asset.getType().getResource()));
        }
        if (asset.getRAMCommunity() != null) {
        	model.setNsPrefix("ram_asset", "http://jazz.net/xmlns/prod/ram/2.0/");
        	assetResource.addProperty(OSLCVocabulary.RAMAsset.community, 
            		model.createResource(asset.getBase() + asset.getRAMCommunity().getResource()));
        }
        // guid and version both come from the asset id and are written together.
        if (asset.getId() != null) {
        	assetResource.addProperty(OSLCVocabulary.Asset.guid, asset.getId().getGUID());
        	assetResource.addProperty(OSLCVocabulary.Asset.version, asset.getId().getVersion());
        }
        // A dbid adds a numeric identifier and an access-context link of the form base +
        // "acclist#" + the community value passed through RAMURLEncoder. This branch reads the
        // community, so it expects getRAMCommunity() to be non-null whenever a dbid is set.
        if (asset.getDbid() != null) {
        	assetResource.addProperty(DCTerms.identifier,
        			Integer.toString(asset.getDbid().intValue()));
        	model.setNsPrefix("acc", "http://open-services.net/ns/core/acc#");
        	assetResource.addProperty(OSLCVocabulary.ACC2.accessContext,
        			model.createResource(asset.getBase() + "acclist" + "#" + 
        			RAMURLEncoder.encode(asset.getRAMCommunity().getValue())));
        }
        if (asset.getState() != null) {
        	assetResource.addProperty(
        			OSLCVocabulary.Asset.state, 
        			model.createResource(asset.getBase() + asset.getState().getResource()));
        }
        // Each category reference becomes one categorization link resolved against the asset's
        // base.
        if (asset.getRAMCategories() != null) {
        	for (ResourceRef ref: asset.getRAMCategories()) {
        		assetResource.addProperty(
            			OSLCVocabulary.Asset.categorization,
            			model.createResource(asset.getBase() + ref.getResource()));
        	}
        }
        // Artifacts are encoded inline with the asset's base and linked through the artifact
        // property.
        if (asset.getArtifacts() != null) {
            for (Artifact r : asset.getArtifacts()) {
                assetResource.addProperty(OSLCVocabulary.Asset.artifact, encode(r, asset.getBase()));
            }
        }
        // Every asset gets a serviceProvider link to base + "oslc/assetServices", whatever its
        // other fields hold.
        assetResource.addProperty(OSLCVocabulary.Core.serviceProvider, model.createResource(asset
						.getBase()
						+ "oslc" + "/" + "assetServices"));	
        		
       if (asset.getArtifactFactory() != null) {
        	assetResource.addProperty(
        			OSLCVocabulary.Asset.artifactFactory,
        			model.createResource(asset.getBase()  + asset.getArtifactFactory().getResource()));
        }
       // Tags are first written under the RAMAsset.tag property. Further down, removeAll drops
       // them and they are rewritten under Asset.tag with read-only reifications, so these triples
       // do not reach the final model. getTagsList() is read without a null check, so it must
       // return a list.
       if(!asset.getTagsList().isEmpty()){
    	   for(Tag tag : asset.getTagsList()) {
    		   assetResource.addProperty(
           			OSLCVocabulary.RAMAsset.tag,
           			tag.getValue());
    	   }
       }
       	
        if(!asset.getRAMAttributeValues().isEmpty()) {
        	

        	// The namespace for mapped attributes is base + "custom_properties#". It is registered
        	// only when the asset has attribute values.
        	String customPropertiesNSURL = MessageFormat.format("{0}custom_properties#", asset.getBase());
        	model.setNsPrefix("ram_asset_custom_properties", customPropertiesNSURL);        	
        	
        	for(AttributeValue av : asset.getRAMAttributeValues()) {
        		// The attribute's identifier is taken from its href by JAXBLinksUtil. This
        		// identifier decides which of the three branches below applies.
        		String attributeIdentifier = JAXBLinksUtil.getAttributeIdentifier(av.getAttribute().getHref());
        		
        		// oslcID stays empty unless one of the schema patterns below matches. An empty ID
        		// means the value gets no custom property, as checked further down.
        		StringBuilder oslcID = new StringBuilder();
                if(!attributeIdentifier.startsWith(ATTR_PREFIX))
                {
                	// Identifiers outside the asset type schema cannot be mapped to an
                	// OSLC property, so a new RDF property is defined under the asset's URI.
                	Property selfDefinedAttribute = model.createProperty(asset.getBase() + asset.getAbout()+"#"+attributeIdentifier);
                	// The ad-hoc property is also declared as an rdf:Property node that carries
                	// the attribute title, so readers of the graph can label it.
                	Resource res = model.createResource(asset.getBase() + asset.getAbout()+"#"+attributeIdentifier, RDF.Property);
                	res.addProperty(DCTerms.title, av.getAttribute().getTitle().toString()); // Assumes there's only one entry in the title array..
                	// Every value of the attribute is added as a plain literal under the ad-hoc
                	// property.
                	for(String attributeValue : av.getValues()) {
                		assetResource.addProperty(selfDefinedAttribute,attributeValue);
                	}
                	if(!av.getValues().isEmpty())
                		assetResource.addProperty(selfDefinedAttribute,av.getValues().get(0));

                	
                }
                else if(attributeIdentifier.substring(ATTR_PREFIX.length()).startsWith(".xmi#"))
				{
              		// This is the ".xmi#" form: the 5 skipped characters are ".xmi#", and the rest
              		// is prefixed with "_". For example, "classif/assetTypesSchema.xmi#abc" gives
              		// "_abc".
              		oslcID.append("_");
              		oslcID.append(attributeIdentifier.substring(ATTR_PREFIX.length()+5));        		    			
				}
				else if(attributeIdentifier.charAt(ATTR_PREFIX.length()) == '/')
				{
					// firstSlashIndex points just past the slash that follows the prefix. For
					// "classif/assetTypesSchema/ns/attr#frag", the prefix is 24 characters long,
					// so the segment "ns" starts at 25, the second slash is at 27, and no third
					// slash follows.
					int firstSlashIndex = ATTR_PREFIX.length() + 1;					
					int secondSlashIndex = firstSlashIndex > -1 ? attributeIdentifier.indexOf("/", firstSlashIndex+1) : -1;
					int thirdSlashIndex = secondSlashIndex > -1 ? attributeIdentifier.indexOf("/", secondSlashIndex+1) : -1;
					// If the identifier has no '#', fragmentIndex is -1, so substring(0) appends
					// the whole identifier as the last part.
					int fragmentIndex = attributeIdentifier.lastIndexOf("#");
					
					// With two segments, the result is "_" + first segment + "___" + fragment. For
					// example, "/ns/attr#frag" gives "_ns___frag"; the segment just before '#' is
					// dropped.
					if(secondSlashIndex > -1 && thirdSlashIndex < 0)
					{
						oslcID.append("_");
						oslcID.append(attributeIdentifier.substring(firstSlashIndex, secondSlashIndex));
						oslcID.append("___");
						oslcID.append(attributeIdentifier.substring(fragmentIndex+1));
					}
					else if(secondSlashIndex > -1 && thirdSlashIndex > -1)
					{
						oslcID.append("_");
						oslcID.append(attributeIdentifier.substring(secondSlashIndex+1, thirdSlashIndex));
						oslcID.append("___");
						oslcID.append(attributeIdentifier.substring(firstSlashIndex, secondSlashIndex));
						oslcID.append("___");
						oslcID.append(attributeIdentifier.substring(fragmentIndex+1));
					}
				}
                
                if(oslcID.length() > 0)
                {
	       	        // The property URI is the custom namespace plus the built ID, for example base
	       	        // + "custom_properties#_ns___frag".
	       	        Property customProperty = model.createProperty(customPropertiesNSURL + oslcID);
	
	    			// The attribute definition may be missing. In that case no label is attached
	    			// and every value is treated as TEXT, which reaches the default branch.
	    			AssetAttribute attribute = av.getAttribute().getValue();
	    			
	    			// The label is attached to the property resource itself, not to the asset, so
	    			// the graph describes what the custom property is called.
	    			if(attribute != null)
	    				customProperty.addProperty(OSLCVocabulary.Core.label, attribute.getName());
	    	    	
	                AttributeType type = attribute == null ? AttributeType.TEXT : attribute.getType();		                	
	                
	        	    for(String val : av.getValues()){
	        	    	
        	    		// Each value is converted by the attribute's type. DATE, LINK and USER
        	    		// values get special handling; RESOURCE and all other types are stored as
        	    		// plain literals.
        	    		switch (type) {
        	    		case DATE:
        					// The stored date string is parsed by AttributeConstants.getDate and
        					// reformatted with the ISO_8601 pattern, which gives a plain string
        					// literal.
        					assetResource.addProperty(customProperty, encode(AttributeConstants.getDate(val)));
        					break;
        	    		case LINK:
        					// Pulls the href value out of link markup. For `<a href="doc1">x</a>`,
        					// startIndex moves 6 characters past `href="` to the 'd', lastIndex is
        					// the next quote, and the resource becomes "doc1".
        					int startIndex = val.indexOf("href=\"");
        					if(startIndex > -1)
        						startIndex += 6;
        					int lastIndex = val.indexOf("\"", startIndex);
        					
        					// If either quote position is missing, the whole markup string is kept
        					// as a literal instead of a resource.
        					if(lastIndex > -1 && startIndex > -1)
        	    				assetResource.addProperty(customProperty, model.createResource(val.substring(startIndex, lastIndex)));
    	    				else
    	    					assetResource.addProperty(customProperty, val);
    	    				break;
            			case USER:
            				// A user value becomes a resource under base + USERS_PATH, with the
            				// user value URL-encoded by RAMURLEncoder.
            				assetResource.addProperty(customProperty, model.createResource(asset.getBase()+JAXBLinksUtil.USERS_PATH+RAMURLEncoder.encode(val)));
            				break;
            			case RESOURCE:
            				assetResource.addProperty(customProperty, val);
            				break;
        				default:
        					assetResource.addProperty(customProperty, val);
        					break;
        				}
	            }					            	
                }
        	}
       }
        
        // The numbering continues into addRelationshipProperty so that fragment names never repeat
        // within one asset. For example, two relationships take "#relation0" and "#relation1", and
        // related resources then start at "#relation2".
        int relationCount = 0;
        if (asset.getRelationships() != null) {
        	
        	if(isRenderAbbreviatedOutput())
        	{
	        	// The contains check keeps the Asset type in prettyTypes only once, however many
	        	// assets are encoded.
	        	if(!getPrettyTypes().contains(OSLCVocabulary.Asset.Asset)) getPrettyTypes().add(OSLCVocabulary.Asset.Asset);
				// DCTerms.relation has the local name "relation", so the fragments read
				// "#relation0", "#relation1" and so on.
				String relativePart = "#"+DCTerms.relation.getLocalName().toString();
				
	        	for (Relation r : asset.getRelationships()) {
					String relativePartFinal = relativePart+(relationCount++);
					String relationReifiedURI = BASE+relativePartFinal;
	                // Jena's createStatement does not add the triple to the model, so the explicit
	                // model.add below is what puts the direct relation triple into the graph.
	                Statement statement = model.createStatement(assetResource, DCTerms.relation,
	                		model.createResource(asset.getBase() + r.getResource()));
	                model.add(statement);
	                
	                // Names the reification BASE + "#relationN", which ties the reification to
	                // this particular relation triple.
	                statement.createReifiedStatement(relationReifiedURI);
	            	// relationshipType is attached to a resource whose URI is the bare fragment,
	            	// for example "#relation0". The type URI is resolved against the asset's base.
	            	Resource reifiedResource = model.createResource(relativePartFinal);
	                reifiedResource.addProperty(OSLCVocabulary.Asset.relationshipType,
							model.createResource(asset.getBase()
									+ r.getType().getResource()));
	                
	        	}
        	}
        	else
        	{
        		 // Every relationship gets a direct dcterms:relation triple. The reification below
        		 // is built on a relatedAsset statement to the same target, and only the
        		 // reification triples plus the relationshipType are added, not that statement
        		 // itself.
        		 for (Relation r : asset.getRelationships()) {
        			 assetResource.addProperty(DCTerms.relation,model.createResource(asset.getBase()+r.getResource()));
	        		 Statement statement = model.createStatement(assetResource, OSLCVocabulary.Asset.relatedAsset, 
	        				 model.createResource(asset.getBase()+r.getResource()));
	        		 
	        		 ReifiedStatement reifiedStatement = statement.createReifiedStatement();
	                 reifiedStatement.addProperty(OSLCVocabulary.Asset.relationshipType,
								model.createResource(asset.getBase()
										+ r.getType().getResource()));
        		 }
        	}
        }
        
		// Report the related resources as DC relations
		List<RelatedResource> resources = RelationshipUtil.getRelatedResources(asset);
		// Related resources found by RelationshipUtil are appended as more dcterms:relation
		// triples. Their numbering starts at relationCount.
		addRelationshipProperty(assetResource,DCTerms.relation, resources, asset.getBase(), relationCount);
		
       //Re-write tags
	    assetResource.removeAll(OSLCVocabulary.RAMAsset.tag);
        // Each tag is rewritten under Asset.tag and reified, so that the read-only flag can be
        // attached to that particular tag triple.
        for (Tag r : asset.getTagsList()) {
        	assetResource.addProperty(OSLCVocabulary.Asset.tag, r.getValue());
        	Statement statement = model.createStatement(assetResource, OSLCVocabulary.Asset.tag, 
       				 model.createLiteral(r.getValue()));
        	ReifiedStatement reifiedStatement = statement.createReifiedStatement();
            reifiedStatement.addLiteral(OSLCVocabulary.Core.readOnly, r.getReadOnly());
       	}
        
        return assetResource;
	}	
	
	/**
	 * Writes related resources the same way encode(Asset) writes relationships, in either the
	 * abbreviated or the anonymous form. A null list adds nothing. The target URLs are used as
	 * given, while the relationship type is resolved against base.
	 */
	protected void addRelationshipProperty(Resource assetResource, Property property, List<RelatedResource> resources, String base, int countStart) {

		if (resources != null) {

			if(isRenderAbbreviatedOutput())
	        	{
				// Numbering starts at countStart, so fragments follow on from any earlier
				// relationship numbering for the same asset.
				int count = countStart;
	        	// The fragment stem is the property's local name. For dcterms:relation with
	        	// countStart 2, the first fragments are "#relation2" and then "#relation3".
	        	String relativePart = "#"+property.getLocalName().toString();
		        	for (RelatedResource cr : resources) {
		        		
						String relativePartFinal = relativePart+(count++);
						String relationReifiedURI = BASE+relativePartFinal;
		                Statement statement = model.createStatement(assetResource, property,
		                		model.createResource(cr.getUrl()));
		                // model.add is needed because createStatement does not add the triple to
		                // the model.
		                model.add(statement);
		                
		                statement.createReifiedStatement(relationReifiedURI);
		            	Resource reifiedResource = model.createResource(relativePartFinal);
		                reifiedResource.addProperty(OSLCVocabulary.Asset.relationshipType,
								model.createResource(base
										+ cr.getAttributeUri()));
		                
		        	}
	        	}
	        	else
	        	{
			// In this mode the reification uses the same property as the direct triple.
			// encode(Asset), by contrast, reifies a relatedAsset statement.
			for (RelatedResource cr : resources) {
				assetResource.addProperty(property,
						model.createResource(cr.getUrl()));
				Statement statement = model.createStatement(assetResource, property,
						model.createResource(cr.getUrl()));

				ReifiedStatement reifiedStatement = statement
						.createReifiedStatement();
				reifiedStatement.addProperty(OSLCVocabulary.Asset.relationshipType,
						model.createResource(base + cr.getAttributeUri()));
			}
	        	}
		}
	}
	   

	public Resource encode(Artifact artifact, String base) {

		// The artifact's v1 path is converted by JAXBLinksUtil into its v2 form before being
		// joined to base, so artifact URIs follow the v2 layout.
		String v2Path = JAXBLinksUtil.getOSLCv2ArtifactPathFromV1Path(artifact.getAbout());
		
        Resource artifactResource = model.createResource(base+v2Path,
                OSLCVocabulary.Asset.Artifact);
        // A title is always added; subject, content, MIME type, size and modified date are added
        // only when present.
        artifactResource.addProperty(DCTerms.title, artifact.getTitle());
        if (artifact.getSubject() != null) {
        	artifactResource.addProperty(OSLCVocabulary.Core.label, artifact.getSubject());
        }
        if (artifact.getContent() != null) {
            
            artifactResource.addProperty(OSLCVocabulary.Asset.content, model
                    .createResource(base + artifact.getContent().getResource())); 
        }
        if (artifact.getMimeType() != null) {
            artifactResource.addProperty(DCTerms.format, artifact.getMimeType());
        }
        if (artifact.getSize() != null) {
            // The size is written as a decimal string literal, not as a typed integer.
            artifactResource.addProperty(OSLCVocabulary.Asset.size, Long.toString(artifact.getSize()));
        }
        if (artifact.getModified() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(artifact.getModified());
            
            // The modified time becomes an xsd:dateTime typed literal through the Calendar, as in
            // encode(Asset).
            Literal value = model.createTypedLiteral(cal);
            artifactResource.addProperty(DCTerms.modified, value);            
        }

        return artifactResource;
	}


	public Resource encode(Assets service, String base) {

        // Builds an anonymous Service node whose domain is the Asset vocabulary. Factories,
        // queries, selection dialogs and creation dialogs each become child nodes.
        Resource serviceResource = model.createResource(OSLCVocabulary.Core.Service);
        serviceResource.addProperty(OSLCVocabulary.Core.domain, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
        
        if(service.getFactory() != null){
        	// Only the first factory gets the extra core "default" usage. With three factories,
        	// the first carries two usage values and the other two carry one.
        	boolean isDefaultSet = false;
            for(Factory factory: service.getFactory()){

                Resource creationFR = model.createResource(OSLCVocabulary.Core.CreationFactory);
                creationFR.addProperty(DCTerms.title, factory.getTitle());
                creationFR.addProperty(OSLCVocabulary.Core.creation, model.createResource(base+factory.getAbout()));
                // Factories and query capabilities all point at the same asset shape URL, resolved
                // against base.
                creationFR.addProperty(OSLCVocabulary.Core.resourceShape, model.createResource(base+JAXBLinksUtil.getOSLCAssetShapeURL()));
                creationFR.addProperty(OSLCVocabulary.Core.resourceType, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                creationFR.addProperty(OSLCVocabulary.Core.usage, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                if(!isDefaultSet){
                	creationFR.addProperty(OSLCVocabulary.Core.usage, model.createResource("http://open-services.net/ns/core#default"));
                	isDefaultSet = true;
                }
                serviceResource.addProperty(OSLCVocabulary.Core.creationFactory, creationFR);    	
            }
        }

        if(service.getSimpleQuery() != null){
        	// The same first-one-is-default rule applies to query capabilities, with its own flag.
        	boolean isDefaultSet = false;
            for(SimpleQuery query: service.getSimpleQuery()){
                Resource queryResource = model.createResource(OSLCVocabulary.Core.QueryCapability);
                queryResource.addProperty(DCTerms.title, query.getTitle());
                queryResource.addProperty(OSLCVocabulary.Core.queryBase, model.createResource(base+query.getAbout()));
                queryResource.addProperty(OSLCVocabulary.Core.resourceShape, model.createResource(base+JAXBLinksUtil.getOSLCAssetShapeURL()));
                queryResource.addProperty(OSLCVocabulary.Core.resourceType, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                queryResource.addProperty(OSLCVocabulary.Core.usage, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                if(!isDefaultSet){
                	queryResource.addProperty(OSLCVocabulary.Core.usage, model.createResource("http://open-services.net/ns/core#default"));
                	isDefaultSet = true;
                }
                serviceResource.addProperty(OSLCVocabulary.Core.queryCapability, queryResource);    	
            }
        }

        if(service.getSelectionDialog() != null){
        	// Selection dialogs track their default separately from factories and queries, so each
        	// group can have its own default entry.
        	boolean isDefaultSet = false;
            for(Dialog dialog: service.getSelectionDialog()){
                Resource dialogResource = model.createResource(OSLCVocabulary.Core.Dialog);
                dialogResource.addProperty(DCTerms.title, dialog.getTitle());
                dialogResource.addProperty(OSLCVocabulary.Core.label, dialog.getLabel());
                dialogResource.addProperty(OSLCVocabulary.Core.dialog, model.createResource(base+dialog.getUrl()));
                dialogResource.addProperty(OSLCVocabulary.Core.hintWidth, dialog.getHintWidth());
                dialogResource.addProperty(OSLCVocabulary.Core.hintHeight, dialog.getHintHeight());
                dialogResource.addProperty(OSLCVocabulary.Core.resourceType, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                dialogResource.addProperty(OSLCVocabulary.Core.usage, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                if(!isDefaultSet){
                	dialogResource.addProperty(OSLCVocabulary.Core.usage, model.createResource("http://open-services.net/ns/core#default"));
                	isDefaultSet = true;
                }
                serviceResource.addProperty(OSLCVocabulary.Core.selectionDialog, dialogResource);    	
            }        	
        }

        if(service.getCreationDialog() != null){
        	// Creation dialogs likewise mark only their first entry as default.
        	boolean isDefaultSet = false;
            for(Dialog dialog: service.getCreationDialog()){
                Resource dialogResource = model.createResource(OSLCVocabulary.Core.Dialog);
                dialogResource.addProperty(DCTerms.title, dialog.getTitle());
                dialogResource.addProperty(OSLCVocabulary.Core.label, dialog.getLabel());
                dialogResource.addProperty(OSLCVocabulary.Core.dialog, model.createResource(base+dialog.getUrl()));
                dialogResource.addProperty(OSLCVocabulary.Core.hintWidth, dialog.getHintWidth());
                dialogResource.addProperty(OSLCVocabulary.Core.hintHeight, dialog.getHintHeight());
                dialogResource.addProperty(OSLCVocabulary.Core.resourceType, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                dialogResource.addProperty(OSLCVocabulary.Core.usage, model.createResource(OSLCVocabulary.Asset.Asset.getURI()));
                if(!isDefaultSet){
                	dialogResource.addProperty(OSLCVocabulary.Core.usage, model.createResource("http://open-services.net/ns/core#default"));
                	isDefaultSet = true;
                }
                serviceResource.addProperty(OSLCVocabulary.Core.creationDialog, dialogResource);    	
            }        	
        }
       
         
		// These four prefix definitions are always appended to the service node, whatever prefixes
		// the model itself has registered.
		serviceResource.addProperty(OSLCVocabulary.Core.prefixDefinition,
				encodePrefixDefinition("rdf", RDF.getURI()));

		serviceResource.addProperty(OSLCVocabulary.Core.prefixDefinition,
				encodePrefixDefinition("dcterms", "http://purl.org/dc/terms/"));

		serviceResource.addProperty(OSLCVocabulary.Core.prefixDefinition,
				encodePrefixDefinition("oslc", "http://open-services.net/ns/core#"));

		serviceResource.addProperty(OSLCVocabulary.Core.prefixDefinition,
				encodePrefixDefinition("oslc_asset",
						"http://open-services.net/ns/asset#"));
        return serviceResource;
    }
	


	/**
	 * Makes an anonymous PrefixDefinition node that holds the prefix as a literal and its base URI
	 * as a resource.
	 */
	private Resource encodePrefixDefinition(String prefix, String uri)
	{
		Resource resource = model.createResource(OSLCVocabulary.Core.PrefixDefinition);
		resource.addProperty(OSLCVocabulary.Core.prefix,prefix);
		resource.addProperty(OSLCVocabulary.Core.prefixBase,model.createResource(uri));
		return resource;
	}
	
    /**
     * Converts an Atom feed to a resource that lists its entries as rdfs:member.
     * Entries with an enclosed payload are encoded inline; the others are
     * referenced through their text/xml link.
     * 
     * @param atomFeed
     * @return
     */
    public Resource encode(FeedType atomFeed) {

    	// The response-info node is added to the model as a side effect; its return value is not
    	// needed here. When the request has no parameters, its URI equals the feed URI below, so
    	// both become the same node.
    	encodeResponseInfo(atomFeed);
    	
    	String requestURI;
    	try {
			// A missing request, a null URI or a URISyntaxException all lead to a blank feed node.
			requestURI = (request == null) ? null : (request.getRequestURI() == null) ? null : request.getRequestURI().toString();
		} catch (URISyntaxException e) {
			requestURI = null;
		}
    	Resource feedResource = requestURI == null ? model.createResource() : model.createResource(requestURI);
    	
		// With no entry list, the feed node gets no members, and the rdfs prefix is not
		// registered.
		if (atomFeed.getEntry() != null) {

			model.setNsPrefix("rdfs", RDFS.getURI());

			for (EntryType entry : atomFeed.getEntry()) {
				// Only the first content item of an entry is encoded, through encode(Object), so
				// its runtime type decides the overload.
				if (entry.getContent() != null && entry.getContent().getContent() != null && entry.getContent().getContent().size() > 0)
					feedResource.addProperty(RDFS.member,
							encode(entry.getContent().getContent().get(0)));
				else
				{
					// Entries without content are listed by reference through their first text/xml
					// link, joined to the entry's base. Entries that have no such link are left
					// out.
					List<LinkType> links = entry.getLink();
					LinkType xmlLink = null;
					for(LinkType linkType : links) {
						if("text/xml".equals(linkType.getType())) {
							xmlLink = linkType;
							break;
						}
					}
					
					if(xmlLink != null)
						feedResource.addProperty(RDFS.member,
						model.createResource(entry.getBase()+xmlLink.getHref()));
				}
			}
		}

        return feedResource;
    }

    private Resource encodeResponseInfo(FeedType atomFeed)
    {

   	// The URI here is the request URI with the query string rebuilt from the parameter map. For
   	// example, {q: "a b"} appends "?q=a+b", and later keys are joined with "&" in the map's
   	// iteration order.
   	String requestURI;
		try {
			requestURI = (request == null) ? null : (request.getRequestURI() == null) ? null : request.getRequestURI().toString();
			
			
			Map<String,String> paramMap = (request == null) ? null : request.getParameterMap();
			
			if(requestURI != null && paramMap != null && !paramMap.isEmpty()) {
				String prefix = "?";
				for(String key : paramMap.keySet()) {
					
					requestURI += prefix;
					// Keys and values are URL-encoded as UTF-8. UTF-8 is always supported, so the
					// UnsupportedEncodingException branch is not expected to run.
					requestURI += URLEncoder.encode(key,"UTF-8")+"=";
					requestURI += URLEncoder.encode(paramMap.get(key),"UTF-8");
					prefix = "&";
				}
			}
			
				
		} catch (URISyntaxException | UnsupportedEncodingException e) {
			requestURI = null;
		}
    	
    	// A null URI gives an anonymous ResponseInfo node.
    	Resource res = (requestURI != null) ? model.createResource(requestURI, OSLCVocabulary.Core.ResponseInfo) : model.createResource(OSLCVocabulary.Core.ResponseInfo);
    	
   	 // The title comes from the first item of the feed title's content, converted to a string.
   	 if(atomFeed.getTitle() != null && (atomFeed.getTitle().getContent() != null & atomFeed.getTitle().getContent().size() > 0)){
         	res.addProperty(DCTerms.title, atomFeed.getTitle().getContent().get(0).toString());
         }
    	
         // The total count is read from the feed's extra attributes under TOTAL_COUNT_QNAME and
         // stored as a string literal.
         if(atomFeed.getOtherAttributes().containsKey(ObjectFactory.TOTAL_COUNT_QNAME)){
        	 res.addProperty(OSLCVocabulary.Core.totalCount,atomFeed.getOtherAttributes().get(ObjectFactory.TOTAL_COUNT_QNAME));
         }
         
         // Only the first link with rel "next" is used, and it becomes oslc:nextPage.
         LinkType nextPageLink = null;
         if(atomFeed.getLink() != null){
	         for(LinkType lt : atomFeed.getLink()){
	         	if("next".equals(lt.getRel())){
	         		nextPageLink = lt;
	         		break;
	         	}
	         }
	         if(nextPageLink != null){
	        	 res.addProperty(OSLCVocabulary.Core.nextPage, model.createResource(nextPageLink.getHref()));
	         }
         }
         return res;
    }
    
    public Resource encode(TrackedResourceSet trs){
    
    	// The tracked resource set is named by base plus about. Its base is linked by reference,
    	// while its change log is encoded inline through encode(ChangeLog).
    	Resource res = model.createResource(trs.getBase()+trs.getAbout(), OSLCVocabulary.TRS.TrackedResourceSet);
    	model.setNsPrefix("trs", "http://jazz.net/ns/trs#");
    	
    	res.addProperty(OSLCVocabulary.TRS.base, model.createResource(trs.getBase()+trs.getBaseResource().getResource()));
    	res.addProperty(OSLCVocabulary.TRS.changeLog, encode(trs.getChangeLog()));
    	    	
    	return res;
    }

    public Resource encode(Base base){
        
    	// Builds a TRS Base node that lists its members as rdfs:member references resolved against
    	// base. The cutoff event id is used as a URI as it is.
    	Resource res = model.createResource(base.getBase()+base.getAbout(), OSLCVocabulary.TRS.Base);
    	model.setNsPrefix("trs", "http://jazz.net/ns/trs#");
    	
    	if(base.getCutOffEvent() != null){
    		res.addProperty(OSLCVocabulary.TRS.cutoffEvent, model.createResource(base.getCutOffEvent().getId()));
    	}
    	
    	if(base.getResources() != null){
    		for(ResourceRef ref: base.getResources()){
    	    	res.addProperty(RDFS.member, model.createResource(base.getBase()+ref.getResource()));
    		}
    	}
    	
    	// The page node is named by the start DBID's base URL and is added to the model
    	// separately, since res has no property that points to it.
    	Resource pageResource = model.createResource(base.getBase() + JAXBLinksUtil.getTRSBaseURL(base.getStartAssetDBID()));
    	
    	// A next DBID of 0 or more links to the following page. Any negative value ends the paging
    	// with rdf:nil.
    	if(base.getNextBaseAssetDBID() > -1) {
    		pageResource.addProperty(OSLCVocabulary.TRS.nextPage,
    				model.createResource(base.getBase() + JAXBLinksUtil.getTRSBaseURL(base.getNextBaseAssetDBID())));
    	}
    	else {
    		pageResource.addProperty(OSLCVocabulary.TRS.nextPage, RDF.nil);
    	}
    	return res;
    }
    
	public Resource encode(Category category){
		
    	// Category nodes get no rdf:type; they carry only the name as title and the display path
    	// as abstract.
    	Resource res = model.createResource(category.getBase()+category.getHref());
    	res.addProperty(DCTerms.title, category.getName());
    	res.addProperty(DCTerms.abstract_, category.getDisplayPath());
    	
		return res;
	}

    public Resource encode(ChangeLog changelog){
    	Resource res = model.createResource(changelog.getBase()+changelog.getAbout(), OSLCVocabulary.TRS.ChangeLog);
    	model.setNsPrefix("trs", "http://jazz.net/ns/trs#");
    	
    	// A missing previous log is written as rdf:nil, which marks this log as the oldest one.
    	if(changelog.getPrevious() != null){
    		res.addProperty(OSLCVocabulary.TRS.previous, model.createResource(changelog.getBase()+changelog.getPrevious().getResource()));
    	}
    	else {
    		res.addProperty(OSLCVocabulary.TRS.previous, RDF.nil);
    	}
    	List<RDFNode> ceList = new ArrayList<RDFNode>();
    	
    	List<ChangeEvent> changes = changelog.getChanges();
    	
    	if(changes != null){
	    	for(ChangeEvent changeEvent : changes){
	    		Resource cer = null;
	    		// Only creation, modification and deletion events are kept. Any other type reaches
	    		// continue and is left out of the list.
	    		switch(changeEvent.getType()){
	    			case CREATION:
	    				cer = model.createResource(changeEvent.getId(),OSLCVocabulary.TRS.Creation);
	    				break;
	    			case MODIFICATION: 
	    				cer = model.createResource(changeEvent.getId(),OSLCVocabulary.TRS.Modification);
	    				break;
	    			case DELETION:
	    				cer = model.createResource(changeEvent.getId(),OSLCVocabulary.TRS.Deletion);
	    				break;
	    			default:
	    				continue;
	    		}		    		
	    		// The changed resource is resolved against the change log's base, while the
	    		// event's own URI is its id used as it is.
	    		cer.addProperty(OSLCVocabulary.TRS.changed, model.createResource(changelog.getBase()+changeEvent.getResource().getResource()));
           		// The order is stored as a decimal string literal.
           		cer.addProperty(OSLCVocabulary.TRS.order, Long.toString(changeEvent.getOrder()));
	    		ceList.add(cer);
	        }
	        
	    	// Events go into an RDF list in the order they appear in the change log. An empty
	    	// change list gives rdf:nil, but a null one adds no changes property at all.
	    	res.addProperty(OSLCVocabulary.TRS.changes, model.createList(ceList.toArray(new RDFNode[ceList.size()])));
    	}
    	return res;
    }
    
    public Resource encode(Community community){
    	// Community and asset-type nodes are untyped and carry only a title.
    	Resource res = model.createResource(community.getBase()+community.getHref());
    	res.addProperty(DCTerms.title, community.getName());
		return res;
    }
    
    public Resource encode(AssetType assetType){
    	Resource res = model.createResource(assetType.getBase()+assetType.getHref());
    	res.addProperty(DCTerms.title, assetType.getName());
		return res;
    }
    

    /**
     * This function attempts to map the asset object to the OSLC
     * version of the same entity.
     * 
     * @param o
     * @return
     */
    public Resource encode(Object o) {
    	
    	if(o instanceof ServiceProviderCatalog)
    	{
	        ServiceProviderCatalog spc = (ServiceProviderCatalog) o;
	        return encode(spc);
    	}
    	else if(o instanceof ServiceDescriptor){
    		ServiceDescriptor sd = (ServiceDescriptor)o;
	        return encode(sd);
    	}
        else if (o instanceof Asset) {
            Asset asset = (Asset) o;
            return encode(asset);
        }
        else if (o instanceof Artifact) {
            Artifact artifact = (Artifact) o;
            // The package's Artifact carries its own base, while the JAXB artifact below is first
            // turned into an OSLC artifact through toOSLCArtifact.
            return encode(artifact,artifact.getBase());
        }
        else if (o instanceof FeedType) {
            FeedType feed = (FeedType) o;
            return encode(feed);
        }
        else if (o instanceof JAXBElement) {
        	JAXBElement jb = (JAXBElement)o;
        	return encode(jb.getValue());
        }
        else if (o instanceof com.ibm.ram.internal.jaxb.Artifact) {
            com.ibm.ram.internal.jaxb.Artifact jaxbArtifact = (com.ibm.ram.internal.jaxb.Artifact) o;
            return encode(jaxbArtifact.toOSLCArtifact(),jaxbArtifact.getBase());
        }
        else if(o instanceof ServiceContributionResource) {
        	encode((ServiceContributionResource)o);
        }
        else if(o instanceof TrackedResourceSet) {
        	TrackedResourceSet trs = (TrackedResourceSet)o;
        	return encode(trs);
        }
        else if(o instanceof ChangeLog) {
        	ChangeLog cl = (ChangeLog)o;
        	return encode(cl);
        }
        else if(o instanceof Base) {
        	Base base = (Base)o;
        	return encode(base);
        }
        else if(o instanceof Community) {
            Community comm = (Community)o;
        	return encode(comm);
        }
        else if(o instanceof AssetType) {
            AssetType at = (AssetType)o;
        	return encode(at);
        }
        else if(o instanceof Shapes) {
            Shapes shape = (Shapes)o;
            // Only the ASSET shape is encoded. Any other Shapes value falls through to the final
            // return of null.
            switch(shape) {
            case ASSET:
            	return encodeAssetShape();
            }
        }
        else if(o instanceof Category){
        	Category c = (Category)o;
        	return encode(c);
        }
        else if(o instanceof CompactRendering){
        	CompactRendering cr = (CompactRendering)o;
        	return encode(cr);
        }
        
        return null;
    }

	/**
	 * Builds the asset ResourceShape at the request URI, or as a blank node when the URI cannot be
	 * parsed. It expects a non-null request. Each supported property gets one Property node made
	 * by createShapePropertyResource.
	 */
	private Resource encodeAssetShape() {
    	String uri;
        try {
			uri = request.getRequestURI().toString();
		} catch (URISyntaxException e) {
			uri = null;
		}

        Resource r = uri == null ? model.createResource(OSLCVocabulary.Core.ResourceShape) :
        	model.createResource(uri, OSLCVocabulary.Core.ResourceShape);
        r.addProperty(DCTerms.title, "Asset Management V2 Asset");
        r.addProperty(OSLCVocabulary.Core.describes, OSLCVocabulary.Asset.Asset);
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.title, 
        		OSLCVocabulary.RDFSyntax.XMLLiteral,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null, null, null, null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.description, 
        		OSLCVocabulary.RDFSyntax.XMLLiteral,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null, null, null, null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.abstract_, 
        		OSLCVocabulary.RDFSyntax.XMLLiteral,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null, null, null, null));
        // Creator and contributor values may be given inline or by reference (Either), and their
        // range is a person class with a value shape.
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.creator, 
        		OSLCVocabulary.Core.AnyResource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		"http://xmlns.com/foaf/0.1/Person",
        		"http://example.com/oslc/shapes/Person",
        		OSLCVocabulary.Core.Either,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.contributor, 
        		OSLCVocabulary.Core.AnyResource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		"http://xmlns.com/foaf/0.1/Person",
        		"http://example.com/oslc/shapes/Person",
        		OSLCVocabulary.Core.Either,
        		null));
        // created and modified are declared read-only dateTime values; they are the only
        // properties here that pass readOnly.
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.created, 
        		OSLCVocabulary.XMLSchema.DateTime,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		true));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.modified, 
        		OSLCVocabulary.XMLSchema.DateTime,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		true));
        // rdf:type is the only property declared as OneOrMany, which means every asset needs at
        // least one type.
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(RDF.type, 
        		OSLCVocabulary.Core.Resource,
        		OSLCVocabulary.Core.OneOrMany, 
        		null,
        		null,
        		OSLCVocabulary.Core.Reference,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Core.serviceProvider, 
        		OSLCVocabulary.Core.Resource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		OSLCVocabulary.Core.ServiceProvider.getURI(),
        		null,
        		OSLCVocabulary.Core.Reference,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Core.instanceShape, 
        		OSLCVocabulary.Core.Resource,
        		OSLCVocabulary.Core.ZeroOrMany, 
        		OSLCVocabulary.Core.ResourceShape.getURI(),
        		null,
        		OSLCVocabulary.Core.Reference,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.identifier, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.guid, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.version, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.type, 
        		OSLCVocabulary.Core.AnyResource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		OSLCVocabulary.Core.Either,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.state, 
        		OSLCVocabulary.Core.AnyResource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		OSLCVocabulary.Core.Either,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.categorization, 
        		OSLCVocabulary.Core.AnyResource,
        		OSLCVocabulary.Core.ZeroOrMany, 
        		null,
        		null,
        		OSLCVocabulary.Core.Either,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.manufacturer, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.model, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.serialNumber, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        // Artifacts are declared inline local resources with the Artifact range, which matches how
        // encode(Asset) nests them.
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.artifact, 
        		OSLCVocabulary.Core.LocalResource,
        		OSLCVocabulary.Core.ZeroOrMany, 
        		OSLCVocabulary.Asset.Artifact.getURI(),
        		null,
        		OSLCVocabulary.Core.Inline,
        		null));
        // artifactFactory is declared ExactlyOne, although encode(Asset) writes it only when the
        // asset has one.
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.artifactFactory, 
        		OSLCVocabulary.Core.Resource,
        		OSLCVocabulary.Core.ExactlyOne, 
        		null,
        		null,
        		OSLCVocabulary.Core.Reference,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Core.label, 
        		OSLCVocabulary.RDFSyntax.XMLLiteral,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.content, 
        		OSLCVocabulary.Core.Resource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		OSLCVocabulary.Core.Reference,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.format, 
        		OSLCVocabulary.XMLSchema.String,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.size, 
        		OSLCVocabulary.XMLSchema.Integer,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		null,
        		null));
        // relation is declared ZeroOrMany with no representation, and relationshipType below
        // describes the reified link type.
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(DCTerms.relation, 
        		OSLCVocabulary.Core.Resource,
        		OSLCVocabulary.Core.ZeroOrMany, 
        		null,
        		null,
        		null,
        		null));
        r.addProperty(OSLCVocabulary.Core.property, createShapePropertyResource(OSLCVocabulary.Asset.relationshipType, 
        		OSLCVocabulary.Core.AnyResource,
        		OSLCVocabulary.Core.ZeroOrOne, 
        		null,
        		null,
        		OSLCVocabulary.Core.Either,
        		null));
        
        return r;
	}

	/**
	 * Builds an anonymous Property node whose name is the local name of the defined property; for
	 * example, DCTerms.title gives "title". Range, value shape, representation and readOnly are
	 * added only when non-null, and readOnly is written as the string "true" or "false".
	 */
	private Resource createShapePropertyResource(Property propertyDefined, Resource valueType,
			Resource occurs, String range, String valueShape,
			Resource representation, Boolean readOnly) {
		Resource r = model.createResource(OSLCVocabulary.Core.Property);
        r.addProperty(OSLCVocabulary.Core.name, propertyDefined.getLocalName().toString());
        r.addProperty(OSLCVocabulary.Core.propertyDefinition, propertyDefined);
        r.addProperty(OSLCVocabulary.Core.valueType, valueType);
        r.addProperty(OSLCVocabulary.Core.occurs, occurs);
        if(range != null) 
        	r.addProperty(OSLCVocabulary.Core.range, model.createResource(range));
        if(valueShape != null)
        	r.addProperty(OSLCVocabulary.Core.valueShape, model.createResource(valueShape));
        if(representation != null) 
        	r.addProperty(OSLCVocabulary.Core.representation, representation);
        if(readOnly != null)
        	r.addProperty(OSLCVocabulary.Core.readOnly, readOnly.toString());
        return r;
	}

	public List<Resource> getPrettyTypes() {
		// Created on first use, and the returned list is the live field, so callers that add to it
		// change the encoder's state.
		if(prettyTypes == null) prettyTypes = new ArrayList<Resource>();
		return prettyTypes;
	}

	/**
	 * Read by both encode(Asset) and addRelationshipProperty to choose between named and anonymous
	 * reification.
	 */
	public boolean isRenderAbbreviatedOutput() {
		return renderAbbreviatedOutput;
	}
    
}
