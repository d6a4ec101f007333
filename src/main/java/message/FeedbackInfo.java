/*
 * A plain holder of public string fields; any field that is not assigned stays null until the
 * feedback client fills it.
 */
package message;

/**
 * One feedback message as the feedback client sends it; MainActivity.toJson names the fields on
 * the wire.
 */
public class FeedbackInfo {
    public String uid;
    public String feedbackType;
    public String content;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String productName;
    public String productVersion;
    public String productVersionCode;
}
