/*
 * Drives FormActivity the way the user would: each test builds it from an intent carrying the
 * photo, name and description extras, clicks the create button and checks either the red message
 * views or the OutcomeActivity it started. The extras are passed through unchanged, so what
 * reaches the outcome screen is what was typed or prefilled.
 */
package amk.breakingnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {
	/**
	 * Exactly 100 characters (seven runs of ten digits plus thirty), so prefixes and one-character
	 * overshoots can hit the length limits exactly.
	 */
	static final String LONG = "0123456789012345678901234567890123456789012345678901234567890123456789"
			+ "012345678901234567890123456789";

	/**
	 * setup() takes the activity through create, start and resume, so the extras have already been
	 * read into the fields when it returns.
	 */
	private Activity form(String name, String desc) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class);
		in.putExtra("imageUri", "file:///sdcard/photo.png");
		in.putExtra("name", name);
		in.putExtra("desc", desc);
		return Robolectric.buildActivity(FormActivity.class, in).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void validInputOpensTheOutcomeAndExtrasPrefillTheFields() {
		Activity a = form("POŻAR W ZOO", "Lwy uciekły");
		assertEquals("POŻAR W ZOO", text(a, R.id.etxtName));
		assertEquals("Lwy uciekły", text(a, R.id.etxtDesc));
		a.findViewById(R.id.btnCreate).performClick();
		// getNextStartedActivity pops the oldest recorded start, so this is the first and only
		// activity the click opened.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OutcomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("file:///sdcard/photo.png", next.getStringExtra("imageUri"));
		assertEquals("POŻAR W ZOO", next.getStringExtra("name"));
		assertEquals("Lwy uciekły", next.getStringExtra("desc"));
	}

	@Test
	public void invalidInputShowsTheRedMessageAndOpensNothing() {
		// A one-character name is below the two-character minimum.
		Activity a = form("A", "");
		a.findViewById(R.id.btnCreate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.txtvName).getVisibility());
		assertEquals("Min. 2 znaki", text(a, R.id.txtvName));

		((EditText) a.findViewById(R.id.etxtName)).setText(LONG.substring(0, 51));
		// The name is now 51 characters, one over the 50 limit.
		a.findViewById(R.id.btnCreate).performClick();
		assertEquals("Max. 50 znaków", text(a, R.id.txtvName));

		((EditText) a.findViewById(R.id.etxtName)).setText(LONG.substring(0, 50));
		((EditText) a.findViewById(R.id.etxtDesc)).setText(LONG + "0");
		// A 50-character name passes and hides its message, while a 101-character description
		// trips the 100 limit.
		a.findViewById(R.id.btnCreate).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.txtvName).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.txtvDesc).getVisibility());
		assertEquals("Max 100 znaków", text(a, R.id.txtvDesc));
		// Null here covers all three clicks, since any start would still be waiting in the queue.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void descCrosscutSplitsBeforeTheWordThatReaches50() {
		// The first part ends after "after " at 47 characters; "being" would end at 52, past 50,
		// so it starts the second part, and every word keeps its trailing space.
		assertArrayEquals(new String[] { "Australian Army vehicle has gone missing after ", "being painted with camouflage " },
				StartActivity.descCrosscut("Australian Army vehicle has gone missing after being painted with camouflage", 50));
	}
}
