/*
 * Collects a headline and a description for a chosen picture and passes them to OutcomeActivity.
 * The fields start filled from the "name" and "desc" extras of the launching intent, and the
 * "imageUri" extra is passed on unchanged. Pressing the create button runs both length checks,
 * each of which shows or hides its own red label, and the next screen opens only when both checks
 * pass.
 */
package amk.breakingnews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class FormActivity extends Activity {
	EditText	inputName;
	EditText	inputDesc;
	/**
	 * Length limits in characters: a headline must be 2 to 50 long and a description at most 100.
	 * A length is never below zero, so the description's lower bound of 0 always holds.
	 */
	final int	MAX_TITLE_LENGTH	= 50;
	final int	MAX_SUBTITLE_LENGTH	= 100;
	final int	MIN_TITLE_LENGTH	= 2;
	final int	MIN_SUBTITLE_LENGTH	= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_activity);

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		inputName = (EditText) findViewById(R.id.etxtName);
		inputDesc = (EditText) findViewById(R.id.etxtDesc);
		Intent in = getIntent();
		inputName.setText(in.getStringExtra("name"));
		inputDesc.setText(in.getStringExtra("desc"));
		Button btnCreate = (Button) findViewById(R.id.btnCreate);

		setBackground();

		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The && stops at the first failed check, so when the headline is rejected the
				// description label is not refreshed on that press.
				if (checkIsValidInputName(inputName) && checkIsValidInputDesc(inputDesc)) {
					Intent nextScreen = new Intent(getApplicationContext(), OutcomeActivity.class);
					// Read from this activity's own intent, so the picture chosen before the form
					// reaches the outcome screen unchanged.
					nextScreen.putExtra("imageUri", getIntent().getStringExtra("imageUri"));
					nextScreen.putExtra("name", inputName.getText().toString());
					nextScreen.putExtra("desc", inputDesc.getText().toString());
					Log.e("n", inputName.getText() + "." + inputDesc.getText());
					startActivity(nextScreen);
				}
			}
		});
	}

	private void setBackground() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout2);
		Drawable d = getResources().getDrawable(R.drawable.form);
		layout.setBackgroundDrawable(d);
	}

	private boolean checkIsValidInputName(EditText inputName) {
		boolean ret = false;
		TextView redTxt = (TextView) findViewById(R.id.txtvName);
		// The label is hidden first so that an error from an earlier press disappears once the
		// input passes. For example, "a" has length 1, which is below 2, so the label shows "Min.
		// 2" followed by the chars string.
		redTxt.setVisibility(View.INVISIBLE);
		if (inputName.length() > MAX_TITLE_LENGTH) {
			redTxt.setVisibility(View.VISIBLE);
			redTxt.setText("Max. " + MAX_TITLE_LENGTH + " " + getString(R.string.chars2));
		} else if (inputName.length() < MIN_TITLE_LENGTH) {
			redTxt.setVisibility(View.VISIBLE);
			redTxt.setText("Min. " + MIN_TITLE_LENGTH + " " + getString(R.string.chars));
		} else {
			ret = true;
		}
		return ret;
	}

	private boolean checkIsValidInputDesc(EditText inputDesc) {
		boolean ret = false;
		TextView redTxt = (TextView) findViewById(R.id.txtvDesc);
		redTxt.setVisibility(View.INVISIBLE);
		if (inputDesc.length() > MAX_SUBTITLE_LENGTH) {
			redTxt.setVisibility(View.VISIBLE);
			redTxt.setText("Max " + MAX_SUBTITLE_LENGTH + " " + getString(R.string.chars2));
		} else if (inputDesc.length() < MIN_SUBTITLE_LENGTH) {
			redTxt.setVisibility(View.VISIBLE);
			redTxt.setText("Min " + MIN_SUBTITLE_LENGTH + " " + getString(R.string.chars2));
		} else {
			ret = true;
		}
		return ret;
	}
}
