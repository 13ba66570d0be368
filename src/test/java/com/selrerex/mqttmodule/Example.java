package com.selrerex.mqttmodule;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Example: args are ip, port and topic. Prints each message on the topic as "topic: message" and
 * publishes each line of standard input to it.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        MqttClientN client = new MqttClientN.Builder()
                .setIp(args[0])
                .setPort(args[1])
                .setClientId("example-" + System.nanoTime())
                .build();
        client.subscribeAndListen(new MqttListener((topic, message) -> System.out.println(topic + ": " + message)), args[2]);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine returns null at the end of standard input, which ends the loop and moves on to
        // shutdown.
        for (String line; (line = in.readLine()) != null; ) {
            MqttClientN.sendMessage(args[2], line);
        }
        // Waits a moment for the last messages; the client has no close.
        Thread.sleep(1000);
        // Ends the process explicitly, since the client is never closed.
        System.exit(0);
    }
}
