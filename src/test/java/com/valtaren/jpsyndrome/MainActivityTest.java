/*
 * Launches MainActivity under Robolectric and checks what it hands on: messages to Unity, which
 * UnityPlayer writes to the log under tag "Unity", lines in the debug and "RKPlatform" logs,
 * started activities, toasts, the clipboard and system UI flags. Each test builds its own activity
 * with launch, from a link or not, and reads results back through logs and unity. IabHelper keeps
 * owned purchases in a static map, so the purchase test launches a second activity to see an
 * unconfirmed purchase reported again.
 */
package com.valtaren.jpsyndrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.vending.billing.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SKU = "com.valtaren.jpsyndrome02";
    /**
     * The system UI visibility the tests expect wherever the activity hides the navigation bar; it
     * is compared exactly, so any other flag set with it fails the assertions.
     */
    private static final int HIDDEN = 0x1706;

    /**
     * The application context is used to set up the package manager and the telephony, Wi-Fi and
     * clipboard services the activity reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static MainActivity launch(String link) {
        // A null link gives a MAIN intent; any other value is parsed as the VIEW intent's data.
        // setup then runs the activity through to resumed and visible.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The messages logged under a tag: for "Unity", what UnitySendMessage sent, as "Object.Callback: message". */
    private static List<String> logs(String tag) {
        // Only the message text is kept, in log order; level and time are dropped.
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logged.add(item.msg);
        }
        return logged;
    }

    private static List<String> unity() {
        return logs("Unity");
    }

    /** The purchase report is sent from its own thread: waits until Unity has had this many messages. */
    private static List<String> unity(int count) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about 2 s). If fewer messages arrive, it returns
        // them anyway and the caller's assertion reports the shortfall.
        for (int i = 0; i < 100 && unity().size() < count; i++) {
            Thread.sleep(20);
        }
        return unity();
    }

    @Test
    public void launchHidesNavigationBarOnlyWhereDetected() {
        // With the property at "0" the bar is expected hidden at launch, and hidden again after
        // the system clears the flags or focus returns.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        MainActivity activity = launch(null);
        View decor = activity.getWindow().getDecorView();
        assertEquals(HIDDEN, decor.getSystemUiVisibility());
        // Clearing the flags and dispatching the change imitates the system showing the bar again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(HIDDEN, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(HIDDEN, decor.getSystemUiVisibility());

        // With "1", even regaining focus must leave the flags at 0.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        activity = launch(null);
        activity.onWindowFocusChanged(true);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void giftCodeComesOnlyFromTheGiftParameterOfAZhong2jpLink() {
        // Only the gift parameter's value counts; a valueless "flag" and other parameters are
        // ignored. Clearing gives "", not null, and another scheme gives "".
        MainActivity activity = launch("zhong2jp://?gift=ABC&flag&from=mail");
        assertEquals("ABC", activity.SDKGetGiftCode());
        activity.SDKClearGiftCode();
        assertEquals("", activity.SDKGetGiftCode());
        assertEquals("", launch("other://?gift=ABC").SDKGetGiftCode());
    }

    @Test
    public void initLogsThePlatformResult() {
        launch(null).doInit(null);
        // One doInit after launch is expected to leave this success line twice in all.
        assertEquals(2, logs(RonDebugHelper.TAG).stream().filter("回调 初始化成功"::equals).count());
    }

    @Test
    public void loginSendsUidAndTokenAndLogoutOnlyWhileSignedIn() {
        MainActivity activity = launch(null);
        // The second logout comes while signed out, so only two Unity messages are expected: login
        // as "0rongame" plus uid|token, and logout as "1".
        activity.SDKLogin();
        activity.doLogout(null);
        activity.SDKLogout();
        assertEquals(2, unity().size());
        assertTrue(unity().get(0), unity().get(0).matches("RgOne\\.LoginCallback: 0rongame\\w+\\|\\w+"));
        assertEquals("RgOne.LogoutCallback: 1", unity().get(1));
    }

    @Test
    public void purchaseIsReportedUntilConfirmed() throws InterruptedException {
        MainActivity activity = launch(null);
        activity.SDKOnRoleLogin("r", "n", "1", "s", "w");
        activity.SDKPay("r", "n", "1", "0", "0", "", "w", "d", "order1", SKU, 20d, "b", "s");
        // While setPaid is false, the purchase fails and Unity hears nothing.
        assertEquals(List.of(), unity());
        IabHelper.setPaid(true);
        try {
            activity.doPay(null);
            String paid = unity(1).get(0);
            // A paid purchase reports "0rongameiab", the order JSON naming the SKU, and the tail
            // shown in the pattern, joined by "@@".
            assertTrue(paid, paid.matches("RgOne\\.PayCallback: 0rongameiab@@\\{.*\"productId\":\"" + SKU + "\".*\\}@@@@100000@@0"));
            // The purchase is still owned in the process, and confirming an unknown SKU consumes
            // nothing, so the restarted activity reports it twice more, three identical messages
            // in all.
            MainActivity restarted = launch(null);
            restarted.SDKOnRoleLogin("r", "n", "1", "s", "w");
            restarted.SDKConfirm("unknown", "0");
            restarted.doLogin(null);
            assertEquals(List.of(paid, paid, paid), unity(3));
            // Confirming the real SKU consumes it. The second paid purchase adds one report, and
            // its confirmation a second "Consuming it" line.
            restarted.SDKConfirm(SKU, "20");
            activity.SDKOnRoleLogin("r", "n", "1", "s", "w");
            activity.doPay(null);
            activity.SDKConfirm(SKU, "20");
            activity.doLogin(null);
            assertEquals(4, unity(4).size());
            assertEquals(2, logs(RonDebugHelper.TAG).stream().filter(("We have gas. Consuming it." + SKU)::equals).count());
        } finally {
            // The paid flag is static, so it is reset even after a failure to keep later tests
            // unpaid.
            IabHelper.setPaid(false);
        }
    }

    @Test
    public void roleCreatePushTagAndUserCentreAreHandedOn() {
        MainActivity activity = launch(null);
        activity.SDKOnRoleCreate("r1", "n", "s1", "w");
        activity.SetPushTag("tag1");
        activity.doShow(null);
        activity.doHide(null);
        assertTrue(logs(RonDebugHelper.TAG).containsAll(List.of("_roleId = r1, _roleName = n, _serverId = s1, _serverName = w", "推送XGPushTag:tag1")));
        // "resumed" comes first from the launch itself, ahead of the user centre calls.
        assertEquals(List.of("resumed", "user centre shown", "user centre hidden"), logs("RKPlatform"));
    }

    @Test
    public void exitRequestSendsMinusOne() {
        launch(null).SDKExitApp();
        assertEquals(List.of("RgOne.ExitCallback: -1"), unity());
    }

    @Test
    public void appInfo() {
        MainActivity activity = launch(null);
        assertEquals("jp_googleplay", activity.GetValtarenBI());
        assertEquals("1", activity.GetValtarenPlat());
        assertEquals("1.0.0", activity.getVersionName());
        assertEquals(1, activity.getVersionCode());
        // These two values are expected to match the Build constants unchanged.
        assertEquals(Build.VERSION.RELEASE, activity.GetOSVersionName());
        assertEquals(Build.DEVICE, activity.GetDeviceName());
    }

    @Test
    public void deviceIdUsesAdvertisingIdWhereGooglePlayServicesAre() throws InterruptedException {
        // Installing a package record for Google Play services is what lets the advertising-ID
        // lookup succeed. The ID arrives later, so the loop polls for it.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        MainActivity activity = launch(null);
        for (int i = 0; i < 100 && activity.SDKGetIDFA().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(activity.SDKGetIDFA().matches("[0-9a-f-]{36}"));
        assertEquals(activity.SDKGetIDFA(), activity.SDKGetDeviceID());
    }

    @Test
    public void deviceIdFallsBackToRealMacThenTelephonyIdThenEmpty() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        MainActivity activity = launch(null);
        // 02:00:00:00:00:00 is not taken as a real MAC, and the empty result is not kept, so the
        // IMEI set afterwards becomes the device ID.
        setMac("02:00:00:00:00:00");
        assertEquals("", activity.SDKGetDeviceID());
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", activity.GetImei());
        assertEquals("356938035643809", activity.SDKGetDeviceID());

        // A fresh activity with a real MAC uses it, and keeps the first MAC it found after the
        // connection info changes.
        activity = launch(null);
        setMac("a4:5e:60:e1:22:33");
        assertEquals("a4:5e:60:e1:22:33", activity.GetMacAddress());
        assertEquals("a4:5e:60:e1:22:33", activity.SDKGetDeviceID());
        setMac("a4:5e:60:e1:22:44");
        assertEquals("a4:5e:60:e1:22:33", activity.SDKGetDeviceID());
    }

    private void setMac(String mac) {
        // Replaces the Wi-Fi connection info of app's WifiManager, which MacAddressUtil reads
        // through the application context.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void supportMailCarriesTheGivenValues() {
        MainActivity activity = launch(null);
        activity.SetGoToEmail("role1", "world1", "pixel", "15", "1.0.0");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@helpdesk.example", mail.getDataString());
        assertEquals("式神物語Androidお問い合わせ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Each value is expected after a colon somewhere in the body; order and labels are not
        // checked.
        for (String value : List.of(":role1", ":world1", ":pixel", ":15", ":1.0.0")) {
            assertTrue(body, body.contains(value));
        }
    }

    @Test
    public void storePageOpensMarketElseBrowserElseToast() {
        MainActivity activity = launch(null);
        activity.SetGoToMarket();
        // With no handler for either link, only a toast is shown.
        assertEquals("ストアが見つかりません。", ShadowToast.getTextOfLatestToast());

        String web = "https://play.google.com/store/apps/details?id=com.valtaren.jpsyndrome";
        addHandler(web);
        activity.SetGoToMarket();
        // With only the web link handled, the browser link is started; once the market link is
        // handled too, it wins.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        addHandler("market://details?id=com.valtaren.jpsyndrome");
        activity.SetGoToMarket();
        assertEquals("market://details?id=com.valtaren.jpsyndrome", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void addHandler(String link) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        // The first five characters keep the two handlers apart: "store.https" and "store.marke".
        handler.activityInfo.packageName = "store." + link.substring(0, 5);
        handler.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), handler);
    }

    @Test
    public void copyThenPasteGivesTheText() {
        MainActivity activity = launch(null);
        assertEquals("", activity.SDKPaste());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.com")));
        // A clip holding only a URI, with no text, still pastes as "".
        assertEquals("", activity.SDKPaste());
        activity.SDKCopy("コード123");
        assertEquals("コード123", activity.SDKPaste());
    }

    @Test
    public void lifecycleReachesPlatformAndBillingHelper() {
        // Built without a link; the pause and resume, and an activity result while a role is
        // signed in, must show in the platform log as resumed, paused, resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        activity.SDKOnRoleLogin("r", "n", "1", "s", "w");
        activity.onActivityResult(1, 0, null);
        assertEquals(List.of("resumed", "paused", "resumed"), logs("RKPlatform"));
    }
}
