package com.academy.coupling.views.diary;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row's views so the list does not look them up again for each row.
 */
class ViewHolder { // 한 단위의 자료를 표현하는 레이아웃의 컴포넌트들을 가짐
    ImageView imageView;
    TextView dateView;
    TextView idView;
    TextView titleView;
}
