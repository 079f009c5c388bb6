package com.belretra.parkettstudio;

import esign.FloorEntry;

/**
 * The gallery a category dialog works on: the folder that holds the preview images and the
 * assortment of categories.
 */
public final class StudioContext {
	private final String galleryDirectory;
	private final GalleryAssortment assortment = new GalleryAssortment();

	/**
	 * @param galleryDirectory the folder of the preview images
	 */
	public StudioContext(String galleryDirectory) {
		this.galleryDirectory = galleryDirectory;
	}

	public final String getGalleryDirectory() {
		return galleryDirectory;
	}

	public final GalleryAssortment getAssortment() {
		return assortment;
	}

	/**
	 * @return the key itself when no category has it, else the key with the first free suffix
	 *         "_1", "_2", ...
	 */
	public final String createUniqueKey(String key) {
		String unique = key;
		for (int i = 1; assortment.getCategories().find(new FloorEntry(unique)) != null; i++)
			unique = key + "_" + i;
		return unique;
	}
}
