/*
 * Holds what is needed to register a service's channel listener again, and does so when run,
 * through the service's channelManager on the service's main executor. equals and hashCode let a
 * set keep one entry per service, service name and kind.
 */
package callback;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.trustservice.common.CommService;

import java.util.Objects;

/**
 * A channel listener registration to make again: ChannelManager posts it once the host's binder
 * has died, and it registers the service's listener anew. Equal registrations (same service,
 * service name and kind) are kept once.
 */
public final class ListenerRegistration implements Runnable {
    public final CommService service;
    public final ServiceName serviceName;
    public final ServerChannelOptions options;
    public final int kind;

    public ListenerRegistration(CommService service, ServiceName serviceName, ServerChannelOptions options, int kind) {
        this.service = service;
        this.serviceName = serviceName;
        this.options = options;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.channelManager.registerChannelListener(serviceName, options, service, service.getMainExecutor());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListenerRegistration)) {
            return false;
        }
        ListenerRegistration other = (ListenerRegistration) o;
        // options is left out, so two registrations that differ only in options count as equal;
        // service is compared by identity.
        return service == other.service && kind == other.kind && Objects.equals(serviceName, other.serviceName);
    }

    @Override
    public int hashCode() {
        // identityHashCode matches the == test in equals, so equal registrations always hash
        // alike.
        return Objects.hash(System.identityHashCode(service), serviceName, kind);
    }
}
