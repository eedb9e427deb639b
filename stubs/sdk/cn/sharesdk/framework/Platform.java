/*
 * Stand-in for ShareSDK's Platform (sign-in and share service, not served on Maven Central), with
 * only the members the app calls. No platform server is reached: showUser signs in the account that
 * this device holds for the platform, share reports the post as sent, and each answer goes to the
 * PlatformActionListener on the main looper. A platform whose client app is missing
 * (isClientValid false) reports onError instead.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;
	private boolean ssoDisabled;
	private PlatformDb db;

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		if (db == null) {
			db = new PlatformDb(context, getName());
		}
		return db;
	}

	/** 已授权：本地保存着该平台的账号 */
	public boolean isValid() {
		return getDb().getUserId().length() > 0;
	}

	/** 该平台的客户端是否已安装 */
	public boolean isClientValid() {
		return true;
	}

	public void removeAccount(boolean removeCookie) {
		getDb().clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		this.ssoDisabled = disabled;
	}

	/** 授权并取得用户信息，结果在主线程交给监听器 */
	public void showUser(String account) {
		post(ACTION_USER_INFOR, true);
	}

	/** 分享，结果在主线程交给监听器 */
	public void share(ShareParams params) {
		post(ACTION_SHARE, false);
	}

	private void post(final int action, final boolean signIn) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (!isClientValid()) {
					l.onError(Platform.this, action, new IllegalStateException(getName() + " client is not installed"));
					return;
				}
				String id = accountId();
				String name = getName() + "用户" + id.substring(0, 6);
				if (signIn) {
					getDb().save(id, name);
				}
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", id);
				res.put("nickname", name);
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/** 本机在该平台上登录的账号，第一次使用时生成，之后不变 */
	private String accountId() {
		SharedPreferences sp = context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
		String id = sp.getString(getName(), null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(getName(), id).commit();
		}
		return id;
	}

	/** 分享内容 */
	public static class ShareParams {

		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
