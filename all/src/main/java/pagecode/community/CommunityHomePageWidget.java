package pagecode.community;

/**
 * A class responsible for defining a particular Community home page widget
 */
public class CommunityHomePageWidget {

	private String title;
	private String contents;
	private String id;
	private boolean editable;
	private CommunityWidgetType type;
	private int columnSpan;

	/**
	 * Creates a new <code>CommunityHomePageWidget</code> instance.
	 * 
	 * @param type The <code>CommunityWidgetType</code>
	 * @param id The widget id
	 * @param title The widget title
	 * @param contents The contents of the widget
	 * @param editable Whether this widget can be edited or not
	 * @param columnSpan The number of columns this widget will span
	 */
	public CommunityHomePageWidget(CommunityWidgetType type, String id, String title, String contents, boolean editable, int columnSpan) {
		this.type = type;
		this.id = id;
		this.title = title;
		this.contents = contents;
		this.editable = editable;
		// A span below 1 is stored as 1, so every widget takes at least one column.
		if (columnSpan < 1) {
			this.columnSpan = 1;
		} else {
			this.columnSpan = columnSpan;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the possibly translated title.  For the new 
	 * generic widgets, return the display name which should be
	 * translated and internationalized.  Do not return the 
	 * title property for those values as they will be in English
	 * 
	 * @return displayable string
	 */
	public String getTitle() {
		// Only the CUSTOM type shows the stored title. Every other type shows its display
		// name, and the title property is ignored.
		if (getType().getValue() != CommunityWidgetType.CUSTOM) {
			return this.getType().getDisplayName();
		} 
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * A widget counts as custom only when its type equals CUSTOM_LITERAL.
	 */
	public boolean isCustomWidget() {
		return CommunityWidgetType.CUSTOM_LITERAL.equals(this.type);
	}

	public CommunityWidgetType getType() {
		return type;
	}

	public int getColumnSpan() {
		return columnSpan;
	}	
}
