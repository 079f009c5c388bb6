package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;

import java.io.File;

/**
 * Loads a project file and passes the result to the owner.
 */
final class ImageFileLoadTask implements Runnable
{
	private Project loader;
	private File file;
	private ProjectPreviewPanel owner;
	
	ImageFileLoadTask(ProjectPreviewPanel owner, Project loader, File file)
	{
		this.owner = owner;
		this.loader = loader;
		this.file = file;
	}
	
	@Override
	public final void run()
	{
		// Both loading and the callback run on whichever thread executes this task, and the
		// handler gets whatever load returns.
		this.owner.projectHandler.projectLoaded(this.loader.load(this.file));
	}
}
