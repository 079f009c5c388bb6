/*
 * Composites layered renders into a reused 3-byte BGR output image. composeLayers renders every
 * layer parameter in one pass, then blends the result with the inherited mask or copies it when no
 * mask is set. renderBase fills the same buffer from the mask alone. blendWithMask is the
 * per-pixel routine: it keeps background pixels marked faded or under a fully transparent
 * foreground; otherwise it takes or shades the foreground and mixes it by both alphas. Each result
 * shares the single output buffer, so a returned image changes on the next call.
 */
package com.belretra.parkettstudio.ui;

import esign.ImageCompositor;
import esign.Layer;
import esign.OffscreenRenderer;
import esign.Parameter;
import esign.RenderMonitor;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

final class LayeredImageRenderer extends ImageCompositor
{
	/**
	 * Held by reference and read on every composeLayers call, so changes to the caller's list
	 * affect the next render.
	 */
	private List layers;
	protected BufferedImage output;
	protected RenderMonitor monitor;

	public LayeredImageRenderer(List layers)
	{
		this.layers = layers;
		this.monitor = new RenderMonitor();
	}
	
	public final RenderMonitor getMonitor()
	{
		return this.monitor;
	}
	
	@Override
	protected final OffscreenRenderer createRenderer() 
	{
		// Starts from the superclass renderer, then fixes its cache size, turns off automatic
		// disposal for OSMesa renderers and attaches the monitor when one exists.
		OffscreenRenderer renderer = super.createRenderer();
		renderer.setCacheSize(15);
		if (renderer.isOsMesa())
			renderer.disableAutoDispose(true);
		if (this.monitor != null)
			renderer.setProgressListener(this.monitor);
		return renderer;
	}
	
	/**
	 * Renders all the layers into the output image.
	 * Returns null if rendering has been canceled.
	 */
	public final BufferedImage composeLayers()
	{
		ArrayList arrList = new ArrayList(this.layers.size());
		for (int i = 0; i < this.layers.size(); i++)
		{
			// Layers whose getParameter(false) returns null are left out, so the parameter array
			// can be shorter than the layer list.
			Parameter param = ((Layer) this.layers.get(i)).getParameter(false);
			if (param != null)
				arrList.add(param);
		}
		
		// Replaces the listener set in createRenderer with the inherited progressListener, so the
		// cancellation check below reads the same listener that watched this render.
		this.renderer.setProgressListener(this.progressListener);
		BufferedImage image = this.renderer.render((Parameter[]) arrList.toArray(new Parameter[arrList.size()]));
	    
		if (this.progressListener == null || !this.progressListener.isCanceled()) 
		{
			// The output buffer is reused while the size matches, so every call returns the same
			// object.
			if (this.output == null || this.output.getWidth() != image.getWidth() || this.output.getHeight() != image.getHeight()) 
				this.output = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			
			if (this.mask != null)
				blendLayer(this.mask, image, this.output);
			else 
				copyLayer(image, this.output);
			
			return this.output;
		}
		else
			return null;
	}
	
	/**
	 * Renders the mask image alone into the output image.
	 * If no mask is set, returns null.
	 */
	protected final BufferedImage renderBase()
	{
		if (this.mask == null)
			return null;
		
		if (this.output == null 
				|| this.output.getWidth() != this.mask.getWidth() 
				|| this.output.getHeight() != this.mask.getHeight()) 
			this.output = new BufferedImage(this.mask.getWidth(), this.mask.getHeight(), BufferedImage.TYPE_3BYTE_BGR);			
			
		blendMask(this.mask, this.output, false);			
		return this.output;
	}
	
	/**
	 * Blend a foreground layer over a background image.
	 * If shading is enabled, the optional geometry image scales
	 * the brightness of the blended pixels.
	 */
	public final BufferedImage blendWithMask(BufferedImage bg, BufferedImage fg, BufferedImage geom, BufferedImage out)
	{
		byte[] bbuffer;
		byte[] mbuffer;
		byte[] gbuffer = null;
		byte[] dbuffer;
		int pixbg, pixfg;

		// Per-pixel scratch buffers sized to each raster's data element count; the geometry buffer
		// exists only when a geometry image is given.
		WritableRaster wrgeom = (geom != null) ? geom.getRaster() : null;
		if (wrgeom != null)
			gbuffer = new byte[wrgeom.getNumDataElements()];
		WritableRaster wrbg = bg.getRaster();
		WritableRaster wrfg = fg.getRaster();
		WritableRaster wrdest = out.getRaster();
		boolean alphabg = bg.getColorModel().hasAlpha();
		boolean alphafg = fg.getColorModel().hasAlpha();
		// The loops cover the output's size, so the background, foreground and geometry images
		// must be at least that large.
		int w = out.getWidth();
		int h = out.getHeight();
		bbuffer = new byte[wrbg.getNumDataElements()];
		mbuffer = new byte[wrfg.getNumDataElements()];
		dbuffer = new byte[wrdest.getNumDataElements()];

		// Only the difference between brightness/contrast and brightness reaches blendPixel; for
		// brightness 1 and contrast 2 that is 0.5 - 1 = -0.5.
		float bta = this.brightness / this.contrast;
		float difbrbta = bta - this.brightness;

		for (int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				wrbg.getDataElements(x, y, bbuffer);
				wrfg.getDataElements(x, y, mbuffer);
				if (alphafg)
				{
					pixfg = mbuffer[3] & 0xff;
				}
				else
					pixfg = 255;
				pixbg = 255;
				boolean faded = false;
				if (alphabg)
				{
					// Inverts the background alpha. An opaque pixel (alpha 255) gives 0, counts as
					// faded and is copied unchanged. A fully transparent one gives 255 and skips
					// the final mix.
					pixbg = 255 - (bbuffer[3] & 0xff);
					faded = (pixbg == 0);
				}
				else if (this.grayscaleCheck)
				{
					// Without background alpha, any pixel whose first three bytes differ counts as
					// faded, so only gray background pixels receive the foreground.
					faded = (bbuffer[0] != bbuffer[1]) || (bbuffer[0] != bbuffer[2]);
				}
				if (faded || pixfg == 0)
				{
					dbuffer[0] = bbuffer[0];
					dbuffer[1] = bbuffer[1];
					dbuffer[2] = bbuffer[2];
				}
				else
				{
					if (this.shadowEnabled)
					{
						blendPixel(bbuffer, mbuffer, dbuffer, difbrbta);
						//	Adjust brightness using the geometry image values.
						if (wrgeom != null)
						{
							wrgeom.getDataElements(x, y, gbuffer);
							for (int i = 0; i < 3; i++)
							{
								// A geometry value of 128 leaves the channel unchanged. A value of
								// 192 scales 200 to 300, which is clamped to 255, and 64 halves
								// it.
								float mod = (gbuffer[i] & 0xff) / 128.0f;
								float tmpf = (dbuffer[i] & 0xff) * mod;
								if (tmpf > 255)
									tmpf = 255;
								dbuffer[i] = (byte) tmpf;
							}
						}
					} 
					else 
					{ // no shadow
						dbuffer[0] = mbuffer[0];
						dbuffer[1] = mbuffer[1];
						dbuffer[2] = mbuffer[2];
					} 
					//	Apply alpha of top layer.
					if (pixfg != 0xff)
					{
						// Linear mix by foreground alpha over 256: alpha 128, background 200 and
						// blended value 100 give (200*127 + 100*128)/256 = 149.
						dbuffer[0] = (byte) (((bbuffer[0] & 0xff) * (255 - pixfg) + (dbuffer[0] & 0xff) * pixfg) / 256);
						dbuffer[1] = (byte) (((bbuffer[1] & 0xff) * (255 - pixfg) + (dbuffer[1] & 0xff) * pixfg) / 256);
						dbuffer[2] = (byte) (((bbuffer[2] & 0xff) * (255 - pixfg) + (dbuffer[2] & 0xff) * pixfg) / 256);
					}
					//	Apply inverted alpha of the background.
					if (pixbg != 0xff)
					{
						// Same mix again, weighted by the inverted background alpha, so partly
						// transparent background pixels pull the result back toward the
						// background.
						dbuffer[0] = (byte) (((bbuffer[0] & 0xff) * (255 - pixbg) + (dbuffer[0] & 0xff) * pixbg) / 256);
						dbuffer[1] = (byte) (((bbuffer[1] & 0xff) * (255 - pixbg) + (dbuffer[1] & 0xff) * pixbg) / 256);
						dbuffer[2] = (byte) (((bbuffer[2] & 0xff) * (255 - pixbg) + (dbuffer[2] & 0xff) * pixbg) / 256);
					}
				}
				wrdest.setDataElements(x, y, dbuffer);
			}
		}
		return out;
	}
}
