/*
 * Shows one HistoryCell, with its user name as the title and its history list through
 * detailAdapter, reusing the history list layout. The cell arrives through the constructor,
 * initData reads it after the views exist, and back returns to HistoryListFragment.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.adapter.detailAdapter;
import com.soltetix.w23android.objectBean.HistoryCell;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

/**
 * <pre>
 * @Description: 历史列表到 历史页面
 * </pre>
 */
public class HistoryDetailFragment extends Fragment implements View.OnClickListener {
	private HistoryCell historyCell;
	private TextView title;
	private ListView lv;

	// For the framework, which re-creates a fragment with no arguments.
	public HistoryDetailFragment() {
	}

	/**
	 * HistoryListFragment calls this with the tapped entry; the cell is kept only in this field,
	 * not in an arguments bundle.
	 */
	public HistoryDetailFragment(HistoryCell historyCell) {
		this.historyCell = historyCell;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		TextView back = (TextView) rootView.findViewById(R.id.historylist_return);
		title = (TextView) rootView.findViewById(R.id.historylist_title);
		lv = (ListView) rootView.findViewById(R.id.historylist_lv);
		back.setOnClickListener(this);
	}

	private void initData() {
		PrefUtils2SaveObj.setString(getActivity(), "back", "HistoryDetailFragment");
		
		// A null cell, as after the no-argument constructor, leaves the title and list as the
		// layout defines them.
		if (historyCell != null) {
			title.setText(historyCell.getUseName());
			detailAdapter adapter = new detailAdapter(getActivity(), historyCell.getHistoryList());
			lv.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 私有控件点击逻辑编写
		case R.id.historylist_return:
			((IMainActivity) getActivity()).mainSwitchFragment(new HistoryListFragment(), "HistoryListFragment");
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
