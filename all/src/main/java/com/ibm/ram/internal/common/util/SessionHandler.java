package com.ibm.ram.internal.common.util;

import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The settings of the session the current thread works for: its locale and time zone. Each thread
 * has its own handler; {@link #getSessionHandler()} creates a default one (with the locale and
 * time zone of the JVM) for a thread that has none.
 */
public class SessionHandler implements Cloneable {

	private static final ThreadLocal<SessionHandler> handlers = new ThreadLocal<SessionHandler>();

	private int threadStarts;

	protected Locale locale;
	protected TimeZone timezone;
	private Locale translatedLocale;
	private List<Locale> requestLocales;
	private transient Collator ignoreCaseCollator;

	public SessionHandler() {
	}

	/**
	 * A handler with the settings of the given one.
	 */
	public SessionHandler(SessionHandler handler) {
		this.locale = handler.locale;
		this.timezone = handler.timezone;
		this.translatedLocale = handler.translatedLocale;
		this.requestLocales = handler.requestLocales;
	}

	/**
	 * @return the handler of the current thread, created if it has none.
	 */
	public static SessionHandler getSessionHandler() {
		SessionHandler s = handlers.get();
		if (s == null) {
			s = new SessionHandler();
			handlers.set(s);
		}
		return s;
	}

	/**
	 * @return the handler of the current thread, or <code>null</code>.
	 */
	protected static SessionHandler primGetSessionHandler() {
		return handlers.get();
	}

	/**
	 * Makes the handler the one of the current thread.
	 */
	protected static void setSessionHandler(SessionHandler handler) {
		if (handler == null) {
			handlers.remove();
		} else {
			handlers.set(handler);
		}
	}

	/**
	 * Makes this the handler of the current thread.
	 * 
	 * @return false when the thread was already started with this handler, as in a nested call
	 */
	public boolean startForThread() {
		setSessionHandler(this);
		return threadStarts++ == 0;
	}

	/**
	 * Ends one start; the last one removes this handler from the current thread, if it is its
	 * handler.
	 */
	public void endForThread() {
		if (threadStarts > 0 && --threadStarts > 0) {
			return;
		}
		if (handlers.get() == this) {
			handlers.remove();
		}
	}

	/**
	 * Removes the handler of the current thread.
	 * 
	 * @return whether the thread had a handler
	 */
	public boolean removeSession() {
		boolean had = handlers.get() != null;
		handlers.remove();
		return had;
	}

	public Locale getLocale() {
		return locale != null ? locale : Locale.getDefault();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
		this.ignoreCaseCollator = null;
	}

	public void resetLocale() {
		setLocale(null);
	}

	public TimeZone getTimeZone() {
		return timezone != null ? timezone : TimeZone.getDefault();
	}

	public void setTimeZone(TimeZone timezone) {
		this.timezone = timezone;
	}

	public void resetTimeZone() {
		this.timezone = null;
	}

	/**
	 * @return the locale of the translated messages the user asked for, or <code>null</code>.
	 */
	public Locale getTranslatedLocale() {
		return translatedLocale;
	}

	public void setTranslatedLocale(Locale translatedLocale) {
		this.translatedLocale = translatedLocale;
	}

	/**
	 * @return the locales of the request, in the order of preference of the client, or
	 *         <code>null</code>.
	 */
	public List<Locale> getRequestLocales() {
		return requestLocales;
	}

	public void setRequestLocales(List<Locale> requestLocales) {
		this.requestLocales = requestLocales;
	}

	/**
	 * @return a collator of the locale that does not tell upper and lower case apart.
	 */
	public Collator getIgnoreCaseCollator() {
		Collator c = ignoreCaseCollator;
		if (c == null) {
			c = Collator.getInstance(getLocale());
			c.setStrength(Collator.SECONDARY);
			ignoreCaseCollator = c;
		}
		return c;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
