/*
 * Drives the app's conversion flow end to end under Robolectric. Each test writes real input files
 * with PDFBox, POI or ImageIO into an "in" folder and starts a job, either through
 * BaseActivity.startConvertActivity or through an open-with screen. It then runs
 * FileConvertLoadingActivity until that screen starts either the result screen or the failure
 * screen. Result files are checked to sit under download/<job>/<number>/ and are read back by
 * content() as a comparable string. MyApplication.isVip and payState are static and outlive each
 * test, so reset() restores both before every test. Most steps take the next started intent, so
 * clicks and checks must follow the order in which the app starts screens.
 */
package com.jk.pdfconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jk.pdfconvert.activity.AboutActivity;
import com.jk.pdfconvert.activity.ConvertCompleteActivity;
import com.jk.pdfconvert.activity.ConvertFailActivity;
import com.jk.pdfconvert.activity.FileConvertLoadingActivity;
import com.jk.pdfconvert.activity.FileLookActivity;
import com.jk.pdfconvert.activity.MainActivity;
import com.jk.pdfconvert.activity.PdfcfActivity;
import com.jk.pdfconvert.activity.VipActivity;
import com.jk.pdfconvert.activity.ZipLookActivity;
import com.jk.pdfconvert.activity.share.PdfToCFActivity;
import com.jk.pdfconvert.activity.share.PdfToExcelActivity;
import com.jk.pdfconvert.activity.share.PdfToHtmlActivity;
import com.jk.pdfconvert.activity.share.PdfToImageActivity;
import com.jk.pdfconvert.activity.share.PdfToPPTActivity;
import com.jk.pdfconvert.activity.share.PdfToTXTActivity;
import com.jk.pdfconvert.activity.share.PdfToWordActivity;
import com.jk.pdfconvert.activity.share.PdfToYSActivity;
import com.jk.pdfconvert.activity.share.ToPdfActivity;
import com.jk.pdfconvert.base.BaseActivity;
import com.jk.pdfconvert.fragment.FileListFragment;
import com.jk.pdfconvert.utils.StorageUtils;
import com.jk.pdfconvert.view.GetVipDialog;
import com.jk.pdfconvert.view.RenameDialog;
import com.jk.pdfconvert.view.TsDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/** Jobs 5, 9, 10 and 11: the conversion pipeline, free conversions, "open with" and the result screen. */
public class ConversionTest extends AppTest {

    /**
     * Robolectric's application, fetched again before every test; it supplies the external files
     * folder, the cache folder and the content resolver.
     */
    private Application app;
    /**
     * Folder that every generated input goes into. A later pdf() call with an existing name
     * overwrites that file in place, and the retry case depends on this.
     */
    private File dir;

    /**
     * Both flags true is the VIP path with payments on, so no offer dialog or size limit appears
     * unless a test clears isVip. The result of mkdirs is ignored because the folder may already
     * exist.
     */
    @Before
    public void reset() {
        MyApplication.isVip = true;
        MyApplication.payState = true;
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getExternalFilesDir(null), "in");
        dir.mkdirs();
    }

    // ---- job 5: the 14 conversions, then the failure screen and its retry ----

    @Test
    public void everyJobUploadsConvertsAndDownloadsItsResult() throws Exception {
        // report.pdf has two text pages with an 8x8 image drawn on page 1. extra.pdf has one page,
        // so merging the two must give 3 pages.
        String pdf = pdf("report.pdf", 2, true).getPath();
        String extra = pdf("extra.pdf", 1, false).getPath();
        // Each row holds the job type, the filePaths extra (several paths joined with ';'), the
        // pages extra, the expected downloaded name, and '|'-separated fragments that must all
        // appear in content(). For example, pdfsplit with pages "2" must give a one-page PDF whose
        // text is Page 2. img2pdf names its result after the first image, and pdfmerge names it
        // after the first PDF plus a suffix.
        String[][] jobs = {
                // job, filePaths, pages, downloaded name, what the file holds
                {"file2word", pdf, "", "report.docx", "Page 1|Page 2"},
                {"file2ppt", pdf, "", "report.pptx", "2 slides"},
                {"file2excel", pdf, "", "report.xlsx", "Page 1|Page 2"},
                {"file2img", pdf, "", "report.zip", "report_1.png,report_2.png"},
                {"file2html", pdf, "", "report.zip", "index.html,page_1.png,page_2.png"},
                {"file2txt", pdf, "", "report.txt", "Page 1|Page 2"},
                {"word2pdf", docx("letter.docx").getPath(), "", "letter.pdf", "1 pages|Hello Word"},
                {"ppt2pdf", pptx("slides.pptx").getPath(), "", "slides.pdf", "2 pages"},
                {"excel2pdf", xlsx("sheet.xlsx").getPath(), "", "sheet.pdf", "1 pages|Cell A1"},
                {"img2pdf", png("a.png", 20, 10).getPath() + ";" + png("b.png", 10, 30).getPath(), "", "a.pdf", "2 pages"},
                {"pdfmerge", pdf + ";" + extra, "", "report合并.pdf", "3 pages"},
                {"pdfcompress", pdf, "", "report.pdf", "2 pages|Page 2"},
                {"pdfsplit", pdf, "2", "report.pdf", "1 pages: Page 2"},
                {"pdfgetimg", pdf, "", "report.zip", "report_1.png"},
        };
        // Any BaseActivity can call startConvertActivity. This one host starts all 14 jobs in
        // turn.
        BaseActivity host = launch(AboutActivity.class);
        for (String[] job : jobs) {
            // start() checks that the loading screen opened, runConversion() waits for the screen
            // that follows, and convertedFile() requires that screen to be the result screen, with
            // the file in its job's folder.
            File result = convertedFile(runConversion(start(host, job[0], job[1], job[2])), job[0]);
            assertEquals(job[0], job[3], result.getName());
            String content = content(result);
            // The regex "\\|" splits on a literal bar. An unescaped "|" would match the empty
            // string and split between every character.
            for (String expected : job[4].split("\\|")) {
                assertTrue(job[0] + " gave " + content, content.contains(expected));
            }
        }
    }

    @Test
    public void failedConversionShowsTheErrorAndRetryConvertsAgain() throws Exception {
        BaseActivity host = launch(AboutActivity.class);
        // a file the app can't find never reaches the server
        Intent missing = runConversion(start(host, "file2word", new File(dir, "gone.pdf").getPath(), ""));
        // A path that does not exist ends on the failure screen, and the error extra names the
        // file.
        assertEquals(ConvertFailActivity.class.getName(), missing.getComponent().getClassName());
        assertTrue(missing.getStringExtra("error"), missing.getStringExtra("error").contains("gone.pdf"));

        // A file named .pdf that holds plain text, so it passes the existence check but fails the
        // conversion.
        File scan = new File(dir, "scan.pdf");
        Files.write(scan.toPath(), "not a pdf".getBytes(StandardCharsets.UTF_8));
        Intent failed = runConversion(start(host, "pdfsplit", scan.getPath(), "2"));
        assertEquals(ConvertFailActivity.class.getName(), failed.getComponent().getClassName());
        // The failure screen is launched with the exact intent the loading screen produced, so it
        // reads the same extras.
        ConvertFailActivity fail = launch(ConvertFailActivity.class, failed);
        // The checks cover the fixed title, the error text shown verbatim, and the file name after
        // a label prefix.
        assertEquals("转换失败", text(fail, R.id.titleTv));
        assertEquals("scan.pdf is not a PDF file", text(fail, R.id.errorMessage));
        assertEquals("文件名：scan.pdf", text(fail, R.id.fileName));

        // the user mends the file and retries: the same job, file and pages go round again
        pdf("scan.pdf", 2, false);
        // The pdf() call above rewrote scan.pdf at the same path as a valid two-page PDF. The
        // retry therefore resends an unchanged path and now succeeds.
        fail.findViewById(R.id.goBtn).performClick();
        Intent retry = nextStarted();
        assertEquals("pdfsplit", retry.getStringExtra("type"));
        assertEquals("2", retry.getStringExtra("pages"));
        assertEquals(scan.getPath(), retry.getStringExtra("filePaths"));
        // Splitting out page 2 of the repaired file gives one page whose text begins with Page 2.
        assertTrue(content(convertedFile(runConversion(retry), "pdfsplit")).startsWith("1 pages: Page 2"));
        // The back button finishes the failure screen.
        fail.findViewById(R.id.back).performClick();
        assertTrue(fail.isFinishing());

        // the result can't be saved (a folder holds its name): the failed download shows the failure screen
        int next = ReflectionHelpers.<List<?>>getField(server, "tasks").size() + 1;
        // The next task number is predicted as the count of the server's recorded tasks plus one.
        // A directory is then created where download/file2txt/<next>/notes.txt would be saved,
        // with a child folder inside, so the download cannot be written.
        assertTrue(new File(app.getExternalFilesDir("download"), "file2txt/" + next + "/notes.txt/kept").mkdirs());
        // notes.pdf converts to notes.txt, which collides with that folder and makes the download
        // step fail.
        Intent unsaved = runConversion(start(host, "file2txt", pdf("notes.pdf", 1, false).getPath(), ""));
        assertEquals(ConvertFailActivity.class.getName(), unsaved.getComponent().getClassName());
        assertTrue(unsaved.getStringExtra("error"), unsaved.getStringExtra("error").contains("notes.txt"));
    }

    // ---- job 9: free conversions for non-VIP users ----

    @Test
    public void nonVipUsersGetThreeFreeOnePageConversions() throws Exception {
        // Only isVip is cleared. payState stays true from reset(), and that combination shows
        // GetVipDialog instead of starting the loading screen.
        MyApplication.isVip = false;
        String pdf = pdf("free.pdf", 2, false).getPath();
        BaseActivity host = launch(AboutActivity.class);

        // offer() has already asserted that nothing was started and that a dialog is showing.
        GetVipDialog offer = offer(host, "file2txt", pdf, "");
        assertEquals("免费转换3次(每次转换1页)", text(offer, R.id.freeBtn));
        // The VIP button dismisses the offer and starts VipActivity for a result with request code
        // 2004.
        offer.findViewById(R.id.vipBtn).performClick();
        assertFalse(offer.isShowing());
        assertEquals(2004, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a free conversion converts one page: the first, or for a split the page ticked
        String[][] free = {{"file2txt", pdf, "", "Page 1", "Page 2"}, {"pdfsplit", pdf, "2", "1 pages: Page 2", "Page 1"},
                {"ppt2pdf", pptx("free.pptx").getPath(), "", "1 pages", "2 pages"}};
        // Each free row holds the job, the paths, the pages, text that must appear and text that
        // must not. A two-slide deck under ppt2pdf must give one page, and a split must keep the
        // ticked page 2 rather than page 1.
        for (int i = 0; i < free.length; i++) {
            // The free button starts the loading screen directly, with the isFree flag set.
            offer(host, free[i][0], free[i][1], free[i][2]).findViewById(R.id.freeBtn).performClick();
            Intent loading = nextStarted();
            assertTrue(loading.getBooleanExtra("isFree", false));
            String content = content(convertedFile(runConversion(loading), free[i][0]));
            assertTrue(free[i][0] + " gave " + content, content.contains(free[i][3]) && !content.contains(free[i][4]));
            // The stored free count rises by one per free conversion: 1, 2, then 3 after the third
            // row.
            assertEquals(i + 1, StorageUtils.getFreeNum(app));
        }
        // the fourth free conversion is refused
        offer(host, "file2txt", pdf, "").findViewById(R.id.freeBtn).performClick();
        // With three free conversions used, the free button starts nothing and only shows a toast.
        assertNull(nextStarted());
        assertEquals("免费次数已用完，请开通VIP", ShadowToast.getTextOfLatestToast());

        // VIP users, and everyone while payments are off, convert whole files without the offer
        Dialog last = ShadowDialog.getLatestDialog();
        // The variable last holds the refused offer's dialog. The check at the end proves that
        // neither of the following starts opened a new dialog. With payState false, even a non-VIP
        // user goes straight to the loading screen, without isFree.
        MyApplication.payState = false;
        // The second argument is a title string; the job is chosen by the first.
        host.startConvertActivity("file2txt", "PDF转TXT", pdf, "");
        assertFalse(nextStarted().getBooleanExtra("isFree", true));
        // VIP again with payments on: the whole file is converted, with no offer and no free flag.
        MyApplication.isVip = true;
        MyApplication.payState = true;
        host.startConvertActivity("file2txt", "PDF转TXT", pdf, "");
        Intent whole = nextStarted();
        assertFalse(whole.getBooleanExtra("isFree", true));
        assertEquals(last, ShadowDialog.getLatestDialog());
        // A whole-file conversion keeps page 2, which a free conversion drops.
        assertTrue(content(convertedFile(runConversion(whole), "file2txt")).contains("Page 2"));
    }

    // ---- job 10: "open with" from another app ----

    @Test
    public void openWithConvertsTheSharedFile() throws Exception {
        File pdf = pdf("source.pdf", 1, false);
        // another app's content:// URI: the file is copied in under its name and converted
        Uri uri = Uri.parse("content://com.other.files/docs/shared.pdf");
        // Robolectric's resolver shadow serves the PDF's bytes for this URI. The URI's last
        // segment, shared.pdf, becomes both the name shown and the name of the copy.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(pdf));
        // The share screen is opened the way another app would open it, with ACTION_VIEW on the
        // URI.
        PdfToWordActivity share = launch(PdfToWordActivity.class, new Intent(Intent.ACTION_VIEW, uri));
        assertEquals("PDF转WORD", text(share, R.id.titleTv));
        assertEquals("shared.pdf", text(share, R.id.name));
        Intent loading = nextStarted();
        assertEquals("file2word", loading.getStringExtra("type"));
        // The content is copied to cache/share/<name>, and the job receives that local path rather
        // than the URI.
        assertEquals(new File(app.getCacheDir(), "share/shared.pdf").getPath(), loading.getStringExtra("filePaths"));
        File result = convertedFile(runConversion(loading), "file2word");
        // The result is named after the copy, so shared.pdf becomes shared.docx.
        assertEquals("shared.docx", result.getName());
        assertTrue(content(result).contains("Page 1"));
        // Tapping the file row starts the same job again.
        share.findViewById(R.id.itemLayout).performClick();
        assertEquals("file2word", nextStarted().getStringExtra("type"));
    }

    @Test
    public void eachOpenWithScreenStartsItsJobAndExitsWithoutAFile() throws Exception {
        File pdf = pdf("in.pdf", 1, false);
        // Each row holds the open-with screen, the file given to it, and the job it must start.
        // null marks the split screen, which opens the page picker with a single filePath extra.
        // ToPdfActivity appears three times and must start word2pdf, ppt2pdf or excel2pdf to match
        // the Office file it receives.
        Object[][] screens = {
                {PdfToWordActivity.class, pdf, "file2word"}, {PdfToPPTActivity.class, pdf, "file2ppt"},
                {PdfToExcelActivity.class, pdf, "file2excel"}, {PdfToImageActivity.class, pdf, "file2img"},
                {PdfToHtmlActivity.class, pdf, "file2html"}, {PdfToTXTActivity.class, pdf, "file2txt"},
                {PdfToYSActivity.class, pdf, "pdfcompress"}, {PdfToCFActivity.class, pdf, null},
                {ToPdfActivity.class, docx("in.docx"), "word2pdf"}, {ToPdfActivity.class, pptx("in.pptx"), "ppt2pdf"},
                {ToPdfActivity.class, xlsx("in.xlsx"), "excel2pdf"},
        };
        for (Object[] s : screens) {
            // The cast is unchecked because the table stores its elements as Object.
            @SuppressWarnings("unchecked") Class<? extends Activity> cls = (Class<? extends Activity>) s[0];
            File file = (File) s[1];
            launch(cls, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
            Intent next = nextStarted();
            if (s[2] == null) {
                // splitting goes to the page picker first
                assertEquals(PdfcfActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(file.getPath(), next.getStringExtra("filePath"));
            } else {
                // The screen's simple name is the assertion message, so a failure shows which row
                // broke.
                assertEquals(cls.getSimpleName(), FileConvertLoadingActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(cls.getSimpleName(), s[2], next.getStringExtra("type"));
                assertEquals(file.getPath(), next.getStringExtra("filePaths"));
            }
        }
        // no URI, a missing file, or a URI that names no file: the screen closes
        Intent[] bad = {new Intent(Intent.ACTION_VIEW), new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(dir, "no.pdf"))),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a.pdf"))};
        // The bad intents are: no data at all, a file URI to a file never created, and an http
        // URI. Each screen finishes itself and starts nothing.
        for (Intent intent : bad) {
            assertTrue(launch(PdfToTXTActivity.class, intent).isFinishing());
            assertNull(nextStarted());
        }

        // non-VIP limits: 5 MB for compression, 20 MB for the others
        MyApplication.isVip = false;
        // setLength gives the file a size of 6 MB without writing content. This is above the 5 MB
        // compression limit but below the 20 MB limit for the other jobs.
        File big = new File(dir, "big.pdf");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(6L * 1024 * 1024);
        }
        PdfToYSActivity compress = launch(PdfToYSActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(big)));
        // The over-limit case shows a TsDialog whose message names the 5M limit.
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof TsDialog);
        assertTrue(text(limit, R.id.message).contains("5M"));
        // The dialog's second button starts VipActivity for a result with the same request code
        // 2004 used by the offer.
        limit.findViewById(R.id.btn2).performClick();
        assertEquals(2004, shadowOf(compress).getNextStartedActivityForResult().requestCode);
        // The same 6 MB file is under the 20 MB limit, so the Word screen reaches the non-VIP
        // offer instead of a limit dialog.
        launch(PdfToWordActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(big)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetVipDialog);
    }

    // ---- job 11: the result screen ----

    @Test
    public void resultScreenOpensSharesAndRenamesTheFile() throws Exception {
        // The folder mimics a real result folder with the job name and a numeric task folder; 7 is
        // simply a digit-only name.
        File folder = new File(app.getExternalFilesDir("download"), "file2word/7");
        folder.mkdirs();
        File file = new File(folder, "report.docx");
        Files.write(file.toPath(), "docx bytes".getBytes(StandardCharsets.UTF_8));
        // A sibling named taken.docx, so that renaming to "taken" collides later.
        Files.write(new File(folder, "taken.docx").toPath(), new byte[1]);
        ConvertCompleteActivity done = launch(ConvertCompleteActivity.class,
                new Intent(app, ConvertCompleteActivity.class).putExtra("filePath", file.getPath()));
        assertEquals("report.docx", text(done, R.id.fileName));
        // Before the rename, the look button opens FileLookActivity on the original path, and
        // sharing serves the original file.
        assertLooksAt(done, FileLookActivity.class, file);
        assertSharesFile(done, file);

        // The rename dialog starts with the name minus its extension, and the extension is kept on
        // save.
        done.findViewById(R.id.editBtn).performClick();
        RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.nameEdit);
        assertEquals("report", name.getText().toString());
        name.setText("final");
        // OK moves report.docx to final.docx in the same folder. The screen's label, look target
        // and share target all follow the new path.
        rename.findViewById(R.id.okBtn).performClick();
        File renamed = new File(folder, "final.docx");
        assertTrue(renamed.exists());
        assertFalse(file.exists());
        assertEquals("final.docx", text(done, R.id.fileName));
        assertLooksAt(done, FileLookActivity.class, renamed);
        assertSharesFile(done, renamed);

        // a name already taken is refused and the file stays
        done.findViewById(R.id.editBtn).performClick();
        ((EditText) rename.findViewById(R.id.nameEdit)).setText("taken");
        // This second round edits and confirms the same RenameDialog object as the first, so the
        // edit button is expected to show that dialog again.
        rename.findViewById(R.id.okBtn).performClick();
        // A clash shows a toast and leaves final.docx in place.
        assertEquals("重命名失败，文件夹中已存在同名文件！", ShadowToast.getTextOfLatestToast());
        assertTrue(renamed.exists());

        // the VIP entry is hidden for VIP users and opens VipActivity for the others
        assertEquals(View.GONE, done.findViewById(R.id.vipBtn).getVisibility());
        // For a VIP user the VIP button is gone, as checked above. From here on the user is
        // non-VIP, so the button is visible and clickable.
        MyApplication.isVip = false;
        // An empty zip is enough here, because only the look and VIP buttons are used.
        File zip = new File(app.getExternalFilesDir("download"), "file2img/8/report.zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), new byte[0]);
        ConvertCompleteActivity zipDone = launch(ConvertCompleteActivity.class,
                new Intent(app, ConvertCompleteActivity.class).putExtra("filePath", zip.getPath()));
        // A .zip result opens in ZipLookActivity instead of FileLookActivity.
        assertLooksAt(zipDone, ZipLookActivity.class, zip);
        zipDone.findViewById(R.id.vipBtn).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This html result is never written, because the look button refuses a preview for html
        // jobs before it opens any file.
        File html = new File(app.getExternalFilesDir("download"), "file2html/9/page.zip");
        ConvertCompleteActivity htmlDone = launch(ConvertCompleteActivity.class,
                new Intent(app, ConvertCompleteActivity.class).putExtra("filePath", html.getPath()));
        htmlDone.findViewById(R.id.lookBtn).performClick();
        assertEquals("pdf转Html暂不支持预览", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // "文件库" closes the screen and switches the main screen to the library tab
        MainActivity main = launch(MainActivity.class);
        // MainActivity is launched first so that it is already running when the right button asks
        // it to switch tabs.
        htmlDone.findViewById(R.id.rightBtn).performClick();
        assertTrue(htmlDone.isFinishing());
        // Runs the main-looper tasks due within 100 ms, letting the posted tab switch finish
        // before the fragment is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The library tab's fragment is found under the tag "tab1" and must be resumed, meaning it
        // is the tab on show.
        Fragment library = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(library instanceof FileListFragment);
        assertTrue(library.isResumed());
    }

    // ---- helpers ----

    /** startConvertActivity as the app's screens call it; the screen it opened. */
    private static Intent start(BaseActivity host, String type, String paths, String pages) {
        // The type doubles as the title. The loading screen must open at once, with no offer
        // dialog, so callers need a VIP or payments-off state.
        host.startConvertActivity(type, type, paths, pages);
        Intent loading = nextStarted();
        assertEquals(FileConvertLoadingActivity.class.getName(), loading.getComponent().getClassName());
        return loading;
    }

    /**
     * This is the non-VIP counterpart of start(): nothing may be started, and the showing dialog
     * must be a GetVipDialog, or the cast throws.
     */
    private static GetVipDialog offer(BaseActivity host, String type, String paths, String pages) {
        host.startConvertActivity(type, type, paths, pages);
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (GetVipDialog) dialog;
    }

    /** Runs the conversion screen until it opens the result or the failure screen. */
    private static Intent runConversion(Intent loading) throws Exception {
        // Launching the loading screen begins the conversion. Polling for the next started intent
        // then catches either the result screen or the failure screen.
        launch(FileConvertLoadingActivity.class, loading);
        // A one-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The downloaded file the result screen was given, checked to lie in download/<job>/<taskId>/. */
    private File convertedFile(Intent done, String job) {
        // The error extra is put into the message, so a job that lands on the failure screen
        // reports why.
        assertEquals(job + ": " + done.getStringExtra("error"), ConvertCompleteActivity.class.getName(),
                done.getComponent().getClassName());
        File file = new File(done.getStringExtra("filePath"));
        assertTrue(file.isFile());
        // The parent folder must be a task number made only of digits, and its parent must be
        // download/<job>.
        assertTrue(file.getParentFile().getName().matches("\\d+"));
        assertEquals(new File(app.getExternalFilesDir("download"), job), file.getParentFile().getParentFile());
        return file;
    }

    private static void assertLooksAt(Activity done, Class<?> screen, File file) {
        // The look button must start the given viewer with the file's path in the filePath extra.
        done.findViewById(R.id.lookBtn).performClick();
        Intent look = nextStarted();
        assertEquals(screen.getName(), look.getComponent().getClassName());
        assertEquals(file.getPath(), look.getStringExtra("filePath"));
    }

    private void assertSharesFile(Activity done, File file) throws Exception {
        // Sharing must send ACTION_SEND with a content URI from the app's FileProvider. A raw file
        // path is not accepted.
        done.findViewById(R.id.shareBtn).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jk.pdfconvert.fileProvider", uri.getAuthority());
        // Querying that URI through the provider must report the file's own name and byte size,
        // which proves it points at this file.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * Reads the visible text of a TextView on the activity. A wrong id or view type fails with an
     * exception.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup as above, for views inside a dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** What a result holds: a PDF's page count and text, a zip's entries, an Office file's text or slides. */
    private static String content(File f) throws Exception {
        // The result is read by extension. Unknown extensions, such as .txt, are read as UTF-8
        // text.
        String n = f.getName();
        if (n.endsWith(".pdf")) {
            try (PDDocument d = PDDocument.load(f)) {
                // PDFs reduce to "<n> pages: <text>". For example, a split of page 2 gives "1
                // pages: Page 2" plus a line break.
                return d.getNumberOfPages() + " pages: " + new PDFTextStripper().getText(d);
            }
        }
        if (n.endsWith(".zip")) {
            try (ZipFile z = new ZipFile(f)) {
                // Zip entry names are sorted and joined with commas, giving for example
                // "report_1.png,report_2.png", so the order in the archive does not matter.
                return Collections.list(z.entries()).stream().map(ZipEntry::getName).sorted().collect(Collectors.joining(","));
            }
        }
        try (InputStream in = new FileInputStream(f)) {
            if (n.endsWith(".docx")) return new XWPFWordExtractor(new XWPFDocument(in)).getText();
            // Slides are only counted, giving for example "2 slides".
            if (n.endsWith(".pptx")) return new XMLSlideShow(in).getSlides().size() + " slides";
            if (n.endsWith(".xlsx")) return new XSSFExcelExtractor(new XSSFWorkbook(in)).getText();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds a PDF with pages "Page 1" to "Page <pages>". When image is true, only page 1 also
     * gets a black 8x8 image, at position 20,20.
     */
    private File pdf(String name, int pages, boolean image) throws Exception {
        File f = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = textPage(doc, "Page " + i);
                if (image && i == 1) {
                    // APPEND keeps the text already on the page; the final false leaves this
                    // stream uncompressed.
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, false)) {
                        cs.drawImage(LosslessFactory.createFromImage(doc, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)), 20, 20);
                    }
                }
            }
            // Saving overwrites any existing file with the same name in dir.
            doc.save(f);
        }
        return f;
    }

    /**
     * A Word file with one paragraph, "Hello Word", which word2pdf must carry into its PDF.
     */
    private File docx(String name) throws Exception {
        File f = new File(dir, name);
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(f)) {
            doc.createParagraph().createRun().setText("Hello Word");
            doc.write(out);
        }
        return f;
    }

    /**
     * Two empty slides, so a whole conversion gives 2 pages and a free one gives 1.
     */
    private File pptx(String name) throws Exception {
        File f = new File(dir, name);
        try (XMLSlideShow show = new XMLSlideShow(); OutputStream out = new FileOutputStream(f)) {
            show.createSlide();
            show.createSlide();
            show.write(out);
        }
        return f;
    }

    /**
     * One sheet with the text "Cell A1" in its first cell, which excel2pdf must carry over.
     */
    private File xlsx(String name) throws Exception {
        File f = new File(dir, name);
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
            book.createSheet("S").createRow(0).createCell(0).setCellValue("Cell A1");
            book.write(out);
        }
        return f;
    }

    /**
     * A black PNG of the given size; img2pdf is fed two with different shapes.
     */
    private File png(String name, int width, int height) throws Exception {
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
