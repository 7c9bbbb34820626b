/*
 * Shows the stations of one province or city, chosen by the "index" argument, which
 * ClassifyFragment sets to the clicked row of its province list. onCreateView only inflates the
 * layout. onActivityCreated then moves the toolbar below the status bar, maps the index to a title
 * and a RadioManager list, fills the ListView through HomeListAdapter and opens PlayActivity on a
 * click. onResume and onStop flip CurrentPlayInfo.paused, and onStart and onStop may hide the
 * shared banner depending on reward keys.
 */
package com.example.lichunyu.radio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lixiangdong.listenfmradio.R;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends Fragment {

    private String cityKey = null;
    private int index;
    private boolean itemClicked = true;
    /**
     * Starts empty so the size check below still works when the index matches no case. Otherwise
     * it is replaced by the RadioManager field itself, so this fragment reads that shared list.
     */
    private List<Radio_data> radios = new ArrayList<Radio_data>();

    /**
     * Looks up the platform's "status_bar_height" dimension by name. getIdentifier returns 0 when
     * no such resource exists, so the result stays 0 and no margin is added.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the host activity rather than through this fragment's view, so
        // they must already be in the activity's hierarchy. By onActivityCreated the layout
        // inflated in onCreateView has been added there.
        RelativeLayout r = (RelativeLayout) (getActivity()
                .findViewById(R.id.city_toolBar));
        // The cast requires the toolbar's parent to be a LinearLayout. A top margin equal to the
        // status bar height moves the toolbar down by that many pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) r
                .getLayoutParams();

        params.setMargins(0, getStatusBarHeight(), 0, 0);

        r.setLayoutParams(params);

        Bundle bundle = getArguments();// 得到Bundle

        // The value is the row position clicked in ClassifyFragment's province list.
        index = bundle.getInt("index");// 解出Bundle中的数据
        Log.v("index = ", index + "");

        TextView t = (TextView) (getActivity().findViewById(R.id.city_topText));

        // Cases 0 to 31 follow the same order as the 32 names ClassifyFragment adds to its
        // province list, so reordering either side pairs a title with the wrong stations. An index
        // outside 0..31 leaves the title unset and the list empty.
        switch (index) {
            case 0:
                cityKey = "beijingRadio";
                t.setText("北京");
                radios = RadioManager.getInstance().beijingRadios;
                break;
            case 1:
                cityKey = "shanghaiRadio";
                t.setText("上海");
                radios = RadioManager.getInstance().shanghaiRadios;
                break;
            case 2:
                cityKey = "tianjingRadio";
                t.setText("天津");
                radios = RadioManager.getInstance().tianjinRadios;
                break;
            case 3:
                cityKey = "chongqingRadio";
                t.setText("重庆");
                radios = RadioManager.getInstance().chongqingRadios;
                break;
            case 4:
                cityKey = "guangdongRadio";
                t.setText("广东");
                radios = RadioManager.getInstance().guangdongRadios;
                break;
            case 5:
                cityKey = "zhejiangRadio";
                t.setText("浙江");
                radios = RadioManager.getInstance().zhejiangRadios;
                break;
            case 6:
                cityKey = "jiangsuRadio";
                t.setText("江苏");
                radios = RadioManager.getInstance().jiangsuRadios;
                break;
            case 7:
                cityKey = "hunanRadio";
                t.setText("湖南");
                radios = RadioManager.getInstance().hunanRadios;
                break;
            case 8:
                cityKey = "sichuanRadio";
                t.setText("四川");
                radios = RadioManager.getInstance().sichuanRadios;
                break;
            case 9:
                cityKey = "shanxiRadio";
                t.setText("山西");
                radios = RadioManager.getInstance().shanxiRadios;
                break;
            case 10:
                cityKey = "henanRadio";
                t.setText("河南");
                radios = RadioManager.getInstance().henanRadios;
                break;
            case 11:
                cityKey = "hubeiRadio";
                t.setText("湖北");
                radios = RadioManager.getInstance().hubeiRadios;
                break;
            case 12:
                cityKey = "heilongjiangRadio";
                t.setText("黑龙江");
                radios = RadioManager.getInstance().heilongjiangRadios;
                break;
            case 13:
                cityKey = "liaoningRadio";
                t.setText("辽宁");
                radios = RadioManager.getInstance().liaoningRadios;
                break;
            case 14:
                cityKey = "hebeiRadio";
                t.setText("河北");
                radios = RadioManager.getInstance().hebeiRadios;
                break;
            case 15:
                cityKey = "shandongRadio";
                t.setText("山东");
                radios = RadioManager.getInstance().shandongRadios;
                break;
            case 16:
                cityKey = "anhuiRadio";
                t.setText("安徽");
                radios = RadioManager.getInstance().anhuiRadios;
                break;
            case 17:
                cityKey = "fujianRadio";
                t.setText("福建");
                radios = RadioManager.getInstance().fujianRadios;
                break;
            case 18:
                cityKey = "guangxiRadio";
                t.setText("广西");
                radios = RadioManager.getInstance().guangxiRadios;
                break;
            case 19:
                cityKey = "guizhouRadio";
                t.setText("贵州");
                radios = RadioManager.getInstance().guizhouRadios;
                break;
            case 20:
                cityKey = "yunnanRadio";
                t.setText("云南");
                radios = RadioManager.getInstance().yunnanRadios;
                break;
            case 21:
                cityKey = "jiangxiRadio";
                t.setText("江西");
                radios = RadioManager.getInstance().jiangxiRadios;
                break;
            case 22:
                cityKey = "jilinRadio";
                t.setText("吉林");
                radios = RadioManager.getInstance().jilinRadios;
                break;
            case 23:
                cityKey = "gansuRadio";
                t.setText("甘肃");
                radios = RadioManager.getInstance().gansuRadios;
                break;
            case 24:
                cityKey = "shanxi_2Radio";
                t.setText("陕西");
                radios = RadioManager.getInstance().shanxi2Radios;
                break;
            case 25:
                cityKey = "ningxiaRadio";
                t.setText("宁夏");
                radios = RadioManager.getInstance().ningxiaRadios;
                break;
            case 26:
                cityKey = "neimengguRadio";
                t.setText("内蒙古");
                radios = RadioManager.getInstance().neimengguRadios;
                break;
            case 27:
                cityKey = "hainanRadio";
                t.setText("海南");
                radios = RadioManager.getInstance().hainanRadios;
                break;
            case 28:
                cityKey = "xizangRadio";
                t.setText("西藏");
                radios = RadioManager.getInstance().xizangRadios;
                break;
            case 29:
                cityKey = "qinghaiRadio";
                t.setText("青海");
                radios = RadioManager.getInstance().qinghaiRadios;
                break;
            case 30:
                cityKey = "xinjiangRadio";
                t.setText("新疆");
                radios = RadioManager.getInstance().xinjiangRadios;
                break;
            case 31:
                cityKey = "xianggangRadio";
                t.setText("香港");
                radios = RadioManager.getInstance().xianggangRadios;
                break;
        }

        // With an empty list no adapter or click listener is set, so the list shows no rows.
        if (radios.size() != 0) {
            // 如果有结果
            HomeListAdapter adapter = new HomeListAdapter(getActivity(),
                    R.layout.home_radio_item, radios);
            ListView listView = (ListView) getActivity().findViewById(
                    R.id.city_list_item);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    itemClicked = false;

                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    // The position indexes the same list the adapter was given, so the clicked row
                    // and the station line up.
                    Radio_data radio = radios.get(position);
                    intent.putExtra("radio_name", radio.getName());
                    intent.putExtra("radio_url", radio.getUrl());
                    intent.putExtra("radio_index", radio.getIndex());
                    // The list fragments pass false here; CurrentPlayInfo.openPlayer passes true
                    // for the same extra.
                    intent.putExtra("isCurrentPlay", false);
                    startActivity(intent);
                    // This call must come right after startActivity so the slide animation applies
                    // to that transition.
                    getActivity().overridePendingTransition(R.anim.move_in_left,
                            R.anim.move_out_left);

                }
            });
        }

        ImageButton backImage = (ImageButton) getActivity().findViewById(
                R.id.city_backImage);

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back through the activity, which pops this fragment off the back stack
                // entry ClassifyFragment added when it showed it.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.city_layout, container, false);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // CurrentPlayInfo.paused is false from onResume until onStop sets it back to true.
        CurrentPlayInfo.getInstance().paused = false;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the shared banner once the "remove_2" reward has been granted; otherwise its
        // visibility is not changed here.
        if (CommonRadio.rewardManager.isRewarded("remove_2")) {
            CommonRadio.bannerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        CurrentPlayInfo.getInstance().paused = true;
        // On stop the check uses "remove_1" instead. Neither method in this class makes the banner
        // visible again.
        if (CommonRadio.rewardManager.isRewarded("remove_1")) {
            CommonRadio.bannerLayout.setVisibility(View.GONE);
        }
    }

}
