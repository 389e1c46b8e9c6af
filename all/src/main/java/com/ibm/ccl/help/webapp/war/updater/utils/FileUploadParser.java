package com.ibm.ccl.help.webapp.war.updater.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for parsing file uploads
 *
 *
 */
public class FileUploadParser
{
	private InputStream in;
	private String fileName;
	
	/**
	 * Reads the part header from the stream, which leaves the stream at the start of the file
	 * content.
	 */
	public FileUploadParser(InputStream dataStream) throws IOException
	{
		in = dataStream;
		StringBuffer headBuffer = new StringBuffer();
		//Read to \r\n\r\n for the end of the header
		while (!headBuffer.toString().endsWith("\r\n\r\n"))
		{
			int c = in.read();
			if (c == -1)
			{
				break;
			}
			headBuffer.append((char) c);
			headBuffer.toString();
		}
		//now find out what the filename is to create the output stream
		fileName = headBuffer.toString();
		// An empty stream gives an empty header.
		if (fileName.equals(""))
		{
			throw new FileNotFoundException();
		}
		// Skips "filename=" and the opening quote. The substring stops one char before the line
		// break to drop the closing quote, e.g. filename="a.txt"\r\n gives a.txt.
		int x = fileName.indexOf("filename=") +
						"filename=".length() + 1;
		fileName = fileName.substring(x, fileName.indexOf("\r\n", x) - 1);
		//sanitize the filename here
		File f = new File(fileName);
		// Keeps only the last path segment, so "dir/a.txt" becomes "a.txt".
		fileName = f.getName();
	}
	
	/**
	 * Copies the content to out until the content is followed by "\r\n------". Both streams are
	 * closed on every return.
	 */
	public void parse(OutputStream out) throws IOException
	{
		int read;
		byte[] buffer = new byte[4096];
		String text;
		// Bytes that match a prefix of the marker are held in tmp, also across chunks. Once the
		// match fails, the held bytes are written and matching restarts.
		StringBuffer str = new StringBuffer();
		byte[] tmp = new byte[50];
		int index = 0;
		try
		{
			while ((read = in.read(buffer)) > 0)
			{
				// The chunk is decoded with the platform charset only to search for the marker; the
				// raw bytes are what get written.
				text = new String(buffer, 0, read);
				if (index > 0 || text.indexOf('\r') > -1)
				{
					//		A marker may start in this chunk
					//check to see if it is exact
					for (int b = 0; b < read; b++)
					{
						tmp[index++] = buffer[b];
						str.append((char) buffer[b]);
						//see if we found that last characters
						if ("\r\n------".equals(str.toString()))
						{
							//boundary found; the streams are closed below
							return;
						}
						//Check to see if we have a \r\n------ ahead
						if ("\r\n------".contains(str.toString()))
						{
							//we may not have enough to tell but we have
							//at least partial information. We need to keep
							//collecting the buffer until we don't match,
							//or we match completely.
						}
						else if (buffer[b] == '\r')
						{
							//Capture the held bytes and restart the match here
							out.write(tmp,0,index - 1);
							tmp[0] = buffer[b];
							index = 1;
							str = new StringBuffer("\r");
						}
						else
						{
							//Capture it
							out.write(tmp,0,index);
							index = 0;
							str = new StringBuffer();
						}
					}
					continue;
				}
				out.write(buffer,0,read);
			}
			//no marker; write any bytes still held
			out.write(tmp,0,index);
		}
		finally
		{
			try
			{
				in.close();
			}
			finally
			{
				out.close();
			}
		}
	}
	
	public String getName()
	{
		return fileName;
	}
}
