package amk.breakingnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, from the LAUNCHES_UNTIL_PROMPT-th on, asks whether to rate the
 * app. Either answer ends the asking; a dialog closed without an answer comes back next launch.
 */
public class AppRater {
	/**
	 * The count is stored before this check, so the fifth launch is the first to prompt and each
	 * later one prompts again until a button is pressed.
	 */
	private final static int	LAUNCHES_UNTIL_PROMPT	= 5;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		long launchCount = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launchCount).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT)
			return;

		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons end the asking. Cancelling the dialog calls neither, so the count
				// keeps rising and the prompt comes back.
				prefs.edit().putBoolean("dontshowagain", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ context.getPackageName())));
			}
		};
		new AlertDialog.Builder(context).setTitle("Oceń aplikację")
				.setMessage("Podoba Ci się aplikacja? Poświęć chwilę, aby ją ocenić. Dziękujemy!")
				.setPositiveButton("Oceń", answer).setNegativeButton("Nie, dziękuję", answer).show();
	}
}
