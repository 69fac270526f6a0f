/*
 * Turns a raw HTTP response string into typed callbacks. The envelope is parsed into BaseServer_CJ
 * and the data field is converted with Gson into the subclass's type argument T before success is
 * called. Empty bodies, business errors, parse failures and transport failures all end in error.
 * On a business error, the message is read from errorMsg, or from msg when errorMsg is empty. A
 * subclass must extend this class directly with a concrete type argument, because T is read from
 * the generic superclass.
 */
package com.cyvora.mnjt.biztool.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.cyvora.mnjt.login.AccountManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseRequestCallback_CJ<T> implements RequestCallback {

    @Override
    public void onSuccess(String response) {
        if (TextUtils.isEmpty(response)){
            error("","数据为空");
            return;
        }
        try {
            // Every "[]" in the body, including inside string values, is replaced with null before
            // parsing, so {"data":[]} becomes {"data":null}.
            String jsonStr = response.replace("[]","null");
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (isSuccess(jsonObject)){

                Gson gson = new Gson();

                // The whole body is mapped onto BaseServer_CJ and passed to success together with
                // the payload.
                BaseServer_CJ baseServer = gson.fromJson(jsonStr,BaseServer_CJ.class);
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
                String code = jsonObject.optString("code");

                // errorMsg is preferred over msg. A body such as {"code":5,"msg":"x"} reaches
                // error as ("5","x").
                String errorMsg = jsonObject.optString("errorMsg");
                if (TextUtils.isEmpty(errorMsg)){
                    errorMsg = jsonObject.optString("msg");
                }
                error(code,errorMsg);
            }
        }catch (Exception e) {
            e.printStackTrace();
            error("","解析错误");
        }
    }

    @Override
    public void onFailure(String message) {
        // Transport failures use code "-1" with the network message.
        error("-1",message);
    }


    /**
     *   判断是否请求成功
     */
    public boolean isSuccess(JSONObject data) {
        // A missing or non-numeric code reads as 0 and so counts as success.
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
        // Returns "" when data is absent. Override this method when the payload sits under another
        // field.
        return data.optString("data");
    }


    public boolean needAutoJumpLogin(){
        return true;
    }

    public abstract void success(T data, BaseServer_CJ entity, String json);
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
        // Throws for a raw superclass. canonicalize turns the type argument into a form Gson
        // accepts, including nested generics.
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
