// Stand-in replacement for the AppIntro library's AppIntroBase class, written for this app from its callers.
package com.github.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.scan2.CaptureClickListener;
import app.scan2.DumpClickListener;

/** Slides in a pager with back/skip, an indicator of dots, and next/done buttons. */
public abstract class AppIntroBase extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button back, skip, next, done;
    private LinearLayout indicator;
    private boolean skipEnabled = true, indicatorEnabled = true, wizard;
    private int selectedColor = Color.DKGRAY, unselectedColor = Color.LTGRAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_intro_layout);
        pager = findViewById(R.id.appintro_pager);
        indicator = findViewById(R.id.appintro_indicator);
        back = findViewById(R.id.appintro_back);
        skip = findViewById(R.id.appintro_skip);
        next = findViewById(R.id.appintro_next);
        done = findViewById(R.id.done);
        // Slides are added into the pager as their container, so onCreateView gets the pager.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override public Fragment getItem(int position) { return slides.get(position); }
            @Override public int getCount() { return slides.size(); }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { update(); }
        });
        back.setOnClickListener(new DumpClickListener(this, 2));
        skip.setOnClickListener(new CaptureClickListener(this, 2));
        next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        done.setOnClickListener(v -> onDonePressed(current()));
        update();
    }

    private Fragment current() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    /** Shows the buttons that fit the current slide and redraws the indicator dots. */
    private void update() {
        int n = slides.size(), cur = pager.getCurrentItem();
        boolean last = cur >= n - 1, showBack = wizard && cur > 0;
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last ? View.VISIBLE : View.GONE);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        skip.setVisibility(skipEnabled && !showBack ? View.VISIBLE : View.GONE);
        indicator.setVisibility(indicatorEnabled ? View.VISIBLE : View.INVISIBLE);
        indicator.removeAllViews();
        for (int i = 0; i < n; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u25CF");
            dot.setPadding(6, 0, 6, 0);
            dot.setTextColor(i == cur ? selectedColor : unselectedColor);
            indicator.addView(dot);
        }
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        update();
    }

    public void showStatusBar(boolean show) {
        if (show) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setSkipButtonEnabled(boolean enabled) { skipEnabled = enabled; update(); }

    public void setIndicatorEnabled(boolean enabled) { indicatorEnabled = enabled; update(); }

    /** Wizard mode shows back in place of skip after the first slide. */
    public void setWizardMode(boolean wizardMode) { wizard = wizardMode; update(); }

    public void setIndicatorColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        update();
    }

    public void setColorSkipButton(int color) { skip.setTextColor(color); }

    public void setNextArrowColor(int color) { next.setTextColor(color); }

    public void setBackArrowColor(int color) { back.setTextColor(color); }

    public void setColorDoneText(int color) { done.setTextColor(color); }

    protected void onDonePressed(Fragment currentFragment) {}

    protected void onSkipPressed(Fragment currentFragment) {}

    /** Back-button body: goes to the previous slide. */
    public static void onBackClicked(AppIntroBase intro, View v) {
        int cur = intro.pager.getCurrentItem();
        if (cur > 0) intro.pager.setCurrentItem(cur - 1);
    }

    /** Skip-button body. */
    public static void onSkipClicked(AppIntroBase intro, View v) {
        intro.onSkipPressed(intro.current());
    }
}
