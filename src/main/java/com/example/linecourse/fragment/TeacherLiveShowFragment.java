/*
 * Lists live classes grouped by product type, either ongoing or finished depending on the "arg"
 * value in the fragment's arguments, and switches between loading, failure and list views.
 * loadData shows the loading view and posts a request whose liveType follows status. On success it
 * shows the list and passes the body to showdata. An error or a non-JSON body shows the failure
 * view with a retry link instead. onStop cancels pending requests and records whether one was
 * still in flight, and onStart sends it again.
 */
package com.example.linecourse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.R;
import com.example.linecourse.adapter.LiveExpandableListAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseFragment;
import com.example.linecourse.entity.LiveClassResult;
import com.example.linecourse.entity.ProductTypeDTO;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.ui.widget.LoadingPage;
import com.example.linecourse.util.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLiveShowFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    private String TAG = "teacherLiveListFragment";

    private LinearLayout loadLayout;
    private LinearLayout failLayout;
    private TextView reconnectTextView;

    private View liveView;
    private PullToRefreshExpandableListView pullToRefreshListView;
    private List<ProductTypeDTO> typesAndProducts;
    /**
     * Set once from the arguments; it picks both the liveType sent to the server and the flag
     * handed to the adapter.
     */
    private int status = 0;   //是否结束直播,默认0未结束
    private boolean reload;   //onStop取消了还在加载的请求，onStart时重新加载



    @Override
    protected LoadingPage.ResultState onLoad() {

        return LoadingPage.ResultState.STATE_SUCCESSED;
    }

    @Override
    protected View onCreateSuccessedView() {
        liveView = UIUtils.inflate(R.layout.tech_live_pull_to_refresh_list_view_two);
        getIntentBundle();
        initViews();
        loadData();



        return liveView;
    }

    /**
     * Arguments must be set before the view is built; getInt returns 0 when "arg" is absent, which
     * selects ongoing classes.
     */
    private void getIntentBundle(){
        Bundle bundle = getArguments();
        status = bundle.getInt("arg");
    }

    /**
     * Reads the "result" array of LiveClassResult and makes one group per entry with its type id,
     * type name and products. A missing or unparseable "result" is caught and leaves the list
     * empty, so the list shows no groups.
     */
    private void showdata(String result){
        JSONObject object = null;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //返回的不是JSON，和请求失败一样显示加载失败
        if(object == null){
            failShow();
            return;
        }
        // Rebuilt on every JSON reply rather than appended to, so a refresh never duplicates
        // groups.
        typesAndProducts = new ArrayList<ProductTypeDTO>();

        try {
            List<LiveClassResult> res = JSON.parseArray(object.getString("result"), LiveClassResult.class);
            if(res != null && res.size() > 0){
                for(LiveClassResult lcr : res){
                    ProductTypeDTO dto = new ProductTypeDTO();
                    dto.setProductTypeId(lcr.getProductTypeDTO().getProductTypeId());
                    dto.setProductTypeName(lcr.getProductTypeDTO().getProductTypeName());
                    dto.setProductDTOs(lcr.getProductDTOs());
                    typesAndProducts.add(dto);
                }
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        // status 0 passes false and any other value passes true, the same split loadData uses to
        // send liveType show or finish.
        LiveExpandableListAdapter adapter ;
        if(status == 0){ //直播未结束
            adapter = new LiveExpandableListAdapter(getActivity(), typesAndProducts,false);
        } else {        //直播已结束
            adapter = new LiveExpandableListAdapter(getActivity(), typesAndProducts,true);
        }
        ExpandableListView mListView = pullToRefreshListView.getRefreshableView();
        mListView.setAdapter(adapter);

        // Expands every group so all products are visible at once.
        if(typesAndProducts.size() > 0){
            int groupCount = typesAndProducts.size();

            for(int i=0; i<groupCount; i++){
                mListView.expandGroup(i);
            }

        }

    }

    private void initViews(){
        pullToRefreshListView = (PullToRefreshExpandableListView)liveView.findViewById(R.id.teacher_live_refresh);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        loadLayout = (LinearLayout) liveView.findViewById(R.id.view_loading);
        failLayout = (LinearLayout) liveView.findViewById(R.id.view_load_fail);
        // The retry text sits inside the failure layout, so it is looked up there.
        reconnectTextView = (TextView) failLayout.findViewById(R.id.reconnect_tv);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // The Handler runs on the calling thread's looper, so loadData starts on that thread two
        // seconds after a pull from either end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadData();

            }
        },2000);
    }

    /**
     * Shows the loading view first; onStop reads that view's visibility to tell whether a request
     * is still unanswered.
     */
    protected void loadData() {
        loadingShow();

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "index");
        if(status == 0){
            params.put("liveType", "show");
        } else {
            params.put("liveType", "finish");
        }


        VolleyRequest.RequestPost(getActivity(), "http://www.lineschool.example/app/liveClassAction.do", TAG, params, new VolleyInterface(this.getActivity()) {

            @Override
            public void onMySuccess(String result) {
                pullToRefreshListView.onRefreshComplete();
                // Shows the list before parsing; showdata switches to the failure view itself if
                // the body is not JSON.
                webViewShow();
                showdata(result);
            }

            @Override
            public void onMyError(VolleyError error){
                Log.i("errorlin", error.toString());
                pullToRefreshListView.onRefreshComplete();
                failShow();
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reloads only when onStop cancelled a request that had not yet answered; the flag is
        // cleared first, so one stop leads to one reload.
        if(reload){
            reload = false;
            loadData();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // A visible loading view means no callback has run yet, so the cancel below drops a live
        // request that onStart must resend.
        reload = loadLayout.getVisibility() == View.VISIBLE;
        BaseApplication.getHttpQueues().cancelAll(TAG);
    }

    private void loadingShow() {
        loadLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
    }

    private void failShow() {
        loadLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);
        // A listener is set on every failure and each one replaces the last; a tap starts a full
        // reload behind the loading view.
        reconnectTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Shows only the pull list and hides both the loading and the failure views.
     */
    private void webViewShow() {
        loadLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
    }
}
