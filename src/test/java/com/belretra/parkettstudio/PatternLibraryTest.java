package com.belretra.parkettstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belretra.parkettstudio.ui.PatternModel;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.AppFolders;
import com.belretra.util.MessageResources;
import com.belretra.xml.DocumentConverter;
import com.belretra.xml.SafeCollectionConverter;
import com.belretra.xml.SimpleDocument;
import com.belretra.xml.Version;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import esign.BorderPatternConverter;
import esign.MessageLog;
import esign.PatternConverter;
import esign.PatternDefinitionConverter;
import esign.PatternFactory;
import esign.PatternItem;
import esign.PatternLayerConverter;
import esign.PatternListConverter;
import esign.PatternManager;
import esign.PatternNode;
import esign.StandardPatternExtension;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatternLibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearFolder() {
		System.clearProperty("test.appfolder");
	}

	private static PatternManager openLibrary() {
		PatternManager manager = new PatternManager(new File(AppFolders.getPath(35, "patterns")));
		manager.addExtension(new StandardPatternExtension());
		manager.open();
		return manager;
	}

	// The default folder as ParkettstudioClient.initPatterns installs it.
	@Test
	public void builtInLibraryInstallsAndReadsBack() {
		System.setProperty("test.appfolder", tmp.getRoot().getPath());
		PatternManager manager = openLibrary();
		PatternFactory builder = new PatternFactory();
		File folder = new File(manager.getBaseFolder(), "default");
		PatternDefinition[] defs = { PatternFactory.createIrregular("irregular"),
				PatternFactory.createParallel("parallel"), PatternFactory.createRegular1_2("regular_1_2"),
				PatternFactory.createRegular1_3("regular_1_3"), PatternFactory.createRegular1_4("regular_1_4"),
				PatternFactory.createBoxed("boxed"), PatternFactory.createLadder1("ladder_1"),
				PatternFactory.createLadder2("ladder_2"), PatternFactory.createHerringbone("herringbone"),
				PatternFactory.createDoubleHerringbone("double_herringbone"),
				PatternFactory.createTripleHerringbone("tripple_herringbone"),
				PatternFactory.createChessboard("chessboard"), PatternFactory.createTile("tile"),
				builder.createOldGermanClassic("old_german_classic"),
				PatternFactory.createOldGerman1("old_german_1") };
		String[] keys = new String[defs.length];
		for (int i = 0; i < defs.length; i++) {
			keys[i] = defs[i].getKey();
			File file = new File(folder, keys[i] + ".xml");
			PatternFactory.prepare(defs[i]);
			MessageLog log = new MessageLog();
			assertTrue(keys[i] + ": " + log.getText(), defs[i].validateAll(log));
			builder.configure(manager, defs[i]);
			assertTrue(keys[i], PatternFactory.createPreview(manager, defs[i], file));
			assertTrue(keys[i], manager.register(defs[i], file));
		}
		manager.refresh();
		manager.getRootNode().getChild("default").addKeys(keys);
		manager.getRootNode().addKeys(new String[] { "default" });
		manager.store();

		PatternManager reopened = openLibrary();
		PatternNode node = reopened.getRootNode().getChild("default");
		assertArrayEquals(keys, node.getKeys());
		assertArrayEquals(new String[] { "default" }, reopened.getRootNode().getKeys());
		for (int i = 0; i < defs.length; i++) {
			PatternDefinition read = reopened.getDefinition(keys[i]);
			assertNotNull(keys[i], read);
			assertTrue(keys[i], read.isSameAs(defs[i]));
			assertTrue(keys[i], read.validateAll(new MessageLog()));
			assertTrue(keys[i], new File(folder, read.getImage()).isFile());
		}
	}

	// Add pattern offers the folder a module installed beside "default" and files read by Reload.
	@Test
	public void addPatternOffersEveryInstalledFolder() {
		System.setProperty("test.appfolder", tmp.getRoot().getPath());
		PatternManager manager = openLibrary();
		File base = manager.getBaseFolder();
		assertTrue(manager.register(PatternFactory.createParallel("parallel"), new File(base, "default/parallel.xml")));
		assertTrue(manager.register(PatternFactory.createHp45Albers("hp45_albers"), new File(base, "albers/hp45_albers.xml")));
		manager.refresh();
		manager.getRootNode().getChild("default").addKeys(new String[] { "parallel" });
		manager.getRootNode().getChild("albers").addKeys(new String[] { "hp45_albers" });
		manager.getRootNode().addKeys(new String[] { "default" });
		// copied into the library by hand, then Pattern > Reload pattern library
		assertTrue(openLibrary().register(PatternFactory.createBoxed("own"), new File(base, "mine/own.xml")));
		manager.refresh();

		ArrayList offered = new ArrayList();
		PatternActions.AddPatternAction.collect(manager, manager.getRootNode(), offered);
		assertEquals(3, offered.size());
		assertEquals("parallel", ((PatternDefinition) offered.get(0)).getKey());
		assertEquals("hp45_albers", ((PatternDefinition) offered.get(1)).getKey());
		assertEquals("own", ((PatternDefinition) offered.get(2)).getKey());
	}

	// The document set-up of ParkettstudioClient.configureXStream for patterns.
	private static XStream documentXStream(PatternModel model, PatternManager manager, MessageLog log) {
		XStream xs = XMLUtilities.createXStream();
		xs.alias("floorstudio", SimpleDocument.class);
		DocumentConverter doc = new DocumentConverter(xs);
		xs.registerConverter(doc);
		SafeCollectionConverter.register(xs);
		DocumentConverter.Profile v4 = new DocumentConverter.Profile(new Version("4.0"));
		v4.alias("pattern-model", PatternModel.class);
		v4.registerConverter(new PatternListConverter(model));
		v4.alias("floor-installation", FloorInstallation.class);
		v4.registerConverter(new BorderPatternConverter());
		v4.alias("pattern-layer", PatternStrip.class);
		v4.registerConverter(new PatternLayerConverter());
		v4.alias("pattern", Pattern.class);
		v4.registerConverter(new PatternConverter());
		v4.alias("pattern-definition", PatternDefinition.class);
		v4.alias("item", PatternItem.class);
		v4.registerConverter(new PatternDefinitionConverter(null, null, manager, log,
				new MessageResources() {
					public String getString(String key) {
						return key + " {0}";
					}
				}));
		doc.addProfile(v4);
		return xs;
	}

	@Test
	public void patternReadsBackFromDocumentAndIsCheckedAgainstLibrary() {
		System.setProperty("test.appfolder", tmp.getRoot().getPath());
		PatternManager manager = openLibrary();
		PatternDefinition known = PatternFactory.createHerringbone("herringbone");
		manager.register(known, new File(manager.getBaseFolder(), "herringbone.xml"));

		Pattern pattern = new Pattern();
		pattern.setDefinition(known);
		pattern.setItem(0, new PatternItem("oak-natur-1200", 1.2, 0.14));
		pattern.setItem(2, new PatternItem("oak-rustic-2200", 2.2, 0.18));
		PatternStrip layer = new PatternStrip();
		layer.setPattern(pattern);
		FloorInstallation floor = new FloorInstallation();
		floor.addMainLayer(layer);
		PatternModel model = new PatternModel();
		Pattern unknown = new Pattern();
		unknown.setDefinition(PatternFactory.createTile("own_tile"));
		model.getPatterns().addElement(unknown);
		SimpleDocument document = new SimpleDocument();
		document.add(model);
		document.add(floor);

		StringWriter w = new StringWriter();
		documentXStream(null, manager, null).marshal(document, XMLUtilities.createWriter(w));
		MessageLog log = new MessageLog();
		PatternModel target = new PatternModel();
		SimpleDocument read = (SimpleDocument) documentXStream(target, manager, log).fromXML(
				new StringReader(w.toString()));

		Pattern readPattern = ((PatternStrip) ((FloorInstallation) read.getObjects().get(1))
				.getMainLayers().get(0)).getPattern();
		assertTrue(w.toString(), readPattern.getDefinition().isSameAs(known));
		assertEquals(3, readPattern.getItemCount());
		assertEquals("oak-rustic-2200", readPattern.getItem(2).getKey());
		assertEquals(0.14, readPattern.getItem(0).getWidth(), 0.0);
		assertEquals(null, readPattern.getItem(1));
		// the document's own pattern is read into the open model, with a message that the library
		// lacks it
		assertTrue(((Pattern) target.getPatterns().get(0)).getDefinition().isSameAs(
				unknown.getDefinition()));
		assertEquals(log.getText(), 1, log.size());
		assertTrue(log.getText(), log.getText().indexOf("own_tile") >= 0);
	}
}
