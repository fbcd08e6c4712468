package cn.elrirel.mobimarker.act;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

class MyNumericWheelAdapter extends NumericWheelAdapter {

    public MyNumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
        setTextSize(36);
        setTextColor(0xFF0587F9);
    }

}
