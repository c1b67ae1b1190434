package com.academy.coupling.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeManager {

	private final static boolean debug = false;


	private static long MILLSECONDS_OF_A_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * D-DAY계산
	 * 
	 * @return 날짜에 대한 D-DAY
	 */
	public static long calculateDDay(long longDate) {
		long result = 0;
		
		try{
			Date today;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		
			// The format-then-parse round trip drops the time of day, so both values are local
			// midnights.
			today = format.parse(format.format(System.currentTimeMillis()));
			Date day = format.parse(format.format(longDate));
		   
			//날짜 뺄셈계산
			// Rounded, since a daylight saving change makes a span of midnights an hour off.
			result = Math.round((today.getTime()-day.getTime())/(double)(MILLSECONDS_OF_A_DAY));
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 격식 있는 날짜 얻기
	 * 
	 * @return 날짜 포맷 정보
	 */
	public static String getDate(long longDate) {
		Calendar now = Calendar.getInstance();
		Calendar regDate = Calendar.getInstance();
		regDate.setTimeInMillis(longDate);
		long time = now.getTimeInMillis() - regDate.getTimeInMillis();
		
		// Less than 24 hours elapsed, not the same calendar day; future times are negative and so
		// also show the time.
		if(time < MILLSECONDS_OF_A_DAY){	//하루 이내
			return new SimpleDateFormat("a h:mm").format(regDate.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(regDate.getTime());
	}
	
	public static String getDate(String dayFormat, String yearFormat, long longDate) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat yearSdf = new SimpleDateFormat(yearFormat);
		SimpleDateFormat daySdf = new SimpleDateFormat(dayFormat);
		
		if(isSameDay(longDate, now.getTimeInMillis())){
			return daySdf.format(new Date(longDate));
		}
		
		return yearSdf.format(new Date(longDate));
	}
	
	public static String getDate(String format,long longDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(longDate));
	}
	
	/** 
	 * 아주 격식을 차리지 않은 날짜 얻기<br/>
	 * Anywall Date
	 * 
	 * @return 날짜 포맷 정보
	 */
	public static String getSocialDate(long longDate) {
		Calendar now = Calendar.getInstance();
		Calendar regDate = Calendar.getInstance();
		regDate.setTimeInMillis(longDate);
		long time = now.getTimeInMillis() - regDate.getTimeInMillis();
		
		if(time < MILLSECONDS_OF_A_DAY){	//하루 이내
			return new SimpleDateFormat("a h:mm").format(regDate.getTime());
		}
		return new SimpleDateFormat("yyyy/MM/dd").format(regDate.getTime());
	}
	
	/**
	 * 격식 있는 날짜 얻기
	 * 
	 * @return 날짜 포맷 정보
	 */
	public static String getFormatString(String format, long longDate) {
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(longDate));
	}
	
	/**
	 * 날짜를 얻기<br/>
	 * AnyWall Date
	 * 
	 * @return 날짜 포맷 정보
	 */
	public static String getDateString(long longDate) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeSdf = new SimpleDateFormat("a h:mm");
		
		if(isSameDay(longDate, now.getTimeInMillis())){
			return timeSdf.format(new Date(longDate));
		}
		
		return sdf.format(new Date(longDate));
	}
	
	
	public static String getDateNotice(long longDate) {
		Calendar now = Calendar.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
		return sdf.format(new Date(longDate));
	}
	
	public static String getDateHotIssue(long longDate) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		
		return sdf.format(new Date(longDate));
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isSameDay(long time1, long time2) {
		Date date1 = new Date(time1);
		Date date2 = new Date(time2);
		// Compares local year, month and day; the time of day is ignored.
		if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate())
			return true;
		else
			return false;
	}
	
	public static long getLongDateCurrentYear(long longDate) {
		Calendar now = Calendar.getInstance();
		Calendar regDate = Calendar.getInstance();
		regDate.setTimeInMillis(longDate);
		
		// now < regDate -> 미래
		if(longDate < now.getTimeInMillis()){	//과거
			regDate.set(Calendar.YEAR,now.get(Calendar.YEAR));
		}
		return regDate.getTimeInMillis();
	}
	
	public static long getLongDateDDAYCurrentYear(long longDate) {
		Calendar now = Calendar.getInstance();
		Calendar regDate = Calendar.getInstance();
		regDate.setTimeInMillis(longDate);
		
		// now < regDate -> 미래
		if(!isSameDay(now.getTimeInMillis(), longDate)){
			if(longDate < now.getTimeInMillis()){	//과거
				regDate.set(Calendar.YEAR,now.get(Calendar.YEAR));
			}
			// 올해 날짜도 이미 지났으면 다음해로 넘김
			if(regDate.getTimeInMillis() < now.getTimeInMillis() && !isSameDay(regDate.getTimeInMillis(), now.getTimeInMillis())){	//과거
				// If this year's date has also passed, it moves to next year.
				regDate.set(Calendar.YEAR,now.get(Calendar.YEAR)+1);		
			}
		}
		return regDate.getTimeInMillis();
	}
	
	/**
	 * 기준년도 얻기
	 * 
	 * @return 현재년도 얻기
	 */
	public static String getKoreanDateCurrentYear(long longDate) {
		String result = "";
		Calendar now = Calendar.getInstance();		
		// The year is always the current one, not the year of longDate.
		result += now.get(Calendar.YEAR) + "년 ";
		result += new SimpleDateFormat("M월 d일 ").format(new Date(longDate));
		return result;
	}
	
	/**
	 * 한글로 표시되는 날짜 얻기
	 * @return
	 */
	public static String getKoreanDate(long longDate) {
		Calendar now = Calendar.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 M월 d일");
		
		return sdf.format(new Date(longDate));
	}
}
