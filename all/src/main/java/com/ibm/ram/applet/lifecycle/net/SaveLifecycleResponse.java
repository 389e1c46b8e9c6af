/*
 * Sends the accessor's visual lifecycle as JSON to the "visual/lifecycle" service through
 * ServerAccess. The reply is read as UTF-8 text, URL-decoded and parsed back into a
 * VisualLifecycle. The lifecycle reference is taken when the object is built; getVisualLifecycle
 * returns null if that reference was null, and otherwise makes a new request on each call.
 */
package com.ibm.ram.applet.lifecycle.net;

import com.ibm.ram.applet.common.net.ServerAccess;
import com.ibm.ram.applet.lifecycle.util.JSONUtilities;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.common.util.VisualLifecycleAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SaveLifecycleResponse extends ServerAccess
{
	public static final String URI = "visual/lifecycle";
	
	private VisualLifecycle visualLifecycle = null;

	public SaveLifecycleResponse(VisualLifecycleAccessor accessor)
    {
        super(accessor, URI);
        this.visualLifecycle = accessor.getVisualLifecycle();
    }
	
	public VisualLifecycle getVisualLifecycle() throws IOException
	{
		StringBuffer buf = null;
		if (visualLifecycle != null)
		{
			InputStreamReader in = new InputStreamReader(getServerResponse(JSONUtilities
					.visualLifecycleToJSON(visualLifecycle)), "UTF-8");
			Reader r = new BufferedReader(in);
			buf = new StringBuffer();
			try
			{
				int ch;
				// Characters are read one at a time until end of stream, and closing the buffered
				// wrapper in finally also closes the stream reader.
				while ((ch = in.read()) > -1)
				{
					buf.append((char) ch);
				}
			}
			finally
			{
				r.close();
			}
		}
		if (buf == null)
		{
			return null;
		}
		
		String responseLifecycleJSON = "";
		// The reply is URL-decoded before it is handed to Gson.
		responseLifecycleJSON = RAMURLDecoder.decode(buf.toString());

		return JsonUtil.getGson().fromJson(responseLifecycleJSON, VisualLifecycle.class);
	}
}
