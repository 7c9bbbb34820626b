/*
 * Shows one of six categories chosen by the "index" argument. Three are fixed station lists from
 * RadioManager, one is a province list that opens CityFragment, and two are favourites and
 * listening history rebuilt from SharedPreferences. onCreate keeps the FragmentManager,
 * onCreateView inflates the layout, and onActivityCreated sets the toolbar margin, the title, the
 * adapter and click handling. onResume reloads favourites on every resume and reloads history only
 * after a history row has opened PlayActivity, refreshing the existing adapters in place. onResume
 * and onStop also toggle CurrentPlayInfo.paused, and onStop may show the shared banner.
 */
package com.example.lichunyu.radio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class ClassifyFragment extends Fragment {
    /**
     * Only cases 0, 2 and 3 replace this empty default, so its size decides which branch below
     * runs.
     */
    private List<Radio_data> radios = new ArrayList<Radio_data>();
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Picks the branch in both onActivityCreated and onResume. An empty string marks the province
     * list, while "collection" and "history" mark the stored lists.
     */
    private String categoryKey = null;
    /**
     * Built in onActivityCreated, then cleared and refilled in place by onResume. homeAdapter was
     * given this same list object, so notifyDataSetChanged is enough to show the new rows.
     */
    private List<Radio_data> collectionRadios;
    private List<Radio_data> historyRadios;
    private HomeListAdapter homeAdapter;
    private HistoryListAdapter historyAdapter;
    private int index;
    private boolean itemClicked = true;
    /**
     * Set when a history row opens PlayActivity, so that the next onResume reloads history once
     * and then resets it.
     */
    private boolean returnedFromPlay = false;

    /**
     * Returns 0 when the platform has no such dimension, which leaves the toolbar with no top
     * margin.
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

        Bundle bundle = getArguments();// 得到Bundle

        index = bundle.getInt("index");// 解出Bundle中的数据
        Log.v("index = ", index + "");

        RelativeLayout r = (RelativeLayout) (getActivity()
                .findViewById(R.id.classify_toolBar));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) r
                .getLayoutParams();

        params.setMargins(0, getStatusBarHeight(), 0, 0);

        r.setLayoutParams(params);

        TextView t = (TextView) (getActivity()
                .findViewById(R.id.classify_topText));

        // Cases 1, 4 and 5 leave radios empty, so the else branches below handle them. For
        // example, index 4 gives categoryKey "collection" with size 0; that key is not "", so it
        // reaches the SharedPreferences branch.
        switch (index) {
            case 0:// 国家电台
                categoryKey = "countryRadio";
                t.setText(getActivity().getString(R.string.guojia));
                radios = RadioManager.getInstance().countryRadios;

                break;
            case 1:// 省市电台
                categoryKey = "";
                t.setText(getActivity().getString(R.string.shengshi));
                break;
            case 2:// 网络电台
                categoryKey = "networkRadio";
                t.setText(getActivity().getString(R.string.wangluo));
                radios = RadioManager.getInstance().networkRadios;

                break;
            case 3:// 国外电台
                categoryKey = "abroadRadio";
                t.setText(getActivity().getString(R.string.guowai));
                radios = RadioManager.getInstance().abroadRadios;
                break;
            case 4:// 我的收听
                categoryKey = "collection";
                t.setText(getActivity().getString(R.string.current));

                break;
            case 5:// 收听历史
                categoryKey = "history";
                t.setText(getActivity().getString(R.string.lishi));
                break;
        }

        if (radios.size() != 0) {
            // 如果有结果
            HomeListAdapter adapter = new HomeListAdapter(getActivity(),
                    R.layout.home_radio_item, radios);
            ListView listView = (ListView) getActivity().findViewById(
                    R.id.classify_list_item);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    itemClicked = false;
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    Radio_data radio = radios.get(position);
                    intent.putExtra("radio_name", radio.getName());
                    intent.putExtra("radio_url", radio.getUrl());
                    intent.putExtra("radio_index", radio.getIndex());
                    intent.putExtra("isCurrentPlay", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.move_in_left,
                            R.anim.move_out_left);
                }
            });
        } else if ("".equals(categoryKey)) {// 省市列表

            // These 32 names must stay in the same order as CityFragment's switch, because the
            // clicked position becomes its index. For example, row 24 maps to case 24 there.
            List<String> shengshiRadios = new ArrayList<String>();
            shengshiRadios.add("北京");
            shengshiRadios.add("上海");
            shengshiRadios.add("天津");
            shengshiRadios.add("重庆");

            shengshiRadios.add("广东");
            shengshiRadios.add("浙江");
            shengshiRadios.add("江苏");
            shengshiRadios.add("湖南");
            shengshiRadios.add("四川");
            shengshiRadios.add("山西");
            shengshiRadios.add("河南");
            shengshiRadios.add("湖北");
            shengshiRadios.add("黑龙江");
            shengshiRadios.add("辽宁");
            shengshiRadios.add("河北");
            shengshiRadios.add("山东");
            shengshiRadios.add("安徽");
            shengshiRadios.add("福建");
            shengshiRadios.add("广西");
            shengshiRadios.add("贵州");
            shengshiRadios.add("云南");
            shengshiRadios.add("江西");
            shengshiRadios.add("吉林");
            shengshiRadios.add("甘肃");
            shengshiRadios.add("陕西");
            shengshiRadios.add("宁夏");
            shengshiRadios.add("内蒙古");
            shengshiRadios.add("海南");

            shengshiRadios.add("西藏");
            shengshiRadios.add("青海");
            shengshiRadios.add("新疆");
            shengshiRadios.add("香港");

            // Mode 1 tells CehuaListAdapter to leave the red image in these rows alone.
            CehuaListAdapter adapter = new CehuaListAdapter(getActivity(),
                    R.layout.home_radio_item, shengshiRadios, 1);
            ListView listView = (ListView) getActivity().findViewById(
                    R.id.classify_list_item);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    CityFragment cityFragment = new CityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    cityFragment.setArguments(bundle);
                    // Each click begins a new transaction, because a committed transaction cannot
                    // be committed again.
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // The enter animation plays when CityFragment comes in, and the pop-exit
                    // animation plays when it is popped off the back stack.
                    fragmentTransaction.setCustomAnimations(R.anim.move_in_left, 0, 0,
                            R.anim.move_out_left);
                    // Replaces the whole mainLayout container. addToBackStack lets CityFragment's
                    // back button return to this list.
                    fragmentTransaction.replace(R.id.mainLayout, cityFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        } else {

            // Favourites are stored as three parallel lists under separate keys. Entry i of each
            // list belongs to the same station, so the lists must have equal length.
            if ("collection".equals(categoryKey)) {
                // 从SharedPreferences中读取数据
                List<String> collectionName = SpUtil.getList(
                        MainApplication.getContext(), "collectionName");
                List<String> collectionUrl = SpUtil.getList(
                        MainApplication.getContext(), "collectionUrl");
                List<Integer> collectionIndex = SpUtil.getList(
                        MainApplication.getContext(), "collectionIndex");

                collectionRadios = new ArrayList<Radio_data>();

                if (collectionName != null) {
                    // 倒序，最新的在前
                    for (int i = collectionName.size() - 1; i >= 0; i--) {
                        Radio_data radio = new Radio_data(collectionName.get(i),
                                collectionUrl.get(i), collectionIndex.get(i));
                        collectionRadios.add(radio);
                    }

                    if (collectionRadios != null) {
                        // 如果有结果
                        homeAdapter = new HomeListAdapter(getActivity(),
                                R.layout.home_radio_item, collectionRadios);
                        ListView listView = (ListView) getActivity()
                                .findViewById(R.id.classify_list_item);
                        listView.setAdapter(homeAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

                                Intent intent = new Intent(getActivity(),
                                        PlayActivity.class);
                                // The list is read when the click happens, so after onResume
                                // refills it the positions follow the new contents.
                                Radio_data radio = collectionRadios.get(position);
                                intent.putExtra("radio_name", radio.getName());
                                intent.putExtra("radio_url", radio.getUrl());
                                intent.putExtra("radio_index", radio.getIndex());
                                intent.putExtra("isCurrentPlay", false);
                                startActivity(intent);
                                getActivity().overridePendingTransition(
                                        R.anim.move_in_left, R.anim.move_out_left);

                            }
                        });
                    }

                }
            } else if ("history".equals(categoryKey)) {
                // 从SharedPreferences中读取数据
                List<String> historyName = SpUtil.getList(
                        MainApplication.getContext(), "historyName");
                List<String> historyUrl = SpUtil.getList(
                        MainApplication.getContext(), "historyUrl");
                List<Integer> historyIndex = SpUtil.getList(
                        MainApplication.getContext(), "historyIndex");
                // History adds a fourth parallel list, the time, which goes to the four-argument
                // Radio_data constructor.
                List<String> historyTime = SpUtil.getList(
                        MainApplication.getContext(), "historyTime");

                historyRadios = new ArrayList<Radio_data>();

                if (historyName != null) {
                    // 倒序，最新的在前
                    for (int i = historyName.size() - 1; i >= 0; i--) {
                        Radio_data radio = new Radio_data(historyName.get(i),
                                historyUrl.get(i), historyIndex.get(i),
                                historyTime.get(i));
                        historyRadios.add(radio);
                    }
                    if (historyRadios != null) {
                        // 如果有结果
                        historyAdapter = new HistoryListAdapter(getActivity(),
                                R.layout.history_radio_item, historyRadios);
                        ListView listView = (ListView) getActivity()
                                .findViewById(R.id.classify_list_item);
                        listView.setAdapter(historyAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

                                Intent intent = new Intent(getActivity(),
                                        PlayActivity.class);
                                Radio_data radio = historyRadios.get(position);
                                intent.putExtra("radio_name", radio.getName());

                                intent.putExtra("radio_url", radio.getUrl());
                                // Records that PlayActivity was opened from history, so returning
                                // here reloads the list.
                                returnedFromPlay = true;
                                intent.putExtra("radio_index", radio.getIndex());
                                intent.putExtra("isCurrentPlay", false);
                                startActivity(intent);
                                getActivity().overridePendingTransition(
                                        R.anim.move_in_left, R.anim.move_out_left);

                            }
                        });
                    }
                }
            }
        }
        // This button id is R.id.backImage; CityFragment uses R.id.city_backImage.
        ImageButton backImage = (ImageButton) getActivity().findViewById(
                R.id.backImage);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the province click handler, which begins its transactions on it.
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_layout, container, false);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // 动态的刷新数据
        CurrentPlayInfo.getInstance().paused = false;

        // Runs on every resume, including the first one right after onActivityCreated built the
        // list, so stored changes show up when the user returns to this screen.
        if ("collection".equals(categoryKey)) {
            // 从SharedPreferences中读取数据
            List<String> collectionName = SpUtil.getList(
                    MainApplication.getContext(), "collectionName");
            List<String> collectionUrl = SpUtil.getList(
                    MainApplication.getContext(), "collectionUrl");
            List<Integer> collectionIndex = SpUtil.getList(
                    MainApplication.getContext(), "collectionIndex");

            // Clearing and refilling the same object keeps homeAdapter bound to it. Assigning a
            // new list would leave the adapter showing the old rows.
            collectionRadios.clear();
            if (collectionName != null) {
                for (int i = collectionName.size() - 1; i >= 0; i--) {
                    Radio_data radio = new Radio_data(collectionName.get(i),
                            collectionUrl.get(i), collectionIndex.get(i));
                    collectionRadios.add(radio);
                }
                if (collectionRadios != null) {
                    //without recreating adapter
                    homeAdapter.notifyDataSetChanged();
                }
            }
        }

        // History is reloaded only when the flag is set, at most once per click, and the flag is
        // reset before the lists are read.
        if (returnedFromPlay) {
            if ("history".equals(categoryKey)) {
                if (historyRadios != null) {
                    returnedFromPlay = false;
                    List<String> historyName = SpUtil.getList(MainApplication.getContext(), "historyName");
                    List<String> historyUrl = SpUtil.getList(MainApplication.getContext(), "historyUrl");
                    List<Integer> historyIndex = SpUtil.getList(MainApplication.getContext(), "historyIndex");
                    List<String> historyTime = SpUtil.getList(MainApplication.getContext(), "historyTime");
                    historyRadios.clear();

                    if (historyName.size() != 0) {
                        // Same reverse order as in onActivityCreated, so the last stored entry
                        // becomes row 0.
                        for (int i = historyName.size() - 1; i >= 0; i--) {
                            Radio_data radio = new Radio_data(historyName.get(i),
                                    historyUrl.get(i), historyIndex.get(i),
                                    historyTime.get(i));
                            historyRadios.add(radio);
                        }
                        if (historyRadios != null) {
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CurrentPlayInfo.getInstance().paused = true;
        // Index 0 is the national category. For any other index the banner is shown again on stop
        // unless the "remove_ok" reward has been granted.
        if (index != 0 && (!CommonRadio.rewardManager.isRewarded("remove_ok"))) {
            CommonRadio.bannerLayout.setVisibility(View.VISIBLE);
        }
    }
}
