/*
 * Wraps the Tencent QQ SDK so the Unity side can share a local image to QQ or a titled link to
 * QZone, with QZone results reported back through BallActivity.CallUnity as JSON carrying an
 * EventID and a shareToQQResult code. Both public share methods first check the shared Tencent
 * instance and the installed QQ client, reporting -1 or -2 to Unity when either is missing.
 * ShareToQZone builds its parameter Bundle and, without a valid session, hands it to QQLogin,
 * whose login callback stores the openid and token and then runs OnShareToQZone with that same
 * Bundle. OnShareToQZone reports 0 on success, 1 plus the error message on failure, and 2 on
 * cancel.
 */
package com.pelmerel.ballsdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShareSDK
{
    /**
     * Created once in the constructor and reused by every call, so the openid and token set after
     * a login stay on it and a later ShareToQZone call may find the session valid and skip
     * QQLogin.
     */
    private Tencent mTencent;

    private final String mAppId = "YOUR_QQ_APP_ID"; // 替换为你的 APPID
    private Activity mActivity;

    private final String TAG = "QQShareSDK";
    private final String mAppName = "代号：西游斗智牌";

    /**
     * Keeps the UnityPlayerActivity as mActivity, which the SDK calls below use to open QQ and to
     * reach the application context.
     */
    public QQShareSDK(UnityPlayerActivity activity)
    {
        mActivity = activity;
        mTencent = Tencent.createInstance(mAppId, activity.getApplicationContext(), "com.shiyongshi.xydzp.fileprovider"); // FileProvider 授权

        // Runs right after createInstance, so the flag is set before any login or share call
        // reaches mTencent; the device model string goes with it.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
    }

    /**
     * Reached only from ShareToQZone when isSessionValid is false; params is the prepared
     * QZone request, held by the login listener until authorization finishes.
     */
    private void QQLogin(Bundle params) {
        BallActivity.toast("开始QQ登录授权");

        if (mTencent == null) {
            Log.e(TAG, "QQ SDK未初始化，请先调用InitQQSDK");
            BallActivity.toast("QQ SDK未初始化，请先调用InitQQSDK");

            JSONObject jso = new JSONObject();
            try {
                jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                jso.put("shareToQQResult", -1);
                BallActivity.CallUnity(jso);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            Log.e("QQSDK", "Activity无效");
            BallActivity.toast("Activity无效");

            return;
        }

        // Rechecks the session; if it is already valid this method only shows a toast and does not
        // run the share.
        if (!mTencent.isSessionValid()) {
            BallActivity.toast("QQ 未登录，调用登录接口");

            mTencent.login(mActivity, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject jsonResponse = (JSONObject) response;
                    try {
                        String openId = jsonResponse.getString("openid");
                        String accessToken = jsonResponse.getString("access_token");
                        // expires_in is read as a long and turned back into text because
                        // setAccessToken takes a string, for example 7200 becomes "7200".
                        long expiresIn = jsonResponse.getLong("expires_in");

                        // OpenId and token must be set before OnShareToQZone runs so that the
                        // share goes out under the new session.
                        mTencent.setOpenId(openId);
                        mTencent.setAccessToken(accessToken, String.valueOf(expiresIn));

                        Log.d(TAG, "QQ登录授权成功：" + openId);
                        BallActivity.toast("登录授权成功");

                        // 登录成功后继续执行QQ空间分享
                        OnShareToQZone(params);
                    } catch (JSONException e) {
                        // A missing openid, access_token or expires_in key lands here, so the
                        // share is not attempted and no event reaches Unity.
                        e.printStackTrace();
                        BallActivity.toast("登录授权失败：解析数据错误");
                    }
                }

                @Override
                public void onError(UiError e) {
                    // Login failure and cancel only show a toast; the pending share Bundle is
                    // dropped and Unity gets no result event.
                    BallActivity.toast("登录授权失败：" + e.toString());
                }

                @Override
                public void onCancel() {
                    BallActivity.toast("用户取消登录授权");
                }

                @Override
                public void onWarning(int i) {

                }
            });
        } else {
            BallActivity.toast("已登录授权");
        }
    }

    /**
     * Shares a single local image; after the QQ checks, the outcome is shown only as a toast, with
     * no result sent to Unity.
     */
    public void ShareToQQ(String imagePath) {
        if (mTencent == null) {
            Log.e(TAG, "QQ SDK未初始化，请先调用InitQQSDK");
            BallActivity.toast("QQ SDK未初始化，请先调用InitQQSDK");

            JSONObject jso = new JSONObject();
            try {
                jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                jso.put("shareToQQResult", -1);
                BallActivity.CallUnity(jso);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if (!mTencent.isQQInstalled(mActivity.getApplicationContext())) {
            Log.e(TAG, "未安装QQ客户端");
            BallActivity.toast("未安装QQ客户端");

            JSONObject jso = new JSONObject();
            try {
                jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                jso.put("shareToQQResult", -2);
                BallActivity.CallUnity(jso);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        // Stops before calling the SDK when the path does not point to an existing file; only a
        // toast with the path is shown.
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            BallActivity.toast("图片文件不存在：" + imagePath);
            return;
        }

        // 创建分享参数
        Bundle params = new Bundle();
        // The path is passed exactly as given, so the caller must supply a full local file path
        // that the QQ client can read.
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", mAppName);
        params.putInt("req_type", 5); // 仅分享图片

        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                BallActivity.toast("战绩分享成功");
            }

            @Override
            public void onError(UiError error) {
                BallActivity.toast("分享失败：" + error.errorMessage);
            }

            @Override
            public void onCancel() {
                BallActivity.toast("取消分享战绩");
            }

            @Override
            public void onWarning(int i) {
                if (i == -19) // 没有文件读取权限
                {
                    BallActivity.toast("onWarning: 请授权手Q访问分享的文件的读取权限!");
                }
            }
        });
    }

    // 调用QQ空间分享接口
    public void ShareToQZone(String title, String desc, String iconUrl, String siteUrl) {
        // Same -1 and -2 reporting as ShareToQQ, except that the uninitialized case here writes to
        // the log without a toast.
        if (mTencent == null) {
            Log.e(TAG, "QQ SDK未初始化，请先调用InitQQSDK");

            JSONObject jso = new JSONObject();
            try {
                jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                jso.put("shareToQQResult", -1);
                BallActivity.CallUnity(jso);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        if (!mTencent.isQQInstalled(mActivity.getApplicationContext())) {
            Log.e(TAG, "未安装QQ客户端");
            BallActivity.toast("未安装QQ客户端");

            JSONObject jso = new JSONObject();
            try {
                jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                jso.put("shareToQQResult", -2);
                BallActivity.CallUnity(jso);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        // 分享参数Bundle
        Bundle params = new Bundle();
        // These keys are read by shareToQzone in OnShareToQZone, whether it is called directly or
        // after QQLogin.
        params.putInt("req_type", 1);
        params.putString("title", title); // 分享标题
        params.putString("summary", desc); // 分享描述
        params.putString("targetUrl", siteUrl); // 分享链接
        params.putString("imageUrl", iconUrl); // 分享图标
        params.putString("appName", mAppName); // 应用名称

        // 执行分享
        if (mTencent.isSessionValid()) {
            // With a valid session the Bundle goes straight to the share; otherwise QQLogin logs
            // in first and forwards the same Bundle on success.
            OnShareToQZone(params);
        } else {
            QQLogin(params);
        }
    }

    /**
     * Assumes mTencent is non-null and holds a session; both callers guarantee this through the
     * checks in ShareToQZone or the login callback.
     */
    private void OnShareToQZone(Bundle params) {
        mTencent.shareToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Log.d(TAG, "QQ空间分享成功");
                BallActivity.toast("QQ空间分享成功");

                JSONObject jso = new JSONObject();
                try {
                    jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                    jso.put("shareToQQResult", 0);
                    BallActivity.CallUnity(jso);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError e) {
                Log.e(TAG, "分享失败：" + e.errorMessage);
                BallActivity.toast("分享失败：" + e.errorMessage);

                JSONObject jso = new JSONObject();
                try {
                    jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                    jso.put("shareToQQResult", 1);
                    // Only the error event carries shareToQQMessage, taken from the SDK's UiError
                    // text, so Unity should read it only when the result is 1.
                    jso.put("shareToQQMessage", e.errorMessage);
                    BallActivity.CallUnity(jso);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消分享");
                BallActivity.toast("取消分享");

                JSONObject jso = new JSONObject();
                try {
                    jso.put("EventID", BallActivity.ESdkCallBack.ShareToQQ.ordinal());
                    jso.put("shareToQQResult", 2);
                    BallActivity.CallUnity(jso);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }
}
