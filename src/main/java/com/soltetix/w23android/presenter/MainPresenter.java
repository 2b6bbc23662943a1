/*
 * Sends account, patient and measurement requests to the backend and reports results through the
 * IMainActivity callback or through a listener supplied by the caller. Each method turns its input
 * into JSON with Gson and posts it through the NetWorkTools instance for the context, passing an
 * anonymous RequestTaskListener. Registration, login and patient creation show the progress dialog
 * on start and hide it on any outcome. On success they cache the first parsed result in
 * preferences and switch fragments. The list and delete calls hand their results to the caller's
 * listener, and the upload call forwards the caller's listener unchanged.
 */
package com.soltetix.w23android.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltetix.w23android.IBaseListener;
import com.soltetix.w23android.IMainActivity;
import com.soltetix.w23android.fragment.LoginFragment;
import com.soltetix.w23android.fragment.MainFragment;
import com.soltetix.w23android.fragment.MeasuringFragment;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.utility.NetWorkTools;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainPresenter {
	/**
	 * ctx is used for network and preference access; CallBack drives the dialogs, toasts and
	 * fragment switches.
	 */
	private Context ctx;
	private IMainActivity CallBack;
	private static final String TAG="MainPresenter";
    public MainPresenter(Context ctx,IMainActivity CallBack){
    	this.CallBack = CallBack;
    	this.ctx = ctx;
    }
 //创建医生
	public void CreateManager(MyManager manager){
		Gson gson =new Gson(); 
		String json=gson.toJson(manager);
		Log.i(TAG, "json="+json);
		NetWorkTools.getIstance(ctx).PostRequest("https://api.example:8083/w23a-web//unauth/user/register",json,0,new NetWorkTools.RequestTaskListener<JSONObject>(){

			@Override
			public void onRequestSuccess(List<JSONObject> t, int requestCode) {
				CallBack.hideDialog();
				// An empty result list leaves the dialog hidden, stores nothing and does not
				// navigate; only the first element is parsed and any extra elements are ignored.
				if(!t.isEmpty()){
					MyManager tar = new Gson().fromJson(t.get(0).toString(), MyManager.class);
					// Stored under the key "manager", the same key that login writes, so a later
					// login overwrites this entry.
					PrefUtils2SaveObj.setObject(ctx, "manager", tar);
					CallBack.mainSwitchFragment(new LoginFragment(), "LoginFragment");
				}
			}

			@Override
			public void onRequestStart(int requestCode) {
		    	CallBack.showDialog();

			}

			@Override
			public void onRequestFail(int statusCode, String msg) {
		    	CallBack.hideDialog();
				// The toast puts the code and the message on two lines; for example, code 500 with
				// message "err" shows ErrorCode:500, then err.
				CallBack.PopToast("ErrorCode:"+statusCode+"\n"+msg);

			}

	    });
	}
	
	//登录
	public void login(Map<String, String> map){
		// With String keys this option changes nothing, and the map is written as a plain JSON
		// object of its entries.
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		String json =gson.toJson(map);
		 NetWorkTools.getIstance(ctx).PostRequest("https://api.example:8083/w23a-web//unauth/user/login",json,0,new NetWorkTools.RequestTaskListener<JSONObject>(){

			@Override
			public void onRequestSuccess(List<JSONObject> t, int requestCode) {
				CallBack.hideDialog();
				if(!t.isEmpty()){
					MyManager tar = new Gson().fromJson(t.get(0).toString(), MyManager.class);
					PrefUtils2SaveObj.setObject(ctx, "manager", tar);
					Log.e(TAG+"onRequestSuccess", tar.toString());
					CallBack.mainSwitchFragment(new MainFragment(), "MainFragment");
				}
			}

			@Override
			public void onRequestStart(int requestCode) {
		    	CallBack.showDialog();

			}

			@Override
			public void onRequestFail(int statusCode, String msg) {
		    	CallBack.hideDialog();
				CallBack.PopToast("ErrorCode:"+statusCode+"\n"+msg);

			}

	    });
	}
	//增加用户
	public void addNewUser(MyUser user){
		Gson gson =new Gson();
		String json =gson.toJson(user);
		Log.i(TAG, "json="+json);
		NetWorkTools.getIstance(ctx).PostRequest("https://api.example:8083/w23a-web//doctorPatient/saveDoctionPatientInfoOfCreatePatient",json,0,new NetWorkTools.RequestTaskListener<JSONObject>(){

			@Override
			public void onRequestSuccess(List<JSONObject> t, int requestCode) {
				CallBack.hideDialog();
				if(!t.isEmpty()){
					MyUser tar = new Gson().fromJson(t.get(0).toString(), MyUser.class);
					// Cached under "user" before MeasuringFragment is shown, so the new patient is
					// already in preferences when that fragment starts.
					PrefUtils2SaveObj.setObject(ctx, "user", tar);
					Log.e(TAG+"onRequestSuccess", tar.toString());
					CallBack.mainSwitchFragment(new MeasuringFragment(), "MeasuringFragment");
				}
			}

			@Override
			public void onRequestStart(int requestCode) {
		    	CallBack.showDialog();

			}

			@Override
			public void onRequestFail(int statusCode, String msg) {
		    	CallBack.hideDialog();
				CallBack.PopToast("ErrorCode:"+statusCode+"\n"+msg);

			}
			
			
	    });
	}
	
	
	public void deleteUser(Map<String, List<Integer>> map , final IBaseListener<String> listener){
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		String json = gson.toJson(map);
		Log.i(TAG, "json="+json);
		 NetWorkTools.getIstance(ctx).PostRequest("https://api.example:8083/w23a-web//doctorPatient/updateDoctionPatientInfosOfDeletedByCondition",json,0,new NetWorkTools.RequestTaskListener<JSONObject>(){

			@Override
			public void onRequestSuccess(List<JSONObject> t, int requestCode) {
				System.out.println("tt-"+t.toString());
				// No dialog is shown for deletion. The first response object is passed on as its
				// JSON text in a one-element list, or as an empty list when the response is empty,
				// so listener.success runs on every successful request.
				ArrayList<String> ll = new ArrayList<String>();
				if(!t.isEmpty()){
					ll.add(t.get(0).toString());
				}
				listener.success(ll);
			}

			@Override
			public void onRequestStart(int requestCode) {
				
			}

			@Override
			public void onRequestFail(int statusCode, String msg) {
				listener.fail(statusCode, msg);
			}

	    });
	}
	
	public void getUserList(Map<String, String> map ,final IBaseListener<MyUser> baseListener){
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		String json = gson.toJson(map);
		Log.i(TAG, "json="+json);
		NetWorkTools.getIstance(ctx).PostRequest("https://api.example:8083/w23a-web//doctorPatient/findDoctionPatientInfosOfPage",json,0,new NetWorkTools.RequestTaskListener<JSONObject>(){

			@Override
			public void onRequestSuccess(List<JSONObject> t, int requestCode) {
				ArrayList<MyUser> resultList = new ArrayList<MyUser>();
				if(!t.isEmpty()){
					Log.e(TAG+"onRequestSuccess", t.toString());
					for(int i=0;i<t.size();i++){
						MyUser tar  = new Gson().fromJson(t.get(i).toString(), MyUser.class);
						resultList.add(tar);
					}
					// The timestamp is in whole seconds, so 1700000000123 ms becomes 1700000000.
					// The timestamp and the cached list are written only when the response has
					// items, and an empty response still reaches baseListener.success with an
					// empty list.
					PrefUtils2SaveObj.setString(ctx, "currentTime", String.valueOf(System.currentTimeMillis()/1000));
					PrefUtils2SaveObj.setObject(ctx, "listItem", resultList);
				}
				baseListener.success(resultList);

			}

			@Override
			public void onRequestStart(int requestCode) {
			}

			@Override
			public void onRequestFail(int statusCode, String msg) {
				baseListener.fail(statusCode, msg);
				// Failures reach both the caller's listener and a toast.
				CallBack.PopToast("ErrorCode:"+statusCode+"\n"+msg);

			}
		});
	}
	public void upLoadPPG(File file,Map<String, String> maps ,int requestCode,final NetWorkTools.RequestTaskListener<JSONObject> listener){
		// The file and the string fields go out as a multipart request. requestCode and the
		// listener pass straight through, so all handling of start, success and failure belongs to
		// the caller.
		NetWorkTools.getIstance(ctx).PostRequestMulti("https://api.example:8083/w23a-web//bloodGlucose/saveBloodGlucoseInfoOfLogic",file,requestCode,maps,listener);

	}
	
}
