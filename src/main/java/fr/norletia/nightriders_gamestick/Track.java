package fr.norletia.nightriders_gamestick;

import android.content.Context;

import java.io.IOException;
import java.util.Vector;

/**
 * Road description. X and Y deviations are separate segment lists laid end to end; markers are
 * pinned to track positions.
 */
public final class Track
{
	/**
	 * Base time limit, in seconds per 900 units of length
	 */
	int baseTime = 25;
	/**
	 * Total length
	 */
	float length = 0.0f;
	/**
	 * Deviation functions (and total length)
	 */
	float xLength = 0.0f;
	/**
	 * The counts must match the vector sizes; the offset loops iterate by count.
	 */
	int xCount = 0;
	Vector<TrackCurve> xSegments = new Vector<TrackCurve>();
	float yLength = 0.0f;
	int yCount = 0;
	Vector<TrackCurve> ySegments = new Vector<TrackCurve>();
	/**
	 * Discrete segments markers
	 */
	int markerCount = 0;
	/**
	 * Kept in ascending position, because each new road starts at or after the previous one. The
	 * lookups below rely on this order.
	 */
	Vector<TrackMarker> markers = new Vector<TrackMarker>();
	// Scratch registers
	TrackMarker scratchMarker = new TrackMarker();
	/**
	 * Track sample (separate for lateral and vertical offsets)
	 */
	float lateralPos[] = new float[GameSettings.roadSegmentCount];
	/**
	 * Filled by computeSamples, one entry per segmentLength step from startOffset.
	 */
	float lateralSlope[] = new float[GameSettings.roadSegmentCount];
	float verticalPos[] = new float[GameSettings.roadSegmentCount];
	float verticalSlope[] = new float[GameSettings.roadSegmentCount];
	/**
	 * Loaded course
	 */
	String loadedCourse = "";
	String courseId = "";
	int timeLimit = 0;
	/**
	 * Cars on the road: one per 100 units of the loaded length
	 */
	int trafficCount = 0;
	
	/**
	 * Add straight segments
	 * @param length
	 */
	private void addStraightX(float length)
	{
		// Starts where the X list currently ends and extends it by length.
		TrackCurve segment = new TrackCurve();
		segment.type = RoadType.STRAIT;
		segment.amplitude = 0.0f;
		segment.riseLength = 0.0f;
		segment.holdLength = 0.0f;
		segment.fallLength = 0.0f;
		segment.length = length;
		segment.start = this.xLength;
		this.xSegments.add(segment);
		this.xCount++;
		this.xLength += segment.length;
	}
	
	private void addStraightY(float length)
	{
		TrackCurve segment = new TrackCurve();
		segment.type = RoadType.STRAIT;
		segment.amplitude = 0.0f;
		segment.riseLength = 0.0f;
		segment.holdLength = 0.0f;
		segment.fallLength = 0.0f;
		segment.length = length;
		segment.start = this.yLength;
		this.ySegments.add(segment);
		this.yCount++;
		this.yLength += segment.length;
	}
	
	/**
	 * Reset track
	 */
	public final void reset()
	{
		// The sample arrays are kept; computeSamples overwrites them.
		this.xSegments.clear();
		this.ySegments.clear();
		this.markers.clear();
		this.length = 0.0f;
		this.xLength = 0.0f;
		this.yLength = 0.0f;
		this.markerCount = 0;
		this.xCount = 0;
		this.yCount = 0;
		this.loadedCourse = "";
		this.courseId = "";
		this.timeLimit = 0;
		this.trafficCount = 0;
	}
	
	/**
	 * Compute samples track
	 * @param startOffset Start offset
	 */
	public final void computeSamples(float startOffset)
	{
		// Sampling
		float px = 0.0f;
		// Double accumulation: the offset adds to the slope, and the slope adds to the position. A
		// constant offset of 1 gives slopes 0,1,2,3 and positions 0,0,1,3, so pos[k+1] =
		// pos[k]+slope[k].
		float dx = 0.0f;
		float py = 0.0f;
		float dy = 0.0f;
		for (int k = 0; k < GameSettings.roadSegmentCount; ++k)
		{
			// Actual sample position
			float actualSamplePos = startOffset+k*GameSettings.segmentLength;
			// save sample
			this.lateralPos[k] = px;
			this.lateralSlope[k] = dx;
			this.verticalPos[k] = py;
			this.verticalSlope[k] = dy;
    		// Update values (x)
            px += dx;
            dx = dx+this.offsetXAt(actualSamplePos);
            // Update values (y)
            py += dy;
            dy = dy+this.offsetYAt(actualSamplePos);
		}
	}
	
	/**
	 * load course file
	 * @param context
	 * @param circuitId
	 * @return
	 */
	final boolean loadCourse(Context context, String circuitId)
	{
		// reset
		this.reset();
		// Update track name
		this.courseId = circuitId;
		// Read prerace
		this.loadRoad(context, "prerace", 0);
		// Read file
		RawResourceReader reader = new RawResourceReader();
		// Courses are built as the prerace road, then each "r" line's road, then the postrace
		// road.
		reader.open(context, "course_"+circuitId);
		// Read roads (one by one)
		while (true)
		{
			// Gather data
			String lineData = reader.readLine();
			// End of file ?
			if (lineData == null) { break; }
			// Strip unwanted characters
			lineData = lineData.trim();
			// Empty line ?
			if (lineData.equals("")) { continue; }
			// Separate data ("space" char. as separator)
			String[] dataSet = lineData.split("[ ]+");
			// Length
			int dataLength = dataSet.length;
			// Comment line ?
			if (dataLength > 0 && dataSet[0].equals("#")) { continue; }
			// Valid line ? ("r ROAD_NAME TIME_BONUS")
			if (dataLength != 3 || !(dataSet[0].equals("r"))) { continue; }
			// Time bonus
			int timeBonus = (Integer.parseInt(dataSet[2]));
			// Lower difficulty values add more: 0 adds 3000 and 3 adds 100; other values add
			// nothing. A non-integer third field makes parseInt throw.
			if (GameSettings.difficulty == 0) { timeBonus = timeBonus+3000; }
			else if (GameSettings.difficulty == 1) { timeBonus = timeBonus+1500; }
			else if (GameSettings.difficulty == 2) { timeBonus = timeBonus+500; }
			else if (GameSettings.difficulty == 3) { timeBonus = timeBonus+100; }
			// Road name, time bonus
			this.loadRoad(context, dataSet[1], timeBonus);
		}
		try
		{
			// Cleanup
			reader.reader.close();
		} catch (IOException e) {}
		// record
		this.loadedCourse = circuitId;
		// Add ending and postrace to segments
		this.loadRoad(context, "postrace", 0);
		// Level rank
		int rank = this.baseTime-(GameSettings.difficulty == 0 ? 10 : (GameSettings.difficulty == 1 ? 10 : (GameSettings.difficulty == 2 ? 5 : (GameSettings.difficulty == 3 ? 5 : 0))));
		// The base of 25 drops by 10 for difficulty 0 or 1 and by 5 for 2 or 3. Rank 15 on a track
		// of length 1800 gives a time limit of 30.
		rank = rank < 0 ? 0 : rank;
		this.timeLimit = (int) (rank*this.length/900.0f);
		if (this.timeLimit < 0) { this.timeLimit = 0; }
		// Done
		return false;
	}
	
	/**
	 * load road sub-file
	 * @param context
	 * @param roadName
	 * @param timeBonus
	 * @return
	 */
	public final boolean loadRoad(Context context, String roadName, int timeBonus)
	{
		// Allocate new reader
		RawResourceReader reader = new RawResourceReader();
		// Reads "road_<name>". Lines with 10 fields are markers ("t"), 5 are curves (xc/yc), 2 are
		// straights (xs/ys); anything else is skipped. Always returns false.
		reader.open(context, "road_"+roadName);
		// Read transform files
		while (true)
		{
			// Read a line
			String lineData = reader.readLine();
			// End of file ?
			if (lineData == null) { break; }
			// Strip unwanted characters
			lineData = lineData.trim();
			// Empty line ?
			if (lineData.equals("")) { continue; }
			// Separate data ("space" char. as separator)
			String[] dataSet = lineData.split("[ ]+");
			// Length
			int dataLength = dataSet.length;
			// Comment line ?
			if (dataLength > 0 && dataSet[0].equals("#")) { continue; }
			// Valid line ?
			if (dataLength == 10)
			{
				// Marker data
				if (dataSet[0].equals("t"))
				{
					// Marker data
					// Start position
					TrackMarker marker = new TrackMarker();
					marker.roadName = roadName;
					// length only changes after the whole file is read, so every marker in one
					// road file gets the road's start position.
					marker.position = this.length;
					// Used as a slot index into RoadScene's texture pools.
					marker.index = (Integer.parseInt(dataSet[1]));
					// Name
					marker.name = dataSet[9];
					// 2D attributes
					marker.minX = (Float.valueOf(dataSet[2]));
					marker.minY = (Float.valueOf(dataSet[3]));
					marker.maxX = (Float.valueOf(dataSet[4]));
					marker.maxY = (Float.valueOf(dataSet[5]));
					marker.scaleX = (Float.valueOf(dataSet[6]));
					marker.scaleY = (Float.valueOf(dataSet[7]));
					marker.angle = (Float.valueOf(dataSet[8]));
					marker.elapsed = 0;
					marker.timeBonus = timeBonus;
					// Push marker in track list
					this.markers.add(marker);
					this.markerCount++;
					// Done
				}
				// Skip line
				continue;
			} else if (dataLength == 5) {
				// X/Y intervals
				TrackCurve segment = new TrackCurve();
				// Its length is the sum of the three phases.
				segment.type = RoadType.CURVE;
				// Amplitude
				segment.amplitude = (Float.valueOf(dataSet[1]));
				// riseLength
				segment.riseLength = (Float.valueOf(dataSet[2]));
				// holdLength
				segment.holdLength = (Float.valueOf(dataSet[3]));
				// fallLength
				segment.fallLength = (Float.valueOf(dataSet[4]));
				// minimum length
				segment.length = (segment.riseLength+segment.holdLength+segment.fallLength);
				// deviation X curve
				if (dataSet[0].equals("xc"))
				{
					// Curve start
					segment.start = this.xLength;
					// Push segment
					this.xSegments.add(segment);
					this.xCount++;
					// Save segment length in X count
					this.xLength += segment.length;
				} else {
					// deviation Y curve
					if (dataSet[0].equals("yc"))
					{
						// Curve start
						segment.start = this.yLength;
						// Push segment
						this.ySegments.add(segment);
						this.yCount++;
						// Save segment length in Y count
						this.yLength += segment.length;
					} else {
						// Done
						continue;
					}
				}
				// Done
				continue;
			} else if (dataLength == 2) {
				// StraitX
				if (dataSet[0].equals("xs"))
				{
					// Add segment
					this.addStraightX(Float.valueOf(dataSet[1]));
				}
				// StraitY
				if (dataSet[0].equals("ys"))
				{
					// Add segment
					this.addStraightY(Float.valueOf(dataSet[1]));
				}
				// Skip line
				continue;
			} else {
				// Skip line
				continue;
			}
		}
		// After reading, the shorter axis is padded with a straight, so both end at the new total
		// length. The next road then starts both axes together. If one close throws, the closes
		// after it are skipped and the error is ignored.
		try
		{
			// Cleanup
			reader.stream.close();
			reader.streamReader.close();
			reader.reader.close();
		} catch (IOException e) {}
		// total length
		this.length = Math.max(this.xLength, this.yLength);
		this.trafficCount = (int) (this.length / 100.0f);
		// Fill up side deviations with strait segments
		if (this.xLength < this.length)
		{ this.addStraightX(this.length-this.xLength); }
		else if (this.yLength < this.length)
		{ this.addStraightY(this.length-this.yLength); }
		// Done !
		return false;
	}
	
	/**
	 * return marker at position
	 * @param position
	 * @return
	 */
	public final TrackMarker getMarkerAt(float position)
	{
		// Scans in order and stops at the first marker ahead. Before the first marker, this
		// returns null.
		int activatedMarker = -1;
		// Loop over markers (2D redraw)
		for (int k = 0; k < this.markerCount; ++k)
		{
			// Activated marker ?
			if (position >= this.markers.get(k).position)
			{ activatedMarker = k; } else { break; }
		}
		// (marker is ready if activatedZone is >= 0)
		return activatedMarker >= 0 ? this.markers.get(activatedMarker) : null;
	}
	
	/**
	 * return marker name at position
	 * @param position
	 * @return
	 */
	public final String getNameAt(float position)
	{
		// Fields are split on spaces, so names are stored with underscores and shown with spaces.
		int activatedMarker = -1;
		// Loop over markers (2D redraw)
		for (int k = 0; k < this.markerCount; ++k)
		{
			// Activated marker ?
			if (position >= this.markers.get(k).position)
			{ activatedMarker = k; } else { break; }
		}
		// (marker is ready if activatedZone is >= 0)
		return activatedMarker >= 0 ? ""+this.markers.get(activatedMarker).name.replace("_", " ") : "";
	}
	
	/**
	 * return lap name at position
	 * @param position
	 * @return
	 */
	public final String getLapAt(float position)
	{
		// With 5 markers, markers 0 to 3 show "0/3" to "3/3", and the last also shows "3/3".
		int activatedMarker = -1;
		// Loop over markers (2D redraw)
		for (int k = 0; k < this.markerCount; ++k)
		{
			// Activated marker ?
			if (position >= this.markers.get(k).position)
			{ activatedMarker = k; } else { break; }
		}
		// (marker is ready if activatedZone is >= 0)
		return activatedMarker >= 0 ? (activatedMarker < this.markerCount-1 ? ""+activatedMarker+"/"+(this.markerCount-2) : ""+(this.markerCount-2)+"/"+(this.markerCount-2)) : "";
	}
	
	/**
	 * return Y offset at pos
	 * @param pos
	 * @return
	 */
	public final float offsetYAt(float pos)
	{
		float offset = 0.0f;
		// All segments covering pos are summed; the end is exclusive.
		for (int k = 0; k < this.yCount; ++k)
		{
			if (pos >= this.ySegments.get(k).start && pos < this.ySegments.get(k).start+this.ySegments.get(k).length) 
			{ offset += this.ySegments.get(k).valueAt(pos); } 
		}
		return offset;
	}
	
	/**
	 * return X offset at pos
	 * @param pos
	 * @return
	 */
	public final float offsetXAt(float pos)
	{
		float offset = 0.0f;
		for (int k = 0; k < this.xCount; ++k)
		{
			if (pos >= this.xSegments.get(k).start && pos < this.xSegments.get(k).start+this.xSegments.get(k).length) 
			{ offset += this.xSegments.get(k).valueAt(pos); } 
		}
		return offset;
	}
	
	/**
	 * return pre-computed head position (vertical offset)
	 * @param pos
	 * @return
	 */
	public final float sampleN(float pos)
	{
		// Linear interpolation between samples segmentLength apart. With segmentLength 10, pos 25 gives
		// index 2 and phase 0.5. Out of range gives 0; the last sample is returned as is.
		int index = (int) Math.floor(pos/GameSettings.segmentLength);
		// Out of bounds ?
		if (index >= GameSettings.roadSegmentCount || index < 0) { return 0.0f; }
		int nextIndex = index+1;
		if (nextIndex >= GameSettings.roadSegmentCount || index < 0) { return this.verticalPos[index]; }
		// Sampling
		float segStart = this.verticalPos[index];
		float segLen = (this.verticalPos[nextIndex]-this.verticalPos[index]);
		float phase = (pos-index*GameSettings.segmentLength)/GameSettings.segmentLength;
		return segStart+phase*segLen;
	}
	
	/**
	 * return pre-computed head position (lateral offset)
	 * @param pos
	 * @return
	 */
	public final float sampleL(float pos)
	{
		// Lookup segment
		int index = (int) Math.floor(pos/GameSettings.segmentLength);
		// Out of bounds ?
		if (index >= GameSettings.roadSegmentCount || index < 0) { return 0.0f; }
		// Same lookup as sampleN, on the lateral samples.
		int nextIndex = index+1;
		if (nextIndex >= GameSettings.roadSegmentCount || index < 0) { return this.lateralPos[index]; }
		// Sampling
		float segStart = this.lateralPos[index];
		float segLen = (this.lateralPos[nextIndex]-this.lateralPos[index]);
		float phase = (pos-index*GameSettings.segmentLength)/GameSettings.segmentLength;
		return segStart+phase*segLen;
	}
}
