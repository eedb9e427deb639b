/*
 * Shows the user-center screen: a login entry when signed out, or the nickname, learning time and
 * logout button when signed in. Login state comes from the "Logged" flag and "userid" in the
 * "beiwaionline" preferences. userRefresh turns that state into the visible views and, when signed
 * in, sends a personInfo request whose reply showdata handles. Menu items that need a login open
 * LoginActivity for a result, and onActivityResult continues to the chosen page when a matching
 * result code comes back. userRefresh runs again whenever a String is posted on the default
 * EventBus, the login screen returns, or the fragment resumes with islogin set.
 */
package com.example.linecourse.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.example.linecourse.AboutActivity;
import com.example.linecourse.LoginActivity;
import com.example.linecourse.MyCardActivity;
import com.example.linecourse.MyCourseActivity;
import com.example.linecourse.MyOrderActivity;
import com.example.linecourse.R;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseFragment;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.CommonUser;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.ui.widget.LoadingPage;
import com.example.linecourse.util.UIUtils;
import com.example.linecourse.view.CircleImageView;
import com.example.linecourse.view.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal User Center Fragment Page.
 * 
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener{
	private View psonview;
	private LinearLayout lin_register_login;
	private LinearLayout lin_logined,lin_my_card;
	private TextView txt_username,txt_signature;
	private Button exit_btn;
	private LinearLayout lin_my_course,lin_about_compane;
	private RelativeLayout myOrderBtn;
	private CustomProgressDialog progressdialog; 
	private ImageView person_img;
	/**
	 * Sent as userId in personInfo; taken again from preferences on each signed-in userRefresh and
	 * blanked on logout.
	 */
	private String userid;
	/**
	 * Tags every request so onStop can cancel them together.
	 */
	private String TAG="personalfragmnet"; 
	/**
	 * When true, onResume runs userRefresh again; userRefresh and the login-gated clicks set it.
	 */
	private Boolean islogin=false;
	/**
	 * Load Page Content. 
	 * 
	 */
	@Override
	protected LoadingPage.ResultState onLoad() {
		return LoadingPage.ResultState.STATE_SUCCESSED;
	}
	/**
	 * Show Data
	 * 
	 * Request the user's info from the server.
	 * 
	 */
	private void showdata() {
		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "personInfo");
		params.put("userId",userid);
		// Reuses the login endpoint, selecting the personInfo method.
		VolleyRequest.RequestPost(getActivity(),"http://www.courseapp.example/app/loginAction.do",TAG,params,new VolleyInterface(getActivity()) {//与登录相同的接口
			@Override
			public void onMySuccess(String result) {
				// The dialog opened in onCreateSuccessedView is closed on either outcome.
				if(progressdialog!=null){
					progressdialog.dismiss();
				}
				JSONObject job = null;
				try {
					job = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON goes to onMyError as a ParseError, so the user sees
					// the same toast as for network errors.
					onMyError(new ParseError(e));
					return;
				}
				try {
					job.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CommonUser commonuser = null;
				try {
					// A missing "result" key leaves commonuser null, which skips the update below.
					commonuser = JSON.parseObject(job.getString("result"),CommonUser.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// The views change only when code is "1" and a user was parsed; otherwise the
					// previous texts stay.
					if ("1".equals(job.getString("code")) && commonuser != null) {
						txt_username.setText(commonuser.getNickname());
						String learnTime = commonuser.getTotalLearnTime();
						// A null total learning time is shown as 0 hours.
						if (learnTime == null) {
							learnTime = "0";
						}
						txt_signature.setText("累计学习时间" + learnTime + "小时");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				if(progressdialog!=null){
					progressdialog.dismiss();
				}
				Toast.makeText(mContext,VolleyErrorHelper.getMessage(error.getMessage(), mContext),Toast.LENGTH_LONG).show();
			}
		});

	}
	/**
	 * Create SuccesedView
	 * 
	 * Init various parameters.
	 * 
	 */
	@Override
	protected View onCreateSuccessedView() {
		psonview=UIUtils.inflate(R.layout.fragment_personal_page);
		lin_register_login=(LinearLayout)psonview.findViewById(R.id.lin_register_login);
		person_img=(CircleImageView)psonview.findViewById(R.id.person_img);
		lin_logined=(LinearLayout)psonview.findViewById(R.id.lin_logined);
		txt_username=(TextView)psonview.findViewById(R.id.txt_username);
		txt_signature=(TextView)psonview.findViewById(R.id.txt_signature);
		exit_btn=(Button)psonview.findViewById(R.id.exit_btn);
		lin_my_course=(LinearLayout)psonview.findViewById(R.id.lin_my_course);
		lin_register_login.setOnClickListener(this);  
		exit_btn.setOnClickListener(this);
		lin_my_course.setOnClickListener(this);
		myOrderBtn=(RelativeLayout)psonview.findViewById(R.id.bt_order);
		myOrderBtn.setOnClickListener(this);
		lin_my_card=(LinearLayout)psonview.findViewById(R.id.lin_my_card);
		lin_my_card.setOnClickListener(this);
		lin_about_compane=(LinearLayout)psonview.findViewById(R.id.lin_about_compane);
		lin_about_compane.setOnClickListener(this);
		// Dismissed by showdata's callbacks or, when signed out, by userRefresh.
		progressdialog = new CustomProgressDialog(getActivity(), "");
		progressdialog.show();
		// Must come after the findViewById calls, because userRefresh changes the visibility of
		// lin_logined, lin_register_login and exit_btn.
		userRefresh();
		//Register Event bus.
		EventBus.getDefault().register(this);
		return psonview;
	}

	/**
	 * Receive EventBus's message containing the refresh page.
	 * 
	 * @param message Message.
	 * 
	 */
	public void onEventMainThread(String message){
		String msg="onEventMainThread收到了消息：" + message;
		// Any String event, whatever it contains, triggers a full refresh.
		userRefresh();
	}

	/**
	 * Destroy EventBus.
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreateSuccessedView, so the destroyed fragment stops
		// receiving events.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Refresh Various UserData.
	 * 
	 */
	private void userRefresh() {
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("beiwaionline",getActivity().MODE_PRIVATE);
		if (mySharedPreferences.getBoolean("Logged", false)) {
			islogin = true;
			exit_btn.setVisibility(View.VISIBLE);
			lin_logined.setVisibility(View.VISIBLE);
			lin_register_login.setVisibility(View.GONE);
			// Falls back to the current userid when the key is absent.
			userid=mySharedPreferences.getString("userid", userid);
			// Only the signed-in branch sends a request; the signed-out branch closes the dialog
			// itself.
			showdata();
		} else {
			if(progressdialog!=null){
				progressdialog.dismiss();
			}
			islogin=false;
			exit_btn.setVisibility(View.GONE);
			lin_logined.setVisibility(View.GONE);
			lin_register_login.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * OnActivity Result Protocol.
	 * 
	 * @param requestCode Request Code.
	 * @param resultCode Result Code.
	 * @param data Intent Data. 
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so the login screen's result code chooses where
		// to go next. Example: a PERSON_COURSE_LOGIN_CODE result opens MyCourseActivity, and a
		// PERSON_LOGIN_CODE result only refreshes this screen; any other code does nothing.
		switch (resultCode) {
		case Constants.PERSON_LOGIN_CODE:
			userRefresh();
			break;
		case Constants.PERSON_COURSE_LOGIN_CODE:
			goCourse();
			break;
		case Constants.PERSON_ORDER_LOGIN_CODE:
			goOrder();
			break;
		case Constants.PERSON_CARD_LOGIN_CODE:
			goCard();
			break;
		}
	}
	/**
	 * Cancel pending requests on stop.
	 * 
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Cancels queued and running requests tagged with TAG; Volley then delivers no callback
		// for them, so their dialog dismissal does not run either.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}
	@Override
	public void onClick(View v) {
		Intent openlogin;
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("beiwaionline",getActivity().MODE_PRIVATE);
		switch (v.getId()) {
		// Click Register Login.
		case R.id.lin_register_login:
			openlogin = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(openlogin, Constants.PERSON_LOGIN_CODE);
			break;
			// Click My Course.
		case R.id.lin_my_course:
			// Signed in: clear islogin and go straight to the page. Signed out: open login with
			// the target code as the request code and as a "resultCode" extra, and set islogin so
			// that onResume refreshes afterward.
			if(mySharedPreferences.getBoolean("Logged", false)){
				islogin=false;
				goCourse();
			}else{
				islogin=true;
				openlogin = new Intent(getActivity(), LoginActivity.class);
				Bundle bl=new Bundle();
				bl.putInt("resultCode", Constants.PERSON_COURSE_LOGIN_CODE);
				openlogin.putExtras(bl);
				startActivityForResult(openlogin, Constants.PERSON_COURSE_LOGIN_CODE);
			}
			break;	
			// Click My Order.
		case R.id.bt_order:
			// The same login gate as My Course, leading to MyOrderActivity.
			if(mySharedPreferences.getBoolean("Logged", false)){
				islogin=false;
				goOrder();
			}else{
				islogin=true;
				openlogin = new Intent(getActivity(), LoginActivity.class);
				Bundle bl=new Bundle();
				bl.putInt("resultCode", Constants.PERSON_ORDER_LOGIN_CODE);
				openlogin.putExtras(bl);
				startActivityForResult(openlogin, Constants.PERSON_ORDER_LOGIN_CODE);
			}
			break;	
			// Click My Card.
		case R.id.lin_my_card:
			// The same login gate, leading to MyCardActivity.
			if(mySharedPreferences.getBoolean("Logged", false)){
				islogin=false;
				goCard();
			}else{
				islogin=true;
				openlogin = new Intent(getActivity(), LoginActivity.class);
				Bundle bl=new Bundle();
				bl.putInt("resultCode", Constants.PERSON_CARD_LOGIN_CODE);
				openlogin.putExtras(bl);
				startActivityForResult(openlogin, Constants.PERSON_CARD_LOGIN_CODE);
			}
			break;
			// Click To About Company.
		case R.id.lin_about_compane:
			Intent  intentabout= new Intent(getActivity(),AboutActivity.class);
			startActivity(intentabout);
			break;
			// Click Exit Action.
		case R.id.exit_btn:
		exitprogram();
			break;
		}
	}
	/**
	 * My Course Page .
	 * 
	 */
	private void goCourse() {
		Intent intentmycourse = new Intent(getActivity(), MyCourseActivity.class);
		startActivity(intentmycourse);
	}
	/**
	 * My Order Page .
	 * 
	 */
	private void goOrder() {
		Intent intent = new Intent(getActivity(), MyOrderActivity.class);
		startActivity(intent);
	}
	/**
	 * MyCard Page .
	 * 
	 */
	private void goCard() {
		Intent cardintent = new Intent(getActivity(), MyCardActivity.class);
		startActivity(cardintent);
	}
	/**
	 * Exit Program Method .
	 * 
	 */
	private void exitprogram() {
		new AlertDialog.Builder(getActivity())
		.setTitle("提示")
		.setMessage("确认退出吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				SharedPreferences dataBase = getActivity().getSharedPreferences("beiwaionline",getActivity().MODE_PRIVATE);
				// Clears every key in the preferences file, not only the login flag; commit writes
				// the change before the views are refreshed.
				dataBase.edit().clear().commit();
				userid="";
				// With "Logged" gone, userRefresh shows the signed-out views.
				userRefresh();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		}).show();
	}
	/**
	 * In Case Change Account.
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Checks the login again after returning from another screen, such as after signing in or
		// switching account.
		if(islogin){
			userRefresh();
		}
	}	
}
