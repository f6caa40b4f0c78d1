/*
 * Serves as one entry point for the SDK's screens and flows: account work goes to the register,
 * upgrade, login and logout managers, and web, privacy and contract screens start directly through
 * Intents. Each screen Intent names the screen's model class in the "model" extra as a fully
 * qualified class name string. WebActivity hosts web pages, and SdkActivity hosts the other
 * screens. Two static callback fields hold shared state. loadPayWeb stores the pay callback that
 * payFinish later reports to. The four-argument userAgreement stores the agreement callback that
 * agreeUserAgreement or noAgreeUserAgreement later reports to. Each store must therefore happen
 * before the matching report.
 */
package com.elvano.sdk.gtarcade.module;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.WebActivity;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.callback.UserAgreementCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.ContractCheckBoxInfo;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;

import java.io.Serializable;
import java.util.List;

/**
 * 负责跳转SdkActivity
 */
public class UiManager {
    /**
     * Backing field for getInstance; the class's only other state is the two static callbacks.
     */
    private static UiManager sUiManager;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UiManager getInstance() {
        if (sUiManager == null) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    /**
     * 开启游客注册流程
     *
     * @param context
     * @param isAutoLogin 游客注册成功后,是否需要自动登录,true是，false否
     * @param callback    注册结果回调
     */
    public void guestRegister(Context context, boolean isAutoLogin, OnRequestListener<User> callback) {
        RegisterManager.getInstance().registerGuestAccount(context, isAutoLogin, callback);
    }

    /**
     * 游客升级UI调用
     *
     * @param context
     */
    public void guestUpgrade(Context context) {
        UpgradeManager.getInstance().guestUpgrade(context);
    }

    // -------------------web模块--------------------//

    public void loadWeb(Context context, String url) {
        // Same as loadWeb(context, url, false, true, 0): no dialog callback, title shown, open
        // type 0.
        loadWeb(context, url, false);
    }

    /**
     * 加载webview界面,包括一个url
     *
     * @param context
     * @param url
     * @param dialogIsCallback 传给web界面的 dialog_is_callback 参数
     */
    public void loadWeb(Context context, String url, boolean dialogIsCallback) {
        // Fills in the defaults: title shown and open type 0, which the Javadoc describes as no
        // mode set.
        loadWeb(context, url, dialogIsCallback, true, 0);
    }

    /**
     * 加载webview界面,包括一个url
     *
     * @param context
     * @param url
     * @param dialogIsCallback 传给web界面的 dialog_is_callback 参数
     * @param webIsTitle       是否显示webtitle
     * @param webOpenType      web浏览模式,0是不设置任何模式
     */
    public void loadWeb(Context context, String url, boolean dialogIsCallback, boolean webIsTitle, int webOpenType) {
        // The extras below are read by WebActivity; "model" carries the web model class name as a
        // string, not a class reference.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.web.WebModel");
        intent.putExtra("url", url);
        intent.putExtra("dialog_is_callback", dialogIsCallback);
        intent.putExtra("web_is_title", webIsTitle);
        intent.putExtra("web_open_type", webOpenType);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /***********************************************************
     * 开放平台web 支付使用
     ***********************************************************/
    private static PayCallback payCallback;

    /**
     * 加载支付url
     *
     * @param context
     * @param url
     * @param payCallback
     */
    public void loadPayWeb(Context context, String url, PayCallback payCallback) {
        // Stored before the page opens so a later payFinish reports to this caller; a second
        // loadPayWeb replaces the earlier callback, because the field is static and shared.
        this.payCallback = payCallback;
        // Passes web open type 3 instead of the default 0, with the title shown and no dialog
        // callback.
        loadWeb(context, url, false, true, 3);
    }

    /**
     * 支付完成,回调业务层的支付回调
     */
    public void payFinish() {
        // If loadPayWeb has not stored a callback, nothing is reported; otherwise the code is 1.
        if (payCallback != null) {
            payCallback.onFinish(1, "支付完成");
        }
    }


    /***********************************************************************************************
     * 用户隐私协议回调
     **/
    private static UserAgreementCallback userAgreementCallback;

    /**
     * Reports code 1 to the callback stored by the last userAgreement call; if that call passed no
     * callback, this does nothing.
     */
    public void agreeUserAgreement() {
        if (userAgreementCallback != null) {
            userAgreementCallback.onSuccess(1, "已同意用户隐私");
        }
    }

    /**
     * Reports code -1 to the same stored callback; with no stored callback, nothing happens.
     */
    public void noAgreeUserAgreement() {
        if (userAgreementCallback != null) {
            userAgreementCallback.onFailed(-1, "未同意用户隐私");
        }
    }
    /**********************************************************************************************/

    /**
     * 开启登录UI,从app入口进行登录,所有流程sdk自己处理
     *
     * @param context  activity传递
     * @param callback 回调接口
     */
    public void login(Context context, LoginCallback callback) {
        LoginManager.getInstance().loginWay(context, callback);
    }

    /**
     * 开启地区选择
     *
     * @param context
     * @param selectcallback 欧盟中gdpr的回调
     */
    public void selectRegion(Context context, EUSelectcallback selectcallback) {
        // Always passes true as the middle argument to LoginManager.selectRegion.
        LoginManager.getInstance().selectRegion(context, true, selectcallback);
    }

    /**
     * 重新开启登录界面
     *
     * @param context
     * @param callback LoginCallback
     */
    public void automaticLoginPage(Context context, LoginCallback callback) {
        LoginManager.getInstance().secondaryLoginUi(context, callback);
    }
    /**
     * 业务层进行account和password的一次登录请求
     * @param context
     * @param account
     * @param password
     */

    public void loginRequest(Context context, String account, String password) {
        // Reports two analytics steps (2.4, then 2.5) before the request is sent.
        GtaAnalysisUtils.getInstance().reportSecond("OpenLogin", "打开登录页面", "2.4");
        GtaAnalysisUtils.getInstance().reportSecond("SdkLoginVerify", "渠道开始登录", "2.5");
        // Passes empty strings, false and null for the remaining parameters, so no result listener
        // is handed over from here.
        LoginManager.getInstance().loginRequest(context, account, password, "", "", false, null);
    }

    /************************************************************
     * 封装用户隐私模块
     *********************************************/
    public void userAgreement(Context context) {
        // Passes a null callback, which also clears any agreement callback stored by an earlier
        // call.
        userAgreement(context, false, null);
    }

    /**
     * Keeps goToMethod but passes a null callback, which also clears the stored agreement
     * callback.
     */
    public void userAgreement(Context context, String goToMethod) {
        userAgreement(context, false, goToMethod, null);
    }

    /**
     * 启动用户隐私界面
     *
     * @param showBack  是否显示退出按钮
     * @param goToMethod 接入方存储用户的 操作行为，
     *                  比如 login成功之后调用 user agreement 方法，这样显示时候便知，其用户对那一事件操作之后的行为
     * @param callback
     */
    public void userAgreement(Context context, boolean showBack, UserAgreementCallback callback) {
        userAgreement(context, showBack, null, callback);
    }

    public void userAgreement(Context context,
                              boolean showBack,
                              String goToMethod,
                              UserAgreementCallback userAgreementCallback) {
        GtaAnalysisUtils.getInstance().reportSecond("Privacy", "隐私协议", "2.1");
        // Assigned even when the argument is null, so each call replaces the stored callback that
        // agreeUserAgreement and noAgreeUserAgreement report to.
        this.userAgreementCallback = userAgreementCallback;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("show_back", showBack);
        intent.putExtra("go_to_method", goToMethod);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.UserAgreementModel");
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing SdkActivity forward and clears the activities
        // above it; unlike loadWeb, no FLAG_ACTIVITY_NEW_TASK is set, so the context should be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 开启欧盟用户的 gdpr 合同明细界面
     *
     * @param context         Activity
     * @param goToPage        需要进入的页面
     * @param contractInfo    具体的合同信息
     * @param listContractInfo 当前合同列表
     */
    public void treatyDetailsUi(Context context, String goToPage,
                                ContractCheckBoxInfo contractInfo, List<ContractCheckBoxInfo> listContractInfo) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.TreatyDetailsModel");
        intent.putExtra("go_to_page", goToPage);
        intent.putExtra("contract_info", contractInfo);
        // List itself is not Serializable, so the cast selects the Serializable overload of
        // putExtra; the list object passed in must really be serializable, such as an ArrayList.
        intent.putExtra("list_contract_info", (Serializable) listContractInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 退出账号
     *
     * @param context
     */
    public void logout(Context context, LogoutCallback callback) {
        // Delegates the whole logout flow, including reporting the result, to LogoutManager.
        LogoutManager.getInstance().logout(context, callback);
    }

    public void register(Context context, String account) {
        RegisterManager.getInstance().register(context, account);
    }

}
