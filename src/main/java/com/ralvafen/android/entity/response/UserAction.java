package com.ralvafen.android.entity.response;

import java.util.List;

/**
 * The state of the user interactions asked for: each has its type, its status ("NOT_POPUP" when
 * not yet shown) and its data.
 */
public class UserAction {
    private List<UserInteractionActionQueryViewsDTO> userInteractionActionQueryViews;

    public List<UserInteractionActionQueryViewsDTO> getUserInteractionActionQueryViews() {
        return userInteractionActionQueryViews;
    }

    public static class UserInteractionActionQueryViewsDTO {
        private String actionType;
        private String actionStatus;
        private ActionData actionData;

        public String getActionType() {
            return actionType;
        }

        public String getActionStatus() {
            return actionStatus;
        }

        public ActionData getActionData() {
            return actionData;
        }
    }

    public static class ActionData {
        private String giftDuration;

        public String getGiftDuration() {
            return giftDuration;
        }
    }
}
