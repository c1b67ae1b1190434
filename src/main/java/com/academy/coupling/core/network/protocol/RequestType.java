/*
 * Gives each request kind an int code. ResultManager passes it as reqType to
 * OnDialogResultListener, so a caller can tell which request a dialog answer belongs to. Account
 * and profile codes use the 5000 range, and love letter codes use the 3000 range.
 */
package com.academy.coupling.core.network.protocol;

public class RequestType {

    //*******************************************사용자************************************************//

    //계정정보 로그인
    public final static int account_login = 5000;

    //로그아웃
    public final static int user_logout = 5001;

    public final static int account_find_id = 5002;

    public final static int account_find_password = 5003;

    //사번 체크
    public final static int account_check_employee = 5004;

    //아이디 체크
    public final static int account_check_id = 5010;

    //이메일 체크
    public final static int account_check_email = 5011;

    //폰번호 인증
    public final static int account_auth_mobp_no = 5012;

    //******************************************프로필*************************************************//

    public final static int account_create_profile = 5013;

    //전화번호 변경
    public final static int account_update_mobilePhone = 5014;


    //계정 정보 수정-전화번호(인증번호검증X)
    public final static int account_update_mobilePhoneNoAuth = 5015;


    //******************************************러브레터*************************************************//
    public final static int letter_view_letterList = 3001;

    /**
     * Codes must stay distinct and must not be -1, because ResultManager treats -1 as
     * Invalid_Request and then attaches no click callback.
     */
    public final static int letter_view_letter = 3002;

    public final static int letter_create_letter = 3003;

    public final static int letter_delete_letter = 3004;


}
