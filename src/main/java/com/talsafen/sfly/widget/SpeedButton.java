/*
 * Shows the home screen's start/stop control for the local VPN service and keeps its layout, run
 * timer and trial/VIP text in step with the real VPN state. A start click passes network, VIP,
 * login and remaining-life checks, then checkAndConnect fetches the host list and the DNS config
 * only when ConfigState says they are missing. Every branch of that chain ends by posting
 * defaultWhat to vpnHandler, which calls powerVpn. powerVpn either asks the system for VPN
 * permission, and the host activity must forward the answer to onActivityResult, or it starts or
 * stops LocalVpnService directly. Registered SpeedButtonListener objects are told of clicks,
 * restarts and progress.
 */
package com.talsafen.sfly.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.config.ConfigDownloader;
import com.talsafen.sfly.config.ConfigError;
import com.talsafen.sfly.data.bean.AppConfigBean;
import com.talsafen.sfly.dialog.MessageDialog;
import com.talsafen.sfly.dialog.NoNetDialog;
import com.talsafen.sfly.net.JsonRequest;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.net.SpeedButtonListener;
import com.talsafen.sfly.manager.ConfigState;
import com.talsafen.sfly.manager.NetApi;
import com.talsafen.sfly.manager.RemoteVpnSettings;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.BuyVipActivity;
import com.talsafen.sfly.ui.LoginActivity;
import com.talsafen.sfly.ui.MainActivity;
import com.talsafen.sfly.ui.ShareIDActivity;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.utils.Constants;
import com.talsafen.sfly.utils.DialogUtils;
import com.talsafen.sfly.utils.NetUtils;
import com.talsafen.sfly.vpn.LocalVpnService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedButton extends RelativeLayout implements View.OnClickListener {
	/**
	 * Both constructors store the context before initView, because initView builds its
	 * LayoutInflater from this.context.
	 */
	public SpeedButton(Context context) {
		super(context);
		this.context = context;
		initView(context, null);
	}

	public SpeedButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context, attrs);
	}

	/**
	 * Must be called before the first start click: onClick builds its dialogs and launches
	 * activities from this field, and the stop branch of powerVpn casts it to MainActivity.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Logged-in users see the remaining VIP time, or hidden text if not VIP, and the tips text is
	 * hidden. Guests see the remaining trial time from the UUID life, and the tips text stays
	 * visible.
	 */
	private void updateTryDaysText() {
		if (UserManager.getInstance().isLoginStatus()) {
			if (UserManager.getInstance().isVip()) {
				this.tryDaysText.setVisibility(View.VISIBLE);
				final long vipLife = UserManager.getInstance()
						.getVipLife();
				this.tryDaysText.setText(getContext().getString(
						R.string.VIP_can_used)
						+ NetUtils.getDayCountBySeconds(
								vipLife, getContext()));
			} else {
				this.tryDaysText.setText(R.string.not_VIP);
				this.tryDaysText.setVisibility(View.INVISIBLE);
			}
			this.tryDaysTipsText.setVisibility(View.INVISIBLE);
		} else {
			// A UUID life of zero or less counts as used up: the text is set but kept invisible.
			if (UserManager.getInstance().getUUIDLife() <= 0) {
				this.tryDaysText.setVisibility(View.INVISIBLE);
				this.tryDaysText.setText(R.string.try_used_out);
			} else {
				this.tryDaysText.setText(getContext().getString(
						R.string.vip_try_days,
						NetUtils.getDayCountBySeconds(UserManager
								.getInstance().getUUIDLife(), getContext())));
				this.tryDaysText.setVisibility(View.VISIBLE);
			}
			this.tryDaysTipsText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflating with attachToRoot true makes the layout children of this view, so
	 * this.findViewById finds the same widgets as v.findViewById. The last two calls sync the text
	 * and layout with the real VPN state, so a view built while the VPN already runs shows the
	 * running layout at once.
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.inflater = LayoutInflater.from(this.context);
		View v = this.inflater.inflate(R.layout.speed_btn_layout, this, true);
		this.startButton = v.findViewById(R.id.start_speed_btn);
		this.startButton.setOnClickListener(this);
		this.stopButton = v.findViewById(R.id.stop_speed_btn);
		this.stopButton.setOnClickListener(this);
		this.speedImage = v.findViewById(R.id.speed_image_view);
		this.timer = v.findViewById(R.id.chronometer);
		this.speedIndicateText = v.findViewById(R.id.speed_on_indicate_tx);
		this.tryDaysText = findViewById(R.id.try_days_tx);
		this.tryDaysText.setVisibility(View.VISIBLE);
		this.tryDaysTipsText = findViewById(R.id.try_days_tips_tx);
		this.tryDaysTipsText.setVisibility(View.VISIBLE);

		this.startLayout = findViewById(R.id.start_lin);
		this.stopLayout = findViewById(R.id.stop_lin);
		this.startVipView = findViewById(R.id.start_vip);
		this.startShareView = findViewById(R.id.start_share);
		this.stopVipView = findViewById(R.id.stop_vip);
		this.stopShareView = findViewById(R.id.stop_share);
		startVipView.setOnClickListener(this);
		startShareView.setOnClickListener(this);
		stopVipView.setOnClickListener(this);
		stopShareView.setOnClickListener(this);
		updateTryDaysText();
		updateUIByVpnStatus(isVpnConnected());
	}

	public boolean isVpnConnected() {
		return NetUtils.isVpnRealConnected();
	}

	/**
	 * The progress dialog is created once and reused, and it cannot be dismissed by the user.
	 * powerVpn is the only place that dismisses it, once the config chain reaches vpnHandler.
	 */
	private void checkAndConnect() {
		if (this.progressDialog == null) {
			this.progressDialog =
					DialogUtils.getInstance().genDialog(this.activity,
							this.activity
							.getString(R.string.go_check_vpn_process));
		}
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(false);

		AppLog.logI("ConfigManagerSpeed" + ConfigState.getInstance().hasHost()
				+ "     " + ConfigState.getInstance().hasConfig());
		// With both flags set, no request is made. A missing host list is fetched first, and its
		// callback continues with requestConfig. With only the config missing, the host lookup is
		// skipped.
		if ((ConfigState.getInstance().hasHost())
				&& (ConfigState.getInstance().hasConfig())) {
			vpnHandler.sendEmptyMessage(defaultWhat);
		} else if (!ConfigState.getInstance().hasHost()) {
			NetApi.getHostName(this.hostRequest);
		} else {
			requestConfig();
		}
	}

	private void requestConfig() {
		if (!ConfigState.getInstance().hasConfig()) {
			NetApi.getLocation(this.configRequest);
		} else {
			vpnHandler.sendEmptyMessage(defaultWhat);
		}
	}

	/**
	 * Calls the throttled variant, because false means the 3-second click guard applies.
	 */
	public void powerVpn() {
		this.powerVpn(false);
	}

	/**
	 * With userAction false, a second call within 3 seconds shows a toast and returns. For
	 * example, a call at 0 s passes, a call at 2 s is rejected, and a call at 3.1 s passes after
	 * resetHandler message 0 has reset canStartSpeed.
	 */
	public void powerVpn(boolean userAction) {

		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
		}
		if (!userAction) {
			// 防频繁点击屏蔽
			if (!canStartSpeed) {
				Toast.makeText(this.context, R.string.ClickTooFast, Toast.LENGTH_SHORT).show();
				return;
			} else {
				canStartSpeed = false;
				resetHandler.sendEmptyMessageDelayed(0, 3 * 1000); // 3秒后恢复
			}
		}

		if (this.context == null) {
			return;
		}

		// Off to on: a config that fails ConfigDownloader.checkConfig stops the start with no UI
		// change.
		if (!isVpnConnected()) {
			if (!ConfigDownloader.checkConfig(this.context)) {
				AppLog.logI("updateconfig checkc onfig error");
				return;
			}
			NetUtils.setUmengForVpn(this.context);
			Log.i("sFly", "Service Switch is turning to ON.");
			Intent vpnPrepareIntent =
					LocalVpnService.getPrepareVpnIntent(this.context);
			// A non-null prepare intent means the user has not yet approved the VPN. The system
			// dialog is started with request code 100, and the start continues in
			// onActivityResult.
			if (vpnPrepareIntent != null) {
				Log.i("sFly", "Starting VPN confirmation dialog");

				if (this.activity != null) {
					this.activity.startActivityForResult(vpnPrepareIntent,
							100);
				} else {
					((Activity) this.context).startActivityForResult(
							vpnPrepareIntent, 100);
				}
				return;
			}
			Log.i("sFly", "Already approved, starting LocalVpnService");

			// The permission is already granted, so listeners are told of the restart, the service
			// is started and the transitional "starting" UI is shown.
			for (SpeedButtonListener listener : listeners) {
				listener.onSpeedButtonReStart(true);
			}
			sendVpnStart();
			showRunningUi();
			SpeedButton.this.notifyClicked();
		} else {
			Log.i("sFly", "Service Switch is turning to OFF.");
			// Clearing the stored start time makes the next run's timer count from zero.
			SettingsManager.getInstance().setSpeedStartTime(0L);
			LocalVpnService.sendVpnStopIntent(this.context);

			this.updateUIByVpnStatus(false);
			SpeedButton.this.notifyClicked();

			((MainActivity)activity).conn = null;
			((MainActivity)activity).iService = null;
			AppLog.logV("set ((MainActivity)mActivity).conn and iService null");
		}
	}

	private void sendVpnStart() {
		AppLog.logV("Call LocalVpnService.sendVpnStartIntent");
		LocalVpnService.sendVpnStartIntent(this.context);
	}

	/**
	 * All asynchronous config paths meet here. Because this Handler binds to the looper of the
	 * thread that builds the view, powerVpn runs on that thread even when the message comes from
	 * the download thread.
	 */
	private Handler vpnHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == defaultWhat) {
				powerVpn();
			}

		}

	};

	/**
	 * The VPN state is read before any action. notifyClicked later reports its negation as the
	 * state the user asked for.
	 */
	@Override
	public void onClick(View view) {
		vpnConnectedState = isVpnConnected();
		AppLog.logV("mIsVpnConnected=" + vpnConnectedState);

		switch (view.getId()) {
		case R.id.start_speed_btn:
			// The dialogs are created once from activity and cleared before each use, so text or
			// listeners from an earlier prompt are not shown again.
			if (messageDialog == null) {
				messageDialog = new MessageDialog(activity, R.style.MyDialog);
			}
			if (vipDialog == null) {
				vipDialog = new NoNetDialog(activity, R.style.MyDialog);
			}
			vipDialog.clear();
			messageDialog.clear();
			if (!NetUtils.isConnected()) {
				String title = activity.getString(R.string.not_have_net);
				String message = activity.getString(R.string.not_have_net1);
				messageDialog.setMessage(title, message);
				messageDialog.show();
				return;
			}
			// A non-VIP user is stopped here. A guest gets a prompt leading to LoginActivity, and
			// a logged-in user gets one leading to BuyVipActivity.
			if (!UserManager.getInstance().isVip()) {
				String title = "";
				String message = "";
				if (!UserManager.getInstance().isLoginStatus()) {
					title = activity.getString(R.string.not_hava_vip_and_user);
					message = activity.getString(R.string.login_regist);
					vipDialog.setMessage(title, "", message);
					vipDialog.setMessage(new NoNetDialog.ReloadListener() {

						@Override
						public void reload() {
							activity.startActivity(new Intent(activity,
									LoginActivity.class));
						}
					});
					vipDialog.show();
					return;
				}

				title = activity.getString(R.string.not_hava_vip_and_user1);
				message = activity.getString(R.string.buy);

				vipDialog.setMessage(title, "", message);
				vipDialog.setMessage(new NoNetDialog.ReloadListener() {

					@Override
					public void reload() {
						activity.startActivity(new Intent(activity,
								BuyVipActivity.class));
					}
				});
				vipDialog.show();
				return;
			}

			// A guest whose trial is used up only notifies listeners. A logged-in user whose VIP
			// life is zero or less gets the buy dialog. Everyone else goes on to the config chain.
			if (!UserManager.getInstance().isLoginStatus()) {
				if (UserManager.getInstance().getUUIDLife() <= 0) {
					this.notifyClicked();
					return;
				}
			} else if (UserManager.getInstance().getVipLife() <= 0) {
				DialogUtils.showBuyVipDialog(activity,
						R.string.diy_road_desc_5);
				return;
			}
			checkAndConnect();
			break;

		case R.id.stop_speed_btn:
			powerVpn();
			// Removes any pending timeoutTask so it cannot set timedOut after the stop.
			if (timeHandler != null) {
				timeHandler.removeCallbacks(timeoutTask);
			} else {
				AppLog.logV("结束时，timeHandler为空");
			}
			break;

		case R.id.start_vip:
		case R.id.stop_vip:
			activity.startActivity(new Intent(getContext(), BuyVipActivity.class));
			AppLog.logV("cloud layout clicked!");
			break;
		case R.id.net_cloud_show_layout:
			AppLog.logV("cloud layout clicked!");
			break;
		case R.id.start_share:
		case R.id.stop_share:
			// Sharing needs a login, so guests are sent to LoginActivity first.
			if (!UserManager.getInstance().isLoginStatus()) {
				this.getContext().startActivity(
						new Intent(getContext(), LoginActivity.class));
			} else {
				Intent intent = new Intent(this.getContext(), ShareIDActivity.class);
				this.getContext().startActivity(intent);
				AppLog.logV("cloud layout clicked!");
			}
			break;
		}
	}

	/**
	 * Joins the "servers" array with Constants.SEPARATOR only between items, so ["a","b","c"]
	 * becomes a, SEP, b, SEP, c. An item that throws is skipped, but its separator is still added.
	 * The list is stored only when non-empty.
	 */
	JsonRequest hostRequest = new JsonRequest(new JsonListener<JSONObject>() {

		@Override
		public void onSuccess(JSONObject data, int status) {
			AppLog.logI("getHostName111  " + data);
			if (data != null) {
				JSONArray hosts = data.optJSONArray("servers");
				AppLog.logI("getHostName111  " + hosts);
				if ((hosts != null) && (hosts.length() > 0)) {
					String hostIps = "";
					for (int i = 0; i < hosts.length(); i++) {
						try {
							hostIps += hosts.get(i);
						} catch (JSONException e) {

						}
						if (i < hosts.length() - 1)
							hostIps += Constants.SEPARATOR;
					}
					AppLog.logI("whileRequeststart str+ " + hostIps);
					SettingsManager.getInstance().setHostIps(hostIps);
				}
			}
			// The host flag is set even for a null or empty reply. On failure it stays false, yet
			// requestConfig still runs, so a failed host lookup never blocks the start.
			ConfigState.getInstance().setHasHost(true);
			requestConfig();
		}

		@Override
		public void onFail(VolleyError e, String json, int status) {
			AppLog.logI("getHostName  error");
			requestConfig();
		}
	});

	/**
	 * Transitional state: the stop button is visible but not clickable and shows the "starting"
	 * text until updateUIByVpnStatus(true) replaces it. The timer is shown but not started here.
	 * Message 1 is cleared before it is armed, so repeated starts keep only one 21000 ms timeout.
	 */
	private void showRunningUi() {
		this.speedImage.setBackgroundResource(R.drawable.home_speed_on);
		this.timer.setVisibility(View.VISIBLE);
		long startTime = SettingsManager.getInstance().getSpeedStartTime();
		// A stored start time above zero, with the time-base flag set, keeps the timer counting
		// from the earlier start. Otherwise it counts from now.
		if ((0 < startTime)
				&& SettingsManager.getInstance().isNeedSetTimeBase()) {
			this.timer.setBase(startTime);
		} else {
			this.timer.setBase(SystemClock.elapsedRealtime());
		}
		this.speedIndicateText.setVisibility(View.VISIBLE);
		this.stopButton.setVisibility(View.VISIBLE);

		this.startButton.setVisibility(View.INVISIBLE);
		this.startLayout.setVisibility(View.GONE);
		stopButton.setClickable(false);
		stopButton.setText(R.string.starting_vpn);
		notifyProcessing();
		resetHandler.removeMessages(1);
		resetHandler.sendEmptyMessageDelayed(1, 21000);
	}

	/**
	 * true shows the full running layout with a clickable stop button. false restores the idle
	 * layout and clears the stored start time.
	 */
	public void updateUIByVpnStatus(boolean start) {
		if (start) {
			this.speedImage.setBackgroundResource(R.drawable.home_speed_on);
			this.timer.setVisibility(View.VISIBLE);
			// The chronometer only ticks when RemoteVpnSettings reports a connection. Otherwise it
			// stays visible but frozen at its base.
			if (RemoteVpnSettings.isVpnConnected()) {
				this.timer.start();
			}
			long startTime = SettingsManager.getInstance().getSpeedStartTime();
			if ((0 < startTime)
					&& SettingsManager.getInstance().isNeedSetTimeBase()) {
				this.timer.setBase(startTime);
			} else {
				this.timer.setBase(SystemClock.elapsedRealtime());
			}
			this.speedIndicateText.setVisibility(View.VISIBLE);
			this.stopButton.setVisibility(View.VISIBLE);
			this.stopButton.setClickable(true);
			this.stopButton.setText(R.string.stop_accelerate);
			this.startButton.setVisibility(View.INVISIBLE);
			this.startLayout.setVisibility(View.GONE);
			this.stopLayout.setVisibility(View.VISIBLE);

		} else {
			this.speedImage.setBackgroundResource(R.drawable.home_speed_off);
			this.timer.setVisibility(View.GONE);
			this.timer.stop();
			this.speedIndicateText.setVisibility(View.GONE);
			this.stopButton.setVisibility(View.GONE);
			this.startButton.setVisibility(View.VISIBLE);
			SettingsManager.getInstance().setSpeedStartTime(0);

			this.startLayout.setVisibility(View.VISIBLE);
			this.stopLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Message 0 ends the click throttle. Message 1 is the start timeout armed by showRunningUi.
	 */
	Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// click throttle expired
				canStartSpeed = true;
				break;
			case 1:
				// start did not complete in time, restore the idle UI
				if (!RemoteVpnSettings.isVpnConnected()) {
					updateUIByVpnStatus(false);
				}
				break;
			}

		}
	};

	/**
	 * A listener already in the list is not added a second time.
	 */
	public void registLisener(SpeedButtonListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegistLisener(SpeedButtonListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private void notifyProcessing() {
		for (SpeedButtonListener listener : listeners) {
			listener.showProcess();
		}
	}

	/**
	 * Every listener gets the same flag: true when the click began with the VPN off.
	 */
	private void notifyClicked() {
		for (SpeedButtonListener listener : listeners) {
			listener.onSpeedButtonClicked(!vpnConnectedState);
		}
	}

	/**
	 * The host activity must forward its result here, and 100 matches the request code used in
	 * powerVpn. Approval starts the service and marks it connected without waiting for it, before
	 * the running layout is drawn, so its timer starts. Refusal restores the idle layout.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				SettingsManager.getInstance().setSpeedStartTime(0L);
				sendVpnStart();
				RemoteVpnSettings.setVpnConnected(true);
				updateUIByVpnStatus(true);
				SpeedButton.this.notifyClicked();
			} else {
				updateUIByVpnStatus(false);
			}
		}
	}

	public void setTryTvVisible(boolean isShow) {
		this.tryDaysText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns the chronometer base, in the elapsedRealtime clock used by setBase.
	 */
	public long getTimeBase() {
		return this.timer.getBase();
	}

	private Context context;

	private Activity activity;

	private Button startButton;

	private Button stopButton;

	private ImageView speedImage;

	private TextView speedIndicateText;

	private Chronometer timer;

	private Dialog progressDialog;

	private MessageDialog messageDialog;

	private NoNetDialog vipDialog;

	private View startLayout;

	private View startVipView;
	private View startShareView;
	private View stopVipView;
	private View stopShareView;

	private View stopLayout;

	private LayoutInflater inflater;

	private TextView tryDaysText;

	private TextView tryDaysTipsText;

	/**
	 * Snapshot taken at the start of each onClick and read by notifyClicked.
	 */
	private boolean vpnConnectedState;

	private List<SpeedButtonListener> listeners =
			new ArrayList<SpeedButtonListener>();

	/**
	 * Static, so the 3-second throttle is shared by every SpeedButton in the process.
	 */
	public static boolean canStartSpeed = true;

	/**
	 * The message code that vpnHandler turns into a powerVpn call.
	 */
	private final int defaultWhat = 1;

	/**
	 * Set to true by timeoutTask when it runs on timeHandler.
	 */
	private boolean timedOut;

	private Handler timeHandler = new Handler();
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			SpeedButton.this.timedOut = true;
		}

	};

	/**
	 * The "pdnsd" version is compared with the stored one. For example, with 3 stored, a reply of
	 * 4 starts a download, and a reply of 3 goes straight to vpnHandler. The update-ips intent is
	 * sent first on every successful reply.
	 */
	JsonRequest configRequest = new JsonRequest(new JsonListener<JSONObject>() {

		@Override
		public void onSuccess(JSONObject data, int status) {

			AppLog.logI("whileRequeststart update localvpnservice ips ture" + data.toString());
			LocalVpnService.sendUpdateIpsIntent(SFlyApplication.getInstance()
					.getAppContext());
			JSONObject configJson = data.optJSONObject("pdnsd");
			int version = configJson.optInt("version");
			if (version > SettingsManager.getInstance().getDNSConfigVersion()) {
				JSONArray gfw_txt_url = configJson.optJSONArray("url_list");
				String md5 = configJson.optString("md5");
				AppLog.logI("updateconfig clude config version = " + version
						+ "gfw_txt_url = " + gfw_txt_url);

				final AppConfigBean appConfig = new AppConfigBean();

				appConfig.setMd5(md5);
				// The config flag is set before the download has run, so the next checkAndConnect
				// skips the config request whatever the download's outcome.
				ConfigState.getInstance().setHasConfig(true);

				if (gfw_txt_url != null && gfw_txt_url.length() > 0) {
					for (int i = 0; i < gfw_txt_url.length(); i++) {
						try {
							appConfig.setUrls(gfw_txt_url.get(i).toString());
						} catch (JSONException e) {
						}
					}
				}
				appConfig.setVersion(version);
				AppLog.logI("updateconfig bean version" + appConfig.getVersion());
				// The download runs on a new thread, and its result comes back through
				// downloadCallback.
				new Thread() {
					@Override
					public void run() {
						super.run();
						new ConfigDownloader(downloadCallback)
								.startDownLoadConfig(appConfig);
					}
				}.start();

			} else {
				vpnHandler.sendEmptyMessage(defaultWhat);
			}

		}

		@Override
		public void onFail(VolleyError e, String json, int status) {
			// A failed config request still lets the start go on with whatever config is already
			// stored.
			AppLog.logI("whileRequeststart update localvpnservice ips false");
			vpnHandler.sendEmptyMessage(defaultWhat);
		}
	});

	/**
	 * On success with the VPN already running, the new config is checked and the service
	 * restarted. A failed check returns without posting to vpnHandler. In every other case,
	 * including a failed download, control goes on to powerVpn.
	 */
	ConfigError.ConfigCallback<ConfigError> downloadCallback =
			new ConfigError.ConfigCallback<ConfigError>() {
				@Override
				public void onSuccess() {
					if (NetUtils.isVpnRealConnected()) {
						boolean configOK =
								ConfigDownloader.checkConfig(activity);
						if (!configOK) {
							AppLog.logI("updateconfig checkc onfig error");
							return;
						}
						LocalVpnService.restartVpn(activity);
					}
					vpnHandler.sendEmptyMessage(defaultWhat);

				}

				@Override
				public void onFailure(ConfigError error) {
					vpnHandler.sendEmptyMessage(defaultWhat);

				}
			};

}
