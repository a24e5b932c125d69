/*
 * Pairs one AbstractPlayer with a mutable ConnectionState and moves that state as connect and
 * disconnect calls complete on the player. connect marks CONNECTING at once, and load's result
 * then sets CONNECTED or IDLE; disconnect sets IDLE only when stop reports success. The name and
 * address come from the player's service description, and equality and hashing combine the player
 * with the current state.
 */
package cast.control;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AvailableDevice {
    private AbstractPlayer service;
    private ConnectionState state;

    public AvailableDevice(AbstractPlayer service, ConnectionState state) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(state, "state");
        this.service = service;
        this.state = state;
    }

    /**
     * The state reads CONNECTING from this call until load answers. The caller's callback may be
     * null, and the state still changes on either outcome.
     */
    public final void connect(ConnectCallback callback) {
        state = ConnectionState.CONNECTING;
        service.load(this, new ConnectCallback() {
            @Override // cast.control.ConnectCallback
            public void onError(ErrorInfo errorInfo) {
                Intrinsics.checkNotNullParameter(errorInfo, "errorInfo");
                AvailableDevice.this.setState(ConnectionState.IDLE);
                ConnectCallback connectCallback = callback;
                if (connectCallback != null) {
                    connectCallback.onError(errorInfo);
                }
            }

            @Override // cast.control.ConnectCallback
            public void onSuccess() {
                AvailableDevice.this.setState(ConnectionState.CONNECTED);
                ConnectCallback connectCallback = callback;
                if (connectCallback != null) {
                    connectCallback.onSuccess();
                }
            }
        });
    }

    /**
     * The state changes to IDLE only inside the success handler, so it keeps its old value until
     * stop reports success; a null callback is allowed.
     */
    public final void disconnect(SuccessCallback callback) {
        service.stop(new SuccessCallback() {
            @Override // cast.control.SuccessCallback
            public void onSuccess() {
                AvailableDevice.this.setState(ConnectionState.IDLE);
                SuccessCallback successCallback = callback;
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        });
    }

    public final String getDeviceName() {
        return service.getServiceDescription().getFriendlyName();
    }

    public final String getDeviceAddress() {
        return service.getServiceDescription().getLocation();
    }

    public final AbstractPlayer getService() {
        return this.service;
    }

    /**
     * Two devices are equal only if their players are equal and their states match, so the same
     * player compares unequal while one copy is CONNECTING and another IDLE; hashCode mixes the
     * same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AvailableDevice)) {
            return false;
        }
        AvailableDevice other = (AvailableDevice) o;
        if (!Intrinsics.areEqual(service, other.service)) {
            return false;
        }
        return state == other.state;
    }

    /**
     * Returns the player's protocol name, not its description location; getDeviceAddress gives the
     * location.
     */
    public final String getDeviceUrl() {
        return service.getProtocolName();
    }

    public final boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public final void setState(ConnectionState connectionState) {
        Intrinsics.checkNotNullParameter(connectionState, "<set-?>");
        this.state = connectionState;
    }

    @Override
    public int hashCode() {
        return service.hashCode() * 31 + state.hashCode();
    }

    public String toString() {
        return "AvailableDevice(service=" + service + ", state=" + state + ')';
    }

    // Default-argument constructor: bit 2 of the mask selects the IDLE state.
    public AvailableDevice(AbstractPlayer service, ConnectionState state, int mask, DefaultConstructorMarker marker) {
        // For mask 3, 3 & 2 is 2, so IDLE replaces the given state; for mask 1, 1 & 2 is 0 and the
        // given state is kept.
        this(service, (mask & 2) != 0 ? ConnectionState.IDLE : state);
    }
}
