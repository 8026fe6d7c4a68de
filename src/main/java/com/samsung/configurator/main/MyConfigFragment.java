/*
 * Shows the user's saved configurations in a grid and loads a chosen one into MainActivity. The
 * arguments carry the tab to return to. onActivityCreated stores the screen's height-to-width
 * ratio in App, then wires the back button, the grid adapter and the logout button. The adapter is
 * built with this fragment. readSaveFile, setLoadedData and showDialogPDF are public so code
 * holding the fragment can turn a saved text file into MainActivity state or pass its contents to
 * the PDF export dialog.
 */
package com.samsung.configurator.main;

import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyConfigFragment extends Fragment {
	
	private int mBeforeType = -1;	//이전 탭
	
	//그리드뷰 관련
	private GridView mGridView;
	private AdapterMySave mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with an arguments bundle. TYPE falls back to -1 when absent
		// and is handed to setTabMenu when the user goes back.
		mBeforeType = getArguments().getInt("TYPE", -1);
		return inflater.inflate(R.layout.fragment_myconfig, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		App.getInstance().sendAnalyticsScreen(getActivity(), "MyConfiguration");
		
		//화면 세로/가로 비율
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Height over width: a 1080 by 1920 portrait screen gives 1920 / 1080 ≈ 1.78, which is
		// stored globally in App.
		App.SCREEN_SHOT_RATIO = (float)height / (float)width;

		initLayout();
	}
	
	private void initLayout() {
		// 뒤로
		getView().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getInstance().sendAnalyticsEvent("MyConfiguration", "Back@btn", "");
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Removes this fragment, pops the back stack, then restores the tab that was
				// active before this screen opened.
				fm.beginTransaction().remove(MyConfigFragment.this).commit();
				fm.popBackStack();
				getMainActivity().setTabMenu(mBeforeType);
			}
		});
		
		//사용자 저장 데이터를 그리드뷰로 보여줌
		mGridView = (GridView) getView().findViewById(R.id.grid_view);
		mAdapter = new AdapterMySave(this); 
		//그리드뷰 데이터 변동
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				// Hides the grid whenever the adapter reports no saved items.
				mGridView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		mGridView.setAdapter(mAdapter);
		// onChanged fires only on later notifications, so the starting visibility has to be set
		// here once.
		mGridView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

		// 로그 아웃
		getView().findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getInstance().sendAnalyticsEvent("MyConfiguration", "Logout@btn", "");
				// Clears the stored email before finishing the activity.
				PreferenceUtil.instance(getActivity()).setUserEmail("");
				getActivity().finish();
			}
		});
	}
	
	//현재의 MainActivity 객체를 가져온다.
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}
	
	//로컬에 저장된 파일의 문자열을 읽어온다.
	public String readSaveFile(File file) {
		// Lines are joined with no separator, so line breaks in the file are lost. On an
		// IOException the text read so far, possibly empty, is returned.
		StringBuilder contents = new StringBuilder();
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
	
			while ((line = reader.readLine()) != null) {
				contents.append(line);
			}
			reader.close();
		} catch (IOException e) {}
		
		return contents.toString();
	}
	
	//저장된 데이터를 불러올때 리얼 데이터 셋팅
	public void setLoadedData(String data) {
		// Expects at least 11 colon-separated fields: wall type, unit, wall width, wall height,
		// product, columns, rows, panel x, panel y, orientation and content path. String.split
		// drops trailing empty fields, so the length checks below count only up to the last
		// non-empty field.
		String[] split = data.split(":");
		getMainActivity().setVideoWall("V".equals(split[0]));
		getMainActivity().setFeet("F".equals(split[1]));
		getMainActivity().setRealWallWidth(Float.parseFloat(split[2]));
		getMainActivity().setRealWallHeight(Float.parseFloat(split[3]));
		getMainActivity().setSelectedProduct(split[4]);
		getMainActivity().setPanelColumns(Integer.parseInt(split[5]));
		getMainActivity().setPanelRows(Integer.parseInt(split[6]));
		getMainActivity().setRealPanelPosX(Float.parseFloat(split[7]));
		getMainActivity().setRealPanelPosY(Float.parseFloat(split[8]));
		getMainActivity().setOrientationPanel("V".equals(split[9]));
		getMainActivity().setUploadedContentPath(split[10]);
		
		// Field 12 holds the accessory options and field 11 is not read. Shorter records leave the
		// accessory and sub-panel state unchanged.
		if (split.length > 12) {
			getMainActivity().setAccessoryOptions(split[12]);
		
			// Sub-panel data needs fields 13 to 16 and a Y in field 13. Field 14 is matched
			// against the SEQ of each item in App.arrayLed. If none matches, selectedLedSub keeps
			// the value it held before this call.
			if (split.length > 16 && "Y".equals(split[13])) {
				//External Lead panel data
				for (LedObject item : App.arrayLed) {
					if (split[14] != null && split[14].equals(item.SEQ)) {
						App.selectedLedSub = item;
						break;
					}
				}
			
				String dimension = App.selectedLedSub.DIMENSIONS;
				
				if (dimension.indexOf("(") > 0)
					dimension = dimension.substring(0, dimension.indexOf("("));
				
				dimension = dimension.replaceAll(" ", "");
				dimension = dimension.replaceAll("mm", "");
				dimension = dimension.replaceAll("x", "X");
				dimension = dimension.replaceAll("\\*", "X");
				// Keeps the text before any bracket, strips spaces and mm, turns x and * into X,
				// then divides the first number by 1000. For example, "500 x 562.5 mm (W x H)"
				// becomes "500X562.5", giving a width of 0.5.
				float physicalWidth = Float.parseFloat(dimension.split("X")[0]) * 10.0f / 10000.0f;
				getMainActivity().setRealSubPanelWidth(physicalWidth);
				
				getMainActivity().setSubCountPanel1(split[15] == null ? 0 : Integer.parseInt(split[15]));
				getMainActivity().setSubCountPanel2(split[16] != null ? Integer.parseInt(split[16]) : 0);
			} else {
				//External Lead panel data
				App.selectedLedSub = null;
				getMainActivity().setRealSubPanelWidth(0);
				getMainActivity().setSubCountPanel1(0);
				getMainActivity().setSubCountPanel2(0);
			}
		}
		
		getMainActivity().setGuide("");
		// History is cleared and then one entry is added, so the loaded layout becomes the first
		// history step before the display page opens in LOAD mode.
		getMainActivity().clearHistoryAction();
		getMainActivity().addHistoryAction();
		getMainActivity().setPage(MainActivity.FRAGMENT_DISPLAY, "LOAD");

	}
	
	//PDF 내보내기 다이얼로그 열기.
	public void showDialogPDF(File file, View view) {
		// Does nothing for a null or missing file. Otherwise passes the file's joined text and its
		// name to MainActivity's export dialog.
		if (file == null || !file.exists()) return;
		
		String contents = readSaveFile(file);
		
		getMainActivity().showExportPDF(view, contents, file.getName());
	}
}
