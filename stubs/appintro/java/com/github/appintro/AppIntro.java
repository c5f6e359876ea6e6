// Stand-in replacement for the AppIntro library's AppIntro class, written for this app from its callers.
package com.github.appintro;

/** The intro screen with its default layout; everything lives in AppIntroBase. */
public abstract class AppIntro extends AppIntroBase {
}
