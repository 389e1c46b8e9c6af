/*
 * Builds the applet's whole interface as two cards, a log in form and a search view, and connects
 * every Swing event to one CanvasController that is created with this panel. The search view puts
 * a tool bar above a horizontal split: facet filters on the left, and on the right a vertical
 * split with the result table above the canvas. The result table reads its rows from searchModel
 * on each call and redraws whenever that model notifies its observers. The log in card shows
 * first, initialiseSearchPanel switches to the search card and loads the category tree, and
 * restart goes back to the log in card. The getters hand out the parts so other code can update
 * them.
 */
package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.applet.common.container.PanZoomCanvas;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.controller.CanvasController;
import com.ibm.ram.applet.visualbrowse.model.CategoryTreeModel;
import com.ibm.ram.applet.visualbrowse.model.ExplorerCanvasModel;
import com.ibm.ram.applet.visualbrowse.model.FacetModel;
import com.ibm.ram.applet.visualbrowse.model.SearchModel;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The visual browse applet's window: a log in form, then the search. The search has a tool bar
 * (search text, favorites, the link of the canvas, the user), the filters on the left (the filters
 * of the search, the facets as lists and clouds), the result table on top and the canvas below.
 */
public class NavigationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Card names used both when adding the cards and in cards.show, so the two uses must stay
	 * identical.
	 */
	private static final String LOGIN_CARD = "login"; //$NON-NLS-1$
	private static final String SEARCH_CARD = "search"; //$NON-NLS-1$

	private final JApplet applet;

	/**
	 * Shared by the result table and its observer: the table model reads results and on-canvas
	 * flags from it on every call, and any notification from it redraws the whole table.
	 */
	private final SearchModel searchModel = new SearchModel();

	/**
	 * A panel that is placed at the top of the filter list and handed out by getFilterModel.
	 */
	private final FilterPanel filterModel = new FilterPanel();

	private final CanvasController controller;

	private final CardLayout cards = new CardLayout();

	private final JTextField uidField = new JTextField(16);

	private final JPasswordField passwordField = new JPasswordField(16);

	private final HintTextField searchTextField = new HintTextField(VisualBrowseApplet.messages.getString("search_field_start")); //$NON-NLS-1$

	private final HintTextField urlTextField = new HintTextField(VisualBrowseApplet.messages.getString("url_field_start")); //$NON-NLS-1$

	private final StatusPanel searchStatus = new StatusPanel();

	private final StatusPanel tableStatus = new StatusPanel();

	private final JLabel userStatus = new JLabel();

	private final JButton favoritesButton = new JButton(VisualBrowseApplet.messages.getString("favorites_button")); //$NON-NLS-1$

	private final JButton saveFavoriteButton = new JButton(VisualBrowseApplet.messages.getString("save_favorite_button")); //$NON-NLS-1$

	/**
	 * Starts with an empty root so it can be built before log in; initialiseSearchPanel replaces
	 * its model with the controller's category tree model.
	 */
	private final JTree categoryTree = new JTree(new DefaultMutableTreeNode());

	/**
	 * The four cloud panes are created empty, with no view set here; the getters hand them out.
	 */
	private final JScrollPane filterTagCloudScrollPane = createCloudScrollPane();

	private final JScrollPane filterTypeCloudScrollPane = createCloudScrollPane();

	private final JScrollPane filterCommunitiesCloudScrollPane = createCloudScrollPane();

	private final JScrollPane filterStatesCloudScrollPane = createCloudScrollPane();

	private final PanZoomCanvas searchCanvas;

	private final PanZoomCanvas favoritesCanvas;

	/**
	 * Shows searchCanvas at first; showFavoritesView swaps its view to favoritesCanvas.
	 */
	private final JScrollPane explorerScrollPane;

	private final JPanel resultCardPanel = new JPanel(new BorderLayout());

	private final JSplitPane resultSplitPane;

	private final JSplitPane verticalSplitPane;

	/**
	 * @param serverURL
	 *            the URL the applet came from
	 */
	public NavigationPanel(JApplet applet, URL serverURL) {
		super();
		setLayout(cards);
		this.applet = applet;
		// Field initializers have already run, so searchModel and the other initialized fields
		// exist, but searchCanvas, favoritesCanvas and the split panes are still unassigned when
		// the controller receives this panel.
		controller = new CanvasController(this, serverURL);
		controller.setApplet(applet);
		ExplorerCanvasModel model = new ExplorerCanvasModel();
		searchCanvas = new PanZoomCanvas(model, controller);
		// Only the search canvas's model is handed to the controller here; the favorites canvas
		// keeps its own separate model.
		controller.setCanvasModel(model, false);
		favoritesCanvas = new PanZoomCanvas(new ExplorerCanvasModel(), controller);

		// No vertical scroll bar in the search view; showFavoritesView turns it on as needed.
		explorerScrollPane = new JScrollPane(searchCanvas, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		resultCardPanel.add(new JScrollPane(createResultTable()), BorderLayout.CENTER);
		resultSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, resultCardPanel, explorerScrollPane);
		// Gives the result table the top 150 pixels of the right side, with the canvas below.
		resultSplitPane.setDividerLocation(150);
		JPanel right = new JPanel(new BorderLayout());
		right.add(tableStatus, BorderLayout.NORTH);
		right.add(resultSplitPane, BorderLayout.CENTER);
		verticalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createFilterSide(), right);
		// The filter tabs start 240 pixels wide.
		verticalSplitPane.setDividerLocation(240);

		JPanel search = new JPanel(new BorderLayout());
		search.add(createToolbar(), BorderLayout.NORTH);
		search.add(verticalSplitPane, BorderLayout.CENTER);
		add(createLoginPanel(), LOGIN_CARD);
		add(search, SEARCH_CARD);
		// The log in form shows until initialiseSearchPanel is called.
		cards.show(this, LOGIN_CARD);
	}

	/**
	 * Static because field initializers call it; left alignment lines the panes up in the clouds
	 * BoxLayout.
	 */
	private static JScrollPane createCloudScrollPane() {
		JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		return scrollPane;
	}

	private JPanel createLoginPanel() {
		JPanel login = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		// The title spans both columns of row 0; gridx stays RELATIVE, so on rows 1 and 2 each
		// label lands in column 0 and its field in column 1.
		c.gridwidth = 2;
		JLabel title = new JLabel(VisualBrowseApplet.messages.getString("login_title")); //$NON-NLS-1$
		title.setFont(title.getFont().deriveFont(16f));
		login.add(title, c);
		c.gridwidth = 1;
		c.gridy = 1;
		login.add(new JLabel(VisualBrowseApplet.messages.getString("login_user")), c); //$NON-NLS-1$
		login.add(uidField, c);
		c.gridy = 2;
		login.add(new JLabel(VisualBrowseApplet.messages.getString("login_password")), c); //$NON-NLS-1$
		login.add(passwordField, c);
		c.gridy = 3;
		// Puts the button in column 1, under the fields.
		c.gridx = 1;
		JButton loginButton = new JButton(VisualBrowseApplet.messages.getString("login_button")); //$NON-NLS-1$
		// Shared by the button and the password field, so pressing Enter in the password field
		// logs in too.
		ActionListener doLogin = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.login(uidField.getText(), passwordField.getPassword());
			}
		};
		loginButton.addActionListener(doLogin);
		passwordField.addActionListener(doLogin);
		login.add(loginButton, c);
		return login;
	}

	private JPanel createToolbar() {
		JPanel toolbar = new JPanel(new BorderLayout(6, 0));
		toolbar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JPanel searchLine = new JPanel(new BorderLayout(6, 0));
		searchTextField.setColumns(20);
		searchTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Runs after every released key, so each keystroke starts a search; the field's
				// text is not passed here.
				controller.search();
			}
		});
		searchLine.add(searchTextField, BorderLayout.WEST);
		searchLine.add(searchStatus, BorderLayout.CENTER);
		toolbar.add(searchLine, BorderLayout.CENTER);

		JPanel actions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		favoritesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showFavoritesView();
			}
		});
		saveFavoriteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog(NavigationPanel.this, VisualBrowseApplet.messages.getString("favorite_name_prompt")); //$NON-NLS-1$
				// showInputDialog returns null on cancel; cancelled and blank names are ignored,
				// and others are saved trimmed.
				if (name != null && name.trim().length() > 0) {
					controller.addFavorite(name.trim());
				}
			}
		});
		urlTextField.setColumns(16);
		urlTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enter in this field opens the typed favorite with true; initialiseSearchPanel
				// opens the applet's favourite parameter with false.
				controller.openFavorite(urlTextField.getText(), true);
			}
		});
		JURL logout = new JURL(VisualBrowseApplet.messages.getString("logout"), null, null, false, false); //$NON-NLS-1$
		logout.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Acts on mouse release over the link, not on a full click.
				controller.logout();
			}
		});
		actions.add(favoritesButton);
		actions.add(saveFavoriteButton);
		actions.add(urlTextField);
		actions.add(userStatus);
		actions.add(logout);
		toolbar.add(actions, BorderLayout.EAST);
		return toolbar;
	}

	private JTabbedPane createFilterSide() {
		JPanel lists = new JPanel();
		lists.setLayout(new BoxLayout(lists, BoxLayout.Y_AXIS));
		lists.setBackground(Color.white);
		filterModel.setAlignmentX(Component.LEFT_ALIGNMENT);
		lists.add(filterModel);
		categoryTree.setRootVisible(false);
		categoryTree.setShowsRootHandles(true);
		categoryTree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				// The superclass first sets the default text and colours; category nodes then get
				// their name and count formatted together and are bold while filtered, while other
				// nodes keep the default rendering.
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				Object node = ((DefaultMutableTreeNode) value).getUserObject();
				if (node instanceof CategoryTreeModel.CategoryNode) {
					CategoryTreeModel.CategoryNode category = (CategoryTreeModel.CategoryNode) node;
					setText(MessageFormat.format(VisualBrowseApplet.messages.getString("common_name_count"), new Object[] { //$NON-NLS-1$
							category.getDisplayName(), category.getCount() }));
					setFont(getFont().deriveFont(category.isFiltered() ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
				}
				return this;
			}
		});
		categoryTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// The lead path is null when the selection is cleared, and only real selections
				// are passed on.
				if (e.getNewLeadSelectionPath() != null) {
					controller.getCategoryTreeModel().select(e.getNewLeadSelectionPath());
				}
			}
		});
		// One FacetPanel for each constant from TYPES through CATEGORIES inclusive, so every facet
		// must have a value in that range; only the categories panel gets the tree.
		for (int i = FacetModel.TYPES; i <= FacetModel.CATEGORIES; i++) {
			lists.add(new FacetPanel(FacetModel.getFacetModel(i), controller, i == FacetModel.CATEGORIES ? categoryTree : null));
		}
		JPanel clouds = new JPanel();
		clouds.setLayout(new BoxLayout(clouds, BoxLayout.Y_AXIS));
		clouds.add(filterTypeCloudScrollPane);
		clouds.add(filterCommunitiesCloudScrollPane);
		clouds.add(filterStatesCloudScrollPane);
		clouds.add(filterTagCloudScrollPane);
		JTabbedPane side = new JTabbedPane();
		// Putting the list at NORTH keeps it at its natural height at the top of the scroll pane
		// instead of stretched.
		JPanel listsTop = new JPanel(new BorderLayout());
		listsTop.setBackground(Color.white);
		listsTop.add(lists, BorderLayout.NORTH);
		side.addTab(VisualBrowseApplet.messages.getString("tab_filters"), new JScrollPane(listsTop)); //$NON-NLS-1$
		side.addTab(VisualBrowseApplet.messages.getString("tab_clouds"), clouds); //$NON-NLS-1$
		return side;
	}

	private JTable createResultTable() {
		// Message keys that getColumnName turns into headers; their order must match the column
		// cases in getValueAt.
		final String[] columns = { "column_on_canvas", "column_name", "column_version", "column_type", "column_state", "column_community" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		final AbstractTableModel tableModel = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return searchModel.getResults().length;
			}

			public int getColumnCount() {
				return columns.length;
			}

			@Override
			public String getColumnName(int column) {
				return VisualBrowseApplet.messages.getString(columns[column]);
			}

			@Override
			public Class<?> getColumnClass(int column) {
				// Boolean for column 0 makes JTable draw and edit it as a check box.
				return column == 0 ? Boolean.class : String.class;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the check box is editable, so setValueAt only receives column 0 with a
				// Boolean.
				return column == 0;
			}

			public Object getValueAt(int row, int column) {
				SearchAssetInformationSO asset = searchModel.getResults()[row];
				switch (column) {
				case 0:
					return Boolean.valueOf(searchModel.isOnCanvas(row));
				case 1:
					return asset.getName();
				case 2:
					return asset.getIdentification().getVersion();
				case 3:
					return asset.getTypeName();
				case 4:
					return asset.getStateName();
				// Column 5, the community.
				default:
					return asset.getCommunityName();
				}
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// The column is not checked because only column 0 is editable.
				searchModel.setOnCanvas(row, ((Boolean) value).booleanValue());
			}
		};
		searchModel.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				// Any change in the search model, new results or an on-canvas flag, redraws every
				// row.
				tableModel.fireTableDataChanged();
			}
		});
		final JTable table = new JTable(tableModel);
		// Keeps the check box column at most 70 pixels wide.
		table.getColumnModel().getColumn(0).setMaxWidth(70);
		table.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 below the last row; the bound check also skips rows past
				// the current result count.
				if (row >= 0 && row < searchModel.getResults().length) {
					controller.resultTableHover(searchModel.getResults()[row]);
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// Leaving the table clears the hover state the move handler set.
				controller.clearResultTableHoverElement();
			}
		});
		return table;
	}

	/**
	 * Shows the search after the user logged in, and puts the asset or the favorite the applet was
	 * opened for on the canvas.
	 */
	public void initialiseSearchPanel() {
		// The tree model is installed and observed by the controller before the first search runs.
		cards.show(this, SEARCH_CARD);
		CategoryTreeModel categoryTreeModel = controller.getCategoryTreeModel();
		categoryTree.setModel(categoryTreeModel.getTreeModel());
		categoryTreeModel.addObserver(controller);
		controller.showSearchView();
		controller.search();
		String guid = applet.getParameter("guid"); //$NON-NLS-1$
		// A missing, empty or literal "null" guid adds nothing; a missing pending parameter parses
		// as false.
		if (guid != null && guid.length() > 0 && !"null".equals(guid)) { //$NON-NLS-1$
			controller.addAssetToCanvas(guid, applet.getParameter("version"), Boolean.parseBoolean(applet.getParameter("pending")), 1, true); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String favourite = applet.getParameter("favourite"); //$NON-NLS-1$
		// Runs after the asset is added, so a favourite given together with a guid is opened
		// second.
		if (favourite != null && favourite.length() > 0 && !"null".equals(favourite)) { //$NON-NLS-1$
			controller.openFavorite(favourite, false);
		}
	}

	/**
	 * Shows who is logged in.
	 */
	public void updateUserStatus() {
		// Fills the user id into the localized user status pattern.
		userStatus.setText(MessageFormat.format(VisualBrowseApplet.messages.getString("user_status"), new Object[] { controller.getUserId() })); //$NON-NLS-1$
	}

	/**
	 * Back to the log in form.
	 */
	public void restart() {
		// Clears only the password; the user id stays for the next log in.
		passwordField.setText(""); //$NON-NLS-1$
		cards.show(this, LOGIN_CARD);
	}

	/**
	 * Shows the favorites of the user on the canvas instead of the search.
	 */
	private void showFavoritesView() {
		// The status line shows the favorites label, a separator, and the controller's link for
		// leaving the favorites.
		tableStatus.setStatus(new JLabel[] { new JLabel(VisualBrowseApplet.messages.getString("favorite_option_status")), new JLabel(" - "), //$NON-NLS-1$ //$NON-NLS-2$
				controller.getExitMyFavoritesURL() });
		// Favorites, save and URL controls are disabled and the search text is made read-only
		// while favorites show.
		setEnabledToolbar(false);
		searchTextField.setEditable(false);
		resultCardPanel.setVisible(false);
		// A divider at 0 with the table hidden gives the whole right side to the canvas.
		resultSplitPane.setDividerLocation(0);
		explorerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		explorerScrollPane.getViewport().setView(favoritesCanvas);
		// The controller is told last, after favoritesCanvas is already the visible view.
		controller.viewFavorites();
	}

	public void setEnabledToolbar(boolean enabled) {
		// Only these three controls change; the search field and the logout link are not touched.
		favoritesButton.setEnabled(enabled);
		saveFavoriteButton.setEnabled(enabled);
		urlTextField.setEnabled(enabled);
	}

	public CanvasController getController() {
		return controller;
	}

	public SearchModel getSearchModel() {
		return searchModel;
	}

	public FilterPanel getFilterModel() {
		return filterModel;
	}

	public FacetModel getTypesModel() {
		// Each facet getter looks up the shared model by its constant on every call, the same
		// models the FacetPanels were built with.
		return FacetModel.getFacetModel(FacetModel.TYPES);
	}

	public FacetModel getCommunitiesModel() {
		return FacetModel.getFacetModel(FacetModel.COMMUNITIES);
	}

	public FacetModel getRatingsModel() {
		return FacetModel.getFacetModel(FacetModel.RATINGS);
	}

	public FacetModel getStatesModel() {
		return FacetModel.getFacetModel(FacetModel.STATES);
	}

	public FacetModel getTagsModel() {
		return FacetModel.getFacetModel(FacetModel.TAGS);
	}

	public FacetModel getCategoriesModel() {
		return FacetModel.getFacetModel(FacetModel.CATEGORIES);
	}

	public HintTextField getSearchTextField() {
		return searchTextField;
	}

	public HintTextField getUrlTextField() {
		return urlTextField;
	}

	public StatusPanel getSearchStatus() {
		return searchStatus;
	}

	public StatusPanel getTableStatus() {
		return tableStatus;
	}

	public PanZoomCanvas getSearchCanvas() {
		return searchCanvas;
	}

	public PanZoomCanvas getFavoritesCanvas() {
		return favoritesCanvas;
	}

	public JScrollPane getExplorerScrollPane() {
		return explorerScrollPane;
	}

	public JScrollPane getFilterTagCloudScrollPane() {
		return filterTagCloudScrollPane;
	}

	public JScrollPane getFilterTypeCloudScrollPane() {
		return filterTypeCloudScrollPane;
	}

	public JScrollPane getFilterCommunitiesCloudScrollPane() {
		return filterCommunitiesCloudScrollPane;
	}

	public JScrollPane getFilterStatesCloudScrollPane() {
		return filterStatesCloudScrollPane;
	}

	public JPanel getResultCardPanel() {
		return resultCardPanel;
	}

	public JSplitPane getResultSplitPane() {
		return resultSplitPane;
	}

	public JSplitPane getVerticalSplitPane() {
		return verticalSplitPane;
	}
}
