package com.ak41.applock.module.pattern;

/**
 * The pattern setup as the theme preview and the drawer's change-password row open it. Unlike a
 * plain CreatePatternActivity, LockApplication tracks it, so finishAllActivities closes it when
 * the user leaves the app.
 */
public class ChangePatternActivity extends CreatePatternActivity {
}
