/*
 * Wraps one Eclipse Paho MqttClient kept in a static field. The Builder collects host, port and
 * client id, and build() connects a new client over plain TCP with default connect options. Each
 * build first disconnects and closes any earlier client, so every instance and the static
 * sendMessage share the most recent connection. subscribeAndListen attaches a callback before
 * subscribing, and sendMessage publishes text as UTF-8 bytes. Both rely on a build() having run
 * first, since until then client is null.
 */
package com.selrerex.mqttmodule;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClientN {

    /**
     * Static, so each build replaces the shared client; sendMessage and every instance use the
     * latest one. The client it replaces is disconnected and closed.
     */
    private static MqttClient client;

    private MqttClientN(Builder builder) throws MqttException {
        if (client != null) {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        }
        MemoryPersistence persistence = new MemoryPersistence();
        client = new MqttClient("tcp://" + builder.ip + ":" + builder.port, builder.clientId, persistence);
        MqttConnectOptions connOpts = new MqttConnectOptions();
        client.connect(connOpts);
    }

    public static class Builder {
        private String ip;
        private String port;
        private String clientId;

        public Builder setIp(String ip) {
            this.ip = ip;

            return this;
        }

        public Builder setPort(String port) {
            this.port = port;

            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;

            return this;
        }

        public MqttClientN build() throws MqttException {
            return new MqttClientN(this);
        }
    }

    public void subscribeAndListen(MqttCallbackExtended callback, String topicName) throws MqttException {
        // The callback is set before subscribing so that messages arriving right after the
        // subscribe already reach it.
        client.setCallback(callback);
        client.subscribe(topicName);
    }

    public static void sendMessage(String topicName, String message) throws MqttException {

        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        MqttMessage mqttMessage = new MqttMessage(bytes);
        client.publish(topicName, mqttMessage);

    }


}
