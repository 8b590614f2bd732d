/*
 * Walks a folder tree and sorts its non-empty, non-hidden files into categories by file suffix,
 * then publishes the result app-wide. Builder collects the two settings and create() copies them
 * into a new instance. scanCountFile() then does the whole walk in one blocking call. The
 * published map replaces the old one only after a full walk; any early return leaves it as it was.
 */
package com.jk.pdfconvert.thread;

import com.jk.pdfconvert.MyApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Full scan of the storage by category (no search text). Its result becomes
 * MyApplication.scanFileMap, which the file chooser merges into its "all" list.
 */
public class ScanFileCountUtil {

    private String mFilePath;
    /**
     * Category name to its lower-case suffixes. create() assigns the Builder's map by reference,
     * so later changes to that map show up here.
     */
    private Map<String, Set<String>> mCategorySuffix;

    /**
     * Walks every non-hidden folder under the path; call it off the UI thread.
     */
    public void scanCountFile() {
        if (null == mFilePath || null == mCategorySuffix) {
            return;
        }
        File rootFile = new File(mFilePath);
        if (!rootFile.exists() || rootFile.isFile()) {
            return;
        }
        Map<String, List<File>> countResult = new HashMap<>();
        // Every category gets a list up front, so the published map has a key for each one even
        // when nothing matched.
        for (String key : mCategorySuffix.keySet()) {
            countResult.put(key, new ArrayList<File>());
        }
        FilenameFilter notHidden = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.startsWith(".");
            }
        };
        // A queue instead of recursion, so deep trees cannot overflow the stack; folders are
        // visited breadth first.
        ArrayDeque<File> folders = new ArrayDeque<>();
        folders.add(rootFile);
        while (!folders.isEmpty()) {
            File[] childFiles = folders.poll().listFiles(notHidden);
            // listFiles gives null for unreadable folders or on I/O errors; such a folder is
            // skipped.
            if (childFiles == null) {
                continue;
            }
            for (File cFile : childFiles) {
                if (cFile.isDirectory()) {
                    folders.add(cFile);
                    continue;
                }
                if (cFile.length() <= 0) {
                    continue;
                }
                String[] names = cFile.getName().split("\\.");
                if (names.length <= 0) {
                    continue;
                }
                // The text after the last dot, lower-cased: "Report.Final.PDF" gives "pdf". A name
                // without a dot, such as "README", gives "readme".
                String suffix = names[names.length - 1].toLowerCase();
                for (Map.Entry<String, Set<String>> entry : mCategorySuffix.entrySet()) {
                    // The first category in the map's iteration order whose set holds the suffix
                    // wins, so a file lands in at most one list.
                    if (entry.getValue().contains(suffix)) {
                        countResult.get(entry.getKey()).add(cFile);
                        break;
                    }
                }
            }
        }
        MyApplication.Companion.setScanFileMap(countResult);
    }

    /**
     * 建造者模式
     */
    public static class Builder {
        private String mFilePath;

        private Map<String, Set<String>> mCategorySuffix;

        public Builder setFilePath(String mFilePath) {
            this.mFilePath = mFilePath;
            return this;
        }

        public Builder setCategorySuffix(Map<String, Set<String>> mCategorySuffix) {
            this.mCategorySuffix = mCategorySuffix;
            return this;
        }

        public ScanFileCountUtil create() {
            ScanFileCountUtil scanFileCountUtil = new ScanFileCountUtil();
            scanFileCountUtil.mFilePath = this.mFilePath;
            scanFileCountUtil.mCategorySuffix = this.mCategorySuffix;
            return scanFileCountUtil;
        }
    }
}
