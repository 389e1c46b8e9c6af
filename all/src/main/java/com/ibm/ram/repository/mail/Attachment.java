package com.ibm.ram.repository.mail;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Bean which describes an attachment which is to be attached to an email
 *
 */
public class Attachment implements Serializable
{
	private static final Logger logger = Logger.getLogger(Attachment.class);
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 9184100031649596566L;
	
	/**
	 * These keys are shared by getSerializableMap and the map constructor, so both must keep the
	 * same names for the round trip to work.
	 */
	private static final String ATTACHMENT_FILE_NAME = "ATTACHMENT_FILE_NAME";
	private static final String ATTACHMENT_TYPE = "ATTACHMENT_TYPE";
	private static final String ATTACHMENT_BYTES = "ATTACHMENT_BYTES";
	
	private byte[] bytes;
	private String type;
	private String fileName;
	
	/**
	 * Built once on the first getSerializableMap call. Setter changes made afterwards are not
	 * reflected in it.
	 */
	private Map<Object, String> serializableMap;
	
	/**
	 * No args constructor
	 */
	public Attachment()
	{}
	
	/**
	 * Create a new attachment object
	 * @param bytes data that will be embedded as an attachment
	 * @param type the MIME type
	 * @param fileName file name to create when attaching
	 */
	public Attachment(byte[] bytes, String type, String fileName)
	{
		this.bytes = bytes;
		this.type = type;
		this.fileName = fileName;
	}
	
	/**
	 * Create a new attachment from a map
	 * @param inboundMap
	 */
	public Attachment(Map<Object, String> inboundMap)
	{
		// the bytes are encoded as a string in the map
		
		String encodedByteString = inboundMap.get(ATTACHMENT_BYTES);
		// A missing or empty entry leaves bytes null.
		if(encodedByteString != null && encodedByteString.length() > 0){
			try {
				
				// The bytes are kept as Base64 text, so any data, binary too, comes back as it
				// was.
				bytes = Base64.getDecoder().decode(encodedByteString.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		type = inboundMap.get(ATTACHMENT_TYPE);
		fileName = inboundMap.get(ATTACHMENT_FILE_NAME);
	}
	
	public Map<Object, String> getSerializableMap(){
		
		if(serializableMap == null)
		{
			serializableMap = new HashMap<Object, String>();
			
			// bytes must be non-null here, because the encoder throws on null.
			try {
				// perform explicit string encoding of the bytes
				
				String encoded = new String(Base64.getEncoder().encode(bytes), "UTF-8");
				serializableMap.put(ATTACHMENT_BYTES, encoded);
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(), e);
			}
		
			// Null type or fileName values are stored as null, and the map constructor reads them
			// back as null.
			serializableMap.put(ATTACHMENT_TYPE, type);
			serializableMap.put(ATTACHMENT_FILE_NAME, fileName);
		}
		return serializableMap;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param bytes the bytes to set
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * @return Returns the content.
	 */
	public byte[] getBytes() {
		return bytes;
	}
	
	  
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
}
