/*
 * Turns a SecureToken into a signed string and back. stringForToken URL-encodes the viewer,
 * container and module id, joins them with ':', and appends a Base64 HMAC-SHA1 of that text.
 * tokenForString recomputes the MAC over everything before the last ':' and returns null on a
 * mismatch. The key is random and made once per class load, so strings from before a restart or
 * from another JVM fail verification.
 */
package com.ibm.ram.opensocial.impl.internal;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.opensocial.base.SecureToken;
import com.ibm.ram.opensocial.base.SecureTokenService;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JazzSecureTokenService extends SecureTokenService {

    static final String HMACSHA1 = "HMACSHA1";
        
    /*
     * Signing key, generated randomly at class load.
     */
    static final Key key;
    static {
        // 32 random bytes become the HMAC key.
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        key = new SecretKeySpec(seed, HMACSHA1);
    }
    
    @Override
    public String stringForToken (SecureToken token) {
        Mac mac;
        try {
            mac = Mac.getInstance(HMACSHA1);
            mac.init(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        StringBuilder builder = new StringBuilder();
        // Fields are encoded before joining so that, if the encoder escapes ':', the split in
        // tokenForString gives exactly three parts.
        builder.append(RAMURLEncoder.encode(token.getViewer()));
        builder.append(':');
        builder.append(RAMURLEncoder.encode(token.getContainer()));
        builder.append(':');
        builder.append(RAMURLEncoder.encode(token.getModuleId()));
        // The MAC covers only the three joined fields, before the signature is appended. Both
        // methods use default-charset getBytes, so they agree.
        byte[] digest = mac.doFinal(builder.toString().getBytes());
        builder.append(':');
        builder.append(new String(Base64.encode(digest)));
        return builder.toString();
    }

    @Override
    public SecureToken tokenForString (String string) {
        // The last ':' marks the signature, since the Base64 alphabet has no ':'. A string with no
        // ':' makes substring(0, -1) throw.
        int i = string.lastIndexOf(":");
        byte[] digest1 = Base64.decode(string.substring(i+1));
        String message = string.substring(0, i);
        
        Mac mac;
        try {
            mac = Mac.getInstance(HMACSHA1);
            mac.init(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        byte[] digest2 = mac.doFinal(message.getBytes());
        if (!Arrays.equals(digest1, digest2)) {
            return null;
        }
        
        // items[0..2] map back to viewer, container and module id, in the order they were written.
        String[] items = message.split(":");
        return new SecureToken(RAMURLDecoder.decode(items[0]),
            RAMURLDecoder.decode(items[1]),
            RAMURLDecoder.decode(items[2]));
    }

}
