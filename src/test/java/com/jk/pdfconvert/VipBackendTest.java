/*
 * Runs the VIP purchase flow end to end against the test backend, then checks the in-house HTTP
 * and download helpers on the edge cases the app meets. The purchase test goes from a signed-out
 * VipActivity through WeChat login and the plan list to choosing Alipay. It then follows the pay
 * page's hand-off to the payment app and the order polling that starts on resume, until the server
 * marks the order paid and the VIP state is stored and reported. The second test covers answers
 * delivered from a worker thread, paths with a leading slash, 404 errors, interrupted downloads
 * and a copy with no source. The static MyApplication.isVip flag is reset before each test, and
 * the VIP activity is torn down after it.
 */
package com.jk.pdfconvert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixneren.download.OnDownLoadListener;
import com.ixneren.http.OnHttpCallBackListener;
import com.ixneren.utils.DeviceUtils;
import com.ixneren.utils.QxqHttpUtil;
import com.ixneren.views.X5WebView;
import com.jk.pdfconvert.activity.LoginNewActivity;
import com.jk.pdfconvert.activity.VipActivity;
import com.jk.pdfconvert.bean.CheckOrderBean;
import com.jk.pdfconvert.event.EventBusUtils;
import com.jk.pdfconvert.event.EventMessage;
import com.jk.pdfconvert.event.EventbusCode;
import com.jk.pdfconvert.livedata.CheckPayStateViewModel;
import com.jk.pdfconvert.livedata.GetKKConfigViewModel;
import com.jk.pdfconvert.utils.FileUtils;
import com.jk.pdfconvert.utils.StorageUtils;
import com.jk.pdfconvert.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** VIP purchase (job 18) and the in-house HTTP client's rules as the app uses them. */
public class VipBackendTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so the teardown can stop the activity even when an assertion fails partway
     * through the test.
     */
    private ActivityController<VipActivity> vipController;

    /** Collects the codes posted on the app's EventBus. */
    public static class Events {
        /**
         * Filled on the posting thread, because the subscriber uses EventBus's default thread
         * mode.
         */
        final List<EventbusCode> codes = new ArrayList<>();

        /**
         * EventBus matches subscribers by raw event class, so every EventMessage is recorded,
         * whatever its code.
         */
        @Subscribe
        public void on(EventMessage<?> event) {
            codes.add(event.getCode());
        }
    }

    @Before
    public void notVip() {
        // The flag is static and lives on between tests in the same JVM, so each test must start
        // from non-VIP.
        MyApplication.isVip = false;
    }

    @After
    public void stopPolling() {
        // Null when a test never built VipActivity, as in the HTTP client test.
        if (vipController != null) vipController.pause().stop().destroy(); // onDestroy ends VipActivity's poll thread
    }

    @Test
    public void vipPurchaseUnpaidUntilTheOrderIsMarkedPaid() throws Exception {
        // Signed out: the VIP page opens login first (request 2003) and builds itself 2 s later.
        vipController = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity vip = vipController.get();
        idle();
        Intent loginIntent = nextStarted();
        assertEquals(LoginNewActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginNewActivity login = launch(LoginNewActivity.class, loginIntent);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.wxLogin).performClick();
        launch(WXEntryActivity.class, nextStarted());
        // Login has gone through once a JWT is stored; the WeChat entry activity stores it
        // asynchronously, hence the wait.
        waitUntil(() -> !StorageUtils.INSTANCE.getJWT(app).isEmpty());
        // The login result is delivered to VipActivity by hand. RESULT_CANCELED checks that the
        // page stays open whatever code the login returns.
        shadowOf(vip).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        assertFalse("a non-VIP user stays on the VIP page after login", vip.isFinishing());
        // Advances the main looper's clock by 2000 ms, so the page build posted with that delay
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // The plans from api/plan/list, the default one (年度会员) highlighted.
        LinearLayout list = vip.findViewById(R.id.priceList);
        // Three plans arrive; index 1 is the default plan.
        waitUntil(() -> list.getChildCount() == 3);
        View yearly = list.getChildAt(1);
        assertEquals("年度会员", ((TextView) yearly.findViewById(R.id.type)).getText().toString());
        assertEquals("68", ((TextView) yearly.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, yearly.findViewById(R.id.recommendImage).getVisibility());
        // On the default row the view with id view is GONE and takes no space, while on other rows
        // it is INVISIBLE and keeps its space.
        assertEquals(View.GONE, yearly.findViewById(R.id.view).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.view).getVisibility());

        // Alipay chosen: its row gets the tick on the right, WeChat's loses it.
        vip.findViewById(R.id.zfbBtn).performClick();
        assertEquals(1, vip.getAgency());
        assertEquals(R.mipmap.icon_pay_choose, tick(vip, R.id.zfbBtn));
        assertEquals(R.mipmap.icon_pay_choose_default, tick(vip, R.id.wxBtn));

        // Pay: api/pay/h5 gives the order, whose pay page is loaded in the WebView.
        GetKKConfigViewModel model = new ViewModelProvider(vip).get(GetKKConfigViewModel.class);
        List<CheckOrderBean> checks = new ArrayList<>();
        // observeForever ignores lifecycle, so results still arrive while the activity is paused;
        // every emitted value is appended in order.
        model.getCheckOrderData().observeForever(checks::add);
        vip.findViewById(R.id.payBtn).performClick();
        X5WebView web = vip.findViewById(R.id.webview);
        waitUntil(() -> web.getUrl() != null);
        String payPrefix = MyApplication.KONKONDOMAIN + "pay/page?orderId=";
        assertTrue(web.getUrl(), web.getUrl().startsWith(payPrefix));
        // The order id is everything after the pay-page prefix, and it is reused below in the
        // payment-app URL and the markOrderPaid call.
        String orderId = web.getUrl().substring(payPrefix.length());

        // The pay page hands over to the payment app; coming back starts the order polling.
        String appUrl = "alipays://platformapi/startapp?orderId=" + orderId;
        // Returning true means the WebView client handled the alipays URL itself, by starting an
        // ACTION_VIEW intent, rather than loading it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, appUrl));
        Intent handOff = nextStarted();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals(appUrl, handOff.getDataString());
        // Pausing and resuming stands in for leaving for the payment app and coming back.
        vipController.pause().resume();

        // Unpaid: each poll answers unpaid, the pay-result question is shown, nothing turns VIP.
        waitUntil(() -> checks.size() >= 2);
        CheckOrderBean unpaid = checks.get(checks.size() - 1);
        assertEquals("unpaid", unpaid.getMsg());
        assertEquals("", unpaid.getData().getEnd_date());
        // Plan id 2 is the plan that was highlighted as the default at index 1.
        assertEquals("the default plan was ordered", 2, unpaid.getData().getPlan_id());
        assertTrue(vip.getMPayResultDialog().isShowing());
        assertFalse(MyApplication.isVip);
        assertEquals("", StorageUtils.INSTANCE.getUserVipEndDate(app));

        // The test marks the order paid: the next poll makes the user VIP.
        server.markOrderPaid(orderId);
        waitUntil(() -> MyApplication.isVip);
        // A yearly plan ends twelve months after today's local date, and the same date must reach
        // the local store and, below, the server's expired_at.
        String end = LocalDate.now().plusMonths(12).toString();
        assertEquals(end, StorageUtils.INSTANCE.getUserVipEndDate(app));
        assertEquals("年度会员", StorageUtils.INSTANCE.getUserVipTypeName(app));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付成功!", shadowOf(done).getMessage().toString());
        Events events = new Events();
        EventBusUtils.register(events);
        // The subscriber is registered just before the click, so only events posted from this
        // click on are recorded; idle lets main-thread work posted by the click run first.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EventBusUtils.unregister(events);
        assertTrue(events.codes.contains(EventbusCode.SET_USER_INFO));
        // A subscriber's sticky removal clears the sticky events of the types it takes.
        EventBusUtils.postSticky(new EventMessage<>(EventbusCode.SET_USER_INFO));
        EventBusUtils.register(events);
        // unregisterStick must run while the subscriber is still registered, because it clears the
        // sticky events of the types that subscriber takes.
        EventBusUtils.unregisterStick(events);
        EventBusUtils.unregister(events);
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
        assertTrue(vip.isFinishing());

        // The server's client info now shows the VIP active.
        CheckPayStateViewModel info = new CheckPayStateViewModel();
        info.check(app, DeviceUtils.getDeviceId(app));
        waitUntil(() -> info.getNameEvent().getValue() != null);
        // The answer is held as a raw JSON string; status 1 under data.vip marks the VIP as
        // active.
        JSONObject vipInfo = new JSONObject(info.getNameEvent().getValue()).getJSONObject("data").getJSONObject("vip");
        assertEquals(1, vipInfo.getInt("status"));
        assertEquals(end, vipInfo.getString("expired_at"));
    }

    @Test
    public void httpClientPathsErrorsThreadsAndFailedDownloads() throws Exception {
        // From a worker thread, as VipActivity polls: the answer comes on the main thread (LiveData demands it);
        // an unknown order is unpaid.
        GetKKConfigViewModel model = new GetKKConfigViewModel();
        // join only waits for checkOrder to return, not for its answer, which is why the next line
        // waits on the LiveData value.
        Thread worker = new Thread(() -> model.checkOrder(app, "no-such-order"));
        worker.start();
        worker.join();
        waitUntil(() -> model.getCheckOrderData().getValue() != null);
        CheckOrderBean order = model.getCheckOrderData().getValue();
        assertEquals("unpaid", order.getMsg());
        assertEquals("", order.getData().getEnd_date());

        // "/api/..." (as UserInfoActivity's logout writes it) reaches the server like "api/..."; a 404 reaches onError.
        String[] answers = new String[2];
        // Both requests are in flight at once, and each callback writes only its own slot of
        // answers.
        QxqHttpUtil.getInstance().get("/api/plan/list?soft=pdfzhapp", listener(answers, 0));
        QxqHttpUtil.getInstance().get("api/no-such-call", listener(answers, 1));
        waitUntil(() -> answers[0] != null && answers[1] != null);
        assertEquals(200, new JSONObject(answers[0]).getInt("code"));
        assertTrue(answers[1], answers[1].startsWith("error:") && answers[1].contains("404"));

        // Failed downloads (a 404, a body cut short) report the failure and leave no file behind.
        try (ServerSocket cut = new ServerSocket(0)) {
            Thread serve = new Thread(() -> {
                try (Socket s = cut.accept(); OutputStream out = s.getOutputStream()) {
                    s.getInputStream().read(new byte[4096]);
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n%PDF-1.4 only the start".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            });
            serve.start();
            String[] failures = new String[2];
            // An unknown file id on the backend answers 404. The fourth argument names the folder
            // that must end up empty.
            FileUtils.INSTANCE.downloadFile(app, MyApplication.KONKONDOMAIN + "files/999999/x.pdf", "pdfsplit", "x.pdf", "gone", download(failures, 0));
            FileUtils.INSTANCE.downloadFile(app, "http://127.0.0.1:" + cut.getLocalPort() + "/x.pdf", "pdfsplit", "x.pdf", "cut", download(failures, 1));
            waitUntil(() -> failures[0] != null && failures[1] != null);
            assertTrue(failures[0], failures[0].startsWith("error:") && failures[0].contains("404"));
            assertTrue(failures[1], failures[1].startsWith("error:"));
            // list() returns null if the folder does not exist, and assertArrayEquals then fails,
            // so the folder must exist and hold no partial file.
            assertArrayEquals(new String[0], FileUtils.INSTANCE.getFile(app, "pdfsplit", "gone").list());
            assertArrayEquals(new String[0], FileUtils.INSTANCE.getFile(app, "pdfsplit", "cut").list());
            // The join is bounded to 5 s so a stuck server thread cannot hang the test; the socket
            // closes when the try block ends.
            serve.join(5000);
        }
        // A copy whose source is missing fails to the caller.
        File target = new File(app.getCacheDir(), "copy.pdf");
        assertThrows(IOException.class, () -> FileUtils.INSTANCE.nioTransferCopy(new File(app.getCacheDir(), "none.pdf"), target));
    }

    /** The resource of the drawable on the right of a pay-method row. */
    private static int tick(Activity activity, int id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom),
        // and its shadow reports the resource it was inflated from.
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /**
     * Stores the JSON on success, or the error text prefixed with "error:" on failure, in slot i,
     * so the waits can tell an answer from a failure by that prefix.
     */
    private static OnHttpCallBackListener listener(String[] into, int i) {
        return new OnHttpCallBackListener() {
            @Override
            public void onComplete(String json) {
                into[i] = json;
            }

            @Override
            public void onError(String error) {
                into[i] = "error:" + error;
            }
        };
    }

    /**
     * Progress is ignored. Success stores the output path and failure stores the "error:"-prefixed
     * text, so the assertions tell them apart by that prefix.
     */
    private static OnDownLoadListener download(String[] into, int i) {
        return new OnDownLoadListener() {
            @Override
            public void onFailure(String error) {
                into[i] = "error:" + error;
            }

            @Override
            public void onLoading(long total, long loaded) {
            }

            @Override
            public void onSuccess(String outPutFilePath) {
                into[i] = outPutFilePath;
            }
        };
    }
}
