/*
 * Sends the id range and the record limit as text arguments in one request, then turns the reply's
 * record.N items into EventLogRecords ordered by N. The start id, ending id and count getters read
 * what the reply reports, not the arguments that were sent.
 */
package com.seltelin.agent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The entries of the system event log of a managed machine whose ids lie from startId to endingId,
 * at most numRecords of them; the reply flags whether more records of that range were left out.
 */
public class EventLogRequest extends AgentRequest {

	private final Map<String, String> values;
	private final ArrayList records = new ArrayList();

	public EventLogRequest(String ipAddress, int startId, int endingId, short numRecords) throws IOException {
		// Sent in the order startId, endingId, numRecords.
		values = exchange(ipAddress, OP_EVENT_LOG_ENTRIES, String.valueOf(startId), String.valueOf(endingId), String.valueOf(numRecords));
		for (Map<String, String> item : items(values, "record")) {
			records.add(new EventLogRecord(item));
		}
	}

	/** The id of the first record returned. */
	public int getStartId() {
		return intValue(values, "startId");
	}

	/** The id of the last record returned. */
	public int getEndingId() {
		return intValue(values, "endingId");
	}

	public int getNumRecords() {
		return intValue(values, "numRecords");
	}

	public boolean hasMoreRecords() {
		// True only for the text "true", in any case. A missing value or any other text reads
		// false.
		return Boolean.parseBoolean(text(values, "moreRecords"));
	}

	public ArrayList getRecords() {
		return records;
	}
}
