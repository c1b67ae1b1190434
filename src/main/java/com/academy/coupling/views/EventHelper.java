/*
 * First quiz step: both the man and the woman button open EventHelper2 and finish this screen. The
 * intent carries no extra, so the choice made here is not passed on.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.academy.coupling.R;

public class EventHelper extends Activity {
    /** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventhelper);
		Button manButton = (Button) findViewById(R.id.Man_Button);
		Button womanButton = (Button) findViewById(R.id.Woman_Button);
		
		manButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EventHelper.this, EventHelper2.class);
				startActivity(intent);
				// Finishing removes this step from the back stack, so Back from the next step
				// skips it.
				finish();
			}
		});
		
		womanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EventHelper.this, EventHelper2.class);
				startActivity(intent);
				finish();
			}
		});
		}
	}
