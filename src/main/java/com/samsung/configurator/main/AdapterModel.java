/*
 * Feeds a list of product rows from the shared App lists, either the video wall list or an indoor
 * or outdoor LED subset copied into mArrayLed, and tracks which row matches the currently selected
 * product. The constructor picks the mode once. In LED mode, setLedCategory refills the copy and
 * recomputes the selected row, which callers read through getSelectedPositon. getView binds one
 * recycled row and loads its thumbnail from a local image directory when the file is there, or
 * from its URL otherwise. Its info icon opens a product info dialog.
 */
package com.samsung.configurator.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.common.LedObject;

import java.io.File;
import java.util.ArrayList;

public class AdapterModel extends BaseAdapter {

	/**
	 * Holds a copy of one LED category; in video wall mode it stays empty and every accessor reads
	 * App.arrayVideoWall directly instead.
	 */
	private ArrayList<LedObject> mArrayLed = new ArrayList<>();
	private Fragment mFragment;
	private boolean mIsVideoWall = false;
	/**
	 * Index of the row whose SEQ matches the current selection, or -1 when none matches.
	 */
	private int mPosition = -1;
	private AQuery mAQuery;
	
	public AdapterModel(Fragment fragment, boolean isVideoWall, boolean isIndoor) {
		mFragment = fragment;
		mIsVideoWall = isVideoWall;
		mAQuery = new AQuery(mFragment.getActivity());
		
		// In video wall mode the selected position is searched for only here; afterwards only
		// getView changes it, when it draws the selected row.
		if(isVideoWall) {
			for(int i = 0; i < App.arrayVideoWall.size(); i++) {
				if(App.arrayVideoWall.get(i).SEQ.equals(App.selectedVideoWall.SEQ)) {
					mPosition = i;
					break;
				}
			}
		} else {
			setLedCategory(isIndoor);
		}
	}
	
	public void setLedCategory(boolean isIndoor) {
		mArrayLed.clear();
		
		if(isIndoor) {
			mArrayLed.addAll(App.arrayLedIndoor);
		} else {
			mArrayLed.addAll(App.arrayLedOutdoor);
		}
		
		// The selected row is looked up again in the new list, so it is -1 when the selected LED
		// is not in it.
		if(!mIsVideoWall) {
			mPosition = -1;
			for(int i = 0; i < mArrayLed.size(); i++) {
				if(mArrayLed.get(i).SEQ.equals(App.selectedLed.SEQ)) {
					mPosition = i;
					break;
				}
			}
		}
	}
	
	public int getSelectedPositon() {
		return mPosition;
	}
	
	@Override
	public int getCount() {
		return mIsVideoWall ? App.arrayVideoWall.size() : mArrayLed.size();
	}

	@Override
	public Object getItem(int position) {
		return mIsVideoWall ? App.arrayVideoWall.get(position) : mArrayLed.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the product SEQ parsed as a long, e.g. SEQ "42" gives id 42; text that is
		// not a decimal number makes parseLong throw NumberFormatException.
		return Long.parseLong(mIsVideoWall ? App.arrayVideoWall.get(position).SEQ : mArrayLed.get(position).SEQ);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder vh;

		// Rows are recycled: a layout is inflated and its child views cached in a ViewHolder tag
		// only when no convertView is offered; otherwise the cached holder is reused and every
		// field is overwritten below.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.row_choose_model, null);

			vh = new ViewHolder();
			vh.layoutBg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
			vh.name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
			vh.body1 = (TextView) convertView.findViewById(R.id.tv_body1);
			vh.body2 = (TextView) convertView.findViewById(R.id.tv_body2);
			vh.body3 = (TextView) convertView.findViewById(R.id.tv_body3);
			vh.updated = (ImageView) convertView.findViewById(R.id.iv_updated);
			vh.info = (ImageView) convertView.findViewById(R.id.iv_info);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final String name = mIsVideoWall ? App.arrayVideoWall.get(position).PRODUCT_NAME : mArrayLed.get(position).PRODUCT_NAME;
		final String seq = mIsVideoWall ? App.arrayVideoWall.get(position).SEQ : mArrayLed.get(position).SEQ;
		
		vh.name.setText(name);
		// Video wall rows show diagonal size, bezel width and brightness with units added, e.g. 55
		// becomes - 55", while LED rows show category, pixel pitch and brightness text as stored.
		vh.body1.setText("- " + (mIsVideoWall ? App.arrayVideoWall.get(position).PANEL_DIAGONAL_SIZE + "\"" : mArrayLed.get(position).CATEGORY));
		vh.body2.setText("- " + (mIsVideoWall ? App.arrayVideoWall.get(position).MECHANICAL_SPEC_BEZEL_WIDTH : mArrayLed.get(position).PIXEL_PITCH));
		vh.body3.setText("- " + (mIsVideoWall ? App.arrayVideoWall.get(position).PANEL_BRIGHTNESS + " nit" : mArrayLed.get(position).BRIGHTNESS));
		
		String url = mIsVideoWall ? App.arrayVideoWall.get(position).IMG_URL : mArrayLed.get(position).IMG_URL;
		// The cached file name is the last path segment of the URL, e.g. a URL ending in
		// /img/a.png gives a.png, looked up in the app's private image directory.
		String fileName = url.split("/")[url.split("/").length - 1];
		File f = new File(mFragment.getActivity().getDir("image", Context.MODE_PRIVATE) + "/" + fileName);
		
		if(f.exists()) {
			mAQuery.id(vh.thumbnail).image(f, 0);
		} else {
			// Without a cached copy, AQuery loads the thumbnail from its URL instead.
			mAQuery.id(vh.thumbnail).image(url);
		}

		// A new listener is set on each bind so the click uses this row's name and seq, not those
		// of the row the recycled view showed before.
		vh.info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
                // The dialog then opens with the SEQ prefixed by V for video wall or L for LED,
                // e.g. LED seq 12 is passed as L12.
                App.getInstance().sendAnalyticsEvent((mIsVideoWall ? "Videowall" : "LED") + "_ChooseModel", "ProductInfo@btn", name);
                App.getInstance().sendAnalyticsScreen(mFragment.getActivity(), (mIsVideoWall ? "Videowall_" : "LED_") + "ProductInfo" + name);
                // product info dialog
                new CustomDialog(mFragment.getActivity(), CustomDialog.TYPE_PRODUCT_INFO, (mIsVideoWall ? "V" : "L") + seq, mFragment.getView(), null).show();
			}
		});

		// A row is highlighted when its SEQ equals the SEQ of the selected product for the current
		// mode.
		vh.layoutBg.setSelected((mIsVideoWall ? App.selectedVideoWall.SEQ : App.selectedLed.SEQ).equals(seq));
		
		// Keeps mPosition in step with whichever row was last drawn as selected, as well as the
		// value found in the constructor or setLedCategory.
		if(vh.layoutBg.isSelected()) {
			mPosition = position;
		}

		// The updated badge appears only for LED rows whose IS_UPDATED flag is set; video wall
		// rows always hide it, and INVISIBLE keeps its space in the layout.
		vh.updated.setVisibility(mIsVideoWall || !mArrayLed.get(position).IS_UPDATED ? View.INVISIBLE : View.VISIBLE);
		
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder {
		public LinearLayout layoutBg;
		public TextView name;
		public ImageView thumbnail;
		public TextView body1;
		public TextView body2;
		public TextView body3;
		public ImageView updated;
		public ImageView info;
	}
}
