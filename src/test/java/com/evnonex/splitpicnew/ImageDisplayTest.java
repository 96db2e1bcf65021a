/*
 * Robolectric tests drive ImageDisplay, the collage screen, which start() opens with two 160x235
 * JPEG paths as the imagearray extra and lets settle by idling the main looper. Store replaces
 * MediaStore's bitmap loader so pictures coming back from ImageRemake keep their pixels. Tests
 * press the screen's controls and read its grid, dialogs, toasts, started intents and saved files,
 * then call the merge, border, share and save helpers directly. ImageRemake and Photoshare are
 * started from the intents the screen produces.
 */
package com.evnonex.splitpicnew;

import static com.evnonex.splitpicnew.CaptureImageTest.jpeg;
import static com.evnonex.splitpicnew.CaptureImageTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnonex.imageremaker.ImageRemake;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageDisplayTest.Store.class)
public class ImageDisplayTest {

	/** The media store decodes the picture at the URI, where Robolectric's gives a blank one. */
	@Implements(MediaStore.Images.Media.class)
	public static class Store {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			// Opens whatever URI it is given through the resolver and closes the stream
			// afterwards; undecodable data gives a null bitmap rather than an exception.
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	ImageDisplay activity;
	/**
	 * JUnit makes a new instance for each test, so the list starts empty and holds exactly the two
	 * paths start() adds.
	 */
	ArrayList<String> paths = new ArrayList<>();
	GridView grid;

	@Before
	public void start() throws Exception {
		// Pictures already at 160x235 let showsOnePictureAColumn expect the cells at that exact
		// size.
		paths.add(writeJpeg("a.jpg", jpeg(160, 235)));
		paths.add(writeJpeg("b.jpg", jpeg(160, 235)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplay.class)
				.putStringArrayListExtra("imagearray", paths);
		activity = Robolectric.buildActivity(ImageDisplay.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		grid = activity.findViewById(R.id.gridview);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Assumes the cell is an ImageView showing a BitmapDrawable; anything else throws
	 * ClassCastException.
	 */
	static Bitmap shown(View cell) {
		return ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap();
	}

	static File folder(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	@Test
	public void showsOnePictureAColumn() {
		// One column per picture; the expected width divides before doubling, so a screen 321 wide
		// gives 160 * 2 = 320.
		assertEquals(2, grid.getNumColumns());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(activity.screenwidth / 2 * 2, grid.getWidth());
		assertEquals(160, shown(grid.getChildAt(0)).getWidth());
		assertEquals(235, shown(grid.getChildAt(1)).getHeight());
		assertTrue(ShadowToast.showedToast("Touch the image for effects"));
	}

	@Test
	public void borderColourPaintsCollage() {
		// Accepting the colour picker without choosing a colour is expected to paint all four
		// views green.
		click(R.id.colorpickbutton);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		for (int id : new int[] {R.id.gridview, R.id.editText1, R.id.linearlayout, R.id.horizontalScrollView1}) {
			assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
		}
	}

	/**
	 * Opens the caption dialog by clicking the caption view and fills both fields, leaving the
	 * test to press ok or cancel.
	 */
	Dialog captionDialog(String text, String size) {
		click(R.id.editText1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text_edt)).setText(text);
		((EditText) dialog.findViewById(R.id.size_edt)).setText(size);
		return dialog;
	}

	@Test
	public void captionTakesTextColourFontAndSize() {
		TextView caption = activity.findViewById(R.id.editText1);
		Dialog dialog = captionDialog("Hello", "80");
		// color_img opens a second dialog, so the latest dialog is the colour one while dialog
		// still refers to the caption one.
		dialog.findViewById(R.id.color_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.blue_but).performClick();
		((Spinner) dialog.findViewById(R.id.font_sp)).setSelection(3);
		// Idling lets the spinner's selection callback run, which is expected to load
		// externalFont.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.externalFont);
		dialog.findViewById(R.id.ok_but).performClick();

		assertEquals("Hello", caption.getText().toString());
		assertEquals(Color.BLUE, caption.getCurrentTextColor());
		assertSame(activity.externalFont, caption.getTypeface());
		// A size of 80 is expected to end as 60 px text.
		assertEquals(60f, caption.getTextSize(), 0.1f);

		// An empty size keeps the earlier 60, and 99999999999, too large for an int, gives 50.
		captionDialog("Bye", "").findViewById(R.id.ok_but).performClick();
		assertEquals("Bye", caption.getText().toString());
		assertEquals(60f, caption.getTextSize(), 0.1f);

		captionDialog("Big", "99999999999").findViewById(R.id.ok_but).performClick();
		assertEquals("Big", caption.getText().toString());
		assertEquals(50f, caption.getTextSize(), 0.1f);

		// Even after the confirmed captions above, cancel is expected to leave bitmapstring null.
		captionDialog("Gone", "20").findViewById(R.id.cancle_but).performClick();
		assertNull(activity.bitmapstring);
	}

	@Test
	public void saveWritesCollage() {
		click(R.id.savebutton);

		// listFiles gives null when the folder was never made, so a save that wrote nothing fails
		// here with a NullPointerException.
		File[] saved = folder("Instasplitcam").listFiles();
		assertEquals(1, saved.length);
		Bitmap collage = BitmapFactory.decodeFile(saved[0].getPath());
		View layout = activity.findViewById(R.id.linearlayout);
		assertEquals(layout.getWidth(), collage.getWidth());
		assertEquals(layout.getHeight(), collage.getHeight());
		assertEquals("save success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsCollageToShareKit() {
		click(R.id.share);

		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
		assertEquals(folder("Instasplitcam"), new File(share.getData().getPath()).getParentFile());
		assertTrue(new File(share.getData().getPath()).exists());

		// Builds Photoshare from the very intent the screen started and checks that it passes the
		// same URI on as the chooser's stream.
		Photoshare kit = Robolectric.buildActivity(Photoshare.class, share).setup().get();
		Intent chooser = shadowOf(kit).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(share.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void tappedPictureIsEditedAndShown() {
		// Tapping position 1 must start ImageRemake for a result with request code 5 and a file
		// URI of the second path.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImageRemake.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(5, started.requestCode);
		assertEquals(Uri.fromFile(new File(paths.get(1))), started.intent.getData());

		// ImageRemake reads that picture, greys it and finishes with code 9 and a new file, which
		// is handed back as the activity's result.
		ImageRemake editor = Robolectric.buildActivity(ImageRemake.class, started.intent).setup().get();
		assertEquals(9, shadowOf(editor).getResultCode());
		Intent edited = shadowOf(editor).getResultIntent();
		shadowOf(activity).receiveResult(started.intent, 9, edited);
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap cell = shown(grid.getChildAt(1));
		assertSame(activity.bitmapsArray[1], cell);
		// Source pixels are rgb(200, 100, 50), red and blue 150 apart; once greyed, red and blue
		// at (80, 100), inside the 160x235 picture, must be within 8 of each other, and the edited
		// file must have been deleted.
		int grey = cell.getPixel(80, 100);
		assertEquals(Color.red(grey), Color.blue(grey), 8);
		assertFalse(new File(edited.getData().getPath()).exists());
	}

	@Test
	public void backClosesCollageOtherKeysDoNot() {
		// Only the back key finishes the screen; volume up is passed over.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpersLayPicturesSideBySideWithCaption() {
		// A 100x80 picture gives 100 of width per picture, side by side, at 80 high; a caption in
		// bitmapstring changes the merged pixels.
		Bitmap p = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		Bitmap plain = activity.mergeTwoBitmap(p, p);
		assertEquals(200, plain.getWidth());
		assertEquals(80, plain.getHeight());
		activity.bitmapstring = "Hi";
		assertFalse(plain.sameAs(activity.mergeTwoBitmap(p, p)));
		assertEquals(300, activity.mergeThreeBitmap(p, p, p).getWidth());
		assertEquals(400, activity.mergeFourBitmap(p, p, p, p).getWidth());
		Bitmap five = activity.mergeFiveBitmap(p, p, p, p, p);
		assertEquals(500, five.getWidth());
		assertEquals(80, five.getHeight());

		// The border adds 15 to the width and 75 to the height, 100x80 becoming 115x155, and its
		// bottom-left pixel is white.
		Bitmap framed = activity.imageBorder(p);
		assertEquals(115, framed.getWidth());
		assertEquals(155, framed.getHeight());
		assertEquals(Color.WHITE, framed.getPixel(0, 154));
	}

	@Test
	public void shareImageSavesAndOpensChooser() {
		// shareImage saves and opens the chooser itself, without Photoshare; SaveImageNew is then
		// checked on its own with a fresh screenShot, writing new.jpg to InstaSplitcam.
		activity.shareImage();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).exists());

		assertTrue(activity.SaveImageNew("new", 100, activity.screenShot()));
		assertTrue(new File(folder("InstaSplitcam"), "new.jpg").exists());
	}
}
