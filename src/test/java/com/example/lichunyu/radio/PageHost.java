package com.example.lichunyu.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * A plain activity whose only view is the R.id.mainLayout container the pages are put into, as the
 * home screen puts them.
 */
public class PageHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout mainLayout = new FrameLayout(this);
        mainLayout.setId(R.id.mainLayout);
        setContentView(mainLayout);
    }

    public <F extends Fragment> F show(F fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, fragment).commitNow();
        return fragment;
    }

    /** The page now in the container. */
    public Fragment page() {
        getSupportFragmentManager().executePendingTransactions();
        return getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }
}
