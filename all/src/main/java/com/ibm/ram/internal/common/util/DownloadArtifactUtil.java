package com.ibm.ram.internal.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.ibm.ram.common.util.InputStreamInformation;

/**
 * Headers of the responses that download artifacts and assets.
 */
public class DownloadArtifactUtil {

	/** The largest content length some clients handle (2 GB - 1). */
	private static final long MAX_SAFE_CONTENT_LENGTH = Integer.MAX_VALUE;

	private DownloadArtifactUtil() {
	}

	/**
	 * @param fileName
	 *            the name of the file, <code>null</code> for the name of the content
	 * @param extension
	 *            the extension (such as ".zip") the name must end with, or <code>null</code>
	 * @param userAgent
	 *            the User-Agent header of the request
	 * @param isInfo
	 *            the content
	 * @param skippedBytes
	 *            the bytes of the content left out of a partial response
	 * @param attachment
	 *            whether to save the file rather than show it
	 * @return the Content-Disposition header: the name as plain ASCII and, for other characters,
	 *         also in UTF-8 (RFC 6266); old Internet Explorer versions get the name URL-encoded
	 */
	public static String getContentDisposition(String fileName, String extension, String userAgent,
			InputStreamInformation isInfo, long skippedBytes, boolean attachment) {
		String name = fileName != null ? fileName : (isInfo != null ? isInfo.getFilename() : null);
		if (name == null) {
			name = "download"; //$NON-NLS-1$
		}
		if (extension != null && extension.length() > 0 && !name.toLowerCase().endsWith(extension.toLowerCase())) {
			name = name + extension;
		}
		StringBuilder sb = new StringBuilder(attachment ? "attachment" : "inline"); //$NON-NLS-1$ //$NON-NLS-2$
		String encoded = encode(name);
		boolean ascii = encoded.equals(name);
		if (!ascii && userAgent != null && userAgent.indexOf("MSIE") >= 0) { //$NON-NLS-1$
			sb.append("; filename=\"").append(encoded).append('"'); //$NON-NLS-1$
		} else {
			StringBuilder plain = new StringBuilder();
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				plain.append(c < 0x20 || c > 0x7e || c == '"' || c == '\\' ? '_' : c);
			}
			sb.append("; filename=\"").append(plain).append('"'); //$NON-NLS-1$
			if (!ascii) {
				sb.append("; filename*=UTF-8''").append(encoded); //$NON-NLS-1$
			}
		}
		if (isInfo != null && isInfo.isExactSize() && isInfo.getSize() >= 0) {
			sb.append("; size=").append(isInfo.getSize() - skippedBytes); //$NON-NLS-1$
		}
		return sb.toString();
	}

	private static String encode(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return whether to send the Content-Length header for the whole content
	 */
	public static boolean includeContentLengthHeader(InputStreamInformation isInfo, boolean allowOver2GB) {
		return isInfo != null && includeContentLengthHeader(isInfo, isInfo.getSize(), allowOver2GB);
	}

	/**
	 * @param isInfo
	 *            the content, <code>null</code> if only its size is known
	 * @param size
	 *            the number of bytes sent
	 * @param allowOver2GB
	 *            whether a length of 2 GB or more may be sent
	 * @return whether to send the Content-Length header: the size must be known exactly and, unless
	 *         allowed, below 2 GB
	 */
	public static boolean includeContentLengthHeader(InputStreamInformation isInfo, long size, boolean allowOver2GB) {
		if (size < 0 || (isInfo != null && !isInfo.isExactSize())) {
			return false;
		}
		return allowOver2GB || size <= MAX_SAFE_CONTENT_LENGTH;
	}
}
