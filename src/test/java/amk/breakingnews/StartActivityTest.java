/*
 * Tests the start screen as launched from the home screen: its drawn background, its three buttons
 * with the camera, gallery and viewer round trips, the back key, and the rate prompt that AppRater
 * raises on launch. Results from other apps are simulated by feeding intents back into the
 * activity, and FakeMediaStore answers media store calls, with its static path standing in for the
 * file behind a picked image. Each launch() builds a new activity, and the rate tests depend on
 * the launch count and the stop flag persisting in shared preferences between launches within one
 * test.
 */
package amk.breakingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** Launches the manifest's launcher activity, as the phone's home screen does. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		// Resolving the launcher from the package manager checks the manifest's launcher entry
		// instead of naming StartActivity directly.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("amk.breakingnews");
		// The cast is unchecked because the class comes by name from the intent; a launcher that
		// is not an Activity would fail here.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Whether the white headline paint reached any pixel of the given area. */
	static boolean hasWhite(Bitmap bmp, int left, int top, int right, int bottom) {
		// Scans the half-open rectangle from left/top up to but not including right/bottom and
		// stops at the first exact white pixel, so blended edge pixels alone do not count;
		// OutcomeActivityTest uses it too.
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (bmp.getPixel(x, y) == Color.WHITE)
					return true;
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startScreenDrawsAHeadlineOnTheStartPicture() throws Exception {
		Activity a = launch();
		// The headline is baked into a 480×800 bitmap set as the layout's background rather than
		// drawn by a separate view.
		Bitmap bg = ((BitmapDrawable) a.findViewById(R.id.relativeLayout1).getBackground()).getBitmap();
		assertEquals(480, bg.getWidth());
		assertEquals(800, bg.getHeight());
		assertTrue("headline drawn", hasWhite(bg, 28, 610, 240, 640));
		assertEquals("Zrób zdjęcie", ((Button) a.findViewById(R.id.btnMakePhoto)).getText().toString());
		assertEquals("Wybierz z galerii", ((Button) a.findViewById(R.id.btnSelectPhoto)).getText().toString());
		assertEquals("Twoje zdjęcia", ((Button) a.findViewById(R.id.btnYourPhotos)).getText().toString());
	}

	@Test
	public void takePhotoOpensTheFormWithTheCameraFile() throws Exception {
		// Registered under the "media" authority so media store calls made while starting the
		// camera reach FakeMediaStore.
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		Activity a = launch();
		a.findViewById(R.id.btnMakePhoto).performClick();
		ShadowActivity s = shadowOf(a);
		Intent camera = s.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(a.getExternalCacheDir(), "TempRozmowyWSzoku.png");
		photo.createNewFile(); // the camera app writes the picture
		// Null data, as many camera apps return, so the form must get its URI from the file the
		// start screen chose, not from the result.
		s.receiveResult(camera, Activity.RESULT_OK, null);
		Intent form = s.getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo).toString(), form.getStringExtra("imageUri"));
	}

	@Test
	public void takePhotoStillOpensTheFormWhenTheStartScreenWasRecreated() throws Exception {
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		// Built by class rather than through launch() because recreate() needs the controller.
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		c.get().findViewById(R.id.btnMakePhoto).performClick();
		// The request code is kept so the result can be delivered to the new instance after
		// recreation.
		int request = shadowOf(c.get()).getNextStartedActivityForResult().requestCode;
		// The recreated instance keeps none of the old one's field values, so the file path must
		// survive through saved state or be rebuilt.
		c.recreate(); // the phone reclaims the start screen while the camera app is in front
		ShadowActivity s = shadowOf(c.get());
		// Delivers the result straight by request code to the new instance, which never started
		// the camera itself.
		s.callOnActivityResult(request, Activity.RESULT_OK, null);
		Intent form = s.getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(c.get().getExternalCacheDir(), "TempRozmowyWSzoku.png")).toString(),
				form.getStringExtra("imageUri"));
	}

	@Test
	public void galleryPickOpensTheFormWithTheFilePath() throws Exception {
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		// The static path is what FakeMediaStore returns as the DATA column for any query.
		FakeMediaStore.path = "/sdcard/DCIM/fire.jpg";
		Activity a = launch();
		a.findViewById(R.id.btnSelectPhoto).performClick();
		ShadowActivity s = shadowOf(a);
		Intent pick = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Any URI under the media authority works, since FakeMediaStore ignores it; the form
		// receives the plain file path, not a URI.
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent form = s.getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/fire.jpg", form.getStringExtra("imageUri"));

		// an image from a provider that the media store does not back has no path to open
		a.findViewById(R.id.btnSelectPhoto).performClick();
		// The second pick intent is popped from the queue here; no provider answers this
		// authority, so no path can be read.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://another.app/images/7")));
		// The failure shows a toast and opens no form.
		assertNull(s.getNextStartedActivity());
		assertEquals("Nie można otworzyć tego zdjęcia", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yourPhotosOpensThePickedImageInAViewer() throws Exception {
		Activity a = launch();
		ShadowActivity s = shadowOf(a);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		a.findViewById(R.id.btnYourPhotos).performClick();
		Intent pick = s.getNextStartedActivity();
		// A cancelled pick must start nothing.
		s.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(s.getNextStartedActivity());

		a.findViewById(R.id.btnYourPhotos).performClick();
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent view = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(picked, view.getData());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void backGoesToTheHomeScreen() throws Exception {
		Activity a = launch();
		// Back opens the home screen rather than just finishing, as the home intent shows.
		a.onBackPressed();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Launches until the rate dialog shows, checking that none comes before the fifth launch. */
	private Activity launchUntilRatePrompt() throws Exception {
		// Launches one to four must not prompt; the fifth reaches AppRater's threshold of five.
		for (int i = 1; i < 5; i++) {
			launch();
			assertNull("launch " + i, ShadowAlertDialog.getLatestAlertDialog());
		}
		return launch();
	}

	@Test
	public void ratingOpensTheStorePageAndEndsTheAsking() throws Exception {
		launchUntilRatePrompt();
		// cancel() clicks no button, so the stop flag stays unset.
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // closed without an answer: asked again
		// Clears the recorded dialog so the next check sees only a dialog from the next launch.
		ShadowAlertDialog.reset();
		Activity a = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button sets the stop flag and starts the store page through the context
		// given to app_launched, which the test expects to be this activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the click posted to the main looper before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is built from the package name.
		assertEquals("market://details?id=amk.breakingnews", store.getDataString());
		ShadowAlertDialog.reset();
		launch();
		// With the flag set, app_launched returns before counting or showing anything.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void decliningOpensNothingAndEndsTheAsking() throws Exception {
		Activity a = launchUntilRatePrompt();
		// The negative button sets the same stop flag as rating.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining must start no store page.
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
