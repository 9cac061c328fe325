/*
 * Robolectric tests that drive the QQShareSDK built by BallActivity as the Unity side would, then
 * check what came out: toasts, JSON messages logged under the "Unity" tag, and the intent started
 * for the QQ app. Each test starts from setUp, which marks QQ installed in the package manager and
 * then builds the activity. The unityResults helper turns the logged Unity messages back into
 * JSON, in order, so a test can read shareToQQResult and shareToQQMessage.
 */
package com.pelmerel.ballsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQShareSDKTest
{
    private BallActivity mActivity;

    @Before
    public void setUp()
    {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        mActivity = Robolectric.buildActivity(BallActivity.class).setup().get();
    }

    @Test
    public void startCreatesSdkAndReachesUnity() throws Exception
    {
        assertNotNull(mActivity.mQQShareSDK);
        BallActivity.toast("hi");
        assertTrue(ShadowToast.showedToast("hi"));
        BallActivity.CallUnity(new JSONObject().put("EventID", 0));
        assertEquals("SDKManager OnSdkCallBack {\"EventID\":0}", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void shareToQQHandsImageToQQ() throws Exception
    {
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[] {1});
        mActivity.mQQShareSDK.ShareToQQ(image.getPath());

        Intent share = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertEquals(image.getPath(), share.getStringExtra("imageLocalUrl"));
        assertEquals(5, share.getIntExtra("req_type", 0));
        assertEquals("战绩分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToQZoneLogsInOnceThenShares() throws Exception
    {
        mActivity.mQQShareSDK.ShareToQZone("标题", "描述", "https://example.com/icon.png", "https://example.com/");
        assertTrue(ShadowToast.showedToast("登录授权成功"));
        assertEquals(0, unityResults().get(0).getInt("shareToQQResult"));
        assertEquals("https://example.com/", shadowOf(mActivity).getNextStartedActivity().getStringExtra("targetUrl"));

        // The second share must add exactly one toast, the share toast, so no second login toast
        // may appear.
        int toasts = ShadowToast.shownToastCount();
        mActivity.mQQShareSDK.ShareToQZone("标题", "描述", "https://example.com/icon.png", "https://example.com/");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("QQ空间分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, unityResults().size());
        assertEquals(0, unityResults().get(1).getInt("shareToQQResult"));
    }

    @Test
    public void withoutQQBothSharesSendMinusTwo() throws Exception
    {
        // This runs after the activity is built, so only the check made at share time sees QQ
        // missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mobileqq");
        mActivity.mQQShareSDK.ShareToQQ("/tmp/shot.png");
        mActivity.mQQShareSDK.ShareToQZone("标题", "描述", "i", "s");

        List<JSONObject> results = unityResults();
        assertEquals(2, results.size());
        assertEquals(-2, results.get(0).getInt("shareToQQResult"));
        assertEquals(-2, results.get(1).getInt("shareToQQResult"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void missingImageShowsPathAndSharesNothing()
    {
        mActivity.mQQShareSDK.ShareToQQ("/no/such/shot.png");
        assertEquals("图片文件不存在：/no/such/shot.png", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void refusedQZoneShareSendsOneWithMessage() throws Exception
    {
        mActivity.mQQShareSDK.ShareToQZone("", "描述", "i", "https://example.com/");
        JSONObject result = unityResults().get(0);
        assertEquals(1, result.getInt("shareToQQResult"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(result.getString("shareToQQMessage")));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    private static List<JSONObject> unityResults() throws Exception
    {
        List<JSONObject> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each log line starts with "SDKManager OnSdkCallBack ". Cutting at the first '{'
            // leaves just the JSON text.
            results.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return results;
    }
}
