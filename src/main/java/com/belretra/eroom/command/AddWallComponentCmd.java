package com.belretra.eroom.command;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Niche;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.eroom.undoable.ChangeRoomObjectsAction;
import com.belretra.util.Log;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Sets a component (window, door, niche) into the wall clicked, centred at the click. A niche
 * is cut into the face towards the floor, half as deep as the wall.
 */
public class AddWallComponentCmd extends Command
{
	private Class componentClass;

	/**
	 * @param componentClass a WallComponent class with a public no-argument constructor
	 */
	public AddWallComponentCmd(String label, Class componentClass, Icon icon)
	{
		super(label, icon);
		this.componentClass = componentClass;
	}

	public void start()
	{
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
		RoomObject object = room.getObjectAt(x, y, getHitRadius());
		if (object instanceof WallComponent)
			object = ((WallComponent)object).getWall();
		if (!(object instanceof Wall))
			return;
		Wall wall = (Wall)object;
		WallComponent component;
		try {
			component = (WallComponent)componentClass.newInstance();
		} catch (Exception exception) {
			Log.exception(exception);
			return;
		}
		double length = wall.getLength();
		double width = Math.min(component.getWidth(), length);
		double position = EroomViewer.getPositionAlong(wall, x, y) - width / 2.0;
		position = Math.max(0.0, Math.min(position, length - width));
		component.setPlacement(position, width, component.getHeight(), component.getElevation());
		if (component instanceof Niche) {
			double[] depth = wall.getDepthCoords();
			((Niche)component).setSide(depth[1] == 0 ? 0 : 1, Math.abs(depth[1] - depth[0]) / 2.0);
		}
		wall.addWallComponent(component);
		if (wall.floor != null)
			wall.floor.update();
		Vector created = new Vector();
		created.addElement(component);
		record(new ChangeRoomObjectsAction(room, created, true));
		room.select(component);
		finish();
	}
}
