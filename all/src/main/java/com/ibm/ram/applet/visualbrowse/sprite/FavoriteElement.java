/*
 * Draws a favorite as a fixed 200 by 200 card on the canvas: a rounded header band, a bordered
 * body, the favorite's name in the header, its thumbnail inset in the body, and a close icon at
 * the top right. The constructor parses the favorite's canvas data from JSON once. The selection
 * and close-hover setters request a redraw only when their flag changes, so drawImage picks up the
 * new colors or icon on the next paint. getCloseLocation derives the close icon's hit box from the
 * sprite's position and keeps it after the first call.
 */
package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.applet.visualbrowse.registry.FontRegistry;
import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;
import com.ibm.ram.applet.visualbrowse.util.ImageIOUtilities;
import com.ibm.ram.applet.visualbrowse.util.TextDrawingUtilities;
import com.ibm.ram.internal.common.data.VisualBrowseCanvasSO;
import com.ibm.ram.internal.common.data.VisualBrowseFavoriteSO;
import com.ibm.ram.internal.json.JsonUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class FavoriteElement extends CanvasSprite
{
  public static final int       WIDTH                     = 200;

  public static final int       HEIGHT                    = 200;

  public static final Color     BACKGROUND_COLOR          = new Color(227, 230, 239);

  public static final Color     SELECTED_BACKGROUND_COLOR = new Color(0xff, 0xe1,
                                                                          0xb2);

  public static final Color     BORDER_COLOR              = new Color(135, 140,
                                                                              146);

  public static final Color     FONT_COLOR                = new Color(93, 100,
                                                                              118);

  /**
   * The constructor calls getCanvasData on the favorite, so a null favorite fails there; canvas
   * stays null when the canvas data is null or empty, and getCanvas callers must allow for that.
   */
  private VisualBrowseFavoriteSO    favorite             = null;
  private VisualBrowseCanvasSO      canvas               = null;

  private boolean               selected            = false;

  private boolean               closeHovered        = false;

  /**
   * Built on the first getCloseLocation call from the position at that moment and never reset
   * afterwards.
   */
  private Rectangle             closeLocation       = null;

  public FavoriteElement(VisualBrowseFavoriteSO favorite)
  {
    super(ElementTypes.FAVORITE, false, false);

    this.favorite = favorite;
    if (favorite.getCanvasData() != null && favorite.getCanvasData().length() > 0) {
      canvas = JsonUtil.getGson().fromJson(favorite.getCanvasData(), VisualBrowseCanvasSO.class);
    }

    setCurrentWidth(WIDTH);
    setCurrentHeight(HEIGHT);
    setSizeFactor(5);
  }

  protected void drawImage(Graphics2D g2)
  {
    if (favorite != null) {

      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

      Color backgroundColor = BACKGROUND_COLOR;
      if (isSelected()) {
        backgroundColor = SELECTED_BACKGROUND_COLOR;
      }

      // The header is 20 high with 20-unit corner arcs; the body starts at y=10 and covers its
      // lower half, so only the top corners look rounded. The body gets three separate edge lines
      // instead of a full outline, so no border line is drawn across the header.
      RoundRectangle2D.Double header = new RoundRectangle2D.Double(0, 0, getWidth(), 20, 20, 20);
      g2.setPaint(backgroundColor);
      g2.fill(header);
      g2.setPaint(BORDER_COLOR);
      g2.draw(header);

      Rectangle2D.Double body = new Rectangle2D.Double(0, 10, getWidth(), getHeight() - 10);
      g2.setPaint(backgroundColor);
      g2.fill(body);
      g2.setPaint(BORDER_COLOR);

      Line2D lineLeft = new Line2D.Double(body.getX(), body.getY(), 
                               body.getX(), body.getY() + body.getHeight());
      g2.draw(lineLeft);
      
      Line2D lineRight = new Line2D.Double(body.getX() + body.getWidth(), body.getY(), 
                                body.getX() + body.getWidth(),body.getY() + body.getHeight());
      g2.draw(lineRight);
      
      Line2D lineBottom = new Line2D.Double(body.getX(), body.getY() + body.getHeight(), 
                                body.getX() + body.getWidth(),body.getY() + body.getHeight());
      g2.draw(lineBottom);

      // write the text
      Graphics2D txtG = (Graphics2D) g2.create(5, 7, (int) getWidth() - 20, 20);
      // The name is drawn into a child graphics translated to (5,7) and clipped to width-20 by 20,
      // which is 180 by 20 at the default size, so it ends before the close icon at x=185.
      Map<AttributedCharacterIterator.Attribute, Object> attributes = new HashMap<AttributedCharacterIterator.Attribute, Object>();
      Font f = FontRegistry.getFavoriteElementFont();
      attributes.put(TextAttribute.FONT, f);
      attributes.put(TextAttribute.FOREGROUND, FONT_COLOR);
      // A single space is used instead of an empty name because AttributedString rejects empty
      // text when attributes are given.
      String attrString = " ";
      if (favorite.getName() != null && favorite.getName().length() > 0) {
        attrString = favorite.getName();
      }
      AttributedString txt = new AttributedString(attrString, attributes);
      AttributedCharacterIterator itr = txt.getIterator();
      TextDrawingUtilities.writeText(txtG, itr, (float) getWidth() - 20, 20, 7f, 0f);
      // Only the child graphics is disposed; g2 is still needed for the thumbnail and the icon.
      txtG.dispose();
      
      // write the image
      Image image = ImageIOUtilities.readImage(favorite.getThumbnail());
      // The thumbnail is scaled into (5,25) with size width-10 by height-30, which is 190 by 170
      // at the default size, below the header; the border is drawn on the same rectangle.
      g2.drawImage(image, 5, 25, (int) getWidth() - 10, (int) getHeight() - 30, null);
      Rectangle2D.Double imageBorder = new Rectangle2D.Double(5, 25, getWidth() - 10, getHeight() - 30);
      g2.setPaint(BORDER_COLOR);
      g2.draw(imageBorder);
      
      // write close button
      if (!closeHovered) {
        // The white icon is shown normally and the other one while hovered, at the same spot that
        // getCloseLocation reports.
        g2.drawImage(ImageRegistry.DELETE_IMAGE_WHITE.getImage(), (int) getWidth() - 15, 10, null);
      } else {
        g2.drawImage(ImageRegistry.DELETE_IMAGE.getImage(), (int) getWidth() - 15, 10, null);
      }
    }
  }

  public String getDetailsURL()
  {
    // Returns the favorite id as text, not a URL.
    return String.valueOf(favorite.getId());
  }

  /**
   * Width and height are the current unscaled size; intersects uses the scaled size instead.
   */
  public double getHeight()
  {
    return getCurrentHeight();
  }

  public CanvasSprite[] getHoverElements()
  {
    return null;
  }

  public MenuItem[] getMenuItems()
  {
    return null;
  }

  public double getWidth()
  {
    return getCurrentWidth();
  }

  /**
   * Coordinates are truncated to int, so a width or height below 1 becomes 0, and
   * java.awt.Rectangle then never reports an intersection. overrideNonIntersectingElements is
   * ignored.
   */
  public boolean intersects(double x, double y, double width, double height, boolean overrideNonIntersectingElements)
  {
    Rectangle r = new Rectangle(getX(), getY(), getScalledWidth(), getScalledHeight());
    Rectangle r2 = new Rectangle((int) x, (int) y, (int) width, (int) height);
    return r.intersects(r2);
  }

  public boolean isDragableElement()
  {
    return false;
  }

  public boolean isLayoutControlledByLayoutManager()
  {
    return false;
  }
  
  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    // Skips the redraw when the flag is unchanged.
    if (this.selected != selected) {
      this.selected = selected;
      redrawImageOnNextPaint();
    }
  }
  
  public VisualBrowseCanvasSO getCanvas() {
    return canvas;
  }

  public VisualBrowseFavoriteSO getFavorite() {
    return favorite;
  }

  public boolean isCloseHovered()
  {
    return closeHovered;
  }

  public void setCloseHovered(boolean closeHovered)
  {
    if (this.closeHovered != closeHovered) {
      this.closeHovered = closeHovered;
      redrawImageOnNextPaint();
    }
  }

  public Rectangle getCloseLocation()
  {
    if (closeLocation == null) {
      // A 10 by 10 box offset by (width-15, 10) from the sprite origin, matching where drawImage
      // places the close icon.
      closeLocation = new Rectangle(getX() + (int) getWidth() - 15, getY() + 10, 10, 10);
    }
    return closeLocation;
  }

}
