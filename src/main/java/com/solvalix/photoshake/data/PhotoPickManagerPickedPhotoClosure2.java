/*
 * Works like PhotoPickManagerPickedPhotoClosure but without logging: a thread decodes the file at
 * pickedPhoto.path, using the size passed to startload, into pickedPhoto.bmp.
 */
package com.solvalix.photoshake.data;

import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;

import java.io.FileNotFoundException;

class PhotoPickManagerPickedPhotoClosure2 extends Thread {
	final PhotoPickManager.PickedPhoto pickedPhoto;
	private final BaseImageService imageService;
	private TPSize size;

	PhotoPickManagerPickedPhotoClosure2(PhotoPickManager.PickedPhoto pickedPhoto, BaseImageService imageService) {
		this.pickedPhoto = pickedPhoto;
		this.imageService = imageService;
	}

	@Override
	public void run() {
		try {
			// create photo
			pickedPhoto.bmp = imageService.decodeImageFile(pickedPhoto.path, size);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets size before start because run reads it; calling this a second time throws, since a
	 * Thread starts only once.
	 */
	public void startload(TPSize size) {
		this.size = size;
		start();
	}
}
