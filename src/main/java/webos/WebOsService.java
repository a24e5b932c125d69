package webos;

import app.dlna.DlnaService;

import cast.control.ServiceDescription;

/**
 * An LG webOS TV, played to through the DLNA renderer it also is.
 */
public final class WebOsService extends DlnaService {
    public WebOsService(ServiceDescription serviceDescription) {
        super(serviceDescription);
    }

    @Override
    public String getProtocolName() {
        return "webOS";
    }
}
