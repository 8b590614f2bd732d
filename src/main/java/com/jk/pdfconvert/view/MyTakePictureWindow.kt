/*
 * A SurfaceView that runs the old Camera API's preview while its surface exists and saves each
 * captured JPEG from a background thread. surfaceCreated opens the camera and starts the preview,
 * start() takes a picture, and surfaceDestroyed or release() gives the camera back. The flash mode
 * is kept in a field and applied whenever a camera is opened or the mode changes.
 */
@file:Suppress("DEPRECATION")

package com.jk.pdfconvert.view

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

import java.io.File

/**
 * Camera preview. start() takes a JPEG into getExternalFilesDir("camareTemp") and reports the file
 * to the listener (from a worker thread). Flash: 1 auto, 2 on, 3 off.
 */
class MyTakePictureWindow(context: Context, private val listener: TakePictureListener) : SurfaceView(context), SurfaceHolder.Callback {

    interface TakePictureListener {
        fun takePictureComplete(file: File)
    }

    private var camera: Camera? = null
    private var flashMode = Camera.Parameters.FLASH_MODE_AUTO
    /**
     * True from takePicture until its callback runs, so a second start() in between is ignored.
     */
    private var taking = false

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        val c = openCamera() ?: return
        try {
            // Rotates the preview by 90 degrees for a portrait view.
            c.setDisplayOrientation(90)
            c.setPreviewDisplay(holder)
            c.startPreview()
        } catch (e: Exception) {
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        release()
    }

    private fun openCamera(): Camera? {
        if (camera == null) {
            camera = try {
                Camera.open()
            } catch (e: Exception) {
                null
            }
            // Applies the stored flash mode to a newly opened camera. If opening failed, camera is
            // null and nothing happens.
            applyFlash()
        }
        return camera
    }

    fun start() {
        val c = openCamera() ?: return
        if (taking) {
            return
        }
        taking = true
        try {
            c.takePicture(null, null, Camera.PictureCallback { data, cam ->
                taking = false
                save(data)
                try {
                    // The preview stops after a picture is taken, so it is restarted here.
                    cam?.startPreview()
                } catch (e: Exception) {
                }
            })
        } catch (e: Exception) {
            taking = false
        }
    }

    private fun save(data: ByteArray?) {
        if (data == null) {
            return
        }
        Thread {
            // With no external files dir, nothing is saved and the listener is not called.
            val dir = context.getExternalFilesDir("camareTemp") ?: return@Thread
            dir.mkdirs()
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            file.writeBytes(data)
            listener.takePictureComplete(file)
        }.start()
    }

    fun setShanGuangDeng(type: Int) {
        flashMode = when (type) {
            2 -> Camera.Parameters.FLASH_MODE_ON
            3 -> Camera.Parameters.FLASH_MODE_OFF
            else -> Camera.Parameters.FLASH_MODE_AUTO
        }
        applyFlash()
    }

    private fun applyFlash() {
        val c = camera ?: return
        try {
            val parameters = c.parameters
            // A mode the camera doesn't list is skipped, leaving its flash setting unchanged.
            if (parameters.supportedFlashModes?.contains(flashMode) == true) {
                parameters.flashMode = flashMode
                c.parameters = parameters
            }
        } catch (e: Exception) {
        }
    }

    fun release() {
        val c = camera ?: return
        // Cleared first, so later calls return early and openCamera opens a fresh camera.
        camera = null
        try {
            c.stopPreview()
        } catch (e: Exception) {
        }
        c.release()
    }
}
