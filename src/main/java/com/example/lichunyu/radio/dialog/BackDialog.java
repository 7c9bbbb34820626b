/*
 * Shows a two-button prompt whose title, message and button labels come from the seven-argument
 * constructor and are put on the views once onCreate inflates the layout. Either button reports
 * the choice to an optional OnCloseListener and then dismisses the dialog: true for the back
 * button, false for the home button. The other three constructors leave the listener and all four
 * strings null.
 */
package com.example.lichunyu.radio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lichunyu.radio.R;

public class BackDialog extends Dialog{

    private Context context;
    private OnCloseListener onCloseListener;
    private String topStr, centerStr, backStr, homeStr;
    private Button backBtn, homeBtn;
    private TextView topText, centerText;

    public BackDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BackDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BackDialog(Context context, int themeResId,OnCloseListener onCloseListener,String topStr
        ,String centerStr,String backStr,String homeStr) {
        super(context, themeResId);
        this.context = context;
        this.onCloseListener = onCloseListener;
        this.topStr = topStr;
        this.centerStr = centerStr;
        this.backStr = backStr;
        this.homeStr = homeStr;
    }

    protected BackDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private void initView(){
        backBtn = findViewById(R.id.backBtn);
        homeBtn = findViewById(R.id.homeBtn);
        topText = findViewById(R.id.diaLog_topText);
        centerText = findViewById(R.id.diaLog_centerText);
        // The listener runs before dismiss(), so it still gets the dialog while it is showing.
        // With no listener, the button only closes the dialog.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClick(BackDialog.this,true);
                }
                dismiss();
            }
        });
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClick(BackDialog.this,false);
                }
                dismiss();
            }
        });

        // The texts are set here, not in the constructor, because the views only exist after
        // setContentView in onCreate.
        topText.setText(topStr);
        centerText.setText(centerStr);
        backBtn.setText(backStr);
        homeBtn.setText(homeStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, whose findViewById calls return null until the
        // layout is inflated.
        setContentView(R.layout.back_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Receives the button choice: back is true for the back button and false for the home button.
     */
    public interface OnCloseListener{
        void onClick(Dialog dialog,boolean back);
    }
}
