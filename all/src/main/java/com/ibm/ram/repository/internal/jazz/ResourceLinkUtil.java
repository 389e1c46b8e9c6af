package com.ibm.ram.repository.internal.jazz;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.team.http.client.impl.HttpClientService;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static helpers that keep back links on Jazz CM, QM and RM resources pointing at Rational Asset
 * Manager assets. Network, OAuth and parse failures are logged and swallowed, so callers get no
 * signal when a link was not written.
 */
public class ResourceLinkUtil {
    private static Logger logger = Logger.getLogger(ResourceLinkUtil.class);
    
    private static final String OSLC_CM_NS = "http://open-services.net/xmlns/cm/1.0/";
    private static final String OSLC_QM_NS = "http://open-services.net/xmlns/qm/1.0/";
    private static final String OSLC_RM_NS = "http://open-services.net/xmlns/rm/1.0/";
    private static final String RTC_CM_NS = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/";
    private static final String CALM_NS = "http://jazz.net/xmlns/prod/jazz/calm/1.0/";
    private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String RDFS_NS = "http://www.w3.org/2000/01/rdf-schema#";
    
    private static final String RESOURCE = "resource";
    private static final String DESCRIPTION = "Description";
    private static final String ABOUT = "about";
    private static final String LABEL = "label";
    private static final String COLLREF = "collref";
    
    private static final String RELATED_ARTIFACT =
        "com.ibm.team.workitem.linktype.relatedartifact.relatedArtifact";
    private static final String IMPLEMENTED_BY = "implementedBy";
    private static final String REFERENCE = "Reference";
    private static final String LINK_COLLECTION = "LinkCollection";
    private static final String TESTS_DEVELOPMENT_PLAN = "testsDevelopmentPlan";

    
    private static final String MIME_TYPE_OSLC_CM_CHANGE_REQUEST =
        "application/x-oslc-cm-change-request+xml";
    private static final String MIME_TYPE_OSLC_QM_TEST_PLAN =
        "application/x-oslc-qm-testplan-1.0+xml";
    	    
    private static final String IMPLEMENTED_BY_COLLECTION_URL = "/implementedByCollection";
    
    private static final String UTF8 = "UTF-8";
    
    /**
     * Converts an array of old OSLC resource attribute objects into a new list.
     * 
     * @param values old attribute values, one JSON object each
     * @param communityId community ID for the resulting list
     * @param userId user ID for the resulting list
     * @return the converted link list
     */
    public static ResourceLinkList getResourceLinksFromOldAttribute(String[] values,
        int communityId, String userId){
        ResourceLinkList links = new ResourceLinkList();
        links.setCommunityId(communityId);
        links.setUserId(userId);
        
        for (String value : values) {
            JsonObject jsonObj = new JsonParser().parse(value).getAsJsonObject();
            ResourceLink link = new ResourceLink(jsonObj.get("uri").getAsString());
            link.setLabel(jsonObj.get("label").getAsString());
            link.setUserId(jsonObj.get("userId").getAsString());
            // type is optional. Without it the link keeps whatever type ResourceLink starts with.
            if (jsonObj.has("type"))
                link.setType(jsonObj.get("type").getAsString());
            links.getLinks().add(link);
        }
        
        return links;
    }
    
    
    /**
     * Adds new back links on the corresponding Jazz resource that point to a
     * Rational Asset Manager resource.
     * 
     * @param links link data for the Jazz resources to attach to
     * @param backLinkLabel label for the RAM asset link
     * @param backLinkUrl url to the RAM asset
     * @param communityId community ID that the user doing the linking is in
     */
    public static void addJazzLinks(List<ResourceLink> links, String backLinkLabel,
    	String backLinkUrl, int communityId){
        // Each link opens its own connection. A link whose connection cannot be found is logged
        // and skipped without stopping the rest.
        for(ResourceLink link : links) {
		    addJazzLink(link, backLinkLabel, backLinkUrl, communityId);
        }
    }

    /**
     * Adds a new back link on the corresponding Jazz resource that points to a
     * Rational Asset Manager resource.
     * 
     * @param link link data for the Jazz resource to attach to
     * @param backLinkLabel label for the RAM asset link
     * @param backLinkUrl url to the RAM asset
     * @param communityId community ID that the user doing the linking is in
     */    
    public static void addJazzLink(ResourceLink link, String backLinkLabel,
        String backLinkUrl, int communityId){
    	
        JazzConnection connection = null;

        // A missing OAuth registration leaves connection null, so after logging the call does
        // nothing.
        try {
			connection = OAuthUtil.getConnection(link.getUrl(),
			        link.getUserId());
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
    			
        if (connection != null) {
            // Dispatch is on the server type the connection reports. Any type other than cm, qm or
            // rm does nothing.
            if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.cm.name().equals(
            		connection.getServerType()))
            	addCmLink(connection, link.getUrl(), backLinkLabel, backLinkUrl, null);
            else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.qm.name().equals(
            		connection.getServerType()))
            	addQmLink(connection, link.getUrl(), backLinkLabel, backLinkUrl, null);	
            else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.rm.name().equals(
            		connection.getServerType()))
            	addRmLink(connection, link.getUrl(), backLinkLabel, backLinkUrl, null);
        }
    }
    
    
    private static void addCmLink(
    	JazzConnection connection,
		String resourceUrl,
		String backLinkLabel, String backLinkUrl,
		String timestamp) {
        // A null document means the read failed, and nothing is posted.
        Document resDoc =
        	getResourceDocument(resourceUrl, connection, null, null);
        
        if (resDoc != null) {

            NodeList nodes =
                resDoc.getElementsByTagNameNS(RTC_CM_NS, RELATED_ARTIFACT);
        
            // Only the first relatedArtifact element is used. Its collref attribute names the
            // collection the new reference is posted to.
            if (nodes != null && nodes.getLength() > 0) {
                Element element = (Element)nodes.item(0);
                String collref =
                        element.getAttributeNS(OSLC_CM_NS, COLLREF);
                
                HttpResponse response = null;
                
    		    try {		        		        
    		        HttpPost post = new HttpPost(collref);
    		        post.addHeader("Content-Type", MIME_TYPE_OSLC_CM_CHANGE_REQUEST);
    		        post.addHeader("Accept", MIME_TYPE_OSLC_CM_CHANGE_REQUEST);
                    OAuthHelper.addAuthorizationHeader(post,
                    		connection.getOAuthConsumer(),
                    		connection.getAccessToken(), timestamp);        
                    
                    // The body is a one-entry collection, so the POST adds a single reference
                    // without resending existing ones.
                    StringBuilder sb = new StringBuilder();
                    sb.append("<oslc_cm:Collection");
                    sb.append(" xmlns:oslc_cm=\""+OSLC_CM_NS+"\"");
                    sb.append(" xmlns:rtc_cm=\""+RTC_CM_NS+"\"");
                    sb.append(" xmlns:rdf=\""+RDF_NS+"\">");
                    sb.append("<rtc_cm:"+REFERENCE);
                    sb.append(" rdf:resource=\"");
                    // backLinkUrl is inserted as is, so it must already be XML escaped, as
                    // getPostUrl and getTopicUrl return it. Only the label is escaped here.
                    sb.append(backLinkUrl);
                    sb.append("\"");
                    sb.append(" oslc_cm:label=\"");
                    sb.append(StringEscapeUtils.escapeXml(backLinkLabel));
                    sb.append("\" /></oslc_cm:Collection>");
                    post.setEntity(new StringEntity(sb.toString(), UTF8));        
                    URI uri = post.getURI();
                    HttpClientService httpClientService = new HttpClientService();
                    httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
                    response = httpClientService.send(
                    		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), post);
                    OAuthHelper.checkResponseForOAuthErrors(response);
                    
    		    }catch(UnsupportedEncodingException e){
    		        logger.error(e.getMessage(), e);
    		    }catch(IOException e){
    		        logger.error(e.getMessage(), e);            
    		    }catch(URISyntaxException e){
    		        logger.error(e.getMessage(), e);            
    		    }catch(HttpException e){
    		        logger.error(e.getMessage(), e);            
    		    }catch (OAuthTimestampRefusedException e) {
                    // Retrying calls the whole method again, so the resource is read afresh and
                    // the request is signed with the timestamp the server named. No retry count is
                    // kept.
                    String ts = OAuthHelper.getAcceptableTimestamp(response);
                    
                    if (ts != null) {
                        // Retry, using the provided timestamp, which the server accepted
                        addCmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, ts);
                    } else {
                        logger.error(e.getMessage(), e);            
                    }
                } catch (OAuthRequestException e) {
                    logger.error(e.getMessage(), e);            
                }                        
            }
        }        
    }

    private static void addRmLink(JazzConnection connection, String resourceUrl,
    		String backLinkLabel,
    		String backLinkUrl,
    		String timestamp) {
        // RM links live in a separate implementedBy collection under the resource URL, read and
        // written as RDF/XML.
        Document linkCollectionDoc =
        	getResourceDocument(resourceUrl + IMPLEMENTED_BY_COLLECTION_URL, connection,
        		"application/rdf+xml", null);
        
        if (linkCollectionDoc != null) {
        	Element docElement = linkCollectionDoc.getDocumentElement();
        	
        	NodeList collectionElements =
        		docElement.getElementsByTagNameNS(OSLC_RM_NS, LINK_COLLECTION);
        	// Only the first LinkCollection is examined and extended. A document without one is
        	// left untouched.
        	if (collectionElements.getLength() > 0) {
        		Element collectionElement = (Element) collectionElements.item(0);
        		
        		NodeList existingLinks =
        			collectionElement.getElementsByTagNameNS(CALM_NS, IMPLEMENTED_BY);
        		
        		boolean linkAlreadyExists = false;
        		
        		// The back link URL is XML escaped, the parsed and written about attributes are not
        		String linkUrl = backLinkUrl.replace("&amp;", "&");
        		
        		// A link counts as present when the about attribute of its first Description
        		// equals linkUrl exactly. Labels are not compared.
        		for (int i = 0; i < existingLinks.getLength(); i++) {
        			Element implByElement = (Element) existingLinks.item(i);
            		
                    NodeList descElements =
                        implByElement.getElementsByTagNameNS(RDF_NS, DESCRIPTION);
        			
        			if (descElements.getLength() > 0) {
        				Element descElement = (Element) descElements.item(0);
        				String url = descElement.getAttributeNS(RDF_NS, ABOUT);
        				if (url.equals(linkUrl)) {
        					linkAlreadyExists = true;
        					break;
        				}
        			}
        		}
        		
        		// New entry shape: calm:implementedBy containing rdf:Description with rdf:about
        		// set to the URL, which holds an rdfs:label with the label text.
        		if (!linkAlreadyExists) {
        			Element implByElement =
        				linkCollectionDoc.createElementNS(CALM_NS, IMPLEMENTED_BY);
        			
					Element descElement =
						linkCollectionDoc.createElementNS(RDF_NS, DESCRIPTION);
									
					descElement.setAttributeNS(RDF_NS, ABOUT, linkUrl);
					
					Element labelElement =
						linkCollectionDoc.createElementNS(RDFS_NS, LABEL);
					labelElement.appendChild(linkCollectionDoc.createTextNode(backLinkLabel));
					descElement.appendChild(labelElement);
					
					implByElement.appendChild(descElement);
					
					// The whole modified collection, not just the new entry, is sent back with PUT
					// to the URL it was read from.
					collectionElement.appendChild(implByElement);
					
					HttpResponse response = null;
	        		
				    try {		        		        
				        HttpPut put = new HttpPut(resourceUrl + IMPLEMENTED_BY_COLLECTION_URL);
				        put.addHeader("Content-Type", "application/rdf+xml");
				        put.addHeader("Accept", "application/rdf+xml");
	                    OAuthHelper.addAuthorizationHeader(put,
	                    		connection.getOAuthConsumer(),
	                    		connection.getAccessToken(), timestamp);        
	                    
	                    String body = getDocumentAsString(linkCollectionDoc);
	                    
	                    // A serialization failure leaves body null and skips the PUT. The failure
	                    // is only logged.
	                    if (body != null) {
		                    put.setEntity(new StringEntity(body, UTF8));
		                    URI uri = put.getURI();
		                    HttpClientService httpClientService = new HttpClientService();
		                    httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
		                    response = httpClientService.send(
		                    		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), put);
		                    OAuthHelper.checkResponseForOAuthErrors(response);                        
		                    int sc = response.getStatusLine().getStatusCode();
		                    // Any status other than 200 is only logged. The request is not
		                    // retried.
		                    if (sc != HttpStatus.SC_OK) {
		                    	logger.error("Error adding link to RM resource: " +
		                    		response.getStatusLine().getReasonPhrase());
		                    }
	                    }
	                    
				    }catch(UnsupportedEncodingException e){
				        logger.error(e.getMessage(), e);
				    }catch(IOException e){
				        logger.error(e.getMessage(), e);            
				    }catch(URISyntaxException e){
				        logger.error(e.getMessage(), e);            
				    }catch(HttpException e){
				        logger.error(e.getMessage(), e);            
				    }catch (OAuthTimestampRefusedException e) {
                        String ts = OAuthHelper.getAcceptableTimestamp(response);
                        
                        if (ts != null) {
                            // Retry, using the provided timestamp, which the server accepted
                            addRmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, ts);
                        } else {
                            logger.error(e.getMessage(), e);            
                        }
	                } catch (OAuthRequestException e) {
	                    logger.error(e.getMessage(), e);            
	                }                        
        			
        			
        		}
        	}
        	
        }
        
        
	}
    
    
    private static void removeRmLink(JazzConnection connection, String resourceUrl,
    	String backLinkUrl,
    	String timestamp) {
        // Reads the same implementedBy collection that addRmLink writes.
        Document linkCollectionDoc =
        	getResourceDocument(resourceUrl + 
        		IMPLEMENTED_BY_COLLECTION_URL,
        		connection,
        		"application/rdf+xml", null);
        
        if (linkCollectionDoc != null) {
        	Element docElement = linkCollectionDoc.getDocumentElement();
        	
        	// Matches are searched across the whole document, not only the first LinkCollection,
        	// and the label plays no part.
        	NodeList existingLinks =
        		docElement.getElementsByTagNameNS(CALM_NS, IMPLEMENTED_BY);
        	
        	for (int i = 0; i < existingLinks.getLength(); i++) {
    			Element implByElement = (Element) existingLinks.item(i);
    			
                NodeList descElements =
                    implByElement.getElementsByTagNameNS(RDF_NS, DESCRIPTION);
                
    			if (descElements.getLength() > 0) {
    				Element descElement = (Element) descElements.item(0);
    				
    				String url = descElement.getAttributeNS(RDF_NS, ABOUT);
    				
    				if (url.equals(backLinkUrl.replace("&amp;", "&"))) {
    					// The NodeList is live, so removing an element shifts the later items. The
    					// break below stops after the first match, and any further entries with
    					// the same URL stay in place.
    					implByElement.getParentNode().removeChild(implByElement);
    					
    					HttpResponse response = null;
    		    		
    				    try {		        		        
    				        HttpPut put = new HttpPut(resourceUrl + IMPLEMENTED_BY_COLLECTION_URL);
    				        put.addHeader("Content-Type", "application/rdf+xml");
    				        put.addHeader("Accept", "application/rdf+xml");
    	                    OAuthHelper.addAuthorizationHeader(put,
    	                    		connection.getOAuthConsumer(),
    	                    		connection.getAccessToken(), timestamp);        
    	                    
    	                    String body = getDocumentAsString(linkCollectionDoc);
    	                    
    	                    if (body != null) {
    		                    put.setEntity(new StringEntity(body, UTF8));
    		                    URI uri = put.getURI();
    		                    HttpClientService httpClientService = new HttpClientService();
    		                    httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
    		                    response = httpClientService.send(
    		                    		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), put);
    		                    OAuthHelper.checkResponseForOAuthErrors(response);                            		                    
    		                    int sc = response.getStatusLine().getStatusCode();
    		                    if (sc != HttpStatus.SC_OK) {
    		                    	logger.error("Error adding link to RM resource: " +
    		                    		response.getStatusLine().getReasonPhrase());
    		                    }
    	                    }
    	                    
    				    }catch(UnsupportedEncodingException e){
    				        logger.error(e.getMessage(), e);
    				    }catch(IOException e){
    				        logger.error(e.getMessage(), e);            
    				    }catch(URISyntaxException e){
    				        logger.error(e.getMessage(), e);            
    				    }catch(HttpException e){
    				        logger.error(e.getMessage(), e);            
    				    }catch (OAuthTimestampRefusedException e) {
                            // The retry re-reads the collection from the server, since the local
                            // DOM already had the entry removed.
                            String ts = OAuthHelper.getAcceptableTimestamp(response);

                            if (ts != null) {
                                // Retry, using the provided timestamp, which the server accepted
                                removeRmLink(connection, resourceUrl, backLinkUrl, ts);
                            } else {
                                logger.error(e.getMessage(), e);            
                            }
    	                } catch (OAuthRequestException e) {
    	                    logger.error(e.getMessage(), e);            
    	                }                        
    					
    	                break;
    		        }
    		    }
    		}	
        }
    }



	/**
	 * Serializes the whole document into memory and returns a stream over the bytes, for use as a
	 * request entity.
	 */
	private static InputStream getInputStream(Document doc)
			throws TransformerConfigurationException, TransformerException,
			TransformerFactoryConfigurationError {
		// Serialize the document to a byte stream
		ByteArrayOutputStream outputStream =  new ByteArrayOutputStream();
		Source xmlSource = new DOMSource(doc);
		Result outputTarget = new StreamResult(outputStream);
		TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);
		return new ByteArrayInputStream(outputStream.toByteArray());
	}
	
    
	private static void addQmLink(JazzConnection connection, String resourceUrl,
			String backLinkLabel, String backLinkUrl, String timestamp) {
		// The QM resource is read and written through the same URL, which requests only the
		// testsDevelopmentPlan property.
		String url = resourceUrl + "?oslc_qm.properties=calm:" + TESTS_DEVELOPMENT_PLAN;
		Document resDoc = getResourceDocument(url, connection, null, null);
        if (resDoc != null) {
        	Element link = resDoc.createElementNS(CALM_NS,TESTS_DEVELOPMENT_PLAN);
        	link.setAttributeNS(RDF_NS, RESOURCE, backLinkUrl.replace("&amp;", "&"));
        	link.setAttributeNS(OSLC_QM_NS, LABEL, backLinkLabel);
        	// The new link goes under the document root, with no check for an identical existing
        	// link.
        	resDoc.getDocumentElement().appendChild(link);
        	
            HttpResponse response = null;
            try {		        		        
		        HttpPut put = new HttpPut(url);
		        put.addHeader("Content-Type", MIME_TYPE_OSLC_QM_TEST_PLAN);
		        put.addHeader("Accept", MIME_TYPE_OSLC_QM_TEST_PLAN);
                OAuthHelper.addAuthorizationHeader(put,
                		connection.getOAuthConsumer(),
                		connection.getAccessToken(), timestamp);        
                // A length of -1 tells HttpClient the content length is unknown.
                put.setEntity(new InputStreamEntity(getInputStream(resDoc), -1));
                URI uri = put.getURI();
                HttpClientService httpClientService = new HttpClientService();
                httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
                response = httpClientService.send(
                		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), put);
                OAuthHelper.checkResponseForOAuthErrors(response);                    		                    
		    }catch(UnsupportedEncodingException e){
		        logger.error(e.getMessage(), e);
		    }catch(IOException e){
		        logger.error(e.getMessage(), e);            
		    }catch(URISyntaxException e){
		        logger.error(e.getMessage(), e);            
		    }catch(HttpException e){
		        logger.error(e.getMessage(), e);            
		    } catch (TransformerConfigurationException e) {
	            logger.error(e.getMessage(), e);  
			} catch (TransformerException e) {
	            logger.error(e.getMessage(), e);  
			} catch (TransformerFactoryConfigurationError e) {
	            logger.error(e.getMessage(), e);  
			} catch (OAuthTimestampRefusedException e) {
                String ts = OAuthHelper.getAcceptableTimestamp(response);
                
                if (ts != null) {
                    // Retry, using the provided timestamp, which the server accepted
                    addQmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, ts);
                } else {
                    logger.error(e.getMessage(), e);            
                }
            } catch (OAuthRequestException e) {
                logger.error(e.getMessage(), e);            
            }    
                
        }    
	}
    
	 private static void removeQmLink(JazzConnection connection, String resourceUrl,
	    		String backLinkLabel,
	    		String backLinkUrl,
	    		String timestamp) {
	        String url = resourceUrl + "?oslc_qm.properties=calm:" + TESTS_DEVELOPMENT_PLAN;
	        Document resDoc =
	        	getResourceDocument(url, connection, null, null);
	        if (resDoc != null) {
	            NodeList links =
	                resDoc.getElementsByTagNameNS(CALM_NS, TESTS_DEVELOPMENT_PLAN);
	            if (links != null){
	                for (int i = 0; i < links.getLength(); i++) {
	                    Element link = (Element)links.item(i);
	                    String linkUrl =
	                        link.getAttributeNS(RDF_NS, RESOURCE);
	                    String linkLabel =
	                        link.getAttributeNS(OSLC_QM_NS, LABEL);
	                    
	                    // A null backLinkLabel matches any label; otherwise both URL and label
	                    // must match exactly. backLinkUrl must not be null.
	                    if (backLinkUrl.replace("&amp;", "&").equals(linkUrl) && 
	                    	(backLinkLabel == null || backLinkLabel.equals(linkLabel))) 
	                    {
	            	    	// The NodeList is live, so the removal shifts later items. The break
	            	    	// below stops after the first match, and later duplicates are kept.
	            	    	link.getParentNode().removeChild(link);
	            	    	
	            	        HttpResponse response = null;
	            		    try {		        		        
	            		        HttpPut put = new HttpPut(url);
	            		        put.addHeader("Content-Type", MIME_TYPE_OSLC_QM_TEST_PLAN);
	            		        put.addHeader("Accept", MIME_TYPE_OSLC_QM_TEST_PLAN);
	                            OAuthHelper.addAuthorizationHeader(put,
	                            		connection.getOAuthConsumer(),
	                            		connection.getAccessToken(), timestamp);      
	                            put.setEntity(new InputStreamEntity(getInputStream(resDoc), -1));
	                            URI uri = put.getURI();	                            
	                            HttpClientService httpClientService = new HttpClientService();
	                            httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
	                            response = httpClientService.send(
	                            		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), put);
	                            OAuthHelper.checkResponseForOAuthErrors(response);                            		                    
	            		    }catch(UnsupportedEncodingException e){
	            		        logger.error(e.getMessage(), e);
	            		    }catch(IOException e){
	            		        logger.error(e.getMessage(), e);            
	            		    }catch(URISyntaxException e){
	            		        logger.error(e.getMessage(), e);            
	            		    }catch(HttpException e){
	            		        logger.error(e.getMessage(), e);            
	            		    }catch (TransformerConfigurationException e) {
	            	            logger.error(e.getMessage(), e);  
	            			} catch (TransformerException e) {
	            	            logger.error(e.getMessage(), e);  
	            			} catch (TransformerFactoryConfigurationError e) {
	            	            logger.error(e.getMessage(), e);  
	            			} catch (OAuthTimestampRefusedException e) {
	                            String ts = OAuthHelper.getAcceptableTimestamp(response);

	                            if (ts != null) {
	                                // Retry, using the provided timestamp, which the server accepted
	                                removeQmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, ts);
	                            } else {
	       	                        logger.error(e.getMessage(), e);            
	                            }
		    	                } catch (OAuthRequestException e) {
		    	                    logger.error(e.getMessage(), e);            
		    	                }                        
		    		        
	            		    
	            	        break;    	    	
	                    }
	                }    
	            }
	        }
	    }

	 /**
	  * Adds a back link on a Jazz resource for the corresponding Rational Asset
	  * Manager asset or version.
	  * 
	  * @param config config for the Jazz connection
	  * @param resourceUrl URL of the Jazz resource to link to
	  * @param backLinkLabel label for the RAM asset link
	  * @param backLinkUrl URL of the RAM asset
	  */
	public static void addJazzLink(JazzConfig config, String resourceUrl,
			String backLinkLabel, String backLinkUrl) {
		JazzConnection connection = null;
				 
		try {
			// Unlike the ResourceLink overload, the connection here is keyed by the configured
			// server URL, while resourceUrl names the target.
			connection = OAuthUtil.getConnection(config.getConnection().getUrl(),
					 config.getUserId());
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
				
		if (connection != null) {
            if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.cm.name().equals(
            		connection.getServerType())) {
		    	addCmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, null);
            } else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.qm.name().equals(
            		connection.getServerType())) {
	        	addQmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, null);	
            } else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.rm.name().equals(
            		connection.getServerType())) {
	        	addRmLink(connection, resourceUrl, backLinkLabel, backLinkUrl, null);
            }
		}
	}


    /**
     * Removes all back links on Jazz resources that are linked to the given Rational Asset Manager 
     * asset or version.
     * 
     * @param asset IAsset or IAssetVersion to remove links for
     */
    public static void removeJazzLinks(IAsset asset) {
		try {
	    	ManifestAccessor accessor = asset.getManifestAccessor();
	        String assetLink = RestUtils.getOSLCAssetUrl(asset);        
	        JsonObject jobData = new JsonObject();
	        jobData.addProperty("action", "delete");
	        jobData.addProperty("asset", assetLink);
	        JsonArray values = new JsonArray();
	        JsonParser parser = new JsonParser();
	        accessor.initializeCustomAttributes(true, Collections.emptyList());
	    	Collection<ManifestAccessor.CustomAttribute> attrs = accessor.getCustomAttributes().values();
			for (ManifestAccessor.CustomAttribute attr : attrs) {
				// Only custom attributes that are set and declared as resource type contribute.
				// Each value is parsed as a JSON object, and malformed text throws.
				if (attr.isAttributeSet() && isResourceAttribute(attr))
					values.add(parser.parse(attr.getUnrestrictedAttributeValue()).getAsJsonObject());
			}
	        // Unlinking happens later in a background job. No job is queued when the asset has no
	        // resource links set.
	        if (values.size() > 0) {
	        	jobData.add("values", values);
				JobQueueManager.getManager().createAndQueueBackgroundJob(
						"com.ibm.ram.repository.web.jazz.UpdateOSLCLinks",
						jobData.toString());
	        }
		} catch (RAMRuntimeException e) {
			// A missing asset is ignored
			if (!(e.getCause() instanceof IRepositoryAccess.AssetNotFoundException)) {
				throw e;
			}
		}        
	}

	/**
	 * Attributes unknown to AssetTypeManager count as non-resource instead of failing.
	 */
	private static boolean isResourceAttribute(ManifestAccessor.CustomAttribute attr) {
		try {
			if (AssetTypeManager.getInstance().getAttribute(attr.getURIString())
					.getAttributeType() == AttributeConstants.Type.resource) {
				return true;
			}
		} catch (AssetTypeManager.AttributeNotFoundException e) {
			return false;
		}
		return false;
	}
	
	
	/**
	 * Removes all back links on Jazz resources that are linked to the given Rational Asset Manager 
	 * asset or version.
	 * 
	 * @param links link data that contains the Jazz resources to detach from.
	 * @param backLinkLabel label for the RAM asset link
	 * @param backLinkUrl url to the RAM asset
	 * @param communityId community ID that the user doing the unlinking is in
	 */
	public static void removeJazzLinks(List<ResourceLink> links, String backLinkLabel,
    	String backLinkUrl, int communityId){
	    for(ResourceLink link : links) {
		    removeJazzLink(link, backLinkLabel, backLinkUrl, communityId);
	    }
	}
	
	
	/**
     * Removes the back link on the corresponding Jazz resource if it points to the given Rational
     * Asset Manager asset or version.
     * 
	 * @param link link data for the Jazz resource to detach.
     * @param backLinkLabel label for the RAM asset link
     * @param backLinkUrl url to the RAM asset
     * @param communityId community ID that the user doing the linking is in
     */
    public static void removeJazzLink(ResourceLink link, String backLinkLabel,
        String backLinkUrl, int communityId){
    	
        JazzConnection connection = null;

        try {
			connection = OAuthUtil.getConnection(link.getUrl(),
			        link.getUserId());
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		
        if (connection != null) {
            // RM removal matches by URL only, so the label is not passed on that path.
            if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.cm.name().equals(
            		connection.getServerType())) {
		    	removeCmLink(connection, link.getUrl(), backLinkLabel,
		    		backLinkUrl, null);
            } else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.qm.name().equals(
            		connection.getServerType())) {
	        	removeQmLink(connection, link.getUrl(), backLinkLabel, 
	        			backLinkUrl, null);	
            } else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.rm.name().equals(
            		connection.getServerType())) {
	        	removeRmLink(connection, link.getUrl(), backLinkUrl, null);
            }
        }
    }

	private static void removeCmLink(JazzConnection connection,
			String resourceUrl, String backLinkLabel,
			String backLinkUrl, String timestamp) {
        Document resDoc =
        	getResourceDocument(resourceUrl, connection, null, null);

        if (resDoc != null) {
        	
            NodeList nodes =
                resDoc.getElementsByTagNameNS(RTC_CM_NS, RELATED_ARTIFACT);
        
            // Only the first relatedArtifact element is used, as in addCmLink.
            if (nodes != null && nodes.getLength() > 0) {
                Element element = (Element)nodes.item(0);
                String collref =
                        element.getAttributeNS(OSLC_CM_NS, COLLREF);
                
                // Retrieve link reference document
                
                Document collDoc =
                	getResourceDocument(collref, connection, null, null);
                	        	
                // Removal needs the current collection, so it is fetched from collref, while
                // adding only posts a new entry.
                if (collDoc != null) {
                	
                    NodeList refs =
                        collDoc.getElementsByTagNameNS(RTC_CM_NS, REFERENCE);
                    
                    if (refs != null) {
                    	// The back link URL is XML escaped, the parsed reference URLs are not
                    	String linkUrl = backLinkUrl.replace("&amp;", "&");
                    	String linkLabel = backLinkLabel;
                    	
                    	for (int i = 0; i < refs.getLength(); i++) {
                    	
                    		Element ref = (Element) refs.item(i);
                    		
                            String refUrl =
                                ref.getAttributeNS(RDF_NS, RESOURCE);
                            
                            String refLabel =
                                ref.getAttributeNS(OSLC_CM_NS, LABEL);
                            
                            // A null backLinkLabel matches any label.
                            if (linkUrl.equals(refUrl) && 
                            	(linkLabel == null || linkLabel.equals(refLabel))) 
                            {
                            	// The NodeList is live, so the removal shifts later items. The
                            	// break below ends the scan after the first matching reference.
                            	ref.getParentNode().removeChild(ref);
                            	
                	    		HttpResponse response = null;
                	    		
                			    try {
        		                        
                			        HttpPut put = new HttpPut(collref);
                			        put.addHeader("Content-Type",
                			            MIME_TYPE_OSLC_CM_CHANGE_REQUEST);
                			        put.addHeader("Accept",
                			            MIME_TYPE_OSLC_CM_CHANGE_REQUEST);
                                    OAuthHelper.addAuthorizationHeader(put,
                                    		connection.getOAuthConsumer(),
                                    		connection.getAccessToken(), timestamp);        
                                    
                				    // The whole collection, minus the removed reference, is sent
                				    // back to collref with PUT.
                				    DOMSource source = new DOMSource(collDoc);
                				    StringWriter writer = new StringWriter();
                				    StreamResult result = new StreamResult(writer);
                				    TransformerFactory tf = TransformerFactory.newInstance();
                				    Transformer transformer = tf.newTransformer();
                				    transformer.transform(source, result);

                				    put.setEntity(new StringEntity(writer.toString(), UTF8));

                				    URI uri = put.getURI();
                				    HttpClientService httpClientService = new HttpClientService();
                				    httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
                				    response = httpClientService.send(
                				    		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()),
                				    		put);
                                    OAuthHelper.checkResponseForOAuthErrors(response);                            		                    
        
                			    }catch(UnsupportedEncodingException e){
                			        logger.error(e.getMessage(), e);
                			    }catch(IOException e){
                			        logger.error(e.getMessage(), e);            
                			    }catch(URISyntaxException e){
                			        logger.error(e.getMessage(), e);            
                			    }catch(HttpException e){
                			        logger.error(e.getMessage(), e);            
                			    }catch (TransformerConfigurationException e) {
                		            logger.error(e.getMessage(), e);  
                				} catch (TransformerException e) {
                		            logger.error(e.getMessage(), e);  
                				} catch (TransformerFactoryConfigurationError e) {
                		            logger.error(e.getMessage(), e);  
                				} catch (OAuthTimestampRefusedException e) {
                                    String ts = OAuthHelper.getAcceptableTimestamp(response);

                                    if (ts != null) {
                                        // Retry, using the provided timestamp, which the server accepted
                                        removeCmLink(connection, resourceUrl, backLinkLabel, backLinkUrl,
                                			ts);
                                    } else {
             	                        logger.error(e.getMessage(), e);            
                                    }
    		    	            } catch (OAuthRequestException e) {
    		    	                logger.error(e.getMessage(), e);            
    		    	            }        
    			    	        
                            	break;
                            }
                        }
                    }
                }
            }
        }
	}
	
	
    /**
     * Removes a back link on a Jazz resource that points to the given Rational Asset
     * Manager asset or version.
     * 
     * @param config config for the Jazz connection
     * @param url URL of the Jazz resource to unlink from
     * @param backLinkLabel label for the RAM asset link
     * @param backLinkUrl URL of the RAM asset
     * @param communityId community ID that the user doing the unlinking is in
     */
    public static void removeJazzLink(JazzConfig config, String url,
            String backLinkLabel, String backLinkUrl, int communityId) {
		JazzConnection connection = null;
				 
		try {
			connection = OAuthUtil.getConnection(config.getConnection().getUrl(),
					 config.getUserId());
		} catch (IRepositoryAccess.OAuthNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		
		if (connection != null) {
            if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.cm.name().equals(
            		connection.getServerType())) {
		    	removeCmLink(connection, url, backLinkLabel, backLinkUrl, null);
            } else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.qm.name().equals(
            		connection.getServerType())) {
	        	removeQmLink(connection, url, backLinkLabel, backLinkUrl, null);	
            } else if (IRepositoryAccess.OAuthFriendServerInfo.JazzServerType.rm.name().equals(
            		connection.getServerType())) {
	        	removeRmLink(connection, url, backLinkUrl, null);
            }
		}
	}


	/**
	 * Synchronizes the state of all the back links on Jazz resources that are linked to the given 
	 * Rational Asset Manager asset or version with the list of the new link values. Any links in 
	 * the new list that were not in the old list will be added to the Jazz resource. Any links in 
	 * the old list that are not in the new list will be removed from the Jazz resource.
	 * 
	 * @param newLinks link data for the Jazz resources to attach to
	 * @param oldLinks link data for the Jazz resources in their previous state
	 * @param backLinkLabel label for the RAM asset link
	 * @param backLinkUrl url to the RAM asset
	 * @param communityId community ID that the user doing the linking is in
	 */
	public static void updateJazzLinks(List<ResourceLink> newLinks,
			List<ResourceLink> oldLinks, String backLinkLabel,
			String backLinkUrl, int communityId) {
	    	    
        // Null lists are treated as empty. With null oldLinks every new link is added; with null
        // newLinks every old link is removed.
        if (oldLinks == null) {
            oldLinks = new ArrayList<ResourceLink>();
        }
        
        if (newLinks == null) {
            newLinks = new ArrayList<ResourceLink>();
        }

        // Add Jazz links to the new values, when the link does not already exist
		for (ResourceLink link : newLinks) {
		    if (!oldLinks.contains(link))
		        addJazzLink(link, backLinkLabel, backLinkUrl, communityId);
		}

		// Remove Jazz links from the old values, when the link is not in the new list
		for (ResourceLink oldLink : oldLinks) {
		    boolean found = false;
		    for (ResourceLink link : newLinks) {
		        if (link.equals(oldLink)) {
		            found = true;
		            break;
		        }
		    }
		    if (!found) {
		        removeJazzLink(oldLink, backLinkLabel, backLinkUrl, communityId);
		    }
		}        
	}

	
	/**
	 * Returns the parsed document, or null on a non-200 status, an empty entity or any failure.
	 * Every failure is logged.
	 */
	private static Document getResourceDocument(String url,
			JazzConnection connection, String mimeType,
			String timestamp) {
		Document document = null;
		HttpResponse response = null;
		
		try {	        
		    HttpGet get = new HttpGet(url);
		    
		    if (mimeType != null) {
		        get.addHeader("Accept", mimeType);
		    } else {
		        get.addHeader("Accept", "application/xml");
		    }
            OAuthHelper.addAuthorizationHeader(get,
            		connection.getOAuthConsumer(),
            		connection.getAccessToken(), timestamp);        
            URI uri = get.getURI();
            HttpClientService httpClientService = new HttpClientService();
            httpClientService.setHttpClientFactory(new RAMHttpClientFactory());
            response = httpClientService.send(
            		new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), get);
            OAuthHelper.checkResponseForOAuthErrors(response);                    		                    

            int sc = response.getStatusLine().getStatusCode();

            if (sc == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
            	    DocumentBuilderFactory builderFactory = 
            		    DocumentBuilderFactory.newInstance();
            	    // Namespace awareness is required. Every lookup in this class uses
            	    // getElementsByTagNameNS, which finds nothing in a document parsed without it.
            	    builderFactory.setNamespaceAware(true);
            	    // Do not resolve external entities from remote documents
            	    try {
            	        // If the parser rejects one of these features, it only logs a warning and
            	        // parsing still goes ahead.
            	        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            	    } catch (ParserConfigurationException e) {
            	        logger.warn(e.getMessage(), e);
            	    }
            	    builderFactory.setXIncludeAware(false);
            	    builderFactory.setExpandEntityReferences(false);
            	    DocumentBuilder documentBuilder = 
            		    builderFactory.newDocumentBuilder();
            	    document = documentBuilder.parse(entity.getContent());
                }
            }
	    }catch (OAuthTimestampRefusedException e) {
            String ts = OAuthHelper.getAcceptableTimestamp(response);

            // The re-read document is returned directly from the retry, bypassing the final
            // return.
            if (ts != null) {
                // Retry, using the provided timestamp, which the server accepted
                return getResourceDocument(url, connection, mimeType, ts);
            } else {
                logger.error(e.getMessage(), e);            
            }
        } catch (OAuthRequestException e) {
            logger.error(e.getMessage(), e);            
        } catch (Exception e) {
	    	logger.error(e.getMessage(), e);
	    }  
	    
	    return document;
	}

	/**
	 * Returns null when the transform fails, and callers skip the write in that case.
	 */
	private static String getDocumentAsString(Document doc) {
		DOMSource source = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = tf.newTransformer();
			transformer.transform(source, result);
			return writer.toString();
		} catch (TransformerConfigurationException e) {
            logger.error(e.getMessage(), e);            
		} catch (TransformerException e) {
            logger.error(e.getMessage(), e);            
		} catch (TransformerFactoryConfigurationError e) {
            logger.error(e.getMessage(), e);            
		}
		
		return null;
	}
	
	/**
	 * Returns the URL of a discussion post escaped for XML
	 * 
	 * @param baseUrl base URL for the Rational Asset Manager server 
	 * @param guid GUID of the asset or asset version the post belongs to
	 * @param version version name of the asset version the post belongs to
	 * @param topicId ID of the topic the post belongs to
	 * @param postId ID the discussion post
	 * @return URL of the post
	 */
	public static String getPostUrl(String baseUrl, String guid, String version,
		int topicId, long postId) {
		// baseUrl is used as given, so it needs a trailing slash. Parameters are joined with &amp;
		// so the result can go straight into an XML attribute. Example: guid "G", version "1",
		// topicId 5 and postId 7 give
		// <baseUrl>assetDetail/discussionPost.faces?guid=G&amp;v=1&amp;submission=false&amp;tid=5&amp;post=7.
		StringBuffer buffer = new StringBuffer(baseUrl);
		buffer.append("assetDetail/discussionPost.faces?guid="); //$NON-NLS-1$
		buffer.append(encode(guid));
		buffer.append("&amp;v="); //$NON-NLS-1$
		buffer.append(encode(version));
		buffer.append("&amp;submission=false&amp;tid="); //$NON-NLS-1$
		buffer.append(topicId);
		buffer.append("&amp;post=");
		buffer.append(postId);
		return buffer.toString();
	}

	private static String encode(String str) {
		// Encode only once
		return RAMURLEncoder.encode(RAMURLDecoder.decode(str));
	}
	
	/**
	 * Returns the URL of a discussion topic escaped for XML
	 * 
	 * @param baseUrl base URL for the Rational Asset Manager server 
	 * @param guid GUID of the asset or asset version the post belongs to
	 * @param version version name of the asset version the post belongs to
	 * @param topicId ID of the topic the post belongs to
	 * @return URL of the topic
	 */
	public static String getTopicUrl(String baseUrl, String guid,
		String version, int topicId) {
		// Same rules as getPostUrl, without the post parameter. Example: guid "G", version "1" and
		// topicId 5 give
		// <baseUrl>assetDetail/discussionTopic.faces?guid=G&amp;v=1&amp;submission=false&amp;tid=5.
		StringBuffer buffer = new StringBuffer(baseUrl);
		buffer.append("assetDetail/discussionTopic.faces?guid="); //$NON-NLS-1$
		buffer.append(encode(guid));
		buffer.append("&amp;v="); //$NON-NLS-1$
		buffer.append(encode(version));
		buffer.append("&amp;submission=false&amp;tid="); //$NON-NLS-1$
		buffer.append(topicId);
		return buffer.toString();
	}

}
