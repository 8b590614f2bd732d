// Stand-in for the leo618 zip library's IZipCallback: progress of ZipManager.unzip, called on the main thread.
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
