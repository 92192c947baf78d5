/*
 * Pages through images with ImagePagerAdapter in a ViewPager, while a CircleIndicator follows the
 * current page. The activity is the adapter's IndicatorListener, so a close callback finishes it.
 * On destroy it clears the adapter's listener field.
 */
package com.syvaren.silentmode.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.choco.silentmode.R;

import me.relex.circleindicator.CircleIndicator;

import unnamed.ImagePagerAdapter;
import unnamed.IndicatorListener;

/**
 * Activity that pages through a set of images with a page indicator.
 */
public class ImageViewPager extends AppCompatActivity implements IndicatorListener {

    public ImagePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        setTitle(R.string.title_accessibility_service);

        ViewPager viewPager = findViewById(R.id.pager);
        adapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(adapter);

        CircleIndicator indicator = findViewById(R.id.indicator);
        // The indicator is attached after setAdapter, so the pager already has its adapter when
        // the two are bound.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onClose() {
        // A close callback from the pager content ends the activity.
        finish();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The listener is cleared before the adapter is dropped, so the adapter keeps no
            // reference to this finished activity.
            adapter.listener = null;
            adapter = null;
        }
        super.onDestroy();
    }
}
