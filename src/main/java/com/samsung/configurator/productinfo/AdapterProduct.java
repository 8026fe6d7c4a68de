/*
 * Lists video wall or LED products from the global lists in App as uniform cards. filterItem
 * rebuilds the list and the analytics category from the chosen filters. Each source item is copied
 * into a private CommonObject so getView can bind both kinds with one row layout, changing only
 * the labels. The list is empty until filterItem runs, and filterItem does not notify observers,
 * so the caller has to refresh the view. Tapping Get started opens MainActivity with the product
 * kind and SEQ and finishes the hosting activity.
 */
package com.samsung.configurator.productinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.VideoWallObject;
import com.samsung.configurator.main.MainActivity;

import java.io.File;
import java.util.ArrayList;

public class AdapterProduct extends BaseAdapter {
	private Context mContext;
	private AQuery mAQuery;
	private ArrayList<CommonObject> mArrayCommon;
	/**
	 * Analytics category used by both row buttons; set by filterItem.
	 */
	String mGaCategory;
	
	public AdapterProduct(Context context) {
		mContext = context;
		mAQuery = new AQuery(mContext);
		mArrayCommon = new ArrayList<CommonObject>();
	}
	
	public void filterItem(boolean isVideoWall, String value1st, String value2nd) {
		// For example, LED with filters A and B gives Product_LED@AB, and with only A it gives
		// Product_LED@A.
		mGaCategory = "Product_" + (isVideoWall ? "Videowall" : "LED");
		
		// Concatenating the two values means null pieces become the text "null", so this is empty
		// only when both are empty strings, which gives "@All".
		if (TextUtils.isEmpty(value1st + value2nd)) {
			mGaCategory += "@All";
		} else {
			mGaCategory += "@" + value1st ;	
			if (!TextUtils.isEmpty(value2nd)) mGaCategory += value2nd;
		}
		
		// The list is rebuilt from scratch on each call and keeps the source order.
		mArrayCommon.clear();
		if (isVideoWall) {
			// Video walls are filtered on value1st alone, matched against SERIES_GROUP without
			// regard to case; value2nd is ignored.
			for (int i = 0; i < App.arrayVideoWall.size(); i++) {
				//VideoWall 리스트 호출
				if (TextUtils.isEmpty(value1st)) {
					//전체
					addCommonArrayList(App.arrayVideoWall.get(i));
				} else {
					//필터링
					if (App.arrayVideoWall.get(i).SERIES_GROUP.equalsIgnoreCase(value1st)) {
						addCommonArrayList(App.arrayVideoWall.get(i));
					}
				}
			}
		} else {
			for (int i = 0; i < App.arrayLed.size(); i++) {
				//Led 리스트 호출
				if (TextUtils.isEmpty(value1st)) {
					//전체
					addCommonArrayList(App.arrayLed.get(i));
				} else {
					// When value2nd is set, CATEGORY is not checked. Items are kept when
					// SERIES_NAME starts with value2nd, ignoring case. For IF, names beginning
					// with IFA (checked with case) are skipped, so IFB stays and IFA is dropped.
					if (TextUtils.isEmpty(value2nd)) {
						//1depth
						if (App.arrayLed.get(i).CATEGORY.equalsIgnoreCase(value1st)) {
							addCommonArrayList(App.arrayLed.get(i));
						}
					} else {
						//2depth
						if (App.arrayLed.get(i).SERIES_NAME.toUpperCase().startsWith(value2nd.toUpperCase())) {
							//IF만 뜨고, IFA 와 같이 붙어있는 건 출력 안되도록 한다.
							if ("IF".equalsIgnoreCase(value2nd) && App.arrayLed.get(i).SERIES_NAME.startsWith("IFA"))
								continue;
							
							addCommonArrayList(App.arrayLed.get(i));
						}
					}
				}
			}
		}
		
	}
	
	private void addCommonArrayList(VideoWallObject item) {
		CommonObject common = new CommonObject();
		common.SEQ = item.SEQ;
		common.IMG_URL = item.IMG_URL;
		// The cached file name is the last path segment of the image URL: .../img/a.png gives
		// a.png in the app's private image directory.
		String[] split = common.IMG_URL.split("/");
		String fileName = split[split.length - 1];
		common.IMG_FILE = new File(mContext.getDir("image", Context.MODE_PRIVATE) + "/" + fileName);
		common.NAME = item.PRODUCT_NAME;
		// Adds an inch mark to the size and a nit unit to the brightness.
		common.CONTENT1 = item.PANEL_DIAGONAL_SIZE + "\"";
		common.CONTENT2 = item.MECHANICAL_SPEC_BEZEL_WIDTH;
		common.CONTENT3 = item.PANEL_BRIGHTNESS + " nit";
		common.CONTENT4 = item.PANEL_OPERATION_HOUR;
		common.CONTENT5 = item.PANEL_RESOLUTION;
		
		// Video wall cards always offer the website button.
		common.LINK_YN = "Y";
		common.LINK = "https://products.example" + item.URL;
		common.IS_VIDEOWALL = true;
		mArrayCommon.add(common);
	}
	
	private void addCommonArrayList(LedObject item) {
		CommonObject common = new CommonObject();
		common.SEQ = item.SEQ;
		common.IMG_URL = item.IMG_URL;
		
		String[] split = common.IMG_URL.split("/");
		String fileName = split[split.length - 1];
		common.IMG_FILE = new File(mContext.getDir("image", Context.MODE_PRIVATE) + "/" + fileName);
		
		common.NAME = item.PRODUCT_NAME;
		// LED values are shown as given, with no units added.
		common.CONTENT1 = item.CATEGORY;
		common.CONTENT2 = item.PIXEL_PITCH;
		common.CONTENT3 = item.BRIGHTNESS;
		common.CONTENT4 = item.REFRESH_RATE;
		common.CONTENT5 = item.LED_LIFETIME;
		
		// LED cards show the website button only when DETAIL_URL_USE_YN is Y, in any case.
		common.LINK_YN = item.DETAIL_URL_USE_YN;
		common.LINK = "https://products.example" + item.URL;
		common.IS_VIDEOWALL = false;
		mArrayCommon.add(common);
	}

	@Override
	public int getCount() {
		return mArrayCommon.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayCommon.get(position);
	}

	@Override
	public long getItemId(int position) {
		// SEQ must be a decimal number, or parseLong throws.
		return Long.parseLong(mArrayCommon.get(position).SEQ);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		
		// Rows are recycled. A new row stores its views in a ViewHolder tag, and a reused row
		// takes them back from that tag.
		if (convertView == null) {
			convertView = inf.inflate(R.layout.row_product_guide, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_thumbnail);
			holder.name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.item1 = (TextView)convertView.findViewById(R.id.tv_item_1);
			holder.content1 = (TextView)convertView.findViewById(R.id.tv_content_1);
			holder.item2 = (TextView)convertView.findViewById(R.id.tv_item_2);
			holder.content2 = (TextView)convertView.findViewById(R.id.tv_content_2);
			holder.item3 = (TextView)convertView.findViewById(R.id.tv_item_3);
			holder.content3 = (TextView)convertView.findViewById(R.id.tv_content_3);
			holder.item4 = (TextView)convertView.findViewById(R.id.tv_item_4);
			holder.content4 = (TextView)convertView.findViewById(R.id.tv_content_4);
			holder.item5 = (TextView)convertView.findViewById(R.id.tv_item_5);
			holder.content5 = (TextView)convertView.findViewById(R.id.tv_content_5);
			holder.btnStart = (ImageButton)convertView.findViewById(R.id.btn_getstarted);
			holder.btnWeb = (ImageButton)convertView.findViewById(R.id.btn_visitwebsite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		CommonObject data = mArrayCommon.get(position);

		//이미지
		if (data.IMG_FILE.exists()) {
			mAQuery.id(holder.thumbnail).image(data.IMG_FILE,0);
		} else {
			mAQuery.id(holder.thumbnail).image(data.IMG_URL);
		}
		
		holder.name.setText(data.NAME);
		// The five labels depend on the product kind and match the CONTENT fields filled by the
		// two addCommonArrayList overloads.
		holder.item1.setText((data.IS_VIDEOWALL ? "Size" : "Type") + ": ");
		holder.content1.setText(data.CONTENT1);
		holder.item2.setText((data.IS_VIDEOWALL ? "Bezel width" : "Pixel Pitch") + ": ");
		holder.content2.setText(data.CONTENT2);
		holder.item3.setText("Brightness: ");
		holder.content3.setText(data.CONTENT3);
		holder.item4.setText((data.IS_VIDEOWALL ? "Operation time" : "Refresh rate") + ": ");
		holder.content4.setText(data.CONTENT4);
		holder.item5.setText((data.IS_VIDEOWALL ? "Resolution" : "Led lifetime") + ": ");
		holder.content5.setText(data.CONTENT5);
		
		// Listeners are set on every bind so a recycled row acts on the item it now shows.
		holder.btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getInstance().sendAnalyticsEvent(mGaCategory, "GetStarted@btn", data.NAME);
				// mContext must be an Activity, since it is cast to one to finish after starting
				// MainActivity.
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("IS_VIDEO_WALL", data.IS_VIDEOWALL);
				intent.putExtra("PRODUCT_SEQ", data.SEQ);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		
		// Without a website button, Get started takes the long background to fill the row.
		if ("Y".equalsIgnoreCase(data.LINK_YN)) {
			holder.btnStart.setBackgroundResource(R.drawable.selector_btn_getstarted);
			holder.btnWeb.setVisibility(View.VISIBLE);
			holder.btnWeb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					App.getInstance().sendAnalyticsEvent(mGaCategory, "VisitWebsite@btn", data.NAME);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.LINK));
					mContext.startActivity(intent);
				}
			});
			
		} else {
			holder.btnStart.setBackgroundResource(R.drawable.selector_btn_getstarted_long);
			holder.btnWeb.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's views so they are looked up only when the row is first inflated.
	 */
	private class ViewHolder {
		public ImageView thumbnail;
		public TextView name;
		public TextView item1;
		public TextView content1;
		public TextView item2;
		public TextView content2;
		public TextView item3;
		public TextView content3;
		public TextView item4;
		public TextView content4;
		public TextView item5;
		public TextView content5;
		public ImageButton btnStart;
		public ImageButton btnWeb;
	}
	
	/**
	 * Row model shared by both product kinds. CONTENT1 to CONTENT5 hold different specs depending
	 * on IS_VIDEOWALL.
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
		public String LINK_YN;
		public String LINK;
		public boolean IS_VIDEOWALL;
	}
}
