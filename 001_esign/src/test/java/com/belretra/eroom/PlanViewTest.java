package com.belretra.eroom;

import static org.junit.Assert.assertEquals;

import com.belretra.x3d.X3DBrowser;

import esign.Vector2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The plan of a 4 m x 3 m room built in the program: its drawing, its zoom, the laying of its
 * region.
 */
public class PlanViewTest
{
	private EroomViewer room = new EroomViewer(new X3DBrowser());

	private FloorRegion buildRoom()
	{
		double[][] corners = {{0, 0}, {4, 0}, {4, 3}, {0, 3}};
		Wall[] walls = new Wall[4];
		for (int i = 0; i < 4; i++)
			walls[i] = new Wall(new Vector2d(corners[i][0], corners[i][1]),
					new Vector2d(corners[(i + 1) % 4][0], corners[(i + 1) % 4][1]), 0.2);
		for (int i = 0; i < 4; i++) {
			walls[i].setNeighbour(1, walls[(i + 1) % 4]);
			room.addObject(walls[i]);
		}
		Floor floor = new Floor(walls[0]);
		room.addObject(floor);
		return (FloorRegion)floor.getFloorRegions().elementAt(0);
	}

	@Test
	public void floorIsDrawnBelowItsRegion()
	{
		buildRoom();
		BufferedImage image = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		room.getGraphicsManager().paint(g, room.getDocument(), AffineTransform.getScaleInstance(10, 10),
				0.0, true);
		g.dispose();
		// the fill of the region, not the lighter one of the floor
		assertEquals(new Color(170, 170, 170).getRGB(), image.getRGB(20, 15));
	}

	@Test
	public void zoomRepaintsTheCanvas()
	{
		final int[] repaints = {0};
		room = new EroomViewer(new JPanel() {
			public void repaint()
			{
				repaints[0]++;
			}
		}, null);
		repaints[0] = 0;
		room.setScale(2.0);
		assertEquals(1, repaints[0]);
	}
}
