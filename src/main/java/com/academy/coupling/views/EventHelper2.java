/*
 * Second quiz step: each of the three age buttons starts EventHelper3 and finishes this activity.
 * No extra is added to the intent, so the chosen age is not carried forward.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.academy.coupling.R;

public class EventHelper2 extends Activity {
	 /** Called when the activity is first created. */
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.eventhelper2);
			Button teenAge = (Button) findViewById(R.id.teenAge);
			Button twentyAge = (Button) findViewById(R.id.twentyAge);
			Button thirtyAge = (Button) findViewById(R.id.thirtyAge);
			
			teenAge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EventHelper2.this, EventHelper3.class);
					startActivity(intent);
					// Because this screen and the previous step both finish themselves, Back from
					// EventHelper3 returns to the activity that opened the quiz.
					finish();
				}
			});
			
			twentyAge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EventHelper2.this, EventHelper3.class);
					startActivity(intent);
					finish();
				}
			});
			
			thirtyAge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EventHelper2.this, EventHelper3.class);
					startActivity(intent);
					finish();
				}
			});
		}
}
