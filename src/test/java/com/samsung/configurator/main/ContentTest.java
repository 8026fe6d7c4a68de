/*
 * Tests of the configurator's upload tab. A sample is chosen from a list dialog, or reset to the
 * default image, and both are checked by content path and by the drawable on image_panel.
 * Importing a picked image or video first asks for READ_EXTERNAL_STORAGE; with the permission
 * granted, the upload button opens a chooser. The picked uri is resolved to a file path through
 * Media, registered as the MediaStore authority, whose static path field each test sets before
 * choosing. choose presses the button, takes the chooser request and feeds the chosen uri back as
 * its result.
 */
package com.samsung.configurator.main;

import static com.samsung.configurator.Screens.tap;
import static com.samsung.configurator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /** The media store as a gallery app answers it: one row whose _data column is the file. */
    public static class Media extends ContentProvider {
        /**
         * Static, because the provider instance is created by Robolectric and the test can only
         * reach it through the class.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    static void choose(MainActivity main, Uri uri) {
        main.findViewById(R.id.btn_upload_contents).performClick();
        // getNextStartedActivityForResult consumes the request, and its intent is what
        // receiveResult matches the reply against.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A null uri replies RESULT_OK with an intent that has no data, which the app treats as a
        // file it cannot find.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, uri == null ? new Intent() : new Intent().setData(uri));
    }

    @Test
    public void aSampleFromTheListAndResetShowTheirPictures() {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_upload);
        main.findViewById(R.id.btn_select_contents).performClick();
        // clickOnItem(3) picks the fourth entry of the sample list, which the asserts show is
        // "Retail".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Retail", main.getUploadedContentPath());
        ImageView image = main.findViewById(R.id.image_panel);
        // Constant states are compared because getDrawable returns a new Drawable each time, which
        // would never be equal by reference.
        assertEquals(main.getDrawable(R.drawable.wall_sample_retail).getConstantState(), image.getDrawable().getConstantState());

        main.findViewById(R.id.btn_reset_contents).performClick();
        assertEquals("Default image", main.getUploadedContentPath());
        assertEquals(main.getDrawable(R.drawable.wall_sample_default).getConstantState(), image.getDrawable().getConstantState());
    }

    @Test
    public void aPickedImageOrVideoBecomesTheContent() throws Exception {
        MainActivity main = Screens.configurator(true);
        tap(main, R.id.ib_tab_menu_upload);
        main.findViewById(R.id.btn_upload_contents).performClick();
        // The first click only requests the permission with REQUEST_UPLOAD_CONTENT; denying it
        // through onRequestPermissionsResult shows the message dialog.
        assertEquals(MainActivity.REQUEST_UPLOAD_CONTENT, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(MainActivity.REQUEST_UPLOAD_CONTENT,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Unable to import file because\nyou do not have Read External Storage permission.",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
        // After the grant, later clicks open the chooser directly without asking again.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        File picture = new File(main.getExternalFilesDir(null), "wall.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8x8 PNG is written so the picked file decodes and image_panel shows a
            // BitmapDrawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.path = picture.getPath();
        // The id appended to the uri plays no part, as Media answers every query with path; the
        // image collection uri makes it an image pick.
        choose(main, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        assertEquals(picture.getPath(), main.getUploadedContentPath());
        ImageView image = main.findViewById(R.id.image_panel);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        File video = new File(main.getExternalFilesDir(null), "clip.mp4");
        // An empty file is enough for the video, since only the path and the video panel's
        // visibility are checked.
        new FileOutputStream(video).close();
        Media.path = video.getPath();
        choose(main, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "8"));
        assertEquals(video.getPath(), main.getUploadedContentPath());
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_panel).getVisibility());

        int shown = ShadowDialog.getShownDialogs().size();
        choose(main, null);
        // An empty reply adds exactly one dialog, the not-found message, and keeps the earlier
        // video as the content.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("The file can not be found.", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
        assertEquals(video.getPath(), main.getUploadedContentPath());
    }
}
