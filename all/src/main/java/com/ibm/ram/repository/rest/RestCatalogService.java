/*
 * Builds the service provider catalog for asset management services. It holds one repository-wide
 * entry, then one entry for each community the current user may submit to, each pointing at that
 * community's asset services path. The eTag is an Adler-32 checksum over the seed string followed
 * by those community ids, so it changes when the user's community list or its order changes. XML
 * responses get the catalog wrapped as a JAXB root element; other formats get the bean itself.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.util.zip.Adler32;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.ResourceRef;
import org.melmezo.asset.internal.ServiceProvider;
import org.melmezo.asset.internal.ServiceProviderCatalog;
import org.melmezo.asset.internal.ServiceProviderEntry;

public class RestCatalogService extends AbstractRestService
{
	/** Seed for the catalog eTag checksum, combined with the community ids */
	private static String eTag = "7.2.0.2_20100227";
	
	public RestCatalogService(RestContext context, Request request)
	{
		super(context, request);
	}

	/*
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	public Response doGet() throws RAMRestException
	{
		try
		{
			ServiceProviderCatalog catalog = new ServiceProviderCatalog();
			
			catalog.setBase(getContext().getBaseURI().toString());
			// "about" is the request URI expressed relative to the base URI.
			catalog.setAbout(getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI()).toString());
			catalog.setTitle("Asset management service provider catalog");
			
			ServiceProviderEntry entry = new ServiceProviderEntry();
			ServiceProvider provider = new ServiceProvider();
			provider.setTitle("Repository wide Asset Management Services");
			ResourceRef ref = new ResourceRef();
			ref.setResource("oslc/assetServices");
			provider.setServices(ref);
			entry.setServiceProvider(provider);
			catalog.getEntries().add(entry);
			
			AssetManager am = AssetManager.getInstance();
			IUser iUser = RestUtils.getIUser(getContext().getUser());
			// Only communities the user may submit to are listed, so the catalog differs per user.
			ResourceGroup[] communities = am.getSubmitGroups(iUser);
			StringBuffer ids = new StringBuffer(eTag);
			for (ResourceGroup community : communities)
			{
				// Ids are appended without separators in the order returned, and that order feeds
				// the checksum.
				ids.append(community.getId());
				
				entry = new ServiceProviderEntry();
				provider = new ServiceProvider();
				provider.setTitle(community.getName());
				ref = new ResourceRef();
				ref.setResource("oslc/assetServices/communities/" + community.getId());
				provider.setServices(ref);
				entry.setServiceProvider(provider);
				catalog.getEntries().add(entry);
			}
			// getBytes uses the platform default charset; Adler32 yields an unsigned 32-bit value
			// held in a long, so the eTag is a non-negative decimal string.
			long cSum = createChecksum(ids.toString().getBytes());
			catalog.setEtag(cSum + "");

			Response response = new Response (getContext());
			// XML needs the JAXB root element wrapper; other formats get the catalog bean
			// directly.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML)
			{
				JAXBElement<ServiceProviderCatalog> catalogElement = new ObjectFactory().createServiceProviderCatalog(catalog);
				response.setValue(catalogElement);
			}
			else
				response.setValue(catalog);
			return response;
		}
		catch (RAMEntitlementException e)
		{
			throw e;
		}
		catch (RAMRestException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Unexpected failures are reported with a fixed message, with the cause attached.
			throw new RAMRestException("Failed to fetch the service provider catalog", e);
		}
	}
	
	/**
	 * Computes the Adler-32 checksum of the given bytes using java.util.zip.Adler32.
	 */
	private static long createChecksum(byte[] bytes) throws Exception
	{
       Adler32 adler = new Adler32();
       adler.update(bytes);
       return adler.getValue();
    }


}
