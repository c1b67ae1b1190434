package com.academy.coupling.views.diary;

/**
 * 연인다이어리 목록 한 줄의 정보 객체
 * Built by DBHandler.selectLoveDiary, one per LOVE_DIARY row.
 */
public class MyDiary {
	public int id;			/* DIARY_ID */
	public String icon;		/* 아이콘 index (문자열), DDayWrite.imgIcons 참조 */
	public String date;		/* 작성 날짜 */
	public String title;	/* 제목 */
	public int image;		/* 이미지 정보 (6번째 컬럼) */

	/**
	 * Values are stored as given; icon stays a string index and is not parsed here.
	 */
	public MyDiary(int id, String icon, String date, String title, int image) {
		this.id = id;
		this.icon = icon;
		this.date = date;
		this.title = title;
		this.image = image;
	}
}
