/*
 * Stand-in for the Tencent QQ open SDK's Tencent class, which no registry here serves. It does the
 * SDK's own checks for real: the installed QQ client through the PackageManager, the session from
 * the openid, token and expiry set on it, and what each share request needs. Login, a sign-in
 * service, is a plain stand-in that signs in at once; shares hand the request to the QQ app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final long LOGIN_EXPIRES_IN = 7776000; // seconds, 90 days
    private static final int ERROR_PARAM = -6;

    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    public static Tencent createInstance(String appId, Context context, String authorities)
    {
        return new Tencent();
    }

    // The player's consent to the SDK reading device data; the stand-in reads none.
    public static void setIsPermissionGranted(boolean granted, String model)
    {
    }

    public boolean isQQInstalled(Context context)
    {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setOpenId(String openId)
    {
        mOpenId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn)
    {
        mAccessToken = accessToken;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid()
    {
        return mOpenId != null && mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public void login(Activity activity, String scope, IUiListener listener)
    {
        JSONObject response = new JSONObject();
        try {
            response.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("expires_in", LOGIN_EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        String imagePath = params.getString("imageLocalUrl");
        boolean readable = imagePath != null && new File(imagePath).canRead();
        share(activity, params, listener, params.getInt("req_type") == 5 && !readable ? "图片文件无法读取：" + imagePath : null);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        boolean complete = !TextUtils.isEmpty(params.getString("title")) && !TextUtils.isEmpty(params.getString("targetUrl"));
        share(activity, params, listener, complete ? null : "title和targetUrl不能为空");
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String refusal)
    {
        if (refusal != null) {
            listener.onError(new UiError(ERROR_PARAM, refusal, null));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params));
        listener.onComplete(new JSONObject());
    }
}
