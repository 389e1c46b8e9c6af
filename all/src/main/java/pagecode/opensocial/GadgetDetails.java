/*
 * Backs a page that shows one gadget's details, read from the URL in the "gurl" request parameter.
 * getGadget loads the gadget on first use, copies its author, email, title, description and
 * screenshot into the nested Gadget holder, and collects load errors as FacesMessages. getMessages
 * and getAuthorHtml both go through getGadget, so any of them can trigger the load. If loading
 * throws IOException, gadget and messages stay null.
 */
package pagecode.opensocial;

import com.ibm.ram.opensocial.stubs.IStatus;
import com.ibm.ram.opensocial.stubs.MultiStatus;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;

import pagecode.PageCodeBase;

/**
 * Backing bean for reusing the content from the details view
 * to display Gadget details for gadgets.
 */
public class GadgetDetails extends PageCodeBase {
	
	/**
	 * Data structure containing gadget meta-data
	 */
	public static class Gadget {
		private String title;
		private String description;
		private String screenshotUrl;
		private String author;
		private String authorEmail;
		
		public Gadget(String author, String authorEmail, String title, String description, String screenshotUrl) {
			this.author = author;
			this.authorEmail = authorEmail;
			this.title = title;
			this.description = description;
			this.screenshotUrl = screenshotUrl;
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}

		public String getScreenshotUrl() {
			return screenshotUrl;
		}
		public void setScreenshotUrl(String screenshotUrl) {
			this.screenshotUrl = screenshotUrl;
		}

		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}

		public String getAuthorEmail() {
			return authorEmail;
		}
		public void setAuthorEmail(String authorEmail) {
			this.authorEmail = authorEmail;
		}
	}
	
	/** parsed gadget meta-data */
	private Gadget gadget;
	
	/** status messages for errors in the Gadget at loading */
	private List<FacesMessage> messages;
	
	/**
	 * @return  the parsed gadget meta-data
	 */
    public Gadget getGadget() {
        // Loads at most once per bean after a success; a failed load leaves gadget null, so the
        // next call tries again.
        if (gadget == null) {
            String url = (String) getRequestParam().get("gurl");
            com.ibm.ram.opensocial.container.internal.Gadget g = null;
			try {
				g = com.ibm.ram.opensocial.container.internal.Gadget.at(url, getLocale(), getServletContext());
                // The directory title wins when present; otherwise the gadget's own title is used.
                String title = g.getDirectoryTitle();
                if (title == null) {
                    title = g.getTitle();
                }
	            gadget = new Gadget(g.getAuthor(), g.getAuthorEmail(), title, g.getDescription(), g.getScreenshot());
	            // Created after the gadget parses and before the status check, so an empty list
	            // means it loaded without reported errors.
	            messages = new ArrayList<FacesMessage>();	            

	            // When the overall status is an error, one message is built: the localized header,
	            // then each error-severity child's message on its own line; with two failing
	            // children the text is the header plus two lines.
	            if(g.getStatus().getSeverity() == "error"){

	            	StringBuilder buffer = new StringBuilder(WebMessages.getString("message_gadget_error"));

		            IStatus [] children=((MultiStatus)g.getStatus()).getChildren();	
	            	for(IStatus s:children){
	            		if(s.getSeverity() == "error"){
	            			buffer.append("\n"+s.getMessage());
	            		}
	            	}
	                // The same text serves as both the summary and the detail of the single
	                // message.
	                messages.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, buffer.toString(), buffer.toString()));
	            }
			} catch (IOException e) {
				// do nothing - will show as an unloadable gadget
			}
        }
        return gadget;
    }
        
    /**
     * @return  status messages for errors in the Gadget at loading
     */
    public List<FacesMessage> getMessages() {
    	if (messages == null) {
    		// If the load fails, messages stays null and null is returned.
    		getGadget();	// need to load the gadget to get messages
    	}
    	return messages;
    }
    
    /**
     * The format depends on what is known: with an email, "text_by_user_email" gets the author as
     * {0} and the email as {1}; with only an author, "text_by_user" gets it as {0}; with neither,
     * the result is an empty string.
     */
    public String getAuthorHtml() {
    	if (getGadget().getAuthorEmail() != null) {
    		return MessageFormat.format(WebMessages.getString("text_by_user_email"), getGadget().getAuthor(), getGadget().getAuthorEmail());
    	}
    	else if (getGadget().getAuthor() != null) {
    		return MessageFormat.format(WebMessages.getString("text_by_user"), getGadget().getAuthor());
    	}
    	else {
    		return "";
    	}
    }
    
}
