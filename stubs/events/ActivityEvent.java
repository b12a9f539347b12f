// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package events;

public final class ActivityEvent {

    private final Trigger trigger;

    public ActivityEvent(Trigger trigger) {
        this.trigger = trigger;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public enum ActivityEventType {
        ACTIVITY_STARTED
    }

    public static final class Trigger {

        private final boolean foreground;
        private final String activityPattern;

        public Trigger(boolean foreground, String activityPattern) {
            this.foreground = foreground;
            this.activityPattern = activityPattern;
        }

        public boolean isForeground() {
            return foreground;
        }

        public String getActivityPattern() {
            return activityPattern;
        }
    }
}
