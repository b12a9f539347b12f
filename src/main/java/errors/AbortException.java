package errors;

/**
 * Thrown to abandon an action part way; callers catch it and tell the user the action was aborted.
 */
public class AbortException extends RuntimeException {
}
