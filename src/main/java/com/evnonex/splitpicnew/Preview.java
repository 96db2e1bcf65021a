/*
 * Ties the camera to the surface's life, so camera is non-null only between surfaceCreated and
 * surfaceDestroyed; size and format changes are ignored.
 */
package com.evnonex.splitpicnew;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera preview. The camera is opened when the surface is created, shown on it, and released
 * when the surface goes; CaptureImage takes pictures with camera and restarts its preview.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	public Camera camera;

	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			// If attaching the display fails, the trace is printed and the preview is started
			// anyway.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		// Nulled so code holding this Preview does not reach a released camera.
		camera = null;
	}
}
