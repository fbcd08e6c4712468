/*
 * Activity shown as a menu that reports the chosen item to its caller as a result code and then
 * closes with the top_menu_exit animation. onCreate reads the caller's orientation extra, locks
 * the screen to that orientation, inflates the layout and wires every item to onClick. Each item
 * maps to its own result code. Tapping the content area, or pressing Menu or Back, returns
 * RESULT_CANCELED instead.
 */
package cn.elrirel.mobimarker.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrirel.mobimarker.R;

public class TopMenuWidget extends Activity implements View.OnClickListener {
    
    public static final String ORIENTATION = "orientation";
    
    
    /**
     * The codes run from 63 to 67 (rank, hole-by-hole, orientation, call, exit). They must stay
     * clear of RESULT_CANCELED (0) and RESULT_OK (-1) so the caller can tell a choice from a
     * cancel.
     */
    public static final int RESULT_CODE_RANK = 63;
    public static final int RESULT_CODE_HOLEBYHOLE = RESULT_CODE_RANK + 1;
    public static final int RESULT_CODE_ORIENTATION = RESULT_CODE_HOLEBYHOLE + 1;
    public static final int RESULT_CODE_CALL = RESULT_CODE_ORIENTATION + 1;
    public static final int RESULT_CODE_EXIT = RESULT_CODE_CALL + 1;

    private RelativeLayout mContent;    //菜单的内容区域
    private String mNowOrientation;     //现在的方向：横竖屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNowOrientation = getIntent().getStringExtra(ORIENTATION);
        // Any value other than exactly "Landscape", including a missing extra (null), falls back
        // to portrait.
        if ("Landscape".equals(mNowOrientation)) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        setContentView(R.layout.top_menu);

        // 初始化各控件
        initView();
    }

    private TextView rank;
    private TextView call;
    private TextView holebyhole;
    private TextView orientation;
    private TextView exit;
    /**
     * 初始化各控件
     */
    private void initView() {
        mContent = (RelativeLayout)findViewById(R.id.content);
        rank = (TextView)findViewById(R.id.rank);
        call = (TextView)findViewById(R.id.call);
        holebyhole = (TextView)findViewById(R.id.holebyhole);
        orientation = (TextView)findViewById(R.id.orientation);
        exit = (TextView)findViewById(R.id.exit);
        //加入对点击view事件
        mContent.setOnClickListener(this);
        rank.setOnClickListener(this);
        call.setOnClickListener(this);
        holebyhole.setOnClickListener(this);
        orientation.setOnClickListener(this);
        exit.setOnClickListener(this);
        
        // The button is labelled with the other orientation. A tap only returns
        // RESULT_CODE_ORIENTATION to the caller and does not rotate this screen.
        if ("Landscape".equals(mNowOrientation)) {
            orientation.setText("Portrait");
        } else {
            orientation.setText("Landscape");
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The method returns true for every key, so all key presses are consumed, not only Menu
        // and Back. Other keys simply do nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            myFinish();
        }

        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击内容区域时，相当于点击返回键，退出当前Activity
        case R.id.content:
            setResult(Activity.RESULT_CANCELED);
            myFinish();
            break;
        case R.id.rank:
            setResult(RESULT_CODE_RANK);
            myFinish();
            break;
        case R.id.call:
            setResult(RESULT_CODE_CALL);
            myFinish();
            break;
        case R.id.holebyhole:
            setResult(RESULT_CODE_HOLEBYHOLE);
            myFinish();
            break;
        case R.id.orientation:
            setResult(RESULT_CODE_ORIENTATION);
            myFinish();
            break;
        case R.id.exit:
            setResult(RESULT_CODE_EXIT);
            myFinish();
            break;
        }

    }
    
    /**
     * Every exit path goes through here so the close animation is always applied.
     * overridePendingTransition takes effect only when it is called right after finish(), so this
     * order matters.
     */
    private void myFinish() {
        finish();
        // -1是设置进入时动画（前一个），*_exit是设置退出时动画（后一个）
        overridePendingTransition(-1, R.anim.top_menu_exit);
        
    }
}
