package com.academy.coupling.core.network;

import java.util.HashMap;

/**
 * Callbacks for one request; requestId and tag let one listener tell concurrent requests apart.
 */
public interface OnBrowserListener<T> {
    /**
     *
     * @param postResult    pasule 객채로 변환된 결과값.
     * @param requestId     구분값
     * @param params    요청 파라미터
     * @param tag            tag
     */
    void onDownloadSuccess(T postResult, int requestId, HashMap<String,String> params, Object tag);

    /**
     * 취소 되거나 실패시.
     * @param errType    네트웍 에러 타입
     * @param message    에러 메세지
     * @param requestId    구분값
     * @param params    요청 파라미터
     * @param tag        tag
     */
    void onDownloadFail(int errType, String message, int requestId, HashMap<String,String> params, Object tag);

    /**
     * 다운로드시 로딩 Popup 을 보여줌
     * @param requestId    체크될 id 값
     * @param tag        tag
     */
    void onLoadingDialog(int requestId, Object tag);

    /**
     * 다운로드시 로딩 Popup 을 닫아줌
     * @param requestId    체크될 id 값
     * @param tag        tag
     */
    void onLoadingDialogClose(int requestId, Object tag);
}
