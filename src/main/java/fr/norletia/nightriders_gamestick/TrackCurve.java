package fr.norletia.nightriders_gamestick;

// Track segments
public final class TrackCurve
{	
	RoadType type;
	float start;
	// length
	float length;
	float riseLength;
	float holdLength;
	float fallLength;
	// amplitude factor
	float amplitude;
	
	/**
	 * return value at samplePos
	 * @param samplePos
	 * @return
	 */
	public final float valueAt(float samplePos)
	{
		// Squared easing. With amplitude 2 and riseLength 10, a point 5 into the rise gives 2×0.25
		// = 0.5.
		float curveExp = 2.0f;
		float localPos;
		
		switch (this.type)
		{
			// STRAIT always yields 0; every branch breaks to the final return.
			case STRAIT:
				// Stop condition
				if (samplePos < this.start) { break; }
				// Flat segment = no deviation
				if (this.amplitude == 0.0f) { break; }
				// Strait segment
				if (samplePos >= this.start && samplePos < (this.start+this.length))
				{ }
				break;
			// Rises from 0 to amplitude, holds, then falls back. A zero riseLength or fallLength
			// skips that phase, because its range is empty.
			case CURVE:
				// Stop condition
				if (samplePos < this.start) { break; }
				// Flat segment = no deviation
				if (this.amplitude == 0.0f) { break; }
				// Compute rising phase
				if (samplePos >= this.start && samplePos < (this.start+this.riseLength))
				{ localPos = (samplePos-this.start); return (float) (this.amplitude * Math.pow(localPos / this.riseLength, curveExp)); }
				// Compute fixed phase
				if (samplePos >= (this.start+this.riseLength) && samplePos < ((this.start+this.riseLength)+this.holdLength))
				{ return this.amplitude; }
				// Compute falling phase
				if (samplePos >= ((this.start+this.riseLength)+this.holdLength) && samplePos < (this.start+this.length))
				{ localPos = (samplePos-((this.start+this.riseLength)+this.holdLength)); return (float) (this.amplitude * Math.pow((this.fallLength - localPos) / this.fallLength, curveExp)); }
				break;
			default:
				break;
		}
		// Before start, at or past start+length, or for a zero amplitude, the value is 0.
		return 0.0f;
	}
}
