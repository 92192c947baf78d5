package unnamed;

/** The monitor as chosen for one kind of device; it follows the common behaviour. */
public class ScreenSilenceMode extends SilentModeMonitor {
}
