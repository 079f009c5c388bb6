/*
 * Runnable that shows its image in the owner's preview or, when built with null, shows the preview
 * renderer's mask-only base image instead.
 */
package com.belretra.parkettstudio.ui;

import java.awt.image.BufferedImage;

/**
 * Updates the preview image.
 */
final class PreviewUpdateTask implements Runnable
{
	private BufferedImage image;
	private ProjectPreviewPanel owner;
	
	PreviewUpdateTask(ProjectPreviewPanel owner, BufferedImage image)
	{
		this.owner = owner;
		this.image = image;
	}
	
	@Override
	public final void run()
	{
		if (this.image != null)
			this.owner.preview.showImage(this.image);
		else
			this.owner.preview.showImage(this.owner.preview.renderer.renderBase());
	}
}
