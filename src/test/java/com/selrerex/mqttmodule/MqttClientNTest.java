package com.selrerex.mqttmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

/** Runs against the broker at 127.0.0.1:1883. */
public class MqttClientNTest {

    /**
     * Used as client id and topic prefix, so topics from separate runs don't mix.
     */
    private final String run = "test-" + System.nanoTime();

    private MqttClientN build(String port, String clientId) throws MqttException {
        return new MqttClientN.Builder().setIp("127.0.0.1").setPort(port).setClientId(clientId).build();
    }

    @Test
    public void sentMessagesReachTheHandlerInOrder() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        String topic = run + "/topic";
        build("1883", run).subscribeAndListen(new MqttListener((t, m) -> received.add(t + ": " + m)), topic);

        MqttClientN.sendMessage(topic, "hello");
        // Non-ASCII text checks that the payload survives encoding and decoding.
        MqttClientN.sendMessage(topic, "Привет, мир");

        assertEquals(topic + ": hello", received.poll(5, TimeUnit.SECONDS));
        assertEquals(topic + ": Привет, мир", received.poll(5, TimeUnit.SECONDS));
    }

    @Test(expected = MqttException.class)
    public void buildThrowsWhenNoBrokerListens() throws Exception {
        int port;
        // Port 0 makes the system pick a free port; closing the socket leaves that port with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        build(String.valueOf(port), run);
    }

    @Test
    public void listenerPrintsLostWhenTheBrokerDropsTheClient() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        PrintStream out = System.out;
        // Captures each line printed through System.out while still printing it.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                lines.add(line);
                super.println(line);
            }
        });
        try {
            build("1883", run).subscribeAndListen(new MqttListener((t, m) -> { }), run + "/lost");
            // Connects with the same client id, which under MQTT makes the broker drop the earlier
            // connection.
            new MqttClient("tcp://127.0.0.1:1883", run, new MemoryPersistence()).connect();
            // poll returns null after five seconds with no line, which ends the loop.
            for (String line; (line = lines.poll(5, TimeUnit.SECONDS)) != null; ) {
                if (line.equals("LOST")) {
                    return;
                }
            }
            fail("LOST was not printed");
        } finally {
            // Restores the real System.out even when the test fails.
            System.setOut(out);
        }
    }
}
