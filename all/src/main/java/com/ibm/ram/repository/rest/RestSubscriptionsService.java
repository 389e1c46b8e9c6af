/*
 * Handles GET, PUT and DELETE of one stored subscription addressed by the URI segment after
 * "subscriptions". Each handler builds a Response, calls parseId to set fIdentifier, and looks the
 * subscription up by that number in the SubscriptionManager singleton; a null lookup result gives
 * ResourceNotFoundException. GET converts the stored object to its REST form with RestUtils and
 * stores it through updateResponse. PUT first reads the uploaded subscription through
 * getSubscriptionFromRequest, copies some of its fields onto the stored one and saves it as the
 * requesting user. DELETE removes the subscription as that same requesting user.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Subscription;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Subscription
 * 
 * Handles GET, PUT and DELETE of a single subscription; this class doesn't
 * contain methods for POST.
 */
public class RestSubscriptionsService extends AbstractRestService {

	/**
	 * Holds the subscription last converted to the REST form; in doPut it first holds the uploaded
	 * body and is then replaced by the converted stored result.
	 */
	protected Subscription fSubscription;

	/**
	 * Raw URI segment after "subscriptions", set by parseId; if none follows it stays null, and
	 * Integer.valueOf(null) then throws NumberFormatException, which the handlers wrap in
	 * RAMRestException.
	 */
	protected String fIdentifier;

	public RestSubscriptionsService(RestContext context, Request request) {
		super(context, request);
	}

	public Response doGet() throws RAMRestException {
		try {
			Response response = new Response(getContext());
			parseId(response);
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			// A non-numeric identifier such as "abc" fails here with NumberFormatException and
			// reaches the generic catch below.
			com.ibm.ram.repository.sdo.Subscription sdoSubscription = sMan
					.getSubscription(Integer.valueOf(fIdentifier).intValue());
			if (sdoSubscription == null) {
				throw new ResourceNotFoundException("Subscription "
						+ fIdentifier + " was not found");
			}
			fSubscription = RestUtils.getSubscription(sdoSubscription,
					getContext().getBaseURI().toString());
			updateResponse(response, fSubscription);
			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	public Response doPut() throws RAMRestException {

		try {
			Response response = new Response(getContext());
			parseId(response);

			// The body is read before the lookup, so a request without a subscription is rejected
			// before the manager is consulted.
			fSubscription = getSubscriptionFromRequest();
			if (fSubscription == null) {
				throw new RAMRestException("No subscription uploaded");
			}
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			com.ibm.ram.repository.sdo.Subscription sdoSubscription = sMan
					.getSubscription(Integer.valueOf(fIdentifier).intValue());
			if (sdoSubscription == null) {
				throw new ResourceNotFoundException("Subscription "
						+ fIdentifier + " was not found");
			}
			// Only name, frequency and user are copied from the upload; other properties of the
			// stored subscription are left as they were.
			sdoSubscription.setName(fSubscription.getTitle());
			sdoSubscription.setFrequency(RestUtils.getSubscriptionFrequency(fSubscription.getFrequency()));
			IUser subIUser = RestUtils.getIUser(fSubscription.getUser());
			// The uploaded user must resolve to an IInternalUser to reach its database user; any
			// other implementation throws ClassCastException, which the generic catch wraps.
			User user = ((IInternalUser)subIUser).getDBUser();
			sdoSubscription.setUser(user);
			// The change is made as the requesting user from the context, which may differ from
			// the subscription's user set just above.
			IUser iUser = RestUtils.getIUser(getContext().getUser());
			sMan.updateSubscription(iUser, sdoSubscription);

			// Converting the stored object again makes the response show the saved state rather
			// than the raw upload.
			fSubscription = RestUtils.getSubscription(sdoSubscription,
					getContext().getBaseURI().toString());
			updateResponse(response, fSubscription);
			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (JAXBException e) {
			String message = null;
			// A JAXB exception without its own message but with a messaged linked cause reports
			// that cause; e.g. a linked parse error "X" yields "Error parsing the uploaded
			// subscription : X".
			if (e.getLocalizedMessage() == null
					&& e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage() != null) {
				message = "Error parsing the uploaded subscription : "
						+ e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message, e);
			} else {
				message = "Error parsing the uploaded subscription : "
						+ (e.getLocalizedMessage() == null ? "Null pointer exception"
								: e.getLocalizedMessage());
				throw new RAMRestException(message, e);
			}
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	public Response doDelete() throws RAMRestException {
		try {
			Response response = new Response(getContext());
			parseId(response);
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			com.ibm.ram.repository.sdo.Subscription sdoSubscription = sMan
					.getSubscription(Integer.valueOf(fIdentifier).intValue());
			if (sdoSubscription == null) {
				throw new ResourceNotFoundException("Subscription "
						+ fIdentifier + " was not found");
			}
			IUser iUser = RestUtils.getIUser(getContext().getUser());
			sMan.removeSubscription(iUser, sdoSubscription);
			// No value is set on the response for a delete; only the returned Response marks
			// success.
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
	 * Tokenizes the request URI, relative to the base URI, on "/", passing each token through
	 * parseLeafURLPart until one equals "subscriptions" ignoring case; the next token becomes
	 * fIdentifier. E.g. relative "subscriptions/42" gives "42". If "subscriptions" never appears,
	 * every token is consumed and fIdentifier is left unchanged.
	 */
	protected void parseId(Response response) throws URISyntaxException,
			UnsupportedEncodingException {

		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest()
				.getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI
				.toString(), "/"); //$NON-NLS-1$

		while (fTokenizer.hasMoreTokens()) {
			String token = parseLeafURLPart(response, fTokenizer.nextToken());
			if ("subscriptions" //$NON-NLS-1$
					.equalsIgnoreCase(token)) {
				break;
			}
		}

		if (fTokenizer.hasMoreTokens()) {
			String token = fTokenizer.nextToken();
			this.fIdentifier = parseLeafURLPart(response, token);
		}

	}

	/**
	 * Returns the subscription stored as XML or JSON in the request body
	 * (InputStreamRequests) or in the request's link value.
	 */
	@SuppressWarnings("unchecked")
	protected Subscription getSubscriptionFromRequest() throws JAXBException,
			IOException, IllegalAccessException, InstantiationException {
		Subscription ret = null;

		if (getRequest() instanceof InputStreamRequest) {
			InputStreamRequest isr = (InputStreamRequest) getRequest();
			InputStream requestBody = isr.getInputStream();
			// Any format other than XML is read as JSON, using the Gson instance RestUtils builds
			// for this request.
			if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				Unmarshaller m = JAXButil.getXMLunMarshaller();
				JAXBElement<Subscription> f = (JAXBElement<Subscription>) m
						.unmarshal(requestBody);
				// The XML unmarshaller returns a JAXBElement, so the subscription is its value.
				ret = f.getValue();
			} else {
				ret = JsonUtil.readJsonObjectFromStream(
						requestBody, Subscription.class, true, RestUtils
								.getGsonWithPrefixMapper(getRequest()));
			}
		} else if (getRequest().getLink().getValue() instanceof Subscription) {
			// Without a body stream the subscription comes from the request's link value, either
			// directly or wrapped in a JAXBElement; any other value leaves the result null, which
			// doPut rejects.
			ret = (Subscription) getRequest().getLink().getValue();
		} else if (getRequest().getLink().getValue() instanceof JAXBElement) {
			ret = (Subscription) ((JAXBElement<?>) getRequest().getLink()
					.getValue()).getValue();
		}

		return ret;
	}

	/**
	 * For XML the subscription is wrapped by ObjectFactory in a JAXBElement that supplies the root
	 * element; other formats take the plain object.
	 */
	private void updateResponse(Response response, Subscription ret) {
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
			ObjectFactory of = new ObjectFactory();
			JAXBElement<Subscription> assetElement = of.createSubscription(ret);
			response.setValue(assetElement);
		} else {
			response.setValue(ret);
		}
	}
}
