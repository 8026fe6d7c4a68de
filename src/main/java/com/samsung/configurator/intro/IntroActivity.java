/*
 * Runs the splash screen: it shows an animation while up to five start-up jobs run, then opens
 * HomeActivity. Online, it checks the stored account (clearing its save files if the server
 * reports "404"), compares the app version with the server's, downloads product JSON into the
 * private file "product_data", parses it into App's static product lists and fetches any product
 * images not yet stored. Offline, it parses the last saved "product_data" instead. A one-time copy
 * of old screenshots into MediaStore also runs. Each job sets its own completion flag and calls
 * nextWork, and only when every flag is true does the activity move on, deleting cached images the
 * server no longer lists.
 */
package com.samsung.configurator.intro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.VideoWallObject;
import com.samsung.configurator.home.HomeActivity;
import com.samsung.configurator.util.AnimatedImageView;
import com.samsung.configurator.util.AppUtil;
import com.samsung.configurator.util.PreferenceUtil;
import com.samsung.configurator.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//activity_intro 스플래시 페이지 구현을 위한 클래스
public class IntroActivity extends AppCompatActivity {
    /**
     * Only onActivityResult reads this request code; a result carrying it closes every activity in
     * the task.
     */
    private static final int REQUEST_CODE_POPUP_ERROR = 1;

    private ProgressBar mProgressBar;
    /**
     * Completion flags for the start-up jobs; nextWork opens the next screen only once all five
     * are true, so every path must either set its flag or end the app through a dialog.
     */
    private boolean mIsFinshAnimation = false;
    private boolean mIsFinshLoadData = false;
    private boolean mIsFinshDownloadFile = false;
    private boolean mIsFinshValidate = false;
    private boolean mIsFinshCopyScreenshot = false;

    private AQuery mAQuery;
    /**
     * Absolute paths of the images named by the latest server product list, filled by
     * downloadProductImage; deleteLocalFile keeps every local file whose path appears here.
     */
    private ArrayList<String> mArrayServerFileList = new ArrayList<>();
    /**
     * Absolute paths of the files already in the private "image" directory before any download,
     * filled by makeFileList; deleteLocalFile deletes the entries not found in
     * mArrayServerFileList.
     */
    private ArrayList<String> mArrayLocalFileList = new ArrayList<>();
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        App.getInstance().sendAnalyticsScreen(this, "Intro");

        //SharedPreference 초기화
        PreferenceUtil pref = PreferenceUtil.instance(getApplicationContext());
        // Preferences are wiped once and the "Y" marker is then stored, so later launches keep
        // their data.
        if (!"Y".equals(pref.getIsClear())) {
            pref.clear();
            pref.setIsClear("Y");
        }

        // Created on the main thread, so every Runnable posted to it, including the screen change
        // and the screenshot copy, runs on the UI thread.
        mHandler = new Handler();
        AnimatedImageView imageView = findViewById(R.id.iv_animation);
        imageView.setImageResource(R.drawable.intro_09);

        mProgressBar = findViewById(R.id.layout_loading);
        // Three steps of progress for the product flow: response received (1), JSON written (2),
        // data parsed (3); downloadProductImage later resets the maximum to the image count.
        mProgressBar.setMax(3);
        mProgressBar.setProgress(0);

        mAQuery = new AQuery(getApplicationContext());

        // 1. 네트워크 확인하기 -> 확인후 로컬데이터 존재유무 확인
        if (Util.isNetworkStat(this)) {
            // 이메일 유효성 검증 API
            mAQuery.ajax(App.URL_API_VALIDATE_ACCOUNT + Uri.encode(pref.getUserEmail()), JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    // 404 : 계정이 없으면 저장 파일과 썸네일을 삭제하고 로그아웃
                    if (status.getCode() == 200 && json != null) {
                        try {
                            // getString throws when "code" is missing; the empty catch below then
                            // skips the cleanup, but the validation flag is still set.
                            String code = json.getString("code");

                            if ("404".equals(code)) { // 저장 파일 및 썸네일 삭제 후 로그아웃
                                String loginEmail = PreferenceUtil.instance(getApplicationContext()).getUserEmail();
                                // Save files live in a private directory named after the email,
                                // and each one has a thumbnail with the same name plus ".jpg" in
                                // the matching "thumb_" directory; for example, save file "a"
                                // pairs with thumb_<email>/a.jpg.
                                File saveDir = getDir("save_" + loginEmail, Context.MODE_PRIVATE);
                                File[] saveList = saveDir.listFiles();
                                for (File f: saveList) {
                                    String fileName = f.getName();
                                    File imageFile = new File(getDir("thumb_" + loginEmail, Context.MODE_PRIVATE) + "/" + fileName + ".jpg");
                                    if (f.exists()) {
                                        f.delete();
                                    }

                                    if (imageFile.exists()) {
                                        imageFile.delete();
                                    }
                                }

                                // Clearing the stored email is the logout step; only the "404"
                                // code triggers the cleanup.
                                PreferenceUtil.instance(getApplicationContext()).setUserEmail("");
                            }

                        } catch (JSONException e) {

                        }
                    }

                    // Set whatever the response was, including failures or a non-200 status, so a
                    // failed validation never blocks start-up.
                    mIsFinshValidate = true;
                    nextWork();
                }
            }.header("User-Agent", App.USER_AGENT_STRING));

            // 업데이트 버전 최신화 안되어 있으면 업데이트 요청
            mAQuery.ajax(App.URL_API_GET_VERSION, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);

                    if (status.getCode() == 200 && json != null) {
                        try {
                            JSONObject resultObject = json.getJSONObject("version_info");

                            // Both versions are compared as doubles; for example, a current "1.5"
                            // against a server value of 1.6 gives a negative Double.compare
                            // result, which leads to the update dialog.
                            double tempCurVer       = Double.parseDouble(AppUtil.getAppVersion(IntroActivity.this));
                            double tempServerVer    = resultObject.getDouble("ANDROID_VERSION");
                            int updateOption        = resultObject.getInt("ANDROID_UPDATE");

                            // Zero or positive means the app is current or newer, and start-up
                            // goes straight to the product list.
                            int verPos = Double.compare(tempCurVer, tempServerVer);
                            // verPos 가 음수이면 현재 버전이 서버 버전보다 낮음
                            if (verPos < 0) {
                                if (1 == updateOption) {// 강제 업데이트. 선택지가 없음
                                    new CustomDialog(IntroActivity.this, CustomDialog.TYPE_VERSION_UPDATE_SURELY_YES_NO, getWindow().getDecorView(), new CustomDialog.OnEventListener() {
                                        @Override
                                        public void onResult(Object data) {
                                            if ("YES".equals(data)) {   // 업데이트 변경
                                                // Opens the store page for this package; the app
                                                // then closes so that the next launch starts again
                                                // from this check.
                                                String url = "market://details?id=" + getApplicationInfo().packageName;
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                startActivity(i);
                                                // On a forced update both answers end the app, so
                                                // the product list is never requested and nextWork
                                                // is not reached on this path.
                                                finishAffinity();
                                            } else {    // NO 선택
                                                finishAffinity();
                                            }
                                        }
                                    }).show();
                                } else {// 선택적 업데이트. 선택지가 있음
                                    new CustomDialog(IntroActivity.this, CustomDialog.TYPE_VERSION_UPDATE_YES_NO, getWindow().getDecorView(), new CustomDialog.OnEventListener() {
                                        @Override
                                        public void onResult(Object data) {
                                            if ("YES".equals(data)) {   // 업데이트 변경
                                                String url = "market://details?id=" + getApplicationInfo().packageName;
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                startActivity(i);
                                                finishAffinity();
                                            } else {    // NO 선택
                                                // Declining an optional update continues exactly as
                                                // if the version were current.
                                                File fileFolder = getDir("image", Context.MODE_PRIVATE);
                                                makeFileList(fileFolder.getAbsolutePath());
                                                requestProductList(); // requestProductList 가 네트워크에서 상품리스트 가져와서 로컬에 저장하고 로컬에서 가져오는 작업까지함
                                            }
                                        }
                                    }).show();
                                }
                            } else {
                                // The local file list must be taken before requestProductList
                                // starts downloads, so it holds only images that already existed;
                                // deleteLocalFile later compares it with the server list.
                                File fileFolder = getDir("image", Context.MODE_PRIVATE);
                                makeFileList(fileFolder.getAbsolutePath());

                                requestProductList(); // requestProductList 가 네트워크에서 상품리스트 가져와서 로컬에 저장하고 로컬에서 가져오는 작업까지함
                            }
                        } catch (JSONException e) {
                            // A malformed version response is treated as if no update were needed.
                            e.printStackTrace();
                            File fileFolder = getDir("image", Context.MODE_PRIVATE);
                            makeFileList(fileFolder.getAbsolutePath());
                            requestProductList();
                        }

                    } else {
                        File fileFolder = getDir("image", Context.MODE_PRIVATE);
                        makeFileList(fileFolder.getAbsolutePath());
                        requestProductList();
                    }
                }
            }.header("User-Agent", App.USER_AGENT_STRING));
        } else {
            // Offline there is nothing to validate or download, so both flags are set here and
            // only the local parse, the screenshot copy and nextWork remain.
            mIsFinshValidate = true;
            mIsFinshDownloadFile = true;

            // readFile returns an empty string when "product_data" has never been saved, which is
            // the only case that blocks offline start-up.
            String jsonStr = readFile();
            if (TextUtils.isEmpty(jsonStr)) { // 로컬 데이터가 없으면 네트워크 오류
                new CustomDialog(IntroActivity.this, "A network error has occurred.\nPlease try again or check your network.", getWindow().getDecorView(), new CustomDialog.OnEventListener() {
                    @Override
                    public void onResult(Object data) {
                        finishAffinity();
                    }
                }).show();
            } else { // 로컬 데이터가 있으면 네트워크 상태와 상관없이 진행 가능
                // mArrayLocalFileList stays empty on this path, so deleteLocalFile removes no
                // images.
                makeData();
            }
        }

        // Posted rather than called directly, so the copy runs on the main looper after onCreate
        // returns; its nextWork call can therefore come before or after the network callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 스크린샷 폴더로 복사
                copyScreenshot();
            }
        });
    }

    // 오류 팝업 결과 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_POPUP_ERROR:
                finishAffinity();
                break;
        }
    }

    /**
     * Called by every job when it finishes, and the last caller, whichever it is, triggers the
     * transition.
     */
    private void nextWork() {
        // Set on every call, so this flag never delays the move on its own; the other four flags
        // decide the timing.
        mIsFinshAnimation = true;

        // ANIMATION 끝나고 모든 로드가 되면 다음화면으로 이동
        if (mIsFinshAnimation && mIsFinshLoadData && mIsFinshDownloadFile && mIsFinshValidate && mIsFinshCopyScreenshot) {
            // Swaps the static splash image for the animated drawable, which plays during the 500
            // ms delay before mRunable runs.
            AnimatedImageView igAnimation = findViewById(R.id.iv_animation);
            igAnimation.setImageResource(R.drawable.anim_intro);

            // 500ms 후 다음 화면으로 이동
            mHandler.postDelayed(mRunable, 500);
        }
    }

    /**
     * Runs once all jobs are done: it prunes stale images first, then fills the bar and replaces
     * this activity with HomeActivity, so pressing back does not return to the splash.
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            deleteLocalFile();
            mProgressBar.setProgress(mProgressBar.getMax());
            Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    };

    // 제품정보 가져오기
    private void requestProductList() {
        // On success the chain runs writeToFile, then makeData, then downloadProductImage, each
        // step called from the one before.
        mAQuery.ajax(App.URL_API_GET_DATA, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                // Progress step 1 marks that a response, successful or not, has arrived.
                mProgressBar.setProgress(1);
                // On a non-200 status or an empty body, the previously saved "product_data" is
                // parsed instead and no images are downloaded. Startup continues on cached data,
                // and no cached image is known to be stale, so deleteLocalFile keeps them all.
                if (status.getCode() == 200) {
                    if (object != null) {
                        String resultString = object.toString();
                        writeToFile(resultString);
                        // Must come after writeToFile, because the makeData call inside it fills
                        // App.arrayVideoWall and App.arrayLed, which supply the image URLs.
                        downloadProductImage();
                    } else {
                        mArrayLocalFileList.clear();
                        mIsFinshDownloadFile = true;
                        makeData();
                    }
                } else {
                    mArrayLocalFileList.clear();
                    mIsFinshDownloadFile = true;
                    makeData();
                }
            }
        }.header("User-Agent", App.USER_AGENT_STRING));
    }

    /**
     * Replaces the whole "product_data" file with the new JSON; if the write fails, makeData still
     * parses whatever copy was stored earlier.
     */
    private void writeToFile(String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("product_data", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        mProgressBar.setProgress(2);
        makeData();
    }

    /**
     * Requires the stored JSON to have "notice.led" plus "list.videowall" and "list.led" arrays; a
     * missing key or an empty string throws JSONException and ends in the error dialog, and
     * mIsFinshLoadData stays false.
     */
    private void makeData() {
        String jsonStr = readFile();
        try {
            JSONObject arrayObject = new JSONObject(jsonStr);
            JSONObject noticeObject = arrayObject.getJSONObject("notice");
            JSONArray ledArray = noticeObject.getJSONArray("led");

            if (ledArray != null) {
                // The three export texts are taken only when at least three strings are present;
                // otherwise App keeps its current values.
                if (ledArray.length() >= 3) {
                    App.TEXT_EXPORT_PDF_1 = ledArray.getString(0);
                    App.TEXT_EXPORT_PDF_2 = ledArray.getString(1);
                    App.TEXT_EXPORT_PDF_3 = ledArray.getString(2);
                }
            }

            JSONObject jsonObject = arrayObject.getJSONObject("list");
            JSONArray videoWallArray = jsonObject.getJSONArray("videowall");

            // Only the lists are cleared before reloading; the DEFAULT_PRODUCT values are not
            // reset here, so a value set earlier in the process stays unless an entry flagged "Y"
            // replaces it.
            App.arrayVideoWall.clear();
            for (int i = 0; i < videoWallArray.length(); i++) {
                JSONObject videoWallObject = videoWallArray.getJSONObject(i);
                VideoWallObject videoWall = new VideoWallObject(videoWallObject);

                App.arrayVideoWall.add(videoWall);
                // With several entries flagged "Y", the last one in array order becomes the
                // default.
                if ("Y".equals(videoWall.TOOL_DEFAULT_YN)) App.DEFAULT_PRODUCT_VIDEOWALL = videoWall.SEQ;
            }

            // 기본 제품이 없으면 첫번째 제품을 기본으로 설정
            if (App.arrayVideoWall.size() > 0 && TextUtils.isEmpty(App.DEFAULT_PRODUCT_VIDEOWALL)) {
                // For example, with videowall SEQs [7, 9] and neither flagged "Y", the default
                // becomes 7.
                App.DEFAULT_PRODUCT_VIDEOWALL = App.arrayVideoWall.get(0).SEQ;
            }

            JSONArray ledArray2 = jsonObject.getJSONArray("led");
            App.arrayLed.clear();
            App.arrayLedOutdoor.clear();
            App.arrayLedIndoor.clear();
            for (int i = 0; i < ledArray2.length(); i++) {
                JSONObject ledObject = ledArray2.getJSONObject(i);
                LedObject led = new LedObject(ledObject);

                App.arrayLed.add(led);
                // Only a category equal to "OUTDOOR", ignoring case, counts as outdoor; every
                // other value, including an empty or missing category, goes to the indoor list.
                if ("OUTDOOR".equalsIgnoreCase(led.CATEGORY)) {
                    App.arrayLedOutdoor.add(led);
                    if ("Y".equals(led.TOOL_DEFAULT_YN)) App.DEFAULT_PRODUCT_LED_OUTDOOR = led.SEQ;
                } else {
                    App.arrayLedIndoor.add(led);
                    if ("Y".equals(led.TOOL_DEFAULT_YN)) App.DEFAULT_PRODUCT_LED_INDOOR = led.SEQ;
                }
            }


            // 기본 제품이 없으면 첫번째 제품을 기본으로 설정
            if (App.arrayLedIndoor.size() > 0 && TextUtils.isEmpty(App.DEFAULT_PRODUCT_LED_INDOOR)) {
                App.DEFAULT_PRODUCT_LED_INDOOR = App.arrayLedIndoor.get(0).SEQ;
            }

            if (App.arrayLedOutdoor.size() > 0 && TextUtils.isEmpty(App.DEFAULT_PRODUCT_LED_OUTDOOR)) {
                App.DEFAULT_PRODUCT_LED_OUTDOOR = App.arrayLedOutdoor.get(0).SEQ;
            }

            // Reached only when every key parsed; this sets the load flag that nextWork waits for.
            mProgressBar.setProgress(3);
            mIsFinshLoadData = true;
            nextWork();
        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog's only action closes the app, so a parse failure ends start-up on both
            // the online and offline paths.
            new CustomDialog(IntroActivity.this, "Failed to communicate with the server.", getWindow().getDecorView(),
                    new CustomDialog.OnEventListener() {
                        @Override
                        public void onResult(Object data) {
                            finishAffinity();
                        }
                    }).show();
        }
    }

    /**
     * Joins the lines of "product_data" with no separator; the JSON still parses because newlines
     * between tokens are not needed, and a missing file gives an empty string.
     */
    private String readFile() {
        String ret = "";

        try {
            InputStream inputStream = openFileInput("product_data");
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Counts finished images across the immediate hits and the asynchronous download callbacks; it
     * is not reset, because downloadProductImage runs once per launch.
     */
    private int mDownloadCnt = 0;
    /**
     * Video wall URLs come first, then LED URLs, and each one maps to a file in the "image"
     * directory named after the last "/" segment of its URL.
     */
    private void downloadProductImage() {
        final ArrayList <String> arrayImage = new ArrayList<>();
        for (int i = 0; i < App.arrayVideoWall.size(); i++) {
            arrayImage.add(App.arrayVideoWall.get(i).IMG_URL);
        }

        for (int i = 0; i < App.arrayLed.size(); i++) {
            arrayImage.add(App.arrayLed.get(i).IMG_URL);
        }

        final int cntTotal = arrayImage.size();
        mProgressBar.setMax(cntTotal);
        mProgressBar.setProgress(0);
        for (int i = 0; i < cntTotal; i++) {
            String[] fileUrl = arrayImage.get(i).split("/");
            String fileName = fileUrl[fileUrl.length - 1];

            File fileFolder = getDir("image", Context.MODE_PRIVATE);
            File file = new File(fileFolder + "/" + fileName);
            // Every expected path is recorded whether or not it is downloaded now, so images
            // already on disk are kept by deleteLocalFile.
            mArrayServerFileList.add(file.getAbsolutePath());

            // Files already present count as done at once; if all exist, the flag is set within
            // this loop without any network call.
            if (file.exists()) {
                mProgressBar.setProgress(++mDownloadCnt);
                if (mDownloadCnt == cntTotal) {
                    mIsFinshDownloadFile = true;
                    nextWork();
                }
            } else {
                // The download callback counts the image whatever the status, so a failed download
                // still lets start-up finish, but that image is left missing.
                mAQuery.download(arrayImage.get(i), file, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        super.callback(url, file, status);
                        // For example, with 5 URLs where 2 files already exist, the loop reaches 2
                        // and the three callbacks bring the count to 5, which sets
                        // mIsFinshDownloadFile.
                        mProgressBar.setProgress(++mDownloadCnt);
                        if (mDownloadCnt == cntTotal) {
                            mIsFinshDownloadFile = true;
                            nextWork();
                        }
                    }
                });
            }
        }
    }

    /**
     * Walks the directory depth-first, adding every regular file's absolute path and recursing
     * into subdirectories.
     */
    public void makeFileList(String path) {
        // 1. file 생성
        File filePath = new File(path);
        // 2. directory의 하위 file 및 폴더를 배열로 가져옴
        File[] fileList = filePath.listFiles();
        // Without this check, calling listFiles on a path that is not a directory would give null
        // and the loop would throw.
        if (fileList != null) { // listFiles() 가 null 을 반환할 수 있음
            try {
                for (int i = 0; i < fileList.length; i++) {
                    File temp = fileList[i];
                    if (temp.isFile()) // 3. 파일인 경우 리스트에 파일을 추가
                        mArrayLocalFileList.add(temp.getAbsolutePath());
                    else if (temp.isDirectory()) // 4. 디렉토리인 경우 재귀호출을 통해 하위파일 검색
                        makeFileList(temp.getCanonicalPath());
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Because server paths always lie directly in the "image" directory, any file in a
     * subdirectory, or any file the current product list does not name, is deleted.
     */
    private void deleteLocalFile() {
        mProgressBar.setProgress(0);
        mProgressBar.setMax(mArrayLocalFileList.size());
        for (int i = 0; i < mArrayLocalFileList.size(); i++) {
            // Matching uses exact path strings, so both lists must be built from the same "image"
            // directory path for kept files to match.
            if (!mArrayServerFileList.contains(mArrayLocalFileList.get(i))) {
                File file = new File(mArrayLocalFileList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
            // Progress ends at size - 1 here; mRunable then sets it to the maximum.
            mProgressBar.setProgress(i);
        }
    }

    /**
     * 스크린샷 폴더로 복사
     * Android Q 이상에서 기존 폴더의 이미지를 MediaStore 로 한 번만 복사
     */
    private void copyScreenshot() {
        // Looks for the legacy screenshot folder at the root of shared external storage; if it is
        // absent, the job ends at once.
        final File samsungScreenshotPath = new File(Environment.getExternalStorageDirectory() + "/SamsungConfigurator");
        if (!(samsungScreenshotPath.isDirectory() && samsungScreenshotPath.exists()))  {
            mIsFinshCopyScreenshot = true;
            nextWork();
            return;
        }

        // Below Android Q nothing is copied; the method only marks the job done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The preference flag makes the copy happen only once; later launches skip straight to
            // completion.
            if (!PreferenceUtil.instance(getApplicationContext()).isFinishCopy()) {
                // Each regular file is copied in its own try block, so a failure on one file is
                // logged and the loop moves on to the next.
                for (File file : samsungScreenshotPath.listFiles()) {
                    if (file == null) continue;

                    FileInputStream fis = null;
                    if (file.isFile()) {
                        try {
                            fis = new FileInputStream(file);
                            ContentValues values = new ContentValues();
                            // photo file name
                            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                            // photo file type
                            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                            // photo file path (DCIM/...)
                            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/Screenshots/SamsungConfigurator");
                            // 이미지 생성 중에는 다른 앱에서 엑세스를 보류한다. 라고 알려주는 값 IS_PENDING
                            values.put(MediaStore.Images.Media.IS_PENDING, 1);

                            // The new entry is created in the "external_primary" volume under
                            // DCIM/Screenshots/SamsungConfigurator and stays pending until its
                            // bytes have been written.
                            ContentResolver contentResolver = getContentResolver();
                            // 기본 외부 저장소 볼륨에 삽입
                            Uri item = contentResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                            // Opens the new MediaStore entry for writing; the loop below fills it
                            // in 1024-byte chunks until read returns -1.
                            ParcelFileDescriptor pdf = contentResolver.openFileDescriptor(item, "w", null);

                            if (pdf != null) {
                                byte[] strToByte = new byte[1024];
                                int byteStream;

                                FileDescriptor fd = pdf.getFileDescriptor();
                                FileOutputStream fos = new FileOutputStream(fd);

                                while ((byteStream = fis.read(strToByte)) != -1) {
                                    fos.write(strToByte, 0, byteStream);
                                }

                                fos.close();
                                fis.close();

                                pdf.close();

                                // Clearing IS_PENDING after the stream is closed makes the
                                // finished image visible to other apps.
                                values.clear();
                                values.put(MediaStore.Images.Media.IS_PENDING, 0);

                                contentResolver.update(item, values, null, null);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if(fis != null){
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Set after the loop even if some files failed, so failed copies are not retried
                // on a later launch.
                PreferenceUtil.instance(getApplicationContext()).setFinishCopy(true);
            }

        }

        // Reached on every path past the folder check, whether or not files were copied.
        mIsFinshCopyScreenshot = true;
        nextWork();
    }
}
