package log;

/** Receiver of netbus log lines, registered through Log.registerLogCallback. */
public interface LogCallback {
}
