// Stand-in replacement for the AppIntro library's SliderPage class, written for this app from its callers.
package com.github.appintro.model;

import android.os.Bundle;

/** A slide's content, turned into fragment arguments. */
public final class SliderPage {
    public static final String TITLE = "title", DESCRIPTION = "description", DRAWABLE = "drawable";
    private final CharSequence title;
    private final int imageDrawable;

    SliderPage(CharSequence title, int imageDrawable) {
        this.title = title;
        this.imageDrawable = imageDrawable;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(TITLE, title);
        bundle.putInt(DRAWABLE, imageDrawable);
        return bundle;
    }
}
