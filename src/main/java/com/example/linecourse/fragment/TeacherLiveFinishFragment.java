/*
 * Shows finished live classes as an expandable list grouped by product type, with pull-to-refresh
 * at both ends. onCreateSuccessedView inflates the layout, wires the pull list in initViews and
 * calls loadData, which posts a tagged request. The success callback ends the refresh animation
 * and hands the body to showdata, which rebuilds typesAndProducts, installs a fresh adapter and
 * expands every group. A pull waits two seconds before loading again, and onStop cancels any
 * request still queued under TAG.
 */
package com.example.linecourse.fragment;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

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

public class TeacherLiveFinishFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    /**
     * Tag put on every request this fragment sends, so onStop can cancel them as a group.
     */
    private String TAG = "teacherLiveListFragment";
    private View liveView;
    private PullToRefreshExpandableListView pullToRefreshListView;
    private ArrayList<ProductTypeDTO> typesAndProducts;

    /**
     * Returns success without fetching anything; the network load is started from
     * onCreateSuccessedView once the views exist.
     */
    @Override
    protected LoadingPage.ResultState onLoad() {

        return LoadingPage.ResultState.STATE_SUCCESSED;
    }

    @Override
    protected View onCreateSuccessedView() {
        liveView = UIUtils.inflate(R.layout.tech_live_pull_to_refresh_list_view_two);
        initViews();
        loadData();

        return liveView;
    }

    /**
     * Expects a JSON object whose "result" field holds an array of LiveClassResult, and turns each
     * entry into one group carrying its type id, type name and product list. If "result" is
     * missing or cannot be parsed, the exception is caught and the list stays empty, so the
     * adapter shows no groups.
     */
    private void showdata(String result){
        JSONObject object = null;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //返回的不是JSON，和请求失败一样不改列表
        if(object == null){
            return;
        }
        // Replaced rather than appended to on every parsed reply, so a refresh never duplicates
        // groups.
        typesAndProducts = new ArrayList<>();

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
        // A new adapter per load replaces the old data outright; the true flag goes with this list
        // of finished classes.
        LiveExpandableListAdapter adapter = new LiveExpandableListAdapter(getActivity(), typesAndProducts,true);
        ExpandableListView mView = pullToRefreshListView.getRefreshableView();
        mView.setAdapter(adapter);

        int groupCount = typesAndProducts.size();

        // Expands each group so every product shows without a tap; with zero groups the loop does
        // nothing.
        for(int i=0; i<groupCount; i++){
            mView.expandGroup(i);
        }
    }

    private void initViews(){
        pullToRefreshListView = (PullToRefreshExpandableListView)liveView.findViewById(R.id.teacher_live_refresh);
        // BOTH lets the user pull from the top or the bottom, and either one calls onRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // new Handler() binds to the calling thread's looper, so loadData runs on that thread two
        // seconds after the pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Map<String , String> params = new HashMap<String , String>();
                params.put("liveType", "finish");

                loadData();

            }
        },2000);
    }

    protected void loadData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "index");
        params.put("liveType", "finish");

        VolleyRequest.RequestPost(getActivity(), "http://www.lineschool.example/app/liveClassAction.do", TAG, params, new VolleyInterface(this.getActivity()) {

            @Override
            public void onMySuccess(String result) {
                // The refresh animation is stopped before parsing, so it ends even when showdata
                // returns early on a non-JSON body.
                pullToRefreshListView.onRefreshComplete();
                showdata(result);

            }

            @Override
            public void onMyError(VolleyError error){
                Log.i("errorlin", error.toString());
                // On error the list keeps its previous contents; only the pull indicator is reset.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onStop(){
        super.onStop();
        // Cancels every request still pending under TAG, so no callback reaches the views after
        // the fragment stops.
        BaseApplication.getHttpQueues().cancelAll(TAG);
    }

}
