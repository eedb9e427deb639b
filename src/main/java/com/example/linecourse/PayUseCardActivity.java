/*
 * Lets the user pick prepaid cards to offset a product's price and returns the chosen total and
 * card codes to the caller. onCreate reads the product id and a card list from the extras, then
 * VolleyPay posts a buyProduct query. Its response replaces the card list and rebuilds it through
 * showdata. Tapping a row toggles its checkbox and adjusts the running sum diksum and the code
 * string moneycards, and btn_sure hands both back with result code 500. btn_use_money opens card
 * activation, and a RESULT_OK return reloads the list.
 */
package com.example.linecourse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.PayUseCardAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.CardlistMoney;
import com.example.linecourse.entity.CommitOrderResult;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUseCardActivity extends BaseMainActivity implements View.OnClickListener {
	
	private ImageView top_bar_left_back;
	private TextView  top_bar_title;
	
	private Button btn_sure,btn_use_money;
	private ListView lv_list;
	private PayUseCardAdapter MyAdapter;
	private Bundle bl;
	private String productid;
	private List<CardlistMoney> cardlist;
	/**
	 * Running total of the remaining amounts of the checked cards, returned to the caller as
	 * dikoumoney.
	 */
	private Float diksum=0f;
	/**
	 * Codes of the checked cards, each followed by a comma, e.g. "A,B,", returned to the caller as
	 * cards.
	 */
	private String moneycards = "";
	private CustomProgressDialog progressdialog;
	private String TAG = PayUseCardActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_use_card_layout);
		initui();
        VolleyPay();
	}

	private void showdata() {
		MyAdapter = new PayUseCardAdapter(this, cardlist);
		// Both totals restart with each rebuilt list, so cards checked before a reload no longer
		// count toward the returned amount.
		diksum = 0f;
		moneycards = "";
		lv_list.setAdapter(MyAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PayUseCardAdapter.ListItemView holder;  
                // Relies on the adapter storing its ListItemView holder as each row view's tag;
                // the cast fails for any other tag.
                holder = (PayUseCardAdapter.ListItemView) view.getTag();  
                // 改变CheckBox的状态  
                holder.chkbx.toggle();  
                // 将CheckBox的选中状况记录下来  
                PayUseCardAdapter.isSelected.put(position, holder.chkbx.isChecked()); 
                CardlistMoney c = cardlist.get(position);
                // The checkbox state after the toggle decides the direction, so additions and
                // subtractions stay paired as long as every toggle goes through this listener.
                if(holder.chkbx.isChecked()){
                	diksum += c.getRemainAmount();
                	moneycards += c.getCardCode() +",";
                }else{
                	diksum -= c.getRemainAmount();
                	// Removal pads with a leading comma so a code matches only as a whole entry,
                	// then drops the pad. With "A,B," and code A, ",A,B," becomes ",B," and then
                	// "B,"; a code A would not strip part of an entry AB.
                	moneycards = ("," + moneycards).replace("," + c.getCardCode() + ",", ",").substring(1);
                }
               
			}
		});
	}
	
	private void initui() {
		bl = this.getIntent().getExtras();
		productid = bl.getString("productid");
		// This list is replaced by VolleyPay's response before showdata displays anything, so it
		// never reaches the adapter directly.
		cardlist = (List<CardlistMoney>) bl.getSerializable("cardlist");
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(this);
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.use_card));
		lv_list = (ListView)findViewById(R.id.lv_list);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_use_money = (Button) findViewById(R.id.btn_use_money);
		btn_sure.setOnClickListener(this);
		btn_use_money.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		  switch(v.getId()) {  
          case R.id.top_bar_left_back:
        	   finish();       	   
               break;
           case R.id.btn_sure:
        	   Intent intent = new Intent(this,CommitOrderActivity.class);
        	   Bundle blnew = new Bundle();
        	   // The caller receives a float and the codes string with its trailing comma, e.g.
        	   // 30.0 and "A,B,".
        	   blnew.putFloat("dikoumoney", diksum);
        	   blnew.putString("cards", moneycards);
        	   intent.putExtras(blnew);
        	   // The caller must check for result code 500; the class named in this intent is not
        	   // started and the intent only carries the extras.
        	   setResult(500, intent);
        	   finish();
        	   break;
           case R.id.btn_use_money:
            	Intent intentcard = new Intent(this,ActivateCardActivity.class);
            	startActivityForResult(intentcard, 0);
              	break;
                default :
               	 break;
      }
	}
	
	 @Override  
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
         super.onActivityResult(requestCode, resultCode, data);  
         // Only resultCode is checked, so any child returning RESULT_OK (-1) triggers a reload
         // whatever the request code.
         switch(resultCode){  
         case -1 :  
             // 卡激活成功后重新加载卡列表
        	VolleyPay();
             break;  
         }  
     } 
	 
	private void VolleyPay() {
			progressdialog = new CustomProgressDialog(this, "");
			progressdialog.show();
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"beiwaionline", Activity.MODE_PRIVATE);
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "buyProduct");
			params.put("productId", productid);
			params.put("userId", mySharedPreferences.getString("userid", ""));
			VolleyRequest.RequestPost(this, "https://www.linecourse.example/app/payAction.do",
					TAG, params, new VolleyInterface( this ) {
						@Override
						public void onMySuccess(String result) {
							if (progressdialog != null)
								progressdialog.dismiss();
							JSONObject job = null;
							try {
								job = new JSONObject(result);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (job == null)
								return;
							try {
								// On code "1", the result object's card list replaces cardlist and
								// showdata rebuilds the adapter. Other codes leave the current
								// list unchanged.
								if ("1".equals(job.getString("code"))) {
									try {
										CommitOrderResult paymodel = JSON.parseObject(job.getString("result"), CommitOrderResult.class);
										cardlist = paymodel.getCardlistMoney();
										showdata();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

		                }

						@Override
						public void onMyError(VolleyError error) {
							if (progressdialog != null)
								progressdialog.dismiss();
							// The length argument 1 is the value of Toast.LENGTH_LONG.
							toast(VolleyErrorHelper.getMessage(error.getMessage(),
									mContext), 1);
		                }

		            });
	    }
	 
  // 停止请求
  @Override
  protected void onStop() {
	super.onStop();
	// Cancels pending requests tagged with TAG so no response reaches this activity after it
	// stops.
	BaseApplication.getHttpQueues().cancelAll(TAG);
  }

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
