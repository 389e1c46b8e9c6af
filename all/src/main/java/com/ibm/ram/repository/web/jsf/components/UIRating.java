/*
 * Renders a row of star images showing a numeric rating held in the component's value. Without a
 * rateAction, encodeBegin writes a read-only span of images. With a rateAction, encodeActionBegin
 * wraps each star in a link whose URL carries its rating number, and adds mouse and focus handlers
 * that call client-side starFocus and starBlur. Around the stars it can also place a clear-rating
 * link, on the left or the right. Image URLs come from value bindings or attributes under the ON,
 * OFF, HALF and CLEAR keys, and are cached per render in imageUrls. encodeEnd closes the span
 * opened in encodeBegin.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIRequest;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

public class UIRating extends UIRequest
{
	private static Logger logger = Logger.getLogger(UIRating.class);
	
	public static final String ON_IMAGE="onImg";
	public static final String OFF_IMAGE="offImg";
	public static final String HALF_IMAGE="halfImg";
	public static final String CLEAR_IMAGE="clearImg";
	
	private String clearImgPlacement;
	private MethodBinding clearAction;
	private MethodBinding rateAction;
	
	private String styleClass;
	private String style;
	private String formId;
	
	/**
	 * Number of stars drawn, and the upper bound a rating may reach.
	 */
	private int scale = 5;
	
	/**
	 * Per-render cache of resolved image URLs keyed by the image constants; encodeBegin clears it
	 * so bindings are evaluated again on each render.
	 */
	private Map imageUrls = new HashMap();
		
	public UIRating()
	{
		super();
    setRendererType(null);
	}
	
	/**
	 * Switches the component's action to clearAction before generating the link URL, so the link
	 * is built while clearAction is set rather than rateAction.
	 */
	private void writeClearImg(FacesContext context, ResponseWriter writer) throws IOException
	{
		writer.startElement("a", this);
		writer.writeAttribute("id", formId+":clearRating", null);
		setAction(clearAction);
		String href = generateRequestURL(context);
		if (href != null)
		{
			writer.writeURIAttribute("href", href, null);
		}
		writer.startElement("img", this);
		writer.writeAttribute("id", formId+":clearRatingImg", null);
		writer.writeAttribute("src", getImageUrl(CLEAR_IMAGE), null);
		
		writer.writeAttribute("alt", WebMessages.getString("alt_user_rating_clear_rating"), null);
		writer.writeAttribute("title", WebMessages.getString("alt_user_rating_clear_rating"), null);
		
		writer.endElement("img");
		writer.endElement("a");
	}
	
	private void encodeActionBegin(FacesContext context, ResponseWriter writer) throws IOException
	{
		double rating = getRating();
		if (rating < 0)
		{
			logger.fatal("Rating cannot be less than 0: rating="+rating);
			throw new IllegalArgumentException("Rating cannot be less than 0: rating="+rating);
		}
    	
		// The bound checked is scale, so a rating equal to scale is accepted.
		if (rating > scale)
		{
			logger.fatal("Rating cannot be more than 5: rating="+rating);
			throw new IllegalArgumentException("Rating cannot be more than 5: rating="+rating);
		}
		
		String clientid = getClientId(context);
		// Takes the client id up to its first colon, for example "form1:rating" gives "form1", and
		// uses it to prefix element ids. A client id without a colon makes substring throw.
		formId = clientid.substring(0,clientid.indexOf(':'));
		
		if (getImageUrl(CLEAR_IMAGE) != null &&
			"left".equals(clearImgPlacement))
		{
			writeClearImg(context, writer);
		}
		
		// Start span element
		writer.startElement("span", this);
		
		if(style != null)
			writer.writeAttribute("style", style, null);
		
		if(styleClass != null)
			writer.writeAttribute("class", styleClass, null);
    	  
		// Set once before the loop so every star link is generated with rateAction.
		setAction(rateAction);
		
		for(int i=0; i<scale;i++)
		{
			writer.startElement("a", this);
			writer.writeAttribute("id", formId+":ustar"+(i+1)+"Link", null);
			// Each star link carries its 1-based position as the rating, for example the third
			// star appends "&rating=3".
			String href = generateRequestURL(context) + "&rating=" + (i+1);
			if (href != null)
			{
				writer.writeURIAttribute("href", href, null);
			}
    		// The blur handlers receive the current rating, so the client can restore the
    		// displayed stars, while the focus handlers receive the star's own position.
    		writer.writeAttribute("onmouseout", "starBlur("+rating+", "+true+"" +
    				", '"+getImageUrl(ON_IMAGE)+"', '"+getImageUrl(OFF_IMAGE)+"')", null);
    		writer.writeAttribute("onmouseover", "starFocus("+(i+1)+"" +
    				", '"+getImageUrl(ON_IMAGE)+"', '"+getImageUrl(OFF_IMAGE)+"')", null);
    		writer.writeAttribute("onblur", "starBlur("+rating+", "+true+"" +
    				", '"+getImageUrl(ON_IMAGE)+"', '"+getImageUrl(OFF_IMAGE)+"')", null);
    		writer.writeAttribute("onfocus", "starFocus("+(i+1)+"" +
					", '"+getImageUrl(ON_IMAGE)+"', '"+getImageUrl(OFF_IMAGE)+"')", null);

			writer.startElement("img", this);
      	 
			writer.writeAttribute("id", formId+":ustar"+(i+1), null);
      	 
			String img = getImage(i);
			writer.writeAttribute("src", img, null);

			String alt = "";
			// Only the first star's alt text describes the current rating. Every star then appends
			// the text for its own rating action.
			if (i==0)
			{
				if (getIntRating() == 0)
				{
					alt = WebMessages.getString("alt_user_rating_not_rated");
				}
				else
				{
					alt = MessageFormat.format(WebMessages.getString("alt_user_rating_rated"), new Integer(getIntRating()));
				}
			}
				
			alt += " "+MessageFormat.format(WebMessages.getString("alt_user_rating_action"), (i+1));
      	 
			writer.writeAttribute("alt", alt, null);
			writer.writeAttribute("title", alt, null);
      	 
			writer.endElement("img");
			
			writer.endElement("a");
		}
	}
	
	private int getIntRating()
	{
		return (int)getRating();
	}
	
	/**
	 * Stars below the integer part of the rating are on and stars above it are off. The star at
	 * the integer part shows the fraction. For example, a rating of 3.6 on a scale of 5 gives
	 * indices 0 to 2 on, index 3 half (because 0.6 < 0.75) when a half image exists and on
	 * (because 0.6 >= 0.5) otherwise, and index 4 off.
	 */
	private String getImage(int index)
	{
		double dblRating = getRating();
		int truncRating = (int)dblRating;
		double rem = dblRating - truncRating;
		
		if (index < truncRating)
		{
			return getImageUrl(ON_IMAGE);
		}
		else if (index == truncRating)
		{
			if (getImageUrl(HALF_IMAGE) != null)
			{
				if (rem < 0.25) return getImageUrl(OFF_IMAGE);
				else if (rem < 0.75) return getImageUrl(HALF_IMAGE);
				else return getImageUrl(ON_IMAGE);
			}
			else
			{
				if (rem < 0.5) return getImageUrl(OFF_IMAGE);
				else return getImageUrl(ON_IMAGE);
			}
		}
		else
		{
			return getImageUrl(OFF_IMAGE);
		}
	}
	
	public void encodeBegin(FacesContext context) throws IOException
	{
		
		// Clearing here keeps URLs cached within a single render but never reuses them across
		// renders.
		imageUrls.clear();
		
		ResponseWriter writer = context.getResponseWriter();
		
		if (this.rateAction == null)
		{
			// Start span element
			writer.startElement("span", this);
    	  
			if(style != null)
				writer.writeAttribute("style", style, null);
    	  
			if(styleClass != null)
				writer.writeAttribute("class", styleClass, null);
    	  
			String clientid = getClientId(context);
    	  
			for(int i=0; i<scale;i++)
			{
				//start img tag
				writer.startElement("img", this);
      	 
				String img = getImage(i);
				writer.writeAttribute("id", clientid+":astar"+(i+1), null);
				writer.writeAttribute("src", img, null);

				String alt = "";
				if (i==0)
				{
					int rating = getIntRating();
					if (rating == 0)
					{
						alt = WebMessages.getString("alt_rating_not_rated");
					}
					else
					{
						// Shows at most two decimals, for example 3.456 becomes "3.46".
						NumberFormat format = new DecimalFormat();
						format.setMaximumFractionDigits(2);

						alt = MessageFormat.format(WebMessages.getString("alt_rating_rated"), format.format(getRating()));
					}
				}
				//End img tag
				writer.writeAttribute("alt", alt, null);
				writer.writeAttribute("title", alt, null);
      	 
				writer.endElement("img");
			}	  	  
		}
		else
		{
			encodeActionBegin(context, writer);
		}
		writer.flush();
	}	

	/**
	 * Closes the span opened in either branch of encodeBegin. The clear link goes on the right
	 * when placement is null or "right", and only when rating is enabled.
	 */
	public void encodeEnd(FacesContext context) throws IOException
	{
		ResponseWriter writer = context.getResponseWriter();
		
		writer.endElement("span");
		
		if (rateAction != null &&
			getImageUrl(CLEAR_IMAGE) != null &&
			(clearImgPlacement == null ||
			"right".equals(clearImgPlacement)))
		{
			writeClearImg(context, writer);
		}
		
		writer.flush();
	}	

	/**
	 * Accepts a numeric String or a Number. Any other value, including null, throws; an unparsable
	 * String throws NumberFormatException.
	 */
	private double getRating()
	{
		Object value = getValue();
		if (value instanceof String)
		{
			return Double.parseDouble((String)value); 
		}
		else if (value instanceof Number)
		{
			return ((Number)value).doubleValue();
		}
		else
		{
			logger.fatal("Component's value must be: Number");
			throw new IllegalArgumentException("Component's value must be: Number");
		}
	}
	
	/**
	 * Replaces a leading context path with the request base from RestUtils, turning a
	 * context-relative link into an absolute one. Empty links and links without that prefix are
	 * returned unchanged.
	 */
	private String convertToAbsolute(String link)
	{
		if (!UtilitiesCommon.isEmptyString(link))
		{
			String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
			if (link.startsWith(contextPath))
			{
				return RestUtils.getRequestBase(false) + link.substring(contextPath.length());
			}
		}
		
		return link;
	}
	
	/**
	 * Resolution order is cache, then value binding, then plain attribute. A binding must yield a
	 * String, so a binding that evaluates to null also throws. A null result is stored but,
	 * because lookup treats null as absent, it is resolved again on the next call.
	 */
	private String getImageUrl(String key)
	{
		String value = (String)imageUrls.get(key);
		if (value != null)
		{
			return value;
		}
		
		ValueBinding vb = getValueBinding(key);
		if (vb != null)
		{
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String)
			{
				value = (String)v;
			}
			else
			{
				logger.fatal(key+" must be a String");
				throw new IllegalArgumentException(key+" must be a String");
			}
		}
		else
		{
			value = (String)getAttributes().get(key);
		}
		
		if (value != null)
		{
			// A root-relative path gains the context path unless it already has it, for example
			// context "/ram" turns "/images/on.gif" into "/ram/images/on.gif".
			if (value.startsWith("/"))
			{
				String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
				if (!value.startsWith(contextPath))
				{
					value = contextPath + value;
				}
			}
			
			value = getFacesContext().getExternalContext().encodeResourceURL(value);
			value = convertToAbsolute(value);
		}
		
		imageUrls.put(key, value);
		
		return value;
	}
	
	public String getStyleClass() 
	{
		return styleClass;
	}

	public void setStyleClass(String styleClass)
	{
		this.styleClass = styleClass;
	}
	
	public boolean getRendersChildren()
	{
		return false;
	}

	public String getStyle()
	{
		return style;
	}
	
	public void setStyle(String style)
	{
		this.style = style;
	}
	
	public String getClearImgPlacement()
	{
		return clearImgPlacement;
	}

	public void setClearImgPlacement(String clearImgPlacement)
	{
		this.clearImgPlacement = clearImgPlacement;
	}

	public MethodBinding getClearAction()
	{
		return clearAction;
	}

	public void setClearAction(MethodBinding clearAction)
	{
		this.clearAction = clearAction;
	}

	public MethodBinding getRateAction()
	{
		return rateAction;
	}

	public void setRateAction(MethodBinding rateAction)
	{
		this.rateAction = rateAction;
	}
	
}
