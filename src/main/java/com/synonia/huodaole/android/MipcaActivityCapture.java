/*
 * Scans a barcode from the camera preview. onResume opens the camera and starts the preview with
 * this activity as the frame callback, surfaceCreated attaches the preview to the screen surface,
 * and ZXing decodes each frame. The first frame that decodes closes the camera and finishes with
 * RESULT_OK and the text under "result". onPause always closes the camera, so it is released
 * whenever the screen leaves the foreground.
 */
package com.synonia.huodaole.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描条码：解码相机预览帧，识别后返回 "result"
 */
public class MipcaActivityCapture extends Activity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	/**
	 * Null whenever the camera is not open, either because opening failed or because it was
	 * closed; closeCamera and surfaceCreated check for that.
	 */
	private Camera camera;
	/**
	 * One reader is reused for every frame and reset after each decode attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when it cannot open a camera. Then camera
			// stays null and no frames arrive.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the open in onResume, so each resume starts from a freshly opened camera.
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first, so no frame reaches this activity after the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				// Attaches the display only when the camera is already open at the moment the
				// surface is created.
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		// The crop covers the whole frame: a 640x480 preview gives a 640x480 luminance source
		// taken from the first width*height bytes. false means the image is not mirrored.
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			// Any exception, including the one thrown when a frame holds no code, just skips that
			// frame.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			return; // 本帧没有条码
		} finally {
			// reset runs on both paths, before the next frame is tried.
			reader.reset();
		}
		// Closed before finishing, so later frames stop arriving and only one result is returned.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
