/*
 * Base for screens that list radio stations in a vertical RecyclerView: subclasses supply the
 * stations through getRadios and decide through getHide whether the top banner is hidden. The
 * fragment registers itself with the shared Player while its view exists and redraws the list when
 * a station starts preparing. The banner image opens MostOftenFragment, and onSkinChanged
 * recolours the banner's gradient for the current skin.
 */
package com.example.lichunyu.radio.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.adapter.RadioRecyclerAdapter;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.manager.RadioLinearLayoutManager;

import java.util.List;

public abstract class CommonFragment extends Fragment implements Player.PlayListener{
	protected RecyclerView radioRecyclerView ;
	protected RadioRecyclerAdapter radioAdapter ;
	protected RelativeLayout topLayout ;
	/**
	 * One Player singleton shared by every screen; listeners added here must be removed, which
	 * onDestroyView does.
	 */
	protected Player player  = Player.getInstance() ;
	private FragmentManager manager ;
	private ImageButton topImage ;
	private FragmentTransaction ft ;
	private SkinManager skinManager ;
	public abstract List<Radio> getRadios() ;
	public abstract boolean getHide() ;

	public CommonFragment() {
		super();
		skinManager = SkinManager.getInstance();
	}

	public void adapterNotify(){
		if(radioAdapter!=null){
			radioAdapter.onSkinChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the activity's FragmentManager, not this fragment's child manager, so the banner
		// click replaces content in the activity's mainLayout container.
		manager = getActivity().getSupportFragmentManager() ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.radio_simple_recycler, container, false);
		List<Radio> radios = getRadios() ;
		topImage = view.findViewById(R.id.mostTopImage) ;
		radioRecyclerView = view.findViewById(R.id.radioRecycler) ;
		topLayout = view.findViewById(R.id.mostTopLayout) ;
		if(getHide()) {
			topLayout.setVisibility(View.GONE);
		}else{
			topLayout.setVisibility(View.VISIBLE);
		}
		topImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MostOftenFragment mostOftentFragment = new MostOftenFragment() ;
				// The enter animation is move_in_left and the pop exit is move_out_left; 0 for the
				// other two means no animation there. With addToBackStack, pressing back returns
				// to this list.
				ft = manager.beginTransaction() ;
				ft.setCustomAnimations(R.anim.move_in_left, 0, 0, R.anim.move_out_left) ;
				ft.replace(R.id.mainLayout,mostOftentFragment) ;
				ft.addToBackStack(null);
				ft.commit() ;
			}
		});
		RadioLinearLayoutManager linearLayoutManager = new RadioLinearLayoutManager(getContext());
		radioRecyclerView.setLayoutManager(linearLayoutManager);
		// A new adapter is built for each new view, over the list getRadios returns at this
		// moment.
		radioAdapter = new RadioRecyclerAdapter(getActivity(),radios,R.layout.radio_item) ;
		radioRecyclerView.setAdapter(radioAdapter);
		player.addPlayListener(this);
		//点击列表任意位置播放电台
		radioAdapter.setOnItemClickListener(new RadioRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Checks against the list getRadios returns now and skips positions past its end.
				if (getRadios().size() > position) {
					Radio station = getRadios().get(position);
                    player.play(station);
				}
			}
		});
		return view ;
	}

	@Override
	public void onDestroyView() {
		// onCreateView registers again, with a new adapter, when the view is made anew.
		player.removePlayListener(this);
		// The adapter is passed to removePlayListener as well, so it is also detached from play
		// events.
		player.removePlayListener(radioAdapter);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// radioAdapter is null if the view was never created.
		if(radioAdapter!=null) {
			radioAdapter.unregistSkinChanger();
		}
		super.onDestroy();
	}

	/**
	 * The only callback that does work: every row is rebound when preparation of a station begins.
	 */
	@Override
	public void onPrepareBegin(Player player, Radio station) {
		//更新列表高亮
		radioAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayBegin(Player player, Radio station) {

	}

	@Override
	public void onPlaying(Player player, Radio station) {

	}

	@Override
	public void onPause(Player player, Radio station) {

	}

	@Override
	public void onPlayEnd(Player player, Radio station) {

	}

	@Override
	public void onPrepareFinish(Player player, Radio station) {

	}

	@Override
	public void onError(Player player, Radio station) {

	}

	public void onSkinChanged(Skin skin) {
		// Does nothing when the banner is hidden. The cast requires mostTopImage's drawable to be
		// a GradientDrawable; its colours are changed in place and it is also set as the
		// background.
		if(!getHide()){
			switch (skin.getSkinType()){
				case DEFAULT:
					GradientDrawable gradientDrawable = (GradientDrawable) topImage.getDrawable();
					gradientDrawable.setColors(new int[]{Color.parseColor("#ffbf40b5"),Color.parseColor("#fffe5f60")});
					topImage.setBackground(gradientDrawable);
					break;
				case COLOR:
					GradientDrawable colorDrawable = (GradientDrawable) topImage.getDrawable();
					// Using the primary colour at both ends turns the gradient into a flat fill;
					// the default and image skins share one fixed two-colour gradient.
					colorDrawable.setColors(new int[]{skin.getPrimaryColor(),skin.getPrimaryColor()});
					topImage.setBackground(colorDrawable);
					break;
				case IMAGE:
					GradientDrawable imageDrawable = (GradientDrawable) topImage.getDrawable();
					imageDrawable.setColors(new int[]{Color.parseColor("#ffbf40b5"),Color.parseColor("#fffe5f60")});
					topImage.setBackground(imageDrawable);
					break;
				default:
			}
		}
	}

}
