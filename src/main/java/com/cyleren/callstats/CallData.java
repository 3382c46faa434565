/*
 * Holds one aggregation key's representative number, latest non-empty name, call count and summed
 * duration for AggregatedCalls.
 */
package com.cyleren.callstats;

public class CallData {
	
	public int id;
	public String key;
	public String number;
	public String name;
	public int noOfCalls;
	public long duration;
	
	public CallData(String key, String number, String name, int noOfCalls, long duration) {
		this.key = key;
		this.number = number;
		this.name = name;
		this.noOfCalls = noOfCalls;
		this.duration = duration;
	}
}
