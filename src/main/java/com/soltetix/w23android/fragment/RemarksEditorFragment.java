package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.objectBean.HistoryCell;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.objectBean.UserPPG;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;
import com.soltetix.w23android.utility.picker.wheelpicker.picker.NumberPicker;
import com.soltetix.w23android.utility.picker.wheelpicker.picker.OptionPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 * @Description: 测量备注
 * </pre>
 */
public class RemarksEditorFragment extends Fragment implements View.OnClickListener {
	private static final String[] DINNING = new String[] { "Fasting", "After meal" };
	private static final String[] HUNGER = new String[] { "Hungry", "Normal", "Full" };
	private static final String[] PHYSICAL = new String[] { "Tired", "Normal", "Good" };

	private UserPPG ppg;
	private TextView valueDinning, valueMealtime, valueHunger, valueExercise, valuePhysical;
	private EditText bloodGlucose, systolic, diastolic;

	// For the framework, which re-creates a fragment with no arguments.
	public RemarksEditorFragment() {
	}

	public RemarksEditorFragment(UserPPG ppg) {
		this.ppg = ppg;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_remarks_editor, container, false);
		initView(rootView);
		PrefUtils2SaveObj.setString(getActivity(), "back", "MeasuringFragment");
		return rootView;
	}

	private void initView(View rootView) {
		valueDinning = (TextView) rootView.findViewById(R.id.remarks_dinning_value);
		valueMealtime = (TextView) rootView.findViewById(R.id.remarks_mealtime_value);
		valueHunger = (TextView) rootView.findViewById(R.id.remarks_hunger_value);
		valueExercise = (TextView) rootView.findViewById(R.id.remarks_exercise_value);
		valuePhysical = (TextView) rootView.findViewById(R.id.remarks_physical_value);
		bloodGlucose = (EditText) rootView.findViewById(R.id.remarks_blood_glucose);
		systolic = (EditText) rootView.findViewById(R.id.remarks_systolic);
		diastolic = (EditText) rootView.findViewById(R.id.remarks_diastolic);

		rootView.findViewById(R.id.remarks_return).setOnClickListener(this);
		rootView.findViewById(R.id.remarks_dinning_layout).setOnClickListener(this);
		rootView.findViewById(R.id.remarks_mealtime_layout).setOnClickListener(this);
		rootView.findViewById(R.id.remarks_hunger_layout).setOnClickListener(this);
		rootView.findViewById(R.id.remarks_exercise_layout).setOnClickListener(this);
		rootView.findViewById(R.id.remarks_physical_layout).setOnClickListener(this);
		rootView.findViewById(R.id.Next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remarks_return:
			((IMainActivity) getActivity()).mainSwitchFragment(new MeasuringFragment(), "MeasuringFragment");
			break;
		case R.id.remarks_dinning_layout:
			pickOption(DINNING, valueDinning);
			break;
		case R.id.remarks_mealtime_layout:
			pickMinutes(valueMealtime);
			break;
		case R.id.remarks_hunger_layout:
			pickOption(HUNGER, valueHunger);
			break;
		case R.id.remarks_exercise_layout:
			pickMinutes(valueExercise);
			break;
		case R.id.remarks_physical_layout:
			pickOption(PHYSICAL, valuePhysical);
			break;
		case R.id.Next:
			toSave();
			break;
		default:
			break;
		}
	}

	/**
	 * The option's index is the value stored in the record.
	 */
	private void pickOption(final String[] options, final TextView value) {
		OptionPicker picker = new OptionPicker(getActivity(), options);
		picker.setHalfScreen(true);
		picker.setSelectedItem(value.getText().toString());
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				value.setText(option);
				for (int i = 0; i < options.length; i++) {
					if (options[i].equals(option)) {
						store(value, i);
					}
				}
			}
		});
		picker.show();
	}

	private void pickMinutes(final TextView value) {
		NumberPicker picker = new NumberPicker(getActivity());
		picker.setRange(0, 300);
		picker.setHalfScreen(true);
		picker.setLabel("min");
		picker.setTextSize(20);
		picker.setSelectedItem(value.getText().toString());
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				value.setText(option);
				store(value, Integer.parseInt(option));
			}
		});
		picker.show();
	}

	private void store(TextView value, int number) {
		if (value == valueDinning) {
			ppg.setEatState(number);
		} else if (value == valueMealtime) {
			ppg.setAfterMealSpaceTime(number);
		} else if (value == valueHunger) {
			ppg.setEatDegree(number);
		} else if (value == valueExercise) {
			ppg.setAfterSportSpaceTime(number);
		} else {
			ppg.setMentalDegree(number);
		}
	}

	/**
	 * Adds the record to "listData" and its time, newest first, to the user's cell in "historyMap",
	 * then goes back to the main screen.
	 */
	private void toSave() {
		ppg.setBloodGlucoseValue(numberOf(bloodGlucose));
		ppg.setSystolicBlood((int) numberOf(systolic));
		ppg.setDiastolicBlood((int) numberOf(diastolic));

		List<UserPPG> listData = (List<UserPPG>) PrefUtils2SaveObj.getObject(getActivity(), "listData", null);
		if (listData == null) {
			listData = new ArrayList<>();
		}
		listData.add(ppg);
		PrefUtils2SaveObj.setObject(getActivity(), "listData", listData);

		MyUser user = (MyUser) PrefUtils2SaveObj.getObject(getActivity(), "user", null);
		Map<String, HistoryCell> historyMap = (Map<String, HistoryCell>) PrefUtils2SaveObj.getObject(getActivity(), "historyMap", null);
		if (historyMap == null) {
			historyMap = new HashMap<>();
		}
		String key = String.valueOf(user.getId());
		HistoryCell cell = historyMap.get(key);
		if (cell == null) {
			cell = new HistoryCell(user.getUserName(), user.getSex());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		cell.getHistoryList().add(0, format.format(new Date(ppg.getMeasureTimestamp() * 1000L)));
		historyMap.put(key, cell);
		PrefUtils2SaveObj.setObject(getActivity(), "historyMap", historyMap);

		((IMainActivity) getActivity()).mainSwitchFragment(new MainFragment(), "MainFragment");
	}

	/**
	 * Empty or unreadable text counts as 0.
	 */
	private static float numberOf(EditText edit) {
		try {
			return Float.parseFloat(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
