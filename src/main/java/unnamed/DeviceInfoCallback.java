/*
 * Holds one event's values so that, when EventLog hands it a record to write, it passes them with
 * the device model, manufacturer and product to EventEncoder.writeEvent.
 */
package unnamed;

import android.os.Build;

import java.util.Map;

class DeviceInfoCallback implements EventLog.WriteCallback {
	final EventLog parent;
	final int eventType;
	final int severity;
	final long startTime;
	final long endTime;
	final boolean isSampled;
	final Map attributes;
	final int sampleRate;

	DeviceInfoCallback(EventLog parent, int eventType, int severity, long startTime, long endTime, boolean isSampled, Map attributes, int sampleRate) {
		this.parent = parent;
		this.eventType = eventType;
		this.severity = severity;
		this.startTime = startTime;
		this.endTime = endTime;
		this.isSampled = isSampled;
		this.attributes = attributes;
		this.sampleRate = sampleRate;
	}

	@Override
	public void write(EventRecord currentEvent) throws Exception {
		// The Build values are read at write time, not at construction; Build.MODEL sits between
		// eventType and severity in the argument order.
		EventEncoder.writeEvent(currentEvent, this.eventType, Build.MODEL, this.severity, this.startTime, this
				.endTime, this.isSampled, this.attributes, this.sampleRate, Build.MANUFACTURER, Build.PRODUCT);
	}
}
