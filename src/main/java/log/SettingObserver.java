package log;

/** Observer of the netbus log-level setting, registered through Log.registerLogSettingObserver. */
public interface SettingObserver {
}
