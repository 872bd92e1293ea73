/*
 * Sends GET and POST requests through CallServer's shared request queue and reports each outcome
 * to an HttpCallback as onResult(msgWhat, Object[]). It also starts file downloads on the download
 * queue and reports their progress to an IProgressCallback. Each request uses the calling Context
 * as its cancel sign, so CallServer.cancelBySign(context) drops that screen's requests. Successful
 * bodies pass through successDeal, which handles the 302 code and JSON parsing. Failures report an
 * array of null, Configs.FAIL and the body text or an empty string.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblania.taskReleaseApp.R;
import com.oblania.taskReleaseApp.bean.Configs;
import com.oblania.taskReleaseApp.impl.HttpCallback;
import com.ueueo.log.UELog;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装Get、Post请求及文件下载
 * 网络访问的统一入口
 */
public class SyncHttp {

    /**
     * @param context     上下文
     * @param urlPath     请求的完整URL
     * @param keyValue    需要传递的参数的键值对, Get传递就使用keyValue就可以, Post传递需要对数据处理
     * @param cls         根据cls指定的数据类型进行JSON解析
     * @param msgWhat     用来标识请求及其返回结果
     * @param httpCallback 访问返回的结果回调接口 回调onResult()方法
     * @param <T>         根据cls指定的数据类型进行JSON解析
     */
    public static <T> void httpGet(final Context context, String urlPath, Map<String, Object> keyValue, final Class<T> cls, final int msgWhat, final HttpCallback httpCallback) {
        SysPrintUtil.pt("访问的URL为===", urlPath);
        // Parameters from keyValue are added to the request; a null map sends the bare URL.
        Request<String> request = NoHttp.createStringRequest(urlPath, RequestMethod.GET);
        if (keyValue != null) {
            //如果Get请求有参数，将参数拼接到url中
            request.add(keyValue);
        }
        //取消请求的标识，让其依赖于Activity的生命周期，可以在Activity退出的时候，可以取消请求， 避免Activity退出出现异常
        request.setCancelSign(context);
        // msgWhat is both the queue's what and the value handed back to the callback, letting one
        // callback tell several requests apart.
        CallServer.getInstance().add(msgWhat, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body text goes to successDeal, which either parses it or handles the 302
                // code.
                successDeal(response.get().toString(), context, msgWhat, cls, httpCallback);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                //服务器请求返回的不是成功的SUCCESS ，表示出现异常
                String errorDec = response != null && response.get() != null ? response.get().toString() : "";
                SysPrintUtil.pt("获取到的服务器数据为=", errorDec);
                String errorCode = Configs.FAIL;
                // 把json处理好，直接返回给外部，没有数据
                Object[] objs = {null, errorCode, errorDec};
                // Without a callback, the failure is only logged.
                if (httpCallback != null) {
                    httpCallback.onResult(msgWhat, objs);
                }
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * @param context     上下文
     * @param urlPath     请求的完整URL
     * @param keyValue    需要传递的参数的键值对, 放在json的data字段中提交
     * @param cls         根据cls指定的数据类型进行JSON解析
     * @param msgWhat     用来标识请求及其返回结果
     * @param httpCallback 访问返回的结果回调接口
     * @param <T>         指定对应的数据封装类
     */
    public static <T> void httpPost(final Context context, final String urlPath, Map<String, Object> keyValue, final Class<T> cls, final int msgWhat, final HttpCallback httpCallback) {
        SysPrintUtil.pt("访问的URL为===", urlPath);
        // Unlike httpGet, the parameters are not added as request fields but sent as a JSON body.
        Request<String> request = NoHttp.createStringRequest(urlPath, RequestMethod.POST);
        //创建一个存放json的Map， 使用如下键值对存储
        Map<String, Object> map = new HashMap<>();
        // Wrapping puts the parameters under "data", e.g. {"id":5} is posted as {"data":{"id":5}}.
        map.put("data", keyValue);
        String json = new Gson().toJson(map);
        SysPrintUtil.pt("Post的json数据为===", json);
        if (TextUtil.isValidate(json))
            request.setDefineRequestBodyForJson(json);//设置请求 消息体
        System.out.println("链接地址为" + urlPath);
        request.setCancelSign(context);
        CallServer.getInstance().add(msgWhat, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
            	// The URL and body are logged, then the body takes the same successDeal path that
            	// httpGet uses.
            	UELog.tag("SyncHttp").append("POST  " + urlPath);
            	UELog.tag("SyncHttp").append("返回结果");
            	UELog.tag("SyncHttp").json(response.get());
                SysPrintUtil.pt("获取的服务器数据为", response.get().toString());
                successDeal(response.get().toString(), context, msgWhat, cls, httpCallback);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            	// Both branches report {null, FAIL, description}. They differ only in whether the
            	// body text or an empty string becomes the description, and in the log tag used.
            	if(response != null && response.get() != null){
					UELog.tag("SyncHttp_Fail").append("POST  " + urlPath);
					UELog.tag("SyncHttp_Fail").append("返回结果");
					UELog.tag("SyncHttp_Fail").append(response.get());
					//服务器请求返回的不是成功的SUCCESS ，表示出现异常
					SysPrintUtil.pt("获取的服务器数据为", response.get().toString());
					String errorCode = Configs.FAIL;
					String errorDec = response.get().toString();
					// 把json处理好，直接返回给外部，没有数据
					Object[] objs = {null, errorCode, errorDec};
					if (httpCallback != null) {
						httpCallback.onResult(msgWhat, objs);
					}
				}else {
        			//获取的服务器数据为空
					UELog.tag("SyncHttp").append("POST  " + urlPath);
					UELog.tag("SyncHttp").append("返回结果onFailed");
					UELog.tag("SyncHttp").append("");
					String errorCode = Configs.FAIL;
					String errorDec = "";
					// 把json处理好，直接返回给外部，没有数据
					Object[] objs = {null, errorCode, errorDec};
					if (httpCallback != null) {
						httpCallback.onResult(msgWhat, objs);
					}
				}
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * 使用文件下载的方式获取相关的文件
     *
     * @param context  上下文
     * @param urlPath  下载文件的完整URL
     * @param savePath 文件保存目录
     * @param msgWhat  用来标识下载请求
     * @param callback 进度显示的回调接口 返回下载进度、文件大小和速度
     * @param <T>      指定对应的数据封装类
     */
    public static <T> void downFile(Context context, String urlPath, String savePath, int msgWhat, final IProgressCallback callback) {
        Message msg = new Message();
        msg.what = msgWhat;
        SysPrintUtil.pt("访问的URL为===", urlPath);
        // The file is saved under savePath. Only progress is forwarded, so finish, error and
        // cancel are not reported to the callback.
        DownloadRequest request = NoHttp.createDownloadRequest(urlPath, RequestMethod.GET, savePath, false);
        request.setCancelSign(context);
        // Downloads live on the separate download queue, so CallServer's cancelAll and stopAll,
        // which act on the request queue, do not reach them.
        CallServer.getDownloadInstance().add(msgWhat, request, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                // Values are passed straight through from NoHttp's onProgress without conversion.
                if (callback != null) {
                    callback.onILoading(progress, fileCount, speed);
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }


    /**
     * Receives the download progress, the file size and the speed exactly as NoHttp reports them.
     */
    public interface IProgressCallback {
        void onILoading(int progress, long fileCount, long speed);
    }


    /**
     * 成功的处理
     *
     * @param result      从服务器获取的数据处理之前
     * @param context      Activity上下文
     * @param msgWhat      区别消息的what
     * @param cls          需要解析的对象
     * @param httpCallback 访问返回的结果回调接口
     * @param <T>          使用对象解析数据
     */
    private static <T> void successDeal(String result, Context context, final int msgWhat, Class<T> cls, final HttpCallback httpCallback) {
        SysPrintUtil.pt("获取到的服务器数据为=", result.toString());
        // The check is a plain substring match on "code":"302" with quotes and no spaces. A body
        // written as "code": "302", or with a numeric 302, does not match and is parsed normally.
        if (result.contains("\"code\":\"302\"")) {
            //返回302时清除用户信息并提示重新登录
            UserInfoUtil.clearUserBean(context);
            // After the toast the method ends without calling httpCallback, so the caller gets no
            // onResult for this request.
            ToastUtil.showToast(context, context.getResources().getString(R.string.remote_login), Toast.LENGTH_SHORT);
        } else {
            Object[] objs;
            try {
                // The array's shape comes from JsonUtils.getJsonList. Any parsing exception
                // becomes {null, Configs.ERROR, exception text}, so the callback still fires.
                objs = JsonUtils.getJsonList(result, cls);
            } catch (Exception e) {
                SysPrintUtil.pt("数据解析异常", e.toString());
                objs = new Object[]{null, Configs.ERROR, e.toString()};
            }

            if (httpCallback != null) {
                httpCallback.onResult(msgWhat, objs);
            }
        }
    }
}
