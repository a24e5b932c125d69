/*
 * Immutable value pairing a service id with the filter string used to match it, compared and
 * hashed on both fields.
 */
package dial.discovery;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceFilter {

    private final String serviceId;
    private final String filter;

    public ServiceFilter(String serviceId, String filter) {
        Intrinsics.checkNotNullParameter(serviceId, "serviceId");
        Intrinsics.checkNotNullParameter(filter, "filter");
        this.serviceId = serviceId;
        this.filter = filter;
    }

    public final String getFilter() {
        return filter;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServiceFilter)) {
            return false;
        }
        // Both fields must match, so two filters with the same filter string but different ids,
        // such as the DLNA and netcast entries, are not equal.
        ServiceFilter otherFilter = (ServiceFilter) other;
        if (!Intrinsics.areEqual(serviceId, otherFilter.serviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(filter, otherFilter.filter)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The constructor rejects null fields, so no null reaches hashCode. The value is 31 times
        // the id hash plus the filter hash.
        return serviceId.hashCode() * 31 + filter.hashCode();
    }

    @Override
    public String toString() {
        return "ServiceFilter(serviceId=" + serviceId + ", filter=" + filter + ")";
    }
}
