/*
 * Binds a growing list of movie records to reusable list rows. Each row shows a poster, a title
 * with a format badge, a rating-or-interest line, the director, the cast, and the runtime with its
 * release date. Callers feed pages of records through updateData, and getView reads them back by
 * position. Each row view owns one click listener that getView re-points at the current movie. A
 * tap therefore posts message code 200 with that movie's id, poster URL and title to the handler
 * given at construction, and opens nothing itself.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.MovieBean;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.RatingBar;
import com.sd.yule.common.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影适配器
 */
public class FilmsAdapter extends BaseAdapter {
    /**
     * Backing list owned by the adapter. getData returns this same instance, so changes made
     * through it are not shown until notifyDataSetChanged is called.
     */
    List<MovieBean> listData=new ArrayList<MovieBean>();
    LayoutInflater inflater=null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Activity activity;
    DisplayImageOptions options;

    /**
     * Receives the row-click messages; when it is null, taps build no message.
     */
    private Handler handler;



    public FilmsAdapter(Activity context,Handler mHandler){
        activity = context;
        inflater= LayoutInflater.from(activity);
        options= ImageUtil.getListOptions();
        handler=mHandler;

    }

	/**
	 * A refresh empties the list and notifies first, so a refresh with null data leaves the list
	 * empty; without a refresh, rows are appended. Example: with 10 rows, updateData(page of 10,
	 * false) gives 20, and updateData(page of 5, true) then gives 5. A null list with isRefresh
	 * false changes nothing.
	 */
	public void updateData(List<MovieBean> mListdata, boolean isRefresh) {
		if (isRefresh) {
			listData.clear();
			notifyDataSetChanged();
		}
		if (mListdata != null) {
			listData.addAll(mListdata);
			notifyDataSetChanged();
		}
	}

    public void clear(){
        listData.clear();
        notifyDataSetChanged();
    }

    public List<MovieBean> getData(){
        return listData;
    }

    @Override
    public int getCount() {
        return (listData==null) ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; an out-of-range position on a non-empty list throws
        // from List.get.
        return (listData==null || listData.size()==0 )?null:listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        ViewOnClick onClick;
        // A new row stores its holder under the default tag and its listener under a key equal to
        // the row's view id, so a recycled row gives both back from getTag without another lookup.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.st_ui_item_films_detail_list,null);

            mHolder=new ViewHolder();
            mHolder.film_pic = (RoundImageView) convertView.findViewById(R.id.iv_item_film_list_pic);
            mHolder.film_title = (TextView) convertView.findViewById(R.id.tv_item_film_list_title);
            mHolder.mRatingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_item_film_list);
            // The rating bar is hidden once, on inflation, and this adapter never shows it again.
            mHolder.mRatingBar.setVisibility(View.GONE);
            mHolder.film_description = (TextView) convertView.findViewById(R.id.tv_item_film_list_description);
            mHolder.film_director = (TextView) convertView.findViewById(R.id.tv_item_film_list_director);
            mHolder.film_performer = (TextView) convertView.findViewById(R.id.tv_item_film_list_performer);
            mHolder.film_date = (TextView) convertView.findViewById(R.id.tv_item_film_list_time);
            convertView.setTag(mHolder);

            onClick = new ViewOnClick();
            convertView.setOnClickListener(onClick);
            convertView.setTag(convertView.getId(), onClick);
        }else{
            mHolder= (ViewHolder) convertView.getTag();
            onClick= (ViewOnClick) convertView.getTag(convertView.getId());
        }

        MovieBean mEntity= (MovieBean) getItem(position);

        String imageUrl = mEntity.getPicUrl();
        // The poster goes through the app's own loader class at 420 by 560, not through the
        // universal image loader held in the imageLoader field.
        com.sd.yule.common.imageloader.ImageLoader.loadImageWithAnim(activity,imageUrl,420,560, mHolder.film_pic ,R.drawable.default_logo_style_two);

        mHolder.film_title.setText(mEntity.getName());
        // Adds a format badge to the right of the title, or clears a badge left by the row's
        // previous movie.
        settingTextView(mHolder.film_title,mEntity.getFilmFormat());
        //正在热映、所有电影、即将上映
        if(mEntity.getTypeName().equals("正在热映")){
            // Movies of the first listed type show their like ratio, or a grey no-score text when
            // the ratio is empty; every other type shows how many people want to see it.
            String likeRatio = mEntity.getLikeRatio();
            if(likeRatio.equals("")){
                mHolder.film_description.setText(UIUtils.getString(R.string.no_comments_score));
                mHolder.film_description.setTextColor(UIUtils.getColor(R.color.gray1_color));
            }else{
                mHolder.film_description.setText(likeRatio);
                // The colour is set in every branch because rows are recycled; otherwise a grey
                // colour from a previous movie would carry over.
                mHolder.film_description.setTextColor(UIUtils.getColor(R.color.tv_item_des));
            }
        }else{
            mHolder.film_description.setText(mEntity.getPersonsNum()+"人想看");
            mHolder.film_description.setTextColor(UIUtils.getColor(R.color.tv_item_des));
        }

        mHolder.film_director.setText("导演："+mEntity.getDirectorName());
        mHolder.film_performer.setText("演员："+mEntity.getActorsName());
        mHolder.film_date.setText(mEntity.getTimeLength()+" | "+ mEntity.getPremiereData()+"上映");

        // Rebound on every call so that a recycled row reports the movie now shown in it, not the
        // one it was created for.
        onClick.setInfo(mEntity.getId(),mEntity.getPicUrl(),mEntity.getName());
        return convertView;
    }

    static class ViewHolder {
    	RoundImageView film_pic;
        TextView film_title;
        RatingBar mRatingBar;
        TextView film_description;
        TextView film_director;
        TextView film_performer;
        TextView film_date;
    }

    /**
     * IMAX takes precedence: any format containing "IMAX", such as "IMAX 3D", gets the IMAX badge,
     * while the 3D badge needs the exact string "3D". Formats StringUtils.isNullEmpty accepts, and
     * all other formats, clear the badge. Bounds are set first because setCompoundDrawables draws
     * nothing for a drawable without bounds.
     */
    private void settingTextView(TextView textView, String mFormat) {
        if (StringUtils.isNullEmpty(mFormat)) {
            textView.setCompoundDrawables(null,null,null,null);
        }else{
            if (mFormat.contains("IMAX")) {
                Drawable mDrawable=activity.getResources().getDrawable(R.drawable.ic_tv_3dmax);
                mDrawable.setBounds(0,0,mDrawable.getMinimumWidth(),mDrawable.getMinimumHeight());
                textView.setCompoundDrawables(null,null,mDrawable,null);
                // 5 dp is converted to pixels for the current screen density.
                textView.setCompoundDrawablePadding(DensityUtils.dp2px(activity,5));
            }else if(mFormat.equals("3D")){
                Drawable mDrawable=activity.getResources().getDrawable(R.drawable.ic_tv_3d);
                mDrawable.setBounds(0,0,mDrawable.getMinimumWidth(),mDrawable.getMinimumHeight());
                textView.setCompoundDrawables(null,null,mDrawable,null);
                textView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 5));
            }else{
                textView.setCompoundDrawables(null,null,null,null);
            }
        }
    }

    /**
     * One listener per row view, updated by getView through setInfo; it holds only the last movie
     * bound to that row.
     */
    class ViewOnClick implements View.OnClickListener{
        int id;
        String url,title;
        public void setInfo(int mId,String mUrl,String mTitle){
            id=mId;
            url=mUrl;
            title=mTitle;
        }
        @Override
        public void onClick(View v) {
            if (ToolForGe.isFastDoubleClick()) return;

            if (handler != null) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("tv_id", id);
                mBundle.putString("tv_url", url);
                mBundle.putString("tv_title", title);

                // Message.obtain takes a pooled message aimed at the handler; the handler decides
                // what code 200 means.
                Message message = Message.obtain(handler, 200);
                message.setData(mBundle);
                message.sendToTarget();
            }
        }
    }
}
