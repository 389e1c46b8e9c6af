/*
 * Returns, as a JSON string, the user preferences declared by the gadget at the "url" parameter.
 * The gadget is read with the session locale and the servlet context taken from the "session"
 * parameter.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.opensocial.container.internal.Gadget;
import com.ibm.ram.opensocial.container.internal.UserPref;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

@InternalService
public class DashboardRestService {
	@InternalServiceGet
	public String getUserPreferences (IUser user, Map<String,Object> parameters) {
		try {
			Gadget gadget = Gadget.at((String) parameters.get("url"), SessionHandler.getSessionHandler().getLocale(), ((HttpSession) parameters.get("session")).getServletContext());
			List<UserPref> prefs = gadget.getUserPrefs();
			return JsonUtil.getGson().toJson(prefs);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
