/*
 * Login screen that fills its fields from a stored MyManager and, when that manager has a
 * non-empty password, logs in at once without a tap. toLoginIn checks the trimmed fields and hands
 * a map with "userName" and "password" keys to the hosting IMainActivity's login. The build button
 * opens CraeteManagerFragment instead. initData must run after initView, because it writes into
 * the fields and toLoginIn reads them back.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.utility.PopToast;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.util.HashMap;

/**
 * <pre>
 * 
 * @Description: 登录界面
 * 
 * </pre>
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "LoginFragment";

	private EditText accountNumber;
	private EditText passWord;
	private Button loginIn;
	private Button buildManager;

	/**
	 * Loaded once in initData from the "manager" object key; it stays null when nothing is stored,
	 * and toLoginIn checks for that.
	 */
	private MyManager manager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		// 头部view
		accountNumber = (EditText) rootView.findViewById(R.id.login_accountNumber);
		passWord = (EditText) rootView.findViewById(R.id.login_password);
		loginIn = (Button) rootView.findViewById(R.id.login_in);
		buildManager = (Button) rootView.findViewById(R.id.login_build_manager);

		loginIn.setOnClickListener(this);
		buildManager.setOnClickListener(this);
	}

	private void initData() {
		// 登录界面载入内存中的管理员对象数据
		manager = (MyManager) PrefUtils2SaveObj.getObject(getActivity(),"manager", null);
		// 避免第一次没有进行管理员创建的操作，或者管理员信息销毁的任何操作
		if (manager != null) {
			accountNumber.setText(manager.getUserName());
			passWord.setText(manager.getPassword());
			// The automatic login still goes through toLoginIn's checks, so a stored password
			// shorter than 6 characters only shows the length toast.
			if (!manager.getPassword().equals("")) {
				toLoginIn(); // 内存中已有该管理员，直接进行本地验证
			}
		}
		PrefUtils2SaveObj.setString(getActivity(), "back", "LoginFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_in:
			toLoginIn();
			break;
		case R.id.login_build_manager:
			((IMainActivity) getActivity()).mainSwitchFragment(new CraeteManagerFragment(),
					"CraeteManagerFragment");
			break;
		default:
			break;
		}
	}

	private void toLoginIn() {
		String account = accountNumber.getText().toString().trim();
		String password = passWord.getText().toString().trim();

		// Checks stop at the first failure: empty account, empty password, then a password under 6
		// characters.
		if (TextUtils.isEmpty(account)) {
			PopToast.popShortToast(getActivity(), "Account number is empty !");
			return;
		} else if (TextUtils.isEmpty(password)) {
			PopToast.popShortToast(getActivity(), "Password is empty !");
			return;
		} else if (password.length() < 6) {
			PopToast.popShortToast(getActivity(), "Password not less than 6 ^0^");
			return;
		} else {
			HashMap<String, String> info = new HashMap<>();
			// Both branches put the same two keys. The first branch runs only when the stored
			// values equal the typed ones, so the map content is identical either way and only the
			// log line differs.
			if (manager != null && manager.getUserName().equals(account)
					&& manager.getPassword().equals(password)) {
				Log.v(TAG, "---->已有账户登录");
				info.put("userName", manager.getUserName());
				info.put("password", manager.getPassword());
				((IMainActivity) getActivity()).login(info);
			} else {
				Log.v(TAG, "---->新账户登录");
				info.put("userName", account);
				info.put("password", password);
				((IMainActivity) getActivity()).login(info);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
