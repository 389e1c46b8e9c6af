/*
 * Adapts an LDAP directory, reached through JNDI, to the repository's custom user registry:
 * configured filters and attribute names become searches, and the returned entries become user and
 * group records. Every search runs through SearchIterator, which takes a context from the
 * LdapSharingData of the superclass's sharing scope, asks for pages of 500 with a paged-results
 * control while the server accepts it, and releases the context on close. Group membership is
 * expanded lazily by GroupMemberIterator: it reads member DNs from the group entry, looks them up
 * in batches keyed by parent DN, descends into nested groups and follows ranged attribute chunks.
 * setConfiguration stores settings that are later cached as parsed names, connection property
 * tables and return-attribute arrays.
 */
package com.ibm.ram.repository.custom;

import com.ibm.ram.common.util.ClosableFilterIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.security.CustomUserInformationFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.PartialResultException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.Rdn;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class LDAPUserInformationFactory extends CustomUserInformationFactory {

  private static Logger logger = Logger.getLogger(LDAPUserInformationFactory.class);
  /**
   * A separate logger so that tracing of group member expansion can be switched on by itself;
   * enabling its info level also makes searchBase record the requested member DNs and report any
   * that are missing or unexpected.
   */
  private static final Logger GroupSearchLogger = Logger.getLogger("com.ibm.ram.repository.custom.groupUpdate"); //$NON-NLS-1$

  public static final String LDAP_SEARCH_FILTER_ALL = "(objectclass=*)"; //$NON-NLS-1$

  /**
   * createQuery replaces every occurrence of this tag in a configured filter with the escaped
   * search terms, so "(cn=%v)" with terms "ab*" becomes "(cn=ab*)".
   */
  public static final String LDAP_TEMPLATE_TERMS_SEARCH_TAG = "%v"; //$NON-NLS-1$

  /**
   * Page size sent with the first paged-results request and with every later page request that
   * carries a cookie.
   */
  public static final int LDAP_SEARCH_DEFAULT_PAGING_SIZE = 500;

  public static final String LDAP_ATTRIBUTE_UNIQUEMEMBER = "uniqueMember"; //$NON-NLS-1$

  public static final String LDAP_ATTRIBUTE_UNIQUEMEMBER_GROUP = "uniqueGroup"; //$NON-NLS-1$

  public static final String LDAP_ATTRIBUTE_MEMBER = "member"; //$NON-NLS-1$

  public static final String LDAP_ATTRIBUTE_MEMBERURL = "memberUrl"; //$NON-NLS-1$

  public static final String LDAP_ATTRIBUTE_OBJECTCLASS = "objectClass"; //$NON-NLS-1$

  /**
   * A pseudo-attribute: when getValue or getValues is asked for this key, it returns the entry's
   * distinguished name instead of reading an attribute, so any attribute mapping may be set to
   * "DN".
   */
  public static final String LDAP_ATTRIBUTE_DN = "DN"; //$NON-NLS-1$

  /**
   * Wraps the platform default socket factory and applies a fixed read timeout (SO_TIMEOUT) to
   * every socket it creates. The JNDI LDAP provider loads the class named in
   * "java.naming.ldap.factory.socket" and calls its static getDefault, so each subclass hides
   * getDefault to choose its own timeout.
   */
  public static class CustomSocketFactory extends SocketFactory {
    private int soTimeout;
    private SocketFactory socketFactory = null;

    public CustomSocketFactory(int soTimeout) {
      socketFactory = SocketFactory.getDefault();
      this.soTimeout = soTimeout;
    }

    /**
     * The entry point the JNDI provider calls; this base class uses LONG_SOCKET_READ_TIMEOUT,
     * 600000 ms.
     */
    public static SocketFactory getDefault() {
      // default to the long read timeout
      return new CustomSocketFactory(LONG_SOCKET_READ_TIMEOUT);
    }

    /**
     * Unconnected socket: the timeout is set now and takes effect once the caller connects it.
     */
    public Socket createSocket() throws IOException {
      Socket sock = socketFactory.createSocket();
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(InetAddress address, int port,
        InetAddress localAddress, int localPort) throws IOException {
      Socket sock = socketFactory.createSocket(address, port, localAddress,
          localPort);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
      Socket sock = socketFactory.createSocket(host, port);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(String host, int port, InetAddress localHost,
        int localPort) throws IOException, UnknownHostException {
      Socket sock = socketFactory.createSocket(host, port, localHost, localPort);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(String host, int port) throws IOException,
        UnknownHostException {
      Socket sock = socketFactory.createSocket(host, port);
      sock.setSoTimeout(soTimeout);
      return sock;
    }
  }

  /**
   * Variant with a 60000 ms read timeout, named by getProperties(true) for non-SSL connections.
   */
  public static class CustomSocketFactoryShortSocketReadTimeout extends
      CustomSocketFactory {
    public CustomSocketFactoryShortSocketReadTimeout() {
      // 1 minute i.e.60,000 miiliseconds in length
      super(60000);
    }

    public static SocketFactory getDefault() {
      return new CustomSocketFactoryShortSocketReadTimeout();
    }
  }

  /**
   * SSL counterpart of CustomSocketFactory. It also overrides the layered createSocket that wraps
   * an existing socket, and passes the cipher suite queries through to the default SSL factory.
   */
  public static class CustomSSLSocketFactory extends SSLSocketFactory {
    private int soTimeout;
    private SSLSocketFactory socketFactory = null;

    public CustomSSLSocketFactory(int soTimeout) {
      socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
      this.soTimeout = soTimeout;
    }

    public static SocketFactory getDefault() {
      // default to the long read timeout
      return new CustomSSLSocketFactory(LONG_SOCKET_READ_TIMEOUT);
    }

    public Socket createSocket() throws IOException {
      Socket sock = socketFactory.createSocket();
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(InetAddress address, int port,
        InetAddress localAddress, int localPort) throws IOException {
      Socket sock = socketFactory.createSocket(address, port, localAddress,
          localPort);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
      Socket sock = socketFactory.createSocket(host, port);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(String host, int port, InetAddress localHost,
        int localPort) throws IOException, UnknownHostException {
      Socket sock = socketFactory.createSocket(host, port, localHost, localPort);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public Socket createSocket(String host, int port) throws IOException,
        UnknownHostException {
      Socket sock = socketFactory.createSocket(host, port);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    /**
     * Layered socket over an existing connection; the new SSL socket gets the read timeout as
     * well.
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
        throws IOException {
      Socket sock = socketFactory.createSocket(s, host, port, autoClose);
      sock.setSoTimeout(soTimeout);
      return sock;
    }

    public String[] getDefaultCipherSuites() {
      return socketFactory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
      return socketFactory.getSupportedCipherSuites();
    }
  }

  /**
   * SSL variant with the 60000 ms read timeout, named by getProperties(true) when the connection
   * URL calls for SSL.
   */
  public static class CustomSSLSocketFactoryShortSocketReadTimout extends
      CustomSSLSocketFactory {
    public CustomSSLSocketFactoryShortSocketReadTimout() {
      // 1 minute i.e.60,000 miiliseconds in length
      super(60000);
    }

    public static SocketFactory getDefault() {
      return new CustomSSLSocketFactoryShortSocketReadTimout();
    }
  }

  /**
   * Keeps at most one context per timeout kind, the first one created; later requests derive fresh
   * contexts from it with newInstance, which reuses its environment. The two kept contexts stay
   * open through closeContext and are closed only by closeSharingData.
   */
  protected class LdapSharingData extends CustomUserInformationFactory.SharingData {
    private LdapContext dcShort;
    private LdapContext dcLong;

    /**
     * First call with shortTimeout true builds dcShort from getProperties(true) and hands out that
     * same instance; a second call returns dcShort.newInstance(null), a separate context the
     * caller must close.
     */
    public LdapContext createContext(boolean shortTimeout) throws NamingException {
      if (shortTimeout) {
        if (dcShort == null) {
          return dcShort = new InitialLdapContext(getProperties(true), null);
        } else {
          return dcShort.newInstance(null);
        }
      } else {
        if (dcLong == null) {
          return dcLong = new InitialLdapContext(getProperties(false), null);
        } else {
          return dcLong.newInstance(null);
        }
      }

    }

    public void closeContext(LdapContext dc) {
      // Contexts identical to the kept ones are left open because other contexts in this sharing
      // scope are derived from them; a close failure is only logged so cleanup goes on.
      if (dc != dcShort && dc != dcLong) {
        try {
          dc.close();
        } catch (NamingException e) {
          logger.warn("Error closing LDAP context", e); //$NON-NLS-1$
        }
      }
    }

    void closeSharingData() {
      if (dcShort != null) {
        // Each field is cleared before closing because closeContext skips any context still held
        // in dcShort or dcLong; without the reset the kept contexts would never close.
        LdapContext dcToClose = dcShort;
        dcShort = null;
        closeContext(dcToClose);
      }
      if (dcLong != null) {
        LdapContext dcToClose = dcLong;
        dcLong = null;
        closeContext(dcToClose);
      }
    }
  }

  /**
   * Hook for the superclass's sharing scope; closeSharingData below casts back, so it relies on
   * receiving the object created here.
   */
  protected CustomUserInformationFactory.SharingData createSharingData() {
    return new LdapSharingData();
  }

  protected void closeSharingData(CustomUserInformationFactory.SharingData sd) {
    ((LdapSharingData) sd).closeSharingData();
  }

  /**
   * objectClass values that mark a member entry as a nested group in isGroupObject; the HashSet
   * lookup is case-sensitive.
   */
  private static final Set<String> LDAP_GroupClasses = new HashSet<String>(
      Arrays.asList(new String[] { "groupOfUniqueNames", "groupOfNames", "group" })); //$NON-NLS-1$

  /**
   * Default template offered in the configuration screen; createImageURL treats a configured value
   * equal to it as unset.
   */
  private static final String LDAP_IMAGE_URL_TEMPLATE = "https://<ImageServer url>/photo/${uid}.jpg"; //$NON-NLS-1$

  /**
   * Expands each "${attr}" in the configured template with the first string value of that
   * attribute, or the DN for "${DN}". Example: template "pic/${uid}.jpg" and uid "u42" give
   * "pic/u42.jpg". Returns null when attributes are null or the template is empty or the default;
   * an unclosed "${" or a missing or empty value logs an error and returns null.
   */
  private String createImageURL(String dn, Attributes attr) {
    if (attr != null && !UtilitiesCommon.isEmptyString(getUserImageURL())
        && !LDAP_IMAGE_URL_TEMPLATE.equals(getUserImageURL())) {
      StringBuilder sb = new StringBuilder(getUserImageURL());
      final String TAG = "${"; //$NON-NLS-1$
      int s = 0;
      while (true) {
        if ((s = sb.indexOf(TAG, s)) < 0)
          return sb.toString();
        int e = sb.indexOf("}", s); //$NON-NLS-1$
        if (e == -1)
          break;
        String property = sb.substring(s + TAG.length(), e);
        String value = getValue(dn, attr, property);
        if (UtilitiesCommon.isEmptyString(value))
          break;
        sb.replace(s, e + 1, value);
        // Resuming after the inserted value keeps a value that itself contains "${" from being
        // expanded again.
        s += value.length();
      }
      logger.error("Invalid Image URL template: " + getUserImageURL()); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Keys, labels, descriptions and default values shown for this factory; the key strings must
   * match those tested in setConfiguration.
   */
  private static FactoryConfigurationDetail[] configuration = { new FactoryConfigurationDetail(
      "LDAPUserInformationFactory.connectionURL", CoreMessages.getString("user_information_factory_label_ldap_url"), CoreMessages.getString("user_information_factory_description_ldap_url"), "ldap://<url>:389"),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.connectionUserDN", CoreMessages.getString("user_information_factory_label_user"), CoreMessages.getString("user_information_factory_description_user"), "(rdn),(rdn),(rdn)..."),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.connectionUserPassword", CoreMessages.getString("user_information_factory_label_password"), CoreMessages.getString("user_information_factory_description_passwd"), "", true),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userIDRDN", CoreMessages.getString("user_information_factory_label_uid"), CoreMessages.getString("user_information_factory_description.uid"), "uid"),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userRemoteUserIDRDN", CoreMessages.getString("user_information_factory_label_login"), CoreMessages.getString("user_information_factory_description_login"), "mail"),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userPhoneRDN", CoreMessages.getString("user_information_factory_label_phone"), CoreMessages.getString("user_information_factory_description_phone"),
          "telephonenumber"),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userEmailRDN", CoreMessages.getString("user_information_factory_label_email"), CoreMessages.getString("user_information_factory_description_email"), "mail"),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userDisplayNameRDN", CoreMessages.getString("user_information_factory_label_display_name"), CoreMessages.getString("user_information_factory_description_display_name"), "cn"), //$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userLocaleRDN", CoreMessages.getString("user_information_factory_label_locale"), CoreMessages.getString("user_information_factory_description_locale"), ""),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userClassRDN", CoreMessages.getString("user_information_factory_label_userclass"), CoreMessages.getString("user_information_factory_description_userclass"), ""),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userSearchBase", CoreMessages.getString("user_information_factory_label_base_search"), CoreMessages.getString("user_information_factory_description_base_search"), "(rdn),(rdn)..."),//$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.userSearchFilter", CoreMessages.getString("user_information_factory_label_user_filter"), CoreMessages.getString("user_information_factory_description_user_filter"),//$NON-NLS-1$ //$NON-NLS-2$ 
      "(&(objectclass=person)(|(mail=%v)(cn=%v)))"), //$NON-NLS-1$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.groupSearchBase", CoreMessages.getString("user_information_factory_label_group_search"), CoreMessages.getString("user_information_factory_description_group_search"), "(rdn),(rdn)"), //$NON-NLS-1$ //$NON-NLS-2$
      new FactoryConfigurationDetail("LDAPUserInformationFactory.groupSearchFilter", CoreMessages.getString("user_information_factory_label_group_filter"), CoreMessages.getString("user_information_factory_description_group_filter"),//$NON-NLS-1$ //$NON-NLS-2$ 
      "(& (|(objectclass=groupOfUniqueNames)(objectclass=groupOfNames)(objectclass=groupOfUrls)(objectclass=group)) (cn=%v))"), new FactoryConfigurationDetail("LDAPUserInformationFactory.imageURL", //$NON-NLS-1$ 
      CoreMessages.getString("user_information_factory_label_template_url"), CoreMessages.getString("user_information_factory_description_label_url"), LDAP_IMAGE_URL_TEMPLATE) }; //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Used both as the JNDI provider URL and, by its prefix or port suffix, to decide whether SSL
   * socket factories are used.
   */
  private String connectionURL = null;

  private String connectionUserDN = null;

  private String connectionUserPassword = null;

  /**
   * Parsed form of userSearchBaseString, built lazily by getUserSearchBase; null until parsed or
   * after setConfiguration changes the string.
   */
  private Name userSearchBase = null;

  private String userSearchBaseString = ""; //$NON-NLS-1$

  private String userSearchFilter = null;

  private Name groupSearchBase = null;

  private String groupSearchBaseString = ""; //$NON-NLS-1$

  private String groupSearchFilter = null;

  private String userImageURL = null;

  /**
   * Environment table for long-timeout contexts, built once by getProperties(false) and handed to
   * InitialLdapContext.
   */
  private Hashtable<String, String> longSocketReadTimeoutProps = null;

  private Hashtable<String, String> shortSocketReadTimeoutProps = null;

  /**
   * 600000 ms; used for searches that may run long, such as term searches and group reads.
   */
  private static final int LONG_SOCKET_READ_TIMEOUT = 1000 * 60 * 10; // ten
                                                                      // minutes

  private static final int SHORT_SOCKET_READ_TIMEOUT = 1000 * 60; // one minute

  /**
   * Three states shared by every SearchIterator of this factory: null until the first search shows
   * whether paging works, TRUE after a paged search succeeded, FALSE after the server answered a
   * paged search with NoPermissionException.
   */
  private Boolean pagingValid;
  
  /**
   * Attribute holding the user id. An entry with no value for it is not treated as a user
   * (isUserObject), and UID lookups build their filters from it.
   */
  private String userIDRDN = "uid"; //$NON-NLS-1$

  /**
   * Each mapping below names an LDAP attribute; an empty string switches that field off in
   * LDAPUserInformation and keeps it out of getUserReturnAttributes.
   */
  private String userRemoteUserIDRDN = "mail"; //$NON-NLS-1$

  private String userPhoneRDN = "telephonenumber"; //$NON-NLS-1$

  private String userEmailRDN = "mail"; //$NON-NLS-1$

  private String userAddressRDN = ""; //$NON-NLS-1$

  private String userNameRDN = "cn"; //$NON-NLS-1$

  private String userLocaleRDN = ""; //$NON-NLS-1$

  private String userClassRDN = ""; //$NON-NLS-1$


  /**
   * Builds one user record from one directory entry. The id comes from userIDRDN and is null when
   * the entry lacks it; userSearch filters such entries out first. Each optional field is set only
   * when its mapping name is non-empty, otherwise it keeps the superclass default.
   */
  protected static class LDAPUserInformation extends CustomUserInformation {
    private LDAPUserInformation(String dn, Attributes attr, LDAPUserInformationFactory ldapFactory) {
      super(getValue(dn, attr, ldapFactory.userIDRDN));
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userRemoteUserIDRDN))
        setLoginid(getValue(dn, attr, ldapFactory.userRemoteUserIDRDN));
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userNameRDN))
        setDisplayName(getValue(dn, attr, ldapFactory.userNameRDN));
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userPhoneRDN))
        setPhone(getValue(dn, attr, ldapFactory.userPhoneRDN));
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userLocaleRDN))
        setLocale(getValue(dn, attr, ldapFactory.userLocaleRDN));
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userEmailRDN))
        setEmail(getValue(dn, attr, ldapFactory.userEmailRDN));
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userAddressRDN))
        setAddress(getValue(dn, attr, ldapFactory.userAddressRDN));
      // Use {@link CustomUserInformation#setUserClassValues} instead of
      // {@CustomUserInformation#setUserClassValue(String)},
      // assuming attr can contain multiple values, just as LDAP_ATTRIBUTE_OBJECTCLASS does
      if (!UtilitiesCommon.isEmptyString(ldapFactory.userClassRDN))
        setUserClassValues(getValues(dn, attr, ldapFactory.userClassRDN));

      // Null when no usable image template is configured or the template cannot be filled for this
      // entry.
      setImageURL(ldapFactory.createImageURL(dn, attr));
    }
  }

  /**
   * Returns the first String value of the attribute, skipping non-string values such as binary
   * byte arrays. Null when the attribute is absent, holds only non-strings, or reading fails. attr
   * must be non-null unless key is "DN".
   */
  private final static String getValue(String dn, Attributes attr, String key) {
    if (LDAP_ATTRIBUTE_DN.equals(key)) {
      return dn;
    }
    Attribute a = attr.get(key);
    if (a != null) {
      NamingEnumeration<?> vals = null;
      try {
        vals = a.getAll();
        while (vals.hasMore()) {
          Object val = vals.next();
          if (val instanceof String)
            return (String) val;
        }
      } catch (NamingException e) {
        logger.error("Naming exception: ", e); //$NON-NLS-1$
      } finally {
        // The enumeration is closed in finally, so the early return inside the loop still releases
        // it.
        closeNamingEnumeration(vals);
      }
    }
    return null;
  }

  /**
   * All string values in server order. Null rather than an empty list when the attribute is
   * absent; the list is sized to the attribute's value count and trimmed after non-strings are
   * skipped.
   */
  private final static Collection<String> getValues(String dn, Attributes attr, String key) {
    if (LDAP_ATTRIBUTE_DN.equals(key)) {
      return Collections.singletonList(dn);
    }
    Attribute a = attr.get(key);
    if (a != null) {
      NamingEnumeration<?> vals = null;
      try {
        ArrayList<String> values = new ArrayList<String>(a.size());
        vals = a.getAll();
        while (vals.hasMore()) {
          Object val = vals.next();
          if (val instanceof String)
            values.add((String) val);
        }
        values.trimToSize();
        return values;
      } catch (NamingException e) {
        logger.error("Naming exception: ", e); //$NON-NLS-1$
      } finally {
        closeNamingEnumeration(vals);
      }
    }
    return null;
  }

  /**
   * One LDAP search exposed as an iterator that crosses page boundaries. It holds a context and a
   * sharing scope (startSharingAndGetData) from construction until close. Callers must always
   * close it, because reaching the end does not release the context in every path.
   */
  protected class SearchIterator implements ClosableIterator<SearchResult> {
    private final String filter;
    private final Name baseSearch;
    private LdapContext dc;
    private boolean doingPageControls;
    private SearchControls sc;
    private NamingEnumeration<SearchResult> namingEnum;
    private byte[] pageCookie;
    private int maxResults;

    /**
     * Empty iterator: namingEnum and dc stay null, so hasNext is false and close does nothing.
     * Used for EMPTY_SEARCH_ITR and for empty DNs.
     */
    public SearchIterator() {
      this.filter = null;
      this.baseSearch = null;
      // build an empty iterator
    }

    public SearchIterator(String filter, Name baseSearch, String[] returnAttributes, int searchScope, int maxReturn, boolean shortTimeout) throws CustomUserRegistryException {
      this.filter = filter;
      this.baseSearch = baseSearch;
      boolean worked = false;
      maxResults = maxReturn;

      try {
        // If createContext throws, the sharing scope is ended here, since dc is still null and
        // close would not call stopSharing.
        LdapSharingData sharingData = (LdapSharingData) startSharingAndGetData();
        boolean created = false;
        try {
          dc = sharingData.createContext(shortTimeout);
          created = true;
        } finally {
          if (!created) {
            stopSharing();
          }
        }

        sc = new SearchControls();
        sc.setSearchScope(searchScope);
        sc.setReturningAttributes(returnAttributes);
        // The count limit is maxReturn, and 0 means no limit in JNDI. Going past it surfaces in
        // hasNext as MaximumResultsHitException.
        sc.setCountLimit(maxReturn);

        // Normally runs once, or twice when the first paged attempt is rejected and the search is
        // retried without the paging control.
        do {
          // Paging is tried while support is unknown or known to work.
          if (pagingValid == null || pagingValid) {
            try {
              Control[] ctls = { new PagedResultsControl(LDAP_SEARCH_DEFAULT_PAGING_SIZE, false) };
              dc.setRequestControls(ctls);
              doingPageControls = true;
            } catch (IOException e) {
              // If the control cannot be encoded the search still runs without paging, and
              // doingPageControls keeps its default false.
              logger.info("LDAP Page control could not be applied.", e); //$NON-NLS-1$
            }
          } else {
            doingPageControls = false;
          }

          try {
            namingEnum = dc.search(baseSearch, filter, sc);
            // The first successful paged search marks paging as supported for the whole factory.
            if (doingPageControls && pagingValid == null) {
              pagingValid = Boolean.TRUE;
            }
            worked = true;
            // Returning inside the try still runs finally, which sees worked true and keeps the
            // context open for iteration.
            return; // break of out the do while loop
          } catch (NoPermissionException e) {
            // if we got this exception we don't support paging controls
            // bring the exception through if we know they were supported
            // or not
            if (pagingValid != null && !pagingValid) {
              // Paging was already known to be unsupported, so this search ran without the control
              // and the permission error is real.
              throw e;
            }
            // Marks paging unsupported for every later search of this factory and clears the
            // request controls so the retry goes out without paging.
            pagingValid = Boolean.FALSE;
            dc.setRequestControls(null);
          }
        } while (true);
      } catch (NamingException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Consider disabling the custom user LDAP registry " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\": ", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        // Errors become CustomUserRegistryException unless the filter contains "uid=dummy" or the
        // base is empty; in those cases namingEnum stays null and the iterator yields nothing.
        if (!filter.contains("uid=dummy") && !baseSearch.isEmpty()) { //$NON-NLS-1$
          throw new CustomUserRegistryException("Error on creating search itr for " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // Otherwise eat the exception and move on. We get in here if the
        // baseSearch is invalid. We'll get the exception as well if the base
        // is invalid... and with any luck we'll return no results
      } finally {
        // Any path that did not reach a working search closes the context and ends the sharing
        // scope here.
        if (!worked) {
          close();
        }
      }
    }

    public Iterator<SearchResult> iterator() {
      return this;
    }

    /**
     * Fields are nulled after release, so a second close does nothing and stopSharing is called
     * once per construction.
     */
    public void close() {
      if (namingEnum != null) {
        closeNamingEnumeration(namingEnum);
        namingEnum = null;
      }
      if (dc != null) {
        // closeContext keeps the shared contexts open; stopSharing balances the
        // startSharingAndGetData call in the constructor.
        LdapSharingData sd = (LdapSharingData) getCurrentSharingData();
        sd.closeContext(dc);
        dc = null;
        stopSharing();
      }
    }

    /**
     * Checks the current page. When it is drained, reads the paged-results response control and,
     * if a cookie comes back, runs the same search with it for the next page. Without paging or
     * without a cookie it returns false but leaves the context for close to release.
     */
    public boolean hasNext() {
      if (namingEnum != null) {

        try {
          // A loop that returns on its first pass acts as an if on hasMore.
          while (namingEnum.hasMore()) {
            return true;
          }
        } catch (SizeLimitExceededException e) {
          // The server stopped at the count limit; the exception carries maxResults and the
          // iterator is not closed here.
          throw new MaximumResultsHitException(maxResults);
        } catch (PartialResultException e) {
          logger.debug("Couldn't determine next LDAP entry. The result being returned so far is partial.", //$NON-NLS-1$
              e);
          close();
          return false;
        } catch (NamingException e) {
          logger.debug("Couldn't determine next LDAP entry.", e); //$NON-NLS-1$
          close();
          throw new CustomUserRegistryException("Error on getting next entry on search itr for " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // The enumeration is closed before the response controls are read, since those controls
        // belong to the last completed search on dc.
        closeNamingEnumeration(namingEnum);
        namingEnum = null;
        if (doingPageControls) {
          try {
            Control[] controls = dc.getResponseControls();
            if (controls != null) {
              for (int i = 0; i < controls.length; i++) {
                if (controls[i] instanceof PagedResultsResponseControl) {
                  PagedResultsResponseControl prrc = (PagedResultsResponseControl) controls[i];
                  pageCookie = prrc.getCookie();
                  // With 1200 matches and pages of 500 there are three searches returning 500, 500
                  // and 200 entries; each non-null cookie triggers the next one.
                  if (pageCookie != null) {
                    dc.setRequestControls(new Control[] { new PagedResultsControl(LDAP_SEARCH_DEFAULT_PAGING_SIZE, pageCookie, false) });
                    namingEnum = dc.search(baseSearch, filter, sc);
                    try {
                      while (namingEnum.hasMore()) {
                        return true;
                      }
                      // A further page that comes back empty ends iteration and releases the
                      // context at once.
                      close();
                      return false;
                    } catch (SizeLimitExceededException e) {
                      throw new MaximumResultsHitException(maxResults);
                    } catch (NamingException e) {
                      logger.debug("Couldn't determine next LDAP entry.", e); //$NON-NLS-1$
                      close();
                      throw new CustomUserRegistryException("Error on getting first entry on next page control on search itr for " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    }
                  }
                }
              }
            }
          } catch (NamingException e) {
            logger.debug("Couldn't determine next LDAP entry.", e); //$NON-NLS-1$
            close();
            throw new CustomUserRegistryException("Error on getting next page control on search itr for " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          } catch (IOException e) {
            logger.debug("Couldn't determine next LDAP entry.", e); //$NON-NLS-1$
            close();
            throw new CustomUserRegistryException("Error on getting next page control on search itr for " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
          }
        }
      }
      return false;
    }

    /**
     * Relies on hasNext having prepared namingEnum; a read failure closes the iterator before
     * rethrowing.
     */
    public SearchResult next() {
      try {
        return namingEnum.next();
      } catch (NamingException e) {
        logger.debug("Couldn't get next LDAP result: ", e); //$NON-NLS-1$
        close();
        throw new CustomUserRegistryException("Error on getting next for " + "Search=\"" + filter + "\" Base=\"" + baseSearch + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
    }

    public void remove() {
      throw new UnsupportedOperationException("Remove not supported on LDAP search"); //$NON-NLS-1$
    }

  }

  /**
   * Synchronized so that concurrent first callers build one table. Each table is built on first
   * request and returned thereafter, so it reflects the connection settings at that moment.
   */
  protected synchronized Hashtable<String, String> getProperties(boolean shortSocketReadTimeout) {
    if (shortSocketReadTimeout) {
      if (shortSocketReadTimeoutProps == null) {
        shortSocketReadTimeoutProps = new Hashtable<String, String>();
        initializeDefaultProperties(shortSocketReadTimeoutProps);
        // Read timeout for the JNDI LDAP provider in milliseconds; the chosen socket factory also
        // sets SO_TIMEOUT on its sockets.
        shortSocketReadTimeoutProps.put("com.sun.jndi.ldap.read.timeout", String.valueOf(SHORT_SOCKET_READ_TIMEOUT)); //$NON-NLS-1$
        if ((getConnectionURL().startsWith("ldaps://") || getConnectionURL().endsWith("636"))) { //$NON-NLS-1$ //$NON-NLS-2$
          shortSocketReadTimeoutProps.put("java.naming.security.protocol", "ssl"); //$NON-NLS-1$ //$NON-NLS-2$
          shortSocketReadTimeoutProps.put("java.naming.ldap.factory.socket", CustomSSLSocketFactoryShortSocketReadTimout.class.getName()); //$NON-NLS-1$ 
        } else {
          shortSocketReadTimeoutProps.put("java.naming.ldap.factory.socket", CustomSocketFactoryShortSocketReadTimeout.class.getName()); //$NON-NLS-1$ 
        }
      }
      return shortSocketReadTimeoutProps;
    } else {
      if (longSocketReadTimeoutProps == null) {
        longSocketReadTimeoutProps = new Hashtable<String, String>();
        initializeDefaultProperties(longSocketReadTimeoutProps);
        longSocketReadTimeoutProps.put("com.sun.jndi.ldap.read.timeout", String.valueOf(LONG_SOCKET_READ_TIMEOUT)); //$NON-NLS-1$
        if ((getConnectionURL().startsWith("ldaps://") || getConnectionURL().endsWith("636"))) { //$NON-NLS-1$ //$NON-NLS-2$
          longSocketReadTimeoutProps.put("java.naming.security.protocol", "ssl"); //$NON-NLS-1$ //$NON-NLS-2$
          longSocketReadTimeoutProps.put("java.naming.ldap.factory.socket", CustomSSLSocketFactory.class.getName()); //$NON-NLS-1$ 
        } else {
          longSocketReadTimeoutProps.put("java.naming.ldap.factory.socket", CustomSocketFactory.class.getName()); //$NON-NLS-1$ 
        }
      }
      return longSocketReadTimeoutProps;
    }
  }

  /**
   * Base environment shared by both timeout tables. The principal and credentials are added only
   * when the password is non-empty; otherwise simple authentication goes without them. Connect
   * timeout is 5 seconds, batch size 100, and referrals are followed.
   */
  private void initializeDefaultProperties(Hashtable<String, String> props) {
    if (props != null) {
      props.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"); //$NON-NLS-1$
      props.put(Context.PROVIDER_URL, getConnectionURL());
      props.put(Context.URL_PKG_PREFIXES, "com.sun.jndi.url"); //$NON-NLS-1$
      props.put(Context.REFERRAL, "follow"); //$NON-NLS-1$
      props.put(Context.SECURITY_AUTHENTICATION, "simple"); //$NON-NLS-1$
      if (getConnectionUserPassword() != null && getConnectionUserPassword().length() > 0) {
        props.put(Context.SECURITY_PRINCIPAL, getConnectionUserDN());
        props.put(Context.SECURITY_CREDENTIALS, getConnectionUserPassword());
      }
      props.put("com.sun.jndi.ldap.connect.timeout", "5000"); //$NON-NLS-1$ //$NON-NLS-2$
      props.put("java.naming.batchsize", "100"); //$NON-NLS-1$ //$NON-NLS-2$
      if ((getConnectionURL().startsWith("ldaps://") || getConnectionURL().endsWith("636"))) { //$NON-NLS-1$ //$NON-NLS-2$
        props.put("java.naming.security.protocol", "ssl"); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
  }

  /**
   * Looks up one entry by DN. LdapName numbers RDNs from the right, so get(size-1) is the leftmost
   * RDN: "cn=g1,ou=groups,o=x" becomes filter "cn=g1" under base "ou=groups,o=x" with one-level
   * scope. An empty name gives an empty iterator without a search.
   */
  protected SearchIterator search(Name dn, String[] returnAttributes, int maxReturn, boolean shortTimeout) throws CustomUserRegistryException {
    if (dn.isEmpty()) {
      return new SearchIterator();
    }
    return search(dn.get(dn.size() - 1), dn.getPrefix(dn.size() - 1), returnAttributes, SearchControls.ONELEVEL_SCOPE, maxReturn, shortTimeout);
  }

  protected SearchIterator search(String filter, Name baseSearch, String[] returnAttributes, int searchScope, int maxReturn, boolean shortTimeout) throws CustomUserRegistryException {
    return new SearchIterator(filter, baseSearch, returnAttributes, searchScope, maxReturn, shortTimeout);
  }

  /**
   * Unchecked cast: a value of another type fails only when it is read as T; callers use it for
   * member and objectClass values read as String.
   */
  @SuppressWarnings("unchecked")
  private static <T> NamingEnumeration<T> getAll(Attribute attr) throws NamingException {
    return (NamingEnumeration<T>) attr.getAll();
  }

  /**
   * One empty iterator per factory, used as GroupMemberIterator's idle member search; closing it
   * does nothing.
   */
  private final SearchIterator EMPTY_SEARCH_ITR = new SearchIterator();

  /**
   * Sentinel compared by identity to mark a lazily built array as not yet computed;
   * setConfiguration resets all three caches to it.
   */
  protected static final String[] RETURN_ATTRIBUTES_NOT_SET = new String[0];
  
  private String[] userReturnAttributes = RETURN_ATTRIBUTES_NOT_SET;
  
  /**
   * Union of the mapped attributes plus every "${name}" variable in the image template. The set
   * removes duplicates, so "mail" mapped to both login and email is requested once.
   */
  protected String[] getUserReturnAttributes() {
    if (userReturnAttributes == RETURN_ATTRIBUTES_NOT_SET) {
      Set<String> urAttr = new HashSet<String>();
      urAttr.add(userIDRDN);
      urAttr.add(userNameRDN);
      urAttr.add(userRemoteUserIDRDN);
      if (!UtilitiesCommon.isEmptyString(userPhoneRDN)) {
        urAttr.add(userPhoneRDN);
      }
      if (!UtilitiesCommon.isEmptyString(userEmailRDN)) {
        urAttr.add(userEmailRDN);
      }
      if (!UtilitiesCommon.isEmptyString(userAddressRDN)) {
        urAttr.add(userAddressRDN);
      }
      if (!UtilitiesCommon.isEmptyString(userLocaleRDN)) {
        urAttr.add(userLocaleRDN);
      }
      if (!UtilitiesCommon.isEmptyString(userClassRDN)) {
        urAttr.add(userClassRDN);
      }
      if (!UtilitiesCommon.isEmptyString(getUserImageURL())) {
        String v = "${"; //$NON-NLS-1$
        String uiURL = getUserImageURL();
        int varEnd;
        // For "p/${uid}-${cn}" the scan adds uid and cn; an unterminated "${" ends the scan.
        for(int varStart = uiURL.indexOf(v); varStart != -1; varStart = uiURL.indexOf(v, varEnd))
        {
          varEnd = uiURL.indexOf('}', varStart);
          if(varEnd == -1)
            break;
          urAttr.add(uiURL.substring(varStart+2, varEnd));
        }
      }
      userReturnAttributes = urAttr.toArray(new String[urAttr.size()]);
    }
    return userReturnAttributes;
  }

  /**
   * Group records need only cn for their display name.
   */
  private final static String[] USER_GROUP_SEARCH_RETURN_ATTRIBUTES = new String[] { "cn" };
  
  protected String[] getGroupSearchReturnAttributes() {
    return USER_GROUP_SEARCH_RETURN_ATTRIBUTES;
  }
  
  private String[] userGroupMemberSearchReturnAttributes = RETURN_ATTRIBUTES_NOT_SET;
  
  private final static String[] USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES = new String[] { LDAP_ATTRIBUTE_OBJECTCLASS, LDAP_ATTRIBUTE_MEMBER, LDAP_ATTRIBUTE_UNIQUEMEMBER, LDAP_ATTRIBUTE_UNIQUEMEMBER_GROUP };
  
  private final static String[] USER_GROUP_MEMBER_ID_SEARCH_RETURN_ATTRIBUTES = new String[] { LDAP_ATTRIBUTE_MEMBER, LDAP_ATTRIBUTE_UNIQUEMEMBER, LDAP_ATTRIBUTE_UNIQUEMEMBER_GROUP };
  
  /**
   * User attributes first, then objectClass, member, uniqueMember and uniqueGroup, so one member
   * search can both build users and recognise nested groups along with their member lists.
   */
  protected String[] getUserGroupMemberContentSearchReturnAttributes() {
    if (userGroupMemberSearchReturnAttributes == RETURN_ATTRIBUTES_NOT_SET) {
      userGroupMemberSearchReturnAttributes = new String[getUserReturnAttributes().length+ USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES.length];
      System.arraycopy(getUserReturnAttributes(), 0, userGroupMemberSearchReturnAttributes, 0, getUserReturnAttributes().length);
      int next = getUserReturnAttributes().length;
      System.arraycopy(USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES, 0, userGroupMemberSearchReturnAttributes, next, USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES.length);
    }
    return userGroupMemberSearchReturnAttributes;
  }
  
  private String[] userGroupMemberIdSearchReturnAttributes = RETURN_ATTRIBUTES_NOT_SET;
  
  /**
   * userIDRDN followed by the same four attributes copied from the content list, 1 + 4 entries in
   * all.
   */
  protected String[] getUserGroupMemberIdSearchReturnAttributes() {
    if (userGroupMemberIdSearchReturnAttributes == RETURN_ATTRIBUTES_NOT_SET) {
      userGroupMemberIdSearchReturnAttributes = new String[1+ USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES.length];
      userGroupMemberIdSearchReturnAttributes[0] = userIDRDN;
      System.arraycopy(USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES, 0, userGroupMemberIdSearchReturnAttributes, 1, USER_GROUP_MEMBER_CONTENT_SEARCH_RETURN_ATTRIBUTES.length);
    }
    return userGroupMemberIdSearchReturnAttributes;
  }

  /**
   * Subtree search under the user base. isValidNext accepts only entries with a userIDRDN value
   * before they are mapped to LDAPUserInformation.
   */
  private ClosableIterator<CustomUserInformation> userSearch(String filter, int maxReturn, boolean shortTimeout) throws CustomUserRegistryException {
    return new ClosableFilterIterator<CustomUserInformation, SearchResult>(search(filter, getUserSearchBase(), getUserReturnAttributes(), SearchControls.SUBTREE_SCOPE, maxReturn, shortTimeout)) {
      @Override
      protected boolean isValidNext(SearchResult next) {
        return isUserObject(next.getNameInNamespace(), next.getAttributes());
      }      
      @Override
      protected CustomUserInformation next(SearchResult next) {
        return new LDAPUserInformation(next.getNameInNamespace(), next.getAttributes(), LDAPUserInformationFactory.this);
      }
    };
  }

  /**
   * True when any objectClass value is in LDAP_GroupClasses; a read failure is logged and counts
   * as not a group.
   */
  private boolean isGroupObject(Attributes objectAttributes) {
    Attribute a = objectAttributes.get(LDAPUserInformationFactory.LDAP_ATTRIBUTE_OBJECTCLASS);
    NamingEnumeration<String> vals = null;
    try {
      vals = getAll(a);
      while (vals.hasMore()) {
        String name = vals.nextElement();
        if (LDAP_GroupClasses.contains(name))
          return true;
      }
    } catch (NamingException e) {
      logger.error("Naming Exceptione: ", e); //$NON-NLS-1$
    } finally {
      closeNamingEnumeration(vals);
    }
    return false;
  }

  private boolean isUserObject(String dn, Attributes objectAttributes) {
     return !UtilitiesCommon.isEmptyString(getValue(dn, objectAttributes, userIDRDN));
  }

  /**
   * Subtree search under the group base returning only cn; a result whose DN cannot be parsed is
   * turned into CustomUserRegistryException.
   */
  private ClosableIterator<CustomGroupInformation> groupSearch(String filter, int maxReturn, boolean shortTimeout) throws CustomUserRegistryException {
    return new ClosableFilterIterator<CustomGroupInformation, SearchResult>(search(filter, getGroupSearchBase(), getGroupSearchReturnAttributes(), SearchControls.SUBTREE_SCOPE, maxReturn, shortTimeout)) {
      @Override
      protected CustomGroupInformation next(SearchResult next) {
        try {
          return new LDAPGroupInformation(next);
        } catch (InvalidNameException e) {
          throw new CustomUserRegistryException("Error on group search for " + "Search=\"" + filter + "\" Base=\"" + getGroupSearchBase() + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
      }
    };
  }

  /**
   * A group named by cn and identified by its full DN string. Members are not stored: each
   * getMembers or getMemberUIDs call starts a new GroupMemberIterator from the group entry.
   */
  protected class LDAPGroupInformation extends CustomGroupInformation {

    /**
     * Yields member user ids: member entries are fetched with userIDRDN plus the membership
     * attributes, and each user contributes its id.
     */
    protected class GroupMemberIdIterator extends GroupMemberIterator<String> {
      public GroupMemberIdIterator(Name groupID, Attributes attrs) {
        super(groupID, attrs);
      }

      public GroupMemberIdIterator(Name groupID) {
        super(groupID);
      }

      @Override
      protected String createE(String dn, Attributes attrs) {
        return getValue(dn, attrs, userIDRDN);
      }

      @Override
      protected GroupMemberIterator<String> createIterator(Name groupID, Attributes attrs) {
        return new GroupMemberIdIterator(groupID, attrs);
      }

      @Override
      protected String[] getReturnAttributes() {
        return getUserGroupMemberIdSearchReturnAttributes();
      }

    }

    /**
     * Yields full user records built from the user attributes returned with each member entry.
     */
    protected class GroupMemberUserInformationIterator extends GroupMemberIterator<CustomUserInformation> {
      protected GroupMemberUserInformationIterator(Name groupID, Attributes attrs) {
        super(groupID, attrs);
      }

      protected GroupMemberUserInformationIterator(Name groupID) {
        super(groupID);
      }

      @Override
      protected CustomUserInformation createE(String dn, Attributes attrs) {
        return new LDAPUserInformation(dn, attrs, LDAPUserInformationFactory.this);
      }

      @Override
      protected GroupMemberIterator<CustomUserInformation> createIterator(Name groupID, Attributes attrs) {
        return new GroupMemberUserInformationIterator(groupID, attrs);
      }

      @Override
      protected String[] getReturnAttributes() {
        return getUserGroupMemberContentSearchReturnAttributes();
      }
    }

    private Name groupDN;

    private LDAPGroupInformation(Name groupDN, Attributes attr) {
      // Key "cn" is never "DN", so the empty dn passed here is never used.
      this.groupName = getValue("", attr, "cn"); //$NON-NLS-1$ //$NON-NLS-2$
      this.groupID = groupDN.toString();
      this.groupDN = groupDN;
    }

    private LDAPGroupInformation(SearchResult sr) throws InvalidNameException {
      this(new LdapName(sr.getNameInNamespace()), sr.getAttributes());
    }

    /**
     * Each call searches from the group entry again; the caller must close the iterator.
     */
    public ClosableIterator<String> getMemberUIDs() {
      return new GroupMemberIdIterator(groupDN);
    }

    public ClosableIterator<CustomUserInformation> getMembers() {
      return new GroupMemberUserInformationIterator(groupDN);
    }

    /**
     * Lazily expands a group's members. hasNext draws from, in order, an active nested-group
     * iterator, a prepared element, the current batch search, a new batch from buildSearchItr, and
     * finally a ranged re-read of the group. One sharing scope is held from construction until
     * close.
     */
    protected abstract class GroupMemberIterator<E> implements ClosableIterator<E> {

      /**
       * Member DN strings from the most recent initialize, not yet placed into a batch.
       */
      private Iterator<String> memberItr = EmptyIterator.emptyIterator();
      /**
       * Active iterator over a nested group; it is drained before the outer group continues.
       */
      private ClosableIterator<E> nestedGroupItr;
      /**
       * Current batch search; EMPTY_SEARCH_ITR when idle and null after close.
       */
      private SearchIterator memberSearchItr = EMPTY_SEARCH_ITR;
      /**
       * Once one parent base gathers this many member DNs, they are looked up in a single search.
       */
      private int searchBatchSize = ConfigurationManager.getInstance().getSearchBatchSize();
      private Name groupDN;
      /**
       * Holds the shared empty list until the first partial range is seen, then a private
       * ArrayList that later rounds reuse.
       */
      private List<Range> ranges = Collections.emptyList();
      /**
       * Element prepared by hasNext and handed out by next.
       */
      private E nextE;
      /**
       * Kept only while GroupSearchLogger info is enabled; used to log unrequested and missing
       * members.
       */
      private Set<String> requestedMembers;
      private String searchQ;
      private Name baseQ;

      /**
       * Member DNs per parent base that have not been searched yet.
       */
      private Map<Name, List<Name>> baseToMembers = new HashMap<Name, List<Name>>();

      /**
       * Attribute name and first index for the next ranged request on the group entry.
       */
      private class Range {
        public final String attributeName;
        public final int next;

        public Range(String attributeName, int next) {
          this.attributeName = attributeName;
          this.next = next;
        }
      }

      protected abstract String[] getReturnAttributes();

      protected abstract E createE(String dn, Attributes attrs);

      protected abstract GroupMemberIterator<E> createIterator(Name groupDN, Attributes attrs);

      /**
       * Reads the group entry with a long timeout and a limit of 1. If no entry comes back the
       * iteration is simply empty but the sharing scope is still held until close; a failure ends
       * the scope at once.
       */
      protected GroupMemberIterator(Name groupDN) {
        if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Starting group member iteration of LDAP group " + groupDN); //$NON-NLS-1$
        
        this.groupDN = groupDN;
        startSharing();
        boolean good = false;
        try {
          // The membership-only attribute list is used here regardless of subclass, since only the
          // member DNs are needed from the group entry.
          SearchIterator group = search(groupDN, USER_GROUP_MEMBER_ID_SEARCH_RETURN_ATTRIBUTES, 1, false /* We want a long timeout */);
          try {
            if (group.hasNext()) {
              SearchResult groupSR = group.next();
              initialize(groupSR.getAttributes());
              good = true;
            }
            else {
              if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("No group members where returned for search of LDAP group " + groupDN); //$NON-NLS-1$
              // If there weren't any members returned then we're definitely good
              good = true;
            }
          } finally {
            group.close();
          }
        } finally {
          if (!good) {
            stopSharing();
          }
        }
      }

      /**
       * Identity test against the Collections.emptyList singleton: true means no range has been
       * recorded and the list cannot be modified.
       */
      private boolean isCollectionsRanges() {
        if (ranges == Collections.<Range>emptyList())
          return true;
        return false;
      }

      /**
       * Clears previously recorded ranges, then processMembers records a new Range for each
       * membership attribute that is still partial, and memberItr is replaced with the new DNs.
       */
      private void initialize(Attributes attrs) {
        if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Processing a returned list of member (maybe part of range) for LDAP group " + groupDN); //$NON-NLS-1$
        if (!isCollectionsRanges()) {
          // Reuse the list allocated for earlier ranges
          ranges.clear();
        }

        // Process the attributes
        List<String> members = processMembers(attrs);
        memberItr = members.iterator();
        if (GroupSearchLogger.isDebugEnabled()) {
          GroupSearchLogger.debug("Following full list of member ids on this step were returned from LDAP as being in group " + groupDN); //$NON-NLS-1$
          for (String memberDN : members) {
            GroupSearchLogger.debug("   " + memberDN);
          }
        }
      }

      /**
       * Used for nested groups, whose membership attributes came back with the member search, so
       * the group entry is not read again.
       */
      protected GroupMemberIterator(Name groupDN, Attributes attrs) {
        if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Starting group member iteration (given member list in ctor) of LDAP group " + groupDN); //$NON-NLS-1$
        this.groupDN = groupDN;
        startSharing();
        boolean good = false;
        try {
          initialize(attrs);
          good = true;
        } finally {
          if (!good) {
            stopSharing();
          }
        }
      }

      public Iterator<E> iterator() {
        return this;
      }

      public void remove() {
        throw new UnsupportedOperationException("Invalid to remove remembers from search iterator"); //$NON-NLS-1$
      }

      /**
       * Drains the nested iterator first; otherwise hasNext prepares nextE, which is cleared in
       * finally so it is not returned twice.
       */
      public E next() {
        if (nestedGroupItr != null) {
          if (nestedGroupItr.hasNext()) {
            return nestedGroupItr.next();
          }
          nestedGroupItr.close();
          nestedGroupItr = null;
        }
        if (hasNext()) {
          try {
            return nextE;
          } finally {
            nextE = null;
          }
        }
        throw new NoSuchElementException();
      }

      public boolean hasNext() {
        if (nestedGroupItr != null) {
          if (nestedGroupItr.hasNext()) {
            return true;
          }
          nestedGroupItr.close();
          nestedGroupItr = null;
        }
        if (nextE != null) {
          return true;
        }

        // Each pass drains the current batch search; "continue nextE" restarts after a new batch
        // or range chunk has been loaded.
        nextE: while (true) {
          while (memberSearchItr.hasNext()) {
            SearchResult nextMemberSR = memberSearchItr.next();
            // remove returns false for a DN not asked for; it is only logged. DN text is compared
            // as strings, so formatting differences also show up here.
            if(requestedMembers!=null && !requestedMembers.remove(nextMemberSR.getNameInNamespace()))
            {
              GroupSearchLogger.info("A member not requested was returned from LDAP for groupDN " + groupDN);
              GroupSearchLogger.info("  The base was " + baseQ + " and the query: \"" + searchQ + '"');
              GroupSearchLogger.info("  The not requested id is " + nextMemberSR.getNameInNamespace());
            }
            Attributes attrs = nextMemberSR.getAttributes();
            String dn = nextMemberSR.getNameInNamespace();
            // The group test comes first, so an entry that is a group and also has a user id is
            // expanded rather than returned.
            if (isGroupObject(attrs)) {
              try {
                Name nestedGroupDN = new LdapName(nextMemberSR.getNameInNamespace());
                if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Starting nested group search. Group " + nestedGroupDN + " from outer group " + groupDN); //$NON-NLS-1$ //$NON-NLS-2$  
                // The nested iterator is built from the attributes already returned; an empty one
                // is closed at once and the outer scan continues.
                nestedGroupItr = createIterator(nestedGroupDN, attrs);
                if (nestedGroupItr.hasNext()) {
                  return true;
                } else {
                  nestedGroupItr.close();
                  nestedGroupItr = null;
                }
              } catch (InvalidNameException e) {
                logger.warn("Couldn't access nested group " + nextMemberSR.getNameInNamespace() + " for group " + groupDN + " due to error", e); //$NON-NLS-1$
              } 
            } else if (isUserObject(dn, attrs)) {
              nextE = createE(dn, attrs);
              return true;
            }
          }

          // The drained batch is closed and replaced with the empty iterator so a later close does
          // not close it twice.
          memberSearchItr.close();
          memberSearchItr = EMPTY_SEARCH_ITR;
          if(requestedMembers != null)
          {
            if(!requestedMembers.isEmpty())
            {
              GroupSearchLogger.info("Some requested members were not returned from LDAP search of groupDN " + groupDN); //$NON-NLS-1$
              GroupSearchLogger.info("  The base was " + baseQ + " and the query: \"" + searchQ + '"');
              GroupSearchLogger.info("  The not found were: "); //$NON-NLS-1$
              for(String requested : requestedMembers) //$NON-NLS-1$
                GroupSearchLogger.info("    " + requested);
            }
          }
          requestedMembers = null;
          searchQ = null;
          baseQ = null;

          // Starts the next batch if member DNs remain.
          if (buildSearchItr()) {
            continue nextE;
          }

          // For Range("member", 1500) the request is "member;Range=1500-*" on the group entry; the
          // returned chunk goes through initialize, which may record further ranges.
          if (!ranges.isEmpty()) {
            String[] returnRanges = new String[ranges.size()];
            int i = 0;
            for (Range range : ranges) {
              returnRanges[i++] = range.attributeName + ";Range=" + range.next + "-*"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            SearchIterator rangeSearchItr = search(groupDN, returnRanges, 0, false /* We want a long timeout */);
            try {
              if (rangeSearchItr.hasNext()) {
                if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Got a range return from range request " + Arrays.toString(returnRanges) + " for groupDN " + groupDN); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                initialize(rangeSearchItr.next().getAttributes());
                continue nextE;
              }
              if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Nothing returned from range request " + Arrays.toString(returnRanges) + " for groupDN " + groupDN); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } finally {
              rangeSearchItr.close();
            }
          }
          return false;
        }
      }

      /**
       * Groups member DNs by parent: "uid=a,ou=p,o=x" goes under "ou=p,o=x". A base reaching
       * searchBatchSize is removed and searched at once; after memberItr is drained, flushBases
       * searches the rest. Returns true when a search was started; unparseable DNs are skipped
       * with a warning.
       */
      private boolean buildSearchItr() {
        while (memberItr.hasNext()) {
          String nextMember = memberItr.next();

          LdapName parsedDN;
          try {
            parsedDN = new LdapName(nextMember);
          } catch (InvalidNameException e1) {
            logger.warn("Couldn't access member " + nextMember + " for group " + groupDN + " due to error", e1); //$NON-NLS-1$
            continue;
          }
          Name base = parsedDN.getPrefix(parsedDN.size() - 1);
          List<Name> baseMembers = baseToMembers.get(base);
          if (baseMembers == null) {
            baseToMembers.put(base, baseMembers = new ArrayList<Name>(searchBatchSize));
          }
          baseMembers.add(parsedDN);
          if (baseMembers.size() >= searchBatchSize) {
            baseToMembers.remove(base);
            if (searchBase(base, baseMembers)) {
              return true;
            }
          }
        }
        return flushBases();
      }

      /**
       * Builds and starts one batch search, count limit the batch size, short timeout. Returns
       * false only for an empty list.
       */
      private boolean searchBase(Name base, List<Name> members) {
        if (members.isEmpty())
          return false;
          
        if (members.size() > 1) {
          StringBuilder searchSB = new StringBuilder();
          searchSB.append("(|"); //$NON-NLS-1$
          for (Name member : members) {
            searchSB.append('(');
            // getRdn(size-1) is the leftmost RDN; members "uid=a,ou=p,o=x" and "uid=b,ou=p,o=x"
            // give "(|(uid=a)(uid=b))" searched one level under "ou=p,o=x".
            Rdn memberRdn = ((LdapName) member).getRdn(member.size() - 1);
            searchSB.append(memberRdn.getType());
            searchSB.append('=');
            searchSB.append(escapeFilterValue(memberRdn.getValue().toString()));
            searchSB.append(')');
          }
          searchSB.append(')');
          if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Making search request for groupDN " + groupDN + " Base: " + base + " Query: \"" + searchSB.toString() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
          if (GroupSearchLogger.isInfoEnabled()) {
            requestedMembers = new HashSet<String>(members.size());
            for (Name name : members) {
              requestedMembers.add(name.toString());
            }
            searchQ = searchSB.toString();
            baseQ = base;
          }
          memberSearchItr = search(searchSB.toString(), base, getUserGroupMemberContentSearchReturnAttributes(), SearchControls.ONELEVEL_SCOPE, members.size(), true /* short timeout */);
          return true;
        } else {
          if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Making search request for groupDN " + groupDN + " MemberDN " + members.get(0)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          if (GroupSearchLogger.isInfoEnabled()) {
            requestedMembers = new HashSet<String>(members.size());
            for (Name name : members) {
              requestedMembers.add(name.toString());
              searchQ = name.toString();
            }
            baseQ = base;
          }
          // A single member is looked up through search(Name), whose filter is the RDN text such
          // as "uid=a".
          memberSearchItr = search(members.get(0), getUserGroupMemberContentSearchReturnAttributes(), members.size(), true /* short timeout */);
          return true;
        }
      }

      /**
       * Each entry is removed before it is searched so no base is searched twice; it stops at the
       * first search started and leaves the remaining bases for later calls.
       */
      private boolean flushBases() {
        for (Iterator<Map.Entry<Name, List<Name>>> baseItr = baseToMembers.entrySet().iterator(); baseItr.hasNext();) {
          Map.Entry<Name, List<Name>> next = baseItr.next();
          baseItr.remove();
          if (searchBase(next.getKey(), next.getValue())) {
            return true;
          }
        }
        return false;
      }

      /**
       * Releases the nested iterator, the batch search and the sharing scope. memberSearchItr is
       * null after the first close, so repeated calls do nothing.
       */
      public void close() {
        if (nestedGroupItr != null || memberSearchItr != null) {
          if (GroupSearchLogger.isDebugEnabled()) GroupSearchLogger.debug("Closing member search of groupDN " + groupDN); //$NON-NLS-1$
          
          if (nestedGroupItr != null) {
            nestedGroupItr.close();
            nestedGroupItr = null;
          }
          if (memberSearchItr != null) {
            memberSearchItr.close();
            memberSearchItr = null;
          }
          stopSharing();
        }
      }

      /**
       * When the attribute is accepted, every non-null value is added as a member DN string.
       */
      private void processStatic(String idType, Attribute a, List<String> memberIDs) {
        if (processIDForRange(idType, a)) {
          NamingEnumeration<String> vals = null;
          try {
            vals = getAll(a);
            while (vals.hasMore()) {
              String dn = vals.next();
              if (dn != null)
                memberIDs.add(dn);
            }
          } catch (NamingException e) {
            logger.error("Naming Exception:", e); //$NON-NLS-1$
          } finally {
            closeNamingEnumeration(vals);
          }
        }
      }

      /**
       * Accepts the exact name, or the name followed by ";Range=" in any case.
       * "member;range=0-1499" records Range(member, 1500) and returns true; "member;range=1500-*"
       * is the last chunk and records nothing; "memberUrl" returns false.
       */
      private boolean processIDForRange(String idType, Attribute a) {
        String aid = a.getID();
        if (aid.equals(idType)) {
          return true;
        } else if (aid.regionMatches(true, idType.length(), ";Range=", 0, ";Range=".length())) { //$NON-NLS-1$ // $NON-NLS-2$
          if (aid.endsWith("-*")) {
            return true;
          } else {
            int next;
            try {
              int endx = aid.lastIndexOf('-');
              if (endx == -1)
                return false;
              next = Integer.parseInt(aid.substring(endx + 1));
            } catch (NumberFormatException e) {
              // It wasn't a range after all
              return false;
            }
            if (isCollectionsRanges()) {
              ranges = new ArrayList<Range>();
            }
            ranges.add(new Range(idType, next + 1));
            return true;
          }
        }
        return false;
      }

      /**
       * Merges the values of every membership attribute into one list. startsWith is
       * case-sensitive, so "member" is checked before the others and both spellings of
       * uniqueMember are tested.
       */
      private List<String> processMembers(Attributes attr) {
        List<String> memberIDs = new ArrayList<String>(attr.size());
        NamingEnumeration<? extends Attribute> ae = null;
        try {
          // start again for a new range request
          final String LDAP_ATTRIBUTE_UNIQUEMEMBER_LOWER_CASE = LDAP_ATTRIBUTE_UNIQUEMEMBER
              .toLowerCase();
          ae = attr.getAll();
          while (ae.hasMore()) {
            Attribute a = ae.next();
            String aid = a.getID();
            if (aid.startsWith(LDAP_ATTRIBUTE_MEMBER)) {
              processStatic(LDAP_ATTRIBUTE_MEMBER, a, memberIDs);
            } else if (aid.startsWith(LDAP_ATTRIBUTE_UNIQUEMEMBER)) {
              processStatic(LDAP_ATTRIBUTE_UNIQUEMEMBER, a, memberIDs);
            } else if (aid.startsWith(LDAP_ATTRIBUTE_UNIQUEMEMBER_LOWER_CASE)) {
              processStatic(LDAP_ATTRIBUTE_UNIQUEMEMBER_LOWER_CASE, a, memberIDs);
            } else if (aid.startsWith(LDAP_ATTRIBUTE_UNIQUEMEMBER_GROUP)) {
              processStatic(LDAP_ATTRIBUTE_UNIQUEMEMBER_GROUP, a, memberIDs);
            }
          }
        } catch (NamingException e) {
          logger.error("Naming Exception:", e); //$NON-NLS-1$
        } finally {
          closeNamingEnumeration(ae);
        }
        return memberIDs;
      }
    }
  }

  /**
   * Replaces every occurrence and resumes after the inserted text, so a replacement containing the
   * original is not matched again: "a\b" becomes "a\5cb".
   */
  private void substitute(StringBuffer sb, String ori, String sub) {
    int startIdx = 0;
    for (int idx = sb.indexOf(ori); idx >= 0 && idx < sb.length(); idx = sb.indexOf(ori, startIdx)) {
      sb.replace(idx, idx + ori.length(), sub);
      startIdx = idx + sub.length();
    }
  }

  /**
   * Backslash is escaped first so the backslashes added by the later escapes are not doubled; '*'
   * is left alone so wildcards from mangleTerms still match. Template "(cn=%v)" with terms "a(b"
   * gives "(cn=a\28b)".
   */
  private String createQuery(String template, String searchTerms) {
    // quote the query
    StringBuffer sb = new StringBuffer(searchTerms);
    substitute(sb, "\\", "\\5c"); //$NON-NLS-1$ //$NON-NLS-2$
    substitute(sb, "(", "\\28"); //$NON-NLS-1$ //$NON-NLS-2$
    substitute(sb, ")", "\\29"); //$NON-NLS-1$ //$NON-NLS-2$
    substitute(sb, "\0", "\\00"); //$NON-NLS-1$ //$NON-NLS-2$

    searchTerms = sb.toString();
    sb = new StringBuffer(template);
    int idx = sb.indexOf(LDAP_TEMPLATE_TERMS_SEARCH_TAG);
    while (idx >= 0) {
      sb.replace(idx, idx + LDAP_TEMPLATE_TERMS_SEARCH_TAG.length(), searchTerms);
      // Resumes after the inserted terms so terms that contain "%v" are not expanded again.
      idx = sb.indexOf(LDAP_TEMPLATE_TERMS_SEARCH_TAG, idx + searchTerms.length());
    }
    return sb.toString();
  }

  // escape the LDAP filter special characters of a single attribute value
  private static String escapeFilterValue(String value) {
    if (value == null)
      return value;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
      case '\\':
        sb.append("\\5c"); //$NON-NLS-1$
        break;
      case '*':
        sb.append("\\2a"); //$NON-NLS-1$
        break;
      case '(':
        sb.append("\\28"); //$NON-NLS-1$
        break;
      case ')':
        sb.append("\\29"); //$NON-NLS-1$
        break;
      case '\0':
        sb.append("\\00"); //$NON-NLS-1$
        break;
      default:
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Term search: the terms are widened with wildcards, put into the configured filter and searched
   * with a long timeout.
   */
  public ClosableIterator<CustomUserInformation> searchUsers(String terms, int maxReturn) throws CustomUserRegistryException {
    String query = createQuery(getUserSearchFilter(), mangleTerms(terms));
    return userSearch(query, maxReturn, false /* We want a long timeout */);
  }

  /**
   * Exact match on userIDRDN with a limit of 1 and a short timeout; returns the first user or
   * null, and the iterator is closed in finally either way.
   */
  public CustomUserInformation getUserInfoByUID(String id) throws CustomUserRegistryException {
    ClosableIterator<CustomUserInformation> users = userSearch(userIDRDN + "=" + escapeFilterValue(id), 1, true /* short timeout */); //$NON-NLS-1$
    try {
      if (users.hasNext()) {
        return users.next();
      }
      if (logger.isDebugEnabled()) {
        logger.debug("No LDAP user returned for: " + userIDRDN + "=" + id); //$NON-NLS-1$
      }
    } finally {
      users.close();
    }
    return null;
  }

  /**
   * ["a","b"] gives "(|(uid=a)(uid=b))" with a limit of 2 and a short timeout; the caller must
   * close the result. An empty collection returns an empty iterator without a search.
   */
  public ClosableIterator<CustomUserInformation> getUserInfoByUIDs(Collection<String> userids)
  {
    if(userids.isEmpty())
      return EmptyIterator.emptyIterator();
    
    StringBuilder sb = new StringBuilder(500);
    sb.append("(|"); //$NON-NLS-1$
    for(String uid : userids)
    {
      sb.append('(');
      sb.append(userIDRDN);
      sb.append('=');
      sb.append(escapeFilterValue(uid));
      sb.append(')');
    }
    sb.append(')');
    
    return userSearch(sb.toString(), userids.size(), true);
  }

  /**
   * Same lookup as getUserInfoByUID, keyed on the login attribute.
   */
  public CustomUserInformation getUserInfoByRemoteUserID(String id) throws CustomUserRegistryException {
    ClosableIterator<CustomUserInformation> users = userSearch(userRemoteUserIDRDN + "=" + escapeFilterValue(id), 1, true /* short timeout */); //$NON-NLS-1$
    try {
      if (users.hasNext()) {
        return users.next();
      }
      if (logger.isDebugEnabled()) {
        logger.debug("No LDAP user returned for: " + userRemoteUserIDRDN + "=" + id); //$NON-NLS-1$
      }
    } finally {
      users.close();
    }
    return null;
  }

  /**
   * The id must be a DN; search(Name) splits it into its leftmost RDN and parent base and returns
   * only cn.
   */
  public CustomGroupInformation getGroupInfoByID(String id) throws CustomUserRegistryException {
    SearchIterator srchItr;
    try {
      srchItr = search(new LdapName(id), getGroupSearchReturnAttributes(), 1, false);
    } catch (InvalidNameException e) {
      throw new CustomUserRegistryException("Error on group search construction by ID=\"" + id + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$
    }
    try {
      if (!srchItr.hasNext()) {
        if (logger.isDebugEnabled()) {
          logger.debug("No LDAP group returned for: " + id); //$NON-NLS-1$
        }
        return null;
      }
      try {
        return new LDAPGroupInformation(srchItr.next());
      } catch (InvalidNameException e) {
        throw new CustomUserRegistryException("Error on group search by ID=\"" + id + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$
      }
    } finally {
      srchItr.close();
    }
  }

  /**
   * "  john  smith " trims to "john  smith", gains a trailing "*" and has each run of spaces
   * replaced by "*", giving "john*smith*"; "ab" is returned unchanged and null stays null.
   */
  private String mangleTerms(String terms) {
    if (terms == null) {
      return terms;
    }
    StringBuffer sb = new StringBuffer(terms.trim());
    if (sb.length() > 2) { // don't mangle very short searches
      if (sb.charAt(sb.length() - 1) != '*') {
        // if there is no trailing * then add one
        sb.append('*');
      }
      int idx = sb.indexOf(" "); //$NON-NLS-1$
      while (idx >= 0) {
        int end = idx;
        // Cannot run past the end: trim removed trailing spaces, so a non-space character always
        // follows a run.
        while (sb.charAt(end) == ' ') {
          ++end;
        }
        sb.replace(idx, end, "*"); //$NON-NLS-1$
        idx = sb.indexOf(" "); //$NON-NLS-1$
      }
    }
    return sb.toString();
  }

  /**
   * Same widening and template filling as searchUsers, run against the group base and group
   * filter.
   */
  public ClosableIterator<CustomGroupInformation> searchGroups(String terms, int maxReturn) throws CustomUserRegistryException {
    String query = createQuery(getGroupSearchFilter(), mangleTerms(terms));
    return groupSearch(query, maxReturn, false /* We want a long timeout */);
  }

  /**
   * Parsed on first use; the default "" parses to an empty name. On a parse error the string is
   * set to null so later calls return null instead of throwing again.
   */
  public Name getUserSearchBase() {
    if (userSearchBase == null && userSearchBaseString != null) {
      try {
        userSearchBase = new LdapName(userSearchBaseString);
      } catch (InvalidNameException e) {
        String usbs = userSearchBaseString;
        userSearchBaseString = null;
        throw new CustomUserRegistryException(new StoredMessage(CoreMessages.class).addMessage("LDAPUserInformationFactory.invalidUserSearchBase", new Object[] {usbs}).getStoredMessage(), e);  //$NON-NLS-1$
      }
    }
    return userSearchBase;
  }

  public String getConnectionURL() {
    return connectionURL;
  }

  public String getConnectionUserDN() {
    return connectionUserDN;
  }

  public String getConnectionUserPassword() {
    return connectionUserPassword;
  }

  /**
   * Same lazy parse and error rule as getUserSearchBase, for the group base.
   */
  public Name getGroupSearchBase() {
    if (groupSearchBase == null && groupSearchBaseString != null) {
      try {
        groupSearchBase = new LdapName(groupSearchBaseString);
      } catch (InvalidNameException e) {
        String gbs = groupSearchBaseString;
        groupSearchBaseString = null;
        throw new CustomUserRegistryException(new StoredMessage(CoreMessages.class).addMessage("LDAPUserInformationFactory.invalidGroupSearchBase", new Object[] {gbs}).getStoredMessage(), e);  //$NON-NLS-1$
      }
    }
    return groupSearchBase;
  }

  public String getUserSearchFilter() {
    return userSearchFilter;
  }

  public FactoryConfigurationDetail[] getFactoryConfiguration() {
    return configuration;
  }

  public String getGroupSearchFilter() {
    return groupSearchFilter;
  }

  /**
   * Values are trimmed; an unknown key changes nothing except the cache reset. Search bases are
   * reparsed lazily and the image URL is stored decoded.
   */
  public void setConfiguration(FactoryConfigurationDetail configuration, String value) {
    value = value.trim();

    if (configuration.getKey().equals("LDAPUserInformationFactory.connectionURL")) { //$NON-NLS-1$
      this.connectionURL = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.connectionUserDN")) { //$NON-NLS-1$
      this.connectionUserDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.connectionUserPassword")) { //$NON-NLS-1$
      this.connectionUserPassword = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userSearchBase")) { //$NON-NLS-1$
      userSearchBaseString = value;
      userSearchBase = null;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userSearchFilter")) { //$NON-NLS-1$
      this.userSearchFilter = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userIDRDN")) { //$NON-NLS-1$
      this.userIDRDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userRemoteUserIDRDN")) { //$NON-NLS-1$
      this.userRemoteUserIDRDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userPhoneRDN")) { //$NON-NLS-1$
      this.userPhoneRDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userLocaleRDN")) { //$NON-NLS-1$
      this.userLocaleRDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userEmailRDN")) { //$NON-NLS-1$
      this.userEmailRDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userDisplayNameRDN")) { //$NON-NLS-1$
      this.userNameRDN = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.groupSearchBase")) { //$NON-NLS-1$
      groupSearchBaseString = value;
      groupSearchBase = null;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.groupSearchFilter")) { //$NON-NLS-1$
      this.groupSearchFilter = value;
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.imageURL")) { //$NON-NLS-1$
      this.userImageURL = RAMURLDecoder.decode(value);
    } else if (configuration.getKey().equals("LDAPUserInformationFactory.userClassRDN")) { //$NON-NLS-1$
      this.userClassRDN = value;
    }
    // Resets all three cached return-attribute arrays so the next search rebuilds them from the
    // new mappings.
    userGroupMemberSearchReturnAttributes = userGroupMemberIdSearchReturnAttributes = userReturnAttributes = RETURN_ATTRIBUTES_NOT_SET;
  }

  public String getUserImageURL() {
    return userImageURL;
  }

  /**
   * Editable only when no attribute is mapped, since mapped values are read from the directory.
   */
  public boolean isEmailEditable() {
    return UtilitiesCommon.isEmptyString(userEmailRDN);
  }

  public boolean isPhoneEditable() {
    return UtilitiesCommon.isEmptyString(userPhoneRDN);
  }

  public boolean isLocaleEditable() {
    return UtilitiesCommon.isEmptyString(userLocaleRDN);
  }

  /**
   * Accepts null; close failures are logged, not thrown.
   */
  private static void closeNamingEnumeration(NamingEnumeration<?> nameEnum) {
    if (nameEnum != null) {
      try {
        nameEnum.close();
      } catch (NamingException e) {
        logger.warn("Naming exception on enum close:", e); //$NON-NLS-1$
      }
    }
  }

  /**
   * Parsing both bases here makes an invalid DN fail at validation rather than at the first
   * search.
   */
  @Override
  public void validateFactory() throws CustomUserRegistryException {
    super.validateFactory();
    // Check we have good Names where expected
    getUserSearchBase();
    getGroupSearchBase();
  }

}
