/*
 * Shows the list of users, refreshing it from the activity's getUserList at most once per 300
 * seconds and otherwise from the list stored under the "listItem" preference. Pull-to-refresh
 * calls the same fetch, and autoRefresh starts and stops the spinner around it. Tapping a row
 * stores that entry of the "listItem" list under "user" and opens MeasuringFragment, which reads
 * it back. Search scrolls to the first stored user whose name starts with the typed text. A fetch
 * error 20008 blanks the stored manager's password and opens LoginFragment.
 */
package com.soltetix.w23android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetix.w23android.IBaseListener;
import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.adapter.userAdapter;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.utility.PopToast;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class UsersListFragment extends Fragment implements View.OnClickListener {
    private EditText searchMsg;
    private TextView goSearch;
    private ListView listView;
    private TextView back;
    private TextView manager;
    private Button addUser;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced by a new adapter on every setData call.
     */
    private userAdapter adpter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_userlist, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initView(View rootView) {
        searchMsg = (EditText) rootView.findViewById(R.id.userlist_search_text);
        goSearch = (TextView) rootView.findViewById(R.id.userlist_search_start);
        manager = (TextView) rootView.findViewById(R.id.userlist_manager);
        back = (TextView) rootView.findViewById(R.id.userlist_return);
        addUser = (Button) rootView.findViewById(R.id.userlist_add);
        listView = (ListView) rootView.findViewById(R.id.userlist_listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.userlist_refresh);
        goSearch.setOnClickListener(this);
        back.setOnClickListener(this);
        addUser.setOnClickListener(this);
        manager.setOnClickListener(this);
    }

    private void initData() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                toGetList();
            }
        });
        // The stored value is read as seconds; with "1000" stored and now at 1250 s, 250 < 300, so
        // the cached list is used, and the default "0" always forces a fetch.
        String current = PrefUtils2SaveObj.getString(getActivity(), "currentTime", "0");
        Long time = Long.parseLong(current);
        if (((System.currentTimeMillis() / 1000) - time) >= 300) {
            autoRefresh(true);
            toGetList();
        } else {//from local
            // With no cached list nothing is shown until a refresh.
            List<MyUser> listItem = (List<MyUser>) PrefUtils2SaveObj.getObject(getActivity(), "listItem", null);
            if (listItem != null) {
                setData(listItem);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("tag --onitem", "点击-->" + position);
                // The position indexes the stored "listItem" list, so it must match the order on
                // screen; without a stored list, MeasuringFragment opens with whatever "user"
                // already holds.
                List<MyUser> listItem = (List<MyUser>) PrefUtils2SaveObj.getObject(getActivity(), "listItem", null);
                if (listItem != null) {
                    PrefUtils2SaveObj.setObject(getActivity(), "user", listItem.get(position));
                }
                ((IMainActivity) getActivity()).mainSwitchFragment(new MeasuringFragment(), "MeasuringFragment");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 当 ListView为最顶端时，ListView触发下拉刷新
                if (firstVisibleItem == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }

            }
        });
        PrefUtils2SaveObj.setString(getActivity(), "back", "UsersListFragment");
    }

    /**
     * With no stored manager the spinner is stopped and no request is made.
     */
    protected void toGetList() {
        MyManager target = (MyManager) PrefUtils2SaveObj.getObject(getActivity(), "manager", null);
        if (target == null) {
            autoRefresh(false);
        } else {
            Map<String, String> map = new HashMap<>();
            // pageSize "500" is the only parameter sent.
            map.put("pageSize", "500");

            Log.d("sssss", "mamamamamma==-=>" + map.toString());

            ((IMainActivity) getActivity()).getUserList(map, new IBaseListener<MyUser>() {
                @Override
                public void success(List<MyUser> list) {
                    autoRefresh(false);
                    // An empty result keeps the adapter already shown.
                    if (!list.isEmpty()) {
                        Log.e("ssss", list.toString());
                        setData(list);//Set Data
                    }
                }

                @Override
                public void fail(int errorCode, String msg) {
                    // Error 20008 while still attached blanks the stored manager's password and
                    // opens LoginFragment; the spinner is stopped for every error.
                    if (errorCode == 20008 && getActivity() != null) {
                        MyManager manager = (MyManager) PrefUtils2SaveObj.getObject(getActivity(), "manager", null);
                        if (manager != null) {
                            manager.setPassword("");
                            PrefUtils2SaveObj.setObject(getActivity(), "manager", manager);
                        }
                        ((IMainActivity) getActivity()).mainSwitchFragment(new LoginFragment(), "LoginFragment");
                    }
                    autoRefresh(false);
                }
            });
        }
    }

    private void setData(final List<MyUser> list) {
        // A list that arrives after this screen was left has no view to go to.
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread, so it may be called from a callback on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adpter = new userAdapter(getActivity(), list);
                listView.setAdapter(adpter);
            }
        });
    }

    private void autoRefresh(final boolean enable) {
        // Posted to the layout's queue, so the change is applied by the view's own thread after it
        // handles earlier posts, including when called from initData or a callback.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(enable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userlist_return:
                ((IMainActivity) getActivity()).mainSwitchFragment(new MainFragment(), "MainFragment");
                break;
            case R.id.userlist_manager:
                ((IMainActivity) getActivity()).mainSwitchFragment(new ManageUserFragment(), "ManageUserFragment");
                break;
            case R.id.userlist_search_start:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method manager reports itself active.
                if (imm.isActive()) {
                    System.out.println("isActive::"+imm.isActive());
                    // 隐藏输入法软键盘
                    imm.hideSoftInputFromWindow(searchMsg.getWindowToken(), 0);
                }

                // Matching is a case-sensitive prefix test against the stored list, not the
                // adapter; an empty query matches nothing, so a non-empty list then gives "No
                // match".
                String sm = searchMsg.getText().toString().trim();
                List<MyUser> listItem = (List<MyUser>) PrefUtils2SaveObj.getObject(getActivity(), "listItem", null);
                if (listItem != null) {
                    if (!listItem.isEmpty()) {
                        for (int i = 0; i < listItem.size(); i++) {
                            MyUser mUser = listItem.get(i);
                            if (!sm.equals("") && mUser.getUserName().startsWith(sm)) {
                                // The first match wins and return leaves onClick, so the toast is
                                // skipped.
                                listView.smoothScrollToPosition(i);
                                return;
                            }
                        }
                        PopToast.popLongToast(getActivity(), "No match");
                    }
                }
                break;
            case R.id.userlist_add:
                ((IMainActivity) getActivity()).mainSwitchFragment(new AddUserFragment(), "AddUserFragment");
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
