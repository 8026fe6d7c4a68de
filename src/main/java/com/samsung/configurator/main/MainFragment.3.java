package com.samsung.configurator.main;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Main fragment
 */
public class MainFragment extends Fragment {

    // Panel area
    private ImageButton mBtnUndo;
    private ImageButton mBtnRedo;

    // Menu area
    private int mMenu;

    private LinearLayout mLayoutMenuChooseModel;
    private LinearLayout mLayoutMenuDisplayLayout;
    private LinearLayout mLayoutMenuUpload;
    private ImageView mIvUpdated;

    private ListView mListChooseModel;
    private AdapterModel mAdapterModel;
    private boolean mIsSelectIndoor;
    private AQuery mAQuery;

    private void showUpdated(boolean isShow) {
        mIvUpdated.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private MainActivity getMainActivity() {
        return ((MainActivity) getActivity());
    }

    public void setMenu(int menu) {
        this.mMenu = menu;

        // setMenu stores the menu even before the views exist. Until the three menu layouts are
        // bound, it only records the value and returns.
        if (mLayoutMenuChooseModel == null || mLayoutMenuDisplayLayout == null || mLayoutMenuUpload == null) {
            return;
        }

        switch (mMenu) {
            case 21: // choose model
            case 22: // display layout
            case 23: // upload content
                Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein_menu);
                Animation animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_menu);

                // Choose model menu
                if (mMenu == 21) {
                    App.getInstance().sendAnalyticsScreen(getActivity(), getMainActivity().isVideoWall() ? "Videowall_" : "LED_ChooseModel");

                    mLayoutMenuChooseModel.setVisibility(View.VISIBLE);
                    mLayoutMenuChooseModel.startAnimation(animIn);

                    getView().findViewById(R.id.iv_line).setVisibility(getMainActivity().isVideoWall() ? View.VISIBLE : View.GONE);
                    getView().findViewById(R.id.layout_inout).setVisibility(getMainActivity().isVideoWall() ? View.GONE : View.VISIBLE);

                    // Indoor is selected only for a non-video-wall whose current LED category is
                    // not "OUTDOOR" (compared ignoring case), so a video wall always shows the
                    // outdoor button as selected.
                    boolean isIndoor = !getMainActivity().isVideoWall() && !"OUTDOOR".equalsIgnoreCase(App.selectedLed.CATEGORY);
                    getView().findViewById(R.id.btn_indoor).setSelected(isIndoor);
                    getView().findViewById(R.id.btn_outdoor).setSelected(!isIndoor);
                    getView().findViewById(R.id.btn_indoor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The indoor button checks the wall's real width and height against 60
                            // before switching. If either is over 60, a confirmation dialog is
                            // shown and the category changes only when it returns "YES". Otherwise
                            // the switch happens at once.
                            if ((getMainActivity().getRealWallWidth() > 60f) || (getMainActivity().getRealWallHeight() > 60f)) {
                                new CustomDialog(getActivity(), 31, MainFragment.this.getView(), new CustomDialog.OnEventListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        if ("YES".equals(object)) {
                                            setLedCategory(true);

                                            // The wall's maximum size is reset first. Width and
                                            // height are then each capped at 60, so a 75 x 40 wall
                                            // becomes 60 x 40. Only after that are the panels
                                            // recounted, so the count is based on the capped size.
                                            getMainActivity().setWallMaxSize();

                                            if (getMainActivity().getRealWallWidth() > 60f) {
                                                getMainActivity().setRealWallWidth(60f);
                                            }
                                            if (getMainActivity().getRealWallHeight() > 60f) {
                                                getMainActivity().setRealWallHeight(60f);
                                            }
                                            // The panels are recounted with the current column and
                                            // row counts. The final true is passed on every
                                            // category change made here.
                                            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                                        }
                                    }
                                }).show();
                            } else {
                                setLedCategory(true);
                                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                            }
                        }
                    });
                    getView().findViewById(R.id.btn_outdoor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLedCategory(false);
                            setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                        }
                    });

                    if (mListChooseModel != null && mAdapterModel != null) {
                        mListChooseModel.smoothScrollToPosition(mAdapterModel.getSelectedPositon());
                    }
                } else {
                    if (mLayoutMenuChooseModel.getVisibility() == View.VISIBLE) {
                        // A layout is faded out only if it is currently visible. It is set to GONE
                        // when the animation ends, not before, so the fade stays visible while it
                        // plays.
                        animOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayoutMenuChooseModel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mLayoutMenuChooseModel.startAnimation(animOut);
                    }
                }

                // Display layout menu
                animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_menu);
                if (mMenu == 22) {
                    App.getInstance().sendAnalyticsScreen(getActivity(), getMainActivity().isVideoWall() ? "Videowall_" : "LED_DisplayLayout");

                    if (!getMainActivity().isVideoWall()) {
                        // A product counts as IWR when its name starts with "IW", contains no "-"
                        // and ends with "R". For example, "IW012R" matches, while "IW-012R" and
                        // "IW012" do not. IWR products show the second panel-count layout and hide
                        // the first.
                        boolean isIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");
                        getView().findViewById(R.id.layout_count_panel1).setVisibility(isIWR ? View.GONE : View.VISIBLE);
                        getView().findViewById(R.id.layout_count_panel2).setVisibility(isIWR ? View.VISIBLE : View.GONE);
                    }
                    mLayoutMenuDisplayLayout.setVisibility(View.VISIBLE);
                    mLayoutMenuDisplayLayout.startAnimation(animIn);
                } else {
                    if (mLayoutMenuDisplayLayout.getVisibility() == View.VISIBLE) {
                        animOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayoutMenuDisplayLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mLayoutMenuDisplayLayout.startAnimation(animOut);
                    }
                }

                // Upload content menu
                animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_menu);
                if (mMenu == 23) {
                    App.getInstance().sendAnalyticsScreen(getActivity(), getMainActivity().isVideoWall() ? "Videowall_" : "LED_UploadContent");

                    mLayoutMenuUpload.setVisibility(View.VISIBLE);
                    mLayoutMenuUpload.startAnimation(animIn);
                } else {
                    if (mLayoutMenuUpload.getVisibility() == View.VISIBLE) {
                        animOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayoutMenuUpload.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mLayoutMenuUpload.startAnimation(animOut);
                    }
                }

                // Every menu change among 21 to 23 ends by calling startVideo, whichever menu is
                // now shown.
                startVideo();
                break;

            case 24: // panel orientation
                // Switching orientation clears both sub-panel counts before flipping vertical and
                // horizontal. The panels are then recounted, so no old sub counts carry over into
                // the new orientation.
                getMainActivity().setSubCountPanel1(0);
                getMainActivity().setSubCountPanel2(0);
                getMainActivity().setOrientationPanel(!getMainActivity().isVertical());
                setPanelCount(getMainActivity().getPanelColumns(), getMainActivity().getPanelRows(), true);
                break;

            case 25: // import
                getMainActivity().checkPermission(50);
                break;

            case 26: // export
                getMainActivity().showExportPDF(getView(), null, null);
                break;

            case 27: // save
                // With no stored email, the user must sign in before saving, and this requires a
                // network. The login dialog leads to the file-name dialog, and a successful save
                // leads to page 50.
                if (TextUtils.isEmpty(PreferenceUtil.instance(getActivity()).getUserEmail())) {
                    if (Util.isNetworkStat(getActivity())) {
                        App.getInstance().sendAnalyticsScreen(getActivity(), "Login");

                        new CustomDialog(getActivity(),
                                70, getView(), new CustomDialog.OnEventListener() {
                            @Override
                            public void onResult(Object object) {
                                App.getInstance().sendAnalyticsScreen(getActivity(), getMainActivity().isVideoWall() ? "Videowall_" : "LED_Save");

                                CustomDialog dialog = new CustomDialog(getActivity(), 90, getMainActivity().isVideoWall() ? "Videowall" : "LED", getView(),
                                        new CustomDialog.OnEventListener() {
                                            @Override
                                            public void onResult(Object object) {
                                                String fileName = (String) object;
                                                // saveFile returns an empty message on success. Any
                                                // non-empty text is an error and is shown to the
                                                // user as it is.
                                                String message = saveFile(fileName);
                                                if (TextUtils.isEmpty(message)) {
                                                    new CustomDialog(getActivity(), 100, getView(), new CustomDialog.OnEventListener() {
                                                        @Override
                                                        public void onResult(Object object) {
                                                            getMainActivity().setPage(50);
                                                        }
                                                    }).show();
                                                } else {
                                                    new CustomDialog(getActivity(), message, getView(), null).show();
                                                }
                                            }
                                        });
                                dialog.show();
                            }
                        }).show();
                    } else {
                        new CustomDialog(getActivity(), "A network error has occurred.\nPlease try again or check your network.", getView(), null).show();
                    }
                } else {
                    if (Util.isNetworkStat(getActivity())) {
                        AQuery mAQuery = new AQuery(getActivity());

                        final String email = PreferenceUtil.instance(getActivity()).getUserEmail();

                        // The stored email is URL-encoded before it goes into the query string, so
                        // characters such as "+" or "@" reach the server intact.
                        String url = "https://displaysolutions.samsung.com/member/validate-account?method=configurator&email=" + Uri.encode(email);
                        mAQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                super.callback(url, json, status);

                                // Only an HTTP 200 reply with a parsed JSON body is acted on. For
                                // any other reply, no dialog is shown and nothing happens.
                                if (status.getCode() == 200 && json != null) {
                                    try {
                                        // Account no longer exists: drop its saved projects and log out
                                        if ("404".equals(json.getString("code"))) {
                                            // Saved projects and their thumbnails are kept in
                                            // per-email private directories, "save_<email>" and
                                            // "thumb_<email>". A thumbnail has the project file's
                                            // name with ".jpg" appended.
                                            File dirSave = getActivity().getDir("save_" + email, Context.MODE_PRIVATE);
                                            File[] files = dirSave.listFiles();

                                            for (File file : files) {
                                                String fileName = file.getName();
                                                File fileThumb = new File(getActivity().getDir("thumb_" + email, Context.MODE_PRIVATE) + "/" + fileName + ".jpg");

                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                if (fileThumb.exists()) {
                                                    fileThumb.delete();
                                                }
                                            }

                                            // Clearing the email and calling setMenu(27) again
                                            // sends the flow back into the signed-out branch. This
                                            // shows the login dialog instead of the save dialog.
                                            PreferenceUtil.instance(getActivity()).setUserEmail("");
                                            setMenu(27);
                                        } else {
                                            App.getInstance().sendAnalyticsScreen(getActivity(), getMainActivity().isVideoWall() ? "Videowall_" : "LED_Save");

                                            CustomDialog dialog = new CustomDialog(getActivity(), 90, getMainActivity().isVideoWall() ? "Videowall" : "LED", getView(),
                                                    new CustomDialog.OnEventListener() {
                                                        @Override
                                                        public void onResult(Object object) {
                                                            String fileName = (String) object;
                                                            String message = saveFile(fileName);
                                                            if (TextUtils.isEmpty(message)) {
                                                                new CustomDialog(getActivity(), 100, getView(), new CustomDialog.OnEventListener() {
                                                                    @Override
                                                                    public void onResult(Object object) {
                                                                        getMainActivity().setPage(50);
                                                                    }
                                                                }).show();
                                                            } else {
                                                                new CustomDialog(getActivity(), message, getView(), null).show();
                                                            }
                                                        }
                                                    });
                                            dialog.show();
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        }.header("User-Agent", "SamsungDSConfiguratorApp-A"));
                    }
                }
                break;
        }
    }

    private void setLedCategory(boolean isIndoor) {
        // Choosing the category that is already selected does nothing. This avoids resetting the
        // chosen model and panel layout.
        if (mIsSelectIndoor == isIndoor) {
            return;
        }

        mIsSelectIndoor = isIndoor;

        getView().findViewById(R.id.btn_indoor).setSelected(mIsSelectIndoor);
        getView().findViewById(R.id.btn_outdoor).setSelected(!mIsSelectIndoor);

        // LED
        App.selectedLedSub = null;
        getMainActivity().setSubCountPanel1(0);
        getMainActivity().setSubCountPanel2(0);
        getMainActivity().setOrientationPanel(false);

        if (mIsSelectIndoor) {
            // The default model for the category is found by matching SEQ. If no entry matches,
            // App.selectedLed keeps its previous value.
            for (LedObject temp : App.arrayLedIndoor) {
                if (temp.SEQ.equals(App.DEFAULT_PRODUCT_LED_INDOOR)) {
                    App.selectedLed = temp;
                    break;
                }
            }

            // Select 16:9
            boolean isIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");
            // An IWR default is set to the first 16:9 size. That entry is a "columns x rows"
            // string split on "x", so "4x3" gives 4 columns and 3 rows.
            if (isIWR) {
                getMainActivity().setSelect169(true);
                String[] temp = MainActivity.SIZE_IWR_16_9[0].split("x");
                getMainActivity().setPanelColumns(Integer.parseInt(temp[0]));
                getMainActivity().setPanelRows(Integer.parseInt(temp[1]));
            }
        } else {
            for (LedObject temp : App.arrayLedOutdoor) {
                if (temp.SEQ.equals(App.DEFAULT_PRODUCT_LED_OUTDOOR)) {
                    App.selectedLed = temp;
                    break;
                }
            }
        }

        showUpdated(App.selectedLed.IS_UPDATED);
        getMainActivity().showUpdated(App.selectedLed.IS_UPDATED);

        if (mIsSelectIndoor) {
            App.getInstance().sendAnalyticsEvent("LED_ChooseIndoor", "CategorySelect@btn", App.selectedLed.PRODUCT_NAME);
        } else {
            App.getInstance().sendAnalyticsEvent("LED_ChooseOutdoor", "CategorySelect@btn", App.selectedLed.PRODUCT_NAME);
        }

        // The adapter is told the new category before it refreshes. The list then scrolls back to
        // the top because the model list has changed.
        mAdapterModel.setLedCategory(mIsSelectIndoor);
        mAdapterModel.notifyDataSetChanged();
        mListChooseModel.smoothScrollToPosition(0);

        // renewPanel runs after the selected model has changed, and updateMenuData runs last, so
        // the menu shows the new model.
        getMainActivity().renewPanel();

        updateMenuData();
    }

    private void addHistory() {
        // A history entry is recorded before the buttons are refreshed, so undo and redo
        // visibility reflects the new entry.
        getMainActivity().addHistoryAction();
        setHistoryButton();
    }

    private void setHistoryButton() {
        // Undo is hidden at the first history entry and redo at the last. Both are visible
        // anywhere in between.
        mBtnUndo.setVisibility(getMainActivity().isFirstHistoryAction() ? View.GONE : View.VISIBLE);
        mBtnRedo.setVisibility(getMainActivity().isLastHistoryAction() ? View.GONE : View.VISIBLE);
    }

    private void updateMenuData() {
        // Image
        getView().findViewById(R.id.iv_menu_thumbnail).setVisibility(App.selectedLedSub == null ? View.VISIBLE : View.GONE);
        if (getView().findViewById(R.id.iv_menu_thumbnail).getVisibility() == View.VISIBLE) {
            String url = getMainActivity().isVideoWall() ? App.selectedVideoWall.IMG_URL : App.selectedLed.IMG_URL;

            // The file name is the last "/" segment of the image URL. A copy with that name in the
            // private "image" directory is used when present. Otherwise the image is loaded from
            // the URL.
            String[] temp = url.split("/");
            String path = temp[temp.length - 1];
            File file = new File(getActivity().getDir("image", Context.MODE_PRIVATE) + "/" + path);
            if (file.exists()) {
                mAQuery.id(getView().findViewById(R.id.iv_menu_thumbnail)).image(file, 0);
            } else {
                mAQuery.id(getView().findViewById(R.id.iv_menu_thumbnail)).image(url);
            }
        }

        // Model name
        ((TextView) getView().findViewById(R.id.tv_model_name)).setText(getMainActivity().isVideoWall() ? App.selectedVideoWall.PRODUCT_NAME : App.selectedLed.PRODUCT_NAME);
        ((TextView) getView().findViewById(R.id.tv_model_name_sub)).setText(App.selectedLedSub == null ? "" : ", " + App.selectedLedSub.PRODUCT_NAME);
        getView().findViewById(R.id.iv_product_info).setVisibility(App.selectedLedSub == null ? View.VISIBLE : View.GONE);
        ((TextView) getView().findViewById(R.id.tv_product_col)).setText(App.selectedLedSub == null ? "" : App.selectedLed.PRODUCT_NAME);
        ((TextView) getView().findViewById(R.id.tv_product_col)).setVisibility(App.selectedLedSub == null ? View.GONE : View.VISIBLE);
        ((TextView) getView().findViewById(R.id.tv_product_row)).setText(App.selectedLedSub == null ? "" : App.selectedLed.PRODUCT_NAME);
        ((TextView) getView().findViewById(R.id.tv_product_row)).setVisibility(App.selectedLedSub == null ? View.GONE : View.VISIBLE);
        if (App.selectedLedSub != null) {
            getView().findViewById(R.id.layout_sub_size).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_sub_product_count1)).setText(App.selectedLedSub.PRODUCT_NAME);
            ((TextView) getView().findViewById(R.id.tv_sub_product_count2)).setText(App.selectedLedSub.PRODUCT_NAME);
        } else {
            getView().findViewById(R.id.layout_sub_size).setVisibility(View.GONE);
        }

        // Button
        showHideButton(R.id.btn_reset_m1, View.VISIBLE);
        showHideButton(R.id.btn_reset_m2, View.GONE);
        if (getMainActivity().isVideoWall()) {
            showHideButton(R.id.btn_fittoroom_m1, View.VISIBLE);
            showHideButton(R.id.btn_fittoroom_m2, View.GONE);
            showHideButton(R.id.btn_fittoroom_t, View.VISIBLE);
            getView().findViewById(R.id.layout_fit_led).setVisibility(View.GONE);
            getView().findViewById(R.id.btn_orientation).setVisibility(View.VISIBLE);
            showHideButton(R.id.view_margin1, View.GONE);
            showHideButton(R.id.view_margin2, View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_fit_led).setVisibility(View.VISIBLE);
            // These three SEQ values are handled separately within mixed products. For them, the
            // orientation button is hidden and the button visibility changes in the branches
            // below.
            boolean isSpecial = "1612".equals(App.selectedLed.SEQ) || "1771".equals(App.selectedLed.SEQ) || "1772".equals(App.selectedLed.SEQ);
            // A product is treated as mixed only when both the main and the sub product SEQ are
            // non-empty. Only mixed products offer orientation and sub-panel counts.
            if (!TextUtils.isEmpty(App.selectedLed.MIXED_PD_SEQ) && !TextUtils.isEmpty(App.selectedLed.MIXED_SUB_PD_SEQ)) {
                showHideButton(R.id.btn_orientation, isSpecial ? View.GONE : View.VISIBLE);
                if (App.selectedLedSub == null) {
                    showHideButton(R.id.btn_fittoroom_m1, isSpecial ? View.VISIBLE : View.GONE);
                    showHideButton(R.id.layout_fittoroom, isSpecial ? View.GONE : View.VISIBLE);
                    showHideButton(R.id.btn_fittoroom_m2, View.VISIBLE);
                    showHideButton(R.id.btn_fittoroom_t, View.VISIBLE);
                    showHideButton(R.id.btn_reset_m1, View.GONE);
                    showHideButton(R.id.btn_reset_m2, View.VISIBLE);
                    showHideButton(R.id.view_margin1, View.VISIBLE);
                    showHideButton(R.id.view_margin2, View.GONE);
                } else {
                    showHideButton(R.id.btn_fittoroom_m1, View.GONE);
                    showHideButton(R.id.layout_fittoroom, isSpecial ? View.GONE : View.VISIBLE);
                    showHideButton(R.id.btn_fittoroom_m2, View.GONE);
                    showHideButton(R.id.btn_fittoroom_t, View.GONE);
                    showHideButton(R.id.view_margin1, View.GONE);
                    showHideButton(R.id.view_margin2, View.VISIBLE);
                    showHideButton(R.id.btn_reset_m2, isSpecial ? View.VISIBLE : View.GONE);

                    ((TextView) getView().findViewById(R.id.tv_sub_count1)).setText(getMainActivity().isVertical() ? "Top:" : "Left:");
                    ((TextView) getView().findViewById(R.id.tv_sub_count2)).setText(getMainActivity().isVertical() ? "Bottom:" : "Right:");
                }
            } else {
                showHideButton(R.id.btn_fittoroom_m1, View.GONE);
                showHideButton(R.id.layout_fittoroom, View.VISIBLE);
                showHideButton(R.id.btn_fittoroom_m2, View.VISIBLE);
                showHideButton(R.id.btn_fittoroom_t, View.VISIBLE);
                getView().findViewById(R.id.btn_orientation).setVisibility(View.GONE);
                showHideButton(R.id.view_margin1, View.VISIBLE);
                showHideButton(R.id.view_margin2, View.GONE);

                boolean isIWR = App.selectedLed.PRODUCT_NAME.startsWith("IW") && !App.selectedLed.PRODUCT_NAME.contains("-") && App.selectedLed.PRODUCT_NAME.endsWith("R");
                getView().findViewById(R.id.layout_count_panel1).setVisibility(isIWR ? View.GONE : View.VISIBLE);
                getView().findViewById(R.id.layout_count_panel2).setVisibility(isIWR ? View.VISIBLE : View.GONE);
            }
        }
        ((ScrollView) getView().findViewById(R.id.scroll_menu_display_layout)).setScrollY(0);
    }
}
