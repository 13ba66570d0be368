/*
 * Callback contract that receives an MQTT topic and its message text.
 */
package com.selrerex.mqttmodule;

public interface BrokerResponse {
    void invoke(String topic, String message); 
}
