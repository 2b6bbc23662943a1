/*
 * Declares what the host activity offers: swapping the fragment shown, showing or hiding a
 * progress dialog and toasts, account and user requests whose results return through listeners,
 * device connection and measurement control taking an IBleDataListener, and a file upload.
 */
package com.soltetix.w23android;

import android.support.v4.app.Fragment;

import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.server.IBleDataListener;
import com.soltetix.w23android.utility.NetWorkTools;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IMainActivity
{

	/**
	 * In MainActivity the name becomes the fragment's tag in the container.
	 */
	public void mainSwitchFragment(Fragment currentfragment, String currentFragmentName);

	public void showDialog();

	public void hideDialog();

	public void createManager(MyManager mManager);

	public void PopToast(String toast);

	void login(Map<String, String> maps);

	void addNewUser(MyUser mMyUsers);

	void getUserList(Map<String, String> maps, IBaseListener<MyUser> iBaseListener);

	/**
	 * MainActivity returns false while its bound service is not yet connected.
	 */
	boolean deviceIsConnected();

	void connectDevice(IBleDataListener l);

	void disconnect(IBleDataListener l);

	void startMeasure(IBleDataListener l);

	void cancelMeasure(IBleDataListener l);

	void stopMeasure(IBleDataListener l);
	
	public void upLoadPPG(File file,Map<String,String> map,int format,NetWorkTools.RequestTaskListener<JSONObject> listener2);
	
	
	public void deleteUser(Map<String, List<Integer>> maps, IBaseListener<String> iBaseListener);
}
