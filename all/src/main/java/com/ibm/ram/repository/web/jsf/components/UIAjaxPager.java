/*
 * Builds and keeps up to date a JSF pager made of child components: a panel group holding a hidden
 * page-number input, a Previous link, five numbered page links each paired with a bold
 * current-page label, and a Next link. The children are created and attached on the first
 * encoding. Every later encode or decode looks them up again by ids formed from this component's
 * "id" attribute plus fixed suffixes, so creation and lookup must agree on those suffixes. Each
 * link carries a click behavior whose script first writes the chosen page into the hidden input
 * and then runs the page's own onActionFunction script. decode copies the submitted number into
 * the pageValue binding. On both encode and decode, the visible window of page numbers and whether
 * Previous and Next show are recomputed from pageValue and maxPageValue.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.html.HtmlBehavior;
import com.ibm.faces.component.html.HtmlOutputLinkEx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponentBase;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

/**
 * The component is rendered through its child tree; style, target, pageValue, maxPageValue and
 * onActionFunction are each read from a value binding when one exists, otherwise from the plain
 * attribute.
 */
public class UIAjaxPager extends UIComponentBase {

	/**
	 * Padding applied to the Previous link and to the numbered links.
	 */
	private static final String linkStyle = "padding-right: 5px;";
	/**
	 * Style of the label that stands in for the current page's link, so the current page shows in
	 * bold.
	 */
	private static final String linkDisStyle = "padding-right: 5px; font-weight: bold;";

	private static Logger logger = Logger.getLogger(UIAjaxPager.class);

	/**
	 * Holds the pager group's id under PAGER_COMPONENT; saveState and restoreState carry it across
	 * requests.
	 */
	private Map<String, String[]> componentMap = new HashMap<String, String[]>();

	private static final String PAGER_COMPONENT = "AJAX_PAGER";
	
	public String getFamily() {
		return null;
	}
	
	/**
	 * Builds the Previous onclick script: it parses the hidden input's value and writes it back
	 * one lower, so "4" becomes "3". inputID must be the full client id as rendered, since
	 * dojo.byId looks it up in the browser page.
	 */
	private String makePrevJS(String inputID){
		return 	new StringBuilder( "var input = dojo.byId('" )
						.append(inputID)
						.append("'); var p = parseInt(input.value) - 1; input.value = p + '';")
						.toString();
	} 

	/**
	 * Same as makePrevJS but adds one, so "4" becomes "5".
	 */
	private String makeNextJS(String inputID){		
		return 	new StringBuilder( "var input = dojo.byId('" )
						.append(inputID)
						.append("'); var p = parseInt(input.value) + 1; input.value = p + '';")
						.toString();
	} 		
	
	/**
	 * Builds the script for numbered slot pageNum: it copies the text shown in that slot's label
	 * into the hidden input, so clicking a slot that reads 7 sets the input to "7". The label id
	 * is basePageID + pageNum + "_TEXT", matching plText0 to plText4; with form "f", id "pg" and
	 * slot 2 it is "f:pg_AJAX_PAGER_PL2_TEXT".
	 */
	private String makePageJS(String inputID, String basePageID, int pageNum){				
		String retVal = 
			new StringBuilder( "var input = dojo.byId('" )
					.append(inputID)
				.append( "'); input.value = dojo.byId('" )
					.append( basePageID )
					.append( String.valueOf(pageNum) )
				.append( "_TEXT').innerHTML;")
				.toString();
		
		return retVal;
	}	
	
	/**
	 * Builds the whole child tree and attaches it under this component; encodePager calls it only
	 * when the group is not found. Ids are local ids built from the "id" attribute, and a missing
	 * attribute makes String.valueOf produce the prefix "null".
	 */
	private void createPagerComponent(FacesContext context) {
		HtmlPanelGroup group = new HtmlPanelGroup();
		group.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER").toString());
		group.setStyle(getStyle());

		getChildren().add(group);

		HtmlInputHidden page = new HtmlInputHidden();
		page.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_INPUT").toString());

		group.getChildren().add(page);

		// the part of the client id before the last colon is the enclosing form's id
		Pattern p = Pattern.compile("(.*):.*");
		Matcher m = p.matcher(this.getClientId(context));

		// With no colon in the client id the pattern fails, form stays empty, and both script ids
		// begin with a bare ":".
		String form = "";
		if (m.matches()) {
			form = m.group(1);
		}

		// These are the ids as the browser sees them, not the local ids: client id "f:pg" gives
		// form "f" and input id "f:pg_AJAX_PAGER_INPUT".
		String inputID = new StringBuilder(String.valueOf(form)).append(":").append(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_INPUT").toString();		
		String basePageID = new StringBuilder(String.valueOf(form)).append(":").append(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL").toString();
		
		HtmlOutputLinkEx previous = new HtmlOutputLinkEx();
		previous.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PREV").toString());
		previous.setStyle(linkStyle);

		group.getChildren().add(previous);

		// All seven behaviors share one setup: click event, action "get;stop", and the same
		// target. Their script is the generated page script followed by onActionFunction, so the
		// hidden input already holds the new page when the page's own script runs. A null
		// onActionFunction is appended as the text "null".
		HtmlBehavior prevBehavior = new HtmlBehavior();
		prevBehavior.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PREV_BEHAVIOR").toString());

		prevBehavior.setEvent("onclick");
		prevBehavior.setBehaviorAction("get;stop");
		// A null target becomes the text "null;".
		prevBehavior.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());
		prevBehavior.setOnActionFunction( 
				new StringBuilder(String.valueOf(makePrevJS(inputID)))
				.append(getOnActionFunction())
				.toString());		

		previous.getChildren().add(prevBehavior);

		HtmlOutputText prevText = new HtmlOutputText();
		prevText.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PREV_TEXT").toString());
		// Only Previous and Next get fixed text; the numbered labels receive their numbers later,
		// in encodePager.
		prevText.setValue("Previous");

		previous.getChildren().add(prevText);

		// The five numbered slots repeat one pattern: link PLn with its behavior and label
		// PLn_TEXT, then a separate label PLn_TEXT_DISABLED. The digit n is how makePageJS,
		// encodePager and setRenderedChildren find each slot, so changing the slot count also
		// means changing both loops' bound of 5.
		HtmlOutputLinkEx pageLink0 = new HtmlOutputLinkEx();
		pageLink0.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL0").toString());
		pageLink0.setStyle(linkStyle);

		group.getChildren().add(pageLink0);

		HtmlBehavior plBehavior0 = new HtmlBehavior();
		plBehavior0.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL0_BEHAVIOR").toString());

		plBehavior0.setEvent("onclick");
		plBehavior0.setBehaviorAction("get;stop");
		plBehavior0.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());
		plBehavior0.setOnActionFunction(
				new StringBuilder( String.valueOf(makePageJS(inputID, basePageID, 0) ) )
				.append(getOnActionFunction())
				.toString());

		pageLink0.getChildren().add(plBehavior0);

		HtmlOutputText plText0 = new HtmlOutputText();
		plText0.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL0_TEXT").toString());

		pageLink0.getChildren().add(plText0);

		// The current-page label is added to the group, not to the link, so it renders as plain
		// bold text with no click behavior. It starts hidden, and the loops show it in place of
		// the current page's link.
		HtmlOutputText plDisText0 = new HtmlOutputText();
		plDisText0.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL0_TEXT_DISABLED")
				.toString());
		plDisText0.setStyle(linkDisStyle);
		plDisText0.setRendered(false);

		group.getChildren().add(plDisText0);

		HtmlOutputLinkEx pageLink1 = new HtmlOutputLinkEx();
		pageLink1.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL1").toString());
		pageLink1.setStyle("padding-right: 5px;");

		group.getChildren().add(pageLink1);

		HtmlBehavior plBehavior1 = new HtmlBehavior();
		plBehavior1.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL1_BEHAVIOR").toString());

		plBehavior1.setEvent("onclick");
		plBehavior1.setBehaviorAction("get;stop");
		plBehavior1.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());

		plBehavior1.setOnActionFunction(
				new StringBuilder( String.valueOf(makePageJS(inputID, basePageID, 1) ) )
				.append(getOnActionFunction())
				.toString());

		pageLink1.getChildren().add(plBehavior1);

		HtmlOutputText plText1 = new HtmlOutputText();
		plText1.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL1_TEXT").toString());

		pageLink1.getChildren().add(plText1);

		HtmlOutputText plDisText1 = new HtmlOutputText();
		plDisText1.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL1_TEXT_DISABLED")
				.toString());
		plDisText1.setStyle(linkDisStyle);
		plDisText1.setRendered(false);

		group.getChildren().add(plDisText1);

		HtmlOutputLinkEx pageLink2 = new HtmlOutputLinkEx();
		pageLink2.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL2").toString());
		pageLink2.setStyle(linkStyle);

		group.getChildren().add(pageLink2);

		HtmlBehavior plBehavior2 = new HtmlBehavior();
		plBehavior2.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL2_BEHAVIOR").toString());

		plBehavior2.setEvent("onclick");
		plBehavior2.setBehaviorAction("get;stop");
		plBehavior2.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());
		plBehavior2.setOnActionFunction(
				new StringBuilder( String.valueOf(makePageJS(inputID, basePageID, 2) ) )
				.append(getOnActionFunction())
				.toString());

		pageLink2.getChildren().add(plBehavior2);

		HtmlOutputText plText2 = new HtmlOutputText();
		plText2.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL2_TEXT").toString());

		pageLink2.getChildren().add(plText2);

		HtmlOutputText plDisText2 = new HtmlOutputText();
		plDisText2.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL2_TEXT_DISABLED")
				.toString());
		plDisText2.setStyle(linkDisStyle);
		plDisText2.setRendered(false);

		group.getChildren().add(plDisText2);

		HtmlOutputLinkEx pageLink3 = new HtmlOutputLinkEx();
		pageLink3.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL3").toString());
		pageLink3.setStyle(linkStyle);

		group.getChildren().add(pageLink3);

		HtmlBehavior plBehavior3 = new HtmlBehavior();
		plBehavior3.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL3_BEHAVIOR").toString());

		plBehavior3.setEvent("onclick");
		plBehavior3.setBehaviorAction("get;stop");
		plBehavior3.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());
		plBehavior3.setOnActionFunction(
				new StringBuilder(String.valueOf(makePageJS(inputID, basePageID, 3)))
				.append(getOnActionFunction())
				.toString());

		pageLink3.getChildren().add(plBehavior3);

		HtmlOutputText plText3 = new HtmlOutputText();
		plText3.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL3_TEXT").toString());

		pageLink3.getChildren().add(plText3);

		HtmlOutputText plDisText3 = new HtmlOutputText();
		plDisText3.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL3_TEXT_DISABLED")
				.toString());
		plDisText3.setStyle(linkDisStyle);
		plDisText3.setRendered(false);

		group.getChildren().add(plDisText3);

		HtmlOutputLinkEx pageLink4 = new HtmlOutputLinkEx();
		pageLink4.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL4").toString());
		pageLink4.setStyle(linkStyle);

		group.getChildren().add(pageLink4);

		HtmlBehavior plBehavior4 = new HtmlBehavior();
		plBehavior4.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL4_BEHAVIOR").toString());

		plBehavior4.setEvent("onclick");
		plBehavior4.setBehaviorAction("get;stop");
		plBehavior4.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());
		plBehavior4.setOnActionFunction(
				new StringBuilder( String.valueOf( makePageJS(inputID, basePageID, 4) ) )
				.append(getOnActionFunction())
				.toString());

		pageLink4.getChildren().add(plBehavior4);

		HtmlOutputText plText4 = new HtmlOutputText();
		plText4.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL4_TEXT").toString());

		pageLink4.getChildren().add(plText4);

		HtmlOutputText plDisText4 = new HtmlOutputText();
		plDisText4.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_PL4_TEXT_DISABLED")
				.toString());
		plDisText4.setStyle(linkDisStyle);
		plDisText4.setRendered(false);

		group.getChildren().add(plDisText4);

		// Next has no style of its own; its script adds one to the hidden input.
		HtmlOutputLinkEx next = new HtmlOutputLinkEx();
		next.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_NEXT").toString());

		group.getChildren().add(next);

		HtmlBehavior nextBehavior = new HtmlBehavior();
		nextBehavior.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_NEXT_BEHAVIOR").toString());

		nextBehavior.setEvent("onclick");
		nextBehavior.setBehaviorAction("get;stop");
		nextBehavior.setTargetAction(new StringBuilder(String.valueOf(getTarget())).append(";").toString());

		nextBehavior.setOnActionFunction(
				new StringBuilder(String.valueOf(makeNextJS(inputID))).
				append(getOnActionFunction())
				.toString());

		next.getChildren().add(nextBehavior);

		HtmlOutputText nextText = new HtmlOutputText();
		nextText.setId(new StringBuilder(String.valueOf(getAttributes().get("id"))).append("_AJAX_PAGER_NEXT_TEXT").toString());

		nextText.setValue("Next");

		next.getChildren().add(nextText);
		// Records the group's id in componentMap, which is saved with the component state.
		componentMap.put(PAGER_COMPONENT, new String[] { group.getId() });
	}

	/**
	 * Prepares the pager for rendering. It finds the group, building it first if absent, resets
	 * the hidden input, picks the five page numbers, and decides which of Previous, Next, links
	 * and labels render. pageValue and maxPageValue must resolve to non-null Integers, because
	 * they are unboxed into int.
	 */
	private void encodePager(FacesContext context) {
		HtmlPanelGroup group = (HtmlPanelGroup) findComponent(new StringBuilder(String.valueOf(getAttributes().get("id")))
				.append("_AJAX_PAGER").toString());

		if (group == null) {
			createPagerComponent(context);

			group = (HtmlPanelGroup) findComponent(new StringBuilder(String.valueOf(getAttributes().get("id"))).append(
					"_AJAX_PAGER").toString());
		}

		// Skips all updates if the lookup still finds no group.
		if (group != null) {
			HtmlInputHidden input = (HtmlInputHidden) group.findComponent(new StringBuilder(String.valueOf(getAttributes().get(
					"id"))).append("_AJAX_PAGER_INPUT").toString());

			// The hidden input is reset to the server's pageValue on every render, so the Previous
			// and Next scripts step from the current page.
			input.setValue(getPageValue());

			HtmlOutputLinkEx prevLink = (HtmlOutputLinkEx) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
					.get("id"))).append("_AJAX_PAGER_PREV").toString());
			// Both links are first shown and then hidden only by the loop below, so a hidden state
			// from an earlier render does not carry over.
			prevLink.setRendered(true);

			HtmlOutputLinkEx nextLink = (HtmlOutputLinkEx) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
					.get("id"))).append("_AJAX_PAGER_NEXT").toString());
			nextLink.setRendered(true);

			int currentPage = getPageValue();
			int maxPage = getMaxPageValue();
			// first of the five page numbers, centred on the current page and shifted back near the last page
			int linkValue = Math.max(1, (currentPage - 2) - (currentPage > (maxPage - 2) ? (2 - (maxPage - currentPage)) : 0));

			// Worked window with maxPage 20: currentPage 5 gives 3..7. currentPage 19 shifts back
			// by 1 and currentPage 20 by 2, and both give 16..20. currentPage 2 gives 0, raised to
			// 1, so 1..5. With maxPage 3 and currentPage 1 the window is 1..5, and slots 4 and 5
			// lie past the last page.
			for (int i = 0; i < 5; i++) {
				HtmlOutputLinkEx pageLink = (HtmlOutputLinkEx) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
						.get("id"))).append("_AJAX_PAGER_PL").append(String.valueOf(i)).toString());

				HtmlOutputText pageText = (HtmlOutputText) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
						.get("id"))).append("_AJAX_PAGER_PL").append(String.valueOf(i)).append("_TEXT").toString());

				HtmlOutputText pageTextDis = (HtmlOutputText) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
						.get("id"))).append("_AJAX_PAGER_PL").append(String.valueOf(i)).append("_TEXT_DISABLED").toString());

				// linkValue starts at least 1 and rises each pass, so this can hold only on the
				// first pass: Previous is hidden exactly when the window starts at page 1.
				if (linkValue == 1) {
					prevLink.setRendered(false);
				}

				// Next is hidden whenever the last page falls inside the window. If maxPage is
				// below 1, the first slot is already past it and Next is hidden.
				if (linkValue >= maxPage) {
					nextLink.setRendered(false);
				}

				// The current page is tested before the past-the-end case, so a currentPage above
				// maxPage still shows as a bold label. With maxPage 3 and currentPage 1, slot 0
				// shows a bold "1", slots 1 and 2 show links 2 and 3, and slots 3 and 4 show
				// nothing.
				if (linkValue == currentPage) {
					pageTextDis.setValue(linkValue);

					pageLink.setRendered(false);
					pageTextDis.setRendered(true);
				} else if (linkValue > maxPage) {
					pageLink.setRendered(false);
					pageTextDis.setRendered(false);
				} else {
					// This number is the text makePageJS later copies into the hidden input when
					// the link is clicked.
					pageText.setValue(linkValue);

					pageLink.setRendered(true);
					pageTextDis.setRendered(false);
				}

				linkValue++;
			}
		}
	}

	/**
	 * Every render runs encodePager, which also builds the children on the first render.
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		encodePager(context);
	}

	/**
	 * Repeats encodePager's visibility logic for decode, but without creating anything. The
	 * children must already exist, since group and the looked-up children are used without a null
	 * check.
	 */
	private void setRenderedChildren() {
		HtmlPanelGroup group = (HtmlPanelGroup) findComponent(new StringBuilder(String.valueOf(getAttributes().get("id")))
				.append("_AJAX_PAGER").toString());

		HtmlInputHidden input = (HtmlInputHidden) group.findComponent(new StringBuilder(String.valueOf(getAttributes().get("id")))
				.append("_AJAX_PAGER_INPUT").toString());

		input.setValue(getPageValue());

		HtmlOutputLinkEx prevLink = (HtmlOutputLinkEx) group.findComponent(new StringBuilder(String.valueOf(getAttributes().get(
				"id"))).append("_AJAX_PAGER_PREV").toString());
		prevLink.setRendered(true);

		HtmlOutputLinkEx nextLink = (HtmlOutputLinkEx) group.findComponent(new StringBuilder(String.valueOf(getAttributes().get(
				"id"))).append("_AJAX_PAGER_NEXT").toString());
		nextLink.setRendered(true);

		// Same window rule as in encodePager; see the worked numbers there.
		int currentPage = getPageValue();
		int maxPage = getMaxPageValue();
		// first of the five page numbers, centred on the current page and shifted back near the last page
		int linkValue = Math.max(1, (currentPage - 2) - (currentPage > (maxPage - 2) ? (2 - (maxPage - currentPage)) : 0));

		for (int i = 0; i < 5; i++) {
			HtmlOutputLinkEx pageLink = (HtmlOutputLinkEx) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
					.get("id"))).append("_AJAX_PAGER_PL").append(String.valueOf(i)).toString());

			HtmlOutputText pageText = (HtmlOutputText) group.findComponent(new StringBuilder(String.valueOf(getAttributes().get(
					"id"))).append("_AJAX_PAGER_PL").append(String.valueOf(i)).append("_TEXT").toString());

			HtmlOutputText pageTextDis = (HtmlOutputText) group.findComponent(new StringBuilder(String.valueOf(getAttributes()
					.get("id"))).append("_AJAX_PAGER_PL").append(String.valueOf(i)).append("_TEXT_DISABLED").toString());

			// As in encodePager, this can hold only on the first pass.
			if (linkValue == 1) {
				prevLink.setRendered(false);
			}

			if (linkValue >= maxPage) {
				nextLink.setRendered(false);
			}

			if (linkValue == currentPage) {
				pageTextDis.setValue(linkValue);

				pageLink.setRendered(false);
				pageTextDis.setRendered(true);
			} else if (linkValue > maxPage) {
				pageLink.setRendered(false);
				pageTextDis.setRendered(false);
			} else {
				pageText.setValue(linkValue);

				pageLink.setRendered(true);
				pageTextDis.setRendered(false);
			}

			linkValue++;
		}
	}

	/**
	 * Reads the hidden input's submitted text, converts it, and stores it through the pageValue
	 * binding. It then refreshes visibility from the new value. Without a pageValue binding
	 * nothing is stored, and the children are refreshed from the unchanged attribute.
	 */
	public void decode(FacesContext context) {
		HtmlInputHidden input = (HtmlInputHidden) findComponent(new StringBuilder(String.valueOf(getAttributes().get("id")))
				.append("_AJAX_PAGER_INPUT").toString());

		ValueBinding vb = this.getValueBinding("pageValue");
		if (vb != null) {
			Object value = input.getSubmittedValue();
			// Integer.decode turns "7" into 7. It also accepts a sign and "0x" or "#" hex
			// prefixes. A missing submission throws NullPointerException, and non-numeric text
			// throws NumberFormatException.
			vb.setValue(context, Integer.decode((String) value));
		}
		// Runs after the binding is updated, so getPageValue inside it already returns the
		// submitted page.
		setRenderedChildren();
	}

	/**
	 * Resolves style: a binding wins and must yield a String. A binding yielding null fails the
	 * instanceof test, is logged as fatal and throws IllegalArgumentException. Without a binding
	 * the plain attribute is cast and may be null.
	 */
	private String getStyle() {
		String retVal = null;

		ValueBinding vb = this.getValueBinding("style");
		if (vb != null) {
			Object v = vb.getValue(this.getFacesContext());
			if (v instanceof String) {
				retVal = (String) v;
			} else {
				logger.fatal("style must be a String");
				throw new IllegalArgumentException("style must be a String");
			}
		} else {
			retVal = (String) getAttributes().get("style");
		}
		return retVal;
	}

	/**
	 * Resolves target by the same rule as getStyle: a binding must yield a String, otherwise the
	 * plain attribute is used.
	 */
	private String getTarget() {
		String retVal = null;

		ValueBinding vb = this.getValueBinding("target");
		if (vb != null) {
			Object v = vb.getValue(this.getFacesContext());
			if (v instanceof String) {
				retVal = (String) v;
			} else {
				logger.fatal("target must be a String");
				throw new IllegalArgumentException("target must be a String");
			}
		} else {
			retVal = (String) getAttributes().get("target");
		}
		return retVal;
	}

	/**
	 * Same rule, requiring an Integer; a plain attribute of another type throws
	 * ClassCastException. A null result makes the int unboxing in encodePager and
	 * setRenderedChildren throw.
	 */
	private Integer getPageValue() {
		Integer retVal = null;

		ValueBinding vb = this.getValueBinding("pageValue");
		if (vb != null) {
			Object v = vb.getValue(this.getFacesContext());
			if (v instanceof Integer) {
				retVal = (Integer) v;
			} else {
				logger.fatal("pageValue must be a Integer");
				throw new IllegalArgumentException("pageValue must be a Integer");
			}
		} else {
			retVal = (Integer) getAttributes().get("pageValue");
		}
		return retVal;
	}

	/**
	 * Same rule as getPageValue, for the last page number; it is compared against each slot's
	 * number to hide slots and Next.
	 */
	private Integer getMaxPageValue() {
		Integer retVal = null;

		ValueBinding vb = this.getValueBinding("maxPageValue");
		if (vb != null) {
			Object v = vb.getValue(this.getFacesContext());
			if (v instanceof Integer) {
				retVal = (Integer) v;
			} else {
				logger.fatal("maxPageValue must be a Integer");
				throw new IllegalArgumentException("maxPageValue must be a Integer");
			}
		} else {
			retVal = (Integer) getAttributes().get("maxPageValue");
		}
		return retVal;
	}

	/**
	 * Same rule as getStyle. The script returned here is appended after every generated click
	 * script.
	 */
	private String getOnActionFunction() {
		String retVal = null;

		ValueBinding vb = this.getValueBinding("onActionFunction");
		if (vb != null) {
			Object v = vb.getValue(this.getFacesContext());
			if (v instanceof String) {
				retVal = (String) v;
			} else {
				logger.fatal("onActionFunction must be a String");
				throw new IllegalArgumentException("onActionFunction must be a String");
			}
		} else {
			retVal = (String) getAttributes().get("onActionFunction");
		}
		return retVal;
	}

	/**
	 * Unpacks the array built by saveState: slot 0 goes to the superclass, and slot 1 replaces
	 * componentMap.
	 */
	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;

		super.restoreState(context, values[0]);

		componentMap = (Map) values[1];
	}

	@Override
	public Object saveState(FacesContext context) {
		// Slot 0 holds the superclass state and slot 1 holds componentMap; restoreState reads the
		// same slots, so the two methods must keep this order in step.
		Object[] values = new Object[2];
		values[0] = super.saveState(context);
		values[1] = componentMap;
		return values;
	}	
}
