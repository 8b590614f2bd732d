// Stand-in for X5's TbsReaderView (its document core is downloaded from a server that can't be had): a plain reader
// that shows the file's name and type, and the text of a .txt.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    private static final List<String> TYPES =
            Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt");

    // Read by other classes of the X5 jar.
    public static String gReaderPackName;
    public static String gReaderPackVersion;

    private final TextView textView;

    /**
     * The callback is never called, whereas X5 reports reader actions through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by the X5 jar's TbsReaderPredownload: no downloaded reader core is present. */
    static boolean a(Context context) {
        return false;
    }

    /** True for the document types this reader opens (type is the extension without the dot). */
    public boolean preOpen(String type, boolean download) {
        // The download flag is ignored, whereas X5 can start fetching its reader core when it is
        // true.
        return type != null && TYPES.contains(type.toLowerCase(Locale.ROOT));
    }

    /** Shows the file named by the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        StringBuilder text = new StringBuilder(name).append('\n').append(type.toUpperCase(Locale.ROOT)).append(" 文件");
        if (type.equals("txt")) {
            try {
                text.append("\n\n").append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                text.append("\n\n无法读取文件");
            }
        }
        textView.setText(text);
    }

    /**
     * Does nothing, whereas X5's onStop releases the open document.
     */
    public void onStop() {
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
