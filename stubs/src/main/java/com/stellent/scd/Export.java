// Stand-in for the document conversion toolkit, whose native exporter program converts documents to other formats: runs the exporter program. The parameters of a run are the program, the input, output and format slots, then one name=value for each runtime property.
package com.stellent.scd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

public class Export {
	/** Holds the exporter program when no exepath property names one. */
	private String workDir = System.getProperty("user.dir") + File.separator; //-NLS-1$

	/** Program, input, output, format, then the runtime properties. */
	private String[] execParams = new String[4];

	private Properties runtimeProperties;

	public void setRuntimeProperties(Properties props) {
		runtimeProperties = props;
		List<String> params = new ArrayList<String>();
		params.add(props.getProperty("exepath", workDir + "exporter")); //-NLS-1$ //-NLS-2$
		params.add(null);
		params.add(null);
		params.add(null);
		for (String name : props.stringPropertyNames()) {
			if (!"exepath".equals(name)) { //-NLS-1$
				params.add(name + '=' + props.getProperty(name));
			}
		}
		execParams = params.toArray(new String[params.size()]);
	}

	public Properties getRuntimeProperties() {
		return runtimeProperties;
	}

	/**
	 * Not visible to subclasses, which reach it by reflection.
	 *
	 * @return the Base64 form of the UTF-8 bytes of the value, as the exporter takes paths
	 */
	private String base64Encode(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}
}
