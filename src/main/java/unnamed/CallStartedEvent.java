package unnamed;

/** Posted when the phone starts ringing. */
public class CallStartedEvent {
}
