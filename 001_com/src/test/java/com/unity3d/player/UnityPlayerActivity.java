package com.unity3d.player;

import android.app.Activity;

/**
 * Test helper: an activity named as a Unity game's, whose banners go into a popup window.
 */
public class UnityPlayerActivity extends Activity {
}
