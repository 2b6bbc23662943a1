/*
 * Collects a new user's name, birthday, sex, height, weight and diabetes type on one form and
 * hands the result to the hosting activity. onCreateView inflates the layout. initView sends every
 * row and header click to the single onClick switch, and initData sets the starting sex. Pickers
 * opened from onClick write their choice back into the value TextViews, which are the form's only
 * state, and creatUser later reads those same views. The host activity must implement
 * IMainActivity, because navigation, saving and error toasts all go through casts to it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.utility.DateFormatTool;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;
import com.soltetix.w23android.utility.picker.wheelpicker.picker.DatePicker;
import com.soltetix.w23android.utility.picker.wheelpicker.picker.NumberPicker;
import com.soltetix.w23android.utility.picker.wheelpicker.picker.OptionPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * @Description: 增加用户
 * </pre>
 */
public class AddUserFragment extends Fragment implements View.OnClickListener {
	protected static final String TAG = "AddUserFragment";
	private TextView back,valueBirth,valueSexy,valueHeight,valueWeight,valueDiabetes;
	private EditText valueName;
	private Button createUser;
	/**
	 * Index order matters: creatUser stores the position of the chosen label as the disease type,
	 * so "Normal" is 0 and "Type 2 diabetes" is 2, and reordering the entries changes the saved
	 * values.
	 */
	public static String[] DIABETES_TYPES = new String[] {
			"Normal",
			"Type 1 diabetes",
			"Type 2 diabetes",
			"Secondary diabetes",
			"Gestational diabetes mellitus",
	};
	/**
	 * sex[0] is the default and becomes code 1 in creatUser, while sex[1] becomes code 2; the sex
	 * row toggles between exactly these two labels.
	 */
	private String[] sex = new String[] {"Male", "Female"};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_adduser, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		//头部控件
		back= (TextView) rootView.findViewById(R.id.adduser_return);
		createUser= (Button) rootView.findViewById(R.id.adduser_create);
		//正文控件
		RelativeLayout userName= (RelativeLayout) rootView.findViewById(R.id.adduser_name);
		RelativeLayout userBirth= (RelativeLayout) rootView.findViewById(R.id.adduser_birthday);
		RelativeLayout userSexy= (RelativeLayout) rootView.findViewById(R.id.adduser_sexy);
		RelativeLayout userHeight= (RelativeLayout) rootView.findViewById(R.id.adduser_height);
		RelativeLayout userWeight= (RelativeLayout) rootView.findViewById(R.id.adduser_weight);
		RelativeLayout userDiabetes= (RelativeLayout) rootView.findViewById(R.id.adduser_diabetes);
		// 数据控件
		valueName= (EditText) rootView.findViewById(R.id.adduser_name_value);
		valueBirth= (TextView) rootView.findViewById(R.id.adduser_birthday_value);
		valueSexy= (TextView) rootView.findViewById(R.id.adduser_sexy_value);
		valueHeight= (TextView) rootView.findViewById(R.id.adduser_height_value);
		valueWeight= (TextView) rootView.findViewById(R.id.adduser_weight_value);
		valueDiabetes= (TextView) rootView.findViewById(R.id.adduser_diabetes_value);
		
		userName.setOnClickListener(this);
		userBirth.setOnClickListener(this);
		userSexy.setOnClickListener(this);
		userHeight.setOnClickListener(this);
		userWeight.setOnClickListener(this);
		userDiabetes.setOnClickListener(this);
		back.setOnClickListener(this);
		createUser.setOnClickListener(this);
	}

	private void initData() {
		valueSexy.setText(sex[0]);
		// Passes the key "back" with this fragment's name to PrefUtils2SaveObj.setString, as each
		// fragment in this package does with its own name when its view is built.
		PrefUtils2SaveObj.setString(getActivity(),"back","AddUserFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adduser_return:
			((IMainActivity) getActivity()).mainSwitchFragment(new MainFragment(),"CraeteManagerFragment");
			break;
		case R.id.adduser_birthday:
			toEditorBirthday(valueBirth.getText() + "");
			break;
		case R.id.adduser_sexy:
			// Compares the shown label with sex[0] and flips it, so taps alternate Male and
			// Female, starting from the Male that initData set.
			if (valueSexy.getText().equals(sex[0])) {
				valueSexy.setText(sex[1]);
			} else {
				valueSexy.setText(sex[0]);
			}
			break;
		case R.id.adduser_height:
			toEditorHeight();
			break;
		case R.id.adduser_weight:
			toEditorWeight();
			break;
		case R.id.adduser_diabetes:
			toEditorDiabetes();
			break;
		// 创建一个新的用户
		case R.id.adduser_create:
			creatUser();
			break;
		default:
			break;
		}
	}

	private void creatUser() {
		// Only the name is checked; an empty name shows a toast through the activity instead of
		// creating a user.
		if (!TextUtils.isEmpty(valueName.getText().toString())) {
			// Stays 0 ("Normal") when the diabetes text matches no entry, for example when no type
			// has been picked yet.
			int diseaseType = 0;
			String temp = valueDiabetes.getText().toString();
			for (int i = 0; i < DIABETES_TYPES.length; i++) {
				if (DIABETES_TYPES[i].equals(temp)) {
					diseaseType = i;
					break;
				}
			}
			// Height and weight are read with Integer.parseInt, so those views must hold whole
			// numbers at this point. Sex becomes 1 for sex[0] and 2 otherwise, and the birthday is
			// DateFormatTool.getDateToTime's value divided by 1000L.
			MyUser myUser = new MyUser(valueName.getText().toString().trim(),
					(DateFormatTool.getDateToTime(valueBirth.getText().toString()) / 1000L), 
					valueSexy.getText().toString().equals(sex[0])?1:2,
					diseaseType, 
					Integer.parseInt(valueHeight.getText().toString()), 
					Integer.parseInt(valueWeight.getText().toString()));
			Log.i(TAG, "my new user-->"+myUser.toString());
			((IMainActivity) getActivity()).addNewUser(myUser);
		} else {
			((IMainActivity) getActivity()).PopToast("User name cannot be empty T.T");
		}
	}

	/**
	 * 修改 生日
	 */
	private void toEditorBirthday(String timeString) {
		Calendar calendar = Calendar.getInstance();
		DatePicker picker = new DatePicker(getActivity());
		picker.setHalfScreen(true);
		picker.setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day));
		picker.setRange(1900, calendar.get(Calendar.YEAR));
		// The same yyyy-MM-dd format parses the shown birthday here and formats the picked one in
		// the listener, so text written by the listener parses on the next open.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// 当输入格式出错时
		try {
			Date date = dateFormat.parse(timeString);
			calendar.setTime(date);
			// Calendar.MONTH counts from 0, so it is raised by one for the picker; a May birthday
			// has field value 4 and is passed as 5.
			picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			// When the shown text does not parse, for example the empty birthday of a fresh form,
			// the picker starts on January 1, thirty years before the current year.
			picker.setSelectedItem(calendar.get(Calendar.YEAR) - 30, 1, 1);
			e.printStackTrace();
		}
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				Log.d(TAG, year + "-" + month + "-" + day);
				Calendar calendar = Calendar.getInstance();
				// Turns the picker's month back into Calendar's zero-based month. The time-of-day
				// fields keep the current time, but the yyyy-MM-dd format below drops them.
				calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
				String string = dateFormat.format(calendar.getTime());
				valueBirth.setText(string);
			}
		});
		picker.show();
	}

	/**
	 * 选择 糖尿病类型
	 */
	private void toEditorDiabetes() {
		final OptionPicker opicker = new OptionPicker(getActivity(), DIABETES_TYPES);
		opicker.setHalfScreen(true);
		// Preselects the option whose text equals the shown value, so the list reopens on the last
		// choice.
		opicker.setSelectedItem(valueDiabetes.getText().toString());
		opicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				valueDiabetes.setText(option);
			}
		});
		opicker.show();
	}

	/**
	 * 修改 体重
	 */
	private void toEditorWeight() {
		final NumberPicker picker = new NumberPicker(this.getActivity());
		picker.setRange(10, 300);
		picker.setHalfScreen(true);
		picker.setLabel(this.getString(R.string.weight));
		picker.setTextSize(20);
		// The shown weight is parsed with Integer.parseInt to preselect it, so the view must
		// already hold a whole number; height below follows the same rule.
		picker.setSelectedItem(Integer.parseInt(valueWeight.getText().toString()));
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				Log.d(TAG, "weight==" + option);
				valueWeight.setText(option);
			}
		});
		picker.show();
	}

	/**
	 * 修改 身高
	 */
	private void toEditorHeight() {
		final NumberPicker picker = new NumberPicker(this.getActivity());
		picker.setRange(10, 300);
		picker.setHalfScreen(true);
		picker.setLabel(this.getString(R.string.height));
		picker.setTextSize(20);
		picker.setSelectedItem(Integer.parseInt(valueHeight.getText().toString()));
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				Log.d(TAG, "Height==" + option);
				valueHeight.setText(option);
			}
		});
		picker.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
