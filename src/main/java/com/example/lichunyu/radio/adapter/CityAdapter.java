/*
 * Shows city strings as tappable rows in a skinned list: colorInit's colors are applied at bind
 * time, and a tap replaces R.id.mainLayout with a SecondPlayFragment given type "city" and the
 * tapped name. The constructor also subscribes to the Player so that every row is rebound whenever
 * preparing a radio begins. That subscription lasts until removePlayListener runs, so each
 * construction needs a matching call. onSkinChanged reloads the colors from SkinManager and
 * rebinds.
 */
package com.example.lichunyu.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.fragment.SecondPlayFragment;
import com.example.lichunyu.radio.utils.ViewUtils;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ItemViewHolder>{
    private SkinManager skinManager = SkinManager.getInstance();

    private Context mContext;
    private List<String> mCitys;
    private FragmentManager manager;
    private FragmentTransaction ft;

    private int textColor;
    private int cityBgColor;
    /**
     * Kept so removePlayListener can hand Player the same instance that was added.
     */
    private Player.PlayListener playListener;

    public CityAdapter(Context context, List<String> citys, FragmentManager manager) {
        this.mContext = context;
        this.mCitys = citys;
        this.manager = manager;
        // Only onPrepareBegin reacts, with a full rebind; the other callbacks are empty.
        // onBindViewHolder reads no Player state, so the rebind redraws the same text and colors.
        Player.getInstance().addPlayListener(playListener = new Player.PlayListener() {
            @Override
            public void onPrepareBegin(Player player, Radio radio) {
                notifyDataSetChanged();
            }

            @Override
            public void onPrepareFinish(Player player, Radio radio) {

            }

            @Override
            public void onError(Player player, Radio radio) {

            }

            @Override
            public void onPlayBegin(Player player, Radio radio) {

            }

            @Override
            public void onPlayEnd(Player player, Radio radio) {

            }

            @Override
            public void onPlaying(Player player, Radio radio) {

            }

            @Override
            public void onPause(Player player, Radio radio) {

            }
        });
        colorInit(skinManager.getCurrentSkin());
    }

    /**
     * Called when the list's view is destroyed.
     */
    public void removePlayListener() {
        Player.getInstance().removePlayListener(playListener);
    }

    private void colorInit(Skin skin){
        // COLOR pulls only the text color from the skin; DEFAULT and IMAGE share fixed values. A
        // null skin type throws NullPointerException, as any enum switch does.
        switch (skin.getSkinType()){
            case COLOR:
                textColor = skin.getListTextColor();
                cityBgColor = Color.parseColor("#ff010101");
                break;
            case DEFAULT:
                textColor = Color.parseColor("#ffffffff");
                cityBgColor = Color.parseColor("#ffffffff");
                break;
            case IMAGE:
                textColor = Color.parseColor("#ffffffff");
                cityBgColor = Color.parseColor("#ffffffff");
                break;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView cityText;
        RelativeLayout cityLayout;


        ItemViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.cityName);
            cityLayout = itemView.findViewById(R.id.cityLayout);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows, so binding never reads from it.
        if (mCitys==null||mCitys.size()==0){
            return 0;
        }else{
            return mCitys.size();
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position){
        String city = mCitys.get(position);
        holder.cityText.setText(city);
        holder.cityText.setTextColor(textColor);
        holder.cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondPlayFragment fragment = new SecondPlayFragment();
                Bundle bundle = new Bundle();
                // The Bundle carries type "city" and the name read again from mCitys at the bound
                // index when the tap happens.
                bundle.putString("type","city");
                bundle.putString("name",mCitys.get(position));
                fragment.setArguments(bundle);

                // 0 disables the exit and pop-enter animations; the back stack entry lets Back
                // return to this list.
                ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.move_in_left,0,0,R.anim.move_out_left);
                ft.replace(R.id.mainLayout, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // The alpha is applied after setRadiusColor so it acts on the background that call leaves;
        // at 10 out of 255 it is nearly transparent.
        ViewUtils.setRadiusColor(mContext,holder.cityLayout,cityBgColor);
        holder.cityLayout.getBackground().setAlpha(10);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.city_item,parent,false);
        ItemViewHolder ivh = new ItemViewHolder(v);
        return ivh;
    }
    /**
     * 换肤时调用此方法
     */
    public void onSkinChanged(){
        // Rebinding every row is what carries the new colors to rows already on screen.
        colorInit(skinManager.getCurrentSkin());
        notifyDataSetChanged();
    }
}
