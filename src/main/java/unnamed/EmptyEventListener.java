package unnamed;

/**
 * An empty event listener.
 */
public final class EmptyEventListener implements EventListener {
    /**
     * Ignores every event; the sink is never touched.
     */
    @Override
    public void onEvent(final CommandSink sink) {
    }
}
