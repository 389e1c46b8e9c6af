package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringEscapeUtils;
import org.melmezo.asset.internal.CompactRendering;
import org.melmezo.asset.internal.Preview;

/**
 * REST service responsible for finding Users
 *
 */
public class RestUsersService extends AbstractRestService
{
    public static final String[] SUPPORTED_MEDIA_TYPES = {
            "text/html",
            "application/xml",
            "text/xml",
            "application/json",
            "application/oslc+json",
            "application/zip",
            "application/ras",
            "application/x-jazz-compact-rendering",
            "application/x-ram-permissions",
            "application/oslc+xml"
    };

    /**
     * constructor
     *
     * @param context the REST context
     * @param request the REST request
     */
    public RestUsersService(RestContext context, Request request)
    {
        super(context, request);
    }

    /**
     * Null means no id followed "users" in the path, so doGet runs a search instead of a
     * single-user lookup.
     */
    private String fUserId;

    /**
     * The name of the optional query parameter indicating whether unregistered users should be listed/searched for;
     * Available values: true or false. If omitted, the default is false.
     */
    public final String PARAM_UNREGISTERED = "unreg";

    /**
     * A null value means the parameter has not been read yet.
     */
    private Boolean unregParam = null;

    public Boolean getUnregisteredParam() throws URISyntaxException
    {
        if (unregParam == null)
            unregParam = Boolean.valueOf(getRequestParameter(PARAM_UNREGISTERED));
        return unregParam;
    }

    @Override
    public Response doGet() throws RAMRestException
    {
        Response response = new Response(getContext());

        try
        {
            //parse the request URL
            parseId(response);

            // get the security manager
            SecurityManager manager = SecurityManager.getManager();

            // now ask RAM for a list of users of interest
            if (fUserId == null)
            {
                // get the unregistered search param
                Boolean unregParam = getUnregisteredParam();

                // get the search query param
                String qparam = getQueryParam();

                List<EntryType> userAtomEntries = new ArrayList<EntryType>();
                List<User> userPojos = new ArrayList<User>();

                // A query is mandatory for listing users. An empty one is rejected below instead
                // of returning everyone.
                if (!UtilitiesCommon.isEmptyString(qparam))
                {
                    // The iterator must always be closed. The finally block closes it on normal
                    // end, on the result limit, and on any other exception.
                    ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(qparam, unregParam.booleanValue());
                    try
                    {
                        while (ci.hasNext())
                        {
                            UserResultEntry re = ci.next();

                            User user = RestUtils.getUser(re, getContext().getBaseURI().toString());
                            userPojos.add(user);

                            // convert pojos to atom entries as required
                            if(getContext().getSerializationFormat() != SerializationFormat.JSON){
                                    EntryType entry = JAXButil.createAtomEntry(user, getContext().getBaseURI().toString());
                                    userAtomEntries.add(entry);
                            }
                        }
                    }
                    catch (CustomUserInformationFactory.MaximumResultsHitException e)
                    {
                        // just end the search and return what we've found so far
                    }
                    finally
                    {
                        ci.close();
                    }
                }
                else
                {
                    // The message shows the expected form, e.g. "<relative URI>?query={what to
                    // search}".
                    throw new RAMRestException("Query not supplied : use " + getRelativeURI().toString() + "?query={what to search}");
                }

                // format output as atom if required
                if (response.getSerializationFormat() != SerializationFormat.JSON)
                {
                    // package up atom feed
                    response.setSerializationFormat(SerializationFormat.ATOM);
                    EntryType[] aEntries = userAtomEntries.toArray(new EntryType[userAtomEntries.size()]);
                    // construct feed date

                    XMLGregorianCalendar feedDate = null;
                    if (feedDate == null)
                    {
                        feedDate = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
                    }
                    String requestURI = null;
                    try
                    {
                        requestURI = getRequest().getRequestURI().toString();
                    }
                    catch (URISyntaxException e)
                    {
                        logger.error(e.getLocalizedMessage(), e);
                    }
                    FeedType ft = JAXButil.createAtomFeed(aEntries, "User Search Feed", requestURI, getContext().getBaseURI().toString(), feedDate);

                    ObjectFactory atomFactory = new ObjectFactory();
                    @SuppressWarnings("unchecked")
                    JAXBElement<FeedType> feed = atomFactory.createFeed(ft);

                    response.setValue(feed);

                }
                else
                {
                    // plain Java format is the same as POJO output
                    response.setValue(userPojos);
                }

                // done
                return response;

            }
            else
            {
                // HTML requests do not load the user. They get a redirect to the user detail page
                // with the URL-encoded id, e.g. id "abc" gives "/secure/userDetail.faces?uid=abc".
                if (RestContext.SerializationFormat.HTML.equals(response.getSerializationFormat()))
                {
                    StringBuilder userDetailUrlBuilder = new StringBuilder();
                    userDetailUrlBuilder.append("/secure/userDetail.faces?uid=");
                    userDetailUrlBuilder.append(URLEncoder.encode(fUserId, "UTF-8"));
                    response.setValue(userDetailUrlBuilder.toString());
                    response.setSerializationFormat(RestContext.SerializationFormat.REDIRECT);
                    return response;
                }
                else
                {
                    IUserInformation user;

                    // Compact rendering uses getUser, while every other format uses getUserInfo.
                    if (RestContext.SerializationFormat.COMPACT_RENDERING.equals(response.getSerializationFormat()))
                    {
                        // we're dealing with a compact rendering request here, reduce information payload
                        user = manager.getUser(fUserId);
                    }
                    else
                    {
                        user = manager.getUserInfo(fUserId);
                    }

                    // A null result from the security manager becomes a not-found error naming the
                    // requested id.
                    if (user != null)
                    {
                        // TODO tidy this up so that IUserInformation has the logic
                        // to return a POJO
                        User jaxUser = RestUtils.getUser(user, getContext().getBaseURI().toString());
                        // format output if required
                        if (response.getSerializationFormat() == SerializationFormat.COMPACT_RENDERING)
                        {
                            // build a compact rendering of the user and set it into the
                            // response object.
                            CompactRendering cr = new CompactRendering();
                            cr.setAbout(jaxUser.getHref());
                            cr.setEtag(jaxUser.getEtag());
                            cr.setBase(jaxUser.getBase());
                            // The name is HTML-escaped for the title, e.g. "A&B" becomes
                            // "A&amp;B".
                            cr.setTitle(StringEscapeUtils.escapeHtml(jaxUser.getName()));
                            org.melmezo.asset.internal.Preview smallPreview = new Preview();
                            // The preview URL is the user's base, then "previewResource/user/",
                            // then the identifier.
                            smallPreview.setResource(jaxUser.getBase() + "previewResource/user/" + jaxUser.getIdentifier());
                            // The preferred preview size is 230 high by 480 wide.
                            smallPreview.setPreferredHeight(230);
                            smallPreview.setPreferredWidth(480);
                            cr.setSmallPreview(smallPreview);
                            org.melmezo.asset.internal.ObjectFactory oslcFactory = new org.melmezo.asset.internal.ObjectFactory();
                            JAXBElement<CompactRendering> crElement = oslcFactory.createCompactRendering(cr);
                            response.setValue(crElement);
                            // The compact rendering is complete at this point, so the XML and
                            // plain branches below are skipped.
                            return response;
                        }
                        else if (response.getSerializationFormat() == SerializationFormat.XML)
                        {
                            // wrap the java pojo in a JAXB element then set it into the
                            // response object.
                            com.ibm.ram.internal.jaxb.ObjectFactory factory = new com.ibm.ram.internal.jaxb.ObjectFactory();
                            JAXBElement<User> jaxUserElement = factory.createUser(jaxUser);
                            response.setValue(jaxUserElement);
                        }
                        else
                        {
                            // just send the POJO back and let JAXB figure it out
                            response.setValue(jaxUser);
                        }
                        return response;
                    }
                    else
                    {
                        throw new ResourceNotFoundException("User " + fUserId + " was not found");
                    }
                }
            }
        }
        catch (RAMEntitlementException rEx)
        {
            throw rEx;
        }
        catch (RAMRestException rEx)
        {
            throw rEx;
        }
        catch (Exception ex)
        {
            throw new RAMRestException(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * parses the ID of the user to retrieve, if included on the request URI.
     *
     * @param response the REST response object
     * @throws URISyntaxException if the URI is malformed
     * @throws UnsupportedEncodingException if the URI chars cannot be decoded
     */
    private void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException
    {
        // Tokens up to and including "users" (case-insensitive) are skipped, and the next token
        // becomes the id.
        URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
        StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
        while (tokenizer.hasMoreTokens())
        {
            String token = parseLeafURLPart(response, tokenizer.nextToken());
            if ("users".equalsIgnoreCase(token))
            {
                break;
            }
        }
        if (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            fUserId = parseLeafURLPart(response, token);

            // "current" is case-sensitive and is replaced by the identifier of the user in the
            // request context. That makes ".../users/current" resolve to the caller.
            if ("current".equals(fUserId))
            {
                fUserId = getContext().getUser().getIdentifier();
            }
        }
    }

	/**
	 * @see com.ibm.ram.internal.rest.AbstractRestService#getSupportedMediaTypes()
	 */
	@Override
	public String[] getSupportedMediaTypes() 
	{
		return SUPPORTED_MEDIA_TYPES;
	} 
}
