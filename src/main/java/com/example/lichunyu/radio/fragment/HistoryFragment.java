/*
 * Lists the play history from HistoryManager in a RecyclerView, with the shared layout's top bar
 * hidden. A tap plays that entry's radio through the Player singleton and, when the main play
 * button exists, switches its icon. adapterNotify passes skin changes on to the adapter, and
 * onDestroyView unregisters the adapter from Player.
 */
package com.example.lichunyu.radio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.HistoryRecyclerAdapter;
import com.example.lichunyu.radio.bean.CurrentPlayInfo;
import com.example.lichunyu.radio.bean.History;
import com.example.lichunyu.radio.bean.HistoryManager;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.manager.RadioLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    /**
     * Replaced in onCreateView by HistoryManager's list. The adapter gets the same reference and
     * the click handler indexes it by row position, so both must see the same entries.
     */
    private List<History> radioDataList = new ArrayList<>();
    private RecyclerView radioRecyclerView;
    private HistoryRecyclerAdapter radioAdapter;
    private RelativeLayout topLayout;

    public HistoryFragment() {
    }

    /**
     * Returns a new fragment on each call.
     */
    public static HistoryFragment getInstance() {
        return new HistoryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void adapterNotify() {
        if (radioAdapter != null) radioAdapter.onSkinChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_simple_recycler, container, false);
        topLayout = view.findViewById(R.id.mostTopLayout);
        // This screen does not use the shared layout's top section.
        topLayout.setVisibility(View.GONE);
        radioRecyclerView = view.findViewById(R.id.radioRecycler);

        radioDataList = HistoryManager.getInstance().getHistories();

        Log.v("====radioData=====", "" + radioDataList.size());
        RadioLinearLayoutManager layoutManager = new RadioLinearLayoutManager(getContext());
        radioRecyclerView.setLayoutManager(layoutManager);
        radioAdapter = new HistoryRecyclerAdapter(getActivity(), radioDataList);
        radioRecyclerView.setAdapter(radioAdapter);
        radioAdapter.setOnItemClickListener(new HistoryRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row position indexes the same list the adapter shows.
                Radio radio = radioDataList.get(position).getRadio();

                Player.getInstance().play(radio);
                // playBtn is null when no play button is registered; then playback starts without
                // an icon change.
                if (CurrentPlayInfo.getInstance().playBtn != null) {
                    CurrentPlayInfo.getInstance().playBtn.setImageResource(R.drawable.home_icon_stop);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // onCreateView makes a new adapter, which registers again, when the view is made anew.
        Player.getInstance().removePlayListener(radioAdapter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
