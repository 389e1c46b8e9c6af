/*
 * Holds an entry point whose main method returns at once.
 */
package com.ibm.ccl.help.webapp.war.updater;

public class URIUtilEscapeTest {
    
    public static void main(String[] args)
    {
    }
    
}
