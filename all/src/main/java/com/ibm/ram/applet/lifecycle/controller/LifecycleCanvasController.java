/*
 * Connects the lifecycle canvas with the shared VisualLifecycleAccessor in both directions. A
 * click on a state or transition sprite, or a lookup by id through selectComponent, marks one
 * sprite as selected and passes its StateConfiguration or ExitCondition to the accessor. An empty
 * wrapper tells the accessor that nothing is selected. When a VisualLifecycleAccessor notifies it
 * with an edited component, the edit is written back into the matching sprite and model lists, and
 * the canvas is repainted. saveLifecycleToServer copies state sprite positions into the state
 * configurations, posts the lifecycle, and applies the identifier and etag the server returns.
 */
package com.ibm.ram.applet.lifecycle.controller;

import com.ibm.ram.applet.common.controller.AbstractCanvasController;
import com.ibm.ram.applet.common.sprite.AbstractMenuSprite;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.lifecycle.model.LifecycleCanvasModel;
import com.ibm.ram.applet.lifecycle.net.SaveLifecycleResponse;
import com.ibm.ram.applet.lifecycle.panel.LifecyclePanel;
import com.ibm.ram.applet.lifecycle.sprite.PrivateStateAnnotationSprite;
import com.ibm.ram.applet.lifecycle.sprite.StateSprite;
import com.ibm.ram.applet.lifecycle.sprite.TransitionSprite;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.common.util.VisualLifecycleAccessor;
import com.ibm.ram.internal.common.util.VisualLifecycleComponentWrapper;
import com.ibm.ram.internal.jaxb.Coordinates;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LifecycleCanvasController extends AbstractCanvasController implements Observer
{
	private LifecyclePanel lifecyclePanel;

	private VisualLifecycleAccessor accessor;

	/**
	 * When false, elementClicked ignores every click, so no selection is made or reported.
	 */
	private boolean editable = false;

	public LifecycleCanvasController(LifecyclePanel lifecyclePanel, boolean editable)
	{
		this.lifecyclePanel = lifecyclePanel;
		// The inherited canvasModel must be the pan-zoom canvas's model, because later code casts
		// it to LifecycleCanvasModel and calls startPainting on it.
		this.canvasModel = lifecyclePanel.getPanZoomCanvas().getModel();
		this.accessor = lifecyclePanel.getAccessor();
		this.editable = editable;
	}

	@Override
	public void canvasClicked(MouseEvent e)
	{
		// The selection is cleared on the canvas first, and then the accessor gets an empty
		// wrapper meaning no component is selected.
		unselectCurrentSelection();
		accessor.selected(new VisualLifecycleComponentWrapper());
	}

	/**
	 * The id is looked up among states first and then among transitions; an unknown id does
	 * nothing. The event passed on is null, so if that sprite is already selected, elementClicked
	 * clears the selection instead.
	 */
	public void selectComponent(String componentId)
	{
		StateSprite state = (StateSprite) ((LifecycleCanvasModel) this.canvasModel).getStateElements().get(componentId);
		if (state != null)
		{
			elementClicked(state, null);
		}
		else
		{
			TransitionSprite transition = (TransitionSprite) ((LifecycleCanvasModel) this.canvasModel).getTransitionElements().get(
					componentId);
			if (transition != null)
			{
				elementClicked(transition, null);
			}
		}
	}

	@Override
	public void elementClicked(CanvasSprite ce, MouseEvent event)
	{
		if (editable)
		{
			this.lifecyclePanel.getTitleLabel().setForeground(Color.GRAY);
			// Clicking the sprite that is already selected works as a toggle and clears the
			// selection through canvasClicked.
			if (this.selectedElement == ce)
			{
				canvasClicked(event);
				return;
			}

			// The previous selection gets back its default clipping and unselected look, and is
			// redrawn on the next paint.
			if (this.selectedElement != null)
			{
				this.selectedElement.setSelected(false);
				this.selectedElement.redrawImageOnNextPaint();
				this.selectedElement.setClipping(CanvasSprite.DEFAULT_CLIPPING_VALUE);
			}
			this.selectedElement = ce;
			this.selectedElement.setClipping(1);

			ce.redrawImageOnNextPaint();
			ce.setSelected(true);
			// Painting starts after the selection flags change so both sprites show their new
			// state.
			this.canvasModel.startPainting();
			// Sprites of any other type are highlighted, but nothing is reported to the accessor.
			switch (ce.getType())
			{
				// state sprite
				case StateSprite.TYPE:
				{
					StateSprite stateSprite = (StateSprite) ce;
					accessor.selected(new VisualLifecycleComponentWrapper(stateSprite.getStateConfiguration()));
					break;
				}
				// transition sprite
				case TransitionSprite.TYPE:
				{
					TransitionSprite transitionSprite = (TransitionSprite) ce;
					accessor.selected(new VisualLifecycleComponentWrapper(transitionSprite.getCondition()));
					break;
				}
			}
		}
	}

	@Override
	public AbstractMenuSprite getCurrentMenu()
	{
		return null;
	}

	/**
	 * The offsets are the gap between the pointer and the sprite origin, so the sprite keeps its
	 * grab point. For example, a pointer at (120, 80) with offsets (20, 10) places the sprite at
	 * (100, 70). The target is set to the same point so position and target agree.
	 */
	@Override
	public void handleDragEvent(MouseEvent e, CanvasSprite ce, int dragXOffset, int dragYOffset)
	{
		if (ce.isDragableElement())
		{
			ce.setX(e.getX() - dragXOffset);
			ce.setY(e.getY() - dragYOffset);
			lifecyclePanel.getPanZoomCanvas().repaint();
			ce.setTargetX(e.getX() - dragXOffset);
			ce.setTargetY(e.getY() - dragYOffset);
		}
	}

	@Override
	public boolean isAnimate()
	{
		return false;
	}

	public void saveLifecycleToServer()
	{

		// Only visible elements are written; configurations of states that are not in this list
		// keep their old coordinates.
		List<CanvasSprite> visibleSprites = this.lifecyclePanel.getPanZoomCanvas().getModel().getVisibleElements();

		// The viewport origin is subtracted so stored coordinates are relative to the view. For
		// example, a sprite at x=300 with the view scrolled to x=100 is stored as x=200.
		int viewportX = (int) this.lifecyclePanel.getPanZoomCanvas().getViewport().getViewPosition().getX();
		int viewportY = (int) this.lifecyclePanel.getPanZoomCanvas().getViewport().getViewPosition().getY();

		for (CanvasSprite sprite : visibleSprites)
		{
			// only state sprites carry coordinates
			if (sprite.getType() == StateSprite.TYPE)
			{
				StateSprite stateSprite = (StateSprite) sprite;
				List<StateConfiguration> configurations = accessor.getVisualLifecycle().getLifecycle()
						.getStateConfigurations();
				String stateSpriteId = JAXBLinksUtil.getStateIdentifier(stateSprite.getStateConfiguration()
						.getState().getHref());
				// Configurations are matched to the sprite by the state identifier taken from each
				// href. The first match gets the coordinates, and one that has none is given a new
				// Coordinates object.
				for (int i = 0; i < configurations.size(); i++)
				{
					StateConfiguration config = configurations.get(i);
					String configStateId = JAXBLinksUtil.getStateIdentifier(config.getState().getHref());
					if (stateSpriteId.equals(configStateId))
					{
						if (config.getCoordinates() == null)
						{
							config.setCoordinates(new Coordinates());
						}
						config.getCoordinates().setX(stateSprite.getX() - viewportX);
						config.getCoordinates().setY(stateSprite.getY() - viewportY);
						break;
					}
				}
			}
		}

		// The request sends the visual lifecycle read from the same accessor whose configurations
		// were just updated.
		SaveLifecycleResponse response = new SaveLifecycleResponse(this.lifecyclePanel.getAccessor());
		try
		{
			VisualLifecycle visualLifecyce = response.getVisualLifecycle();
			if (visualLifecyce != null && visualLifecyce.getLifecycle() != null)
			{
				String lifecycleIdentifier = visualLifecyce.getLifecycle().getIdentifier();
				String lifecycleEtag = visualLifecyce.getLifecycle().getEtag();
				System.out.println("Saved lifecycle with identifier =" + lifecycleIdentifier);
				// Success needs both a non-empty identifier and a non-empty etag. Both are copied
				// into the accessor's lifecycle before success is reported.
				if (lifecycleIdentifier != null && lifecycleIdentifier.length() > 0 && lifecycleEtag != null
						&& lifecycleEtag.length() > 0)
				{
					accessor.getLifecycle().setIdentifier(lifecycleIdentifier);
					accessor.getLifecycle().setEtag(lifecycleEtag);
					accessor.saveComplete(true, "");
				}
				else
					accessor.saveComplete(false, "Error saving lifecycle");
			}
			else
			{
				accessor.saveComplete(false, "Error saving lifecycle, server response was null");
			}
		}
		catch (IOException e)
		{
			accessor.saveComplete(false, "Error saving lifecycle");
			e.printStackTrace();
		}
	}

	/**
	 * The edited component is applied according to the wrapper's type. Each case replaces the
	 * model object held by the matching sprite and marks that sprite for redraw.
	 */
	private void updateComponent(VisualLifecycleComponentWrapper component)
	{
		switch (component.getType())
		{
			// state configuration
			case VisualLifecycleComponentWrapper.STATE_CONFIGURATION:
			{
				StateConfiguration stateConfig = (StateConfiguration) component.getComponent();
				String stateId = JAXBLinksUtil.getStateIdentifier(stateConfig.getState().getHref());
				StateSprite stateSprite = ((StateSprite) this.lifecyclePanel.getModel().getStateElements().get(stateId));

				stateSprite.setStateConfiguration(stateConfig);
				stateSprite.redrawImageOnNextPaint();

				PrivateStateAnnotationSprite privateStateAnnotationSprite = (PrivateStateAnnotationSprite) this.lifecyclePanel.getModel().getPrivateStateAnnotationElements().get(stateId);
				if(null != privateStateAnnotationSprite)
				{
					// The annotation is private only when the collaboration value exists and is
					// true; a null value counts as not private.
					privateStateAnnotationSprite.setPrivateState(stateConfig.getPrivateCollboration()!=null&&stateConfig.getPrivateCollboration().getValue());
					privateStateAnnotationSprite.redrawImageOnNextPaint();
				}
				break;
			}
			// exit condition
			case VisualLifecycleComponentWrapper.EXIT_CONDITION:
			{
				ExitCondition exitCondition = ((ExitCondition) component.getComponent());
				TransitionSprite transitionSprite = (TransitionSprite) this.lifecyclePanel.getModel()
						.getTransitionElements().get(VisualLifecycleAccessor.getTransitionIdentifier(exitCondition));
				transitionSprite.setCondition(exitCondition);
				transitionSprite.redrawImageOnNextPaint();

				// The condition is also replaced in the exit condition list of the state it
				// belongs to, matched by action identifier. This keeps that state's configuration
				// in line with the transition sprite.
				String exitConditionStateConfigIdentifier = JAXBLinksUtil.getStateIdentifier(exitCondition.getState()
						.getHref());
				String exitConditionId = JAXBLinksUtil.getActionIdentifier(exitCondition.getAction());
				if (exitConditionStateConfigIdentifier != null)
				{
					StateConfiguration config = ((StateSprite) this.lifecyclePanel.getModel().getStateElements().get(
							exitConditionStateConfigIdentifier)).getStateConfiguration();
					if (config != null)
					{
						for (int i = 0; i < config.getExitConditions().size(); i++)
						{
							String confExitConditionId = JAXBLinksUtil.getActionIdentifier(config.getExitConditions()
									.get(i).getAction().getHref());
							if (confExitConditionId.equals(exitConditionId))
							{
								config.getExitConditions().set(i, exitCondition);
								break;
							}
						}
					}
				}
				break;
			}
			default:
				System.out.println("Cannot update unknown component type: " + component.getType());
				break;
		}
		// Repainting happens after every update, including one of an unknown type.
		this.canvasModel.startPainting();
	}

	@Override
	public void update(Observable o, Object arg)
	{
		// Notifications from other sources, or with other argument types, are ignored.
		if (o instanceof VisualLifecycleAccessor
				&& arg instanceof VisualLifecycleComponentWrapper)
			updateComponent((VisualLifecycleComponentWrapper) arg);
	}
}
