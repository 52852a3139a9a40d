/*
 * Drives a real-time transcription engine through a single message thread and a status state
 * machine. Caller-side methods change status under the client lock and enqueue a Message2.
 * MessageThread takes these messages in order and calls the engine, so engine start, audio sends
 * and stops run off the caller's thread. Engine callbacks come back through this class and are
 * passed to listener while it is set. initialize must run before startSession, stopRecognize,
 * abortRecognize or writeAudioChunk, since it creates the thread they enqueue on.
 */
package app.speech;

import com.ralvafen.base.utils.log.DebugLog;

import app.audio.writer.codec.AudioEncoder;
import app.audio.writer.codec.EncodeResult;
import app.thread.LoopThread;

import java.util.concurrent.LinkedBlockingQueue;

public class AsrClient implements TranscriptListener {
  public final boolean enabled;
  /**
   * 日志标志
   */
  public String tag = "WebSocketClient";
  /**
   * Normally moves from UNINIT to INITED on init, to SESSBEGIN on start, to AUDIOEND or ABORT on
   * stop or cancel, then back to INITED once the thread handles that stop.
   */
  public AsrStatus status = AsrStatus.UNINIT;
  /**
   * 消息处理线程
   */
  public MessageThread thread = null;

  /**
   * SessionId
   */
  public String sessionId = "";

  /**
   * 线程后缀
   */
  public String threadSuffix = "";
  public RealTimeTranscriptEngine nativeClient;
  public AudioEncoder engine;
  public EncodeResult engineConfig;
  public String grammarPath = "";
  public TranscriptListener listener;
  public String language = "";

  @Override
  public void onTranscriptError(int i, String s) {
    DebugLog.d(tag, "onFinishCode:" + i);
    if (listener != null) {
      listener.onTranscriptError(i, s);
    }
  }

  public enum AsrStatus {
    UNINIT, INITED, SESSBEGIN, // 录音开始
    AUDIOEND,// 录音结束
    ABORT; // cancel
  }

  public enum MessageType {
    UNINIT, INIT, SESSBEGIN,
    AUDIOEND, // 终止音频
    ABORT, // 发送取消
    AUDIOWRITE, // 数据流写入
    RESTART; // 再次开始流程
  }

  public class Message2 {
    public MessageType type;
    public Object data;
    public Object length;
    public int arg;
  }

  /**
   * 消息处理线程
   *
   */
  public class MessageThread extends LoopThread {
    public int timeoutMs = 15000;
    public LinkedBlockingQueue<Message2> messageQueue = new LinkedBlockingQueue<Message2>();

    @Override
    public void doWork() {
      setPriority(Thread.MAX_PRIORITY);
      Message2 _msg;
      // take blocks until a message arrives; an interrupt just loops back to recheck running, and
      // the engine is stopped once the loop ends.
      while (running) {
        try {
          _msg = messageQueue.take();
          if (_msg == null) {
            continue;
          }
        }
        catch (InterruptedException e2) {
          continue;
        }
        dispatch(_msg);
      }
      DebugLog.d(tag, "threadProc()");
      nativeClient.stop();
    }

    public boolean enqueue(Message2 _msg) {
      return messageQueue.add(_msg);
    }

    public void clearQueue() {
      if (messageQueue != null && messageQueue.size() > 0) {
        Message2 _msg = messageQueue.peek();
        // Drops every pending message, but keeps the queue when its head is a session start and
        // status is already AUDIOEND or ABORT, so that start is not lost.
        if (_msg != null && MessageType.SESSBEGIN == _msg.type
            && (status == AsrStatus.AUDIOEND || status == AsrStatus.ABORT)) {
          return;
        }
        messageQueue.clear();
      }
    }

    public void handleAbort() {
      synchronized (AsrClient.this) {
        // Resets to INITED only if no other call has changed status since the abort was queued.
        if (status == AsrStatus.ABORT) {
          clearQueue();
          updateStatus(AsrStatus.INITED);
        }
      }
      setSessionIdValue(null);
      nativeClient.stop();
    }

    public void handleUninit() {
      DebugLog.d(tag, "onAsrUninit()");
      nativeClient.stop();
      setSessionIdValue(null);
    }

    public void dispatch(Message2 msg) {
      switch (msg.type) {
        case RESTART: {
          break;
        }
        case INIT:
          handleInit();
          break;
        case SESSBEGIN: {
          int retryCnt = msg.arg;
          handleSessionBegin(retryCnt);
          break;
        }
        case AUDIOEND:
          handleAudioEnd();
          break;
        case ABORT:
          handleAbort();
          break;
        case AUDIOWRITE:
          timeoutMs = 15 * 1000;
          // length was boxed as an Integer by writeAudioChunk and is unboxed here.
          handleAudioWrite((byte[]) msg.data, (Integer) msg.length);
          break;
        case UNINIT:
          handleUninit();
          break;
        default:
          break;
      }
    }

    public void handleAudioEnd() {
      DebugLog.d(tag, "onAsrEnd");
      DebugLog.d(tag, "onAsrEnd()");
      synchronized (AsrClient.this) {
        if (status == AsrStatus.AUDIOEND) {
          updateStatus(AsrStatus.INITED);
        }
      }
      setSessionIdValue(null);
      nativeClient.stop();
    }

    public void handleSessionBegin(int retryCnt) {
      DebugLog.d(tag, "onAsrBegin");
      updateStatus(AsrStatus.SESSBEGIN);
      nativeClient.start(retryCnt);
    }

    public void handleAudioWrite(byte[] data, int length) {
      // Status is checked when the chunk is taken, not when it was queued: chunks queued before
      // stopRecognize still go out while status is AUDIOEND, but after an abort they are dropped.
      if (status != AsrStatus.INITED && status != AsrStatus.ABORT) {
        nativeClient.sendAudio(data, length);
      }
    }

    public void handleInit() {
      // Only the first INIT moves UNINIT to INITED; later INIT messages change nothing.
      if (AsrClient.this.getState() == AsrStatus.UNINIT) {
        updateStatus(AsrStatus.INITED);
        setSessionIdValue(null);
      }
    }

  }

  public AsrClient(TranscriptListener cb, String appId, String language, String grammarPath) throws Exception {
    enabled = false;
    engine = null;
    engineConfig = null;

    // The engine reports back to this client, which forwards each callback to cb.
    nativeClient = new RealTimeTranscriptEngine(this, appId, language, grammarPath);
    listener = cb;
  }

  /**
   * 销毁引擎
   */
  public void destroy() {
    DebugLog.d(tag, "destroy");
    try {
      if (nativeClient != null) {
        nativeClient.destroy();
      }
      if (thread != null) {
        thread.stopThread(0);
      }
      // Clearing listener stops later engine callbacks from reaching the caller.
      listener = null;
    }
    catch (Exception e) {
      DebugLog.e(tag, "", e);
    }
  }

  /**
   * 获得引擎是否就绪状态
   */
  public synchronized AsrStatus getState() {
    return status;
  }

  /**
   * getState and updateStatus share the client lock with the synchronized caller methods, so
   * status reads and writes from both threads are serialized.
   */
  public final synchronized void updateStatus(AsrStatus newStatus) {
    status = newStatus;
  }

  public void initialize() {
    DebugLog.d(tag, "initialize");
    if (thread == null) {
      thread = new MessageThread();
      thread.start();
      thread.setName("MscThread_" + threadSuffix);
    }
    // Each call appends threadSuffix to tag again.
    tag += threadSuffix;
    Message2 msg = new Message2();
    msg.type = MessageType.INIT;
    thread.enqueue(msg);
  }

  /**
   * 停止录音
   */
  public synchronized void stopRecognize() {
    DebugLog.d(tag, "stopRecognize-mStatus");
    if (getState() != AsrStatus.SESSBEGIN) {
      DebugLog.d(tag, "stopRecognize-mStatus != AsrStatus.SESSBEGIN .return");
      return;
    }
    updateStatus(AsrStatus.AUDIOEND);
    Message2 msg = new Message2();
    msg.type = MessageType.AUDIOEND;
    thread.enqueue(msg);
  }

  /**
   * 停止录音
   */
  public synchronized void cancel() {
    abortRecognize(1);
  }

  public synchronized void abortRecognize(int retry) {
    // Acts from UNINIT, SESSBEGIN or AUDIOEND; clearing first means the ABORT is not queued behind
    // pending audio.
    if (getState() != AsrStatus.INITED && getState() != AsrStatus.ABORT) {
      thread.clearQueue();
      updateStatus(AsrStatus.ABORT);
      Message2 msg = new Message2();
      msg.type = MessageType.ABORT;
      thread.enqueue(msg);
    }
  }

  public synchronized void startSession(int retryCnt) {
    // There is no status check: status becomes SESSBEGIN at once, so writeAudioChunk accepts audio
    // before the thread has started the engine.
    updateStatus(AsrStatus.SESSBEGIN);
    Message2 msg = new Message2();
    msg.type = MessageType.SESSBEGIN;
    msg.arg = retryCnt;
    thread.enqueue(msg);
  }

  public void writeAudio(byte[] data) {
    if (data != null) {
      int len = data.length;
      // The copy lets the caller reuse its buffer while the chunk waits in the queue.
      byte[] tmpData = new byte[len];
      System.arraycopy(data, 0, tmpData, 0, data.length);
      writeAudioChunk(tmpData, len);
    }
  }

  public synchronized void writeAudioChunk(byte[] data, int len) {
    // Chunks outside SESSBEGIN are dropped, not queued.
    if (getState() != AsrStatus.SESSBEGIN) {
      if (getState() != AsrStatus.ABORT && getState() != AsrStatus.AUDIOEND) {
        return;
      }
      return;
    }
    Message2 msg = new Message2();
    msg.type = MessageType.AUDIOWRITE;
    msg.data = data;
    msg.length = len;
    thread.enqueue(msg);
  }

  public void flush() {
    // Runs on the caller's thread, not through the message queue.
    nativeClient.forceRestart();
  }


  public void setParameters(String language) {
    if (nativeClient != null) {
      nativeClient.setOriginLanguage(language);
    }
  }

  public final void setSessionIdValue(String id) {
    sessionId = id;
  }

  @Override
  public void onConnected() {
    if (listener != null) {
      listener.onConnected();
    }
  }

  @Override
  public void onResult(String result) {
    DebugLog.d(tag, "onResults:" + result);
    if (listener != null) {
      listener.onResult(result);
    }
  }
}
