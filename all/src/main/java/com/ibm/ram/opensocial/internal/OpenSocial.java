/*
 * Static helpers that load gadget content, either over HTTP through the shared HttpClient with
 * optional locale parameters or as classpath resources under a base path. Each is read into a
 * StringBuffer by Util.stringBuffer. Checked failures are rethrown as RuntimeException, and error
 * builds a Status with type "error".
 */
package com.ibm.ram.opensocial.internal;

import com.ibm.ram.opensocial.base.HttpClient;
import com.ibm.ram.opensocial.stubs.Status;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class OpenSocial {

    public static Status error (String message) {
        return new Status("error", "", message);
    }
    
    static InputStream inputStream (URI url) {
        try {
            HttpResponse response = HttpClient.instance().send(new HttpGet(url));
            
            return response.getEntity().getContent();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static StringBuffer fetch (URI uri, Locale locale) {
        InputStream stream;
        try {
            if (locale != null) {
                String lang = uri.getRawQuery() == null ? "?" : "&";
                lang += "lang=" + locale.getLanguage() + "&country="
                    + locale.getCountry();
                uri = new URI(uri.toString() + lang);
            }
            stream = inputStream(uri);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        
        return Util.stringBuffer(stream);
    }

    public static StringBuffer getScriptContent (URI uri, String basePath) {
        StringBuilder path = new StringBuilder();
        if (basePath != null) {
            path.append(basePath);
            // Example: basePath "/gadgets" and uri "/x/y.js" give "/gadgets/x/y.js". Without a
            // basePath the path has no leading '/', so it resolves relative to this class's
            // package.
            if (!basePath.endsWith("/")) {
                path.append("/");
            }
        }
        
        String uriString = uri.toString();
        if (uriString.startsWith("/")) {
            uriString = uriString.substring(1);
        }
        path.append(uriString);
        // A missing resource gives a null stream, which is passed straight to Util.stringBuffer.
        InputStream stream = OpenSocial.class.getResourceAsStream(path
            .toString());
        return Util.stringBuffer(stream);
    }

}
