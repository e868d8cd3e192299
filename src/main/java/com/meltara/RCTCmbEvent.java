/*
 * Pairs one of a fixed set of reader event kinds with an arbitrary payload and delivers it through
 * a React Native device event emitter. The event's string name, not its Java constant name,
 * becomes the event name that JavaScript listeners subscribe to.
 */
package com.meltara;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RCTCmbEvent {
    CMBEvent event;
    Object genericBody;

    public enum CMBEvent {
        READ_RESULT_RECEIVED("didReceiveReadResultFromReaderEvent"),
        AVAILABILITY_CHANGED("availabilityDidChangeOfReaderEvent"),
        CONNECTION_STATE_CHANGED("connectionStateDidChangeOfReaderEvent"),
        SCANNING_STATE_CHANGED("scanningStateChangedEvent"),
        COMMAND_COMPLETED("cmbCommandCompletionEvent");
        
        private final String name;

        private CMBEvent(String s) {
            this.name = s;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Each toString returns the camel-case string rather than the constant name, so concatenating
     * a key yields commandID, not CMD_ID.
     */
    public enum CMBEventKey {
        CMD_ID("commandID"),
        CMD("command"),
        SUCCESS("success"),
        MESSAGE("message"),
        EVENT_TYPE("eventType");
        
        private final String name;

        private CMBEventKey(String s) {
            this.name = s;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public RCTCmbEvent(CMBEvent event, Object genericBody) {
        this.event = event;
        this.genericBody = genericBody;
    }

    public void sendUsingEmitter(DeviceEventManagerModule.RCTDeviceEventEmitter emitter) {
        // The name field holds the same string toString returns; genericBody goes to the emitter
        // unchanged.
        emitter.emit(this.event.name, this.genericBody);
    }
}
