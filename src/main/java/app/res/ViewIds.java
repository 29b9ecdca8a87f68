/*
 * Holds named int constants that other code reads by name to refer to view entries, one value per
 * field. Most are set inline and are compile-time constants copied into every class that reads
 * them. The nine fields assigned in the static block are blank finals, so they are read from this
 * class at run time, trigger its initialization on first read, and cannot be switch case labels.
 * Values rise strictly in declaration order, from 2131361836 to 2131362423.
 */
package app.res;

/**
 * Only static fields are declared. An inline value edited here reaches code already compiled
 * against the old value only after that code is rebuilt.
 */
public final class ViewIds {
    /**
     * The action_bar entries take consecutive values from 2131361836 to 2131361844, after which
     * the steps widen, e.g. action_divider at 2131361847.
     */
    public static final int action_bar = 2131361836;
    public static final int action_bar_activity_content = 2131361837;
    public static final int action_bar_container = 2131361838;
    public static final int action_bar_root = 2131361839;
    public static final int action_bar_spinner = 2131361840;
    public static final int action_bar_subtitle = 2131361841;
    public static final int action_bar_title = 2131361842;
    public static final int action_container = 2131361843;
    public static final int action_context_bar = 2131361844;
    public static final int action_divider = 2131361847;
    public static final int action_image = 2131361849;
    public static final int action_menu_divider = 2131361850;
    public static final int action_menu_presenter = 2131361851;
    public static final int action_mode_bar = 2131361852;
    public static final int action_mode_bar_stub = 2131361853;
    public static final int action_mode_close_button = 2131361854;
    public static final int action_text = 2131361859;
    public static final int actions = 2131361861;
    public static final int activity_chooser_view_content = 2131361862;
    public static final int add = 2131361874;
    public static final int alertTitle = 2131361875;
    public static final int async = 2131361882;
    public static final int blocking = 2131361890;
    public static final int bottom = 2131361891;
    /**
     * btnNo and btnYes are blank finals given 2131361899 and 2131361901 in the static block. Both
     * fall between bottom at 2131361891 and buttonPanel at 2131361937, so the ascending order
     * holds even though the values are not written here.
     */
    public static final int btnNo;
    public static final int btnYes;
    public static final int buttonPanel = 2131361937;
    public static final int checkbox = 2131361947;
    public static final int chronometer = 2131361949;
    public static final int content = 2131361955;
    public static final int contentPanel = 2131361956;
    public static final int custom = 2131361969;
    public static final int customPanel = 2131361970;
    public static final int decor_content_parent = 2131361977;
    public static final int default_activity_button = 2131361978;
    public static final int edit_query = 2131362000;
    public static final int end = 2131362001;
    public static final int expand_activities_button = 2131362005;
    public static final int expanded_menu = 2131362006;
    public static final int forever = 2131362013;
    public static final int glide_custom_view_target_tag = 2131362018;
    public static final int group_divider = 2131362026;
    public static final int home = 2131362035;
    public static final int icon = 2131362038;
    public static final int icon_group = 2131362040;
    public static final int image = 2131362044;
    public static final int info = 2131362067;
    public static final int italic = 2131362069;
    public static final int item_touch_helper_previous_elevation = 2131362070;
    /**
     * ivStar and iv_app get 2131362072 and 2131362074 later in the static block, between
     * item_touch_helper_previous_elevation at 2131362070 and left at 2131362109.
     */
    public static final int ivStar;
    public static final int iv_app;
    public static final int left = 2131362109;
    public static final int line1 = 2131362114;
    public static final int line3 = 2131362115;
    public static final int listMode = 2131362117;
    public static final int list_item = 2131362118;
    /**
     * The three ll fields are blank finals set to 2131362119, 2131362120 and 2131362131, which
     * continue the order after list_item at 2131362118.
     */
    public static final int llBottom;
    public static final int llTop;
    public static final int ll_main;
    public static final int message = 2131362147;
    public static final int multiply = 2131362154;
    public static final int none = 2131362195;
    public static final int normal = 2131362196;
    public static final int notification_background = 2131362197;
    public static final int notification_main_column = 2131362198;
    public static final int notification_main_column_container = 2131362199;
    public static final int parentPanel = 2131362206;
    public static final int progress_circular = 2131362224;
    public static final int progress_horizontal = 2131362225;
    public static final int radio = 2131362226;
    public static final int right = 2131362238;
    public static final int right_icon = 2131362239;
    public static final int right_side = 2131362240;
    /**
     * Assigned 2131362246 in the static block, between right_side at 2131362240 and screen at
     * 2131362252.
     */
    public static final int rv_more_app;
    public static final int screen = 2131362252;
    public static final int scrollIndicatorDown = 2131362255;
    public static final int scrollIndicatorUp = 2131362256;
    public static final int scrollView = 2131362257;
    public static final int search_badge = 2131362259;
    public static final int search_bar = 2131362260;
    public static final int search_button = 2131362261;
    public static final int search_close_btn = 2131362262;
    public static final int search_edit_frame = 2131362263;
    public static final int search_go_btn = 2131362264;
    public static final int search_mag_icon = 2131362265;
    public static final int search_plate = 2131362266;
    public static final int search_src_text = 2131362267;
    public static final int search_voice_btn = 2131362268;
    public static final int select_dialog_listview = 2131362271;
    public static final int shortcut = 2131362273;
    public static final int spacer = 2131362285;
    public static final int split_action_bar = 2131362287;
    public static final int src_atop = 2131362291;
    public static final int src_in = 2131362292;
    public static final int src_over = 2131362293;
    public static final int start = 2131362295;
    public static final int submenuarrow = 2131362305;
    public static final int submit_area = 2131362306;
    public static final int tabMode = 2131362314;
    public static final int tag_transition_group = 2131362321;
    public static final int tag_unhandled_key_event_manager = 2131362322;
    public static final int tag_unhandled_key_listeners = 2131362323;
    public static final int text = 2131362324;
    public static final int text2 = 2131362326;
    public static final int textSpacerNoButtons = 2131362327;
    public static final int textSpacerNoTitle = 2131362328;
    public static final int time = 2131362336;
    public static final int title = 2131362337;
    public static final int titleDividerNoCustom = 2131362338;
    public static final int title_template = 2131362339;
    public static final int top = 2131362347;
    public static final int topPanel = 2131362348;
    /**
     * Assigned 2131362362 in the static block, between topPanel at 2131362348 and uniform at
     * 2131362411.
     */
    public static final int tv_app_name;
    public static final int uniform = 2131362411;
    public static final int up = 2131362413;
    public static final int wrap_content = 2131362423;

    static {
        // Each blank final above must be assigned here exactly once, or the class fails to
        // compile. The order of these assignments does not matter, since none of them reads
        // another.
        btnNo = 2131361899;
        btnYes = 2131361901;
        ivStar = 2131362072;
        iv_app = 2131362074;
        llBottom = 2131362119;
        llTop = 2131362120;
        ll_main = 2131362131;
        rv_more_app = 2131362246;
        // After this last assignment every field of the class holds its value, and since all are
        // final they stay fixed.
        tv_app_name = 2131362362;
    }
}
