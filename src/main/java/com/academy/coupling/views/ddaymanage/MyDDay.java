package com.academy.coupling.views.ddaymanage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * D-DAY 기념일 정보 객체
 */
public class MyDDay implements Parcelable {

	/**
	 * 기념일 알람 값
	 */
	public static final int ALARM_NONE = -1;
	/**
	 * ALARM_TODAY and ALARM_PREPEAT_N share the value 0 but belong to different fields: alarm_ago
	 * and alarmRepeatYN.
	 */
	public static final int ALARM_TODAY = 0;
	public static final int ALARM_PREPEAT_N = 0;
	public static final int ALARM_PREPEAT_Y = 1;
	
	/**
	 * An id of -1 marks an object that has not been saved yet.
	 */
	public int id = -1;
	public int icon;
	public long date;
	public String title;
	public String memo;
	
	public int alarm_ago;
	public int alarmRepeatYN;
	public int count1YN;
	/**
	 * alarmDate is neither written to nor read from the parcel, so it is lost whenever the object
	 * passes through an intent.
	 */
	public long alarmDate;
	

	public MyDDay() {
	}

	/**
	 * 기념일의 상세 정보를 담기 위해 만든 생성자
	 * 
	 * @param icon
	 *            : 아이콘의 index값
	 * @param date
	 *            : 날짜 정보
	 * @param title
	 *            : 기념일 제목
	 * @param memo
	 *            : 기념일 메모
	 * @param alarm
	 *            : 알람정보 (-1: 없음, 0: 당일, n: n일 전)
	 */
	public MyDDay(int id, int icon, long date, String title, String memo, int alarm, int alarmReapeat, int count1) {
		super();
		this.id = id;
		this.icon = icon;
		this.date = date;
		this.title = title;
		this.memo = memo;
		this.alarm_ago = alarm;
		this.alarmRepeatYN = alarmReapeat;
		this.count1YN = count1;
	}

	/**
	 * The field order here must match createFromParcel exactly, because Parcel values are read
	 * back by position and not by name.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		// 기본형은 필드마다 write해주면 됨
		parcel.writeInt(id);
		parcel.writeInt(icon);
		parcel.writeLong(date);
		parcel.writeString(title);
		parcel.writeString(memo);
		parcel.writeInt(alarm_ago);
		parcel.writeInt(alarmRepeatYN);
		parcel.writeInt(count1YN);
	}

	public int describeContents() {
		return 0;// 일반객체는 기본값으로 0을 리턴
	}

	// Parcel로부터 객체를 다시 만들어 리턴하는 생성기
	public static final Parcelable.Creator<MyDDay> CREATOR = new Parcelable.Creator<MyDDay>() {
		// 이 메서드에서 할 일은 인수로 지정된 Parcel로 객체를 만들어서 리턴한다.
		public MyDDay createFromParcel(Parcel source) {
			MyDDay dday = new MyDDay();

			// 읽는 순서는 쓴 순서와 일치하게 해야한다. 즉 FIFO
			dday.id = source.readInt();
			dday.icon = source.readInt();
			dday.date = source.readLong();
			dday.title = source.readString();
			dday.memo = source.readString();
			dday.alarm_ago = source.readInt();
			dday.alarmRepeatYN = source.readInt();
			dday.count1YN = source.readInt();

			return dday;
		}

		// 리스트를 만들 때 필요
		public MyDDay[] newArray(int size) {
			return new MyDDay[size];
		}
	};

}
