/*
 * Holds the event ids this app reports to Umeng analytics, grouped by screen or feature, plus
 * three static helpers that call MobclickAgent. Each constant's value is the exact string that is
 * sent. Renaming a field is harmless, but changing a value makes reports count a new id.
 * reportToUmengByType sends an id with a single "type" attribute, and onActivityResume and
 * onActivityPause forward lifecycle events for session statistics. Every member is static and no
 * state is kept between calls.
 */
package com.yixia.live.utils.third;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Field names mix CamelCase, Snake_Case and lower_case, and a name's style says nothing about its
 * value's format. Check the value itself before reusing a constant as a key.
 */
public class UmengUtil {

    /**
     * Fan-group event values use underscores between parts even where the field name drops them,
     * e.g. UserFansGroupImAudience holds "User_FansGroup_ImAudience".
     */
    public static final String UserFansGroup = "User_FansGroup";
    public static final String UserFansGroupImAudience = "User_FansGroup_ImAudience";
    public static final String UserFansGroupImPublish = "User_FansGroup_ImPublish";
    public static final String Publish_FansGroupFullpage_ChangeGroupName = "Publish_FansGroupFullpage_ChangeGroupName";
    public static final String UserFansGroupChangeFansGroup = "User_FansGroup_ChangeFansGroup";
    public static final String UserFansGroupRenew = "User_FansGroup_Renew";
    public static final String UserFansGroupFind = "User_FansGroup_Find";
    public static final String UserFansGroupFAQ = "User_FansGroup_FAQ";
    public static final String User_FansGroup_Wearmedal = "User_FansGroup_Wearmedal";
    public static final String User_FansGroup_Cancelmedal = "User_FansGroup_Cancelmedal";
    /**
     * The two payment ids separate the pay channel by event id rather than by an attribute, so
     * each channel is counted on its own.
     */
    public static final String Audience_FansGroupHalfpage_PaybyWeChat = "Audience_FansGroupHalfpage_PaybyWeChat";
    public static final String Audience_FansGroupHalfpage_PaybyZhifubao = "Audience_FansGroupHalfpage_PaybyZhifubao";
    public static final String Profile_FansGroup = "Profile_FansGroup";

    /**
     * The registration ids have values identical to their field names, so a name can be searched
     * for directly in reports.
     */
    public static final String Register_Comfirm = "Register_Comfirm";
    public static final String Register_Close = "Register_Close";
    public static final String Register_Details = "Register_Details";

    /**
     * These rewards ids and the Go ids below share the User_Rewards_ prefix, so reports can filter
     * on that prefix.
     */
    public static final String User_Rewards_Register = "User_Rewards_Register";
    public static final String User_Rewards_MyBag = "User_Rewards_MyBag";
    public static final String User_Rewards_Task = "User_Rewards_Task";
    public static final String User_Rewards = "User_Rewards";

    public static final String User_Rewards_GoTalent = "User_Rewards_GoTalent";
    public static final String User_Rewards_GoMobile = "User_Rewards_GoMobile";
    public static final String User_Rewards_GoAuthentication = "User_Rewards_GoAuthentication";
    public static final String User_Rewards_GoWeibo = "User_Rewards_GoWeibo";


    /**
     * MeAudienceCardUse's value has a space before "_card_use". Ids are matched as exact strings,
     * so a value without the space would be a different event.
     */
    public static final String MeAudienceCardUse = "Me_audience _card_use";
    public static final String MeCardUse = "Me_card_use";
    public static final String MeCardUseCancel = "Me_card_use_cancel";
    public static final String MeCardUseConfirm = "Me_card_use_confirm";
    public static final String MeCardUseWatch = "Me_card_use_watch";
    public static final String MeCardUsePublish = "Me_card_use_publish";

    /**
     * Here the values equal the field names, so each id reads the same in code and in reports.
     */
    public static final String StartLiveClick = "StartLiveClick"; // 开始直播按钮
    public static final String LiveShootClick = "LiveShootClick"; // 录制直播按钮
    public static final String ShootClick = "ShootClick";//发布页　录制小视频按钮
    public static final String PhotoShootClick = "PhotoShootClick";//发布页　拍照按钮
    public static final String PublishSecretClick = "PublishSecretClick";//进入秘密发布模版
    /**
     * Each call to MobclickAgent records one occurrence. The per-day totals these comments mention
     * are formed from those single events.
     */
    public static final String CommentClickNumber = "CommentClickNumber";//每天用户评论的次数
    public static final String LikeClickNumber = "LikeClickNumber";//每天用户点赞按钮的次数
    public static final String GoLiveNumber = "GoLiveNumber";//每天直播间的数量
    public static final String PersonLiveClickNumber = "PersonLiveClickNumber";//个人中心页进入直播间的次数
    public static final String PersonPhotoClickNumber = "PersonPhotoClickNumber";//个人中心页进入照片页次数
    public static final String PersonFollowClickNumber = "PersonFollowClickNumber";//个人中心页关注按钮的次数
    /**
     * These two values are lower case with underscores, even though the field names are CamelCase.
     */
    public static final String ConnectWeibo = "connect_weibo";
    public static final String ConnectWeiboSuccess = "connect_weibo_success";
    public static final String KingCardSetSuccess = "KingCardSetSuccess";

    /**
     * In the Discover and star groups, ids ending in TabRefresh count refreshes of the tab alone,
     * while the plain Refresh ids also include the second-level pages.
     */
    public static final String DiscoverClick = "DiscoverClick";//发现点击量   每天总的点击量+点击用户的ID
    public static final String StarClick = "StarClick";//明星tab及二级页面
    public static final String StarTabClick = "StarTabClick";//明星tab页
    public static final String StarTabRefresh = "StarTabRefresh";//明星tab页+二级页面刷新次数

    public static final String StarMasterClick = "StarMasterClick";//明星tab页面-大师榜单点击
    public static final String StarMore = "StarMore";//明星tab页+二级页面-更多点击
    public static final String MasterMore = "MasterMore";//明星tab页+二级页面-大师页面更多点击
    public static final String MoreMasterStudioIn = "MoreMasterStudioIn";//点击明星大师+进入直播间次数-->从大师更多点击
    public static final String MoreMasterSubscriber = "MoreMasterSubscriber";//点击明星大师+关注-->从大师更多点击
    /**
     * MoreStare ids are the star-list counterparts of the MoreMaster ids above.
     */
    public static final String MoreStareStudioIn = "MoreStareStudioIn";
    public static final String MoreStareSubscriber = "MoreStareSubscriber";
    public static final String StarPlayBack = "StarPlayBack";//点击明星大师+点击直播回放次数
    public static final String StarStudioIn = "StarStudioIn";//点击明星大师+进入个人页次数
    public static final String StarSubscriber = "StarSubscriber";//点击明星大师+关注
    public static final String StarRefresh = "StarRefresh";//点击明星大师+刷新次数
    public static final String MasterStudioIn = "MasterStudioIn";//大师页面-进入直播间次数
    public static final String MasterSubscriber = "MasterSubscriber";//大师页面-关注数
    public static final String MasterPlayBack = "MasterPlayBack";//明星大师+点击直播回放次数

    public static final String DiscoverTalentClick = "DiscoverTalentClick";//发现点击量-进入达人人才栏
    public static final String DiscoverMoreTalent = "DiscoverMoreTalent";//发现点击量-达人人才栏更多
    public static final String DiscoverMoreTopic = "DiscoverMoreTopic";//发现点击量-话题精选更多
    public static final String DiscoverTopicClick = "DiscoverTopicClick";//发现-话题精选点击
    public static final String DiscoverNewLive = "DiscoverNewLive";//发现-最新直播
    public static final String DiscoverTabRefresh = "DiscoverTabRefresh";//发现tab页刷新
    public static final String DiscoverRefresh = "DiscoverRefresh";//发现tab页+相关二级页面刷新

    public static final String LongPressReleaseButton = "LongPressReleaseButton";//长按发布按钮

    /**
     * City ids use the same split as Discover: CityTabRefresh counts the tab alone and CityRefresh
     * also counts related pages.
     */
    public static final String CityKind = "CityKind";//全国+切换醒目城市次数
    public static final String CityALL = "CityALL";//全国
    public static final String CityRefresh = "CityRefresh";//全国+刷新次数
    public static final String CityTabRefresh = "CityTabRefresh";//全国tab页刷新

    public static final String HotRefresh = "HotRefresh";//最热+刷新次数
    public static final String HotTabRefresh = "HotTabRefresh";//最热tab页刷新

    public static final String FollowTabRefresh = "FollowTabRefresh";//关注tab页刷新
    public static final String FollowRefresh = "FollowRefresh";//关注+刷新

    /**
     * The channel-kind id and the two certification ids also use values identical to their names.
     */
    public static final String ChanelKind = "ChanelKind";//频道类型
    public static final String ProAchieveInvitation = "ProAchieveInvitation";//专业认证邀请奖励成功次数
    public static final String ProDenyInvitation = "ProDenyInvitation";//专业认证审核被拒次数

    public static final String FollowListIn = "FollowListIn";//关注列表进入次数

    /**
     * One ranking id per list, so clicks on each list are counted separately.
     */
    public static final String RankingLiveClick = "RankingLiveClick";
    public static final String RankingPhotoClick = "RankingPhotoClick";
    public static final String RankingTalentClick = "RankingTalentClick";

    /**
     * Entry-point ids for home, login, the mine tab, chat, topics, feed, banners and search.
     */
    public static final String HomePage = "HomePage";//首页所有的点击量
    public static final String LoginClick = "LoginClick";//登录成功
    public static final String MineClick = "MineClick";//"我的"点击次数
    public static final String KingCardDeleteBinding = "KingCardDeleteBinding";//"解除绑定次数"
    public static final String SetKingCard = "SetKingCard";
    public static final String ChatClick = "ChatClick";//"私聊点击量"
    public static final String TopicClick = "TopicClick";//"话题点击量"
    public static final String FeedClick = "FeedClick";
    public static final String BannerClick = "BannerClick";
    public static final String HomeSearchClick = "HomeSearchClick";//首页顶部搜索
    public static final String SearchHistoryClean = "SearchHistoryClean";
    public static final String SearchHistoryClick = "SearchHistoryClick";

    //新增用户打点
    public static final String ChooseDescribeClick = "ChooseDescribeClick";
    public static final String ChooseReleaseSuccess = "ChooseReleaseSuccess";
    public static final String ChooseReleaseFalse = "ChooseReleaseFalse";

    //发布价格
    public static final String PublishPaySuccess = "PublishPaySuccess";
    public static final String PublishPriceReset = "PublishPriceReset";


    /**
     * Wraps type in a new one-entry map under the key "type" and sends it with the tag event. For
     * example, tag ChanelKind with type "music" sends event "ChanelKind" carrying {type=music}.
     * Because the map is new on each call, attributes from one event never carry into the next.
     */
    public static void reportToUmengByType(Context context, String tag, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        MobclickAgent.onEvent(context, tag, map);
    }

    /**
     * The profile IM id and the two QR share ids separate first-level and second-level profile
     * pages by id.
     */
    public static final String ProfileIMClick = "ProfileIMClick";

    public static final String QROtherProfileShare = "QROtherProfileShare";//二级个人页分享打点
    public static final String QRProfileShare = "QRProfileShare";//一级个人页分享打点


    /**
     * Page-view ids, one per screen, with values in lower case with underscores.
     */
    public static final String user_profile = "user_profile";////个人页
    public static final String user_profile_edit = "user_profile_edit";////个人编辑页
    public static final String user_talent = "user_talent";////申请达人页
    public static final String user_guard = "user_guard";////守护页
    public static final String user_v = "user_v";////认证界面呈现
    public static final String user_follow = "user_follow";////关注列表
    public static final String user_fans = "user_fans";////粉丝列表
    public static final String user_control = "user_control";////个人直播record推流
    public static final String user_qrcode = "user_qrcode";////二维码名片
    public static final String user_set = "user_set";////设置页
    public static final String user_set_quit = "user_set_quit";////退出当前账号
    public static final String user_charge = "user_charge";////充值中心页面
    /**
     * The trailing underscore is part of the value, which keeps it distinct from user_charge.
     */
    public static final String user_charge_ = "user_charge_";////充值金额
    public static final String user_earnings = "user_earnings";////收益页面
    public static final String user_level = "user_level";////等级
    public static final String user_likelist = "user_likelist";////点赞列表

    //个人页点击
    public static final String profile_guard = "profile_guard";//个人页-立即守护点击
    public static final String profile_like = "profile_like";//个人页-点赞
    public static final String profile_share = "profile_share";//个人页-分享
    public static final String profile_more = "profile_more";//个人页-更多
    public static final String profile_weibo = "profile_weibo";//个人页-进入主的微博
    public static final String profile_shopping = "profile_shopping";//个人页-进入主的淘口令
    public static final String profile_replay = "profile_replay";//个人页-播放一条直播回放
    public static final String profile_more_report = "profile_more_report";//个人页-举报
    public static final String profile_more_block = "profile_more_block";//个人页-拉黑

    //个人编辑页
    public static final String user_profile_follow = "user_profile_follow";//个人编辑页-关注点击
    public static final String user_profile_fans = "user_profile_fans";//个人编辑页-粉丝点击
    public static final String user_profile_replay = "user_profile_replay";//个人编辑页-回放点击

    //发布页
    public static final String long_DailyTask = "long_DailyTask";//发布页-日常任务
    public static final String publish_cover = "publish_cover";//发布页-选择封面
    public static final String publish_topic = "publish_topic";//发布页-选择话题
    public static final String publish_location = "publish_location";//发布页-位置
    public static final String publish_withoutweibo = "publish_withoutweibo";//发布页-后分享至微博ICON
    public static final String publish_livestart = "publish_livestart";//发布页-开始直播
    public static final String publish_stop = "publish_stop";//结束直播
    public static final String publish_title = "publish_title";//直播标题

    //我的礼物设置
    public static final String pl_my_set_open = "pl_my_set_open";//我的礼物设置 开启
    public static final String pl_my_set_close = "pl_my_set_close";//我的礼物设置 关闭

    /**
     * Call from each Activity's onResume. MobclickAgent measures session time from matching
     * onResume and onPause pairs, so onActivityPause must follow on the same Activity.
     */
    public static void onActivityResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Pairs with onActivityResume, and belongs in the same Activity's onPause.
     */
    public static void onActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }


}
