package com.academy.coupling.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.academy.coupling.R;

/**
 * Third step of the event quiz; all three buttons go to the gift screen, EventHelper4.
 */
public class EventHelper3 extends Activity {
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventhelper3);

		// One listener serves all three answers, since the choice does not change the next screen.
		View.OnClickListener next = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As in the earlier steps the answer is not passed on; the gift is picked at
				// random on the next screen.
				Intent intent = new Intent(EventHelper3.this, EventHelper4.class);
				startActivity(intent);
				// Finishing here keeps the quiz steps off the back stack.
				finish();
			}
		};
		// Each of these ids must exist in the eventhelper3 layout, or findViewById returns null
		// here.
		findViewById(R.id.teenAge).setOnClickListener(next);
		findViewById(R.id.twentyAge).setOnClickListener(next);
		findViewById(R.id.thirtyAge).setOnClickListener(next);
	}
}
