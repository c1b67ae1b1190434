/*
 * Shows four heart icons and returns the tapped one to the caller. Each click puts a fixed name
 * under the icon extra of one shared Intent, sets RESULT_OK and finishes. Leaving with back sets
 * no result, so the caller gets the default cancelled result.
 */
package com.academy.coupling.views.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.academy.coupling.R;

public class LoveIconSelector extends Activity {
    private static final String TAG = "LoveIconSelector";

    ImageView redIcon;
    ImageView orangeIcon;
    ImageView greenIcon;
    ImageView blueIcon;
    /**
     * One Intent is reused by all four handlers; each handler finishes right away, so only one
     * icon name is put into it.
     */
    Intent intent = new Intent();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lovediary_selector);
        
        redIcon = (ImageView) findViewById(R.id.redIcon);
        redIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The names are fixed strings, and the caller must match them exactly as written
                // here.
                intent.putExtra("icon", "heart_red");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        orangeIcon = (ImageView) findViewById(R.id.orangeIcon);
        orangeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.putExtra("icon", "heart_orage");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        greenIcon = (ImageView) findViewById(R.id.greenIcon);
        greenIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.putExtra("icon", "heart_green");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        blueIcon = (ImageView) findViewById(R.id.blueIcon);
        blueIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.putExtra("icon", "heart_blue");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
