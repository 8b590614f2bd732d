/*
 * Robolectric tests that drive the file chooser, the SD-card browser and the image-to-PDF, merge
 * and split screens end to end, each flow ending on the intent that starts the converting screen.
 * Files are written under the emulated external storage with put, and album images go through a
 * fake media provider. Screens are linked by handing one activity's result intent to the next with
 * receiveResult. Static lists and flags in the app are reset before every test, after the base
 * class has started the backend. Helpers find rows by scrolling the RecyclerView, tick boxes, drag
 * through the ItemTouchHelper callback and poll with until.
 */
package com.jk.pdfconvert;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneren.base.QxqBaseRecyclerView2Adapter;
import com.ixneren.imageSlected.SelectedPictureActivity;
import com.jk.pdfconvert.activity.CamareActivity;
import com.jk.pdfconvert.activity.ChooseFileActivity;
import com.jk.pdfconvert.activity.FileConvertLoadingActivity;
import com.jk.pdfconvert.activity.Image2pdfActivity;
import com.jk.pdfconvert.activity.MyFileSdCardListActivity;
import com.jk.pdfconvert.activity.PdfMergeActivity;
import com.jk.pdfconvert.activity.PdfcfActivity;
import com.jk.pdfconvert.activity.VipActivity;
import com.jk.pdfconvert.bean.FileAdapterBean;
import com.jk.pdfconvert.view.GetVipDialog;
import com.jk.pdfconvert.view.TsDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 4, 6, 7, 8: choosing a source file, image to PDF, merge and split. */
public class ChooseEditTest extends AppTest {

    /**
     * 1 048 576 bytes. Sizes such as 6 * MB and 21 * MB sit just over the 5 MB compress limit and
     * the 20 MB upload limit that the tests check.
     */
    private static final long MB = 1024 * 1024;
    /**
     * A fixed local noon used as the base for file times. Images a few minutes older and slides up
     * to 31 minutes newer all stay on the same day.
     */
    private static final long NOON = new GregorianCalendar(2024, Calendar.JANUARY, 10, 12, 0).getTimeInMillis();
    private File sd;
    /**
     * Written by openSplit and read back when checking the path sent to the converting screen.
     */
    private File pdf;

    @Before
    public void reset() {
        // These flags and lists are static, so without a reset they would carry one test's VIP
        // state, scan and chosen files into the next.
        MyApplication.isVip = false;
        MyApplication.payState = true;
        // A null map means no whole-card scan is stored; the first test waits for it to become
        // non-null after closing a chooser.
        MyApplication.Companion.setScanFileMap(null);
        Image2pdfActivity.chooseFileList.clear();
        PdfMergeActivity.chooseFileList.clear();
        PdfcfActivity.chooseList.clear();
        // Robolectric's emulated external storage root; every file the tests create lives under
        // it.
        sd = Environment.getExternalStorageDirectory();
    }

    // Job 4: the WeChat, QQ and DingTalk folders on their tabs; the whole-card scan (run when a chooser closes) in "all".
    @Test
    public void chooserListsTheAppFoldersThenTheWholeCardScan() throws Exception {
        // VIP, so no size limit or offer dialog comes between a click and the converting screen.
        MyApplication.isVip = true;
        put("DingTalk/d.pdf", 10);
        // Wrong suffix for a pdf chooser, so it must not appear in any tab.
        put("DingTalk/d.docx", 10);
        put("Android/data/com.tencent.mm/MicroMsg/Download/w.pdf", 10);
        put("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/sub/q.pdf", 10);
        // Outside the app folders, so only the whole-card scan can find it.
        File sheet = put("Documents/sheet.xlsx", 10);
        // Built through a controller rather than launch, so the test can destroy this chooser
        // later and so start the scan.
        ActivityController<ChooseFileActivity> first =
                Robolectric.buildActivity(ChooseFileActivity.class, chooser("pdf2word", "PDF转Word", "pdf")).setup();
        ChooseFileActivity a = first.get();
        until(() -> loaded(a));
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        assertEquals("PDF转Word", text(a, R.id.titleTv));
        // The all tab merges the three folders in an order the test does not rely on, hence the
        // sort; the .docx is left out.
        assertEquals(asList("d.pdf", "q.pdf", "w.pdf"), sorted(names(list)));
        a.findViewById(R.id.wxBtn).performClick();
        assertEquals(asList("w.pdf"), names(list));
        // The tab label carries its file count in brackets: one file in that folder.
        assertEquals("微信(1)", text(a, R.id.wxBtn));
        a.findViewById(R.id.qqBtn).performClick();
        assertEquals(asList("q.pdf"), names(list));
        a.findViewById(R.id.ddBtn).performClick();
        assertEquals(asList("d.pdf"), names(list));
        assertEquals("全部(3)", text(a, R.id.allBtn));

        first.destroy();
        // Waiting here keeps the next chooser from loading before the scan's result is stored.
        until(() -> MyApplication.Companion.getScanFileMap() != null);
        ChooseFileActivity b = launch(ChooseFileActivity.class, chooser("excel2pdf", "Excel转PDF", "excel"));
        until(() -> loaded(b));
        RecyclerView all = b.findViewById(R.id.mRecyclerView);
        assertEquals(asList("sheet.xlsx"), names(all));
        // With VIP and a small file, one click on a row goes straight to conversion.
        row(all, 0).performClick();
        Intent convert = started(FileConvertLoadingActivity.class);
        assertEquals("excel2pdf", convert.getStringExtra("type"));
        // A single chosen file is sent as filePaths with no separator.
        assertEquals(sheet.getPath(), convert.getStringExtra("filePaths"));
        // The scan also covers the app folders: their files are not listed twice.
        ChooseFileActivity c = launch(ChooseFileActivity.class, chooser("pdf2word", "PDF转Word", "pdf"));
        until(() -> loaded(c));
        // Still three, because d.pdf, q.pdf and w.pdf are in both the folder lists and the scan.
        assertEquals("全部(3)", text(c, R.id.allBtn));

        // Newest first; a file deleted since the whole-card scan goes last.
        int[] minutes = {27, 18, 30, 13, 7, 10, 6, 5, 2, 20, 4, 17, 16, 12, 8, 22, 21, 0, 23, 3, 15, 14, 29, 25, 28, 1, 19,
                31, 26, 9, 24, 11};
        List<File> scanned = new ArrayList<>();
        for (int m : minutes) {
            // Minute 0 is never written, so setLastModified fails on it and lastModified reads 0,
            // which sorts it after every real file.
            File f = m == 0 ? new File(sd, "Slides/gone.pptx") : put("Slides/" + m + ".pptx", 10);
            // Example: minute 31 gets NOON + 1 860 000 ms and is the newest. The scrambled order
            // of minutes checks that the list is sorted rather than kept as given.
            f.setLastModified(NOON + m * 60000L);
            scanned.add(f);
        }
        List<String> newestFirst = new ArrayList<>();
        for (int m = 31; m >= 1; m--) {
            newestFirst.add(m + ".pptx");
        }
        newestFirst.add("gone.pptx");
        // The scan is injected under the key ppt, the suffix the next chooser asks for, rather
        // than waiting for a real scan.
        MyApplication.Companion.setScanFileMap(Collections.singletonMap("ppt", scanned));
        ChooseFileActivity d = launch(ChooseFileActivity.class, chooser("ppt2pdf", "PPT转PDF", "ppt"));
        until(() -> loaded(d));
        // names reads the adapter, so all 32 entries are compared without scrolling.
        assertEquals(newestFirst, names(d.findViewById(R.id.mRecyclerView)));
    }

    @Test
    public void chooserSearchShowsMatchingFilesAndBackRestoresTheTabs() throws Exception {
        put("Download/alpha_report.pdf", 10);
        put("Download/beta.pdf", 10);
        put("Download/report.docx", 10);
        ChooseFileActivity a = launch(ChooseFileActivity.class, chooser("pdf2word", "PDF转Word", "pdf"));
        until(() -> loaded(a));
        ((EditText) a.findViewById(R.id.edit)).setText("report");
        a.findViewById(R.id.searchBtn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.list1).getVisibility());
        RecyclerView results = a.findViewById(R.id.mRecyclerView2);
        // The results arrive later, so the test polls until the second list is both shown and
        // filled.
        until(() -> results.getVisibility() == View.VISIBLE && names(results).equals(asList("alpha_report.pdf")));
        assertEquals(View.GONE, a.findViewById(R.id.loadingLayout2).getVisibility());

        // Back while results are showing returns to the tabs and clears the results instead of
        // closing the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, a.findViewById(R.id.list1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list2).getVisibility());
        assertTrue(names(results).isEmpty());
        assertTrue(!a.isFinishing());
        // On the normal list other keys are left to the system; back closes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(!a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void chooserSizeLimitsForNonVipAndTheFileConvertedOnceVipIsBought() throws Exception {
        // Six MB is over the 5 MB compress limit but under the 20 MB upload limit. For pdf2word a
        // non-VIP still gets the offer dialog.
        put("DingTalk/big.pdf", 6 * MB);
        File huge = put("DingTalk/huge.pdf", 21 * MB);
        ChooseFileActivity word = launch(ChooseFileActivity.class, chooser("pdf2word", "PDF转Word", "pdf"));
        until(() -> loaded(word));
        RecyclerView list = word.findViewById(R.id.mRecyclerView);
        clickFile(list, "big.pdf");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetVipDialog);
        clickFile(list, "huge.pdf");
        assertEquals("开通VIP可上传更大文件\n非VIP用户仅能上传20M以内的文件", tsMessage());
        // The over-limit file is refused: the converting screen has not been started.
        assertNull(started(FileConvertLoadingActivity.class));
        // With payState false the limit checks are skipped, and even the 21 MB file converts.
        MyApplication.payState = false;
        clickFile(list, "huge.pdf");
        assertEquals(huge.getPath(), started(FileConvertLoadingActivity.class).getStringExtra("filePaths"));

        MyApplication.payState = true;
        ChooseFileActivity compress = launch(ChooseFileActivity.class, chooser("pdfcompress", "PDF压缩", "pdf"));
        until(() -> loaded(compress));
        clickFile(compress.findViewById(R.id.mRecyclerView), "big.pdf");
        assertEquals("开通VIP可上传更大文件\n非VIP用户仅能压缩5M以内的文件", tsMessage());
        // btn2 of the limit dialog opens the VIP screen for a result under request code 2004.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        IntentForResult vip = shadowOf(compress).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(2004, vip.requestCode);
        // VIP is set before the result arrives, so the chooser converts the file it remembered
        // when the dialog opened.
        MyApplication.isVip = true;
        shadowOf(compress).receiveResult(vip.intent, Activity.RESULT_OK, null);
        Intent convert = started(FileConvertLoadingActivity.class);
        assertEquals("pdfcompress", convert.getStringExtra("type"));
        assertEquals(new File(sd, "DingTalk/big.pdf").getPath(), convert.getStringExtra("filePaths"));
    }

    @Test
    public void sdCardBrowserPicksAFileThatTheChooserSendsToSplit() throws Exception {
        File book = put("docs/book.pdf", 10);
        put("docs/notes.txt", 10);
        ChooseFileActivity a = launch(ChooseFileActivity.class, chooser("pdfsplit", "PDF拆分", "pdf"));
        until(() -> loaded(a));
        // The SD-card button opens the browser for a result under request code 2005.
        a.findViewById(R.id.sdCardBtn).performClick();
        IntentForResult browse = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyFileSdCardListActivity.class.getName(), browse.intent.getComponent().getClassName());
        assertEquals(2005, browse.requestCode);
        MyFileSdCardListActivity s = launch(MyFileSdCardListActivity.class, browse.intent);
        RecyclerView files = s.findViewById(R.id.mRecyclerView);
        // Tapping a folder enters it. Only book.pdf is listed because the .txt lacks the pdf
        // suffix, and the path bar grows to two entries.
        clickFile(files, "docs");
        assertEquals(asList("book.pdf"), names(files));
        assertEquals(2, ((LinearLayout) s.findViewById(R.id.path_list_layout)).getChildCount());
        // Only Back goes up a folder: a volume key leaves the browser where it is.
        s.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(asList("book.pdf"), names(files));
        assertEquals(2, ((LinearLayout) s.findViewById(R.id.path_list_layout)).getChildCount());
        // Tapping a file closes the browser with the path in the filePath extra.
        clickFile(files, "book.pdf");
        assertTrue(s.isFinishing());
        assertEquals(book.getPath(), shadowOf(s).getResultIntent().getStringExtra("filePath"));

        // Hands the browser's own result code and intent back to the chooser, as the system would.
        shadowOf(a).receiveResult(browse.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(book.getPath(), started(PdfcfActivity.class).getStringExtra("filePath"));
        // The test moves the clock on a second before expecting the chooser to have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    // Job 6: album picks keep their order, the camera's shot is added, a drag reorders, the paths go in list order.
    @Test
    public void imageToPdfTakesAlbumAndCameraImagesInTheirOrder() throws Exception {
        MyApplication.isVip = true;
        // Registers MediaProvider under the media authority, so the album's MediaStore queries
        // reach the images inserted below.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // a is at noon and b a minute older, so the album rows read date, a, b; picking rows 2
        // then 1 gives b, then a.
        File a = image("a.jpg", 0);
        File b = image("b.jpg", 1);
        Image2pdfActivity act = launch(Image2pdfActivity.class);
        RecyclerView list = act.findViewById(R.id.mRecyclerView);
        pickFromAlbum(act, list, 2, 1);
        assertEquals(asList("b.jpg", "a.jpg"), names(list));

        // Granted up front so that tapping the camera option goes straight to the camera screen
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addTile(list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
        IntentForResult shoot = shadowOf(act).getNextStartedActivityForResult();
        // 2002 is the camera screen's request code; the album uses 121 and the chooser 2001.
        assertEquals(2002, shoot.requestCode);
        CamareActivity camera = launch(CamareActivity.class, shoot.intent);
        camera.findViewById(R.id.btn).performClick();
        LinearLayout thumbs = camera.findViewById(R.id.imageList);
        // The thumbnail appears once the shot is saved, which the test polls for.
        until(() -> thumbs.getChildCount() == 1);
        // The shot is saved in the app's camareTemp external files folder; exactly one file is
        // expected.
        File[] shots = act.getExternalFilesDir("camareTemp").listFiles();
        assertEquals(1, shots.length);
        camera.findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(act).receiveResult(shoot.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        settle();
        // The camera shot is placed first, ahead of the album picks.
        assertEquals(asList(shots[0].getName(), "b.jpg", "a.jpg"), names(list));
        // Row numbers are 1-based and padded to two digits.
        assertEquals("01", ((TextView) row(list, 0).findViewById(R.id.index)).getText().toString());

        // Example: dragging the shot in [shot, b, a] from 0 to 2 gives [b, a, shot].
        drag(list, 0, 2);
        assertEquals(asList("b.jpg", "a.jpg", shots[0].getName()), names(list));
        assertTrue(act.findViewById(R.id.hbBtn).isEnabled());
        act.findViewById(R.id.hbBtn).performClick();
        Intent convert = started(FileConvertLoadingActivity.class);
        assertEquals("img2pdf", convert.getStringExtra("type"));
        // The converting screen receives the paths joined by semicolons, in the list's order.
        assertEquals(asList(b.getPath(), a.getPath(), shots[0].getPath()), parts(convert));
    }

    @Test
    public void imageToPdfSelectAllFollowsTheTicksAndDeleteRemovesOnlyTickedImages() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Ages of 0 to 3 minutes put a, b, c and d on album rows 1 to 4.
        image("a.jpg", 0);
        image("b.jpg", 1);
        image("c.jpg", 2);
        image("d.jpg", 3);
        Image2pdfActivity act = launch(Image2pdfActivity.class);
        RecyclerView list = act.findViewById(R.id.mRecyclerView);
        pickFromAlbum(act, list, 1, 2, 3);
        assertEquals(asList("a.jpg", "b.jpg", "c.jpg"), names(list));
        // Every image ticked by hand: the select-all button now reads "all chosen", so a tap on it unticks all.
        act.findViewById(R.id.rightBtn).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.chooseLayout).getVisibility());
        assertEquals(View.GONE, addTile(list).getVisibility());
        for (int i = 0; i < 3; i++) {
            tick(list, i);
        }
        act.findViewById(R.id.allChooseBtn).performClick();
        settle();
        // Nothing is ticked any more, so the delete removes no image and only leaves choose mode.
        act.findViewById(R.id.deleteBtn).performClick();
        settle();
        assertEquals(asList("a.jpg", "b.jpg", "c.jpg"), names(list));
        assertEquals(View.VISIBLE, act.findViewById(R.id.btnLayout).getVisibility());
        assertEquals(View.VISIBLE, addTile(list).getVisibility());

        act.findViewById(R.id.rightBtn).performClick();
        // Row 1 is b.jpg.
        tick(list, 1);
        act.findViewById(R.id.deleteBtn).performClick();
        settle();
        assertEquals(asList("a.jpg", "c.jpg"), names(list));
        // An image added after a delete gets an id of its own: ticking it deletes it alone.
        pickFromAlbum(act, list, 4);
        // The new pick, d.jpg, goes in front of the remaining images.
        assertEquals(asList("d.jpg", "a.jpg", "c.jpg"), names(list));
        act.findViewById(R.id.rightBtn).performClick();
        // Row 0 is the new d.jpg; after the delete only a and c remain.
        tick(list, 0);
        act.findViewById(R.id.deleteBtn).performClick();
        settle();
        assertEquals(asList("a.jpg", "c.jpg"), names(list));
    }

    // Job 7: files added through the chooser, reordered, one deleted, merged in list order.
    @Test
    public void mergeAddsThroughTheChooserReordersDeletesAndMerges() throws Exception {
        MyApplication.isVip = true;
        put("DingTalk/one.pdf", 10);
        File two = put("DingTalk/two.pdf", 10);
        File three = put("DingTalk/three.pdf", 10);
        PdfMergeActivity m = launch(PdfMergeActivity.class);
        RecyclerView list = m.findViewById(R.id.mRecyclerView);
        // Each add opens the chooser with type pdfmerge. Picking a file closes it, and its result
        // is handed back to the merge screen.
        for (String name : new String[] {"one.pdf", "two.pdf", "three.pdf"}) {
            IntentForResult add = clickAdd(m, list);
            assertEquals("pdfmerge", add.intent.getStringExtra("type"));
            ChooseFileActivity c = launch(ChooseFileActivity.class, add.intent);
            until(() -> loaded(c));
            clickFile(c.findViewById(R.id.mRecyclerView), name);
            assertTrue(c.isFinishing());
            shadowOf(m).receiveResult(add.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
            settle();
        }
        // Each added file goes in front, so three, added last, is first.
        assertEquals(asList("three.pdf", "two.pdf", "one.pdf"), names(list));
        // Example: dragging row 0 of [three, two, one] to 2 gives [two, one, three].
        drag(list, 0, 2);
        assertEquals(asList("two.pdf", "one.pdf", "three.pdf"), names(list));
        m.findViewById(R.id.rightBtn).performClick();
        assertEquals(View.GONE, addTile(list).getVisibility());
        // Row 1 is one.pdf; choose mode hides the add tile until the delete ends it.
        tick(list, 1);
        m.findViewById(R.id.deleteBtn).performClick();
        settle();
        assertEquals(asList("two.pdf", "three.pdf"), names(list));
        assertEquals(View.VISIBLE, addTile(list).getVisibility());
        assertTrue(m.findViewById(R.id.hbBtn).isEnabled());
        m.findViewById(R.id.hbBtn).performClick();
        Intent convert = started(FileConvertLoadingActivity.class);
        assertEquals("pdfmerge", convert.getStringExtra("type"));
        // Merged in list order, two then three, as semicolon-separated paths.
        assertEquals(asList(two.getPath(), three.getPath()), parts(convert));
    }

    @Test
    public void mergeStopsNonVipAtTwoFilesAndForgetsTicksOfAnEarlierVisit() throws Exception {
        File one = put("Download/one.pdf", 10);
        File two = put("Download/two.pdf", 10);
        PdfMergeActivity m = launch(PdfMergeActivity.class);
        RecyclerView list = m.findViewById(R.id.mRecyclerView);
        // added skips the chooser and answers the add request with a file path directly.
        added(m, clickAdd(m, list), one);
        added(m, clickAdd(m, list), two);
        // For a non-VIP a third add only toasts the two-file limit and starts no chooser.
        addTile(list).performClick();
        assertEquals("非会员限制转换2个文档！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivityForResult());
        m.findViewById(R.id.rightBtn).performClick();
        // Row 1 holds one.pdf here, since each added file goes in front; the tick is left in place
        // when the next screen opens.
        tick(list, 1);

        PdfMergeActivity next = launch(PdfMergeActivity.class);
        RecyclerView list2 = next.findViewById(R.id.mRecyclerView);
        added(next, clickAdd(next, list2), one);
        next.findViewById(R.id.rightBtn).performClick();
        settle();
        // The earlier visit's tick on one.pdf is not carried over. Row 0, now one.pdf, keeps
        // bantouming GONE, and the delete below removes nothing.
        assertEquals(View.GONE, row(list2, 0).findViewById(R.id.bantouming).getVisibility());
        next.findViewById(R.id.deleteBtn).performClick();
        settle();
        assertEquals(asList("one.pdf"), names(list2));
    }

    // Job 8: the page grid of a real PDF, the ticked pages sent as page numbers.
    @Test
    public void splitSendsTheTickedPages() throws Exception {
        MyApplication.isVip = true;
        // A three-page PDF, so pages 1 and 3 can be ticked.
        PdfcfActivity act = openSplit();
        RecyclerView grid = act.findViewById(R.id.mRecyclerView);
        // Pages are numbered from 1 and padded to two digits.
        assertEquals("03", ((TextView) row(grid, 2).findViewById(R.id.index)).getText().toString());
        tick(grid, 0);
        tick(grid, 2);
        assertTrue(act.findViewById(R.id.hbBtn).isEnabled());
        act.findViewById(R.id.hbBtn).performClick();
        Intent convert = started(FileConvertLoadingActivity.class);
        assertEquals("pdfsplit", convert.getStringExtra("type"));
        assertEquals(pdf.getPath(), convert.getStringExtra("filePaths"));
        // Ticked pages are sent as 1-based numbers joined by commas: rows 0 and 2 give 1,3.
        assertEquals("1,3", convert.getStringExtra("pages"));

        // A file that is no PDF: the screen says so instead of crashing.
        File broken = put("broken.pdf", 10);
        launch(PdfcfActivity.class, new Intent(RuntimeEnvironment.getApplication(), PdfcfActivity.class)
                .putExtra("filePath", broken.getPath()));
        until(() -> "PDF解析失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splitLetsNonVipTickOnePage() throws Exception {
        PdfcfActivity act = openSplit();
        RecyclerView grid = act.findViewById(R.id.mRecyclerView);
        tick(grid, 0);
        // A second tick from a non-VIP is refused with the limit dialog, and the row stays
        // unticked.
        tick(grid, 1);
        assertEquals("开通VIP可拆分多页\n非VIP用户仅能拆分一页", tsMessage());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.bantouming).getVisibility());
        assertTrue(act.findViewById(R.id.hbBtn).isEnabled());
        act.findViewById(R.id.hbBtn).performClick();
        // With one page ticked, converting as a non-VIP still shows the offer. Its free button
        // goes on with that page and sets isFree.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof GetVipDialog);
        offer.findViewById(R.id.freeBtn).performClick();
        Intent convert = started(FileConvertLoadingActivity.class);
        assertEquals("1", convert.getStringExtra("pages"));
        assertTrue(convert.getBooleanExtra("isFree", false));
    }

    /** The media provider's stand-in for the album: images inserted by the test, no videos. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, each in the cursor's column order: path, title, size,
         * duration.
         */
        private final List<Object[]> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION});
            if (uri.getPathSegments().contains("images")) {
                for (Object[] image : images) {
                    cursor.addRow(image);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            images.add(new Object[] {values.get(MediaStore.MediaColumns.DATA), values.get(MediaStore.MediaColumns.TITLE),
                    values.get(MediaStore.MediaColumns.SIZE), 0});
            // The id is the row count after the add, so the first image gets 1.
            return ContentUris.withAppendedId(uri, images.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates missing parent folders. setLength gives the file the wanted size without writing
     * data, for example 21 * MB for an over-limit upload.
     */
    private File put(String path, long length) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    /** An image in the album, minutesOld before noon of one day: the album lists the newest first, under one date row. */
    private File image(String name, int minutesOld) throws Exception {
        // Example: a minutesOld of 3 sets the time to NOON minus 180 000 ms.
        File file = put("DCIM/" + name, 100);
        file.setLastModified(NOON - minutesOld * 60000L);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.SIZE, 100L);
        // Goes through the content resolver to MediaProvider.insert, which is registered under the
        // media authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Album rows: 0 is the date, 1.. the images newest first; picked in the order given. */
    private void pickFromAlbum(Activity act, RecyclerView list, int... rows) throws Exception {
        // The add tile opens a source dialog; xiangceBtn there starts the album for request code
        // 121.
        addTile(list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiangceBtn).performClick();
        IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(121, pick.requestCode);
        SelectedPictureActivity picker = launch(SelectedPictureActivity.class, pick.intent);
        RecyclerView grid = picker.findViewById(R.id.iirv_list);
        // The album fills in later, so the test waits for its first rows.
        until(() -> grid.getAdapter().getItemCount() > 0);
        for (int r : rows) {
            row(grid, r).performClick();
        }
        ((ViewGroup) picker.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        shadowOf(act).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private PdfcfActivity openSplit() throws Exception {
        // Three blank pages of PDFBox's default size, saved to book.pdf under the storage root.
        pdf = new File(sd, "book.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(pdf);
        }
        PdfcfActivity act = launch(PdfcfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PdfcfActivity.class).putExtra("filePath", pdf.getPath()));
        RecyclerView grid = act.findViewById(R.id.mRecyclerView);
        // The page grid fills in later; three items mean every page is listed.
        until(() -> grid.getAdapter().getItemCount() == 3);
        return act;
    }

    private IntentForResult clickAdd(Activity m, RecyclerView list) {
        addTile(list).performClick();
        IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
        // 2001 is the request code for adding a file through the chooser.
        assertEquals(2001, add.requestCode);
        return add;
    }

    private static void added(Activity m, IntentForResult add, File file) {
        // Answers the add request as the chooser would, with RESULT_OK and the path in filePath.
        shadowOf(m).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", file.getPath()));
        settle();
    }

    private static Intent chooser(String type, String title, String suffix) {
        return new Intent(RuntimeEnvironment.getApplication(), ChooseFileActivity.class)
                .putExtra("type", type).putExtra("title", title).putExtra("fileSuffix", suffix);
    }

    private static boolean loaded(Activity chooser) {
        // The chooser hides loadingLayout once its list is ready.
        return chooser.findViewById(R.id.loadingLayout).getVisibility() == View.GONE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String tsMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a TsDialog that is still showing, so a dismissed one
        // from an earlier step cannot match.
        assertTrue(dialog instanceof TsDialog && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** File names a list shows (the add tile's empty placeholder left out). */
    private static List<String> names(RecyclerView rv) {
        QxqBaseRecyclerView2Adapter<?> adapter = (QxqBaseRecyclerView2Adapter<?>) rv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Items are either FileAdapterBean or plain File; anything else fails the cast.
            File file = item instanceof FileAdapterBean ? ((FileAdapterBean) item).getFile() : (File) item;
            // Example: a merge list of two files plus the add tile yields two names from three
            // items.
            if (!file.getPath().isEmpty()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place by natural order and returns the same list.
        names.sort(null);
        return names;
    }

    private static List<String> parts(Intent convert) {
        List<String> parts = new ArrayList<>();
        // Empty pieces are dropped, so a leading or trailing semicolon adds no entry: "a;b;" gives
        // [a, b].
        for (String p : convert.getStringExtra("filePaths").split(";")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        return parts;
    }

    private static View row(RecyclerView rv, int position) {
        // Only laid-out rows have holders, so the test scrolls to the position and lets layout run
        // first; a missing holder fails the assertion.
        rv.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static View addTile(RecyclerView list) {
        // addTile takes the adapter's last item as the add tile; its clickable part is the view
        // with id layout.
        return row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.layout);
    }

    private static void tick(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.box).performClick();
        settle();
    }

    private static void clickFile(RecyclerView rv, String name) {
        // The index from names lines up with adapter positions because the add tile, the only item
        // names skips, comes last.
        row(rv, names(rv).indexOf(name)).performClick();
        settle();
    }

    /** A drag from one place to another through the screen's ItemTouchHelper callback, then the drop. */
    private static void drag(RecyclerView rv, int from, int to) throws Exception {
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, which is how the test finds the
        // screen's helper.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
            }
        }
        // The callback is held in a private field, so it is read by reflection.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder dragged = rv.findViewHolderForAdapterPosition(from);
        // onMove must return true, meaning the screen accepted the move.
        assertTrue(callback.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(to)));
        settle();
        // clearView ends the drag as a drop would, so the screen can act on the finished move.
        callback.clearView(rv, dragged);
        settle();
    }

    /** The next started activity of that class (others started before it are passed over), or null. */
    private static Intent started(Class<?> cls) {
        Intent intent;
        // Intents for other classes are consumed on the way and cannot be read again.
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void settle() {
        // Unlike idle, this moves the clock on by 20 ms, so delayed posts come due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 1500 rounds, each of 20 ms of sleep and 20 ms of looper time; one last check
        // then decides the assertion.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertTrue("timed out", condition.call());
    }
}
