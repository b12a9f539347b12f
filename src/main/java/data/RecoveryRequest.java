package data;

/**
 * The lock screen's "forgot password" request: the password as message, sent to the recovery
 * address as contact.
 */
public class RecoveryRequest extends FeedbackRequest {
}
