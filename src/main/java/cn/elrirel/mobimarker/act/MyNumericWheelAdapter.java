/*
 * Numeric wheel adapter for the login code wheels that draws each value at text size 36 in
 * Common.VALUE_TEXT_COLOR.
 */
package cn.elrirel.mobimarker.act;

import android.content.Context;

import cn.elrirel.mobimarker.Common;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

class MyNumericWheelAdapter extends NumericWheelAdapter {

    public MyNumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
        setTextSize(36);
        setTextColor(Common.VALUE_TEXT_COLOR);
    }

}
