/*
 * Holds the app's shared constants and several mutable static globals. Endpoint paths are
 * relative, and NetService joins them to API_HOST_URL. Paths with %s slots must be filled, in the
 * order the slots appear, before they reach NetService. Many of those paths end with the session
 * token. The nested interfaces group image MIME types, request codes, broadcast action names and
 * operation codes. The non-final statics act as process-wide state that any class can read or
 * overwrite.
 */
package com.zalnetec.coupe.company.app.utils;

/**
 * 功能描述：接口常量
 */
public class ConstantUtils {
    /**
     * Third-party sign-in settings: an app key, the OAuth redirect address paired with that key,
     * and the permission scopes requested.
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default_img.html";
    /**
     * The concatenation only splits the source lines. The result is one comma-separated scope list
     * with no spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    /**
     * App id for a further third-party login; no redirect address or scope is defined for it here.
     */
    public static final String QQ_API_ID = "YOUR_QQ_APP_ID";

    /**
     * Mutable session token. The paths ending in ?token=%s take it in that last slot, so it must
     * be set before those paths are formatted.
     */
    public static String token = "";

    /**
     * 用于区分是通过注册进入忘记密码，还是通过忘记密码进入忘记密码
     */
    public static boolean fromRegister = false;

    /**
     * 接口相关
     */
    public static final String API_HOST_URL = "https://api-host.example";

    public static final String homepageDate = "";
    // 版本相关的接口：通过这个获取到后台的版本号,更新版本
    public static final String GET_VERSION = "/api_v12-index-getEdition-type-0";
    //热门话题
    public static final String GET_TOPIC_LIST = "/api-index-queryTopic-pagesize-%s-next_iid-%s?token=%s";
    //话题回复
    public static final String REPLY_TOPIC = "/api-index-replyTopic";
    //发布话题
    public static final String CREATE_TOPIC = "/api-index-createTopic-debug-1?token=%s";
    // 获取指导员列表
    public static final String GET_GUIDER_LIST = "/api_v12-crowd-kedaoList?token=%s";
    //获取我的活动报名列表
    public static final String GET_APPLY_LIST = "/api_v12-index-crowdApply-pagesize-%s-currentPage-%s?token=%s";
    //报名活动
    public static final String SIGN_GUIDER = "/api_v12-crowd-signupCrowd";
    //评论
    public static final String EVALUATE = "/api-index-contentCrowd";
    //删除活动
    public static final String DELETE_APPLY = "/api-index-deleteCrowdapply";
    //删除活动
    public static final String DELETE_JOIN = "/api-index-cancelActivity";
    //上传图片
    public static final String UPLOAD_PICTURES = "/api-index-image_upload-debug-1?token=%s";
    //发起新的
    public static final String CROWD_FUNDING = "/api-Appoint-applyCrowdwish";

    /**
     * Mutable page address. As a static it lives for the whole process, so a value set once stays
     * visible to every screen until it is overwritten.
     */
    public static String aboutUsUrl = "";

    /**
     * Process-wide flag that starts false and stays true once set, until some code assigns false
     * again.
     */
    public static boolean ifRefresh = false;

    // 登录接口
    public static final String LOGIN = "/api-index-login";
    // 注册接口
    public static final String REGISTER = "/api-index-register";
    // 获取验证码
    public static final String GET_AUTH_CODE = "/api-index-returnSecuritycode";
    // 修改密码
    public static final String CHANGE_PASSWORD = "/api-index-updatePassword";
    // 修改头像
    public static final String CHANGE_AVATAR = "/api-index-updatePortrait";
    // 忘记密码
    public static final String CHANGE_FORGET_PASSWORD = "/api-index-forgetPassword";
    // 建议
    public static final String SUGGEST = "/api-index-postSuggestion";
    // 校验验证码
    public static final String VERIFY_AUTH_CODE = "/api-index-checkSmscode";
    // 验证手机号是否已经被注册
    public static final String VERIFY_PHONE = "/api-index-queryPhonenumber";
    // 搜索内容
    public static final String SEARCH = "/api-index-globalSearch";
    // 成为指导员
    public static final String TO_BE_GUIDER = "/api-index-guideApply";
    // 获取指导员页面
    public static final String GET_STADIUM_GUIDER = "/api_v12-index-querySubjectVenueguide-id-%s-pagesize-%s-currentPage-%s";
    // 通过场馆获取专业列表
    public static final String PROFESSION_BY_STADIUM = "/api_v12-index-querySubjectvenue-id-%s-pagesize-%s-currentPage-%s";
    // 通过指导员获取专业列表
    public static final String PROFESSION_BY_GUIDER = "/api_v12-index-querySubjectguide-id-%s-pagesize-%s-currentPage-%s";
    // 获取起始页
    public static final String GET_START_PAGE = "/api-index-startup";
    // 获取活动列表
    public static final String GET_ACTIVITY_LIST = "/api_v12-Activity-queryActivity-sortType-%s-pagesize-%s-currentPage-%s";
    // 报名活动
    public static final String ACTIVITY_APPLY = "/api_v12-Activity-enrollActivity";
    // 已经报名的活动
    public static final String GET_SIGN_UP_LIST = "/api_v12-index-alreadyActivity-pagesize-%s-currentPage-%s?token=%s";
    // 待报名的活动
    public static final String GET_WAITING_LIST = "/api_v12-index-waitActivity-pagesize-%s-currentPage-%s?token=%s";
    // 结束的活动
    public static final String GET_FINISH_LIST = "/api_v12-index-endedActivity-pagesize-%s-currentPage-%s?token=%s";
    // 消息通知列表
    public static final String GET_MESSAGE_LIST = "/api_v12-index-userMessage-pagesize-%s-currentPage-%s?token=%s";
    //活动签到
    public static final String SIGN_ACTIVITY = "/api_v12-activity-signinActivity";
    // 获取资讯列表
    public static final String GET_INFO_LIST = "/api_v12-index-queryInformation-is_zt-%s-pagesize-%s-next_iid-%s";
    // 获取社区列表(故事列表)
    public static final String GET_STORY_LIST = "/api-index-queryStorys-pagesize-%s-currentPage-%s";
    // 获取专题页面的信息列表
    public static final String GET_SPECIAL_INFO_LIST = "/api_v12-index-querySpecialdetail-nid-%s-pagesize-%s-next_iid-%s";
    // 获取我的活动列表（指导员）
    public static final String GET_MY_ACTIVITY_LIST = "/api_v12-Activity-myActivity-type-%s-pagesize-%s-currentPage-%s?token=%s";
    // 获取当前活动的成员
    public static final String GET_ACTIVITY_MEMBER = "/api-activity-peopleofActivity-id-%s?token=%s";
    // 撤销活动
    public static final String CANCEL_ACTIVITY = "/api-activity-cancelActivity";
    // 获取所有指导员
    public static final String GET_ALL_GUIDER = "/api_v12-index-queryAllguide-sortId-%s-pagesize-%s-currentPage-%s";
    // 获取当前开放的专业列表
    public static final String GET_PROFESSION_LIST = "/api_v12-index-queryAllsubjects";
    // 获取指导员成员列表
    public static final String GET_GUIDER_MEMBER_LIST = "/api_v12-crowd-crowdList-vc_id-%s-type-%s-keyword-%s-pagesize-%s-currentPage-%s";
    // 获取搜索内容
    public static final String SEARCH_SORT_V12 = "/api_v12-index-globalSearch-keyword-%s-type-%s-orderby-%s-mix_id-%s";
    // 修改昵称
    public static final String CHANGE_NICKNAME = "/api-index-updateNickname";
    /**
     * Search path with no %s slots, so it goes to NetService unchanged and any search terms must
     * travel as request parameters.
     */
    public static final String SEARCH_INFO_V12 = "/api_v12-Index-searchPre";
    // 获取我的抢票列表
    public static final String GET_MY_TICKET_LIST = "/api_v12-ticket-myTicket-pagesize-%s-currentPage-%s?token=%s";
    // 获取抢票详细信息
    public static final String GRAB_TICKET_RESULT = "/api_v12-ticket-resultOfticket-id-%s?token=%s";
    // 获取抢票列表
    public static final String GET_GRAB_TICKET_LIST = "/api_v12-ticket-queryTicket-pagesize-%s-currentPage-%s";
    // 退票
    public static final String RETURN_TICKET = "/api_v12-ticket-returnTicket-id-%s?token=%s";
    // 提交抢票 个人信息
    public static final String SUBMIT_TICKET_INFO = "/api_v12-ticket-commitUserticketinfo";
    // 获取活动成员--针对主办单位
    public static final String GET_HOST_ACTIVITY_MEMBER = "/api_v12-Activity-queryMyhostUsers";
    // 获取筛选用户的成员--针对主办单位
    public static final String GET_MY_HOST_USERS = "/Api_v12-Activity-queryMyhostUsers-actid-%s-fieldid-%s-type-%s-keyword-%s-pagesize-%s-currentPage-%s?token=%s";
    // 获取等待的列表
    public static final String GET_APPOINT_LIST = "/api_v12-index-appointPage";
    // 检查场馆的节假日
    public static final String GET_Appoint_HOLIDAT = "/api-Appoint-holiday-venue_id-%s";
    // 获取回答页面的内容
    public static final String GET_ANSWER_PAGE = "/mobile-Ticket-newQueryQuestions-id-%s?token=%s";
    // 获取提问页面的内容
    public static final String GET_QUERY_DETAIL = "/mobile-Ticket-newQueryQuestions-id-%s?token=%s";
    // 加入项目
    public static final String CROWD_FUNDING_APPLY = "/api_v12-Crowd-joinCrowd";
    // 获取我的红包列表
    public static final String GET_MY_RED_ENVELOP = "/api-index-myRedpackets";
    // 获取地址列表
    public static final String GET_ADDRESS_LIST = "/api_v12-ticket-getUseraddress?token=%s";
    // 添加或编辑地址
    public static final String ADD_ADDRESS = "/api_v12-ticket-saveUseraddress";
    // 删除地址
    public static final String DELETE_ADDRESS = "/api_v12-ticket-deleteUseraddress";

    // 第三方登录
    public static final String GET_THIRD_PARTY_LOGIN = "/api-user-third_login?type=%s&access_token=%s&openid=%s";

    // 第三方登陆类型
    public static String loginType = null;

    /**
     * Mutable address that stays empty until some code assigns it.
     */
    public static String jumpUrl = "";

    /**
     * Mutable int that starts at 0. Because it is static, its value persists across screens for
     * the life of the process.
     */
    public static int sortDataRes = 0;

    /**
     * Homepage path with no %s slots, so it can be passed to NetService as is.
     */
    public static final String GET_HOMEPAGE = "/api_v12-index-homepage";

    /**
     * MIME types for image handling. IMGS is the wildcard that matches any image type.
     */
    public interface IMG {
        // 图片格式
        String IMGS = "image/*";
        String IMG_JPG = "image/jpg";
        String IMG_PNG = "image/png";
        String IMG_GIF = "image/gif";
        /**
         * IMG_JPEG holds the image/jpeg spelling, while IMG_JPG above holds image/jpg.
         */
        String IMG_JPEG = "image/jpeg";
    }

    /**
     * Integer codes 200, 201 and 202. They are kept distinct so a result handler can tell which of
     * the three flows returned.
     */
    public interface BUNDLE_EXTRA {
        // 进入相册
        int REQUEST_IMAGE_ALBUM = 200;
        // 进入相册的专辑
        int REQUEST_IMAGE_ALBUMS = 201;
        // 进入忘记密码页面
        int FORGET_PASSWORD = 202;
    }

    /**
     * Broadcast action strings. Sender and receiver must use the same constant, because an intent
     * filter matches the action text exactly.
     */
    public interface BROADCAST_ACTION {
        /**
         * Action for a nickname update. Every action here follows the action.receiver. … .updated
         * pattern.
         */
        String CHANGE_NICKNAME = "action.receiver.activity.nickname.updated";
        // 未读消息的广播
        String UNREAD_DOT = "action.receiver.message.unread.updated";
        // 首页的广播消息
        String HOMEPAGE_DATA = "action.receiver.homepage.date.updated";

        //活动列表刷新的广播
        String SORT_ACTIVITY = "action.receiver.activity.sort.updated";
        //话题列表刷新的广播
        String UPDATE_TOPIC = "action.receiver.activity.topic.updated";
        //指导员刷新列表
        String SORT_GUIDER = "action.receiver.guider.sort.updated";
        //指导员成员刷新列表
        String GUIDER_MEMBER = "action.receiver.guider.member.updated";
        // 我的活动
        String MY_ACTIVITY = "action.receiver.activity.my.activity.updated";
        // 票
        String MY_TICKET = "action.receiver.activity.my.ticket.updated";
        // 选择的地址
        String CHOOSE_ADDRESS = "action.receiver.activity.choose.address.updated";

        /**
         * Differs from CHOOSE_ADDRESS only in its middle segments, so a receiver must register for
         * each one separately.
         */
        String MY_ADDRESS = "action.receiver.activity.address.updated";

        /**
         * The three appointment actions differ only in their wait, sign and finish segments.
         */
        String MY_APPOINT_WAIT = "action.receiver.my.appoint.wait.updated";

        String MY_APPOINT_SIGN = "action.receiver.my.appoint.sign.updated";

        String MY_APPOINT_FINISH = "action.receiver.my.appoint.finish.updated";
    }

    /**
     * Operation codes 0 to 6, each distinct, for telling activity actions apart in a comparison or
     * switch.
     */
    public interface OPERATE {
        int CANCEL_ACTIVITY = 0;
        int CANCEL_APPLY = 1;
        int SIGN = 2;
        int HAVE_SIGNED = 3;
        int START_SIGN = 4;
        int FINISH_SIGN = 5;
        int OUT_DATE = 6;
    }
}
