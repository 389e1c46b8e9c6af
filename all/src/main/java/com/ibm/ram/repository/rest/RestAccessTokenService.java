/*
 * Issues time-limited access tokens for the signed-in user over REST. The constructor reads the
 * token lifetime in hours from configuration. doGet rejects anonymous users, and getToken fills an
 * AccessToken with the user identifier, the request host, the expiry time and a secret string. The
 * response carries the token as a JAXB element for XML or as the bean itself. tokenSecret builds
 * the secret by packing the database user id, a repository marker and the expiry into 14 bytes and
 * passing them through the shared HELPER; secretToken reverses the character swap and returns
 * those bytes to be read back in the same order.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.internal.jaxb.AccessToken;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.atom.ContentType;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.IdType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.atom.TextType;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class RestAccessTokenService extends AbstractRestService {
	/**
	 * Configuration key whose numeric value, when present, replaces the default token lifetime in
	 * hours.
	 */
	public static final String ACCESS_TOKEN_DURATION_KEY = "ACCESS_TOKEN_DURATION"; //$NON-NLS-1$
	
	/**
	 * Token lifetime in hours. It stays 24 unless the configuration property is set, and intValue
	 * truncates a fractional setting such as 1.5 to 1.
	 */
	private int tokenDuration = 24;
	
	/**
	 * Shared by tokenSecret and secretToken, so a string produced by one can be turned back into
	 * bytes by the other.
	 */
	private static DataAccessHelper HELPER = new DataAccessHelper("PLACEHOLDER_KEY".toCharArray()); //$NON-NLS-1$
	
	public RestAccessTokenService(RestContext context, Request request) {
		super(context, request);
		
		Number cfg = ConfigurationManager.getInstance().getNumberProperty(ACCESS_TOKEN_DURATION_KEY);
		if (cfg != null) {
			tokenDuration = cfg.intValue();
		}
	}
	
	/**
	 * Sums the bytes of the ram.repositoryId property into a short. The sum wraps on overflow, and
	 * bytes above 127 count as negative. Example: an id whose bytes are 97 and 98 gives a marker
	 * of 195.
	 */
	public static short getRepoMarker() {
		byte [] repID = ConfigurationManager.getInstance().getProperty("ram.repositoryId").getBytes(); //$NON-NLS-1$
		
		short marker = 0;
		for (int i = 0; i < repID.length; i ++) {
			marker += repID[i];
		}
		
		return marker;
	}
	
	/**
	 * The buffer is big-endian, which is ByteBuffer's default. Bytes 0-3 hold the user id, 4-5 the
	 * repository marker and 6-13 the expiry in epoch milliseconds, so readers of secretToken's
	 * buffer must call getInt, getShort and getLong in that order.
	 */
	public static String tokenSecret(int uid, long expiration) throws IOException, DataAccessHelper.EncryptionException {
		ByteBuffer ba = ByteBuffer.allocate(14); // 4 bytes for the int, 2 bytes for the repository marker, and 8 bytes for the long
		
		ba.putInt(uid);
		ba.putShort(getRepoMarker());
		ba.putLong(expiration);
		
		String st = HELPER.sendData(ba.array());
		st = st.replace('/', '%');
		
		return st;
	}
	
	public static ByteBuffer secretToken(String token) throws DataAccessHelper.EncryptionException {
		// Undoes the '/' to '%' swap made by tokenSecret before handing the string back to HELPER;
		// the returned buffer starts at position 0.
		token = token.replace('%', '/');
		byte [] data = HELPER.recvByteData(token);
		
		return ByteBuffer.wrap(data);
	}
	
	protected AccessToken getToken() throws URISyntaxException, DatatypeConfigurationException,
																	IOException, DataAccessHelper.EncryptionException {
		AccessToken token = new AccessToken();
		
		User u = getContext().getUser();
		
		token.setUid(u.getIdentifier());
		// The ipAddress field receives the host part of the request URI.
		token.setIpAddress(getRequest().getRequestURI().getHost());
		
		GregorianCalendar gc = new GregorianCalendar();
		Date now = new Date();
		// The 1000L keeps the product in long arithmetic, so large durations don't overflow int.
		// For example, 24 hours adds 86,400,000 ms, and 1000 hours adds 3,600,000,000 ms, which is
		// past the int limit.
		long expiration = now.getTime() + (tokenDuration * 1000L * 60 * 60);
		
		gc.setTimeInMillis(expiration);
		
		token.setExpirationDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(gc));
		
		// The secret carries the database user id, not the identifier stored in uid above.
		int dbid = ((IInternalUser)RestUtils.getIUser(u)).getDBUserId();
		
		token.setToken(tokenSecret(dbid, expiration));
		
		return token;
	}
	
	@Override
	public Response doGet() throws RAMRestException {
		// just check to make sure we aren't handling an anonymous user. There
		// is no reason to allow use of an access token for the anonymous user.
		User u = getContext().getUser();
		if (u.isAnonymous()) {
			throw new RAMEntitlementException(u.getIdentifier(), -1,
						"Invalid User");
		}
		
		Response response = new Response(getContext());

		try {

			AccessToken token = getToken();
			
			// XML output gets the token wrapped as a JAXBElement from ObjectFactory; every other
			// format takes the AccessToken itself.
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				JAXBElement<AccessToken> tokenElement = new ObjectFactory().
																createAccessToken(token);
				response.setValue(tokenElement);
			}
			else {
				response.setValue(token);
			}

			return response;
		} catch (Exception e) {
			// Any failure while building the token, including URI or date errors, reaches the
			// caller as a RAMRestException that carries the cause.
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	}

	@SuppressWarnings("unused")
	private void renderAllStates(Response response, State[] states) {
		if ((response.getSerializationFormat() == RestContext.SerializationFormat.XML) ||
			(response.getSerializationFormat() == RestContext.SerializationFormat.ATOM)) {
			
			response.setSerializationFormat(RestContext.SerializationFormat.ATOM);
			EntryType[] aEntries = new EntryType[states.length];
			for (int i = 0; i < aEntries.length; i++) {
				State state = states[i];
				EntryType entry = new EntryType();
				
				// link
				LinkType link = new LinkType();
				link.setHref(state.getHref());
				link.setRel("alternate"); //$NON-NLS-1$
				link.setType("text/xml"); //$NON-NLS-1$
				entry.getLink().add(link);

				// content
				ContentType content = new ContentType();
				content.setBase(getContext().getBaseURI().toString());
				content.setType("application/xml"); //$NON-NLS-1$
				content.getContent().add(new ObjectFactory()
						.createState(state));
				entry.setContent(content);
				
				// ID
				IdType id = new IdType();
				id.setValue(state.getIdentifier());
				entry.setId(id);
				
				// Summary
				TextType sum = new TextType();
				sum.getContent().add(state.getDescription());
				entry.setSummary(sum);
				
				// Title
				TextType title = new TextType();
				title.getContent().add(state.getName());
				entry.setTitle(title);

				aEntries[i] = entry;
			}

			XMLGregorianCalendar l = JAXButil.getXMLCalendar(Calendar
					.getInstance().getTime());

			String requestURI = null;
			
			// If the request URI can't be parsed, the error is logged and the feed is built with a
			// null request URI.
			try {
				requestURI = getRequest().getRequestURI().toString();
			} catch (URISyntaxException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			
			FeedType ft = JAXButil.createAtomFeed(aEntries, "States Feed", //$NON-NLS-1$
					requestURI, getContext().getBaseURI().toString(), l);
			
			ft.setBase(getContext().getBaseURI().toString());
			
			JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory().
															createFeed(ft);
			
			response.setValue(feed);
			
		}
		else {
			response.setValue(states);
		}
	}	
}
