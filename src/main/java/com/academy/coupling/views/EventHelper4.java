/*
 * Shows one of ten gifts, a picture plus a label, picked at random when the screen opens and again
 * each time the refresh image is tapped. Both paths go through randomGiftSelect. It writes into
 * the giftbox and giftName views that onCreate looks up, so those lookups must run before the
 * first pick.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;

public class EventHelper4 extends Activity {
	TextView giftName;
	ImageView giftbox, refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventhelper4);

		giftbox = (ImageView) findViewById(R.id.giftbox);
		giftName = (TextView) findViewById(R.id.giftname);
		refresh = (ImageView) findViewById(R.id.refresh);

		// The first pick happens here so the screen never opens with an empty gift box.
		randomGiftSelect();

		refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						randomGiftSelect();
					}
				});
		
	}

	void randomGiftSelect() {

		// Math.random() is in [0, 1), so idx runs from 0 to 9 and every value has a case; for
		// example, 0.73 * 10 = 7.3, which truncates to 7.
		int idx = (int) (Math.random() * 10);
		switch (idx) {
		case 0:
			giftbox.setImageResource(R.drawable.car);
			giftName.setText("\ufffd\uc604\ufffd\ub8de\uf9e1\ufffd");
			break;
		case 1:
			giftbox.setImageResource(R.drawable.flower);
			giftName.setText("\u82d1\ufffd");
			break;
		case 2:
			giftbox.setImageResource(R.drawable.rings);
			giftName.setText("\u8adb\uc10f\ufffd");
			break;
		case 3:
			giftbox.setImageResource(R.drawable.letter);
			giftName.setText("\ufffd\ub82a\uf9de\ufffd");
			break;
		case 4:
			giftbox.setImageResource(R.drawable.travel);
			giftName.setText("\ufffd\ubfec\ufffd\ubefe");
			break;
		case 5:
			giftbox.setImageResource(R.drawable.doll);
			giftName.setText("\ufffd\uc524\ufffd\uc08e");
			break;
		case 6:
			giftbox.setImageResource(R.drawable.movie);
			giftName.setText("\ufffd\uc07a\ufffd\uc195");
			break;
		case 7:
			giftbox.setImageResource(R.drawable.walletm);
			giftName.setText("\uf9de\ufffd\u5a9b\ufffd");
			break;
		// Cases 7 and 8 set the same label text but different images.
		case 8:
			giftbox.setImageResource(R.drawable.walletwt);
			giftName.setText("\uf9de\ufffd\u5a9b\ufffd");
			break;
		case 9:
			giftbox.setImageResource(R.drawable.hat);
			giftName.setText("\uf9cf\u2465\uc604");
			break;
		}
	}
}
