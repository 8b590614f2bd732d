package com.jk.pdfconvert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.jk.pdfconvert.activity.*;
import com.jk.pdfconvert.databinding.*;
import com.jk.pdfconvert.event.*;
import com.jk.pdfconvert.fragment.*;
import com.jk.pdfconvert.utils.*;
import com.jk.pdfconvert.view.MyTakePictureWindow;
import com.jk.pdfconvert.thread.ScanFileCountUtil;
import com.jk.pdfconvert.wxapi.WXEntryActivity;
import com.shockwave.pdfium.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;

public class OwnClassesScratchTmpTest extends AppTest {

    @Test
    public void mainTabs() throws Exception {
        MainActivity main = launch(MainActivity.class);
        idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isResumed());
        main.findViewById(R.id.tabFiles).performClick();
        idle();
        Fragment files = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(files instanceof FileListFragment);
        assertTrue(files.isResumed());
        assertFalse(home.isResumed());
        assertTrue(home.isHidden());
        EventBusUtils.post(new EventMessage<>(EventbusCode.MAIN_CHOOSE_TAB, 0));
        idle();
        assertTrue(home.isResumed());
        EventBusUtils.post(new EventMessage<>(EventbusCode.MAIN_CHOOSE_TAB, 1));
        idle();
        assertTrue(files.isResumed());
        main.findViewById(R.id.tabTask).performClick(); idle();
        main.findViewById(R.id.tabMe).performClick(); idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab3") instanceof MeFragment);
        System.out.println("TITLE-OK");
    }

    @Test
    public void pinyin() {
        ArrayList<HanziToPinyin.Token> t = HanziToPinyin.getInstance().get("张abc 文");
        for (HanziToPinyin.Token k : t) System.out.println("TOKEN " + k.type + " " + k.source + " " + k.target);
        assertEquals("ZHANG", t.get(0).target);
        assertEquals("WEN", PinYinUtil.getPingYin('文'));
        assertEquals("A", PinYinUtil.getPingYin('A'));
        assertEquals("PDF合并", Constants.getTypeName("pdfmerge"));
        assertEquals("zipDownload", Constants.getTypeName("zipDownload"));
        assertEquals("", Storage.getString(RuntimeEnvironment.getApplication(), "nothing"));
    }

    @Test
    public void bindings() {
        LayoutInflater inf = LayoutInflater.from(RuntimeEnvironment.getApplication());
        ItemFilelistBinding b = DataBindingUtil.inflate(inf, R.layout.item_filelist, null, false);
        final int[] clicks = new int[3];
        b.setName("a.pdf"); b.setDes("d"); b.setType("PDF合并"); b.setImage(R.mipmap.icon_pdf);
        b.setClick(v -> clicks[0]++); b.setMoreClick(v -> clicks[1]++); b.setShareClick(v -> clicks[2]++);
        b.executePendingBindings();
        assertEquals("a.pdf", b.name.getText().toString());
        assertEquals("PDF合并", b.type.getText().toString());
        b.llItem.performClick(); b.moreBtn.performClick(); b.shareBtn.performClick();
        assertArrayEquals(new int[]{1, 1, 1}, clicks);
        ItemPdfMergeBinding m = DataBindingUtil.inflate(inf, R.layout.item_pdf_merge, null, false);
        m.setName("n"); m.setTime("t"); m.setSize("s"); m.executePendingBindings();
        assertEquals("t", m.time.getText().toString());
        assertNotNull(m.box); assertNotNull(m.bantouming);
        ItemImage2pdfBinding i = DataBindingUtil.inflate(inf, R.layout.item_image2pdf, null, false);
        assertNotNull(i.image); assertNotNull(i.index); assertNotNull(i.box); assertNotNull(i.bantouming);
        ItemTasklistBinding tl = DataBindingUtil.inflate(inf, R.layout.item_tasklist, null, false);
        tl.setStatus("ok"); tl.executePendingBindings();
        assertEquals("ok", tl.status.getText().toString());
    }

    public static class Sub { List<EventMessage<?>> got = new ArrayList<>();
        @Subscribe public void on(EventMessage<?> e) { got.add(e); } }

    @Test
    public void wechat() {
        Sub s = new Sub(); EventBus.getDefault().register(s);
        LoginNewActivity login = launch(LoginNewActivity.class);
        ((android.widget.CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.wxLogin).performClick();
        Intent wx = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        WXEntryActivity e = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        idle();
        assertTrue(e.isFinishing());
        assertEquals(EventbusCode.LOGIN, s.got.get(0).code);
        assertTrue(s.got.get(0).getData().toString().startsWith("wx-"));
        EventBus.getDefault().unregister(s);
    }

    @Test
    public void convertGate() {
        MyApplication.isVip = false; MyApplication.payState = true;
        ChooseFileActivity a = Robolectric.buildActivity(ChooseFileActivity.class, new Intent().putExtra("fileSuffix", "pdf").putExtra("type", "file2word").putExtra("title", "T")).setup().get();
        a.startConvertActivity("file2word", "T", "/x.pdf", "");
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(R.id.freeBtn).performClick();
        Intent next;
        while ((next = nextStarted()) != null && !next.getComponent().getClassName().endsWith("FileConvertLoadingActivity")) {}
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("isFree", false));
        assertEquals("", next.getStringExtra("pages"));
        MyApplication.isVip = true;
        a.startConvertActivity("file2word", "T", "/x.pdf", "");
        next = nextStarted();
        assertFalse(next.getBooleanExtra("isFree", true));
        MyApplication.isVip = false;
    }

    @Test
    public void misc() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getCacheDir(), "x.pdf"); f.createNewFile();
        assertEquals(f.getAbsolutePath(), Uri2PathUtil.getFileFromUri(app, Uri.fromFile(f)));
        File root = new File(app.getCacheDir(), "scan"); new File(root, "a/b").mkdirs();
        java.nio.file.Files.write(new File(root, "a/b/x.docx").toPath(), new byte[]{1});
        java.nio.file.Files.write(new File(root, "y.pdf").toPath(), new byte[]{1});
        Map<String, Set<String>> map = new HashMap<>(); map.put("pdf", new HashSet<>(Arrays.asList("pdf"))); map.put("word", new HashSet<>(Arrays.asList("doc", "docx")));
        new ScanFileCountUtil.Builder().setFilePath(root.getAbsolutePath()).setCategorySuffix(map).create().scanCountFile();
        assertEquals(1, MyApplication.Companion.getScanFileMap().get("word").size());
        // pdf preview
        File pdf = new File(app.getCacheDir(), "p.pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) { doc.addPage(new org.apache.pdfbox.pdmodel.PDPage()); doc.save(pdf); }
        MainActivity main = launch(MainActivity.class);
        PdfiumCore core = new PdfiumCore(app);
        PdfDocument pd = core.newDocument(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        ImageView iv = new ImageView(main); iv.setLayoutParams(new android.view.ViewGroup.LayoutParams(100, 120));
        PreviewUtils.getInstance().loadBitmapFromPdf(main, iv, core, pd, "p", 0);
        waitUntil(() -> iv.getDrawable() != null);
        // camera
        final File[] taken = new File[1];
        MyTakePictureWindow w = new MyTakePictureWindow(app, file -> taken[0] = file);
        w.setShanGuangDeng(2);
        w.start();
        waitUntil(() -> taken[0] != null);
        assertTrue(taken[0].getParentFile().getName().equals("camareTemp"));
        w.release();
        System.out.println("MISC-OK");
    }

    @Test
    public void flow() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Storage.saveBoolean(app, "firstOpenApp", true);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        Intent next = nextStarted();
        while (next != null && !next.getComponent().getClassName().endsWith("SplashAdActivity")) next = nextStarted();
        assertNotNull(next);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, next).setup().get();
        waitUntil(() -> splash.isFinishing());
        System.out.println("KF=" + Storage.getString(app, "kf") + " QQ=" + MyApplication.QQurl + " pay=" + MyApplication.payState);
        next = nextStarted();
        assertTrue(next.getComponent().getClassName().endsWith("MainActivity"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue(first.isFinishing());
        Util.OpenCustom(main);
        Intent kf = nextStarted();
        System.out.println("OPENCUSTOM " + kf);
        // share entry with no data goes to main
        com.jk.pdfconvert.activity.share.PdfToHtmlActivity share = Robolectric.buildActivity(com.jk.pdfconvert.activity.share.PdfToHtmlActivity.class).setup().get();
        idle();
        Intent m = nextStarted();
        assertTrue(m.getComponent().getClassName().endsWith("MainActivity"));
        assertTrue(share.isFinishing());
        // title bar
        ConvertCompleteActivity cc = Robolectric.buildActivity(ConvertCompleteActivity.class, new Intent().putExtra("filePath", new File(app.getCacheDir(), "r.pdf").getAbsolutePath())).setup().get();
        idle();
        assertEquals("转换完成", ((TextView) cc.findViewById(R.id.titleTv)).getText().toString());
        TextView right = cc.findViewById(R.id.rightBtn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertTrue(cc.findViewById(R.id.tcView).getLayoutParams().height > 0);
        cc.findViewById(R.id.backBtn).performClick();
        assertTrue(cc.isFinishing());
    }

    @Test
    public void wechatLoginCompletes() throws Exception {
        LoginNewActivity login = launch(LoginNewActivity.class);
        ((android.widget.CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.wxLogin).performClick();
        Intent wx = nextStarted();
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        waitUntil(() -> login.isFinishing());
        System.out.println("JWT=" + StorageUtils.getJWT(login));
    }
}
