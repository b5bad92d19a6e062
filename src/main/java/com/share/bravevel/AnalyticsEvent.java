package com.share.bravevel;

/**
 * AnalyticsUtil sends each constant's name() as the Umeng event ID, so renaming a constant changes
 * the ID seen in reports. TalkingDataUtils looks up the same string in Umeng2TalkingData.keyMap. A
 * renamed constant with no matching key there is silently not forwarded to TalkingData. Keep each
 * constant's spelling exactly as it is, even where it looks odd.
 */
public enum AnalyticsEvent {
    /**
     * Network type at the time of the event: Wi-Fi versus mobile data.
     */
    NETWORKSTATES_WIFI,
    NETWORKSTATES_WWAN,
    LOGINSUCCESS, // 登录成功
    VIEWSHOW_REGISTER, // 注册
    SHOWMAINVIEW, // 进入主程序
    CLICKBARITEM, //  点击底部四大模块
    //==========云会模块
    YUNHUI_MOREFUNCTION,   //二级导航功能打开
    YUNHUI_JOINMEETING,    //加入会议
    YUNHUI_MAKEAMEETING,  //创建会议
    YUNHUI_CLICKYUNLI ,  //  所有人的云力  点击具体数量弹出的POP
    YUNHUI_GROUPCHAT ,  // 弹出创建群聊页面
    YUNHUI_SCANCODE ,  // 扫码
    YUNHUI_ADDFRIENDS ,   // 弹出加好友页面
   //=========云讯录模块
    ADDRBOOK_NEWFRIENDS,  // 新的朋友点击
    ADDRBOOK_MYGROUP,  // 我的群组
    ADDRBOOK_MYTEAM, // 我的团队
    ADDRBOOK_ADDNEWFRIENDS, // 添加新朋友
    ADDRBOOK_CLICKSCANCODE, // 扫码添加联系人次数
    ADDRBOOK_PHONECONTACT, // 从手机通讯录导入人脉
    //========云伙模块
    SELMERA_TODOTASK, // 待办任务
    SELMERA_REVIEW,  // 审查
    SELMERA_NOTICE,  // 通知
    SELMERA_SIGNIN,  // 签到
    SELMERA_WRITELOG,  // 写日志
    SELMERA_SHAREYUNPAN, // 分享云盘
    SELMERA_MYTEAM,  // 我的团队页面
    SELMERA_SETING,  // 设置页面
    //==========云圈模块
    YUNQUAN_SEARCH, // 搜索栏
    YUNQUAN_JIAHAO,  // 加号
    YUNQUAN_CREATEQUAN,// 创建圈子
    YUNQUAN_ENTERQUAN, // 进入圈子
    YUNQUAN_PUBLISHPOST,  // 发表帖子
    YUNQUAN_SEARCHKEYWORDS,  // 搜索关键词

    YUNQUAN_CLICKKEYWORDS,  // 点击关键词
    YUNQUAN_PAOMADENG,  // 跑马灯的点击

    //============云科模块
    YUNKE_EDITDATA ,  // 点击编辑资料
    YUNKE_NOTETAKING,   // 点击我的云记
    YUNKE_COLLECTION,   // 我的收藏
    YUNKE_MYFOLDER,   // 我的云盘
    YUNKE_MYQRCODE,   // 我的二维码
    YUNKE_YUNKESET,   // 云科设置
    YUNKE_CHANGEPWD,  //   密码修改
    YUNKE_ABOUTYUNHUO,  // 关于云获
    YUNKE_USERFEEDBACK,  // 用户反馈
    YUNKE_GOTOSCORE,  // 去评分
    YUNKE_LOGOUT, // 登出按钮点击
    YUNKE_SET_PUBLISH, // 查看它人的发表
    YUNKE_SET_FOCUSON, // 关注
    YUNKE_SET_FANS, // 粉丝
    YUNKE_SET_SHIELDING, // 屏蔽
    //注册
    REGISTERED_MAINVIEW,  // 注册页
    REGISTERED_COMPLETEINFORMATION,  // 完善信息页
    REGISTERED_SUCCESS, // 注册成功
    REGISTEREDBUTTON, // 左上角注册按钮
    REGISTERED_GETCODE, // 获取验证码
    REGISTERED_SUBMIT, // 提交资料
    //访问权限受限错误
    ACCESSTOALLOWERROR_CAMERA, //摄像头
    ACCESSTOALLOWERROR_CAMERAROLL,  //相册
    ACCESSTOALLOWERROR_MICROPHONE,  //麦克风
    ACCESSTOALLOWERROR_ADDRESSBOOK,  //通讯录
    ACCESSTOALLOWERROR_LOCATION,     //位置信息
    //时长分析
    REGISTERED_GETCODE_TIME,  // 获取验证码时间
    REGISTERED_COMPLETEINFORMATION_TIME,  // 完善信息页时间
    LOADINGTIME_YUNHUI,   //云会-加载用时
    LOADINGTIME_ADDRBOOK,  // 云讯录-加载用时
    LOADINGTIME_SELMERA,    // 云伙-加载用时
    LOADINGTIME_YUNQUAN,   // 云圈-加载用时
    LOADINGTIME_YUNKE,  //  云科-加载用时
    LOADINGTIME_CLICKCHANNEL,  // 板块点击-加载用时
    LOADINGTIME_SEARCH ,   // 搜索-加载用时
    //错误信息
    ERRORMESSAGE_REGISTERED,  //注册
    ERRORMESSAGE_SENDMESSAGE,  // 发送信息失败
    ERRORMESSAGE_NETWORK,  // 网络信号
    ERRORMESSAGE_LOCATIONINFORMATION,  // 位置信息
    ERRORMESSAGE_PERMISSIONS,     //权限获取
    REGISTEREDFAIL,      // 注册失败
    YUNQUAN_COMMENTSFAIL,  // 云圈点击评论失败
    YUNQUAN_POSTINGFAIL,  //云圈发图文失败
    NETWORKERROR,  //网络
    LOCATIONINFORMATIONERROR,  // 位置信息



    /**
     * These constants have no inline notes, so the constant name itself is the only label that
     * appears in reports. Count-like events such as the _PICSUM ones can have their number
     * bucketed with AnalyticsUtil.Paramater.resolveValue and sent as a map value.
     */
    YUNQUAN2_CLICKSUM,
    YUNQUAN2_CREATEPROJECTS,
    YUNQUAN2_SENTPROJECTS,
    YUNQUAN2_SENTHUO_PICSUM,
    YUNQUAN2_SENTTIE_PICSUM,
    YUNQUAN2_SENTHUO_CHANGE,
    YUNQUAN2_SENTTIE_CHANGE,
    YUNQUAN2_SENTHUO_CUSTOM,
    YUNQUAN2_SENTTIE_CUSTOM,
    YUNQUAN2_CHECK_INFO,
    YUNQUAN2_HUO_OPERATE,
    YUNQUAN2_HUO_OPERATE_OTHER,
    YUNQUAN2_TIE_OPERATE_OTHER,
    YUNQUAN2_FORWARD,
    YUNQUAN2_MSG,
    YUNQUAN2_LIKE,
    YUNQUAN2_SHARE_CONTENT,
    YUNQUAN2_SHARE_TO_X,
    YUNQUAN2_NOTICE_MYYUNQUAN,
    YUNQUAN2_NOTICE_MYHUO,
    YUNQUAN2_EVALUATE_HUO,
    YUNQUAN2_EVALUATE_PEOPLE,

    YUNQUAN2_FINDHUO_ADDRESS,
    YUNQUAN2_FINDHUO_HANGYE,
    YUNQUAN2_FINDHUO_CUSTOM,
    YUNQUAN2_FINDPEOPLE_ADDRESS,
    YUNQUAN2_FINDPEOPLE_HANGYE,
    YUNQUAN2_FINDPEOPLE_CUSTOM,

    YUNQUAN2_FILTER_YUNQUAN,
    YUNQUAN2_FILTER_HOMEPAGE,
    YUNQUAN2_FILTER_MYHUO,

    YUNQUAN2_LEVEL_INFO,

    YUNQUAN2_MYDATA_TAB,
    YUNQUAN2_TADATA_TAB,
    YUNQUAN2_TADATA_BTN,
    YUNQUAN2_TADATA_RIGTH,


    YUNQUAN2_CLICK_UP,

    YUNQUAN2_TOP_PICTURE,
    YUNQUAN2_TOP_PICTURE_TYPE,

    YUNQUAN2_CITY_SELECTED,
    YUNQUAN2_AREA_CHANGE,

    YUNQUAN2_CLICK_LOCATION,
    YUNQUAN2_FIND_JOB_OR_SERVICE,
    YUNQUAN2_MAP_OR_LIST,

    YUNQUAN2_JOB_OR_SERVICE_SEARCH_TIMES ,
    YUNQUAN2_JOB_TAG_SELECT_TIMES,
    YUNQUAN2_SERVICE_TAG_SELECT_TIMES,

    YUNQUAN2_CREATE_JOR_OR_POST,
    YUNQUAN2_CREATE_JOB_OPERATION,
    YUNQUAN2_CREATE_POST_OPERATION,
    YUNQUAN2_PHONE_BINDING_OPERATION,

    YUNQUAN2_JOB_SEARCH_KEYWORD,
    YUNQUAN2_SERVICE_SEARCH_KEYWORD,

    YUNQUAN2_JOB_OTHER_OPERATION,
    YUNQUAN2_POST_OTHER_OPERATION,

    YUNQUAN2_SHARE_POST,


    YUNKE_HEADER_TAB_CLICK,   //KDHeaderView 上的tab点击

    /**
     * Another group of duration events. They also need a numeric value, so they go through
     * captureEventValue.
     */
    BANNER_DETAIL_TIME,
    POST_DETAIL_TIME,
    JOB_DETAIL_TIME,
    YUNQUAN_DATA_ALL_TIME,
    YUNQUAN_DATA_JOB_TIME,
    YUNQUAN_DATA_POST_TIME,
    YUNQUAN_DATA_FOLLOW_TIME,
    FIND_MAP_TIME,
    FIND_MAP_LIST_TIME,
    ENTER_AFTER_FIND,
    ACCESS_JOB_COUNT,
    PUBLISH_PROMOTION,  //广告推广发布页面
    CREATE_PROMOTION_CHOOSE,
    CREATE_PROMOTION_CHANGE_LOCATION,
    CREATE_PROMOTION_PUBLISH,
    CREATE_PROMOTION_POST_CHOOSE,
    CREATE_PROMOTION_AREA_CHOOSE,
    PROMOTION_MANAGER,
    /**
     * The trailing notes in this group say when each event is meant to fire. Keep them next to
     * their constant when you reorder the list.
     */
    YH_BOTTOM_TABBAR,  //底部四个导航被点击后统计
    YH_YUNHUI_FUNCTIONMENU,//应用-云会页面，次级按钮功能点击统计
    YH_YUNHUI_CHATSEESION,  // 应用-云会会话聊天点击聊天/群  在离开对话界面的时候统计

    YH_YUNHUICHAT_KEYBOARD_ADD_MENU,  // 点击表情下 会话聊天键盘上的+号按钮
    YH_YUNHUICHAT_KEYBOARD_XIAOBIAOQING,  //点击小表情时
    YH_YUNHUICHAT_KEYBOARD_DABIAOQING,   // 应用-云会会话聊天打开键盘点击大表情
    YH_YUNHUICHAT_KEYBOARD_DABIAOQING_XIAZAI, // 应用-云会会话聊天大表情contactname是否下载

    YH_TONGXUNLU_GONGNENG,       // 通讯录功能人脉下点击的哪个功能
    YH_TONGXUNLU_GENGDUO,        //应用-通讯录功能，更多按钮功能点击统计
    YH_YUNKE_JIBIEZILIAO,        //点击更多后考虑标签被点击（应用-云柯-小黄云点击在设置我的标签时被点击）
    YH_LIANXIREN_JIBIEZILIAO,     // 应用-通讯录联系人小黄云点击可以更换背景的时候被统计
    YH_LIANXIREN_CAOZUONIU,       //应用-通讯录某个人详情页，操作按钮点击统计

    YH_YUNKE_HAOYOUCAOZUO,    //应用云柯点击设置——点击好友相关功能 （如果屏蔽为N）
    YH_YUNKE_SHANGBAO,       // 应用-云柯点击设置——上报数记录
    YH_YUNKE_ZIJIDE,          // 应用-云柯_设置中自己的个人资料有无被编辑过
    YH_YUNKE_GERENXINXIBIANJI, // 应用-云柯_个人信息编辑
    YH_YUNKE_SHEZHI,      //应用-云柯点击者设置，页面点击统计
    YH_YUNKE_SHOUCANG,    //应用-云柯_我的收藏按钮点击+atgroup

    YH_DENGLU_DENGLU,   //应用-点击登录/注册分别统计登录点击次数（passport注册页上的注册功能）
    YH_DENGLU_ZHUCE,
    YH_YUNKE_FANKUI, // 应用 - 云柯首页面点击意见反馈页面时被统计
    YH_BENGKUI,       //应用-第一次崩溃散点提示点击统计
    YH_YUNHUICHAT_CLICKMEMBER_AVATAR,//	聊天界面群成员点击后，对其进行操作时被点击

    YH_TONGXUNLU_CLICKSEARCHCOUNT,  //点击搜索框次数
    YH_YUNKE_CREATE_YUNJIAN_COUNT,// 创建云间次数
    YH_YUNKE_YUNJIAN_SEND_TO_FRIEND, // 点击转发次数
    YH_YUNKE_YUNJIAN_EDIT,// 点击编辑次数
    YH_YUNKE_YUNJIAN_DELETE,// 点击删除次数
    YH_YUNKE_SELF_COUNT,// 被自己点击个数
    YH_YUNKE_FAVORITE_COUNT,// 被别人点击的总个数
    YH_YUNKE_QIANBAO,// 点击钱包次数
    YH_YUNKE_QIANBAO_ZHANGHUMINGXI ,// 点击账户明细次数
    YH_YUNKE_QIANBAO_QIAN_CAOZUO ,// 获取前10条和后续的每条记录
    YH_YUNKE_QIANBAO_GONGNENG ,// 钱包功能点击次数
    YH_YUNKE_QIANBAO_ZHIFUGUANLI_MIMACAOZUO ,// 支付管理中密码操作统计
    YH_YUNKE_QIANBAO_TUIGUANG_ZHIFUFANGSHI ,// 推广中发布方式被选择次数
    YH_YUNKE_QIANBAO_SHEZHI_ZHIFUMIMA_POP, // 设置支付密码pop显示
    YH_YUNKE_QIANBAO_ZHANGHUMINGXI_TINGLIU_SHIJIAN, // 钱包停留时间
    YH_YUNKE_QIANBAO_QIAN_CAOZUO_JINE ,// 获取云符和云钻余额

}
