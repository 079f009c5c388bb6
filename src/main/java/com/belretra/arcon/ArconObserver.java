package com.belretra.arcon;

/**
 * The plug-in side of the ArCon link: ArconConnection calls it, on its own thread, for each
 * request of the ArCon CAD host.
 */
public interface ArconObserver {

	/**
	 * Shows or hides the application window.
	 * @return true when done
	 */
	boolean showApplication(boolean showing);

	/**
	 * ArCon is quitting; the application ends too.
	 * @return true when done
	 */
	boolean processArConExit();

	/**
	 * Lays parquet on the floor area ArCon sent and fills in the bars, their texture indices
	 * and the texture names of data.
	 * @param byArea true lays the parquet at once, false lets the user edit first
	 * @return true when bars were returned
	 */
	boolean processArConArea(ArconData data, boolean byArea);
}
