/*
 * Runs one timed measurement for the user stored under the "user" preference and hands the
 * collected samples to RemarksEditorFragment. The start button asks the activity to begin
 * measuring; the BLE start callback posts 0xaa to MyHandle, which launches measureTask, a
 * one-second timer that advances the progress circle over 120 ticks. Meanwhile each success frame
 * is parsed into builderA or builderB. When the count is used up, the timer stops the device and
 * posts 0xa3, and readyJump writes both buffers to a file and switches screens. Callback results
 * reach the views only through messages to MyHandle, and onDestroy clears that queue.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.R;
import com.soltetix.w23android.dialog.CirclePercentView;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.objectBean.UserPPG;
import com.soltetix.w23android.server.IBleDataListener;
import com.soltetix.w23android.utility.DateFormatTool;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;
import com.soltetix.w23android.utility.SaveLog;

/**
 * A simple {@link Fragment} subclass.
 */
public class MeasuringFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView after initData; the timer and the start, connect and error callbacks
     * all reach the views through this handler.
     */
    private Handler mHandle;
    private MyUser mUser;
    private TextView back, home;
    private TextView measureUserName;
    /**
     * Set false in onDestroy so late error or connect messages skip the activity toast.
     */
    private boolean isAlive;
    private CirclePercentView measureProgress;
    private Button start, connect;
    protected static final String TAG = "MeasuringFragment";
    /**
     * Six integers per 0x60 frame are appended here as "n," text; cleared on each Start and
     * written out by readyJump.
     */
    private StringBuilder builderA = new StringBuilder();
    private StringBuilder builderB = new StringBuilder();
    /**
     * True while the button offers Start, so the next click starts; false while it offers Cancel.
     */
    private boolean isSingleStep = true;
    /**
     * True while the connect button offers to connect; initData sets it false when the activity
     * already reports a connection.
     */
    private boolean isSingleStepConn = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_measure, container, false);
        isAlive = true;
        initView(rootView);
        initData();
        mHandle = new MyHandle();
        return rootView;
    }

    /**
     * Elapsed one-second ticks of the current measurement; reset to 0 by the 0xaa message.
     */
    private int count = 0;
    private Runnable measureTask = new Runnable() {
        @Override
        public void run() {
            // Progress is count/120 as a percent, truncated: count 30 gives 25, count 119 gives
            // 99, and count 120 is forced to 100.
            if (count < 120) {
                count++;
                // The next tick is scheduled even on the 120th, so one more run lands in the else
                // branch about a second after 100% shows.
                mHandle.postDelayed(measureTask, 1000);
                Message msg = mHandle.obtainMessage();
                msg.what = 0xa2;
                msg.arg1 = count;
                msg.obj = count >= 120 ? 100 : (int) (((double) count / 120) * 100.0);
                mHandle.sendMessage(msg);
            } else {
                // On the 121st run the device is told to stop and the 0xa3 message calls readyJump
                // 100 ms later.
                mHandle.removeCallbacks(measureTask);
                toStopMeasure();
                mHandle.sendEmptyMessageDelayed(0xa3, 100);//do next
            }

        }
    };

    /**
     * Does nothing without a stored user; otherwise the file path returned by SaveLog decides
     * whether the screen moves on.
     */
    public void readyJump() {
        if (mUser != null) {
            //这里100=0.1秒
            long time = System.currentTimeMillis() + 100;
            // Spins for 100 ms on the calling thread before the buffers are read.
            while (System.currentTimeMillis() < time) {

            }
            // With builderA "1,2," the first part becomes "{Infrared=(1,2,);}", and the two parts
            // are joined by a comma.
            StringBuilder stringBuilderA = new StringBuilder("{Infrared=(" + builderA + ");}");
            StringBuilder stringBuilderB = new StringBuilder("{Redlight=(" + builderB + ");}");

            Log.d(TAG, "A:" + stringBuilderA.toString());
            Log.d(TAG, "B" + stringBuilderB.toString());

            // Seconds since the epoch, used both in the file name and in the UserPPG record; user
            // id 5 at 1234 s gives "5-1234.txt".
            long measureTime = (System.currentTimeMillis()) / 1000;
            String fileName = mUser.getId() + "-" + measureTime + ".txt";

            String content = stringBuilderA + "," + stringBuilderB;
            String raw = SaveLog.WriteDataToSD(fileName, content);
            // A null path leaves the user on this screen with no message.
            if (raw != null) {
                Log.e(TAG, "ppg file ==" + raw);
                // Only the user id, the timestamp and the file path are filled; the remaining
                // arguments are zero or null.
                UserPPG ppg = new UserPPG(mUser.getId(), measureTime, raw,
                        0, 0, 0, 0, null, 0, 0, 0, 0);
                ((IMainActivity) getActivity()).mainSwitchFragment(new RemarksEditorFragment(ppg), "RemarksEditorFragment");
            }

        }
    }

    private void initView(View rootView) {
        back = (TextView) rootView.findViewById(R.id.measure_return);
        home = (TextView) rootView.findViewById(R.id.measure_back_home);
        measureUserName = (TextView) rootView.findViewById(R.id.measure_target_username);
        measureProgress = (CirclePercentView) rootView.findViewById(R.id.measure_progress);
        start = (Button) rootView.findViewById(R.id.measure_start);
        connect = (Button) rootView.findViewById(R.id.measure_connect);
        back.setOnClickListener(this);
        connect.setOnClickListener(this);
        home.setOnClickListener(this);
        start.setOnClickListener(this);
    }

    private void initData() {
        // Reads the user that UsersListFragment saves under "user" when a list row is tapped.
        mUser = (MyUser) PrefUtils2SaveObj.getObject(getActivity(), "user", null);
        if (mUser != null) {
            measureUserName.setText(mUser.getUserName());
        }
        // Records this screen under "back".
        PrefUtils2SaveObj.setString(getActivity(), "back", "MeasuringFragment");
        boolean isConnected = ((IMainActivity) getActivity()).deviceIsConnected();
        // If already connected, the button starts in its Disconnect state so the first click
        // disconnects.
        if (isConnected) {
            isSingleStepConn = false;
            connect.setBackgroundResource(R.drawable.buttom_style_gray);
            connect.setText("Disconnect");
            connect.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_return:
            // Leaving during a measurement cancels it and drops any pending timer tick before
            // switching screens.
            toCancelMeasure();
            mHandle.removeCallbacks(measureTask);
            ((IMainActivity) getActivity()).mainSwitchFragment(new UsersListFragment(), "UsersListFragment");
            break;
            case R.id.measure_back_home:
                toCancelMeasure();
                mHandle.removeCallbacks(measureTask);
                ((IMainActivity) getActivity()).mainSwitchFragment(new MainFragment(), "MainFragment");

                break;
            case R.id.measure_start:
                // Clearing both buffers before starting keeps samples from an earlier run out of
                // the next file.
                if (isSingleStep) {
                    isSingleStep = false;
                    builderA.delete(0, builderA.length());
                    builderB.delete(0, builderB.length());
                    toStartMeasure();
                    start.setBackgroundResource(R.drawable.circle_style_gray);
                    start.setText("Cancel");
                } else {

                    // Cancel stops the timer, tells the device to cancel and resets the progress
                    // circle and button.
                    mHandle.removeCallbacks(measureTask);
                    isSingleStep = true;

                    toCancelMeasure();

                    measureProgress.clearStatus();

                    start.setBackgroundResource(R.drawable.circle_style_green);
                    start.setText("Start");
                }
                break;
            case R.id.measure_connect:
                // The button stays disabled after a connect request until MyHandle gets 0xb1 or
                // 0xbb and re-enables it.
                if (isSingleStepConn) {
                    isSingleStepConn = false;
                    toConnDevice();
                    connect.setEnabled(false);//connenct status==disconnect/ to connend
                } else {
                    isSingleStepConn = true;
                    toDisconn();
                    connect.setBackgroundResource(R.drawable.buttom_style_measure);
                    connect.setText("Connect Device");
                }
                break;
        }
    }

    /**
     * Outcomes are ignored; onClick has already reset the button to Connect Device.
     */
    private void toDisconn() {
        ((IMainActivity) getActivity()).disconnect(new IBleDataListener() {
            @Override
            public void success(byte[] mbyte) {

            }

            @Override
            public void start() {

            }

            @Override
            public void fail(int errorCode, String msg) {

            }
        });
    }

    private void toConnDevice() {
        ((IMainActivity) getActivity()).connectDevice(new IBleDataListener() {
            @Override
            public void success(byte[] mbyte) {
                // Success is passed on as 0xb1 so the button changes to Disconnect.
                mHandle.sendEmptyMessage(0xb1);
            }

            @Override
            public void start() {

            }

            @Override
            public void fail(int errorCode, String msg) {
                // Failure is passed on as 0xbb with the error text for the toast.
                Message message = mHandle.obtainMessage();
                //0xbb=187
                message.what = 0xbb;
                message.arg1 = errorCode;
                message.obj = msg;
                mHandle.sendMessage(message);
            }
        });
    }

    void toStartMeasure() {
        ((IMainActivity) getActivity()).startMeasure(new IBleDataListener() {
            @Override
            public void start() {
                mHandle.sendEmptyMessage(0xaa);
            }

            @Override
            public void success(byte[] mbyte) {

                Log.e(TAG, "legnht=" + mbyte.length);
                // The byte at index 1 picks the buffer; six 3-byte values start at offset 2
                // (offsets 2, 5, 8, 11, 14, 17), so a frame needs at least 20 bytes, and frames
                // with other type bytes are dropped.
                if (mbyte[1] == (byte) 0x60) {
                    for (int i = 0; i < 6; i++) {
                        int tem = DateFormatTool.byte2IntBE(mbyte, i * 3 + 2, 3);
                        builderA.append(tem + ",");
                    }
                } else if (mbyte[1] == (byte) 0x64) {
                    for (int i = 0; i < 6; i++) {
                        int tem = DateFormatTool.byte2IntBE(mbyte, i * 3 + 2, 3);
                        builderB.append(tem + ",");
                    }
                }
            }

            @Override
            public void fail(int errorCode, String msg) {

                Log.e(TAG, "------------------------------errorCode--" + errorCode + "/msg" + msg);

                // The error text in msg.obj is shown by the 0xa1 branch, which also stops the
                // timer and resets the start button.
                Message message = mHandle.obtainMessage();
                message.what = 0xa1;
                message.arg1 = errorCode;
                message.obj = msg;
                mHandle.sendMessage(message);
            }
        });
    }

    /**
     * Called by measureTask once 120 ticks have passed; its callbacks are ignored.
     */
    void toStopMeasure() {
        ((IMainActivity) getActivity()).stopMeasure(new IBleDataListener() {
            @Override
            public void success(byte[] mbyte) {

            }

            @Override
            public void fail(int errorCode, String msg) {

            }

            @Override
            public void start() {

            }
        });
    }
    /**
     * Called on Cancel and when leaving the screen; its callbacks are ignored.
     */
    void toCancelMeasure() {
        ((IMainActivity) getActivity()).cancelMeasure(new IBleDataListener() {
            @Override
            public void success(byte[] mbyte) {

            }

            @Override
            public void fail(int errorCode, String msg) {

            }

            @Override
            public void start() {

            }
        });
    }

    /**
     * Built with no arguments in onCreateView, so messages are handled on that thread's looper,
     * where the views are updated.
     */
    private class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0xaa://Start measure
                    // The timer starts only once the device reports start, and the first tick
                    // comes one second later.
                    count = 0;
                    measureProgress.setPercent(0);
                    mHandle.postDelayed(measureTask, 1000);
                    break;
                case 0xa2://do task measure
                    System.out.println("measureProgress -->" + Integer.valueOf(msg.obj.toString()));
                    measureProgress.setPercent(Integer.valueOf(msg.obj.toString()));

                    break;
                case 0xa3://do next
                    readyJump();
                    break;
                case 0xa1://--->Error into this
                    // A measure error stops ticking and puts the button back to Start so a new run
                    // can begin.
                    mHandle.removeCallbacks(measureTask);
                    if (isAlive) {
                        ((IMainActivity) getActivity()).PopToast(msg.obj.toString());
                    }
                    isSingleStep = true;
                    start.setBackgroundResource(R.drawable.circle_style_green);
                    start.setText("Start");
                    measureProgress.clearStatus();
                    break;
                case 0xb1://(177) Bind device
                    if (isAlive)
                        ((IMainActivity) getActivity()).PopToast("connect OK.");
                    connect.setBackgroundResource(R.drawable.buttom_style_gray);
                    connect.setText("Disconnect");
                    connect.setEnabled(true);
                    break;
                case 0xbb://(187)
                    // A connect failure re-arms the connect toggle and re-enables the button the
                    // click had disabled.
                    isSingleStepConn = true;
                    mHandle.removeCallbacks(measureTask);
                    if (isAlive) {
                        ((IMainActivity) getActivity()).PopToast(msg.obj.toString());
                    }
                    connect.setBackgroundResource(R.drawable.buttom_style_measure);
                    connect.setText("Connect Device");
                    connect.setEnabled(true);
                    measureProgress.clearStatus();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks and messages stops the timer and pending results from reaching
        // views after destruction.
        isAlive = false;
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
