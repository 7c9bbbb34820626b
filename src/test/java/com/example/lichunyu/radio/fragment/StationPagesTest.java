package com.example.lichunyu.radio.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lichunyu.radio.PageHost;
import com.example.lichunyu.radio.R;
import com.example.lichunyu.radio.Singletons;
import com.example.lichunyu.radio.bean.Player;
import com.example.lichunyu.radio.bean.Radio;
import com.example.lichunyu.radio.bean.RadioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationPagesTest {

    private PageHost host;
    private RadioManager radios;

    @Before
    public void setUp() {
        Singletons.reset();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000_000, 0));
        radios = RadioManager.getInstance();
        radios.parseRadios(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(PageHost.class).setup().get();
    }

    private RecyclerView list(int id) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = host.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aListPlaysTheTappedStationAndATapOnThePlayingOneDoesNothing() {
        final int[] begun = {0};
        Player.getInstance().addPlayListener(new PlayerCount(begun));
        host.show(new RecommendFragment());
        RecyclerView list = list(R.id.radioRecycler);
        List<Radio> recommended = radios.getRecommendRadios();
        assertEquals(recommended.size(), list.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.mostTopLayout).getVisibility());

        row(list, 1).findViewById(R.id.itemLayout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(recommended.get(1), Player.getInstance().getPlayingRadio());
        assertTrue(Player.getInstance().isPlaying());
        assertEquals(1, begun[0]);

        list = list(R.id.radioRecycler);
        View playing = row(list, 1);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.animImage).getVisibility());
        playing.findViewById(R.id.itemLayout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, begun[0]);
    }

    @Test
    public void aFavouriteNoLongerListedOffersItsRemovalAndTheRankingOpens() {
        Radio gone = new Radio("停播电台", "http://gone.example/a.m3u8");
        radios.getFavoriteRadios();
        radios.addToFavorite(gone);
        host.show(new FavoriteFragment());
        RecyclerView list = list(R.id.radioRecycler);

        row(list, 0).findViewById(R.id.itemLayout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("电台已失效是否删除", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(radios.getFavoriteRadios().contains(gone));
        assertEquals(0, list.getAdapter().getItemCount());

        assertEquals(View.VISIBLE, host.findViewById(R.id.mostTopLayout).getVisibility());
        host.findViewById(R.id.mostTopImage).performClick();
        assertTrue(host.page() instanceof MostOftenFragment);
        assertEquals("总收听时长: 00:00", ((TextView) host.findViewById(R.id.mostTotalTime)).getText().toString());
    }

    @Test
    public void aCityOrACountryOpensItsOwnStations() {
        host.show(new CityFragment());
        RecyclerView cities = list(R.id.cityRecycleView);
        assertEquals(radios.getAllLocals().size(), cities.getAdapter().getItemCount());
        row(cities, 0).findViewById(R.id.cityLayout).performClick();
        assertSecondPage("北京", radios.getRadios("北京"));

        host.show(new AbroadFragment());
        RecyclerView countries = list(R.id.cityRecycleView);
        row(countries, 3).findViewById(R.id.countryLayout).performClick();
        String country = radios.getAllCountrys().get(3);
        assertSecondPage(country, radios.getCountryRadios(country));
    }

    private void assertSecondPage(String name, List<Radio> stations) {
        Fragment page = host.page();
        assertTrue(page instanceof SecondPlayFragment);
        assertEquals(name, ((TextView) host.findViewById(R.id.city_topText)).getText().toString());
        RecyclerView list = list(R.id.city_RecycleView);
        assertEquals(stations.size(), list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.itemLayout).performClick();
        assertEquals(stations.get(1), Player.getInstance().getPlayingRadio());
        host.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void countriesGetTheirFlagByPosition() {
        host.show(new AbroadFragment());
        RecyclerView countries = list(R.id.cityRecycleView);
        RecyclerView.Adapter adapter = countries.getAdapter();
        int[] flags = {R.drawable.us, R.drawable.gb, R.drawable.at};
        int[] positions = {0, 3, 17};
        for (int i = 0; i < flags.length; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(countries, 0);
            adapter.bindViewHolder(holder, positions[i]);
            ImageView flag = holder.itemView.findViewById(R.id.countryTopImage);
            assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
    }

    private static class PlayerCount implements Player.PlayListener {
        private final int[] begun;

        PlayerCount(int[] begun) {
            this.begun = begun;
        }

        @Override
        public void onPrepareBegin(Player player, Radio radio) {
            begun[0]++;
        }

        @Override
        public void onPrepareFinish(Player player, Radio radio) {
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

        @Override
        public void onError(Player player, Radio radio) {
        }
    }
}
