/*
 * An unchecked exception that carries a string resource id. The only constructor passes no message
 * to RuntimeException, so getMessage() and getMessageText() return null for any instance built
 * with it.
 */
package errors;

/**
 * A failure whose message is meant for the user: it carries the string resource to show.
 */
public class UserVisibleException extends RuntimeException {

    private final Integer messageResId;

    public UserVisibleException(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * The string resource of the message, or null when the message is plain text.
     */
    public Integer getMessageResId() {
        return messageResId;
    }

    /**
     * The plain message text, or null when the message is a resource.
     */
    public String getMessageText() {
        return getMessage();
    }
}
