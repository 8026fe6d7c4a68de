package com.samsung.configurator.main;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class MainFragment extends Fragment {
    private RelativeLayout mLayoutScreen;
    private RelativeLayout mLayoutWall;
    private RelativeLayout mLayoutPanel;

    private RelativeLayout mLayoutAddSubPanel1;
    private RelativeLayout mLayoutAddSubPanel2;

    private VideoView mVideoPanel;

    private ImageView mImagePanel;


    private DrawPanelView mDrawPanel;

    private MediaMetadataRetriever mMediaMetadataRetriever;


    private AQuery mAQuery;

    DecimalFormat df;

    public File getScreenShotFile() {
        int nImageViewVisibility = mImagePanel.getVisibility();

        try {
            // While video plays, the VideoView surface is not part of the drawing cache, so a
            // still frame is put into the image panel for the capture and hidden again afterwards.
            if (nImageViewVisibility != View.VISIBLE) {
                mImagePanel.setVisibility(View.VISIBLE);
                mLayoutScreen.invalidate();

                int currentPosition = mVideoPanel.getCurrentPosition();
                // Converts the player's millisecond position to the microseconds getFrameAtTime
                // expects, so 2,500 ms becomes 2,500,000. The multiply runs in int, so positions
                // past about 2,147,483 ms overflow before widening to long.
                long currentTime = currentPosition * 1000;

                Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(currentTime);
                // With no frame at that time, the first entry of sample_resources stands in so the
                // capture is never blank.
                if (bitmap == null) {
                    TypedArray typedArray = getResources().obtainTypedArray(R.array.sample_resources);
                    mImagePanel.setImageResource(typedArray.getResourceId(0, 0));
                } else
                    mImagePanel.setImageBitmap(bitmap);
            }

            // Both add-sub panels are hidden for the capture; their earlier visibility is saved
            // here and restored after the JPEG is written.
            int addSubPanel1Visibility = mLayoutAddSubPanel1.getVisibility();
            int addSubPanel2Visibility = mLayoutAddSubPanel2.getVisibility();

            mLayoutAddSubPanel1.setVisibility(View.INVISIBLE);
            mLayoutAddSubPanel2.setVisibility(View.INVISIBLE);


            File file = null;
            File dir = getActivity().getDir("temp", Context.MODE_PRIVATE); //Creating an internal dir;

            String fileName = "temp.jpg";
            file = new File(dir, fileName);
            // A single fixed name is reused, so each call overwrites the previous screenshot.
            if (file.exists())
                file.delete();

            FileOutputStream out = new FileOutputStream(file);

            mLayoutScreen.setDrawingCacheEnabled(true);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mLayoutPanel.getLayoutParams();
            RelativeLayout.LayoutParams layoutWall = (RelativeLayout.LayoutParams) mLayoutWall.getLayoutParams();

            // Scales the real sub-panel width into view pixels by the ratio of panel pixel width
            // to real wall width. With a real sub-panel of 0.5, a wall of 4.0 and a panel 800 px
            // wide, the result is 100 px.
            float realMinSize = getMainActivity().getRealSubPanelWidth() * layout.width / getMainActivity().getRealWallWidth();
            mDrawPanel.setScreenSet(layout, getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), getMainActivity().isVertical(), realMinSize, getMainActivity().getSubCountPanel1(), getMainActivity().getSubCountPanel2(), getMainActivity().isVideoWall());
            mDrawPanel.invalidate();


            // Copies the cache, so the bitmap survives disabling the drawing cache two lines
            // below.
            Bitmap bitmap = Bitmap.createBitmap(mLayoutScreen.getDrawingCache());

            showPanelLine(false);
            mLayoutScreen.setDrawingCacheEnabled(false);

            Bitmap bottomImage = null;

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int realWidth = size.x;

            // The crop height is the layout height scaled by layout width over display width. A
            // 1000x600 layout on a 1200 px display gives 1000x500.
            bottomImage = cropCenterBitmap(bitmap, mLayoutScreen.getWidth(), (mLayoutScreen.getHeight() * mLayoutScreen.getWidth()) / realWidth);
            bottomImage.compress(Bitmap.CompressFormat.JPEG, 95, out);

            // Restores the image panel only if this method made it visible, leaving a
            // caller-visible panel untouched.
            if (nImageViewVisibility != View.VISIBLE)
                mImagePanel.setVisibility(View.INVISIBLE);

            mLayoutAddSubPanel1.setVisibility(addSubPanel1Visibility);
            mLayoutAddSubPanel2.setVisibility(addSubPanel2Visibility);

            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            if (nImageViewVisibility != View.VISIBLE)
                mImagePanel.setVisibility(View.INVISIBLE);

            CustomDialog customDialog = new CustomDialog(getActivity(), e.getMessage(), getView(), null);
            customDialog.show();

            return null;
        }
    }

    private String saveFile(String fileName) {
        String email = PreferenceUtil.instance(getActivity()).getUserEmail();

        String re = "";

        // Appending the current time in milliseconds keeps names unique, so saves with the same
        // base name do not replace each other.
        fileName = fileName + "_" + System.currentTimeMillis();

        String strImage = saveScreen(false, fileName);
        // The screen image is written first; when that fails, the config file is never created.
        if (TextUtils.isEmpty(strImage))
            return "File write failed";


        // The save directory is keyed by the user email, which keeps each account's saves in a
        // separate directory.
        File dir = getActivity().getDir("save_" + PreferenceUtil.instance(getActivity()).getUserEmail(), Context.MODE_PRIVATE); //Creating an internal dir;

        File file = new File(dir, fileName);
        if (file.exists())
            file.delete();


        // Writes a colon-separated record whose field order is the file format. Reading code
        // depends on positions, so fields must not be reordered, and values containing ':', such
        // as the content path, will shift later fields.
        String string = "";
        //Config type
        string += getMainActivity().isVideoWall() ? "V" : "L";

        //Wall Unit
        string += ":";
        string += getMainActivity().isFeet() ? "F" : "M";

        string += ":";
        string += getMainActivity().getRealWallWidth();
        //Wall Width

        string += ":";
        string += getMainActivity().getRealWallHeight();
        //Wall Height

        //Panel Info

        string += ":";
        string += getMainActivity().isVideoWall() ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ;
        string += ":";
        string += getMainActivity().getPanelColumns();
        string += ":";
        string += getMainActivity().getPanelRows();
        //Panel

        string += ":";
        string += getMainActivity().getRealPanelPosX();
        string += ":";
        string += getMainActivity().getRealPanelPosY();
        //Panel Position

        string += ":";
        string += getMainActivity().isVertical() ? "V" : "H";
        //Panel Orientation

        //미디어
        string += ":";
        string += getMainActivity().getUploadedContentPath();
        //Panel 이름

        string += ":";
        string += getMainActivity().isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME;

        string += ":";
        string += getMainActivity().getAccessoryOptions();

        //sub panel
        string += ":";
        // "N" or "Y" marks whether an LED sub-panel is chosen; the next field holds its SEQ, or
        // stays empty when none is chosen.
        if (App.selectedLedSub == null)
            string += "N";
        else
            string += "Y";

        string += ":";
        string += App.selectedLedSub == null ? "" : App.selectedLedSub.SEQ;

        string += ":";
        string += getMainActivity().getSubCountPanel1();
        string += ":";
        string += getMainActivity().getSubCountPanel2();


        try {
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fileOutputStream);
            out.append(string);
            out.close();

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            re = "File write failed : " + e.toString();
        }

        // The upload runs only after a successful local write, and only with a network. Its
        // response is ignored, and its failure does not change the returned result.
        if (TextUtils.isEmpty(re)) {
            if (Util.isNetworkStat(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put("email", PreferenceUtil.instance(getActivity()).getUserEmail());
                params.put("os", "A");
                params.put("device", Util.isTablet(getActivity()) ? "T" : "M");
                params.put("configType", getMainActivity().isVideoWall() ? "V" : "L");
                params.put("unit", getMainActivity().isFeet() ? "F" : "M");
                params.put("width", String.valueOf(formatD(getMainActivity().getRealWallWidth())));
                params.put("height", String.valueOf(formatD(getMainActivity().getRealWallHeight())));
                params.put("columns", String.valueOf(getMainActivity().getPanelColumns()));
                params.put("rows", String.valueOf(getMainActivity().getPanelRows()));
                params.put("orient", getMainActivity().isVertical() ? "V" : "H");
                params.put("modelSeq", getMainActivity().isVideoWall() ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ);
                params.put("modelName", getMainActivity().isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME);

                int nCountPanel = getMainActivity().getPanelColumns() * getMainActivity().getPanelRows();

                float mRealWallDepth = getMainActivity().getPanelDepth();
                // Multiplying by 10000 and then dividing by 10000 leaves the product of panel size
                // and count unchanged apart from float rounding. For example, 0.96 × 4 columns
                // gives 3.84.
                float mRealWallWidth = (getMainActivity().getRealPanelWidth() * 10000 * getMainActivity().getPanelColumns() / 10000);
                float mRealWallHeight = (getMainActivity().getRealPanelHeight() * 10000 * getMainActivity().getPanelRows() / 10000);


                // Rounds depth, width and height to two decimals before the diagonal and feet
                // conversion, so all derived values start from the same rounded figures.
                mRealWallDepth = Math.round(mRealWallDepth * 100) / (float) 100;
                mRealWallWidth = Math.round(mRealWallWidth * 100) / (float) 100;
                mRealWallHeight = Math.round(mRealWallHeight * 100) / (float) 100;

                // The diagonal is taken in the wall's own units and rounded to two decimals. For a
                // 3.84 by 2.16 wall this gives 4.41, before it is converted to inches.
                float mRealWallDiagonal = Math.round(Math.sqrt(Math.pow(mRealWallWidth, 2) +
                        Math.pow(mRealWallHeight, 2)) * 100) / (float) 100;

                // inches, truncated to two decimals
                mRealWallDiagonal = (float) (Math.floor(Util.convertMetersToInch(mRealWallDiagonal) * 100.0) / 100.0);


                params.put("diagonal", formatD(mRealWallDiagonal) + " inch");

                // Feet conversion happens after the diagonal is computed, so the diagonal is
                // always derived from meters.
                if (getMainActivity().isFeet()) {
                    mRealWallWidth = Util.convertMeterToFeet(mRealWallWidth);
                    mRealWallHeight = Util.convertMeterToFeet(mRealWallHeight);
                    mRealWallDepth = Util.convertMeterToFeet(mRealWallDepth);
                }

                // Depth is listed only for video walls, and only when it is positive.
                params.put("dimensions", formatD(mRealWallWidth) + " x " + formatD(mRealWallHeight) + ((mRealWallDepth > 0 && getMainActivity().isVideoWall()) ? (" x " + formatD(mRealWallDepth)) : "") + (getMainActivity().isFeet() ? " ft" : " m"));

                String mechanicalSpecWeightSet = getMainActivity().isVideoWall() ? App.selectedVideoWall.MECHANICAL_SPEC_WEIGHT_SET : App.selectedLed.WEIGHT;

                // Strips everything but digits and dots, so "12.5 kg" becomes 12.5. Input with two
                // dots, or an empty result, fails parsing and leaves weight empty.
                mechanicalSpecWeightSet = mechanicalSpecWeightSet.replaceAll("[^.0-9]", "");
                try {
                    float weight = Float.parseFloat(mechanicalSpecWeightSet);
                    params.put("weight", formatD(weight * nCountPanel) + " kg");
                } catch (NumberFormatException e) {
                    params.put("weight", "");
                }

                if (getMainActivity().isVideoWall()) {
                    try {
                        params.put("powerMax", formatD(Float.valueOf(App.selectedVideoWall.POWER_MAX) * nCountPanel));
                        params.put("powerTypical", formatD(Float.valueOf(App.selectedVideoWall.POWER_TYPICAL) * nCountPanel));
                    } catch (NumberFormatException e) {
                        params.put("powerMax", "N/A");
                        params.put("powerTypical", "N/A");
                    }
                } else {
                    // An explicit "N/A" maximum skips parsing; otherwise both power figures are
                    // scaled by the panel count and each is paired with its own unit.
                    if ("N/A".equalsIgnoreCase(App.selectedLed.POWER_CONSUMPTION_MAX)) {
                        params.put("powerMax", "N/A");
                    } else {
                        try {
                            float powerConsumptionMax1 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_MAX1) * nCountPanel;
                            float powerConsumptionMax2 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_MAX2) * nCountPanel;
                            params.put("powerMax", formatD(powerConsumptionMax1) + " " + App.selectedLed.POWER_CONSUMPTION_MAX1_UNIT + " / " + formatD(powerConsumptionMax2) + " " + App.selectedLed.POWER_CONSUMPTION_MAX2_UNIT);
                        } catch (NumberFormatException e) {
                            params.put("powerMax", "N/A");
                        }
                    }

                    if ("N/A".equalsIgnoreCase(App.selectedLed.POWER_CONSUMPTION_TYPICAL)) {
                        params.put("powerTypical", "N/A");
                    } else {
                        try {
                            float powerConsumptionTypical1 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_TYPICAL1) * nCountPanel;
                            float powerConsumptionTypical2 = Float.valueOf(App.selectedLed.POWER_CONSUMPTION_TYPICAL2) * nCountPanel;
                            params.put("powerTypical", formatD(powerConsumptionTypical1) + " " + App.selectedLed.POWER_CONSUMPTION_TYPICAL1_UNIT + " / " + formatD(powerConsumptionTypical2) + " " + App.selectedLed.POWER_CONSUMPTION_TYPICAL2_UNIT);
                        } catch (NumberFormatException e) {
                            params.put("powerTypical", "N/A");
                        }
                    }
                }

                mAQuery.ajax("https://displaysolutions.samsung.com/api/config/save?method=configurator", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                    }
                }.header("User-Agent", "SamsungDSConfiguratorApp-A"));
            }
        }

        // An empty string means success; otherwise the message describes the failure.
        return re;
    }

    public void setSelectedPanel(int selectedPanel) {
        mSelectedPanel = selectedPanel;
        // Reapplies the current grid through setPanelCount so the new selection is drawn.
        setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), false);
    }

    private int mSelectedPanel;

    private void sendBroadcastGalleryApp(File file) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(scanFileIntent);
    }

    public String formatD(float number) {
        return df.format(number);
    }

    @Override
    public void onDestroyView() {
        // Frees the retriever's native resources. getScreenShotFile must not be called after the
        // view is destroyed.
        mMediaMetadataRetriever.release();
        super.onDestroyView();

    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Returning true consumes the single tap, so it is reported as handled.
            return true;
        }
    }
}
