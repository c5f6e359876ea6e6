package com.beltanex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import app.ui.AppUtils;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroBaseFragment;
import com.github.appintro.model.SliderPagerBuilder;

import androidx.preference.PreferenceManager;

/**
 * Two-slide welcome and EULA wizard. Skip is disabled, so only Done completes it and marks the
 * EULA accepted.
 */
public class OnBoardingActivity extends AppIntro {

    /**
     * Slide whose description accepts formatted text with clickable links. Its image is optional.
     */
    public static class SlideFragment extends AppIntroBaseFragment {
        @Override 
        public final int getLayoutId() {
            return R.layout.appintro_fragment_intro;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The base class may return no view, and then there is nothing to adjust.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if (view == null) {
                return null;
            }

            // Arguments must come from newSlide, which always sets "my_descr" and "my_img".
            Bundle args = getArguments();
            float topMargin;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            CharSequence chars;

            TextView descr = view.findViewById(R.id.description);
            // Turning off auto-linking leaves only links already present in the formatted text
            // clickable, with LinkMovementMethod handling their taps.
            descr.setAutoLinkMask(0);
            descr.setMovementMethod(LinkMovementMethod.getInstance());
            chars = args.getCharSequence("my_descr");
            descr.setText(chars);
            descr.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(descr, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            }
            descr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            ViewGroup.LayoutParams params = descr.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                topMargin = 10f;
                ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) params;
                // 10 dp top margin converted to pixels, for example 20 px at density 2.0. Vertical
                // padding is zeroed so only the margin spaces the text.
                mlp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, metrics), 0, 0);
                descr.setPadding(descr.getPaddingLeft(), 0, descr.getPaddingRight(), 0);
                descr.setLayoutParams(mlp);
            }

            View constraintRoot = view.findViewById(R.id.main);
            if (constraintRoot instanceof ConstraintLayout) {
                ConstraintLayout root = (ConstraintLayout) constraintRoot;
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(root);
                float verticalWeight = 10f;
                constraintSet.setVerticalWeight(R.id.description, verticalWeight);
                constraintSet.applyTo(root);
            }

            // Until the EULA is accepted, the wizard's Done button, found through the root view,
            // reads as an accept-EULA action.
            if (container != null && !PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("EULA_ACCEPTED", false)) {
                View doneButton = container.getRootView().findViewById(R.id.done);
                if (doneButton instanceof Button) ((Button) doneButton).setText(R.string.accept_eula);
            }

            ImageView img = view.findViewById(R.id.image);
            if (args.getBoolean("my_img", false)) {
                img.setAdjustViewBounds(true);
                ViewGroup.LayoutParams imgParams = img.getLayoutParams();
                float height = 240f;
                // 240 dp tall, for example 720 px at density 3.0. Slides without an image hide the
                // view so it takes no space.
                imgParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);
            } else {
                img.setVisibility(View.GONE);
            }

            return view;
        }
        public static SlideFragment newSlide(CharSequence title, CharSequence descr, int imageDrawable) {
            SlideFragment fragment = new SlideFragment();
            SliderPagerBuilder builder = (new SliderPagerBuilder()).title(title);
            // A drawable id of 0 or less means no image. "my_img" records the same test for
            // onCreateView.
            if (imageDrawable > 0) {
                builder = builder.imageDrawable(imageDrawable);
            }
            Bundle args = builder.build().toBundle();
            args.putCharSequence("my_descr", descr);
            args.putBoolean("my_img", imageDrawable > 0);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(SlideFragment.newSlide(getString(R.string.welcome_msg_title), AppUtils.formatHtml(this, R.string.welcome_msg_text, getString(R.string.app_name), "https://www.alfa.net.my/products/Alfa-AWUS036NHA-Atheros-AR9271-Wireless-B-G-N-USB-Adapter/15"), R.drawable.ic_launcher_foreground));
        addSlide(SlideFragment.newSlide(getString(R.string.eula), AppUtils.formatHtml(this, R.string.eula_text), 0));
        showStatusBar(true);
        setSkipButtonEnabled(false);
        setIndicatorEnabled(true);
        setWizardMode(true);

        int textColor = ContextCompat.getColor(this, R.color.primary);
        setIndicatorColor(textColor,ContextCompat.getColor(this, R.color.primaryInactive));
        setColorSkipButton(textColor);
        setNextArrowColor(textColor);
        setBackArrowColor(textColor);
        setColorDoneText(textColor);
    }

    @Override
    public final void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both preferences are written before MainActivity starts, so its appver check does not
        // send the user back to onboarding.
        prefs.edit().putBoolean("EULA_ACCEPTED", true).apply();
        // Persist app version
        prefs.edit().putInt("appver", 1).apply();
        Intent mainActivity = new Intent(this, MainActivity.class);
        // New task, clearing the existing one
        // Starts MainActivity fresh, so the onboarding screen is not left on the back stack.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
        finish();
    }

    @Override 
    public final void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }
}
