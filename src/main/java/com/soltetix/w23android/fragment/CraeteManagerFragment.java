/*
 * Gathers an account name and a password entered twice, checks them, and passes a MyManager to the
 * hosting IMainActivity. onCreateView inflates the layout, and initView connects the build and
 * back buttons to onClick. toCreateManager does all validation from the current field text.
 * initData attaches text watchers whose callbacks have empty bodies.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.utility.PopToast;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

/**
 * <pre>
 * @Description: 创建管理员
 * </pre>
 */
public class CraeteManagerFragment extends Fragment implements
		View.OnClickListener {
	private static final String TAG = "CraeteManagerFragment";
	private TextView back;
	private EditText accountNumber;
	private EditText passWord;
	private EditText confirmPassWord;
	private Button build;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_createmanager, container,
				false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		accountNumber = (EditText) rootView
				.findViewById(R.id.create_accuntnumber);
		passWord = (EditText) rootView.findViewById(R.id.create_password);
		confirmPassWord = (EditText) rootView.findViewById(R.id.create_confirm);
		build = (Button) rootView.findViewById(R.id.create_build);
		back = (TextView) rootView.findViewById(R.id.back);

		// Only these two views are clickable; onClick routes build to toCreateManager and back to
		// LoginFragment.
		build.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initData() {
		passWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		confirmPassWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// Passes the key "back" with this fragment's name to PrefUtils2SaveObj.setString, matching
		// the other fragments.
		PrefUtils2SaveObj.setString(getActivity(), "back", "CraeteManagerFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 私有控件点击逻辑编写
		case R.id.back:
			((IMainActivity) getActivity()).mainSwitchFragment(new LoginFragment(), "LoginFragment");
			break;
		case R.id.create_build:
			toCreateManager();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建管理员
	 */
	private void toCreateManager() {
		// All three fields are trimmed first, so leading or trailing spaces neither count toward
		// the length nor cause a mismatch.
		String account = accountNumber.getText().toString().trim();
		String pass = passWord.getText().toString().trim();
		String confirm = confirmPassWord.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure: empty account, empty
		// password, empty confirmation, password shorter than 6, then mismatch. A 5-character
		// password that also differs from its confirmation reports only the length.
		if (account.length() == 0) {
			PopToast.popShortToast(getActivity(), "Account is empty!");
		} else if (pass.length() == 0) {
			PopToast.popShortToast(getActivity(), "Password is empty!");
		} else if (confirm.length() == 0) {
			PopToast.popShortToast(getActivity(), "Please confirm Password!");
		} else if(pass.length()<6){
			PopToast.popShortToast(getActivity(), "Password not less than 6!");
		} else if (!pass.equals(confirm)) {
			PopToast.popShortToast(getActivity(), "Confirm password error!\n Please reset.");
		} else {
			// Reaching here means pass and confirm are equal, so both constructor arguments carry
			// the same text.
			Log.v(TAG, "account=" + account);
			((IMainActivity) getActivity()).createManager(new MyManager(account, pass, confirm));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
