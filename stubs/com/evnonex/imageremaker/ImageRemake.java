/*
 * Stand-in for the maker's image editor, another app's screen. It reads the picture at the
 * intent's data URI, scales it to at most the "picresolution" extra in width, greys it (one
 * visible edit in place of the editor's tools), writes it to a new JPEG file and finishes with
 * result code 9 and that file's URI.
 */
package com.evnonex.imageremaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageRemake extends Activity {

	public static final int RESULT_EDITED = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			int width = Math.min(picture.getWidth(), getIntent().getIntExtra("picresolution", picture.getWidth()));
			int height = Math.max(1, picture.getHeight() * width / picture.getWidth());
			Bitmap edited = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			ColorMatrix grey = new ColorMatrix();
			grey.setSaturation(0);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setColorFilter(new ColorMatrixColorFilter(grey));
			new Canvas(edited).drawBitmap(picture, null, new Rect(0, 0, width, height), paint);
			File out = File.createTempFile("remake", ".jpg", getCacheDir());
			FileOutputStream fos = new FileOutputStream(out);
			edited.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			setResult(RESULT_EDITED, new Intent().setData(Uri.fromFile(out)));
		} catch (IOException | RuntimeException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
