/*
 * Shows a sign-in prompt with a cancel image and a confirm image over an optional background
 * picture. The five-argument constructor supplies the background resource id and an
 * OnCloseListener. Each tap reports through the listener, false for cancel and true for confirm,
 * and then dismisses. The other constructors leave the listener null and imageId at 0, so taps
 * then only close the dialog.
 */
package com.example.lichunyu.radio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lichunyu.radio.R;

public class SignInDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private OnCloseListener listener;
    private String content;
    private int imageId;
    private ImageView cancel ,todayOk;
    private ImageView backImage;

    public SignInDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SignInDialog(Context context, int themeResId,String text) {
        super(context, themeResId);
        mContext = context;
        content = text;
    }

    public SignInDialog(Context context, int themeResId,String text, int imageId, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
        this.imageId = imageId;
    }

    protected SignInDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public void setBackImage(int imageId){
    }


    private void initView() {


        cancel = findViewById(R.id.toDay_cancel);
        todayOk = findViewById(R.id.toDay_ok);
        backImage = findViewById(R.id.toDay_back_image);
        // The background view is optional in today_dialog; imageId is applied only when the view
        // exists.
        if(backImage != null){
            backImage.setImageResource(imageId);

        }
        cancel.setOnClickListener(this);
        todayOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both images and tells them apart by view id. Only these two views are
        // registered, so no other id reaches this switch.
        switch (v.getId()){
            case R.id.toDay_cancel:
                if(listener != null){
                    listener.onClick(this,false);
                }
                dismiss();
                break;
            case R.id.toDay_ok:
                if(listener != null){
                    listener.onClick(this,true);
                }
                dismiss();
                break;
        }
    }

    public interface  OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that its lookups find the views.
        setContentView(R.layout.today_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }
}
