/*
 * Wraps an integer mute state with tests for the unchanged and muted codes and a text form that
 * names the state.
 */
package unnamed;

public class MuteResult {

    // 0 = not changed, 1 = muted, 2 = unmuted
    public final int state;

    public MuteResult(int state) {
        this.state = state;
    }

    public boolean isNotChanged() {
        return state == 0;
    }

    /**
     * Only state 1 counts as muted; state 2 makes both this and isNotChanged false.
     */
    public boolean isMuted() {
        return state == 1;
    }

    @Override
    public String toString() {
        String state;
        // The constructor accepts any int, but toString throws IllegalArgumentException for a code
        // outside 0 to 2, for example new MuteResult(3).toString().
        switch (this.state) {
            case 1:
                state = "STATE_MUTED";
                break;
            case 2:
                state = "STATE_UNMUTED";
                break;
            case 0:
                state = "STATE_NOT_CHANGED";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return "MuteResult{" +
                "state=" + state +
                '}';
    }
}
