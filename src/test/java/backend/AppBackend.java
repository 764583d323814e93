// Test helper: starts the backend replacement for a test class and points the app at it. The
// properties are set before App is created, so the clients it builds reach this server.
package backend;

import org.junit.rules.ExternalResource;

public class AppBackend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // APICaller reads fitnessbuilder.api once a run (its URLs are constants): a later class's
        // server takes the port the first one had
        String api = System.getProperty("fitnessbuilder.api");
        server = BackendServer.start(api != null ? java.net.URI.create(api).getPort() : Integer.getInteger("fitnessbuilder.port", 0));
        System.setProperty("fitnessbuilder.backend", server.baseUrl());
        System.setProperty("fitnessbuilder.support", server.baseUrl() + "/api/v3/");
        System.setProperty("fitnessbuilder.api", server.baseUrl());
        System.setProperty("fitnessbuilder.twitter", server.baseUrl() + "/twitter");
        System.setProperty("fitnessbuilder.images", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
