package pagecode.community;

import com.ibm.ram.repository.web.upload.community.CommunityResourcesManager;

import java.util.Iterator;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * This class provides support for editing a section in the home page. It
 * currently only supports "Free Form Text" widgets.
 * 
 */
public class EditSection extends CommunityProfileBase {

	private String pageId;

	private String widgetId;

	private CommunityHomePageWidget[][] widgets;

	private CommunityHomePageWidget freeFormContent = null;

	private String newWidgetType;

	private String newWidgetLocation;

	private SelectItem[] widgetTypeChoices;

	private CommunityResourcesManager resourcesManager;

	private String content;

	private String title;

	/**
	 * The session manager is reused only when its community asset has the same id as this page's
	 * asset. Otherwise both session entries are replaced together, so they always refer to the
	 * same manager. The result is cached on this bean after the first call.
	 */
	public CommunityResourcesManager getResourcesManager() {
		if (this.resourcesManager == null) {
			CommunityResourcesManager crm = (CommunityResourcesManager) getSessionScope()
					.get("communityResourcesManager");
			if (crm == null
					|| !crm.getCommunityAsset().getId().equals(
							(getCommunityAsset().getId())) ) {
				crm = new CommunityResourcesManager(this.getCommunityAsset(), this.getRAMUser());
				getSessionScope().put("communityResourcesManager", crm);
				getSessionScope().put("submitAssetHandler",crm.getSubmitAssetHandler()); 
			}
			this.resourcesManager = crm;
		}
		return this.resourcesManager;
	}

	/**
	 * Read from the RAM context once. A null result is not cached, so the lookup repeats on each
	 * call.
	 */
	public String getPageId() {
		if (this.pageId == null) {
			this.pageId = this.getRAMContext("pid");
		}
		return this.pageId;
	}

	/**
	 * Gets the widget id to be edited
	 * 
	 * @return
	 */
	public String getWidgetId() {
		if (this.widgetId == null) {
			this.widgetId = this.getRAMContext("wid");
		}
		return this.widgetId;
	}

	/**
	 * Get the widget title for the specified widget
	 * 
	 * @return
	 */
	public String getTitle() {
		// load the current widget title

		if (title == null && this.getFreeFormWidget() != null) {
			// setTitle updates this cache and the widget together, so later reads return the
			// edited title rather than reloading it.
			title = this.getFreeFormWidget().getTitle();
		}
		return title;
	}

	/**
	 * Set a new title for the specified widget
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		if (this.getFreeFormWidget() != null)
			this.getFreeFormWidget().setTitle(title);
	}

	/**
	 * Get the contents of a "Free Form Text" widget as HTML.
	 * 
	 * @return
	 */
	public String getFreeFormContent() {
		if (this.content == null && this.getFreeFormWidget() != null) {
			this.content = this.getFreeFormWidget().getContents();
		}
		return this.content;
	}

	/**
	 * Set the contents of a "Free Form Text" widget as HTML
	 * 
	 * @param content
	 */
	public void setFreeFormContent(String content) {
		this.content = content;
		if (this.getFreeFormWidget() != null)
			this.getFreeFormWidget().setContents(content);
	}

	/**
	 * With no widget id, this builds a new CUSTOM widget with an empty title and contents.
	 * Otherwise it searches the page's updateable widgets by id. If nothing matches, the result
	 * stays null and the next call searches again.
	 */
	public CommunityHomePageWidget getFreeFormWidget() {
		if (this.freeFormContent == null) {
			if (this.getWidgetId() == null
					|| this.getWidgetId().length() == 0) {
				this.freeFormContent = new CommunityHomePageWidget(
						CommunityWidgetType.CUSTOM_LITERAL, null, "", "", true,
						1);
			} else {
				// try to get the content if the widget exists
				this.widgets = getResourcesManager().getUpdateableWidgets(
						this.getPageId());
				for (int c = 0; c < this.widgets.length; c++) {
					for (int i = 0; i < this.widgets[c].length; i++) {
						if (this.widgets[c][i].getId().equals(
								this.getWidgetId()) ) {
							this.freeFormContent = this.widgets[c][i];
							// This exits only the inner loop; the outer loop keeps scanning the
							// remaining rows.
							break;
						}
					}
				}

			}
		}
		return this.freeFormContent;
	}

	/**
	 * The page id is the navigation outcome, the same as for cancel.
	 */
	public String doSave() {
		if (this.getFreeFormWidget() != null)
			this.getResourcesManager().updateWidgetInWorkingArea(
					this.getPageId(), this.getFreeFormWidget());
		return this.getPageId();
	}

	public String doCancel() {
		return this.getPageId();
	}

	public String getNewWidgetType() {
		return newWidgetType;
	}

	public void setNewWidgetType(String newWidgetType) {
		this.newWidgetType = newWidgetType;
	}

	public String getNewWidgetLocation() {
		return newWidgetLocation;
	}

	public void setNewWidgetLocation(String newWidgetLocation) {
		this.newWidgetLocation = newWidgetLocation;
	}

	/**
	 * One choice per widget type, in VALUES order. The item value is the numeric code as text, for
	 * example "2" for TAGS, and the label is the literal name "tags". The array is built once per
	 * bean.
	 */
	public SelectItem[] getWidgetTypeChoices() {
		if (this.widgetTypeChoices == null) {
			List options = CommunityWidgetType.VALUES;
			this.widgetTypeChoices = new SelectItem[options.size()];
			int i = 0;
			for (Iterator iterator = options.iterator(); iterator.hasNext();) {
				CommunityWidgetType type = (CommunityWidgetType) iterator
						.next();

				this.widgetTypeChoices[i++] = new SelectItem(String.valueOf(type
						.getValue()), type.getName());

			}
		}
		return this.widgetTypeChoices;
	}

}
