/*
 * Lists the current user's saved configuration files, newest first, each with a title, a thumbnail
 * and buttons to continue, export or delete. Files live in a private directory named after the
 * stored user email. Each has a thumbnail with the same name plus .jpg in a matching thumb
 * directory. Continue and export read the file through MyConfigFragment and check with
 * haveSelectedProduct that the saved product is still in the App lists; if not, a dialog offers to
 * delete the save. Each delete removes both files, drops the list entry and calls
 * notifyDataSetChanged. The host fragment must be a MyConfigFragment, since the buttons cast to
 * it.
 */
package com.samsung.configurator.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.CustomDialog;
import com.samsung.configurator.util.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AdapterMySave extends BaseAdapter {

	private ArrayList<File> mArraySaveFile = new ArrayList<File>();
	private Fragment mFragment;
	private AQuery mAQuery;
	/**
	 * The email read at construction picks the save_ and thumb_ directories, so the adapter stays
	 * bound to that user.
	 */
	private String mEmail = "";

	public AdapterMySave(Fragment fragment) {
		mFragment = fragment;
		mAQuery = new AQuery(mFragment.getActivity());
		mEmail = PreferenceUtil.instance(mFragment.getActivity()).getUserEmail();
		makeFileList();
	}

	/**
	 * Appends to mArraySaveFile without clearing it first; the constructor calls it while the list
	 * is still empty.
	 */
	public void makeFileList() {
		File[] files = mFragment.getActivity().getDir("save_" + mEmail, Context.MODE_PRIVATE).listFiles();
		// Sorting compares lastModified in reverse: for file A at 100 and file B at 200,
		// compare(A, B) is Long.compare(200, 100) = 1, so B comes first.
		Arrays.sort(files, new Comparator<File>() {
			
			@Override
			public int compare(File file1, File file2) {
				return Long.compare(file2.lastModified(), file1.lastModified());
			}
		});
		
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Only regular files are listed; subdirectories are skipped.
				if (files[i].isFile()) {
					mArraySaveFile.add(files[i]);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return mArraySaveFile.size();
	}

	@Override
	public File getItem(int position) {
		return mArraySaveFile.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final File file = getItem(position);
		LayoutInflater inflater = (LayoutInflater) mFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder vh;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_my_save_data, null);

			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
			vh.btnX = (ImageButton) convertView.findViewById(R.id.ib_x);
			vh.btnContinue = (ImageButton) convertView.findViewById(R.id.btn_continue);
			vh.btnUpload = (ImageButton) convertView.findViewById(R.id.btn_upload);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String title = file.getName();
		// The title is the file name up to its last underscore, e.g. Lobby_5 shows Lobby; with no
		// underscore, lastIndexOf returns -1 and substring throws.
		vh.title.setText(title.substring(0, title.lastIndexOf("_")));

        // The thumbnail path is the save file name with .jpg appended, in the thumb directory for
        // the same email.
        final File thumb = new File(mFragment.getActivity().getDir("thumb_" + mEmail, Context.MODE_PRIVATE) + "/" + file.getName() + ".jpg");

        if (thumb.exists()) {
            // 800 is passed to AQuery as the target width for decoding the thumbnail file.
            mAQuery.id(vh.thumbnail).image(thumb, 800);
        } else {
            // Clearing stops a recycled row from keeping the previous file's thumbnail.
            mAQuery.id(vh.thumbnail).clear();
        }

		vh.btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The save is read as a colon-separated record: field 0 equal to V marks a video
                // wall save, field 4 holds the product SEQ, and field 11 is sent as the analytics
                // label.
                String data = ((MyConfigFragment) mFragment).readSaveFile(getItem(position));
                
                // When the read returns an empty or null string, neither the event nor the product
                // check runs, so the click does nothing.
                if(!TextUtils.isEmpty(data)) {
                    App.getInstance().sendAnalyticsEvent("MyConfiguration", "Continue@btn", data.split(":")[11]);

                    if(haveSelectedProduct("V".equals(data.split(":")[0]), data.split(":")[4])) {
                        ((MyConfigFragment) mFragment).setLoadedData(data);
                    } else {	// 삭제한 프로덕트면 다이얼로그 보여주고 삭제
                        // The files are deleted only inside onResult, which runs when the dialog
                        // reports a result.
                        new CustomDialog(mFragment.getActivity(), CustomDialog.TYPE_NO_PRODUCT_YES_NO, mFragment.getView(), new CustomDialog.OnEventListener() {
                            
                            @Override
                            public void onResult(Object object) {
                                if(file.exists()) {
                                    file.delete();
                                }
                                
                                if(thumb.exists()) {
                                    thumb.delete();
                                }
                                
                                // Removal uses the position captured at bind time;
                                // notifyDataSetChanged then rebinds the rows so their listeners
                                // capture the shifted positions.
                                mArraySaveFile.remove(position);
                                AdapterMySave.this.notifyDataSetChanged();
                            }
                        }).show();
                    }
                }
			}
		});
		
		// Export runs the same read and product check as continue, but passes the file to
		// showDialogPDF instead of loading it.
		vh.btnUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
                String data = ((MyConfigFragment) mFragment).readSaveFile(getItem(position));

                if(!TextUtils.isEmpty(data)) {
                    App.getInstance().sendAnalyticsEvent("MyConfiguration", "ExportPdf@btn", data.split(":")[11]);

                    if(haveSelectedProduct("V".equals(data.split(":")[0]), data.split(":")[4])) {
                        ((MyConfigFragment) mFragment).showDialogPDF(getItem(position), mFragment.getView());
                    } else {	// 삭제한 프로덕트면 다이얼로그 보여주고 삭제
                        new CustomDialog(mFragment.getActivity(), CustomDialog.TYPE_NO_PRODUCT_YES_NO, mFragment.getView(), new CustomDialog.OnEventListener() {
                            
                            @Override
                            public void onResult(Object object) {
                                if(file.exists()) {
                                    file.delete();
                                }
                                
                                if(thumb.exists()) {
                                    thumb.delete();
                                }
                                
                                mArraySaveFile.remove(position);
                                AdapterMySave.this.notifyDataSetChanged();
                            }
                        }).show();
                    }
                }
			}
		});
		
		// Deletion asks for confirmation even when the file could not be read; the analytics event
		// is sent only when data was read.
		vh.btnX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                String data = ((MyConfigFragment) mFragment).readSaveFile(getItem(position));

                if(!TextUtils.isEmpty(data)) {
                    App.getInstance().sendAnalyticsEvent("MyConfiguration", "Delete@btn", data.split(":")[11]);
                }

				// confirm removal of the saved configuration
				new CustomDialog(mFragment.getActivity(), CustomDialog.TYPE_DELETE_SAVE_YES_NO, mFragment.getView(), new CustomDialog.OnEventListener() {
					
					@Override
					public void onResult(Object object) {
						if(file.exists()) {
							file.delete();
						}
						
						if(thumb.exists()) {
							thumb.delete();
						}
						
						mArraySaveFile.remove(position);
						AdapterMySave.this.notifyDataSetChanged();
					}
				}).show();
			}
		});

		return convertView;
	}
	
	/**
	 * Searches App.arrayVideoWall or App.arrayLed for an exact SEQ match, returning false on an
	 * empty list; LED saves are checked against the full LED list, not an indoor or outdoor
	 * subset.
	 */
	public boolean haveSelectedProduct(boolean isVW, String seq) {
		boolean isHave = false;
		
		if(isVW) {
			for(int i = 0; i < App.arrayVideoWall.size(); i++) {
				if(App.arrayVideoWall.get(i).SEQ.equals(seq)) {
					isHave = true;
					break;
				}
			}
		} else {
			for(int i = 0; i < App.arrayLed.size(); i++) {
				if(App.arrayLed.get(i).SEQ.equals(seq)) {
					isHave = true;
					break;
				}
			}
		}
		
		return isHave;
	}

	private class ViewHolder {
		public TextView title;
		public ImageView thumbnail;
		public ImageButton btnX;
		public ImageButton btnContinue;
		public ImageButton btnUpload;
	}
}
