package unnamed;

/** Asked by the help pager to close. */
public interface IndicatorListener {
    void onClose();
}
