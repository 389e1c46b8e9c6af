package com.ibm.ram.internal.common.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Makes a preview of an image: the image scaled down (never up) to fit a size, keeping its
 * proportions. Images with transparency (PNG, GIF) stay PNG, others become JPEG.
 */
public class ImageCompressor {

	private byte[] image;
	private String extension;
	private Exception error;

	/**
	 * Reads and scales the image; the stream is closed.
	 * 
	 * @param fileExtension
	 *            the extension of the image file, such as "png"
	 */
	public ImageCompressor(InputStream is, String fileExtension, int maxWidth, int maxHeight) {
		try {
			try {
				BufferedImage source = ImageIO.read(is);
				if (source == null) {
					throw new IOException("Unsupported image format: " + fileExtension); //$NON-NLS-1$
				}
				boolean alpha = source.getColorModel().hasAlpha() || "png".equalsIgnoreCase(fileExtension) //$NON-NLS-1$
						|| "gif".equalsIgnoreCase(fileExtension); //$NON-NLS-1$
				extension = alpha ? "png" : "jpg"; //$NON-NLS-1$ //$NON-NLS-2$
				double scale = Math.min(1d, Math.min((double) maxWidth / source.getWidth(), (double) maxHeight
						/ source.getHeight()));
				int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
				int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
				BufferedImage target = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB
						: BufferedImage.TYPE_INT_RGB);
				Graphics2D g = target.createGraphics();
				try {
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g.drawImage(source, 0, 0, w, h, null);
				} finally {
					g.dispose();
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(target, alpha ? "png" : "jpeg", out); //$NON-NLS-1$ //$NON-NLS-2$
				image = out.toByteArray();
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (Exception e) {
			error = e;
			image = null;
		}
	}

	/**
	 * @return the scaled image, or <code>null</code> if it could not be made (see
	 *         {@link #getError()})
	 */
	public InputStream getImage() {
		return image != null ? new ByteArrayInputStream(image) : null;
	}

	public long getImageByteSize() {
		return image != null ? image.length : -1;
	}

	/**
	 * @return the extension of the scaled image: "png" or "jpg"
	 */
	public String getImageFileExtention() {
		return extension;
	}

	/**
	 * @return why the image could not be made, or <code>null</code>
	 */
	public Exception getError() {
		return error;
	}
}
