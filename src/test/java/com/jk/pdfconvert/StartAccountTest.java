/*
 * Runs the app's start path, Home tab, login and Me tab under Robolectric against the backend,
 * checking which screens get started, what is stored and what the backend reports afterwards.
 * Screens are started through start, which records every controller so destroyScreens can end them
 * all after each test. Started intents are read one at a time through started. Permission prompts
 * are answered by answer, which hands the activity a result built the way the system builds one.
 * The backend helpers (api, wxUser, makeVip, smsCode) create users, paid orders and SMS codes
 * directly, so the UI steps have real accounts to show.
 */
package com.jk.pdfconvert;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixneren.utils.DeviceUtils;
import com.ixneren.utils.QxqUtils;
import com.ixneren.views.ItemLayout;
import com.jk.pdfconvert.activity.*;
import com.jk.pdfconvert.fragment.FileListFragment;
import com.jk.pdfconvert.fragment.HomeFragment;
import com.jk.pdfconvert.fragment.MeFragment;
import com.jk.pdfconvert.utils.MyClickText;
import com.jk.pdfconvert.utils.Storage;
import com.jk.pdfconvert.utils.StorageUtils;
import com.jk.pdfconvert.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 1-3, 16 and 17: the privacy gate, splash to the tabs, Home, login and the Me tab. */
public class StartAccountTest extends AppTest {

    /**
     * The toast shown when a login is tried without ticking the agreement checkbox.
     */
    private static final String TICK = "请勾选阅读并同意《隐私政策》和《用户协议》";
    private Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.isVip = false;
        // Static flags carried across tests; payState is true by default here, and QQurl starts
        // empty.
        MyApplication.payState = true;
        MyApplication.QQurl = "";
    }

    /** Destroyed screens leave the event bus, so no screen of one test answers another's events. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : controllers) {
            try {
                // Destroying a controller that is already destroyed throws; that case is ignored.
                c.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    // ---- job 1: privacy gate ----

    @Test
    public void privacyGateAcceptStoresFlagAndGoesOnToSplash() {
        FirstActivity first = start(FirstActivity.class);
        // FirstActivity starts the privacy gate for a result and finishes itself.
        ShadowActivity.IntentForResult gate = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(AppSerectOnceActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(1111, gate.requestCode);
        assertTrue(first.isFinishing());
        // Cleared so later started() calls do not see the gate's intent again.
        shadowOf(app).clearNextStartedActivities();

        AppSerectOnceActivity privacy = start(AppSerectOnceActivity.class, gate.intent);
        privacy.findViewById(R.id.sure).performClick();
        // Accepting stores firstOpenApp as true and closes the gate.
        assertTrue(Storage.getBoolean(app, "firstOpenApp"));
        assertTrue(privacy.isFinishing());

        // the launcher again: asks for the phone state and goes on to the splash whatever the answer
        FirstActivity again = start(FirstActivity.class, started(FirstActivity.class));
        // Answering with a denial still goes on to the splash.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, answer(again, PERMISSION_DENIED));
        started(SplashAdActivity.class);

        // the gate's result (request 1111) with the permission held goes straight on
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // With the permission already held, delivering the gate's result to the first instance
        // goes straight to the splash.
        shadowOf(first).receiveResult(gate.intent, Activity.RESULT_OK, null);
        started(SplashAdActivity.class);
    }

    @Test
    public void privacyGateDeclineEndsTheApp() {
        AppSerectOnceActivity privacy = start(AppSerectOnceActivity.class);
        // -1 is a sentinel until checkExit records the real status.
        int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // Replaces the security manager so System.exit throws instead of ending the JVM; the empty
        // checkPermission lets every other check, including restoring the old manager, pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacy.findViewById(R.id.canle).performClick();
            // Reached only if the click returned without trying to exit.
            fail("declining did not end the app");
        } catch (SecurityException expected) {
            assertEquals(0, exitStatus[0]);
        } finally {
            System.setSecurityManager(before);
        }
        // Declining never stores the flag.
        assertFalse(Storage.getBoolean(app, "firstOpenApp"));
    }

    @Test
    public void privacyGateLinksShowTheAgreementsFromTheBackend() throws Exception {
        AppSerectOnceActivity privacy = start(AppSerectOnceActivity.class);
        TextView intro = privacy.findViewById(R.id.tv_content);
        Spanned text = (Spanned) intro.getText();
        // Each row holds the link text, the type extra expected on XYActivity, and that screen's
        // title.
        String[][] links = {{"《用户协议》", "1", "用户协议"}, {"《隐私政策》", "2", "隐私政策"}};
        for (String[] link : links) {
            int at = text.toString().indexOf(link[0]);
            // Exactly one clickable span has to cover the link text.
            MyClickText[] spans = text.getSpans(at, at + link[0].length(), MyClickText.class);
            assertEquals(link[0], 1, spans.length);
            spans[0].onClick(intro);
            Intent intent = started(XYActivity.class);
            assertEquals(Integer.parseInt(link[1]), intent.getIntExtra("type", 0));

            XYActivity page = start(XYActivity.class, intent);
            TextView body = page.findViewById(R.id.content);
            assertEquals(link[2], ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
            // The body arrives from the backend asynchronously and starts with the app name
            // followed by the title.
            waitUntil(() -> body.getText().toString().startsWith("PDF转换" + link[2]));
            // The {appname} placeholder must have been filled in.
            assertFalse(body.getText().toString().contains("{appname}"));
        }
    }

    // ---- job 2: splash settings, the tabs ----

    @Test
    public void splashReadsSettingsThenMainTabsAndLibraryShortcut() throws Exception {
        // Privacy accepted and the phone permission held, so FirstActivity goes straight to the
        // splash.
        Storage.saveBoolean(app, "firstOpenApp", true);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        MyApplication.payState = false;
        // Stale values that the splash must overwrite with the backend settings.
        MyApplication.QQurl = "stale";
        FirstActivity first = start(FirstActivity.class);
        start(SplashAdActivity.class, started(SplashAdActivity.class));
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent found while waiting for the splash to
        // move on.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(MyApplication.payState);
        assertEquals("qq", Storage.getString(app, "kf"));
        // QQurl must equal the backend's qq_url setting.
        assertEquals(api("api/soft/settings").getJSONObject("data").getString("qq_url"), MyApplication.QQurl);

        MainActivity main = start(MainActivity.class, next[0]);
        assertTrue("FINISH_FIRSTACTIVITY closes the launcher", first.isFinishing());
        // Tabs are fragments tagged "tab0" to "tab3"; Home is tab0.
        assertTrue(tab(main, 0) instanceof HomeFragment);
        assertTrue(tab(main, 0).isResumed());
        main.findViewById(R.id.tabMe).performClick();
        idle();
        assertTrue(tab(main, 3) instanceof MeFragment);
        assertTrue(tab(main, 3).isResumed());
        // Switching tabs hides Home instead of removing it.
        assertTrue(tab(main, 0).isHidden());

        // A finished-conversion screen for a file under download.
        Intent done = new Intent(app, ConvertCompleteActivity.class)
                .putExtra("filePath", new File(app.getExternalFilesDir("download"), "a.pdf").getPath());
        ConvertCompleteActivity complete = start(ConvertCompleteActivity.class, done);
        TextView library = complete.findViewById(R.id.rightBtn);
        assertEquals("文件库", library.getText().toString());
        library.performClick();
        // Its library button closes the screen and switches the main screen to the files tab.
        assertTrue(complete.isFinishing());
        // The tab switch is posted, so the looper is run for 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(tab(main, 1) instanceof FileListFragment);
        assertTrue(tab(main, 1).isResumed());
        assertFalse(tab(main, 3).isResumed());
    }

    // ---- job 3: Home ----

    @Test
    public void homeVipCheckRenewsJwtAndVipStateOfAKnownUser() throws Exception {
        JSONObject user = wxUser();
        // The fresh user gets a paid one-month plan before the app checks it.
        makeVip(user.getInt("id"));
        String jwt = user.getString("jwt");
        StorageUtils.saveJWT(app, jwt);
        MainActivity main = start(MainActivity.class);
        // The VIP check replaces the stored jwt with a new one.
        waitUntil(() -> !StorageUtils.getJWT(app).equals(jwt));
        assertFalse(StorageUtils.getJWT(app).isEmpty());
        assertTrue(MyApplication.isVip);
        assertEquals("月度会员", StorageUtils.INSTANCE.getUserVipTypeName(app));
        // The one-month plan ends one month from today.
        assertEquals(LocalDate.now().plusMonths(1).toString(), StorageUtils.INSTANCE.getUserVipEndDate(app));
        // The vip1 banner is hidden for a VIP.
        assertEquals(View.GONE, main.findViewById(R.id.vip1).getVisibility());
    }

    @Test
    public void homeVipCheckSignsOutAnUnknownJwtToLogin() throws Exception {
        // A jwt the backend does not know, plus stale user data and VIP flag that have to be
        // cleared.
        StorageUtils.saveJWT(app, "not-a-session");
        StorageUtils.INSTANCE.saveUserName(app, "old name");
        MyApplication.isVip = true;
        start(MainActivity.class);
        waitUntil(() -> StorageUtils.getJWT(app).isEmpty());
        assertFalse(MyApplication.isVip);
        assertEquals("", StorageUtils.INSTANCE.getUserName(app));
        assertEquals("登录已过期,重新登录", ShadowToast.getTextOfLatestToast());
        // A rejected session sends the user to the login screen.
        started(LoginNewActivity.class);
    }

    @Test
    public void homeVipPromptShowsOncePerDay() {
        start(MainActivity.class);
        // One second of looper time lets the delayed VIP prompt run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(started(VipActivity.class).getBooleanExtra("isNeedLogin", true));
        // The stored flag's key carries today's date, so the prompt appears once per day.
        assertTrue(Storage.getBoolean(app, "showVipState_" + QxqUtils.getTime("yyyy-MM-dd")));

        start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second start on the same day shows no prompt.
        assertNull(nextStarted());
    }

    @Test
    public void homeBannerOpensTutorialAndVipForNonVip() throws Exception {
        // Timer threads that exist before Home starts are removed below, leaving only the banner's
        // own timer.
        List<Thread> timers = timers();
        MainActivity main = start(MainActivity.class);
        List<Thread> homeTimers = timers();
        homeTimers.removeAll(timers);
        ViewPager pager = main.findViewById(R.id.viewpager_content);
        assertEquals(3, pager.getChildCount());
        // Page 0 opens nothing, page 1 the tutorial, and page 2 the VIP screen for a non-VIP only.
        pager.getChildAt(0).performClick();
        assertNull(nextStarted());
        pager.getChildAt(1).performClick();
        started(JiaoChengActivity.class);
        pager.getChildAt(2).performClick();
        assertFalse(started(VipActivity.class).getBooleanExtra("isNeedLogin", true));
        MyApplication.isVip = true;
        pager.getChildAt(2).performClick();
        assertNull(nextStarted());

        // The banner's timer turns the page every 5 s. A turn queued as the view goes does nothing,
        // and the view's end stops the timer.
        assertEquals(1, homeTimers.size());
        // Sleeps past one 5 s period so a page turn is queued.
        Thread.sleep(5500);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        // Detaching Home destroys its view while that turn is still pending.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        idle();
        // Waits up to 2 s; the timer thread must have ended.
        homeTimers.get(0).join(2000);
        assertFalse(homeTimers.get(0).isAlive());
    }

    @Test
    public void homeToolButtonsCheckStorageThenOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        View pdf2word = main.findViewById(R.id.pdf2word);
        pdf2word.performClick();
        // The first tap asks for both storage permissions; with both granted, the chooser opens
        // for file2word.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, answer(main, PERMISSION_GRANTED, PERMISSION_GRANTED));
        assertEquals("file2word", started(ChooseFileActivity.class).getStringExtra("type"));

        pdf2word.performClick();
        // One denied permission shows a dialog explaining the missing storage permission.
        answer(main, PERMISSION_GRANTED, PERMISSION_DENIED);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains("缺少存储权限"));
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The dialog's positive button opens this app's details page in the system settings.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(nextStarted());
        pdf2word.performClick();
        answer(main); // an interrupted request answers with empty arrays: a cancellation, not a grant
        assertNull(nextStarted());

        // Granting up front lets every tool below open its screen directly.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Columns: button id, accepted file suffix, job type, screen title.
        Object[][] tools = {
                {R.id.pdf2word, "pdf", "file2word", "PDF转Word"}, {R.id.pdf2ppt, "pdf", "file2ppt", "PDF转PPT"},
                {R.id.pdf2excel, "pdf", "file2excel", "PDF转Excel"}, {R.id.pdf2image, "pdf", "file2img", "PDF转图片"},
                {R.id.pdf2html, "pdf", "file2html", "PDF转Html"}, {R.id.pdf2txt, "pdf", "file2txt", "PDF转TXT"},
                {R.id.word2pdf, "word", "word2pdf", "Word转PDF"}, {R.id.ppt2pdf, "ppt", "ppt2pdf", "PPT转PDF"},
                {R.id.excel2pdf, "excel", "excel2pdf", "Excel转PDF"}, {R.id.pdfys, "pdf", "pdfcompress", "PDF压缩"},
                {R.id.pdfcf, "pdf", "pdfsplit", "PDF拆分"}, {R.id.pdftq, "pdf", "pdfgetimg", "PDF页面提取"}};
        for (Object[] tool : tools) {
            main.findViewById((Integer) tool[0]).performClick();
            Intent chooser = started(ChooseFileActivity.class);
            assertEquals(tool[1], chooser.getStringExtra("fileSuffix"));
            assertEquals(tool[2], chooser.getStringExtra("type"));
            assertEquals(tool[3], chooser.getStringExtra("title"));
        }
        // These two tools open their own screens instead of the file chooser.
        main.findViewById(R.id.image2pdf).performClick();
        started(Image2pdfActivity.class);
        main.findViewById(R.id.pdfhb).performClick();
        started(PdfMergeActivity.class);
    }

    // ---- job 16: login ----

    @Test
    public void phoneLoginFromTheMeHeader() throws Exception {
        String phone = "13900000016";
        // the user bought VIP earlier (through the backend's own API)
        String first = smsCode(phone, () -> api("api/soft/send-captcha?soft=pdfzhapp&phoneNo=" + phone));
        // Logs in through the backend directly with that code to get the user id, and buys VIP
        // before the app ever logs in.
        makeVip(api("api/client/phone-login?soft=pdfzhapp&phoneNo=" + phone + "&captcha=" + first)
                .getJSONObject("data").getInt("id"));

        MainActivity main = start(MainActivity.class);
        View me = meTab(main);
        TextView name = me.findViewById(R.id.userName);
        // Logged out: the header reads "登录" and the VIP info is hidden.
        assertEquals("登录", name.getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.vipInfoLayout).getVisibility());
        me.findViewById(R.id.userLayout).performClick();
        LoginNewActivity login = start(LoginNewActivity.class, started(LoginNewActivity.class));

        ((TextView) login.findViewById(R.id.phoneEdit)).setText(phone);
        // The code comes from the backend log produced by pressing the code button.
        String code = smsCode(phone, () -> login.findViewById(R.id.yzmBtn).performClick());
        waitUntil(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        TextView yzm = login.findViewById(R.id.yzmEdit);
        yzm.setText("000000");
        login.findViewById(R.id.loginBtn).performClick();
        // Without the ticked checkbox, login stops at the TICK toast.
        assertEquals(TICK, ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong code keeps the screen open and stores no jwt.
        waitUntil(() -> "登陆失败,验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", StorageUtils.getJWT(app));

        yzm.setText(code);
        login.findViewById(R.id.loginBtn).performClick();
        waitUntil(login::isFinishing);
        assertFalse(StorageUtils.getJWT(app).isEmpty());
        assertTrue(MyApplication.isVip);
        // SET_USER_INFO refreshed the Me header
        assertEquals("139****0016", name.getText().toString());
        assertEquals("ID:" + StorageUtils.INSTANCE.getUserId(app), ((TextView) me.findViewById(R.id.userId)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.vipInfoLayout).getVisibility());
        assertEquals("月度会员", ((TextView) me.findViewById(R.id.vipType)).getText().toString());
        assertEquals("有效期:" + LocalDate.now().plusMonths(1), ((TextView) me.findViewById(R.id.vipTime)).getText().toString());
    }

    @Test
    public void weChatLoginThroughWXEntryActivity() throws Exception {
        LoginNewActivity login = start(LoginNewActivity.class);
        View wxLogin = login.findViewById(R.id.wxLogin);
        // Without the ticked checkbox, the WeChat login starts nothing.
        wxLogin.performClick();
        assertEquals(TICK, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        wxLogin.performClick();
        // WXEntryActivity finishes itself at once and completes the login.
        WXEntryActivity entry = start(WXEntryActivity.class, started(WXEntryActivity.class));
        assertTrue(entry.isFinishing());
        waitUntil(login::isFinishing);
        assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(StorageUtils.INSTANCE.getUserName(app).startsWith("微信用户"));
        // The stored jwt is accepted by the backend.
        assertEquals(200, api("api/client/info?jwt=" + StorageUtils.getJWT(app)).getInt("code"));
    }

    // ---- job 17: the Me tab ----

    @Test
    public void meTabOpensAgreementsAboutAndCustomerService() {
        View me = meTab(start(MainActivity.class));
        me.findViewById(R.id.yhxyBtn).performClick();
        // Types 1 and 2 match those used by the privacy gate's links.
        assertEquals(1, started(XYActivity.class).getIntExtra("type", 0));
        me.findViewById(R.id.yszcBtn).performClick();
        assertEquals(2, started(XYActivity.class).getIntExtra("type", 0));
        me.findViewById(R.id.bbxxBtn).performClick();
        AboutActivity about = start(AboutActivity.class, started(AboutActivity.class));
        assertEquals("PDF转换", ((TextView) about.findViewById(R.id.appName)).getText().toString());
        assertEquals("v2.4.0802", ((TextView) about.findViewById(R.id.ver)).getText().toString());

        // no customer-service kind stored: the Qiyu chat
        me.findViewById(R.id.lxkfBtn).performClick();
        assertEquals("此处无法使用在线客服", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // the settings said QQ: the QQ link
        Storage.saveString(app, "kf", "qq");
        MyApplication.QQurl = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
        // With "qq" stored, the tap opens QQurl with ACTION_VIEW.
        me.findViewById(R.id.lxkfBtn).performClick();
        Intent qq = nextStarted();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals(MyApplication.QQurl, qq.getDataString());

        // a row given a text size keeps it, also on a dense screen
        RuntimeEnvironment.setQualifiers("+xxhdpi");
        ItemLayout row = new ItemLayout(app, Robolectric.buildAttributeSet().addAttribute(R.attr.title_size, "20sp").build());
        // The title's size has to equal 20 sp converted at the current metrics, within half a
        // pixel.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()),
                ((TextView) row.findViewById(R.id.title)).getTextSize(), 0.5f);
    }

    @Test
    public void userInfoCopiesMachineCodeAndLogsOut() throws Exception {
        JSONObject user = wxUser();
        String jwt = user.getString("jwt");
        StorageUtils.saveJWT(app, jwt);
        StorageUtils.INSTANCE.saveUserName(app, user.getString("nickname"));
        StorageUtils.INSTANCE.saveUserId(app, String.valueOf(user.getInt("id")));
        MyApplication.isVip = true;
        MyApplication.payState = false; // no VIP check renewing the jwt meanwhile
        MainActivity main = start(MainActivity.class);
        View me = meTab(main);
        me.findViewById(R.id.userLayout).performClick();
        UserInfoActivity info = start(UserInfoActivity.class, started(UserInfoActivity.class));
        assertEquals(user.getString("nickname"), ((TextView) info.findViewById(R.id.userName)).getText().toString());

        String mn = ((TextView) info.findViewById(R.id.mn)).getText().toString();
        // The machine code shown is the device id.
        assertEquals(DeviceUtils.getDeviceId(app), mn);
        info.findViewById(R.id.copyMn).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Copying puts exactly that text on the clipboard.
        assertEquals(mn, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("机器码已复制", ShadowToast.getTextOfLatestToast());

        // delete account warns first; cancelling keeps the session
        info.findViewById(R.id.zhuxiaoBtn).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.message)).getText().toString().startsWith("账号注销后"));
        // btn1 cancels the delete warning, and the jwt stays.
        warning.findViewById(R.id.btn1).performClick();
        assertEquals(jwt, StorageUtils.getJWT(app));

        info.findViewById(R.id.logoutBtn).performClick();
        // btn2 confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        waitUntil(info::isFinishing);
        assertEquals("", StorageUtils.getJWT(app));
        assertFalse(MyApplication.isVip);
        assertEquals("登录", ((TextView) me.findViewById(R.id.userName)).getText().toString());
        // After logging out, the old jwt is refused by the backend.
        assertEquals("the backend dropped the session", 403, api("api/client/info?jwt=" + jwt).getInt("code"));
    }

    // ---- helpers ----

    private static List<Thread> timers() {
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Thread names starting with "Timer-" are the default names of java.util.Timer
            // threads.
            if (t.getName().startsWith("Timer-")) timers.add(t);
        }
        return timers;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so a screen that throws during setup is still destroyed after the
        // test.
        controllers.add(controller);
        controller.setup();
        // Runs pending main-thread work so the screen's first posted steps are done before it is
        // returned.
        idle();
        return controller.get();
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** The next started activity, which must be cls. */
    private static Intent started(Class<? extends Activity> cls) {
        Intent intent = nextStarted();
        // Comparing class names lets a missing intent fail with a readable message instead of a
        // NullPointerException.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the activity's last permission request as the system does; returns the permissions asked. */
    private static String[] answer(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        Intent request;
        // Drops the queued permission-request intents so the next started() sees the real next
        // screen.
        while ((request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            nextStarted();
        }
        // The result intent carries the asked names and the given results; with no results it acts
        // as an interrupted request.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls Activity's non-public dispatchRequestPermissionsResult with the request's code,
        // which delivers the answer to the activity's permission callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, ask.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, data));
        return ask.requestedPermissions;
    }

    private static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    private static View meTab(MainActivity main) {
        // The Me tab is the fragment tagged "tab3".
        main.findViewById(R.id.tabMe).performClick();
        idle();
        return tab(main, 3).requireView();
    }

    /** GET from the backend replacement; returns the JSON answer. */
    private static JSONObject api(String path) throws Exception {
        // A plain GET against the app's own backend address plus the path.
        HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.KONKONDOMAIN + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A fresh WeChat user's data (id, nickname, jwt). */
    private static JSONObject wxUser() throws Exception {
        // A random code signs in a new WeChat user each time.
        return api("api/oauth/login/weixin?soft=pdfzhapp&code=wx-" + UUID.randomUUID()).getJSONObject("data");
    }

    /** Buys the one-month plan for the user; only the test hook marks it paid. */
    private void makeVip(int userId) throws Exception {
        // Creates an order for plan 1 for this user; only the test server's markOrderPaid marks it
        // paid.
        server.markOrderPaid(api("api/pay/h5?soft=pdfzhapp&planId=1&clientId=" + userId).getJSONObject("data").getString("id"));
    }

    /** Runs send and returns the SMS code the backend prints to its log for the phone. */
    private static String smsCode(String phone, Callable<?> send) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Tees System.out, so output still reaches the console while a copy collects in log.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                // The backend may print from other threads while the poll reads log, so both sides
                // lock it.
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
        // The phone is quoted literally, and the code is the six digits after it.
        Pattern line = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d{6})");
        Matcher[] found = new Matcher[1];
        try {
            send.call();
            // Polls until the code line appears in the captured output.
            waitUntil(() -> {
                synchronized (log) {
                    found[0] = line.matcher(log.toString(StandardCharsets.UTF_8));
                }
                return found[0].find();
            });
        } finally {
            // The original System.out is restored even when sending or waiting fails.
            System.setOut(out);
        }
        return found[0].group(1);
    }
}
