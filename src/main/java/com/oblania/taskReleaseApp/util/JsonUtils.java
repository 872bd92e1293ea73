/*
 * Builds the form maps for the app's server requests and hands each one to SyncHttp.httpPost along
 * with the bean class its reply should be read as. It also turns JSON reply text into bean objects
 * with Gson. Each request method makes a fresh HashMap with string keys, adds the caller's values,
 * and passes the caller's request code and HttpCallback through unchanged. Paged lists put pageNo
 * and pageSize at the top level and their filters in a nested map under "params". The two
 * Handler-based calls wrap the handler with toHandler, which turns each reply into a Message. The
 * class keeps no fields, so the calls can be made in any order.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.oblania.taskReleaseApp.bean.AliPayBean;
import com.oblania.taskReleaseApp.bean.BankBean;
import com.oblania.taskReleaseApp.bean.BankCarListBean;
import com.oblania.taskReleaseApp.bean.BaseBean;
import com.oblania.taskReleaseApp.bean.BiddingTaskBean;
import com.oblania.taskReleaseApp.bean.CommentRecordBean;
import com.oblania.taskReleaseApp.bean.FileOsBean;
import com.oblania.taskReleaseApp.bean.HomeAdvBean;
import com.oblania.taskReleaseApp.bean.HomepageBean;
import com.oblania.taskReleaseApp.bean.HtmlBean;
import com.oblania.taskReleaseApp.bean.InfoPayingBean;
import com.oblania.taskReleaseApp.bean.InfolistBean;
import com.oblania.taskReleaseApp.bean.IntegralDetailsBean;
import com.oblania.taskReleaseApp.bean.MyNewsBean;
import com.oblania.taskReleaseApp.bean.NewsDetailsBean;
import com.oblania.taskReleaseApp.bean.ProductListBean;
import com.oblania.taskReleaseApp.bean.PromoteMoneyListBean;
import com.oblania.taskReleaseApp.bean.ReadStatBean;
import com.oblania.taskReleaseApp.bean.ReleaseBean;
import com.oblania.taskReleaseApp.bean.Result;
import com.oblania.taskReleaseApp.bean.SearchTaskBean;
import com.oblania.taskReleaseApp.bean.SysNoticeBean;
import com.oblania.taskReleaseApp.bean.TaskDetailsBean;
import com.oblania.taskReleaseApp.bean.TaskListBean;
import com.oblania.taskReleaseApp.bean.TaskNoticeBean;
import com.oblania.taskReleaseApp.bean.TaskOrderDetailsBean;
import com.oblania.taskReleaseApp.bean.TaskSaveBean;
import com.oblania.taskReleaseApp.bean.TaskTypeBean;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.bean.UserTaskBean;
import com.oblania.taskReleaseApp.bean.VersionBean;
import com.oblania.taskReleaseApp.bean.WalletDetailsBean;
import com.oblania.taskReleaseApp.bean.WxPayBean;
import com.oblania.taskReleaseApp.impl.HttpCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and no state. Every call creates its own Gson, JSONObject and HashMap
 * instances, so calls share nothing.
 */
public class JsonUtils {
    /**
     * Reads the envelope's code and msg, turns its data into a list of t objects, and returns
     * {list, code, msg}. When data is neither an array nor an object, the first slot holds the
     * data text instead of a list, so callers must check its type before casting. The constructor
     * throws on text that is not a JSON object, and both getString calls throw if code or msg is
     * missing.
     */
    public static <T>Object[] getJsonList(String json,Class<T> t) throws Exception{
        JSONObject mjson=new JSONObject(json);
        String code= mjson.getString("code");
        // optString is used here, not getString, so a missing data key does not throw at this
        // point; the has check below handles that case.
        String dataText= mjson.optString("data");
        String msg= mjson.getString("msg");
        // When data is absent this list is returned empty, so a reply like {"code":..,"msg":..}
        // gives {emptyList, code, msg}.
        List<Object> list=new ArrayList<>();
        if(mjson.has("data")){
            // Compares exact runtime classes, so only a value parsed as a JSONArray takes this
            // branch. For example, data [{"id":1},{"id":2}] gives a two-element list.
            if (mjson.get("data").getClass()== JSONArray.class){
                Gson gson = new Gson();
                JSONArray dataObjectArray =mjson.getJSONArray("data");
                for (int j = 0; j < dataObjectArray.length(); j++) {
                    // getJSONObject throws if an element is not an object. An array of plain
                    // strings or numbers therefore fails the whole call instead of skipping that
                    // element.
                    JSONObject tmpJo =dataObjectArray.getJSONObject(j);
                    // Each element is turned back into text, and Gson reads that text into a new
                    // instance of t.
                    Object object = gson.fromJson(tmpJo.toString(),t);
                    list.add(object);
                }
            }else if(mjson.get("data").getClass()==JSONObject.class){
                // The object is parsed again from its text so that its own inner data key can be
                // checked, which handles a wrapper such as {"data":{"data":[...]}}.
                JSONObject data= new JSONObject(dataText);
                if (data.has("data")) {
                    // If the inner data exists but is not an array, nothing is added and the
                    // method returns an empty list.
                    if (data.get("data").getClass() == JSONArray.class) {
                        Gson gson = new Gson();
                        JSONArray dataObjectArray = data.getJSONArray("data");
                        for (int j = 0; j < dataObjectArray.length(); j++) {
                            JSONObject tmpJo = dataObjectArray.getJSONObject(j);
                            Object object = gson.fromJson(tmpJo.toString(), t);
                            list.add(object);
                        }
                    }
                }else{
                    // With no inner data key, the whole object becomes a single t, so
                    // {"data":{"id":7}} gives a one-element list.
                    Gson gson=new Gson();
                    Object object = gson.fromJson(dataText,t);
                    list.add(object);
                }
            }else{
                // Strings, numbers, booleans and JSON null end up here. The first slot is then the
                // data text rather than a list; for example, {"data":"ok"} returns {"ok", code,
                // msg}.
                return new Object[]{dataText,code,msg};
            }
        }
        // Reached after both the array and the object branches and when data is absent, so the
        // first slot is a List in every case that gets here.
        return new Object[]{list,code,msg};
    }
    /**
     * Gson reads the whole reply text, envelope included, into one instance of t; data is not
     * unwrapped.
     */
    public static <T>Object getAllJsonData2(String json, Class<T> t) throws Exception{
        Gson gson=new Gson();
        return gson.fromJson(json,t);
    }
    /**
     * Reads the full reply into t exactly as getAllJsonData2 does, so either method can be called
     * for any class.
     */
    public static <T>Object getAllJsonData3(String json, Class<T> t) throws Exception{
        Gson gson=new Gson();
        return gson.fromJson(json,t);
    }
    /**
     * Takes a reflective Type instead of a Class, so a parameterised type, such as a list of beans
     * described with Gson's TypeToken, can be read in one step.
     */
    public static <T>Object getAllJsonData(String json, Type type) throws Exception{
        Gson gson=new Gson();
        return gson.fromJson(json,type);
    }
    /**
     * Accepts only a class typed as Result<T> and returns whatever Gson builds from the full reply
     * text.
     */
    public static <T> Object getAllJsonData1(String json,Class<Result<T>> t) throws Exception{
        Gson gson=new Gson();
        return gson.fromJson(json,t);
    }
    /**
     * Sends the username and password and reads the reply as UserBean. The reply reaches myHandler
     * as a Message built by toHandler, not through a caller-supplied callback.
     */
    public static void userLogin(Context context, String username, String password, int what, SyncHttp.IProgressCallback progress, Handler myHandler){
        String url="http://www.taskapp.example:8090/taskApi/main/loginDoctor";
        Map<String,Object> map=new HashMap<>();
        map.put("username",username);
        map.put("password",password);
        SyncHttp.httpPost(context,url,map,UserBean.class,what,toHandler(myHandler));
    }

    /**
     * Hands a reply to the handler as a message: what is the request code, obj the result array.
     */
    private static HttpCallback toHandler(final Handler handler) {
        // The handler is captured here, so a null handler fails only when a reply arrives, not
        // when the request is made.
        return new HttpCallback() {
            @Override
            public void onResult(int id, Object[] result) {
                // obtainMessage puts the id in what and the result array in obj. sendToTarget
                // queues the message on the handler's looper, so handleMessage runs on that
                // looper's thread whichever thread called onResult.
                handler.obtainMessage(id, result).sendToTarget();
            }
        };
    }

    /**
     * 设备注册
     */
    public static void firststartupRegist(Context context, String id, String pw, String deviceOrgId, int what, MyHandler myHandler){
        // MyHandler is passed to toHandler, which takes a Handler, so MyHandler must extend
        // Handler. The reply is read as UserBean, and the device id goes under the all-lowercase
        // key deviceorgid.
        String url="http://www.taskapp.example:8090/taskApi/firststartup_regist.php";
        Map<String,Object> map=new HashMap<>();
        map.put("id",id);
        map.put("pw",pw);
        map.put("deviceorgid",deviceOrgId);
        SyncHttp.httpPost(context,url,map,UserBean.class,what,toHandler(myHandler));
    }
    /**
     * This overload sends only an id entry, with no pw or deviceorgid. It gives the caller's
     * callback straight to SyncHttp instead of wrapping a handler.
     */
    public static void firststartupRegist(Context context,int what, HttpCallback callback){
        String url="http://www.taskapp.example:8090/taskApi/firststartup_regist.php";
        Map<String,Object> map=new HashMap<>();
        map.put("id","");
        SyncHttp.httpPost(context,url,map,UserBean.class,what,callback);
    }
    /**
     * Sends fixed values, type 1, p 1 and perpage 10, so every call asks for the same first page
     * of ten. The reply is read as BaseBean, and the request goes to a different server from every
     * other call here.
     */
    public static void serviceList(Context context, int requestCode, HttpCallback callback) {
        String url="http://api.lawservice.example/Api/Index/serviceList";
        Map<String,Object> map=new HashMap<>();
        map.put("type","1");
        map.put("p","1");
        map.put("perpage","10");
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);

    }

    /**
     * Sends the sign-up form and reads the reply as UserBean. The user_pwd parameter goes under
     * the key password.
     */
    public static void register(Context context, String username, String areaCode, String verificationCode, String number, String user_pwd, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/register";
        Map<String,Object> map=new HashMap<>();
        map.put("username",username);
        map.put("areaCode",areaCode);
        map.put("verificationCode",verificationCode);
        map.put("number",number);
        map.put("password",user_pwd);
        SyncHttp.httpPost(context,url,map,UserBean.class,requestCode,callback);
    }

    /**
     * Reads the reply as UserBean rather than BaseBean, so the caller receives user data and not
     * only a status.
     */
    public static void login(Context context, String username, String password,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/login";
        Map<String,Object> map=new HashMap<>();
        map.put("username",username);
        map.put("password",password);
        SyncHttp.httpPost(context,url,map,UserBean.class,requestCode,callback);
    }

    /**
     * Sends both the new password and its repeat, under the keys passWord and cancelPassWord. The
     * two are not compared here.
     */
    public static void forgetPwd(Context context, String username, String areaCode, String verificationCode, String passWord, String cancelPassWord, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/forget-pwd";
        Map<String,Object> map=new HashMap<>();
        map.put("username",username);
        map.put("areaCode",areaCode);
        map.put("verificationCode",verificationCode);
        map.put("passWord",passWord);
        map.put("cancelPassWord",cancelPassWord);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * Posts an empty map and reads the reply as FileOsBean.
     */
    public static void getOssSts(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/aliyunOss/get-Sts";
        Map<String,Object> map=new HashMap<>();
        SyncHttp.httpPost(context,url,map,FileOsBean.class,requestCode,callback);

    }

    /**
     * One of six methods that post to the same user save path. Each sends appUserId plus only its
     * own fields, here imgUrl, so no other profile field appears in the request.
     */
    public static void userSave(Context context, String appUserId, String imgUrl, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/save";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("imgUrl",imgUrl);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * Same save path, with the value under the key address. userSaveAddr sends detailedAddress
     * instead, so the two methods are not interchangeable.
     */
    public static void userSaveAddr1(Context context, String appUserId, String address, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/save";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("address",address);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * Same save path; the nickname goes under the key userName.
     */
    public static void userSaveNick(Context context, String appUserId, String userName, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/save";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("userName",userName);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * Same save path; the value goes under detailedAddress, not the address key that userSaveAddr1
     * uses.
     */
    public static void userSaveAddr(Context context, String appUserId, String detailedAddress,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/save";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("detailedAddress",detailedAddress);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * Same save path, sending the identity number and its picture together in a single request.
     */
    public static void userSaveIdcard(Context context, String appUserId, String identificationCards, String authPic, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/save";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("identificationCards",identificationCards);
        map.put("authPic",authPic);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * Posts an empty map and reads the reply as HomeAdvBean.
     */
    public static void getList(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/adver/getList";
        Map<String,Object> map=new HashMap<>();
        SyncHttp.httpPost(context,url,map,HomeAdvBean.class,requestCode,callback);
    }

    /**
     * The paging values stay at the top level, with pageNo turned into text (page 2 becomes "2").
     * The search filters go into a nested map under "params".
     */
    public static void searchTask(Context context, String appUserId, String lng, String lat, String name, String taskTypeId, String taskState, int pageNo, String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/search-task";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);

        HashMap<String,Object> param =new HashMap<>();
        // The coordinates are printed before any filtering, so values that are dropped later still
        // appear in this output.
        SysPrintUtil.pt("定位的值为>>",lat+" "+lng);
        // Each optional filter is added only when TextUtil.isValidate accepts it, so a rejected
        // value sends no key at all rather than an empty one.
        if(TextUtil.isValidate(lng))
            param.put("lng",lng);
        if(TextUtil.isValidate(lat))
            param.put("lat",lat);
        if(TextUtil.isValidate(name))
            param.put("name",name);
        if(TextUtil.isValidate(taskTypeId))
            param.put("taskTypeId",taskTypeId);
        if(TextUtil.isValidate(taskState))
            param.put("taskState",taskState);
        // appUserId is added without that check, so a null id still goes in as a key with a null
        // value.
        param.put("appUserId",appUserId);
        map.put("params",param);

        SyncHttp.httpPost(context,url,map,SearchTaskBean.class,requestCode,callback);

    }
    /**
     * Behaves like the shorter overload, plus optional areaId and cityId filters that are checked
     * the same way.
     */
    public static void searchTask(Context context, String appUserId, String lng, String lat, String name, String taskTypeId, String taskState,String areaId,String cityId, int pageNo, String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/search-task";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);

        HashMap<String,Object> param =new HashMap<>();
        SysPrintUtil.pt("定位的值为>>",lat+" "+lng);
        if(TextUtil.isValidate(lng))
            param.put("lng",lng);
        if(TextUtil.isValidate(lat))
            param.put("lat",lat);
        if(TextUtil.isValidate(name))
            param.put("name",name);
        if(TextUtil.isValidate(taskTypeId))
            param.put("taskTypeId",taskTypeId);
        if(TextUtil.isValidate(taskState))
            param.put("taskState",taskState);
        param.put("appUserId",appUserId);
        // The area and city filters follow the same rule: no key is sent unless
        // TextUtil.isValidate accepts the value.
        if(TextUtil.isValidate(areaId))
            param.put("areaId",areaId);
        if(TextUtil.isValidate(cityId))
            param.put("cityId",cityId);
        map.put("params",param);

        SyncHttp.httpPost(context,url,map,SearchTaskBean.class,requestCode,callback);

    }

    /**
     * Reads the reply as TaskDetailsBean. taskShowOne posts to the same path with the same key but
     * reads the reply as TaskOrderDetailsBean.
     */
    public static void showOne(Context context, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/show-one";
        Map<String,Object> map=new HashMap<>();
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map,TaskDetailsBean.class,requestCode,callback);
    }

    /**
     * Sends the user and task ids; only a BaseBean status comes back.
     */
    public static void taskBid(Context context, String appUserId, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/task-bid";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * The reply is read as IntegralDetailsBean, keyed by the user id alone.
     */
    public static void integralDetails(Context context, String appUserId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/integral-details";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        SyncHttp.httpPost(context,url,map,IntegralDetailsBean.class,requestCode,callback);
    }

    /**
     * The reply is read as WalletDetailsBean, keyed by the user id alone.
     */
    public static void walletDetails(Context context, String appUserId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/wallet-details";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        SyncHttp.httpPost(context,url,map,WalletDetailsBean.class,requestCode,callback);
    }

    /**
     * taskType and taskState go into params only when accepted by TextUtil.isValidate. appUserId
     * is always added, as in searchTask.
     */
    public static void userTaskList(Context context, String appUserId, String taskType, String taskState, int pageNo, String pageSize,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/user-task-list";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);

        HashMap<String,Object> param =new HashMap<>();
        if(TextUtil.isValidate(taskType))
            param.put("taskType",taskType);
        if(TextUtil.isValidate(taskState))
            param.put("taskState",taskState);
        param.put("appUserId",appUserId);
        map.put("params",param);

        SyncHttp.httpPost(context,url,map,UserTaskBean.class,requestCode,callback);
    }

    /**
     * Posts an empty map; the type and classification lists come back as TaskTypeBean.
     */
    public static void getTypeClassify(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/get-type-classify";
        Map<String,Object> map=new HashMap<>();
        SyncHttp.httpPost(context,url,map, TaskTypeBean.class,requestCode,callback);
    }

    /**
     * Every argument is a String, so swapping two arguments still compiles and silently sends
     * values under the wrong keys. Keep the argument order in step with the callers.
     */
    public static void taskSave(Context context, String releaseId, String taskId, String typeId, String classifyId, String details, String name, String money, String taskPicture, String address, String startTime, String endTime, String lon, String lat, String phone,String cityId,String areaId,  int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/save";
        Map<String,Object> map=new HashMap<>();
        // taskId is sent only when accepted, so a call without a usable id sends no taskId key at
        // all.
        if(TextUtil.isValidate(taskId))
        map.put("taskId",taskId);
        // The other fields, cityId and areaId included, are put even when null.
        map.put("typeId",typeId);
        map.put("classifyId",classifyId);
        map.put("details",details);
        map.put("name",name);
        map.put("money",money);
        map.put("taskPicture",taskPicture);
        map.put("releaseId",releaseId);
        map.put("address",address);
        map.put("startTime",startTime);
        map.put("endTime",endTime);
        map.put("phone",phone);
        map.put("cityId",cityId);
        map.put("areaId",areaId);
        // The longitude key here is lon, while searchTask uses lng. lon and lat are each added
        // only when accepted.
        if(TextUtil.isValidate(lon))
        map.put("lon",lon);
        if(TextUtil.isValidate(lat))
        map.put("lat",lat);
        SyncHttp.httpPost(context,url,map,TaskSaveBean.class,requestCode,callback);
    }

    /**
     * Reads the reply into the inner class ProductListBean.ProductBean, while productList reads
     * into the outer ProductListBean.
     */
    public static void recommendList(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/product/recommend-list";
        Map<String,Object> map=new HashMap<>();
        SyncHttp.httpPost(context,url,map, ProductListBean.ProductBean.class,requestCode,callback);
    }

    /**
     * Plain paging with no params map; pageNo is sent as its decimal text.
     */
    public static void productList(Context context, int pageNo, String pageSize,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/product/list";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        SyncHttp.httpPost(context,url,map, ProductListBean.class,requestCode,callback);
    }

    /**
     * Both appUserId and type go into params with no check, so null values are sent as keys.
     */
    public static void userEvaluate(Context context, String appUserId,String type, int pageNo, String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/user-evaluate";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        param.put("appUserId",appUserId);
        param.put("type",type);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, CommentRecordBean.class,requestCode,callback);
    }

    /**
     * Reads the reply as UserBean, the same type used by the login calls.
     */
    public static void getDetails(Context context, String appUserId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/get-details";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        SyncHttp.httpPost(context,url,map, UserBean.class,requestCode,callback);
    }

    /**
     * Sends the user and task ids and gets back a BaseBean status.
     */
    public static void cancelTask(Context context, String appUserId, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/cancel-task";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The type value is passed through as given, with no check.
     */
    public static void taskStart(Context context, String appUserId, String taskId,String type, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/start";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        map.put("type",type);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the user and task ids and gets back a BaseBean status.
     */
    public static void userSettlement(Context context, String appUserId, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/user-settlement";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * picList is added only when accepted, unlike isSettlement, which always sends it.
     */
    public static void arbitration(Context context, String appUserId, String taskId, String type, String content, String picList, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/arbitration";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        map.put("type",type);
        map.put("content",content);
        if(TextUtil.isValidate(picList))
        map.put("picList",picList);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * delTask and userDelTask post to different paths with the same two keys.
     */
    public static void delTask(Context context, String appUserId, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/del-task";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Only taskState is optional inside params; appUserId is always included.
     */
    public static void biddingTaskList(Context context, String appUserId, String taskState, int pageNo, String  pageSize,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/bidding-task-list";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        if(TextUtil.isValidate(taskState))
            param.put("taskState",taskState);
        param.put("appUserId",appUserId);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, BiddingTaskBean.class,requestCode,callback);
    }

    /**
     * Sends the user and task ids to the bid-cancel path.
     */
    public static void cancelTaskBid(Context context, String appUserId, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/cancel-task-bid";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Same path and key as showOne, but the reply is read as TaskOrderDetailsBean.
     */
    public static void taskShowOne(Context context, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/show-one";
        Map<String,Object> map=new HashMap<>();
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, TaskOrderDetailsBean.class,requestCode,callback);
    }

    /**
     * Sends both userId and appUserId, each from its own argument. The first argument is userId,
     * not appUserId, so callers must keep that order.
     */
    public static void confirmBid(Context context, String userId, String taskId,String appUserId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/confirm-bid";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        map.put("userId",userId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The order fields are passed through without checks, and number is already text.
     */
    public static void submitOrder(Context context, String userId, String productId, String number, String phone, String name,String address ,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/order/submit-order";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("productId",productId);
        map.put("number",number);
        map.put("phone",phone);
        map.put("name",name);
        map.put("address",address);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the user id and order id and gets back a BaseBean status.
     */
    public static void integralPay(Context context, String appUserId, String orderId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/orderPay/integral-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("orderId",orderId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);

    }

    /**
     * Uses the taskPay path with a taskId key, while balancePay uses the orderPay path with an
     * orderId key.
     */
    public static void balancePay1(Context context, String appUserId, String taskId, String payPassword, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/taskPay/balance-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        map.put("payPassword",payPassword);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }
    /**
     * Uses the orderPay path; the pay password goes under payPassword.
     */
    public static void balancePay(Context context, String appUserId, String orderId, String payPassword, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/orderPay/balance-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("orderId",orderId);
        map.put("payPassword",payPassword);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends userId, not appUserId, together with the order id and the delivery fields.
     */
    public static void orderAddress(Context context, String userId, String orderId, String address, String phone, String name, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/order/order-address";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("orderId",orderId);
        map.put("address",address);
        map.put("phone",phone);
        map.put("name",name);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The space before each put has no effect on the call.
     */
    public static void taskEvaluate(Context context, String appUserId, String taskId, String type, String stars, String content, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/task-evaluate";
        Map<String,Object> map=new HashMap<>();
        map .put("appUserId",appUserId);
        map .put("taskId",taskId);
        map .put("type",type);
        // stars is already a String, so concatenating it keeps the same text. A null stars becomes
        // the text null.
        map .put("stars",""+stars);
        map .put("content",content);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The reply is read as SysNoticeBean; appUserId is the only entry in params.
     */
    public static void sysNotice(Context context, String appUserId, int pageNo, String pageSize,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/sys-notice";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        param.put("appUserId",appUserId);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, SysNoticeBean.class,requestCode,callback);
    }

    /**
     * Same shape as sysNotice, but the reply is read as TaskNoticeBean.
     */
    public static void userNotice(Context context, String appUserId, int pageNo, String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/user-notice";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        param.put("appUserId",appUserId);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, TaskNoticeBean.class,requestCode,callback);
    }

    /**
     * Sends the card and amount fields as given; price is text and is not checked here.
     */
    public static void withdrawCash(Context context, String appUserId, String name, String cardNum,String price, String bankId,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/withdraw-cash";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("name",name);
        map.put("cardNum",cardNum);
        map.put("price",price);
        map.put("bankId",bankId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the token and profile fields together with type and reads the reply as UserBean.
     */
    public static void otherLgnReg(Context context, String token, String type, String name, String sex, String head,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/other-lgn-reg";
        Map<String,Object> map=new HashMap<>();
        map.put("token",token);
        map.put("type",type);
        map.put("name",name);
        map.put("sex",sex);
        map.put("head",head);
        SyncHttp.httpPost(context,url,map, UserBean.class,requestCode,callback);
    }

    /**
     * picList is always sent, even when null.
     */
    public static void isSettlement(Context context, String appUserId,  String taskId, String content, String picList, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/is-settlement";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        map.put("content",content);
        map.put("picList",picList);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The reply is read as HtmlBean, and type selects which setting is requested.
     */
    public static void getSystemSet(Context context, String type, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/system/get-system-set";
        Map<String,Object> map=new HashMap<>();
        map.put("type",type);
        SyncHttp.httpPost(context,url,map, HtmlBean.class,requestCode,callback);
    }

    /**
     * The reply is read as BankCarListBean, keyed by the user id.
     */
    public static void getCardList(Context context, String appUserId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/get-card-list";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        SyncHttp.httpPost(context,url,map, BankCarListBean.class,requestCode,callback);
    }

    /**
     * Posts an empty map and reads the reply as BankBean.
     */
    public static void getBankList(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/system/get-bank-list";
        Map<String,Object> map=new HashMap<>();
        SyncHttp.httpPost(context,url,map, BankBean.class,requestCode,callback);
    }

    /**
     * Sends an id together with the card fields; the id is passed through as given.
     */
    public static void addBankCard(Context context, String appUserId, String id, String bankId, String name, String number, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/add-bank-card";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("id",id);
        map.put("bankId",bankId);
        map.put("name",name);
        map.put("number",number);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the user id and card id to the delete path.
     */
    public static void delBankCard(Context context, String appUserId, String id, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/del-bank-card";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("id",id);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Uses String.class as the reply type instead of a bean class.
     */
    public static void getMinMoney(Context context, String type, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/system/get-min-money";
        Map<String,Object> map=new HashMap<>();
        map.put("type",type);
        SyncHttp.httpPost(context,url,map, String.class,requestCode,callback);
    }

    /**
     * Sends the user id and the feedback content.
     */
    public static void addFeedback(Context context, String appUserId, String content, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/add-feedback";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("content",content);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends two pictures, under authPic and authPic2, with the real name and identity number.
     */
    public static void userAuth(Context context, String appUserId, String realName, String identificationCards, String authPic, String authPic2, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/auth";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("realName",realName);
        map.put("identificationCards",identificationCards);
        map.put("authPic",authPic);
        map.put("authPic2",authPic2);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Same fields as withdrawCash, sent to the promote path.
     */
    public static void promoteWithdrawCash(Context context, String appUserId, String name, String cardNum, String price, String bankId,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/promote-withdraw-cash";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("name",name);
        map.put("cardNum",cardNum);
        map.put("price",price);
        map.put("bankId",bankId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * type goes into params only when accepted; appUserId is always added.
     */
    public static void promoteMoney(Context context, String appUserId, String type, int pageNo, String pageSize,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/promote-money";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        if(TextUtil.isValidate(type))
            param.put("type",type);
        param.put("appUserId",appUserId);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, PromoteMoneyListBean.class,requestCode,callback);
    }

    /**
     * Uses the taskPay path with a taskId key, while aliNativeTask uses the orderPay path with an
     * orderId key.
     */
    public static void aliNativeTask1(Context context, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/taskPay/ali-native-task";
        Map<String,Object> map=new HashMap<>();
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, AliPayBean.class,requestCode,callback);
    }

    /**
     * Uses the orderPay path and reads the reply as AliPayBean.
     */
    public static void aliNativeTask(Context context, String orderId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/orderPay/ali-native-task";
        Map<String,Object> map=new HashMap<>();
        map.put("orderId",orderId);
        SyncHttp.httpPost(context,url,map, AliPayBean.class,requestCode,callback);
    }

    /**
     * This status check also reads its reply as AliPayBean.
     */
    public static void orderIsPay(Context context, String orderId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/order/order-is-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("orderId",orderId);
        SyncHttp.httpPost(context,url,map, AliPayBean.class,requestCode,callback);
    }

    /**
     * Like orderIsPay, but keyed by taskId on the task path, and also read as AliPayBean.
     */
    public static void taskIsPay(Context context, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/task-is-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, AliPayBean.class,requestCode,callback);
    }

    /**
     * The trade number goes under the snake_case key out_trade_no, unlike the camelCase keys
     * elsewhere.
     */
    public static void wxpayUnifiedTask(Context context, String outTradeNo, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/taskPay/wxpay-unified-task";
        Map<String,Object> map=new HashMap<>();
        map.put("out_trade_no",outTradeNo);
        SyncHttp.httpPost(context,url,map, WxPayBean.class,requestCode,callback);
    }

    /**
     * Same key as wxpayUnifiedTask, sent to the orderPay path.
     */
    public static void wxpayUnifiedOrder(Context context, String outTradeNo, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/orderPay/wxpay-unified-order";
        Map<String,Object> map=new HashMap<>();
        map.put("out_trade_no",outTradeNo);
        SyncHttp.httpPost(context,url,map, WxPayBean.class,requestCode,callback);
    }

    /**
     * Sends the same two keys as delTask, but to the user-del-task path.
     */
    public static void userDelTask(Context context, String appUserId, String taskId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/user-del-task";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("taskId",taskId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the user id and code to the add-code path.
     */
    public static void addCode(Context context, String appUserId, String code, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/add-code";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("code",code);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The reply is read as ReadStatBean.
     */
    public static void isRade(Context context, String appUserId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/is-rade";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        SyncHttp.httpPost(context,url,map, ReadStatBean.class,requestCode,callback);
    }

    /**
     * Sends the phone, code and login token together, reads the reply as UserBean, and passes
     * areaCode through unchecked.
     */
    public static void bindPhone(Context context, String phone, String areaCode, String verificationCode, String token, String type, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/bind-phone";
        Map<String,Object> map=new HashMap<>();
        map.put("phone",phone);
        map.put("verificationCode",verificationCode);
        map.put("token",token);
        map.put("type",type);
        map.put("areaCode",areaCode);
        SyncHttp.httpPost(context,url,map, UserBean.class,requestCode,callback);
    }

    /**
     * Marks a user notice; readSysnotice sends the same keys to a separate path.
     */
    public static void readNotice(Context context, String appUserId, String id, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/read-notice";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("id",id);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Same keys as readNotice, sent to the system-notice path.
     */
    public static void readSysnotice(Context context, String appUserId, String id, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/read-sysnotice";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("id",id);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * type is passed through as given alongside the notice id.
     */
    public static void delNotice(Context context, String appUserId, String id, String type, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/del-notice";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("id",id);
        map.put("type",type);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends only the phone number.
     */
    public static void sendRegisterCode(Context context, String phone, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/sendRegisterCode";
        Map<String,Object> map=new HashMap<>();
        map.put("phone",phone);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the user id together with the new phone number.
     */
    public static void otherPhoneCode(Context context, String appUserId, String phone, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/otherPhoneCode";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("phone",phone);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Uses the key userId, not appUserId, with the new payment password.
     */
    public static void payPwd(Context context, String password, String userId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/set-payment-password";
        Map<String,Object> map=new HashMap<>();
        map.put("password",password);
        map.put("userId",userId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends the same two keys as payPwd, but to the confirm path.
     */
    public static void payPwdRight(Context context, String password, String userId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/confirm-password";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("password",password);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Always sends type app.
     */
    public static void getHomepageTask(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/system/getType";
        Map<String,Object> map=new HashMap<>();
        map.put("type","app");
        SyncHttp.httpPost(context,url,map, HomepageBean.class,requestCode,callback);
    }

    /**
     * Always sends type 1.
     */
    public static void getVersion(Context context, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/system/get-version";
        Map<String,Object> map=new HashMap<>();
        map.put("type","1");
        SyncHttp.httpPost(context,url,map, VersionBean.class,requestCode,callback);
    }

    /**
     * The reply is read as UserBean.
     */
    public static void distribution(Context context, String phone, String verificationCode, String code, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/distribution";
        Map<String,Object> map=new HashMap<>();
        map.put("phone",phone);
        map.put("verificationCode",verificationCode);
        map.put("code",code);
        SyncHttp.httpPost(context,url,map, UserBean.class,requestCode,callback);
    }

    /**
     * typeId is always put into params, even when null.
     */
    public static void taskList(Context context, String typeId,int pageNo,String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/task/find-task-list";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        param.put("typeId",typeId);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, TaskListBean.class,requestCode,callback);
    }

    /**
     * Sends the post fields as given, isTop and images included, and reads the reply as
     * ReleaseBean.
     */
    public static void release(Context context, String userId, String title, String money, String content, String isTop, String images, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/release";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("title",title);
        map.put("money",money);
        map.put("content",content);
        map.put("isTop",isTop);
        map.put("images",images);
        SyncHttp.httpPost(context,url,map, ReleaseBean.class,requestCode,callback);
    }

    /**
     * userId is the only entry in params.
     */
    public static void infolist(Context context, String userId, int pageNo, String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/list";
        Map<String,Object> map=new HashMap<>();
        map.put("pageNo",""+pageNo);
        map.put("pageSize",pageSize);
        HashMap<String,Object> param =new HashMap<>();
        param.put("userId",userId);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, InfolistBean.class,requestCode,callback);
    }

    /**
     * Sends the info id and user id.
     */
    public static void spot(Context context, String userId, String infoId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/spot";
        Map<String,Object> map=new HashMap<>();
        map.put("infoId",infoId);
        map.put("userId",userId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }


    /**
     * Puts pageSize before pageNo, which makes no difference in a HashMap.
     */
    public static void myList(Context context, String userId, String type, int pageNo, String pageSize, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/myList";
        Map<String,Object> map=new HashMap<>();
        map.put("pageSize",pageSize);
        map.put("pageNo",""+pageNo);
        HashMap<String,Object> param =new HashMap<>();
        param.put("userId",userId);
        param.put("type",type);
        map.put("params",param);
        SyncHttp.httpPost(context,url,map, MyNewsBean.class,requestCode,callback);
    }

    /**
     * A sixth user save variant that sends only sexType.
     */
    public static void userSaveSexType(Context context, String appUserId, String sexType, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/user/save";
        Map<String,Object> map=new HashMap<>();
        map.put("appUserId",appUserId);
        map.put("sexType",sexType);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends userId, infoId and type.
     */
    public static void infoDown(Context context, String userId, String infoId, String type, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/down";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("infoId",infoId);
        map.put("type",type);
        SyncHttp.httpPost(context,url,map,BaseBean.class,requestCode,callback);
    }

    /**
     * The info id goes under the capitalised key InfoId, unlike the infoId key used by the info
     * paths.
     */
    public static void wxPayTop(Context context, String userId, String infoId, String money,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/infoPay/wxpay-unified-info-top";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("InfoId",infoId);
        map.put("money",money);
        SyncHttp.httpPost(context,url,map, WxPayBean.class,requestCode,callback);
    }

    /**
     * Uses the same InfoId key as wxPayTop and reads the reply as AliPayBean.
     */
    public static void aliPayTop(Context context, String userId, String infoId, String money,int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/infoPay/ali-native-info-top";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("InfoId",infoId);
        map.put("money",money);
        SyncHttp.httpPost(context,url,map, AliPayBean.class,requestCode,callback);
    }

    /**
     * Sends the same InfoId key plus payPassword and gets back a BaseBean status.
     */
    public static void yuePayTop(Context context, String userId, String infoId, String money,String payPassword, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/infoPay/top-balance-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("InfoId",infoId);
        map.put("money",money);
        map.put("payPassword",payPassword);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * Sends out_trade_no to the infoPay path.
     */
    public static void wxpayUnifiedInfo(Context context, String outTradeNo, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/infoPay/wxpay-unified-info";
        Map<String,Object> map=new HashMap<>();
        map.put("out_trade_no",outTradeNo);
        SyncHttp.httpPost(context,url,map, WxPayBean.class,requestCode,callback);
    }

    /**
     * Keyed by payId, not infoId.
     */
    public static void aliNativeInfo(Context context, String payId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/infoPay/ali-native-info";
        Map<String,Object> map=new HashMap<>();
        map.put("payId",payId);
        SyncHttp.httpPost(context,url,map, AliPayBean.class,requestCode,callback);
    }

    /**
     * Sends userId, payId and payPassword.
     */
    public static void infoPay(Context context, String userId, String payId, String payPassword, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/infoPay/balance-pay";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("payId",payId);
        map.put("payPassword",payPassword);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

    /**
     * The reply is read as InfoPayingBean.
     */
    public static void infoPaying(Context context, String userId, String infoId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/paying";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("infoId",infoId);
        SyncHttp.httpPost(context,url,map, InfoPayingBean.class,requestCode,callback);
    }

    /**
     * The reply is read as NewsDetailsBean.
     */
    public static void infoDetails(Context context, String userId, String infoId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/details";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("infoId",infoId);
        SyncHttp.httpPost(context,url,map, NewsDetailsBean.class,requestCode,callback);
    }

    /**
     * parentId is always put, even when null.
     */
    public static void infoComment(Context context, String userId, String infoId,String content,String parentId, int requestCode, HttpCallback callback) {
        String url= "http://www.taskapp.example:8090/taskApi/info/comment";
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("infoId",infoId);
        map.put("content",content);
        map.put("parentId",parentId);
        SyncHttp.httpPost(context,url,map, BaseBean.class,requestCode,callback);
    }

}
