/*
 * Mutable result holder passed between the D-Day dialog and its caller; alarmYnAgo starts at 1.
 */
package com.academy.coupling.dialogs;

import android.widget.DatePicker;
import android.widget.TimePicker;

import com.academy.coupling.views.ddaymanage.MyDDay;

public class VoDialogData {
	public DatePicker datePicker = null;
	public TimePicker timePicker = null;
	public int alarmYnAgo = 1;

	public MyDDay ddayObj = null;
}
