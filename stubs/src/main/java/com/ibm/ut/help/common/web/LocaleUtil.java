/*
 * Stand-in for the help common library's locale helper.
 */
package com.ibm.ut.help.common.web;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class LocaleUtil {

	/**
	 * The locale named by the request's "lang" parameter (e.g. "en_US"), else the browser's.
	 */
	public static Locale getLocale(HttpServletRequest req) {
		String lang = req.getParameter("lang"); //$NON-NLS-1$
		if (lang == null || lang.length() == 0)
			return req.getLocale();
		return Locale.forLanguageTag(lang.replace('_', '-'));
	}
}
