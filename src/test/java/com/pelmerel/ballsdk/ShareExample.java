/*
 * The start: Robolectric hosts the app here, and this example does the Unity side's part and no
 * more. It launches BallActivity, marks QQ installed unless the last argument is "noqq", calls
 * ShareToQQ(image) and ShareToQZone(title, desc, iconUrl, siteUrl) with the command line's values,
 * and prints each toast and each message sent to Unity. Not a test: mvn test does not run it.
 */
package com.pelmerel.ballsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.Toast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class ShareExample
{
    public static void main(String[] args)
    {
        // Robolectric runs Run in its own class loader, so the arguments cross as a property.
        System.setProperty("share.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        if (!result.wasSuccessful()) {
            throw new IllegalStateException("the start failed");
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run
    {
        private int mToasts;
        private int mMessages;

        @Test
        public void start()
        {
            String[] args = System.getProperty("share.args").split("\n", -1);
            if (!"noqq".equals(args[args.length - 1])) {
                PackageInfo qq = new PackageInfo();
                qq.packageName = "com.tencent.mobileqq";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
            }
            BallActivity activity = Robolectric.buildActivity(BallActivity.class).setup().get();

            System.out.println("ShareToQQ(" + args[0] + ")");
            activity.mQQShareSDK.ShareToQQ(args[0]);
            print();
            System.out.println("ShareToQZone(" + args[1] + ", " + args[2] + ", " + args[3] + ", " + args[4] + ")");
            activity.mQQShareSDK.ShareToQZone(args[1], args[2], args[3], args[4]);
            print();
        }

        private void print()
        {
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; mToasts < toasts.size(); mToasts++) {
                System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text"));
            }
            List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
            for (; mMessages < messages.size(); mMessages++) {
                System.out.println("  to Unity: " + messages.get(mMessages).msg);
            }
        }
    }
}
