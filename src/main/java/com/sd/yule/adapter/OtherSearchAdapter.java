/*
 * Lays out an array of search strings two per row, in left and right text views. Tapping either
 * one posts message 111 to the supplied Handler, with the string's index in the array as arg1.
 * Click listeners are created once per row view and stored as tags, and each bind updates the
 * indexes they send.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;

public class OtherSearchAdapter extends BaseAdapter {

    private String[] array;
    private Context mContext;
    private Handler mHandler;

    public OtherSearchAdapter(Context context, String[] otherArray, Handler mHandler) {
        mContext = context;
        array = otherArray;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        if (array == null) {
            return 0;
        }
        // two entries per row; an odd last entry takes a row of its own
        int contR = array.length / 2;
        int contS = array.length % 2;
        if (contS > 0) {
            contR++;
        }
        return contR;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by single objects, since each row covers two array entries.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        OnClickLeft listenerLeft;
        OnClickRight listenerRight;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ht_search_other_item, parent, false);
            holder._tvLeft = (TextView) convertView.findViewById(R.id.other_search_left_tv);
            holder._tvRight = (TextView) convertView.findViewById(R.id.other_search_right_tv);
            listenerLeft = new OnClickLeft();
            listenerRight = new OnClickRight();
            holder._tvLeft.setOnClickListener(listenerLeft);
            holder._tvRight.setOnClickListener(listenerRight);
            convertView.setTag(holder);
            // Each listener is stored under its own view's id, so a recycled row gets back the
            // same listener objects along with its holder.
            convertView.setTag(holder._tvLeft.getId(), listenerLeft);
            convertView.setTag(holder._tvRight.getId(), listenerRight);
        } else {
            holder = (ViewHolder) convertView.getTag();
            listenerLeft = (OnClickLeft) convertView.getTag(holder._tvLeft.getId());
            listenerRight = (OnClickRight) convertView.getTag(holder._tvRight.getId());
        }

        int contR = array.length / 2;
        int contS = array.length % 2;
        // Only the last row of an odd-length array hits this branch. For 5 entries, row 2 shows
        // array[4] and hides the right view.
        if (contS > 0 && contR == position) {
            holder._tvLeft.setText(array[position * 2]);
            holder._tvRight.setVisibility(View.GONE);
        } else {
            holder._tvLeft.setText(array[position * 2]);
            holder._tvRight.setVisibility(View.VISIBLE);
            holder._tvRight.setText(array[position * 2 + 1]);
            // Row 1 maps to indexes 2 and 3. On a one-entry row the right listener keeps its old
            // index, but its view is GONE and so cannot be tapped.
            listenerRight.setPosition(position * 2 + 1);
        }
        listenerLeft.setPosition(position * 2);
        return convertView;
    }

    /**
     * Sends the index of the right-hand string, which setPosition updates on every bind.
     */
    class OnClickRight implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position != 999) {
                Message message = Message.obtain(mHandler, 111);
                message.arg1 = position;
                message.sendToTarget();
            }
        }
    }

    class OnClickLeft implements View.OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Message message = Message.obtain(mHandler, 111);
            message.arg1 = position;
            message.sendToTarget();
        }
    }

    private class ViewHolder {
        TextView _tvLeft, _tvRight;
    }

}
