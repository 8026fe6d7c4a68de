/*
 * Shows a form that collects PDF export details for either the currently selected LED product or a
 * saved configuration passed in the arguments. onCreateView parses the arguments, and initLayout
 * fills texts, decides checkbox visibility and shows an image size hint. The export button checks
 * the title, then posts mRrunExportPdf after 500 ms. That runnable gathers the fields, hands them
 * to MainActivity.setResultExportPdf, removes the fragment and restores a tab. The close button
 * does the same removal and tab restore without exporting, and onDestroy cancels any pending
 * export.
 */
package com.samsung.configurator.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.LedObject;

public class ExportToPdfFragment extends Fragment
{
	private TextView mTvError;
	/**
	 * Tab to restore when the export was not started from a saved configuration; -1 if the
	 * argument is absent.
	 */
	private int mBeforeType = -1;
	/**
	 * Empty means the current selection is exported; non-empty selects the LED lookup, the product
	 * name source and the My tab on exit.
	 */
	private String mSaveData = "";
	private String mSaveName = "";
	private String mProductName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		App.getInstance().sendAnalyticsScreen(this.getActivity(), "LED_ExportPdf");

		mBeforeType = getArguments().getInt("TYPE", -1);
		String data = getArguments().getString("DATA");
		if(!TextUtils.isEmpty(data)) {
			// DATA holds the saved record and its name joined by ";;;;". Example:
			// "r0:r1:...;;;;Office" gives mSaveData "r0:r1:..." and mSaveName "Office". A
			// non-empty value must contain the separator, or reading the second part fails.
			String[] dataArr = data.split(";;;;");
			mSaveData = dataArr[0];
			mSaveName = dataArr[1];
		}
		getMainActivity().isFragmentFromMyConfiguration = !TextUtils.isEmpty(mSaveData);
		return inflater.inflate(R.layout.fragment_export_pdf, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initLayout();
	}

	private void initLayout(){
		mTvError = ((TextView) getView().findViewById(R.id.tv_error_msg));

		((TextView) getView().findViewById(R.id.tv_text1)).setText(App.TEXT_EXPORT_PDF_1);
		((TextView) getView().findViewById(R.id.tv_text2)).setText(App.TEXT_EXPORT_PDF_2);
        ((TextView) getView().findViewById(R.id.tv_text3)).setText(App.TEXT_EXPORT_PDF_3);

		// Empty texts are hidden; tv_text3 keeps whatever visibility the layout gives it.
		getView().findViewById(R.id.tv_text1).setVisibility(TextUtils.isEmpty(App.TEXT_EXPORT_PDF_1) ? View.GONE : View.VISIBLE);
		getView().findViewById(R.id.tv_text2).setVisibility(TextUtils.isEmpty(App.TEXT_EXPORT_PDF_2) ? View.GONE : View.VISIBLE);

		boolean isUpdated = false;
		boolean bInqCheck = false;
		// The saved record is colon-separated with the SEQ in field 4. If no LED in App.arrayLed
		// matches it, both flags stay false and the include checkbox is hidden.
		if(!TextUtils.isEmpty(mSaveData)) {
			String seq = mSaveData.split(":")[4];
			for(LedObject object : App.arrayLed){
				if(object.SEQ.equals(seq)){
					isUpdated = object.IS_UPDATED;
					bInqCheck = "Y".equalsIgnoreCase(object.INQUIRY_CHECK_USE_YN);
					break;
				}
			}
		} else {
			isUpdated = App.selectedLed.IS_UPDATED;
			bInqCheck = "Y".equalsIgnoreCase(App.selectedLed.INQUIRY_CHECK_USE_YN);
		}
		((CheckBox) getView().findViewById(R.id.chk_include)).setVisibility(isUpdated && bInqCheck ? View.VISIBLE : View.GONE);

		getView().findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = ExportToPdfFragment.this.getActivity().getSupportFragmentManager();
				// The fragment is removed and the back stack popped before the tab is switched.
				fm.beginTransaction().remove(ExportToPdfFragment.this).commit();
				fm.popBackStack();

				if(TextUtils.isEmpty(mSaveData)){
					getMainActivity().setTabMenu(mBeforeType);
				}else{
					getMainActivity().setTabMenu(MainActivity.FRAGMENT_MY);
				}
			}
		});

		// The name comes from field 11 of the saved record or from the selected LED. An "XPR"
		// prefix selects the larger logo size hint.
		mProductName = TextUtils.isEmpty(mSaveData) ? App.selectedLed.SERIES_NAME : mSaveData.split(":")[11];
		String imageSize = "";
		if (mProductName.startsWith("XPR")) {
			imageSize = "1500 x 560";
		} else {
			imageSize = "1060 x 400";
		}
		((TextView) getView().findViewById(R.id.tv_image_size)).setText(imageSize);

		getView().findViewById(R.id.btn_upload_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().checkPermission(MainActivity.REQUEST_UPLOAD_LOGO);
			}
		});

		getView().findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				getMainActivity().hideKeyboard();
				// The title is trimmed, so a whitespace-only title counts as missing.
				if(TextUtils.isEmpty(((EditText) getView().findViewById(R.id.ed_title)).getText().toString().trim())) {
					mTvError.setText("Title is required.");
				}else {
					mTvError.setText("");
					// Removing first means repeated taps within 500 ms schedule a single export.
					mHandler.removeCallbacks(mRrunExportPdf);
					mHandler.postDelayed(mRrunExportPdf, 500);
				}
			}
		});
	}

	private MainActivity getMainActivity(){
		return (MainActivity)getActivity();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	Handler mHandler = new Handler();

	Runnable mRrunExportPdf = new Runnable()
	{
		@Override
		public void run()
		{
			App.getInstance().sendAnalyticsEvent("LED_ExportPdf", "Export@btn", mProductName);
			// Order: title, project id, customer, address, description, then the two Y/N flags.
			// The include flag is Y only when its checkbox is both checked and visible, so a
			// hidden checkbox never exports Y.
			String[] data = {
					((EditText) getView().findViewById(R.id.ed_title)).getText().toString().trim(),
					((EditText) getView().findViewById(R.id.ed_project_id)).getText().toString(),
					((EditText) getView().findViewById(R.id.ed_customer)).getText().toString(),
					((EditText) getView().findViewById(R.id.ed_address)).getText().toString(),
					((EditText) getView().findViewById(R.id.ed_project_description)).getText().toString(),
					(((CheckBox) getView().findViewById(R.id.chk_only)).isChecked() ? "Y" : "N"),
					(((CheckBox) getView().findViewById(R.id.chk_include)).isChecked() && ((CheckBox) getView().findViewById(R.id.chk_include)).getVisibility() == View.VISIBLE ? "Y" : "N")
			};

			getMainActivity().setResultExportPdf(mSaveData, mSaveName, data);

			FragmentManager fm = ExportToPdfFragment.this.getActivity().getSupportFragmentManager();
			fm.beginTransaction().remove(ExportToPdfFragment.this).commit();
			fm.popBackStack();

			if(TextUtils.isEmpty(mSaveData)){
				getMainActivity().setTabMenu(mBeforeType);
			}else{
				getMainActivity().setTabMenu(MainActivity.FRAGMENT_MY);
			}
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels a pending export so it cannot run against a destroyed view.
		mHandler.removeCallbacks(mRrunExportPdf);
		// The activity window gets FLAG_LAYOUT_IN_SCREEN when this fragment is destroyed.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}
}
