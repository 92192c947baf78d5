package unnamed;

/** Carries a request's callback and its result to the main thread. */
public class MuteCallbackEvent {
    public final ModeRequest.Callback callback;
    public final MuteResult result;

    public MuteCallbackEvent(ModeRequest.Callback callback, MuteResult result) {
        this.callback = callback;
        this.result = result;
    }
}
