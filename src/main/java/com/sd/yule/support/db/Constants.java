/*
 * Builds fixed sample data for the app's screens entirely in memory from hard-coded arrays, with
 * no network, database or file access. Each static method allocates a new list on every call,
 * fills beans such as news, TV groups, topic-follow groups, works groups, comments and image grids
 * through their setters, and returns that list. Nested results are assembled parent-first: a group
 * bean is created, its child list is filled in an inner loop over parallel arrays, and then the
 * children are attached. The methods share no state and can be called in any order; the only
 * static fields are constants and two public, non-final key prefixes.
 */
package com.sd.yule.support.db;

import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.Image;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.bean.ShowsEntity;
import com.sd.yule.bean.TopicFollowEntity;
import com.sd.yule.bean.TopicFollowGroupEntity;
import com.sd.yule.bean.TvEntity;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.bean.TvWorkEntity;
import com.sd.yule.bean.TvWorksGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use the class directly without an instance. No private
 * constructor is declared, so Java still allows `new Constants()`, although there is no instance
 * state to use.
 */
public class Constants {
    /**
     * 图片地址集合
     */
    public static final String[] IMAGES = new String[]{
            "http://img2.imgtn.bdimg.com/it/u=1320064314,3364786488&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=1930531679,825248509&fm=21&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=1979959153,4189097676&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2102691337,3088781499&fm=21&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=91315299,3742904432&fm=21&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=2356668199,563268968&fm=21&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=4111183056,4028613575&fm=21&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=2375590756,3893323001&fm=21&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=2053399283,614423301&fm=21&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=1198920106,1643508160&fm=21&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=847833908,266400997&fm=21&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=3781367743,705867179&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2324357131,3612308775&fm=21&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=478842164,3057671337&fm=21&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=657373515,2643621991&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=76461464,670093330&fm=21&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=355696089,2460020798&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=3003590887,3343801155&fm=21&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=161435584,426411069&fm=21&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=1850042476,1181761476&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=3211550263,2618234535&fm=21&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=142105597,1053708235&fm=21&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=3959579097,2047732732&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=3083029789,3937840995&fm=21&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=1498435183,1587234828&fm=21&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=3189979464,3433401881&fm=21&gp=0.jpg",
            "http://g.hiphotos.baidu.com/image/pic/item/6159252dd42a28348a6a900f59b5c9ea14cebfe2.jpg",
            "http://a.hiphotos.baidu.com/image/pic/item/a5c27d1ed21b0ef4cb94af0fdfc451da81cb3e66.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/5bafa40f4bfbfbed8057c5627af0f736afc31fa4.jpg"};
    /**
     * 播放来源名称与对应图标
     */
    public static String playSourceJson = "[{\"name\":\"56\",\"value\":\"icon_video_source_1\"}," +
            "{\"name\":\"1905\",\"value\":\"icon_video_source_2\"}," +
            "{\"name\":\"A站\",\"value\":\"icon_video_source_3\"}," +
            "{\"name\":\"Bilibili\",\"value\":\"icon_video_source_4\"}," +
            "{\"name\":\"PPTV\",\"value\":\"icon_video_source_5\"}," +
            "{\"name\":\"爱奇艺\",\"value\":\"icon_video_source_6\"}," +
            "{\"name\":\"风行\",\"value\":\"icon_video_source_7\"}," +
            "{\"name\":\"华数TV\",\"value\":\"icon_video_source_8\"}," +
            "{\"name\":\"乐视\",\"value\":\"icon_video_source_9\"}," +
            "{\"name\":\"芒果TV\",\"value\":\"icon_video_source_10\"}," +
            "{\"name\":\"搜狐视频\",\"value\":\"icon_video_source_11\"}," +
            "{\"name\":\"腾讯视频\",\"value\":\"icon_video_source_12\"}," +
            "{\"name\":\"土豆\",\"value\":\"icon_video_source_13\"}," +
            "{\"name\":\"优酷\",\"value\":\"icon_video_source_14\"}]";
    /**
     * Key prefix that ends in an underscore, so a suffix appended to it stays visibly separate in
     * the combined key. The field is public and not final, so any code can reassign it, and that
     * changes the key for every later reader.
     */
    public static String NEWS_LIST_CACHE_PAGE = "NEWS_LIST_CACHE_PAGE_";
    /**
     * Second key prefix, built the same way as the one above. It is also public and not final, so
     * it can be reassigned at runtime.
     */
    public static String NEWS_RECOMMED_CACHE_PAGE = "NEWS_RECOMMED_CACHE_PAGE_";

    /**
     * Builds ten news items with indices 0..9. The layout of each item is chosen from its index:
     * indices 0 and 1 are special cases, and the rest are split by i % 3 into a three-picture
     * group, a one-picture group and a video group. The read flag follows i % 4.
     */
    public static ArrayList<NewsEntity> getNewsList() {
        ArrayList<NewsEntity> newsList = new ArrayList<>();
        NewsEntity news;
        for (int i = 0; i < 10; i++) {

            news = new NewsEntity();
            // Id, comment count and publish time all come from the index. For example, i = 9 gives
            // id 109, 9*13+102 = 219 comments and publish time "54", while i = 0 gives id 100, 102
            // comments and "45".
            news.setNewsId(i + 100);
            news.setCommentNum(i * 13 + 102);
            news.setPublishTime((i + 45) + "");
            // The explicit index checks must come before the modulo tests. Index 0 also satisfies
            // i % 3 == 0, so without this check it would get the three-picture layout; index 1
            // would likewise fall into the i % 3 == 1 branch.
            if (i == 0) {
                news.setTitle("生僻字1:部首读音娅女Ya4\u5aad天下霸唱状告《九层妖塔》侵权");
                // Category 2 is used only by this item, and no picture setter is called for it, so
                // it is the only entry in the list without a picture URL.
                news.setNewsCategoryId(2);
                news.setSource("光明网");
                news.setIsVideo(0);
                news.setIsLarger(0);
            } else if (i == 1) {

                news.setTitle("3月21日晚，2016首尔服装周前夜祭活动在首尔DDP举行，豪门阔太韩彩英出席了活动，超短裙性感秀腿。");
                news.setNewsCategoryId(0);
                String PicOne = "http://www.sinaimg.cn/dy/slidenews/4_img/2016_12/704_1877616_309625.jpg";
                news.setPicOne(PicOne);
                news.setIsVideo(0);
                news.setSource("新浪娱乐讯");
                // Index 1 is the only item in this list whose large flag is 1; all nine others set
                // it to 0.
                news.setIsLarger(1);
            }else if (i % 3 == 0) {
                news.setTitle("輸入簡體字,點下面繁體字按鈕進行在線轉換 漢字轉換拼音 在線翻譯");
                news.setNewsCategoryId(1);
                String PicOne = "http://img5.imgtn.bdimg.com/it/u=3846778091,864379702&fm=21&gp=0.jpg";
                String PicTwo = "http://img4.imgtn.bdimg.com/it/u=62134143,3447084097&fm=21&gp=0.jpg";
                String PicThr = "http://img3.imgtn.bdimg.com/it/u=1339411413,2481522096&fm=21&gp=0.jpg";
                news.setPicOne(PicOne);
                news.setPicTwo(PicTwo);
                news.setPicThr(PicThr);
                news.setSource("国际在线娱乐报道");
                // Of the indices 3, 6 and 9 that reach this branch, only 3 is marked as a video.
                if (i == 3)
                    news.setIsVideo(1);
                else
                    news.setIsVideo(0);
                news.setIsLarger(0);
            } else if (i % 3 == 1) {
                news.setTitle("甄子丹结婚12年拒拍床戏 直言:不愿老婆伤心");
                news.setNewsCategoryId(0);
                String PicOne = "http://imgcache.chinayes.com/cnews/20150818/201508181453531936132.jpg";
                news.setPicOne(PicOne);
                news.setIsVideo(0);
                news.setSource("搜狐娱乐图片");
                news.setIsLarger(0);
            } else {
                news.setTitle("將本站添加到收藏夾,以後需要在線簡體字轉換繁體字時隨時使用本轉換器");
                news.setNewsCategoryId(0);
                String PicOne = "http://img0.imgtn.bdimg.com/it/u=1834580852,4180821620&fm=15&gp=0.jpg";
                news.setPicOne(PicOne);
                news.setIsVideo(1);
                news.setSource("腾讯娱乐视频");
                news.setIsLarger(0);
            }
            // No item is marked as collected, whatever its branch.
            news.setCollectStatus(0);
            // The item is marked read when i % 4 == 0, which for 0..9 means indices 0, 4 and 8.
            if (i % 4 == 0)
                news.setReadStatus(1);
            else
                news.setReadStatus(0);
            // Items are added in index order, so list position equals i and each id is position +
            // 100.
            newsList.add(news);
        }
        return newsList;
    }

    /**
     * Convenience overload that returns three items by delegating to the sized version.
     */
    public static List<NewsEntity> getNewsInfoList() {
        return getNewsInfoList(3);
    }

    /**
     * Builds `length` news items with the same title and source. Position 0 is a one-picture item
     * in category 0; every later position is a three-picture item in category 1. A length of 0 or
     * less skips the loop and returns an empty list.
     */
    public static List<NewsEntity> getNewsInfoList(int length) {
        List<NewsEntity> newsList = new ArrayList<>();
        NewsEntity news;

        for (int i = 0; i < length; i++) {
            // The first-item branch hard-codes id 300, which is the same value i + 300 would give
            // at i = 0. The branch differs only in category and picture count.
            if (i == 0) {
                news = new NewsEntity();
                news.setNewsId(300);
                news.setTitle("广东男子劫持女童连划多刀 被警方当场击毙(图)");
                news.setSource("南方都市报(深圳)");
                // With i = 0 this is always 102; for later items in the else branch the count
                // grows by 13 per index, for example i = 2 gives 128.
                news.setCommentNum(i * 13 + 102);
                news.setPublishTime((i + 45) + "");
                news.setNewsCategoryId(0);
                String PicOne = "http://r3.sinaimg.cn/2/2014/0417/a7/6/92478595/580x1000x75x0.jpg";
                news.setPicOne(PicOne);
                news.setIsVideo(0);
                news.setReadStatus(0);
                news.setCollectStatus(0);
                news.setIsLarger(0);
                newsList.add(news);
            } else {
                news = new NewsEntity();
                // Ids continue as 301, 302 and so on, so ids stay unique within a single call.
                news.setNewsId(i + 300);
                news.setTitle("广东男子劫持女童连划多刀 被警方当场击毙(图)");
                news.setSource("南方都市报(深圳)");
                news.setCommentNum(i * 13 + 102);
                news.setPublishTime((i + 45) + "");
                news.setNewsCategoryId(1);
                String PicOne = "http://img3.cache.netease.com/cnews/2015/12/17/20151217125345d5079.jpg";
                String PicTwo = "http://img1.cache.netease.com/cnews/2015/12/17/2015121712534745305.jpg";
                String PicThr = "http://img1.cache.netease.com/catchpic/8/8E/8E56CCE2908DE4B1CDCA449447FDF5E1.jpeg";
                news.setPicOne(PicOne);
                news.setPicTwo(PicTwo);
                news.setPicThr(PicThr);
                // No item here is a video, read, collected or large, so only the category and
                // pictures vary by position.
                news.setIsVideo(0);
                news.setReadStatus(0);
                news.setCollectStatus(0);
                news.setIsLarger(0);
                newsList.add(news);
            }

        }
        return newsList;
    }

    /**
     * Builds five TV section groups from the section-name array. Section 0 uses group type 1 with
     * five items, and the other four use type 0 with three items each. Item ids restart at 0 in
     * every section, so ids are unique only within a group.
     */
    public static ArrayList<TvEntity> getVideoListData2() {
        String[] arraySectionName = {"热剧强档", "港台剧", "浪漫日韩", "美剧", "动漫"};
        String imgArray1[] = {"http://img4.imgtn.bdimg.com/it/u=2492437624,2171622808&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=4225607190,3782490579&fm=21&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=3711851099,1560647631&fm=21&gp=0.jpg"};
        String titleArray1[] = {"偏偏喜欢你", "麻辣女兵", "小时代"};
        String imgArray2[] = {"http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg"};
        String titleArray2[] = {"咱们结婚吧", "聊斋", "轩辕剑之天之痕"};
        String imgArray3[] = {"http://img4.imgtn.bdimg.com/it/u=2492437624,2171622808&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=4225607190,3782490579&fm=21&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=3711851099,1560647631&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg",
        };
        // The title array is parallel to imgArray3: index j of both describes the same show, so
        // the two must keep the same order if either is edited.
        String titleArray3[] = {"偏偏喜欢你", "麻辣女兵", "小时代", "咱们结婚吧", "聊斋", "轩辕剑之天之痕"};
        ArrayList<TvEntity> listData = new ArrayList<>();
        for (int i = 0; i < arraySectionName.length; i++) {
            TvEntity info = new TvEntity();
            info.setGroupName(arraySectionName[i]);
            List<TvItemEntity> tvItemEntities = new ArrayList<>();
            TvItemEntity item;
            if (i == 0) {
                // Type 1 is set only for the first section, which gives the caller a way to tell
                // this group apart from the type 0 groups.
                info.setType(1);
                // Reads indices 0..4 of the six-entry arrays. Raising the bound to 6 would still
                // fit, but anything beyond 6 would throw ArrayIndexOutOfBoundsException.
                for (int j = 0; j < 5; j++) {
                    item = new TvItemEntity();
                    item.setId(j);
                    item.setPicUrl(imgArray3[j]);
                    item.setTitle(titleArray3[j]);
                    item.setTvInfo("更新至36集");
                    item.setTypeLab("热播");
                    item.setIntroduction("一部倾城绝恋、旷世奇闻的电视剧 勿忘心安");
                    tvItemEntities.add(item);
                }
            } else if (i > 0 && i < 3) {
                info.setType(0);
                for (int j = 0; j < 3; j++) {
                    item = new TvItemEntity();
                    item.setId(j);
                    item.setPicUrl(imgArray1[j]);
                    item.setTitle(titleArray1[j]);
                    // The TV info text is set to an empty string instead of being left unset,
                    // while the episode text goes into the introduction field.
                    item.setTvInfo("");
                    item.setIntroduction("全32集");
                    tvItemEntities.add(item);
                }
            } else {
                info.setType(0);
                for (int j = 0; j < 3; j++) {
                    item = new TvItemEntity();
                    item.setId(j);
                    item.setPicUrl(imgArray2[j]);
                    item.setTitle(titleArray2[j]);
                    item.setTvInfo("");
                    item.setIntroduction("更新至28集");
                    tvItemEntities.add(item);
                }
            }
            // The child list is attached only after the inner loop has filled it, and each group
            // gets its own new list instance.
            info.setTvItem(tvItemEntities);
            listData.add(info);
        }
        return listData;
    }

    /**
     * Builds five variety-show groups, all with type 0 and three items each. Sections 0..2 share
     * the first image and title set, and sections 3..4 share the second set, each set with its own
     * update text.
     */
    public static ArrayList<TvEntity> getVideoListData3() {
        String[] arraySectionName = {"热门综艺", "搞笑·脱口秀", "歌唱选秀", "日韩综艺", "其他"};
        String imgArray1[] = {"http://img5.imgtn.bdimg.com/it/u=870719931,407764016&fm=21&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=790240606,516189363&fm=21&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=1931929848,2655784232&fm=21&gp=0.jpg"};
        String titleArray1[] = {"幸福来敲门", "中国之星", "爸爸去哪儿了"};
        String imgArray2[] = {"http://img5.imgtn.bdimg.com/it/u=3186221430,981682121&fm=21&gp=0.jpg",
                "http://img2.imgtn.bdimg.com/it/u=2476481448,1679734916&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=1687831187,4082421311&fm=21&gp=0.jpg"};
        String titleArray2[] = {"奔跑吧,兄弟", "极速前进", "明星见面会"};
        ArrayList<TvEntity> listData = new ArrayList<>();
        for (int i = 0; i < arraySectionName.length; i++) {
            TvEntity info = new TvEntity();
            info.setGroupName(arraySectionName[i]);
            // Unlike getVideoListData2, every group here gets the same type, so the type is set
            // before the branch.
            info.setType(0);
            List<TvItemEntity> tvItemEntities = new ArrayList<>();
            TvItemEntity item;
            // i < 3 selects sections 0, 1 and 2; the else branch receives 3 and 4.
            if (i < 3) {
                for (int j = 0; j < 3; j++) {
                    item = new TvItemEntity();
                    item.setId(j);
                    item.setPicUrl(imgArray1[j]);
                    item.setTitle(titleArray1[j]);
                    item.setTvInfo("");
                    item.setIntroduction("更新至2015-8-2");
                    tvItemEntities.add(item);
                }
            } else {
                for (int j = 0; j < 3; j++) {
                    item = new TvItemEntity();
                    item.setId(j);
                    item.setPicUrl(imgArray2[j]);
                    item.setTitle(titleArray2[j]);
                    item.setTvInfo("");
                    item.setIntroduction("更新至2016-1-3");
                    tvItemEntities.add(item);
                }
            }

            info.setTvItem(tvItemEntities);
            listData.add(info);
        }
        return listData;
    }


    /**
     * Builds three film items whose introduction is explicitly set to null. Callers that display
     * it must handle null rather than an empty string.
     */
    public static ArrayList<TvItemEntity> getDetailFilmData() {
        String imgArray3[] = {"http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg"
        };
        String titleArray3[] = {"咱们结婚吧", "聊斋", "轩辕剑之天之痕"};
        ArrayList<TvItemEntity> tvItemEntities = new ArrayList<>();
        TvItemEntity item;
        // The loop bound of 3 matches the three-entry title array even though the image array has
        // four entries. A bound of 4 would throw ArrayIndexOutOfBoundsException on titleArray3.
        for (int j = 0; j < 3; j++) {
            item = new TvItemEntity();
            item.setId(j);
            item.setPicUrl(imgArray3[j]);
            item.setTitle(titleArray3[j]);
            item.setTvInfo("");
            item.setIntroduction(null);
            tvItemEntities.add(item);
        }
        return tvItemEntities;
    }

    /**
     * Builds four items from parallel four-entry image and title arrays, with null introductions
     * as in getDetailFilmData.
     */
    public static ArrayList<TvItemEntity> getDetailMvData() {
        String imgArray3[] = {"http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg"
        };
        String titleArray3[] = {"咱们结婚吧", "聊斋", "轩辕剑之天之痕", "咱们结婚吧"};
        ArrayList<TvItemEntity> tvItemEntities = new ArrayList<>();
        TvItemEntity item;
        // The bound equals both array lengths, so adding an item means extending both arrays and
        // this bound together.
        for (int j = 0; j < 4; j++) {
            item = new TvItemEntity();
            item.setId(j);
            item.setPicUrl(imgArray3[j]);
            item.setTitle(titleArray3[j]);
            item.setTvInfo("");
            item.setIntroduction(null);
            tvItemEntities.add(item);
        }
        return tvItemEntities;
    }

    /**
     * Builds six items, each with the same playable status text and episode text.
     */
    public static ArrayList<TvItemEntity> getShowListData() {
        String imgArray3[] = {"http://img4.imgtn.bdimg.com/it/u=2492437624,2171622808&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=4225607190,3782490579&fm=21&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=3711851099,1560647631&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg"
        };
        String titleArray3[] = {"偏偏喜欢你", "麻辣女兵", "小时代", "咱们结婚吧", "聊斋", "轩辕剑之天之痕", "咱们结婚吧"};
        ArrayList<TvItemEntity> tvItemEntities = new ArrayList<>();
        TvItemEntity item;
        // Reads indices 0..5 of the seven-entry arrays. The bound could rise to 7 at most before
        // an index error.
        for (int j = 0; j < 6; j++) {
            item = new TvItemEntity();
            item.setId(j);
            item.setPicUrl(imgArray3[j]);
            item.setTitle(titleArray3[j]);
            item.setTvInfo("可播放");
            item.setIntroduction("全36集");
            tvItemEntities.add(item);
        }
        return tvItemEntities;
    }

    /**
     * Builds nine show entries with ids 0..8, each carrying the same date-range string. The image
     * and title arrays are parallel and have exactly nine entries, matching the loop bound.
     */
    public static ArrayList<ShowsEntity> getShowListData1() {
        String imgArray3[] = {"http://img4.imgtn.bdimg.com/it/u=2492437624,2171622808&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=4225607190,3782490579&fm=21&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=3711851099,1560647631&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1501386546,2153244879&fm=21&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3124595468,2899672034&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=1608242577,533463876&fm=21&gp=0.jpg"
        };
        String titleArray3[] = {"偏偏喜欢你", "麻辣女兵", "小时代", "咱们结婚吧", "聊斋", "轩辕剑之天之痕", "咱们结婚吧", "聊斋", "轩辕剑之天之痕"};
        ArrayList<ShowsEntity> tvItemEntities = new ArrayList<>();
        ShowsEntity item;
        for (int j = 0; j < 9; j++) {
            item = new ShowsEntity();
            item.setId(j);
            item.setPicUrl(imgArray3[j]);
            item.setTitle(titleArray3[j]);
            item.setTime("2016.1.3-2016.1.6");
            tvItemEntities.add(item);
        }
        return tvItemEntities;
    }

    /**
     * Builds four topic groups from a group-name array and three two-dimensional arrays whose rows
     * are parallel to it. Row j of the name, detail and URL arrays describes the children of group
     * j, and its length decides how many children that group gets: 3, 3, 3 and 4.
     */
    public static ArrayList<TopicFollowGroupEntity> getTopicFollowListData() {
        String[] groupNameArrays = {"民谣部落", "二次元聚集地", "美剧控", "清凉一夏"};
        String[][] nameArrays = new String[][]{{"满岛光", "曹方", "贰佰"},
                {"腐女动漫", "cosplay", "动漫歌曲"},
                {"生活大爆炸", "阿曼达·塞弗里德", "血族"},
                {"海南双飞6日游", "清凉一夏·三亚度假", "夏日沙滩派对", "沙水冲浪·清凉一夏"}};
        // Each detail row needs at least as many entries as the matching name row, because the
        // inner loop indexes it with the name row's bounds.
        String[][] detailArrays = new String[][]{{"125235关注  6753个帖子", "1200225关注  5434个帖子", "1204556关注  4857个帖子"},
                {"125635关注  6073个帖子", "1254825关注  5434个帖子", "780355关注  56557个帖子"},
                {"122505关注  93453个帖子", "768225关注  54863个帖子", "345355关注  25745个帖子"},
                {"125775关注  3753个帖子", "115525关注  5423个帖子", "456355关注  3567个帖子", "208825关注  8883个帖子"}};

        // Rows 0..2 hold four entries, the last an empty string, while their name rows hold three.
        // The inner loop stops at the name row length, so index 3 of those rows is not reached;
        // row 3 has four real entries, matching its four names.
        String[][] urlArrays = new String[][]{{"https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3180796952,299357891&fm=58",
                "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1914075802,780339365&fm=23&gp=0.jpg",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2940943710,109647448&fm=58",""},

                {"http://gtb.baidu.com/HttpService/get?p=dHlwZT1pbWFnZS9qcGVnJm49dmlzJnQ9YWRpbWcmYz10YjppZyZyPTEzMTUyMjE1NDMsMTQ2MDI0NzA3NAAAAA==",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3536889216,3409547002&fm=58",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=4049442858,1238732876&fm=58",""},

                {"https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=720312774,359297028&fm=58",
                "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=1789535207,2370024349&fm=58",
                "https://ss1.baidu.com/70cFfyinKgQFm2e88IuM_a/forum/pic/item/7dd98d1001e93901dc5dc02a7cec54e736d19643.jpg",""},

                {"http://img3.imgtn.bdimg.com/it/u=174614179,3280530812&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=3723269924,1817353993&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=119624193,582100430&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3468609937,2130896598&fm=21&gp=0.jpg"}};
        ArrayList<TopicFollowGroupEntity> mEntities = new ArrayList<>();
        // The outer loop runs over the group names, so adding a group requires a new row in all
        // three other arrays or the j index fails.
        for (int j = 0; j < groupNameArrays.length; j++) {
            TopicFollowGroupEntity item = new TopicFollowGroupEntity();
            item.setGroupName(groupNameArrays[j]);
            ArrayList<TopicFollowEntity> mChildEntities = new ArrayList<>();
            TopicFollowEntity itemChild;
            // The bound comes from the name row, so groups can have different child counts. Here
            // groups 0..2 get three children and group 3 gets four.
            for (int i = 0; i < nameArrays[j].length; i++) {
                itemChild = new TopicFollowEntity();
                itemChild.setName(nameArrays[j][i]);
                itemChild.setDetail(detailArrays[j][i]);
                itemChild.setUrl(urlArrays[j][i]);
                mChildEntities.add(itemChild);
            }
            // Children are attached to the group after the inner loop, and each group owns a
            // separately allocated list.
            item.setTopicFollowEntities(mChildEntities);
            mEntities.add(item);
        }
        return mEntities;
    }

    /**
     * Returns three followed entries from fixed parallel arrays. The second detail is an empty
     * string, so callers must display an entry that has no detail text.
     */
    public static ArrayList<TopicFollowEntity> getMyFollowed() {
        String[] nameArrays = new String[]{"古天乐", "吴京", "陈乔恩"};
        String[] detailArrays = new String[]{"125235关注  6753个帖子", "", "1204556关注  4857个帖子"};
        String[] urlArrays = new String[]{"https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=3714469027,3451649144&fm=58",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3585068112,3070800856&fm=58",
                "http://img2.imgtn.bdimg.com/it/u=375175736,606862938&fm=21&gp=0.jpg"};

        ArrayList<TopicFollowEntity> mChildEntities = new ArrayList<>();
        TopicFollowEntity itemChild;
        // The fixed bound of 3 matches all three array lengths; growing the data means changing
        // the arrays and this bound together.
        for (int i = 0; i < 3; i++) {
            itemChild = new TopicFollowEntity();
            itemChild.setName(nameArrays[i]);
            itemChild.setDetail(detailArrays[i]);
            itemChild.setUrl(urlArrays[i]);
            mChildEntities.add(itemChild);
        }
        return mChildEntities;
    }

    /**
     * Same shape as getMyFollowed: three parallel entries, each with a name, a detail line and an
     * avatar URL.
     */
    public static ArrayList<TopicFollowEntity> getTopicFollowInterst() {
        String[] nameArrays = new String[]{"满岛光", "曹方", "赵丽颖"};
        String[] detailArrays = new String[]{"125235关注  6753个帖子", "1200225关注  5434个帖子", "1204556关注  4857个帖子"};
        String[] urlArrays = new String[]{"https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3180796952,299357891&fm=58",
                "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1914075802,780339365&fm=23&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=1564854321,2792732729&fm=21&gp=0.jpg"};

        ArrayList<TopicFollowEntity> mChildEntities = new ArrayList<>();
        TopicFollowEntity itemChild;
        for (int i = 0; i < 3; i++) {
            itemChild = new TopicFollowEntity();
            itemChild.setName(nameArrays[i]);
            itemChild.setDetail(detailArrays[i]);
            itemChild.setUrl(urlArrays[i]);
            mChildEntities.add(itemChild);
        }
        return mChildEntities;
    }

    /**
     * Builds three news items for search results. Index 0 gets the three-picture layout, index 1 a
     * single picture and index 2 a video item with one picture.
     */
    public static List<NewsEntity> getSearchTopic() {
        ArrayList<NewsEntity> newsList = new ArrayList<>();
        NewsEntity news;
        for (int i = 0; i < 3; i++) {
            news = new NewsEntity();
            // Ids run 100..102 and comment counts 102, 115 and 128, the same formulas as
            // getNewsList, so the first three ids overlap with that list.
            news.setNewsId(i + 100);
            news.setCommentNum(i * 13 + 102);
            news.setPublishTime((i + 45) + "");
            if (i % 3 == 0) {
                news.setTitle("目前存在一切的新闻假假真真,优胜劣汰在当今社会体现的淋漓尽致！");
                news.setNewsCategoryId(1);
                String PicOne = "http://img5.imgtn.bdimg.com/it/u=3846778091,864379702&fm=21&gp=0.jpg";
                String PicTwo = "http://img4.imgtn.bdimg.com/it/u=62134143,3447084097&fm=21&gp=0.jpg";
                String PicThr = "http://img3.imgtn.bdimg.com/it/u=1339411413,2481522096&fm=21&gp=0.jpg";
                news.setPicOne(PicOne);
                news.setPicTwo(PicTwo);
                news.setPicThr(PicThr);
                news.setSource("国际在线娱乐报道");
                // Within this three-iteration loop only index 0 reaches this branch, so the video
                // flag is set to 0 here.
                if (i == 3)
                    news.setIsVideo(1);
                else
                    news.setIsVideo(0);
            } else if (i % 3 == 1) {
                news.setTitle("甄子丹结婚12年拒拍床戏 直言:不愿老婆伤心");
                news.setNewsCategoryId(0);
                String PicOne = "http://imgcache.chinayes.com/cnews/20150818/201508181453531936132.jpg";
                news.setPicOne(PicOne);
                news.setIsVideo(0);
                news.setSource("搜狐娱乐图片");
            } else {
                news.setTitle("將本站添加到收藏夾,以後需要在線簡體字轉換繁體字時隨時使用本轉換器");
                news.setNewsCategoryId(0);
                String PicOne = "http://img0.imgtn.bdimg.com/it/u=1834580852,4180821620&fm=15&gp=0.jpg";
                news.setPicOne(PicOne);
                news.setIsVideo(1);
                news.setSource("腾讯娱乐视频");
            }
            news.setCollectStatus(0);
            // Even indices are marked read, so items 0 and 2 are read and item 1 is not.
            if (i % 2 == 0)
                news.setReadStatus(1);
            else
                news.setReadStatus(0);
            // Every search item gets large flag 0, set after the branch because the value does not
            // depend on it.
            news.setIsLarger(0);
            newsList.add(news);
        }
        return newsList;
    }

    /**
     * Builds four works groups from the same parallel-array layout as getTopicFollowListData. Each
     * child's title and second info line both come from the name entry, and the third line comes
     * from the detail entry.
     */
    public static ArrayList<TvWorksGroupEntity> getWorksListData() {
        String[] groupNameArrays = {"电影", "电视剧", "综艺", "其他"};
        String[][] nameArrays = new String[][]{{"满岛光", "曹方", "贰佰"},
                {"腐女动漫", "cosplay", "动漫歌曲"},
                {"生活大爆炸", "阿曼达·塞弗里德", "血族"},
                {"海南双飞6日游", "清凉一夏·三亚度假", "夏日沙滩派对", "沙水冲浪·清凉一夏"}};
        String[][] detailArrays = new String[][]{{"125235关注  6753个帖子", "1200225关注  5434个帖子", "1204556关注  4857个帖子"},
                {"125635关注  6073个帖子", "1254825关注  5434个帖子", "780355关注  56557个帖子"},
                {"122505关注  93453个帖子", "768225关注  54863个帖子", "345355关注  25745个帖子"},
                {"125775关注  3753个帖子", "115525关注  5423个帖子", "456355关注  3567个帖子", "208825关注  8883个帖子"}};

        String[][] urlArrays = new String[][]{{"https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3180796952,299357891&fm=58",
                "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1914075802,780339365&fm=23&gp=0.jpg",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2940943710,109647448&fm=58",""},

                {"http://gtb.baidu.com/HttpService/get?p=dHlwZT1pbWFnZS9qcGVnJm49dmlzJnQ9YWRpbWcmYz10YjppZyZyPTEzMTUyMjE1NDMsMTQ2MDI0NzA3NAAAAA==",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3536889216,3409547002&fm=58",
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=4049442858,1238732876&fm=58",""},

                {"https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=720312774,359297028&fm=58",
                "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=1789535207,2370024349&fm=58",
                "https://ss1.baidu.com/70cFfyinKgQFm2e88IuM_a/forum/pic/item/7dd98d1001e93901dc5dc02a7cec54e736d19643.jpg",""},

                {"http://img3.imgtn.bdimg.com/it/u=174614179,3280530812&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=3723269924,1817353993&fm=21&gp=0.jpg",
                "http://img5.imgtn.bdimg.com/it/u=119624193,582100430&fm=21&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3468609937,2130896598&fm=21&gp=0.jpg"}};
        ArrayList<TvWorksGroupEntity> mEntities = new ArrayList<>();
        // As in the topic builder, each name row decides the child count: three children for
        // groups 0..2 and four for group 3.
        for (int j = 0; j < groupNameArrays.length; j++) {
            TvWorksGroupEntity item = new TvWorksGroupEntity();
            item.setGroupName(groupNameArrays[j]);
            ArrayList<TvWorkEntity> mChildEntities = new ArrayList<>();
            TvWorkEntity itemChild;
            for (int i = 0; i < nameArrays[j].length; i++) {
                itemChild = new TvWorkEntity();
                // URL rows 0..2 carry an extra empty fourth entry, which is not reached because
                // the inner loop stops at the name row's three entries.
                itemChild.setPicUrl(urlArrays[j][i]);
                itemChild.setTitle(nameArrays[j][i]);
                // The second info line repeats the title value, so both show the same text.
                itemChild.setSecondInfo(nameArrays[j][i]);
                itemChild.setThirdInfo(detailArrays[j][i]);
                mChildEntities.add(itemChild);
            }
            item.setTvItem(mChildEntities);
            // Only the group at index 2 gets its more flag set to false; groups 0, 1 and 3 get
            // true.
            if (j != 2) {
                item.setIsMore(true);
            } else {
                item.setIsMore(false);
            }
            mEntities.add(item);
        }
        return mEntities;
    }

    /**
     * Builds five hot comments that share one avatar URL, name and body text. Likes are i*3+21,
     * giving 21, 24, 27, 30 and 33, and the release time is i+39 followed by a fixed suffix, so
     * the minute values run from 39 to 43.
     */
    public static ArrayList<CommentBean> addHotListViewData() {
        ArrayList<CommentBean> hotCommentsList = new ArrayList<>();
        CommentBean comments;
        for (int i = 0; i < 5; i++) {
            comments = new CommentBean();
            String url = "http://img4.imgtn.bdimg.com/it/u=1519979105,1747027397&fm=21&gp=0.jpg";
            comments.setUserAvatar(url);
            comments.setName("网易网友:");
            comments.setLikes(i * 3 + 21);
            // Only indices 1 and 4 are marked as clicked, so two of the five comments start in
            // that state.
            if (i == 4 || i == 1) {
                comments.setIsClicked(1);
            } else {
                comments.setIsClicked(0);
            }
            comments.setReleaseTime((i + 39) + "分钟前");
            comments.setReleaseContent("不得不提的是，这回安卓更像 iPhone 了。棉花糖系统里，App 的权限有了很大改变。最显著的变化就是应用程序不会只在第一次安装的时候给你发一个神秘的权限请求，而是在需要的时候发送请求，和 iPhone 一样。安卓能把这个功能改进真是令人欣慰。");
            hotCommentsList.add(comments);
        }
        return hotCommentsList;
    }


    /**
     * Builds five newer comments with likes i*3+5 (5, 8, 11, 14 and 17) and minute values 36 to
     * 40. None is marked as clicked.
     */
    public static ArrayList<CommentBean> addNewsListViewData() {
        ArrayList<CommentBean> newCommentsList = new ArrayList<>();
        CommentBean comments;
        for (int i = 0; i < 5; i++) {
            comments = new CommentBean();
            String url = "http://img5.imgtn.bdimg.com/it/u=28183256,3532790421&fm=21&gp=0.jpg";
            comments.setUserAvatar(url);
            comments.setName("腾讯网友");
            comments.setLikes(i * 3 + 5);
            comments.setIsClicked(0);
            comments.setReleaseTime((i + 36) + "分钟前");
            comments.setReleaseContent("不得不提的是，这回安卓更像 iPhone 了。棉花糖系统里，App 的权限有了很大改变。最显著的变化就是应用程序不会只在第一次安装的时候给你发一个神秘的权限请求，而是在需要的时候发送请求，和 iPhone 一样。安卓能把这个功能改进真是令人欣慰。");
            // Index 3 is the only comment with an empty reply text; the other four carry the same
            // quoted reply, so the list covers both the with-reply and the without-reply case.
            if (i == 3)
                comments.setReplyObjContent("");
            else
                comments.setReplyObjContent("{我是楼主}: 的确是幸运儿，因为砸到他脑袋上的是苹果，而砸到可怜楼主脑袋上的不是榴莲就是椰子……");
            newCommentsList.add(comments);
        }
        return newCommentsList;
    }

    /**
     * Returns ten image lists for a grid view. Each table row holds a URL, a width and a height as
     * strings, and the width and height are parsed into ints for each Image. A non-numeric size
     * would throw NumberFormatException.
     */
    public static List<List<Image>> addNineGridLayoutData() {
        String images[][] = {{"http://a.hiphotos.baidu.com/image/h%3D360/sign=3b085f823d12b31bd86ccb2fb6193674/730e0cf3d7ca7bcb42c304eaba096b63f724a8bf.jpg", "250", "250"},
                {"http://e.hiphotos.baidu.com/image/h%3D360/sign=ea96ce4c0e7b020813c939e752d8f25f/14ce36d3d539b600be63e95eed50352ac75cb7ae.jpg", "640", "960"},
                {"http://h.hiphotos.baidu.com/image/h%3D360/sign=2c82459da31ea8d395227202a70b30cf/43a7d933c895d143b233160576f082025aaf074a.jpg", "250", "250"},
                {"http://d.hiphotos.baidu.com/image/h%3D360/sign=e0a211de5eafa40f23c6c8db9b65038c/562c11dfa9ec8a13f075f10cf303918fa1ecc0eb.jpg", "250", "250"},
                {"http://img0.imgtn.bdimg.com/it/u=3197501779,1245095733&fm=21&gp=0.jpg", "250", "250"},
                {"http://img0.imgtn.bdimg.com/it/u=3933697273,1103480097&fm=21&gp=0.jpg", "250", "250"},
                {"http://img3.imgtn.bdimg.com/it/u=215038793,2488125508&fm=11&gp=0.jpg", "250", "250"},
                {"http://b.hiphotos.baidu.com/album/pic/item/caef76094b36acafe72d0e667cd98d1000e99c5f.jpg?psign=e72d0e667cd98d1001e93901213fb80e7aec54e737d1b867", "250", "250"},
                {"http://b.hiphotos.baidu.com/album/pic/item/caef76094b36acafe72d0e667cd98d1000e99c5f.jpg?psign=e72d0e667cd98d1001e93901213fb80e7aec54e737d1b867", "1600", "1000"}};

        List<List<Image>> imagesList = new ArrayList<>();
        int j;
        ArrayList<Image> singleList = new ArrayList<>();
        // The first list holds only row 8, which is 1600 by 1000, so the single-image case at
        // position 0 uses a wide picture instead of row 0.
        singleList.add(new Image(images[8][0], Integer.parseInt(images[8][1]), Integer.parseInt(images[8][2])));
        // The single-image list is added before the loop so it sits at position 0; position k for
        // k from 1 to 9 then holds k images.
        imagesList.add(singleList);
        for (int i = 0; i < 9; i++) {
            ArrayList<Image> itemList = new ArrayList<>();
            // j runs up to and including i, so pass i adds rows 0..i and gives i+1 images. For
            // example, i = 1 yields rows 0 and 1, whose sizes are 250x250 and 640x960.
            for (j = 0; j <= i; j++) {
                itemList.add(new Image(images[j][0], Integer.parseInt(images[j][1]), Integer.parseInt(images[j][2])));
            }
            imagesList.add(itemList);
        }
        return imagesList;
    }

    /**
     * Same ten-list layout as addNineGridLayoutData, but it keeps only each row's URL and ignores
     * the width and height columns, so no parsing takes place.
     */
    public static List<List<String>> addNineGridLayoutData1() {
        String images[][] = {{"http://a.hiphotos.baidu.com/image/h%3D360/sign=3b085f823d12b31bd86ccb2fb6193674/730e0cf3d7ca7bcb42c304eaba096b63f724a8bf.jpg", "250", "250"},
                {"http://e.hiphotos.baidu.com/image/h%3D360/sign=ea96ce4c0e7b020813c939e752d8f25f/14ce36d3d539b600be63e95eed50352ac75cb7ae.jpg", "640", "960"},
                {"http://h.hiphotos.baidu.com/image/h%3D360/sign=2c82459da31ea8d395227202a70b30cf/43a7d933c895d143b233160576f082025aaf074a.jpg", "250", "250"},
                {"http://d.hiphotos.baidu.com/image/h%3D360/sign=e0a211de5eafa40f23c6c8db9b65038c/562c11dfa9ec8a13f075f10cf303918fa1ecc0eb.jpg", "250", "250"},
                {"http://img0.imgtn.bdimg.com/it/u=3197501779,1245095733&fm=21&gp=0.jpg", "250", "250"},
                {"http://img0.imgtn.bdimg.com/it/u=3933697273,1103480097&fm=21&gp=0.jpg", "250", "250"},
                {"http://img3.imgtn.bdimg.com/it/u=215038793,2488125508&fm=11&gp=0.jpg", "250", "250"},
                {"http://b.hiphotos.baidu.com/album/pic/item/caef76094b36acafe72d0e667cd98d1000e99c5f.jpg?psign=e72d0e667cd98d1001e93901213fb80e7aec54e737d1b867", "250", "250"},
                {"http://b.hiphotos.baidu.com/album/pic/item/caef76094b36acafe72d0e667cd98d1000e99c5f.jpg?psign=e72d0e667cd98d1001e93901213fb80e7aec54e737d1b867", "1600", "1000"}};

        List<List<String>> imagesList = new ArrayList<>();
        int j;
        ArrayList<String> singleList = new ArrayList<>();
        // new String makes a separate String object with the same characters as the table entry,
        // so the list holds new instances rather than the array's own references.
        singleList.add(new String(images[8][0]));
        imagesList.add(singleList);
        for (int i = 0; i < 9; i++) {
            ArrayList<String> itemList = new ArrayList<>();
            // Pass i copies URLs 0..i, so the lists after the single-image one have sizes 1
            // through 9, matching the counts in the image-object version.
            for (j = 0; j <= i; j++) {
                itemList.add(new String(images[j][0]));
            }
            imagesList.add(itemList);
        }
        return imagesList;
    }
}
