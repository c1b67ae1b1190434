/*
 * Holds the server path for each request, grouped as account, profile and love letter calls. Most
 * names appear again as int codes in RequestType. The two mobile phone update codes there have no
 * path here.
 */
package com.academy.coupling.core.network.protocol;

public class RequestCommand {

    //*******************************************사용자************************************************//

    //계정정보 로그인
    public final static String account_login = "/account/login";

    //로그아웃
    public final static String user_logout = "/user/logout";

    /**
     * The find and check paths sit under /account, while logout sits under /user.
     */
    public final static String account_find_id = "/account/find/id";

    public final static String account_find_password = "/account/find/password";

    //사번 체크
    public final static String account_check_employee = "/account/check/employee";

    //아이디 체크
    public final static String account_check_id = "/account/check/id";

    //이메일 체크
    public final static String account_check_email = "/account/check/email";

    //폰번호 인증
    public final static String account_auth_mobp_no = "/account/auth/mobp_no";


    //******************************************프로필*************************************************//

    public final static String account_create_profile = "/account/create/profile";

    //*******************************************러브레터**************************************************//
    public final static String letter_view_letterList = "/loveletter/view/letterlist";

    public final static String letter_view_letter = "/loveletter/view/letter";

    public final static String letter_create_letter = "/loveletter/create/letter";

    public final static String letter_delete_letter = "/loveletter/delete/letter";



}
