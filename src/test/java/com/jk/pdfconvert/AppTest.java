/*
 * Base class for the app's Robolectric tests. Its runner keeps the backend package out of
 * Robolectric's instrumenting class loader, and a @Before starts the backend before every test.
 * Subclasses open screens with launch, which takes an activity through its full start-up and then
 * drains the main looper. nextStarted reads the intents the app fired, and idle and waitUntil run
 * posted work so that results from other threads land before an assertion.
 */
package com.jk.pdfconvert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Base of the app's tests: Robolectric from the real manifest and resources, the backend replacement running. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Loads the backend replacement once, outside the sandboxes, so every test class shares one server. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Keeps the configuration the base runner builds for the method and only adds the
            // exclusion, so everything else is instrumented as usual.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend.").build();
        }
    }

    protected BackendServer server;

    @Before
    public void startBackend() {
        // JUnit runs a superclass @Before ahead of a subclass's own, so their set-up can already
        // use server.
        server = BackendServer.start();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible; idle then runs what those steps posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app started, or null. */
    /** Adds an A6 page to doc that shows text in Helvetica 12. */
    protected static PDPage textPage(PDDocument doc, String text) throws IOException {
        PDPage page = new PDPage(PDRectangle.A6);
        doc.addPage(page);
        try (PDPageContentStream c = new PDPageContentStream(doc, page)) {
            c.beginText();
            c.setFont(PDType1Font.HELVETICA, 12);
            // The text starts 20 points right of and 300 points up from the lower-left corner. An
            // A6 page is about 298 by 420 points, so the line sits inside it.
            c.newLineAtOffset(20, 300);
            c.showText(text);
            c.endText();
        }
        return page;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network and worker threads post back to it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 30 000 ms, polled every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
