package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity (the engine is not rebuilt here): a plain
 * Activity, so that activities built on it (rensaRioUnityActivity) run their own lifecycle.
 */
public class UnityPlayerActivity extends Activity {
}
