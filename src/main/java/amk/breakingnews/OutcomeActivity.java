/*
 * Builds a news-style picture from a photo file, a theme drawable and two lines of text, then lets
 * the user save it, share it or go back. onCreate decodes the photo at a reduced size and picks
 * one of two themes from the photo's aspect ratio. It then scales the photo to the theme's size,
 * writes the texts onto a copy of the theme and lays that copy over the photo to form bmpResult.
 * The menu handlers use bmpResult and imagePath, and setText reads h1 to h3 after onCreate has
 * adjusted them.
 */
package amk.breakingnews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

@SuppressLint("NewApi")
public class OutcomeActivity extends Activity {
	/**
	 * bmpResult holds the finished picture that save and share use; overlay also reads bmpPhoto to
	 * get its scale.
	 */
	Bitmap	bmpResult	= null;
	Bitmap	bmpPhoto	= null;
	String	imagePath	= null;

	// coordinates of texts
	double	h1			= 0.800;
	double	h2			= 0.8692;
	double	h3			= 0.9208;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outcome_activity);

		ImageView photo = (ImageView) findViewById(R.id.photo);
		Bitmap bmpTheme = BitmapFactory.decodeResource(getResources(), R.drawable.theme);
		Bitmap bmpTheme13 = BitmapFactory.decodeResource(getResources(), R.drawable.theme13);
		Intent in = getIntent();
		String name = in.getStringExtra("name");
		String desc = in.getStringExtra("desc");
		imagePath = in.getStringExtra("imageUri");

		if (imagePath.substring(0, 7).equals("file://"))
			imagePath = imagePath.substring(7, imagePath.length());

		double reqHeight = 600;
		double reqWidth = 600;
		bmpPhoto = decodeSampledBitmapFromResource(imagePath, reqWidth, reqHeight);

		double imageWidth = bmpPhoto.getWidth();
		double imageHeight = bmpPhoto.getHeight();

		double ratio = imageWidth / imageHeight;
		// Narrower photos switch to theme13 and move each text line lower. For example, a 4:3
		// photo has ratio 1.33, so h1 becomes 0.84, h2 becomes 0.8992 and h3 becomes 0.9508.
		if (ratio < 1.40) {
			bmpTheme = bmpTheme13;
			h1 += 0.04;
			h2 += 0.03;
			h3 += 0.03;
		}
		bmpPhoto = Bitmap.createScaledBitmap(bmpPhoto, bmpTheme.getWidth(), bmpTheme.getHeight(), false);
		// Drawing the theme onto a new bitmap gives setText a mutable copy, because a Canvas can
		// only draw into a mutable bitmap and a decoded resource is immutable.
		bmpTheme = overlay(bmpTheme, bmpTheme);
		bmpResult = setText(bmpTheme, bmpPhoto, name, desc);
		// The photo is drawn first, and the theme with its text is drawn on top of it.
		bmpResult = overlay(bmpPhoto, bmpResult);
		photo.setImageBitmap(bmpResult);

		// bmpPhoto is not read after this point, so its pixel memory can be freed.
		bmpPhoto.recycle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@SuppressLint("ParserError")
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), bmp2.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		int x1 = bmpPhoto.getWidth();
		int y1 = bmpPhoto.getHeight();

		// integer ratio of the photo's sides
		canvas.scale(x1 / y1, x1 / y1);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, new Matrix(), null);
		return bmOverlay;
	}

	private Bitmap setText(Bitmap bmp, Bitmap bmpPhoto, String name, String entireDesc) {
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(bmp, new Matrix(), null);

		String desc[];
		// Only elements 0 and 1 are drawn, so descCrosscut must return at least two elements.
		desc = StartActivity.descCrosscut(entireDesc, StartActivity.DESC_FIRST_PART_LENGTH);
		int sizeOfText = 35;
		Display display = getWindowManager().getDefaultDisplay();

		// Screens of at most 320x480 pixels (153600 in total) use size 25 instead of 35, and the
		// headline is always 8 larger than the description.
		if (display.getWidth() * display.getHeight() <= 320 * 480) {
			sizeOfText = 25;
		}
		Paint nameTxt = setPaint(sizeOfText + 8, true);
		Paint descTxt = setPaint(sizeOfText, false);
		double imageWidth = bmpPhoto.getWidth();
		double imageHeight = bmp.getHeight();
		// Positions are fractions of the scaled picture. For a picture 1000 pixels wide and high,
		// the left margin is 58 and the baselines fall at 800, 869 and 921.
		int startW = (int) Math.round(imageWidth * 0.0583);
		int startH1 = (int) Math.round(imageHeight * h1);
		int startH2 = (int) Math.round(imageHeight * h2);
		int startH3 = (int) Math.round(imageHeight * h3);
		canvas.drawText(name, startW, startH1, nameTxt);
		canvas.drawText(desc[0], startW, startH2, descTxt);
		canvas.drawText(desc[1], startW, startH3, descTxt);
		return bmp;
	}

	/**
	 * Returns a white, anti-aliased Arial fill paint; the flag chooses bold italic instead of
	 * plain bold.
	 */
	private Paint setPaint(int textSize, boolean isItalic) {
		Paint txt = new Paint();
		txt.setStyle(Paint.Style.FILL);
		txt.setColor(Color.rgb(255, 255, 255));
		txt.setTextSize(textSize);
		txt.setAntiAlias(true);

		if (isItalic) {
			txt.setTypeface(Typeface.create("Arial", Typeface.BOLD_ITALIC));
		} else {
			txt.setTypeface(Typeface.create("Arial", Typeface.BOLD));
		}
		return txt;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_save:
			long millis = System.currentTimeMillis();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String date = dateFormat.format(millis);
			// The file name is a fixed prefix plus a timestamp to the second, so two saves within
			// the same second produce the same name.
			String outpath = "rozmowy_w_szoku" + date + ".png";

			// album in Pictures if that exists, otherwise in DCIM
			File sd;
			if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).exists())
				sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						getString(R.string.albumName));
			else
				sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						getString(R.string.albumName));
			// listFiles returns null when the album folder does not exist yet, and only then is
			// the folder created; mkdir creates just that last folder.
			File[] files = sd.listFiles();
			if (files == null)
				sd.mkdir();

			File dest = new File(sd, outpath);
			try {
				// saved stays true only if both the media scan broadcast and the PNG compression
				// succeed. Only then is the success toast shown.
				boolean saved = true;

				// If the stream cannot be opened, the outer catch shows "Error 03" and nothing
				// else runs.
				FileOutputStream out = new FileOutputStream(dest);

				try {
					if (!bmpResult.compress(Bitmap.CompressFormat.PNG, 90, out))
						throw new IOException("PNG not written");
				} catch (Exception e) {
					saved = false;
					Toast.makeText(this, "Error 02", Toast.LENGTH_SHORT).show();
				}

				out.flush();
				out.close();

				// the scan comes once the file is written, so the gallery indexes the whole picture
				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
				} catch (Exception e) {
					saved = false;
					Toast.makeText(this, "Error 01", Toast.LENGTH_SHORT).show();
				}

				if (saved) {
					Toast.makeText(this, "Zdjęcie zapisano", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Error 03", Toast.LENGTH_SHORT).show();
			}
			return true;

		case R.id.menu_share:
			shareIt(bmpResult, imagePath);
			return true;

		case R.id.menu_revert:
			Intent nextScreen = new Intent(getApplicationContext(), StartActivity.class);
			startActivity(nextScreen);
			return true;
		case R.id.menu_edit:
			Intent nextScreen2 = new Intent(getApplicationContext(), FormActivity.class);
			Intent in = getIntent();
			nextScreen2.putExtra("imageUri", in.getStringExtra("imageUri"));
			nextScreen2.putExtra("name", in.getStringExtra("name"));
			nextScreen2.putExtra("age", in.getStringExtra("age"));
			nextScreen2.putExtra("desc", in.getStringExtra("desc"));
			startActivity(nextScreen2);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void shareIt(Bitmap bmp, String path) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		File f = new File(path);
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Error 04", Toast.LENGTH_SHORT).show();
			return;
		}
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	/**
	 * Divides by the shorter side. For a 2400x1600 image with 600x600 requested, the width is
	 * larger, so the factor is round(1600/600) = 3. Images that fit within the request on both
	 * sides keep factor 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, double reqWidth, double reqHeight) {
		// Raw height and width of image
		final double height = options.outHeight;
		final double width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		return inSampleSize;
	}

	/**
	 * Decodes the file twice. The first pass, with inJustDecodeBounds set, only fills outWidth and
	 * outHeight, and those values set inSampleSize for the second, full decode.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, double reqWidth, double reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

}
