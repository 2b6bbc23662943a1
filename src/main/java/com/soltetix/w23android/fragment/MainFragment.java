/*
 * Main menu screen that sends its buttons to other screens through the hosting IMainActivity and
 * uploads the measurement records stored under the "listData" preference key, one at a time. An
 * upload run reads the stored list and posts a message for index 0 to a handler on a background
 * HandlerThread. Each success callback removes the uploaded record from storage and posts the next
 * index until the snapshot's size is reached. The isUpload flag, cleared when the wait dialog is
 * cancelled, stops that chain after the current request.
 */
package com.soltetix.w23android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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
import com.soltetix.w23android.dialog.WaiteDialog;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.objectBean.UserPPG;
import com.soltetix.w23android.utility.NetWorkTools;
import com.soltetix.w23android.utility.PopToast;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener  {
	private static final String TAG = "MainFragment";
	private Button measuring, addUser, historyRecored, uploadData;
   private TextView signOut;
	private WaiteDialog dialog;
	private static int dtatSum = 0;
	/**
	 * Snapshot of the stored records taken when an upload starts; success callbacks index into it
	 * and compare against its size, so it stays fixed while the stored copy shrinks.
	 */
	private List<UserPPG> list ;
	/**
	 * Set when an upload starts and cleared by cancelling the wait dialog; it is only checked
	 * before posting the next record, so a request already sent still completes.
	 */
	private boolean isUpload = false;

	/**
	 * Built during field initialization, so the background thread starts as soon as the fragment
	 * is constructed; handleMessage and anything posted to mHandler run on that thread, not the UI
	 * thread.
	 */
	private Handler mHandler = new Myhandle(getMyLoop());
	private HandlerThread thread;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View view) {
		measuring = (Button) view.findViewById(R.id.main_measuring);
		addUser = (Button) view.findViewById(R.id.main_add_user);
		historyRecored = (Button) view.findViewById(R.id.main_historyrecord);
		uploadData = (Button) view.findViewById(R.id.main_uploaddata);
		signOut = (TextView) view.findViewById(R.id.main_signout);

		measuring.setOnClickListener(this);
		addUser.setOnClickListener(this);
		historyRecored.setOnClickListener(this);
		uploadData.setOnClickListener(this);
		signOut.setOnClickListener(this);

	}

	private void initData() {
		//字符串存储此次页面
		PrefUtils2SaveObj.setString(getActivity(), "back", "MainFragment");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//新增user
			case R.id.main_add_user:
				((IMainActivity) getActivity()).mainSwitchFragment(new AddUserFragment(), "AddUserFragment");
				break;
			//进入measure页面
			case R.id.main_measuring:
				((IMainActivity) getActivity()).mainSwitchFragment(new UsersListFragment(), "UsersListFragment");

				break;
			//展示测量数据历史记录
			case R.id.main_historyrecord:
				((IMainActivity) getActivity()).mainSwitchFragment(new HistoryListFragment(), "HistoryListFragment");

				break;
			//上传保存的在本设备的测量数据
			case R.id.main_uploaddata:
				Log.e(TAG, "to uplogd");
				toUpLoad();
				break;
			case R.id.main_signout:
				toDoSignOut();
				break;
		}
	}

	/**
	 * Clears the session keys and keeps the stored manager with a blanked password, then shows the
	 * login screen; "currentTime" is reset to "0", the same value ManageUserFragment writes after
	 * a deletion.
	 */
	private void toDoSignOut() {
		PrefUtils2SaveObj.setString(getActivity(), "currentTime", "0");
		PrefUtils2SaveObj.setObject(getActivity(), "listItem", null);
		PrefUtils2SaveObj.setObject(getActivity(), "user", null);
		PrefUtils2SaveObj.setObject(getActivity(), "listData", null);
		//字符串存储此次跳转页面
		PrefUtils2SaveObj.setString(getActivity(), "back", "MainFragment");
		MyManager manager = (MyManager) PrefUtils2SaveObj.getObject(getActivity(), "manager", null);
		manager.setPassword("");
		PrefUtils2SaveObj.setObject(getActivity(), "manager", manager);
		((IMainActivity) getActivity()).mainSwitchFragment(new LoginFragment(), "LoginFragment");
	}


//上传数据  ，成功后删除文件，删除缓存。
	private void toUpLoad() {

		// The persisted list is read again at each start, so records removed by earlier successful
		// uploads are not sent twice.
		list = (List<UserPPG>) PrefUtils2SaveObj.getObject(getActivity(), "listData", null);
		if (list != null && !list.isEmpty()) {
			Log.d(TAG, "有测量数据==" + list.size());
			UserPPG ppg = list.get(0);
			Message msg = mHandler.obtainMessage();
			// 11 is the only code Myhandle acts on; arg1 carries the position in list and obj
			// carries the record.
			msg.what = 11;
			msg.arg1 = 0;
			msg.obj = ppg;
			isUpload = true;
			mHandler.sendMessage(msg);
			showWaiteDialog();
		} else ((IMainActivity) getActivity()).PopToast("No measurement data.");
	}


	/**
	 * Runs on the background thread and hands one record's file and field map to the activity's
	 * upLoadPPG, passing i as the request index.
	 */
	private void upLoadTask(final UserPPG userPPG, final int i) {
		Log.d(TAG, "开始上传");
		((IMainActivity) getActivity()).upLoadPPG(new File(userPPG.getUrl()), userPPG.toMap(),i, new NetWorkTools.RequestTaskListener<JSONObject>() {


			@Override
			public void onRequestSuccess(List<JSONObject> t, int index) {
				// Once this screen is gone, for example after a sign-out, there is nothing to update.
				if (getActivity() == null) {
					return;
				}

				Log.d(TAG, "上传成功" + "==index--》" + index);
				// Works on a fresh read of the stored list rather than the snapshot, and removes
				// only the first record whose measure timestamp equals the uploaded one.
				List<UserPPG> mlist = (List<UserPPG>) PrefUtils2SaveObj.getObject(getActivity(), "listData", null);
					if (mlist != null && !mlist.isEmpty()) {
						for (UserPPG muserPPG : mlist) {
							// Records are matched by measure timestamp.
							long time1=userPPG.getMeasureTimestamp();
							long time2=muserPPG.getMeasureTimestamp();
							Log.e(TAG,"time1:"+time1);
							Log.e(TAG,"time2:"+time2);
							Log.e(TAG,"xx:"+(time2==time1));
							if (time1==time2) {
								boolean removed = mlist.remove(muserPPG);
								System.out.println("delete==" + removed);
								System.out.println("mlist==" + mlist.toString());
								break;
							}
						}
						// The uploaded file is deleted whenever the stored list was non-empty,
						// even if no timestamp matched.
						System.out.println("删除文件="+new File(userPPG.getUrl()).delete());
					}

				Log.e(TAG, "mlist===" + "delete//" + mlist);
				PrefUtils2SaveObj.setObject(getActivity(), "listData", mlist);

				// With three records, success for index 0 posts index 1, and index 1 posts index
				// 2; index 2 gives newIndex 3, which equals list.size() and ends the run with a
				// toast.
				int newIndex=index+1;
				if(newIndex == list.size()){
					hideWaiteDialog();
					Log.d(TAG, "上传完成");
					((IMainActivity) getActivity()).PopToast("Upload completed.");
				}else {
					if (isUpload) {
						UserPPG ppg = list.get(newIndex);
						Message msg = mHandler.obtainMessage();
						msg.what = 11;
						msg.arg1 = newIndex;
						msg.obj = ppg;
						mHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onRequestStart(int index) {

			}

			@Override
			public void onRequestFail(int code, String msg) {
				if (getActivity() == null) {
					return;
				}
				hideWaiteDialog();
				PopToast.popShortToast(getActivity(), "upload failure \n check network!");
				// For this code the stored password is also cleared and the login screen shown;
				// other codes only get the toast. No next record is posted on failure, so the run
				// stops at the first failed record.
				if (code == 20008) {
					MyManager manager = (MyManager) PrefUtils2SaveObj.getObject(getActivity(), "manager", null);
					if (manager != null) {
						manager.setPassword("");
						PrefUtils2SaveObj.setObject(getActivity(), "manager", manager);
					}
					((IMainActivity) getActivity()).mainSwitchFragment(new LoginFragment(), "LoginFragment");

				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets messages that are already due finish, then stops the background looper.
		thread.quitSafely();


	}

	/**
	 * Cancelling clears isUpload, shows the activity's dialog and hides it one second later
	 * through mHandler, so that Runnable runs on the background thread.
	 */
	private void showWaiteDialog() {
		dialog = new WaiteDialog();
		dialog.setOnCancelListener(new WaiteDialog.OnCancelListener() {
			@Override
			public void Onselected(String value) {
				isUpload = false;
				((IMainActivity) getActivity()).showDialog();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((IMainActivity) getActivity()).hideDialog();
					}
				}, 1000);
			}
		});
		dialog.show(getChildFragmentManager(), "dialog");
	}


	/**
	 * The null check makes repeated calls harmless, and clearing the field means each dialog is
	 * dismissed only once.
	 */
	private void hideWaiteDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}


	private class Myhandle extends Handler {
		public Myhandle(Looper myLooper) {
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					upLoadTask((UserPPG) msg.obj, msg.arg1);
					break;
			}
		}
	}

	//上传任务所用后台线程的 Looper
	private Looper getMyLoop() {

		// The thread is created and started only on first use; HandlerThread.getLooper blocks
		// until the started thread has prepared its looper.
		if(thread==null){
			thread=new HandlerThread("getMyLoop");
			thread.start();
		}else {

			Log.v(TAG,"MainFragmentthraed:"+ Thread.currentThread().getName()+"  id:"+Thread.currentThread().getId());
			Log.v(TAG,"MainFragmentloadffff"+" thread "+thread.getName()+"   id:"+thread.getId()+"    statue:"+thread.getState());
		}
		return thread.getLooper();

	}


}
