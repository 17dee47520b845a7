package com.fh.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.ConfigServer;

/**
 * Starts the example: the stand-in config server on this machine, then the example app under
 * Robolectric (ExampleSteps), which prints what each step got back.
 */
public class ExampleLauncher {

    public static void main(String[] args) {
        ConfigServer server = ConfigServer.start(0);
        System.setProperty(ExampleSteps.SERVER_PROPERTY, server.url());
        System.out.println("0. config server (stand-in) at " + server.url());
        Result result = new JUnitCore().run(ExampleSteps.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
