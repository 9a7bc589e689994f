/*
 * Resource ID values for the jump-market dialog and the progress notification, held in non-final
 * static int fields.
 */
package xms.bridge;

public abstract class DialogResourceIds {
    public static int jump_market_dialog_btn_cancel = 2131755066;
    public static int jump_market_dialog_btn_open = 2131755067;
    public static int jump_market_dialog_message = 2131755068;
    public static int jump_market_dialog_title = 2131755069;
    public static int progress_notification_downloaded = 2131755183;
    public static int progress_notification_downloading = 2131755184;
    public static int progress_notification_name = 2131755185;
}
