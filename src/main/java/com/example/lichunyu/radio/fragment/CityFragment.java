/*
 * Shows the local names from RadioManager as a four-column vertical grid through CityAdapter,
 * which is built with the FragmentManager taken in onCreate. adapterNotify passes skin changes on
 * to the adapter, and onDestroyView detaches the adapter from play events before the view goes
 * away.
 */
package com.example.lichunyu.radio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.CityAdapter;
import com.example.lichunyu.radio.bean.RadioManager;

import java.util.List;

public class CityFragment extends Fragment {
    private RecyclerView recyclerView;
    private FragmentManager manager ;
	private CityAdapter cityAdapter;
    public static CityFragment getInstance(){
        return new CityFragment() ;
    }

	/**
	 * Does nothing until onCreateView has built the adapter.
	 */
	public void adapterNotify(){
		if(cityAdapter!=null){
			cityAdapter.onSkinChanged();
		}
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = getFragmentManager() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_list, container, false);
       recyclerView = view.findViewById(R.id.cityRecycleView);		
		// The list is fetched again each time the view is made, so a recreated view asks
		// RadioManager anew.
		List<String> citys = RadioManager.getInstance().getAllLocals();
		// The local manager is the grid; this.manager on the next line is still the
		// FragmentManager field.
		GridLayoutManager manager = new GridLayoutManager(getContext(),4,GridLayoutManager.VERTICAL,false);
		cityAdapter = new CityAdapter(getContext(),citys,this.manager);
		recyclerView.setAdapter(cityAdapter);
		recyclerView.setLayoutManager(manager);
        return view;
    }

    @Override
    public void onDestroyView() {
        // onCreateView makes a new adapter, which registers again, when the view is made anew.
        cityAdapter.removePlayListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
