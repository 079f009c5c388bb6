package com.belretra.parkettstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BatchProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearFolder() {
		System.clearProperty("test.appfolder");
	}

	@Test
	public void patternExportWritesTheLibraryIntoTheFolder() throws IOException {
		System.setProperty("test.appfolder", tmp.newFolder("data").getPath());
		File out = new File(tmp.getRoot(), "export");

		assertEquals(0, BatchProcessor.runPatternExport(out.getPath()));

		for (int i = 0; i < BatchProcessor.DEFAULT_PATTERNS.length; i++) {
			String key = BatchProcessor.DEFAULT_PATTERNS[i];
			assertTrue(key, new File(out, "default/" + key + ".xml").isFile());
			assertTrue(key, new File(out, "default/" + key + ".png").isFile());
		}
		Properties index = new Properties();
		InputStream in = new FileInputStream(new File(out, "index.properties"));
		index.load(in);
		in.close();
		assertTrue(index.getProperty("/default").startsWith("irregular,parallel,"));
	}

	private File zip(String name, String entry) throws IOException {
		File f = new File(tmp.getRoot(), name);
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry(entry));
		z.write("data".getBytes("UTF-8"));
		z.closeEntry();
		z.close();
		return f;
	}

	// a module may not write outside the data folder nor into its settings
	@Test
	public void batchInstallsModulesAndRefusesTheUnsafe() throws IOException {
		File data = tmp.newFolder("data");
		System.setProperty("test.appfolder", data.getPath());
		zip("good.zip", "templates/room.xml");
		zip("escape.zip", "../outside.txt");
		zip("settings.zip", "config/ParkettstudioClient_user.properties");
		File batch = new File(tmp.getRoot(), "jobs.txt");
		FileOutputStream out = new FileOutputStream(batch);
		out.write("# modules\n-m escape.zip\n-m good.zip\n\n-m settings.zip\n".getBytes("UTF-8"));
		out.close();

		new BatchProcessor().runBatch(batch.getPath());

		assertTrue(new File(data, "templates/room.xml").isFile());
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
		assertFalse(new File(data, "config/ParkettstudioClient_user.properties").exists());
		assertFalse(new BatchProcessor().runModule(new File(tmp.getRoot(), "missing.zip").getPath()));
	}

	// an export into a folder that cannot be made fails with 1, and the batch goes on after it
	@Test
	public void failedExportReturnsOneAndTheBatchGoesOn() throws IOException {
		File data = tmp.newFolder("data");
		System.setProperty("test.appfolder", data.getPath());
		File plain = tmp.newFile("plain.txt");
		assertEquals(1, BatchProcessor.runPatternExport(new File(plain, "export").getPath()));

		zip("good.zip", "templates/room.xml");
		File batch = new File(tmp.getRoot(), "jobs.txt");
		FileOutputStream out = new FileOutputStream(batch);
		out.write("-mpe plain.txt/export\n-m good.zip\n".getBytes("UTF-8"));
		out.close();
		new BatchProcessor().runBatch(batch.getPath());
		assertTrue(new File(data, "templates/room.xml").isFile());
	}
}
