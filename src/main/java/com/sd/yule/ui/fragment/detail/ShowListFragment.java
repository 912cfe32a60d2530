/*
 * Shows one list whose adapter depends on an index passed in through the fragment arguments.
 * newInstance stores the index, and onCreateView reads it back and inflates the list layout.
 * onActivityCreated then sends message 200, and the handler builds the adapter on the main thread
 * and attaches it to the list view found in onCreateView.
 */
package com.sd.yule.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.adapter.ShowAdapter;

public class ShowListFragment extends BaseDetailFragment {

    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * 显示模块类型，由 fragment_index 参数传入
     */
    private int itemType = 0;
    private View mFragmentView;
    private ShowAdapter mAdapter;
    private ListView _mListView;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (itemType == 0) {
                        mAdapter = new ShowAdapter(getActivity(), 4);
                    } else {
                        mAdapter = new ShowAdapter(getActivity(), 6);
                    }

                    _mListView.setAdapter(mAdapter);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The index is kept in the arguments bundle under FRAGMENT_INDEX, so it is still there when
     * the fragment is recreated.
     */
    public static ShowListFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        ShowListFragment fragment = new ShowListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, nothing is inflated or looked up, and the method returns whatever
        // mFragmentView already holds.
        if (null != bundle) {
            itemType = bundle.getInt(FRAGMENT_INDEX);
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_refresh_listview, container, false);
            _mListView = (ListView) mFragmentView.findViewById(R.id.frg_common_refresh_lv);
        }

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built only after the activity exists, because ShowAdapter is given
        // getActivity().
        handler.sendEmptyMessage(200);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected void initFindViewById(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void lazyLoad() {

    }

}
