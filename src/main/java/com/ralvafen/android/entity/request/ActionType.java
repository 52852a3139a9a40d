package com.ralvafen.android.entity.request;

import java.util.List;

/**
 * Request body: the user interactions (e.g. NEWCOMER_GUIDANCE) whose state is asked for.
 */
public class ActionType {
    private List<String> actionTypes;

    public void setActionTypes(List<String> actionTypes) {
        this.actionTypes = actionTypes;
    }
}
