/*
 * Holds the state behind a transcript detail screen and converts transcripts between the server's
 * JSON shape and lists of Paragraph and Sentence. toParagraphs reads a ResponseTransferResult,
 * toResultJson and buildParagraphRequest write one back, and getStyle and isSentenceHighlighted
 * carry sentence highlights through character ranges. loadTransferResult, syncTransferResult and
 * syncIncrementResult keep textVersion, transVersion and originalResultJson in step with the
 * server. Keyword search runs over transResult, which setParagraphs and setSpeakers must fill
 * first, and produces numbered TextSpan matches that nextMatch and previousMatch step through.
 * Media delete, rename and share requests go through ExportRepository, and their outcomes are
 * passed on through d.
 */
package app.audio.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.AppRepository;
import app.data.media.MediaInfoManager;
import app.error.ErrorCodes;
import app.media.MediaUtils;
import app.review.base.BasePresenter;
import app.util2.JsonUtil;
import com.ralvafen.base.utils.system.FileUtils;
import app.util2.CollectionUtil;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.RequestParagraphEntity;
import com.ralvafen.android.entity.RequestShareParagraphResult;
import com.ralvafen.android.entity.ResponseParagraphShareEntity;
import com.ralvafen.android.entity.request.IncrementReqEntity;
import com.ralvafen.android.entity.request.ModifyNameReq;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.IncrementResultEntity;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.QueryShareLinkRes;
import com.ralvafen.android.entity.response.ResponseTransferResult;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.RspPrg;
import com.ralvafen.android.entity.response.RspPw;
import com.ralvafen.android.entity.response.RspStyle;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.android.entity.response.TransResult;
import com.ralvafen.android.entity.response.TranslateParagraph;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudioDetailViewModel extends BasePresenter<ExportDetailView> {
    /**
     * Filled only by a successful queryShareLink in shareMediaLink.
     */
    public String shareUrl;
    /**
     * Replaced by loadTransferResult and by every non-null successful response in
     * syncTransferResult and syncIncrementResult.
     */
    public long textVersion;
    /**
     * Changed only when a sync response carries a non-null trans version. syncTransferResult sends
     * it back only for an edited result while highlightedParagraphs is empty.
     */
    public long transVersion;
    public String pendingOrderId;
    public boolean syncPending;
    public ExportRepository repository;
    /**
     * Positions in a paragraph list, which getHighlightedItems resolves to paragraphs.
     * syncTransferResult reads only whether the set is empty. setHighlightedParagraphs stores the
     * caller's set itself, not a copy.
     */
    public HashSet<Integer> highlightedParagraphs;
    /**
     * Rebuilt after each non-empty load from the images of the paragraphs, in paragraph order.
     */
    public List<RspImage> images;

    /**
     * Null until the first search delivers its results. A search replaces the whole list;
     * clearSearch empties it in place.
     */
    public List<TextSpan> searchResults;
    public List<Paragraph> shareParagraphs;

    /**
     * Keyed by the speaker's role parsed as an int, with role 0 left out. It is null before
     * cacheSpeakers first gets a non-empty list and again after clearTranscript.
     */
    public HashMap<Integer, Speaker> speakers;
    /**
     * Index into searchResults. nextMatch and previousMatch wrap it around at both ends.
     */
    public int currentMatchIndex;
    public int searchCursor;
    /**
     * The paragraphs and speakers that search, showParagraphAt and getTranslateList read. Once
     * clearTranscript sets it to null, setParagraphs and setSpeakers change nothing.
     */
    public TransResult transResult;
    /**
     * The JSON baseline of the transcript: the re-serialized load result, later replaced by each
     * result JSON a sync confirms.
     */
    public String originalResultJson="";

    public long getTextVersion() {
        return textVersion;
    }


    public String getOriginalResultJson() {
        return originalResultJson;
    }

    /**
     * Merges runs of consecutive highlighted sentences into character ranges, from the startIndex
     * of a run's first sentence to the endIndex of its last. Example: ranges [0,5), [5,12),
     * [12,20), [20,30) flagged yes, yes, no, yes give two entries, 0–12 and 20–30. The second
     * sentence only moves end to 12, and the third closes the run.
     */
    public final List<RspStyle.ParagraphStyles> getStyle(List<Sentence> sentences){
        List<RspStyle.ParagraphStyles> paragraphStylesList=new ArrayList<>();
        int start=-1;
        int end = 0;
        RspStyle.ParagraphStyles paragraphStyles=null;
        for (int i=0;i<sentences.size() ;i++){
            if (sentences.get(i).isTagHighLight()){
                  if (start==-1){
                      start=sentences.get(i).getStartIndex();
                      end=sentences.get(i).getEndIndex();
                  }else {
                      end=sentences.get(i).getEndIndex();
                  }
                  // A run's range object is added when the run opens and then updated in place, so
                  // a run that reaches the last sentence is still in the list.
                  if (paragraphStyles==null){
                      paragraphStyles=new RspStyle.ParagraphStyles();
                      paragraphStylesList.add(paragraphStyles);
                  }
                  // Every range carries the same mk=1 style entry. isSentenceHighlighted reads
                  // back only the positions.
                  paragraphStyles.getStyle().put("mk","1");
                  paragraphStyles.setStartPos(start);
                  paragraphStyles.setEndPos(end);
            }else{
                // A non-highlighted sentence closes the open run, whose range is already in the
                // list, and resets start and end.
                if (end!=0){
                    paragraphStyles=null;
                    start=-1;
                    end=0;
                }
            }
        }
        return paragraphStylesList;
    }
    /**
     * Inverse of toParagraphs. It writes one RspPrg per paragraph with pTime [start, end] and one
     * RspPw per sentence with time [start, end]. Style entries are written only for paragraphs
     * that have a highlighted run, and all images go into one flat list. toParagraphs matches a
     * style's pIndex against the paragraph's list position, so each paragraph's index should equal
     * its position, which normalizeParagraphs ensures.
     */
    public String toResultJson(List<Paragraph> list, List<Speaker> speakerList){

        ResponseTransferResult result=new ResponseTransferResult();
        List<RspPrg> rspPrgList=new ArrayList<>();
        List<RspStyle> styles=new ArrayList<>();
        List<RspImage> rspImages=new ArrayList<>();
        for (Paragraph paragraph:list){

            RspStyle rspStyle=new RspStyle();
            List<RspStyle.ParagraphStyles>paragraphStyles=getStyle(paragraph.getSentences());
            rspStyle.setpStyles(paragraphStyles);
            if (rspStyle.getpStyles()!=null&&rspStyle.getpStyles().size()>0){
                rspStyle.setpIndex(paragraph.getIndex());
                styles.add(rspStyle);
            }
            if (paragraph.getImages()!=null&&paragraph.getImages().size()>0){
                for (RspImage image:paragraph.getImages()){
                    // Only images with a non-empty id, thumbnail and path are written. Each is
                    // written as a fresh copy with localPath and imageBit left null, so the
                    // paragraph's own image objects keep their local data.
                    if (image!=null&&!TextUtils.isEmpty(image.getImageId())&&!TextUtils.isEmpty(image.getThumbnail())&&!TextUtils.isEmpty(image.getPath())){
                        RspImage newRspImage=new RspImage();
                        newRspImage.setH(image.getH());
                        newRspImage.setW(image.getW());
                        newRspImage.setThumbnail(image.getThumbnail());
                        newRspImage.setTime(image.getTime());
                        newRspImage.setImageId(image.getImageId());
                        newRspImage.setPath(image.getPath());
                        newRspImage.setLocalPath(null);
                        newRspImage.setImageBit(null);
                        rspImages.add(newRspImage);
                    }
                }
            }
            RspPrg rspPrg=new RspPrg();
            // The role goes out as a decimal string; toParagraphs reads it back with
            // Integer.parseInt, so it must stay numeric.
            rspPrg.setRole(paragraph.getRl()+"");
            rspPrg.getpTime().add(paragraph.getStartTime());
            rspPrg.getpTime().add(paragraph.getEndTime());
            for (Sentence sentence:paragraph.getSentences()){
                RspPw rspPw=new RspPw();
                rspPw.setModal(sentence.isModal());
                rspPw.setWp(sentence.getWp());
                // Sentence times are widened to long for the time pair.
                rspPw.getTime().add((long)sentence.getStartTime());
                rspPw.getTime().add((long)sentence.getEndTime());
                rspPw.setRl(sentence.getRl());
                rspPw.setText(sentence.getContent());
                rspPrg.getWords().add(rspPw);
            }

            rspPrgList.add(rspPrg);
        }
        result.setPs(rspPrgList);
        result.setStyles(styles);
        result.setRoles(speakerList);
        result.setImages(rspImages);
        return JsonUtil.toJson(result).toString();
    }

    /**
     * Same shape as toResultJson but for one paragraph. Images are sent as a list of ids only,
     * with none of the id, thumbnail and path filtering that toResultJson applies.
     */
    public RequestParagraphEntity buildParagraphRequest(Paragraph paragraph, List<Speaker> speakers){
        RequestParagraphEntity requestParagraphEntity=new RequestParagraphEntity();
        List<RspPrg> rspPrgList=new ArrayList<>();
        List<RspStyle> styles=new ArrayList<>();
        List<String >rspImages=new ArrayList<>();

        RspStyle rspStyle=new RspStyle();
        List<RspStyle.ParagraphStyles>paragraphStyles=getStyle(paragraph.getSentences());
        rspStyle.setpStyles(paragraphStyles);
        if (rspStyle.getpStyles()!=null&&rspStyle.getpStyles().size()>0){
            rspStyle.setpIndex(paragraph.getIndex());
            styles.add(rspStyle);
        }
        if (paragraph.getImages()!=null&&paragraph.getImages().size()>0){
            for (RspImage image:paragraph.getImages()){
                rspImages.add(image.getImageId());
            }
        }
        RspPrg rspPrg=new RspPrg();
        rspPrg.setRole(paragraph.getRl()+"");
        rspPrg.getpTime().add(paragraph.getStartTime());
        rspPrg.getpTime().add(paragraph.getEndTime());
        for (Sentence sentence:paragraph.getSentences()){
            RspPw rspPw=new RspPw();
            rspPw.setModal(sentence.isModal());
            rspPw.setWp(sentence.getWp());
            rspPw.getTime().add((long)sentence.getStartTime());
            rspPw.getTime().add((long)sentence.getEndTime());
            rspPw.setRl(sentence.getRl());
            rspPw.setText(sentence.getContent());
            rspPrg.getWords().add(rspPw);
        }
        rspPrgList.add(rspPrg);
        requestParagraphEntity.setPs(rspPrgList);
        requestParagraphEntity.setStyles(styles);
        requestParagraphEntity.setRoles(speakers);
        requestParagraphEntity.setImages(rspImages);
        return requestParagraphEntity;
    }

    public HashMap<Integer,Speaker> getSpeakerMap(){
        return speakers;
    }
    public long getTransVersion() {
        return transVersion;
    }
    /**
     * index points into searchResults, which must hold that many spans. The span's paragraph index
     * selects the paragraph in transResult. A speaker match passes 1 as the second argument, and a
     * text match passes the span's end offset. With no results, d.highlightRange gets zeros and a
     * null paragraph.
     */
    public void showParagraphAt(int index) {
        if (searchResults.size() == 0){
            d.highlightRange(0,0,null);
            return;
        }
        TextSpan matchItem = searchResults.get(index);
        Paragraph paragraph = transResult.getParagraphList().get(matchItem.getParagraphIndex());
        if (matchItem.isSpeaker()){
            d.highlightRange(index,1,paragraph);
        }else {
            d.highlightRange(index,matchItem.getOffsetEnd(),paragraph);
        }
    }
    /**
     * transResult starts as an empty TransResult so setParagraphs and setSpeakers work before any
     * clear. searchResults stays null until a search finishes.
     */
    public AudioDetailViewModel() {
        images=new ArrayList<>();
        searchCursor = 0;
        repository = new ExportRepository();
        highlightedParagraphs = new HashSet();
        textVersion = 0;
        originalResultJson = "";
        transVersion = 0;
        pendingOrderId = "";
        syncPending = false;
        transResult=new TransResult();
    }

    public final void showShareToast(String url,boolean isShowToast) {
        d.showError(url);
    }

    /**
     * Looks up the share link by order id. On success the URL is stored in shareUrl and shown. A
     * CODE_NOT_FOUND error sends the model to d.showMediaInfo. Other error codes and network
     * failures change nothing.
     */
    @SuppressLint("CheckResult")
    public void shareMediaLink(MediaInfo model,boolean isShowToast) {
        repository.queryShareLink(model.getOrderId())
                .subscribe(new ResultConsumer<QueryShareLinkRes>() {
                    @Override
                    public void onSuccess(QueryShareLinkRes res) {
                        shareUrl = res.getUrl();
                        showShareToast(shareUrl,isShowToast);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (TextUtils.equals(code, ErrorCodes.CODE_NOT_FOUND)) {
                            d.showMediaInfo(model);
                        }
                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {

                    }
                });
    }

    /**
     * An empty list leaves the current map as it was. Otherwise the map is cleared and refilled,
     * with roles parsed as ints, role 0 skipped, and a later duplicate role replacing an earlier
     * one. Example: roles "0", "1", "2" give keys 1 and 2. A non-numeric role throws
     * NumberFormatException.
     */
    public final void cacheSpeakers(List<Speaker> list) {
        if (CollectionUtil.isListEmpty((List) list)) {
            return;
        }
        if (speakers == null) {
            speakers = new HashMap();
        }
        speakers.clear();
        for (Speaker item : list) {
            if (Integer.parseInt(item.getRole())==0){
                continue;
            }
            speakers.put(Integer.parseInt(item.getRole()), item);
        }
    }

    /**
     * Collects, per paragraph, the start of each highlighted run as a fraction of duration,
     * rounded HALF_UP to 8 places. Example: a run starting at 30000 with duration 120000 gives
     * 0.25. A run is not carried across paragraphs, so a highlighted first sentence always starts
     * a new entry. With duration 0 the division throws ArithmeticException, which is caught, so
     * d.showWaveform is not called.
     */
    public void computeHighlightPositions(List<Paragraph> paragraphs,long duration) {

        try {
            List<Double> highlightPositions=new ArrayList<>();
            for (int i=0;i<paragraphs.size();i++){
                Paragraph  paragraph = paragraphs.get(i);
                if (paragraph.getSentences()!=null&&paragraph.getSentences().size()>0){
                    for (int j = 0; j<paragraph.getSentences().size();j++){
                        if (j>0){
                            if (paragraph.getSentences().get(j).isTagHighLight()&&!paragraph.getSentences().get(j-1).isTagHighLight()){
                                highlightPositions.add(new BigDecimal(paragraph.getSentences().get(j).getStartTime()).divide(new BigDecimal(duration),8, RoundingMode.HALF_UP).doubleValue());
                            }
                        }else{
                            if (paragraph.getSentences().get(j).isTagHighLight()){
                                highlightPositions.add(new BigDecimal(paragraph.getSentences().get(j).getStartTime()).divide(new BigDecimal(duration),8, RoundingMode.HALF_UP).doubleValue());
                            }
                        }
                    }
                }
            }
            d.showWaveform(highlightPositions,duration);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reports a sentence as highlighted when its character span lies inside a range of the style
     * whose pIndex equals paragraphIndex, with both bounds inclusive. Example: with range 0–12, a
     * sentence at 5–12 matches but one at 10–15 does not.
     */
    public final boolean isSentenceHighlighted(List<RspStyle> styles,Sentence sentence,int paragraphIndex){
        for (RspStyle rspStyle:styles){
            if (rspStyle.getpIndex()==paragraphIndex){
                for (RspStyle.ParagraphStyles paragraphStyles: rspStyle.getpStyles()){
                    if (sentence.getStartIndex()>=paragraphStyles.getStartPos()&&sentence.getEndIndex()<=paragraphStyles.getEndPos()){
                        return true;
                    }
                }
                // only the first style entry of the paragraph is checked
                return false;
            }
        }
        return false;
    }

    /**
     * Resolves the stored positions to paragraphs, skipping any position at or beyond the list
     * size. The order follows HashSet iteration, not paragraph order. A null list yields an empty
     * result.
     */
    public List<Paragraph> getHighlightedItems(List<Paragraph> paragraphs){
        List<Paragraph> itemsChanges = new ArrayList<>();
        highlightedParagraphs.stream().forEach(new java.util.function.Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                if (paragraphs == null || paragraphs.size() <= position){
                    return;
                }
                itemsChanges.add(paragraphs.get(position));
            }
        });
        DebugLog.d("AudioDetailViewModel", "获取变化的段落--->>" + itemsChanges);
        return itemsChanges;
    }

    /**
     * Steps forward and wraps from the last match to the first. Example: with 3 matches the index
     * goes 0, 1, 2, 0.
     */
    public void nextMatch() {
        if (CollectionUtil.isListEmpty(searchResults)) {
            return;
        }
        if (currentMatchIndex < searchResults.size() - 1) {
            ++currentMatchIndex;
        }else {
            currentMatchIndex=0;
        }
        showParagraphAt(currentMatchIndex);
    }

    /**
     * Steps back and wraps from the first match to the last. Callers must make sure searchResults
     * holds at least one span.
     */
    public void previousMatch() {
        if (currentMatchIndex > 0) {
            --currentMatchIndex;
        }else {
            currentMatchIndex=searchResults.size()-1;
        }
        showParagraphAt(currentMatchIndex);
    }

    /**
     * Sends jsonStr for fileId as an application/json body. The response is only logged, and no
     * field of this class changes.
     */
    @SuppressLint("CheckResult")
    public void syncSpeakerAndTimeStamp(String fileId,String jsonStr) {
        RequestBody editRequestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        if (repository == null){
            return;
        }
        if (repository.uploadFile(fileId,editRequestBody) == null){
            return;
        }
        repository.uploadFile(fileId,editRequestBody)
                .subscribe(response -> {
                    if (response == null){
                        return;
                    }
                    DebugLog.d("loadData", "syncSpeakerAndTimeStampState() == " + new Gson().toJson(response));
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                        DebugLog.d("loadData", "syncSpeakerAndTimeStampState() == onRtFailure");
                    }
                });
    }
    /**
     * Submits the whole result JSON for orderId. On a non-null success, textVersion is replaced,
     * transVersion is replaced when present, ResultJson becomes the baseline, and d.updateProgress
     * gets index, offset and len unchanged. A null response, an error code or a network failure
     * calls d.onRetry and leaves versions and baseline unchanged.
     */
    @SuppressLint("CheckResult")
    public void syncTransferResult(boolean isEdited,String orderId,String ResultJson,int index, int offset, int len) {

        if (repository == null){
            return;
        }
        DebugLog.d("AudioDetailModel == ", "-----------syncTransferResult == 开始同步");
        // Boxed so that null can be sent when the edit conditions below are not met.
        Long tran = null;
        if (isEdited && (highlightedParagraphs == null || highlightedParagraphs.size() == 0)) {
            tran = transVersion;
        }
        repository.submitResult(orderId,tran, ResultJson)
                .subscribe(new ResultConsumer<IncrementResultEntity>() {
                    @Override
                    public void onError(String code, String msg) {
                        DebugLog.d("AudioDetailModel == ", "--- syncTransferResult == 同步失败");
                        if (d!=null){
                            d.onRetry();
                        }
                    }

                    @Override
                    public void onSuccess(IncrementResultEntity incrementResultEntity) {
                        DebugLog.d("AudioDetailModel == ", "--- syncTransferResult == 同步成功");
                        if (incrementResultEntity == null) {
                            if (d!=null){
                            d.onRetry();}
                            return;
                        } else {
                            DebugLog.d("AudioDetailModel == ", "--- syncTransferResult == 同步成功");
                            textVersion = incrementResultEntity.getTextVersion();
                            if (incrementResultEntity.getTransVersion() != null) {
                                transVersion = incrementResultEntity.getTransVersion();
                            }
                        }
                        setOriginalResultJson(ResultJson);
                        if (d!=null){
                            d.updateProgress( index,  offset,  len);}
                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                        DebugLog.d("loadData == ", "-----------syncTransferResult()");
                        if (d!=null){
                            d.onRetry();}
                    }
                });
    }
    /**
     * Inverse of toResultJson. Each RspPrg needs at least two pTime entries and a numeric role,
     * and each word needs two time entries. Sentence character offsets are chained. Example: words
     * "Hi " and "there" get [0,3) and [3,8). A style is matched by the paragraph's list position
     * i, not by any stored index. An empty ps yields one placeholder paragraph with role 0 and no
     * sentences.
     */
    public final List<Paragraph> toParagraphs(ResponseTransferResult resultEntity) {

        List<Paragraph> list = new ArrayList<>();
        List<RspPrg> rspPs = resultEntity.getPs();
        List<RspStyle> rspStyles=resultEntity.getStyles();
        if (rspPs.size() == 0) {

            Paragraph paragraph = new Paragraph();
            paragraph.setRl(0);
            list.add(paragraph);

        } else {
            for (int i = 0; i < rspPs.size(); i++) {
                RspPrg rspPg = rspPs.get(i);
                Paragraph paragraph = new Paragraph();
                paragraph.setStartTime(rspPg.getpTime().get(0));
                paragraph.setEndTime(rspPg.getpTime().get(1));
                paragraph.setRl(Integer.parseInt(rspPg.getRole()));
                if (rspPg.getWords()!=null&&rspPg.getWords().size()>0){
                    for (int j=0;j<rspPg.getWords().size();j++){
                        RspPw rspPw=rspPg.getWords().get(j);
                        Sentence sentence=new Sentence();
                        sentence.setContent(rspPw.getText());
                        sentence.setIndex(j);

                        sentence.setStartTime(rspPw.getTime().get(0));
                        sentence.setEndTime(rspPw.getTime().get(1));
                        sentence.setWp(rspPw.getWp());
                        sentence.setModal(rspPw.isModal());
                        sentence.setRl(rspPw.getRl());
                        if (j== 0) {
                            sentence.setStartIndex(0);
                            sentence.setEndIndex(sentence.getContent().length());
                        }else {
                            // Each sentence starts where the previous one ends, so the offsets
                            // cover the paragraph text without gaps.
                            sentence.setStartIndex(paragraph.getSentences().get(j - 1).getEndIndex());
                            sentence.setEndIndex(sentence.getStartIndex()+rspPw.getText().length());
                        }
                        if (rspStyles!=null&&rspStyles.size()>0&&isSentenceHighlighted(rspStyles,sentence,i)){
                            DebugLog.d("loadData == ", "------------------标记高亮");
                            sentence.setTagHighLight(true);
                        }
                        paragraph.getSentences().add(sentence);
                    }
                }
                list.add(paragraph);
            }
        }
        DebugLog.d("AudioDetailViewModel == ", "list ==" + list.size());

        // distribute the images over the paragraphs by their time
        if (resultEntity.getImages()!=null&&resultEntity.getImages().size()>0){
            // Sorting fixes the order in which images are added to each paragraph. Below API 24
            // the server order is kept.
            sortImagesByTime(resultEntity.getImages());
            if (list.size()== 1){
               // With one paragraph, the images are copied and stay in the entity's list. This
               // matters for the removal check below.
               list.get(0).getImages().addAll(resultEntity.getImages());
            }else {
                // Each image still in the list goes to the first paragraph whose end time it falls
                // before, so an image in the gap before a paragraph's start joins that paragraph.
                // The last paragraph takes any image at or after the previous one's end. Example:
                // with paragraphs [0, 10000), [12000, 20000) and one starting at 25000, an image at
                // 11000 goes to the second paragraph, one at 22000 or 30000 to the last. Taken
                // images are removed from the entity's list.
                for (int i=0;i<list.size();i++){
                    Iterator<RspImage> iterator=resultEntity.getImages().iterator();
                    while (iterator.hasNext()){
                        RspImage image=iterator.next();
                        if (i==0){
                            if ((image.getTime()<list.get(i).getStartTime())||(image.getTime()>=list.get(i).getStartTime()&&image.getTime()<list.get(i).getEndTime())){
                                list.get(i).getImages().add(image);
                                iterator.remove();
                            }
                        }else if (i== list.size()- 1){
                            if (image.getTime()>=list.get(i-1).getEndTime()){
                                list.get(i).getImages().add(image);
                                iterator.remove();
                            }
                        } else{
                            if (image.getTime()<list.get(i).getStartTime()||(image.getTime()>=list.get(i).getStartTime()&&image.getTime()<list.get(i).getEndTime())){
                                list.get(i).getImages().add(image);
                                iterator.remove();
                            }else {
                                if (list.get(i).getStartTime()>image.getTime()&&list.get(i-1).getEndTime()<=image.getTime()){
                                    list.get(i-1).getImages().add(image);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        }

        DebugLog.d("Paragraph", "list== " + new Gson().toJson(list));
        // Drops paragraphs without sentences only when the entity's image list is empty at this
        // point. In the multi-paragraph case the distribution above removed the images it took.
        // With one paragraph they remain, so a placeholder that has images survives. With neither
        // words nor images the result is empty, and loadTransferResult then shows loading instead
        // of paragraphs.
        Iterator<Paragraph> iterator=list.iterator();
        while (iterator.hasNext()){
              Paragraph paragraph=iterator.next();
              if ((paragraph.getSentences()==null||paragraph.getSentences().size()==0)&&(resultEntity.getImages()==null||resultEntity.getImages().size()==0)){
                  iterator.remove();
              }
        }
        DebugLog.d("Paragraph", "list== " + new Gson().toJson(list));
        return list;
    }

    /**
     * Removes the database record by order or file id and deletes the file at the model's path
     * when it has one, then calls d.showNoNetwork. A null model does nothing.
     */
    public final void deleteLocal(MediaInfo model, WeakReference<Activity> contextReference) {
        if (model != null) {
            MediaInfoManager.getInstance().deleteByOrderOrFileId(model);
            boolean check = TextUtils.isEmpty(model.getPath());
            if (!check) {
                FileUtils.deleteFile(model.getPath());
            }
            d.showNoNetwork();
        }
    }

    /**
     * Deletes on the server by order id. Local data is removed only after a successful response,
     * and only when the model has a file id. Error codes and network failures are ignored.
     */
    @SuppressLint("CheckResult")
    public final void deleteRemoteThenLocal(MediaInfo model, WeakReference<Activity> contextReference) {
        repository.deleteMedia(model.getOrderId())
                .subscribe(new ResultConsumer<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (!TextUtils.isEmpty(model.getFileId())) {
                            deleteLocal(model,contextReference);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {

                    }
                });
    }

    /**
     * Refuses to delete without a network, or while the order state is "0" or "1", passing a
     * message resource to d.scrollToPosition. A model without an order id is deleted locally only;
     * otherwise the server is asked first.
     */
    public void deleteMedia(MediaInfo model, WeakReference<Activity> contextReference) {
        if (!NetworkUtils.isConnected()) {
            d.scrollToPosition(R.string.popup_no_net_work);
            return;
        }
        boolean transing = TextUtils.equals(model.getOrderState(), "0");
        boolean uploading = TextUtils.equals(model.getOrderState(), "1");
        if (transing || uploading) {
            d.scrollToPosition(R.string.popup_can_not_delete_transing);
            return;
        }
        boolean check = TextUtils.isEmpty(model.getOrderId());
        if (check) {
            deleteLocal(model, contextReference);
        } else {
            deleteRemoteThenLocal(model, contextReference);
        }
    }
    /**
     * An empty name changes nothing. Otherwise the remark name is set, saved through
     * MediaInfoManager, and d.showEmptyState is called.
     */
    public final void renameLocal(String newName, MediaInfo model, WeakReference<Activity> contextReference) {
        boolean isEmpty = TextUtils.isEmpty(newName);
        if (!isEmpty) {
            model.setRemarkName(newName);
            MediaInfoManager.getInstance().saveRecord(model);
            d.showEmptyState();
        }
    }

    /**
     * Renames on the server by order id. After success, a model with a file id is also saved
     * locally through renameLocal. Without a file id, only the in-memory model gets the new name.
     * Failures are ignored.
     */
    @SuppressLint("CheckResult")
    public final void renameRemote(String newName, MediaInfo model, WeakReference<Activity> contextReference) {
        ModifyNameReq requestBody = new ModifyNameReq();
        requestBody.setModifiedMediaName(newName);
        requestBody.setMediaId(model.getOrderId());
        repository.renameMedia(requestBody)
                .subscribe(new ResultConsumer<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (!TextUtils.isEmpty(model.getFileId())) {
                            renameLocal(newName, model, contextReference);
                        } else {
                            model.setRemarkName(newName);
                            d.showEmptyState();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {

                    }
                });
    }

    /**
     * An empty name reopens the edit dialog. MediaUtils.isLocalOnly decides whether the server is
     * asked at all.
     */
    public void renameMedia(String newName, MediaInfo model, WeakReference<Activity> contextReference) {
        boolean isEmpty = TextUtils.isEmpty(newName);
        if (isEmpty) {
            d.showEditDialog();
            return;
        }
        boolean check = MediaUtils.isLocalOnly(model);
        if (check) {
            renameLocal(newName, model, contextReference);
        } else {
            renameRemote(newName, model, contextReference);
        }
    }

    /**
     * Offline, only a toast is shown. A CODE_NOT_FOUND error passes null to d.showMediaInfo,
     * CODE_LOGIN_EXPIRED calls d.exitPage, and any other code or a thrown error calls d.showInfo
     * with empty strings.
     */
    @SuppressLint("CheckResult")
    public void loadMediaInfo(String rfId) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(ResourceUtil.getString(R.string.popup_no_net_work));
            return;
        }
        DebugLog.d("loadData == orderId", "" +rfId);
        if (repository != null) {
            DebugLog.d("loadData == model", "开始请求");

            repository.queryMediaInfo(rfId).subscribe(new ResultConsumer<CloudMediaInfo>() {
                        @Override
                        public void onSuccess(CloudMediaInfo remoteModel) {
                                if (d==null){
                                    return;
                            }
                            d.showCloudMediaInfo(remoteModel);
                        }

                        @Override
                        public void onError(String code, String msg) {

                            if (TextUtils.equals(code, ErrorCodes.CODE_NOT_FOUND)) {
                                d.showMediaInfo(null);
                                return;
                            } else if (TextUtils.equals(code, ErrorCodes.CODE_LOGIN_EXPIRED)) {
                                d.exitPage();
                                return;
                            }
                            d.showInfo("", "");
                        }
                    }
                    , new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                         if (d!=null){
                             d.showInfo("", "");
                         }
                        }
                    });
        }
    }

    /**
     * The mapping step runs on an io thread, including cacheSpeakers and d.showSpeakers. It sets
     * textVersion and stores the parsed result, re-serialized by Gson, as the baseline. The
     * paragraphs are not put into transResult here, so setParagraphs must still be called before
     * searching. A network failure calls d.showContent.
     */
    @SuppressLint("CheckResult")
    public void loadTransferResult(MediaInfo model) {
        AppRepository.getInstance().getTextResult(model.getOrderId())
                .map(new Function<ApiResponse<TranscriptInfo>, List<Paragraph>>() {
                    @Override
                    public List<Paragraph> apply(ApiResponse<TranscriptInfo> response) throws Exception {
                        TranscriptInfo transcriptInfo = response.getData();
                        textVersion = transcriptInfo.getTextVersion();
                        String jsonResult = transcriptInfo.getResult();
                        ResponseTransferResult resultEntity = (new Gson()).fromJson(jsonResult, ResponseTransferResult.class);

                        originalResultJson = new Gson().toJson(resultEntity);
                        DebugLog.d("Paragraph", "orginResult== " + originalResultJson);
                        DebugLog.d("Paragraph", "mCurrentImageList== " + images.size());
                        List<Paragraph> results = toParagraphs(resultEntity);
                        // Speakers are cached and shown only when at least one paragraph came
                        // back.
                        if (results.size() > 0) {
                            cacheSpeakers(resultEntity.getRoles());
                            if (d!=null){
                            d.showSpeakers(resultEntity.getRoles());}
                        }
                        return results;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Paragraph>>() {
                               @Override
                               public void accept(List<Paragraph> list) throws Exception {
                                   if (list == null&&d!=null) {
                                       d.showLoading2();
                                       return;
                                   }
                                   // On the main thread, images are rebuilt from the paragraphs
                                   // before the paragraphs are shown with the textVersion the load
                                   // just set.
                                   if (list != null && list.size() > 0) {
                                       images.clear();
                                       for (Paragraph paragraph:list){
                                           images.addAll(paragraph.getImages());
                                       }
                                       d.showImages(images);
                                       d.showParagraphs(list,textVersion);
                                       d.hideLoading2();
                                   } else {
                                       d.showLoading2();
                                   }
                               }
                           }
                        ,
                        new NetworkErrorHandler() {
                            @Override
                            public void onLoadFailed() {
                                if (d!=null){
                                d.showContent();}
                            }
                        });
    }

    /**
     * Finds every start offset of keyword in text, ignoring case by lower-casing both strings.
     * Matches may overlap because the search resumes one character after each hit. Example: "aaa"
     * with "aa" gives [0, 1]. An empty keyword yields nothing. Empty speaker text is searched as
     * "", which also yields nothing for a non-empty keyword.
     */
    public final List<Integer> findMatchIndices(String text, String keyword, boolean speaker) {
        List<Integer> indices = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)){
            return indices;
        }
        if (TextUtils.isEmpty(text)){
            if (!speaker){
               return indices;
           }
            text ="";
        }
        text=text.toLowerCase();
        keyword=keyword.toLowerCase();
        int startIndex = text.indexOf(keyword);
        while (startIndex != -1) {
            DebugLog.d("zqz", "getChildIndexFromString: startIndex="+startIndex);
            indices.add(startIndex);
            startIndex = text.indexOf(keyword, startIndex + 1);
        }
        return indices;
    }
    /**
     * keyword here is the match length. Each offset becomes a span [start, start + length)
     * numbered from totalSize, and the next free number is returned. Example: totalSize 4, offsets
     * [2, 9], length 3 give span 4 at [2,5) and span 5 at [9,12), and 6 is returned.
     */
    public final int addMatchItems(int totalSize, List<TextSpan> spans, int parentIndex, List<Integer> indices, int keyword,boolean speaker) {
        for (Integer startIndex : indices) {
            TextSpan item = new TextSpan();
            item.setIndex(totalSize);
            item.setOffsetStart(startIndex);
            item.setOffsetEnd(startIndex + keyword);
            item.setParagraphIndex(parentIndex);
            item.setSpeaker(speaker);
            spans.add(item);
            totalSize++;
        }
        return totalSize;
    }
    /**
     * synchronized only covers building the chain. The search itself runs later on an io thread
     * and fills a list of its own there, which becomes searchResults on the main thread. Spans are
     * numbered across all paragraphs, with a paragraph's speaker matches before its text matches.
     */
    public synchronized void searchAndHighlight(String keyword,boolean needSpeaker) {

        final List<TextSpan> results = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Map<Integer, List<TextSpan>>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<Integer, List<TextSpan>>> emitter) throws Exception {
                DebugLog.e("zqz", DateUtil.getDate(new Date().getTime()) + "==>1");
                 int totalSize = 0;
                Map<Integer, List<TextSpan>> map = new HashMap<>();

                List<Paragraph> paragraphs = transResult == null ? null : transResult.getParagraphList();
                // Both early exits emit an empty map without onComplete, so searchResults becomes
                // an empty list.
                if (transResult==null){
                    emitter.onNext(map);
                    return;
                }
                if (CollectionUtil.isListEmpty((List)paragraphs)) {
                    emitter.onNext(map);
                    return;
                }
                int childrenSize = paragraphs.size();
                for (int i = 0; i < childrenSize; i++) {
                    List<TextSpan> spans = new ArrayList<>();
                    Paragraph root = paragraphs.get(i);
                    // A paragraph whose role has no cached speaker is searched with an empty name.
                    String speakName="";
                    if (speakers!=null){
                        Speaker speaker=speakers.get(root.getRl());
                        if (speaker!=null){
                             speakName=speaker.getName();
                        }
                    }
                    // Only the first paragraph and those whose speaker name differs from the
                    // previous paragraph's name are searched by speaker. A row of paragraphs by
                    // one speaker therefore contributes one group of speaker matches.
                    if (needSpeaker){
                        if (i==0){
                            List<Integer> indices = findMatchIndices(speakName, keyword, true);
                            totalSize = addMatchItems(totalSize, spans, i, indices, keyword.length(),true);
                        }else{
                            String lastSpeakName="";
                            if (speakers!=null){
                                Speaker speaker=speakers.get(paragraphs.get(i-1).getRl());
                                if (speaker!=null){
                                    lastSpeakName=speaker.getName();
                                }
                            }
                            if (!lastSpeakName.equals(speakName)){
                                List<Integer> indices = findMatchIndices(speakName, keyword, true);
                                totalSize = addMatchItems(totalSize, spans, i, indices, keyword.length(),true);
                            }
                        }
                    }

                    List<Integer> indices = findMatchIndices(root.getParaghStr(), keyword, false);
                     totalSize = addMatchItems(totalSize, spans, i, indices, keyword.length(),false);
                     results.addAll(spans);
                     // The map is keyed by the paragraph's own index, while the spans record the
                     // list position i. The two agree after normalizeParagraphs.
                     map.put(root.getIndex(), spans);
                }
                emitter.onNext(map);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<Integer, List<TextSpan>>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }
                @Override
                public void onNext(@NonNull Map<Integer, List<TextSpan>> map) {
                    // The list handed to d.showHighlights is the same object that clearSearch
                    // later empties in place.
                    searchResults = results;
                    d.showHighlights(searchResults,map);
                    DebugLog.e("zqz", DateUtil.getDate(new Date().getTime()) + "==>7");
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

    }
    /**
     * The caller's set is kept by reference, so later changes on either side are seen by both, and
     * clearHighlights empties it for the caller too.
     */
    public void setHighlightedParagraphs(HashSet<Integer> highlightedParagraphs) {
        DebugLog.d("AudioDetailViewModel", "重置段落变化--->>" + highlightedParagraphs);
        this.highlightedParagraphs = highlightedParagraphs;
    }

    /**
     * A response with a URL goes to d.onParagraphEdited together with the paragraph. A null
     * response, an error code or a network failure calls d.onExportStarted.
     */
    @SuppressLint("CheckResult")
    public void shareParagraph(RequestShareParagraphResult entity,Paragraph paragraph) {
        if (repository == null){
            return;
        }
        repository.shareParagraphs(entity)
                .subscribe(new ResultConsumer<ResponseParagraphShareEntity>() {
                    @Override
                    public void onSuccess(ResponseParagraphShareEntity entity) {
                        DebugLog.d("AudioDetailViewModel", "createParagraphShareUrl == " + new Gson().toJson(entity));
                        if (entity == null) {
                            if (d!=null){
                            d.onExportStarted();}
                            return;
                        }
                        if (d!=null){
                             d.onParagraphEdited(entity.getUrl(),paragraph);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        DebugLog.d("AudioDetailViewModel", "createParagraphShareUrl == code" + code + "msg == " + msg);
                        if (d!=null){
                           d.onExportStarted();
                        }
                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                        DebugLog.d("AudioDetailViewModel", "createParagraphShareUrl == onRtFailure");
                        if (d!=null){
                          d.onExportStarted();
                        }
                    }
                })
        ;

    }
    /**
     * Changes the role of every paragraph whose role equals roleIndex, in place. Sentence roles
     * are left as they are. Example: roles [1, 2, 1] with roleIndex 1 and new role 3 become [3, 2,
     * 3].
     */
    public void replaceSpeakerRole(int newSpeakerRole,List<Paragraph> paragraphList,int roleIndex){
    for (int i=0;i<paragraphList.size();i++){
        if (roleIndex==paragraphList.get(i).getRl()){
            paragraphList.get(i).setRl(newSpeakerRole);
           }
       }
    }

    public void setOriginalResultJson(String originalResultJson) {
        this.originalResultJson = originalResultJson;
    }

    /**
     * Replaces the speaker list and rebuilds the speaker map. After clearTranscript, transResult
     * is null and the map is not rebuilt either.
     */
    public void setSpeakers(List<Speaker> list) {
        if (transResult!=null){
            transResult.getSpeakerList().clear();
             transResult.setSpeakerList(list);
              cacheSpeakers(list);
        }
    }


    /**
     * The list set here is the one search and showParagraphAt read, so matches refer to its
     * positions.
     */
    public void setParagraphs(List<Paragraph> list) {
        if (transResult!=null){
           transResult.setParagraphList(list);
        }
    }

    /**
     * The translations of the current paragraphs, in paragraph order; empty when none is translated.
     */
    public List<TranslateParagraph> getTranslateList() {
        List<TranslateParagraph> list = new ArrayList<>();
        if (transResult != null && transResult.getParagraphList() != null) {
            for (Paragraph paragraph : transResult.getParagraphList()) {
                if (paragraph.getTranslateParagraph() != null) {
                    list.add(paragraph.getTranslateParagraph());
                }
            }
        }
        return list;
    }

    public void setShareParagraphs(List<Paragraph> list) {
        shareParagraphs = list;
    }
    /**
     * Sorts in place by ascending time. Equal times keep their order because List.sort is stable.
     * List.sort exists only from API 24, so older devices return the list unsorted.
     */
    public final synchronized void sortImagesByTime(List<RspImage> images) {

        if (CollectionUtil.isListEmpty((List) images)) {
           return ;
        }
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return ;
        }
        images.sort(new Comparator<RspImage>() {
            @Override
            public int compare(RspImage o1, RspImage o2) {
                if (o1.getTime()<o2.getTime()){
                    return -1;
                }else if (o1.getTime()==o2.getTime()){
                    return 0;
                }else {
                    return 1;
                }
            }
        });

    }
    /**
     * Same versioning as syncTransferResult: textVersion is always replaced, transVersion only
     * when present, and ResultJson becomes the baseline only on a non-null success.
     */
    @SuppressLint("CheckResult")
    public void syncIncrementResult(IncrementReqEntity entity,String ResultJson,int index, int offset, int len) {
        if (repository == null) {
            return;
        }
        DebugLog.d("AudioDetailModel == ", "-----------syncIncrementResult == 开始同步");
        // Sends only the increment entity, not the whole result. ResultJson is used only to update
        // the baseline after success.
        repository.submitIncrement(entity).subscribe(new ResultConsumer<IncrementResultEntity>() {
            @Override
            public void onSuccess(IncrementResultEntity resultEntity) {
                // Without a view, the versions and the baseline are still updated.
                if (resultEntity == null) {
                    if (d!=null){
                 d.dismissDialog();
                    }
                    return;
                }
                textVersion = resultEntity.getTextVersion();
                if (resultEntity.getTransVersion() != null) {
                    transVersion = resultEntity.getTransVersion();
                }
                DebugLog.d("AudioDetailModel == ", "-----------syncIncrementResult == 结束同步");
                setOriginalResultJson(ResultJson);
                if (d!=null){
                 // updateSelection gets the caller's index, offset and len unchanged.
                 d.updateSelection( index,  offset,  len);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (d!=null){
                    d.dismissDialog();
                }
            }
        }, new NetworkErrorHandler() {
            @Override
            public void onLoadFailed() {
                if (d!=null){
                    d.dismissDialog(); }
            }
        });
    }

    /**
     * Nothing in this class assigns transResult again except the constructor. Afterwards, search
     * emits an empty map, setParagraphs and setSpeakers do nothing, and getOriginalResultJson
     * returns null.
     */
    public void clearTranscript(){
        originalResultJson=null;
        speakers=null;
        transResult=null;
    }
    /**
     * Empties the list in place, so the list earlier passed to d.showHighlights empties as well. A
     * null list is left null.
     */
    public void clearSearch(){
        currentMatchIndex=0;
        if (searchResults!=null){
           searchResults.clear();
        }
    }
    public void clearHighlights(){
        highlightedParagraphs.clear();
    }

    public HashSet<Integer> getHighlightedParagraphs() {
        return highlightedParagraphs;
    }

    /**
     * Renumbers paragraphs to their list positions, which toParagraphs and the search map rely on.
     * A paragraph with sentences gets its times from its first sentence's start and its last
     * sentence's end. Newlines are stripped from sentence text and the chained character offsets
     * are recomputed. Example: "ab\n" and "cd" become "ab" at [0,2) and "cd" at [2,4). Paragraphs
     * without sentences keep their times.
     */
    public void normalizeParagraphs(List<Paragraph> paragraphs){
        int size=paragraphs.size();
        for (int i=0;i<size;i++){
               paragraphs.get(i).setIndex(i);
               if (paragraphs.get(i).getSentences()!=null&&paragraphs.get(i).getSentences().size()>0){
                   int childrenSize=paragraphs.get(i).getSentences().size();
                   paragraphs.get(i).setStartTime((long)paragraphs.get(i).getSentences().get(0).getStartTime());
                   paragraphs.get(i).setEndTime((long)paragraphs.get(i).getSentences().get((paragraphs.get(i).getSentences().size()-1)).getEndTime());
                   for (int j=0;j<childrenSize;j++){
                       paragraphs.get(i).getSentences().get(j).setIndex(j);
                       if (j== 0) {
                           paragraphs.get(i).getSentences().get(j).setStartIndex(0);
                           paragraphs.get(i).getSentences().get(j).setContent(paragraphs.get(i).getSentences().get(j).getContent().replace("\n", ""));
                           paragraphs.get(i).getSentences().get(j).setEndIndex(paragraphs.get(i).getSentences().get(j).getContent().length());
                       }else {
                           paragraphs.get(i).getSentences().get(j).setStartIndex(paragraphs.get(i).getSentences().get(j-1).getEndIndex());
                           paragraphs.get(i).getSentences().get(j).setContent(paragraphs.get(i).getSentences().get(j).getContent().replace("\n", ""));
                           paragraphs.get(i).getSentences().get(j).setEndIndex(paragraphs.get(i).getSentences().get(j).getStartIndex()+ paragraphs.get(i).getSentences().get(j).getContent().length());
                        }
                   }
               }
        }
    }
}
