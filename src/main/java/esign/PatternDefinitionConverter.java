package esign;

import com.belretra.assortment.TextureDatabase;
import com.belretra.assortment.model.BaseConverter;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternElement;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashMap;

/**
 * Writes a pattern definition ("pattern-definition") in full: the key as attribute, one child node
 * per set field, then the elements (PatternElementConverter). An element whose item slot is that
 * of an earlier element carries the earlier index in its "item-of" attribute. Used for the pattern
 * files of the library and inside documents. In a document a definition is checked when read: a
 * message says when it is not valid, or when the pattern library has none under its key (the
 * document's definition is used all the same). With a catalog, the items of the patterns read
 * (PatternConverter) are resolved to the current articles under their keys.
 */
public final class PatternDefinitionConverter extends BaseConverter {

	private static final PatternElementConverter elementConverter = new PatternElementConverter();

	/** the library definitions are checked against; null reads them unchecked */
	private final PatternManager patternManager;

	/** the articles of the document's items and their textures; null keeps the items as read */
	private final Catalog catalog;
	private final TextureDatabase textures;

	public PatternDefinitionConverter(Catalog catalog, TextureDatabase textures,
			PatternManager patternManager, MessageSink messages, MessageResources resources) {
		super(messages, resources);
		this.catalog = catalog;
		this.textures = textures;
		this.patternManager = patternManager;
	}

	/**
	 * @return the item of the current catalog article under the item's key, else the item itself
	 */
	public final InstallableItem resolve(InstallableItem item) {
		PatternItem article = catalog != null && item != null && item.getKey() != null
				? PatternItem.create(catalog, textures, item.getKey()) : null;
		return article != null ? article : item;
	}

	public final boolean canConvert(Class type) {
		return type.equals(PatternDefinition.class);
	}

	public final void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		PatternDefinition def = (PatternDefinition) source;
		if (def.getKey() != null) {
			writer.addAttribute("key", def.getKey());
		}
		writeText(writer, "category", def.getCategory());
		writeText(writer, "name", def.getName());
		writeText(writer, "description", def.getDescription());
		writeText(writer, "image", def.getImage());
		writeText(writer, "code", def.getCode());
		writeText(writer, "intersect", Boolean.toString(def.isIntersect()));
		writeText(writer, "side-flags", def.getSideFlag(0) + " " + def.getSideFlag(1));
		if (def.getProperties() != null) {
			writer.startNode("properties");
			context.convertAnother(def.getProperties());
			writer.endNode();
		}
		writer.startNode("elements");
		for (int i = 0; i < def.getElementCount(); i++) {
			writer.startNode("element");
			int same = def.findSameElementIndex(i);
			if (same != -1) {
				writer.addAttribute("item-of", Integer.toString(same));
			}
			context.convertAnother(def.getElement(i), elementConverter);
			writer.endNode();
		}
		writer.endNode();
	}

	private static void writeText(HierarchicalStreamWriter writer, String node, String value) {
		if (value != null) {
			writer.startNode(node);
			writer.setValue(value);
			writer.endNode();
		}
	}

	/**
	 * Unknown nodes are skipped.
	 */
	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// the pattern read takes its items through this converter
		context.put(PatternDefinitionConverter.class, this);
		PatternDefinition def = new PatternDefinition();
		def.setKey(reader.getAttribute("key"));
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();
			if (node.equals("category")) {
				def.setCategory(reader.getValue());
			} else if (node.equals("name")) {
				def.setName(reader.getValue());
			} else if (node.equals("description")) {
				def.setDescription(reader.getValue());
			} else if (node.equals("image")) {
				def.setImage(reader.getValue());
			} else if (node.equals("code")) {
				def.setCode(reader.getValue());
			} else if (node.equals("intersect")) {
				def.setIntersect(Boolean.valueOf(reader.getValue().trim()).booleanValue());
			} else if (node.equals("side-flags")) {
				String[] flags = reader.getValue().trim().split("\\s+");
				for (int i = 0; i < flags.length && i < 2; i++) {
					def.setSideFlag(i, Boolean.valueOf(flags[i]).booleanValue());
				}
			} else if (node.equals("properties")) {
				def.setProperties((HashMap) context.convertAnother(def, HashMap.class));
			} else if (node.equals("elements")) {
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					String same = reader.getAttribute("item-of");
					PatternElement element = (PatternElement) context.convertAnother(def,
							PatternElement.class, elementConverter);
					if (same != null) {
						int index = Integer.parseInt(same.trim());
						if (index >= 0 && index < def.getElementCount()) {
							element.setMaterial(def.getElement(index).getMaterial());
						}
					}
					def.addElement(element);
					reader.moveUp();
				}
			}
			reader.moveUp();
		}
		if (patternManager != null) {
			check(def);
		}
		return def;
	}

	private void check(PatternDefinition def) {
		String name = def.getName() != null ? def.getName() : def.getKey();
		MessageLog errors = new MessageLog();
		if (!def.validateAll(errors)) {
			addMessage("PatternDefinitionConverter.invalid", new Object[] { name, errors.getText() });
		}
		if (def.getKey() == null || patternManager.getDefinition(def.getKey()) == null) {
			addMessage("PatternDefinitionConverter.notInLibrary", new Object[] { name });
		}
	}
}
