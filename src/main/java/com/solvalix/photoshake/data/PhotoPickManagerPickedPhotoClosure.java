/*
 * Decodes one picked photo on a background thread, using the TPSize given to startload, and writes
 * the bitmap into the shared PickedPhoto before logging its dimensions. Callers must start it
 * through startload so the size is set before run reads it. A FileNotFoundException only prints
 * the stack trace and leaves bmp unchanged.
 */
package com.solvalix.photoshake.data;

import android.util.Log;

import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;

import java.io.FileNotFoundException;

class PhotoPickManagerPickedPhotoClosure extends Thread {
	final PhotoPickManager.PickedPhoto pickedPhoto;
	private final BaseImageService imageService;
	private TPSize size;

	PhotoPickManagerPickedPhotoClosure(PhotoPickManager.PickedPhoto pickedPhoto, BaseImageService imageService) {
		this.pickedPhoto = pickedPhoto;
		this.imageService = imageService;
	}

	@Override
	public void run() {
		try {
			pickedPhoto.bmp = imageService.decodeImageFile(pickedPhoto.path, size);			
			Log.d("loader-test", "bmp size:" + pickedPhoto.bmp.getWidth() + "," + pickedPhoto.bmp.getHeight());
			Log.d("loader-test", "bmp bytes:" 
					+ ((float)pickedPhoto.bmp.getWidth() * pickedPhoto.bmp.getHeight() * 32 / 1024));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Thread can be started only once, so each instance loads exactly one photo.
	 */
	public void startload(TPSize size) {
		this.size = size;
		start();
	}
}
