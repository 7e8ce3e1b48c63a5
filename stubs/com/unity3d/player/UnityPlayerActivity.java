/* Stand-in for the Unity engine's UnityPlayerActivity: the game's screen, which is not rebuilt here. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
