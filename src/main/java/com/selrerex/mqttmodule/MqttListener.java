/*
 * Adapts Paho's callback interface to a BrokerResponse: each arriving message is decoded as UTF-8
 * and passed with its topic to the wrapped function, then its raw payload bytes are printed.
 * Connect, loss and delivery events only print a marker line.
 */
package com.selrerex.mqttmodule;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttListener implements MqttCallbackExtended {

    BrokerResponse func;

    public MqttListener(BrokerResponse func) {
        this.func = func; 
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        System.out.println("CONNECT");
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("LOST");

    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Runs before the print, so an exception from func skips the log line.
        func.invoke(topic, new String(message.getPayload(), StandardCharsets.UTF_8)); 
        System.out.println("Получено сообщение: " + Arrays.toString(message.getPayload()));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        System.out.println("DELIVERY");

    }
}
