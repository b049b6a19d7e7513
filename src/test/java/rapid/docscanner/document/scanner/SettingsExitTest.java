/*
 * Runs the scanner app's main screen under Robolectric through two user flows. The first picks a
 * page size and a compression level from settings dialogs, then checks that the static fields of
 * cs_Constant_values hold the choices and that the lists reopen with them checked. The second
 * backs out to the thank-you screen and compares its app list, fetched over HTTP, with apps.json
 * served by a local server compiled at test time. Both tests call idle() to run queued main-looper
 * work before asserting.
 */
package rapid.docscanner.document.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rapid.docscanner.document.scanner.Activity.cs_MainActivity;
import rapid.docscanner.document.scanner.Activity.cs_Thankyou_Activity;
import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.MoreApps.Model.cs_AppListModel;

@RunWith(RobolectricTestRunner.class)
public class SettingsExitTest {

    /**
     * Relative to the working directory. The server is compiled from here and serves apps.json,
     * and the second test parses the same apps.json, so the expected titles and links match what
     * was served.
     */
    private static final Path SERVER = Paths.get("stubs/moreapps-server");

    /**
     * Clicks and dialog choices post their effects to the main looper, so running everything
     * queued makes those effects visible before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks row index of the newest AlertDialog, so it must follow the click that opened that
     * list. The row view comes from the adapter because the list has had no layout pass, and index
     * serves as both position and id.
     */
    private static void choose(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    @Test
    public void choosingPageSizeAndCompressionSetsWhatConvertPdfUses() {
        // These settings are static and outlast one activity, so fixed starting values keep the
        // result independent of test order.
        cs_Constant_values.page_sizee = "A4";
        cs_Constant_values.compression = "0";
        cs_Constant_values.select_page_size = 0;
        cs_Constant_values.select_image_quality = 0;
        cs_MainActivity main = Robolectric.buildActivity(cs_MainActivity.class).setup().get();
        main.findViewById(R.id.menu_btn).performClick();
        idle();

        main.findViewById(R.id.page_size_txt).performClick();
        // Worked case: row 3 of the page size list must give "LETTER", and row 5 of the
        // compression list must give "50". Each index is stored beside its value.
        choose(3);
        main.findViewById(R.id.compression_txt).performClick();
        choose(5);

        assertEquals("LETTER", cs_Constant_values.page_sizee);
        assertEquals(3, cs_Constant_values.select_page_size);
        assertEquals("50", cs_Constant_values.compression);
        assertEquals(5, cs_Constant_values.select_image_quality);

        // A save resets the indexes but not the values in force; the lists still check those.
        cs_Constant_values.select_page_size = 0;
        cs_Constant_values.select_image_quality = 0;
        main.findViewById(R.id.page_size_txt).performClick();
        // This is read right after the click, with no idle(), so the checked row must already be
        // set when the dialog shows.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        main.findViewById(R.id.compression_txt).performClick();
        assertEquals(5, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // With the settings panel open, a back press is expected to hide setting_frameLayout
        // rather than leave the activity.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.setting_frameLayout).getVisibility());
    }

    @Test
    public void exitScreenListsServedAppsOpensDownloadAndExits() throws Exception {
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.moreapps_base_url)).getPort();
        HttpServer server = startServer(port);
        try {
            cs_MainActivity main = Robolectric.buildActivity(cs_MainActivity.class).setup().get();
            // Two back presses are needed before cs_Thankyou_Activity is started. Robolectric only
            // records the intent, so the test builds that activity from it.
            main.onBackPressed();
            main.onBackPressed();
            Intent exit = shadowOf(main).getNextStartedActivity();
            assertEquals(cs_Thankyou_Activity.class.getName(), exit.getComponent().getClassName());
            cs_Thankyou_Activity thanks = Robolectric.buildActivity(cs_Thankyou_Activity.class, exit).setup().get();

            RecyclerView rec = thanks.findViewById(R.id.app_rec);
            // The list arrives over HTTP through the main looper, so this polls up to 200 times at
            // 25 ms each, about 5 s. If nothing arrives, the count check fails with 0.
            for (int i = 0; i < 200 && rec.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(25);
                idle();
            }
            cs_AppListModel[] served;
            try (Reader json = Files.newBufferedReader(SERVER.resolve("apps.json"))) {
                served = new Gson().fromJson(json, cs_AppListModel[].class);
            }
            assertEquals(served.length, rec.getAdapter().getItemCount());
            // A layout pass at 1080 by 1920 makes the RecyclerView create its rows; without it,
            // getChildAt(1) gives null. Row 1 needs at least two served apps.
            rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rec.layout(0, 0, 1080, 1920);
            View row = rec.getChildAt(1);
            assertEquals(served[1].getTitle(), ((TextView) row.findViewById(R.id.txtName)).getText().toString());

            row.findViewById(R.id.txtdownload).performClick();
            Intent view = shadowOf(thanks).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(served[1].getApp_url()), view.getData());

            thanks.findViewById(R.id.exit_btn).performClick();
            assertTrue(thanks.isFinishing());
        } finally {
            // Frees the port at once, even after a failed assertion, so a later run can bind it.
            server.stop(0);
        }
    }

    /** Compiles and starts the server stand-in itself, on the port the app's base URL names. */
    private static HttpServer startServer(int port) throws Exception {
        // This needs a JDK, because getSystemJavaCompiler gives null without a compiler. A result
        // of 0 means the compile succeeded.
        Path classes = Files.createTempDirectory("moreapps-server");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", classes.toString(), SERVER.resolve("MoreAppsServer.java").toString()));
        // With the platform loader as parent, MoreAppsServer sees only JDK classes besides itself,
        // none from the app's or test's class path.
        Class<?> server = new URLClassLoader(new URL[]{classes.toUri().toURL()}, ClassLoader.getPlatformClassLoader())
                .loadClass("MoreAppsServer");
        // The static start(int, Path) must return the HttpServer so the finally block can stop it.
        return (HttpServer) server.getMethod("start", int.class, Path.class).invoke(null, port, SERVER.resolve("apps.json"));
    }
}
