/*
 * The activity that Unity's player runs in; the Unity export brings its own, this one only lets
 * BallActivity and QQShareSDK build and run as an activity.
 */
package com.pelmerel.ballsdk;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
