/*
 * Stores and serves lists of web gadgets for either an asset or a user's dashboard, choosing the
 * store by whether the parameters contain "guid". Asset gadgets live together as one JSON array in
 * a self-defined custom attribute of the asset manifest; each change rewrites the whole array and
 * saves the asset through saveAsset. Dashboard gadgets are stored one per favorite of the
 * dashboard-shortcut type, with the favorite's data holding a single JSON Gadget and the favorite
 * id serving as the gadget index. URLs are stored relative to the configured server path and made
 * absolute again on read. Dashboard operations do nothing for anonymous users.
 */
package com.ibm.ram.repository.web.internal.services;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestAccessor.CustomAttribute;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.opensocial.container.internal.UserPref;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.FavoriteNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.favorite.FavoritesManager;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

@InternalService
public class GadgetService {
	
	/**
	 * Response object for save and remove methods.
	 *
	 */
	public static class Response
	{
		/**
		 * Text returned to the caller, "Success" or an exception's localized message.
		 */
		String message;
		/**
		 * An HttpURLConnection status code; this class only produces HTTP_OK or
		 * HTTP_INTERNAL_ERROR.
		 */
		int statusCode;
		
		Response() {}
		
		Response(String message, int code)
		{
			this.message = message;
			this.statusCode = code;
		}
	}
	
	/**
	 * The class that represents a single gadget
	 *
	 */
	public static class Gadget
	{
		/**
		 * Position key of the gadget: within an asset's array it is assigned by addAssetGadget,
		 * for a dashboard gadget it is replaced on read by the favorite id.
		 */
		int index;
		String url;
		/**
		 * A JSON object held as a string, returned as-is by getSettings and replaced whole by
		 * saveSettings.
		 */
		String settings;
		/**
		 * Stays true for dashboard gadgets; asset reads overwrite it with the caller's update
		 * permission on the asset.
		 */
		boolean canEdit = true;
		
		Gadget() {}
		
		Gadget(String url)
		{
			this.url = url;
		}
	}
	
	private static Logger logger = Logger.getLogger(GadgetService.class);
	/**
	 * The TypeToken keeps the generic element type so Gson rebuilds a List of Gadget objects
	 * rather than a list of generic maps.
	 */
	private static Type GADGET_LIST_TYPE = new TypeToken<List<Gadget>>(){}.getType();
	/**
	 * Name of the manifest custom attribute that holds an asset's gadget array.
	 */
	public static String GADGET_ATTR_NAME = "com.ibm.ram.gadgets";
	
	@InternalServiceGet
	public List<Gadget> getGadgets(IUser user, Map<String, Object> parameters)
	{
		// Presence of "guid" alone decides between asset storage, which also reads "v" as the
		// version, and the calling user's dashboard favorites.
		if(parameters.containsKey("guid"))
			return getAssetGadgets(user, parameters);
		else
			return getDashboardGadgets(user);
	}
	
	@InternalServiceGet
	public int addGadget(IUser user, Map<String, Object> parameters)
	{
		if(parameters.containsKey("guid"))
			return addAssetGadget(user, parameters);
		else
			return addDashboardGadget(user, parameters);
	}
	
	@InternalServiceGet
	public Response removeGadget(IUser user, Map<String, Object> parameters)
	{
		if(parameters.containsKey("guid"))
			return removeAssetGadget(user, parameters);
		else
			return removeDashboardGadget(user, parameters);
	}
	
	@InternalServiceGet
	public String getSettings(IUser user, Map<String, Object> parameters)
	{
		if(parameters.containsKey("guid"))
			return getAssetGadgetSettings(user, parameters);
		else
			return getDashboardGadgetSettings(user, parameters);
	}
	
	@InternalServiceGet
	public Response saveSettings(IUser user, Map<String, Object> parameters)
	{
		if(parameters.containsKey("guid"))
			return saveAssetGadgetSettings(user, parameters);
		else
			return saveDashboardGadgetSettings(user, parameters);
	}

	
	@InternalServiceGet
	public String getUserPreferences(IUser user, Map<String, Object> parameters)
	{
		try {
			Locale locale = SessionHandler.getSessionHandler().getLocale();
			// Requires "url" and an HttpSession under "session"; the gadget definition is read for
			// the session locale and the session's servlet context.
			com.ibm.ram.opensocial.container.internal.Gadget gadget = com.ibm.ram.opensocial.container.internal.Gadget.at((String)parameters.get("url"), 
					locale, ((HttpSession)parameters.get("session")).getServletContext());
			List<UserPref> prefs = gadget.getUserPrefs();
			// The preferences go back as a JSON string; an IOException while reading the gadget is
			// logged and yields null.
			return JsonUtil.getGson().toJson(prefs);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		
		return null;
	}

	
	private String getAssetGadgetSettings(IUser user, Map<String, Object> parameters) 
	{
		String guid = (String)parameters.get("guid");
		// guid and version are URL-decoded before the asset lookup.
		guid = RAMURLDecoder.decode(guid);
		String version = (String)parameters.get("v");
		version = RAMURLDecoder.decode(version);
		
		String indexStr = (String)parameters.get("index");
		
		// A missing or empty index skips the lookup and gives "{}".
		if(!UtilitiesCommon.isEmptyString(indexStr))
		{
			try
			{
				int index = Integer.parseInt(indexStr);
				IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
				ManifestBuilder builder = asset.getManifestBuilder(0);
				// Custom attributes are initialized before the gadget attribute is looked up by
				// name.
				builder.initializeCustomAttributes(true, Collections.emptyList(), false);
				CustomAttribute gadgetAttr = builder.getSelfDefinedCustomAttribute(GADGET_ATTR_NAME);
				if(gadgetAttr != null && gadgetAttr.isAttributeSet())
				{
					List<Gadget> gadgets = JsonUtil.getGson().fromJson(gadgetAttr.getUnrestrictedAttributeValue(), GADGET_LIST_TYPE);
					for(Gadget gadget : gadgets)
					{
						// Returns the first gadget whose index matches; if none matches, control
						// falls through to the final "{}".
						if(gadget.index == index)
						{
							return gadget.settings;
						}
					}
				}
				else //nothing to do here, no attribute
				{
					// An asset without the gadget attribute has no settings, so an empty JSON
					// object is returned.
					return "{}";
				}
			} 
			catch(AssetNotFoundException e)
			{
				logger.error(e.getLocalizedMessage(), e);
				return "{}";
			}
			catch(NumberFormatException e)
			{
				logger.error(e.getLocalizedMessage(), e);
				return "{}";
			}
		}
		
		return "{}";
	}

	
	private String getDashboardGadgetSettings(IUser user, Map<String, Object> parameters) 
	{
		Gadget g = null;
		if(!user.isAnonymous())
		{
	    	try
	    	{
				String indexStr = (String)parameters.get("index");
				
				// A null or non-numeric index throws NumberFormatException, caught below, and
				// yields "{}".
				int index = Integer.parseInt(indexStr);
	    	
				// The favorite is fetched by id alone; the check that follows lets only its owner
				// or an administrator read it, and a refusal is thrown as
				// FavoriteNotFoundException so the caller gets the same "{}" as for a missing
				// favorite.
				Favorite fav = FavoritesManager.getInstance().getFavorite(index);
				
				//Security check
	    		if(((IInternalUser)user).getDBUserId() == fav.getUserId() || 
	    				user.isEntitled(0, Entitlement.ADMIN_LITERAL))
				{
	    			g = getGadget(fav, false);
				}
				else
				{
					/*The favorite belongs to a different user and the caller 
					is not an administrator.*/
					throw new FavoriteNotFoundException(user.getUid()+ " requested a favorite: (" + index + ") " +
		    				"for a different user. Not allowed.");
				}
	    		// A favorite whose data is absent or not valid gadget JSON gives a null gadget,
	    		// which also maps to "{}".
	    		if(g != null && g.settings != null)
	    			return g.settings;
	    		else
	    			return "{}";
	    	}
	    	catch(FavoriteNotFoundException e2)
	    	{
	    		logger.debug(e2.getLocalizedMessage(), e2);
	    		return "{}";
	    	}
			catch(NumberFormatException e)
			{
				logger.error(e.getLocalizedMessage(), e);
				return "{}";
			}
		}
		return "{}";
	}

	private Response saveAssetGadgetSettings(IUser user, Map<String, Object> parameters) 
	{
		Response r = null;
		String guid = (String)parameters.get("guid");
		guid = RAMURLDecoder.decode(guid);
		String version = (String)parameters.get("v");
		version = RAMURLDecoder.decode(version);
		String settings = (String)parameters.get("settings");
		String indexStr = (String)parameters.get("index");
		try
		{
			// Parsing happens inside the try, so a bad index ends the method with the null
			// response.
			int index = Integer.parseInt(indexStr);
			IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
			ManifestBuilder builder = asset.getManifestBuilder(0);
			builder.initializeCustomAttributes(true, Collections.emptyList(), false);
			CustomAttributeUpdate gadgetAttr = ((CustomAttributeUpdate)builder.getSelfDefinedCustomAttribute(GADGET_ATTR_NAME));
			if(gadgetAttr != null && gadgetAttr.isAttributeSet())
			{
				// The whole array is deserialized, the matching gadget's settings replaced, and
				// the whole array written back before saving.
				List<Gadget> gadgets = JsonUtil.getGson().fromJson(gadgetAttr.getUnrestrictedAttributeValue(), GADGET_LIST_TYPE);
				for(Gadget gadget : gadgets)
				{
					if(gadget.index == index)
					{
						gadget.settings = settings;
						gadgetAttr.setUnrestrictedAttributeValue(JsonUtil.getGson().toJson(gadgets, GADGET_LIST_TYPE));
						r = saveAsset(user, asset, builder);
						// Only the first gadget with the requested index is updated; when no
						// gadget matches, or the attribute is unset, nothing is saved and null is
						// returned.
						break;
					}
				}
			}
		}
		catch(NumberFormatException e)
		{
			logger.error(e.getLocalizedMessage(), e);
		}
		catch(AssetNotFoundException e2)
		{
			logger.error(e2.getLocalizedMessage(), e2);
		}
		
		return r;
	}

	private Response saveDashboardGadgetSettings(IUser user, Map<String, Object> parameters) 
	{
		Response response = null;
		
		Gadget g = null;
		if(!user.isAnonymous())
		{
			String settings = (String)parameters.get("settings");
			String indexStr = (String)parameters.get("index");
			
			// A parse failure is only logged, leaving index at -1, which is still passed to
			// getFavorite below.
			int index = -1;
			try
			{
				index = Integer.parseInt(indexStr);
			}
			catch(NumberFormatException e)
			{
				logger.error(e.getLocalizedMessage(), e);
			}
			
	    	try
	    	{
				// The same owner-or-administrator rule as for reading settings applies before the
				// favorite is changed.
				Favorite fav = FavoritesManager.getInstance().getFavorite(index);
				//Security check
	    		if(((IInternalUser)user).getDBUserId() == fav.getUserId() || 
	    				user.isEntitled(0, Entitlement.ADMIN_LITERAL))
				{
	    			// The URL is left relative here because the gadget is serialized straight back
	    			// into the favorite.
	    			g = getGadget(fav, false);
	    			if(g != null)
	    			{
	    				g.settings = settings;
	    				// The favorite's data is replaced by the re-serialized gadget; index is
	    				// part of that JSON but is overwritten by the favorite id on every read.
	    				fav.setData(new StringReader(JsonUtil.getGson().toJson(g)));

	    				FavoritesManager.getInstance().updateFavorite(fav, user);
	    				response = new Response("Success", HttpURLConnection.HTTP_OK);
	    			}
				}
				else
				{
					/*The favorite belongs to a different user and the caller 
					is not an administrator.*/
					throw new FavoriteNotFoundException(user.getUid() + " requested to update a favorite: (" + index + ") " +
		    				"for a different user. Not allowed.");
				}
	    	}
	    	catch(FavoriteNotFoundException e2)
	    	{
	    		logger.debug(e2.getLocalizedMessage(), e2);
	    		// A refused update is reported as an internal error carrying the exception
	    		// message.
	    		response = new Response(e2.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
	    	}
	    	catch(CollisionDetectedException e)
	    	{
	    		logger.warn("Update collision", e);
	    		response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
	    	}
		}
		// Null is returned for anonymous users and when the favorite's data does not parse as a
		// gadget.
		return response;
	}

	/**
	 * Writes the modified manifest back and turns each checked failure into an HTTP_INTERNAL_ERROR
	 * response, so every path that returns yields a non-null Response; addAssetGadget reads its
	 * statusCode directly.
	 */
	private Response saveAsset(IUser user, IAsset asset, ManifestBuilder builder) 
	{
		Response response = null;
		try {
			// The asset is updated through the review-process submit option.
			AssetManager.getInstance().updateAsset(user, asset, builder, false, null, null, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, null);
			response = new Response("Success", HttpURLConnection.HTTP_OK);
		} catch (RepositoryException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		} catch (AssetNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		} catch (AssetAlreadyExistsException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		} catch (CollisionDetectedException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		} catch (ValidationException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		} catch (AssetLockedException e) {
			logger.error(e.getLocalizedMessage(), e);
			response = new Response(e.getLocalizedMessage(), HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		return response;
	}

	private List<Gadget> getAssetGadgets(IUser user, Map<String, Object> parameters)  
	{
		String guid = (String)parameters.get("guid");
		String version = (String)parameters.get("v");
		
		try
		{
			// Unlike the other asset operations, guid and version are used here without
			// URL-decoding.
			IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
			ManifestAccessor accessor = asset.getManifestAccessor();
			accessor.initializeCustomAttributes(true, Collections.emptyList());
			CustomAttribute gadgetAttr = accessor.getSelfDefinedCustomAttribute(GADGET_ATTR_NAME);
			if(gadgetAttr != null && gadgetAttr.isAttributeSet())
			{
				// Update permission is checked once and copied onto every gadget so the client can
				// decide whether to offer editing.
				boolean canEdit = AssetManager.getInstance().canUpdate(user, asset);
				List<Gadget> gadgets = JsonUtil.getGson().fromJson(gadgetAttr.getUnrestrictedAttributeValue(), GADGET_LIST_TYPE);
				for(Gadget gadget : gadgets)
				{
					// Stored URLs are relative; each is made absolute before being returned.
					gadget.url = makeAbsolute(gadget.url);
					gadget.canEdit = canEdit;
				}
				return gadgets;
			}
			else //nothing to do here, no attribute
			{
				// An asset without gadgets gives an empty list, while a missing asset gives null.
				return Collections.emptyList();
			}
		}
		catch(AssetNotFoundException e)
		{
			logger.debug(e.getLocalizedMessage(), e);
			return null;
		}
	}
	
	private List<Gadget> getDashboardGadgets(IUser user)  
	{
		List<Gadget> gadgets = new ArrayList<Gadget>();
		if(!user.isAnonymous())
		{
	    	// Only favorites of the dashboard-shortcut type belonging to this user are read.
	    	Favorite[] favs = FavoritesManager.getInstance().getFavorites(user, FavoriteType.DASHBOARD_SEARCH_SHORTCUT_LITERAL);
	    	for(Favorite fav : favs)
	    	{	 
	    		// Favorites whose data is missing or not valid gadget JSON give null and are left
	    		// out of the result.
	    		Gadget g = getGadget(fav, true);
	    		if(g != null)
	    			gadgets.add(g);
	    	}
	    	return gadgets;
		}
		
		return gadgets;
    }
	
	/**
	 * Strips the configured server path prefix so the stored URL survives a change of that path;
	 * for example with server path P, the URL P + "/g.xml" becomes "/g.xml", while a URL not
	 * starting with P is kept unchanged.
	 */
	private String makeRelativeToWeb(String url)
	{
		if ( !UtilitiesCommon.isEmptyString(url) && url.startsWith(getServerContextPath()) )
		    url = url.substring(getServerContextPath().length());
		return url;
	}

	private int addDashboardGadget(IUser user, Map<String, Object> parameters)  {
		if(!user.isAnonymous())
		{
			
			String url = (String)parameters.get("url");
			url = makeRelativeToWeb(url);
			JsonObject json = new JsonObject();
			// Optional "q" and "title" parameters become the "shortcut" and "gadgetTitle" keys of
			// the new gadget's initial settings.
			if(parameters.containsKey("q")) {
				String q = (String)parameters.get("q");
				json.addProperty("shortcut", q);
			}
			if(parameters.containsKey("title")) {
				String title = (String)parameters.get("title"); 
				json.addProperty("gadgetTitle", title);
			}

			Gadget g = new Gadget(url);
			g.settings = JsonUtil.getGson().toJson(json);
			Favorite fav =  SDOFactory.eINSTANCE.createFavorite();
			fav.setFavoriteType(FavoriteType.DASHBOARD_SEARCH_SHORTCUT_LITERAL);
			// The favorite is owned by the caller's database user id, which the read and update
			// checks compare against.
			fav.setUserId(((IInternalUser)user).getDBUserId());
			fav.setDataMimeType(MediaType.JSON.toString());
			fav.setData(new StringReader(JsonUtil.getGson().toJson(g)));

			// The new favorite's id is returned and becomes the gadget's index on later reads;
			// anonymous callers get -1.
			return FavoritesManager.getInstance().createFavorite(fav);
		}
		return -1;
	}
	
	private int addAssetGadget(IUser user, Map<String, Object> parameters)  {
		try
		{
			String guid = (String)parameters.get("guid");
			String version = (String)parameters.get("v");
			String url = (String)parameters.get("url");
			
			// An AssetNotFoundException from this lookup is logged and ends the method with -1.
			IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
			ManifestBuilder builder = asset.getManifestBuilder(0);
			builder.initializeCustomAttributes(true, Collections.emptyList(), false);
			CustomAttribute gadgetAttr = builder.getSelfDefinedCustomAttribute(GADGET_ATTR_NAME);
			List<Gadget> gadgets;
			// An unset attribute starts a fresh list, so the first gadget on an asset gets index
			// 0.
			if(gadgetAttr != null && gadgetAttr.isAttributeSet())
			{
				gadgets = JsonUtil.getGson().fromJson(gadgetAttr.getUnrestrictedAttributeValue(), GADGET_LIST_TYPE);
			}
			else
			{
				gadgets = new ArrayList<Gadget>();
			}
			
			Gadget gadget = new Gadget(makeRelativeToWeb(url));			
			
			// The new index is one more than the largest existing index: with indexes 0 and 2
			// present the new gadget gets 3, and with an empty list it gets 0.
			int index = -1;
			for(Gadget g : gadgets)
			{
				index = Math.max(index, g.index);
			}
			
			gadget.index = index + 1;
			
			gadgets.add(gadget);
			
			// The full array, new gadget included, is written back under the same attribute name
			// whether or not the attribute existed before.
			builder.addSelfDefinedCustomAttribute(GADGET_ATTR_NAME, 
					JsonUtil.getGson().toJson(gadgets, GADGET_LIST_TYPE));
			
			// A failed save reports -1 even though the gadget was added to the in-memory list.
			if(saveAsset(user, asset, builder).statusCode != HttpURLConnection.HTTP_OK)
				return -1;
			
			return gadget.index;
		
		} 
		catch(AssetNotFoundException e2)
		{
			logger.error(e2.getLocalizedMessage(), e2);
			return -1;
		}
	}
	
	private String getServerContextPath()
	{
    	// The configured "ram.serverPath" property is the prefix added by makeAbsolute and removed
    	// by makeRelativeToWeb.
    	return ConfigurationManager.getInstance().getProperty("ram.serverPath");
	}
	
	private String makeAbsolute(String url)
	{
		// Any URL already beginning with "http" (which includes "https") is left alone; otherwise
		// with server path P, "/g.xml" becomes P + "/g.xml".
		if(!UtilitiesCommon.isEmptyString(url) && !url.startsWith("http"))
		{
			url = getServerContextPath() + url;
		}
		return url;
	}
	
	/**
	 * Deserializes a favorite's data into a Gadget and gives it the favorite id as its index;
	 * returns null when there is no data or the JSON cannot be read.
	 */
	private Gadget getGadget(Favorite fav, boolean makeAbsoluteURL)
	{
		Gadget g = null;
		
		Reader r = fav.getData();
		if(r != null)
		{
			try
			{
				g = JsonUtil.getGson().fromJson(r, Gadget.class);
				if(g != null)
				{
					g.index = fav.getId();
					if(makeAbsoluteURL)
					{
						g.url = makeAbsolute(g.url);
					}
				}
			}
			catch(RuntimeException e)
			{
				// A RuntimeException from Gson is treated as bad data: logged, and the favorite
				// yields no gadget.
				logger.error("Json error", e);
				g = null;
			}
			finally
			{
				try
				{
					// The reader is closed on every path, and a failure to close is ignored.
					r.close();
				} 
				catch (IOException e)
				{}
			}
		}
		
		return g;
	}
	
	private Response removeAssetGadget(IUser user, Map<String, Object> parameters) {
		
		String guid = (String)parameters.get("guid");
		guid = RAMURLDecoder.decode(guid);
		String version = (String)parameters.get("v");
		version = RAMURLDecoder.decode(version);
		String indexStr = (String)parameters.get("index");
		
		int index = -1;
		
		try
		{
			// A missing or non-numeric index ends the method with null before the asset is loaded.
			index = Integer.parseInt(indexStr);
		}
		catch(NumberFormatException e)
		{
			logger.error(e.getLocalizedMessage(), e);
			return null;
		}
		
		try
		{
			IAsset asset = AssetManager.getInstance().getAsset(user, guid, version, false);
			ManifestBuilder builder = asset.getManifestBuilder(0);
			builder.initializeCustomAttributes(true, Collections.emptyList(), false);
			CustomAttributeUpdate gadgetAttr = ((CustomAttributeUpdate)builder.getSelfDefinedCustomAttribute(GADGET_ATTR_NAME));
			if(gadgetAttr != null && gadgetAttr.isAttributeSet())
			{
				List<Gadget> gadgets = JsonUtil.getGson().fromJson(gadgetAttr.getUnrestrictedAttributeValue(), GADGET_LIST_TYPE);
				Iterator<Gadget> iter = gadgets.iterator();
				// Only the first gadget with the requested index is removed; if none matches, the
				// unchanged list is still saved.
				while(iter.hasNext())
				{
					Gadget g = iter.next();
					if(g.index == index)
					{
						iter.remove();
						break;
					}
				}
				// Removing the last gadget deletes the attribute itself, so later reads take the
				// no-attribute path and return an empty list.
				if(gadgets.isEmpty()) 
				{
					gadgetAttr.removeAttribute();
				}
				else
				{
					gadgetAttr.setUnrestrictedAttributeValue(JsonUtil.getGson().toJson(gadgets, GADGET_LIST_TYPE));
				}
				// The asset is saved only when the attribute existed; otherwise null is returned
				// without any write.
				return saveAsset(user, asset, builder);
			}
		}
		catch(AssetNotFoundException e2)
		{
			logger.error(e2.getLocalizedMessage(), e2);
			return null;
		}
		
		return null;
	}
	
	
	private Response removeDashboardGadget(IUser user, Map<String, Object> parameters) 
	{
		Response response = null;
		
		if(!user.isAnonymous())
		{
			String indexStr = (String)parameters.get("index");
			
			int index = -1;
			try
			{
				index = Integer.parseInt(indexStr);
			}
			catch(NumberFormatException e)
			{
				logger.error(e.getLocalizedMessage(), e);
			}
			
			// A parse failure leaves index at -1, which skips the delete; deleteFavorite also
			// receives the user.
			if(index > -1)
			{
				FavoritesManager.getInstance().deleteFavorite(index, user);
			}
		}
		
		return response;
	}
}
