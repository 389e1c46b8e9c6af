/*
 * Keeps OAuth access tokens in one shared, synchronized in-memory map whose key joins a secure
 * token with the consumer's callback URL, key and secret. The store, fetch and remove methods each
 * build a new Key, so lookups depend on Key's value equality rather than object identity. The
 * gadget OAuth callback URL is built from the server's request base.
 */
package com.ibm.ram.opensocial.impl.internal;

import com.ibm.ram.opensocial.base.OAuthConsumerService;
import com.ibm.ram.opensocial.base.SecureToken;
import com.ibm.ram.repository.rest.RestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;

public class JazzOAuthConsumerService extends OAuthConsumerService {
    
    /*
     * Access tokens kept in memory, keyed by secure token and consumer.
     */
    static final Map<Key, OAuthAccessor> map = 
        Collections.synchronizedMap(new HashMap<Key, OAuthAccessor>());
    
    @Override
    public String callbackURL (HttpServletRequest request) {
        // The base comes from RestUtils, not from the request argument, so every request gets the
        // same callback prefix.
        StringBuilder result = new StringBuilder(RestUtils.getRequestBase(false));
        result.append("/social/gadgetOAuthCallback/");
        return result.toString();
    }
    
    @Override
    public OAuthAccessor getAccess (SecureToken token, OAuthConsumer consumer) {
        Key key = new Key(token, consumer);
        return map.get(key);
    }
    
    @Override
    public void removeAccess (SecureToken token, OAuthConsumer consumer) {
        map.remove(new Key(token, consumer));
    }
    
    @Override
    public void storeAccess (SecureToken token, OAuthAccessor accessor) {
        // The consumer is read from the accessor itself, so a later getAccess finds this entry
        // with any consumer object whose callback URL, key and secret are equal.
        map.put(new Key(token, accessor.consumer), accessor);
    }
    
    /**
     * Compares by value: the secure token's equals plus three consumer strings. Each of the four
     * values is dereferenced, so none may be null.
     */
    static class Key {
        public final SecureToken secureToken;
        public final OAuthConsumer consumer;
        
        Key (SecureToken secureToken, OAuthConsumer consumer) {
            this.secureToken = secureToken;
            this.consumer = consumer;
        }
        
        @Override
        public boolean equals (Object obj) {
            if (obj instanceof Key) {
                Key other = (Key) obj;
                if (secureToken.equals(other.secureToken)
                    && consumer.callbackURL.equals(other.consumer.callbackURL)
                    && consumer.consumerKey.equals(other.consumer.consumerKey)
                    && consumer.consumerSecret.equals(other.consumer.consumerSecret) ) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        
        @Override
        public int hashCode () {
            // XOR of the four component hashes, which stays consistent with equals because equal
            // keys have equal components.
            int result = secureToken.hashCode();
            result ^= consumer.callbackURL.hashCode();
            result ^= consumer.consumerKey.hashCode();
            result ^= consumer.consumerSecret.hashCode();
            return result;
        }
        
    }

}
