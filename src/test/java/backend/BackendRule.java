package backend;

import org.junit.rules.ExternalResource;

import java.net.BindException;

/**
 * The backend stand-in, up for each test; other runs on this machine may hold the port a while.
 */
public final class BackendRule extends ExternalResource {

    @Override
    protected void before() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
                return;
            } catch (BindException e) {
                if (attempt == 60) {
                    throw e;
                }
                Thread.sleep(2000);
            }
        }
    }

    @Override
    protected void after() {
        BackendStandIn.stop();
    }
}
