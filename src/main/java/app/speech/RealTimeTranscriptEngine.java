/*
 * Runs one real-time transcription session over a WebSocket. start clears quit and calls connect,
 * which signs a query, opens a SocketClient and starts a 20-second response timeout on a
 * main-looper handler. Socket callbacks arrive through SocketEventListener; results go to the
 * TranscriptListener. Errors and abnormal closes either schedule a delayed reconnect (up to
 * maxRetries) or report a numeric error type to the listener and the debug log. The quit flag
 * gates reconnects and reports, and disconnect sets it again, cancels pending handler messages and
 * sends endSession before closing.
 */
package app.speech;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.config2.SpHelper;
import app.util2.AnalyticsHelper;
import app.util2.HmacParams;

import com.ralvafen.base.utils.log.DebugLog;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.java_websocket.handshake.ServerHandshake;

public class RealTimeTranscriptEngine
        implements SocketEventListener
{
    public String logTag = "WebSocketEngine";

    /**
     * Current connection; connect replaces it, closeSocket sets it to null, and disconnect sets it
     * to null only when it was still open.
     */
    public SocketClient socketClient;
    public String originLanguage;
    public String targetLanguage;
    public final String dateFormatPattern = "EEE, d MMM yyyy HH:mm:ss z";

    public String startAndListenPath = "/RealTimeTranscriptService/v3/startAndListen";
    public String startPath = "/RealTimeTranscriptService/v1/start";
    public int serviceType;
    public TranscriptListener listener;
    /**
     * Sent as the rttId query parameter; connect sets it to the current millis when the stored
     * serviceType is typeStartV3.
     */
    public String rttId;
    /**
     * Set just before socketClient.connect and also passed to setOnlyKey; logRecordError subtracts
     * it to log how long the session ran.
     */
    public long connectTime;
    /**
     * Built fresh on each connect attempt and read by buildHeaders, so headers can only be built
     * after connect has filled it.
     */
    public HmacParams signer;

    public boolean connecting = false;
    /**
     * Reconnects scheduled since the last start or the last transcript/translate result; retries
     * stop once it reaches maxRetries.
     */
    public int retryCount = 0;
    /**
     * Static, so the count is shared by all engine instances; onMessage increments it and handler
     * message 3 compares it with expectedMessageCount.
     */
    public static int messageCount = -1;
    public static int expectedMessageCount = -1;
    public MessageHandler handler;
    public final int maxRetries = 3;
    public final int retryDelayMs = 1000;
    /**
     * Delay of handler message 2: if no open, error or close callback has set connectionDone by
     * then, the listener gets error type 7.
     */
    public final int responseTimeoutMs = 20000;
    public boolean closing = false;
    /**
     * True while idle or stopped; start only runs when it is true, and onClose, onError, onMessage
     * and the handler skip retries and reports while it is set.
     */
    public boolean quit = true;
    public boolean enabled = true;
    public final int typeStartV3 = 1;
    public final int typeStartV1 = 2;
    public final int typeError = 3;
    /**
     * Set true by any open, error or close callback and false when a connection attempt begins;
     * the response timeout reads it.
     */
    public boolean connectionDone = false;
    /**
     * onClose reports error type 4 for this close code and type 2 for any other non-normal code.
     */
    public final int abnormalCloseCode = 1006;
    public final String noRttIdReason = "NO_RTTID";
    public final String noTargetLanguageReason = "NO_TARGET_LANGUAGE";
    public final String onErrorReason = "ON_ERROR";

    public RealTimeTranscriptEngine(TranscriptListener listener, String ip, String originLanguage, String targetLanguage)
    {
        this.originLanguage = originLanguage;
        this.targetLanguage = targetLanguage;
        // The handler runs on the main looper, so delayed retries and timeouts execute on the main
        // thread.
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        this.listener = listener;
    }

    // Static accessors used by MessageHandler
    public static String getLogTag(RealTimeTranscriptEngine engine) {
        return engine.logTag;
    }

    public static int getServiceType(RealTimeTranscriptEngine engine) {
        return engine.serviceType;
    }

    public static void restartService(RealTimeTranscriptEngine engine, int serviceType) {
        engine.connect(serviceType);
    }

    public static boolean isConnectionDone(RealTimeTranscriptEngine engine) {
        return engine.connectionDone;
    }

    public static TranscriptListener getListener(RealTimeTranscriptEngine engine) {
        return engine.listener;
    }

    public static boolean isQuit(RealTimeTranscriptEngine engine) {
        return engine.quit;
    }

    public static void reportError(RealTimeTranscriptEngine engine, int errorType, String code) {
        engine.recordError(errorType, code);
    }

    public static int getMessageCount() {
        return messageCount;
    }

    public static int getExpectedMessageCount() {
        return expectedMessageCount;
    }

    /**
     * Null or empty input is ignored and the current language is kept; connect reports error type
     * 3 when originLanguage is empty.
     */
    public void setOriginLanguage(String originLanguage)
    {
        if (TextUtils.isEmpty(originLanguage)) {
            return;
        }
        this.originLanguage = originLanguage;
    }

    /**
     * A second call while a session is active (quit false) only logs, so the retry budget and
     * service type of the running session are kept.
     */
    public void start(int serviceType) {
        DebugLog.d(this.logTag, "startService");
        if (this.quit) {
            this.quit = false;
            this.retryCount = 0;
            this.serviceType = serviceType;
            this.connectionDone = false;
            connect(serviceType);
        } else {
            DebugLog.d(this.logTag, "not Quit,not return");
        }
    }

    public void stop() {
        DebugLog.d(this.logTag, "stopService");
        disconnect();
    }

    @Override
    public void onClose(int code, String reason, boolean remote)
    {
        Bundle bundleCloseWebSocket = AnalyticsHelper.getInstance().createBundle("ws_closed");
        bundleCloseWebSocket.putString("reason",reason);
        AnalyticsHelper.getInstance().logRecording(bundleCloseWebSocket);

        this.connectionDone = true;
        this.closing = false;
        DebugLog.d(this.logTag, "onClose");
        DebugLog.d(this.logTag, code + "---" + reason);
        if (code == 1000) {
            return;
        }
        JSONObject needJson = getNeedJson(reason);
        String errorType = "";
        if (needJson != null) {
            DebugLog.d("WebSocket", "need Json:" + needJson.toString());
            errorType = needJson.optString("code");
            // Server clock sync: content.date[0] is parsed with the English date pattern and the
            // offset from the device clock is stored. Example: server time 10:00:05 and device
            // time 10:00:00 give timeDelta 5000 ms. After this the close still falls through to
            // the retry logic.
            if ("300001".equals(errorType)) {
                try {
                    JSONObject json = needJson.optJSONObject("content");
                    if (json != null) {
                        JSONArray time = json.optJSONArray("date");
                        String serverTimeString = "";
                        if (time != null) {
                            serverTimeString = time.optString(0);
                        }
                        DebugLog.d(this.logTag, "service time is date:" + serverTimeString);
                        long serverTimeLong = 0L;
                        try {
                            if (!TextUtils.isEmpty(serverTimeString)) {
                                SimpleDateFormat sdf = new SimpleDateFormat(this.dateFormatPattern, Locale.ENGLISH);
                                serverTimeLong = sdf.parse(serverTimeString).getTime();
                                DebugLog.d(this.logTag, "service time is long:" + serverTimeLong);
                            }
                        } catch (Exception e) {
                            DebugLog.e(this.logTag, "", e);
                        }
                        if (serverTimeLong > 0L) {
                            long timeDelta = serverTimeLong - System.currentTimeMillis();
                            DebugLog.d(this.logTag, "timeDelta:" + timeDelta);
                            app.config.AppConfig.getInstance().setServerTime(timeDelta);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.e(this.logTag, "", e);
                }
            } else if (("302001".equals(errorType)) || ("900001".equals(errorType))) {
                // These codes report error type 8 and return without retrying, but only while not
                // quitting and with a listener; otherwise they fall through to the generic path.
                if (!this.quit) {
                    if (this.listener != null) {
                        this.listener.onTranscriptError(8, errorType);
                        recordError(2, errorType);
                        return;
                    }
                }
            } else if ("5001".equals(errorType)) {
                // no special handling for this code
            }
        }
        this.closing = false;
        this.connecting = false;
        DebugLog.d(this.logTag, "连接关闭，停止识别");
        if (this.listener != null) {
            DebugLog.d(this.logTag, "onFinishCode,TRANSFER_ERROR," + code);
            DebugLog.d(this.logTag, "count:" + this.retryCount);
            DebugLog.d(this.logTag, "isQuit:" + this.quit);
            // With maxRetries 3: the first abnormal close moves retryCount from 0 to 1 and
            // reconnects after 1000 ms; once retryCount is 3, the next close reports an error
            // instead. This whole block needs a non-null listener.
            if (this.retryCount < this.maxRetries && !this.quit) {
                if (this.handler != null) {
                    DebugLog.d(this.logTag, "goto retry");
                    this.retryCount += 1;
                    this.handler.sendEmptyMessageDelayed(1, this.retryDelayMs);
                    return;
                }
            }
            if (this.abnormalCloseCode == code) {
                if (!this.quit) {
                    if (this.listener != null) {
                        // errorType is the code from the reason JSON, or "" when none was found.
                        this.listener.onTranscriptError(4, errorType);
                        recordError(4, errorType);
                    }
                }
            } else if (!this.quit) {
                if (this.listener != null) {
                    this.listener.onTranscriptError(2, errorType);
                    recordError(2, errorType);
                }
            }
        }
    }

    @Override
    public void onError(Exception exception)
    {
        this.connectionDone = true;
        DebugLog.d(this.logTag, "onError");
        DebugLog.d(this.logTag, "onError："+exception.toString() + "|" + exception.getMessage() + "|" + exception.getCause());
        this.connecting = false;
        if (!this.quit) {
            if (this.listener != null) {
                this.listener.onTranscriptError(2, "");
                recordError(2, this.onErrorReason);
            }
        }
        Bundle bundleFailedWebSocket = AnalyticsHelper.getInstance().createBundle("ws_failed");
        bundleFailedWebSocket.putString("error",exception.getMessage());
        AnalyticsHelper.getInstance().logRecording(bundleFailedWebSocket);
    }

    @Override
    public void onPong()
    {
        DebugLog.d(this.logTag, "onPong");
    }

    /**
     * Ends up equal to the current time after each message, so timeDiff is the gap between
     * messages; the first message measures from 0.
     */
    public long lastMessageTime = 0;
    @Override
    public void onMessage(String response)
    {
        DebugLog.d(this.logTag, "onMessage," + response);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastMessageTime;
        DebugLog.e(this.logTag, "onMessage 当前间隔时间：" + timeDiff + "毫秒");
        lastMessageTime += timeDiff;
        messageCount++;
        try {
            JSONObject json = new JSONObject(response);
            String action = json.optString("action");
            String type =json.optString("type");
            String code;
            if ("error".equals(action)) {
                code = json.optString("code");
                // Returns without retrying, even when the listener is null or quit is set.
                if ("340007".equals(code)) {
                    DebugLog.d(this.logTag, "onFinishCode,END_TRY_USE");
                    if (this.listener != null) {
                        if (!this.quit) {
                            this.listener.onTranscriptError(6, code);
                            recordError(6, code);
                            return;
                        }
                    }
                    return;
                }
                DebugLog.d(this.logTag, "count:" + this.retryCount);
                DebugLog.d(this.logTag, "isQuit:" + this.quit);
                if (this.retryCount < this.maxRetries && !this.quit) {
                    if (this.handler != null) {
                        DebugLog.d(this.logTag, "goto retry");
                        this.retryCount += 1;
                        this.handler.sendEmptyMessageDelayed(1, this.retryDelayMs);
                        return;
                    }
                }
                if ("340008".equals(code)) {
                    DebugLog.d(this.logTag, "onFinishCode,TRANSFER_ERROR");
                    if (this.listener != null) {
                        if (!this.quit) {
                            this.listener.onTranscriptError(2, code);
                            recordError(2, code);
                        }
                    }
                } else {
                    DebugLog.d(this.logTag, "onFinishCode,OTHER_ERROR");
                    if (this.listener != null) {
                        if (!this.quit) {
                            this.listener.onTranscriptError(2, code);
                            recordError(2, code);
                        }
                    }
                }
            } else if ("result".equals(action)) {
                DebugLog.d("loadData == ", "mListener == " + this.listener);
                if (this.listener != null) {
                    this.listener.onResult(response);
                }
                if ( ("transcript".equals(type)) || ("translate".equals(type)) ){
                    // Live transcript or translate data refills the retry budget, so later
                    // failures can retry again.
                    this.retryCount = 0;
                }
            } else if ("rttTimeLimit".equals(action)) {
                code = json.optString("code");
                if ("340009".equals(code)) {
                    // Exhausting the budget makes any close that follows report an error instead
                    // of reconnecting.
                    this.retryCount = this.maxRetries;
                    if (this.listener != null) {
                        if (!this.quit) {
                            this.listener.onTranscriptError(6, code);
                            recordError(6, code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.e(this.logTag, "", e);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata)
    {
        this.connectionDone = true;
        if (this.listener != null) {
            this.listener.onConnected();
        }
        DebugLog.d(this.logTag, "onOpen");
        Bundle bundle = AnalyticsHelper.getInstance().createBundle("ws_opened");
        AnalyticsHelper.getInstance().logRecording(bundle);
    }
    /**
     * Chooses the path by service type, and any other type gives an empty path. The time, random
     * and signature values come from signer, and the session id comes from SpHelper with "" as its
     * default.
     */
    public final HashMap<String,String> buildHeaders(int serviceType){

        String path="";

        if(typeStartV3 == serviceType){
            path= startAndListenPath;
        }else if(typeStartV1 == serviceType){
            path= startPath;
        }

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("path", path);
        map.put("X-Header-List-Ver", "1");
        map.put("X-Algorithm-Ver", "1");
        map.put("method", "GET");
        map.put("X-Biz-Id","YOUR_BIZ_ID");
        DebugLog.e("此时session","--"+ !TextUtils.isEmpty(SpHelper.get("sessionId", "")));
        map.put("X-Session-Id",(String)SpHelper.get("sessionId", ""));
        map.put("X-UTCTime",signer.getUtcTime());
        map.put("X-Random",signer.getRandom());
        map.put("signature",signer.getSignature());
        DebugLog.i("==============", "map:  " + map.keySet().toString());
        return map;

    }

    public void destroy()
    {
        DebugLog.d(this.logTag, "destory");
        disconnect();
        closeSocket();
    }

    public void disconnect()
    {
        DebugLog.d(this.logTag, "disconnect");
        if (this.socketClient != null) {
            this.socketClient.setOnlyKey(0L);
        }
        this.connecting = false;
        this.quit = true;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.closing = false;
        try {
            if (this.socketClient != null) {
                if (this.socketClient.isOpen()) {
                    DebugLog.d(this.logTag, "ready to stop engine");
                    JSONObject jsonEndTranscript = new JSONObject();
                    jsonEndTranscript.put("action", "endSession");
                    String endSessionIf = jsonEndTranscript.toString();
                    this.socketClient.send(endSessionIf);
                }
            }
        } catch (Exception e) {
            DebugLog.e(this.logTag, "", e);
        }
        if (this.socketClient != null) {
            if (this.socketClient.isOpen()) {
                try {
                    this.socketClient.close();
                } catch (Exception e) {
                    DebugLog.e(this.logTag, "", e);
                }
                DebugLog.e("websocket release", "---");
                this.socketClient = null;
            }
        }
    }

    public final String buildQuery(int serviceType)
    {
        Map<String,String> map = new HashMap<String,String>();
        map.put("rttId", rttId);
        DebugLog.d(this.logTag,"rttid is "+rttId);
        map.put("lang",originLanguage);
        map.put("audioEncode",getAudioEncode());

        return QueryUtil.toQueryString(map);
    }

    /**
     * Splits the reason on newlines and returns the first line that contains "code" and parses as
     * a JSON object; lines that fail to parse are skipped. Example: "closed\n{\"code\":\"5001\"}"
     * returns the second line. Empty input or no match gives null.
     */
    public JSONObject getNeedJson(String str){
        DebugLog.d(this.logTag, "getNeedJson");
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String[] lines = str.split("\n");
        if (lines != null && lines.length > 0) {
            for (String line : lines) {
                if(!TextUtils.isEmpty(line) && line.contains("code")){
                    try {
                        String json = line.trim();
                        JSONObject jsonObject = new JSONObject(json);
                        DebugLog.d("WebSocket", "getJson:" + json);
                        return jsonObject;
                    } catch (Exception e) {
                        DebugLog.e(this.logTag, "", e);
                    }
                }

            }
        }

        return null;
    }

    /**
     * Data is dropped without notice when there is no open socket; the whole array is sent.
     */
    public void sendAudio(byte[] data, int size)
    {
        if (this.socketClient != null) {
            if (this.socketClient.isOpen()) {
                this.socketClient.send(data);
            }
        }
    }

    public void forceRestart() {
        // Exhausting the budget first means a failure on this new connection reports an error
        // instead of retrying; connect still does nothing while quit is set.
        this.retryCount = this.maxRetries;
        connect(this.serviceType);
    }

    /**
     * Keeps only a weak reference so pending delayed messages do not keep the engine alive, and
     * drops messages once it is collected. Message 1 reconnects, 2 checks for a response timeout,
     * and 3 restarts only when messageCount equals expectedMessageCount.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<RealTimeTranscriptEngine> serviceWeakReference;

        public MessageHandler(Looper looper, RealTimeTranscriptEngine service) {
            super(looper);
            this.serviceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            RealTimeTranscriptEngine engine = this.serviceWeakReference.get();
            if (engine == null) {
                return;
            }
            if (msg.what == 1)
            {
                DebugLog.d(RealTimeTranscriptEngine.getLogTag(engine), "MSG_WAIT_RETRY");
                // Clears other queued retries so a burst of failures leads to a single reconnect.
                removeMessages(1);
                RealTimeTranscriptEngine.restartService(engine, RealTimeTranscriptEngine.getServiceType(engine));
            } else if (msg.what == 2)
            {
                DebugLog.d(RealTimeTranscriptEngine.getLogTag(engine), "MSG_WAIT_START_RESPONSE");
                removeMessages(2);
                if (!RealTimeTranscriptEngine.isConnectionDone(engine))
                {
                    if (RealTimeTranscriptEngine.getListener(engine) != null)
                    {
                        if (!RealTimeTranscriptEngine.isQuit(engine))
                        {
                            DebugLog.d(RealTimeTranscriptEngine.getLogTag(engine), "NO_RESPONSE,STOP");
                            RealTimeTranscriptEngine.getListener(engine).onTranscriptError(7, "");
                            RealTimeTranscriptEngine.reportError(engine, 7, "");
                        }
                    }
                }
            } else if (msg.what == 3) {
                if (RealTimeTranscriptEngine.getMessageCount() == RealTimeTranscriptEngine.getExpectedMessageCount()) {
                    DebugLog.e(RealTimeTranscriptEngine.getLogTag(engine), "这次有问题要重启");
                    removeMessages(1);
                    RealTimeTranscriptEngine.restartService(engine, RealTimeTranscriptEngine.getServiceType(engine));
                } else {
                    DebugLog.e(RealTimeTranscriptEngine.getLogTag(engine), "这次没问题不要重启");
                }
            }
        }
    }

    /**
     * Tags the error with the session's current rttId.
     */
    public final void recordError(int errorType, String code)
    {
        logRecordError(this.rttId, errorType, code);
    }

    public final void logRecordError(String rttId, int errorType, String code)
    {
        // Elapsed time since the last connect attempt; the result is only written to the debug
        // log.
        long duration = System.currentTimeMillis() - this.connectTime;
        DebugLog.d(this.logTag, "recordError;" + this.originLanguage + ";" + this.targetLanguage + ";" + String.valueOf(duration) + ";" + rttId + ";" + errorType + ";" + code);
    }

    public void closeSocket()
    {
        // Blocks re-entry while a close is under way; onClose and disconnect clear the flag. When
        // socketClient is null the flag is left unchanged.
        if (this.closing) {
            return;
        }
        if (this.socketClient != null) {
            this.closing = true;
            try {
                this.socketClient.close();
            } catch (Exception e) {
                DebugLog.e(this.logTag, "", e);
            }
            this.socketClient = null;
        }
    }

    /**
     * Only typeStartV3 opens a connection; any other type does nothing. The rttId refresh depends
     * on the stored serviceType field, not on the argument.
     */
    public final void connect(int serviceType) {
        DebugLog.e("restart", "==:"+serviceType);
        if (this.typeStartV3 == this.serviceType) {
            this.rttId = String.valueOf(System.currentTimeMillis());
        }
        if (this.typeStartV3 == serviceType) {
            String startRestUrl = app.config.ApiConfig.baseUrl + "RealTimeTranscriptService/v3/startAndListen?";
            if (this.quit) {
                DebugLog.d(this.logTag, "restart,return");
                return;
            }
            DebugLog.d(this.logTag, "start count:" + this.retryCount + ",type:" + this.serviceType);
            DebugLog.d(this.logTag, "mOriginLanguage:" + this.originLanguage);
            if (TextUtils.isEmpty(this.originLanguage)) {
                if (this.listener != null) {
                    DebugLog.d(this.logTag, "onFinishCode,TRANSFER_ERROR_PARAM");
                    // An empty origin language reports error type 3, and the log records the
                    // NO_TARGET_LANGUAGE reason.
                    this.listener.onTranscriptError(3, "");
                    recordError(3, this.noTargetLanguageReason);
                }
                return;
            }
            if (this.typeStartV1 == serviceType) {
                if (TextUtils.isEmpty(this.rttId)) {
                    if (this.listener != null) {
                        DebugLog.d(this.logTag, "onFinishCode,TRANSFER_ERROR_PARAM");
                        this.listener.onTranscriptError(3, "");
                        recordError(3, this.noRttIdReason);
                    }
                    return;
                }
            }
            DebugLog.d(this.logTag, "socket init");
            int carrierId = 7003;
            String query = buildQuery(serviceType);

            String authDateHeader = app.config.AppConfig.getInstance().getDateHeader();
            String randomMd5 = app.config.AppConfig.getInstance().generateRandomId();
            // The HMAC covers carrier id 7003, the date header, the startAndListen path, the query
            // and a random id, and the same values are then placed in the headers through signer.
            String sign = app.config.AppConfig.getInstance().getHmacKey(String.valueOf(carrierId), authDateHeader, startAndListenPath, query, randomMd5);
            this.signer = new HmacParams();
            this.signer.setUtcTime(authDateHeader);
            this.signer.setRandom(randomMd5);
            this.signer.setSignature(sign);

            // Any previous socket is closed before the new one replaces it.
            closeSocket();
            DebugLog.e(this.logTag, "connect url :" + startRestUrl + query);
            // buildQuery is called again with the same fields, so the URL carries the query that
            // was signed.
            this.socketClient = new SocketClient(URI.create(startRestUrl + buildQuery(serviceType)), buildHeaders(serviceType));
            this.socketClient.setListener(this);
            this.connectionDone = false;
            DebugLog.e(this.logTag, "connect");
            try {
                this.connectTime = System.currentTimeMillis();
                this.socketClient.setOnlyKey(this.connectTime);
                this.socketClient.connect();
            } catch (Exception e) {
                DebugLog.e(this.logTag, "", e);
            }
            // Drops an older timeout before starting a new one, so only the latest attempt's
            // 20-second window counts.
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, this.responseTimeoutMs);
        }
    }

    /**
     * Fixed audio encoding sent as the audioEncode query parameter.
     */
    public final String getAudioEncode()
    {
        return "speex-10";
    }

}
