package unnamed;

/**
 * A request posted on the bus: type 1 toggles, 2 mutes, 3 unmutes. The callback gets the result
 * on the main thread.
 */
public class ModeRequest {
    public final int type;
    public final boolean highPriority;
    public Callback callback;

    public interface Callback {
        void onResult(MuteResult result);
    }

    public ModeRequest(int type) {
        this(type, false);
    }

    public ModeRequest(int type, boolean highPriority) {
        this.type = type;
        this.highPriority = highPriority;
    }

    public ModeRequest(boolean mute, boolean highPriority) {
        this(mute ? 2 : 3, highPriority);
    }
}
