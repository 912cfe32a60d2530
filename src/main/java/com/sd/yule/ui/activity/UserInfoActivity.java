/*
 * Shows and edits the signed-in user's account page: a one-row nickname list, the avatar and the
 * login method. Opening the page fills the list and avatar from stored values, and the same steps
 * are reused after each change. A nickname edit returns through onActivityResult and is saved
 * locally before the list refreshes. A new avatar is picked and cropped through ImageUtils,
 * compressed, uploaded with UploadPicManager, and its URL is then sent in a token request. The
 * server reply arrives in callBackSuccess or callBackFailed, routed by request identity. Logging
 * out asks the server first only for login type 1 and otherwise clears the session locally.
 */
package com.sd.yule.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sd.yule.R;
import com.sd.yule.adapter.UserInfoAdapter;
import com.sd.yule.common.appinterface.CommonRqInterface;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.manager.UploadPicManager;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.updateavatar.ImageUtils;
import com.sd.yule.common.utils.BitmapCompress;
import com.sd.yule.common.utils.FileUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.PictureUtil;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.widget.AvatarSelectedPopupWindow;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.AlertDialog;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.ui.activity.detail.UpdateNameAct;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TitleBar mTitleBar;
	private ListViewForScrollView _userInfoList;
	private CircleImageView _userAvatar;

	/**
	 * rootView is only looked up here, while logoutView starts the logout confirmation through
	 * onClick.
	 */
	private View rootView,logoutView;
	private TextView tvLoginType;

	/**
	 * user info list adapter
	 */
	private UserInfoAdapter userInfoAdapter;
	/**
	 * 选择头像
	 */
	private AvatarSelectedPopupWindow selectedPopupWindow;
	
	/**
	 * update name
	 */
	private String userName=null;
	
	/**
	 * imageloader
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Read from SPUtils in loadingUserInfo; it picks the label shown and decides whether logout
	 * needs a server request.
	 */
	private int loginType;
	/**
	 * Tapping this header opens the image pick dialog for a new avatar.
	 */
	private View userHeaderView;

	/**
	 * 选择头像弹窗的点击事件
	 */
	private View.OnClickListener avatarItemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedPopupWindow.dismiss();
			// 168 and 169 are passed to PictureUtil.showMenu unchanged, one per popup button.
			switch (v.getId()) {
			case R.id.btn_selected_item1:
				PictureUtil.showMenu(UserInfoActivity.this, 168);
				break;
			case R.id.btn_selected_item2:
				PictureUtil.showMenu(UserInfoActivity.this, 169);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
		setContentView(R.layout.ht_ui_userinfo);
		// initViews must run before initListener, because the listeners are attached to the views
		// it looks up.
		initViews();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserInfoPage");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserInfoPage");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		mTitleBar=(TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle("帐号管理");
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();
			}
		});

		rootView=findViewById(R.id.st_ui_act_userinfo_layout);
		_userInfoList = (ListViewForScrollView) findViewById(R.id.userinfo_list);
		tvLoginType=(TextView) findViewById(R.id.tv_act_userinfo_login_type);
		userHeaderView=findView(R.id.act_userinfo_header_layout);
		_userAvatar=(CircleImageView) findViewById(R.id.civ_act_userinfo_userAvatar);
		logoutView=findView(R.id.act_userinfo_logout_view);
		// Runs after every view is found, since it writes into the list, avatar and login-type
		// label.
		loadingUserInfo();
	}
	
	private void initListener(){
		userHeaderView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		_userInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list built in updateAdapter has a single nickname row, so only position 0 is
				// handled.
				if (position==0) {
					String user_name=null;
					if (!TextUtils.isEmpty(userName)) {
						user_name=userName;
					}else{
						user_name=(String) SPUtils.get(UserInfoActivity.this, "ACCOUNT_NAME","");
					}
					Intent intent=new Intent(UserInfoActivity.this,UpdateNameAct.class);
					intent.putExtra("name", user_name);
					// The edited name comes back in onActivityResult under request code 2010 as
					// the "newName" extra.
					startActivityForResult(intent, 2010);
				}
			}
		});
	}

	private void loadingUserInfo(){
		// false makes updateAdapter create and attach the adapter; later refreshes depend on this
		// first call.
		updateAdapter(false);
		String avatarUrl=UserInfoManager.with(this).getUserAvatarUrl();
		updateAvatar(avatarUrl);

		loginType=SPUtils.getLoginType(this);
		// 0 shows the QQ label, 1 the WeChat label, and any other value, including unknown ones,
		// shows the Weibo label.
		if (loginType==0) {
			tvLoginType.setText("QQ登录");
		}else if(loginType==1){
			tvLoginType.setText("微信登录");
		}else{
			tvLoginType.setText("微博登录");
		}
	}
	
	private void updateAvatar(String avatarUrl){
		// The default avatar is shown while loading and on failure; a loaded bitmap is passed to
		// mHandler rather than set here.
		imageLoader.loadImage(avatarUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String s, View view) {
						_userAvatar.setImageBitmap(ImageUtil.readBitMap(
								UserInfoActivity.this, R.drawable.default_avatar));
					}

					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {

						_userAvatar.setImageBitmap(ImageUtil.readBitMap(
								UserInfoActivity.this, R.drawable.default_avatar));
					}

					@Override
					public void onLoadingComplete(String s, View view,
							Bitmap bitmap) {
						Message msg = new Message();
						msg.obj = bitmap;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
	}

	/**
	 * Created as a field while the activity is built, so it runs on that thread's Looper; a
	 * message with what == 1 carries a Bitmap in obj and is shown as the avatar.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bitmap bm = (Bitmap) msg.obj;
				_userAvatar.setImageDrawable(new BitmapDrawable(
						getResources(), bm));
			}
		}

	};

	/**
	 * 刷新个人信息列表数据
	 */
	private void updateAdapter(boolean isUpdate) {
		String user_name=null;
		// A non-empty edited name is written to UserInfoManager and to "ACCOUNT_NAME" before
		// display, so later loads and the edit screen see it.
		if (!TextUtils.isEmpty(userName)) {
			user_name=userName;
			UserInfoManager.with(this).putUserName(userName);
			SPUtils.put(UserInfoActivity.this, "ACCOUNT_NAME",user_name);
		}else{
			user_name=(String) SPUtils.get(UserInfoActivity.this, "ACCOUNT_NAME","");
		}

		// JSONObject.quote escapes the name, so a name such as a"b becomes "a\"b" and stays valid
		// JSON; an empty name becomes "".
		String strJson="[{\"item_title\":\"昵称\",\"item_value\":"+JSONObject.quote(user_name)+"}]";
		JSONArray myJsonArray;
		try {
			myJsonArray = new JSONArray(strJson);
			if (isUpdate) {
				// isUpdate true expects userInfoAdapter to exist already, which the first call
				// from loadingUserInfo ensures.
				userInfoAdapter.refresh(myJsonArray);
			} else {
				userInfoAdapter = new UserInfoAdapter(this,
						myJsonArray);
				_userInfoList.setAdapter(userInfoAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_userinfo_header_layout:
			ImageUtils.showImagePickDialog(this);
			break;
		case R.id.act_userinfo_logout_view:
			// A fast repeated tap is ignored, so only one confirmation dialog opens.
			if(!ToolForGe.isFastDoubleClick()) {
				// With no saved login there is nothing to sign out of, so the page just closes.
				if(!SPUtils.isLogin(this)){
					finish();
				}else{
					// The dialog is built only while the activity is not finishing, since it needs
					// a live window.
					if(!isFinishing()){
						new AlertDialog(UserInfoActivity.this).builder().setTitle("退出").setMsg("退出登录可能会使你现有保存记录清空,确定退出？").setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only login type 1 tells the server first; the loading HUD stays
								// up until a request callback or logoutRequest closes it.
								if(loginType==1){
									showLoadingHUD("正在退出");
									logoutRequest();
								}else{
									SPUtils.logout(UserInfoActivity.this);
									finish();
								}
							}
						}).setNegativeButton("取消").show();
					}
				}
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 2010:
				// A cancelled edit or one with no extras leaves the name and list unchanged.
				if (resultCode == Activity.RESULT_OK&&data!=null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// 获得设置界面修改的用户名
						userName = bundle.getString("newName");
						updateAdapter(true);
					}
				}
				break;
			case 5001:
				// On cancel the prepared image URI is deleted; any other result crops it to 200 by
				// 200.
				if (resultCode == Activity.RESULT_CANCELED) {
					ImageUtils.deleteImageUri(this, ImageUtils.getCurrentUri());
				} else {
					try {
						ImageUtils.cropImageUri(this,ImageUtils.getCurrentUri(), 200, 200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 5002:
				// A gallery pick is copied to ImageUtils' current URI first, so the crop works on
				// the same URI as in case 5001.
				if (resultCode != Activity.RESULT_CANCELED) {
					if (data != null) {
						try {
							Uri imageUri = data.getData();
							ImageUtils.copyImageUri(this,imageUri);
							ImageUtils.cropImageUri(this,ImageUtils.getCurrentUri(), 200, 200);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 5003:
				// Reads the file at the current URI, compresses it, and uploads it; a null bitmap
				// or an IOException shows the failure toast.
				if (resultCode != Activity.RESULT_CANCELED) {
					try {
						Uri imageUri = ImageUtils.getCurrentUri();
						if(imageUri!=null){
							String path = ImageUtils.getRealFilePath(this,imageUri);
							try {
								Bitmap photo = BitmapCompress.revitionImageSize(path);
								if (photo != null) {
									uploadAvatar(photo);
								} else {
									AppToast.showShortToast("更换头像失败!");
								}
							} catch (IOException e) {
								e.printStackTrace();
								AppToast.showShortToast("更换头像失败!");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeLoadingHUD();
		// A non-null current URI means avatar images may have been written, so the whole avatar
		// cache directory is removed.
		if (ImageUtils.getCurrentUri()!=null) {
			File userAvatarFile = StorageUtils.getOwnCacheDirectory(this, MyApplication.IMAGE_USER_AVATAR);
			FileUtils.deleteDirectory(userAvatarFile.getPath());
		}
	}
	
	/**
	 * 上传更换的头像
	 * @param picdata
	 */
	private void uploadAvatar(Bitmap picdata){
		// The HUD opened here is closed by callBackFailed below, or by the request callbacks once
		// the URL has been sent.
		showLoadingHUD("更换头像中");
		UploadPicManager.getInstance().uploadImage(picdata,new CommonRqInterface(){

			@Override
			public void callBackSuccess(Object object) {
				// The upload result is cast to a String URL and passed as the headImgUrl query
				// parameter, under identity "USER_UPDATE_AVATAR".
				String imageUrl=(String) object;
				hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/user/updateheadimgurl/","?headImgUrl="+imageUrl,"USER_UPDATE_AVATAR",null);
			}
			
			@Override
			public void callBackFailed() {
				closeLoadingHUD();
				AppToast.showShortToast("换取头像失败,请重新上传!");
			}
		});
	}

	private void logoutRequest(){
		String openId=(String)SPUtils.get(this, "USER_LOGIN_OPENID", "");
		// Without a stored open id no server call is made and the session is cleared locally at
		// once.
		if (!StringUtils.isNullEmpty(openId)) {
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/user/loginout?accessToken=","USERINFO_LOGOUT",null);
		} else {
			closeLoadingHUD();
			SPUtils.logout(this);
			finish();
		}
	}

	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		/**USERINFO_LOGOUT**/
		if (requestIdentity.equals("USERINFO_LOGOUT")) {
			int code= CommonJson.instance(this).getCode(jsonObject.toString(),true);
			// Any code other than 0 does nothing here; callBackFinished still closes the HUD.
			if (code==0) {
				AppToast.showShortToast("退出成功");
				closeLoadingHUD();
				SPUtils.logout(this);
				finish();
			}
		}
		/**USER_UPDATE_AVATAR**/
		if (requestIdentity.equals("USER_UPDATE_AVATAR")) {
			closeLoadingHUD();
			Logger.e("----update avatar complete------"+jsonObject.toString());
			int code= CommonJson.instance(this).getCode(jsonObject.toString(),true);
			if (code==0) {
				AppToast.showShortToast("更换头像成功!");
				try{
					// The URL is read from data.headImgUrl in the reply, then shown and stored so
					// the next visit loads it; a parse error keeps the old avatar.
					String imageUrl= JsonPacket.getString("headImgUrl",jsonObject.getJSONObject("data"));
					updateAvatar(imageUrl);
					UserInfoManager.with(this).putUserAvatarUrl(imageUrl);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void callBackFinished(boolean isSuccess, String requestIdentity) {
		super.callBackFinished(isSuccess, requestIdentity);
		// Runs after the base handling for every request, so the HUD closes whatever the result or
		// identity.
		closeLoadingHUD();
	}

	@Override
	public void callBackFailed(String requestIdentity) {
		/**USERINFO_LOGOUT**/
		if (requestIdentity.equals("USERINFO_LOGOUT")) {
			closeLoadingHUD();
			AppToast.showShortToast("退出失败");
		}
		/**USER_UPDATE_AVATAR**/
		if (requestIdentity.equals("USER_UPDATE_AVATAR")) {
			closeLoadingHUD();
			AppToast.showShortToast("更换头像失败!");
		}
	}
}
