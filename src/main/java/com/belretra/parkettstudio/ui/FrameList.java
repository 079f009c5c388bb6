package com.belretra.parkettstudio.ui;

import java.util.List;

/**
 * The frames of a frame viewer and the index of the one shown.
 */
final class FrameList {

	int currentIndex;
	final List items;

	FrameList(final List items) {
		this.items = items;
	}
}
