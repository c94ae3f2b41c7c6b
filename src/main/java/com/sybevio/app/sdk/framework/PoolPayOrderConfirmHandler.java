/*
 * Runs one shared poller that repeatedly posts an order-check request and reconciles the answer
 * with order query ids kept in the "order_check_queryids" SharedPreferences. On each tick a
 * CountDownTimer sends an empty message to a Handler on its own HandlerThread. The handler builds
 * a JSON body chosen by mRequestType and posts it to mRequestOrderCheckUrl through
 * OkHttpClientManager. The response handler passes orders in state 0 to the PoolPayListener and
 * writes back the ids it did not drop. A context-taking getInstance must run before
 * startOrderConfirmOp, because only those overloads create the handler thread and the timer.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.poolsdk.okhttpp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayOrderConfirmHandler {
   /**
    * These are the values for mRequestType; handleMessage switches on the same literals 0, 1 and
    * 2.
    */
   public static final int mConfirmIdsType = 1;
   private static PoolPayOrderConfirmHandler mPoolPayOrderConfirmHandler = null;
   public static final int mReplacementType = 2;
   public static final int mQueryOrderIdType = 0;
   private final String poolSdkVersion = "V1_0";
   private String mConfirmQueryIds;
   private Context mContext;
   private CountDownTimer mCountDownTimer;
   private Handler mCountTimeHandler;
   private HandlerThread mCountTimeHandlerThread;
   private int mIntervalTime;
   private PoolPayListener mPoolPayListener;
   /**
    * Picks the request body on every tick: 0 sends the stored query ids, 1 the ids from
    * setConfirmIdsStr, 2 the device and game names; any other value sends nothing.
    */
   private int mRequestType = 0;
   private String mRequestOrderCheckUrl;
   private int mTotalTime;

   private PoolPayOrderConfirmHandler() {
   }

   /**
    * Returns "" when no confirm ids are set or the url is "", and handleMessage then logs a
    * parameter error instead of posting. Otherwise the body is {"confirmIds": ids, "version":
    * "V1_0"}. A null url passes this check and is caught in handleMessage.
    */
   private String getConfirmIdsParame() {
      String param = "";
      if(this.mConfirmQueryIds != null && !"".equals(this.mConfirmQueryIds) && !"".equals(this.mRequestOrderCheckUrl)) {
         JSONObject confirmIdsObject = new JSONObject();

         try {
            confirmIdsObject.put("confirmIds", this.mConfirmQueryIds);
            confirmIdsObject.put("version", "V1_0");
            PoolSdkLog.logInfo("jsonConfirmIdsOb:" + confirmIdsObject.toString());
            param = confirmIdsObject.toString();
         } catch (JSONException e) {
            PoolSdkLog.logException(e);
            PoolSdkLog.logInfo("url:" + this.mRequestOrderCheckUrl);
         }
      } else {
         PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + this.mRequestOrderCheckUrl);
      }

      return param;
   }

   /**
    * An instance created here has no context, handler thread or timer; the context overloads start
    * the handler thread only when they themselves create the instance.
    */
   public static PoolPayOrderConfirmHandler getInstance() {
      synchronized(PoolPayOrderConfirmHandler.class) {
         if(mPoolPayOrderConfirmHandler == null) {
            mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
         }

         return mPoolPayOrderConfirmHandler;
      }
   }

   /**
    * Reads the check url saved under "orderCheckUrl" in the same preferences file, defaulting to
    * "", in which case every tick stops before posting.
    */
   public static PoolPayOrderConfirmHandler getInstance(Context context, int totalTime, int intervalTime) {
      synchronized(PoolPayOrderConfirmHandler.class) {
         return getInstance(context, context.getSharedPreferences("order_check_queryids", 0).getString("orderCheckUrl", ""), totalTime, intervalTime);
      }
   }

   /**
    * Each call rebinds the context and url on the shared instance. The timer is rebuilt only when
    * none exists or either time changed, and rebuilding cancels any running countdown.
    */
   public static PoolPayOrderConfirmHandler getInstance(Context context, String requestOrderCheckUrl, int totalTime, int intervalTime) {
      synchronized(PoolPayOrderConfirmHandler.class) {
         if(mPoolPayOrderConfirmHandler == null) {
            mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
            mPoolPayOrderConfirmHandler.mContext = context;
            mPoolPayOrderConfirmHandler.initOrderRequestHandler();
         } else {
            mPoolPayOrderConfirmHandler.mContext = context;
         }

         if(mPoolPayOrderConfirmHandler.mCountDownTimer == null || totalTime != mPoolPayOrderConfirmHandler.mTotalTime || intervalTime != mPoolPayOrderConfirmHandler.mIntervalTime) {
            mPoolPayOrderConfirmHandler.mTotalTime = totalTime;
            mPoolPayOrderConfirmHandler.mIntervalTime = intervalTime;
            mPoolPayOrderConfirmHandler.initCountTime();
         }

         PoolSdkLog.logInfo("totalTime:" + totalTime);
         mPoolPayOrderConfirmHandler.mRequestOrderCheckUrl = requestOrderCheckUrl;
         return mPoolPayOrderConfirmHandler;
      }
   }

   /**
    * Returns the comma-separated ids stored under "queryids", or "" when there is no context or no
    * stored value.
    */
   private String getJsonQueryIds() {
      String queryIds = "";
      if(this.mContext != null) {
         queryIds = this.mContext.getSharedPreferences("order_check_queryids", 0).getString("queryids", "");
         PoolSdkLog.logInfo("queryIds:" + queryIds);
      }

      return queryIds;
   }

   /**
    * Sends the stored id string as one value, e.g. {"queryIds": "a,b", "version": "V1_0"}. An
    * empty store or empty url yields "", which ends that tick.
    */
   private String getQueryOrderIdsParame() {
      String jsonQueryIds = this.getJsonQueryIds();
      if("".equals(jsonQueryIds) || "".equals(this.mRequestOrderCheckUrl)) {
         PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + this.mRequestOrderCheckUrl);
         return "";
      } else {
         JSONObject queryIdsObject = new JSONObject();
         String param = "";

         try {
            queryIdsObject.put("queryIds", jsonQueryIds);
            queryIdsObject.put("version", "V1_0");
            PoolSdkLog.logInfo("jsonQueryIdsOb:" + queryIdsObject.toString());
            param = queryIdsObject.toString();
         } catch (JSONException e) {
            PoolSdkLog.logException(e);
            PoolSdkLog.logInfo("url:" + this.mRequestOrderCheckUrl);
            return param;
         }

         return param;
      }
   }

   /**
    * Needs only a context, not any stored ids; without one it returns "" and no request is made.
    * The device id and configured short names are nested under "replacement".
    */
   private String getReplacementParame() {
      String param = "";
      if(this.mContext != null) {
         String deviceId = Installation.reportDeviceId(this.mContext);
         String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
         String gameSimpleName = PoolSdkConfig.getConfigByKey("gamesimplename");
         JSONObject replacementObject = new JSONObject();

         try {
            replacementObject.put("di", deviceId);
            replacementObject.put("sdk_simple_name", sdkSimpleName);
            replacementObject.put("game_simple_name", gameSimpleName);
            JSONObject requestObject = new JSONObject();
            requestObject.put("replacement", replacementObject);
            requestObject.put("version", "V1_0");
            param = requestObject.toString();
         } catch (JSONException e) {
            PoolSdkLog.logException(e);
         }
      }

      return param;
   }

   /**
    * Both times are milliseconds, so a total of 30000 with an interval of 5000 gives about six
    * ticks before onFinish. The old timer is cancelled first so two countdowns never feed the
    * handler together.
    */
   private void initCountTime() {
      PoolSdkLog.logInfo("mTotalTime" + this.mTotalTime + "mIntervalTime" + this.mIntervalTime);
      if(this.mCountDownTimer != null) {
         this.mCountDownTimer.cancel();
      }

      // each tick triggers one order check request on the handler thread
      this.mCountDownTimer = new CountDownTimer(this.mTotalTime, this.mIntervalTime) {
         public void onFinish() {
            PoolSdkLog.logInfo("CountTimeonFinish");
         }

         public void onTick(long millisUntilFinished) {
            PoolSdkLog.logInfo("millisuntilFinished:" + millisUntilFinished + Thread.currentThread().getName());
            PoolPayOrderConfirmHandler.this.mCountTimeHandler.sendEmptyMessage(0);
         }
      };
   }

   /**
    * The message content is ignored. mRequestType is read when each message is handled, so
    * changing it between ticks changes the next request.
    */
   private void initOrderRequestHandler() {
      PoolSdkLog.logInfo("initOrderRequestHandler");
      this.mCountTimeHandlerThread = new HandlerThread("count_time");
      this.mCountTimeHandlerThread.start();
      this.mCountTimeHandler = new Handler(this.mCountTimeHandlerThread.getLooper()) {
         public void handleMessage(Message message) {
            super.handleMessage(message);
            PoolSdkLog.logInfo("handleMessage:" + Thread.currentThread().getName());

            try {
               String param;
               switch(PoolPayOrderConfirmHandler.this.mRequestType) {
               case 0:
                  param = PoolPayOrderConfirmHandler.this.getQueryOrderIdsParame();
                  break;
               case 1:
                  param = PoolPayOrderConfirmHandler.this.getConfirmIdsParame();
                  break;
               case 2:
                  param = PoolPayOrderConfirmHandler.this.getReplacementParame();
                  break;
               default:
                  param = "";
               }

               // Both checks must pass before a post. An empty body or empty url only logs, so
               // that tick sends nothing and the next tick tries again.
               if(param != null && param.length() > 0) {
                  if(PoolPayOrderConfirmHandler.this.mRequestOrderCheckUrl != null && PoolPayOrderConfirmHandler.this.mRequestOrderCheckUrl.length() > 0) {
                     PoolSdkLog.logInfo("request param:" + param);
                     OkHttpClientManager.getInstance().post(PoolPayOrderConfirmHandler.this.mRequestOrderCheckUrl, param, new OkHttpClientManager.ResultCallback<String>() {
                        public void onError(Request request, Exception e) {
                        }

                        public void onResponse(String response) {
                           PoolSdkLog.logError("orderResult:" + response);
                           PoolPayOrderConfirmHandler.this.orderCheckReponseHandler(response);
                        }
                     });
                     return;
                  }

                  PoolSdkLog.logError(" mRequestOrderCheckUrl is null");
                  return;
               }

               PoolSdkLog.logError(" request param error");
               return;
            } catch (IOException e) {
               PoolSdkLog.logException(e);
            }
         }
      };
   }

   /**
    * Starts from all stored ids and removes each one whose response entry has state 1 or 2. Ids
    * with state 0, any other state or no entry stay stored. Each response value is itself a JSON
    * string holding one order, e.g. {"q1":"{\"state\":0,...}"}.
    */
   private void orderCheckReponseHandler(String response) {
      JSONArray successOrders = new JSONArray();
      // An empty stored string splits into one empty id, so the list is never empty at this point.
      String[] queryIds = this.getJsonQueryIds().split(",");
      List<String> queryIdList = new ArrayList<String>();

      for(int i = 0; i < queryIds.length; ++i) {
         queryIdList.add(queryIds[i]);
      }

      PoolSdkLog.logInfo("queryIdList" + queryIdList);

      try {
         JSONObject responseObject = new JSONObject(response);
         Iterator<String> keys = responseObject.keys();

         while(keys.hasNext()) {
            String queryId = keys.next();
            String orderString = responseObject.getString(queryId);
            JSONObject orderObject = new JSONObject(orderString);
            int state = orderObject.getInt("state");
            switch(state) {
            case 0:
               successOrders.put(orderObject);
               break;
            case 1:
               PoolSdkLog.logInfo("confirm order state:1");
               queryIdList.remove(queryId);
               break;
            case 2:
               PoolSdkLog.logInfo("confirm order state:0");
               queryIdList.remove(queryId);
            }

            PoolSdkLog.logInfo("getqueryidvalue" + queryId);
         }
      } catch (Exception e) {
         PoolSdkLog.logException(e);
      } finally {
         PoolSdkLog.logInfo("success:" + successOrders.toString());
         if(successOrders.length() > 0 && this.mPoolPayListener != null) {
            this.mPoolPayListener.onPaySuccess(successOrders.toString());
         } else {
            PoolSdkLog.logInfo("success size 0");
         }

         this.saveUnknownQueryIds(queryIdList);
      }
   }

   /**
    * Joins the ids with commas and drops the trailing one, so ["a","b"] becomes "a,b"; an empty
    * list deletes the key instead. commit writes synchronously on the calling thread.
    */
   private void saveUnknownQueryIds(List<String> queryIdList) {
      PoolSdkLog.logInfo("fail queryIds:" + queryIdList);
      if(this.mContext != null) {
         SharedPreferences.Editor editor = this.mContext.getSharedPreferences("order_check_queryids", 0).edit();
         if(queryIdList.size() <= 0) {
            editor.remove("queryids");
         } else {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < queryIdList.size(); ++i) {
               String queryId = queryIdList.get(i);
               builder.append(queryId);
               builder.append(",");
            }

            builder.deleteCharAt(builder.length() - 1);
            editor.putString("queryids", builder.toString());
         }

         editor.commit();
      }

   }

   /**
    * Stops the handler thread and the timer, then clears the shared reference, so the next context
    * getInstance builds a fresh instance with a new thread. Callers that still hold this object
    * keep one whose thread has quit.
    */
   public void destrory() {
      if(this.mCountTimeHandlerThread != null) {
         this.mCountTimeHandlerThread.quit();
      }

      if(this.mCountDownTimer != null) {
         this.mCountDownTimer.cancel();
      }

      mPoolPayOrderConfirmHandler = null;
   }

   public void setConfirmIdsStr(String confirmQueryIds) {
      this.mConfirmQueryIds = confirmQueryIds;
   }

   public void startOrderConfirmOp(PoolPayListener listener) {
      // Defaults to request type 2, the replacement body.
      this.startOrderConfirmOp(listener, 2);
   }

   /**
    * Cancelling before start restarts the full countdown if a poll is already running. Needs an
    * instance from a context overload, since mCountDownTimer is null otherwise.
    */
   public void startOrderConfirmOp(PoolPayListener listener, int requestType) {
      this.mRequestType = requestType;
      this.mPoolPayListener = listener;
      this.mCountDownTimer.cancel();
      this.mCountDownTimer.start();
   }
}
