/*
 * Sorts the files under a root folder into categories. A file counts when its path contains the
 * search text, its size is above zero and its lowercased suffix is in a category's suffix set;
 * names starting with a dot are skipped at every level. The Builder sets the root, search text and
 * category map, and gives each instance a fresh result map and folder queue. scanCountFile sorts
 * the root's own files on the calling thread and queues each top-level folder. It then runs one
 * countFile task per such folder on a thread pool, and these tasks share the queue, push
 * subfolders back onto it and post a result snapshot after each match.
 */
package com.jk.pdfconvert.thread;

import android.text.TextUtils;

import com.jk.pdfconvert.event.ScanFileUpdateEvent2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件统计
 */
public class ScanFileCountUtil2 {

    private String mFilePath;
    private String message;
    private Map<String, Set<String>> mCategorySuffix;
    private Map<String, List<File>> mCountResult;
    private ConcurrentLinkedQueue<File> mFileConcurrentLinkedQueue;

    /**
     * 开始扫描
     */
    public void scanCountFile() {
        // Returns without scanning or posting anything if the path is unset, missing or a file.
        if (null == mFilePath) {
            return;
        }

        File rootFile = new File(mFilePath);
        if (!rootFile.exists() || rootFile.isFile()) {
            return;
        }

        //初始化文件存储
        for (String key : mCategorySuffix.keySet()) {
            // Each category gets a list before any file is added, so the later get by category key
            // finds a list.
            mCountResult.put(key, new ArrayList<File>());
        }

        //把所有的文件夹单独拿出来，用以多线程扫描
        List<Runnable> runnableList = new ArrayList<>();

        File[] rootFiles = rootFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                File current = new File(dir, name);
                //去掉隐藏文件夹和隐藏文件
                return !current.getName().startsWith(".");
            }
        });

        //无法读取目录
        if (rootFiles == null) {
            return;
        }

        for (File rFile : rootFiles) {
            if (null == rFile) {
                continue;
            }

            // Folders are not read here. Each one adds one queue entry and one task, so a root
            // with three subfolders runs three tasks that drain the same queue.
            if (rFile.isDirectory()) {
                //如果是文件夹
                mFileConcurrentLinkedQueue.offer(rFile);

                //添加扫描线程
                runnableList.add(new Runnable() {
                    @Override
                    public void run() {
                        countFile();
                    }
                });
            } else {
                //是文件
                String filePath = rFile.getAbsolutePath();

                //剔除非法文件
                if (TextUtils.isEmpty(filePath) || rFile.length() <= 0) {
                    continue;
                }

                //支持搜索
                if (!filePath.contains(message)) {
                    continue;
                }

                //抽取文件后缀，并获取符合条件的文件
                for (Map.Entry<String, Set<String>> entry : mCategorySuffix.entrySet()) {
                    // Splitting on dots makes the last piece the suffix: "Scan.Final.PDF" gives
                    // "pdf". A name with no dot uses the whole name, so "README" is tested as
                    // "readme".
                    String[] names = rFile.getName().split("\\.");

                    if (names.length <= 0) {
                        continue;
                    }

                    //获取文件后缀
                    String suffix = names[names.length - 1].toLowerCase();

                    // The first category whose set holds the suffix takes the file, and break then
                    // ends the loop. So a file lands in one list only, chosen by the map's
                    // iteration order.
                    if (entry.getValue().contains(suffix)) {
                        //分类
                        List<File> countFiles = mCountResult.get(entry.getKey());
                        // No lock is taken here because the worker tasks are submitted only after
                        // this loop ends.
                        countFiles.add(rFile);
                        //实时更新UI
                        mCountResult.put(entry.getKey(), countFiles);
                        // Posts once per matched file. The event carries a snapshot, as the
                        // workers go on adding to the result.
                        EventBus.getDefault().post(new ScanFileUpdateEvent2(snapshot()));
                        break;
                    }
                }
            }


        }

        // One thread per available processor. With more folders than threads, the extra tasks wait
        // in the pool's queue.
        ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        for (Runnable runnable : runnableList) {
            executorService.submit(runnable);
        }
        executorService.shutdown();

        // Polls once a second until every task has finished. The caller is blocked for the whole
        // scan and the result is complete when this returns. An interrupt is printed and the wait
        // goes on.
        while (true) {
            if (executorService.isTerminated()) {
                break;
            }
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void countFile() {
        // Each task keeps taking folders from the shared queue until it finds the queue empty. So
        // one task may handle many folders, including subfolders that other tasks pushed.
        while (!mFileConcurrentLinkedQueue.isEmpty()) {
            File current = mFileConcurrentLinkedQueue.poll();
            //队列可能已被其他线程取空
            if (current == null) {
                continue;
            }
            File[] childFile = current.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(dir, name);
                    //去掉隐藏文件夹和隐藏文件
                    return !file.getName().startsWith(".");
                }
            });

            //无法读取目录
            if (childFile == null) {
                continue;
            }

            for (File cFile : childFile) {
                if (null == cFile) {
                    continue;
                }

                // Subfolders go back to the shared queue rather than being walked here, so any
                // running task can take them.
                if (cFile.isDirectory()) {
                    //文件夹拿出来分
                    mFileConcurrentLinkedQueue.offer(cFile);
                } else {
                    //是文件
                    String filePath = cFile.getAbsolutePath();

                    //剔除非法文件
                    if (TextUtils.isEmpty(filePath) || cFile.length() <= 0) {
                        continue;
                    }

                    //支持搜索
                    if (!filePath.contains(message)) {
                        continue;
                    }

                    //抽取文件后缀，并获取符合条件的文件
                    for (Map.Entry<String, Set<String>> entry : mCategorySuffix.entrySet()) {
                        String[] names = cFile.getName().split("\\.");

                        if (names.length <= 0) {
                            continue;
                        }

                        //后缀
                        String suffix = names[names.length - 1].toLowerCase();

                        if (entry.getValue().contains(suffix)) {
                            //分类
                            // Workers add under the result's lock, as several run at once.
                            synchronized (mCountResult) {
                                List<File> countFiles = mCountResult.get(entry.getKey());
                                countFiles.add(cFile);
                                //实时更新UI
                                mCountResult.put(entry.getKey(), countFiles);
                            }

                            // Posted outside the lock. snapshot() takes the lock again, so the
                            // copy may already include files that other tasks added in the
                            // meantime.
                            EventBus.getDefault().post(new ScanFileUpdateEvent2(snapshot()));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A copy of the result, its lists included, taken under the result's lock.
     */
    private Map<String, List<File>> snapshot() {
        Map<String, List<File>> copy = new HashMap<>();
        synchronized (mCountResult) {
            for (Map.Entry<String, List<File>> entry : mCountResult.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        return copy;
    }

    /**
     * 建造者模式
     */
    public static class Builder {
        private String mFilePath;

        private String mMessage;

        private Map<String, Set<String>> mCategorySuffix;

        public Builder setFilePath(String mFilePath) {
            this.mFilePath = mFilePath;
            return this;
        }

        public Builder setSearchMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setCategorySuffix(Map<String, Set<String>> mCategorySuffix) {
            this.mCategorySuffix = mCategorySuffix;
            return this;
        }

        private void applyConfig(ScanFileCountUtil2 mScanCount) {
            mScanCount.mFilePath = this.mFilePath;
            mScanCount.message = this.mMessage;
            // The category map is stored as given, not copied, so changes the caller makes to it
            // show up in the scan.
            mScanCount.mCategorySuffix = this.mCategorySuffix;

            // Each create() gets a new result map and queue, so two instances built from one
            // Builder share no scan state.
            mScanCount.mCountResult = new HashMap<>();
            mScanCount.mFileConcurrentLinkedQueue = new ConcurrentLinkedQueue<>();
        }

        public ScanFileCountUtil2 create() {
            ScanFileCountUtil2 scanFileCountUtil = new ScanFileCountUtil2();
            this.applyConfig(scanFileCountUtil);
            return scanFileCountUtil;
        }
    }
}
