// Stand-in replacement for the AppIntro library's AppIntroBaseFragment class, written for this app from its callers.
package com.github.appintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.appintro.model.SliderPage;

/** A slide: inflates getLayoutId() and fills title, description and image from its arguments. */
public abstract class AppIntroBaseFragment extends Fragment {
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.title)).setText(args.getCharSequence(SliderPage.TITLE));
        ((TextView) view.findViewById(R.id.description)).setText(args.getCharSequence(SliderPage.DESCRIPTION));
        int drawable = args.getInt(SliderPage.DRAWABLE, 0);
        if (drawable != 0) ((ImageView) view.findViewById(R.id.image)).setImageResource(drawable);
        return view;
    }
}
