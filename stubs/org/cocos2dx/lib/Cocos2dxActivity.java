/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity,
 * so that the game's own activity can run without the engine and its native library.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * This stub is empty, unlike the Cocos2d-x activity, which loads the game's native library and
 * creates its GL view when it is created.
 */
public class Cocos2dxActivity extends Activity {
}
