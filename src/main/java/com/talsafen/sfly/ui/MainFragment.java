/*
 * Drives the home screen of a VPN acceleration app: it builds and sizes a grid of feature tiles,
 * keeps each tile's on/off look in step with flags held in RemoteVpnSettings and SettingsManager
 * and with the SpeedButton's connection state, and runs a daily sign-in flow. Network callbacks
 * (ad info, sign status, sign-in) do not touch views themselves; they post numbered messages to
 * uiHandler, which redraws the sign row and opens result dialogs. onCreateView must run first,
 * because initView looks up every view field and registers with the speed button. onResume then
 * refreshes tiles, VIP text and sign state, and asks the server for sign status each time the
 * screen returns. The static fields isReady, processDialog and mainActivity are shared by every
 * instance of the class.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.dialog.MoreFuncPopup;
import com.talsafen.sfly.dialog.SignInDialog;
import com.talsafen.sfly.dialog.SharePromptDialog;
import com.talsafen.sfly.dialog.SinFalseDialog;
import com.talsafen.sfly.dialog.SinNotStartDialog;
import com.talsafen.sfly.data.event.SignedEvent;
import com.talsafen.sfly.data.event.VipChangeEvent;
import com.talsafen.sfly.data.event.SignStateEvent;
import com.talsafen.sfly.data.bean.DnsConfigBean;
import com.talsafen.sfly.data.bean.MainAdBean;
import com.talsafen.sfly.data.bean.SinBean;
import com.talsafen.sfly.net.SignInRequest;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.net.RequestHelper;
import com.talsafen.sfly.net.SpeedButtonListener;
import com.talsafen.sfly.net.JsonRequest;
import com.talsafen.sfly.manager.RemoteVpnSettings;
import com.talsafen.sfly.manager.NetApi;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.AppEventNames;
import com.talsafen.sfly.utils.NetUtils;
import com.talsafen.sfly.utils.ActivityBarUtils;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.utils.ScreenUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.DragFloatActionButton;
import com.talsafen.sfly.widget.RedDotTextView;
import com.talsafen.sfly.widget.SpeedButton;
import com.facebook.appevents.AppEventsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click handler for every tile and as the SpeedButton's listener, so speed-button
 * start and stop events arrive in onSpeedButtonClicked.
 */
public class MainFragment extends Fragment implements View.OnClickListener, SpeedButtonListener {
	private View rootView;
	private SpeedButton speedButton;
	public RedDotTextView menuButton;
	public ImageButton shareButton;
	/**
	 * Counts the 100 ms polls made by message 1; polling stops after 20 polls, about two seconds,
	 * if the VPN never reports connected.
	 */
	private int vpnCheckCount = 0;
	/**
	 * Static flag that message 0 sets back to true; it is shared across instances, not per
	 * fragment.
	 */
	public static boolean isReady = true;
	/**
	 * Static dialog that showProcess shows only when it is non-null; setDialogNull clears it when
	 * the view is destroyed.
	 */
	private static Dialog processDialog;
	/**
	 * Set in onCreateView and used for resources in the tile-drawing methods, so those methods
	 * need onCreateView to have run first.
	 */
	public static Activity mainActivity;
	private LinearLayout upLineLayout;
	private TextView lineNameText;
	/**
	 * Starts as the full screen height from ScreenUtils and is replaced by the visible frame
	 * height whenever the global layout listener sees a change.
	 */
	private int screenHeight;
	private RelativeLayout titleLayout;

	private ImageView pcAccelerateIcon;
	private TextView pcAccelerateStatus;
	private ImageView adBlockIcon;
	private TextView adBlockStatus;
	private ImageView netRoadSetIcon;
	private TextView netRoadSetStatus;
	private ImageView netControlIcon;
	private TextView netControlStatus;
	private ImageView vipPriorityIcon;
	private TextView vipPriorityStatus;
	private ImageView moreFuncIcon;

	/**
	 * Cached tile states; refreshVpnUi recomputes them from settings, and onSpeedButtonClicked
	 * reads the cached values.
	 */
	private boolean pcSpeedOn;
	private boolean adOpen;
	private boolean netRoadSetOn;
	private boolean netControlOn;
	private boolean vipOn;

	private boolean pcSpeedFlag = false;
	private boolean loadingFlag = false;
	private MoreFuncPopup moreFuncDialog;
	private ImageView lineIconImage;

	/**
	 * Index order is 0 PC acceleration, 1 ad block, 2 road set, 3 net control, 4 VIP; it must
	 * match onIcons and the order of the name_Arr strings used in initView.
	 */
	private final int[] offIcons = {
			R.drawable.home_computer_off,
			R.drawable.home_adblock_off,
			R.drawable.home_link_off,
			R.drawable.home_web_off,
			R.drawable.home_vip_off
	};

	/**
	 * Same index order as offIcons, so index i selects the lit variant of the same tile.
	 */
	private final int[] onIcons = {
			R.drawable.home_computer_on,
			R.drawable.home_adblock_on,
			R.drawable.home_link_on,
			R.drawable.home_web_on,
			R.drawable.home_vip_on
	};

	private boolean vpnConnected = false;
	private DragFloatActionButton dragAdButton;
	private ImageView adImage;
	private LinearLayout signLayout;
	private ImageView signSelectImage;
	private TextView signTimeText;
	private TextView userStatusText;
	private LinearLayout userStatusLayout;
	/**
	 * Starts as an empty bean so the handler and onResume can read it before any server reply
	 * arrives.
	 */
	private SinBean sinInfo = new SinBean();
	private SignInDialog signProgressDialog;
	private SharePromptDialog signSuccessDialog;
	private SinFalseDialog signTipDialog;
	private SinNotStartDialog signRetryDialog;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * network callbacks reach the views through here instead of touching them directly.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					isReady = true;
					break;
				// Polls the speed button: if it reports connected, the tiles are redrawn; if not,
				// this message is queued again after 100 ms, up to 20 times. For example, if the
				// connection shows up on the fifth poll, refreshVpnUi runs and no further message
				// is queued. The counter is never reset here, so a later polling round continues
				// from where the last one stopped.
				case 1:
					vpnConnected = speedButton.isVpnConnected();
					if (vpnConnected) {
						refreshVpnUi();
					} else {
						if (vpnCheckCount < 20) {
							uiHandler.sendEmptyMessageDelayed(1, 100);
							vpnCheckCount++;
						}
					}
					break;
				// Timeout queued by showProcess 21000 ms after the dialog appears.
				case 3:
					dissmissPro();
					break;
				// Sign status built by signStatusRequest; a null payload keeps the previous
				// sinInfo and still redraws the row from it.
				case 6:
					if (!isAdded()) break;
					AppLog.logI("sinjson = " + "1" + msg.obj);
					if (msg.obj != null) {
						sinInfo = (SinBean) msg.obj;
					}
					AppLog.logI("sinjson = " + "2" + sinInfo.isHas_sign());

					signLayout.setVisibility(View.VISIBLE);
					// Signed means the row stops taking clicks and shows the signed label.
					// Otherwise the row is clickable and shows the gift time, converted by
					// NetUtils.getDayCountBySeconds into the day count of the sin_time_day string.
					if (sinInfo.isHas_sign()) {
						signLayout.setClickable(false);
						signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_off);
						signTimeText.setText(R.string.signed);
						signTimeText.setTextColor(getResources().getColor(R.color.color_1162a2));
					} else {
						signLayout.setClickable(true);
						signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_on);
						signTimeText.setText(getString(R.string.sin_time_day, NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext())));
						signTimeText.setTextColor(getResources().getColor(R.color.main_vip_time_selecter));
						AppLog.logI("sinjson = " + "3" + signTimeText + "   " + sinInfo.getGift_time());
					}
					break;
				// Sign-in succeeded. The row is drawn as signed regardless, but has_sign is set in
				// memory only when gift_time is positive, so a zero-gift bean still reads as
				// unsigned in later redraws.
				case 8:
					if (!isAdded()) break;
					signLayout.setVisibility(View.VISIBLE);
					signLayout.setClickable(false);
					signTimeText.setText(R.string.signed);
					signTimeText.setTextColor(getResources().getColor(R.color.color_1162a2));
					if (sinInfo != null && sinInfo.getGift_time() > 0) {
						sinInfo.setHas_sign(true);
					}
					signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_off);
					// signProgressDialog is created in onClick or the retry callback before the
					// request is sent, so this message relies on one of those paths having run.
					signProgressDialog.cancel();
					showSignSuccessDialog();
					// Tells other EventBus subscribers that signing has completed.
					EventBus.getDefault().post(new SignedEvent());
					break;
				// Failure reply from signRequest; msg.obj carries the raw response body. The codes
				// "511", "512" and "513" each close the progress dialog and open the retry, tip or
				// success dialog respectively. Any other string, or null, leaves the progress
				// dialog open and switches it to its failure view via setSinFalse.
				case 9:
					if (!isAdded()) break;
					if (msg.obj != null) {
						String errorCode = (String) msg.obj;
						if (errorCode.equals("511")) {
							signProgressDialog.cancel();
							showSignRetryDialog();
						} else if (errorCode.equals("512")) {
							signProgressDialog.cancel();
							showSignTipDialog();
						} else if (errorCode.equals("513")) {
							signProgressDialog.cancel();
							showSignSuccessDialog();
						} else {
							signProgressDialog.setSinFalse();
						}
					} else {
						signProgressDialog.setSinFalse();
					}

					// Whatever dialog was chosen, the row is redrawn from the cached sinInfo
					// afterwards.
					if (sinInfo.isHas_sign()) {
						signLayout.setClickable(false);
						signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_off);
						signTimeText.setText(R.string.signed);
						signTimeText.setTextColor(getResources().getColor(R.color.color_1162a2));
					} else {
						signLayout.setClickable(true);
						signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_on);
						signTimeText.setText(getString(R.string.sin_time_day, NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext())));
						signTimeText.setTextColor(getResources().getColor(R.color.main_vip_time_selecter));
						AppLog.logI("sinjson = " + "3" + signTimeText + "   " + sinInfo.getGift_time());
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Ratio of the new visible height to the previous one, applied to the status text size on each
	 * initView. For example, 1920 to 1200 px gives 0.625, so 16 px status text becomes 10 px.
	 */
	private float scaleRatio = 1;
	RequestHelper requestHelper = new RequestHelper();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RemoteVpnSettings.setAdOpen(adOpen);
		EventBus.getDefault().unregister(this);
		if (speedButton != null) speedButton.unRegistLisener(this);
		setDialogNull();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private String[] itemNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// Inflated with a null parent, so the root's own layout params from XML are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.main_fragment, null);
		itemNames = getResources().getStringArray(R.array.name_Arr);
		// Runs on every layout pass. When the visible frame height differs from the stored height,
		// for example when the soft keyboard opens, it stores the ratio and height and reruns
		// initView(false) to resize the tiles.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.bottom - r.top;
				if (visibleHeight != screenHeight) {//可见区域高度改变时重新initView修改尺寸
					scaleRatio = (float) visibleHeight / (float) screenHeight;
					screenHeight = visibleHeight;
					initView(false);
				}
			}
		});
		mainActivity = getActivity();
		screenHeight = ScreenUtils.getInstance().getScreenHeight();

		refreshVipState();
		initView(true);
		moreFuncDialog = new MoreFuncPopup(getActivity(), rootView);
		NetApi.getAd(adRequest);
		return rootView;
	}

	/**
	 * Caches the VIP flag that initView uses to draw the VIP tile.
	 */
	private void refreshVipState() {
		vipOn = UserManager.getInstance().isVip();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (speedButton != null) speedButton.onActivityResult(requestCode, resultCode, data);
			if (openPcSpeedPending) {
				startActivity(new Intent(getActivity(), PCSpeedActivity.class));
				openPcSpeedPending = false;
			}
		} else if (requestCode == 103) {
			if (!LocalVpnService.isVpnConnected(getActivity())) {
				if (UserManager.getInstance().getVipLife() > 0 || UserManager.getInstance().getUUIDLife() > 0) {
					AppLog.logV("call mSpeedButton.powerVpn()");
					//vpn 未连接 且 会员未过期 则启动vpn
					speedButton.powerVpn();
				}
			}
		} else if (requestCode == 4) {
			if (Activity.RESULT_OK == resultCode) {
				String roadset = SettingsManager.getInstance().getRoadSet();
				String country = SettingsManager.getInstance().getSelectedLineCountry();
				lineIconImage.setImageResource(DnsConfigBean.getLineIcon(country));
				// An empty road setting falls back to the generic road label, matching initView.
				if (TextUtils.isEmpty(roadset)) {
					lineNameText.setText(getResources().getString(R.string.netroad_set_road));
				} else {
					lineNameText.setText(roadset);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only while disconnected, so the value passed to updateUIByVpnStatus is whatever the
		// button reports at that moment.
		if (!speedButton.isVpnConnected()) {
			/**非加速状态 按钮状态校正*/
			speedButton.updateUIByVpnStatus(speedButton.isVpnConnected());
		}

		// This value is recomputed inside refreshVpnUi straight after, where the UI flag is also
		// required.
		pcSpeedOn = RemoteVpnSettings.isPcSpeed();
		AppLog.logV("mIsPcSpeed=" + RemoteVpnSettings.isPcSpeed());
		refreshVpnUi();

		if (UserManager.getInstance().isVip()) {
			// The displayed date is built from the sum of the VIP life and the timer, in seconds,
			// passed to NetUtils.getDateBySeconds.
			userStatusText.setText(NetUtils.getDateBySeconds(UserManager.getInstance().getVipLife() + UserManager.getInstance().getTimer()));
		} else {
			userStatusText.setText(getText(R.string.vip_end1));
		}
		// While a VPN connection is really up, calls powerVpn(true) in two cases: the user has no
		// token, is not logged in and has no UUID life left; or the user has a token but no VIP
		// life left.
		if (TextUtils.isEmpty(UserManager.getInstance().getToken()) && NetUtils.isVpnRealConnected()) {
			if (!UserManager.getInstance().isLoginStatus() && UserManager.getInstance().getUUIDLife() <= 0) {
				speedButton.powerVpn(true);
			}
		} else if (!TextUtils.isEmpty(UserManager.getInstance().getToken()) && NetUtils.isVpnRealConnected() && UserManager.getInstance().getVipLife() <= 0) {
			speedButton.powerVpn(true);
		}

		// Draws the sign row from the cached bean before the server reply arrives.
		if (sinInfo != null) {
			if (sinInfo.isHas_sign()) {
				signLayout.setClickable(false);
				signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_off);
				signTimeText.setText(R.string.signed);
				signTimeText.setTextColor(getResources().getColor(R.color.color_1162a2));
			} else {
				signLayout.setClickable(true);
				signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_on);
				signTimeText.setText(getString(R.string.sin_time_day, NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext())));
				signTimeText.setTextColor(getResources().getColor(R.color.main_vip_time_selecter));
				AppLog.logI("sinjson = " + "3" + signTimeText + "   " + sinInfo.getGift_time());
			}
		} else {
			signLayout.setClickable(true);
			signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_on);
			signTimeText.setText(getString(R.string.sin_time_day, NetUtils.getDayCountBySeconds(0, getContext())));
			signTimeText.setTextColor(getResources().getColor(R.color.main_vip_time_selecter));
			AppLog.logI("sinjson = " + "3" + signTimeText + "   " + sinInfo.getGift_time());
		}

		// This runs after the branch above and ends an unsigned row's text as the day count; a
		// signed row keeps its signed label.
		if (sinInfo == null || !sinInfo.isHas_sign()) {
			if (sinInfo != null && sinInfo.getGift_time() > 0) {
				signTimeText.setText(getString(R.string.sin_time_day, NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext())));
			} else {
				signTimeText.setText(getString(R.string.sin_time_day, NetUtils.getDayCountBySeconds(0, getContext())));
			}
		}

		// The reply goes to signStatusRequest, which posts message 6 with a bean, or message 7 on
		// a null body or failure.
		if (UserManager.getInstance().isLoginStatus()) {
			NetApi.isSign(signStatusRequest);
		} else {
			NetApi.isSignUnLogin(signStatusRequest);
		}
	}

	/**
	 * Delivered on the main thread; it checks for null because the event can arrive before
	 * onCreateView has found userStatusText.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(VipChangeEvent event) {
		if (mainActivity != null && userStatusText != null) {
			if (UserManager.getInstance().isVip()) {
				userStatusText.setText(NetUtils.getDateBySeconds(UserManager.getInstance().getVipLife() + UserManager.getInstance().getTimer()));
			} else {
				userStatusText.setText(getText(R.string.vip_end1));
			}
		}

	}

	/**
	 * Marks the row as signed on screen only; sinInfo is left unchanged, so the next redraw from
	 * the bean can bring back the unsigned look.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(SignStateEvent event) {
		signLayout.setClickable(false);
		signSelectImage.setImageResource(R.drawable.home_radiobutton_signin_off);
		signTimeText.setText(R.string.signed);
		signTimeText.setTextColor(getResources().getColor(R.color.color_1162a2));
	}

	/**
	 * Public hook for other screens. It reads colours through mainActivity, so it must be called
	 * after onCreateView.
	 */
	public void updateVipStatus(boolean isOpen) {
		vipOn = isOpen;
		if (vipOn) {
			vipPriorityStatus.setText(R.string.opened);
			vipPriorityStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_fragment_bg));
			vipPriorityStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
			vipPriorityIcon.setImageResource(onIcons[4]);
		} else {
			vipPriorityStatus.setText(R.string.notOpened);
			vipPriorityStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
			vipPriorityStatus.setBackgroundResource(R.drawable.home_status_disable);
			vipPriorityIcon.setImageResource(offIcons[4]);
		}
	}

	public void setTryTvVisible(boolean isShow) {
		speedButton.setTryTvVisible(isShow);
	}

	/**
	 * For each of four tiles, derives an on flag from settings and picks one of three looks. On
	 * and connected gives the open label, highlight colour and lit icon. Off gives the not-open
	 * label, grey colour, disabled background and dark icon. On but disconnected gives the open
	 * label in grey with the dark icon, except for the PC tile, which then uses the full off look.
	 */
	private void refreshVpnUi() {
		AppLog.logV("RemoteVpnSettings.isPcSpeed()=" + RemoteVpnSettings.isPcSpeed()
				+ ", SettingsManager.getInstance().isUIPcSpeed()=" + SettingsManager.getInstance().isUIPcSpeed());
		/**校对pc加速*/
		AppLog.logV("RemoteVpnSettings.isPcSpeed()=" + RemoteVpnSettings.isPcSpeed()
				+ ", RemoteVpnSettings.isVpnConnected()=" + RemoteVpnSettings.isVpnConnected());
		// The PC tile counts as on only when both the remote flag and the UI flag are true; the UI
		// flag is cleared otherwise. For example, remote true and UI false gives off, and UI stays
		// false until set again elsewhere.
		pcSpeedOn = (RemoteVpnSettings.isPcSpeed() && SettingsManager.getInstance().isUIPcSpeed());
		if (!pcSpeedOn) {
			SettingsManager.getInstance().setUIPcSpeed(false);
		}
		if (pcSpeedOn) {
			if (speedButton.isVpnConnected()) {
				pcAccelerateStatus.setText(R.string.mOpen);
				pcAccelerateStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_fragment_bg));
				pcAccelerateStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				pcAccelerateIcon.setImageResource(onIcons[0]);
			} else {
				pcAccelerateStatus.setText(R.string.mNotOpen);
				pcAccelerateStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
				pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_disable);
				pcAccelerateIcon.setImageResource(offIcons[0]);
			}
		} else {
			pcAccelerateStatus.setText(R.string.mNotOpen);
			pcAccelerateStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
			pcAccelerateStatus.setBackgroundResource(R.drawable.home_status_disable);
			pcAccelerateIcon.setImageResource(offIcons[0]);
		}

		/**校对 流控设置*/
		netControlOn = SettingsManager.getInstance().isNetControl();
		if (netControlOn) {
			if (speedButton.isVpnConnected()) {
				netControlStatus.setText(R.string.mOpen);
				netControlStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_fragment_bg));
				netControlStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netControlIcon.setImageResource(onIcons[3]);
			} else {
				netControlStatus.setText(R.string.mOpen);
				netControlStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
				netControlStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netControlIcon.setImageResource(offIcons[3]);
			}
		} else {
			netControlStatus.setText(R.string.mNotOpen);
			netControlStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
			netControlStatus.setBackgroundResource(R.drawable.home_status_disable);
			netControlIcon.setImageResource(offIcons[3]);
		}

		/**校对 是否开启自动分流 */
		netRoadSetOn = !RemoteVpnSettings.isAutoRoute();
		if (netRoadSetOn) {
			if (speedButton.isVpnConnected()) {
				netRoadSetStatus.setText(R.string.mOpen);
				netRoadSetStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_fragment_bg));
				netRoadSetStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netRoadSetIcon.setImageResource(onIcons[2]);
			} else {
				netRoadSetStatus.setText(R.string.mOpen);
				netRoadSetStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
				netRoadSetStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netRoadSetIcon.setImageResource(offIcons[2]);
			}
		} else {
			netRoadSetStatus.setText(R.string.mNotOpen);
			netRoadSetStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
			netRoadSetStatus.setBackgroundResource(R.drawable.home_status_disable);
			netRoadSetIcon.setImageResource(offIcons[2]);
		}

		/**校对 是否开启广告过滤*/
		adOpen = RemoteVpnSettings.isAdOpen();
		if (adOpen) {
			if (speedButton.isVpnConnected()) {
				adBlockStatus.setText(R.string.mOpen);
				adBlockStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_fragment_bg));
				adBlockStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				adBlockIcon.setImageResource(onIcons[1]);
			} else {
				adBlockStatus.setText(R.string.mOpen);
				adBlockStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
				adBlockStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
				adBlockIcon.setImageResource(offIcons[1]);
			}
		} else {
			adBlockStatus.setText(R.string.mNotOpen);
			adBlockStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
			adBlockStatus.setBackgroundResource(R.drawable.home_status_disable);
			adBlockIcon.setImageResource(offIcons[1]);
		}
	}

	/**
	 * Shared by both ad touch listeners, and holds the raw screen position of the last
	 * ACTION_DOWN.
	 */
	private int downRawX, downRawY;
	/**
	 * True from a press until the finger moves 10 px or more on either axis; the touch listeners
	 * return it, so a drag reports the event as not consumed.
	 */
	private boolean isOnClickAd = false;
	/**
	 * Set by adRequest only when an image title is present; the ad image tap opens nothing while
	 * it is null.
	 */
	MainAdBean mainAd;

	/**
	 * Called once from onCreateView and again on every visible-height change. Each call looks up
	 * every view again, reattaches listeners, resets icons to their off state and resizes tiles
	 * from screenHeight, then ends with refreshVpnUi to restore the real states.
	 */
	public void initView(boolean init) {
		signLayout = rootView.findViewById(R.id.sin_lin);
		signLayout.setOnClickListener(this);
		userStatusLayout = rootView.findViewById(R.id.user_status_lin);
		userStatusLayout.setOnClickListener(this);
		signSelectImage = rootView.findViewById(R.id.select_sin);
		signTimeText = rootView.findViewById(R.id.sin_time_fragment);


		View mainFragmentTitleLayout = rootView.findViewById(R.id.main_fragment_title_layout);
		ActivityBarUtils.initAfterSetContentView(mainActivity, mainFragmentTitleLayout);
		menuButton = rootView.findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(this);
		shareButton = rootView.findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);
		speedButton = rootView.findViewById(R.id.speed_btn);
		speedButton.setActivity(getActivity());
		speedButton.registLisener(this);

		upLineLayout = rootView.findViewById(R.id.up_line);
		lineNameText = rootView.findViewById(R.id.line_name);
		lineIconImage = rootView.findViewById(R.id.line_icon);
		String roadset = SettingsManager.getInstance().getRoadSet();
		if (TextUtils.isEmpty(roadset)) {
			lineNameText.setText(getResources().getString(R.string.netroad_set_road));
		} else {
			lineNameText.setText(roadset);
		}

		String country = SettingsManager.getInstance().getSelectedLineCountry();
		lineIconImage.setImageResource(DnsConfigBean.getLineIcon(country));
		upLineLayout.setOnClickListener(this);

		// Same view as mainFragmentTitleLayout above, looked up again as a RelativeLayout to read
		// its height.
		titleLayout = rootView.findViewById(R.id.main_fragment_title_layout);
		ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
		// The size arithmetic below assumes the title has a fixed pixel height in its layout
		// params; the MATCH_PARENT or WRAP_CONTENT constants are negative and would skew it.
		int titleHeight = params.height;

		// Half the space below the title, halved again, gives the tile row height. For example, a
		// 1920 px screen with a 144 px title gives elseHeight 888 and rowHeight 444, so
		// topDistance is 44, iconSize 146 and the name text 48.84 px.
		int elseHeight = (int) ((screenHeight - titleHeight) * 0.50);
		int rowHeight = elseHeight / 2;

//加速
		View pcAccelerateLayout = rootView.findViewById(R.id.pc_accelerate);
		pcAccelerateLayout.setOnClickListener(this);
		// Each tile hides some of its divider lines so that neighbouring tiles do not draw double
		// borders; net control keeps its top line, and the VIP and more tiles keep all but the
		// left.
		pcAccelerateLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
		pcAccelerateLayout.findViewById(R.id.top_line).setVisibility(View.GONE);
		pcAccelerateLayout.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		pcAccelerateIcon = pcAccelerateLayout.findViewById(R.id.icon_imageview);
		pcAccelerateIcon.setImageResource(offIcons[0]);
		RelativeLayout.LayoutParams accelerateIconParams = (RelativeLayout.LayoutParams) pcAccelerateIcon.getLayoutParams();
		int topDistance = (int) (0.1 * rowHeight);
		int iconSize = (int) (0.33 * rowHeight);
		accelerateIconParams.topMargin = topDistance;
		accelerateIconParams.height = iconSize;
		accelerateIconParams.width = iconSize;

		TextView nameText = pcAccelerateLayout.findViewById(R.id.name_tv);
		nameText.setText(itemNames[0]);
		float nameTextSize = (float) (0.11 * rowHeight);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		pcAccelerateStatus = pcAccelerateLayout.findViewById(R.id.status_tv);
		// Scales the current size rather than a fixed base, so successive calls compound. 1920 to
		// 1200 gives 0.625, and going back from 1200 to 1920 gives 1.6, which restores the
		// original size.
		float statusTextSize = pcAccelerateStatus.getTextSize() * scaleRatio;
		pcAccelerateStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

//广告
		View adBlockLayout = rootView.findViewById(R.id.ad_block);
		adBlockLayout.setOnClickListener(this);
		adBlockLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
		adBlockLayout.findViewById(R.id.top_line).setVisibility(View.GONE);
		adBlockLayout.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		adBlockIcon = adBlockLayout.findViewById(R.id.icon_imageview);
		adBlockIcon.setImageResource(offIcons[1]);
		RelativeLayout.LayoutParams adIconParams = (RelativeLayout.LayoutParams) adBlockIcon.getLayoutParams();
		adIconParams.topMargin = topDistance;
		adIconParams.height = iconSize;
		adIconParams.width = iconSize;

		TextView adNameText = adBlockLayout.findViewById(R.id.name_tv);
		adNameText.setText(itemNames[1]);
		adNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		adBlockStatus = adBlockLayout.findViewById(R.id.status_tv);
		adBlockStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
//上网路线
		View netRoadSetLayout = rootView.findViewById(R.id.net_road_set);
		netRoadSetLayout.setOnClickListener(this);
		netRoadSetLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
		netRoadSetLayout.findViewById(R.id.top_line).setVisibility(View.GONE);
		netRoadSetLayout.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		netRoadSetIcon = netRoadSetLayout.findViewById(R.id.icon_imageview);
		netRoadSetIcon.setImageResource(offIcons[2]);
		RelativeLayout.LayoutParams netRoadSetIconParams = (RelativeLayout.LayoutParams) netRoadSetIcon.getLayoutParams();
		netRoadSetIconParams.topMargin = topDistance;
		netRoadSetIconParams.height = iconSize;
		netRoadSetIconParams.width = iconSize;

		TextView netRoadSetNameText = netRoadSetLayout.findViewById(R.id.name_tv);
		netRoadSetNameText.setText(itemNames[2]);
		netRoadSetNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		netRoadSetStatus = netRoadSetLayout.findViewById(R.id.status_tv);
		netRoadSetStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

//网速设置
		View netControlLayout = rootView.findViewById(R.id.net_control);
		netControlLayout.setOnClickListener(this);
		netControlLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
		netControlLayout.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		netControlIcon = netControlLayout.findViewById(R.id.icon_imageview);
		netControlIcon.setImageResource(offIcons[3]);
		RelativeLayout.LayoutParams netControlIconParams = (RelativeLayout.LayoutParams) netControlIcon.getLayoutParams();
		netControlIconParams.topMargin = topDistance;
		netControlIconParams.height = iconSize;
		netControlIconParams.width = iconSize;

		TextView netControlNameText = netControlLayout.findViewById(R.id.name_tv);
		netControlNameText.setText(itemNames[3]);
		netControlNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		netControlStatus = netControlLayout.findViewById(R.id.status_tv);
		netControlStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

//会员
		View vipPriorityLayout = rootView.findViewById(R.id.vip_priority);
		vipPriorityLayout.setOnClickListener(this);
		vipPriorityLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
		vipPriorityIcon = vipPriorityLayout.findViewById(R.id.icon_imageview);
		RelativeLayout.LayoutParams vipIconParams = (RelativeLayout.LayoutParams) vipPriorityIcon.getLayoutParams();
		vipIconParams.topMargin = topDistance;
		vipIconParams.height = iconSize;
		vipIconParams.width = iconSize;

		TextView vipNameText = vipPriorityLayout.findViewById(R.id.name_tv);
		vipNameText.setText(itemNames[4]);
		vipNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		vipPriorityStatus = vipPriorityLayout.findViewById(R.id.status_tv);
		vipPriorityStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);

		// Draws the initial VIP look from vipOn, which refreshVipState or updateVipStatus keep
		// current.
		if (vipOn) {
			vipPriorityStatus.setText(R.string.opened);
			vipPriorityStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_fragment_bg));
			vipPriorityStatus.setBackgroundResource(R.drawable.main_stop_buton_selector);
			vipPriorityIcon.setImageResource(onIcons[4]);
		} else {
			vipPriorityStatus.setText(R.string.notOpened);
			vipPriorityStatus.setTextColor(mainActivity.getResources().getColor(R.color.main_grid_stauts_color));
			vipPriorityStatus.setBackgroundResource(R.drawable.home_status_disable);
			vipPriorityIcon.setImageResource(offIcons[4]);
		}

		/*** 更多布局 */
		View moreFuncLayout = rootView.findViewById(R.id.more_func);
		moreFuncLayout.setOnClickListener(this);
		moreFuncLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
		moreFuncIcon = moreFuncLayout.findViewById(R.id.icon_imageview);
		moreFuncIcon.setImageResource(R.drawable.home_more_normal);
		RelativeLayout.LayoutParams moreIconParams = (RelativeLayout.LayoutParams) moreFuncIcon.getLayoutParams();
		moreIconParams.topMargin = topDistance;
		moreIconParams.height = iconSize;
		moreIconParams.width = iconSize;

		TextView moreNameText = moreFuncLayout.findViewById(R.id.name_tv);
		moreNameText.setText(R.string.more_func_tool);
		moreNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);

		// INVISIBLE rather than GONE keeps the status row's space, so the more tile lines up with
		// the others.
		moreFuncLayout.findViewById(R.id.status_tv).setVisibility(View.INVISIBLE);

		dragAdButton = rootView.findViewById(R.id.dragFloatActionButton);
		adImage = rootView.findViewById(R.id.image_ad);
		adText = rootView.findViewById(R.id.text_ad);
		userStatusText = rootView.findViewById(R.id.user_status);

		// Splits taps from drags on the floating ad. Every event is also handed to dragAdButton so
		// the button can be dragged, and the return value tells the system whether this view
		// consumed the event.
		adImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				AppLog.logI("rawX====" + rawX + "rawY====" + rawY);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						downRawX = rawX;
						downRawY = rawY;
						isOnClickAd = true;
						break;
					case MotionEvent.ACTION_UP:
						AppLog.logI("Math.abs(rawX - lastX) = " + Math.abs(rawX - downRawX));
						AppLog.logI("Math.abs(rawY - lastY) = " + Math.abs(rawY - downRawY));
						// Less than 10 px of travel on both axes counts as a tap and opens
						// ImageADActivity with the parsed ad bean.
						if ((Math.abs(rawX - downRawX) < 10) && (Math.abs(rawY - downRawY) < 10)) {
							if (mainAd != null) {
								Intent intent = new Intent(getContext(), ImageADActivity.class);
								intent.putExtra("key_ad_bean", mainAd);
								startActivity(intent);
							}
						} else {
							isOnClickAd = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						AppLog.logI("Math.abs(rawX - lastX) ACTION_MOVE= " + Math.abs(rawX - downRawX));
						AppLog.logI("Math.abs(rawY - lastY) ACTION_MOVE= " + Math.abs(rawY - downRawY));
						if ((Math.abs(rawX - downRawX) < 10) && (Math.abs(rawY - downRawY) < 10)) {
						} else {
							isOnClickAd = false;
						}
						break;
					default:
						break;
				}
				AppLog.logI("Math.isOnclickAd  = " + isOnClickAd);
				dragAdButton.onTouchEvent(event);
				return isOnClickAd;
			}
		});

		// Touches on the ad text use the same shared fields as the image listener, and each event
		// is also forwarded to dragAdButton.
		adText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				AppLog.logI("rawX====" + rawX + "rawY====" + rawY);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						downRawX = rawX;
						downRawY = rawY;
						isOnClickAd = true;
						break;
					case MotionEvent.ACTION_UP:
						AppLog.logI("Math.abs(rawX - lastX) = " + Math.abs(rawX - downRawX));
						AppLog.logI("Math.abs(rawY - lastY) = " + Math.abs(rawY - downRawY));
						if ((Math.abs(rawX - downRawX) < 10) && (Math.abs(rawY - downRawY) < 10)) {
							dragAdButton.setVisibility(View.GONE);
						} else {
							isOnClickAd = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if ((Math.abs(rawX - downRawX) < 10) && (Math.abs(rawY - downRawY) < 10)) {
						} else {
							isOnClickAd = false;
						}
						break;
					default:
						break;
				}
				dragAdButton.onTouchEvent(event);
				return isOnClickAd;
			}
		});

		// Needed because the lookups above reset every tile to its off icon; this restores the
		// states from settings.
		refreshVpnUi();
		Log.v("zhangsan", "MainFragment initView");
	}

	private boolean openPcSpeedPending = false;
	private TextView adText;
	/**
	 * Parses the ad reply using empty-string defaults. Only a non-empty img_title triggers the
	 * image download, and a failed download or request changes nothing.
	 */
	JsonRequest adRequest = new JsonRequest(new JsonListener<JSONObject>() {
		@Override
		public void onSuccess(JSONObject response, int statusCode) {
			AppLog.logI("mainad" + response);
			MainAdBean mainAd = new MainAdBean();
			mainAd.img_info = response.optString("img_info", "");
			mainAd.img_title = response.optString("img_title", "");
			mainAd.url_redirect = response.optString("url_redirect", "");
			mainAd.title = response.optString("title", "");

			if (!TextUtils.isEmpty(mainAd.img_title)) {
				// Stored before the image loads, so a tap can open the ad even while the bitmap is
				// still pending.
				MainFragment.this.mainAd = mainAd;
				NetApi.getImage(mainAd.img_title, new Listener<Bitmap>() {
					@Override
					public void onResponse(final Bitmap response) {
						// The bitmap is applied through uiHandler so the views are updated on the
						// handler's thread, and the floating button appears only once an image has
						// arrived.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								adImage.setImageBitmap(response);
								dragAdButton.setVisibility(View.VISIBLE);
							}
						});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
		}

		@Override
		public void onFail(VolleyError error, String rawResponse, int statusCode) {

		}
	});
	/**
	 * Builds a SinBean from the status reply, where a missing gift reads as 0 and a missing
	 * max_count as "0". Message 7, sent on a null body or failure, has no case in uiHandler, so it
	 * falls to default and the row keeps its current look.
	 */
	JsonRequest signStatusRequest = new JsonRequest(new JsonListener<JSONObject>() {
		@Override
		public void onSuccess(JSONObject response, int statusCode) {
			if (response != null) {
				AppLog.logI("sinjson = " + response.toString());
				SinBean bean = new SinBean();
				bean.setGift_time(response.optLong("gift"));
				bean.setHas_sign(response.optBoolean("has_sign", false));
				bean.setIsopen(response.optBoolean("is_open", false));
				bean.setCount(response.optString("max_count", "0"));
				Message message = uiHandler.obtainMessage();
				message.what = 6;
				message.obj = bean;
				uiHandler.sendMessage(message);
			} else {
				uiHandler.sendEmptyMessage(7);
			}
		}

		@Override
		public void onFail(VolleyError error, String rawResponse, int statusCode) {
			uiHandler.sendEmptyMessage(7);
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_btn:
				SettingsManager.getInstance().setHasClickedMainUIMenu(true);
				menuButton.setRedDotVisibility(View.VISIBLE);
				((MainActivity) getActivity()).openLeftLayout();
				break;
			case R.id.share_btn:
				startActivity(new Intent(getContext(), NoticesListActivity.class));
				break;
			case R.id.up_line:
				// The line can be changed only while no VPN is really connected; the result comes
				// back as request 4 in onActivityResult.
				if (!NetUtils.isVpnRealConnected()) {//未连接
					Intent intent = new Intent(mainActivity, AppRoadSetActivity.class);
					String roadset = SettingsManager.getInstance().getRoadSet();
					intent.putExtra("key_app_road", TextUtils.isEmpty(roadset) ? mainActivity.getString(R.string.netroad_set_road) :
							roadset);
					startActivityForResult(intent, 4);
				} else {
					Toast.makeText(mainActivity, R.string.line_selected_tips, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.pc_accelerate:
				// Same gate as onSpeedButtonClicked: a user who is not logged in and has no UUID
				// life left gets no response.
				if (!UserManager.getInstance().isLoginStatus()
						&& UserManager.getInstance().getUUIDLife() <= 0)
					return;

				startActivity(new Intent(getActivity(), PCSpeedActivity.class));
				break;
			case R.id.ad_block:
				startActivity(new Intent(getActivity(), AdBlockActivity.class));
				break;
			case R.id.net_road_set:
				Toast.makeText(getActivity(), R.string.more_func_tips, Toast.LENGTH_SHORT).show();
				break;
			case R.id.net_control:
				startActivity(new Intent(getActivity(), NetControlActivity.class));
				break;
			case R.id.vip_priority:
				startActivity(new Intent(getActivity(), VipPriorityActivity.class));
				break;
			case R.id.more_func:
				// The popup opens only when NetUtils.isNeedUnlock() is true; otherwise a toast is
				// shown. The popup is rebuilt if it was cleared.
				if (!NetUtils.isNeedUnlock()) {
					Toast.makeText(getActivity(), R.string.more_func_tips, Toast.LENGTH_SHORT).show();
				} else {
					if (moreFuncDialog == null) {
						moreFuncDialog = new MoreFuncPopup(getActivity(), rootView);
					}
					moreFuncDialog.showDialog();
				}
				break;

			case R.id.text_ad:
				dragAdButton.setVisibility(View.GONE);
				break;
			case R.id.user_status_lin:
				AppLog.logI("startBuyVipActivity");
				startActivity(new Intent(getContext(), BuyVipActivity.class));
				break;
			case R.id.sin_lin:
				// A logged-in user gets a new progress dialog and a sign-in request whose reply
				// becomes message 8 or 9; anyone else is sent to LoginActivity.
				if (UserManager.getInstance().isLoginStatus()) {
					AppEventsLogger.newLogger(getContext()).logEvent(AppEventNames.SIGN_IN_CLICK);
					signProgressDialog = new SignInDialog(getContext(), R.style.MyDialog);
					signProgressDialog.show();
					NetApi.sinToUser(signRequest);
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Success logs an event and posts message 8; failure posts message 9 carrying the raw response
	 * body, which the handler compares against its known codes.
	 */
	SignInRequest signRequest = new SignInRequest(new JsonListener<JSONObject>() {
		@Override
		public void onSuccess(JSONObject response, int statusCode) {
			AppEventsLogger.newLogger(getContext()).logEvent(AppEventNames.SIGN_IN_SUCCESS);
			uiHandler.sendEmptyMessage(8);
		}

		@Override
		public void onFail(VolleyError error, String rawResponse, int statusCode) {
			Message message = uiHandler.obtainMessage();
			message.what = 9;
			message.obj = rawResponse;
			uiHandler.sendMessage(message);
		}

	});

	@Override
	public void showProcess() {
		if (processDialog != null && !processDialog.isShowing()) {
			processDialog.show();
			uiHandler.sendEmptyMessageDelayed(3, 21000);
		}
	}

	public void dissmissPro() {
		if (processDialog == null) {
			return;
		}
		if (processDialog.isShowing()) {
			processDialog.dismiss();
		}
	}

	public static void setDialogNull() {
		processDialog = null;
	}

	@Override
	public void onSpeedButtonClicked(boolean isStartedUpCapability) {
		if (!UserManager.getInstance().isLoginStatus()
				&& UserManager.getInstance().getUUIDLife() <= 0) {
			return;
		}

		adOpen = RemoteVpnSettings.isAdOpen();
		if (isStartedUpCapability) {// 启动能力
			if (pcSpeedOn) {
				pcAccelerateStatus.setText(R.string.mOpen);
				pcAccelerateStatus
						.setTextColor(mainActivity.getResources().getColor(
								R.color.main_fragment_bg));
				pcAccelerateStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				pcAccelerateIcon.setImageResource(onIcons[0]);
			}
			if (adOpen) {
				adBlockStatus.setText(R.string.mOpen);
				adBlockStatus.setTextColor(mainActivity.getResources().getColor(
						R.color.main_fragment_bg));
				adBlockStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				adBlockIcon.setImageResource(onIcons[1]);
			}
			if (netRoadSetOn) {
				netRoadSetStatus.setText(R.string.mOpen);
				netRoadSetStatus.setTextColor(mainActivity.getResources()
						.getColor(R.color.main_fragment_bg));
				netRoadSetStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netRoadSetIcon.setImageResource(onIcons[2]);

			}
			if (netControlOn) {
				netControlStatus.setText(R.string.mOpen);
				netControlStatus.setTextColor(mainActivity.getResources()
						.getColor(R.color.main_fragment_bg));
				netControlStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netControlIcon.setImageResource(onIcons[3]);

			}
		} else {// 关闭能力
			pcAccelerateStatus.setText(R.string.mNotOpen);
			pcAccelerateStatus.setTextColor(mainActivity.getResources().getColor(
					R.color.main_grid_stauts_color));
			pcAccelerateStatus
					.setBackgroundResource(R.drawable.main_stop_buton_selector);
			pcAccelerateIcon.setImageResource(offIcons[0]);
			SettingsManager.getInstance().setUIPcSpeed(false);
			if (adOpen) {
				adBlockStatus.setText(R.string.mOpen);
				adBlockStatus.setTextColor(mainActivity.getResources().getColor(
						R.color.main_grid_stauts_color));
				adBlockStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				adBlockIcon.setImageResource(offIcons[1]);
			} else {
				adBlockStatus.setText(R.string.mNotOpen);
				adBlockStatus.setTextColor(mainActivity.getResources().getColor(
						R.color.main_grid_stauts_color));
				adBlockStatus
						.setBackgroundResource(R.drawable.main_start_buton_selector);
				adBlockIcon.setImageResource(offIcons[1]);
			}
			if (netRoadSetOn) {
				netRoadSetStatus.setText(R.string.mOpen);
				netRoadSetStatus.setTextColor(mainActivity.getResources()
						.getColor(R.color.main_grid_stauts_color));
				netRoadSetStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netRoadSetIcon.setImageResource(offIcons[2]);
			}
			if (netControlOn) {
				netControlStatus.setText(R.string.mOpen);
				netControlStatus.setTextColor(mainActivity.getResources()
						.getColor(R.color.main_grid_stauts_color));
				netControlStatus
						.setBackgroundResource(R.drawable.main_stop_buton_selector);
				netControlIcon.setImageResource(offIcons[3]);
			}
		}
	}

	@Override
	public void onSpeedButtonReStart(boolean needStart) {
		onActivityResult(100, 0, null);
	}

	public void vpnStatusUpdate() {
		vpnStatusUpdate(RemoteVpnSettings.isVpnConnected());
	}

	/**
	 * Writes the connection flag only when it differs from the stored one, then redraws the button
	 * and the tiles from it.
	 */
	public void vpnStatusUpdate(boolean vpnConnected) {
		/**校正按钮dialog 流控加速等用户设置 状态*/
		if (vpnConnected != RemoteVpnSettings.isVpnConnected()) {
			RemoteVpnSettings.setVpnConnected(vpnConnected);
		}
		speedButton.updateUIByVpnStatus(vpnConnected);
		refreshVpnUi();
	}

	/**
	 * Delegates to the speed button, so it needs initView to have run.
	 */
	public long getTimeBase() {
		return speedButton.getTimeBase();
	}

	/**
	 * 重启vpn
	 */
	public void restartWhenSpeedOn() {
		LocalVpnService.restartVpn(mainActivity);
	}

	/**
	 * Each result dialog is created once and reused; its content is refreshed from sinInfo on
	 * every showing, so it reflects the latest gift time and count.
	 */
	private void showSignSuccessDialog() {

		if (signSuccessDialog == null) {
			signSuccessDialog = new SharePromptDialog(getContext(), R.style.MyDialog);
		}
		signSuccessDialog.setSinTrue(NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext()), sinInfo.getCount());
		signSuccessDialog.show();
	}

	private void showSignTipDialog() {

		if (signTipDialog == null) {
			signTipDialog = new SinFalseDialog(getContext(), R.style.MyDialog);
		}
		signTipDialog.setSinTrue(NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext()), sinInfo.getCount());
		signTipDialog.show();
	}

	private void showSignRetryDialog() {

		if (signRetryDialog == null) {
			signRetryDialog = new SinNotStartDialog(getContext(), R.style.MyDialog);
			// The retry callback is attached only when the dialog is first built, and it repeats
			// the sign-in path from onClick.
			signRetryDialog.setCallBack(new SinNotStartDialog.ReloadCallback() {
				@Override
				public void reload() {
					if (UserManager.getInstance().isLoginStatus()) {
						AppEventsLogger.newLogger(getContext()).logEvent(AppEventNames.SIGN_IN_CLICK);
						signProgressDialog = new SignInDialog(getContext(), R.style.MyDialog);
						signProgressDialog.show();
						NetApi.sinToUser(signRequest);
					} else {
						startActivity(new Intent(getContext(), LoginActivity.class));
					}
				}
			});
		}
		signRetryDialog.setSinTrue(NetUtils.getDayCountBySeconds(sinInfo.getGift_time(), getContext()), sinInfo.getCount());
		signRetryDialog.show();
	}

}
