package com.melreto.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melreto.social.base.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the program in its host, Robolectric. Starts the backend
 * stand-in on 127.0.0.1 (seeded from -Dseed=file.json when given), launches the manifest's
 * launcher activity, lets each screen's timers run and follows the screens they open until one
 * stays, then prints that screen's text and saves a picture of it as target/start-screen.png.
 * Its name keeps it out of the normal test run: mvn -q test -Dtest=StartHarness
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    /** How long a screen's timers may run before the screen counts as the one reached. */
    private static final int MAX_SECONDS_PER_SCREEN = 30;

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed");
        BackendServer server = BackendServer.start(seed == null || seed.isEmpty() ? null : new File(seed));
        Constant.BASE_ONLINE_SERVER = server.getBaseUrl();
        try {
            Activity screen = run(server);
            File png = savePicture(screen.getWindow().getDecorView(), new File("target", "start-screen.png"));
            printScreen(screen);
            System.out.println("Picture of the screen: " + png.getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * The host's part in FileDownloader (the main screen downloads the next splash with it): a
     * device binds the library's download service, Robolectric binds nothing unless told.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // created outside its own ":filedownloader" process, the service prints a stack trace
        // saying so: leave that out of the output
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        IBinder binder;
        try {
            binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                    .create().get().onBind(intent);
        } finally {
            System.setErr(err);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        // The service runs in the app's process here, where creating it takes over the download
        // reports meant for the app: hand them back
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // and have them handed over one by one: a batch queued before the main looper was reset
        // by an earlier run in this process would hold back every later one
        FileDownloader.disableAvoidDropFrame();
    }

    /** Follows the screens from the launcher to the first one that does not leave by itself. */
    private static Activity run(BackendServer server) throws Exception {
        bindDownloadService();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (true) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("Screen: " + screenClass.getSimpleName());
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            Intent next = null;
            for (int second = 0; second < MAX_SECONDS_PER_SCREEN && !screen.isFinishing(); second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // answers of the stand-in come back on other threads
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the last screen of the app it started is the one on top (the list is newest first)
            for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next == null && started.getComponent() != null
                        && context.getPackageName().equals(started.getComponent().getPackageName())) {
                    next = started;
                }
            }
            if (!screen.isFinishing() || next == null) {
                System.out.println("Requests the screens sent to the stand-in:");
                for (BackendServer.Request request : server.getRequests()) {
                    System.out.println("  " + request.getPath() + " " + request.getParams());
                }
                return screen;
            }
            intent = next;
        }
    }

    private static void printScreen(Activity screen) {
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts on it:");
        printTexts(screen.getWindow().getDecorView());
    }

    /** The texts of the views inside the window's visible area (other pages and folded views left out). */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Lays the window out at the display's size and draws it into a PNG file. */
    private static File savePicture(View decorView, File file) throws IOException {
        DisplayMetrics metrics = decorView.getResources().getDisplayMetrics();
        decorView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decorView.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
