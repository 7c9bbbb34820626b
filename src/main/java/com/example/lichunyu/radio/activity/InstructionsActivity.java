/*
 * Shows a static instructions screen. onCreate inflates the layout, then initView binds the close
 * image and fills four text views from string resources. initNetworkLink then turns one phrase in
 * the bottom text into a clickable link that passes CommonConfig.a.X and this activity to
 * FeedbackSender.a. initNetworkLink uses tv_buttom, so initView must run before it.
 */
package com.example.lichunyu.radio.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.lafonapps.common.preferences.CommonConfig;
import com.lafonapps.common.rate.FeedbackSender;

public class InstructionsActivity extends Activity implements View.OnClickListener {

    private ImageView iv_finishbtn;
    private TextView tv_buttom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instructions);
        initView();
        initNetworkLink();
    }


    private void initNetworkLink() {
        // The link is located by its text, the buy_shuoming_13 string, inside tv_buttom's text. If
        // the layout text does not contain that string, nothing becomes clickable.
        Link link = new Link(getResources().getString(R.string.buy_shuoming_13))
                .setTextColor(Color.parseColor("#ff49a3f9"))
                .setTextColorOfHighlightedLink(Color.parseColor("#ff49a3f9"))
                .setHighlightAlpha(0.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String s) {
                        FeedbackSender.a(CommonConfig.a.X,InstructionsActivity.this);
                    }
                });
        LinkBuilder.on(tv_buttom).addLink(link).build();
    }

    private void initView(){
        iv_finishbtn = findViewById(R.id.finishbtn);
        tv_buttom = findViewById(R.id.tv_buttom);
        iv_finishbtn.setOnClickListener(this);
        // Views 1 and 3 get the same explan_3 text, and views 2 and 4 get the same buy_shuoming_2
        // text. Views 3 and 4 are then set to GONE, so they take no space and only the first two
        // show.
        TextView textView1 = findViewById(R.id.explanText_1);
        textView1.setText("" + getResources().getString(R.string.explan_3));
        TextView textView2 = findViewById(R.id.explanText_2);
        textView2.setText("" + getResources().getString(R.string.buy_shuoming_2));
        TextView textView3 = findViewById(R.id.explanText_3);
        textView3.setText("" + getResources().getString(R.string.explan_3));
        textView3.setVisibility(View.GONE);
        TextView textView4 = findViewById(R.id.explanText_4);
        textView4.setText("" + getResources().getString(R.string.buy_shuoming_2));
        textView4.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the close image is handled here; a click from any other view falls through the
        // switch and does nothing.
        switch (view.getId()){
            case R.id.finishbtn:
                finish();
                break;

        }
    }
}
