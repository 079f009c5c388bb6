/*
 * Shows a detail sheet for whatever item is selected in a JList, rebuilding it on every list data
 * or selection event. Each event runs refreshDetails, which removes the current detail panel,
 * copies the selected item's fields into a map keyed by small integers, and passes the map and
 * block flags to buildDetailPanel. buildDetailPanel reads the same integer keys, so both methods
 * must agree on them. Individual, ContactInfo and BuildingProject items each fill different keys.
 * Any other value, or no selection, leaves the area empty.
 */
package esign;

import com.belretra.util.AddressFormat;
import com.belretra.util.ApplicationConfig;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The detail field for the item selected in a list.
 */
public final class AddressDetailPanel extends JPanel implements ListDataListener, ListSelectionListener {
	
	/** The address format that is used to format the address fields. */
	private AddressFormat addressFormat;
	
	/** The panel that shows the information. */
	private JPanel detailPanel;
	
	/** The background color of the detail content. */
	private Color background;
	
	/** The list that provides the content. */
	private JList list;
    
	/**
	 * Creates a new AddressDetailPanel instance.
	 * @param itemList the list that provides the currently selected item.
	 */
	public AddressDetailPanel(JList itemList) {
		addressFormat = new AddressFormat();
		detailPanel = new JPanel();
		background = Color.WHITE;
		setLayout(new BorderLayout());
		list = itemList;
		detailPanel.setBackground(background);
		// Listening to the model as well as the selection means edits, inserts and removals also
		// redraw the sheet, not only selection changes.
		list.getModel().addListDataListener(this);
		list.addListSelectionListener(this);
		// A plain newline separator lets the formatted address break into separate lines inside
		// the JTextArea.
		addressFormat.setLineSeparator("\n");
		// Builds the first sheet so a selection that exists before construction is shown at once.
		refreshDetails();
	}

	/**
	 * Rebuilds the details whenever the list content or selection changes.
	 */
	private void refreshDetails() {
		ContactInfo contactinfo;
		Individual individual;
		BuildingProject buildingproject;
		// getSelectedValue returns null with no selection, and null fails every instanceof test
		// below, so the sheet ends up empty.
		Object selected = list.getSelectedValue();
		HashMap hashmap = new HashMap();
		// Hiding before the swap and showing again at the end makes JComponent.setVisible
		// revalidate and repaint, which lays out the new child without an explicit revalidate
		// call.
		setVisible(false);
		// detailPanel is null here when the previous selection was not a supported type.
		if (detailPanel != null)
			remove(detailPanel);
		if (selected instanceof Individual) {
			individual = (Individual) selected;
			// Keys 3, 0 and 1 feed the headline and key 14 the memo; with both block flags false
			// only the headline and memo can appear.
			hashmap.put(new Integer(3), individual.getTitle());
			hashmap.put(new Integer(0), individual.getAddress());
			hashmap.put(new Integer(1), individual.getAddress2());
			hashmap.put(new Integer(14), individual.getNote());
			detailPanel = buildDetailPanel(hashmap, false, false, true);
		} else if (selected instanceof ContactInfo) {
			contactinfo = (ContactInfo) selected;
			// Keys 5 to 9 become the formatted address, 10 to 13 the contact rows and 15 the
			// company suffix of the headline.
			hashmap.put(new Integer(3), contactinfo.getTitle());
			hashmap.put(new Integer(0), contactinfo.getAddress());
			hashmap.put(new Integer(1), contactinfo.getAddress2());
			hashmap.put(new Integer(5), contactinfo.getCity());
			hashmap.put(new Integer(6), contactinfo.getPostalCode());
			hashmap.put(new Integer(7), contactinfo.getDistrict());
			hashmap.put(new Integer(8), contactinfo.getState());
			hashmap.put(new Integer(9), contactinfo.getCountry());
			hashmap.put(new Integer(10), contactinfo.getPhone());
			hashmap.put(new Integer(11), contactinfo.getFax());
			hashmap.put(new Integer(12), contactinfo.getWebsite());
			hashmap.put(new Integer(13), contactinfo.getEmail());
			hashmap.put(new Integer(14), contactinfo.getNote());
			hashmap.put(new Integer(15), contactinfo.getCompany());
			detailPanel = buildDetailPanel(hashmap, true, true, true);
		} else if (selected instanceof BuildingProject) {
			buildingproject = (BuildingProject) selected;
			// Without keys 0 and 3 the headline is just a space followed by the name in key 1;
			// keys 5 to 9 feed the address slots in the order street, postal code, city, state,
			// country.
			hashmap.put(new Integer(1), buildingproject.getName());
			hashmap.put(new Integer(5), buildingproject.getStreet());
			hashmap.put(new Integer(6), buildingproject.getPostalCode());
			hashmap.put(new Integer(7), buildingproject.getCity());
			hashmap.put(new Integer(8), buildingproject.getState());
			hashmap.put(new Integer(9), buildingproject.getCountry());
			hashmap.put(new Integer(14), buildingproject.getMemo());
			detailPanel = buildDetailPanel(hashmap, true, false, true);
		} else
			detailPanel = null;
		
		if (detailPanel != null)
			add(detailPanel, BorderLayout.CENTER);
		setVisible(true);
	}

	/**
	 * withAddress adds the address block and withContact the contact block. withMemo is not read:
	 * the headline and, when a note exists, the memo are always added.
	 */
	private JPanel buildDetailPanel(HashMap hashmap, boolean withAddress, boolean withContact, boolean withMemo) {
		// ImageIcon with a plain file name resolves the path against the working directory; the
		// image is the backdrop of the three section separators.
		Image image = new ImageIcon(
				"media/quotemanager/headline_background.gif").getImage();
		Font font = getFont();
		// Separator captions use a bold variant of the panel's current font at the same size.
		Font separatorFont = new Font(font.getName(), Font.BOLD, font.getSize());
		JPanel panel;
		panel = new JPanel();
		panel = null;
		JLabel headlineLabel = new JLabel();
		JTextArea addressArea = new JTextArea();
		// Three rows is the memo's preferred height; the scroll pane handles longer notes.
		JTextArea memoArea = new JTextArea(3, 0);
		JScrollPane scrollpane = new JScrollPane(memoArea);
		JLabel phoneLabel = new JLabel();
		ImageLabel addressSeparator = new ImageLabel(
				ApplicationConfig.getLocalizedString("DetailDataSheet.separator.address"), image, Color.WHITE, 15);
		ImageLabel contactSeparator = new ImageLabel(
				ApplicationConfig.getLocalizedString("DetailDataSheet.separator.contact"), image, Color.WHITE, 15);
		ImageLabel memoSeparator = new ImageLabel(
				ApplicationConfig.getLocalizedString("DetailDataSheet.separator.memo"), image, Color.WHITE, 15);
		String titleAndAddress = "";
		String companySuffix = "";
		String formattedAddress = "";
		String headline = "";
		String address2 = "";
		addressArea.setFont(font);
		addressArea.setFocusable(false);
		memoArea.setFont(font);
		// A missing or null key 14 leaves the area empty, so the memo check further down adds no
		// memo section.
		memoArea.setText((String) hashmap.get(new Integer(14)));
		memoArea.setLineWrap(true);
		memoArea.setWrapStyleWord(true);
		memoArea.setEditable(false);
		memoArea.setFocusable(false);
		// No horizontal scroll bar; the memo wraps at word boundaries instead.
		scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollpane.setBorder(BorderFactory.createEmptyBorder());
		addressSeparator.setFont(separatorFont);
		contactSeparator.setFont(separatorFont);
		memoSeparator.setFont(separatorFont);
		// address2 stays empty when key 1 is absent, as for ContactInfo.
		if (hashmap.containsKey(new Integer(1)))
			address2 = (String) hashmap.get(new Integer(1));
		// Title and address are joined only when both keys exist; an empty or null title yields
		// the address alone, e.g. title "Dr." and address "A" give "Dr. A".
		if (hashmap.containsKey(new Integer(0)) && hashmap.containsKey(new Integer(3))) {
			if (hashmap.get(new Integer(3)) == null || ((String) hashmap.get(new Integer(3))).equalsIgnoreCase(""))
				titleAndAddress = (String) hashmap.get(new Integer(0));
			else
				titleAndAddress = (String) hashmap.get(new Integer(3)) + " " + (String) hashmap.get(new Integer(0));
		}
		// The company appears only when key 15 holds a non-empty string, prefixed by " - ".
		if (hashmap.get(new Integer(15)) != null && !((String) hashmap.get(new Integer(15)))
				.equalsIgnoreCase(""))
			companySuffix = " - " + (String) hashmap.get(new Integer(15));
		// Example: "Dr. A" with address2 "B" and company "C" gives "Dr. A B - C"; a
		// BuildingProject named "X" gives " X".
		headline = titleAndAddress + " " + address2 + companySuffix;
		headlineLabel.setText(headline);
		headlineLabel.setForeground(Color.BLACK);
		// Matte border draws a 2-pixel black rule under the headline only.
		headlineLabel.setBorder(new MatteBorder(0, 0, 2, 0, Color.BLACK));
		headlineLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 3));
		// Slots one, two and seven get empty strings; keys 5 to 9 fill the others, and keys absent
		// from the map are passed as null.
		formattedAddress = addressFormat.format("", "", (String) hashmap.get(new Integer(5)),
				(String) hashmap.get(new Integer(6)), (String) hashmap.get(new Integer(7)), (String) hashmap.get(new Integer(8)),
				"", (String) hashmap.get(new Integer(9)));
		addressArea.setText(formattedAddress);
		addressArea.setEditable(false);
		phoneLabel.setText((String) hashmap.get(new Integer(10)));
		JLabel faxLabel = new JLabel((String) hashmap.get(new Integer(11)));
		JLabel mobileLabel = new JLabel((String) hashmap.get(new Integer(12)));
		JLabel emailLabel = new JLabel((String) hashmap.get(new Integer(13)));
		// Eight columns: spacer, address column, gap, spacer, right-aligned caption, gap, value,
		// spacer, with columns 1 and 4 grouped to equal width. Rows: headline, gap, separator row
		// 3, gap, detail rows 5 to 8, gap, memo separator row 10, gap, memo row 12 and a bottom
		// gap.
		FormLayout formlayout;
		(formlayout = new FormLayout("20, 200, 50, 20, right:50, 20, 150, 20",
				"p, 15, 20, 5, p, 15, 15, 15, 5, p, 5, p, 10"))
				.setColumnGroups(new int[][] { { 1, 4 } });
		PanelBuilder panelbuilder;
		(panelbuilder = new PanelBuilder(formlayout)).setDefaultDialogBorder();
		CellConstraints cellconstraints = new CellConstraints();
		// The headline spans all eight columns.
		panelbuilder.add(headlineLabel, cellconstraints.xyw(1, 1, 8));
		if (withAddress) {
			panelbuilder.add(addressSeparator, cellconstraints.xyw(1, 3, 2));
			// The address area fills column 2 across rows 5 to 8, beside the contact rows.
			panelbuilder.add(addressArea, cellconstraints.xywh(2, 5, 1, 4));
		}
		// Contact captions sit right-aligned in column 5 and their values in column 7, rows 5 to
		// 8; without contacts a blank label fills cell 7,5 instead.
		if (withContact) {
			panelbuilder.add(contactSeparator, cellconstraints.xyw(4, 3, 4));
			panelbuilder.addLabel(
					ApplicationConfig.getLocalizedString("DetailDataSheet.type.phone"), cellconstraints.xy(5, 5));
			panelbuilder.add(phoneLabel, cellconstraints.xyw(7, 5, 1));
			panelbuilder.addLabel(
					ApplicationConfig.getLocalizedString("DetailDataSheet.type.fax"), cellconstraints.xy(5, 6));
			panelbuilder.add(faxLabel, cellconstraints.xyw(7, 6, 1));
			panelbuilder.addLabel(
					ApplicationConfig.getLocalizedString("DetailDataSheet.type.mobile"), cellconstraints.xy(5, 7));
			panelbuilder.add(mobileLabel, cellconstraints.xyw(7, 7, 1));
			panelbuilder.addLabel(
					ApplicationConfig.getLocalizedString("DetailDataSheet.type.email"), cellconstraints.xy(5, 8));
			panelbuilder.add(emailLabel, cellconstraints.xyw(7, 8, 1));
		} else
			panelbuilder.add(new JLabel(" "), cellconstraints.xyw(7, 5, 1));
		// The memo goes where the address block would be when there is no address block (separator
		// row 3, body row 5), and otherwise below it in rows 10 and 12, spanning columns 2 to 7.
		if (memoArea.getText().length() != 0)
			if (!withAddress) {
				panelbuilder.add(memoSeparator, cellconstraints.xyw(1, 3, 8));
				panelbuilder.add(scrollpane, cellconstraints.xyw(2, 5, 6));
			} else {
				panelbuilder.add(memoSeparator, cellconstraints.xyw(1, 10, 8));
				panelbuilder.add(scrollpane, cellconstraints.xyw(2, 12, 6));
			}
		(panel = panelbuilder.getPanel()).setBackground(background);
		return panel;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
	 */
	@Override
	public final void intervalAdded(ListDataEvent listdataevent) {
		// Every model change, whatever its interval, rebuilds the whole sheet from the current
		// selection.
		refreshDetails();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
	 */
	@Override
	public final void intervalRemoved(ListDataEvent listdataevent) {
		refreshDetails();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
	 */
	@Override
	public final void contentsChanged(ListDataEvent listdataevent) {
		refreshDetails();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public final void valueChanged(ListSelectionEvent listselectionevent) {
		// Runs for every selection event, including ones still adjusting, since the event's
		// adjusting flag is not checked.
		refreshDetails();
	}
}
