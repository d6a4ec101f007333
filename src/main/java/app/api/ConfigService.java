package app.api;

import j6.b_2;

import l6.f_2;
import l6.t_2;

import okhttp3.f0;

public interface ConfigService {
    /**
     * Both query values are sent on every request; the path "." resolves against the base URL.
     */
    @f_2(".")
    b_2<f0> getConfig(
            @t_2("type") String type,
            @t_2("version") String version
    );
}
