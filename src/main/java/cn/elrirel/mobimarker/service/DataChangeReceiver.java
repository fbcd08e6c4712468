/*
 * Writes the current HH:mm time into shared static text views on every broadcast. A receiver built
 * with flag true updates the score and stats views and counts broadcasts, and clearCount resets
 * that count. A receiver built with flag false only updates the login view.
 */
package cn.elrirel.mobimarker.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import cn.elrirel.mobimarker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

// 每次收到广播时刷新时间显示；连续10次未调用clearCount后显示错误提示。
@SuppressLint("SimpleDateFormat")
public class DataChangeReceiver extends BroadcastReceiver {
   

    private String time = new SimpleDateFormat("HH:mm").format(new Date());
    private int count = 0;
    
    private boolean flag = false;
    
    public static TextView scoreTime;
    public static TextView statsTime;
    public static TextView loginTime;
    
    public DataChangeReceiver(boolean flag) {
        this.flag = flag;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        
        time = new SimpleDateFormat("HH:mm").format(new Date());
        
        if (flag) {
            // count is checked before it is incremented. After clearCount, ten broadcasts show the
            // time and raise count to 10, and the eleventh shows the red error text.
            if (count >= 10) {
                if (scoreTime != null) {
                    scoreTime.setText(context.getResources().getString(R.string.error_slow));
                    scoreTime.setTextColor(Color.RED);
                }
                if (statsTime != null) {
                    statsTime.setText(context.getResources().getString(R.string.error_slow));
                    statsTime.setTextColor(Color.RED);
                }
            } else {
                if (scoreTime != null) {
                    scoreTime.setText(time);
                }
                if (statsTime != null) {
                    statsTime.setText(time);
                }
            }
            count++;
        } else {
            // loginTime must be assigned before a receiver built with flag false gets any
            // broadcast.
            loginTime.setText(time);
        }
    }
    
    public void clearCount() {
        count = 0;
        time = new SimpleDateFormat("HH:mm").format(new Date());
        if (scoreTime != null) {
            scoreTime.setText(time);
            // The colour is set back to white here because onReceive turns it red and never
            // restores it.
            scoreTime.setTextColor(Color.WHITE);
        }
        if (statsTime != null) {
            statsTime.setText(time);
            statsTime.setTextColor(Color.WHITE);
        }
    }
}
