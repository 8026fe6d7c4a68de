/*
 * A single Dialog subclass renders one of many modal screens, chosen by the integer type code
 * passed to its constructor, and reports the user's choice back through OnEventListener.onResult.
 * onCreate branches on mType to inflate the matching layout and wire its buttons, and each branch
 * reads mMessage as its own kind of input: a caption fragment, a product key, an option code or a
 * colon-separated quote request. After the branch, shared code wires the close button, decides
 * whether an outside touch cancels, and sizes the window from layout_contents. It then paints a
 * blurred, whitened, rounded snapshot of the caller's background view behind the content. Two
 * screens post to a server through AQuery. The request-quote screen keeps the chosen picker
 * indices in fields between its listeners.
 */
package com.samsung.configurator.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the construction arguments until the dialog is shown; onCreate does all view lookup
 * and wiring, so no view exists before then. Fields declared further down carry state between
 * listeners. The mPosSelected* indices serve the request-quote form, and mBeforeText and
 * mSelectionStart serve the export-PDF title watcher.
 */
public class CustomDialog extends Dialog {

    /**
     * Type codes passed to the constructors and compared against mType in onCreate. A value that
     * matches no branch renders dialog_simple_text sized to the message. This includes
     * TYPE_SIMPLE_MASSAGE itself, which has no branch of its own.
     */
    public final static int TYPE_SIMPLE_MASSAGE = 10;
    public final static int TYPE_INITIALIZE = 20;
    public final static int TYPE_ORIENTATION = 25;
    public final static int TYPE_IWR_MOVE_WALL_YES_NO = 30;
    public final static int TYPE_RESET_WALL_YES_NO = 31;

    /**
     * The *_YES_NO codes show two buttons, and YES reports "YES" in each of them. NO reports "NO"
     * only for TYPE_HD_APPLY_SIZE_YES_NO, both version-update types and TYPE_COMBINATION_YES_NO.
     * For the rest, NO just dismisses and the caller hears nothing.
     */
    public static final int TYPE_MOVE_HOME_YES_NO = 40;
    public static final int TYPE_DELETE_SAVE_YES_NO = 41;
    public static final int TYPE_NO_PRODUCT_YES_NO = 42;
    public static final int TYPE_HD_APPLY_SIZE_YES_NO = 43;
    public static final int TYPE_HD_MOVE_WALL_YES_NO = 44;

    /**
     * Both version-update types also report "CLOSE" from the close button and "CANCEL" when the
     * dialog is cancelled. Every way out of these dialogs therefore reaches the listener.
     */
    public static final int TYPE_VERSION_UPDATE_YES_NO = 45;
    public static final int TYPE_VERSION_UPDATE_SURELY_YES_NO = 46;

    /**
     * mMessage is a one-character catalogue marker followed by an optional SEQ, as decoded in the
     * TYPE_PRODUCT_INFO branch.
     */
    public static final int TYPE_PRODUCT_INFO = 50;
    /**
     * mMessage carries the five-character accessory code decoded in the TYPE_ACCESSORY_OPTIONS
     * branch, and the same format is returned on submit.
     */
    public static final int TYPE_ACCESSORY_OPTIONS = 55;
    /**
     * mMessage "R" preselects rental, and the result is "R" or "F".
     */
    public static final int TYPE_INSTALL_TYPE = 56;
    public static final int TYPE_COMBINATION_YES_NO = 57;

    /**
     * Reports "OK" from its sign-in button so the caller can open the TYPE_SIGNIN dialog.
     */
    public static final int TYPE_SIGNIN_REQUIRED = 60;

    /**
     * Posts the typed email and password, stores the returned email in preferences, and reports
     * "OK" on success.
     */
    public static final int TYPE_SIGNIN = 70;
    /**
     * Reports the chosen PDF title. It falls back to a fixed default when the field is left empty.
     */
    public static final int TYPE_EXPORT_PDF = 80;
    /**
     * mMessage selects the analytics category ("videowall" in any case, or LED), and the result is
     * the typed title.
     */
    public static final int TYPE_EXPORT_PDF_SHARE = 81;
    public static final int TYPE_SAVE_TITLE = 90;
    public static final int TYPE_CHECK_SAVED = 100;

    /**
     * mMessage must be configType:category:seriesName:productName:quantity. The form is posted to
     * the server, and the result is an empty string once the server accepts it.
     */
    public static final int TYPE_REQUEST_QUOTE = 110;
    /**
     * The OK button turns off the permission prompt in preferences; outside touches cannot cancel
     * this type.
     */
    public static final int TYPE_PERMISSION = 120;

    /**
     * Source of resources, preferences, the AQuery instance and the context used to start browser
     * intents.
     */
    private Context mContext;
    /**
     * The value -1 is overwritten by every constructor, so it is never seen in onCreate.
     */
    private int mType = -1;
    /**
     * View whose drawing cache becomes the blurred backdrop. If it is null or cannot be drawn,
     * setBlurBackground catches the failure and uses a plain rounded background instead.
     */
    private View mBackgroundView = null;
    /**
     * Type-specific input. It stays "" with the first constructor, so types that index into it
     * (accessory options with a leading "Y") need a message long enough for the substrings they
     * take.
     */
    private String mMessage = "";
    /**
     * May be null; every onResult call on it is guarded by a null check.
     */
    private OnEventListener mListener;
    /**
     * Created at the start of onCreate, so image loading and the ajax calls only work once the
     * dialog has been shown.
     */
    private AQuery mAQuery;

    /**
     * One callback serves every type. Results are String tokens ("YES", "NO", "OK", "CLOSE",
     * "CANCEL", "SHARE"), option codes or titles, while the private and static list pickers pass
     * the chosen row index as an Integer.
     */
    public interface OnEventListener {
        void onResult(Object result);
    }

    /**
     * For types that need no text input; mMessage keeps its empty default.
     */
    public CustomDialog(Context context, int type, View view, OnEventListener listener) {
        super(context);
        mType = type;
        mContext = context;
        mBackgroundView = view;
        mListener = listener;
    }

    /**
     * General form, in which the meaning of message depends on type, as described at each type
     * constant.
     */
    public CustomDialog(Context context, int type, String message, View view, OnEventListener listener) {
        super(context);
        mType = type;
        mContext = context;
        mMessage = message;
        mBackgroundView = view;
        mListener = listener;
    }

    /**
     * Plain message box. Because TYPE_SIMPLE_MASSAGE has no branch, onCreate uses
     * dialog_simple_text and fits its width to the message.
     */
    public CustomDialog(Context context, String message, View view, OnEventListener listener) {
        super(context);
        mType = TYPE_SIMPLE_MASSAGE;
        mContext = context;
        mMessage = message;
        mBackgroundView = view;
        mListener = listener;
    }

    /**
     * Every branch must call setContentView before the shared tail, because the tail looks up
     * ib_close and layout_contents. The one path without a layout, an empty product-info message,
     * returns before reaching the tail. Branches differ only in which buttons report what; each
     * result is delivered before dismiss, so listeners run while the dialog is still showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAQuery = new AQuery(mContext);
        // A window feature must be requested before any content is set, so this runs ahead of the
        // type branches.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded blurred image and layout
        // visible, with no default dialog frame around them.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_RESIZE lets the window shrink above the soft keyboard on the form screens.
        // ALWAYS_HIDDEN keeps the keyboard closed on open, even when an EditText takes initial
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // YES reports "YES" and dismisses, while NO only dismisses. The same YES-only contract
        // repeats for the orientation, move-wall, reset-wall, move-home, delete-save and
        // no-product types below.
        if (mType == TYPE_INITIALIZE) {
            setContentView(R.layout.dialog_initialize);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_ORIENTATION) {
            setContentView(R.layout.dialog_orientation);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_IWR_MOVE_WALL_YES_NO) {
            setContentView(R.layout.dialog_move_wall_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_RESET_WALL_YES_NO) {
            setContentView(R.layout.dialog_reset_wall_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_MOVE_HOME_YES_NO) {
            setContentView(R.layout.dialog_move_home_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_DELETE_SAVE_YES_NO) {
            setContentView(R.layout.dialog_delect_save_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_NO_PRODUCT_YES_NO) {
            setContentView(R.layout.dialog_no_product_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_HD_APPLY_SIZE_YES_NO) {
            // The caller's text is spliced into the caption. For example, message "3 x 3" makes
            // the line read "to be set to 3 x 3?".
            setContentView(R.layout.dialog_hd_apply_size_yes_no);
            ((TextView) findViewById(R.id.tv_message)).setText("to be set to " + mMessage + "?");
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            // Unlike the move-wall types, NO is reported here so the caller can react to a
            // refusal.
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("NO");
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_HD_MOVE_WALL_YES_NO) {
            // The message names what the pre-set screen count belongs to and ends the sentence
            // with a period.
            setContentView(R.layout.dialog_hd_move_wall_yes_no);
            ((TextView) findViewById(R.id.tv_message)).setText("the pre-set number of screens for " + mMessage + ".");
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (mType == TYPE_VERSION_UPDATE_YES_NO) {
            // Both buttons report, and the close button and cancel also report, so the caller
            // always learns how the prompt ended.
            setContentView(R.layout.dialog_version_update_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("NO");
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_VERSION_UPDATE_SURELY_YES_NO) {
            setContentView(R.layout.dialog_version_update_surely_yes_no);
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("NO");
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_PRODUCT_INFO) {
            // With nothing to look up, the dialog dismisses and onCreate returns before any layout
            // is set, so the close button, window sizing and blur are all skipped.
            if (TextUtils.isEmpty(mMessage)) {
                dismiss();
                return;
            }

            setContentView(R.layout.dialog_product_info);

            // The first character picks the catalogue: "V" means video wall and anything else
            // means LED. The remainder is the SEQ. For example, "V12" searches App.arrayVideoWall
            // for SEQ "12", while "L" alone shows App.selectedLed.
            final boolean isVideoWall = "V".equals(mMessage.substring(0, 1));
            final String seq = mMessage.substring(1);

            // Stays null when no entry has the SEQ. The layout is then shown as inflated, with
            // none of the fields below filled in.
            CommonObject commonObj = null;
            if (!TextUtils.isEmpty(seq)) {
                if (isVideoWall) {
                    // Linear scan where the first entry whose SEQ equals the key wins; the LED
                    // branch below works the same way on App.arrayLed.
                    for (int i = 0; i < App.arrayVideoWall.size(); i++) {
                        VideoWallObject obj = App.arrayVideoWall.get(i);
                        if (obj.SEQ.equals(seq)) {
                            commonObj = getCommonObject(obj);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < App.arrayLed.size(); i++) {
                        LedObject obj = App.arrayLed.get(i);
                        if (obj.SEQ.equals(seq)) {
                            commonObj = getCommonObject(obj);
                            break;
                        }
                    }
                }
            } else {
                // An empty SEQ means the product currently selected elsewhere in the app.
                if (isVideoWall) {
                    commonObj = getCommonObject(App.selectedVideoWall);
                } else {
                    commonObj = getCommonObject(App.selectedLed);
                }
            }

            if (commonObj != null) {
                // Five label and value pairs; the labels are set here per catalogue, and the
                // values come from CONTENT1 to CONTENT5 in the order getCommonObject fills them.
                ImageView iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
                TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
                TextView tv_item_1 = (TextView) findViewById(R.id.tv_item_1);
                TextView tv_content_1 = (TextView) findViewById(R.id.tv_content_1);
                TextView tv_item_2 = (TextView) findViewById(R.id.tv_item_2);
                TextView tv_content_2 = (TextView) findViewById(R.id.tv_content_2);
                TextView tv_item_3 = (TextView) findViewById(R.id.tv_item_3);
                TextView tv_content_3 = (TextView) findViewById(R.id.tv_content_3);
                TextView tv_item_4 = (TextView) findViewById(R.id.tv_item_4);
                TextView tv_content_4 = (TextView) findViewById(R.id.tv_content_4);
                TextView tv_item_5 = (TextView) findViewById(R.id.tv_item_5);
                TextView tv_content_5 = (TextView) findViewById(R.id.tv_content_5);

                //이미지 다운로드
                if (commonObj.IMG_FILE.exists()) {
                    // The copy in the private "image" directory, named after the last segment of
                    // IMG_URL, is preferred; otherwise AQuery loads IMG_URL itself.
                    mAQuery.id(iv_thumbnail).image(commonObj.IMG_FILE, 0);
                } else {
                    mAQuery.id(iv_thumbnail).image(commonObj.IMG_URL);
                }
                tv_product_name.setText(commonObj.NAME);

                // Labels switch with the catalogue. Video wall shows size, bezel, brightness,
                // operation time and resolution; LED shows type, pixel pitch, brightness, refresh
                // rate and LED lifetime, matching the two getCommonObject overloads.
                tv_item_1.setText((isVideoWall ? "Size" : "Type") + ": ");
                tv_content_1.setText(commonObj.CONTENT1);
                tv_item_2.setText((isVideoWall ? "Bezel width" : "Pixel Pitch") + ": ");
                tv_content_2.setText(commonObj.CONTENT2);
                tv_item_3.setText("Brightness: ");
                tv_content_3.setText(commonObj.CONTENT3);
                tv_item_4.setText((isVideoWall ? "Operation time" : "Refresh rate") + ": ");
                tv_content_4.setText(commonObj.CONTENT4);
                tv_item_5.setText((isVideoWall ? "Resolution" : "Led lifetime") + ": ");
                tv_content_5.setText(commonObj.CONTENT5);

                // Copied into finals so the click listener can use them after this block ends.
                final String link = commonObj.LINK;
                final String productName = commonObj.NAME;
                ImageButton btn_visitwebsite = (ImageButton) findViewById(R.id.btn_visitwebsite);
                // Video-wall entries always show the button, since their DETAIL_URL_USE_YN is
                // fixed to "Y"; LED entries follow the flag from their own data.
                btn_visitwebsite.setVisibility("Y".equalsIgnoreCase(commonObj.DETAIL_URL_USE_YN) ? View.VISIBLE : View.GONE);
                btn_visitwebsite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event category is built from the catalogue, for example
                        // "LED_ProductInfo", with the product name as the label.
                        App.getInstance().sendAnalyticsEvent((isVideoWall ? "Videowall" : "LED") + "_ProductInfo",
                                "VisitWebsite@btn",
                                productName);

                        // Hands LINK to whichever app handles ACTION_VIEW; the dialog stays open
                        // behind it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        mContext.startActivity(intent);
                    }
                });
                ((ImageView) findViewById(R.id.iv_updated)).setVisibility("Y".equalsIgnoreCase(commonObj.TOOL_UPDATED_CONFIG_YN) ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mType == TYPE_ACCESSORY_OPTIONS) {
            setContentView(R.layout.dialog_accessory_options);

            // All widget state below follows from the incoming code or from the three click
            // handlers; nothing is saved until submit.
            final RadioButton rb_yes = (RadioButton) findViewById(R.id.rb_yes);
            final RadioButton rb_no = (RadioButton) findViewById(R.id.rb_no);
            final CheckBox cb_redundant_control_6 = (CheckBox) findViewById(R.id.cb_redundant_control_6);
            final CheckBox cb_protection_frame = (CheckBox) findViewById(R.id.cb_protection_frame);
            final CheckBox cb_signal = (CheckBox) findViewById(R.id.cb_signal_type);
            final RadioButton rb_board = (RadioButton) findViewById(R.id.rb_board);
            final RadioButton rb_box = (RadioButton) findViewById(R.id.rb_box);
            final CheckBox cb_pcbox = (CheckBox) findViewById(R.id.cb_pcbox);
            ImageButton btn_submit = (ImageButton) findViewById(R.id.btn_submit);

            // The code's characters are: [0] Y or N for whether options are wanted, [1]
            // cb_redundant_control_6, [2] cb_protection_frame, [3] signal ("0" none, "1" board,
            // "2" box), [4] cb_pcbox. Only a leading "Y" restores the rest, and then all five
            // characters must be present. Otherwise the layout's defaults stand.
            if ("Y".equals(mMessage.substring(0, 1))) {
                rb_yes.setChecked(true);
                cb_redundant_control_6.setEnabled(true);
                cb_redundant_control_6.setChecked("Y".equals(mMessage.substring(1, 2)));
                cb_protection_frame.setEnabled(true);
                cb_protection_frame.setChecked("Y".equals(mMessage.substring(2, 3)));
                String signal = mMessage.substring(3, 4);
                cb_signal.setEnabled(true);
                cb_signal.setChecked(!"0".equals(signal));
                // The board and box radios are usable only while the signal box is checked. For
                // example, code "YNY0Y" leaves both disabled and neither checked.
                rb_board.setEnabled(cb_signal.isChecked());
                rb_box.setEnabled(cb_signal.isChecked());
                rb_board.setChecked("1".equals(signal));
                rb_box.setChecked("2".equals(signal));
                cb_pcbox.setEnabled(true);
                cb_pcbox.setChecked("Y".equals(mMessage.substring(4, 5)));
            }

            // Choosing yes enables every option and presets cb_redundant_control_6 and signal with
            // board. cb_protection_frame and cb_pcbox keep whatever checked state they had.
            rb_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb_redundant_control_6.setEnabled(true);
                    cb_redundant_control_6.setChecked(true);
                    cb_protection_frame.setEnabled(true);
                    cb_signal.setEnabled(true);
                    cb_signal.setChecked(true);
                    rb_board.setEnabled(true);
                    rb_board.setChecked(true);
                    rb_box.setEnabled(true);
                    cb_pcbox.setEnabled(true);
                }
            });
            // Choosing no clears and disables everything but leaves rb_board checked, so a later
            // yes or signal check starts from board.
            rb_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb_redundant_control_6.setChecked(false);
                    cb_redundant_control_6.setEnabled(false);
                    cb_protection_frame.setChecked(false);
                    cb_protection_frame.setEnabled(false);
                    cb_signal.setChecked(false);
                    cb_signal.setEnabled(false);
                    rb_board.setEnabled(false);
                    rb_board.setChecked(true);
                    rb_box.setEnabled(false);
                    rb_box.setChecked(false);
                    cb_pcbox.setChecked(false);
                    cb_pcbox.setEnabled(false);
                }
            });

            // Each toggle, on or off, resets the choice to board, and the radios are enabled only
            // when the box ends up checked.
            cb_signal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rb_board.setEnabled(cb_signal.isChecked());
                    rb_board.setChecked(true);
                    rb_box.setEnabled(cb_signal.isChecked());
                    rb_box.setChecked(false);
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().sendAnalyticsEvent("LED_AccessoryOptions", "ChooseThisOptions@btn", "");

                    // Encodes in the same format the branch decodes, and a plain "N" means no
                    // options. For example, yes with only signal-box and PC box gives "Y", "N",
                    // "N", "2", "Y", which is "YNN2Y".
                    String msg = "N";
                    if (rb_yes.isChecked()) {
                        msg = "Y";
                        msg += (cb_redundant_control_6.isChecked() ? "Y" : "N");
                        msg += (cb_protection_frame.isChecked() ? "Y" : "N");
                        msg += (cb_signal.isChecked() ? (rb_board.isChecked() ? "1" : "2") : "0");
                        msg += (cb_pcbox.isChecked() ? "Y" : "N");
                    }

                    if (mListener != null) {
                        mListener.onResult(msg);
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_INSTALL_TYPE) {
            // Install type is a two-way choice reported as "R" (rental checked) or "F" (anything
            // else).
            setContentView(R.layout.dialog_install_type);
            final RadioButton rb_rental = (RadioButton) findViewById(R.id.rb_rental);
            ImageButton btn_submit = (ImageButton) findViewById(R.id.btn_submit);

            // Only an exact "R" preselects rental; any other message leaves the layout's default
            // radio state.
            rb_rental.setChecked("R".equals(mMessage));

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().sendAnalyticsEvent("LED_InstallTyep", "ChooseThisOptions@btn", "");

                    String msg = "F";
                    if (rb_rental.isChecked()) {
                        msg = "R";
                    }

                    if (mListener != null) {
                        mListener.onResult(msg);
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_SIGNIN_REQUIRED) {
            // Single button that reports "OK" and dismisses; closing by ib_close or cancel reports
            // nothing.
            setContentView(R.layout.dialog_sign_requied);

            findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("OK");
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_COMBINATION_YES_NO) {
            // The caption names both series from App.selectedLed, so that selection must be set
            // before this type is shown.
            setContentView(R.layout.dialog_combination_yes_no);

            ((TextView) findViewById(R.id.tv_msg)).setText(
                App.selectedLed.MIXED_SERIES_NAME + " can be combined with " + App.selectedLed.MIXED_SUB_SERIES_NAME + ".\n" +
                "Would you like to configure these two products together?"
            );

            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("YES");
                    }
                    dismiss();
                }
            });
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("NO");
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_SIGNIN) {
            // Sign-in form. Validation is local, and the server then decides; errors stay inside
            // the dialog in tv_error_msg.
            setContentView(R.layout.dialog_sign_in);

            findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().sendAnalyticsEvent("Login", "Login@btn", "");

                    // The keyboard is closed before validation, so it is down whether the form
                    // fails locally or goes to the server.
                    hideKeyboard();

                    String id = ((EditText) findViewById(R.id.ed_signin_id)).getText().toString();
                    String pw = ((EditText) findViewById(R.id.ed_signin_pw)).getText().toString();

                    final TextView errorView = (TextView) findViewById(R.id.tv_error_msg);
                    // Any earlier error is hidden first, so only the current attempt's message is
                    // shown.
                    errorView.setVisibility(View.GONE);

                    // Whitespace-only input fails these checks, but the posted values are the
                    // strings as typed, without trimming.
                    if (TextUtils.isEmpty(id.trim())) {
                        errorView.setText("Email is required.");
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (TextUtils.isEmpty(pw.trim())) {
                        errorView.setText("Password is required.");
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Request body: email, pwd, "os" fixed to "A", and "device" set to "T" or "M"
                    // from Util.isTablet.
                    String url = App.URL_API_LOGIN;
                    Map<String, String> params = new HashMap<>();
                    params.put("email", id);
                    params.put("pwd", pw);
                    params.put("os", "A"); //Android
                    params.put("device", (Util.isTablet(mContext) ? "T" : "M")); //단말 OS type(T:tablet, M:mobile)

                    // AQuery sends the params map and hands the parsed JSONObject to the callback;
                    // the User-Agent header is set on the callback before it is passed in.
                    mAQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            // The superclass callback runs first, so AQuery's own handling
                            // completes before the views are updated.
                            super.callback(url, object, status);
                            // Success needs two checks: HTTP status 200, and then a body "code" of
                            // the string "200". Any other body code shows the server's "msg" text
                            // in the error view.
                            if (status.getCode() == 200) {
                                if (object != null) {
                                    try {
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        if ("200".equals(code)) {
                                            // Stores the email the server returns, not the typed
                                            // id, and only then reports "OK" and dismisses.
                                            PreferenceUtil.instance(mContext).setUserEmail(object.getString("email"));

                                            if (mListener != null) {
                                                mListener.onResult("OK");
                                            }
                                            dismiss();
                                        } else {
                                            errorView.setText(msg);
                                            errorView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (JSONException e) {
                                        // A body missing "code", "msg" or "email" raises
                                        // JSONException, and its message is shown to the user.
                                        e.printStackTrace();
                                        errorView.setText(e.getMessage());
                                        errorView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    errorView.setText("SignIn data is null.");
                                    errorView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // For example, status code 500 yields "Server error is [500] "
                                // followed by AQuery's status message.
                                String msg = "Server error is [" + status.getCode() + "] " + status.getMessage();
                                errorView.setText(msg);
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                    }.header("User-Agent", "DSConfiguratorApp-A"));
                }
            });

            // Opens the password-recovery page in an external app; the dialog stays open.
            findViewById(R.id.layout_forgot_pw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().sendAnalyticsEvent("Login", "ForgotPassword@btn", "");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://display-portal.example/member/recover-password"));
                    mContext.startActivity(intent);
                }
            });

            // Opens the sign-up page the same way.
            findViewById(R.id.layout_new_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().sendAnalyticsEvent("Login", "NewId@btn", "");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://display-portal.example/member/sign-up?channel=C"));
                    mContext.startActivity(intent);
                }
            });

        } else if (mType == TYPE_EXPORT_PDF) {
            // Title entry for the PDF export, limited while typing by the watcher below and
            // checked for illegal characters on export.
            setContentView(R.layout.dialog_export_pdf);

            ((EditText) findViewById(R.id.ed_title)).addTextChangedListener(new TextWatcher() {
                // Records the text and cursor before each edit, so onTextChanged can roll back an
                // edit that goes over a limit.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mBeforeText = s.toString();
                    mSelectionStart = ((EditText) findViewById(R.id.ed_title)).getSelectionStart();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Two limits apply: 40 units by getLength, where each code point above 0xFF
                    // costs 2, and 33 chars. For example, 10 Latin plus 10 wide characters give 30
                    // units and 20 chars, so remainingByte is 10 and remainingLength is 13, and
                    // enableLength is 10.
                    int remainingByte = 40 - getLength(s.toString());
                    int remainingLength = 33 - s.length();

                    int enableLength = Math.min(remainingByte, remainingLength);
                    // A negative value means the edit went over a limit. Restoring mBeforeText
                    // fires this watcher again with the old text, and the cursor is clamped so
                    // setSelection stays within the restored length.
                    if (enableLength < 0) {
                        ((EditText) findViewById(R.id.ed_title)).setText(mBeforeText);
                        if (mSelectionStart >= ((EditText) findViewById(R.id.ed_title)).length()) {
                            mSelectionStart = ((EditText) findViewById(R.id.ed_title)).length();
                        }
                        ((EditText) findViewById(R.id.ed_title)).setSelection(mSelectionStart);
                    }

                    // Caps further typing at the current length plus the smaller allowance. With
                    // the example above, the filter allows 30 chars.
                    InputFilter[] filters = {new InputFilter.LengthFilter(s.length() + enableLength)};
                    ((EditText) findViewById(R.id.ed_title)).setFilters(filters);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics uses App.selectedVideoWall, so a video wall must be selected
                    // before this type is shown.
                    App.getInstance().sendAnalyticsEvent("Videowall_ExportPdf", "Export@btn", App.selectedVideoWall.PRODUCT_NAME);
                    ((TextView) findViewById(R.id.tv_error_msg)).setText("");

                    String title = ((EditText) findViewById(R.id.ed_title)).getText().toString();

                    // An empty title falls back to a fixed default, which passes isValidFileName.
                    if (TextUtils.isEmpty(title)) {
                        title = "VIDEOWALL CONFIGURATOR";
                    }

                    // Titles containing any ILLEGAL_EXP character are refused with an inline
                    // message, and the dialog stays open.
                    if (isValidFileName(title)) {
                        //성공
                        if (mListener != null) {
                            // The raw title is reported; the caller builds whatever file it needs
                            // from it.
                            mListener.onResult(title);
                        }
                        dismiss();
                    } else {
                        ((TextView) findViewById(R.id.tv_error_msg)).setText(
                                "Special characters are not allowed.");
                    }
                }
            });
        } else if (mType == TYPE_EXPORT_PDF_SHARE) {
            // Share dialog whose box is sized to its message; with an empty message the layout is
            // left as inflated and no share listener is wired.
            setContentView(R.layout.dialog_export_pdf_share);

            if (!TextUtils.isEmpty(mMessage)) {
                TextView tv_message = (TextView) findViewById(R.id.tv_message);
                tv_message.setText(mMessage);

                // Measuring with unspecified specs gives the text its natural size. The box is
                // then sized to the text plus a margin and the share button height. The button is
                // not measured yet, so its fixed layout height is used.
                tv_message.measure(0, 0);
                // The text view gets its measured size exactly, and the outer box is derived from
                // it below.
                LinearLayout.LayoutParams params_message = (LinearLayout.LayoutParams) tv_message.getLayoutParams();
                params_message.width = tv_message.getMeasuredWidth();
                params_message.height = tv_message.getMeasuredHeight();
                tv_message.setLayoutParams(params_message);

                ImageButton btn_share = (ImageButton) findViewById(R.id.btn_share);

                RelativeLayout layout_contents = (RelativeLayout) findViewById(R.id.layout_contents);
                RelativeLayout.LayoutParams params_contents = (RelativeLayout.LayoutParams) layout_contents.getLayoutParams();
                params_contents.width = params_message.width + mContext.getResources().getDimensionPixelSize(R.dimen.dialog_simple_text_margin);
                // Height is message height plus share button height plus one margin. For example,
                // 120 + 96 + 40 gives 256 px, which setBlurBackground later uses as the crop
                // height.
                params_contents.height = params_message.height + btn_share.getLayoutParams().height + mContext.getResources().getDimensionPixelSize(R.dimen.dialog_simple_text_margin);
                layout_contents.setLayoutParams(params_contents);

                // Share reports "SHARE" without dismissing, so the dialog stays up until it is
                // closed, which then reports "CLOSE".
                findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onResult("SHARE");
                        }
                    }
                });
            }
        } else if (mType == TYPE_SAVE_TITLE) {
            // Title entry for saving a configuration; the error view is cleared on every save
            // attempt before validation.
            setContentView(R.layout.dialog_save_title);

            findViewById(R.id.ed_title).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // mMessage picks the analytics category: "videowall" in any letter case
                        // means video wall, and anything else means LED, which then reads
                        // App.selectedLed.
                        if ("VIDEOWALL".equals(mMessage.toUpperCase())) {
                            App.getInstance().sendAnalyticsEvent("Videowall_Save", "Inputbox@btn", App.selectedVideoWall.PRODUCT_NAME);
                        } else {
                            App.getInstance().sendAnalyticsEvent("LED_Save", "Inputbox@btn", App.selectedLed.PRODUCT_NAME);
                        }
                    }
                }
            });

            findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("VIDEOWALL".equals(mMessage.toUpperCase())) {
                        App.getInstance().sendAnalyticsEvent("Videowall_Save", "Save@btn", App.selectedVideoWall.PRODUCT_NAME);
                    } else {
                        App.getInstance().sendAnalyticsEvent("LED_Save", "Save@btn", App.selectedLed.PRODUCT_NAME);
                    }
                    ((TextView) findViewById(R.id.tv_error_msg)).setText("");

                    String title = ((EditText) findViewById(R.id.ed_title)).getText().toString();
                    // An empty title is refused before the character check, so the user sees one
                    // message at a time.
                    if (TextUtils.isEmpty(title)) {
                        ((TextView) findViewById(R.id.tv_error_msg)).setText("Please enter a title.");
                    } else if (!isValidFileName(title)) {
                        ((TextView) findViewById(R.id.tv_error_msg)).setText("Special characters are not allowed.");
                    } else {
                        //성공
                        Intent intent = new Intent();
                        intent.putExtra("TITLE", title);
                        if (mListener != null) {
                            // The title goes back through the listener; the dialog is dismissed
                            // only after validation passes.
                            mListener.onResult(title);
                        }
                        dismiss();
                    }
                }
            });
        } else if (mType == TYPE_CHECK_SAVED) {
            // Confirmation after saving; its button reports "OK", while close and cancel report
            // nothing.
            setContentView(R.layout.dialog_save_success);
            findViewById(R.id.btn_move_my).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResult("OK");
                    }
                    dismiss();
                }
            });
        } else if (mType == TYPE_REQUEST_QUOTE) {
            //message format: configType:category:seriesName:productName:quantity
            String configType = "";
            String category = "";
            String seriesName = "";
            String productName = "";
            String quantity = "";

            // Fewer than five parts leave all five values empty; parts after the fifth are
            // ignored. For example, "A:B:S:P:3" prefills product "P" and quantity "3".
            String[] splits = mMessage.split(":");
            if (splits != null && splits.length >= 5) {
                configType = splits[0];
                category = splits[1];
                seriesName = splits[2];
                productName = splits[3];
                quantity = splits[4];
            }

            // Only product name and quantity are prefilled and editable; configType, category and
            // seriesName go to the server unchanged.
            setContentView(R.layout.dialog_request_quote);

            final TextView tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
            ((EditText) findViewById(R.id.ed_product_name)).setText(productName);
            ((EditText) findViewById(R.id.ed_quantity)).setText(quantity);

            TextView tv_link_policy = (TextView) findViewById(R.id.tv_link_policy);
            // Only the text "Privacy Policy" becomes a link. The transform filter returns "", so
            // the link target is the fixed scheme string alone and never includes the matched
            // text.
            Pattern p = Pattern.compile("Privacy Policy");
            Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                public final String transformUrl(final Matcher match, String url) {
                    return "";
                }
            };
            Linkify.addLinks(tv_link_policy, p, "https://display-portal.example/member/privacy-policy", null, filter);

            findViewById(R.id.layout_purchase_timing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // Opens the private list picker for purchase timing, which writes the chosen
                    // label into tv_purchase_timing and stores the row index for submit.
                    showListDialog(v, R.id.tv_purchase_timing, R.array.purchase_timing, mPosSelectedPurchaseTiming, new OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            mPosSelectedPurchaseTiming = (int) result;
                        }
                    });
                }
            });

            findViewById(R.id.layout_country).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // After a country is picked, setCountryAddress reconfigures the state and
                    // address rows and clears any earlier state choice.
                    showListDialog(v, R.id.tv_country, R.array.country, mPosSelectedCountry, new OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            mPosSelectedCountry = (int) result;
                            setCountryAddress();
                        }
                    });
                }
            });

            findViewById(R.id.layout_role).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // Role picker; the stored index later selects from R.array.jobRole_code.
                    showListDialog(v, R.id.tv_role, R.array.jobRole, mPosSelectedRole, new OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            mPosSelectedRole = (int) result;
                        }
                    });
                }
            });

            findViewById(R.id.layout_check_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // The row's selected state serves as the checkbox, and submit reads it back as
                    // "Y" or "N".
                    v.setSelected(!v.isSelected());
                }
            });

            findViewById(R.id.layout_check_newletter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    v.setSelected(!v.isSelected());

                    // Analytics fires only when the newsletter row is turned on, not when it is
                    // turned off.
                    if (v.isSelected()) {
                        App.getInstance().sendAnalyticsEvent("RequestQutoe", "Newsletter_check@btn", "");
                    }
                }
            });

            // Copied into finals so the submit listener can send the parsed values.
            final String finalConfigType = configType;
            final String finalCategory = category;
            final String finalSeriesName = seriesName;
            findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().sendAnalyticsEvent("RequestQutoe", "Submit@btn", "");

                    hideKeyboard();

                    // Product name, quantity and message are sent as typed, while the contact
                    // fields are trimmed first.
                    final String productName = ((EditText) findViewById(R.id.ed_product_name)).getText().toString();
                    final String quantity = ((EditText) findViewById(R.id.ed_quantity)).getText().toString();
                    final String message = ((EditText) findViewById(R.id.ed_message)).getText().toString();
                    final String firstName = ((EditText) findViewById(R.id.ed_name_first)).getText().toString().trim();
                    final String lastName = ((EditText) findViewById(R.id.ed_name_last)).getText().toString().trim();
                    final String email = ((EditText) findViewById(R.id.ed_email)).getText().toString().trim();
                    final String phoneNumber = ((EditText) findViewById(R.id.ed_phone_number)).getText().toString().trim();
                    final String companyName = ((EditText) findViewById(R.id.ed_company_name)).getText().toString().trim();
                    final String contactAgree = findViewById(R.id.layout_check_contact).isSelected() ? "Y" : "N";
                    final String newsletterAgree = findViewById(R.id.layout_check_newletter).isSelected() ? "Y" : "N";
                    final String companyAddress = ((EditText) findViewById(R.id.ed_company_address)).getText().toString().trim();

                    // Checks run in form order and stop at the first failure. Text fields also get
                    // focus; picker fields only show the message because they cannot take focus.
                    if (TextUtils.isEmpty(quantity)) {
                        tv_error_msg.setText("Please indicate your expected order size.");
                        findViewById(R.id.ed_quantity).requestFocus();
                        return;
                    }
                    if (mPosSelectedPurchaseTiming < 0) {
                        tv_error_msg.setText("Please select the expected purchase timing.");
                        return;
                    }
                    if (TextUtils.isEmpty(message)) {
                        tv_error_msg.setText("Please enter your message.");
                        findViewById(R.id.ed_message).requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(firstName)) {
                        tv_error_msg.setText("Please enter your First Name.");
                        findViewById(R.id.ed_name_first).requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(lastName)) {
                        tv_error_msg.setText("Please enter your Last Name.");
                        findViewById(R.id.ed_name_last).requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(email)) {
                        tv_error_msg.setText("Please enter your Email address.");
                        findViewById(R.id.ed_email).requestFocus();
                        return;
                    }
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        tv_error_msg.setText("Please enter a valid E-mail address");
                        findViewById(R.id.ed_email).requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(phoneNumber)) {
                        tv_error_msg.setText("Please enter your Phone Number");
                        findViewById(R.id.ed_phone_number).requestFocus();
                        return;
                    }
                    if (mPosSelectedCountry < 0) {
                        tv_error_msg.setText("Please select your Country.");
                        return;
                    }

                    // R.array.country_code must match R.array.country row for row, since the
                    // picker index is reused here.
                    String countryCode = mContext.getResources().getStringArray(R.array.country_code)[mPosSelectedCountry];
                    String stateCode = "";

                    // Switzerland, Australia and the US need a state index from their own code
                    // arrays. setCountryAddress resets mPosSelectedState, so changing country
                    // forces a new choice.
                    if ("CH".equals(countryCode)) {
                        if (mPosSelectedState < 0) {
                            tv_error_msg.setText("Please select your Canton.");
                            return;
                        }
                        stateCode = mContext.getResources().getStringArray(R.array.state_code_CH)[mPosSelectedState];
                    } else if ("AU".equals(countryCode)) {
                        if (mPosSelectedState < 0) {
                            tv_error_msg.setText("Please select your State.");
                            return;
                        }
                        stateCode = mContext.getResources().getStringArray(R.array.state_code_AU)[mPosSelectedState];
                    } else if ("US".equals(countryCode)) {
                        if (mPosSelectedState < 0) {
                            tv_error_msg.setText("Please select your State.");
                            return;
                        }
                        stateCode = mContext.getResources().getStringArray(R.array.state_code_US)[mPosSelectedState];
                    }
                    if (TextUtils.isEmpty(companyName)) {
                        tv_error_msg.setText("Please enter your Company Name.");
                        findViewById(R.id.ed_company_name).requestFocus();
                        return;
                    }
                    if (mPosSelectedRole < 0) {
                        tv_error_msg.setText("Please select your Role.");
                        return;
                    }
                    // Contact consent is required and newsletter consent is optional.
                    if (!"Y".equals(contactAgree)) {
                        tv_error_msg.setText("Agreement acceptance is required.");
                        return;
                    }

                    // Clears the last error before the request goes out.
                    tv_error_msg.setText("");

                    //REST API
                    String url = App.URL_API_REQUEST_QUOTE;
                    // The code arrays run parallel to the display arrays used by the pickers, so
                    // the same index gives the value sent.
                    String purchaseTiming = mContext.getResources().getStringArray(R.array.purchase_timing_code)[mPosSelectedPurchaseTiming];
                    String role = mContext.getResources().getStringArray(R.array.jobRole_code)[mPosSelectedRole];

                    Map<String, String> params = new HashMap<>();
                    params.put("os", "A");
                    params.put("device", (Util.isTablet(mContext) ? "T" : "M"));
                    params.put("configType", finalConfigType);
                    params.put("category", finalCategory);
                    params.put("seriesName", finalSeriesName);
                    params.put("productName", productName);
                    params.put("quantity", quantity);
                    params.put("timePurchase", purchaseTiming);
                    params.put("message", message);
                    params.put("firstName", firstName);
                    params.put("lastName", lastName);
                    params.put("email", email);
                    params.put("phone", phoneNumber);
                    params.put("country", countryCode);
                    // Switzerland sends the address and the canton. The US and Australia send
                    // their state under the same "companyCanton" key, and other countries send
                    // neither.
                    if ("CH".equals(countryCode)) {
                        params.put("companyAddress", companyAddress);
                        params.put("companyCanton", stateCode);
                    } else if ("US".equals(countryCode) || "AU".equals(countryCode)) {
                        params.put("companyCanton", stateCode);
                    }
                    params.put("companyName", companyName);
                    params.put("jobTitle", role);
                    params.put("contactAgree", contactAgree);
                    params.put("newsletterAgree", newsletterAgree);

                    // Submit is disabled for the request, which blocks repeat posts, and the first
                    // line of the callback re-enables it whatever the outcome.
                    v.setEnabled(false);
                    mAQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);
                            v.setEnabled(true);

                            // The same two-level check as sign-in: HTTP 200 and then a body code
                            // of "200".
                            if (status.getCode() == 200) {
                                if (object != null) {
                                    try {
                                        String code = object.getString("code");
                                        if ("200".equals(code)) {
                                            //성공
                                            if (mListener != null) {
                                                // Success is reported with an empty string, and the
                                                // form is dismissed.
                                                mListener.onResult("");
                                            }
                                            dismiss();
                                        } else {
                                            String msg = object.getString("msg");
                                            tv_error_msg.setText(msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        tv_error_msg.setText(e.getMessage());
                                    }
                                } else {
                                    // A 200 status with no parsable JSON body ends up here.
                                    tv_error_msg.setText("result is null.");
                                }
                            } else {
                                String msg = "Server error is [" + status.getCode() + "] " + status.getMessage();
                                tv_error_msg.setText(msg);
                            }
                        }
                    }.header("User-Agent", "DSConfiguratorApp-A"));
                }
            });
        } else if (mType == TYPE_PERMISSION) {

            // Informational dialog. Only its OK button stores the preference that turns the prompt
            // off; closing it with ib_close does not.
            setContentView(R.layout.dialog_permission);

            findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //다시는 나오지 않도록

                    PreferenceUtil.instance(mContext).setShowPermission(false);

                    dismiss();
                }
            });
        } else {
            // Fallback for TYPE_SIMPLE_MASSAGE and any unknown code. With an empty message, the
            // layout keeps its inflated sizes.
            setContentView(R.layout.dialog_simple_text);
            if (!TextUtils.isEmpty(mMessage)) {
                TextView tv_message = (TextView) findViewById(R.id.tv_message);
                tv_message.setText(mMessage);

                // fit the dialog width to the message width
                tv_message.measure(0, 0);
                // Unlike the share branch, only widths are fixed here; heights stay as the layout
                // declares them.
                RelativeLayout.LayoutParams params_message = (RelativeLayout.LayoutParams) tv_message.getLayoutParams();
                params_message.width = tv_message.getMeasuredWidth();
                tv_message.setLayoutParams(params_message);

                RelativeLayout layout_contents = (RelativeLayout) findViewById(R.id.layout_contents);
                RelativeLayout.LayoutParams params_contents = (RelativeLayout.LayoutParams) layout_contents.getLayoutParams();
                params_contents.width = params_message.width + mContext.getResources().getDimensionPixelSize(R.dimen.dialog_simple_text_margin);
                findViewById(R.id.layout_contents).setLayoutParams(params_contents);
            }
        }

        findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports "CLOSE" only for types whose callers wait on every outcome.
                // dismiss does not fire the cancel listener, so these get "CLOSE" and never also
                // "CANCEL".
                if (mType == TYPE_SIMPLE_MASSAGE
                        || mType == TYPE_HD_APPLY_SIZE_YES_NO
                        || mType == TYPE_VERSION_UPDATE_YES_NO
                        || mType == TYPE_VERSION_UPDATE_SURELY_YES_NO
                        || mType == TYPE_EXPORT_PDF_SHARE
                        || mType == TYPE_COMBINATION_YES_NO
                        ) {
                    if (mListener != null) {
                        mListener.onResult("CLOSE");
                    }
                }
                // The keyboard is hidden before dismissing, while the focused view still has a
                // window token.
                hideKeyboard();
                dismiss();
            }
        });

        // The two forms and the share dialog ignore outside touches, so a stray tap cannot discard
        // typed input or the share prompt.
        setCanceledOnTouchOutside(
                mType != TYPE_REQUEST_QUOTE
                        && mType != TYPE_PERMISSION
                        && mType != TYPE_EXPORT_PDF_SHARE);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or outside-touch cancel reports "CANCEL" for these types.
                // TYPE_EXPORT_PDF_SHARE is absent, so a back press closes it without a callback.
                if (mType == TYPE_SIMPLE_MASSAGE
                        || mType == TYPE_HD_APPLY_SIZE_YES_NO
                        || mType == TYPE_VERSION_UPDATE_YES_NO
                        || mType == TYPE_VERSION_UPDATE_SURELY_YES_NO
                        || mType == TYPE_COMBINATION_YES_NO
                        ) {
                    if (mListener != null) {
                        mListener.onResult("CANCEL");
                    }
                }
                hideKeyboard();
            }
        });

        // window width follows the content layout, height wraps
        RelativeLayout layout_contents = (RelativeLayout) findViewById(R.id.layout_contents);
        // Window width is taken from the content layout's width parameter, sized by the branch for
        // the text types and fixed by the layout otherwise; height wraps.
        getWindow().setLayout(layout_contents.getLayoutParams().width, WindowManager.LayoutParams.WRAP_CONTENT);

        // Runs last because it crops to layout_contents' final width and height.
        setBlurBackground();
    }

    /**
     * Picker indices, where -1 means nothing chosen. Submit refuses -1, and it is also passed as
     * the initially checked row, so no row starts checked.
     */
    private int mPosSelectedPurchaseTiming = -1;
    private int mPosSelectedCountry = -1;
    private int mPosSelectedRole = -1;
    private int mPosSelectedState = -1;

    /**
     * Called after each country pick. It clears the state index and shows the state row for
     * Switzerland, Australia and the US, and the address row only for Switzerland. It then rebinds
     * the state picker to that country's code array and rewires the company-name focus and IME
     * action to match.
     */
    private void setCountryAddress() {
        String countryCode = mContext.getResources().getStringArray(R.array.country_code)[mPosSelectedCountry];
        mPosSelectedState = -1;

        if ("CH".equals(countryCode)) {
            // The tv_state text is reset to "Canton" or "State", replacing any state label picked
            // for the previous country.
            findViewById(R.id.layout_state).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_state)).setText("Canton");

            findViewById(R.id.ed_company_name).setNextFocusDownId(R.id.ed_company_address);
            findViewById(R.id.ed_company_name).setNextFocusRightId(R.id.ed_company_address);

            findViewById(R.id.layout_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // The state picker lists the code array itself, so the codes are what the user
                    // sees and what submit sends.
                    showListDialog(v, R.id.tv_state, R.array.state_code_CH, mPosSelectedState, new OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            mPosSelectedState = (int) result;
                        }
                    });
                }
            });

        } else if ("AU".equals(countryCode)) {
            findViewById(R.id.layout_state).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_address).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_state)).setText("State");

            findViewById(R.id.layout_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    showListDialog(v, R.id.tv_state, R.array.state_code_AU, mPosSelectedState, new OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            mPosSelectedState = (int) result;
                        }
                    });
                }
            });
        } else if ("US".equals(countryCode)) {
            findViewById(R.id.layout_state).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_address).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_state)).setText("State");

            findViewById(R.id.layout_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    showListDialog(v, R.id.tv_state, R.array.state_code_US, mPosSelectedState, new OnEventListener() {
                        @Override
                        public void onResult(Object result) {
                            mPosSelectedState = (int) result;
                        }
                    });
                }
            });
        } else {
            // Other countries hide both rows and clear any typed address, so a stale address is
            // never posted.
            findViewById(R.id.layout_state).setVisibility(View.GONE);
            findViewById(R.id.layout_address).setVisibility(View.GONE);

            ((EditText) findViewById(R.id.ed_company_address)).setText("");
            mPosSelectedState = -1;
        }

        // With the address row visible, company name moves on to the address using
        // IME_ACTION_NEXT; otherwise it ends input with IME_ACTION_DONE.
        if (findViewById(R.id.layout_address).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ed_company_name).setNextFocusDownId(R.id.ed_company_address);
            findViewById(R.id.ed_company_name).setNextFocusRightId(R.id.ed_company_address);

            ((EditText) findViewById(R.id.ed_company_name)).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            findViewById(R.id.ed_company_name).setNextFocusDownId(0);
            findViewById(R.id.ed_company_name).setNextFocusRightId(0);

            ((EditText) findViewById(R.id.ed_company_name)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        ((EditText) findViewById(R.id.ed_company_name)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // NEXT moves focus to the address explicitly. Returning false leaves every other
            // action to the default editor handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //키보드에서 엔터를 누를 경우 대응
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    findViewById(R.id.ed_company_address).requestFocus();
                    return true;
                }
                return false;
            }
        });
        // setInputType restarts input on a focused field, so an open keyboard picks up the IME
        // action changed above.
        if (findViewById(R.id.ed_company_name).hasFocus()) {
            ((EditText) findViewById(R.id.ed_company_name)).setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Snapshot used by the export-PDF title watcher to undo an edit that goes over its limits.
     */
    private String mBeforeText = "";
    private int mSelectionStart = 0;

    /**
     * Snapshots mBackgroundView, crops the centre to the content size, blurs it into
     * iv_background, then whitens and rounds it. Any failure to capture the snapshot leaves bitmap
     * null and falls back to the rounded drawable.
     */
    private void setBlurBackground() {

        Bitmap bitmap = null;
        try {
            // The drawing cache is enabled only for the capture and switched off right after, so
            // the view does not keep it.
            mBackgroundView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(mBackgroundView.getDrawingCache());
            mBackgroundView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            RelativeLayout layout_contents = (RelativeLayout) findViewById(R.id.layout_contents);
            bitmap = cropCenterBitmap(bitmap, layout_contents.getLayoutParams().width, layout_contents.getLayoutParams().height);

            // Blurry draws the blurred result into iv_background, and the lines below read it
            // straight back as a BitmapDrawable before processing it further.
            Blurry.with(mContext)
                    .radius(20)
                    .sampling(8)
                    .from(bitmap)
                    .into((ImageView) findViewById(R.id.iv_background));

            BitmapDrawable drawable = (BitmapDrawable) ((ImageView) findViewById(R.id.iv_background)).getDrawable();
            bitmap = drawable.getBitmap();
            // Order matters: whitening first and rounding last keeps the corners transparent
            // instead of covering them with the white overlay.
            bitmap = getCurverWhite(bitmap);
            bitmap = getRoundedCornerBitmap(bitmap);
            ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(bitmap);
        } else {
            // Fallback keeps the dialog readable with a plain rounded background when no snapshot
            // exists.
            findViewById(R.id.layout_contents).setBackground(mContext.getDrawable(R.drawable.background_rounding));
        }
    }

    /**
     * Returns the centred region of at most exceptWidth × exceptHeight, and any dimension already
     * smaller stays whole. For example, 1080×1920 cropped to 600×400 starts at (240, 760) and
     * yields 600×400. A bitmap smaller in both dimensions is returned as is.
     */
    private Bitmap cropCenterBitmap(Bitmap bitmap, int exceptWidth, int exceptHeight) {
        if (bitmap == null)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width < exceptWidth && height < exceptHeight)
            return bitmap;

        int xStart = (width > exceptWidth) ? (width - exceptWidth) / 2 : 0;
        int yStart = (height > exceptHeight) ? (height - exceptHeight) / 2 : 0;
        int resultWidth = exceptWidth > width ? width : exceptWidth;
        int resultHeight = exceptHeight > height ? height : exceptHeight;

        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, xStart, yStart, resultWidth, resultHeight);
        // The source is recycled only when a distinct bitmap came back, so callers must not use
        // the input afterwards.
        if (bitmap != cropBitmap)
            bitmap.recycle();

        return cropBitmap;
    }

    /**
     * Copies the bitmap onto an ARGB_8888 canvas and covers the whole area with one translucent
     * white rectangle, lightening the blurred image evenly.
     */
    private Bitmap getCurverWhite(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#C0FFFFFF"));
        canvas.drawRect(0, 0, output.getWidth(), output.getHeight(), paint);
        return output;
    }

    /**
     * Draws a rounded rectangle with 10 px corner radius as a mask, then draws the bitmap with
     * SRC_IN so it appears only where the mask is opaque. The mask colour itself never shows, and
     * the corners stay transparent.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 10;

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Static single-choice picker for callers outside this dialog: it reports the tapped row index
     * and dismisses. Height is the fixed list height unless every row fits. For example, 5 rows of
     * 48 px give 240 px, which is under a 400 px list height and so wraps; 10 rows give 480 px and
     * keep 400 px with scrolling.
     */
    public static void showListDialog(Context context, int array, int checkedItem, final OnEventListener listener) {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, array, R.layout.view_item_list_singlechoice);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(adapter, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(which);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        //리스트 높이 계산
        int listHeight = context.getResources().getDimensionPixelSize(R.dimen.dialog_list_height);
        if (adapter.getCount() * context.getResources().getDimensionPixelSize(R.dimen.dialog_list_row_height) < listHeight) {
            listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.dialog_list_width), listHeight);
    }

    /**
     * Instance picker for the quote form. It highlights the tapped field while open and writes the
     * chosen item's text into resTextView in dark text, replacing the placeholder look. It then
     * reports the index and uses the same height rule as the static version.
     */
    private void showListDialog(final View view, final int resTextView, int array, int checkedItem, final OnEventListener listener) {
        final ArrayAdapter adapter = ArrayAdapter.createFromResource(mContext, array, R.layout.view_item_list_singlechoice);
        view.setBackgroundResource(R.drawable.input_popup_on);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setSingleChoiceItems(adapter, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setBackgroundResource(R.drawable.input_popup_off);
                ((TextView) findViewById(resTextView)).setText(adapter.getItem(which).toString());
                ((TextView) findViewById(resTextView)).setTextColor(Color.parseColor("#101010"));
                if (listener != null) {
                    listener.onResult(which);
                }
                dialog.dismiss();
            }
        });
        // Cancel and dismiss both restore the field's normal background, so it never stays
        // highlighted after the picker closes.
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                view.setBackgroundResource(R.drawable.input_popup_off);
            }
        });
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setBackgroundResource(R.drawable.input_popup_off);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        //리스트 높이 계산
        int listHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_list_height);
        if (adapter.getCount() * mContext.getResources().getDimensionPixelSize(R.dimen.dialog_list_row_height) < listHeight) {
            listHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        dialog.getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_list_width), listHeight);
    }

    /**
     * Catalogue-neutral view of a product for the info screen. CONTENT1 to CONTENT5 hold
     * video-wall or LED values in the order the labels are set in onCreate.
     */
    private class CommonObject {
        public String SEQ;
        public String IMG_URL;
        public File IMG_FILE;
        public String NAME;
        public String CONTENT1;
        public String CONTENT2;
        public String CONTENT3;
        public String CONTENT4;
        public String CONTENT5;
        public String LINK;
        public String TOOL_UPDATED_CONFIG_YN;
        public String DETAIL_URL_USE_YN;
    }

    /**
     * File name is the last segment of IMG_URL, so "a/b/c.png" maps to "c.png" in the private
     * image directory. Size gets an inch mark and brightness gets " nit". The update flag is fixed
     * to "N" and the website flag to "Y".
     */
    private CommonObject getCommonObject(VideoWallObject obj) {
        CommonObject commonObj = new CommonObject();
        commonObj.SEQ = obj.SEQ;
        commonObj.IMG_URL = obj.IMG_URL;
        String[] temp = commonObj.IMG_URL.split("/");
        String fileName = temp[temp.length - 1];
        commonObj.IMG_FILE = new File(mContext.getDir("image", Context.MODE_PRIVATE) + "/" + fileName);
        commonObj.NAME = obj.PRODUCT_NAME;
        commonObj.CONTENT1 = obj.PANEL_DIAGONAL_SIZE + "\"";
        commonObj.CONTENT2 = obj.MECHANICAL_SPEC_BEZEL_WIDTH;
        commonObj.CONTENT3 = obj.PANEL_BRIGHTNESS + " nit";
        commonObj.CONTENT4 = obj.PANEL_OPERATION_HOUR;
        commonObj.CONTENT5 = obj.PANEL_RESOLUTION;
        // obj.URL is appended to a fixed host, so it is expected to be a path starting with "/".
        commonObj.LINK = "https://display-portal.example" + obj.URL;
        commonObj.TOOL_UPDATED_CONFIG_YN = "N";
        commonObj.DETAIL_URL_USE_YN = "Y";

        return commonObj;
    }

    /**
     * Same mapping for LED products; the values and both flags are copied unchanged from the LED
     * record.
     */
    private CommonObject getCommonObject(LedObject obj) {
        CommonObject commonObj = new CommonObject();
        commonObj.SEQ = obj.SEQ;
        commonObj.IMG_URL = obj.IMG_URL;
        String[] temp = commonObj.IMG_URL.split("/");
        String fileName = temp[temp.length - 1];
        commonObj.IMG_FILE = new File(mContext.getDir("image", Context.MODE_PRIVATE) + "/" + fileName);
        commonObj.NAME = obj.PRODUCT_NAME;
        commonObj.CONTENT1 = obj.CATEGORY;
        commonObj.CONTENT2 = obj.PIXEL_PITCH;
        commonObj.CONTENT3 = obj.BRIGHTNESS;
        commonObj.CONTENT4 = obj.REFRESH_RATE;
        commonObj.CONTENT5 = obj.LED_LIFETIME;
        commonObj.LINK = "https://display-portal.example" + obj.URL;
        commonObj.TOOL_UPDATED_CONFIG_YN = obj.TOOL_UPDATED_CONFIG_YN;
        commonObj.DETAIL_URL_USE_YN = obj.DETAIL_URL_USE_YN;
        return commonObj;
    }

    /**
     * Regex character class of the characters refused in titles: colon, backslash, slash, percent,
     * asterisk, question mark, pipe, double quote and angle brackets.
     */
    private final static String ILLEGAL_EXP = "[:\\\\/%*?:|\"<>]";

    /**
     * Valid when no refused character occurs anywhere, so the empty string is valid. The pattern
     * is compiled on each call.
     */
    public static boolean isValidFileName(String fileName) {
        Pattern p = Pattern.compile(ILLEGAL_EXP);
        Matcher m = p.matcher(fileName);
        return !m.find();
    }

    /**
     * Returns 0 for null or empty input; otherwise it returns the weighted count from eachLength.
     */
    public static int getLength(String word) {
        return TextUtils.isEmpty(word) ? 0 : eachLength(word);
    }

    /**
     * Steps through each char index and weighs the code point there: 1 up to 0xFF and 2 above. For
     * example, "a", "é" and one Hangul syllable give 1 + 1 + 2 = 4. A surrogate pair is visited at
     * both of its indices, so it counts 4.
     */
    private static int eachLength(String word) {
        int count = 0;
        int length = word.length();
        for (int index = 0; index < length; index++) {
            int codepoint = word.codePointAt(index);
            count += (codepoint > 0xFF) ? 2 : 1;
        }
        return count;
    }

    /**
     * Acts only when some view in this dialog has focus, and hides the keyboard using that view's
     * window token.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
