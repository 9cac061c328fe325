/*
 * Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here, so a message for
 * the Unity side is only logged, under the tag "Unity", with its three arguments.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
