/*
 * Shows one order per row with its products, time, price and pay state. Only unpaid orders get pay
 * and delete buttons. Pay hands the bill number to the visible order fragment. Delete posts to the
 * server and removes the row once the server confirms. The rows come from the adapter's own list,
 * which clear, appendList and deletion change.
 */
package com.example.linecourse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.linecourse.R;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.AppOrderDTOs;
import com.example.linecourse.entity.OrderProductList;
import com.example.linecourse.fragment.MyAllOrderFragment;
import com.example.linecourse.fragment.MyNoPayOrderFragment;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表适配器：每行一个订单（订单号、时间、课程、金额、支付状态），
 * 未支付的订单可以去支付或删除
 */
public class MyOrderListAdapter extends BaseAdapter {

	private static final String TAG = "MyOrderListAdapter";
	/**
	 * The constructor copies the caller's entries into this list, so later changes to the caller's
	 * list do not reach the adapter.
	 */
	private final List<AppOrderDTOs> list = new ArrayList<AppOrderDTOs>();
	private final Activity mActivity;
	private final LayoutInflater mInflater;
	/**
	 * Sent with every delete request.
	 */
	private final String userId;

	public MyOrderListAdapter(List<AppOrderDTOs> list, Activity activity, String userId) {
		if (list != null) {
			this.list.addAll(list);
		}
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.userId = userId;
	}

	/**
	 * 清空订单
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * 追加订单
	 */
	public void appendList(List<AppOrderDTOs> orders) {
		// orders must be non-null; addAll throws on null.
		list.addAll(orders);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated once and then reused through the ViewHolder stored as the view
			// tag.
			convertView = mInflater.inflate(R.layout.my_order_list_item, null);
			holder = new ViewHolder();
			holder.orderSn = (TextView) convertView.findViewById(R.id.txt_order_sn);
			holder.time = (TextView) convertView.findViewById(R.id.txt_order_time);
			holder.products = (TextView) convertView.findViewById(R.id.txt_order_products);
			holder.price = (TextView) convertView.findViewById(R.id.txt_order_price);
			holder.status = (TextView) convertView.findViewById(R.id.txt_order_status);
			holder.pay = (Button) convertView.findViewById(R.id.btn_order_pay);
			holder.delete = (Button) convertView.findViewById(R.id.btn_order_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so the click listeners below capture this row's order. The listeners are set again
		// on every bind, so a recycled row never acts on its earlier order.
		final AppOrderDTOs order = list.get(position);
		holder.orderSn.setText("订单号：" + order.getBillno());
		// 订单中的课程，一行一个
		StringBuilder products = new StringBuilder();
		// Example: products A and B display as "A" and "B" on two lines. A null list shows empty
		// text.
		if (order.getList() != null) {
			for (OrderProductList product : order.getList()) {
				if (products.length() > 0) {
					products.append("\n");
				}
				products.append(product.getProductName());
			}
		}
		holder.products.setText(products.toString());
		// Stays true when orderInfo is null, so such an order shows as unpaid with both buttons.
		boolean noPay = true;
		if (order.getOrderInfo() != null) {
			holder.time.setText(order.getOrderInfo().getCreateTime());
			// The price string is appended as received, without formatting.
			holder.price.setText(mActivity.getString(R.string.txt_money) + order.getOrderInfo().getActualPay());
			noPay = Constants.ORDER_NO_PAY_STATUS.equals(order.getOrderInfo().getPayStatus());
		}
		holder.status.setText(noPay ? R.string.my_order_title_no_pay : R.string.my_order_title_has_pay);
		holder.pay.setVisibility(noPay ? View.VISIBLE : View.GONE);
		holder.delete.setVisibility(noPay ? View.VISIBLE : View.GONE);
		// Sends typeid 1 with the bill number to the no-pay fragment if it is resumed and visible,
		// else to MyAllOrderFragment.instance. MyAllOrderFragment then finds that bill in its own
		// adapter and starts WeChat Pay.
		holder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 由当前显示的订单页面发起微信支付
				if (MyNoPayOrderFragment.instance != null && MyNoPayOrderFragment.instance.isResumed()
						&& MyNoPayOrderFragment.instance.getUserVisibleHint()) {
					MyNoPayOrderFragment.instance.volleyPay(1, order.getBillno());
				} else {
					MyAllOrderFragment.instance.volleyPay(1, order.getBillno());
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOrder(order);
			}
		});
		return convertView;
	}

	/**
	 * 删除未支付的订单，成功后从列表中移除
	 */
	private void deleteOrder(final AppOrderDTOs order) {
		// Posts method deleteOrder with the bill number and userId to DELETE_ORDER_INDEX_METHOD.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "deleteOrder");
		params.put("billno", order.getBillno());
		params.put("userId", userId);
		VolleyRequest.RequestPost(mActivity, Constants.DELETE_ORDER_INDEX_METHOD, TAG, params, new VolleyInterface(mActivity) {
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject job = new JSONObject(result);
					if ("1".equals(job.getString("code"))) {
						// Removes the row captured by the listener, then refreshes the list; any
						// other code leaves the list unchanged.
						list.remove(order);
						notifyDataSetChanged();
					}
					// Shown for success and failure codes alike.
					Toast.makeText(mActivity, job.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				Toast.makeText(mActivity, VolleyErrorHelper.getMessage(error.getMessage(), mActivity), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Caches the row's views so getView skips repeated findViewById calls.
	 */
	class ViewHolder {
		public TextView orderSn;
		public TextView time;
		public TextView products;
		public TextView price;
		public TextView status;
		public Button pay;
		public Button delete;
	}

}
