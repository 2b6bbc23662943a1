/*
 * Hosts every screen in one container: it starts on LoginFragment, binds to BleServer when created
 * and unbinds when destroyed. Account, user and upload requests go straight to a MainPresenter
 * built with this activity. Device calls go to the IBleServer binder, which exists only between
 * the connection's connect and disconnect callbacks; until then they do nothing and
 * deviceIsConnected returns false. Methods that change the UI post their work with runOnUiThread,
 * so any thread may call them. The Back key is routed by a screen name stored under the "back"
 * preference key.
 */
package com.soltetix.w23android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.soltetix.w23android.dialog.CustomProgressBar;
import com.soltetix.w23android.fragment.HistoryListFragment;
import com.soltetix.w23android.fragment.LoginFragment;
import com.soltetix.w23android.fragment.MainFragment;
import com.soltetix.w23android.fragment.UsersListFragment;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.presenter.MainPresenter;
import com.soltetix.w23android.server.BleServer;
import com.soltetix.w23android.server.IBleDataListener;
import com.soltetix.w23android.server.IBleServer;
import com.soltetix.w23android.utility.NetWorkTools;
import com.soltetix.w23android.utility.PopToast;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;
import com.soltetix.w23android.utility.SwitchFragment;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements IMainActivity
{
	private static final String TAG = "MainActivity";


	/**
	 * Time in ms of the last Back press counted on MainFragment; it starts at zero, so the first
	 * press always shows the toast.
	 */
	private long exitTime;
	private MainPresenter mPresenter;
	/**
	 * Set and cleared only by the connection callbacks; it stays null until the service binds,
	 * which is why every device method checks it.
	 */
	private IBleServer mBleServer;
	/**
	 * The progress dialog now shown, or null; read and written only inside UI-thread runnables.
	 */
	private CustomProgressBar mCustomProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
		initData();

	}

	private void initView()
	{
	}

	/**
	 * The presenter is built first so later calls can use it, then the login screen is shown; the
	 * bind is asynchronous and its result arrives later through connection.
	 */
	private void initData()
	{
		mPresenter = new MainPresenter(this,MainActivity.this);
		SwitchFragment.SwitchRaw(this, new LoginFragment(), R.id.main_fragment, "LoginFragment");
		Intent intent = new Intent(this, BleServer.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the bind in initData; Android does not call onServiceDisconnected for an
		// explicit unbind.
		unbindService(connection);
	}

	@Override
	public void mainSwitchFragment(final Fragment fragment, final String tag)
	{
		// Posted so the fragment transaction runs on the UI thread, whatever thread calls this.
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SwitchFragment.SwitchRaw(MainActivity.this, fragment, R.id.main_fragment, tag);
			}
		});
	}

	@Override
	public void showDialog()
	{
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{

				// Any earlier dialog is dismissed first, so at most one is on screen before the
				// reference is replaced.
				if (mCustomProgressBar != null)
				{
					mCustomProgressBar.dismiss();
				}
				mCustomProgressBar = new CustomProgressBar("");
				mCustomProgressBar.show(getFragmentManager(), "");
			}
		});
	}

	@Override
	public void hideDialog()
	{
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The null check makes repeated hides harmless.
				if (mCustomProgressBar != null)
				{
					mCustomProgressBar.dismiss();
					mCustomProgressBar = null;
				}
			}
		});
	}

	@Override
	public void createManager(MyManager mManager)
	{
		mPresenter.CreateManager(mManager);
	}

	@Override
	public void PopToast(final String msg)
	{
		this.runOnUiThread(new Runnable()
		{
			public void run()
			{
				PopToast.popShortToast(getApplication(), msg);
			}
		});
	}

	@Override
	public void login(Map<String, String> maps)
	{
		mPresenter.login(maps);
	}

	@Override
	public void addNewUser(MyUser mMyUsers)
	{
		mPresenter.addNewUser(mMyUsers);
	}

	@Override
	public void getUserList(Map<String, String> maps, IBaseListener<MyUser> iBaseListener)
	{
		mPresenter.getUserList(maps, iBaseListener);
	}

	 @Override
	    public boolean deviceIsConnected()
	    {
	        // Null-safe, because the binder is absent until the service connects.
	        return mBleServer != null ? mBleServer.isConnected() : false;
	    }

	@Override
	public void connectDevice(IBleDataListener l)
	{
		// Before the service binds, the call is dropped and the listener gets nothing.
		if (mBleServer != null)
		{
			mBleServer.connectDevice(l);
		}
	}

	@Override
	public void disconnect(IBleDataListener l)
	{
		if (mBleServer != null)
		{
			mBleServer.disconnect(l);
		}
	}

	@Override
	public void startMeasure(IBleDataListener l)
	{
		if (mBleServer != null)
		{
			mBleServer.startMeasurement(l);
		}
	}

	@Override
	public void cancelMeasure(IBleDataListener l)
	{
		if (mBleServer != null)
		{
			mBleServer.cancelMeasurement(l);
		}
	}

	@Override
	public void stopMeasure(IBleDataListener l)
	{
		if (mBleServer != null)
		{
			mBleServer.stopMeasurement(l);
		}
	}

	@Override
	public void upLoadPPG(File file, Map<String, String> map, int format,NetWorkTools.RequestTaskListener<JSONObject> listener) {
		mPresenter.upLoadPPG(file, map, format, listener);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// True means the key is consumed; the branches that switch screens or finish keep it true.
		boolean ret = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// With no stored value none of the names below match, so the system default runs.
			String backKey = PrefUtils2SaveObj.getString(this, "back", "");
			if (backKey.equals("MainFragment"))
			{
				long secondTime = System.currentTimeMillis();
				// Double-press exit: a press more than 2000 ms after the last only records its
				// time and shows a toast. For presses at t=10000 and t=11500, the gap is 1500, so
				// the second press exits.
				if ((secondTime - exitTime) > 2000)
				{
					exitTime = secondTime;
					PopToast("Press the exit again");
					// Leaves the switch with ret still true, so this press is consumed.
					break;
				}
				finish();
				// Ends the whole process after finishing the activity.
				System.exit(1);
			}
			else if (backKey.equals("LoginFragment"))
			{
				finish();
				System.exit(1);
			}
			else if (backKey.equals("CraeteManagerFragment"))
			{
				mainSwitchFragment(new LoginFragment(), "LoginFragment");
			}
			else if (backKey.equals("UsersListFragment"))
			{
				mainSwitchFragment(new MainFragment(), "MainFragment");
			}
			else if (backKey.equals("ManageUserFragment"))
			{
				mainSwitchFragment(new UsersListFragment(), "UsersListFragment");
			}
			else if (backKey.equals("AddUserFragment"))
			{
				mainSwitchFragment(new MainFragment(), "AddUserFragment");
			}
			else if (backKey.equals("HistoryListFragment"))
			{
				mainSwitchFragment(new MainFragment(), "AddUserFragment");
			}
			else if (backKey.equals("HistoryDetailFragment"))
			{
				mainSwitchFragment(new HistoryListFragment(), "HistoryListFragment");
			}
			else if (backKey.equals("ManageUserFragment"))
			{
				mainSwitchFragment(new UsersListFragment(), "UsersListFragment");
			}
			else if (backKey.equals("MeasuringFragment"))
			{
				// On the measuring screen the key does what its Back does, which also cancels a
				// measurement; the remarks screen has no such Back.
				View measureReturn = findViewById(R.id.measure_return);
				if (measureReturn != null)
				{
					measureReturn.performClick();
				}
				else
				{
					// Fallback when the layout holds no measure_return view.
					mainSwitchFragment(new UsersListFragment(), "UsersListFragment");
				}
			}
			else
			{
				// Any other screen name gets the framework's default Back handling.
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void deleteUser(Map<String, List<Integer>> maps, IBaseListener<String> iBaseListener)
	{
		mPresenter.deleteUser(maps, iBaseListener);
	}

    /**
     * Android runs these callbacks on the main thread; they publish or clear the binder used by
     * the device methods.
     */
    private ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.e(TAG, name + "--server disconnent");
            // Called when the service's process dies unexpectedly; device calls then do nothing
            // until the service reconnects.
            mBleServer = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.e(TAG, name + "--server connented");
            // The cast needs the service's binder to implement IBleServer, otherwise it throws
            // ClassCastException.
            mBleServer = (IBleServer) service;
        }
    };

}
