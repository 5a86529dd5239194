// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.route.DrivingRouteLine), written
// for this project from its callers: one route, its length (metres), its time (seconds) and its
// steps, each with the instruction to read.
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteLine {

	private final int distance;
	private final int duration;
	private final List<DrivingStep> steps;

	DrivingRouteLine(int distance, int duration, List<DrivingStep> steps) {
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	public static class DrivingStep {

		private final String instructions;

		DrivingStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
