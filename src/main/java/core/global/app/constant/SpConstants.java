/*
 * Keys must stay unchanged, or previously saved values are lost.
 */
package core.global.app.constant;

/**
 * SharedPreferences keys.
 */
public class SpConstants {
    public static final String AI_POLICY_ACCEPTED = "ai_policy_accepted";
}
