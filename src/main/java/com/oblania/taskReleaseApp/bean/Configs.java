package com.oblania.taskReleaseApp.bean;

import android.os.Environment;

/**
 * Request codes, server paths, broadcast keys and permission names shared across the app.
 */
public class Configs {

    public static final int FIRSTSTARTUPREGIST = 1;
    public static final int RESERVATION_LIST = 10;
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";


    /**
     * Base address for API calls; HOST_SHARE is built to have a task id appended.
     */
    public static final String HOST = "http://www.tasks.example:8090/taskApi";//主路径
    /**
     * Ends with "taskId=" so the task id is concatenated directly after it.
     */
    public static final String HOST_SHARE = "http://www.tasks.example:8090/share/task.html?taskId=";//分享路径
    public static final String SHARE_URL = "http://www.tasks.example";//分享到其他平台

    /**
     * Placeholder text; WeChat calls need the real app id put here.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";  //微信AppID

    public static final String REMPWD = "REMPWD";
    /**
     * Page-flip interval used by the view pager.
     */
    public static final long VIEWPAGER_TIME = 3;// viewpager翻页时间
    /**
     * Reply codes compared with Result.code: "S" means success, "-1" failure and "-2" an
     * exception.
     */
    public static final String SUCCESS = "S";//成功
    public static final String ERROR = "-2";//异常
    public static final String FAIL = "-1";//失败

    /**
     * Request codes from here down must stay distinct so replies can be told apart. REGISTER is 10
     * and so equals RESERVATION_LIST.
     */
    public static final int LOGIN = 11;//登录注册 code
    public static final int REGISTER = 10;//注册 code
    public static final int FORGETPWD = 12;//忘记密码 code
    public static final int GETOSSSTS = 13;//获取oss授权 code
    public static final int USERSAVE_HEADIMG = 14;//保存头像 code
    public static final int USERSAVENICK = 15;//保存昵称 code
    public static final int USERSAVEADDR = 16;//保存常居地 code
    public static final int USERSAVEIDCARD = 17;//保存身份证 code


    public static final int GETLIST = 18;//获取任务列表 code
    public static final int SEARCHTASK = 19;//搜索任务 code
    public static final int SHOWONE = 20;//获取单个任务 code
    public static final int TASKBID = 21;//任务竞标 code
    public static final int INTEGRALDETAILS = 22;//积分详情 code
    public static final int WALLETDETAILS = 23;//钱包详情 code
    public static final int USERTASKLIST = 24;//我的任务 code
    public static final int GETTYPECLASSIFY = 25;//获取任务类型 code


    public static final int TASKSAVE = 26;//任务发布 code
    public static final int RECOMMENDLIST = 27;//任务推荐列表 code
    public static final int PRODUCTLIST = 28;//产品列表 code
    public static final int GETDETAILS = 29;//获取任务详情 code


    public static final int CANCELTASK = 30;//取消发布任务 code
    public static final int TASKSTART = 31;//开始任务 code
    public static final int USERSETTLEMENT = 32;//结算任务 code
    public static final int ARBITRATION = 33;//查看仲裁 code
    public static final int DELTASK = 34;//删除任务 code
    public static final int BIDDINGTASKLIST = 35;//任务竞标列表 code
    public static final int CANCELTASKBID = 36;//取消任务竞标 code
    public static final int TASKSHOWONE = 37;//获取任务详情 code
    public static final int CONFIRMBID = 38;//确认竞标 code

    public static final int SUBMITORDER = 39;//提交订单 code
    public static final int INTEGRALPAY = 40;//积分支付 code
    public static final int BALANCEPAY = 41;//余额支付 code
    public static final int ORDERADDRESS = 42;//订单地址 code


    public static final int TASKEVALUATE = 43;//任务评价 code
    /**
     * 44 is not used.
     */
    public static final int USEREVALUATE = 45;//用户评价列表 code

    public static final int SYSNOTICE = 46;//系统消息 code
    public static final int USERNOTICE = 47;//任务消息 code
    public static final int WITHDRAWCASH = 48;//用户提现 code
    public static final int OTHERLGNREG = 49;//第三方登录 code
    public static final int ISSETTLEMENT = 50;//是否需要仲裁或结算 code
    public static final int GETSYSTEMSET = 51;//系统设置 code
    public static final int GETCARDLIST = 52;//获取银行卡列表 code
    public static final int GETBANKLIST = 53;//获取银行列表 code

    public static final int ADDBANKCARD = 54;//新增银行卡列表 code
    public static final int USERSAVE_ADDR = 55;//修改常居地 code
    public static final int DELBANKCARD = 56;//删除银行卡 code
    public static final int GETMINMONEY = 57;//获取订单准入资金条件 code

    public static final int ADDFEEDBACK = 58;//新增反馈 code
    public static final int GETDETAILS1 = 59;//获取任务详情2 code
    public static final int USERAUTH = 60;//实名认证code
    public static final int PROMOTEWITHDRAWCASH = 61;//推广提现 code

    public static final int PROMOTEMONEY = 62;//推广金额 code
    public static final int ALINATIVETASK = 63;//支付宝扫码支付 code
    public static final int ORDERISPAY = 64;//看是否收款成功 code
    public static final int WXPAYUNIFIEDTASK = 65;//微信扫码支付 code


    public static final int TASKISPAY = 66;//看是否收款成功 code
    public static final int USERDELTASK = 67;//用户删除任务 code

    public static final int ADDCODE = 68;//新增邀请码 code
    public static final int ISRADE = 69;//是否需要答题 code

    public static final int BINDPHONE = 70;//绑定手机号 code
    public static final int READNOTICE = 71;//读取通知 code
    public static final int READSYSNOTICE = 72;//读取系统消息 code


    public static final int DELNOTICE = 73;//删除任务消息 code
    public static final int SENDREGISTERCODE = 74;//下发注册码 code


    public static final int OTHERPHONECODE = 75;//邀请码 code

    public static final int PAYPWD = 76;//支付密码 code

    public static final int PAYPWDRIGHT = 77;//验证支付密码 code
    public static final int HOMEPAGETASK = 78;//首页推荐 code

    public static final int VERSION = 79;//查版本 code

    public static final int DISTRIBUTION = 80;//查商户推广 code
    public static final int TASKLIST = 81;//任务列表 code

    public static final int RELEASE = 82;//发布动态
    public static final int INFOLIST = 83;//列表

    public static final int ZAN = 84;//点赞
    public static final int MYLIST = 85;//列表
    public static final int SETSEX = 86;//设置性别
    public static final int INFODOWN = 87;//信息置底
    public static final int INFOUP = 88;//信息置顶

    public static final int WXPAYTOP = 89;//信息置顶下单微信
    public static final int ALIPAYTOP = 90;//信息置顶下单支付宝
    public static final int YUEPAYTOP = 91;//信息置顶下单余额支付

    public static final int WXPAYFA = 92;//发布动态下单微信
    public static final int ALIPAYFA = 93;//发布动态下单支付宝
    /**
     * 94 and 95 are skipped; YUEPAYFA is 96.
     */
    public static final int YUEPAYFA = 96;//发布动态下单余额支付

    public static final int INFOPAYING = 97;//判断是否收到钱

    public static final int COMMENT = 98;//单条评论

    public static final int NEWSDETAILS = 99;//单条详情

    public static final String POS="POS";
    public static final String POS1="POS1";
    public static final String POS2="POS2";

    /**
     * Categories are joined with "|" so they can be passed as a single multi-type string for place
     * search.
     */
    public static final String POI_TYPE = "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";


    /**
     * Broadcast keys; the constant spellings, "NITICE" included, are the values matched on both
     * ends.
     */
    public static final String NOTICE_INTEGRAL_CHANGE = "NOTICE_INTEGRAL_CHANGE";//积分变化通知
    public static final String NOTICE_ORDER_STAT_CHANGE = "NOTICE_ORDER_STAT_CHANGE";//订单状态变化
    public static final String NOTICE_TASKEVALUATE = "NOTICE_TASKEVALUATE";//评价成功
    public static final String NITICE_PAY_SUCCESS = "NITICE_PAY_SUCCESS";//雇主利益交易提醒
    public static final String TASK_NITICE_PAY_SUCCESS = "TASK_NITICE_PAY_SUCCESS";//接单方利益交易提醒


    /**
     * Evaluated once at class load from external storage; the trailing slash lets file names be
     * appended directly.
     */
    public static final String IMG_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.oblania.taskReleaseApp/image/";

    public static final String APK_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.oblania.taskReleaseApp/apk/";

    /**
     * Permission names kept as plain strings for runtime checks; ADD_VOICEMAIL uses a separate
     * namespace.
     */
    public static final String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String READ_CONTACTS ="android.permission.READ_CONTACTS";
    public static final String WRITE_CONTACTS ="android.permission.WRITE_CONTACTS";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public static final String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    public static final String USE_SIP = "android.permission.USE_SIP";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";





}
