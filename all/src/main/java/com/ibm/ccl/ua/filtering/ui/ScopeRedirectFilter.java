/*
 * Wraps a help page's response so the page compares the scope in its outermost window's URL with
 * the "filters" cookie and, when they differ, reloads that window with the cookie's scope. The
 * filter builds the reload URL from the request and injects a script into head through
 * HTMLOutputStream. It then adds a body onload attribute that calls checkScope.
 */
package com.ibm.ccl.ua.filtering.ui;

import com.ibm.ut.help.parser.TagElement;
import com.ibm.ut.help.parser.util.HTML;

import java.io.OutputStream;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.help.webapp.IFilter;

public class ScopeRedirectFilter implements IFilter{
	
	@SuppressWarnings("unused")
	public OutputStream filter(HttpServletRequest req, OutputStream out) {
		String url = req.getRequestURL().toString();
		
		// Requests whose URL contains the filter's own plug-in name are returned unwrapped.
		if(url.indexOf("com.ibm.ccl.ut.filter")>-1) return out;
		
		// For example, .../help/topic/a/b.html becomes .../help/index.jsp?topic=/a/b.html, so a
		// rescope loads the topic inside the full frameset.
		url = url.replaceFirst("/topic","/index.jsp?topic=");
		String requestedURL = req.getRequestURI();
		
		String hostname = req.getRequestURL().toString().substring(0,req.getRequestURL().indexOf(req.getServletPath()));
		String scope = req.getParameter("scope");
		if (scope==null) scope="";
		
		//Loop through the current cookies to look for the filters cookie
		Cookie[] cookies = req.getCookies();
		String cookieScope = "";
		if (cookies != null) {
			for (int c=0; c<cookies.length;c++){
				if (cookies[c].getName().equals("filters")){
					cookieScope = HTML.decode(cookies[c].getValue());
					break;
				}
			}
		}
		// An empty or missing cookie leaves the reload URL without a scope parameter, and the
		// script then compares against an empty URL scope.
		if (cookieScope.equals("")) scope = "";
		else scope = "&scope="+cookieScope;
		out = new HTMLOutputStream(out);
		((HTMLOutputStream)out).insertText(new TagElement("head", new Properties()),
							"\n<script type=\"text/javascript\">\n"+
							"//<![CDATA[\n"+
							"function rescope(){\n"+
							"\twindow.parent.parent.parent.location.href='"+jsEscape(url+scope)+"';\n" +
							"}\n"+
							"function checkScope(){\n" +
							"\tvar urlScope = window.parent.parent.parent.location.href;\n" +
							"\tif (urlScope.indexOf('scope=')>-1){\n" +
								"\t\turlScope = urlScope.substring(urlScope.indexOf('scope=')+6);\n" +
								"\t\tif (urlScope.indexOf('&amp;')>-1){\n" +
									"\t\t\turlScope = urlScope.substring(0,urlScope.indexOf('&'));\n" +
								"\t\t}\n" +
							"\t}\n"+
							"\telse{\n"+
								"\t\turlScope=\"\";\n"+
							"\t}\n"+
							"\tif (urlScope!='"+jsEscape(cookieScope)+"'){rescope();}\n" +
							"}\n"+							
							"//]]>\n"+
							"</script>\n"	
						, 2);
						
		// The onload hook runs checkScope once the page has loaded, by which time the injected
		// head script has defined it.
		Properties props = new Properties();
		props.setProperty("onload", "checkScope();");
		((HTMLOutputStream)out).mergeElementAttributes(new TagElement("body",new Properties()),new TagElement("body",props));
		return out;
	}
	
	/**
	 * Escapes a value for use inside a single-quoted JavaScript string in a script block
	 */
	private static String jsEscape(String s){
		// < and > become hex escapes so a value containing </script> cannot end the enclosing
		// script block.
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<s.length(); i++){
			char ch = s.charAt(i);
			switch (ch){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	public String replaceAll(String s, String find, String replace){
		if (find.length()==0) return s;
		String result = s;
		int index = 0;
		// The index moves past each inserted replacement so that text is not scanned again. For
		// example, "a" to "aa" in "aa" gives "aaaa". An empty find returns early, because it would
		// otherwise loop forever.
		while ((index = result.indexOf(find,index))>-1){
			result = result.substring(0,index) + replace + result.substring(index+find.length());
			index += replace.length();
		}
		return result;
	}

}
