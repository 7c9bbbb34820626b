/*
 * Shows every country name from RadioManager as a three-column vertical grid through
 * AbroadAdapter, which also gets the FragmentManager captured in onCreate. The host calls
 * adapterNotify to pass a skin change on to that adapter.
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
import com.example.lichunyu.radio.adapter.AbroadAdapter;
import com.example.lichunyu.radio.bean.RadioManager;

import java.util.List;

public class AbroadFragment extends Fragment {
    private RecyclerView recyclerView;
    private List<String> countrys ;
    private FragmentManager manager ;
    private AbroadAdapter abroadAdapter;
    public static AbroadFragment getInstance(){
        return new AbroadFragment() ;
    }

    /**
     * Before onCreateView has built the adapter there is nothing to update, so the call does
     * nothing.
     */
    public void adapterNotify(){
        if(abroadAdapter!=null){
            abroadAdapter.onSkinChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 // getFragmentManager gives the manager that holds this fragment; it is kept in a field because
 // onCreateView reuses the name manager for a local.
 manager = getFragmentManager() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_list, container, false);
        recyclerView = view.findViewById(R.id.cityRecycleView);
        countrys = RadioManager.getInstance().getAllCountrys();
        GridLayoutManager manager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL,false);
        // this.manager is the FragmentManager field; the plain name manager here means the local
        // GridLayoutManager from the line above.
        abroadAdapter = new AbroadAdapter(countrys,this.manager,getContext()) ;
        recyclerView.setAdapter(abroadAdapter);
        recyclerView.setLayoutManager(manager);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
