package com.ibm.ram.applet.visualbrowse.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Pictures of a part of the canvas: as PNG bytes (favorite thumbnails), in a file, on the
 * clipboard.
 */
public class ImageIOUtilities {

	/**
	 * @return the part of the component, painted on a white picture
	 */
	public static BufferedImage getImage(Component component, int x, int y, int width, int height) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.translate(-x, -y);
		component.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * @return the part of the component as PNG
	 */
	public static byte[] getImageBytes(Component component, int x, int y, int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(getImage(component, x, y, width, height), "png", out); //$NON-NLS-1$
		} catch (IOException e) {
			// a byte array stream does not fail
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Writes the part of the component to a file.
	 * 
	 * @param format
	 *            the image format, e.g. "png"
	 */
	public static void writeImage(Component component, String format, File file, int x, int y, int width, int height) throws IOException {
		if (!ImageIO.write(getImage(component, x, y, width, height), format, file)) {
			throw new IOException("No writer for " + format); //$NON-NLS-1$
		}
	}

	/**
	 * Puts the part of the component on the clipboard.
	 */
	public static void writeImageToClipboard(Component component, int x, int y, int width, int height) {
		final Image image = getImage(component, x, y, width, height);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		}, null);
	}

	/**
	 * @return the picture of the bytes, <code>null</code> if there are none or they are no picture
	 */
	public static Image readImage(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return null;
		}
	}
}
