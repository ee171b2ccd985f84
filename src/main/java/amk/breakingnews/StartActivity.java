package amk.breakingnews;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class StartActivity extends Activity {
	private static final int CAMERA_REQUEST = 1888; 
	private static final int SELECT_PHOTO_REQUEST = 2888; 
	static final int DESC_FIRST_PART_LENGTH = 50;
	/**
	 * Kept parallel with subtitles: one random index picks both, so each title needs a subtitle at
	 * the same position and both arrays must have equal length.
	 */
	String[] mainTitles = new String[]{
	    "NEW SCIENTIFIC DISCOVERY", 
	    "RAPIST IN LINCOLN PARK",
	    "ARMY VEHICLE DISAPPEARS",
	    "TEEN PRAGNANCY",
	    "AFTER FIRST CONTACT",
	    "BREAKING NEWS",
	    "CITY ZOO",
	    "BOMB THREAT",
	    "DANGER IN TUSCANY", 
	    "MEDICINE",
	    "TRAGEDY IN SWAMPVILLE"
	}; 	
	String[] subtitles = new String[]{
	    "Bugs fyling around with wings are flying bugs", 
	    "People are hiding their kids, wives and husbands",
	    "Australian Army vehicle has gone missing after being painted with camouflage",
	    "Statistics show that teen pregnancy drops off significantly after age 25",
	    "Scientists warn: they are here to kill us all",
	    "Giant fish found in the sea",
	    "Turtle's escape unnoticed",
	    "Secret terrorists hideout evacuated", 
	    "Enraged cow injures farmer with axe",
	    "New study of obesity looks for larger test group",
	    "The winning pumpkin was stolen"
	}; 
	Intent nextScreen;
    Uri mImageUri;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// the camera app may outlive this screen: take back its file and the form that follows
		if (savedInstanceState != null) {
			mImageUri = savedInstanceState.getParcelable("imageUri");
			nextScreen = savedInstanceState.getParcelable("nextScreen");
		}
	    AdView adView = (AdView)findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    final Button btnMakePhoto = (Button) findViewById(R.id.btnMakePhoto);
	    final Button btnSelectPhoto = (Button) findViewById(R.id.btnSelectPhoto);
	    final Button btnYourPhotos = (Button) findViewById(R.id.btnYourPhotos);
	    AppRater.app_launched(this);
	    
	    btnMakePhoto.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		try {
	    	    	//create temporary file for future image
	    			File f = createTempImageFile();
	    			//open the camera
	    	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	        // Kept in a field so the camera result can notify the content resolver about
	    	        // this same file.
	    	        mImageUri = Uri.fromFile(f);
	    	        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
	    		startActivityForResult(takePictureIntent, CAMERA_REQUEST);
	    		//create object next screen and set him flag to display photo from file f
	    	    nextScreen = new Intent(getApplicationContext(), FormActivity.class);
	    	    nextScreen.putExtra("imageUri", mImageUri.toString());
	    		}
	    		catch (Exception e){
	    			Toast.makeText(getApplicationContext(), "Nie można uruchomić aparatu", Toast.LENGTH_SHORT).show();
	    		}
	        }
	    });
	    
	    btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		try {
	    		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	    		photoPickerIntent.setType("image/*");
	    		startActivityForResult(photoPickerIntent, SELECT_PHOTO_REQUEST);
	    		}
	    		catch (Exception e){}
	        }
	    });
	    
	    btnYourPhotos.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		try {
	    		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	    		photoPickerIntent.setType("image/*");
	    		// Request code 1 matches neither constant, so its result reaches the last branch
	    		// and opens the picked image in another viewer.
	    		startActivityForResult(photoPickerIntent, 1);
	    		}
	    		catch (Exception e){}
	        }
	    });
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", mImageUri);
		outState.putParcelable("nextScreen", nextScreen);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		//if returning from either camera or photo gallery
	    if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {  
	    	 getContentResolver().notifyChange(mImageUri, null);
	    	 //start new screen with image from camera
			 startActivity(nextScreen);
	    } else if (requestCode == SELECT_PHOTO_REQUEST && resultCode == RESULT_OK) {
	   		//retrieve image from gallery
	    	 mImageUri = data.getData();
	    	 //create intent with image from this uri
	    	 nextScreen = new Intent(getApplicationContext(), FormActivity.class);
	    	 // A gallery pick passes a file path, while the camera passes the URI string under the
	    	 // same "imageUri" key.
	    	 nextScreen.putExtra("imageUri", getRealPathFromURI(mImageUri));
		     //start the next screen; an image without a file path can't be opened
	    	 if (nextScreen.getStringExtra("imageUri") != null)
	    		 startActivity(nextScreen);
	    	 else
	    		 Toast.makeText(this, "Nie można otworzyć tego zdjęcia", Toast.LENGTH_SHORT).show();
	 	} else if (resultCode == RESULT_OK) {  //if returning from photo gallery
	        Uri pickedPhotoUri = data.getData();
	        if (pickedPhotoUri != null) {
		        Intent intent = new Intent();
		        intent.setAction (Intent.ACTION_VIEW);
		        intent.setDataAndType(pickedPhotoUri, "image/*");
		        //start intent to use another application for viewing
		        startActivity(intent);
	        }
	    }
	}
	
	//retrieve file path from uri
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
	    // Reads the DATA column from the first row of the result, or gives null when the
	    // provider has no such row or column.
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    if (cursor == null)
	    	return null;
	    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    if (column_index < 0 || !cursor.moveToFirst())
	    	return null;
	    return cursor.getString(column_index);
	}
	
	/**
	 * 
	 * @return the temp image file
	 * @throws IOException
	 */
	private File createTempImageFile() throws IOException {
		// The file name is fixed, so each new capture overwrites the previous one in the external
		// cache directory.
		String destination = getExternalCacheDir().getPath() + File.separatorChar + "TempRozmowyWSzoku.png";
	    File image = new File(destination);  
	    return image;
	}

	@Override
	protected void onStart() {
		super.onStart();
		//set background with a random headline
		Random r = new Random();
		// The index is drawn from mainTitles and also used on subtitles, so a shorter subtitles
		// array would throw here.
		int rand = r.nextInt(mainTitles.length);
	    setBackground(getName(rand), getDesc(rand));
	}
	
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		//go to the home screen
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setIntent);
		
	}
	
	//set background image 
	private void setBackground(String name, String entireDesc) {	   
	    //get original bitmap
	    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.start);

	    //create a new bitmap with the same dimensions
	    Bitmap bm2 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());

	    //create a canvas to draw in the new bitmap
	    //1. draw the original to the new bitmap
	    //2. draw text
	    Canvas canvas = new Canvas(bm2);

	    //draw the original bitmap on the new bitmap
	    canvas.drawBitmap(bm, new Matrix(), null);
	    String[] desc = descCrosscut(entireDesc, DESC_FIRST_PART_LENGTH);
	    
	    Display display = getWindowManager().getDefaultDisplay();
	    int displayWidth = display.getWidth(); 
	    int displayHeight = display.getHeight();
	    
	    int bigPrintDelta = 8;
	    int smallPrintSize = 35;

	    // This threshold is an area of 153600 pixels. At or below it the text is 25 and 33,
	    // otherwise 35 and 43.
	    if ((displayWidth*displayHeight) <= 240*640) {
	    	smallPrintSize = 25;
	    }
	    
	    //set paints for big and small font
	    Paint paintName = setPaint(smallPrintSize + bigPrintDelta, true);
	    Paint paintDesc = setPaint(smallPrintSize, false);
	    //set coords for writing text
	    double imageWidth = bm.getWidth();
	    double imageHeight = bm.getHeight();
	    // Positions are fractions of the bitmap size, so text lands in the same place at any
	    // resolution. For example, a width of 480 gives x = 28.
	    int coord_x = (int) Math.round(0.0583 * imageWidth);
	    int coord_nameY = (int) Math.round(0.8 * imageHeight);
	    int coord_desc1Y = (int) Math.round(0.8692 * imageHeight);
	    int coord_desc2Y = (int) Math.round(0.9208 * imageHeight);
	    //write the text into the bitmap
	    canvas.drawText(name, coord_x, coord_nameY, paintName);
	    // desc[1] may be empty when the subtitle fits in the first line.
	    canvas.drawText(desc[0], coord_x, coord_desc1Y, paintDesc);
	    canvas.drawText(desc[1], coord_x, coord_desc2Y, paintDesc);

	    //use the bitmap as background of the layout
	    RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
	    //create a drawable layer
	    Drawable d = new BitmapDrawable(bm2);
	    //set background
	    rLayout.setBackgroundDrawable(d);
	}
	
	//set specified paint settings
	private Paint setPaint(int textSize, boolean isItalic){
		Paint pnt = new Paint();
	    pnt.setStyle(Paint.Style.FILL);
	    pnt.setColor(Color.rgb(255,255,255));
	    pnt.setTextSize(textSize); 
	    pnt.setAntiAlias(true);
	    if (isItalic)
	    	pnt.setTypeface(Typeface.create("Arial",Typeface.BOLD_ITALIC));
	    else
	    	pnt.setTypeface(Typeface.create("Arial",Typeface.BOLD));
	    
	    return pnt;
	}
	private String getName(int rand) {
		return mainTitles[rand];
	}
	private String getDesc(int rand) {
		return subtitles[rand];
	}

	//cut the String into two parts, separated after firstPartLength chars. Words should not be separated.
	public static String[] descCrosscut(String entireDesc, int firstPartLength) {
		// Both parts start empty, so a text shorter than firstPartLength comes back with an empty second
		// part.
		String[] res = {"", ""};
		String[] desc_words = entireDesc.split(" ");
		String temp = "";
		String firstPart = "";
		String secPart = "";
		
		// temp grows by each word plus a space, so once a word pushes it to firstPartLength, that word
		// and every later one go to the second part. A word is never split.
		for (int i = 0; i < desc_words.length; i++) {
			//add word to temp
			temp += desc_words[i];
			// With firstPartLength 50, "Australian Army vehicle has gone missing after" is 46 chars.
			// Adding " being" makes 52, so the first part ends before "being" and the second
			// starts there. Both parts keep a trailing space.
			if (temp.length() < firstPartLength) {
				firstPart += desc_words[i];
				firstPart += " ";
			}
			else {
				secPart += desc_words[i];
				secPart += " ";
			}
			//add space for standing words as separate
			temp += " ";
		}
		//delete first space from second part
		if (secPart.length() > 0 && secPart.startsWith(" ")) {
			secPart = secPart.substring(1, secPart.length());
		}
		res[0] = firstPart;
		res[1] = secPart;
		
		return res;
	}
	
}
