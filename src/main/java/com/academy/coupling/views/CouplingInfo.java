/*
 * Preference screen built from R.xml.info with three click listeners. One entry opens an alert
 * dialog whose single button dismisses it; the other two start ACTION_VIEW intents for fixed web
 * addresses.
 */
package com.academy.coupling.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.academy.coupling.R;

public class CouplingInfo extends PreferenceActivity{
	private Preference prefInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		addPreferencesFromResource(R.xml.info);

	
		// findPreference returns null for a key missing from the XML, and the next line would then
		// throw. The field is reused for each key because it is only needed to register the
		// listener.
		prefInfo = findPreference("thanksto");
		prefInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new AlertDialog.Builder(CouplingInfo.this) 
				.setIcon(R.drawable.heart_icon) 
				.setTitle("Thanks to...하늘") 
				.setMessage("오빠의 첫 어플인데,\n네 디자인덕분에 너무 이뻐진것 같다.이 어플리케이션을 끝까지 만들 수 있게 해준 , 내 영원한 반쪽 하늘이에게 감사에 마음을 전하며...\n고마워 .\n사랑해 ~ ^^;") 
				.setNeutralButton("확 인",new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					} 
				}) 
				.show(); 
				// Returning false reports the click as not consumed, so the default preference
				// handling still runs.
				return false;
			}
		});
		
		
		prefInfo = findPreference("website");
		prefInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse("http://www.coupling-dev.example")); 
				// startActivity throws ActivityNotFoundException when no installed app can handle
				// the VIEW intent.
				startActivity(intent); 
				return false;
			}
		});
		
		
		prefInfo = findPreference("twitter");
		prefInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse("http://www.twitter.com/example_dev")); 
				startActivity(intent); 
				return false;
			}
		});
	}
}
