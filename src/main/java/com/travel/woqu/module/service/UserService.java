/*
 * Wraps the user-account endpoints: password and third-party login, phone verification codes,
 * several registration flows, profile reads and edits, follow and fan lists, feedback, and a
 * mobile-to-user lookup. Every method builds a parameter map, calls ServiceUtil.appendToken, and
 * posts through ServiceUtil.getResultByPostParams, casting the reply to the response class it
 * passes. The value given to appendToken differs per endpoint: nothing extra, an int uid, or a
 * string such as the uid, phone number, or username plus password followed by the shared suffix.
 * The class holds no state besides the endpoint paths, so the methods can be called in any order.
 */
package com.travel.woqu.module.service;

import com.travel.woqu.module.category.ui.HXUserItem;
import com.travel.woqu.module.login.bean.RespRegister;
import com.travel.woqu.module.login.bean.RespThird;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.mine.ui.bean.RespAddress;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespFans;
import com.travel.woqu.module.service.bean.RespHXUsers;
import com.travel.woqu.module.service.bean.RespJobsAndHobby;
import com.travel.woqu.module.service.bean.RespSubscribeUser;
import com.travel.woqu.module.service.bean.RespUser;
import com.travel.woqu.module.service.bean.RespUserDynamic;
import com.travel.woqu.util.ServiceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户相关
 */
public class UserService {

    // 用户登录
    private static String URL_LOGIN = "member/login.json";
    // 获取用户信息
    private static String URL_GET_USERINFO = "member/userinfo.json";
    // 用户注册获得手机验证码
    private static String URL_GET_VERIFYCODE = "member/verifymobilecode.json";
    // 忘记密码获得手机验证码
    private static String URL_GET_VERIFYCODE_BY_GETPWDBACK = "member/getforgetverifycode.json";
    // 用户注册校验手机验证码
    private static String URL_CHECK_VERIFYCODE = "member/checkverifycode.json";
    // 忘记密码校验手机验证码
    private static String URL_CHECK_VERIFYCODE_BY_GETPWDBACK = "member/checkforgetverifycode.json";
    // 注册接口
    private static String URL_REGIST = "member/register.json";
    // 找回(修改)密码
    private static String URL_GET_PWD_BACK = "member/changepassword.json";
    //新版本注册
    private static String URL_NEW_REGIST = "memberV2/register.json";

    //第三方账号注册
    private static String REGISTER_THIRD_PARTY = "memberV2/partregister.json";

    //第三方账号登录
    private static String LOGIN_THIRD_PARTY = "member/partlogin.json";

    private static final String URL_SEARCH_USER = "search/user.json";
    private static final String URL_USER_Dynamic = "feed/userid.json";

    private static final String URL_HOBBY_AND_JOB = "userproperties/getall.json";
    private static final String URL_SAVE_USERINFO = "member/updateprofile.json";
    private static final String URL_COMPLETE_INFO = "memberV2/completeinfo.json";


    // 第三方登陆
    public static String URL_SINAREGIST = "member/partlogin.json";
    //第三方登陆去注册
    public static String URL_SINAREGISTRegist = "member/partregister.json";

    //推荐和订阅
    private static final String URL_GET_SUBSCRIBE_USER_LIST = "activity/subscription.json";// 订阅列表
    private static final String URL_SUBSCRIBE_USER = "member/followuser.json"; //  关注
    private static final String URL_RECOMMEND_USER = "member/recommendusers.json"; // 推荐订阅
    private static final String URL_REMOVE_SUBSCRIBE_USER = "member/removefollow.json"; //  取消关注


    private static final String URL_GET_FANS_LIST = "member/getfanslist.json";
    private static final String URL_FEEDBACK = "feedback/publish.json";
    private static final String URL_GET_ADDRESS = "member/getregion.json";

    private static final String URL_MOBILE_TO_NAME = "member/getusersbymobile.json";

    /**
     * 用户登录
     */
    public static UserInfo login(String userName, String pwd) {
        // 定义参数
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // The userName argument is sent under the mobile key.
        paramMap.put("mobile", userName);
        paramMap.put("password", pwd);
        // 拼接需要的防止串改的类型 用户名，密码和约定好的混淆字符串
        String secondParam = userName + pwd + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (UserInfo) ServiceUtil.getResultByPostParams(URL_LOGIN, paramMap, UserInfo.class);
    }

    /**
     * 用户注册
     */
    public static RespBase regist(String mobile, String userName, String pwd, String verifyCode) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("mobile", mobile);
        paramMap.put("username", userName);
        paramMap.put("verifycode", verifyCode);
        paramMap.put("password", pwd);
        // Signs with username and password, not the mobile, and posts to the same path as doRegist
        // but without a channel field.
        String secondParam = userName + pwd + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespBase) ServiceUtil.getResultByPostParams(URL_REGIST, paramMap, RespBase.class);
    }

    public static UserInfo getUserInfo(int uid, String token, int fuid) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("uid", uid + "");
        paramMap.put("usertoken", token);
        // uid and token identify the caller and fuid the user whose info is wanted; the signing
        // string uses the caller's uid.
        paramMap.put("fuid", fuid + "");
        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (UserInfo) ServiceUtil.getResultByPostParams(URL_GET_USERINFO, paramMap, UserInfo.class);
    }


    /**
     * 获得验证码
     */
    public static RespBase getVerifyCode(boolean isRegist, String phoneNo) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("mobile", phoneNo);
        // Only the phone number and suffix form the signing string.
        String secondParam = phoneNo + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        String tempURL = URL_GET_VERIFYCODE;
        // Both endpoints take the same parameters; isRegist true keeps the registration path and
        // false switches to the forgotten-password path.
        if (!isRegist) {
            tempURL = URL_GET_VERIFYCODE_BY_GETPWDBACK;
        }
        return (RespBase) ServiceUtil.getResultByPostParams(tempURL, paramMap, RespBase.class);
    }


    /**
     * 第三方账号登录
     */
    public static RespThird loginThirdParty(String uid, int bintType) {
        // A plain HashMap is used here, so parameters are not kept in insertion order as they are
        // in the LinkedHashMap-based methods.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", "10000");
        // The bind type int is sent as its decimal string and bindvalue is the third-party uid.
        params.put("bindtype", "" + bintType);
        params.put("bindvalue", uid);
        // The signing string is the third-party uid followed by the suffix.
        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(params, secondParam);
        return (RespThird) ServiceUtil.getResultByPostParams(LOGIN_THIRD_PARTY, params, RespThird.class);
    }

    /**
     * 第三方账号登录(微博)
     */
    public static RespThird loginWeibo(String uid) {
        // Bind type 1, matching the numbering in registerThirdParty's parameter notes.
        return loginThirdParty(uid, 1);
    }

    /**
     * 第三方账号登录(微信)
     */
    public static RespThird loginWechat(String uid) {
        // Bind type 2.
        return loginThirdParty(uid, 2);
    }

    /**
     * 第三方账号登录(QQ)
     */
    public static RespThird loginQQ(String uid) {
        // Bind type 3.
        return loginThirdParty(uid, 3);
    }

    /**
     * @param mobile      手机号码
     * @param nick        昵称
     * @param bindType    1,2,3分别代表微博，微信，QQ
     * @param bindValue   第三方返回的uid
     * @param channelName 渠道来源
     * @param headUrl     用户头像地址
     * @param sex         性别
     */
    public static RespThird registerThirdParty(String mobile, String nick, int bindType, String bindValue, String channelName, String headUrl, String sex) {
        // Like loginThirdParty, this uses an unordered HashMap.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", "10000");
        params.put("mobile", mobile);
        params.put("username", nick);
        params.put("bindtype", "" + bindType);
        params.put("bindvalue", bindValue);
        params.put("channel", channelName);
        params.put("head", headUrl);
        params.put("sex", sex);
        // Only the mobile and suffix are signed; the bind value and profile fields are sent but
        // not part of the signing string.
        String secondParam = mobile + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(params, secondParam);
        return (RespThird) ServiceUtil.getResultByPostParams(REGISTER_THIRD_PARTY, params, RespThird.class);
    }

    /**
     * @param mobile      手机号码
     * @param nick        昵称
     * @param bindValue   第三方返回的uid
     * @param channelName 渠道来源
     * @param headUrl     用户头像地址
     * @param sex         性别
     */
    public static RespThird resgisterWeibo(String mobile, String nick, String bindValue, String channelName, String headUrl, String sex) {
        // Bind type 1.
        return registerThirdParty(mobile, nick, 1, bindValue, channelName, headUrl, sex);
    }

    /**
     * @param mobile      手机号码
     * @param nick        昵称
     * @param bindValue   第三方返回的uid
     * @param channelName 渠道来源
     * @param headUrl     用户头像地址
     * @param sex         性别
     */
    public static RespThird registerWechat(String mobile, String nick, String bindValue, String channelName, String headUrl, String sex) {
        // Bind type 2.
        return registerThirdParty(mobile, nick, 2, bindValue, channelName, headUrl, sex);
    }

    /**
     * @param mobile      手机号码
     * @param nick        昵称
     * @param bindValue   第三方返回的uid
     * @param channelName 渠道来源
     * @param headUrl     用户头像地址
     * @param sex         性别
     */
    public static RespThird registerQQ(String mobile, String nick, String bindValue, String channelName, String headUrl, String sex) {
        // Bind type 3.
        return registerThirdParty(mobile, nick, 3, bindValue, channelName, headUrl, sex);
    }


    /**
     * 校验验证码
     */
    public static RespBase checkVerifyCode(boolean isRegist, String phoneNo, String verifycode) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("mobile", phoneNo);
        paramMap.put("verifycode", verifycode);
        // The verification code is sent but left out of the signing string, which is the phone
        // number plus suffix as in getVerifyCode.
        String secondParam = phoneNo + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        String tempURL = URL_CHECK_VERIFYCODE;
        // Same endpoint switch as getVerifyCode: registration when isRegist is true,
        // forgotten-password otherwise.
        if (!isRegist) {
            tempURL = URL_CHECK_VERIFYCODE_BY_GETPWDBACK;
        }
        return (RespBase) ServiceUtil.getResultByPostParams(tempURL, paramMap, RespBase.class);
    }

    /**
     * 用户注册
     *
     * @param phoneNo    手机号码
     * @param userName   用户名
     * @param pwd        用户密码
     * @param verifycode 验证码
     * @param channel    注册渠道
     */
    public static RespBase doRegist(String phoneNo, String userName, String pwd, String verifycode, String channel) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("mobile", phoneNo);
        paramMap.put("username", userName);
        paramMap.put("password", pwd);
        paramMap.put("verifycode", verifycode);
        // Same path and signing as regist, with the extra channel field.
        paramMap.put("channel", channel);
        String secondParam = userName + pwd + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespBase) ServiceUtil.getResultByPostParams(URL_REGIST, paramMap, RespBase.class);
    }

    /**
     * 用户注册(新版)
     *
     * @param phoneNo    手机号码
     * @param pwd        用户密码
     * @param verifycode 验证码
     * @param channel    注册渠道
     */
    public static RespRegister doNewRegist(String phoneNo, String pwd, String verifycode, String channel) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // This flow sends no username, so the signing string is the password followed by the
        // suffix; the reply is read as RespRegister from the memberV2 path.
        paramMap.put("appid", "10000");
        paramMap.put("mobile", phoneNo);
        paramMap.put("password", pwd);
        paramMap.put("verifycode", verifycode);
        paramMap.put("channel", channel);
        String secondParam = pwd + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespRegister) ServiceUtil.getResultByPostParams(URL_NEW_REGIST, paramMap, RespRegister.class);
    }
    

    /**
     * 找回(修改)密码
     *
     * @param phoneNo 手机号码
     * @param pwd     用户新密码
     */
    public static RespBase getPwdBack(String phoneNo, final String pwd) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("mobile", phoneNo);
        paramMap.put("password", pwd);
        // The signing string is the phone number, the new password, then the suffix.
        String secondParam = phoneNo + pwd + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespBase) ServiceUtil.getResultByPostParams(URL_GET_PWD_BACK, paramMap, RespBase.class);
    }

    /**
     * 通过输入关键字查询用户
     */
    public static RespUser getUserList(int page, String key) {
        // 定义参数
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // The page int is sent as its decimal string; appendToken gets only the map, with no
        // signing string.
        paramMap.put("page", page + "");
        paramMap.put("keyword", key);
        ServiceUtil.appendToken(paramMap);
        return (RespUser) ServiceUtil.getResultByPostParams(URL_SEARCH_USER, paramMap, RespUser.class);
    }

    /**
     * @param uid  用户id
     * @param fuid 对应的用户id
     */
    public static RespUserDynamic getUserDynamicList(int page, int uid, String token, int fuid) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("page", page + "");
        paramMap.put("usertoken", token);
        paramMap.put("fuid", fuid + "");
        paramMap.put("uid", uid + "");
        // Uses the appendToken overload that takes the caller's int uid directly instead of a
        // prebuilt string.
        ServiceUtil.appendToken(paramMap, uid);
        return (RespUserDynamic) ServiceUtil.getResultByPostParams(URL_USER_Dynamic, paramMap, RespUserDynamic.class);
    }

    public static RespJobsAndHobby getUserHobbyAndJobsList(int uid) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // The map starts empty, so the request carries only what appendToken adds.
        ServiceUtil.appendToken(paramMap);
        return (RespJobsAndHobby) ServiceUtil.getResultByPostParams(URL_HOBBY_AND_JOB, paramMap, RespJobsAndHobby.class);
    }

    /**
     * 保存编辑用户信息的内容
     */
    public static RespBase saveUserInfo(String userToken, UserInfo userInfo) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("usertoken", userToken);
        // userInfo must be non-null, since its getters are called right away.
        paramMap.put("uid", userInfo.getUid() + "");
        // Int-valued birth fields are sent as decimal strings; String getters that return null
        // store null values in the map.
        paramMap.put("year", userInfo.getBirthYear() + "");
        paramMap.put("mouth", userInfo.getBirthMonth() + "");
        paramMap.put("day", userInfo.getBirthDay() + "");
        paramMap.put("realname", userInfo.getRealName());
        paramMap.put("email", userInfo.getEmail());
        paramMap.put("sex", userInfo.getSex());
        paramMap.put("hobby", userInfo.getHobby());
        paramMap.put("jobs", userInfo.getJobs());
        paramMap.put("sign", userInfo.getSign());
        paramMap.put("province", userInfo.getProvince());
        paramMap.put("city", userInfo.getCity());
        // Signs through the int overload with the uid from userInfo, the same uid sent above.
        ServiceUtil.appendToken(paramMap, userInfo.getUid());
        return (RespBase) ServiceUtil.getResultByPostParams(URL_SAVE_USERINFO, paramMap, RespBase.class);
    }

    /**
     * 获取地址
     */
    public static RespAddress fetchAddress() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appid", "10000");
        // Only appid is sent, and the signing string is the suffix alone.
        String secondParam = "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespAddress) ServiceUtil.getResultByPostParams(URL_GET_ADDRESS, paramMap, RespAddress.class);
    }

    /**
     * 完善用户信息
     */
    public static RespBase completeInfo(int uid, String token, String sex, String username) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appid", "10000");
        paramMap.put("usertoken", token);
        paramMap.put("uid", uid + "");
        paramMap.put("sex", sex);
        paramMap.put("username", username);
        // Signs through the int uid overload, like getUserDynamicList.
        ServiceUtil.appendToken(paramMap, uid);
        return (RespBase) ServiceUtil.getResultByPostParams(URL_COMPLETE_INFO, paramMap, RespBase.class);
    }


    /**
     * 订阅用户   取消关注用户           isFollow  为true 为订阅  为 false  取消关注
     */
    public static RespBase subscribeUser(String uid, String token, String fuid, boolean isFollow) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("uid", uid);
        paramMap.put("usertoken", token);
        paramMap.put("fuid", fuid);
        String temp = URL_SUBSCRIBE_USER;
        // Both paths take the same parameters; isFollow true follows and false removes the follow.
        if (!isFollow) {
            temp = URL_REMOVE_SUBSCRIBE_USER;
        }
        // The signing string is built from fuid, the user being followed or unfollowed, not from
        // the caller's uid.
        String secondParam = fuid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespBase) ServiceUtil.getResultByPostParams(temp, paramMap, RespBase.class);
    }

    /**
     * 拉取推荐订阅用户
     */
    public static RespUser getsubscribeUser() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // Carries only what appendToken adds; the reply is read as RespUser, the same type as the
        // user search.
        ServiceUtil.appendToken(paramMap);
        return (RespUser) ServiceUtil.getResultByPostParams(URL_RECOMMEND_USER, paramMap, RespUser.class);
    }

    /**
     * 拉取订阅列表
     */
    public static RespSubscribeUser getMysubscribeUser(int page, String token, int uid) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("uid", uid + "");
        paramMap.put("usertoken", token);
        paramMap.put("page", page + "");
        // Signs through the int uid overload.
        ServiceUtil.appendToken(paramMap, uid);
        return (RespSubscribeUser) ServiceUtil.getResultByPostParams(URL_GET_SUBSCRIBE_USER_LIST, paramMap, RespSubscribeUser.class);
    }

    public static RespFans getFans(int page, int fuid) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        // No user token is sent; fuid chooses whose fans are listed and also forms the signing
        // string with the suffix.
        paramMap.put("appid", "10000");
        paramMap.put("page", page + "");
        paramMap.put("fuid", fuid + "");
        String secondParam = fuid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespFans) ServiceUtil.getResultByPostParams(URL_GET_FANS_LIST, paramMap, RespFans.class);
    }

    /**
     * 意见反馈
     */
    public static RespBase submitFeedback(String token, int uid, String content, String contact, String appVersion, String osVersion, String deviceName) {

        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appid", "10000");
        paramMap.put("uid", "" + uid);
        // Concatenating with "" turns a null token or message into the string "null" rather than a
        // null value.
        paramMap.put("usertoken", token + "");
        paramMap.put("message", content + "");

        // contact and the three device fields are put as given, so a null argument stays null in
        // the map.
        paramMap.put("contact", contact);

        paramMap.put("soft_version", appVersion);
        paramMap.put("device", deviceName);
        paramMap.put("android_ver", osVersion);

        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        return (RespBase) ServiceUtil.getResultByPostParams(URL_FEEDBACK, paramMap, RespBase.class);
    }

    public static Map<String, HXUserItem> getNameByMobile(String token, int uid, String mobile) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appid", "10000");
        paramMap.put("uid", "" + uid);
        paramMap.put("usertoken", token + "");
        // mobile is concatenated with "", so a null mobile is sent as "null".
        paramMap.put("mobile", mobile + "");
        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendToken(paramMap, secondParam);
        RespHXUsers respHXUsers = (RespHXUsers) ServiceUtil.getResultByPostParams(URL_MOBILE_TO_NAME, paramMap, RespHXUsers.class);
        // The list reply is turned into a map keyed by mobile number before it is returned.
        return listToMap(respHXUsers);
    }

    // 以手机号为键建立用户映射
    private static Map<String, HXUserItem> listToMap(RespHXUsers respHXUsers) {
        Map<String, HXUserItem> result;
        // A null reply yields an empty map, so callers never receive null from getNameByMobile.
        if (respHXUsers != null) {
            int size = respHXUsers.size();
            result = new HashMap<String, HXUserItem>();
            for (int i = 0; i < size; i++) {
                HXUserItem hxUserItem = respHXUsers.get(i);
                String number = hxUserItem.getMobile();
                // Items sharing a mobile overwrite each other, so only the last one is kept; a
                // null mobile is stored under the null key, which HashMap allows.
                result.put(number, hxUserItem);
            }
        } else {
            result = new HashMap<String, HXUserItem>();
        }
        return result;
    }
}
