/*
 * Parses film, TV-series and variety-show replies into TvEntity groups and flat TvItemEntity
 * lists, plus a list of the user's film comments. Every public reader follows one pattern: reject
 * empty input, require "code" 0, walk "data", build one object per element, and return null on any
 * exception. The three grouped readers pass each group's "modular" and "type" values down to a
 * per-item reader. That reader uses them to choose which JSON fields fill tvInfo, the introduction
 * and the play URL. Each call builds a fresh list, so results are not shared between calls.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.R;
import com.sd.yule.bean.MyCommentBean;
import com.sd.yule.bean.TvEntity;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvListJson extends JsonPacket {

    /**
     * Lazily created shared instance. Only the Context from the first instance call is used.
     */
    public static TvListJson mTvListJson;

    public TvListJson(Context context) {
        super(context);
    }

    public static TvListJson instance(Context applicationContext) {
        if (mTvListJson == null)
            mTvListJson = new TvListJson(applicationContext);
        return mTvListJson;
    }

    /**
     * 获取电影信息列表
     *
     * @param strResult
     * @return
     */
    public List<TvEntity> readMoviesJsonList(String strResult) {
        // Each "data" element is one group whose items come from its "currentMovies" array.
        // org.json throws if any group lacks that array, and the whole result becomes null.
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            JSONObject mJsonObject;
            TvEntity mModle;
            List<TvEntity> list = new ArrayList<TvEntity>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                mJsonObject = dataJsonArray.getJSONObject(i);
                mModle = readJsonModle(mJsonObject);
                list.add(mModle);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_readJsonListModles-----" + e.toString());
            return null;
        } finally {
            // The finally block runs after every path, including the early null returns.
            System.gc();
        }
    }

    private TvEntity readJsonModle(JSONObject jsonObject) throws Exception {
        TvEntity mModle = new TvEntity();

        String groupName = getString("typeName", jsonObject);
        mModle.setGroupName(groupName);
        // Both values fall back through getIntZero and are stored on the group. They are also
        // passed to every movie item, so all items in a group share one branch in
        // readMoviesJsonModle.
        int mType = getIntZero("modular", jsonObject);
        int listType = getIntZero("type", jsonObject);
        mModle.setType(mType);
        mModle.setListType(listType);
        List<TvItemEntity> tvItemEntities = new ArrayList<TvItemEntity>();
        JSONArray moviesJsonArray = jsonObject.getJSONArray("currentMovies");
        TvItemEntity tvItem;
        for (int i = 0; i < moviesJsonArray.length(); i++) {
            tvItem = readMoviesJsonModle(mType, listType, moviesJsonArray.getJSONObject(i));
            tvItemEntities.add(tvItem);
        }
        mModle.setTvItem(tvItemEntities);
        return mModle;
    }

    private TvItemEntity readMoviesJsonModle(int type, int listType, JSONObject jsonObject) throws Exception {
        TvItemEntity item = new TvItemEntity();
        int id = getInt("id", jsonObject);
        String title = getString("name", jsonObject);
        String url = getString("cover", jsonObject);
        item.setId(id);
        item.setPicUrl(url);
        item.setTitle(title);
        item.setListType(listType);
        // Modular 0 with any list type except 2 takes the rating branch: "play" picks the tvInfo
        // label, empty when 0. Every other combination takes the trailer-style branch, with
        // "playSource" as the play URL and "title" as the introduction.
        if (type == 0 && listType != 2) {
            int playing = getInt("play", jsonObject);
            String sIsPlay;
            if (playing == 0)
                sIsPlay = "";//不可以播放
            else
                sIsPlay = "可播放";
            item.setTvInfo(sIsPlay);

            // In the rating branch, list type 0 shows a like percentage and list type 1 shows a
            // want-to-see count. Any other list type here leaves the introduction unset.
            if (listType == 0) {
                Double percentage = getDouble("percentage", jsonObject);
                // A negative percentage gives an empty introduction. Values from 0 up to and
                // including 0.3 give the no-comments string resource. Above 0.3 the value is shown
                // as a whole percent, e.g. 0.75 × 100 = 75.0, cast to 75, giving "[75%喜欢]". The
                // cast truncates rather than rounds.
                if (percentage >= 0.0) {
                    if (percentage > 0.3) {
                        int com = (int) (percentage * 100);
                        item.setIntroduction("[" + com + "%喜欢]");
                    } else
                        item.setIntroduction(UIUtils.getString(R.string.no_comments_score));//暂无评论
                } else
                    item.setIntroduction("");
            } else if (listType == 1) {
                int want = getIntZero("want", jsonObject);
                // The count comes through getIntZero and is always wrapped in brackets, e.g. 12
                // gives "[12人想看]".
                item.setIntroduction("[" + want + "人想看]");
            }
        } else {
            String lead = getStringNull("title", jsonObject);
            String playSource = getString("playSource", jsonObject);
            item.setPlayWebUrl(playSource);
            item.setTvInfo("");
            item.setIntroduction(lead);
        }
        return item;
    }

    /**
     * Same flow as readMoviesJsonList, but each group is built by readJsonModle1 from its
     * "currentTelePlay" array. A group without that array makes the whole result null.
     */
    public List<TvEntity> readMoviesJsonList1(String strResult) {
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            JSONObject mJsonObject;
            TvEntity mModle;
            List<TvEntity> list = new ArrayList<TvEntity>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                mJsonObject = dataJsonArray.getJSONObject(i);
                mModle = readJsonModle1(mJsonObject);
                list.add(mModle);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_readJsonListModles-----" + e.toString());
            return null;
        } finally {
            System.gc();
        }
    }

    private TvEntity readJsonModle1(JSONObject jsonObject) throws Exception {
        TvEntity mModle = new TvEntity();

        String groupName = getString("typeName", jsonObject);
        mModle.setGroupName(groupName);
        int listType = getIntZero("type", jsonObject);
        int mType = getIntZero("modular", jsonObject);
        mModle.setListType(listType);
        // List types 0 and 1 force the group's type to 1 whatever "modular" says. Each item reader
        // still receives the raw "modular" value, not this forced one.
        if (listType == 0 || listType == 1)
            mModle.setType(1);
        else
            mModle.setType(mType);
        List<TvItemEntity> tvItemEntities = new ArrayList<TvItemEntity>();
        JSONArray moviesJsonArray = jsonObject.getJSONArray("currentTelePlay");
        TvItemEntity tvItem;
        for (int i = 0; i < moviesJsonArray.length(); i++) {
            tvItem = readSigleTeleplayJsonModle(mType, listType, moviesJsonArray.getJSONObject(i));
            tvItemEntities.add(tvItem);
        }
        mModle.setTvItem(tvItemEntities);
        return mModle;
    }

    private TvItemEntity readSigleTeleplayJsonModle(int type, int listType, JSONObject jsonObject) throws Exception {
        TvItemEntity item = new TvItemEntity();
        int id = getInt("id", jsonObject);
        String title = getString("name", jsonObject);
        String url = getString("cover", jsonObject);
        String album = getStringNull("title", jsonObject);
        item.setId(id);
        item.setPicUrl(url);
        item.setTitle(title);

        // Only modular 0 with a list type other than 0 or 1 puts "album" in the introduction, with
        // no play URL set. Every other case uses "title" as the introduction.
        if (type == 0 && listType != 0 && listType != 1) {
            item.setTvInfo("");
            String introduction = getStringNull("album", jsonObject);
            item.setIntroduction(introduction);
        } else {
            // Outside that branch, list type 1 gets a play URL and an empty tvInfo. All other list
            // types get an empty play URL and show "album" in tvInfo.
            if (listType == 1) {
                String webUrl = getStringNull("playSource", jsonObject);
                // A null or empty "playSource" is replaced with a fixed fallback address, so list
                // type 1 items always carry a non-empty play URL.
                if (StringUtils.isNullEmpty(webUrl))
                    webUrl = "http://xxx";
                item.setPlayWebUrl(webUrl);
                item.setTvInfo("");
            } else {
                item.setPlayWebUrl("");
                item.setTvInfo(getStringNull("album", jsonObject));
            }
            item.setIntroduction(album);
        }
        return item;
    }

    /**
     * Same flow again, with each group built by readJsonModle2 from its "currentVarietys" array.
     */
    public List<TvEntity> readMoviesJsonList2(String strResult) {
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            JSONObject mJsonObject;
            TvEntity mModle;
            List<TvEntity> list = new ArrayList<TvEntity>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                mJsonObject = dataJsonArray.getJSONObject(i);
                mModle = readJsonModle2(mJsonObject);
                list.add(mModle);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_readJsonListModles-----" + e.toString());
            return null;
        } finally {
            System.gc();
        }
    }

    private TvEntity readJsonModle2(JSONObject jsonObject) throws Exception {
        TvEntity mModle = new TvEntity();

        String groupName = getString("typeName", jsonObject);
        mModle.setGroupName(groupName);
        int mType = getIntZero("modular", jsonObject);
        int listType = getIntZero("type", jsonObject);
        mModle.setType(mType);
        mModle.setListType(listType);

        List<TvItemEntity> tvItemEntities = new ArrayList<TvItemEntity>();
        // Unlike the other group readers, this uses the helper and checks for null. A group
        // without "currentVarietys" therefore comes back with an empty item list instead of
        // failing the whole parse.
        JSONArray moviesJsonArray = getJSONArray("currentVarietys", jsonObject);
        TvItemEntity tvItem;
        if (moviesJsonArray != null) {
            for (int i = 0; i < moviesJsonArray.length(); i++) {
                tvItem = readSigleVarietyJsonModle(mType, listType, moviesJsonArray.getJSONObject(i));
                tvItemEntities.add(tvItem);
            }
        }
        mModle.setTvItem(tvItemEntities);

        return mModle;
    }

    private TvItemEntity readSigleVarietyJsonModle(int type, int listType, JSONObject jsonObject) throws Exception {
        TvItemEntity item = new TvItemEntity();
        int id = getInt("id", jsonObject);
        String title = getString("name", jsonObject);
        String url = getString("cover", jsonObject);
        item.setId(id);
        item.setPicUrl(url);
        item.setTitle(title);
        String news = getStringNull("newdate", jsonObject);
        getStringNull("title", jsonObject);
        String lead = getStringNull("lead", jsonObject);
        // Modular 0 with a non-zero list type puts the update date in the introduction and leaves
        // tvInfo empty, with no play URL set. Otherwise "lead" becomes the introduction and the
        // date goes to tvInfo.
        if (type == 0 && listType != 0) {
            item.setTvInfo("");
            // The prefix is added only to a non-empty date, e.g. "X" becomes "更新至X". A null or
            // empty date is passed through unchanged.
            if (!StringUtils.isNullEmpty(news))
                news = "更新至" + news;
            item.setIntroduction(news);
        } else {
            item.setIntroduction(lead);
            if (!StringUtils.isNullEmpty(news))
                news = "更新至" + news;
            item.setTvInfo(news);
            // In the second branch, list type 0 gets an empty play URL and every other list type
            // reads "playSource".
            if (listType == 0) {
                item.setPlayWebUrl("");
            } else {
                String playWebUrl = getString("playSource", jsonObject);
                item.setPlayWebUrl(playWebUrl);
            }
        }
        return item;
    }

    /**
     * Builds one MyCommentBean per "data" element, with no group or type values involved.
     */
    public List<MyCommentBean> getMyCommentsMoviesList(String strResult) {
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            JSONObject mJsonObject;
            MyCommentBean mModle;
            List<MyCommentBean> list = new ArrayList<MyCommentBean>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                mJsonObject = dataJsonArray.getJSONObject(i);
                mModle = readSigleMyComment(mJsonObject);
                list.add(mModle);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_readJsonListModles-----" + e.toString());
            return null;
        } finally {
            System.gc();
        }
    }

    /**
     * "id" becomes the film id and "amcId" the comment id. "likeorNot" is kept as a string, and
     * the comment text comes through getStringNull.
     */
    private MyCommentBean readSigleMyComment(JSONObject jsonObject) throws Exception {
        MyCommentBean item = new MyCommentBean();
        int id = getInt("id", jsonObject);
        int commentId = getInt("amcId", jsonObject);
        String title = getString("name", jsonObject);
        String url = getString("cover", jsonObject);
        String content = getStringNull("commentContent", jsonObject);
        String likeStatus = getString("likeorNot", jsonObject);
        item.setFilmId(id);
        item.setCommentId(commentId);
        item.setFilmTitle(title);
        item.setPicUrl(url);
        item.setLikeStatus(likeStatus);
        item.setContent(content);
        return item;
    }

    /**
     * Flat reader: each "data" element becomes one trailer item, with no grouping.
     */
    public List<TvItemEntity> getTrailerListData(String strResult) {
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            List<TvItemEntity> list = new ArrayList<TvItemEntity>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                TvItemEntity item = readSigleTrailerModle(dataJsonArray.getJSONObject(i));
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
            return null;
        } finally {
            System.gc();
        }
    }

    /**
     * Trailer items always have an empty tvInfo, "playSource" as the play URL and "title" as the
     * introduction.
     */
    private TvItemEntity readSigleTrailerModle(JSONObject jsonObject) throws Exception {
        TvItemEntity item = new TvItemEntity();
        int id = getInt("id", jsonObject);
        String picUrl = getString("cover", jsonObject);
        String title = getString("name", jsonObject);
        String lead = getStringNull("title", jsonObject);
        String webUrl = getString("playSource", jsonObject);
        item.setId(id);
        item.setPicUrl(picUrl);
        item.setTitle(title);
        item.setPlayWebUrl(webUrl);
        item.setTvInfo("");
        item.setIntroduction(lead);
        return item;
    }

    /**
     * Flat reader for a single TV-series list. Each "data" element becomes one item through
     * readSigleTeleplayModle.
     */
    public List<TvItemEntity> getTeleplayMoreListData(String strResult) {
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            List<TvItemEntity> list = new ArrayList<TvItemEntity>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                TvItemEntity item = readSigleTeleplayModle(dataJsonArray.getJSONObject(i));
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
            return null;
        } finally {
            System.gc();
        }
    }

    /**
     * These items always get an empty play URL and tvInfo, and show "album" as the introduction.
     */
    private TvItemEntity readSigleTeleplayModle(JSONObject jsonObject) throws Exception {
        TvItemEntity item = new TvItemEntity();
        int id = getInt("id", jsonObject);
        String picUrl = getString("cover", jsonObject);
        String title = getString("name", jsonObject);
        String lead = getStringNull("album", jsonObject);
        item.setId(id);
        item.setPicUrl(picUrl);
        item.setTitle(title);
        item.setPlayWebUrl("");
        item.setTvInfo("");
        item.setIntroduction(lead);
        return item;
    }

    /**
     * Flat reader for the variety list. Each "data" element becomes one item through
     * readSigleZyModle.
     */
    public List<TvItemEntity> getZyMoreListData(String strResult) {
        try {

            if (strResult == null || strResult.equals(""))
                return null;
            JSONObject jsonObject = new JSONObject(strResult);
            int code = getInt("code", jsonObject);
            if (code != 0)
                return null;

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            List<TvItemEntity> list = new ArrayList<TvItemEntity>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                TvItemEntity item = readSigleZyModle(dataJsonArray.getJSONObject(i));
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TvListJson_getZyMoreListData-----" + e.toString());
            return null;
        } finally {
            System.gc();
        }
    }

    /**
     * Variety items get an empty play URL and tvInfo, and only the update date as the
     * introduction.
     */
    private TvItemEntity readSigleZyModle(JSONObject jsonObject) throws Exception {
        TvItemEntity item = new TvItemEntity();
        int id = getInt("id", jsonObject);
        String picUrl = getString("cover", jsonObject);
        String title = getString("name", jsonObject);
        String newdate = getStringNull("newdate", jsonObject);
        item.setId(id);
        item.setPicUrl(picUrl);
        item.setTitle(title);
        item.setPlayWebUrl("");
        item.setTvInfo("");

        // Same prefix rule as the grouped variety reader: only a non-empty date is prefixed, and
        // null or empty is stored as it is.
        if (!StringUtils.isNullEmpty(newdate))
            newdate = "更新至" + newdate;
        item.setIntroduction(newdate);
        return item;
    }
}
