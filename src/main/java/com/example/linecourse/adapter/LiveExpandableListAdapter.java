/*
 * Shows live-class products grouped by product type in an expandable list. Each ProductTypeDTO in
 * groups is a group row, and its getProductDTOs list supplies that group's child rows. Group and
 * child views are recycled through view holders stored as view tags, and getChildView rebinds
 * every field, button label and click listener on each call. Tapping a child row or its enroll
 * button opens LiveClassDetailActivity with the same six string extras taken from that product.
 * The isFinished flag, fixed at construction, switches child rows to the finished look.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.LiveClassDetailActivity;
import com.example.linecourse.R;
import com.example.linecourse.entity.ProductDTOs;
import com.example.linecourse.entity.ProductTypeDTO;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveExpandableListAdapter extends BaseExpandableListAdapter{

	/**
	 * Backing data, read on every call. Counts and lookups index straight into it, so group and
	 * child positions must fall within its sizes, and each group's product list must be non-null
	 * for getChildrenCount to work.
	 */
	List<ProductTypeDTO> groups;
	private Context context;
	private final LayoutInflater inflater;
	/**
	 * When true, child rows hide the live time and relabel the enroll button with the repeat
	 * string. It is set only in the constructor.
	 */
	private boolean isFinished;

	public LiveExpandableListAdapter(Context context,List<ProductTypeDTO> groups,boolean isFinish){
		this.groups = groups;
		this.context = context;
		inflater= LayoutInflater.from(context);
		isFinished = isFinish;
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getProductDTOs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getProductDTOs().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so children in different groups share ids. Because hasStableIds
		// returns false, the list does not rely on an id staying tied to one item.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TypeViewHolder listItemView;
        // A null convertView means no recycled row is available. The layout is then inflated once
        // and its TextView cached in a holder tag, so later calls reuse it without calling
        // findViewById.
        if(convertView == null) { 
            convertView = inflater.inflate(R.layout.teacher_live_item_type,null);
            listItemView = new TypeViewHolder();
            listItemView.typeNameTxt = (TextView) convertView.findViewById(R.id.item_type);
            convertView.setTag(listItemView);
       }else {
            listItemView = (TypeViewHolder)convertView.getTag();
       }
       ProductTypeDTO type = groups.get(groupPosition);
       listItemView.typeNameTxt.setText(type.getProductTypeName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ProductViewHolder childItemView;
		if(convertView == null) { 
            convertView = inflater.inflate(R.layout.teacher_live_item_detial,null);
            childItemView = new ProductViewHolder();
            childItemView.leftIv = (ImageView)convertView.findViewById(R.id.left_image);
            childItemView.titleNameTxt = (TextView) convertView.findViewById(R.id.item_title);
            childItemView.dateTxt = (TextView) convertView.findViewById(R.id.item_date);
            childItemView.sxCntTxt = (TextView) convertView.findViewById(R.id.item_enroll_count);
            childItemView.enrollBtn = (Button) convertView.findViewById(R.id.item_enroll_btn);
            childItemView.priceShowTxt = (TextView)convertView.findViewById(R.id.price_show_tv);
            convertView.setTag(childItemView);
         }else {
            childItemView = (ProductViewHolder)convertView.getTag();
         }
		 // Declared final so the anonymous row listener below can read it. Each bind captures the
		 // product that is at this position right now.
		 final ProductDTOs childdata = groups.get(groupPosition).getProductDTOs().get(childPosition);
		 childItemView.titleNameTxt.setText(childdata.getProductName());
		 ImageLoader.getInstance().displayImage(childdata.getProductImg(), childItemView.leftIv, BitmapUtil.getPersonLoading());
		 childItemView.titleNameTxt.setText(childdata.getProductName());
		 childItemView.dateTxt.setText(childdata.getLiveTime());
		 childItemView.sxCntTxt.setText(childdata.getSxCnt()+"");
		 // A priceShow of "0.0" hides the price line. Any other value, e.g. "99.0", is shown as
		 // the currency-prefix string resource followed by "99.0". Visibility is set in both
		 // branches because a recycled row may still carry the other state.
		 if("0.0".equalsIgnoreCase(childdata.getPriceShow())){
			 childItemView.priceShowTxt.setVisibility(View.GONE);
		 } else{
			 childItemView.priceShowTxt.setVisibility(View.VISIBLE);
			 childItemView.priceShowTxt.setText(context.getResources().getString(R.string.order_item_rmb_text)
					 +childdata.getPriceShow());
		 }
		 if(isFinished){//直播已经结束，隐藏时间
			 childItemView.dateTxt.setVisibility(View.GONE);
			 childItemView.enrollBtn.setText(context.getResources().getString(R.string.repeat));
		 }
		 // A new listener is attached on every bind and replaces the one from the row's previous
		 // item, so a click always uses the product bound here.
		 childItemView.enrollBtn.setOnClickListener(new MyClickListener(childPosition,childdata));
		 // The whole row opens the same detail screen as the button, with identical extras.
		 // Productid is turned into a string with String.valueOf, so the activity receives every
		 // extra as a String.
		 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LiveClassDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("productid", String.valueOf(childdata.getProductId()));
					b.putString("mUrl", childdata.getaHref());
					b.putString("imageUrl", childdata.getProductImg());
					b.putString("sxStudyURl", childdata.getSxStudyURl());
					b.putString("isFree", childdata.getIsFree());
					b.putString("productName", childdata.getProductName());
					intent.putExtras(b);
					context.startActivity(intent);
				}
		 });
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ProductViewHolder {  
        TextView titleNameTxt;  
        TextView dateTxt;  
        TextView sxCntTxt;  
        TextView priceShowTxt;
        Button enrollBtn;
        ImageView leftIv;
    } 
    
	private static class TypeViewHolder {  
        TextView typeNameTxt;  
    } 
	
	/**
	 * Keeps the product given at bind time and launches the detail screen for it when the enroll
	 * button is tapped.
	 */
	private class MyClickListener implements View.OnClickListener{
    	int mPosition;
    	private ProductDTOs childdata;

		public MyClickListener(int inPosition,ProductDTOs dto){
    		mPosition = inPosition;
    		childdata = dto;
    	}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, LiveClassDetailActivity.class);
			Bundle b = new Bundle();
			b.putString("productid", String.valueOf(childdata.getProductId()));
			b.putString("mUrl", childdata.getaHref());
			b.putString("imageUrl", childdata.getProductImg());
			b.putString("sxStudyURl", childdata.getSxStudyURl());
			b.putString("isFree", childdata.getIsFree());
			b.putString("productName", childdata.getProductName());
			intent.putExtras(b);
			context.startActivity(intent);
		}
    }
}
