/*
 * Shows a list of strings as tappable rows in a RecyclerView, colored from the skin that was
 * current at construction or at the last onSkinChanged call. colorInit stores the text and
 * background colors in fields that onBindViewHolder reads, so a skin change only shows once
 * onSkinChanged rebinds every row. Tapping a row replaces the container R.id.mainLayout with a new
 * SecondPlayFragment carrying type "abroad" and the tapped string, using the FragmentManager
 * passed in.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.bean.skin.Skin;
import com.example.lichunyu.radio.bean.skin.SkinManager;
import com.example.lichunyu.radio.fragment.SecondPlayFragment;
import com.example.lichunyu.radio.utils.ViewUtils;

import java.util.List;

public class AbroadAdapter extends RecyclerView.Adapter<AbroadAdapter.ItemViewHolder>{
    private SkinManager skinManager = SkinManager.getInstance();

    private List<String> mCountrys;
    private FragmentManager manager;
    /**
     * Holds only the latest click's transaction; each click begins a fresh one before using it.
     */
    private FragmentTransaction ft;
    private Context mContext;

    /**
     * Both colors are written only by colorInit and read at bind time.
     */
    private int textColor;
    private int bgColor;

    public AbroadAdapter(List<String> countrys, FragmentManager manager,Context context){
        this.mCountrys = countrys;
        this.manager = manager;
        this.mContext = context;
        colorInit(skinManager.getCurrentSkin());
    }

    private void colorInit(Skin skin){
        // DEFAULT and IMAGE share the same fixed colors; only COLOR takes the text color from the
        // skin. A null skin type throws NullPointerException, as any switch on an enum does.
        switch (skin.getSkinType()){
            case COLOR:
                textColor = skin.getListTextColor();
                bgColor = Color.parseColor("#ff010101");
                break;
            case DEFAULT:
                textColor = Color.parseColor("#ffffffff");
                bgColor = Color.parseColor("#ffffffff");
                break;
            case IMAGE:
                textColor = Color.parseColor("#ffffffff");
                bgColor = Color.parseColor("#ffffffff");
                break;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView countryText;
        RelativeLayout countryLayout;
        ImageView countryTopImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            countryText = itemView.findViewById(R.id.countryName);
            countryLayout = itemView.findViewById(R.id.countryLayout);
            countryTopImage = itemView.findViewById(R.id.countryTopImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows, so onBindViewHolder is never asked to read from it.
        if (mCountrys==null||mCountrys.size()==0){
            return 0;
        }else{
            return mCountrys.size();
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position){
        String name = mCountrys.get(position);
        holder.countryText.setText(name);
        holder.countryText.setTextColor(textColor);
        // The image is chosen by row index alone, not by the string at that index: the row at
        // position 3 gets R.drawable.gb whatever name the list holds there. Positions past 17, or
        // a holder without this view, get no call, so the view keeps what the layout or an earlier
        // binding left.
        if (holder.countryTopImage!=null){
            switch (position){
                case 0:
                    holder.countryTopImage.setImageResource(R.drawable.us);
                    break;
                case 1:
                    holder.countryTopImage.setImageResource(R.drawable.kr);
                    break;
                case 2:
                    holder.countryTopImage.setImageResource(R.drawable.jp);
                    break;
                case 3:
                    holder.countryTopImage.setImageResource(R.drawable.gb);
                    break;
                case 4:
                    holder.countryTopImage.setImageResource(R.drawable.de);
                    break;
                case 5:
                    holder.countryTopImage.setImageResource(R.drawable.fr);
                    break;
                case 6:
                    holder.countryTopImage.setImageResource(R.drawable.in);
                    break;
                case 7:
                    holder.countryTopImage.setImageResource(R.drawable.th);
                    break;
                case 8:
                    holder.countryTopImage.setImageResource(R.drawable.vn);
                    break;
                case 9:
                    holder.countryTopImage.setImageResource(R.drawable.sg);
                    break;
                case 10:
                    holder.countryTopImage.setImageResource(R.drawable.my);
                    break;
                case 11:
                    holder.countryTopImage.setImageResource(R.drawable.al);
                    break;
                case 12:
                    holder.countryTopImage.setImageResource(R.drawable.dz);
                    break;
                case 13:
                    holder.countryTopImage.setImageResource(R.drawable.ao);
                    break;
                case 14:
                    holder.countryTopImage.setImageResource(R.drawable.ar);
                    break;
                case 15:
                    holder.countryTopImage.setImageResource(R.drawable.am);
                    break;
                case 16:
                    holder.countryTopImage.setImageResource(R.drawable.au);
                    break;
                case 17:
                    holder.countryTopImage.setImageResource(R.drawable.at);
                    break;
            }
        }

        holder.countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecondPlayFragment fragment = new SecondPlayFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type","abroad");
                bundle.putString("name",mCountrys.get(position));
                fragment.setArguments(bundle);

                // The enter animation plays when the fragment appears and the pop-exit one when it
                // is popped; 0 turns off the other two. addToBackStack(null) lets Back undo the
                // replace and return here.
                ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.move_in_left,0,0,R.anim.move_out_left);
                ft.replace(R.id.mainLayout, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // The alpha is applied after setRadiusColor so it acts on the background that call leaves
        // on the layout; Drawable alpha runs 0 to 255, so 10 is nearly transparent.
        ViewUtils.setRadiusColor(mContext,holder.countryLayout,bgColor);
        holder.countryLayout.getBackground().setAlpha(10);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.country_item,parent,false);
        ItemViewHolder ivh = new ItemViewHolder(v);
        return ivh;
    }
    /**
     * 换肤时调用此方法
     */
    public void onSkinChanged(){
        // Reads the skin from SkinManager, then rebinds every row so visible rows pick up the new
        // colors.
        colorInit(skinManager.getCurrentSkin());
        notifyDataSetChanged();
    }
}
