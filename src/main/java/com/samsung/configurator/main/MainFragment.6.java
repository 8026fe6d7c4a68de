package com.samsung.configurator.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.fragment.app.Fragment;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.util.AppUtil;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainFragment extends Fragment {

    private RelativeLayout mLayoutScreen;
    private RelativeLayout mLayoutWall;
    private RelativeLayout mLayoutPanel;
    private DrawPanelView mDrawPanel;
    private TextView mTvPanelWidth;
    private TextView mTvPanelHeight;
    private TextView mTvWallLeft;
    private TextView mTvWallTop;
    private TextView mTvWallRight;
    private TextView mTvWallBottom;
    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;
    private ImageView mImagePanel;
    private VideoView mVideoPanel;
    private MediaMetadataRetriever mMediaMetadataRetriever;
    private float GRADATION_FULL_LENTH;

    private int mPosSelectedContent;

    /**
     * Places the size and margin labels around the wall and panel, then fills in their text in
     * metres or feet. With notReal the panel is treated as centred; otherwise margins come from
     * the layout positions.
     */
    private void setSizeText(boolean notReal) {
        float wallWidthReal, wallHeightReal, panelWidthReal, panelHeightReal;
        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
        RelativeLayout.LayoutParams lpPanel = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();

        int lBottomOfPanel = lpPanel.topMargin + lpPanel.height;
        int lRightOfPanel = lpPanel.leftMargin + lpPanel.width;

        // set margin of Text H
        RelativeLayout.LayoutParams lpTextPH = (RelativeLayout.LayoutParams) mTvPanelHeight
                .getLayoutParams();
        lpTextPH.setMargins(
                lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextPH.width,
                lpPanel.topMargin + (lpPanel.height - lpTextPH.height) / 2, 0, 0);

        // set margin of Wall T
        RelativeLayout.LayoutParams lpTextWT = (RelativeLayout.LayoutParams) mTvWallTop
                .getLayoutParams();
        int lTextWTTopMargin = lpWall.topMargin + (lpPanel.topMargin - lpWall.topMargin - lpTextWT.height) / 2;
        int lBottomOfTextWT = lTextWTTopMargin + lpTextWT.height + getResources().getDimensionPixelSize(R.dimen.gradation_width);
        // If the top label would overlap the panel height label, it is pushed up to end one
        // gradation width above it.
        if (lBottomOfTextWT > lpTextPH.topMargin) {
            lpTextWT.setMargins(lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWT.width,
                    lpTextPH.topMargin - lpTextWT.height - getResources().getDimensionPixelSize(R.dimen.gradation_width), 0, 0);
        } else {
            lpTextWT.setMargins(
                    lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWT.width,
                    lTextWTTopMargin, 0, 0);
        }

        // set margin of Wall B
        RelativeLayout.LayoutParams lpTextWB = (RelativeLayout.LayoutParams) mTvWallBottom
                .getLayoutParams();
        int lTextWBTopMargin = lBottomOfPanel + (lpWall.topMargin + lpWall.height - lBottomOfPanel - lpTextWB.height) / 2;
        int lTopOfTextWB = lTextWBTopMargin  - getResources().getDimensionPixelSize(R.dimen.gradation_width);
        // If the bottom label would overlap the panel height label, it is pushed down to start one
        // gradation width below it.
        if (lTopOfTextWB < lpTextPH.topMargin + lpTextPH.height) {
            lpTextWB.setMargins(
                    lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWB.width,
                    lpTextPH.topMargin + lpTextPH.height + getResources().getDimensionPixelSize(R.dimen.gradation_width), 0, 0);
        } else {
            lpTextWB.setMargins(
                    lpWall.leftMargin - (int) GRADATION_FULL_LENTH - lpTextWB.width,
                    lTextWBTopMargin, 0, 0);
        }

        // set margin of Text W
        RelativeLayout.LayoutParams lpTextPW = (RelativeLayout.LayoutParams) mTvPanelWidth
                .getLayoutParams();
        lpTextPW.setMargins(
                lpPanel.leftMargin + (lpPanel.width - lpTextPH.width) / 2,
                lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextPH.height, 0, 0);

        // set margin of Wall L
        RelativeLayout.LayoutParams lpTextWL = (RelativeLayout.LayoutParams) mTvWallLeft.getLayoutParams();
        int lTextWLLeftMargin = lpWall.leftMargin + (lpPanel.leftMargin - lpWall.leftMargin - lpTextWT.width) / 2;
        int lRightOfTextWL = lTextWLLeftMargin + lpTextWL.width + getResources().getDimensionPixelSize(R.dimen.gradation_width);
        // If the left label would reach the panel width label, it is moved left so that it ends
        // one gradation width before it.
        if (lRightOfTextWL > lpTextPW.leftMargin) {
            lpTextWL.setMargins(lpTextPW.leftMargin - lpTextWL.width - getResources().getDimensionPixelSize(R.dimen.gradation_width),
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWT.height, 0, 0);
        } else {
            lpTextWL.setMargins(lTextWLLeftMargin,
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWT.height, 0, 0);
        }

        // set margin of Wall R
        RelativeLayout.LayoutParams lpTextWR = (RelativeLayout.LayoutParams) mTvWallRight.getLayoutParams();
        int lTextWRLeftMargin = lRightOfPanel + (lpWall.leftMargin + lpWall.width - lRightOfPanel - lpTextWR.width) / 2;
        int lLeftOfTextWR = lTextWRLeftMargin - getResources().getDimensionPixelSize(R.dimen.gradation_width);
        // If the right label would reach the panel width label, it is moved right so that it
        // starts one gradation width after it.
        if (lLeftOfTextWR < lpTextPW.leftMargin + lpTextPW.width) {
            lpTextWR.setMargins(lpTextPW.leftMargin + lpTextPW.width + getResources().getDimensionPixelSize(R.dimen.gradation_width),
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWB.height, 0, 0);
        } else {
            lpTextWR.setMargins(lTextWRLeftMargin,
                    lpWall.topMargin - (int) GRADATION_FULL_LENTH - lpTextWB.height, 0, 0);
        }

        // set Text value
        wallWidthReal = getMainActivity().getRealWallWidth(); // meter
        wallHeightReal = getMainActivity().getRealWallHeight(); // meter

        if (App.selectedLedSub == null) {
            // Panel size is one panel's real size times the column or row count; sub panels, when
            // any are selected, add their width along the vertical or horizontal axis.
            panelWidthReal = getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() / 10000; // meter
            panelHeightReal = getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() / 10000; // meter
        } else {
            if(getMainActivity().isVertical()) {
                panelWidthReal = getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() / 10000; // meter
                // In vertical mode the sub panels of both groups stack under the rows, so their
                // width adds to the total height.
                panelHeightReal = (getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() + getMainActivity().getRealSubPanelWidth() * 10000 * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / 10000; // meter
            } else {
                // In horizontal mode the sub panels sit beside the columns, so their width adds to
                // the total width.
                panelWidthReal = (getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() + getMainActivity().getRealSubPanelWidth() * 10000 * (getMainActivity().getSubCountPanel1() + getMainActivity().getSubCountPanel2())) / 10000; // meter
                panelHeightReal = getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() / 10000; // meter
            }
        }

        String mode = "m";

        if (getMainActivity().isFeet()) {
            // Wall sizes are rounded to two decimals in feet before the margins are derived from
            // them; panel sizes are converted without rounding.
            wallWidthReal = (float) Math.round((Util.convertMeterToFeet(wallWidthReal)) * 100) / 100; // ft
            wallHeightReal = (float) Math.round((Util.convertMeterToFeet(wallHeightReal)) * 100) / 100; // ft
            panelWidthReal = Util.convertMeterToFeet(panelWidthReal); // ft
            panelHeightReal = Util.convertMeterToFeet(panelHeightReal); // ft
            mode = "ft";
        }

        String rightPos = "";
        String leftPos = "";
        String topPos = "";
        String bottomPos = "";
        float fLeft = 0.0f;
        float fRight = 0.0f;
        float fTop = 0.0f;
        float fBottom = 0.0f;

        if (notReal) {
            float dHL;
            float dVL;

            // Each side margin is half of what remains after the panel width is rounded to
            // centimetres; e.g. wall 5.0 and panel 3.456 give (5000 - 346*10) / 2000 = 0.77.
            dHL = (wallWidthReal * 1000 - Math.round(panelWidthReal * 100) * 10.0f) / 2000;
            dVL = (wallHeightReal * 1000 - Math.round(panelHeightReal * 100) * 10.0f) / 2000;

            leftPos = String.valueOf(dHL);
            rightPos = String.valueOf(dHL);
            topPos = String.valueOf(dVL);
            bottomPos = String.valueOf(dVL);

            fLeft = dHL;
            fRight = dHL;
            fTop = dVL;
            fBottom = dVL;

        } else {
            // Margins are measured from on-screen pixel offsets, scaled by real wall size over
            // wall pixel size; right and bottom are whatever remains after panel and left or top.
            fLeft = (float) (lpPanel.leftMargin - lpWall.leftMargin) * wallWidthReal / lpWall.width;
            fRight = wallWidthReal - panelWidthReal - fLeft;
            fTop = (float) (lpPanel.topMargin - lpWall.topMargin) * wallHeightReal / lpWall.height;
            fBottom = wallHeightReal - panelHeightReal - fTop;

            leftPos = formatD(fLeft);
            rightPos = formatD(fRight);
            topPos = formatD(fTop);
            bottomPos = formatD(fBottom);
        }

        mTvPanelWidth.setText(formatD(panelWidthReal) + mode);
        mTvPanelHeight.setText(formatD(panelHeightReal) + mode);

        // A margin of zero or less hides its label, so a panel that fills or overflows the wall
        // shows no side gap.
        if (fLeft > 0) {
            mTvWallLeft.setText(leftPos + mode);
            mTvWallLeft.setVisibility(View.VISIBLE);
        } else {
            mTvWallLeft.setVisibility(View.INVISIBLE);
        }
        if (fTop > 0) {
            mTvWallTop.setText(topPos + mode);
            mTvWallTop.setVisibility(View.VISIBLE);
        } else {
            mTvWallTop.setVisibility(View.INVISIBLE);
        }

        if (fBottom > 0) {
            mTvWallBottom.setText(bottomPos + mode);
            mTvWallBottom.setVisibility(View.VISIBLE);
        } else {
            mTvWallBottom.setVisibility(View.INVISIBLE);
        }

        if (fRight > 0) {
            mTvWallRight.setText(rightPos + mode);
            mTvWallRight.setVisibility(View.VISIBLE);
        } else {
            mTvWallRight.setVisibility(View.INVISIBLE);
        }

        // The PDF fields take the same strings as the labels, so the notReal path stores unrounded
        // String.valueOf output.
        getMainActivity().pdfWidth = formatD(panelWidthReal);
        getMainActivity().pdfHeight = formatD(panelHeightReal);
        getMainActivity().pdfLeft = leftPos;
        getMainActivity().pdfRight = rightPos;
        getMainActivity().pdfTop = topPos;
        getMainActivity().pdfBottom = bottomPos;
    }

    /**
     * Shows a bundled sample when the uploaded path matches an entry in sample_contents, otherwise
     * loads it as a file. Unless isUpdate is set, nothing is done when the path equals currentUri.
     */
    private void setContents(String currentUri, boolean isUpdate) {

        String contentUri = getMainActivity().getUploadedContentPath();

        if (isUpdate == false && contentUri.equals(currentUri)) {
            return;
        }

        for (int i = 0; i < getResources().getStringArray(R.array.sample_contents).length; i++) {

            if (contentUri.equals(getResources().getStringArray(R.array.sample_contents)[i])) {

                TypedArray imgs = getResources().obtainTypedArray(R.array.sample_resources);

                // A value of -2 in sample_resources marks the bundled video sample.
                if (getResources().getIntArray(R.array.sample_resources)[i] == -2) {
                    mMediaMetadataRetriever.setDataSource(getActivity(), Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.a_test));

                    mVideoPanel.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.a_test));
                    mVideoPanel.setVisibility(View.VISIBLE);
                    mImagePanel.setVisibility(View.INVISIBLE);

                } else {
                    mVideoPanel.pause();
                    mVideoPanel.setVisibility(View.INVISIBLE);

                    // A sample with no drawable gets a plain background colour instead of an
                    // image.
                    if (imgs.getResourceId(i, 0) > 0) {
                        mImagePanel.setImageResource(imgs.getResourceId(i, 0));

                    } else {
                        mImagePanel.setImageResource(0);
                        mImagePanel.setBackgroundColor(Color.parseColor("#DDECFF"));
                    }

                    mImagePanel.setVisibility(View.VISIBLE);
                }

                if (isUpdate) {
                    addHistory();
                }

                // The sample's index is remembered; file content sets it to -1.
                mPosSelectedContent = i;

                return;
            }
        }

        setContentFile(contentUri, isUpdate);
    }

    /**
     * Shows a video or image file; the MIME type is derived from the file extension. If the file
     * is missing, the first sample is selected and shown instead.
     */
    public void setContentFile(String filePath, boolean isUpdate) {
        final Bitmap bitmap;
        final File file = new File(filePath);

        if (!file.exists()) {

            String contentUri = getResources().getStringArray(R.array.sample_contents)[0];

            getMainActivity().setUploadedContentPath(contentUri);

            // An empty currentUri never equals the sample path, so this call always shows the
            // sample.
            setContents("", false);

            AppUtil.ToastShort(getActivity(), "The file can not be found.");
            return;
        }

        final Uri fileUri = Uri.fromFile(file);

        String ext = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        // Extensions with no known MIME type are decoded as images.
        if (mime != null && mime.contains("video")) {
            mMediaMetadataRetriever.setDataSource(getActivity(), fileUri);

            mVideoPanel.setVideoURI(fileUri);
            mVideoPanel.setVisibility(View.VISIBLE);
            mImagePanel.setVisibility(View.INVISIBLE);
        } else {
            mVideoPanel.pause();
            mVideoPanel.setVisibility(View.INVISIBLE);

            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            mImagePanel.setImageBitmap(bitmap);
            mImagePanel.setVisibility(View.VISIBLE);
        }

        // The path is stored and the history entry added only for updates, so a plain reload
        // leaves both unchanged.
        if (isUpdate) {
            getMainActivity().setUploadedContentPath(filePath);

            addHistory();
        }
        mPosSelectedContent = -1;
    }

    public void startVideo() {
        if (mVideoPanel != null && mVideoPanel.getVisibility() == View.VISIBLE && !mVideoPanel.isPlaying()) {
            mVideoPanel.start();
        }
    }

    public void stopVideo() {
        if (mVideoPanel != null && mVideoPanel.getVisibility() == View.VISIBLE && mVideoPanel.isPlaying()) {
            mVideoPanel.pause();
        }
    }



    /**
     * Renders the screen layout to a JPEG and returns its path, or "" after an error dialog. While
     * a video plays, the current frame is put into the image view first, because VideoView content
     * does not draw into a canvas.
     */
    public String saveScreen(boolean isGalleryOrGrid, String fileName) {
        int viImg = mImagePanel.getVisibility();
        String errMsg = "";
        try {

            if (viImg != View.VISIBLE) {
                mImagePanel.setVisibility(View.VISIBLE);
                mLayoutScreen.invalidate();

                int currentPosition = mVideoPanel.getCurrentPosition(); // in millisecond
                // getFrameAtTime takes microseconds while the player position is in milliseconds.
                Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(currentPosition * 1000L); //unit in microsecond
                if (bitmap == null) {
                    // When no frame can be taken, the first sample image is drawn in its place.
                    TypedArray imgs = getResources().obtainTypedArray(R.array.sample_resources);
                    mImagePanel.setImageResource(imgs.getResourceId(0, 0));
                } else {
                    mImagePanel.setImageBitmap(bitmap);
                }
            }

            int visDrawPanel1 = mLayoutAddSubPanel1.getVisibility();
            int visDrawPanel2 = mLayoutAddSubPanel2.getVisibility();
            // The add sub panel buttons are hidden for the capture and restored afterwards.
            mLayoutAddSubPanel1.setVisibility(View.INVISIBLE);
            mLayoutAddSubPanel2.setVisibility(View.INVISIBLE);

            if (TextUtils.isEmpty(fileName)) {
                fileName = "Screenshot_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            }

            // Gallery saves on Android Q and later go through MediaStore; everything else writes a
            // file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isGalleryOrGrid) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Screenshots/SamsungConfigurator");
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = getActivity().getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);

                if (pfd != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    if (!isGalleryOrGrid) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
                        RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                        float sub_panel_width = getMainActivity().getRealSubPanelWidth() * lpWall.width / getMainActivity().getRealWallWidth();
                        mDrawPanel.setScreenSet(lp, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), sub_panel_width, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
                        mDrawPanel.invalidate();
                    }

                    Bitmap bitmap = Bitmap.createBitmap(mLayoutScreen.getWidth(), mLayoutScreen.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    mLayoutScreen.draw(c);

                    if (!isGalleryOrGrid) {
                        showPanelLine(false);
                    }

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    // The crop height scales the layout height by layout width over display width;
                    // e.g. a 1080x1500 layout on a 1440-wide display keeps 1080x1125 from the
                    // centre.
                    bitmap = cropCenterBitmap(bitmap, mLayoutScreen.getWidth(), mLayoutScreen.getHeight() * mLayoutScreen.getWidth() / size.x);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                    byte[] bytes = baos.toByteArray();

                    FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                    fos.write(bytes);
                    fos.close();
                    pfd.close();

                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);

                    if (viImg != View.VISIBLE) {
                        mImagePanel.setVisibility(View.INVISIBLE);
                    }

                    mLayoutAddSubPanel1.setVisibility(visDrawPanel1);
                    mLayoutAddSubPanel2.setVisibility(visDrawPanel2);

                    Cursor c1 = getActivity().getContentResolver().query(uri, null, null, null, null);
                    c1.moveToNext();
                    // The DATA column gives a file path, so the method returns a path on both
                    // branches.
                    String path = c1.getString(c1.getColumnIndex(MediaStore.Images.Media.DATA));
                    c1.close();

                    return path;

                } else {
                    errMsg = "Failed to save the file";
                }

            } else {
                File file;
                if (isGalleryOrGrid) {
                    File sampleDir = new File(Environment.getExternalStorageDirectory() + "/" + "SamsungConfigurator");
                    if (!sampleDir.exists()) {
                        if (!sampleDir.mkdir()) {
                            errMsg = "Could not create folder.";
                            CustomDialog cd = new CustomDialog(getActivity(), errMsg, getView(), null);
                            cd.show();
                            return "";
                        }
                    }
                    file = new File(sampleDir, fileName + ".jpg");
                } else {
                    // Grid thumbnails go into a private app directory named after the user's
                    // email.
                    File photoDir = getActivity().getDir("thumb_" + PreferenceUtil.instance(getActivity()).getUserEmail(), Context.MODE_PRIVATE);
                    file = new File(photoDir, fileName + ".jpg");
                }
                // Any existing file with the same name is replaced.
                if (file.exists()) file.delete();
                FileOutputStream fos = new FileOutputStream(file);
                mLayoutScreen.setDrawingCacheEnabled(true);

                if (!isGalleryOrGrid) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
                    RelativeLayout.LayoutParams lpWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();
                    float sub_panel_width = getMainActivity().getRealSubPanelWidth() * lpWall.width / getMainActivity().getRealWallWidth();
                    mDrawPanel.setScreenSet(lp, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), sub_panel_width, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
                    mDrawPanel.invalidate();
                }

                // The drawing cache is copied before it is disabled, since disabling the cache
                // releases it.
                Bitmap bitmap = Bitmap.createBitmap(mLayoutScreen.getDrawingCache());
                if (!isGalleryOrGrid) {
                    showPanelLine(false);
                }

                mLayoutScreen.setDrawingCacheEnabled(false);

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Same centre crop as the MediaStore branch, so both save paths give images of the
                // same shape.
                bitmap = cropCenterBitmap(bitmap, mLayoutScreen.getWidth(), mLayoutScreen.getHeight() * mLayoutScreen.getWidth() / size.x);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);

                if (viImg != View.VISIBLE) {
                    mImagePanel.setVisibility(View.INVISIBLE);
                }

                if (isGalleryOrGrid) {
                    sendBroadcastGalleryApp(file);
                }

                mLayoutAddSubPanel1.setVisibility(visDrawPanel1);
                mLayoutAddSubPanel2.setVisibility(visDrawPanel2);
                return file.getAbsolutePath();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errMsg = e.getLocalizedMessage();

        } catch (IOException e) {
            e.printStackTrace();
            errMsg = e.getLocalizedMessage();
        }

        if (viImg != View.VISIBLE) {
            mImagePanel.setVisibility(View.INVISIBLE);
        }

        CustomDialog cd = new CustomDialog(getActivity(), errMsg, getView(), null);
        cd.show();

        return "";
    }

    /**
     * Crops src about its centre to at most w x h; a dimension already smaller is kept whole. The
     * source bitmap is recycled when a new one is made, so callers must use only the result.
     */
    private Bitmap cropCenterBitmap(Bitmap src, int w, int h) {
        if (src == null)
            return null;
        int width = src.getWidth();
        int height = src.getHeight();

        // If both sides are already smaller than the target, src is returned unchanged and is not
        // recycled.
        if (width < w && height < h) {
            return src;
        }

        int x = 0;
        int y = 0;

        if (width > w) {
            x = (width - w) / 2;
        }
        if (height > h) {
            y = (height - h) / 2;
        }

        w = width > w ? w : width;
        h = height > h ? h : height;

        Bitmap result = Bitmap.createBitmap(src, x, y, w, h);
        if (src != result) {
            src.recycle();
        }
        return result;
    }
}
