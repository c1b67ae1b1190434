package com.academy.coupling.core.network.protocol;

/**
 * Status codes. ResultManager picks a message table from code / 100, so 105 maps to table 1 and
 * 201 to table 2.
 */
public class ResultCode {
    public final static int NO_ERROR = 0;

    /* 세션 에러코드 */
    public final static int DEVICE_CHANGE_ERROR = 214;
    /**
     * ResultManager handles this code before any category lookup and shows the session dialog.
     */
    public final static int SESSION_ERROR= 105;


    /* 자체 에러 */
    public final static int CANCELLED = 1001;		/* 사용자 취소 */
    public final static int NETWORK_RETRY = 1002;		/* 네트워크 재시도 */
    public final static int CONNECT3G_NO = 1003;		/* 3G 연결 불가 */
    /**
     * ResultManager handles this code separately with the no-network dialog.
     */
    public final static int NO_CONNECT = 1004;		/* 네트워크 연결 안됨 */
    public final static int CLIENT_ERROR = 1005;		/* 클라이언트 내부 에러 */
    public final static int JSON_PARSER_ERROR = 1006;		/* json 파싱 에러 */
    public final static int SERVER_400_ERROR = 1007;		/* HTTP 웹서버에러 */
    public final static int SAVE_ERROR = 1008;		/* 결과값 저장 에러 */
    public final static int APP_UPDATE_FAIL = 1009;
    public final static int APP_UPDATE_ERROR = 901;


}
