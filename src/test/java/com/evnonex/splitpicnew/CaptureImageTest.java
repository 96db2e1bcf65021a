package com.evnonex.splitpicnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureImageTest {

	@Test
	public void startsOnCaptureScreen() {
		CaptureImage activity = Robolectric.buildActivity(CaptureImage.class).setup().get();

		FrameLayout frame = activity.findViewById(R.id.preview);
		assertTrue(frame.getChildAt(0) instanceof Preview);
		assertEquals(activity.screenwidth / 2, frame.getWidth());
		for (int id : new int[] {R.id.imagevew1, R.id.imagevew2, R.id.imagevew3, R.id.imagevew4, R.id.imagevew5,
				R.id.buttonClick, R.id.gallery, R.id.exit, R.id.finish}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.retake).getVisibility());
	}
}
