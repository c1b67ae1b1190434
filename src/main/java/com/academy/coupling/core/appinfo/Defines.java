package com.academy.coupling.core.appinfo;

/**
 * Shared limits. SESSION_TIMEOUT is in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
 */
public class Defines {

	
	/**
	 * Length bounds for id and password input.
	 */
	public static final int ID_MIN = 4;
	public static final int ID_MAX = 20;
	public static final int PW_MIN = 4;
	public static final int PW_MAX = 20;
	
	public static final int COUNT_MORE_LISTVIEW = 20;

	public static final long LIMIT_IMG_SIZE_ = 1000;
	/**
	 * 오픈버전 첨부파일 사이즈 
	 */
	public static final long LIMIT_CHAT_MOV_SIZE_ = 5000;

	/**
	 * 오픈버전 프로필 저장 사이즈
	 */
	public static final int MAX_LENGTH_PROFILE_ = 320;
	
	/**
	 * 오픈버전 프로필 사진 촬영 후 전송시 보내는 사이즈
	 */

	public static final float MAX_LENGTH_IMG = 640.0f;
	
	//팀방 사진 제공 개수
	public static final int LIMIT_PICTURE_COUNT = 5;
	//도움말 컨트롤 버튼 노출 시간
	public static final int VISIABLE_TIME_CONTROL_BTN = 20;

	
	//2시간 세션 타임 아웃
	public static final int SESSION_TIMEOUT = 2 * 60 * 60 * 1000; //1분 = 60000
	
	/**
	 * 오픈버전 관련
	 */
	public static final String SEARCH_POS = "0";
	/**
	 * The search values are strings, while COUNT_MORE_LISTVIEW is an int that also equals 20.
	 */
	public static final String SEARCH_MAX = "1000";
	public static final String SEARCH_MAX_MORE = "20";
}
