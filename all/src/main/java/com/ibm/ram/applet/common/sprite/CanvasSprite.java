package com.ibm.ram.applet.common.sprite;

import com.ibm.ram.applet.visualbrowse.model.MenuItem;
import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;
import com.ibm.ram.applet.visualbrowse.sprite.UserElement;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Comparator;

public abstract class CanvasSprite {
		private static class Size {
			private int target = -1;
			private int current = -1;
			private int changeFactor;

			/**
			 * A target of -1 means no size animation, which counts as already at target.
			 */
			public boolean isAtTarget() {
				return (current == target || target == -1);
			}

			/**
			 * Moves up to 10 per call and stops on target, so isAtTarget turns true once the gap
			 * closes. changeFactor drops by one on overshoot unless
			 * it is 1, and resets to 5 on arrival.
			 */
			public void update() {
				if (current < target) {
					current += 10;
					if (current > target && changeFactor != 1) {
						changeFactor--;
					}
					current = Math.min(current, target);
				} else if (current > target) {
					current -= 10;
					if (current < target && changeFactor != 1) {
						changeFactor--;
					}
					current = Math.max(current, target);
				} else if (current == target) {
					changeFactor = 5;
				}
			}

			public int getTarget() {
				return target;
			}

			public void setTarget(int target) {
				this.target = target;
			}

			public int getCurrent() {
				return current;
			}

			public void setCurrent(int current) {
				this.current = current;
			}
		}

		/**
		 * delta starts at 0, so until a setter computes a step, update just snaps current to
		 * target.
		 */
		private static class Location {
			int current = -1;
			int target = 0;
			int delta = 0;
			
			/**
			 * Every new current or target restarts movement at a step of 4 toward the target, or
			 * stops it when the two are equal.
			 */
			private void setDelta(){
				if (this.current > this.target) {
					this.delta = -4;
				} else {
					if (this.current < this.target) {
						this.delta = 4;
					} else {
						this.delta = 0;
					}
				}
			}

			/**
			 * Arrival is reported only after the bounce has died out, not when current merely
			 * passes the target.
			 */
			public boolean isAtTarget() {
				return (current == target && delta == 0);
			}

			/**
			 * Moves current by delta on each call. After overshooting by at least delta, the
			 * direction flips and the step shrinks by one, giving a damped bounce: from 0 toward
			 * 10, delta goes 4, -3, 2, -1, 0, and then the else branch snaps current onto target.
			 */
			public void update() {
				if (this.delta != 0) {
					current += delta;
					// see if we have gone past
					if ((current - this.target) * this.delta > 0) {
						// see if it is far enough past
						if (Math.abs(current - this.target) >= this.delta) {
							if (this.delta > 0) {
								// reverse direction
								this.delta = -this.delta + 1;
							} else {
								if (this.delta < 0) {
									// reverse direction
									this.delta = -this.delta - 1;
								} else {
									// time to stop
									this.delta = 0;
								}
							}
						}
					}
				} else { // set the current to target when delta is 0
					current = target;
				}
			}

			public int getCurrent() {
				return current;
			}

			public void setCurrent(int current) {
				this.current = current;
				setDelta();
			}

			public int getTarget() {
				return target;
			}

			public void setTarget(int target) {
				this.target = target;
				setDelta();
			}
			
			@Override
			public String toString(){
				return String.valueOf(this.current)+" --> "+String.valueOf(this.target)+": "+String.valueOf(this.delta);
			}
		}		
	public static final int DEFAULT_CLIPPING_VALUE = 0;

	private int type;

	/**
	 * describes if this sprite can be dragged to represent a relationship
	 * between it and another sprite on the palette. Not to be confused with an
	 * actual add request.
	 */
	private boolean bondType = false;
	private boolean menuType = false;
	private boolean hoverElement;
	private boolean restorableElement;
	protected static final int SHADOW_SIZE = 5;
	protected static final int GLOW_SIZE = 7;

	protected int sizeFactor = 10;
	protected Dimension minSize = new Dimension(50, 20);
	protected Dimension maxSize = new Dimension(200, 80);

	// used to manage the location of the sprite
	protected Location X = new Location();
	protected Location Y = new Location();

	// if the sprite is image managed
	protected BufferedImage image = null;

	private boolean redrawImageOnNextPaint = false;

	// used to manage the size of the sprite
	protected Size width = new Size();
	protected Size height = new Size();

	private boolean redrawImageOnPaint = false;

	protected float visibility = 1.0f;

	// soft delete a node, deleted nodes will finish playing a fade out animation
	// before they become non-visible
	private boolean deleted = false;

	// flag used to indicate that we have done drawing the fadeout animation for
	// deletion
	private boolean doneDrawingDelete = false;

	// size of the icon inside the menu control
	public static final int ICON_PAD = 4;
	public static final int ICON_SIZE = 16;

	private boolean menuHovered = false;

	private int clipping = DEFAULT_CLIPPING_VALUE;

	protected double scale = 1.0d;
	protected boolean scaleChangeSupported = false;

	public CanvasSprite(int type, boolean hoverElement, boolean restoreableElement) {
		super();
		this.type = type;
		this.hoverElement = hoverElement;
		this.restorableElement = restoreableElement;
	}
	
	public static class ClippingComparator implements Comparator <CanvasSprite> {
		public int compare(CanvasSprite e1, CanvasSprite e2) {
			// Sorts in ascending order of clipping value.
			return e1.getClipping() - e2.getClipping();
		}
	}	

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the bondType
	 */
	public boolean isBondType() {
		return bondType;
	}

	/**
	 * @param bondType
	 *            the bondType to set
	 */
	public void setBondType(boolean bondType) {
		this.bondType = bondType;
	}

	/**
	 * @return the menuType
	 */
	public boolean isMenuType() {
		return menuType;
	}

	/**
	 * @param menuType
	 *            the menuType to set
	 */
	public void setMenuType(boolean menuType) {
		this.menuType = menuType;
	}

	/**
	 * Used to decide if we should do roll over on the sprite
	 * 
	 * @return true if we should look for mouse over on the sprite
	 */
	public boolean isHoverElement() {
		return this.hoverElement;
	}

	/**
	 * Used to decide if we should restore this element is dragable outside the
	 * drawing canvas. For example, toolbars and logos should be restored.
	 * 
	 * @return true if we should restore this element when dropped outside of the
	 *         visual browse window.
	 */
	public boolean isRestorableElement() {
		return this.restorableElement;
	}

	/**
	 * @return the unscaled width of the sprite
	 */
	public abstract double getWidth();

	/**
	 * @return the unscaled height of the sprite
	 */
	public abstract double getHeight();

	/**
	 * Paint method
	 * 
	 * @param g
	 */
	protected abstract void drawImage(Graphics2D g);

	/**
	 * The default ignores x and y. paint calls this only for unbuffered bond-type sprites given an
	 * explicit position.
	 */
	protected void drawImage(Graphics2D g, int x, int y) {
		drawImage(g);
	}

	/**
	 * Paint the sprite to the graphics context
	 * 
	 * @param g
	 *            Graphics2D object
	 */
	public void paint(Graphics g, GraphicsConfiguration gc) {
		paint(g, gc, -1, -1, true);
	}

	/**
	 * Paint the sprite to the graphics context
	 * 
	 * @param g
	 *            Graphics2D object
	 */
	public void paint(Graphics g, GraphicsConfiguration gc, boolean animateDelete) {
		paint(g, gc, -1, -1, animateDelete);
	}

	/**
	 * Paint the sprite to the Graphics context
	 * 
	 * @param g
	 *            Graphics2D object
	 */
	public void paint(Graphics g, GraphicsConfiguration gc, int x, int y, boolean animateDelete) {
		// Clearing this at the start means any paint call, buffered or not, satisfies a pending
		// redrawImageOnNextPaint.
		this.redrawImageOnNextPaint = false;
		if(this.isBufferedElement()){
			if ((this.visibility == 0) && this.doneDrawingDelete) {
				// we are no longer here
				return;
			}
			// check if we need to construct the buffered image
			if (this.image == null || this.redrawImageOnPaint || isRepaintNeeded()) {
				// Glow or selected sprites get a GLOW_SIZE margin on every side, others a
				// SHADOW_SIZE strip on the right and bottom only. At width 100 and scale 1.5 that
				// is (100+14)*1.5 = 171 or (100+5)*1.5 = 157 pixels.
				if(this.isGlowElement() || this.isSelected()){
					image = gc.createCompatibleImage((int) ((getWidth() + 2 * GLOW_SIZE) * this.getScale()),
							(int) ((getHeight() + 2 * GLOW_SIZE) * this.getScale()),
							Transparency.TRANSLUCENT);
				}else{
					image = gc.createCompatibleImage((int) ((getWidth() + SHADOW_SIZE) * this.getScale()),
							(int) ((getHeight() + SHADOW_SIZE) * this.getScale()), Transparency.TRANSLUCENT);
				}				

				Graphics2D gImg = (Graphics2D) image.getGraphics();
				// Scaling the image graphics lets drawImage and drawMenuIcon work in unscaled
				// units.
				gImg.scale(this.getScale(), this.getScale());
				gImg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				gImg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
				gImg.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

				drawImage(gImg);

				// Drawn after the body so the menu icon lies on top of it.
				if(isElementWithMenu()) {
					drawMenuIcon(gImg);
				}
				
				gImg.dispose();
			}
			// make any xy changes to match target
			if(x == -1 && y == -1){
				// Positions advance only when painting at the animated location; an explicit x and
				// y leave X and Y untouched.
				X.update();
				Y.update();	
			}

			// start painting
			
			// check if we need to change the alpha
			AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.visibility);
			((Graphics2D) g).setComposite(composite);
			// paint alpha image on graphics

			if(x == -1 && y == -1){
				if (this.width.getTarget() != -1 && this.height.getTarget() != -1) {
					g.drawImage(image, X.getCurrent(), Y.getCurrent(), null);

					// While the size is still animating, the image is discarded each frame so the
					// next paint rebuilds it at the new size. This frame still shows the old
					// image.
					if (this.isCorrectSize() == false) {
						// we need to draw the image again using the actual width and height
						this.image = null;
					}
					this.width.update();
					this.height.update();
				} else {
					g.drawImage(image, X.getCurrent(), Y.getCurrent(), null);
				}			
			}else{
				g.drawImage(image, x, y, null);
			}
			
			// Taken before the fade step below, so a sprite reaching zero is painted once more at
			// zero alpha before paint starts returning early.
			this.doneDrawingDelete = (this.visibility == 0) ? true : false;
			
			if(this.deleted){
				// From the 0.8 set by setDeleted, steps of 0.07 reach zero on about the twelfth
				// paint. Without animateDelete the sprite drops to zero at once.
				this.visibility = (animateDelete) ? (this.visibility - 0.07f) : 0.0f;
				if(this.visibility < 0.0f){
					this.visibility = 0.0f;
				}
			}			
			
		}else{
			if(!this.deleted){
				// A copy of g is used so the translation does not carry over to the caller's
				// Graphics.
				Graphics2D g2d = (Graphics2D) g.create();
				if(x != -1 && y != -1 && isBondType()){
					drawImage(g2d, x, y);
				}else{
					g2d.translate(X.getCurrent(), Y.getCurrent());
					drawImage(g2d);
				}
				g2d.dispose();
			}else{
				// Unbuffered sprites have no fade; deletion hides them at once.
				this.visibility = 0.0f;
				this.doneDrawingDelete = true;
			}
		}
	}

	private void drawMenuIcon(Graphics2D g) {
		// Coordinates are in unscaled image space. UserElement icons sit flush with the right edge
		// and higher up, and glow sprites shift by the glow margin.
		int x = (int) getWidth() - ICON_SIZE - ICON_PAD;
		int y = ICON_PAD;
		
		if(this instanceof UserElement){
			x = (int) this.getWidth() - ICON_SIZE;
			y = ICON_PAD/2;
		}
		
		if(isGlowElement()){
			x+=GLOW_SIZE;
			y+=GLOW_SIZE;
		}
		
		if (!isMenuHovered()) {
			g.drawImage(ImageRegistry.MENU.getImage(), x, y, null);
		} else {
			g.drawImage(ImageRegistry.MENU_HOVER.getImage(), x, y, null);
		}
	}

	/**
	 * Returns the bounds of the menu icon
	 * 
	 * @return
	 */
	public Rectangle getMenuLocation() {
		// The scale is cast to int before multiplying, so the 20x20 hit box grows by the integer
		// part of the scale only, for example 2 at scale 2.5.
		if(isGlowElement()){
			return new Rectangle(this.getX()+this.getScalledWidth()-(19*(int)this.getScale()), this.getY()+(7*(int)this.getScale()), (20*(int)this.getScale()), (20*(int)this.getScale()));
		}
		return new Rectangle(this.getX()+this.getScalledWidth()-(12*(int)this.getScale()), this.getY(), (20*(int)this.getScale()), (20*(int)this.getScale()));
	}

	/**
	 * @return the intended height
	 */
	public int getTargetHeight() {
		return this.height.getTarget();
	}

	/**
	 * @param targetHeight
	 *            the intended height to set
	 */
	public void setTargetHeight(int targetHeight) {
		this.height.setTarget(targetHeight);
	}

	/**
	 * @return the height
	 */
	public int getCurrentHeight() {
		return this.height.getCurrent();
	}

	/**
	 * @param currentHeight
	 *            the height to set
	 */
	public void setCurrentHeight(int currentHeight) {
		this.height.setCurrent(currentHeight);
	}

	/**
	 * @return the intended width
	 */
	public int getTargetWidth() {
		return this.width.getTarget();
	}

	/**
	 * @param targetWidth
	 *            the intended width to set
	 */
	public void setTargetWidth(int targetWidth) {
		this.width.setTarget(targetWidth);
	}

	
	/**
	 * @return the width
	 */
	public int getCurrentWidth() {
		return this.width.getCurrent();
	}

	/**
	 * @param currentWidth
	 *            the width to set
	 */
	public void setCurrentWidth(int currentWidth) {
		this.width.setCurrent(currentWidth);
	}
	
	public int getScalledHeight(){
		return (int) (this.height.getCurrent() * this.getScale());
	}

	public int getScalledWidth() {
		return (int) (this.width.getCurrent() * this.getScale());
	}	

	/**
	 * @return the intended x
	 */
	public int getTargetX() {
		return this.X.getTarget();
	}

	/**
	 * @param targetX
	 *            the intended x to set
	 */
	public void setTargetX(int targetX) {
		this.X.setTarget(targetX);
	}

	/**
	 * @return the intended y
	 */
	public int getTargetY() {
		return this.Y.getTarget();
	}

	/**
	 * @param targetY
	 *            the intended y to set
	 */
	public void setTargetY(int targetY) {
		this.Y.setTarget(targetY);
	}

	/**
	 * @return the x
	 */
	public int getX() {
		return this.X.getCurrent();
	}

	/**
	 * @param x
	 *            the x to set
	 */
	public void setX(int x) {
		this.X.setCurrent(x);
	}

	/**
	 * @return the y
	 */
	public int getY() {
		return this.Y.getCurrent();
	}

	/**
	 * @param y
	 *            the y to set
	 */
	public void setY(int y) {
		this.Y.setCurrent(y);
	}
	
	/**
	 * Check if the element is in the correct place
	 * @return
	 */
	public boolean isInPlace(){
		return (X.isAtTarget() && Y.isAtTarget());
	}	
	
	/**
	 * @return the isCorrectSize
	 */
	public boolean isCorrectSize() {
		return (this.height.isAtTarget() && this.width.isAtTarget());
	}

	@Override
	public String toString() {
		StringBuffer st = new StringBuffer("Current: (");
		st.append(this.X.getCurrent());
		st.append(",");
		st.append(this.Y.getCurrent());
		st.append(")\nTarget: (");
		st.append(this.X.getTarget());
		st.append(",");
		st.append(this.Y.getTarget());
		st.append(")");

		return st.toString();
	}

	public int getSizeFactor() {
		return sizeFactor;
	}

	/**
	 * Clamps to 1..10: 0 or less becomes 1, and 15 becomes 10.
	 */
	public void setSizeFactor(int sizeFactor) {
		if (sizeFactor > 0) {
			if (sizeFactor <= 10) {
				this.sizeFactor = sizeFactor;
			} else {
				this.sizeFactor = 10;
			}
		} else {
			this.sizeFactor = 1;
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Deleting starts the fade at 0.8 rather than 1; undeleting restores full visibility.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;

		this.visibility = (deleted) ? 0.8f : 1.0f;
	}
	
	/**
	 * A sprite counts as visible until its fade has been painted at zero alpha.
	 */
	public boolean isVisible(){
		if(this.visibility > 0.0f || !this.doneDrawingDelete){
			return true;
		}else{
			return false;
		}
	}

	public float getVisibility() {
		return visibility;
	}

	public void setVisibility(float visibility) {
		this.visibility = visibility;
	}

	/**
	 * Use this method to make sure we make call to a paint method once to
	 * regenerate a image
	 */
	public void redrawImageOnNextPaint() {
		this.image = null;
		redrawImageOnNextPaint = true;
	}

	/**
	 * Used to determine if we need to redraw image on next paint
	 * 
	 * @return true if redrawImageOnNextPaint has been called or if the image is
	 *         NULL
	 */
	public boolean isRedrawImageOnNextPaint() {
		// Unbuffered elements never report a missing image, since they do not keep one.
		return (this.redrawImageOnNextPaint || (this.image == null && this.isBufferedElement()));
	}
	
	public abstract void setSelected(boolean selected);
	
	public abstract boolean isSelected();
	
	/**
	 * see if there is any menu item to display
	 * @return
	 */
	public abstract MenuItem[] getMenuItems();

	public boolean isElementWithMenu() {
		if (this.getMenuItems() != null && this.getMenuItems().length > 0) {
			return true;
		}
		return false;
	}
	
	public boolean intersects(double x, double y, double width, double height){
		return this.intersects(x, y, width, height, false);
	}
	
	public abstract boolean intersects(double x, double y, double width, double height, boolean useScaledUnits);

	public abstract CanvasSprite[] getHoverElements();
	
	public abstract boolean isLayoutControlledByLayoutManager();
	
	public abstract boolean isDragableElement();
	
	public abstract String getDetailsURL();	

	public boolean isMenuHovered() {
		return menuHovered;
	}

	public void setMenuHovered(boolean menuHovered) {
		this.menuHovered = menuHovered;
	}	

	/**
	 * Subclasses return true to force the buffered image to be rebuilt on every paint.
	 */
	public boolean isRepaintNeeded(){
		return false;
	}
	
	public void restoreElement(){
		this.menuHovered = false;
	}

	public int getClipping() {
		return clipping;
	}

	public void setClipping(int clipping) {
		this.clipping = clipping;
	}
	
	public boolean isGlowElement(){
		return false;
	}
	
	public boolean isSerializable(){
		return false;
	}
	
	public double getScale() {
		return scale;
	}

	/**
	 * Ignored unless scale changes are supported.
	 */
	public void setScale(double scale) {
		if(this.isScaleChangeSupported()){
			this.scale = scale;
		}
	}

	public boolean isScaleChangeSupported() {
		return scaleChangeSupported;
	}
	
	public boolean isBufferedElement(){
		return true;
	}
	
	public boolean isToolbarActionElement() {
		return false;
	}
	
	/**
	 * Compares only the x spans. Spans that merely touch at one end also count as intersecting.
	 */
	public boolean hasVerticalLineIntersection(CanvasSprite element){
		return new Line2D.Double(this.getX(), 0, this.getX()+this.getScalledWidth(), 0).
				intersectsLine(element.getX(), 0, element.getX()+element.getScalledWidth(), 0);
	}
	
	/**
	 * Compares only the y spans. Spans that merely touch at one end also count as intersecting.
	 */
	public boolean hasHorizontalLineIntersection(CanvasSprite element){
		return new Line2D.Double(0, this.getY(), 0, this.getY()+this.getScalledHeight()).
				intersectsLine(0, element.getY(), 0, element.getY()+element.getScalledHeight());
	}
}
