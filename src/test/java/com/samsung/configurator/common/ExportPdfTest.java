/*
 * End-to-end checks of PDF export. Tests either drive MainActivity's export dialog or build
 * WebActivity from a hand-made intent. They then wait for the upload to reach the local server and
 * read what it stored under pdf/<seq>: fields.json and the attached images. The seq is cut from
 * the export URL the WebView was told to load. Helpers call the page's JavaScript bridge by
 * reflection and read the share chooser's text. Some tests swap server state files to force errors
 * and restore them in finally blocks.
 */
package com.samsung.configurator.common;

import static com.samsung.configurator.Screens.tap;
import static com.samsung.configurator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.main.MainActivity;
import com.samsung.configurator.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ExportPdfTest {

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * This is the shadow of the page's WebView, which records the last loaded URL and the
     * registered JavaScript interfaces.
     */
    private static ShadowWebView web(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview));
    }

    /** Waits for the upload's answer and returns the seq of the export page the WebView was given. */
    private static String seq(WebActivity web) {
        // The URL is only loaded after the upload returns, so this polls through StandIn.await
        // instead of reading it at once.
        StandIn.await(() -> web(web).getLastLoadedUrl() != null);
        String url = web(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(App.URL_WEBPAGE_EXPORT_PDF));
        // The seq is whatever follows the export-page prefix, so the prefix plus "17" yields "17".
        return url.substring(App.URL_WEBPAGE_EXPORT_PDF.length());
    }

    private static JSONObject fields(String seq) throws Exception {
        return new JSONObject(StandIn.read("pdf/" + seq + "/fields.json"));
    }

    private static String options(JSONObject f) throws Exception {
        // Joins the accessory fields in a fixed order, so uploadRules can compare all six against
        // a single string.
        return f.getString("accOptionYN") + f.getString("accOption01") + f.getString("accOption02")
                + f.getString("accOption03") + f.getString("accOption03Etc") + f.getString("accOption04");
    }

    /** Calls the app's JavaScript interface as the export page does. */
    private static void sendUrlPdf(WebActivity web, String url, long size) throws Exception {
        Object js = web(web).getJavascriptInterface("android");
        // getMethod finds the public bridge method. setAccessible still lets the call through when
        // the bridge's own class is not public.
        Method send = js.getClass().getMethod("sendUrlPDF", String.class, long.class);
        send.setAccessible(true);
        send.invoke(js, url, size);
        // Runs whatever the bridge posted to the main thread, such as a dialog or a stored URL.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebActivity exportVideoWall() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_choose_model);
        tap(main, R.id.ib_tab_menu_pdf);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A 40-character title is expected to be refused as typed, leaving the field empty.
        type(dialog, R.id.ed_title, "0123456789012345678901234567890123456789");
        assertEquals("", text(dialog.findViewById(R.id.ed_title)));
        // The colon is expected to trigger the special-characters message on export.
        type(dialog, R.id.ed_title, "Lobby: 2F");
        dialog.findViewById(R.id.btn_export).performClick();
        assertEquals("Special characters are not allowed.", text(dialog.findViewById(R.id.tv_error_msg)));
        // An empty title is accepted for the video wall, and the export then starts WebActivity.
        type(dialog, R.id.ed_title, "");
        dialog.findViewById(R.id.btn_export).performClick();
        return Screens.next(main, WebActivity.class);
    }

    @Test
    public void videoWallExportUploadsTheLayoutAndOpensItsPage() throws Exception {
        WebActivity web = exportVideoWall();
        String seq = seq(web);
        JSONObject fields = fields(seq);
        assertEquals("VIDEOWALL CONFIGURATOR", fields.getString("pdfTitle"));
        assertEquals("V", fields.getString("configType"));
        assertEquals("5.0", fields.getString("width"));
        // The screenshot is stored as attachFile.jpg and must not be empty.
        assertTrue(StandIn.file("pdf/" + seq + "/attachFile.jpg").length() > 0);
        // The temporary screenshot passed in PATH_FILE is expected to be deleted once it has been
        // uploaded.
        assertFalse(new File(web.getIntent().getStringExtra("PATH_FILE")).exists());
    }

    @Test
    public void ledExportSendsTheFormAndTheLogo() throws Exception {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        tap(main, R.id.ib_tab_menu_pdf);
        main.findViewById(R.id.btn_export).performClick();
        // The LED export form requires a title before anything is sent.
        assertEquals("Title is required.", text(main.findViewById(R.id.tv_error_msg)));

        File logo = new File(main.getCacheDir(), "logo.png");
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        Uri uri = Uri.parse("content://com.example.files/logo/7");
        // Any query on this Uri returns one row whose string columns all read as the temporary
        // logo's path. A path lookup through the content resolver therefore lands on the
        // three-byte file.
        shadowOf(main.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return logo.getPath(); }
            @Override public void close() { }
        });
        // Granting the permission up front lets the upload button go straight to the picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btn_upload_logo).performClick();
        // Hands the picker's own intent back with RESULT_OK and the fake Uri, as if a file had
        // been chosen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        ((EditText) main.findViewById(R.id.ed_title)).setText(" Plaza ");
        ((EditText) main.findViewById(R.id.ed_project_id)).setText("P-7");
        ((EditText) main.findViewById(R.id.ed_customer)).setText("ACME");
        ((EditText) main.findViewById(R.id.ed_address)).setText("1 Main St");
        ((EditText) main.findViewById(R.id.ed_project_description)).setText("Facade");
        ((CheckBox) main.findViewById(R.id.chk_only)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.chk_include)).setChecked(true);
        main.findViewById(R.id.btn_export).performClick();
        // Gives delayed export work 500 ms of looper time before checking what was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        String seq = seq(Screens.next(main, WebActivity.class));
        JSONObject fields = fields(seq);
        assertEquals("L", fields.getString("configType"));
        // The padded " Plaza " is expected to arrive trimmed, and the two checkboxes to map to
        // confOnlyYN and modelInfoYN as shown.
        assertEquals("Plaza|P-7|ACME|1 Main St|Facade|Y|N", String.join("|", fields.getString("pdfTitle"), fields.getString("projectId"),
                fields.getString("customerName"), fields.getString("address"), fields.getString("projectDesc"),
                fields.getString("confOnlyYN"), fields.getString("modelInfoYN")));
        assertTrue(StandIn.file("pdf/" + seq + "/attachFile.jpg").length() > 0);
        // attachFile2.png must hold exactly the three logo bytes, which shows the picked file
        // itself was sent.
        assertEquals(3, StandIn.file("pdf/" + seq + "/attachFile2.png").length());
    }

    @Test
    public void ledExportRunsOnceAndNotAfterClose() {
        MainActivity main = Screens.configurator(false);
        tap(main, R.id.ib_tab_menu_choose_model);
        tap(main, R.id.ib_tab_menu_pdf);
        ((EditText) main.findViewById(R.id.ed_title)).setText("Plaza");
        main.findViewById(R.id.btn_export).performClick();
        // A second click on the same form must not start a second WebActivity.
        main.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.started(main, WebActivity.class);
        // Screens.started has already consumed the one expected intent, so anything left here
        // would be a duplicate.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        tap(main, R.id.ib_tab_menu_pdf);
        ((EditText) main.findViewById(R.id.ed_title)).setText("Plaza");
        main.findViewById(R.id.btn_export).performClick();
        // Closing the form before looper time advances must cancel the pending export.
        tap(main, R.id.ib_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareSendsThePdfUrl() throws Exception {
        WebActivity web = exportVideoWall();
        String page;
        // Fetches the export page from the server and pulls out the sendUrlPDF call it embeds:
        // "sendUrlPDF(\"u\", 123)" yields the URL u and the size 123.
        try (InputStream in = new URL(App.URL_WEBPAGE_EXPORT_PDF + seq(web)).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("sendUrlPDF\\(\"([^\"]+)\", (\\d+)\\)").matcher(page);
        assertTrue(page, m.find());
        sendUrlPdf(web, m.group(1), Long.parseLong(m.group(2)));

        web.findViewById(R.id.btn_share).performClick();
        // The first share opens a prompt whose sign-in button leads to the login dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        type(signIn, R.id.ed_signin_id, "demo@displays.example");
        type(signIn, R.id.ed_signin_pw, "demo1234");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(m.group(1), shared(web));
        // A second share reuses the stored login and goes straight to the chooser.
        web.findViewById(R.id.btn_share).performClick();
        assertEquals(m.group(1), shared(web));

        String accounts = StandIn.read("accounts.json");
        Dialog shown = ShadowDialog.getLatestDialog();
        try {
            // Emptying accounts.json makes the server reject the saved login. The original file is
            // restored in finally, even if the wait times out.
            StandIn.write("accounts.json", "{}");
            web.findViewById(R.id.btn_share).performClick();
            StandIn.await(() -> ShadowDialog.getLatestDialog() != shown);
        } finally {
            StandIn.write("accounts.json", accounts);
        }
        // The rejected login is expected to clear the stored email, and the new dialog is not the
        // sign-in form.
        assertEquals("", PreferenceUtil.instance(web).getUserEmail());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ed_signin_id) == null);
    }

    private static String shared(WebActivity web) {
        StandIn.await(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the PDF URL travels in its
        // EXTRA_TEXT.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Opens the export page as MainActivity does, with only the fields under test. */
    private static WebActivity open(String options, String[] extra) throws Exception {
        // A one-byte temporary screenshot is enough for the upload to carry an attachment.
        File shot = File.createTempFile("shot", ".jpg");
        Files.write(shot.toPath(), new byte[]{9});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("TYPE", 100)
                .putExtra("CONFIG_TYPE", "L").putExtra("PATH_FILE", shot.getPath())
                .putExtra("ACCESSORY_OPTIONS", options).putExtra("EXTRA", extra);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void uploadRules() throws Exception {
        JSONObject fields = fields(seq(open("YYN2Y", new String[]{"T", "p", "c", "a", "d", "Y"})));
        // Five input characters become six fields. The digit 2 is expected in accOption03Etc, with
        // accOption03 set to Y.
        assertEquals("YYNY2Y", options(fields));
        assertEquals("T", fields.getString("pdfTitle"));
        assertEquals("", fields.getString("projectId"));

        WebActivity web = open("YNY0N", null);
        fields = fields(seq(web));
        // With the digit 0, accOption03 is expected to be N and accOption03Etc empty, so the join
        // has only five characters.
        assertEquals("YNYNN", options(fields));
        assertEquals("", fields.getString("pdfTitle"));

        // A reported size of 20000000 bytes is expected to exceed the sharing limit and open the
        // too-large dialog.
        sendUrlPdf(web, "https://displays.example/pdf/1/export.pdf", 20000000L);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.tv_message)).startsWith("Sorry, the file is too large"));
        int margin = web.getResources().getDimensionPixelSize(R.dimen.dialog_simple_text_margin);
        // The content height must equal the message height plus the share-button height plus one
        // margin.
        assertEquals(dialog.findViewById(R.id.tv_message).getLayoutParams().height + dialog.findViewById(R.id.btn_share).getLayoutParams().height + margin,
                dialog.findViewById(R.id.layout_contents).getLayoutParams().height);
        dialog.findViewById(R.id.ib_close).performClick();
        // Closing that dialog is expected to finish the whole page.
        assertTrue(web.isFinishing());
    }

    @Test
    public void uploadErrorClosesThePage() throws Exception {
        File pdf = StandIn.file("pdf"), kept = StandIn.file("pdf.kept");
        // Moves the pdf folder aside and puts an empty file in its place, so the server cannot
        // store the upload and answers with an error.
        pdf.renameTo(kept);
        try {
            Files.write(pdf.toPath(), new byte[0]);
            WebActivity web = open("N", null);
            StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(text(dialog.findViewById(R.id.tv_message)).startsWith("Server error is ["));
            dialog.findViewById(R.id.ib_close).performClick();
            assertTrue(web.isFinishing());
        } finally {
            pdf.delete();
            // Deletes the placeholder file first, because the rename back would not replace an
            // existing file.
            kept.renameTo(pdf);
        }
    }
}
