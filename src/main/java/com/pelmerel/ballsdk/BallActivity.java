/*
 * The launcher activity: creates the one QQShareSDK and keeps it in mQQShareSDK, where the Unity
 * side reaches it from the activity; shows toasts and sends SDK results to Unity as JSON text.
 */
package com.pelmerel.ballsdk;

import android.os.Bundle;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class BallActivity extends UnityPlayerActivity
{
    // Ordinals are the EventID values that Unity reads.
    public enum ESdkCallBack
    {
        ShareToQQ
    }

    private static final String UNITY_OBJECT = "SDKManager";
    private static final String UNITY_METHOD = "OnSdkCallBack";

    private static BallActivity sActivity;

    public QQShareSDK mQQShareSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sActivity = this;
        mQQShareSDK = new QQShareSDK(this);
    }

    public static void toast(final String msg)
    {
        sActivity.runOnUiThread(() -> Toast.makeText(sActivity, msg, Toast.LENGTH_SHORT).show());
    }

    public static void CallUnity(JSONObject jso)
    {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, jso.toString());
    }
}
