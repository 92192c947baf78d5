package unnamed;

/** Posted after each change of the mute state. */
public class MuteEvent {
    public final boolean muted;
    public final boolean highPriority;

    public MuteEvent(boolean muted, boolean highPriority) {
        this.muted = muted;
        this.highPriority = highPriority;
    }
}
