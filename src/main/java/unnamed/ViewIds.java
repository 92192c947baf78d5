package unnamed;

public final class ViewIds {

  /**
   * Each value in this table is larger than the one above it, so no two ids are equal. Because
   * callers inline these constants, changing a value here takes effect in another class only once
   * that class is recompiled.
   */
  public static final int action_bar = 0x7f09002c;

  public static final int action_bar_activity_content = 0x7f09002d;

  public static final int action_bar_container = 0x7f09002e;

  public static final int action_bar_root = 0x7f09002f;

  public static final int action_bar_spinner = 0x7f090030;

  public static final int action_bar_subtitle = 0x7f090031;

  public static final int action_bar_title = 0x7f090032;

  public static final int action_container = 0x7f090033;

  public static final int action_context_bar = 0x7f090034;

  public static final int action_divider = 0x7f090035;

  public static final int action_image = 0x7f090037;

  public static final int action_menu_divider = 0x7f090038;

  public static final int action_menu_presenter = 0x7f090039;

  public static final int action_mode_bar = 0x7f09003a;

  public static final int action_mode_bar_stub = 0x7f09003b;

  public static final int action_mode_close_button = 0x7f09003c;

  public static final int action_text = 0x7f09003f;

  public static final int actions = 0x7f090040;

  public static final int activity_chooser_view_content = 0x7f090041;

  public static final int add = 0x7f090042;

  public static final int alertTitle = 0x7f090045;

  public static final int async = 0x7f09004b;

  public static final int auto = 0x7f09004c;

  public static final int baseline = 0x7f090051;

  public static final int beginning = 0x7f090052;

  public static final int blocking = 0x7f090053;

  public static final int bottom = 0x7f090054;

  public static final int buttonPanel = 0x7f090059;

  public static final int center = 0x7f09005c;

  public static final int checkbox = 0x7f090060;

  public static final int chronometer = 0x7f090064;

  public static final int column = 0x7f09006c;

  public static final int column_reverse = 0x7f09006d;

  public static final int content = 0x7f090074;

  public static final int contentPanel = 0x7f090075;

  /**
   * Blank final: its value comes from the static block, so it is not a constant expression and
   * cannot serve as a switch case label.
   */
  public static final int copyrightNotices;

  public static final int custom = 0x7f09007a;

  public static final int customPanel = 0x7f09007b;

  public static final int decor_content_parent = 0x7f09007e;

  public static final int default_activity_button = 0x7f09007f;

  public static final int edit_query = 0x7f09008e;

  public static final int end = 0x7f090090;

  public static final int expand_activities_button = 0x7f090094;

  public static final int expanded_menu = 0x7f090095;

  public static final int flex_end = 0x7f0900a0;

  public static final int flex_start = 0x7f0900a1;

  public static final int forever = 0x7f0900a4;

  public static final int group_divider = 0x7f0900aa;

  public static final int home = 0x7f0900af;

  public static final int icon = 0x7f0900b2;

  public static final int icon_group = 0x7f0900b4;

  public static final int image = 0x7f0900b6;

  public static final int info = 0x7f0900c0;

  public static final int italic = 0x7f0900c2;

  public static final int left = 0x7f0900c7;

  public static final int license;

  /**
   * Also assigned in the static block; reads are not inlined into callers.
   */
  public static final int licensesLayout;

  public static final int line1 = 0x7f0900ca;

  public static final int line3 = 0x7f0900cb;

  public static final int listMode = 0x7f0900cc;

  public static final int list_item = 0x7f0900cd;

  public static final int message = 0x7f0900d1;

  public static final int middle = 0x7f0900d2;

  public static final int multiply = 0x7f0900ef;

  /**
   * Last of the four blank finals; the static block must assign it exactly once.
   */
  public static final int name;

  public static final int none = 0x7f0900f4;

  public static final int normal = 0x7f0900f5;

  public static final int notification_background = 0x7f0900f7;

  public static final int notification_main_column = 0x7f0900f8;

  public static final int notification_main_column_container = 0x7f0900f9;

  public static final int nowrap = 0x7f0900fc;

  public static final int parentPanel = 0x7f09010b;

  public static final int progress_circular = 0x7f090112;

  public static final int progress_horizontal = 0x7f090113;

  public static final int radio = 0x7f090114;

  public static final int right = 0x7f090117;

  public static final int right_icon = 0x7f090118;

  public static final int right_side = 0x7f090119;

  public static final int row = 0x7f09011c;

  public static final int row_reverse = 0x7f09011d;

  public static final int screen = 0x7f090121;

  public static final int scrollIndicatorDown = 0x7f090125;

  public static final int scrollIndicatorUp = 0x7f090126;

  public static final int scrollView = 0x7f090127;

  public static final int search_badge = 0x7f090129;

  public static final int search_bar = 0x7f09012a;

  public static final int search_button = 0x7f09012b;

  public static final int search_close_btn = 0x7f09012c;

  public static final int search_edit_frame = 0x7f09012d;

  public static final int search_go_btn = 0x7f09012e;

  public static final int search_mag_icon = 0x7f09012f;

  public static final int search_plate = 0x7f090130;

  public static final int search_src_text = 0x7f090131;

  public static final int search_voice_btn = 0x7f090132;

  public static final int select_dialog_listview = 0x7f090136;

  public static final int shortcut = 0x7f090139;

  public static final int space_around = 0x7f090146;

  public static final int space_between = 0x7f090147;

  public static final int spacer = 0x7f090148;

  public static final int split_action_bar = 0x7f09014a;

  public static final int src_atop = 0x7f09014d;

  public static final int src_in = 0x7f09014e;

  public static final int src_over = 0x7f09014f;

  public static final int start = 0x7f090151;

  public static final int stretch = 0x7f090152;

  public static final int submenuarrow = 0x7f090154;

  public static final int submit_area = 0x7f090155;

  public static final int tabMode = 0x7f090158;

  public static final int tag_transition_group = 0x7f09015e;

  public static final int tag_unhandled_key_event_manager = 0x7f09015f;

  public static final int tag_unhandled_key_listeners = 0x7f090160;

  public static final int text = 0x7f090164;

  public static final int text2 = 0x7f090165;

  public static final int textSpacerNoButtons = 0x7f090167;

  public static final int textSpacerNoTitle = 0x7f090168;

  public static final int time = 0x7f090171;

  public static final int title = 0x7f090172;

  public static final int titleDividerNoCustom = 0x7f090173;

  public static final int title_template = 0x7f090174;

  public static final int top = 0x7f090177;

  public static final int topPanel = 0x7f090178;

  public static final int uniform = 0x7f090180;

  public static final int up = 0x7f090182;

  public static final int wrap = 0x7f09018c;

  public static final int wrap_content = 0x7f09018d;

  /**
   * Largest value in the table; a new id must still differ from every value above.
   */
  public static final int wrap_reverse = 0x7f09018e;

  static {
    // Java requires each blank final to be assigned exactly once by the end of this block, or the
    // class does not compile. The values fit into the ascending order of the fields they sit
    // between.
    copyrightNotices = 0x7f090079;
    license = 0x7f0900c8;
    licensesLayout = 0x7f0900c9;
    // name falls between multiply and none, keeping the values ascending.
    name = 0x7f0900f0;
  }

}
