/*
 * Plays a flash over the screen, reveals the saved image named by the FILE extra, fades the flash
 * out and confirms with a dialog that closes the activity. The fade-in end listener starts the
 * fade-out, and the fade-out end listener opens the dialog. The steps therefore run in that fixed
 * order from the single animation started at the end of onCreate.
 */
package com.samsung.configurator.main;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;

import java.io.File;

public class PreviewActivity extends FragmentActivity {
	
	private ImageView mIvFlash;
	private ImageView mIvPreview;
	private Animation aniFadein;
	private Animation aniFadeout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		String category = getIntent().getStringExtra("TYPE");
		// The TYPE extra only prefixes the analytics screen name: X gives X_UploadContent, and a
		// missing extra gives null_UploadContent.
		App.getInstance().sendAnalyticsScreen(this, category + "_UploadContent");
		final AQuery aq = new AQuery(this);
		mIvFlash = (ImageView) findViewById(R.id.iv_flash);
		mIvPreview = (ImageView) findViewById(R.id.iv_preview);
		// The FILE extra must be present, since a File cannot be built from a null path.
		final File file = new File(getIntent().getStringExtra("FILE"));
		
		//애니메이션 object
		aniFadein = AnimationUtils.loadAnimation(this, R.anim.fadein_flash);
		aniFadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout_flash);
		aniFadein.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				mIvFlash.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation anim) { }
			
			@Override
			public void onAnimationEnd(Animation anim) {
				mIvPreview.setVisibility(View.VISIBLE);
				// The preview view becomes visible even when the file is missing; only the image
				// load is skipped.
				if (file.exists()) aq.id(mIvPreview).image(file,0);
				mIvFlash.startAnimation(aniFadeout);
			}
		});
		
		aniFadeout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) { }
			
			@Override
			public void onAnimationRepeat(Animation anim) { }
			
			@Override
			public void onAnimationEnd(Animation anim) {
				mIvFlash.setVisibility(View.INVISIBLE);
				// Any result from the dialog finishes the activity.
				new CustomDialog(PreviewActivity.this, "Photo saved successfully.", mIvPreview, new CustomDialog.OnEventListener() {
					@Override
					public void onResult(Object result) {
						finish();
					}
				}).show();
			}
		});
		
		//애니메이션 실행
		mIvFlash.startAnimation(aniFadein);
	}
}
