/*
 * Serializable holder for a snapshot of transcript editor state: the paragraphs, a selection and
 * paragraph index, the current sentence, totalDy, per-item and translation height lists, a speaker
 * map and a set of changed indices. It only stores values; callers fill and read it through the
 * getters and setters.
 */
package app.audio.detail;

import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class EditState implements Serializable {
    private int selection;
    private int paraIndex;
    /**
     * No setter exists; callers fill this list and the two height lists in place through their
     * getters, and all three start empty rather than null.
     */
    private List<Paragraph> resultStr = new ArrayList<>();
    private int startIndex = 0;
    private int endIndex = 0;
    private Sentence sentence;
    private int totalDy;
    private List<Integer> itemHeightList = new ArrayList<>();
    private List<Integer> transHeightList = new ArrayList<>();
    /**
     * Starts null, unlike the lists, until setSpeakerList is called.
     */
    private HashMap<Integer, Speaker> speakerList;

    /**
     * setChangedRedoList stores the caller's set itself, so later changes the caller makes to that
     * set show up here.
     */
    private HashSet<Integer> changedRedoList = new HashSet<>();

    public HashSet<Integer> getChangedRedoList() {
        return changedRedoList;
    }

    public void setChangedRedoList(HashSet<Integer> changedRedo) {
        this.changedRedoList = changedRedo;
    }

    public List<Integer> getItemHeightList() {
        return itemHeightList;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public List<Paragraph> getResultStr() {
        return resultStr;
    }

    public int getSelection() {
        return selection;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public HashMap<Integer, Speaker> getSpeakerList() {
        return speakerList;
    }

    public int getTotalDy() {
        return totalDy;
    }

    public List<Integer> getTransHeightList() {
        return transHeightList;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setSentence(Sentence sentence) {
        this.sentence = sentence;
    }

    public void setSpeakerList(HashMap<Integer, Speaker> speakerList) {
        this.speakerList = speakerList;
    }

    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }
}
