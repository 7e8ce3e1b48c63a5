/*
 * Connects a Unity game to a login/platform SDK (RKPlatformManager), to Google Play in-app billing
 * through IabHelper, and to device, clipboard, store and mail helpers. onCreate runs init, which
 * starts the advertising-ID fetch, reads a gift code from the launch URI, initializes the SDK and
 * loads the billing key and SKU list from resources. Results go back to Unity through
 * UnitySendMessage on the "RgOne" object, mostly as a numeric code, the "rongame" separator and a
 * payload. Billing starts at role login: a fresh IabHelper is set up and queries inventory.
 * Purchases from that query or from the purchase flow are stored by SKU in mPurchaseMap and
 * reported to Unity through verifyDeveloperPayload and OnPay. They are consumed only when
 * SDKConfirm is later called for that SKU.
 */
package com.valtaren.jpsyndrome;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.valtaren.libs.callback.RKLibInitCallback;
import com.valtaren.libs.callback.RKLoginCallback;
import com.valtaren.libs.callback.RKLogoutCallback;
import com.valtaren.libs.entity.RKUser;
import com.valtaren.libs.platform.RKPlatformManager;
import com.valtaren.libs.utils.AdvertisingIdClient;
import com.valtaren.libs.utils.MacAddressUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Filled from the "iab_public_key" string resource in initGooglePay. Every IabHelper is built
     * with it, and init in onCreate loads it before any role login can create a helper.
     */
    private String base64EncodedPublicKey = "";

    /**
     * Null until doLogin or SDKOnRoleLogin builds it. It is disposed before being replaced and set
     * back to null in onDestroy. SDKPay and SDKConfirm call it directly, so a role login has to
     * come first.
     */
    private IabHelper mHelper;
    /**
     * True only when the API level is 19 or higher and a navigation bar was detected. It decides
     * whether regaining focus hides the bars again.
     */
    private boolean mIsMatch;
    /**
     * Built from the "iab_items" array resource. The inventory listener looks only at these SKUs
     * when it searches for owned purchases.
     */
    private List<String> IAB_SKUS = new ArrayList<>();
    /**
     * Maps a SKU to the purchase last seen for it, from either the purchase flow or an inventory
     * query. A later purchase of the same SKU replaces the entry.
     */
    private Map<String, Purchase> mPurchaseMap = new HashMap<>();

    private Context mContext = null;

    /**
     * This is the launch-URI scheme that ReceiveGiftCode accepts. The prefix made of this scheme
     * plus "://?" is stripped before the query pairs are parsed.
     */
    public static final String GIFT_FLAG = "zhong2jp";  //unity与sdk 约定的标签 解析拉起自己的参数
    /**
     * This is the query key whose value becomes mGiftCode.
     */
    public static final String GIFT_FLAG_2 = "gift";  //unity与sdk 约定的礼码标签 解析拉起自己的参数
    /**
     * Every UnitySendMessage call in this class targets this game object name.
     */
    public static final String GAME_OBJECT_NAME = "RgOne";  //接收unity消息 的唯一标识名字
    /**
     * Separates the numeric result code from its payload. For example, a failed login with the
     * message "timeout" is sent as "1rongametimeout".
     */
    public static final String RONGAME_SPLIT_FLAG = "rongame";  //解析时 用的标志位

    public static final String CHANNEL_ID = "1";

    /**
     * An empty string means no gift code. ReceiveGiftCode sets it and SDKClearGiftCode resets it.
     */
    private String mGiftCode = "";
    /**
     * Cache for SDKGetDeviceID. Once a non-empty value is found, later calls return it without
     * running the lookup again.
     */
    private String mDeviceID = "";
    /**
     * Volatile because the background thread in SDKGetIDFA writes it, while callers read it from
     * their own thread.
     */
    private volatile String mIDFA = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // init runs before the navigation-bar check, so the billing key and SKU list are ready
        // before any other callback can fire.
        init();
        RonDebugHelper.log("MainActivity onCreate");
        // The immersive-sticky flag used by hideNavi needs API 19. On older systems the bars are
        // left as they are.
        if(getAPIVersion() >= 19){
            if (checkDeviceHasNavigationBar(this)) {
                mIsMatch = true;
                setNaviListener();
                hideNavi();
            }
        }
    }

    private void init() {
        // The advertising-ID fetch starts first, so a later SDKGetDeviceID call has a better
        // chance of finding the cached value.
        SDKGetIDFA();
        ReceiveGiftCode();
        SDKInit();
        initGooglePay();
    }

    /**
     * 权宜之计，用来判断是否有虚拟导航键，没法完美判端，有的手机有判不准但是不常见
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // The framework's config_showNavigationBar resource gives the default. The
        // qemu.hw.mainkeys system property overrides it: "1" means hardware keys and no bar, and
        // "0" forces a bar.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached through reflection. Any failure
            // falls through to the catch and keeps the resource-based answer.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Build.VERSION.SDK holds the API level as a string. If it fails to parse, the result is 0,
     * and callers then treat the device as older than API 19.
     */
    public static int getAPIVersion() {
        int APIVersion = 0;
        try {
            APIVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException exception) {

        }
        return APIVersion;
    }

    @SuppressLint("NewApi")
    void hideNavi() {

        View _decorView = getWindow().getDecorView();
        // Immersive sticky fullscreen with the navigation bar hidden
        int uiOptions = 0;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The LAYOUT_* flags lay the content out as if the bars were already hidden. Because of
        // this the view does not jump or resize when the bars slide in and out.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        _decorView.setSystemUiVisibility(uiOptions);
    }

    @SuppressLint("NewApi")
    private void setNaviListener() {
        View _decorView = getWindow().getDecorView();
        _decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A visibility of 0 means none of the hide flags are still in effect, that
                        // is, the bars came back. The flags are set again to hide them.
                        if (visibility == 0) {
                            hideNavi();
                        }
                    }
                });
    }

    private void initGooglePay() {
        base64EncodedPublicKey = getResources().getString(ResourceUtil.getStringId(this, "iab_public_key"));
        RonDebugHelper.log("iab_public_key:" + base64EncodedPublicKey);
        String[] items = getResources().getStringArray(ResourceUtil.getArrayId(this, "iab_items"));
        // Each SKU is appended to IAB_SKUS. init calls this once, and a second call would add the
        // same SKUs again.
        if(items != null){
            for(String string : items){
                RonDebugHelper.log("iab_items:" + string);
                IAB_SKUS.add(string);
            }
        }
    }

    /**
     * Fixed platform identifiers returned to the caller. No device or account state is involved.
     */
    public String GetValtarenBI() {
        RonDebugHelper.log("调用了GetValtarenBI");
        return "jp_googleplay";
    }

    public String GetValtarenPlat() {
        RonDebugHelper.log("调用了GetValtarenPlat");
        return CHANNEL_ID;
    }

    public String getVersionName() {
        // If the package lookup throws, this default is returned instead of the installed version
        // name.
        String versionName = "1.0.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public int getVersionCode() {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The View-argument handlers below have the signature used by android:onClick. Each one
     * forwards to an SDK-facing method.
     */
    public void doInit(View _view) {
        SDKInit();
    }

    /**
     * Despite its name, this method does not sign in. It rebuilds the billing helper and queries
     * inventory, the same way SDKOnRoleLogin does.
     */
    public void doLogin(View _view) {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true, "Unity");

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        RonDebugHelper.log("Problem setting up In-app Billing: " + result);
                    } else {
                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                        RonDebugHelper.log("// Hooray, IAB is fully set up! " + result);
                        // The inventory query is issued only after setup reports success. Its
                        // result is handled by mGotInventoryListener.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doLogout(View _view) {
        SDKLogout();

    }

    public void doPay(View _view) {
        // Sends a payment with fixed sample values. Only the SKU "com.valtaren.jpsyndrome02" and
        // the order id "100000" reach the purchase flow.
        SDKPay("1", "哈哈", "20", "200", "1", "", "ceshi_1001", "goumaimiaoshu", "100000", "com.valtaren.jpsyndrome02", 20d, "name", "1001");
    }

    public void doExit(View _view) {
        SDKExitApp();
    }

    public void doShow(View _view) {
        openFloat();
    }

    public void doHide(View _view) {
        closeFloat();
    }

    public void SDKInit() {
        RonDebugHelper.log("initSDK");
        // Both init callbacks only log. Unity receives no message about whether initialization
        // succeeded.
        RKPlatformManager.getManager().rkInit(this, new RKLibInitCallback() {

            @Override
            public void onInitSuccess() {
                RonDebugHelper.log("回调 初始化成功");
            }

            @Override
            public void onInitFailed(String arg0) {
                RonDebugHelper.log("回调 初始化失败 arg0 = " + arg0);
            }
        });

    }

    public void SDKLogin() {
        RonDebugHelper.log("登录");

        RKPlatformManager.getManager().rkLogin(mContext, new RKLoginCallback() {

            @Override
            public void onSuccess(RKUser user) {
                RonDebugHelper.log("回调 登陆成功 id = " + user.getUid() + ", name = " + user.getUserName());
                // Success code 0 followed by the uid and token joined with "|". For example, uid
                // 42 with token "abc" gives "0rongame42|abc". Failure uses code 1 and cancel uses
                // code 2.
                String tParam = "" + 0 +RONGAME_SPLIT_FLAG +user.getUid() + "|" +user.getToken();
                RonDebugHelper.log("SDKLogin Success Result uid = " + user.getUid());
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "LoginCallback", tParam);

            }

            @Override
            public void onFail(String failMsg) {
                RonDebugHelper.log("回调 登陆失败 failMsg = " + failMsg);
                String tParam = "" + 1 +RONGAME_SPLIT_FLAG + failMsg;
                RonDebugHelper.log("SDKLogin onFail Result tParam = " + tParam);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "LoginCallback", tParam);
            }

            @Override
            public void onCancel() {
                RonDebugHelper.log("回调 登陆取消");
                String tParam = "" + 2 +RONGAME_SPLIT_FLAG + "取消登陆";
                RonDebugHelper.log("SDKLogin onCancel Result tParam = " + tParam);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "LoginCallback", tParam);
            }
        });

    }

    public void SDKOnRoleLogin(String _roleId, String _roleName, String _roleLv, String _serverId,
                               String _serverName) {
        RonDebugHelper.log("_roleId = " + _roleId + ", _roleName = " + _roleName + ", _roleLv = " + _roleLv + ", _serverId = " + _serverId + ", _serverName = " + _serverName);

        // Billing is set up at role login, not in onCreate. Setup finishes by querying inventory,
        // which re-reports purchases that were never consumed. A helper from an earlier login is
        // disposed first, so its service binding is released.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true, "Unity");

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        RonDebugHelper.log("Problem setting up In-app Billing: " + result);
                    } else {
                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                        RonDebugHelper.log("// Hooray, IAB is fully set up! " + result);
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs the role details. Neither billing nor the SDK is called.
     */
    public void SDKOnRoleCreate(String _roleId, String _roleName, String _serverId, String _serverName) {
        RonDebugHelper.log("_roleId = " + _roleId + ", _roleName = " + _roleName + ", _serverId = " + _serverId + ", _serverName = " + _serverName);
    }

    public void SDKLogout() {
        RonDebugHelper.log("登出");
        RKPlatformManager.getManager().rkLogout(mContext, new RKLogoutCallback() {

            @Override
            public void onSuccess(String msg) {
                RonDebugHelper.log("回调 登出成功 msg = " + msg);
                // A successful logout sends "1" to LogoutCallback. A failed logout is only logged,
                // so Unity receives nothing in that case.
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "LogoutCallback", "" + 1);
            }

            @Override
            public void onFail(String failMsg) {
                RonDebugHelper.log("回调 登出失败 failMsg = " + failMsg);
            }
        });


    }

    public void SDKPay(String roleid, String roleName, String roleLevel, String roleBalance, String roleVip, String roleParty, String serverName, String buyDesc, String orderId, String buyId, double price, String buyName, String serverId) {
        RonDebugHelper.log("start pay roleid = " + roleid + ", roleName = " + roleName + ", roleLevel = , roleBalance = " + roleBalance + ", roleVip = " + roleVip + ", roleParty = " + roleParty + ", serverName = " + serverName + ", buyDesc = " + buyDesc + ", orderId = " + orderId + ", buyId = " + buyId + ", price = " + price + ", buyName = " + buyName + ", serverId = " + serverId);

        // The price is turned into a string by concatenation, so 20d becomes "20.0". Of the
        // arguments, iab uses only buyId and orderId.
        iab(roleid, roleName, roleLevel, roleBalance, roleVip, roleParty, serverName, buyDesc, orderId, buyId, price + "", buyName, serverId);

    }

    /**
     * Code 0 is logged as success and any other code as failure. Both cases send "code + rongame +
     * param" to PayCallback. verifyDeveloperPayload calls this from a worker thread.
     */
    public void OnPay(int _code, String _param) {
        String tParam = "" + _code + RONGAME_SPLIT_FLAG + _param;
        switch (_code) {
            case 0:
                RonDebugHelper.log("支付成功 OnPay code = " + _code + ", params = " + _param);
                break;
            default:
                RonDebugHelper.log("支付失败 _code = " + _code + ", _param = " + _param);
                break;
        }
        RonDebugHelper.log("支付结果 tParam = " + tParam);
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "PayCallback", tParam);
    }

    public void SDKConfirm(String SKU,String price) {

        // Only SKUs that were recorded by the purchase flow or by an inventory query can be
        // consumed. For an unknown SKU nothing happens, and the price argument is never read.
        final Purchase ownedPurchase = mPurchaseMap.get(SKU);
        if (ownedPurchase != null) {
            mHelper.consumeAsync(ownedPurchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    RonDebugHelper.log("Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (mHelper == null) {
                        RonDebugHelper.log("Error while consuming: mHelper is null");
                    }

                    // The outcome of the consume is only logged. Unity is not sent a message here.
                    if (result.isSuccess()) {
                        RonDebugHelper.log("Success while consuming: " + result);
                    } else {
                        RonDebugHelper.log("Error while consuming: " + result);
                    }
                }

            });
        }
    }

    public void iab(final String roleid, String roleName, String roleLevel, String roleBalance, String roleVip, String roleParty, String serverName, String buyDesc, String orderId, final String buyId, String price, String buyName, String serverId) {
        RonDebugHelper.log("Google Play In-app Billing:" + buyId + ", orderId = " + orderId);
        // The request code is (int)(Math.random()*100), a value from 0 to 99. The orderId is
        // passed as the developer payload. The flow's result comes back through onActivityResult
        // and handleActivityResult.
        mHelper.launchPurchaseFlow(this, buyId, (int) (Math.random() * 100), new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                RonDebugHelper.log("Purchase finished: " + result + ", purchase: " + purchase);

                // A failed or cancelled purchase is only logged. No PayCallback is sent to Unity
                // in this case.
                if (result.isFailure()) {
                    RonDebugHelper.log("Error purchasing: " + result);
                    return;
                } else {
                    // The purchase is stored before it is reported, so SDKConfirm can find it once
                    // Unity confirms it.
                    mPurchaseMap.put(buyId,purchase);
                    verifyDeveloperPayload(purchase);
                }
            }
        }, orderId);
    }

    /**
     * Despite the name, the payload is not compared with anything. The purchase is packed up and
     * reported to Unity as a success. queryInventory(true, ...) is a blocking query for the price,
     * so it runs on its own thread, and if it throws the price field stays "0".
     */
    private void verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        String inapp_purchase_data = p.getOriginalJson();
        String inapp_data_signature = p.getSignature();
        List<String> tSKUList = new ArrayList<>();
        tSKUList.add(p.getSku());
        new Thread(new Runnable() {
            public void run() {
                String tPrice = "0";
                try {
                    // Passing the purchased SKU as the extra SKU list makes the blocking query
                    // fetch that SKU's details, which include the localized price string.
                    Inventory tInventory = mHelper.queryInventory(true, tSKUList);
                    tPrice = tInventory.getSkuDetails(p.getSku()).getPrice();

                } catch (IabException e) {
                    e.printStackTrace();
                }

                // The fields are joined with "@@". For example, when the price query throws, the
                // result is "iab@@{json}@@sig@@100000@@0".
                String tParam = "iab@@" + inapp_purchase_data + "@@" + inapp_data_signature + "@@" + payload + "@@" + tPrice;
                OnPay(0, tParam);
            }
        }).start();

    }

    /**
     * For each configured SKU that still has an owned, unconsumed purchase, the purchase is stored
     * and reported to Unity again. As a result, the same purchase is resent on every role login
     * until SDKConfirm consumes it.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            RonDebugHelper.log("Query inventory finished.");

            // If onDestroy has already cleared the helper, the inventory result is ignored.
            if (mHelper != null) {

                // Is it a failure?
                if (result.isFailure()) {
                    RonDebugHelper.log("Failed to query inventory: " + result);
                    return;
                }
                RonDebugHelper.log("Query inventory was successful.");

                for(String SKU :IAB_SKUS){
                    Purchase ownedPurchase = inventory.getPurchase(SKU);
                    if(ownedPurchase != null){
                        mPurchaseMap.put(SKU,ownedPurchase);
                        verifyDeveloperPayload(ownedPurchase);
                        RonDebugHelper.log("We have gas. Consuming it."+ SKU);
                    }
                }
            }
        }
    };


    public void SDKExitApp() {
        RonDebugHelper.log("exitApp");

        // Sends "-1" to ExitCallback without finishing the activity. Any exit handling is left to
        // Unity.
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "ExitCallback", "-1");

    }

    /**
     * Only logs the tag. No push service is called.
     */
    public void SetPushTag(String tag) {
        RonDebugHelper.log("推送XGPushTag:" + tag);

    }

    public String GetMacAddress() {
        return MacAddressUtil.getMacAddress(this);

    }

    /**
     * Tries the sources in order: the cached value, the advertising ID, the MAC address, then the
     * telephony device ID. It returns "" if all of them are empty.
     */
    public String SDKGetDeviceID() {
        if (!mDeviceID.isEmpty()) {
            RonDebugHelper.log("mDeviceID1 = " + mDeviceID);
            return mDeviceID;
        }
        // On an early call this is often "". SDKGetIDFA only starts a background fetch, so the
        // advertising ID may not have arrived yet.
        mDeviceID = SDKGetIDFA();
        if (!mDeviceID.isEmpty()) {
            RonDebugHelper.log("mDeviceID2 = " + mDeviceID);
            return mDeviceID;
        }
        mDeviceID = GetMacAddress();
        // An empty MAC, or one equal to any of the listed fixed values, is treated as unusable,
        // and the lookup moves on to the telephony ID.
        if (!mDeviceID.isEmpty() && !mDeviceID.equals("00:00:00:00:00:00") && !mDeviceID.equals("0") && !mDeviceID.equals("02:00:00:00:00:00") && !mDeviceID.equals("02:01:00:00:00:00")) {
            RonDebugHelper.log("mDeviceID3 = " + mDeviceID);
            return mDeviceID;
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mDeviceID = tm.getDeviceId();
        // getDeviceId can return null, for example when there is no telephony. Null is turned into
        // "" so the isEmpty checks and the cache keep working.
        if (mDeviceID == null) {
            mDeviceID = "";
        }
        if (!mDeviceID.isEmpty()) {
            RonDebugHelper.log("mDeviceID4 = " + mDeviceID);
            return mDeviceID;
        }

        RonDebugHelper.log("mDeviceID5 = " + mDeviceID);
        return mDeviceID;
    }

    /**
     * If the advertising ID is cached, it is returned at once. Otherwise a fetch thread is started
     * and the current value, usually still "", is returned. A later call picks up the ID once the
     * thread has stored it.
     */
    public String SDKGetIDFA() {
        if (!mIDFA.isEmpty()) {
            RonDebugHelper.log("SDKGetIDFA1 = " + mIDFA);
            return mIDFA;
        }
        //不能在主线程 所以开启了线程
        new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    mIDFA = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        RonDebugHelper.log("SDKGetIDFA2 = " + mIDFA);
        return mIDFA;
    }

    public String GetImei() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Can return null, for example on devices without telephony.
        return tm.getDeviceId();

    }

    public String GetOSVersionName() {
        return Build.VERSION.RELEASE;

    }

    public String GetDeviceName() {
        return Build.DEVICE;

    }

    /**
     * The body is written as HTML with <br> line breaks. Html.fromHtml turns it into styled text,
     * so the mail app shows each field on its own line.
     */
    public void SetGoToEmail(String _roleName, String _serverName, String _deviceName, String _systemVersion, String _gameVersion) {
        String tNewLineFlag = "<br>";
        String tEmail = "support@helpdesk.example";
        String tTitle = "式神物語Androidお問い合わせ";
        String tCont = "お問い合わせありがとうございます。" + tNewLineFlag +
                "■お客様情報:" + _roleName + tNewLineFlag +
                "■ご利用のワールド:" + _serverName + tNewLineFlag +
                "■お問い合わせ内容をご記入ください。" + tNewLineFlag +
                "-------------------------" + tNewLineFlag +
                tNewLineFlag +
                tNewLineFlag +
                "-------------------------" + tNewLineFlag +
                "◆問題が発生した日時:" + tNewLineFlag +
                "◆ご使用の機種名:" + _deviceName + tNewLineFlag +
                "◆OSのバージョン:" + _systemVersion + tNewLineFlag +
                "◆アプリバージョン:" + _gameVersion + tNewLineFlag +
                tNewLineFlag +
                "◆現象が発生した操作や状況 :" + tNewLineFlag +
                "エラーメッセージの内容:" + tNewLineFlag +
                "-------------------------";

        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setType("text/html");
        data.setData(Uri.parse("mailto:" + tEmail));
        data.putExtra(Intent.EXTRA_SUBJECT, tTitle);
        data.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(tCont));
        // The caller's role, server, device, OS and game version are placed into the fixed
        // Japanese template before the mail app is opened.
        startActivity(data);
    }


    public void SetGoToMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "ストアが見つかりません。", Toast.LENGTH_SHORT).show();
            }

        }

    }


    private void closeFloat() {
        // closeFloat and openFloat both call rkShowCenter, passing false or true to hide or show
        // it.
        RKPlatformManager.getManager().rkShowCenter(this,false);
    }

    private void openFloat() {
        RKPlatformManager.getManager().rkShowCenter(this,true);
    }


    @SuppressLint("NewApi")
    public void SDKCopy(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Puts the content on the clipboard as plain text under the label "text".
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    @SuppressLint("NewApi")
    public String SDKPaste() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData tCD = cmb.getPrimaryClip();
        // An empty clipboard, or one holding no text, gives "".
        if (tCD == null || tCD.getItemAt(0).getText() == null) {
            return "";
        }
        // Only the first item of the clip is read. Any other items are ignored.
        return tCD.getItemAt(0).getText().toString();
    }

    private void ReceiveGiftCode()
    {
        // A missing or different scheme leaves mGiftCode unchanged.
        String tUIScheme = getIntent().getScheme();
        RonDebugHelper.log("ReceiveGiftCode tUIScheme = " + tUIScheme);
        if (tUIScheme == null || !tUIScheme.equals(GIFT_FLAG) ) {
            return;
        }
        String tStr = getIntent().getDataString();
        RonDebugHelper.log("ReceiveGiftCode tStr = " + tStr);
        tStr = tStr.replace(GIFT_FLAG + "://?", "");
        RonDebugHelper.log("ReceiveGiftCode tStr1 = " + tStr);
        String[] tArr = tStr.split("&");
        for (int i = 0; i < tArr.length; i++) {
            String t = tArr[i];
            RonDebugHelper.log("ReceiveGiftCode t = " + t + ", i = " + i);
            // Pieces without "=" are skipped. "gift=" splits into a single element, so its value
            // stays "".
            if (t == null || t.isEmpty() || !t.contains("=")) {
                continue;
            }
            String[] tSubArr = t.split("=");
            String tKey = "";
            String tValue = "";
            if (tSubArr.length > 0) {
                tKey = tSubArr[0];
            }
            if (tSubArr.length > 1) {
                tValue = tSubArr[1];
            }
            RonDebugHelper.log("tKey tKey = " + tKey + ", tValue = " + tValue);
            // If "gift" appears more than once, the last occurrence wins.
            if (tKey.equals(GIFT_FLAG_2)) {
                RonDebugHelper.log("gift = " + tKey + ", value = " + tValue);
                mGiftCode = tValue;
            }
        }
    }


    public String SDKGetGiftCode()
    {
        return mGiftCode;
    }

    public void SDKClearGiftCode()
    {
        mGiftCode = "";
    }

    /**
     * Teardown order: the billing helper is disposed and cleared, the SDK is notified, the
     * activity is finished, and then the process is ended.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null){
            mHelper.dispose();
        }
        mHelper = null;
        RKPlatformManager.getManager().rkOnDestroy(this);
        this.finish();
        System.exit(0);
        android.os.Process.killProcess(0);
    }

    protected void onPause() {
        super.onPause();
        // onPause and onResume forward the lifecycle events to the SDK after the superclass has
        // run.
        RKPlatformManager.getManager().rkOnPause(this);
    }

    protected void onResume() {
        super.onResume();
        RKPlatformManager.getManager().rkOnResume(this);
    }

    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can come back after dialogs or app switching, which may bring the bars back. They
        // are hidden again, but only on devices where onCreate found a navigation bar.
        if (hasFocus && mIsMatch) {
            hideNavi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RonDebugHelper.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null){
            // The purchase flow's result has to reach IabHelper so the listener in iab fires. Only
            // results the helper does not claim are passed on to the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                RonDebugHelper.log("onActivityResult handled by IABUtil.");
            }

        }

    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }



}
