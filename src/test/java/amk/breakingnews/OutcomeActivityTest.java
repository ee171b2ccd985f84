/*
 * Checks the finished picture OutcomeActivity composes from a photo file, a name and a
 * description, and what each of its four menu items does with it. The helper writes a real green
 * PNG where the camera's output goes, opens the screen with the same extras FormActivity sends,
 * and later tests read the shown bitmap or the files and intents the menu produces. The photo
 * field set by the helper lets tests compare against that file afterwards.
 */
package amk.breakingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make bitmaps hold real pixels, so decoding, compressing and getPixel checks see
 * actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutcomeActivityTest {
	/**
	 * Set by each outcome() call; the share and edit tests compare against its URI after the menu
	 * action.
	 */
	File photo;

	/** Writes a green photo as the camera would and opens the outcome as FormActivity does. */
	private Activity outcome(int width, int height) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GREEN);
		// The same cache file name the start screen hands the camera, so the outcome reads the
		// photo from where a real capture lands.
		photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "TempRozmowyWSzoku.png");
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OutcomeActivity.class);
		// The URI travels as a string extra, matching what FormActivity forwards.
		in.putExtra("imageUri", Uri.fromFile(photo).toString());
		in.putExtra("name", "POŻAR W ZOO");
		in.putExtra("desc", "Lwy uciekły");
		return Robolectric.buildActivity(OutcomeActivity.class, in).setup().get();
	}

	private static Bitmap shown(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo)).getDrawable()).getBitmap();
	}

	private static Intent choose(Activity a, int item) {
		// Fires the options item as if tapped, which reaches onOptionsItemSelected; the helper
		// then returns whatever activity that started, or null.
		a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void outcomeLaysThePhotoUnderTheThemeWithTheHeadline() throws Exception {
		Activity a = outcome(1600, 900);
		Bitmap result = shown(a);
		// A 1600×900 photo comes out as a 1280×720 picture, not at the photo's own size.
		assertEquals(1280, result.getWidth());
		assertEquals(720, result.getHeight());
		// Green high in the middle means the photo shows there; white low on the left means the
		// headline was painted over it.
		assertEquals(Color.GREEN, result.getPixel(640, 100));
		assertTrue("headline drawn", StartActivityTest.hasWhite(result, 75, 545, 400, 576));
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		for (int id : new int[] { R.id.menu_save, R.id.menu_share, R.id.menu_edit, R.id.menu_revert })
			assertNotNull(menu.findItem(id));
	}

	@Test
	public void photosNarrowerThan140UseTheme13() throws Exception {
		// Width-to-height ratios of 1.40 and 1.38 fall on either side of the switch between a
		// 720-tall and a 960-tall outcome.
		assertEquals(720, shown(outcome(700, 500)).getHeight());
		assertEquals(960, shown(outcome(690, 500)).getHeight());
	}

	@Test
	public void sampleSizeFollowsTheShorterSide() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 1200;
		o.outHeight = 900;
		// A 1200×900 image against a 600×600 target decodes every second pixel, while 600×450,
		// which exceeds the target on neither side, decodes at full size.
		assertEquals(2, OutcomeActivity.calculateInSampleSize(o, 600, 600));
		o.outWidth = 600;
		o.outHeight = 450;
		assertEquals(1, OutcomeActivity.calculateInSampleSize(o, 600, 600));
	}

	@Test
	public void saveWritesThePictureIntoTheAlbumAndScansIt() throws Exception {
		Activity a = outcome(1600, 900);
		// Saving opens no activity, so the helper's return value is ignored and the effects are
		// read from storage and broadcasts.
		choose(a, R.id.menu_save);
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Rozmowy w szoku").listFiles();
		assertEquals(1, saved.length);
		// The name is the fixed prefix, eight digits, an underscore and six digits, with a .png
		// extension.
		assertTrue(saved[0].getName().matches("rozmowy_w_szoku\\d{8}_\\d{6}\\.png"));
		// Width 1280 shows the composed picture was saved, not the 1600-wide photo.
		assertEquals(1280, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		// The first broadcast asks the media scanner to index exactly the saved file, so it shows
		// up in the gallery.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		assertEquals("Zdjęcie zapisano", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesThePictureOverThePhotoAndOffersIt() throws Exception {
		Activity a = outcome(1600, 900);
		Intent chooser = choose(a, R.id.menu_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The shared stream is the original photo's file URI rather than a new file.
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// That file now decodes 1280 wide, so sharing overwrote the 1600-wide photo with the
		// composed picture.
		assertEquals(1280, BitmapFactory.decodeFile(photo.getPath()).getWidth());
	}

	@Test
	public void editReopensTheFilledForm() throws Exception {
		Activity a = outcome(1600, 900);
		Intent edit = choose(a, R.id.menu_edit);
		// Feeding the edit intent straight into a new FormActivity shows it carries everything the
		// form needs to refill itself.
		Activity form = Robolectric.buildActivity(FormActivity.class, edit).setup().get();
		assertEquals(Uri.fromFile(photo).toString(), form.getIntent().getStringExtra("imageUri"));
		assertEquals("POŻAR W ZOO", FormActivityTest.text(form, R.id.etxtName));
	}

	@Test
	public void newPhotoOpensTheStartScreen() throws Exception {
		// The new-photo item leads back to the start screen.
		Intent start = choose(outcome(1600, 900), R.id.menu_revert);
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
	}
}
