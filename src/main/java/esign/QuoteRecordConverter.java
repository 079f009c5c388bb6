package esign;

import com.belretra.assortment.model.BaseConverter;
import com.belretra.util.MessageResources;
import com.belretra.util.Utilities;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes the database records a quote refers to, the customer (ContactInfo) and the building
 * project, with one child node per field (named as the fields, null fields left out). When read
 * back they are matched against the quote database: a record that is still there (same id and
 * external id) is replaced by its current data; otherwise the document's copy is kept and a
 * message says that the record is not in the database. Sales representatives (Individual) are
 * not handled here.
 */
public final class QuoteRecordConverter extends BaseConverter {

	// field (node) names in the order of the ContactInfo and BuildingProject constructors, after id
	private static final String[] CUSTOMER_FIELDS = { "name", "title", "address", "address2",
			"company", "city", "postalCode", "district", "state", "country", "phone", "fax",
			"website", "email", "note" };
	private static final String[] PROJECT_FIELDS = { "externalId", "name", "street", "postalCode",
			"city", "state", "country", "memo" };

	/** the database the records are matched against; null reads them as written */
	private final Database database;

	public QuoteRecordConverter(Database database, MessageSink messageSink, MessageResources resources) {
		super(messageSink, resources);
		this.database = database;
	}

	public final boolean canConvert(Class type) {
		return type.equals(ContactInfo.class) || type.equals(BuildingProject.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (source instanceof BuildingProject) {
			writeFields(writer, ((BuildingProject) source).getId(), PROJECT_FIELDS, values(source));
		} else {
			writeFields(writer, ((ContactInfo) source).getId(), CUSTOMER_FIELDS, values(source));
		}
	}

	/**
	 * @return the fields of a BuildingProject or ContactInfo in the order of its constructor,
	 *         after the id
	 */
	static String[] values(Object source) {
		if (source instanceof BuildingProject) {
			BuildingProject p = (BuildingProject) source;
			return new String[] { p.getExternalId(), p.getName(), p.getStreet(), p.getPostalCode(),
					p.getCity(), p.getState(), p.getCountry(), p.getMemo() };
		}
		ContactInfo c = (ContactInfo) source;
		return new String[] { c.getName(), c.getTitle(), c.getAddress(), c.getAddress2(),
				c.getCompany(), c.getCity(), c.getPostalCode(), c.getDistrict(), c.getState(),
				c.getCountry(), c.getPhone(), c.getFax(), c.getWebsite(), c.getEmail(), c.getNote() };
	}

	private static void writeFields(HierarchicalStreamWriter writer, int id, String[] names, String[] values) {
		writer.startNode("id");
		writer.setValue(Integer.toString(id));
		writer.endNode();
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				writer.startNode(names[i]);
				writer.setValue(values[i]);
				writer.endNode();
			}
		}
	}

	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		boolean project = BuildingProject.class.equals(context.getRequiredType());
		String[] names = project ? PROJECT_FIELDS : CUSTOMER_FIELDS;
		String[] v = new String[names.length];
		int id = 0;
		// Child nodes with unknown names are skipped.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String nodeName = reader.getNodeName();
			if (nodeName.equals("id")) {
				id = Integer.parseInt(reader.getValue().trim());
			}
			for (int i = 0; i < names.length; i++) {
				if (nodeName.equals(names[i])) {
					v[i] = reader.getValue();
				}
			}
			reader.moveUp();
		}

		if (project) {
			BuildingProject read = new BuildingProject(id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
			if (database == null) {
				return read;
			}
			BuildingProject stored = new BuildingProjectDAO().findById(id);
			if (stored != null && Utilities.equals(stored.getExternalId(), read.getExternalId())) {
				return stored;
			}
			addMessage("QuoteRecordConverter.projectNotFound", new Object[] { read.getName() });
			return read;
		}

		ContactInfo read = new ContactInfo(id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
				v[8], v[9], v[10], v[11], v[12], v[13], v[14]);
		if (database == null) {
			return read;
		}
		ContactInfo stored = new CustomerDao().getCustomer(id);
		if (stored != null && Utilities.equals(stored.getName(), read.getName())) {
			return stored;
		}
		// "Last, First" as in the customer lists
		addMessage("QuoteRecordConverter.customerNotFound", new Object[] { read.getAddress2() + ", "
				+ read.getAddress() });
		return read;
	}
}
