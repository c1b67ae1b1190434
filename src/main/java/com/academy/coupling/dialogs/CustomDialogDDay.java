/*
 * Dialog for picking a D-Day value in one of three modes fixed at construction: a date, a time, or
 * how many days ahead to alarm. The mode decides which layout and views construct wires up, and
 * onClick reads the same mode to decide what to report. Results go to DialogResultDataListener in
 * a fresh VoDialogData; only alarmYnAgo and, in date mode, the prior date are taken from the
 * caller's data.
 */
package com.academy.coupling.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.academy.coupling.R;

public class CustomDialogDDay extends Dialog implements OnClickListener {
	private static final String TAG = "CustomDialogDDay";

	public final static int DIALOG_TYPE_DATE_PICK = 0;
	public final static int DIALOG_TYPE_TIME_PICK = 1;
	public final static int DIALOG_TYPE_ALARM_PICK = 2;

	/**
	 * Read by both construct and onClick, so it has to hold the real mode before construct runs.
	 */
	private int DIALOG_TYPE = DIALOG_TYPE_DATE_PICK;
	private Context mContext;
	private Button btnOK, btnCancel, btnPlus, btnMinus, btnTheDay, btnNoAlarm;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView agoDay;

	private DialogResultDataListener listener;
	private VoDialogData dialogResultData;

	public interface DialogResultDataListener{
		public void onDialogResultData(VoDialogData resultData);
	}

	/**
	 *
	 * @param context
	 * @param resultData
	 * @param type 0: DatePicker, 1: TimePicker, 2: 알람
	 * @param dialogResult
	 */
	public CustomDialogDDay(Context context, VoDialogData resultData, int type, DialogResultDataListener dialogResult) {
		super(context, R.style.CustomDialog);
		mContext = context;
		// The type is stored before construct because construct switches on it to choose the
		// layout and views.
		DIALOG_TYPE = type;
		construct(context);
		listener = dialogResult;

		// A new result object starts with alarmYnAgo at 1; that value is replaced only when
		// resultData is given.
		dialogResultData = new VoDialogData();
		if(resultData != null){
			dialogResultData.alarmYnAgo = resultData.alarmYnAgo;
			// Only date mode restores a prior pick; a TimePicker passed in resultData is not
			// applied.
			if(type == DIALOG_TYPE_DATE_PICK && resultData.datePicker != null){
				datePicker.updateDate(resultData.datePicker.getYear(),
						resultData.datePicker.getMonth(), resultData.datePicker.getDayOfMonth());
			}
			if(type == DIALOG_TYPE_ALARM_PICK){
				agoDay.setText(""+resultData.alarmYnAgo);
			}
		}
	}

	private void construct(Context context) {

		switch (DIALOG_TYPE) {
		case DIALOG_TYPE_DATE_PICK:
			setContentView(R.layout.dialog_date_picker);
			final TextView title = (TextView) findViewById(android.R.id.title);
			title.setVisibility(View.GONE);
			datePicker = (DatePicker) findViewById(R.id.datePicker1);
			break;

		case DIALOG_TYPE_TIME_PICK:
			setContentView(R.layout.dialog_time_picker);
			timePicker = (TimePicker) findViewById(R.id.timePicker);
			final TextView title2 = (TextView) findViewById(android.R.id.title);
			title2.setVisibility(View.GONE);
			break;
		case DIALOG_TYPE_ALARM_PICK:
			setContentView(R.layout.dialog_alert_picker);
			final TextView title3 = (TextView) findViewById(android.R.id.title);
			title3.setVisibility(View.GONE);

			agoDay = (TextView) findViewById(R.id.ago_day);
			btnTheDay = (Button) findViewById(R.id.btnTheDay);
			btnTheDay.setOnClickListener(this);

			btnNoAlarm = (Button) findViewById(R.id.btnNoAlarm);
			btnNoAlarm.setOnClickListener(this);
			btnPlus = (Button) findViewById(R.id.btnPlus);
			btnPlus.setOnClickListener(this);
			btnMinus = (Button) findViewById(R.id.btnMinus);
			btnMinus.setOnClickListener(this);

			break;
		default:
			break;
		}

		// OK and Cancel are looked up in every mode, so each of the three layouts needs btnOK and
		// btnCancel.
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons absent from the current mode stay null, so their equals checks never match. In
		// date and time mode the live picker view itself is reported, not copied values.
		if (v.equals(btnOK)) {
			switch (DIALOG_TYPE) {
			case DIALOG_TYPE_DATE_PICK:
				dialogResultData.datePicker = datePicker;
				listener.onDialogResultData(dialogResultData);
				break;
			case DIALOG_TYPE_TIME_PICK:
				dialogResultData.timePicker = timePicker;
				listener.onDialogResultData(dialogResultData);
				break;
			case DIALOG_TYPE_ALARM_PICK:
				listener.onDialogResultData(dialogResultData);
				break;
			default:
				break;
			}
			dismiss();
		}else if(v.equals(btnCancel)){
			dismiss();
		}else if(v.equals(btnPlus)){
			// Plus has no upper bound, and Minus stops at 0: from 1, two presses give 0 and then
			// it stays at 0.
			dialogResultData.alarmYnAgo++;
			agoDay.setText(""+dialogResultData.alarmYnAgo);
		}else if(v.equals(btnMinus)){
			if(dialogResultData.alarmYnAgo > 0)
				dialogResultData.alarmYnAgo--;
			agoDay.setText(""+dialogResultData.alarmYnAgo);
		}else if(v.equals(btnTheDay)){
			// TheDay and NoAlarm report at once with 0 and -1, skipping OK; Minus can never reach
			// -1.
			dialogResultData.alarmYnAgo = 0;
			listener.onDialogResultData(dialogResultData);
			dismiss();
		}else if(v.equals(btnNoAlarm)){
			dialogResultData.alarmYnAgo = -1;
			listener.onDialogResultData(dialogResultData);
			dismiss();
		}
	}
}
