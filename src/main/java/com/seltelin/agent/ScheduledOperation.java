/*
 * Copies one schedule item from the power reply into fields at construction, so later changes to
 * that map are not seen; only day and hour can be changed afterwards.
 */
package com.seltelin.agent;

import java.util.Map;

/** One operation that a managed machine carries out on a schedule (see PowerManagement). */
public class ScheduledOperation {

	private final int operation;
	private int day;
	private int hour;
	private final int minute;

	ScheduledOperation(Map<String, String> values) {
		operation = AgentRequest.intValue(values, "operation");
		day = AgentRequest.intValue(values, "day");
		hour = AgentRequest.intValue(values, "hour");
		minute = AgentRequest.intValue(values, "minute");
	}

	/** The code of what is done at the scheduled time. */
	public int getOperation() {
		return operation;
	}

	/** The day of the week, 0 for Sunday to 6 for Saturday. */
	public int getDay() {
		return day;
	}

	/**
	 * Not range-checked; the value is sent as it stands on the next PowerManagement.apply.
	 */
	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}
}
