/*
 * A plain data holder whose fields start null until the sender sets them.
 */
package data;

/**
 * A message sent to the feedback server with the sender's contact and language.
 */
public class FeedbackRequest {
    public String message;
    public String contact;
    public String language;
}
