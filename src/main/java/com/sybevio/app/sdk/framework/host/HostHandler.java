/*
 * Singleton that checks the configured main and static hosts and saves a replacement host to
 * config when the current one fails. For each host it tries DNS resolution, then a ping, then
 * fetches a list of candidate hosts from a pool URL and pings them in turn. Only that last step
 * reaches the caller's callback, and its SUCCESS info is the answering host passed to the save
 * method. Nothing is saved when the current host passes either of the first two checks.
 */
package com.sybevio.app.sdk.framework.host;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sybevio.app.sdk.framework.PoolNetWorkUtils;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.io.IOException;
import java.util.List;

public class HostHandler {

    private HostCheck hostCheck;

    private static final HostHandler INSTANCE = new HostHandler();

    private HostHandler() {
        hostCheck = new HostCheck();
    }

    /**
     * Moves to the next step only on FAIL, and nothing runs unless both host and pool URL are
     * non-empty. hostCallBack is never called when the host resolves, answers ping, or the
     * candidate list is empty or fails to load.
     */
    private void checkCurrentHostValid(final String host, String domainHostApiUrl, final HostCheck.CallBack hostCallBack) {
        PoolSdkLog.logError("checkCurrentHostValid" + host);
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(domainHostApiUrl)) {
            getHostCheck().checkHost(host, new HostCheck.CallBack() {
                @Override
                public void result(int status, String info) {
                    if (status == HostCheck.CallBack.FAIL) {
                        getHostCheck().pingHost(host, new HostCheck.CallBack() {
                            @Override
                            public void result(int status, String info) {
                                if (status == HostCheck.CallBack.FAIL) {
                                    try {
                                        // This fetch runs synchronously inside pingHost's
                                        // callback, on the idle-task thread rather than the
                                        // caller's. An IOException or an empty list ends the chain
                                        // without a report.
                                        List<String> hostList = PoolNetWorkUtils.httpGetLinesSync(domainHostApiUrl);
                                        if (hostList != null && hostList.size() > 0) {
                                            getHostCheck().checkArrayHostCheck(hostList, hostCallBack);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The host comes from logincheckurl, and an empty host stops inside checkCurrentHostValid. The
     * check runs only when domainpoolurl is set.
     */
    private void checkMainHost(Context context) {
        String logincheckurl = PoolSdkConfig.getConfigByKey("logincheckurl");
        String host = Uri.parse(logincheckurl).getHost();
        String domainPoolUrl = PoolSdkConfig.getConfigByKey("domainpoolurl");
        if (!TextUtils.isEmpty(domainPoolUrl)) {
            checkCurrentHostValid(host, domainPoolUrl, new HostCheck.CallBack() {
                @Override
                public void result(int status, String info) {
                    if (status == HostCheck.CallBack.SUCCESS) {
                        // info is the host name that answered in checkArrayHostCheck, not a full
                        // URL.
                        PoolSdkConfig.saveConfigMainUrl(context, info);
                    }
                }
            });
        }
    }

    /**
     * Runs the same chain for the static host, and skips it when staticurl or staticpoolurl is
     * empty.
     */
    private void checkStaticHost(Context context) {
        String staticurl = PoolSdkConfig.getConfigByKey("staticurl");
        if (!TextUtils.isEmpty(staticurl)) {
            String shost = Uri.parse(staticurl).getHost();
            String sdomainPoolUrl = PoolSdkConfig.getConfigByKey("staticpoolurl");
            if (!TextUtils.isEmpty(sdomainPoolUrl)) {
                checkCurrentHostValid(shost, sdomainPoolUrl, new HostCheck.CallBack() {
                    @Override
                    public void result(int status, String info) {
                        if (status == HostCheck.CallBack.SUCCESS) {
                            PoolSdkConfig.saveConfigStaticUrl(context, info);
                        }
                    }
                });
            }
        }
    }

    /**
     * Recreates HostCheck under the lock if it is null. The constructor already sets it, so this
     * normally returns that same instance.
     */
    private HostCheck getHostCheck() {
        synchronized (this) {
            if (hostCheck == null) {
                hostCheck = new HostCheck();
            }
            return hostCheck;
        }
    }

    /**
     * The instance is created when the class loads, so every caller shares one HostCheck.
     */
    public static HostHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Both calls return after queueing their work, and results arrive later through the callbacks.
     */
    public void checkHost(Context context) {
        checkMainHost(context);
        checkStaticHost(context);
    }

}
