/*
 * Shows a sign-in reward notice with a single confirm image over a background picture that the
 * four-argument constructor chooses. Tapping confirm calls the OnCloseListener with true. This
 * handler never calls dismiss() and outside touches do not cancel, so closing is left to the
 * listener or the back key.
 */
package com.example.lichunyu.radio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lichunyu.radio.R;

public class SignInRewardDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private OnCloseListener listener;
    private String content;
    private ImageView todayOk;
    private int imageId;
    private ImageView  backImage;

    public SignInRewardDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SignInRewardDialog(Context context, int themeResId,int imageId, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
        this.imageId = imageId;
    }

    public SignInRewardDialog(Context context, int themeResId,String text) {
        super(context, themeResId);
        mContext = context;
        content = text;
    }


    protected SignInRewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    private void initView() {
        todayOk = findViewById(R.id.todayOk_define);
        backImage = findViewById(R.id.todayOk_back_image);
        // imageId stays 0 unless the four-argument constructor set it. The background view is used
        // only if the layout contains it.
        if(backImage != null){
            backImage.setImageResource(imageId);

        }
        todayOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view is registered with this handler, so the switch has a single case.
        switch (v.getId()){
            case R.id.todayOk_define:
                if(listener != null){
                    listener.onClick(this,true);
                }
                break;
        }
    }

    public interface  OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_dialog_ok);
        // Outside touches are ignored here, unlike in the other dialogs, so the notice stays until
        // it is closed another way.
        setCanceledOnTouchOutside(false);
        initView();
    }
}
