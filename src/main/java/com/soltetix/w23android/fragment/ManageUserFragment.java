/*
 * Screen for removing users: it lists the users stored under "listItem" through deleteAdapter,
 * which keeps a selection map for its rows. After the delete button's confirmation dialog, it
 * sends the ids of the selected rows to the activity's deleteUser. On success it resets the stored
 * "currentTime" to "0" and returns to the users list; a failure is only logged.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetix.w23android.IBaseListener;
import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.adapter.deleteAdapter;
import com.soltetix.w23android.dialog.SureDialog;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManageUserFragment extends Fragment implements View.OnClickListener {


	private ListView listView;
	/**
	 * Holds the stored list in the same order the adapter shows it, because toDelete turns row
	 * positions back into users through it.
	 */
	private List<MyUser> listItem;
	private deleteAdapter adpter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_manager, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.manager_lv);
		TextView back = (TextView) view.findViewById(R.id.manager_return);
		TextView delete = (TextView) view.findViewById(R.id.manager_delete);

		back.setOnClickListener(this);
		delete.setOnClickListener(this);

	}

	private void initData() {
		//字符串存储此次页面
		PrefUtils2SaveObj.setString(getActivity(), "back", "ManageUserFragment");
		// If no user list is stored, no adapter is set, and toDelete sends an empty selection.
		listItem= (List<MyUser>) PrefUtils2SaveObj.getObject(getActivity(),"listItem",null);
		if(listItem!=null){
			adpter=new deleteAdapter(getActivity(),listItem);
			listView.setAdapter(adpter);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manager_return:
				((IMainActivity) getActivity()).mainSwitchFragment(new UsersListFragment(), "UsersListFragment");
				break;

			// Deletion runs only when the confirmation dialog reports true; any other answer
			// leaves the users unchanged.
			case R.id.manager_delete:
				final SureDialog sureDialog = new SureDialog();
				sureDialog.setOnCancelListener(new SureDialog.OnCancelListener() {
					@Override
					public void Onselected(boolean sure) {
						if (sure) {
							toDelete();
						}
					}
				});
				sureDialog.show(getChildFragmentManager(), "sureDialog");
				break;

		}
	}

	private void toDelete() {
		//获取用户选择map
		HashMap<String, Boolean> map = adpter != null ? adpter.getStatusMap() : new HashMap<String, Boolean>();
		List<Integer> delList = new ArrayList<>();
		Set<Map.Entry<String, Boolean>> set = map.entrySet();
		for (Map.Entry<String, Boolean> entry : set) {
			if (entry.getValue()) {
				delList.add((int) listItem.get(Integer.valueOf(entry.getKey())).getId());
			}
		}

		// The request body has a single "ids" entry, and it is sent even when nothing is selected,
		// as an empty list.
		Map<String, List<Integer>> maps = new HashMap<>();
		maps.put("ids", delList);

			((IMainActivity) getActivity()).deleteUser(maps, new IBaseListener<String>() {
				@Override
				public void success(List<String> list) {
					// Resetting "currentTime" to "0" before switching screens gives the users list
					// the same value that sign-out leaves.
					PrefUtils2SaveObj.setString(getActivity(), "currentTime", "0");
					((IMainActivity) getActivity()).mainSwitchFragment(new UsersListFragment(), "UsersListFragment");

				   Log.d("sssdasds",list.toString());

			}
			@Override
			public void fail(int errorCode, String msg){

				Log.d("sda","errorCode="+errorCode+"/msg"+msg);




				}
			});

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
