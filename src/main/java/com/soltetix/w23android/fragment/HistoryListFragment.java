/*
 * Lists saved HistoryCell records and opens a HistoryDetailFragment for the tapped one. initData
 * reads a map stored under the key "historyMap" through PrefUtils2SaveObj, copies its values into
 * listData and binds them with historyAdapter. The item click handler indexes that same list, so
 * adapter rows and listData positions line up. Back returns to MainFragment.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.adapter.historyAdapter;
import com.soltetix.w23android.objectBean.HistoryCell;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * @Description: 历史 列表界面
 * </pre>
 */
public class HistoryListFragment extends Fragment implements View.OnClickListener {
	private TextView back;
	private ListView lv;
	/**
	 * Shared by the adapter and the click handler; entries are only appended, in initData.
	 */
	private List<HistoryCell> listData = new ArrayList<>();
	private historyAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		back = (TextView) rootView.findViewById(R.id.historylist_return);
		lv = (ListView) rootView.findViewById(R.id.historylist_lv);
		
		back.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(""+listData.get(position).toString());
				// The position is used directly as a listData index, which works because listData
				// is the exact list given to the adapter.
				if (listData != null && !listData.isEmpty()) {
					((IMainActivity) getActivity()).mainSwitchFragment(new HistoryDetailFragment(listData.get(position)),"HistoryDetailFragment");
				}
			}
		});
	}

	private void initData() {
		PrefUtils2SaveObj.setString(getActivity(), "back", "HistoryListFragment");
		// 获取内存缓存Map
		Map<String, HistoryCell> historyMap = (Map<String, HistoryCell>) PrefUtils2SaveObj.getObject(getActivity(), "historyMap", null);
		
		// A null or empty map leaves the ListView without an adapter, so the screen shows no rows.
		if (historyMap != null && !historyMap.isEmpty()) {
			Set<Map.Entry<String, HistoryCell>> set = historyMap.entrySet();
			// Rows follow the map's entry iteration order, and the keys are dropped; only the
			// HistoryCell values are kept.
			for (Map.Entry<String, HistoryCell> entry : set) {
				listData.add(entry.getValue());
			}
			adapter = new historyAdapter(getContext(), listData);
			lv.setAdapter(adapter);			
		} else {
			return;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 私有控件点击逻辑编写
		case R.id.historylist_return:
			((IMainActivity) getActivity()).mainSwitchFragment(new MainFragment(), "MainFragment");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
