/*
 * Opens the audio detail screen under Robolectric for a six-second local recording, then feeds
 * hand-built or JSON-parsed paragraphs through the screen's view model and checks what the
 * activity and view model derive from them. normalizeParagraphs must run before any selection or
 * style call, because the tests read the sentence character offsets and paragraph times it fills
 * in. transcript() does that step on the shared three-paragraph fixture. Selection tests write the
 * activity's paragraphs and duration fields directly before calling its seek and select methods.
 */
package com.ralvafen.android.app.audio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.ResponseTransferResult;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.RspStyle;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.dao.bean.MediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the transcript on the detail screen: sentence offsets, playback time to sentence,
 * text offset to sentence, highlighted ranges and where pictures go.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscriptRulesTest {
    /**
     * Built fresh for each test by openScreen. The tests read its viewModel, paragraphs,
     * selectedSentence and paragraphAdapter directly, so those members must stay reachable from
     * this package.
     */
    private AudioDetailActivity activity;

    @Before
    public void openScreen() {
        // The screen receives this record under the "audio_info" extra. Its 6000 ms duration
        // matches the end time of the last sentence in transcript().
        MediaInfo info = new MediaInfo();
        info.setFileId("local-1");
        info.setRemarkName("Meeting");
        info.setDuration(6000);
        info.setPath("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class)
                .putExtra("audio_info", info);
        // setup() drives the activity through create, start and resume, so its view model and
        // adapter exist before any test body runs.
        activity = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
    }

    /**
     * Sets only content and times. Character offsets stay unset until normalizeParagraphs fills
     * them.
     */
    private static Sentence sentence(String content, float start, float end) {
        Sentence sentence = new Sentence();
        sentence.setContent(content);
        sentence.setStartTime(start);
        sentence.setEndTime(end);
        return sentence;
    }

    private static Paragraph paragraph(Sentence... sentences) {
        Paragraph paragraph = new Paragraph();
        paragraph.getSentences().addAll(Arrays.asList(sentences));
        return paragraph;
    }

    /** Paragraphs [0,2000) "ab" "cd", [3000,4000) "ef", [5000,6000) "gh", normalized as loaded. */
    private ArrayList<Paragraph> transcript() {
        ArrayList<Paragraph> list = new ArrayList<>(Arrays.asList(
                paragraph(sentence("ab\n", 0, 1000), sentence("cd", 1000, 2000)),
                paragraph(sentence("ef", 3000, 4000)),
                paragraph(sentence("gh", 5000, 6000))));
        // Normalizes the list in place and returns that same list, so callers see the filled-in
        // offsets and times.
        activity.viewModel.normalizeParagraphs(list);
        return list;
    }

    @Test
    public void normalizingChainsSentenceOffsetsAndParagraphTimes() {
        List<Paragraph> list = transcript();
        Sentence first = list.get(0).getSentences().get(0);
        Sentence second = list.get(0).getSentences().get(1);
        // The trailing newline of "ab\n" is dropped, so ab spans [0,2). cd then continues from 2
        // to [2,4), each sentence starting where the previous one ended within its paragraph.
        assertEquals("ab", first.getContent());
        assertEquals(Arrays.asList(0, 2, 2, 4),
                Arrays.asList(first.getStartIndex(), first.getEndIndex(), second.getStartIndex(), second.getEndIndex()));
        // Paragraph 0 takes its start from its first sentence (0) and its end from its last
        // (2000). Paragraph indices follow list position, so the third paragraph is 2.
        assertEquals(Arrays.asList(0L, 2000L, 2), Arrays.asList(list.get(0).getStartTime(), list.get(0).getEndTime(),
                list.get(2).getIndex()));
    }

    @Test
    public void playbackTimeSelectsItsSentenceAndAPauseTheSentenceBefore() {
        // Replaces the screen's paragraphs with the normalized fixture. Duration 6000 puts the
        // final seek exactly at the end of the audio.
        activity.paragraphs.clear();
        activity.paragraphs.addAll(transcript());
        activity.duration = 6000;
        // 1500 ms lies inside cd's [1000,2000).
        activity.seekToText(1500f);
        assertEquals("cd", activity.selectedSentence.getContent());
        // The adapter counts the header row, so paragraph 0 is row 1.
        assertEquals(1, activity.paragraphAdapter.getSelectedParagraph());
        // 2500 ms falls in the pause [2000,3000) between paragraphs, so cd, the sentence that
        // ended before it, stays selected. 4500 in the next pause keeps ef the same way.
        activity.seekToText(2500f);
        assertEquals("cd", activity.selectedSentence.getContent());
        activity.seekToText(4500f);
        assertEquals("ef", activity.selectedSentence.getContent());
        // 6000 ms equals both gh's end time and the duration, and it still selects gh. An end time
        // at the end of the audio therefore counts as inside its sentence.
        activity.seekToText(6000f);
        assertEquals("gh", activity.selectedSentence.getContent());
    }

    @Test
    public void textOffsetSelectsTheSentenceHoldingIt() {
        // After normalizing, Hello spans [0,5) and " world!" spans [5,12).
        Paragraph paragraph = paragraph(sentence("Hello", 0, 1000), sentence(" world!", 1000, 2000));
        activity.viewModel.normalizeParagraphs(new ArrayList<>(Arrays.asList(paragraph)));
        // Offset 8 lies in the second sentence, so the selected sentence index is 1 and the
        // position within it is 8 - 5 = 3.
        activity.selectParagraphSentence(8, paragraph);
        assertEquals(Arrays.asList(1, 3), Arrays.asList(paragraph.getSelectSenIndex(), paragraph.getSelectPosition()));
        assertEquals(" world!", activity.selectedSentence.getContent());
        // An offset on the boundary belongs to the earlier sentence.
        activity.selectParagraphSentence(5, paragraph);
        assertEquals(Arrays.asList(0, 5), Arrays.asList(paragraph.getSelectSenIndex(), paragraph.getSelectPosition()));
    }

    @Test
    public void eachRunOfHighlightedSentencesIsSentAsOneRange() {
        // Offsets after normalizing: ab 0-2, cde 2-5, f 5-6, gh 6-8, i 8-9.
        Paragraph paragraph = paragraph(sentence("ab", 0, 1), sentence("cde", 1, 2), sentence("f", 2, 3),
                sentence("gh", 3, 4), sentence("i", 4, 5));
        activity.viewModel.normalizeParagraphs(new ArrayList<>(Arrays.asList(paragraph)));
        List<Sentence> sentences = paragraph.getSentences();
        // Sentences 0 and 1 are adjacent, so 0-2 and 2-5 merge into one range 0-5. The
        // unhighlighted f splits the runs, and sentence 3 stands alone as 6-8.
        sentences.get(0).setTagHighLight(true);
        sentences.get(1).setTagHighLight(true);
        sentences.get(3).setTagHighLight(true);
        List<String> ranges = new ArrayList<>();
        for (RspStyle.ParagraphStyles style : activity.viewModel.getStyle(sentences)) {
            ranges.add(style.getStartPos() + "-" + style.getEndPos());
        }
        assertEquals(Arrays.asList("0-5", "6-8"), ranges);
    }

    @Test
    public void picturesJoinTheParagraphTheyFallInOrTheOneAfterTheirGap() {
        // Paragraph spans are 0-10000, 12000-20000 and 25000-30000 ms, and the images are listed
        // in reverse time order.
        ResponseTransferResult result = new Gson().fromJson("{\"ps\":["
                + "{\"role\":\"1\",\"pTime\":[0,10000],\"words\":[{\"text\":\"a\",\"time\":[0,10000]}]},"
                + "{\"role\":\"1\",\"pTime\":[12000,20000],\"words\":[{\"text\":\"b\",\"time\":[12000,20000]}]},"
                + "{\"role\":\"1\",\"pTime\":[25000,30000],\"words\":[{\"text\":\"c\",\"time\":[25000,30000]}]}],"
                + "\"images\":[{\"time\":30000},{\"time\":22000},{\"time\":11000},{\"time\":5000}]}",
                ResponseTransferResult.class);
        List<List<Long>> times = new ArrayList<>();
        // Traced: 5000 lies inside the first span. 11000 falls in the gap before the second span
        // and joins it. 22000 falls in the gap before the third and joins that one. 30000 equals
        // the third span's end and stays there. The third list reads 22000 before 30000 although
        // the JSON had them reversed, so each paragraph's images come out ordered by time.
        for (Paragraph paragraph : activity.viewModel.toParagraphs(result)) {
            List<Long> paragraphTimes = new ArrayList<>();
            for (RspImage image : paragraph.getImages()) {
                paragraphTimes.add(image.getTime());
            }
            times.add(paragraphTimes);
        }
        assertEquals(Arrays.asList(Arrays.asList(5000L), Arrays.asList(11000L), Arrays.asList(22000L, 30000L)), times);
    }
}
