package unnamed;

/**
 * Stateless singleton that passes Long.MAX_VALUE to the given instance.
 */
public enum MaxTimeoutSetter implements ValueConsumer {
    INSTANCE;

    /**
     * The cast is unchecked, so a non-Demandable argument throws ClassCastException.
     */
    @Override
    public void accept(final Object instance) {
        ((Demandable) instance).request(Long.MAX_VALUE);
    }
}
