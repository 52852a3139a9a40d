/*
 * Parses one JSON message from a simultaneous interpretation stream and reports it through a
 * DataCallback. A message whose type is "translate" is reduced to an end flag, sn and translated
 * text, handed to onData, and the method returns. Any other message is unwrapped through content,
 * cn and st, where start and end times are read and the words under st are joined into text that
 * goes out through onRange with a font type and the times. The static warnOnNewline switch is
 * shared by every call and decides whether newline markers reach the text.
 */
package app.reader.page;

import android.text.TextUtils;

import common.log.Logger;
import app.core.common.RecordTime;
import app.util2.JsonUtil;

import com.ralvafen.android.entity.response.DataWrap;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateResultParser {
    public static final String tag = "TranslateResultParser";

    // 为true时遇到换行标记只记录日志，不追加换行
    public static boolean warnOnNewline = true;

    //解析同传返回的内容
    public static void parseTranslateResult(String result, boolean hasJson, DataCallback callback) {

        DataWrap dataWrap = new DataWrap();

        // Null or empty input still reports through onRange with font type "1", times 0 and an
        // empty DataWrap, so the caller gets a callback even with no data.
        if (TextUtils.isEmpty(result)) {
            if (callback != null) {
                callback.onRange("1", 0, 0, dataWrap);
            }
            return;
        }

        StringBuilder builder = new StringBuilder();
        // 最近一次解析到的json节点
        JSONObject completeJson = null;
        // fontType stays "1" unless the st node carries a type, so it can differ from the "0"
        // stored in dataWrap when type is absent.
        String fontType = "1";
        long bg = 0;
        long ed = 0;

        try {
            JSONObject mainObj = new JSONObject(result);
            completeJson = mainObj;
            // Translation messages skip time and word handling and never reach onRange, because
            // the return inside the try bypasses the result and json steps below.
            if (mainObj.has("type") && !mainObj.isNull("type") && "translate".equals(mainObj.optString("type"))) {//翻译结果
                if (mainObj.has("isProgressive") && !mainObj.isNull("isProgressive")) {
                    //isTransEnd 是否结束了,（若是中间结果，isProgressive则为true，表示翻译没有结束）
                    dataWrap.setTransEnd(!mainObj.optBoolean("isProgressive"));
                }
                if (mainObj.has("sn") && !mainObj.isNull("sn")) {
                    dataWrap.setSn(mainObj.optInt("sn"));
                }
                if (mainObj.has("content") && !mainObj.isNull("content")) {
                    dataWrap.setTransResult(mainObj.optString("content"));
                }
                if (callback != null) {
                    callback.onData(dataWrap);
                }
                return;
            }
            if (mainObj.has("content") && !mainObj.isNull("content")) {
                // content holds JSON encoded as a string, so it is parsed a second time; a
                // non-JSON string throws here and ends the walk.
                mainObj = new JSONObject(mainObj.optString("content"));
                // completeJson follows each level, so the wrap json is the deepest node reached;
                // content without cn, for example, yields the decoded content object.
                completeJson = mainObj;

                if (mainObj.has("cn") && !mainObj.isNull("cn")) {
                    mainObj = mainObj.optJSONObject("cn");
                    completeJson = mainObj;

                    if (mainObj.has("st") && !mainObj.isNull("st")) {
                        mainObj = mainObj.optJSONObject("st");
                        completeJson = mainObj;
                        String type = "0";
                        if (mainObj.has("type") && !mainObj.isNull("type")) {
                            fontType = type = mainObj.optString("type");
                        }
                        dataWrap.setType(type);

                        bg = JsonUtil.getLong(mainObj, "bg");
                        ed = JsonUtil.getLong(mainObj, "ed");

                        // With hasJson the times are shifted by the shared RecordTime.offset and
                        // written back into st as strings, so the wrap json carries the same
                        // values; bg 1200 with offset 5000 becomes 6200 and "6200".
                        if (hasJson) {
                            bg = bg + RecordTime.offset;
                            ed = ed + RecordTime.offset;
                            mainObj.put("bg", "" + bg);
                            mainObj.put("ed", "" + ed);
                        }

                        dataWrap.setStartTime(bg);
                        dataWrap.setEndTime(ed);
                        if (mainObj.has("rt") && !mainObj.isNull("rt")) {
                            JSONArray rt = mainObj.optJSONArray("rt");
                            if (rt != null && rt.length() > 0) {
                                // Words sit three levels deep: each rt entry holds ws segments,
                                // each ws holds cw entries, and the w of every cw entry is
                                // considered in order.
                                for (int i = 0, j = rt.length(); i < j; i++) {
                                    JSONObject object = rt.optJSONObject(i);
                                    if (object.has("ws") && !object.isNull("ws")) {
                                        JSONArray ws = object.optJSONArray("ws");
                                        if (ws != null && ws.length() > 0) {
                                            for (int x = 0, y = ws.length(); x < y; x++) {
                                                JSONObject item = ws.optJSONObject(x);
                                                if (item.has("cw") && !item.isNull("cw")) {
                                                    JSONArray cw = item.optJSONArray("cw");

                                                    if (cw != null && cw.length() > 0) {
                                                        for (int m = 0, n = cw.length(); m < n; m++) {
                                                            JSONObject im = cw.optJSONObject(m);
                                                            String wiz = null;
                                                            if (im.has("w") && !im.isNull("w")) {
                                                                wiz = im.optString("w");
                                                                String wpi = null;
                                                                // 过滤语气词
                                                                if (im.has("wp") && !im.isNull("wp")) {
                                                                    wpi = im.optString("wp");
                                                                    // An item with wp "s" is logged and dropped; any
                                                                    // other wp value is appended, and for "n" the text
                                                                    // is altered first.
                                                                    if (!"s".equals(wpi)) {
                                                                        // Only one replacement runs: if the word contains a
                                                                        // dot, dots become "~" and commas are kept, so
                                                                        // "a.b,c" turns into "a~b,c". Commas become "【" only
                                                                        // when there is no dot.
                                                                        if ("n".equals(wpi) && !TextUtils.isEmpty(wiz) && wiz.contains(".")) {
                                                                            Logger.log("&&&&", "英文标点替换:" +wiz);
                                                                            wiz = wiz.replace(".","~"); // 英文标点替换
                                                                        }
                                                                        else if ("n".equals(wpi) && !TextUtils.isEmpty(wiz) && wiz.contains(",")) {
                                                                            Logger.log("&&&&", "英文标点替换:" +wiz);
                                                                            wiz = wiz.replace(",","【"); // 英文标点替换
                                                                        }
                                                                    builder.append(wiz);

                                                                } else {
                                                                        // 过滤语气词
                                                                        Logger.log("&&&&", "过滤语气词:" +wiz);
                                                                    }
                                                                } else {
                                                                    // A word without wp skips both the filtering and the
                                                                    // replacement.
                                                                    builder.append(wiz);
                                                                }
                                                            }

                                                            // The newline check runs even when w is missing, so
                                                            // a cw entry holding only wp "g" can still add a
                                                            // line break.
                                                            if (im.has("wp") && !im.isNull("wp")) {
                                                                // g： 换行
                                                                String wp = im.optString("wp");
                                                                if (!StringUtils.isEmpty(wp) && "g".equals(wp)) {
                                                                    if (warnOnNewline) {
                                                                        Logger.log(tag, " 不该出现换行：" + result);
                                                                    } else {
                                                                        builder.append("\n");
                                                                        Logger.log(tag, " @@@ 出现了换行" + result);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        completeJson = mainObj;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as malformed JSON, lands here. Text appended before it is kept,
            // and the callback below still runs.
            Logger.log(tag, e.toString());
        }
        // 翻译结果
        if (!TextUtils.isEmpty(builder.toString())) {
            dataWrap.setResult(builder.toString());
        }

        // 含json
        if (hasJson && completeJson != null) {
            // If even the outer message failed to parse, completeJson is still null and no wrap
            // json is set.
            dataWrap.setWrapJson(completeJson.toString());
        }

        if (callback != null) {
            // For messages that are not "translate" this is the only report, and with hasJson set,
            // bg and ed already include the offset.
            callback.onRange(fontType, bg, ed, dataWrap);
        }
    }

    /**
     * The field is static, so this changes the behaviour of every later parse in the process.
     */
    public static void setWarnOnNewline(boolean warnOnNewline) {
        TranslateResultParser.warnOnNewline = warnOnNewline;
    }
}
