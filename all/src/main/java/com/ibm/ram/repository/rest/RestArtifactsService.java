package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.ArtifactPropOptions;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This class builds the Artifacts JAXB objects wrapping them in an ATOM XML feed
 * 
 */
public class RestArtifactsService extends AbstractRestAssetsService {
	
	protected List<Artifact> 	fArtifacts = new ArrayList<Artifact>();
	protected String 			fArtifactPath = null;

	protected boolean fCollection = false;

	
	public RestArtifactsService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
        try {
            Response response = new Response(getContext());
            
            parseId(response);
            
            // Artifacts must be loaded along with the assets. A "properties" parameter narrows
            // which artifact properties get filled in.
            AssetPropOptions loadOps = AssetPropOptions.MINIMUM.setArtifacts(true);
            
            String selectiveProperties = getParameterValue("properties");
            if(selectiveProperties != null){
            	ArtifactPropOptions artifactOps = new ArtifactPropOptions(selectiveProperties);
            	loadOps = loadOps.setArtifactPropOptions(artifactOps);
            }
            
            fetchAssets(response, loadOps);
            
            fetchArtifacts(response);
            
            saveResult(response);
            
            return response;
        } catch (RAMEntitlementException e) {
        	throw e;
        } catch (RAMRestException e) {
        	throw e;
        } catch (Exception e) {
        	// Any other failure is wrapped, so callers only ever see RAMRestException. The two
        	// catches above pass RAM exceptions through unchanged.
        	throw new RAMRestException(e.getLocalizedMessage(), e);
        }
	}

	private void fetchArtifacts(Response response) throws RAMRestException {
		// A null or empty artifact path means the URI named no artifact under artifactDetails, so
		// every artifact of the loaded assets is returned. Plain XML is switched to ATOM so that
		// the collection goes out as a feed.
		if (UtilitiesCommon.isEmptyString(fArtifactPath)) {
			fCollection = true;
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			}
		}
		// Mobile formats use the artifact detail stylesheet in both single and collection mode.
		if(response.getSerializationFormat() == RestContext.SerializationFormat.WML
				|| response.getSerializationFormat() == RestContext.SerializationFormat.XHTML) {
			response.setXslStyleSheet("mobile/artifactDetail.xsl");
		}

		for(Asset asset : fAssets){
			for(Link<Artifact> link : asset.getArtifacts()){
				// The asset's base is copied only onto artifacts whose value is loaded. The
				// identifier below is taken from the link href either way.
				if(link.isValueSet() == true) {
					// Add the Asset Base to each artifact
					link.getValue().setBase(asset.getBase());
				}
				String id = JAXBLinksUtil.getArtifactIdentifier(link.getHref());
				if (fCollection) {
					// Add all the artifacts
					fArtifacts.add(link.getValue());
				} else {
					// parseId drops a format suffix, so "pom.xml" is also asked for as "pom"
					if(id.equals(fArtifactPath) || JAXBLinksUtil.removeExtension(id).equals(fArtifactPath)){
						// Only add the artifact that matches the id
						fArtifacts.add(link.getValue());
					}	
				}
			}
		}
		
		// Only a single-artifact request can fail here. A collection with no artifacts is returned
		// empty.
		if (!fCollection && fArtifacts.size() == 0) {
			// The Artifact does not exist
			throw new ResourceNotFoundException("Artifact " + fArtifactPath + " was not found");
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void saveResult(Response response) throws JAXBException, IOException, UnsupportedEncodingException, URISyntaxException
	{
		if(fCollection == true)
		{
			if(response.getSerializationFormat() == RestContext.SerializationFormat.ATOM)
			{
				FeedType feed = JAXButil.createFeedType(getRequest().getRequestURI().toString(), "Artifacts",
						JAXButil.getXMLCalendar(new java.util.Date(response.getLastModified())),  getContext().getBaseURI().toString());
				
				XMLGregorianCalendar d = null;
				String extension = getResponseExtension(response);
				
				// Populate the FeedType
				for(Artifact artifact : fArtifacts)
				{
					// Every entry is built against the first loaded asset, whichever asset the
					// artifact came from.
					EntryType entry = JAXButil.createAtomEntry(fAssets.get(0), artifact, getContext().getBaseURI().toString(), extension);
					// The feed's updated time is the latest entry update. With no dated entries it
					// falls back to the current time.
					if(entry.getUpdated() != null) {
						if(d ==null) {
							d = entry.getUpdated().getValue();
						} else if((entry.getUpdated().getValue() != null) && (entry.getUpdated().getValue().compare(d) > 0)) {
							d = entry.getUpdated().getValue();
						}
					}
					feed.getEntry().add(entry);
				}
				
				if(d ==null) d = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
				feed.getUpdated().setValue(d);
				
				JAXBElement<FeedType> feedElement = new ObjectFactory().createFeed(feed);
				response.setValue(feedElement);
			}
			else if(response.getSerializationFormat() == RestContext.SerializationFormat.JSON)
			{
				// JSON gets every artifact of the collection as an array, which may be empty.
				response.setValue(fArtifacts.toArray(new Artifact[fArtifacts.size()]));
			}
			else
			{
				// Text formats only work for leaf Properties
				Artifact artifact = fArtifacts.get(0);
				// Outside ATOM and JSON only the first artifact is returned, and its etag and
				// last-modified time become those of the response.
				response.setEtag(artifact.getEtag());
				response.setLastModified(artifact.getLastModified().toGregorianCalendar().getTimeInMillis());
				response.setValue(artifact);	
			}
		}
		else {
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				// fetchArtifacts guarantees at least one match here. If several links match the
				// path, the first one is used.
				Artifact artifact = fArtifacts.get(0);
				response.setEtag(artifact.getEtag());
				response.setLastModified(artifact.getLastModified().toGregorianCalendar().getTimeInMillis());
				
				// Wrap the Artifact as an XML element
				JAXBElement<Artifact> artifactElement = new com.ibm.ram.internal.jaxb.ObjectFactory().createArtifact(artifact);
				response.setValue(artifactElement);
			}
			else if (response.getSerializationFormat() == RestContext.SerializationFormat.WML
					|| response.getSerializationFormat() == RestContext.SerializationFormat.XHTML) {
				// wap the artifact in JAXBElement before setting into the response
				// this is necessary to make sure artifact XML is being wrapped in a common <artifact> tag
				JAXBElement<Artifact> artifactElement = (new com.ibm.ram.internal.jaxb.ObjectFactory()).createArtifact(fArtifacts.get(0));
				// Unlike the XML branch, this one takes no etag or last-modified time from the
				// artifact.
				response.setValue(artifactElement);
			}
			else {
				// Text formats only work for leaf Properties
				Artifact artifact = fArtifacts.get(0);
				response.setEtag(artifact.getEtag());
				response.setLastModified(artifact.getLastModified().toGregorianCalendar().getTimeInMillis());
				response.setValue(artifact);	
			}
		}
	}

	/**
	 * Parse the URI for the relevant bits needed to do the query
	 * @param response 
	 * @throws UnsupportedEncodingException 
	 * @throws URISyntaxException 
	 */
	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		// Get the Relative URI
		URI relativeURI = this.getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI() );
		
		// Setup the tokenizer and iterate through the entries
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		// Every segment up to and including "assets" still goes through parseLeafURLPart with the
		// response. If "assets" never appears, the tokenizer is exhausted and no GUID, version or
		// artifact path is set.
		while(fTokenizer.hasMoreTokens()){
			String item = parseLeafURLPart(response, fTokenizer.nextToken());

			// Skip all the path snippets until we hit one that matches Asset
			if("assets".equals(item)) { break;} 
		}
		// The segments after "assets" are read as GUID, then version. If the next segment is
		// "artifactDetails" in any case, all remaining segments are joined with "/". For
		// assets/G/1.0/artifactDetails/a/b, the path is built from a and b as "a/b", each passed
		// through parseLeafURLPart first. A different fourth segment leaves the path null, which
		// selects the collection.
		if(fTokenizer.hasMoreTokens()){
			String item = fTokenizer.nextToken();
			fGUID = parseLeafURLPart(response, item);
			if(fTokenizer.hasMoreTokens()){
				item = fTokenizer.nextToken();
				fVersion = parseLeafURLPart(response, item);
				if(fTokenizer.hasMoreTokens()){
					item = fTokenizer.nextToken();
					if("artifactDetails".equalsIgnoreCase(item)){
						StringBuffer artifactPath = new StringBuffer();
						while(fTokenizer.hasMoreTokens()){
					    	item = fTokenizer.nextToken();
					    	artifactPath.append(parseLeafURLPart(response, item));
					    	if(fTokenizer.hasMoreTokens()) {
					    		artifactPath.append("/");
					    	}
						}
						fArtifactPath = artifactPath.toString();
					}
				}
			}
		}
	}
}
