// Stand-in replacement for the AppIntro library's SliderPagerBuilder class, written for this app from its callers.
package com.github.appintro.model;

/** Builds a SliderPage from a title and an optional image drawable resource id. */
public final class SliderPagerBuilder {
    private CharSequence title;
    private int imageDrawable;

    public SliderPagerBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    public SliderPagerBuilder imageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
        return this;
    }

    public SliderPage build() {
        return new SliderPage(title, imageDrawable);
    }
}
