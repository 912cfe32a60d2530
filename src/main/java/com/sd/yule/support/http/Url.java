/*
 * Holds string constants that callers join to form HTTP request addresses. Each endpoint constant
 * is the host prefix plus a path, joined once when the class is set up; callers then append an id,
 * page number or path segment, plus fragments from the suffix constants further down. Constants
 * ending in "=" take a value appended directly, and those ending in "/" take a path segment or a
 * query fragment. Because host and the paths are string literals, every such constant is a
 * compile-time constant that is inlined into the classes that read it, so changing host means
 * rebuilding those classes too.
 */
package com.sd.yule.support.http;

/**
 * 网络请求url地址
 */
public class Url {
    public static final String host = "https://api.example/";
    /**
     * This is the only non-final field, so it is a single mutable global that starts at 0; a write
     * from any class is seen by every other reader, and nothing here limits which values it may
     * hold.
     */
    public static int commentIsDelete = 0;
    /**
     * Unlike the others, this address is not built from host and already carries a full query
     * string. It ends in "&p=", so the caller appends only the page value; any extra parameters
     * must then start with "&", not "?".
     */
    public static final String MEITU_URL = "http://api.sina.cn/sinago/list.json?channel=hdpic_pretty&adid=YOUR_ADID&wm=b207&from=6042095012&chwm=12050_0001&oldchwm=12050_0001&imei=YOUR_IMEI&uid=YOUR_UID&p=";//美图url地址
    /**
     * The query is already open at pageNo, so a page value goes straight after it, and further
     * parameters join with "&" fragments. For example, appending "2" and then USERGUID_SUFFIX plus
     * a guid gives "...news/list?pageNo=2&guid=<guid>".
     */
    public static final String NEWS_LIST_URL = host + "entertainmentremit/app/v1.1.1/news/list?pageNo=";//字符串后填pageNo
    public static final String NEWS_DETAIL_URL = host + "entertainmentremit/app/v1.1.1/news/detail?id=";//字符串后填id
    /**
     * This address has no query string, so any parameter added to it must begin with one "?"
     * fragment such as INPUTTITLE_SUFFIX before any "&" fragment follows.
     */
    public static final String NEWS_SEARCH_URL = host + "entertainmentremit/app/v1.1.1/news/searchlist";
    /**
     * Paths ending in "/" leave room for a trailing segment or query. Adding NEWSID_SUFFIX and "5"
     * gives "...comments/add/?newsId=5". Note that this path uses the v1.1.0 segment while the
     * news list above uses v1.1.1, so each constant fixes its own version and editing one leaves
     * the rest unchanged.
     */
    public static final String NEWS_ADD_COMMENTS = host + "entertainmentremit/app/v1.1.0/comments/add/";//新闻详情添加评论接口
    public static final String NEWS_DELETE_COMMENTS = host + "entertainmentremit/app/v1.1.0/comments/delete/";//新闻详情删除评论接口
    public static final String NEWS_ALL_COMMENTS = host + "entertainmentremit/app/v1.1.0/news/detailByComments?id=";//所有评论接口
    public static final String NEWS_DETAIL_RECOMMEND_ATLAS_URL = host + "entertainmentremit/app/v1.1.0/news/randombypictures";//获取新闻详情推荐列表
    public static final String NEWS_RECOMMEND_LIST_URL = host + "entertainmentremit/app/v1.1.1/news/randomnews?guid=";//新闻详情推荐内容

    /**
     * Here the commentId parameter is already in the path string, so the id is appended directly
     * and the "?"-led COMMENTID_SUFFIX must not be added again. Doing so would put a second "?"
     * into the query.
     */
    public static final String NEWS_COMMENTS_DETAIL = host + "entertainmentremit/app/v1.1.0/comments/detail?commentId=";//查看新闻评论详情
    public static final String COMMENTS_ADD_REPLY = host + "entertainmentremit/app/v1.1.0/reply/add/";//新闻评论详情添加回复评论
    public static final String COMMENTS_DELETE_REPLY = host + "entertainmentremit/app/v1.1.0/reply/delete/";//新闻评论详情删除回复评论
    public static final String COMMENTS_CLICK_PRAISE = host + "entertainmentremit/app/v1.1.0/comments/clicklike/";//评论点赞
    public static final String COMMENT_ALL_REPLY = host + "entertainmentremit/app/v1.1.0/reply/detailByReply?commentId=";//评论所有回复
    public static final String NEWS_CLICK_LIKE = host + "entertainmentremit/app/v1.1.1/news/clicklike/";//新闻详情点赞
    public static final String COMMENT_REPLY_CLICK_PRAISE = host + "entertainmentremit/app/v1.1.0/reply/clicklike/";//回复点赞
    public static final String NEW_CANCEL_LIKE = host + "entertainmentremit/app/v1.1.0/news/canclelike/";//新闻详情取消赞
    public static final String COLLECTION_ADD = host + "entertainmentremit/app/v1.1.0/news/collection/";//新闻收藏
    public static final String COLLECTION_CANCEL = host + "entertainmentremit/app/v1.1.0/news/collectioncancel/";//新闻取消收藏
    public static final String COLLECTION_LIST = host + "entertainmentremit/app/v1.1.0/user/collection/";//收藏新闻列表
    public static final String REGISTER_USER_DEVICETOKEN = host + "entertainmentremit/app/v1.1.1/user/equipment?deviceNumber=";//注册用户token
    public static final String GET_SPLASH_LABS_URL = host + "entertainmentremit/app/v1.1.0/interest/getlabletypelist";//闪屏页关键字列表
    public static final String GET_HOT_INTEREST_LABS_URL = host + "entertainmentremit/app/v1.1.0/interest/getList";//获取热门标签
    public static final String SAVE_MY_INTEREST_LABS_URL = host + "entertainmentremit/app/v1.1.0/user/addLable";//保存用户标签
    public static final String GET_MY_INTEREST_LABS_URL = host + "entertainmentremit/app/v1.1.0/user/getLableList?guid=";//获取用户标签
    public static final String SOON_MOVIES_LIST_URL = host + "entertainmentremit/app/v1.1.0/movies/querySoonMoveList?pageNo=";//获取即将上映电影列表
    public static final String HOT_MOVIES_LIST_URL = host + "entertainmentremit/app/v1.1.0/movies/queryHotMoveList?pageNo=";//获取正在上映电影列表
    public static final String LOGOUT_USER = host + "entertainmentremit/app/v1.1.0/user/loginout";//退出当前用户
    public static final String LOGIN_SAVE_TOKEN = host + "entertainmentremit/app/v1.1.0/user/addorupdateusertoken";//更新用户的token
    public static final String LOGIN_SAVE_USERINFO = host + "entertainmentremit/app/v1.1.0/user/login/";//登陆保存用户信息
    public static final String PUSH_UMENG_DEVICETOKEN_URL = host + "entertainmentremit/app/v1.1.0/user/registerbyumeng/";//添加友盟推送DeviceToken
    public static final String REFRESH_SERVER_USERINFO_URL = host + "entertainmentremit/app/v1.1.0/user/getuser/";//刷新服务器用户信息
    public static final String HAS_NEW_MESSAGE_URL = host + "entertainmentremit/app/v1.1.0/user/myinformation/";//获取消息列表接口
    public static final String MESSAGE_CENTER_MY_SEND_LIST_URL = host + "entertainmentremit/app/v1.1.0/user/userGoMation/";//获取我的评论列表（我发布的）
    /**
     * This path and the movie stills and video paths below it carry no query, so their parameters
     * start from a "?" fragment such as MOVIESID_SUFFIX, followed by "&" fragments like
     * PAGENO_SUFFIX.
     */
    public static final String MOVIES_LIST_URL = host + "entertainmentremit/app/v1.1.0/movies/list";//即将上映，正在上映列表接口
    public static final String MOVIES_DETAIL_URL = host + "entertainmentremit/app/v1.1.0/movies/detail?id=";//电影详情接口
    public static final String MOVIES_HOT_COMMMENTS_LIST = host + "entertainmentremit/app/v1.1.0/movies/hotcomments?moviesId=";//电影热门评论
    public static final String MOVIES_STAGE_PICS_LIST_URL = host + "entertainmentremit/app/v1.1.0/movies/moviespicture";//获取电影剧照列表
    public static final String MOVIES_STAGE_VIDEO_LIST_URL = host + "entertainmentremit/app/v1.1.0/movies/moviesvideo";//获取电影视频列表
    public static final String TELEPLAY_STAGE_PICS_LIST_URL = host + "entertainmentremit/app/v1.1.0/teleplay/picture?playId=";
    public static final String TELEPLAY_STAGE_VIDEO_LIST_URL = host + "entertainmentremit/app/v1.1.0/teleplay/video?playId=";
    public static final String MOVIES_WANT_LOOK_URL = host + "entertainmentremit/app/v1.1.0/movies/wantmoviesbyuser/";//点击我想看按钮接口
    public static final String MOVIES_COMMENTS_CLICK_PRAISE = host + "entertainmentremit/app/v1.1.0/movies/clicklike/";//电影评论点赞
    public static final String MOVIES_POST_COMMENT_URL = host + "entertainmentremit/app/v1.1.0/movies/moviescommentsbyuser/";//电影发布评论接口
    public static final String POST_FEEDBACK_URL = host + "entertainmentremit/app/v1.1.0/user/postFeedBack";//user/postFeedBack
    public static final String MOVIES_PLAYSOURCE_LIST = host + "entertainmentremit/app/v1.1.0/movies/moviesource?moviesId=";//电影播放源接口
    public static final String MOVIED_ALL_COMMENTS_LIST = host + "entertainmentremit/app/v1.1.0/movies/comments";//电影全部评论
    public static final String MOVIES_BUYTICKET_LIST = host + "entertainmentremit/app/v1.1.0/movies/moviesSeat?moviesId=";//团购影票列表

    /**
     * This list and its detail address follow the same pattern: the list takes a page number and
     * the detail takes an id, both appended right after the "=".
     */
    public static final String PLAY_LIST_URL = host + "entertainmentremit/app/v1.1.0/playhappy/playHappyList?pageNo=";
    public static final String PLAY_DETAIL_URL = host + "entertainmentremit/app/v1.1.0/playhappy/getPlayHapyyDetial?id=";

    /**
     * This ends with "/", like the other want-to-watch status paths, so a query built from a "?"
     * suffix can follow, for example "...wantmoviestatus/?moviesId=3" followed by USERGUID_SUFFIX
     * and a guid.
     */
    public static final String IS_CLICKED_WANT_LOOK_URL = host + "entertainmentremit/app/v1.1.0/movies/wantmoviestatus/";
    public static final String MY_COMMENTS_FILM_LIST_URL = host + "entertainmentremit/app/v1.1.0/user/mymoviesreview/";//我的影评－电影列表
    public static final String MY_COMMENTS_FILM_DELETE_URL = host + "entertainmentremit/app/v1.1.0/user/deletemymoviesrevies/";//我的影评－电影列表-删除
    public static final String MY_COMMENTS_TELEPLAY_LIST_URL = host + "entertainmentremit/app/v1.1.0/user/myteleplaysreview/";//我的影评－电视剧列表
    public static final String MY_COMMENTS_TELEPLAY_DELETE_URL = host + "entertainmentremit/app/v1.1.0/user/deletemyteleplayrevies/";//我的影评－电视剧列表-删除
    public static final String MY_COMMENTS_VARIETY_LIST_URL = host + "entertainmentremit/app/v1.1.0/user/myVarietyReview/";//我的影评-综艺-列表
    public static final String MY_COMMENTS_VARIETY_DELETE_URL = host + "entertainmentremit/app/v1.1.0/user/deleteMyVarietyRevies/";//我的影评-综艺-列表删除

    /**
     * The fixed type=android parameter already opens the query, so anything appended to this
     * address, and to the share-download address below, must start with "&".
     */
    public static final String SPLASH_AD_URL = host + "entertainmentremit/app/v1.1.0/advertisement/search?type=android";//闪屏页
    public static final String GET_USER_NEWS_STATUS = host + "entertainmentremit/app/v1.1.0/news/collectionbylikestatus/";
    public static final String GET_NEWS_COMMENTSNUM = host + "entertainmentremit/app/v1.1.0/news/hotcomments?id=";//获取新闻评论数

    public static final String APP_SHARE_FRIENDS_URL = host + "entertainmentremit/app/v1.1.0/down/returnDownUrl?key=android";

    /**
     * Suffixes that start with "?" open a query and must come first; only one of them may be used
     * per address. Suffixes that start with "&" go after it. Values placed after either kind go
     * into the query exactly as given, so an "&", "=" or space inside a value has to be
     * percent-encoded first, or the server will split the query in the wrong place.
     */
    public static final String NICKNAME_SUFFIX = "?nickName=";
    public static final String HEADIMGURL_SUFFIX = "?headImgUrl=";
    /**
     * This and the other "&" suffixes continue a query that is already open. Used on an address
     * that has no "?" yet, they would join the path instead of forming a parameter.
     */
    public static final String ACCESSTOKEN_SUFFIX = "&accessToken=";
    public static final String USERID_SUFFIX = "&userId=";
    /**
     * Unlike the other suffixes, this one already includes its value, so nothing is appended after
     * it.
     */
    public static final String DEVICETYPE_SUFFIX = "&deviceType=android";
    public static final String NMSID_SUFFIX = "&nmsId=";
    public static final String PAGENO_SUFFIX = "&pageNo=";
    public static final String CITY_SUFFIX = "&city=";
    public static final String COMMENTID_SUFFIX = "?commentId=";
    public static final String PLAYCOMMENTID_SUFFIX = "?playCommentId=";
    public static final String REPLYID_SUFFIX = "?replyId=";
    public static final String DEVICETOKEN_SUFFIX = "?deviceToken=";
    public static final String NEWSID_SUFFIX = "?newsId=";
    public static final String INPUTTITLE_SUFFIX = "?inputTitle=";
    public static final String TYPEID_SUFFIX = "?typeId=";
    public static final String USERGUID_SUFFIX = "&guid=";
    public static final String MOVIESID_SUFFIX = "?moviesId=";
    public static final String PLAYID_SUFFIX = "?playId=";
    /**
     * The television list paths have no query, while the "more" paths end in "type=" or "tid=".
     * The caller appends the category value to those, then adds "&" fragments such as
     * PAGENO_SUFFIX.
     */
    public static final String TV_TELEPLAY_LIST_URL = host + "entertainmentremit/app/v1.1.0/teleplay/list";//即将播出，正在播出列表接口
    public static final String TV_VARIETY_LIST_URL = host + "entertainmentremit/app/v1.1.0/varietys/listVariety";//综艺列表接口
    public static final String TV_TELEPLAY_MORE_LIST_URL = host + "entertainmentremit/app/v1.1.0/teleplay/more?type=";//电视剧更多列表接口
    public static final String TV_MOVIES_MORE_LIST_URL = host + "entertainmentremit/app/v1.1.0/movies/moviestrailer?type=";//电影更多列表接口
    public static final String TV_VARIETY_MORE_LIST_URL = host + "entertainmentremit/app/v1.1.0/varietys/listTypeVariety?tid=";//综艺更多列表接口
    public static final String TELEPLAY_DETAIL_URL = host + "entertainmentremit/app/v1.1.0/teleplay/detail?id=";//电视剧详情接口
    public static final String VARIETY_DETAIL_URL = host + "entertainmentremit/app/v1.1.0/varietys/varietyDetail?vid=";//综艺详情接口
    public static final String VARIETYID_SUFFIX = "?varietyId=";
    public static final String TELEPLAY_HOT_COMMMENTS_LIST = host + "entertainmentremit/app/v1.1.0/teleplay/hotcomments?playId=";//电视剧热门评论
    /**
     * The variety detail, comment and play-source addresses all key on vid, while the teleplay
     * ones key on playId. The id value must match the parameter each address expects.
     */
    public static final String VARIETY_HOT_COMMENTS_LIST =host+"entertainmentremit/app/v1.1.0/varietys/hotVarietyComment?vid=";
    public static final String TELEPLAY_COMMENTS_CLICK_PRAISE = host + "entertainmentremit/app/v1.1.0/teleplay/clicklike/";//电视剧评论点赞
    public static final String VARIETY_COMMENTS_CLICK_PRAISE = host+"entertainmentremit/app/v1.1.0/varietys/varietyClickLike/";//综艺评论点赞
    public static final String TELEPLAY_POST_COMMENT_URL = host + "entertainmentremit/app/v1.1.0/teleplay/commentsbyuser/";//电视剧发布评论接口
    public static final String VARIETY_POST_COMMENT_URL = host+"entertainmentremit/app/v1.1.0/varietys/addVarietyComents/";//综艺发布评论
    public static final String TELEPLAY_PLAYSOURCE_LIST = host + "entertainmentremit/app/v1.1.0/teleplay/source?playId=";//电视剧播放源接口
    public static final String VARIETY_PLAYSOURCE_LIST = host+"entertainmentremit/app/v1.1.0/varietys/varietysouce?vid=";//综艺播放源接口
    public static final String TELEPLAY_ALL_COMMENTS_LIST = host + "entertainmentremit/app/v1.1.0/teleplay/comments?playId=";//电视剧全部评论
    public static final String VARIETY_ALL_COMMENTS_LIST = host+"entertainmentremit/app/v1.1.0/varietys/moreVarietyComment?vid=";
    public static final String TELEPLAY_MOVIES_WANT_LOOK_URL = host + "entertainmentremit/app/v1.1.0/teleplay/wantbyuser/";//电视剧我想看
    public static final String VARIETY_MOVIES_WANT_LOOK_URL = host+"entertainmentremit/app/v1.1.0/varietys/wantVarietybyuser/";//综艺我想看
    public static final String TELEPLAY_IS_CLICKED_WANT_LOOK_URL = host + "entertainmentremit/app/v1.1.0/teleplay/wantstatus/";//电视剧是否点击我想看
    public static final String VARIETY_IS_CLICKED_WANT_LOOK_URL = host+"entertainmentremit/app/v1.1.0/varietys/wantVarietystatus/";//综艺是否点击我想看
    /**
     * This ends with "/", so the report's parameters are added after it through the "?" and "&"
     * suffix constants, in that order.
     */
    public static final String REPORT_ADD = host+"entertainmentremit/app/v1.1.0/reports/addReport/";

    public static final String USER_UPDATE_AVATAR = host + "entertainmentremit/app/v1.1.0/user/updateheadimgurl/";//修改用户的头像
    public static final String USER_UPDATE_NAME = host + "entertainmentremit/app/v1.1.0/user/updatenickname/";//修改用户名字
    /**
     * Because this starts with "&", it can only follow a query that is already open, for example
     * after USERGUID_SUFFIX or a "?"-led suffix has been appended.
     */
    public static final String USER_ALLCOUNT_SUFFIX = "&allCount=";
}
