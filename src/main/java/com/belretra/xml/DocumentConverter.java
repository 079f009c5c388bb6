package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.core.util.HierarchicalStreams;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamWriterHelper;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a SimpleDocument. The root node carries a "version" attribute; its children are
 * the document's objects. Each Profile holds the aliases and converters of one document
 * version. A document is written with the newest profile and read with the newest profile
 * not newer than its version; the profile is put into the XStream before the objects are
 * converted. A document without a version is read with the newest profile.
 */
public class DocumentConverter implements Converter {

	/**
	 * Aliases and converters of one document version.
	 */
	public static class Profile {
		final Version version;

		final Map aliases = new LinkedHashMap();

		final List converters = new ArrayList();

		public Profile(Version version) {
			this.version = version;
		}

		public void alias(String name, Class type) {
			aliases.put(name, type);
		}

		public void registerConverter(Converter converter) {
			converters.add(converter);
		}
	}

	private final XStream xstream;

	/**
	 * Profiles sorted by version, oldest first.
	 */
	private final List profiles = new ArrayList();

	private Profile applied;

	public DocumentConverter(XStream xstream) {
		this.xstream = xstream;
	}

	public void addProfile(Profile profile) {
		int i = 0;
		while (i < profiles.size()
				&& ((Profile) profiles.get(i)).version.compareTo(profile.version) <= 0) {
			i++;
		}
		profiles.add(i, profile);
	}

	public boolean canConvert(Class type) {
		return type == SimpleDocument.class;
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		if (profiles.isEmpty()) {
			throw new DocumentVersionException("No document version to write");
		}
		Profile profile = (Profile) profiles.get(profiles.size() - 1);
		apply(profile);
		writer.addAttribute("version", profile.version.toString());
		Mapper mapper = xstream.getMapper();
		Iterator it = ((SimpleDocument) source).getObjects().iterator();
		while (it.hasNext()) {
			Object object = it.next();
			// a missing object (e.g. no quote) is left out
			if (object == null) {
				continue;
			}
			ExtendedHierarchicalStreamWriterHelper.startNode(writer,
					mapper.serializedClass(object.getClass()), object.getClass());
			context.convertAnother(object);
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		apply(profileFor(reader.getAttribute("version")));
		SimpleDocument document = new SimpleDocument();
		Mapper mapper = xstream.getMapper();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			Class type = HierarchicalStreams.readClassType(reader, mapper);
			document.add(context.convertAnother(document, type));
			reader.moveUp();
		}
		return document;
	}

	private Profile profileFor(String versionText) {
		if (profiles.isEmpty()) {
			throw new DocumentVersionException("No supported document version");
		}
		Profile newest = (Profile) profiles.get(profiles.size() - 1);
		if (versionText == null) {
			return newest;
		}
		Version version = new Version(versionText);
		if (version.compareTo(newest.version) > 0) {
			throw new DocumentVersionException("Document version " + version
					+ " is newer than the supported version " + newest.version);
		}
		for (int i = profiles.size() - 1; i >= 0; i--) {
			Profile profile = (Profile) profiles.get(i);
			if (profile.version.compareTo(version) <= 0) {
				return profile;
			}
		}
		throw new DocumentVersionException("Document version " + version
				+ " is older than the oldest supported version "
				+ ((Profile) profiles.get(0)).version);
	}

	private void apply(Profile profile) {
		if (profile == applied) {
			return;
		}
		Iterator it = profile.aliases.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			xstream.alias((String) entry.getKey(), (Class) entry.getValue());
		}
		for (int i = 0; i < profile.converters.size(); i++) {
			xstream.registerConverter((Converter) profile.converters.get(i));
		}
		applied = profile;
	}
}
