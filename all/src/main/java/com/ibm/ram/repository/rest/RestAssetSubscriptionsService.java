/*
 * Lists and creates subscriptions on a single asset. doGet and doPost both run parseId and
 * fetchAssets before they use the inherited fIUser, fIAsset and fAsset fields. doGet returns the
 * subscriptions that SubscriptionManager reports for that user and asset, either as a JSON array
 * or as an Atom feed. doPost reads one Subscription from the request body or link, stores it
 * through SubscriptionManager and answers 201 with a Location header.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Subscription;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class RestAssetSubscriptionsService extends AbstractRestAssetsService {

	/**
	 * Set by doPost: it first holds the uploaded subscription, then the subscription converted
	 * back from the stored one.
	 */
	protected Subscription fSubscription;
	
	public RestAssetSubscriptionsService(RestContext context, Request request) {
		super(context, request);
	}

	/**
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doGet()
	 */
	@Override
	public Response doGet() throws RAMRestException {
		try {
			Response response = new Response(this.getContext());
			parseId(response);
			fetchAssets(response, AssetPropOptions.MINIMUM);
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			// doGet uses the inherited fIUser, while doPost resolves its user from the context.
			List<com.ibm.ram.repository.sdo.Subscription> sdoSubscriptions = sMan.getSubscriptions(fIUser, fIAsset);
			List subscriptions = new ArrayList();
			ObjectFactory oFact = new ObjectFactory();
			for (com.ibm.ram.repository.sdo.Subscription sdoSub : sdoSubscriptions) {
				Subscription newSub = RestUtils.getSubscription(sdoSub, this.getContext().getBaseURI().toString());
				// Each converted subscription is wrapped in a JAXB element, which the Atom feed
				// builder receives as a list.
				subscriptions.add(oFact.createSubscription(newSub));
			}
			if (response.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
				// the list holds JAXB elements, so unwrap them into the array
				Subscription[] values = new Subscription[subscriptions.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = ((JAXBElement<Subscription>)subscriptions.get(i)).getValue();
				}
				response.setValue(values);
			} else {
				// Every format except JSON is answered as an ATOM feed whose title is the asset
				// title followed by " Subscriptions".
				response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
				FeedType type = JAXButil.createAtomFeed(
						subscriptions, 
						JAXButil.toString(fAsset.getTitle()) + " Subscriptions", 
						getRelativeURI().toString(), 
						this.getContext().getBaseURI().toString(), 
						null, 
						null);
				response.setValue(new com.ibm.ram.internal.jaxb.atom.ObjectFactory().createFeed(type));
			}
			return response;
		} catch (RAMEntitlementException e) {
			throw e; 
		} catch (RAMRestException e) {
			throw e; 
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	

	/**
	 * @see com.ibm.ram.internal.rest.AbstractRestService#doPost()
	 */
	@Override
	public Response doPost() throws RAMRestException {
		try {
			
			Response response = new Response(this.getContext());
			this.parseId(response);
			// The subscription is read before fetchAssets, so a request with no subscription fails
			// before the asset is fetched.
			this.fSubscription = getSubscriptionFromRequest();
			
			if (fSubscription == null) {
				throw new RAMRestException("No subscription uploaded");
			}
			
			fetchAssets(response, AssetPropOptions.MINIMUM);
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			IUser iUser = RestUtils.getIUser(getContext().getUser());
			// The uploaded frequency is converted by RestUtils, and only the title and frequency
			// are passed on.
			com.ibm.ram.repository.sdo.Subscription sdoSub = sMan.addAssetSubscription(
					iUser, 
					fIAsset, 
					fSubscription.getTitle(), 
					RestUtils.getSubscriptionFrequency(fSubscription.getFrequency()));
			fSubscription = RestUtils.getSubscription(sdoSub, this.getContext().getBaseURI().toString());
			updateResponse(response, fSubscription);
			// Location is the stored subscription's base followed by its about path.
			response.getHeaders().put("Location", fSubscription.getBase()+fSubscription.getAbout());
			response.setStatus(HttpServletResponse.SC_CREATED);
			return response;
			
		} catch (RAMEntitlementException e) {
			throw e; 
		} catch (RAMRestException e) {
			throw e; 
		} catch (JAXBException e) {
			// When the JAXB exception has no message, the linked exception's message is used if
			// there is one, and "Null pointer exception" otherwise. When the exception has a
			// message, that message is used.
			String message = null;
			if (e.getLocalizedMessage() == null) {
				if (e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null) {
					message = "Error parsing the uploaded subscription : " + e.getLinkedException().getLocalizedMessage();
					throw new RAMRestException(message, e);
				} 
				else {
					message = "Error parsing the uploaded subscription : " + ((e.getLocalizedMessage() == null) ? "Null pointer exception" : e.getLocalizedMessage());
					throw new RAMRestException(message, e);
				}			
			} else {
				message = "Error parsing the uploaded subscription : " + ((e.getLocalizedMessage() == null) ? "Null pointer exception" : e.getLocalizedMessage());
				throw new RAMRestException(message, e);
			}
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}
	
	private void updateResponse(Response response, Subscription ret) {
		// XML output needs the subscription wrapped in a JAXB element, while other formats take
		// the object itself.
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
			JAXBElement<Subscription> assetElement = new ObjectFactory().createSubscription(ret);
			response.setValue(assetElement);
		} else {
			response.setValue(ret);
		}
	}
	
	protected Subscription getSubscriptionFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException{
		Subscription ret = null;
		// A stream request is unmarshalled as XML when its format is XML, and read as JSON
		// otherwise. Any other request uses its link value, whether that is a bare Subscription or
		// one wrapped in a JAXBElement. If neither applies, null is returned.
		if (this.getRequest() instanceof InputStreamRequest) {
			InputStreamRequest isr = (InputStreamRequest)this.getRequest();
			InputStream requestBody = isr.getInputStream();
			if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				Unmarshaller m = JAXButil.getXMLunMarshaller();
				JAXBElement<Subscription> f = (JAXBElement<Subscription>)m.unmarshal(requestBody);
				ret = f.getValue();
			} else {
				ret = JsonUtil.readJsonObjectFromStream(requestBody, Subscription.class, true, RestUtils.getGsonWithPrefixMapper(this.getRequest()));
			}
		} else if (this.getRequest().getLink().getValue() instanceof Subscription){
			ret = (Subscription)this.getRequest().getLink().getValue();
		} else if (this.getRequest().getLink().getValue() instanceof JAXBElement){
			ret = (Subscription)((JAXBElement<?>)this.getRequest().getLink().getValue()).getValue();
		}
		return ret;
	}
	
	
}
