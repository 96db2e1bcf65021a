/*
 * Robolectric tests drive the CaptureImage activity through its buttons and read its views, lists,
 * toasts, started intents and files. Lens replaces the camera's picture taking, Media answers
 * gallery picks with a file path, and jpeg and writeJpeg make the pictures. start() builds the
 * activity and fires the preview holder's callbacks so the camera is open before each test.
 * click() then idles the main looper so posted work has run before anything is checked.
 */
package com.evnonex.splitpicnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics makes Bitmap compress and decode give real pixels and sizes, which the size
 * asserts read; the Config puts Lens in place of every Camera the activity opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CaptureImageTest.Lens.class)
public class CaptureImageTest {

	/** The lens: the camera later hands over a 400x300 JPEG that the test made. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		/**
		 * Ignores the shutter and raw callbacks and posts only the JPEG one, with a null camera,
		 * to the main looper, so the picture arrives only once the looper is idled;
		 * captureSavesTurnedHalfScreenPicture checks the ok and retake buttons in that gap.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(jpeg(400, 300), null));
		}
	}

	/** The media store: any image URI answers the DATA column with path. */
	public static class Media extends ContentProvider {
		/**
		 * Static so pick() can set it before the result is delivered, whichever provider instance
		 * serves the query; query ignores the URI, projection and selection and always returns one
		 * row holding it, null until set.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Fills the whole picture with one colour, rgb(200, 100, 50), whose red and blue differ by
	 * 150, so ImageDisplayTest can tell a greyed picture from the source.
	 */
	static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 100, 50));
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Writes to the external storage root, replacing any file of the same name, and returns the
	 * path the activity under test is given.
	 */
	static String writeJpeg(String name, byte[] data) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file.getPath();
	}

	CaptureImage activity;
	Preview preview;
	/**
	 * Folder every saved picture is expected in, and that exit and back are expected to delete.
	 */
	final File temp = new File(Environment.getExternalStorageDirectory(), "InstaSplitcamtemp");

	@Before
	public void start() {
		// setup() runs create, start and resume; the first child of the preview FrameLayout is
		// taken to be the Preview.
		activity = Robolectric.buildActivity(CaptureImage.class).setup().get();
		preview = (Preview) ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calling every registered callback by hand is what makes Preview open the camera, so
		// preview.camera is set before any test reads it.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes the ACTION_PICK intent and answers it with a content URI whose id, 1, is arbitrary,
	 * since Media answers any URI with Media.path; Media must first be registered with
	 * setupContentProvider.
	 */
	void pick(String path) {
		click(R.id.gallery);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Media.path = path;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	@Test
	public void startsOnCaptureScreen() {
		FrameLayout frame = activity.findViewById(R.id.preview);
		assertEquals(activity.screenwidth / 2, frame.getWidth());
		assertTrue(shadowOf(preview.camera).isPreviewing());
		for (int id : new int[] {R.id.imagevew1, R.id.imagevew2, R.id.imagevew3, R.id.imagevew4, R.id.imagevew5,
				R.id.buttonClick, R.id.gallery, R.id.exit, R.id.finish}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.retake).getVisibility());
	}

	@Test
	public void captureSavesTurnedHalfScreenPicture() {
		// Clicks without idling, so the picture callback is still queued and neither confirm
		// button may show yet.
		activity.findViewById(R.id.buttonClick).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.retake).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, activity.imagepathArray.size());
		File saved = new File(activity.imagepathArray.get(0));
		assertEquals(temp, saved.getParentFile());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// The 400x300 shot is expected at half the screen in each direction, not at its own size.
		assertEquals(activity.screenwidth / 2, picture.getWidth());
		assertEquals(activity.screenheight / 2, picture.getHeight());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ok).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.retake).getVisibility());
	}

	@Test
	public void okKeepsPictureAndRetakeDropsIt() {
		click(R.id.buttonClick);
		click(R.id.ok);
		assertNotNull(((ImageView) activity.findViewById(R.id.imagevew1)).getDrawable());
		assertTrue(shadowOf(preview.camera).isPreviewing());

		click(R.id.buttonClick);
		// Retake leaves the second slot empty, keeps the one bitmap and path from the first
		// capture, and shows the capture button again.
		click(R.id.retake);
		assertNull(((ImageView) activity.findViewById(R.id.imagevew2)).getDrawable());
		assertEquals(1, activity.bitmaplistarray.size());
		assertEquals(1, activity.imagepathArray.size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonClick).getVisibility());
	}

	@Test
	public void sixthCaptureIsRefused() {
		for (int i = 0; i < 5; i++) {
			click(R.id.buttonClick);
			click(R.id.ok);
		}
		assertNotNull(((ImageView) activity.findViewById(R.id.imagevew5)).getDrawable());
		// Five confirmed captures fill imagevew1 to imagevew5; a sixth click only toasts and adds
		// no path.
		click(R.id.buttonClick);
		assertEquals("Only 5 images", ShadowToast.getTextOfLatestToast());
		assertEquals(5, activity.imagepathArray.size());
	}

	@Test
	public void galleryPictureFillsNextSlot() throws Exception {
		// Registering under MediaStore.AUTHORITY routes the activity's query of the picked URI to
		// Media; a 100x80 pick is still saved at half-screen size in the temp folder.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		pick(writeJpeg("picked.jpg", jpeg(100, 80)));

		assertNotNull(((ImageView) activity.findViewById(R.id.imagevew1)).getDrawable());
		Bitmap saved = BitmapFactory.decodeFile(activity.imagepathArray.get(0));
		assertEquals(activity.screenwidth / 2, saved.getWidth());
		assertEquals(activity.screenheight / 2, saved.getHeight());
		assertEquals(temp, new File(activity.imagepathArray.get(0)).getParentFile());
	}

	@Test
	public void galleryRefusesUndecodableAndSixthPicture() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Three bytes that no decoder accepts must give a toast and no bitmap.
		pick(writeJpeg("broken.jpg", new byte[] {1, 2, 3}));
		assertEquals("Image is not supported", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.bitmaplistarray.isEmpty());

		String path = writeJpeg("picked.jpg", jpeg(100, 80));
		for (int i = 0; i < 5; i++) {
			pick(path);
		}
		// pick() consumed every earlier pick intent, so a null next intent proves the sixth
		// gallery click started nothing.
		click(R.id.gallery);
		assertEquals("MAX 5 Images", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void finishNeedsAPictureThenOpensCollage() {
		// With no picture, finish toasts and starts nothing; after one confirmed capture it passes
		// the path list to ImageDisplay as imagearray.
		click(R.id.finish);
		assertEquals("Capture image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(R.id.buttonClick);
		click(R.id.ok);
		click(R.id.finish);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplay.class.getName(), started.getComponent().getClassName());
		ArrayList<String> paths = started.getStringArrayListExtra("imagearray");
		assertEquals(activity.imagepathArray, paths);
		assertTrue(new File(paths.get(0)).exists());
	}

	@Test
	public void exitClosesAndBackDeletesTemporaryPictures() {
		click(R.id.exit);
		assertTrue(activity.isFinishing());
		assertFalse(temp.exists());

		// Builds a fresh activity because the first has finished; this capture is never confirmed,
		// yet back must still remove the temp folder.
		start();
		click(R.id.buttonClick);
		assertTrue(temp.exists());
		activity.onBackPressed();
		assertFalse(temp.exists());
		assertTrue(activity.isFinishing());
	}
}
