package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.ReportThread;
import com.belretra.util.AppFolders;

import esign.Assignment;

import java.io.File;

/**
 * Entry handler that stores assignments and their documents.
 */
public final class ProjectEntryHandler extends EntryHandler {

	// owner
	private QuotePanel owner;

	/**
	 * Creates a new project entry handler.
	 *
	 * @param owner the owner
	 */
	protected ProjectEntryHandler(final QuotePanel owner) {
		super(owner);
		this.owner = owner;
	}

	/**
	 * The assignment is stored first because the default paths below are built from its id. For id
	 * 42 they become "pdf/42.pdf" and "database/xml/42.xml".
	 */
	@Override
    protected final boolean saveEntry(final Assignment assignment) {
		boolean result;

		// store assignment
		result = owner.client.getQuoteDatabase().getQuoteTable().store(assignment);

		// assign default PDF and XML paths
		if (assignment.getId() != null) {
			boolean update = false;
			if (assignment.getPdfPath() == null) {
				assignment.setPdfPath("pdf/" + assignment.getId() + ".pdf");
				update = true;
			}
			if (assignment.getXmlPath() == null) {
				assignment.setXmlPath("database/xml/" + assignment.getId() + ".xml");
				update = true;
			}
			// When defaults were filled in, the result of this update replaces the result of the
			// initial store.
			if (update)
				result = owner.client.getQuoteDatabase().getQuoteTable().update(assignment, false);
		}
		// the list shows the stored quotes with their paths, which removing them deletes
		if (result)
			owner.refreshList();

		// save XML document
		if (assignment.getXmlPath() != null) {
			// The XML document is written whenever a path is set, even if storing failed. Missing
			// parent folders are created first.
			final File file = new File(AppFolders.getPath(35, assignment.getXmlPath()));
			final File path = file.getParentFile();
			if (!path.exists())
				path.mkdirs();
			owner.client.saveDocument(file);
		}

		// write the report as PDF document
		if (assignment.getPdfPath() != null) {
			final File file = new File(AppFolders.getPath(35, assignment.getPdfPath()));
			file.getParentFile().mkdirs();
			ReportThread.writeReport(owner.client, file);
		}

		return result;
	}
	
	@Override
    protected final boolean removeEntry(final Assignment assignment) {
		// remove PDF
		owner.documentStore.delete(AppFolders.getPath(35, assignment.getPdfPath()));

		// The PDF is deleted before the entry itself is removed.
		return super.removeEntry(assignment);
	}
}
