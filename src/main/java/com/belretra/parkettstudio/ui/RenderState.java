package com.belretra.parkettstudio.ui;

import com.belretra.util.ApplicationConfig;

/**
 * The state of a frame of a render project, shown in its own column; states sort in the order
 * of the render: new, queued, rendering, done, failed.
 */
public final class RenderState implements Comparable {

	public static final RenderState NEW = new RenderState(0, "NEW");
	public static final RenderState QUEUED = new RenderState(1, "QUEUED");
	public static final RenderState RENDERING = new RenderState(2, "RENDERING");
	public static final RenderState DONE = new RenderState(3, "DONE");
	public static final RenderState FAILED = new RenderState(4, "FAILED");

	private final int order;
	private final String key;

	private RenderState(final int order, final String key) {
		this.order = order;
		this.key = key;
	}

	public final int compareTo(final Object o) {
		return order - ((RenderState) o).order;
	}

	/**
	 * @return the localized name (key "RenderState." and the state)
	 */
	public final String toString() {
		return ApplicationConfig.getLocalizedString("RenderState." + key);
	}
}
