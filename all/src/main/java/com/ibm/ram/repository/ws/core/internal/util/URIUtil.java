package com.ibm.ram.repository.ws.core.internal.util;

/**
 * URI utilities to manipulate various URIs.
 *
 */
public class URIUtil {


    /**
     * Get the database identifier for the resource
     *
     * @param resuorceURIString
     *            The resource.
     * @return The database identifier for the resource.
     */
    public static String toDatabaseId(String resuorceURIString) {
        // Everything before the first '#' is the id, so "a/b#x#y" gives "a/b". Without a '#' the
        // whole string is returned unchanged.
        int index = resuorceURIString.indexOf("#");
        if (index == -1) {
            return resuorceURIString;
        }
        return resuorceURIString.substring(0, index);
    }


}
