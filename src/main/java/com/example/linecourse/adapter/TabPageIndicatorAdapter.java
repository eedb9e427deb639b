/*
 * Supplies the three order tabs of a view pager. Each page gets a new order-list fragment built
 * with the user id read at construction, and two of the fragments also get the IWXAPI handle.
 * Titles come from TITLE_INDEX in page order. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager remove and re-add its pages rather than keep them in place.
 */
package com.example.linecourse.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.linecourse.R;
import com.example.linecourse.fragment.MyAllOrderFragment;
import com.example.linecourse.fragment.MyHasPayOrderFragment;
import com.example.linecourse.fragment.MyNoPayOrderFragment;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
	private static final int[] TITLE_INDEX = { R.string.my_order_title_all,
			R.string.my_order_title_has_pay, R.string.my_order_title_no_pay };
	private String userId;
	private Activity mActivity;
	private IWXAPI msgApi;

	public TabPageIndicatorAdapter(FragmentManager fm, Activity activity,
			IWXAPI msgApi) {
		super(fm);
		this.mActivity = activity;
		SharedPreferences userinfo = mActivity.getSharedPreferences(
				"beiwaionline", Activity.MODE_PRIVATE);
		// Read once here; the id is "" when none is stored, and later changes to the preferences
		// are not seen by this adapter.
		userId = userinfo.getString("userid", "");
		this.msgApi = msgApi;
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment fragment = null;
		// Page 1 is MyHasPayOrderFragment and page 2 is MyNoPayOrderFragment; page 0 and any other
		// index fall through to MyAllOrderFragment, matching the title order in TITLE_INDEX.
		if (1 == arg0) {
			fragment = new MyHasPayOrderFragment(userId, mActivity);
		} else if (2 == arg0) {
			fragment = new MyNoPayOrderFragment(userId, mActivity, msgApi);
		} else {
			fragment = new MyAllOrderFragment(userId, mActivity, msgApi);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TITLE_INDEX.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range; for example, position 4 maps to title 1.
		return mActivity.getResources().getString(
				TITLE_INDEX[position % TITLE_INDEX.length]);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
