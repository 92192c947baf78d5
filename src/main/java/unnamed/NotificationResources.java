/*
 * Holds fixed integer constants named after notification backgrounds and icons. From
 * notification_action_background to notify_panel_notification_icon_bg, each value is one more than
 * the one before.
 */
package unnamed;

public final class NotificationResources {
    /**
     * With no initializer this field is not a compile-time constant, so other classes read it at
     * run time, which triggers this class's static initialization.
     */
    public static final int abc_vector_test;
    public static final int notification_action_background = 2131230896;
    public static final int notification_bg = 2131230897;
    public static final int notification_bg_low = 2131230898;
    public static final int notification_bg_low_normal = 2131230899;
    public static final int notification_bg_low_pressed = 2131230900;
    public static final int notification_bg_normal = 2131230901;
    public static final int notification_bg_normal_pressed = 2131230902;
    public static final int notification_icon_background = 2131230903;
    public static final int notification_template_icon_bg = 2131230904;
    public static final int notification_template_icon_low_bg = 2131230905;
    public static final int notification_tile_bg = 2131230906;
    public static final int notify_panel_notification_icon_bg = 2131230907;

    static {
        // The single assignment that a blank static final field must get before class
        // initialization completes.
        abc_vector_test = 2131230811;
    }
}
