/*
 * Tests host reachability as tasks queued on PoolThreadService's idle queue, and each reports
 * through CallBack with SUCCESS or FAIL and an info string. checkHost resolves a name and accepts
 * it only if the address is dotted IPv4. pingHost runs the system ping once. checkArrayHostCheck
 * pings a list in order and reports the first host that answers. Callbacks run on the thread that
 * runs the queued task.
 */
package com.sybevio.app.sdk.framework.host;

import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.framework.PoolThreadService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class HostCheck {

    private boolean isCorrectIp(String ip) {

        boolean matches = ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (matches) {
            String[] ipArr = ip.split("\\.");
            int octet;
            for (String s : ipArr) {
                octet = Integer.parseInt(s);
                if (octet < 0 || octet > 255) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Pings hosts in list order and reports SUCCESS with the first host whose ping exits with 0,
     * then stops. Setting status to 100 marks that success so the FAIL report after the loop is
     * skipped. A failed or throwing host moves on to the next one, and an empty list reports FAIL.
     */
    public void checkArrayHostCheck(final List<String> hostList, final CallBack callBack) {
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                int i = 0;
                for (; i < hostList.size(); ++i) {
                    String host = hostList.get(i);
                    PoolSdkLog.logError("checkArrayHostCheck:" + host);
                    Process process;
                    try {
                        // The command sends one packet and waits at most 15 seconds; exit code 0
                        // means a reply came back.
                        process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 15 " + host);
                        status = process.waitFor();
                        process.destroy();

                        if (status == 0) {
                            callBack.result(CallBack.SUCCESS, host);
                            status = 100;
                            break;
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (status != 100) {
                    callBack.result(CallBack.FAIL, "all fail");
                }

            }
        });
    }

    /**
     * If resolution fails, the exception message goes into iPAddress. That text fails isCorrectIp
     * and is reported as "err:" plus the message. The finally block reports in both paths, and a
     * literal IPv4 input resolves to itself and passes.
     */
    public void checkHost(final String host, final CallBack callBack) {
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                String iPAddress = null;
                try {
                    iPAddress = InetAddress.getByName(host).getHostAddress();
                } catch (UnknownHostException e) {
                    iPAddress = "" + e.getMessage();
                    e.printStackTrace();
                } finally {
                    PoolSdkLog.logInfo("iPAddress:" + iPAddress);
                    if ((iPAddress != null) && isCorrectIp(iPAddress)) {
                        callBack.result(CallBack.SUCCESS, "host valid");
                    } else {
                        callBack.result(CallBack.FAIL, "err:" + iPAddress);
                    }
                }
            }
        });
    }

    /**
     * status starts at -1, so a failed exec or an interrupted wait reports FAIL along with the
     * error message. A nonzero ping exit reports FAIL with its code.
     */
    public void pingHost(final String host, final CallBack callBack) {
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String errMsg = "";
                Process process;
                try {
                    process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 15 " + host);
                    status = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    errMsg = "" + e.getMessage();
                    e.printStackTrace();
                } finally {
                    PoolSdkLog.logInfo("status1:" + status);
                    if (status == 0) {
                        callBack.result(CallBack.SUCCESS, "host valid");
                    } else {
                        callBack.result(CallBack.FAIL, "status:" + status + "err:" + errMsg);
                    }
                }
            }
        });
    }

    /**
     * info holds a host name, a short text or an error message, depending on which method reports.
     */
    public interface CallBack {
        public static int SUCCESS = 1;
        public static int FAIL = 0;

        public void result(int status, String info);
    }

}
