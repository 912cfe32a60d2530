/*
 * Shows groups of interest tags loaded from the server as a list. Each row has a group title and a
 * multi-select FlowTagLayout. The selected tag ids are only joined into a string and logged;
 * nothing here stores or sends them. The back key is swallowed, so the start button, which opens
 * MainAct and finishes this screen, is the way forward.
 */
package com.sd.yule.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.LabTagAdapter;
import com.sd.yule.bean.CommonBean;
import com.sd.yule.bean.LabelGroupBean;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.LabelTagJson;
import com.widget.flowlayout.FlowTagLayout;
import com.widget.flowlayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 填写兴趣标签
 */
public class LabelActivity extends Activity implements View.OnClickListener {
    private ListView lvForScroll;
    private LabelItemAdapter mDapter;
    private Button btnStart;
    /**
     * Set in toMain before the new activity starts, so that a second tap before this screen
     * finishes does not launch MainAct again.
     */
    private boolean isJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initViews();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                if (!isJump) {
                    toMain();
                }

                break;
        }
    }

    private void toMain() {
        isJump = true;
        Intent intent = new Intent();
        intent.setClass(this, MainAct.class);
        startActivity(intent);
        this.finish();

    }

    private void initViews() {
        lvForScroll = (ListView) findViewById(R.id.act_label_listview);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        mDapter = new LabelItemAdapter(this);
        lvForScroll.setAdapter(mDapter);
        requestData();
    }

    private void requestData() {
        String url = "https://app-server.example/entertainmentremit/app/v1.1.0/interest/getlabletypelist";
        // The adapter starts empty, so a failed request or an unparseable reply leaves the list
        // with no rows.
        AsyncTaskCallBack.getInstance().getRequest(this, url, "label_request", false, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals("label_request")) {
                    Logger.e("--------json = " + jsonObject.toString());
                    List<LabelGroupBean> listData = LabelTagJson.instance(LabelActivity.this).getLabGroupData(jsonObject.toString());
                    mDapter.addData(listData);

                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals("label_request")) {

                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });

    }


    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so this screen cannot be left that way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class LabelItemAdapter extends BaseAdapter {
        Context context;

        public LabelItemAdapter(Context mContext) {
            context = mContext;
            inflater = LayoutInflater.from(context);
            // The width left after 25dp is split across four tags per line. For example, if 25dp
            // is 75px, a 1080px screen gives (1080-75)/4 = 251.25, which is cast to 251 where it
            // is used.
            itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 25)) / 4;
        }

        /**
         * Java runs instance field initializers, including inflater = null below, before the
         * constructor body. The constructor's assignments to inflater and itemWidth therefore stay
         * in place.
         */
        List<LabelGroupBean> listData = new ArrayList<>();

        /**
         * Replaces the reference instead of appending. A null list is allowed, because getCount
         * and getItem treat it as empty.
         */
        public void addData(List<LabelGroupBean> mListData) {
            listData = mListData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData != null ? listData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listData != null ? listData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell groups apart.
            return 0;
        }

        LayoutInflater inflater = null;
        float itemWidth;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A recycled row keeps its ViewHolder, but it still gets a new tag adapter and
            // selection listener for the group at this position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.st_ui_item_act_label_item, null);
                mHolder = new ViewHolder();
                mHolder.title = (TextView) convertView.findViewById(R.id.item_act_label_title);
                mHolder.flowTagLayout = (FlowTagLayout) convertView.findViewById(R.id.item_act_label_flow_layout);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            LabelGroupBean labelGroupBean = (LabelGroupBean) getItem(position);
            mHolder.title.setText(labelGroupBean.getName());
            LabTagAdapter mTagAdapter = new LabTagAdapter(context, (int) itemWidth, labelGroupBean.getListData());
            mHolder.flowTagLayout.setChildWidth((int) itemWidth);
            // 多选模式
            mHolder.flowTagLayout.setTagCheckedMode(2);
            mHolder.flowTagLayout.setAdapter(mTagAdapter);
            mHolder.flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, int positon, List<Integer> selectedList) {
                    if (selectedList != null && selectedList.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i : selectedList) {
                            // Each selected position is mapped back to its CommonBean id and
                            // followed by a colon. For example, positions [0, 2] holding ids 5 and
                            // 9 produce "5:9:".
                            CommonBean commonBean = (CommonBean) parent.getAdapter().getItem(i);
                            sb.append(commonBean.getId()).append(":");
                        }
                        Logger.e("----------" + sb.toString());
                    }
                }
            });
            mTagAdapter.onlyAddAll(labelGroupBean.getListData());
            return convertView;
        }

        class ViewHolder {
            TextView title;
            FlowTagLayout flowTagLayout;
        }
    }

}
