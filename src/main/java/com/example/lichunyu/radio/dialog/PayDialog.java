/*
 * Presents a purchase prompt from a fixed layout and wires it up in onCreate. The former price is
 * struck through. Tapping the buy area forwards the dialog to an OnBuyListener without dismissing
 * it. Tapping the explanation text closes the dialog and opens InstructionsActivity. A posted task
 * then sizes the background image to its container after layout.
 */
package com.example.lichunyu.radio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.activity.InstructionsActivity;

public class PayDialog extends Dialog {
    private Context context;
    private OnBuyListener onBuyListener;

    public PayDialog(Context context, int themeResId, OnBuyListener onBuyListener) {
        super(context, themeResId);
        this.context = context;
        this.onBuyListener = onBuyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        setCanceledOnTouchOutside(true);

        TextView formerPriceText = findViewById(R.id.payFormerPriceText);
        // setFlags replaces every paint flag, so anti-aliasing is passed together with
        // strike-through to keep it on.
        formerPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);

        RelativeLayout buyLayout = findViewById(R.id.payBuyLayout);
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyListener != null) {
                    onBuyListener.onBuyClick(PayDialog.this);
                }
            }
        });

        TextView explain = findViewById(R.id.payBuyExplain);
        // Here setFlags leaves only underline set, which clears anti-aliasing. The next line turns
        // it back on, so these two calls must stay in this order.
        explain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        explain.getPaint().setAntiAlias(true);
        explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects context to be able to start an activity directly, since the intent sets
                // no new-task flag.
                PayDialog.this.dismiss();
                context.startActivity(new Intent(context, InstructionsActivity.class));
            }
        });

        final ImageView backImage = findViewById(R.id.payBackImage);
        final RelativeLayout backLayout = findViewById(R.id.payBackLayout);
        // Stretch the background image to the layout's height once it has been measured
        backLayout.post(new Runnable() {
            @Override
            public void run() {
                // The cast holds only while backImage's parent in pay_dialog is a RelativeLayout,
                // because layout params take the type of the parent.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
                params.height = backLayout.getHeight();
                backImage.setLayoutParams(params);
            }
        });
    }

    public interface OnBuyListener{
        void onBuyClick(Dialog dialog);
    }
}
