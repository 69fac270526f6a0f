/*
 * Turns a raw HTTP response string into typed callbacks. onSuccess parses the envelope, checks it
 * with isSuccess, converts the data field to the subclass's type argument T with Gson, then calls
 * success. Empty bodies, business errors, parse failures and transport failures all end in error.
 * A subclass must extend this class directly with a concrete type argument, such as new
 * BaseRequestCallback<Foo>() {}, because T is read from the generic superclass.
 */
package com.cyvora.mnjt.biztool.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.cyvora.mnjt.login.AccountManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseRequestCallback<T> implements RequestCallback {

    @Override
    public void onSuccess(String response) {
        if (TextUtils.isEmpty(response)){
            error("","数据为空");
            return;
        }
        try {
            // Every "[]" in the body is replaced with null before parsing, so {"data":[]} becomes
            // {"data":null}. The same happens to "[]" inside string values.
            String jsonStr = response.replace("[]","null");
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (isSuccess(jsonObject)){

                Gson gson = new Gson();

                // The whole body is also mapped onto BaseServer and passed to success along with
                // the payload.
                BaseServer baseServer = gson.fromJson(jsonStr,BaseServer.class);
                if (baseServer == null){
                    error("","数据错误");
                }else {
                    String content = getContentJson(jsonObject);
                    Type type = getSuperclassTypeParameter(getClass());
                    // 如果泛型的class是string说明接口的data节是字串，直接处理
                    if (type == String.class){
                        success((T) content,baseServer,jsonStr);
                    }else {
                        T t = gson.fromJson(content,type);
                        success(t,baseServer,jsonStr);
                    }

                }

            }else {
                // Missing code or msg fields arrive as empty strings.
                error(jsonObject.optString("code"),jsonObject.optString("msg"));
            }
        }catch (Exception e) {
            e.printStackTrace();
            error("","解析错误");
        }
    }

    @Override
    public void onFailure(String message) {
        // Transport failures are reported with code "-1" and the network message.
        error("-1",message);
    }


    /**
     *   判断是否请求成功
     */
    public boolean isSuccess(JSONObject data) {
        // optInt returns 0 when "code" is absent or not numeric, so such a response counts as
        // successful.
        int bizcode = data.optInt("code");
        if (bizcode == 0) {
            return true;
        }
        if (!TextUtils.isEmpty(AccountManager.getInstance().getAccid()))
        {
            TextUtils.isEmpty(AccountManager.getInstance().getToken());
        }
        return false;
    }


    /**
     * json 中获取data的值，方便格式不统一时重写
     */
    public String getContentJson(JSONObject data){
        // Returns "" when there is no data field. Override this method to read the payload from
        // another field.
        return data.optString("data");
    }


    public boolean needAutoJumpLogin(){
        return true;
    }

    public abstract void success(T data, BaseServer entity,String json);
    public abstract void error(String errorCode, String errorMsg);


    private T getInstanceOfT() {
        Class cls = (Class) ((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        T result = null;
        try {
            result = (T) cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;

    }


    private Class<T> getClassOfT() {
        return (Class) ((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Returns the first type parameter of {@code clazz}'s superclass. For example, if Foo implements
     * {@code Iterator<String>}, {@code String} is the first type parameter of {@code Iterator} that
     * {@code Foo} extends.
     **/
    public Type getSuperclassTypeParameter(Class<?> clazz) {
        // Throws when the subclass extends the raw type. canonicalize makes nested generic
        // arguments such as List<Foo> usable by Gson.
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
