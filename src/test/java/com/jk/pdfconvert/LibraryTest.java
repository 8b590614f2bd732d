/*
 * Drives the app's document preview, zip-result viewer, file-library tab and task-list tab under
 * Robolectric, and checks both what the screens show and what lands on disk under the app's
 * external files folders. Each test either places result files under download/<job>/<id>/ with
 * place or creates real tasks on the backend through signIn, addTask and call. It then launches a
 * screen and works it through text-based row lookups, and those lookups settle the main looper
 * before they read anything. The lists and flags cleared in reset are static, so they would
 * otherwise carry rows and VIP state from one test into the next. Because taps find views by the
 * text they show, the assertions are tied to the app's UI strings.
 */
package com.jk.pdfconvert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jk.pdfconvert.activity.*;
import com.jk.pdfconvert.fragment.FileListFragment;
import com.jk.pdfconvert.utils.StorageUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 12-15: document preview, zip results, the file library tab and the task list tab. */
@Config(qualifiers = "w400dp-h1200dp")
public class LibraryTest extends AppTest {

    /**
     * The Robolectric application, fetched again before every test; it gives the external files
     * folders and the shadows for popups, toasts and started activities.
     */
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // These flags are static and keep their values across tests in the same process, so each
        // test starts from a non-VIP state.
        MyApplication.payState = false;
        MyApplication.isVip = false;
        // All three lists are static; without clearing them, rows or ticks from an earlier test
        // would still be shown or selected.
        FileListFragment.Companion.getAllDataList().clear();
        ZipLookActivity.Companion.getFileDataList().clear();
        FileListEditActivity.chooseFileList.clear();
    }

    // ---- 12. document preview ----

    @Test
    public void previewShowsTheDocument() throws Exception {
        // The text mixes non-ASCII and ASCII across a newline, so the assertion below checks both
        // the UTF-8 decoding and that line breaks survive.
        File txt = place("file2txt", 7, "notes.txt", "第一行\nsecond line".getBytes(StandardCharsets.UTF_8));
        FileLookActivity look = launch(FileLookActivity.class, new Intent(app, FileLookActivity.class)
                .putExtra("filePath", txt.getAbsolutePath()));
        assertEquals("notes.txt", text(look.findViewById(android.R.id.content), R.id.titleTv));
        // readerText joins every TextView under the reader in tree order with no separator, so the
        // shown text is a header (the name, a newline, a TXT type label) followed by the body.
        String shown = readerText(look.findViewById(R.id.mSuperFileView));
        assertTrue(shown, shown.startsWith("notes.txt\nTXT"));
        assertTrue(shown, shown.endsWith("第一行\nsecond line"));
    }

    // ---- 13. zip results ----

    @Test
    public void zipResultIsUnzippedListedAndItsImagesOpen() throws Exception {
        // The archive holds two entries, each containing its own name as bytes.
        File zip = place("file2img", 21, "pages.zip", zip("p1.png", "p2.png"));
        ZipLookActivity look = launch(ZipLookActivity.class, new Intent(app, ZipLookActivity.class)
                .putExtra("filePath", zip.getAbsolutePath()));
        RecyclerView rv = look.findViewById(R.id.mRecyclerView);
        // Extraction runs off the main thread, so the test polls until the adapter holds both
        // entries.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // The extraction folder is the zip's absolute path minus ".zip", nested under zipDownload:
        // .../download/file2img/21/pages.zip becomes zipDownload/.../download/file2img/21/pages.
        File dir = new File(app.getExternalFilesDir("zipDownload"), zip.getPath().replace(".zip", ""));
        // Sorted because only the set of names is asserted here, not their order.
        assertEquals(Arrays.asList("p1.png", "p2.png"), sorted(names(rv)));
        assertTrue(new File(dir, "p1.png").isFile() && new File(dir, "p2.png").isFile());

        // Tapping the second row opens the image viewer at that position; the page label is
        // 1-based over the count, so it reads "2/2" and then "1/2" after moving to item 0.
        open(row(rv, 1));
        Intent open = nextStarted();
        assertEquals(ImageLookActivity.class.getName(), open.getComponent().getClassName());
        // Built directly instead of through launch so the test holds the controller and can end
        // the viewer's lifecycle itself before going back to the list.
        ActivityController<ImageLookActivity> viewer = Robolectric.buildActivity(ImageLookActivity.class, open).setup();
        ImageLookActivity images = viewer.get();
        TextView page = images.findViewById(R.id.page);
        assertEquals("2/2", page.getText().toString());
        ((ViewPager) images.findViewById(R.id.mViewPager)).setCurrentItem(0);
        assertEquals("1/2", page.getText().toString());
        viewer.pause().stop().destroy();

        // The row's own share button; assertShared checks that the intent carries this row's file.
        row(rv, 0).findViewById(R.id.shareBtn).performClick();
        assertShared(nextStarted(), row(rv, 0));
    }

    @Test
    public void zipEntriesAreRenamedAndDeletedOnDisk() throws Exception {
        // The extra dot in "scan.v2.zip" means the folder name keeps ".v2" and loses only the
        // ".zip" suffix.
        File zip = place("file2img", 22, "scan.v2.zip", zip("a.png", "b.png", "c.png"));
        Intent intent = new Intent(app, ZipLookActivity.class).putExtra("filePath", zip.getAbsolutePath());
        RecyclerView rv = launch(ZipLookActivity.class, intent).findViewById(R.id.mRecyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        File dir = new File(app.getExternalFilesDir("zipDownload"), zip.getPath().replace(".zip", ""));

        // "删除" (delete) is an entry in the row's swipe menu; tap clicks its nearest clickable
        // ancestor and then runs the looper.
        tap(rowNamed(rv, "c.png"), "删除");
        // The positive button confirms the deletion; the file has to be gone from disk and from
        // the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(dir, "c.png").exists());
        assertEquals(Arrays.asList("a.png", "b.png"), sorted(names(rv)));

        // Only the base name is typed; the extension is kept, so "first" becomes first.png in the
        // same folder.
        rename(rowNamed(rv, "a.png"), "first");
        rename(rowNamed(rv, "b.png"), "second");
        assertTrue(new File(dir, "first.png").isFile() && new File(dir, "second.png").isFile());
        assertEquals(Arrays.asList("first.png", "second.png"), sorted(names(rv)));

        // The folder already exists: the next visit lists it as it is, without extracting again.
        RecyclerView again = launch(ZipLookActivity.class, intent).findViewById(R.id.mRecyclerView);
        assertEquals(Arrays.asList("first.png", "second.png"), sorted(names(again)));

        // Another task's archive of the same name lists its own entries.
        File other = place("file2img", 24, "scan.v2.zip", zip("d.png"));
        RecyclerView otherRv = launch(ZipLookActivity.class, new Intent(app, ZipLookActivity.class)
                .putExtra("filePath", other.getAbsolutePath())).findViewById(R.id.mRecyclerView);
        // This archive is new, so it has to be extracted before any row appears.
        waitUntil(() -> otherRv.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("d.png"), names(otherRv));
    }

    @Test
    public void aDamagedZipListsNothing() throws Exception {
        // Text bytes under a .zip name, so extraction fails.
        File zip = place("file2html", 23, "page.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        ZipLookActivity look = launch(ZipLookActivity.class, new Intent(app, ZipLookActivity.class)
                .putExtra("filePath", zip.getAbsolutePath()));
        // The progress dialog closing marks the end of the failed attempt.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertEquals(0, ((RecyclerView) look.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // Nothing is left behind: once the archive is whole, the next visit extracts it.
        Files.write(zip.toPath(), zip("index.html"));
        RecyclerView again = launch(ZipLookActivity.class, new Intent(app, ZipLookActivity.class)
                .putExtra("filePath", zip.getAbsolutePath())).findViewById(R.id.mRecyclerView);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertEquals(Arrays.asList("index.html"), names(again));
    }

    // ---- 14. file library ----

    @Test
    public void libraryListsOpensAndSharesTheDownloadedFiles() throws Exception {
        // Places five results and one image with distinct sizes and modification times.
        library();
        RecyclerView rv = libraryTab().findViewById(R.id.mRecyclerView);
        // Newest first; images are left out.
        assertEquals(Arrays.asList("合并.pdf", "page.zip", "pages.zip", "notes.txt", "report.docx"), names(rv));
        View notes = rowNamed(rv, "notes.txt");
        // The type label follows the job folder: file2txt shows "PDF转TXT".
        assertEquals("PDF转TXT", text(notes, R.id.type));

        open(notes);
        Intent look = nextStarted();
        assertEquals(FileLookActivity.class.getName(), look.getComponent().getClassName());
        // The preview receives the file's absolute path unchanged.
        assertTrue(look.getStringExtra("filePath").endsWith("/download/file2txt/12/notes.txt"));
        open(rowNamed(rv, "pages.zip"));
        Intent zip = nextStarted();
        assertEquals(ZipLookActivity.class.getName(), zip.getComponent().getClassName());
        assertTrue(zip.getStringExtra("filePath").endsWith("/file2img/14/pages.zip"));
        open(rowNamed(rv, "page.zip"));
        // A file2html zip starts no screen; the user gets a toast instead.
        assertNull(nextStarted());
        assertEquals("pdf转Html暂不支持预览", ShadowToast.getTextOfLatestToast());

        rowNamed(rv, "notes.txt").findViewById(R.id.shareBtn).performClick();
        assertShared(nextStarted(), rowNamed(rv, "notes.txt"));
    }

    @Test
    public void libraryFiltersSearchesAndSorts() throws Exception {
        library();
        View tab = libraryTab();
        RecyclerView rv = tab.findViewById(R.id.mRecyclerView);
        // The suffix button opens a popup; picking ".txt" narrows the list and the button then
        // shows the picked suffix.
        tab.findViewById(R.id.suffixBtn).performClick();
        popup(".txt");
        waitUntil(() -> names(rv).equals(Arrays.asList("notes.txt")));
        assertEquals(".txt", text(tab, R.id.suffixBtn));
        // A job resets the suffix filter.
        tab.findViewById(R.id.shaixuanBtn).performClick();
        popup("PDF转图片");
        waitUntil(() -> names(rv).equals(Arrays.asList("pages.zip")));
        // Choosing a job puts the suffix button back to its default label.
        assertEquals("文件类型", text(tab, R.id.suffixBtn));
        // A second job picked before the first one's files are in: the sort lists the second job's files.
        // (From here each reload reads its folder as it starts; the files still come in through the main thread.)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tab.findViewById(R.id.shaixuanBtn).performClick();
        View types = shadowOf(app).getLatestPopupWindow().getContentView();
        // press, unlike tap, runs no frames, so both jobs are picked before the first job's
        // results reach the list.
        press(types, "PDF转图片");
        press(types, "PDF转TXT");
        waitUntil(() -> names(rv).equals(Arrays.asList("notes.txt")));
        // After the race, the sort still shows only the second job's file, so it works on the
        // latest job's list.
        sort(tab, R.id.timeSort);
        assertEquals(Arrays.asList("notes.txt"), names(rv));
        tab.findViewById(R.id.shaixuanBtn).performClick();
        popup("所有类型");
        // "所有类型" (all types) brings all five files back.
        waitUntil(() -> names(rv).size() == 5);

        // The search matches the whole path, folders included.
        ((EditText) tab.findViewById(R.id.edit)).setText("file2");
        assertEquals(Arrays.asList("notes.txt", "page.zip", "pages.zip", "report.docx"), sorted(names(rv)));
        ((EditText) tab.findViewById(R.id.edit)).setText("notes");
        assertEquals(Arrays.asList("notes.txt"), names(rv));
        ((EditText) tab.findViewById(R.id.edit)).setText("");
        assertEquals(5, names(rv).size());

        // Size sort is descending: 5000, 4000, 3000, 2000, 1000 bytes.
        sort(tab, R.id.sizeSort);
        assertEquals(Arrays.asList("report.docx", "合并.pdf", "notes.txt", "pages.zip", "page.zip"), names(rv));
        // This expected order puts 合并.pdf first and pages.zip before page.zip, so the name sort is
        // not plain Java string order.
        sort(tab, R.id.filenameSort);
        assertEquals(Arrays.asList("合并.pdf", "notes.txt", "pages.zip", "page.zip", "report.docx"), names(rv));
        sort(tab, R.id.timeSort);
        assertEquals(Arrays.asList("合并.pdf", "page.zip", "pages.zip", "notes.txt", "report.docx"), names(rv));

        // The tab goes while its files are being read: their arrival finds no view, and nothing fails.
        tab.findViewById(R.id.shaixuanBtn).performClick();
        press(shadowOf(app).getLatestPopupWindow().getContentView(), "PDF转TXT");
        FragmentManager fm = ((FragmentActivity) tab.getContext()).getSupportFragmentManager();
        // commitNow removes the fragment at once, before the queued result is run.
        fm.beginTransaction().remove(fm.findFragmentByTag("tab1")).commitNow();
        settle();
    }

    @Test
    public void libraryRenamesAndDeletesFiles() throws Exception {
        // Index 0 is report.docx and index 1 is notes.txt, in the order library places them.
        File[] files = library();
        RecyclerView rv = libraryTab().findViewById(R.id.mRecyclerView);
        // A one-byte taken.docx in report.docx's own folder makes the rename below collide.
        File taken = place("file2word", 11, "taken.docx", new byte[1]);
        rename(rowNamed(rv, "report.docx"), "taken");
        assertEquals("重命名失败，文件夹中已存在同名文件！", ShadowToast.getTextOfLatestToast());
        // A failed rename touches neither file: report.docx still exists and taken.docx is still
        // one byte.
        assertTrue(files[0].exists() && taken.length() == 1);

        rename(rowNamed(rv, "notes.txt"), "minutes");
        // The rename stays in the same folder and keeps the .txt extension.
        File minutes = new File(files[1].getParentFile(), "minutes.txt");
        assertTrue(minutes.isFile() && !files[1].exists());
        assertNotNull(rowNamed(rv, "minutes.txt"));

        tap(rowNamed(rv, "report.docx"), "删除");
        // The negative button cancels, so the file must still be there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(files[0].exists());
        tap(rowNamed(rv, "report.docx"), "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(files[0].exists());
        // The list keeps the renamed file under its new name, and deletes it under that name.
        assertEquals(Arrays.asList("minutes.txt", "page.zip", "pages.zip", "合并.pdf"), sorted(names(rv)));
        tap(rowNamed(rv, "minutes.txt"), "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(minutes.exists());
        assertEquals(Arrays.asList("page.zip", "pages.zip", "合并.pdf"), sorted(names(rv)));
    }

    @Test
    public void editScreenSelectsSharesAndDeletesTickedFiles() throws Exception {
        File[] files = library();
        // The edit button starts FileListEditActivity, which is then launched from that started
        // intent.
        libraryTab().findViewById(R.id.editBtn).performClick();
        FileListEditActivity edit = launch(FileListEditActivity.class, nextStarted());
        RecyclerView rv = edit.findViewById(R.id.mRecyclerView);
        List<String> shown = names(rv);
        assertEquals(5, shown.size());

        // Ticks out of the list's order: the lower row first.
        List<String> ticks = Arrays.asList("notes.txt", "report.docx");
        // Sorting by row index in reverse ticks the lower row first, out of list order.
        ticks.sort(Comparator.comparingInt(shown::indexOf).reversed());
        for (String t : ticks) rowNamed(rv, t).findViewById(R.id.chooseImage).performClick();
        edit.findViewById(R.id.deleteBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message carries the number of ticked files, here 2.
        assertEquals("确认要删除这2个文件吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertEquals(Arrays.asList("page.zip", "pages.zip", "合并.pdf"), sorted(names(rv)));
        // After deleting, the static selection list is emptied.
        assertTrue(FileListEditActivity.chooseFileList.isEmpty());

        // Select-all ticks all three remaining files.
        edit.findViewById(R.id.allChooseBtn).performClick();
        // The bottom bar's button (the rows hold buttons of the same id).
        ((View) edit.findViewById(R.id.allChooseBtn).getParent()).findViewById(R.id.shareBtn).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // A multi-file share carries one stream per ticked file.
        assertEquals(3, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // A second press of select-all clears the whole selection.
        edit.findViewById(R.id.allChooseBtn).performClick();
        assertTrue(FileListEditActivity.chooseFileList.isEmpty());
    }

    // ---- 15. task list ----

    @Test
    public void taskListShowsTheUsersTasksAndDownloadsAResult() throws Exception {
        // A fresh user, so only this test's three tasks are listed.
        String jwt = signIn();
        int gone = addTask(jwt, "file2txt", "gone.pdf", pdf("gone"));
        // These bytes are not a PDF, so the backend fails the task and reports why.
        int failed = addTask(jwt, "file2word", "junk.pdf", "junk".getBytes(StandardCharsets.UTF_8));
        int done = addTask(jwt, "file2txt", "hello.pdf", pdf("hello task list"));
        RecyclerView rv = taskTab(jwt, 3).findViewById(R.id.mRecyclerView);
        // The newest task comes first: done (added last) is row 0, failed is row 1 and gone is row
        // 2.
        View doneRow = row(rv, 0), failedRow = row(rv, 1);
        assertEquals("任务ID:" + done, text(doneRow, R.id.des));
        assertEquals("完成", text(doneRow, R.id.status));
        assertEquals("转换完成,文件未下载,点击下载", text(doneRow, R.id.name));
        assertEquals("任务ID:" + failed, text(failedRow, R.id.des));
        assertEquals("失败", text(failedRow, R.id.status));
        assertEquals("junk.pdf is not a PDF file", text(failedRow, R.id.name));

        open(doneRow);
        // Downloads land in download/<job>/<task id>.
        File dir = new File(app.getExternalFilesDir("download"), "file2txt/" + done);
        waitUntil(() -> dir.list() != null && dir.list().length == 1 && dir.list()[0].endsWith(".txt"));
        String got = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(got, got.contains("hello task list"));
        // Once downloaded, the row's name shows the saved file's name instead of the download
        // prompt.
        waitUntil(() -> text(row(rv, 0), R.id.name).equals(dir.list()[0]));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A result the server no longer has: the failed download closes the dialog and keeps no file.
        File[] served = ReflectionHelpers.<Path>getField(server, "dir").resolve("task" + gone + "/out").toFile().listFiles();
        for (File f : served) assertTrue(f.delete());
        int dialogs = ShadowDialog.getShownDialogs().size();
        open(row(rv, 2));
        // The tap shows exactly one new dialog for the download.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The folder exists but is empty, so the failed download keeps no partial file.
        assertArrayEquals(new String[0], new File(app.getExternalFilesDir("download"), "file2txt/" + gone).list());
    }

    @Test
    public void taskListFiltersRefreshesAndKeepsDownloadedRowsInert() throws Exception {
        String jwt = signIn();
        // Three zero bytes are not a PDF, so this task fails.
        int failed = addTask(jwt, "pdfcompress", "bad.pdf", new byte[3]);
        int zipTask = addTask(jwt, "file2img", "img.pdf", pdf("img"));
        int txtTask = addTask(jwt, "file2txt", "txt.pdf", pdf("txt"));
        View tab = taskTab(jwt, 3);
        RecyclerView rv = tab.findViewById(R.id.mRecyclerView);

        tab.findViewById(R.id.shaixuanBtn).performClick();
        popup("PDF转图片");
        // Filtering to "PDF转图片" leaves only the zip task.
        waitUntil(() -> rows(rv) == 1 && text(row(rv, 0), R.id.des).equals("任务ID:" + zipTask));
        // The one row's holder now shows the txt task, already downloaded: its click downloads nothing.
        place("file2txt", txtTask, "txt.txt", new byte[1]);
        tab.findViewById(R.id.shaixuanBtn).performClick();
        popup("PDF转TXT");
        waitUntil(() -> rows(rv) == 1 && text(row(rv, 0), R.id.name).equals("txt.txt"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The reused row holder now stands for the txt task; its tap has to start no download for
        // the zip task and show no dialog.
        open(row(rv, 0));
        File zipDir = new File(app.getExternalFilesDir("download"), "file2img/" + zipTask);
        assertFalse(zipDir.exists());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        tab.findViewById(R.id.shaixuanBtn).performClick();
        popup("所有类型");
        waitUntil(() -> rows(rv) == 3);
        tab.findViewById(R.id.statusBtn).performClick();
        // The failed-only filter shows just the pdfcompress task.
        popup("转换失败");
        assertEquals(1, rows(rv));
        assertEquals("任务ID:" + failed, text(row(rv, 0), R.id.des));
        tab.findViewById(R.id.statusBtn).performClick();
        // The completed-only filter shows the two finished tasks.
        popup("已完成");
        assertEquals(2, rows(rv));

        // A pull to refresh reloads the list and keeps the status filter.
        int later = addTask(jwt, "file2txt", "later.pdf", pdf("later"));
        // Calls the SwipeRefreshLayout's private listener directly, as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                tab.findViewById(R.id.mSwipeRefreshLayout), "mListener").onRefresh();
        // Three rows: the two earlier completed tasks plus the new one, with the failed task still
        // filtered out.
        waitUntil(() -> rows(rv) == 3);
        assertEquals("任务ID:" + later, text(row(rv, 0), R.id.des));

        // The zip task downloads its zip.
        View zipRow = rowNamed(rv, "转换完成,文件未下载,点击下载", "任务ID:" + zipTask);
        open(zipRow);
        waitUntil(() -> zipDir.list() != null && zipDir.list().length == 1 && zipDir.list()[0].endsWith(".zip"));
        // After the download, row 2 (the zip task, below later and the txt task) shows the zip's
        // file name.
        waitUntil(() -> text(row(rv, 2), R.id.name).equals(zipDir.list()[0]));
    }

    // ---- helpers ----

    /** Five results and one image under download/<job>/<id>/, with distinct sizes and times (newest last here). */
    private File[] library() throws Exception {
        // Index order matters to callers: 0 report.docx, 1 notes.txt, then the zips, the merged
        // PDF and an image the library hides.
        File[] f = {
                place("file2word", 11, "report.docx", new byte[5000]),
                place("file2txt", 12, "notes.txt", new byte[3000]),
                place("file2img", 14, "pages.zip", new byte[2000]),
                place("file2html", 15, "page.zip", new byte[1000]),
                place("pdfmerge", 13, "合并.pdf", new byte[4000]),
                place("file2img", 14, "p.png", new byte[9000])};
        // Times start 100 s in the past and step 10 s per file, so report.docx is the oldest and
        // p.png the newest, and all of them are before now.
        long now = System.currentTimeMillis() - 100_000;
        for (int i = 0; i < f.length; i++) f[i].setLastModified(now + i * 10_000);
        return f;
    }

    private View libraryTab() throws Exception {
        // The files tab is kept under the fragment tag "tab1".
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabFiles).performClick();
        settle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab1");
        RecyclerView rv = tab.requireView().findViewById(R.id.mRecyclerView);
        // Five rows, because the image is never listed.
        waitUntil(() -> rows(rv) == 5);
        return tab.requireView();
    }

    private View taskTab(String jwt, int count) throws Exception {
        // The jwt is stored before MainActivity starts, so the task tab loads that user's tasks.
        StorageUtils.saveJWT(app, jwt);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabTask).performClick();
        settle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab2");
        RecyclerView rv = tab.requireView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> rows(rv) == count);
        return tab.requireView();
    }

    private File place(String job, int id, String name, byte[] data) throws Exception {
        // Paths follow download/<job>/<id>/<name>; mkdirs is harmless when the folder already
        // exists.
        File f = new File(app.getExternalFilesDir("download"), job + "/" + id + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the archive's central directory; without it
        // the bytes would not read back as a valid zip.
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                z.write(n.getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    private static byte[] pdf(String text) throws Exception {
        // A one-page PDF holding the given text, saved into memory.
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            textPage(doc, text);
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** A user of its own (WeChat sign-in at the backend), so the task list holds only this test's tasks. */
    private static String signIn() throws Exception {
        Map<String, String> f = new TreeMap<>();
        // nanoTime makes the code unique, so every call signs in a new user.
        f.put("code", "wx-library-" + System.nanoTime());
        return call("api/oauth/login/weixin", f, null, null).getString("jwt");
    }

    private static int addTask(String jwt, String job, String name, byte[] data) throws Exception {
        Map<String, String> f = new TreeMap<>();
        f.put("job", job);
        f.put("jwt", jwt);
        // Returns the new task's id from the answer's data.
        return call("api/pdf/task/add", f, name, data).getInt("id");
    }

    /** A multipart POST to the backend; returns the answer's data. */
    private static JSONObject call(String path, Map<String, String> fields, String name, byte[] data) throws Exception {
        // A boundary unique to each call.
        String b = "----lib" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.converter.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream o = c.getOutputStream()) {
            StringBuilder s = new StringBuilder();
            // The fields come from a TreeMap, so they are written in key order, each ending with
            // CRLF.
            for (Map.Entry<String, String> e : fields.entrySet()) {
                s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                        .append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
            }
            // The file part is named file_1 and is written only when a name is given; its bytes
            // follow this header directly.
            if (name != null) {
                s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file_1\"; filename=\"")
                        .append(name).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            }
            o.write(s.toString().getBytes(StandardCharsets.UTF_8));
            if (name != null) o.write(data);
            // The CRLF ends the file data before the closing boundary; without a file, the last
            // field already ends with CRLF.
            o.write(((name != null ? "\r\n" : "") + "--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // A code other than 200 fails the test with the whole answer as the message.
        assertEquals(answer.toString(), 200, answer.getInt("code"));
        return answer.getJSONObject("data");
    }

    /** Runs the main looper's frames so lists lay out and bindings apply. */
    private static void settle() {
        // Five steps of 20 ms advance the main looper by 100 ms in total.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static int rows(RecyclerView rv) {
        // Settles first so the count includes updates posted to the main thread.
        settle();
        return rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        settle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // A position with no laid-out holder fails here with its number.
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** A tap on the row's item (inside the swipe menu layout where there is one). */
    private static void open(View row) {
        row.findViewById(R.id.ll_item).performClick();
        settle();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // rows and row each settle again on every pass.
        for (int i = 0; i < rows(rv); i++) names.add(text(row(rv, i), R.id.name));
        return names;
    }

    /** The row showing these texts. */
    private static View rowNamed(RecyclerView rv, String... texts) {
        for (int i = 0; i < rows(rv); i++) {
            View row = row(rv, i);
            boolean all = true;
            // Every text must occur somewhere in the row's tree; the first row that has them all
            // is returned.
            for (String t : texts) all &= find(row, t) != null;
            if (all) return row;
        }
        // The error lists the names shown, to make a mismatch easy to read.
        throw new AssertionError("no row " + Arrays.toString(texts) + " in " + names(rv));
    }

    private static List<String> sorted(List<String> names) {
        // Natural order, sorted in place; the same list is returned.
        names.sort(null);
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View v, String text) {
        // Depth-first, exact whole-text match; the first match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text (or its nearest clickable parent). */
    private static void tap(View root, String text) {
        press(root, text);
        settle();
    }

    /** The same click, with no frames run after it. */
    private static void press(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private void popup(String text) {
        // The latest popup window opened anywhere in the application.
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), text);
    }

    private void sort(View tab, int item) {
        tab.findViewById(R.id.sortBtn).performClick();
        // Popup items are found by id inside the popup's content.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle();
    }

    /** The row's swipe menu "重命名", then the rename dialog with the new name. */
    private static void rename(View row, String name) {
        tap(row, "重命名");
        // The rename dialog is the latest dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nameEdit)).setText(name);
        d.findViewById(R.id.okBtn).performClick();
        settle();
    }

    private static String readerText(View reader) {
        StringBuilder s = new StringBuilder();
        collect(reader, s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        // Texts are appended with no separator, so newlines come only from the texts themselves.
        if (v instanceof TextView) s.append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** A share of the row's file to WeChat through the app's FileProvider. */
    private static void assertShared(Intent share, View row) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The target package is fixed, so the share goes to one chat app.
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI authority is the app's FileProvider, and its path ends with the name shown in
        // the row.
        assertEquals("com.jk.pdfconvert.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + text(row, R.id.name)));
    }
}
