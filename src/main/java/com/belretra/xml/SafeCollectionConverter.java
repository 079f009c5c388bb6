package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collection converter that skips items whose type cannot be resolved (unknown or not
 * permitted element names) instead of failing the whole document.
 */
public final class SafeCollectionConverter extends CollectionConverter {
	private static Logger log = Logger.getLogger("com.belretra.xml.SafeCollectionConverter");

	private SafeCollectionConverter(Mapper mapper) {
		super(mapper);
	}

	/**
	 * Registers the converter for the collection types of XStream's CollectionConverter.
	 */
	public static void register(XStream xs) {
		xs.registerConverter(new SafeCollectionConverter(xs.getMapper()));
	}

	@Override
	protected void addCurrentElementToCollection(HierarchicalStreamReader reader,
			UnmarshallingContext context, Collection collection, Collection target) {
		try {
			super.addCurrentElementToCollection(reader, context, collection, target);
		} catch (CannotResolveClassException e) {
			log.log(Level.WARNING, "Skipped collection item <" + reader.getNodeName() + ">", e);
		}
	}
}
