/*
 * Builds the pages of a product specification pager from the current selection in App. It makes
 * one page for the selected video wall, or one for the selected LED plus a second for
 * App.selectedLedSub when that is set. instantiateItem inflates each page fresh, fills in the
 * name, thumbnail and five labelled specs whose labels depend on the mode, and adds it to the
 * container; destroyItem removes it again. The page view itself serves as the key object. A
 * website button opens the product's page with an ACTION_VIEW intent.
 */
package com.samsung.configurator.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.androidquery.AQuery;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.VideoWallObject;

import java.io.File;
import java.util.ArrayList;

public class AdapterSpecification extends PagerAdapter {

	private Context mContext;
	/**
	 * Holds VideoWallObject or LedObject entries, cast back by mode in instantiateItem; it is
	 * filled once, so a selection made later is not shown by this adapter.
	 */
	private ArrayList<Object> mProductsList;
	private boolean mIsVideoWall = false;
	private AQuery mAQuery;
	
	public AdapterSpecification(Context context, boolean isVideoWall) {
		mContext = context;
        mAQuery = new AQuery(mContext);
		mIsVideoWall = isVideoWall;
        mProductsList = new ArrayList<>();

        if (isVideoWall) {
            mProductsList.add(App.selectedVideoWall);
        } else {
            mProductsList.add(App.selectedLed);

            // A sub LED page is added only in LED mode, giving 1 or 2 pages there and always 1 for
            // video wall.
            if (App.selectedLedSub != null) {
                mProductsList.add(App.selectedLedSub);
            }
        }
	}

	@Override
	public int getCount() {
        return mProductsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Because instantiateItem returns the page view as its key, a page matches its key only
		// when they are the same object.
		return view == object;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.viewpager_product_info, null);
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv_thumbnail);
		TextView productName = (TextView) view.findViewById(R.id.tv_product_name);
		TextView item1 = (TextView) view.findViewById(R.id.tv_item_1);
		TextView content1 = (TextView) view.findViewById(R.id.tv_content_1);
		TextView item2 = (TextView) view.findViewById(R.id.tv_item_2);
		TextView content2 = (TextView) view.findViewById(R.id.tv_content_2);
		TextView item3 = (TextView) view.findViewById(R.id.tv_item_3);
		TextView content3 = (TextView) view.findViewById(R.id.tv_content_3);
		TextView item4 = (TextView) view.findViewById(R.id.tv_item_4);
		TextView content4 = (TextView) view.findViewById(R.id.tv_content_4);
		TextView item5 = (TextView) view.findViewById(R.id.tv_item_5);
		TextView content5 = (TextView) view.findViewById(R.id.tv_content_5);
		ImageButton btnInfo = (ImageButton) view.findViewById(R.id.btn_visitwebsite);
        // Video wall pages always show the website button; LED pages show it only when
        // DETAIL_URL_USE_YN is Y in either case, so y also counts.
        btnInfo.setVisibility(mIsVideoWall || "Y".equalsIgnoreCase(((LedObject) mProductsList.get(position)).DETAIL_URL_USE_YN)
                ? View.VISIBLE : View.GONE);

		String url = mIsVideoWall ? ((VideoWallObject) mProductsList.get(position)).IMG_URL : ((LedObject) mProductsList.get(position)).IMG_URL;
		// Same cache lookup as the model list: the last URL segment in the private image
		// directory, with the URL itself as fallback.
		String fileName = url.split("/")[url.split("/").length - 1];
		File img = new File(mContext.getDir("image", Context.MODE_PRIVATE) + "/" + fileName);

		if(img.exists()) {
			mAQuery.id(iv).image(img, 0);
		} else {
			mAQuery.id(iv).image(url);
		}

		ImageView updated = (ImageView) view.findViewById(R.id.iv_updated);

        // The updated badge is hidden for video wall pages and shown for LED pages whose
        // TOOL_UPDATED_CONFIG_YN is Y, ignoring case.
        if (mIsVideoWall) {
            updated.setVisibility(View.INVISIBLE);
        } else {
            updated.setVisibility("Y".equalsIgnoreCase(((LedObject) mProductsList.get(position)).TOOL_UPDATED_CONFIG_YN)
                    ? View.VISIBLE : View.INVISIBLE);
        }

		productName.setText(mIsVideoWall ? ((VideoWallObject) mProductsList.get(position)).PRODUCT_NAME : ((LedObject) mProductsList.get(position)).PRODUCT_NAME);
		// Labels switch by mode: video wall pages show size, bezel width, brightness, operation
		// time and resolution; LED pages show type, pixel pitch, brightness, refresh rate and LED
		// lifetime.
		item1.setText((mIsVideoWall ? "Size" : "Type") + ": ");
		// Only the video wall size gets an inch mark and its brightness a nit suffix; the other
		// values are shown as stored.
		content1.setText(mIsVideoWall ? ((VideoWallObject)mProductsList.get(position)).PANEL_DIAGONAL_SIZE + "\"" : ((LedObject) mProductsList.get(position)).CATEGORY);
		item2.setText((mIsVideoWall ? "Bezel width" : "Pixel Pitch") + ": ");
		content2.setText(mIsVideoWall ? ((VideoWallObject)mProductsList.get(position)).MECHANICAL_SPEC_BEZEL_WIDTH : ((LedObject) mProductsList.get(position)).PIXEL_PITCH);
		item3.setText("Brightness: ");
		content3.setText(mIsVideoWall ? ((VideoWallObject)mProductsList.get(position)).PANEL_BRIGHTNESS + " nit" : ((LedObject) mProductsList.get(position)).BRIGHTNESS);
		item4.setText((mIsVideoWall ? "Operation time" : "Refresh rate") + ": ");
		content4.setText(mIsVideoWall ? ((VideoWallObject)mProductsList.get(position)).PANEL_OPERATION_HOUR : ((LedObject) mProductsList.get(position)).REFRESH_RATE);
		item5.setText((mIsVideoWall ? "Resolution" : "Led lifetime") + ": ");
		content5.setText(mIsVideoWall ? ((VideoWallObject)mProductsList.get(position)).PANEL_RESOLUTION : ((LedObject) mProductsList.get(position)).LED_LIFETIME);

		btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsVideoWall) {
                    App.getInstance().sendAnalyticsEvent("Videowall_Specification", "VisitWebsite@btn", ((VideoWallObject) mProductsList.get(position)).PRODUCT_NAME);
                } else {
                    App.getInstance().sendAnalyticsEvent("LED_Specification", "VisitWebsite@btn", ((LedObject) mProductsList.get(position)).PRODUCT_NAME);
                }

                // The product's URL field is appended directly to a fixed base address, and the
                // result is opened with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-site.example" + (mIsVideoWall ? ((VideoWallObject) mProductsList.get(position)).URL : ((LedObject) mProductsList.get(position)).URL)));
                mContext.startActivity(intent);
            }
		});
		
		// The page is added to the container before it is returned, so destroyItem can later
		// remove that same view.
		container.addView(view);
		return view;
	}
}
