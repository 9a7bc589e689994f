/*
 * Holds one app-market details Uri, parsed once when the class loads.
 */
package xms.bridge;

import android.net.Uri;

/**
 * 小米服务框架详情链接
 *
 */
public abstract class XmsfDetailsLink {
    public static final Uri XMSF_DETAILS_URI = Uri.parse("mimarket://details?id=com.xiaomi.xmsf&detailStyle=1");
}
