/*
 * Lets JavaScript in a web page call into the app and forwards each call to a Handler as a
 * Message. Each method maps to its own what code, from 101 to 107, and carries the string
 * argument, if any, in obj. Nothing happens until setHandler is called, so calls made before then
 * are lost. The Handler decides which thread does the work, since these methods run on the
 * WebView's bridge thread, not the UI thread.
 */
package app.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ralvafen.base.utils.log.DebugLog;

public class JsBridge {
    public Context context;
    public Handler handler;

    public JsBridge(Context context){
        this.context = context;
    }


    /**
     * Called from page JavaScript; sends what 101 with the request content, and only when content
     * is not null.
     */
    @JavascriptInterface
    public void HttpRequet(String content){
        DebugLog.e("JsBridge","HttpRequet" + content);
        if(handler != null && content != null){
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = 101;
            message.obj = content;
            handler.sendMessage(message);
        }
    }


    @JavascriptInterface
    public void getConfigInfo(String content){

        DebugLog.e("JsBridge","getConfigInfo" + content);
        if(handler != null){
            Message message = Message.obtain();
            message.what = 102;
            message.obj = content;
            handler.sendMessage(message);
        }
    }


    /**
     *  签署协议
     * */
    @JavascriptInterface
    public void handleAgree(String content){
        DebugLog.e("JsBridge","handleAgree" + content);
        if(handler != null && content != null){
            Message message = Message.obtain();
            message.what = 106;
            message.obj = content;
            handler.sendMessage(message);
        }
    }

    /**
     *  不同意协议
     * */
    @JavascriptInterface
    public void handleDisagree(){
        if(handler != null){
            Message message = Message.obtain();
            message.what = 107;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void buyPurchaseProduct(String productId){
        DebugLog.e("JsBridge","BuyPurchaseProduct" + productId);
        if(handler != null){
            Message message = Message.obtain();
            message.what = 103;
            message.obj = productId;
            handler.sendMessage(message);
        }

    }


    @JavascriptInterface
    public void openEquityPanel(){
        DebugLog.e("JsBridge","openEquityPanel");
        if(handler != null){
            Message message = Message.obtain();
            message.what = 104;
            handler.sendMessage(message);
        }

    }


    /**
     * 页面跳转
     * */
    @JavascriptInterface
    public void openViewController(String pageName){
        DebugLog.e("JsBridge","openViewController");
        if(handler != null){
            Message message = Message.obtain();
            message.what = 105;
            message.obj = pageName;
            handler.sendMessage(message);
        }

    }


    public void setHandler(Handler handler){
        this.handler = handler;
    }


}
