package com.belretra.parkettstudio;

import esign.CategoryList;

/**
 * What the gallery offers: its categories.
 */
public final class GalleryAssortment {
	private final CategoryList categories = new CategoryList();

	public final CategoryList getCategories() {
		return categories;
	}
}
